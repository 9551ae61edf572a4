/*
 * Robolectric tests of the terms screen. The first test reaches it from the sign-up form's first
 * row and checks that the fetched article is shown under the terms title. The second test checks
 * that the screen falls back to the general error dialog in two cases: when the server sends an
 * article with an empty body, and when the server is stopped. Both tests drive the app against the
 * test server from AppTestBase and check its request log.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProvisionalTermsActivityTest extends AppTestBase {

    @Test
    public void theSignUpFormsTermsRowShowsItsArticle() {
        RegistActivity regist = openSignUp();
        ListView rows = regist.menuList;
        // Row 0 of the sign-up menu is the terms row; clicking its freshly built view must start
        // ProvisionalTermsActivity.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ProvisionalTermsActivity terms = started(regist, ProvisionalTermsActivity.class);
        // The article arrives asynchronously, so the checks wait until the content view holds
        // text.
        waitFor(() -> terms.content.length() > 0);
        assertEquals(app.getString(R.string.titleTerms), terms.headerTitle.getText().toString());
        assertTrue(terms.content.getText().toString().startsWith("利用規約\n"));
        // The last logged request must be the article fetch made without a log-in.
        assertEquals("articles/unAuthGetArticle", server.requested.get(server.requested.size() - 1));
    }

    @Test
    public void shortReplyOrFailedRequestShowsTheErrorDialog() throws Exception {
        // An empty terms article is sent as a bare SUCCESS.
        List<Object> articles = serverState("articles");
        // The article record's constructor is not accessible, so the first declared one is opened
        // and called with the same class as the server's first stored article and an empty body.
        Constructor<?> article = articles.get(0).getClass().getDeclaredConstructors()[0];
        article.setAccessible(true);
        articles.add(article.newInstance("0", "ja", Long.MAX_VALUE, ""));
        Robolectric.buildActivity(ProvisionalTermsActivity.class).setup();
        AlertDialog error = waitForAlert();
        assertEquals(app.getString(R.string.dialogErrorMessage), message(error));
        clickButton(error, DialogInterface.BUTTON_POSITIVE);

        // With the server stopped the request itself fails, and that must give the same error
        // message.
        server.stop();
        Robolectric.buildActivity(ProvisionalTermsActivity.class).setup();
        assertEquals(app.getString(R.string.dialogErrorMessage), message(waitForAlert()));
        // The progress dialog must have been shown during the request and dismissed by the time
        // the error appears.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertTrue(shown.stream().anyMatch(d -> d instanceof ProgressDialog));
        assertTrue(shown.stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
