/*
 * Launch screen that loads remote ad settings, then either shows a splash ad or goes straight to
 * MainActivity. init picks one of two config requests to the same endpoint; each writes its
 * results into static fields of AdConfig and AdActivity, retries on error, and then calls
 * scheduleSplash. scheduleSplash waits 500 ms and runs startSplashFlow, which prepares the
 * analytics and ad SDKs and loads a splash ad into the container. Error, timeout, skip, time-over
 * and SDK init failure all end in navigateToMain, which starts MainActivity and finishes this
 * screen.
 */
package com.elnodor.twelve.pfour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.elnodor.twelve.pfour.MainActivity;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.elnodor.twelve.pfour.ads.AdConfig;
import com.elnodor.twelve.pfour.ads.AdSdkHelper;
import com.elnodor.twelve.pfour.ads.ScreenUtils;
import com.elnodor.twelve.pfour.base.ActivityContext;
import com.elnodor.twelve.pfour.entity.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 启动页
 */
public class LauncherActivity extends ActivityContext {

    /**
     * Filled by LauncherActivity_ViewBinding; receives the splash ad view, and is checked for null
     * before use.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    /**
     * Created anew by every loadSplashAd call from the ad manager, scoped to this activity.
     */
    private TTAdNative splashAdNative;
    /**
     * Shared by fetchAdConfig and fetchAppConfig. Starting at 1, a failure retries while it is at
     * most 2: a failure at 1 makes it 2 and retries, a failure at 2 makes it 3 and retries, and a
     * failure at 3 gives up and calls scheduleSplash, so three requests in all.
     */
    private int retryCount = 1;
    /**
     * When true, loadSplashAd asks for an ad at four fifths of the screen height.
     */
    private boolean shortSplash = false;
    /** Holds the delayed start of the splash flow, which onDestroy drops. */
    private final Handler splashHandler = new Handler();

