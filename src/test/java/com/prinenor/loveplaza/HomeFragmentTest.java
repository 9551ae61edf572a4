/*
 * Tests the inbox screen inside the main activity: its tab filters, reload, opening a chat from a
 * row, and deleting one thread or all non-favourite threads of a tab through long-press dialogs.
 * It also checks the messages shown when a delete fails or the server is down. Rows are read from
 * the list's laid-out children rather than from fresh adapter views, so each lookup measures and
 * lays out the list first.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void inboxListsTabsReloadsAndOpensAChat() throws Exception {
        sakuraWritesToTaro();
        HomeFragment home = openInbox();
        ListView list = home.messageList;
        // With the two new messages, the All tab holds four threads, and the new random message
        // comes first.
        assertEquals(4, list.getCount());
        assertEquals("近くにいる方いますか？", text(list, 0, R.id.message));
        assertEquals("さくら", text(list, 0, R.id.userName));

        tapAndSettle(home.btnTabRandom);
        // The tabs split the four threads as one random, one system and two individual.
        assertEquals(1, list.getCount());
        tapAndSettle(home.btnTabSystemMessage);
        assertEquals(1, list.getCount());
        assertEquals("ようこそ！プロフィールを充実させましょう。", text(list, 0, R.id.message));
        tapAndSettle(home.btnTabIndividual);
        assertEquals(2, list.getCount());

        // Only requests made after this index count, so the reload itself must call
        // getAllMessages.
        int calls = server.requested.size();
        tapAndSettle(home.getView().findViewById(R.id.btnReload));
        assertTrue(server.requested.subList(calls, server.requested.size()).contains("messages/getAllMessages"));
        assertEquals(2, list.getCount());

        // The chat opens with the partner's userId 4 and messageTypeCd 2, the individual type.
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        settle();
        ChatFragment chat = (ChatFragment) shown(home.requireActivity());
        assertEquals(4, chat.requireArguments().getInt("userId"));
        assertEquals(2, chat.requireArguments().getInt("messageTypeCd"));
    }

    @Test
    public void deletesOneAndAllNonFavouritesOfATab() throws Exception {
        sakuraWritesToTaro();
        HomeFragment home = openInbox();
        ListView list = home.messageList;

        // Individual tab: sakura's thread goes, the favourite hanako and the other tabs stay
        tapAndSettle(home.btnTabIndividual);
        AlertDialog choice = longClick(list, 0);
        assertEquals(app.getString(R.string.dialogMessage12), String.valueOf(shadowOf(choice).getTitle()));
        // Item 1 of the choice is the delete-all action, confirmed by a second dialog.
        shadowOf(choice).clickOnItem(1);
        clickButton(choice, DialogInterface.BUTTON_POSITIVE);
        AlertDialog confirm = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage14), message(confirm));
        clickButton(confirm, DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(1, list.getCount());
        assertEquals("はなこ", text(list, 0, R.id.userName));

        // System tab: delete that one conversation
        tapAndSettle(home.btnTabSystemMessage);
        choice = longClick(list, 0);
        shadowOf(choice).clickOnItem(0);
        clickButton(choice, DialogInterface.BUTTON_POSITIVE);
        settle();
        // The four threads lose the individual thread from the earlier sender and the system
        // thread. The reload shows the server kept both deletions, leaving 2 threads.
        assertEquals(0, list.getCount());

        tapAndSettle(home.getView().findViewById(R.id.btnReload));
        tapAndSettle(home.btnTabAll);
        assertEquals(2, list.getCount());
        assertEquals("さくら", text(list, 0, R.id.userName));
        assertEquals("はなこ", text(list, 1, R.id.userName));
    }

    @Test
    public void failedDeleteShowsItsMessageAndServerDownTheErrorDialog() throws Exception {
        HomeFragment home = openInbox();
        String key = AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY");
        String[] system = call("messages/getAllMessages?id=" + key + "&reload=0").split("\n")[0].split("\t");
        // The first line of getAllMessages is the system thread. Field 1 holds its type, 3, and
        // field 0 holds its id.
        assertEquals("3", system[1]);
        // Deleted elsewhere meanwhile
        call("messages/deleteMessages?id=" + key + "&message_id=" + system[0] + "&type=3");

        AlertDialog choice = longClick(home.messageList, 0);
        // The positive button is pressed without choosing an item. The delete then fails, because
        // the thread was already removed, and the refusal text is shown.
        clickButton(choice, DialogInterface.BUTTON_POSITIVE);
        AlertDialog failed = waitForAlert();
        assertEquals("This message does not exist.", message(failed));
        clickButton(failed, DialogInterface.BUTTON_POSITIVE);

        server.stop();
        tapAndSettle(home.getView().findViewById(R.id.btnReload));
        // With the server stopped, a reload shows the generic error dialog.
        assertEquals(app.getString(R.string.dialogErrorMessage), message(waitForAlert()));
    }

    /** Sakura sends taro a personal message, then a random one to the men. */
    private void sakuraWritesToTaro() throws Exception {
        String key = loginAs("sakura@example.com", "pass5")[2];
        // Each call must answer with a reply starting SUCCESS, so that the inbox assertions rest
        // on data that was actually stored.
        assertTrue(call("messages/sendMessage?id=" + key + "&user_id=1&type=1&gold=0&message=hello").startsWith("SUCCESS"));
        assertTrue(call("messages/sendRandomMessage?id=" + key + "&sex=0&message="
                + java.net.URLEncoder.encode("近くにいる方いますか？", "UTF-8")).startsWith("SUCCESS"));
    }

    private HomeFragment openInbox() throws Exception {
        MainActivity main = startMain("taro@example.com", "pass1");
        tapAndSettle(main.btnNavHome);
        return (HomeFragment) shown(main);
    }

    private View row(ListView list, int position) {
        // An exact 480 by 2000 measure and layout makes the ListView create child views. Rows that
        // fall below 2000 pixels would not be children, and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** A long press on the row, which the list hands to its item long-click listener. */
    private AlertDialog longClick(ListView list, int position) {
        // The long press must go through the laid-out row, since the list's long-click listener is
        // wired to its children.
        row(list, position).performLongClick();
        return waitForAlert();
    }
}
