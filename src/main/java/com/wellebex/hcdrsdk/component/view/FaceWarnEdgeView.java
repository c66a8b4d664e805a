/*
 * Paints a red glow along all four edges of the view, fading to transparent toward the centre.
 * Each edge is a strip strokeWidth (60) pixels thick, filled with a two-colour LinearGradient. The
 * canvas is translated before the bottom and right strips, so every gradient can be defined from a
 * local origin at 0,0. Colours are read from the face_warn_red and transparent resources on every
 * draw.
 */
package com.wellebex.hcdrsdk.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.hcdrsdk.R;

public class FaceWarnEdgeView extends View {
    private Paint paint = new Paint();
    private int strokeWidth = 60;
    private int colorStart, colorEnd;
    private LinearGradient backGradient;

    public FaceWarnEdgeView(Context context) {
        super(context);
    }

    public FaceWarnEdgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(Color.TRANSPARENT);
        // 通过Paint画上半截边框
        int width = getWidth(), height = getHeight();
        colorStart = getResources().getColor(R.color.face_warn_red);
        colorEnd = getResources().getColor(R.color.transparent);
        // Red at y=0 fades to transparent at y=60; CLAMP keeps the end colours beyond that range.
        backGradient = new LinearGradient(0, 0, 0, strokeWidth, new int[] { colorStart, colorEnd },
                null, Shader.TileMode.CLAMP);
        paint.setShader(backGradient);
        canvas.drawRect(0, 0, width, strokeWidth, paint);
        // 画左半截
        colorStart = getResources().getColor(R.color.face_warn_red);
        colorEnd = getResources().getColor(R.color.transparent);
        backGradient = new LinearGradient(0, 0, strokeWidth, 0, new int[] { colorStart, colorEnd },
                null, Shader.TileMode.CLAMP);
        paint.setShader(backGradient);
        // The left strip overlaps the top strip in the top-left 60-by-60 corner, so both gradients
        // blend there.
        canvas.drawRect(0, 0, strokeWidth, height, paint);
        // 将canvas原点移到左下角
        Point point = new Point(0, height - strokeWidth);
        canvas.translate(point.x, point.y);
        // 画下半截
        colorStart = getResources().getColor(R.color.transparent);
        colorEnd = getResources().getColor(R.color.face_warn_red);
        backGradient = new LinearGradient(0, 0, 0, strokeWidth, new int[] { colorStart, colorEnd },
                null, Shader.TileMode.CLAMP);
        paint.setShader(backGradient);
        canvas.drawRect(0,0, width, strokeWidth, paint);
        // 平移到右上角
        Point pointRight = new Point(width - strokeWidth, strokeWidth - height);
        canvas.translate(pointRight.x, pointRight.y);
        // 画右半截
        colorStart = getResources().getColor(R.color.transparent);
        colorEnd = getResources().getColor(R.color.face_warn_red);
        backGradient = new LinearGradient(0, 0, strokeWidth, 0, new int[] { colorStart, colorEnd },
                null, Shader.TileMode.CLAMP);
        paint.setShader(backGradient);
        canvas.drawRect(0,0, strokeWidth, height, paint);
    }
}
