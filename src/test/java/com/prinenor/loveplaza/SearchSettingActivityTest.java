/*
 * Tests of the search-condition screen opened from the search tab. Leaving with back saves
 * nothing. Searching saves the choices to preferences and returns a result that makes the list
 * search again. The first paid search costs 50 points and is charged once. returnResult hands the
 * finished screen's result back as the system would. listed() and points() read the list and the
 * point balance afterwards, and searches() counts the search requests logged.
 */
package com.prinenor.loveplaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchSettingActivityTest extends AppTestBase {

    @Test
    public void conditionsFromSearchListArePricedSavedAndPaidForOnce() throws IOException {
        MainActivity main = startMain("taro@example.com", "pass1");
        // The start-up search lists 4, 2, 5, 3 and 6.
        assertEquals(List.of(4, 2, 5, 3, 6), listed());

        SearchSettingActivity setting = openConditions(main);
        TextView badge = setting.findViewById(R.id.searchBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the paid search's price.
        assertEquals("50 pt", badge.getText().toString());
        // Leaving with back discards the choice: SEARCH_SEX stays 0 and only the start-up search
        // was sent.
        choose(setting, 0, 2);
        tap(setting.findViewById(R.id.btnBack));
        returnResult(main, setting);
        assertEquals(0, AppUtils.getPrefInt(app, "PREFS", "SEARCH_SEX"));
        assertEquals(1, searches());

        setting = openConditions(main);
        // The row still shows choice 0, as the back exit saved nothing.
        assertEquals(app.getResources().getStringArray(R.array.searchSex)[0], rowValue(setting, 0));
        choose(setting, 0, 2);
        assertEquals(app.getResources().getStringArray(R.array.searchSex)[2], rowValue(setting, 0));
        tap(setting.findViewById(R.id.btnSearch));
        returnResult(main, setting);
        // Searching saves choice 2, the list narrows to women 4, 5 and 6, and 50 points are spent:
        // 1000 to 950.
        assertEquals(2, AppUtils.getPrefInt(app, "PREFS", "SEARCH_SEX"));
        assertEquals(List.of(4, 5, 6), listed());
        assertEquals("950", points());

        // A reload is the third search (start-up, after saving, reload), and it keeps the list and
        // the 950 points.
        tap(main.findViewById(R.id.btnReload));
        settle();
        assertEquals(3, searches());
        assertEquals(List.of(4, 5, 6), listed());
        assertEquals("950", points());
    }

    @Test
    public void eachDialogStoresItsConditionAndTheSearchSendsIt() throws IOException {
        MainActivity main = startMain("taro@example.com", "pass1");
        SearchSettingActivity setting = openConditions(main);
        choose(setting, 0, 2);
        AlertDialog age = openRow(setting, 1);
        // ageSelect1 with only the upper end filled gives "40 years or younger"; the lower end is
        // saved as 0.
        tap(age.findViewById(R.id.ageSelect1));
        ((EditText) age.findViewById(R.id.age2)).setText("40");
        clickButton(age, DialogInterface.BUTTON_POSITIVE);
        AlertDialog height = openRow(setting, 3);
        tap(height.findViewById(R.id.heightSelect1));
        ((EditText) height.findViewById(R.id.height1)).setText("160");
        clickButton(height, DialogInterface.BUTTON_POSITIVE);
        // Row 4's item 3 saves SEARCH_PARAM1 3, and row 8's item 1 saves SEARCH_ATTACHMENT 1.
        choose(setting, 4, 3);
        choose(setting, 8, 1);
        AlertDialog word = openRow(setting, 9);
        ((EditText) word.findViewById(R.id.text)).setText("散歩");
        clickButton(word, DialogInterface.BUTTON_POSITIVE);
        assertEquals("40 years or younger", rowValue(setting, 1));
        assertEquals("160 cm or taller", rowValue(setting, 3));
        assertEquals("散歩", rowValue(setting, 9));
        tap(setting.findViewById(R.id.btnSearch));

        // Choices are stored as the dialog index (0 = any); an empty end of a range as 0.
        assertEquals(2, AppUtils.getPrefInt(app, "PREFS", "SEARCH_SEX"));
        assertEquals(0, AppUtils.getPrefInt(app, "PREFS", "SEARCH_AGE1"));
        assertEquals(40, AppUtils.getPrefInt(app, "PREFS", "SEARCH_AGE2"));
        assertEquals(160, AppUtils.getPrefInt(app, "PREFS", "SEARCH_HEIGHT1"));
        assertEquals(0, AppUtils.getPrefInt(app, "PREFS", "SEARCH_HEIGHT2"));
        assertEquals(3, AppUtils.getPrefInt(app, "PREFS", "SEARCH_PARAM1"));
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "SEARCH_ATTACHMENT"));
        assertEquals("散歩", AppUtils.getPrefString(app, "PREFS", "SEARCH_WORD"));

        // Sent as index-1 (female "1", param1 "2", photo "0"), unset ends and rows as null: only
        // さくら (36, 162 cm, param1 2, a photo, 散歩) matches; any other encoding matches no one.
        returnResult(main, setting);
        assertEquals(List.of(5), listed());
    }

    @Test
    public void paidConditionsWithTooFewPointsOpenThePointDialog() throws IOException {
        // Kenji has 10 points, too few for the paid conditions.
        MainActivity main = startMain("kenji@example.com", "pass2");
        List<Integer> before = listed();
        SearchSettingActivity setting = openConditions(main);
        choose(setting, 0, 2);
        tap(setting.findViewById(R.id.btnSearch));
        returnResult(main, setting);

        AlertDialog dialog = waitForAlert();
        assertEquals(app.getString(R.string.dialogPointErrorMessage), message(dialog));
        // The conditions are saved anyway, but the list is unchanged and no points are spent.
        assertEquals(2, AppUtils.getPrefInt(app, "PREFS", "SEARCH_SEX"));
        assertEquals(before, listed());
        assertEquals("10", points());
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button opens BillingActivity.
        assertEquals(BillingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private SearchSettingActivity openConditions(MainActivity main) {
        tap(main.findViewById(R.id.btnTabSearch));
        // started() checks that the search tab started this screen.
        SearchSettingActivity setting = started(main, SearchSettingActivity.class);
        settle();
        return setting;
    }

    /** Hands the finished screen's result to the search screen that started it, as the system does. */
    private void returnResult(MainActivity main, Activity setting) {
        // Only a finishing screen has set its result. The request intent is the screen's own
        // intent.
        assertTrue(setting.isFinishing());
        shadowOf(main).receiveResult(setting.getIntent(), shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        settle();
    }

    private AlertDialog openRow(SearchSettingActivity setting, int position) {
        ListView list = setting.findViewById(R.id.listView);
        // Clicks a freshly built row view, then returns the dialog that row opened.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void choose(SearchSettingActivity setting, int position, int item) {
        AlertDialog dialog = openRow(setting, position);
        // Selects the item in the row's single-choice dialog, then presses OK to save it.
        shadowOf(dialog).clickOnItem(item);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private String rowValue(SearchSettingActivity setting, int position) {
        ListView list = setting.findViewById(R.id.listView);
        // Builds a fresh row view from the adapter, so the row's value is read even if it is not
        // on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.menuListValue)).getText().toString();
    }

    private List<Integer> listed() {
        List<Integer> ids = new ArrayList<>();
        for (SearchListFragment.SearchItem item : MainActivity.listItems) ids.add(item.userId);
        return ids;
    }

    private long searches() {
        // Counts only list searches logged as users/search.
        return server.requested.stream().filter("users/search"::equals).count();
    }

    private String points() throws IOException {
        // Field 17 of the user data is the point balance, as a string.
        return call("users/getLoginUserData?id=" + AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY") + "&open_flag=1").split("\t")[17];
    }
}
