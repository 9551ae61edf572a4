/*
 * Shared set-up and checks for the search list and map tests. Each test starts with the device in
 * Shibuya. Subclasses supply ids() for the members their screen shows. assertConditionsSent writes
 * stored conditions, reloads and decodes the query of the last search request. saveConditions and
 * assertPaidSearchAndFailedRow reuse the search tab to trigger a paid search with too few points,
 * then end the session on the server.
 */
package com.prinenor.loveplaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Before;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

    /** Stored conditions reach the server as it reads them: index-1 or null, raw ranges, the word. */
    protected void assertConditionsSent(View screen) {
        // Worked mapping: SEARCH_SEX 2 is sent as sex "1", SEARCH_PARAM1 3 as prof1 "2",
        // SEARCH_ATTACHMENT 2 as attachment "1" and SEARCH_AREA 1 as round "0". SEARCH_AGE1 25,
        // SEARCH_HEIGHT2 165 and SEARCH_ORDER 2 go unchanged, and unset conditions are absent.
        // commit() writes the preferences synchronously before the reload reads them.
        app.getSharedPreferences("PREFS", 0).edit().putInt("SEARCH_ORDER", 2).putInt("SEARCH_SEX", 2)
                .putInt("SEARCH_AGE1", 25).putInt("SEARCH_AREA", 1).putInt("SEARCH_HEIGHT2", 165)
                .putInt("SEARCH_PARAM1", 3).putInt("SEARCH_ATTACHMENT", 2).putString("SEARCH_WORD", "映画").commit();
        screen.findViewById(R.id.btnReload).performClick();
        settle();
        // The last search was logged under either search path, so the later of the two is taken.
        int last = Math.max(server.requested.lastIndexOf("users/search"), server.requested.lastIndexOf("users/thumbnailSearch"));
        Map<String, String> sent = new TreeMap<>();
        for (String pair : server.queries.get(last).split("&")) {
            // The limit of 2 keeps any "=" inside a value, and UTF-8 decoding turns the word back
            // into 映画.
            String[] kv = pair.split("=", 2);
            sent.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        // Only condition keys are compared; the key, position and other parameters are dropped.
        sent.keySet().retainAll(List.of("order", "sex", "min_age", "max_age", "round", "min_height", "max_height",
                "prof1", "prof2", "prof3", "prof4", "prof5", "attachment", "word"));
        assertEquals(Map.of("order", "2", "sex", "1", "min_age", "25", "round", "0", "max_height", "165",
                "prof1", "2", "attachment", "1", "word", "映画"), sent);
    }

    /** Opens the conditions from the search tab, saves them as they are and hands the result back. */
    protected void saveConditions(MainActivity main, View screen) {
        screen.findViewById(R.id.btnTabSearch).performClick();
        // The request intent is peeked before started() takes it, so the result can be matched to
        // it.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        SearchSettingActivity setting = started(main, SearchSettingActivity.class);
        settle();
        setting.findViewById(R.id.btnSearch).performClick();
        // The result is handed back as RESULT_OK with the screen's own result data.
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
        // The refused paid search leaves kenji's 10 points untouched.
        assertEquals("10", call("users/getLoginUserData?id=" + key + "&open_flag=1").split("\t")[17]);
        clickButton(points, DialogInterface.BUTTON_NEGATIVE);

        // A fresh log-in on the server ends the key the app holds, so the next reload is refused.
        call("users/preLoginSucceed?mail_address=kenji@example.com&password=pass2");
        screen.findViewById(R.id.btnReload).performClick();
        AlertDialog failed = waitForAlert();
        assertEquals("Your session has expired. Please restart the app.", message(failed));
    }
}
