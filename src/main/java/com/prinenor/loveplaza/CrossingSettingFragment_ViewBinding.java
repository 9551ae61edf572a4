/*
 * Connects CrossingSettingFragment to its layout and string resources. The constructor binds the
 * list, caption and register button. It routes item clicks to clickListItem with both the row view
 * and its position, and button clicks to clickBtnRegist. It then copies nine string arrays from
 * resources into the fragment. unbind clears the three view fields and detaches both listeners.
 */
package com.prinenor.loveplaza;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CrossingSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind so a repeated call is detected.
   */
  private CrossingSettingFragment target;

  /**
   * Kept so unbind can remove the listeners from these two views.
   */
  private View listViewRef;
  private View btnRegistView;

  public CrossingSettingFragment_ViewBinding(CrossingSettingFragment target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field and method if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Unlike the crossing log binding, this one passes the clicked row view as well as its
        // position.
        target.clickListItem(itemView, position);
      }
    });
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
    target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", TextView.class);
    btnRegistView = view;
    // A debouncing listener, so a second tap that comes before clicks are re-enabled does not call
    // clickBtnRegist again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnRegist();
      }
    });

    // The string arrays are read from the layout's resources, once per binding.
    Resources res = source.getContext().getResources();
    target.crossingArea = res.getStringArray(R.array.crossingArea);
    target.searchSex = res.getStringArray(R.array.searchSex);
    target.searchParam1 = res.getStringArray(R.array.searchProfileParams1);
    target.searchParam2 = res.getStringArray(R.array.searchProfileParams2);
    target.searchParam3 = res.getStringArray(R.array.searchProfileParams3);
    target.searchParam4 = res.getStringArray(R.array.searchProfileParams4);
    target.searchParam5 = res.getStringArray(R.array.searchProfileParams5);
    target.selectOnOff = res.getStringArray(R.array.selectOnOff);
    target.searchAttachment = res.getStringArray(R.array.searchAttachment);
  }

  @Override
  public void unbind() {
    CrossingSettingFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The string array fields are not cleared and keep their contents after unbind.
    target.listView = null;
    target.caption = null;
    target.btnRegist = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
    btnRegistView.setOnClickListener(null);
    btnRegistView = null;
  }
}
