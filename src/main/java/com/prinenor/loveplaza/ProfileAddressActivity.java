/*
 * Lets the user pick an address by panning a map, reverse-geocodes the centre of the map, and
 * returns the address, country code, latitude and longitude to the calling screen through
 * setResult. onCreate binds views and asks for the map, onMapReady centres it, and the OK button
 * starts the geocode. A Japanese result is then checked by the server through checkCity. Each
 * failure opens a retry dialog that leads to a manual prefecture pick and then a city list loaded
 * from the server. Fields carry the state between these asynchronous steps.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindArray;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileAddressActivity extends AppCompatActivity implements com.google.android.gms.maps.OnMapReadyCallback {

    public static final String TAG = ProfileAddressActivity.class.getSimpleName();
    /**
     * These four stay empty until clickBtnOk fills them, and every result path puts them into the
     * returned bundle.
     */
    private String countryCd = "";
    private String address   = "";
    private String latitude  = "";
    private String longitude = "";
    /**
     * Preselected entry of the prefecture dialog; it keeps the last choice, so reopening the
     * dialog shows it again.
     */
    private int prefectureIndex = 12;
    private int cityIndex = 0;
    private String prefecture = "";

    private ApiService api;
    /**
     * Filled by each getCities response; cityIndex indexes into it.
     */
    private String[] cities;
    /**
     * Filled from resources by ProfileAddressActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate.
     */
    @BindArray(R.array.prefectures) String[] prefectures;

    private MapFragment mapFragment;
    /**
     * Stays null until onMapReady runs, and clickBtnOk reads the camera from it.
     */
    private com.google.android.gms.maps.GoogleMap map;

    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        finish();
    }

    @OnClick(R.id.btnOk)
    public void clickBtnOk() {
        // Each failure branch below dismisses this progress indicator; on the checkCity path the
        // callback dismisses it.
        AppUtils.showProgress(this, getString(R.string.loadingMessage));

        // The camera target is the centre of the visible map, which is the point the user chose.
        LatLng latLng = map.getCameraPosition().target;
        // Stored as strings because they go into the result bundle as strings; the prefecture and
        // city paths reuse them unchanged.
        latitude = String.valueOf(latLng.latitude);
        longitude = String.valueOf(latLng.longitude);
        // Asking for Japanese names makes the country name comparable with the 日本 prefix test
        // below.
        Geocoder geocoder = new Geocoder(this, Locale.JAPAN);
        StringBuilder strAddress = new StringBuilder();
        try {
            // Only one result is requested; the strings are parsed back to doubles for the call.
            List<Address> addressList = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
            if (addressList.size() > 0) {
                Address address = addressList.get(0);
                // Builds "country, admin area, locality" and skips any null or empty part, e.g.
                // "日本, 東京都, 新宿区".
                strAddress.append(address.getCountryName());
                if (address.getAdminArea() != null && address.getAdminArea().length() > 0) {
                    strAddress.append(", ").append(address.getAdminArea());
                }
                if (address.getLocality() != null && address.getLocality().length() > 0) {
                    strAddress.append(", ").append(address.getLocality());
                }
                this.address = strAddress.toString();
                countryCd = address.getCountryCode();
                AppLog.logDebugWithTag("geocoder mAddress/mCountryCd", this.address + "/" + countryCd);
                // Only a JP code with a Japanese country name goes on to the server check; every
                // other result, including places outside Japan, leads to the retry dialog.
                if (countryCd.equals("JP") && this.address.startsWith("日本")) {
                    confirmAddress();
                } else {
                    AppUtils.dismissProgress();
                    showRetryDialog();
                }
            } else {
                AppUtils.dismissProgress();
                showRetryDialog();
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.logDebugWithTag("Geocoder Exception", e.getMessage());
            AppUtils.dismissProgress();
            showRetryDialog();
        }
    }

    /**
     * A non-JP code returns the geocoded values at once. A JP code first has the server validate
     * the address string through checkCity.
     */
    private void confirmAddress() {
        if (!countryCd.equals("JP")) {
            AppUtils.dismissProgress();
            Bundle bundle = new Bundle();
            bundle.putString("address", address);
            bundle.putString("countryCd", countryCd);
            bundle.putString("latitude", latitude);
            bundle.putString("longitude", longitude);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        } else {
            api.checkCity(address).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        // The first parsed element is the status. An empty list or FAILED opens
                        // the retry dialog, and SUCCESS returns the result. Any other value only
                        // dismisses the progress and leaves the screen open.
                        ArrayList<String> result = AppUtils.parseList(response.body());
                        AppUtils.dismissProgress();
                        if (result.size() == 0 || result.get(0).equals("FAILED")) {
                            showRetryDialog();
                        } else if (result.get(0).equals("SUCCESS")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("address", address);
                            bundle.putString("countryCd", countryCd);
                            bundle.putString("latitude", latitude);
                            bundle.putString("longitude", longitude);
                            setResult(RESULT_OK, new Intent().putExtras(bundle));
                            finish();
                        }
                    } else {
                        AppUtils.dismissProgress();
                        showRetryDialog();
                    }
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                    AppUtils.dismissProgress();
                    showRetryDialog();
                }
            });
        }
    }

    /**
     * The dialog can't be cancelled and has one button, so the user can only go on to the manual
     * prefecture choice.
     */
    private void showRetryDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialogMessage37)
                .setCancelable(false)
                .setPositiveButton(R.string.dialogYes, (dialog, id) -> onRetryConfirmed(dialog, id))
                .show();
    }

    private void onRetryConfirmed(DialogInterface dialog, int id) {
        showPrefectureDialog();
    }

    private void onPrefectureChosen(DialogInterface dialog, int id) {
        // Only records the tapped item; nothing else happens until OK is pressed.
        prefectureIndex = id;
    }

    private void onPrefectureConfirmed(DialogInterface dialog, int id) {
        // Uses the stored index, so pressing OK without tapping picks the preselected item, 12 on
        // first opening.
        prefecture = prefectures[prefectureIndex];
        loadCities();
    }

    private void loadCities() {
        // Index 47 returns the prefecture name alone as the address, with country JP, and skips
        // the city lookup.
        if (prefectureIndex == 47) {
            AppLog.logDebugWithTag(TAG, "address: " + prefecture);
            Bundle bundle = new Bundle();
            bundle.putString("address", prefecture);
            bundle.putString("countryCd", "JP");
            bundle.putString("latitude", latitude);
            bundle.putString("longitude", longitude);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        } else {
            AppUtils.showProgress(this, getString(R.string.loadingMessage));
            // The server numbers prefectures from one, so index 12 requests prefecture 13.
            api.getCities(prefectureIndex + 1).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    AppUtils.dismissProgress();
                    if (response.isSuccessful()) {
                        // Each table row's first column becomes one city name, in server order.
                        ArrayList<ArrayList<String>> result = AppUtils.parseTable(response.body());
                        if (result.size() != 0) {
                            cities = new String[result.size()];
                            // Reset to 0 to match the dialog's preselected first item, so OK with
                            // no tap picks cities[0].
                            cityIndex = 0;
                            for (int i = 0; i < result.size(); i++) {
                                cities[i] = result.get(i).get(0);
                            }
                            new AlertDialog.Builder(ProfileAddressActivity.this)
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.textCity))
                                    .setSingleChoiceItems(cities, 0, (dialog, id) -> onCityChosen(dialog, id))
                                    .setPositiveButton(getString(R.string.dialogOk), (dialog, id) -> onCityConfirmed(dialog, id))
                                    .setNegativeButton(getString(R.string.dialogCancel), null)
                                    .show();
                        } else {
                            // An empty city list shows an error and leaves the screen open; the
                            // user can press OK on the map again.
                            AppUtils.showAlert(ProfileAddressActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        }
                    } else {
                        AppUtils.showAlert(ProfileAddressActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A network failure goes back to the retry dialog, which reopens the
                    // prefecture list with the previous choice selected.
                    AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                    AppUtils.dismissProgress();
                    showRetryDialog();
                }
                private void onCityChosen(DialogInterface dialog, int id) {
                    cityIndex = id;
                }
                private void onCityConfirmed(DialogInterface dialog, int id) {
                    // Uses the same comma format as the geocoder path, e.g. "日本, " + prefecture +
                    // ", " + city; latitude and longitude are still the map centre from the OK
                    // press.
                    String selectedAddress = "日本" + ", " + prefecture + ", " + cities[cityIndex];
                    AppLog.logDebugWithTag(TAG, "address: " + selectedAddress);
                    Bundle bundle = new Bundle();
                    bundle.putString("address", selectedAddress);
                    bundle.putString("countryCd", "JP");
                    bundle.putString("latitude", latitude);
                    bundle.putString("longitude", longitude);
                    setResult(RESULT_OK, new Intent().putExtras(bundle));
                    finish();
                }
            });
        }
    }

    /**
     * Cancel only closes the dialog; prefectureIndex keeps whatever was last tapped.
     */
    private void showPrefectureDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.textPrefecture))
                .setSingleChoiceItems(prefectures, prefectureIndex, (dialog, id) -> onPrefectureChosen(dialog, id))
                .setPositiveButton(getString(R.string.dialogOk), (dialog, id) -> onPrefectureConfirmed(dialog, id))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_address);
        ButterKnife.bind(this);

        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        api = ((AppController)getApplication()).getApiService();

        mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady; until then map stays null.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        map = googleMap;
        // Keeps the map fragment instance across configuration changes such as rotation.
        mapFragment.setRetainInstance(true);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setMapType(1);

        String strLatitude = AppUtils.getPrefString(getApplicationContext(), "PREFS", "LATITUDE");
        String strLongitude = AppUtils.getPrefString(getApplicationContext(), "PREFS", "LONGITUDE");
        // no stored position: fall back to a default location
        if (strLatitude.equals("0.0") && strLongitude.equals("0.0")) {
            strLatitude = "35.689658";
            strLongitude = "139.691642";
        }
        // parseDouble throws NumberFormatException if a stored preference is not a number.
        LatLng latLng = new LatLng(Double.parseDouble(strLatitude), Double.parseDouble(strLongitude));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15.5F).build();
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
        Toast.makeText(this, getString(R.string.toastAddress), Toast.LENGTH_SHORT).show();
    }
}
