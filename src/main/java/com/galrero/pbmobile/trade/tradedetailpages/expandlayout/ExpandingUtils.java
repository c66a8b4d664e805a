/*
 * Finds the expanding-layout delegate behind a context and uses it to skip list refreshes while
 * content is animating. Refreshes that do go through are posted to the main thread, and queue
 * hands runnables to a shared executor.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class ExpandingUtils {
	private ExpandingUtils() {
	}

	/**
	 * The context itself wins if it implements the interface; otherwise the first visible
	 * top-level fragment of a FragmentActivity that implements it is returned, and null for any
	 * other case.
	 */
	public static IExpandingListLayout getParentDelegate(Context context) {
		if (context instanceof IExpandingListLayout) {
			return (IExpandingListLayout) context;
		} else if (context instanceof FragmentActivity) {
			List<Fragment> fragments = ((FragmentActivity) context)
					.getSupportFragmentManager().getFragments();
			if (fragments == null || fragments.size() == 0)
				return null;
			for (Fragment fragment : fragments) {
				if (fragment == null)
					continue;
				if (fragment.isVisible() && fragment instanceof IExpandingListLayout) {
					return (IExpandingListLayout) fragment;
					//当期Activity中找到父类代理即返回，故如果一个context是多层嵌套代理但只有中间的代理有效无法通过这里判断
				}
			}
		}
		return null;
	}

	public static boolean isParentExpanding(Context context) {
		IExpandingListLayout delegate = getParentDelegate(context);
		return delegate != null && delegate.isContentExpanding();
	}

	private static void notifyRefresh(OnRefreshListData onRefreshListData) {
		onRefreshListData.onRefreshListData();
	}

	/**
	 * A refresh requested mid-animation is dropped, not deferred, and a null context or listener
	 * does nothing; the callback is always posted to the main looper, even when the caller is
	 * already on it.
	 */
	public static void notifyDataChangedIfNotExpanding(final Context context, final OnRefreshListData onRefreshListData) {
		if (context == null) {
			return;
		}
		IExpandingListLayout delegate = getParentDelegate(context);
		if (delegate != null && delegate.isContentExpanding())
			return;
		if (onRefreshListData == null) return;
		new Handler(Looper.getMainLooper()).post(() -> notifyRefresh(onRefreshListData));
	}

	/**
	 * Shared pool; queue submits to it and keeps no handle on the task.
	 */
	private static ExecutorService executorService = PbPublicExecutorServices.getPubService();

	public static void queue(Runnable runnable) {
		executorService.execute(runnable);
	}

	public interface OnRefreshListData {
		void onRefreshListData();
	}
}
