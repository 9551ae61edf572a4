/*
 * Connects MyProfileFragment to its inflated layout. The constructor finds each view by id,
 * assigns it to the fragment's field, reads the profileParamTitles string array, and sets click
 * listeners on btnMovie and btnProfile that call clickBtnMovie and clickBtnProfile. unbind
 * reverses this by nulling the fields and removing both listeners, and it may run only once.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyProfileFragment_ViewBinding implements Unbinder {
  private MyProfileFragment target;

  /**
   * Kept so unbind can remove the click listener. btnProfile has no field in the fragment, so
   * btnProfileView is its only handle.
   */
  private View btnMovieView;

  private View btnProfileView;

  public MyProfileFragment_ViewBinding(final MyProfileFragment target, View source) {
    this.target = target;

    View view;
    target.pointText = Utils.findRequiredViewAsType(source, R.id.pointText, "field 'pointText'", TextView.class);
    target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnailImage, "field 'thumbnailImage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnMovie, "field 'btnMovie' and method 'clickBtnMovie'");
    target.btnMovie = Utils.castView(view, R.id.btnMovie, "field 'btnMovie'", TextView.class);
    btnMovieView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run again, so a
    // quick double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnMovie();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnProfile, "method 'clickBtnProfile'");
    btnProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnProfile();
      }
    });
    // The array is read once, at bind time, from the layout's context resources.
    target.profileParamTitles = source.getContext().getResources().getStringArray(R.array.profileParamTitles);
  }

  @Override
  public void unbind() {
    MyProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointText = null;
    target.thumbnailImage = null;
    target.progressBar = null;
    target.address = null;
    target.nickName = null;
    target.listView = null;
    target.selfIntroduction = null;
    target.btnMovie = null;

    // Removing the listeners stops the views from keeping a reference to the fragment once its
    // view is destroyed.
    btnMovieView.setOnClickListener(null);
    btnMovieView = null;
    btnProfileView.setOnClickListener(null);
    btnProfileView = null;
  }
}
