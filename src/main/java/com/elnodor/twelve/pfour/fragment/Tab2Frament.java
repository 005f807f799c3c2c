/*
 * Shows a looping cover flow of twenty data items above a four-tab segment that drives a
 * non-swipeable pager of share fragments. initViews builds the cover flow first, then the tabs,
 * then the pager. The pager is linked to the segment only after the four tabs exist, so tab i
 * selects fragment i. Tapping a cover stores the tapped model and calls startAdFlow. When
 * onAdsDone runs, the stored model is opened in ArticleDetailActivity and then cleared.
 */
package com.elnodor.twelve.pfour.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.activity.ArticleDetailActivity;
import com.elnodor.twelve.pfour.adapter.BracketTitleAdapter;
import com.elnodor.twelve.pfour.ads.AdFragment;
import com.elnodor.twelve.pfour.base.BaseFragment;
import com.elnodor.twelve.pfour.entity.DataModel;
import com.elnodor.twelve.pfour.util.DataProvider;
import com.elnodor.twelve.pfour.view.RecyclerCoverFlow;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class Tab2Frament extends AdFragment {
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    @BindView(R.id.pager)
    QMUIViewPager pager;
    @BindView(R.id.vrclow)
    RecyclerCoverFlow coverFlow;

    /**
     * Loaded once per fragment instance; setupCoverFlow shows only entries 20 to 39 of it.
     */
    private List<DataModel> dataList = DataProvider.getDataModels();
    private ArrayList<BaseFragment> fragments;
    /**
     * Kept as a field so the click listener can read the tapped item back by position.
     */
    private  BracketTitleAdapter coverAdapter;
    /**
     * Set by a cover click and read once by onAdsDone; null means nothing is waiting to be opened.
     */
    private DataModel selectedModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initViews(){
        setupCoverFlow();
        setupTabs();
        setupPager();
    }

    @Override
    protected void onAdsDone() {
        // Posting to the pager defers opening the detail screen until the view's message queue
        // runs it, after the current callback has returned.
        pager.post(new Runnable() {
            @Override
            public void run() {
                if(selectedModel!=null){
                    ArticleDetailActivity.start2(getContext(),selectedModel,1);
                }
                // Cleared whether or not a screen was opened, so a later onAdsDone without a fresh
                // click opens nothing.
                selectedModel = null;
            }
        });
    }

    private void setupPager(){
        // This order must match the tab order in setupTabs, since the segment and the pager pair
        // tabs and pages by index.
        fragments = new ArrayList<BaseFragment>();
        fragments.add(new ShareFragment());
        fragments.add(new ShareFragment2());
        fragments.add(new ShareFragment3());
        fragments.add(new ShareFragment4());
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),fragments));
        // With swiping off, pages change only through the tab segment.
        pager.setSwipeable(false);
        // Passing false keeps the tabs already built in setupTabs instead of taking titles from
        // the adapter.
        tabSegment.setupWithViewPager(pager, false);
    }

    private void setupTabs(){
        // One builder is reused: the shared style is set once, then each setText is followed by
        // build, so each tab takes the text set just before it.
        QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setTypeface(null, Typeface.DEFAULT_BOLD);
        builder.setSelectedIconScale(1.0f);
        // The first colour is the normal state and the second the selected one; text likewise
        // grows from 16sp to 20sp when selected.
        builder.setColor(Color.parseColor("#D8D4D7"), Color.parseColor("#FFFFFF"));
        builder.setTextSize(QMUIDisplayHelper.sp2px(getContext(), 16), QMUIDisplayHelper.sp2px(getContext(), 20));
        builder.setDynamicChangeIconColor(false);
        QMUITab tab;
        builder.setText("电影").setDynamicChangeIconColor(false).skinChangeWithTintColor(false);
        tab = builder.build(getContext());
        builder.setText("电视剧").setDynamicChangeIconColor(false).skinChangeWithTintColor(false);
        QMUITab tab2 = builder.build(getContext());
        builder.setText("精选").setDynamicChangeIconColor(false).skinChangeWithTintColor(false);
        QMUITab tab3 = builder.build(getContext());
        builder.setText("热门").setDynamicChangeIconColor(false).skinChangeWithTintColor(false);
        QMUITab tab4 = builder.build(getContext());
        tabSegment.addTab(tab);
        tabSegment.addTab(tab2);
        tabSegment.addTab(tab3);
        tabSegment.addTab(tab4);
        // Needed after addTab so the segment lays out the four new tabs.
        tabSegment.notifyDataChanged();
    }

    private void setupCoverFlow(){
        // subList is a view of entries 20 to 39 (twenty items) and throws if dataList holds fewer
        // than 40.
        coverAdapter = new BracketTitleAdapter(dataList.subList(20,40));
        coverFlow.setAdapter(coverAdapter);
        coverFlow.setLoop();
        coverFlow.setGreyItem(true);
        coverAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The model is saved before startAdFlow so that onAdsDone can read it.
                selectedModel = coverAdapter.getItem(position);
                startAdFlow();
            }
        });
    }

    /**
     * Serves the same fragment instances kept in the list, with getCount giving four pages.
     * FragmentPagerAdapter reuses a page fragment the fragment manager already holds rather than
     * calling getItem again.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;
        public TabPagerAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        @NonNull @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
