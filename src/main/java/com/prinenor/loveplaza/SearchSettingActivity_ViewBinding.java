/*
 * Binds SearchSettingActivity to its layout. It fills the listView and searchBadge fields and
 * routes list item clicks to clickListItem with the row position. The search and back buttons go
 * to their click methods through debouncing listeners. Nine string arrays are loaded from
 * resources into the activity's fields. unbind reverses the view and listener bindings.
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

public class SearchSettingActivity_ViewBinding implements Unbinder {
  private SearchSettingActivity target;

  private View viewListView;

  private View viewBtnSearch;

  private View viewBtnBack;

  public SearchSettingActivity_ViewBinding(final SearchSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });
    target.searchBadge = Utils.findRequiredViewAsType(source, R.id.searchBadge, "field 'searchBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'clickBtnSearch'");
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBack();
      }
    });
    // The arrays are resolved through the source view's context, so they follow that context's
    // current configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.searchOrderArray = res.getStringArray(R.array.searchOrder);
    target.searchSexArray = res.getStringArray(R.array.searchSex);
    target.searchAreaArray = res.getStringArray(R.array.searchArea);
    target.searchParam1Array = res.getStringArray(R.array.searchProfileParams1);
    target.searchParam2Array = res.getStringArray(R.array.searchProfileParams2);
    target.searchParam3Array = res.getStringArray(R.array.searchProfileParams3);
    target.searchParam4Array = res.getStringArray(R.array.searchProfileParams4);
    target.searchParam5Array = res.getStringArray(R.array.searchProfileParams5);
    target.searchAttachmentArray = res.getStringArray(R.array.searchAttachment);
  }

  @Override
  public void unbind() {
    SearchSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The string arrays are left in place; only views and listeners are cleared.
    target.listView = null;
    target.searchBadge = null;

    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    viewListView = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
