/*
 * Robolectric tests that drive the History screen through MainActivity. Each test taps a footer
 * tab, lets the UI settle, checks which fragment is shown, and reads the ListView rows back
 * through its adapter. The first test also opens a favourite's profile and comes back. It then
 * removes that favourite through the long-press dialogs and checks both the list and the server's
 * reply. The second test ends the session key first, so every tab must show the error dialog and
 * an empty list.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The History footer's three tabs: visits, crossings and favourites. */
public class VisitLogFragmentTest extends AppTestBase {

    @Test
    public void historyTabsListMembersOpenProfilesAndRemoveAFavourite() throws IOException {
        MainActivity main = startMain("taro@example.com", "pass1");
        tapAndSettle(main.findViewById(R.id.btnNavHistory));
        assertTrue(shown(main) instanceof VisitLogFragment);
        // Order is the reply's order, which getVisitLogs sorts newest visit first.
        assertEquals(List.of("はなこ", "さくら"), names(main));
        assertTrue(row(main, 0, R.id.selfIntroduction).endsWith(" 東京都\nカフェ巡りが趣味です。"));
        assertEquals(app.getString(R.string.textNow), row(main, 0, R.id.distance));

        tapAndSettle(main.findViewById(R.id.btnTabCrossing));
        assertTrue(shown(main) instanceof CrossingLogFragment);
        assertEquals(List.of("はなこ"), names(main));

        tapAndSettle(main.findViewById(R.id.btnTabFavorite));
        assertTrue(shown(main) instanceof FavoriteFragment);
        assertEquals(List.of("はなこ"), names(main));
        ListView list = main.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        assertTrue(shown(main) instanceof ProfileFragment);
        assertEquals(4, shown(main).getArguments().getInt("userId"));

        main.getSupportFragmentManager().popBackStack();
        settle();
        assertTrue(shown(main) instanceof FavoriteFragment);
        // The ListView is looked up again because the fragment's view can be rebuilt when it
        // returns from the back stack, which would leave the earlier reference stale.
        list = main.findViewById(R.id.listView);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Two dialogs follow in turn: the confirmation, answered with the positive button, then
        // the completion message.
        AlertDialog confirm = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage18), String.valueOf(shadowOf(confirm).getTitle()));
        clickButton(confirm, DialogInterface.BUTTON_POSITIVE);
        AlertDialog done = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage19), message(done));
        assertEquals(List.of(), names(main));
        // This checks the server too: with no favourites left, getFavorites joins zero rows and
        // answers an empty body.
        assertEquals("", call("favorites/getFavorites?id=" + AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY")));
    }

    @Test
    public void eachLogShowsTheMessageOfAFailedRow() throws IOException {
        MainActivity main = startMain("taro@example.com", "pass1");
        // Logging in again elsewhere ends this install's key: every log answers with a FAILED row.
        call("users/preLoginSucceed?mail_address=taro@example.com&password=pass1");
        // Same text as the server's failure for an unknown key.
        String expired = "Your session has expired. Please restart the app.";

        tapAndSettle(main.findViewById(R.id.btnNavHistory));
        assertFailed(main, VisitLogFragment.class, expired);
        tapAndSettle(main.findViewById(R.id.btnTabCrossing));
        assertFailed(main, CrossingLogFragment.class, expired);
        tapAndSettle(main.findViewById(R.id.btnTabFavorite));
        assertFailed(main, FavoriteFragment.class, expired);
    }

    /**
     * Checks one tab after a failed load: that screen is shown, the error dialog carries the
     * server's message, and once it is dismissed the list holds no rows.
     */
    private void assertFailed(MainActivity main, Class<?> screen, String text) {
        assertTrue(screen.isInstance(shown(main)));
        AlertDialog alert = waitForAlert();
        assertEquals(app.getString(R.string.dialogError), String.valueOf(shadowOf(alert).getTitle()));
        assertEquals(text, message(alert));
        clickButton(alert, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), names(main));
    }

    /**
     * Counts through the adapter rather than the ListView's children, so rows that were not laid
     * out are included too.
     */
    private List<String> names(MainActivity main) {
        ListView list = main.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(row(main, i, R.id.userName));
        return names;
    }

    /**
     * getView with no view to reuse asks for a fresh row, so the text is read without depending on
     * layout or scrolling.
     */
    private String row(MainActivity main, int position, int viewId) {
        ListView list = main.findViewById(R.id.listView);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }
}
