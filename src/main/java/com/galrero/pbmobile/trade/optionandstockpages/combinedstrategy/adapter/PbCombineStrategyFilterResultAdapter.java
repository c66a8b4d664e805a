/*
 * Adapter for filter results, where each row is either a single contract or a two-leg pair. A row
 * holding a nested object under MYKEY0 is drawn as a pair from that object and the one under
 * MYKEY1; otherwise its fields are read straight from the row. Child views are reused through a
 * ViewHolder. A toggled selected row shows a create button that passes the row's JSON to an
 * OptionStrategyCreateCallback; setItemSelected redraws at once, while
 * setItemSelectedNotNotifyDataChanged leaves the redraw to the caller.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbCombineStrategyFilterResultAdapter extends PbCombineStrategyBaseAdapter {

    private JSONArray datas     = new JSONArray();
    private int selectedPosition = -1;

    /**
     * Create button label for pair rows; single rows use their key 758 value instead.
     */
    public static final String BTN_STR = "构建组合";

    public PbCombineStrategyFilterResultAdapter() {
        super();
    }

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.pb_option_strategy_filter_resut_list_item, null);
            // Background and deposit colors are set only when the view is first created; recycled
            // views keep them.
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.pb_option_combine_result_item_name);

            holder.count0 = convertView.findViewById(R.id.pb_option_combine_result_item_count0);
            holder.count1 = convertView.findViewById(R.id.pb_option_combine_result_item_count1);

            holder.deposit0 = convertView.findViewById(R.id.pb_option_combine_result_item_bzj0);
            holder.deposit0.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            holder.deposit1 = convertView.findViewById(R.id.pb_option_combine_result_item_bzj1);
            holder.deposit1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            holder.createButton = convertView.findViewById(R.id.pb_option_combine_result_create_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject object = getItem(position);
        // Null marks a single-contract row; non-null marks a pair, with the MYKEY1 object expected
        // alongside.
        JSONObject object0 = (JSONObject) object.get(PbOptionCombinedStrategyUtils.MYKEY0);
        if (object0 == null) {
            // Single row: no second leg goes to the name view, and the last flag is true only when
            // key 125 holds "1".
            holder.nameView.setView(getStep(position, "112"),
                    object.getAsString(PbOptionCombinedStrategyUtils.HQNAME),
                    null, null, "1".equals(getStep(position, "125")));

            String count0 = getStep(position, "135");
            String count1 = getStep(position, "137");
            holder.count0.setText(PbOptionCombinedStrategyUtils.convertStringStyle(count0.concat("/").concat(count1),
                    "c_1_1", "c_1_7"));
            // The second count and deposit are hidden here and shown again in the pair branch,
            // because a recycled view may come from a row of the other kind.
            holder.count1.setVisibility(View.GONE);

            holder.deposit0.setText(getStep(position, "152"));
            holder.deposit1.setVisibility(View.GONE);
        } else {
            JSONObject object1 = (JSONObject) object.get(PbOptionCombinedStrategyUtils.MYKEY1);
            // Pair rows read each leg's fields without the trimming getStep applies, and always
            // pass false as the name view's flag.
            holder.nameView.setView(object0.getAsString("112"),
                    object0.getAsString(PbOptionCombinedStrategyUtils.HQNAME),
                    object1.getAsString("112"),
                    object1.getAsString(PbOptionCombinedStrategyUtils.HQNAME), false);

            String count0 = object0.getAsString("135");
            String count1 = object0.getAsString("137");
            holder.count0.setText(PbOptionCombinedStrategyUtils.convertStringStyle(count0.concat("/").concat(count1),
                    "c_1_1", "c_1_7"));
            holder.count1.setVisibility(View.VISIBLE);
            count0 = object1.getAsString("135");
            count1 = object1.getAsString("137");
            holder.count1.setText(PbOptionCombinedStrategyUtils.convertStringStyle(count0.concat("/").concat(count1),
                    "c_1_1", "c_1_7"));
            holder.deposit1.setVisibility(View.VISIBLE);

            holder.deposit0.setText(object0.getAsString("152"));
            holder.deposit1.setText(object1.getAsString("152"));
        }

        // Only the selected row shows the button; its listener is set again on each bind to
        // capture the current position.
        if (selectedPosition == position) {
            holder.createButton.setVisibility(View.VISIBLE);
            if (object0 == null) {
                holder.createButton.setText(getStep(position, "758"));
            } else {
                holder.createButton.setText(BTN_STR);
            }
            holder.createButton.setOnClickListener(view -> onCreateClicked(position, view));
        } else {
            holder.createButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void setItemSelected(int selectedPosition) {
        super.setItemSelected(selectedPosition);

        // Toggle: passing the selected position again clears it to -1, so calling with 2 twice
        // leaves no selection.
        if (this.selectedPosition == selectedPosition) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = selectedPosition;
        }
        notifyDataSetChanged();
    }

    /**
     * Same toggle without notifyDataSetChanged, so the change shows only after the caller or a
     * later update redraws the list.
     */
    public void setItemSelectedNotNotifyDataChanged(int selectedPosition) {
        super.setItemSelected(selectedPosition);

        if (this.selectedPosition == selectedPosition) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = selectedPosition;
        }
    }

    /**
     * Reports the row only; the selection stays as it is.
     */
    private void onCreateClicked(int position, View view) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
            PbCallBack.OptionStrategyCreateCallback cb = (PbCallBack.OptionStrategyCreateCallback) mCallBack;
            cb.onStrategyChoosed(getItem(position));
        }
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    public static class ViewHolder {
        public PbOptionNameCustomView nameView;
        public TextView count0;
        public TextView count1;
        public TextView deposit0;
        public TextView deposit1;
        public TextView createButton;
    }
}
