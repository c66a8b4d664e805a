/*
 * Binds a list of name-table items to quote rows built from pb_hq_expand_child_item. On each bind
 * the item's market, contract and group ids fill a fresh PbStockRecord from PbHQDataManager. That
 * record supplies the price and change texts and colours, while name and code come from the item
 * itself. Each bind also sets theme colours.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Quote rows of a list of contracts: name, code, last price and change rate from the quote cache.
 */
public class PbHangQingAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PbNameTableItem> items;

	public PbHangQingAdapter(Context context, ArrayList<PbNameTableItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public PbNameTableItem getItem(int position) {
		// Positions outside the list give null.
		if (position >= 0 && position < getCount()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so the four texts are found again on every bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pb_hq_expand_child_item, null);
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.tv_child_name);
		TextView codeText = (TextView) convertView.findViewById(R.id.tv_child_code);
		TextView priceText = (TextView) convertView.findViewById(R.id.tv_child_price);
		TextView changeText = (TextView) convertView.findViewById(R.id.tv_child_zdf);

		PbNameTableItem item = getItem(position);
		// A fresh record per bind keeps quote fields from an earlier row out of this one.
		PbStockRecord record = new PbStockRecord();
		PbHQDataManager.getInstance().getHQData(record, item.MarketID, item.ContractID, item.GroupFlag);
		// Name and code are read from the item, so they show even before a quote arrives.
		nameText.setText(item.ContractName);
		codeText.setText(item.ContractID);
		priceText.setText(PbViewTools.getStringByFieldID(record, 5));
		priceText.setTextColor(PbViewTools.getColorByFieldID(record, 5));
		changeText.setText(PbViewTools.getStringByFieldID(record, 24));
		changeText.setTextColor(PbViewTools.getColorByFieldID(record, 23));
		nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		// The divider is looked up and recoloured on each bind so that recycled rows follow theme
		// changes.
		convertView.findViewById(R.id.line_item).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		return convertView;
	}
}