    /**
     * Exit used by every path that ends the launch screen; finish is overridden to suppress the
     * transition animation.
     */
    private void navigateToMain() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }


    /**
     * Used when an app id and splash slot id are already known: asks the endpoint for the config
     * stored under the app id and derives whether ads are blocked, the ad mode and the ad
     * interval.
     */
    private void fetchAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getAppId());
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel response) {
                if (response.getCode() == 200) {
                    Map<String, String> stringStringMap = response.getObj();
                    if (stringStringMap != null) {
                        String status = stringStringMap.get("status");
                        // Status "0" together with a channel entry of "1.6" blocks ads outright.
                        // Otherwise, if close-ad is -1 or the build channel is neither of the two
                        // listed values, the channel entry alone decides (blocked when it equals
                        // "1.6", ignoring case); for those two channels with a set close-ad,
                        // blocked means close-ad == 1. Example: channel "a", close-ad 0, entry
                        // "1.6" gives blocked.
                        if ("0".equals(status) && "1.6".equalsIgnoreCase(stringStringMap.get(getString(R.string.channel)))) {
                            AdConfig.adsBlocked = true;
                        } else {
                            String channel = getString(R.string.channel);
                            AdConfig.adsBlocked = (response.getCloseAd() == -1 || !("huawei".equals(channel) || "vivo".equals(channel))) ? "1.6".equalsIgnoreCase(stringStringMap.get(getString(R.string.channel))) : response.getCloseAd() == 1;
                        }
                        // Later rules override earlier ones: start from vacation, force 0 when
                        // status is "0", then let the entry read next set 1 or 2. Example:
                        // vacation 2, status "0", entry "1" ends as 1.
                        AdConfig.adMode = response.getVacation();
                        if ("0".equals(status)) {
                            AdConfig.adMode = 0;
                        }
                        String meizuStr = stringStringMap.get("meizu");
                        if ("1".equals(meizuStr)) {
                            AdConfig.adMode = 1;
                        } else if ("2".equals(meizuStr)) {
                            AdConfig.adMode = 2;
                        }
                        String baiduStr = stringStringMap.get("baidu");
                        if (!TextUtils.isEmpty(baiduStr)) {

                            try {
                                // The entry is in minutes, so "5" becomes 300000 ms. A non-number
                                // is logged and leaves the previous interval unchanged.
                                AdActivity.adIntervalMillis = Integer.parseInt(baiduStr) * 60 * 1000;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Without a map, or below on a non-200 code, only close-ad == 1 blocks
                        // ads.
                        AdConfig.adsBlocked = response.getCloseAd() == 1;
                    }
                } else {
                    AdConfig.adsBlocked = response.getCloseAd() == 1;
                }
                // Runs after every successful response, whatever the outcome of the parsing above.
                scheduleSplash();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // See retryCount for how many attempts this allows before moving on without
                // config.
                if (retryCount > 2) {
                    scheduleSplash();
                } else {
                    retryCount++;
                    fetchAdConfig();
                }

            }
        });
    }

    /**
     * Called only from startSplashFlow, so analytics starts only when ads are not blocked.
     */
    private void initAnalytics() {
        UMConfigure.init(this, AdConfig.appKey, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void startSplashFlow() {
        // Blocked ads skip both SDKs and go straight to MainActivity.
        if (!AdConfig.adsBlocked) {
            initAnalytics();
            Log.i("广告TAG", "开始初始化");
            // An SDK already initialised earlier in the process is reused; otherwise init runs
            // first and, on failure, blocks ads before leaving.
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                AdSdkHelper.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int i, String s) {
                        Log.i("广告TAG", "初始化失败");
                        AdConfig.adsBlocked = true;
                        navigateToMain();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }
                });
            }
        } else {
            navigateToMain();
        }
    }

    /**
     * Sizes the request to the screen: width in dp and px, height converted from px to dp. With
     * shortSplash, a 2340 px screen whose dp height comes out as 780 asks for 624 dp and an image
     * height of 1872 px.
     */
    private void loadSplashAd() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        float expressWidth = ScreenUtils.getScreenWidthDp(this);        //单位是 dp
        int screenWidth = ScreenUtils.getScreenWidth(this); //单位是 px
        int screenHeight = ScreenUtils.getScreenHeight(this);//单位是 px
        float expressHeight = ScreenUtils.px2dp(this, screenHeight);  //单位是 dp
        int imgSize = screenHeight;
        if (shortSplash) {
            expressHeight = expressHeight * 4 / 5.0f;
            imgSize = (int) (imgSize * 4 / 5.0f);
        }
        splashAdNative = AdSdkHelper.getAdManager().createAdNative(LauncherActivity.this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashSlotId())//广告id
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(screenWidth, imgSize)
                .build();

        // The last argument, 3000, is the load timeout in ms; running past it calls onTimeout.
        splashAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("广告TAG", String.valueOf(s));
                navigateToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ttSplashAd == null) {
                    return;
                }
                View ad = ttSplashAd.getSplashView();
                // The view is attached only while the container exists and the activity is not
                // finishing; otherwise the screen moves on to MainActivity.
                if (ad != null && mSplashContainer != null&&!isFinishing()) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(ad);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // When ads are blocked by now, both the container and the ad view are made
                    // non-clickable.
                    if (AdConfig.adsBlocked) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        ad.setClickable(false);
                        ad.setEnabled(false);
                    }
                }else{
                    navigateToMain();
                }
                // Skip and countdown end both leave for MainActivity; clicks and shows are only
                // logged.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");

                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        navigateToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        navigateToMain();
                    }


                });
                // A download listener is added only for download-type ads; hasShow flips once on
                // the first progress report.
                if (ttSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                navigateToMain();
            }
        }, 3000);
    }

    /**
     * Used when no usable app id or splash slot id is known: queries a fixed key, stores the ad
     * ids it returns, then applies the same blocking, ad-mode and interval rules as fetchAdConfig,
     * except that status "0" alone does not block ads.
     */
    private void fetchAppConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.elnodor.twelve.pfour");
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel response) {
                if (response.getCode() == 200) {
                    Map<String, String> stringStringMap = response.getObj();
                    if (stringStringMap != null) {
                        // Each id comes from a fixed map key; a missing key passes null to the
                        // setter, and an empty splash slot id makes scheduleSplash block ads.
                        AdConfig.setAppId(stringStringMap.get("appName"));
                        AdConfig.setSplashSlotId(stringStringMap.get("huawei"));
                        AdConfig.setFullVideoSlotId(stringStringMap.get("vivo"));
                        AdConfig.setInterstitialSlotId(stringStringMap.get("xiaomi"));
                        AdConfig.setBannerSlotId(stringStringMap.get("oppo"));
                        AdConfig.setReservedId(stringStringMap.get("three"));
                        String channel = getString(R.string.channel);
                        AdConfig.adsBlocked = (response.getCloseAd() == -1 || !("huawei".equals(channel) || "vivo".equals(channel))) ? "1.6".equalsIgnoreCase(stringStringMap.get(getString(R.string.channel))) : response.getCloseAd() == 1;
                        AdConfig.adMode = response.getVacation();
                        String status = stringStringMap.get("status");
                        if ("0".equals(status)) {
                            AdConfig.adMode = 0;
                        }
                        String meizuStr = stringStringMap.get("meizu");
                        if ("1".equals(meizuStr)) {
                            AdConfig.adMode = 1;
                        } else if ("2".equals(meizuStr)) {
                            AdConfig.adMode = 2;
                        }
                        String baiduStr = stringStringMap.get("baidu");
                        if (!TextUtils.isEmpty(baiduStr)) {

                            try {
                                AdActivity.adIntervalMillis = Integer.parseInt(baiduStr) * 60 * 1000;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        AdConfig.adsBlocked = response.getCloseAd() == 1;
                    }
                } else {
                    AdConfig.adsBlocked = response.getCloseAd() == 1;
                }
                scheduleSplash();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // Retries count against the same retryCount as fetchAdConfig.
                if (retryCount > 2) {
                    scheduleSplash();
                } else {
                    retryCount++;
                    fetchAppConfig();
                }

            }
        });
    }

    /**
     * Last step of the config phase: a missing splash slot id blocks ads no matter what the
     * response said.
     */
    private void scheduleSplash() {
        if (TextUtils.isEmpty(AdConfig.getSplashSlotId())) {
            AdConfig.adsBlocked = true;
        }
        // The splash flow starts 500 ms after the config step ends, unless the screen is gone by then.
        splashHandler.postDelayed(() -> startSplashFlow(), 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    /**
     * Every finish, including the one in navigateToMain, drops the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Resets AdActivity's static ad timing and prompt flag for a new launch, then picks the
     * request: an app id other than "1" with a non-empty splash slot id uses fetchAdConfig;
     * anything else, e.g. app id "1", uses fetchAppConfig.
     */
    @Override
    protected void init() {
        // 被带到前台时不再重复启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        AdActivity.adStartTime = 0;
        AdActivity.lastAdTime = 0;
        AdActivity.showPromptDialog = true;
        if (!"1".equals(AdConfig.getAppId()) && !TextUtils.isEmpty(AdConfig.getSplashSlotId())) {
            fetchAdConfig();
        } else {
            fetchAppConfig();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so both window calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//定义全屏参数

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaching the ad view and dropping the pending startSplashFlow keep either from touching
        // a destroyed activity.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
