package com.prinenor.loveplaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchMapFragmentTest extends AppTestBase {

    private static final String SHIBUYA = "35.658,139.7016";
    private static final LatLng SHINJUKU = new LatLng(35.6896, 139.7006);

    @Before
    public void inShibuya() {
        // The device is in Shibuya, beside taro's and hanako's addresses.
        AppUtils.putPrefString(app, "PREFS", "LATITUDE", "35.6580");
        AppUtils.putPrefString(app, "PREFS", "LONGITUDE", "139.7016");
    }

    @Test
    public void mapShowsMembersAndOwnPositionSearchesAroundTheCameraAndOpensAProfile() throws Exception {
        AppUtils.putPrefInt(app, "PREFS", "SEARCH_AREA", 1);
        MainActivity main = startMain("taro@example.com", "pass1");
        GoogleMap map = openMap(main);
        View screen = shown(main).getView();
        // The list's search within 1 km of the device: hanako, drawn beside the own marker.
        assertEquals(List.of(4), ids(map));
        Marker own = map.getMarkers().get(0);
        assertNull(own.getSnippet());
        assertEquals(SHIBUYA, at(own.getPosition()));
        assertEquals(SHIBUYA, at(map.getCameraPosition().target));

        map.dragCamera(SHINJUKU);
        View current = screen.findViewById(R.id.btnCurrentPosition);
        View searchHere = screen.findViewById(R.id.btnLocationReload);
        assertEquals(View.VISIBLE, current.getVisibility());
        current.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SHIBUYA, at(map.getCameraPosition().target));
        assertEquals(View.GONE, searchHere.getVisibility());

        map.dragCamera(SHINJUKU);
        searchHere.performClick();
        settle();
        assertEquals(List.of(2), ids(map));
        assertEquals(SHIBUYA, at(own.getPosition()));

        Marker kenji = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals("けんじ", kenji.getTitle());
        map.clickInfoWindow(kenji);
        ProfileFragment profile = (ProfileFragment) shown(main);
        assertEquals(2, profile.getArguments().getInt("userId"));
        assertEquals("SearchMap", profile.getArguments().getString("from"));
    }

    @Test
    public void storedConditionsAreSentAsTheServerReadsThem() throws Exception {
        MainActivity main = startMain("taro@example.com", "pass1");
        GoogleMap map = openMap(main);
        View screen = shown(main).getView();
        assertEquals(List.of(2, 3), searchWith(screen, map, "SEARCH_SEX=1"));
        assertEquals(List.of(4, 5, 6), searchWith(screen, map, "SEARCH_SEX=2"));
        assertEquals(List.of(3), searchWith(screen, map, "SEARCH_AGE1=45"));
        assertEquals(List.of(4), searchWith(screen, map, "SEARCH_AGE2=33"));
        assertEquals(List.of(4, 5), searchWith(screen, map, "SEARCH_HEIGHT1=156", "SEARCH_HEIGHT2=165"));
        assertEquals(List.of(2, 5), searchWith(screen, map, "SEARCH_PARAM1=3"));
        assertEquals(List.of(2), searchWith(screen, map, "SEARCH_ATTACHMENT=2"));
        assertEquals(List.of(4), searchWith(screen, map, "SEARCH_AREA=1"));
        assertEquals(List.of(2), searchWith(screen, map, "SEARCH_WORD=映画"));
        assertEquals(List.of(4, 5, 2, 6, 3), searchWith(screen, map, "SEARCH_ORDER=2"));
        assertEquals(List.of(4, 2, 5, 3, 6), searchWith(screen, map));
    }

    @Test
    public void paidSearchWithoutPointsAndFailedRowsShowTheirDialogs() throws Exception {
        MainActivity main = startMain("kenji@example.com", "pass2");
        GoogleMap map = openMap(main);
        View screen = shown(main).getView();
        screen.findViewById(R.id.btnTabSearch).performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        SearchSettingActivity setting = started(main, SearchSettingActivity.class);
        settle();
        setting.findViewById(R.id.btnSearch).performClick();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        AlertDialog points = waitForAlert();
        assertEquals(app.getString(R.string.dialogPointErrorMessage), message(points));
        String key = AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY");
        assertEquals("10", call("users/getLoginUserData?id=" + key + "&open_flag=1").split("\t")[17]);
        clickButton(points, DialogInterface.BUTTON_NEGATIVE);

        // Logging in elsewhere ends this key: the server answers with a FAILED row.
        call("users/preLoginSucceed?mail_address=kenji@example.com&password=pass2");
        screen.findViewById(R.id.btnReload).performClick();
        AlertDialog failed = waitForAlert();
        assertEquals("Your session has expired. Please restart the app.", message(failed));
        assertEquals(List.of(4, 1, 5, 3, 6), ids(map));
    }

    private String at(LatLng position) {
        return position.latitude + "," + position.longitude;
    }

    /** Taps the map tab of the list shown at start and waits for the map. */
    private GoogleMap openMap(MainActivity main) {
        shown(main).getView().findViewById(R.id.btnTabMap).performClick();
        SearchMapFragment screen = (SearchMapFragment) shown(main);
        GoogleMap[] map = {null};
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        settle();
        return map[0];
    }

    /** The members shown as markers; the app draws each search result's marker twice. */
    private List<Integer> ids(GoogleMap map) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getSnippet() != null) ids.add(Integer.parseInt(marker.getSnippet()));
        }
        return new ArrayList<>(ids);
    }

    /** Stores only the given conditions, as the conditions screen leaves them, and reloads. */
    private List<Integer> searchWith(View screen, GoogleMap map, String... conditions) {
        SharedPreferences.Editor prefs = app.getSharedPreferences("PREFS", 0).edit();
        for (String key : app.getSharedPreferences("PREFS", 0).getAll().keySet()) {
            if (key.startsWith("SEARCH_")) prefs.remove(key);
        }
        for (String condition : conditions) {
            String[] kv = condition.split("=");
            if (kv[0].equals("SEARCH_WORD")) prefs.putString(kv[0], kv[1]);
            else prefs.putInt(kv[0], Integer.parseInt(kv[1]));
        }
        prefs.commit();
        screen.findViewById(R.id.btnReload).performClick();
        settle();
        return ids(map);
    }
}
