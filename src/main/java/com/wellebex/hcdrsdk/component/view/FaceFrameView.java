/*
 * Darkens the whole view with a translucent black background and cuts a clear face-shaped window
 * out of it, outlined with a blue dashed line. The constructor works out six points once, from the
 * display width in pixels rather than the view's size. onDraw joins the same start and end points
 * with two cubic Bézier curves, one bowing up and one bowing down. Each curve is drawn first with
 * a clearing fill and then with a dashed stroke, so the outline sits on the cleared edge.
 */
package com.wellebex.hcdrsdk.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

public class FaceFrameView extends View {
    private Paint paintBezier;
    private Paint paintLine;
    private int screenWidth;
    private int screenHeight;
    private Point leftTop,rightTop,startPoint,endPoint,leftBottom,rightBottom;

    public FaceFrameView(Context context) {
        this(context,null);
    }

    public FaceFrameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FaceFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor("#99000000"));
        if (Build.VERSION.SDK_INT >= 11) {
            // A software layer gives the view its own bitmap, so the CLEAR mode below erases the
            // dark background to transparent instead of painting black.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        paintBezier = new Paint();
        paintBezier.setStyle(Paint.Style.FILL);
        paintBezier.setColor(0);
        // With CLEAR, the filled area of each path loses all colour, so the window shows whatever
        // lies beneath the view.
        paintBezier.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setColor(0xff1d77ec);
        paintLine.setStrokeWidth(6);
        paintLine.setPathEffect(new DashPathEffect(new float[]{16, 8},0));

        // 获取屏幕宽高
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        // 初始化点坐标
        int mX = (int) (screenWidth / 5.5f);
        leftTop = new Point((int)(mX*0.6f), (int)(mX*0.4f));
        rightTop = new Point(screenWidth - leftTop.x, leftTop.y);
        startPoint = new Point(leftTop.x, mX * 3);
        endPoint = new Point(rightTop.x, startPoint.y);
        leftBottom = new Point(leftTop.x, (int)(startPoint.y*2.6f));
        rightBottom = new Point(rightTop.x, leftBottom.y);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Path p = new Path();
        //先对canvas的平移，
        Point centerPoint = new Point(0, height / 20);
        canvas.translate(centerPoint.x, centerPoint.y);
        // 绘制贝塞尔曲线
        p.moveTo(startPoint.x, startPoint.y);
        p.cubicTo(leftTop.x,leftTop.y,rightTop.x,rightTop.y, endPoint.x, endPoint.y);
        canvas.drawPath(p, paintBezier);
        // 绘制一道虚线
        canvas.drawPath(p, paintLine);
        // 绘制另一段贝塞尔曲线
        p=new Path();
        p.moveTo(startPoint.x, startPoint.y);
        p.cubicTo(leftBottom.x,leftBottom.y,rightBottom.x,rightBottom.y, endPoint.x, endPoint.y);
        canvas.drawPath(p, paintBezier);
        // 绘制另一道虚线
        canvas.drawPath(p, paintLine);
    }
}
