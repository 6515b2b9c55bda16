/*
 * Drives the marker info screens end to end: each test saves a country, opens the map from the
 * main screen, taps a marker by its title and then follows the started intents from screen to
 * screen, checking texts, grids, toasts and email choosers. Screen changes are read from the
 * application's queue of started activities, and each follow takes one intent from it, so the
 * order of clicks and follows matters. Votes, image loads and some screen starts finish in
 * background tasks, so checks that depend on them go through waitUntil. This pumps the main looper
 * and the tasks until a condition holds or twenty seconds pass.
 */
package com.braroren.roof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.activities.markers.PosInfoActivity;
import com.braroren.roof.activities.markers.ProjectChainActivity;
import com.braroren.roof.activities.markers.ProjectInfoActivity;
import com.braroren.roof.activities.markers.ReferencedProjectsActivity;
import com.braroren.roof.activities.markers.RooferInfoActivity;
import com.braroren.roof.activities.markers.RooferTeamMemberInfoActivity;
import com.braroren.roof.activities.markers.SalesmanInfoActivity;
import com.braroren.roof.activities.markers.SalesteamInfoActivity;
import com.braroren.roof.activities.markers.TeamInfoActivity;
import com.braroren.roof.utils.AppConstants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MarkerScreensTest extends RoofTestCase {

    @Test
    public void projectShowsItsFieldsCountsAVoteAndOpensItsChain() {
        // Country 4 shows voting, which this test needs. The screen is reached through the map, so
        // the marker title decides which project opens.
        ProjectInfoActivity project = open(4, "PROJECT=43", ProjectInfoActivity.class);
        ImageView picture = (ImageView) project.findViewById(R.id.project_picture);
        // The picture arrives through a background load, so the test waits for it before reading
        // or clicking anything.
        waitUntil(() -> picture.getDrawable() != null);
        // texts joins the views' texts with "|" in the order given, so one assertion checks all
        // seven fields and their order.
        assertEquals("Eger, Kossuth u. 21|Heritage|2013|Matra Roofing Ltd|Zenit Crew|Pannon Roof Shop|Pannon Sales Buda",
                texts(project, R.id.address_text, R.id.roof_type_text, R.id.year_of_construction_text,
                        R.id.installer_text, R.id.installer_team_text, R.id.pos_text, R.id.salesman_text));
        // The count is read first, so the check below depends only on the increase by one and not
        // on any earlier total.
        int votes = Integer.parseInt(texts(project, R.id.roof_votes));
        newDevice();
        // vote returns only after a new toast appears, which means the server's answer has been
        // handled before the count is read again.
        vote(project);
        assertEquals(String.valueOf(votes + 1), texts(project, R.id.roof_votes));
        assertEquals(project.getString(R.string.marker_info_vote_registered_message), ShadowToast.getTextOfLatestToast());

        // The details button starts the chain screen directly, so follow can take it at once. The
        // chain's own buttons start their screens after a background task, which is why opened
        // waits for those.
        project.findViewById(R.id.roof_details_btn).performClick();
        ProjectChainActivity chain = follow(ProjectChainActivity.class);
        chain.findViewById(R.id.roofer_team).performClick();
        // Only the end of the text is checked, so text placed before the team name in that view
        // does not matter.
        assertTrue(texts(opened(TeamInfoActivity.class), R.id.roofer_team_name).endsWith("Zenit Crew"));
        chain.findViewById(R.id.salesman).performClick();
        assertEquals("Pannon Sales Buda", texts(opened(SalesteamInfoActivity.class), R.id.salesteam_name));
    }

    @Test
    public void repeatedVoteIsRejectedFailedVoteIsToldAndNonVotingCountryHidesVoting() throws Exception {
        ProjectInfoActivity project = open(4, "PROJECT=44", ProjectInfoActivity.class);
        newDevice();
        vote(project);
        // The second vote from the same device id gets the rejected message instead of the
        // registered one.
        vote(project);
        assertEquals(project.getString(R.string.marker_info_vote_rejected_message), ShadowToast.getTextOfLatestToast());
        // Port 0 binds a free loopback port, and the try block closes it again. The URL therefore
        // points at a port where nothing listens, so the next vote cannot connect. The base class
        // sets the URL back before the next test.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppConstants.VOTES_API_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api/";
        }
        vote(project);
        assertEquals(project.getString(R.string.marker_info_vote_failure_message), ShadowToast.getTextOfLatestToast());

        // Under country 0 the project screen hides all three voting views.
        ProjectInfoActivity austrian = open(0, "PROJECT=45", ProjectInfoActivity.class);
        for (int id : new int[] {R.id.roof_votes, R.id.roof_vote_btn, R.id.roof_vote_space}) {
            assertEquals(View.GONE, austrian.findViewById(id).getVisibility());
        }
    }

    @Test
    public void posCompanyShowsContactsAndTeamsAndAsksOffer() {
        PosInfoActivity pos = open(4, "POS_COMPANY=1", PosInfoActivity.class);
        // The address view holds the address, phone, email and web address on separate lines.
        assertEquals("Pannon Roof Shop|Budapest, Vaci ut 12\n+36 1 555 0101\nshop@pannonroof.example\nwww.pannonroof.example",
                texts(pos, R.id.pos_name, R.id.pos_address));
        View grid = pos.findViewById(R.id.salesman_scrol_view);
        // names keeps only plain TextViews in tree order, so the grid's team captions are read
        // without its buttons.
        assertEquals("[Pannon Sales Buda, Pannon Sales Pest]", names(grid));
        // Index 1 is the second image button in tree order, which matches the second name, the
        // Pest team.
        views(grid, ImageButton.class).get(1).performClick();
        assertEquals("Pannon Sales Pest", texts(opened(SalesteamInfoActivity.class), R.id.salesteam_name));
        pos.findViewById(R.id.pos_ask_offer_btn).performClick();
        // The offer button starts a chooser whose email intent is addressed to the shop's email.
        assertEquals("shop@pannonroof.example", chooserEmail());
    }

    @Test
    public void rooferCompanyShowsContactsAndTeamsSortedByNameAndAsksOffer() {
        RooferInfoActivity company = open(4, "ROOFER_COMPANY=21", RooferInfoActivity.class);
        assertEquals("Matra Roofing Ltd|Eger, Szechenyi u. 3\n+36 36 555 0121\noffice@matraroofing.example\n"
                + "www.matraroofing.example", texts(company, R.id.roofer_name, R.id.roofer_address));
        View grid = company.findViewById(R.id.teams_scrol_view);
        // The teams come out sorted by name, so Alpha Crew comes first here even though the
        // project screen showed Zenit Crew.
        assertEquals("[Alpha Crew, Zenit Crew]", names(grid));
        // The first Button in the grid belongs to the first name listed, Alpha Crew.
        views(grid, Button.class).get(0).performClick();
        assertTrue(texts(opened(TeamInfoActivity.class), R.id.roofer_team_name).endsWith("Alpha Crew"));
        company.findViewById(R.id.roofer_ask_offer_btn).performClick();
        assertEquals("office@matraroofing.example", chooserEmail());
    }

    @Test
    public void withoutReferenceProjectsTheScreensShowTheirToast() {
        // Company 22 has no reference projects, so its button shows a toast instead of a screen.
        RooferInfoActivity company = open(4, "ROOFER_COMPANY=22", RooferInfoActivity.class);
        company.findViewById(R.id.roofer_ref_projects_btn).performClick();
        assertEquals(company.getString(R.string.no_projects_for_roofing_company), ShadowToast.getTextOfLatestToast());
        views(company.findViewById(R.id.teams_scrol_view), Button.class).get(0).performClick();
        TeamInfoActivity team = opened(TeamInfoActivity.class);
        team.findViewById(R.id.roofer_team_ref_projects_btn).performClick();
        // The text is compared as a literal rather than through a string resource.
        assertEquals("No projects attached to this team!", ShadowToast.getTextOfLatestToast());
        SalesteamInfoActivity sales = open(4, "SALES_TEAM=12", SalesteamInfoActivity.class);
        sales.findViewById(R.id.salesteam_ref_projects_btn).performClick();
        assertEquals(sales.getString(R.string.no_projects_for_sales_team), ShadowToast.getTextOfLatestToast());
        // The team screen was already taken from the queue by opened. An empty queue here shows
        // that none of the three buttons started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void rooferTeamShowsCompanyTeamAndMembersAndLinksOn() {
        TeamInfoActivity team = open(4, "ROOFER_TEAM=31", TeamInfoActivity.class);
        // The address view here holds the team's own address, phone and email, not the company's.
        assertEquals("Matra Roofing Ltd|Eger, Dobo ter 1\n+36 36 555 0131\nzenit@matraroofing.example",
                texts(team, R.id.rc_name, R.id.roofer_team_address));
        assertTrue(texts(team, R.id.roofer_team_name).endsWith("Zenit Crew"));
        assertEquals("[Gabor Kiss, Istvan Varga, Janos Molnar]", names(team.findViewById(R.id.roofer_team_members)));
        // Tapping the company logo opens the company screen through a background task.
        team.findViewById(R.id.rc_logo).performClick();
        assertEquals("Matra Roofing Ltd", texts(opened(RooferInfoActivity.class), R.id.roofer_name));
        team.findViewById(R.id.roofer_team_ref_projects_btn).performClick();
        // Only the class of the started screen is checked. Taking it from the queue leaves the
        // chooser started next as the first entry.
        follow(ReferencedProjectsActivity.class);
        team.findViewById(R.id.roofer_team_ask_offer_btn).performClick();
        assertEquals("zenit@matraroofing.example", chooserEmail());
    }

    @Test
    public void salesTeamShowsCompanyTeamAndSalesmenAndLinksOn() {
        SalesteamInfoActivity team = open(4, "SALES_TEAM=11", SalesteamInfoActivity.class);
        assertEquals("Pannon Sales Buda|Budapest, Bem rakpart 5|+36 1 555 0111|buda@pannonroof.example",
                texts(team, R.id.salesteam_name, R.id.salesteam_address, R.id.salesteam_phone, R.id.salesteam_email));
        // Each member entry holds the name, then the phone number on a second line.
        assertEquals("[Anna Kovacs\n+36 30 555 0201, Bela Nagy\n+36 30 555 0202, Csilla Toth\n+36 30 555 0203]",
                names(team.findViewById(R.id.salesteam_members)));
        // Tapping the POS name on the sales team screen opens that POS company's screen.
        team.findViewById(R.id.pos_name).performClick();
        assertEquals("Pannon Roof Shop", texts(opened(PosInfoActivity.class), R.id.pos_name));
        team.findViewById(R.id.salesteam_ref_projects_btn).performClick();
        follow(ReferencedProjectsActivity.class);
        team.findViewById(R.id.salesteam_ask_offer_btn).performClick();
        assertEquals("buda@pannonroof.example", chooserEmail());
    }

    @Test
    public void referencedProjectsShowTwoPerRowAndOpenTheTappedProject() {
        RooferInfoActivity company = open(4, "ROOFER_COMPANY=21", RooferInfoActivity.class);
        company.findViewById(R.id.roofer_ref_projects_btn).performClick();
        ReferencedProjectsActivity projects = follow(ReferencedProjectsActivity.class);
        // The scroll view's first child holds one child per row of projects.
        ViewGroup rows = (ViewGroup) ((ViewGroup) projects.findViewById(R.id.projects_scroll_view)).getChildAt(0);
        // Two rows of two image buttons each account for the company's four reference projects.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(2, views(rows.getChildAt(i), ImageButton.class).size());
        }
        // teams sorted by name: Alpha Crew's projects (42, 44) come before Zenit Crew's (41, 43)
        views(rows, ImageButton.class).get(1).performClick();
        assertEquals("Visegrad, Fo u. 50", texts(follow(ProjectInfoActivity.class), R.id.address_text));
    }

    @Test
    public void memberScreensShowTheMemberAndTheCompanyPassedOn() {
        TeamInfoActivity team = open(4, "ROOFER_TEAM=31", TeamInfoActivity.class);
        views(team.findViewById(R.id.roofer_team_members), ImageButton.class).get(0).performClick();
        // The company address shown is the company's (Szechenyi u. 3), not the team's (Dobo ter
        // 1). This shows that the member screen gets the company from the team screen.
        assertEquals("Matra Roofing Ltd|Eger, Szechenyi u. 3\n+36 36 555 0121\noffice@matraroofing.example\n"
                        + "www.matraroofing.example|Gabor Kiss | Zenit Crew|Matra Roofing Ltd|+36 20 555 0211|"
                        + "gabor.kiss@matraroofing.example|Roofer",
                texts(follow(RooferTeamMemberInfoActivity.class), R.id.rc_name, R.id.rc_address, R.id.member_name,
                        R.id.member_affiliation_text, R.id.member_phone_text, R.id.member_email_text, R.id.member_post_text));
        SalesteamInfoActivity sales = open(4, "SALES_TEAM=11", SalesteamInfoActivity.class);
        views(sales.findViewById(R.id.salesteam_members), ImageButton.class).get(1).performClick();
        // The phone, affiliation and email texts start with a space, and they are asserted exactly
        // as shown.
        assertEquals("Pannon Roof Shop|Budapest, Vaci ut 12\n+36 1 555 0101\nshop@pannonroof.example\n"
                        + "www.pannonroof.example|Pannon Sales Buda|Bela Nagy| +36 30 555 0202| Pannon Sales Buda|"
                        + " bela.nagy@pannonroof.example",
                texts(follow(SalesmanInfoActivity.class), R.id.pos_name, R.id.pos_address, R.id.team_name,
                        R.id.member_name, R.id.member_phone_text, R.id.member_affiliation_text, R.id.member_email_text));
    }

    @Test
    public void imagesLoadFromTheServerAndTheBarStopsAfterTheLast() {
        PosInfoActivity pos = open(4, "POS_COMPANY=1", PosInfoActivity.class);
        View bar = pos.findViewById(R.id.progress_bar_pos);
        // The bar is visible before any image has loaded.
        assertEquals(View.VISIBLE, bar.getVisibility());
        List<ImageView> images = views(pos.findViewById(R.id.salesman_scrol_view), ImageView.class);
        // views returns a new list, so adding the logo to it leaves the screen untouched. The
        // three images are the two team buttons plus the logo.
        images.add((ImageView) pos.findViewById(R.id.pos_logo));
        assertEquals(3, images.size());
        waitUntil(() -> images.stream().allMatch(image -> image.getDrawable() != null));
        // The bar is hidden only after the last of the three loads has ended.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void posCompanyKeepsItsTeamsWhenTheScreenTurns() {
        ActivityController<PosInfoActivity> pos = openController(4, "POS_COMPANY=1", PosInfoActivity.class);
        // recreate destroys and rebuilds the activity as a screen turn does. pos.get() then
        // returns the new instance, and its name and grid must still be filled.
        pos.recreate();
        assertEquals("Pannon Roof Shop", texts(pos.get(), R.id.pos_name));
        assertEquals("[Pannon Sales Buda, Pannon Sales Pest]", names(pos.get().findViewById(R.id.salesman_scrol_view)));
        // Lets the loads that the rebuilt screen started run to their end before the test returns.
        waitForTasks();
    }

    @Test
    public void projectThatCannotBeReadIsToldWithoutVotingOrDetails() {
        saveCountry(4); // Hungary votes
        startMain();
        // The screen is built straight from an intent, without the map. The json_content extra
        // carries a projects list with no entry, so there is no project to show.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), ProjectInfoActivity.class)
                .putExtra("json_content", "{\"projects\":[]}");
        ProjectInfoActivity project = Robolectric.buildActivity(ProjectInfoActivity.class, answer).setup().get();
        assertEquals("Unable to obtain informations about this project.", ShadowToast.getTextOfLatestToast());
        // With no project read, the vote count, the vote button and the details button are all
        // hidden.
        for (int id : new int[] {R.id.roof_votes, R.id.roof_vote_btn, R.id.roof_details_btn}) {
            assertEquals(View.GONE, project.findViewById(id).getVisibility());
        }
    }

    private static <T extends Activity> T open(int country, String title, Class<T> screen) {
        // Returns the activity itself and drops the controller. Tests that rebuild the screen use
        // openController instead.
        return openController(country, title, screen).get();
    }

    /** Opens the map of the country and taps the marker twice, as a user opens its screen. */
    private static <T extends Activity> ActivityController<T> openController(int country, String title, Class<T> screen) {
        saveCountry(country);
        // The main screen's map button starts MapActivity, which follow then builds.
        startMain().findViewById(R.id.open_map_btn).performClick();
        MapActivity mapActivity = follow(MapActivity.class);
        GoogleMap map = ((SupportMapFragment) mapActivity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Markers are added by a background load, so the test waits for at least one.
        waitUntil(() -> !map.getMarkers().isEmpty());
        // Every marker with the given title is tapped. If no title matches, nothing starts and the
        // wait below fails its assertion after twenty seconds.
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                map.tap(marker);
                map.tap(marker);
            }
        }
        // peek leaves the intent in the queue, so followController can still take it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return followController(screen);
    }

    /** The screen a background task starts, once it has. */
    private static <T extends Activity> T opened(Class<T> screen) {
        // Waits with peek first, then lets follow take the intent. A screen started after a
        // background task is not in the queue when the click returns.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(screen);
    }

    /** waitForTasks until the condition holds: a task just handed to the pool may not count as active yet. */
    private static void waitUntil(BooleanSupplier condition) {
        // Each pass calls waitForTasks, which can itself run up to twenty seconds, so a full
        // timeout can take longer than this deadline.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            waitForTasks();
        }
        // The condition is checked once more, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static void vote(ProjectInfoActivity project) {
        // The toast count is taken before the click, so the wait notices a new toast even when its
        // text repeats an earlier one.
        int toasts = ShadowToast.shownToastCount();
        project.findViewById(R.id.roof_vote_btn).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** A device of its own, so the stand-in server counts its first vote. */
    private static void newDevice() {
        // Each call stores a new random ANDROID_ID, so votes sent after it come from a device id
        // the server has not seen.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
    }

    private static String texts(Activity activity, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            // The separator is added only once something has been appended. For texts "" and "y"
            // the result is "y", not "|y". A view that is not a TextView fails the cast.
            joined.append(joined.length() > 0 ? "|" : "").append(((TextView) activity.findViewById(id)).getText());
        }
        return joined.toString();
    }

    /** The texts of the plain TextViews under root: the names in a grid. */
    private static String names(View root) {
        ArrayList<CharSequence> names = new ArrayList<CharSequence>();
        for (TextView view : views(root, TextView.class)) {
            // An exact class match leaves out TextView subclasses such as Button.
            if (view.getClass() == TextView.class) {
                names.add(view.getText());
            }
        }
        // ArrayList's toString gives the "[a, b]" form that the assertions compare against.
        return names.toString();
    }

    /**
     * Collects depth first, with the root before its children and the children in index order.
     * This is the order the tests index into.
     */
    private static <V extends View> List<V> views(View root, Class<V> type) {
        ArrayList<V> found = new ArrayList<V>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static String chooserEmail() {
        // Takes the next started intent from the queue. If nothing was started, it is null and the
        // next line fails.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the first recipient is returned.
        return email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0];
    }
}
