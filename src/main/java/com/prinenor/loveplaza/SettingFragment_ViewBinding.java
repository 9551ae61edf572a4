/*
 * Binds SettingFragment to its inflated view. The constructor looks up listView, sends every item
 * click to clickListItem with the tapped position, and copies the crossingFlags and openLocations
 * string arrays from resources. unbind clears the list field and removes the click listener; a
 * second call throws IllegalStateException.
 */
package com.prinenor.loveplaza;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View listViewRoot;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    // The view is kept here so unbind can still remove the click listener after target.listView
    // has been cleared.
    listViewRoot = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // The arrays are read once at bind time from the source view's resources.
    target.crossingFlags = res.getStringArray(R.array.crossingFlags);
    target.openLocations = res.getStringArray(R.array.openLocations);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) listViewRoot).setOnItemClickListener(null);
    listViewRoot = null;
  }
}
