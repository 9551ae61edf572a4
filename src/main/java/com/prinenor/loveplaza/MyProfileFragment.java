/*
 * Shows the logged-in user's own profile inside SettingActivity. onCreateView binds the views,
 * sets up an empty list of title/value rows behind ListAdapter, shows a progress dialog and
 * requests the user data with the stored one-time key. On a SUCCESS reply, bindProfile reads the
 * positional list and fills the header fields, the thumbnail, the optional movie button and the
 * rows. clickBtnMovie opens the stored movie URL, clickBtnProfile swaps in BasicProfileFragment,
 * and onDestroyView releases the view bindings.
 */
package com.prinenor.loveplaza;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileFragment extends Fragment {

    public static final String TAG = MyProfileFragment.class.getSimpleName();

    @BindView(R.id.pointText)
    TextView pointText;
    @BindView(R.id.thumbnailImage)
    ImageView thumbnailImage;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.nickName)
    TextView nickName;

    @BindView(R.id.listView)
    ListView listView;
    /**
     * This is the same list instance passed to listAdapter. Only bindProfile fills it, so rows
     * appear once the request succeeds.
     */
    private List<ProfileItem> profileItems;
    private ListAdapter listAdapter;

    @BindView(R.id.selfIntroduction)
    TextView selfIntroduction;
    @BindView(R.id.btnMovie)
    TextView btnMovie;
    @BindArray(R.array.profileParamTitles)
    String[] profileParamTitles;

    private Unbinder unbinder;
    /**
     * Stays empty unless the profile has a movie URL. btnMovie is made visible only when the URL
     * is set.
     */
    private String movieUrl = "";

    public MyProfileFragment() {
        // Required empty public constructor
    }

    /**
     * lists is the parsed reply, with the status at index 0. This method reads indices 1, 2, 3, 6,
     * 9, 10, 15, 16 and 17, plus those named in AppConfig.maleParamTypes. A shorter list throws
     * IndexOutOfBoundsException.
     */
    private void bindProfile(ArrayList<String> lists) {
        if (!lists.get(15).equals("")) {
            // Only callback onSuccess hides the progress bar. Callback onError leaves it visible.
            Picasso.with(getActivity()).load(lists.get(15)).into(thumbnailImage, new com.squareup.picasso.Callback() {

                @Override
                public void onError() {
                }

                @Override
                public void onSuccess() {
                    // The image load can finish after onDestroyView has unbound the views, and
                    // unbinding sets progressBar to null.
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            // Index 2 equal to "1" selects the female placeholder, and any other value selects the
            // male one. The same test, done with parseInt, chooses the parameter arrays below.
            if (lists.get(2).equals(String.valueOf(1))) {
                thumbnailImage.setImageResource(R.drawable.no_image_female);
            } else {
                thumbnailImage.setImageResource(R.drawable.no_image_male);
            }
        }

        if (!lists.get(16).equals("")) {
            movieUrl = lists.get(16);
            btnMovie.setVisibility(View.VISIBLE);
        }

        if (!lists.get(1).trim().equals("")) {
            // API 24 and later use the overload with a mode flag; older versions use the
            // single-argument form. Both render the formatted nickName string as HTML.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                nickName.setText(Html.fromHtml(getString(R.string.nickName, lists.get(1).trim()), Html.FROM_HTML_MODE_LEGACY));
            } else {
                nickName.setText(Html.fromHtml(getString(R.string.nickName, lists.get(1).trim())));
            }
        }
        if (!lists.get(3).equals("")) {
            address.setText(lists.get(3));
        }

        ProfileItem item = new ProfileItem();
        item.title = getString(R.string.profileTitleAge);
        // If the birth date is empty or fails to parse, value stays null and the age row shows an
        // empty value.
        if (!lists.get(6).equals("")) {
            try {
                item.value = getString(R.string.profileValueAge, AppUtils.yearsSinceDate(lists.get(6)));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        profileItems.add(item);

        item = new ProfileItem();
        item.title = getString(R.string.profileTitleHeight);
        item.value = getString(R.string.profileValueHeight, lists.get(10));
        profileItems.add(item);

        int paramArrays[];
        if (Integer.parseInt(lists.get(2)) == 1) {
            paramArrays = AppConfig.femaleProfileParamArrays;
        } else {
            paramArrays = AppConfig.maleProfileParamArrays;
        }
        // maleParamTypes sets the loop length for both sexes, so paramArrays and
        // profileParamTitles need at least that many entries. Each value is a lookup: if
        // maleParamTypes[i] is k and lists.get(k) is "2", the row shows the third string of the
        // resource array paramArrays[i].
        for (int i = 0; i < AppConfig.maleParamTypes.length; i++) {
            String values[];
            values = getResources().getStringArray(paramArrays[i]);
            ProfileItem profileItem = new ProfileItem();
            profileItem.title = profileParamTitles[i];
            profileItem.value = values[Integer.parseInt(lists.get(AppConfig.maleParamTypes[i]))];
            profileItems.add(profileItem);
        }
        // The rows were added straight to the backing list, so the adapter must be notified.
        // AppUtils.setListViewHeight is called only after the rows are in place.
        listAdapter.notifyDataSetChanged();
        AppUtils.setListViewHeight(listView);

        selfIntroduction.setText(lists.get(9).trim());
        pointText.setText(getString(R.string.headline34, lists.get(17)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field. Unbinding a second time throws IllegalStateException.
        unbinder.unbind();
    }

    @OnClick
    public void clickBtnMovie() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri videoFileUri = Uri.parse(movieUrl);
        intent.setDataAndType(videoFileUri, "video/*");
        startActivity(intent);
    }

    @OnClick
    public void clickBtnProfile() {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        BasicProfileFragment basicProfileFragment = new BasicProfileFragment();
        transaction.replace(R.id.container, basicProfileFragment);
        // The back-stack entry lets Back return to this fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * An inner class, so getCount and getView can use the fragment's profileItems and
     * getLayoutInflater.
     */
    public class ListAdapter extends ArrayAdapter<ProfileItem> {

        public ListAdapter(Context context, int resource, List<ProfileItem> items) {
            super(context, resource, items);
        }

        @Override
        public int getCount() {
            return profileItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView != null) {
                // A recycled row reuses the ViewHolder stored in its tag, which skips a second
                // view lookup.
                vh = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.profile_list_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }
            final ProfileItem item = getItem(position);
            if (item != null) {
                vh.profileTitle.setText(item.title);
                vh.profileValue.setText(item.value);
            }
            return convertView;
        }

        public class ViewHolder {
            @BindView(R.id.profileTitle)
            TextView profileTitle;
            @BindView(R.id.profileValue)
            TextView profileValue;

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_profile_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // With no activity, the view is returned without the list, header or request being set up.
        if (getActivity() == null) {
            return view;
        }

        final ApiService apiService = ((AppController) getActivity().getApplication()).
                getApiService();
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleMyProfile);
        ((SettingActivity) getActivity()).showBackButton();

        profileItems = new ArrayList<>();
        listAdapter = new ListAdapter(getActivity(), R.layout.profile_list_item, profileItems);
        listView.setAdapter(listAdapter);

        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        Call<String> call = apiService.getLoginUserData(AppUtils.getPrefString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY"), 1);
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();
                // The reply can arrive after the fragment is detached. The progress dialog is
                // dismissed before this check, so it closes either way.
                if (getActivity() == null) {
                    return;
                }
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> lists = AppUtils.parseList(response.body());
                    // FAILED with a message shows that message, and SUCCESS fills the screen.
                    // Anything else falls through to the generic error dialog, including an
                    // unsuccessful HTTP response, an empty list, or FAILED with no message.
                    if (lists.size() != 0) {
                        if (lists.get(0).equals("FAILED") && lists.size() > 1) {
                            AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, lists.get(1), R.string.dialogOk);
                            return;
                        } else if (lists.get(0).equals("SUCCESS")) {
                            bindProfile(lists);
                            return;
                        }
                    }
                }
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
        return view;
    }

    /**
     * Holds one row. value may be null, which displays as empty text.
     */
    private static class ProfileItem {
        String title;
        String value;
    }


}
