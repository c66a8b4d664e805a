/*
 * A surface view that attaches a given Camera's preview to its surface when the surface is created
 * and stops the preview when the surface is destroyed. The class never opens or releases the
 * camera.
 */
package com.beldavia.app.sjkh.ui;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.beldavia.app.sjkh.common.LogUtil;

/**
 * 相机预览：界面就绪后开始预览，销毁时停止
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera camera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
	}

	/**
	 * A camera set after the surface already exists gets no preview until the surface is created
	 * again.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			LogUtil.writeLog("相机预览失败：" + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
