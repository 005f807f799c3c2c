/*
 * Shows one 41-item slice of a data list in a two-column grid, chosen by the "type" extra, which
 * also sets the title. Tapping an item opens ArticleDetailActivity with that item, and
 * maybeShowAds fills the two banner containers.
 */
package com.elnodor.twelve.pfour.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.adapter.MoreAdapter;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.elnodor.twelve.pfour.decoration.GridSpacingDecoration;
import com.elnodor.twelve.pfour.entity.DataModel;
import com.elnodor.twelve.pfour.util.DataProvider;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class MoreActivity extends AdActivity {
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    private MoreAdapter adapter;
    /**
     * Both lists are loaded when the activity is constructed, before init runs.
     */
    private List<DataModel> primaryDataList = DataProvider.getPrimaryList();
    private List<DataModel> secondaryDataList = DataProvider.getSecondaryList();

    private void onBackClicked(View view) {
        finish();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void init() {
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClicked(view));
        // Two columns, matching the span count given to the spacing decoration.
        list1.setLayoutManager(new GridLayoutManager(mContext, 2));
        list1.addItemDecoration(new GridSpacingDecoration(2, QMUIDisplayHelper.dp2px(mContext, 20), QMUIDisplayHelper.dp2px(mContext, 10)));
        int type = getIntent().getIntExtra("type", 0);
        adapter = new MoreAdapter(null);

        // Each case takes end minus start items, e.g. 166 - 125 = 41; the list must hold at least
        // the end index or subList throws. Any other type, including the default 0, leaves the
        // title unset and the grid empty.
        switch (type) {
            case 1:
                topBar.setTitle("更多电影");
                adapter.addData(primaryDataList.subList(125, 166));

                break;
            case 2:
                topBar.setTitle("更多电视剧");
                adapter.addData(secondaryDataList.subList(60, 101));
                break;
            case 3:
                topBar.setTitle("更多精选");
                adapter.addData(secondaryDataList.subList(152, 193));
                break;
            case 4:
                topBar.setTitle("更多热门");
                adapter.addData(primaryDataList.subList(255, 296));
                break;
            default:

                break;

        }

        list1.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adpt, View view, int position) {
                // The item is read by position from the adapter and opened with the extra argument
                // 1.
                DataModel item = adapter.getItem(position);
                ArticleDetailActivity.start2(mContext, item, 1);
            }
        });
        // The second banner container is looked up directly since it has no bound field.
        maybeShowAds(bannerView, findViewById(R.id.bannerView2));


    }

}
