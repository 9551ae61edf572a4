/*
 * Tests the take-over of another account from settings. On success the stored UID and REGIST_CD
 * switch to that account, and pressing OK restarts at splash, which logs in and loads the new
 * nickname. Empty fields are refused before any request. A failed reply shows the server's message
 * and keeps the current UID and one-time key.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SucceedFragmentTest extends AppTestBase {

    @Test
    public void takesOverAnotherAccountAndRestartsAtSplash() throws IOException {
        SettingActivity settings = openSucceed();
        ((EditText) settings.findViewById(R.id.mailAddress)).setText("hanako@example.com");
        ((EditText) settings.findViewById(R.id.password)).setText("pass4");
        tap(settings, R.id.btnSubmit);

        AlertDialog done = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage33), message(done));
        // The test server recorded no query string for the users/succeed request.
        assertNull(server.queries.get(server.requested.indexOf("users/succeed")));
        // The stored identity is now the taken-over account's, with REGIST_CD 2.
        assertEquals("seedmember0000000004", AppUtils.getPrefString(app, "PREFS", "UID"));
        assertEquals(2, AppUtils.getPrefInt(app, "PREFS", "REGIST_CD"));
        clickButton(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
        SplashActivity splash = started(settings, SplashActivity.class);
        // The restarted splash logs in with users/init before main opens and stores the new
        // account's nickname.
        waitFor(() -> server.requested.contains("users/init"));
        settle();
        started(splash, MainActivity.class);
        settle();
        assertEquals("はなこ", AppUtils.getPrefString(app, "PREFS", "PROFILE_NICK_NAME"));
    }

    @Test
    public void refusesEmptyFieldsAndKeepsTheAccountOnFailed() throws IOException {
        SettingActivity settings = openSucceed();
        String key = AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY");
        ((EditText) settings.findViewById(R.id.mailAddress)).setText("hanako@example.com");
        // With only the mail address filled, dialogMessage26 appears and nothing is sent.
        tap(settings, R.id.btnSubmit);
        answer(R.string.dialogMessage26, DialogInterface.BUTTON_POSITIVE);
        assertFalse(server.requested.contains("users/succeed"));

        ((EditText) settings.findViewById(R.id.password)).setText("wrong");
        tap(settings, R.id.btnSubmit);
        // A wrong password shows the server's message as it is.
        assertEquals("The mail address or password is incorrect.", message(waitForAlert()));
        assertEquals("seedmember0000000001", AppUtils.getPrefString(app, "PREFS", "UID"));
        assertEquals(key, AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY"));
    }

    /**
     * Signs in, opens settings and taps the take-over row.
     */
    private SettingActivity openSucceed() throws IOException {
        SettingActivity settings = openSettings(startMain("taro@example.com", "pass1"));
        // With the invite row hidden (no homes/checkFunction here), the take-over row is position 4.
        tapRow(settings, 4);
        assertTrue(shown(settings) instanceof SucceedFragment);
        return settings;
    }

}
