/*
 * Withdraws a seeded member through settings. The reasons come from secessions/getOptions and are
 * chosen on the select screen, then confirmed on the secession screen, then a done dialog appears.
 * Afterwards REGIST_CD is 1 and field 1 of the server's login data is empty. Pressing OK finishes
 * settings and starts MainActivity again with REGIST_CD still 1.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SecessionFragmentTest extends AppTestBase {

    @Test
    public void withdrawsWithAChosenReasonAndRestartsMain() throws Exception {
        MainActivity main = startMain("taro@example.com", "pass1");
        // A row of empty cells is skipped, and the reasons after it keep their own ids.
        serverReplies("secessions/getOptions", "1\t恋人が見つかった\n2\t使い方が分かりにくい\n\t\n3\tその他");
        SettingActivity settings = openSettings(main);
        // With the invite row hidden (no homes/checkFunction here), the help row is position 11.
        tapRow(settings, 11);
        settle();
        tap(settings, R.id.btnSecession);
        assertTrue(shown(settings) instanceof SecessionSelectFragment);
        RadioGroup reasons = settings.findViewById(R.id.radioGroup);
        // The reasons load in the background, so the test waits. Four reply rows yield three
        // buttons because the empty row is dropped.
        waitFor(() -> reasons.getChildCount() == 3);
        RadioButton other = (RadioButton) reasons.getChildAt(2);
        assertEquals("その他", other.getText().toString());
        other.performClick();
        tap(settings, R.id.btnSecession);
        assertTrue(shown(settings) instanceof SecessionFragment);

        // This third press, now on SecessionFragment, sends the withdrawal itself.
        tap(settings, R.id.btnSecession);
        AlertDialog done = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage32), message(done));
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "REGIST_CD"));
        // Once the member has withdrawn, field 1 of the member data read back with the stored key
        // is empty.
        assertEquals("", call("users/getLoginUserData?id=" + AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY") + "&open_flag=1").split("\t")[1]);
        clickButton(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
        started(settings, MainActivity.class);
        settle();
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "REGIST_CD"));
    }

}
