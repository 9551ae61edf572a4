/*
 * Tests of the map form of the search screen, opened through the list's map tab. openMap waits for
 * the GoogleMap and keeps it for ids(). ids() lists only the member markers, since the device's
 * own marker has no snippet. The first test checks the own marker and the camera at Shibuya, the
 * current-position button after a drag, and a "search here" around Shinjuku. It then opens a
 * profile from a marker's info window.
 */
package com.prinenor.loveplaza;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SearchMapFragmentTest extends SearchTestBase {

    /**
     * Written as at() prints it: the double 35.6580 becomes "35.658".
     */
    private static final String SHIBUYA = "35.658,139.7016";
    private static final LatLng SHINJUKU = new LatLng(35.6896, 139.7006);
    /**
     * Set by openMap and read by ids(), so openMap must run first.
     */
    private GoogleMap shownMap;

    @Test
    public void mapShowsMembersAndOwnPositionSearchesAroundTheCameraAndOpensAProfile() throws Exception {
        AppUtils.putPrefInt(app, "PREFS", "SEARCH_AREA", 1);
        MainActivity main = startMain("taro@example.com", "pass1");
        GoogleMap map = openMap(main);
        View screen = shown(main).getView();
        // The list's search within 1 km of the device: hanako, drawn beside the own marker.
        assertEquals(List.of(4), ids());
        // The own marker is drawn first and has no snippet.
        Marker own = map.getMarkers().get(0);
        assertNull(own.getSnippet());
        assertEquals(SHIBUYA, at(own.getPosition()));
        assertEquals(SHIBUYA, at(map.getCameraPosition().target));

        // Moving the camera away shows the current-position button; tapping it returns to Shibuya
        // and hides "search here".
        map.dragCamera(SHINJUKU);
        View current = screen.findViewById(R.id.btnCurrentPosition);
        View searchHere = screen.findViewById(R.id.btnLocationReload);
        assertEquals(View.VISIBLE, current.getVisibility());
        current.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SHIBUYA, at(map.getCameraPosition().target));
        assertEquals(View.GONE, searchHere.getVisibility());

        // Searching around Shinjuku finds only kenji (2), while the own marker stays at the device
        // position.
        map.dragCamera(SHINJUKU);
        searchHere.performClick();
        settle();
        assertEquals(List.of(2), ids());
        assertEquals(SHIBUYA, at(own.getPosition()));

        // The last marker drawn is the member just found.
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
        openMap(main);
        assertConditionsSent(shown(main).getView());
    }

    @Test
    public void paidSearchWithoutPointsAndFailedRowsShowTheirDialogs() throws Exception {
        MainActivity main = startMain("kenji@example.com", "pass2");
        openMap(main);
        assertPaidSearchAndFailedRow(main, shown(main).getView());
        // After the failed reload kenji's map still shows the earlier members, taro (1) among
        // them.
        assertEquals(List.of(4, 1, 5, 3, 6), ids());
    }

    private String at(LatLng position) {
        return position.latitude + "," + position.longitude;
    }

    /** Taps the map tab of the list shown at start and waits for the map. */
    private GoogleMap openMap(MainActivity main) {
        shown(main).getView().findViewById(R.id.btnTabMap).performClick();
        SearchMapFragment screen = (SearchMapFragment) shown(main);
        // A one-element array lets the callback store the map for the wait below.
        GoogleMap[] map = {null};
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        settle();
        return shownMap = map[0];
    }

    /** The members shown as markers, in the order they were drawn. */
    @Override
    protected List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (Marker marker : shownMap.getMarkers()) {
            // Member markers carry the member id as their snippet; markers with no snippet are
            // skipped.
            if (marker.getSnippet() != null) ids.add(Integer.parseInt(marker.getSnippet()));
        }
        return ids;
    }

}
