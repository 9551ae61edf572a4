/*
 * Tests of the search result list, shown first after log-in from the Shibuya position set in
 * SearchTestBase. The first test checks the row texts, waits for Picasso to load every row's
 * picture, and reloads after a block on the server. It then opens a profile by clicking a row. The
 * shared tests send stored conditions and cover the paid search with too few points. ids() reads
 * the static MainActivity.listItems, the list the screen's adapter shows.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchListFragmentTest extends SearchTestBase {

    @Test
    public void listShowsAgeAndDistanceReloadsAndOpensAProfile() throws Exception {
        MainActivity main = startMain("taro@example.com", "pass1");
        SearchListFragment list = (SearchListFragment) shown(main);
        ListView rows = list.getView().findViewById(R.id.searchList);
        // Taro's search lists members 4, 2, 5, 3 and 6 in that order.
        assertEquals(List.of(4, 2, 5, 3, 6), ids());
        assertTrue(text(rows, 0, R.id.userName).matches("はなこ \\d{2}" + app.getString(R.string.textAge)));
        // Distances under 1 km are shown in metres ("500" + m), larger ones in kilometres ("3" +
        // km).
        assertEquals("500" + app.getString(R.string.textM), text(rows, 0, R.id.distance));
        assertEquals("3" + app.getString(R.string.textKM), text(rows, 1, R.id.distance));
        assertEquals("映画が好きです。", text(rows, 1, R.id.selfIntroduction));

        // Picasso hands finished pictures over after a delay on the clock, which only moves when told.
        waitFor(() -> server.requested.stream().filter(p -> p.startsWith("uploads/")).count() >= 4);
        settle();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Every visible row hides its progress bar once its picture is set.
        waitFor(() -> IntStream.range(0, rows.getChildCount())
                .allMatch(i -> rows.getChildAt(i).findViewById(R.id.progressBar).getVisibility() == View.GONE));

        // Hanako, logged in directly, blocks taro (user 1) on the server. The reload then drops
        // her, 4, from his list.
        String[] hanako = call("users/preLoginSucceed?mail_address=hanako@example.com&password=pass4").split("\t");
        call("users/userBlock?id=" + hanako[2] + "&target_user_id=1");
        list.getView().findViewById(R.id.btnReload).performClick();
        settle();
        assertEquals(List.of(2, 5, 3, 6), ids());

        // After the block, child 2 is member 3, whose profile opens with "SearchList" as its
        // origin.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        ProfileFragment profile = (ProfileFragment) shown(main);
        assertEquals(3, profile.getArguments().getInt("userId"));
        assertEquals("SearchList", profile.getArguments().getString("from"));
    }

    @Test
    public void storedConditionsAreSentAsTheServerReadsThem() throws Exception {
        MainActivity main = startMain("taro@example.com", "pass1");
        View screen = shown(main).getView();
        assertConditionsSent(screen);
    }

    @Test
    public void paidSearchWithoutPointsAndFailedRowsShowTheirDialogs() throws Exception {
        MainActivity main = startMain("kenji@example.com", "pass2");
        View screen = shown(main).getView();
        assertPaidSearchAndFailedRow(main, screen);
        // The failed reload leaves the five rows already listed.
        assertEquals(5, ((ListView) screen.findViewById(R.id.searchList)).getCount());
    }

    private String text(ListView rows, int row, int id) {
        // Reads a view inside a visible child, so the row must be on screen.
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Override
    protected List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (SearchListFragment.SearchItem item : MainActivity.listItems) ids.add(item.userId);
        return ids;
    }

}
