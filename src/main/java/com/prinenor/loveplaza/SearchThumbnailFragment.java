/*
 * Shows search results as a paged grid of user thumbnails and routes taps to profiles, other
 * search views or a report flow. The REGIST_CD preference chooses the server call: 1 uses the
 * provisional search, any other value uses the full search built from stored SEARCH_* preferences.
 * addThumbnails turns each parsed response table into items and appends them to the shared
 * MainActivity.thumbnailItems list, which the adapter reads directly. The page, loading, reloading
 * and endReached fields coordinate paging between the scroll listener, the buttons and the
 * response callbacks.
 */
package com.prinenor.loveplaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//--------------------------------------------------------------------
//	検索（サムネイル）フラグメント
//--------------------------------------------------------------------
public class SearchThumbnailFragment extends Fragment
{
	public static final String TAG = SearchThumbnailFragment.class.getSimpleName();

	@BindView(R.id.thumbnailGrid)
	GridView thumbnailGrid;

	@BindView(R.id.btnNextSearch)
	TextView btnNextSearch;

	@BindView(R.id.btnTabMap)
	TextView btnTabMap;

	@BindView(R.id.tabMapDivider)
	View tabMapDivider;

	//--------------------------------------------------------------------
	//	フィールド
	//--------------------------------------------------------------------
	private Context context;
	private ApiService api;
	private Unbinder unbinder;
	private ThumbnailAdapter adapter;
	/**
	 * Page index sent with each request. Next-search raises it before loading. A reload, new
	 * conditions or an empty result set it back to 0.
	 */
	private int page = 0;
	/**
	 * Set once a response comes back with no rows, after which the next-search button stays
	 * hidden until a reload or new conditions.
	 */
	private boolean endReached = false;
	/**
	 * Point value returned by the search settings screen. It is sent only while usePoint is set
	 * and the value is above 0; otherwise 0 is sent.
	 */
	private int searchPoint = 0;
	/**
	 * Set when new conditions arrive from the settings screen. The first search response that is
	 * not FAILED clears it, so later pages go out with a point value of 0.
	 */
	private boolean usePoint = false;
	/**
	 * True from the start of a load until its response or failure is handled. While it is set, the
	 * scroll listener keeps next-search hidden.
	 */
	private boolean loading = false;
	/**
	 * Tells the next answered load to replace the list instead of appending to it. It is cleared
	 * after any response the server answers successfully, including FAILED ones.
	 */
	private boolean reloading = false;
	/**
	 * User id taken from the tapped thumbnail in provisional mode, and sent to blockUser once a
	 * report is confirmed.
	 */
	private int reportUserId;
	/**
	 * Index of the option chosen in the report dialog. It is reset to 0 each time the dialog
	 * opens, so the first option is preselected.
	 */
	private int reportChoice = 0;

	public SearchThumbnailFragment()
	{

	}

