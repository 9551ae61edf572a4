/*
 * Wires an InquiryFragment to its layout. The message field gets a focus listener, the send button
 * a debounced click listener, and the root layout a touch listener, each forwarding to the
 * matching fragment method. The binding holds these three views so unbind can detach every
 * listener. unbind also sets the fragment's message field to null, and a second call throws.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InquiryFragment_ViewBinding implements Unbinder {
    private InquiryFragment target;

    private View viewMessage;

    private View viewBtnSend;

    private View viewRootLayout;

    /**
     * Silences the lint warning that a view given a touch listener does not call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public InquiryFragment_ViewBinding(final InquiryFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
        target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
        viewMessage = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                // Both the view and its new focus state are passed, so the fragment can hide the
                // keyboard for that view.
                target.focusChange(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSend, "method 'clickBtnSend'");
        viewBtnSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnSend();
            }
        });
        view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
        viewRootLayout = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                // The fragment's return value decides whether the touch is consumed.
                // touchBackground returns false, so the root layout keeps handling the event.
                return target.touchBackground(p1);
            }
        });
    }

    @Override
    public void unbind() {
        InquiryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.message = null;

        viewMessage.setOnFocusChangeListener(null);
        viewMessage = null;
        viewBtnSend.setOnClickListener(null);
        viewBtnSend = null;
        viewRootLayout.setOnTouchListener(null);
        viewRootLayout = null;
    }
}
