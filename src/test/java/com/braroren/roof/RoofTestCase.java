package com.braroren.roof;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.braroren.roof.country.CountryFactory;
import com.braroren.roof.stub.host.Phone;
import com.braroren.roof.stub.server.ApiServer;
import com.braroren.roof.utils.AppConstants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts as a new app process, with the API stand-in server behind the app's addresses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RoofTestCase {

    private static ApiServer server;

    @Before
    public void newAppProcess() {
        ReflectionHelpers.setStaticField(AppContext.class, "INSTANCE", null);
        if (server == null) {
            server = ApiServer.start();
        }
        AppConstants.MARKERS_API_URL = server.baseUrl();
        AppConstants.VOTES_API_URL = server.baseUrl();
        AppConstants.OFFLINE = false;
    }

    /**
     * Saves a country with its first language, as the first-run screen does.
     */
    protected static void saveCountry(int id) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_country_name", String.valueOf(id))
                .putString("pref_country_language",
                        CountryFactory.getCountryInstance(id).getEnabledLanguages().get(0).getName())
                .commit();
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The activity started last, from a screen or the app context, is opened as Android would.
     */
    protected static <T extends Activity> T follow(Class<T> expected) {
        return followController(expected).get();
    }

    /** As follow, with the controller that can turn the screen. */
    protected static <T extends Activity> ActivityController<T> followController(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /**
     * Runs the main looper and the background tasks (AsyncTask loads) until both are idle.
     */
    protected static void waitForTasks() {
        long deadline = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (Phone.busy() && System.currentTimeMillis() < deadline);
    }
}
