/*
 * Robolectric tests of the roof configurator flow. A camera photo or gallery picture is saved as
 * taken_picture.jpeg in app files and opens the shape screen. There a quadrangle or triangle is
 * drawn, dragged, textured with a chosen material and colour, skewed, scaled and saved as a JPEG
 * in the public pictures folder. No activity is launched for real: each step pulls the next
 * started intent from the application shadow, builds the target with Robolectric and returns
 * results with receiveResult, so the steps must follow the order the app starts them. The chosen
 * configuration lives in StaticData's static fields, which are reset before every test.
 */
package com.braroren.roof;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braroren.roof.activities.ConfiguratorActivity;
import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.activities.configurator.ChooseRoofTypeActivity;
import com.braroren.roof.activities.configurator.EnterDimensionActivity;
import com.braroren.roof.activities.configurator.ShapeActivity;
import com.braroren.roof.drawing.GeoShape;
import com.braroren.roof.drawing.Triangle;
import com.braroren.roof.utils.StaticData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ConfiguratorTest extends RoofTestCase {

    @Before
    public void noConfigurationYet() {
        // StaticData is static, so every test starts from these unset values; baseLength stays -1
        // until a valid length is entered, as baseLengthMustBeAPositiveNumber checks.
        StaticData.roofMaterial = null;
        StaticData.baseLength = -1;
        StaticData.shapeRepresentationId = -1;
    }

    @Test
    public void cameraPhotoIsSavedAndShownOnTheShapeScreen() {
        ShapeActivity shape = openShape();
        // getFileStreamPath points into the app's private files directory, where the 40x30 photo
        // from openShape is written.
        Bitmap saved = BitmapFactory.decodeFile(shape.getFileStreamPath("taken_picture.jpeg").getPath());
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        ImageView roof = shape.findViewById(R.id.roof_image);
        // The shape screen shows the saved picture at its full width of 40.
        assertEquals(40, ((BitmapDrawable) roof.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void galleryPictureIsSavedAndOpensTheShapeScreen() {
        ConfiguratorActivity configurator = openConfigurator();
        configurator.findViewById(R.id.browse_gallery_btn).performClick();
        Intent gallery = started();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        Uri picture = Uri.parse("content://media/picture/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20x10 PNG is registered as the content of the picture URI, so the app reads real image
        // bytes from the resolver.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(configurator.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The read-grant flag is set on the result intent, as on a real document-picker result.
        shadowOf(configurator).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(picture).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));

        // A width of 20 proves the gallery picture, not a camera photo, was written to the file.
        assertEquals(20, BitmapFactory.decodeFile(configurator.getFileStreamPath("taken_picture.jpeg").getPath()).getWidth());
        Intent next = started();
        assertEquals(ShapeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("taken_picture.jpeg", next.getStringExtra("roof_image_name"));
    }

    @Test
    public void noPictureNoShapeScreen() {
        ConfiguratorActivity configurator = openConfigurator();
        // No camera activity is registered here, so the click starts nothing.
        configurator.findViewById(R.id.take_picture_btn).performClick(); // no camera app
        assertNull(started());
        configurator.findViewById(R.id.browse_gallery_btn).performClick();
        // A cancelled gallery pick must write no file and open no shape screen.
        shadowOf(configurator).receiveResult(started(),
                Activity.RESULT_CANCELED, null);
        assertFalse(configurator.getFileStreamPath("taken_picture.jpeg").exists());
        assertNull(started());
    }

    @Test
    public void chosenMaterialAndColourFillTheShape() {
        ShapeActivity shape = openShape();
        // A shape is drawn first because customizing without one only shows a toast, as the next
        // test checks.
        shape.findViewById(R.id.init_quadrangle_btn).performClick();
        chooseHeritageRosso(shape);
        assertTrue(shapeOf(shape).isFillWithTexture());
        assertEquals(R.drawable.config_heritage_rosso, StaticData.roofMaterial.getChoosedTexture());
        assertEquals(10, StaticData.baseLength, 0);
        // After a choice, the customize button reads "material - colour" and the next button leads
        // to the main page.
        assertEquals("Heritage - Rosso", text(shape, R.id.customize_roof_btn));
        assertEquals(shape.getString(R.string.main_page), text(shape, R.id.next_btn));
    }

    @Test
    public void customizeNeedsAShapeThenGoesHomeUntilRefresh() {
        ShapeActivity shape = openShape();
        shape.findViewById(R.id.customize_roof_btn).performClick();
        assertEquals(shape.getString(R.string.config_missing_shape_msg), ShadowToast.getTextOfLatestToast());
        assertNull(started());

        shape.findViewById(R.id.init_quadrangle_btn).performClick();
        chooseHeritageRosso(shape);
        shape.findViewById(R.id.customize_roof_btn).performClick();
        // Once a texture is chosen, the customize button goes home with CLEAR_TOP instead of
        // opening the chooser.
        Intent home = shadowOf(shape).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking checks that the flag is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Refresh removes the shape and restores both button labels, so customizing again needs a
        // new shape.
        shape.findViewById(R.id.refresh_btn).performClick();
        assertNull(shapeOf(shape));
        assertEquals(shape.getString(R.string.config_customize_roof), text(shape, R.id.customize_roof_btn));
        assertEquals(shape.getString(R.string.next), text(shape, R.id.next_btn));
        // Resetting makes the next assertion see only the toast shown after refresh.
        ShadowToast.reset();
        shape.findViewById(R.id.customize_roof_btn).performClick();
        assertEquals(shape.getString(R.string.config_missing_shape_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void triangleReplacesTheQuadrangleAndCanBeCustomized() {
        ShapeActivity shape = openShape();
        shape.findViewById(R.id.init_quadrangle_btn).performClick();
        // Drawing a triangle replaces the quadrangle; shapeOf fails if both remain on the canvas.
        shape.findViewById(R.id.init_triangle_btn).performClick();
        assertTrue(shapeOf(shape) instanceof Triangle);
        // The triangle hides corner B and keeps corner C.
        assertEquals(View.INVISIBLE, shape.findViewById(R.id.pointB_view).getVisibility());
        assertEquals(View.VISIBLE, shape.findViewById(R.id.pointC_view).getVisibility());
        shape.findViewById(R.id.customize_roof_btn).performClick();
        assertEquals(ChooseRoofTypeActivity.class.getName(),
                started().getComponent().getClassName());
    }

    @Test
    public void draggingMovesTheNearestCorner() {
        ShapeActivity shape = openShape();
        shape.findViewById(R.id.init_quadrangle_btn).performClick();
        // Advances the main looper 100 ms so pending work can place the corner views before their
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View canvas = shape.findViewById(R.id.configurator_canvas_layout);
        View c = shape.findViewById(R.id.pointC_view);
        int[] at = new int[2];
        // The touch handler gets raw screen coordinates, so the canvas's screen offset is added to
        // positions inside the canvas.
        canvas.getLocationOnScreen(at);
        // Pressing 3 px inside C's top-left corner makes C the nearest corner.
        touch(canvas, MotionEvent.ACTION_DOWN, at[0] + c.getLeft() + 3, at[1] + c.getTop() + 3);
        touch(canvas, MotionEvent.ACTION_MOVE, at[0] + 200, at[1] + 140);
        // Moving to canvas point (200, 140) sets C's margins to exactly those values, while A
        // keeps its left margin of 50, so only the nearest corner moved.
        assertEquals(200, margins(c).leftMargin);
        assertEquals(140, margins(c).topMargin);
        assertEquals(50, margins(shape.findViewById(R.id.pointA_view)).leftMargin);
    }

    @Test
    public void seekBarsRedrawTheTexturedShape() {
        ShapeActivity shape = openShape();
        shape.findViewById(R.id.init_quadrangle_btn).performClick();
        SeekBar skew = shape.findViewById(R.id.skewx);
        SeekBar scale = shape.findViewById(R.id.scale);
        // The seek bars stay disabled until a texture is chosen.
        assertFalse(skew.isEnabled());
        chooseHeritageRosso(shape);
        assertTrue(skew.isEnabled() && scale.isEnabled());
        // The invalidation flag is cleared, so the next check sees only the redraw caused by the
        // seek bar.
        shadowOf(shapeOf(shape)).clearWasInvalidated();
        skew.setProgress(150);
        assertTrue(shadowOf(shapeOf(shape)).wasInvalidated());
        // Skew progress 150 is labelled 0.5 and scale progress 200 is labelled 2.0.
        assertEquals(shape.getString(R.string.config_angle) + " 0.5", text(shape, R.id.textskewx));
        shadowOf(shapeOf(shape)).clearWasInvalidated();
        scale.setProgress(200);
        assertTrue(shadowOf(shapeOf(shape)).wasInvalidated());
        assertEquals(shape.getString(R.string.config_scale) + " 2.0", text(shape, R.id.textscale));
    }

    @Test
    public void baseLengthMustBeAPositiveNumber() {
        // The country and main screen are set up before the dimension screen is built directly,
        // without the chooser.
        saveCountry(4);
        startMain();
        EnterDimensionActivity dimension = Robolectric.setupActivity(EnterDimensionActivity.class);
        // An empty, a zero and a negative length are each refused with a toast, giving three
        // toasts in all.
        for (String length : new String[] {"", "0", "-3"}) {
            ((EditText) dimension.findViewById(R.id.edit_base_length)).setText(length);
            dimension.findViewById(R.id.set_dimensions_btn).performClick();
        }
        assertEquals(3, ShadowToast.shownToastCount());
        // A refused length neither finishes the screen nor changes baseLength.
        assertFalse(dimension.isFinishing());
        assertEquals(-1, StaticData.baseLength, 0);
    }

    @Test
    public void savePictureAsksForStorageThenWritesANamedJpeg() throws IOException {
        ShapeActivity shape = openShape();
        shape.findViewById(R.id.init_quadrangle_btn).performClick();
        chooseHeritageRosso(shape);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Storage is mounted, so the only thing missing on the first click is the permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shape.findViewById(R.id.save_picture_btn).performClick();
        // The first click only asks for write permission and writes no file.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(shape).getLastRequestedPermission().requestedPermissions);
        // The check passes whether the pictures folder does not exist yet or is empty.
        assertFalse(pictures.exists() && pictures.list().length > 0);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shape.findViewById(R.id.save_picture_btn).performClick();
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        // The file name is a fixed prefix, the customize button's text "Heritage - Rosso", a run
        // of digits and .jpg.
        assertTrue(saved[0].getName().matches("Gerard_Heritage - Rosso\\d+\\.jpg"));
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds JPEG data.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals(shape.getString(R.string.config_save_message), ShadowToast.getTextOfLatestToast());
        // The saved file's absolute path is also inserted into the media store as its DATA column.
        ContentValues registered = shadowOf(shape.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved[0].getAbsolutePath(), registered.getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    public void savePictureRefusesWithoutStorageMaterialOrPermission() {
        ShapeActivity shape = openShape();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shape.findViewById(R.id.init_quadrangle_btn).performClick();
        chooseHeritageRosso(shape);
        // With storage removed, saving stops at the missing-storage toast even though permission
        // is granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shape.findViewById(R.id.save_picture_btn).performClick();
        assertEquals(shape.getString(R.string.config_missing_sdcard_msg), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A new shape whose customizing was cancelled leaves nothing to save, so no file is
        // written.
        shape.findViewById(R.id.refresh_btn).performClick();
        shape.findViewById(R.id.init_quadrangle_btn).performClick();
        shape.findViewById(R.id.customize_roof_btn).performClick();
        shadowOf(shape).receiveResult(started(), Activity.RESULT_CANCELED, null);
        shape.findViewById(R.id.save_picture_btn).performClick();
        assertEquals(shape.getString(R.string.config_missing_nothing_tosave_msg), ShadowToast.getTextOfLatestToast());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertFalse(pictures.exists() && pictures.list().length > 0);

        // The permission callback is invoked directly with a denial to check the refusal toast.
        shape.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to save the picture"));
    }

    @Test
    public void askForOfferMenuOpensTheMap() {
        ShapeActivity shape = openShape();
        // Triggers the options menu item without opening the menu.
        shape.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.ask_offer_menu, 0);
        follow(MapActivity.class);
    }

    private static ConfiguratorActivity openConfigurator() {
        saveCountry(4); // Hungary
        startMain().findViewById(R.id.open_configurator_btn).performClick();
        return follow(ConfiguratorActivity.class);
    }

    /** Takes a 40x30 photo with the phone's camera app and opens the shape screen it leads to. */
    private static ShapeActivity openShape() {
        ConfiguratorActivity configurator = openConfigurator();
        // A fake camera activity is registered, so the capture intent resolves;
        // noPictureNoShapeScreen omits it to get the no-camera case.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(configurator.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        configurator.findViewById(R.id.take_picture_btn).performClick();
        Intent photo = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // The "data" extra carries the bitmap that a camera app returns when no output file was
        // requested.
        shadowOf(configurator).receiveResult(photo, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        Intent next = started();
        assertEquals(ShapeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("taken_picture.jpeg", next.getStringExtra("roof_image_name"));
        // Window focus is delivered as well, as on a device once the screen is shown.
        return Robolectric.buildActivity(ShapeActivity.class, next).setup().windowFocusChanged(true).get();
    }

    /** Customize roof: material Heritage, its fourth colour (Rosso), base length 10. */
    private static void chooseHeritageRosso(ShapeActivity shape) {
        shape.findViewById(R.id.customize_roof_btn).performClick();
        Intent toChooser = started();
        ChooseRoofTypeActivity chooser = Robolectric.buildActivity(ChooseRoofTypeActivity.class, toChooser).setup().get();
        ListView list = chooser.getListView();
        // Seven materials are listed, with Heritage at position 3; after the click, its 14 enabled
        // colours replace them and row 3 reads Rosso.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Heritage", list.getAdapter().getItem(3));
        shadowOf(list).performItemClick(3);
        assertEquals(14, list.getAdapter().getCount());
        // getView is called directly to check the text ColorAdapter sets rather than the colour's
        // toString.
        assertEquals("Rosso", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
        shadowOf(list).performItemClick(3);

        Intent toDimension = started();
        EnterDimensionActivity dimension = Robolectric.buildActivity(EnterDimensionActivity.class, toDimension).setup().get();
        ((EditText) dimension.findViewById(R.id.edit_base_length)).setText("10");
        dimension.findViewById(R.id.set_dimensions_btn).performClick();
        assertTrue(dimension.isFinishing());
        // Results are handed back by hand along the chain: dimension screen to chooser, then
        // chooser to shape screen.
        shadowOf(chooser).receiveResult(toDimension, shadowOf(dimension).getResultCode(), shadowOf(dimension).getResultIntent());
        // The chooser finishes after receiving RESULT_OK, passing the result on to the shape
        // screen.
        assertTrue(chooser.isFinishing());
        shadowOf(shape).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns and gives null when none is queued,
        // which the assertNull checks rely on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static GeoShape shapeOf(ShapeActivity shape) {
        ViewGroup canvas = shape.findViewById(R.id.configurator_canvas_layout);
        GeoShape found = null;
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof GeoShape) {
                // Fails if the canvas holds more than one GeoShape.
                assertNull(found);
                found = (GeoShape) canvas.getChildAt(i);
            }
        }
        return found;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Corner views are placed by their RelativeLayout margins.
     */
    private static RelativeLayout.LayoutParams margins(View view) {
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    private static void touch(View view, int action, int rawX, int rawY) {
        // Sent straight to the canvas, the event's raw coordinates equal the values given here,
        // which is why callers add the canvas's screen location.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the MotionEvent pool once it is handled.
        event.recycle();
    }
}
