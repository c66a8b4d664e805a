/*
 * Tracks the video views on screen and tells the meeting which user videos to watch. Adding or
 * removing a view schedules a delayed MSG_WATCH_VIDEOS message; when it fires, watchVideos gathers
 * the IDs of visible views and calls QualerexVideoMeeting.watchVideos only if that list differs
 * from the last one sent. Frame data and clear requests are forwarded to the registered views.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;

import java.util.ArrayList;
import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public final class SDKUIHelper {
	private static SDKUIHelper mInstance;
	private static final String TAG = "VideoWatchHelper";
	
	public static SDKUIHelper getInstance() {
		synchronized (TAG) {
			if (mInstance == null) {
				mInstance = new SDKUIHelper();
			}
		}
		return mInstance;
	}
	
	private static final int MSG_WATCH_VIDEOS = 10000;
	
	private LinkedList<VideoUIView> mVideoUIViews = new LinkedList<VideoUIView>();
	/**
	 * Last list passed to QualerexVideoMeeting.watchVideos, used to skip repeat calls; cleared on
	 * entering or leaving a meeting.
	 */
	private ArrayList<UsrVideoId> mWatchedVideoIDs = new ArrayList<UsrVideoId>();
	
	private Handler mMainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_WATCH_VIDEOS) {
				watchVideos();
			}
			super.handleMessage(msg);
		}
	};
	
	private SDKUIHelper(){
		
	}
	
	private void watchVideos() {
		// Nothing is sent, and mWatchedVideoIDs stays as it is, until SDK initialization has
		// succeeded.
		if (!QualerexVideoSDK.getInstance().isInitSuccess()) {
			return;
		}
		ArrayList<UsrVideoId> collectedVideoIDs = new ArrayList<UsrVideoId>();
		
		synchronized (TAG) {
			for (VideoUIView videoView : mVideoUIViews) {
				if (videoView == null) {
					continue;
				}
				if (videoView.getVisibility() != View.VISIBLE) {
					continue;
				}
				UsrVideoId videoID = videoView.getUsrVideoId();
				if (videoID == null) {
					continue;
				}
				if (collectedVideoIDs.contains(videoID)) {
					continue;
				}
				collectedVideoIDs.add(new UsrVideoId(videoID.userId, videoView.getCamID()));
			}
		}
		
		// ArrayList.equals is order-sensitive: views for users 1 then 2 versus 2 then 1 give
		// unequal lists and trigger a new call, while an empty collection against an empty stored
		// list sends nothing.
		if (mWatchedVideoIDs.equals(collectedVideoIDs)) {
			return;
		}
		
		QualerexVideoMeeting.getInstance().watchVideos(collectedVideoIDs);
		mWatchedVideoIDs.clear();
		mWatchedVideoIDs.addAll(collectedVideoIDs);
	}
	
	public void addVideoUIView(VideoUIView videoUIView) {
		if (videoUIView == null) {
			return;
		}
		synchronized (TAG) {
			if (mVideoUIViews.contains(videoUIView)) {
				return;
			}
			mVideoUIViews.add(videoUIView);
		}
		// A view without a video ID adds nothing to the collected list, so no refresh is scheduled
		// for it.
		UsrVideoId videoID = videoUIView.getUsrVideoId();
		if (videoID == null) {
			return;
		}
		
		updateWatchVideos();
	}
	
	public void clearMessage(){
		mMainHandler.removeMessages(MSG_WATCH_VIDEOS);
		for(VideoUIView videoView : mVideoUIViews){
			if(videoView == null){
				continue;
			}
			videoView.clearMessage();
		}
	}
	
	public void clearVideoUIView(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		
		for (VideoUIView videoView : mVideoUIViews) {
			if (videoView == null) {
				continue;
			}
			
			UsrVideoId usrVideoId = videoView.getUsrVideoId();
			if (usrVideoId == null) {
				continue;
			}
			
			if (!userId.equals(usrVideoId.userId)) {
				continue;
			}
			
			videoView.clear();
		}
	}
	
	public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr) {
		if (sdkErr != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
			return;
		}
		// Clearing the stored list forces a send after entering whenever at least one visible view
		// has an ID; with none, both lists are empty and nothing is sent.
		mWatchedVideoIDs.clear();
		watchVideos();
	}
	
	public void exitMeeting(){
		mWatchedVideoIDs.clear();
		clearMessage();
	}
	
	public void notifyVideoData(UsrVideoId videoID, long frameAddr){
		for (VideoUIView videoView : mVideoUIViews) {
			if (videoView == null) {
				continue;
			}
			if (videoView.getVisibility() != View.VISIBLE) {
				continue;
			}
			// Every visible view gets each frame whatever its own ID; any matching is left to the
			// view.
			videoView.notifyVideoData(videoID, frameAddr);
		}
	}
	
	public void removeVideoUIView(VideoUIView videoUIView) {
		if (videoUIView == null) {
			return;
		}
		synchronized (TAG) {
			if (!mVideoUIViews.contains(videoUIView)) {
				return;
			}
			mVideoUIViews.remove(videoUIView);
		}
		UsrVideoId videoID = videoUIView.getUsrVideoId();
		if (videoID == null) {
			return;
		}
		
		updateWatchVideos();
	}
	
	public void updateWatchVideos() {
		// While a message is pending, later changes ride on it: an add followed by a remove within
		// the window yields a single watchVideos call.
		if (mMainHandler.hasMessages(MSG_WATCH_VIDEOS)) {
			return;
		}
		mMainHandler.sendEmptyMessageDelayed(MSG_WATCH_VIDEOS, 10);// 10ms的延迟可以合并瞬间的多次修改
	}
}
