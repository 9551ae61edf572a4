/*
 * Shows a settings menu as a list whose rows map to fixed slots 0 to 12, with slots 2, 6 and 9
 * drawn as separators. onCreateView binds the views, loads the stored crossing flag and open
 * location from preferences and installs ListAdapter, while the generated binding routes taps to
 * clickListItem. Most taps replace the container with another fragment on the back stack. The
 * crossing-flag and open-location rows instead open a single-choice dialog whose choice lives in
 * pendingChoice. OK sends that choice through ApiService, and only a SUCCESS reply copies it into
 * the field and preferences and redraws the list.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 設定メニューFragment
 */
public class SettingFragment extends Fragment {

    /**
     * Tag string taken from the class's simple name.
     */
    public static final String TAG = SettingFragment.class.getSimpleName();
    // コンテキスト
    private Context context;
    // AppController
    private AppController app;
    // リストアダプタ
    private ListAdapter adapter;
    // BindViews
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Labels for the crossing-flag dialog and the row's value text, filled from resources during
     * bind. crossingFlag is used directly as an index into this array, so the stored preference
     * must lie between 0 and its length minus 1.
     */
    @BindArray(R.array.crossingFlags)
    String[] crossingFlags;
    /**
     * Labels for the open-location dialog and value text, indexed by openLocation under the same
     * range rule.
     */
    @BindArray(R.array.openLocations)
    String[] openLocations;
    // Unbinder
    private Unbinder unbinder;
    // 選択中の通信フラグ
    private int crossingFlag;
    // 選択中の公開範囲
    private int openLocation;
    // ダイアログで選択中の項目
    private int pendingChoice = 0;
    // ApiService
    private ApiService apiService;

