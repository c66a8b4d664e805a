/*
 * Lays out a horizontal tab strip from a list of titles, one TextView per tab. getView measures
 * the text with the label's own text size, then getItemWidth sizes the label from the list width,
 * the column count and the widest title. The selection index is shared state: setSeclection only
 * stores it, and the next redraw gives that tab the underline drawable and the selected colour.
 * Colours come from the theme through two methods that subclasses can replace.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

/**
 * Tab strip of a horizontal list: the tabs share the list's width equally when their texts fit,
 * otherwise each tab is as wide as its text plus padding. The selected tab is underlined.
 */
public class PbHLVAdapter extends BaseAdapter {

	public Context context;
	public List<String> titles;
	public View listView;
	public int columnCount;
	/**
	 * No bounds check is made: an index outside the titles simply leaves every tab unselected.
	 */
	public int selection = 0;
	/**
	 * One drawable instance serves every redraw; its bounds are reset whenever the selected tab is
	 * drawn.
	 */
	public Drawable highlightDrawable;
	private LayoutInflater inflater;

	public PbHLVAdapter(Context context, List<String> titles, View listView, int columnCount) {
		this.context = context;
		this.titles = titles;
		this.listView = listView;
		this.columnCount = columnCount;
		inflater = LayoutInflater.from(context);
		highlightDrawable = context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_long);
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Override
	public String getItem(int position) {
		if (titles == null || position < 0 || position >= titles.size()) {
			return null;
		}
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the index; the strip changes after notifyDataSetChanged.
	 */
	public void setSeclection(int position) {
		selection = position;
	}

	public int getSelection() {
		return selection;
	}

	public int getSelectedColor() {
		return PbThemeManager.getInstance().getColorById("c_21_6");
	}

	public int getNormalColor() {
		return PbThemeManager.getInstance().getColorById("c_21_1");
	}

	/**
	 * Width of one tab: an equal share of the list (or screen) width when every text fits in its
	 * share, else the text width plus 30dp.
	 */
	public int getItemWidth(Paint paint, int position) {
		int padding = PbViewTools.dip2px(30.0f);
		// Before layout the list width is 0, so the screen width stands in.
		int total = listView != null && listView.getWidth() > 0 ? listView.getWidth()
				: context.getResources().getDisplayMetrics().widthPixels;
		// A columnCount of zero or less means as many columns as titles.
		int count = columnCount > 0 ? columnCount : getCount();
		int widest = 0;
		for (int i = 0; i < getCount(); i++) {
			widest = Math.max(widest, (int) paint.measureText(titles.get(i)));
		}
		// For example, at 3 px per dp the padding is 90: with total 1080 and 4 columns each share
		// is 270, so a widest title of 150 px (150 + 90 = 240) gives every tab 270, while a widest
		// of 200 px gives each tab its own text width plus 90.
		if (count > 0 && widest + padding <= total / count) {
			return total / count;
		}
		return (int) paint.measureText(titles.get(position)) + padding;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pb_self_group_hlv_item, null);
		}
		label = (TextView) convertView.findViewById(R.id.hlv_tv);
		// The paint takes the label's text size so that the measured widths match the drawn text.
		Paint paint = new Paint();
		paint.setTextSize(label.getTextSize());
		int textWidth = (int) paint.measureText(titles.get(position));
		ViewGroup.LayoutParams lp = label.getLayoutParams();
		// The width is applied only when the label already carries layout params.
		if (lp != null) {
			lp.width = getItemWidth(paint, position);
		}
		label.setGravity(Gravity.CENTER);
		label.setText(titles.get(position));
		if (position == selection) {
			// The underline is as wide as the text, not as the tab.
			highlightDrawable.setBounds(0, 0, textWidth, highlightDrawable.getMinimumHeight());
			label.setCompoundDrawables(null, null, null, highlightDrawable);
			label.setTextColor(getSelectedColor());
		} else {
			// Clearing the drawable stops a recycled view that was once selected from keeping its
			// underline.
			label.setCompoundDrawables(null, null, null, null);
			label.setTextColor(getNormalColor());
		}
		return convertView;
	}
}
