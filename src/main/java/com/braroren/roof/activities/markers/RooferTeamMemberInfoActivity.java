/*
 * Shows one roofer team member under the heading of its company. The company name, contact and
 * logo and the team name come from four intent extras keyed by the constants below. The member
 * comes from the shared AppConstants.CURRENT_ROOFER, which must be set before launch. onCreate
 * starts the progress bar and reads both sources, then fillMemberInfoFields writes every view and
 * starts two image loads.
 */
package com.braroren.roof.activities.markers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braroren.roof.R;
import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.markers.MemberInfo;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.AppConstants;
import com.braroren.roof.utils.IndeterminateProgressBarUtils;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.ServerImageHandler;

public class RooferTeamMemberInfoActivity extends Activity {
	
	static final String TAG = LogUtils.makeLogTag(RooferTeamMemberInfoActivity.class);
	
	/**
	 * Keys the launching code must use for the company name, contact text, logo URL and team name
	 * extras.
	 */
	public static final String RC_NAME   = "rc_name";
	public static final String RC_CONTACT  = "rc_contact";
	public static final String RC_LOGO = "rc_logo";
	public static final String TEAM_NAME = "team_name";
	
	ProgressBar progressBar;
	
	String rcName;
	String rcContact;
	String rcLogo;
	String teamName;
	MemberInfo roofer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rooferteam_member_info_activity);
		
		ActivityUtils.initActionBar(this);
	    ActivityUtils.setCustomBottomBar(this);
        
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_member);
        IndeterminateProgressBarUtils.startProgressBarWebview(progressBar);
		
		// getExtras returns null when the intent carries no extras, so the launcher must always
		// supply them; a missing key only leaves its field null.
		Bundle extraBundle = getIntent().getExtras();
		rcName = extraBundle.getString(RC_NAME);
		rcContact = extraBundle.getString(RC_CONTACT);
		rcLogo = extraBundle.getString(RC_LOGO);
		teamName = extraBundle.getString(TEAM_NAME);
		
		roofer = AppConstants.CURRENT_ROOFER;
		
		fillMemberInfoFields();
		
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

	private void fillMemberInfoFields() {
		
		// The count of 2 matches the two image loads below, the company logo and the member photo.
		AppConstants.progressBarManager.setTasks(2);
		
		((TextView) this.findViewById(R.id.rc_name)).setText(rcName);
		((TextView) this.findViewById(R.id.rc_address)).setText(rcContact);
		ImageView img = (ImageView) this.findViewById(R.id.rc_logo);
		ServerImageHandler.loadImage(progressBar, img, rcLogo);
		
		((TextView) this.findViewById(R.id.member_name)).setText(roofer.getName() + " | " + teamName);
		ImageView mImg = (ImageView) this.findViewById(R.id.member_img);
		ServerImageHandler.loadImage(progressBar, mImg, roofer.getImgUrl());
		((TextView) this.findViewById(R.id.member_affiliation_text)).setText(roofer.getAffiliation());
		((TextView) this.findViewById(R.id.member_phone_text)).setText(roofer.getPhone());
		((TextView) this.findViewById(R.id.member_email_text)).setText(roofer.getE_mail());
		((TextView) this.findViewById(R.id.member_post_text)).setText(roofer.getPost());
	
	}
	
}
