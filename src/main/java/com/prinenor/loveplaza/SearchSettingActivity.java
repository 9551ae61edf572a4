/*
 * Search-filter editing screen. It loads each filter from the "PREFS" preferences into fields,
 * shows the filters as list rows, and lets the user change a row through a dialog. Rows come from
 * menuItems, whose keys pick both how the adapter draws the row and which dialog a tap opens.
 * Single-choice dialogs record taps in the shared choice field and copy it to the filter field on
 * OK, while range and text dialogs read their inputs on OK, and each handler then calls
 * notifyDataSetChanged so the list redraws. While the screen loads, a server call fetches a point
 * count for a badge. Nothing is written back to preferences until the search button saves every
 * field and returns the point count as the activity result.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.apache.commons.lang3.math.NumberUtils;

public class SearchSettingActivity extends AppCompatActivity {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.searchBadge)
    TextView searchBadge;
    /**
     * Option labels for the single-choice filters. Each matching index field below is a position
     * in one of these arrays, and the adapter shows the label at that position.
     */
    @BindArray(R.array.searchSex)
    String[] searchSexArray;
    @BindArray(R.array.searchProfileParams1)
    String[] searchParam1Array;
    @BindArray(R.array.searchProfileParams2)
    String[] searchParam2Array;
    @BindArray(R.array.searchProfileParams3)
    String[] searchParam3Array;
    @BindArray(R.array.searchProfileParams4)
    String[] searchParam4Array;
    @BindArray(R.array.searchProfileParams5)
    String[] searchParam5Array;
    @BindArray(R.array.searchAttachment)
    String[] searchAttachmentArray;
    @BindArray(R.array.searchArea)
    String[] searchAreaArray;
    @BindArray(R.array.searchOrder)
    String[] searchOrderArray;

    /**
     * Created in onCreate once menuItems has its final length. Every OK handler calls its
     * notifyDataSetChanged so rows are redrawn from the fields.
     */
    private ListAdapter adapter;
    /**
     * Positions into the matching string arrays. They are loaded from preferences and changed only
     * by the choice dialogs' OK handlers.
     */
    private int sexIndex, param1Index, param2Index, param3Index, param4Index, param5Index, attachmentIndex, orderIndex;
    /**
     * Ages and heights are plain numbers where 0 means that side of the range is unset. areaIndex
     * is a position in searchAreaArray.
     */
    private int maxAge, minAge, areaIndex, maxHeight, minHeight;
    /**
     * Row keys in display order, copied into a mutable list so onCreate can append "order". Both
     * getView and clickListItem switch on these keys.
     */
    private final List<String> menuItems = new ArrayList<>(Arrays.asList(AppConfig.filterFieldNames));
    /**
     * Point count from the server's SUCCESS reply. It stays 0 if the request fails and is passed
     * back in the result by clickBtnSearch.
     */
    private int searchPoint = 0;
    /**
     * Scratch index shared by every single-choice dialog. It is set to the current value when a
     * dialog opens, overwritten by each tap, and copied to the real field only on OK, so Cancel
     * leaves the field unchanged.
     */
    private int choice = 0;
    private String searchWord;

    /**
     * Holds no data of its own: each row is a menuItems key, and the activity's fields are read
     * every time a row is drawn.
     */
    public class ListAdapter extends BaseAdapter {
        /**
         * Caches a row's two text views; ButterKnife fills them from the inflated row.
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

        @Override
        public int getCount() {
            return menuItems.size();
        }

        /**
         * Returns the position itself rather than a row object. The click handler also works from
         * the position, looking the key up in menuItems.
         */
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
            // Reuses a recycled row and the holder kept in its tag when one is given. Otherwise it
            // inflates menu_list_item and tags the row with a new holder, so each row view is
            // bound only once.
            ViewHolder holder;
            if (null != convertView) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // The key picks the headline and how the value is rendered. Choice rows show the array
            // label at the stored index.
            String key = menuItems.get(position);
            switch (key) {
                case "sex":
                    holder.menuListHeadline.setText(R.string.menuListSex);
                    holder.menuListValue.setText(searchSexArray[sexIndex]);
                    break;
                case "age":
                    holder.menuListHeadline.setText(R.string.menuListAge);
                    // Zero means unset, so the format depends on which ends are set. For example,
                    // minAge 20 and maxAge 30 use the two-value string; 20 and 0 use the left-only
                    // string; 0 and 30 use the right-only one; 0 and 0 show the not-selected text.
                    if (minAge > 0 && maxAge > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeBoth, minAge, maxAge));
                    } else if (minAge > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeLeft, minAge));
                    } else if (maxAge > 0){
                        holder.menuListValue.setText(getString(R.string.textSelectAgeRight, maxAge));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;
                case "area":
                    holder.menuListHeadline.setText(R.string.menuListSearchArea);
                    holder.menuListValue.setText(searchAreaArray[areaIndex]);
                    break;
                case "height":
                    holder.menuListHeadline.setText(R.string.menuListHeight);
                    // Same rule as age: for example, minHeight 0 and maxHeight 180 use the
                    // right-only string with 180.
                    if (minHeight > 0 && maxHeight > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightBoth, minHeight, maxHeight));
                    } else if (minHeight > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightLeft, minHeight));
                    } else if (maxHeight > 0){
                        holder.menuListValue.setText(getString(R.string.textSelectHeightRight, maxHeight));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;
                case "param1":
                    holder.menuListHeadline.setText(R.string.menuListParam1);
                    holder.menuListValue.setText(searchParam1Array[param1Index]);
                    break;
                case "param2":
                    holder.menuListHeadline.setText(R.string.menuListParam2);
                    holder.menuListValue.setText(searchParam2Array[param2Index]);
                    break;
                case "param3":
                    holder.menuListHeadline.setText(R.string.menuListParam3);
                    holder.menuListValue.setText(searchParam3Array[param3Index]);
                    break;
                case "param4":
                    holder.menuListHeadline.setText(R.string.menuListParam4);
                    holder.menuListValue.setText(searchParam4Array[param4Index]);
                    break;
                case "param5":
                    holder.menuListHeadline.setText(R.string.menuListParam5);
                    holder.menuListValue.setText(searchParam5Array[param5Index]);
                    break;
                case "attachment":
                    holder.menuListHeadline.setText(R.string.menuListAttachment);
                    holder.menuListValue.setText(searchAttachmentArray[attachmentIndex]);
                    break;
                case "word":
                    holder.menuListHeadline.setText(R.string.menuListSearchText);
                    // The free word is shown exactly as stored, with no not-selected text when it
                    // is empty.
                    holder.menuListValue.setText(searchWord);
                    break;
                case "order":
                    holder.menuListHeadline.setText(R.string.menuListSort);
                    holder.menuListValue.setText(searchOrderArray[orderIndex]);
                    break;
            }

            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_setting);
        ButterKnife.bind(this);
        // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Used only for the point request below.
        final ApiService apiService = ((AppController) getApplication()).getApiService();

        // The order row is added only when the launching intent asks for it. It is added before
        // the adapter exists, so getCount includes it from the first draw.
        if (getIntent().getBooleanExtra("order", false)) {
            menuItems.add("order");
        }
        // Loads each saved filter. clickBtnSearch writes the same keys, so the screen opens with
        // the values of the last search.
        orderIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_ORDER");
        sexIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_SEX");
        minAge = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_AGE1");
        maxAge = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_AGE2");
        areaIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_AREA");
        minHeight = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT1");
        maxHeight = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT2");
        param1Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM1");
        param2Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM2");
        param3Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM3");
        param4Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM4");
        param5Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM5");
        attachmentIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_ATTACHMENT");
        searchWord = AppUtils.getPrefString(getApplicationContext(), "PREFS", "SEARCH_WORD");

        // Built after every field is loaded, so the first layout already shows the saved values.
        this.adapter = new ListAdapter();
        listView.setAdapter(adapter);

        // Show progress dialog
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        // Requests the point count with the saved one-time key. Both callbacks dismiss the
        // progress shown above before doing anything else.
        apiService.getActionPoint(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"), 1)
            .enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Covers network or conversion failure: the error is logged and the generic error
                // dialog is shown.
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                // Dismiss progress dialog
                AppUtils.dismissProgress();
                showErrorDialog(); }
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismiss progress dialog
                AppUtils.dismissProgress();
                if (response.isSuccessful()) {
                    // The body is parsed into a list whose first element is a status word.
                    ArrayList<String> parsedResult = AppUtils.parseList(response.body());
                    // An empty list counts as an error.
                    if (parsedResult.size() == 0) {
                        showErrorDialog();
                    } else {
                        // A FAILED status that carries a message shows that message. FAILED
                        // without a message falls through to the generic error below, because it
                        // is not SUCCESS.
                        if (parsedResult.get(0).equals("FAILED") && parsedResult.size() > 1) {
                            AppUtils.showAlertWithMessage(SearchSettingActivity.this, R.string.dialogError, parsedResult.get(1), R.string.dialogOk);
                        } else {
                            if (parsedResult.get(0).equals("SUCCESS")) {
                                // The second element is the point count: ["SUCCESS","5"] gives 5
                                // and makes the badge visible. A count of 0 leaves the badge as
                                // laid out.
                                searchPoint = Integer.parseInt(parsedResult.get(1));
                                if (searchPoint > 0) {
                                    searchBadge.setText(getString(R.string.textPoint, searchPoint));
                                    searchBadge.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showErrorDialog();
                            }
                        }
                    }
                } else {
                    showErrorDialog();
                }
            }
        });
    }

    /**
     * Dismisses progress itself as well, so it works from any path whether or not progress was
     * already closed.
     */
    public void showErrorDialog() {
        AppUtils.dismissProgress();
        // Show error message
        AppUtils.showAlert(SearchSettingActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * Finishes without writing preferences and without setting a result, so any changes made on
     * this screen are dropped.
     */
    @OnClick
    public void clickBtnBack() {
        finish();
    }

    /**
     * Opens the editor dialog for the tapped row. Every dialog is non-cancelable, so only its
     * buttons close it. OK runs a handler that updates the field and redraws the list; Cancel has
     * no listener and just closes.
     */
    @OnItemClick
    public void clickListItem(final int position) {
        final AlertDialog.Builder alert;
        final AlertDialog.Builder dialog;
        final EditText minInput;
        final EditText maxInput;
        final RadioGroup radioGroup;
        final View rootView;

        String key = menuItems.get(position);
        switch (key) {
            case "sex":
                // Seeds choice with the current index, so pressing OK without a tap keeps the
                // current value.
                choice = sexIndex;
                alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListSex))
                        .setSingleChoiceItems(searchSexArray, choice, (dialog1, which) -> SearchSettingActivity.this.selectSexChoice(dialog1, which));
                dialog = alert.setPositiveButton(getString(R.string.dialogOk), (dialog1, which) -> SearchSettingActivity.this.confirmSex(dialog1, which));
                break;
            case "age":
                // In the age dialog, the radio group switches between no limit (ageSelect0) and a
                // range (ageSelect1). The inputs are enabled only for the range.
                rootView = getLayoutInflater().inflate(R.layout.dialog_age, findViewById(R.id.dialogAge));
                minInput = rootView.findViewById(R.id.age1);
                maxInput = rootView.findViewById(R.id.age2);
                radioGroup = rootView.findViewById(R.id.radioGroup);
                // When both values are 0, no range is set, so the no-limit option is checked.
                // Otherwise both values are filled in, including a 0 for an unset side: min 20 and
                // max 0 fill the boxes with 20 and 0.
                if (0 == minAge && 0 == maxAge) {
                    radioGroup.check(R.id.ageSelect0);
                    minInput.setEnabled(false);
                    maxInput.setEnabled(false);
                } else {
                    radioGroup.check(R.id.ageSelect1);
                    minInput.setEnabled(true);
                    maxInput.setEnabled(true);
                    minInput.setText(String.valueOf(minAge));
                    maxInput.setText(String.valueOf(maxAge));
                }
                // Keeps the inputs' enabled state in step with the radio choice while the dialog
                // is open. saveAge reads the checked id when OK is pressed.
                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    if (checkedId == R.id.ageSelect0) {
                        rootView.findViewById(R.id.age1).setEnabled(false);
                        rootView.findViewById(R.id.age2).setEnabled(false);
                    } else {
                        rootView.findViewById(R.id.age1).setEnabled(true);
                        rootView.findViewById(R.id.age2).setEnabled(true);
                    }
                });
                alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListAge)).setView(rootView);
                // The views are captured for saveAge so their text is read when OK is pressed, not
                // when the dialog is built.
                dialog = alert.setPositiveButton(getString(R.string.dialogOk), (dialog1, which) -> SearchSettingActivity.this.saveAge(minInput, maxInput, radioGroup, dialog1, which));
                break;
            case "area":
                // Area, param and attachment dialogs load their labels by resource id but follow
                // the same choice-then-OK pattern as sex.
                choice = areaIndex;
                alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListSearchArea))
                        .setSingleChoiceItems(R.array.searchArea, choice, (dialog1, which) -> SearchSettingActivity.this.selectAreaChoice(dialog1, which));
                dialog = alert.setPositiveButton(getString(R.string.dialogOk), (dialog1, which) -> SearchSettingActivity.this.confirmArea(dialog1, which));
                break;
            case "height":
                // Works exactly like the age dialog, using heightSelect0 and heightSelect1 and
                // calling saveHeight on OK.
                rootView = getLayoutInflater().inflate(R.layout.dialog_height, findViewById(R.id.dialogHeight));
                minInput = rootView.findViewById(R.id.height1);
                maxInput = rootView.findViewById(R.id.height2);
                radioGroup = rootView.findViewById(R.id.radioGroup);
                if (0 == minHeight && 0 == maxHeight) {
                    radioGroup.check(R.id.heightSelect0);
                    minInput.setEnabled(false);
                    maxInput.setEnabled(false);
                } else {
                    radioGroup.check(R.id.heightSelect1);
                    minInput.setEnabled(true);
                    maxInput.setEnabled(true);
                    minInput.setText(String.valueOf(minHeight));
                    maxInput.setText(String.valueOf(maxHeight));
                }
                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    if (checkedId == R.id.heightSelect0) {
                        rootView.findViewById(R.id.height1).setEnabled(false);
                        rootView.findViewById(R.id.height2).setEnabled(false);
                    } else {
                        rootView.findViewById(R.id.height1).setEnabled(true);
                        rootView.findViewById(R.id.height2).setEnabled(true);
                    }
                });
                alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListHeight)).setView(rootView);
                dialog = alert.setPositiveButton(getString(R.string.dialogOk), (dialog1, which) -> SearchSettingActivity.this.saveHeight(minInput, maxInput, radioGroup, dialog1, which));
                break;
            case "param1":
                choice = param1Index;
                alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListParam1))
                        .setSingleChoiceItems(R.array.searchProfileParams1, choice, (dialog1, which) -> SearchSettingActivity.this.selectParam1Choice(dialog1, which));
                dialog = alert.setPositiveButton(getString(R.string.dialogOk),(dialog1, which) -> SearchSettingActivity.this.confirmParam1(dialog1, which));
                break;
            case "param2":
                choice = param2Index;
                alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListParam2))
                        .setSingleChoiceItems(R.array.searchProfileParams2, choice, (dialog1, which) -> SearchSettingActivity.this.selectParam2Choice(dialog1, which));
                dialog = alert.setPositiveButton(getString(R.string.dialogOk),(dialog1, which) -> SearchSettingActivity.this.confirmParam2(dialog1, which));
                break;
            case "param3":
                choice = param3Index;
                alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListParam3))
                        .setSingleChoiceItems(R.array.searchProfileParams3, choice, (dialog1, which) -> SearchSettingActivity.this.selectParam3Choice(dialog1, which));
                dialog = alert.setPositiveButton(getString(R.string.dialogOk),(dialog1, which) -> SearchSettingActivity.this.confirmParam3(dialog1, which));
                break;
            case "param4":
                choice = param4Index;
                alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListParam4))
                        .setSingleChoiceItems(R.array.searchProfileParams4, choice, (dialog1, which) -> SearchSettingActivity.this.selectParam4Choice(dialog1, which));
                dialog = alert.setPositiveButton(getString(R.string.dialogOk),(dialog1, which) -> SearchSettingActivity.this.confirmParam4(dialog1, which));
                break;
            case "param5":
                choice = param5Index;
                alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListParam5))
                        .setSingleChoiceItems(R.array.searchProfileParams5, choice, (dialog1, which) -> SearchSettingActivity.this.selectParam5Choice(dialog1, which));
                dialog = alert.setPositiveButton(getString(R.string.dialogOk),(dialog1, which) -> SearchSettingActivity.this.confirmParam5(dialog1, which));
                break;
            case "attachment":
                choice = attachmentIndex;
                alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListAttachment))
                        .setSingleChoiceItems(R.array.searchAttachment, choice, (dialog1, which) -> SearchSettingActivity.this.selectAttachmentChoice(dialog1, which));
                dialog = alert.setPositiveButton(getString(R.string.dialogOk),(dialog1, which) -> SearchSettingActivity.this.confirmAttachment(dialog1, which));
                break;
            case "word":
                // In the search-word dialog, the field is prefilled and the cursor is placed at
                // its end.
                rootView = getLayoutInflater().inflate(R.layout.dialog_text, findViewById(R.id.dialogText));
                ((EditText) rootView.findViewById(R.id.text)).setText(searchWord);
                ((EditText) rootView.findViewById(R.id.text)).setSelection(searchWord.length());
                // Built and shown in one chain because the shown dialog's window is needed
                // afterwards to force the soft keyboard open. Cancel just closes.
                Window window = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListSearchText)).setView(rootView).setPositiveButton(getString(R.string.dialogOk), (dialog1, which) -> SearchSettingActivity.this.saveSearchWord(rootView, dialog1, which)).setNegativeButton(getString(R.string.dialogCancel), null).show().getWindow();
                if (window != null) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                // Returns here because this dialog is already shown; the shared show step below
                // works on the builder instead.
                return;
            case "order":
                choice = orderIndex;
                // Order labels come from the bound searchOrderArray, the same array the adapter
                // uses for this row.
                alert = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.menuListSort))
                        .setSingleChoiceItems(searchOrderArray, choice, (dialog1, which) -> SearchSettingActivity.this.selectOrderChoice(dialog1, which));
                dialog = alert.setPositiveButton(getString(R.string.dialogOk),(dialog1, which) -> SearchSettingActivity.this.confirmOrder(dialog1, which));
                break;
            // An unrecognized key opens nothing.
            default:
                return;
        }
        // Shared last step for the other cases: adds a Cancel button with no listener, then shows
        // the dialog.
        dialog.setNegativeButton(getString(R.string.dialogCancel), null).show();
    }

    /**
     * Runs on OK and copies the typed text as is, with no trimming, then redraws so the row shows
     * it.
     */
    private void saveSearchWord(View rootView, final DialogInterface dialog, int which) {
        searchWord = ((EditText) rootView.findViewById(R.id.text)).getText().toString();
        adapter.notifyDataSetChanged();
    }

    /**
     * Choice handlers come in pairs: the select handler records each tap in choice, and the
     * matching confirm handler copies choice into the field and redraws.
     */
    private void selectSexChoice(final DialogInterface dialog, int which) {
        choice = which;
    }

    /**
     * Runs only on OK. If the user never tapped, choice still holds the value seeded when the
     * dialog opened.
     */
    private void confirmSex(final DialogInterface dialog, int which) {
        sexIndex = choice;
        adapter.notifyDataSetChanged();
    }

    private void selectParam1Choice(final DialogInterface dialog, int which) {
        choice = which;
    }

    private void confirmParam1(final DialogInterface dialog, int which) {
        param1Index = choice;
        adapter.notifyDataSetChanged();
    }

    private void selectParam2Choice(final DialogInterface dialog, int which) {
        choice = which;
    }

    private void confirmParam2(final DialogInterface dialog, int which) {
        param2Index = choice;
        adapter.notifyDataSetChanged();
    }

    private void selectParam3Choice(final DialogInterface dialog, int which) {
        choice = which;
    }

    private void confirmParam3(final DialogInterface dialog, int which) {
        param3Index = choice;
        adapter.notifyDataSetChanged();
    }

    private void selectParam4Choice(final DialogInterface dialog, int which) {
        choice = which;
    }

    private void confirmParam4(final DialogInterface dialog, int which) {
        param4Index = choice;
        adapter.notifyDataSetChanged();
    }

    private void selectParam5Choice(final DialogInterface dialog, int which) {
        choice = which;
    }

    private void confirmParam5(final DialogInterface dialog, int which) {
        param5Index = choice;
        adapter.notifyDataSetChanged();
    }

    private void selectAttachmentChoice(final DialogInterface dialog, int which) {
        choice = which;
    }

    private void confirmAttachment(final DialogInterface dialog, int which) {
        attachmentIndex = choice;
        adapter.notifyDataSetChanged();
    }

    private void selectOrderChoice(final DialogInterface dialog, int which) {
        choice = which;
    }

    /**
     * clickBtnSearch saves this index even when the order row was not added.
     */
    private void confirmOrder(final DialogInterface dialog, int which) {
        orderIndex = choice;
        adapter.notifyDataSetChanged();
    }

    private void selectAreaChoice(final DialogInterface dialog, int which) {
        choice = which;
    }

    private void confirmArea(final DialogInterface dialog, int which) {
        areaIndex = choice;
        adapter.notifyDataSetChanged();
    }

    /**
     * With the range option checked, each side is parsed if NumberUtils accepts it as digits and
     * otherwise becomes 0 (unset). For example, "20" and "" give minAge 20 and maxAge 0. With the
     * other option both become 0.
     */
    private void saveAge(final EditText minInput, final EditText maxInput, final RadioGroup radioGroup, final DialogInterface dialog, int which) {
        String min = minInput.getText().toString();
        String max = maxInput.getText().toString();
        if (radioGroup.getCheckedRadioButtonId() == R.id.ageSelect1) {
            if (NumberUtils.isDigits(min)) {
                minAge = Integer.parseInt(min);
            } else {
                minAge = 0;
            }
            if (NumberUtils.isDigits(max)) {
                maxAge = Integer.parseInt(max);
            } else {
                maxAge = 0;
            }
        } else {
            minAge = 0;
            maxAge = 0;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same rule as saveAge with the height ids. For example, with the range option checked, "" and
     * "175" give minHeight 0 and maxHeight 175.
     */
    private void saveHeight(final EditText minInput, final EditText maxInput, final RadioGroup radioGroup, final DialogInterface dialog, int which) {
        String min = minInput.getText().toString();
        String max = maxInput.getText().toString();
        if (radioGroup.getCheckedRadioButtonId() == R.id.heightSelect1) {
            if (NumberUtils.isDigits(min)) {
                minHeight = Integer.parseInt(min);
            } else {
                minHeight = 0;
            }
            if (NumberUtils.isDigits(max)) {
                maxHeight = Integer.parseInt(max);
            } else {
                maxHeight = 0;
            }
        } else {
            minHeight = 0;
            maxHeight = 0;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The only place filters are written back. Each field goes to the key onCreate reads it from;
     * then the point count is returned with RESULT_OK and the screen closes.
     */
    @OnClick
    public void clickBtnSearch() {
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_SEX", sexIndex);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_AGE1", minAge);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_AGE2", maxAge);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_AREA", areaIndex);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT1", minHeight);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT2", maxHeight);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM1", param1Index);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM2", param2Index);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM3", param3Index);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM4", param4Index);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM5", param5Index);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_ATTACHMENT", attachmentIndex);
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "SEARCH_WORD", searchWord);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_ORDER", orderIndex);

        // searchPoint is still 0 if the point request failed or had not returned yet.
        Bundle data = new Bundle();
        data.putInt("searchPoint", searchPoint);
        Intent intent = new Intent().putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }
}
