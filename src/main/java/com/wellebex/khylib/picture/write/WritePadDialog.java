/*
 * A signature dialog built in code: a white PadView that records touch strokes into one Path, with
 * rewrite and confirm buttons below it. Rewrite resets the path. Confirm refuses an empty path
 * with a toast; otherwise it dismisses the dialog and passes the drawing, rendered as a PNG by
 * PadView.toBase64, to the WritePadResult. The Path is the state that the buttons and the view
 * share.
 */
package com.wellebex.khylib.picture.write;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * 手写签名板：确认时把签名绘成白底PNG并以base64回调
 */
public class WritePadDialog extends Dialog {
	private WritePadResult writePadResult;
	private final PadView padView;

	public WritePadDialog(Context context) {
		super(context);
		// requestWindowFeature has to be called before setContentView, so the title bar is removed
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		padView = new PadView(context);
		// Zero height with weight 1 lets the pad fill whatever space the button row leaves.
		root.addView(padView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(context);
		Button clear = new Button(context);
		clear.setText("重 写");
		Button ok = new Button(context);
		ok.setText("确 定");
		buttons.addView(clear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		// The content is full width and fixed at 600 pixels tall.
		setContentView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				padView.path.reset();
				padView.invalidate();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (padView.path.isEmpty()) {
					Toast.makeText(getContext(), "请先签名", Toast.LENGTH_SHORT).show();
					return;
				}
				// The result is produced after dismiss, from the same Path the user drew.
				dismiss();
				if (writePadResult != null) {
					writePadResult.result(padView.toBase64());
				}
			}
		});
	}

	public void setWritePadResult(WritePadResult writePadResult) {
		this.writePadResult = writePadResult;
	}

	static class PadView extends View {
		final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		PadView(Context context) {
			super(context);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6);
			setBackgroundColor(Color.WHITE);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Each DOWN starts a new stroke with moveTo. Every other action, including UP and
			// CANCEL, extends the stroke with lineTo, so strokes build up until rewrite.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			// Returning true keeps the following MOVE and UP events coming to this view.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		String toBase64() {
			// max(1, …) avoids a zero-sized bitmap, which createBitmap rejects, when the view has
			// not been laid out yet.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// A new bitmap starts transparent, so it is painted white first to give the PNG a
			// white background.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		}
	}
}
