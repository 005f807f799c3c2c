// Plain stand-in for the ByteDance/Pangle ad SDK's TTAdNative: each load delivers one placeholder ad, posted on the
// main looper; when TTAdSdk.failNextLoad is set the load calls onError(-1, ..) instead, and a banner load with
// TTAdSdk.emptyNextBanner set answers with an empty list.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    private static final String FAIL = "no ad (TTAdSdk.failNextLoad)";

    /**
     * The slot is ignored here, so any code id yields an ad; the real SDK requests ads for the
     * slot's code id.
     */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        boolean fail = TTAdSdk.takeFailNextLoad();
        TTAdSdk.MAIN.post(() -> {
            if (fail) {
                listener.onError(-1, FAIL);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        boolean fail = TTAdSdk.takeFailNextLoad();
        boolean empty = TTAdSdk.takeEmptyNextBanner();
        TTAdSdk.MAIN.post(() -> {
            if (fail) {
                listener.onError(-1, FAIL);
            } else if (empty) {
                listener.onNativeExpressAdLoad(Collections.emptyList());
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context)));
            }
        });
    }

    /**
     * timeoutMillis is ignored and onTimeout is never called here, whereas the real SDK calls it
     * when loading runs past the timeout.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMillis) {
        boolean fail = TTAdSdk.takeFailNextLoad();
        TTAdSdk.MAIN.post(() -> {
            if (fail) {
                listener.onError(-1, FAIL);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }
}
