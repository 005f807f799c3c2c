package com.elnodor.twelve.pfour.ads;

/**
 * 广告配置：appId、广告位 ID 与广告模式。
 */
public class AdConfig {
    /**
     * 0 disables interstitials and the top banner; 2 enables the prompt-and-video flow and selects
     * the alternate SDK config in AdSdkHelper.
     */
    public static int adMode = 0;
    public static boolean adEnabled = true;
    /**
     * Checked first at every entry point; when set, startAdFlow calls onAdsDone at once.
     */
    public static boolean adsBlocked = false;
    public static String appKey = "YOUR_APP_KEY";

    /**
     * Placeholder values; app id "1" and an empty splash slot are what LauncherActivity reads as
     * "ids not loaded yet". The setters must run before AdSdkHelper.init and the first AdManager
     * use, since both read these ids.
     */
    private static String appId = "1";
    private static String splashSlotId = "";
    private static String fullVideoSlotId = "YOUR_FULL_VIDEO_SLOT_ID";
    private static String interstitialSlotId = "YOUR_INTERSTITIAL_SLOT_ID";
    private static String bannerSlotId = "YOUR_BANNER_SLOT_ID";

    public static String getAppId() {
        return appId;
    }

    public static String getBannerSlotId() {
        return bannerSlotId;
    }

    public static String getInterstitialSlotId() {
        return interstitialSlotId;
    }

    public static String getSplashSlotId() {
        return splashSlotId;
    }

    public static String getFullVideoSlotId() {
        return fullVideoSlotId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setBannerSlotId(String id) {
        bannerSlotId = id;
    }

    public static void setReservedId(String id) {
        // no-op
    }

    public static void setInterstitialSlotId(String id) {
        interstitialSlotId = id;
    }

    public static void setSplashSlotId(String id) {
        splashSlotId = id;
    }

    public static void setFullVideoSlotId(String id) {
        fullVideoSlotId = id;
    }
}
