/*
 * Shrinks its text each time it draws, until the text fits between the horizontal paddings. onDraw
 * draws at the current size, then shrinkTextToFit measures with a copy of the view's paint and
 * lowers the size one pixel at a time. The result is applied through setTextSize, so it affects
 * later draws, not the one just made.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class PbShrinkTextView extends AppCompatTextView {
    private Paint measurePaint;
    private float currentTextSize;

    public PbShrinkTextView(Context context) {
        super(context);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String content = this.getText().toString();
        shrinkTextToFit(content, this.getWidth());
    }

    /**
     * 设置文字大小
     */
    private void shrinkTextToFit(String contentString, int maxWidth) {
        int stringWidth = 0;
        // A zero width, as before layout, skips measuring entirely.
        if (maxWidth > 0) {
            measurePaint = new Paint();
            measurePaint.set(this.getPaint());
            // Example: a width of 200 with paddings of 10 and 10 leaves 180 px for the text.
            maxWidth = maxWidth - this.getPaddingLeft() - this.getPaddingRight();
            float contentTextWidths[] = new float[ contentString.length() ];
            Rect bounds = new Rect();
            // The first width comes from glyph bounds, while the loop uses measureText advance
            // widths, so the two measures can differ slightly.
            measurePaint.getTextBounds( contentString, 0, contentString.length(), bounds);
            stringWidth = bounds.width();
            currentTextSize = this.getTextSize();
            // Each pass lowers the size by 1 px and measures again; the 1 px floor stops the size
            // from reaching zero even if nothing fits.
            while ( stringWidth > maxWidth && currentTextSize > 1 ){
                currentTextSize -= 1;
                measurePaint.setTextSize( currentTextSize );
                stringWidth = (int) Math.ceil( measurePaint.measureText( contentString ) );
            }
            // The pixel unit is needed because getTextSize returns pixels, while plain setTextSize
            // takes sp.
            this.setTextSize( TypedValue.COMPLEX_UNIT_PX, currentTextSize );
        }
    }
}
