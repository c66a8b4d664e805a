/*
 * Shows a full-width drop-down list of order price types for one market and reports the chosen row
 * through a Handler. The constructor inflates the layout, binds an adapter to a label list, and
 * fills that list with populateTypes, which also works out the market type from the market id. A
 * row tap maps the row back into that market's label and mode tables, stores the result in two
 * public fields, sends a message with the label and row index, marks the row selected and closes
 * the window. resetMarket refills the same label list for another market id.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQqShijiaAdapter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

/**
 * 自定义的PopupWindow : 下拉框
 *
 */
public class PbQqSJPopWindow extends PopupWindow {

    private View contentView;
    private Context context;
    private ListView listView;
    /**
     * Row labels shown by the adapter, which holds this same list object, so populateTypes changes
     * what it shows by clearing and refilling it; row 0 is always the limit-order label.
     */
    private ArrayList<String> itemLabels;
    private PbQqShijiaAdapter adapter;
    /**
     * Returned by getHandler; the click listener sends through the constructor argument, which is
     * the same object.
     */
    private Handler handler;

    public final static int KJBJ_TYPES_SH = 2;//上海股票
    public final static int KJBJ_TYPES_SHZQ = 8;//上海债券

    /**
     * Each label array pairs index by index with the mode array of the same market, and indices 0
     * to 4 are the same five price kinds in every table; those five never become rows, only
     * entries from index 5 on are listed.
     */
    public final static String[] sKjbjTypesSH = {"对手价", "最新价", "挂单价", "涨停价", "跌停价", "市价剩余转限价", "市价剩余撤销", "全额成交或撤销"};
    public final static int[] sKjbjModeSH = {0, 1, 2, 3, 4, 5, 6, 7};

    public final static String[] sKjbjTypesSHZQ = {"对手价", "最新价", "挂单价", "涨停价", "跌停价", "五档即成剩撤", "五档即成转限"};
    /**
     * Modes need not equal the index: here the row built from index 5 sends mode 20.
     */
    public final static int[] sKjbjModeSHZQ = {0, 1, 2, 3, 4, 20, 21};

    public final static int KJBJ_TYPES_SZ = 3;//深圳股票
    public final static int KJBJ_TYPES_SZZQ = 9;//深圳债券

    public final static String[] sKjbjTypesSZ = {"对手价", "最新价", "挂单价", "涨停价", "跌停价", "对手方最优", "本方最优", "即时成交剩余撤销", "最优五档即时成交", "全额成交或撤销"};
    public final static int[] sKjbjModeSZ = {0, 1, 2, 3, 4, 15, 16, 17, 18, 19};

    public final static String[] sKjbjTypesSZZQ = {"对手价", "最新价", "挂单价", "涨停价", "跌停价", "五档即成剩撤", "即时成交剩撤", "全额成交或撤", "本方最优", "对手方最优"};
    /**
     * Same extra modes as the Shenzhen stock table but in a different order, so the same row gives
     * a different mode: row 1 is mode 18 here and mode 15 there.
     */
    public final static int[] sKjbjModeSZZQ = {0, 1, 2, 3, 4, 18, 17, 19, 16, 15};

    public final static int KJBJ_TYPES_SHQH = 4;//上海期货
    /**
     * Nothing past index 4, so for this market type the popup only offers the limit row.
     */
    public final static String[] sKjbjTypesSHQH = {"对手价", "最新价", "挂单价", "涨停价", "跌停价"};
    public final static int[] sKjbjModeSHQH = {0, 1, 2, 3, 4};

    public final static int KJBJ_TYPES_DLQH = 5;//大连期货
    public final static String[] sKjbjTypesDLQH = {"对手价", "最新价", "挂单价", "涨停价", "跌停价", "市价", "市价FOK", "市价FAK"};
    public final static int[] sKjbjModeDLQH = {0, 1, 2, 3, 4, 9, 31, 32};

    public final static int KJBJ_TYPES_ZZQH = 6;//郑州期货
    public final static String[] sKjbjTypesZZQH = {"对手价", "最新价", "挂单价", "涨停价", "跌停价", "市价FAK"};
    public final static int[] sKjbjModeZZQH = {0, 1, 2, 3, 4, 32};

    public final static int KJBJ_TYPES_ZJQH = 7;//中金期货
    public final static String[] sKjbjTypesZJQH = {"对手价", "最新价", "挂单价", "涨停价", "跌停价", "最优一档剩撤", "最优一档剩转限", "最优五档剩撤", "最优五档剩转限"};
    public final static int[] sKjbjModeZJQH = {0, 1, 2, 3, 4, 28, 29, 20, 21};

