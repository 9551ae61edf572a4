package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import s0.c_2;

/**
 * Binds the six row views of a ViewHolder. unbind clears them again.
 */
public class CrossingLogFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CrossingLogFragment.ListAdapter.ViewHolder target;

  public CrossingLogFragment$ListAdapter$ViewHolder_ViewBinding(
      CrossingLogFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.thumbnail = c_2.c(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = c_2.c(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = c_2.c(source, R.id.userName, "field 'userName'", TextView.class);
    target.listPin = c_2.c(source, R.id.listPin, "field 'listPin'", ImageView.class);
    target.distance = c_2.c(source, R.id.distance, "field 'distance'", TextView.class);
    target.selfIntroduction = c_2.c(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    CrossingLogFragment.ListAdapter.ViewHolder target = this.target;
    // unbind works once. A second call throws because target is already null.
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
