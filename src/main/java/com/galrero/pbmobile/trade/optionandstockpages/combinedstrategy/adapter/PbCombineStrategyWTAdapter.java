/*
 * Binds record rows showing a time, a direction line, a custom name view, a quantity and a status.
 * The direction line joins a mapped strategy name with a status word taken from keys 785 and 784,
 * then styles it. Child views are cached in a ViewHolder stored as the row's tag, and the adapter
 * keeps no selection state and fires no callbacks.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

/**
 * 委托记录列表适配器
 */

public class PbCombineStrategyWTAdapter extends PbCombineStrategyBaseAdapter {

    private JSONArray datas = new JSONArray();
    /**
     * Never filled here; every row's name view gets this same empty list.
     */
    private ArrayList names  = new ArrayList();

    public PbCombineStrategyWTAdapter() {
        super();
    }

    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.pb_option_strategy_wt_list_item, null);
            // Text colors are set only when a view is created; later binds just fill text.
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

            holder = new ViewHolder();

            holder.time = convertView.findViewById(R.id.pb_option_combine_wt_item_time);
            holder.time.setTextColor(getColor("c_1_6"));

            holder.direction = convertView.findViewById(R.id.pb_option_combine_wt_item_direct);
            holder.direction.setTextColor(getColor("c_1_6"));

            holder.nameView = convertView.findViewById(R.id.pb_option_combine_wt_item_name);

            holder.count = convertView.findViewById(R.id.pb_option_combine_wt_item_count);
            holder.count.setTextColor(getColor("c_1_6"));

            holder.status = convertView.findViewById(R.id.pb_option_combine_wt_item_status);
            holder.status.setTextColor(getColor("c_1_6"));

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.time.setText(getStep(position, "159"));

        String strategyName = getStep(position, "758");
        String strategyType = getStep(position, "757");
        String name0 = PbOptionCombinedStrategyUtils.mapCLName(strategyType, strategyName);
        // Falls back to a lookup for key 758 by the 757 value when the mapping gives nothing.
        strategyName = TextUtils.isEmpty(name0) ? PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("758", strategyType) : name0;
        String statusPostfix = getStep(position, "784");
        String statusPostfix1 = getStep(position, "785");
        String statusText = getStatusText(statusPostfix, statusPostfix1);
        String result = strategyName.concat("/").concat(statusText);
        // Applied after joining, so "策略" is stripped from the status part too.
        result = result.replace("策略", "");
        holder.direction.setText(PbOptionCombinedStrategyUtils.convertStringStyle(result, null, "c_1_1"));

        holder.nameView.setView(getItem(position), names);

        holder.count.setText(getStep(position, "130"));

        holder.status.setText(getStep(position, "157"));

        return convertView;
    }

    public static class ViewHolder {
        public TextView time;
        public TextView direction;
        public PbOptionNameCustomView nameView;
        public TextView count;
        public TextView status;
    }

    /**
     * Key 785 wins only at length 2, returned as is, or above 3, with "组合" removed; lengths 1 and
     * 3 fall through to key 784, so "abc" with 784 set to "1" gives "拆分".
     */
    private String getStatusText(String statusPostfix, String statusPostfix1) {
        if (!TextUtils.isEmpty(statusPostfix1)) {
            if (statusPostfix1.length() == 2) {
                return statusPostfix1;
            } else if (statusPostfix1.length() > 3) {
                return statusPostfix1.replace("组合", "");
            }
        }
        // Any 784 value other than "0" or "1", null included, yields the fixed text at the end.
        if ("0".equals(statusPostfix)) {
            return "组合";
        } else if ("1".equals(statusPostfix)) {
            return "拆分";
        }
        return "返回为空";
    }
}
