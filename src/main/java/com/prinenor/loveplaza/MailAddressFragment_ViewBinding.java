/*
 * Connects MailAddressFragment to its layout: the constructor finds the two text fields, the save
 * button and the root layout, assigns the fields onto the fragment and attaches listeners that
 * forward focus, click and touch events to its handlers. unbind reverses this once.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MailAddressFragment_ViewBinding implements Unbinder {
    /**
     * Set until unbind; null afterwards marks the bindings as cleared.
     */
    private MailAddressFragment target;

    /**
     * Views are kept so unbind can detach the listeners attached here.
     */
    private View mailAddressView;
    private View passwordView;
    private View saveButton;
    private View rootLayout;

    @SuppressLint("ClickableViewAccessibility")
    public MailAddressFragment_ViewBinding (final MailAddressFragment fragment, View source) {
        target = fragment;

        View view;
        // findRequiredView throws if the id is absent; the description names the field and method
        // in that error.
        view = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
        fragment.mailAddress = Utils.castView(view, R.id.mailAddress, "field 'mailAddress'", EditText.class);
        mailAddressView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                fragment.focusChange(v, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
        fragment.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
        passwordView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                fragment.focusChange(v, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSave, "method 'clickBtnSave'");
        saveButton = view;
        // DebouncingOnClickListener ignores clicks arriving in quick succession, so a double tap
        // sends one save request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.clickBtnSave();
            }
        });
        view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
        rootLayout = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return fragment.touchBackground(event);
            }
        });
    }

    @Override
    public void unbind() {
        MailAddressFragment fragment = target;
        // A second call throws rather than unbinding again.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Only the two text fields were assigned onto the fragment, so only they are cleared
        // there.
        fragment.mailAddress = null;
        fragment.password = null;

        mailAddressView.setOnFocusChangeListener(null);
        mailAddressView = null;
        passwordView.setOnFocusChangeListener(null);
        passwordView = null;
        saveButton.setOnClickListener(null);
        saveButton = null;
        rootLayout.setOnTouchListener(null);
        rootLayout = null;
    }
}
