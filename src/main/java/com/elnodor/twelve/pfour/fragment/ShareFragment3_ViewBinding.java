/*
 * Looks up the two lists and the more link in the inflated layout and stores them in the
 * fragment's fields. Each lookup fails at bind time if its id is missing or has another type.
 */
package com.elnodor.twelve.pfour.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnodor.twelve.pfour.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

public class ShareFragment3_ViewBinding implements Unbinder {
  public ShareFragment3_ViewBinding(ShareFragment3 target, View source) {
    target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
    target.more1 = Utils.findRequiredViewAsType(source, R.id.more1, "field 'more1'", QMUIAlphaTextView.class);
    target.list2 = Utils.findRequiredViewAsType(source, R.id.list2, "field 'list2'", RecyclerView.class);
  }

  /**
   * Nothing to release here: no listeners were attached, and the fragment's fields stay set.
   */
  @Override
  public void unbind() {
  }
}
