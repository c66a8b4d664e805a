/*
 * Animates a content view upward over its siblings and back inside a RelativeLayout parent, driven
 * by its own button and by callers of switchExpanding. init must run first: it wires the button
 * and uses one-shot layout listeners to record the content's original bounds and the distance it
 * may travel. Each animation moves the content's top frame by frame by a value from 0 to that
 * distance, then hands positioning back to RelativeLayout through a BELOW rule. The expanded and
 * expanding flags gate new animations and are exposed through the interface, and listener
 * callbacks mark the start and end of each phase.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public class FutureExpandingLayoutManager implements IExpandingListLayout {
    /**
     * Ids, drawables, anchors, duration and interpolator all come from this config and are never
     * changed here.
     */
    private final BaseConfig config = new FutureConfig();
    /**
     * Distance in pixels the content's top travels; it is only final after the container's first
     * layout following init.
     */
    private int expandHeight = 0;
    /**
     * Content's left, top, right and bottom from its first layout; every animation frame keeps
     * left, right and bottom fixed to these values.
     */
    private final int[] bounds = new int[4];
    private ViewGroup contentView;
    private View expandButton;
    /**
     * Views disabled when an expand starts; they stay disabled while expanded and are re-enabled
     * only when a collapse ends.
     */
    private View[] disabledViews;
    /**
     * Becomes true only when an expand animation ends and false only when a collapse ends, while
     * expanding is true between an animation's start and end callbacks.
     */
    private boolean expanded = false;
    private boolean expanding = false;
    private OnExpandingListener expandingListener;

    /**
     * Call once before any toggle; the content and button ids must resolve inside container,
     * because both are dereferenced without a check.
     */
    public void init(View container) {
        if (container == null) return;
        if (config.ViewsNeedToBeDisabled != null && config.ViewsNeedToBeDisabled.length > 0) {
            disabledViews = new View[config.ViewsNeedToBeDisabled.length];
            for (int i = 0; i < disabledViews.length; i++) {
                disabledViews[i] = container.findViewById(config.ViewsNeedToBeDisabled[i]);
            }
        }
        contentView = container.findViewById(config.expandingContentId);
        expandButton = container.findViewById(config.btnExpanding);
        expandButton.setOnClickListener(this::onExpandButtonClick);
        // One-shot listener: it records the content's bounds on its first layout change, then
        // removes itself.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                bounds[0] = contentView.getLeft();
                bounds[1] = contentView.getTop();
                bounds[2] = contentView.getRight();
                bounds[3] = contentView.getBottom();
                contentView.removeOnLayoutChangeListener(this);
            }
        });
        for (int heightCountId : config.heightCounting) {
            View heightCountingView = container.findViewById(heightCountId);
            heightCountingView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    expandHeight += v.getHeight();
                    v.removeOnLayoutChangeListener(this);
                }
            });
            // Each counted view adds its measured height now plus its height at its first layout;
            // child listeners fire during the container's layout, before the container's own
            // listener below, so the sum is complete when that listener runs.
            expandHeight += heightCountingView.getMeasuredHeight();
        }
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Example: a container 1200 tall, counted views totalling 300 and content 600 tall
                // give an expandHeight of 300.
                expandHeight = container.getHeight() - expandHeight - contentView.getHeight();
                container.removeOnLayoutChangeListener(this);
            }
        });
    }

    private void startExpandAnimation() {
        // Ignored when already expanded or while an animation is running. Repeated taps during
        // the animation are also blocked by disabling the button when the animation starts.
        if (expanded || expanding) return;
        final int[] bounds = this.bounds;
        ValueAnimator valueAnimator = createHeightAnimator();
        // Each frame raises the top from bounds[1] by the animated value, so the content grows
        // upward while its bottom stays put.
        valueAnimator.addUpdateListener(animation -> onCollapseFrame(bounds, animation));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expanded = true;
                // Hands positioning back to RelativeLayout with the post-expand anchor, and the
                // next layout pass replaces the manually set frame bounds.
                setBelowAnchor(config.afterExpandBelow);
                expandButton.setBackground(contentView.getResources().getDrawable(config.btnBackgroundAfterExpanding));
                expandButton.setEnabled(true);
                expandButton.setClickable(true);
                expanding = false;
                dispatchExpandingEvent(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Before the first frame the content is re-measured at its current height plus
                // expandHeight, so its children are sized for the taller frame.
                measureContent(expandHeight);
                expanding = true;
                expandButton.setClickable(false);
                expandButton.setEnabled(false);
                setDisabledViewsEnabled(false);
                dispatchExpandingEvent(true);
            }
        });
        valueAnimator.start();
    }

    private void startCollapseAnimation() {
        if (!expanded) return;
        // Collapse starts from wherever the content sits now, which after an expand comes from the
        // post-expand anchor rather than bounds[1].
        int top = contentView.getTop();
        final int[] bounds = this.bounds;
        ValueAnimator valueAnimator = createHeightAnimator();
        // Each frame lowers the top from that start by the animated value, ending expandHeight
        // pixels lower, with the bottom pinned at bounds[3].
        valueAnimator.addUpdateListener(animation -> onExpandFrame(bounds, top, animation));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expanded = false;
                setBelowAnchor(config.beforeExpandBelow);
                expandButton.setBackground(contentView.getResources().getDrawable(config.btnBackgroundBeforeExpanding));
                expandButton.setEnabled(true);
                expandButton.setClickable(true);
                // The only place the views disabled at expand start are turned back on.
                setDisabledViewsEnabled(true);
                expanding = false;
                dispatchCollapseEvent(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                expanding = true;
                expandButton.setClickable(false);
                expandButton.setEnabled(false);
                dispatchCollapseEvent(true);
            }
        });
        valueAnimator.start();
    }

    private void onExpandButtonClick(View v) {
        switchExpanding();
    }

    private void setDisabledViewsEnabled(boolean enabled) {
        if (disabledViews == null || disabledViews.length < 1) return;
        for (View disabledView : disabledViews) {
            disabledView.setEnabled(enabled);
            disabledView.setClickable(enabled);
        }
    }

    private void onExpandFrame(int[] originBounds, int top, ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        contentView.layout
                (
                        originBounds[0],
                        top + value,
                        originBounds[2],
                        originBounds[3]
                );
        contentView.invalidate();
    }

    private void onCollapseFrame(int[] originBounds, ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        contentView.layout
                (
                        originBounds[0],
                        originBounds[1] - value,
                        originBounds[2],
                        originBounds[3]
                );
        contentView.invalidate();
    }

    @Override
    public boolean isContentExpanded() {
        return expanded;
    }

    @Override
    public boolean isContentExpanding() {
        return expanding;
    }

    @Override
    public void setOnExpandingFinishedListener(OnExpandingListener listener) {
        this.expandingListener = listener;
    }

    @Override
    public void switchExpanding() {
        if (expanded) {
            collapseContent();
        } else {
            expandContent();
        }
    }

    @Override
    public void collapseContent() {
        startCollapseAnimation();
    }

    @Override
    public void expandContent() {
        startExpandAnimation();
    }

    /**
     * Called with true from an animation's start callback and with false from its end callback.
     */
    private void dispatchExpandingEvent(boolean start) {
        if (expandingListener == null) return;
        if (start) {
            expandingListener.onExpandingStart();
        } else {
            expandingListener.onExpandingEnd();
        }
    }

    private void dispatchCollapseEvent(boolean start) {
        if (expandingListener == null) return;
        if (start) {
            expandingListener.onCollapseStart();
        } else {
            expandingListener.onCollapseEnd();
        }
    }

    @NonNull
    private ValueAnimator createHeightAnimator() {
        // Both directions use the same 0 to expandHeight range, and the frame methods decide
        // whether the value is added or subtracted; the height is read when the animator is
        // created, so toggling before init's layout listeners have run uses a partial value.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, expandHeight);
        valueAnimator.setDuration(config.ANIMATION_DURATION);
        valueAnimator.setInterpolator(config.ANIMATION_INTERPOLATOR);
        return valueAnimator;
    }

    private void measureContent(int diff) {
        int height = contentView.getHeight() + diff;
        int width = contentView.getWidth();
        // measure receives the width with AT_MOST in its width slot and the enlarged height with
        // EXACTLY in its height slot, whatever the local names say.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        contentView.measure(heightSpec, widthSpec);
    }

    private void addBelowRule(int resId) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // addRule keeps one subject per verb, so this replaces the previous BELOW anchor instead
        // of adding a second one; requestLayout then applies it.
        params.addRule(RelativeLayout.BELOW, resId);
        contentView.setLayoutParams(params);
        contentView.requestLayout();
    }

    private void setBelowAnchor(int id) {
        addBelowRule(id);
    }
}
