/*
 * Wires TermsActivity's header and content text views and sends debounced taps on btnOk to
 * clickBackButton. unbind() nulls those fields and removes the listener; a second call throws.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TermsActivity_ViewBinding implements Unbinder {
    private TermsActivity target;
    private View btnOkView;

    public TermsActivity_ViewBinding(TermsActivity target, View view) {
        this.target = target;
        target.headerTitle = Utils.findRequiredViewAsType(view, R.id.headerTitle, "field 'headerTitle'", TextView.class);
        target.content = Utils.findRequiredViewAsType(view, R.id.content, "field 'content'", TextView.class);
        // The activity has no field for btnOk, so its view is held here only so unbind() can
        // detach the listener.
        View btnOkListener = Utils.findRequiredView(view, R.id.btnOk, "method 'clickBackButton'");
        btnOkView = btnOkListener;
        btnOkListener.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBackButton();
            }
        });
    }

    @Override
    public void unbind() {
        TermsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a repeat call hit the check above.
        this.target = null;
        target.headerTitle = null;
        target.content = null;
        btnOkView.setOnClickListener(null);
        btnOkView = null;
    }
}
