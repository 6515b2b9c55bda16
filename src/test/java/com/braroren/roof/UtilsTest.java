/*
 * Checks utility code: a marker info parse failure is logged under the crash reporter tag, and
 * image loads through ServerImageHandler set the view's drawable. A shared progress bar is hidden
 * only after the number of loads given to the progress bar manager have ended, counting a failed
 * load. A failed load leaves the view's drawable as it was and reports a ServerException that
 * names the 404.
 */
package com.braroren.roof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.braroren.roof.markers.RooferCompanyInfo;
import com.braroren.roof.utils.AppConstants;
import com.braroren.roof.utils.Crashes;
import com.braroren.roof.utils.ServerException;
import com.braroren.roof.utils.ServerImageHandler;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class UtilsTest extends RoofTestCase {

    @Test
    public void recordedExceptionsReachTheCrashReporter() {
        // An empty company object cannot be read, and the report's message carries the JSON that
        // failed.
        new RooferCompanyInfo("{\"roofer_company\": {}}");
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).throwable instanceof Crashes.WtfException);
        assertEquals("JSON error :{\"roofer_company\": {}}", reports.get(0).throwable.getMessage());
    }

    @Test
    public void progressBarStopsWhenTheLastImageLoadEnds() {
        MainActivity main = startWithCountry();
        ProgressBar bar = new ProgressBar(main);
        ImageView logo = new ImageView(main);
        ImageButton person = new ImageButton(main);
        // With two tasks set, the bar stays visible after the first load and is hidden after the
        // second.
        AppConstants.progressBarManager.setTasks(2);
        ServerImageHandler.loadImage(bar, logo, image("logo_blue.png"));
        waitForTasks();
        assertNotNull(logo.getDrawable());
        assertEquals(View.VISIBLE, bar.getVisibility());
        ServerImageHandler.loadImage(bar, person, image("person.png"));
        waitForTasks();
        assertNotNull(person.getDrawable());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void failedImageLoadIsReportedAndLeavesTheViewAsItWas() {
        MainActivity main = startWithCountry();
        ProgressBar bar = new ProgressBar(main);
        ImageView picture = new ImageView(main);
        picture.setImageResource(R.drawable.default_house);
        Drawable before = picture.getDrawable();
        // A single task means the failing load alone must end the bar, so failures count down as
        // well.
        AppConstants.progressBarManager.setTasks(1);
        ServerImageHandler.loadImage(bar, picture, image("missing.png"));
        waitForTasks();
        // The same drawable object must remain, so a failure does not clear or replace the
        // picture.
        assertSame(before, picture.getDrawable());
        assertEquals(View.GONE, bar.getVisibility());
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).throwable instanceof ServerException);
        assertTrue(reports.get(0).throwable.getMessage().contains("404"));
    }

    private static MainActivity startWithCountry() {
        saveCountry(4);
        return startMain();
    }

    private static String image(String name) {
        // Turns the API base into an image URL, for example ".../api/" into
        // ".../img/logo_blue.png". If the base has no "/api/", the URL stays unchanged.
        return AppConstants.MARKERS_API_URL.replace("/api/", "/img/" + name);
    }
}
