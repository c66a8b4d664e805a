/*
 * Records a portrait video with the legacy Camera API and MediaRecorder, plays it back on the same
 * surface, and returns the file's absolute path as the activity result. Surface creation runs the
 * permission check, which opens the camera and shows the ready controls. Start builds a recorder,
 * and a one-second main-thread timer counts up and stops by itself after 30 seconds. Stop either
 * goes back to the ready state for clips under 5 seconds or releases the camera and loads the file
 * into a player. Confirm finishes with the path and cancel reopens the camera. The shared busy
 * flag makes every click branch ignore taps while a transition runs, and openCamera, the stop
 * branch, the first timer tick, the play branch and the preview touch handler clear it.
 */
package com.talsaza.femas.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talsaza.femas.common.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class FmVideoActivity extends FmBaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
        EasyPermissions.PermissionCallbacks {
    /**
     * Links the request made in verifyStoragePermissions to the annotated method below, which
     * EasyPermissions calls again once every permission for this code is granted.
     */
    private static final int REQUEST_CODE = 21;

    /**
     * The camera opens only when all four are granted, and the same array is passed both to the
     * check and to the request.
     */
    private static final String[] requiredPermissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private ImageView startButton = null;
    private ImageView stopButton = null;
    private ImageView pauseButton = null;
    private ImageView confirmButton = null;
    private ImageView cancelButton = null;
    private ImageView backButton = null;
    private ImageView changeButton = null;

    private TextView timerText = null;
    private View timerView = null;
    private View progressBar = null;

    private int cameraId = 0;
    /**
     * Whole seconds ticked since the last start; the stop branch compares it with 5, and the timer
     * stops recording once it passes 30.
     */
    private int recordSeconds = 0;
    private String account = null;
    private String token = null;
    private String url = null;

    private File outputDir = null;
    /**
     * Assigned only while null, so every recording in one instance of this screen writes to the
     * name chosen on the first start.
     */
    private File videoFile = null;

    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private MediaRecorder mediaRecorder = null;
    private MediaPlayer mediaPlayer = null;
    private Camera camera = null;
    private Handler timerHandler = null;
    private Runnable timerRunnable = null;

    /**
     * Each click branch returns at once while this is true and sets it at its start.
     */
    private boolean busy = false;
    /**
     * Set when the play button is first pressed; only then does touching the surface pause
     * playback, and openCamera clears it again.
     */
    private boolean playbackStarted = false;

    /**
     * Runs again after the grant and opens the camera with the current cameraId, which closes the
     * path begun in surfaceCreated.
     */
    @AfterPermissionGranted(REQUEST_CODE)
    private void AfterPermissionGranted() {
        // EasyPermissions.hasPermissions is used as the all-permissions-granted check, the same as in
        // verifyStoragePermissions.
        if (EasyPermissions.hasPermissions(this, requiredPermissions)) {
            openCamera(cameraId);
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isKeepScreenOn() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The dialog can't be dismissed by touch or back, so only its buttons close it; confirm
        // tears down recorder, camera and player before the default back handling.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("返回会取消当前所有操作")
                .setPositiveButton("确定", this::onBackConfirmed)
                .setNegativeButton("取消", FmVideoActivity::onBackCancelled)
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.change) {
            if (busy) {
                return;
            }

            busy = true;
            // busy stays set until openCamera succeeds; if opening fails, the notice shown there
            // closes the screen instead. Example: on id 0 with two cameras the next id is 1, and
            // from 1 it goes back to 0.
            releaseCamera();

            // Toggles between camera 0 and 1 only, staying on 0 when the device has a single camera;
            // any other id a device offers is never reached.
            cameraId = (cameraId != 0 || Camera.getNumberOfCameras() < 2) ? 0 : 1;

            openCamera(cameraId);
        } else if (id == R.id.start) {
            if (busy) {
                return;
            }

            busy = true;

            changeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);

            // The camera must be unlocked before it is handed to MediaRecorder.setCamera.
            camera.unlock();

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // MediaRecorder takes its setters in this order: sources, then output format, then
            // encoders, bit rate and size.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 3 * 1024 * 1024 = 3,145,728 bits per second.
            mediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
            mediaRecorder.setVideoSize(1280, 720);

            // Stored in the MP4 so players rotate the clip: 90 degrees for camera 0, 270 for any
            // other id.
            if (cameraId == 0) {
                mediaRecorder.setOrientationHint(90);
            } else {
                mediaRecorder.setOrientationHint(270);
            }

            // Must run before setOutputFile, which dereferences videoFile. Without storage the notice
            // closes the screen, so nothing is recorded.
            if (!prepareOutputFile()) {
                mediaRecorder.release();
                mediaRecorder = null;
                return;
            }

            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

            try {
                mediaRecorder.prepare();
            } catch (IOException e) {
                // An unprepared recorder cannot start: it is dropped and the camera reopened, back to
                // the ready state.
                e.printStackTrace();
                mediaRecorder.release();
                mediaRecorder = null;
                openCamera(cameraId);
                Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // busy stays set until the first timer tick, so stop is ignored during the first
            // second of recording.
            mediaRecorder.start();
            startTimer();
        } else if (id == R.id.stop) {
            if (busy) {
                return;
            }

            busy = true;

            // stopRecording hides stop and the timer and shows confirm and cancel. Example: 4
            // seconds hides them again and keeps the live preview for another try, while 5 seconds
            // moves on to playback.
            stopRecording();

            if (recordSeconds < 5) {
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);

                startButton.setVisibility(View.VISIBLE);
                changeButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

                Toast.makeText(this, "视频小于5秒，暂不支持", Toast.LENGTH_SHORT).show();
            } else {
                // The preview is released so the player can draw into the same surface holder.
                releaseCamera();
                playRecording();
            }

            busy = false;
        } else if (id == R.id.confirm) {
            if (busy) {
                return;
            }

            busy = true;
            // The player must be freed before the thread finishes the screen; busy is never
            // cleared here because the screen closes.
            releasePlayer();

            // Runs off the UI thread. The media scan broadcast lists the file in the device's
            // media store, and RESULT_OK carries its absolute path under the "result" extra.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    Uri uri = Uri.fromFile(videoFile);
                    Intent broadcastIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                    FmVideoActivity.this.sendBroadcast(broadcastIntent);

                    Intent intent = new Intent();
                    intent.putExtra("result", videoFile.getAbsolutePath());
                    FmVideoActivity.this.setResult(Activity.RESULT_OK, intent);
                    FmVideoActivity.this.finish();
                }
            }.start();

            // Stays visible until the thread finishes the activity.
            progressBar.setVisibility(View.VISIBLE);
        } else if (id == R.id.cancel) {
            if (busy) {
                return;
            }

            busy = true;
            // The recorded file is left on disk; openCamera restores the ready controls and clears
            // busy.
            releasePlayer();
            openCamera(cameraId);
        } else if (id == R.id.back) {
            if (busy) {
                return;
            }

            busy = true;
            releaseCamera();
            this.finish();
        } else if (id == R.id.pause) {
            if (busy) {
                return;
            }

            busy = true;
            // The play button starts playback from where it stopped, and from then on the touch
            // listener set below pauses it.
            playbackStarted = true;

            pauseButton.setVisibility(View.GONE);
            mediaPlayer.start();
            busy = false;

            surfaceView.setOnTouchListener(this::onPreviewTouch);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is expected to be JSON; missing keys make optString return "", while a parse
        // failure leaves the three fields null.
        String params = getIntent().getStringExtra("params");
        JSONObject json = new JSONObject();

        try {
            json = new JSONObject(params);
            account = json.optString("account");
            token = json.optString("token");
            url = json.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressBar = findViewById(R.id.modal_progressbar);
        startButton = findViewById(R.id.start);
        stopButton = findViewById(R.id.stop);
        changeButton = findViewById(R.id.change);
        pauseButton = findViewById(R.id.pause);
        surfaceView = findViewById(R.id.surfaceview);
        TextView cameraMsg = findViewById(R.id.cameraMsg);
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);
        backButton = findViewById(R.id.back);
        timerText = findViewById(R.id.timer);
        timerView = findViewById(R.id.timerView);

        // A missing or malformed "params" extra leaves json empty, so no prompt text is shown.
        assert json != null;
        cameraMsg.setText(json.optString("rankText"));
        pauseButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Camera setup waits for the surface: surfaceCreated runs the permission check, which
        // opens the camera.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial leads to the settings dialog; any other denial closes the screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showPermissionDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public int setContentView() {
        return R.layout.fm_activity_camera;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The holder kept here is shared by the camera preview, the recorder and the player.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        verifyStoragePermissions();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Each release method does nothing when its object is null. The recorder is stopped first
        // because it holds the unlocked camera.
        stopRecording();
        releaseCamera();
        releasePlayer();
    }

    /**
     * Checks all four permissions, not only storage, and either opens the camera now or asks for
     * them, after which the annotated method reopens it.
     */
    public void verifyStoragePermissions() {
        if (EasyPermissions.hasPermissions(this, requiredPermissions)) {
            FmVideoActivity.this.openCamera(cameraId);
        } else {
            EasyPermissions.requestPermissions(this, "应用需要开启权限", REQUEST_CODE, requiredPermissions);
        }
    }

    /**
     * Read by the upload thread; these return "" for a key missing from params and null if params
     * failed to parse.
     */
    public static String getAccount(FmVideoActivity activity) {
        return activity.account;
    }

    public static String getToken(FmVideoActivity activity) {
        return activity.token;
    }

    public static String getUrl(FmVideoActivity activity) {
        return activity.url;
    }

    /**
     * Only the width chooses the profile. Example: 720 gives QUALITY_720P, 1440 gives
     * QUALITY_2160P, and anything over 2160 gives QUALITY_HIGH.
     */
    private int chooseQuality(int previewWidth, int previewHeight) {
        System.out.println("surfaceview: " + previewWidth + "/" + previewHeight);

        if (previewWidth <= 480) {
            return CamcorderProfile.QUALITY_480P;
        } else if (previewWidth <= 720) {
            return CamcorderProfile.QUALITY_720P;
        } else if (previewWidth <= 1080) {
            return CamcorderProfile.QUALITY_1080P;
        } else if (previewWidth <= 2160) {
            return CamcorderProfile.QUALITY_2160P;
        }

        return CamcorderProfile.QUALITY_HIGH;
    }

    private boolean prepareOutputFile() {
        // On false, the caller drops its recorder, and the dialog's only button finishes the
        // activity.
        if (!Environment.MEDIA_MOUNTED.equals((Environment.getExternalStorageState()))) {
            new AlertDialog.Builder(this)
                    .setMessage("无SD卡存储")
                    .setPositiveButton("确定", this::exitOnNoSdCardConfirm)
                    .setCancelable(false)
                    .create()
                    .show();
            return false;
        }

        // The target directory is DCIM/Camera in public external storage, created when absent.
        if (outputDir == null) {
            outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "Camera");
        }

        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        // Names follow VID_yyyyMMdd_HHmmss.mp4; Locale.US keeps the digits ASCII whatever the
        // device language.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String fileName = "VID_" + timestamp + ".mp4";

        if (videoFile == null) {
            videoFile = new File(outputDir, fileName);
        }

        return true;
    }

    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        pauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false so the touch is not consumed, and it only acts between the first play and the
     * next openCamera.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        if (!busy && playbackStarted) {
            busy = true;

            mediaPlayer.pause();
            pauseButton.setVisibility(View.VISIBLE);

            busy = false;
        }

        return false;
    }

    private void exitOnNoSdCardConfirm(DialogInterface dialog, int which) {
        this.finish();
    }

    private void showPermissionDialog() {
        new AlertDialog.Builder(this)
                .setMessage("应用需要开启权限，否则无法正常使用，请打开设置")
                .setPositiveButton("确定", this::openAppSettings)
                .setNegativeButton("取消", this::exitOnSettingsCancel)
                .setCancelable(false)
                .create().show();
    }

    /**
     * Re-entering resets all UI to the ready-to-record state and clears busy, which is how change,
     * cancel and permission grant end their busy phase. A camera that cannot be opened only shows
     * the notice whose button closes the screen.
     */
    private void openCamera(int cameraId) {
        // A previous camera is released first so the new id can be opened.
        if (camera != null) {
            releaseCamera();
        }

        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // Thrown when the camera is in use by another app or cannot be reached.
            e.printStackTrace();
        }

        if (camera == null) {
            new AlertDialog.Builder(this)
                    .setMessage("未能获取到相机")
                    .setPositiveButton("确定", this::exitOnOpenFailure)
                    .setCancelable(false)
                    .create().show();
            return;
        }

        // This is the only place the ready state is set, so change, cancel and permission grant
        // all finish here.
        busy = false;
        playbackStarted = false;
        pauseButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        changeButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);

        // Rotates the preview 90 degrees for portrait display.
        camera.setDisplayOrientation(90);

        Camera.Parameters params = camera.getParameters();
        // The profile lookups read the field this.cameraId. Every caller passes that field as the
        // argument, so both refer to the same camera.
        int quality = chooseQuality(surfaceView.getWidth(), surfaceView.getHeight());
        // QUALITY_HIGH, which every camera has, stands in for a quality this camera lacks.
        if (!CamcorderProfile.hasProfile(this.cameraId, quality)) {
            quality = CamcorderProfile.QUALITY_HIGH;
        }
        CamcorderProfile profile = CamcorderProfile.get(this.cameraId, quality);

        // Width and height are swapped for portrait. Example: a 1280x720 profile makes the surface
        // 720 wide and 1280 tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(profile.videoFrameHeight,
                profile.videoFrameWidth);

        // -1 is RelativeLayout.TRUE, which turns the rule on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

        surfaceView.setLayoutParams(layoutParams);
        // Size equality compares width and height. If 1280x720 is not listed, the camera's default
        // preview size stays.
        if (params.getSupportedPreviewSizes().contains(camera.new Size(1280, 720))) {
            params.setPreviewSize(1280, 720);
        }
        params.set("orientation", "portrait");

        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        if (params.isVideoStabilizationSupported()) {
            params.setVideoStabilization(true);
        }

        camera.setParameters(params);

        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        camera.startPreview();
    }

    private void exitOnOpenFailure(DialogInterface dialog, int which) {
        this.finish();
    }

    private void playRecording() {
        // With no file there is nothing to play, and the confirm and cancel buttons stay visible.
        if (videoFile != null) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            mediaPlayer.reset();
            // MediaPlayer.create builds a new player for the file path. Display, screen-on and
            // completion listener attach to that player, and playback waits for the play button.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(videoFile.getAbsolutePath()));
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);

            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

            pauseButton.setVisibility(View.VISIBLE);
        }
    }

    private void onBackConfirmed(DialogInterface dialog, int which) {
        stopRecording();
        releaseCamera();
        releasePlayer();
        // Runs after teardown, so the default back handling finishes an activity holding no
        // camera, recorder or player.
        super.onBackPressed();
    }

    private static void onBackCancelled(DialogInterface dialog, int which) {
    }

    @SuppressLint("SetTextI18n")
    private void startTimer() {
        // The handler posts to the main looper, so each tick runs on the UI thread and may touch
        // views.
        timerHandler = new Handler(Looper.getMainLooper());
        recordSeconds = 0;
        timerRunnable = new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                // Trace: ticks 1 to 30 show 00:01 to 00:30 and re-post. The 31st tick, about 31
                // seconds in, stops recording and plays the file instead of re-posting.
                recordSeconds++;

                if (recordSeconds > 30) {
                    stopRecording();
                    releaseCamera();
                    playRecording();
                } else {
                    timerText.setText(String.format("00:%02d", recordSeconds));

                    timerHandler.postDelayed(this, 1000L);
                    // The first tick is what clears the busy flag set by start.
                    busy = false;
                }
            }
        };

        timerText.setText("00:00");
        timerHandler.postDelayed(timerRunnable, 1000L);
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before the camera is released, and the field is nulled so
            // openCamera and repeated calls see no camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        // A "package:" URI makes the settings action open this app's own details page.
        Uri packageUri = Uri.parse("package:" + getPackageName());

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        startActivity(intent);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // stop, reset and release leave the player unusable, so the field is nulled for later
            // checks and for playRecording.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void exitOnSettingsCancel(DialogInterface dialog, int which) {
        this.finish();
    }

    /**
     * Acts only while a recorder exists, so repeat calls do nothing. Removing the timer callback
     * stops further ticks, and the UI switches to confirm and cancel.
     */
    private void stopRecording() {
        if (mediaRecorder != null) {
            stopButton.setVisibility(View.GONE);
            timerView.setVisibility(View.GONE);
            mediaRecorder.stop();
            timerHandler.removeCallbacks(timerRunnable);
            mediaRecorder.release();
            mediaRecorder = null;
            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

}
