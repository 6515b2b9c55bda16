/*
 * Lets the user enter a base length for the roof shape picked on the shape screen, and shows that
 * shape's picture from shared static data. onCreate loads the drawable whose id ShapeActivity
 * stored in StaticData.shapeRepresentationId. set_dimensions parses the text field. It stores a
 * positive value in StaticData.baseLength and closes with RESULT_OK; otherwise the screen stays
 * open and shows a toast.
 */
package com.braroren.roof.activities.configurator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.braroren.roof.R;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.Crashes;
import com.braroren.roof.utils.StaticData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class EnterDimensionActivity extends Activity {

    ImageView shape = null;
    EditText  value = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.config_enter_dimension_activity);

        ActivityUtils.initActionBar(this);
        ActivityUtils.setCustomBottomBar(this);

        shape = (ImageView)findViewById(R.id.geo_shape_img);
        // Ids of 0 or below mean no shape was chosen, and ShapeActivity.refresh sets -1. In that
        // case the image keeps its layout default, and the case is sent to Crashlytics without
        // stopping the screen.
        if (StaticData.shapeRepresentationId > 0) {
            shape.setBackground(getResources().getDrawable(StaticData.shapeRepresentationId));
        }
        else
        {
            FirebaseCrashlytics.getInstance().recordException(new Crashes.WtfException("Shape representation Id should be never less than 0!"));
        }
        value = (EditText)findViewById(R.id.edit_base_length);
    }

    /**
     * The View argument is not used. For example, "12.5" is stored and the screen closes, "0" or
     * "-3" shows the toast, and "" or "abc" throws NumberFormatException, which shows the same
     * toast.
     */
    public void set_dimensions (View view)
    {
        try {
            double dValue = Double.parseDouble(value.getText().toString());
            if (dValue > 0) {
                StaticData.baseLength = dValue;
                setResult(RESULT_OK, new Intent());
                this.finish();
            }
            else
            {
                Toast.makeText(getBaseContext(), "You need to set a non negative value as base length!", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(getBaseContext(), "You need to set a non negative value as base length!", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
