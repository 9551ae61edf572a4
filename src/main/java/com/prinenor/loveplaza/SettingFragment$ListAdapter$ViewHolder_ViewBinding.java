/*
 * Fills the six view fields of a settings-row ViewHolder from its inflated row and clears them
 * again on unbind. Each lookup fails with an error if its id is missing or the view has another
 * type. unbind works only once, because it nulls the target first and a second call throws
 * IllegalStateException.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingFragment.ListAdapter.ViewHolder target;

  public SettingFragment$ListAdapter$ViewHolder_ViewBinding(SettingFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used only in the error message raised when this lookup fails.
    target.menuListItem = Utils.findRequiredViewAsType(source, R.id.menuListItem, "field 'menuListItem'", LinearLayout.class);
    target.textBar = Utils.findRequiredViewAsType(source, R.id.textBar, "field 'textBar'", TextView.class);
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
    target.menuArrow = Utils.findRequiredViewAsType(source, R.id.menuArrow, "field 'menuArrow'", TextView.class);
    target.separator = Utils.findRequiredViewAsType(source, R.id.separator, "field 'separator'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListItem = null;
    target.textBar = null;
    target.menuListHeadline = null;
    target.menuListValue = null;
    target.menuArrow = null;
    target.separator = null;
  }
}
