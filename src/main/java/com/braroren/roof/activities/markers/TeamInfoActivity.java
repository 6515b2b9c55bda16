/*
 * Shows one roofer team taken from the shared AppConstants.CURRENT_ROOFER_TEAM: company name,
 * contact and logo, team name and contact, and a two-column grid of member photos with names.
 * onCreate starts the progress bar, fills the fields and wires the offer button. Every image load
 * reports to that one progress bar, whose task count is set to one per member plus the logo. The
 * logo opens the company marker, a member photo stores that member in AppConstants.CURRENT_ROOFER
 * and opens the member screen, the offer button sends an email, and the projects button passes the
 * reference projects on as a JSON string.
 */
package com.braroren.roof.activities.markers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.markers.MarkerType;
import com.braroren.roof.markers.MemberInfo;
import com.braroren.roof.markers.ProjectInfo;
import com.braroren.roof.markers.RooferTeamInfo;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.AppConstants;
import com.braroren.roof.utils.IndeterminateProgressBarUtils;
import com.braroren.roof.utils.JsonServerHandler;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.ServerImageHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamInfoActivity extends Activity {

    static final String TAG = LogUtils.makeLogTag(TeamInfoActivity.class);
    /**
     * Team shown by this screen; assigned once in onCreate and read again by the click listeners
     * when they fire.
     */
    RooferTeamInfo ti;

    /**
     * Shared by every image load and stopped by the member and project listeners before they leave
     * this screen.
     */
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_info_activity);

        ActivityUtils.initActionBar(this);
        ActivityUtils.setCustomBottomBar(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_roofer);
        // Started before fillTeamInfoFields because the image loads issued there receive this bar.
        IndeterminateProgressBarUtils.startProgressBarWebview(progressBar);

        // The caller must set this before the activity starts; a null team makes
        // fillTeamInfoFields throw at its first getter call.
        ti = AppConstants.CURRENT_ROOFER_TEAM;

        fillTeamInfoFields();
        addReactionOfAskOfferButton();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.markers_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the map button is handled here; any other item falls through to the default
        // handling.
        if (id == R.id.map_home_btn) {
            ActivityUtils.goToActivity(this, MapActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * For adding functionality to the "ask offer" btn
     **/
    private void addReactionOfAskOfferButton() {

        Button btn = (Button) findViewById(R.id.roofer_team_ask_offer_btn);

        // send an email to the team
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The team email is read from ti at click time, while subject, body and chooser
                // title come from string resources.
                ActivityUtils.sendEmail(TeamInfoActivity.this, ti.getEmail(),
                        TeamInfoActivity.this.getResources().getString(R.string.email_subject),
                        TeamInfoActivity.this.getResources().getString(R.string.email_content),
                        TeamInfoActivity.this.getResources().getString(R.string.email_client_chooser_title));
            }
        });
    }

    /**
     * For filling the text fields according to the team info
     **/
    private void fillTeamInfoFields() {

        // One listener for the logo, bound to the company id as a string.
        RooferCompanyListener rcListener = new RooferCompanyListener(ti.getCompanyId());

        // company info
        TextView name = (TextView) findViewById(R.id.rc_name);
        name.setText(ti.getCompanyName());

        TextView address = (TextView) findViewById(R.id.rc_address);
        address.setText(ti.getCompanyContact());

        // set amount of tasks and load logo
        AppConstants.progressBarManager.setTasks(ti.getMemberList().size() + 1);
        // The task count set just above is one per member photo plus this logo, so three members
        // give four tasks.
        ImageView rooferLogo = (ImageView) findViewById(R.id.rc_logo);
        ServerImageHandler.loadImage(progressBar, rooferLogo, ti.getCompanyLogo());
        rooferLogo.setOnClickListener(rcListener);

        // team info
        TextView teamName = (TextView) findViewById(R.id.roofer_team_name);
        // The prefix is joined directly to the name, so any separating space has to be part of the
        // string resource.
        teamName.setText(getResources().getString(R.string.marker_info_installer_team) + ti.getName());

        TextView teamAddress = (TextView) findViewById(R.id.roofer_team_address);
        teamAddress.setText(ti.getContact());

        LinearLayout membersLayout = (LinearLayout) findViewById(R.id.roofer_team_members);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams memberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Spacer of weight 1 takes the free width of its row, pushing the second cell to the right
        // edge.
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);


        // Row that receives the next cell; the first pass always creates one, so it is never null
        // when a cell is added.
        LinearLayout currentLinearLayout = null;
        int index = 0;
        for (MemberInfo t : ti.getMemberList()) {

            // An even count before the increment starts a new row, so members go two per row: with
            // three members, rows hold members 1 and 2, then member 3 alone.
            if (index % 2 == 0) {
                currentLinearLayout = new LinearLayout(AppContext.get().context());
                currentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                currentLinearLayout.setLayoutParams(rowParams);
                membersLayout.addView(currentLinearLayout);
            }

            // Incremented here, so the checks below see 1 for a left-hand cell and 0 for a
            // right-hand one.
            index++;

            LinearLayout info = new LinearLayout(AppContext.get().context());
            info.setOrientation(LinearLayout.VERTICAL);
            info.setLayoutParams(memberParams);
            // Left cells get the wider left padding and right cells the wider right padding,
            // keeping both away from the screen edges.
            if ((index % 2) == 1)
                info.setPadding(40, 10, 10, 10);
            else
                info.setPadding(10, 10, 60, 10);

            ImageButton miBtn = new ImageButton(AppContext.get().context());
            miBtn.setLayoutParams(memberParams);
            miBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            miBtn.setCropToPadding(false);
            miBtn.setPadding(0, 0, 0, 0);
            miBtn.setBackground(getResources().getDrawable(R.drawable.default_roofer));

            ServerImageHandler.loadImage(progressBar, miBtn, t.getImgUrl());

            // Each button gets its own listener holding its member, so a tap knows which member to
            // open.
            miBtn.setOnClickListener(new MemberBtnClickListener(t));

            TextView miName = new TextView(AppContext.get().context());
            miName.setLayoutParams(nameParams);
            miName.setText(t.getName());
            miName.setTextColor(getResources().getColor(R.color.Gerard_Blue));
            miName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            info.addView(miBtn);
            info.addView(miName);

            currentLinearLayout.addView(info);

            // Only a left cell is followed by the spacer, so a full row reads cell, space, cell
            // and a lone last member stays on the left.
            if ((index % 2) == 1) {
                Space space = new Space(AppContext.get().context());
                space.setLayoutParams(spaceParams);
                currentLinearLayout.addView(space);
            }
        }

        // A padded horizontal row appended after all member rows; nothing is put into it here.
        LinearLayout lastRowLayout = new LinearLayout(AppContext.get().context());
        lastRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        lastRowLayout.setLayoutParams(rowParams);
        lastRowLayout.setPadding(40, 10, 10, 0);

        membersLayout.addView(lastRowLayout);


        // Its listener holds the same team object that fills this screen.
        Button refProj = (Button) findViewById(R.id.roofer_team_ref_projects_btn);

        // show the reference projects of the team
        refProj.setOnClickListener(new RefProjectsBtnClickListener(ti));

    }



    // ------------------- LISTENERS  ---------------------
    private class RooferCompanyListener implements View.OnClickListener{

        String companyId;


        public RooferCompanyListener(String companyId){
            this.companyId = companyId;
        }


        @Override
        public void onClick(View v) {
            // A NumberFormatException from starting the marker activity is logged with the raw id,
            // and the tap does nothing further.
            try {
                JsonServerHandler.startMarkerActivity(companyId, MarkerType.ROOFER_COMPANY, AppContext.get().context());
            } catch (NumberFormatException n) {
                Log.e(TAG, "The provided company ID is not a number:" + companyId);
            }

        }
    }


    // Defining the listener for the member Button (opens the member info activity)
    public class MemberBtnClickListener implements View.OnClickListener {

        private MemberInfo mi;

        public MemberBtnClickListener(MemberInfo mi) {
            this.mi = mi;
        }

        public void onClick(View v) {
            // The bar is stopped before leaving, even if member images are still loading.
            IndeterminateProgressBarUtils.stopProgressBarWebview(progressBar);
            Intent i = new Intent(TeamInfoActivity.this, RooferTeamMemberInfoActivity.class);
            // Company and team details travel as Intent extras, while the member itself is handed
            // over through the static field below.
            i.putExtra(RooferTeamMemberInfoActivity.RC_NAME, ti.getCompanyName());
            i.putExtra(RooferTeamMemberInfoActivity.RC_CONTACT, ti.getCompanyContact());
            i.putExtra(RooferTeamMemberInfoActivity.RC_LOGO, ti.getCompanyLogo());
            i.putExtra(RooferTeamMemberInfoActivity.TEAM_NAME, ti.getName());
            // Assigned before startActivity so it is in place when the member screen starts;
            // tapping another member overwrites it.
            AppConstants.CURRENT_ROOFER = mi;

            startActivity(i);

        }
    }


    // Defining the listener for the Button (opens the referenced projects activity)
    public class RefProjectsBtnClickListener implements View.OnClickListener {

        /**
         * Same object as the outer ti, passed in at construction; inside this class it hides the
         * outer field.
         */
        private RooferTeamInfo ti;

        public RefProjectsBtnClickListener(RooferTeamInfo ti) {
            this.ti = ti;
        }

        public void onClick(View v) {

            // With an empty project list this shows a toast and opens nothing, and the progress
            // bar keeps running.
            if (ti.getReferenceProjects().size() > 0) {
                IndeterminateProgressBarUtils.stopProgressBarWebview(progressBar);
                // The payload has the shape {"projects": [...]}, one entry per project's getAsJson
                // result, sent as a single string extra.
                JSONObject jsonObject = new JSONObject();
                JSONArray projectsArray = new JSONArray();
                for (ProjectInfo pi : ti.getReferenceProjects()) {
                    projectsArray.put(pi.getAsJson());
                }
                try {
                    jsonObject.put("projects", projectsArray);

                    Intent i = new Intent(TeamInfoActivity.this, ReferencedProjectsActivity.class);
                    i.putExtra(ReferencedProjectsActivity.REFERENCED_PROJECTS_ARRAY, jsonObject.toString());
                    startActivity(i);
                } catch (JSONException e) {
                    // A JSON failure is only logged, and no screen is opened.
                    Log.e(TAG, e.getMessage(), e);
                }
            } else {
                Log.w(TAG, "No projects attached to this team!");
                Toast.makeText(AppContext.get().context(), "No projects attached to this team!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
