/*
 * Supplies a two-level expandable list: each group is a ranking entry, and its children are the
 * entries stored in childrenMap under that group's id. A child row resolves the name table item
 * for its market and code, fills a fresh record from the quote data and shows name, code, field 5
 * and field 24. Group rows show an expand or collapse icon and a "more" icon that runs UI command
 * 801107 with the group's id, name and sort field. A position out of range, or a group with no
 * child list, yields null, 0 or "--" rather than an exception.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: PbExpandableListAdapter
 * @Description: 行情中心定制列表二级列表adpater
 *
 */
public class PbExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<PbTopRankData> groups;
	private HashMap<Short, ArrayList<PbTopRankData>> childrenMap;
	/**
	 * nameTableItem and stockRecord are reassigned on each child bind, so they only describe the
	 * child bound last.
	 */
	private PbNameTableItem nameTableItem;
	private PbStockRecord stockRecord;
	private PbHandler handler;
	/**
	 * These fields are repointed to the views of each new group row, so they refer to the most
	 * recently built group.
	 */
	private ImageView groupMoreIcon;
	private TextView groupTitle;

	public PbExpandableListAdapter(Context context,ArrayList<PbTopRankData> groups,HashMap<Short, ArrayList<PbTopRankData>> childrenMap, PbHandler handler){
		this.context = context;
		this.groups = groups;
		this.childrenMap = childrenMap;
		this.handler = handler;
	}
	public static Context getContext(PbExpandableListAdapter adapter) {
		return adapter.context;
	}

	@Override
	public PbTopRankData getChild(int groupPosition, int childPosition) {
		// Returns null for a group position out of range, a group id with no list in childrenMap,
		// or a child position out of range; getChildView shows "--" for null. Example: a group
		// with 5 children and childPosition 5 gives null.
		if (getGroup(groupPosition) == null){
			return null;
		}
		short groupID = getGroup(groupPosition).id;
		if (childrenMap.get(groupID) == null){
			return null;
		}
		if (childPosition >=0 && childPosition < getChildrenCount(groupPosition)){
			return childrenMap.get(groupID).get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which agrees with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {

		View view = null;
		ViewHolder holder = null;
		// A row is inflated and its holder built only when there is no view to recycle; otherwise
		// the holder comes from the view's tag.
		if (convertView == null) {

			holder = new ViewHolder();

			view = View.inflate(context, R.layout.pb_hq_expand_child_item, null);
			holder.nameText = (PbAutoScaleTextView) view.findViewById(R.id.tv_child_name);
			holder.codeText= view.findViewById(R.id.tv_child_code);
			holder.priceText= view.findViewById(R.id.tv_child_price);
			holder.changeText= view.findViewById(R.id.tv_child_zdf);
			holder.divider = view.findViewById(R.id.line_item);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		PbTopRankData optionalStock = getChild(groupPosition, childPosition);
		if (optionalStock != null) {

			String nameString = "";
			short marketId = optionalStock.market;
			String contractId = optionalStock.code;

			// A new record per bind keeps a previous child's values from showing. When no name
			// table item is found, getHQData is skipped and this fresh record is shown as it is.
			stockRecord = new PbStockRecord();
			nameTableItem = PbHQDataManager.getInstance().getNameTableItem(marketId,
					contractId);
			if (nameTableItem != null) {
				PbHQDataManager.getInstance().getHQData(stockRecord,
						nameTableItem.MarketID, nameTableItem.ContractID,
						nameTableItem.GroupFlag);
			}
			nameString = stockRecord.ContractName;
			String newPriceStr = PbViewTools.getStringByFieldID(stockRecord,
					5);

			holder.nameText.setText(nameString);
			holder.codeText.setText(stockRecord.ContractID);
			holder.priceText.setText(newPriceStr);
			holder.priceText.setTextColor(PbViewTools.getColorByFieldID(
					stockRecord, 5));
			String changeStr = PbViewTools.getStringByFieldID(stockRecord,
					24);
			holder.changeText.setText(changeStr);
			// Group id 6 colours the field 24 text with the fixed pb_color47 resource; every other
			// group uses the colour for field 23.
			if (getGroup(groupPosition).id == 6){
				holder.changeText.setTextColor(context.getResources().getColor(R.color.pb_color47));
			}else{
				holder.changeText.setTextColor(PbViewTools.getColorByFieldID(
						stockRecord, 23));
			}
		} else {
			// Only the texts are reset here; the price and change colours keep what the recycled
			// row had.
			holder.nameText.setText("--");
			holder.codeText.setText("--");
			holder.priceText.setText("--");
			holder.changeText.setText("--");
		}
		//设置主题颜色
		view.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
		holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when there are no groups, the position is out of range, or the group's id has
		// no entry in childrenMap.
		if (groups == null || getGroupCount() <= 0) {
			return 0;
		}
		if (getGroup(groupPosition) == null){
			return 0;
		}
		short groupID = getGroup(groupPosition).id;
		if (childrenMap.get(groupID) == null){
			return 0;
		}
		return childrenMap.get(groupID).size();
	}

	@Override
	public PbTopRankData getGroup(int groupPosition) {
		// Range check, so callers may pass any position and get null instead of an exception.
		if (groupPosition >=0 && groupPosition < getGroupCount()){
			return groups.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		if (groups == null) {
			return 0;
		}
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {

		// Inflater layout from xml
		View view = View.inflate(context, R.layout.pb_hq_expand_group_item,
				null);
		groupMoreIcon =  view.findViewById(R.id.group_more);
		// The listener stores the group position and looks up the group again only when clicked.
		groupMoreIcon.setOnClickListener(new MoreClickListener(groupPosition));
		groupTitle =  view	.findViewById(R.id.group_title);
		// Expanded groups show the delete drawable on the title's left side; collapsed groups show
		// the add drawable.
		if (isExpanded) {
			groupTitle.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.pb_hq_delete, 0, 0, 0);
		} else {
			groupTitle.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.pb_hq_add, 0, 0, 0);
		}

		if (getGroup(groupPosition) == null){
			groupTitle.setText("--");
		}else {
			String groupName = getGroup(groupPosition).name;
			groupTitle.setText(groupName);
		}
		//设置主题颜色
		view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		groupTitle.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
		view.findViewById(R.id.line_itme).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		return view;

	}

	public class ViewHolder {
		public TextView nameText;
		public TextView codeText;
		public TextView priceText;
		public TextView changeText;
		public View divider;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, so the list's child-click handling applies to every child row.
		return true;
	}

	public class MoreClickListener implements View.OnClickListener {
		private int groupPosition;
		public MoreClickListener(int groupPosition){
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View view) {
			// The stored position is resolved at click time, and the group's id, name and
			// sortField are copied into a bundle passed under the STOCKBUNDLE extra.
			PbTopRankData group = getGroup(groupPosition);
			//进入点击更多
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("KEY", 8);
			bundle.putShort("TOP_FIELD_ID", group.id);
			bundle.putString("TOP_FIELD_NAME", group.name);
			bundle.putShort("TOP_FIELD_SORTFIELED",group.sortField);
			intent.putExtra("STOCKBUNDLE",bundle);
			// This cast needs the adapter's context to be an Activity.
			PbUICommand command = new PbUICommand(801107,(Activity) PbExpandableListAdapter.getContext(PbExpandableListAdapter.this),intent,false);
			PbUIManager.getInstance().execUICommand(command);
		}
	}

}
