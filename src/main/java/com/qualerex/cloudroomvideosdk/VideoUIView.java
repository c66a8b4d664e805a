/*
 * Shows one user's video stream in a texture view and pulls its frames on the main thread.
 * setUsrVideoId chooses the stream and quality, derives a batched id, and posts a
 * VideoDataRunnable keyed on that id. notifyVideoData and visibility changes post the runnable
 * again. The runnable fetches the latest image from QualerexVideoMeeting and passes it to update,
 * resetting the texture when the frame format changes. lastFramefmt, hasCacheFrame and cacheframe
 * are shared between the view and the runnable, and clear resets them.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;
import com.qualerex.cloudroomvideosdk.model.VideoFrame;

public class VideoUIView extends CRGLTextureView {
	private static final String CLASS_NAME = "VideoUIView";
	private String TAG = CLASS_NAME;
	private UsrVideoId mUsrVideoId = null;
	private int mQualityLevel = 1;	// 视频质量等级（1、2、3）
	/**
	 * Derived id used to match incoming frames and to fetch images. It is -1 until a stream is set
	 * and is recomputed by makeBatVideoID on every setUsrVideoId that gets past the no-change
	 * check.
	 */
	private short mBatVideoID = -1;


	/**
	 * Format of the last accepted frame. Null means no frame has been accepted yet, so the next
	 * H264 frame must pass the header check in updateFrame.
	 */
	private VIDEO_FORMAT lastFramefmt = null;
	/**
	 * Set when a fetch found the texture unavailable or the view hidden. While it is set, each
	 * drawn H264 frame schedules another fetch 15 ms later.
	 */
	private boolean hasCacheFrame = false;
	/**
	 * H264 frame held back after a format change reset the texture. run draws it before fetching
	 * anything new.
	 */
	private RawFrame cacheframe = null;
	private VideoDataRunnable mVideoDataRunnable = null;
	
	public VideoUIView(Context context) {
		super(context);
	}
	public VideoUIView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public VideoUIView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@SuppressLint("NewApi")
	public VideoUIView(
			Context context,
			AttributeSet attrs,
			int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	/**
	 * Offsets the stream's videoID by quality level: videoID 3 gives 3, 103 or 203 for levels 1, 2
	 * and 3. With no stream or a negative id, levels 2 and 3 give -101 and -201. Levels outside 2
	 * to 3 leave the id unchanged.
	 */
	private short makeBatVideoID() {
		short result = -1;
		if (mUsrVideoId != null) {
			result = mUsrVideoId.videoID;
		}

		int qualitylevel = getQualityLevel();
		if (qualitylevel > 1 && qualitylevel <= 3) {
			if (result >= 0) {
				//质量等级2、3的视频号分别偏移+100、+200
				result += ((qualitylevel - 1) * 100); 
			} else {
				//负视频号以-1为基数反向偏移
				result = (short) (-1 - (qualitylevel - 1) * 100);
			}
		}
		return result;
	}
	@Override
	public void clear() {
		super.clear();
		// Forgetting the H264 format makes the next H264 frame go through the header check again.
		if (lastFramefmt == VIDEO_FORMAT.VFMT_H264) {
			if (getVisibility() == View.VISIBLE) {
				//当前已见H264数据时，调用一次resetTextureView
				resetTextureView();
			}
			lastFramefmt = null;
		}
		hasCacheFrame = false;
		cacheframe = null;
		QualerexVideoSDK.logInfo(TAG + " clear");
	}
	@Override
	public void clearMessage() {
		// Only pending posts of the runnable held now are removed.
		if (mVideoDataRunnable != null) {
			mMainHandler.removeCallbacks(mVideoDataRunnable);
		}
	}
	public short getCamID() {
		return mBatVideoID;
	}
	@Override
	public Bitmap getDrawingBitmap() {
		if (mUsrVideoId == null) {
			return null;
		}
		if (getPicWidth() <= 0 || getPicHeight() <= 0) {
			return null;
		}
		return getVideoBitmap(mUsrVideoId);
	}
	private native Bitmap getVideoBitmap(com.qualerex.cloudroomvideosdk.model.UsrVideoId usrVideoId);
	public int getQualityLevel() {
		return mQualityLevel;
	}
	public UsrVideoId getUsrVideoId() {
		return mUsrVideoId;
	}
	public void notifyVideoData(UsrVideoId usrvid, long frameTime) {
		if (mUsrVideoId != null && usrvid != null && mVideoDataRunnable != null) {
			// Frames are matched against the batched id, so callers must report them under the
			// offset id, for example 103 for videoID 3 at level 2.
			boolean match = usrvid.userId.equals(mUsrVideoId.userId) && usrvid.videoID == mBatVideoID;
			if (match) {
				mMainHandler.post(mVideoDataRunnable);
			}
		}
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		SDKUIHelper.getInstance().addVideoUIView(this);
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SDKUIHelper.getInstance().removeVideoUIView(this);
	}
	@Override
	public void onTextureLayoutChanged(int width, int height, int picWidth, int picHeight) {
	}
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			// Posting again lets frames that came in while the view was hidden be drawn once it
			// shows.
			if (mVideoDataRunnable != null) {
				mMainHandler.post(mVideoDataRunnable);
			}
		}
		SDKUIHelper.getInstance().updateWatchVideos();
	}
	public void setQualityLevel(int qualityLevel) {
		setUsrVideoId(mUsrVideoId, qualityLevel);
	}
	public void setUsrVideoId(UsrVideoId usrVideoId) {
		setUsrVideoId(usrVideoId, mQualityLevel);
	}
	public void setUsrVideoId(UsrVideoId usrVideoId, int qualityLevel) {
		// With the same quality and an equal id, or both ids null, the call returns early, so
		// repeated calls neither clear the picture nor post again.
		if (mQualityLevel == qualityLevel) {
			if ((mUsrVideoId == null && usrVideoId == null) || (mUsrVideoId != null && mUsrVideoId.equals(usrVideoId))) {
				//未发生变化
				return;
			}
		}

		if (usrVideoId == null) {
			clear();
			mVideoDataRunnable = null;
		} else {
			// For the local user the quality is forced to 1, so makeBatVideoID returns the raw
			// videoID.
			if (usrVideoId.userId.equals(QualerexVideoMeeting.getInstance().getMyUserID())) {
				//本地视频没有分辨率
				qualityLevel = 1;
			}
			// If only the videoID changes for the same user, the current picture stays until new
			// frames arrive. A different user, or a first stream, clears it.
			if (!usrVideoId.equals(mUsrVideoId) && (mUsrVideoId == null || !usrVideoId.userId.equals(mUsrVideoId.userId))) {
				//UserId和VideoId均发生变化，或者 UserId发生变化，清理上一个画面
				//如果只是VideoId的主辅流发生变化，不做clear
				clear();
			}
		}
		mUsrVideoId = usrVideoId;
		mQualityLevel = qualityLevel;
		mBatVideoID = makeBatVideoID();

		if (mUsrVideoId != null) {
			// The runnable fetches by user id plus batched id, not by the raw videoID.
			UsrVideoId useseid = new UsrVideoId(mUsrVideoId.userId, mBatVideoID);
			TAG = CLASS_NAME + ":" + useseid.toString();
			mVideoDataRunnable = new VideoDataRunnable(useseid);
			mMainHandler.post(mVideoDataRunnable);
		} else {
			TAG = CLASS_NAME;
		}
		SDKUIHelper.getInstance().updateWatchVideos();
	}
	public final class VideoDataRunnable implements Runnable {
		private UsrVideoId usrVideoId = null;
		private long lastFrameTime = 0;
		private byte[] dataBytes = null;
		public VideoDataRunnable(UsrVideoId usrvid) {
			usrVideoId = usrvid;
		}
		@Override
		public void run() {
			if (usrVideoId == null) {
				return;
			}
			// The frame is left for later, and onVisibilityChanged posts the runnable again when
			// the view shows.
			if (!isTextureAvailable() || (getVisibility() != View.VISIBLE)) {
				hasCacheFrame = true;
				return;
			}

			if (cacheframe != null) {
				QualerexVideoSDK.logInfo(TAG + " VideoDataRunnable has resetTextureView , render cacheframe, framefmt:" + cacheframe.fmt + " frameSize:" + cacheframe.dat.length);
				VideoUIView.this.update(cacheframe.dat, cacheframe.frameWidth, cacheframe.frameHeight, cacheframe.fmt, cacheframe.frameTime);
				cacheframe = null;
			}

			// The buffer from the previous fetch is passed in frame.dat to getVideoImg.
			VideoFrame frame = new VideoFrame();
			frame.dat = dataBytes;
			boolean rslt = QualerexVideoMeeting.getInstance().getVideoImg(usrVideoId, frame);
			if (!rslt) {
				// When no image is available, the 15 ms repeat that updateFrame runs while
				// hasCacheFrame is set stops.
				hasCacheFrame = false;
				return;
			}
			updateFrame(frame);
		}
		public void updateFrame(VideoFrame frame) {
			boolean isdata = frame != null && frame.dat != null && frame.dat.length > 0;
			if (!isdata) {
				return;
			}
			// Non-H264 frames with the same frameTime as the last one are skipped. H264 frames are
			// always processed.
			if (frame.fmt != VIDEO_FORMAT.VFMT_H264) {
				if (lastFrameTime == frame.frameTime) {
					//数据在上一次回调时已处理过，不重复处理
					return;
				}
			}
			// True only when the format differs from a previous non-null format, so the first
			// frame never causes a reset.
			boolean bSizeChanged = (lastFramefmt != null && lastFramefmt != frame.fmt);
			if (bSizeChanged) {
				QualerexVideoSDK.logInfo(TAG + " resetTextureView framefmt:" + frame.fmt + " lastFramefmt:" + lastFramefmt);
				resetTextureView();
			}

			// After any format change, including the first frame, an H264 frame is dropped unless
			// one of offsets 0 to 7 begins either four zero bytes followed by a byte whose low
			// four bits are 7, or bytes 0, 0, 1 followed by such a byte. chklen keeps i+4 inside
			// the array: 100 bytes scan offsets 0 to 7, 6 bytes scan 0 to 1, and fewer than 5
			// bytes scan none.
			if (frame.fmt == VIDEO_FORMAT.VFMT_H264 && lastFramefmt != frame.fmt) {
				boolean ok = false;
				int chklen = Math.min(8, frame.dat.length - 4);
				for (int i = 0; i < chklen; i++) {
					if ((frame.dat[i] == 0 && frame.dat[i + 1] == 0 && frame.dat[i + 2] == 0 && frame.dat[i + 3] == 0 && (frame.dat[i + 4] & 0x0f) == 7)
						|| (frame.dat[i] == 0 && frame.dat[i + 1] == 0 && frame.dat[i + 2] == 1 && (frame.dat[i + 3] & 0x0f) == 7)) {
						ok = true;
						break;
					}
				}
				if (!ok) {
					return;
				}
			}
			// dataBytes takes the new frame's array only when the length differs, and it is handed
			// back on the next fetch.
			if (dataBytes == null || frame.dat.length != dataBytes.length) {
				dataBytes = frame.dat;
			}
			lastFrameTime = frame.frameTime;
			lastFramefmt = frame.fmt;

			// After a reset, an H264 frame waits in cacheframe for the next run, and a frame in
			// any other format is not drawn this time.
			if (bSizeChanged) {
				if (frame.fmt == VIDEO_FORMAT.VFMT_H264) {
					//缓存当前帧，下次重新渲染
					cacheframe = frame;
					QualerexVideoSDK.logInfo(TAG + " VideoDataRunnable has resetTextureView , render iframe delay, framefmt:" + frame.fmt + " frameSize:" + frame.dat.length);
				}
			} else {
				VideoUIView.this.update(frame.dat, frame.frameWidth, frame.frameHeight, frame.fmt, frame.frameTime);
				// While frames are pending, H264 frames keep being fetched every 15 ms until
				// getVideoImg fails.
				if (hasCacheFrame && frame.fmt == VIDEO_FORMAT.VFMT_H264) {
					VideoUIView.this.mMainHandler.postDelayed(VideoUIView.this.mVideoDataRunnable, 15);
				}
			}

		}
	}

}
