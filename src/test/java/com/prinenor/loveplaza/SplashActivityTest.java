/*
 * Start-up tests for the splash screen. The app first requests homes/android, users/checkVersion
 * and homes/checkFunction in that order. Depending on stored prefs and replies, it then asks for
 * consent and activates, resumes sign-up, logs in and opens main, stops at an update notice, or
 * shows the generic error. Each test asserts the exact request order, the prefs written, and which
 * activity is started or whether splash stays open.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void freshInstallConsentsActivatesAndOpensSignUp() {
        SplashActivity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog consent = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage1), message(consent));
        assertEquals(java.util.List.of("homes/android", "users/checkVersion", "homes/checkFunction"), server.requested);

        // Consent triggers users/activate, and the test waits until its UID is stored before
        // checking where start-up goes.
        clickButton(consent, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.requested.contains("users/activate") && !AppUtils.getPrefString(app, "PREFS", "UID").isEmpty());
        settle();
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "NOTIFICATION"));
        // A fresh install with no earlier id continues to sign-up, and splash finishes.
        RegistActivity regist = started(splash, RegistActivity.class);
        assertFalse(regist.isFinishing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void knownDeviceTakesItsPreviousIdAndLogsIn() {
        // Setting ANDROID_ID to the seeded device's id makes activate answer with that device's
        // previous member id, so the app logs straight in through users/init.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "seed-device-1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        waitFor(splash::isFinishing);
        assertEquals(List.of("homes/android", "users/checkVersion", "homes/checkFunction", "users/activate", "users/init"),
                server.requested);
        // The previous id becomes the UID, REGIST_CD becomes 2, and init stores a 32-character
        // one-time key.
        assertEquals("seedmember0000000001", AppUtils.getPrefString(app, "PREFS", "UID"));
        assertEquals(2, AppUtils.getPrefInt(app, "PREFS", "REGIST_CD"));
        assertEquals(32, AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY").length());
        started(splash, MainActivity.class);
        settle();
    }

    @Test
    public void storedUidResumesSignUpOrLogsInAfterTheServersNotice() {
        // With a stored UID and no REGIST_CD set, no consent dialog appears. Nothing is sent
        // beyond the three start-up calls, and sign-up resumes.
        AppUtils.putPrefString(app, "PREFS", "UID", "seedmember0000000003");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        started(splash, RegistActivity.class);
        assertEquals(List.of("homes/android", "users/checkVersion", "homes/checkFunction"), server.requested);

        // With REGIST_CD 2 and a userId extra, a server notice shows before main, and main
        // receives the same userId extra.
        AppUtils.putPrefInt(app, "PREFS", "REGIST_CD", 2);
        Intent opened = new Intent(app, SplashActivity.class).putExtra("userId", 4);
        splash = Robolectric.buildActivity(SplashActivity.class, opened).setup().get();
        AlertDialog notice = waitForAlert();
        assertEquals("プロフィール写真を登録してみましょう。", message(notice));
        assertFalse(splash.isFinishing());
        clickButton(notice, DialogInterface.BUTTON_POSITIVE);
        MainActivity main = started(splash, MainActivity.class);
        assertEquals(4, main.getIntent().getIntExtra("userId", 0));
        settle();
    }

    @Test
    public void updateNoticeStopsStartUp() throws Exception {
        // An update message on the server makes checkVersion reply with a notice, and start-up
        // stops after the first two requests.
        this.<Map<String, String>>serverState("flags").put("updateMessage", "新しいバージョンがあります。");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog update = waitForAlert();
        assertEquals("新しいバージョンがあります。", message(update));
        settle();
        assertEquals(List.of("homes/android", "users/checkVersion"), server.requested);

        // The positive button opens the store page for this package, and splash stays open.
        clickButton(update, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void shortRepliesShowTheErrorDialog() throws Exception {
        // Each reply lacks fields the app reads from that path, and every case must end in the
        // generic error dialog.
        String[][] replies = {{"users/activate", "SUCCESS"}, {"users/activate", "SUCCESS\tPREVIOUS_ID\tseedmember0000000001"},
                {"homes/checkFunction", "SUCCESS\t1"}};
        for (String[] reply : replies) {
            serverReplies(reply[0], reply[1]);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialog shown = waitForAlert();
            // Activation only runs after consent, so for activate replies the consent dialog is
            // answered first.
            if (reply[0].equals("users/activate")) {
                clickButton(shown, DialogInterface.BUTTON_POSITIVE);
                shown = waitForAlert();
            }
            assertEquals(app.getString(R.string.dialogErrorMessage), message(shown));
            clickButton(shown, DialogInterface.BUTTON_POSITIVE);
            assertFalse(splash.isFinishing());
        }
        // No failed case leaves a UID stored.
        assertEquals("", AppUtils.getPrefString(app, "PREFS", "UID"));
    }

    @Test
    public void failedStepShowsTheErrorDialog() {
        // An unknown UID with REGIST_CD 2 goes straight to users/init, which fails and is the last
        // request sent.
        AppUtils.putPrefString(app, "PREFS", "UID", "unknownmember0000000");
        AppUtils.putPrefInt(app, "PREFS", "REGIST_CD", 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog error = waitForAlert();
        assertEquals(app.getString(R.string.dialogErrorMessage), message(error));
        assertEquals("users/init", server.requested.get(server.requested.size() - 1));
        clickButton(error, DialogInterface.BUTTON_POSITIVE);

        // With the server stopped, even the first start-up call fails, and the error dialog keeps
        // splash open.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(app.getString(R.string.dialogErrorMessage), message(waitForAlert()));
        assertFalse(splash.isFinishing());
    }
}
