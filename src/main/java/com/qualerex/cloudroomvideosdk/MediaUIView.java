/*
 * Draws one user's media playback frames onto a GL texture view. While the view is attached to a
 * window it listens for meeting media events. A start records the user whose media is playing and
 * a stop forgets it, each after clearing the drawn content. Each media-data notification schedules
 * one reusable Runnable on the main handler, which pulls the latest frame from the meeting object
 * and passes it to update as YUV420P.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON;
import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;

public class MediaUIView extends CRGLTextureView {
    private static final String TAG = "MediaUIView";
    private String mMediaUserID = null;

    public MediaUIView(Context context) {
        super(context);
    }

    public MediaUIView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public MediaUIView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public MediaUIView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and detach, so a view that has left the window stops
        // receiving media events.
        QualerexVideoMeeting.getInstance().registerCallback(mCallback);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        QualerexVideoMeeting.getInstance().unregisterCallback(mCallback);
    }

    @Override
    public void clearMessage() {
        // Drops any frame pull still waiting on the handler.
        mMainHandler.removeCallbacks(mMediaDataRunnable);
    }

    @Override
    public void onTextureLayoutChanged(int left, int top, int width, int height) {

    }

    @Override
    public Bitmap getDrawingBitmap() {
        // With no active media user, or before a picture with positive width and height exists,
        // there is nothing to snapshot and null is returned; otherwise the bitmap comes from
        // native code for that user.
        if(TextUtils.isEmpty(mMediaUserID)){
            return null;
        }
        int picWidth = getPicWidth();
        int picHeight = getPicHeight();
        if(picWidth > 0 && picHeight > 0){
            return getMediaBitmap(mMediaUserID);
        }
        return null;
    }

    private CRMeetingCallback mCallback = new CRMeetingCallback() {

        @Override
        public void notifyMediaStart(String userID) {
            clear();
            mMediaUserID = userID;
        }

        @Override
        public void notifyMediaStop(String userID, MEDIA_STOP_REASON reason) {
            clear();
            mMediaUserID = null;
        }

        @Override
        public void notifyMediaPause(String userID, boolean isPause) {
        }

        @Override
        public void notifyMediaOpened(int userID, Size picSize) {
        }

        @Override
        public void notifyMediaData(String userID, int mediaState) {
            // Removing before posting coalesces bursts: if three notifications arrive before the
            // handler runs, only one pull happens, using the last userID.
            mMainHandler.removeCallbacks(mMediaDataRunnable);
            mMediaDataRunnable.userID = userID;
            mMainHandler.post(mMediaDataRunnable);
        }
    };
    private MediaDataRunnable mMediaDataRunnable = new MediaDataRunnable();
    public class MediaDataRunnable implements Runnable {
        /**
         * One RawFrame is reused for every pull and refilled by getMediaImg each time.
         */
        public RawFrame mediaFrame = new RawFrame();
        public String userID = null;

        private MediaDataRunnable() {
        }

        @Override
        public void run() {
            // Frames are not fetched while the view is not visible.
            if (getVisibility() != View.VISIBLE) {
                return;
            }
            if (!QualerexVideoMeeting.getInstance().getMediaImg(userID, mediaFrame)) {
                return;
            }
            // A fetch may succeed yet leave no pixel data; such frames are skipped rather than
            // drawn.
            boolean validFrame = mediaFrame.dat != null && mediaFrame.dat.length > 0;
            if (!validFrame) {
                return;
            }
            //do draw bitmap
            update(mediaFrame.dat, mediaFrame.frameWidth, mediaFrame.frameHeight, VIDEO_FORMAT.VFMT_YUV420P, mediaFrame.frameTime);
        }
    }
    private native Bitmap getMediaBitmap(String userID);
}
