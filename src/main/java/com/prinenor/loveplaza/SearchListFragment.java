/*
 * Shows search results as a list of user rows and lets the user reload, open a profile, switch to
 * the thumbnail or map view, or open search settings. Results live in the static
 * MainActivity.listItems, which the adapter reads directly, so they outlast this fragment's view
 * and are fetched on view creation only when the list is empty. fetchSearchResults reads the saved
 * filters from the "PREFS" preferences and sends one asynchronous request. On success it parses
 * the text table into SearchItem rows appended to that list. refreshRequested decides whether the
 * next successful result replaces the list, and searchPoint supplies the starting offset after a
 * return from search settings.
 */
package com.prinenor.loveplaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class SearchListFragment extends Fragment {
    public static final String TAG = SearchListFragment.class.getSimpleName();

    @BindView(R.id.btnTabMap) TextView btnTabMap;
    @BindView(R.id.searchList) ListView searchList;
    @BindView(R.id.tabMapDivider) View tabMapDivider;

    private Context appContext;
    /**
     * Offset returned by search settings; it is sent only while hasSearchPoint is set, and
     * hasSearchPoint is cleared after the next successful parse.
     */
    private int searchPoint = 0;
    private boolean hasSearchPoint = false;
    /**
     * Set by reload and by a return from settings, so the next successful result clears listItems
     * before appending; reset after any successful HTTP response, even one carrying FAILED.
     */
    private boolean refreshRequested = false;
    private ApiService searchService;
    private ListAdapter listAdapter;
    private Unbinder unbinder;

    /**
     * Each table row is a positional record: id, nickname, gender, thumbnail URL, self
     * introduction, age, latitude, longitude, distance, flag. Empty rows are skipped, the others
     * are appended to the shared list, and the adapter is notified once after the loop. A
     * non-numeric id, gender or coordinate makes parseInt or parseDouble throw and ends the loop.
     */
    private void parseResults(ArrayList<ArrayList<String>> response) {
        int numberRows = response.size();
        AppLog.logDebugWithTag("size", String.valueOf(numberRows));

        for (int i = 0; i < numberRows; i++) {
            ArrayList<String> arrayList = response.get(i);
            if (arrayList.size() <= 0) continue;
            SearchItem searchItem = new SearchItem();

            searchItem.userId = Integer.parseInt(arrayList.get(0));
            searchItem.nickname = arrayList.get(1).trim();
            searchItem.gender = Integer.parseInt(arrayList.get(2));
            searchItem.thumbnailUrl = arrayList.get(3);
            searchItem.selfIntroduction = arrayList.get(4).trim();
            searchItem.age = arrayList.get(5);
            searchItem.latitude = Double.parseDouble(arrayList.get(6));
            searchItem.longitude = Double.parseDouble(arrayList.get(7));
            searchItem.distance = Double.parseDouble(arrayList.get(8));

            // Only the exact string "1" marks a row flagged; any other value keeps the default
            // false.
            if (arrayList.get(9).equals("1")) searchItem.flagged = true;

            MainActivity.listItems.add(searchItem);
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a progress dialog, builds the request from saved preferences and enqueues it; the
     * callback dismisses the dialog and handles the result on the main thread.
     */
    private void fetchSearchResults() {
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        int offset;
        // The settings offset is used only if one was returned and it is positive; otherwise the
        // search starts at 0.
        if (hasSearchPoint && searchPoint > 0)
            offset = searchPoint;
        else
            offset = 0;

        int searchSex = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_SEX");
        int searchAge1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE1");
        int searchAge2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE2");
        int searchArea = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AREA");
        int searchHeight1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT1");
        int searchHeight2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT2");
        int searchParam1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM1");
        int searchParam2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM2");
        int searchParam3 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM3");
        int searchParam4 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM4");
        int searchParam5 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM5");
        int searchAttachment = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_ATTACHMENT");
        String searchWord = AppUtils.getPrefString(appContext, "PREFS", "SEARCH_WORD");

        String sex = null;
        String age1 = null;
        String age2 = null;
        String targetArea = null;
        String height1 = null;
        String height2 = null;
        String param1 = null;
        String param2 = null;
        String param3 = null;
        String param4 = null;
        String param5 = null;
        String attachment = null;

        // A stored 0 means no filter, and such filters are sent as null. Choice values are shifted
        // down by one, so a saved SEARCH_SEX of 2 is sent as "1". Ages and heights are sent as
        // stored, so a SEARCH_AGE1 of 25 is sent as "25".
        if (searchSex > 0) sex = String.valueOf(searchSex - 1);
        if (searchAge1 > 0) age1 = String.valueOf(searchAge1);
        if (searchAge2 > 0) age2 = String.valueOf(searchAge2);
        if (searchArea > 0) targetArea = String.valueOf(searchArea - 1);
        if (searchHeight1 > 0) height1 = String.valueOf(searchHeight1);
        if (searchHeight2 > 0) height2 = String.valueOf(searchHeight2);
        if (searchParam1 > 0) param1 = String.valueOf(searchParam1 - 1);
        if (searchParam2 > 0) param2 = String.valueOf(searchParam2 - 1);
        if (searchParam3 > 0) param3 = String.valueOf(searchParam3 - 1);
        if (searchParam4 > 0) param4 = String.valueOf(searchParam4 - 1);
        if (searchParam5 > 0) param5 = String.valueOf(searchParam5 - 1);
        if (searchAttachment > 0) attachment = String.valueOf(searchAttachment - 1);
        // An empty search word is likewise sent as null rather than as an empty string.
        if (searchWord.length() <= 0) searchWord = null;

        // SEARCH_ORDER is passed as stored, without the zero check or the shift applied to the
        // filters above.
        Call<String> call = searchService.searchUsers(
                AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                offset,
                AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_ORDER"),
                sex,
                age1,
                age2,
                targetArea,
                height1,
                height2,
                param1,
                param2,
                param3,
                param4,
                param5,
                attachment,
                searchWord,
                AppUtils.getPrefString(appContext, "PREFS", "LATITUDE"),
                AppUtils.getPrefString(appContext, "PREFS", "LONGITUDE"),
                null,
                null);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Runs before the activity check, so the dialog is dismissed even if the fragment
                // was detached while the request was in flight.
                AppUtils.dismissProgress();

                // The response can arrive after the fragment has left its activity; every branch
                // below casts getActivity() to MainActivity or shows a dialog on it, so nothing is
                // done then.
                if (getActivity() == null) return;

                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> parsedArray = AppUtils.parseTable(response.body());
                    // A first row that starts with FAILED and has GERROR in its third cell opens
                    // the point dialog. Any other FAILED first row shows its second cell as the
                    // error text. Anything else is treated as result rows.
                    if (parsedArray.size() > 0 && parsedArray.get(0).get(0).equals("FAILED") && parsedArray.get(0).size() > 2 && parsedArray.get(0).get(2).equals("GERROR"))
                        ((MainActivity) getActivity()).showPointDialog(false);
                    else if (parsedArray.size() > 0 && parsedArray.get(0).get(0).equals("FAILED"))
                        AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, parsedArray.get(0).get(1), R.string.dialogOk);
                    else {
                        // Clearing this makes later fetches, such as a reload, start from offset 0
                        // again.
                        hasSearchPoint = false;
                        // Only a requested refresh replaces the list; otherwise new rows are
                        // appended after the existing ones.
                        if (refreshRequested) MainActivity.listItems.clear();
                        parseResults(parsedArray);
                    }

                    refreshRequested = false;
                } else
                    ((MainActivity) getActivity()).showErrorDialog();
            }

            // Network or conversion failures land here; refreshRequested is left set, so the next
            // successful fetch still clears the list.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();

                if (getActivity() == null) return;

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views and listeners while the fragment instance itself can stay on
        // the back stack.
        unbinder.unbind();
    }

    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        // A reload replaces the list instead of appending to it, and uses whatever offset
        // fetchSearchResults chooses.
        refreshRequested = true;
        fetchSearchResults();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @OnItemClick(R.id.searchList)
    public void clickSearchList(int position) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        Fragment profileFragment = new ProfileFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("userId", MainActivity.listItems.get(position).userId);
        bundle.putString("from", "SearchList");
        profileFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.container, profileFragment);
        // On the back stack, so Back returns to this list, whose new view is filled from the
        // still-populated listItems without another fetch.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @OnClick({R.id.btnTabThumbnail, R.id.btnTabMap, R.id.btnTabSearch})
    public void clickTab(View view) {
        FragmentTransaction fragmentTransaction;
        Fragment toFragment;

        // The thumbnail and map tabs replace this fragment in the shared container. The search tab
        // opens search settings with request code 3, which onActivityResult handles, and returns
        // without a transaction.
        switch (view.getId()) {
            case R.id.btnTabThumbnail:
                fragmentTransaction = getParentFragmentManager().beginTransaction();
                toFragment = new SearchThumbnailFragment();
                break;

            case R.id.btnTabMap:
                fragmentTransaction = getParentFragmentManager().beginTransaction();
                toFragment = new SearchMapFragment();
                break;

            case R.id.btnTabSearch:
                Intent intentSearchSetting = new Intent(getActivity(), SearchSettingActivity.class);
                intentSearchSetting.putExtra("order", true);
                startActivityForResult(intentSearchSetting, 3);
                return;

            default:
                return;
        }

        fragmentTransaction.replace(R.id.container, toFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    // A callback routine to handle the return from the called Activity.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a cancel, leaves the list and the offset unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 3:
                // Code 3 comes from the search tab in clickTab. getInt returns 0 when searchPoint
                // is absent, and fetchSearchResults then uses offset 0.
                Bundle extra = data.getExtras();

                // With no extras, nothing is refetched.
                if (extra != null) {
                    searchPoint = extra.getInt("searchPoint");
                    hasSearchPoint = true;
                    refreshRequested = true;
                    fetchSearchResults();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_list_fragment, container, false);
        // Binding must come before the field uses below; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // With no host activity, service, adapter and navigation setup are skipped and the bare
        // view is returned.
        if (getActivity() == null) return view;

        btnTabMap.setVisibility(View.VISIBLE);
        tabMapDivider.setVisibility(View.VISIBLE);
        searchService = ((AppController) getActivity().getApplication()).getApiService();
        appContext = getActivity().getApplicationContext();
        ((MainActivity) getActivity()).highlightNavItem(R.id.btnNavSearch);
        // The adapter wraps the shared static list, so rows added by parseResults appear after
        // notifyDataSetChanged.
        listAdapter = new ListAdapter(getActivity(), R.layout.search_list_item, MainActivity.listItems);
        searchList.setAdapter(listAdapter);
        // Fetching only on an empty list lets a return from a profile or another tab reuse the
        // existing results.
        if (MainActivity.listItems.size() == 0)
            fetchSearchResults();
        return view;
    }

    /**
     * One user row from the search table, filled field by field in parseResults.
     */
    static class SearchItem {
        int userId;
        String nickname;
        int gender;
        String thumbnailUrl;
        String selfIntroduction;
        String age;
        double latitude;
        double longitude;
        double distance;
        boolean flagged = false;
    }

    /**
     * getCount reads the static MainActivity.listItems directly, not a copy, and each item id is
     * simply its position.
     */
    public class ListAdapter extends ArrayAdapter<SearchItem> {
        public ListAdapter(Context context, int textViewResourceId, List<SearchItem> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            return MainActivity.listItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row carries its ViewHolder as the tag, so row views are looked up only
            // when a row is first inflated.
            if (view != null)
                holder = (ViewHolder) view.getTag();

            else {
                view = getLayoutInflater().inflate(R.layout.search_list_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            final ProgressBar progressBar = holder.progressBar;
            final SearchItem searchItem = getItem(position);

            if (searchItem == null) return view;

            // An empty URL loads a placeholder picked by gender (1 loads
            // R.drawable.no_image_female, any other value no_image_male) and hides the spinner.
            // Otherwise the spinner shows until Picasso reports success.
            if (searchItem.thumbnailUrl.length() == 0) {
                if (searchItem.gender == 1)
                    Picasso.with(getActivity()).load(R.drawable.no_image_female).into(holder.thumbnail);
                else
                    Picasso.with(getActivity()).load(R.drawable.no_image_male).into(holder.thumbnail);
                progressBar.setVisibility(View.GONE);
            } else {
                // The spinner is shown again here because a recycled row may have hidden it for an
                // earlier item.
                progressBar.setVisibility(View.VISIBLE);
                Picasso.with(getActivity())
                        .load(searchItem.thumbnailUrl)
                        .into(holder.thumbnail, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            // On error the spinner stays visible.
                            @Override
                            public void onError() {
                            }
                        });
            }

            // Nickname and age are joined by a space and followed by the textAge suffix. A missing
            // part drops out, so nickname "abc" with an empty age shows just "abc", and both empty
            // leaves the text blank.
            String nameWithAge = "";

            if (searchItem.nickname.length() > 0 && searchItem.age.length() > 0)
                nameWithAge = searchItem.nickname + " " + searchItem.age + getString(R.string.textAge);
            else if (searchItem.nickname.length() > 0)
                nameWithAge = searchItem.nickname;
            else if (searchItem.age.length() > 0)
                nameWithAge = searchItem.age + getString(R.string.textAge);
            holder.userName.setText(nameWithAge);

            holder.selfIntroduction.setText(searchItem.selfIntroduction);

            String distance;
            // Distances below 1.0 are multiplied by 1000, truncated and shown with textM, so
            // 0.4567 becomes 456. Larger values are truncated and shown with textKM, so 3.9
            // becomes 3.
            if (searchItem.distance < 1.0)
                distance = (int)(searchItem.distance * 1000) + getString(R.string.textM);
            else
                distance = (int)searchItem.distance + getString(R.string.textKM);
            holder.distance.setText(distance);

            return view;
        }

        /**
         * Holds one row's views; it is bound once per inflated row and reused through the view
         * tag.
         */
        public class ViewHolder {
            @BindView(R.id.thumbnail) ImageView thumbnail;
            @BindView(R.id.progressBar) ProgressBar progressBar;
            @BindView(R.id.userName) TextView userName;
            @BindView(R.id.distance) TextView distance;
            @BindView(R.id.selfIntroduction) TextView selfIntroduction;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
