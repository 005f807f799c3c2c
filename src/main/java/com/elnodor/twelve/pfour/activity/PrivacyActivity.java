/*
 * Shows the privacy policy or the user agreement in a WebView, chosen by the "type" extra. Type 0
 * asks the server for the policy text and falls back to a bundled asset on an error or an unusable
 * reply. Any other type loads the agreement asset directly. After each page finishes loading, the
 * WebViewClient calls script functions in the page to insert the company and app names. For one
 * build channel it also inserts a notice.
 */
package com.elnodor.twelve.pfour.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.base.ActivityContext;
import com.elnodor.twelve.pfour.entity.PolicyModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class PrivacyActivity extends ActivityContext {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * 0 selects the privacy policy; any other value selects the user agreement.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.privacy_ui;
    }

    @Override
    protected void init() {
        // A missing extra reads as 0, so the privacy policy is shown.
        final int type = getIntent().getIntExtra("type", 0);
        // Script must be on for the evaluateJavascript calls in onPageFinished to run the page's
        // functions.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs for every page that finishes, whether it came from the asset or from
                // server content.
                super.onPageFinished(view, url);
                //公司
                String nameJs = "setCompany('" + getString(R.string.companyname) + "')";
                webView.evaluateJavascript(nameJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                //应用
                String appJs = "textModify('" + getString(R.string.app_name) + "')";
                webView.evaluateJavascript(appJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                // The notice is injected only when the channel string resource matches this one
                // value.
                if ("vivo".equals(getString(R.string.channel))) {
                    String content = "为向您提供更便携、更准确的信息展示、搜索及推送服务，我们会根据您的设备信息和您的浏览使用信息，提取您的偏好特征，并基于特征标签产出间接人群画像，用于展示、推送信息和可能的商业广告。" +
                            "穿山甲有可能会启用定向推送向用户推送广告，用户可以在我的-个性化推荐-关闭个性化推荐。";
                    String noticeJs = "setNotice('" + content + "')";
                    webView.evaluateJavascript(noticeJs, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPrivacyPolicy();
        } else {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }

    private void loadPrivacyPolicy() {
        showLoading("加载中...");
        // A form post to a relative path, carrying the package name as "umengid".
        RxHttpFormParam request = RxHttp.postForm("api/getPolicy");
        request.add("umengid",
                "com.elnodor.twelve.pfour");
        // RxLife.toMain delivers the callbacks on the main thread and binds them to this activity,
        // which lets them touch the WebView.
        request.asClass(PolicyModel.class).to(RxLife.toMain(this)).subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<PolicyModel>() {
            @Override
            public void onError(Throwable e) {
                hideLoading();
                webView.loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onNext(PolicyModel model) {
                hideLoading();
                // Server content is used only when code is 200, obj is non-null and privContent is
                // non-empty. Every other reply shows the bundled asset.
                if (model.code == 200 && model.obj != null && !TextUtils.isEmpty(model.obj.privContent)) {
                    // fromHtml plus toString parses the markup and decodes entities. For example,
                    // "&lt;p&gt;hi&lt;/p&gt;" becomes "<p>hi</p>", which is then loaded as HTML.
                    String result = Html.fromHtml(model.obj.privContent).toString();
                    webView.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
                } else {
                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }
}
