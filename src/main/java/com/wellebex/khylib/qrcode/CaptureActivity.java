/*
 * Scans a QR code from the camera preview in a loop between the main thread and a background
 * decode thread. surfaceCreated opens the camera through CameraManager and asks it for a preview
 * frame on decodeHandler. The decode thread runs ZXing on the frame and posts the text, or null,
 * to the main handler. A null result asks for the next frame; a non-null one is returned as the
 * "result" extra and finishes the activity. onResume creates the decode thread, and onPause stops
 * the camera and quits that thread.
 */
package com.wellebex.khylib.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.wellebex.scanninggmu.CameraManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 开户扫码：逐帧识别二维码，识别成功以 extra "result" 返回
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	private static final int DECODE = 1;
	/**
	 * Configured once in onCreate; after that only decodeHandler uses it, on the decode thread.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private SurfaceHolder surfaceHolder;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A decoded string ends the scan. Null means the frame held no readable code, so the
			// loop asks for another frame.
			if (msg.obj != null) {
				setResult(RESULT_OK, new Intent().putExtra("result", (String) msg.obj));
				finish();
			} else {
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView surface = new SurfaceView(this);
		setContentView(surface);
		surface.getHolder().addCallback(this);
		CameraManager.init(getApplication());
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		// Limiting the formats to QR_CODE and the charset to UTF-8 narrows what the reader tries
		// on each frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The thread is created here and quit in onPause, so each resume gets a new decode thread
		// and handler.
		decodeThread = new HandlerThread("khy-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String text = null;
				try {
					// The whole frame is the luminance source: msg.obj holds the bytes, arg1 the
					// width and arg2 the height, cropped from 0,0 at full size and not mirrored.
					text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
							(byte[]) msg.obj, msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false)))).getText();
				} catch (Exception e) {
					text = null;
				} finally {
					// reset clears the reader's state from this decode, whether or not decoding
					// succeeded.
					reader.reset();
				}
				// Null is posted too, so that the main handler keeps the frame loop going.
				handler.obtainMessage(0, text).sendToTarget();
			}
		};
		// If the surface survived the pause, no new surfaceCreated callback arrives, so it is
		// called here to reopen the camera.
		if (surfaceHolder != null) {
			surfaceCreated(surfaceHolder);
		}
	}

	@Override
	protected void onPause() {
		// The camera is closed on every pause and opened again through surfaceCreated.
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
		decodeThread.quit();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		try {
			CameraManager.get().openDriver(holder);
			CameraManager.get().startPreview();
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		} catch (Exception e) {
			// When opening fails, only a toast is shown; the activity stays open and no frame is
			// requested.
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that onResume does not try to reopen the camera on a surface that no longer
		// exists.
		surfaceHolder = null;
	}
}
