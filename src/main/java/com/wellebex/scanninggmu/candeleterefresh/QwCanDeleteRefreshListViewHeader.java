/*
 * Draws the header of a pull-to-refresh list: a container holding an arrow, a progress bar and a
 * label, whose height the caller drives through setVisiableHeight. setState moves among the three
 * public states. It shows the progress bar instead of the arrow while refreshing, turns the arrow
 * 180 degrees up on entering READY, and turns it back down when going from READY to NORMAL. Both
 * constructors run initView, so the child views and animations exist before any other method is
 * called.
 */
package com.wellebex.scanninggmu.candeleterefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellebex.scanninggmu.R;

public class QwCanDeleteRefreshListViewHeader extends LinearLayout {

    private static final String HEADER_LABLE_LOADING = "正在加载...";

    // 下拉刷新
    private static final String HEADER_LABLE_NORMAL = "下拉刷新";

    // 松开刷新数据
    private static final String HEADER_LABLE_READY = "松开刷新数据";

    /**
     * State values for setState; any other value still shows the arrow and hides the progress bar,
     * matches no switch case, and is then stored as the current state.
     */
    public static final int STATE_NORMAL = 0;

    // 准备刷新，松开后刷新
    public static final int STATE_READY = 1;

    public static final int STATE_REFRESHING = 2;

    // 旋转动画时间
    private final int ROTATE_ANIM_DURATION = 180;

    private LinearLayout container;

    private ProgressBar mCanDeleteRefreshLvHeaderPb;

    private ImageView mCanDeleteRefreshLvHeaderArrowIv;

    private TextView mCanDeleteRefreshLvHeaderLable;

    private Animation mRotateUpAnim;

    private Animation mRotateDownAnim;

    /**
     * Last state applied by setState; it starts as STATE_NORMAL, so a first setState(STATE_NORMAL)
     * does nothing.
     */
    private int mState;

    public QwCanDeleteRefreshListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public QwCanDeleteRefreshListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化控件
     */
    private void initView(Context context) {
        mState = STATE_NORMAL;
        // 在当前的控件中添加子控件，初始高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // The inflated layout sits inside this view at height 0, so the header takes no space
        // until setVisiableHeight grows it; the height and visibility methods all act on this
        // container, not on the outer view.
        container = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.can_delete_refresh_listview_header, null);
        addView(container, lp);
        // These lookups run on this view after addView, so they find the children inflated into
        // container.
        mCanDeleteRefreshLvHeaderArrowIv = (ImageView) findViewById(R.id.CanDeleteRefreshHeaderArrowIv);
        mCanDeleteRefreshLvHeaderLable = (TextView) findViewById(R.id.CanDeleteRefreshHeaderLableTv);
        mCanDeleteRefreshLvHeaderPb = (ProgressBar) findViewById(R.id.CanDeleteRefreshHeaderProgressBar);
        // 生成往上旋转180度的动画
        mRotateUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // 动画执行的时间
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        // 是否保留动画后的状态
        mRotateUpAnim.setFillAfter(true);
        // Reverse turn from -180 back to 0 around the arrow's centre, played when the state falls
        // back from READY to NORMAL.
        mRotateDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        // 是否保留动画后的状态
        mRotateDownAnim.setFillAfter(true);
    }

    /**
     * 获取可见的高度
     */
    public int getVisiableHeight() {
        // Reads the laid-out height, so a value set through setVisiableHeight shows here only
        // after the next layout pass.
        return container.getHeight();
    }

    /**
     * 隐藏
     */
    public void hide() {
        container.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        // Repeating the current state returns before touching any view, so a running arrow
        // animation is not restarted.
        if (state == mState) {
            return;
        }

        // REFRESHING shows only the progress bar; every other state shows only the arrow.
        if (state == STATE_REFRESHING) {
            // 清除动画
            mCanDeleteRefreshLvHeaderArrowIv.clearAnimation();
            mCanDeleteRefreshLvHeaderArrowIv.setVisibility(View.INVISIBLE);
            mCanDeleteRefreshLvHeaderPb.setVisibility(View.VISIBLE);
        } else {
            mCanDeleteRefreshLvHeaderArrowIv.setVisibility(View.VISIBLE);
            mCanDeleteRefreshLvHeaderPb.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                // Only a step back from READY turns the arrow down again; coming from REFRESHING
                // the arrow was hidden, so its animation is just cleared.
                if (mState == STATE_READY) {
                    mCanDeleteRefreshLvHeaderArrowIv.startAnimation(mRotateDownAnim);
                }
                // 刷新结束之后
                if (mState == STATE_REFRESHING) {
                    // 清除动画
                    mCanDeleteRefreshLvHeaderArrowIv.clearAnimation();
                }
                // 下拉刷新
                mCanDeleteRefreshLvHeaderLable.setText(HEADER_LABLE_NORMAL);
                break;
            case STATE_READY:
                if (mState != STATE_READY) {
                    // 清除动画
                    mCanDeleteRefreshLvHeaderArrowIv.clearAnimation();
                    // The arrow turns to -180 and, with fillAfter, stays there while the state
                    // remains READY.
                    mCanDeleteRefreshLvHeaderArrowIv.startAnimation(mRotateUpAnim);
                    // 松开刷新数据
                    mCanDeleteRefreshLvHeaderLable.setText(HEADER_LABLE_READY);
                }
                break;
            case STATE_REFRESHING:
                // 正在加载的时候的界面
                mCanDeleteRefreshLvHeaderLable.setText(HEADER_LABLE_LOADING);
                break;
        }
        // Stored last so the switch above can compare the new state with the previous one.
        mState = state;
    }

    /**
     * 设置显示的高度
     */
    public void setVisiableHeight(int height) {
        // Negative heights clamp to 0, so -15 collapses the header instead of reaching the layout
        // params.
        if (height < 0) {
            height = 0;
        }
        // Reuses the params set in initView, which are LinearLayout.LayoutParams because the
        // container's parent is this LinearLayout.
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    /**
     * 显示出来
     */
    public void show() {
        container.setVisibility(View.VISIBLE);
    }

}
