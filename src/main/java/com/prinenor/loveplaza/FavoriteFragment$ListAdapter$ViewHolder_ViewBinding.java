package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import s0.c_2;

/**
 * Fills a row's ViewHolder fields from its row view.
 */
public class FavoriteFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FavoriteFragment.ListAdapter.ViewHolder target;

  public FavoriteFragment$ListAdapter$ViewHolder_ViewBinding(FavoriteFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbnail = c_2.c(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = c_2.c(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = c_2.c(source, R.id.userName, "field 'userName'", TextView.class);
    target.listPin = c_2.c(source, R.id.listPin, "field 'listPin'", ImageView.class);
    target.selfIntroduction = c_2.c(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    FavoriteFragment.ListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the holder no longer points at the row's views.
    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.listPin = null;
    target.selfIntroduction = null;
  }
}
