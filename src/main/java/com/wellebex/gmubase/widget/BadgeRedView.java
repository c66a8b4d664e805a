/*
 * A TextView drawn as a small red rounded badge showing a count, placed at the top-right of a
 * FrameLayout that holds its target view. The count lives only in the view's text: getBadgeCount
 * parses the text back, and increment and decrement build on that value. The setText override
 * hides the badge whenever hide-on-null is on and the text is null or "0". setTargetView places
 * the badge beside its target, wrapping the target in a new FrameLayout when its parent is some
 * other ViewGroup. The gravity and margin accessors cast the layout params to
 * FrameLayout.LayoutParams, which init sets up.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * 红色角标
 */
public class BadgeRedView extends TextView {

    // 是否在badgeCount 为 <strong>null</strong> 时,BadgeView 隐藏
    private boolean mHideOnNull = true;

    public BadgeRedView(Context context) {
        this(context, null);
    }

    public BadgeRedView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeRedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5 = 8px.
     */
    private int dip2Px(float dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 在原有的badgeCount上 -decrement, 如果badgeCount为空 则设置为-decrement
     *
     * @param decrement
     */
    public void decrementBadgeCount(int decrement) {
        incrementBadgeCount(-decrement);
    }

    /**
     * @return Integer Count:返回当前BadgeView的值，如果无法解析为数字返回null
     */
    public Integer getBadgeCount() {
        // Text that is not a plain integer, such as "" or "99+", yields null.
        if (getText() == null) {
            return null;
        }
        String text = getText().toString();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 获取BadgeView的位置
     *
     * @return int Gravity:位置值
     */
    public int getBadgeGravity() {
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        return params.gravity;
    }

    public int[] getBadgeMargin() {
        LayoutParams mParams = (FrameLayout.LayoutParams) getLayoutParams();
        return new int[]{
                mParams.leftMargin, mParams.topMargin,
                mParams.rightMargin, mParams.bottomMargin,
        };
    }

    /**
     * 在原有的badgeCount上 +increment, 如果badgeCount为空 则设置为+increment
     *
     * @param increment
     */
    public void incrementBadgeCount(int increment) {
        // A null count restarts from the increment: with text "99+", incrementBadgeCount(1) sets
        // "1". Otherwise the values add, e.g. 4 + 3 gives "7". Negative results show as text such
        // as "-2" and stay visible.
        Integer pos = getBadgeCount();
        if (pos == null) {
            setBadgeCount(increment);
        } else {
            setBadgeCount(pos + increment);
        }
    }

    /**
     * 构造函数初始化设置，可根据需求封装修改
     */
    public void init() {
        // Params are replaced only when they are not FrameLayout.LayoutParams; the casts in the
        // gravity and margin methods rely on this type.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            // 设置完全居右 .设置BadgeView 的位置为：角标
            FrameLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.TOP);
            setLayoutParams(params);
        }
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);// 加粗显示

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 3.0f);
        setSingleLine();// 把 maxLines设为1

        // 不加Ellipsize 以字符数：setMaxEms（3）决定badgeview的宽度
        // Ellipsize: 通过设置 text与 text view size (maxEms)不同的值 减少使用
        // 'padding'
        setMaxEms(3);
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(dip2Px(2), dip2Px(1), dip2Px(2), dip2Px(1));

        // 设置背景色：circlr Shape 的圆角，所以padding 选取适当的合适的值，以达到一个BadgeView的目的
        setBackground(5, Color.parseColor("#d3321b"));

        setGravity(Gravity.CENTER);
        // 初始时badgeCount为0，隐藏
        setHideOnNull(true);
        // A count of 0 gives the text "0", which under hide-on-null leaves the badge GONE until a
        // non-zero count is set.
        setBadgeCount(0);
    }

    /**
     * 是否在badgeCount 为 null 时, 隐藏badgeView
     * <p/>
     * return boolean
     */
    public boolean isHideOnNull() {
        return mHideOnNull;
    }

    /**
     * 设置BadgeView的背景：圆角矩形
     *
     * @param dp_X:矩形圆角半径
     * @param bgColor：矩形背景色
     */
    public void setBackground(int dp_X, int bgColor) {
        // The radius is converted from dp to pixels. RoundRectShape takes eight values, an x and a
        // y radius for each of the four corners, and the null inner arrays give a solid shape.
        float px_X = dip2Px(dp_X);
        float[] outerR = new float[]{px_X, px_X, px_X, px_X, px_X, px_X, px_X, px_X};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable mContentDrawable = new ShapeDrawable(roundRectShape);

        mContentDrawable.getPaint().setColor(bgColor);
        setBackground(mContentDrawable);
    }

    /**
     * 显示BadgeView的值
     *
     * @param badgeCount：
     */
    public void setBadgeCount(int badgeCount) {
        // The count is stored as plain text so that the visibility check in setText sees it; for
        // example, 0 becomes "0" and hides the badge.
        String badgeTxt = String.valueOf(badgeCount);
        setText(badgeTxt);
    }

    /**
     * 设置BadgeView的位置
     *
     * @param gravity
     */
    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        // 设置'gravity'的位置让标识view显示在targeting view的哪个位置: Gravity.LEFT,Gravity.RIGHT
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * 设置BadgeView 的偏移量:单位dip
     *
     * @param dip：位移量
     */
    public void setBadgeMargin(int dip) {
        setBadgeMargin(dip, dip, dip, dip);
    }

    /**
     * @param isHideOnNull 是否在badgeCount 为 <strong>null</strong> 时,BadgeView 隐藏
     */
    public void setHideOnNull(boolean isHideOnNull) {
        // Re-applies the current text so that setText re-evaluates visibility under the new flag
        // straight away.
        mHideOnNull = isHideOnNull;
        // 更改badgeView 的 当前状态
        setText(getText());
    }

    public void setRedPointPadding(int left, int top, int right, int bottom) {
        setPadding(dip2Px(left), dip2Px(top), dip2Px(right), dip2Px(bottom));
    }

    /**
     * The value is applied in sp units.
     */
    public void setRedPointTextSize(float sizeDP) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeDP);
    }

    public void setTargetView(TabWidget target, int tabIndex) {
        // Badges the tab view found at tabIndex in the TabWidget.
        View tabView = target.getChildTabViewAt(tabIndex);
        setTargetView(tabView);
    }

    /**
     * 当badgeCount 为0 时,改变BadgeView 的显示 与 隐影
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only null and "0" hide the badge; an empty string still shows it.
        if (isHideOnNull() && (text == null || text.toString().equalsIgnoreCase("0"))) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        super.setText(text, type);
    }

    /**
     * 设置BadgeView 的偏移量:单位dip
     *
     * @param left：左位移量
     * @param top：上位移量
     * @param right：右位移量
     * @param bottom：下位移量
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // Each side is converted from dp to pixels separately, and the params are set again so the
        // layout picks up the change.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = dip2Px(left);
        params.topMargin = dip2Px(top);
        params.rightMargin = dip2Px(right);
        params.bottomMargin = dip2Px(bottom);
        setLayoutParams(params);
    }

    /**
     * 将badgeView绑定到目标view
     *
     * @param target: 需要绑定badgeView的view
     */
    public void setTargetView(View target) {
        // Detaching first lets the badge move between targets. Calling again with the same target
        // re-adds it after this removal.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this); // remove badgeView
            // from its parent
        }

        // A null target leaves the badge detached from any parent.
        if (target == null) {
            return;
        }

        // When the target already sits in a FrameLayout, the badge is added last so it draws on
        // top. If that FrameLayout has more than one child, the last child is taken to be an older
        // badge and removed. Re-targeting the same view finds only the target there, because this
        // badge was removed above. A target with no parent gets no badge.
        if (target.getParent() instanceof FrameLayout) {
            if (((FrameLayout) target.getParent()).getChildCount() > 1) {
                // 移除已有的badgeView（最后一个子view）
                ((FrameLayout) target.getParent()).removeViewAt(((FrameLayout) target.getParent()).getChildCount() - 1);
            }
            ((FrameLayout) target.getParent()).addView(this);

        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup mGroupParent = (ViewGroup) target.getParent();
            // The wrapper goes in at the target's old index, so the order of siblings is kept.
            int groupIndex = mGroupParent.indexOfChild(target);

            // 创建新的framelayout 替换 需要绑定的view
            FrameLayout badgeContainer = new FrameLayout(getContext());
            // TabBarButton targets get LinearLayout params with weight 1. Other targets get a
            // wrap-content wrapper.
            if (target instanceof TabBarButton) {
                // 屏幕底栏tabItem
                // Must be LinearLayout.LayoutParams
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                badgeContainer.setLayoutParams(params);
            } else {
                badgeContainer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // destroy Target from its parent

            // mGroupParent 将redView添加到需要的位置
            mGroupParent.removeView(target);
            // The target was removed from its parent just before this, because a view can have
            // only one parent. Inside the wrapper it keeps its own layout params, and the badge is
            // added after it so the badge draws on top.
            mGroupParent.addView(badgeContainer, groupIndex);
            badgeContainer.addView(target, target.getLayoutParams());
            badgeContainer.addView(this, getLayoutParams());

        }
    }

}
