/*
 * Binds SearchMapFragment to its inflated layout. The constructor looks up required views by id,
 * fills the fragment's three view fields and attaches debouncing click listeners that call the
 * fragment's click methods. Each clickable view is also kept here so that unbind can detach its
 * listener. SearchMapFragment stores this object from ButterKnife.bind and calls unbind from
 * onDestroyView.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchMapFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SearchMapFragment target;

  private View viewBtnCurrentPosition;

  private View viewBtnLocationReload;

  private View viewBtnReload;

  private View viewBtnSetting;

  private View viewBtnTabList;

  private View viewBtnTabThumbnail;

  private View viewBtnTabSearch;

  /**
   * Utils.findRequiredView throws if an id is missing from the layout; the quoted text names the
   * field or method in that error.
   */
  public SearchMapFragment_ViewBinding(final SearchMapFragment target, View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCurrentPosition, "field 'btnCurrentPosition' and method 'clickBtnCurrentPosition'");
    target.btnCurrentPosition = Utils.castView(view, R.id.btnCurrentPosition, "field 'btnCurrentPosition'", ImageView.class);
    viewBtnCurrentPosition = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a quick double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnCurrentPosition();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLocationReload, "field 'btnLocationReload' and method 'clickBtnLocationReload'");
    target.btnLocationReload = Utils.castView(view, R.id.btnLocationReload, "field 'btnLocationReload'", ImageView.class);
    viewBtnLocationReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnLocationReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    viewBtnReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSetting();
      }
    });
    // All three tab buttons call clickTab, which tells them apart by v.getId().
    view = Utils.findRequiredView(source, R.id.btnTabList, "method 'clickTab'");
    viewBtnTabList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabThumbnail, "method 'clickTab'");
    viewBtnTabThumbnail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabSearch, "method 'clickTab'");
    viewBtnTabSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
  }

  /**
   * Clears the fragment's view fields and detaches every click listener, so the destroyed view
   * hierarchy is no longer reachable from here.
   */
  @Override
  public void unbind() {
    SearchMapFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.btnCurrentPosition = null;
    target.btnLocationReload = null;

    viewBtnCurrentPosition.setOnClickListener(null);
    viewBtnCurrentPosition = null;
    viewBtnLocationReload.setOnClickListener(null);
    viewBtnLocationReload = null;
    viewBtnReload.setOnClickListener(null);
    viewBtnReload = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
    viewBtnTabList.setOnClickListener(null);
    viewBtnTabList = null;
    viewBtnTabThumbnail.setOnClickListener(null);
    viewBtnTabThumbnail = null;
    viewBtnTabSearch.setOnClickListener(null);
    viewBtnTabSearch = null;
  }
}
