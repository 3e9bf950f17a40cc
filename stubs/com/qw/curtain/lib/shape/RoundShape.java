/*
 * Replacement of Curtain's RoundShape (com.qw.curtain, not served): a hollow with rounded corners of the given radius.
 */
package com.qw.curtain.lib.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundShape {

    private final float radius;

    public RoundShape(float radius) {
        this.radius = radius;
    }

    public void drawShape(Canvas canvas, Paint paint, RectF bounds) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
