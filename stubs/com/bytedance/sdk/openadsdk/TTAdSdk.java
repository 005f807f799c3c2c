// Plain stand-in for the ByteDance/Pangle ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: it serves no ads.
// Init always succeeds and every load delivers one placeholder view that says "广告", so the app's ad code can run.
// Test switches: TTAdSdk.failNextLoad = true makes the next load (splash, banner or full-screen) call onError(-1, ..);
// TTAdSdk.failNextInit = true makes the next init call InitCallback.fail(-1, ..); TTAdSdk.emptyNextBanner = true makes
// the next banner load answer with no ads, as a service with nothing to fill does. Each switch resets itself when used.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class TTAdSdk {
    public static volatile boolean failNextLoad = false;
    public static volatile boolean failNextInit = false;
    public static volatile boolean emptyNextBanner = false;

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TTAdManager MANAGER = new TTAdManager();
    private static boolean initSuccess = false;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Context and adConfig are ignored, so any appId passes here; the real SDK's init can fail for
     * reasons such as a bad configuration.
     */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        final boolean fail = failNextInit;
        failNextInit = false;
        initSuccess = !fail;
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (fail) {
                callback.fail(-1, "init failed (TTAdSdk.failNextInit)");
            } else {
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /**
     * The body is empty, so nothing changes here, unlike the real SDK, which applies the new
     * settings to later requests.
     */
    public static void updateAdConfig(TTAdConfig adConfig) {
    }

    /** True once: the load that reads it must fail. */
    static boolean takeFailNextLoad() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }

    /** True once: the banner load that reads it answers with an empty list. */
    static boolean takeEmptyNextBanner() {
        boolean empty = emptyNextBanner;
        emptyNextBanner = false;
        return empty;
    }

    /** The placeholder ad: a plain text view on a solid background. */
    static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(255, 140, 0));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setMinHeight(120);
        return view;
    }
}
