/*
 * Tests the settings list screen. They check that each row opens its screen and that the crossing
 * and location choices are saved, both on the server and in the prefs. They check that the invite
 * row is hidden while the app version is under review, and that recycled row views are reset. They
 * check that failed or expired replies show their message and store nothing. Rows are tapped by
 * position, so the expected positions shift by one whenever the invite row is hidden.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingFragmentTest extends AppTestBase {

    /**
     * This is the message the test server returns once the stored one-time key has been replaced
     * by a newer sign-in, and the app shows it unchanged.
     */
    private static final String EXPIRED = "Your session has expired. Please restart the app.";

    /** Starts the app as a seeded member who granted location, and taps Settings on the main screen. */
    private SettingActivity openSettings() throws Exception {
        loginAs("taro@example.com", "pass1");
        return openSettings(startFromSplash());
    }

    /**
     * Reads the value text on the right of a menu row view.
     */
    private String value(View row) {
        return ((TextView) row.findViewById(R.id.menuListValue)).getText().toString();
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so the value reflects the
     * adapter's current data rather than a stale child on screen.
     */
    private String value(SettingActivity setting, int position) {
        ListView list = setting.findViewById(R.id.listView);
        return value(list.getAdapter().getView(position, null, list));
    }

    /** Taps a row that opens a single-choice dialog, picks an item and presses the given button. */
    private void choose(SettingActivity setting, int position, int item, int button) {
        tapRow(setting, position);
        AlertDialog dialog = waitForAlert();
        // A null view is passed because the item is picked by position.
        dialog.getListView().performItemClick(null, item, item);
        clickButton(dialog, button);
    }

    /**
     * Asks the server for the member's data with the stored one-time key and splits the
     * tab-separated reply. Field 19 is the location visibility checked below.
     */
    private String[] loginUserData() throws IOException {
        return call("users/getLoginUserData?open_flag=1&id=" + AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY")).split("\t");
    }

    @Test
    public void everyRowOpensItsScreenAndTheChoicesAreSaved() throws Exception {
        SettingActivity setting = openSettings();
        assertEquals(app.getString(R.string.titleSettings), ((TextView) setting.findViewById(R.id.headerTitle)).getText().toString());
        // Thirteen rows means the invite row is shown.
        assertEquals(13, ((ListView) setting.findViewById(R.id.listView)).getAdapter().getCount());

        // Expected screens are indexed by row position. Null entries are skipped here: row 0
        // starts the billing activity, and rows 7 and 10 open choice dialogs, all checked further
        // down.
        Class<?>[] screens = {null, InviteCodeFragment.class, null, ProfileMenuFragment.class, MailAddressFragment.class,
                SucceedFragment.class, null, null, CrossingSettingFragment.class, null, null, OtherSettingFragment.class, ArticleFragment.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) continue;
            tapRow(setting, i);
            settle();
            assertEquals(screens[i], shown(setting).getClass());
            assertEquals(View.VISIBLE, setting.findViewById(R.id.btnBack).getVisibility());
            tap(setting.findViewById(R.id.btnBack));
            // Back must return to the list each time so the next tap hits a row.
            assertTrue(shown(setting) instanceof SettingFragment);
        }
        tapRow(setting, 0);
        assertEquals(BillingActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        choose(setting, 7, 1, DialogInterface.BUTTON_POSITIVE);
        // The choice is saved in the background, so the test waits for the CROSSING_FLAG pref
        // before checking the request and the row label.
        waitFor(() -> AppUtils.getPrefInt(app, "PREFS", "CROSSING_FLAG") == 1);
        assertTrue(server.requested.contains("crossings/changeFlag"));
        assertEquals("On", value(setting, 7));

        // The member started from splash with location granted, so OPEN_LOCATION is 1 before the
        // change.
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "OPEN_LOCATION"));
        choose(setting, 10, 0, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> AppUtils.getPrefInt(app, "PREFS", "OPEN_LOCATION") == 0);
        // Hiding the location sets field 19 of the server's member data to "0".
        assertEquals("0", loginUserData()[19]);
        assertEquals("Hide my location", value(setting, 10));

        tap(setting.findViewById(R.id.btnClose));
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void inReviewTheInviteRowIsHiddenAndRecycledRowsAreReset() throws Exception {
        // homes/android answers "0" for an app version under review
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.0.1";
        SettingActivity setting = openSettings();
        ListView list = setting.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        // Twelve rows: with the invite row gone, every later row moves up one position.
        assertEquals(12, adapter.getCount());

        // Row 1 is now a separator, so tapping it leaves the settings list shown, and row 2 is the
        // profile menu.
        tapRow(setting, 1);
        assertTrue(shown(setting) instanceof SettingFragment);
        tapRow(setting, 2);
        assertTrue(shown(setting) instanceof ProfileMenuFragment);
        tap(setting.findViewById(R.id.btnBack));
        tapRow(setting, 11);
        assertTrue(shown(setting) instanceof ArticleFragment);
        tap(setting.findViewById(R.id.btnBack));
        settle();

        list = setting.findViewById(R.id.listView);
        View separator = adapter.getView(1, null, list);
        assertNotNull(separator.getBackground());
        // The separator view is handed back as the recycled view for a normal row. The row must
        // clear the separator's background, show its arrow and take its own headline.
        View profileRow = adapter.getView(2, separator, list);
        assertNull(profileRow.getBackground());
        assertEquals(View.VISIBLE, profileRow.findViewById(R.id.menuArrow).getVisibility());
        assertEquals(app.getString(R.string.menuListProfile), ((TextView) profileRow.findViewById(R.id.menuListHeadline)).getText().toString());
        View flagRow = adapter.getView(6, null, list);
        assertEquals("Off", value(flagRow));
        // Reusing the flag row's view for row 7 clears the leftover "Off" value to an empty
        // string.
        assertEquals("", value(adapter.getView(7, flagRow, list)));
    }

    @Test
    public void failedRepliesShowTheirMessageAndStoreNothing() throws Exception {
        SettingActivity setting = openSettings();
        // Request count before the dialog, so the test can show that the negative button sends
        // nothing.
        int calls = server.requested.size();
        choose(setting, 7, 1, DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertEquals(calls, server.requested.size());

        // signing in again elsewhere expires this key
        call("users/preLoginSucceed?mail_address=taro@example.com&password=pass1");
        choose(setting, 7, 1, DialogInterface.BUTTON_POSITIVE);
        AlertDialog alert = waitForAlert();
        assertEquals(EXPIRED, message(alert));
        clickButton(alert, DialogInterface.BUTTON_POSITIVE);
        // After the expired reply, the flag pref stays 0 and the row still reads "Off".
        assertEquals(0, AppUtils.getPrefInt(app, "PREFS", "CROSSING_FLAG"));
        assertEquals("Off", value(setting, 7));

        choose(setting, 10, 0, DialogInterface.BUTTON_POSITIVE);
        alert = waitForAlert();
        assertEquals(EXPIRED, message(alert));
        clickButton(alert, DialogInterface.BUTTON_POSITIVE);

        // With the server stopped, the request fails to connect. The app shows its generic error,
        // and the location pref and label stay unchanged.
        server.stop();
        choose(setting, 10, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogErrorMessage), message(waitForAlert()));
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "OPEN_LOCATION"));
        assertEquals("Show my location", value(setting, 10));
    }
}
