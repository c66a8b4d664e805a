/*
 * Adapter for a list of combination rows, each showing a mapped strategy title broken into
 * two-character lines, a custom name view fed the whole row, a styled count pair and a deposit
 * value. setItemSelected toggles a single selected row, and only that row shows a delete button.
 * Clicking it passes the row's JSON to an OptionStrategyCCCallback and leaves removing the row to
 * the callback's owner.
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

public class PbCombineStrategyCCAdapter extends PbCombineStrategyBaseAdapter {

    private JSONArray datas = new JSONArray();
    /**
     * Never filled in this adapter; every row's name view gets this same empty list.
     */
    private ArrayList<String> names = new ArrayList<>();

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public PbCombineStrategyCCAdapter() {
        super();
    }

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(int position, View convertView, ViewGroup parent) {
        // Inflated only when no recycled view is given, so the background is set once per view,
        // while the child views are looked up again on every bind.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.pb_option_strategy_cc_list_item,
                    null);
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        }
        TextView name = convertView.findViewById(R.id.pb_option_combine_cc_item_name);
        String key = getStep(position, "758");
        String value = getStep(position, "757");
        // The title maps the pair of key 757 and 758 values; if that yields nothing, a fallback
        // for key 758 is looked up by the 757 value.
        String name0 = PbOptionCombinedStrategyUtils.mapCLName(value, key);
        name.setText(formatTitle(TextUtils.isEmpty(name0) ?
                PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("758", value)
                : name0));
        name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        PbOptionNameCustomView content = convertView.findViewById(R.id.pb_option_combine_cc_item_content);
        content.setView(getItem(position), names);
        TextView count = convertView.findViewById(R.id.pb_option_combine_cc_item_num);
        String count0 = getStep(position, "135");
        String count1 = getStep(position, "137");
        // Shows the two counts joined as, e.g., "3/5", styled with two theme colors.
        count.setText(PbOptionCombinedStrategyUtils.convertStringStyle(count0.concat("/").concat(count1),
            "c_1_1", "c_1_7"));
        count.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        TextView deposit = convertView.findViewById(R.id.pb_option_combine_cc_item_bzj);
        deposit.setText(getStep(position, "783"));
        deposit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        TextView delete = convertView.findViewById(R.id.pb_option_combine_cc_item_delete);
        delete.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_3"));
        delete.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        // Visibility is set in both branches because a recycled view may come from a row that
        // showed the button; the listener is set again so it captures this row's position.
        if (selectedPosition == position) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(view -> {
                onDeleteClicked(position, view);
            });
        } else {
            delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    // Drops "策略" and breaks the title into lines of two characters
    private String formatTitle(String title) {
        if (TextUtils.isEmpty(title)) return "";
        String result = title.replace("策略", "");
        // E.g. "ABCDEF" becomes "AB\nCD\nEF\n" and the trailing break is cut below; an odd length
        // such as "ABCDE" gives "AB\nCD\nE" with nothing to cut.
        result = result.replaceAll("(.{2})", "$1\n");
        if (result.charAt(result.length() - 1) == '\n') {
            return result.substring(0, result.length() -1);
        }
        return result;
    }

    @Override
    public void setItemSelected(int selectedPosition) {
        // Selecting the current row again clears the selection; any other position replaces it,
        // and the redraw moves the delete button.
        if (selectedPosition == this.selectedPosition) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = selectedPosition;
        }
        notifyDataSetChanged();
    }

    private void onDeleteClicked(int position, View view) {
        // Only reports the row; the adapter neither removes it nor clears the selection.
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCCCallback) {
            PbCallBack.OptionStrategyCCCallback cb = (PbCallBack.OptionStrategyCCCallback) mCallBack;
            cb.onContractRemoved(getItem(position));
        }
    }
}
