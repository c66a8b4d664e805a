/*
 * Drives a scroll with a ValueAnimator that counts from 0 to a distance and reports the change
 * since the last report to a ScrollAnima listener. startScrollAnimation cancels a running
 * animation, then builds one whose duration is half the distance, and each frame
 * dispatchScrollDelta forwards only steps larger than minDistance. velocityToDistance turns a
 * fling velocity into a distance with the opposite sign, and ViscousFluidInterpolator is an easing
 * curve that can be passed to setInterpolator.
 */
package com.galrero.pbmobile.stockdetail.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class PbScrollAnimation {
    public ValueAnimator animator;
    public Interpolator interpolator;
    /**
     * Threshold in animated-value units. A step must exceed it, not merely equal it, before the
     * listener hears of it.
     */
    private int minDistance = 10;

    public ScrollAnima scrollListener;

    public interface ScrollAnima {

        void onScroll(int mode, int distance, int speed);

    }


    public PbScrollAnimation(ScrollAnima listener) {
        scrollListener = listener;
        interpolator = new DecelerateInterpolator();
    }

    /**
     * The one-element array lets the lambda keep the last reported value across frames. For a
     * distance of 100 with frames at 4, 12 and 25, 4 is held back, then 12 and 13 are reported.
     * speed is always 0.
     */
    private void dispatchScrollDelta(int[] lastValue, int mode, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        int scrolledBy = value - lastValue[0];
        if (Math.abs(scrolledBy) > minDistance) {
            lastValue[0] = value;
            scrollListener.onScroll(mode, scrolledBy, 0);
        }
    }

    /**
     * Below 10000 the scale is (|v|/10000)^-0.5, otherwise 1. For example, v = 2500 gives k = 2
     * and distance -1000, v = 10000 gives -2000, and v = 20000 gives -4000.
     */
    public static float velocityToDistance(float velocity) {
        float absVelocity = Math.abs(velocity);
        float maxVelocity = 10000;
        float k = absVelocity >= maxVelocity ? 1.0f
                : (float) (velocity > 0.0f ? Math.pow(Math.abs(velocity / maxVelocity), -0.5)
                : Math.pow(Math.abs(velocity / maxVelocity), -0.5));
        return k * velocity / -5.0f;
    }


    /**
     * Milliseconds for ValueAnimator: a distance of 1000 lasts 500 ms, and a distance of 1 lasts 0
     * ms.
     */
    public int getDuration(int scrollDistance) {
        return Math.abs(scrollDistance) / 2;
    }

    public boolean isAnimRunning() {
        return animator != null && animator.isRunning();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public void startScrollAnimation(int mode, int scrollDistance, final int speed, final Animator.AnimatorListener listener) {
        stopScrollAnimation();
        animator = ValueAnimator.ofInt(0, scrollDistance);
        animator.setDuration(getDuration(scrollDistance));
        animator.setStartDelay(0);
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(interpolator);
        final int[] lastValue = new int[]{0};
        animator.addUpdateListener((animation -> dispatchScrollDelta(lastValue, mode, animation)));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Clears the reference only for a running animator; a finished one stays in the field until
     * the next start replaces it.
     */
    public void stopScrollAnimation() {
        if (isAnimRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    private static final Interpolator QUINT_OUT_INTERPOLATOR = t -> easeOutQuint(t);

    private static float easeOutQuint(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }

    public static class ViscousFluidInterpolator implements Interpolator {
        /** Controls the viscous fluid effect (how much of it). */
        private static final float VISCOUS_SCALE = 8.0f;

        /**
         * NORMALIZER must be declared before OFFSET, which reads it. VISCOUS_SCALE is a
         * compile-time constant, so viscousCurve already sees 8 during static initialization.
         */
        private static final float VISCOUS_NORMALIZER = 1.0f / viscousCurve(1.0f);
        private static final float VISCOUS_OFFSET = 1.0f - VISCOUS_NORMALIZER * viscousCurve(1.0f);

        private static float viscousCurve(float x) {
            x *= VISCOUS_SCALE;
            // At scaled x = 1, i.e. input 0.125, both branches give exp(-1), so the curve is
            // continuous there.
            if (x < 1.0f) {
                return x - (1.0f - (float) Math.exp(-x));
            } else {
                float start = 0.36787944117f;   // 1/e == exp(-1)
                x = 1.0f - (float) Math.exp(1.0f - x);
                return start + x * (1.0f - start);
            }
        }

        @Override
        public float getInterpolation(float input) {
            // Scaling by the normalizer makes input 1 map to 1. OFFSET is added only for positive
            // results, so an input of 0 stays 0.
            float interpolated = VISCOUS_NORMALIZER * viscousCurve(input);
            if (interpolated > 0) {
                return interpolated + VISCOUS_OFFSET;
            }
            return interpolated;
        }
    }

}
