/*
 * Binds BillingActivity's views. The constructor fills pointText and itemList from the layout and
 * routes btnClose clicks to clickBtnClose, keeping that button so unbind can detach its listener
 * and clear the fields. Each lookup throws if a required view is missing or has the wrong type.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BillingActivity_ViewBinding implements Unbinder {
  private BillingActivity target;

  private View btnCloseView;

  public BillingActivity_ViewBinding(final BillingActivity target, View source) {
    this.target = target;

    View view;
    target.pointText = Utils.findRequiredViewAsType(source, R.id.pointText, "field 'pointText'", TextView.class);
    target.itemList = Utils.findRequiredViewAsType(source, R.id.itemList, "field 'itemList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    btnCloseView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the first one has been
    // handled, so a double tap calls clickBtnClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    BillingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointText = null;
    target.itemList = null;

    // Detaching the listener drops the anonymous listener's reference to the activity.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
