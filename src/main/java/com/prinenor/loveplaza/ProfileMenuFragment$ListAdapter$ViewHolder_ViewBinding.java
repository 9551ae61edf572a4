/*
 * Fills the two TextView fields of a ProfileMenuFragment list-row holder from a row view and
 * clears them on unbind. No listeners are involved, so no views are kept here.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ProfileMenuFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {

    private ProfileMenuFragment.ListAdapter.ViewHolder target;

    public ProfileMenuFragment$ListAdapter$ViewHolder_ViewBinding(final ProfileMenuFragment.ListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Runs once per newly inflated row from the ViewHolder constructor; it throws if the row
        // layout lacks either id.
        target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
        target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
    }

    @Override
    public void unbind() {
        ProfileMenuFragment.ListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw.
        this.target = null;
        target.menuListHeadline = null;
        target.menuListValue = null;
    }
}
