/*
 * Starts the roof configurator by getting a roof photo from the camera or an image picker, saving
 * it as a private JPEG and opening ShapeActivity. The two dispatch methods launch intents under
 * distinct request codes. onActivityResult uses those codes to pick how to read the returned
 * image: a bitmap from the extras, a file path found through getPath, or a stream from a document
 * URI. Each route passes its bitmap to saveAsPrivateFile, and ShapeActivity is started only when
 * that returns true.
 */
package com.braroren.roof.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.braroren.roof.R;
import com.braroren.roof.activities.configurator.ShapeActivity;
import com.braroren.roof.utils.ActivityUtils;
import com.braroren.roof.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConfiguratorActivity extends Activity {
    /**
     * Request codes handed to startActivityForResult; onActivityResult compares requestCode
     * against these three values to choose how the result is read, so each must stay distinct.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int GALLERY_INTENT_CALLED = 2;
    static final int GALLERY_KITKAT_INTENT_CALLED = 3;
    static final String TAG = LogUtils.makeLogTag(ConfiguratorActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.config_start_activity);
        ActivityUtils.initActionBar(this);
        ActivityUtils.setCustomBottomBar(this);
    }

    public void dispatchTakePictureIntent(View v) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture, and the launch
        // is then skipped instead of throwing ActivityNotFoundException.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    public void dispatchBrowseGalery(View v)
    {
        try {
            // Create intent to Open Image applications like Gallery, Google Photos
            if (Build.VERSION.SDK_INT < 19){
                // Below API 19 ACTION_OPEN_DOCUMENT does not exist, so a GET_CONTENT chooser
                // limited to JPEG is used, and its result is later resolved to a file path.
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/jpeg");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                //Start Gallery Activity by expecting the selected image back
                startActivityForResult(Intent.createChooser(galleryIntent,"Select File"),GALLERY_INTENT_CALLED);
            } else {
                // From API 19 the storage access framework is used; CATEGORY_OPENABLE limits
                // results to URIs that can be opened as streams, which the matching branch in
                // onActivityResult relies on.
                Intent galleryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, GALLERY_KITKAT_INTENT_CALLED);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage() + e.getStackTrace());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode,   Intent intent) {
        // Stays false unless a branch saves a bitmap, so an unknown request code or a failed save
        // never starts ShapeActivity.
        boolean everythingIsOk = false;
        if (intent != null) {
            if(requestCode == REQUEST_IMAGE_CAPTURE && responseCode == RESULT_OK)
            {

                // When no output URI is given, the camera app returns a small thumbnail Bitmap
                // under the "data" extra, and that thumbnail is what gets saved.
                Bitmap imageBitmap = (Bitmap) intent.getExtras().get("data");
                everythingIsOk = saveAsPrivateFile(imageBitmap);
            }
            else if(requestCode == GALLERY_INTENT_CALLED)
            {
                // The GET_CONTENT URI is turned into a file system path through the media DATA
                // column, and the image is decoded from disk.
                String file =  getPath(intent.getData(), this);
                Bitmap yourSelectedImage = BitmapFactory.decodeFile(file, new BitmapFactory.Options());
                everythingIsOk = saveAsPrivateFile(yourSelectedImage);
            }
            else if(requestCode == GALLERY_KITKAT_INTENT_CALLED)
            {
                // Update the permission to be between app restarts
                Uri uri = intent.getData();

                // Keeps only the read and write grant bits of the returned flags, the only ones
                // takePersistableUriPermission accepts.
                int takeFlags = intent.getFlags();
                takeFlags &=    (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                getContentResolver().takePersistableUriPermission(uri, takeFlags);


                // try-with-resources closes the stream; an IOException from that close lands in
                // the second catch and leaves everythingIsOk at whatever the save already
                // returned.
                try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                    Bitmap yourSelectedImage = BitmapFactory.decodeStream(inputStream);
                    everythingIsOk = saveAsPrivateFile(yourSelectedImage);
                } catch (FileNotFoundException e) {
                    Log.w(TAG, "File not found exception for this URI !");
                } catch (IOException e) {
                    Log.w(TAG, "Unable to close the stream of this URI !");
                }
            }

            if(everythingIsOk){
                Intent shapePageIntent = new Intent(ConfiguratorActivity.this, ShapeActivity.class);
                // ShapeActivity receives only this name, so it must match the file name
                // saveAsPrivateFile writes.
                shapePageIntent.putExtra("roof_image_name","taken_picture.jpeg");
                startActivity(shapePageIntent);
            }

        }
        else
            Log.w(TAG, "Nothing selected. Intent data is null!");
    }

    /**
     * Queries the DATA column for the URI and returns its value from the first row; finally closes
     * the cursor whether or not the lookup succeeds.
     */
    private String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, then writes the bytes to the
     * app-private file taken_picture.jpeg, replacing any earlier copy. Any exception, including
     * one raised by a null bitmap after a failed decode, is printed and the method returns false.
     */
    private boolean saveAsPrivateFile(Bitmap imageBitmap)
    {
        FileOutputStream fos = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream .toByteArray();
            fos = openFileOutput("taken_picture.jpeg", Context.MODE_PRIVATE);
            fos.write(byteArray);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {

            try {
                if(fos!=null)
                    fos.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                // A failing close overrides the earlier true, so the caller treats the image as
                // not saved.
                return false;
            }
        }
        return false;
    }
}
