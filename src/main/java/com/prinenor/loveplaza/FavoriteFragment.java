package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;
import butterknife.Unbinder;

import i5.e_2;
import i5.t_2;

import java.util.ArrayList;
import java.util.List;

import u6.b_2;
import u6.d_2;
import u6.u_2;

/**
 * Favorites tab: lists favorited users and lets the user open a profile or long-press to remove
 * one. The fragment's items list is the adapter's backing list; loading, reloading and deleting
 * all change that one list.
 */
public class FavoriteFragment extends Fragment {
	@BindView(R.id.btnTabVisit) TextView btnTabVisit;
	@BindView(R.id.btnTabFavorite) TextView btnTabFavorite;
	@BindView(R.id.listView) ListView listView;
	@BindColor(R.color.TabSelected) int tabSelectedColor;
	@BindColor(R.color.TabNonSelect) int tabNonSelectColor;
	@BindDrawable(R.drawable.tab_selected) Drawable tabSelected;
	@BindDrawable(R.drawable.tab_nonselect) Drawable tabNonSelect;

	public static final String TAG = FavoriteFragment.class.getSimpleName();
	private Unbinder unbinder;
	protected ListAdapter adapter;
	/**
	 * Handed to ListAdapter as its backing list and mutated in place, so it must never be
	 * reassigned or the adapter would keep showing the old list.
	 */
	private List<FavoriteItem> items = new ArrayList<>();
	/**
	 * Set on long click and read twice: when the remove request is sent and again when its success
	 * response arrives.
	 */
	private int selectedPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.history_fragment, container, false);
		unbinder = ButterKnife.bind(this, v);
		// When o() yields null, the inflated view is returned with no adapter and nothing loaded.
		if (o() == null)
			return v;

		apiService = ((AppController) o().getApplication()).getApiService();
		appContext = o().getApplicationContext();

		btnTabVisit.setTextColor(tabNonSelectColor);
		btnTabVisit.setBackground(tabNonSelect);
		btnTabFavorite.setTextColor(tabSelectedColor);
		btnTabFavorite.setBackground(tabSelected);

		adapter = new ListAdapter(o(), R.layout.search_list_item, items);
		listView.setAdapter(adapter);

		// items outlives the view, so a recreated view reuses rows already fetched; only an empty
		// list triggers a fetch.
		if (items.size() == 0)
			loadFavorites();

		return v;
	}

	@Override
	public void B0() {
		super.B0();
		// Called at most once per bind; the binding throws if unbound twice.
		unbinder.unbind();
	}

	private ApiService apiService;
	private Context appContext;

	@OnClick(R.id.btnReload)
	public void clickBtnReload() {
		loadFavorites();
	}

	@OnClick(R.id.btnSetting)
	public void clickBtnSetting() {
		Intent intent = new Intent(o(), SettingActivity.class);
		O1(intent);
	}

	/**
	 * The Favorite tab itself has no handler, so tapping the current tab does nothing.
	 */
	@OnClick({R.id.btnTabVisit, R.id.btnTabCrossing})
	public void clickTab(View v) {
		FragmentTransaction manager;
		Fragment fragment;
		switch (v.getId()) {
		case R.id.btnTabCrossing:
			manager = J().m();
			fragment = new CrossingLogFragment();
			manager.n(R.id.container, fragment);
			// Added to the back stack so Back returns to this list.
			manager.g(null);
			manager.h();
			break;
		case R.id.btnTabVisit:
			manager = J().m();
			fragment = new VisitLogFragment();
			manager.n(R.id.container, fragment);
			manager.g(null);
			manager.h();
			break;
		}
	}

	@OnItemClick(R.id.listView)
	public void clickList(int pos) {
		FragmentTransaction manager = J().m();
		Fragment fragment = new ProfileFragment();
		Bundle arguments = new Bundle();
		// pos indexes items directly; getItemId returns the position.
		arguments.putInt("userId", items.get(pos).userId);
		arguments.putString("from", "Favorite");
		fragment.F1(arguments);
		manager.n(R.id.container, fragment);
		manager.g(null);
		manager.h();
	}

	@OnItemLongClick(R.id.listView)
	public boolean longClickList(final int position) {
		selectedPosition = position;
		final FavoriteFragment fragment = this;
		new AlertDialog.Builder(o())
			.setCancelable(false)
			.setTitle(W(R.string.dialogMessage18))
			.setPositiveButton(W(R.string.dialogYes), (di, i) -> fragment.onDeleteConfirmed(di, i))
			.setNegativeButton(W(R.string.dialogNo), null)
			.show();
		// Returning true consumes the long press so clickList does not also fire.
		return true;
	}

	private void onDeleteConfirmed(final DialogInterface dialog, int id) {
		deleteSelected();
	}

	private void loadFavorites() {
		AppUtils.showProgress(o(), W(R.string.loadingMessage));
		apiService.getFavorites(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY")).j(new d_2<String>() {
			@Override
			public void b(b_2<String> call, u_2<String> response) {
				AppUtils.dismissProgress();
				// Progress is dismissed before this check so it never stays on screen after a late
				// response.
				if (o() == null)
					return;
				if (response.d()) {
					ArrayList<ArrayList<String>> result = AppUtils.parseTable(response.a());
					AppLog.logDebugWithTag("response size", String.valueOf(result.size()));
					// A first row whose first cell is "FAILED" is a server error, with its message
					// in the second cell. An empty result goes on and clears the list.
					if (result.size() > 0 && result.get(0).get(0).equals("FAILED")) {
						AppUtils.showAlertWithMessage(o(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
					} else {
						populateFavorites(result);
					}
				} else {
					((MainActivity) o()).showErrorDialog();
				}
			}

			@Override
			public void a(b_2<String> call, Throwable t) {
				AppLog.logDebugWithTag("onFailure", " Throwable " + t);
				AppUtils.dismissProgress();
				if (o() == null)
					return;
				((MainActivity) o()).showErrorDialog();
			}
		});
	}

	/**
	 * Row cells: 0 user id, 1 name, 3 headline, 4 self-introduction, 5 thumbnail URL, 6 gender;
	 * cell 2 is not read. Empty rows are skipped. A shorter non-empty row throws
	 * IndexOutOfBoundsException, and a non-numeric id or gender throws NumberFormatException.
	 */
	private void populateFavorites(ArrayList<ArrayList<String>> result) {
		int count = result.size();
		// Cleared first so a reload replaces the rows instead of appending to them.
		items.clear();
		for (int i = 0; i < count; i++) {
			ArrayList<String> row = result.get(i);
			if (row.size() > 0) {
				FavoriteItem item = new FavoriteItem();
				item.userId = Integer.parseInt(row.get(0));
				item.userName = row.get(1).trim();
				item.headline = row.get(3);
				item.selfIntroduction = row.get(4).trim();
				item.thumbnailUrl = row.get(5);
				item.gender = Integer.parseInt(row.get(6));
				items.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void deleteSelected() {
		AppUtils.showProgress(o(), W(R.string.sendingMessage));
		apiService.removeFavorite(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), items.get(selectedPosition).userId).j(new d_2<String>() {
			@Override
			public void b(b_2<String> call, u_2<String> response) {
				AppUtils.dismissProgress();
				if (o() == null)
					return;
				if (response.d()) {
					ArrayList<String> result = AppUtils.parseList(response.a());
					// Reply cases: empty means generic error, "SUCCESS" removes the row, "FAILED"
					// carries its message at index 1, and anything else is a generic error.
					if (result.size() == 0)
						((MainActivity) o()).showErrorDialog();
					else if (result.get(0).equals("SUCCESS")) {
						// Removes the item from items too, since that is the adapter's backing
						// list.
						adapter.remove(items.get(selectedPosition));
						adapter.notifyDataSetChanged();
						AppUtils.showAlert(o(), 0, R.string.dialogMessage19, R.string.dialogOk);
					} else if (result.get(0).equals("FAILED")) {
						AppUtils.showAlertWithMessage(o(), R.string.dialogError, result.get(1), R.string.dialogOk);
					} else
						((MainActivity) o()).showErrorDialog();
				} else
					((MainActivity) o()).showErrorDialog();
			}

			@Override
			public void a(b_2<String> call, Throwable t) {
				AppLog.logDebugWithTag("onFailure", " Throwable " + t);
				AppUtils.dismissProgress();
				if (o() == null)
					return;
				((MainActivity) o()).showErrorDialog();
			}
		});
	}

	/**
	 * Count comes straight from the fragment's items, the same list passed to the super
	 * constructor.
	 */
	public class ListAdapter extends ArrayAdapter<FavoriteItem> {
		public ListAdapter(Context context, int textViewResourceId, List<FavoriteItem> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			// A recycled row reuses the holder stored in its tag; a new row creates one and stores
			// it.
			if (convertView != null) {
				h = (ViewHolder) convertView.getTag();
			}
			else {
				convertView = FavoriteFragment.this.getLayoutInflater().inflate(R.layout.search_list_item, parent, false);
				h = new ViewHolder(convertView);
				convertView.setTag(h);
			}
			ProgressBar progressBar = h.progressBar;

			FavoriteItem item = getItem(position);
			// The pin is never shown in this list.
			h.listPin.setVisibility(View.GONE);
			if (item != null) {
				// An empty URL gets a placeholder chosen by gender (1 is female, any other value
				// male), and the spinner is hidden at once. Otherwise the spinner is hidden only
				// when b() is called; a() leaves it as is.
				if (item.thumbnailUrl.length() == 0) {
					if (item.gender == 1)
						t_2.p(o()).i(R.drawable.no_image_female).c(h.thumbnail);
					else
						t_2.p(o()).i(R.drawable.no_image_male).c(h.thumbnail);
					progressBar.setVisibility(View.GONE);
				}
				else
				{
					t_2.p(o()).k(item.thumbnailUrl).d(h.thumbnail, new e_2() {
						@Override
						public void a() {
						}

						@Override
						public void b() {
							progressBar.setVisibility(View.GONE);
						}
					});
				}
				h.userName.setText(item.userName);
				String t = item.headline + "\n" + item.selfIntroduction.trim();
				h.selfIntroduction.setText(t);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			@BindView(R.id.thumbnail) ImageView thumbnail;
			@BindView(R.id.progressBar) ProgressBar progressBar;
			@BindView(R.id.userName) TextView userName;
			@BindView(R.id.listPin) ImageView listPin;
			@BindView(R.id.selfIntroduction) TextView selfIntroduction;

			public ViewHolder(View v) {
				ButterKnife.bind(this, v);
			}
		}
	}

	private static class FavoriteItem {
		int userId;
		String userName;
		int gender;
		String headline;
		String selfIntroduction;
		String thumbnailUrl;
	}
}
