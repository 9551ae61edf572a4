/*
 * Tests MainActivity after sign-in. It stores the member's profile and location, shows the unread
 * badge, the news popup and the tab fragments, and sends the push token only once. Location is
 * stored once the requested permission is granted. A member in the state set up by secession and
 * REGIST_CD 1 gets thumbnail search, no random tab, and a dialog that leads to SettingActivity in
 * "regist" mode. A stopped server and an unknown key each end in an alert. AppController flags are
 * set directly, as SplashActivity would leave them.
 */
package com.prinenor.loveplaza;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void mainShellStoresMemberShowsBadgeNewsAndTabs() throws Exception {
        // Both location permissions are granted before start, so MainActivity can read the last
        // known fix without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setLastKnownFix();
        ((AppController) app).randomEnabled = true; // Splash: homes/checkFunction says random is on
        // Index 2 of the sign-in result is the key that the news URL below must carry.
        String key = loginAs("taro@example.com", "pass1")[2];
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle();

        assertEquals("たろう", AppUtils.getPrefString(app, "PREFS", "PROFILE_NICK_NAME"));
        assertEquals(175, AppUtils.getPrefInt(app, "PREFS", "PROFILE_HEIGHT"));
        // The fix is stored as decimal text, so 139.70 reads back as "139.7".
        assertEquals("35.66", AppUtils.getPrefString(app, "PREFS", "LATITUDE"));
        assertEquals("139.7", AppUtils.getPrefString(app, "PREFS", "LONGITUDE"));
        assertTrue(shown(main) instanceof SearchListFragment);
        assertEquals(View.VISIBLE, main.unreadBadge.getVisibility());
        // The seeded member has two unread items, so the badge is visible and reads "2".
        assertEquals("2", main.unreadBadge.getText().toString());

        // The news popup over the shell asks the server for its page (the host's WebView loads none), closed by its button
        WebView news = main.findViewById(R.id.webContent);
        assertEquals(server.getBaseUrl() + "articles/getAndroidInformations/?id=" + key, shadowOf(news).getLastLoadedUrl());
        main.findViewById(R.id.btnClose).performClick();
        // After closing, the popup's button is gone from the activity's view tree.
        assertNull(main.findViewById(R.id.btnClose));

        // The push token goes once, not again on the next resume
        controller.pause().resume();
        settle();
        assertEquals(1, Collections.frequency(server.requested, "users/registNotification"));

        assertEquals(View.VISIBLE, main.btnNavRandom.getVisibility());
        tapAndSettle(main.btnNavHome);
        assertTrue(shown(main) instanceof HomeFragment);
        tapAndSettle(main.btnNavHistory);
        assertTrue(shown(main) instanceof VisitLogFragment);
        tapAndSettle(main.btnNavRandom);
        assertTrue(shown(main) instanceof RandomFragment);
        tapAndSettle(main.btnNavSearch);
        assertTrue(shown(main) instanceof SearchListFragment);
        tapAndSettle(main.btnNavPoint);
        // The point tab starts BillingActivity instead of swapping fragments. The final settle
        // drains what that start queued.
        started(main, BillingActivity.class);
        settle();
    }

    @Test
    public void locationIsStoredOnceTheAskedPermissionIsGranted() throws Exception {
        setLastKnownFix();
        ((AppController) app).askLocationPermission = true; // Splash: ask on this start
        MainActivity main = startMain("taro@example.com", "pass1");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Before the grant, nothing has been stored, so LATITUDE reads as an empty string.
        assertEquals("", AppUtils.getPrefString(app, "PREFS", "LATITUDE"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result marks the first requested permission granted and a second denied. The
        // fine-location grant alone is enough for LATITUDE to be stored.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals("35.66", AppUtils.getPrefString(app, "PREFS", "LATITUDE"));
    }

    @Test
    public void memberWithoutProfileGetsGridRegistrationDialogAndNoRandomTab() throws Exception {
        String[] login = loginAs("kenji@example.com", "pass2");
        // The secession runs on the server before MainActivity starts. Together with REGIST_CD 1,
        // this gives the state checked below: thumbnail search, no random tab and an empty nick
        // name.
        assertTrue(call("secessions/execute?id=" + login[2] + "&reason=1").startsWith("SUCCESS"));
        AppUtils.putPrefInt(app, "PREFS", "REGIST_CD", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        assertTrue(shown(main) instanceof SearchThumbnailFragment);
        assertEquals(View.GONE, main.btnNavRandom.getVisibility());
        assertEquals("", AppUtils.getPrefString(app, "PREFS", "PROFILE_NICK_NAME"));

        // The history tab is refused with dialogMessage21, and the shown fragment stays the
        // thumbnail search. The positive button then starts SettingActivity in "regist" mode.
        tapAndSettle(main.btnNavHistory);
        AlertDialog dialog = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage21), message(dialog));
        assertTrue(shown(main) instanceof SearchThumbnailFragment);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("regist", next.getStringExtra("mode"));
    }

    @Test
    public void serverDownShowsErrorDialog() throws Exception {
        loginAs("taro@example.com", "pass1");
        // Stopping the server after sign-in makes MainActivity's first requests fail. The alert is
        // awaited before settle so the dialog is caught while it is showing.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog error = waitForAlert();
        settle();
        assertEquals(app.getString(R.string.dialogErrorMessage), message(error));
    }

    @Test
    public void failedLoginDataShowsServerMessage() throws Exception {
        loginAs("taro@example.com", "pass1");
        // An unknown ONETIME_KEY makes the server refuse the login data. Its refusal text appears
        // in the alert unchanged.
        AppUtils.putPrefString(app, "PREFS", "ONETIME_KEY", "expiredkey");
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog failed = waitForAlert();
        settle();
        assertEquals("Your session has expired. Please restart the app.", message(failed));
    }

    /**
     * Gives the GPS provider a last known fix at 35.66, 139.70, stamped with the current time.
     * These are the values the location assertions expect.
     */
    private void setLastKnownFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.66);
        fix.setLongitude(139.70);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
