/*
 * Connects the two buttons in SecessionFragment's inflated view to clickBtnSecession and
 * clickBtnCancelSecession, and removes those listeners in unbind. ButterKnife.bind in the fragment
 * creates this binding, and the fragment calls unbind from onDestroyView.
 */
package com.prinenor.loveplaza;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecessionFragment_ViewBinding implements Unbinder {

	private SecessionFragment target;
	private View secessionButton;
	private View cancelButton;

	/**
	 * findRequiredView throws an exception naming the method if the layout lacks the id.
	 * DebouncingOnClickListener drops a click that follows another too closely, so a quick double
	 * tap does not start two requests.
	 */
	public SecessionFragment_ViewBinding(final SecessionFragment fragment, View source) {
		target = fragment;

		View view;
		view = Utils.findRequiredView(source, R.id.btnSecession, "method 'clickBtnSecession'");
		secessionButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				fragment.clickBtnSecession();
			}
		});

		view = Utils.findRequiredView(source, R.id.btnCancelSecession, "method 'clickBtnCancelSecession'");
		cancelButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				fragment.clickBtnCancelSecession();
			}
		});
	}

	@Override
	public void unbind() {
		// A second unbind throws, so each binding can be unbound only once.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target = null;

		secessionButton.setOnClickListener(null);
		secessionButton = null;
		cancelButton.setOnClickListener(null);
		cancelButton = null;
	}
}
