/*
 * Covers the crossing-condition settings page. Options are chosen through single-choice dialogs on
 * the list rows, an age range and a message are typed in, and the settings are registered. On
 * success the choices are written to preferences, while a refusal shows its text and leaves the
 * preference values at 0.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrossingSettingFragmentTest extends AppTestBase {

    @Test
    public void setsConditionsAndAMessageAndSavesThemOnSuccess() throws IOException {
        SettingActivity settings = openCrossingSetting();
        ListView list = settings.findViewById(R.id.listView);
        // Option 1 on row 0 is what ends up stored as CROSSING_NOTICE 1.
        choose(list, 0, 1);
        tapRow(list, 3);
        AlertDialog age = waitForAlert();
        // ageSelect1 picks the explicit range, and the 20 to 30 range entered here is checked
        // through CROSSING_AGE2 reading 30.
        age.findViewById(R.id.ageSelect1).performClick();
        ((EditText) age.findViewById(R.id.age1)).setText("20");
        ((EditText) age.findViewById(R.id.age2)).setText("30");
        clickButton(age, DialogInterface.BUTTON_POSITIVE);
        // Option 1 on row 11 turns the message on, and row 12 opens the dialog for its text.
        choose(list, 11, 1);
        tapRow(list, 12);
        AlertDialog text = waitForAlert();
        ((EditText) text.findViewById(R.id.text)).setText("Hello");
        clickButton(text, DialogInterface.BUTTON_POSITIVE);

        tap(settings, R.id.btnRegist);
        assertEquals(app.getString(R.string.dialogMessage29), message(waitForAlert()));
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "CROSSING_NOTICE"));
        assertEquals(30, AppUtils.getPrefInt(app, "PREFS", "CROSSING_AGE2"));
        assertEquals("Hello", AppUtils.getPrefString(app, "PREFS", "CROSSING_MESSAGE"));
    }

    @Test
    public void failedShowsItsMessageAndStoresNothing() throws IOException {
        SettingActivity settings = openCrossingSetting();
        ListView list = settings.findViewById(R.id.listView);
        choose(list, 0, 1);
        choose(list, 11, 1);
        tap(settings, R.id.btnRegist);
        // The message is switched on but none was typed, so registering is refused with that text,
        // and neither the notice nor the message flag is saved.
        assertEquals("Enter the message to send.", message(waitForAlert()));
        assertEquals(0, AppUtils.getPrefInt(app, "PREFS", "CROSSING_NOTICE"));
        assertEquals(0, AppUtils.getPrefInt(app, "PREFS", "CROSSING_MESSAGE_FLAG"));
    }

    private SettingActivity openCrossingSetting() throws IOException {
        SettingActivity settings = openSettings(startMain("taro@example.com", "pass1"));
        // With the invite row hidden (no homes/checkFunction here), the crossing-conditions row is position 7.
        tapRow(settings, 7);
        assertTrue(shown(settings) instanceof CrossingSettingFragment);
        return settings;
    }

    private void choose(ListView list, int row, int item) {
        tapRow(list, row);
        AlertDialog dialog = waitForAlert();
        // The chosen index serves as both position and id, and no row view is needed for a dialog
        // list click.
        dialog.getListView().performItemClick(null, item, item);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private void tapRow(ListView list, int position) {
        // getView builds the row that is passed as the clicked view, with the position doubling as
        // its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

}
