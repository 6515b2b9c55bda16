/*
 * Exercises MapActivity opened from the main screen with country 4 saved: markers loaded from the
 * server or, offline, from an embedded sample; the camera's start position; the filter popup
 * hiding marker groups; marker taps that centre the camera, open a project screen or show a
 * contact popup leading to an email chooser; and popups closing when the activity is recreated.
 * openMap fills the three fields every test then reads, and waitUntil keeps draining background
 * work because markers and screens arrive asynchronously.
 */
package com.braroren.roof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.activities.markers.ProjectInfoActivity;
import com.braroren.roof.country.CountryFactory;
import com.braroren.roof.country.Country;
import com.braroren.roof.utils.AppConstants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends RoofTestCase {

    /**
     * Kept beside the activity so a test can recreate it.
     */
    private ActivityController<MapActivity> mapController;
    private MapActivity mapActivity;
    /**
     * Assigned in openMap from the map fragment; every marker lookup and camera check reads it.
     */
    private GoogleMap map;

    @Test
    public void markersOfTheCountryComeFromTheServerAndTheCameraCentresOnIt() {
        openMap();
        // titles(false) lists every marker, visible or not, sorted as strings; each title is a
        // marker type and an id joined by "=".
        assertEquals("[POS_COMPANY=1, PROJECT=41, PROJECT=42, PROJECT=43, PROJECT=44, ROOFER_COMPANY=21,"
                + " ROOFER_COMPANY=22, ROOFER_TEAM=31, ROOFER_TEAM=32, ROOFER_TEAM=33, SALES_TEAM=11,"
                + " SALES_TEAM=12]", titles(false));
        Country hungary = CountryFactory.getCountryInstance(4);
        assertEquals(hungary.getLatitude(), map.getCameraTarget().latitude, 1e-9);
        assertEquals(hungary.getLongitude(), map.getCameraTarget().longitude, 1e-9);
        assertEquals(hungary.getStartZoom_Map(), map.getCameraZoom(), 1e-6);
    }

    @Test
    public void offlineTheEmbeddedSampleIsDrawn() {
        // Setting the static OFFLINE flag makes the map draw its bundled markers; the count of 17
        // and ids above one million tell that sample apart from the server set.
        AppConstants.OFFLINE = true;
        openMap();
        String titles = titles(false);
        assertEquals(17, map.getMarkers().size());
        assertTrue(titles, titles.contains("POS_COMPANY=1000002") && titles.contains("PROJECT=1000006")
                && titles.contains("ROOFER_COMPANY=1000006") && !titles.contains("PROJECT=41"));
    }

    @Test
    public void filterChecksHideAndShowTheirGroups() {
        openMap();
        mapActivity.findViewById(R.id.marker_selector).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        // Each click toggles one group: the first click on roofers hides both roofer companies and
        // roofer teams, so titles(true), which lists only hidden markers, shows exactly those.
        check(filter, R.id.roofers_check);
        assertEquals("[ROOFER_COMPANY=21, ROOFER_COMPANY=22, ROOFER_TEAM=31, ROOFER_TEAM=32, ROOFER_TEAM=33]",
                titles(true));
        check(filter, R.id.pos_check);
        // Clicking roofers again shows them back, so after hiding POS only the POS company and its
        // sales teams remain hidden.
        check(filter, R.id.roofers_check);
        assertEquals("[POS_COMPANY=1, SALES_TEAM=11, SALES_TEAM=12]", titles(true));
        check(filter, R.id.projects_check);
        check(filter, R.id.pos_check);
        assertEquals("[PROJECT=41, PROJECT=42, PROJECT=43, PROJECT=44]", titles(true));
        check(filter, R.id.projects_check);
        // With every box clicked back to its start state nothing is hidden and the list is empty.
        assertEquals("[]", titles(true));
    }

    @Test
    public void tapsCentreOpenTheInfoScreenOrShowTheContactPopup() {
        openMap();
        // A first tap only centres the camera; tapping another marker moves the selection, so the
        // next tap on PROJECT=42 still counts as a first tap for it.
        map.tap(marker("PROJECT=41"));
        map.tap(marker("PROJECT=42"));
        assertCentredOn(marker("PROJECT=42"));
        // Even after background work has run, none of the taps so far may start a screen or open a
        // popup.
        waitForTasks();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // A second tap on the already centred project marker opens its info screen, which shows up
        // only after background work, so the test waits for it to be queued.
        map.tap(marker("PROJECT=42"));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ProjectInfoActivity project = follow(ProjectInfoActivity.class);
        assertEquals("Godollo, Szabadsag ter 4", ((TextView) project.findViewById(R.id.address_text)).getText());

        // On a team marker a single tap both centres the camera and opens the contact popup.
        map.tap(marker("ROOFER_TEAM=31"));
        assertCentredOn(marker("ROOFER_TEAM=31"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Zenit Crew", ((TextView) popup.getContentView().findViewById(R.id.selected_marker_name)).getText());
        popup.getContentView().findViewById(R.id.ask_offer).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the email intent in EXTRA_INTENT, and its first recipient is the
        // team's address.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("zenit@matraroofing.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Lakeside Crew has no email: a toast and a crash report instead of the chooser
        map.tap(marker("ROOFER_TEAM=33"));
        // The popup fetched earlier is reused and now shows the new marker's name, so no second
        // popup is opened.
        assertEquals("Lakeside Crew", ((TextView) popup.getContentView().findViewById(R.id.selected_marker_name)).getText());
        popup.getContentView().findViewById(R.id.ask_offer).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no email"));
        boolean reported = false;
        // The failure is logged under the FirebaseCrashlytics tag with a throwable whose message
        // carries the marker id as "ID:=33".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            reported |= item.throwable != null && item.throwable.getMessage().contains("ID:=33");
        }
        assertTrue(reported);
    }

    @Test
    public void turningTheScreenClosesItsPopups() {
        openMap();
        mapActivity.findViewById(R.id.marker_selector).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        map.tap(marker("ROOFER_TEAM=31"));
        PopupWindow contact = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing() && contact.isShowing());
        // recreate destroys and rebuilds the activity as a screen turn does; both popups must be
        // dismissed by then.
        mapController.recreate();
        assertFalse(filter.isShowing() || contact.isShowing());
        // Remaining background work is drained before the test ends.
        waitForTasks();
    }

    private void openMap() {
        saveCountry(4); // Hungary
        startMain().findViewById(R.id.open_map_btn).performClick();
        mapController = followController(MapActivity.class);
        mapActivity = mapController.get();
        map = ((SupportMapFragment) mapActivity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Markers come from background work, so this blocks until at least one is on the map, for
        // at most 20 seconds.
        waitUntil(() -> !map.getMarkers().isEmpty());
    }

    /** waitForTasks until the condition holds: a task just handed to the pool may not count as active yet. */
    private static void waitUntil(BooleanSupplier condition) {
        // After 20 seconds the loop gives up and the final assert reports the failure; a condition
        // already true skips the loop.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            waitForTasks();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Titles are matched exactly; the first match wins, and no match fails the test.
     */
    private Marker marker(String title) {
        for (Marker m : map.getMarkers()) {
            if (m.getTitle().equals(title)) {
                return m;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** Sorted titles of the markers on the map, only the hidden ones if asked. */
    private String titles(boolean onlyHidden) {
        ArrayList<String> titles = new ArrayList<String>();
        for (Marker m : map.getMarkers()) {
            if (!onlyHidden || !m.isVisible()) {
                titles.add(m.getTitle());
            }
        }
        // Sorting makes the string independent of the map's marker order; the sort is
        // lexicographic, so POS_COMPANY comes before PROJECT and ROOFER_COMPANY=21 before
        // ROOFER_TEAM=31.
        Collections.sort(titles);
        return titles.toString();
    }

    private void assertCentredOn(Marker marker) {
        LatLng target = map.getCameraTarget();
        assertEquals(marker.getPosition().latitude, target.latitude, 1e-9);
        assertEquals(marker.getPosition().longitude, target.longitude, 1e-9);
    }

    /**
     * Clicks the view with that id inside the popup's content, toggling one filter box.
     */
    private static void check(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
    }
}
