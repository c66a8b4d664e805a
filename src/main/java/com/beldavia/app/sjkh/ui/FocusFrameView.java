/*
 * Draws a green outlined frame over a camera view, with a translucent black mask on the four bands
 * around it.
 */
package com.beldavia.app.sjkh.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * 对焦框：屏幕中间三分之二区域（与保存时的裁剪区域一致），框外半透明遮罩
 */
public class FocusFrameView extends View {
	private final Rect frame;
	private final Paint maskPaint = new Paint();
	private final Paint framePaint = new Paint();

	public FocusFrameView(Context context, int screenWidth, int screenHeight) {
		super(context);
		// The frame spans the middle two thirds, e.g. a 1080x1920 screen gives left 180, top 320,
		// right 900 and bottom 1600.
		frame = new Rect(screenWidth / 6, screenHeight / 6, screenWidth * 5 / 6, screenHeight * 5 / 6);
		// In ARGB, alpha 0x99 is 153 of 255, so the black is about 60% opaque.
		maskPaint.setColor(0x99000000);
		framePaint.setColor(Color.GREEN);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The top and bottom bands span the full width, and the side bands cover only the frame's
		// height, so no area is darkened twice. The bands use the view's own size, while the frame
		// uses the size given to the constructor.
		canvas.drawRect(0, 0, w, frame.top, maskPaint);
		canvas.drawRect(0, frame.bottom, w, h, maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
		canvas.drawRect(frame, framePaint);
	}
}
