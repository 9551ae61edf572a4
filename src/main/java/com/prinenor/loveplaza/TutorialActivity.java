package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TutorialActivity extends AppCompatActivity {

    @BindView(R.id.webContent)
    WebView webContent;

    private ApiService api;
    private String userId;
    private AppController app;
    /**
     * Filled in onCreate. It stays empty if encoding fails.
     */
    private String userAgent = "";
    /**
     * Blocks a second initUser request while one is pending. Both callbacks reset it, so a retry
     * is possible after an error.
     */
    private boolean requesting = false;

    private void initUser() {
        if(requesting) {
            return;
        }
        requesting = true;

        PackageManager manager = this.getPackageManager();
        // If the package lookup fails, version stays empty and the request is still sent.
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // userId is read in onCreate, and the advertising id is read from the application at call
        // time.
        api.initUser(AppUtils.buildOpParam(userId, 4), AppUtils.getPrefString(getApplicationContext(), "PREFS", "LATITUDE"), AppUtils.getPrefString(getApplicationContext(), "PREFS", "LONGITUDE"), AppUtils.getLanguageCode(), AppUtils.getAndroidId(this), version, userAgent, app.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Reset on any reply, so even a failed reply lets a later tap send again.
                requesting = false;
                if (response.isSuccessful()) {
                    ArrayList<String> resultList = AppUtils.parseList(response.body());
                    // Needs SUCCESS and at least two entries. Index 1 is stored as ONETIME_KEY,
                    // the key other screens send with their requests.
                    if (resultList.size() != 0 && resultList.get(0).equals("SUCCESS") && resultList.size() > 1) {
                        AppUtils.dismissProgress();
                        AppUtils.putPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY", resultList.get(1));
                        // With four or more entries, e.g. ["SUCCESS", key, x, message], index 3 is
                        // shown in a non-cancelable dialog whose Yes opens MainActivity. With two
                        // or three entries it goes there at once.
                        if (resultList.size() > 3) {
                            new AlertDialog.Builder(TutorialActivity.this)
                                    .setMessage(resultList.get(3))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogYes, (dialog, which) -> openMainActivity(dialog, which))
                                    .show();
                        } else {
                            Intent i = new Intent(TutorialActivity.this, MainActivity.class);
                            // CLEAR_TOP drops activities above an existing MainActivity in the
                            // task. finish() keeps Back from returning to the tutorial.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                        return;
                    }
                }
                // Reached on an HTTP error or a failed payload check. Progress is dismissed inside
                // showErrorDialog.
                showErrorDialog();
            }


            // Opens MainActivity and finishes this activity.
            private void openMainActivity(DialogInterface dialog, int which) {
                Intent i = new Intent(TutorialActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);

                requesting = false;

                showErrorDialog();

            }
        });

    }


    /**
     * Dismisses progress first, because the failure paths reach here without dismissing it
     * themselves.
     */
    private void showErrorDialog() {
        AppUtils.dismissProgress();
        AppUtils.showAlert(
                TutorialActivity.this,
                R.string.dialogError,
                R.string.dialogErrorMessage,
                R.string.dialogOk
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        ButterKnife.bind(this);

        app = (AppController) getApplication();
        api = app.getApiService();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        try {
            // A throwaway WebView supplies the default user agent, which is URL-encoded before
            // initUser sends it.
            WebView wv = new WebView(this);
            WebSettings ws = wv.getSettings();
            String userAgent = ws.getUserAgentString();
            this.userAgent = URLEncoder.encode(userAgent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each page load shows progress when it starts and dismisses it when it finishes.
                AppUtils.dismissProgress();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppUtils.showProgress(TutorialActivity.this, getString(R.string.loadingMessage));
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                AppLog.logDebugWithTag("linkClick", link);

                // Only this exact link is handled in the app. Returning true keeps the WebView
                // from loading it; any other link keeps the default behavior.
                if (link.equals("app://viewType=1")) {
                    initUser();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, link);

            }
        });


        Uri.Builder builder = Uri.parse(AppConfig.getBaseUrl()).buildUpon();
        // path() replaces any path in the base URL instead of appending to it.
        builder.path("/tutorials");
        webContent.loadUrl(builder.build().toString());
        // Set after loadUrl, but link callbacks run on the main thread only after onCreate
        // returns, so initUser sees it.
        userId = AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID");

    }

}
