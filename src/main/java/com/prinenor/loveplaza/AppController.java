/*
 * Application object that the screens reach by casting getApplication(). It carries flags that the
 * splash and main screens write and later screens read, and it builds the single Retrofit
 * ApiService the first time one is asked for. Billing access is handed on to
 * BillingClientLifecycle.
 */
package com.prinenor.loveplaza;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.prinenor.loveplaza.billing.BillingClientLifecycle;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The application: holds the state shared by the screens and builds the one ApiService.
 */
public class AppController extends Application {

    // Advertising id, sent with activate and init
    public String advertisingId = "";
    // Set by SplashActivity from the server's replies
    public boolean reviewMode;
    public boolean randomEnabled;
    public boolean invitationEnabled;
    // Set by SplashActivity and MainActivity
    public boolean askLocationPermission;
    public boolean fcmTokenRegistered;

    private ApiService apiService;

    /**
     * Built on first use, so the system property that AppConfig.getBaseUrl reads can be set after
     * the application is created. Callbacks run on the main thread.
     */
    public ApiService getApiService() {
        // The first call fixes the base URL for the rest of the process, so later changes to what
        // AppConfig.getBaseUrl returns are not seen.
        if (apiService == null) {
            // The scalars converter hands reply bodies back as raw Strings, which the screens then
            // split with AppUtils.parseList.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.getBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(ContextCompat.getMainExecutor(this))
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    public BillingClientLifecycle getBillingLifecycle() {
        // No billing instance is kept here; each call asks BillingClientLifecycle.getInstance,
        // passing this application as the context.
        return BillingClientLifecycle.getInstance(this);
    }
}
