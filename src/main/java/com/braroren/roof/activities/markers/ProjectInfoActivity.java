/*
 * Shows one finished roof project that arrives as JSON in the "json_content" intent extra, lets
 * the user vote for it when the current country allows voting, and opens ProjectChainActivity for
 * the same project. onCreate starts the progress bar, wires the details button, parses the project
 * into pi, then shows or hides the voting controls, and calls fillProjectInfoFields last to fill
 * the text rows and start the picture load. When pi is null, fillProjectInfoFields hides the
 * details button, stops the bar and records the raw extra with Crashlytics. A vote runs as a
 * VoteProjectTask off the main thread, and its result string picks the toast and whether the
 * counter rises.
 */
package com.braroren.roof.activities.markers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.country.Country;
import com.braroren.roof.country.Hungary;
import com.braroren.roof.country.Slovenia;
import com.braroren.roof.markers.ProjectInfo;
import com.braroren.roof.prefs.Settings;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.AppConstants;
import com.braroren.roof.utils.Crashes;
import com.braroren.roof.utils.IndeterminateProgressBarUtils;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.ServerException;
import com.braroren.roof.utils.ServerImageHandler;
import com.braroren.roof.utils.ServerUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activity responsible for showing finished project info.
 */
public class ProjectInfoActivity extends Activity {

    static final String TAG = LogUtils.makeLogTag(ProjectInfoActivity.class);

    Button detailsBtn;
    Button voteBtn;
    Button voteCounterBtn;
    Space voteSpace;
    ProgressBar progressBar;

