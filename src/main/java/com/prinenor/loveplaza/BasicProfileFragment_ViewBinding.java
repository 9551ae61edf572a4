/*
 * Connects BasicProfileFragment to its inflated layout. It finds the list and two text buttons,
 * writes them into the fragment, and routes an item tap or a click to the matching handler. It
 * also reads the profileParamTitles string array from the source view's resources. The views are
 * kept here so unbind can remove their listeners after clearing the fragment's fields.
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
 * Binds BasicProfileFragment's list, terms link and register button to their handlers, and loads
 * the parameter titles at bind time. unbind clears the views and listeners, not the array.
 */
public class BasicProfileFragment_ViewBinding implements Unbinder {
  private BasicProfileFragment target;

  private View viewListView;
  private View viewBtnLink;
  private View viewBtnRegist;

  public BasicProfileFragment_ViewBinding(final BasicProfileFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the handler, so a missing id fails with both uses named
    // in the message.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    // castView throws with the field description if the view found is not a ListView.
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the tapped row's position reaches the fragment; the parent, row view and id are
        // dropped.
        target.clickListItem(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLink, "field 'btnLink' and method 'clickBtnLink'");
    target.btnLink = Utils.castView(view, R.id.btnLink, "field 'btnLink'", TextView.class);
    viewBtnLink = view;
    // Debouncing keeps a fast double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
    target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", TextView.class);
    viewBtnRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnRegist();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Read through the source view's context, so the array comes from the same resources as the
    // layout.
    target.profileParamTitles = res.getStringArray(R.array.profileParamTitles);
  }

  @Override
  public void unbind() {
    BasicProfileFragment target = this.target;
    // A second unbind fails here, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.btnLink = null;
    target.btnRegist = null;

    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    // The list's item listener was removed on the line above, before the reference is dropped.
    viewListView = null;
    viewBtnLink.setOnClickListener(null);
    viewBtnLink = null;
    viewBtnRegist.setOnClickListener(null);
    viewBtnRegist = null;
  }
}
