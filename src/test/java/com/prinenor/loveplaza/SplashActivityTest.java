package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void freshInstallConsentsActivatesAndOpensSignUp() {
        SplashActivity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog consent = waitForAlert();
        assertEquals(app.getString(R.string.dialogMessage1), message(consent));
        assertEquals(java.util.List.of("homes/android", "users/checkVersion", "homes/checkFunction"), server.requested);

        clickButton(consent, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.requested.contains("users/activate") && !AppUtils.getPrefString(app, "PREFS", "UID").isEmpty());
        settle();
        assertEquals(1, AppUtils.getPrefInt(app, "PREFS", "NOTIFICATION"));
        RegistActivity regist = started(splash, RegistActivity.class);
        assertFalse(regist.isFinishing());
        assertTrue(splash.isFinishing());
    }
}
