/*
 * Connects ProfileOpenSettingFragment's layout to the fragment. List row clicks reach
 * clickListItem with the row position. Taps on btnRegist reach clickBtnRegist through
 * ButterKnife's DebouncingOnClickListener, which ignores further clicks until the main looper has
 * run again. Both views are kept so unbind can remove their listeners after clearing the
 * fragment's fields.
 */
package com.prinenor.loveplaza;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ProfileOpenSettingFragment's list and register button to their handlers, and loads its two
 * string arrays at bind time. unbind clears the views and listeners, not the arrays.
 */
public class ProfileOpenSettingFragment_ViewBinding implements Unbinder {
  private ProfileOpenSettingFragment target;

  private View viewListView;
  private View viewBtnRegist;

  public ProfileOpenSettingFragment_ViewBinding(final ProfileOpenSettingFragment target, View source) {
    this.target = target;

    View view;
    // Looked up once as a plain View, so one reference serves both the typed field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
    target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", TextView.class);
    viewBtnRegist = view;
    // The debounce guard keeps one quick double tap from starting two register calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnRegist();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Filled during ButterKnife.bind in onCreateView, so both arrays exist before the adapter
    // first indexes into them.
    target.profileOpenCds = res.getStringArray(R.array.profileOpenCds);
    target.selectOnOff = res.getStringArray(R.array.selectOnOff);
  }

  @Override
  public void unbind() {
    ProfileOpenSettingFragment target = this.target;
    // A repeated unbind throws instead of clearing everything a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.btnRegist = null;

    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    viewListView = null;
    viewBtnRegist.setOnClickListener(null);
    viewBtnRegist = null;
  }
}
