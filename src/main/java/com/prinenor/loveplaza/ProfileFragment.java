/*
 * Shows another user's profile and the actions a viewer can take on it. onCreateView reads userId
 * and flags from the arguments, binds the views and requests the user's data; a SUCCESS reply goes
 * to bindProfile, which fills the header, address, list rows and self-introduction and sets the
 * limitReached, favorited and blocked flags. The click handlers then act on that state: thumbnail
 * and movie taps may spend points through usePoint before opening, favorite, limit and block or
 * report send requests and change the flags on success, and sending a message first asks its point
 * cost unless messageSendCd is 0. Each reply is parsed into a list whose first entry is checked
 * against SUCCESS or FAILED. Callbacks check getActivity() or getView() before they touch the UI.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment
{
    /**
     * Log tag; onCreateView appends ".userId" to it for the id log line.
     */
    public static final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * Application context set in onCreateView and used only to read the ONETIME_KEY preference
     * that starts every request.
     */
    private Context context;
    /**
     * Taken from the application in onCreateView; every request in this class goes through it.
     */
    private ApiService apiService;
    /**
     * Set in onCreateView before any early return there, so onDestroyView has an Unbinder to call.
     */
    private Unbinder unbinder;
    @BindArray(R.array.profileParamTitles)
    String[] profileParamTitles;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.thumbnailImage)
    ImageView thumbnailImage;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.btnMovie)
    TextView btnMovie;
    @BindView(R.id.btnLimit)
    TextView btnLimit;
    @BindView(R.id.btnFavorite)
    TextView btnFavorite;
    @BindView(R.id.imageFilter)
    TextView imageFilter;
    @BindView(R.id.imageBadge)
    TextView imageBadge;
    @BindView(R.id.movieBadge)
    TextView movieBadge;
    @BindView(R.id.nickName)
    TextView nickName;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.profileHeadline)
    TextView profileHeadline;
    @BindView(R.id.profileList)
    ListView profileList;
    @BindView(R.id.selfIntroductionHeadline)
    TextView selfIntroductionHeadline;
    @BindView(R.id.selfIntroduction)
    TextView selfIntroduction;
    @BindView(R.id.messageHeadline)
    TextView messageHeadline;
    @BindView(R.id.message)
    EditText message;
    @BindView(R.id.btnSendMessage)
    TextView btnSendMessage;

    /**
     * Read from the "userId" argument and sent with every request; 0 means it was missing, and
     * onCreateView then shows an error and loads nothing.
     */
    private int userId;
    /**
     * Defaults to 1. A value of 0 skips the cost query before sending, marks the limit as reached
     * in bindProfile and hides the form after a successful send.
     */
    private int messageSendCd;
    private String sourceScreen;

    /**
     * Backing list for the adapter, which was built on this same object, so bindProfile only
     * appends rows and calls notifyDataSetChanged.
     */
    private final List<ProfileItem> profileItems = new ArrayList<>();
    private ListAdapter adapter;

    /**
     * True when index 16 of the profile is "1", when messageSendCd is 0, or after purchaseLimit
     * succeeds; clickBtnLimit does nothing while it is set.
     */
    private boolean limitReached = false;
    /**
     * Count from the action 14 reply; it is shown in the confirm dialog and sent back by
     * purchaseLimit.
     */
    private int limitCount = 0;
    /**
     * Set from index 15 of the profile or after addFavorite succeeds; clickBtnFavorite ignores
     * taps while it is true.
     */
    private boolean favorited = false;
    /**
     * Picks the block button's dialog: true offers the report, false offers the report list.
     */
    private boolean blocked = false;
    /**
     * Set only on the priced thumbnail path in bindProfile; while it is empty, clickThumbnail
     * ignores taps.
     */
    private String thumbnailUrl = "";
    /**
     * Price from the action 6 reply; above 0, clickThumbnail spends it through usePoint before
     * opening the viewer.
     */
    private int thumbnailPoints = 0;
    /**
     * Set in bindProfile when index 14 is non-empty; clickBtnMovie returns while it is empty.
     */
    private String movieUrl = "";
    /**
     * Price from the action 7 reply; above 0, clickBtnMovie spends it before starting the player.
     */
    private int moviePoints = 0;
    /**
     * Cost from the action 9 reply, passed to sendMessage. It is never set when messageSendCd is
     * 0, so that path sends the current value, initially 0.
     */
    private int messagePoints = 0;
    /**
     * Stops repeat taps from starting a second send; it is set before the first request and
     * cleared when the request chain ends.
     */
    private boolean messageSending = false;
    /**
     * Row checked in the report list; it is reset to 0 each time the list opens and read when OK
     * is pressed.
     */
    private int reportChoice = 0;

    /**
     * One title and value row of the profile list.
     */
    private static class ProfileItem
    {
        String title;
        String value;
    }

    /**
     * Inner (non-static) class, so it can read the fragment's profileItems and getLayoutInflater
     * while building rows.
     */
    public class ListAdapter extends ArrayAdapter<ProfileItem>
    {
        public ListAdapter(Context context, int layoutId, List<ProfileItem> items)
        {
            super(context, layoutId, items);
        }

        @Override
        public int getCount()
        {
            // Counts the fragment's list, which is the same object handed to super, so
            // getItem(position) stays within range.
            return profileItems.size();
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id, because rows have no key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            // A recycled row already carries its holder in the tag; a new row is inflated only
            // when there is nothing to reuse.
            if (convertView != null)
            {
                holder = (ViewHolder) convertView.getTag();
            } else
            {
                // attachToRoot is false because the ListView adds the returned row itself.
                convertView = getLayoutInflater().inflate(R.layout.profile_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            final ProfileItem item = getItem(position);

            // A null item leaves the recycled row's old text in place.
            if (item != null)
            {
                holder.profileTitle.setText(item.title);
                holder.profileValue.setText(item.value);
            }

            return convertView;
        }

        /**
         * Caches a row's two TextViews. The Unbinder returned by bind is not kept, so the fields
         * stay bound for the row's lifetime.
         */
        public class ViewHolder
        {
            @BindView(R.id.profileTitle)
            TextView profileTitle;
            @BindView(R.id.profileValue)
            TextView profileValue;

            public ViewHolder(View view)
            {
                ButterKnife.bind(this, view);
            }
        }
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView
    (
            LayoutInflater inflater,
            ViewGroup     container,
            Bundle        savedInstanceState
    )
    {
        AppLog.logDebugWithTag(TAG, "onCreateView");

        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.profile_fragment, container, false);

        // Binding happens before the early returns below, so the views exist and unbind can run
        // even when no data is loaded.
        unbinder = ButterKnife.bind(this, view);

        // Without an activity or arguments, the bare layout is returned, with no adapter and no
        // request.
        if (getActivity() == null)
            return view;

        if (getArguments() == null)
            return view;

        // The application context is kept rather than the activity, so later preference reads do
        // not depend on the activity.
        apiService  = ((AppController) getActivity().getApplication()).getApiService();
        context  = getActivity().getApplicationContext();
        userId   = getArguments().getInt("userId", 0);

        AppLog.logDebugWithTag(TAG + ".userId", String.valueOf(userId));

        // A missing id shows an error dialog and stops before any adapter or request is set up.
        if (userId == 0)
        {
            AppUtils.showAlert(getActivity(),
                               R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return view;
        }

        messageSendCd = getArguments().getInt("messageSendCd", 1);

        // The hideInputForm argument removes the message form before any data arrives.
        if (getArguments().getBoolean("hideInputForm", false))
            hideMessageForm();

        // Screen name passed back to showFragmentByName after a successful report; empty when not
        // given.
        sourceScreen = getArguments().getString("from", "");

        // Rows inflate with the activity as their context, while profileItems is the list that the
        // adapter counts.
        adapter = new ListAdapter(getActivity(), R.layout.profile_list_item, profileItems);
        profileList.setAdapter(adapter);

        // The spinner shown here is closed first thing in both callbacks of the getUserData
        // request that follows.
        AppUtils.showProgress(getActivity(),
                              getString(R.string.loadingMessage));

        // load user data
        apiService.getUserData
        (
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                userId,
                messageSendCd,
                null
        )
        .enqueue(new Callback<String>()
        {
            @Override
            public void onResponse
            (
                    Call<String>     call,
                    Response<String> response
            )
            {
                // The spinner is closed before the activity check, so it closes even when the
                // fragment has detached.
                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                // A response failing isSuccessful(), or one that parses to an empty list, ends in
                // the generic error dialog.
                if (!response.isSuccessful())
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                ArrayList<String> result = AppUtils.parseList(response.body());

                if (result.size() == 0)
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                // SUCCESS needs at least two entries. FAILED with GERROR at index 2 opens the
                // point dialog, FAILED with DUMMY shows the server text at index 1, and anything
                // else gets the generic error. Example: ["FAILED","msg","DUMMY"] shows "msg";
                // ["FAILED","msg"] falls through to the generic error.
                if (result.get(0).equals("SUCCESS") &&
                    result.size() > 1)
                {
                    // bindProfile reads fixed positions up to index 18, so it expects a SUCCESS
                    // reply with at least 19 entries.
                    bindProfile(result);
                }
                else if (result.get(0).equals("FAILED") &&
                        result.size() > 2 && result.get(2).equals("GERROR"))
                {
                    ((MainActivity)getActivity()).showPointDialog(true);
                }
                else if (result.get(0).equals("FAILED") &&
                         result.size() > 2 && result.get(2).equals("DUMMY"))
                {
                    // Shows the text supplied by the server at index 1 rather than a local string.
                    AppUtils.showAlertWithMessage(getActivity(),
                                                  R.string.dialogError, result.get(1), R.string.dialogOk);
                }
                else
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure
            (
                    Call<String> call,
                    Throwable    t
            )
            {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                ((MainActivity)getActivity()).showErrorDialog();

            }
        });

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Fills the views from a positional reply: 1 is the nickname, 2 the type that picks the value
     * arrays, 3 the address, 4 a date for age, 5 the self-introduction, 6 the height, 11 to 14 the
     * image and movie sources, 15 to 17 the flags and 18 a distance. It must run on the main
     * thread while the views are bound.
     */
    private void bindProfile
    (
            ArrayList<String> profile
    )
    {
        // The reply can arrive after the fragment has detached, and getString and getResources
        // below need it attached.
        if (getActivity() == null)
            return;

        // load thumbnail image
        if (!profile.get(13).equals(""))
        {
            // A non-empty index 13 selects the priced path: index 12 becomes thumbnailUrl, and
            // loadThumbnail shows it once the price reply arrives.
            thumbnailUrl = profile.get(12);
            loadThumbnail();
        }
        else
        {
            // The other path loads index 11 directly and leaves thumbnailUrl empty, so the image
            // cannot be opened. Only a successful load hides the progress bar.
            Picasso.with(getActivity())
                       .load(profile.get(11))
                       .into(thumbnailImage,
                        new com.squareup.picasso.Callback()
                        {
                            @Override
                            public void onError()
                            {
                            }

                            @Override
                            public void onSuccess()
                            {
                                // The callback can fire after onDestroyView has unbound the views
                                // to null.
                                if (progressBar != null)
                                    progressBar.setVisibility(View.GONE);
                            }
                        });
        }

        // load movie info
        if (!profile.get(14).equals(""))
        {
            // btnMovie becomes visible only when the action 7 reply in loadMovieInfo is SUCCESS.
            movieUrl = profile.get(14);
            loadMovieInfo();
        }

        // setNickName
        if (!profile.get(1).trim().equals(""))
        {
            // API N and later take the FROM_HTML_MODE_LEGACY overload, and older versions use the
            // one-argument form. A blank name leaves the layout's own text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                nickName.setText(Html.fromHtml(getString(R.string.nickName, profile.get(1).trim()),Html.FROM_HTML_MODE_LEGACY));
            else
                nickName.setText(Html.fromHtml(getString(R.string.nickName, profile.get(1).trim())));
        }

        // Joins the address and the distance. Example: "Area" and "5" give "Area 5" plus textKM,
        // "5" alone gives "5" plus textKM, and two empty fields set empty text.
        String text = "";

        // setAddress
        if (!profile.get(3).equals(""))
            text = profile.get(3);

        if (!profile.get(18).equals(""))
        {
            if (text.equals(""))
                text = profile.get(18) + getString(R.string.textKM);
            else
                text += " " + profile.get(18) + getString(R.string.textKM);
        }

        address.setText(text);

        // generate profile list view
        if (!profile.get(4).equals(""))
        {
            // Stays empty if the date fails to parse, so no age row is added.
            String age = "";

            try
            {
                // yearsSinceDate throws ParseException on a bad date; the catch logs it and the
                // age row is skipped.
                age = AppUtils.yearsSinceDate(profile.get(4));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            if (!age.equals(""))
            {
                ProfileItem item = new ProfileItem();
                item.title = getString(R.string.profileTitleAge);
                item.value = getString(R.string.profileValueAge, age);
                profileItems.add(item);
            }
        }

        // The height row uses index 6 as is, formatted into profileValueHeight.
        if (!profile.get(6).equals(""))
        {
            ProfileItem item = new ProfileItem();
            item.title = getString(R.string.profileTitleHeight);
            item.value = getString(R.string.profileValueHeight, profile.get(6));
            profileItems.add(item);
        }

        // the value arrays depend on the type field at index 2
        int paramArrays[] = Integer.parseInt(profile.get(2)) == 1 ?
                AppConfig.femaleProfileParamArrays:
                AppConfig.maleProfileParamArrays;

        // femaleParamTypes, profileParamTitles and paramArrays are parallel, so entry i of
        // each describes the same row. The title and value arrays must be at least as long as the
        // index array.
        for (int i = 0; i < AppConfig.femaleParamTypes.length; i++)
        {
            // An empty field adds no row, so the rows shown can be fewer than the entries in
            // femaleParamTypes.
            if (!profile.get(AppConfig.femaleParamTypes[i]).equals(""))
            {
                // Each row has its own string-array resource holding the labels for that field.
                String values[] = getResources().getStringArray(paramArrays[i]);

                ProfileItem item = new ProfileItem();
                item.title = profileParamTitles[i];
                // The field holds an index into the labels. Example: "2" selects values[2], and a
                // value outside the array throws.
                item.value = values[Integer.parseInt(profile.get(AppConfig.femaleParamTypes[i]))];

                AppLog.logDebugWithTag("profile.value", item.value);

                profileItems.add(item);
            }
        }

        // setListViewHeight runs only after the rows have been added and the adapter has been told
        // of them.
        if (profileItems.size() > 0)
        {
            adapter.notifyDataSetChanged();
            AppUtils.setListViewHeight(profileList);
        }
        else
        {
            // With no rows at all, the headline and the list are hidden instead of showing an
            // empty list.
            profileHeadline.setVisibility(View.GONE);
            profileList.setVisibility(View.GONE);
        }

        // setSelfIntroduction
        if (profile.get(5).equals(" "))
        {
            // Only a single space counts as absent; an empty string keeps the section visible with
            // empty text.
            selfIntroductionHeadline.setVisibility(View.GONE);
            selfIntroduction.setVisibility(View.GONE);
        }
        else
        {
            selfIntroduction.setText(profile.get(5).trim());
        }

        // limitReached
        if (profile.get(16).equals("1") ||
            messageSendCd == 0)
        {
            // Either condition greys the button and turns clickBtnLimit into a no-op.
            limitReached = true;
            btnLimit.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));
        }

        // favorited
        if (profile.get(15).equals("1"))
        {
            // Greys the button the same way addFavorite does after a successful add.
            favorited = true;
            btnFavorite.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));
        }

        // blocked
        if (profile.get(17).equals("1"))
        {
            // With this set, the block button goes straight to the report confirmation.
            blocked = true;
        }
    }

    /**
     * Asks the price of the full image with action code 6. The thumbnail goes to Picasso after any
     * reply that arrives while the view is shown, whether or not it parsed as SUCCESS. A positive
     * price adds the filter overlay and a badge with the point count.
     */
    private void loadThumbnail()
    {
        apiService.getActionPointForUser
        (
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                6,
                userId
        )
        .enqueue(new Callback<String>()
        {
            @Override
            public void onResponse
            (
                    Call<String>     call,
                    Response<String> response
            )
            {
                // The reply can outlast the view; returning here also skips the Picasso load into
                // an unbound ImageView.
                if (getView() == null)
                    return;

                if (response.isSuccessful())
                {
                    ArrayList<String> result = AppUtils.parseList(response.body());

                    if (result.size() > 1 &&
                            result.get(0).equals("SUCCESS"))
                    {
                        // Example: ["SUCCESS","30"] sets 30, shows the filter overlay and puts 30
                        // into the textPoint badge.
                        thumbnailPoints = Integer.parseInt(result.get(1));

                        if (thumbnailPoints > 0)
                        {
                            imageFilter.setVisibility(View.VISIBLE);
                            imageBadge.setText(getString(R.string.textPoint, thumbnailPoints));
                            imageBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }

                Picasso.with(getActivity())
                           .load(thumbnailUrl)
                           .into(thumbnailImage,
                            new com.squareup.picasso.Callback()
                            {
                                @Override
                                public void onError()
                                {
                                }

                                @Override
                                public void onSuccess()
                                {
                                    if (progressBar != null)
                                        progressBar.setVisibility(View.GONE);
                                }
                            });
            }

            @Override
            public void onFailure
            (
                    Call<String> call,
                    Throwable    t
            )
            {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
            }
        });
    }

    /**
     * Asks the movie's price with action code 7. A SUCCESS reply makes btnMovie visible and, for a
     * positive price, shows the badge; any other reply or a failure leaves the button untouched.
     */
    private void loadMovieInfo()
    {
        apiService.getActionPointForUser
        (
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                7,
                userId
        )
        .enqueue(new Callback<String>()
        {
            @Override
            public void onResponse
            (
                    Call<String>     call,
                    Response<String> response
            )
            {
                if (getView() == null)
                    return;

                if (response.isSuccessful())
                {
                    ArrayList<String> result = AppUtils.parseList(response.body());

                    if (result.size() > 1 &&
                        result.get(0).equals("SUCCESS"))
                    {
                        // The button appears even at price 0; the badge appears only when the
                        // price is positive.
                        moviePoints = Integer.parseInt(result.get(1));
                        btnMovie.setVisibility(View.VISIBLE);

                        if (moviePoints > 0)
                        {
                            movieBadge.setText(getString(R.string.textPoint, moviePoints));
                            movieBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure
            (
                    Call<String> call,
                    Throwable    t
            )
            {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
            }
        });
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting()
    {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnBack)
    public void clickBtnBack()
    {
        // Pops the back stack to return to the screen that opened this one.
        getParentFragmentManager().popBackStack();
    }

    /**
     * A positive price is spent through usePoint with action 6 first, and the viewer opens only on
     * SUCCESS; a price of 0 opens it at once. The intent is built before the request so the
     * callback can start it.
     */
    @OnClick(R.id.thumbnailImage)
    public void clickThumbnail()
    {
        // The fallback thumbnail path never sets thumbnailUrl, so those taps stop here.
        if (thumbnailUrl.length() == 0)
            return;

        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putExtra("imageURL", thumbnailUrl);

        if (thumbnailPoints > 0)
        {
            AppUtils.showProgress(getActivity(),
                                  getString(R.string.loadingMessage));

            apiService.usePoint
            (
                    AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                    6,
                    thumbnailPoints,
                    userId
            )
            .enqueue(new Callback<String>()
            {
                @Override
                public void onResponse
                (
                        Call<String> call,
                        Response<String> response
                )
                {
                    AppUtils.dismissProgress();

                    if (getActivity() == null)
                        return;

                    if (!response.isSuccessful())
                    {
                        ((MainActivity)getActivity()).showErrorDialog();
                        return;
                    }

                    ArrayList<String> result = AppUtils.parseList(response.body());

                    if (result.size() == 0)
                    {
                        ((MainActivity)getActivity()).showErrorDialog();
                        return;
                    }

                    // Unlike the profile reply, SUCCESS alone is enough here, with no minimum on
                    // the entry count.
                    if (result.get(0).equals("SUCCESS"))
                    {
                        startActivity(intent);
                    }
                    else if (result.get(0).equals("FAILED") &&
                             result.size() > 2 && result.get(2).equals("GERROR"))
                    {
                        ((MainActivity)getActivity()).showPointDialog(false);
                    }
                    else
                    {
                        // Any other reply, including FAILED without GERROR, shows the server text
                        // at index 1.
                        AppUtils.showAlertWithMessage(getActivity(),
                                                      R.string.dialogError, result.get(1), R.string.dialogOk);
                    }
                }

                @Override
                public void onFailure
                (
                        Call<String> call,
                        Throwable    t
                )
                {
                    AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                    AppUtils.dismissProgress();

                    if (getActivity() == null)
                        return;

                    ((MainActivity)getActivity()).showErrorDialog();
                }
            });
        }
        else
        {
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnMovie)
    public void clickBtnMovie()
    {
        if (movieUrl.length() == 0)
            return;

        // The intent is final so the usePoint callback can start it later.
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(movieUrl), "video/*");

        if (moviePoints > 0)
        {
            AppUtils.showProgress(getActivity(),
                                  getString(R.string.loadingMessage));

            apiService.usePoint
            (
                    AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                    7,
                    moviePoints,
                    userId
            )
            .enqueue(new Callback<String>()
            {
                @Override
                public void onResponse
                (
                    Call<String>     call,
                    Response<String> response
                )
                {
                    AppUtils.dismissProgress();

                    if (getActivity() == null)
                        return;

                    if (!response.isSuccessful())
                    {
                        ((MainActivity)getActivity()).showErrorDialog();
                        return;
                    }

                    ArrayList<String> result = AppUtils.parseList(response.body());

                    if (result.size() == 0)
                    {
                        ((MainActivity)getActivity()).showErrorDialog();
                        return;
                    }

                    if (result.get(0).equals("SUCCESS"))
                    {
                        // start movie player
                        startActivity(intent);
                    }
                    else
                    {
                        // GERROR is checked first so a points shortage opens the point dialog
                        // instead of the server text.
                        if (result.get(0).equals("FAILED") &&
                                result.size() > 2 && result.get(2).equals("GERROR"))
                        {
                            ((MainActivity)getActivity()).showPointDialog(false);
                        }
                        else
                        {
                            AppUtils.showAlertWithMessage(getActivity(),
                                    R.string.dialogError, result.get(1), R.string.dialogOk);
                        }
                    }
                }

                @Override
                public void onFailure
                (
                        Call<String> call,
                        Throwable t
                )
                {
                    AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                    AppUtils.dismissProgress();

                    if (getActivity() == null)
                        return;

                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });
        }
        else
        {
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation before addFavorite; while favorited is set, the tap is ignored.
     */
    @OnClick(R.id.btnFavorite)
    public void clickBtnFavorite()
    {
        if (favorited)
            return;

        // Not cancelable, so the dialog closes only through Yes or No.
        new AlertDialog.Builder(getActivity())
        .setMessage(getString(R.string.dialogMessage5))
        .setCancelable(false)
        .setPositiveButton
        (
                getString(R.string.dialogYes),
                (dialog, which) ->
                {
                    addFavorite();
                }
        )
        .setNegativeButton(getString(R.string.dialogNo), null)
        .show();
    }

    /**
     * Both paths can end in sendReport; only the unblocked path offers blockUser.
     */
    @OnClick(R.id.btnBlock)
    public void clickBtnBlock()
    {
        if (blocked)
        {
            new AlertDialog.Builder(getActivity())
            .setMessage(getString(R.string.dialogMessage39))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.dialogYes),
                    (dialog, which) ->
                    {
                        sendReport();
                    })
            .setNegativeButton(getString(R.string.dialogNo), null)
            .show();
        }
        else
        {
            // Matches the row passed as checked to setSingleChoiceItems; without the reset, an
            // earlier choice would carry over while row 0 shows as checked.
            reportChoice = 0;

            new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setSingleChoiceItems(R.array.reportItems, reportChoice,
                                  (dialog, which) ->
                                  {
                                      // Updated on every tap in the list and read only when OK is
                                      // pressed.
                                      reportChoice = which;
                                  })
            .setPositiveButton(getString(R.string.dialogOk),
                    (dialog, which) ->
                    {
                        // Row 0 confirms and then calls blockUser; row 1 shows the report
                        // confirmation and calls sendReport. Other rows close without action.
                        switch (reportChoice)
                        {
                            case 0:
                                // The nested lambda names dialog1 and which1 because Java does not
                                // let a lambda parameter reuse the enclosing lambda's names.
                                new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.dialogMessage7))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.dialogYes),
                                        (dialog1, which1) ->
                                        {
                                            blockUser();
                                        })
                                .setNegativeButton(getString(R.string.dialogNo), null)
                                .show();
                                break;

                            case 1:
                                new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.dialogMessage39))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.dialogYes),
                                        (dialog1, which1) ->
                                        {
                                            sendReport();
                                        })
                                .setNegativeButton(getString(R.string.dialogNo), null)
                                .show();
                                break;
                        }
                    })
            .setNegativeButton(getString(R.string.dialogCancel), null)
            .show();
        }
    }

    /**
     * Asks the limit value with action code 14; a SUCCESS reply shows it in a confirm dialog whose
     * Yes calls purchaseLimit with that same value.
     */
    @OnClick(R.id.btnLimit)
    public void clickBtnLimit()
    {
        if (limitReached)
            return;

        apiService.getActionPointForUser
        (
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                14,
                userId
        )
        .enqueue(new Callback<String>()
        {
            @Override
            public void onResponse
            (
                    Call<String>     call,
                    Response<String> response
            )
            {
                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                if (!response.isSuccessful())
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                ArrayList<String> result = AppUtils.parseList(response.body());

                if (result.size() == 0)
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                if (result.get(0).equals("SUCCESS") &&
                        result.size() > 1)
                {
                    // Kept in a field because purchaseLimit runs later from the dialog and sends
                    // this count.
                    limitCount = Integer.parseInt(result.get(1));

                    new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.dialogMessage3, limitCount))
                    .setPositiveButton
                    (
                            getString(R.string.dialogYes),
                            (dialog, which) ->
                            {
                                purchaseLimit();
                            }
                    )
                    .setNegativeButton(getString(R.string.dialogNo), null)
                    .show();
                }
                else if (result.get(0).equals("FAILED") &&
                        result.size() > 1)
                {
                    // FAILED here shows the server text with no GERROR check, unlike
                    // purchaseLimit.
                    AppUtils.showAlertWithMessage(getActivity(),
                            R.string.dialogError, result.get(1), R.string.dialogOk);
                }
                else
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure
            (
                Call<String> call,
                Throwable t
            )
            {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Validates the text, sets messageSending, and then either sends at once (messageSendCd 0) or
     * first queries the cost with action code 9 and passes it to sendMessage.
     */
    @OnClick(R.id.btnSendMessage)
    public void clickBtnSendMessage()
    {
        if (messageSending)
            return;

        // An empty message only shows an alert and leaves messageSending false.
        if (message.getText().length() == 0)
        {
            AppUtils.showAlert(
                    getActivity(),
                    R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);

            return;
        }

        // Set before the spinner and the request, so further taps return early until a callback
        // clears it.
        messageSending = true;

        AppUtils.showProgress(getActivity(),
                              getString(R.string.sendingMessage));

        if (messageSendCd == 0)
        {
            sendMessage();
        }
        else
        {
            // query for point cost
            apiService.getActionPointForUser
            (
                    AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                    9,
                    userId
            )
            .enqueue(new Callback<String>()
            {
                @Override
                public void onResponse
                (
                        Call<String> call,
                        Response<String> response
                )
                {
                    if (getActivity() == null)
                        return;

                    if (!response.isSuccessful())
                    {
                        ((MainActivity)getActivity()).showErrorDialog();
                    }
                    else
                    {
                        ArrayList<String> result = AppUtils.parseList(response.body());

                        if (result.size() == 0)
                        {
                            ((MainActivity)getActivity()).showErrorDialog();
                        }
                        else if (result.get(0).equals("SUCCESS") &&
                                 result.size() > 1)
                        {
                            // Example: ["SUCCESS","10"] sends the message with 10 points. The
                            // return skips the reset below, so the flag stays set while
                            // sendMessage's request runs.
                            messagePoints = Integer.parseInt(result.get(1));

                            // sendMessage() clears the sending flag when it completes
                            sendMessage();
                            return;
                        }
                        else if (result.get(0).equals("FAILED") &&
                                 result.size() > 1)
                        {
                            // The spinner is closed before the server text at index 1 is shown.
                            AppUtils.dismissProgress();

                            AppUtils.showAlertWithMessage
                            (
                                    getActivity(),
                                    R.string.dialogError,
                                    result.get(1),
                                    R.string.dialogOk
                            );
                        }
                        else
                        {
                            ((MainActivity)getActivity()).showErrorDialog();
                        }
                    }

                    // Reached on every path of this reply except SUCCESS, which returns above.
                    messageSending = false;
                }

                @Override
                public void onFailure
                (
                        Call<String> call,
                        Throwable t
                )
                {
                    AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                    // Cleared before the activity check, so the flag resets even when the fragment
                    // has detached.
                    messageSending = false;

                    AppUtils.dismissProgress();

                    if (getActivity() == null)
                        return;

                    ((MainActivity)getActivity()).showErrorDialog();
                }
            });
        }
    }

    /**
     * Sends the block for userId. Success sets blocked so the next tap on the button offers the
     * report dialog.
     */
    private void blockUser()
    {
        AppUtils.showProgress(getActivity(),
                              getString(R.string.sendingMessage));

        // A SUCCESS reply sets blocked and shows dialogMessage8; FAILED shows the server text, and
        // anything else gets the generic error.
        apiService.sendWarning
        (
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                userId
        )
        .enqueue(new Callback<String>()
        {
            @Override
            public void onResponse
            (
                    Call<String>     call,
                    Response<String> response
            )
            {
                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                if (!response.isSuccessful())
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                ArrayList<String> result = AppUtils.parseList(response.body());

                if (result.size() == 0)
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                if (result.get(0).equals("SUCCESS"))
                {
                    blocked = true;

                    AppUtils.showAlert(getActivity(),
                                       0, R.string.dialogMessage8, R.string.dialogOk);
                }
                else
                {
                    // A FAILED reply shows the server text at index 1; any other value gets the
                    // generic error.
                    if (result.get(0).equals("FAILED"))
                    {
                        AppUtils.showAlertWithMessage(getActivity(),
                                                      R.string.dialogError, result.get(1), R.string.dialogOk);
                    }
                    else
                    {
                        ((MainActivity)getActivity()).showErrorDialog();
                    }
                }
            }

            @Override
            public void onFailure
            (
                    Call<String> call,
                    Throwable    t
            )
            {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Sends the report for userId; on SUCCESS a non-cancelable dialog navigates to sourceScreen
     * when OK is pressed.
     */
    private void sendReport()
    {
        AppUtils.showProgress(getActivity(),
                              getString(R.string.sendingMessage));

        apiService.blockUser
        (
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                userId
        )
        .enqueue(new Callback<String>()
        {
            @Override
            public void onResponse
            (
                    Call<String>     call,
                    Response<String> response
            )
            {
                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                if (!response.isSuccessful())
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                ArrayList<String> result = AppUtils.parseList(response.body());

                if (result.size() == 0)
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                if (result.get(0).equals("SUCCESS"))
                {
                    // Not cancelable, so the user leaves only through OK, whose handler reads
                    // getActivity() again at tap time.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.dialogMessage40)
                            .setCancelable(false)
                            .setPositiveButton(R.string.dialogOk,
                                    (dialog, which) ->
                                    {
                                        ((MainActivity)getActivity()).showFragmentByName(sourceScreen);
                                    }
                            )
                            .show();
                }
                else
                {
                    if (result.get(0).equals("FAILED"))
                    {
                        AppUtils.showAlertWithMessage(getActivity(),
                                R.string.dialogError, result.get(1), R.string.dialogOk);
                    }
                    else
                    {
                        ((MainActivity)getActivity()).showErrorDialog();
                    }
                }
            }

            @Override
            public void onFailure
            (
                Call<String> call,
                Throwable    t
            )
            {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * On SUCCESS, sets favorited and greys the button, the same state bindProfile sets from index
     * 15.
     */
    private void addFavorite()
    {
        AppUtils.showProgress(getActivity(),
                              getString(R.string.sendingMessage));

        apiService.registFavorite
        (
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                userId
        )
        .enqueue(new Callback<String>()
        {
            @Override
            public void onResponse
            (
                    Call<String>     call,
                    Response<String> response
            )
            {
                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                if (!response.isSuccessful())
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                ArrayList<String> result = AppUtils.parseList(response.body());

                if (result.size() == 0)
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                if (result.get(0).equals("SUCCESS"))
                {
                    favorited = true;
                    btnFavorite.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));

                    AppUtils.showAlert(getActivity(),
                                       0, R.string.dialogMessage6, R.string.dialogOk);
                }
                else
                {
                    if (result.get(0).equals("FAILED"))
                    {
                        AppUtils.showAlertWithMessage(getActivity(),
                                                      R.string.dialogError, result.get(1), R.string.dialogOk);
                    }
                    else
                    {
                        ((MainActivity)getActivity()).showErrorDialog();
                    }
                }
            }

            @Override
            public void onFailure
            (
                    Call<String> call,
                    Throwable    t
            )
            {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Buys with the limitCount from the last action 14 reply. SUCCESS sets limitReached and greys
     * the button, GERROR opens the point dialog, and FAILED shows the server text.
     */
    private void purchaseLimit()
    {
        AppUtils.showProgress(getActivity(),
                              getString(R.string.sendingMessage));

        apiService.sendFreeUser
        (
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                limitCount, userId
        )
        .enqueue(new Callback<String>()
        {
            @Override
            public void onResponse
            (
                    Call<String>     call,
                    Response<String> response
            )
            {
                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                if (!response.isSuccessful())
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                ArrayList<String> result = AppUtils.parseList(response.body());

                if (result.size() == 0)
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                if (result.get(0).equals("SUCCESS"))
                {
                    limitReached = true;
                    btnLimit.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));

                    AppUtils.showAlert(getActivity(),
                                       0, R.string.dialogMessage4, R.string.dialogOk);
                }
                else if (result.get(0).equals("FAILED") &&
                         result.size() > 2 && result.get(2).equals("GERROR"))
                {
                    ((MainActivity)getActivity()).showPointDialog(false);
                }
                else
                {
                    // Reached only when the GERROR branch did not match, so a FAILED here shows
                    // the server text.
                    if (result.get(0).equals("FAILED"))
                    {
                        AppUtils.showAlertWithMessage(getActivity(),
                                                      R.string.dialogError, result.get(1), R.string.dialogOk);
                    }
                    else
                    {
                        ((MainActivity)getActivity()).showErrorDialog();
                    }
                }
            }

            @Override
            public void onFailure
            (
                    Call<String> call,
                    Throwable    t
            )
            {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Sends the current text with messageSendCd and messagePoints. The text is read when this
     * runs, so it includes edits made while the cost query was pending.
     */
    private void sendMessage()
    {
        apiService.sendMessage
        (
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                userId,
                messageSendCd,
                messagePoints,
                null,
                message.getText().toString()
        )
        .enqueue(new Callback<String>()
        {
            @Override
            public void onResponse
            (
                    Call<String>     call,
                    Response<String> response
            )
            {
                // Cleared before the activity check, so later taps work even if the fragment
                // detached.
                messageSending = false;

                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                if (!response.isSuccessful())
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                ArrayList<String> result = AppUtils.parseList(response.body());

                if (result.size() == 0)
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                    return;
                }

                if (result.get(0).equals("SUCCESS"))
                {
                    // After a success the field is emptied; with messageSendCd 0 the form is also
                    // hidden, so no further message can be typed from this screen.
                    message.getEditableText().clear();

                    if (messageSendCd == 0)
                        hideMessageForm();

                    AppUtils.showAlert(getActivity(),
                                       0, R.string.dialogMessage11, R.string.dialogOk);
                }
                else if (result.get(0).equals("FAILED") &&
                         result.size() > 2 && result.get(2).equals("GERROR"))
                {
                    ((MainActivity)getActivity()).showPointDialog(false);
                }
                else if (result.get(0).equals("FAILED"))
                {
                    // GERROR is tested first, so this branch shows the server text only for other
                    // FAILED replies.
                    AppUtils.showAlertWithMessage(getActivity(),
                                                  R.string.dialogError, result.get(1), R.string.dialogOk);
                }
                else
                {
                    ((MainActivity)getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure
            (
                    Call<String> call,
                    Throwable    t
            )
            {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                messageSending = false;

                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                ((MainActivity)getActivity()).showErrorDialog();
            }
        });
    }

    @OnFocusChange(R.id.message)
    public void focusChange
    (
            View    view,
            boolean focused
    )
    {
        // Losing focus hides the keyboard; touchBackground causes this by clearing focus from the
        // field.
        if (!focused && getActivity() != null)
            AppUtils.hideKeyboard(getActivity(), view);
    }

    @OnTouch(R.id.profileFragmentLayout)
    public boolean touchBackground
    (
            MotionEvent event
    )
    {
        // Clears focus on ACTION_DOWN only, which makes focusChange hide the keyboard. Returning
        // false leaves the touch unconsumed, so other handlers still receive it.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            message.clearFocus();

        return false;
    }

    /**
     * Called when the hideInputForm argument is set, and after a successful send when
     * messageSendCd is 0.
     */
    private void hideMessageForm()
    {
        messageHeadline.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        btnSendMessage.setVisibility(View.GONE);
    }
}
