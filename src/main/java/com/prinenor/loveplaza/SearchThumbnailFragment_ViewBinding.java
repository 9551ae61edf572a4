/*
 * Connects the search thumbnail fragment to its layout. It finds the grid, buttons and divider by
 * id, stores the ones the fragment uses as fields, and routes their events to the fragment's
 * handlers. Grid taps pass their position to clickThumbnail, and all three tab buttons go to
 * clickTab, which tells them apart by view id. unbind clears those fields and removes each
 * listener, and a second call throws.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchThumbnailFragment_ViewBinding implements Unbinder
{
	private SearchThumbnailFragment target;

	/**
	 * Views are kept here, including those without a fragment field, so unbind can remove their
	 * listeners.
	 */
	private View thumbnailGridView;

	private View btnNextSearchView;

	private View btnTabMapView;

	private View btnReloadView;

	private View btnSettingView;

	private View btnTabListView;

	private View btnTabSearchView;

	public SearchThumbnailFragment_ViewBinding(SearchThumbnailFragment target, View source)
	{
		this.target = target;

		View view;
		// The grid both fills a fragment field and receives an item-click listener that forwards
		// only the position.
		view = Utils.findRequiredView(source, R.id.thumbnailGrid, "field 'thumbnailGrid' and method 'clickThumbnail'");
		target.thumbnailGrid = Utils.castView(view, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
		thumbnailGridView = view;
		((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				target.clickThumbnail(position);
			}
		});
		view = Utils.findRequiredView(source, R.id.btnNextSearch, "field 'btnNextSearch' and method 'clickBtnNextSearch'");
		target.btnNextSearch = Utils.castView(view, R.id.btnNextSearch, "field 'btnNextSearch'", TextView.class);
		btnNextSearchView = view;
		// Buttons use the library's debouncing listener, which ignores rapid repeated clicks.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.clickBtnNextSearch();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnTabMap, "field 'btnTabMap' and method 'clickTab'");
		target.btnTabMap = Utils.castView(view, R.id.btnTabMap, "field 'btnTabMap'", TextView.class);
		btnTabMapView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.clickTab(v);
			}
		});
		// The divider is only looked up; it gets no listener.
		target.tabMapDivider = Utils.findRequiredView(source, R.id.tabMapDivider, "field 'tabMapDivider'");
		// Reload and setting have no fragment fields; only their click listeners are bound.
		view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
		btnReloadView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.clickBtnReload();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
		btnSettingView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.clickBtnSetting();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnTabList, "method 'clickTab'");
		btnTabListView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.clickTab(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btnTabSearch, "method 'clickTab'");
		btnTabSearchView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.clickTab(v);
			}
		});
	}

	@Override
	public void unbind()
	{
		SearchThumbnailFragment target = this.target;
		if(target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target before the rest makes a second unbind hit the check above.
		this.target = null;

		target.thumbnailGrid = null;
		target.btnNextSearch = null;
		target.btnTabMap = null;
		target.tabMapDivider = null;

		((AdapterView<?>)thumbnailGridView).setOnItemClickListener(null);
		thumbnailGridView = null;
		btnNextSearchView.setOnClickListener(null);
		btnNextSearchView = null;
		btnTabMapView.setOnClickListener(null);
		btnTabMapView = null;
		btnReloadView.setOnClickListener(null);
		btnReloadView = null;
		btnSettingView.setOnClickListener(null);
		btnSettingView = null;
		btnTabListView.setOnClickListener(null);
		btnTabListView = null;
		btnTabSearchView.setOnClickListener(null);
		btnTabSearchView = null;
	}
}
