/*
 * Refreshes one list row in place by having the adapter rebind the row's existing child view, and
 * skips rows that are scrolled off screen.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 更新listView中指定位置且当前可见的子view
 */
public class ProportionallyUpdateListViewRunnable implements Runnable {
	//所要更新的所在的listView
	private ListView listView;
	//所要更新的listView的子Item在listView中的位置
	private int position;
	//listView的数据适配器
	private BaseAdapter adapter;

	/**
	 * 更新listView中给定位置的子View
	 *
	 * @param listView 列表控件list
	 * @param adapter  适配器
	 * @param position 列表View的子View的位置
	 */
	public ProportionallyUpdateListViewRunnable(ListView listView, BaseAdapter adapter, int position) {
		this.listView = listView;
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * 执行对listView的子view进行更新任务
	 */
	@Override
	public void run() {
		if (listView == null || adapter == null)
			return;
		// getChildAt indexes only the visible children, so the adapter position is shifted by the
		// first visible position; for example, position 12 with first visible 10 gives child 2,
		// and an off-screen row gives an index that returns null.
		View view = listView.getChildAt(this.position - listView.getFirstVisiblePosition());
		if (view == null)
			return;
		// The returned view is ignored; passing the current child as convertView makes the adapter
		// rebind that same view.
		adapter.getView(position, view, listView);
	}
}
