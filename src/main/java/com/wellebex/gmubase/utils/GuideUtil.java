/*
 * Shows a one-time full-screen guide overlay: a background image with a centered button image,
 * added to the activity's window and removed when the button is tapped. Before showing, initGuide
 * stores "false" under "isFirst" in the "gmu" preferences, so the overlay appears only until that
 * flag is stored. The main-thread handler adds the view 100 ms later and writes "true" back if
 * adding fails. The single shared instance holds the context, window manager and editor that the
 * handler and click listener use, so initGuide must run before the delayed message is handled.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class GuideUtil {
	/**
	 * In-memory flag with its own getter and setter; initGuide neither reads nor writes it, since
	 * the persisted flag lives in preferences.
	 */
	private boolean isFirst = true;
	private static GuideUtil instance = null;
	public RelativeLayout rela;
	private ImageView imgView;
	private WindowManager windowManager;
	public int statusHeight;
	private SharedPreferences sharedPreferences;
	public SharedPreferences.Editor editor;
	private Context context;

	private GuideUtil() {
	}

	/**
	 * Lazy singleton; the class lock is taken on every call, so only one instance is created even
	 * with concurrent callers.
	 */
	public static GuideUtil getInstance() {
		synchronized (GuideUtil.class) {
			if (instance == null) {
				instance = new GuideUtil();
			}
		}
		return instance;
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is;
		is = context.getResources().openRawResource(resId);
		if (is == null)
			return null;
		else {
			try {
				return BitmapFactory.decodeStream(is, null, opt);
			} finally {
				// The stream is closed after decoding, and errors from close are ignored.
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; it is sent by initGuide, whose fields this code relies
			// on.
			if (msg.what == 1) {
				WindowManager.LayoutParams wl = null;
				wl = new WindowManager.LayoutParams();
				wl.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
				wl.format = PixelFormat.RGBA_8888;
				wl.gravity = Gravity.TOP | Gravity.LEFT;
				wl.width = ScreenUtils.getScreenWidth(context);
				// The height excludes the status bar, and the window is anchored at the top-left
				// corner.
				wl.height = ScreenUtils.getScreenHeight(context)
						- statusHeight;
				try {
					windowManager.addView(rela, wl);
				} catch (Exception e) {
					// If the overlay cannot be attached, the flag is reset to "true" so the guide
					// is tried again next time.
					editor.putString("isFirst", "true");
					editor.commit();
				}
			}
		}
	};

	public void initGuide(final Activity context, int bg_id, int btn_id) {
		this.context = context;
		windowManager = context.getWindowManager();
		sharedPreferences = context.getSharedPreferences("gmu", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		Resources res = context.getResources();
		// The status_bar_height dimension is looked up by name among the system resources.
		statusHeight = res.getDimensionPixelSize(res.getIdentifier(
				"status_bar_height", "dimen", "android"));
		// If the guide was already shown, return after refreshing the context, window manager and
		// status height, without building the overlay.
		if (sharedPreferences.getString("isFirst", "true").equals("false")) {
			return;
		}
		// The guide is marked as shown before it is displayed, so leaving without tapping the
		// button still counts as seen.
		editor.putString("isFirst", "false");
		editor.commit();
		imgView = new ImageView(context);
		rela = new RelativeLayout(context);
		rela.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
				readBitMap(context, bg_id));
		rela.setBackgroundDrawable(drawable);
		// The button is 100×50 dp converted to pixels by density, e.g. 300×150 px at density 3.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) (100 * context.getResources().getDisplayMetrics().density),
				(int) (50 * context.getResources().getDisplayMetrics().density));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgView.setLayoutParams(lp);
		BitmapDrawable drawable1 = new BitmapDrawable(context.getResources(),
				readBitMap(context, btn_id));
		imgView.setBackgroundDrawable(drawable1);
		rela.addView(imgView);
		// Adding the overlay is deferred 100 ms through the main-looper handler instead of being
		// done here.
		handler.sendEmptyMessageDelayed(1, 100);
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				editor.putString("isFirst", "false");
				editor.commit();
				// Removes the overlay through the activity's window manager, the same one
				// initGuide stored and the handler added it to.
				context.getWindowManager().removeView(rela);
			}
		});
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
}