    public final static int KJBJ_TYPES_SHQHQQ = 12;//上海期货期权
    public final static String[] sKjbjTypesSHNYZX = {"对手价", "最新价", "挂单价", "涨停价", "跌停价"};
    public final static int[] sKjbjModeSHNYZX = {0, 1, 2, 3, 4};

    public final static int KJBJ_TYPES_ZJQHQQ = 15;//中金期货期权
    public final static int KJBJ_TYPES_ZZQHQQ = 14;//郑州期货期权
    public final static String[] sKjbjTypesZZQHQQ = {"对手价", "最新价", "挂单价", "涨停价", "跌停价", "市价FOK", "市价FAK"};
    public final static int[] sKjbjModeZZQHQQ = {0, 1, 2, 3, 4, 31, 32};

    public final static int KJBJ_TYPES_DLQHQQ = 13;//大连期货期权
    public final static int KJBJ_TYPES_NYZX = 10;//能源中心
    public final static String[] sKjbjTypesWP = {"对手价", "最新价", "挂单价", "市价", "市价FOK", "市价FAK"};
    public final static int[] sKjbjModeWP = {0, 1, 2, 9, 31, 32};

    public final static int KJBJ_TYPES_WP = 11;

    private int marketId;
    /**
     * Defaults to Shanghai stock and keeps its last value when populateTypes matches no branch.
     */
    private int marketType = KJBJ_TYPES_SH;

    /**
     * -1 and an empty label mean the limit row was chosen; otherwise they hold the mode and label
     * of the last tapped row.
     */
    public int mSellWTPriceMode = -1;
    public String mCurrentKJBJContent = "";

    public PbQqSJPopWindow(Context context, View.OnClickListener itemsOnClick,
                           int marketId, Handler handler) {
        super(context);
        this.context = context;
        // 通过layoutInflater,填充popupWindow
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_qq_shijia, null);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 绑定布局
        this.setContentView(contentView);
        // 设置popupWindow相关参数
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listView = (ListView) contentView.findViewById(R.id.zq_shijailist);

        this.handler = handler;

        itemLabels = new ArrayList<String>();
        adapter = new PbQqShijiaAdapter(context, itemLabels);

