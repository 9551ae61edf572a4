/*
 * Runs the sign-up screen: the user picks a sex, types a nickname, an age and an optional invite
 * code, picks an address, ticks the terms box and submits everything in one API call. Tapping the
 * address field goes through a GPS check, a location permission request and an optional location
 * fix saved to preferences, and then opens the address screen. That screen's result fills the
 * address, country code and coordinate fields sent at sign-up. A successful sign-up writes a set
 * of default preferences and moves on to the tutorial, and a separate link opens a fragment that
 * signs in with an email address and password instead.
 */
package com.prinenor.loveplaza;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistActivity extends AppCompatActivity {
    public static final String TAG = RegistActivity.class.getSimpleName();
    @BindView(R.id.btnMale)
    ImageView btnMale;
    @BindView(R.id.btnFemale)
    ImageView btnFemale;
    @BindView(R.id.nicknameText)
    EditText nicknameText;
    @BindView(R.id.ageText)
    EditText ageText;
    @BindView(R.id.addressText)
    EditText addressText;
    @BindView(R.id.inviteCodeHeadline)
    TextView inviteCodeHeadline;
    @BindView(R.id.inviteCodeText)
    EditText inviteCodeText;
    @BindView(R.id.menuList)
    ListView menuList;
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    private ApiService apiService;
    /**
     * Read from preferences in onCreate and sent as the first argument of the registration call;
     * an empty value stops onCreate early.
     */
    private String uid;
    /**
     * Created only in requestLocation once a location permission is held, so it stays null until
     * then, which is why onStop checks it.
     */
    private FusedLocationProviderClient locationClient = null;
    /**
     * Set to 0 by btnMale and to 1 by btnFemale; it starts at 0, so submitting without tapping
     * either button sends 0.
     */
    private int sexCode = 0;
    /**
     * These four fields are filled only from the address screen's result in onActivityResult. The
     * GPS fix goes to the LATITUDE/LONGITUDE preferences instead, so these stay empty strings
     * unless that screen returns RESULT_OK with extras.
     */
    private String latitude = "", longitude = "";
    private String countryCode = "";
    private String address = "";
    /**
     * Blocks a second registration request while one is in flight; it is set before the call is
     * enqueued and cleared in both callbacks.
     */
    private boolean signingUp = false;
    /**
     * On touch down, clears focus from the three text fields so focusChange hides the keyboard. It
     * returns false so the scroll view still receives and handles the gesture.
     */
    @OnTouch(R.id.scrollView)
    public boolean touchBackground(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                nicknameText.clearFocus();
                ageText.clearFocus();
                inviteCodeText.clearFocus();
                break;
        }
        return false;
    }
    /**
     * Registered as a field initializer, so the launcher exists before the activity is started, as
     * AndroidX requires. Its result map goes to onPermissionResult.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    grantStates -> {
                        onPermissionResult(grantStates);
                    });
    /**
     * Used only when getLastLocation finds no cached fix. A result stores the coordinates in
     * preferences, unregisters this callback and opens the address screen. A report that location
     * is unavailable opens the address screen with no fix stored.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability availability) {
            super.onLocationAvailability(availability);
            if (!availability.isLocationAvailable()) {
                AppLog.logDebug("!isLocationAvailable");
                startActivityForResult(new Intent(RegistActivity.this, ProfileAddressActivity.class), 2);
            }
        }

        @Override
        public void onLocationResult(LocationResult result) {
            super.onLocationResult(result);

            Location location = result.getLastLocation();
            if (location != null) {
                String lat = String.valueOf(location.getLatitude());
                String lng = String.valueOf(location.getLongitude());
                AppLog.logDebugWithTag("location", lat + " : " + lng);
                AppUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", lat);
                AppUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", lng);
            }
            // Unregistering after the first result keeps later fixes from storing new values and
            // opening the address screen again.
            locationClient.removeLocationUpdates(this);

            startActivityForResult(new Intent(RegistActivity.this, ProfileAddressActivity.class), 2);
        }
    };

    /**
     * A null location means there is no cached fix, so updates are requested at balanced power
     * accuracy, every 5000 ms and at most every 3000 ms. They are delivered on the main looper so
     * the callback can start an activity. A non-null fix is stored in preferences right away and
     * the address screen opens.
     */
    private void onLocationReceived(Location location) {
        if (location == null) {
            AppLog.logDebugWithTag(TAG + " getLocation", "lastLocation is null requestLocationUpdates");
            LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setInterval(5000).setFastestInterval(3000);
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } else {
            String lat = String.valueOf(location.getLatitude());
            String lng = String.valueOf(location.getLongitude());
            AppLog.logDebugWithTag("location", lat + " : " + lng);
            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", lat);
            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", lng);

            startActivityForResult(new Intent(RegistActivity.this, ProfileAddressActivity.class), 2);
        }
    }

    /**
     * A failed lookup still opens the address screen, so the flow continues without stored
     * coordinates.
     */
    private void onLocationError(Exception e) {
        startActivityForResult(new Intent(RegistActivity.this, ProfileAddressActivity.class), 2);
    }

    /**
     * Either location permission is enough. For example, {ACCESS_FINE_LOCATION=false,
     * ACCESS_COARSE_LOCATION=true} reaches the coarse entry, calls requestLocation and returns. If
     * neither entry is true, the loop ends and the address screen opens with no location request.
     */
    private void onPermissionResult(Map<String, Boolean> grantStates) {
        AppLog.logDebugWithTag(TAG + " requestPermissionsLauncher", "grantStates " + grantStates.toString());

        for (Map.Entry<String, Boolean> entry : grantStates.entrySet()) {
            if (entry.getKey().equals(Manifest.permission.ACCESS_FINE_LOCATION) || entry.getKey().equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (entry.getValue()) {
                    requestLocation();
                    return;
                }
            }
        }
        startActivityForResult(new Intent(RegistActivity.this, ProfileAddressActivity.class), 2);
    }
    /**
     * Bound to addressText. With GPS off, it skips the permission request and the location lookup
     * and goes straight to the address screen, request code 2.
     */
    @OnClick
    public void clickAddressText() {
        if (AppUtils.isGpsEnabled(this)) {
            String permissions[] = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            permissionLauncher.launch(permissions);
        } else {
            startActivityForResult(new Intent(RegistActivity.this, ProfileAddressActivity.class), 2);
        }
    }
    /**
     * A fixed three-row list whose item and id are the row position itself; getView maps positions
     * 0, 1 and 2 to the terms, privacy and law headlines.
     */
    class ListManagerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;

            ViewHolder holder;
            // A recycled row always carries a ViewHolder in its tag, because every row inflated
            // below gets one before it is returned.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            } else {
                view = RegistActivity.this.getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            switch (position) {
                case 0:
                    holder.menuListHeadline.setText(R.string.menuListTerms);
                    break;
                case 1:
                    holder.menuListHeadline.setText(R.string.menuListPrivacy);
                    break;
                case 2:
                    holder.menuListHeadline.setText(R.string.menuListLaw);
                    break;
            }

            return view;

        }

        /**
         * Binds the headline view once per inflated row, so later getView calls for a recycled row
         * skip the lookup.
         */
        class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
    /**
     * The clicked row position is sent as articleCd, so reordering the cases in getView changes
     * which code each headline sends.
     */
    @OnItemClick
    public void clickListItem(final int position) {
        Intent intent = new Intent(this, ProvisionalTermsActivity.class);
        intent.putExtra("articleCd", position);
        startActivity(intent);
    }
    /**
     * Both images are updated on each tap, so exactly one button shows its "on" image and sexCode
     * matches it.
     */
    @OnClick({R.id.btnMale, R.id.btnFemale})
    public void clickSexButton(View v) {
        switch (v.getId()) {
            case R.id.btnMale:
                btnMale.setImageResource(R.drawable.btn_male_on);
                btnFemale.setImageResource(R.drawable.btn_female_off);
                sexCode = 0;
                break;
            case R.id.btnFemale:
                btnMale.setImageResource(R.drawable.btn_male_off);
                btnFemale.setImageResource(R.drawable.btn_female_on);
                sexCode = 1;
                break;
        }
    }
    /**
     * Checks run in order: an in-flight request returns silently, then an unticked terms box shows
     * an alert. Only after both checks pass is the flag set and the progress dialog shown.
     */
    @OnClick
    public void clickSignUp() {
        if (signingUp) return;

        if (!checkBox.isChecked()) {
            AppUtils.showAlert(this, R.string.dialogError, R.string.dialogConfirmTermsOfService, R.string.dialogOk);
            return;
        }

        signingUp = true;
        AppUtils.showProgress(this, getString(R.string.sendingMessage));

        String androidId = AppUtils.getAndroidId(this);

        // Text fields are sent exactly as typed, with no validation here. The address, country
        // code and coordinates come from the address screen's result, or are empty strings if none
        // came back.
        Call<String> call = apiService.registAll(uid, sexCode, androidId, inviteCodeText.getText().toString(), nicknameText.getText().toString(), ageText.getText().toString(), address, countryCode, latitude, longitude);
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + throwable);
                signingUp = false;
                AppUtils.dismissProgress();
                AppUtils.showAlert(RegistActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                signingUp = false;
                AppUtils.dismissProgress();
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseList(response.body());
                    if (data.size() > 1 && data.get(0).equals("FAILED")) {
                        AppUtils.showAlertWithMessage(RegistActivity.this, R.string.dialogError, data.get(1), R.string.dialogOk);
                        return;
                    } else if (data.size() > 0 && data.get(0).equals("SUCCESS")) {
                        onRegisterSuccess(data);
                        return;
                    }
                }
                AppUtils.showAlert(RegistActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }
    /**
     * Marks registration with REGIST_CD 2 and copies the address screen's country code and
     * coordinates into the profile preferences. It also sets several notification and search
     * preferences to 1.
     */
    private void onRegisterSuccess(ArrayList<String> data) {
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "REGIST_CD", 2);
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_COUNTRY_CD", countryCode);
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_LATITUDE", latitude);
        AppUtils.putPrefString(getApplicationContext(), "PREFS", "PROFILE_LONGITUDE", longitude);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "NOTIFICATION", 1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "OPEN_LOCATION", 1);

        // SEARCH_SEX is derived from sexCode: sexCode 0 (btnMale) stores 2, and any other value
        // stores 1.
        if (sexCode == 0) {
            AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_SEX", 2);
        } else {
            AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_SEX", 1);
        }

        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "SEARCH_ATTACHMENT", 1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "CROSSING_FLAG", 1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "CROSSING_NOTICE", 1);

        // With exactly two elements, the second is formatted into dialogMessage2. The dialog
        // cannot be cancelled, so Yes is the only way on to the tutorial. Any other size goes
        // straight to the tutorial, and both paths finish this activity so Back does not return to
        // the form.
        if (data.size() == 2) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.dialogMessage2, data.get(1)))
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialogYes, (dialog, id) -> {
                        startActivity(new Intent(RegistActivity.this, TutorialActivity.class));
                        RegistActivity.this.finish();
                    }).show();
        } else {
            startActivity(new Intent(this, TutorialActivity.class));
            this.finish();
        }
    }
    /**
     * Adds the sign-in fragment on top of R.id.layout and puts it on the back stack, so Back or
     * the fragment's close button pops it and leaves the form underneath intact.
     */
    @OnClick
    public void clickSucceed() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.layout, new RegistrationSucceedFragment())
                .addToBackStack("")
                .commit();
    }
    /**
     * Bound to the three text fields; losing focus, whether from touchBackground or a submit,
     * hides the keyboard for that field.
     */
    @OnFocusChange
    public void focusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(this, v);
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist);
        ButterKnife.bind(this);

        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        uid = AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID");
        AppController application = (AppController) getApplication();
        apiService = application.getApiService();
        // With no stored uid, an alert is shown and setup stops here. The terms list then gets no
        // adapter and the invite fields keep their layout visibility.
        if (uid.equals("")) {
            AppUtils.showAlert(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return;
        }


        // The invite code field appears only outside review mode and when invitation codes are
        // enabled.
        if (!application.reviewMode && application.invitationEnabled) {
            inviteCodeHeadline.setVisibility(View.VISIBLE);
            inviteCodeText.setVisibility(View.VISIBLE);
        }

        // The adapter is attached before AppUtils.setListViewHeight is called, so the list already
        // has its three rows when it is sized.
        ListManagerAdapter adapter = new ListManagerAdapter();
        menuList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        AppUtils.setListViewHeight(menuList);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logDebugWithTag(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 2, the address screen, is used; a cancelled
        // screen leaves the previous address and coordinates in place.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 2) {
            // Values are read only when extras are present; each key replaces the matching field,
            // and the chosen address is shown in addressText.
            Bundle extras = data.getExtras();
            if (extras != null) {
                address = extras.getString("address");
                countryCode = extras.getString("countryCd");
                latitude = extras.getString("latitude");
                longitude = extras.getString("longitude");
                addressText.setText(address);
            }
        }
    }
    /**
     * Re-checks both permissions. If neither is granted, it does nothing, so the address screen
     * does not open on this path.
     */
    void requestLocation() {
        AppLog.logDebugWithTag(TAG, "getLocation");

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Create a new entrance to the Location Services
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            // Both listeners run after the lookup finishes: a success, including a null location,
            // goes to onLocationReceived, and a failure goes to onLocationError.
            locationClient.getLastLocation().addOnSuccessListener(location -> onLocationReceived(location)).addOnFailureListener(e -> onLocationError(e));
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Stops any pending location updates so the callback does not store a fix or open the
        // address screen while the activity is stopped.
        if (locationClient != null) locationClient.removeLocationUpdates(locationCallback);
    }
}
