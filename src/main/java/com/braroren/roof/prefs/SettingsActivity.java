/*
 * Hosts SettingsFragment as the whole content view of a plain framework Activity whose action bar
 * is coloured by ActivityUtils.
 */
package com.braroren.roof.prefs;

import android.app.Activity;
import android.os.Bundle;

import com.braroren.roof.fragments.SettingsFragment;
import com.braroren.roof.utils.ActivityUtils;

/**
 * Shows the settings screen.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.initActionBar(this);
        // replace keeps one fragment in the content view even when onCreate runs again after a
        // recreation.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }
}
