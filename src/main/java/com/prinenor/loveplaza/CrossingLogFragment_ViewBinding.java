/*
 * Connects CrossingLogFragment to its layout and resources. The constructor finds each required
 * view and stores it in the fragment's fields. It routes list item clicks to clickList, and clicks
 * on the tab, reload and setting buttons to their handlers. It then loads the tab colors and
 * drawables. unbind clears the view fields and removes every listener it attached.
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

public class CrossingLogFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second call can be detected.
   */
  private CrossingLogFragment target;

  /**
   * Views that carry listeners are kept here because the fragment has no fields for the favorite,
   * reload and setting buttons, and unbind still needs them to remove the listeners.
   */
  private View listViewRef;
  private View btnTabVisitView;
  private View btnTabFavoriteView;
  private View btnReloadView;
  private View btnSettingView;

  public CrossingLogFragment_ViewBinding(CrossingLogFragment target, View source) {
    this.target = target;

    View view;
    // Throws an exception if the layout lacks this id. The description string names the field and
    // method in the error message.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickList'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position reaches the fragment; the row view and id are dropped.
        target.clickList(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabVisit, "field 'btnTabVisit' and method 'clickTab'");
    target.btnTabVisit = Utils.castView(view, R.id.btnTabVisit, "field 'btnTabVisit'", TextView.class);
    btnTabVisitView = view;
    // ButterKnife's debouncing listener ignores a further click that comes before the main thread
    // re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTab(clicked);
      }
    });
    // The crossing tab is bound only as a field for styling and gets no click listener.
    target.btnTabCrossing = Utils.findRequiredViewAsType(source, R.id.btnTabCrossing, "field 'btnTabCrossing'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnTabFavorite, "method 'clickTab'");
    btnTabFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTab(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnSetting();
      }
    });

    // Colors and drawables come from the layout's context through ContextCompat.
    Context context = source.getContext();
    target.tabSelectedColor = ContextCompat.getColor(context, R.color.TabSelected);
    target.tabNonSelectColor = ContextCompat.getColor(context, R.color.TabNonSelect);
    target.tabSelected = ContextCompat.getDrawable(context, R.drawable.tab_selected);
    target.tabNonSelect = ContextCompat.getDrawable(context, R.drawable.tab_nonselect);
  }

  @Override
  public void unbind() {
    CrossingLogFragment target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields that hold views are nulled. The color and drawable fields keep their values.
    target.listView = null;
    target.btnTabVisit = null;
    target.btnTabCrossing = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
    btnTabVisitView.setOnClickListener(null);
    btnTabVisitView = null;
    btnTabFavoriteView.setOnClickListener(null);
    btnTabFavoriteView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
