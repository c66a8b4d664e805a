/*
 * Table container for holdings. It adds a header GridView above the content list inherited from
 * the base holder, with separate setAdapter overloads for the header and the rows. Column config
 * comes from the position config. Cell text that contains a slash is restyled so the part before
 * the slash gets its own colour.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

/**
 * 持仓表格的承载体
 */
public class OptionPositionViewHolder<C extends Context> extends BaseOptionStockViewHolder<C> {
	private GridView headerGridView;

	public OptionPositionViewHolder(C context) {
		super(context);
	}

	private void applyThemeColors() {
		findViewById(R.id.ll_background_position).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		findViewById(R.id.gv_position_header).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		// Paints the same header view as the previous line with c_4_12 after c_4_1, so c_4_12 is
		// the colour that remains.
		headerGridView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
	}

	@Override
	public void assignViews(View rootView) {
		super.assignViews(rootView);
		headerGridView = findViewById(R.id.gv_position_header);
		applyThemeColors();
	}

	@Override
	public CharSequence filterCellName(String rawData) {
		if(TextUtils.isEmpty(rawData)) {
			return super.filterCellName(rawData);
		} else if(rawData.contains("/")) {
			String[] strings = rawData.split("/", -1);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			String first = strings[0];
			if(!TextUtils.isEmpty(first)) {
				SpannableString spannable = new SpannableString(first);
				// INCLUSIVE_EXCLUSIVE extends the colour to text inserted at the span's start, but
				// not to the "/" appended after it.
				spannable.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				builder.append(spannable);
			}
			// The negative limit keeps trailing empty strings, so "5/" gives two elements
			// and [1] is always present.
			String second = strings[1];
			if(!TextUtils.isEmpty(second)) {
				builder.append("/");
				builder.append(second);
			}
			return builder;
		} else {
			return super.filterCellName(rawData);
		}
	}

	@Override
	public JSONArray getConfig() {
		return OptionListConfigs.getInstance().getPositionJson();
	}

	public GridView getHeaderGridView() {
		return headerGridView;
	}

	@Override
	public int getViewResId() {
		return R.layout.pb_option_stock_position;
	}

	/**
	 * Overloaded by argument type: this one feeds the header grid, while the OptionPositionAdapter
	 * overload feeds the rows list.
	 */
	public void setAdapter(OptionPostionHeaderAdapter adapter) {
		headerGridView.setAdapter(adapter);
	}

	public void setOnItemClickedListener(AdapterView.OnItemClickListener onItemClickListener) {
		lvContent.setOnItemClickListener(onItemClickListener);
	}

	public void setAdapter(OptionPositionAdapter positionAdapter) {
		getContentList().setAdapter(positionAdapter);
	}

}
