/*
 * Connects FeedbackActivity's fields to its layout views by id and routes clicks on the submit
 * button to onViewClick. Each lookup throws an exception naming the field or method when its view
 * is missing.
 */
package com.elnodor.twelve.pfour.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnodor.twelve.pfour.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity_ViewBinding implements Unbinder {

    /**
     * Kept so unbind can detach the click listener set here.
     */
    private View submitButton;

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View view) {
       target.topbar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
       target.etContent = Utils.findRequiredViewAsType(view, R.id.etContent, "field 'etContent'", EditText.class);
       target.bannerView = Utils.findRequiredViewAsType(view, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
       submitButton = Utils.findRequiredView(view, R.id.btnSubmit, "method 'onViewClick'");
       // The debouncing listener drops clicks that arrive right after one it has passed on, so a
       // double tap submits once.
       submitButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing the listener drops its hold on the activity.
        submitButton.setOnClickListener(null);
        submitButton = null;
    }
}
