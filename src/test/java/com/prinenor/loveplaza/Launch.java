/*
 * Runs the whole app once under Robolectric against a local StubServer and reports what a user
 * would end up seeing. It first seeds the "PREFS" preferences and an ANDROID_ID, then starts
 * SplashActivity. It keeps draining the main looper and launching every activity the current one
 * starts, until three seconds pass with no new activity and no new server request. It then prints
 * the server calls, the last activity, its visible texts and any showing dialog's texts. Finally
 * it writes a PNG of the screen with that dialog drawn centred on top.
 */
package com.prinenor.loveplaza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would here (README): stubs/server on this machine, then SplashActivity
 * under Robolectric, the app's host, which also starts each activity the app asks for. Not a test:
 * surefire runs it only when named (-Dtest=Launch). Preferences: -Dlaunch.prefs=KEY=VALUE,...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Port 0 lets the server take any free port. The base URL goes into the system property
        // before any activity is built, so every read of loveplaza.baseUrl during start-up already
        // sees the stub.
        StubServer server = StubServer.start(0);
        System.setProperty("loveplaza.baseUrl", server.getBaseUrl());
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0).edit();
        // An unset property gives one empty string, which has no "=" and is skipped. split("=", 2)
        // keeps later "=" in the value, so "A=b=c" stores key A with value "b=c".
        for (String pair : System.getProperty("launch.prefs", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) continue;
            // A value made only of digits, with an optional leading minus, is stored as an int:
            // "REGIST_CD=1" becomes putInt, while "X=1.5" stays a string. A digit string beyond
            // int range makes parseInt throw, which ends the run.
            if (kv[1].matches("-?\\d+")) prefs.putInt(kv[0], Integer.parseInt(kv[1]));
            else prefs.putString(kv[0], kv[1]);
        }
        // commit writes synchronously, so every seeded value is in place before SplashActivity
        // reads preferences.
        prefs.commit();
        // A device has an ANDROID_ID; Robolectric's host leaves it unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("launch.androidId", "0123456789abcdef"));

        // setup() takes the activity through create, start and resume, so its first requests and
        // posted work are already queued.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // quietSince is reset whenever an activity was started or the server saw a new request.
        // seen holds the request count at the last reset.
        long quietSince = System.currentTimeMillis();
        int seen = 0;
        while (System.currentTimeMillis() - quietSince < 3000) {
            // Runs everything queued on the main looper, so results posted back from background
            // work reach the activity.
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity consumes the recorded intent. An implicit intent such as a
            // video view has no component and is not launched, but it still resets the quiet
            // timer.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The started class is built with its own intent and becomes the activity being
                // watched, so later starts are read from it. The previous activity is not finished
                // here.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            if (next != null || server.requested.size() != seen) {
                seen = server.requested.size();
                quietSince = System.currentTimeMillis();
            }
            // The 50 ms pause gives the server and other threads time to run between looper
            // drains.
            Thread.sleep(50);
        }

        System.out.println("Server calls: " + server.requested);
        System.out.println("Activity on screen: " + activity.getClass().getSimpleName());
        System.out.println("Texts: " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
        // This is the most recent dialog Robolectric saw. It may be null, or no longer showing, in
        // which case only the activity is drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the picture matches the activity
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog: " + texts(window, new StringBuilder()));
            // Centres the dialog on the screen. For example, a 480x800 root and a 400x300 dialog
            // give an offset of (40, 250).
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory, normally the module root when run through
        // surefire.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first and appends each non-empty TextView text, joined by " | ". A view
     * that is not VISIBLE is skipped along with its whole subtree. A WebView adds "page" and the
     * last URL the shadow recorded, because the host loads no page. The same builder is returned
     * so calls can nest.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof WebView) {
            out.append(out.length() > 0 ? " | " : "").append("page ").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
