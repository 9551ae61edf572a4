/*
 * Connects ProfileMenuFragment to its layout. The constructor finds R.id.listView, stores it in
 * the fragment, sends each row click's position to clickListItem, and fills profileOpenCds from
 * resources. unbind undoes the view work, and a second call throws.
 */
package com.prinenor.loveplaza;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * Binds ProfileMenuFragment's list to clickListItem and loads profileOpenCds at bind time. unbind
 * clears the list and its listener, not the array.
 */
public class ProfileMenuFragment_ViewBinding implements Unbinder {
  private ProfileMenuFragment target;

  private View viewListView;

  public ProfileMenuFragment_ViewBinding(final ProfileMenuFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the layout has no such id. The text names the field
    // and method in that failure.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    // Kept so that unbind can still remove the listener after target.listView has been set to
    // null.
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.profileOpenCds = res.getStringArray(R.array.profileOpenCds);
  }

  @Override
  public void unbind() {
    ProfileMenuFragment target = this.target;
    // A repeated unbind fails here instead of touching the fragment a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    viewListView = null;
  }
}
