/*
 * Vertical, centred pair of one-line text views: a 17dp title above a 12dp subtitle, each with its
 * own text and colour. The subtitle shows only while it has text.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 导航栏标题：主标题与可选的副标题上下排列
 */
public class TitleViewLayout extends LinearLayout {
    private final TextView mTitle;
    private final TextView mSecondTitle;

    public TitleViewLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mTitle.setSingleLine(true);
        // Long titles are cut with an ellipsis at the end instead of wrapping.
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSecondTitle = new TextView(context);
        mSecondTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mSecondTitle.setSingleLine(true);
        mSecondTitle.setEllipsize(TextUtils.TruncateAt.END);
        mSecondTitle.setGravity(Gravity.CENTER);
        // Hidden from the start, so the main title is centred on its own until a subtitle is set.
        mSecondTitle.setVisibility(View.GONE);
        addView(mSecondTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public CharSequence getSecondTitle() {
        return mSecondTitle.getText();
    }

    /**
     * 副标题为空时隐藏
     */
    public void setSecondTitle(CharSequence title) {
        mSecondTitle.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the subtitle and lets
        // the title recentre.
        mSecondTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setSecondTitleColor(int color) {
        mSecondTitle.setTextColor(color);
    }
}
