/*
 * Horizontal group of tab buttons with single selection. Every added child gets the shared click
 * listener; for a FrameLayout, such as the wrapper BadgeView builds, the listener goes on its
 * first child. A click first asks the callback whether to block. If not blocked, it records the
 * new checked id, moves the selected state through onCheckedChanged, plays the tab's next
 * animation group and notifies afterTabChanged. Animation groups are stored and cycled per child
 * index.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 单选的选项卡按钮组：点击子按钮时先询问回调(beforeTabChange返回true则不切换)，再切换选中状态
 */
public class FragmentGroup extends LinearLayout {

    public interface ITabBarCallback {
        /**
         * @param originalId 原选中按钮id
         * @param tabId      点击的按钮id
         * @return true表示拦截本次切换
         */
        boolean beforeTabChange(int originalId, int tabId);

        void afterTabChanged(FragmentGroup group);
    }

    protected int mAnimIn = 0;
    protected int mAnimOut = 0;
    /**
     * Id of the selected button; View.NO_ID until the first accepted click.
     */
    private int mCheckedId = View.NO_ID;
    private ITabBarCallback mCallback;
    /**
     * Maps a child index to its animation groups; each group is an array of animations played
     * together.
     */
    private final Map<Integer, Animation[][]> mButtonAnimations = new HashMap<>();
    /**
     * Maps a child index to the group played last, used to cycle through the groups.
     */
    private final Map<Integer, Integer> mAnimationState = new HashMap<>();

    private final OnClickListener mChildClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int originalId = mCheckedId;
            // Returning true from beforeTabChange leaves the checked id and the selection
            // unchanged.
            if (mCallback != null && mCallback.beforeTabChange(originalId, v.getId())) {
                return;
            }
            // Searched among all descendants, so a button inside a wrapper is still found.
            // Clicking the checked tab again deselects and reselects the same view and replays its
            // animation.
            View original = originalId == View.NO_ID ? null : findViewById(originalId);
            mCheckedId = v.getId();
            onCheckedChanged(original instanceof Button ? (Button) original : null, v instanceof Button ? (Button) v : null);
            if (mCallback != null) {
                mCallback.afterTabChanged(FragmentGroup.this);
            }
        }
    };

    public FragmentGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FragmentGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnCheckedChangeListener(ITabBarCallback callback) {
        mCallback = callback;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // All addView overloads in ViewGroup end in this one. Children inflated from XML and a
        // wrapper re-inserted by BadgeView therefore both get the listener.
        super.addView(child, index, params);
        View button = child instanceof FrameLayout && ((FrameLayout) child).getChildCount() > 0
                ? ((FrameLayout) child).getChildAt(0) : child;
        button.setOnClickListener(mChildClick);
    }

    /**
     * 第index个选项卡(按钮被角标包裹时为外层FrameLayout)
     */
    public View getRadioButtonAt(int index) {
        return getChildAt(index);
    }

    public int getCheckedId() {
        return mCheckedId;
    }

    public FragmentSpec getSpec(Button button) {
        // Null unless the button's tag holds a FragmentSpec.
        return button != null && button.getTag() instanceof FragmentSpec ? (FragmentSpec) button.getTag() : null;
    }

    /**
     * 设置第index个选项卡点击时交替播放的两组动画
     */
    public void setButtonAnimation(int index, Animation[][] animations) {
        mButtonAnimations.put(index, animations);
    }

    /**
     * 选中状态切换：原按钮取消选中，新按钮选中，并播放新按钮的动画
     */
    public void onCheckedChanged(Button completeButton, Button finishButton) {
        if (completeButton != null) {
            completeButton.setSelected(false);
        }
        if (finishButton == null) {
            return;
        }
        finishButton.setSelected(true);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The animation maps are keyed by child index, not by button, so a wrapped button is
            // matched through its FrameLayout.
            if (child == finishButton || (child instanceof FrameLayout && ((FrameLayout) child).getChildAt(0) == finishButton)) {
                playAnimation(i, finishButton);
                break;
            }
        }
    }

    private void playAnimation(int index, View view) {
        Animation[][] animations = mButtonAnimations.get(index);
        if (animations == null || animations.length == 0) {
            return;
        }
        Integer last = mAnimationState.get(index);
        // E.g. with two groups, the first click plays group 0, then group 1, then group 0 again.
        int next = last == null ? 0 : (last + 1) % animations.length;
        mAnimationState.put(index, next);
        // false lets each animation keep its own interpolator; null entries are skipped and an
        // empty set is not started.
        AnimationSet set = new AnimationSet(false);
        for (Animation animation : animations[next]) {
            if (animation != null) {
                set.addAnimation(animation);
            }
        }
        if (!set.getAnimations().isEmpty()) {
            view.startAnimation(set);
        }
    }

    public void onBackPressed(Object nameSpy) {
    }

    public void onCreateFragment(Bundle state, Object nameSpy) {
    }
}
