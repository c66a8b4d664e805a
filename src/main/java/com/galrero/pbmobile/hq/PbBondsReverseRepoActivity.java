/*
 * Shows a list of bond reverse-repo contracts for one of two markets, chosen by two tabs, with a
 * price and two figures derived from each contract's latest quote. On resume or on a tab click,
 * loadContracts reads the market's name table on a background thread and filters or sorts it
 * there. It passes the list to the adapter on the main thread, then subscribes to quote pushes for
 * exactly those contracts. Each accepted push redraws the list, and getView reads the current
 * quote for every visible row. The firstRequestFinish flag keeps push handling off until the first
 * list has reached the adapter.
 */
package com.galrero.pbmobile.hq;

import ui.handler.MessageDispatcher;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbBondsReverseRepoActivity extends PbBaseActivity implements
        View.OnClickListener, ReferenceHandlerInterface {

    /**
     * Becomes true in onContractsLoaded once a non-null list has been handed to the adapter, and
     * nothing here sets it back to false, so later tab switches do not block pushes again.
     */
    private boolean firstRequestFinish = false;
    private ImageView backButton;
    private ListView listView;
    private PbReverseRepoListAdapter listAdapter;
    /**
     * Shared with the inner adapter: four decimals for the yield column, three for the
     * per-thousand column.
     */
    public DecimalFormat yieldFormat = new DecimalFormat("0.0000");
    public DecimalFormat perThousandFormat = new DecimalFormat("0.000");
    public TextView szMarketTab;
    public TextView shMarketTab;
    /**
     * False means the SH tab. It decides the market id and code, the filtering rule and the tab
     * highlight, and because it starts false the SH market loads first.
     */
    public boolean szMarketSelected = false;
    /**
     * Holds the current background load so the next loadContracts call can dispose it.
     */
    private Disposable loadDisposable;

    @Override
    public void onDestroy() {
        // Pending callbacks and messages are removed before the handler is dropped, so nothing
        // queued runs against a destroyed activity.
        super.onDestroy();
        if (mBaseHandler != null) {
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }

    @Override
    public void onPreCreated() {
        // The order matters: the layout must be set before initViews looks up views, and
        // applyThemeColors uses listView, which initViews assigns. The handler wraps this
        // activity, which implements ReferenceHandlerInterface.
        super.onPreCreated();
        setContentView(R.layout.pb_hq_bonds_reverse_repo_pager);
        mPagerId = 802152;
        mBaseHandler = new ReferencePbHandler(this);
        initViews();
        applyThemeColors();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume for whichever tab is currently selected, so
        // returning from another screen reloads its contracts.
        loadContracts();
    }

    @Override
    public void onDataAllReturn(final int mobile, int subMobile, final int taskID, long serviceID,  int errorCode, JSONObject jsonObjAll) {

    }

    @Override
    public void onDataPush(final int mobile, int subMobile, final int taskID, long serviceID, int errorCode,JSONObject jsonObjAll) {
        // Pushes for task 56005 are dropped before any other check.
        if (taskID == 56005) {
            return;
        }
        // only handle push responses once the first contract list has arrived
        if (!firstRequestFinish || mobile != 90000) {
            return;
        }
        // A push for task 17 also resends the subscription for the adapter's current items before
        // the redraw.
        if (taskID == 17){
            subscribeHQPush();
        }

        refreshListView();
    }

    @Override
    public void onDataCurStatus(final int mobile, int subMobile, final int taskID, long serviceID, int errorCode, JSONObject jsonObjAll) {

    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Raw messages are routed through MessageDispatcher with this activity as the target.
        MessageDispatcher.dispatchMessage(this, msg);
    }

    private void initViews() {
        //backButton
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.pb_bonds_reverse_list);
        // The adapter starts with an empty list, so the list shows zero rows until the first load
        // finishes.
        listAdapter = new PbReverseRepoListAdapter(this, new ArrayList<PbNameTableItem>());
        listView.setAdapter(listAdapter);

        //market Tab
        szMarketTab = (TextView) findViewById(R.id.pb_bonds_sz_market_tv);
        shMarketTab = (TextView) findViewById(R.id.pb_bonds_sh_market_tv);
        shMarketTab.setOnClickListener(this);
        szMarketTab.setOnClickListener(this);
        // Called once here so the tab colours and indicators match the starting value of
        // szMarketSelected.
        updateMarketTabs();
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_bonds_reverse, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_head_market, "c_3_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_top, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_bottom, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.hv_head, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item3, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item4, "c_1_7");

        // Row dividers take the themed colour c_4_12 and are drawn 2 pixels high.
        ColorDrawable divider = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_12"));
        listView.setDivider(divider);
        listView.setDividerHeight(2);
    }

    private void updateMarketTabs() {
        // Indicator 2 pairs with the SZ tab and indicator 1 with the SH tab. Exactly one of them
        // is visible, and the selected tab gets the selected text colour.
        if (szMarketSelected) {
            szMarketTab.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            shMarketTab.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            findViewById(R.id.bond_market_indicator1).setVisibility(View.INVISIBLE);
            findViewById(R.id.bond_market_indicator2).setVisibility(View.VISIBLE);
        } else {
            szMarketTab.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            shMarketTab.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            findViewById(R.id.bond_market_indicator1).setVisibility(View.VISIBLE);
            findViewById(R.id.bond_market_indicator2).setVisibility(View.INVISIBLE);
        }
    }

    private void refreshListView() {
        if (listView != null && listAdapter != null) {
            // Redraws the rows that are on screen. getView fetches the quote again for each one,
            // so this is how pushed prices reach the screen.
            listAdapter.notifyDataSetChanged();
        }
    }

    private void loadContracts() {
        // Both values are read on the main thread and captured as finals, so a background query
        // keeps the market it started with even if the tab changes while it runs.
        final short marketId = this.getMarketId();
        final String groupFlag = this.getMarketCode();
        // The query runs off the main thread and the result is delivered on the main thread, so
        // the adapter is only changed on the UI thread. Each call disposes the previous
        // subscription, so an older result cannot arrive after a newer one.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // The two values must stay a matching pair from getMarketId and getMarketCode, since
        // queryContracts uses both to look up one group.
        loadDisposable = Observable.<List<PbNameTableItem>>create(emitter -> queryContracts(marketId, groupFlag, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(list -> onContractsLoaded(list));
    }

    /**
     * For SZ the list it receives is sorted in place by contract name and returned as is, so
     * "B","A" comes back as "A","B". For SH a new list is built from only the items that
     * PbDataTools.isSHBondsReverseRepo accepts, kept in their original order and not sorted.
     */
    private ArrayList<PbNameTableItem> filterContracts(ArrayList<PbNameTableItem> items) {
        ArrayList<PbNameTableItem> filtertItems;
        if (szMarketSelected) {
            filtertItems = items;
            Comparator byName = new ContraceNameComparator();
            Collections.sort(filtertItems, byName);
        } else {
            filtertItems = new ArrayList<>();
            for (PbNameTableItem item : items) {
                if (PbDataTools.isSHBondsReverseRepo(item.MarketID, item.GroupFlag, item.ContractID)) {
                    filtertItems.add(item);
                }
            }
        }
        return filtertItems;
    }

    private void onContractsLoaded(List items) throws Exception {
        // A null list leaves the adapter and firstRequestFinish unchanged.
        if (items == null) {
            return;
        }

        // An empty list still replaces the old items and sets the flag, but no subscription is
        // sent for it. subscribeHQPush reads the items back from the adapter, so they must be set
        // first.
        listAdapter.setItems(items);
        firstRequestFinish = true;

        int size = items.size();
        if (size <= 0) {
            return;
        }
        subscribeHQPush();

    }

    private void queryContracts(short marketId, String groupFlag, ObservableEmitter emitter) throws Exception {
        // Runs on an io thread, and both this lookup and the filtering stay off the main thread.
        ArrayList<PbNameTableItem> tableOrg = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketId, groupFlag);
        // If no table comes back, an empty list is emitted so the adapter drops the previous
        // market's items.
        if (tableOrg == null) {
            emitter.onNext(new ArrayList<PbNameTableItem>());
            emitter.onComplete();
            return;
        }
        ArrayList<PbNameTableItem> table = filterContracts(tableOrg);
        emitter.onNext(table);
        emitter.onComplete();
    }

    private short getMarketId() {
        // SZ maps to 1001 and SH to 1000. These must stay paired with the codes in getMarketCode.
        if (szMarketSelected) {
            return 1001;
        } else {
            return 1000;
        }
    }

    private String getMarketCode() {
        if (szMarketSelected) {
            return "SZSE14";
        } else {
            return "SHSE12";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.pb_bonds_sz_market_tv) {
            szMarketSelected = true;
            updateMarketTabs();
            loadContracts();
        } else if (id == R.id.pb_bonds_sh_market_tv) {
            szMarketSelected = false;
            updateMarketTabs();
            loadContracts();
        }
    }

    /**
     * Keeps a reference to whatever list setItems last received and builds one row per item from
     * the live quote store.
     */
    public class PbReverseRepoListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        public List<PbNameTableItem> items;

        public PbReverseRepoListAdapter(Context context,
                                        List<PbNameTableItem> items) {
            this.items = items;

            this.inflater = LayoutInflater.from(context);
        }

        /**
         * The quote times 100 divided by 365, turned into a String and parsed back with
         * PbSTD.StringToDouble, then shown with four decimals. For example, 3.65 gives 1.0, shown
         * as "1.0000".
         */
        private String formatYieldRate(float price) {
            String tmp = String.valueOf(price * 100.0f / 365.0f);
            double d = PbSTD.StringToDouble(tmp);
            return yieldFormat.format(d);
        }

        /**
         * The digits come from PbViewTools for the contract's decimal count, and "%%" in the
         * format adds a single percent sign after them.
         */
        private String formatPrice(float price, int decimal) {
            String strPriceReal = PbViewTools.getStringByFloatPrice(price, 0, decimal);
            return String.format("%s%%", strPriceReal);
        }

        /**
         * The quote times 1000 divided by 365, shown with three decimals. For example, 3.65 gives
         * 10.0, shown as "10.000".
         */
        private String formatPerThousandEarnings(float price) {
            String tmp = String.valueOf(price * 1000.0f / 365.0f);
            double d = PbSTD.StringToDouble(tmp);
            return perThousandFormat.format(d);
        }


        public PbNameTableItem getItemAt(int position) {
            // Returns null only when there is no list. An index outside the list still throws from
            // List.get.
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        public List<PbNameTableItem> getItems() {
            return items;
        }

        public void setItems(List<PbNameTableItem> dataItems) {
            this.items = dataItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, so ids are not stable across reloads or reordering.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row layout and holder are made only when the ListView has no view to recycle.
            // Otherwise the cached holder is read from the tag.
            if (view == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    view = inflater.inflate(R.layout.pb_hq_stock_bonds_reverse_list_adatper_item, null);
                    holder.nameView = (TextView) view.findViewById(R.id.bondsContractName);
                    holder.codeView = (TextView) view.findViewById(R.id.bondsContractCode);
                    holder.priceView = (TextView) view.findViewById(R.id.bondsPrice);
                    holder.earningsView = (TextView) view.findViewById(R.id.bondsEarnings);
                    holder.availableDateView = (TextView) view.findViewById(R.id.bondsAvaliableDate);
                    holder.layout = (LinearLayout) view.findViewById(R.id.bonds_reverse_list_layout);
                    view.setTag(holder);
                }
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // This relies on position being within the current list, which holds as long as
            // getCount and the list agree.
            PbNameTableItem item = getItemAt(position);

            // A fresh record is filled from the data manager for every bind, so each row shows the
            // latest stored quote for its contract.
            PbStockRecord stockRecord = new PbStockRecord();
            PbStockBaseInfoRecord baseInfoRecord = new PbStockBaseInfoRecord();

            PbHQDataManager.getInstance().getHQData(stockRecord, item.MarketID, item.ContractID, item.GroupFlag);
            String contractName = item.ContractName;
            String contractCode = item.ContractID;
            holder.nameView.setText(contractName);
            holder.codeView.setText(contractCode);

            // The value read from field 5 of the record drives all three numeric columns.
            float fieldValue = PbViewTools.getPriceByFieldNo(5, stockRecord);

            // A quote that is zero or negative clears these three views, so a recycled row does not
            // show the text of the contract it displayed before.
            if (fieldValue > 0) {
                String strPrice = formatPrice(fieldValue, item.PriceDecimal);
                holder.priceView.setText(strPrice);
                String strEarnings = formatYieldRate(fieldValue);
                holder.earningsView.setText(strEarnings);
                String strAvaliableDate = formatPerThousandEarnings(fieldValue);
                holder.availableDateView.setText(strAvaliableDate);
            } else {
                holder.priceView.setText("");
                holder.earningsView.setText("");
                holder.availableDateView.setText("");
            }

            // Each bind installs a new listener for this position, replacing the one a recycled
            // row carried for its previous contract.
            clickListener listener = new clickListener(position);
            holder.layout.setOnClickListener(listener);

            // Colours are set again on every bind, so both new and recycled rows use the current
            // theme.
            holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            holder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            holder.earningsView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.availableDateView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            return view;
        }


        /**
         * Caches the row's views and is stored as the row's tag, so a recycled row skips the
         * findViewById lookups.
         */
        public class ViewHolder {
            public LinearLayout layout;
            public TextView nameView;
            public TextView codeView;
            public TextView priceView;
            public TextView earningsView;
            public TextView availableDateView;

        }

        /**
         * Stores only the row position. The item is looked up in the adapter's current list at
         * click time, not at bind time.
         */
        public class clickListener implements View.OnClickListener, View.OnTouchListener {

            private int position = 0;

            public clickListener(int pos) {
                this.position = pos;
            }

            @Override
            public void onClick(View v) {
                // Fetches a fresh quote for the clicked contract and passes it to
                // PbQuickTradeManager.quickJumpTrade together with the fixed id 802102.
                PbNameTableItem item = items.get(position);
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, item.MarketID, item.ContractID, item.GroupFlag);
                PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, 802102);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        }
    }

    /**
     * A raw Comparator that casts both arguments to PbNameTableItem and orders them by
     * ContractName using String.compareTo. That compares the names character by character by
     * UTF-16 value.
     */
    public static class ContraceNameComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            PbNameTableItem item1 = (PbNameTableItem) lhs;
            PbNameTableItem item2 = (PbNameTableItem) rhs;

            int nameCompare = item1.ContractName.compareTo(item2.ContractName);

            return nameCompare;
        }
    }

    private void subscribeHQPush() {
        // Sends nothing when there is no adapter or when the adapter holds no items.
        if (listAdapter == null) return;
        List<PbNameTableItem> items = listAdapter.getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        PbJSONArray jsonArray = new PbJSONArray();
        // Each contract becomes a small object, with its market id as a string under key "2" and
        // its contract id under key "3", serialised and added to the array. Two contracts
        // therefore give an array of two strings.
        for (int i = 0; i < items.size(); i++) {
            PbNameTableItem item = items.get(i);
            PbJSONObject instrumentObj = new PbJSONObject();
            instrumentObj.put("2", PbSTD.IntToString(item.MarketID), false);
            instrumentObj.put("3", item.ContractID, false);
            jsonArray.add(instrumentObj.getString());
        }

        PbJSONObject reqObj = new PbJSONObject();
        // The whole array is nested as a string under key "1" of the outer request, and that
        // request string is what HQSubscribe receives with the fixed ids 801300.
        reqObj.put("1", jsonArray.getString(), true);
        String strData = reqObj.toJSONString();
        PbLog.d("HQPush request");
        PbHQController.getInstance().HQSubscribe(801300, 801300, 0, strData);
    }
}
