/*
 * ListView that turns flings at its ends into expand or collapse requests on the parent delegate,
 * and refreshes its adapter when scrolling settles. The scroll listener keeps atTop, atBottom and
 * listIdle current, the gesture detector reads them on each fling, and onTouchEvent lets a handled
 * fling bypass the list's own touch handling.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeExpandingListView extends ListView {
	public SwipeExpandingListView(final Context context) {
		this(context, null);
	}

	public SwipeExpandingListView(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeExpandingListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The delegate is looked up again on every fling, so it follows whichever fragment
				// is visible at that moment.
				expandingLayout = ExpandingUtils.getParentDelegate(getContext());
				if (expandingLayout == null) {
					return false;
				}
				if (!listIdle) {
					return false;
				}
				// A downward fling (positive velocityY) at the top collapses an expanded layout,
				// and an upward fling at the bottom expands a collapsed one; any other fling falls
				// through to normal scrolling.
				if (
						atTop
								&&
								velocityY > 0
								&&
								expandingLayout.isContentExpanded()
				) {
					expandingLayout.switchExpanding();
					return true;
				}

				if (
						atBottom
								&&
								velocityY < 0
								&&
								!expandingLayout.isContentExpanded()
				) {
					expandingLayout.switchExpanding();
					return true;
				}
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				String s = "onScroll: " + distanceY;
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// An empty list counts as both top and bottom, so a fling in either direction can
				// toggle.
				if (totalItemCount == 0) {
					atTop = true;
					atBottom = true;
					return;
				}
				if (firstVisibleItem == 0) {
					View firstChild = getChildAt(0);
					// At item 0, atTop holds only when the first child's top is exactly 0, so a
					// partly scrolled first row does not count.
					atTop = firstChild != null && firstChild.getTop() == 0;
				} else {
					atTop = false;
				}

				// True once the last item is even partly visible; for example, first 5 plus 6
				// visible equals a total of 11.
				atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// At either end the list counts as idle whatever the new scroll state, so flings
				// there are accepted and each state change refreshes the adapter.
				if (atTop
						||
						atBottom
				) {
					listIdle = true;
					notifyAdapterChanged();
					return;
				}
				// Away from the ends, the list is idle only when scrolling has stopped, and only
				// then is the adapter refreshed.
				listIdle = scrollState == SCROLL_STATE_IDLE;
				if (listIdle) {
					notifyAdapterChanged();
				}
			}
		});
	}


	public IExpandingListLayout expandingLayout;
	private GestureDetector gestureDetector;

	/**
	 * Initial values apply until the first scroll callback sets real ones.
	 */
	private boolean atTop = true;
	private boolean atBottom = false;
	public boolean expanding = false;
	private boolean listIdle = true;

	public boolean isContentExpanding() {
		// Always reflects the current delegate, and returns false when there is none.
		expandingLayout = ExpandingUtils.getParentDelegate(getContext());
		if (expandingLayout != null) {
			return expandingLayout.isContentExpanding();
		}
		String s = "expanding? " + expanding;
		return false;
	}

	public boolean isListIdle() {
		return listIdle;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the detector reports the event handled, as after a fling that toggled the layout,
		// the list's own handling is skipped and false is returned.
		return !gestureDetector.onTouchEvent(ev)
				&&
				super.onTouchEvent(ev);
	}

	private void notifyAdapterChanged() {
		ListAdapter adapter = getAdapter();
		// Only BaseAdapter exposes notifyDataSetChanged, so any other adapter type is left
		// untouched.
		if (adapter != null
				&&
				adapter instanceof BaseAdapter
		) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}
}
