/*
 * Adapter for a row of group titles. Each item is sized to the width of its text plus 30dp. The
 * selected item, unless it is the last one, gets an underline drawable and the c_21_6 theme color;
 * every other item gets c_21_1 and no underline. The last position has its own view type, so a
 * recycled view for it is kept apart from ordinary items.
 */
package com.galrero.pbmobile.selfstock;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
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

public class PbSelfGroupHLVAdatper extends BaseAdapter {

	/**
	 * The last title is a separate view type, and getView never underlines that type.
	 */
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_LAST_ITEM = 1;

	private LayoutInflater inflater;
	private Context context;
	private List<String> titles;
	private int selection = 0;
	private DisplayMetrics dm;

	public PbSelfGroupHLVAdatper(Context context, List<String> titles) {
		this.titles = titles;
		this.context = context;
		dm = getDisplayMetrics2(context);
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One drawable is shared by all items; its bounds are reset each time a selected item is
		// bound.
		highlightDrawable = this.context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_long);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private static DisplayMetrics getDisplayMetrics2(Context c) {
		return c.getApplicationContext().getResources().getDisplayMetrics();
	}

	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	public String getItem(int position) {
		// A missing list or a position at or past the end returns null instead of throwing.
		if (titles == null || position >= getCount()) {
			return null;
		}
		return titles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		// Example: with 4 titles, position 3 is TYPE_LAST_ITEM and positions 0 to 2 are TYPE_ITEM.
		if (position == titles.size() - 1) {
			return TYPE_LAST_ITEM;
		}
		return TYPE_ITEM;
	}

	/**
	 * Only stores the index; it takes effect when the views are next bound through getView.
	 */
	public void setSeclection(int position) {
		selection = position;
	}

	public class ViewHolder {
		public TextView label;
	}

	public Drawable highlightDrawable;

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		int type = getItemViewType(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.pb_self_group_hlv_item, null);
			vh.label = (TextView) convertView.findViewById(R.id.hlv_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Width is the text width measured at the label's current text size plus 30dp converted to
		// pixels; for example, 120px of text at density 2 gives 120 + 60 = 180px.
		Paint mPaint = new Paint();
		mPaint.setTextSize(vh.label.getTextSize());
		int itemWidth_tab = (int) mPaint.measureText(titles.get(position));
		vh.label.getLayoutParams().width = itemWidth_tab + PbViewTools.dip2px(30.0f);
		vh.label.setGravity(Gravity.CENTER);

		vh.label.setText(titles.get(position));
		// 选中项（最后一项除外）添加下划线
		if (position == selection && TYPE_LAST_ITEM != type) {
			// The underline is as wide as the text, not the whole label, so it spans only the
			// words.
			highlightDrawable.setBounds(0, 0, itemWidth_tab, highlightDrawable.getMinimumHeight());
			vh.label.setCompoundDrawables(null, null, null, highlightDrawable);
			vh.label.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
		} else {
			// Clears the underline and resets the color, so a recycled view that was selected does
			// not keep its highlight.
			vh.label.setCompoundDrawables(null, null, null, null);
			vh.label.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
		}
		return convertView;
	}

	public void setTitles(List<String> titles) {
		// A null or empty list is ignored and the previous titles stay.
		if (titles == null || titles.isEmpty()) {
			return;
		}
		this.titles = titles;
	}

}
