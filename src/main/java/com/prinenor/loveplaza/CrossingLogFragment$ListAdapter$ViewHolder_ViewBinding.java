/*
 * Connects the row holder used by the crossing log list to the row's six views, and releases them
 * again. The constructor looks up each view by id and checks its type, then stores it in the
 * matching holder field. unbind clears those fields and can run only once. ButterKnife.bind in the
 * holder's constructor finds this class by the holder's binary name plus the _ViewBinding suffix.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class CrossingLogFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled in. It is set to null by unbind, which lets a second unbind be detected.
   */
  private CrossingLogFragment.ListAdapter.ViewHolder target;

  public CrossingLogFragment$ListAdapter$ViewHolder_ViewBinding(
      CrossingLogFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws an exception naming the field if the row layout has no view with this id, or if the
    // view has another type.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.listPin = Utils.findRequiredViewAsType(source, R.id.listPin, "field 'listPin'", ImageView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    CrossingLogFragment.ListAdapter.ViewHolder target = this.target;
    // Calling unbind a second time fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.listPin = null;
    target.distance = null;
    target.selfIntroduction = null;
  }
}
