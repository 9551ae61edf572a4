/*
 * Binds a ViewHolder's profileTitle and profileValue fields to TextViews found under a source view
 * and sets both back to null on unbind. Unbind can run only once, because it clears the stored
 * target and a second call throws.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileFragment.ListAdapter.ViewHolder target;

  public ProfileFragment$ListAdapter$ViewHolder_ViewBinding(ProfileFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not a TextView, and the error text
    // names the field.
    target.profileTitle = Utils.findRequiredViewAsType(source, R.id.profileTitle, "field 'profileTitle'", TextView.class);
    target.profileValue = Utils.findRequiredViewAsType(source, R.id.profileValue, "field 'profileValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileTitle = null;
    target.profileValue = null;
  }
}
