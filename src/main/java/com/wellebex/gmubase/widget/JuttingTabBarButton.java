/*
 * Tab bar button built as a RelativeLayout with a single-line, 12dip text label pinned to the
 * bottom and an image filling the space above it. Animations arrive as an array of groups. One
 * performAnimation swaps between groups 0 and 1; the other picks a group by visibility. Both start
 * the chosen group on the image as one AnimationSet. mCurrentAnim holds the last group started,
 * compared by reference, so toggling and repeat requests can be recognised. setText and
 * setImageDrawable change their child only while it is visible.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellebex.gmubase.utils.ResUtil;

import java.util.HashMap;

/**
 * 主导航TabBarButton的容器
 */
public class JuttingTabBarButton extends RelativeLayout {
    private ImageView mImage;
    private TextView mText;
    /**
     * Outer index selects a group and inner index an animation in it; only groups 0 and 1 are ever
     * played, and fewer than two groups means no animation.
     */
    private Animation[][] mAnimations;
    /**
     * Reference to whichever group in mAnimations was last started, or null before any.
     */
    private Animation[] mCurrentAnim;
    private HashMap<Integer, Animation[][]> mButtonAnimations = new HashMap<>();

    public Animation[][] getButtonAnimation() {
        return mAnimations;
    }

    public ImageView getImage() {
        return mImage;
    }

    /**
     * Toggles on each call: after group 0 it plays group 1, and otherwise group 0, including the
     * first call.
     */
    public void performAnimation() {
        Animation current[] = null;
        int size = 0;
        if (mAnimations != null && mAnimations.length > 1) {
            // Compared by reference, so a new array with equal contents does not count as the
            // current group.
            if (mAnimations[0] == mCurrentAnim) {
                current = mAnimations[1];
                mCurrentAnim = mAnimations[1];
            } else if (mAnimations[1] == mCurrentAnim) {
                current = mAnimations[0];
                mCurrentAnim = mAnimations[0];
            } else {// neither group is current, start with the first one
                current = mAnimations[0];
                mCurrentAnim = mAnimations[0];
            }

            if (current != null) {
                size = current.length;
                // false keeps each animation's own interpolator; fillAfter leaves the image in the
                // state where the set ends.
                AnimationSet set = new AnimationSet(false);
                set.setRepeatMode(0);
                set.setFillAfter(true);
                for (int i = 0; i < size; i++) {
                    set.addAnimation(mCurrentAnim[i]);
                }
                // An empty group starts nothing, yet it has already become mCurrentAnim, so the
                // next toggle moves past it.
                if (set.getAnimations() != null
                        && set.getAnimations().size() != 0) {
                    mImage.setAnimation(set);
                    mImage.startAnimation(set);
                }
            }
        }
    }

    /**
     * Visible plays group 0 and hidden plays group 1; a call asking for the group already current
     * returns early, so the animation is not restarted.
     */
    public void performAnimation(boolean isVisibale) {
        Animation current[] = null;
        int size = 0;
        if (mAnimations != null && mAnimations.length > 1) {
            if (isVisibale) {
                if(mAnimations[0] == mCurrentAnim) {
                    return;
                }
                current = mAnimations[0];
                mCurrentAnim = mAnimations[0];
            } else {
                if (mAnimations[1] == mCurrentAnim) {
                    return;
                }
                current = mAnimations[1];
                mCurrentAnim = mAnimations[1];
            }
            if (current != null) {
                size = current.length;
                AnimationSet set = new AnimationSet(false);
                set.setRepeatMode(0);
                set.setFillAfter(true);
                for (int i = 0; i < size; i++) {
                    set.addAnimation(mCurrentAnim[i]);
                }
                if (set.getAnimations() != null
                        && set.getAnimations().size() != 0) {
                    mImage.setAnimation(set);
                    mImage.startAnimation(set);
                }
            }
        }
    }

    public TextView getText() {
        return mText;
    }

    public JuttingTabBarButton(Context context) {
        this(context, null);
    }

    public JuttingTabBarButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Generated ids let the image be placed above the text through the ABOVE rule.
        this.setId(ResUtil.generateId());

        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImage.setId(ResUtil.generateId());

        mText = new TextView(context);
        mText.setId(ResUtil.generateId());

        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mText, textLayoutParams);
        // Match-parent height under an ABOVE rule fills the space from the top down to the label.
        LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageLayoutParams.addRule(ABOVE, mText.getId());
        addView(mImage, imageLayoutParams);
        mText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mText.setEllipsize(TextUtils.TruncateAt.END);
        mText.setSingleLine(true);
        mText.setPadding(0, 0, 0, 0);
    }

    public void setButtonAnimation(Animation[][] anim) {
        mAnimations = anim;
    }

    /**
     * mCurrentAnim is left as is, so if the same group arrays are set again, toggling continues
     * from the last group played.
     */
    public void removeButtonAnimation() {
        mAnimations = null;
    }

    public void setText(String textIn) {
        // Text set while the label is hidden is dropped, not kept for when it becomes visible; the
        // same holds for the drawable below.
        if (mText != null && mText.getVisibility() == View.VISIBLE) {
            this.mText.setText(textIn);
        }
    }

    public void setImageDrawable(Drawable d) {
        if (mImage != null && mImage.getVisibility() == View.VISIBLE) {
            mImage.setImageDrawable(d);
        }
    }
}
