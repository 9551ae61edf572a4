/*
 * Fills the four view fields of a thumbnail grid cell holder from an inflated cell layout, and
 * clears them again on unbind. The constructor looks up each view by id with its expected type.
 * unbind drops the holder reference first, so calling it a second time throws.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchThumbnailFragment$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder
{
	private SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target;

	public SearchThumbnailFragment$ThumbnailAdapter$ViewHolder_ViewBinding(SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target, View source)
	{
		this.target = target;

		// Each lookup passes a description that names its field, so a missing or mistyped view
		// reports which field it was meant for.
		target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);
		target.noImage = Utils.findRequiredViewAsType(source, R.id.noImage, "field 'noImage'", ImageView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
		target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", TextView.class);
	}

	@Override
	public void unbind()
	{
		SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target = this.target;
		// A null target means unbind has already run, and this check makes a repeat call fail
		// loudly.
		if(target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.thumbnailItem = null;
		target.noImage = null;
		target.progressBar = null;
		target.frame = null;
	}
}
