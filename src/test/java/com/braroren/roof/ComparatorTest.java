/*
 * Robolectric tests of the material comparator, opened from the main screen with a saved country.
 * A selector popup opens on start and hides the comparison until a material is picked. Each
 * material fills every field with its own string and image. Recreating the activity closes the old
 * popup and shows a new one. Resource ids are looked up by name at run time, so the tests build
 * names such as comparator_concrete_weight from table rows and fail when a resource is renamed.
 */
package com.braroren.roof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braroren.roof.activities.ComparatorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ComparatorTest extends RoofTestCase {

    /**
     * Each entry is the suffix of a compare_with_ view id and, after the material prefix, of a
     * comparator_ string.
     */
    private static final String[] FIELDS = {"weight", "wind_warranty", "earthquake", "hail_resistant", "snow", "noise",
            "color", "transportation", "warranty", "environment_cost", "maintenance", "life_cycle_costs"};

    @Test
    public void selectorPopsUpFillsTheColumnAndReopensFromTheMenu() {
        ComparatorActivity comparator = openComparator();
        PopupWindow selector = selector();
        assertTrue(selector.isShowing());
        // The comparison stays hidden until a material is chosen.
        assertEquals(View.GONE, comparator.findViewById(R.id.comparing_scroll).getVisibility());

        selector.getContentView().findViewById(R.id.fibre_cement_check).performClick();
        assertEquals(comparator.getString(R.string.comparator_material_fiber_cement), text(comparator, "name"));
        assertEquals(View.VISIBLE, comparator.findViewById(R.id.comparing_scroll).getVisibility());
        assertFalse(selector.isShowing());

        // The material_selector view reopens the popup after it was dismissed by a choice.
        comparator.findViewById(R.id.material_selector).performClick();
        assertTrue(selector().isShowing());
    }

    @Test
    public void everyRowShowsItsOwnMaterial() {
        ComparatorActivity comparator = openComparator();
        // Columns: checkbox view id, suffix of the material name string, material prefix of the
        // field strings with the exact case used in the resources, and suffix of the comparison
        // drawable; resource names are case-sensitive, so the columns differ.
        String[][] rows = {{"long_run_metal_check", "long_run_metal", "long_run_metal", "long_run_metal"},
                {"concrete_check", "concrete", "concrete", "concrete"},
                {"bituminous_shingles_check", "bituminous_shingles", "Bituminous_Shingles", "bituminous_shingle"},
                {"fibre_cement_check", "fiber_cement", "Fibre_cement", "fiber_cement"}};
        for (String[] row : rows) {
            comparator.findViewById(R.id.material_selector).performClick();
            selector().getContentView().findViewById(id(comparator, row[0], "id")).performClick();
            assertEquals(comparator.getString(id(comparator, "comparator_material_" + row[1], "string")), text(comparator, "name"));
            for (String field : FIELDS) {
                // For example, row Bituminous_Shingles with field hail_resistant yields
                // comparator_Bituminous_Shingles_hail, while the view id stays
                // compare_with_hail_resistant.
                String name = "comparator_" + row[2] + "_" + field.replace("hail_resistant", "hail");
                // The resource name is the assertion message, so a failure names the mismatched
                // string.
                assertEquals(name, comparator.getString(id(comparator, name, "string")), text(comparator, field));
            }
            BitmapDrawable image = (BitmapDrawable) ((ImageView) comparator.findViewById(R.id.compare_with_img)).getDrawable();
            BitmapDrawable expected = (BitmapDrawable) comparator.getDrawable(id(comparator, "compare_" + row[3], "drawable"));
            // sameAs compares pixels, because the displayed drawable and the freshly loaded one
            // are different objects.
            assertTrue(row[3], image.getBitmap().sameAs(expected.getBitmap()));
        }
    }

    @Test
    public void turningTheScreenClosesTheSelectorItOpened() {
        saveCountry(4); // Hungary
        startMain().findViewById(R.id.open_comparator_btn).performClick();
        ActivityController<ComparatorActivity> comparator = followController(ComparatorActivity.class);
        // Lets pending main-thread work run before the popup is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow first = selector();
        comparator.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, selector() returns the newest popup, so the first one must be closed and
        // the new one shown.
        assertFalse(first.isShowing());
        assertTrue(selector().isShowing());
    }

    private static ComparatorActivity openComparator() {
        saveCountry(4); // Hungary
        startMain().findViewById(R.id.open_comparator_btn).performClick();
        return follow(ComparatorActivity.class);
    }

    private static PopupWindow selector() {
        // Returns the most recent popup of the application, not one tied to a particular activity
        // instance.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int id(ComparatorActivity comparator, String name, String type) {
        // getIdentifier returns 0 when no resource has that name, which makes the lookups that use
        // it fail.
        return comparator.getResources().getIdentifier(name, type, comparator.getPackageName());
    }

    private static String text(ComparatorActivity comparator, String field) {
        return ((TextView) comparator.findViewById(id(comparator, "compare_with_" + field, "id"))).getText().toString();
    }
}
