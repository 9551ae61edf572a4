package com.prinenor.loveplaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Before;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the three search screens' tests share: the device in Shibuya, stored conditions, the paid search. */
public abstract class SearchTestBase extends AppTestBase {

    @Before
    public void inShibuya() {
        // The device is in Shibuya, beside taro's and hanako's addresses.
        AppUtils.putPrefString(app, "PREFS", "LATITUDE", "35.6580");
        AppUtils.putPrefString(app, "PREFS", "LONGITUDE", "139.7016");
    }

    /** The members the screen shows, in its order. */
    protected abstract List<Integer> ids();

    /** Each stored condition reaches the server as it reads them: index-1 or null, raw ranges, the word. */
    protected void assertConditionsSent(View screen) {
        assertEquals(List.of(2, 3), searchWith(screen, "SEARCH_SEX=1"));
        assertEquals(List.of(4, 5, 6), searchWith(screen, "SEARCH_SEX=2"));
        assertEquals(List.of(3), searchWith(screen, "SEARCH_AGE1=45"));
        assertEquals(List.of(4), searchWith(screen, "SEARCH_AGE2=33"));
        assertEquals(List.of(4, 5), searchWith(screen, "SEARCH_HEIGHT1=156", "SEARCH_HEIGHT2=165"));
        assertEquals(List.of(2, 5), searchWith(screen, "SEARCH_PARAM1=3"));
        assertEquals(List.of(2), searchWith(screen, "SEARCH_ATTACHMENT=2"));
        assertEquals(List.of(4), searchWith(screen, "SEARCH_AREA=1"));
        assertEquals(List.of(2), searchWith(screen, "SEARCH_WORD=映画"));
        assertEquals(List.of(4, 5, 2, 6, 3), searchWith(screen, "SEARCH_ORDER=2"));
        assertEquals(List.of(4, 2, 5, 3, 6), searchWith(screen));
    }

    /** Stores only the given conditions, as the conditions screen leaves them, and reloads. */
    private List<Integer> searchWith(View screen, String... conditions) {
        SharedPreferences.Editor prefs = app.getSharedPreferences("PREFS", 0).edit();
        for (String key : app.getSharedPreferences("PREFS", 0).getAll().keySet()) {
            if (key.startsWith("SEARCH_")) prefs.remove(key);
        }
        for (String condition : conditions) {
            String[] kv = condition.split("=");
            if (kv[0].equals("SEARCH_WORD")) prefs.putString(kv[0], kv[1]);
            else prefs.putInt(kv[0], Integer.parseInt(kv[1]));
        }
        prefs.commit();
        screen.findViewById(R.id.btnReload).performClick();
        settle();
        return ids();
    }

    /** Opens the conditions from the search tab, saves them as they are and hands the result back. */
    protected void saveConditions(MainActivity main, View screen) {
        screen.findViewById(R.id.btnTabSearch).performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        SearchSettingActivity setting = started(main, SearchSettingActivity.class);
        settle();
        setting.findViewById(R.id.btnSearch).performClick();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
    }

    /**
     * Kenji (10 points) saves the conditions: the paid search opens the point dialog and spends
     * nothing. Then his key ends (a log-in elsewhere), and a reload shows the FAILED row's message.
     */
    protected void assertPaidSearchAndFailedRow(MainActivity main, View screen) throws Exception {
        saveConditions(main, screen);
        AlertDialog points = waitForAlert();
        assertEquals(app.getString(R.string.dialogPointErrorMessage), message(points));
        String key = AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY");
        assertEquals("10", call("users/getLoginUserData?id=" + key + "&open_flag=1").split("\t")[17]);
        clickButton(points, DialogInterface.BUTTON_NEGATIVE);

        call("users/preLoginSucceed?mail_address=kenji@example.com&password=pass2");
        screen.findViewById(R.id.btnReload).performClick();
        AlertDialog failed = waitForAlert();
        assertEquals("Your session has expired. Please restart the app.", message(failed));
    }
}
