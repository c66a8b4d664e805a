/*
 * Popup panel for browsing the intraday trends of past trading days. showWindow inflates its views
 * once. setDays supplies the day values and the start position, and requestHistoryTrends, driven
 * by the previous and next buttons, asks historyRequest for the chosen day and moves follower to
 * the same index. startLoading uses a Handler to show a loading text after one second and a
 * no-data text after ten seconds if that day is still loading. updateHistoryView and
 * updateEmptyHistoryView end the loading state. The inner frame adapts the chart's base price,
 * time axis and price labels to a past day.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.IPTrendHistoryEvent;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbFFTrendHistory extends LinearLayout {

    public PbFFTrendFrameForHistory historyFrame;
    public TextView dateText;
    public TextView preDayButton;
    public TextView nextDayButton;
    /**
     * Day values passed to historyRequest and PbViewTools.getDayTime; index points into this list.
     */
    public ArrayList<Integer> days;
    /**
     * requestHistoryTrends changes this only for an in-range value, so at either end it stays
     * where it is.
     */
    public int index;
    /**
     * Ensures the layout is inflated and the child frame created only once, however often
     * showWindow runs.
     */
    private boolean initialized;
    public TextView loadingText;
    /**
     * Set by startLoading and cleared when a result or an empty result is shown. The delayed
     * loading text and the timeout act only while it is true.
     */
    public boolean loading;
    public interface HistoryRequest {
        void requestTrendOfSomeday(int index);
    }

    public HistoryRequest historyRequest;
    public IPTrendHistoryEvent follower;
    /**
     * Created on the first startLoading; closeWindow and onDetachedFromWindow check it for null.
     */
    public Handler handler;
    /**
     * The most recent timeout. An older one is removed when a new load starts, so at most one is
     * pending.
     */
    public DelayRunnable delayRunnable;


    public PbFFTrendHistory(Context context) {
        super(context);//如果是直接new出来的对象会执行构造方法，进入到这里
    }

    public PbFFTrendHistory(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);//如果是使用View.inflate填充的控制类，子控件会执行构造方法，进入到这里
    }

    public void closeWindow() {
        // Both buttons are re-enabled so the panel opens with them clickable next time. Pending
        // loading and timeout callbacks are dropped below so neither fires after closing.
        setDayButtonEnabled(nextDayButton, true);
        setDayButtonEnabled(preDayButton, true);
        setVisibility(GONE);
        if (follower != null) {
            follower.quitHistoryMode();//退出历史走势
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void requestHistoryTrends(int index) {
        // With no day list there is nothing to request: a placeholder date is shown and index is
        // left unchanged.
        if (days == null || days.size() == 0) {
            dateText.setText("----");
            return;
        }
        // An out-of-range index is ignored silently, so requesting past either end does nothing.
        if (index >= 0 && index < days.size()) {
            this.index = index;
            if (historyRequest != null) {
                // historyRequest gets the day value, while follower below gets the position in the
                // list.
                historyRequest.requestTrendOfSomeday(days.get(index));
            }
            dateText.setText((PbViewTools.getDayTime(days.get(index))));//更新当前页面dateText显示的日期
            if (follower != null) {
                follower.moveToIndex(this.index);
            }

        }
    }

    private void initViews(Context context) {
        if (initialized) {
            return;
        }

        inflate(context, R.layout.pb_qh_detail_trend_history, this);
        initialized = true;
        FrameLayout trendViewFrame = findViewById(R.id.trend_history_frame);

        // Created with no data; setTrendData supplies it later. As an inner class it can read this
        // panel's index and follower while drawing.
        historyFrame = new PbFFTrendFrameForHistory(context, null);
        historyFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));//往FrameLayout里
        trendViewFrame.addView(historyFrame);

        dateText = findViewById(R.id.pb_trend_history_date_tv);
        loadingText = findViewById(R.id.trend_history_loading);

        preDayButton = findViewById(R.id.trend_history_preday);
        preDayButton.setOnClickListener(this::onPreDayClick);
        nextDayButton = findViewById(R.id.trend_history_nextday);
        nextDayButton.setOnClickListener(this::onNextDayClick);

        findViewById(R.id.trend_history_close).setOnClickListener(this::onCloseClick);
    }

    private void onPreDayClick(View view) {
        requestPreDay();//前一天
    }
    
    private void onNextDayClick(View view) {
        requestNextDay();//后一天
    }

    private void onCloseClick(View view) {
        closeWindow();//走势图消失
    }

    public int requestNextDay() {
        // If index is already last, index + 1 is ignored and index stays put. For example, with 5
        // days and index 4 it stays 4, so the check below shows the toast and disables the next
        // button. Moving from 3 to 4 has the same result.
        requestHistoryTrends(index + 1);

        if (index == days.size() - 1) {
            Toast.makeText(getContext(), " 当前日期是最后一天", Toast.LENGTH_SHORT).show();
            setDayButtonEnabled(nextDayButton, false);
        } else {
            setDayButtonEnabled(nextDayButton, true);
        }
        setDayButtonEnabled(preDayButton, true);
        return index;
    }

    public int requestPreDay() {
        // Mirrors requestNextDay. From index 0 the request for -1 is ignored, index stays 0, and
        // the previous button is disabled.
        requestHistoryTrends(index - 1);

        if (index == 0) {
            Toast.makeText(getContext(), " 当前日期是最前一天", Toast.LENGTH_SHORT).show();
            setDayButtonEnabled(preDayButton, false);
        } else {
            setDayButtonEnabled(preDayButton, true);
        }
        setDayButtonEnabled(nextDayButton, true);
        return index;
    }

    private void setDayButtonEnabled(TextView button, boolean enable) {
        if (button != null) {
            button.setClickable(enable);
            // A disabled button is made unclickable and recoloured with theme colour c_21_2, and
            // an enabled one uses c_21_1.
            String color = enable ? "c_21_1" : "c_21_2";
            PbThemeManager.getInstance().setTextColor(button, color);
        }
    }

    public void showWindow() {
        // Inflation must come first, because the buttons stay null until initViews has run.
        initViews(getContext());
        setDayButtonEnabled(nextDayButton, true);
        setDayButtonEnabled(preDayButton, true);
        setVisibility(VISIBLE);
    }

    public void setDays(ArrayList<Integer> days, int index) {
        this.days = days;
        this.index = index;
    }

    public void startLoading() {
        loading = true;
        if (handler == null) {
            handler = new Handler();
        }
        // The one-second check shows the loading text only if the load has not finished by then.
        handler.postDelayed(this::showLoadingView, 1000);

        if (delayRunnable != null) {
            handler.removeCallbacks(delayRunnable);
        }
        // The timeout records the index being loaded. If the user has moved to another day by the
        // time it runs, the indices differ and it does nothing.
        delayRunnable = new DelayRunnable(index);
        PbLog.d("HISTORY_DELAY"," create runnable:  index:" + index);
        // 10 * 1000 ms, so a day with no answer after ten seconds is shown as having no data.
        handler.postDelayed(delayRunnable, 10 * 1000);
    }

    public void updateHistoryView() {
        loading = false;
        loadingText.setVisibility(INVISIBLE);
        historyFrame.setVisibility(VISIBLE);
        historyFrame.updateAllView();

        // The date comes from the frame's trade day, not from the days list.
        String dateStr = getTradeDate();
        dateText.setText(dateStr);

        // The timeout is cancelled only when it was created for the day now shown. One for another
        // day is left to run and then do nothing because of its index check.
        if (delayRunnable != null && handler != null) {
            if (delayRunnable.index == index) {
                PbLog.d("HISTORY_DELAY"," remove runnable:  index:" + index);
                handler.removeCallbacks(delayRunnable);
            }
        }
    }
    
    /**
     * Called by the timeout; it replaces the chart with a no-data message.
     */
    public void updateEmptyHistoryView() {
        loading = false;
        loadingText.setVisibility(VISIBLE);
        loadingText.setText("请求不到数据");
        historyFrame.setVisibility(GONE);

    }

    /**
     * Chart frame for one past day. Because it is an inner class, its view reads the panel's index
     * and follower. It never blocks popups and ignores double taps.
     */
    public class PbFFTrendFrameForHistory extends PbFFTrendFrame {

        public PbFFTrendFrameForHistory(Context context, IPTrendData ipData) {
            super(context, ipData);//走进PbFFTrendFrame中
        }

        @Override
        public PbFFTrendView createTrendView(Context context) {
            return new PbFFTrendView(context, trendData) {

                @Override
                public void drawVertialTimeLine(Canvas canvas) {
                    drawVertialTimeLine(canvas, false);
                }

                @Override
                public int getLastBase() {
                    PbStockRecord stockRecord = ipData.getStockRecord();
                    ArrayList<PbTrendRecord> trenddata = ipData.getTrendData();

                    // The base price comes from the trend record at the panel's index when the
                    // data is that long. Otherwise, including when the data is null, it is taken
                    // from follower, which must be set by then.
                    if (trenddata == null || PbFFTrendHistory.this.index >= trenddata.size()) {
                        return PbFFTrendHistory.this.follower.getTrendLastBase(PbFFTrendHistory.this.index);
                    }
                    return PbViewTools.getCustomZDComparePriceForTrend(stockRecord, trenddata.get(PbFFTrendHistory.this.index));
                }

                @Override
                public Pair<Integer, Integer> getInitialCeil(PbStockRecord stockRecord) {
                    return null;
                }

                @Override
                public void drawDayTime(Canvas canvas, int what) {
                    ArrayList<PbTrendRecord> trendData = ipData.getTrendData();

                    // Nothing is drawn on the time axis when there is no trend data.
                    if (trendData == null || trendData.size() == 0) {
                        return;
                    }

                    // For a day that isHistroyDay does not report as historical, the base axis
                    // drawing is used unchanged.
                    if (!isHistroyDay()) {
                        super.drawDayTime(canvas, what);
                        return;
                    }

                    // Builds the axis from breaks in the data: keyPoints holds the start time of
                    // each continuous run, sections its end time, and counts the record index
                    // where it ends.
                    ArrayList<Integer> keyPoints = new ArrayList<>();
                    ArrayList<Integer> sections = new ArrayList<>();
                    ArrayList<Integer> counts = new ArrayList<>();
                    keyPoints.add(trendData.get(0).time);//第一个点
                    for (int i = 1; i < trendData.size(); i++) {
                        PbTrendRecord prevRecord = trendData.get(i - 1);
                        PbTrendRecord record = trendData.get(i);
                        int diffMinute = PbSTD.getMinutes(prevRecord.time, record.time);
                        // Neighbouring records belong to the same run when their difference is 0,
                        // or 1 or 1439 minutes in either sign; any other difference starts a new
                        // run.
                        if (Math.abs(diffMinute) != 1 && Math.abs(diffMinute) != 1439 && diffMinute != 0) {//中间不连续的位置就设置一个keyPoint
                            // A run starting at a time that ends in digit 1 is keyed one unit
                            // earlier, for example 1301 becomes 1300.
                            if (record.time % 10 == 1) {
                                keyPoints.add(record.time - 1);
                            } else {
                                keyPoints.add(record.time);
                            }
                            // The previous record closes the run just left; its time and its index
                            // i-1 are stored.
                            sections.add(prevRecord.time);//除第一个点以外的不连续点
                            counts.add(i - 1);
                        }
                        // The last record always closes the final run. With a single record the
                        // loop never runs, leaving one key point and no sections or counts.
                        if (i == trendData.size() - 1) {
                            sections.add(record.time);
                            counts.add(i);
                        }
                    }
                    short[] keyPointArray = new short[keyPoints.size()];
                    short[] sectionArray = new short[sections.size()];
                    int[] countArray = new int[counts.size()];
                    // Times are narrowed to short because the drawing overload takes short arrays.
                    for (int i = 0; i < keyPoints.size(); i++) {
                        keyPointArray[i] = (short) (int) keyPoints.get(i);
                    }
                    for (int i = 0; i < sections.size(); i++) {
                        sectionArray[i] = (short) (int) sections.get(i);
                    }

                    // 每段的点数：第一段取结束下标，其余取相邻结束下标之差
                    for (int i = 0; i < counts.size(); i++) {
                        // Example: for times 930, 931, 932, 1301, 1302 with a break before 1301,
                        // counts is [2, 4], so countArray becomes [2, 2], keyPoints [930, 1300]
                        // and sections [932, 1302].
                        if (i == 0) {
                            countArray[i] = counts.get(i);
                        } else {
                            countArray[i] = counts.get(i) - counts.get(i - 1);
                        }

                    }
                    drawDayTime(canvas, what, keyPoints.size(), keyPointArray, sectionArray, countArray);
                }

                @Override
                public void drawYPriceZDF(Canvas canvas) {
                    PbStockRecord stockRecord = ipData.getStockRecord();
                    if (stockRecord == null) {
                        return;
                    }

                    // Left labels are prices: Base at the middle line, Base + 2*mPriceOffset two
                    // line spaces above in the up colour, and Base - 2*mPriceOffset two below in
                    // the down colour. For example, Base 1000 and offset 5 give 1010, 1000 and
                    // 990.
                    int Base = getLastBase();
                    int zf1 = 1;
                    int pos = Base;

                    mPaint.setTextSize(mFontSize);
                    mPaint.setAntiAlias(true);
                    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    mPaint.setPathEffect(null);
                    mPaint.setShader(null);
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    mPaint.setStrokeWidth(strokeWidthText);

                    int y = mLineMidY;

                    mPaint.setColor(PbFFConstants.getZDCenterTextColor());
                    PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, y, Base, zf1, Base, stockRecord.PriceDecimal, stockRecord.PriceRate, mPaint, false);

                    y = (int) (mLineMidY - 2 * mLineSpace);
                    zf1 = 1;
                    pos = Base + mPriceOffset * 2;
                    mPaint.setColor(PbThemeManager.getInstance().getUpColor());
                    PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, y, pos, zf1, Base, stockRecord.PriceDecimal, stockRecord.PriceRate, mPaint, false);

                    // Unlike the upper label, the lower one is moved up by mFontH.
                    y = (int) (mLineMidY + 2 * mLineSpace - mFontH);
                    zf1 = 1;
                    pos = Base - mPriceOffset * 2;
                    mPaint.setColor(PbThemeManager.getInstance().getDownColor());
                    PbViewTools.DrawPrice_ZQ(canvas, mLineLeft + 2, y, pos, zf1, Base, stockRecord.PriceDecimal, stockRecord.PriceRate, mPaint, false);

                    //右侧
                    zf1 = 0;
                    mPaint.setTextSize(mFontSize);
                    y = mLineMidY;
                    mPaint.setColor(PbFFConstants.getZDCenterTextColor());
                    // Right labels pass the change itself (0, then +2*mPriceOffset, then
                    // -2*mPriceOffset) with Base as the reference, at the same three heights as
                    // the left labels.
                    PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, y, zf1, 1, Base, true, true, mPaint, false);

                    zf1 = mPriceOffset * 2;
                    y = (int) (mLineMidY - 2 * mLineSpace);
                    mPaint.setColor(PbThemeManager.getInstance().getUpColor());
                    PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, y, zf1, 1, Base, true, true, mPaint, false);

                    zf1 = -mPriceOffset * 2;
                    y = (int) (mLineMidY - mFontH + 2 * mLineSpace);
                    mPaint.setColor(PbThemeManager.getInstance().getDownColor());
                    PbViewTools.DrawZDF_ZQ(canvas, mLineRight - 2, y, zf1, 1, Base, true, true, mPaint, false);
                }

                @Override
                public void drawSomethingElse(Canvas canvas) {
                    //历史trend不需要新增双击查看k线
                }
            };
        }


        @Override
        public void initView(Context context) {
            // Builds the chart, attaches trendEvent to it, and then places it through the
            // overridden addViewToFrame below.
            mTrendView = createTrendView(context);
            mTrendView.setIPEvent(trendEvent);
            addViewToFrame();//执行PbFFTrendFrameForHistory.addViewToFrame()
        }

        @Override
        public void addViewToFrame() {
            // The vertical layout holds only the trend view, which fills the history frame.
            verticalLayout = new LinearLayout(getContext());
            verticalLayout.setOrientation(LinearLayout.VERTICAL);
            verticalLayout.addView(mTrendView);//把PbFFTrendView添加到垂直布局中的线性布局中
            addView(verticalLayout);
        }

        @Override
        public boolean isBlockPop() {
            return false;
        }

        @Override
        public void doubleTap() {
        }
    }

    private void showLoadingView() {
        // Runs one second after startLoading and changes nothing if the load has already ended.
        if (loading) {
            loadingText.setVisibility(VISIBLE);
            loadingText.setText("正在加载...");
            historyFrame.setVisibility(GONE);
        }
    }

    public class DelayRunnable implements Runnable{

        public int index;

        public DelayRunnable(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            PbLog.d("HISTORY_DELAY"," requestindex:" + index + "  currentIndex:" + PbFFTrendHistory.this.index);
            // Marks the day empty only if it is still loading and the user is still on the day
            // this timeout was created for.
            if (loading && index == PbFFTrendHistory.this.index) {
                updateEmptyHistoryView();
            }
        }
    }


    public void setTrendData(IPTrendData myData) {
        // historyFrame exists only after showWindow has inflated the views, so this must be called
        // after it.
        historyFrame.setIpTrendData(myData);
    }


    public void setFollower(IPTrendHistoryEvent follower) {
        this.follower = follower;
    }

    public void setHistoryRequestImpl(HistoryRequest historyRequest) {
        this.historyRequest = historyRequest;
    }

    public String getTradeDate(){
        // Like setTrendData, this needs showWindow to have run first.
        return historyFrame.getTradeDay();
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops pending loading and timeout callbacks so they cannot touch the views after the
        // panel leaves the window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }
}