    /**
     * Parsed once in onCreate and may be null; in that case the voting controls and the details
     * button are hidden, so their click handlers never see a null project.
     */
    ProjectInfo pi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.markerinfo_project_activity);
        ActivityUtils.initActionBar(this);
        ActivityUtils.setCustomBottomBar(this);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar_finished_project);
        // Started before anything loads; on the null-project path fillProjectInfoFields stops it
        // again, otherwise the bar is handed to the image load.
        IndeterminateProgressBarUtils.startProgressBarWebview(progressBar);

        detailsBtn = (Button) findViewById(R.id.roof_details_btn);
        // The project is wrapped as {"projects":[project]}, the same shape
        // ReferencedProjectsActivity sends here, and ProjectChainActivity parses it back with
        // ProjectInfo.getFromJsonString.
        detailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop the progress bar so that it does not show up on the other activity
                IndeterminateProgressBarUtils.stopProgressBarWebview(progressBar);
                Intent intent = new Intent(
                        ProjectInfoActivity.this, ProjectChainActivity.class);
                // send data describing the project to the activity
                JSONObject obj = new JSONObject();
                JSONArray ja = new JSONArray();
                ja.put(pi.getAsJson());
                try {
                    obj.put("projects", ja);
                    intent.putExtra("json_content", obj.toString());
                    // Inside the try, so the next screen only starts when the array was put into
                    // obj without a JSONException.
                    ProjectInfoActivity.this.startActivity(intent);
                }
                catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

        // get pi from the Json sent by the previous activity.
        String json = this.getIntent().getExtras().getString("json_content");
        pi = ProjectInfo.getFromJsonString(json);

        // setup the project voting
        voteCounterBtn = (Button) findViewById(R.id.roof_votes);
        voteSpace = (Space) findViewById(R.id.roof_vote_space);
        voteBtn = (Button) findViewById(R.id.roof_vote_btn);

        // Read once and final so the vote click listener below can use the same country object.
        final Country currentCountry = Settings.get().getCountry();
        // Without a project there is nothing to vote for, so voting is hidden as well.
        if (pi != null && currentCountry.isProjectVotingEnabled()) {
            // The vote count is shown as the raw string from the project; onPostExecute later
            // parses that same string as an integer.
            voteCounterBtn.setText(pi.getVotes());
            voteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is rebuilt on each click; the country part is the lowercased simple
                    // class name, so a Hungary instance gives "country=hungary", followed by this
                    // device's id and the project id.
                    String url = AppConstants.VOTES_API_URL + "?do=addVoteForProject&apiKey=YOUR_API_KEY"
                            + "&country=" + currentCountry.getClass().getSimpleName().toLowerCase()
                            + "&device=" + ActivityUtils.getDeviceUniqueId()
                            + "&id=" + pi.getId();
                    // A new task is created for each click because an AsyncTask instance can only
                    // be executed once.
                    new VoteProjectTask().execute(url);
                }
            });
        } else {
            // All three voting views are hidden together so no empty counter, button or gap
            // remains.
            voteSpace.setVisibility(View.GONE);
            voteCounterBtn.setVisibility(View.GONE);
            voteBtn.setVisibility(View.GONE);
        }

        // Set specific formatting for Hungary and Slovenia
        if(currentCountry instanceof Hungary || currentCountry instanceof Slovenia) {
            // setTextSize with a plain float uses scaled pixels, so all three buttons get 14sp
            // text in these two countries.
            voteCounterBtn.setTextSize(14);
            voteBtn.setTextSize(14);
            detailsBtn.setTextSize(14);
        }

        // Runs after detailsBtn is assigned, because the null-project path in
        // fillProjectInfoFields hides that button.
        fillProjectInfoFields();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.markers_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the case when a menu element is selected.
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case R.id.map_home_btn:
                ActivityUtils.goToActivity(this, MapActivity.class);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Used to handle the project voting
     */
    public class VoteProjectTask extends AsyncTask<String, Void, String> {

        final Logger logger = LoggerFactory.getLogger(
                LogUtils.makeLogTag("ha", "VoteProjectTask"));

        private ServerException serverException = null;

        /**
         *
         * @param url
         * @return The server's answer: "1" on success, "0" if the vote was rejected,
         *         or "-1" if the request could not be made
         */
        public String getStringContent(String url) {
            // Offline means no request is made and "-1" is returned, which onPostExecute turns
            // into the failure toast.
            if (!ServerUtils.isOnline()) {
                logger.error("No network connection");
                return "-1";
            }

            // Stays "-1" when readFeedAsString throws, since every exception is caught and only
            // logged.
            String content = "-1";
            try {
                content = ServerUtils.readFeedAsString(url);
            } catch (Exception e) {
                logger.error("Unable to vote due to some HTTP error: " + e.getMessage(), e);
            }
            return content;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first URL is used; onClick passes exactly one.
            return getStringContent(params[0]);
        }

        @Override
        protected void onPostExecute(String resultString) {
            super.onPostExecute(resultString);
            // The application context is used for resources and toasts rather than the activity
            // itself.
            Context ctx = AppContext.get().context();

            // Only the first character of the answer matters; on success the counter shows the
            // project's stored count plus one, so a stored "12" is shown as "13".
            if (resultString.startsWith("1")) {
                voteCounterBtn.setText(String.valueOf(1 + Integer.parseInt(pi.getVotes())));
                Toast.makeText(ctx, ctx.getResources().getString(R.string.marker_info_vote_registered_message),
                        Toast.LENGTH_SHORT).show();
            } else if (resultString.startsWith("0")) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.marker_info_vote_rejected_message),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.marker_info_vote_failure_message),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Used to fill in the info about a finished roof project.
     */
    private void fillProjectInfoFields() {
        // Null when the extra could not be turned into a project; onCreate has already hidden
        // voting in that case.
        if (pi != null) {
            ((TextView)findViewById(R.id.address_text)).setText(pi.getAddress());
            ((TextView)findViewById(R.id.roof_type_text)).setText(pi.getRoof_type());
            ((TextView)findViewById(R.id.year_of_construction_text)).setText(pi.getYear());
            // An empty installer hides its whole row instead of leaving a label with no value; the
            // installer team below follows the same rule.
            if (pi.getInstaller().length() > 0) {
                ((TextView)findViewById(R.id.installer_text)).setText(pi.getInstaller());
            } else {
                findViewById(R.id.installer_row).setVisibility(View.GONE);
            }

            if (pi.getInstaller_team().length() > 0) {
                ((TextView)findViewById(R.id.installer_team_text)).setText(pi.getInstaller_team());
            } else {
                findViewById(R.id.installer_team_row).setVisibility(View.GONE);
            }

            ((TextView)findViewById(R.id.pos_text)).setText(pi.getPos());
            ((TextView)findViewById(R.id.salesman_text)).setText(pi.getSalesman());

            // One task is registered before the load starts, for the single project picture.
            AppConstants.progressBarManager.setTasks(1);
            ImageView roofAppearanceImg = (ImageView)findViewById(R.id.project_picture);
            ServerImageHandler.loadImage(progressBar, roofAppearanceImg, pi.getImgUrl());
        } else {
            // No image load starts on this path, so the bar is stopped here. The raw JSON extra is
            // attached to the recorded exception. The details button is hidden, as it needs the project.
            Log.w(TAG, "The ProjectInfo instance is null!");
            detailsBtn.setVisibility(View.GONE);
            IndeterminateProgressBarUtils.stopProgressBarWebview(progressBar);
            FirebaseCrashlytics.getInstance().recordException(new Crashes.WtfException("Unable to obtain informations " +
                    "about this project." + this.getIntent().getExtras().getString("json_content")));
            Toast.makeText(this, "Unable to obtain informations about this project.", Toast.LENGTH_SHORT).show();
        }
    }

}
