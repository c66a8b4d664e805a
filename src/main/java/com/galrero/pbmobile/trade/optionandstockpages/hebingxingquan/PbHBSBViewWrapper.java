/*
 * Keeps the held option contracts, two chosen legs and the last known maximum quantity, and draws
 * them on the view built by getView. getView must run first, because it stores the context and the
 * views that showSelection writes to; setMaxNum, resetSelectedView and updateXQCCList skip the
 * redraw while those views are null. Choosing either leg clears the maximum and queries a new one,
 * and the answer arrives from outside through setMaxNum. Declaring runs checkDeclare, then a
 * confirmation dialog, then requestDeclare.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter.PbHBXQSimpleAdapter;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Builds and drives the declaration tab of merged exercise: two rights-side holdings of one
 * market are picked, the largest declarable quantity for the pair is asked (6126, answer field
 * 262 through setMaxNum), and the declaration is sent (6122) with codes 786/787 and quantity 130.
 */
public class PbHBSBViewWrapper
{
    private Context context;
    /**
     * Rebuilt only when updateXQCCList runs with reload true; the choice dialogs and the push
     * subscription both read it.
     */
    private final ArrayList<PbOption> holdOptions = new ArrayList<PbOption>();
    /**
     * The legs are chosen independently, so both can hold the same contract until checkDeclare
     * rejects the pair.
     */
    private PbOption option1;
    private PbOption option2;
    /**
     * -1 means no maximum is known: the label shows nothing and checkDeclare applies no upper
     * bound.
     */
    private int maxNum = -1;
    private TextView contract1View;
    private TextView contract2View;
    private TextView maxView;
    private EditText numEdit;

    public View getView(Context context, PbHandler handler)
    {
        this.context = context;
        View view = View.inflate(context, R.layout.pb_hbxq_hbsb_view, null);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        contract1View = view.findViewById(R.id.tv_hbsb_contract1);
        contract2View = view.findViewById(R.id.tv_hbsb_contract2);
        maxView = view.findViewById(R.id.tv_hbsb_max);
        numEdit = view.findViewById(R.id.edit_hbsb_num);
        Button submit = view.findViewById(R.id.btn_hbsb_submit);
        contract1View.setOnClickListener(v -> chooseContract(true));
        contract2View.setOnClickListener(v -> chooseContract(false));
        submit.setOnClickListener(v -> confirmDeclare());
        // The holdings are loaded here, so the choice dialogs have rows as soon as the view is
        // shown.
        updateXQCCList(true, null);
        showSelection();
        return view;
    }

    /** 合约选择：只列出权利方持仓 */
    private void chooseContract(final boolean first)
    {
        // With no holdings no dialog opens, so a leg can be chosen only after a reload has found a
        // rights-side position.
        if (holdOptions.isEmpty()) {
            return;
        }
        final PbHBXQSimpleAdapter adapter = new PbHBXQSimpleAdapter(context, holdOptions);
        new AlertDialog.Builder(context).setAdapter(adapter, (dialog, which) -> {
            if (first) {
                option1 = holdOptions.get(which);
            } else {
                option2 = holdOptions.get(which);
            }
            // The old maximum belonged to the old pair, so it is cleared before the new query;
            // until setMaxNum is called again, the quantity has no upper bound.
            maxNum = -1;
            showSelection();
            requestMaxNum();
        }).show();
    }

    private void showSelection()
    {
        contract1View.setText(option1 == null ? "" : option1.getMname());
        contract2View.setText(option2 == null ? "" : option2.getMname());
        maxView.setText(maxNum < 0 ? "" : context.getString(R.string.hbsb_max, maxNum));
    }

    /** 两个合约都选好且同一市场时查询最大可申报数量 */
    private void requestMaxNum()
    {
        // A missing leg or mixed markets send nothing, which leaves maxNum at -1.
        if (option1 == null || option2 == null || !option1.tradeMarket.equals(option2.tradeMarket)) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("54", option1.tradeMarket);
        params.put("786", option1.treadeCode);
        params.put("787", option2.treadeCode);
        PbOptionCombinedStrategyUtils.requestWT(6126, params.toJSONString());
    }

    /**
     * The quantity must be a positive whole number not above the limit from 6126; the two legs
     * must differ and share a market.
     */
    String checkDeclare(String num)
    {
        // The rules run in order and the first failing rule's message is returned; null means the
        // declaration may go ahead.
        if (option1 == null || option2 == null) {
            return "请选择两个合约";
        }
        // Catches both the same object picked twice and two holdings with the same code.
        if (option1 == option2 || option1.treadeCode.equals(option2.treadeCode)) {
            return "两个合约不能相同";
        }
        if (!option1.tradeMarket.equals(option2.tradeMarket)) {
            return "两个合约须为同一市场";
        }
        int n = PbSTD.StringToInt(num);
        // An empty entry or a value of zero or less fails; with maxNum 5, "8" fails the next check
        // and "3" passes.
        if (TextUtils.isEmpty(num) || n <= 0) {
            return "请输入申报数量";
        }
        if (maxNum >= 0 && n > maxNum) {
            return "申报数量超过最大可申报数量";
        }
        return null;
    }

