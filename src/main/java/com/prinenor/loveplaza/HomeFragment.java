/*
 * Shows the user's message list under four tab filters and lets the user open, reload or delete
 * messages. Each load asks apiService for a table of string rows, and parseMessages turns them
 * into MessageItem objects in the shared messages list. ListAdapter renders that list through the
 * current tabFilter: getCount counts matching rows, while getView and the click and long-click
 * handlers map visible positions to list indices through toMessageIndex. A single delete removes
 * its row locally on success, while a bulk delete counts its outstanding calls in pendingDeletes
 * and reloads once the last one answers. onCreateView sets adapter, apiService and appContext, and
 * the other methods rely on them.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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

public class HomeFragment extends Fragment {

    /**
     * Used as the log tag when the view is created.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * apiService and appContext are assigned in onCreateView, and unbinder is released in
     * onDestroyView.
     */
    private ApiService apiService;
    private Context appContext;
    private Unbinder unbinder;

    // for Message List
    private final List<MessageItem> messages = new ArrayList<>();

    /**
     * View binding
     */
    @BindView(R.id.messageList)
    ListView messageList;

    /**
     * The four tab views are restyled together by updateTabViews, and clickTab tells them apart by
     * view id.
     */
    @BindView(R.id.btnTabAll)
    TextView btnTabAll;

    @BindView(R.id.btnTabRandom)
    TextView btnTabRandom;

    @BindView(R.id.btnTabIndividual)
    TextView btnTabIndividual;

    @BindView(R.id.btnTabSystemMessage)
    TextView btnTabSystemMessage;

    /**
     * Resource binding
     */
    @BindDrawable(R.drawable.button_bg)
    Drawable tabNonSelect;

    /**
     * These four bound resources form the two tab styles, one pair for the active tab and one for
     * the rest.
     */
    @BindColor(R.color.ButtonColor)
    int tabNonSelectColor;

    @BindDrawable(R.drawable.tab_selected)
    Drawable tabSelected;

    @BindColor(R.color.ActiveTabColor)
    int tabSelectedColor;

    /**
     * For delete selected
     */
    private int selectedPosition = 0;
    /**
     * Index picked in the delete-choice dialog. 0 deletes the single selected message, and any
     * other value leads to the delete-all confirmation. It is kept between dialogs, so the next
     * dialog opens with the last choice preselected.
     */
    private int selectedDeleteOption = 0;
    /**
     * Bulk deletes still waiting for their answer. The last answer reloads the list.
     */
    private int pendingDeletes = 0;
    /**
     * 0 shows every message. 1, 2 and 3 show only messages whose messageTypeCd equals that value.
     * `getCount` and `toMessageIndex` both depend on this.
     */
    private int tabFilter = 0;
    /**
     * Created in onCreateView over the same messages list that parseMessages fills.
     */
    private ListAdapter adapter;

    /**
     * Positions handed to this adapter are positions in the filtered view, not indices into
     * messages.
     */
    public class ListAdapter extends ArrayAdapter<MessageItem> {

        public ListAdapter(Context context, int resource, List<MessageItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public long getItemId(int position) {
            // The id is the visible position, so the same message gets a different id when the tab
            // changes.
            return position;
        }

        @Override
        public int getCount() {
            // With tabFilter 0 every message counts. Otherwise only matching types are counted,
            // e.g. types [1, 2, 1, 3] under filter 1 give 2 rows.
            int totalCount = messages.size();
            if (tabFilter == 0) {
                return totalCount;
            }
            int messageTypeCd;
            int count = 0;
            for (int i = 0; i < totalCount; i++) {
                messageTypeCd = messages.get(i).messageTypeCd;
                if (tabFilter == messageTypeCd) {
                    count ++;
                }
            }
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // A recycled row already carries its ViewHolder as its tag, so the view lookups happen
            // only once per inflated row.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.message_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            }

            ProgressBar progressBar = viewHolder.progressBar;

            // The visible position is converted to a messages index first, so the row shows the
            // right message under a filter.
            MessageItem item = getItem(toMessageIndex(position));

            if (item != null) {

                FragmentActivity activity = getActivity();
                // When the fragment is detached there is no context for Picasso or colors, so the
                // row is returned unbound.
                if (activity == null) {
                    return convertView;
                }

                // With a URL, the image is fetched remotely and the spinner waits for it.
                // Otherwise a bundled placeholder is chosen and the spinner is hidden at once.
                if (!item.thumbnailUrl.equals("")) {
                    // The progress bar stays visible until onSuccess() runs. onError() does nothing.
                    Picasso
                            .with(activity)
                            .load(item.thumbnailUrl)
                            .into(viewHolder.thumbnail, new com.squareup.picasso.Callback() {

                                @Override
                                public void onError() {
                                }

                                @Override
                                public void onSuccess() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                } else {
                    // Type 3 rows get the info thumbnail. Other rows use the female image only for
                    // gender 1, so gender 0, the default when the gender column is absent, shows
                    // the male image.
                    if (item.messageTypeCd != 3) {
                        if (item.gender == 1) {
                            Picasso
                                    .with(activity)
                                    .load(R.drawable.no_image_female)
                                    .into(viewHolder.thumbnail);
                        } else {
                            Picasso
                                    .with(activity)
                                    .load(R.drawable.no_image_male)
                                    .into(viewHolder.thumbnail);
                        }
                    } else {
                        Picasso
                                .with(activity)
                                .load(R.drawable.thumb_info)
                                .into(viewHolder.thumbnail);
                    }

                    // Local drawables need no wait, so the spinner is hidden straight away.
                    progressBar.setVisibility(View.GONE);
                }

                viewHolder.messageTime.setText(item.time);

                // Type 3 rows hide the user block and clear its texts, so a recycled row cannot
                // keep showing a previous sender's name.
                if (item.messageTypeCd == 3) {
                    viewHolder.userDataLayout.setVisibility(View.GONE);
                    viewHolder.userName.setText(null);
                    viewHolder.userData.setText(null);
                } else {
                    viewHolder.userDataLayout.setVisibility(View.VISIBLE);
                    viewHolder.userName.setText(item.userName);

                    // The leading space and the concatenation give, for age "30" and location
                    // "North", the text " 30North".
                    String userData = " " + item.age + item.location;
                    viewHolder.userData.setText(userData);
                }

                viewHolder.message.setText(item.content);

                if (item.unread) {
                    viewHolder.unread.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so row layouts line up
                    // whether or not a message is unread.
                    viewHolder.unread.setVisibility(View.INVISIBLE);
                }

                TextView message = viewHolder.message;

                // Highlighted messages use the unread color for their text, and all others use the
                // main color.
                if (item.highlighted) {
                    message.setTextColor(ContextCompat.getColor(getActivity(), R.color.UnreadColor));
                } else {
                    message.setTextColor(ContextCompat.getColor(getActivity(), R.color.MainColor));
                }

                if (item.favorite) {
                    viewHolder.layout.setBackgroundResource(R.color.FavoriteColor);
                } else {
                    // Resource 0 clears the background, which is needed because a recycled row may
                    // still carry the favorite color.
                    viewHolder.layout.setBackgroundResource(0);
                }
            }

            return convertView;
        }

        /**
         * Per-row view cache, filled by the generated ViewHolder_ViewBinding when the row is first
         * inflated.
         */
        public class ViewHolder {

            @BindView(R.id.thumbnail)
            ImageView thumbnail;

            @BindView(R.id.progressBar)
            ProgressBar progressBar;

            @BindView(R.id.userName)
            TextView userName;

            @BindView(R.id.messageTime)
            TextView messageTime;

            @BindView(R.id.userData)
            TextView userData;

            @BindView(R.id.message)
            TextView message;

            @BindView(R.id.unread)
            TextView unread;

            @BindView(R.id.userDataLayout)
            LinearLayout userDataLayout;

            @BindView(R.id.layout)
            LinearLayout layout;

            public ViewHolder(View view) {

                // Requires every bound id to exist in message_list_item, or binding fails at
                // inflation.
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * One parsed server row. userId stays 0 when its column is blank, and gender stays 0 when the
     * optional thirteenth column is absent.
     */
    private static class MessageItem {
        int messageId;
        int messageTypeCd;
        int userId = 0;

        String userName;
        int gender;
        String age;
        String location;
        String time;
        String content;
        String thumbnailUrl;

        boolean favorite = false;
        boolean unread = false;
        boolean highlighted = false;
    }

    /**
     * Rebuilds messages from a table of string rows in a fixed column order: id, type, user id,
     * name, age, location, time, content, thumbnail URL, favorite, read flag, highlight, and an
     * optional gender. Empty rows are skipped, and any other row needs at least 12 columns.
     * Non-numeric id, type, non-blank user id or gender columns make Integer.parseInt throw.
     */
    private void parseMessages(ArrayList<ArrayList<String>> result) {

        int totalMessage = result.size();

        // Cleared first, so each load replaces the list instead of appending to it.
        messages.clear();
        AppLog.logDebugWithTag("size", String.valueOf(totalMessage));

        for (int i = 0; i < totalMessage; i++) {

            ArrayList<String> item = result.get(i);

            if (item.size() > 0) {

                MessageItem messageItem = new MessageItem();

                messageItem.messageId = Integer.parseInt(item.get(0));
                messageItem.messageTypeCd = Integer.parseInt(item.get(1));

                if (item.get(2).length() > 0) {
                    messageItem.userId = Integer.parseInt(item.get(2));
                }

                messageItem.userName = item.get(3).trim();
                messageItem.age = item.get(4);
                messageItem.location = item.get(5).trim();
                // The raw time column is turned into a relative display text here, so rows store
                // only the formatted value.
                messageItem.time = AppUtils.formatTimeAgo(item.get(6), getActivity());
                messageItem.content = item.get(7).trim();
                messageItem.thumbnailUrl = item.get(8);

                // Favorite is set by "1". Unread is set when the read column is "0". Highlight is
                // set only when column 11 is "1" and the type column is not "3", so system
                // messages never get the highlight color.
                if (item.get(9).equals("1")) {
                    messageItem.favorite = true;
                }
                if (item.get(10).equals("0")) {
                    messageItem.unread = true;
                }
                if (item.get(11).equals("1") && !item.get(1).equals(String.valueOf(3))) {
                    messageItem.highlighted = true;
                }

                // Gender is read only from rows that carry a thirteenth column.
                if (item.size() > 12) {
                    messageItem.gender = Integer.parseInt(item.get(12));
                }

                messages.add(messageItem);
            }
        }

        // messages was mutated directly, so the adapter must be told to redraw.
        adapter.notifyDataSetChanged();
    }

    /**
     * `reload` is sent as 1 or 0. The reload button passes true, and `onResume` passes false.
     */
    private void loadMessages(boolean reload) {

        // Note: display progress dialog
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        // Every request carries the session key stored in preferences under ONETIME_KEY.
        apiService
                .getAllMessages(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                        (reload ? 1 : 0))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Note: dismiss progress dialog
                        AppUtils.dismissProgress();

                        // The answer can arrive after the fragment has left its activity, so
                        // nothing is parsed or shown then, though the progress dialog is still
                        // dismissed.
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        // A non-success HTTP status shows the activity's generic error dialog, and
                        // the current list is left as it is.
                        if (response.isSuccessful()) {
                            ArrayList<ArrayList<String>> result = AppUtils.parseTable(response.body());

                            // Note: parse the message
                            parseMessages(result);
                        } else {
                            ((MainActivity) activity).showErrorDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                        // Note: dismiss progress dialog
                        AppUtils.dismissProgress();

                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        ((MainActivity) activity).showErrorDialog();
                    }
                });
    }

    private void deleteSelectedMessage() {

        // Note: display progress dialog
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // The item is captured before the call, so the success path removes this object rather
        // than whatever sits at selectedPosition when the answer arrives.
        final MessageItem selected = messages.get(selectedPosition);

        apiService
                .deleteMessages(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                        messages.get(selectedPosition).messageId, messages.get(selectedPosition).messageTypeCd)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        AppUtils.dismissProgress();

                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        if (response.isSuccessful()) {
                            // The answer is a list whose first entry is the status. On "FAILED"
                            // the second entry is the text shown to the user.
                            ArrayList<String> result = AppUtils.parseList(response.body());

                            if (result.size() != 0) {
                                if (result.get(0).equals("SUCCESS")) {
                                    // MessageItem does not override equals, so remove matches this
                                    // exact object. The adapter was built over messages, so the
                                    // row also leaves messages.
                                    adapter.remove(selected);
                                    adapter.notifyDataSetChanged();
                                    return;
                                } else if (result.get(0).equals("FAILED")) {
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }

                        ((MainActivity) activity).showErrorDialog();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                        AppUtils.dismissProgress();

                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        ((MainActivity) activity).showErrorDialog();
                    }
                });
    }

    /**
     * Deletes one message quietly, with no progress dialog and no local removal. Success produces
     * no feedback. Only "FAILED" or an error shows a dialog. Used by the bulk delete, whose last
     * answer reloads the list.
     */
    private void deleteMessageAt(int position) {

        apiService
                .deleteMessages(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                        messages.get(position).messageId, messages.get(position).messageTypeCd)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // The counter drops before the answer is examined, so failed deletes count
                        // too. For example, three enqueued deletes make the third answer, whatever
                        // it is, trigger the reload.
                        if (--pendingDeletes == 0) loadMessages(false);

                        if (response.isSuccessful()) {
                            ArrayList<String> result = AppUtils.parseList(response.body());

                            if (result.size() != 0) {
                                if (result.get(0).equals("SUCCESS")) {
                                    return;
                                } else if (result.get(0).equals("FAILED")) {
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }

                        ((MainActivity) activity).showErrorDialog();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // A transport failure counts as an answer too, so a bulk delete still
                        // reloads when its last call fails.
                        if (--pendingDeletes == 0) loadMessages(false);

                        ((MainActivity) activity).showErrorDialog();
                    }
                });
    }

    /**
     * Deletes every non-favorite message visible under the current tab. Each delete is only
     * enqueued, and the loop does not wait for responses. The list is then refreshed by
     * `loadMessages` once the last delete has answered, not by removing rows locally. Indices stay
     * valid during the loop because nothing here removes from `messages`.
     */
    private void deleteUnfavoriteMessages(DialogInterface dialogInterface, int which) {

        int totalCount = this.messages.size();

        // Note: display progress dialog
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        int messageTypeCd;
        for (int i = 0; i < totalCount; i++) {
            messageTypeCd = messages.get(i).messageTypeCd;

            // A message qualifies when it is visible under the current tab and is not a favorite.
            // Favorites are never sent for deletion.
            if (tabFilter == 0 || tabFilter == messageTypeCd) {
                if (messages.get(i).favorite == false) {
                    pendingDeletes++;
                    deleteMessageAt(i);
                }
            }
        }

        // Note: dismiss progress dialog
        AppUtils.dismissProgress();

        // Note: reload messages at once when there was nothing to delete
        if (pendingDeletes == 0) loadMessages(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the bound views, so view fields must not be touched between onDestroyView and the
        // next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The activity is cast to MainActivity, and without one neither the badge nor the list can
        // be refreshed.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Note: to refresh badge
        ((MainActivity) activity).refreshUnreadBadge();

        // Note: reload messages from server
        loadMessages(false);
    }

    /**
     * Reload All Messages from Server...
     */
    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        // Note: reload messages from server
        loadMessages(true);
    }

    /**
     * Go to setting
     */
    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        // Opens the settings screen as a separate activity over this one.
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Show message detail view.
     */
    @OnItemClick(R.id.messageList)
    public void clickMessageList(int position) {

        // The tapped position is relative to the filtered list, so it is mapped before messages is
        // read.
        position = toMessageIndex(position);

        FragmentTransaction ft = getParentFragmentManager().beginTransaction();

        // Note: passing data...
        Bundle bundle = new Bundle();

        // Type 3 opens the system-message screen with only messageId. Any other type opens the
        // chat screen, which also receives userId and messageTypeCd.
        Fragment fragment;
        // Note: if message type code(system message) is 3, go to system message view
        if (messages.get(position).messageTypeCd == 3) {
            fragment = new SystemChatFragment();
        } else {
            // Note: show user chat view
            fragment = new ChatFragment();
            bundle.putInt("userId", messages.get(position).userId);

            // Note: passing message type code
            bundle.putInt("messageTypeCd", messages.get(position).messageTypeCd);
        }

        bundle.putInt("messageId", messages.get(position).messageId);
        fragment.setArguments(bundle);

        // The list is replaced inside R.id.container, and the back stack entry lets Back return to
        // it.
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Set all Tab Click listener
     */
    @OnClick({R.id.btnTabAll, R.id.btnTabRandom, R.id.btnTabIndividual, R.id.btnTabSystemMessage})
    public void clickTab(View view) {

        // Each case returns early when its tab is already active, which skips the restyle and the
        // scroll reset.
        switch (view.getId()) {
            case R.id.btnTabAll:
                if (this.tabFilter == 0) {
                    return;
                }
                this.tabFilter = 0;
                break;
            case R.id.btnTabRandom:
                if (this.tabFilter == 1) {
                    return;
                }
                this.tabFilter = 1;
                break;
            case R.id.btnTabIndividual:
                if (this.tabFilter == 2) {
                    return;
                }
                this.tabFilter = 2;
                break;
            case R.id.btnTabSystemMessage:
                if (this.tabFilter == 3) {
                    return;
                }
                this.tabFilter = 3;
                break;
        }

        updateTabViews();
        adapter.notifyDataSetChanged();
        // Positions now refer to different messages, so the list jumps back to the top.
        messageList.setSelection(0);
    }

    /**
     * Maps a visible position to an index in messages by walking the list and counting matching
     * types. For types [1, 2, 1, 3] under filter 1, position 1 skips index 0 as filtered position
     * 0 and returns index 2. When the position is past the last match, the number of matching rows
     * is returned. Filter 0 maps each position to itself.
     */
    public int toMessageIndex(int position) {

        if (tabFilter == 0) {
            return position;
        }
        int totalCount = this.messages.size();
        int messageTypeCd;
        int filteredPosition = 0;

        for (int i = 0; i < totalCount; i++) {
            messageTypeCd = messages.get(i).messageTypeCd;
            if (tabFilter == messageTypeCd) {
                if (filteredPosition == position) {
                    return i;
                }
                filteredPosition ++;
            }
        }
        return filteredPosition;
    }

    /**
     * Gives the active tab the selected color and drawable and all other tabs the plain ones. A
     * tabFilter outside 0 to 3 leaves every tab unchanged.
     */
    private void updateTabViews() {
        switch (this.tabFilter) {
            case 0:
                btnTabAll.setTextColor(tabSelectedColor);
                btnTabAll.setBackground(tabSelected);
                btnTabRandom.setTextColor(tabNonSelectColor);
                btnTabRandom.setBackground(tabNonSelect);
                btnTabIndividual.setTextColor(tabNonSelectColor);
                btnTabIndividual.setBackground(tabNonSelect);
                btnTabSystemMessage.setTextColor(tabNonSelectColor);
                btnTabSystemMessage.setBackground(tabNonSelect);
                break;
            case 1:
                btnTabAll.setTextColor(tabNonSelectColor);
                btnTabAll.setBackground(tabNonSelect);
                btnTabRandom.setTextColor(tabSelectedColor);
                btnTabRandom.setBackground(tabSelected);
                btnTabIndividual.setTextColor(tabNonSelectColor);
                btnTabIndividual.setBackground(tabNonSelect);
                btnTabSystemMessage.setTextColor(tabNonSelectColor);
                btnTabSystemMessage.setBackground(tabNonSelect);
                break;
            case 2:
                btnTabAll.setTextColor(tabNonSelectColor);
                btnTabAll.setBackground(tabNonSelect);
                btnTabRandom.setTextColor(tabNonSelectColor);
                btnTabRandom.setBackground(tabNonSelect);
                btnTabIndividual.setTextColor(tabSelectedColor);
                btnTabIndividual.setBackground(tabSelected);
                btnTabSystemMessage.setTextColor(tabNonSelectColor);
                btnTabSystemMessage.setBackground(tabNonSelect);
                break;
            case 3:
                btnTabAll.setTextColor(tabNonSelectColor);
                btnTabAll.setBackground(tabNonSelect);
                btnTabRandom.setTextColor(tabNonSelectColor);
                btnTabRandom.setBackground(tabNonSelect);
                btnTabIndividual.setTextColor(tabNonSelectColor);
                btnTabIndividual.setBackground(tabNonSelect);
                btnTabSystemMessage.setTextColor(tabSelectedColor);
                btnTabSystemMessage.setBackground(tabSelected);
                break;
        }
    }

    /**
     * Delete Dialog for Messages
     */
    @OnItemLongClick(R.id.messageList)
    public boolean longClickMessageList(int position) {

        // The mapped index is stored for deleteSelectedMessage, which reads it after the user
        // confirms.
        selectedPosition = toMessageIndex(position);

        // Picking an option only records it in selectedDeleteOption. Yes acts on the recorded
        // choice, and No just closes the dialog.
        new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setTitle(getString(R.string.dialogMessage12))
                .setSingleChoiceItems(R.array.selectMessageDelete, selectedDeleteOption, this::onDeleteOptionSelected)
                .setPositiveButton(getString(R.string.dialogYes), this::onDeleteConfirmed)
                .setNegativeButton(getString(R.string.dialogNo), null).show();

        // Returning true consumes the long press, so the item click does not also open the
        // message.
        return true;
    }

    /**
     * A second confirmation stands before the bulk delete, which removes every non-favorite
     * message under the current tab.
     */
    private void showDeleteAllDialog() {
        new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setMessage(getString(R.string.dialogMessage14))
                .setPositiveButton(getString(R.string.dialogYes), this::deleteUnfavoriteMessages)
                .setNegativeButton(getString(R.string.dialogNo), null).show();
    }

    private void onDeleteOptionSelected(DialogInterface dialogInterface, int i) {
        selectedDeleteOption = i;
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        // Option 0 deletes at once, and any other option goes through the extra confirmation
        // dialog.
        if (selectedDeleteOption == 0) {
            deleteSelectedMessage();
        } else {
            showDeleteAllDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        AppLog.logDebugWithTag(TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.home_fragment, container, false);

        // Binding must come before any bound view or resource field is used below, and the
        // returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        FragmentActivity activity = getActivity();
        // Without an activity, the view is returned with apiService, appContext and adapter left
        // unset.
        if (activity == null) {
            return rootView;
        }

        AppController app = (AppController) activity.getApplication();
        apiService = app.getApiService();

        // The application context is kept for preference reads in network callbacks, since it
        // outlives this fragment's activity.
        appContext = getActivity().getApplicationContext();

        /**
         * update random tab label
         */
        if (!app.randomEnabled) {
            // When random mode is off, the random tab keeps its position but shows a different
            // label.
            btnTabRandom.setText(R.string.btnTabRandomOff);
        }

        /**
         * default selected tab is 'Home'
         */
        ((MainActivity) activity).highlightNavItem(R.id.btnNavHome);
        // tabFilter lives on the fragment, so a recreated view is restyled to the tab that was
        // last chosen.
        updateTabViews();

        /**
         * setup the custom list adapter
         */
        adapter = new ListAdapter(getActivity(), R.layout.message_list_item, messages);
        // The adapter reads the fragment's messages list directly, so later parseMessages calls
        // only need notifyDataSetChanged.
        messageList.setAdapter(adapter);

        return rootView;
    }
}