        this.marketId = marketId;
        // Sets marketType as well as the labels, and the click mapping below relies on that value.
        populateTypes(marketId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE;

                Bundle bundle = new Bundle();
                // Row 0 is the limit-order row and has no entry in any table.
                if (pos == 0) {
                    mSellWTPriceMode = -1;
                    mCurrentKJBJContent = "";
                } else {

                    // Row pos comes from table index pos + 4, because populateTypes put the limit
                    // row first and skipped indices 0 to 4; for example Shenzhen stock row 1 gives
                    // index 5, mode 15 and label 对手方最优. For a market type with no branch here the
                    // two fields keep their previous values.
                    if (getMarketType(PbQqSJPopWindow.this) == KJBJ_TYPES_SZ) {//深圳股票
                        mSellWTPriceMode = sKjbjModeSZ[pos - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSZ[pos - 1 + 5];
                    } else if (getMarketType(PbQqSJPopWindow.this) == KJBJ_TYPES_SH) {//上海股票
                        mSellWTPriceMode = sKjbjModeSH[pos - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSH[pos - 1 + 5];
                    } else if (getMarketType(PbQqSJPopWindow.this) == KJBJ_TYPES_SHQH) {//上海期货
                        mSellWTPriceMode = sKjbjModeSHQH[pos - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSHQH[pos - 1 + 5];
                    } else if (getMarketType(PbQqSJPopWindow.this) == KJBJ_TYPES_DLQH) {//大连期货
                        mSellWTPriceMode = sKjbjModeDLQH[pos - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesDLQH[pos - 1 + 5];
                    } else if (getMarketType(PbQqSJPopWindow.this) == KJBJ_TYPES_ZZQH) {//郑州期货
                        mSellWTPriceMode = sKjbjModeZZQH[pos - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesZZQH[pos - 1 + 5];
                    } else if (getMarketType(PbQqSJPopWindow.this) == KJBJ_TYPES_ZJQH) {//中金期货
                        mSellWTPriceMode = sKjbjModeZJQH[pos - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesZJQH[pos - 1 + 5];
                    } else if (getMarketType(PbQqSJPopWindow.this) == KJBJ_TYPES_SHZQ) {//上海债券
                        mSellWTPriceMode = sKjbjModeSHZQ[pos - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSHZQ[pos - 1 + 5];
                    } else if (getMarketType(PbQqSJPopWindow.this) == KJBJ_TYPES_SZZQ) {//深圳债券
                        mSellWTPriceMode = sKjbjModeSZZQ[pos - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSZZQ[pos - 1 + 5];
                    }
                }

                // The message holds this same Bundle object, so the puts that follow still reach
                // the handler.
                msg.setData(bundle);

                bundle.putString("sjlx", mCurrentKJBJContent);
                bundle.putInt("pos", pos);

                handler.sendMessage(msg);
                // selectIndex tells the adapter which row to mark; notifyDataSetChanged redraws
                // the list before the window closes.
                adapter.selectIndex = pos;
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });

        //屏幕其他区域触发事件
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the content view closes the popup; returning false leaves
                // the event unconsumed.
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Marks the limit row as selected without redrawing the list.
     */
    public void initSelected() {
        if (adapter != null) adapter.selectIndex = 0;
    }


    public static Handler getHandler(PbQqSJPopWindow window) {
        return window.handler;
    }

    /**
     * Rebuilds the shared label list as the limit-order label followed by one market-order label
     * per table entry from index 5 on, written as the market-order prefix plus the price kind in
     * brackets. It also sets marketType; if no branch matches, marketType keeps its earlier value
     * and only the limit row remains.
     */
    private void populateTypes(int marketId) {
        itemLabels.clear();
        itemLabels.add(context.getResources().
                getString(R.string.IDS_XianJiaWeitTuo));
        // Branches are tested in order and the first match wins.
        if (PbDataTools.isMarketIdSHGPQQ(marketId)) {
            marketType = KJBJ_TYPES_SH;
            for (int i = 0; i < sKjbjTypesSH.length; i++) {
                if (i > 4) {
                    String label = context.getResources().
                            getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSH[i] + ")";
                    itemLabels.add(label);
                }
            }
        } else if (PbDataTools.isMarketIdSZGPQQ(marketId)) {
            marketType = KJBJ_TYPES_SZ;
            for (int i = 0; i < sKjbjTypesSZ.length; i++) {
                if (i > 4) {
                    String label = context.getResources().
                            getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSZ[i] + ")";
                    itemLabels.add(label);
                }
            }
        } else if (PbDataTools.isMarketIdSHFE(marketId)) {
            marketType = KJBJ_TYPES_SHQH;
            for (int i = 0; i < sKjbjTypesSHQH.length; i++) {
                if (i > 4) {
                    String label = context.getResources().
                            getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSHQH[i] + ")";
                    itemLabels.add(label);
                }
            }
        } else if (PbDataTools.isMarketIdDCE(marketId)) {
            marketType = KJBJ_TYPES_DLQH;
            // Uses the mode table's length, which equals the label table's length, so the label
            // index stays in range.
            for (int i = 0; i < sKjbjModeDLQH.length; i++) {
                if (i > 4) {
                    String label = context.getResources().
                            getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesDLQH[i] + ")";
                    itemLabels.add(label);
                }
            }
        } else if (PbDataTools.isMarketIdCZCE(marketId)) {
            marketType = KJBJ_TYPES_ZZQH;
            for (int i = 0; i < sKjbjTypesZZQH.length; i++) {
                if (i > 4) {
                    String label = context.getResources().
                            getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesZZQH[i] + ")";
                    itemLabels.add(label);
                }
            }
        } else if (PbDataTools.isMarketIdTALSAZA(marketId)) {
            marketType = KJBJ_TYPES_ZJQH;
            // For these two TALSAZA market ids the type is set, but only the limit row is offered.
            if (marketId == 2390 || marketId == 2302) {
                return;
            }
            for (int i = 0; i < sKjbjTypesZJQH.length; i++) {
                if (i > 4) {
                    String label = context.getResources().
                            getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesZJQH[i] + ")";
                    itemLabels.add(label);
                }
            }
        } else if (marketId == 1000) {
            marketType = KJBJ_TYPES_SHZQ;
            for (int i = 0; i < sKjbjTypesSHZQ.length; i++) {
                if (i > 4) {
                    String label = context.getResources().
                            getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSHZQ[i] + ")";
                    itemLabels.add(label);
                }
            }
        } else if (marketId == 1001) {
            marketType = KJBJ_TYPES_SZZQ;
            for (int i = 0; i < sKjbjTypesSZZQ.length; i++) {
                if (i > 4) {
                    String label = context.getResources().
                            getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSZZQ[i] + ")";
                    itemLabels.add(label);
                }
            }
        }
    }

    /**
     * Refills labels and market type for another market; the marketId field keeps the
     * constructor's value and the adapter is not notified here.
     */
    public void resetMarket(int marketId) {
        populateTypes(marketId);
    }


    public static int getMarketType(PbQqSJPopWindow popWindow) {
        return popWindow.marketType;
    }

    public static PbQqShijiaAdapter getAdapter(PbQqSJPopWindow popWindow) {
        return popWindow.adapter;
    }

    /**
     * Sets the highlighted row without redrawing; pos is a row index like the "pos" value sent on
     * a tap.
     */
    public void setCurrentSelected(int pos) {
        if (adapter != null) adapter.selectIndex = pos;
    }
}
