/*
 * Connects a SearchListFragment to its layout. It stores the list, the map tab and its divider on
 * the fragment, and routes item taps, the reload and settings buttons and the three tab buttons to
 * the fragment's handlers. All three tabs share clickTab, which receives the clicked view and
 * switches on its id. Views with a listener are held here so unbind can detach each one. unbind
 * clears the target first and throws IllegalStateException if the bindings were already cleared.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchListFragment_ViewBinding implements Unbinder {
  private SearchListFragment target;

  private View searchListView;

  private View btnTabMapView;

  private View btnReloadView;

  private View btnSettingView;

  private View btnTabThumbnailView;

  private View btnTabSearchView;

  public SearchListFragment_ViewBinding(final SearchListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.searchList, "field 'searchList' and method 'clickSearchList'");
    target.searchList = Utils.castView(view, R.id.searchList, "field 'searchList'", ListView.class);
    // The item listener passes only the position, which clickSearchList uses as an index into the
    // shared result list.
    searchListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickSearchList(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabMap, "field 'btnTabMap' and method 'clickTab'");
    target.btnTabMap = Utils.castView(view, R.id.btnTabMap, "field 'btnTabMap'", TextView.class);
    btnTabMapView = view;
    // btnTabMap is both a field and a click source, so it gets the cast to TextView and a
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
    // The divider is a field only, with no handler, so no reference to it is kept for unbind.
    target.tabMapDivider = Utils.findRequiredView(source, R.id.tabMapDivider, "field 'tabMapDivider'");
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSetting();
      }
    });
    // The thumbnail and search tabs have no field on the fragment; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.btnTabThumbnail, "method 'clickTab'");
    btnTabThumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabSearch, "method 'clickTab'");
    btnTabSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are the three fields the constructor set; the tab, reload and settings buttons were
    // never stored on the fragment.
    target.searchList = null;
    target.btnTabMap = null;
    target.tabMapDivider = null;

    ((AdapterView<?>) searchListView).setOnItemClickListener(null);
    searchListView = null;
    btnTabMapView.setOnClickListener(null);
    btnTabMapView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    btnTabThumbnailView.setOnClickListener(null);
    btnTabThumbnailView = null;
    btnTabSearchView.setOnClickListener(null);
    btnTabSearchView = null;
  }
}
