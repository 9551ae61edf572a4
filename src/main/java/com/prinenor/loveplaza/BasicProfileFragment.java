/*
 * Edits the user's basic profile as a list of rows and uploads it. onCreateView loads stored
 * preferences into fields, builds option arrays for the user's sex code and attaches ListAdapter,
 * which draws every row from those fields. clickListItem opens a dialog, picker or activity per
 * row, and each callback writes back into the fields and calls notifyDataSetChanged. The address
 * row runs a permission request, a fused-location lookup and then ProfileAddressActivity (request
 * code 2). clickBtnRegist sends all fields as one multipart call, and only a SUCCESS reply copies
 * them into preferences through savePreferences.
 */
package com.prinenor.loveplaza;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity is cast to SettingActivity in onCreateView and in both upload callbacks, so
 * the fragment must live inside one.
 */
public class BasicProfileFragment extends Fragment {

    public static final String TAG = BasicProfileFragment.class.getSimpleName();

    /**
     * Titles of the five selectable parameter rows, read by index 0 to 4 in both ListAdapter and
     * the choice dialogs.
     */
    @BindArray(R.array.profileParamTitles) String[] profileParamTitles;
    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.btnLink) TextView btnLink;
    @BindView(R.id.btnRegist) TextView btnRegist;
    /**
     * birthDate stays "" when no birth year is stored, so the birthday row shows blank until a
     * date is picked, while address and the others are filled from preferences in onCreateView.
     */
    private String nickName, address = "", countryCode, latitude, longitude, birthDate = "", sexLabel;
    private String introduction, avatarCd = "";
    /**
     * One label array per entry of the sex-specific resource list; paramNIndex selects into
     * paramOptions[N-1] both for display and in the choice dialogs.
     */
    private String[][] paramOptions;
    /**
     * birthMonth is kept 1-based here; the date picker works 0-based, so it is opened with
     * birthMonth - 1 and onBirthDateSet adds one back.
     */
    private int birthYear, birthMonth, birthDay;
    /**
     * Boxed height, set from preferences in onCreateView (130 when stored as 0) and replaced by
     * saveHeight only for a digits-only entry.
     */
    private Integer height;
    /**
     * Selected option index per parameter row, shown through paramOptions and sent to the server
     * as a plain number.
     */
    private int param1Index = 0, param2Index = 0, param3Index = 0, param4Index = 0, param5Index = 0;
    /**
     * Holds the radio selection of whichever single-choice parameter dialog is open. One shared
     * slot suffices because each dialog is seeded with its own row's index before showing, and
     * Cancel leaves the row's index untouched.
     */
    private int pendingChoice = 0;
    /**
     * 0 selects images and any other value videos, both for the picker MIME types and for the
     * upload part name.
     */
    private int attachmentChoice = 0;
    /**
     * Set by onAttachmentPicked; non-null marks the attachment row as selected and makes
     * clickBtnRegist copy and upload the file.
     */
    private Uri attachmentUri = null;
    /**
     * Blocks a second upload while one is in flight; both network callbacks reset it.
     */
    private boolean registering = false;

    private Unbinder unbinder;
    private Context appContext;
    /**
     * Created only after a location permission check passes, which is why onStop tests it for
     * null.
     */
    private FusedLocationProviderClient locationClient = null;
    private ListAdapter adapter;
    private ApiService apiService;

    /**
     * Only registered when no cached fix exists; the first availability report without location,
     * or the first result, ends the updates and opens ProfileAddressActivity.
     */
    private final LocationCallback locationCallback =
            new LocationCallback() {
                @Override
                public void onLocationAvailability(LocationAvailability availability) {
                    super.onLocationAvailability(availability);
                    // Without any location source there is nothing to wait for, so updates stop
                    // and the user enters the address by hand.
                    if (!availability.isLocationAvailable()) {
                        AppLog.logDebug("!isLocationAvailable");
                        locationClient.removeLocationUpdates(this);
                        startActivityForResult(new Intent(getActivity(), ProfileAddressActivity.class), 2);
                    }
                }

                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // The result may hold no location; coordinates are stored only when present,
                    // but the address screen opens in both cases.
                    Location location = locationResult.getLastLocation();
                    if (location != null) {
                        String latitude = String.valueOf(location.getLatitude());
                        String longitude = String.valueOf(location.getLongitude());
                        AppLog.logDebugWithTag("location", latitude +" : "+longitude);
                        // These plain LATITUDE/LONGITUDE keys are separate from
                        // PROFILE_LATITUDE/PROFILE_LONGITUDE; savePreferences overwrites them only
                        // when they are empty or "0.0".
                        AppUtils.putPrefString(appContext, "PREFS", "LATITUDE", latitude);
                        AppUtils.putPrefString(appContext, "PREFS", "LONGITUDE", longitude);
                    }
                    // Removing the callback before opening the screen keeps a later update from
                    // opening ProfileAddressActivity a second time.
                    locationClient.removeLocationUpdates(this);
                    startActivityForResult(new Intent(getActivity(), ProfileAddressActivity.class), 2);
                }
            };

    /**
     * Launchers are registered as field initializers because androidx requires
     * registerForActivityResult to run before the fragment is created.
     */
    private final ActivityResultLauncher<String[]> locationPermissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    this::onPermissionsResult);

    /**
     * Takes an array of MIME types; confirmAttachment passes the image or video list and
     * onAttachmentPicked receives the chosen Uri, or null on cancel.
     */
    private final ActivityResultLauncher<String[]> attachmentPickerLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.OpenDocument(),
                    this::onAttachmentPicked
            );

    /**
     * Does nothing unless fine or coarse location is already granted; onPermissionsResult calls it
     * only after such a grant.
     */
    private void requestLocation() {
        AppLog.logDebugWithTag(TAG, "getLocation");
        if (getActivity() == null) return;
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            // The cached last fix is tried first; success, live updates and failure all end at
            // ProfileAddressActivity.
            locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            locationClient.getLastLocation()
                    .addOnSuccessListener(this::onLastLocation)
                    .addOnFailureListener(this::onLocationFailure);
        }
    }

    /**
     * OK handler of the nickname dialog: reads the EditText from the view inflated in
     * clickListItem and redraws the list.
     */
    private void saveNickName(View view, DialogInterface dialog, int id) {
        nickName = ((EditText)view.findViewById(R.id.text)).getText().toString();
        adapter.notifyDataSetChanged();
    }

    /**
     * DatePicker months run 0 to 11, so one is added; e.g. 1990, 4, 9 gives birthMonth 5 and
     * birthDate "1990-05-09". Locale.US keeps the digits ASCII regardless of device locale.
     */
    private void onBirthDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        birthYear = year;
        birthMonth = monthOfYear+1;
        birthDay = dayOfMonth;
        birthDate = String.format(Locale.US, "%04d-%02d-%02d", birthYear, birthMonth, birthDay);
        adapter.notifyDataSetChanged();
    }

    /**
     * A radio tap in the fourth parameter dialog only records the choice; confirmParam4 commits it
     * on OK.
     */
    private void selectParam4Item(DialogInterface dialog, int whichButton) {
        pendingChoice = whichButton;
    }

    /**
     * Copies the pending radio choice into the row index, so Cancel, which has no handler, keeps
     * the old value.
     */
    private void confirmParam4(DialogInterface dialog, int whichButton) {
        param4Index = pendingChoice;
        adapter.notifyDataSetChanged();
    }

    private void selectParam5Item(DialogInterface dialog, int whichButton) {
        pendingChoice = whichButton;
    }

    private void confirmParam5(DialogInterface dialog, int whichButton) {
        param5Index = pendingChoice;
        adapter.notifyDataSetChanged();
    }

    /**
     * A tap in the attachment-type dialog only records image (0) or video; confirmAttachment acts
     * on it.
     */
    private void selectAttachmentType(DialogInterface dialog, int whichButton) {
        attachmentChoice = whichButton;
    }

    /**
     * Opens the document picker with the image or video type list from AppConfig, depending on the
     * choice recorded in attachmentChoice.
     */
    private void confirmAttachment(DialogInterface dialog, int whichButton) {
        if (attachmentChoice == 0) {
            attachmentPickerLauncher.launch(AppConfig.imageMimeTypes);
        } else {
            attachmentPickerLauncher.launch(AppConfig.videoMimeTypes);
        }
    }

    /**
     * OK handler of the self-introduction dialog, reading the same text id as the nickname dialog
     * but from the textarea layout.
     */
    private void saveIntroduction(View view, DialogInterface dialog, int id) {
        introduction = ((EditText)view.findViewById(R.id.text)).getText().toString();
        adapter.notifyDataSetChanged();
    }

    /**
     * Empty or non-digit text leaves the previous height; e.g. "170" becomes 170, while "-5" or
     * "1.7" is ignored because isDigits accepts only 0 to 9.
     */
    private void saveHeight(View view, DialogInterface dialog, int id) {
        String text = ((EditText)view.findViewById(R.id.height)).getText().toString();
        if (org.apache.commons.lang3.math.NumberUtils.isDigits(text)) {
            height = Integer.valueOf(text);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same record-then-confirm pair as the fourth row, for the first parameter row.
     */
    private void selectParam1Item(DialogInterface dialog, int whichButton) {
        pendingChoice = whichButton;
    }

    private void confirmParam1(DialogInterface dialog, int whichButton) {
        param1Index = pendingChoice;
        adapter.notifyDataSetChanged();
    }

    /**
     * Record-then-confirm pair for the second parameter row.
     */
    private void selectParam2Item(DialogInterface dialog, int whichButton) {
        pendingChoice = whichButton;
    }

    private void confirmParam2(DialogInterface dialog, int whichButton) {
        param2Index = pendingChoice;
        adapter.notifyDataSetChanged();
    }

    /**
     * Record-then-confirm pair for the third parameter row.
     */
    private void selectParam3Item(DialogInterface dialog, int whichButton) {
        pendingChoice = whichButton;
    }

    private void confirmParam3(DialogInterface dialog, int whichButton) {
        param3Index = pendingChoice;
        adapter.notifyDataSetChanged();
    }

    /**
     * A null last location starts balanced-power updates every 5 s (at most every 3 s) on the main
     * looper, which locationCallback finishes. A known fix is stored and the address screen opens
     * at once.
     */
    private void onLastLocation(Location location) {
        if (location == null) {
            AppLog.logDebugWithTag(TAG+" getLocation", "lastLocation is null requestLocationUpdates");
            LocationRequest locationRequest =
                    LocationRequest.create()
                            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                            .setInterval(5000)
                            .setFastestInterval(3000);
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } else {
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            AppLog.logDebugWithTag("location", latitude +" : "+longitude);
            AppUtils.putPrefString(appContext, "PREFS", "LATITUDE", latitude);
            AppUtils.putPrefString(appContext, "PREFS", "LONGITUDE", longitude);
            startActivityForResult(new Intent(getActivity(), ProfileAddressActivity.class), 2);
        }
    }

    /**
     * A failed lookup still lets the user pick an address manually.
     */
    private void onLocationFailure(Exception e) {
        startActivityForResult(new Intent(getActivity(), ProfileAddressActivity.class), 2);
    }

    /**
     * Any one granted location permission starts the lookup; e.g. {FINE=false, COARSE=true}
     * returns after requestLocation(). If none is granted the address screen opens without new
     * coordinates.
     */
    private void onPermissionsResult(Map<String,Boolean> grantStates) {
        AppLog.logDebugWithTag(TAG+" requestPermissionsLauncher", "grantStates "+grantStates.toString());
        for (Map.Entry<String, Boolean> entry : grantStates.entrySet()) {
            if (entry.getKey().equals(Manifest.permission.ACCESS_FINE_LOCATION) || entry.getKey().equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (entry.getValue()) {
                    requestLocation();
                    return;
                }
            }
        }
        startActivityForResult(new Intent(getActivity(), ProfileAddressActivity.class), 2);
    }

    /**
     * Accepts only content the resolver reports as image/ or video/. A cancelled pick, an unknown
     * type or a detached fragment leaves attachmentUri as it was, which clickListItem has already
     * cleared.
     */
    private void onAttachmentPicked(Uri uri) {
        if (getContext() == null) return;
        if (uri == null) return;
        String contentType = getContext().getContentResolver().getType(uri);
        if (contentType == null) return;
        if (contentType.startsWith("image/") || contentType.startsWith("video/")) {
            attachmentUri = uri;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the just-uploaded fields into preferences; the only caller is the SUCCESS branch of
     * clickBtnRegist.
     */
    private void savePreferences() {
        //REGIST_CD が 1 のときは検索・通知設定の初期値を保存する
        if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
            // Moving REGIST_CD from 1 to 2 makes the defaults below apply once only, on the first
            // successful save.
            AppUtils.putPrefInt(appContext, "PREFS", "REGIST_CD", 2);
            AppUtils.putPrefInt(appContext, "PREFS", "OPEN_LOCATION", 1);
            AppUtils.putPrefInt(appContext, "PREFS", "NOTIFICATION", 1);
            // Sex code 0 stores SEARCH_SEX 2; any other code stores 1.
            if (AppUtils.getPrefInt(appContext, "PREFS", "PROFILE_SEX_CD") == 0) {
                AppUtils.putPrefInt(appContext, "PREFS", "SEARCH_SEX", 2);
            } else {
                AppUtils.putPrefInt(appContext, "PREFS", "SEARCH_SEX", 1);
            }
            AppUtils.putPrefInt(appContext, "PREFS", "SEARCH_ATTACHMENT", 1);
            AppUtils.putPrefInt(appContext, "PREFS", "CROSSING_FLAG", 1);
            AppUtils.putPrefInt(appContext, "PREFS", "CROSSING_NOTICE", 1);
            AppUtils.putPrefInt(appContext, "PREFS", "REGIST_RELOAD", 1);
        }

        //基本プロフィール
        AppUtils.putPrefString(appContext, "PREFS", "PROFILE_NICK_NAME", nickName);
        // Profile values are written unconditionally, including address and coordinates just
        // received from ProfileAddressActivity.
        AppUtils.putPrefString(appContext, "PREFS", "PROFILE_ADDRESS", address);
        AppUtils.putPrefString(appContext, "PREFS", "PROFILE_COUNTRY_CD", countryCode);
        AppUtils.putPrefString(appContext, "PREFS", "PROFILE_LATITUDE", latitude);
        AppUtils.putPrefString(appContext, "PREFS", "PROFILE_LONGITUDE", longitude);
        AppUtils.putPrefInt(appContext, "PREFS", "PROFILE_BIRTH_YEAR", birthYear);
        AppUtils.putPrefInt(appContext, "PREFS", "PROFILE_BIRTH_MONTH", birthMonth);
        AppUtils.putPrefInt(appContext, "PREFS", "PROFILE_BIRTH_DAY", birthDay);
        // The plain keys hold the device fix from the location flow; they take the profile
        // coordinates only when empty or the literal "0.0", which onCreateView uses for missing
        // coordinates.
        String lat = AppUtils.getPrefString(appContext, "PREFS", "LATITUDE");
        String lon = AppUtils.getPrefString(appContext, "PREFS", "LONGITUDE");
        if (lat.length() == 0 || lon.length() == 0 || lat.equals("0.0") || lon.equals("0.0")) {
            AppUtils.putPrefString(appContext, "PREFS", "LATITUDE", latitude);
            AppUtils.putPrefString(appContext, "PREFS", "LONGITUDE", longitude);
        }
        AppUtils.putPrefString(appContext, "PREFS", "PROFILE_INTRODUCTION", introduction);
        // height is unboxed here into the stored int.
        AppUtils.putPrefInt(appContext, "PREFS", "PROFILE_HEIGHT", height);
        AppUtils.putPrefInt(appContext, "PREFS", "PROFILE_PARAM1", param1Index);
        AppUtils.putPrefInt(appContext, "PREFS", "PROFILE_PARAM2", param2Index);
        AppUtils.putPrefInt(appContext, "PREFS", "PROFILE_PARAM3", param3Index);
        AppUtils.putPrefInt(appContext, "PREFS", "PROFILE_PARAM4", param4Index);
        AppUtils.putPrefInt(appContext, "PREFS", "PROFILE_PARAM5", param5Index);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the @BindView fields bound in onCreateView, so the views are no longer
        // referenced after the layout is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops live updates begun by onLastLocation so they do not keep running while the
        // fragment is stopped.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    @OnClick(R.id.btnLink)
    public void clickBtnLink() {
        startActivity(new Intent(getActivity(), TermsActivity.class));
    }

    @OnClick(R.id.btnRegist)
    public void clickBtnRegist() {

        //送信
        if (registering) return;
        // Set before any work so a double tap is ignored until onFailure or onResponse clears it.
        registering = true;
        // The progress indicator is dismissed in both callbacks.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        //Retrofit
        RequestBody oneTimeRequestBody = RequestBody.create(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), MediaType.get("text/plain"));
        // Free-text fields are percent-encoded with Uri.encode before going out as text/plain
        // parts; the one-time key above is sent unencoded.
        RequestBody nickNameRequestBody = RequestBody.create(Uri.encode(nickName), MediaType.get("text/plain"));
        RequestBody addressRequestBody = RequestBody.create(Uri.encode(address), MediaType.get("text/plain"));
        RequestBody countryCodeRequestBody = RequestBody.create(Uri.encode(countryCode), MediaType.get("text/plain"));
        RequestBody birthRequestBody = RequestBody.create(Uri.encode(birthDate), MediaType.get("text/plain"));
        RequestBody latitudeRequestBody = RequestBody.create(Uri.encode(latitude), MediaType.get("text/plain"));
        RequestBody longitudeRequestBody = RequestBody.create(Uri.encode(longitude), MediaType.get("text/plain"));
        RequestBody introductionRequestBody = RequestBody.create(Uri.encode(introduction), MediaType.get("text/plain"));
        // Height is sent as its decimal string, unencoded, through the (MediaType, String)
        // overload.
        RequestBody heightRequestBody = RequestBody.create(MediaType.get("text/plain"), String.valueOf(height));

        // Parameter parts exist only for as many option arrays as this sex has; e.g. with three
        // arrays param4 and param5 stay null, and Retrofit leaves null parts out of the request.
        int paramCount = paramOptions.length;
        RequestBody param1RequestBody = null;
        if (paramCount > 0) {
            param1RequestBody = RequestBody.create(MediaType.get("text/plain"), String.valueOf(param1Index));
        }
        RequestBody param2RequestBody = null;
        if (paramCount > 1) {
            param2RequestBody = RequestBody.create(MediaType.get("text/plain"), String.valueOf(param2Index));
        }
        RequestBody param3RequestBody = null;
        if (paramCount > 2) {
            param3RequestBody = RequestBody.create(MediaType.get("text/plain"), String.valueOf(param3Index));
        }
        RequestBody param4RequestBody = null;
        if (paramCount > 3) {
            param4RequestBody = RequestBody.create(MediaType.get("text/plain"), String.valueOf(param4Index));
        }
        RequestBody param5RequestBody = null;
        if (paramCount > 4) {
            param5RequestBody = RequestBody.create(MediaType.get("text/plain"), String.valueOf(param5Index));
        }
        RequestBody avatarRequestBody = null;
        // avatarCd stays "" until SelectAvatarActivity returns a code, so no avatar part is sent
        // before then.
        if (!avatarCd.equals("")) {
            avatarRequestBody = RequestBody.create(MediaType.get("text/plain"), avatarCd);
        }

        MultipartBody.Part pictureBody = null, movieBody = null;
        String attachmentPath = "";
        // The picked Uri is copied into the cache to get a File for the upload body; if the copy
        // fails the request goes out without any attachment.
        if (attachmentUri != null) {
            UriCacheCopier copier = new UriCacheCopier();
            if (copier.copyToCache(this.requireContext(), attachmentUri)) {
                AppLog.logDebugWithTag(TAG, "copyToCacheDir: " + copier.cachedPath);
                attachmentPath = copier.cachedPath;
                File cachedFile = new File(copier.cachedPath);
                // attachmentChoice still matches the picked file, because opening the attachment
                // dialog to change it also clears attachmentUri.
                if (attachmentChoice == 0) {
                    pictureBody = MultipartBody.Part.createFormData("picture", Uri.encode(cachedFile.getName()), RequestBody.create(cachedFile, MediaType.get("image/*")));
                } else {
                    movieBody = MultipartBody.Part.createFormData("movie", Uri.encode(cachedFile.getName()), RequestBody.create(cachedFile, MediaType.get("video/*")));
                }
            }
        }

        // attachmentPath is reassigned above, so a final copy is needed for the anonymous callback
        // to delete the cached file.
        final String deleteFilePath = attachmentPath;

        Call<String> call = apiService.registAllProfile(
                oneTimeRequestBody,
                nickNameRequestBody,
                addressRequestBody,
                countryCodeRequestBody,
                birthRequestBody,
                latitudeRequestBody,
                longitudeRequestBody,
                introductionRequestBody,
                heightRequestBody,
                param1RequestBody,
                param2RequestBody,
                param3RequestBody,
                param4RequestBody,
                param5RequestBody,
                avatarRequestBody,
                pictureBody,
                movieBody

        );

        // Retrofit on Android delivers these callbacks on the main thread, possibly after the
        // fragment has detached, hence the getActivity() checks.
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Cleared first so the user can retry after any failure.
                registering = false;
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();
                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                registering = false;
                AppUtils.dismissProgress();
                if (getActivity() == null) return;
                // Stays true for any reply not handled below: a non-2xx status, an empty list, an
                // unknown status, or FAILED without a message, all ending in the host's generic
                // error dialog.
                boolean dataError = true;
                if (response.isSuccessful()) {
                    ArrayList<String> stringList = AppUtils.parseList(response.body());
                    if (stringList.size() != 0) {
                        // The first list entry is the status; with FAILED, a second entry is shown
                        // to the user as the message.
                        if (stringList.get(0).equals("SUCCESS")){
                            dataError = false;

                            //完了メッセージ
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage31, R.string.dialogOk);

                            //tempファイル削除
                            if (!TextUtils.isEmpty(deleteFilePath)) {
                                // The cached copy is removed only on success; its path is empty
                                // when nothing was attached, so nothing is deleted then.
                                File file = new File(deleteFilePath);
                                if (file.delete()) {
                                    AppLog.logDebugWithTag(TAG, "deleteFile: " + deleteFilePath);
                                }
                            }
                            // Clearing the attachment after success keeps another tap on the
                            // button from uploading the same file again.
                            attachmentUri = null;
                            adapter.notifyDataSetChanged();

                            //Preferences保存
                            savePreferences();
                        } else if (stringList.get(0).equals("FAILED")) {
                            // FAILED counts as handled only when a message follows; a bare FAILED
                            // falls through to the generic error dialog.
                            if (stringList.size() > 1) {
                                AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, stringList.get(1), R.string.dialogOk);
                                dataError = false;
                            }
                        }
                    }
                }
                if (dataError) {
                    ((SettingActivity)getActivity()).showErrorDialog();
                }
            }
        });
    }

    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        if (getActivity() == null) return;
        switch (AppConfig.profileFieldNames[position]) {
            case "avatar":
                startActivityForResult(new Intent(getActivity(), SelectAvatarActivity.class), 1);
                return;
            case "address":
                // With GPS on, permissions are requested and the flow continues in
                // onPermissionsResult; with it off, the address is entered by hand at once.
                if (AppUtils.isGpsEnabled(getActivity())) {
                    locationPermissionLauncher.launch(new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION});
                } else {
                    startActivityForResult(new Intent(getActivity(), ProfileAddressActivity.class), 2);
                }
                return;
            case "nickName":
                // The dialog starts with the current nickname and the cursor at its end; only OK
                // saves, through saveNickName.
                View viewNickName = getLayoutInflater().inflate(R.layout.dialog_text, getActivity().findViewById(R.id.dialogTextarea));
                ((EditText)viewNickName.findViewById(R.id.text)).setText(nickName);
                ((EditText)viewNickName.findViewById(R.id.text)).setSelection(nickName.length());
                Window nickNameWindow = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListNickName))
                        .setView(viewNickName)
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, id) -> saveNickName(viewNickName, dialog, id))
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();
                // Keeps the keyboard shown as the dialog appears so the field can be typed into at
                // once; the same is done for height and introduction.
                if (nickNameWindow != null) nickNameWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return;
            case "birthday":
                // Starts at the stored date or the 1981-01-01 default set in onCreateView.
                DatePickerDialog picker = new DatePickerDialog(
                        getActivity(),
                        this::onBirthDateSet,
                        birthYear,
                        birthMonth -1,
                        birthDay
                );
                picker.show();
                return;
            case "sex":
                // The sex row is display-only: break leaves the switch without opening anything.
                break;
            case "param1":
                // Seeding pendingChoice with the current index means OK without a tap keeps the
                // current value.
                pendingChoice = param1Index;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[0])
                        .setSingleChoiceItems(paramOptions[0], pendingChoice, this::selectParam1Item)
                        .setPositiveButton(getString(R.string.dialogOk), this::confirmParam1)
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                return;
            case "param2":
                pendingChoice = param2Index;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[1])
                        .setSingleChoiceItems(paramOptions[1], pendingChoice, this::selectParam2Item)
                        .setPositiveButton(getString(R.string.dialogOk), this::confirmParam2)
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                return;
            case "param3":
                pendingChoice = param3Index;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[2])
                        .setSingleChoiceItems(paramOptions[2], pendingChoice, this::selectParam3Item)
                        .setPositiveButton(getString(R.string.dialogOk), this::confirmParam3)
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                return;
            case "param4":
                pendingChoice = param4Index;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[3])
                        .setSingleChoiceItems(paramOptions[3], pendingChoice, this::selectParam4Item)
                        .setPositiveButton(getString(R.string.dialogOk), this::confirmParam4)
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                return;
            case "param5":
                pendingChoice = param5Index;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[4])
                        .setSingleChoiceItems(paramOptions[4], pendingChoice, this::selectParam5Item)
                        .setPositiveButton(getString(R.string.dialogOk), this::confirmParam5)
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                return;
            case "height":
                // String.valueOf(height) fills the field with the current value, e.g. "130" when
                // none was stored.
                View viewHeight = getLayoutInflater().inflate(R.layout.dialog_input_height, getActivity().findViewById(R.id.dialogHeight));
                ((EditText)viewHeight.findViewById(R.id.height)).setText(String.valueOf(height));
                ((EditText)viewHeight.findViewById(R.id.height)).setSelection(String.valueOf(height).length());
                Window heightWindow = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListHeight))
                        .setView(viewHeight)
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, id) -> saveHeight(viewHeight, dialog, id))
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();
                if (heightWindow != null) heightWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return;
            case "selfIntroduction":
                View viewIntro = getLayoutInflater().inflate(R.layout.dialog_textarea, getActivity().findViewById(R.id.dialogTextarea));
                ((EditText)viewIntro.findViewById(R.id.text)).setText(introduction);
                ((EditText)viewIntro.findViewById(R.id.text)).setSelection(introduction.length());
                Window introWindow = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSelfIntroduction))
                        .setView(viewIntro)
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, id) -> saveIntroduction(viewIntro, dialog, id))
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();
                if (introWindow != null) introWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return;
            case "attachment":
                // Any earlier pick is dropped as soon as the dialog opens, even if the user then
                // cancels.
                attachmentUri = null;
                adapter.notifyDataSetChanged();
                // OK launches the picker through confirmAttachment; the chosen file arrives in
                // onAttachmentPicked.
                new AlertDialog.Builder(getActivity())
                        .setSingleChoiceItems(R.array.selectAttachment, attachmentChoice, this::selectAttachmentType)
                        .setPositiveButton(getString(R.string.dialogOk), this::confirmAttachment)
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logDebugWithTag(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens leave every field unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 2 is the address screen, 1 the avatar screen; any other code returns
        // without redrawing.
        if (requestCode == 2) {
            Bundle extras = data.getExtras(); if (extras == null) return;
            // All four values come from the address screen; Bundle.getString returns null for a
            // missing key.
            address = extras.getString("address");
            countryCode = extras.getString("countryCd");
            latitude = extras.getString("latitude");
            longitude = extras.getString("longitude");
        } else if (requestCode == 1) {
            Bundle extras = data.getExtras(); if (extras == null) return;
            // Defaults to "" so a missing code keeps the avatar row blank and sends no avatar
            // part.
            avatarCd = extras.getString("avatarCd", "");
        } else return;
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_fragment, container, false);
        // Binds the @BindView fields and the profileParamTitles array; the unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        // Without an activity nothing below runs, leaving the fields at their initial values and
        // no adapter set.
        if (getActivity() == null) return rootView;

        //activity, context
        apiService = ((AppController)getActivity().getApplication()).getApiService();
        appContext = getActivity().getApplicationContext();

        //header
        ((SettingActivity)getActivity()).setHeaderTitle(R.string.titleBasicProfile);
        ((SettingActivity)getActivity()).showBackButton();

        //btn
        btnLink.setText(R.string.btnTerms);
        btnLink.setVisibility(LinearLayout.VISIBLE);
        btnRegist.setVisibility(LinearLayout.VISIBLE);

        //プリファレンスからアカウントPROFILEを取得
        nickName = AppUtils.getPrefString(appContext, "PREFS", "PROFILE_NICK_NAME"); //ニックネーム
        countryCode = AppUtils.getPrefString(appContext, "PREFS", "PROFILE_COUNTRY_CD"); //国コード
        latitude = AppUtils.getPrefString(appContext, "PREFS", "PROFILE_LATITUDE"); //緯度
        longitude = AppUtils.getPrefString(appContext, "PREFS", "PROFILE_LONGITUDE"); //経度
        // Missing coordinates become "0.0", which savePreferences treats like empty when deciding
        // whether to overwrite LATITUDE/LONGITUDE.
        if (latitude.length() == 0 || longitude.length() == 0) {
            latitude = "0.0";
            longitude = "0.0";
        }
        address = AppUtils.getPrefString(appContext, "PREFS", "PROFILE_ADDRESS"); //住所
        int sexCd = AppUtils.getPrefInt(appContext, "PREFS", "PROFILE_SEX_CD");
        // Code 0 shows the man label; any other value shows the woman label.
        sexLabel = (sexCd == 0) ? getString(R.string.textMan) : getString(R.string.textWoman); //性別
        birthYear = AppUtils.getPrefInt(appContext, "PREFS", "PROFILE_BIRTH_YEAR");
        birthMonth = AppUtils.getPrefInt(appContext, "PREFS", "PROFILE_BIRTH_MONTH");
        birthDay = AppUtils.getPrefInt(appContext, "PREFS", "PROFILE_BIRTH_DAY");
        // A stored year of 0 means no birthday yet: birthDate stays "" for display and the picker
        // starts at 1981-01-01.
        if (birthYear > 0) { //生年月日
            birthDate = String.format(Locale.US, "%04d-%02d-%02d", birthYear, birthMonth, birthDay);
        } else {
            birthYear = 1981;
            birthMonth = 1;
            birthDay = 1;
        }
        introduction = AppUtils.getPrefString(appContext, "PREFS", "PROFILE_INTRODUCTION"); //自己紹介
        height = AppUtils.getPrefInt(appContext, "PREFS", "PROFILE_HEIGHT"); //身長
        // A stored 0 means no height yet; 130 becomes the value shown, offered in the dialog and
        // sent on upload.
        if (height == 0) height = 130;
        param1Index = AppUtils.getPrefInt(appContext, "PREFS", "PROFILE_PARAM1");
        param2Index = AppUtils.getPrefInt(appContext, "PREFS", "PROFILE_PARAM2");
        param3Index = AppUtils.getPrefInt(appContext, "PREFS", "PROFILE_PARAM3");
        param4Index = AppUtils.getPrefInt(appContext, "PREFS", "PROFILE_PARAM4");
        param5Index = AppUtils.getPrefInt(appContext, "PREFS", "PROFILE_PARAM5");

        //プロフィール選択パラメータ（カテゴリ）
        // PROFILE_SEX_CD 1 selects the female option sets and anything else the male ones. Stored
        // paramN indexes must lie within these arrays.
        int[] paramArrays = (sexCd == 1) ?
                AppConfig.femaleProfileParamArrays :
                AppConfig.maleProfileParamArrays;
        // One label array is loaded per resource id; e.g. five ids give paramOptions[0] to [4],
        // one for each param row.
        paramOptions = new String[paramArrays.length][];
        for (int i = 0; i < paramArrays.length; i++) {
            paramOptions[i] = getResources().getStringArray(paramArrays[i]);
        }

        //adapter セット
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Rows follow AppConfig.profileFieldNames; getView reads the fragment's current fields each
     * time, so notifyDataSetChanged is how every edit becomes visible.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AppConfig.profileFieldNames.length;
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
            ViewHolder holder;
            // Recycled rows carry their ViewHolder in the view tag, so the view lookups run once
            // per inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            String fieldName = AppConfig.profileFieldNames[position];

            switch(fieldName) {
                case "height":
                    holder.menuListHeadline.setText(R.string.menuListHeight);
                    holder.menuListValue.setText(getString(R.string.textHeight, height));
                    break;
                case "address":
                    holder.menuListHeadline.setText(R.string.menuListArea);
                    holder.menuListValue.setText(address);
                    break;
                case "sex":
                    holder.menuListHeadline.setText(R.string.menuListSex);
                    holder.menuListValue.setText(sexLabel);
                    holder.menuListItem.setBackgroundResource(R.color.BackgroundColor);
                    holder.menuArrow.setVisibility(LinearLayout.INVISIBLE);
                    break;
                case "nickName":
                    holder.menuListHeadline.setText(R.string.menuListNickName);
                    // Long text is cut to 15 characters and wrapped in textCut; e.g. a
                    // 20-character name shows its first 15.
                    if (nickName.length() > 15) {
                        holder.menuListValue.setText(getString(R.string.textCut, nickName.substring(0, 15)));
                    } else {
                        holder.menuListValue.setText(nickName);
                    }
                    break;
                case "birthday":
                    holder.menuListHeadline.setText(R.string.menuListBirthDate);
                    holder.menuListValue.setText(birthDate);
                    break;
                case "selfIntroduction":
                    holder.menuListHeadline.setText(R.string.menuListSelfIntroduction);
                    if (introduction.length() > 15) {
                        holder.menuListValue.setText(getString(R.string.textCut, introduction.substring(0, 15)));
                    } else {
                        holder.menuListValue.setText(introduction);
                    }
                    break;
                case "param1":
                    holder.menuListHeadline.setText(profileParamTitles[0]);
                    // The stored index must lie within paramOptions[0]; the same holds for each
                    // parameter row below.
                    holder.menuListValue.setText(paramOptions[0][param1Index]);
                    break;
                case "param2":
                    holder.menuListHeadline.setText(profileParamTitles[1]);
                    holder.menuListValue.setText(paramOptions[1][param2Index]);
                    break;
                case "param3":
                    holder.menuListHeadline.setText(profileParamTitles[2]);
                    holder.menuListValue.setText(paramOptions[2][param3Index]);
                    break;
                case "param4":
                    holder.menuListHeadline.setText(profileParamTitles[3]);
                    holder.menuListValue.setText(paramOptions[3][param4Index]);
                    break;
                case "param5":
                    holder.menuListHeadline.setText(profileParamTitles[4]);
                    holder.menuListValue.setText(paramOptions[4][param5Index]);
                    break;
                case "avatar":
                    holder.menuListHeadline.setText(R.string.menuListAvatar);
                    // Shows the selected label once SelectAvatarActivity has returned a non-empty
                    // code.
                    if (avatarCd.equals("")) {
                        holder.menuListValue.setText("");
                    } else {
                        holder.menuListValue.setText(R.string.menuListSelected);
                    }
                    break;
                case "attachment":
                    holder.menuListHeadline.setText(R.string.menuListAttachment);
                    if (attachmentUri != null) {
                        holder.menuListValue.setText(R.string.menuListSelected);
                    } else {
                        holder.menuListValue.setText("");
                    }
                    break;
                default:
                    // Unknown field names return the row without setting text or resetting
                    // background and arrow.
                    return convertView;
            }
            // Background and arrow are reset for every other row because a recycled view may come
            // from the sex row, which greys its background and hides its arrow.
            if (fieldName.equals("sex")) {
                holder.menuListItem.setBackgroundResource(R.color.BackgroundColor);
                holder.menuArrow.setVisibility(LinearLayout.INVISIBLE);
            } else {
                holder.menuListItem.setBackgroundResource(0);
                holder.menuArrow.setVisibility(LinearLayout.VISIBLE);
            }
            return convertView;
        }

        /**
         * Holds the four row views, bound once per inflated row through
         * BasicProfileFragment$ListAdapter$ViewHolder_ViewBinding.
         */
        public class ViewHolder {
            @BindView(R.id.menuListItem) LinearLayout menuListItem;
            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            @BindView(R.id.menuListValue) TextView menuListValue;
            @BindView(R.id.menuArrow) TextView menuArrow;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }


}
