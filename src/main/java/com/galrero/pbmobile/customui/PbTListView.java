/*
 * A ListView with a pull-down header that shows a prompt, a progress bar and a last-updated time,
 * and that replays its touch events into other linked list views. initView measures the header
 * once and hides it with a negative top padding equal to its height. While the first row is
 * visible, onTouchEvent measures the drag from mStartY, moves between the pull, release,
 * refreshing and done states, and redraws the header through updateHeaderByState. Releasing past
 * the threshold calls OnRefreshListener, and the caller must then call onRefreshComplete to hide
 * the header again. dispatchTouchEvent forwards every event to the views added with
 * addRelatedListView so that linked lists move together.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PbTListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header states: RELEASE means the drag divided by 3 has reached the header height, PULL means
     * a smaller downward drag, REFRESHING waits for onRefreshComplete, DONE hides the header, and
     * DISABLED turns pull handling off.
     */
    private static final int STATE_RELEASE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    private static final int STATE_DISABLED = 4;
    /**
     * Shares the value 3 with STATE_DONE, so the starting state set in initView behaves exactly
     * like done.
     */
    private final static int STATE_IDLE = 3;
    public Handler mHandler;
    public OnTouchListener mOnTouchListener;
    public boolean mLeftToRight = true;
    public boolean sleftouched = false;
    /**
     * Set to true on each related view just before an event is replayed into it, and reset to
     * false whenever this view dispatches an event of its own.
     */
    public boolean mbNegation = false;
    public LinearLayout mListHead;
    private int mScreenItemNum = 2;
    private boolean mTouchStarted;
    private LayoutInflater mInflater;
    private LinearLayout mHeaderView;
    private TextView mTipsTextView;
    private TextView mLastUpdatedTextView;
    private OnRefreshListener mOnRefreshListener;
    private ProgressBar mProgressBar;
    /**
     * Y of the first touch seen while the top is visible; the pull distance dy is the current Y
     * minus this value.
     */
    private int mStartY;
    private int mState;
    private boolean mIsBack;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    /**
     * Natural height of the header; the hidden state uses a top padding of minus this value, and a
     * drag of three times this value switches to release.
     */
    private int mHeaderHeight;
    private int mDisplayHeight;
    private boolean mReady = false;
    private int mWidth;
    private final int mScrollLimit = 25;
    private DateFormat mDateFormat = DateFormat.getTimeInstance();
    private GestureDetector mGestureDetector;
    private boolean mMoveSelf = false;
    /**
     * Lists that receive a copy of every touch event this view dispatches; they are added one at a
     * time and duplicates are not filtered.
     */
    private ArrayList<PbTListView> mRelatedListViews;
    private PbUIListener mPbUIListener;


    /**
     * Only this constructor creates the related-view list, so for the single-argument form it
     * stays null until addRelatedListView creates it; the touch methods check for null.
     */
    public PbTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setOverScrollMode exists only from API level 9, so older platforms skip the call.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        setVerticalScrollBarEnabled(false);
        initView(context);
        mRelatedListViews = new ArrayList<PbTListView>();
        mGestureDetector = new GestureDetector(context,
                new YScrollDetector());

    }

    public PbTListView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the header, caches its three child views, hides the header, adds it as row 0,
     * builds the arrow animations and applies theme colors. Both constructors run it.
     */
    private void initView(Context context) {
        setCacheColorHint(context.getResources().getColor(R.color.transparent));

        mInflater = LayoutInflater.from(context);

        mHeaderView = (LinearLayout) mInflater.inflate(
                R.layout.pb_hq_listview_head, null);

        mTipsTextView = (TextView) mHeaderView
                .findViewById(R.id.lvHeaderTipsTv);
        mLastUpdatedTextView = (TextView) mHeaderView
                .findViewById(R.id.lvHeaderLastUpdatedTv);
        mProgressBar = (ProgressBar) mHeaderView
                .findViewById(R.id.lvHeaderProgressBar);

        // The header is not laid out yet, so it has to be measured here before its height can be
        // read.
        measureHeaderView(mHeaderView);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
        mDisplayHeight = windowManager.getDefaultDisplay().getHeight() * 0;
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        // A negative top padding as large as the header pushes it fully out of view; onTouchEvent
        // reveals it later by reducing this padding.
        mHeaderView.setPadding(0, -1 * mHeaderHeight, 0, 0);
        mHeaderView.invalidate();

        // Added as a non-selectable header row, so list position 0 is the header, which
        // isFirstItemVisible relies on.
        addHeaderView(mHeaderView, null, false);
        setOnScrollListener(this);

        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(200);
        mReverseFlipAnimation.setFillAfter(true);
        mState = STATE_IDLE;

        initPullViewColors();
    }

    /**
     * An inflated view with a null root has no layout params, so defaults are used. A positive
     * fixed height is measured exactly; otherwise the height is unspecified, so the view reports
     * its natural content height.
     */
    private void measureHeaderView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        v.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Position 0 is the hidden header, so this is true only when the list is scrolled to its very
     * top.
     */
    private boolean isFirstItemVisible() {
        return getFirstVisiblePosition() == 0;
    }

    private void callRefresh() {
        if (mOnRefreshListener != null)
            mOnRefreshListener.onRefresh();
    }

    /**
     * Applies the look of the current state. REFRESHING shows the header fully with zero padding
     * and DONE hides it again. PULL and RELEASE only change the text, because onTouchEvent sets
     * their padding.
     */
    private void updateHeaderByState() {
        switch (mState) {
            // 释放刷新
            case STATE_RELEASE:
                mProgressBar.setVisibility(View.GONE);
                mTipsTextView.setVisibility(View.VISIBLE);
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                mTipsTextView.setText("释放刷新...");
                break;

            // 下拉刷新
            case STATE_PULL:
                mProgressBar.setVisibility(View.GONE);
                mTipsTextView.setVisibility(View.VISIBLE);
                mLastUpdatedTextView.setVisibility(View.VISIBLE);

                if (mIsBack) {
                    mIsBack = false;
                    mTipsTextView.setText("下拉刷新...");
                } else {
                    mTipsTextView.setText("下拉刷新...");
                }
                break;

            // 刷新中
            case STATE_REFRESHING:
                mHeaderView.setPadding(0, 0, 0, 0);
                mProgressBar.setVisibility(View.VISIBLE);
                mTipsTextView.setText("更新中...");
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            // 刷新完毕
            case STATE_DONE:
                mHeaderView.setPadding(0, -1 * mHeaderHeight, 0, 0);
                mProgressBar.setVisibility(View.GONE);

                mTipsTextView.setText("下拉刷新...");

                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                break;


        }
    }

    public void addRelatedListView(PbTListView lv) {
        if (mRelatedListViews == null) {
            mRelatedListViews = new ArrayList<>();
        }
        mRelatedListViews.add(lv);
    }

    /**
     * Once the state is DISABLED, the move and up branches of onTouchEvent skip all state changes.
     * No shown method sets any other state afterwards, so the change is permanent.
     */
    public void disablePullRefresh() {
        mState = STATE_DISABLED;
        removeHeaderView(mHeaderView);
    }

    /**
     * Every event reaches the related views first, so they scroll in step with this list, and only
     * then goes through this list's normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        mbNegation = false;
        if (mRelatedListViews != null) {
            for (int i = 0; i < mRelatedListViews.size(); i++) {
                mRelatedListViews.get(i).mbNegation = true;
                // onTouch calls ListView's dispatch directly and skips the related view's own
                // override, so the event is not forwarded again or sent back to this list.
                mRelatedListViews.get(i).onTouch(ev);

            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }


        return super.dispatchTouchEvent(ev);

    }

    public ArrayList<PbTListView> getRelatedView() {
        return mRelatedListViews;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Theme colors are read when this runs, so it has to be called again after a theme change to
     * recolor the header.
     */
    public void initPullViewColors() {

        mHeaderView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        mTipsTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mLastUpdatedTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

    }

    /**
     * Searches the listener's class and then each superclass below Object for a declared method
     * with this name and these parameter types, makes it accessible, and invokes it. The result is
     * null for a null listener, when no method matches, or when the call fails.
     */
    public Object invokeMethod(Object listener, String methodName,
                               Object[] args, Class[] classes) {
        if (listener == null) {
            return null;
        }
        Object object = null;
        for (Class classnew = listener.getClass(); classnew != Object.class; classnew = classnew
                .getSuperclass()) {
            Method method = null;
            try {
                method = classnew.getDeclaredMethod(methodName, classes);// 查找方法
            } catch (NoSuchMethodException e) {// 调不到方法就调用该类的父类
            } catch (SecurityException e) {
                continue;
            }
            // After a NoSuchMethodException the method stays null, so the loop goes on to the
            // superclass; a SecurityException skips the class in the same way.
            if (method != null) {
                method.setAccessible(true);
                try {
                    object = method.invoke(listener, args);// 调用方法
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // The search stops at the first match, which is the most derived one. Invocation
                // errors are only printed, and the result stays null.
                break;
            }
        }

        return object;
    }

    public boolean isMoveSelf() {
        return mMoveSelf;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Until this is called the state stays REFRESHING and onTouchEvent ignores drags, so the owner
     * of the refresh must call it when loading ends. It stamps the current time and hides the
     * header.
     */
    public void onRefreshComplete() {

        mState = STATE_DONE;
        mLastUpdatedTextView.setText("最后更新:" + (mDateFormat.format(new Date())));
        updateHeaderByState();

    }

    /**
     * Lets another linked list feed an event into this view without running this view's own
     * dispatchTouchEvent forwarding.
     */
    public void onTouch(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
    }

    /**
     * Drives the pull-to-refresh state machine from raw touches, then always passes the event to
     * ListView so that normal scrolling still happens.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Pull handling runs only while the top of the list is visible; otherwise only the reset
        // after the switch applies.
        if (isFirstItemVisible()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Set on down and cleared on up here; the loop near the end of this method
                    // also clears it on every related list.
                    mMoveSelf = true;
                    // The start Y is captured once per gesture and cleared on ACTION_UP or ACTION_CANCEL.
                    if (!mTouchStarted) {
                        mTouchStarted = true;
                        mStartY = (int) ev.getY();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int tmpY = (int) ev.getY();
                    if (!mTouchStarted) {
                        mTouchStarted = true;
                        mStartY = tmpY;
                    }

                    // No state change is allowed during a refresh or after pull refresh has been
                    // disabled.
                    if (mState != STATE_REFRESHING && mTouchStarted && mState != STATE_DISABLED) {
                        //拖拽状态判断
                        if (mState == STATE_RELEASE) {
                            // Moving back under the threshold returns to pull, and moving up to or
                            // above the start point ends the drag in done. With a 60 px header, a
                            // drag of 150 px gives 150/3 = 50 < 60, which is pull.
                            if (((tmpY - mStartY) / 3 < mHeaderHeight) && (tmpY - mStartY) > 0) {
                                mState = STATE_PULL;
                                updateHeaderByState();
                            } else if (tmpY - mStartY <= 0) {
                                mState = STATE_DONE;
                                updateHeaderByState();
                            }
                        }

                        if (mState == STATE_PULL) {
                            // Three times the header height is the threshold: with a 60 px header,
                            // dy = 180 gives 60 >= 60 and switches to release.
                            if ((tmpY - mStartY) / 3 >= mHeaderHeight) {
                                mState = STATE_RELEASE;
                                mIsBack = true;
                                updateHeaderByState();
                            } else if (tmpY - mStartY <= 0) {
                                mState = STATE_DONE;
                                updateHeaderByState();
                            }
                        }

                        // From done, any downward movement starts a new pull, so a gesture can
                        // hide the header and then show it again.
                        if (mState == STATE_DONE) {
                            if (tmpY - mStartY > 0) {
                                mState = STATE_PULL;
                                updateHeaderByState();
                            }
                        }
                        //拖拽事件
                        if (mState == STATE_PULL) {
                            //改变顶部刷新条的PaddingTop，即隐藏或者显示
                            mHeaderView.setPadding(0, -1 * mHeaderHeight
                                    + (tmpY - mStartY) / 3, 0, 0);
                        }

                        // Pull and release both set the top padding to dy/3 minus the header
                        // height. With a 60 px header, dy = 90 gives -30, so the header is partly
                        // shown, and dy = 240 gives 20, which leaves extra space above it.
                        if (mState == STATE_RELEASE) {
                            mHeaderView.setPadding(0,
                                    (tmpY - mStartY) / 3 - mHeaderHeight,
                                    0, 0);
                        }
                    }
                    break;

                // 松开事件
                case MotionEvent.ACTION_UP:
                    mMoveSelf = false;
                    if (mState != STATE_REFRESHING && mState != STATE_DISABLED) {
                        if (mState == STATE_PULL) {
                            mState = STATE_DONE;
                            updateHeaderByState();
                        }
                        // The check comes after the pull branch, which can only end in done, so
                        // only a drag released past the threshold starts a refresh, and the
                        // listener is called once.
                        if (mState == STATE_RELEASE) {
                            mState = STATE_REFRESHING;
                            updateHeaderByState();
                            callRefresh();
                        }

                    }


                    // Clearing these lets the next gesture record a fresh start Y.
                    mTouchStarted = false;
                    mIsBack = false;
                    break;
            }

        }
        // Also runs for ACTION_CANCEL and when the top row is not visible, so an interrupted drag
        // does not leave the header partly shown. A refresh in progress is left as it is.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mState == STATE_PULL || mState == STATE_RELEASE) {
                mState = STATE_DONE;
                updateHeaderByState();
            }
            mTouchStarted = false;
            mIsBack = false;
        }
        /**
         * 联动下拉事件
         */
        if (mRelatedListViews != null) {
            for (int i = 0; i < mRelatedListViews.size(); i++) {
                // Clears the related lists' flag on every event that reaches this method.
                mRelatedListViews.get(i).mMoveSelf = false;

            }
        }

        return super.onTouchEvent(ev);
    }

    public void removeAllRelatedListView() {
        if (mRelatedListViews != null) {
            mRelatedListViews.clear();
        }
    }

    /**
     * On the UI thread, looks up a two-int method named trackMotionScroll in the given list's
     * class chain and calls it with the negated distance for both arguments. Nothing happens if
     * the list is null or if no such method is found.
     */
    public void scrollVertical(final ListView listview,
                               final Activity context, final int scrollDistance) {
        if (listview == null)
            return;
        context.runOnUiThread(new Runnable() {
            public void run() {
                invokeMethod(listview,
                        "trackMotionScroll",
                        new Object[]{-scrollDistance, -scrollDistance},
                        new Class[]{int.class, int.class});
            }
        });
    }

    public void setLeftToRight(boolean b) {
        mLeftToRight = b;
    }

    public void setPbUIListener(PbUIListener listener) {
        mPbUIListener = listener;
    }

    public void setScreenItemNum(int num) {
        mScreenItemNum = num;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        mOnRefreshListener = refreshListener;
    }

    /**
     * Stamps the last-updated time before the adapter is attached, so the header shows a time even
     * before the first refresh.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mLastUpdatedTextView.setText("最后更新:" + (mDateFormat.format(new Date())));
        super.setAdapter(adapter);
    }

    public interface OnRefreshListener {

        void onRefresh();
    }

    /**
     * Reports a scroll as handled when the vertical step is at least as large as the horizontal
     * one: distances (3, -5) return true and (8, 2) return false.
     */
    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return !(Math.abs(distanceY) < Math.abs(distanceX));
        }
    }


}
