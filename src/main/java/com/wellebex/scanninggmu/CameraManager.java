/*
 * Holds one application-wide camera wrapper that init creates and get returns; get gives null
 * until init has run. Callers open the driver on a SurfaceHolder, start the preview, and then
 * request single frames that arrive as Handler messages, while stopPreview and closeDriver undo
 * these steps. The previewing flag makes start and stop idempotent and blocks frame requests when
 * no preview runs. The framing rectangle is computed lazily and cached until setFrame changes it.
 */
package com.wellebex.scanninggmu;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开/关闭、预览、取一帧预览数据，以及屏幕中央的取景框
 */
public final class CameraManager {
    private static CameraManager cameraManager;
    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    /** 取景框边长占屏幕宽度的比例，及中心相对屏幕的偏移比例 */
    private double sideLength = 0.6;
    private double offsetX = 0.5;
    private double offsetY = 0.4;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public void setFrame(double sideLength, double offsetX, double offsetY) {
        this.sideLength = sideLength;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Dropping the cached rectangle makes the next getFramingRect use the new values.
        framingRect = null;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open with no argument opens the first back-facing camera and returns null
            // when there is none, which is why the result is checked.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the pending one-shot callback keeps a frame from arriving after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取一帧预览数据，以message(what, 宽, 高, 数据)发给handler
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // One-shot: each request delivers at most one frame, so the decoder must ask again
            // after each failed decode.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    if (handler != null && size != null) {
                        // arg1 and arg2 carry the preview width and height, and obj carries the
                        // raw frame bytes.
                        handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                    }
                }
            });
        }
    }

    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // With the defaults on a 1080x1920 screen, side = 1080*0.6 = 648, left = 540-324 = 216
            // and top = 768-324 = 444, which gives the rectangle (216,444)-(864,1092).
            int side = (int) (Math.min(dm.widthPixels, dm.heightPixels) * sideLength);
            int left = (int) (dm.widthPixels * offsetX) - side / 2;
            int top = (int) (dm.heightPixels * offsetY) - side / 2;
            // A negative left or top is clamped to 0 and the rectangle is shifted rather than
            // shrunk, so its side stays the same but it may reach past the right or bottom edge.
            framingRect = new Rect(Math.max(0, left), Math.max(0, top), Math.max(0, left) + side, Math.max(0, top) + side);
        }
        return framingRect;
    }
}
