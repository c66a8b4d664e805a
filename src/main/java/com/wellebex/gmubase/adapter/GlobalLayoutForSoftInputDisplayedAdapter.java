/*
 * Listens to every global layout pass of an activity's base layout and reacts to the soft keyboard
 * opening and closing. Each pass compares the window's visible frame with fields saved on earlier
 * passes. It reports keyboard height changes to an optional listener. For views whose class name
 * contains WebView it shrinks the base layout's height. For adjust-pan windows it scrolls an
 * ancestor of the focused view up and scrolls it back when the keyboard closes. For adjust-resize
 * windows it shifts the base layout's bottom margin. hideSoftInputWindow closes the keyboard and
 * restores the full height.
 */
package com.wellebex.gmubase.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.wellebex.gmubase.Interface.IKeyBoardHeightChanged;
import com.wellebex.gmubase.widget.PageBaseActivity;

/**
 * GlobalLayoutListener触发时会主动去进行输入框位置上移或者键盘弹出状态监听
 *
 */
public class GlobalLayoutForSoftInputDisplayedAdapter implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Optional; the height-reporting block runs only while this is set.
     */
    private IKeyBoardHeightChanged mKeyBoardListener;
    private int mOldScrollX = 0;
    private int mOldScrollY = 0;
    /**
     * Scroll-container flag that the scrolled ancestor had before the keyboard opened, written
     * back when it closes.
     */
    private boolean mOldScrollContainer = true;
    /**
     * Last visible bottom seen by the pan and resize branches; 0 means no value yet for the resize
     * branch.
     */
    private int mPreviousBottom;
    private boolean mScrolled = false;//当前是否已经滚动过
    private View mSoftInputAttachedWindow = null;
    /**
     * -1 means no baseline; height changes are only measured once a frame bottom has been
     * recorded.
     */
    private int mLastActivityBottom = -1;
    private int mLastActivityRight = -1;
    /**
     * Integer.MIN_VALUE marks that no pan scroll is pending undo.
     */
    private int mHeightDifferece = Integer.MIN_VALUE;
    private PageBaseActivity mActivity = null;
    private View mViewParent = null;
    /**
     * Last height sent to the listener, so the same height is not reported twice; -1 forces the
     * next change to be sent.
     */
    private int mLastKeyBoardHeight = -1;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int mLastOritation = -1;

    @Override
    public void onGlobalLayout() {
        if (mActivity == null) {
            return;
        }
        WindowManager.LayoutParams curParams = mActivity.getWindow().getAttributes();
        Rect curFrame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(curFrame);

        Display display = mActivity.getWindow().getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        int sdkInt = Build.VERSION.SDK_INT;
        // getRealSize needs API 17. Below that outPoint stays 0,0, so the quarter-screen threshold
        // becomes 0 and any nonzero bottom change is reported.
        if (sdkInt >= 17) {
            display.getRealSize(outPoint);
        }

        if (mKeyBoardListener != null) {

            // A new baseline is taken when the right edge moves, as after rotation. It is also
            // taken in portrait when the bottom lies above the screen width: for a 1080x2340
            // screen, bottom 1000 < 1080 resets it.
            if (mLastActivityRight != curFrame.right || (outPoint.x < outPoint.y && curFrame.bottom < outPoint.x)) {
                //切换方向或者锁屏后布局由多次Layout到最后只显示一次上移时布局已经被对应的处理代码更改导致判空错误，因此只有当bottom在屏幕一侧时才算有效的Bottom
                mLastActivityBottom = curFrame.bottom;
                mLastKeyBoardHeight = -1;
            }
            if (mLastActivityBottom != -1) {
                // On a 2340-tall screen, opening a keyboard moves bottom 2340→1440, a difference
                // of 900, which beats 2340/4=585, so 900 is reported. Closing gives -900, which is
                // clamped to 0.
                int heightDifference = mLastActivityBottom - curFrame.bottom;
                if (heightDifference != 0 && Math.abs(heightDifference) > (outPoint.y /4)) {

                    if(heightDifference<0){
                        heightDifference = 0;
                    }
                    // A clamped 0 while the frame is still at or below 4/5 of the screen (1872
                    // here) means the frame is still short, so nothing is reported.
                    if (heightDifference == 0 && curFrame.bottom <= outPoint.y * 4/5) {
                        //这种情况是最新的打开了其它应用的键盘并且没有切至正常应用;
                    } else if (heightDifference == mLastKeyBoardHeight){
                        //冗余判断
                    } else {
                        mKeyBoardListener.onChanged(heightDifference);
                        mLastKeyBoardHeight = heightDifference;
                    }
                }
            }
            // Always updated, so the next difference is measured from this frame rather than from
            // the first one.
            mLastActivityBottom = curFrame.bottom;
            mLastActivityRight = curFrame.right;
        }

        // mLastOritation is only written at the end of the non-WebView path, so a rotation is
        // noticed on the first pass that reaches that point.
        int orientation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        if (mLastOritation != orientation && mLastOritation != -1) {
            //需要置为初值，防止在键盘弹出时旋转
            mActivity.resetTouchDown();
        }
        // Last touch-down Y. When the view is not a WXEditText, this value decides whether the
        // touched spot lies under the keyboard.
        int y = mActivity.getLastTouchDownY();

        View focusView = mActivity.getCurrentFocus();

        if (focusView == null) {
            return;
        }
        // While focus sits on a view of a different class from the one last handled, the earlier
        // view stays the target of this pass.
        if(oldFocusView!=null){
            if(!oldFocusView.getClass().getName().equals(focusView.getClass().getName())){
                focusView = oldFocusView;
            }
        }
        InputMethodManager inputMgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Remembered so hideSoftInputWindow knows which window token to close.
        if (inputMgr.isActive()) {
            mSoftInputAttachedWindow = focusView;
        }
        View tempView=focusView;
        location = new int[2];
        tempView.getLocationOnScreen(location);
        locationY=location[1];
        // Views whose class name contains WebView get their container resized instead of scrolled.
        if(tempView.getClass().getName().contains("WebView")){
            int usableHeightNow = computeUsableHeight();
            // Only acts when the usable bottom changed since the last pass and the base layout has
            // FrameLayout params.
            if (usableHeightNow != usableHeightPrevious && frameLayoutParams !=null) {
                // With a parent height of 2340 and a usable height of 1440, the difference is 900
                // > 585, so the height becomes 1440. A small difference restores MATCH_PARENT
                // (-1).
                int heightDifference = ((View) mActivity.getBaseLayout().getParent()).getHeight()-usableHeightNow;
                int diff = ((View) mActivity.getBaseLayout().getParent()).getHeight();
                if((heightDifference)>diff/4){
                    frameLayoutParams.height = diff-heightDifference ;
                    oldFocusView = tempView;
                }else{
                    frameLayoutParams.height = -1 ;
                    oldFocusView = null;
                }
                mActivity.getBaseLayout().requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }else{
            // Adjust-pan path: the window is not resized, so the focused view is scrolled into
            // sight by hand.
            if ((curParams.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
                View parent = (View) tempView.getParent();

                // A view placed directly in the decor view has no ancestor to scroll.
                if (parent == mActivity.getWindow().getDecorView()) {
                    return;
                }
                if (parent != null) {
                    int decorViewHeight = mActivity.getWindow().getDecorView().getHeight();

                    // The keyboard counts as open when the visible bottom is below 4/5 of the
                    // decor height, for example under 1872 for a height of 2340.
                    if ((curFrame.bottom < (decorViewHeight * 4/5))) {//可见区域不足总高度的4/5时视为键盘弹出，需要上移输入框
                        if (!mScrolled) {
                            boolean isWXEditText = tempView.getClass().getName().contains("WXEditText");
                            // 150 px margin. WXEditText uses its on-screen top; other views use
                            // the last touch Y. Touch Y 1400 with bottom 1440 gives 1550 > 1440,
                            // so a scroll is needed.
                            if ((!isWXEditText && y + 150 > curFrame.bottom) || (isWXEditText && locationY + 150 > curFrame.bottom)) {

                                // 判断所有能够滚动的父布局
                                if (sdkInt < 16) {
                                    mOldScrollContainer = true;
                                } else {
                                    mOldScrollContainer = parent.isScrollContainer();
                                }
                                boolean oldContainer = mOldScrollContainer;
                                // Climbs ancestors until one is a scroll container. Reaching the
                                // content view or base layout forces it to be a container and
                                // keeps it for the undo. Reaching the decor view returns without
                                // scrolling, leaving mScrolled false.
                                while (!oldContainer) {
                                    oldContainer = parent.isScrollContainer();
                                    if (parent == mActivity.getmLayout().getContent() || parent == mActivity.getBaseLayout()) {
                                        // 当前View到达ScrollView时不在滚动
                                        parent.setScrollContainer(true);
                                        mViewParent = parent;
                                        break;
                                    }
                                    if (parent == mActivity.getWindow().getDecorView()) {
                                        return;
                                    }
                                    if (!oldContainer) {
                                        parent = (View) parent.getParent();
                                    }
                                }
                                mScrolled = true;
                                // The walk ended on an existing container, or was skipped.
                                // Recording true keeps the undo from clearing that flag.
                                if (mViewParent == null) {
                                    mViewParent = parent;
                                    mOldScrollContainer = true;
                                }
                                // From the example above: 1400 - 1440 + 150 = 110 px of upward
                                // scroll.
                                mHeightDifferece = isWXEditText ? locationY + 150 - curFrame.bottom : y - curFrame.bottom +150;


                                // If the walk ends on a view that was already a scroll container,
                                // that view is remembered as mViewParent, so this scroll is undone
                                // when the keyboard closes.
                                parent.scrollBy(mOldScrollX, mHeightDifferece);

                                parent.requestLayout();
                            }
                        }
                        // Set on every pass while the keyboard is open, even when no scroll was
                        // needed.
                        oldFocusView = tempView;
                    } else {
                        // 键盘收起后恢复之前的滚动
                        if (mScrolled) {
                            // Undoes exactly the offset applied when the keyboard opened and puts
                            // back the ancestor's original container flag.
                            mScrolled = false;
                            if (mViewParent != null) {
                                mViewParent.scrollBy(mOldScrollX, 0 - mHeightDifferece);
                                mViewParent.setScrollContainer(mOldScrollContainer);
                                mHeightDifferece = Integer.MIN_VALUE;
                                mViewParent = null;
                            }
                        }
                        oldFocusView = null;
                    }
                }
                mPreviousBottom = curFrame.bottom;
            } else if ((curParams.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                // The first resize pass only records a baseline.
                if (mPreviousBottom == 0) {
                    mPreviousBottom = curFrame.bottom;
                }
                if (mPreviousBottom == curFrame.bottom) {
                    return;
                }
                // The base layout bottom is moved into screen terms by adding the frame top. If
                // the layout already sits above a shrunken frame, or already reaches a grown one,
                // only the bottom is recorded.
                int currentBottomLocation = mActivity.getBaseLayout().getBottom() + curFrame.top;
                int difference = mPreviousBottom - curFrame.bottom;
                if (currentBottomLocation != 0 && difference > 0 && currentBottomLocation <= curFrame.bottom) {
                    mPreviousBottom = curFrame.bottom;
                    return;
                } else if (currentBottomLocation != 0 && difference < 0 && currentBottomLocation >= curFrame.bottom) {
                    mPreviousBottom = curFrame.bottom;
                    return;
                }
                if (frameLayoutParams != null && mActivity != null) {
                    // Bottom 2340→1440 gives difference 900, so the margin grows by 900. Closing
                    // brings -900 back.
                    frameLayoutParams.bottomMargin += difference;
                    mActivity.getBaseLayout().requestLayout();
                }
                mPreviousBottom = curFrame.bottom;
            }
            mLastOritation = orientation;
        }
    }

    private int usableHeightPrevious;
    private int[] location;
    private int locationY;
    private View oldFocusView = null;

    /**
     * The base layout must carry FrameLayout.LayoutParams, or the cast throws ClassCastException.
     * Registering here is what makes onGlobalLayout run at all.
     */
    public GlobalLayoutForSoftInputDisplayedAdapter(PageBaseActivity activity) {
        mActivity = activity;
        RelativeLayout baseLayout = mActivity.getBaseLayout();
        frameLayoutParams = (FrameLayout.LayoutParams) baseLayout.getLayoutParams();
        baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Bottom of the visible frame, used as the usable height in the WebView branch.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mActivity.getBaseLayout().getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    public void setKeyBoardStateListener(IKeyBoardHeightChanged listener) {
        mKeyBoardListener = listener;
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputWindow() {
        if (mActivity != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only closes the keyboard when a focused view was recorded while input was active;
            // the reference is then dropped.
            if (imm != null && imm.isActive() && mSoftInputAttachedWindow != null) {
                imm.hideSoftInputFromWindow(mSoftInputAttachedWindow.getWindowToken(), 0);
                mSoftInputAttachedWindow = null;
            }
            // Runs on the UI thread because it changes layout params. Refreshing
            // usableHeightPrevious stops the next pass from seeing a change and shrinking the
            // layout again.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(frameLayoutParams != null){
                        frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT ;
                    }
                    if(mActivity.getBaseLayout() !=null){
                        mActivity.getBaseLayout().requestLayout();
                        usableHeightPrevious = computeUsableHeight();
                    }
                }
            });
        }
    }
}
