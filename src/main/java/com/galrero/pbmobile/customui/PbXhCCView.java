/*
 * Hosts a ListView of position rows whose adapter shares a single JSONArray with this view.
 * updateData() replaces that array's contents in place with the "data" array of the given object,
 * then tells the adapter to redraw. Because the array is mutated rather than replaced, the
 * adapter's reference stays valid. The Handler passed to the constructor goes straight to the
 * adapter.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbXHTradePositionListViewAdapter;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXhCCView extends LinearLayout implements AdapterView.OnItemClickListener{
    public  Context mContext;

    private View contentView;
    private ListView listView;

    private ArrayList<PbOption> options;
    /**
     * Created once in initView() and never reassigned; updateList() only clears and refills it, so
     * the adapter always sees the current rows.
     */
    private JSONArray data; // 持仓列表数据

    private Handler handler;

    private DisplayMetrics screenMetrics;
    private PbXHTradePositionListViewAdapter adapter;

    public PbXhCCView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        initScreenMetrics();
        initView(context);
    }

    private void initScreenMetrics() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {

        LayoutInflater vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = vi.inflate(R.layout.pb_jy_qh_cc_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        // 设置本控件可以获得焦点
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // 初始化组件
        if (listView == null) {
            listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            if(data == null){
                data = new JSONArray();
            }
            adapter = new PbXHTradePositionListViewAdapter(mContext, data, handler);
            listView.setAdapter(adapter);
        }


        addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }


    private void refreshData(JSONObject obj) {
        updateList(obj);
        notifyDataSet();
    }

    private void updateList(JSONObject obj) {
        // "data" must be a JSONArray or absent; absent (null) empties the list.
        JSONArray dataArr = (JSONArray) obj.get("data");
        if (dataArr != null) {
            this.data.clear();
            // addAll copies the element references into the existing array, keeping the adapter's
            // reference valid.
            this.data.addAll(dataArr);
        } else {
            this.data.clear();
        }
    }

    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    public void resetCurrentIndex() {
        // Passes -1 to the adapter as the checked index and redraws.
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null object is ignored and the current rows stay; an object without "data" clears them.
     */
    public void updateData(JSONObject jsonObj) {
        if (jsonObj != null) {
            refreshData(jsonObj);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
