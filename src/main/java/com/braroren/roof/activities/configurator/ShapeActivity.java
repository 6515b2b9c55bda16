/*
 * Lets the user outline a roof on a saved photo by dragging four corner views over it, fill the
 * outline with a chosen material, adjust the texture's skew and scale, and save a screenshot. The
 * corner views and the canvas's screen position are only looked up in onWindowFocusChanged, so
 * touch handling and init_quadrangle/init_triangle depend on focus having arrived first. A touch
 * moves the nearest corner and redraws the GeoShape built on those corners. choose_roof_type opens
 * ChooseRoofTypeActivity for a result; onActivityResult then applies the material from StaticData
 * and enables the seek bars. StaticData.roofMaterial and StaticData.shapeRepresentationId pass
 * state to the other configurator screens.
 */
package com.braroren.roof.activities.configurator;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braroren.roof.AppContext;
import com.braroren.roof.MainActivity;
import com.braroren.roof.R;
import com.braroren.roof.activities.MapActivity;
import com.braroren.roof.drawing.GeoShape;
import com.braroren.roof.drawing.Quadrangle;
import com.braroren.roof.drawing.Triangle;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.Crashes;
import com.braroren.roof.utils.LogUtils;
import com.braroren.roof.utils.StaticData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShapeActivity extends Activity {

    //  Log utility and tag
    final String TAG = LogUtils.makeLogTag(ShapeActivity.class);

    ImageView       roof_image = null;
    TextView        next_btn = null;

    RelativeLayout  roofConfigLayout = null;
    /**
     * Holds the canvas's on-screen origin, filled in onWindowFocusChanged. The touch listener
     * subtracts it from raw coordinates so the corner margins are relative to the layout.
     */
    int roofConfigLayout_ScreenLocation[] = new int[2];

    // A, B, C, D are the vertices of all shapes
    View pA = null;
    View pB = null;
    View pC = null;
    View pD = null;

    /**
     * Holds the single current outline, or null when there is none. init_* replaces it when the
     * type differs, and remove_shape clears it.
     */
    GeoShape shape;

    SeekBar seekbarSkewX;
    SeekBar seekbarScale;

    /**
     * Both values are kept so a change on either seek bar redraws with both current settings.
     */
    private float   curSkewX=0.0f;

    private  float  curScale=0.0f;

    TextView        textSkewX;
    TextView        textScale;

    Button          customizeRoofBtn = null;

    /**
     * Request code that onActivityResult matches against the result from ChooseRoofTypeActivity.
     */
    static final int ACTIVITY_REQUEST_MATERIAL = 1;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_shape_activity);

        ActivityUtils.initActionBar(this);
        ActivityUtils.setCustomBottomBar(this);

        next_btn = (TextView)findViewById(R.id.next_btn);
        roof_image =  (ImageView)findViewById(R.id.roof_image);

        roofConfigLayout = (RelativeLayout)findViewById(R.id.configurator_canvas_layout);
        loadBitmapFromFile(roof_image);

        customizeRoofBtn = (Button)findViewById(R.id.customize_roof_btn);

        seekbarSkewX = (SeekBar)findViewById(R.id.skewx);
        seekbarScale = (SeekBar)findViewById(R.id.scale);

        textSkewX = (TextView)findViewById(R.id.textskewx);
        textScale = (TextView)findViewById(R.id.textscale);

        // The seek bars stay disabled until a material comes back with RESULT_OK.
        seekbarSkewX.setEnabled(false);
        seekbarScale.setEnabled(false);

        seekbarSkewX.setOnSeekBarChangeListener(seekbarSkewXChangeListener);
        seekbarScale.setOnSeekBarChangeListener(seekbarScaleChangeListener);
    }

    private void loadBitmapFromFile(ImageView roof_image) {
        // Reads the photo from the app's private files directory. Drawable.createFromPath returns
        // null if the file cannot be decoded, which leaves the image empty.
        Drawable d = Drawable.createFromPath(getFileStreamPath("taken_picture.jpeg").toString());

        roof_image.setImageDrawable(d);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus gain, including a return from another screen, so the corner
        // references and layout position are refreshed once the layout has been placed on screen.
        if (hasFocus) {

            pA = findViewById(R.id.pointA_view);
            pB = findViewById(R.id.pointB_view);
            pC = findViewById(R.id.pointC_view);
            pD = findViewById(R.id.pointD_view);

            //  Relative layout is marginParams use these 'corners' as reference.
            // I need to use them when moving each corner on screen
            roofConfigLayout.getLocationOnScreen(roofConfigLayout_ScreenLocation);

            roofConfigLayout.setOnTouchListener(layoutTouchListener);

            // The corners stay hidden until init_quadrangle or init_triangle calls makeVisible on
            // a new shape.
            if (shape == null) {
                pA.setVisibility(View.INVISIBLE);
                pB.setVisibility(View.INVISIBLE);
                pC.setVisibility(View.INVISIBLE);
                pD.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Show the existing shape and its corner views again
        if (shape != null) {
            shape.makeVisible();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super has started finishing the activity; the shape is dismissed and the view
        // references are dropped.
        if (shape != null) {
            shape.dismiss();
        }
        // Release the views
        roof_image = null;
        roofConfigLayout = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ask_offer, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ask_offer_menu: {
                askForOffer();
                break;
            }

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_OK enables the seek bars and applies the material. Any other result clears the
        // material, so drawTexturedShape and save_picture treat it as not chosen.
        if (requestCode == ACTIVITY_REQUEST_MATERIAL) {

            if (resultCode == RESULT_OK) {

                seekbarSkewX.setEnabled(true);
                seekbarScale.setEnabled(true);

                if (StaticData.roofMaterial != null) {
                    Log.d(TAG, StaticData.roofMaterial.toString());

                    customizeRoofBtn.setText(StaticData.roofMaterial.toString());
                    customizeRoofBtn.setTextColor(getResources().getColor(R.color.Gerard_Blue));

                    // choose_roof_type only opens the chooser while a visible shape exists. The
                    // texture starts at zero skew and scale, whatever the seek bars currently
                    // show.
                    shape.addFillTexture(StaticData.roofMaterial.getChoosedTexture(), 0, 0, 0);
                    shape.invalidate();

                    // choose_roof_type compares this label to decide between opening the chooser
                    // and going to MainActivity; refresh restores the "next" text.
                    next_btn.setText(getResources().getString(R.string.main_page));
                }
                else
                {
                    FirebaseCrashlytics.getInstance().recordException(new Crashes.WtfException("This should NOT be null! Static field roofMaterial is null."));
                }
            }
            else
            {
                StaticData.roofMaterial = null;
            }
        }
    }

    private void askForOffer() {
        Intent intent = new Intent(this, MapActivity.class);
        // With CLEAR_TOP, if MapActivity is already in the back stack, the activities above it are
        // finished instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    private View.OnTouchListener layoutTouchListener = new View.OnTouchListener() {

        View point = null;

        public boolean onTouch(View v, MotionEvent event) {

            // For example, a raw touch at (300, 500) on a canvas whose origin is at (0, 200) gives
            // (300, 300).
            int x = (int) event.getRawX() - roofConfigLayout_ScreenLocation[0]; // Actual RAW locations minus layout position
            int y = (int) event.getRawY() - roofConfigLayout_ScreenLocation[1];

            int action = event.getAction();

            switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    //  Grab the corner closest to the touch
                    point = getClosestPoint(x, y);

                    break;
                case MotionEvent.ACTION_MOVE:

                    // Copies the corner's current parameters so that only the margins change.
                    RelativeLayout.MarginLayoutParams mlp = new RelativeLayout.MarginLayoutParams(point.getLayoutParams());

                    //
                    //  Positions outside the layout are ignored
                    if ((y > 0) && (x > 0) && (y < v.getHeight()) && (x < v.getWidth())) {
                        // The corner's top-left edge is placed at the touch point.
                        mlp.setMargins(x, y, 0, 0);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mlp);
                        point.setLayoutParams(params);
                    }

                    if (shape != null)
                        shape.invalidate();

                    break;

                case MotionEvent.ACTION_UP:
                    break;
            }

            // Consuming every action, ACTION_DOWN included, keeps the later move events coming to
            // this listener.
            return true; // indicate event was handled
        }
    };

    /**
     * Compares squared distances from the touch to each corner's top-left point. Because the
     * comparisons are strict, ties fall through to the later corner, with D as the final choice.
     * For example, a touch at (60, 30) with A at (50, 20) and B at (150, 20) gives distA = 200 and
     * distB = 8200.
     */
    private View getClosestPoint(int x, int y) {

        int Ax = x - pA.getLeft();
        int Ay = y - pA.getTop();

        int Bx = x - pB.getLeft();
        int By = y - pB.getTop();

        int Cx = x - pC.getLeft();
        int Cy = y - pC.getTop();

        int Dx = x - pD.getLeft();
        int Dy = y - pD.getTop();

        int distA = Ax * Ax + Ay * Ay;
        int distB = Bx * Bx + By * By;
        int distC = Cx * Cx + Cy * Cy;
        int distD = Dx * Dx + Dy * Dy;

        // special case - triangle
        if (shape instanceof Triangle)
            distB = Integer.MAX_VALUE;

        if (distA < distB && distA < distC && distA < distD) {
            return pA;
        }

        if (distB < distC && distB < distD) {
            return pB;
        }

        if (distC < distD) {
            return pC;
        }

        return pD;
    }

    public void init_quadrangle(View v) {

        // The corners go back to their start square on every call, even when the existing shape is
        // kept.
        resetPointsLocation();

        if (shape != null) {
            // A shape of the other type is removed first; a shape of the same type is reused.
            if (! (shape instanceof Quadrangle))
                remove_shape();
        }

        if (shape == null) {
            shape = new Quadrangle(this, pA, pB, pC, pD, roofConfigLayout);
            shape.setDensity(getResources().getDisplayMetrics().density);

            roofConfigLayout.addView(shape);
        }

        shape.makeVisible();

        roofConfigLayout.invalidate();

        // Tells EnterDimensionActivity which picture to show.
        StaticData.shapeRepresentationId = R.drawable.config_dimension;
    }

    public void init_triangle(View v) {

        resetPointsLocation();

        if (shape != null) {
            if (! (shape instanceof Triangle))
                remove_shape();
        }

        if (shape == null) {
            // Corner B is left out; the triangle uses A, C and D.
            shape = new Triangle(this, pA, pC, pD, roofConfigLayout);
            shape.setDensity(getResources().getDisplayMetrics().density);

            roofConfigLayout.addView(shape);
        }

        shape.makeVisible();

        roofConfigLayout.invalidate();

        StaticData.shapeRepresentationId = R.drawable.config_dimension;
    }

    public void refresh(View view) {

        customizeRoofBtn.setText(getResources().getString(R.string.config_customize_roof));

        remove_shape();

        next_btn.setText(getResources().getString(R.string.next));

        // With -1, EnterDimensionActivity skips the picture and reports the case.
        StaticData.shapeRepresentationId = -1;
    }

    private void remove_shape() {
        if (shape != null) {
            // The shape is hidden, taken out of the layout and dismissed before the reference is
            // dropped.
            shape.makeInvisible();

            roofConfigLayout.removeView(shape);
            shape.dismiss();

            roofConfigLayout.invalidate();

            shape = null;
        }
    }

    /**
     * Places the corners on a fixed square of pixel margins, with size chosen by screen density.
     * Below 1.5 the square is 100 px starting at (50, 20). Otherwise it is 200 px; for example,
     * density 2.0 puts A at (150, 120), B at (350, 120), C at (350, 320) and D at (150, 320).
     */
    private void resetPointsLocation() {

        //    pA ---- pB
        //    |        |
        //    |        |
        //    pD ---- pC

        RelativeLayout.LayoutParams mlpA = (RelativeLayout.LayoutParams)pA.getLayoutParams();
        RelativeLayout.LayoutParams mlpB = (RelativeLayout.LayoutParams)pB.getLayoutParams();
        RelativeLayout.LayoutParams mlpC = (RelativeLayout.LayoutParams)pC.getLayoutParams();
        RelativeLayout.LayoutParams mlpD = (RelativeLayout.LayoutParams)pD.getLayoutParams();

        float density = getResources().getDisplayMetrics().density;
        if (density < 1.5f)
        {
            mlpA.setMargins(50, 20, 0, 0);
            mlpB.setMargins(150, 20, 0, 0);
            mlpC.setMargins(150, 100, 0, 0);
            mlpD.setMargins(50, 100, 0, 0);
        }
        else
        {
            mlpA.setMargins(150, 120, 0, 0);
            mlpB.setMargins(350, 120, 0, 0);
            mlpC.setMargins(350, 320, 0, 0);
            mlpD.setMargins(150, 320, 0, 0);
        }

        // Setting the parameters again makes the layout apply the new margins.
        pA.setLayoutParams(mlpA);
        pB.setLayoutParams(mlpB);
        pC.setLayoutParams(mlpC);
        pD.setLayoutParams(mlpD);
    }

    public void choose_roof_type(View view) {

        // Any label other than the main-page text opens the chooser if a visible shape exists and
        // shows a toast otherwise. The main-page label returns to MainActivity with CLEAR_TOP.
        if (next_btn.getText().toString().compareTo(getResources().getString(R.string.main_page)) != 0)
        {
            if (shape != null && shape.isShapeVisible()) {
                Intent iCustomize = new Intent(this, ChooseRoofTypeActivity.class);
                startActivityForResult(iCustomize, ACTIVITY_REQUEST_MATERIAL);
            }
            else
                Toast.makeText(getBaseContext(),getResources().getString(R.string.config_missing_shape_msg), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches the request in save_picture. A grant does nothing here; the save
            // happens on a later save_picture call.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                } else {

                    Toast.makeText(this, "Unable to save the picture if you don't allow access to the external storage!", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    public void save_picture(View view) {

        // Ask for external storage writing
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The request is asynchronous, so the check below still sees the state from before the
            // user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            //  Without a chosen material there is nothing to save.
            if (StaticData.roofMaterial != null) {
                View rootLayout = findViewById(R.id.root_layout);

                rootLayout.invalidate();
                // The root layout's drawing cache captures the whole screen, including the photo
                // and the textured shape.
                rootLayout.setDrawingCacheEnabled(true);

                Bitmap bm = rootLayout.getDrawingCache();
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    file.mkdirs();

                    // Adding the current time in milliseconds keeps successive saves of the same
                    // material from sharing a name.
                    String name = "Gerard_" + StaticData.roofMaterial.toString() + System.currentTimeMillis() + ".jpg";
                    File filetosave = new File(file, name);
                    try (OutputStream fout = new FileOutputStream(filetosave)) {
                        bm.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                        fout.flush();

                        Toast.makeText(this, getResources().getString(R.string.config_save_message), Toast.LENGTH_SHORT).show();

                        //Registering files so they can be visible on galleries also
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.DATA, filetosave.getAbsolutePath());

                        this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (IOException e) {
                        // On failure the error is only logged, and the success toast is not
                        // reached if the write throws first.
                        Log.e(TAG, e.getMessage());
                    }
                } else
                    Toast.makeText(this, getResources().getString(R.string.config_missing_sdcard_msg), Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(this, getResources().getString(R.string.config_missing_nothing_tosave_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private SeekBar.OnSeekBarChangeListener seekbarSkewXChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Progress is centred at 100 so the skew can also be negative
            curSkewX = (progress - 100) / 100.0f;

            textSkewX.setText(AppContext.get().context().getResources().getString(R.string.config_angle) + " " + String.valueOf(curSkewX));

            // Vertical skew is always passed as 0.
            drawTexturedShape(curSkewX, 0, curScale);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekbarScaleChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Progress in hundredths gives the scale factor
            curScale = progress / 100.0f;

            textScale.setText(AppContext.get().context().getResources().getString(R.string.config_scale) + " " + String.valueOf(curScale));

            drawTexturedShape(curSkewX, 0, curScale);
        }
    };

    /**
     * Does nothing without both a shape and a material; otherwise it refills the texture with the
     * given skew and scale and redraws.
     */
    private void drawTexturedShape(float skewX, float skewY, float scale) {

        if (shape != null && StaticData.roofMaterial != null) {
            shape.addFillTexture(StaticData.roofMaterial.getChoosedTexture(), skewX, skewY, scale);
            shape.invalidate();
        }
    }
}
