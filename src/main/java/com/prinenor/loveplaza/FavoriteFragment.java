/*
 * Shows the signed-in user's favorite profiles as a list and lets the user reload it, remove an
 * entry, open a profile, or move to the visit, crossing and settings screens. onCreateView wires
 * the list to the shared items list and starts the first load. loadFavorites and deleteSelected
 * send requests keyed by a stored one-time key. Their callbacks parse the text reply and either
 * refresh items through the adapter or show an error. The long-press handler stores a position in
 * selectedPosition, and the delete confirmation reads it later.
 */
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
	 * This list belongs to the fragment, not its view, so it outlives onDestroyView. The adapter
	 * wraps it, and populateFavorites and deleteSelected change it.
	 */
	private List<FavoriteItem> items = new ArrayList<>();
	/**
	 * Index of the row last long-pressed. deleteSelected reads it both when it sends the request
	 * and when the reply arrives.
	 */
	private int selectedPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.history_fragment, container, false);
		// The returned Unbinder is kept so onDestroyView can release the bound views and
		// listeners.
		unbinder = ButterKnife.bind(this, v);
		// When getActivity() yields null, the inflated view is returned with no adapter and nothing loaded.
		if (getActivity() == null)
			return v;

		// loadFavorites and deleteSelected need both of these fields, and this is the only place
		// they are set.
		apiService = ((AppController) getActivity().getApplication()).getApiService();
		appContext = getActivity().getApplicationContext();

		// The favorites tab is drawn as selected and the visit tab as not selected. clickTab has
		// no case for the favorites tab.
		btnTabVisit.setTextColor(tabNonSelectColor);
		btnTabVisit.setBackground(tabNonSelect);
		btnTabFavorite.setTextColor(tabSelectedColor);
		btnTabFavorite.setBackground(tabSelected);

		adapter = new ListAdapter(getActivity(), R.layout.search_list_item, items);
		listView.setAdapter(adapter);

		// When the view is rebuilt for the same fragment instance, items still holds the previous
		// rows, so the server is asked again only when the list is empty.
		if (items.size() == 0)
			loadFavorites();

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this call the bound view fields are null. Later clicks reach the fragment only
		// through a new binding.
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
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Each branch replaces the whole container and pushes the change onto the back stack, so Back
	 * returns to this screen.
	 */
	@OnClick({R.id.btnTabVisit, R.id.btnTabCrossing})
	public void clickTab(View v) {
		FragmentTransaction transaction;
		Fragment fragment;
		switch (v.getId()) {
		case R.id.btnTabCrossing:
			transaction = getParentFragmentManager().beginTransaction();
			fragment = new CrossingLogFragment();
			transaction.replace(R.id.container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		case R.id.btnTabVisit:
			transaction = getParentFragmentManager().beginTransaction();
			fragment = new VisitLogFragment();
			transaction.replace(R.id.container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
	}

	@OnItemClick(R.id.listView)
	public void clickList(int pos) {
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		Fragment fragment = new ProfileFragment();
		Bundle arguments = new Bundle();
		// pos is used directly as an index into items. The adapter draws its rows from that same
		// list.
		arguments.putInt("userId", items.get(pos).userId);
		arguments.putString("from", "Favorite");
		fragment.setArguments(arguments);
		transaction.replace(R.id.container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@OnItemLongClick(R.id.listView)
	public boolean longClickList(final int position) {
		// Saved because the dialog's button callback runs later and receives no list position.
		selectedPosition = position;
		new AlertDialog.Builder(getActivity())
			.setCancelable(false)
			.setTitle(getString(R.string.dialogMessage18))
			.setPositiveButton(getString(R.string.dialogYes), (di, i) -> onDeleteConfirmed(di, i))
			.setNegativeButton(getString(R.string.dialogNo), null)
			.show();
		// Returning true consumes the long press.
		return true;
	}

	/**
	 * The dialog and button id are not used. Deletion acts on selectedPosition.
	 */
	private void onDeleteConfirmed(final DialogInterface dialog, int id) {
		deleteSelected();
	}

	/**
	 * The progress indicator is dismissed in both callbacks before the detached check, so it never
	 * stays up after the fragment leaves.
	 */
	private void loadFavorites() {
		AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
		apiService.getFavorites(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				AppUtils.dismissProgress();
				if (getActivity() == null)
					return;
				if (response.isSuccessful()) {
					ArrayList<ArrayList<String>> result = AppUtils.parseTable(response.body());
					AppLog.logDebugWithTag("response size", String.valueOf(result.size()));
					// A reply whose first row starts with "FAILED" is an error, and its second
					// cell is shown as the message. Any other reply, even an empty one, is treated
					// as data.
					if (result.size() > 0 && result.get(0).get(0).equals("FAILED")) {
						AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
					} else {
						populateFavorites(result);
					}
				} else {
					((MainActivity) getActivity()).showErrorDialog();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				AppLog.logDebugWithTag("onFailure", " Throwable " + t);
				AppUtils.dismissProgress();
				if (getActivity() == null)
					return;
				((MainActivity) getActivity()).showErrorDialog();
			}
		});
	}

	/**
	 * Clears items before filling it, so a reload replaces rows and never appends them. An empty
	 * result leaves the list empty.
	 */
	private void populateFavorites(ArrayList<ArrayList<String>> result) {
		int count = result.size();
		items.clear();
		for (int i = 0; i < count; i++) {
			ArrayList<String> row = result.get(i);
			// Empty rows are skipped. Any other row needs at least seven cells, and cells 0 and 6
			// must be integers, otherwise get or parseInt throws. Cell 2 is ignored.
			if (row.size() > 0) {
				FavoriteItem item = new FavoriteItem();
				item.userId = Integer.parseInt(row.get(0));
				// For example, the row 12,"Ann ",x,"Hi","Hello ","",1 gives userId 12, name "Ann",
				// headline "Hi", intro "Hello", an empty URL and gender 1. getView then shows the
				// female placeholder.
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
		AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
		// The user id is taken from the long-pressed row when the request is built.
		apiService.removeFavorite(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), items.get(selectedPosition).userId).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				AppUtils.dismissProgress();
				if (getActivity() == null)
					return;
				if (response.isSuccessful()) {
					ArrayList<String> result = AppUtils.parseList(response.body());
					// An empty reply and any first value other than SUCCESS or FAILED both lead to
					// the host's generic error dialog. A FAILED reply shows its second value as
					// the message.
					if (result.size() == 0)
						((MainActivity) getActivity()).showErrorDialog();
					else if (result.get(0).equals("SUCCESS")) {
						// The adapter was built over items, so remove takes the entry out of the
						// same list that getCount reads.
						adapter.remove(items.get(selectedPosition));
						adapter.notifyDataSetChanged();
						AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage19, R.string.dialogOk);
					} else if (result.get(0).equals("FAILED")) {
						AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
					} else
						((MainActivity) getActivity()).showErrorDialog();
				} else
					((MainActivity) getActivity()).showErrorDialog();
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				AppLog.logDebugWithTag("onFailure", " Throwable " + t);
				AppUtils.dismissProgress();
				if (getActivity() == null)
					return;
				((MainActivity) getActivity()).showErrorDialog();
			}
		});
	}

	/**
	 * Renders FavoriteItem rows from the fragment's items list using search_list_item views.
	 */
	public class ListAdapter extends ArrayAdapter<FavoriteItem> {
		public ListAdapter(Context context, int textViewResourceId, List<FavoriteItem> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public int getCount() {
			// Reads the fragment's list directly, so changes to items show up after
			// notifyDataSetChanged.
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			if (convertView != null) {
				// A recycled row already carries its ViewHolder as its tag, set when it was first
				// inflated below, so no lookups are repeated.
				h = (ViewHolder) convertView.getTag();
			}
			else {
				convertView = FavoriteFragment.this.getLayoutInflater().inflate(R.layout.search_list_item, parent, false);
				h = new ViewHolder(convertView);
				convertView.setTag(h);
			}
			ProgressBar progressBar = h.progressBar;

			FavoriteItem item = getItem(position);
			// The pin icon is hidden on every row, including recycled rows.
			h.listPin.setVisibility(View.GONE);
			if (item != null) {
				// An empty URL gets a placeholder chosen by gender (1 is female, any other value
				// male), and the spinner is hidden at once. Otherwise the spinner shows until
				// onSuccess() is called; onError() leaves it as is.
				if (item.thumbnailUrl.length() == 0) {
					if (item.gender == 1)
						Picasso.with(getActivity()).load(R.drawable.no_image_female).into(h.thumbnail);
					else
						Picasso.with(getActivity()).load(R.drawable.no_image_male).into(h.thumbnail);
					progressBar.setVisibility(View.GONE);
				}
				else
				{
					progressBar.setVisibility(View.VISIBLE);
					// The spinner is captured through a local variable, so the callback hides the
					// spinner of the row it was started for.
					Picasso.with(getActivity()).load(item.thumbnailUrl).into(h.thumbnail, new com.squareup.picasso.Callback() {
						@Override
						public void onError() {
						}

						@Override
						public void onSuccess() {
							progressBar.setVisibility(View.GONE);
						}
					});
				}
				h.userName.setText(item.userName);
				// Headline and trimmed introduction share one text view, with the introduction on
				// a second line.
				String t = item.headline + "\n" + item.selfIntroduction.trim();
				h.selfIntroduction.setText(t);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position, not the user id.
			return position;
		}

		/**
		 * Holds the row's child views. ButterKnife.bind fills them through the generated
		 * FavoriteFragment$ListAdapter$ViewHolder_ViewBinding.
		 */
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

	/**
	 * Plain record filled from one server row in populateFavorites and read by getView and the
	 * click handlers.
	 */
	private static class FavoriteItem {
		int userId;
		String userName;
		int gender;
		String headline;
		String selfIntroduction;
		String thumbnailUrl;
	}
}
