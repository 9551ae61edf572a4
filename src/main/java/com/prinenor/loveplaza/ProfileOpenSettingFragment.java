/*
 * Loads the saved visibility code and per-field flags from preferences into profileOpen and
 * openFlags, then lets ListAdapter draw straight from those fields. A row tap opens a
 * single-choice dialog: selectedIndex collects the pick, and OK copies it into the field and calls
 * notifyDataSetChanged. The register button reads the same fields into one registProfileOpenCds
 * call. Its callback writes the values back to preferences in the stored, inverted form.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits who may see the profile: row 0 is the profile_open_cd choice, then one shown/hidden row
 * per AppConfig.searchFieldNames entry. Edits stay in memory and are sent together on register;
 * preferences change only after a "SUCCESS" reply.
 */
public class ProfileOpenSettingFragment extends Fragment {

    public static final String TAG = ProfileOpenSettingFragment.class.getSimpleName();

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btnRegist)
    TextView btnRegist;
    @BindArray(R.array.profileOpenCds)
    String[] profileOpenCds;
    @BindArray(R.array.selectOnOff)
    String[] selectOnOff;

    /**
     * Arrays.asList gives a fixed-size view in AppConfig's order. That order defines both the
     * openFlags indexes and list rows 1..n, so row r maps to fieldNames.get(r - 1).
     */
    private final List<String> fieldNames = Arrays.asList(AppConfig.searchFieldNames);

    private Context context;
    private ApiService apiService;
    private Unbinder unbinder;
    private ListAdapter adapter;

    // Index into profileOpenCds
    private int profileOpen;
    /**
     * One selectOnOff index per fieldNames entry: 1 shown, 0 hidden. A field never saved counts as
     * shown.
     */
    private final int[] openFlags = new int[AppConfig.searchFieldNames.length];

    /**
     * Seeded with the current value when a dialog opens and copied into the row's value only on
     * OK, so Cancel leaves it unchanged.
     */
    private int selectedIndex = 0;

    /**
     * Reads the fragment's live state instead of a copied list. Item and id are just the position,
     * and getView reads profileOpen and openFlags each time it draws.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row ahead of the fields holds the visibility code. For example, ten field
            // names give eleven rows.
            return fieldNames.size() + 1;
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
            // A recycled row already carries its ViewHolder in its tag, so it is reused rather
            // than inflated and bound again.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Row 0 shows the chosen profileOpenCds label. Other rows shift by one, so position 3
            // shows field 2's title and selectOnOff[openFlags[2]].
            if (position == 0) {
                holder.menuListHeadline.setText(R.string.menuListProfileOpenSetting);
                holder.menuListValue.setText(profileOpenCds[profileOpen]);
            } else {
                holder.menuListHeadline.setText(fieldTitle(fieldNames.get(position - 1)));
                holder.menuListValue.setText(selectOnOff[openFlags[position - 1]]);
            }
            return convertView;
        }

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
     * Maps a search field name to its row title string resource. Any name outside these cases
     * yields 0.
     */
    private static int fieldTitle(String fieldName) {
        switch (fieldName) {
            case "nickName":
                return R.string.menuListNickName;
            case "area":
                return R.string.menuListArea;
            case "age":
                return R.string.menuListAge;
            case "height":
                return R.string.menuListHeight;
            case "param1":
                return R.string.menuListParam1;
            case "param2":
                return R.string.menuListParam2;
            case "param3":
                return R.string.menuListParam3;
            case "param4":
                return R.string.menuListParam4;
            case "image":
                return R.string.menuListPicture;
            case "movie":
                return R.string.menuListMovie;
            default:
                return 0;
        }
    }

    /** Stores 1 for a hidden field, so that a field never saved reads 0 and counts as shown. */
    private static String prefKey(String fieldName) {
        // Locale.ROOT keeps the key the same on every device. For example, "area" always becomes
        // PROFILE_HIDE_AREA, whereas locale-sensitive upper-casing changes the letter i under a
        // Turkish locale.
        return "PROFILE_HIDE_" + fieldName.toUpperCase(Locale.ROOT);
    }

    /**
     * Finds the field's index by name and returns its openFlags entry as text: "1" for shown, "0"
     * for hidden.
     */
    private String flagValue(String fieldName) {
        return String.valueOf(openFlags[fieldNames.indexOf(fieldName)]);
    }

    /**
     * Pairs with the single bind in onCreateView. Unbinding twice throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.btnRegist)
    public void clickBtnRegist() {
        // The progress and error dialogs both need an activity, so a detached fragment sends
        // nothing.
        if (getActivity() == null) {
            return;
        }
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // Arguments follow registProfileOpenCds's parameter order. Reordering the flagValue calls
        // would send flags under the wrong fields.
        Call<String> call = apiService.registProfileOpenCds(
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                profileOpen,
                flagValue("nickName"), flagValue("area"), flagValue("age"), flagValue("height"),
                flagValue("param1"), flagValue("param2"), flagValue("param3"), flagValue("param4"), null,
                flagValue("image"), flagValue("movie"));
        // enqueue returns at once, and the callbacks run later. By then the fragment may be
        // detached, which is why each callback checks getActivity again.
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                // Dismissed before the activity check, so the progress dialog is always closed
                // even when the fragment has gone.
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
                    // The first list entry is the status. On FAILED, the second entry is the
                    // message shown to the user.
                    ArrayList<String> lists = AppUtils.parseList(response.body());
                    if (lists.size() != 0) {
                        // An empty list, a FAILED reply with no message, any other status, or an
                        // unsuccessful HTTP code all fall through to the generic error dialog
                        // below.
                        if (lists.get(0).equals("FAILED") && lists.size() > 1) {
                            AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, lists.get(1), R.string.dialogOk);
                            return;
                        } else if (lists.get(0).equals("SUCCESS")) {
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage29, R.string.dialogOk);
                            // Flags are inverted on the way to storage to match prefKey's
                            // hidden-is-1 form, so a shown field (1) is saved as 0.
                            AppUtils.putPrefInt(context, "PREFS", "PROFILE_OPEN", profileOpen);
                            for (int i = 0; i < openFlags.length; i++) {
                                AppUtils.putPrefInt(context, "PREFS", prefKey(fieldNames.get(i)), 1 - openFlags[i]);
                            }
                            return;
                        }
                    }
                }
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
    }

    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        if (getActivity() == null) {
            return;
        }
        // Dialogs are not cancelable, so only OK or Cancel closes them.
        if (position == 0) {
            selectedIndex = profileOpen;
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setTitle(getString(R.string.menuListProfileOpenSetting))
                    .setSingleChoiceItems(profileOpenCds, profileOpen, (dialog, which) -> onItemSelected(dialog, which))
                    .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onProfileOpenConfirmed(dialog, which))
                    .setNegativeButton(getString(R.string.dialogCancel), null)
                    .show();
        } else {
            // Final so the OK lambda captures this row's field index. For example, row 4 edits
            // openFlags[3].
            final int field = position - 1;
            selectedIndex = openFlags[field];
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setTitle(getString(fieldTitle(fieldNames.get(field))))
                    .setSingleChoiceItems(selectOnOff, openFlags[field], (dialog, which) -> onItemSelected(dialog, which))
                    .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onOpenFlagConfirmed(field))
                    .setNegativeButton(getString(R.string.dialogCancel), null)
                    .show();
        }
    }

    /**
     * Only records the tapped choice. A single-choice list with a listener does not close the
     * dialog.
     */
    private void onItemSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    /**
     * Applies the pending choice to row 0 and redraws the list. Nothing is sent until register is
     * pressed.
     */
    private void onProfileOpenConfirmed(DialogInterface dialog, int which) {
        profileOpen = selectedIndex;
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies the pending choice to this field's flag and redraws the list.
     */
    private void onOpenFlagConfirmed(int field) {
        openFlags[field] = selectedIndex;
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        // Binding happens before the activity check, so onDestroyView always has an unbinder to
        // call.
        unbinder = ButterKnife.bind(this, view);

        if (getActivity() == null) {
            return view;
        }

        apiService = ((AppController) getActivity().getApplication()).getApiService();
        // The application context is kept for preference access, including from the register
        // callbacks.
        context = getActivity().getApplicationContext();
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleProfileOpenSetting);
        ((SettingActivity) getActivity()).showBackButton();
        // This screen makes the register button visible itself.
        btnRegist.setVisibility(View.VISIBLE);

        // Used directly as an index into profileOpenCds when row 0 is drawn.
        profileOpen = AppUtils.getPrefInt(context, "PREFS", "PROFILE_OPEN");
        // A field never saved counts as shown, as on the server.
        for (int i = 0; i < openFlags.length; i++) {
            openFlags[i] = 1 - AppUtils.getPrefInt(context, "PREFS", prefKey(fieldNames.get(i)));
        }

        // Created only after profileOpen and openFlags are loaded, so the first draw already shows
        // the saved values.
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        return view;
    }
}
