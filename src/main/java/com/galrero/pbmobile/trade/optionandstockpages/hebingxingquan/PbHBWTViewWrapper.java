/*
 * Builds and drives the combined-exercise entrust list. getView inflates and themes the layout and
 * wires up a list adapter whose item callback opens a revoke confirmation. Confirming sends
 * request 6124 and, when a Handler was given, sends 6123 again a second later to reload the list.
 * The rows arrive through the activity, which passes them to refreshListWithData. The adapter
 * exists only after getView, so getView must run before refreshListWithData.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter.PbSBWTListAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbHBWTViewWrapper
{
    /**
     * Created in getView; each getView call replaces it with a new, empty adapter.
     */
    private PbSBWTListAdapter adapter;

    private void refreshWt()
    {
        requestWt();
    }

    private void showRevokeConfirmDialog(Context context, Handler handler, JSONObject item)
    {
        // Reads both legs' names and codes plus the market field from the row to build the two
        // display names shown in the dialog.
        String orderName1 = item.getAsString("791");
        String orderCode1 = item.getAsString("786");
        String marketCode = item.getAsString("54");
        String orderName2 = item.getAsString("792");
        String orderCode2 = item.getAsString("787");

        String optionNameForTrade1 = PbDataTools.getOptionNameForTrade(orderCode1, marketCode, orderName1);
        String optionNameForTrade2 = PbDataTools.getOptionNameForTrade(orderCode2, marketCode, orderName2);
        final CharSequence confirmDialogContent = PbOptionCombinedStrategyUtils.getConfirmDialogContent(optionNameForTrade1,optionNameForTrade2,item.getAsString("130"));
        new PbAlertDialog(context).builder()
                .setTitle("合并行权撤销")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", v -> onConfirmRevoke(item, handler, v))
                .setNegativeButton("取消", null).setContentGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL)
                .setMsg(confirmDialogContent).show();
    }
    private void onWtItemClick(ListView listView, AdapterView<?> parent, View view, int position, long id)
    {
        adapter.setItemSelected(position);
        // When the clicked row is the last one, setSelection also positions the list on it.
        if(position == adapter.getCount()-1)
        {
            listView.setSelection(position);
        }
    }

    private void onConfirmRevoke(JSONObject item, Handler handler , View v)
    {
        requestWTCD(item);
        if(handler!=null)
        {
            // The refresh is posted one second after the revoke request rather than sent right
            // away; with a null Handler no refresh happens.
            handler.postDelayed(() -> refreshWt(), 1000);
        }

    }

    public View getView(Context context, Handler handler)
    {
        View view = View.inflate(context, R.layout.pb_hbxq_hbwt_view, null);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        LinearLayout ll = view.findViewById(R.id.ll);
        ll.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        ListView listView = view.findViewById(R.id.pb_option_combine_wt_lv);
        adapter = new PbSBWTListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v1, position, id) ->
                onWtItemClick(listView,parent,v1,position,id));

        adapter.setCallBack((PbCallBack.OptionStrategyCreateCallback) item ->{

            showRevokeConfirmDialog(context,handler,item);

        } );
        return view;
    }

    public void refreshListWithData(JSONArray data)
    {
        // A null array leaves the current rows in place rather than clearing the list.
        if(data == null) return;
        adapter.updateListWithDatas(data);
    }

    public void requestWTCD(JSONObject item)
    {
        // Copies fields 65, 54 and 44 from the row. It adds two values looked up in the current
        // trade data by the row's 54 value, the same field the dialog reads as the market code.
        // All of this is sent as a JSON string with request 6124.
        JSONObject params = new JSONObject();
        String fvalue = item.getAsString("65");
        params.put("65", fvalue);
        String _tempzqdm = item.getAsString("54");
        params.put("54", _tempzqdm);
        PbTradeData curData = PbJYDataManager.getInstance().getCurrentTradeData();
        fvalue = curData.GetGDZHFromMarket(_tempzqdm, "");
        params.put("52", fvalue);
        fvalue = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(_tempzqdm);
        params.put("161", fvalue);
        fvalue = item.getAsString("44");
        params.put("44", fvalue);
        PbOptionCombinedStrategyUtils.requestWT(6124,params.toJSONString());
    }

    public void requestWt()
    {
        // Sends 6123 with no parameters; the reply reaches refreshListWithData through the
        // activity's onDataAllReturn.
        PbOptionCombinedStrategyUtils.requestWT(6123, null);
    }
}
