/*
 * Robolectric tests of the thumbnail search grid against the test server set up by SearchTestBase.
 * They cover paging with the next button, and resetting to the first page after a reload or new
 * conditions. They also cover a provisional member's grid with its registration and block dialogs,
 * and the dialogs for paid searches and failure rows. Each test signs in a seeded member and
 * switches to the thumbnail tab. It calls settle() after every action so requests and looper work
 * finish before asserting. It reads results through ids(), which walks the shared
 * MainActivity.thumbnailItems list, so assertions see every loaded page and not just the visible
 * cells.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchThumbnailFragmentTest extends SearchTestBase {

    @Test
    public void gridPagesReloadsAndOpensAProfile() throws Exception {
        // Pages of three: the five members take two.
        this.<Map<String, String>>serverState("config").put("thumbnailPage", "3");
        MainActivity main = startMain("taro@example.com", "pass1");
        shown(main).getView().findViewById(R.id.btnTabThumbnail).performClick();
        settle();
        View screen = shown(main).getView();
        GridView grid = screen.findViewById(R.id.thumbnailGrid);
        View next = screen.findViewById(R.id.btnNextSearch);
        // The first page holds three ids in the server's order, and after this full page the next
        // button is visible.
        assertEquals(List.of(4, 2, 5), ids());
        assertEquals(View.VISIBLE, next.getVisibility());
        tap(next);
        settle();
        // The second page is appended to the same list rather than replacing it, so ids() now
        // shows all five members across both pages.
        assertEquals(List.of(4, 2, 5, 3, 6), ids());

        // A reload after paging, and new conditions, start again at the first page.
        tap(screen.findViewById(R.id.btnReload));
        settle();
        assertEquals(List.of(4, 2, 5), ids());
        tap(next);
        settle();
        // The test moves one page forward before saving conditions, so the three-id result proves
        // that new conditions also restart at page one.
        saveConditions(main, screen);
        settle();
        assertEquals(List.of(4, 2, 5), ids());

        // The page after the last is empty and ends the paging, until a reload.
        tap(next);
        settle();
        // This second tap asks for the page after the last one, which returns no rows: the list
        // keeps its five ids and the next button is hidden.
        tap(next);
        settle();
        assertEquals(List.of(4, 2, 5, 3, 6), ids());
        assertEquals(View.GONE, next.getVisibility());
        // This signs another seeded member in straight on the server. Field 2 of the tab-separated
        // reply is passed as that member's id to users/userBlock, which blocks member 1 from that
        // account.
        String[] hanako = call("users/preLoginSucceed?mail_address=hanako@example.com&password=pass4").split("\t");
        call("users/userBlock?id=" + hanako[2] + "&target_user_id=1");
        tap(screen.findViewById(R.id.btnReload));
        settle();
        // After the reload, member 4 no longer appears, and the first page refills from the rest
        // as 2, 5, 3 with the next button shown again.
        assertEquals(List.of(2, 5, 3), ids());
        assertEquals(3, grid.getCount());
        assertEquals(View.VISIBLE, next.getVisibility());

        // Position 1 in the list 2, 5, 3 is member 5, so the profile opens with userId 5 and
        // records that it came from the thumbnail search.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ProfileFragment profile = (ProfileFragment) shown(main);
        assertEquals(5, profile.getArguments().getInt("userId"));
        assertEquals("SearchThumbnail", profile.getArguments().getString("from"));
    }

    @Test
    public void provisionalMemberChoosesRegistrationOrBlocksFromTheGrid() throws Exception {
        // Field 2 of the login reply is the id that secessions/execute takes. The REGIST_CD of 1
        // set next matches what a withdrawal leaves behind.
        String[] login = loginAs("taro@example.com", "pass1");
        call("secessions/execute?id=" + login[2] + "&reason=1");
        AppUtils.putPrefInt(app, "PREFS", "REGIST_CD", 1);
        // The activity is built directly, without startMain. In this state the only search sent is
        // users/provisionalSearch, which returns members 4, 5 and 6.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        GridView grid = shown(main).getView().findViewById(R.id.thumbnailGrid);
        assertEquals(List.of("users/provisionalSearch"), searches());
        assertEquals(List.of(4, 5, 6), ids());

        // Tapping the first cell opens a choice dialog titled dialogMessage41. Its positive button
        // starts SettingActivity showing the basic profile form.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlertDialog choice = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage41), String.valueOf(shadowOf(choice).getTitle()));
        clickButton(choice, DialogInterface.BUTTON_POSITIVE);
        SettingActivity regist = started(main, SettingActivity.class);
        assertTrue(shown(regist) instanceof BasicProfileFragment);
        settle();

        // The second cell is member 5. Picking item 1 of the choice list and confirming passes
        // through dialogMessage42 and dialogMessage43, after which the grid reloads without member
        // 5.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        choice = waitForAlert();
        ListView items = choice.getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        clickButton(choice, DialogInterface.BUTTON_POSITIVE);
        AlertDialog confirm = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage42), message(confirm));
        clickButton(confirm, DialogInterface.BUTTON_POSITIVE);
        AlertDialog done = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage43), message(done));
        clickButton(done, DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(List.of(4, 6), ids());
        assertEquals(2, ((GridView) shown(main).getView().findViewById(R.id.thumbnailGrid)).getCount());
    }

    @Test
    public void storedConditionsAreSentAsTheServerReadsThem() throws Exception {
        MainActivity main = startMain("taro@example.com", "pass1");
        shown(main).getView().findViewById(R.id.btnTabThumbnail).performClick();
        settle();
        View screen = shown(main).getView();
        // The shared helper checks that the stored search conditions go out in the form the server
        // reads them.
        assertConditionsSent(screen);
    }

    @Test
    public void paidSearchWithoutPointsAndFailedRowsShowTheirDialogs() throws Exception {
        MainActivity main = startMain("kenji@example.com", "pass2");
        shown(main).getView().findViewById(R.id.btnTabThumbnail).performClick();
        settle();
        View screen = shown(main).getView();
        // The shared helper leaves a dialog open, which is dismissed below, and the grid still
        // holds all five members.
        assertPaidSearchAndFailedRow(main, screen);
        GridView grid = screen.findViewById(R.id.thumbnailGrid);
        assertEquals(5, grid.getCount());

        // A failure row without a code shows its message, and the next scroll offers the page again.
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        // From here on, the search answers with a FAILED row that has only a message and no code.
        serverReplies("users/thumbnailSearch", "FAILED\tThe search is busy.");
        View next = screen.findViewById(R.id.btnNextSearch);
        tap(next);
        assertEquals("The search is busy.", message(waitForAlert()));
        ((SearchThumbnailFragment) shown(main)).scrollListener.onScroll(grid, 0, grid.getCount(), grid.getCount());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Override
    protected List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (SearchThumbnailFragment.ThumbnailItem item : MainActivity.thumbnailItems) ids.add(item.userId);
        return ids;
    }

    /**
     * Copies every requested path and keeps only the search calls: paths containing "Search" or
     * exactly "users/search".
     */
    private List<String> searches() {
        List<String> searches = new ArrayList<>(server.requested);
        searches.removeIf(path -> !path.contains("Search") && !path.equals("users/search"));
        return searches;
    }

}
