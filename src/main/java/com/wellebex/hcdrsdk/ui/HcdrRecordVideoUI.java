/*
 * Runs a staged recorded session on the activity's views: init loads four item lists (identity,
 * question, read-out, statement) from shared preferences, and currentNum walks them as one
 * numbered sequence. Each show method reveals its own layout, hides the other three, colours
 * keywords in the item text, and either plays prompt audio, records the microphone, or both. A
 * countdown text view drives the recording icon and, every two or three ticks, a camera screenshot
 * that goes back to the activity for face checks, while the stream view pushes to rtmpUrl. The
 * fields mediaPlayer, mediaRecorder, currentSpeechCraft, currentSpeechCraftSpannableString and
 * lightShowCountDownTimer are shared between the steps. The teardown methods stop players,
 * recorders and timers in different combinations.
 */
package com.wellebex.hcdrsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.wellebex.hcdrsdk.R;
import com.wellebex.hcdrsdk.activity.HcdrRecordVideoActivity;
import com.wellebex.hcdrsdk.component.button.TimeButton;
import com.wellebex.hcdrsdk.component.media.CountTimeMediaRecorder;
import com.wellebex.hcdrsdk.component.textview.CountTimeTextView;
import com.wellebex.hcdrsdk.component.view.FaceWarnEdgeView;
import com.wellebex.hcdrsdk.component.view.VoiceWave;
import com.wellebex.hcdrsdk.constant.Constant;
import com.wellebex.hcdrsdk.listener.HcdrRtmpStreamConnectionListener;
import com.wellebex.hcdrsdk.listener.MyCountTimeMediaRecorderListener;
import com.wellebex.hcdrsdk.listener.MyCountTimeTextViewListener;
import com.wellebex.hcdrsdk.model.SpeechCraftModel;
import com.wellebex.hcdrsdk.utils.ButtonUtils;
import com.wellebex.hcdrsdk.utils.ImageUtils;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lake.librestreaming.core.listener.RESScreenShotListener;
import me.lake.librestreaming.ws.StreamAVOption;
import me.lake.librestreaming.ws.StreamLiveCameraView;

/**
 * Registered as the click listener of IdentifyButton, ReadOutButton and MyselfButton by the
 * matching show methods, so one onClick handles all three steps' buttons.
 */
public class HcdrRecordVideoUI implements View.OnClickListener {

