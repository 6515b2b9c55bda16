/*
 * Robolectric test that opens the calculator from the main screen with a saved country and a
 * language chosen in the preferences. It checks that the loaded URL's lang parameter follows the
 * chosen language rather than the country's first one, and that the web view client shows and then
 * hides the progress bar.
 */
package com.braroren.roof;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braroren.roof.activities.CalculatorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CalculatorTest extends RoofTestCase {

    @Test
    public void calculatorLoadsInTheChosenLanguageWithAProgressBar() {
        saveCountry(7); // Romania, with Hungarian chosen instead of its first language
        // Writes the same key Settings.LANGUAGE uses; commit writes synchronously, so the value is
        // stored before the main screen starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_country_language", "HUNGARIAN").commit();
        startMain().findViewById(R.id.open_calculator_btn).performClick();
        CalculatorActivity calculator = follow(CalculatorActivity.class);
        WebView web = calculator.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://calculator.vendor.example?lang=hu", url);

        View progress = calculator.findViewById(R.id.progress_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page callbacks are called by hand to drive the progress bar through a start and a
        // finish.
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());
    }
}
