/*
 * Tests the Settings profile menu and its publicity screen. Its rows open BasicProfileFragment,
 * MyProfileFragment and ProfileOpenSettingFragment. A photo still loads after the screen is left.
 * A successful save stores PROFILE_OPEN and PROFILE_HIDE_IMAGE and updates the menu summary. A
 * cancelled choice keeps the old value, and a save refused for an expired key stores nothing.
 * value() reads a row's summary from a freshly built row, and choose() taps a row, picks a dialog
 * item and presses a button.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileMenuFragmentTest extends AppTestBase {

    /** Starts the app as taro, opens Settings from the main screen and its profile row. */
    private SettingActivity openProfileMenu() throws Exception {
        loginAs("taro@example.com", "pass1");
        // Unlike startMain, this goes through SplashActivity, so the menu flags come from the
        // server's start-up reply.
        SettingActivity setting = openSettings(startFromSplash());
        tapRow(setting, 3);
        return setting;
    }

    private String value(SettingActivity setting, int position) {
        ListView list = setting.findViewById(R.id.listView);
        // getView with a null convertView builds the row from the adapter's current data, so it
        // reflects choices already made.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.menuListValue)).getText().toString();
    }

    private void choose(SettingActivity setting, int position, int item, int button) {
        tapRow(setting, position);
        AlertDialog dialog = waitForAlert();
        // The item is picked with a null view, then the chosen button decides whether the choice
        // is kept.
        dialog.getListView().performItemClick(null, item, item);
        clickButton(dialog, button);
    }

    @Test
    public void menuRowsOpenTheirScreensAndPublicityIsSaved() throws Exception {
        SettingActivity setting = openProfileMenu();
        assertTrue(shown(setting) instanceof ProfileMenuFragment);
        assertEquals("Show my whole profile", value(setting, 1));
        tapRow(setting, 0);
        assertTrue(shown(setting) instanceof BasicProfileFragment);
        tap(setting.findViewById(R.id.btnBack));
        tapRow(setting, 2);
        assertTrue(shown(setting) instanceof MyProfileFragment);
        // Leaving before the photo has loaded: it still arrives, after the screen is gone.
        ImageView photo = setting.findViewById(R.id.thumbnailImage);
        // Waiting for the nick name makes sure the profile data has arrived before the screen is
        // left, while the photo may still be loading.
        waitFor(() -> ((TextView) setting.findViewById(R.id.nickName)).length() > 0);
        tap(setting.findViewById(R.id.btnBack));
        // The ImageView is held from before leaving. The loop keeps moving the clock forward until
        // a drawable is set on it.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return photo.getDrawable() != null;
        });
        tapRow(setting, 1);
        assertTrue(shown(setting) instanceof ProfileOpenSettingFragment);
        // The publicity screen has eleven rows. Row 9 is the picture row used below.
        assertEquals(11, ((ListView) setting.findViewById(R.id.listView)).getAdapter().getCount());
        choose(setting, 0, 1, DialogInterface.BUTTON_POSITIVE);
        choose(setting, 9, 0, DialogInterface.BUTTON_POSITIVE);   // the picture row
        // Item 0 on the picture row reads "Off" and is saved as PROFILE_HIDE_IMAGE 1.
        assertEquals("Off", value(setting, 9));
        tap(setting.findViewById(R.id.btnRegist));
        assertEquals(app.getString(R.string.dialogMessage29), message(waitForAlert()));
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "PROFILE_OPEN"));
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "PROFILE_HIDE_IMAGE"));

        tap(setting.findViewById(R.id.btnBack));
        assertTrue(shown(setting) instanceof ProfileMenuFragment);
        assertEquals("Show only the items I choose", value(setting, 1));
    }

    @Test
    public void publicityCancelKeepsAndFailedStoresNothing() throws Exception {
        SettingActivity setting = openProfileMenu();
        tapRow(setting, 1);
        // The negative button discards item 1, so row 0 still shows the whole-profile choice.
        choose(setting, 0, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Show my whole profile", value(setting, 0));

        // This choice is made while the key is still valid. The save after the new sign-in is
        // refused, and PROFILE_HIDE_AREA stays 0.
        choose(setting, 2, 0, DialogInterface.BUTTON_POSITIVE);
        // signing in again elsewhere expires this key
        call("users/preLoginSucceed?mail_address=taro@example.com&password=pass1");
        tap(setting.findViewById(R.id.btnRegist));
        assertEquals("Your session has expired. Please restart the app.", message(waitForAlert()));
        assertEquals(0, AppUtils.getPrefInt(app, "PREFS", "PROFILE_HIDE_AREA"));
    }
}
