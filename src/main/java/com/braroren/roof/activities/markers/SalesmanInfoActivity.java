/*
 * Shows one salesman under the heading of the team's point-of-sale company. SalesteamInfoActivity
 * launches it: it puts the company name, contact, logo URL and team name in the extras under the
 * keys below, and sets AppConstants.CURRENT_SALESMAN just before startActivity. onCreate starts
 * the progress bar and reads those extras and that shared object. Then fillMemberInfoFields writes
 * every view and starts two image loads.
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
import com.braroren.roof.markers.SalesmanInfo;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.AppConstants;
import com.braroren.roof.utils.IndeterminateProgressBarUtils;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.ServerImageHandler;

public class SalesmanInfoActivity extends Activity {
	
	static final String TAG = LogUtils.makeLogTag(SalesmanInfoActivity.class);
	
	/**
	 * Extra keys, all four filled by SalesteamInfoActivity.MemberBtnClickListener; senders should
	 * use these constants rather than literals.
	 */
	public static final String POS_NAME    = "pos_name";
	public static final String POS_CONTACT  = "pos_address";
	public static final String POS_LOGO = "pos_logo";
	public static final String TEAM_NAME = "team_name";
	
	ProgressBar progressBar;
	
	String     posName;
	String     posContact;
	String     posLogo;
	String     teamName;
	SalesmanInfo salesman;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesteam_member_info_activity);
	    
		ActivityUtils.initActionBar(this);
	    ActivityUtils.setCustomBottomBar(this);
        
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_member);
        IndeterminateProgressBarUtils.startProgressBarWebview(progressBar);
		
		// getExtras returns null when the intent has no extras, so every launch must supply them;
		// a missing key leaves its field null.
		Bundle extraBundle = getIntent().getExtras();
		posName = extraBundle.getString(POS_NAME);
		posContact = extraBundle.getString(POS_CONTACT);
		posLogo = extraBundle.getString(POS_LOGO);
		teamName = extraBundle.getString(TEAM_NAME);
		
		// Read from shared state, not from the extras; the launcher overwrites its affiliation
		// with the team name before storing it.
		salesman = AppConstants.CURRENT_SALESMAN;
		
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
		
		// The count of 2 matches the two image loads below, the company logo and the salesman
		// photo.
		AppConstants.progressBarManager.setTasks(2);
		
		((TextView) this.findViewById(R.id.pos_name)).setText(posName);
		((TextView) this.findViewById(R.id.pos_address)).setText(posContact);
		ImageView img = (ImageView) this.findViewById(R.id.pos_logo);
		ServerImageHandler.loadImage(progressBar, img, posLogo);
		
		((TextView) this.findViewById(R.id.team_name)).setText(teamName);
		ImageView mImg = (ImageView) this.findViewById(R.id.member_img);
		ServerImageHandler.loadImage(progressBar, mImg, salesman.getImgUrl());
		((TextView) this.findViewById(R.id.member_name)).setText(salesman.getName());
		((TextView) this.findViewById(R.id.member_phone_text)).setText(" " + salesman.getPhone());
		((TextView) this.findViewById(R.id.member_affiliation_text)).setText(" " + salesman.getAffiliation());
		((TextView) this.findViewById(R.id.member_email_text)).setText(" " + salesman.getEmail());
	
	}

}
