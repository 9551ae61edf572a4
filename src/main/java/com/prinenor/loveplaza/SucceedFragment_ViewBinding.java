/*
 * Binds SucceedFragment's two EditText fields and its focus, click and touch handlers to views
 * found in the fragment's layout. Each field is assigned before its listener is set, and each view
 * is kept so unbind can detach its listener. The submit button goes through a debouncing listener,
 * and the background touch returns the handler's result.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Connects the views of succeed_fragment to SucceedFragment's fields and handlers. unbind() removes all
 * of them again.
 */
public class SucceedFragment_ViewBinding implements Unbinder {
    private SucceedFragment target;

    private View mailAddressFocusView;
    private View passwordFocusView;
    private View submitButtonView;
    private View rootView;

    @SuppressLint("ClickableViewAccessibility")
    public SucceedFragment_ViewBinding(SucceedFragment target, View source) {
        this.target = target;

        View view;
        // Both text fields route focus changes to the same focusChange handler, which receives the
        // view that changed.
        view = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
        target.mailAddress = Utils.castView(view, R.id.mailAddress, "field 'mailAddress'", EditText.class);
        mailAddressFocusView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.focusChange(v, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
        target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
        passwordFocusView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.focusChange(v, hasFocus);
            }
        });

        view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'clickBtnSubmit'");
        submitButtonView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap sends a single login
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnSubmit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
        rootView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the handler's false, so the root view's touch is not consumed here.
                return target.touchBackground(event);
            }
        });
    }

    @Override
    public void unbind() {
        SucceedFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled and listeners removed so the destroyed views no longer reach the
        // fragment.
        target.mailAddress = null;
        target.password = null;

        mailAddressFocusView.setOnFocusChangeListener(null);
        mailAddressFocusView = null;
        passwordFocusView.setOnFocusChangeListener(null);
        passwordFocusView = null;
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
        rootView.setOnTouchListener(null);
        rootView = null;
    }
}
