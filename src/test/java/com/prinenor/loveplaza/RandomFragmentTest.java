/*
 * Tests of the random-message tab, where a member sends one text to every member of a chosen sex
 * within a chosen distance, paying the price shown in the distance spinner. openRandom turns the
 * tab on, logs in, stores the device position the tab reads and opens the tab. The first test
 * checks the price, the spent points and which inboxes received the message. The second test
 * covers an empty text, no recipients, too few points and a stopped server.
 */
package com.prinenor.loveplaza;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RandomFragmentTest extends AppTestBase {

    @Test
    public void sendsToWomenWithinOneKilometreForItsPrice() throws Exception {
        MainActivity main = openRandom("taro@example.com", "pass1", "35.6580", "139.7016");
        Spinner distance = main.findViewById(R.id.roundSpinner);
        // Row 1 of the distance spinner is its distance label, three spaces and the price text for
        // 100 points.
        assertEquals(app.getResources().getStringArray(R.array.distanceSelect)[1] + "   " + app.getString(R.string.textPoint, 100),
                distance.getAdapter().getItem(1));

        tap(main, R.id.btnFemale);
        distance.setSelection(1);
        EditText text = main.findViewById(R.id.message);
        text.setText("近くでお茶しませんか");
        tap(main, R.id.btnSendMessage);
        // dialogMessage20 is answered before the send and dialogMessage11 after it succeeds.
        answer(R.string.dialogMessage20, DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogMessage11, DialogInterface.BUTTON_POSITIVE);
        // A successful send empties the message box.
        assertEquals("", text.getText().toString());
        // Field 17 of the user data is the point balance. It is 900 after the 100-point send, from
        // the 1000 that taro also shows before paying 50 in the search-condition tests.
        assertEquals("900", call("users/getLoginUserData?id=" + AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY") + "&open_flag=1").split("\t")[17]);
        // Only hanako, the woman within 1 km of Shibuya, gets a row from たろう. sakura, another
        // woman, and kenji, a man, get nothing.
        assertTrue(inbox("hanako@example.com", "pass4").contains("\t1\t1\tたろう\t"));
        assertFalse(inbox("sakura@example.com", "pass5").contains("たろう"));
        assertFalse(inbox("kenji@example.com", "pass2").contains("近くでお茶しませんか"));
    }

    @Test
    public void refusesEmptyShowsFailuresPointDialogAndErrors() throws Exception {
        MainActivity main = openRandom("kenji@example.com", "pass2", "35.6896", "139.7006");
        Spinner distance = main.findViewById(R.id.roundSpinner);
        tap(main, R.id.btnSendMessage);
        // An empty text is refused with dialogMessage10.
        answer(R.string.dialogMessage10, DialogInterface.BUTTON_POSITIVE);

        ((EditText) main.findViewById(R.id.message)).setText("こんにちは");
        // Men within 1 km of Shinjuku: the server finds no one and its message is shown as given.
        tap(main, R.id.btnMale);
        distance.setSelection(1);
        send(main);
        assertEquals("No members were found to send to.", message(waitForAlert()));
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);

        tap(main, R.id.btnBoth);
        // Both sexes with spinner row 7 brings the point error, which the negative button closes
        // without buying.
        distance.setSelection(7);
        send(main);
        answer(R.string.dialogPointErrorMessage, DialogInterface.BUTTON_NEGATIVE);

        // With the server stopped, both a send and reopening the tab show the general error.
        server.stop();
        send(main);
        answer(R.string.dialogErrorMessage, DialogInterface.BUTTON_POSITIVE);
        tap(main, R.id.btnNavRandom);
        answer(R.string.dialogErrorMessage, DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens the Random tab as a member at the given position, the tab shown as checkFunction allows. */
    private MainActivity openRandom(String mail, String password, String latitude, String longitude) throws Exception {
        ((AppController) app).randomEnabled = true;
        // randomEnabled is set before start-up so the tab button shows, as asserted below.
        MainActivity main = startMain(mail, password);
        // The tab reads the device position from these preferences, so they are set before it
        // opens.
        AppUtils.putPrefString(app, "PREFS", "LATITUDE", latitude);
        AppUtils.putPrefString(app, "PREFS", "LONGITUDE", longitude);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnNavRandom).getVisibility());
        tap(main, R.id.btnNavRandom);
        settle();
        assertTrue(shown(main) instanceof RandomFragment);
        return main;
    }

    /**
     * Taps send and accepts the dialogMessage20 confirmation. Whatever follows is left to the
     * caller.
     */
    private void send(MainActivity main) {
        tap(main, R.id.btnSendMessage);
        answer(R.string.dialogMessage20, DialogInterface.BUTTON_POSITIVE);
    }

    private String inbox(String mail, String password) throws Exception {
        // Logs in as another member directly through the server; field 2 of the reply is that
        // member's key, used to fetch all of their messages as tab-separated text.
        String key = call("users/preLoginSucceed?mail_address=" + mail + "&password=" + password).split("\t")[2];
        return call("messages/getAllMessages?id=" + key + "&reload=0");
    }
}
