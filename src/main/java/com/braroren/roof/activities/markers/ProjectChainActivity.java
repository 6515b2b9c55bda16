package com.braroren.roof.activities.markers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.markers.MarkerType;
import com.braroren.roof.markers.ProjectInfo;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.JsonServerHandler;
import com.braroren.roof.utils.LogUtils;

/**
 * The activity responsible for showing all types of info (including contacts) for a project.
 */
public class ProjectChainActivity extends Activity {

    static final String TAG = LogUtils.makeLogTag(ProjectChainActivity.class);

    ProjectInfo pi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.markerinfo_project_chain_activity);
        ActivityUtils.initActionBar(this);
        ActivityUtils.setCustomBottomBar(this);

        // Expects the extra "json_content" in the {"projects":[...]} form that ProjectInfoActivity
        // sends. getExtras() is null when the intent has no extras.
        String projectsJson = this.getIntent().getExtras().getString("json_content");
        pi = ProjectInfo.getFromJsonString(projectsJson);

        // An id of "0" means no roofer team, so its button is disabled. compareTo() == 0 is plain
        // string equality.
        if(pi.getRoofer_team_id().compareTo("0") == 0){
            findViewById(R.id.roofer_team).setEnabled(false);
        }
        if(pi.getSalesman_id().compareTo("0") == 0){
            findViewById(R.id.salesman).setEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.markers_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the case when a menu element is selected.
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
     * Used to handle a click on the roofer team button.
     */
    public void toRooferTeam(View v){
        // The id string is passed as stored in the project data.
        JsonServerHandler.startMarkerActivity(pi.getRoofer_team_id(), MarkerType.ROOFER_TEAM,
                AppContext.get().context());
    }

    /**
     * Used to handle a click on the salesman button.
     */
    public void toSalesman(View v){
        JsonServerHandler.startMarkerActivity(pi.getSalesman_id(), MarkerType.SALES_TEAM,
                AppContext.get().context());
    }
}
