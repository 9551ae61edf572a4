/*
 * Binds six views of an InviteCodeFragment. It attaches a touch listener to the scroll view,
 * debounced click listeners to the code label and redeem button, and a focus listener to the code
 * input, each forwarding to a fragment method. Views that get a listener are also kept here so
 * unbind can detach them, while inviteCaption and inviteForm only fill fields. unbind sets all six
 * fields to null and throws if called a second time.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InviteCodeFragment_ViewBinding implements Unbinder {
    private InviteCodeFragment target;

    private View viewScrollView;

    private View viewInviteCode;

    private View viewBtnGetCoin;

    private View viewEditText;

    /**
     * Silences the lint warning that the scroll view's touch listener does not call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public InviteCodeFragment_ViewBinding(final InviteCodeFragment target, View source) {
        this.target = target;

        View view;
        // The untyped lookup followed by castView keeps the plain View, which unbind needs to
        // remove the listener.
        view = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView' and method 'touchScrollView'");
        target.scrollView = Utils.castView(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        viewScrollView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.touchScrollView(p1);
            }
        });
        // inviteCaption has no listener, so the typed lookup is enough and no reference is kept.
        target.inviteCaption = Utils.findRequiredViewAsType(source, R.id.inviteCaption, "field 'inviteCaption'", TextView.class);
        view = Utils.findRequiredView(source, R.id.inviteCode, "field 'inviteCode' and method 'clickInviteCode'");
        target.inviteCode = Utils.castView(view, R.id.inviteCode, "field 'inviteCode'", TextView.class);
        viewInviteCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // clickInviteCode copies to the clipboard only after codeText has been filled by
                // the code request.
                target.clickInviteCode();
            }
        });
        target.inviteForm = Utils.findRequiredViewAsType(source, R.id.inviteForm, "field 'inviteForm'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btnGetCoin, "field 'btnGetCoin' and method 'clickBtnGetCoin'");
        target.btnGetCoin = Utils.castView(view, R.id.btnGetCoin, "field 'btnGetCoin'", TextView.class);
        viewBtnGetCoin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnGetCoin();
            }
        });
        view = Utils.findRequiredView(source, R.id.editText, "field 'editText' and method 'focusChange'");
        target.editText = Utils.castView(view, R.id.editText, "field 'editText'", EditText.class);
        viewEditText = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.focusChange(p0, p1);
            }
        });
    }

    @Override
    public void unbind() {
        InviteCodeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the views, so a repeated call fails at the check above.
        this.target = null;

        target.scrollView = null;
        target.inviteCaption = null;
        target.inviteCode = null;
        target.inviteForm = null;
        target.btnGetCoin = null;
        target.editText = null;

        // Each listener is removed so its anonymous class, which captures the fragment, is no
        // longer held by the view.
        viewScrollView.setOnTouchListener(null);
        viewScrollView = null;
        viewInviteCode.setOnClickListener(null);
        viewInviteCode = null;
        viewBtnGetCoin.setOnClickListener(null);
        viewBtnGetCoin = null;
        viewEditText.setOnFocusChangeListener(null);
        viewEditText = null;
    }
}
