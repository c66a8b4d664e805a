package com.wellebex.scanninggmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.ResultPoint;

public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 100L;
    private Rect frame;

    private final Paint paint;
    /**
     * Offset of the scan line from the frame's top, kept at least 5 pixels inside either edge.
     */
    private int pos = 5;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setColor(Color.parseColor("#51D3F5"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // When no framing rectangle was found during measuring, this pass fetches it, resizes the
        // view to it and draws nothing.
        if (frame == null) {
            frame = CameraManager.get().getFramingRect();
            if (frame == null) {
                return;
            }
            // Assumes the parent is a LinearLayout; any other parent type makes this cast fail.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
            params.width = frame.right - frame.left;
            params.height = frame.bottom - frame.top;

            setLayoutParams(params);
            if (getParent() != null) {
                getParent().requestLayout();
            }

            return;
        }

        int scrollX = this.getScrollX();
        int scrollY = this.getScrollY();

        // With a 300-pixel-tall frame, pos runs 5, 15, … 295, then 305 exceeds 295 and resets to
        // 5.
        if (pos < 5 || pos > frame.bottom - frame.top - 5) {
            pos = 5;
        }

        canvas.drawLine(scrollX, scrollY + pos, scrollX + frame.right - frame.left, scrollY + pos, paint);
        pos += 10;

        // Schedule the next step of the moving scan line.
        postInvalidateDelayed(ANIMATION_DELAY, 0,0, frame.right - frame.left, frame.bottom - frame.top);
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        this.frame = CameraManager.get().getFramingRect();
        if (this.frame != null) {
            // Exact specs make the view match the framing rectangle whatever the layout requested.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.frame.right - this.frame.left,
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.frame.bottom - this.frame.top,
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void drawResultBitmap(Bitmap barcode) {
        invalidate();
    }
}
