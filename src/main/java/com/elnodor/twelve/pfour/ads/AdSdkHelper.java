/*
 * Initializes the ad SDK once per process and manages the personalized-ads setting. init forwards
 * to initSdk, which builds a TTAdConfig from AdConfig's app id and mode plus the stored
 * personalization flag; later calls skip SDK init and call the callback's success directly. The
 * flag is kept in the "ADNotice" SharedPreferences under "isOpen" and defaults to true.
 * setPersonalAdsEnabled saves the flag and sends the new data to the running SDK. AdConfig.adMode
 * must be set before init, because buildConfig reads it to choose between the two builder setups.
 */
package com.elnodor.twelve.pfour.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elnodor.twelve.pfour.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkHelper {
    private static boolean initialized = false;

    private static TTAdConfig buildConfig() {
        TTAdConfig.Builder builder;
        // The mode 2 setup leaves out directDownloadNetworkType; every other mode includes it.
        if (AdConfig.adMode == 2) {
            builder = new TTAdConfig.Builder()
                    .appId(AdConfig.getAppId())
                    .data(buildPersonalizationData(isPersonalAdsEnabled()))
                    .useTextureView(true)
                    .debug(false)
                    .allowShowNotify(true);
        } else {
            builder = new TTAdConfig.Builder()
                    .appId(AdConfig.getAppId())
                    .directDownloadNetworkType()
                    .data(buildPersonalizationData(isPersonalAdsEnabled()))
                    .useTextureView(true)
                    .allowShowNotify(true)
                    .debug(false);
        }
        return builder.supportMultiProcess(false).build();
    }

    private static void initSdk(TTAdSdk.InitCallback callback) {
        if (!initialized) {
            TTAdSdk.init(App.getContext(), buildConfig(), callback);
            // Marked as initialized right after the init call, whatever the callback later
            // reports, so init is never attempted a second time.
            initialized = true;
        } else if (callback != null) {
            // On repeat calls a null callback means nothing happens.
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * 构建个性化广告配置数据。
     * personalEnabled=true 时 value 为 "1"，否则为 "0"。
     */
    private static String buildPersonalizationData(boolean personalEnabled) {
        try {
            JSONArray list = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("name", "personal_ads_type");
            // Example: true gives [{"name":"personal_ads_type","value":"1"}] and false gives the
            // same with "0".
            item.put("value", personalEnabled ? "1" : "0");
            list.put(item);
            return list.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If building the JSON fails, an empty string is passed as the SDK data.
            return "";
        }
    }

    /**
     * 读取个性化推荐开关状态。
     * 默认 true；可通过 setPersonalAdsEnabled(false) 关闭。
     */
    public static boolean isPersonalAdsEnabled() {
        return App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .getBoolean("isOpen", true);
    }

    public static void init(TTAdSdk.InitCallback callback) {
        initSdk(callback);
    }

    public static void setPersonalAdsEnabled(boolean enabled) {
        App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE).edit()
                .putBoolean("isOpen", enabled).apply();
        // This update carries only the personalization data.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(buildPersonalizationData(enabled))
                .build());
    }
}
