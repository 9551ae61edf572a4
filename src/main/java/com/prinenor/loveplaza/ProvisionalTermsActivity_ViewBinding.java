/*
 * Connects ProvisionalTermsActivity's two text fields and its back handler to views under a root
 * view, and undoes this in unbind. Each view is looked up by id and the lookup throws, naming the
 * field or method, if the layout lacks it. unbind may run only once per binding.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProvisionalTermsActivity_ViewBinding implements Unbinder {
    private ProvisionalTermsActivity target;

    /**
     * Held only so unbind can detach the click listener.
     */
    private View btnOkView;

    public ProvisionalTermsActivity_ViewBinding(final ProvisionalTermsActivity target, View source) {
        this.target = target;

        View view;
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        // This is the only place clickBackButton is tied to a view, namely btnOk.
        view = Utils.findRequiredView(source, R.id.btnOk, "method 'clickBackButton'");
        btnOkView = view;
        // ButterKnife's debouncing listener filters out rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickBackButton();
            }
        });
    }

    @Override
    public void unbind() {
        ProvisionalTermsActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.headerTitle = null;
        target.content = null;

        btnOkView.setOnClickListener(null);
        btnOkView = null;
    }
}
