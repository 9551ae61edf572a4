/*
 * Tests the screen that shows a system message from the home inbox. Opening the message shows its
 * text and a timestamp, marks it read on the server, and tapping the text opens its link. A
 * message deleted after the inbox loaded shows the server's message. A FAILED row without text
 * shows the generic error. The helpers open the inbox, which for this seeded member holds one
 * notice, and tap its first row.
 */
package com.prinenor.loveplaza;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SystemChatFragmentTest extends AppTestBase {

    @Test
    public void systemMessageShowsTextTimeAndOpensItsLink() throws Exception {
        MainActivity main = startMain("hiroshi@example.com", "pass3");
        open(inbox(main));
        SystemChatFragment notice = (SystemChatFragment) shown(main);
        assertEquals("新しい機能のお知らせです。\n詳しくはこちら https://app.matchsite.example/news/1", notice.systemMessage.getText().toString());
        // The receive time is shown as digits in a year-month-day hour:minute:second pattern.
        assertTrue(notice.receiverDatetime.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Opening the message marks it read, so the server's unread count drops to 0.
        assertEquals("SUCCESS\t0", call("messages/getUnreadCount?id=" + key()));

        // Tapping the text starts an ACTION_VIEW intent for the link inside it.
        notice.systemMessage.performClick();
        settle();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://app.matchsite.example/news/1", link.getDataString());
    }

    @Test
    public void deletedSystemMessageShowsTheServerMessage() throws Exception {
        ListView list = inbox(startMain("hiroshi@example.com", "pass3"));
        // Deleted on another device after the inbox was shown
        String id = call("messages/getAllMessages?id=" + key() + "&reload=0").split("\t")[0];
        call("messages/deleteMessages?id=" + key() + "&message_id=" + id + "&type=3");
        open(list);
        assertEquals("This message does not exist.", message(waitForAlert()));
    }

    @Test
    public void failedRowWithoutTextShowsTheErrorDialog() throws Exception {
        ListView list = inbox(startMain("hiroshi@example.com", "pass3"));
        // A FAILED reply with no message text falls back to the generic error dialog.
        serverReplies("messages/getMessage", "FAILED");
        open(list);
        assertEquals(app.getString(R.string.dialogErrorMessage), message(waitForAlert()));
    }

    /** The inbox, where hiroshi has one notice. */
    private ListView inbox(MainActivity main) {
        main.btnNavHome.performClick();
        settle();
        ListView list = ((HomeFragment) shown(main)).messageList;
        // Exactly one row, so position 0 is always the notice.
        assertEquals(1, list.getCount());
        return list;
    }

    private void open(ListView list) {
        // A null view is enough because the row is chosen by position.
        list.performItemClick(null, 0, 0);
        settle();
    }

    /**
     * The one-time key saved at sign-in, used for direct server calls.
     */
    private String key() {
        return AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY");
    }
}
