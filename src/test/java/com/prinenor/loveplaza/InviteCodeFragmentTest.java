/*
 * Covers the invitation-code page that settings shows once invitations are enabled. The page shows
 * the member's own code with a caption, copies it to the clipboard on tap, and redeems a friend's
 * code. It then checks that the credit reaches the server balance and that the form hides
 * afterwards. Failure cases cover an empty code, which sends nothing, and the member's own code,
 * which clears the input but keeps the form.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InviteCodeFragmentTest extends AppTestBase {

    @Test
    public void showsAndCopiesOwnCodeRedeemsAFriendsAndGoesBack() throws IOException {
        SettingActivity settings = openInviteCode();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btnBack).getVisibility());
        TextView code = settings.findViewById(R.id.inviteCode);
        assertEquals("TARO0001", code.getText().toString());
        // The caption is built from the two amounts 500 and 300.
        assertEquals(app.getString(R.string.caption2, "500", "300"), ((TextView) settings.findViewById(R.id.inviteCaption)).getText().toString());
        tap(settings, R.id.inviteCode);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the code puts it on the clipboard as the first clip item.
        assertEquals("TARO0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((EditText) settings.findViewById(R.id.editText)).setText("HANA0004");
        tap(settings, R.id.btnGetCoin);
        AlertDialog done = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage23, "300"), message(done));
        assertEquals(View.GONE, settings.findViewById(R.id.inviteForm).getVisibility());
        // Redeeming credits the 300 quoted in the dialog, taking the balance from 1000 to 1300,
        // and hides the form.
        assertEquals("1300", call("users/getLoginUserData?id=" + AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY") + "&open_flag=1").split("\t")[17]);

        clickButton(done, DialogInterface.BUTTON_POSITIVE);
        tap(settings, R.id.btnBack);
        assertTrue(shown(settings) instanceof SettingFragment);
    }

    @Test
    public void refusesAnEmptyCodeAndShowsFailedClearingTheInput() throws IOException {
        SettingActivity settings = openInviteCode();
        tap(settings, R.id.btnGetCoin);
        answer(R.string.dialogMessage22, DialogInterface.BUTTON_POSITIVE);
        // An empty code is refused locally, without calling sendInvitationCode.
        assertFalse(server.requested.contains("users/sendInvitationCode"));

        EditText input = settings.findViewById(R.id.editText);
        input.setText("TARO0001");
        tap(settings, R.id.btnGetCoin);
        assertEquals("You cannot use your own invitation code.", message(waitForAlert()));
        assertEquals("", input.getText().toString());
        // A refused code clears the input but leaves the form visible for another try.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.inviteForm).getVisibility());
    }

    /** Settings as a member sees them: SplashActivity sets registered from homes/checkFunction's seeded "1", which shows the invite row. */
    private SettingActivity openInviteCode() throws IOException {
        ((AppController) app).invitationEnabled = true;
        SettingActivity settings = openSettings(startMain("taro@example.com", "pass1"));
        // With the invite row shown, it sits at position 1 of the settings list.
        tapRow(settings, 1);
        assertTrue(shown(settings) instanceof InviteCodeFragment);
        // The code is filled in only after getInvitationCode has been requested and settled.
        waitFor(() -> server.requested.contains("users/getInvitationCode"));
        settle();
        return settings;
    }

}
