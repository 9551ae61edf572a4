/*
 * Binds RandomFragment's view fields, distance labels and event handlers to views under a root
 * view, and removes them in unbind. Each view is looked up by id, cast to the field's type, kept
 * in a private field, and given a listener that forwards to the fragment's matching method. The
 * three sex buttons share clickBtnSex and pass the clicked view so it can tell them apart. unbind
 * may run once; it nulls the fragment's view fields and detaches every listener set here.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RandomFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; null means the bindings were already cleared.
     */
    private RandomFragment target;

    /**
     * Held so unbind can detach listeners, including for views with no fragment field: send,
     * setting and the scroll view.
     */
    private View btnMaleView;
    private View btnFemaleView;
    private View btnBothView;
    private View btnSettingView;
    private View roundSpinnerView;
    private View messageView;
    private View btnSendMessageView;
    private View scrollView;

    /**
     * The lint suppression covers the touch listener on the scroll view below, which sets no
     * matching click action.
     */
    @SuppressLint("ClickableViewAccessibility")
    public RandomFragment_ViewBinding(final RandomFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing and castView throws if the view has the
        // wrong type; the text names the field and method for that error.
        target.btnMale = Utils.castView(view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'clickBtnSex'"), R.id.btnMale, "field 'btnMale'", TextView.class);
        btnMaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Passing clickedView lets clickBtnSex switch on its id.
                target.clickBtnSex(clickedView);
            }
        });
        target.btnFemale = Utils.castView(view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'clickBtnSex'"), R.id.btnFemale, "field 'btnFemale'", TextView.class);
        btnFemaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickBtnSex(clickedView);
            }
        });
        target.btnBoth = Utils.castView(view = Utils.findRequiredView(source, R.id.btnBoth, "field 'btnBoth' and method 'clickBtnSex'"), R.id.btnBoth, "field 'btnBoth'", TextView.class);
        btnBothView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickBtnSex(clickedView);
            }
        });
        target.roundSpinner = Utils.castView(view = Utils.findRequiredView(source, R.id.roundSpinner, "field 'roundSpinner' and method 'spinnerSelected'"), R.id.roundSpinner, "field 'roundSpinner'", Spinner.class);
        roundSpinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The fragment reads the position from the spinner itself, so position and id go
                // unused.
                target.spinnerSelected(parent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        target.message = Utils.castView(view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'"), R.id.message, "field 'message'", EditText.class);
        messageView = view;
        // A focus listener rather than a click listener, so the keyboard is hidden whenever the
        // field loses focus.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                target.focusChange(view, focus);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
        btnSendMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickBtnSendMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
        btnSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickBtnSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
        scrollView = view;
        // Returns the fragment's result; touchBackground returns false, so the scroll view still
        // handles the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return target.touchBackground(motionEvent);
            }
        });

        // Read once at bind time; unbind leaves this array on the fragment.
        target.distanceSelect = source.getContext().getResources().getStringArray(R.array.distanceSelect);
    }

    @Override
    public void unbind() {
        RandomFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a second unbind throw above.
        this.target = null;

        target.btnMale = null;
        target.btnFemale = null;
        target.btnBoth = null;
        target.roundSpinner = null;
        target.message = null;

        btnMaleView.setOnClickListener(null);
        btnMaleView = null;
        btnFemaleView.setOnClickListener(null);
        btnFemaleView = null;
        btnBothView.setOnClickListener(null);
        btnBothView = null;
        ((AdapterView<?>) roundSpinnerView).setOnItemSelectedListener(null);
        roundSpinnerView = null;
        messageView.setOnFocusChangeListener(null);
        messageView = null;
        btnSendMessageView.setOnClickListener(null);
        btnSendMessageView = null;
        btnSettingView.setOnClickListener(null);
        btnSettingView = null;
        scrollView.setOnTouchListener(null);
        scrollView = null;
    }
}
