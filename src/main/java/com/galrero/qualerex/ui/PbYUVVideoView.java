package com.galrero.qualerex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.qualerex.cloudroomvideosdk.CRGLTextureView;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;

/**
 * Shows one member's camera as YUV420P frames. The activity fetches each frame and hands it to
 * getYUVRender().update(...); the view keeps which member's video it shows.
 */
public class PbYUVVideoView extends CRGLTextureView {
    /** Takes raw YUV420P frames for this view. */
    public final class YUVRender {
        private long frameCount;

        public void update(byte[] data, int width, int height) {
            frameCount++;
            PbYUVVideoView.this.update(data, width, height, VIDEO_FORMAT.VFMT_YUV420P, frameCount);
        }

        /** How many frames were handed to the view since it was made. */
        public long getFrameCount() {
            return frameCount;
        }
    }

    private final YUVRender mRender = new YUVRender();
    private UsrVideoId mUsrVideoId;

    public PbYUVVideoView(Context context) {
        super(context);
    }

    public PbYUVVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YUVRender getYUVRender() {
        return mRender;
    }

    public UsrVideoId getUsrVideoId() {
        return mUsrVideoId;
    }

    /** Sets whose video the view shows; null clears the picture. */
    public void setUsrVideoId(UsrVideoId usrVideoId) {
        mUsrVideoId = usrVideoId;
        if (usrVideoId == null) {
            clear();
        }
    }

    @Override
    public void clearMessage() {
    }

    @Override
    public Bitmap getDrawingBitmap() {
        return isTextureAvailable() ? getBitmap() : null;
    }

    @Override
    public void onTextureLayoutChanged(int width, int height, int picWidth, int picHeight) {
        // frames arrive on the page's video thread; the layout belongs to the main thread
        mMainHandler.post(this::requestLayout);
    }
}
