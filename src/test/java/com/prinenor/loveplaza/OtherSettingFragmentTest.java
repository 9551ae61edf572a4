/*
 * Tests the notification setting. Settings row 11 opens OtherSettingFragment with three rows.
 * Choosing item 0 in row 2's dialog stores NOTIFICATION as 1 straight away. Saving then shows
 * dialogMessage29, after which NOTIFICATION reads 0.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OtherSettingFragmentTest extends AppTestBase {

    @Test
    public void changesNotificationAndSavesOnSuccess() throws IOException {
        SettingActivity settings = openSettings();
        // Row 11 is counted with both the invite and random flags set, so their rows are in the
        // menu.
        tapRow(settings, 11);
        assertTrue(shown(settings) instanceof OtherSettingFragment);
        ListView list = settings.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());

        tapRow(settings, 2);
        AlertDialog choice = waitForAlert();
        // Item 0 is picked with a null view, which needs no row view to exist.
        choice.getListView().performItemClick(null, 0, 0);
        clickButton(choice, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "NOTIFICATION"));

        tap(settings, R.id.btnRegist);
        assertEquals(app.getString(R.string.dialogMessage29), message(waitForAlert()));
        assertEquals(0, AppUtils.getPrefInt(app, "PREFS", "NOTIFICATION"));
    }

    /** Settings as a member sees them: SplashActivity leaves both flags set from homes/checkFunction's seeded "1 1". */
    private SettingActivity openSettings() throws IOException {
        ((AppController) app).randomEnabled = true;
        ((AppController) app).invitationEnabled = true;
        // Passes the started MainActivity to the openSettings overload, which opens Settings from
        // it.
        return openSettings(startMain("taro@example.com", "pass1"));
    }

}
