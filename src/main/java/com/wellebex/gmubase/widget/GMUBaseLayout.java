/*
 * Page container that stacks a full-width content LinearLayout above a bottom-aligned footer
 * LinearLayout, both created in the constructor with generated ids. The content fills the space
 * from the top down to the footer, and the footer wraps its own height. Callers reach both through
 * the getters, and hideFooter collapses the footer. When mTouchAble is false, dispatchTouchEvent
 * consumes every event that reaches this layout, footer included, before any child sees it.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.gmubase.utils.ResUtil;

/**
 * 子页面外部容器,从上到下包括子fragment和底部tabbar结构
 */
public class GMUBaseLayout extends RelativeLayout {

    public Activity mActivity;
    public final LinearLayout mContent;
    public final LinearLayout mFooter;
    //判断子页面(除header区域，如果有）是否可以触摸
    private boolean mTouchAble = true;

    public GMUBaseLayout(Context context) {
        this(context, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super marks the event as handled, so no child view ever
        // receives it while touch is disabled.
        if(mTouchAble){
            return super.dispatchTouchEvent(ev);
        } else{
            return true; //直接返回拦截触摸事件
        }
    }

    public GMUBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = new LinearLayout(context);
        // Generated ids are needed so the content's ABOVE rule can refer to the footer.
        mContent.setId(ResUtil.generateId());
        mFooter = new LinearLayout(context);
        mFooter.setId(ResUtil.generateId());

        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayoutParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Anchors the content's bottom to the footer's top, so footer height taken by the tab bar
        // shrinks the content rather than overlapping it.
        contentLayoutParams.addRule(RelativeLayout.ABOVE, mFooter.getId());
        mContent.setLayoutParams(contentLayoutParams);
        mFooter.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams footLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        mFooter.setLayoutParams(footLayoutParams);
        mFooter.setOrientation(LinearLayout.VERTICAL);
        // Content is added before the footer, so where the two overlap the footer draws on top.
        addView(mContent);
        addView(mFooter);
    }

    public final LinearLayout getContent() {
        return mContent;
    }

    public final LinearLayout getFooter() {
        return mFooter;
    }

    public void hideFooter() {
        getFooter().setVisibility(View.GONE);
    }

    public void setActivity(Activity activity){
        mActivity = activity;
    }

    /**
     * true:可以触摸 false: 不可以触摸
     * 设置当前子页面(header和tabbar不算)是否可以触摸
     * @param able
     */
    public void setContentTouchAble(boolean able){
        // Takes effect on the next event dispatched; a gesture already in progress loses its
        // remaining events once this is false.
        mTouchAble = able;
    }

    public boolean getContentTouchAble(){
        return mTouchAble;
    }


}
