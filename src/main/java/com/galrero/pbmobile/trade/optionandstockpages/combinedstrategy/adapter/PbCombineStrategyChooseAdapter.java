/*
 * Adapter for a plain list of strategy choices. Each row is a centered TextView whose text comes
 * from key 758, with fixed labels used in place of the ZBD and ZXJ types. Clicking a row reports
 * its JSON to an OptionStrategyCreateCallback and marks it selected, and the selected row is drawn
 * in a different theme color. Neither the click nor setItemSelected redraws the list, so the color
 * change shows only on the next notify or rebind.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

import org.jetbrains.annotations.NotNull;

public class PbCombineStrategyChooseAdapter extends PbCombineStrategyBaseAdapter {

    private JSONArray datas = new JSONArray();

    /**
     * Computed once from 43dp on the first created view, since the conversion needs a Context.
     */
    private int minItemHeight;
    private int selectedPosition = -1;

    public PbCombineStrategyChooseAdapter() {
        super();
    }

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new TextView(parent.getContext());
            TextView content = (TextView)(convertView);
            content.setGravity(Gravity.CENTER);
            if (minItemHeight == 0) {
                minItemHeight = PbViewTools.dip2px(parent.getContext(), 43.0F);
            }
            content.setMinHeight(minItemHeight);
        }
        // Set on every bind so a recycled view reports its current position.
        convertView.setOnClickListener(view -> onItemClicked(position, view));
        TextView content = (TextView)(convertView);
        String optionText = getOptionText(position);
        content.setText(optionText);

        if (position == selectedPosition) {
            content.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            content.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        return convertView;
    }

    @NotNull
    private String getOptionText(int position) {
        String key = getStep(position, "758");
        String value = getStep(position, "757");
        String optionText = key;
        // A missing or empty key 758 value gives an empty label whatever the type.
        if (TextUtils.isEmpty(optionText)) {
            optionText = "";
        } else {
            // The substituted label is written back into the row, so the JSON later passed to the
            // callback carries it and later binds read it directly.
            if ("ZBD".equals(value)) {
                optionText = "普通转备兑";
                putStep(position, "758", optionText);
            } else if ("ZXJ".equals(value)) {
                optionText = "备兑转普通";
                putStep(position, "758", optionText);
            }
            // E.g. a value "X策略" shows as "X".
            optionText = optionText.replace("策略", "");
        }
        return optionText;
    }

    @Override
    public void setItemSelected(int selectedPosition) {
        super.setItemSelected(selectedPosition);
        // Sets the position without toggling and without a redraw.
        this.selectedPosition = selectedPosition;
    }

    private void onItemClicked(int position, View view) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
            PbCallBack.OptionStrategyCreateCallback cb = (PbCallBack.OptionStrategyCreateCallback) mCallBack;
            cb.onStrategyChoosed(getItem(position));
            // Updated only when a matching callback is set, and only after that callback has run.
            selectedPosition = position;
        }
    }
}
