/*
 * Runs the app's main screen: a footer of navigation buttons that swaps fragments into one
 * container, plus background work driven by the activity lifecycle. onCreate binds the views and
 * replays the launching intent through onNewIntent. It then loads the login user's profile into
 * preferences and picks a starting fragment. onResume refreshes the unread badge, registers the
 * push token until AppController records success, and checks for a news popup. Location is read
 * only with permission, first from the last known fix and otherwise from a single round of
 * updates, and is stored as preference strings. Server calls send the ONETIME_KEY preference and
 * read a positional list from AppUtils.parseList whose first item is a status word.
 */
package com.prinenor.loveplaza;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import retrofit2.Response;

import com.google.android.gms.tasks.Task;

/**
 * Most state lives in preferences under "PREFS" and in the shared AppController, so fragments and
 * later launches see what this activity writes.
 */
public class MainActivity extends AppCompatActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.footerLayout)
    LinearLayout footerLayout;
    @BindView(R.id.btnNavHome)
    FrameLayout btnNavHome;
    @BindView(R.id.btnNavSearch)
    LinearLayout btnNavSearch;
    @BindView(R.id.btnNavHistory)
    LinearLayout btnNavHistory;
    @BindView(R.id.btnNavRandom)
    LinearLayout btnNavRandom;
    @BindView(R.id.btnNavPoint)
    LinearLayout btnNavPoint;
    @BindView(R.id.navTextHome)
    TextView navTextHome;
    @BindView(R.id.navTextSearch)
    TextView navTextSearch;
    @BindView(R.id.navTextHistory)
    TextView navTextHistory;
    @BindView(R.id.navTextRandom)
    TextView navTextRandom;
    @BindView(R.id.unreadBadge)
    TextView unreadBadge;

    private ApiService apiService;

    private AppController appController;

    private FusedLocationProviderClient fusedLocationClient = null;

    /**
     * Set only once a popup has been added and cleared by dismissPopup, so repeated onResume calls
     * don't stack a second popup over a visible one.
     */
    private boolean popupShown = false;

    /**
     * Set by onNewIntent when it has committed a fragment; onCreate reads and clears it so its
     * default search screen does not replace that fragment.
     */
    private boolean fromNewIntent = false;

    /**
     * Static, so these lists outlive any one activity instance; showFragmentByName clears both
     * whenever it opens a search view.
     */
    public static ArrayList<SearchThumbnailFragment.ThumbnailItem> thumbnailItems = new ArrayList<>();
    public static ArrayList<SearchListFragment.SearchItem> listItems = new ArrayList<>();

    /**
     * Used only when no last known location exists. It stores the first non-null fix in the same
     * preference keys as handleLocation. getLocation assigns fusedLocationClient before updates
     * are requested, so that field is set whenever this runs.
     */
    private final com.google.android.gms.location.LocationCallback locationCallback = new com.google.android.gms.location.LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            if (!locationAvailability.isLocationAvailable()) {
                AppLog.logDebug("!isLocationAvailable");
            }
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location location = locationResult.getLastLocation();
            if (location != null) {

                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                AppLog.logDebugWithTag("location", latitude + " : " + longitude);

                AppUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", latitude);
                AppUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", longitude);
            }
            // One fix is enough; stop further updates
            fusedLocationClient.removeLocationUpdates(this);
        }
    };

    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the activity is started; results arrive in onPermissionResult.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);

    /**
     * Prompts only when neither fine nor coarse location is granted; if either is granted it reads
     * the location right away.
     */
    private void requestLocationPermission() {

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Ask only now and then, unless the app asks for it explicitly
            Random r = new Random();
            // nextInt(3) yields 0, 1 or 2, so without the flag roughly one call in three shows the
            // prompt.
            int i = r.nextInt(3);

            // The askLocationPermission flag forces a prompt once and is consumed here even when
            // GPS is off and no prompt is shown.
            if (i == 0 || appController.askLocationPermission) {
                appController.askLocationPermission = false;
                if (AppUtils.isGpsEnabled(MainActivity.this)) {
                    permissionLauncher.launch(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                }
            }
        } else {
            getLocation();
        }
    }

    /**
     * Asks the server whether news is pending and, if so, overlays a full-screen WebView popup on
     * top of the activity content.
     */
    private void checkNewsPopup() {
        if (popupShown) return;

        retrofit2.Call<String> call = apiService.checkInformations(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"));
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
            }

            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseList(response.body());
                    // Only a list of at least two items reading "SUCCESS" then "1" shows the
                    // popup; any other reply is silently ignored.
                    if (result.size() > 1 && result.get(0).equals("SUCCESS") && result.get(1).equals("1")) {

                        popupShown = true;
                        View popup = getLayoutInflater().inflate(R.layout.news_popup, rootView, false);

                        WebView webView = popup.findViewById(R.id.webContent);
                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        // A transparent WebView lets the popup layout's own background show behind
                        // the page.
                        webView.setBackgroundColor(Color.TRANSPARENT);
                        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

                        // Keeps the base URL's scheme and host but replaces its path, then passes
                        // the ONETIME_KEY as the id query parameter.
                        Uri.Builder builder = Uri.parse(AppConfig.getBaseUrl()).buildUpon();
                        builder.path("/articles/getAndroidInformations/");
                        builder.appendQueryParameter("id", AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"));

                        webView.loadUrl(builder.build().toString());

                        // Swallow taps so they don't reach the views below the popup
                        popup.setOnClickListener(null);
                        popup.findViewById(R.id.btnClose).setOnClickListener(v -> dismissPopup(popup, v));
                        // addContentView places the popup above the existing layout, filling the
                        // window, instead of replacing the content.
                        addContentView(popup, new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }

            // Clearing the flag lets the next onResume check for news again.
            private void dismissPopup(View popup, View v) {
                popupShown = false;
                ViewGroup parent = (ViewGroup) popup.getParent();
                parent.removeView(popup);
            }
        });
    }

    /**
     * A null last location means the provider has no cached fix, so this starts updates whose
     * callback stores the first fix and unsubscribes itself.
     */
    private void handleLocation(Location location) {
        if (location == null) {
            AppLog.logDebugWithTag(TAG + " getLocation", "lastLocation is null requestLocationUpdates");
            // Updates every 5000 ms, or as often as 3000 ms when a fix is available sooner, but
            // the callback stops them after its first result.
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setInterval(5 * 1000)
                    .setFastestInterval(3 * 1000);
            // The main looper delivers the callback on the UI thread.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

        } else {

            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            AppLog.logDebugWithTag("location", latitude + " : " + longitude);

            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", latitude);
            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", longitude);
        }
    }

    /**
     * The map goes from permission name to granted flag; the first granted location permission
     * starts getLocation, and the break avoids a second call when both fine and coarse are
     * granted.
     */
    private void onPermissionResult(Map<String, Boolean> grantStates) {
        AppLog.logDebugWithTag(TAG + " requestPermissionsLauncher", "grantStates " + grantStates.toString());

        for (Map.Entry<String, Boolean> entry : grantStates.entrySet()) {
            if (entry.getKey().equals(Manifest.permission.ACCESS_FINE_LOCATION) || entry.getKey().equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (entry.getValue()) {
                    getLocation();
                    break;
                }
            }
        }
    }

    /**
     * Hides the bottom navigation while the soft keyboard is open and restores it afterwards.
     */
    private void onKeyboardVisibilityChanged(boolean keyboardVisible) {
        if (keyboardVisible) {
            footerLayout.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * fcmTokenRegistered is set only when the server answers "SUCCESS", so a failed fetch, an
     * empty token or a refused registration makes onResume try again on the next resume.
     */
    private void onFcmTokenResult(Task<String> task) {
        if (!task.isSuccessful()) {
            AppLog.logDebugWithTag(TAG, "Fetching FCM registration token failed " + task.getException());
            return;
        }

        String deviceToken = task.getResult();
        AppLog.logDebugWithTag("deviceToken", deviceToken);

        if (!TextUtils.isEmpty(deviceToken)) {
            retrofit2.Call<String> call = apiService.registNotification(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"), deviceToken);
            call.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                }

                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        ArrayList<String> result = AppUtils.parseList(response.body());
                        if (result.size() > 0 && result.get(0).equals("SUCCESS")) {
                            appController.fcmTokenRegistered = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens SettingActivity in "regist" mode from the profile-required dialog.
     */
    private void openProfileSettings(DialogInterface dialog, int id) {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("mode", "regist");
        startActivity(intent);
    }

    /**
     * With needPop the current back-stack entry is removed before the billing screen opens, so
     * returning from billing does not land on it.
     */
    private void onPointDialogYes(boolean needPop, DialogInterface dialog, int id) {
        if (needPop) {
            getSupportFragmentManager().popBackStack();
        }
        startActivity(new Intent(this, BillingActivity.class));
    }

    /**
     * Only pops the back stack; with needPop false the dialog just closes.
     */
    private void onPointDialogNo(boolean needPop, DialogInterface dialog, int id) {
        if (needPop) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Same action as openProfileSettings, used by the registration dialog.
     */
    private void openProfileSettingsFromDialog(DialogInterface dialog, int id) {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("mode", "regist");
        startActivity(intent);
    }

    /**
     * Asynchronous; the token arrives later in onFcmTokenResult.
     */
    private void registerFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onFcmTokenResult(task));
    }

    // Stores the positional fields of the login user data response
    private void saveProfile(ArrayList<String> result) {
        // An empty nickname sets REGIST_CD to 1; a non-empty one leaves any earlier value in
        // place, so the flag is never cleared here.
        if (TextUtils.isEmpty(result.get(1))) {
            AppUtils.putPrefInt(getApplicationContext(), "PREFS", "REGIST_CD", 1);
        }
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_NICK_NAME", result.get(1));
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_SEX_CD", Integer.parseInt(result.get(2)));
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_ADDRESS", result.get(3));
        // The date is split on "-" into year, month and day, e.g. "1990-04-12" gives 1990, 4 and
        // 12.
        String[] birth = result.get(6).split("-");
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_YEAR", Integer.parseInt(birth[0]));
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_MONTH", Integer.parseInt(birth[1]));
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_DAY", Integer.parseInt(birth[2]));
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "MAIL_ADDRESS", result.get(7));
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "PASSWORD", result.get(8));
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_INTRODUCTION", result.get(9));
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "PROFILE_HEIGHT", Integer.parseInt(result.get(10)));

        String key = "";
        // Each maleParamTypes entry is an index into the response; loop positions 0 to 4 store
        // that item under PROFILE_PARAM1 to PROFILE_PARAM5 in order.
        for (int i = 0; i < AppConfig.maleParamTypes.length; i++) {
            switch (i) {
                case 0:
                    key = "PROFILE_PARAM1";
                    break;
                case 1:
                    key = "PROFILE_PARAM2";
                    break;
                case 2:
                    key = "PROFILE_PARAM3";
                    break;
                case 3:
                    key = "PROFILE_PARAM4";
                    break;
                case 4:
                    key = "PROFILE_PARAM5";
                    break;
            }
            AppUtils.putPrefInt(getApplicationContext(), "PREFS", key, Integer.parseInt(result.get(AppConfig.maleParamTypes[i])));
        }

        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "OPEN_LOCATION", Integer.parseInt(result.get(19)));
    }

    /**
     * Highlighting and the badge refresh run before the routing, even for the branches that open a
     * dialog or the billing screen.
     */
    @OnClick(value = {R.id.btnNavHome, R.id.btnNavSearch, R.id.btnNavHistory, R.id.btnNavRandom, R.id.btnNavPoint})
    public void clickNavMenu(View v) {

        highlightNavItem(v.getId());
        refreshUnreadBadge();

        Fragment fragment;
        switch (v.getId()) {
            case R.id.btnNavHome:
                fragment = new HomeFragment();
                break;
            case R.id.btnNavSearch:
                // REGIST_CD 1, which saveProfile writes for an empty nickname, selects the
                // thumbnail search; any other value selects the list search.
                if (AppUtils.getPrefInt(getApplicationContext(), "PREFS", "REGIST_CD") == 1) {
                    fragment = new SearchThumbnailFragment();
                } else {
                    fragment = new SearchListFragment();
                }
                break;
            case R.id.btnNavHistory:
                // With REGIST_CD 1 the history screen is withheld and the registration dialog is
                // shown instead.
                if (AppUtils.getPrefInt(getApplicationContext(), "PREFS", "REGIST_CD") == 1) {
                    showRegistrationDialog();
                    return;
                } else {
                    fragment = new VisitLogFragment();
                }
                break;
            case R.id.btnNavRandom:
                fragment = new RandomFragment();
                break;
            // The point button opens a separate activity, so no fragment transaction is made.
            case R.id.btnNavPoint:
                startActivity(new Intent(this, BillingActivity.class));
                return;
            default:
                return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // Footer navigation is added to the back stack, so Back returns to the previous tab's
        // fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Only the four tab buttons change background; the point button is never touched, and an
     * unknown id leaves all backgrounds as they are.
     */
    public void highlightNavItem(int viewId) {
        switch (viewId) {
            case R.id.btnNavHome:
                btnNavHome.setBackgroundResource(R.drawable.nav_backgroud_on);
                btnNavSearch.setBackgroundResource(R.drawable.nav_backgroud_off);
                btnNavHistory.setBackgroundResource(R.drawable.nav_backgroud_off);
                btnNavRandom.setBackgroundResource(R.drawable.nav_backgroud_off);
                break;
            case R.id.btnNavSearch:
                btnNavHome.setBackgroundResource(R.drawable.nav_backgroud_off);
                btnNavSearch.setBackgroundResource(R.drawable.nav_backgroud_on);
                btnNavHistory.setBackgroundResource(R.drawable.nav_backgroud_off);
                btnNavRandom.setBackgroundResource(R.drawable.nav_backgroud_off);
                break;
            case R.id.btnNavHistory:
                btnNavHome.setBackgroundResource(R.drawable.nav_backgroud_off);
                btnNavSearch.setBackgroundResource(R.drawable.nav_backgroud_off);
                btnNavHistory.setBackgroundResource(R.drawable.nav_backgroud_on);
                btnNavRandom.setBackgroundResource(R.drawable.nav_backgroud_off);
                break;
            case R.id.btnNavRandom:
                btnNavHome.setBackgroundResource(R.drawable.nav_backgroud_off);
                btnNavSearch.setBackgroundResource(R.drawable.nav_backgroud_off);
                btnNavHistory.setBackgroundResource(R.drawable.nav_backgroud_off);
                btnNavRandom.setBackgroundResource(R.drawable.nav_backgroud_on);
                break;
        }
    }

    /**
     * Reads the unread count from the second item of the reply; a count above zero is shown as
     * text, zero or less hides the badge, and a reply with fewer than two items leaves it
     * unchanged.
     */
    public void refreshUnreadBadge() {
        retrofit2.Call<String> call = apiService.getUnreadCount(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"));
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
            }

            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseList(response.body());
                    if (result.size() > 1) {
                        if(Integer.parseInt(result.get(1)) > 0) {
                            unreadBadge.setText((result.get(1)));
                            unreadBadge.setVisibility(View.VISIBLE);
                        } else {
                            unreadBadge.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks the permission again because it can also run from the result callback; it assigns
     * fusedLocationClient, which onStop and the location callback both use.
     */
    void getLocation() {
        AppLog.logDebug("getLocation Start");

        if (androidx.core.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // Only success is handled; a null location on success is passed on to handleLocation,
            // which then requests updates.
            fusedLocationClient.getLastLocation().addOnSuccessListener(MainActivity.this::handleLocation);
        }
    }

    /**
     * Lets other screens switch the content by name. A null or unknown name falls back to the
     * thumbnail search, and "Chat" opens HomeFragment. Unlike footer navigation, this replacement
     * is not added to the back stack.
     */
    public void showFragmentByName(String name) {
        Fragment fragment;
        if (name == null) {
            fragment = new SearchThumbnailFragment();
        } else {
            switch (name) {
                // Both search views clear the shared result lists so the new fragment starts
                // empty.
                case "SearchThumbnail":
                    fragment = new SearchThumbnailFragment();
                    thumbnailItems.clear();
                    listItems.clear();
                    break;
                case "SearchList":
                    fragment = new SearchListFragment();
                    thumbnailItems.clear();
                    listItems.clear();
                    break;
                case "VisitLog":
                    fragment = new VisitLogFragment();
                    break;
                case "CrossingLog":
                    fragment = new CrossingLogFragment();
                    break;
                case "Favorite":
                    fragment = new FavoriteFragment();
                    break;
                case "Chat":
                    fragment = new HomeFragment();
                    break;
                default:
                    fragment = new SearchThumbnailFragment();
                    break;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logDebugWithTag(TAG, "onCreate");

        setContentView(R.layout.main);
        ButterKnife.bind(this);

        // Block screenshots and screen recording
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        appController = (AppController) getApplication();
        apiService = appController.getApiService();

        // Running the launching intent through onNewIntent handles notification extras on a cold
        // start the same way as for a running activity; it also sets fromNewIntent, which the
        // check below relies on.
        onNewIntent(getIntent());

        // The random tab is hidden when AppController disables it; clickNavMenu can still route to
        // it if the button were clicked.
        if (!appController.randomEnabled) {
            btnNavRandom.setVisibility(View.GONE);
        }

        KeyboardVisibilityHelper.observeKeyboardVisibility(this, keyboardVisible -> onKeyboardVisibilityChanged(keyboardVisible));

        // A "FAILED" reply with a message shows that message, "SUCCESS" stores the profile, and
        // every other outcome, including a network failure, shows the generic error dialog.
        retrofit2.Call<String> call = apiService.getLoginUserData(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"), 1);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                showErrorDialog();
            }

            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseList(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("FAILED")) {
                            // A "FAILED" reply without a message falls through to the generic
                            // error dialog.
                            if (result.size() > 1) {
                                AppUtils.showAlertWithMessage(MainActivity.this, R.string.dialogError, result.get(1), R.string.dialogOk);
                                return;
                            }
                        } else if (result.get(0).equals("SUCCESS")) {
                            saveProfile(result);
                            return;
                        }
                    }
                }
                showErrorDialog();
            }

        });

        // A fragment from the launching intent is already shown
        if (fromNewIntent) {
            fromNewIntent = false;
        } else if (AppUtils.getPrefInt(getApplicationContext(), "PREFS", "REGIST_CD") == 1) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new SearchThumbnailFragment());
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new SearchListFragment());
            transaction.commit();
            requestLocationPermission();
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.logDebugWithTag(TAG, "onDestroy");
        super.onDestroy();
        // Runs after super.onDestroy so any progress indicator left by pending requests is closed
        // with the activity.
        AppUtils.dismissProgress();
    }


    /**
     * Extras default to 0, so a missing messageId, type or userId counts as absent. For example
     * messageId 42 with type 3 opens SystemChatFragment, type 1 opens ChatFragment with both
     * values, and userId 5 alone opens CrossingLogFragment with empty arguments.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.logDebugWithTag(TAG, "onNewIntent");
        super.onNewIntent(intent);

        int messageId = intent.getIntExtra("messageId", 0);
        int messageTypeCd = intent.getIntExtra("type", 0);
        int sendUserId = intent.getIntExtra("userId", 0);

        Fragment fragment;
        Bundle args;
        if (messageId > 0 && messageTypeCd > 0) {
            AppLog.logDebugWithTag(TAG, "messageId: " + String.valueOf(messageId));
            if (messageTypeCd == 3) {
                fragment = new SystemChatFragment();
                args = new Bundle();
                args.putInt("messageId", messageId);
            } else {
                fragment = new ChatFragment();
                args = new Bundle();
                args.putInt("messageId", messageId);
                args.putInt("messageTypeCd", messageTypeCd);
            }
        } else if (sendUserId > 0) {
            fragment = new CrossingLogFragment();
            args = new Bundle();
        } else {
            // An intent without usable extras changes nothing and leaves fromNewIntent false.
            return;
        }
        fragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

        fromNewIntent = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLog.logDebug(TAG + ".onResume");

        // Each resume refreshes the badge, retries push-token registration until it has succeeded,
        // and checks for news.
        refreshUnreadBadge();

        if (!appController.fcmTokenRegistered) {
            registerFcmToken();
        }

        checkNewsPopup();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client exists only after getLocation has run, so the null check keeps onStop from
        // failing when location was never read.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Same action as showRegistrationDialog but with a different message; cancelling just closes
     * it.
     */
    public void showProfileRequiredDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialogMessage35))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialogMakeProfile), (dialog, id) -> openProfileSettings(dialog, id))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    public void showErrorDialog() {
        AppUtils.dismissProgress();
        AppUtils.showAlert(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * needPop is forwarded to both buttons, so either answer can pop the current back-stack entry.
     */
    public void showPointDialog(boolean needPop) {
        AppUtils.dismissProgress();

        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialogPointErrorMessage))
                .setPositiveButton(getString(R.string.dialogYes), (dialog, id) -> onPointDialogYes(needPop, dialog, id))
                .setNegativeButton(getString(R.string.dialogNo), (dialog, id) -> onPointDialogNo(needPop, dialog, id))
                .show();
    }

    public void showRegistrationDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialogMessage21))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialogMakeProfile), (dialog, id) -> openProfileSettingsFromDialog(dialog, id))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }
}
