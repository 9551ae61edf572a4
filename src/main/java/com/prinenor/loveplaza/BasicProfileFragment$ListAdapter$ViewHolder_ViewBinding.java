/*
 * Looks up the four views of one profile list row by id and stores them in the ViewHolder's
 * fields, then clears those fields again on unbind. The constructor does all lookups up front, and
 * unbind may run only once per binding.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class BasicProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BasicProfileFragment.ListAdapter.ViewHolder target;

  public BasicProfileFragment$ListAdapter$ViewHolder_ViewBinding(
      BasicProfileFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks each view's type, and the quoted field name labels the
    // error it raises when a required id is absent from the row layout.
    target.menuListItem = Utils.findRequiredViewAsType(source, R.id.menuListItem, "field 'menuListItem'", LinearLayout.class);
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
    target.menuArrow = Utils.findRequiredViewAsType(source, R.id.menuArrow, "field 'menuArrow'", TextView.class);
  }

  @Override
  public void unbind() {
    BasicProfileFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListItem = null;
    target.menuListHeadline = null;
    target.menuListValue = null;
    target.menuArrow = null;
  }
}
