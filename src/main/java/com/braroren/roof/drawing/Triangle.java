/*
 * View that outlines the triangle joining three other views a, b and c, and can fill it with a
 * texture set up through GeoShape.addFillTexture. Its scale hook sizes the tiles from
 * StaticData.baseLength. Its rotate hook turns the tiles by the angle between the two corners with
 * the largest Y. Visibility calls also reach the three corner views.
 */
package com.braroren.roof.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.widget.RelativeLayout;

import com.braroren.roof.utils.StaticData;

import java.util.Arrays;

public class Triangle extends GeoShape {

    /**
     * Corner views read on every draw. The Context-only constructor leaves them null.
     */
    View a, b, c;
    RelativeLayout rl;

    public Triangle(Context context) {
        super(context);
    }

    public Triangle(Context context, final View a, final View b, final View c, RelativeLayout rl) {
        super(context);
        setBackground(getResources().getDrawable(android.R.color.transparent));
        this.a = a;
        this.b = b;
        this.c = c;
        this.rl = rl;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Edges a-b, a-c and c-b close the triangle.
        canvas.drawLine(a.getX() - xAdjustment, a.getY() + yAdjustment, b.getX() - xAdjustment, b.getY() + yAdjustment, paint);
        canvas.drawLine(a.getX() - xAdjustment, a.getY() + yAdjustment, c.getX() - xAdjustment, c.getY() + yAdjustment, paint);
        canvas.drawLine(c.getX() - xAdjustment, c.getY() + yAdjustment, b.getX() - xAdjustment, b.getY() + yAdjustment, paint);

        if (fillWithTexture) {
            // Reuses one Path on each frame instead of allocating a new one.
            shapePath.rewind();
            // Nudges each corner one pixel with the same sign pattern as Quadrangle, pointing
            // inward when a is top-left, b is top-right and c is bottom-right.
            shapePath.moveTo(a.getX() - xAdjustment + 1, a.getY() + yAdjustment + 1);
            shapePath.lineTo(b.getX() - xAdjustment - 1, b.getY() + yAdjustment + 1);
            shapePath.lineTo(c.getX() - xAdjustment - 1, c.getY() + yAdjustment - 1);
            shapePath.close();
            canvas.drawPath(shapePath, shapeTexturedPaint);
        }
    }

    @Override
    public void scaleTiles(final Matrix matrix, final float scaleOffset) {

        // A nonzero offset is used as given. Zero picks 0.5, or 2.5 / baseLength when baseLength
        // is positive. For example, baseLength 5 gives 0.5.
        float offset = scaleOffset;
        if (offset == 0f) {
            offset = 0.5f;
            if (StaticData.baseLength > 0) {
                offset = (float) (2.5 / StaticData.baseLength);
            }
        }
        matrix.postScale(offset, offset);
    }

    @Override
    public void rotateTiles(final Matrix matrix) {
        matrix.postRotate(getBaseAngle());
    }

    /**
     * The corner with the largest Y becomes top and the middle Y becomes right. Later matches
     * overwrite earlier ones, so equal Ys pick the last of a, b, c. If the two largest Ys match,
     * top and right are the same view and the angle is 0.
     */
    private float getBaseAngle() {
        final float arrayOfYs[] = {this.a.getY(), b.getY(), c.getY()};
        Arrays.sort(arrayOfYs);//ascending order

        View top = null;
        if (this.a.getY() == arrayOfYs[2]) {
            top = this.a;
        }
        if (b.getY() == arrayOfYs[2]) {
            top = b;
        }
        if (c.getY() == arrayOfYs[2]) {
            top = c;
        }

        View right = null;
        if (this.a.getY() == arrayOfYs[1]) {
            right = this.a;
        }
        if (b.getY() == arrayOfYs[1]) {
            right = b;
        }
        if (c.getY() == arrayOfYs[1]) {
            right = c;
        }

        final double radAngle = Math.atan2(right.getY() - top.getY(), right.getX() - top.getX());
        float degAngle = (float) (180 * radAngle / Math.PI);

        // Folds angles below -90 degrees. For example, top (100, 100) and right (0, 0) give
        // atan2(-100, -100) = -135, which becomes 45.
        if (degAngle < -90) {
            degAngle = 180 - Math.abs(degAngle);
        }

        return degAngle;
    }

    @Override
    public void makeVisible() {
        super.makeVisible();
        a.setVisibility(VISIBLE);
        b.setVisibility(VISIBLE);
        c.setVisibility(VISIBLE);
    }

    @Override
    public void makeInvisible() {
        super.makeInvisible();
        a.setVisibility(View.INVISIBLE);
        b.setVisibility(View.INVISIBLE);
        c.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShapeVisible() {
        // True only when all three corners and this view are VISIBLE.
        if (a.getVisibility() != VISIBLE || b.getVisibility() != VISIBLE || c.getVisibility() != VISIBLE) {
            return false;
        } else {
            return super.isShapeVisible();
        }
    }
}
