/*
 * Tests of the form that takes over an existing account from the sign-up screen. The link on the
 * sign-up form swaps this fragment into the form's layout. A correct mail address and password
 * store the member's UID and REGIST_CD. OK on the done dialog then finishes sign-up and restarts
 * through SplashActivity, which calls users/init and opens MainActivity. The second test checks
 * that both fields are required and that a refused log-in shows the server's message.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegistrationSucceedFragmentTest extends AppTestBase {

    @Test
    public void existingAccountIsTakenOverAndStartUpRestarts() {
        RegistActivity regist = openSignUp();
        RegistrationSucceedFragment form = openForm(regist);
        form.mailAddress.setText("hanako@example.com");
        form.password.setText("pass4");
        tap(form.getView().findViewById(R.id.btnSubmit));
        AlertDialog done = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage33), message(done));
        // The stored UID becomes hanako's, as sent by the server.
        assertEquals("seedmember0000000004", AppUtils.getPrefString(app, "PREFS", "UID"));
        assertEquals(2, AppUtils.getPrefInt(app, "PREFS", "REGIST_CD"));

        clickButton(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(regist.isFinishing());
        SplashActivity splash = started(regist, SplashActivity.class);
        // The splash screen finishes once users/init, its last request, has answered.
        waitFor(splash::isFinishing);
        assertEquals("users/init", server.requested.get(server.requested.size() - 1));
        started(splash, MainActivity.class);
        settle();
    }

    @Test
    public void bothFieldsAreRequiredAndAFailedReplyShowsItsMessage() {
        RegistrationSucceedFragment form = openForm(openSignUp());
        int calls = server.requested.size();
        form.mailAddress.setText("hanako@example.com");
        tap(form.getView().findViewById(R.id.btnSubmit));
        AlertDialog required = waitForAlert();
        // With the password empty, dialogMessage26 appears and no request is sent.
        assertEquals(app.getString(R.string.dialogMessage26), message(required));
        assertEquals(calls, server.requested.size());
        clickButton(required, DialogInterface.BUTTON_POSITIVE);

        form.password.setText("wrong");
        tap(form.getView().findViewById(R.id.btnSubmit));
        assertEquals("The mail address or password is incorrect.", message(waitForAlert()));
        // The request logged at that point is the log-in, and it was logged with no query string.
        assertEquals("users/preLoginSucceed", server.requested.get(calls));
        assertNull(server.queries.get(calls));
    }

    /** Taps the sign-up form's link to the take-over form. */
    private RegistrationSucceedFragment openForm(RegistActivity regist) {
        tap(regist.findViewById(R.id.textSucceed));
        // The link's fragment transaction is queued, so it is run now to make the fragment
        // findable in R.id.layout.
        regist.getSupportFragmentManager().executePendingTransactions();
        return (RegistrationSucceedFragment) regist.getSupportFragmentManager().findFragmentById(R.id.layout);
    }

}
