/*
 * Shows one article's HTML in a web view under a top bar with a back button and a banner slot.
 * init picks the source from the intent's "type" extra: 1 takes the content from a DataModel, and
 * 2 reads it from the file named by the "filePath" extra. Any other value loads nothing.
 * loadContent rewrites the HTML on a worker thread and posts the result back to the web view.
 * start2 builds the launching intent with the model and type extras.
 */
package com.elnodor.twelve.pfour.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.elnodor.twelve.pfour.entity.ArticleModel;
import com.elnodor.twelve.pfour.entity.DataModel;
import com.elnodor.twelve.pfour.util.ColorUtils;
import com.elnodor.twelve.pfour.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleDetailActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    ProgressWebView webView;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;
    private int contentType;

    /**
     * Parses with Jsoup off the main thread so large content does not block the UI. The loading
     * indicator shown first is hidden on both the success and the failure path, each time by
     * posting to the top bar's thread.
     */
    private void loadContent(String content) {
        showLoading("加载中...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    final Document parse = Jsoup.parse(content);
                    Elements img = parse.getElementsByTag("img");
                    for (Element e : img) {
                        // Dropping inline style and setting width 100% with auto height makes each
                        // image fit the view's width while keeping its aspect ratio.
                        e.removeAttr("style");
                        e.attr("width", "100%").attr("height", "auto");
                    }
                    Elements link = parse.getElementsByTag("a");
                    for (Element li : link) {
                        // With href removed the anchors no longer navigate, so taps stay on this
                        // page.
                        li.removeAttr("href");
                    }
                    final String s = parse.toString();
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // With a null base URL, relative links and image paths in the content
                            // have no base to resolve against.
                            webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    topBar.post(() -> hideLoading());
                }
            }
        }.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_ui;
    }

    @Override
    protected void init() {
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        contentType = getIntent().getIntExtra("type", 0);
        String content;
        switch (contentType){
            case 1:
               DataModel model = (DataModel) getIntent().getSerializableExtra("model");
                topBar.setTitle(model.getTitle());
               content = model.getContent();
               loadContent(content);
                break;
            case 2:
                ArticleModel articleModel = (ArticleModel) getIntent().getSerializableExtra("model");
                topBar.setTitle(articleModel.title);
                String path = getIntent().getStringExtra("filePath");
                    content = ColorUtils.readFile(path);
                loadContent(content);
                break;
        }

        maybeShowAds(bannerView, findViewById(R.id.bannerView2));
    }

    private void onBackClick(View v) {
        finish();
    }

    public static void start2(Context context, DataModel model, int type) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
