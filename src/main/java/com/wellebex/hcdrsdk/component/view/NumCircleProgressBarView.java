/*
 * Draws a row of numbered circles: the current number is filled blue, the rest are white with grey
 * digits. At most lineNum numbers from 1..totalNum are shown, in a window around the current one.
 * Callers set values through the setters; onDraw then puts in defaults for zero fields and clamps
 * currentNum. It picks the first visible number and lays the circles out evenly around the canvas
 * centre. Paints are rebuilt on each draw, so the text size always follows the current radius.
 */
package com.wellebex.hcdrsdk.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

//数字圆形进度条
public class NumCircleProgressBarView extends View {
    private Paint checkedPaint, checkedTextPaint, uncheckedPaint, uncheckedTextPaint;
    private int currentNum = 0;//初始选中位置,从1开始
    private int totalNum = 0;//总共的个数
    private int lineNum = 0;//一行显示的圆个数
    private int radius = 0;//圆形进度条的圆大小
    private int space = 0;//圆形进度条的圆之间间距

    public NumCircleProgressBarView(Context context) {
        super(context);
    }

    public NumCircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text size equals radius, so the digits scale with the circles.
     */
    private void initPaint(){
        checkedPaint = new Paint();
        checkedPaint.setAntiAlias(true);//抗锯齿
        checkedPaint.setColor(Color.BLUE);

        checkedTextPaint = new Paint();
        checkedTextPaint.setColor(Color.WHITE);
        checkedTextPaint.setTextSize(radius);
        checkedTextPaint.setTextAlign(Paint.Align.CENTER);

        uncheckedPaint = new Paint();
        uncheckedPaint.setAntiAlias(true);//抗锯齿
        uncheckedPaint.setColor(Color.WHITE);

        uncheckedTextPaint = new Paint();
        uncheckedTextPaint.setColor(Color.GRAY);
        uncheckedTextPaint.setTextSize(radius);
        uncheckedTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Point mCenter = new Point(width / 2, height / 2);
        canvas.translate(mCenter.x, mCenter.y);
        canvas.drawColor(Color.TRANSPARENT);//画布清空
        //初始化
        if(lineNum==0){
            //默认显示5个
            lineNum=5;
        }
        if(radius==0){
            // Fits lineNum circles and their gaps into the shorter side, using space as it is now,
            // before its default below; height 200, lineNum 5, space 10 gives (200-100)/10=10.
            radius=(Math.min(width,height)-2*lineNum*space)/(2*lineNum);
        }
        if(space==0){
            space=10;
        }
        //绘制
        initPaint();
        if(this.currentNum<1){
            this.currentNum=1;
        }
        // With totalNum 0, currentNum drops back to 0 after being raised to 1.
        if(this.currentNum>totalNum){
            this.currentNum=totalNum;
        }
        // Tries to centre the current number, then slides the window to stay inside 1..totalNum;
        // total 10, lineNum 5, current 9 gives 7, moved to 6, showing 6..10.
        int startNum=this.currentNum-lineNum/2;
        if(startNum+lineNum>totalNum){
            startNum=totalNum-lineNum+1;
        }
        if(startNum<1){
            startNum=1;
        }
        int drawLineNum=lineNum;
        // With fewer numbers than slots, only totalNum circles are drawn, still centred.
        if(totalNum<=lineNum){
            drawLineNum=totalNum;
        }

        for(int i=0;i<drawLineNum;++i){
            if(this.currentNum==startNum+i){
                //绘制
                float x=i*2*(space+radius)+(1-drawLineNum)*(radius+space);
                canvas.drawCircle(x, 0, radius, checkedPaint);
                //绘制数字
                canvas.drawText(String.valueOf(startNum+i), x, radius/3, checkedTextPaint);
            }else{
                float x=i*2*(space+radius)+(1-drawLineNum)*(radius+space);
                canvas.drawCircle(x, 0, radius, uncheckedPaint);
                //绘制数字
                canvas.drawText(String.valueOf(startNum+i), x, radius/3, uncheckedTextPaint);
            }
        }
    }

    //设置初始选中位置
    public void setCurrentNum(int currentNum) {
        // Values outside 1..totalNum are clamped only when drawn.
        this.currentNum = currentNum;
    }

    //设置显示的圆个数
    public void setLineNum(int lineNum) {
        // Zero means the default of five circles.
        this.lineNum = lineNum;
    }

    //设置圆半径
    public void setRadius(int radius) {
        // Zero means the radius is computed from the view size on the next draw.
        this.radius = radius;
    }

    //设置圆间距
    public void setSpace(int space) {
        // Zero means a default gap of 10.
        this.space = space;
    }

    //设置总共的圆个数
    public void setTotalNum(int totalNum) {
        // The total fixes both the highest number shown and the upper bound for currentNum.
        this.totalNum = totalNum;
    }
}
