/*
 * Lists the users who visited the current user, fetched with the stored one-time key. onCreateView
 * binds views and attaches an adapter over userList. It fetches only while that list is empty.
 * loadVisitLog's reply is either shown as an alert or passed to bindUserList, which refills
 * userList in place and notifies the adapter. Tapping a row opens ProfileFragment for that user.
 * The tab buttons swap in Favorite or Crossing fragments on the back stack, reload fetches again,
 * and the setting button opens SettingActivity.
 */
package com.prinenor.loveplaza;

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

public class VisitLogFragment extends Fragment {


    /**
     * Set in onCreateView and left null when the view is created without an activity.
     */
    private ApiService api;

    @BindView(R.id.listView)
    ListView listView;
    /**
     * The application context used to read preferences in loadVisitLog.
     */
    private Context context;
    public static final String TAG = VisitLogFragment.class.getSimpleName();


    // One visitor shown in the list.
    private static class UserItem {
        int userId;
        String userName;
        String thumbnailUrl;
        /**
         * Already formatted text, shown in the row's distance view.
         */
        String timeAgo;
        String selfIntroduction;
        String headline;

        /**
         * 1 selects the female placeholder image; any other value selects the male one.
         */
        int gender;
    }

    // Adapter that shows the visitors in the list.
    public class ListAdapter extends ArrayAdapter<UserItem> {

        public ListAdapter(Context context, int resource, List<UserItem> items) {
            super(context, resource, items);
        }

        @Override
        public int getCount() {
            // Counts userList directly. This is the same list given to super, so the two agree
            // only while userList is changed in place and never replaced.
            return userList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its holder as a tag. A new row is inflated and gets
            // one.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.search_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            ProgressBar progressBar = holder.progressBar;


            UserItem rowItem = getItem(position);
            if (rowItem == null) {
                return convertView;
            }

            // The pin is hidden on every row of this list.
            holder.listPin.setVisibility(View.GONE);
            // An empty URL gets a placeholder chosen by gender and hides the spinner at once;
            // otherwise it shows until the onSuccess() callback hides it.
            if (rowItem.thumbnailUrl.length() == 0) {
                if (rowItem.gender == 1) {
                    Picasso.with(getActivity()).load(R.drawable.no_image_female).into(holder.thumbnail);
                } else {
                    Picasso.with(getActivity()).load(R.drawable.no_image_male).into(holder.thumbnail);
                }
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                Picasso.with(getActivity())
                        .load(rowItem.thumbnailUrl)
                        .into(holder.thumbnail, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
            holder.userName.setText(rowItem.userName);
            holder.distance.setText(rowItem.timeAgo);

            String self = rowItem.headline + "\n" + rowItem.selfIntroduction.trim();
            holder.selfIntroduction.setText(self);

            return convertView;
        }

        /**
         * Holds one row's views, bound by Butter Knife in the constructor so getView avoids
         * repeated lookups.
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

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }

        }
    }


    /**
     * Both tab buttons call this. The view id picks the fragment, which replaces the container's
     * content and goes on the back stack so Back returns here. Any other id does nothing.
     */
    @OnClick
    public void clickTab(View view) {
        FragmentTransaction fragmentTransaction;
        Fragment fragment;

        switch (view.getId()) {
            case R.id.btnTabFavorite:
                fragmentTransaction = getParentFragmentManager().beginTransaction();
                fragment = new FavoriteFragment();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.btnTabCrossing:
                fragmentTransaction = getParentFragmentManager().beginTransaction();
                fragment = new CrossingLogFragment();
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }


    /**
     * Fetches again and replaces the whole list on success.
     */
    @OnClick
    public void clickBtnReload() {
        loadVisitLog();
    }

    @OnClick
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     * The position indexes userList directly, which matches the rows because the adapter shows
     * that same list.
     */
    @OnItemClick
    public void clickList(int position) {

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        Fragment newFragment = new ProfileFragment();

        Bundle args = new Bundle();
        args.putInt("userId", userList.get(position).userId);
        args.putString("from", "VisitLog");
        newFragment.setArguments(args);

        fragmentTransaction.replace(R.id.container, newFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Shared with the adapter. It lives as long as the fragment instance, so a view recreated
     * after Back shows the kept entries without fetching.
     */
    public List<UserItem> userList = new ArrayList<>();


    //the inner class Adapter stores items of ListView
    private ListAdapter adapter;


    /**
     * The cast to MainActivity in both error paths assumes that activity hosts this fragment.
     */
    private void loadVisitLog() {
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));


        api.getVisitLogs(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Progress is dismissed before the getActivity() check so it goes away even when the
                // callback comes late.
                AppUtils.dismissProgress();
                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {

                    ArrayList<ArrayList<String>> resultList = AppUtils.parseTable(response.body());
                    // A first row whose first cell is "FAILED", e.g. [["FAILED", msg]], shows msg.
                    // An empty table goes to bindUserList and empties the list.
                    if (resultList.size() > 0 && resultList.get(0).get(0).equals("FAILED")) {
                        AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resultList.get(0).get(1), R.string.dialogOk);

                    } else {
                        // Bind the list with user infos. ----->
                        bindUserList(resultList);
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();
                // A reply that arrives after the fragment is detached only dismisses progress.
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

        });

    }

    /**
     * Fills users from table columns by index: 0 id, 1 name, 3 headline, 4 introduction, 5 time, 6
     * thumbnail URL, 7 gender. Column 2 is not read. Rows with no cells are skipped, while other
     * rows need at least eight cells, with integers in columns 0 and 7.
     */
    private void bindUserList(ArrayList<ArrayList<String>> resultList) {
        int size = resultList.size();

        // Cleared in place, not replaced, so the adapter keeps pointing at the same list.
        userList.clear();
        for (int i = 0; i < size; i++) {
            ArrayList<String> info = resultList.get(i);

            if (info.size() > 0) {
                UserItem user = new UserItem();
                user.userId = Integer.parseInt(info.get(0));
                user.userName = info.get(1).trim();
                user.headline = info.get(3);
                user.selfIntroduction = info.get(4).trim();
                user.timeAgo = AppUtils.formatTimeAgo(info.get(5), getActivity());
                user.thumbnailUrl = info.get(6);
                user.gender = Integer.parseInt(info.get(7));
                userList.add(user);
            }
        }

        // Makes the ListView query getCount again and redraw with the new entries.
        adapter.notifyDataSetChanged();
    }

    /**
     * Set in onCreateView and used once in onDestroyView.
     */
    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls listView and removes the list and button listeners, so no taps reach this fragment
        // after its view is gone.
        unbinder.unbind();

    }

    @Override
    public  View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.history_fragment, container, false);
        // Bound before the getActivity() check so fields are set even on the early return, which leaves api
        // and adapter unset.
        unbinder = ButterKnife.bind(this, rootView);

        if (getActivity() == null) {
            return rootView;
        }
        // The cast assumes the application class is AppController.
        api = ((AppController) getActivity().getApplication()).getApiService();
        context = getActivity().getApplicationContext();

        // The adapter wraps userList itself, so bindUserList's changes appear after
        // notifyDataSetChanged.
        adapter = new ListAdapter(getActivity(), R.layout.search_list_item, userList);
        listView.setAdapter(adapter);

        // An empty result leaves the list empty, so every new view fetches again until entries
        // arrive.
        if (userList.size() == 0) {
            loadVisitLog();

        }

        return rootView;
    }

}
