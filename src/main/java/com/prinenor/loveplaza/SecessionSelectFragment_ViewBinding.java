/*
 * Assigns SecessionSelectFragment's radioGroup field from its view and wires the btnSecession
 * button to clickBtnSecession, and unbind undoes both. The fragment binds in onCreateView and
 * unbinds in onDestroyView, after which radioGroup is null.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecessionSelectFragment_ViewBinding implements Unbinder {

	private SecessionSelectFragment target;
	private View secessionButton;

	public SecessionSelectFragment_ViewBinding(final SecessionSelectFragment fragment, View source) {
		target = fragment;

		View view;
		// Throws an exception if the id is missing or the view is not a RadioGroup.
		view = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
		fragment.radioGroup = (RadioGroup)view;

		view = Utils.findRequiredView(source, R.id.btnSecession, "method 'clickBtnSecession'");
		secessionButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				fragment.clickBtnSecession();
			}
		});
	}

	@Override
	public void unbind() {
		SecessionSelectFragment target = this.target;
		// Unbinding a second time throws.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.radioGroup = null;

		secessionButton.setOnClickListener(null);
		secessionButton = null;
	}
}
