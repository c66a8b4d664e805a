/*
 * Shows option contracts filtered by underlying, expiry month and call/put side, and passes a
 * tapped contract either to the quote page or back to the trade screen. The filter lives in code,
 * marketId, selectedMonthValue and optionType. Each selector (the underlying and month bottom
 * dialogs and the call/put radio group) updates its part, then loadOptionList refills
 * displayedCodes from PbHQDataManager and the adapter is notified to redraw. initView builds the
 * views and preselects the first underlying and its first month, and onResume loads the list. A
 * local theme broadcast, registered in onAttach and removed in onDetach, reapplies the colours.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

/**
 * 期权页
 */
public class PbQQSelectAllFragment extends PbBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PbOnThemeChangedListener {
    /**
     * Message code handled by mHandler; onResume sends it after reloading the list so the redraw
     * goes through the handler.
     */
    public final static int UPDATE_UI = 1;

    private Context context;
    private View rootView;
    // 标的名称 界面元素 布局
    private TextView biaoDiNameView;
    private LinearLayout llayoutBiaodi;
    // 合约日期 界面元素 布局
    private TextView dateView;
    private LinearLayout llayoutDate;

    private RadioGroup rgGougu;//购沽
    private ListView listView;
    private PbQQTradeSearchOptionListAdapter adapter;


    private ArrayList<String> biaoDiNames;
    private ArrayList<PbCodeInfo> optionCodes;// 根据标的、日期、合约类型筛选产生的合约代码
    private ArrayList<PbCodeInfo> displayedCodes;// 从optioncodes 中搜索 结果
    private ArrayList<PbOptionBDGroupDetail> biaoDiGroupDetails;

    /**
     * -1 means no month is selected; initView and both dialog callbacks reset it to -1 when the
     * chosen underlying has no dates.
     */
    private int selectedMonthValue = -1;// 专门存储月份的数字
    private byte optionType = 0;// 合约类型，0认购 1认沽

    private PbBottomTargetListDialog dialog;
    private PbSheetDialogSelectAdapter sheetAdapter;

    /**
     * Together with marketId, identifies the currently selected underlying; both are empty/0 when
     * no underlying is available.
     */
    private String code = "";
    private short marketId = 0;

    /**
     * Read once when the adapter is built (as !isTrade) and again on every item click, so setTrade
     * should be called before initView to keep both in step.
     */
    private boolean isTrade = false;

    private PbThemeChangeReceiver themeChangeReceiver;

    public void setTrade(boolean trade) {
        isTrade = trade;
    }

    /**
     * 刷新列表的消息处理
     */
    public PbHandler mHandler = new PbHandler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Messages that preHandleMessage rejects are dropped before the what check.
            if (!preHandleMessage(msg)) return;

            if (msg.what == UPDATE_UI) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Inflates the layout and wires the controls, then selects the first underlying from
     * getBiaoDiList(1) and the first entry of its date list, converting that entry with
     * PbSTD.StringToInt into selectedMonthValue. The contract list itself is not loaded here;
     * onResume does that. With no underlyings, or a null first entry, both labels are cleared and
     * code, marketId and selectedMonthValue keep their initial values.
     */
    @Override
    public View initView() {
        // 1,加载布局
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_all_fragment, null);
        context = mActivity;

        // 2,初始化布局控件

        initBiaoDiView();
        initDateView();
        // Must run before any loadOptionList call, because displayedCodes is created here.
        initListView();

        initViewColors();
        // 4,初始化数据
        initGouguData();

        if (null == biaoDiGroupDetails) {
            biaoDiGroupDetails = new ArrayList<>();
        }

        biaoDiGroupDetails = PbHQDataManager.getInstance().getBiaoDiList(1);
        if (biaoDiGroupDetails != null && biaoDiGroupDetails.size() > 0) {
            PbOptionBDGroupDetail biaodi = biaoDiGroupDetails.get(0);
            if (biaodi != null) {
                code = biaodi.m_item.code;
                marketId = (short) biaodi.m_item.marketId;
                biaoDiNameView.setText(biaodi.m_item.optionBDName);

                ArrayList<String> tempList = loadDateList(biaodi.m_item.code, (short) biaodi.m_item.marketId);
                if (tempList != null && tempList.size() > 0) {
                    dateView.setText(tempList.get(0));
                    // If the first underlying has no dates, selectedMonthValue stays at its
                    // initial -1.
                    selectedMonthValue = PbSTD.StringToInt(tempList.get(0));
                } else {
                    dateView.setText("");
                }
            } else {
                biaoDiNameView.setText("");
                dateView.setText("");
            }
        } else {
            biaoDiNameView.setText("");
            dateView.setText("");
        }