	//--------------------------------------------------------------------
	//	スクロール処理
	//--------------------------------------------------------------------
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView lw_p, int scrollState_p)
		{

		}

		@Override
		public void onScroll(AbsListView lw_p, int firstVisibleItem_p, int visibleItemCount_p, int totalItemCount_p)
		{
			// Example: with 30 items, first visible 20 and 10 visible, 20 + 10 equals 30, so the
			// last row is on screen. The button then shows if no load is running and the end is
			// not reached; every other state hides it.
			if(!loading && (totalItemCount_p == firstVisibleItem_p + visibleItemCount_p) && !endReached)
			{
				btnNextSearch.setVisibility(View.VISIBLE);
			}
			else
			{
				btnNextSearch.setVisibility(View.GONE);
			}
		}
	};

	//--------------------------------------------------------------------
	//	次の検索
	//--------------------------------------------------------------------
	@OnClick
	public void clickBtnNextSearch()
	{
		// Hidden at once; the scroll listener brings it back only after this load has finished.
		btnNextSearch.setVisibility(View.GONE);
		// The page rises before the load so that the request asks for the following page, for
		// example 1 after the first set at 0.
		page ++;

		// A value of 1 selects the provisional search, and every other value selects the full
		// search.
		switch(AppUtils.getPrefInt(context, "PREFS", "REGIST_CD"))
		{
			case 1:
				loadProvisionalThumbnails();
				break;

			default:
				loadSearchThumbnails();
				break;
		}
	}

	//--------------------------------------------------------------------
	//	リロード
	//--------------------------------------------------------------------
	@OnClick
	public void clickBtnReload()
	{
		// A reload fetches page 0 again and lets paging go on. The clear happens when the response
		// arrives.
		reloading = true;
		page = 0;
		endReached = false;

		switch(AppUtils.getPrefInt(context, "PREFS", "REGIST_CD"))
		{
			case 1:
				loadProvisionalThumbnails();
				break;

			default:
				loadSearchThumbnails();
			break;
		}
	}

	//--------------------------------------------------------------------
	//	設定
	//--------------------------------------------------------------------
	@OnClick
	public void clickBtnSetting()
	{
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}

	//--------------------------------------------------------------------
	//	タブ選択
	//--------------------------------------------------------------------
	@OnClick
	public void clickTab(View view_p)
	{
		FragmentTransaction transaction;
		Fragment fragment;

		// With no activity, the MainActivity cast and the fragment transactions below cannot run,
		// so the tap is ignored.
		if(getActivity() == null)
		{
			return;
		}

		// In provisional mode no tab switch happens; the activity's dialog is shown instead.
		if(AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1)
		{
			((MainActivity)getActivity()).showProfileRequiredDialog();
		}
		else
		{
			switch(view_p.getId())
			{
				case R.id.btnTabList:
					// Replacing the container and adding the change to the back stack lets back
					// navigation return to this grid.
					transaction = getParentFragmentManager().beginTransaction();
					fragment = new SearchListFragment();
					transaction.replace(R.id.container, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
					break;

				case R.id.btnTabMap:
					transaction = getParentFragmentManager().beginTransaction();
					fragment = new SearchMapFragment();
					transaction.replace(R.id.container, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
					break;

				case R.id.btnTabSearch:
				{
					Intent intent = new Intent(getActivity(), SearchSettingActivity.class);
					intent.putExtra("order", true);
					// Request code 3 is the one onActivityResult handles; the returned extras
					// carry the searchPoint for the new search.
					startActivityForResult(intent, 3);
					break;
				}
			}
		}
	}

	//--------------------------------------------------------------------
	//	プロフィール表示
	//--------------------------------------------------------------------
	@OnItemClick
	public void clickThumbnail(int position)
	{
		// In provisional mode, a tap opens the report dialog for that user instead of the profile.
		if(AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1)
		{
			// The position indexes the shared list directly, which lines up with the grid because
			// the adapter counts that same list.
			reportUserId = MainActivity.thumbnailItems.get(position).userId;

			showReportDialog();
		}
		else
		{
			FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
			Fragment fragment = new ProfileFragment();

			Bundle dataBundle = new Bundle();
			// The profile fragment receives the user id and a "from" marker that names this
			// screen.
			dataBundle.putInt("userId", MainActivity.thumbnailItems.get(position).userId);
			dataBundle.putString("from", "SearchThumbnail");
			fragment.setArguments(dataBundle);

			transaction.replace(R.id.container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	//--------------------------------------------------------------------
	//	アクティビティリザルト
	//--------------------------------------------------------------------
	@Override
	public void onActivityResult(int requestCode_p, int resultCode_p, Intent data_p)
	{
		Bundle bundle;

		// Cancelled or failed results are ignored, and the current list stays as it is.
		if(resultCode_p != Activity.RESULT_OK)
		{
			return;
		}

		switch(requestCode_p)
		{
			case 3:
				// A result with no extras ends the handling without a reload.
				bundle = data_p.getExtras();
				if(bundle == null)
				{
					break;
				}
				searchPoint = bundle.getInt("searchPoint");

				// New conditions spend the point value once, clear the list when the response
				// arrives, restart paging at 0 and lift the end flag. This path always uses the
				// full search, whatever REGIST_CD holds.
				usePoint = true;
				reloading = true;
				page = 0;
				endReached = false;
				loadSearchThumbnails();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater_p, ViewGroup container_p, Bundle savedInstanceState_p)
	{
		AppLog.logDebugWithTag(TAG, "onCreateView");
		View view = layoutInflater_p.inflate(R.layout.search_thumbnail_fragment, container_p, false);

		// Binding runs before the activity check, so onDestroyView can unbind even when the rest
		// of this setup is skipped.
		unbinder = ButterKnife.bind(this, view);

		if(getActivity() == null)
		{
			return view;
		}

		btnTabMap.setVisibility(View.VISIBLE);
		tabMapDivider.setVisibility(View.VISIBLE);
		// Preference reads and the api calls rely on context and api, so both must be set before
		// any load starts below.
		context = getActivity().getApplicationContext();
		api = ((AppController)getActivity().getApplication()).getApiService();
		((MainActivity)getActivity()).highlightNavItem(R.id.btnNavSearch);

		// The adapter wraps the shared MainActivity.thumbnailItems list, so items fetched earlier
		// appear at once when this fragment is created again.
		adapter = new ThumbnailAdapter(getActivity(), R.layout.search_thumbnail_item, MainActivity.thumbnailItems);
		thumbnailGrid.setAdapter(adapter);
		thumbnailGrid.setOnScrollListener(scrollListener);

		// Only an empty shared list triggers a first load; otherwise the items already fetched are
		// reused without a request.
		if(MainActivity.thumbnailItems.size() == 0)
		{
			switch(AppUtils.getPrefInt(context, "PREFS", "REGIST_CD"))
			{
				case 1:
					loadProvisionalThumbnails();
					break;

				default:
					loadSearchThumbnails();
					break;
			}
		}

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Clears the bound view fields. Responses that arrive later return early once the fragment
		// has no activity.
		unbinder.unbind();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		AppLog.logDebugWithTag(TAG, "onResume");

		// A REGIST_RELOAD value of 1 asks for a fresh list. The flag is reset to 0 first, so each
		// request is served once.
		switch(AppUtils.getPrefInt(context, "PREFS", "REGIST_RELOAD"))
		{
			case 1:
				AppLog.logDebugWithTag(TAG, "onResume Reload");
				AppUtils.putPrefInt(context, "PREFS", "REGIST_RELOAD", 0);
				// The list is cleared and the grid refreshed right away, then page 0 is fetched
				// with the full search.
				MainActivity.thumbnailItems.clear();
				adapter.notifyDataSetChanged();
				page = 0;
				loadSearchThumbnails();
				break;
		}
	}

	//--------------------------------------------------------------------
	//	サムネイルアダプタ
	//--------------------------------------------------------------------
	class ThumbnailAdapter extends ArrayAdapter<ThumbnailItem>
	{
		/**
		 * The list handed to the superclass is the shared one, so getItem reads its positions from
		 * there.
		 */
		ThumbnailAdapter(Context context_p, int textViewResourceId_p, List<ThumbnailItem> objects_p)
		{
			super(context_p, textViewResourceId_p, objects_p);
		}

		@Override
		public int getCount()
		{
			// The count is read from the shared list on every call, so rows added by addThumbnails
			// appear after notifyDataSetChanged.
			return MainActivity.thumbnailItems.size();
		}

		@Override
		public long getItemId(int position_p)
		{
			// The position doubles as the item id.
			return position_p;
		}

		@Override
		public View getView(int position_p, View convertView_p, ViewGroup parent_p)
		{
			View row = convertView_p;
			ViewHolder holder;
			ProgressBar progressBar;

			// A recycled row already carries its holder in its tag, so view lookups happen once
			// for each inflated row.
			if(row != null)
			{
				holder = (ViewHolder)row.getTag();
			}
			else
			{
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.search_thumbnail_item, parent_p, false);
				holder = new ViewHolder(row);
				row.setTag(holder);
			}

			progressBar = holder.progressBar;

			ThumbnailItem item = getItem(position_p);

			if(item == null)
			{
				return row;
			}

			// An empty URL shows a placeholder by gender: 1 gets the female image and any other
			// value the male one. The spinner is hidden at once in this case.
			if(item.imageUrl.length() == 0)
			{
				if(item.gender == 1)
				{
					holder.noImage.setImageResource(R.drawable.no_image_female);
				}
				else
				{
					holder.noImage.setImageResource(R.drawable.no_image_male);
				}
				progressBar.setVisibility(View.GONE);
				holder.noImage.setVisibility(View.VISIBLE);
				holder.thumbnailItem.setVisibility(View.GONE);
			}
			else
			{
				holder.noImage.setVisibility(View.GONE);
				holder.thumbnailItem.setVisibility(View.VISIBLE);

				// The spinner is hidden only when the image loader reports success.
				Picasso
					.with(getActivity())
					.load(item.imageUrl)
					.into(holder.thumbnailItem, new com.squareup.picasso.Callback()
				{
					@Override
					public void onError()
					{

					}

					@Override
					public void onSuccess()
					{
						progressBar.setVisibility(View.GONE);
					}
				});
			}

			// The frame label is set on every bind from the item's framed flag, so recycled rows
			// don't keep the state of a previous item.
			if(item.framed)
			{
				holder.frame.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.frame.setVisibility(View.GONE);
			}

			return row;
		}

		/**
		 * Holds one grid cell's views; the constructor binds them from the inflated cell.
		 */
		public class ViewHolder
		{
			@BindView(R.id.thumbnailItem)
			ImageView thumbnailItem;

			@BindView(R.id.noImage)
			ImageView noImage;

			@BindView(R.id.progressBar)
			ProgressBar progressBar;

			@BindView(R.id.frame)
			TextView frame;

			public ViewHolder(View view_p)
			{
				ButterKnife.bind(this, view_p);
			}
		}
	}

	//--------------------------------------------------------------------
	//	アイテム
	//--------------------------------------------------------------------
	static class ThumbnailItem
	{
		/**
		 * An empty string selects the placeholder image instead of a download.
		 */
		String imageUrl;
		int userId;
		/**
		 * Only full-search rows fill this field. Provisional items keep 0, so their placeholder is
		 * the male image.
		 */
		int gender;
		/**
		 * Set only when the row's flag column holds exactly "1".
		 */
		boolean framed = false;
	}

	/**
	 * Turns parsed response rows into items, appends them to the shared list, then closes the
	 * progress dialog, refreshes the grid and ends the load. Column order depends on REGIST_CD:
	 * provisional rows are image URL, framed flag and user id; search rows are user id, gender,
	 * image URL and framed flag.
	 */
	private void addThumbnails(ArrayList<ArrayList<String>> table_p)
	{
		ThumbnailItem item;
		ArrayList<String> row;
		String firstCell;
		int registCd;

		int size = table_p.size();
		AppLog.logDebugWithTag("size", String.valueOf(size));
		registCd = (AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) ? 1 : 0;

		// An empty table still runs the tail below, so the dialog closes and loading ends.
		if(size == 0)
		{
			page = 0;
			endReached = true;
		}

		for(int i = 0; i < size; i++)
		{
			row = table_p.get(i);
			item = new ThumbnailItem();

			// Empty rows are skipped. A non-empty row shorter than its layout throws on the
			// missing column, and a non-numeric id or gender throws NumberFormatException.
			if(row.size() > 0)
			{
				firstCell = row.get(0);

				if(registCd != 0)
				{
					item.imageUrl = firstCell;

					if(row.get(1).equals("1"))
					{
						item.framed = true;
					}
					item.userId = Integer.parseInt(row.get(2));
				}
				else
				{
					// In the search layout the first column is the user id.
					item.userId = Integer.parseInt(firstCell);
					item.gender = Integer.parseInt(row.get(1));
					item.imageUrl = row.get(2);

					if(row.get(3).equals("1"))
					{
						item.framed = true;
					}
				}

				MainActivity.thumbnailItems.add(item);
			}
		}

		AppUtils.dismissProgress();
		adapter.notifyDataSetChanged();
		loading = false;
	}

	//--------------------------------------------------------------------
	//	サムネイルロード　登録
	//--------------------------------------------------------------------
	private void loadProvisionalThumbnails()
	{
		// Marks a load as running and shows the progress dialog. It then requests the current page
		// of provisional results with the stored key and location.
		loading = true;
		AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

		api.provisionalSearch(AppUtils.getPrefString(
				context, "PREFS", "ONETIME_KEY"),
				1,
				AppUtils.getPrefString(context, "PREFS", "LATITUDE"),
				AppUtils.getPrefString(context, "PREFS", "LONGITUDE"),
				page).enqueue(new Callback<String>()
				{
					@Override
					public void onFailure(Call<String> call, Throwable t)
					{
						AppLog.logDebugWithTag("onFailure", " Throwable " + t);
						AppUtils.dismissProgress();
						loading = false;
						// A detached fragment shows no dialog.
						if(getActivity() == null)
						{
							return;
						}
						((MainActivity)getActivity()).showErrorDialog();
					}

					@Override
					public void onResponse(Call<String> call_p, Response<String> response_p)
					{
						AppUtils.dismissProgress();

						// Once the fragment is detached, the response is dropped without touching
						// the list.
						if(getActivity() == null)
						{
							return;
						}

						if(response_p.isSuccessful())
						{
							ArrayList<ArrayList<String>>  table;

							table = AppUtils.parseTable(response_p.body());

							// A first cell of FAILED carries the server's message in the second
							// cell. The list is left unchanged and only the alert is shown.
							if(table.size() > 0 && table.get(0).get(0).equals("FAILED"))
							{
								AppUtils.showAlertWithMessage(
										getActivity(),
										R.string.dialogError,
										table.get(0).get(1),
										R.string.dialogOk);
							}
							else
							{
								// A pending reload clears the list only now, so the old items stay
								// on screen until the new ones arrive.
								if(reloading)
								{
									MainActivity.thumbnailItems.clear();
									page = 0;
								}
								addThumbnails(table);
							}

							// Cleared after every answered response, including FAILED, so a later
							// next-search appends instead of replacing.
							reloading = false;
						}
						else
						{
							((MainActivity)getActivity()).showErrorDialog();
						}
						// A failed load ends here too, so next-search can show again.
						loading = false;
					}
				});
	}

	//--------------------------------------------------------------------
	//	サムネイルロード　検索
	//--------------------------------------------------------------------
	private void loadSearchThumbnails()
	{
		// Same flow as the provisional load, but the request carries the stored search conditions
		// and a point value.
		loading = true;
		AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

		int searchPoint;

		// Example: searchPoint 5 with usePoint set sends 5; a next-search after the first data
		// response sends 0 because usePoint has been cleared.
		if(usePoint && this.searchPoint > 0)
		{
			searchPoint = this.searchPoint;
		}
		else
		{
			searchPoint = 0;
		}

		// Each stored condition uses 0 to mean unset, and an unset condition is sent as null.
		int sex = AppUtils.getPrefInt(context, "PREFS", "SEARCH_SEX");
		int age1 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_AGE1");
		int age2 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_AGE2");
		int area = AppUtils.getPrefInt(context, "PREFS", "SEARCH_AREA");
		int height1 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_HEIGHT1");
		int height2 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_HEIGHT2");
		int param1 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM1");
		int param2 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM2");
		int param3 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM3");
		int param4 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM4");
		int param5 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM5");
		int attachment = AppUtils.getPrefInt(context, "PREFS", "SEARCH_ATTACHMENT");
		String freeWord = AppUtils.getPrefString(context, "PREFS", "SEARCH_WORD");

		// Sex, area, the five params and attachment are lowered by one before sending, so a stored
		// 2 goes out as "1". Ages and heights go out unchanged, and an empty free word becomes
		// null.
		api.searchThumbnails(AppUtils.getPrefString(
				context, "PREFS", "ONETIME_KEY"),
				searchPoint,
				AppUtils.getPrefInt(context, "PREFS", "SEARCH_ORDER"),
				(sex > 0) ? String.valueOf(sex - 1) : null,
				(age1 > 0) ? String.valueOf(age1) : null,
				(age2 > 0) ? String.valueOf(age2) : null,
				(area > 0) ? String.valueOf(area - 1) : null,
				(height1 > 0) ? String.valueOf(height1) : null,
				(height2 > 0) ? String.valueOf(height2) : null,
				(param1 > 0) ? String.valueOf(param1 - 1) : null,
				(param2 > 0) ? String.valueOf(param2 - 1) : null,
				(param3 > 0) ? String.valueOf(param3 - 1) : null,
				(param4 > 0) ? String.valueOf(param4 - 1) : null,
				(param5 > 0) ? String.valueOf(param5 - 1) : null,
				(attachment > 0) ? String.valueOf(attachment - 1) : null,
				(freeWord.length() > 0) ? freeWord : null,
				AppUtils.getPrefString(context, "PREFS", "LATITUDE"),
				AppUtils.getPrefString(context, "PREFS", "LONGITUDE"),
				page).enqueue(new Callback<String>()
				{
					@Override
					public void onFailure(Call<String> call, Throwable t)
					{
						AppLog.logDebugWithTag("onFailure", " Throwable " + t);
						AppUtils.dismissProgress();
						loading = false;
						if(getActivity() == null)
						{
							return;
						}
						((MainActivity)getActivity()).showErrorDialog();
					}

					@Override
					public void onResponse(Call<String> call_p, Response<String> response_p)
					{
						AppUtils.dismissProgress();

						if(getActivity() == null)
						{
							return;
						}

						if(response_p.isSuccessful())
						{
							ArrayList<ArrayList<String>> table =
									AppUtils.parseTable(response_p.body());

							// FAILED with GERROR in the third cell opens the activity's point
							// dialog instead of the error alert. The size check keeps shorter
							// FAILED rows from reaching get(2).
							if(table.size() > 0 && table.get(0).get(0).equals("FAILED") && table.get(0).size() > 2 && table.get(0).get(2).equals("GERROR"))
							{
								((MainActivity)getActivity()).showPointDialog(false);
							}
							else if(table.size() > 0 && table.get(0).get(0).equals("FAILED"))
							{
								AppUtils.showAlertWithMessage(
										getActivity(),
										R.string.dialogError,
										table.get(0).get(1),
										R.string.dialogOk);
							}
							else
							{
								// Data arrived, so the point value is spent and later pages send
								// 0.
								usePoint = false;

								if(reloading)
								{
									MainActivity.thumbnailItems.clear();
									page = 0;
								}
								addThumbnails(table);
							}

							reloading = false;
						}
						else
						{
							((MainActivity)getActivity()).showErrorDialog();
						}
						// A failed load ends here too, so next-search can show again.
						loading = false;
					}
				});
	}

	//--------------------------------------------------------------------
	//	報告送信
	//--------------------------------------------------------------------
	private void sendReport()
	{
		// Sends blockUser for reportUserId with the stored key, behind a progress dialog that each
		// callback closes.
		AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

		api.blockUser(
				AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
				reportUserId).enqueue(new Callback<String>()
		{
			@Override
			public void onFailure(Call<String> call_p, Throwable t)
			{
				AppLog.logDebugWithTag("onFailure", " Throwable " + t);
				AppUtils.dismissProgress();
				if(getActivity() == null)
				{
					return;
				}
				((MainActivity)getActivity()).showErrorDialog();
			}

			@Override
			public void onResponse(Call<String> call_p, Response<String> response_p)
			{
				ArrayList<String> dataList;

				AppUtils.dismissProgress();

				if(getActivity() == null)
				{
					return;
				}

				if(response_p.isSuccessful())
				{
					// The reply is read as a flat list: SUCCESS, or FAILED followed by its
					// message. Any other first value, or an empty list, shows the generic error.
					dataList = AppUtils.parseList(response_p.body());

					if(dataList.size() != 0)
					{
						if(dataList.get(0).equals("SUCCESS"))
						{
							// Not cancelable, so the user must tap OK, which asks the activity to
							// show this screen by name.
							new AlertDialog.Builder(getActivity())
									.setMessage(R.string.dialogMessage43)
									.setCancelable(false)
									.setPositiveButton(R.string.dialogOk, (dialog, which) ->
									{
										showThumbnailFragment(dialog, which);
									})
									.show();
						}
						else if(dataList.get(0).equals("FAILED"))
						{
							AppUtils.showAlertWithMessage(
									getActivity(),
									R.string.dialogError,
									dataList.get(1),
									R.string.dialogOk);
						}
						else
						{
							((MainActivity)getActivity()).showErrorDialog();
						}
					}
					else
					{
						((MainActivity)getActivity()).showErrorDialog();
					}
				}
				else
				{
					((MainActivity)getActivity()).showErrorDialog();
				}
			}

			private void showThumbnailFragment(DialogInterface dialog_p, int which_p)
			{
				((MainActivity)getActivity()).showFragmentByName("SearchThumbnail");
			}
		});
	}

	//--------------------------------------------------------------------
	//	報告ダイアログ
	//--------------------------------------------------------------------
	private void showReportDialog()
	{
		// Reset so the first option counts as chosen even if OK is tapped without a selection.
		reportChoice = 0;

		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setTitle(R.string.dialogMessage41)
				.setSingleChoiceItems(R.array.provisionalReportItems, reportChoice, (dialog, which) ->
				{
					selectReportChoice(dialog, which);
				})
				.setPositiveButton(getString(R.string.dialogOk), (dialog, which) ->
				{
					handleReportChoice(dialog, which);
				})
				.setNegativeButton(getString(R.string.dialogCancel), null)
				.show();
	}

	/**
	 * Records the tapped option; the dialog stays open until OK or Cancel is pressed.
	 */
	private void selectReportChoice(DialogInterface dialog_p, int which_p)
	{
		reportChoice = which_p;
	}

	private void confirmReport(DialogInterface dialog_p, int which_p)
	{
		sendReport();
	}

	private void handleReportChoice(DialogInterface dialog_p, int which_p)
	{
		// Choice 0 opens settings in regist mode, and choice 1 asks for confirmation before the
		// report is sent. Any other index does nothing.
		switch(reportChoice)
		{
			case 0:
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				intent.putExtra("mode", "regist");
				startActivity(intent);
				break;

			case 1:
				new AlertDialog.Builder(getActivity())
						.setMessage(getString(R.string.dialogMessage42))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.dialogYes), (dialog, which) ->
						{
							confirmReport(dialog, which);
						})
						.setNegativeButton(getString(R.string.dialogNo), null)
						.show();
				break;
		}
	}
}
