/*
 * Shows the users from the crossing log as a list, and lets the user open one user's profile or
 * switch to the visit or favorite tabs. onCreateView binds the views, marks the crossing tab as
 * selected, attaches the adapter to the shared crossingItems list and calls loadLog. loadLog sends
 * the stored key to the API and parses the text reply into rows. It then either shows the server's
 * failure message or hands the rows to populateList. populateList rebuilds crossingItems in place,
 * and the adapter draws each row from that same list.
 */
package com.prinenor.loveplaza;

import android.content.Context;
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
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrossingLogFragment extends Fragment {
    public static final String TAG = CrossingLogFragment.class.getSimpleName();

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btnTabVisit)
    TextView btnTabVisit;
    @BindView(R.id.btnTabCrossing)
    TextView btnTabCrossing;

    /**
     * These tab drawables and colors are filled in by CrossingLogFragment_ViewBinding.
     * onCreateView uses them to show the crossing tab as selected and the visit tab as not
     * selected.
     */
    @BindDrawable(R.drawable.tab_nonselect)
    Drawable tabNonSelect;
    @BindDrawable(R.drawable.tab_selected)
    Drawable tabSelected;
    @BindColor(R.color.TabNonSelect)
    int tabNonSelectColor;
    @BindColor(R.color.TabSelected)
    int tabSelectedColor;

    /**
     * Set in onCreateView from the AppController application. It stays null if the view was
     * created without an activity.
     */
    private ApiService apiService;
    /**
     * Application context used to read the stored key in loadLog.
     */
    private Context appContext;

    private ListAdapter listAdapter;
    /**
     * The adapter receives this same list, and getCount reads it directly, so populateList must
     * clear and refill this object rather than replace it.
     */
    private final List<CrossingItem> crossingItems = new ArrayList<>();

    /**
     * Returned by ButterKnife.bind and released in onDestroyView. After that, the bound view
     * fields are null.
     */
    private Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment, container, false);
        // Binding comes before the activity check so that unbinder is always set by the time
        // onDestroyView calls unbind.
        unbinder = ButterKnife.bind(this, view);
        // Without an activity there is no API service or adapter, so no data is loaded.
        if (getActivity() == null) {
            return view;
        }
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        appContext = (getActivity()).getApplicationContext();

        btnTabVisit.setTextColor(tabNonSelectColor);
        btnTabVisit.setBackground(tabNonSelect);
        btnTabCrossing.setTextColor(tabSelectedColor);
        btnTabCrossing.setBackground(tabSelected);

        // setup list
        listAdapter = new ListAdapter(getActivity(), R.layout.search_list_item, crossingItems);
        listView.setAdapter(listAdapter);

        // Runs each time the view is created, including on return from the back stack, so the list
        // is fetched again then.
        loadLog();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        // Fetches the log again; populateList replaces the old rows instead of appending to them.
        loadLog();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @OnItemClick(R.id.listView)
    public void clickList(int position) {
        // position indexes crossingItems directly, in the same order the adapter shows it. The
        // replaced fragment goes on the back stack, so Back returns to this list.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        Fragment myFragment = new ProfileFragment();
        // 이동한 프래그먼트에 데이터 전달.
        Bundle bundle = new Bundle();
        bundle.putInt("userId", crossingItems.get(position).userId);
        bundle.putString("from", "CrossingLog");
        myFragment.setArguments(bundle);

        transaction.replace(R.id.container, myFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The binding class wires only the visit and favorite buttons to this method. The crossing tab
     * has no click handler here.
     */
    @OnClick({R.id.btnTabVisit, R.id.btnTabFavorite})
    public void clickTab(View view) {
        FragmentTransaction transaction;
        Fragment myFragment;
        switch (view.getId()) {
            case R.id.btnTabVisit:
                transaction = getParentFragmentManager().beginTransaction();
                myFragment = new VisitLogFragment();
                transaction.replace(R.id.container, myFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.btnTabFavorite:
                transaction = getParentFragmentManager().beginTransaction();
                myFragment = new FavoriteFragment();
                transaction.replace(R.id.container, myFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
        }
    }

    private void loadLog() {
        // The key is read from the "PREFS" preferences. The reply body is a plain string that
        // AppUtils.parseTable splits into rows of columns.
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        apiService.getCrossingLogs(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The progress dialog is dismissed before the activity check, so it closes even if
                // the fragment was detached while the call was in flight.
                AppUtils.dismissProgress();
                // The callback can arrive after the fragment has left its activity. In that case
                // nothing on screen is updated.
                if (getActivity() == null) {
                    return;
                }
                // A reply with a non-success HTTP status goes to the host MainActivity's error
                // dialog. The cast means the host must be a MainActivity.
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> log = AppUtils.parseTable(response.body());
                    // A first row whose first column is "FAILED" is an error, with the message in
                    // its second column. For example, [["FAILED","msg"]] shows an alert with
                    // "msg". An empty table goes to populateList and shows an empty list.
                    if ((log.size() > 0) && (log.get(0).get(0).equals("FAILED"))) {
                        AppUtils.showAlertWithMessage(getActivity(),R.string.dialogError, log.get(0).get(1),
                                R.string.dialogOk);
                    } else {
                        populateList(log);
                    }
                } else {
                    ((MainActivity)getActivity()).showErrorDialog();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures are logged and then get the same error dialog as
                // a failed HTTP status.
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Columns used per row: 0 user id, 1 name, 3 headline, 4 introduction, 5 time passed to
     * formatTimeAgo, 6 thumbnail URL, 7 gender. Column 2 is not read. Rows with no columns are
     * skipped. Any other row needs at least 8 columns and integers in columns 0 and 7, or an
     * exception is thrown.
     */
    private void populateList(ArrayList<ArrayList<String>> log) {
        int size = log.size();
        ArrayList<String> arrayList;
        CrossingItem crossingItem;

        crossingItems.clear();
        AppLog.logDebugWithTag("size", String.valueOf(size));
        for (int i = 0; i < size; ++i) {
            arrayList = log.get(i);
            if (arrayList.size() > 0) {
                crossingItem = new CrossingItem();
                crossingItem.userId = Integer.parseInt(arrayList.get(0));
                crossingItem.userName = arrayList.get(1).trim();
                crossingItem.headline = arrayList.get(3).trim();
                crossingItem.selfIntroduction = arrayList.get(4).trim();
                crossingItem.timeAgo = AppUtils.formatTimeAgo(arrayList.get(5), getActivity());
                crossingItem.thumbnailUrl = arrayList.get(6);
                crossingItem.gender = Integer.parseInt(arrayList.get(7));
                crossingItems.add(crossingItem);
            }
        }
        // Makes the ListView ask for getCount and getView again, so the rebuilt list appears.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Inner class, so it can read the fragment's crossingItems and use the fragment's layout
     * inflater.
     */
    public class ListAdapter extends ArrayAdapter<CrossingItem> {
        public ListAdapter(Context context, int resourceId, List<CrossingItem> objects) {
            super(context, resourceId, objects);
        }

        @Override
        public int getCount() {
            // Counts the fragment's list directly. This matches getItem because the same list
            // object was passed to the superclass.
            return crossingItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 각 항목의 뷰 생성
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the view tag. A new row is inflated and gets a
            // new holder, which binds its views through ButterKnife.
            View view;
            ViewHolder viewHolder;
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.search_list_item, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            // Final so the Picasso callback can hide this row's own progress bar once the image
            // has loaded.
            final ProgressBar progressBar = viewHolder.progressBar;

            CrossingItem crossingItem = getItem(position);
            // The pin icon is hidden on every row of this list.
            viewHolder.listPin.setVisibility(View.GONE);
            if (crossingItem != null) {
                // An empty URL shows a placeholder picked by gender, 1 for female and any other
                // value for male. The bar is hidden at once because nothing is downloaded.
                if (crossingItem.thumbnailUrl.length() == 0) {
                    if (crossingItem.gender == 1) {
                        Picasso.with(getActivity()).load(R.drawable.no_image_female).into(viewHolder.thumbnail);
                    } else {
                        Picasso.with(getActivity()).load(R.drawable.no_image_male).into(viewHolder.thumbnail);
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    // The progress bar is hidden only when the loader calls onSuccess().
                    Picasso.with(getActivity())
                            .load(crossingItem.thumbnailUrl)
                            .into(viewHolder.thumbnail, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    progressBar.setVisibility(View.GONE);
                                }
                                @Override
                                public void onError() {}
                            });
                }
                // The distance view shows the relative time text.
                viewHolder.userName.setText(crossingItem.userName);
                viewHolder.distance.setText(crossingItem.timeAgo);
                // Headline on the first line, self introduction on the second.
                String txt = crossingItem.headline + "\n"
                        + crossingItem.selfIntroduction.trim();
                viewHolder.selfIntroduction.setText(txt);
            }
            return view;
        }

        /**
         * Fields are filled by CrossingLogFragment$ListAdapter$ViewHolder_ViewBinding when the
         * constructor calls ButterKnife.bind.
         */
        public class ViewHolder {
            @BindView(R.id.thumbnail)
            ImageView thumbnail;
            @BindView(R.id.progressBar)
            ProgressBar progressBar;
            @BindView(R.id.userName)
            TextView userName;
            @BindView(R.id.listPin)
            ImageView listPin;
            @BindView(R.id.distance)
            TextView distance;
            @BindView(R.id.selfIntroduction)
            TextView selfIntroduction;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * One parsed log row, filled by populateList and read by getView and clickList.
     */
    private static class CrossingItem {
        String userName;
        String timeAgo;
        String headline;
        String thumbnailUrl;
        String selfIntroduction;
        int userId;
        /**
         * 1 selects the female placeholder image; any other value selects the male one.
         */
        int gender;
    }
}
