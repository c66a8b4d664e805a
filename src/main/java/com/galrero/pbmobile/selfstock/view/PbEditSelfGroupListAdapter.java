/*
 * A list adapter that shows every self-selected group with a checkbox marking whether the current
 * contract is already in that group. Check states are worked out in refreshCheckedStates, at
 * construction and on setData, and stored by position in checkedStates, which getView then reads.
 */
package com.galrero.pbmobile.selfstock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  编辑添加到分组列表适配器
 */
public class PbEditSelfGroupListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public fields, but replacing them directly skips the check-state refresh; setData refreshes
     * both.
     */
    public ArrayList<PbSelfGroup> groups;  // 所有自选分组 groups
    public PbCodeInfo contractInfo;        // 当前合约信息;
    /**
     * Keyed by list position; after a refresh, every position from 0 to getCount() - 1 has an
     * entry.
     */
    private HashMap<Integer, Boolean> checkedStates;       //Listview中checkbox的选取状态

    public PbEditSelfGroupListAdapter(Context context, ArrayList<PbSelfGroup> groups, PbCodeInfo info) {
        super();
        this.context = context;
        this.groups = groups;
        this.contractInfo = info;
        refreshCheckedStates();

    }
    /**
     * Reuses and clears the map. It sizes through getCount, so null groups give an empty map; a
     * null group, or a null contract, gives false. isContractExist returning 0 or more counts as
     * present.
     */
    private void refreshCheckedStates() {
        if (checkedStates == null) {
            checkedStates = new HashMap<>();
        }
        checkedStates.clear();
        int size = getCount();
        for (int i = 0; i < size; i++) {
            PbSelfGroup group = groups.get(i);
            if (group == null) {
                checkedStates.put(i, false);
                continue;
            }
            if (contractInfo != null && group.isContractExist(contractInfo) >= 0) {
                checkedStates.put(i, true);
            } else {
                checkedStates.put(i, false);
            }
        }
    }
    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Returns the live map, so a caller can change states in place and getView will show them on
     * the next redraw.
     */
    public HashMap<Integer, Boolean> getIsChecked(){
        return checkedStates;
    }

    @Override
    public PbSelfGroup getItem(int i) {
        return groups == null ? null : groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;//声明ViewHolder对象，用于优化
        View view;
        // Recycled rows reuse the holder saved in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.pb_edit_self_group_listview_item, null);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.check_add_self_group);
            viewHolder.groupName = (PbAutoScaleTextView) view.findViewById(R.id.tv_group_name);
            viewHolder.lineItem = view.findViewById(R.id.line_item);
            view.setTag(viewHolder);//convertView内绑定viewHolder
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        //获取实体类中的数据，进行设置
        PbSelfGroup model = groups.get(i);
        viewHolder.groupName.setText(model == null ? "" : model.mPlateName);
        // The stored Boolean is unboxed here, so every position must have an entry, which
        // refreshCheckedStates provides.
        boolean isChecked = getIsChecked().get(i);
        if (isChecked) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        return view;
    }
    /**
     * 重新刷新数据源
     */
    public void setData(ArrayList<PbSelfGroup> groups, PbCodeInfo contractInfo) {
        this.groups = groups;
        this.contractInfo = contractInfo;
        // States are rebuilt before notifyDataSetChanged, so the redraw reads states that match
        // the new groups.
        refreshCheckedStates();
        this.notifyDataSetChanged();
    }
    public class  ViewHolder{
        public CheckBox checkBox;
        public PbAutoScaleTextView groupName;
        public View lineItem;
    }


}
