/*
 * Builds the index page: a list of every contract found in four config code lists, in that order,
 * with quotes drawn by PbHangQingAdapter. loadIndexItems fills indexItems, and the adapter holds
 * that same list by reference. Redraws only call notifyDataSetChanged, since each row reads the
 * quote cache on bind. A click copies the whole list into the global current-stock array, then
 * opens detail command 801001 with the clicked contract and its position.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.adapter.PbHangQingAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

/**
 * com.galrero.pbmobile.hq.pager
 * 指数: the configured index lists (national, sector, index futures and index options) with
 * their quotes; a row opens the contract's detail page.
 */
public class PbZhiShuPager extends PbBasePager implements AdapterView.OnItemClickListener {

    private PbGuPiaoFragment fragment;
    private View rootView;
    private ListView listView;
    private PbHangQingAdapter adapter;
    /**
     * The adapter shares this list, so changes here show after a notify.
     */
    private ArrayList<PbNameTableItem> indexItems = new ArrayList<>();

    public PbZhiShuPager(Activity activity, PbGuPiaoFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void initData() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_zhishu_pager, null);
        listView = (ListView) rootView.findViewById(R.id.lv_zhishu);
        loadIndexItems();
        adapter = new PbHangQingAdapter(mActivity, indexItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        onThemeChanged();
        mflContent.addView(rootView);
    }

    private void loadIndexItems() {
        // Clearing first means a second load replaces the rows instead of doubling them.
        indexItems.clear();
        PbStockConfigBean config = PbStockConfigBean.getInstance();
        // The order of these calls sets the row order: national, sector, index futures, index
        // options.
        addCodes(config.getGZZhiSZArray());
        addCodes(config.getGNZhiShengZArray());
        addCodes(config.getGNZhiGZQHArray());
        addCodes(config.getGuZhiQQArray());
    }

    private void addCodes(ArrayList<PbCodeInfo> codes) {
        // A missing config list adds no rows.
        if (codes == null) {
            return;
        }
        for (PbCodeInfo code : codes) {
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(code.MarketID, code.ContractID);
            // Codes with no name-table item are skipped, so row positions count only the contracts
            // found.
            if (item != null) {
                indexItems.add(item);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        if (rootView != null) {
            rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateView(ArrayList<PbCodeInfo> codeInfoArray, boolean isPush) {
        // The pushed codes are not read; every visible row rebinds from the quote cache.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PbNameTableItem item = adapter.getItem(position);
        // A position outside the list gives null, and the click is ignored.
        if (item == null) {
            return;
        }
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        // stockindex is the row's position in this copied list, since both hold the same items in
        // the same order.
        PbGlobalData.getInstance().mCurrentStockArray.addAll(indexItems);
        Intent intent = new Intent();
        intent.putExtra("market", item.MarketID);
        intent.putExtra("code", item.ContractID);
        intent.putExtra("groupflag", item.GroupFlag);
        intent.putExtra("stockindex", position);
        PbUIManager.getInstance().execUICommand(new PbUICommand(801001, mActivity, intent, false));
    }
}
