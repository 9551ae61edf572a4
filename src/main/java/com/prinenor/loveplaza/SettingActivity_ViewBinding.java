/*
 * Connects SettingActivity to its layout. headerTitle and btnBack are assigned to the activity's
 * fields, btnBack clicks go to clickBtnBack and btnClose clicks go to clickBtnClose. unbind clears
 * both fields and both listeners.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {

	private SettingActivity target;
	/**
	 * Kept so unbind can remove the back listener after the activity's btnBack field has been
	 * cleared.
	 */
	private View backButtonView;
	private View closeButton;

	public SettingActivity_ViewBinding(final SettingActivity activity, View source) {
		target = activity;

		View view;
		// findRequiredViewAsType throws if the id is missing or the view is not a TextView.
		view = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
		activity.headerTitle = (TextView)view;

		// btnBack is both a field and a click source, so it is looked up once and cast separately.
		view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'clickBtnBack'");
		activity.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
		backButtonView = view;
		// Debounced, so a quick double tap pops the back stack once rather than twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				activity.clickBtnBack();
			}
		});

		view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
		closeButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				activity.clickBtnClose();
			}
		});
	}

	@Override
	public void unbind() {
		SettingActivity target = this.target;
		if (target == null) {
			// Unbinding a second time throws, and afterwards the activity's bound fields are null.
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.headerTitle = null;
		target.btnBack = null;

		backButtonView.setOnClickListener(null);
		backButtonView = null;
		closeButton.setOnClickListener(null);
		closeButton = null;
	}
}
