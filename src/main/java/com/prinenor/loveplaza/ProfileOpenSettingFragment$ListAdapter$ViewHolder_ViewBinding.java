/*
 * ButterKnife.bind in ViewHolder's constructor runs this once for each newly inflated row. The
 * holder then rides in the row's tag, so recycled rows reuse these two references without
 * searching the view tree again.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * Binds a row's headline and value TextViews by id. unbind clears them and may run only once.
 */
public class ProfileOpenSettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileOpenSettingFragment.ListAdapter.ViewHolder target;

  public ProfileOpenSettingFragment$ListAdapter$ViewHolder_ViewBinding(ProfileOpenSettingFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Either lookup fails at bind time if the row layout lacks the id. A holder never holds only
    // one of the two views.
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileOpenSettingFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
