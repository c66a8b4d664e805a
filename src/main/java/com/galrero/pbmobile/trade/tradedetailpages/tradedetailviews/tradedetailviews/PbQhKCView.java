/*
 * Shows the entries returned by the current trade data's GetDRWT_CD() in a CancellableListAdapter.
 * updateData copies that list into a new JSONArray and reports its size to the handler with
 * message code 1000040. It then passes the array to the adapter through
 * ExpandingUtils.notifyDataChangedIfNotExpanding. The expand and collapse listener is registered
 * while the view is built, and whether rows can be cancelled is fixed at construction.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.CancellableListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

public class PbQhKCView extends LinearLayout implements AdapterView.OnItemClickListener {

    private CancellableListAdapter adapter;
    /**
     * Last list size reported by updateData. It stays 0 until the first update that finds a list.
     */
    private int itemCount = 0;
    /**
     * Passed to the adapter in initView, so it must be set before initView runs. The two-argument
     * constructor keeps the default true.
     */
    private boolean cancellable = true;
    public Context mContext;
    private PbHandler handler;
    private ListView listView;

    // 当前屏幕的显示信息
    private DisplayMetrics screenMetrics;
    /**
     * root view
     */
    private View rootView;

    /**
     * Constructor
     */
    public PbQhKCView(Context context, PbHandler handler) {
        super(context);
        mContext = context;
        this.handler = handler;

        initScreenSize();
        initView(context);
    }

    public PbQhKCView(Context context, PbHandler handler, boolean cancellable) {
        super(context);
        // Assigned before initView because the adapter is created there with this value.
        this.cancellable = cancellable;
        mContext = context;
        this.handler = handler;

        initScreenSize();
        initView(context);
    }

    /**
     * 初始化屏幕的宽度和高度
     */
    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void sendRedSpotMessage(int size) {
        // Without a handler neither the message nor the log line is sent. arg1 carries the count,
        // so 3 entries send arg1 = 3.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1000040;
            msg.arg1 = size;
            handler.sendMessage(msg);
            PbLog.d("RED SPOT", " send message. cd list size:" + size);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jy_qh_kc_view, null);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);

        rootView.setLayoutParams(layoutParams);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        if (null == listView) {
            listView = rootView.findViewById(R.id.pb_qh_trade_kc_listview);
            listView.setOnItemClickListener(this);

            // Created once, starting with an empty JSONArray.
            adapter = new CancellableListAdapter(mContext, new JSONArray(), handler, cancellable);
            listView.setAdapter(adapter);
        }

        initViewColors();

        this.addView(rootView);

        this.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));

        // Registration happens during construction, so only a delegate found from the context at
        // that point receives the listener.
        setupExpansionLayoutListener();
    }
    private void updateAdapterData(JSONArray resultData) {
        adapter.setResultData(resultData);
    }
    /**
     * init View Colors
     */
    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_kc_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_22_4");

        //header

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_direction, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_wt_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kc_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider2, "c_4_12");

    }
    /**
     * 执行刷新数据列表的操作
     */
    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void updateData() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Without current trade data or a list, no message is sent and the adapter keeps its old
        // data.
        if (null == tradeData) {
            return;
        }

        ArrayList cdWtResultList = tradeData.GetDRWT_CD();

        if (null == cdWtResultList) {
            return;
        }
        itemCount = cdWtResultList.size();
        // The count is sent right away, before the adapter update, which may run later. An empty
        // list sends 0 and then clears the adapter.
        sendRedSpotMessage(itemCount);

        // The entries go into a new JSONArray, so later additions to or removals from the trade
        // data's list do not change what the adapter holds.
        JSONArray array = new JSONArray();
        array.addAll(cdWtResultList);
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), ()->{
            updateAdapterData(array);
        });
    }


    /**
     * 设置列表的展开布局监听器
     */
    public void setupExpansionLayoutListener() {
        // Same registration as in the position view. The end of each expand or collapse redraws
        // the list so data set meanwhile is shown.
        IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getContext());
        if (delegate != null) {
            delegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onExpandingStart() {
                }

                @Override
                public void onExpandingEnd() {
                    notifyDataSet();
                }

                @Override
                public void onCollapseStart() {
                }

                @Override
                public void onCollapseEnd() {
                    notifyDataSet();
                }
            });
        }
    }
}
