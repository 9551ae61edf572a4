/*
 * Lets the user change three display settings and register them with the server. Each setting is
 * an index into the lockLocations, rejectRandoms or selectOnOff string array. onCreateView loads
 * the three indices from preferences and shows them as rows through ListAdapter. Tapping a row
 * opens a single-choice dialog, whose OK copies the choice back and refreshes the list.
 * clickBtnRegist sends all three values, and only a SUCCESS reply writes them to preferences. When
 * randomEnabled is false, getView and clickListItem shift positions by one so the middle row is
 * skipped.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherSettingFragment extends Fragment {

    public static final String TAG = OtherSettingFragment.class.getSimpleName();

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btnRegist)
    TextView btnRegist;
    @BindArray(R.array.lockLocations)
    String[] lockLocations;
    @BindArray(R.array.rejectRandoms)
    String[] rejectRandoms;
    @BindArray(R.array.selectOnOff)
    String[] selectOnOff;
    /**
     * The application context is used for preferences, including writes from the register
     * callback.
     */
    private Context context;
    private ApiService apiService;

    /**
     * Each of these is an index into its string array. They change on dialog OK and reach
     * preferences only after a successful register.
     */
    private int lockLocation;
    private int rejectRandom;
    private int notification;

    /**
     * One scratch index is shared by all three dialogs. It is set to the current value when a
     * dialog opens and moved by each tap. It is copied into the setting only on OK, so Cancel
     * leaves the setting unchanged.
     */
    private int selectedIndex = 0;
    private ListAdapter listAdapter;
    private AppController appController;
    private Unbinder unbinder;


    public OtherSettingFragment() {
        // Required empty public constructor
    }

    private void onLockLocationSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    private void onLockLocationConfirmed(DialogInterface dialog, int which) {
        lockLocation = selectedIndex;
        listAdapter.notifyDataSetChanged();
    }

    private void onRejectRandomSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    private void onRejectRandomConfirmed(DialogInterface dialog, int which) {
        rejectRandom = selectedIndex;
        listAdapter.notifyDataSetChanged();
    }

    private void onNotificationSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    private void onNotificationConfirmed(DialogInterface dialog, int which) {
        notification = selectedIndex;
        listAdapter.notifyDataSetChanged();
    }

    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows 2 rows when appController.randomEnabled is false. getView and clickListItem then
            // shift positions to match.
            if (appController.randomEnabled)
                return 3;
            else
                return 2;
        }

        @Override
        public Object getItem(int position) {
            // Items are just positions. getView reads the setting fields directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView != null) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }

            //notificationを含めるかどうか
            if (!appController.randomEnabled && position > 0) {
                // With randomEnabled false, visible row 1 becomes case 2. The rows are then lock
                // location and notification, and the reject-random row is skipped.
                position++;
            }

            switch (position) {
                case 0:
                    vh.menuListHeadline.setText(R.string.menuListLockLocation);
                    // The stored index must lie inside the array, or this throws
                    // ArrayIndexOutOfBoundsException.
                    vh.menuListValue.setText(lockLocations[lockLocation]);
                    break;
                case 1:
                    vh.menuListHeadline.setText(R.string.menuListRejectRandom);
                    vh.menuListValue.setText(rejectRandoms[rejectRandom]);
                    break;
                case 2:
                    vh.menuListHeadline.setText(R.string.menuListNotification);
                    vh.menuListValue.setText(selectOnOff[notification]);
                    break;
            }
            return convertView;
        }

        public class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    // 各種受信設定を一括で登録し、成功したらアプリ内の変数を保存する
    @OnClick
    public void clickBtnRegist() {
        // Sends the in-memory values, which may include edits never registered before, with the
        // one-time key and a trailing 1.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        Call<String> call = apiService.registDisplaySettings(
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                lockLocation, rejectRandom, notification, 1);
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
                    if (lists.size() != 0) {
                        // FAILED with a message shows that message, and SUCCESS saves the values.
                        // Anything else shows the generic error dialog.
                        if (lists.get(0).equals("FAILED") && lists.size() > 1) {
                            AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, lists.get(1), R.string.dialogOk);
                            return;
                        } else if (lists.get(0).equals("SUCCESS")) {
                            // 変数を保存し、報告アラートを出す
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage29, R.string.dialogOk);
                            // Preferences are written only here. After a failed register, the next
                            // onCreateView reloads the last values that were registered.
                            AppUtils.putPrefInt(context, "PREFS", "LOCK_LOCATION", lockLocation);
                            AppUtils.putPrefInt(context, "PREFS", "REJECT_RANDOM", rejectRandom);
                            AppUtils.putPrefInt(context, "PREFS", "NOTIFICATION", notification);
                            return;
                        }
                    }
                }
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
    }

    @OnItemClick
    public void clickListItem(int position) {
        //notificationを含めるかどうか
        if (!appController.randomEnabled && position > 0) {
            // The same shift as in getView, so a tap maps to the row it displays.
            position++;
        }

        AlertDialog.Builder dialog;
        switch (position) {
            case 0:
                // Seeding selectedIndex with the current value means OK without a tap keeps that
                // value.
                selectedIndex = lockLocation;
                // setCancelable(false) lets only OK or Cancel close the dialog. Cancel has no
                // listener, so nothing changes.
                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListLockLocation))
                        .setSingleChoiceItems(lockLocations, lockLocation, (dialog1, which) -> onLockLocationSelected(dialog1, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog12, which) -> onLockLocationConfirmed(dialog12, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;
            case 1:
                selectedIndex = rejectRandom;
                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListRejectRandom))
                        .setSingleChoiceItems(rejectRandoms, rejectRandom, (dialog12, which) -> onRejectRandomSelected(dialog12, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog13, which) -> onRejectRandomConfirmed(dialog13, which))

                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;
            case 2:
                selectedIndex = notification;
                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListNotification))
                        .setSingleChoiceItems(selectOnOff, notification, (dialog14, which) -> onNotificationSelected(dialog14, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog15, which) -> onNotificationConfirmed(dialog15, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;
            default:
                return;
        }
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (getActivity() == null) {
            return view;
        }

        // Without an activity these fields stay unset and no adapter is attached, which is why the
        // early return above comes first.
        appController = (AppController) getActivity().getApplication();
        apiService = appController.
                getApiService();
        context = getActivity().getApplicationContext();
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleOtherSettings);
        ((SettingActivity) getActivity()).showBackButton();
        btnRegist.setVisibility(View.VISIBLE);

        // The stored ints are used directly as array indices in getView.
        lockLocation = AppUtils.getPrefInt(context, "PREFS", "LOCK_LOCATION");
        rejectRandom = AppUtils.getPrefInt(context, "PREFS", "REJECT_RANDOM");
        notification = AppUtils.getPrefInt(context, "PREFS", "NOTIFICATION");

        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        return view;
    }
}
