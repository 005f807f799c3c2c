// Plain stand-in for the ByteDance/Pangle ad SDK's TTFullScreenVideoAd: showing opens a full-screen placeholder
// dialog, calls onAdShow, and after SHOW_MILLIS on the main looper closes it (onVideoComplete, then onAdClose).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTFullScreenVideoAd {
    public static final long SHOW_MILLIS = 1500;

    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * No video plays here, and onSkippedVideo and onAdVideoBarClick are never called, while the
     * real ad calls them when the user skips or taps the bar.
     */
    public void showFullScreenVideoAd(Activity activity) {
        Dialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(TTAdSdk.placeholder(activity, "广告"));
            dialog.setCancelable(false);
            dialog.show();
        }
        final FullScreenVideoAdInteractionListener shown = listener;
        if (shown != null) {
            shown.onAdShow();
        }
        final Dialog open = dialog;
        TTAdSdk.MAIN.postDelayed(() -> {
            if (open != null && open.isShowing()) {
                open.dismiss();
            }
            if (shown != null) {
                shown.onVideoComplete();
                shown.onAdClose();
            }
        }, SHOW_MILLIS);
    }
}
