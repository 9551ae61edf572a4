package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProvisionalTermsActivityTest extends AppTestBase {

    @Test
    public void theSignUpFormsThreeRowsShowTheirArticles() throws IOException {
        RegistActivity regist = openSignUp();
        int[] titles = {R.string.titleTerms, R.string.titlePrivacy, R.string.titleTokusho};
        String[] texts = {"利用規約", "プライバシーポリシー", "特定商取引法に基づく表記"};
        ListView rows = regist.menuList;
        for (int row = 0; row < 3; row++) {
            rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
            ProvisionalTermsActivity terms = started(regist, ProvisionalTermsActivity.class);
            waitFor(() -> terms.content.length() > 0);
            assertEquals(app.getString(titles[row]), terms.headerTitle.getText().toString());
            assertTrue(terms.content.getText().toString().startsWith(texts[row] + "\n"));
        }
        assertEquals(List.of("users/activate", "articles/unAuthGetArticle", "articles/unAuthGetArticle",
                "articles/unAuthGetArticle"), server.requested);
    }

    @Test
    public void shortReplyOrFailedRequestShowsTheErrorDialog() throws Exception {
        // An empty terms article is sent as a bare SUCCESS.
        List<Object> articles = serverState("articles");
        Constructor<?> article = articles.get(0).getClass().getDeclaredConstructors()[0];
        article.setAccessible(true);
        articles.add(article.newInstance("0", "ja", Long.MAX_VALUE, ""));
        Robolectric.buildActivity(ProvisionalTermsActivity.class).setup();
        AlertDialog error = waitForAlert();
        assertEquals(app.getString(R.string.dialogErrorMessage), message(error));
        clickButton(error, DialogInterface.BUTTON_POSITIVE);

        server.stop();
        Robolectric.buildActivity(ProvisionalTermsActivity.class).setup();
        assertEquals(app.getString(R.string.dialogErrorMessage), message(waitForAlert()));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertTrue(shown.stream().anyMatch(d -> d instanceof ProgressDialog));
        assertTrue(shown.stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The sign-up form of a device that users/activate has just given a UID. */
    private RegistActivity openSignUp() throws IOException {
        AppUtils.putPrefString(app, "PREFS", "UID", call("users/activate?identification_id=a1b2c3d4e5f60718").split("\t")[1]);
        return Robolectric.buildActivity(RegistActivity.class).setup().get();
    }
}
