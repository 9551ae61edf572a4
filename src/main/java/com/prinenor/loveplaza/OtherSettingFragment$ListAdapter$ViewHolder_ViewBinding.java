/*
 * Binds the menuListHeadline and menuListValue TextViews of one settings row to its ViewHolder,
 * and clears them on unbind. Both ids must exist in the row layout, or the lookup throws. A second
 * unbind throws IllegalStateException because target is already null.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class OtherSettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OtherSettingFragment.ListAdapter.ViewHolder target;

  public OtherSettingFragment$ListAdapter$ViewHolder_ViewBinding(OtherSettingFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    OtherSettingFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
