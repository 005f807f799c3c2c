// Plain stand-in for the ByteDance/Pangle ad SDK's TTNativeExpressAd (banner): render() hands a placeholder view
// ("广告" plus a "×" that opens the dislike dialog set on it) to onRenderSuccess, then calls onAdShow.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final Context context;
    private final DislikeInfo dislikeInfo = new DislikeInfo();
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    /**
     * This is ignored here; the real ad uses it as the carousel interval.
     */
    public void setSlideIntervalTime(int millis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    public void render() {
        LinearLayout banner = new LinearLayout(context);
        TextView ad = TTAdSdk.placeholder(context, "广告");
        banner.addView(ad, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView close = TTAdSdk.placeholder(context, "×");
        banner.addView(close, new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.MATCH_PARENT));
        close.setOnClickListener(v -> {
            if (dislikeDialog != null) {
                dislikeDialog.show();
            }
        });
        ad.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(banner, 2);
            }
        });
        if (listener != null) {
            // The size is fixed at 600 by 90 whatever the slot asked for, while the real ad
            // reports the size it rendered at.
            listener.onRenderSuccess(banner, 600, 90);
            listener.onAdShow(banner, 2);
        }
    }
}
