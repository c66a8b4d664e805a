/*
 * Base for video renderers that do all their GL or decoder work on one dedicated HandlerThread.
 * The constructor starts that thread and posts onRenderCreate to it. Frame updates, viewport
 * changes, redraw, clear and destroy requests are all posted to the same handler, so every
 * subclass callback runs in order on that thread. createRender picks the subclass from the video
 * format. Redraw requests are coalesced by removing any pending surface message before sending a
 * new one.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;

@SuppressLint("DefaultLocale")
public abstract class CRGLBaseRender implements Handler.Callback {
	private static final String TAG = "CRGLBaseRender";
	/**
	 * Marker for "no size yet"; the H.264 renderer uses it for its unconfigured width and height.
	 */
	public static final int NULL_VALUE = -1;

	public VIDEO_FORMAT mFormat = VIDEO_FORMAT.VFMT_UNKNOW;
	private static final int MSG_RENDERER_SUFACE = 2;
	private static final int MSG_RENDERER_CLEAR = 3;
	private HandlerThread mRenderThread = null;
	public Handler mRenderHandler = null;
	public SurfaceTexture mSurfaceTexture = null;

	public CRGLBaseRender(VIDEO_FORMAT fmt, SurfaceTexture texture) {
		super();
		mSurfaceTexture = texture;
		mFormat = fmt;
		mRenderThread = new HandlerThread(TAG);
		mRenderThread.start();
		mRenderHandler = new Handler(mRenderThread.getLooper(), this);
		// Posted rather than called directly so creation happens on the render thread, ahead of
		// any frame posted later.
		mRenderHandler.post(new Runnable() {
			public void run() {
				onRenderCreate();
			}
		});
    }
    
	public final static CRGLBaseRender createRender(VIDEO_FORMAT fmt, SurfaceTexture texture) {
		CRGLBaseRender render = null;
        
        switch (fmt) {
        case VFMT_ARGB32:
        case VFMT_YUV420P:
            render = new CRGLFrameRender(fmt, texture);
            break;
        case VFMT_H264:
            render = new CRGLH264Render(fmt, texture);
            break;
            
        // Any other format yields a null render, which callers must check before use.
        default:
            break;
        }
        QualerexVideoSDK.logInfo("createRender fmt:"+fmt+" render:"+render);
        
        return render;
    }

    public final void clearRender() {
    	// A pending redraw is dropped because the clear message redraws anyway.
    	mRenderHandler.removeMessages(MSG_RENDERER_SUFACE);
    	mRenderHandler.sendEmptyMessage(MSG_RENDERER_CLEAR);
    }

    public final void destroyRender() {
    	mRenderHandler.removeMessages(MSG_RENDERER_SUFACE);
    	mRenderHandler.removeMessages(MSG_RENDERER_SUFACE);
    	// Posting puts teardown after all work already queued. Quitting the looper afterwards
    	// means later posts are not run.
    	mRenderHandler.post(new Runnable() {
            public void run() {
                onRenderDestroy();
                mRenderThread.quit();
            }
        });
    }
    
    public final void requestRender() {
    	// Removing first leaves at most one redraw pending, however often this is called.
    	mRenderHandler.removeMessages(MSG_RENDERER_SUFACE);
    	mRenderHandler.sendEmptyMessage(MSG_RENDERER_SUFACE);
    }

    public HandlerThread getRenderThread() {
		return mRenderThread;
	}
    
    public VIDEO_FORMAT getVideoFormat() {
        return mFormat;
    }

    public abstract void onRenderCreate();

    public abstract void onRenderDestroy();

	public abstract void onRendererSurface();

    public abstract void onClearRender();

    public abstract void onUpdateRenderFrame(byte[] dataBytes, int w, int h, long frameTime);

    public void setShowRect(final int left, final int top, final int width, final int height) {
    	mRenderHandler.post(new Runnable() {
            public void run() {
            	GLES20.glViewport(left, top, width, height);
            	onRendererSurface();
            }
        });
    }

	/**
	 * The byte array is captured by reference, not copied, so the caller must not overwrite it
	 * before the posted runnable has run.
	 */
	public final void updateFrame(final byte[] dataBytes, final int w, final int h, VIDEO_FORMAT eFmt, final long frameTime) {
    	mRenderHandler.post(new Runnable() {
            public void run() {
            	onUpdateRenderFrame(dataBytes, w, h, frameTime);
                // Runs on the render thread, so the redraw message is queued behind this update
                // and draws the new frame.
                requestRender();
            }
        });
    }

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_RENDERER_SUFACE:
			onRendererSurface();
			break;
		case MSG_RENDERER_CLEAR:
			// Clearing is followed by a redraw so the surface shows the cleared state at once.
			onClearRender();
			onRendererSurface();
			break;
		default:
			// Unknown messages are reported as unhandled.
			return false;
		}
		return true;
	}
}
