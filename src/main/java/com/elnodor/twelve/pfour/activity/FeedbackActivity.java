/*
 * Feedback screen with a top bar, a back button, a text field and a submit button. Submitting
 * shows a success tip anchored to the text field, clears the field and closes the screen.
 */
package com.elnodor.twelve.pfour.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity extends AdActivity {


    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        topbar.setTitle("问题反馈");
        topbar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v){
        finish();
    }

    @OnClick({R.id.btnSubmit})
    public void onViewClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            showTip(etContent,"提交成功");
            etContent.setText("");
            finish();
        }
    }
}
