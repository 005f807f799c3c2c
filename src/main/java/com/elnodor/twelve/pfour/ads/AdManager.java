/*
 * Process-wide singleton that wraps the SDK's TTAdNative to load and show full-screen video,
 * interstitial and banner ads. Callers call setActivity and then a show or load method. The
 * activity field is shared state that each caller overwrites, and the later SDK callbacks read it.
 * Results go out over EventBus: AdClosedEvent when the prompt flow is skipped, a video closes, or
 * an on-demand video load fails; AdDialogClosedEvent when interstitial loading is skipped. After
 * each video closes, a replacement is preloaded into fullScreenAd so the next accepted prompt can
 * show without waiting.
 */
package com.elnodor.twelve.pfour.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AdManager instance;
    /**
     * Holds a preloaded video ad. Null means none is cached, and it is reset to null once that ad
     * closes so it is shown only once.
     */
    private TTFullScreenVideoAd fullScreenAd;
    private TTAdNative adNative;
    /**
     * Host for the dialogs and ad screens. The SDK callbacks use whichever activity was set last,
     * not necessarily the caller's.
     */
    private Activity activity;

    private AdManager() {
        adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // A null adNative is created again on each getInstance call.
        if (instance.adNative == null) {
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    /**
     * Returns this so calls can be chained, as in getInstance().setActivity(a).showBanner(p).
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void showAdDialog() {
        // Any one of these four conditions posts AdClosedEvent right away, so the requester's
        // onAdsDone still runs without a dialog. For example, after the user has accepted once,
        // showPromptDialog is false and every later startAdFlow finishes at once.
        if (adNative == null || !AdConfig.adEnabled || AdConfig.adsBlocked || !AdActivity.showPromptDialog) {
            postAdClosed();
            return;
        }

        // Not cancelable, so only the two buttons can close it.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("观看广告可以解锁所有功能哦！")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("观看广告", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the video starts, so the prompt is not offered again in
                        // this process.
                        AdActivity.showPromptDialog = false;
                        showFullScreenVideo();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling posts no event, so the requester's onAdsDone is not called on
                        // this path.
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    private void postAdClosed() {
        EventBus.getDefault().post(new AdClosedEvent());
    }

    private void postDialogClosed() {
        EventBus.getDefault().post(new AdDialogClosedEvent());
    }

    private void showFullScreenVideo() {
        // No preloaded ad is cached, so one is loaded with showOnLoad true and shown as soon as it
        // arrives.
        if (fullScreenAd == null) {
            loadFullScreenVideo(true);
        } else {
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // Cleared before posting so this used ad is not shown again. The preload that
                    // follows fills the field again.
                    fullScreenAd = null;
                    postAdClosed();
                    loadFullScreenVideo(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            // Shown on the activity that was set most recently.
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * showOnLoad true shows the loaded ad at once with its own close handling. False only stores
     * it in fullScreenAd for showFullScreenVideo.
     */
    public void loadFullScreenVideo(boolean showOnLoad) {
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullVideoSlotId())
                .build();

        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // A user is waiting only when showOnLoad is true, so only then does an error end
                // the flow. A failed background preload is just logged and leaves fullScreenAd
                // null, so the next showFullScreenVideo loads on demand.
                if (showOnLoad) {
                    postAdClosed();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (!showOnLoad) {
                    fullScreenAd = ad;
                } else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            // This ad was never stored in fullScreenAd, so there is no field to
                            // clear; closing ends the flow and starts a preload.
                            postAdClosed();
                            loadFullScreenVideo(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    /**
     * Returns silently when ads are off; no event is posted for banners.
     */
    public void showBanner(ViewGroup container) {
        if (adNative == null || !AdConfig.adEnabled || AdConfig.adsBlocked) {
            return;
        }

        // Asks for 3 ads at an accepted express size of 600x90, but only the first is used.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerSlotId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600, 90)
                .build();

        adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result leaves the container unchanged.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // The banner rotates every 3000 ms.
                ad.setSlideIntervalTime(3000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // A successful render replaces whatever the container held. With a null
                        // container the rendered view is dropped.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                // The custom dialog is attached only when the ad offers at least one filter word.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null
                        && !dislikeInfo.getFilterWords().isEmpty()) {
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setFilterListener(new DislikeDialog.FilterSelectListener() {
                        @Override
                        public void onSelect(FilterWord filterWord) {
                            // Choosing a dislike reason removes the banner by emptying its
                            // container.
                            container.removeAllViews();
                        }
                    });
                    dislikeDialog.setDismissListener(new DislikeDialog.DismissListener() {
                    });
                    ad.setDislikeDialog(dislikeDialog);
                }
                // Render is called last, after the interaction listener and dislike dialog are
                // attached.
                ad.render();
            }
        });
    }

    /**
     * Loads the interstitial slot through the full-screen video API. When ads are off it posts
     * AdDialogClosedEvent, which clears adShowing in AdActivity and AdFragment.
     */
    public void loadInterstitial() {
        if (adNative == null || !AdConfig.adEnabled || AdConfig.adsBlocked) {
            postDialogClosed();
            return;
        }

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInterstitialSlotId())
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();

        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors are only logged; no event is posted.
                Log.i("广告TAG", "插屏广告，" + code + " : " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Shown at once with no interaction listener, so closing it posts nothing.
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }
}
