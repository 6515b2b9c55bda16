package com.braroren.roof.activities.markers;

import android.app.Activity;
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
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.markers.MarkerType;
import com.braroren.roof.markers.PosCompanyInfo;
import com.braroren.roof.markers.SalesTeamInfo;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.AppConstants;
import com.braroren.roof.utils.IndeterminateProgressBarUtils;
import com.braroren.roof.utils.JsonServerHandler;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.ServerImageHandler;

/**
 * The activity responsible for showing POS info.
 */
public class PosInfoActivity extends Activity {

    /**
     * Log tag for this activity.
     */
    static final String TAG = LogUtils.makeLogTag(PosInfoActivity.class);

    ProgressBar progressBar;

    /**
     * Refers to the same object as AppConstants.CURRENT_POS_COMPANY, not a copy, so anything done
     * to it here is seen through that field as well.
     */
    PosCompanyInfo pi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.markerinfo_pos_activity);
        ActivityUtils.initActionBar(this);
        ActivityUtils.setCustomBottomBar(this);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar_pos);
        // get pi from the currently selected POS company
        pi = AppConstants.CURRENT_POS_COMPANY;
        // Must run after progressBar is found and pi is assigned, since it starts the bar, passes
        // it to every image load and reads pi throughout.
        fillPosInfoFields();

        Button posAskOfferBtn = (Button) findViewById(R.id.pos_ask_offer_btn);
        posAskOfferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pi is read when the button is clicked, not when the listener is made.
                ActivityUtils.sendEmail(
                        PosInfoActivity.this,
                        pi.getEmail(),
                        getResources().getString(R.string.email_subject),
                        getResources().getString(R.string.email_content),
                        getResources().getString(R.string.email_client_chooser_title)
                );
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // clear() acts on the shared object that AppConstants.CURRENT_POS_COMPANY still points to;
        // only this activity's own reference is dropped below. On a configuration change, such as a
        // rotation, the recreated screen reads that object again, so it is not cleared.
        if (!isChangingConfigurations()) {
            this.pi.clear();
        }
        this.pi = null;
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
     * Used to fill the POS company info fields.
     */
    private void fillPosInfoFields() {
        // Builds the whole sales team grid inside the ScrollView. A ScrollView holds only one
        // direct child, so this runs once per onCreate.
        IndeterminateProgressBarUtils.startProgressBarWebview(progressBar);
        // set the company's name
        ((TextView)findViewById(R.id.pos_name)).setText(pi.getName());
        // set the company's address
        TextView addressTv = (TextView)findViewById(R.id.pos_address);
        String addr = pi.getAddress()+"\n";
        addr += pi.getPhone()+"\n";
        addr += pi.getEmail()+"\n";
        addr += pi.getSite();
        addressTv.setText(addr);
        // One image per sales team plus the logo, e.g. 3 teams give 4 tasks. The count is set
        // before the first loadImage call below.
        int nr_images_to_be_loaded = pi.getSalesTeams().size() + 1;
        AppConstants.progressBarManager.setTasks(nr_images_to_be_loaded);
        // set the logo
        ImageView posLogoImg = (ImageView)findViewById(R.id.pos_logo);
        ServerImageHandler.loadImage(progressBar, posLogoImg, pi.getImgUrl());

        // set the sales team pictures
        ScrollView scrollLayout = (ScrollView) findViewById(R.id.salesman_scrol_view);
        LinearLayout pictureArea = new LinearLayout(AppContext.get().context());
        pictureArea.setOrientation(LinearLayout.VERTICAL);
        pictureArea.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        );
        pictureArea.setScrollContainer(true);
        scrollLayout.addView(pictureArea);
        LinearLayout.LayoutParams twoPicLpar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams onePicLpar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams nameLpar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams spaceLpar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        LinearLayout rowLayout = null;
        int i = 0;
        for (SalesTeamInfo sti : pi.getSalesTeams()) {
            // Starts a new row before every even zero-based index (0, 2, 4, ...), so each row
            // holds at most two pictures.
            if (i % 2 == 0) {
                // add a horizontal layout to hold 2 profile pictures
                rowLayout = new LinearLayout(AppContext.get().context());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(twoPicLpar);
                pictureArea.addView(rowLayout);
            }
            // From here i is one-based. Odd values are the left column and even values the right,
            // e.g. the first team is 1 (left) and the second is 2 (right).
            i++;
            // add the profile picture + name container
            LinearLayout picContainer = new LinearLayout(AppContext.get().context());
            picContainer.setOrientation(LinearLayout.VERTICAL);
            picContainer.setLayoutParams(onePicLpar);
            // set paddings depending on the column of the picture
            if ((i % 2) == 1) {// n = 2k-1  k>0. n is an odd number
                picContainer.setPadding(20, 10, 10, 10);
            } else {// n = 2k  k>0. n is an even number
                picContainer.setPadding(10, 10, 60, 10);
            }

            // add profile pic
            ImageButton salesmanPicBtn = new ImageButton(AppContext.get().context());
            salesmanPicBtn.setLayoutParams(onePicLpar);
            salesmanPicBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            salesmanPicBtn.setCropToPadding(false);
            salesmanPicBtn.setPadding(0, 0, 0, 0);
            // The default picture stays as the background behind whatever loadImage puts on the
            // button.
            salesmanPicBtn.setBackground(getResources().getDrawable(R.drawable.default_salesman));
            ServerImageHandler.loadImage(progressBar,salesmanPicBtn, sti.getImgUrl());
            // The id is passed on as a string and only used when the picture is clicked.
            salesmanPicBtn.setOnClickListener(new SalesteamBtnClickListener(sti.getId()));
            // add the person's name below the picture
            TextView salesmanNameTv = new TextView(AppContext.get().context());
            salesmanNameTv.setLayoutParams(nameLpar);
            // A fixed height of two lines keeps every picture container the same height, whatever
            // the name length.
            salesmanNameTv.setLines(2);
            salesmanNameTv.setText(sti.getName());
            salesmanNameTv.setTextColor(getResources().getColor(R.color.Gerard_Blue));
            salesmanNameTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            picContainer.addView(salesmanPicBtn);
            picContainer.addView(salesmanNameTv);
            rowLayout.addView(picContainer);
            // After a left-column picture, a weight 1 spacer takes the free width. With an odd
            // number of teams, the last row holds one picture and this spacer.
            if ((i % 2) == 1) {	// add an empty space next to the picture
                Space dummy = new Space(AppContext.get().context());
                dummy.setLayoutParams(spaceLpar);
                rowLayout.addView(dummy);
            }
        }

    }

    /**
     * Opens the sales team marker for the id given at construction.
     */
    public class SalesteamBtnClickListener implements View.OnClickListener
    {
        private String salesteamId = null;

        public SalesteamBtnClickListener(String salesteamId){
            this.salesteamId = salesteamId;
        }

        @Override
        public void onClick(View v) {
            // Stops the bar before leaving so it does not keep spinning on the next activity.
            IndeterminateProgressBarUtils.stopProgressBarWebview(progressBar);
            try {
                Log.d(TAG, "Starting activity for sales team nr " + salesteamId);
                JsonServerHandler.startMarkerActivity(salesteamId, MarkerType.SALES_TEAM, AppContext.get().context());
            }
            catch(NumberFormatException nfe){
                Log.e(TAG, "The provided salesteamId is not a number:" + salesteamId);
            }
        }
    }
}
