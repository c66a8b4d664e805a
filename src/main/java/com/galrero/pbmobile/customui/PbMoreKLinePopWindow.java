/*
 * Builds and at once shows a focusable popup list anchored to a given view, using an inner
 * PopupWindow created in the constructor rather than this object. Callers fill it with setContent
 * and register setPopWindowCallback, which an item click calls with the tapped position before
 * dismissing. When the anchor is a PbDrawableRadioButton, its right arrow switches to the open
 * drawable while the popup is up and back on dismiss, and then any listener from
 * setOnDissmissCallback runs.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbMoreKLinePopWindow extends PopupWindow {
	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	private PopWindowCallBack callback;

	private OnDismissListener dismissListener;

	public interface PopWindowCallBack {
		void popwindowdo(int position);
	}

	public PbMoreKLinePopWindow(Context context, View view, boolean isBelow) {
		this.context = context;

		initPopwindow();
		View popView = LayoutInflater.from(this.context).inflate(R.layout.pb_hq_detail_pop_more_kline_listview, null);
		popupWindow.setContentView(popView);
		float dimension = context.getResources().getDimension(R.dimen.pb_hq_pixel216);
		int viewWidth = view.getWidth();
		// When isBelow is false the popup has a fixed dimension width and sits just under the
		// anchor; when true it takes the anchor's width and is pinned at screen y 0.
		if(!isBelow) {
			popupWindow.setWidth((int) dimension);
		} else {
			popupWindow.setWidth(viewWidth);
		}
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_7_1")));
		popupWindow.setFocusable(true);

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int xPos = location[0];
		view.getLocationOnScreen(location);
		int yPos = location[1] ;
		if(!isBelow) {
			// Coordinates come from getLocationOnScreen: an anchor at (40, 300) that is 60 px tall
			// puts the popup's top-left corner at (40, 360).
			popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, xPos, yPos + view.getHeight());
		} else {
			popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, xPos , 0);
		}

		if(view instanceof PbDrawableRadioButton) {
			final PbDrawableRadioButton button = (PbDrawableRadioButton) view;
			bindDropdownArrow(context, button);
		}


		initControl(popView);
	}

	private void initPopwindow() {
		popupWindow = new PopupWindow(context);
	}

	private void bindDropdownArrow(Context context, final PbDrawableRadioButton button) {
		button.changeDrawableRight(R.drawable.pb_hq_detail_kline_time_open);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				button.changeDrawableRight(R.drawable.pb_hq_detail_kline_time_normal);
				if(dismissListener != null) {
					dismissListener.onDismiss();
				}
			}

		});

	}

	private void initControl(View popView) {
		listView = (ListView) popView.findViewById(R.id.lv_pb_detail_pop_kline);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// callback has no null check, so setPopWindowCallback must be called before the
				// user can tap an item.
				callback.popwindowdo(position);
				popupWindow.dismiss();
			}
		});
	}

	public void setContent(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnDissmissCallback(OnDismissListener onDissmissCallback) {
		dismissListener = onDissmissCallback;
	}

	public void setPopWindowCallback(PopWindowCallBack popupWindowCallback) {
		callback = popupWindowCallback;
	}
}
