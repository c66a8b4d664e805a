/*
 * Loads two lists on each resume or unhide: the per-market quotas (9118) and the rows on offer
 * (9112). The handler stores the quotas in shMaxQuantity and szMaxQuantity and fills dataArray in
 * place, which is the same array the adapter was given. The adapter reports checkbox changes as
 * message 100020, which enables or disables the button. Confirming the dialog sends one 9117
 * request for each checked row. The answer to each request shows its message and queries both
 * lists again.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbXgsgListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 新股申购页的"申购"页：列出今日可申购新股（9112）和沪深申购额度（9118），勾选后一键申购（9117），
 * 每只按 min(个股上限 563, 所在市场额度) 申购。
 */
public class PbXgsgFragment extends PbBaseFragment implements View.OnClickListener {

    private View rootView;
    private ListView listView;
    private TextView emptyText;
    private TextView shEdText;
    private TextView szEdText;
    private Button sgButton;
    private JSONArray dataArray;
    private PbXgsgListViewAdapter listAdapter;
    /**
     * Both quotas stay 0 until a 9118 answer arrives, so until then getQuantity yields min(limit,
     * 0) = 0 for every row.
     */
    private int shMaxQuantity = 0;
    private int szMaxQuantity = 0;

    @Override
    public View initView() {
        mPagerId = 802150;
        mBaseHandler = messageHandler;
        rootView = View.inflate(mActivity, R.layout.pb_xgsg_fragment, null);
        listView = rootView.findViewById(R.id.lv_xgsg);
        emptyText = rootView.findViewById(R.id.tv_xgsg_empty);
        listView.setEmptyView(emptyText);
        shEdText = rootView.findViewById(R.id.tv_xgsg_sh_ed);
        szEdText = rootView.findViewById(R.id.tv_xgsg_sz_ed);
        sgButton = rootView.findViewById(R.id.btn_xgsg_sg);
        sgButton.setOnClickListener(this);
        // This instance is shared with the adapter and is never replaced; answers only clear it
        // and refill it.
        dataArray = new JSONArray();
        listAdapter = new PbXgsgListViewAdapter(mActivity, dataArray, messageHandler);
        listView.setAdapter(listAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onHiddenChanged both query, so the lists refresh when the page first
        // appears and each time it is switched back to, but not while it is hidden.
        if (!isHidden()) {
            queryList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            queryList();
        }
    }

    private void queryList() {
        // The two answers arrive asynchronously in either order; the rows may be drawn with the
        // old quotas until the 9118 answer calls setEd.
        PbJYDataManager.getInstance().Request_ListQuery(9118, mPagerId, mPagerId, -1, null); // 申购额度
        PbJYDataManager.getInstance().Request_ListQuery(9112, mPagerId, mPagerId, -1, null); // 可申购新股
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_xgsg_sg) {
            // The checked rows are collected before the dialog opens, so confirming subscribes
            // those rows even if the list has been refreshed in the meantime.
            final ArrayList<JSONObject> checked = getCheckedRows();
            if (checked.isEmpty()) {
                return;
            }
            new PbAlertDialog(mActivity).builder().setTitle(getString(R.string.xgsg_confirm_title))
                    .setMsg(getString(R.string.xgsg_confirm_msg, checked.size()))
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestXGSG(checked);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    private ArrayList<JSONObject> getCheckedRows() {
        ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < dataArray.size(); i++) {
            JSONObject row = (JSONObject) dataArray.get(i);
            // The SGCHECK field is read from the row objects in dataArray; a row counts as checked
            // only when the field is "1".
            if ("1".equals(row.getAsString("SGCHECK"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** 申购数量：个股上限与所在市场额度取小，同列表显示 */
    private int getQuantity(JSONObject row) {
        int maxQuantity = PbSTD.StringToInt(row.getAsString("563"));
        // Any market other than "SZSE-A" uses the SH quota. Example: a row with 563 = 10000 in
        // SHSE-A and an SH quota of 5000 gives a quantity of 5000.
        int ed = "SZSE-A".equals(row.getAsString("54")) ? szMaxQuantity : shMaxQuantity;
        return Math.min(maxQuantity, ed);
    }

    private void requestXGSG(ArrayList<JSONObject> rows) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current trade data, no request is sent and the dialog gives no feedback.
        if (tradeData == null) {
            return;
        }
        for (JSONObject row : rows) {
            String market = row.getAsString("54");
            ArrayList<String> gdzhList = tradeData.GetStockGDZHFromMarket(market);
            // The first shareholder account of the row's market (field 54) is used, or an empty
            // string when the market has none.
            String gdzh = gdzhList.size() > 0 ? gdzhList.get(0) : "";
            String xwh = tradeData.GetXWHFromMarket(market);
            // Field 512 and field 562 of the row, together with the computed quantity, go into the
            // request. Each row gets its own request and therefore its own 9117 answer.
            PbJYDataManager.getInstance().Request_XGSG(-1, mPagerId, mPagerId, market, row.getAsString("512"), '0', '0',
                    String.valueOf(getQuantity(row)), row.getAsString("562"), gdzh, xwh, 0, '0');
        }
    }

    private void showError(String msg) {
        new PbAlertDialog(mActivity).builder().setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // 100020 comes from the adapter and is handled before preHandleMessage; arg1 == 1
            // means at least one row is checked.
            if (msg.what == 100020) {// 勾选变化：有勾选才可申购
                sgButton.setEnabled(msg.arg1 == 1);
                return;
            }
            // When preHandleMessage returns false, it has taken the message, and nothing below
            // runs.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle bundle = msg.getData();
            if (bundle == null || msg.what != 1000) {
                return;
            }
            int functionNo = bundle.getInt("functionNO");
            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
            if (jsonObject == null) {
                return;
            }
            // A negative field "1" marks a failed answer of any function; field "2" carries the
            // text shown in the dialog.
            if (PbSTD.StringToInt(jsonObject.getAsString("1")) < 0) {
                showError(jsonObject.getAsString("2"));
                return;
            }
            if (functionNo == 9112) {
                // The rows are deep-copied so that the checkbox state the adapter writes into them
                // does not alter the message's own JSON.
                JSONObject newData = (JSONObject) PbTradeData.deepCopy(jsonObject);
                JSONArray rows = (JSONArray) newData.get("data");
                dataArray.clear();
                if (rows != null) {
                    dataArray.addAll(rows);
                }
                listAdapter.notifyDataSetChanged();
            } else if (functionNo == 9118) {
                JSONArray data = (JSONArray) jsonObject.get("data");
                String shEd = "";
                String szEd = "";
                for (int i = 0; data != null && i < data.size(); i++) {
                    JSONObject item = (JSONObject) data.get(i);
                    // Every quota entry that is not SHSE-A is taken as SZ. If several entries
                    // match, the last one wins; a missing entry leaves its text empty and its
                    // quota at the old value.
                    if ("SHSE-A".equals(item.getAsString("54"))) {
                        shEd = item.getAsString("559");
                        shMaxQuantity = PbSTD.StringToInt(shEd);
                    } else {
                        szEd = item.getAsString("559");
                        szMaxQuantity = PbSTD.StringToInt(szEd);
                    }
                }
                shEdText.setText(getString(R.string.xgsg_sh_ed, shEd));
                szEdText.setText(getString(R.string.xgsg_sz_ed, szEd));
                // setEd takes the SZ quota first and the SH quota second.
                listAdapter.setEd(szMaxQuantity, shMaxQuantity);
                listAdapter.notifyDataSetChanged();
            } else if (functionNo == 9117) {// 申购已受理：刷新额度和列表
                // Each accepted request opens its own dialog and starts a refresh, so subscribing
                // three rows opens three dialogs.
                showError(jsonObject.getAsString("2"));
                queryList();
            }
        }
    };
}
