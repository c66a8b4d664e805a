/*
 * Demo screen that runs several text and progress effects at once. A handler message re-sends
 * itself every 200 ms to recolor one TextView at random. A four-line list scrolls with click
 * toasts, and a fixed phrase is highlighted with an image at its end. An audio clip plays while a
 * CountDownTimer colors a growing prefix of a paragraph and scrolls its ScrollView in proportion
 * to playback position. A number progress view starts at 1 of 19 and advances through
 * nextQuestion, and onDestroy stops the message loop, timer and player before the activity goes
 * away.
 */
package com.wellebex.hcdrsdk;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellebex.hcdrsdk.component.textview.AutoScrollTextView;
import com.wellebex.hcdrsdk.component.view.CircleIndexView;
import com.wellebex.hcdrsdk.component.view.NumCircleProgressBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScrollChangeTextColorActivity extends AppCompatActivity {
    private TextView textView;
    private AutoScrollTextView autoScrollTextView;
    private TextView hightLightShowText;
    private TextView lightShowText;
    private ScrollView scrollView;
    private MediaPlayer mediaPlayer;
    public int currentNum;
    private LinearLayout numCircleProgressBarViewLayout;
    private NumCircleProgressBarView numCircleProgressBarView;
    private CountDownTimer timer;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Random random = new Random();
                int red = random.nextInt(255);
                int green = random.nextInt(255);
                int blue = random.nextInt(255);
                textView.setTextColor(Color.rgb(red, green, blue));
                handler.sendEmptyMessageDelayed(0, 200);
            }
        }
    };

    /**
     * Compiles wantLightShowString as a regular expression, so every match gets the blue span and
     * any regex metacharacters act as syntax; the image always replaces the last character of
     * originalString, so that string must be non-empty.
     */
    public void keywordsLightShow(String originalString, String wantLightShowString, TextView textView) {
        Drawable drawable = getResources().getDrawable(R.drawable.img_common_green_yes);
        // Sizes the icon to one text line so it sits in line with the characters.
        drawable.setBounds(0,0, textView.getLineHeight(), textView.getLineHeight()); //设置边界
        ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        SpannableString spannableString = new SpannableString(originalString);
        Pattern pattern = Pattern.compile(wantLightShowString);
        Matcher matcher = pattern.matcher(originalString);
        while(matcher.find()){
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff03A9F4")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(imgSpan, originalString.length() - 1, originalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Raises currentNum by one, pushes it to the same progress view built in onCreate, then
     * removes and re-adds that view so the layout redraws it.
     */
    public void nextQuestion(View view){
        currentNum++;
        numCircleProgressBarViewLayout = (LinearLayout) findViewById(R.id.numCircleProgressBarViewLayout);
        numCircleProgressBarView.setCurrentNum(currentNum);
        numCircleProgressBarView.invalidate();
        numCircleProgressBarViewLayout.removeAllViews();
        numCircleProgressBarViewLayout.addView(numCircleProgressBarView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_change_text_color);

        textView = findViewById(R.id.verticalScrollText);
        textView.setSelected(true);
        textView.setTextColor(Color.rgb(100,100,100));
        // Starts the recolor loop; the first change comes 200 ms after creation.
        handler.sendEmptyMessageDelayed(0, 200);

        final List<String> textList = new ArrayList<>();
        textList.add("两个黄鹂鸣翠柳，");
        textList.add("一行白鹭上青天。");
        textList.add("窗含西岭千秋雪，");
        textList.add("门泊东吴万里船。");
        autoScrollTextView = findViewById(R.id.autoScrollText);
        // Shows the first line at once so the view is not blank before scrolling begins; the click
        // index points into textList.
        autoScrollTextView.setText(textList.get(0));
        autoScrollTextView.setList(textList);
        autoScrollTextView.startScroll();
        autoScrollTextView.setClickLisener(new AutoScrollTextView.ItemClickLisener() {
            @Override
            public void onClick(int posion) {
                Toast.makeText(
                        getApplicationContext(), textList.get(posion),
                        Toast.LENGTH_SHORT).show();
            }
        });

        // The trailing spaces give the image span a blank final character to replace, so no digit
        // is covered.
        String originalString = "一二三四五六七八九十   ";
        String wantLightShowString = "一二三";
        hightLightShowText = findViewById(R.id.hightLightShowText);
        keywordsLightShow(originalString, wantLightShowString, hightLightShowText);

        // The player built here is released and replaced by MediaPlayer.create below, so the stream
        // type set on it never reaches the playing instance.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(ScrollChangeTextColorActivity.this, R.raw.test);
        mediaPlayer.start();
        // Runs for the clip's length and ticks every 100 ms, but each tick reads the player's own
        // position, so the highlight follows the audio rather than the timer.
        timer = new CountDownTimer(mediaPlayer.getDuration(), 100) {
            private String content = "1、本人/机构仔细阅读资产管理业务相关法律文件和其他文件，充分理解相关权利、义务、本计划运作方式及风险收益特征，愿意承担由上述风险引致的全部后果。";

            @Override
            public void onTick(long millisUntilFinished) {
                System.out.println("CurrentPosition="+mediaPlayer.getCurrentPosition());
                lightShowText = findViewById(R.id.lightShowText);
                SpannableString spannableString = new SpannableString(content);
                // Prefix length scales with playback progress: for a 60-character text at 2500 ms
                // of a 10000 ms clip, 60 * 2500 / 10000 = 15 characters are colored.
                int length = (content.length()* mediaPlayer.getCurrentPosition())/(mediaPlayer.getDuration());
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff2196F3")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lightShowText.setText(spannableString);
                scrollView = findViewById(R.id.myScrollView);
                if (scrollView != null) {
                    // Posted so the scroll runs on the view's queue after this tick finishes
                    // setting the new text.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The player is released in onDestroy; a scroll posted just before
                            // that has nothing left to follow.
                            if (mediaPlayer == null) {
                                return;
                            }
                            System.out.println("ScrollViewHeight="+scrollView.getHeight());
                            System.out.println("LightShowTextViewHeight="+lightShowText.getHeight());

                            int scrollViewHeight = scrollView.getHeight();
                            int mMaxY = 0;
                            // Scrolls only when the text is taller than the viewport, otherwise it
                            // stays at 0; with text 1200 px, viewport 400 px and position 5000 of
                            // 10000 ms, the target is 800 * 5000 / 10000 = 400 px.
                            if (lightShowText.getHeight() > scrollViewHeight) {
                                mMaxY = ((lightShowText.getHeight() - scrollView.getHeight())*mediaPlayer.getCurrentPosition()) / (mediaPlayer.getDuration());
                            }
                            scrollView.scrollTo(0, mMaxY);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                System.out.println("Duration="+mediaPlayer.getDuration());
            }
        };
        timer.start();

        // Builds the progress view in code starting at 1 of 19 and places it in the layout, which
        // nextQuestion later empties and refills with this same instance.
        currentNum = 1;
        numCircleProgressBarViewLayout = (LinearLayout) findViewById(R.id.numCircleProgressBarViewLayout);
        numCircleProgressBarView = new NumCircleProgressBarView(this);
        numCircleProgressBarView.setCurrentNum(currentNum);
        numCircleProgressBarView.setTotalNum(19);
        numCircleProgressBarView.setLineNum(5);
        numCircleProgressBarView.setRadius(45);
        numCircleProgressBarView.setSpace(10);
        numCircleProgressBarView.invalidate();
        numCircleProgressBarViewLayout.addView(numCircleProgressBarView);
        numCircleProgressBarViewLayout.setVisibility(View.VISIBLE);

        CircleIndexView circleIndexView = (CircleIndexView) findViewById(R.id.circle_index_view);
        // Sets the circle index view to a fixed value of 80.
        circleIndexView.updateIndex(80);
    }

    @Override
    public void onDestroy() {
        // Clears pending messages first so the recolor loop stops, then cancels the timer before
        // releasing the player so no later tick reads a released player; nulling the field lets a
        // scroll runnable that is already posted return early.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
