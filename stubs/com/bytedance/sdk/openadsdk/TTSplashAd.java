// Plain stand-in for the ByteDance/Pangle ad SDK's TTSplashAd: a placeholder view that counts down
// SECONDS seconds on the main looper once the interaction listener is set, then calls onAdTimeOver; a click skips
// (onAdSkip). The countdown stops if the view is detached from its window.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    public static final int SECONDS = 3;

    private final TextView view;
    private AdInteractionListener listener;
    private int left = SECONDS;
    private boolean ended;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        view = TTAdSdk.placeholder(context, label());
        view.setOnClickListener(v -> {
            if (!ended && listener != null) {
                end();
                listener.onAdClicked(v, getInteractionType());
                listener.onAdSkip();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                end();
            }
        });
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left > 0) {
                view.setText(label());
                TTAdSdk.MAIN.postDelayed(this, 1000);
            } else {
                ended = true;
                listener.onAdTimeOver();
            }
        }
    };

    private String label() {
        return "广告  跳过 " + left;
    }

    private void end() {
        ended = true;
        TTAdSdk.MAIN.removeCallbacks(tick);
    }

    public View getSplashView() {
        return view;
    }

    /**
     * This is always 2 here; the real ad returns its own type, such as
     * TTAdConstant.INTERACTION_TYPE_DOWNLOAD for download ads.
     */
    public int getInteractionType() {
        return 2;
    }

    /**
     * The body is empty, so the listener is dropped, unlike the real SDK, which reports download
     * progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        boolean first = this.listener == null;
        this.listener = listener;
        if (first && !ended) {
            listener.onAdShow(view, getInteractionType());
            TTAdSdk.MAIN.postDelayed(tick, 1000);
        }
    }
}
