/*
 * Checks that each main-screen button and the settings menu entry start their own activity, and
 * that the map button is turned off for two country ids, even when the country changes while
 * MainActivity is only paused and stopped.
 */
package com.braroren.roof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Window;

import com.braroren.roof.activities.CalculatorActivity;
import com.braroren.roof.activities.ComparatorActivity;
import com.braroren.roof.activities.ConfiguratorActivity;
import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.prefs.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends RoofTestCase {

    @Test
    public void buttonsAndSettingsMenuOpenTheirScreens() {
        saveCountry(4); // Hungary
        MainActivity main = startMain();
        main.findViewById(R.id.open_map_btn).performClick();
        follow(MapActivity.class);
        main.findViewById(R.id.open_configurator_btn).performClick();
        follow(ConfiguratorActivity.class);
        main.findViewById(R.id.open_comparator_btn).performClick();
        follow(ComparatorActivity.class);
        main.findViewById(R.id.open_calculator_btn).performClick();
        follow(CalculatorActivity.class);
        // performPanelIdentifierAction returns true only if the options menu handled
        // R.id.action_settings, so an absent or unhandled item fails here.
        assertTrue(main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_settings, 0));
        follow(SettingsActivity.class);
    }

    @Test
    public void mapIsDisabledForBelarusAndNorwayOnlyAlsoAfterAChangeInSettings() {
        saveCountry(4); // Hungary
        // setup runs create, start and resume once; the loop then keeps this one instance, so the
        // test needs the map button state refreshed on restart and resume, not only on create.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        for (int id = 0; id < 10; id++) {
            saveCountry(id);
            main.pause().stop().restart().start().resume();
            // Only ids 1 and 5 are expected off: for example id 5 gives a disabled button with its
            // layout at 0.7 alpha, while id 4 gives an enabled button at full alpha.
            boolean disabled = id == 1 || id == 5;
            assertEquals(!disabled, main.get().findViewById(R.id.open_map_btn).isEnabled());
            assertEquals(disabled ? 0.7f : 1f, main.get().findViewById(R.id.map_btn_layout).getAlpha(), 0.001f);
        }
    }
}
