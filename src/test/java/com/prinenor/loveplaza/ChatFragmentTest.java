/*
 * Exercises the one-to-one chat screen against the test server. A thread is opened either from the
 * inbox or from a notice-style intent, then older pages are loaded and text is sent with or
 * without a picked picture. The partner actions covered are favourite, limit, profile and block,
 * along with send-time refusals, a server outage, and link taps in recycled rows. Server state is
 * prepared by calling the API directly under other members' keys before the app starts. Results
 * are read back both from the adapter's ChatMessage items and from the server itself.
 */
package com.prinenor.loveplaza;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatFragmentTest extends AppTestBase {

    @Test
    public void inboxThreadLoadsOlderPageSendsPictureAndOpensIt() throws Exception {
        // Field 2 of the login reply is the key that later API calls pass as id.
        String hanako = loginAs("hanako@example.com", "pass4")[2];
        // 48 extra messages from the partner push the thread past one page. The first page then
        // holds 51 adapter items, with m48 last at position 50.
        for (int i = 1; i <= 48; i++) call("messages/sendMessage?id=" + hanako + "&user_id=1&type=1&message=m" + i);
        // Registers the test Documents provider under the authority that the content URIs below
        // use.
        Robolectric.buildContentProvider(Documents.class).create("loveplaza.test");
        MainActivity main = startMain("taro@example.com", "pass1");

        main.findViewById(R.id.btnNavHome).performClick();
        settle();
        ListView inbox = main.findViewById(R.id.messageList);
        // Only the position matters to the inbox's listener, so no view is passed. rowWith finds
        // the row by the partner's name.
        inbox.performItemClick(null, rowWith(inbox, R.id.userName, "はなこ"), 0);
        settle();
        assertTrue(shown(main) instanceof ChatFragment);
        assertTrue(((TextView) main.findViewById(R.id.headerTitle)).getText().toString().contains("はなこ"));
        ListView chat = main.findViewById(R.id.chatList);
        assertEquals(51, chat.getAdapter().getCount());
        assertEquals("m48", item(chat, 50).text);

        // Row 0 carries the older-page button. After paging, the count is still 51 and the first
        // item is the thread's seeded greeting.
        chat.getAdapter().getView(0, null, chat).findViewById(R.id.btnNext).performClick();
        settle();
        assertEquals(51, chat.getAdapter().getCount());
        assertEquals("はじめまして！", item(chat, 0).text);

        main.findViewById(R.id.btnAttachment).performClick();
        // Confirming the attachment dialog starts the document picker, whose intent is taken back
        // as a started-for-result activity.
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The provider streams the photo, as through a pipe: nothing counts as available up front.
        Uri photo = Uri.parse("content://loveplaza.test/photo_red.png");
        byte[] bytes = Files.readAllBytes(new File(Documents.DIR, "photo_red.png").toPath());
        shadowOf(app.getContentResolver()).registerInputStream(photo, Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(bytes))));
        // Hands the picked URI back to the activity as if the picker had returned it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ((EditText) main.findViewById(R.id.message)).setText("写真です");
        main.findViewById(R.id.btnSendMessage).performClick();
        settle();
        int last = chat.getAdapter().getCount() - 1;
        ChatFragment.ChatMessage sent = item(chat, last);
        assertEquals("写真です", sent.text);
        // The server's image URL must serve exactly the picked bytes, so the upload has to read
        // the whole stream even though nothing is available up front.
        try (var in = new URL(sent.imageUrl).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // Tapping the sender's attachment frame must start ImageViewActivity, with the same URL in
        // its imageURL extra.
        chat.getAdapter().getView(last, null, chat).findViewById(R.id.senderAttachmentFrame).performClick();
        assertEquals(sent.imageUrl, started(main, ImageViewActivity.class).getIntent().getStringExtra("imageURL"));

        // A picked document that has gone since leaves the text to go alone.
        main.findViewById(R.id.btnAttachment).performClick();
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        // The message still goes out, with imageUrl left as an empty string rather than failing
        // the send.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://loveplaza.test/gone.png")));
        ((EditText) main.findViewById(R.id.message)).setText("写真は消えました");
        main.findViewById(R.id.btnSendMessage).performClick();
        settle();
        ChatFragment.ChatMessage textOnly = item(chat, chat.getAdapter().getCount() - 1);
        assertEquals("写真は消えました", textOnly.text);
        assertEquals("", textOnly.imageUrl);
    }

    @Test
    public void partnerActionsFromANotifiedThread() throws Exception {
        String key = loginAs("taro@example.com", "pass1")[2];
        // The partner is taken off the favourites first, so the favourite action starts from the
        // not-favourite state.
        call("favorites/remove?id=" + key + "&target_user_id=4");
        MainActivity main = openNotified(key, 4);
        List<String> chain = List.of("messages/getThreadCounts", "messages/getMessageUserId", "users/getChatUserData", "messages/getMessage");
        // Only these four endpoints are kept, in request order. The notice must therefore fetch
        // the thread counts, then the partner id, the partner's data and finally the messages,
        // each exactly once.
        assertEquals(chain, server.requested.stream().filter(chain::contains).toList());

        main.findViewById(R.id.btnFavorite).performClick();
        // Favouriting asks for confirmation and then reports success, one dialog after the other.
        answer(R.string.dialogMessage5, DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogMessage6, DialogInterface.BUTTON_POSITIVE);
        main.findViewById(R.id.btnLimit).performClick();
        // The limit dialog quotes 300 points and needs two confirmations. After it, both used
        // buttons turn the disabled colour and the server balance reads 700.
        assertEquals(app.getString(R.string.dialogMessage3, 300), message(waitForAlert()));
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogMessage4, DialogInterface.BUTTON_POSITIVE);
        int disabled = app.getColor(R.color.TabDisable);
        assertEquals(disabled, ((TextView) main.findViewById(R.id.btnFavorite)).getCurrentTextColor());
        assertEquals(disabled, ((TextView) main.findViewById(R.id.btnLimit)).getCurrentTextColor());
        assertEquals("700", call("users/getLoginUserData?id=" + key + "&open_flag=1").split("\t")[17]);

        main.findViewById(R.id.btnProfile).performClick();
        settle();
        assertTrue(shown(main) instanceof ProfileFragment);
        assertTrue(((TextView) main.findViewById(R.id.nickName)).getText().toString().contains("はなこ"));
        // The profile opened from the chat carries the same disabled favourite state.
        assertEquals(disabled, ((TextView) main.findViewById(R.id.btnFavorite)).getCurrentTextColor());
        main.findViewById(R.id.btnBack).performClick();
        settle();

        main.findViewById(R.id.btnBlock).performClick();
        // The first block press goes through a confirm and two messages. Pressing again answers
        // two different messages and ends on the home screen, after which the partner's name is
        // gone from the whole inbox.
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogMessage7, DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogMessage8, DialogInterface.BUTTON_POSITIVE);
        main.findViewById(R.id.btnBlock).performClick();
        answer(R.string.dialogMessage39, DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogMessage40, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(main) instanceof HomeFragment);
        settle();
        assertFalse(call("messages/getAllMessages?id=" + key + "&reload=0").contains("はなこ"));
    }

    @Test
    public void sendRulesAndErrors() throws Exception {
        String sakura = loginAs("sakura@example.com", "pass5")[2];
        // The partner, user 5, writes to user 2 first so that a thread exists for openNotified to
        // find.
        call("messages/sendMessage?id=" + sakura + "&user_id=2&type=1&message=hello");
        MainActivity main = openNotified(loginAs("kenji@example.com", "pass2")[2], 5);
        EditText text = main.findViewById(R.id.message);

        main.findViewById(R.id.btnSendMessage).performClick();
        // An empty text is refused with a prompt before anything is sent.
        answer(R.string.dialogMessage10, DialogInterface.BUTTON_POSITIVE);
        text.setText("こんにちは");
        main.findViewById(R.id.btnSendMessage).performClick();
        // With text present, the send stops at the point error dialog, which is declined with its
        // negative button.
        answer(R.string.dialogPointErrorMessage, DialogInterface.BUTTON_NEGATIVE);

        // The partner blocks the viewer on the server. The next send then shows the refusal text
        // as its message, and that alert is clicked through.
        call("users/userBlock?id=" + sakura + "&target_user_id=2");
        main.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("You cannot send messages to this member.", message(waitForAlert()));
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);

        server.stop();
        main.findViewById(R.id.btnFavorite).performClick();
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogErrorMessage, DialogInterface.BUTTON_POSITIVE);
        // With the server stopped, the favourite request fails and the generic error dialog
        // appears. The typed text must survive every failed attempt.
        assertEquals("こんにちは", text.getText().toString());
    }

    @Test
    public void aRecycledRowOpensOnlyItsOwnLink() throws Exception {
        // Each side posts a link, so the thread holds a received link row and a sent link row.
        call("messages/sendMessage?id=" + loginAs("hanako@example.com", "pass4")[2] + "&user_id=1&type=1&message=https://example.com/h");
        String taro = loginAs("taro@example.com", "pass1")[2];
        call("messages/sendMessage?id=" + taro + "&user_id=4&type=1&message=https://example.com/t");
        MainActivity main = openNotified(taro, 4);
        ListView chat = main.findViewById(R.id.chatList);
        // Each plain row is drawn into the view of a row that showed a link.
        int[][] rows = {{rowWith(chat, R.id.receiverMessage, "https://example.com/h"), R.id.receiverMessage, rowWith(chat, R.id.receiverMessage, "こんにちは、よろしくお願いします。")},
                {rowWith(chat, R.id.senderMessage, "https://example.com/t"), R.id.senderMessage, rowWith(chat, R.id.senderMessage, "今度お茶しませんか？")}};
        for (int[] row : rows) {
            // The plain row is bound into the view that just showed a link, passed as convertView.
            // A link handler left over from the earlier binding would fire here, so no activity
            // may start.
            View recycled = chat.getAdapter().getView(row[2], chat.getAdapter().getView(row[0], null, chat), chat);
            recycled.findViewById(row[1]).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** Opens the viewer's individual thread with the partner as a notice's tap does: by thread id and type only. */
    private MainActivity openNotified(String key, int partner) throws Exception {
        // Field 1 of the getMessageId reply is the thread id, which the intent carries as an int.
        String threadId = call("messages/getMessageId?id=" + key + "&user_id=" + partner).split("\t")[1];
        // Type 2 is the same messageTypeCd that the inbox passes when it opens an individual
        // thread.
        Intent notice = new Intent(app, MainActivity.class).putExtra("messageId", Integer.parseInt(threadId)).putExtra("type", 2);
        // setup() takes the activity through create, start and resume with this intent before the
        // chat is checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, notice).setup().get();
        settle();
        assertTrue(shown(main) instanceof ChatFragment);
        return main;
    }

    private ChatFragment.ChatMessage item(ListView chat, int position) {
        // Adapter items are ChatMessage objects, so text and imageUrl can be asserted without
        // reading views.
        return (ChatFragment.ChatMessage) chat.getAdapter().getItem(position);
    }

    /** The position of the first row whose view with that id shows the text. */
    private int rowWith(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh view is built for every position, with no convertView, so earlier bindings
            // cannot leak into the match. Positions include the paging row.
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) return i;
        }
        // Fails the test outright instead of returning a position that would click the wrong row.
        throw new AssertionError("no row shows " + text);
    }
}
