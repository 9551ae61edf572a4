/*
 * Shows avatar images in a grid and returns the tapped one's position to the caller as the
 * "avatarCd" extra. onCreate requests the list from apiService.getAvatars. The callback collects
 * image URLs into avatarUrls and notifies ListAdapter, which draws one cell per URL and loads each
 * image with Picasso. The close button finishes without setting a result.
 */
package com.prinenor.loveplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectAvatarActivity extends AppCompatActivity {

	/**
	 * Holds the second cell of each reply row that has at least two cells, in reply order; grid
	 * positions index this list.
	 */
	private final List<String> avatarUrls = new ArrayList<>();

	private ListAdapter adapter;

	@BindView(R.id.thumbnailGrid) GridView thumbnailGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_avatar);
		ButterKnife.bind(this);

		// FLAG_SECURE keeps the window's content out of screenshots.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		ApiService apiService = ((AppController) getApplication()).getApiService();

		// The adapter is attached while avatarUrls is still empty, and the grid fills once the
		// callback calls notifyDataSetChanged.
		adapter = new ListAdapter();
		thumbnailGrid.setAdapter(adapter);

		AppUtils.showProgress(this, getString(R.string.loadingMessage));
		apiService.getAvatars(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				AppUtils.dismissProgress();
				if (response.isSuccessful()) {
					ArrayList<ArrayList<String>> result = AppUtils.parseTable(response.body());
					if (result.size() != 0) {
						// A first row of ["FAILED","msg"] shows "msg". Otherwise every row is
						// scanned, so a lone ["FAILED"] is treated as data and skipped for having
						// one cell. An empty table or an unsuccessful response shows the error
						// dialog.
						if (result.get(0).get(0).equals("FAILED") && result.get(0).size() > 1) {
							AppUtils.showAlertWithMessage(SelectAvatarActivity.this, R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
							return;
						} else {
							for (ArrayList<String> row : result) {
								if (row.size() > 1) {
									avatarUrls.add(row.get(1));
								}
							}
							adapter.notifyDataSetChanged();

							return;
						}
					}
				}
				showErrorDialog();
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				AppLog.logDebugWithTag("onFailure", " Throwable " + t);
				AppUtils.dismissProgress();
				showErrorDialog();
			}

			private void showErrorDialog() {
				AppUtils.showAlert(SelectAvatarActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
			}
		});
	}

	@OnItemClick
	public void clickThumbnail(int position) {
		Bundle bundle = new Bundle();
		// The code sent back is the grid position as text. With rows
		// [["1","u1"],["2"],["3","u2"]], only u1 and u2 are kept, so tapping the second image
		// returns "1".
		bundle.putString("avatarCd", String.valueOf(position));

		Intent intent = new Intent();
		intent.putExtras(bundle);
		// clickBtnClose finishes without setting a result, which the caller receives as
		// RESULT_CANCELED.
		setResult(RESULT_OK, intent);

		finish();
	}

	@OnClick
	public void clickBtnClose() {
		finish();
	}

	public class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return avatarUrls.size();
		}

		@Override
		public Object getItem(int position) {
			// The item and the id are both just the position, because avatarUrls holds the data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled cell already carries its ViewHolder in its tag, so views are looked up
			// only when a cell is first inflated.
			if (convertView != null) {
				holder = (ViewHolder)convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.search_thumbnail_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			// load in background
			final ProgressBar progressBar = holder.progressBar;

			// Picasso loads the URL in the background. The progress bar is hidden only on success
			// and stays visible if loading fails.
			Picasso.with(holder.thumbnailItem.getContext()).
					load(avatarUrls.get(position)).
					into(holder.thumbnailItem, new com.squareup.picasso.Callback() {
						@Override
						public void onError() {
							// nothing
						}

						@Override
						public void onSuccess() {
							progressBar.setVisibility(View.GONE);
						}
					});

			return convertView;
		}

		/**
		 * Bound once for each inflated cell and kept in that cell's tag.
		 */
		public class ViewHolder {
			@BindView(R.id.thumbnailItem) ImageView thumbnailItem;
			@BindView(R.id.progressBar) ProgressBar progressBar;

			public ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}
}
