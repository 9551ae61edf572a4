/*
 * Binds FavoriteFragment's views, resources and handlers. The constructor finds each required view
 * by id, stores fields on the fragment, and routes list taps, long presses and button clicks to
 * the fragment's methods. It also resolves the tab colors and drawables from the view's context.
 * The views that received listeners are kept here so unbind can detach them.
 */
package com.prinenor.loveplaza;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  /**
   * These five view references exist only so unbind can remove the listeners set on them.
   */
  private View listViewView;

  private View btnTabVisitView;

  private View btnTabCrossingView;

  private View btnReloadView;

  private View btnSettingView;

  public FavoriteFragment_ViewBinding(final FavoriteFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView', method 'clickList', and method 'longClickList'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on. The clicked view and row id are dropped.
        target.clickList(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The fragment's return value decides whether the long press is consumed.
        return target.longClickList(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabVisit, "field 'btnTabVisit' and method 'clickTab'");
    target.btnTabVisit = Utils.castView(view, R.id.btnTabVisit, "field 'btnTabVisit'", TextView.class);
    btnTabVisitView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so one quick double tap does
    // not commit two fragment transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    // The favorites tab gets a field but no listener, so clicking it does nothing.
    target.btnTabFavorite = Utils.findRequiredViewAsType(source, R.id.btnTabFavorite, "field 'btnTabFavorite'", TextView.class);
    // The crossing tab gets a listener but no field.
    view = Utils.findRequiredView(source, R.id.btnTabCrossing, "method 'clickTab'");
    btnTabCrossingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSetting();
      }
    });
    // Colors and drawables are resolved once at bind time from the view's context.
    Context context = source.getContext();
    target.tabSelectedColor = ContextCompat.getColor(context, R.color.TabSelected);
    target.tabNonSelectColor = ContextCompat.getColor(context, R.color.TabNonSelect);
    target.tabSelected = ContextCompat.getDrawable(context, R.drawable.tab_selected);
    target.tabNonSelect = ContextCompat.getDrawable(context, R.drawable.tab_nonselect);
  }

  @Override
  public void unbind() {
    FavoriteFragment target = this.target;
    // A second unbind fails here, because target was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the three view fields are cleared. The color and drawable fields keep their values.
    target.listView = null;
    target.btnTabVisit = null;
    target.btnTabFavorite = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    ((AdapterView<?>) listViewView).setOnItemLongClickListener(null);
    listViewView = null;
    btnTabVisitView.setOnClickListener(null);
    btnTabVisitView = null;
    btnTabCrossingView.setOnClickListener(null);
    btnTabCrossingView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
