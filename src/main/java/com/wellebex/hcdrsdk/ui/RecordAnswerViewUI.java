/*
 * Runs the question-and-answer recording screen of a RecordAnswerActivity while the front camera
 * streams over RTMP. It loads prompts from SharedPreferences and shows them one at a time. Each
 * question's audio plays while its text is highlighted and scrolled in step with playback, then a
 * beep plays and a four-second AAC answer is recorded to a temp file. currentNum selects the
 * stage: 1..totalNum are questions, totalNum+1 is a read-aloud passage, totalNum+2 is a statement
 * with myself/not-myself buttons. A 30-minute session countdown alternates the recording icon and
 * screenshots the preview, comparing each frame with the first one.
 */
package com.wellebex.hcdrsdk.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.wellebex.hcdrsdk.R;
import com.wellebex.hcdrsdk.activity.RecordAnswerActivity;
import com.wellebex.hcdrsdk.component.button.TimeButton;
import com.wellebex.hcdrsdk.component.media.CountTimeMediaRecorder;
import com.wellebex.hcdrsdk.component.textview.CountTimeTextView;
import com.wellebex.hcdrsdk.component.view.VoiceWave;
import com.wellebex.hcdrsdk.constant.Constant;
import com.wellebex.hcdrsdk.listener.MyCountTimeMediaRecorderListener;
import com.wellebex.hcdrsdk.listener.MyCountTimeTextViewListener;
import com.wellebex.hcdrsdk.listener.RecordRtmpStreamConnectionListener;
import com.wellebex.hcdrsdk.model.SpeechCraftModel;
import com.wellebex.hcdrsdk.utils.ButtonUtils;
import com.wellebex.hcdrsdk.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lake.librestreaming.core.listener.RESScreenShotListener;
import me.lake.librestreaming.ws.StreamAVOption;
import me.lake.librestreaming.ws.StreamLiveCameraView;

/**
 * 录制回答问题界面（即强制阅读试卷界面）
 */
public class RecordAnswerViewUI implements View.OnClickListener {
    /**
     * Owning activity. It supplies every view lookup, the preferences, the stream URL and the
     * callbacks that report answers, timeouts and completion.
     */
    private RecordAnswerActivity activity;
    private TextView topTextView;// 顶部文字
    /**
     * Session-wide countdown set up in init. Besides the timeout and warning, its per-tick
     * callback swaps the recording icon and triggers screenshot checks.
     */
    private CountTimeTextView countdownTimeTextView;// 倒计时

    /**
     * The one live recorder, or null when nothing is recording. Both countTimeRecordAudio and the
     * read-aloud branch assign it, and stopRecordAudio nulls it. updateVoiceWave stops
     * rescheduling itself once it sees null.
     */
    private CountTimeMediaRecorder mediaRecorder;// 音频录制
    /**
     * Temp file of the most recent recording. Each new recording replaces this reference, so
     * getAudioAnswerFile always returns the latest answer.
     */
    private File audioAnswerFile;// 问题答案

    /**
     * At most one dialog is kept. alert_dialog_recognize_success dismisses a dialog that is still
     * showing before it replaces this field.
     */
    private Dialog dialog;
    private TextView dialogMessageTextView;
    /**
     * Copied from the activity in the constructor, before initStream reads it into the stream
     * options.
     */
    public String rtmpUrl;
    private StreamAVOption streamAVOption;
    private StreamLiveCameraView streamLiveCameraView;

    // 录制倒计时
    private TextView recordCountTimeTextView;

    // 录制回答问题图标
    private ImageView recordingImageView;

    /**
     * Question prompts parsed from the "QuestionSpeechCraftList" preference. A null or empty list
     * makes totalNum 0, so the flow starts at the read-aloud stage.
     */
    private List<SpeechCraftModel> speechCraftList;
    private SpeechCraftModel currentSpeechCraft;
    /**
     * Number of question prompts, which is the upper bound of the question stage.
     */
    private int totalNum;// 话术总数
    /**
     * One-based stage index. With totalNum 3: values 1 to 3 are questions, 4 is read-aloud, 5 is
     * the statement, and 6 only shows the end toast.
     */
    private int currentNum;// 当前话术数
    private TextView questionSpeechCraftNumTextView;// 当前话术数文字
    private TextView questionSpeechCraftTextView;// 当前话术文字
    private ScrollView questionSpeechCraftTextScrollView;// 当前话术文字可滚动
    private TextView bottomTextView;// 底部选项文字
    private TextView readOutSpeechCraftTextView;//当前朗读文字
    private TextView statementSpeechCraftTextView;//当前声明文字
    /**
     * Shared between the keyword colouring in showCurrentSpeechCraft and the playback highlight
     * timer. The timer adds its progress spans onto this same object and re-sets it on the
     * question TextView each tick.
     */
    private SpannableString currentSpeechCraftSpannableString;// 当前话术文字（样式字符串）

