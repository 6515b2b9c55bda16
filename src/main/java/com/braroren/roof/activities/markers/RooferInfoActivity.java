/*
 * Shows one roofing company taken from the shared AppConstants.CURRENT_ROOFER_COMPANY, which must
 * be set before the activity starts. onCreate starts the progress bar and wires the offer button
 * to an email addressed to the company. It then calls fillRooferInfoFields, which writes the text
 * fields, sorts the teams by name, lays them out two per row and starts the logo load. Each team
 * button hands its id to JsonServerHandler.startMarkerActivity. The reference-projects button
 * gathers every team's projects into one JSON string for ReferencedProjectsActivity. The three
 * inner classes are bound to this activity and share its progressBar.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.markers.MarkerType;
import com.braroren.roof.markers.ProjectInfo;
import com.braroren.roof.markers.RooferCompanyInfo;
import com.braroren.roof.markers.RooferTeamInfo;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.AppConstants;
import com.braroren.roof.utils.IndeterminateProgressBarUtils;
import com.braroren.roof.utils.JsonServerHandler;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.ServerImageHandler;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RooferInfoActivity extends Activity {
	
	static final String TAG = LogUtils.makeLogTag(RooferInfoActivity.class);
	
	ProgressBar progressBar;
	
	/**
	 * Taken from shared static state in onCreate rather than from the intent; fillRooferInfoFields
	 * and the click listeners dereference it, so it must be non-null before fillRooferInfoFields
	 * runs.
	 */
	RooferCompanyInfo ri = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.markerinfo_roofer_activity);
		
		ActivityUtils.initActionBar(this);
	    ActivityUtils.setCustomBottomBar(this);
        
	    progressBar = (ProgressBar) findViewById(R.id.progress_bar_roofer);
        // In this file the bar is stopped only by the team and reference-projects buttons, just
        // before they leave for another screen.
        IndeterminateProgressBarUtils.startProgressBarWebview(progressBar);
        
        ri = AppConstants.CURRENT_ROOFER_COMPANY;
        
        ((Button) this.findViewById(R.id.roofer_ask_offer_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ri is read at click time, so the email goes to the address the company object
				// holds then; subject, body and chooser title come from string resources.
				ActivityUtils.sendEmail(RooferInfoActivity.this, ri.getEmail(), RooferInfoActivity.this.getResources().getString(R.string.email_subject), RooferInfoActivity.this.getResources().getString(R.string.email_content), RooferInfoActivity.this.getResources().getString(R.string.email_client_chooser_title));
			}
		}); 
        
        fillRooferInfoFields();
        
	}
		
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		getMenuInflater().inflate(R.menu.markers_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.map_home_btn:
				ActivityUtils.goToActivity(this, MapActivity.class);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void fillRooferInfoFields() {
		
		((TextView) this.findViewById(R.id.roofer_name)).setText(ri.getName());
		// Builds a four-line block of address, phone, email and site; string concatenation turns a
		// null part into the text "null".
		String address = ri.getAddress() + "\n";
		address += ri.getPhone() + "\n";
		address += ri.getEmail() + "\n";
		address += ri.getSite();
		
		((TextView) this.findViewById(R.id.roofer_address)).setText(address);
		
		// A ScrollView accepts only one direct child, so every team goes into the single vertical
		// container below, and this method can fill the view only once per inflated layout.
		ScrollView scroller = (ScrollView) this.findViewById(R.id.teams_scrol_view);
		
		LinearLayout rooferTeamsLayout = new LinearLayout(AppContext.get().context());
		rooferTeamsLayout.setOrientation(LinearLayout.VERTICAL);
		rooferTeamsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rooferTeamsLayout.setScrollContainer(true);
		scroller.addView(rooferTeamsLayout);
		
		LinearLayout rowLayout = null, myLayout = null;
		
        // These params objects are shared by every row, cell, label and spacer; the spacer's
        // weight of 1 gives it the row's leftover width, which pushes a row's second cell to the
        // right edge.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams memberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        
        // Sort the roofer team infos with the custom RooferTeamComparator class
        RooferTeamComparator rtc = new RooferTeamComparator();
        // Sorts the company's own team list in place with case-sensitive String.compareTo, so the
        // new order stays on the shared object and also sets the order in which
        // RefProjectsBtnClickListener collects projects; names "beta", "Alpha", "Gamma" end up as
        // "Alpha", "Gamma", "beta".
        Collections.sort(ri.getTeams(), rtc);
        int i = 0;
        for (RooferTeamInfo ti : ri.getTeams()) {
        	
        	// i counts the teams already placed, so a new horizontal row starts before teams 0, 2,
        	// 4 and so on; three teams A, B, C give rows [A, space, B] and [C, space].
        	if ((i % 2) == 0) {
        		rowLayout = new LinearLayout(AppContext.get().context());
        		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        		rowLayout.setLayoutParams(rowParams);
        		rooferTeamsLayout.addView(rowLayout);
        	}
        	i++;
        	//rowLayout => row LinearLayout
        	// myLayout => layout for each team
        	myLayout = new LinearLayout(AppContext.get().context());
        	myLayout.setOrientation(LinearLayout.VERTICAL);
        	myLayout.setLayoutParams(memberParams);
        	// After the increment an odd i marks the left cell of a row and an even i the right
        	// cell, so the left cell gets extra left padding and the right cell extra right
        	// padding.
        	if ((i % 2) == 1) {
        		myLayout.setPadding(40,10,10,10);
        	} else {
        		myLayout.setPadding(10,10,60,10);
        	}
        	Button agentImage = new Button(AppContext.get().context());
        	agentImage.setLayoutParams(memberParams);
        	agentImage.setBackground(getResources().getDrawable(R.drawable.roofer_team));
        	// The listener passes on only this id, not the RooferTeamInfo object.
        	agentImage.setOnClickListener(new TeamBtnClickListener(ti.getId()));
        	TextView agentName = new TextView(AppContext.get().context());
        	agentName.setLayoutParams(nameParams);
        	// Two fixed lines give every label the same height, so short and long names stay
        	// aligned across a row.
        	agentName.setLines(2);
        	agentName.setText(ti.getName());
        	agentName.setTextColor(getResources().getColor(R.color.Gerard_Blue));
        	agentName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        	
        	myLayout.addView(agentImage);
        	myLayout.addView(agentName);
        	
        	rowLayout.addView(myLayout);
            // The spacer follows only a left cell, so a row holding a single team still ends with
            // a spacer and that team stays at the left.
            if ((i % 2)== 1) {
            	Space mySpace = new Space(AppContext.get().context());
            	mySpace.setLayoutParams(spaceParams);
            	rowLayout.addView(mySpace);
            }
        	
        }
        
        //project listeners
        
        ((Button) this.findViewById(R.id.roofer_ref_projects_btn)).setOnClickListener(new RefProjectsBtnClickListener(ri));
        
        //IMAGE
		AppConstants.progressBarManager.setTasks(1);
		ImageView img = (ImageView) this.findViewById(R.id.roofer_logo);
		ServerImageHandler.loadImage(progressBar, img, ri.getImgUrl());
	}
	
	
	/**
	 * Opens the screen for one team id; fillRooferInfoFields creates one instance per team button.
	 */
	public class TeamBtnClickListener implements View.OnClickListener {
		
		String teamId;
		
		
		public TeamBtnClickListener(String teamId) {
			super();
			this.teamId = teamId;
		}
		@Override
		public void onClick(View v) {
			IndeterminateProgressBarUtils.stopProgressBarWebview(progressBar);
			// A NumberFormatException from startMarkerActivity is only logged with the id, and the
			// user stays on this screen with the progress bar already stopped.
			try {
				JsonServerHandler.startMarkerActivity(teamId, MarkerType.ROOFER_TEAM, AppContext.get().context());
	    	} catch (NumberFormatException e) {
	    		Log.e(TAG,"The provided team ID is not a number:" + teamId);
	    	}
		}
		
	}
	/**
	 * Collects the reference projects of all the company's teams and opens
	 * ReferencedProjectsActivity with them as one JSON string, or shows a toast when there are
	 * none. Its own ri field holds the company passed in and shadows the activity's field.
	 */
	public class RefProjectsBtnClickListener implements View.OnClickListener {
		
		private RooferCompanyInfo ri;

		public RefProjectsBtnClickListener(RooferCompanyInfo ri) {
			super();
			this.ri = ri;
		}
		
		@Override
		public void onClick(View v) {
			
			// Count the total number of projects attached to this roofing company
			int numOfProjects = 0;
			// This first pass only counts, so the progress bar is stopped and the JSON built only
			// when at least one project exists.
			for (RooferTeamInfo ti : ri.getTeams()) {
				numOfProjects += ti.getReferenceProjects().size();
			}
			
			if (numOfProjects > 0) {
				IndeterminateProgressBarUtils.stopProgressBarWebview(progressBar);
				JSONObject topLevelObject = new JSONObject();
				
				// Create the JSON array of projects
				// to be passed to the intent
				JSONArray projectsArray = new JSONArray();
				// Iterate through the teams
				for (RooferTeamInfo ti : ri.getTeams()) {
					// Iterate through the projects of each team
					for (ProjectInfo pi : ti.getReferenceProjects()) {
						projectsArray.put(pi.getAsJson());
					}
				}
					
				try {
					// The array goes under the "projects" key and travels as a string extra; if
					// put throws JSONException it is logged and no screen opens.
					topLevelObject.put("projects",projectsArray);
					Intent i = new Intent(RooferInfoActivity.this, ReferencedProjectsActivity.class);
					i.putExtra(ReferencedProjectsActivity.REFERENCED_PROJECTS_ARRAY, topLevelObject.toString());
					startActivity(i);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			} else {
				Log.w(TAG, "No projects attached to this roofing company!");
				Toast.makeText(AppContext.get().context(), RooferInfoActivity.this.getResources().getString(R.string.no_projects_for_roofing_company), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Orders teams by name with case-sensitive String.compareTo; in this file the sort in
	 * fillRooferInfoFields is its only use.
	 */
	public class RooferTeamComparator implements Comparator<RooferTeamInfo> {

		@Override
		public int compare(RooferTeamInfo o1, RooferTeamInfo o2) {
			return o1.getName().compareTo(o2.getName());
		}

		
	}
	

}
