/*
 * Crossing notice settings screen inside SettingActivity. onCreateView loads every stored
 * condition from PREFS into fields, then attaches an adapter that draws each row from those
 * fields. A row tap opens a choice, range or text dialog; OK writes the field and redraws the
 * list. Register sends all fields in one request, and the reply callback writes them back to PREFS
 * only on SUCCESS. The choice dialogs share selectedIndex, seeded on open and read on OK. The
 * fields must be loaded before the adapter is set, because getView reads them right away.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import org.apache.commons.lang3.math.NumberUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the crossing notice conditions, one row per AppConfig.noticeFieldNames entry, in memory
 * and sends them together on register. Preferences change only after a "SUCCESS" reply.
 */
public class CrossingSettingFragment extends Fragment {

    public static final String TAG = CrossingSettingFragment.class.getSimpleName();

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.caption)
    TextView caption;
    @BindView(R.id.btnRegist)
    TextView btnRegist;
    /**
     * Each index field below must stay within its array's length, or getView throws while drawing
     * that row.
     */
    @BindArray(R.array.crossingArea)
    String[] crossingArea;
    @BindArray(R.array.searchSex)
    String[] searchSex;
    @BindArray(R.array.searchProfileParams1)
    String[] searchParam1;
    @BindArray(R.array.searchProfileParams2)
    String[] searchParam2;
    @BindArray(R.array.searchProfileParams3)
    String[] searchParam3;
    @BindArray(R.array.searchProfileParams4)
    String[] searchParam4;
    @BindArray(R.array.searchProfileParams5)
    String[] searchParam5;
    @BindArray(R.array.selectOnOff)
    String[] selectOnOff;
    @BindArray(R.array.searchAttachment)
    String[] searchAttachment;

    /**
     * The application context, set in onCreateView; all preference reads and writes go through it.
     */
    private Context context;
    private ApiService apiService;
    private Unbinder unbinder;
    /**
     * Redrawn with notifyDataSetChanged after every confirmed edit, since rows read the fields
     * only when drawn.
     */
    private ListAdapter adapter;

    /**
     * notice and messageFlag index selectOnOff, area indexes crossingArea, and sex, paramN and
     * attachment index their search arrays, where 0 means any. For age and height 0 means no bound
     * on that side.
     */
    private int notice, area, sex, param1, param2, param3, param4, attachment, messageFlag;
    /**
     * Stored and sent as plain numbers; both 0 means the condition is off.
     */
    private int minAge, maxAge, minHeight, maxHeight;
    /**
     * Both must be non-null: cut, showTextDialog and clickBtnRegist all call length on them.
     */
    private String word, message;

    /**
     * Shared by whichever choice dialog is open. It is seeded with the current value on open and
     * copied into the row's value only on OK.
     */
    private int selectedIndex = 0;

    /**
     * The row count and order come from AppConfig.noticeFieldNames, and an item is just its
     * position; the text shown is read from the fragment's fields each time a row is drawn.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AppConfig.noticeFieldNames.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A reused row already carries its ViewHolder in its tag, so only new rows are
            // inflated and bound.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Each case sets both headline and value; a name with no case leaves the row as it was
            // inflated or reused.
            switch (AppConfig.noticeFieldNames[position]) {
                case "notice":
                    holder.menuListHeadline.setText(R.string.menuListCrossingNotice);
                    holder.menuListValue.setText(selectOnOff[notice]);
                    break;
                case "area":
                    holder.menuListHeadline.setText(R.string.menuListSearchArea);
                    holder.menuListValue.setText(crossingArea[area]);
                    break;
                case "sex":
                    holder.menuListHeadline.setText(R.string.menuListSex);
                    holder.menuListValue.setText(searchSex[sex]);
                    break;
                case "age":
                    holder.menuListHeadline.setText(R.string.menuListAge);
                    // Example: minAge 20 and maxAge 0 shows the left-only format with 20; both 0
                    // shows textNonSelect.
                    if (minAge > 0 && maxAge > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeBoth, minAge, maxAge));
                    } else if (minAge > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeLeft, minAge));
                    } else if (maxAge > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeRight, maxAge));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;
                case "height":
                    holder.menuListHeadline.setText(R.string.menuListHeight);
                    // Same four-way choice as age, for example minHeight 0 and maxHeight 170 shows
                    // the right-only format with 170.
                    if (minHeight > 0 && maxHeight > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightBoth, minHeight, maxHeight));
                    } else if (minHeight > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightLeft, minHeight));
                    } else if (maxHeight > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightRight, maxHeight));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;
                case "param1":
                    holder.menuListHeadline.setText(R.string.menuListParam1);
                    holder.menuListValue.setText(searchParam1[param1]);
                    break;
                case "param2":
                    holder.menuListHeadline.setText(R.string.menuListParam2);
                    holder.menuListValue.setText(searchParam2[param2]);
                    break;
                case "param3":
                    holder.menuListHeadline.setText(R.string.menuListParam3);
                    holder.menuListValue.setText(searchParam3[param3]);
                    break;
                case "param4":
                    holder.menuListHeadline.setText(R.string.menuListParam4);
                    holder.menuListValue.setText(searchParam4[param4]);
                    break;
                case "attachment":
                    holder.menuListHeadline.setText(R.string.menuListAttachment);
                    holder.menuListValue.setText(searchAttachment[attachment]);
                    break;
                case "word":
                    holder.menuListHeadline.setText(R.string.menuListSearchText);
                    // Free text is shortened through cut so a long entry fits the row.
                    holder.menuListValue.setText(cut(word));
                    break;
                case "messageFlag":
                    holder.menuListHeadline.setText(R.string.menuListMessageFlag);
                    holder.menuListValue.setText(selectOnOff[messageFlag]);
                    break;
                case "message":
                    holder.menuListHeadline.setText(R.string.menuListMessage);
                    holder.menuListValue.setText(cut(message));
                    break;
            }
            return convertView;
        }

        /**
         * Created once per inflated row and stored as that row's tag.
         */
        public class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Long text is shown as its first 15 characters inside the textCut format.
     */
    private String cut(String text) {
        // Example: a 20-character text shows its first 15 characters in textCut, while a text of
        // exactly 15 is shown whole.
        if (text.length() > 15) {
            return getString(R.string.textCut, text.substring(0, 15));
        }
        return text;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the fragment's bindings made in onCreateView; each row's ViewHolder binding is
        // not unbound.
        unbinder.unbind();
    }

    /**
     * Sends every condition at once. Choices are sent one lower than their index and bounds as
     * they are; an unset choice or bound (0) and an empty text are sent as null, as in the search.
     */
    @OnClick(R.id.btnRegist)
    public void clickBtnRegist() {
        // A detached fragment has nothing to show progress on, so the tap is ignored.
        if (getActivity() == null) {
            return;
        }
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // Example: sex index 2 is sent as "1" and sex 0 as null. notice, area and messageFlag are
        // sent as raw indices, so area 0 is sent as 0, not null. The unnamed null argument is
        // always sent empty from this screen.
        Call<String> call = apiService.registCrossingSettings(
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                notice,
                area,
                (sex > 0) ? String.valueOf(sex - 1) : null,
                (minAge > 0) ? String.valueOf(minAge) : null,
                (maxAge > 0) ? String.valueOf(maxAge) : null,
                (minHeight > 0) ? String.valueOf(minHeight) : null,
                (maxHeight > 0) ? String.valueOf(maxHeight) : null,
                (param1 > 0) ? String.valueOf(param1 - 1) : null,
                (param2 > 0) ? String.valueOf(param2 - 1) : null,
                (param3 > 0) ? String.valueOf(param3 - 1) : null,
                (param4 > 0) ? String.valueOf(param4 - 1) : null,
                null,
                (attachment > 0) ? String.valueOf(attachment - 1) : null,
                (word.length() > 0) ? word : null,
                messageFlag,
                (message.length() > 0) ? message : null);
        // These callbacks run on the main thread, so they can open dialogs and redraw directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();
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
                    // An empty list, or a first item that is neither FAILED nor SUCCESS, falls
                    // through to the generic error dialog.
                    if (lists.size() != 0) {
                        // FAILED with no message item is treated as an unreadable reply.
                        if (lists.get(0).equals("FAILED") && lists.size() > 1) {
                            AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, lists.get(1), R.string.dialogOk);
                            return;
                        } else if (lists.get(0).equals("SUCCESS")) {
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage29, R.string.dialogOk);
                            // This is the only place preferences are written, so after a failed
                            // send the next visit reloads the old conditions.
                            savePreferences();
                            return;
                        }
                    }
                }
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * The keys match those read in onCreateView, and the values are stored as list indices, not
     * the shifted values sent to the server.
     */
    private void savePreferences() {
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_NOTICE", notice);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_AREA", area);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_SEX", sex);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_AGE1", minAge);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_AGE2", maxAge);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_HEIGHT1", minHeight);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_HEIGHT2", maxHeight);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_PARAM1", param1);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_PARAM2", param2);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_PARAM3", param3);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_PARAM4", param4);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_ATTACHMENT", attachment);
        AppUtils.putPrefString(context, "PREFS", "CROSSING_WORD", word);
        AppUtils.putPrefInt(context, "PREFS", "CROSSING_MESSAGE_FLAG", messageFlag);
        AppUtils.putPrefString(context, "PREFS", "CROSSING_MESSAGE", message);
    }

    /**
     * Opens the editor for the tapped row. OK changes only the in-memory value and redraws the
     * list; Cancel changes nothing.
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(View view, int position) {
        // Dialogs need an activity to attach to, so taps after detaching are ignored.
        if (getActivity() == null) {
            return;
        }
        // The same array drives getCount and getView, so the tapped position always names the row
        // shown.
        String key = AppConfig.noticeFieldNames[position];
        switch (key) {
            case "notice":
                showChoiceDialog(key, R.string.menuListCrossingNotice, selectOnOff, notice);
                break;
            case "area":
                showChoiceDialog(key, R.string.menuListSearchArea, crossingArea, area);
                break;
            case "sex":
                showChoiceDialog(key, R.string.menuListSex, searchSex, sex);
                break;
            // Age and height share one range dialog, which picks its fields from the key.
            case "age":
            case "height":
                showRangeDialog(key);
                break;
            case "param1":
                showChoiceDialog(key, R.string.menuListParam1, searchParam1, param1);
                break;
            case "param2":
                showChoiceDialog(key, R.string.menuListParam2, searchParam2, param2);
                break;
            case "param3":
                showChoiceDialog(key, R.string.menuListParam3, searchParam3, param3);
                break;
            case "param4":
                showChoiceDialog(key, R.string.menuListParam4, searchParam4, param4);
                break;
            case "attachment":
                showChoiceDialog(key, R.string.menuListAttachment, searchAttachment, attachment);
                break;
            case "word":
                showTextDialog(key, R.string.menuListSearchText, R.layout.dialog_text, R.id.dialogText, word);
                break;
            case "messageFlag":
                showChoiceDialog(key, R.string.menuListMessageFlag, selectOnOff, messageFlag);
                break;
            case "message":
                showTextDialog(key, R.string.menuListMessage, R.layout.dialog_textarea, R.id.dialogTextarea, message);
                break;
        }
    }

    /**
     * Used for every index field; which field is written is decided by key only when OK is
     * pressed.
     */
    private void showChoiceDialog(final String key, int titleId, String[] items, int current) {
        // Seeding with the current value means OK without a new choice keeps it.
        selectedIndex = current;
        // Not cancelable, so only OK or Cancel closes it; Cancel has no listener and leaves every
        // field as it was.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(titleId))
                .setSingleChoiceItems(items, current, (dialog, which) -> onChoiceSelected(dialog, which))
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onChoiceConfirmed(key))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * Runs on each tap in the list while the dialog stays open, so only the last tap before OK
     * counts.
     */
    private void onChoiceSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    /**
     * Keys not listed here, such as the range and text ones, change nothing but still trigger a
     * redraw.
     */
    private void onChoiceConfirmed(String key) {
        switch (key) {
            case "notice":
                notice = selectedIndex;
                break;
            case "area":
                area = selectedIndex;
                break;
            case "sex":
                sex = selectedIndex;
                break;
            case "param1":
                param1 = selectedIndex;
                break;
            case "param2":
                param2 = selectedIndex;
                break;
            case "param3":
                param3 = selectedIndex;
                break;
            case "param4":
                param4 = selectedIndex;
                break;
            case "attachment":
                attachment = selectedIndex;
                break;
            case "messageFlag":
                messageFlag = selectedIndex;
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The age or height dialog of the search screen: a "no range" option, or a range whose empty
     * or non-numeric sides become 0 (unset).
     */
    private void showRangeDialog(final String key) {
        // Age and height differ only in their layout, view ids, title and target fields, all
        // picked from this flag.
        final boolean isAge = key.equals("age");
        final int min = isAge ? minAge : minHeight;
        final int max = isAge ? maxAge : maxHeight;
        // Any radio button other than this one counts as a chosen range when OK is pressed.
        final int noRangeId = isAge ? R.id.ageSelect0 : R.id.heightSelect0;
        final View rootView = getLayoutInflater().inflate(isAge ? R.layout.dialog_age : R.layout.dialog_height,
                getActivity().findViewById(isAge ? R.id.dialogAge : R.id.dialogHeight));
        final EditText minInput = rootView.findViewById(isAge ? R.id.age1 : R.id.height1);
        final EditText maxInput = rootView.findViewById(isAge ? R.id.age2 : R.id.height2);
        final RadioGroup radioGroup = rootView.findViewById(R.id.radioGroup);
        // Example: minAge 18 and maxAge 0 opens in range mode showing 18 and 0; both 0 opens on
        // the no-range option with the inputs disabled and empty.
        boolean range = min > 0 || max > 0;
        radioGroup.check(range ? (isAge ? R.id.ageSelect1 : R.id.heightSelect1) : noRangeId);
        minInput.setEnabled(range);
        maxInput.setEnabled(range);
        if (range) {
            minInput.setText(String.valueOf(min));
            maxInput.setText(String.valueOf(max));
        }
        // Only the inputs' enabled state follows the radio buttons; text typed before switching to
        // no range stays but is ignored on OK.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            minInput.setEnabled(checkedId != noRangeId);
            maxInput.setEnabled(checkedId != noRangeId);
        });
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(isAge ? R.string.menuListAge : R.string.menuListHeight))
                .setView(rootView)
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) ->
                        saveRange(key, radioGroup.getCheckedRadioButtonId() != noRangeId, minInput, maxInput))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * Example: min "20" and max "" give 20 and 0, meaning no upper bound; with no range both
     * become 0 whatever was typed. isDigits rejects signs, spaces and decimals, but a digit string
     * beyond int range makes parseInt throw NumberFormatException.
     */
    private void saveRange(String key, boolean range, EditText minInput, EditText maxInput) {
        int min = 0;
        int max = 0;
        if (range) {
            String minText = minInput.getText().toString();
            String maxText = maxInput.getText().toString();
            if (NumberUtils.isDigits(minText)) {
                min = Integer.parseInt(minText);
            }
            if (NumberUtils.isDigits(maxText)) {
                max = Integer.parseInt(maxText);
            }
        }
        // Any key other than "age" writes the height pair.
        if (key.equals("age")) {
            minAge = min;
            maxAge = max;
        } else {
            minHeight = min;
            maxHeight = max;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * rootId names the view passed as the inflate root; the EditText is then found by R.id.text
     * whichever layout was used.
     */
    private void showTextDialog(final String key, int titleId, int layoutId, int rootId, String text) {
        final View rootView = getLayoutInflater().inflate(layoutId, getActivity().findViewById(rootId));
        final EditText input = rootView.findViewById(R.id.text);
        input.setText(text);
        // Places the cursor after the current text, so typing continues from the end.
        input.setSelection(text.length());
        Window window = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(titleId))
                .setView(rootView)
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> saveText(key, input.getText().toString()))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show()
                .getWindow();
        // getWindow can return null, hence the check before asking for the keyboard.
        if (window != null) {
            // Shows the keyboard as soon as the dialog opens, so the user can type without first
            // tapping the field.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Any key other than "word" writes message; an empty string is kept and then sent as null on
     * register.
     */
    private void saveText(String key, String text) {
        if (key.equals("word")) {
            word = text;
        } else {
            message = text;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without an activity there is no application, context or header to use, so the list is
        // left without an adapter.
        if (getActivity() == null) {
            return view;
        }

        apiService = ((AppController) getActivity().getApplication()).getApiService();
        // The application context outlives the activity, so the reply callback can write
        // preferences through it.
        context = getActivity().getApplicationContext();
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleCrossingSetting);
        ((SettingActivity) getActivity()).showBackButton();
        // The shared setting_fragment layout keeps the caption and register button hidden by
        // default, so they are shown here.
        caption.setText(R.string.captionCrossingSetting);
        caption.setVisibility(View.VISIBLE);
        btnRegist.setVisibility(View.VISIBLE);

        // The saved values must be valid indices into the string arrays used by getView.
        notice = AppUtils.getPrefInt(context, "PREFS", "CROSSING_NOTICE");
        area = AppUtils.getPrefInt(context, "PREFS", "CROSSING_AREA");
        sex = AppUtils.getPrefInt(context, "PREFS", "CROSSING_SEX");
        minAge = AppUtils.getPrefInt(context, "PREFS", "CROSSING_AGE1");
        maxAge = AppUtils.getPrefInt(context, "PREFS", "CROSSING_AGE2");
        minHeight = AppUtils.getPrefInt(context, "PREFS", "CROSSING_HEIGHT1");
        maxHeight = AppUtils.getPrefInt(context, "PREFS", "CROSSING_HEIGHT2");
        param1 = AppUtils.getPrefInt(context, "PREFS", "CROSSING_PARAM1");
        param2 = AppUtils.getPrefInt(context, "PREFS", "CROSSING_PARAM2");
        param3 = AppUtils.getPrefInt(context, "PREFS", "CROSSING_PARAM3");
        param4 = AppUtils.getPrefInt(context, "PREFS", "CROSSING_PARAM4");
        attachment = AppUtils.getPrefInt(context, "PREFS", "CROSSING_ATTACHMENT");
        // The text conditions are read as strings, and the later length calls need them to be
        // non-null.
        word = AppUtils.getPrefString(context, "PREFS", "CROSSING_WORD");
        messageFlag = AppUtils.getPrefInt(context, "PREFS", "CROSSING_MESSAGE_FLAG");
        message = AppUtils.getPrefString(context, "PREFS", "CROSSING_MESSAGE");

        // Created only after every field is loaded, because the list calls getView as soon as the
        // adapter is attached.
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        return view;
    }
}
