/*
 * Drives the order form for a request that sends an existing combination back with "558" set to
 * "1". The record is flat, and its "786", "766", "787" and "770" values are passed straight
 * through. getView inflates the layout once and resets it on reuse, and setViewsWithJData must
 * follow it. setViewsWithJData shows the option code from quote data, the account, the variety,
 * and both leg names resolved by getHYName. Confirm validates the quantity, asks for confirmation,
 * and submits function 9006 through requestWT.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbOptionCombinedStategyJCZHView {
    private View rootView;
    private TextView contractCodeView;
    private TextView accountView;
    private TextView varietyNameView;
    private TextView leg0NameView;
    private TextView leg1NameView;
    private TextView quantityView;
    private Button confirmButton;
    private JSONObject viewData;
    /**
     * Value returned by the last submit, set back to -1 whenever the view is reused.
     */
    public int mRequestCode;
    /**
     * Scratch list handed to getHYName for both legs and reused on every fill.
     */
    private ArrayList hyNameList = new ArrayList();

    public PbOptionCombinedStategyJCZHView() {}

    private void resetViews() {
        contractCodeView.setText("--");
        accountView.setText("--");
        varietyNameView.setText("--");
        leg0NameView.setText("--");
        leg1NameView.setText("--");
        quantityView.setText("1");
        mRequestCode = -1;
    }

    /**
     * Rejects a missing record, then an empty quantity or one that parses below 1. The quantity
     * string captured here is what the dialog later submits.
     */
    private void onConfirmClick(Context context, View view) {
        if (viewData == null) {
            Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(quantityView.getText().toString()) || PbSTD.StringToInt(quantityView.getText().toString()) < 1) {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
        } else {
            String quantity = quantityView.getText().toString();
            PbOptionCombinedStrategyUtils.showConfirmDialog(String.format("解除组合数量为: %s,将解除组合,请确认?", quantity), quantity, view1 -> {
                submitRequest(quantity, view1);
            });
        }
    }

    private void submitRequest(String quantity, View view) {
        requestWT(quantity);
    }

    /**
     * Applies theme colour "c_1_6" to each view given.
     */
    private void applyTextColor(TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    /**
     * There is no special case and no null guard, so viewData must be set. Missing keys give "".
     */
    public String getStep(String index) {
        String data = viewData.getAsString(index);
        if (data != null) {
            return data.trim();
        }
        return "";
    }

    public View getView(Context context) {
        if (rootView != null) {
            resetViews();
            return rootView;
        }
        rootView = View.inflate(context, R.layout.pb_option_strategy_jczh_view, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        contractCodeView = rootView.findViewById(R.id.pb_option_combine_jczh_bddm);
        accountView = rootView.findViewById(R.id.pb_option_combine_jczh_zhbh);
        varietyNameView = rootView.findViewById(R.id.pb_option_combine_jczh_clmc);
        leg0NameView = rootView.findViewById(R.id.pb_option_combine_jczh_name0);
        leg1NameView = rootView.findViewById(R.id.pb_option_combine_jczh_name1);
        quantityView = rootView.findViewById(R.id.pb_option_combine_jczh_num);
        confirmButton = rootView.findViewById(R.id.pb_option_combine_jczh_btn);

        // accountView is not in this list; it gets its colour only from applyTextColor below,
        // which covers all six views.
        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", contractCodeView, varietyNameView, leg0NameView, leg1NameView, quantityView);
        confirmButton.setOnClickListener(v -> this.onConfirmClick(context, v));
        applyTextColor(contractCodeView, accountView, varietyNameView, leg0NameView, leg1NameView, quantityView);
        return rootView;
    }

    /**
     * Unlike the other forms, the leg codes and types are copied from the record's own
     * "786"/"766"/"787"/"770", and "558" is always "1".
     */
    public void requestWT(String quantity) {
        JSONObject json = new JSONObject();
        String marketCode = getStep("54");
        json.put("54", marketCode);
        json.put("757", getStep("757"));
        json.put("764", getStep("764"));
        json.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, ""));
        json.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode));
        json.put("130", quantity);
        json.put("558", "1");
        json.put("781", getStep("781"));
        json.put("786", getStep("786"));
        json.put("766", getStep("766"));
        json.put("787", getStep("787"));
        json.put("770", getStep("770"));
        PbLog.d("解除组合==>" + json.toJSONString());
        mRequestCode = PbOptionCombinedStrategyUtils.requestWT(9006, json.toJSONString());
    }

    /**
     * A null record is stored and the fields are left untouched. The quote lookup reads "54" and
     * "786" directly, so those two values are not trimmed, unlike values read through getStep.
     */
    public void setViewsWithJData(JSONObject jsonData) {
        this.viewData = jsonData;
        if (jsonData == null) {
            return;
        }
        String marketCode = jsonData.getAsString("54");
        String contractCode = jsonData.getAsString("786");
        StringBuffer hqMarketCode = new StringBuffer();
        StringBuffer hqContractCode = new StringBuffer();
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, hqMarketCode, hqContractCode);
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, (short)hqMarket, String.valueOf(hqMarketCode), 0);
        PbOptionRecord optionRecord = stockRecord.OptionRecord;
        // Without an option record the code field keeps its earlier text, such as "--" after a
        // reset.
        if (optionRecord != null) {
            contractCodeView.setText(optionRecord.StockCode);
        }
        accountView.setText(getStep("781"));
        varietyNameView.setText(getStep("758"));
        // Both legs go through getHYName with the shared list, and newlines are stripped from the
        // result.
        leg0NameView.setText(PbOptionCombinedStrategyUtils.getHYName(this.viewData, 0, this.hyNameList).replace("\n", ""));
        leg1NameView.setText(PbOptionCombinedStrategyUtils.getHYName(this.viewData, 1, this.hyNameList).replace("\n", ""));
    }
}
