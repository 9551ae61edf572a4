/*
 * Links SelectAvatarActivity to its layout. It assigns thumbnailGrid, sends each grid item tap to
 * clickThumbnail with the tapped position, and sends btnClose clicks to clickBtnClose. unbind
 * clears the field and both listeners.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectAvatarActivity_ViewBinding implements Unbinder {

	private SelectAvatarActivity target;
	private View thumbnailGridView;
	private View closeButton;

	public SelectAvatarActivity_ViewBinding(final SelectAvatarActivity activity, View source) {
		target = activity;

		View view;
		// The grid is looked up once and used both as the field and as the tap source; castView
		// throws if the view is not a GridView.
		view = Utils.findRequiredView(source, R.id.thumbnailGrid, "field 'thumbnailGrid' and method 'clickThumbnail'");
		activity.thumbnailGrid = Utils.castView(view, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
		thumbnailGridView = view;
		((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				activity.clickThumbnail(position);
			}
		});

		view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
		closeButton = view;
		// DebouncingOnClickListener ignores a click that follows another too closely.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				activity.clickBtnClose();
			}
		});
	}

	@Override
	public void unbind() {
		SelectAvatarActivity target = this.target;
		// Unbinding a second time throws, and afterwards thumbnailGrid is null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.thumbnailGrid = null;

		((AdapterView<?>) thumbnailGridView).setOnItemClickListener(null);
		thumbnailGridView = null;
		closeButton.setOnClickListener(null);
		closeButton = null;
	}
}
