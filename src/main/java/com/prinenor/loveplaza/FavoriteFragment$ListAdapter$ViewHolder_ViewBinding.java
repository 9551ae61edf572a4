/*
 * Connects one favorites list row to its FavoriteFragment.ListAdapter.ViewHolder. The constructor
 * finds five required child views of the row by id and stores each in the matching holder field.
 * unbind clears those fields. It can run only once, because it nulls target before clearing
 * anything.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FavoriteFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FavoriteFragment.ListAdapter.ViewHolder target;

  public FavoriteFragment$ListAdapter$ViewHolder_ViewBinding(FavoriteFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name in each lookup goes into the exception message if the view is missing
    // or has the wrong type.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.listPin = Utils.findRequiredViewAsType(source, R.id.listPin, "field 'listPin'", ImageView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    FavoriteFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.listPin = null;
    target.selfIntroduction = null;
  }
}
