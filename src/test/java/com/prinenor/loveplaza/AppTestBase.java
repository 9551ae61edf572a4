/*
 * Base class for Robolectric tests that drive the app end to end against a StubServer. Before each
 * test it clears MainActivity's static lists, starts a server and points the app at it through a
 * system property; after each test it stops the server. Helpers log a member in through the server
 * and build activities from the intents the app recorded. They also pump the main looper while
 * replies arrive on other threads. Reflection helpers reach the server's private store and routes,
 * to read its data or override a route's reply.
 */
package com.prinenor.loveplaza;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a freshly seeded stubs/server, which the app reaches through loveplaza.baseUrl. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The system document picker's side: serves the stand-in server's data files as content. */
    public static class Documents extends ContentProvider {
        /**
         * A relative path, so it resolves against the test's working directory. Tests compare
         * picked files against the files here.
         */
        static final File DIR = new File("stubs/server/data/stubserver");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever projection is asked for, the cursor has only DISPLAY_NAME, which holds the
            // Uri's last path segment.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            // A document that has gone gives no row, as a provider answers a stale Uri.
            if (new File(DIR, uri.getLastPathSegment()).exists()) cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type comes from the extension alone. Anything not ending in .png, such as a .jpg
            // name, is reported as video/mp4.
            return uri.getPath().endsWith(".png") ? "image/png" : "video/mp4";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the file named by the Uri's last segment, read-only whatever mode is asked
            // for. A missing file raises FileNotFoundException.
            return ParcelFileDescriptor.open(new File(DIR, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Insert, delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws IOException {
        // The result lists are static: a fresh process starts with them empty.
        MainActivity.thumbnailItems.clear();
        MainActivity.listItems.clear();
        server = StubServer.start(0);
        // Set only once the server is running and can report its base URL.
        System.setProperty("loveplaza.baseUrl", server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; Robolectric's host leaves it unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void stopServer() {
        server.stop();
        // The progress dialog and ButterKnife's click guard are static: leave neither for the next test.
        AppUtils.dismissProgress();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds: replies arrive on OkHttp's threads. */
    protected void waitFor(BooleanSupplier condition) {
        // A 10-second deadline. Each pass first runs queued main-thread work, so a callback posted
        // from a network thread is delivered before the condition is checked; then it sleeps 20
        // ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the app has made no server call for a while. */
    protected void settle() {
        // Single-element arrays let the lambda keep these counters between its calls.
        int[] seen = {-1};
        long[] since = {0};
        waitFor(() -> {
            if (server.requested.size() != seen[0]) {
                seen[0] = server.requested.size();
                since[0] = System.currentTimeMillis();
            }
            // Holds once the request count has stayed the same for more than 400 ms. The first
            // pass always records a change because seen starts at -1, so settle waits at least 400
            // ms.
            return System.currentTimeMillis() - since[0] > 400;
        });
    }

    /** A field of the stand-in server's store, which has no call that changes it. */
    @SuppressWarnings("unchecked")
    protected <T> T serverState(String name) throws ReflectiveOperationException {
        // Reads the server's private store field, then the named field inside it. The cast to T is
        // unchecked, so a wrong type fails only where the caller uses the value.
        Field field = StubServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(server);
        field = store.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(store);
    }

    /** Makes the stand-in server answer a path with a fixed body, as a server with another layout would. */
    protected void serverReplies(String path, String body) throws ReflectiveOperationException {
        serverReplies(path, body, 0);
    }

    /** The same, with the answer held back for a while, as on a slow network. */
    @SuppressWarnings("unchecked")
    protected void serverReplies(String path, String body, long delayMillis) throws ReflectiveOperationException {
        // Adds or replaces the path in the server's private routes map with a proxy of
        // stubserver.Api$Handler. Every method called on that proxy sleeps delayMillis and then
        // returns body, whatever the arguments.
        Field field = StubServer.class.getDeclaredField("api");
        field.setAccessible(true);
        Object api = field.get(server);
        field = api.getClass().getDeclaredField("routes");
        field.setAccessible(true);
        // Loaded through StubServer's class loader, so the proxy implements the same interface
        // class that the routes map expects.
        Class<?> handler = Class.forName("stubserver.Api$Handler", true, StubServer.class.getClassLoader());
        ((Map<String, Object>) field.get(api)).put(path,
                Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[]{handler}, (proxy, method, args) -> {
                    Thread.sleep(delayMillis);
                    return body;
                }));
    }

    /** Calls the server directly, as a set-up step, and returns its reply. */
    protected String call(String pathAndQuery) throws IOException {
        // Reads the whole reply as UTF-8 text. Try-with-resources closes the stream.
        try (var in = new URL(server.getBaseUrl() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Stores what users/init leaves for a registered seeded member, with a key from the server. */
    protected String[] loginAs(String mail, String password) throws IOException {
        // The reply is tab-separated: index 0 is the status, 1 is stored as UID and 2 as
        // ONETIME_KEY. The caller gets the whole array.
        String[] reply = call("users/preLoginSucceed?mail_address=" + mail + "&password=" + password).split("\t");
        assertEquals("SUCCESS", reply[0]);
        AppUtils.putPrefString(app, "PREFS", "UID", reply[1]);
        AppUtils.putPrefString(app, "PREFS", "ONETIME_KEY", reply[2]);
        AppUtils.putPrefInt(app, "PREFS", "REGIST_CD", 2);
        AppUtils.putPrefInt(app, "PREFS", "NOTIFICATION", 1);
        return reply;
    }

    /** Opens MainActivity as a logged-in seeded member and waits until its start-up calls are answered. */
    protected MainActivity startMain(String mail, String password) throws IOException {
        loginAs(mail, password);
        // setup() runs create, start and resume, so start-up requests are already sent when settle
        // begins.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Starts the app at Splash as the logged-in member, with location granted, up to MainActivity. */
    protected MainActivity startFromSplash() {
        // Granted before SplashActivity is built, so any permission check during its setup already
        // sees the grants.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the recorded intent in place for started() to consume.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = started(splash, MainActivity.class);
        settle();
        return main;
    }

    /** A fresh install up to the sign-up form, as SplashActivity opens it. */
    protected RegistActivity openSignUp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first alert on a fresh install is answered with its positive button. Splash then
        // finishes after starting RegistActivity.
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        waitFor(splash::isFinishing);
        return started(splash, RegistActivity.class);
    }

    /** Taps Settings on the main screen. */
    protected SettingActivity openSettings(MainActivity main) {
        tap(main, R.id.btnSetting);
        SettingActivity setting = started(main, SettingActivity.class);
        settle();
        return setting;
    }

    /** A tap; the main looper then runs, which also re-arms ButterKnife's click guard. */
    protected void tap(View view) {
        // performClick calls the listener directly. Idling afterwards runs whatever the click
        // posted.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected void tapAndSettle(View view) {
        tap(view);
        settle();
    }

    /** Taps a row of the screen's R.id.listView. */
    protected void tapRow(FragmentActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.listView)).performItemClick(null, position, position);
        // The item click runs synchronously with a null view and id equal to position. Idling and
        // shown() then let any fragment transaction it queued take effect.
        ShadowLooper.idleMainLooper();
        shown(activity);
    }

    /** The fragment shown in an activity's R.id.container (MainActivity, SettingActivity). */
    protected Fragment shown(FragmentActivity activity) {
        // Pending transactions run first, so a fragment that was just committed is the one
        // returned.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The activity that the given one started, created as the host would. */
    protected <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so successive calls check starts in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so the new activity sees exactly the extras its caller
        // put in.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits for a showing alert other than the progress dialog. */
    protected AlertDialog waitForAlert() {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog subclass, so it is excluded explicitly. The latest
            // dialog is read again after the wait ends.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the alert, checks its message and presses the button. */
    protected void answer(int expected, int button) {
        AlertDialog dialog = waitForAlert();
        assertEquals(app.getString(expected), message(dialog));
        clickButton(dialog, button);
    }

    protected String message(AlertDialog dialog) {
        // String.valueOf turns a null message into "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    protected void clickButton(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        // Idling after the click processes the dismissal and anything the listener posted.
        button.performClick();
        ShadowLooper.idleMainLooper();
    }
}
