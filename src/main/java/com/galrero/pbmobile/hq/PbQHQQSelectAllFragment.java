/*
 * Lets the user pick one option contract by choosing an underlying, an expiry and an optionType (0
 * or 1, set by the two radio buttons), then hands the pick to a caller, a quote page or trade.
 * loadBiaodiList fetches the underlying groups; loadDateList turns the chosen group into
 * selectedContracts and dateNames, one entry per expiry; loadOptionList uses the contract at
 * dateIndex to fill displayedOptions, the list the adapter shows. biaodiIndex, dateIndex and
 * optionType are shared state, and every selector callback reloads the list and then notifies the
 * adapter. loadOptionList needs displayedOptions (created in initListView) and selectedContracts
 * (created in loadBiaodiList), so initView must run before onResume or any callback.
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

public class PbQHQQSelectAllFragment extends PbBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PbOnThemeChangedListener {
    /**
     * Message code that makes mHandler redraw the list; onResume posts it after reloading
     * displayedOptions.
     */
    public static final int UPDATE_UI = 1;
    private Context context;
    private View rootView;
    private TextView biaodiNameView;
    private LinearLayout biaodiLayout;
    private TextView dateView;
    private LinearLayout dateLayout;
    private RadioGroup radioGroup;
    private ListView listView;
    private PbQQTradeSearchOptionListAdapter optionAdapter;
    private PbBottomTargetListDialog biaodiDialog;
    private PbSheetDialogSelectAdapter dialogAdapter;
    private ArrayList<String> biaodiNames;
    private ArrayList<PbCodeInfo> optionList;
    private ArrayList<PbCodeInfo> displayedOptions;
    private ArrayList<PbCodeInfo> selectedContracts; //所有可选合约合集;
    private ArrayList<String> dateNames;
    private int selectedDate = 0;
    private ArrayList<PbOptionBDGroupDetail> biaodiGroups;
    private int dateIndex = 0;
    private int biaodiIndex = 0;
    private byte optionType = 0; //0-认购 1-认沽
    private boolean isTrade = false;
    private PbThemeChangeReceiver themeReceiver;

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages go on only when preHandleMessage returns true; UPDATE_UI only redraws,
            // because displayedOptions has already been filled by loadOptionList.
            if (!preHandleMessage(msg)) return;
            switch (msg.what) {
                case UPDATE_UI:
                    optionAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Runs when an underlying is picked: the index is stored and the expiry list is rebuilt for
     * that group before the texts and options are refreshed.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget biaodiCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int i) {
            biaodiIndex = i;
            // The old expiry index belongs to the previous underlying, so it goes back to the
            // first expiry; loadDateList then sets selectedDate from that first date.
            dateIndex = 0;
            loadDateList(i);
            updateSelectedTexts();
            loadOptionList();
            optionAdapter.notifyDataSetChanged();
        }
    };

    public PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int i) {
            //将当前获取的选项值赋值给激活值
            dateIndex = i;
            // If the index is out of range, selectedDate keeps its previous value but dateIndex
            // still changes, so loadOptionList leaves the list empty.
            if (dateIndex >= 0 && dateIndex < dateNames.size()) {
                selectedDate = PbSTD.StringToInt(dateNames.get(dateIndex));
            }
            dateView.setText(PbSTD.IntToString(selectedDate));
            loadOptionList();
            optionAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Rebuilds the underlying names from getBiaoDiList(2), one name per group in the same order,
     * so biaodiIndex names the same underlying in biaodiGroups and biaodiNames.
     */
    private void loadBiaodiList() {
        biaodiNames = new ArrayList<>();
        optionList = new ArrayList<>();
        // selectedContracts is created only once; later loadDateList calls clear and refill the
        // same list.
        if (selectedContracts == null) selectedContracts = new ArrayList<>();
        if (biaodiGroups == null) biaodiGroups = new ArrayList<>();
        biaodiGroups = PbHQDataManager.getInstance().getBiaoDiList(2);
        int count = biaodiGroups.size();
        biaodiNames.clear();
        for (int i = 0; i < count; i++) {
            String name = biaodiGroups.get(i).m_item.optionBDName;
            biaodiNames.add(name);
        }
        // With zero groups or a stale index, no expiries are loaded and updateSelectedTexts falls
        // back to "--".
        if (biaodiIndex >= 0 && biaodiIndex < biaodiGroups.size()) {
            loadDateList(biaodiIndex);
        }
        updateSelectedTexts();
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_all_fragment, null);
        context = mActivity;
        // The view lookups must come before loadBiaodiList, because updateSelectedTexts writes to
        // biaodiNameView and dateView; applyThemeColors needs rootView from the inflate above.
        initRadioGroup();
        initBiaodiViews();
        initDateViews();
        initListView();
        applyThemeColors();
        loadBiaodiList();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and removed in onDetach, so theme broadcasts reach onThemeChanged only
        // while the fragment is attached.
        registerThemeReceiver();
    }

    @Override
    public void onClick(View view) {
        // Both branches reuse the biaodiDialog and dialogAdapter fields, replacing any earlier
        // dialog; they differ only in the list shown, the current text passed in, the title and
        // which callback gets the picked index.
        int id = view.getId();
        if (id == R.id.llayout_biaodi) {
            biaodiDialog = new PbBottomTargetListDialog(context);
            dialogAdapter = new PbSheetDialogSelectAdapter(context, biaodiNames, biaodiNameView.getText());
            biaodiDialog.setContent(dialogAdapter);
            biaodiDialog.setDialogCallback(biaodiCallback);
            biaodiDialog.setTitle("期权标的:");
            biaodiDialog.show();
        } else if (id == R.id.llayout_date) {
            biaodiDialog = new PbBottomTargetListDialog(context);
            dialogAdapter = new PbSheetDialogSelectAdapter(context, dateNames, dateView.getText());
            biaodiDialog.setContent(dialogAdapter);
            biaodiDialog.setDialogCallback(dateCallback);
            biaodiDialog.setTitle("到期月份:");
            biaodiDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the initSearchListAsync call that initListView makes when it first creates
        // the adapter.
        PbSearchManager.getInstance().exitSearching();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterThemeReceiver();
    }

    /**
     * Each recognised button sets optionType and reloads the list for the current expiry; any
     * other id is ignored.
     */
    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_rengou) {
                optionType = 0;
                loadOptionList();
                optionAdapter.notifyDataSetChanged();
            } else if (checkedId == R.id.rb_rengu) {
                optionType = 1;
                loadOptionList();
                optionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes displayedOptions, the same list the adapter was built with.
        PbCodeInfo info = displayedOptions.get(position);
        ArrayList<PbStockSearchDataItem> searchItems = null;
        // If interrupted, searchItems stays null and the history step is skipped; the routing
        // below still runs.
        try {
            searchItems = PbGlobalData.getInstance().getSearchCodeArray();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (searchItems != null) {
            for (int i = 0; i < searchItems.size(); i++) {
                PbStockSearchDataItem dataItem = searchItems.get(i);
                // Matches either the primary code or the external code, together with the same
                // market. The first match is recorded in search history, and only when hosted by
                // PbStockSearchActivity.
                if ((dataItem.code.equals(info.ContractID) || dataItem.extcode.equals(info.ContractID)) && dataItem.market == info.MarketID) {
                    if (mActivity instanceof PbStockSearchActivity) {
                        PbStockSearchActivity searchActivity = (PbStockSearchActivity) mActivity;
                        searchActivity.addToHistory(dataItem);
                        break;
                    }
                }
            }
        }
        // The click takes one of three routes: return a result to the caller, open a quote page,
        // or set the trade option and finish.
        String strFlag = "";
        Bundle arg = getArguments();
        if (arg != null) {
            strFlag = arg.getString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        }
        // The argument's value must equal its own key name for the result route; getActivity
        // returning null ends the click with no effect.
        if (!TextUtils.isEmpty(strFlag) && "MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(strFlag)) {
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent();
            // A fresh PbCodeInfo carries only name, market and contract ID back to the caller.
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractName = info.ContractName;
            codeInfo.MarketID = info.MarketID;
            codeInfo.ContractID = info.ContractID;

            Bundle bundle = new Bundle();
            bundle.putSerializable("codeInfoKey", codeInfo);
            // Stays false when there is no current trade data, so the caller is told the contract
            // cannot be traded.
            boolean isContractInTradeList = false;
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                isContractInTradeList = tradeData.isContractInTradeList(info.MarketID, info.ContractID);
            }
            bundle.putBoolean("canTradeKey", isContractInTradeList);
            intent.putExtras(bundle);
            // The caller reads codeInfoKey and canTradeKey from this result before the activity
            // closes.
            getActivity().setResult(8886, intent);
            getActivity().finish();
        } else {
            if (!isTrade) {
                // When the register check returns true, the click stops here and nothing is
                // opened.
                if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                    return;
                }
                // mCurrentStockArray is emptied before the quote command is run with market, code
                // and group flag.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                Intent intent = new Intent();
                intent.putExtra("market", info.MarketID);
                intent.putExtra("code", info.ContractID);
                intent.putExtra("groupflag", info.GroupFlag);
                PbUICommand command = new PbUICommand(801313, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            } else {
                // In trade mode the chosen option is stored globally and the host activity closes,
                // leaving the trade screen to pick it up.
                PbGlobalData.getInstance().setCurrentOption(info);
                mActivity.finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads so the list reflects the current expiry and optionType whenever the fragment
        // becomes visible; the redraw goes through mHandler.
        loadOptionList();
        mHandler.sendEmptyMessage(UPDATE_UI);
    }

    @Override
    public void onThemeChanged() {
        applyThemeColors();
    }

    /**
     * The adapter gets !isTrade only when it is first created, so this must be called before
     * initView to affect it; onItemClick reads isTrade at click time.
     */
    public void setTrade(boolean trade) {
        isTrade = trade;
    }

    private void updateSelectedTexts() {
        // biaodiGroups is non-null here because loadBiaodiList assigns it before calling this.
        if (biaodiGroups.isEmpty()) {
            biaodiNameView.setText("--");
        } else {
            // This check uses <, so an index equal to biaodiNames.size() falls through to "--".
            if (biaodiIndex >= 0 && biaodiIndex < biaodiNames.size()) {
                biaodiNameView.setText(biaodiNames.get(biaodiIndex));
            } else {
                biaodiNameView.setText("--");
            }
        }
        // Shown even with no groups; before any expiry is loaded, selectedDate is still 0.
        dateView.setText(PbSTD.IntToString(selectedDate));
    }

    private void applyThemeColors() {
        // Colors come from theme ids, so this runs at initView and again on each theme broadcast.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_fast_search, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodi_field, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high1, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_date, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.textView2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_date, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high2, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_rengourengu, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_touzifangxiang, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_rengou, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_rengu, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider_item, "c_4_14");
    }

    private void initRadioGroup() {
        radioGroup = rootView.findViewById(R.id.rg_gougu);
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListeners());
    }

    private void initListView() {
        // The guard makes the adapter be created once per fragment instance; each new view's
        // list is bound to that same adapter.
        listView = rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        if (optionAdapter == null) {
            try {
                PbSearchManager.getInstance().initSearchListAsync();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            displayedOptions = new ArrayList<>();
            optionAdapter = new PbQQTradeSearchOptionListAdapter(context, displayedOptions, !isTrade, false);
        }
        listView.setAdapter(optionAdapter);
    }

    private void initBiaodiViews() {
        biaodiNameView = rootView.findViewById(R.id.tv_biaodiname);
        biaodiLayout = rootView.findViewById(R.id.llayout_biaodi);
        biaodiLayout.setOnClickListener(this);
    }

    private void initDateViews() {
        dateView = rootView.findViewById(R.id.tv_date);
        dateLayout = rootView.findViewById(R.id.llayout_date);
        dateLayout.setOnClickListener(this);
    }

    /**
     * Uses dateIndex to pick the expiry contract, whose ID and market are the key for
     * getOptionList. If the index is out of range, or getOptionList returns null, displayedOptions
     * is left empty.
     */
    private void loadOptionList() {
        displayedOptions.clear();
        // Out of range includes an empty selectedContracts, e.g. when there are no underlyings.
        if (dateIndex >= 0 && dateIndex < selectedContracts.size()) {
            PbCodeInfo info = selectedContracts.get(dateIndex);
            // optionList holds the last result, or null when getOptionList found nothing.
            optionList = PbHQDataManager.getInstance().getOptionList(info.ContractID, info.MarketID, 0, optionType);
            if (optionList != null) {
                displayedOptions.clear();
                displayedOptions.addAll(optionList);
            }
        }
    }

    private void registerThemeReceiver() {
        // The receiver calls back into this fragment through PbOnThemeChangedListener.
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // Uses the activity's application context, so getActivity must be non-null when this runs
        // from onAttach.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, filter);
    }

    private void unregisterThemeReceiver() {
        // Unregisters with the same application context used in registerThemeReceiver;
        // themeReceiver is cleared so a later attach creates a new one.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    private void loadDateList(int biaodi) {
        // Cleared first, so an invalid index or null group leaves no expiries selected and
        // loadOptionList shows an empty list.
        selectedContracts.clear();
        if (biaodi < 0 || biaodi >= biaodiGroups.size()) {
            return;
        }
        PbOptionBDGroupDetail detail = biaodiGroups.get(biaodi);
        if (detail == null) {
            return;
        }
        // Loops m_date_code_amount times and reads m_optionDateItems by the same index, so that
        // list must have at least count items.
        int count = detail.m_date_code_amount;
        if (dateNames == null) {
            // dateNames is created once and then cleared and refilled on each call, so the date
            // dialog always sees the current underlying's expiries.
            dateNames = new ArrayList<>(count);
        }
        dateNames.clear();
        for (int i = 0; i < count; i++) {
            //获取所有可选合约
            PbCodeInfo info = new PbCodeInfo();
            // Every expiry contract shares the group's market and underlying name; only ContractID
            // differs, taken from each date item's pbCode.
            info.MarketID = (short) detail.m_item.marketId;
            info.ContractID = detail.m_optionDateItems.get(i).pbCode;
            info.ContractName = detail.m_item.optionBDName;
            selectedContracts.add(info);
            // The same index i links selectedContracts and dateNames, so dateIndex picks both a
            // contract and its date.
            String date = PbSTD.IntToString(detail.m_optionDateItems.get(i).Date);
            dateNames.add(date);
        }
        // With three expiries and dateIndex 1, selectedDate becomes the second date parsed back to
        // an int; out of range, it keeps its old value.
        if (dateIndex >= 0 && dateIndex < dateNames.size()) {
            selectedDate = PbSTD.StringToInt(dateNames.get(dateIndex));
        }
    }
}
