package com.elnodor.twelve.pfour.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.TuplesKt;

import java.util.HashMap;

public final class WebInputActivity extends AdActivity {
    /**
     * Maps a view id to its view. It is created on first use by findCachedView.
     */
    private HashMap cache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_input;
    }

    /**
     * A missing view is stored as null, which reads as absent. That id is then looked up again on
     * every call.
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
                WebInputActivity.this.finish();
            }
        });
        ((TextView)this.findCachedView(R.id.goButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditText editText = (EditText)WebInputActivity.this.findCachedView(R.id.et_web);
                CharSequence url = editText.getText().toString();
                boolean isEmpty;
                // Only a length of 0 is rejected, so "  " passes and is sent as the URL.
                if (url.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }

                if (isEmpty) {
                    ToastUtils.showShort("请输入网址");
                } else {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(WebInputActivity.this, WebScreenshotActivity.class, new kotlin.Pair[]{TuplesKt.to("url", url)});
                }

            }
        });
        this.maybeShowAds((FrameLayout)this.findCachedView(R.id.bannerView), (FrameLayout)this.findCachedView(R.id.bannerView2));
    }

    public final void onWebInputBtnClick(View v) {
        StringBuilder builder;
        EditText editText;
        String suffix;
        String text;
        if (v.equals((QMUIAlphaImageButton)this.findCachedView(R.id.httpsButton))) {
            suffix = "https://";
            builder = new StringBuilder();
            builder.append(suffix);
            editText = (EditText)this.findCachedView(R.id.et_web);
            builder.append(editText.getText());
            suffix = builder.toString();
            ((EditText)this.findCachedView(R.id.et_web)).setText((CharSequence)suffix);
            ((EditText)this.findCachedView(R.id.et_web)).setSelection(suffix.length());
        } else if (v.equals((QMUIAlphaImageButton)this.findCachedView(R.id.httpButton))) {
            suffix = "http://";
            builder = new StringBuilder();
            builder.append(suffix);
            editText = (EditText)this.findCachedView(R.id.et_web);
            builder.append(editText.getText());
            suffix = builder.toString();
            ((EditText)this.findCachedView(R.id.et_web)).setText((CharSequence)suffix);
            ((EditText)this.findCachedView(R.id.et_web)).setSelection(suffix.length());
        } else if (v.equals((QMUIAlphaImageButton)this.findCachedView(R.id.wwwButton))) {
            builder = new StringBuilder();
            editText = (EditText)this.findCachedView(R.id.et_web);
            builder.append(editText.getText());
            builder.append("www.");
            text = builder.toString();
            ((EditText)this.findCachedView(R.id.et_web)).setText((CharSequence)text);
            ((EditText)this.findCachedView(R.id.et_web)).setSelection(text.length());
        } else if (v.equals((QMUIAlphaImageButton)this.findCachedView(R.id.comButton))) {
            builder = new StringBuilder();
            editText = (EditText)this.findCachedView(R.id.et_web);
            builder.append(editText.getText());
            builder.append(".com");
            text = builder.toString();
            ((EditText)this.findCachedView(R.id.et_web)).setText((CharSequence)text);
            ((EditText)this.findCachedView(R.id.et_web)).setSelection(text.length());
        }

    }
}
