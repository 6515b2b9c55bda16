/*
 * Shows one sales team taken from the shared AppConstants.CURRENT_SALESTEAM, which must be set
 * before launch: its point-of-sale company, its own contact details and a two-column grid of
 * salesmen. onCreate starts the progress bar, fills every view through fillSalesmanInfoFields,
 * then wires the offer button to an email to the team. Tapping the company name or logo opens the
 * company screen by id. Tapping a salesman stores that salesman in AppConstants.CURRENT_SALESMAN
 * and opens SalesmanInfoActivity. ref_projects_click sends the team's reference projects to
 * ReferencedProjectsActivity as a JSON string.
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
import com.braroren.roof.markers.ProjectInfo;
import com.braroren.roof.markers.SalesTeamInfo;
import com.braroren.roof.markers.SalesmanInfo;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.AppConstants;
import com.braroren.roof.utils.IndeterminateProgressBarUtils;
import com.braroren.roof.utils.JsonServerHandler;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.ServerImageHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesteamInfoActivity extends Activity {
	
	static final String TAG = LogUtils.makeLogTag(SalesteamInfoActivity.class);

	ProgressBar progressBar;
	
	/**
	 * Set once in onCreate from shared state; the fill method, the email listener and the member
	 * and project handlers all read it.
	 */
	SalesTeamInfo si = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesteam_info_activity);
		
		ActivityUtils.initActionBar(this);
	    ActivityUtils.setCustomBottomBar(this);
        
	    progressBar = (ProgressBar) findViewById(R.id.progress_bar_salesteam);
        IndeterminateProgressBarUtils.startProgressBarWebview(progressBar);
        
        
        si = AppConstants.CURRENT_SALESTEAM;
        
        // Runs before the offer listener is set; that listener reads si only when tapped.
        fillSalesmanInfoFields();
        
        ((Button) this.findViewById(R.id.salesteam_ask_offer_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.sendEmail(SalesteamInfoActivity.this, si.getEmail(), SalesteamInfoActivity.this.getResources().getString(R.string.email_subject), SalesteamInfoActivity.this.getResources().getString(R.string.email_content), SalesteamInfoActivity.this.getResources().getString(R.string.email_client_chooser_title));
			}
		});
        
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
	
	private void fillSalesmanInfoFields() {
		
		// One listener instance serves both the company name text and the logo, so both open the
		// same company id.
		PosCompanyListener posListener = new PosCompanyListener(si.getCompanyId());
		
		TextView tv = (TextView) findViewById(R.id.pos_name);
		tv.setText(si.getCompanyName());
		tv.setOnClickListener(posListener);
		tv = (TextView) findViewById(R.id.pos_address);
		tv.setText(si.getCompanyContact());
		
		// set the number of tasks for the progress bar 
		AppConstants.progressBarManager.setTasks(si.getSalesmans().size() + 1);
		ImageView img = (ImageView) this.findViewById(R.id.pos_logo);
		ServerImageHandler.loadImage(progressBar, img, si.getCompanyLogo());
		img.setOnClickListener(posListener);
		
		tv = (TextView) findViewById(R.id.salesteam_name);
		tv.setText(si.getName());
		tv = (TextView) findViewById(R.id.salesteam_address);
		tv.setText(si.getAddress());
		tv = (TextView) findViewById(R.id.salesteam_phone);
		tv.setText(si.getPhone());
		tv = (TextView) findViewById(R.id.salesteam_email);
		tv.setText(si.getEmail());
		
		// Here the grid goes straight into a LinearLayout from the layout file, and the salesmen
		// keep their list order with no sorting.
		LinearLayout salesManlayout = (LinearLayout) this.findViewById(R.id.salesteam_members);
		
		LinearLayout rowLayout = null, myLayout = null;
		
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams memberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        
        int i = 0;
        for (SalesmanInfo s : si.getSalesmans()) {
        	
        	// Same two-per-row scheme as the roofer teams: a row opens before salesmen 0, 2, 4 and
        	// so on, an odd i after the increment is a left cell with extra left padding, and each
        	// left cell is followed by a weight-1 spacer. Five salesmen make three rows, the last
        	// holding one cell and its spacer.
        	if ((i % 2) == 0) {
        		rowLayout = new LinearLayout(AppContext.get().context());
        		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        		rowLayout.setLayoutParams(rowParams);
        		salesManlayout.addView(rowLayout);
        	}
        	i++;
        	//rowLayout => row LinearLayout
        	// myLayout => layout for each salesman
        	myLayout = new LinearLayout(AppContext.get().context());
        	myLayout.setOrientation(LinearLayout.VERTICAL);
        	myLayout.setLayoutParams(memberParams);
        	if ((i % 2) == 1) {
        		myLayout.setPadding(40,10,10,10);
        	} else {
        		myLayout.setPadding(10,10,60,10);
        	}
        	ImageButton agentImage = new ImageButton(AppContext.get().context());
        	agentImage.setLayoutParams(memberParams);
        	// FIT_XY with zero padding stretches the button's image over its whole area; the
        	// default drawable is set as the background.
        	agentImage.setScaleType(ImageView.ScaleType.FIT_XY);
        	agentImage.setCropToPadding(false);
        	agentImage.setPadding(0, 0, 0, 0);
        	agentImage.setBackground(getResources().getDrawable(R.drawable.default_salesman));
        	ServerImageHandler.loadImage(progressBar, agentImage, s.getImgUrl());
        	// The listener keeps the SalesmanInfo object itself, not only an id, because the
        	// member screen reads it from shared state.
        	agentImage.setOnClickListener(new MemberBtnClickListener(s));
        	TextView agentName = new TextView(AppContext.get().context());
        	agentName.setLayoutParams(nameParams);
        	agentName.setText(s.getName() + "\n" + s.getPhone());
        	agentName.setTextColor(getResources().getColor(R.color.Gerard_Blue));
        	agentName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        	// Three fixed lines give every label the same height, whether name and phone fit in
        	// two lines or the name wraps.
        	agentName.setLines(3);
        	
        	myLayout.addView(agentImage);
        	myLayout.addView(agentName);
        	
        	rowLayout.addView(myLayout);
            if ((i % 2)== 1) {
            	Space mySpace = new Space(AppContext.get().context());
            	mySpace.setLayoutParams(spaceParams);
            	rowLayout.addView(mySpace);
            }
        
        }
        
        // Add a further empty row as last row
        LinearLayout lastRowLayout = new LinearLayout(AppContext.get().context());
        lastRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        lastRowLayout.setLayoutParams(rowParams);
        lastRowLayout.setPadding(40,10,10,0);
		salesManlayout.addView(lastRowLayout);
		
	}
	
	/**
	 * Its public void (View) form is the signature Android requires for a handler named in a
	 * layout's android:onClick attribute. When the team has projects, it stops the progress bar
	 * and copies each project's JSON, in list order, into an array under "projects", which it
	 * passes as a string extra; otherwise it only logs and shows a toast.
	 */
	public void ref_projects_click(View v) {
		
		if (si.getReferenceProjects().size() > 0) {
			IndeterminateProgressBarUtils.stopProgressBarWebview(progressBar);
			JSONObject topLevelObject = new JSONObject();
			
			// Create the JSON array of projects
			// to be passed to the intent
			JSONArray projectsArray = new JSONArray();
			
			// Iterate through the projects of the sales team
			for (ProjectInfo pi : si.getReferenceProjects()) {
				projectsArray.put(pi.getAsJson());
			}
				
			// If put throws JSONException it is logged and no screen opens.
			try {
				topLevelObject.put("projects",projectsArray);
				Intent i = new Intent(this, ReferencedProjectsActivity.class);
				i.putExtra(ReferencedProjectsActivity.REFERENCED_PROJECTS_ARRAY, topLevelObject.toString());
				startActivity(i);
			} catch (JSONException e) {
				Log.e(TAG,e.getMessage(),e);
			}
			
		} else {
			Log.w(TAG, "No projects attached to this salesman!");
			Toast.makeText(AppContext.get().context(), getResources().getString(R.string.no_projects_for_sales_team), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Opens the company screen for one company id; a NumberFormatException from
	 * startMarkerActivity is logged with the id and the click then does nothing more.
	 */
	private class PosCompanyListener implements View.OnClickListener {
		
		String companyId;
		
		public PosCompanyListener(String companyId) {
			this.companyId = companyId;
		}
		
		@Override
		public void onClick(View v) {
			try {
				JsonServerHandler.startMarkerActivity(companyId, MarkerType.POS_COMPANY, AppContext.get().context());
	    	} catch (NumberFormatException e) {
	    		Log.e(TAG,"The provided company ID is not a number:" + companyId);
	    	}
		}
		
	}
	
	/**
	 * Opens SalesmanInfoActivity for one salesman, filling the four extras it reads with the
	 * team's company name, contact and logo and the team name.
	 */
	public class MemberBtnClickListener implements View.OnClickListener {
		
		private SalesmanInfo sInfo;
		
		public MemberBtnClickListener(SalesmanInfo sInfo) {
			super();
			this.sInfo = sInfo;
		}
		@Override
		public void onClick(View v) {
			IndeterminateProgressBarUtils.stopProgressBarWebview(progressBar);
			Intent i = new Intent(SalesteamInfoActivity.this, SalesmanInfoActivity.class);
			i.putExtra(SalesmanInfoActivity.POS_NAME, si.getCompanyName());
			i.putExtra(SalesmanInfoActivity.POS_CONTACT, si.getCompanyContact());
			i.putExtra(SalesmanInfoActivity.POS_LOGO, si.getCompanyLogo());
			i.putExtra(SalesmanInfoActivity.TEAM_NAME, si.getName());
			// Changes the shared SalesmanInfo object itself: its affiliation becomes the team
			// name, which the member screen then shows, and the change stays on the object in the
			// team's list.
			sInfo.setAffiliation(si.getName());
			// Must be set before startActivity because SalesmanInfoActivity reads it in onCreate;
			// each tap overwrites the previous value.
			AppConstants.CURRENT_SALESMAN = sInfo;
			startActivity(i);
		}
		
	}
	 
}
