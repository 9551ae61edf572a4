/*
 * Fills a thumbnail cell's ViewHolder with its ImageView and ProgressBar, and clears both fields
 * in unbind; no listeners are set. A holder is bound when ListAdapter.getView inflates a new cell.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SelectAvatarActivity$ListAdapter$ViewHolder_ViewBinding implements Unbinder {

	private SelectAvatarActivity.ListAdapter.ViewHolder target;

	public SelectAvatarActivity$ListAdapter$ViewHolder_ViewBinding(SelectAvatarActivity.ListAdapter.ViewHolder target, View source) {
		this.target = target;

		// Each lookup throws an exception if the id is missing or the view has the wrong type.
		target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);

		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);

	}

	@Override
	public void unbind() {
		SelectAvatarActivity.ListAdapter.ViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.thumbnailItem = null;
		target.progressBar = null;

	}
}
