package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TutorialActivityTest extends AppTestBase {

    @Test
    public void startLinkLogsInAndOpensMain() {
        // What sign-up leaves for a new member.
        AppUtils.putPrefString(app, "PREFS", "UID", "seedmember0000000004");
        AppUtils.putPrefInt(app, "PREFS", "REGIST_CD", 2);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertTrue(tapStartLink(tutorial));
        waitFor(tutorial::isFinishing);
        assertEquals(List.of("users/init"), server.requested);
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
        assertEquals("", AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY"));
    }

    /** The page's start link; the host's WebView loads no page, so its client is handed the link. */
    private boolean tapStartLink(TutorialActivity tutorial) {
        WebView web = tutorial.findViewById(R.id.webContent);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/tutorials"));
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://viewType=1");
    }
}
