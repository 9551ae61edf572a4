/*
 * Connects an OtherSettingFragment to its inflated view. The constructor finds the list and the
 * register button and stores them in the fragment's fields. It sends list item clicks and
 * debounced button clicks to the fragment's handlers, then copies three string arrays from
 * resources into the fragment. unbind undoes the view wiring and may run only once per binding.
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

public class OtherSettingFragment_ViewBinding implements Unbinder {

    private OtherSettingFragment target;
    private View viewListView;
    private View viewBtnRegist;

    public OtherSettingFragment_ViewBinding(final OtherSettingFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, and the description string is used
        // in that error message.
        view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        // The view is also kept here so unbind can still detach the listener after the fragment's
        // field has been cleared.
        viewListView = view;
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Only the position reaches the fragment; the parent, the item view and the row id
                // are dropped.
                target.clickListItem(position);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
        target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", TextView.class);
        viewBtnRegist = view;
        // The debouncing listener stops a quick double tap from calling clickBtnRegist twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnRegist();
            }
        });
        Resources res = source.getContext().getResources();
        target.lockLocations = res.getStringArray(R.array.lockLocations);
        target.rejectRandoms = res.getStringArray(R.array.rejectRandoms);
        target.selectOnOff = res.getStringArray(R.array.selectOnOff);
    }

    @Override
    public void unbind() {
        OtherSettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // The string arrays set by the constructor are left in place; only the two view fields are
        // cleared.
        target.listView = null;
        target.btnRegist = null;

        ((AdapterView<?>)viewListView).setOnItemClickListener(null);
        viewListView = null;

        viewBtnRegist.setOnClickListener(null);
        viewBtnRegist = null;
    }
}
