/*
 * View that draws one straight line between views a and b with GeoShape's stroke paint, and shows
 * or hides both end views together with itself.
 */
package com.braroren.roof.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

public class Segment extends GeoShape {

    View a, b;
    RelativeLayout rl;

    public Segment(Context context) {
        super(context);
    }

    public Segment(Context context, final View a, final View b, RelativeLayout rl) {
        super(context);
        setBackground(getResources().getDrawable(android.R.color.transparent));
        this.a = a;
        this.b = b;
        this.rl = rl;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Uses fixed offsets 23 and 15 rather than xAdjustment and yAdjustment, so setDensity does
        // not move this line.
        canvas.drawLine(a.getX() - 23, a.getY() + 15, b.getX() - 23, b.getY() + 15, paint);
    }

    @Override
    public void makeVisible() {
        super.makeVisible();
        a.setVisibility(VISIBLE);
        b.setVisibility(VISIBLE);
    }

    @Override
    public void makeInvisible() {
        super.makeInvisible();
        a.setVisibility(View.INVISIBLE);
        b.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShapeVisible() {
        // True only when both end views and this view are VISIBLE.
        if (a.getVisibility() != VISIBLE || b.getVisibility() != VISIBLE) {
            return false;
        } else {
            return super.isShapeVisible();
        }
    }
}
