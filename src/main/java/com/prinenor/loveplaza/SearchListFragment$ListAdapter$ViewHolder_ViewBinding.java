/*
 * Binds the five display views of one search-list row into a ViewHolder. Each view is found under
 * source by id and checked against its expected widget type in one call, which fails if the view
 * is missing or of another type. No listeners are set, so unbind only nulls the holder's fields,
 * and it throws if called a second time.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchListFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchListFragment.ListAdapter.ViewHolder target;

  public SearchListFragment$ListAdapter$ViewHolder_ViewBinding(
      SearchListFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType does in one call the lookup and the cast that the fragment bindings
    // do in two.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchListFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.distance = null;
    target.selfIntroduction = null;
  }
}
