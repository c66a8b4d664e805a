/*
 * Draws one horizontal stroke through the vertical middle of the view, between the left and right
 * padding. The paint's colour, width and dash pattern can be changed after construction.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import com.galrero.pbmobile.customui.render.line.PbLineConstants;

public class PbDashLineView extends View {
    private Paint paint;

    public PbDashLineView(Context context, int color, float width) {
        super(context);
        // The intervals {3, 0} mean 3 px drawn and 0 px skipped, so the stroke appears solid.
        initPaint(color, new float[]{3, 0}, width);
    }

    public PbDashLineView(Context context, int color, float[] dashArray) {
        super(context);
        initPaint(color, dashArray, PbLineConstants.defLineWidthPx);
    }

    private void initPaint(int color, float[] dashArray, float lineWidth) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(color);
        paint.setPathEffect(new DashPathEffect(dashArray, 0));
    }

    /**
     * This does not call invalidate, so the new width shows only at the next redraw.
     */
    public void setLineWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDashEffect(float[] intervals) {
        paint.setPathEffect(new DashPathEffect(intervals, 0));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Integer division rounds down, so a 9 px tall view draws at y = 4.
        int y = getHeight() / 2;
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
    }
}