    private HcdrRecordVideoActivity activity;
    private StreamLiveCameraView streamLiveCameraView;
    private FaceWarnEdgeView faceWarnEdgeView;
    private CountTimeTextView countdownTimeTextView;
    private ImageView closeConfirmImageView;//关闭确认
    /**
     * Ticks counted since the last screenshot. It is reset to 0 inside the screenshot callback and
     * by countdownTimeReStart, and compared against randomTimeSpace on each tick.
     */
    private int qaSecondTimeCount = 0;
    private ImageView recordingImageView;//正在录制信息
    private TextView recordCountTimeTextView;//录制计时文本视图
    private Dialog dialog;
    private TextView dialogMessageTextView;
    /**
     * Total and interval are both 1000 ms. Because the total is not below the interval,
     * CountDownTimer calls onTick once when started and onFinish about a second later. The same
     * instance is restarted by each alert_dialog_recognize_success call, which sets dialog and
     * dialogMessageTextView before starting it.
     */
    private CountDownTimer recognizeSuccessCountDownTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            dialogMessageTextView.setText("即将进入下一题。");
        }

        // Closes the dialog and advances to the next item, so a recognised answer moves the
        // session forward without any button press.
        @Override
        public void onFinish() {
            dialog.dismiss();
            nextSpeechCraft();
        }
    };

    /**
     * Loaded once in init. Position k of the whole session (1-based) maps to index k-1 here while
     * k is within identifyTotalNum.
     */
    private List<SpeechCraftModel> identifySpeechCraftList;
    private SpeechCraftModel currentSpeechCraft;
    private SpannableString currentSpeechCraftSpannableString;
    /**
     * 1-based position across the concatenation of all four lists. It only grows, through
     * nextSpeechCraft.
     */
    private int currentNum;
    private int identifyTotalNum;//身份确认语音

    /**
     * Player for the current item's prompt audio. It is replaced by playAudio and
     * playAudioAndAnswer and cleared to null by stopPlayAudio, which the highlight timer checks
     * before reading playback position.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created anew by every startLightShowScrollTask call; only the latest instance is held, and
     * stopLightShowTask cancels that one.
     */
    private CountDownTimer lightShowCountDownTimer;

    private VoiceWave voiceWave;  // 录音动态效果


    private RelativeLayout identifyLayout;
    private TextView hintTextView;
    private TextView identifySpeechCraftTextView;
    /**
     * Points at whichever TimeButton the current step uses (IdentifyButton or ReadOutButton), so
     * onClick and the teardown methods destroy the right one.
     */
    private TimeButton countDownTimeButton;
    /**
     * At most one recorder is held at a time. stopRecordAudio releases and nulls it, and that null
     * also ends the updateVoiceWave polling loop.
     */
    private CountTimeMediaRecorder mediaRecorder;
    /**
     * Temp file of the most recent recording. A fresh file is created for each recording, and
     * getAudioAnswerFile returns whichever was made last.
     */
    private File audioAnswerFile;


    private int questionTotalNum;//问答模块语音总数量
    private List<SpeechCraftModel> questionSpeechCraftList;
    /**
     * 1-based position inside the question list, derived in currentSpeechCraft and shown as
     * "n/total".
     */
    private int questionCurrentNum;
    private RelativeLayout questionLayout;
    private TextView questionSpeechCraftNumTextView;
    private TextView questionSpeechCraftTextView;
    /**
     * Also used for the identify step's scroll view and by the highlight timer, so it holds
     * whichever scroll view was looked up last.
     */
    private ScrollView questionSpeechCraftTextScrollView;


    private TextView bottomTextView;
    private MediaPlayer diMediaPlayer;



    private RelativeLayout readOutLayout;
    private TextView readOutSpeechCraftTextView;
    private int readTotalNum;
    private List<SpeechCraftModel> readSpeechCraftList;

    private RelativeLayout statementLayout;
    private TextView statementSpeechCraftTextView;
    private int statementTotalNum;
    private List<SpeechCraftModel> statementSpeechCraftList;
    private Button myselfButton;
    private StreamAVOption streamAVOption;
    /**
     * Copied from the activity in the constructor before initStream reads it, and reused by
     * startStreaming.
     */
    public String rtmpUrl;

    /******************音量动态效果参数*******************************/
    private final Handler voiceWaveHandler = new Handler();
    /**
     * Divisor applied to the recorder's max amplitude. With 1, the ratio equals the raw amplitude.
     */
    private int BASE = 1;  // 基数
    /**
     * Delay passed to postDelayed, so the voice wave is resampled every 200 ms while a recorder
     * exists.
     */
    private int SPACE = 200;// 间隔取样时间

    /**
     * init runs first and already shows the first item. The stream view field is only filled
     * afterwards by initStream, so init's screenshot code reaches it only through later timer
     * callbacks.
     */
    public HcdrRecordVideoUI(HcdrRecordVideoActivity activity) {
        this.activity = activity;
        this.rtmpUrl = activity.getStreamUrl();
        init();
        initStream();
    }

    /**
     * Does nothing when activity is null, leaving every list null and every total 0.
     */
    private void init() {
        // Wires the close icon, reads the four lists, shows item 1, then configures and starts the
        // session countdown.
        if (activity != null) {
            closeConfirmImageView = (ImageView) activity.findViewById(R.id.img_close);
            closeConfirmImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.alert_dialog_close_confirm();
                }
            });
            //获取数据
            SharedPreferences sharedPreferences = activity.getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
            // A missing key falls back to "[]", which parses to an empty list. Each total is the
            // list size, or 0 for a null or empty list, and currentSpeechCraft relies on those
            // totals.
            String speechCraftListJson = sharedPreferences.getString("IdentifySpeechCraftList", "[]");
            identifySpeechCraftList = JSON.parseArray(speechCraftListJson, SpeechCraftModel.class);
            if (identifySpeechCraftList != null && identifySpeechCraftList.size() > 0) {
                identifyTotalNum = identifySpeechCraftList.size();
            } else {
                identifyTotalNum = 0;
            }
            String questionSpeechcraftListJson = sharedPreferences.getString("QuestionSpeechCraftList", "[]");
            questionSpeechCraftList = JSON.parseArray(questionSpeechcraftListJson, SpeechCraftModel.class);
            if (questionSpeechCraftList != null && questionSpeechCraftList.size() > 0) {
                questionTotalNum = questionSpeechCraftList.size();
            } else {
                questionTotalNum = 0;
                Toast.makeText(activity, "问答类话术为空！", Toast.LENGTH_LONG).show();
            }
            String readSpeechCraftListJson = sharedPreferences.getString("ReadSpeechCraftList", "[]");
            readSpeechCraftList = JSON.parseArray(readSpeechCraftListJson, SpeechCraftModel.class);
            if (readSpeechCraftList != null && readSpeechCraftList.size() > 0) {
                readTotalNum = readSpeechCraftList.size();
            } else {
                readTotalNum = 0;
            }
            String statementSpeechCraftListJson = sharedPreferences.getString("StatementSpeechCraftList", "[]");
            statementSpeechCraftList = JSON.parseArray(statementSpeechCraftListJson, SpeechCraftModel.class);
            if (statementSpeechCraftList != null && statementSpeechCraftList.size() > 0) {
                statementTotalNum = statementSpeechCraftList.size();
            } else {
                statementTotalNum = 0;
                Toast.makeText(activity, "声明类话术为空！", Toast.LENGTH_LONG).show();
            }
            // 当前话术 加载
            currentNum = 1;
            // Starts at 1 so that position 1 maps to index 0 of the first non-empty list.
            currentSpeechCraft();
            // 倒计时
            countdownTimeTextView = (CountTimeTextView) activity.findViewById(R.id.txt_countdown_time);
            // The warning threshold is one sixth of the total time-out.
            countdownTimeTextView.setTimeOut(1800000);
            countdownTimeTextView.setWarningTimeOut(300000);
            countdownTimeTextView.setMyCountTimeTextViewListener(new MyCountTimeTextViewListener() {
                // nextInt(2) returns 0 or 1, so screenshots are spaced 2 or 3 ticks apart.
                public int randomTimeSpace = new Random().nextInt(2) + 2;//随机数

                @Override
                public void onTiming(long time) {
                    // The icon alternates on the parity of time; for example, time 4 shows
                    // img_recording and time 5 shows img_recording2.
                    recordingImageView = (ImageView) activity.findViewById(R.id.img_record);
                    if (time % 2 == 0) {
                        recordingImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_recording));
                    } else {
                        recordingImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_recording2));
                    }
                    // The count is reset only when a screenshot result arrives. If ticks overshoot
                    // randomTimeSpace while one is pending, the equality no longer holds, so no
                    // second screenshot starts. For example, with randomTimeSpace 3, tick 3
                    // triggers a capture; a tick 4 before the callback gives 4, which does not
                    // match.
                    setQaSecondTimeCount(getQaSecondTimeCount() + 1);
                    if (getQaSecondTimeCount() == randomTimeSpace) {
                        if (activity != null) {
                            // The screenshot request is posted to the UI thread because it touches
                            // the camera view.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    streamLiveCameraView.takeScreenShot(new RESScreenShotListener() {

                                        @Override
                                        public void onScreenShotResult(Bitmap bitmap) {
                                            String picBase64 = ImageUtils.bitmapToBase64(bitmap);
                                            // The face-in-screen check takes precedence over the
                                            // myself check. With neither flag set the picture is
                                            // dropped, but the counter still resets.
                                            if (activity.isFaceInScreenCheck()) {
                                                activity.face_out_of_screen(picBase64);
                                            } else if (activity.isMyselfCheck()) {
                                                activity.myself_check(picBase64);
                                            }
                                            setQaSecondTimeCount(0);
                                            // A fresh 2-or-3 interval is drawn after each
                                            // screenshot, so the spacing varies from capture to
                                            // capture.
                                            randomTimeSpace = new Random().nextInt(2) + 2;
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

                @Override
                public void onTimeOutFinish() {
                    activity.alert_dialog_time_out_finish();
                }
            });
            // Called only after the time-outs and listener are set.
            countdownTimeTextView.onCreate();
            faceWarnEdgeView = (FaceWarnEdgeView) activity.findViewById(R.id.face_warn_edge_view);
            // The warning edge starts hidden.
            faceWarnEdgeView.setVisibility(View.GONE);
        }
    }

    /**
     * The URL goes into the StreamAVOption before init, and the connection listener receives the
     * same URL.
     */
    private void initStream() {
        streamAVOption = new StreamAVOption();
        streamAVOption.streamUrl = this.rtmpUrl;
        streamLiveCameraView = (StreamLiveCameraView) activity.findViewById(R.id.stream_live_camera_view);
        streamLiveCameraView.init(activity, streamAVOption);
        // Zoom percent 0 is the widest setting, matching the inline note.
        streamLiveCameraView.setZoomByPercent(0); //默认焦距拉远
        streamLiveCameraView.addStreamStateListener(new HcdrRtmpStreamConnectionListener(activity, this.rtmpUrl));
    }

    /*音量动态效果*/
    private void updateVoiceWave() {
        // Converts amplitude to decibels. For example, an amplitude of 1000 gives ratio 1000 and
        // 20*log10(1000) = 60. A ratio of 0 or 1 leaves db at 0, which keeps log10 away from 0.
        if (mediaRecorder != null) {
            int ratio = mediaRecorder.getMaxAmplitude() / BASE;
            int db = 0;// 分贝
            if (ratio > 1)
                db = (int) (20 * Math.log10(ratio));
            String text = "分贝值：" + db;
            final double finalDb = db;
            // The VoiceWave update is pushed to the UI thread, since this method also runs from
            // handler posts.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    voiceWave = (VoiceWave) activity.findViewById(R.id.videoView);
                    voiceWave.setDecibel((int) finalDb);
                }
            });
            // Reschedules itself every SPACE ms for as long as mediaRecorder is non-null. The
            // first run after stopRecordAudio sees null and stops posting.
            voiceWaveHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * The runnable posted on voiceWaveHandler. destroy removes every pending post of this handler.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateVoiceWave();
        }
    };

    /**
     * Shows a sized dialog, then lets recognizeSuccessCountDownTimer fill its message and advance
     * to the next item.
     */
    public void alert_dialog_recognize_success() {
        // Skipped when the activity is finishing or the recording has already been marked
        // finished, so no dialog or advance happens after mediaClose.
        if (activity != null && !activity.isFinishing()) {
            if (activity != null && !activity.isRecordFinish()) {
                View layoutView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_recognize_success, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(layoutView);
                // Any dialog still showing is dismissed before the field is replaced, so no dialog
                // is left without a reference.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = builder.create();
                dialog.show();
                // The window attributes are read after show(). Integer division scales the dialog;
                // for example, a width of 1080 gives 1080/10*7 = 756 and a height of 1920 gives
                // 1920/10*3 = 576.
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
                layoutParams.width = display.getWidth() / 10 * 7;
                layoutParams.height = display.getHeight() / 10 * 3;
                dialog.getWindow().setAttributes(layoutParams);
                // Must be assigned before the timer starts, because its onTick writes into this
                // view.
                dialogMessageTextView = (TextView) layoutView.findViewById(R.id.dialog_message_txt);
                dialogMessageTextView.setGravity(Gravity.CENTER);
                recognizeSuccessCountDownTimer.start();
            }
        }
    }

    /**
     * Records the spoken answer to a question. When the recorder's time-out fires, the listener
     * stops recording, hides the wave and asks the activity for the answer.
     */
    public void countTimeRecordAudio() {
        try {
            mediaRecorder = new CountTimeMediaRecorder();
            // Follows the MediaRecorder order: source, then format, then encoder, then output
            // file, then prepare, then start. Setting these out of order throws.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(16000);
            // This time-out drives onTimeOutFinish below; the other recorders in this class set
            // none.
            mediaRecorder.setTimeOut(4000);
            mediaRecorder.setMyCountTimeMediaRecorderListener(new MyCountTimeMediaRecorderListener() {
                @Override
                public void onTimeOutFinish() {
                    // stopRecordAudio clears this listener and the recorder before the activity
                    // fetches the answer from audioAnswerFile.
                    stopRecordAudio();
                    voiceWave = (VoiceWave) activity.findViewById(R.id.videoView);
                    voiceWave.setVisibility(View.GONE);
                    activity.get_speechcraft_answer();
                }

                @Override
                public void onCountTimePeriod(long l) {

                }
            });

            // createTempFile makes a new uniquely named file in the default temp directory for
            // every recording.
            audioAnswerFile = File.createTempFile("record_", ".aac");
            mediaRecorder.setOutputFile(audioAnswerFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Starts the decibel polling loop once the recorder is running.
            updateVoiceWave();//开始音量动态效果
            voiceWave = (VoiceWave) activity.findViewById(R.id.videoView);
            voiceWave.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so it runs even when prepare or start threw.
        mediaRecorder.onCreate();
    }

    /**
     * Pause and restart both act only after init has created the countdown view.
     */
    public void countdownTimePause() {
        if (countdownTimeTextView != null) {
            countdownTimeTextView.onPause();
        }
    }

    public void countdownTimeReStart() {
        if (countdownTimeTextView != null) {
            countdownTimeTextView.onReStart();
            // Resetting the counter makes the next screenshot wait a full random interval after a
            // resume.
            setQaSecondTimeCount(0);
        }
    }

    /**
     * Maps currentNum onto the four lists in order. For example, with totals 2, 3, 1 and 1,
     * positions 1–2 are identity items 0–1, positions 3–5 are question items 0–2
     * (questionCurrentNum 1–3), position 6 is read item 0, position 7 is statement item 0, and
     * position 8 ends the session with a toast.
     */
    public void currentSpeechCraft() {
        // A list with total 0 never matches its range, so a list that is reached always has at
        // least currentNum minus the earlier totals entries.
        if (currentNum <= identifyTotalNum) {
            if (identifySpeechCraftList != null && identifySpeechCraftList.size() > 0) {
                currentSpeechCraft = identifySpeechCraftList.get(currentNum - 1);
                showCurrentIdentifySpeechCraft();
            }
        } else if (currentNum <= identifyTotalNum + questionTotalNum) {
            // Converts the global position to a 1-based question number; for example, currentNum 4
            // with two identity items gives question 2.
            questionCurrentNum = currentNum - identifyTotalNum;
            if (questionSpeechCraftList != null && questionSpeechCraftList.size() > 0) {
                currentSpeechCraft = questionSpeechCraftList.get(currentNum - identifyTotalNum - 1);
                showCurrentQuestionSpeechCraft();
            }
        } else if (currentNum <= identifyTotalNum + questionTotalNum + readTotalNum) {
            if (readSpeechCraftList != null && readSpeechCraftList.size() > 0) {
                currentSpeechCraft = readSpeechCraftList.get(currentNum - identifyTotalNum - questionTotalNum - 1);
                showCurrentReadSpeechCraft();
            }
        } else if (currentNum <= identifyTotalNum + questionTotalNum + readTotalNum + statementTotalNum) {
            if (statementSpeechCraftList != null && statementSpeechCraftList.size() > 0) {
                currentSpeechCraft = statementSpeechCraftList.get(currentNum - identifyTotalNum - questionTotalNum - readTotalNum - 1);
                showCurrentStatementSpeechCraft();
            }
        } else {
            // Reached once currentNum passes the sum of all four totals. Nothing is shown or
            // recorded here.
            Toast.makeText(activity, "录制结束", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Full teardown: destroys the camera view and drops pending voice-wave posts. Streaming is not
     * stopped explicitly here; stopStreaming is called only from mediaClose and the Myself button.
     */
    public void destroy() {
        streamLiveCameraView.destroy();
        stopPlayAudio();
        stopRecordAudio();
        if (countdownTimeTextView != null) {
            countdownTimeTextView.onDestroy();
        }
        if (countDownTimeButton != null) {
            countDownTimeButton.onDestroy();
        }
        if (recognizeSuccessCountDownTimer != null) {
            recognizeSuccessCountDownTimer.cancel();
        }
        if (lightShowCountDownTimer != null) {
            lightShowCountDownTimer.cancel();
        }
        // Passing null removes every callback and message of this handler, which ends the
        // voice-wave loop even if a post is still queued.
        voiceWaveHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Null until the first recording has been created.
     */
    public File getAudioAnswerFile() {
        return audioAnswerFile;
    }

    public SpeechCraftModel getCurrentSpeechCraft() {
        return currentSpeechCraft;
    }

    public int getQaSecondTimeCount() {
        return qaSecondTimeCount;
    }

    /**
     * Returns false until initStream has found the stream view.
     */
    public boolean isCameraCanUse() {
        if (streamLiveCameraView != null) {
            return streamLiveCameraView.isCameraCanUse();
        }
        return false;
    }

    /**
     * Marks the recording finished first, which later blocks alert_dialog_recognize_success, then
     * stops streaming, audio, recording, the session countdown and all timers.
     */
    public void mediaClose() {
        // Marks the recording finished before stopping anything.
        activity.setRecordFinish(true);
        stopStreaming();
        stopPlayAudio();
        stopRecordAudio();
        if (countdownTimeTextView != null) {
            countdownTimeTextView.onDestroy();
        }
        if (countDownTimeButton != null) {
            countDownTimeButton.onDestroy();
        }
        if (recognizeSuccessCountDownTimer != null) {
            recognizeSuccessCountDownTimer.cancel();
        }
        if (lightShowCountDownTimer != null) {
            lightShowCountDownTimer.cancel();
        }
    }

    /**
     * Stops the current step's audio, recording, button timer and dialog, but leaves the stream
     * and the session countdown running.
     */
    public void mediaCloseWithoutStreaming() {
        stopPlayAudio();
        stopRecordAudio();
        if (countDownTimeButton != null) {
            countDownTimeButton.onDestroy();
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
     * Shared advance path for the recognition timer and the identify and read-out buttons.
     */
    public void nextSpeechCraft() {
        currentNum++;
        currentSpeechCraft();
    }

    /**
     * Handles all three step buttons, ignoring a repeat press of the same id within the 3000
     * window given to ButtonUtils.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // 处理重复点击
        if (ButtonUtils.isFastDoubleClick(id, 3000)) {
            // A repeat press inside the window does nothing at all.
            return;
        }
        // Identify step: stops the button timer and any open recording, then moves on.
        if (id == R.id.IdentifyButton) {
            countDownTimeButton.onDestroy();
            stopRecordAudio();
            nextSpeechCraft();
        } else if (id == R.id.ReadOutButton) {
            // Read-out step: the recording is stopped before scoring, so the answer file is
            // complete.
            countDownTimeButton.onDestroy();
            stopRecordAudio();
            // With the myself check on, the read-out step ends the flow through a result dialog
            // instead of advancing. A result matching none of the four display values shows no
            // dialog.
            if (activity.isMyselfCheck()) {
                activity.calculateHqaScore();
                if (Constant.QaResultStatus.PERFECT_PASS.getDisplay().equals(activity.getDrScoreCollect().getQaResult()) ||
                        Constant.QaResultStatus.IMPERFECT_PASS.getDisplay().equals(activity.getDrScoreCollect().getQaResult())) {
                    activity.alert_dialog_record_success();
                }else if(Constant.QaResultStatus.FAILED.getDisplay().equals(activity.getDrScoreCollect().getQaResult()) ||
                        Constant.QaResultStatus.EXCEPTION.getDisplay().equals(activity.getDrScoreCollect().getQaResult())){
                    // Failed and exception results both lead to the failure dialog.
                    activity.alert_dialog_record_failure();
                }
            } else {
                nextSpeechCraft();
            }
        } else if (id == R.id.MyselfButton) {
            // Statement step: stops the session in the activity and reports completion as Myself
            // before streaming stops.
            activity.stop_hcdr();
            // An explicit score of "0" is uploaded only when one of the face checks is enabled.
            if (activity.isFaceInScreenCheck() || activity.isMyselfCheck()) {
                activity.upload_hqa_doing_score("0");//停止脸部且主动上传0分
            }
            activity.notice_dr_complete(Constant.MyselfOrNot.Myself);
            stopStreaming();
        }
    }

    /**
     * Plays the identity prompt and starts the highlight timer for the identity views. The timer's
     * length comes from getDuration, so it must follow prepare.
     */
    public void playAudio() {
        stopPlayAudio();
        mediaPlayer = new MediaPlayer();
        try {
            // prepare is synchronous, so start and getDuration below act on a ready player. Any
            // failure is printed and leaves no highlight running.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(currentSpeechCraft.getSpeechCraftAudioUrl());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The listener is attached after start; when playback completes it cancels the
            // highlight timer.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopLightShowTask();//停止展示灯效
                }
            });
            startLightShowScrollTask(R.id.scroll_view_identify_speech_craft, R.id.text_view_identify_speech_craft);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the question prompt, then starts answer recording. Recording begins on completion or,
     * if playback fails, immediately, so the question step always moves on to recording.
     */
    public void playAudioAndAnswer() {
        stopPlayAudio();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(currentSpeechCraft.getSpeechCraftAudioUrl());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Completion first stops the highlight, then starts the timed answer recording.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopLightShowTask();
                    countTimeRecordAudio();
                }
            });
            startLightShowScrollTask(R.id.scroll_view_question_speech_craft, R.id.text_view_question_speech_craft);
        } catch (Exception e) {
            e.printStackTrace();
            // The failed player is released and cleared so that stopPlayAudio and the highlight
            // timer treat it as absent.
            mediaPlayer.release();
            mediaPlayer = null;
            countTimeRecordAudio();
        }
    }

    public void setQaSecondTimeCount(int qaSecondTimeCount) {
        this.qaSecondTimeCount = qaSecondTimeCount;
    }

    /**
     * Shows an identity item. With audioPlay "1" it plays the prompt; otherwise it opens a
     * recording with no time-out, which ends when the Identify button calls stopRecordAudio.
     */
    public void showCurrentIdentifySpeechCraft() {
        identifyLayout = (RelativeLayout) activity.findViewById(R.id.IdentifyLayout);
        identifyLayout.setVisibility(View.VISIBLE);
        // Each new item scrolls back to the top before any highlight scrolling starts.
        questionSpeechCraftTextScrollView = (ScrollView) activity.findViewById(R.id.scroll_view_identify_speech_craft);
        if (questionSpeechCraftTextScrollView != null) {
            questionSpeechCraftTextScrollView.fullScroll(View.FOCUS_UP);
        }//每次切换重新回到顶部
        if ("1".equals(currentSpeechCraft.getAudioPlay())) {
            playAudio();
            voiceWave = (VoiceWave) activity.findViewById(R.id.videoView);
            voiceWave.setVisibility(View.GONE);
        } else {
            // Stops any previous prompt so that only the new recording runs.
            stopPlayAudio();
            try {
                // This recorder has no time-out or listener, unlike countTimeRecordAudio's.
                mediaRecorder = new CountTimeMediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setAudioSamplingRate(16000);
                audioAnswerFile = File.createTempFile("record_", ".aac");
                mediaRecorder.setOutputFile(audioAnswerFile.getAbsolutePath());
                mediaRecorder.prepare();
                mediaRecorder.start();
                updateVoiceWave();//开始音量动态效果
                voiceWave = (VoiceWave) activity.findViewById(R.id.videoView);
                voiceWave.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The identity hint is cleared but kept visible.
        hintTextView = (TextView) activity.findViewById(R.id.txt_identify_hint);
        hintTextView.setText("");
        hintTextView.setVisibility(View.VISIBLE);
        identifySpeechCraftTextView = (TextView) activity.findViewById(R.id.text_view_identify_speech_craft);
        String speechCraft = currentSpeechCraft.getSpeechCraftContent();
        currentSpeechCraftSpannableString = new SpannableString(speechCraft);
        // Keyword format: comma-separated keyword=color pairs, then "|" and a second group for the
        // options text. For example, "name=#FF0000,id=#00AA00|yes=#00AA00" colours "name" and "id"
        // here and "yes" in speechcraft_options_keywords_highlight.
        if (currentSpeechCraft.getSpeechCraftKeyword() != null && !"".equals(currentSpeechCraft.getSpeechCraftKeyword())) {
            String[] colorArray = currentSpeechCraft.getSpeechCraftKeyword().split("\\|");
            if (colorArray.length >= 1) {
                // Only the group before the first "|" applies to the item text.
                String[] color_keywords = colorArray[0].split(",");
                for (String color_keyword : color_keywords) {
                    // An entry without "=" gives one part and is skipped.
                    String[] color_keyword_arr = color_keyword.split("=");
                    if (color_keyword_arr.length >= 2) {
                        String keyword = color_keyword_arr[0];
                        String color = color_keyword_arr[1];
                        String patternString = keyword;
                        // Each keyword is compiled as a regular expression, so regex
                        // metacharacters in it act as pattern syntax rather than literal text.
                        Pattern pattern = Pattern.compile(patternString);
                        Matcher matcher = pattern.matcher(speechCraft);
                        while (matcher.find()) {
                            int start = matcher.start();
                            int end = matcher.end();
                            // Every match gets its own span. Color.parseColor throws
                            // IllegalArgumentException for an unknown colour string.
                            currentSpeechCraftSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        identifySpeechCraftTextView.setText(currentSpeechCraftSpannableString);
        countDownTimeButton = (TimeButton) activity.findViewById(R.id.IdentifyButton);
        countDownTimeButton.setOnClickListener(this);
        // waitTime is multiplied by 1000 to give the button's time-out.
        countDownTimeButton.setTextDoing("下一步").setTextDone("下一步").setTimeOut(currentSpeechCraft.getWaitTime() * 1000);
        countDownTimeButton.onCreate();
        // The other three step layouts are hidden so that only the identity layout stays visible.
        questionLayout = (RelativeLayout) activity.findViewById(R.id.QuestionLayout);
        questionLayout.setVisibility(View.GONE);
        readOutLayout = (RelativeLayout) activity.findViewById(R.id.ReadOutLayout);
        readOutLayout.setVisibility(View.GONE);
        statementLayout = (RelativeLayout) activity.findViewById(R.id.StatementLayout);
        statementLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a question item. Playback starts before the text is built; the highlight timer reads
     * currentSpeechCraftSpannableString on every tick, so it paints the string assigned below.
     */
    public void showCurrentQuestionSpeechCraft() {
        questionLayout = (RelativeLayout) activity.findViewById(R.id.QuestionLayout);
        questionLayout.setVisibility(View.VISIBLE);
        playAudioAndAnswer();
        questionSpeechCraftNumTextView = (TextView) activity.findViewById(R.id.text_view_question_speech_craft_num);
        // Renders as "n/total" with n enlarged; for example, question 2 of 5 shows a big 2
        // followed by /5.
        String speechCraftNum = String.format("<p><big>%s</big>/%s</p>", questionCurrentNum, questionTotalNum);
        questionSpeechCraftNumTextView.setText(Html.fromHtml(speechCraftNum));

        // 问答话术文本
        questionSpeechCraftTextView = (TextView) activity.findViewById(R.id.text_view_question_speech_craft);
        String speechCraft = currentSpeechCraft.getSpeechCraftContent();
        currentSpeechCraftSpannableString = new SpannableString(speechCraft);
        // Same keyword rules as the identity step, applied to the question text.
        if (currentSpeechCraft.getSpeechCraftKeyword() != null && !"".equals(currentSpeechCraft.getSpeechCraftKeyword())) {
            String[] colorArray = currentSpeechCraft.getSpeechCraftKeyword().split("\\|");
            if (colorArray.length >= 1) {
                String[] color_keywords = colorArray[0].split(",");
                for (String color_keyword : color_keywords) {
                    String[] color_keyword_arr = color_keyword.split("=");
                    if (color_keyword_arr.length >= 2) {
                        String keyword = color_keyword_arr[0];
                        String color = color_keyword_arr[1];
                        String patternString = keyword;
                        Pattern pattern = Pattern.compile(patternString);
                        Matcher matcher = pattern.matcher(speechCraft);
                        while (matcher.find()) {
                            int start = matcher.start();
                            int end = matcher.end();
                            currentSpeechCraftSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        questionSpeechCraftTextView.setText(currentSpeechCraftSpannableString);
        // 问答参考文本
        bottomTextView = (TextView) activity.findViewById(R.id.txt_bottom);
        // Options are shown uncoloured here; speechcraft_options_keywords_highlight re-renders
        // them with the second keyword group.
        String options = currentSpeechCraft.getSpeechCraftOptions() != null ? currentSpeechCraft.getSpeechCraftOptions() : "";
        SpannableString optionsSpannableString = new SpannableString(options);
        bottomTextView.setText(optionsSpannableString);
        bottomTextView.setGravity(Gravity.CENTER);
        bottomTextView.setVisibility(View.VISIBLE);
        // The wave is zeroed and hidden until countTimeRecordAudio shows it after the prompt.
        voiceWave = (VoiceWave) activity.findViewById(R.id.videoView);
        voiceWave.setDecibel(0);
        voiceWave.setVisibility(View.GONE);
        identifyLayout = (RelativeLayout) activity.findViewById(R.id.IdentifyLayout);
        identifyLayout.setVisibility(View.GONE);
        readOutLayout = (RelativeLayout) activity.findViewById(R.id.ReadOutLayout);
        readOutLayout.setVisibility(View.GONE);
        statementLayout = (RelativeLayout) activity.findViewById(R.id.StatementLayout);
        statementLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a read-out item with a fixed-length Read-out button and starts an open recording,
     * which ends when that button is pressed.
     */
    public void showCurrentReadSpeechCraft() {
        readOutLayout = (RelativeLayout) activity.findViewById(R.id.ReadOutLayout);
        readOutLayout.setVisibility(View.VISIBLE);
        hintTextView = (TextView) activity.findViewById(R.id.txt_read_out_hint);
        hintTextView.setText("请朗读以下内容，尽量吐词清晰，语速均匀：");
        hintTextView.setVisibility(View.VISIBLE);
        readOutSpeechCraftTextView = (TextView) activity.findViewById(R.id.text_view_read_out_speech_craft);
        String speechCraft = currentSpeechCraft.getSpeechCraftContent();
        currentSpeechCraftSpannableString = new SpannableString(speechCraft);
        if (currentSpeechCraft.getSpeechCraftKeyword() != null && !"".equals(currentSpeechCraft.getSpeechCraftKeyword())) {
            String[] colorArray = currentSpeechCraft.getSpeechCraftKeyword().split("\\|");
            if (colorArray.length >= 1) {
                String[] color_keywords = colorArray[0].split(",");
                for (String color_keyword : color_keywords) {
                    String[] color_keyword_arr = color_keyword.split("=");
                    if (color_keyword_arr.length >= 2) {
                        String keyword = color_keyword_arr[0];
                        String color = color_keyword_arr[1];
                        String patternString = keyword;
                        Pattern pattern = Pattern.compile(patternString);
                        Matcher matcher = pattern.matcher(speechCraft);
                        while (matcher.find()) {
                            int start = matcher.start();
                            int end = matcher.end();
                            currentSpeechCraftSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        readOutSpeechCraftTextView.setText(currentSpeechCraftSpannableString);
        countDownTimeButton = (TimeButton) activity.findViewById(R.id.ReadOutButton);
        countDownTimeButton.setOnClickListener(this);
        String textDoing = "朗读完毕";
        String textDone = "朗读完毕";
        // Fixed at 11 * 1000 for every read-out item, unlike the identity step's per-item
        // waitTime.
        int timeOut = 11 * 1000;
        countDownTimeButton.setTextDoing(textDoing).setTextDone(textDone).setTimeOut(timeOut);
        countDownTimeButton.onCreate();
        // Recording starts only after the button is configured. It has no time-out, so the ReadOut
        // click is what stops it.
        try {
            mediaRecorder = new CountTimeMediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(16000);
            audioAnswerFile = File.createTempFile("record_", ".aac");
            mediaRecorder.setOutputFile(audioAnswerFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            updateVoiceWave();//开始音量动态效果
            voiceWave = (VoiceWave) activity.findViewById(R.id.videoView);
            voiceWave.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The other three step layouts are hidden so that only the read-out layout stays visible.
        identifyLayout = (RelativeLayout) activity.findViewById(R.id.IdentifyLayout);
        identifyLayout.setVisibility(View.GONE);
        questionLayout = (RelativeLayout) activity.findViewById(R.id.QuestionLayout);
        questionLayout.setVisibility(View.GONE);
        statementLayout = (RelativeLayout) activity.findViewById(R.id.StatementLayout);
        statementLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the statement item with no audio or recording; the Myself button ends the session.
     */
    public void showCurrentStatementSpeechCraft() {
        statementLayout = (RelativeLayout) activity.findViewById(R.id.StatementLayout);
        statementLayout.setVisibility(View.VISIBLE);
        hintTextView = (TextView) activity.findViewById(R.id.txt_statement_hint);
        hintTextView.setText("录制声明：");
        hintTextView.setVisibility(View.VISIBLE);
        statementSpeechCraftTextView = (TextView) activity.findViewById(R.id.text_view_statement_speech_craft);
        String speechCraft = currentSpeechCraft.getSpeechCraftContent();
        currentSpeechCraftSpannableString = new SpannableString(speechCraft);
        if (currentSpeechCraft.getSpeechCraftKeyword() != null && !"".equals(currentSpeechCraft.getSpeechCraftKeyword())) {
            String[] colorArray = currentSpeechCraft.getSpeechCraftKeyword().split("\\|");
            if (colorArray.length >= 1) {
                String[] color_keywords = colorArray[0].split(",");
                for (String color_keyword : color_keywords) {
                    String[] color_keyword_arr = color_keyword.split("=");
                    if (color_keyword_arr.length >= 2) {
                        String keyword = color_keyword_arr[0];
                        String color = color_keyword_arr[1];
                        String patternString = keyword;
                        Pattern pattern = Pattern.compile(patternString);
                        Matcher matcher = pattern.matcher(speechCraft);
                        while (matcher.find()) {
                            int start = matcher.start();
                            int end = matcher.end();
                            currentSpeechCraftSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        statementSpeechCraftTextView.setText(currentSpeechCraftSpannableString);
        // A plain Button rather than a TimeButton, so countDownTimeButton keeps pointing at the
        // previous step's button.
        myselfButton = (Button) activity.findViewById(R.id.MyselfButton);
        myselfButton.setOnClickListener(this);
        // Hides the voice wave because the statement step does not record.
        voiceWave = (VoiceWave) activity.findViewById(R.id.videoView);
        voiceWave.setVisibility(View.GONE);
        identifyLayout = (RelativeLayout) activity.findViewById(R.id.IdentifyLayout);
        identifyLayout.setVisibility(View.GONE);
        questionLayout = (RelativeLayout) activity.findViewById(R.id.QuestionLayout);
        questionLayout.setVisibility(View.GONE);
        readOutLayout = (RelativeLayout) activity.findViewById(R.id.ReadOutLayout);
        readOutLayout.setVisibility(View.GONE);
    }

    /**
     * Re-renders the options line, colouring the keywords from the group after the first "|".
     */
    public void speechcraft_options_keywords_highlight() {
        bottomTextView = (TextView) activity.findViewById(R.id.txt_bottom);
        String options = currentSpeechCraft.getSpeechCraftOptions() != null ? currentSpeechCraft.getSpeechCraftOptions() : "";
        SpannableString optionsSpannableString = new SpannableString(options);
        if (currentSpeechCraft.getSpeechCraftKeyword() != null && !"".equals(currentSpeechCraft.getSpeechCraftKeyword())) {
            String[] colorArray = currentSpeechCraft.getSpeechCraftKeyword().split("\\|");
            // Needs at least two groups; a keyword string without "|" leaves the options
            // uncoloured.
            if (colorArray.length >= 2) {
                String[] color_keywords = colorArray[1].split(",");
                for (String color_keyword : color_keywords) {
                    String[] color_keyword_arr = color_keyword.split("=");
                    if (color_keyword_arr.length >= 2) {
                        String keyword = color_keyword_arr[0];
                        String color = color_keyword_arr[1];
                        String patternString = keyword;
                        Pattern pattern = Pattern.compile(patternString);
                        // Matches against the options text, not the item content.
                        Matcher matcher = pattern.matcher(options);
                        while (matcher.find()) {
                            int start = matcher.start();
                            int end = matcher.end();
                            optionsSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        bottomTextView.setText(optionsSpannableString);
        bottomTextView.setGravity(Gravity.CENTER);
        bottomTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Every 100 ms, colours a prefix of the text and scrolls in proportion to playback progress.
     * It requires a prepared mediaPlayer, because the timer length is read from getDuration.
     */
    public void startLightShowScrollTask(final @IdRes int scrollViewId, final @IdRes int textViewId) {
        // The timer length equals the audio duration, so ticks follow the clip from start to end.
        lightShowCountDownTimer = new CountDownTimer(mediaPlayer.getDuration(), 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both strings fall back to "" so the length arithmetic works on missing fields.
                String speechCraft = currentSpeechCraft.getSpeechCraftContent() != null ? currentSpeechCraft.getSpeechCraftContent() : "";
                String options = currentSpeechCraft.getSpeechCraftOptions() != null ? currentSpeechCraft.getSpeechCraftOptions() : "";
                // mediaPlayer becomes null once stopPlayAudio runs, so ticks after that skip
                // colouring.
                if (mediaPlayer != null) {
                    questionSpeechCraftTextView = (TextView) activity.findViewById(textViewId);
                    int mediaPlayerTime = mediaPlayer.getCurrentPosition();
                    int mediaPlayerDuration = mediaPlayer.getDuration();
                    // The options length is included, so the content is fully coloured before the
                    // audio ends. For example, with 60 content chars, 20 option chars and 3000 of
                    // 8000 ms played, 80*3000/8000 = 30 chars are coloured; the cap of 60 is
                    // reached at 75% playback.
                    int speechCraftLength = (speechCraft.length() + options.length()) * mediaPlayerTime / mediaPlayerDuration;
                    if(speechCraftLength >= speechCraft.length()){
                        speechCraftLength = speechCraft.length();
                    }
                    // A new span is added on every tick, each starting at 0, so the coloured
                    // prefix only grows.
                    currentSpeechCraftSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4A94FA")), 0, speechCraftLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    questionSpeechCraftTextView.setText(currentSpeechCraftSpannableString);
                }
                questionSpeechCraftTextScrollView = (ScrollView) activity.findViewById(scrollViewId);
                if (questionSpeechCraftTextScrollView != null) {
                    // Posted so the heights are read after the text has been laid out.
                    questionSpeechCraftTextScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 获取控件的高度
                            int scrollViewHeight = questionSpeechCraftTextScrollView.getHeight();
                            // Scrolls only when the text is taller than its scroll view.
                            int textViewHeight = questionSpeechCraftTextView.getHeight();
                            if (textViewHeight > scrollViewHeight && mediaPlayer != null) {
                                int scrollMax = textViewHeight - scrollViewHeight;
                                // Scroll offset is proportional to playback; for example, text
                                // height 900 and view height 400 give max 500, and at half
                                // playback the offset is 250.
                                int scrollPosition = scrollMax * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                                questionSpeechCraftTextScrollView.scrollTo(0, scrollPosition);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                // Colours the whole content and scrolls to the bottom. CountDownTimer skips
                // onFinish when cancelled, so this does not run if completion or stopPlayAudio
                // cancels the timer first.
                String speechCraft = currentSpeechCraft.getSpeechCraftContent() != null ? currentSpeechCraft.getSpeechCraftContent() : "";
                questionSpeechCraftTextView = (TextView) activity.findViewById(textViewId);
                currentSpeechCraftSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4A94FA")), 0, speechCraft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                questionSpeechCraftTextView.setText(currentSpeechCraftSpannableString);
                questionSpeechCraftTextScrollView = (ScrollView) activity.findViewById(scrollViewId);
                if (questionSpeechCraftTextScrollView != null) {
                    questionSpeechCraftTextScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 获取控件的高度
                            int scrollViewHeight = questionSpeechCraftTextScrollView.getHeight();
                            int textViewHeight = questionSpeechCraftTextView.getHeight();
                            // Jumps to the end only when the text overflows the view.
                            if (textViewHeight > scrollViewHeight) {
                                questionSpeechCraftTextScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }
                    });
                }
            }
        };
        // Started right after creation, replacing the reference to any earlier timer.
        lightShowCountDownTimer.start();
    }

    /**
     * Starts pushing to rtmpUrl only when not already streaming, so repeat calls do nothing.
     */
    public void startStreaming() {
        if (!streamLiveCameraView.isStreaming()) {
            this.streamLiveCameraView.startStreaming(rtmpUrl);//开始推流
        }
    }

    /**
     * Cancels only the most recently created highlight timer.
     */
    public void stopLightShowTask() {
        if (lightShowCountDownTimer != null) {
            lightShowCountDownTimer.cancel();
        }
    }

    /**
     * Releases and nulls both players, then cancels highlighting. Calling it again does nothing
     * further, since the fields are already null.
     */
    public void stopPlayAudio() {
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
        // Cancelled here too, so stopping playback by any path also ends the highlight ticks.
        stopLightShowTask();
    }

    /**
     * Stops, releases and nulls the recorder. The null also ends the voice-wave polling loop on
     * its next run.
     */
    public void stopRecordAudio() {
        if (mediaRecorder != null) {
            try {
                // The listener is detached first so that the recorder's time-out cannot call back
                // into this class during teardown.
                mediaRecorder.setMyCountTimeMediaRecorderListener(null);
                // stop() can throw if recording never started; the catch keeps teardown going, and
                // the recorder is still released and cleared.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * Stops only when the stream view reports an active stream.
     */
    public void stopStreaming() {
        if (streamLiveCameraView.isStreaming()) {
            streamLiveCameraView.stopStreaming();
        }
    }

}
