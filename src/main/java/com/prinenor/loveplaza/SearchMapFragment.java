/*
 * Shows users found by a search on a Google map hosted in a child SupportMapFragment, with one
 * own-position marker and one marker per user whose map-flag column is "1". onCreateView reads the
 * saved latitude and longitude into lastKnownPosition and cameraTarget and asks for the map
 * asynchronously. onMapReady then centers the camera, installs the listeners, and either calls
 * requestSearch or rebuilds the markers from the shared MainActivity.listItems cache.
 * requestSearch sends the stored search preferences plus both positions to the API service, and on
 * success parseSearchResults adds markers and appends items to that cache. The reload buttons and
 * the search-settings result set reloadRequested, so the cache and markers are emptied before new
 * results are parsed.
 */
package com.prinenor.loveplaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchMapFragment extends Fragment implements OnMapReadyCallback {

	public static final String TAG = SearchMapFragment.class.getSimpleName();

	@BindView(R.id.rootLayout) LinearLayout rootLayout;
	@BindView(R.id.btnCurrentPosition) ImageView btnCurrentPosition;
	@BindView(R.id.btnLocationReload) ImageView btnLocationReload;

	private Unbinder unbinder;
	private ApiService searchService;
	private Context context;
	private GoogleMap googleMap;
	/**
	 * Holds only user markers, added by addCachedMarkers and parseSearchResults; clearMarkers
	 * removes them from the map and empties the list.
	 */
	private final List<Marker> markers = new ArrayList<Marker>();
	/**
	 * Saved own position. It is sent as the user's location in every search and is the target of
	 * the current-position button.
	 */
	private LatLng lastKnownPosition;
	/**
	 * Search center. It starts equal to lastKnownPosition and is replaced by the visible camera
	 * target when the location-reload button is pressed; onMapReady also places ownMarker here.
	 */
	private LatLng cameraTarget;
	private Marker ownMarker;
	private BitmapDescriptor maleIcon;
	private BitmapDescriptor femaleIcon;
	/**
	 * Written by bindInfoWindow each time an info window is drawn and read by openProfile, so it
	 * holds the id of the last marker whose window was rendered; 0 until then.
	 */
	private int selectedUserId;
	/**
	 * Search point chosen in SearchSettingActivity. requestSearch sends it only while
	 * hasSearchPoint is true and the value is above 0; a successful search clears hasSearchPoint.
	 */
	private int searchPoint = 0;
	private boolean hasSearchPoint = false;
	/**
	 * When true, a successful search empties MainActivity.listItems and the user markers before
	 * adding the new results.
	 */
	private boolean reloadRequested = false;
	/**
	 * Set by openProfile. Once set, onMapReady centers on it instead of cameraTarget when the view
	 * is rebuilt on return from the profile.
	 */
	private LatLng pendingPosition;
	private float zoomLevel = 16.0f;
	/**
	 * Counts camera move starts since the last reset; the two map buttons are shown only on the
	 * move that takes it from 0 to 1.
	 */
	private int mapMoveCount = 0;

	/**
	 * Because getInfoWindow returns null, the map keeps its default frame and asks getInfoContents
	 * for the inner view, which is inflated once and reused for every marker.
	 */
	private class ProfileInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private final View infoView;

		ProfileInfoWindowAdapter() {
			infoView = getLayoutInflater().inflate(R.layout.map_info_window, rootLayout, false);
		}

		private void bindInfoWindow(Marker marker, View view) {
			TextView nickName = view.findViewById(R.id.nickName);
			nickName.setText(marker.getTitle());
			// The snippet carries the user id as a decimal string; a non-numeric snippet would
			// make parseInt throw.
			if (marker.getSnippet() != null)
				selectedUserId = Integer.parseInt(marker.getSnippet());
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Returning null lets the map use its default contents for the own marker and leaves
			// selectedUserId unchanged.
			if (marker.equals(ownMarker))
				return null;
			bindInfoWindow(marker, infoView);
			return infoView;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

	}

	/**
	 * Info-window click handler. It depends on selectedUserId set by the last getInfoContents
	 * call; with 0 nothing happens. It saves the marker position and zoom for onMapReady, then
	 * swaps in ProfileFragment on the back stack, so going back recreates this view and its map.
	 */
	private void openProfile(Marker marker) {
		if (selectedUserId > 0) {
			pendingPosition = marker.getPosition();	// プロファイル画面復帰時のカメラターゲット
			zoomLevel = googleMap.getCameraPosition().zoom;	// プロファイル画面復帰時のズーム値
			FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
			Fragment fragment = new ProfileFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("userId", selectedUserId);
			bundle.putString("from", "SearchMap");
			fragment.setArguments(bundle);
			transaction.replace(R.id.container, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.search_map_fragment, container, false);
		// Binding happens before the early return so that onDestroyView always has an unbinder.
		unbinder = ButterKnife.bind(this, layout);
		if (getActivity() == null)
			return layout;

		searchService = ((AppController) getActivity().getApplication()).getApiService();
		context = getActivity().getApplicationContext();

		((MainActivity) getActivity()).highlightNavItem(R.id.btnNavSearch);

		// マップを流し込む
		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		// onMapReady reads cameraTarget, which is assigned further down in this method.
		mapFragment.getMapAsync(this);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.map, mapFragment);
		transaction.commit();

		// 保存済みの座標をカメラ中心にする
		String latitude = AppUtils.getPrefString(context, "PREFS", "LATITUDE");	// 緯度
		String longitude = AppUtils.getPrefString(context, "PREFS", "LONGITUDE");	// 経度
		// Both preference strings must parse as doubles. Both fields start as the same LatLng
		// instance.
		cameraTarget = lastKnownPosition = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

		return layout;
	}

	// カメラ移動開始時に現在地ボタンと再検索ボタンを表示
	private void onCameraMoveStarted(int i) {
		// Reset to 0 by the current-position button, location reload, a settings result, and a
		// return from the profile, so the buttons reappear on the next user move.
		if (mapMoveCount == 0) {
			btnCurrentPosition.setVisibility(View.VISIBLE);
			btnLocationReload.setVisibility(View.VISIBLE);
		}
		mapMoveCount++;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Called once the child map is ready. It restores the camera, adds the own marker, installs
	 * the adapter and listeners, and then fills the user markers from the cache or the network.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {

		this.googleMap= googleMap;

		// マップのUI設定
		UiSettings uiSettings = googleMap.getUiSettings();
		uiSettings.setMapToolbarEnabled(false);
		uiSettings.setZoomControlsEnabled(true);

		// タイルのデフォルトスタイルを変更する NONE/NORMAL/SATELLITE/TERRAIN/HYBRID
		this.googleMap.setMapType(1);

		LatLng currentPosition;
		// プロファイル画面から復帰して来た場合はプロファイル表示時の座標を使用しカウンターをクリア
		if (pendingPosition != null) {
			currentPosition = pendingPosition;
			mapMoveCount = 0;
		} else {
			currentPosition = cameraTarget;
		}

		// カメラポジションを変更しカメラターゲットを中心に移動
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(currentPosition)	// Location
				.zoom(zoomLevel)	// Sets the zoom
				.build();	// Creates a CameraPosition from the builder
		this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		// cameraTargetの位置に自分のマーカーを表示
		MarkerOptions optionCurrentLocation = new MarkerOptions();
		// This is cameraTarget, not lastKnownPosition, so after a location reload and a return
		// from a profile the own marker sits at the reloaded search center.
		optionCurrentLocation.position(cameraTarget);
		BitmapDescriptor homeIcon = BitmapDescriptorFactory.fromResource(R.drawable.gps_own_s);
		optionCurrentLocation.icon(homeIcon);

		// 性別ごとのマーカーをあらかじめ生成しておく
		maleIcon = BitmapDescriptorFactory.fromResource(R.drawable.gps_male);
		// The icons must exist before addCachedMarkers or parseSearchResults run below.
		femaleIcon = BitmapDescriptorFactory.fromResource(R.drawable.gps_female);
		// ownMarker is the own-position marker. It is kept out of markers, so clearMarkers
		// never removes it.
		ownMarker = this.googleMap.addMarker(optionCurrentLocation);
		// マーカーの情報ウィンドウをカスタマイズ
		this.googleMap.setInfoWindowAdapter(new ProfileInfoWindowAdapter());
		// マーカー選択時にプロフィール画面を開くイベントリスナー
		this.googleMap.setOnInfoWindowClickListener(this::openProfile);
		// カメラ移動開始時のイベントリスナー
		googleMap.setOnCameraMoveStartedListener(i -> onCameraMoveStarted(i));

		// An empty cache triggers a network search. Otherwise, for example on return from a
		// profile or a list tab, the markers are rebuilt from cached items with no request.
		if (MainActivity.listItems.size() == 0) {
			requestSearch();
		} else {
			addCachedMarkers();
		}

	}

	/**
	 * Only flagged items get a marker. Gender 0 uses the male icon and any other value the female
	 * icon; the user id goes into the snippet for bindInfoWindow.
	 */
	private void addCachedMarkers() {
		int size = MainActivity.listItems.size();
		for (int i = 0; i < size; i++) {
			SearchListFragment.SearchItem item = MainActivity.listItems.get(i);
			if (item.flagged) {
				LatLng latLng = new LatLng(item.latitude, item.longitude);
				MarkerOptions options = new MarkerOptions();
				options.position(latLng);
				options.icon(item.gender == 0 ? maleIcon : femaleIcon);
				options.title(item.nickname);
				options.snippet(String.valueOf(item.userId));
				Marker marker = googleMap.addMarker(options);
				markers.add(marker);
			}
		}
	}

	private void clearMarkers() {
		int size = markers.size();
		for (int i = 0; i < size; i++) {
			Marker marker = markers.get(i);
			marker.remove();
		}
		markers.clear();
	}

	/**
	 * Shows a progress dialog, reads the filter preferences, converts them to optional strings and
	 * enqueues the call; both callbacks dismiss the progress dialog first.
	 */
	private void requestSearch() {

		AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
		// This local shadows the field. For example, with hasSearchPoint true and this.searchPoint
		// 5, 5 is sent; in every other case 0 is sent.
		int searchPoint = 0;
		if (hasSearchPoint && this.searchPoint > 0)
			searchPoint = this.searchPoint;
		int searchSex = AppUtils.getPrefInt(context, "PREFS", "SEARCH_SEX");
		int searchAge1 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_AGE1");
		int searchAge2 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_AGE2");
		int searchArea = AppUtils.getPrefInt(context, "PREFS", "SEARCH_AREA");
		int searchHeight1 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_HEIGHT1");
		int searchHeight2 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_HEIGHT2");
		int searchParam1 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM1");
		int searchParam2 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM2");
		int searchParam3 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM3");
		int searchParam4 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM4");
		int searchParam5 = AppUtils.getPrefInt(context, "PREFS", "SEARCH_PARAM5");
		int searchAttachment = AppUtils.getPrefInt(context, "PREFS", "SEARCH_ATTACHMENT");
		String searchWord = AppUtils.getPrefString(context, "PREFS", "SEARCH_WORD");
		String onetimeKey = AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY");
		int searchOrder = AppUtils.getPrefInt(context, "PREFS", "SEARCH_ORDER");

		// A stored 0 means no filter and becomes null. Sex, area, the five params and attachment
		// are stored one higher than the sent value (stored 3 sends "2"), while ages and heights
		// are sent unchanged.
		String sexValue = searchSex > 0 ? String.valueOf(searchSex - 1) : null;
		String age1Value = searchAge1 > 0 ? String.valueOf(searchAge1) : null;
		String age2Value = searchAge2 > 0 ? String.valueOf(searchAge2) : null;
		String areaValue = searchArea > 0 ? String.valueOf(searchArea - 1) : null;
		String height1Value = searchHeight1 > 0 ? String.valueOf(searchHeight1) : null;
		String height2Value = searchHeight2 > 0 ? String.valueOf(searchHeight2) : null;
		String param1Value = searchParam1 > 0 ? String.valueOf(searchParam1 - 1) : null;
		String param2Value = searchParam2 > 0 ? String.valueOf(searchParam2 - 1) : null;
		String param3Value = searchParam3 > 0 ? String.valueOf(searchParam3 - 1) : null;
		String param4Value = searchParam4 > 0 ? String.valueOf(searchParam4 - 1) : null;
		String param5Value = searchParam5 > 0 ? String.valueOf(searchParam5 - 1) : null;
		String attachmentValue = searchAttachment > 0 ? String.valueOf(searchAttachment - 1) : null;
		// An empty search word is sent as null. Both the own position and the search center go out
		// as decimal strings.
		searchService.searchUsers(onetimeKey, searchPoint, searchOrder, sexValue, age1Value, age2Value, areaValue,
				height1Value, height2Value, param1Value, param2Value, param3Value, param4Value, param5Value,
				attachmentValue, searchWord.length() > 0 ? searchWord : null,
				String.valueOf(lastKnownPosition.latitude), String.valueOf(lastKnownPosition.longitude),
				String.valueOf(cameraTarget.latitude), String.valueOf(cameraTarget.longitude))
				.enqueue(new Callback<String>() {
			@Override
			public void onFailure(Call<String> call, Throwable throwable) {
				AppLog.logDebugWithTag("onFailure", " Throwable " + throwable);
				AppUtils.dismissProgress();
				// Without an activity there is nowhere to show the dialog.
				if (getActivity() == null)	// fragment detached
					return;
				((MainActivity) getActivity()).showErrorDialog();
			}

			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				AppUtils.dismissProgress();
				if (getActivity() == null)	// fragment detached, even if request is being completed
					return;
				if (response.isSuccessful()) {
					ArrayList<ArrayList<String>> results = AppUtils.parseTable(response.body());
					// The body is parsed into rows of columns. A first row of FAILED with GERROR
					// in its third column opens the point dialog, and any other FAILED row shows
					// its second column as the alert message.
					if (results.size() > 0 && results.get(0).get(0).equals("FAILED") && results.get(0).size() > 2 && results.get(0).get(2).equals("GERROR"))
						((MainActivity)getActivity()).showPointDialog(false);
					else if (results.size() > 0 && results.get(0).get(0).equals("FAILED"))
						AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, results.get(0).get(1), R.string.dialogOk);
					else {
						hasSearchPoint = false;
						// キャッシュ済みのマーカー状態をクリア
						if (reloadRequested) {
							MainActivity.listItems.clear();
							clearMarkers();
						}
						parseSearchResults(results);
					}
					// This runs for every HTTP-successful response, including FAILED rows. After
					// an HTTP error or a network failure the flag stays set, so the next
					// successful search still clears the cache.
					reloadRequested = false;
				} else {
					((MainActivity) getActivity()).showErrorDialog();
				}
			}
		});

	}

	/**
	 * Expected columns: 0 user id, 1 nickname, 2 gender, 3 thumbnail URL, 4 introduction, 5 age, 6
	 * latitude, 7 longitude, 8 distance, 9 map flag. Every non-empty row is appended to the cache,
	 * but only rows flagged "1" get a marker. Rows with fewer than ten columns would throw.
	 */
	private void parseSearchResults(ArrayList<ArrayList<String>> results) {
		int size = results.size();
		AppLog.logDebugWithTag("size", String.valueOf(size));
		for (int i = 0; i < size; i++) {
			ArrayList<String> columns = results.get(i);
			if (columns.size() <= 0)
				continue;

			// result.get(9) -- GPS参加中フラグ、マップに表示
			if (columns.get(9).equals("1")) {
				LatLng latLng = new LatLng(Double.parseDouble(columns.get(6)), Double.parseDouble(columns.get(7)));
				MarkerOptions options = new MarkerOptions();
				options.position(latLng);
				// Gender 0 uses the male icon and any other value the female icon, matching
				// addCachedMarkers.
				options.icon(Integer.parseInt(columns.get(2)) == 0 ? maleIcon : femaleIcon);
				options.title(columns.get(1));
				options.snippet(columns.get(0));
				Marker marker = googleMap.addMarker(options);
				markers.add(marker);
			}

			// カードの詳細を追加する
			SearchListFragment.SearchItem item = new SearchListFragment.SearchItem();
			item.userId = Integer.parseInt(columns.get(0));
			// Trimmed only in the cached item; the marker title above uses the untrimmed column.
			item.nickname = columns.get(1).trim();
			item.gender = Integer.parseInt(columns.get(2));
			item.thumbnailUrl = columns.get(3);
			item.selfIntroduction = columns.get(4).trim();
			item.age = columns.get(5);
			item.latitude = Double.parseDouble(columns.get(6));
			item.longitude = Double.parseDouble(columns.get(7));
			item.distance = Double.parseDouble(columns.get(8));
			if (columns.get(9).equals("1"))
				item.flagged = true;
			MainActivity.listItems.add(item);
		}

	}

	// 現在地表示ボタンが押された時
	@OnClick(R.id.btnCurrentPosition)
	public void clickBtnCurrentPosition() {
		// カメラを保存済みの現在地へ移動させる
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(lastKnownPosition);
		// cameraTarget is left unchanged, so later searches keep the previous center.
		googleMap.moveCamera(cameraUpdate);
		mapMoveCount = 0;
		btnCurrentPosition.setVisibility(View.GONE);
		btnLocationReload.setVisibility(View.GONE);
	}

	// 検索位置リロードボタンが押された時
	@OnClick(R.id.btnLocationReload)
	public void clickBtnLocationReload() {
		// The visible center becomes the new search center before the reload.
		CameraPosition cameraPosition = googleMap.getCameraPosition();
		// 再検索時に使用するカメラターゲットを更新
		cameraTarget = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
		mapMoveCount = 0;
		btnCurrentPosition.setVisibility(View.GONE);
		btnLocationReload.setVisibility(View.GONE);
		reloadRequested = true;
		requestSearch();
	}

	// 再検索ボタンが押された時
	@OnClick(R.id.btnReload)
	public void clickBtnReload() {
		// Repeats the search with the same center and filters, replacing the cached results.
		reloadRequested = true;
		requestSearch();
	}

	@OnClick(R.id.btnSetting)
	public void clickBtnSetting() {
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * The list and thumbnail tabs replace this fragment on the back stack. The search tab opens
	 * the settings screen with request code 3, whose result is handled in onActivityResult.
	 */
	@OnClick({R.id.btnTabList, R.id.btnTabThumbnail, R.id.btnTabSearch})
	public void clickTab(View view) {
		int id = view.getId();
		FragmentTransaction transaction;
		switch (id) {
			case R.id.btnTabList:
				transaction = getParentFragmentManager().beginTransaction();
				transaction.replace(R.id.container, new SearchListFragment());
				transaction.addToBackStack(null);
				transaction.commit();
				break;

			case R.id.btnTabThumbnail:
				transaction = getParentFragmentManager().beginTransaction();
				transaction.replace(R.id.container, new SearchThumbnailFragment());
				transaction.addToBackStack(null);
				transaction.commit();
				break;

			case R.id.btnTabSearch:
				Intent searchIntent = new Intent(getActivity(), SearchSettingActivity.class);
				searchIntent.putExtra("order", true);
				startActivityForResult(searchIntent, 3);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancel, ends here without searching.
		switch (resultCode) {
			case Activity.RESULT_OK:
				break;

			default:
				return;
		}
		switch (requestCode) {
			case 3:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// Bundle.getInt returns 0 for a missing key, and requestSearch then sends 0.
					searchPoint = bundle.getInt("searchPoint");
					hasSearchPoint = true;
					mapMoveCount = 0;
					btnCurrentPosition.setVisibility(View.GONE);
					btnLocationReload.setVisibility(View.GONE);
					reloadRequested = true;
					requestSearch();
				}
				break;

			default:
				break;
		}
	}

}
