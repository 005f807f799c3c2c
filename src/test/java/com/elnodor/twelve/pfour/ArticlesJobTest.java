/*
 * Tests the article page (Tab2Frament) inside MainActivity: its cover list and four tabs, opening
 * an article in ArticleDetailActivity, the ad prompt shown before a cover opens when ads are on,
 * and the four "more" screens. Each test starts from a fresh MainActivity built in @Before with
 * ads blocked. @After destroys that activity and runs the restore captured by
 * TestSupport.saveAdState. Because of this, static ad settings a test changes (adsBlocked, adMode,
 * lastActivityName) do not carry over into other tests.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnodor.twelve.pfour.activity.ArticleDetailActivity;
import com.elnodor.twelve.pfour.activity.MoreActivity;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.entity.DataModel;
import com.elnodor.twelve.pfour.fragment.Tab2Frament;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The article page, its "more" lists and the article screen, opened through the ad flow. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesJobTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Tab2Frament articles;
    private Runnable restoreAds;

    @Before
    public void openArticlePage() {
        restoreAds = TestSupport.saveAdState();
        AdConfig.adsBlocked = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // get() throws if no Tab2Frament is attached, which fails the test already in setup.
        articles = (Tab2Frament) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Tab2Frament).findFirst().get();
    }

    @After
    public void resetAds() {
        controller.pause().stop().destroy();
        restoreAds.run();
        AdActivity.lastActivityName = null;
    }

    private View tab(int index) {
        ((QMUITabSegment) articles.requireView().findViewById(R.id.tabs)).selectTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        // Child fragment classes are named by tab position: 0 gives ShareFragment, 1 gives
        // ShareFragment2, 3 gives ShareFragment4.
        String name = "ShareFragment" + (index == 0 ? "" : index + 1);
        return articles.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals(name)).findFirst().get().requireView();
    }

    private static void clickItem(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows on screen can be clicked. Idling lets work posted by the click run.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DataModel item(RecyclerView list, int position) {
        // The adapter must be a BaseQuickAdapter holding DataModel items; any other adapter throws
        // ClassCastException here.
        return (DataModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position);
    }

    private ArticleDetailActivity openedArticle(DataModel expected) {
        // The opened article is identified by a top-bar title equal to the clicked item's title.
        ArticleDetailActivity detail = TestSupport.next(main, ArticleDetailActivity.class);
        assertEquals(expected.getTitle(), ((QMUITopBarLayout) detail.findViewById(R.id.topbar)).getTitleView().getText().toString());
        return detail;
    }

    @Test
    public void pageShowsCoversAndTabs_itemOpensArticleWithFullWidthImagesAndNoLinks() {
        assertEquals(20, ((RecyclerView) articles.requireView().findViewById(R.id.vrclow)).getAdapter().getItemCount());
        assertEquals(4, ((QMUITabSegment) articles.requireView().findViewById(R.id.tabs)).getTabCount());

        RecyclerView row = tab(1).findViewById(R.id.list1);
        DataModel model = item(row, 0);
        clickItem(row, 0);
        ArticleDetailActivity detail = openedArticle(model);
        WebView web = detail.findViewById(R.id.webView);
        // The page content is not necessarily in the WebView when the activity opens, so this
        // waits for a loadDataWithBaseURL call.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML must contain the title, full-width images and bare <a> tags, while no href may
        // remain anywhere.
        assertTrue(html, html.contains(model.getTitle()) && html.contains("width=\"100%\"") && html.contains("<a>"));
        assertFalse(html, html.contains("href"));
    }

    @Test
    public void coverWaitsForTheAdPromptAndVideo_cancelOpensNothing() {
        // Turns ads on for this test only; the restore in @After brings back the earlier values.
        AdConfig.adsBlocked = false;
        AdConfig.adMode = 2;
        RecyclerView covers = articles.requireView().findViewById(R.id.vrclow);
        DataModel model = item(covers, 0);
        clickItem(covers, 0);
        // The first tap shows a prompt. Pressing 取消 on it must start no activity.
        TestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertNull(shadowOf(main).getNextStartedActivity());

        clickItem(covers, 0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        TestSupport.click(prompt.getWindow().getDecorView(), "观看广告");
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing 观看广告 replaces the prompt with a different dialog that is showing, and still no
        // activity has started.
        assertTrue(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The article opens only after that second dialog, which openedArticle waits for.
        openedArticle(model);
    }

    @Test
    public void eachMoreOpens41ItemsNotShownOnAnyTab() {
        // Collects every title on both lists of all four tabs, so the "more" screens can be
        // checked against them.
        Set<String> onTabs = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            for (int id : new int[] {R.id.list1, R.id.list2}) {
                RecyclerView list = tab(i).findViewById(id);
                for (int p = 0; p < list.getAdapter().getItemCount(); p++) onTabs.add(item(list, p).getTitle());
            }
        }
        // Expected top-bar titles of the "more" screen of tabs 0 to 3, in tab order.
        String[] titles = {"更多电影", "更多电视剧", "更多精选", "更多热门"};
        for (int i = 0; i < 4; i++) {
            tab(i).findViewById(R.id.more1).performClick();
            MoreActivity more = TestSupport.next(main, MoreActivity.class);
            assertEquals(titles[i], ((QMUITopBarLayout) more.findViewById(R.id.topbar)).getTitleView().getText().toString());
            RecyclerView list = more.findViewById(R.id.list1);
            // Each "more" list holds exactly 41 items, and none of them may also appear on a tab.
            assertEquals(41, list.getAdapter().getItemCount());
            for (int p = 0; p < 41; p++) {
                assertFalse(titles[i] + " repeats " + item(list, p).getTitle(), onTabs.contains(item(list, p).getTitle()));
            }
        }
    }
}
