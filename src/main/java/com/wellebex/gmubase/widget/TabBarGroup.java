/*
 * A bottom tab bar built on FragmentGroup that remembers the fragment of the last checked tab and
 * lets code select a tab by index. onCheckedChanged runs the inherited handling first, then looks
 * up the FragmentSpec of the newly checked button and stores its fragment for getCurrentFragment.
 * switchTab sets the inherited mAnimIn and mAnimOut before the selection click is performed.
 */
package com.wellebex.gmubase.widget;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * 底部选项卡式Tab 比如：底部导航栏
 */
public class TabBarGroup extends FragmentGroup {

    /**
     * Null until a checked change finds a spec for its button, and left unchanged whenever getSpec
     * returns null.
     */
    private Fragment currentFragment = null;

    /**
     * 获取当前Fragment
     *
     * @return Fragment
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public TabBarGroup(Context context) {
        super(context);
    }

    public TabBarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBackPressed(Object nameSpy) {
        super.onBackPressed(nameSpy);
    }

    public int getStackSize() {
        // Reports 0 whatever the group's state.
        return 0;
    }

    @Override
    public void onCheckedChanged(Button completeButton,
                                    Button finishButton) {
        super.onCheckedChanged(completeButton, finishButton);
        // The second button's spec supplies the current fragment.
        FragmentSpec fragmentSpec = getSpec(finishButton);
        if(fragmentSpec!=null){
            currentFragment = fragmentSpec.getFragment();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // setBackground was added in API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            super.setBackground(background);
        } else {
            super.setBackgroundDrawable(background);
        }
    }

    /**
     * 颜色为 Integer.MIN_VALUE 时不设置背景
     */
    @Override
    public void setBackgroundColor(int color) {
        if (color == Integer.MIN_VALUE) {
            return;
        }

        super.setBackgroundColor(color);
    }

    @Override
    public void onCreateFragment(Bundle state, Object nameSpy) {
    }

    public void onThemeChanged(Context context, String newSkinName) {
    }

    /**
     * 主动根据index指定一个选项卡
     *
     * @param index 选项卡
     */
    public void setChecked(int index) {
        // Indexes outside 0 to getChildCount() - 1 are ignored.
        if (index < getChildCount() && index > -1) {
            View button = getRadioButtonAt(index);
            // When a tab is wrapped in a FrameLayout, clicking its first child makes the
            // selection; an empty FrameLayout is clicked itself.
            if (button instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) button;
                if (frameLayout.getChildAt(0) != null) {
                    frameLayout.getChildAt(0).performClick();
                    return;
                }
            }
            button.performClick();
        }
    }

    public void switchTab(int index, int animIn, int animOut) {
        mAnimIn = animIn;
        mAnimOut = animOut;
        setChecked(index);
    }
}
