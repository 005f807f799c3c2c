/*
 * Base activity that shows ads through the shared AdManager singleton and reacts to ad events that
 * arrive over EventBus. maybeShowAds limits interstitial and banner loads with the static
 * lastAdTime and adIntervalMillis, which all activities share. startAdFlow stores the class name
 * in the static lastActivityName. In mode 2 it then asks AdManager for the prompt dialog;
 * otherwise it calls onAdsDone at once. When an AdClosedEvent arrives, only an instance whose
 * class name matches lastActivityName clears it and runs onAdsDone. Events reach an instance only
 * between its onCreate registration and its onDestroy unregistration.
 */
package com.elnodor.twelve.pfour.ads;

import android.os.Bundle;
import android.view.ViewGroup;

import com.elnodor.twelve.pfour.base.ActivityContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带广告功能的 Activity 基类。
 */
public abstract class AdActivity extends ActivityContext {

    /**
     * Static, so it lasts for the whole process. AdManager sets it to false once the user accepts
     * the prompt, and from then on showAdDialog ends the flow at once without a dialog.
     */
    public static boolean showPromptDialog = true;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so by default at most one round of ads per hour across all
     * activities.
     */
    public static long adIntervalMillis = 60 * 60 * 1000L;
    /**
     * Starting at 0 means the first maybeShowAds call always passes the interval check, since the
     * current time minus 0 is far above one hour.
     */
    public static long lastAdTime = 0;
    public static long adStartTime = 0;
    /**
     * Shared with AdFragment; it links an AdClosedEvent to whichever class started the flow.
     */
    public static String lastActivityName;

    /**
     * Set in showInterstitial and cleared when an AdDialogClosedEvent arrives.
     */
    protected boolean adShowing = false;

    // ── 公共广告方法 ──────────────────────────────────────────

    /**
     * 子类重写此方法，在此方法中执行广告播放完成后的业务逻辑。
     */
    protected void onAdsDone() {
    }

    /**
     * 检查广告间隔并展示插屏广告和横幅广告。
     */
    protected void maybeShowAds(ViewGroup bannerContainer, ViewGroup bannerContainerTop) {
        // When ads are blocked, lastAdTime is not advanced, so the first call after unblocking
        // shows ads at once.
        if (AdConfig.adsBlocked) {
            return;
        }
        // Example with the default interval: ads shown at t, a call at t+30min is skipped, and a
        // call at t+61min shows again.
        if (System.currentTimeMillis() - lastAdTime >= adIntervalMillis) {
            // The timestamp is updated before the loads start, so a failed load still uses up the
            // interval.
            lastAdTime = System.currentTimeMillis();
            showInterstitial();
            // The top banner is requested only when adMode is non-zero; the bottom banner is
            // requested in every mode.
            if (AdConfig.adMode != 0) {
                showBanner(bannerContainerTop);
            }
            showBanner(bannerContainer);
        }
    }

    private void showInterstitial() {
        // In mode 0 no interstitial loads and adShowing is left unchanged.
        if (AdConfig.adMode == 0) return;
        adShowing = true;
        AdManager.getInstance().setActivity(this).loadInterstitial();
    }

    private void showBanner(ViewGroup parent) {
        AdManager.getInstance().setActivity(this).showBanner(parent);
    }

    /**
     * 启动广告流程（adDialog 模式）。
     */
    protected void startAdFlow() {
        if (AdConfig.adsBlocked) {
            onAdsDone();
            return;
        }
        // Recorded before branching so that the AdClosedEvent AdManager later posts is matched to
        // this class.
        lastActivityName = this.getClass().getName();
        if (AdConfig.adMode == 2) {
            AdManager.getInstance().setActivity(this).showAdDialog();
        } else {
            onAdsDone();
        }
    }

    // ── EventBus 事件处理器 ────────────────────────────────────

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdClosedEvent event) {
        // 只响应属于当前 Activity 的广告关闭事件
        if (this.getClass().getName().equals(lastActivityName)) {
            // Cleared before onAdsDone so a repeated AdClosedEvent cannot run it twice. Matching
            // is by class name, so another live instance of the same class may also respond;
            // whichever receives the event first clears the name.
            lastActivityName = null;
            onAdsDone();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogClosedEvent event) {
        if (adShowing) {
            adShowing = false;
        }
    }

    // ── Activity 生命周期 ──────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets the @Subscribe methods receive AdClosedEvent and
        // AdDialogClosedEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
