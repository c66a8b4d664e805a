/*
 * A TextView that shows or hides its text by animating how many leading characters are visible,
 * over 200 ms on an accelerating curve. showWithText grows the text from zero characters to full
 * length, and gone shrinks the current text to zero and then hides the view. Each run cancels the
 * one stored animator before replacing it. The stored callback fires when a run reaches its last
 * frame.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class PbAutoShowTextView extends TextView {
    /**
     * Set by gone or setOnAnimationFinishCallback and kept across runs, so a later showWithText
     * also reports to it when it finishes.
     */
    private onAniamtionFinishedCallback animationFinishedCallback;
    private ValueAnimator textAnimator;

    public PbAutoShowTextView(Context context) {
        this(context, null);
    }

    public PbAutoShowTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbAutoShowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing for null or empty text. startLength and endLength are prefix lengths of
     * formatText, so both must lie between 0 and its length.
     */
    private void startTextAnimation(String formatText, int startLength, int endLength) {
        if (formatText != null && formatText.length() > 0) {
            if (textAnimator != null) {
                textAnimator.cancel();
            }
            // A growing run clears the text first, so nothing shows a full-length flash before the
            // first frame.
            if (startLength < endLength) {
                setText("");
            }
            // Only a run that starts from zero characters (the show path) makes the view visible.
            if (startLength == 0) {
                setVisibility(VISIBLE);
            }

            ValueAnimator animator = ValueAnimator.ofInt(startLength, endLength);
            animator.setInterpolator(new AccelerateInterpolator(3f));
            animator.setDuration(200);
            animator.addUpdateListener(animation -> updateAnimatedText(formatText, endLength, animation));
            textAnimator = animator;
            animator.start();
        }
    }

    private void updateAnimatedText(String finalText, int finalEndLength, ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        String animatedText = finalText.substring(0, animatedValue);
        setText(animatedText);
        // IntEvaluator truncates, so a shrink of 5 characters gives (int)(5 - 5 × 0.9) = 0 before
        // the end; the fraction check keeps the finish steps to the frame where the fraction is 1.
        if (animatedValue == finalEndLength && animation.getAnimatedFraction() == 1f) {
            if (finalEndLength == 0) {
                setVisibility(GONE);
            }
            if (animationFinishedCallback != null) {
                animationFinishedCallback.onAnimationFinished();
            }
        }
    }

    /**
     * Empty or null text starts no animation and does not store the callback.
     */
    public void gone(onAniamtionFinishedCallback callback) {
        CharSequence text = getText();
        if (text != null && text.length() > 0) {
            this.animationFinishedCallback = callback;
            startTextAnimation(text.toString(), text.length(), 0);
        }
    }

    public void setOnAnimationFinishCallback(onAniamtionFinishedCallback callback) {
        this.animationFinishedCallback = callback;
    }

    /**
     * str must not be null, since its length is read before startTextAnimation's null check.
     */
    public void showWithText(String str) {
        startTextAnimation(str, 0, str.length());
    }

    public interface onAniamtionFinishedCallback {
        void onAnimationFinished();
    }
}
