/*
 * Connects SettingFragment to its inflated layout. It looks up the top bar and the notice toggle
 * into the fragment's fields, and it attaches click listeners to four views that all forward to
 * viewClick. The four listener views are kept in this object so unbind can detach them later.
 */
package com.elnodor.twelve.pfour.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnodor.twelve.pfour.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment_ViewBinding implements Unbinder {
  private View noticeView;

  private View feedbackView;

  private View policyView;

  private View layoutPrivacyView;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    View view;
    // This lookup is required: a missing id fails at bind time, with this description in the
    // error, rather than leaving a null field. The same view serves both as a field and as a click
    // source.
    view = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
    target.qib_user_notice = Utils.castView(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
    noticeView = view;
    // The debouncing listener drops further clicks that arrive before the main thread has handled
    // the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
    layoutPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewClick(clickedView);
      }
    });
  }

  /**
   * Detaches all four listeners and drops the view references. The fields are null afterward, so
   * this must run at most once per binding.
   */
  @Override
  public void unbind() {
    noticeView.setOnClickListener(null);
    noticeView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    policyView.setOnClickListener(null);
    policyView = null;
    layoutPrivacyView.setOnClickListener(null);
    layoutPrivacyView = null;
  }
}
