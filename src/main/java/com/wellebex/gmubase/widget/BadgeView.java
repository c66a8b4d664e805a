/*
 * Badge that attaches itself to a target view when it is constructed. The target is moved into a
 * new FrameLayout, which takes the target's old index and layout params, and the badge is added on
 * top. The position and margin setters store their values and rerun applyLayout, which turns them
 * into FrameLayout gravity and margins. The badge stays hidden until show() is called.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 目标视图上的角标(红点/文字/数字)：创建时用FrameLayout包裹目标视图，角标叠放在其上
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * The view the badge decorates; when it is null or has no ViewGroup parent, no wrapper is
     * built and the badge stays unattached.
     */
    private final View mTarget;
    private int mPosition = POSITION_TOP_RIGHT;
    /**
     * Offsets in pixels from the edges named by the position; POSITION_CENTER ignores them.
     */
    private int mMarginH = 0;
    private int mMarginV = 0;
    private final GradientDrawable mBackground = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mBackground.setShape(GradientDrawable.OVAL);
        mBackground.setColor(Color.RED);
        setBackground(mBackground);
        setVisibility(GONE);
        wrapTarget();
    }

    private void wrapTarget() {
        if (mTarget == null || !(mTarget.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) mTarget.getParent();
        int index = parent.indexOfChild(mTarget);
        // Captured before removal so the wrapper can take over exactly the slot and sizing the
        // target had.
        ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
        parent.removeView(mTarget);
        FrameLayout container = new FrameLayout(getContext());
        // The target fills the wrapper, so the wrapper's size follows the params taken from the
        // target.
        container.addView(mTarget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge draws above it.
        container.addView(this);
        parent.addView(container, index, lp);
        applyLayout();
    }

    private void applyLayout() {
        // Reuses the params FrameLayout.addView gave the badge when attached; otherwise starts
        // from wrap_content on both axes.
        FrameLayout.LayoutParams lp = getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) getLayoutParams()
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (mPosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.setMargins(mMarginH, mMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.setMargins(mMarginH, 0, 0, mMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.setMargins(0, 0, mMarginH, mMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            // POSITION_TOP_RIGHT and any unknown value land here; e.g. margins (4, 2) put the
            // badge 2 px below the top and 4 px left of the right edge.
            default:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.setMargins(0, mMarginV, mMarginH, 0);
        }
        setLayoutParams(lp);
    }

    public void setBadgePosition(int position) {
        mPosition = position;
        applyLayout();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        mMarginH = horizontal;
        mMarginV = vertical;
        applyLayout();
    }

    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        // A transparent background switches to a rectangle, while any other colour keeps the round
        // badge.
        mBackground.setShape(color == Color.TRANSPARENT ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
        setBackground(mBackground);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
