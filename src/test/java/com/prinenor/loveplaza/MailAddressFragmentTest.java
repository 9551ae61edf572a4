/*
 * Tests the settings screen that changes the stored mail address and password. A successful save
 * shows dialogMessage27, stores the new pair in "PREFS", and lets the server sign in with it. An
 * empty password is refused with dialogMessage26 before any request. A refusal from the server
 * shows its own text and leaves the stored pair unchanged. Both tests reach the screen through
 * openMailAddress.
 */
package com.prinenor.loveplaza;

import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MailAddressFragmentTest extends AppTestBase {

    @Test
    public void savesNewMailAndPasswordForLaterLogIn() throws IOException {
        SettingActivity settings = openMailAddress();
        EditText mail = settings.findViewById(R.id.mailAddress);
        // The field starts filled with the address the member signed in with.
        assertEquals("taro@example.com", mail.getText().toString());
        mail.setText("taro2@example.com");
        ((EditText) settings.findViewById(R.id.password)).setText("secret");
        tap(settings, R.id.btnSave);

        assertEquals(app.getString(R.string.dialogMessage27), message(waitForAlert()));
        // Requires the entry in server.queries at the position of the first registMailAddress
        // request in server.requested to be null.
        assertNull(server.queries.get(server.requested.indexOf("users/registMailAddress")));
        assertEquals("taro2@example.com", AppUtils.getPrefString(app, "PREFS", "MAIL_ADDRESS"));
        assertEquals("secret", AppUtils.getPrefString(app, "PREFS", "PASSWORD"));
        // The new pair must now sign in on the server, with a reply beginning SUCCESS and the
        // seeded member id.
        assertTrue(call("users/preLoginSucceed?mail_address=taro2@example.com&password=secret").startsWith("SUCCESS\tseedmember0000000001"));
    }

    @Test
    public void refusesEmptyFieldsAndStoresNothingOnFailed() throws IOException {
        SettingActivity settings = openMailAddress();
        EditText mail = settings.findViewById(R.id.mailAddress);
        EditText password = settings.findViewById(R.id.password);
        password.setText("");
        // With the password empty, the save shows dialogMessage26. No registMailAddress request
        // follows, which the next line checks.
        tap(settings, R.id.btnSave);
        answer(R.string.dialogMessage26, DialogInterface.BUTTON_POSITIVE);
        assertFalse(server.requested.contains("users/registMailAddress"));

        mail.setText("hanako@example.com");
        password.setText("other");
        tap(settings, R.id.btnSave);
        // The server's refusal text is shown as it is, not a resource string.
        assertEquals("This mail address is already in use.", message(waitForAlert()));
        // After the refusal, both preferences still hold the pair used at sign-in.
        assertEquals("taro@example.com", AppUtils.getPrefString(app, "PREFS", "MAIL_ADDRESS"));
        assertEquals("pass1", AppUtils.getPrefString(app, "PREFS", "PASSWORD"));
    }

    /**
     * Signs in with the original pair through startMain, opens Settings and taps the mail row. It
     * checks that MailAddressFragment is shown.
     */
    private SettingActivity openMailAddress() throws IOException {
        SettingActivity settings = openSettings(startMain("taro@example.com", "pass1"));
        // With the invite row hidden (no homes/checkFunction here), the mail row is position 3.
        tapRow(settings, 3);
        assertTrue(shown(settings) instanceof MailAddressFragment);
        return settings;
    }

}
