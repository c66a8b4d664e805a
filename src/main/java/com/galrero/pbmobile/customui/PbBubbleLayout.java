/*
 * Draws a rounded rectangle with a small upward triangle on its top edge behind its children,
 * filled with a theme color. The top padding is raised by the triangle's height so children sit
 * below the triangle. onThemeChanged sets the fill color and setTriangleOffset moves the tip; both
 * ask for a redraw.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 气泡背景的容器：圆角矩形，顶部有一个指向锚点的小三角，三角的水平位置由 setTriangleOffset 给出
 */
public class PbBubbleLayout extends LinearLayout implements PbOnThemeChangedListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float triangleHeight;
    private final float radius;
    /**
     * -1 means the tip is centered.
     */
    private int triangleOffset = -1;

    public PbBubbleLayout(Context context) {
        this(context, null);
    }

    public PbBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        triangleHeight = 6 * density;
        radius = 4 * density;
        // LinearLayout skips onDraw by default; this turns it on so the bubble is painted.
        setWillNotDraw(false);
        // Adds the triangle height to any top padding from the layout attributes.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) triangleHeight, getPaddingRight(), getPaddingBottom());
        // Sets the fill color before the first draw.
        onThemeChanged();
    }

    /**
     * @param offset 三角中心到左边的距离（像素）；小于 0 时居中
     */
    public void setTriangleOffset(int offset) {
        triangleOffset = offset;
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        paint.setColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        // The tip is clamped so the triangle's base, which spans triangleHeight on each side of
        // the tip, stays inside the width. Example: width 300 and triangleHeight 12 turn offset 5
        // into 12 and offset 295 into 288.
        float center = triangleOffset < 0 ? width / 2 : Math.min(Math.max(triangleOffset, triangleHeight), width - triangleHeight);
        // The rectangle starts at triangleHeight, leaving the strip above it for the triangle.
        canvas.drawRoundRect(new RectF(0, triangleHeight, width, getHeight()), radius, radius, paint);
        path.reset();
        // The base corners sit one triangleHeight either side of the center, with the tip at y 0.
        path.moveTo(center - triangleHeight, triangleHeight);
        path.lineTo(center, 0);
        path.lineTo(center + triangleHeight, triangleHeight);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
