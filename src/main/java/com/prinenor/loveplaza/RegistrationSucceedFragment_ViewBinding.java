/*
 * Wires a RegistrationSucceedFragment to its inflated layout. The constructor looks up five
 * required views under source and stores the two EditText fields on the target. It routes focus
 * changes, clicks and background touches to the fragment's handler methods. Each view that gets a
 * listener is also kept in a field here, so unbind can detach that listener later. unbind clears
 * the target's fields, removes each listener and drops the view references; a second call throws
 * IllegalStateException.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegistrationSucceedFragment_ViewBinding implements Unbinder {
  private RegistrationSucceedFragment target;

  private View mailAddressView;

  private View passwordView;

  private View btnSubmitView;

  private View buttonCloseView;

  private View rootLayoutView;

  @SuppressLint("ClickableViewAccessibility")
  public RegistrationSucceedFragment_ViewBinding(final RegistrationSucceedFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source; the description string
    // is used only in that error message.
    view = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
    target.mailAddress = Utils.castView(view, R.id.mailAddress, "field 'mailAddress'", EditText.class);
    mailAddressView = view;
    // Both text fields share the one focusChange handler, which receives the view so it can tell
    // them apart.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
    passwordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'clickBtnSubmit'");
    btnSubmitView = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so rapid
    // repeated taps reach clickBtnSubmit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonClose, "method 'clickClose'");
    buttonCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
    rootLayoutView = view;
    // The listener returns whatever touchBackground returns, so the fragment decides whether the
    // touch is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationSucceedFragment target = this.target;
    // The target is nulled right after this check, so a second unbind call fails here instead of
    // touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mailAddress = null;
    target.password = null;

    // Each anonymous listener holds the final target parameter, so clearing them keeps the views
    // from holding on to the fragment after unbind.
    mailAddressView.setOnFocusChangeListener(null);
    mailAddressView = null;
    passwordView.setOnFocusChangeListener(null);
    passwordView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    buttonCloseView.setOnClickListener(null);
    buttonCloseView = null;
    rootLayoutView.setOnTouchListener(null);
    rootLayoutView = null;
  }
}
