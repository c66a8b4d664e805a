/*
 * Lets the user pick a biaodi group from PbHQDataManager.getBiaoDiList(4) and one of its dates,
 * then lists the matching entries from getOptionList in a ListView. The fields contractId,
 * marketId, selectedDate and issueType hold the current filter. initView seeds them from the first
 * group and its first date; the two bottom-sheet dialogs and the radio group change them later.
 * Every change goes through refreshOptions, which refills displayList in place, followed by an
 * adapter notify. Tapping an entry returns it to the calling activity as a result, opens it with a
 * UI command, or stores it as the current option and finishes, depending on a bundle argument and
 * isTrade.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class PbGZQQSelectAllFragment extends PbBaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,PbOnThemeChangedListener {
    private Context context;
    private View rootView;
    private TextView biaodiNameView;
    private TextView dateView;
    private LinearLayout biaodiLayout;
    private LinearLayout dateLayout;
    private ArrayList<String> biaodiNames;
    private ListView listView;
    private ArrayList<PbCodeInfo> optionList;
    private ArrayList<PbCodeInfo> displayList;
    private PbQQTradeSearchOptionListAdapter adapter;
    private ArrayList<PbOptionBDGroupDetail> biaodiGroups;
    /**
     * Holds the chosen date as parsed by PbSTD.StringToInt and is passed to getOptionList; it is
     * set to -1 when the chosen contract has no dates or a dialog position is out of range.
     */
    private int selectedDate = -1;
    private RadioGroup radioGroup;
    /**
     * Set to 0x00 by rb_rengou and to 0x01 by rb_rengu, then passed unchanged as the last argument
     * of getOptionList.
     */
    private byte issueType = 0x00;
    private PbBottomTargetListDialog dialog;
    private String contractId = ""; //标的Id
    private short marketId = 0x00;
    private PbSheetDialogSelectAdapter dialogAdapter;
    /**
     * Read twice: when initListView builds the adapter, which gets !isTrade, and at click time in
     * onItemClick to choose the non-trade or trade path.
     */
    private boolean isTrade = false;


    /**
     * The only message value mHandler acts on; any other value is ignored.
     */
    public static final int UPDATE_UI = 1;

    /**
     * Created in onAttach and released in onDetach, so it exists only while the fragment is
     * attached.
     */
    private PbThemeChangeReceiver themeReceiver;

    /**
     * The init calls must run in this order. initRadioGroup creates biaodiNames and optionList.
     * The two view initialisers must run before the text views are filled below. initListView
     * creates displayList and the adapter that refreshOptions and the callbacks use. No entries
     * are loaded here; onResume does that.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_trade_qq_select_all_fragment, null);
        context = mActivity;

        initRadioGroup();
        initBiaoDiView();
        initDateView();
        initListView();

        initViewColors();
        
        if(biaodiGroups == null) {
            biaodiGroups = new ArrayList<>();
        }
        // Replaces whatever list was assigned just above; the result may be null, which the check
        // below handles.
        biaodiGroups = PbHQDataManager.getInstance().getBiaoDiList(4);

        PbOptionBDGroupDetail group = null;
        if(biaodiGroups != null && biaodiGroups.size()>0){
            group = biaodiGroups.get(0);
        }
        // With at least one group, the first one supplies contractId, marketId and the shown name.
        // If that group has no dates, selectedDate keeps its earlier value, which is -1 on first
        // creation.
        if (group != null) {
            contractId = group.m_item.code;
            marketId = (short) group.m_item.marketId;
            biaodiNameView.setText(group.m_item.optionBDName);
            ArrayList<String> dates = queryDateList(group.m_item.code, (short)group.m_item.marketId);
            if (dates != null && dates.size()>0) {
                dateView.setText(dates.get(0));
                selectedDate = PbSTD.StringToInt(dates.get(0));
            }else {
                dateView.setText("");
            }
        }else {
            biaodiNameView.setText("");
            dateView.setText("");
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration runs after super.onAttach, so getActivity already returns the host
        // activity.
        registerThemeReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterThemeReceiver();
    }

    @Override
    public void onDestroy() {
        // Ends the search work that initListView started with initSearchListAsync.
        PbSearchManager.getInstance().exitSearching();
        super.onDestroy();
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new dialog and adapter and overwrites the dialog and dialogAdapter
        // fields; the adapter also receives the text now shown, along with the choices.
        switch (v.getId()) {
            case R.id.llayout_biaodi:
                dialog = new PbBottomTargetListDialog(context);
                ArrayList<PbCodeInfo> biaodiCodeInfos = buildCodeInfoList();
                // buildCodeInfoList never returns null, so the names are rebuilt on every open in
                // the same order that contractCallback indexes by position.
                if(biaodiCodeInfos!=null){
                    biaodiNames.clear();
                    for(int i = 0; i < biaodiCodeInfos.size(); i++){
                        biaodiNames.add(biaodiCodeInfos.get(i).ContractName);
                    }
                }
                dialogAdapter = new PbSheetDialogSelectAdapter(context,biaodiNames,biaodiNameView.getText());
                dialog.setContent(dialogAdapter);
                dialog.setTitle("期权标的:");
                dialog.setDialogCallback(contractCallback);
                dialog.show();
                break;
            case R.id.llayout_date:
                dialog = new PbBottomTargetListDialog(context);
                // The dates are queried again for the current contractId and marketId;
                // dateCallback runs the same query, so a position maps to the same date as long as
                // the data has not changed.
                dialogAdapter = new PbSheetDialogSelectAdapter(context,queryDateList(contractId, marketId),dateView.getText());
                dialog.setContent(dialogAdapter);
                dialog.setDialogCallback(dateCallback);
                dialog.setTitle("到期月份:");
                dialog.show();
                break;
            default:
                break;
        }
    }

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages go on only when PbHandler.preHandleMessage returns true.
            if (!super.preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case UPDATE_UI:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    public class OnCheckedChangeListeners implements
            RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // For example, checking rb_rengu sets issueType to 0x01 and reloads with the same
            // contract and date; refreshOptions only refills data, so the notify call after it is
            // needed to redraw the list.
            if (checkedId == R.id.rb_rengou) {
                issueType = 0x00;
                refreshOptions();
                adapter.notifyDataSetChanged();
            } else if (checkedId == R.id.rb_rengu) {
                issueType = 0x01;
                refreshOptions();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initRadioGroup() {
        biaodiNames = new ArrayList<>();
        optionList = new ArrayList<>();
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gougu);
        radioGroup
                .setOnCheckedChangeListener(new OnCheckedChangeListeners());
    }

    /**
     * displayList is the list object handed to the adapter. loadOptionList clears and refills that
     * same object, so the adapter sees new entries without being replaced.
     */
    private void initListView() {
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.listView);
            try {
                // An interruption during the async search-list setup is only logged; the list view
                // is still set up.
                PbSearchManager.getInstance().initSearchListAsync();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            listView.setOnItemClickListener(this);
            displayList = new ArrayList<>();
            adapter = new PbQQTradeSearchOptionListAdapter(context,
                    displayList, !isTrade, false);
            adapter.setGZQQ();
            listView.setAdapter(adapter);
        }
    }

    private void initBiaoDiView() {
        biaodiNameView = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        biaodiLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi);
        biaodiLayout.setOnClickListener(this);
    }

    private void initDateView() {
        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.llayout_date);
        dateLayout.setOnClickListener(this);
    }

    /**
     * The position is an index into a freshly built buildCodeInfoList, which matches the order of
     * biaodiNames shown in the dialog. A new contract resets the date to its first available date,
     * or to -1 when it has none.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget contractCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int position) {
            ArrayList<PbCodeInfo> list = buildCodeInfoList();
            PbCodeInfo info = null;
            if(list!=null){
                info = list.get(position);
            }
            String contractName = "";
            if(info!=null){
                contractName = info.ContractName;
                biaodiNameView.setText(contractName);
                contractId = info.ContractID;
                marketId = info.MarketID;
                ArrayList<String> dates = queryDateList(contractId, marketId);
                if (dates != null && dates.size()>0) {
                    dateView.setText(dates.get(0));
                    selectedDate = PbSTD.StringToInt(dates.get(0));
                }else {
                    dateView.setText("");
                    selectedDate = -1;
                }
            }else {
                biaodiNameView.setText(contractName);
                contractId = "";
                marketId = 0;
                dateView.setText("");
                selectedDate = -1;
            }
            refreshOptions();
            adapter.notifyDataSetChanged();
        }
    };

    public PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int position) {
            ArrayList<String> dates = queryDateList(contractId, marketId);
            // A position outside the freshly queried list clears the date instead of throwing.
            if (dates != null && position >= 0 && position < dates.size()) {
                String date = dates.get(position);
                dateView.setText(date);
                selectedDate = PbSTD.StringToInt(date);
            }else {
                dateView.setText("");
                selectedDate = -1;
            }
            refreshOptions();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Fetches the groups again only when the cached list is null or empty. It then maps each group
     * to a PbCodeInfo with MarketID, ContractID and ContractName. The result is empty, never null,
     * when no groups exist.
     */
    private ArrayList<PbCodeInfo> buildCodeInfoList() {
        if(biaodiGroups == null || biaodiGroups.size() <= 0){
            biaodiGroups = PbHQDataManager.getInstance().getBiaoDiList(4);
        }
        ArrayList<PbCodeInfo> biaodiCodeInfos = new ArrayList<>();
        if(biaodiGroups!=null){
            for (int i = 0; i < biaodiGroups.size(); i++) {
                PbCodeInfo info = new PbCodeInfo();
                info.MarketID = (short)biaodiGroups.get(i).m_item.marketId;
                info.ContractID = biaodiGroups.get(i).m_item.code;
                info.ContractName = biaodiGroups.get(i).m_item.optionBDName;
                biaodiCodeInfos.add(info);
            }
        }

        return biaodiCodeInfos;
    }

    /**
     * Copies the manager's dates into a new list, so callers always get a non-null list; it is
     * empty when getDateArray returns null.
     */
    private ArrayList<String> queryDateList(String contractId, short marketId) {
        ArrayList<String> dateList = new ArrayList<>();
        ArrayList<String> dates = PbHQDataManager
                .getInstance().getDateArray(contractId, marketId,
                        4);
        if (dates != null) {
            for (int i = 0; i < dates.size(); i++) {
                dateList.add(dates.get(i));
            }
        }
        return dateList;
    }

    /**
     * When getOptionList returns null, displayList keeps its previous contents even though
     * optionList becomes null.
     */
    private void loadOptionList() {
        optionList = PbHQDataManager.getInstance().getOptionList(contractId,
                marketId, selectedDate,issueType);
        if (optionList != null) {
            displayList.clear();
            displayList.addAll(optionList);
        }
    }

    /**
     * Refills displayList only. Every caller must notify the adapter afterwards, either directly
     * or through the UPDATE_UI message in onResume.
     */
    private void refreshOptions() {
        loadOptionList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes displayList, the same list the adapter shows.
        PbCodeInfo codeInfo = displayList.get(position);
        ArrayList<PbStockSearchDataItem> codeArrays = null;
        try {
            codeArrays = PbGlobalData.getInstance().getSearchCodeArray();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolean bCanTrade = false;
        // Matches by code or external code, together with the market, and records the first
        // match in search history only when hosted by PbStockSearchActivity.
        for (int i = 0; codeArrays != null && i < codeArrays.size(); i++) {
            PbStockSearchDataItem item = codeArrays.get(i);

            if((item.code.equals(codeInfo.ContractID) || item.extcode.equals(codeInfo.ContractID))
                    && item.market == codeInfo.MarketID) {

                if(mActivity instanceof PbStockSearchActivity){
                    ((PbStockSearchActivity)mActivity).addToHistory(item);
                    break;
                }
            }
        }



        // The result path runs only when the argument under MSG_H5_QH_QQ_QUICK_SEARCH_KEY holds
        // that same string as its value.
        Bundle bundle = getArguments();
        String type = "";
        if (bundle != null) {
            type = bundle.getString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        }

        if(!TextUtils.isEmpty(type) && "MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(type)) {
            if (getActivity() != null) {
                Intent intent = new Intent();
                PbCodeInfo requestInfo = new PbCodeInfo();
                requestInfo.ContractName = codeInfo.ContractName;
                requestInfo.MarketID = codeInfo.MarketID;
                requestInfo.ContractID = codeInfo.ContractID;
                Bundle b = new Bundle();
                b.putSerializable("codeInfoKey", requestInfo);
                //需要检测当前合约是否属于可交易品种  true:可交易
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                // With no current trade data, canTradeKey is sent as false.
                bCanTrade = tradeData != null ? tradeData.isContractInTradeList(requestInfo.MarketID, requestInfo.ContractID) : false;
                b.putBoolean("canTradeKey", bCanTrade);
                intent.putExtras(b);
                // The caller receives result code 8886 with codeInfoKey and canTradeKey in the
                // extras, and this activity closes.
                getActivity().setResult(8886, intent);
                getActivity().finish();
            }
        } else {
            // On the non-trade path, the click stops early when the register page must be shown
            // for 801001. Otherwise it clears mCurrentStockArray and runs UI command 801323 with
            // market, code and groupflag extras.
            if(!isTrade) {
                //登录相关
                if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                    return;
                }
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                Intent intent = new Intent();
                intent.putExtra("market", codeInfo.MarketID);
                intent.putExtra("code", codeInfo.ContractID);
                intent.putExtra("groupflag", codeInfo.GroupFlag);

                PbUICommand command = new PbUICommand(
                        801323, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            } else {
                // On the trade path, the tapped entry becomes the global current option and the
                // host activity closes.
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                mActivity.finish();
            }
        }
    }

    /**
     * Called by both initView and onThemeChanged, so every colour lookup reads the active theme
     * again.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_fast_search, "c_4_1");
        //1
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodi_field, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high1, "c_4_14");
        //2
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_date, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.textView2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_date, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high2, "c_4_14");
        //3
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_rengourengu, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_touzifangxiang, "c_1_7");
        //4
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider_item, "c_4_14");
    }

    private void registerThemeReceiver() {
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter themeFilter = new IntentFilter();
        themeFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity()
                .getApplicationContext()).registerReceiver(
                themeReceiver, themeFilter);
    }

    private void unregisterThemeReceiver() {
        LocalBroadcastManager.getInstance(getActivity()
                .getApplicationContext()).unregisterReceiver(
                themeReceiver);
        // Clearing the field lets the next onAttach register a fresh receiver.
        themeReceiver = null;
    }

    /**
     * Must be called before initView for the adapter flag to reflect it; onItemClick reads the
     * value at click time.
     */
    public void setTrade(boolean isTrade) {
        this.isTrade = isTrade;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshOptions();
        // The notify is posted through mHandler rather than called directly.
        mHandler.sendEmptyMessage(UPDATE_UI);
    }
}
