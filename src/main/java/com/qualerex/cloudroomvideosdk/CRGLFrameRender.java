/*
 * Draws raw YUV420P or ARGB32 frames with OpenGL ES 2 through its own EGL context bound to the
 * SurfaceTexture. The EGL setup runs in onRenderCreate and is retried on every incoming frame
 * until it succeeds. The GL program is created lazily on the first frame once a context exists,
 * chosen by format. Each redraw clears to black, draws the current frame and swaps buffers.
 * Destruction releases the program before the context.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;
import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

@SuppressLint("DefaultLocale")
public class CRGLFrameRender extends CRGLBaseRender {
	private static final String TAG = "CRGLFrameRender";

	private CRGLProgram mGLProgram = null;

	private EGL10 mEgl = null;
	private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;
	private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;
	private EGLContext mEglContext = EGL10.EGL_NO_CONTEXT;
	/**
	 * True only after the whole EGL chain, from display to make-current, has succeeded; it gates
	 * buffer swaps and frame uploads.
	 */
	private boolean mBEGLInit = false;

	/**
	 * Local copies of constants that EGL10 lacks, used in the config and context attribute lists.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	public CRGLFrameRender(VIDEO_FORMAT fmt, SurfaceTexture texture) {
		super(fmt, texture);
	}

	private void createProgram(VIDEO_FORMAT fmt) {
		switch (fmt) {
		case VFMT_YUV420P:
			mGLProgram = new CRGLYUVProgram();
			break;
		case VFMT_ARGB32:
			mGLProgram = new CRGLRGBProgram();
			break;
		default:
			break;
		}

		// Formats other than YUV420P and ARGB32 leave the program null, so every later frame
		// retries this and draws nothing.
		if (mGLProgram == null)
			return;

		try {
			mGLProgram.initProgram();
		} catch (Exception e) {
			QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, "initProgram fail:" + e.toString());
			// The failed program is released and nulled so the next frame tries again.
			mGLProgram.uninitProgram();
			mGLProgram = null;
		}
	}

	/**
	 * Unbinds the context before destroying it and the surface. Exceptions are swallowed so the
	 * fields are always reset. With no display it only resets fields, so it can be called
	 * repeatedly.
	 */
	private void destoryGLESContext() {
		try {
			if (mEglDisplay != EGL10.EGL_NO_DISPLAY) {
				mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				if (mEglContext != EGL10.EGL_NO_CONTEXT) {
					mEgl.eglDestroyContext(mEglDisplay, mEglContext);
				}

				if (mEglSurface != EGL10.EGL_NO_SURFACE) {
					mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
				}

				mEgl.eglTerminate(mEglDisplay);
			}
		} catch (Exception e) {
		}

		mEglDisplay = EGL10.EGL_NO_DISPLAY;
		mEglContext = EGL10.EGL_NO_CONTEXT;
		mEglSurface = EGL10.EGL_NO_SURFACE;

		mBEGLInit = false;
	}

	private void destroyProgram() {
		if (null != mGLProgram) {
			mGLProgram.uninitProgram();
		}

		mGLProgram = null;
	}

	private void initGLESContext() {
		mEgl = (EGL10) EGLContext.getEGL();

		mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
			throw new RuntimeException("eglGetdisplay failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
		}

		// Receives the EGL major and minor version; it is not read afterwards.
		int versions[] = new int[2];

		if (!mEgl.eglInitialize(mEglDisplay, versions)) {
			throw new RuntimeException("eglInitialize failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
		}

		int configsCount[] = new int[1];
		EGLConfig configs[] = new EGLConfig[1];

		// Asks for 8 bits each of red, green, blue and alpha (32-bit buffer), ES 2 renderable and
		// window-surface capable; EGL_NONE ends the list.
		int[] configSpec = new int[] { EGL10.EGL_BUFFER_SIZE, 32, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_NONE };

		if (!mEgl.eglChooseConfig(mEglDisplay, configSpec, configs, 1, configsCount)) {
			throw new RuntimeException("eglChooseConfig failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
		} else {

			// Requests an ES 2 context; the config's ES 2 bit alone does not select the client
			// version.
			int[] attr = new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
			mEglContext = mEgl.eglCreateContext(mEglDisplay, configs[0], EGL10.EGL_NO_CONTEXT, attr);
			if (mEglContext == EGL10.EGL_NO_CONTEXT) {
				throw new RuntimeException("eglCreateContext failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
			}

			// The window surface wraps the SurfaceTexture, so swapped buffers appear in it.
			mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0], mSurfaceTexture, null);
			if (mEglSurface == EGL10.EGL_NO_SURFACE) {
				int error = mEgl.eglGetError();
				if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
					throw new RuntimeException("eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. ");
				}
				throw new RuntimeException("eglCreateWindowSurface failed : " + GLUtils.getEGLErrorString(error));
			}

			if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
				throw new RuntimeException("eglMakeCurrent failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
			}

			mBEGLInit = true;
		}
	}

	@Override
	public void onClearRender() {
		if (mGLProgram == null)
			return;

		mGLProgram.clearBuffer();
	}

	@Override
	public void onRenderCreate() {
		try {
			initGLESContext();
		} catch (Exception e) {
			// The warning is only written once the SDK reports a successful init.
			if (QualerexVideoSDK.getInstance().isInitSuccess()) {
				QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, "initGLESContext Exception:" + e.getMessage());
			}

			e.printStackTrace();
			// Partly created EGL objects are released and mBEGLInit stays false, so the next frame
			// retries.
			destoryGLESContext();
		}
	}

	@Override
	public void onRenderDestroy() {
		// The program's GL objects go first, while the context is still current, then the context
		// itself.
		destroyProgram();
		destoryGLESContext();
	}

	@Override
	public final void onRendererSurface() {
		try {
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			if (null != mGLProgram) {
				mGLProgram.drawFrame();
			}

			GLES20.glFlush();

			// Without EGL the GL calls above still run, but nothing is presented.
			if (!mBEGLInit)
				return;

			mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdateRenderFrame(byte[] dataBytes, int w, int h, long frameTime) {
		// Retries EGL setup on every frame until it succeeds; frames that arrive before then are
		// dropped.
		if (!mBEGLInit) {
			onRenderCreate();
		}

		if (!mBEGLInit)
			return;

		if (mGLProgram == null) {
			createProgram(mFormat);
		}

		if (mGLProgram != null) {
			mGLProgram.updateFrame(dataBytes, w, h);
		}
	}

}
