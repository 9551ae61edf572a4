/*
 * Drives the basic profile screen inside SettingActivity end to end. In one test, a member
 * withdrawn on the server builds a new profile with a nickname, choice, avatar and picture, then
 * registers it. In the other, an existing member confirms that cancelled or invalid dialog input
 * keeps the earlier values and that a blocked register stores nothing. Results are checked on
 * screen, in preferences, and against the server's own user data.
 */
package com.prinenor.loveplaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BasicProfileFragmentTest extends AppTestBase {

    /**
     * Captured at construction, so the test that changes the default locale cannot leak it into
     * later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Starts the app as the given member and opens Settings from the main screen. */
    private SettingActivity openSettings(String mail, String password, boolean withdrawn) throws Exception {
        String[] login = loginAs(mail, password);
        // Withdrawal happens on the server before the app starts, using the one-time key in
        // login[2].
        if (withdrawn) call("secessions/execute?reason=1&id=" + login[2]);
        return openSettings(startFromSplash());
    }

    /** Types into a row's text dialog and presses the given button. */
    private void type(SettingActivity setting, int position, int field, String text, int button) {
        tapRow(setting, position);
        AlertDialog dialog = waitForAlert();
        ((EditText) dialog.findViewById(field)).setText(text);
        clickButton(dialog, button);
    }

    private void choose(SettingActivity setting, int position, int item) {
        tapRow(setting, position);
        AlertDialog dialog = waitForAlert();
        // Selects the item in the dialog's single-choice list before pressing OK, as a user tap
        // would.
        dialog.getListView().performItemClick(null, item, item);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** The activity started for a result (skipping earlier starts), as the host would create it. */
    private ShadowActivity.IntentForResult request(SettingActivity setting, String what) {
        // Skips earlier recorded starts until one matches by action or by component class. When
        // the starts run out, the assertion fails.
        while (true) {
            ShadowActivity.IntentForResult next = shadowOf(setting).getNextStartedActivityForResult();
            assertNotNull(what + " not started", next);
            Intent intent = next.intent;
            if (what.equals(intent.getAction()) || intent.getComponent() != null && what.equals(intent.getComponent().getClassName())) return next;
        }
    }

    private void answer(SettingActivity setting, ShadowActivity.IntentForResult request, Activity screen) {
        assertTrue(screen.isFinishing());
        // Hands the screen's own result code and intent back to setting, as the platform does
        // after that screen finishes.
        shadowOf(setting).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Picks a picture through the attachment row and the system picker. */
    private void attachPicture(SettingActivity setting) {
        // Registers Documents under the docs authority, so the picked Uri can be queried and
        // opened.
        Robolectric.setupContentProvider(Documents.class, "docs");
        choose(setting, 11, 0);
        ShadowActivity.IntentForResult picker = request(setting, Intent.ACTION_OPEN_DOCUMENT);
        // Answers the picker directly with a Uri into that provider. photo_red.png must exist in
        // Documents.DIR.
        shadowOf(setting).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/photo_red.png")));
    }

    private String value(SettingActivity setting, int position) {
        ListView list = setting.findViewById(R.id.listView);
        // Builds a fresh row view from the adapter instead of reading the list on screen, so rows
        // scrolled out of view can still be checked.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.menuListValue)).getText().toString();
    }

    @Test
    public void aMemberWithoutProfileMakesOneAndIsRegistered() throws Exception {
        SettingActivity setting = openSettings("sakura@example.com", "pass5", true);
        // A locale with its own digits still sends the stored birthday as yyyy-MM-dd.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        // Right after withdrawal the stored code reads 1. After registering it must read 2.
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "REGIST_CD"));
        tapRow(setting, 3);
        AlertDialog make = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage21), message(make));
        clickButton(make, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(setting) instanceof BasicProfileFragment);

        type(setting, 0, R.id.text, "さくらこ", DialogInterface.BUTTON_POSITIVE);
        choose(setting, 6, 1);
        // The avatar row: the one way to SelectAvatarActivity.
        tapRow(setting, 10);
        ShadowActivity.IntentForResult avatarRequest = request(setting, SelectAvatarActivity.class.getName());
        SelectAvatarActivity avatars = Robolectric.buildActivity(SelectAvatarActivity.class, avatarRequest.intent).setup().get();
        // Waits for the avatar request itself, because settle only waits for a quiet period and
        // could end before the request is made.
        waitFor(() -> server.requested.contains("users/getAvatars"));
        settle();
        GridView grid = avatars.findViewById(R.id.thumbnailGrid);
        // The server offers three avatars, and item 1 is picked.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        answer(setting, avatarRequest, avatars);
        attachPicture(setting);

        tap(setting.findViewById(R.id.btnRegist));
        assertEquals(app.getString(R.string.dialogMessage31), message(waitForAlert()));
        assertEquals(2, AppUtils.getPrefInt(app, "PREFS", "REGIST_CD"));
        assertEquals("さくらこ", AppUtils.getPrefString(app, "PREFS", "PROFILE_NICK_NAME"));
        String[] data = call("users/getLoginUserData?open_flag=1&id=" + AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY")).split("\t");
        // Joins fields 1, 5, 6 and 11 of the reply into one string, so a mismatch shows all four
        // at once.
        assertEquals("さくらこ\t1\t1990-03-27\t1", String.join("\t", data[1], data[5], data[6], data[11]));
        // data[15] points at the uploaded picture. Its bytes must equal the file the picker
        // served.
        try (var in = new URL(data[15]).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(Documents.DIR, "photo_red.png").toPath()), in.readAllBytes());
        }
    }

    @Test
    public void dialogsKeepOldValuesAndFailedSavesStoreNothing() throws Exception {
        SettingActivity setting = openSettings("taro@example.com", "pass1", false);
        tapRow(setting, 3);
        tapRow(setting, 0);
        assertTrue(shown(setting) instanceof BasicProfileFragment);

        // Cancel discards the typed nickname, so row 0 still shows the stored one.
        type(setting, 0, R.id.text, "じろう", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("たろう", value(setting, 0));
        type(setting, 5, R.id.height, "99", DialogInterface.BUTTON_POSITIVE);
        tapRow(setting, 5);
        AlertDialog height = waitForAlert();
        EditText heightText = height.findViewById(R.id.height);
        assertEquals("99", heightText.getText().toString());
        // Reopening shows the last accepted height with the cursor placed after its two digits.
        assertEquals(2, heightText.getSelectionStart());
        heightText.setText("abc");
        clickButton(height, DialogInterface.BUTTON_POSITIVE);
        // Non-numeric input is not taken on OK, and the row still shows 99.
        assertEquals(app.getString(R.string.textHeight, 99), value(setting, 5));

        attachPicture(setting);
        ListView list = setting.findViewById(R.id.listView);
        list.setSelection(11);
        ShadowLooper.idleMainLooper();
        TextView shownValue = list.getChildAt(11 - list.getFirstVisiblePosition()).findViewById(R.id.menuListValue);
        // Scrolls row 11 into view and checks the view actually on screen, since value() builds a
        // detached row.
        assertEquals(app.getString(R.string.menuListSelected), shownValue.getText().toString());
        tapRow(setting, 11);
        clickButton(waitForAlert(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the attachment dialog empties the value shown in that same on-screen row.
        assertEquals("", shownValue.getText().toString());

        // The dialog accepts an empty nickname, but register then stops with a message. The
        // earlier nickname and height stay in preferences.
        type(setting, 0, R.id.text, "", DialogInterface.BUTTON_POSITIVE);
        tap(setting.findViewById(R.id.btnRegist));
        assertEquals("Enter a nickname.", message(waitForAlert()));
        assertEquals("たろう", AppUtils.getPrefString(app, "PREFS", "PROFILE_NICK_NAME"));
        assertEquals(175, AppUtils.getPrefInt(app, "PREFS", "PROFILE_HEIGHT"));
    }
}
