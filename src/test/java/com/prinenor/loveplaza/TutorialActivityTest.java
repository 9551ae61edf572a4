package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TutorialActivityTest extends AppTestBase {

    @Test
    public void startLinkLogsInAndOpensMain() throws IOException {
        // What sign-up leaves for a new member.
        AppUtils.putPrefString(app, "PREFS", "UID", "seedmember0000000004");
        AppUtils.putPrefInt(app, "PREFS", "REGIST_CD", 2);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertTrue(tapStartLink(tutorial));
        waitFor(tutorial::isFinishing);
        // Only the tutorial page and the login are requested, in that order.
        assertEquals(List.of("tutorials", "users/init"), server.requested);
        assertEquals(32, AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY").length());
        started(tutorial, MainActivity.class);
        settle();
    }

    @Test
    public void failedLoginShowsTheErrorDialog() throws IOException {
        // A UID that users/activate gave but sign-up never finished.
        AppUtils.putPrefString(app, "PREFS", "UID", call("users/activate?identification_id=x1").split("\t")[1]);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tapStartLink(tutorial);
        AlertDialog error = waitForAlert();
        assertEquals(app.getString(R.string.dialogErrorMessage), message(error));
        assertFalse(tutorial.isFinishing());
        // A failed login stores no one-time key.
        assertEquals("", AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY"));
    }

    /** The start link of the page the server serves; the host's WebView loads none, so its client is handed the link. */
    private boolean tapStartLink(TutorialActivity tutorial) throws IOException {
        WebView web = tutorial.findViewById(R.id.webContent);
        // The WebView is pointed at the server's tutorials path.
        assertEquals(server.getBaseUrl() + "tutorials", shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"(app://[^\"]*)\"").matcher(call("tutorials"));
        assertTrue(link.find());
        // Returns whether the client handled the link itself instead of letting the WebView load
        // it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
    }
}
