/*
 * View that outlines the quadrilateral joining four other views a, b, c and d, and can fill it
 * with a texture set up through GeoShape.addFillTexture. Its scale hook sizes the tiles from
 * StaticData.baseLength. Its rotate hook turns the tiles by the angle of the edge between its two
 * largest-Y corners. Visibility calls also reach the four corner views.
 */
package com.braroren.roof.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.widget.RelativeLayout;

import com.braroren.roof.utils.StaticData;

import java.util.Arrays;

public class Quadrangle extends GeoShape {

    /**
     * Corner views whose positions are read on every draw. The Context-only constructor leaves
     * them null, so only the full constructor gives a drawable shape.
     */
    View a, b, c, d;
    RelativeLayout rl;

    public Quadrangle(Context context) {
        super(context);
    }

    public Quadrangle(Context context, final View a, final View b, final View c, final View d, RelativeLayout rl) {
        super(context);
        setBackground(getResources().getDrawable(android.R.color.transparent));
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.rl = rl;
    }

    @Override
    public void onDraw(final Canvas canvas) {

        // Edges a-b, a-d, c-b and c-d trace the perimeter in the order a, b, c, d.
        canvas.drawLine(a.getX() - xAdjustment, a.getY() + yAdjustment, b.getX() - xAdjustment, b.getY() + yAdjustment, paint);
        canvas.drawLine(a.getX() - xAdjustment, a.getY() + yAdjustment, d.getX() - xAdjustment, d.getY() + yAdjustment, paint);
        canvas.drawLine(c.getX() - xAdjustment, c.getY() + yAdjustment, b.getX() - xAdjustment, b.getY() + yAdjustment, paint);
        canvas.drawLine(c.getX() - xAdjustment, c.getY() + yAdjustment, d.getX() - xAdjustment, d.getY() + yAdjustment, paint);

        if (fillWithTexture) {
            // Reuses one Path on each frame instead of allocating a new one.
            shapePath.rewind();
            // Each corner moves one pixel, with signs that point inward when a, b, c and d are
            // top-left, top-right, bottom-right and bottom-left.
            shapePath.moveTo(a.getX() - xAdjustment + 1, a.getY() + yAdjustment + 1);
            shapePath.lineTo(b.getX() - xAdjustment - 1, b.getY() + yAdjustment + 1);
            shapePath.lineTo(c.getX() - xAdjustment - 1, c.getY() + yAdjustment - 1);
            shapePath.lineTo(d.getX() - xAdjustment + 1, d.getY() + yAdjustment - 1);
            shapePath.close();
            canvas.drawPath(shapePath, shapeTexturedPaint);
        }
    }

    @Override
    public void scaleTiles(final Matrix matrix, final float scaleOffset) {

        // A nonzero offset is used as given. Zero picks a default: 0.5, or 2.5 / baseLength when
        // baseLength is positive. For example, baseLength 10 gives 0.25.
        float offset = scaleOffset;
        if (offset == 0f) {
            offset = 0.5f;
            if (StaticData.baseLength > 0) {
                offset = (float) (2.5 / StaticData.baseLength);
            }
        }
        matrix.postScale(offset, offset);
    }

    /**
     * Maps a source whose second point is c shifted by the vector from d to a onto the real
     * corners a, b, c and d.
     */
    protected void fitMatrix(final Matrix matrix) {

        final float deltaY = a.getY() - d.getY();
        final float deltaX = a.getX() - d.getX();

        final float src[] = {a.getX(), a.getY(), c.getX() + deltaX, c.getY() + deltaY, c.getX(), c.getY(), d.getX(), d.getY()};
        final float dst[] = {a.getX(), a.getY(), b.getX(), b.getY(), c.getX(), c.getY(), d.getX(), d.getY()};
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
    }

    @Override
    public void rotateTiles(final Matrix matrix) {
        matrix.postRotate(getBaseAngle());
    }

    /**
     * The corner with the largest Y becomes top and the one with the second-largest Y becomes
     * right. Later checks overwrite earlier ones, so ties go to the last of a, b, c, d. If the two
     * largest Ys are equal, both picks land on the same view, and atan2(0, 0) gives 0.
     */
    private float getBaseAngle() {
        final float arrayOfYs[] = {a.getY(), b.getY(), c.getY(), d.getY()};
        Arrays.sort(arrayOfYs);//ascending order

        View top = null;
        if (a.getY() == arrayOfYs[3]) {
            top = a;
        }
        if (b.getY() == arrayOfYs[3]) {
            top = b;
        }
        if (c.getY() == arrayOfYs[3]) {
            top = c;
        }
        if (d.getY() == arrayOfYs[3]) {
            top = d;
        }

        View right = null;
        if (a.getY() == arrayOfYs[2]) {
            right = a;
        }
        if (b.getY() == arrayOfYs[2]) {
            right = b;
        }
        if (c.getY() == arrayOfYs[2]) {
            right = c;
        }
        if (d.getY() == arrayOfYs[2]) {
            right = d;
        }

        final double radAngle = Math.atan2(right.getY() - top.getY(), right.getX() - top.getX());
        // Angles below -90 degrees are folded: -135 becomes 180 - 135 = 45. By contrast, top (0,
        // 100) and right (100, 50) give atan2(-50, 100), about -26.6, which is kept as is.
        float degAngle = (float) (180 * radAngle / Math.PI);

        if (degAngle < -90) {
            degAngle = 180 - Math.abs(degAngle);
        }

        return degAngle;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void makeVisible() {
        super.makeVisible();
        a.setVisibility(VISIBLE);
        b.setVisibility(VISIBLE);
        c.setVisibility(VISIBLE);
        d.setVisibility(VISIBLE);
    }

    @Override
    public void makeInvisible() {
        super.makeInvisible();
        a.setVisibility(View.INVISIBLE);
        b.setVisibility(View.INVISIBLE);
        c.setVisibility(View.INVISIBLE);
        d.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShapeVisible() {
        // True only when all four corners and this view are VISIBLE.
        if (a.getVisibility() != VISIBLE || b.getVisibility() != VISIBLE || c.getVisibility() != VISIBLE || d.getVisibility() != VISIBLE) {
            return false;
        } else {
            return super.isShapeVisible();
        }
    }
}
