/*
 * Records camera and microphone to an MP4 in the cache directory, starting as soon as onCreate
 * runs, and shows the actionList text and a finish button. A click stops and releases the recorder
 * and returns the file path with RESULT_OK. A setup failure, a failed stop, or leaving the screen
 * ends with no path.
 */
package com.belretra.esignsdk.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * 意愿视频录制：按页面给出的动作提示录像，完成后以 extra "fileName" 返回视频文件
 */
public class PreviewActivity extends Activity {
	private MediaRecorder recorder;
	private File output;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView actions = new TextView(this);
		actions.setText(getIntent().getStringExtra("actionList"));
		Button done = new Button(this);
		done.setText("完成录制");
		root.addView(actions);
		root.addView(done);
		setContentView(root);
		// Every recording uses this one path, so a new recording replaces the previous file.
		output = new File(getCacheDir(), "esign_record.mp4");
		try {
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: sources, then output format, then encoders and
			// output file, then prepare and start. Another order throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setOutputFile(output.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// Clearing the recorder makes both the button and onDestroy do nothing.
			recorder = null;
			Toast.makeText(this, "无法录像，请确认相机和麦克风权限", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recorder == null) {
					return;
				}
				try {
					// stop throws a RuntimeException when no valid data was recorded, e.g. right
					// after starting. The file is then not returned.
					recorder.stop();
				} catch (RuntimeException e) {
					recorder.release();
					recorder = null;
					Toast.makeText(PreviewActivity.this, "录制时间过短，请重新录制", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				recorder.release();
				recorder = null;
				// The extra fileName holds the absolute path, e.g. <cacheDir>/esign_record.mp4.
				setResult(RESULT_OK, new Intent().putExtra("fileName", output.getAbsolutePath()));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Covers leaving without a click, such as the back button: the recorder is released and
		// the recording is discarded.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}
}
