/*
 * Binds a list of rank entries to rows of pb_hq_expand_child_item, each showing name, code, last
 * price and change rate. On each bind the entry's market and code look up a name-table item, and
 * that item's market, contract and group ids fill a fresh PbStockRecord from PbHQDataManager. When
 * the lookup yields no contract, the row falls back to the entry's own name and code with dashes.
 * Theme colours and the row background are applied on every bind.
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
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Stock rank rows: name, code, last price and change rate of each PbTopRankData, read from the
 * quote cache when the row is drawn.
 */
public class PbGPListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and never copied, so the caller's changes show after notifyDataSetChanged.
	 */
	private ArrayList<PbTopRankData> rankList;

	public PbGPListViewAdapter(Context context, ArrayList<PbTopRankData> rankList) {
		this.context = context;
		this.rankList = rankList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return rankList == null ? 0 : rankList.size();
	}

	@Override
	public PbTopRankData getItem(int position) {
		// Out-of-range positions give null, which getView draws as an all-dash row.
		if (position >= 0 && position < getCount()) {
			return rankList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row caches its four texts and divider in a ViewHolder tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pb_hq_expand_child_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_child_name);
			holder.codeText = (TextView) convertView.findViewById(R.id.tv_child_code);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_child_price);
			holder.changeText = (TextView) convertView.findViewById(R.id.tv_child_zdf);
			holder.divider = convertView.findViewById(R.id.line_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PbTopRankData rankData = getItem(position);
		// A fresh record per bind keeps ContractID null when either lookup fails, so no quote from
		// an earlier row leaks in.
		PbStockRecord stockRecord = new PbStockRecord();
		if (rankData != null) {
			PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(rankData.market, rankData.code);
			if (item != null) {
				PbHQDataManager.getInstance().getHQData(stockRecord, item.MarketID, item.ContractID, item.GroupFlag);
			}
		}
		// For example, an entry whose market and code have no name-table item leaves ContractID
		// null: the row shows the entry's own name and code, and price and change both read "--".
		if (rankData == null || stockRecord.ContractID == null || stockRecord.ContractID.isEmpty()) {
			holder.nameText.setText(rankData == null ? "--" : rankData.name);
			holder.codeText.setText(rankData == null ? "--" : rankData.code);
			holder.priceText.setText("--");
			holder.changeText.setText("--");
		} else {
			holder.nameText.setText(stockRecord.ContractName);
			holder.codeText.setText(stockRecord.ContractID);
			holder.priceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
			holder.priceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
			// The change text comes from field 24, but its colour comes from field 23.
			holder.changeText.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
			holder.changeText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
		}
		// Theme colours are set on every bind, so after a theme change a notifyDataSetChanged
		// recolours recycled rows too.
		convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
		holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		return convertView;
	}

	public static class ViewHolder {
		public TextView nameText;
		public TextView codeText;
		public TextView priceText;
		public TextView changeText;
		public View divider;
	}
}
