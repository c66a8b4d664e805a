/*
 * Draws an image span with its vertical middle level with the middle of the text's font box, not
 * on the baseline as plain ImageSpan places it.
 */
package com.wellebex.hcdrsdk.component.textview.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

//图片垂直居中
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable){
        super(drawable);
    }
    public CenterAlignImageSpan(Bitmap bitmap){
        super(bitmap);
    }
    //重写draw方法，让图标和文字居中
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // The translation below is undone by restore, so text drawn after the span keeps its own
        // position.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Averages the ascent and descent lines around baseline y, then subtracts half the
        // drawable height; y=50, ascent=-40, descent=10 and a 20-pixel drawable give 35-10=25.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;//计算y方向的位移
        canvas.translate(x, transY);//绘制图片位移一段距离
        drawable.draw(canvas);
        canvas.restore();
    }
}
