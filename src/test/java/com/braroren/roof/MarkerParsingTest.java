/*
 * Checks how server JSON becomes marker info objects and how MapActivity.GetMarkersTask sorts load
 * failures into categories. The parsing tests build PosCompanyInfo and RooferCompanyInfo from
 * marker info fetched at MARKERS_API_URL through ServerUtils.readFeedAsString, or build objects
 * from inline JSON. The failure test changes the shadow network state and the URL, and each time
 * expects a ServerException whose message starts with the category name and a colon.
 */
package com.braroren.roof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.markers.MemberInfo;
import com.braroren.roof.markers.PosCompanyInfo;
import com.braroren.roof.markers.ProjectInfo;
import com.braroren.roof.markers.RooferCompanyInfo;
import com.braroren.roof.markers.RooferTeamInfo;
import com.braroren.roof.markers.SalesTeamInfo;
import com.braroren.roof.markers.SalesmanInfo;
import com.braroren.roof.utils.AppConstants;
import com.braroren.roof.utils.ServerException;
import com.braroren.roof.utils.ServerUtils;
import com.google.android.gms.maps.SupportMapFragment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MarkerParsingTest extends RoofTestCase {

    @Test
    public void teamsKeepOnlyTheMembersAndProjectsTheyList() throws Exception {
        PosCompanyInfo pos = new PosCompanyInfo(markerInfo("POS_COMPANY", 1));
        // Sales teams are taken by position, so the order the server sends them in is part of what
        // the test pins.
        SalesTeamInfo buda = pos.getSalesTeams().get(0);
        SalesTeamInfo pest = pos.getSalesTeams().get(1);
        ArrayList<String> salesmen = new ArrayList<String>();
        for (SalesmanInfo s : buda.getSalesmans()) {
            salesmen.add(s.getName());
        }
        for (SalesmanInfo s : pest.getSalesmans()) {
            // Second-team salesmen are prefixed with their team name, so the assertion also proves
            // which team each one belongs to.
            salesmen.add(pest.getName() + ":" + s.getName());
        }
        assertEquals("[Anna Kovacs, Bela Nagy, Csilla Toth, Pannon Sales Pest:Denes Szabo,"
                + " Pannon Sales Pest:Eszter Horvath]", salesmen.toString());
        // Only the first sales team has reference projects, four of them; the second has none.
        assertEquals("4 0", buda.getReferenceProjects().size() + " " + pest.getReferenceProjects().size());

        RooferCompanyInfo company = new RooferCompanyInfo(markerInfo("ROOFER_COMPANY", 21));
        ArrayList<String> teams = new ArrayList<String>();
        for (RooferTeamInfo team : company.getTeams()) {
            // Each team renders as its name, then its member names, then its reference project
            // ids, all comma-joined; the expected string shows each team with only its own
            // projects, 41 and 43 for the first, 42 and 44 for the second.
            StringBuilder listed = new StringBuilder(team.getName());
            for (MemberInfo m : team.getMemberList()) {
                listed.append(", ").append(m.getName());
            }
            for (ProjectInfo p : team.getReferenceProjects()) {
                listed.append(", ").append(p.getId());
            }
            teams.add(listed.toString());
        }
        assertEquals("[Zenit Crew, Gabor Kiss, Istvan Varga, Janos Molnar, 41, 43,"
                + " Alpha Crew, Karoly Farkas, Laszlo Balogh, 42, 44]", teams.toString());
    }

    @Test
    public void aMissingKeyLeavesTheDefaults() throws Exception {
        // Keys absent from the JSON come back as the string "N/A", not as null or an exception.
        ProjectInfo project = new ProjectInfo(new JSONObject("{\"id\":\"7\",\"address\":\"Main st 1\",\"roof_type\":\"Milano\"}"));
        assertEquals("Main st 1|Milano|N/A|N/A|N/A", project.getAddress() + "|" + project.getRoof_type() + "|"
                + project.getYear() + "|" + project.getInstaller() + "|" + project.getImgUrl());
        // The second constructor argument becomes the affiliation, and the missing email and phone
        // fall back to "N/A".
        MemberInfo roofer = new MemberInfo(new JSONObject("{\"name\":\"Ann\",\"imgUrl\":\"u\"}"), "Roofs Ltd");
        assertEquals("Ann|Roofs Ltd|N/A|N/A", roofer.getName() + "|" + roofer.getAffiliation() + "|"
                + roofer.getE_mail() + "|" + roofer.getPhone());
        // PosCompanyInfo also takes a raw string with its data under a "pos" object; with no sales
        // teams given, the list is empty rather than null.
        PosCompanyInfo pos = new PosCompanyInfo("{\"pos\":{\"address\":\"Main st 2\",\"phone\":\"12\"}}");
        assertEquals("Main st 2|12|N/A|N/A|0", pos.getAddress() + "|" + pos.getPhone() + "|" + pos.getEmail() + "|"
                + pos.getName() + "|" + pos.getSalesTeams().size());
    }

    @Test
    public void markerLoadFailuresFallIntoTheirCategories() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network at all, the map's own load must report NO_NETWORK_CONNECTION and
        // leave the map without markers.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        saveCountry(4);
        startMain().findViewById(R.id.open_map_btn).performClick();
        MapActivity mapActivity = follow(MapActivity.class);
        waitUntilReported("NO_NETWORK_CONNECTION");
        waitForTasks();
        assertTrue(((SupportMapFragment) mapActivity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMap().getMarkers().isEmpty());

        // An inner task is built from the live activity so getJsonContent can be called directly,
        // without executing the task.
        MapActivity.GetMarkersTask task = mapActivity.new GetMarkersTask();
        String markersUrl = AppConstants.MARKERS_API_URL + "?do=getGoogleMapMarkers&country=hungary";
        // A network that exists but is disconnected counts as no connection as well, not as an I/O
        // failure.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertCategory("NO_NETWORK_CONNECTION", task, markersUrl);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the first network restored, the same URL returns JSON mentioning PROJECT, so the
        // earlier failure came from the network state alone.
        assertTrue(task.getJsonContent(markersUrl).contains("PROJECT"));
        // A wrong path on the same server is expected to yield an HTTP error status, classed
        // HTTP_PROBLEM.
        assertCategory("HTTP_PROBLEM", task, markersUrl.replace("/api/", "/no-such-path/"));
        // Port 0 binds a free loopback port; closing the socket at the end of the try leaves a
        // port where nothing listens, so the connection fails and is classed IO_PROBLEM.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            markersUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/api/";
        }
        assertCategory("IO_PROBLEM", task, markersUrl);
    }

    private static String markerInfo(String type, int id) throws Exception {
        return ServerUtils.readFeedAsString(AppConstants.MARKERS_API_URL + "?do=getMarkerInfo&type=" + type + "&id=" + id);
    }

    private static void assertCategory(String category, MapActivity.GetMarkersTask task, String url) {
        try {
            task.getJsonContent(url);
            // Reached only when no exception was thrown; any exception other than ServerException
            // propagates and also fails the test.
            fail("no ServerException for " + url);
        } catch (ServerException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(category + ":"));
        }
    }

    /** Runs the tasks until the crash-reporting stand-in has logged an exception of that category. */
    private static void waitUntilReported(String category) {
        // Polls for up to 20 seconds, draining tasks before every scan of the log, and fails if no
        // matching report has appeared by then.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            waitForTasks();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
                // Unlike assertCategory, this matches the bare category prefix without the colon.
                if (item.throwable != null && item.throwable.getMessage().startsWith(category)) {
                    return;
                }
            }
        }
        fail("no crash report of " + category);
    }
}
