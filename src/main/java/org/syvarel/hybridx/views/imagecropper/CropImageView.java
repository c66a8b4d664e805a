/*
 * setImageBitmap keeps the bitmap and turns the requested size into an aspect ratio. cropRect
 * derives the centred crop area from that ratio in bitmap pixels, and both getCroppedImage and
 * onDraw use it, so the frame drawn is the area cut out. The frame has no touch handling.
 */
package org.syvarel.hybridx.views.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the image to crop with a frame over its centred crop area, the area that
 * {@link #getCroppedImage} cuts out.
 */
public class CropImageView extends ImageView {
    public enum Guidelines { ON }

    public enum CropShape { RECTANGLE }

    /** The result of a crop: the cropped image's uri. */
    public static class CropResult {
        private final Uri uri;

        public CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean guidelines;
    private float aspect = 1f;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bm, boolean showGuidelines, int aspectX, int aspectY) {
        this.bitmap = bm;
        this.guidelines = showGuidelines;
        // Both values must be positive, for example 3 and 4 give 0.75; anything else falls back to
        // a square.
        this.aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 1f;
        setImageBitmap(bm);
    }

    /** The crop area in bitmap pixels: the largest centred rectangle of the crop aspect. */
    RectF cropRect() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // For a 400x300 bitmap and aspect 1, cw = min(400, 300) = 300 and ch = 300, giving (50, 0,
        // 350, 300); with aspect 2, cw = min(400, 600) = 400 and ch = 200, giving (0, 50, 400,
        // 250).
        float cw = Math.min(w, h * aspect);
        float ch = cw / aspect;
        return new RectF((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
    }

    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        if (bitmap == null) {
            return null;
        }
        RectF r = cropRect();
        // Edges are truncated to whole pixels, with at least 1 pixel each way because createBitmap
        // rejects zero sizes.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (int) r.left, (int) r.top, Math.max(1, (int) r.width()), Math.max(1, (int) r.height()));
        if (reqWidth > 0 && reqHeight > 0) {
            // The requested size is also the crop aspect, so scaling keeps proportions apart from
            // the small shift that truncation may cause.
            return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
        }
        return cropped;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getDrawable() == null) {
            return;
        }
        RectF r = cropRect();
        // Maps the area from bitmap pixels to where the drawable sits in the view; the image
        // matrix leaves out padding, so the padding is added next.
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(r, framePaint);
        if (guidelines) {
            // Two lines each way, at one and two thirds, split the area into nine parts.
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3;
                float y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, framePaint);
                canvas.drawLine(r.left, y, r.right, y, framePaint);
            }
        }
    }
}
