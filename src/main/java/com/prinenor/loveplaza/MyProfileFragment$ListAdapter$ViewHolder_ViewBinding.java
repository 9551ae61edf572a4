/*
 * Attaches the profileTitle and profileValue TextViews of one profile list row to its ViewHolder,
 * and detaches them again. The constructor finds both in the row view. unbind nulls them and may
 * run only once: a second call throws IllegalStateException.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class MyProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyProfileFragment.ListAdapter.ViewHolder target;

  public MyProfileFragment$ListAdapter$ViewHolder_ViewBinding(MyProfileFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks this id.
    target.profileTitle = Utils.findRequiredViewAsType(source, R.id.profileTitle, "field 'profileTitle'", TextView.class);
    target.profileValue = Utils.findRequiredViewAsType(source, R.id.profileValue, "field 'profileValue'", TextView.class);
  }

  @Override
  public void unbind() {
    MyProfileFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileTitle = null;
    target.profileValue = null;
  }
}
