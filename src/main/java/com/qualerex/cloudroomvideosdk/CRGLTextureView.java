package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;

/**
 * Shows video frames on the TextureView it holds: each frame goes to a render of its format on
 * that surface; the subclass decides which frames arrive and may lay its own views over it.
 */
public abstract class CRGLTextureView extends RelativeLayout implements TextureView.SurfaceTextureListener {
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    private CRGLBaseRender mRender;
    private int mPicWidth;
    private int mPicHeight;

    public CRGLTextureView(Context context) {
        super(context);
        init();
    }

    public CRGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CRGLTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CRGLTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mTextureView = new TextureView(getContext());
        mTextureView.setOpaque(false);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The picture on the surface now. */
    public Bitmap getBitmap() {
        return mTextureView.getBitmap();
    }

    /** Drops the pending frame callbacks of the subclass. */
    public abstract void clearMessage();

    /** The picture shown now, null when there is none. */
    public abstract Bitmap getDrawingBitmap();

    /** The texture's size or the picture's size changed. */
    public abstract void onTextureLayoutChanged(int width, int height, int picWidth, int picHeight);

    public int getPicWidth() {
        return mPicWidth;
    }

    public int getPicHeight() {
        return mPicHeight;
    }

    public boolean isTextureAvailable() {
        return mSurfaceTexture != null;
    }

    /** Shows one frame. */
    public void update(byte[] data, int width, int height, VIDEO_FORMAT format, long frameTime) {
        boolean sizeChanged = width != mPicWidth || height != mPicHeight;
        mPicWidth = width;
        mPicHeight = height;
        if (sizeChanged) {
            onTextureLayoutChanged(getWidth(), getHeight(), width, height);
        }
        if (mSurfaceTexture == null || data == null) {
            return;
        }
        if (mRender == null || mRender.getVideoFormat() != format) {
            destroyRender();
            mRender = CRGLBaseRender.createRender(format, mSurfaceTexture);
        }
        if (mRender != null) {
            mRender.updateFrame(data, width, height, format, frameTime);
        }
    }

    /** Clears the picture. */
    public void clear() {
        mPicWidth = 0;
        mPicHeight = 0;
        if (mRender != null) {
            mRender.clearRender();
        }
    }

    /** Drops the render, so the next frame starts a new one on a fresh surface. */
    public void resetTextureView() {
        destroyRender();
    }

    private void destroyRender() {
        if (mRender != null) {
            mRender.destroyRender();
            mRender = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
        onTextureLayoutChanged(width, height, mPicWidth, mPicHeight);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        onTextureLayoutChanged(width, height, mPicWidth, mPicHeight);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        destroyRender();
        mSurfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
