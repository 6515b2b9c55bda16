/*
 * Compares roofing materials. A comparison column's name, picture and twelve attribute texts are
 * filled from resources for the material chosen in a popup selector. onCreate hides the comparison
 * scroll and, once the view is laid out, drops the selector down under the description view; the
 * options menu can reopen it. Each selector row carries a MaterialClickListener that routes its
 * MaterialType to one of four show methods. The show method fills the column and reveals the
 * scroll, and the listener then dismisses the shared popup, which is cleared again in onDestroy.
 */
package com.braroren.roof.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braroren.roof.R;
import com.braroren.roof.comparator.MaterialType;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.LogUtils;

public class ComparatorActivity extends Activity {
    final String TAG = LogUtils.makeLogTag(ComparatorActivity.class);
    /**
     * Created on the first selector call and reused for every later one. It is null before that
     * first call and again after onDestroy.
     */
    PopupWindow selectorPopupWindow = null;
    /**
     * Holds the comparison column. It stays hidden from creation until a material is picked, and
     * each show method makes it visible as its last step.
     */
    View comparingScroll = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comparator_activity);

        ActivityUtils.initActionBar(this);
        ActivityUtils.setCustomBottomBar(this);

        this.comparingScroll = findViewById(R.id.comparing_scroll);

        // Posting defers the work until the view hierarchy is attached and laid out. A popup shown
        // directly from onCreate would have no window to anchor to yet.
        this.comparingScroll.post(new Runnable() {
            @Override
            public void run() {
                comparingScroll.setVisibility(View.GONE);
                // Passing false means an outside tap does not close this first selector, so the
                // comparison stays hidden until a material row is chosen.
                onMaterialSelectorClick(findViewById(R.id.comparing_description), false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The popup is closed before the default handling finishes the activity. A back press
        // while the selector is open therefore leaves the screen, not just the popup.
        if (selectorPopupWindow != null) {
            selectorPopupWindow.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A popup still showing, e.g. on rotation, is dismissed so its window does not outlive the
        // activity; dropping the references then releases the popup and the scroll view.
        if (selectorPopupWindow != null) {
            selectorPopupWindow.dismiss();
        }
        this.selectorPopupWindow = null;
        this.comparingScroll = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case R.id.material_selector:
                // Opened from the menu the selector is outside-touchable.
                onMaterialSelectorClick(findViewById(R.id.material_selector), true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.comparator, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Open pop up window with a material selector
     *
     * @param view
     */
    private void onMaterialSelectorClick(View view, boolean focusable) {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null root ignores the layout params of the XML's top-level view. The
        // popup's own width and height, set below, apply instead.
        View selectorPopupView = inflater.inflate(R.layout.comparator_selector_popupwindow, null);
        // The window is created once per activity, on the first call, which is the one posted from
        // onCreate with focusable false. Its content view stays as set on that first call; the
        // outside-touch setting follows each call.
        if (selectorPopupWindow == null) {

            // This  will be pop-up window width
            int width = LayoutParams.MATCH_PARENT;

            int height = LayoutParams.WRAP_CONTENT;
            // MATCH_PARENT width with WRAP_CONTENT height makes the popup span the anchor's window
            // width and grow only as tall as its rows.
            this.selectorPopupWindow = new PopupWindow(selectorPopupView, width, height);

            selectorPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));
        }
        selectorPopupWindow.setOutsideTouchable(focusable);

        // The four row ids must exist in the popup layout. Otherwise findViewById yields null and
        // setting the listener throws.
        LinearLayout concreteCheck = (LinearLayout) selectorPopupView.findViewById(R.id.concrete_check);
        concreteCheck.setOnClickListener(new MaterialClickListener(MaterialType.Concrete));

        LinearLayout fibreCementCheck = (LinearLayout) selectorPopupView.findViewById(R.id.fibre_cement_check);
        fibreCementCheck.setOnClickListener(new MaterialClickListener(MaterialType.FibreCement));

        LinearLayout bituminousShinglesCheck = (LinearLayout) selectorPopupView.findViewById(R.id.bituminous_shingles_check);
        bituminousShinglesCheck.setOnClickListener(new MaterialClickListener(MaterialType.BituminousShingles));

        LinearLayout longRunMetalCheck = (LinearLayout) selectorPopupView.findViewById(R.id.long_run_metal_check);
        longRunMetalCheck.setOnClickListener(new MaterialClickListener(MaterialType.LongRunMetal));

        // The popup opens below the given anchor view: the description view when called from
        // onCreate, or the view found under the menu item's id when called from the menu.
        selectorPopupWindow.showAsDropDown(view);
    }

    /**
     * Change displayed material information to Concrete.
     */
    private void showConcrete() {

        TextView nameView = (TextView) findViewById(R.id.compare_with_name);
        nameView.setText(getResources().getString(R.string.comparator_material_concrete));

        ImageView imageView = (ImageView) findViewById(R.id.compare_with_img);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.compare_concrete));

        TextView weightView = (TextView) findViewById(R.id.compare_with_weight);
        // getText keeps any styling defined in the string resource, while the name above uses
        // getString and gets plain text.
        weightView.setText(getResources().getText(R.string.comparator_concrete_weight));

        TextView wWarrView = (TextView) findViewById(R.id.compare_with_wind_warranty);
        wWarrView.setText(getResources().getText(R.string.comparator_concrete_wind_warranty));

        TextView earthQuakeView = (TextView) findViewById(R.id.compare_with_earthquake);
        earthQuakeView.setText(getResources().getText(R.string.comparator_concrete_earthquake));

        TextView hailResistantView = (TextView) findViewById(R.id.compare_with_hail_resistant);
        hailResistantView.setText(getResources().getText(R.string.comparator_concrete_hail));

        TextView snowView = (TextView) findViewById(R.id.compare_with_snow);
        snowView.setText(getResources().getText(R.string.comparator_concrete_snow));

        TextView noiseView = (TextView) findViewById(R.id.compare_with_noise);
        noiseView.setText(getResources().getText(R.string.comparator_concrete_noise));

        TextView colorView = (TextView) findViewById(R.id.compare_with_color);
        colorView.setText(getResources().getText(R.string.comparator_concrete_color));

        TextView transportationView = (TextView) findViewById(R.id.compare_with_transportation);
        transportationView.setText(getResources().getText(R.string.comparator_concrete_transportation));

        TextView warrantyView = (TextView) findViewById(R.id.compare_with_warranty);
        warrantyView.setText(getResources().getText(R.string.comparator_concrete_warranty));

        TextView environView = (TextView) findViewById(R.id.compare_with_environment_cost);
        environView.setText(getResources().getText(R.string.comparator_concrete_environment_cost));

        TextView maintenanceView = (TextView) findViewById(R.id.compare_with_maintenance);
        maintenanceView.setText(getResources().getText(R.string.comparator_concrete_maintenance));

        TextView lifeCyclecostsView = (TextView) findViewById(R.id.compare_with_life_cycle_costs);
        lifeCyclecostsView.setText(getResources().getText(R.string.comparator_concrete_life_cycle_costs));

        // comparingScroll is non-null here, because it is only cleared in onDestroy and rows can
        // be clicked only while the popup lives.
        this.comparingScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Change displayed material information to Fiber Cement.
     */
    private void showFiberCement() {
        TextView nameView = (TextView) findViewById(R.id.compare_with_name);
        nameView.setText(getResources().getString(R.string.comparator_material_fiber_cement));

        ImageView imageView = (ImageView) findViewById(R.id.compare_with_img);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.compare_fiber_cement));

        TextView weightView = (TextView) findViewById(R.id.compare_with_weight);
        weightView.setText(getResources().getText(R.string.comparator_Fibre_cement_weight));

        TextView wWarrView = (TextView) findViewById(R.id.compare_with_wind_warranty);
        wWarrView.setText(getResources().getText(R.string.comparator_Fibre_cement_wind_warranty));

        TextView earthQuakeView = (TextView) findViewById(R.id.compare_with_earthquake);
        earthQuakeView.setText(getResources().getText(R.string.comparator_Fibre_cement_earthquake));

        TextView hailResistantView = (TextView) findViewById(R.id.compare_with_hail_resistant);
        hailResistantView.setText(getResources().getText(R.string.comparator_Fibre_cement_hail));

        TextView snowView = (TextView) findViewById(R.id.compare_with_snow);
        snowView.setText(getResources().getText(R.string.comparator_Fibre_cement_snow));

        TextView noiseView = (TextView) findViewById(R.id.compare_with_noise);
        noiseView.setText(getResources().getText(R.string.comparator_Fibre_cement_noise));

        TextView colorView = (TextView) findViewById(R.id.compare_with_color);
        colorView.setText(getResources().getText(R.string.comparator_Fibre_cement_color));

        TextView transportationView = (TextView) findViewById(R.id.compare_with_transportation);
        transportationView.setText(getResources().getText(R.string.comparator_Fibre_cement_transportation));

        TextView warrantyView = (TextView) findViewById(R.id.compare_with_warranty);
        warrantyView.setText(getResources().getText(R.string.comparator_Fibre_cement_warranty));

        TextView environView = (TextView) findViewById(R.id.compare_with_environment_cost);
        environView.setText(getResources().getText(R.string.comparator_Fibre_cement_environment_cost));

        TextView maintenanceView = (TextView) findViewById(R.id.compare_with_maintenance);
        maintenanceView.setText(getResources().getText(R.string.comparator_Fibre_cement_maintenance));

        TextView lifeCyclecostsView = (TextView) findViewById(R.id.compare_with_life_cycle_costs);
        lifeCyclecostsView.setText(getResources().getText(R.string.comparator_Fibre_cement_life_cycle_costs));

        this.comparingScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Change comparison material to BITUMINOUS_SHINGLES.
     */
    private void showShingles() {
        TextView nameView = (TextView) findViewById(R.id.compare_with_name);
        nameView.setText(getResources().getString(R.string.comparator_material_bituminous_shingles));

        ImageView imageView = (ImageView) findViewById(R.id.compare_with_img);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.compare_bituminous_shingle));

        TextView weightView = (TextView) findViewById(R.id.compare_with_weight);
        weightView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_weight));

        TextView wWarrView = (TextView) findViewById(R.id.compare_with_wind_warranty);
        wWarrView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_wind_warranty));

        TextView earthQuakeView = (TextView) findViewById(R.id.compare_with_earthquake);
        earthQuakeView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_earthquake));

        TextView hailResistantView = (TextView) findViewById(R.id.compare_with_hail_resistant);
        hailResistantView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_hail));

        TextView snowView = (TextView) findViewById(R.id.compare_with_snow);
        snowView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_snow));

        TextView noiseView = (TextView) findViewById(R.id.compare_with_noise);
        noiseView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_noise));

        TextView colorView = (TextView) findViewById(R.id.compare_with_color);
        colorView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_color));

        TextView transportationView = (TextView) findViewById(R.id.compare_with_transportation);
        transportationView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_transportation));

        TextView warrantyView = (TextView) findViewById(R.id.compare_with_warranty);
        warrantyView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_warranty));

        TextView environView = (TextView) findViewById(R.id.compare_with_environment_cost);
        environView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_environment_cost));

        TextView maintenanceView = (TextView) findViewById(R.id.compare_with_maintenance);
        maintenanceView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_maintenance));

        TextView lifeCyclecostsView = (TextView) findViewById(R.id.compare_with_life_cycle_costs);
        lifeCyclecostsView.setText(getResources().getText(R.string.comparator_Bituminous_Shingles_life_cycle_costs));

        this.comparingScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Change comparaision material to LONG_RUN_METALL.
     */
    private void showLongRunMetal() {
        TextView nameView = (TextView) findViewById(R.id.compare_with_name);
        nameView.setText(getResources().getString(R.string.comparator_material_long_run_metal));

        ImageView imageView = (ImageView) findViewById(R.id.compare_with_img);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.compare_long_run_metal));

        TextView weightView = (TextView) findViewById(R.id.compare_with_weight);
        weightView.setText(getResources().getText(R.string.comparator_long_run_metal_weight));

        TextView wWarrView = (TextView) findViewById(R.id.compare_with_wind_warranty);
        wWarrView.setText(getResources().getText(R.string.comparator_long_run_metal_wind_warranty));

        TextView earthQuakeView = (TextView) findViewById(R.id.compare_with_earthquake);
        earthQuakeView.setText(getResources().getText(R.string.comparator_long_run_metal_earthquake));

        TextView hailResistantView = (TextView) findViewById(R.id.compare_with_hail_resistant);
        hailResistantView.setText(getResources().getText(R.string.comparator_long_run_metal_hail));

        TextView snowView = (TextView) findViewById(R.id.compare_with_snow);
        snowView.setText(getResources().getText(R.string.comparator_long_run_metal_snow));

        TextView noiseView = (TextView) findViewById(R.id.compare_with_noise);
        noiseView.setText(getResources().getText(R.string.comparator_long_run_metal_noise));

        TextView colorView = (TextView) findViewById(R.id.compare_with_color);
        colorView.setText(getResources().getText(R.string.comparator_long_run_metal_color));

        TextView transportationView = (TextView) findViewById(R.id.compare_with_transportation);
        transportationView.setText(getResources().getText(R.string.comparator_long_run_metal_transportation));

        TextView warrantyView = (TextView) findViewById(R.id.compare_with_warranty);
        warrantyView.setText(getResources().getText(R.string.comparator_long_run_metal_warranty));

        TextView environView = (TextView) findViewById(R.id.compare_with_environment_cost);
        environView.setText(getResources().getText(R.string.comparator_long_run_metal_environment_cost));

        TextView maintenanceView = (TextView) findViewById(R.id.compare_with_maintenance);
        maintenanceView.setText(getResources().getText(R.string.comparator_long_run_metal_maintenance));

        TextView lifeCyclecostsView = (TextView) findViewById(R.id.compare_with_life_cycle_costs);
        lifeCyclecostsView.setText(getResources().getText(R.string.comparator_long_run_metal_life_cycle_costs));

        this.comparingScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Binds one selector row to its MaterialType. The popup is read from the activity's shared
     * field when the row is clicked, not captured when the listener is created.
     */
    private class MaterialClickListener implements View.OnClickListener {
        private MaterialType type;
        public MaterialClickListener(MaterialType type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The column is filled before the popup is dismissed. The field is set whenever a row
            // can be clicked, because rows exist only inside that popup.
            showColumn();
            selectorPopupWindow.dismiss();
        }

        private void showColumn() {
            // Each of the four types has a case. A MaterialType without one would change nothing,
            // but onClick would still close the popup.
            switch (type) {
                case Concrete:
                    showConcrete();
                    break;
                case FibreCement:
                    showFiberCement();
                    break;
                case BituminousShingles:
                    showShingles();
                    break;
                case LongRunMetal:
                    showLongRunMetal();
                    break;
            }
        }
    }
}
