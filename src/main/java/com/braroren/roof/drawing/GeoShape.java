/*
 * Base Android view for shapes drawn between other views on screen. It holds a blue stroke paint,
 * a textured fill paint and a reusable Path that subclasses use in onDraw, plus X and Y offsets
 * applied to corner view positions. addFillTexture builds a repeating bitmap shader whose matrix
 * passes through scaleTiles, rotateTiles and skewTiles in that order, then enables filling.
 * Subclasses extend the visibility methods so they also show or hide their corner views.
 */
package com.braroren.roof.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GeoShape extends View {

    /**
     * Subclasses subtract this from each corner's X and add yAdjustment to its Y when drawing;
     * setDensity may lower both.
     */
    protected int xAdjustment = 23;
    protected int yAdjustment = 15;
    protected float density = 1f;//as default
    protected Paint paint = new Paint();
    protected Camera camera = new Camera();
    protected boolean fillWithTexture = false;
    protected Paint shapeTexturedPaint;
    protected Path shapePath;

    public GeoShape(Context context) {
        super(context);
        paint.setColor(getResources().getColor(R.color.Gerard_Blue));
        paint.setStyle(Paint.Style.STROKE);
        // density still holds its default of 1 here, so the width is 2.5; later setDensity calls
        // leave the width unchanged.
        paint.setStrokeWidth(2.5f * density);
        shapePath = new Path();

        shapeTexturedPaint = new Paint();
        shapeTexturedPaint.setAntiAlias(true);
        shapeTexturedPaint.setStrokeWidth(50f);
        shapeTexturedPaint.setStyle(Paint.Style.FILL);
        shapeTexturedPaint.setStrokeJoin(Paint.Join.ROUND);
        shapeTexturedPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void makeVisible() {
        setVisibility(VISIBLE);
    }

    public void makeInvisible() {
        setVisibility(View.INVISIBLE);
    }

    public boolean isShapeVisible() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        paint = null;
    }

    /**
     * Scale, rotation and skew are all post-applied, so they act in that order. The base scale and
     * rotate hooks are empty, which leaves only skew unless a subclass overrides them. Any
     * exception thrown by these steps is recorded to Crashlytics, and fillWithTexture keeps its
     * previous value because it is set last.
     */
    public void addFillTexture(final int texture, final float xSkew, final float ySkew, final float scaleOffset) {
        try {

            final Bitmap bitmap = BitmapFactory.decodeResource(AppContext.get().context().getResources(), texture);
            final BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            final Matrix matrix = new Matrix();
            scaleTiles(matrix, scaleOffset);
            rotateTiles(matrix);
            skewTiles(matrix, xSkew, ySkew);
            bitmapShader.setLocalMatrix(matrix);
            shapeTexturedPaint.setColor(Color.WHITE);
            shapeTexturedPaint.setShader(bitmapShader);
            fillWithTexture = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void scaleTiles(final Matrix matrix, final float scaleOffset) {
    }

    public void rotateTiles(final Matrix matrix) {
    }

    public void skewTiles(final Matrix matrix, final float xSkew, final float ySkew) {
        matrix.postSkew(xSkew, ySkew);
    }

    public boolean isFillWithTexture() {
        return fillWithTexture;
    }

    public float getDensity() {
        return this.density;
    }

    /**
     * Below 1.5 the offsets become 17 and 5. At 1.5 or above they are not touched, so they stay 23
     * and 15 only if a lower density was never set earlier.
     */
    public void setDensity(final float density) {
        this.density = density;
        if (density < 1.5f) {
            this.xAdjustment = 17;
            this.yAdjustment = 5;
        }
    }
}
