/*
 * Renders rows of combined-exercise orders, each held as a JSONObject, with four text fields read
 * through getStep by numeric key, plus a cancel button. At most one row is selected at a time, and
 * setItemSelected toggles it. The cancel button appears only on the selected row, and only when
 * PbDataTools.isCDStatusEnabled accepts that row's key 156 status code. Tapping the button passes
 * the row's JSON to the callback, but only when the callback is a
 * PbCallBack.OptionStrategyCreateCallback.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyBaseAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbSBWTListAdapter extends PbCombineStrategyBaseAdapter {
    private JSONArray datas = new JSONArray();
    private ArrayList<String> columnKeys = new ArrayList<>();
    /**
     * A value of -1 means no row is selected, so no row shows a cancel button.
     */
    private int selectedPosition = -1;

    public static class ViewHolder {
        public TextView timeView;
        public PbOptionNameCustomView nameView;
        public TextView countView;
        public TextView statusView;
        public TextView cancelView;
    }

    @Override
    public View getViewInChildren(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // The inflate, holder creation and theme colours happen only for a fresh view. A recycled
        // view already carries its holder in the tag.
        if (null == convertView) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_option_strategy_hbxqwt_list_item, null);
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.timeView = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_time);
            holder.timeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.nameView = (PbOptionNameCustomView) convertView.findViewById(R.id.pb_option_combine_wt_item_name);
            holder.countView = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_count);
            holder.countView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.statusView = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_status);
            holder.statusView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            holder.cancelView = (TextView) convertView.findViewById(R.id.btn_chexiao);

        }

        // The holder comes from the tag on both paths, so the lines below rebind every field for
        // the current position.
        holder = (ViewHolder) convertView.getTag();
        //时间
        holder.timeView.setText(getStep(position, "159"));

        //名称
        JSONObject optionOrder = getItem(position);
        // Keys 766 and 770 are set to "0" on the row returned by getItem before the name view
        // renders it with columnKeys.
        optionOrder.put("766", "0");
        optionOrder.put("770", "0");
        holder.nameView.setView(optionOrder, columnKeys);

        //数量
        holder.countView.setText(String.valueOf(PbSTD.StringToInt(getStep(position, "130"))));

        //状态
        holder.statusView.setText(getStep(position, "157"));
        //撤销按钮
        String statusCode = getStep(position, "156");
        // Views are recycled, so every branch sets the button's visibility explicitly; otherwise a
        // reused view could show a stale button. The listener is reattached on each bind so that
        // it captures this row's position.
        if (position == selectedPosition) {
            if (!PbDataTools.isCDStatusEnabled(statusCode)) {
                holder.cancelView.setVisibility(View.GONE);
            } else {
                holder.cancelView.setVisibility(View.VISIBLE);
                holder.cancelView.setOnClickListener(v -> notifyStrategyChoosed(position, v));
            }
        } else {
            holder.cancelView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void notifyStrategyChoosed(int position, View v) {
        // Other callback types, and a null callback, receive nothing.
        if (null != mCallBack && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
            ((PbCallBack.OptionStrategyCreateCallback) mCallBack).onStrategyChoosed(getItem(position));
        }
    }

    @Override
    public void setItemSelected(int position) {
        // Selecting the already selected row clears the selection. For example, with row 3
        // selected, selecting 3 gives -1 and selecting 5 gives 5. notifyDataSetChanged then
        // rebinds the rows so the cancel button moves or disappears.
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }
}
