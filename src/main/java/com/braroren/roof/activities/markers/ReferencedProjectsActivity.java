/*
 * Shows the projects listed in the "ref_projects_array" extra as a grid of picture buttons, two
 * per row, each opening ProjectInfoActivity for its project. onCreate starts the progress bar,
 * stores the raw JSON and calls fillReferencedProjects, which parses it with parseProjectsJson and
 * builds the rows at run time inside the layout's ScrollView. The number of pictures is registered
 * with progressBarManager before any image load begins. Each button's listener wraps its own
 * project as {"projects":[project]} in the "json_content" extra, the form ProjectInfoActivity
 * reads.
 */
package com.braroren.roof.activities.markers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Space;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.markers.ProjectInfo;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.AppConstants;
import com.braroren.roof.utils.IndeterminateProgressBarUtils;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.ServerImageHandler;
import com.braroren.roof.utils.ServerUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity responsible for showing the referenced projects.
 */
public class ReferencedProjectsActivity extends Activity {

    static final String TAG = LogUtils.makeLogTag(ReferencedProjectsActivity.class);

    /**
     * Key under which callers put the projects JSON into the intent that starts this activity.
     */
    public static String REFERENCED_PROJECTS_ARRAY = "ref_projects_array";
    ProgressBar progressBar;
    /**
     * Raw JSON from the intent, kept until fillReferencedProjects parses it.
     */
    String referenced_projects_json;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referenced_projects_activity);
        ActivityUtils.initActionBar(this);
        ActivityUtils.setCustomBottomBar(this);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar_referenced_projects);
        IndeterminateProgressBarUtils.startProgressBarWebview(progressBar);

        // get referenced_projects_json from the intent extras.
        referenced_projects_json = this.getIntent().getExtras().getString(REFERENCED_PROJECTS_ARRAY);
        fillReferencedProjects();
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
     * Parses the JSON describing the referenced projects and fills in their pictures.
     */
    private void fillReferencedProjects() {
        // Offline, the method returns before parsing, so no rows or pictures are added.
        if (!ServerUtils.isOnline()) {
            return;
        }
        // A parse failure yields an empty or partial list rather than an exception, so the loop
        // below may add nothing.
        ArrayList<ProjectInfo> refProjects =  parseProjectsJson(referenced_projects_json);

        ScrollView scrollLayout = (ScrollView) findViewById(R.id.projects_scroll_view);
        LinearLayout pictureArea = new LinearLayout(AppContext.get().context());
        pictureArea.setOrientation(LinearLayout.VERTICAL);
        pictureArea.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        );
        pictureArea.setScrollContainer(true);
        // A ScrollView takes a single direct child, so every row goes into this one vertical
        // container.
        scrollLayout.addView(pictureArea);
        LinearLayout.LayoutParams twoPicLpar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        twoPicLpar.setMargins(10, 10, 10, 10);
        LinearLayout.LayoutParams onePicLpar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1.0 lets the space take the width left over between the first and second picture
        // of a row.
        LinearLayout.LayoutParams spaceLpar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        // One task per picture; an empty list registers zero tasks.
        AppConstants.progressBarManager.setTasks(refProjects.size());
        LinearLayout rowLayout = null;
        int i = 0;
        for (ProjectInfo rpi : refProjects) {
            // A row is opened before i is incremented whenever i is even: items 0, 2, 4 each start
            // a new row.
            if (i % 2 == 0) {
                // add a horizontal layout to hold 2 project pictures
                rowLayout = new LinearLayout(AppContext.get().context());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(twoPicLpar);
                pictureArea.addView(rowLayout);
            }
            i++;
            // add the project picture
            ImageButton projectPicBtn = new ImageButton(AppContext.get().context());
            projectPicBtn.setLayoutParams(onePicLpar);
            projectPicBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            projectPicBtn.setCropToPadding(false);
            projectPicBtn.setPadding(0, 0, 0, 0);
            projectPicBtn.setBackground(getResources().getDrawable(R.drawable.default_house));
            ServerImageHandler.loadImage(progressBar, projectPicBtn, rpi.getImgUrl());
            projectPicBtn.setOnClickListener(new ProjectBtnClickListener(rpi));
            // The picture has no text of its own; the address tells a reader which project it is.
            projectPicBtn.setContentDescription(rpi.getAddress());
            rowLayout.addView(projectPicBtn);
            // After the increment an odd i marks the first picture of a row, so each row reads
            // picture, space, picture; an odd count leaves a last row of picture and space only.
            if ((i % 2) == 1) {	// add an empty space next to the picture
                Space dummy = new Space(AppContext.get().context());
                dummy.setLayoutParams(spaceLpar);
                rowLayout.addView(dummy);
            }
        }
    }

    /**
     * Used to parse the JSON containing the referenced projects.
     * @return ArrayList<ProjectInfo>
     */
    private ArrayList<ProjectInfo> parseProjectsJson(String refProjectsJson) {
        // Projects parsed before an exception are kept: if the third entry fails, the first two
        // are returned.
        ArrayList<ProjectInfo> refProjects = new ArrayList<ProjectInfo>();
        try {
            JSONObject json = new JSONObject(refProjectsJson);
            // The top-level object must hold a "projects" array, the same shape
            // ProjectBtnClickListener builds for one project.
            JSONArray jProjects = json.getJSONArray("projects");
            for (int idx = 0; idx < jProjects.length(); idx++) {
                ProjectInfo proj = new ProjectInfo(jProjects.getJSONObject(idx));
                refProjects.add(proj);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + e.getStackTrace());
        }
        return refProjects;
    }

    public class ProjectBtnClickListener implements View.OnClickListener
    {
        /**
         * Each button gets its own listener holding that button's project.
         */
        private ProjectInfo pi;

        public ProjectBtnClickListener(ProjectInfo pi){
            this.pi = pi;
        }

        @Override
        public void onClick(View v) {
            // stop the progress bar so that it does not show up on the other activity
            IndeterminateProgressBarUtils.stopProgressBarWebview(progressBar);
            Intent intent = new Intent(
                    ReferencedProjectsActivity.this, ProjectInfoActivity.class);
            // send data describing the project to the activity
            JSONObject obj = new JSONObject();
            JSONArray ja = new JSONArray();
            // A single-element array, so ProjectInfoActivity receives exactly the clicked project.
            ja.put(pi.getAsJson());
            try {
                obj.put("projects", ja);
                intent.putExtra("json_content", obj.toString());
                // Reached only when the array was put into obj; a JSONException is logged and no
                // screen opens.
                ReferencedProjectsActivity.this.startActivity(intent);
            }
            catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
