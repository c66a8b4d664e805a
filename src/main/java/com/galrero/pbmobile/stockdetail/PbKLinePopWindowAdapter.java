/*
 * Binds each name of the array to a row, reusing recycled rows through a ViewHolder kept in the
 * view tag. The row at selectedIndex is coloured with theme colour c_21_6 and all other rows with
 * c_21_1. Every row except the first shows a top divider.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * List adapter of a pop-up choice (K-line period, order price mode, cancel time) over a fixed
 * array of names. No row is highlighted until a selection is set.
 */
public class PbKLinePopWindowAdapter extends BaseAdapter {
	private Context context;
	private String[] datas;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;

	public static class ViewHolder {
		public TextView textView;
		public View lineView;
	}

	public PbKLinePopWindowAdapter(Context context, String[] datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null array is shown as an empty list rather than causing a failure.
		return datas == null ? 0 : datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied.
			view = LayoutInflater.from(context).inflate(R.layout.pb_hq_detail_pop_more_kline_list_item_new, null);
			holder.textView = (TextView) view.findViewById(R.id.tv_pb_detail_pop_kline_item);
			holder.lineView = view.findViewById(R.id.line_top);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		holder.textView.setText(datas[position]);
		if (position == selectedIndex) {
			holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
		} else {
			holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
		}
		// The first row hides its top line so that no divider appears above the top of the list.
		holder.lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_11"));
		return view;
	}

	/**
	 * Neither setter refreshes the list; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setDatas(String[] items) {
		datas = items;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
}
