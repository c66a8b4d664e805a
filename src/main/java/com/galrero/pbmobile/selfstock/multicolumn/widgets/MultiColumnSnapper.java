/*
 * Snaps a vertical list so that the child whose top is nearest the list's start lines up with that
 * start. findSnapView picks that child from the attached children. calculateDistanceToFinalSnap
 * returns the vertical offset needed to align it, with no horizontal movement. A vertical
 * OrientationHelper is created lazily on first use and then reused.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MultiColumnSnapper extends LinearSnapHelper {

    private OrientationHelper orientationHelper;


    private OrientationHelper getOrientationHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        return orientationHelper;
    }


    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {

        // Only the y distance is set. Example: with 20px top padding clipped and a child starting
        // at 150, the result is {0, 130}.
        int[] distances = new int[2];
        distances[0] = 0;

        orientationHelper = getOrientationHelper(layoutManager);

        // With clipToPadding the visible content begins after the padding, so that edge is the
        // alignment target; otherwise it is 0.
        int clipToPadding=layoutManager.getClipToPadding()?orientationHelper.getStartAfterPadding():0;

        distances[1]= orientationHelper.getDecoratedStart(targetView)-clipToPadding;


        return distances;
    }

    /**
     * Return the child view whose start is currently closest to the start of this parent.
     *
     * @param layoutManager The {@link RecyclerView.LayoutManager} associated with the attached
     *                      {@link RecyclerView}.
     * @return the child view whose start is currently closest to the start of this parent.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        final int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        orientationHelper = getOrientationHelper(layoutManager);


        View closestChild = null;


        int start = layoutManager.getClipToPadding()?orientationHelper.getStartAfterPadding():0;


        // Absolute distance lets children partly scrolled above the start compete too. On a tie,
        // the strict comparison keeps the earlier child.
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = orientationHelper.getDecoratedStart(child);
            int absDistance = Math.abs(childStart - start);

            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;


            }
        }


        return closestChild;
    }
}
