/*
 * Runs the launch sequence as a chain of asynchronous steps. It first seeds default location
 * prefs, sends a one-time install event, reads the WebView user agent and Android id, then looks
 * up the advertising id in the background. When that lookup ends, checkAppVersion, checkForUpdate
 * and checkServerFlags call the server in turn, and each starts the next step from its callback.
 * routeNext then chooses by the stored UID and REGIST_CD between activating a new id, opening
 * RegistActivity, and logging in to reach MainActivity. The activating flag keeps activate and
 * login from sending overlapping requests, and every failed step ends in showErrorDialog.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {

    /**
     * Log tag used by the advertising-id task and by activate().
     */
    public final static String TAG = SplashActivity.class.getSimpleName();

    private AppController app;     // Globally shared variables
    private ApiService apiService;
    /**
     * URL-encoded WebView user agent sent with activateUser and initUser; it keeps this empty
     * value if encoding throws.
     */
    private String userAgent = "";
    private String androidId;
    /**
     * Version name sent to getAndroidHome and initUser, read once in onCreate.
     */
    private String appVersion = "";
    /**
     * True while an activateUser or initUser request is pending; activate and login return at once
     * while it is set. Every failure path clears it, and a new-id activation leaves it set because
     * the activity finishes.
     */
    private boolean activating = false;
    /**
     * Stored UID read in onCreate; empty means first launch in routeNext, and handlePreviousId
     * replaces it with the id the server returns.
     */
    private String userId;

    /**
     * Fetches the advertising id off the main thread and holds the activity only through a weak
     * reference, so a finished activity is not kept alive by the task; onPostExecute on the main
     * thread starts the server checks.
     */
    private static class LoadAdvertisingIdTask extends AsyncTask<Void, Void, String> {

        private final WeakReference<SplashActivity> activityRef;

        LoadAdvertisingIdTask(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Void... v) {
            String advertisingId = "";
            // If the activity is already gone, the empty id is returned without asking Play
            // services.
            Context context = activityRef.get();
            if(context == null) return advertisingId;
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                // When the user limits ad tracking, the id stays empty and app.advertisingId is not
                // overwritten.
                if(!adInfo.isLimitAdTrackingEnabled()) {
                    advertisingId = adInfo.getId();
                }
            } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException | com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                AppLog.logDebugWithTag(TAG, "GooglePlayServices not available.");
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            return advertisingId;
        }

        @Override
        protected void onPostExecute(String advertisingId) {
            AppLog.logDebugWithTag("onPostExecute", "advertisingId: " + advertisingId);
            SplashActivity activity = activityRef.get();
            // If the activity was collected, the server checks never start.
            if(activity == null) return;
            // An empty id leaves app.advertisingId as it was.
            if(!TextUtils.isEmpty(advertisingId)){
                activity.app.advertisingId = advertisingId;
            }
            // The server checks start only after the id lookup ends, so activate() and login() see
            // the final app.advertisingId.
            activity.checkAppVersion();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        app = (AppController)getApplication();
        apiService = app.getApiService();

        // Block screenshots and screen recording
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        String latitude = AppUtils.getPrefString(getApplicationContext(), "PREFS", "LATITUDE");
        String longitude = AppUtils.getPrefString(getApplicationContext(), "PREFS", "LONGITUDE");
        // Missing coordinates are stored as 0.0 so activate and login later read a value from the
        // prefs instead of an empty string.
        if(latitude.length() == 0 || longitude.length() == 0) {
            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", "0.0");
            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", "0.0");
        }

        // Sends the install event once: the flag reads 0 until this block stores 1, so later
        // launches skip it.
        if(AppUtils.getPrefInt(getApplicationContext(), "PREFS", "PREF_INSTALL_TRACKED") == 0) {
            AdjustEvent event = new AdjustEvent("lf1njv");
            Adjust.trackEvent(event);
            AppUtils.putPrefInt(getApplicationContext(), "PREFS", "PREF_INSTALL_TRACKED", 1);
        }

        appVersion = AppUtils.getAppVersionName(getApplicationContext());

        createNotificationChannel();
        // If encoding throws, userAgent keeps its empty initial value and the launch continues.
        try {
            // Default User-Agent of WebView
            userAgent = URLEncoder.encode(new WebView(this).getSettings().getUserAgentString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        androidId = AppUtils.getAndroidId(this);
        userId = AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID");

        // Request for Google Advertising ID
        AppUtils.showProgress(SplashActivity.this, getString(R.string.loadingMessage));
        // Starts the chain; the progress indicator shown above stays up across the server steps
        // that follow.
        new LoadAdvertisingIdTask(this).execute();
    }

    /**
     * Step 1. Expects exactly [SUCCESS, flag]. A flag of 0 sets app.reviewMode, then checkForUpdate()
     * runs.
     */
    private void checkAppVersion()
    {
        // Example: a body parsed as [SUCCESS, 0] sets review mode and continues, [SUCCESS, 1]
        // continues with the flag left as it was, and [SUCCESS] or [FAILED, x] stops with the
        // error dialog.
        apiService.getAndroidHome(appVersion).enqueue(new Callback<String>() {
            // Request failed
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                showErrorDialog();
            }
            // Server responds
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()) {
                    ArrayList<String> arr = AppUtils.parseList(response.body());
                    if (arr.size() != 2 || !arr.get(0).equals("SUCCESS")) {
                        showErrorDialog();
                        return;
                    }
                    if (arr.get(1).equals("0")) app.reviewMode = true;
                    checkForUpdate();
                }
                else { // Server unresponsive
                    showErrorDialog();
                }
            }
        });
    }

    /**
     * Step 2. Any reply that is not exactly [SUCCESS, non-empty text] counts as no update, so
     * [SUCCESS, ""] and [FAILED] both continue to checkServerFlags; only a failed request or an
     * unsuccessful status stops with the error dialog.
     */
    private void checkForUpdate()
    {
        apiService.checkVersion().enqueue(new Callback<String>() {
            // Request failed
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                showErrorDialog();
            }
            // Server responds
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()) {
                    ArrayList<String> arr = AppUtils.parseList(response.body());
                    if (arr.size() != 2 || !arr.get(0).equals("SUCCESS") || arr.get(1).length() <= 0) {
                        // No updates
                        checkServerFlags();
                        return;
                    }
                    // There is a new update
                    AppUtils.dismissProgress();
                    // An update ends the chain here: the non-cancelable dialog shows the server's
                    // text, and its button opens this package's store page without finishing the
                    // activity or calling checkServerFlags.
                    new AlertDialog.Builder(SplashActivity.this).setMessage(arr.get(1)).setCancelable(false).setPositiveButton(R.string.dialogYes,
                            (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName())))).show();
                }
                else { // Server unresponsive
                    showErrorDialog();
                }
            }
        });
    }

    /**
     * Step 3. Items 1 and 2 set app.randomEnabled and app.invitationEnabled when they equal 1. The flags
     * are only ever set true here, never cleared.
     */
    private void checkServerFlags()
    {
        // Example: [SUCCESS, 1, 0] enables random only, items past index 2 are ignored, and a list
        // with fewer than three items stops with the error dialog.
        apiService.checkFunction().enqueue(new Callback<String>() {
            // Request failed
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                showErrorDialog();
            }
            // Server responds
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()) {
                    ArrayList<String> arr = AppUtils.parseList(response.body());
                    if (arr.size() < 3 || !arr.get(0).equals("SUCCESS")) {
                        showErrorDialog();
                        return;
                    }
                    if(arr.get(1).equals("1")) app.randomEnabled = true;
                    if(arr.get(2).equals("1")) app.invitationEnabled = true;
                    routeNext();
                }
                else { // Server unresponsive
                    showErrorDialog();
                }
            }
        });
    }

    /**
     * Chooses the next screen from stored state: an empty userId means first launch, a REGIST_CD
     * of 0 means registration is still pending, and anything else logs in with the stored id.
     */
    private void routeNext()
    {
        if(userId.length() == 0) { // No user id yet: show the notification dialog, then activate
            AppUtils.dismissProgress();
            showNotificationDialog();
        }
        else if(AppUtils.getPrefInt(getApplicationContext(), "PREFS", "REGIST_CD") == 0){
            // Registration not finished: go to RegistActivity
            AppUtils.dismissProgress();
            Intent intent = new Intent(SplashActivity.this, RegistActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back does not rerun the checks.
            finish();
        }
        else {
            login(userId);
        }
    }

    /**
     * Stores NOTIFICATION as 1 once the dialog is acknowledged, then requests a new id.
     */
    private void onNotificationPermissionOk(DialogInterface dialog, int which) {
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "NOTIFICATION", 1);
        activate();
    }

    /**
     * The dialog is non-cancelable, so its OK button is the only way on to activate().
     */
    private void showNotificationDialog()
    {
        new AlertDialog.Builder(this).setMessage(R.string.dialogMessage1).setCancelable(false).setPositiveButton(R.string.dialogOk,
                (dialog, which) -> onNotificationPermissionOk(dialog, which)).show();
    }

    /**
     * Asks the server to create a user for this device, sending the language code, the fixed
     * values JP and 1, the Android id, user agent, advertising id and stored coordinates.
     */
    private void activate()
    {
        AppLog.logDebugWithTag(TAG, "activate");
        if(activating) return;
        activating = true;
        apiService.activateUser(AppUtils.getLanguageCode(), "JP", 1, androidId, userAgent, app.advertisingId,
                AppUtils.getPrefString(getApplicationContext(), "PREFS", "LATITUDE"),
                AppUtils.getPrefString(getApplicationContext(), "PREFS", "LONGITUDE"))
                .enqueue(new Callback<String>() {
            // Request failed
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                activating = false;
                showErrorDialog();
            }
            // Server responds
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()) {
                    ArrayList<String> arr = AppUtils.parseList(response.body());
                    // The empty list is handled first because every branch below reads item 0.
                    if (arr.size() == 0) {
                        activating = false;
                        showErrorDialog();
                        return;
                    }
                    // Example: [SUCCESS, 123] stores 123 as UID and opens RegistActivity;
                    // [SUCCESS, PREVIOUS_ID, 123, 1] goes to handlePreviousId; [SUCCESS,
                    // PREVIOUS_ID, 123] has too few items and shows the error dialog.
                    if(arr.get(0).equals("SUCCESS") && arr.size() == 2) {
                        // New ID assigned successfully, routes to the RegistActivity
                        AppUtils.putPrefString(getApplicationContext(), "PREFS", "UID", arr.get(1));
                        Intent intent = new Intent(SplashActivity.this, RegistActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else if(arr.get(0).equals("SUCCESS") && arr.size() > 3 && arr.get(1).equals("PREVIOUS_ID")) {
                        // Returned existing ID, logs in with it
                        activating = false;
                        // The flag is cleared just before this call because handlePreviousId calls
                        // login, which would return at once while activating is still true.
                        handlePreviousId(arr);
                    }
                    else {
                        activating = false;
                        showErrorDialog();
                    }
                }
                else { // Server unresponsive
                    activating = false;
                    showErrorDialog();
                }
            }
        });
    }

    // Verify and set the given user id
    private void login(String uid)
    {
        // Sends the id through AppUtils.buildOpParam with 4, plus location, language, Android id,
        // version, user agent and advertising id; a pending request makes this call a no-op.
        if(activating) return;
        activating = true;
        apiService.initUser(AppUtils.buildOpParam(uid, 4),
                AppUtils.getPrefString(getApplicationContext(), "PREFS", "LATITUDE"),
                AppUtils.getPrefString(getApplicationContext(), "PREFS", "LONGITUDE"),
                AppUtils.getLanguageCode(), androidId, appVersion, userAgent, app.advertisingId)
                .enqueue(new Callback<String>() {
            // Request failed
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                activating = false;
                showErrorDialog();
            }
            // Server responds
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Cleared before the reply is examined, so each response, good or bad, lets a
                // later activate or login send again.
                activating = false;
                if(response.isSuccessful()) {
                    ArrayList<String> arr = AppUtils.parseList(response.body());
                    // A usable reply needs SUCCESS in item 0 and the one-time key in item 1;
                    // [SUCCESS] alone or [FAILED, x] shows the error dialog.
                    if(arr.size() == 0 || !arr.get(0).equals("SUCCESS") || arr.size() <= 1) {
                        showErrorDialog();
                        return;
                    }
                    AppUtils.dismissProgress();
                    // The string value for ONETIME_KEY
                    AppUtils.putPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY", arr.get(1));

                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Forward the extras this activity was started with
                    Intent launchIntent = getIntent();
                    // A message link is forwarded only when both messageId and type are above
                    // zero; otherwise a positive userId is forwarded, and with neither nothing is
                    // added. Example: messageId 5 with type 0 falls through to the userId check.
                    if(launchIntent.getIntExtra("messageId", 0) > 0 && launchIntent.getIntExtra("type", 0) > 0) {
                        intent.putExtra("messageId", launchIntent.getIntExtra("messageId", 0));
                        intent.putExtra("type", launchIntent.getIntExtra("type", 0));
                    }
                    else if(launchIntent.getIntExtra("userId", 0) > 0) {
                        intent.putExtra("userId", launchIntent.getIntExtra("userId", 0));
                    }
                    // Example: [SUCCESS, key, x, notice] shows notice and waits for OK before
                    // opening MainActivity, while [SUCCESS, key, x] opens it at once; item 2 is
                    // not read.
                    if(arr.size() > 3) { // Show the server's message before continuing
                        new AlertDialog.Builder(SplashActivity.this).setMessage(arr.get(3)).setCancelable(false).setPositiveButton(R.string.dialogOk,
                                (dialog, which) -> startNextActivity(intent, dialog, which)).show();
                    }
                    else startNextActivity(intent, null, 0);
                }
                else { // Server unresponsive
                    showErrorDialog();
                }
            }
            // Shared by both paths above: starts the prepared intent and finishes the splash so
            // Back does not return to it.
            private void startNextActivity(Intent intent, DialogInterface dialog, int which)
            {
                startActivity(intent);
                finish();
            }
        });
    }

    // Create channel for notifications
    private void createNotificationChannel() {
        // NotificationChannel exists only from API 26, so older versions skip channel creation
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("channel1",
                    getString(R.string.notificationChannelName), NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            if(notificationManager != null) notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Each failed step funnels here; it only dismisses progress and shows the alert, so the chain
     * stops at the step that failed.
     */
    private void showErrorDialog() {
        AppUtils.dismissProgress();
        // Unable to connect to server or there is some error
        AppUtils.showAlert(SplashActivity.this, R.string.dialogError,  R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * Stores the server's id as UID and in userId, then logs in with it. Item 3 equal to 1 stores
     * REGIST_CD 2 and any other value stores 1; both are non-zero, so a later launch skips
     * RegistActivity. Example: [SUCCESS, PREVIOUS_ID, 77, 0] stores UID 77 and REGIST_CD 1.
     */
    private void handlePreviousId(ArrayList<String> data)
    {
        // ID already allocated, data 2 contains the id
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "UID", data.get(2));
        userId = data.get(2);
        if (data.get(3).equals("1")) {
            AppUtils.putPrefInt(getApplicationContext(), "PREFS", "REGIST_CD", 2);
        } else {
            AppUtils.putPrefInt(getApplicationContext(), "PREFS", "REGIST_CD", 1);
        }
        app.askLocationPermission = true;
        login(data.get(2));
    }
}
