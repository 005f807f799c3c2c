/*
 * Checks MainActivity's three-page layout and the network label it shows. The first test matches,
 * in order, the pager adapter, the tab segment and the BaseFragment pages held by the fragment
 * manager, then selects a tab and checks that the pager follows. The second test fakes an active
 * mobile connection and reads the label. Every test must assign main, because close tears it down
 * after each one.
 */
package com.elnodor.twelve.pfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.elnodor.twelve.pfour.base.BaseFragment;
import java.util.ArrayList;
import java.util.List;
import androidx.viewpager.widget.ViewPager;
import com.elnodor.twelve.pfour.fragment.SettingFragment;
import com.elnodor.twelve.pfour.fragment.Tab2Frament;
import com.elnodor.twelve.pfour.fragment.ToolFragment;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;

/** MainActivity holds the tool, article and settings pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {
    /**
     * Each test must set this; close calls pause, stop and destroy on it and would throw
     * NullPointerException if it were left null.
     */
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    @Test
    public void showsItsThreePages() {
        TestSupport.grantAll();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = main.get().findViewById(R.id.main_pager);
        QMUITabSegment tabs = main.get().findViewById(R.id.main_tabs);
        Class<?>[] pages = {ToolFragment.class, Tab2Frament.class, SettingFragment.class};
        String[] titles = {"工具", "文章", "设置"};
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, tabs.getTabCount());
        List<Fragment> shown = new ArrayList<>(main.get().getSupportFragmentManager().getFragments());
        // The fragment manager can hold fragments other than the pages, so only BaseFragment ones
        // are kept, and the remaining order matches the pager's.
        shown.removeIf(f -> !(f instanceof BaseFragment));
        assertEquals(3, shown.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(pages[i], shown.get(i).getClass());
            // A non-null view shows that each page was actually created, not just registered.
            assertNotNull(shown.get(i).getView());
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
        }
        tabs.selectTab(2);
        // The pager follows the tab selection through posted work, so the main looper is idled
        // before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void onMobileDataTheNetworkNameIsNotTheCarrierAccessPoint() {
        TestSupport.grantAll();
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // An access-point name is set as extra info so the assertion can prove that the label does
        // not show it on mobile data.
        shadowOf(mobile).setExtraInfo("cmnet");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView name = main.get().findViewById(R.id.tv_network_name);
        // On mobile data the label shows the "<unknown ssid>" placeholder after its prefix, never
        // the access-point name set above.
        assertEquals("当前网络：<unknown ssid>", name.getText().toString());
    }
}
