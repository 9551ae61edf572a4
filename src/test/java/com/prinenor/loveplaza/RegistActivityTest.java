/*
 * Tests of the sign-up form. The full path is: pick a sex, nickname, age and invite code; choose
 * an address through ProfileAddressActivity, falling back to prefecture and city lists when the
 * geocoder finds nothing; accept the terms; and sign up, which shows the bonus dialog and opens
 * the tutorial. The other tests check that the terms box and required fields stop the sign-up, and
 * that without a stored id the server's refusal is shown. Robolectric does not pass results
 * between separately built activities, so the picker's result is handed back by hand.
 */
package com.prinenor.loveplaza;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistActivityTest extends AppTestBase {

    @Test
    public void signUpWithAPickedAddressAndInviteCodeOpensTheTutorial() {
        RegistActivity regist = openSignUp();
        // The invite code field is visible on this form.
        assertEquals(View.VISIBLE, regist.inviteCodeText.getVisibility());
        tap(regist.btnFemale);
        regist.nicknameText.setText("みさき");
        regist.ageText.setText("25");
        regist.inviteCodeText.setText("TARO0001");

        // Granted permissions and a last known GPS fix give the address picker a position to start
        // from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.5308);
        fix.setLongitude(139.7030);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        tap(regist.addressText);
        ShadowActivity.IntentForResult pick = shadowOf(regist).getNextStartedActivityForResult();
        // The address row starts the picker for a result with request code 2.
        assertEquals(2, pick.requestCode);
        ProfileAddressActivity picker = Robolectric.buildActivity(ProfileAddressActivity.class, pick.intent).setup().get();
        // Idling the main looper lets the picker finish the work it queued on creation.
        ShadowLooper.idleMainLooper();
        // The host's Geocoder answers nothing: the address is picked from the prefecture and city lists.
        tap(picker.findViewById(R.id.btnOk));
        // dialogMessage37 offers the list fallback; OK opens the prefecture list.
        AlertDialog retry = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage37), message(retry));
        clickButton(retry, DialogInterface.BUTTON_POSITIVE);
        // Row 13 of the prefecture list, then row 1 of the city list fetched from
        // cities/getCities, give 神奈川県, 川崎市.
        choose(waitForAlert(), 13);
        waitFor(() -> server.requested.contains("cities/getCities"));
        choose(waitForAlert(), 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The latitude returned is the GPS fix, 35.5308, not a position of the chosen city.
        assertEquals("35.5308", shadowOf(picker).getResultIntent().getStringExtra("latitude"));
        // The picker's result is delivered to the form with the intent it was started with.
        shadowOf(regist).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("日本, 神奈川県, 川崎市", regist.addressText.getText().toString());

        tap(regist.checkBox);
        tap(regist.findViewById(R.id.btnSignUp));
        AlertDialog bonus = waitForAlert();
        // The sign-up reply's bonus, 600, is formatted into dialogMessage2.
        assertEquals(app.getString(R.string.dialogMessage2, "600"), message(bonus));
        clickButton(bonus, DialogInterface.BUTTON_POSITIVE);
        started(regist, TutorialActivity.class);
        assertTrue(regist.isFinishing());
        // After sign-up REGIST_CD is 2 and SEARCH_SEX is 1 for this female member.
        assertEquals(2, AppUtils.getPrefInt(app, "PREFS", "REGIST_CD"));
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "SEARCH_SEX"));
        // The longitude 139.7030 is stored from the double, so the trailing zero is lost:
        // "139.703".
        assertEquals("139.703", AppUtils.getPrefString(app, "PREFS", "PROFILE_LONGITUDE"));
    }

    @Test
    public void termsBoxAndRequiredFieldsAreChecked() {
        RegistActivity regist = openSignUp();
        // With the terms box unchecked, sign-up stops at the confirmation dialog before any
        // request: the request count is unchanged.
        int calls = server.requested.size();
        tap(regist.findViewById(R.id.btnSignUp));
        AlertDialog terms = waitForAlert();
        assertEquals(app.getString(R.string.dialogConfirmTermsOfService), message(terms));
        assertEquals(calls, server.requested.size());
        clickButton(terms, DialogInterface.BUTTON_POSITIVE);

        tap(regist.checkBox);
        regist.ageText.setText("25");
        tap(regist.findViewById(R.id.btnSignUp));
        AlertDialog failed = waitForAlert();
        // Age is filled but the nickname is empty, so this message comes back and no next screen
        // starts.
        assertEquals("Enter a nickname.", message(failed));
        assertTrue(!regist.isFinishing() && shadowOf(regist).getNextStartedActivity() == null);
    }

    @Test
    public void withoutAStoredIdSignUpShowsTheServersRefusal() {
        // Built directly rather than through openSignUp, so no id is stored, and start-up shows
        // the general error first.
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        answer(R.string.dialogErrorMessage, DialogInterface.BUTTON_POSITIVE);
        tap(regist.checkBox);
        tap(regist.findViewById(R.id.btnSignUp));
        assertEquals("This account cannot be registered.", message(waitForAlert()));
        // The sign-up request is still sent, and the server's refusal is shown while the form
        // stays open.
        assertTrue(server.requested.contains("users/registAll") && !regist.isFinishing());
    }

    /** Taps a row of a single-choice dialog, then its OK button. */
    private void choose(AlertDialog dialog, int row) {
        // Clicks a freshly built row view with the row as both position and id, then presses OK.
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
