/*
 * Records a short front-camera clip, lets the user replay or redo it, uploads it as a multipart
 * POST, and returns the server's file code to the caller. The intent supplies the upload URL, a
 * description and a maximum length in milliseconds. startRecording opens the camera through
 * startMyPreview and prepareRecorder. A CountDownTimer stops and saves the clip when time runs
 * out, and saveRecording registers the file in the media store before setUiState enables redo and
 * upload. The SurfaceView carries both the camera preview and later MediaPlayer playback, and the
 * SurfaceHolder callbacks resume paused playback or show a poster frame that imageTask extracted
 * after onPause; a single-thread scheduler blinks the show-more hint, and a first-run guide
 * overlay advances through the static guideStep counter.
 */
package com.galrero.pbmobile.home.singlevideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.Header;
import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own SurfaceHolder callback so it can track the surface shared by recorder preview
 * and playback. It is also the click listener for the back button and the play overlay; the
 * record, redo and upload buttons get method references from setUiState instead.
 */
public class PbSingleVideoActivity extends PbBaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	
	private MediaRecorder mediaRecorder;
	private Camera camera;
	public String description;
	public TextView backButton;
	public TextView countdownText;
	public TextView recordingText;
	public TextView showMoreText;
	public TextView contentDescText;
	private SurfaceView previewView;
	private View waitPlayView;
	private RelativeLayout waitRecordLayout;
	public RelativeLayout uploadZoneLayout;
	public RelativeLayout uploadSuccessLayout;
	public RelativeLayout uploadProgressLayout;
	public PbRoundTextView uploadSuccessButton;
	public TextView uploadProgressText;
	public ProgressBar uploadProgressBar;
	private Bitmap posterBitmap;
	public boolean blinkVisible = true;
	private View posterView;
	public ImageView posterImage;
	public FlashAction flashAction;
	public String uploadUrl;
	/**
	 * Wall-clock start of the current recording; it is static, so all instances share it.
	 * onRecordClicked and onPause compare it with minRecordTime to reject clips shorter than 600
	 * ms.
	 */
	public static 	long mStartingTimeMillis;							// 视频开始录制时间
	/**
	 * Recording limit in milliseconds, taken from the intent extra maxTime; it drives both the
	 * CountDownTimer and the countdown label, and is 0 when the extra is absent.
	 */
	public long maxTime = 0; 												//视频录制最大时间
	public long minRecordTime = 600;                               // 最小录制时间(毫秒)
	/**
	 * Static size values rewritten by prepareCameraParaments. SMALL_VIDEO_HEIGHT together with
	 * mSupportedPreviewWidth becomes the preview size, which prepareRecorder also uses as the
	 * video size.
	 */
	public static int SMALL_VIDEO_WIDTH = 640;
	public static int SMALL_VIDEO_HEIGHT = 480;
	/**
	 * Set by onPause when it pauses a playing clip; surfaceChanged consumes it to restart playback
	 * once the surface is back.
	 */
	private boolean resumePlayback = false;
	private boolean recording = false;
	/**
	 * Set by onPause after it starts imageTask; surfaceChanged consumes it and shows posterBitmap
	 * if the frame is ready by then.
	 */
	private boolean showPosterOnSurface = false;
	/**
	 * Marks that onPause discarded a clip shorter than minRecordTime, so onResume returns the
	 * screen to the prepare state.
	 */
	private boolean recordTooShort = false;

	private CountDownTimer countDownTimer;
	public static 	int mSupportedPreviewWidth;
	public Camera.Parameters mParameters = null;
	public SurfaceHolder mSurfaceHolder;
	public List<Camera.Size> mSupportedPreviewSizes;
	/**
	 * Read by chooseSmallVideoWidth; while false, SMALL_VIDEO_WIDTH takes the fixed width argument
	 * rather than the chosen preview width.
	 */
	private boolean useAltWidth = false;
	
	public String mMediaPath;
	/**
	 * Holds the fileCode from a successful upload and stays empty otherwise, which makes
	 * setActivityResult report RESULT_CANCELED.
	 */
	private String uploadFileCode = "";
	/**
	 * Single worker thread that runs the blink task; onDestroy shuts it down.
	 */
	public ScheduledThreadPoolExecutor executor;
	private String logTag = "PbSingleRecord";

	public View redoButton;
	public ImageView redoIcon;
	public TextView redoLabel;
	private static final int COLOR_ACTIVE = 0xFFCCCCCC;
	public View recordButton;
	public ImageView recordIcon;
	public TextView recordLabel;
	private static final int COLOR_INACTIVE = 0xFF666666;
	public View uploadButton;
	public ImageView uploadIcon;
	public TextView uploadLabel;

	private static final int STATE_PREPARE = 0;
	private static final int STATE_RECORDING = 1;
	private static final int STATE_RECORDED = 2;
	private static final int STATE_UPLOAD_READY = 3;
	/**
	 * Starts at -1 so the first setUiState(STATE_PREPARE) call is not skipped by its same-state
	 * check.
	 */
	private int state = -1;
	public MediaPlayer mMediaPlayer;
	/**
	 * Becomes true only after saveRecording has inserted the clip into the media store;
	 * uploadVideo refuses to run until then, and startMyPreview clears it for each new take.
	 */
	private boolean readyToUpload = false;
	/**
	 * Static step index of the guide overlay, reset to 0 each time showGuide runs.
	 */
	private static int guideStep;
	
	// 描述区域的可见高度与全文高度
	public NestedScrollView contentScrollView;
	/**
	 * Visible height of the description scroll view and the unconstrained height of the whole
	 * description; comparing the two decides when the show-more hint disappears.
	 */
	public int contentHeight = 0;
	public int fullTextHeight = 0;

	/**
	 * Measures the natural height of the description. The width is capped at the screen width
	 * minus a zero dp margin, and the height spec is UNSPECIFIED, so the view reports the height
	 * its full text needs. A null view gives 0.
	 */
	private int measureTextHeight(TextView textView){
		if(textView==null){
			return 0;
		}
		//高度测量规格，AT_MOST 为 wrap_content，EXACTLY 为 match_parent 和 具体数值
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels - PbViewTools.dip2px(this, 0), View.MeasureSpec.AT_MOST);
		int heightMeasureSpace= View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		textView.measure(widthMeasureSpec, heightMeasureSpace);
		int currentTextHeight = 0 + textView.getMeasuredHeight();
		return currentTextHeight;
	}

	
	/**
	 * Builds everything before the activity becomes visible. The executor must exist before
	 * onStart schedules the blink task, and the intent values must be read before initViews,
	 * because bindTopViews and bindContentViews use maxTime and description.
	 */
	@Override
	public void onPreCreated() {
		super.onPreCreated();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		executor = new ScheduledThreadPoolExecutor(1);

		initFromIntent();
		initViews();
		// Puts the SurfaceView above the window so the camera preview and playback are drawn over
		// the surrounding layout.
		previewView.setZOrderOnTop(true);
		previewView.setZOrderMediaOverlay(true);		
		setSurfaceHolder(previewView.getHolder());
	}
	
	/**
	 * Empties the save directory before reading the extras, so clips from earlier sessions are
	 * removed when the screen opens.
	 */
	private void initFromIntent() {

		String path = getSaveDirectory();
		File videoFile = new File(path);
		PbVideoUtils.getInstance().deleteResFiles(videoFile);
		
		Bundle bundle = this.getIntent().getExtras();
		uploadUrl = bundle.getString("url");
		description = bundle.getString("desc");
		maxTime = bundle.getLong("maxTime");
		
	}
	
	/**
	 * Each bind step looks up its views in the inflated layout. bindRecordButtons ends with
	 * setUiState, which also touches recordingText and waitPlayView, so bindTopViews and
	 * bindPosterViews must run before it.
	 */
	private void initViews() {
		setContentView(R.layout.pb_single_video_activity);
		
		bindTopViews();		
		
		bindPreviewViews();
		bindPosterViews();
		bindContentViews();
		bindRecordButtons();
		bindUploadViews();
		bindSuccessViews();
		
	    // The guide keeps appearing until markGuideShown stores true under the same key pair,
	    // either from the skip button or after the last guide step.
	    boolean isGuided = PbPreferenceEngine.getInstance().getBoolean("PREF_NAME_SINGLEVIDEO_GUIDE", String.valueOf(24), false);
	    if (!isGuided){
	        showGuide();
        }
	}
	
	/**
	 * Opens the guide overlay at step 0. The skip button hides it and records it as seen, while a
	 * tap anywhere on the overlay advances it through updateGuideStep.
	 */
	private void showGuide(){
	    guideStep = 0;
	    RelativeLayout guideLayout = (RelativeLayout) findViewById(R.id.single_video_guide);
	    guideLayout.setVisibility(View.VISIBLE);
        // 跳过
        TextView btnClose = guideLayout.findViewById(R.id.btn_jump);
        btnClose.setOnClickListener(view -> {
            markGuideShown();
            hideLayout(guideLayout, view);
        });

        ImageView guideIV2 = (ImageView) guideLayout.findViewById(R.id.iv_video_record_guide);
        ImageView guideIV = (ImageView) guideLayout.findViewById(R.id.iv_video_record_guide2);
        ImageView ivBootomBar = (ImageView) guideLayout.findViewById(R.id.iv_video_record_guide_bottom_bar);
        guideLayout.setOnClickListener(v -> updateGuideStep(guideIV2, ivBootomBar, guideIV, guideLayout, v));
	}

	private void markGuideShown() {
		PbPreferenceEngine.getInstance().saveBoolean("PREF_NAME_SINGLEVIDEO_GUIDE", String.valueOf(24), true);
	}

	private static void hideLayout(RelativeLayout guideLayout, View v) {
		guideLayout.setVisibility(View.GONE);
	}

	/**
	 * Each tap advances one step. Step 0 swaps in the stop-recording images, step 1 hides the
	 * first image and places the second one, and any later tap hides the overlay and records it as
	 * seen. guideStep is incremented after every branch, including the last.
	 */
	private void updateGuideStep(ImageView guideIV2, ImageView ivBootomBar, ImageView guideIV, RelativeLayout guideLayout, View v) {
		if(guideStep==0){   	// 开始录制
			guideIV2.setImageResource(R.drawable.pb_singlevideo_guide_record_stop_img);
            ivBootomBar.setImageResource(R.drawable.pb_singlevideo_guide_record_stop_img2);
		}else if(guideStep==1){	//结束录制
		    //  引导图位置布置
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Scales the right margin by where the bottom-bar image ends, relative to a 1080 px
			// width. For example, x = 700 and width 200 give 900 / 1080 ≈ 0.83, so 40 × 0.83
			// truncates to 33 before dip2px converts it.
			float xOffsetRation = (((int) ivBootomBar.getX()) + ivBootomBar.getMeasuredWidth()) / 1080F;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)guideIV.getLayoutParams();
			int fromRight = 40;
			layoutParams.rightMargin = PbViewTools.dip2px((int)(fromRight * xOffsetRation));
			guideIV.setVisibility(View.VISIBLE);
            guideIV2.setVisibility(View.INVISIBLE);
            ivBootomBar.setImageResource(R.drawable.pb_singlevideo_guide_record_upload_img2);
		}else{
			guideLayout.setVisibility(View.GONE);
			markGuideShown();
		}
		guideStep++;
	}
	
	private void bindTopViews() {
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		countdownText = (TextView) findViewById(R.id.tv_countdown_time);
		
		// Shows the full limit before recording starts; countdownText must be bound first.
		updateCountdown(maxTime);
		recordingText = (TextView) findViewById(R.id.tv_recording);
	}

	private void bindContentViews() {
		showMoreText = (TextView) findViewById(R.id.tv_show_more);
		contentDescText = (TextView) findViewById(R.id.tv_content_desc);
		if(!TextUtils.isEmpty(description)){
            contentDescText.setText(description);
        }

		// Measured right after the text is set and before layout, then compared in the listeners
		// below with the scroll view's visible height.
		fullTextHeight = measureTextHeight(contentDescText);
		contentScrollView = (NestedScrollView) findViewById(R.id.nsv_content_desc);
		contentScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int mHeight = contentScrollView.getMeasuredHeight();
				// After the first pass, layout changes that leave the measured height as it was
				// are ignored. If the visible area already holds the whole description, the hint
				// has nothing left to reveal, so the blink stops and the hint is hidden.
				if(contentHeight > 0  && contentHeight == mHeight) {
					return;
				}
				contentHeight = contentScrollView.getMeasuredHeight();
				if(contentHeight >= fullTextHeight){
					cancelFlashTask();
					showMoreText.setVisibility(View.GONE);
				}
			}
		});

		contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Hides the hint once the user has scrolled to the end. With a full height of 600
				// px and a visible height of 400 px, the condition holds from scrollY 200 onward.
				if(scrollY + contentHeight >= fullTextHeight){
					cancelFlashTask();
					showMoreText.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void bindPreviewViews() {
		previewView = (SurfaceView) findViewById(R.id.record_preview);
		waitRecordLayout = (RelativeLayout) findViewById(R.id.rl_wait_record);	
	}
	
	private void bindPosterViews()
    {
        waitPlayView = findViewById (R.id.rl_wait_play);
        posterView = findViewById (R.id.rl_wait_poster);
        posterImage = (ImageView) findViewById(R.id.rl_wait_poster_image);
        posterImage.setScaleType(ImageView.ScaleType.FIT_XY);

	}
	
	private void bindUploadViews() {
		uploadZoneLayout = (RelativeLayout) findViewById(R.id.rl_upload_zone);
		uploadProgressLayout = (RelativeLayout) findViewById(R.id.rl_upload_progress);
		uploadProgressText = (TextView) findViewById(R.id.tv_upload_video_progress);
		uploadProgressBar = (ProgressBar) findViewById(R.id.pb_upload_video_progressbar);
	}
	
	private void bindSuccessViews() {
		uploadSuccessLayout = (RelativeLayout) findViewById(R.id.rl_upload_success);
		uploadSuccessButton = (PbRoundTextView) findViewById(R.id.btn_upload_video_success);
		uploadSuccessButton.setOnClickListener(view -> onUploadSuccessClicked(view));
	}
	
	private void bindRecordButtons() {
		
		redoButton = findViewById(R.id.btn_redo_record);
		redoIcon = (ImageView)  findViewById(R.id.iv_redo_record);
		redoLabel = (TextView) findViewById(R.id.tv_redo_record);
		
		recordButton = (View) findViewById(R.id.btn_video_record);
		recordIcon = (ImageView) findViewById(R.id.iv_video_record);
		recordLabel = (TextView) findViewById(R.id.tv_video_record);
		
		uploadButton = (View) findViewById(R.id.btn_video_upload);
		uploadIcon = (ImageView) findViewById(R.id.iv_video_upload);
		uploadLabel = (TextView) findViewById(R.id.tv_video_upload);
		
		setUiState(STATE_PREPARE);
	}
	
	@NotNull
	private String getSaveDirectory() {
		// Clips go into a subfolder of the public DCIM directory; initFromIntent clears this
		// folder, and createMediaFilePath creates it on demand.
		File temp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		return temp.getAbsolutePath() + "/pobo_video";
	}

	/**
	 * Joins year, month and day with underscores and no zero padding; the month is incremented
	 * because Calendar.MONTH counts from 0.
	 */
	private String getDateString() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Formats the remaining milliseconds as zero-padded minutes and seconds after a fixed prefix.
	 * For example, 125000 ms is 125 s, which is 2 minutes and 5 seconds and shows as 02:05;
	 * minutes of 100 or more print in full.
	 */
	private void updateCountdown(long milliseconds) {
		long totalSeconds = milliseconds / 1000;
		long minutes = totalSeconds / 60;
		long seconds = totalSeconds % 60;
        StringBuilder builder = new StringBuilder();
        builder.append("剩余时间 ");
        if (minutes < 10) {
            builder.append("0").append(minutes);
        } else {
            builder.append(minutes);
        }
		builder.append(":");
		
		if (seconds < 10) {
		    builder.append("0").append(seconds);
		} else {
		    builder.append(seconds);
		}
		
		String text = builder.toString();
		countdownText.setText(text);
	}
	
	/**
	 * Replaces any running timer with one that ticks every second for maxTime. When it runs out,
	 * the recording is stopped and saved exactly as a manual stop would do.
	 */
	private void startCountdown() {
		cancelCountdown();
		countDownTimer = new CountDownTimer(maxTime, 1000) {

			public void onTick(long leftTime) {
				updateCountdown(leftTime);
			}

			public void onFinish() {
				updateCountdown(0);
				stopRecording();
				saveRecording();
			}
		};
		countDownTimer.start();
	}
	
	private void cancelCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = null;
	}
	
	/**
	 * Order matters. The front camera is configured while locked, then unlocked so MediaRecorder
	 * can take it through setCamera. Sources must be set before setProfile, which applies the 720p
	 * profile's format, codecs and size; setVideoSize then replaces that size with the chosen
	 * preview size. The output path and the preview surface are set before prepare.
	 */
	private boolean prepareRecorder() throws IOException {
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
			mediaRecorder.reset();
		}
		camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
		if (camera != null) {
			camera.lock();
			mParameters = camera.getParameters();
			mSupportedPreviewSizes = mParameters.getSupportedPreviewSizes();
			prepareCameraParaments();
			camera.setParameters(mParameters);
			// Rotates the preview 90 degrees for the portrait screen; setOrientationHint(270)
			// below tags the recorded file so players rotate the front-camera frames.
			camera.setDisplayOrientation(90);
			camera.unlock();
			mediaRecorder.setCamera(camera);
		}

		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOrientationHint(270);
		CamcorderProfile cp = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);

        mediaRecorder.setProfile(cp);
		mediaRecorder.setVideoSize(mParameters.getPreviewSize().width, mParameters.getPreviewSize().height);
		String path = createMediaFilePath();
		mediaRecorder.setOutputFile(path);
		mediaRecorder.setPreviewDisplay(previewView.getHolder().getSurface());
		mediaRecorder.prepare();
		return true;
	}

	/**
	 * Names each clip by the current epoch milliseconds and stores the path in mMediaPath, which
	 * saving, uploading, playback, poster extraction and deletion all read. mkdir creates only the
	 * last directory level.
	 */
	private String createMediaFilePath(){
		String destPath = getSaveDirectory();
		if (destPath != null) {
			File destDir = new File(destPath);

			if (!destDir.exists()) {
				destDir.mkdir();
			}

			String startTime = String.valueOf(System.currentTimeMillis());
			String fileName = startTime + ".mp4";
			mMediaPath = destDir.getAbsolutePath() + File.separator + fileName;
			return mMediaPath;
		}
		return null;
	}

	private void onUploadClicked(View v) {
		uploadVideo();
	}
	
	private void onPrepareClicked(View v) {
		startRecording();
	}
	
	/**
	 * Discards the previous take: the file is deleted, the upload result is cleared, and the
	 * player is released so that playMyVideo builds a new one for the next clip. A new recording
	 * then starts.
	 */
	private void redoRecord(View v) {
		//先删除之前视频文件
		PbDeleteFileUtil.delete(mMediaPath);
		uploadFileCode = "";
		if(mMediaPlayer != null){
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		startRecording();
	}
	
	/**
	 * Stop clicks within minRecordTime (600 ms) of the start only show a toast, and the recorder
	 * keeps running.
	 */
	private void onRecordClicked(View v) {
		if(System.currentTimeMillis() - mStartingTimeMillis < minRecordTime){
			Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		stopRecording();
		saveRecording();
	}
	
	private void onUploadSuccessClicked(View v) {
		setActivityResult();
		finish();
	}
		
	/**
	 * The UI switches to recording and the countdown starts only when startMyPreview actually
	 * started the recorder; on failure the screen stays as it was.
	 */
	private void startRecording() {
		if (startMyPreview()) {			
			waitRecordLayout.setVisibility(View.GONE);
			uploadZoneLayout.setVisibility(View.GONE);
			uploadProgressLayout.setVisibility(View.GONE);
			uploadSuccessLayout.setVisibility(View.GONE);
			setUiState(STATE_RECORDING);			
			mStartingTimeMillis = System.currentTimeMillis();
			updateCountdown(maxTime);
			startCountdown();			
		}
	}
	
	/**
	 * Does nothing unless a recording is running. Listeners and the preview display are cleared
	 * before stop, and exceptions from stop are only printed, so teardown continues either way.
	 * releaseRecorder relocks the camera before it is released here, and posterBitmap is cleared
	 * so an older poster cannot be shown for the new clip.
	 */
	private void stopRecording() {

		if (!recording)
			return;
		cancelCountdown();

		mediaRecorder.setOnErrorListener(null);
		mediaRecorder.setOnInfoListener(null);
		mediaRecorder.setPreviewDisplay(null);
		try {
			mediaRecorder.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		releaseRecorder();

		if (camera != null) {
			camera.release();
			camera = null;
		}
		posterBitmap = null;
		recording = false;
	}

	/**
	 * Resets and releases the recorder, then calls camera.lock() to take the camera back from it.
	 */
	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			camera.lock();
		}
	}

	/**
	 * Inserts the finished file into the media store on a background thread while a progress
	 * dialog is shown. Only afterwards, back on the UI thread, is upload allowed, the play overlay
	 * made clickable and the buttons moved to STATE_UPLOAD_READY.
	 */
	private void saveRecording() {
		showProgressDialog("视频处理中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

				File videoFile = new File(mMediaPath);
				PbVideoUtils.insertIntoMediaStore(PbSingleVideoActivity.this, true, videoFile, 0);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						readyToUpload = true;
						// 显示播放按钮
						setWaitPlayVisibility(View.VISIBLE);
						waitPlayView.setOnClickListener(PbSingleVideoActivity.this);
						// 设置按钮状态
						setUiState(STATE_UPLOAD_READY);
						// 结束进度
						closeProgressDialog();
					}
				});
			}
		}).start();
	}

	/**
	 * Does nothing without an upload URL or before saveRecording has finished. The file is posted
	 * as the multipart field file with a 10 second timeout, and the handlers below update the UI.
	 */
	private void uploadVideo() {

		if (TextUtils.isEmpty(uploadUrl)) {
			return;
		}

		if (!readyToUpload) {
			return;
		}
		showUploadProgress();
		RequestParams params = new RequestParams();

		try {
			File file = new File(mMediaPath);			
			params.put("file",file, "multipart/form-data");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		PbLog.e(logTag, "--------------------video upload start--------------------");
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.post(uploadUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				PbLog.e(logTag, "--------------------video upload success--------------------");
				if (responseBody != null) {
					JSONObject response = (JSONObject) JSONValue.parse(responseBody);
					if (response != null) {
						Integer errCode = (Integer) response.get("errcode");
						if ((errCode != null) && (errCode == 0)) {
							JSONObject body = (JSONObject) response.get("body");
							if (body != null) {
								String fileCode = body.getAsString("fileCode");
								if (!TextUtils.isEmpty(fileCode)) {
									uploadFileCode = fileCode;
									showUploadSuccess();
									return;
								}
							}
						}
						else if (errCode != null)
						{
							if (errCode == -1000)
							{
								showUploadError("视频上传失败，文件太大");
								return;
							}

							String errorMsg = response.getAsString("errmsg");
							if (errorMsg == null)
							{
								errorMsg = "视频上传失败";
							}

							showUploadError(errorMsg);
							return;
						}
					}
					showUploadFailure();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// The percentage is computed in long arithmetic before the cast: 512000 of 2048000
				// bytes gives 51200000 / 2048000 = 25. The UI update is posted to the main thread.
				if (bytesWritten <= totalSize) {
					final int progress = (int) ((bytesWritten * 100) / totalSize);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            updateUploadProgress(progress);
						}
					});
					PbLog.e(logTag, "video upload " + progress + "%");
				}
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFailure(int statuscode, Header[] headers, byte[] responseBody, Throwable error) {
				PbLog.e(logTag, "--------------------video upload failure--------------------");
				showUploadFailure();
			}
		});
	}
	
	private void updateUploadProgress(int progress) {
		uploadProgressBar.setProgress(progress);
		uploadProgressText.setText("正在上传中 " + progress + "%");
	}
	
	/**
	 * Shows the upload zone and a progress bar scaled 0 to 100, matching the percentages from
	 * onProgress.
	 */
	private void showUploadProgress() {
		uploadZoneLayout.setVisibility(View.VISIBLE);
		uploadProgressLayout.setVisibility(View.VISIBLE);
		uploadProgressBar.setMax(100); 
		updateUploadProgress(0);
	}
	
	private void showUploadSuccess() {
		// 隐藏进度条，显示成功按钮
		uploadProgressLayout.setVisibility(View.GONE);
		uploadSuccessLayout.setVisibility(View.VISIBLE);
		Toast.makeText(this, "视频上传成功", Toast.LENGTH_SHORT).show();
	}
	
	private void showUploadFailure() {
		showUploadError("视频上传失败");
	}
	
	/**
	 * Shows the message, then closes the screen. uploadFileCode is still empty on every error
	 * path, so the caller receives RESULT_CANCELED.
	 */
	private void showUploadError(String errText)
	{
		Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
		setActivityResult();
		finish();
	}
	
	/**
	 * Returns RESULT_OK with the fileCode extra only after a successful upload; every other exit,
	 * including back, reports cancellation.
	 */
	private void setActivityResult()
    {
        if(!TextUtils.isEmpty(uploadFileCode))
        {
            Intent intent = new Intent();
            intent.putExtra("fileCode", uploadFileCode);
            setResult(RESULT_OK, intent);
        }
        else
        {
            setResult(RESULT_CANCELED);
        }
    }

	/**
	 * Schedules the blink every 500 ms after a 500 ms delay on the executor thread. The runnable
	 * only posts toggleBlink to the UI thread, because views may be changed only there.
	 */
	private void startFlashTask() {
		final PbSingleVideoActivity self = this;
		Runnable flashRunnable = () -> self.postBlinkToUi();
		flashAction = new FlashAction();
		flashAction.future = executor.scheduleAtFixedRate(flashRunnable,
				500, 500, TimeUnit.MILLISECONDS);
	}

	/**
	 * First tries to drop the queued task from the executor and, if that fails, cancels the future
	 * with interruption. A repeated call does nothing, since flashAction is null afterwards.
	 */
	private void cancelFlashTask() {
		if (flashAction != null) {
			if (flashAction.future != null) {
				boolean removed = executor.remove((Runnable) flashAction.future);
				if (!removed) {
					flashAction.future.cancel(true);
				}
			}
		}
		flashAction = null;
	}
	
	
	private void postBlinkToUi() {
		final PbSingleVideoActivity self = this;
		runOnUiThread(() -> self.toggleBlink());
	}

	/**
	 * Alternates the hint between full and 60% opacity on each tick.
	 */
	private void toggleBlink() {
		blinkVisible = !blinkVisible;
		if (blinkVisible) {
			showMoreText.setAlpha(1.0f);
		} else {
			showMoreText.setAlpha(0.6f);
		}
	}
	/**
	 * Applies the enabled state, icon, label colour and click target of the three buttons for one
	 * state. A call with the current state returns early, so listeners are re-registered only on a
	 * real change. STATE_RECORDED changes only the record button and the recording label.
	 */
	private void setUiState(int value) {
		if (state == value)
			return;
		
		state = value;
		switch (state) {
		case STATE_PREPARE:
			setWaitPlayVisibility(View.GONE);
			
			redoButton.setEnabled(false);
			redoIcon.setImageResource(R.drawable.pb_single_video_redo_unenable_icon);
			redoLabel.setTextColor(COLOR_INACTIVE);
			
			recordButton.setEnabled(true);
			recordButton.setOnClickListener(this::onPrepareClicked);
			recordIcon.setImageResource(R.drawable.pb_single_video_record_before_icon);
			recordLabel.setText(R.string.IDS_VIDEO_BTN_RECORD_PREPARE);
			recordingText.setVisibility(View.GONE);
			
			uploadButton.setEnabled(false);
			uploadIcon.setImageResource(R.drawable.pb_single_video_upload_unenable_icon);
			uploadLabel.setTextColor(COLOR_INACTIVE);
			break;
		case STATE_RECORDING:
			setWaitPlayVisibility(View.GONE);
			
			redoButton.setEnabled(false);
			redoIcon.setImageResource(R.drawable.pb_single_video_redo_unenable_icon);
			redoLabel.setTextColor(COLOR_INACTIVE);
			
			recordButton.setEnabled(true);
			recordButton.setOnClickListener(this::onRecordClicked);
			recordIcon.setImageResource(R.drawable.pb_single_video_recording_icon);
			recordLabel.setText(R.string.IDS_VIDEO_BTN_RECORDING);
			recordingText.setVisibility(View.VISIBLE);
			
			uploadButton.setEnabled(false);
			uploadIcon.setImageResource(R.drawable.pb_single_video_upload_unenable_icon);
			uploadLabel.setTextColor(COLOR_INACTIVE);
			break;
		case STATE_RECORDED:
			recordButton.setEnabled(false);
			recordIcon.setImageResource(R.drawable.pb_single_video_record_complete_icon);
			recordLabel.setText(R.string.IDS_VIDEO_BTN_RECORD_COMPLETE);
			recordingText.setVisibility(View.GONE);
			break;
		case STATE_UPLOAD_READY:
			redoButton.setEnabled(true);
			redoButton.setOnClickListener(this::redoRecord);
			redoIcon.setImageResource(R.drawable.pb_single_video_redo_enable_icon);
			redoLabel.setTextColor(COLOR_ACTIVE);
			
			recordButton.setEnabled(false);
			recordIcon.setImageResource(R.drawable.pb_single_video_record_complete_icon);
			recordLabel.setText(R.string.IDS_VIDEO_BTN_RECORD_COMPLETE);
			recordingText.setVisibility(View.GONE);
			
			uploadButton.setEnabled(true);
			uploadButton.setOnClickListener(this::onUploadClicked);
			uploadIcon.setImageResource(R.drawable.pb_single_video_upload_enable_icon);
			uploadLabel.setTextColor(COLOR_ACTIVE);
			break;
		}
	}
	
	private void setWaitPlayVisibility(int visibility)
	{
		waitPlayView.setVisibility(visibility);
	}
	
	/**
	 * Registers this activity for surface callbacks; the push-buffer type is requested only when
	 * DeviceUtils.hasHoneycomb() returns false.
	 */
	public void setSurfaceHolder(SurfaceHolder holder) {
		if (null == holder)
			return;
		if (!DeviceUtils.hasHoneycomb())
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		mSurfaceHolder = surfaceHolder;
		PbLog.e("PbSingleRecord", "SurfaceHolder surfaceChanged");
		if(mMediaPlayer != null)
		{
			if(resumePlayback)
			{
				resumePlayback = false;
				if(!mMediaPlayer.isPlaying()){
					mMediaPlayer.setDisplay(mSurfaceHolder);
					mMediaPlayer.start();
				}
			}
		}
		if(showPosterOnSurface)
		{
			showPosterOnSurface = false;
			if(posterBitmap != null)
			{
				posterView.setVisibility(View.VISIBLE);
                posterImage.setImageBitmap(posterBitmap);
                posterBitmap = null;
			}			
		}
	}

	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Keeps the holder for playMyVideo and records that a surface exists; surfaceDestroyed
		// clears both.
		mSurfaceHolder = surfaceHolder;
		mSurfaceCreated = true;
		PbLog.e("PbSingleRecord", "SurfaceHolder surfaceCreated");
	}

	
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		PbLog.e("PbSingleRecord", "SurfaceHolder surfaceDestroyed");
		mSurfaceHolder = null;
		mSurfaceCreated = false;
	}
	
	/**
	 * Chooses a preview size that suits both the screen and video recording. Candidates are
	 * preview sizes 640 to 1080 px wide that also appear among the video sizes, and the winner is
	 * the one whose width-to-height ratio is closest to the surface's height-to-width ratio. For a
	 * 1080 × 1920 surface the target is 1.78, so 960 × 540 (1.78) beats 640 × 480 (1.33).
	 */
	public void prepareCameraParaments() {
		if (mParameters == null) {
			return;
		}
		mParameters.setRecordingHint(true);
		boolean getProperSize = false;		
		
	    float screenRatio;
	    Rect frame = previewView.getHolder().getSurfaceFrame();
	    // Uses 4:3 while the surface has no width yet.
	    screenRatio = frame.width() > 0 ? frame.height() / (float) frame.width() : 4 / 3f;
	    float minRatioDiff = Float.MAX_VALUE;
	    Camera.Size properSIze = null;
	    for(Camera.Size size: mSupportedPreviewSizes) {
	    	if(size.width >= 640 && size.width <= 1080 && isInVideoSizes(size)) {
                float ratio = Math.abs(screenRatio - (float) size.width / size.height);
	    		if (ratio < minRatioDiff) {
	    			minRatioDiff = ratio;
	    			properSIze = size;
	    			getProperSize = true;
	    		}
	    	}
	    }
		// Fallback: scanning from the end, it takes the last listed preview size that is 480 px
		// high; if there is none, 640 × 480 is assumed.
		if(!getProperSize) {
	    	SMALL_VIDEO_HEIGHT = 480;
	    	for (int i = mSupportedPreviewSizes.size() - 1; i >= 0; i--) {
	    		Camera.Size size = mSupportedPreviewSizes.get(i);
	    		if (size.height == SMALL_VIDEO_HEIGHT) {
			    	mSupportedPreviewWidth = size.width;
			    	chooseSmallVideoWidth(mSupportedPreviewWidth, SMALL_VIDEO_WIDTH);
			    	getProperSize = true;
					break;
	    		}
	    	}
	    	
			if(!getProperSize) {
				PbLog.e(getClass().getSimpleName(), "传入高度不支持或未找到对应宽度,请按照要求重新设置，否则会出现一些严重问题");
				SMALL_VIDEO_HEIGHT = 480;
				mSupportedPreviewWidth = 640;
				SMALL_VIDEO_WIDTH = 640;
				final int resetSmallVideoWidth = 360;
				chooseSmallVideoWidth(SMALL_VIDEO_WIDTH, resetSmallVideoWidth);
			}

		}
		else
		{
			mSupportedPreviewWidth = properSIze.width;
	    	chooseSmallVideoWidth(mSupportedPreviewWidth, SMALL_VIDEO_WIDTH);
			SMALL_VIDEO_HEIGHT = properSIze.height;
		}

		
		mParameters.setPreviewSize(mSupportedPreviewWidth, SMALL_VIDEO_HEIGHT);

		// Focus mode, auto white balance and stabilization are applied only when the camera
		// reports support for them.
		String focusMode = chooseFocusMode();
		if (!isEmpty(focusMode)) {
			mParameters.setFocusMode(focusMode);
		}

		List<String> supportedWhiteBalance = mParameters.getSupportedWhiteBalance();
		if (listContains(supportedWhiteBalance, Camera.Parameters.WHITE_BALANCE_AUTO)) {
			mParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		}

		if ("true".equals(mParameters.get("video-stabilization-supported"))) {
			mParameters.set("video-stabilization", "true");
		}

		// The cam_mode and cam-mode keys are set on every device except the three listed models.
		if (!DeviceUtils.isDevice("GT-N7100", "GT-I9308", "GT-I9300")) {		
			mParameters.set("cam_mode", 1);
			mParameters.set("cam-mode", 1);			
		}	
	}

	private boolean listContains(List<String> list, String value) {
		return (list != null) && list.contains(value);
	}

	private void chooseSmallVideoWidth(int supportedPreviewWidth, int smallWidth) {		
		if(this.useAltWidth) {
			SMALL_VIDEO_WIDTH = supportedPreviewWidth;
		} else {
			SMALL_VIDEO_WIDTH = smallWidth;
		}
	}
	/**
	 * Treats null, the empty string and the literal text null, in any letter case, as empty.
	 */
	public boolean isEmpty(String object) {
		return (object == null || object.length() == 0 || object.equalsIgnoreCase("null"));
	}
	
	/**
	 * Prefers continuous picture focus on the listed models, then continuous video, then auto. It
	 * returns null when none is supported or no parameters exist, and prepareCameraParaments then
	 * leaves focus unchanged.
	 */
	private String chooseFocusMode() {
		if (mParameters != null) {
			List<String> supportedFocusModes = mParameters.getSupportedFocusModes();
			String model = Build.MODEL;
			boolean needChangeFocusMode = model.startsWith("GT-I950") || model.endsWith("SCH-I959")
					|| model.endsWith("MEIZU MX3");
			if (needChangeFocusMode && listContains(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
			} else if (listContains(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
			} else if (listContains(supportedFocusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
				return Camera.Parameters.FOCUS_MODE_AUTO;
			}
		}
		return null;
	}

	/**
	 * Checks a size against the supported video sizes. When the camera reports no separate video
	 * list it falls back to the preview sizes, and then every preview size passes.
	 */
	public boolean isInVideoSizes(Camera.Size size) {
		List<Camera.Size> videoSizes = mParameters.getSupportedVideoSizes();
		if (videoSizes == null) {
			videoSizes = mParameters.getSupportedPreviewSizes();
		}
		for (Camera.Size Size : videoSizes) {
			if (Size.width == size.width && Size.height == size.height)
				return true;
		}
		return false;
	}
	
	/**
	 * Returns false without touching the camera while already recording. On any exception the
	 * recorder and camera are released and nulled, so the next attempt starts from scratch. On
	 * success the recorder is started and readyToUpload is cleared until the new take is saved.
	 */
	public Boolean startMyPreview() {
		if(recording){
			PbLog.e(logTag, "已经在录像中...");
			return false;
		}
		try {
			PbLog.e(logTag, "首次点击开始录像 ");

			boolean isPrepared = prepareRecorder();
			if (isPrepared) {
                waitRecordLayout.setVisibility(View.GONE);
                posterView.setVisibility(View.GONE);
				mediaRecorder.start();
				readyToUpload = false;
				recording = true;
				return true;
			} else {

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			PbLog.e("PbSingleRecord", "IOException preparing MediaRecorder: " + e.getMessage());
			if (mediaRecorder != null) {
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}
			if (camera != null) {
				camera.release();
				camera = null;
			}
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		setActivityResult();
		finish();
	}
	
	/**
	 * Only the back button and the play overlay arrive here; the other buttons are wired in
	 * setUiState.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == backButton.getId()){
			onBackPressed();
		}else if(id == waitPlayView.getId()){
			playMyVideo();
		}
	}
	
	@Override
	public void onDestroy() {		
		PbLog.e(logTag, "-------------------onDestroy---------------");
		
		recording = false;
		releaseRecorder();
		executor.shutdownNow();
		if(mMediaPlayer!= null)
		{
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		PbLog.e(logTag, "-------------------onPause---------------");

		if(recording){
			if (System.currentTimeMillis() - mStartingTimeMillis < minRecordTime) {
				recordTooShort = true;
				PbDeleteFileUtil.delete(mMediaPath);
				stopRecording();
			} else {
				stopRecording();
				saveRecording();
				File fileU = new File(mMediaPath);
				imageTask cc = new imageTask();
				cc.execute(fileU);
				showPosterOnSurface = true;
			}
		}else{
			if(mMediaPlayer != null){
				if(mMediaPlayer.isPlaying()){
					resumePlayback = true;
					mMediaPlayer.pause();
				}
			}else if (readyToUpload) {
				File fileU = new File(mMediaPath);
				imageTask cc = new imageTask();
				cc.execute(fileU);
				showPosterOnSurface = true;
			}
		}
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		PbLog.e(logTag, "-------------------onResume---------------");
		if (recordTooShort) {
			recordTooShort = false;
			waitRecordLayout.setVisibility(View.VISIBLE);
			updateCountdown(maxTime);
			setUiState(STATE_PREPARE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		PbLog.e(logTag, "-------------------onStart---------------");
		startFlashTask();
	}

	@Override
	public void onStop() {
		cancelFlashTask();
		PbLog.e(logTag, "-------------------onStop---------------");
		super.onStop();
	}

	public boolean mSurfaceCreated;

	/**
	 * Holds the blink task's future so cancelFlashTask can remove or cancel it.
	 */
	public class FlashAction {
		public Future future;
	}

	/**
	 * Extracts a poster frame from mMediaPath on a background thread and stores a compressed copy
	 * in posterBitmap; the File argument passed to execute is not read. Failures are only printed
	 * and leave posterBitmap unchanged, and the retriever is released in every case.
	 */
	public class imageTask extends AsyncTask<File, Integer, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(File... params) {
			String mVideoPath = mMediaPath;
			File file = new File(mVideoPath);
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			try {
				media.setDataSource(file.toString());
				String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				// If the duration is missing or not a number, parseInt throws
				// NumberFormatException, which the RuntimeException catch below handles.
				int time = Integer.parseInt(duration);
				PbLog.e(logTag,duration);
				// The poster is taken one second before the end of the clip. METADATA_KEY_DURATION
				// reports milliseconds, which are converted to the microseconds getFrameAtTime
				// expects. For example, a 5000 ms clip gives the frame at 4000 ms. The result is
				// stored in posterBitmap, which surfaceChanged shows once showPosterOnSurface is set.
				Bitmap bitmap = media.getFrameAtTime((time - 1000) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
				Bitmap bit = PbSingleVideoActivity.compressImage(bitmap);
				posterBitmap = bit;
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			} finally {
				try {
					media.release();
				} catch (RuntimeException | java.io.IOException ex) {
				}
			}

			return "";
		}

	}
	/**
	 * 质量压缩
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// Because of integer division, the loop runs while the data is at least 101 × 1024 bytes,
		// re-encoding the original bitmap at 90, 80 and lower each pass. For example, 300 KB at
		// quality 100 is retried at 90, and if that gives 95 KB the loop stops.
		int options = 90;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Rotates the bitmap 270 degrees with filtering into a new bitmap and writes that through
	 * saveBitmap.
	 */
	public void rotateMyBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(270.0f);
		saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/**
	 * Writes into a zxing_image folder at the external storage root, naming the file by the
	 * calling thread's CPU time in milliseconds. The bitmap is encoded as JPEG at quality 100, and
	 * write errors are only printed.
	 */
	public void saveBitmap(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "zxing_image");
		if (!dir.exists()) {
			dir.mkdir();
		}
		String fileName = SystemClock.currentThreadTimeMillis() + ".png";
		File file = new File(dir, fileName);
		PbLog.e(logTag, "file=" + file.toString());
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the player once per clip: while mMediaPlayer exists, further taps do nothing, and
	 * redoRecord or onDestroy release it. Output goes to the current holder, the same surface the
	 * preview used, and the completion listener loops playback by seeking to 0 and starting again.
	 * prepare runs synchronously, and the prepared listener registered after it starts playback
	 * and hides the play and poster overlays.
	 */
	public void playMyVideo(){
		if(mMediaPlayer == null){

			try
			{
				mMediaPlayer = new MediaPlayer();
				Uri uri = Uri.parse(mMediaPath);
				mMediaPlayer.setDataSource(this, uri);
			}
			catch (IllegalStateException e) {
				PbLog.e(logTag, "IllegalStateException: " + e.getMessage());
			}
			catch (IOException e) {
				PbLog.e(logTag, "IOException: " + e.getMessage());
			}
			catch (IllegalArgumentException e) {
				PbLog.e(logTag, "IllegalArgumentException: " + e.getMessage());
			}
			catch (SecurityException e) {
				PbLog.e(logTag, "SecurityException: " + e.getMessage());
			}

			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDisplay(mSurfaceHolder);

			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.seekTo(0);
					mp.start();
				}
			});
			try {
				mMediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				PbLog.e("PbSingleRecord", "IOException preparing MediaRecorder: " + e.getMessage());
			}
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					setWaitPlayVisibility(View.GONE);
					posterView.setVisibility(View.GONE);
				}
			});

		}
	}
}