    private void confirmDeclare()
    {
        // The text goes to the dialog and to field 130 exactly as typed; only checkDeclare reads
        // it as a number.
        final String num = numEdit.getText().toString();
        String error = checkDeclare(num);
        if (error != null) {
            PbOptionCombinedStrategyUtils.showErrorDialog(error);
            return;
        }
        String name1 = PbDataTools.getOptionNameForTrade(option1.treadeCode, option1.tradeMarket, option1.getMname());
        String name2 = PbDataTools.getOptionNameForTrade(option2.treadeCode, option2.tradeMarket, option2.getMname());
        // Nothing is sent until the positive button is pressed.
        new com.galrero.pbmobile.customui.PbAlertDialog(context).builder()
                .setTitle("合并行权申报")
                .setCanceledOnTouchOutside(false)
                .setMsg(PbOptionCombinedStrategyUtils.getConfirmDialogContent(name1, name2, num))
                .setPositiveButton("确定", v -> requestDeclare(num))
                .setNegativeButton("取消", null).show();
    }

    private void requestDeclare(String num)
    {
        PbTradeData curData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Without a current trade account the declaration is dropped silently, even after
        // confirmation.
        if (curData == null) {
            return;
        }
        String market = option1.tradeMarket;
        JSONObject params = new JSONObject();
        params.put("54", market);
        params.put("786", option1.treadeCode);
        params.put("787", option2.treadeCode);
        params.put("130", num);
        params.put("52", curData.GetGDZHFromMarket(market, ""));
        params.put("161", curData.GetXWHFromMarket(market));
        PbOptionCombinedStrategyUtils.requestWT(6122, params.toJSONString());
    }

    public void setMaxNum(int num)
    {
        // May arrive before getView; the value is then kept and shown on the first redraw.
        maxNum = num;
        if (maxView != null) {
            showSelection();
        }
    }

    public void resetSelectedView()
    {
        // Clears the legs and the maximum even before getView; the field and labels are cleared
        // only once the views exist.
        option1 = null;
        option2 = null;
        maxNum = -1;
        if (numEdit != null) {
            numEdit.setText("");
            showSelection();
        }
    }

    /**
     * reload rebuilds the rights-side holdings (field 112 = 0, 135 > 0) from the current trade
     * data; a quote push (codes) only redraws the chosen names.
     */
    public void updateXQCCList(boolean reload, ArrayList<PbCodeInfo> codes)
    {
        // Without reload, the holding list and legs stay as they are and only the labels are
        // redrawn.
        if (reload) {
            holdOptions.clear();
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            JSONObject hold = tradeData == null ? null : tradeData.GetHoldStock();
            JSONArray rows = hold == null ? null : (JSONArray) hold.get("data");
            for (int i = 0; rows != null && i < rows.size(); i++) {
                JSONObject row = (JSONObject) rows.get(i);
                // A row with 112 "1" is skipped, and so is one with 112 "0" and 135 "0"; only a
                // row with 112 "0" and a positive 135 is kept.
                if (PbSTD.StringToValue(row.getAsString("112")) != 0 || PbSTD.StringToValue(row.getAsString("135")) <= 0) {
                    continue;
                }
                PbOption option = new PbOption();
                option.tradeMarket = row.getAsString("54");
                option.treadeCode = row.getAsString("63");
                String name = row.getAsString("64");
                // An empty name falls back to the code, so the labels show the code instead of a
                // blank.
                option.setMname(TextUtils.isEmpty(name) ? option.treadeCode : name);
                option.setMchicang(row.getAsString("135"));
                StringBuffer hqCode = new StringBuffer();
                // The converter writes the quote code into hqCode and returns the quote market,
                // which is kept as a short for the push subscription.
                option.hqMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(option.tradeMarket, option.treadeCode, hqCode, new StringBuffer());
                option.hqCode = hqCode.toString();
                holdOptions.add(option);
            }
            // A chosen leg that is no longer held is dropped.
            if (option1 != null && !isHeld(option1)) option1 = null;
            if (option2 != null && !isHeld(option2)) option2 = null;
        }
        if (contract1View != null) {
            showSelection();
        }
    }

    private boolean isHeld(PbOption option)
    {
        // Matched by code and market rather than by identity, since a reload builds new PbOption
        // objects.
        for (PbOption o : holdOptions) {
            if (o.treadeCode.equals(option.treadeCode) && o.tradeMarket.equals(option.tradeMarket)) {
                return true;
            }
        }
        return false;
    }

    /** Subscribes quote pushes for the held contracts. */
    public void requestHQPushData()
    {
        if (holdOptions.isEmpty()) {
            return;
        }
        PbJSONArray arr = new PbJSONArray();
        for (PbOption option : holdOptions) {
            PbJSONObject item = new PbJSONObject();
            // Each entry pairs one holding's quote market (key 2) and quote code (key 3); the
            // entries are gathered under key 1.
            item.put("2", PbSTD.IntToString(option.hqMarket), false);
            item.put("3", option.hqCode, false);
            arr.add(item.getString());
        }
        PbJSONObject obj = new PbJSONObject();
        obj.put("1", arr.getString(), true);
        // A context that is not a PbBaseActivity, or a null context before getView, subscribes
        // with owner and receiver -1.
        int owner = context instanceof PbBaseActivity ? ((PbBaseActivity) context).mOwner : -1;
        int receiver = context instanceof PbBaseActivity ? ((PbBaseActivity) context).mReceiver : -1;
        PbHQController.getInstance().HQSubscribe(owner, receiver, 0, obj.toJSONString());
    }
}