    /**
     * Plays the current question's audio. It is released and nulled by stopPlayAudio, and the
     * highlight timer checks it for null before reading positions.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Plays the short beep once question audio completes. Its own completion starts the answer
     * recording.
     */
    private MediaPlayer diMediaPlayer;

    private TextView hintTextView;//提示文字

    /**
     * Recreated by each playAudio. It is cancelled when playback completes, and also by destroy
     * and the two mediaClose methods.
     */
    private CountDownTimer lightShowCountDownTimer;// 高亮滚动任务
    /**
     * One reusable timer whose total time equals its interval, so onTick runs once right after
     * start and onFinish follows about a second later. It is started only from
     * alert_dialog_recognize_success, which assigns dialog and dialogMessageTextView first,
     * because both callbacks use them.
     */
    private CountDownTimer recognizeSuccessCountDownTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            dialogMessageTextView.setText("即将进入下一题。");

        }

        @Override
        public void onFinish() {
            // The dialog is dismissed before advancing, so the next stage is drawn without the
            // dialog on top.
            dialog.dismiss();

            // 下一话术
            nextSpeechCraft();

        }
    };

    /**
     * The question, read-aloud and statement areas. currentSpeechCraft hides the other two
     * whenever it shows the read-aloud or statement area.
     */
    private RelativeLayout questionLayout;// 录入层
    private RelativeLayout readOutLayout;// 录入层
    private RelativeLayout statementLayout;// 录入层

    /**
     * Created in the read-aloud branch with an 11-second timer. It is null until that stage, hence
     * the null checks in destroy and the mediaClose methods.
     */
    private TimeButton readOutButton;// 朗读完毕按钮
    private Button notMyselfButton;//非本人按钮
    private Button myselfButton;//本人按钮

    /**
     * Decibel bar shown only while a recording is running. It is looked up again by id wherever it
     * is used.
     */
    private VoiceWave voiceWave;

    // 录制声纹相关
    private final Handler voiceWaveHandler = new Handler();
    /**
     * Divisor applied to the recorder's max amplitude before the dB conversion. A value of 1
     * leaves the raw amplitude.
     */
    private int BASE = 1;
    /**
     * Delay in ms between voice-wave samples, used for postDelayed in updateVoiceWave.
     */
    private int SPACE = 200;// 间隔取样时间

    /**
     * Base64 of the first screenshot taken after the countdown starts. Every later screenshot is
     * compared against it via myself_check.
     */
    private String initPicStr = null;// 开场画面

    @SuppressLint("SetTextI18n")
    public RecordAnswerViewUI(RecordAnswerActivity refActivity) {
        activity = refActivity;
        rtmpUrl = activity.getStreamUrl();
        init();
        initStream();
    }

    /**
     * Wires the close icon, loads the prompts, shows the first stage and starts the 30-minute
     * countdown. It then hides the read-aloud layout, the statement layout and the voice wave.
     */
    private void init() {
        if (activity != null) {
            ImageView closeConfirmImageView = activity.findViewById(R.id.img_close);
            closeConfirmImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.alert_dialog_close_confirm();
                }
            });

            // 初始化话术列表
            SharedPreferences sp = activity.getSharedPreferences("SharedPreferencesStorageInfo",
                    Context.MODE_PRIVATE);
            // A missing preference falls back to the JSON text "[]", which parses to an empty list
            // rather than null.
            speechCraftList = JSON.parseArray(sp.getString("QuestionSpeechCraftList", "[]"), SpeechCraftModel.class);
            // With no questions, a placeholder prompt with empty fields is set and a toast is
            // shown. currentSpeechCraft then sees currentNum 1 == totalNum+1 and goes straight to
            // the read-aloud branch, which replaces the placeholder if a read list exists.
            if (speechCraftList != null && speechCraftList.size() > 0) {
                totalNum = speechCraftList.size();
            } else {
                totalNum = 0;
                currentSpeechCraft = new SpeechCraftModel();
                currentSpeechCraft.setSpeechCraftAudioUrl("");
                currentSpeechCraft.setSpeechCraftContent("");
                currentSpeechCraft.setSpeechCraftOptions("");
                Toast.makeText(activity, "问答类话术为空！", Toast.LENGTH_LONG).show();
            }
            currentNum = 1;
            // 显示当前话术
            currentSpeechCraft();

            // 时间倒计时
            countdownTimeTextView = activity.findViewById(R.id.txt_countdown_time);
            // 30 * 60 * 1000 = 1,800,000 ms for the whole session. The warning fires with 5 * 60 *
            // 1000 = 300,000 ms left.
            countdownTimeTextView.setTimeOut(30 * 60 * 1000);// 毫秒
            countdownTimeTextView.setWarningTimeOut(5 * 60 * 1000);// 毫秒
            countdownTimeTextView.setMyCountTimeTextViewListener(new MyCountTimeTextViewListener() {
                @Override
                public void onTimeOutFinish() {
                    // 超过时长，提示出错
                    activity.alert_dialog_time_out_finish();

                }

                @Override
                public void onTiming(long millisUntilFinished) {
                    // Each tick uses the parity of millisUntilFinished. An even value shows
                    // img_recording and takes a screenshot, while an odd value shows
                    // img_recording2 and takes none.
                    recordingImageView = activity.findViewById(R.id.img_record);
                    if ((millisUntilFinished % 2) == 0) {
                        recordingImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_recording));
                    } else {
                        recordingImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_recording2));
                    }

                    // 截屏判断是否出框
                    if (millisUntilFinished % 2 == 0) {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The screenshot is Base64-encoded and sent to
                                    // face_out_of_screen. The first result becomes initPicStr, and
                                    // each later one is passed with it to myself_check.
                                    streamLiveCameraView.takeScreenShot(new RESScreenShotListener() {
                                        @Override
                                        public void onScreenShotResult(Bitmap bitmap) {
                                            String pic = ImageUtils.bitmapToBase64(bitmap);
                                            activity.face_out_of_screen(pic);

                                            if (initPicStr == null) {
                                                initPicStr = pic;
                                            } else {
                                                //与开场时的影像进行比对
                                                activity.myself_check(initPicStr, pic);
                                            }


                                        }
                                    });


                                }
                            });
                        }
                    }
                }

                @Override
                public void onTimeOutWarning() {
                    Toast.makeText(activity, "离本次录制还有5分钟，请尽快完成录制！", Toast.LENGTH_LONG).show();
                }
            });// 设置开始时间监听器
            // The listener is attached before onCreate, so the component has its callbacks before
            // onCreate is called.
            countdownTimeTextView.onCreate();

            topTextView = activity.findViewById(R.id.txt_top);
            topTextView.setText("请处于光线良好且安静的环境，保持面朝屏幕");
            topTextView.setGravity(Gravity.CENTER);

            // This runs after the currentSpeechCraft call above. It therefore hides this layout,
            // the statement layout and the voice wave whatever that call set.
            readOutLayout = activity.findViewById(R.id.ReadOutLayout);
            readOutLayout.setVisibility(View.GONE);//暂时将其隐藏掉

            statementLayout = activity.findViewById(R.id.StatementLayout);
            statementLayout.setVisibility(View.GONE);//暂时将其隐藏掉

            // 声纹
            voiceWave = activity.findViewById(R.id.videoView);
            voiceWave.setDecibel(0);
            voiceWave.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化流
     */
    private void initStream() {
        // The options carry only the RTMP URL here. Connection state changes go to
        // RecordRtmpStreamConnectionListener along with the activity and URL.
        streamAVOption = new StreamAVOption();
        streamAVOption.streamUrl = rtmpUrl;

        streamLiveCameraView = activity.findViewById(R.id.stream_previewView);
        streamLiveCameraView.init(activity, streamAVOption);
        streamLiveCameraView.addStreamStateListener(new RecordRtmpStreamConnectionListener(activity, rtmpUrl));
    }

    /**
     * 录制回答问题
     */
    public void countTimeRecordAudio() {
        // MediaRecorder setup must follow this order: source, output format, encoder and rate,
        // output file, prepare, start. Setting the encoder or file before the format makes the
        // platform recorder throw IllegalStateException.
        try {
            mediaRecorder = new CountTimeMediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Records at 16,000 samples per second.
            mediaRecorder.setAudioSamplingRate(16000);// 16000Hz (16kHz)
            // The answer window is 4 * 1000 = 4000 ms. When it ends, onTimeOutFinish stops
            // recording and asks the activity for the answer.
            mediaRecorder.setTimeOut(4 * 1000);// 毫秒
            mediaRecorder.setMyCountTimeMediaRecorderListener(new MyCountTimeMediaRecorderListener() {
                @Override
                public void onCountTimePeriod(long time) {

                }

                @Override
                public void onTimeOutFinish() {
                    // 停止录制
                    stopRecordAudio();
                    // stopRecordAudio has just nulled mediaRecorder, which also ends the
                    // updateVoiceWave loop. Hiding the wave here leaves no stale bar on screen.
                    voiceWave = activity.findViewById(R.id.videoView);
                    voiceWave.setVisibility(View.GONE);

                    // 获取话术答案
                    activity.get_speechcraft_answer();


                }
            });
            // 创建录制的音频文件
            audioAnswerFile = File.createTempFile("record_", ".aac");
            // The recorder writes to the temp file just created, so audioAnswerFile names the file
            // being filled.
            mediaRecorder.setOutputFile(audioAnswerFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();

            // 更新声纹
            updateVoiceWave();

            // 显示声纹
            voiceWave = activity.findViewById(R.id.videoView);
            voiceWave.setVisibility(View.VISIBLE);

        } catch (IOException e) {
            e.printStackTrace();
            // On IOException the recorder is released and nulled, so stopRecordAudio and
            // updateVoiceWave skip it. The return also skips the onCreate call below.
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        // Runs only after setup succeeded, since a failed setup returns above.
        mediaRecorder.onCreate();
    }

    /**
     * 停止录音
     */
    public void stopRecordAudio() {
        // The null check means a second call, or a call after failed setup, does nothing.
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * 弹窗（识别成功）
     */
    public void alert_dialog_recognize_success() {
        // The dialog is only built while the activity is still live, so a late call during
        // finishing shows nothing and does not start the timer.
        if (activity != null && !activity.isFinishing()) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.alert_dialog_recognize_success, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(layout);
            // An earlier success dialog is dismissed first, because the field is about to be
            // overwritten and would otherwise lose track of it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = builder.create();
            dialog.show();

            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
            // The dialog is sized to 70% of display width and 30% of height. Integer division runs
            // first: a 1085 px width gives 1085/10 = 108, then 108*7 = 756.
            params.width = d.getWidth() / 10 * 7;
            params.height = d.getHeight() / 10 * 3;
            dialog.getWindow().setAttributes(params);

            // Assigned before the timer starts, because the timer's onTick writes into this view
            // immediately.
            dialogMessageTextView = layout.findViewById(R.id.dialog_message_txt);
            dialogMessageTextView.setGravity(Gravity.CENTER);

            // 计时器
            recognizeSuccessCountDownTimer.start();
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Tears down the camera stream, both media players, the recorder, the session countdown,
        // the read-out button timer and both CountDownTimers. Null checks cover parts that are
        // created only in later stages.
        streamLiveCameraView.destroy();
        stopPlayAudio();
        stopRecordAudio();
        if (countdownTimeTextView != null) {
            countdownTimeTextView.onDestroy();
        }
        if (readOutButton != null) {
            readOutButton.onDestroy();
        }
        if (recognizeSuccessCountDownTimer != null) {
            recognizeSuccessCountDownTimer.cancel();
        }
        if (lightShowCountDownTimer != null) {
            lightShowCountDownTimer.cancel();
        }
    }

    /**
     * 声纹加载更新（每隔200ms更新）
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        // Re-posted by updateVoiceWave every SPACE ms, which forms a sampling loop that runs while
        // mediaRecorder is non-null.
        public void run() {
            updateVoiceWave();
        }
    };

    /**
     * 更新声纹
     */
    private void updateVoiceWave() {
        // getMaxAmplitude reports the peak since the previous call, and the peak is converted as
        // 20*log10. For example, 1000 gives 60 dB and 32767 gives 90 dB. Ratios of 0 or 1 stay at
        // 0 dB, which avoids log10 of zero.
        if (mediaRecorder != null) {
            int ratio = mediaRecorder.getMaxAmplitude() / BASE;
            int db = 0;// 分贝
            if (ratio > 1) {
                db = (int) (20 * Math.log10(ratio));
            }
            final String myStr = "分贝值：" + db;

            final double finalDb = db;
            // The decibel update is pushed through runOnUiThread because the view must be touched
            // on the UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    voiceWave = activity.findViewById(R.id.videoView);
                    voiceWave.setDecibel((int) finalDb);
                }
            });

            // The next sample is scheduled 200 ms later. The loop ends on the first run after
            // stopRecordAudio nulls the recorder.
            voiceWaveHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * 停止音频
     */
    public void stopPlayAudio() {
        // Stops and releases each player and nulls it, so a repeated call does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (diMediaPlayer != null) {
            diMediaPlayer.stop();
            diMediaPlayer.release();
            diMediaPlayer = null;
        }
    }

    /**
     * 播放音频
     */
    public void playAudio() {
        // 先停止
        stopPlayAudio();// 停止音频
        // Previous players are stopped first so each question owns a fresh player. prepare is
        // synchronous, so start and getDuration in the highlight timer work right after it.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(currentSpeechCraft.getSpeechCraftAudioUrl());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The completion chain is: cancel the highlight timer, play the beep, and start the
            // timed answer recording when the beep ends.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 关闭高亮滚动任务
                    stopLightShowTask();

                    // 播放滴的声音
                    diMediaPlayer = MediaPlayer.create(activity, R.raw.di);
                    diMediaPlayer.start();

                    // 监听播放是否完成
                    diMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // 开始录制回答
                            countTimeRecordAudio();

                        }
                    });
                }
            });

            // 启动高亮滚动任务
            startLightShowScrollTask();

        } catch (IOException e) {
            // If the audio cannot be loaded, the player is released and recording starts at once,
            // skipping playback, the highlight and the beep.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            // 开始录制回答
            countTimeRecordAudio();
        }
    }

    /**
     * 获取当前话术
     */
    public void currentSpeechCraft() {
        // Chooses the stage from currentNum against totalNum. The question stage uses list index
        // currentNum-1, so 1 maps to the first prompt.
        if (currentNum <= totalNum) {// 显示话术库
            currentSpeechCraft = speechCraftList.get(currentNum - 1);
            showCurrentSpeechCraft();

        } else if (currentNum == (totalNum + 1)) {//朗读
            SharedPreferences sp = activity.getSharedPreferences("SharedPreferencesStorageInfo",
                    Context.MODE_PRIVATE);
            // Only the first item of "ReadSpeechCraftList" is used. If that list is empty, nothing
            // on screen changes and no recording starts.
            List<SpeechCraftModel> readList = JSON.parseArray(sp.getString("ReadSpeechCraftList", "[]"), SpeechCraftModel.class);
            if (readList != null && readList.size() > 0) {
                currentSpeechCraft = readList.get(0);

                hintTextView = activity.findViewById(R.id.txt_read_out_hint);
                hintTextView.setText("请朗读以下内容，尽量吐词清晰，语速均匀：");
                hintTextView.setVisibility(View.VISIBLE);


                readOutSpeechCraftTextView = activity.findViewById(R.id.text_view_read_out_speech_craft);
                String txt = currentSpeechCraft.getSpeechCraftContent();
                currentSpeechCraftSpannableString = new SpannableString(txt);
                //text须包含变色关键字，且唯一存在
                if (currentSpeechCraft.getSpeechCraftKeyword() != null && !"".equals(currentSpeechCraft.getSpeechCraftKeyword())) {
                    // The keyword string is split on "|". The first group styles the content and a
                    // second group, if any, styles the options. Each group is comma-separated
                    // keyword=color pairs, e.g. "risk=#FF0000,gain=#00AA00|yes=#FF0000".
                    String[] keywordsStyle = currentSpeechCraft.getSpeechCraftKeyword().split("\\|");
                    if (keywordsStyle.length >= 1) {
                        String[] keywordArray = keywordsStyle[0].split(",");
                        for (String keywordItem : keywordArray) {
                            String[] keywordItemArr = keywordItem.split("=");
                            // Items without "=" are skipped, so an empty or malformed pair does
                            // not stop the remaining keywords.
                            if (keywordItemArr.length < 2) continue;
                            String keyword = keywordItemArr[0];
                            String keywordColor = keywordItemArr[1];

                            // The keyword is compiled as a regular expression, so regex
                            // metacharacters keep their regex meaning. Every match is coloured,
                            // not just the first.
                            Pattern pattern = Pattern.compile(keyword);
                            Matcher matcher = pattern.matcher(txt);
                            while (matcher.find()) {
                                int start = matcher.start();
                                int end = matcher.end();
                                //更改字体颜色
                                currentSpeechCraftSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(keywordColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                readOutSpeechCraftTextView.setText(currentSpeechCraftSpannableString);

                // 切换提示
                questionLayout = activity.findViewById(R.id.QuestionLayout);
                questionLayout.setVisibility(View.GONE);

                statementLayout = activity.findViewById(R.id.StatementLayout);
                statementLayout.setVisibility(View.GONE);

                //朗读完成
                readOutButton = activity.findViewById(R.id.ReadOutButton);
                readOutButton.setOnClickListener(this);
                readOutLayout = activity.findViewById(R.id.ReadOutLayout);
                readOutLayout.setVisibility(View.VISIBLE);
                // Both labels are the same text. The button's timer is set to 11 * 1000 = 11,000
                // ms before onCreate starts it.
                readOutButton.setTextDoing("朗读完毕")
                        .setTextDone("朗读完毕")
                        .setTimeOut(11 * 1000);
                readOutButton.onCreate();

                // 录制
                try {
                    // Unlike countTimeRecordAudio, no timeout or listener is set and onCreate is
                    // not called. This recording runs until onClick handles ReadOutButton and
                    // calls stopRecordAudio.
                    mediaRecorder = new CountTimeMediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.DEFAULT);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mediaRecorder.setAudioSamplingRate(16000);// 16000Hz (16kHz)

                    // 创建录制的音频文件
                    audioAnswerFile = File.createTempFile("record_", ".aac");
                    mediaRecorder.setOutputFile(audioAnswerFile.getAbsolutePath());
                    mediaRecorder.prepare();
                    mediaRecorder.start();

                    // 更新声纹
                    updateVoiceWave();

                    // 显示声纹
                    voiceWave = activity.findViewById(R.id.videoView);
                    voiceWave.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure the recorder is released and nulled. The read-aloud UI stays
                    // visible with no recording running.
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }

        } else if (currentNum == (totalNum + 2)) {//声明
            SharedPreferences sp = activity.getSharedPreferences("SharedPreferencesStorageInfo",
                    Context.MODE_PRIVATE);
            // Only the first item of "StatementSpeechCraftList" is used. An empty list leaves the
            // screen unchanged.
            List<SpeechCraftModel> statementList = JSON.parseArray(sp.getString("StatementSpeechCraftList", "[]"), SpeechCraftModel.class);
            if (statementList != null && statementList.size() > 0) {
                currentSpeechCraft = statementList.get(0);

                hintTextView = activity.findViewById(R.id.txt_statement_hint);
                hintTextView.setText("录制声明：");
                hintTextView.setVisibility(View.VISIBLE);


                statementSpeechCraftTextView = activity.findViewById(R.id.text_view_statement_speech_craft);
                String txt = currentSpeechCraft.getSpeechCraftContent();
                currentSpeechCraftSpannableString = new SpannableString(txt);
                //text须包含变色关键字，且唯一存在
                if (currentSpeechCraft.getSpeechCraftKeyword() != null && !"".equals(currentSpeechCraft.getSpeechCraftKeyword())) {
                    String[] keywordsStyle = currentSpeechCraft.getSpeechCraftKeyword().split("\\|");
                    if (keywordsStyle.length >= 1) {
                        String[] keywordArray = keywordsStyle[0].split(",");
                        for (String keywordItem : keywordArray) {
                            String[] keywordItemArr = keywordItem.split("=");
                            if (keywordItemArr.length < 2) continue;
                            String keyword = keywordItemArr[0];
                            String keywordColor = keywordItemArr[1];

                            Pattern pattern = Pattern.compile(keyword);
                            Matcher matcher = pattern.matcher(txt);
                            while (matcher.find()) {
                                int start = matcher.start();
                                int end = matcher.end();
                                //更改字体颜色
                                currentSpeechCraftSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(keywordColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                statementSpeechCraftTextView.setText(currentSpeechCraftSpannableString);

                // 切换提示
                questionLayout = activity.findViewById(R.id.QuestionLayout);
                questionLayout.setVisibility(View.GONE);

                readOutLayout = activity.findViewById(R.id.ReadOutLayout);
                readOutLayout.setVisibility(View.GONE);

                // 声纹
                voiceWave = activity.findViewById(R.id.videoView);
                // The statement stage records nothing here, so the decibel bar is hidden.
                voiceWave.setVisibility(View.GONE);

                //非本人
                notMyselfButton = activity.findViewById(R.id.NotMyselfButton);
                // Both answer buttons route through onClick, which stops streaming and reports the
                // choice to the activity.
                notMyselfButton.setOnClickListener(this);

                //本人
                myselfButton = activity.findViewById(R.id.MyselfButton);
                myselfButton.setOnClickListener(this);

                statementLayout = activity.findViewById(R.id.StatementLayout);
                statementLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // Any currentNum beyond totalNum+2 only shows this toast.
            Toast.makeText(activity, "录制结束", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示当前话术
     */
    public void showCurrentSpeechCraft() {
        // 播放音频
        playAudio();

        // 当前题号
        questionSpeechCraftNumTextView = activity.findViewById(R.id.text_view_question_speech_craft_num);
        // For currentNum 2 and totalNum 5 this yields "<p><big>2</big>/5</p>", which shows the
        // current number enlarged over the total.
        String htmlNumStr = String.format("<p><big>%s</big>/%s</p>", currentNum, totalNum);
        questionSpeechCraftNumTextView.setText(Html.fromHtml(htmlNumStr));

        // 问题描述
        questionSpeechCraftTextView = activity.findViewById(R.id.text_view_question_speech_craft);
        String txt = currentSpeechCraft.getSpeechCraftContent();
        currentSpeechCraftSpannableString = new SpannableString(txt);
        //text须包含变色关键字，且唯一存在
        if (currentSpeechCraft.getSpeechCraftKeyword() != null && !"".equals(currentSpeechCraft.getSpeechCraftKeyword())) {
            String[] keywordsStyle = currentSpeechCraft.getSpeechCraftKeyword().split("\\|");
            if (keywordsStyle.length >= 1) {
                String[] keywordArray = keywordsStyle[0].split(",");
                for (String keywordItem : keywordArray) {
                    String[] keywordItemArr = keywordItem.split("=");
                    if (keywordItemArr.length < 2) continue;
                    String keyword = keywordItemArr[0];
                    String keywordColor = keywordItemArr[1];

                    Pattern pattern = Pattern.compile(keyword);
                    Matcher matcher = pattern.matcher(txt);
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        //更改字体颜色
                        currentSpeechCraftSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(keywordColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        questionSpeechCraftTextView.setText(currentSpeechCraftSpannableString);


        // 底部选项描述
        bottomTextView = activity.findViewById(R.id.txt_bottom);
        String options = currentSpeechCraft.getSpeechCraftOptions();
        SpannableString optionsSpannableString = new SpannableString(options);
        //options须包含变色关键字，且唯一存在
        if (currentSpeechCraft.getSpeechCraftKeyword() != null && !"".equals(currentSpeechCraft.getSpeechCraftKeyword())) {
            String[] keywordsStyle = currentSpeechCraft.getSpeechCraftKeyword().split("\\|");
            // Option keywords come only from a second "|" group, so options are plain text when
            // the keyword string has one group.
            if (keywordsStyle.length >= 2) {// 没有选项关键字时不变色
                String[] keywordArray = keywordsStyle[1].split(",");
                for (String keywordItem : keywordArray) {
                    String[] keywordItemArr = keywordItem.split("=");
                    if (keywordItemArr.length < 2) continue;
                    String keyword = keywordItemArr[0];
                    String keywordColor = keywordItemArr[1];

                    Pattern pattern = Pattern.compile(keyword);
                    Matcher matcher = pattern.matcher(options);
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        //更改字体颜色
                        optionsSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(keywordColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 加粗效果
                        optionsSpannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 字号效果
                        optionsSpannableString.setSpan(new AbsoluteSizeSpan(60), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        bottomTextView.setText(optionsSpannableString);
        bottomTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 开启高亮滚动效果倒计时
     */
    public void startLightShowScrollTask() {
        // 间隔100ms
        lightShowCountDownTimer = new CountDownTimer(mediaPlayer.getDuration(), 100) {// 播放时间，间隔时间
            private String content = currentSpeechCraft.getSpeechCraftContent();
            private String options = currentSpeechCraft.getSpeechCraftOptions();

            @Override
            public void onTick(long millisUntilFinished) {
                if (mediaPlayer != null) {
                    // 文字变色
                    questionSpeechCraftTextView = activity.findViewById(R.id.text_view_question_speech_craft);
                    // The highlight advances over content plus options but is capped at the
                    // content length. With content 60, options 40 and duration 10,000 ms, position
                    // 3000 gives 30 chars, while 7000 gives 70 and is capped to 60.
                    int contentOptionsLength = content.length() + options.length();
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    int currentNumer = contentOptionsLength * currentPosition / mediaPlayer.getDuration();
                    int contentLength = content.length();
                    if (currentNumer >= contentLength) {
                        currentNumer = contentLength;
                    }
                    //更改字体颜色
                    currentSpeechCraftSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2196F3")), 0, currentNumer, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    questionSpeechCraftTextView.setText(currentSpeechCraftSpannableString);
                }

                // 文字按播放进度滚动
                questionSpeechCraftTextScrollView = activity.findViewById(R.id.scroll_view_question_speech_craft);
                if (questionSpeechCraftTextScrollView != null) {
                    // Posting reads the heights after layout. The scroll offset tracks playback:
                    // text 900 px, viewport 600 px, halfway through gives 300*5000/10000 = 150 px.
                    questionSpeechCraftTextScrollView.post(new Runnable() {
                        public void run() {
                            int svHeight = questionSpeechCraftTextScrollView.getHeight();
                            int tvHeight = questionSpeechCraftTextView.getHeight();
                            if (tvHeight > svHeight && mediaPlayer != null) {// 超过文字框高度，滚动
                                int diff = tvHeight - svHeight;
                                int yValue = diff * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                                questionSpeechCraftTextScrollView.scrollTo(0, yValue);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                // 文字变色
                questionSpeechCraftTextView = activity.findViewById(R.id.text_view_question_speech_craft);
                // On finish the whole content is highlighted, whatever the last tick reached.
                int contentOptionsLength = content.length();
                //更改字体颜色
                currentSpeechCraftSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2196F3")), 0, contentOptionsLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                questionSpeechCraftTextView.setText(currentSpeechCraftSpannableString);

                // 文字默认到底部
                questionSpeechCraftTextScrollView = activity.findViewById(R.id.scroll_view_question_speech_craft);
                if (questionSpeechCraftTextScrollView != null) {
                    questionSpeechCraftTextScrollView.post(new Runnable() {
                        public void run() {
                            int svHeight = questionSpeechCraftTextScrollView.getHeight();
                            int tvHeight = questionSpeechCraftTextView.getHeight();
                            // The view jumps to the bottom only when the text is taller than the
                            // viewport, because otherwise there is nothing to scroll.
                            if (tvHeight > svHeight) {// 超过文字框高度，滚动
                                questionSpeechCraftTextScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 停止高亮滚动效果倒计时
     */
    public void stopLightShowTask() {
        // Cancelling stops further ticks, while spans already applied stay on the text.
        if (lightShowCountDownTimer != null) {
            lightShowCountDownTimer.cancel();
        }
    }

    /**
     * 移动下一话术
     */
    public void nextSpeechCraft() {
        // Advances the stage and dispatches through currentSpeechCraft. It is called by the
        // success timer after a question and by the read-out button after the read-aloud passage.
        currentNum += 1;
        // 显示当前话术
        currentSpeechCraft();
    }

    /**
     * 开始推流
     */
    public void startStreaming() {
        // The isStreaming guard keeps repeated calls from restarting the push to rtmpUrl.
        if (!streamLiveCameraView.isStreaming()) {
            streamLiveCameraView.startStreaming(rtmpUrl);
        }
    }

    /**
     * 停止推流
     */
    public void stopStreaming() {
        if (streamLiveCameraView.isStreaming()) {
            streamLiveCameraView.stopStreaming();
        }
    }

    /**
     * 停止录制视频
     */
    public void mediaClose() {
        // Stops the stream, players, recorder and the stage timers. It does not stop the session
        // countdown or close the dialog, unlike destroy and mediaCloseWithoutStreaming
        // respectively.
        stopStreaming();
        stopPlayAudio();
        stopRecordAudio();
        if (readOutButton != null) {
            readOutButton.onDestroy();
        }
        if (recognizeSuccessCountDownTimer != null) {
            recognizeSuccessCountDownTimer.cancel();
        }
        if (lightShowCountDownTimer != null) {
            lightShowCountDownTimer.cancel();
        }

    }

    /**
     * Same teardown as mediaClose but leaves the stream running. It also dismisses a showing
     * dialog so its pending advance has no visible window.
     */
    public void mediaCloseWithoutStreaming() {
        stopPlayAudio();
        stopRecordAudio();
        if (readOutButton != null) {
            readOutButton.onDestroy();
        }
        if (recognizeSuccessCountDownTimer != null) {
            recognizeSuccessCountDownTimer.cancel();
        }
        if (lightShowCountDownTimer != null) {
            lightShowCountDownTimer.cancel();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * The file is replaced at every recording start, so it should be read after recording stops
     * and before the next stage begins.
     */
    public File getAudioAnswerFile() {
        return audioAnswerFile;
    }

    /**
     * During the read-aloud and statement stages this returns the first item of those lists, not a
     * question prompt.
     */
    public SpeechCraftModel getCurrentSpeechCraft() {
        return currentSpeechCraft;
    }

    @Override
    public void onClick(View view) {
        // Clicks of the same id within the debounce window are ignored before any stage logic
        // runs.
        int id = view.getId();
        // 按钮防抖动（3秒）
        if (ButtonUtils.isFastDoubleClick(id, 3000)) {
            return;
        }

        if (id == R.id.ReadOutButton) {// 朗读完毕
            // The button timer and the read-aloud recording are stopped before advancing, so the
            // audio file is complete when currentNum moves to the statement stage.
            readOutButton.onDestroy();

            stopRecordAudio();

            // 下一话术
            nextSpeechCraft();

        } else if (id == R.id.NotMyselfButton) {// 非本人

            //录制完成
            stopStreaming();
            // The stream is stopped before the activity is told the recording is complete, passing
            // the NotMyself choice.
            activity.notice_dr_complete(Constant.MyselfOrNot.NotMyself);

        } else if (id == R.id.MyselfButton) {// 本人

            //录制完成
            stopStreaming();
            // Same path as the not-myself button, but reports Myself.
            activity.notice_dr_complete(Constant.MyselfOrNot.Myself);
        }
    }
}
