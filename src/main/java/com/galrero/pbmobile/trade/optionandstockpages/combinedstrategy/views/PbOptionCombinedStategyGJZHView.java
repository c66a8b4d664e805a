/*
 * Drives the order form for a two-leg combined-strategy request. The record holds each leg as a
 * nested JSON object under MYKEY0 and MYKEY1, and getStep reads from one of them. getView inflates
 * the layout once and resets it on reuse. setViewsWithJData fills the option code, variety and leg
 * names, and it must run after getView. Confirm validates the quantity, shows a dialog, and on
 * acceptance requestWT sends both legs' codes as function 9006, storing the result in
 * mRequestCode.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

import net.minidev.json.JSONObject;

public class PbOptionCombinedStategyGJZHView {
    private View rootView;
    private TextView contractCodeView;
    private TextView varietyNameView;
    private TextView leg0NameView;
    private TextView leg1NameView;
    private EditText quantityEdit;
    private JSONObject viewData;
    /**
     * Value returned by the last submit, set back to -1 whenever the view is reused.
     */
    public int mRequestCode;

    public PbOptionCombinedStategyGJZHView() {}

    private int getColor(String key) {
        return PbThemeManager.getInstance().getColorById(key);
    }

    /**
     * Quantity returns to "1", so a reused form starts with a valid amount.
     */
    private void resetViews() {
        contractCodeView.setText("--");
        varietyNameView.setText("--");
        leg0NameView.setText("--");
        leg1NameView.setText("--");
        quantityEdit.setText("1");
        mRequestCode = -1;
    }

    /**
     * Rejects a missing record, then an empty quantity or one below 1 (for example "0"). Otherwise
     * the entered text is passed unchanged to the dialog and to the request.
     */
    private void onConfirmClick(Context context, View view) {
        if (viewData == null) {
            Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(quantityEdit.getText().toString()) || PbSTD.StringToInt(quantityEdit.getText().toString()) < 1) {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
        } else {
            String quantity = quantityEdit.getText().toString();
            PbOptionCombinedStrategyUtils.showConfirmDialog(String.format("构建组合数量为: %s,将构建组合,请确认?", quantity), quantity, view1 -> {
                submitRequest(quantity, view1);
            });
        }
    }

    private void submitRequest(String quantity, View view) {
        requestWT(quantity);
    }

    /**
     * legIndex 0 reads the MYKEY0 leg, and any other value reads MYKEY1. A missing record, leg or
     * key yields "", so callers always get a trimmed string.
     */
    public String getStep(String index, int legIndex) {
        if (this.viewData != null) {
            JSONObject legData = (JSONObject)this.viewData.get(legIndex == 0 ? PbOptionCombinedStrategyUtils.MYKEY0 : PbOptionCombinedStrategyUtils.MYKEY1);
            if (legData != null) {
                String data = legData.getAsString(index);
                if (data != null) {
                    return data.trim();
                }
            }
        }
        return "";
    }

    public View getView(Context context) {
        if (this.rootView != null) {
            resetViews();
            return this.rootView;
        }
        this.rootView = View.inflate(context, R.layout.pb_option_strategy_gjzh_view, null);
        this.rootView.setBackgroundColor(getColor("c_4_1"));

        contractCodeView = rootView.findViewById(R.id.pb_option_combine_gjzh_bddm);
        varietyNameView = rootView.findViewById(R.id.pb_option_combine_gjzh_clmc);
        leg0NameView = rootView.findViewById(R.id.pb_option_combine_gjzh_name0);
        leg1NameView = rootView.findViewById(R.id.pb_option_combine_gjzh_name1);
        quantityEdit = rootView.findViewById(R.id.pb_option_combine_gjzh_num);
        quantityEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        // The confirm control is looked up as a plain View, since only its click listener is
        // needed.
        View confirmButton = rootView.findViewById(R.id.pb_option_combine_qdzh_btn);
        confirmButton.setOnClickListener(v -> this.onConfirmClick(context, v));

        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", contractCodeView, varietyNameView, leg0NameView, leg1NameView);
        return this.rootView;
    }

    /**
     * Market, "757" and "764" come from the first leg only. "786"/"766" carry the first leg's
     * "63"/"112", and "787"/"770" carry the same keys from the second leg. "558" is fixed to "0"
     * here.
     */
    public void requestWT(String quantity) {
        JSONObject json = new JSONObject();
        String marketCode = getStep("54", 0);
        json.put("54", marketCode);
        json.put("757", getStep("757", 0));
        json.put("764", getStep("764", 0));
        json.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, ""));
        json.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode));
        json.put("130", quantity);
        json.put("558", "0");
        json.put("786", getStep("63", 0));
        json.put("766", getStep("112", 0));
        json.put("787", getStep("63", 1));
        json.put("770", getStep("112", 1));
        PbLog.d("构建组合==>" + json.toJSONString());
        this.mRequestCode = PbOptionCombinedStrategyUtils.requestWT(9006, json.toJSONString());
    }

    /**
     * There is no null check: a null record makes every getStep return "". The first leg's trade
     * market and code are converted to quote-side values, then quote data is fetched into a fresh
     * PbStockRecord. The option code is shown only when an option record comes back; otherwise the
     * field keeps its earlier text, such as "--" after a reset.
     */
    public void setViewsWithJData(JSONObject jsonData) {
        this.viewData = jsonData;
        String marketCode = getStep("54", 0);
        String contractCode = getStep("63", 0);
        StringBuffer hqMarketCode = new StringBuffer();
        StringBuffer hqContractCode = new StringBuffer();
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, contractCode, hqMarketCode, hqContractCode);
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, (short)hqMarket, String.valueOf(hqMarketCode), 0);
        PbOptionRecord optionRecord = stockRecord.OptionRecord;
        if (optionRecord != null) {
            contractCodeView.setText(optionRecord.StockCode);
        }
        varietyNameView.setText(getStep("758", 0));
        // Leg names have newlines removed so each stays on one line.
        leg0NameView.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME, 0).replace("\n", ""));
        leg1NameView.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME, 1).replace("\n", ""));
    }
}
