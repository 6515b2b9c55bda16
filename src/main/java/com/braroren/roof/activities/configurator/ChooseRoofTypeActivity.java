/*
 * Runs a two-step list picker for the roof configurator on a single ListView. The first step shows
 * the names of seven fixed materials. A click there swaps in an adapter of that material's enabled
 * colours. A click on a colour sets it as the material's texture, publishes the material through
 * StaticData.roofMaterial and starts EnterDimensionActivity for a result. Whether a click picks a
 * material or a colour depends only on whether the material field is still null, so that field and
 * the current adapter must change together; a RESULT_OK from the dimension screen is passed on to
 * this screen's caller.
 */
package com.braroren.roof.activities.configurator;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braroren.roof.configurator.Classic;
import com.braroren.roof.configurator.CoronaShake;
import com.braroren.roof.configurator.Diamant;
import com.braroren.roof.configurator.Heritage;
import com.braroren.roof.configurator.Milano;
import com.braroren.roof.configurator.Panthera;
import com.braroren.roof.configurator.RoofColors;
import com.braroren.roof.configurator.RoofMaterial;
import com.braroren.roof.configurator.SenatorShingle;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.StaticData;

/**
 * Lets the user pick a roof material, then one of its colours, then asks for the base length.
 * Finishes with RESULT_OK once all three are set; backing out gives RESULT_CANCELED.
 */
public class ChooseRoofTypeActivity extends ListActivity {

    /**
     * Request code checked in onActivityResult to recognise the dimension screen's answer.
     */
    static final int ACTIVITY_REQUEST_DIMENSION = 1;

    /**
     * The list shows materials in this order and a click position indexes this array directly, so
     * reordering it changes which row picks which material; the configurator test expects Heritage
     * at position 3 of 7.
     */
    private final RoofMaterial[] materials = new RoofMaterial[]{new Classic(), new CoronaShake(),
            new Diamant(), new Heritage(), new Milano(), new Panthera(), new SenatorShingle()};

    /**
     * Null while the material list is shown.
     */
    private RoofMaterial material = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.initActionBar(this);
        // names parallels materials index by index, so row i displays materials[i].
        String[] names = new String[materials.length];
        for (int i = 0; i < materials.length; i++) {
            names[i] = materials[i].getName();
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (material == null) {
            material = materials[position];
            // From here on, list positions index getEnabledColors() of the chosen material instead
            // of the materials array.
            setListAdapter(new ColorAdapter(material.getEnabledColors()));
        } else {
            // The enabled colours are fetched again, so the clicked position only matches the row
            // shown if getEnabledColors() returns the same order as the array handed to
            // ColorAdapter.
            material.setTexture(material.getEnabledColors()[position]);
            // The material is put in this static field, where later steps read it; the
            // configurator test checks its chosen texture there after the flow ends.
            StaticData.roofMaterial = material;
            startActivityForResult(new Intent(this, EnterDimensionActivity.class), ACTIVITY_REQUEST_DIMENSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is passed on; any other result leaves this screen open on the colour list
        // with the material still chosen.
        if (requestCode == ACTIVITY_REQUEST_DIMENSION && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shows each colour with its swatch and name.
     */
    private class ColorAdapter extends ArrayAdapter<RoofColors> {

        ColorAdapter(RoofColors[] colors) {
            super(ChooseRoofTypeActivity.this, android.R.layout.simple_list_item_1, colors);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With simple_list_item_1 the row from super.getView is a TextView holding the item's
            // toString, which is then replaced by the colour's own text.
            TextView row = (TextView) super.getView(position, convertView, parent);
            RoofColors color = getItem(position);
            row.setText(color.getStringIndex());
            // Puts the swatch to the left of the text; the zeros leave the other three sides
            // without a drawable.
            row.setCompoundDrawablesWithIntrinsicBounds(color.getDrawableIndex(), 0, 0, 0);
            return row;
        }
    }
}
