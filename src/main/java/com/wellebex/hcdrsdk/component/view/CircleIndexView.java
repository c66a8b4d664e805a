/*
 * A view that draws a score from 0 to 100 as a grey ring with a colored arc over it, with the
 * number in the middle. updateIndex clamps the value and requests a redraw.
 */
package com.wellebex.hcdrsdk.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形指数：0-100的指数画成圆环进度并在中央显示数值
 */
public class CircleIndexView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int index;

    public CircleIndexView(Context context) {
        this(context, null);
    }

    public CircleIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(12);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40);
    }

    public void updateIndex(int index) {
        // Clamps to 0–100, so 150 draws as 100 and -5 as 0.
        this.index = Math.max(0, Math.min(100, index));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subtracts the 12 px stroke width so the ring's stroke, centered on the path, stays
        // inside the view.
        float size = Math.min(getWidth(), getHeight()) - 12;
        if (size <= 0) {
            return;
        }
        // A square centered in the view, even when the view is not square.
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        // Starts at -90 degrees, the top of the ring, and sweeps clockwise: an index of 25 gives
        // 360 × 25 / 100 = 90 degrees.
        canvas.drawArc(oval, -90, 360f * index / 100, false, ringPaint);
        // Moving the baseline down by a third of the text size puts the digits roughly at the
        // vertical center.
        canvas.drawText(String.valueOf(index), getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
    }
}
