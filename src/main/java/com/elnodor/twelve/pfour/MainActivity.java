/*
 * Builds the main screen: init fills a pager with three fragments and a tab bar whose tabs match
 * the pages by position. setupWithViewPager with false keeps the tabs added here instead of taking
 * titles from the adapter. That is why the tabs are added and notifyDataChanged is called before
 * it.
 */
package com.elnodor.twelve.pfour;

import androidx.viewpager.widget.ViewPager;

import com.elnodor.twelve.pfour.adapter.TabFragmentAdapter;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.elnodor.twelve.pfour.base.BaseFragment;
import com.elnodor.twelve.pfour.fragment.SettingFragment;
import com.elnodor.twelve.pfour.fragment.Tab2Frament;
import com.elnodor.twelve.pfour.fragment.ToolFragment;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;

/**
 * Main screen: the tool page, the article page and the settings page, one tab each.
 */
public class MainActivity extends AdActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // The order of this list fixes the tab order: index 0 tools, 1 articles, 2 settings.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new ToolFragment());
        fragments.add(new Tab2Frament());
        fragments.add(new SettingFragment());
        ViewPager pager = findViewById(R.id.main_pager);
        // All three pages stay alive, so the tool page keeps its connection state.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));

        QMUITabSegment tabSegment = findViewById(R.id.main_tabs);
        // One builder is reused; each setText followed by build makes a separate tab.
        QMUITabBuilder builder = tabSegment.tabBuilder();
        // Same order as the fragments above.
        tabSegment.addTab(builder.setText("工具").build(this));
        tabSegment.addTab(builder.setText("文章").build(this));
        tabSegment.addTab(builder.setText("设置").build(this));
        tabSegment.notifyDataChanged();
        tabSegment.setupWithViewPager(pager, false);
    }
}