        return rootView;
    }

    /**
     * Only refills displayedCodes; every caller follows it with notifyDataSetChanged so the list
     * redraws.
     */
    public static void refreshList(PbQQSelectAllFragment pbQQSelectAllFragment) {
        pbQQSelectAllFragment.loadOptionList();
    }

    /**
     * 应用主题颜色
     */
    private void initViewColors() {
        // 修改主题使用的方法
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_fast_search, "c_4_1");
        //标的名称

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodi_field, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high1, "c_4_14");
        //合约日期
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_date, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.textView2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_date, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high2, "c_4_14");
        //购沽
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_rengourengu, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_touzifangxiang, "c_1_7");

        // Also called from onThemeChanged, so every colour set here is reapplied when the theme
        // changes.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider_item, "c_4_14");

    }

    /**
     * Paired with onDetach, which removes the same receiver.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerThemeReceiver();
    }

    // 初始化数据及购沽选择控件
    private void initGouguData() {
        biaoDiNames = new ArrayList<>();

        optionCodes = new ArrayList<PbCodeInfo>();

        // optionType keeps its initial 0 until the user checks one of the two buttons.
        rgGougu = (RadioGroup) rootView.findViewById(R.id.rg_gougu);
        rgGougu.setOnCheckedChangeListener(new OnCheckedChangeListeners());

    }

    /**
     * This and the other static get/set helpers give the anonymous callbacks access to the
     * instance fields; each setter returns the value it stored.
     */
    public static int setSelectedMonthValue(PbQQSelectAllFragment h, int value) {
        h.selectedMonthValue = value;
        return value;
    }

    private void initListView() {
        // The null check makes repeated initView calls reuse the existing list, adapter and search
        // setup.
        if (null == listView) {
            listView = (ListView) rootView.findViewById(R.id.listView);
            try {
                // Starts the search index load that onDestroy later stops with exitSearching; an
                // interruption is only logged.
                PbSearchManager.getInstance().initSearchListAsync();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            listView.setOnItemClickListener(this);
            displayedCodes = new ArrayList<PbCodeInfo>();
            // The adapter keeps this same list instance, which is why loadOptionList clears and
            // refills it instead of replacing it.
            adapter = new PbQQTradeSearchOptionListAdapter(context, displayedCodes, !isTrade, true);
            listView.setAdapter(adapter);
        }
    }

    private void initBiaoDiView() {
        biaoDiNameView = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        llayoutBiaodi = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi);
        llayoutBiaodi.setOnClickListener(this);
    }

    private void initDateView() {
        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        llayoutDate = (LinearLayout) rootView.findViewById(R.id.llayout_date);
        llayoutDate.setOnClickListener(this);
    }

    /**
     * 标的 对话框
     */
    public PbBottomTargetListDialog.DialogcallbackTarget biaoDiCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        // Handles a pick in the underlying dialog: the new underlying becomes the filter, the
        // month resets to its first date (or -1 and an empty label when it has none), and the list
        // is reloaded and redrawn.
        @Override
        public void dialogdo(int position) {

            // Rebuilt from the same biaoDiGroupDetails that onClick used for the dialog names, so
            // position points at the matching underlying as long as that list has not changed in
            // between.
            ArrayList<PbCodeInfo> biaoDiCodes = buildBiaoDiCodes();
            PbCodeInfo code = null;
            if (biaoDiCodes != null) {
                code = biaoDiCodes.get(position);
            }
            if (code != null) {
                biaoDiNameView.setText(code.ContractName);
                setCode(PbQQSelectAllFragment.this, code.ContractID);
                setMarketId(PbQQSelectAllFragment.this, code.MarketID);

                ArrayList<String> dateList = queryDateList(PbQQSelectAllFragment.this, getCode(PbQQSelectAllFragment.this), getMarketId(PbQQSelectAllFragment.this));
                if (dateList != null && dateList.size() > 0) {
                    getDateViewOf(PbQQSelectAllFragment.this).setText(dateList.get(0));
                    selectedMonthValue = PbSTD.StringToInt(dateList.get(0));
                } else {
                    getDateViewOf(PbQQSelectAllFragment.this).setText("");
                    selectedMonthValue = -1;
                }
            } else {
                biaoDiNameView.setText("");
                setCode(PbQQSelectAllFragment.this, "");
                setMarketId(PbQQSelectAllFragment.this, (short) 0);
                getDateViewOf(PbQQSelectAllFragment.this).setText("");
                selectedMonthValue = -1;
            }
            refreshList(PbQQSelectAllFragment.this);

            getAdapter(PbQQSelectAllFragment.this).notifyDataSetChanged();
        }
    };

    /**
     * Queries contracts for the current code, marketId, selectedMonthValue and optionType. When
     * the query returns null, displayedCodes keeps its previous contents; only a non-null result
     * replaces them.
     */
    private void loadOptionList() {
        optionCodes = PbHQDataManager.getInstance().getOptionList(code, marketId, selectedMonthValue, optionType);

        if (optionCodes != null) {
            displayedCodes.clear();
            displayedCodes.addAll(optionCodes);
        }

    }

    /**
     * 到期月份 对话框
     */
    public PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        // Handles a pick in the month dialog; the date list is fetched again for the current
        // underlying and position is range-checked, so a stale or out-of-range position clears the
        // label and sets the month to -1.
        @Override
        public void dialogdo(int position) {
            ArrayList<String> dateList = queryDateList(PbQQSelectAllFragment.this, getCode(PbQQSelectAllFragment.this), getMarketId(PbQQSelectAllFragment.this));
            if (dateList != null && position >= 0 && position < dateList.size()) {
                getDateViewOf(PbQQSelectAllFragment.this).setText(dateList.get(position));
                selectedMonthValue = PbSTD.StringToInt(dateList.get(position));
            } else {
                getDateViewOf(PbQQSelectAllFragment.this).setText("");
                selectedMonthValue = -1;
            }
            refreshList(PbQQSelectAllFragment.this);
            getAdapter(PbQQSelectAllFragment.this).notifyDataSetChanged();
        }
    };

    /**
     * Raw ArrayList wrapper around loadDateList for the callbacks; the elements are the Strings
     * that loadDateList collects.
     */
    public static ArrayList queryDateList(PbQQSelectAllFragment h, String code, short marketId) {
        return h.loadDateList(code, marketId);
    }

    public static byte setOptionType(PbQQSelectAllFragment h, byte value) {
        h.optionType = value;
        return value;
    }

    /**
     * 点击标的或日期控件
     */
    @Override
    public void onClick(View v) {
        // Each tap creates a new dialog and selection adapter, so the lists shown reflect the data
        // at that moment.
        int id = v.getId();
        if (id == R.id.llayout_biaodi) {

            dialog = new PbBottomTargetListDialog(context);
            ArrayList<PbCodeInfo> biaoDiCodes = buildBiaoDiCodes();
            if (biaoDiCodes != null) {
                // biaoDiNames is rebuilt in the order of buildBiaoDiCodes, which is the order
                // biaoDiCallback indexes by position.
                biaoDiNames.clear();
                for (int i = 0; i < biaoDiCodes.size(); i++) {
                    biaoDiNames.add(biaoDiCodes.get(i).ContractName);
                }
            }
            // The label's current text is handed to the sheet adapter along with the names.
            sheetAdapter = new PbSheetDialogSelectAdapter(context, biaoDiNames, biaoDiNameView.getText());

            dialog.setContent(sheetAdapter);
            dialog.setTitle("期权标的:");
            dialog.setDialogCallback(biaoDiCallback);
            dialog.show();
        } else if (id == R.id.llayout_date) {

            dialog = new PbBottomTargetListDialog(context);
            // Dates are loaded for the current code and marketId; with an empty code this list may
            // be empty and the dialog shows no rows.
            ArrayList<String> dateList = loadDateList(code, marketId);
            sheetAdapter = new PbSheetDialogSelectAdapter(context, dateList, dateView.getText());

            dialog.setContent(sheetAdapter);
            dialog.setDialogCallback(dateCallback);
            dialog.setTitle("到期月份:");
            dialog.show();
        }
    }

    public static ArrayList getBiaoDiCodeInfos(PbQQSelectAllFragment h) {
        return h.buildBiaoDiCodes();
    }

    /**
     * Reloads the underlying groups only when the cached list is null or empty, then maps each
     * group's m_item into a PbCodeInfo (market narrowed to short, code as ContractID, name as
     * ContractName). The result is a new list, empty when no groups are available.
     */
    private ArrayList<PbCodeInfo> buildBiaoDiCodes() {
        if (biaoDiGroupDetails == null || biaoDiGroupDetails.size() <= 0) {
            biaoDiGroupDetails = PbHQDataManager.getInstance().getBiaoDiList(1);
        }
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>();
        if (biaoDiGroupDetails != null) {
            for (int i = 0; i < biaoDiGroupDetails.size(); i++) {
                PbCodeInfo item = new PbCodeInfo();
                item.MarketID = (short) biaoDiGroupDetails.get(i).m_item.marketId;
                item.ContractID = biaoDiGroupDetails.get(i).m_item.code;
                item.ContractName = biaoDiGroupDetails.get(i).m_item.optionBDName;
                codeInfos.add(item);
            }
        }
        return codeInfos;
    }

    public static PbQQTradeSearchOptionListAdapter getAdapter(PbQQSelectAllFragment h) {
        return h.adapter;
    }

    /**
     * RadioGroup 选中监听器
     */
    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other checked id leaves optionType and the list unchanged.
            if (checkedId == R.id.rb_rengou) {
                optionType = 0;
                refreshList(PbQQSelectAllFragment.this);

                getAdapter(PbQQSelectAllFragment.this).notifyDataSetChanged();
            } else if (checkedId == R.id.rb_rengu) {
                optionType = 1;
                refreshList(PbQQSelectAllFragment.this);

                getAdapter(PbQQSelectAllFragment.this).notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取标的的到期月份列表
     */
    private ArrayList<String> loadDateList(String code, short marketId) {
        // Copies the elements of getDateArray into a new list so callers get an empty list rather
        // than null when no dates exist.
        ArrayList dateList = new ArrayList<String>();
        ArrayList dateArray = PbHQDataManager.getInstance().getDateArray(code, marketId, 1);

        if (dateArray != null) {
            for (int i = 0; i < dateArray.size(); i++) {
                dateList.add(dateArray.get(i));
            }
        }
        return dateList;
    }

    private void registerThemeReceiver() {
        // The receiver calls back onThemeChanged on this fragment when the action below is
        // broadcast locally.
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, filter);
    }

    /**
     * Clearing the field after unregistering lets a later onAttach register a fresh receiver.
     */
    private void unregisterThemeReceiver(){
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
    }

    public static TextView getBiaoDiNameView(PbQQSelectAllFragment h) {
        return h.biaoDiNameView;
    }

    // 获取code
    public static String getCode(PbQQSelectAllFragment h) {
        return h.code;
    }

    public static String setCode(PbQQSelectAllFragment h, String value) {
        h.code = value;
        return value;
    }

    // 获取marketId
    public static short getMarketId(PbQQSelectAllFragment h) {
        return h.marketId;
    }

    public static short setMarketId(PbQQSelectAllFragment h, short value) {
        h.marketId = value;
        return value;
    }

    public static TextView getDateViewOf(PbQQSelectAllFragment h) {
        return h.dateView;
    }

    /**
     * Removing the receiver here keeps registration balanced with onAttach across repeated
     * attach/detach cycles.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        unregisterThemeReceiver();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Outside trade mode a tap opens the contract's quote page; in trade mode it hands the
        // contract back and closes the host activity.
        if (!isTrade) {
            // When the register page is required for this command id, the tap is consumed and
            // nothing else happens.
            if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                return;
            }
            // position indexes displayedCodes, the same list the adapter shows.
            PbCodeInfo codeItem = displayedCodes.get(position);
            ArrayList<PbStockSearchDataItem> codes = null;
            // If the wait is interrupted, codes stays null, the history search is skipped and
            // navigation still continues.
            try {
                codes = PbGlobalData.getInstance().getSearchCodeArray();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            for (int i = 0; codes != null && i < codes.size(); i++) {
                PbStockSearchDataItem item = codes.get(i);
                // A match on either item.code or item.extcode also requires the market to
                // agree. The history
                // entry is added only when hosted by PbStockSearchActivity, and the loop stops at
                // the first match there.
                if ((item.code.equals(codeItem.ContractID) || item.extcode.equals(codeItem.ContractID)) && item.market == codeItem.MarketID) {
                    if (mActivity instanceof PbStockSearchActivity) {
                        ((PbStockSearchActivity) mActivity).addToHistory(item);
                        break;
                    }
                }
            }

            // The current stock array is emptied before the quote command is issued with the
            // market, code and group flag as extras.
            PbGlobalData.getInstance().mCurrentStockArray.clear();
            Intent intent = new Intent();
            intent.putExtra("market", codeItem.MarketID);
            intent.putExtra("code", codeItem.ContractID);
            intent.putExtra("groupflag", codeItem.GroupFlag);
            // Uses the same command id as the register check above, so the gate and the page
            // opened agree.
            PbUICommand command = new PbUICommand(801001, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else {
            PbCodeInfo optionCodeItem = displayedCodes.get(position);
            // The chosen contract is stored globally for the trade screen, which reads it after
            // this activity finishes.
            PbGlobalData.getInstance().setCurrentOption(optionCodeItem);
            mActivity.finish();
        }

    }

    /**
     * 再次显示该页面时刷新合约列表
     */
    @Override
    public void onResume() {
        // Reloads on every resume so the list follows the current filter, including the first
        // display after initView.
        super.onResume();
        //获取合约信息列表
        loadOptionList();
        mHandler.sendEmptyMessage(UPDATE_UI);
    }

    @Override
    public void onDestroy() {
        // Stops the search work started by initSearchListAsync in initListView before the fragment
        // is destroyed.
        PbSearchManager.getInstance().exitSearching();
        super.onDestroy();
    }
}
