/*
 * Binds and releases the two text views of a search-setting list row holder. The constructor looks
 * up both required views inside the row view and stores the holder as target. unbind clears those
 * references once. A second call throws IllegalStateException because target is already null.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchSettingActivity$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchSettingActivity.ListAdapter.ViewHolder target;

    public SearchSettingActivity$ListAdapter$ViewHolder_ViewBinding(SearchSettingActivity.ListAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.menuListHeadline = Utils.findRequiredViewAsType(view, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
        viewHolder.menuListValue = Utils.findRequiredViewAsType(view, R.id.menuListValue, "field 'menuListValue'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        SearchSettingActivity.ListAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder != null) {
            // Nulling target before the fields makes any later unbind call reach the exception
            // below instead of clearing twice.
            this.target = null;
            viewHolder.menuListHeadline = null;
            viewHolder.menuListValue = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
