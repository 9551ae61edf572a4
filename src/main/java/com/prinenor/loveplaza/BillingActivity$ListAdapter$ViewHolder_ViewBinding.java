/*
 * Connects one billing list row's layout to its ViewHolder. The constructor finds the buy button,
 * title and price views under the given row view and stores them in the holder's fields. unbind
 * later clears those fields, so the holder stops referencing the row.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class BillingActivity$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillingActivity.ListAdapter.ViewHolder target;

  public BillingActivity$ListAdapter$ViewHolder_ViewBinding(BillingActivity.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'btnBuy'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
  }

  @Override
  public void unbind() {
    BillingActivity.ListAdapter.ViewHolder target = this.target;
    // Unbinding twice is an error: the first call nulls target, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBuy = null;
    target.title = null;
    target.price = null;
  }
}
