/*
 * Shows a Google Map centred on the configured country and fills it with markers for projects,
 * sales points and roofers loaded as JSON. Once Play Services pass the check in onCreate,
 * onMapReady starts GetMarkersTask. That task's JSON goes to createAllMarkers, which parses it
 * into four G_Marker lists and places them on the map. The lists are shared state: the click
 * listener searches them to learn a tapped marker's type and sets selectedMarker, which the
 * selector popup and ask_offer read, and the filter checkboxes hide or show whole lists.
 */
package com.braroren.roof.activities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.country.Country;
import com.braroren.roof.markers.G_Marker;
import com.braroren.roof.markers.MarkerType;
import com.braroren.roof.prefs.Settings;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.AppConstants;
import com.braroren.roof.utils.Crashes;
import com.braroren.roof.utils.JsonServerHandler;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.ServerException;
import com.braroren.roof.utils.ServerUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {
    static final String TAG = LogUtils.makeLogTag(MapActivity.class);

    /**
     * Null until onMapReady supplies it; every method that places, moves or clears markers goes
     * through it.
     */
    private GoogleMap gMap;
    private LinearLayout markerLegend = null;
    /**
     * Marker from the previous tap; tapping a marker at the same position again opens the detail
     * page instead of the selector popup.
     */
    private Marker lastClickedMarker = null;
    private Country country = null;
    PopupWindow filterPopupWindow = null;
    PopupWindow selectorPopupWindow = null;

    /**
     * Each list pairs parsed marker data with the map Marker created for it. POS_COMPANY entries
     * are also stored in salesTeamsList, so they share its icon, its checkbox and the click branch
     * that reads the type back from selectedMarker.
     */
    private ArrayList<G_Marker> projectList = new ArrayList<G_Marker>();
    private ArrayList<G_Marker> salesTeamsList = new ArrayList<G_Marker>();
    private ArrayList<G_Marker> rooferCompanyList = new ArrayList<G_Marker>();
    private ArrayList<G_Marker> rooferTeamsList = new ArrayList<G_Marker>();
    /**
     * Set as a side effect of findInList when a tapped marker is found in a list;
     * showSelectedMarker and ask_offer read it.
     */
    private G_Marker selectedMarker = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_activity);

        ActivityUtils.initActionBar(this);
        country = Settings.get().getCountry();

        // Google Play Services availability test
        int playServicesStatus = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getBaseContext());
        // Returning here skips map setup, so onMapReady never runs and the lists stay empty; 10 is
        // the request code the error dialog reports back with.
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            Log.e(TAG, "Google Play Services are not available");
            GooglePlayServicesUtil.getErrorDialog(playServicesStatus, this, 10).show();
            return;
        }

        Log.d(TAG, "Google Play Services are available");

        /** Init map */
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.gMap = googleMap;
        if (gMap != null) {
            Log.d(TAG, "google map not null");
            gMap.setIndoorEnabled(false);

            // Move map camera to country center and set the zoom
            centerMapOnCountry();

            // Emptying the lists first keeps a repeated onMapReady from adding a second copy of
            // each marker.
            clearMarkerList(projectList);
            clearMarkerList(salesTeamsList);
            clearMarkerList(rooferCompanyList);
            clearMarkerList(rooferTeamsList);
            // The country parameter is the lowercased simple class name of the Country object, so
            // a class named Italy sends country=italy.
            String urlToGet = AppConstants.MARKERS_API_URL + "?do=getGoogleMapMarkers&country=" +
                    Settings.get().getCountry().getClass().getSimpleName().toLowerCase() +
                    "&apiKey=YOUR_API_KEY";

            // The fetch runs off the main thread, and markers are placed in onPostExecute back on
            // the main thread, where map calls are allowed.
            new GetMarkersTask().execute(urlToGet);
            gMap.setOnMarkerClickListener(new OnMarkerCustomClickListener());
            // The legend's height is later used as the selector popup's vertical offset.
            markerLegend = (LinearLayout) findViewById(R.id.marker_legend_layout);
        }
        else
        {
            Log.e(TAG, "Unable to init the google map!");
            Toast.makeText(this, "Unable to init the google map!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Popups are dismissed before the default back handling finishes the activity.
        if (filterPopupWindow != null) {
            filterPopupWindow.dismiss();
        }
        if (selectorPopupWindow != null) {
            selectorPopupWindow.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Each list's map markers are cleared before gMap.clear; gMap is still null when Play
        // Services were unavailable, hence the guard.
        clearMarkerList(projectList);
        clearMarkerList(salesTeamsList);
        clearMarkerList(rooferCompanyList);
        clearMarkerList(rooferTeamsList);
        if (gMap != null) {
            gMap.clear();
        }

        // Popups still showing, e.g. on rotation, are dismissed so their windows do not outlive
        // the activity.
        if (filterPopupWindow != null) {
            filterPopupWindow.dismiss();
        }
        if (selectorPopupWindow != null) {
            selectorPopupWindow.dismiss();
        }
        filterPopupWindow = null;
        selectorPopupWindow = null;
        super.onDestroy();
    }

    /////////// Async content loader
    public class GetMarkersTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute; a non-null value means the returned
         * string is empty and must not be parsed.
         */
        private ServerException serverException = null;
        final Logger logger = LoggerFactory.getLogger(LogUtils.makeLogTag("ha", "GetMarkersTask"));

        /**
         * In offline mode returns a fixed JSON array in the same shape the server sends: groups
         * with a type and a marker_list of entries with name, id, lat and long. Otherwise it reads
         * the URL only when ServerUtils reports a connection, and wraps every failure in a
         * ServerException whose category tells I/O, HTTP status and missing network apart.
         */
        public String getJsonContent(String url) throws ServerException {
            String content;
            if (AppConstants.OFFLINE) {
                content = "[{\"marker_list\":[{\"name\":\"Bucuresti Roofer 1\",\"id\":1000000,\"lat\":44.416452,\"long\":26.216136},{\"name\":\"Bucuresti Roofer 2\",\"id\":1000001,\"lat\":44.441092,\"long\":26.021129},{\"name\":\"Ploiesti Roofer\",\"id\":1000002,\"lat\":44.960612,\"long\":26.015293},{\"name\":\"Craiova Roofer\",\"id\":1000003,\"lat\":44.321435,\"long\":23.812946},{\"name\":\"Brasov Roofer\",\"id\":1000004,\"lat\":45.669554,\"long\":25.546486},{\"name\":\"Iasi Roofer\",\"id\":1000005,\"lat\":47.155748,\"long\":27.579747},{\"name\":\"Suceava Roofer\",\"id\":1000006,\"lat\":47.646302,\"long\":26.250401}],\"type\":\"ROOFER_COMPANY\"},{\"marker_list\":[{\"name\":\"Brasov POS_COMPANY\",\"id\":1000000,\"lat\":45.691527,\"long\":25.591621},{\"name\":\"Iasi POS_COMPANY\",\"id\":1000001,\"lat\":47.151177,\"long\":27.594223},{\"name\":\"Bucuresti POS_COMPANY\",\"id\":1000002,\"lat\":44.432598,\"long\":26.10382}],\"type\":\"POS_COMPANY\"},{\"marker_list\":[{\"name\":\"projName\",\"id\":1000000,\"lat\":47.741972,\"long\":26.662388},{\"name\":\"projName\",\"id\":1000001,\"lat\":44.466002,\"long\":26.101056},{\"name\":\"projName\",\"id\":1000002,\"lat\":44.463061,\"long\":26.100712},{\"name\":\"projName\",\"id\":1000003,\"lat\":44.463306,\"long\":26.134358},{\"name\":\"projName\",\"id\":1000004,\"lat\":44.444191,\"long\":26.113072},{\"name\":\"projName\",\"id\":1000005,\"lat\":44.428257,\"long\":26.101399},{\"name\":\"projName\",\"id\":1000006,\"lat\":44.428502,\"long\":26.079083}],\"type\":\"PROJECT\"}]";
            } else {
                if (ServerUtils.isOnline()) {
                    try {
                        content = ServerUtils.readFeedAsString(url);
                    } catch (IOException e) {
                        throw new ServerException(ServerException.Category.IO_PROBLEM, e);
                    } catch (ServerUtils.HttpCodeNotOkException e) {
                        throw new ServerException(ServerException.Category.HTTP_PROBLEM, e);
                    } catch (Exception e) {
                        throw new ServerException(ServerException.Category.IO_PROBLEM, e);
                    }
                } else {
                    throw new ServerException(ServerException.Category.NO_NETWORK_CONNECTION, "No network connection");
                }
            }
            return content;
        }

        @Override
        protected String doInBackground(String... urls) {
            String jsonObjects = "";
            try {
                // Only the first URL passed to execute is used.
                jsonObjects = getJsonContent(urls[0]);
            } catch (ServerException e) {
                this.serverException = e;
                this.serverException.log(logger);
                Crashes.logException(serverException);
            }
            return jsonObjects;
        }

        @Override
        protected void onPostExecute(String remoteContent) {
            super.onPostExecute(remoteContent);
            // createAllMarkers runs only after a successful fetch, so an error leaves the map
            // without markers.
            if (this.serverException != null) {
                this.serverException.log(logger);
            } else {
                createAllMarkers(remoteContent);
            }
        }
    }

    /**
     * Uses the country's stored centre and start zoom; animateCamera moves the view gradually
     * rather than jumping.
     */
    private void centerMapOnCountry() {
        //Build latlong object of the current country
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(country.getLatitude(), country.getLongitude()), country.getStartZoom_Map());
        gMap.animateCamera(center);
    }

    /**
     * Each group's type string must match a MarkerType constant name exactly, and the switch then
     * routes the group's marker_list into the matching list. A JSONException stops the loop, but
     * groups loaded before it stay in their lists.
     */
    private void parseJsonContent(String remoteContent) {
        try {
            JSONArray markerGroups = new JSONArray(remoteContent);
            for (int i = 0; i < markerGroups.length(); i++) {
                JSONObject markerGroup = (JSONObject) markerGroups.get(i);
                String type = markerGroup.getString("type");
                JSONArray groupMarkers = markerGroup.getJSONArray("marker_list");
                MarkerType markerType = MarkerType.valueOf(type);
                switch (markerType) {
                    case PROJECT:
                        loadMarkersFromArray(groupMarkers, projectList, MarkerType.PROJECT);
                        break;
                    case SALES_TEAM:
                        loadMarkersFromArray(groupMarkers, salesTeamsList, MarkerType.SALES_TEAM);
                        break;
                    case POS_COMPANY:
                        // POS companies go into salesTeamsList, but each G_Marker keeps its own
                        // POS_COMPANY type.
                        loadMarkersFromArray(groupMarkers, salesTeamsList, MarkerType.POS_COMPANY);
                        break;
                    case ROOFER_COMPANY:
                        loadMarkersFromArray(groupMarkers, rooferCompanyList, MarkerType.ROOFER_COMPANY);
                        break;
                    case ROOFER_TEAM:
                        loadMarkersFromArray(groupMarkers, rooferTeamsList, MarkerType.ROOFER_TEAM);
                        break;
                }

            }
        } catch (JSONException je) {
            Log.e(TAG, je.getMessage() + je.getStackTrace());
        }
    }

    /**
     * Each entry has its own try, so a malformed entry is logged and skipped while the rest still
     * load. id, lat, long and name are required; email is optional and becomes an empty string
     * when absent, which ask_offer checks for.
     */
    private void loadMarkersFromArray(JSONArray jsonArray, ArrayList<G_Marker> markerList, MarkerType markerType) {
        JSONObject currentObject = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                currentObject = jsonArray.getJSONObject(i);
                int id = currentObject.getInt("id");
                double lat = currentObject.getDouble("lat");
                double lon = currentObject.getDouble("long");
                String markerName = currentObject.getString("name");
                String email = currentObject.optString("email");
                markerList.add(new G_Marker(lat, lon, id, markerName, email, markerType));
            } catch (JSONException je) {
                Log.e(TAG, je.getMessage(), je);
                if (currentObject != null) {
                    Log.e(TAG, currentObject.toString());
                }

            }
        }
    }

    /**
     * Parsing must finish before any list is drawn. Roofer companies and teams share one icon
     * descriptor, and salesTeamsList, holding both sales teams and POS companies, gets the sales
     * point icon.
     */
    private void createAllMarkers(String loadedJsonContent)
    {
        parseJsonContent(loadedJsonContent);
        createMarkerList(BitmapDescriptorFactory.fromResource(R.drawable.project_marker), projectList);
        BitmapDescriptor rooferIcon = BitmapDescriptorFactory.fromResource(R.drawable.roofer_marker);
        createMarkerList(rooferIcon, rooferCompanyList);
        createMarkerList(rooferIcon, rooferTeamsList);
        createMarkerList(BitmapDescriptorFactory.fromResource(R.drawable.sales_point_marker), salesTeamsList);
    }

    /**
     * The title is the only lookup key: type PROJECT with id 1000004 gives PROJECT=1000004, which
     * findInList rebuilds and onMarkerClick splits at '='. The Marker returned by addMarker is
     * stored so the lists can later hide, show or clear it.
     */
    private void createMarkerList(BitmapDescriptor markerIcon, ArrayList<G_Marker> markerList)
    {
        for (G_Marker shortMarker : markerList) {
            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(shortMarker.getLatitude(), shortMarker.getLongitude()));
            // the google marker takes a string as parameter so we encode its type and id as type=id
            markerOption.title(shortMarker.getType().name() + "=" + String.valueOf(shortMarker.getId()));
            markerOption.icon(markerIcon);
            shortMarker.setGoogleMarker(gMap.addMarker(markerOption));
        }
    }


    /**
     * Calls clear on every entry before emptying the list, so the next load starts from an empty
     * list.
     */
    private void clearMarkerList(ArrayList<G_Marker> markerList)
    {
        for (G_Marker shortMarker : markerList) {
            shortMarker.clear(); // clear google marker
        }
        markerList.clear(); // clear the java list
    }

    /**
     * Only visibility changes: markers stay in the list and on the map, so showMarkerList can
     * bring them back without reloading. Both methods rely on getGoogleMarker having been set by
     * createMarkerList.
     */
    private void hideMarkerList(ArrayList<G_Marker> markerList)
    {
        for (G_Marker shortMarker : markerList) {
            shortMarker.getGoogleMarker().setVisible(false);
        }
    }

    private void showMarkerList(ArrayList<G_Marker> markerList)
    {
        for (G_Marker shortMarker : markerList) {
            shortMarker.getGoogleMarker().setVisible(true);
        }
    }

    ////////// Custom marker click listener
    public class OnMarkerCustomClickListener implements GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker tappedMarker) {

            //Move marker to center of the screen
            gMap.moveCamera(CameraUpdateFactory.newLatLng(tappedMarker.getPosition()));

            // identify the marker type
            // the google marker title holds the type and id as type=id,
            // so we compare it against the markers of each list
            MarkerType markerType = MarkerType.PROJECT; // default is project
            // The lists are searched in this order: roofer teams, roofer companies, then
            // salesTeamsList. A marker not found in any of them keeps PROJECT. For salesTeamsList,
            // the exact type (sales team or POS company) comes from the selectedMarker that
            // findInList has just set.
            if (findInList(tappedMarker, rooferTeamsList))
                markerType = MarkerType.ROOFER_TEAM;
            else if (findInList(tappedMarker, rooferCompanyList))
                markerType = MarkerType.ROOFER_COMPANY;
            else if (findInList(tappedMarker, salesTeamsList))
                markerType = selectedMarker.getType(); // a sales team or a POS company

            // Example: the first tap on ROOFER_COMPANY=1000003 only centres the map and records
            // the marker, since lastClickedMarker is null. Tapping it again opens its detail page
            // with id 1000003. Tapping a different non-project marker opens the selector popup
            // instead.
            if (lastClickedMarker != null) {
                if (isTheSameMarker(lastClickedMarker, tappedMarker)) {// If marker was the last one clicked then view page
                    //Extract id from the title
                    String markerTitle = tappedMarker.getTitle();
                    // With title ROOFER_COMPANY=1000003, indexOf('=') is 14 and the substring from
                    // 15 is 1000003.
                    String markerIdString = markerTitle.substring(markerTitle.indexOf('=')+1);
                    // call the view activity and pass as parameters the id and the type of the marker
                    JsonServerHandler.startMarkerActivity(markerIdString, markerType, AppContext.get().context());
                } else { // If we tap on a marker other than last clicked don't jump to markerview
                    if (markerType != MarkerType.PROJECT) { // on non-project markers show the contact marker option
                        showSelectedMarker(tappedMarker);
                    }
                }
            }
            // Recorded on every tap, so a repeat tap is detected only against the immediately
            // previous tap.
            lastClickedMarker = tappedMarker; // memorizes the last marker tapped

            // Returning true consumes the click, so the map does not apply its default behaviour
            // of showing an info window and moving the camera.
            return true;
        }
    }

    /**
     * Rebuilds each entry's type=id string and compares it with the title. The first match becomes
     * selectedMarker and ends the search, while a miss leaves selectedMarker unchanged.
     */
    private boolean findInList(Marker tappedMarker, ArrayList<G_Marker> markerList) {
        String markerTitle = tappedMarker.getTitle();
        for (G_Marker shortMarker : markerList) {
            String cmpString = shortMarker.getType().name() + "=" + String.valueOf(shortMarker.getId());
            if (cmpString.compareTo(markerTitle) == 0) {
                selectedMarker = shortMarker;
                return true;
            }
        }
        return false;
    }

    /**
     * Compares coordinates exactly rather than object identity, so two markers at identical
     * coordinates count as the same marker.
     */
    private boolean isTheSameMarker(Marker lastMarker, Marker currentMarker) {
        LatLng lastPos = lastMarker.getPosition();
        LatLng currPos = currentMarker.getPosition();
        return lastPos.latitude == currPos.latitude && lastPos.longitude == currPos.longitude;
    }

    /**
     * The popup and its inflated view are built on the first call and reused; each later call only
     * refreshes the name from selectedMarker and shows the popup again.
     */
    private void showSelectedMarker(Marker marker) {
        // create the selector popup window
        if (selectorPopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View selectorPopupView = layoutInflater.inflate(R.layout.marker_selector_popupwindow, null);
            selectorPopupWindow = new PopupWindow(selectorPopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // Closes the popup window when touch outside of it - when looses focus
            selectorPopupWindow.setOutsideTouchable(true);
            // sets the behavior on back button pressed
            selectorPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));
        }

        // set name of the marker
        TextView nameTextView = (TextView) selectorPopupWindow.getContentView().findViewById(R.id.selected_marker_name);
        nameTextView.setText(selectedMarker.getName());

        View rootLayout = findViewById(R.id.marker_selector);
        // Anchors the popup window to the bottom left of the screen, above the marker legend
        selectorPopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.LEFT, 0, markerLegend.getHeight());
    }

    /**
     * Sends the contact email only for a selected non-project marker with a non-empty address; an
     * empty address shows a toast and is reported through Crashes instead.
     */
    public void ask_offer(View v) {

        // selectedMarker is initialized on marker tap, if it's not initialized then it is null
        if (selectedMarker != null && selectedMarker.getType() != MarkerType.PROJECT) {
            if(selectedMarker.getEmail().length()>0) {
                ActivityUtils.sendEmail(
                        this,
                        selectedMarker.getEmail(),
                        getResources().getString(R.string.email_subject),
                        getResources().getString(R.string.email_content),
                        getResources().getString(R.string.email_client_chooser_title));
            }
            else{
                Toast.makeText(getBaseContext(), "For some unknown reason, this marker has no email attached. A notification will be sent to administrators!",
                        Toast.LENGTH_SHORT).show();
                // report this error
                Crashes.logException(new Exception("marker without email:"+selectedMarker.toString()));
            }
        } else {
            Log.e(TAG, "Selected marker is null or is of the wrong type!");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_browse, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.marker_selector:
                // The view found by this id serves as the dropdown anchor for the filter popup.
                onMarkerSelectorClick(findViewById(R.id.marker_selector));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void onMarkerSelectorClick(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View filterPopupView = layoutInflater.inflate(R.layout.marker_filter_popupwindow, null);
        // create the filter popup window

        if (filterPopupWindow == null) {
            filterPopupWindow = new PopupWindow(filterPopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // Closes the popup window when touch outside of it - when looses focus
            filterPopupWindow.setOutsideTouchable(true);
            // sets the behavior on back button pressed
            filterPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));
        }

        /* ---------------------------Set Handler for checkbox onClick -------------------------------------*/
        CheckBox rooferChkBox = (CheckBox) filterPopupView.findViewById(R.id.roofers_check);
        // The roofer checkbox toggles both roofer lists together, and the sales checkbox toggles
        // salesTeamsList, which also holds the POS companies.
        rooferChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showMarkerList(rooferCompanyList);
                    showMarkerList(rooferTeamsList);
                } else {
                    hideMarkerList(rooferCompanyList);
                    hideMarkerList(rooferTeamsList);
                }
            }
        });
        CheckBox salesChkBox = (CheckBox) filterPopupView.findViewById(R.id.pos_check);
        salesChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showMarkerList(salesTeamsList);
                } else {
                    hideMarkerList(salesTeamsList);
                }
            }
        });
        CheckBox projectChkBox = (CheckBox) filterPopupView.findViewById(R.id.projects_check);
        projectChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showMarkerList(projectList);
                } else {
                    hideMarkerList(projectList);
                }
            }
        });

        // Shows the popup window as a dropdown below the given view
        filterPopupWindow.showAsDropDown(view);
    }
}
