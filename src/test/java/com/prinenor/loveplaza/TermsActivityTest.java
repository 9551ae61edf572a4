/*
 * Opens the basic profile form in registration mode after a member has logged in, and taps its
 * terms link. The terms screen must start with its title header and show the article text it
 * fetched from articles/getArticleContents.
 */
package com.prinenor.loveplaza;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TermsActivityTest extends AppTestBase {

    @Test
    public void basicProfilesTermsLinkShowsTheTermsAfterLogin() throws IOException {
        loginAs("hanako@example.com", "pass4");
        Intent regist = new Intent(app, SettingActivity.class).putExtra("mode", "regist");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, regist).setup().get();
        Fragment profile = shown(setting);
        assertTrue(profile instanceof BasicProfileFragment);
        profile.getView().findViewById(R.id.btnLink).performClick();
        // Runs pending main-looper work so the click's activity start is recorded.
        ShadowLooper.idleMainLooper();
        TermsActivity terms = started(setting, TermsActivity.class);
        // The terms text is loaded in the background, so the test waits until it is non-empty.
        waitFor(() -> terms.content.length() > 0);
        assertEquals(app.getString(R.string.titleTerms), terms.headerTitle.getText().toString());
        assertTrue(terms.content.getText().toString().startsWith("利用規約\n"));
        assertTrue(server.requested.contains("articles/getArticleContents"));
    }
}
