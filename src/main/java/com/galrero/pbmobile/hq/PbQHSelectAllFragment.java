/*
 * Builds a two-level chooser over the futures market config. initView wires the views and calls
 * loadExchanges, which cascades into selectExchange and then selectBreed. Each step resets the
 * level below it and refills contracts in place before notifying the adapter it was given.
 * exchanges and exchangeNames are parallel lists sharing indices with the dialog picks. setTrade
 * must be called before a row is tapped, because onItemClick reads isTrade to choose what a pick
 * does.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.hq.adapter.PbHangQingAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

/**
 * Futures picker of the search screens: choose an exchange group of the futures market config,
 * then one of its varieties, and list that variety's contracts. A pick returns the contract to
 * the quick-search caller, opens its quote page, or becomes the current contract in trade mode.
 */
public class PbQHSelectAllFragment extends PbBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    private TextView exchangeView;
    private TextView breedView;
    private ListView listView;
    private PbHangQingAdapter adapter;
    /**
     * Holds the market entries, parallel to exchangeNames: index i in one matches index i in the
     * other.
     */
    private ArrayList<PbCUserMarket> exchanges = new ArrayList<>();
    private ArrayList<String> exchangeNames = new ArrayList<>();
    private ArrayList<String> breedNames = new ArrayList<>();
    private ArrayList<PbNameTableItem> contracts = new ArrayList<>();
    /**
     * Survives a reload when still in range; otherwise loadExchanges falls back to the first
     * exchange.
     */
    private int exchangeIndex = 0;
    private int breedIndex = 0;
    /**
     * When true, and no quick-search argument is present, a pick sets the current option contract
     * instead of opening a quote page.
     */
    private boolean isTrade = false;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_all_fragment, null);
        ((TextView) rootView.findViewById(R.id.tv_biaodi_field)).setText("交易所");
        ((TextView) rootView.findViewById(R.id.textView2)).setText("品种");
        // Hides a row of the shared layout that this picker does not use.
        rootView.findViewById(R.id.llayout_rengourengu).setVisibility(View.GONE);
        exchangeView = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        breedView = (TextView) rootView.findViewById(R.id.tv_date);
        rootView.findViewById(R.id.llayout_biaodi).setOnClickListener(this);
        rootView.findViewById(R.id.llayout_date).setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new PbHangQingAdapter(mActivity, contracts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Fills the lists before the view is returned, so the first display already shows the
        // first exchange's first variety.
        loadExchanges();
        return rootView;
    }

    public void setTrade(boolean trade) {
        isTrade = trade;
    }

    private void loadExchanges() {
        exchanges.clear();
        exchangeNames.clear();
        // A null config leaves both lists empty, and the labels then show "--".
        ArrayList<PbCUserMarket> settings = PbFuturesConfigBean.getInstance().getSettingList();
        if (settings != null) {
            for (PbCUserMarket market : settings) {
                exchanges.add(market);
                exchangeNames.add(market.mName);
            }
        }
        // Example: a saved index of 3 with only 2 exchanges now configured falls back to 0. With
        // no exchanges at all, 0 is out of range too, and selectExchange shows "--".
        selectExchange(exchangeIndex < exchanges.size() ? exchangeIndex : 0);
    }

    private void selectExchange(int index) {
        exchangeIndex = index;
        breedNames.clear();
        if (index >= 0 && index < exchanges.size()) {
            for (PbCUserMarketMenu menu : exchanges.get(index).getMarketMenuList()) {
                breedNames.add(menu.mTitle);
            }
            exchangeView.setText(exchangeNames.get(index));
        } else {
            exchangeView.setText("--");
        }
        // Changing the exchange always restarts at its first variety.
        selectBreed(0);
    }

    private void selectBreed(int index) {
        breedIndex = index;
        contracts.clear();
        // Checks both indices, so an exchange with no varieties or an empty config leaves
        // contracts empty and shows "--".
        if (exchangeIndex >= 0 && exchangeIndex < exchanges.size() && index >= 0 && index < breedNames.size()) {
            PbCUserMarketMenu menu = exchanges.get(exchangeIndex).getMarketMenuList().get(index);
            // Contracts from all rules of the variety are concatenated in rule order; duplicates
            // across rules are kept.
            for (PbCUserMarketMenuRule rule : menu.mRules) {
                contracts.addAll(contractsOfRule(rule));
            }
            breedView.setText(breedNames.get(index));
        } else {
            breedView.setText("--");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Resolves one menu rule into contracts through the quote data manager. A market id of 0 or
     * less, or a category other than the three matched case-insensitively, gives an empty list. A
     * null result from the manager also becomes an empty list, so addAll never receives null.
     */
    private ArrayList<PbNameTableItem> contractsOfRule(PbCUserMarketMenuRule rule) {
        ArrayList<PbNameTableItem> items = null;
        short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
        if (marketId > 0) {
            if ("MarketAndCode".equalsIgnoreCase(rule.mCategory)) {
                items = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, rule.mCode);
            } else if ("MarketAndGroup".equalsIgnoreCase(rule.mCategory)) {
                items = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketId, rule.mGroupCode);
            } else if ("Market".equalsIgnoreCase(rule.mCategory)) {
                items = PbHQDataManager.getInstance().getNameTableArray(marketId);
            }
        }
        return items == null ? new ArrayList<PbNameTableItem>() : items;
    }

    @Override
    public void onClick(View view) {
        // Any click not on the exchange row is handled as the variety row, since only these two
        // rows get this listener.
        PbBottomTargetListDialog dialog = new PbBottomTargetListDialog(mActivity);
        if (view.getId() == R.id.llayout_biaodi) {
            dialog.setContent(new PbSheetDialogSelectAdapter(mActivity, exchangeNames, exchangeView.getText()));
            dialog.setDialogCallback(new PbBottomTargetListDialog.DialogcallbackTarget() {
                @Override
                public void dialogdo(int i) {
                    // The dialog reports the index into exchangeNames, which is also the index
                    // into exchanges.
                    selectExchange(i);
                }
            });
            dialog.setTitle("交易所:");
        } else {
            dialog.setContent(new PbSheetDialogSelectAdapter(mActivity, breedNames, breedView.getText()));
            dialog.setDialogCallback(new PbBottomTargetListDialog.DialogcallbackTarget() {
                @Override
                public void dialogdo(int i) {
                    selectBreed(i);
                }
            });
            dialog.setTitle("品种:");
        }
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes rows on return to this screen, for example after coming back from a quote
        // page.
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks an outcome in fixed order. A quick-search argument returns the contract to the caller.
     * Otherwise, outside trade mode the contract opens on quote page 801001, and in trade mode it
     * becomes the current option. Every branch except the quote page finishes the activity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PbNameTableItem item = contracts.get(position);
        Bundle arg = getArguments();
        String strFlag = arg == null ? "" : arg.getString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        // The argument must hold its own key name as its value; any other value falls through to
        // the other branches.
        if (!TextUtils.isEmpty(strFlag) && "MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(strFlag)) {
            // A detached fragment has no activity to return a result to, so the tap is ignored.
            if (getActivity() == null) {
                return;
            }
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractName = item.ContractName;
            codeInfo.MarketID = item.MarketID;
            codeInfo.ContractID = item.ContractID;
            Bundle bundle = new Bundle();
            bundle.putSerializable("codeInfoKey", codeInfo);
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // canTrade is true only when current trade data exists and lists this market and
            // contract.
            bundle.putBoolean("canTradeKey", tradeData != null && tradeData.isContractInTradeList(item.MarketID, item.ContractID));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // Result code 8886 carries the contract and the canTrade flag back to whichever
            // activity started this one.
            getActivity().setResult(8886, intent);
            getActivity().finish();
        } else if (!isTrade) {
            // When the registration page must be shown first, the tap opens nothing else.
            if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                return;
            }
            PbGlobalData.getInstance().mCurrentStockArray.clear();
            // The quote page gets the whole visible contract list through global data, plus the
            // tapped index as stockindex.
            PbGlobalData.getInstance().mCurrentStockArray.addAll(contracts);
            Intent intent = new Intent();
            intent.putExtra("market", item.MarketID);
            intent.putExtra("code", item.ContractID);
            intent.putExtra("groupflag", item.GroupFlag);
            intent.putExtra("stockindex", position);
            PbUIManager.getInstance().execUICommand(new PbUICommand(801001, mActivity, intent, false));
        } else {
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractName = item.ContractName;
            codeInfo.MarketID = item.MarketID;
            codeInfo.ContractID = item.ContractID;
            // Only this branch passes GroupFlag inside the code info; the quote branch sends it as
            // an intent extra instead.
            codeInfo.GroupFlag = item.GroupFlag;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            mActivity.finish();
        }
    }
}
