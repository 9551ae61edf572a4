/*
 * Sends clicks on ProfileAddressActivity's OK and back buttons to clickBtnOk and clickBtnBack
 * through debounced listeners. It also fills the activity's prefectures array from resources.
 * unbind removes both listeners and may run only once.
 */
package com.prinenor.loveplaza;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileAddressActivity_ViewBinding implements Unbinder {

    private ProfileAddressActivity target;
    private View viewBtnBack;
    private View viewBtnOk;

    public ProfileAddressActivity_ViewBinding(final ProfileAddressActivity target, View source) {
        this.target = target;

        View view;
        // Neither button has a field in the activity; the view is kept only so unbind can remove
        // its listener.
        view = Utils.findRequiredView(source, R.id.btnOk, "method 'clickBtnOk'");
        viewBtnOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnOk();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnBack();
            }
        });
        Resources res = source.getContext().getResources();
        // This gives prefectures its values before any prefecture dialog can read it.
        target.prefectures = res.getStringArray(R.array.prefectures);
    }

    @Override
    public void unbind() {
        ProfileAddressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw "Bindings already cleared.".
        this.target = null;

        viewBtnOk.setOnClickListener(null);
        viewBtnOk = null;

        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
    }
}
