/*
 * Horizontal strip of fund figures for the detail page. refreshZJView rebuilds it from scratch on
 * each call: it reads the current account's first money row and adds one equal-width text cell per
 * record in the account's fund field table, showing the record's title and its looked-up value.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.HashMap;

/**
 * 行情详情页的资金条：当前交易账户资金记录中，按交易数据的资金字段表（标题与字段号）逐项显示
 */
public class PbTradeZiJinBanner extends LinearLayout {

    public PbTradeZiJinBanner(Context context) {
        this(context, null);
    }

    public PbTradeZiJinBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void refreshZJView() {
        // The strip is cleared and recolored before the null checks, so with no account or no
        // field table it is left empty.
        removeAllViews();
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || tradeData.m_ZJDataList == null) {
            return;
        }
        JSONObject money = null;
        HashMap moneyData = tradeData.GetMoney();
        // Only a JSONArray under "data" is used. An empty array or any other type leaves money
        // null, and every cell then shows --.
        if (moneyData != null && moneyData.get("data") instanceof JSONArray) {
            JSONArray rows = (JSONArray) moneyData.get("data");
            if (!rows.isEmpty()) {
                money = (JSONObject) rows.get(0);
            }
        }
        for (PbTradeZJRecord record : tradeData.m_ZJDataList) {
            // The first two mStepVaules entries of each record are passed, together with the money
            // row, to GetFieldValueStringWithBackup.
            String value = money == null ? null : PbTradeData.GetFieldValueStringWithBackup(record.mStepVaules[0], record.mStepVaules[1], money);
            TextView item = new TextView(getContext());
            // A null or empty value shows as --, so the cell reads as the title, a space, and --.
            item.setText(record.mTitle + " " + (TextUtils.isEmpty(value) ? "--" : value));
            item.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            item.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the strip equally; for example, four records get a
            // quarter each.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
