/*
 * A LinearLayoutManager that sizes each child to 1/spanCount of the RecyclerView's length along
 * the scroll axis, so spanCount items fill the visible length. With a spanCount of 0, the default,
 * or less, child params are left as the superclass makes them.
 */
package com.talsaza.femas.common.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridLinearLayoutManager extends LinearLayoutManager {

  private final int spanCount;

  public GridLinearLayoutManager(Context context) {
    this(context, 0);
  }

  public GridLinearLayoutManager(Context context, int spanCount) {
    super(context);
    this.spanCount = spanCount;
  }

  public GridLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    this(context, orientation, reverseLayout, 0);
  }

  public GridLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int spanCount) {
    super(context, orientation, reverseLayout);
    this.spanCount = spanCount;
  }

  private int computeSpanSize() {
    // E.g. a horizontal width of 1080 with spanCount 4 gives 270; a width of 1000 with spanCount 3
    // gives 333.33, which rounds to 333; before layout the width is 0, which gives 0.
    return Math.round((float) (getOrientation() == RecyclerView.HORIZONTAL ? getWidth() : getHeight()) / spanCount);
  }

  private RecyclerView.LayoutParams applySpanSize(RecyclerView.LayoutParams params) {
    // This guard keeps computeSpanSize from dividing by zero.
    if (spanCount > 0) {
      final int spanSize = computeSpanSize();

      if (getOrientation() == RecyclerView.HORIZONTAL) {
        params.width = spanSize;
      } else {
        params.height = spanSize;
      }
    }
    return params;
  }

  @Override
  public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
    // With spanCount <= 0, the check stops before computeSpanSize; otherwise a width that does not
    // match the span size fails, and RecyclerView replaces those params through
    // generateLayoutParams.
    return super.checkLayoutParams(lp) && (spanCount <= 0 || lp.width == computeSpanSize());
  }

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    // Both generate paths go through applySpanSize, so new and converted params get the same size.
    return applySpanSize(super.generateDefaultLayoutParams());
  }

  @Override
  public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
    return applySpanSize(super.generateLayoutParams(lp));
  }
}
