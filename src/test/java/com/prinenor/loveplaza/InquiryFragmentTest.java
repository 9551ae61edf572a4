/*
 * Sends an inquiry from the form reached through the help article in settings. On success the
 * confirmation dialog appears and the text box is cleared. Empty input is refused before any
 * request, and blank input gets the refusal text.
 */
package com.prinenor.loveplaza;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InquiryFragmentTest extends AppTestBase {

    @Test
    public void sendsAnInquiryFromTheHelpPage() throws IOException {
        SettingActivity settings = openInquiry();
        EditText text = settings.findViewById(R.id.message);
        text.setText("How do I change my photo?");
        tap(settings, R.id.btnSend);
        assertEquals(app.getString(R.string.dialogMessage11), message(waitForAlert()));
        // The text box is cleared only after a successful send.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void refusesAnEmptyInquiryAndShowsFailed() throws IOException {
        SettingActivity settings = openInquiry();
        tap(settings, R.id.btnSend);
        answer(R.string.dialogMessage30, DialogInterface.BUTTON_POSITIVE);
        // No sendInquiry request is made for empty text.
        assertFalse(server.requested.contains("inquiries/sendInquiry"));

        ((EditText) settings.findViewById(R.id.message)).setText("   ");
        tap(settings, R.id.btnSend);
        // Whitespace-only text is not treated as empty here and ends with the refusal text.
        assertEquals("Enter your inquiry.", message(waitForAlert()));
    }

    private SettingActivity openInquiry() throws IOException {
        SettingActivity settings = openSettings(startMain("taro@example.com", "pass1"));
        // With the invite row hidden (no homes/checkFunction here), the help row is position 11.
        tapRow(settings, 11);
        assertTrue(shown(settings) instanceof ArticleFragment);
        // The inquiry button is tapped only after the article text has loaded.
        waitFor(() -> ((TextView) settings.findViewById(R.id.content)).getText().toString().contains("検索条件を設定して近くの会員を探せます。"));
        tap(settings, R.id.btnInquiry);
        assertTrue(shown(settings) instanceof InquiryFragment);
        return settings;
    }

}
