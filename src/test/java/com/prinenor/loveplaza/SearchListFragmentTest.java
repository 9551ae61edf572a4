package com.prinenor.loveplaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchListFragmentTest extends AppTestBase {

    @Before
    public void inShibuya() {
        // The device is in Shibuya, beside taro's and hanako's addresses.
        AppUtils.putPrefString(app, "PREFS", "LATITUDE", "35.6580");
        AppUtils.putPrefString(app, "PREFS", "LONGITUDE", "139.7016");
    }

    @Test
    public void listShowsAgeAndDistanceReloadsAndOpensAProfile() throws Exception {
        MainActivity main = startMain("taro@example.com", "pass1");
        SearchListFragment list = (SearchListFragment) shown(main);
        ListView rows = list.getView().findViewById(R.id.searchList);
        assertEquals(List.of(4, 2, 5, 3, 6), ids());
        assertTrue(text(rows, 0, R.id.userName).matches("はなこ \\d{2}" + app.getString(R.string.textAge)));
        assertEquals("500" + app.getString(R.string.textM), text(rows, 0, R.id.distance));
        assertEquals("3" + app.getString(R.string.textKM), text(rows, 1, R.id.distance));
        assertEquals("映画が好きです。", text(rows, 1, R.id.selfIntroduction));

        // Picasso hands finished pictures over after a delay on the clock, which only moves when told.
        waitFor(() -> server.requested.stream().filter(p -> p.startsWith("uploads/")).count() >= 4);
        settle();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitFor(() -> IntStream.range(0, rows.getChildCount())
                .allMatch(i -> rows.getChildAt(i).findViewById(R.id.progressBar).getVisibility() == View.GONE));

        String[] hanako = call("users/preLoginSucceed?mail_address=hanako@example.com&password=pass4").split("\t");
        call("users/userBlock?id=" + hanako[2] + "&target_user_id=1");
        list.getView().findViewById(R.id.btnReload).performClick();
        settle();
        assertEquals(List.of(2, 5, 3, 6), ids());

        rows.performItemClick(rows.getChildAt(2), 2, 2);
        ProfileFragment profile = (ProfileFragment) shown(main);
        assertEquals(3, profile.getArguments().getInt("userId"));
        assertEquals("SearchList", profile.getArguments().getString("from"));
    }

    @Test
    public void storedConditionsAreSentAsTheServerReadsThem() throws Exception {
        MainActivity main = startMain("taro@example.com", "pass1");
        View screen = shown(main).getView();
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

    @Test
    public void paidSearchWithoutPointsAndFailedRowsShowTheirDialogs() throws Exception {
        MainActivity main = startMain("kenji@example.com", "pass2");
        View screen = shown(main).getView();
        screen.findViewById(R.id.btnTabSearch).performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        SearchSettingActivity setting = started(main, SearchSettingActivity.class);
        settle();
        setting.findViewById(R.id.btnSearch).performClick();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        AlertDialog points = waitForAlert();
        assertEquals(app.getString(R.string.dialogPointErrorMessage), message(points));
        String key = AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY");
        assertEquals("10", call("users/getLoginUserData?id=" + key + "&open_flag=1").split("\t")[17]);
        clickButton(points, DialogInterface.BUTTON_NEGATIVE);

        // Logging in elsewhere ends this key: the server answers with a FAILED row.
        call("users/preLoginSucceed?mail_address=kenji@example.com&password=pass2");
        screen.findViewById(R.id.btnReload).performClick();
        AlertDialog failed = waitForAlert();
        assertEquals("Your session has expired. Please restart the app.", message(failed));
        assertEquals(5, ((ListView) screen.findViewById(R.id.searchList)).getCount());
    }

    private String text(ListView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (SearchListFragment.SearchItem item : MainActivity.listItems) ids.add(item.userId);
        return ids;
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
}
