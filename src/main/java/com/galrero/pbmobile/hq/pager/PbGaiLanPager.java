/*
 * Builds the overview page in three parts: a row of index cells, a list of rising-sector rows
 * shown only when mIsLZBKShow is set, and an expandable list of rank groups. Expanding a group
 * stores its position in requestedGroup and asks the fragment for that ranking. The caller then
 * passes the reply to setList, which turns it into child entries under the group's id. rankGroups
 * and rankChildren are the same objects the adapter reads, so the caller must call setList and
 * then updateExpandableLV. updateView redraws all three parts from the quote cache.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.adapter.PbExpandableListAdapter;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * com.galrero.pbmobile.hq.pager
 * 概览: the main indexes on top and the configured rank lists below, one group each. Expanding a
 * group asks the fragment for its ranking; the reply comes back through setList.
 */
public class PbGaiLanPager extends PbBasePager implements ExpandableListView.OnGroupClickListener {

    /**
     * Read only by updateLZBKViews, so a change shows at the next updateView.
     */
    public boolean mIsLZBKShow = false;

    /**
     * The adapter gets these same references, so setList's changes reach it on the next notify.
     */
    private ArrayList<PbTopRankData> rankGroups;
    private HashMap<Short, ArrayList<PbTopRankData>> rankChildren;
    private PbHandler handler;
    private PbGuPiaoFragment fragment;
    private ArrayList<PbNameTableItem> rankItems;

    private View rootView;
    private LinearLayout indexLayout;
    private LinearLayout lzbkLayout;
    private ExpandableListView listView;
    private PbExpandableListAdapter adapter;
    private ArrayList<PbCodeInfo> indexCodes;
    /**
     * The group whose ranking was asked last; the next setList fills it.
     */
    private int requestedGroup = -1;

    public PbGaiLanPager(Activity activity, ArrayList<PbTopRankData> rankGroups,
                         HashMap<Short, ArrayList<PbTopRankData>> rankChildren, PbHandler handler,
                         PbGuPiaoFragment fragment, ArrayList<PbNameTableItem> rankItems) {
        super(activity);
        this.rankGroups = rankGroups;
        this.rankChildren = rankChildren;
        this.handler = handler;
        this.fragment = fragment;
        this.rankItems = rankItems;
    }

    @Override
    public void initData() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_gailan_pager, null);
        indexLayout = (LinearLayout) rootView.findViewById(R.id.ll_gailan_index);
        lzbkLayout = (LinearLayout) rootView.findViewById(R.id.ll_gailan_lzbk);
        listView = (ExpandableListView) rootView.findViewById(R.id.elv_gailan);
        // When no groups were passed in, the fragment is asked to read the rank fields from config
        // before the adapter is built on this list.
        if (rankGroups.isEmpty()) {
            fragment.readTopRankFieldFromConfig();
        }
        adapter = new PbExpandableListAdapter(mActivity, rankGroups, rankChildren, handler);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);
        indexCodes = PbStockConfigBean.getInstance().getHSZhiShuArray();
        buildIndexViews();
        onThemeChanged();
        // This call goes last, so the page is attached only after its views, adapter and colours
        // are set.
        mflContent.addView(rootView);
    }

    /**
     * Each index code gets a zero-width cell of weight 1, so the cells share the row equally:
     * three codes give a third each.
     */
    private void buildIndexViews() {
        indexLayout.removeAllViews();
        if (indexCodes == null) {
            return;
        }
        for (int i = 0; i < indexCodes.size(); i++) {
            TextView cell = new TextView(mActivity);
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            indexLayout.addView(cell);
        }
        updateIndexViews();
    }

    private void updateIndexViews() {
        if (indexCodes == null) {
            return;
        }
        // Both sizes bound the loop, so a code list longer than the built cells never reads a
        // missing child.
        for (int i = 0; i < indexCodes.size() && i < indexLayout.getChildCount(); i++) {
            PbCodeInfo code = indexCodes.get(i);
            PbStockRecord record = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(record, code.MarketID, code.ContractID, 0);
            // The configured name is the fallback while the quote cache has no name for the
            // contract.
            String name = record.ContractName == null || record.ContractName.isEmpty() ? code.ContractName : record.ContractName;
            TextView cell = (TextView) indexLayout.getChildAt(i);
            // Each cell holds three lines: name, field 5 and field 24, with the colour taken from
            // field 5.
            cell.setText(name + "\n" + PbViewTools.getStringByFieldID(record, 5) + "\n" + PbViewTools.getStringByFieldID(record, 24));
            cell.setTextColor(PbViewTools.getColorByFieldID(record, 5));
        }
    }

    private void updateLZBKViews() {
        lzbkLayout.setVisibility(mIsLZBKShow ? View.VISIBLE : View.GONE);
        // The rows are rebuilt from scratch on every update, so the count follows the fragment's
        // current array.
        lzbkLayout.removeAllViews();
        if (!mIsLZBKShow || fragment.mLZBKArray == null) {
            return;
        }
        for (PbNameTableItem item : fragment.mLZBKArray) {
            PbStockRecord record = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(record, item.MarketID, item.ContractID, item.GroupFlag);
            TextView row = new TextView(mActivity);
            row.setText(item.ContractName + "  " + PbViewTools.getStringByFieldID(record, 24));
            row.setTextColor(PbViewTools.getColorByFieldID(record, 23));
            lzbkLayout.addView(row);
        }
    }

    /**
     * Takes the ranking that the fragment received for the group asked last.
     */
    public void setList(ArrayList<PbNameTableItem> list) {
        rankItems = list;
        // A reply with no pending group, or with a stale index, is stored but fills no group.
        if (requestedGroup < 0 || requestedGroup >= rankGroups.size()) {
            return;
        }
        PbTopRankData group = rankGroups.get(requestedGroup);
        ArrayList<PbTopRankData> children = new ArrayList<>();
        if (list != null) {
            for (PbNameTableItem item : list) {
                PbTopRankData child = new PbTopRankData();
                child.code = item.ContractID;
                child.market = item.MarketID;
                child.name = item.ContractName;
                // Each child carries its group's id, the same key under which the list is stored.
                child.id = group.id;
                children.add(child);
            }
        }
        // This replaces any earlier children of the group, and a null list leaves it empty; no
        // notify is made here, so updateExpandableLV must follow.
        rankChildren.put(group.id, children);
    }

    public void updateExpandableLV() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        PbTopRankData group = rankGroups.get(groupPosition);
        // The new state is read before the toggle: a collapsed group becomes expanded.
        group.isExpand = !parent.isGroupExpanded(groupPosition);
        if (group.isExpand) {
            parent.expandGroup(groupPosition);
            // Only the most recent expansion awaits a reply, so the next setList fills this group
            // even if another group was asked first.
            requestedGroup = groupPosition;
            fragment.requestPaiMing(groupPosition);
        } else {
            parent.collapseGroup(groupPosition);
        }
        // Returning true keeps the list from also toggling the group on its own.
        return true;
    }

    @Override
    public void onThemeChanged() {
        if (rootView != null) {
            rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        }
        updateExpandableLV();
    }

    @Override
    public void updateView(ArrayList<PbCodeInfo> codeInfoArray, boolean isPush) {
        // Before initData the views do not exist, so updates are dropped.
        if (rootView == null) {
            return;
        }
        updateIndexViews();
        updateLZBKViews();
        updateExpandableLV();
    }
}
