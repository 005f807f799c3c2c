/*
 * Binds the three views of Tab2Frament's layout by id into its fields when constructed;
 * findRequiredViewAsType throws if a view is missing or of the wrong type. unbind is empty, so the
 * fields stay set afterwards.
 */
package com.elnodor.twelve.pfour.fragment;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.view.RecyclerCoverFlow;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class Tab2Frament_ViewBinding implements Unbinder {
  public Tab2Frament_ViewBinding(Tab2Frament target, View source) {
    target.tabSegment = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabSegment'", QMUITabSegment.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", QMUIViewPager.class);
    target.coverFlow = Utils.findRequiredViewAsType(source, R.id.vrclow, "field 'coverFlow'", RecyclerCoverFlow.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
