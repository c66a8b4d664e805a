/*
 * Backs a popup list of strings. Each row shows one string: the row at selectedIndex uses a
 * highlight theme color, the others a normal one, and every row except the first shows a top
 * divider. Rows reuse recycled views through a ViewHolder stored in the view's tag.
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

import java.util.ArrayList;

public class PbQhKLinePopWindowAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> datas;
	/**
	 * -1 means no row is highlighted. Neither setter refreshes the list, so callers must call
	 * notifyDataSetChanged afterwards.
	 */
	private int selectedIndex = -1;

	public static class ViewHolder {
		public TextView textView;
		public View lineView;
	}

	public PbQhKLinePopWindowAdapter(Context context, ArrayList<String> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
    public int getCount() {
		return datas.size();
	}

	@Override
    public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
    public long getItemId(int position) {
		return position;
	}

	/**
	 * Colors and divider visibility are set on every bind, so a recycled row never keeps the
	 * previous row's highlight or divider.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(
					R.layout.pb_hq_detail_pop_more_kline_list_item_new, null);
			holder.textView = (TextView) view
					.findViewById(R.id.tv_pb_detail_pop_kline_item);
			holder.lineView = view.findViewById(R.id.line_top);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		holder.textView.setText(datas.get(position));
		if (position == selectedIndex) {
			holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
		} else {
			holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
		}
		// The first row hides its top divider so the list does not start with a line.
		if (position == 0) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_11"));
		return view;
	}

	public void setDatas(ArrayList<String> items) {
		datas = items;
	}
	
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
}
