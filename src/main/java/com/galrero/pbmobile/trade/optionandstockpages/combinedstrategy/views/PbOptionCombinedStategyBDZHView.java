/*
 * Drives one combined-strategy order form backed by a flat JSON record. getView inflates the
 * layout once and returns the same view on later calls, with its fields reset. setViewsWithJData
 * then stores the record and fills the code and name fields, so getView must run first. On
 * confirm, a valid quantity opens a confirmation dialog, and accepting it makes requestWT build a
 * JSON request from the record and the current trade data. That request is submitted as function
 * 9006, and the returned value is kept in mRequestCode.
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
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

public class PbOptionCombinedStategyBDZHView {
    private View rootView;
    private TextView contractCodeView;
    private TextView accountView;
    private TextView quantityView;
    private Button confirmButton;
    private JSONObject viewData;
    /**
     * Value returned by the last submit, set back to -1 whenever the view is reused.
     */
    public int mRequestCode;

    public PbOptionCombinedStategyBDZHView() {}

    private void resetViews() {
        contractCodeView.setText("--");
        accountView.setText("--");
        quantityView.setText("1");
        mRequestCode = -1;
    }

    /**
     * Checks run in order: no record first, then an empty quantity or one that parses below 1 (for
     * example "0" gives 0 < 1). The quantity string is captured here, so later edits do not change
     * what the dialog submits.
     */
    private void onConfirmClick(Context context, View view) {
        if (viewData == null) {
            Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(quantityView.getText().toString()) || PbSTD.StringToInt(quantityView.getText().toString()) < 1) {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
        } else {
            String confirmQuantity = quantityView.getText().toString();
            PbOptionCombinedStrategyUtils.showConfirmDialog(String.format("%s数量为: %s,请确认?", viewData.getAsString("758"), confirmQuantity), confirmQuantity, view1 -> {
                submitRequest(confirmQuantity, view1);
            });
        }
    }

    private void submitRequest(String quantity, View view) {
        requestWT(quantity);
    }

    /**
     * When key "112" is asked for and the record's "125" is "1", the answer is always "2",
     * whatever the record holds. Missing keys give "". viewData must already be set.
     */
    public String getStep(String index) {
        if ("112".equals(index) && "1".equals(viewData.getAsString("125"))) {
            return "2";
        }
        String data = viewData.getAsString(index);
        if (data != null) {
            return data.trim();
        }
        return "";
    }

    /**
     * Later calls skip inflation and only reset the fields, so listeners and colours are set once.
     */
    public View getView(Context context) {
        if (rootView != null) {
            resetViews();
            return rootView;
        }
        rootView = View.inflate(context, R.layout.pb_option_strategy_bdzh_view, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        contractCodeView = rootView.findViewById(R.id.pb_option_combine_bdzh_bddm);
        accountView = rootView.findViewById(R.id.pb_option_combine_bdzh_zhbh);
        quantityView = rootView.findViewById(R.id.pb_option_combine_bdzh_num);
        confirmButton = rootView.findViewById(R.id.pb_option_combine_bdzh_btn);
        confirmButton.setOnClickListener(v -> this.onConfirmClick(context, v));
        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", contractCodeView, accountView, quantityView);
        return rootView;
    }

    /**
     * "558" follows the same "125" flag that getStep uses. "766" goes through getStep("112"), so
     * it becomes "2" for that case. The two second-leg keys "787" and "770" are sent empty.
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
        json.put("558", "1".equals(viewData.getAsString("125")) ? "1" : "0");
        json.put("781", getStep("781"));
        json.put("786", getStep("63"));
        json.put("766", getStep("112"));
        json.put("787", "");
        json.put("770", "");
        PbLog.d("备兑组合==>" + json.toJSONString());
        mRequestCode = PbOptionCombinedStrategyUtils.requestWT(9006, json.toJSONString());
    }

    /**
     * A null record is stored and the fields are left untouched. The next confirm then shows the
     * parameter error toast.
     */
    public void setViewsWithJData(JSONObject jsonData) {
        this.viewData = jsonData;
        if (jsonData == null) {
            return;
        }

        contractCodeView.setText(getStep("63"));
        // Newlines in the name are removed so it stays on one line.
        accountView.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME).replace("\n", ""));
    }
}
