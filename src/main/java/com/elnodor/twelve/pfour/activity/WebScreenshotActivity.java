/*
 * Loads the "url" extra in a ProgressWebView and finishes at once if it is null or empty. The
 * top-bar capture button first checks that a device is connected; if not, it shows a prompt and
 * calls startConnect. Capturing draws the whole page into a bitmap, saves it as a PNG, and opens
 * TPActivity with a one-item MediaModel list. onSaveClicked captures without the connection check.
 * Back steps through the web view's history before it closes the screen.
 */
package com.elnodor.twelve.pfour.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.elnodor.twelve.pfour.util.ImageUtils;
import com.elnodor.twelve.pfour.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class WebScreenshotActivity extends AdActivity {
    private HashMap cache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_screenshot;
    }

    @Override
    protected void configureWebView() {
        // enableSlowWholeDocumentDraw takes effect only if called before any WebView is created in
        // the process. It lets capturePicture draw the whole document, not just the visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

    }

    private final void capturePage() {
        this.showLoading("正在截图");
        ((QMUITopBarLayout)this.findCachedView(R.id.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                Picture snapShot = ((ProgressWebView)WebScreenshotActivity.this.findCachedView(R.id.webView)).capturePicture();
                int width = snapShot.getWidth();
                int height = snapShot.getHeight();
                // Sized to the whole page at 4 bytes per pixel, e.g. 1080×20000 needs about 86 MB.
                // A page still loading has a zero width or height, which createBitmap refuses.
                if (width == 0 || height == 0) {
                    WebScreenshotActivity.this.hideLoading();
                    ToastUtils.showShort("网页尚未加载完成，请稍后再试");
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                snapShot.draw(canvas);

                // A null path means saving failed, so the loading view is hidden and nothing is
                // opened.
                String path = ImageUtils.savePng(WebScreenshotActivity.this.mContext, bitmap);
                if (path == null) {
                    WebScreenshotActivity.this.hideLoading();
                    ToastUtils.showShort("图片保存失败！");
                    return;
                }
                String name = path.substring(path.lastIndexOf("/") + 1);
                ArrayList beanList = new ArrayList();
                MediaModel bean = new MediaModel();
                bean.setPath(path);
                bean.setName(name);
                beanList.add(bean);
                // The saved image goes in as a one-element list under "MODEL_LIST", with "TYPE" 1
                // and "AUTO_PLAY" 0.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(WebScreenshotActivity.this, TPActivity.class, new kotlin.Pair[]{TuplesKt.to("MODEL_LIST", beanList), TuplesKt.to("TYPE", 1), TuplesKt.to("AUTO_PLAY", 0)});
                WebScreenshotActivity.this.hideLoading();
            }
        });
    }

    /**
     * Same id-to-view cache as in WebInputActivity. A missing view is stored as null and looked up
     * again on the next call.
     */
    public View findCachedView(int id) {
        if (this.cache == null) {
            this.cache = new HashMap();
        }

        View view = (View)this.cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.cache.put(id, view);
        }

        return view;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout)this.findCachedView(R.id.topBar)).setTitle("网页截图");
        ((QMUITopBarLayout)this.findCachedView(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                WebScreenshotActivity.this.finish();
            }
        });
        String url = this.getIntent().getStringExtra("url");
        boolean isEmpty;
        // A null or empty url finishes the screen before any view is set up.
        if (url != null && url.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        if (isEmpty) {
            this.finish();
        } else {
            ((ProgressWebView)this.findCachedView(R.id.webView)).loadUrl(url);
            ((QMUITopBarLayout)this.findCachedView(R.id.topBar)).addRightImageButton(R.mipmap.ic_tp, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Capturing here requires App.getContext().isConnected(); without a
                    // connection, only the connect flow starts.
                    if (!App.getContext().isConnected()) {
                        ToastUtils.showShort("请先连接设备");
                        WebScreenshotActivity.this.startConnect();
                    } else {
                        WebScreenshotActivity.this.capturePage();
                    }

                }
            });
            this.maybeShowAds((FrameLayout)this.findCachedView(R.id.bannerView), (FrameLayout)this.findCachedView(R.id.bannerView2));
        }
    }

    @Override
    public void onSaveClicked() {
        capturePage();
    }

    @Override
    protected void handleBackPressed() {
        // The default back handling runs only when the web view's onBack() returns false.
        if (!((ProgressWebView)this.findCachedView(R.id.webView)).onBack()) {
            super.handleBackPressed();
        }

    }


}
