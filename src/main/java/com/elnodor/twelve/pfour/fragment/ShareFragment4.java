/*
 * Shows two lists cut from the primary data set: a horizontal row and a three-column grid, each
 * backed by a fixed slice. Tapping an item or the more link records the request in pendingItem or
 * pendingAction and then calls startAdFlow. Navigation happens only when onAdsDone runs. It reads
 * the pending state, opens either the article detail or the more page, and then clears that state.
 */
package com.elnodor.twelve.pfour.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.ads.AdFragment;
import com.elnodor.twelve.pfour.activity.ArticleDetailActivity;
import com.elnodor.twelve.pfour.activity.MoreActivity;
import com.elnodor.twelve.pfour.adapter.ArticleAdapter;
import com.elnodor.twelve.pfour.adapter.ArticleAdapter2;
import com.elnodor.twelve.pfour.decoration.GridSpacingDecoration;
import com.elnodor.twelve.pfour.entity.DataModel;
import com.elnodor.twelve.pfour.util.DataProvider;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

import java.util.List;

public class ShareFragment4 extends AdFragment {
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.more1)
    QMUIAlphaTextView more1;
    @BindView(R.id.list2)
    RecyclerView list2;
    /**
     * Fetched in the constructor, before any view exists, so that initViews can slice it.
     */
    private List<DataModel> dataList;
    private ArticleAdapter linearAdapter;
    private ArticleAdapter2 gridAdapter;
    /**
     * A value of 1 means the more link was tapped; -1 means nothing is pending.
     */
    private int pendingAction = -1;
    /**
     * Set by an item click in either list. When it is non-null, it takes precedence over
     * pendingAction in onAdsDone.
     */
    private DataModel pendingItem;

    public ShareFragment4() {
        this.dataList = DataProvider.getPrimaryList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    protected void initViews() {
        list1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The slice from 168 to 188 gives twenty items. subList is a view over dataList and throws
        // if the list holds fewer than 251 items, which is the end of the grid slice below.
        linearAdapter = new ArticleAdapter(dataList.subList(168, 188));
        list1.setAdapter(linearAdapter);
        linearAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                pendingItem = linearAdapter.getItem(position);
                startAdFlow();
            }
        });

        list2.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The slice from 190 to 251 gives 61 items: 20 full rows of three, plus one item alone in
        // the last row.
        gridAdapter = new ArticleAdapter2(dataList.subList(190, 251));
        // The span count given to the decoration must match the layout manager's 3. Both spacings
        // are converted from dp to pixels for the current screen density.
        list2.addItemDecoration(new GridSpacingDecoration(3, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getContext(), 20), com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getContext(), 10)));
        list2.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                pendingItem = gridAdapter.getItem(position);
                startAdFlow();
            }
        });

        more1.setOnClickListener(v -> onMoreClick(v));
    }

    private void onMoreClick(View view) {
        pendingAction = 1;
        startAdFlow();
    }

    @Override
    protected void onAdsDone() {
        // Posting to list1 queues the navigation on the main thread, to run after the current work
        // finishes.
        list1.post(new Runnable() {
            @Override
            public void run() {
                // Example: if only more was tapped, pendingItem is null and pendingAction is 1, so
                // the more page opens with type 4. If an item was tapped as well, the detail page
                // opens instead.
                if (pendingItem != null) {
                    ArticleDetailActivity.start2(getContext(), pendingItem, 1);
                } else if (pendingAction == 1) {
                    Intent intent = new Intent(getContext(), MoreActivity.class);
                    intent.putExtra("type", 4);
                    startActivity(intent);
                }
                // Clearing both fields means each recorded request leads to at most one
                // navigation.
                pendingAction = -1;
                pendingItem = null;
            }
        });
    }
}
