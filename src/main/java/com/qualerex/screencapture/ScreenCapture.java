/*
 * Singleton that captures the device screen through MediaProjection and passes each frame's RGBA
 * pixels to native code. The permission flow runs through mMainHandler. A stored grant is reused;
 * otherwise PermissionActivity is launched, and onActivityResult stores the grant. On API 29 and
 * later, success is reported only after ScreenCaptureService comes up and calls
 * onNotificationShow. startScreenCapture then builds an ImageReader, a mirroring VirtualDisplay
 * and a capture thread, and counts its users so that stopScreenCapture releases everything only
 * when the count reaches zero. Setup, start, stop and result paths lock on the TAG string, while
 * the frame callbacks on the capture thread read fields without it.
 */
package com.qualerex.screencapture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qualerex.tool.CRLog;
import com.qualerex.tool.ThreadHandler;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class ScreenCapture {

    private static String TAG = "ScreenCapture";
    /**
     * Request code that onActivityResult must match before treating a result as a screen capture
     * grant.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 1101; //屏幕录制权限请求码

    /**
     * MediaProjection exists only from API 21, so the setup, permission, start and release paths
     * check this flag first.
     */
    private static final boolean SUPPORT_SCREEN_CAPTURE = Build.VERSION.SDK_INT >= 21; //是否支持屏幕共享

    private static ScreenCapture mInstance = null;
    private Context mContext = null;
    /**
     * Built when the singleton is constructed, so it is bound to the looper of the thread that
     * first calls getInstance; permission requests and service shutdown are posted through it.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Created in startScreenCapture and set to null in releaseCapture; the image listener and the
     * resend runnable copy it into a local and stop when it is null.
     */
    private ThreadHandler mCaptureHandler = null; //截屏模块专用handler
    private int mWindowWidth = -1;
    private int mWindowHeight = -1;
    private int mScreenDensity = -1;
    private VirtualDisplay mVirtualDisplay = null;
    private WindowManager mWindowManager = null;
    private ImageReader mImageReader = null;
    /**
     * Upper bound in pixels for the longer side of the captured image.
     */
    private static final int MAX_SHARE = 1920;
    private MediaProjectionManager mMediaProjectionManager = null;
    private MediaProjection mMediaProjection = null;
    /**
     * Grant from the permission screen, kept so later requests and start calls can reuse it
     * without prompting again.
     */
    private int mResultCode = 0;
    private Intent mResultData = null;
    /**
     * Number of successful startScreenCapture calls not yet balanced by stopScreenCapture.
     */
    private int mCaptureCount = 0;
    /**
     * Time the last frame was passed to native code, used to keep at least 40 ms between forwarded
     * frames.
     */
    private long mLastImgTime = SystemClock.elapsedRealtime();
    /**
     * Copy of the latest frame and its geometry, which mCaptureRunable resends while the screen
     * produces no new frames.
     */
    private ByteBuffer mLastImgBuffer = null;
    private int mLastImgWidth = 0;
    private int mLastImgHeight = 0;
    private int mLastImgRowStride = 0;

    private ScreenCapture() {
    }

    /**
     * Creates the instance lazily under the TAG lock, so concurrent first calls all get the same
     * object.
     */
    public static ScreenCapture getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new ScreenCapture();
            }
            return mInstance;
        }
    }

    /**
     * Caches the application context and the window and projection managers once; later calls
     * return at once because mContext is already set.
     */
    private void initEnvironment(Context context) {
        synchronized (TAG) {
            if (mContext != null) {
                return;
            }
            if (context == null) {
                return;
            }
            if (!SUPPORT_SCREEN_CAPTURE) {
                return;
            }
            try {
                mContext = context.getApplicationContext();
                mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                mMediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Tears down the capture thread, cached frame, service and projection, with each step guarded
     * separately so one failure does not stop the rest.
     */
    private void releaseCapture() {
        try {
            if (mCaptureHandler != null) {
                mCaptureHandler.removeCallbacks(mCaptureRunable);
                mCaptureHandler.destroy();
            }
        } catch (Exception ex) {

        }
        // Clearing the cached frame means a resend that is already running finds nothing to send.
        mLastImgBuffer = null;
        mLastImgWidth = 0;
        mLastImgHeight = 0;
        mLastImgRowStride = 0;
        // Stopping the service and clearing mRecordService are posted, not run here, so they
        // happen on mMainHandler's thread after this method returns.
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mRecordService != null) {
                    mRecordService.stopSelf();
                }
                onNotificationHide();
            }

        });
        mCaptureHandler = null;
        // Below API 21 none of the projection objects can exist, so there is nothing more to
        // release.
        if (!SUPPORT_SCREEN_CAPTURE) {
            return;
        }
        try {
            // The virtual display draws into the ImageReader's surface, so it is released and the
            // projection stopped before the reader is closed.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }
        } catch (Exception ex) {

        }
        try {
            if (mMediaProjection != null) {
                mMediaProjection.stop();
            }
        } catch (Exception ex) {

        }
        mVirtualDisplay = null;
        mMediaProjection = null;
        try {
            if (mImageReader != null) {
                mImageReader.close();
            }
        } catch (Exception ex) {

        }
        mImageReader = null;
    }

    /**
     * The outcome reaches native code through requestScreenSharePermissionRslt, either directly
     * here or later via showNotification or onActivityResult.
     */
    private void requestScreenSharePermission() {
        mMainHandler.post(new Runnable() {
            public void run() {
                synchronized (TAG) {
                    if (!SUPPORT_SCREEN_CAPTURE) {
                        requestScreenSharePermissionRslt(false);
                        return;
                    }

                    // A grant already stored by onActivityResult is reused without showing the
                    // system prompt again.
                    if (mResultCode == Activity.RESULT_OK && mResultData != null) {
                        showNotification();
                        return;
                    }
                    try {
                        // The capture intent is passed in a static field for PermissionActivity to
                        // launch; FLAG_ACTIVITY_NEW_TASK is needed because mContext is the
                        // application context, not an Activity.
                        PermissionActivity.captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
                        Intent capIntent = new Intent(mContext, PermissionActivity.class);
                        capIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(capIntent);
                    } catch (Exception ex) {
                        requestScreenSharePermissionRslt(false);
                    }
                }
            }
        });
    }

    private ScreenCaptureService mRecordService = null;

    /**
     * On API 29 and later a ScreenCaptureService is started first, and its onNotificationShow call
     * reports the result. If a service is already registered, true is reported at once. On older
     * versions true is reported immediately.
     */
    private void showNotification() {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                if (mRecordService == null) {
                    Intent intent = new Intent(mContext, ScreenCaptureService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(intent);
                    } else {
                        mContext.startService(intent);
                    }
                    return;
                }
                requestScreenSharePermissionRslt(true);
                return;
            } catch (Exception ex) {

            }
            // Reached when startup throws; reports failure.
            requestScreenSharePermissionRslt(false);
        } else {
            requestScreenSharePermissionRslt(true);
        }

    }

    /**
     * Builds the projection and capture pipeline only when none exists; otherwise it just counts
     * another user. Returns false, after releasing any partial state, when the platform is too old
     * or any setup step throws.
     */
    private boolean startScreenCapture() {
        synchronized (TAG) {
            boolean rslt = SUPPORT_SCREEN_CAPTURE;

            if (SUPPORT_SCREEN_CAPTURE && mMediaProjection == null) {
                mCaptureCount = 0;
                mLastImgBuffer = null;
                mLastImgWidth = 0;
                mLastImgHeight = 0;
                mLastImgRowStride = 0;
                try {
                    mWindowWidth = mWindowManager.getDefaultDisplay().getWidth();
                    mWindowHeight = mWindowManager.getDefaultDisplay().getHeight();
                    DisplayMetrics metrics = new DisplayMetrics();
                    mWindowManager.getDefaultDisplay().getMetrics(metrics);
                    mScreenDensity = metrics.densityDpi;
                    // The projection is built from the grant stored by onActivityResult, so
                    // permission must have been obtained first.
                    mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);

                    int shareW = mWindowWidth;
                    int shareH = mWindowHeight;
                    // Scales so the longer side becomes MAX_SHARE, rounding to nearest: for
                    // 1080x2400 the factor is 1920/2400 = 0.8, giving 864x1920, and 2400x1080
                    // likewise gives 1920x864.
                    if (shareW > MAX_SHARE || shareH > MAX_SHARE) {
                        float bili = (float) MAX_SHARE / shareW;
                        if (shareW < shareH) {
                            bili = (float) MAX_SHARE / shareH;
                        }
                        shareW = (int) (shareW * bili + 0.5);
                        shareH = (int) (shareH * bili + 0.5);
                    }

                    // The capture thread exists before the listener is registered, so frames are
                    // delivered on it.
                    mCaptureHandler = ThreadHandler.createHandler("ScreenCapture");
                    // Rounds the width to the nearest multiple of 32, with halves going up, while
                    // the height is left as is: 1080 + 16 = 1096 masks to 1088, and 1000 + 16 =
                    // 1016 masks to 992.
                    shareW = ((shareW + 16) & (~0x1F));
                    // With room for a single image, each frame must be closed before the next one
                    // can be acquired.
                    mImageReader = ImageReader.newInstance(shareW, shareH, PixelFormat.RGBA_8888, 1);
                    mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mCaptureHandler);

                    // AUTO_MIRROR makes the virtual display show the default display's contents,
                    // rendered at shareW x shareH into the reader's surface.
                    mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG, shareW, shareH, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
                } catch (Exception ex) {
                    rslt = false;
                    String errMsg = "startScreenCapture fail:" + ex.toString();
                }
            }
            // A failure tears down whatever was created; a success, including one where a
            // projection already existed, adds one user.
            if (!rslt) {
                releaseCapture();
            } else {
                mCaptureCount++;
            }
            CRLog.d(TAG + ":startScreenCapture rslt:" + rslt + " mCaptureCount:" + mCaptureCount);
            return rslt;
        }
    }

    /**
     * Releases everything only when the last user stops, and resets the count to zero so extra
     * stops cannot leave it negative.
     */
    private void stopScreenCapture() {
        synchronized (TAG) {
            mCaptureCount--;
            if (mCaptureCount <= 0) {
                releaseCapture();
                mCaptureCount = 0;
            }
            String errMsg = "stopScreenCapture mCaptureCount:" + mCaptureCount;
        }
    }

    /**
     * A refusal is reported at once; a grant is stored for startScreenCapture and then goes
     * through showNotification.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (TAG) {
            if (requestCode == REQUEST_MEDIA_PROJECTION) {
                String errMsg = "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode;
                if (resultCode != Activity.RESULT_OK) {
                    requestScreenSharePermissionRslt(false);
                } else {
                    mResultCode = resultCode;
                    mResultData = data;
                    showNotification();
                }
            }

        }
    }

    /**
     * Called from ScreenCaptureService.onDestroy and from releaseCapture, so the next
     * showNotification starts a fresh service.
     */
    public void onNotificationHide() {
        mRecordService = null;
    }

    /**
     * Called from ScreenCaptureService.onCreate; a null service means its notification failed, so
     * the request is reported as failed.
     */
    public void onNotificationShow(ScreenCaptureService recordService) {
        mRecordService = recordService;
        if (recordService == null) {
            requestScreenSharePermissionRslt(false);
        } else {
            requestScreenSharePermissionRslt(true);
        }
    }

    /**
     * Implemented in native code; receives the final outcome of a permission request.
     */
    private native void requestScreenSharePermissionRslt(boolean rslt);

    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {

        @Override
        public void onImageAvailable(ImageReader reader) {
            ThreadHandler handler = mCaptureHandler;
            if (handler == null) {
                return;
            }
            // Pushing the resend 300 ms ahead on every frame means it fires only after the screen
            // has produced no frame for 300 ms.
            handler.removeCallbacks(mCaptureRunable);
            handler.postDelayed(mCaptureRunable, 300);
            long timeNow = SystemClock.elapsedRealtime();
            Image image = null;
            try {
                image = reader.acquireLatestImage();
                if (image != null) {
                    final int width = image.getWidth();
                    final int height = image.getHeight();
                    final Image.Plane amyPlane = image.getPlanes()[0];
                    final ByteBuffer buffer = amyPlane.getBuffer();
                    final int rowbytes = amyPlane.getRowStride();
                    buffer.position(0);
                    // The image is closed in the finally block below, so a copy of its pixels is
                    // kept for the resend runnable.
                    ByteBuffer lastBuffer = mLastImgBuffer;
                    // The direct copy buffer is reused while the frame size stays the same and is
                    // reallocated when it changes.
                    if (lastBuffer == null || lastBuffer.capacity() != buffer.remaining()) {
                        lastBuffer = ByteBuffer.allocateDirect(buffer.remaining());
                    }
                    lastBuffer.clear();
                    // put advances both buffers, so both are rewound: the copy for later resends
                    // and the source for onCaptureScreen below.
                    lastBuffer.put(buffer);
                    lastBuffer.position(0);
                    buffer.position(0);
                    mLastImgBuffer = lastBuffer;
                    mLastImgWidth = width;
                    mLastImgHeight = height;
                    mLastImgRowStride = rowbytes;
                    // Frames are forwarded at most once per 40 ms, but skipped frames still
                    // refresh the copy: with the last send at 1000 ms, a frame at 1030 ms is only
                    // stored and one at 1045 ms is sent.
                    if (timeNow - mLastImgTime >= 40) {
                        onCaptureScreen(buffer, width, height, rowbytes);
                        mLastImgTime = timeNow;
                    }
                }
            } catch (Exception ex) {
                String errMsg = "onImageAvailable ex:" + ex.getMessage();
                CRLog.i(errMsg);
            } finally {
                // Closing the image frees the reader's only slot for the next frame.
                if (image != null) {
                    image.close();
                }
            }
        }
    };

    /**
     * Resends the last copied frame every 300 ms while no new frames arrive. It reschedules itself
     * first, so it repeats until releaseCapture removes it or clears mCaptureHandler.
     */
    private Runnable mCaptureRunable = new Runnable() {

        @Override
        public void run() {
            ThreadHandler handler = mCaptureHandler;
            if (handler == null) {
                return;
            }
            handler.removeCallbacks(mCaptureRunable);
            handler.postDelayed(mCaptureRunable, 300);
            ByteBuffer lastBuffer = mLastImgBuffer;
            if (lastBuffer != null) {
                onCaptureScreen(lastBuffer, mLastImgWidth, mLastImgHeight, mLastImgRowStride);
            }
        }

    };

    /**
     * Implemented in native code; rowbytes is the plane's row stride, which can be larger than
     * width times four bytes.
     */
    private native void onCaptureScreen(ByteBuffer buffer, int width, int height, int rowbytes);
}