    /**
     * bind must run first so listView exists before the adapter is set. The hosting activity is
     * cast to SettingActivity and its application to AppController without checks, so both types
     * are required.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 設定画面のレイアウトを取得する
        View settingView = inflater.inflate(R.layout.setting_fragment, container, false);
        // ButterKnife設定
        unbinder = ButterKnife.bind(this, settingView);
        // Activity取得チェック
        if (getActivity() == null) {
            // Without an activity the view comes back with no adapter, and app, apiService and
            // context stay unset.
            return settingView;
        }
        // ApiService取得
        app = (AppController) getActivity().getApplication();
        // apiService is the client that both send methods use for their requests.
        apiService = app.getApiService();
        // Context取得
        context = getActivity().getApplicationContext();
        // 画面ヘッダーのタイトルを設定
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleSettings);
        ((SettingActivity) getActivity()).hideBackButton();
        // SharedPreferencesから通信フラグと公開範囲を取得
        crossingFlag = AppUtils.getPrefInt(context, "PREFS", "CROSSING_FLAG");
        // Both values are read only here; after this they change only on a successful server
        // reply, which also writes them back under the same keys.
        openLocation = AppUtils.getPrefInt(context, "PREFS", "OPEN_LOCATION");
        // リストアダプタ設定
        adapter = new ListAdapter();
        // The adapter reads app.reviewMode and app.invitationEnabled on every call, so the row count follows
        // their current values whenever the list is laid out.
        listView.setAdapter(adapter);

        return settingView;
    }

    /**
     * Releases the bound views and the item click listener. listView is null afterwards, so
     * nothing may touch it until onCreateView binds again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife開放
        unbinder.unbind();
    }

    /**
     * Handles a tap by turning the list position into a slot. When the invite row is hidden
     * (reviewMode on or invitationEnabled off), every position above 0 moves up by one, so slot 1
     * is never reached. For example, with the invite row hidden, position 1 becomes slot 2, a
     * separator that falls into default and does nothing, and position 2 becomes slot 3, the
     * profile row. getView uses the same mapping, so the two must change together.
     */
    @OnItemClick
    public void clickListItem(int position) {
        // Activity取得チェック
        if(getActivity() == null) {
            return;
        }

        // リストタップ時処理設定（招待コード非表示時は1番以降を1つずらす）
        switch ((app.reviewMode || !app.invitationEnabled) && position > 0 ? position + 1 : position) {
            // Slot numbers here must match the labels getView draws for the same slot.
            case 0:               // ポイント追加ボタン
                { // 課金画面へ
                    // Billing opens as a separate activity instead of swapping fragments inside
                    // the container.
                    Intent intent = new Intent(getActivity(), BillingActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:         // 招待コード入力ボタン
                { // 招待コード入力画面へ
                    Fragment fragment = new InviteCodeFragment();
                    // replace plus addToBackStack lets the back button return to this menu. Every
                    // fragment-opening slot below repeats this pattern.
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            // Slots 3, 7 and 8 are gated: while REGIST_CD is 1 they show the profile-creation
            // dialog instead of running their action.
            case 3:             // プロフィール設定ボタン
                {
                    // 登録CDが1の場合、プロフィール作成ダイアログを表示
                    if(AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
                        ((SettingActivity) getActivity()).showMakeProfileDialog();
                    }
                    else { // プロフィール画面へ
                        // Registered users go to ProfileMenuFragment through the usual
                        // replace-and-back-stack pattern.
                        Fragment fragment = new ProfileMenuFragment();
                        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
                break;
            case 4:                // メールアドレス登録ボタン
                { // 登録メールアドレス画面へ
                    Fragment fragment = new MailAddressFragment();
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            case 5:             // 引継ぎボタン
                { // 引継ぎ画面へ
                    Fragment fragment = new SucceedFragment();
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            case 8:   // 通信設定ボタン
                {
                    // 登録CDが1の場合、プロフィール作成ダイアログを表示
                    if(AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
                        ((SettingActivity) getActivity()).showMakeProfileDialog();
                    }
                    else { // 通信設定画面へ
                        // Registered users open CrossingSettingFragment, a separate screen from
                        // the slot 7 flag dialog.
                        Fragment fragment = new CrossingSettingFragment();
                        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
                break;
            case 7:            // 通信フラグ設定ボタン
                {
                    // 登録CDが1の場合、プロフィール作成ダイアログを表示
                    if(AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
                        ((SettingActivity) getActivity()).showMakeProfileDialog();
                    }
                    else { // 通信フラグ選択ダイアログを表示
                        // pendingChoice is seeded with the current flag, so pressing OK without
                        // touching the list resends the current value. The back key cannot close
                        // this dialog. Cancel has no listener, so it just closes the dialog
                        // without sending, and crossingFlag stays as it was.
                        pendingChoice = crossingFlag;
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(false)
                                .setTitle(getString(R.string.menuListCrossing))
                                .setSingleChoiceItems(crossingFlags, crossingFlag, (dialog, which) -> selectCrossingFlag(dialog, which))
                                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmCrossingFlag(dialog, which))
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();
                    }
                }
                break;
            case 10:       // 公開位置設定ボタン
                { // 公開位置選択ダイアログを表示
                    // Same dialog flow as slot 7, but for the open location and with no REGIST_CD
                    // check.
                    pendingChoice = openLocation;
                    new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setTitle(getString(R.string.menuListOpenLocation))
                            .setSingleChoiceItems(openLocations, openLocation, (dialog, which) -> selectOpenLocation(dialog, which))
                            .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmOpenLocation(dialog, which))
                            .setNegativeButton(getString(R.string.dialogCancel), null)
                            .show();
                }
                break;
            case 11:              // その他設定ボタン
                { // その他設定画面へ
                    Fragment fragment = new OtherSettingFragment();
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            case 12:                // ヘルプボタン
                {
                    // 記事画面へ
                    Fragment fragment = new ArticleFragment();
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            // Separator slots 2, 6 and 9 land here and a tap on them does nothing.
            default:
                break;
        }
    }

    /**
     * ListViewのAdapter
     */
    public class ListAdapter extends BaseAdapter {

        // リストの数
        @Override
        public int getCount() {
            // Gives 13 rows when the invite row is shown and 12 when it is hidden. In both cases
            // the last position maps to slot 12: when hidden, position 11 plus 1 gives slot 12
            // (help).
            if (!app.reviewMode && app.invitationEnabled) {
                return 13;
            }
            return 12;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no data object, so the position itself serves as both item and id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and takes its ViewHolder from the view tag. Otherwise it inflates
         * menu_list_item and stores a new ViewHolder in the tag for later reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // attachToRoot is false because the ListView adds the returned row itself.
                convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // A recycled row may carry a separator's look or another slot's value, so reset them.
            holder.menuListItem.setBackgroundResource(0);
            holder.menuArrow.setVisibility(TextView.VISIBLE);
            holder.menuListValue.setText("");
            // Maps position to slot exactly as clickListItem does. Each labeled slot shows the
            // bar, headline and value and hides the separator.
            switch ((app.reviewMode || !app.invitationEnabled) && position > 0 ? position + 1 : position) {
                case 0:               // ポイント追加ボタン
                    holder.textBar.setVisibility(LinearLayout.VISIBLE);
                    holder.menuListHeadline.setVisibility(TextView.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListAddPoint);
                    holder.menuListValue.setVisibility(TextView.VISIBLE);
                    holder.separator.setVisibility(TextView.GONE);
                    break;
                case 1:         // 招待コード入力ボタン
                    holder.textBar.setVisibility(LinearLayout.VISIBLE);
                    holder.menuListHeadline.setVisibility(TextView.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListInviteCode);
                    holder.menuListValue.setVisibility(TextView.VISIBLE);
                    holder.separator.setVisibility(TextView.GONE);
                    break;
                case 3:             // プロフィール設定ボタン
                    holder.textBar.setVisibility(LinearLayout.VISIBLE);
                    holder.menuListHeadline.setVisibility(TextView.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListProfile);
                    holder.menuListValue.setVisibility(TextView.VISIBLE);
                    holder.separator.setVisibility(TextView.GONE);
                    break;
                case 4:                // メールアドレス登録ボタン
                    holder.textBar.setVisibility(LinearLayout.VISIBLE);
                    holder.menuListHeadline.setVisibility(TextView.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListRegistMailAddress);
                    holder.menuListValue.setVisibility(TextView.VISIBLE);
                    holder.separator.setVisibility(TextView.GONE);
                    break;
                case 5:             // 引継ぎボタン
                    holder.textBar.setVisibility(LinearLayout.VISIBLE);
                    holder.menuListHeadline.setVisibility(TextView.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListSucceed);
                    holder.menuListValue.setVisibility(TextView.VISIBLE);
                    holder.separator.setVisibility(TextView.GONE);
                    break;
                case 8:   // 通信設定ボタン
                    holder.textBar.setVisibility(LinearLayout.VISIBLE);
                    holder.menuListHeadline.setVisibility(TextView.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListCrossingSetting);
                    holder.menuListValue.setVisibility(TextView.VISIBLE);
                    holder.separator.setVisibility(TextView.GONE);
                    break;
                case 7:            // 通信フラグ設定ボタン
                    holder.textBar.setVisibility(LinearLayout.VISIBLE);
                    holder.menuListHeadline.setVisibility(TextView.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListCrossing);
                    holder.menuListValue.setVisibility(TextView.VISIBLE);
                    holder.separator.setVisibility(TextView.GONE);
                    // The current value is written only when REGIST_CD is 2; otherwise the value
                    // text stays empty.
                    if(AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 2) {
                        holder.menuListValue.setText(crossingFlags[crossingFlag]);
                    }
                    break;
                case 10:       // 公開位置設定ボタン
                    holder.textBar.setVisibility(LinearLayout.VISIBLE);
                    holder.menuListHeadline.setVisibility(TextView.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListOpenLocation);
                    holder.menuListValue.setVisibility(TextView.VISIBLE);
                    holder.separator.setVisibility(TextView.GONE);
                    // Same REGIST_CD 2 rule as slot 7, here for the open-location value.
                    if(AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 2) {
                        holder.menuListValue.setText(openLocations[openLocation]);
                    }
                    break;
                case 11:              // その他設定ボタン
                    holder.textBar.setVisibility(LinearLayout.VISIBLE);
                    holder.menuListHeadline.setVisibility(TextView.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListOtherSetting);
                    holder.menuListValue.setVisibility(TextView.VISIBLE);
                    holder.separator.setVisibility(TextView.GONE);
                    break;
                case 12:                // ヘルプボタン
                    holder.textBar.setVisibility(LinearLayout.VISIBLE);
                    holder.menuListHeadline.setVisibility(TextView.VISIBLE);
                    holder.menuListHeadline.setText(R.string.menuListHelp);
                    holder.menuListValue.setVisibility(TextView.VISIBLE);
                    holder.separator.setVisibility(TextView.GONE);
                    break;
                // Slots 2, 6 and 9 draw a colored divider with only the separator visible. The
                // resets above restore the background and arrow when this row is later reused for
                // a labeled slot.
                default:
                    holder.menuListItem.setBackgroundResource(R.color.ListDivideColor);
                    holder.textBar.setVisibility(TextView.GONE);
                    holder.menuListHeadline.setVisibility(TextView.GONE);
                    holder.menuArrow.setVisibility(TextView.GONE);
                    holder.menuListValue.setVisibility(TextView.GONE);
                    holder.separator.setVisibility(TextView.VISIBLE);
                    break;
            }
            // A recycled row is returned as given, so its tag keeps pointing at the holder just
            // filled.
            return convertView;
        }

        /**
         * リスト項目のViewHolder
         */
        public class ViewHolder {

            // 項目背景
            @BindView(R.id.menuListItem)
            LinearLayout menuListItem;
            // 分離バー
            @BindView(R.id.textBar)
            TextView textBar;
            // ヘッドライン
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            // 設定値
            @BindView(R.id.menuListValue)
            TextView menuListValue;
            // メニュー項目矢印
            @BindView(R.id.menuArrow)
            TextView menuArrow;
            // セパレータ
            @BindView(R.id.separator)
            TextView separator;

            /**
             * Fills the annotated fields from the inflated row through the generated binding. The
             * returned Unbinder is not kept, so the fields are never cleared from here.
             */
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * 通信フラグを送信する
     */
    private void sendCrossingFlag() {
        // プログレスダイアログ表示
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // HTTPセッション
        Call<String> call = apiService.changeCrossingFlag(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), pendingChoice);
        // レスポンス非同期処理
        call.enqueue(new Callback<String>() {
            // 通信失敗時
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a failed request the progress dialog is closed first so it never stays open.
                // The error dialog is shown only if the fragment is still attached.
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                // プログレスダイアログクローズ
                AppUtils.dismissProgress();
                // 画面遷移したか確認
                if(getActivity() == null) {
                    return;
                }
                // エラーダイアログ表示
                ((SettingActivity) getActivity()).showErrorDialog();
            }
            // 通信成功時
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // プログレスダイアログクローズ
                AppUtils.dismissProgress();
                // 画面遷移したか確認
                if(getActivity() == null) {
                    // The reply may arrive after the fragment has left its activity; the progress
                    // dialog is already closed, and nothing else is touched.
                    return;
                }
                // The generic error dialog covers four cases: a non-2xx status, an empty list, a
                // first element other than SUCCESS or FAILED, or FAILED with no message.
                if (response.isSuccessful()) {
                    ArrayList<String> elements = AppUtils.parseList(response.body());
                    // list[0]に成否 list[1]にエラーメッセージ
                    if (elements.size() != 0) {
                        // 成功
                        if (elements.get(0).equals("SUCCESS")) {
                            // 通信フラグを更新
                            crossingFlag = pendingChoice;
                            // Only on SUCCESS does the choice become current. It is saved so the
                            // next onCreateView reads it back, and notifyDataSetChanged redraws
                            // the row's value text. On any other outcome crossingFlag keeps its
                            // old value.
                            AppUtils.putPrefInt(context, "PREFS", "CROSSING_FLAG", crossingFlag);
                            // アダプタ更新
                            adapter.notifyDataSetChanged();
                        }
                        else if (elements.get(0).equals("FAILED") && elements.size() > 1) {
                            // エラーメッセージ表示
                            AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, elements.get(1), R.string.dialogOk);
                        }
                        else {
                            // エラーダイアログ表示
                            ((SettingActivity) getActivity()).showErrorDialog();
                        }
                    }
                    else {
                        // エラーダイアログ表示
                        ((SettingActivity) getActivity()).showErrorDialog();
                    }
                }
                else {
                    // エラーダイアログ表示
                    ((SettingActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * 通信フラグを選択する
     */
    private void selectCrossingFlag(DialogInterface dialog, int which) {
        // 選択中の項目を記憶する
        pendingChoice = which;
    }

    /**
     * 通信フラグを送信する
     */
    private void confirmCrossingFlag(DialogInterface dialog, int which) {
        // 通信フラグを送信する
        sendCrossingFlag();
    }

    /**
     * 公開位置を送信する
     */
    private void sendOpenLocation() {
        // プログレスダイアログ表示
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // HTTPセッション
        Call<String> call = apiService.registLocationSettings(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), pendingChoice);
        // レスポンス非同期処理
        call.enqueue(new Callback<String>() {
            // 通信失敗時
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Same failure and reply handling as sendCrossingFlag, but the request goes
                // through registLocationSettings.
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                // プログレスダイアログクローズ
                AppUtils.dismissProgress();
                // 画面遷移したか確認
                if(getActivity() == null) {
                    return;
                }
                // エラーダイアログ表示
                ((SettingActivity) getActivity()).showErrorDialog();
            }
            // 通信成功時
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // プログレスダイアログクローズ
                AppUtils.dismissProgress();
                // 画面遷移したか確認
                if(getActivity() == null) {
                    // A detached fragment only closes the progress dialog and ignores the reply.
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> elements = AppUtils.parseList(response.body());
                    // list[0]に成否 list[1]にエラーメッセージ
                    if (elements.size() != 0) {
                        // 成功
                        if (elements.get(0).equals("SUCCESS")) {
                            // 公開位置を更新
                            openLocation = pendingChoice;
                            // Saved under OPEN_LOCATION, the key onCreateView reads, so the choice
                            // survives the next time the view is created.
                            AppUtils.putPrefInt(context, "PREFS", "OPEN_LOCATION", openLocation);
                            // アダプタ更新
                            adapter.notifyDataSetChanged();
                        }
                        else if (elements.get(0).equals("FAILED") && elements.size() > 1) {
                            // エラーメッセージ表示
                            AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, elements.get(1), R.string.dialogOk);
                        }
                        else {
                            // エラーダイアログ表示
                            ((SettingActivity) getActivity()).showErrorDialog();
                        }
                    }
                    else {
                        // エラーダイアログ表示
                        ((SettingActivity) getActivity()).showErrorDialog();
                    }
                }
                else {
                    // エラーダイアログ表示
                    ((SettingActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * 公開位置を選択する
     */
    private void selectOpenLocation(DialogInterface dialog, int which) {
        // 選択中の項目を記憶する
        pendingChoice = which;
    }

    /**
     * 公開位置を送信する
     */
    private void confirmOpenLocation(DialogInterface dialog, int which) {
        // 公開位置を送信する
        sendOpenLocation();
    }

}
