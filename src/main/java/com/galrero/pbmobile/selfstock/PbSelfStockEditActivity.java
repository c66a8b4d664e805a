/*
 * Lets the user edit the self-selected contract groups on two panels: one lists the contracts of
 * the group picked in a tab strip, and the other lists all groups. The contract panel supports
 * checking rows, select-all, drag reordering, move-to-top, deleting and adding to other groups.
 * The group panel supports drag reordering, renaming and deleting. The contract rows live in
 * DragAdapter.contracts next to a parallel checkedStates list that must stay index-aligned with
 * it, and checkedCount mirrors how many entries are true so the delete label can show it. Every
 * edit is written to PbNewSelfDataManager, and then the lists are rebuilt from it. onPreCreated
 * must read the intent extras before building views, because initViews loads contracts for plateId
 * and picks the starting panel from openGroupContracts.
 */
package com.galrero.pbmobile.selfstock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.funcationguide.PbGuideConstants;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbSelfStockEditActivity extends PbBaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Request code checked in onActivityResult; only a RESULT_OK result carrying it reloads the
     * contract list.
     */
    private static int REQUEST_CODE_EDIT = 100;
    private static final String LOG_TAG = "PbSelfStockEditActivity";

    /**
     * Intent extra key; when true, the screen opens on the current-group contract panel instead of
     * the all-groups panel.
     */
    public static final String GO_GROUP_CONTRACTS = "go_group_contracts";
    /**
     * Intent extra key giving the plate id of the group whose contracts are shown first; when it
     * is absent, the default self group is kept.
     */
    public static final String PLATEID = "plateId";

    private ImageView backButton;
    public RadioButton allGroupRadio;
    public RadioButton currentGroupRadio;
    private TextView createGroupButton;
    public RadioGroup switchGroup;
    public FrameLayout flipper;
    public ViewGroup currentGroupLayout;
    public ViewGroup allGroupLayout;

    private TextView addToGroupButton;
    private TextView deleteButton;

    /**
     * Set from the GO_GROUP_CONTRACTS extra and read once in initViews to choose which radio and
     * panel start active.
     */
    private boolean openGroupContracts;

    private TextView selectAllText;
    private CheckBox selectAllCheckBox;

    private PbDragSortListView contractListView;
    private PbDragSortListView groupListView;

    private DragAdapter contractAdapter;
    private GroupsAdapter groupsAdapter;

    private ArrayList<Boolean> checkedStates;//存储list每一项的选中状态
    private int checkedCount;//计算选中的条目数
    /**
     * Plate id of the group whose contracts are listed; tab selection and initGroupTabs change it,
     * and every contract write targets it.
     */
    private int plateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF;

    /**
     * Installed as the base handler in readIntentExtras; messages without a data bundle are
     * dropped, and others go to preHandleMessage. It also carries the delayed guide runnable,
     * which onDestroy clears.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (preHandleMessage(msg)) {
                return;
            }
        }
    };

    /**
     * The layout must be set before initViews calls findViewById, and the extras must be read
     * before initViews uses plateId and openGroupContracts.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_mystock_edit_activity);

        readIntentExtras();

        initViews();
        showEditGuideDelayed();
    }

    /**
     * Removing every callback and message drops a still-pending 300 ms guide runnable, so it
     * cannot run after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_SELF_EDIT);
    }

    /**
     * Delete and add-to-group both stop at a notice dialog when no row is checked; back simply
     * finishes the activity.
     */
    @Override
    public void onClick(View view) {
        int res = view.getId();
        if (R.id.btn_pb_mystock_edit_delete == res) {
            if (!hasSelectedContracts()) return;
            confirmDeleteContracts();
        } else if (R.id.img_public_head_left_back == res) {
            finish();
        } else if (R.id.btn_pb_mystock_edit_add_to_group == res) {
            if (!hasSelectedContracts()) return;

            // The selected contracts are captured now. The listener reloads the contract list when
            // contracts change and rebuilds the group list and tabs when groups change.
            PbNewSelfUIManager.getInstance().editSelfGroup(this, new PbOnSelfChangeListener() {
                @Override
                public void onSelfContractChange() {
                    reloadContractsOf(PbSelfStockEditActivity.this);
                }

                @Override
                public void onSelfGroupChange() {
                    refreshGroupList(PbSelfStockEditActivity.this);
                }
            }, getSelectedContracts(), plateId);
        }
    }

    /**
     * Returns true when at least one row is checked; otherwise it shows a single-button notice and
     * returns false, so callers just return.
     */
    private boolean hasSelectedContracts() {
        ArrayList<PbCodeInfo> list = getSelectedContracts();
        if (list.size() == 0) {
            PbAlertDialog d = new PbAlertDialog(PbSelfStockEditActivity.this);
            d.builder().setTitle("提示").setCancelable(true)
                    .setMsg("请至少选中一个自选合约")
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton(getResources().getString(R.string.IDS_QueDing), v -> onDialogNoop(v)).show();
            return false;
        }
        return true;
    }

    /**
     * Only the positive button acts; onDeleteConfirm recomputes the selection at the moment it is
     * pressed, not when the dialog opened.
     */
    private void confirmDeleteContracts() {
        PbAlertDialog d = new PbAlertDialog(PbSelfStockEditActivity.this);
        d.builder().setTitle("删除合约？")
                .setMsg("从当前分组中删除合约？")
                .setNegativeButton("", v -> onDialogCancel(v))
                .setPositiveButton("", v -> onDeleteConfirm(v))
                .show();
    }

    /**
     * Walks checkedStates and takes the adapter item at each true index, so both lists must have
     * the same length and order. For example, states [false, true, true] yield items 1 and 2 in
     * list order, and no checked rows yield an empty list.
     */
    private ArrayList<PbCodeInfo> getSelectedContracts() {
        ArrayList<PbCodeInfo> list = new ArrayList<>();
        for (int j = 0; j < checkedStates.size(); j++) {
            if (checkedStates.get(j)) {
                list.add(contractAdapter.getItem(j));
            }
        }
        return list;
    }


    /**
     * Does nothing; it is passed as the notice dialog's button callback.
     */
    private static void onDialogNoop(View v) {
    }

    private static void onDialogCancel(View v) {
    }

    /**
     * Removes the selected contracts from group plateId in the data manager, then reloads from it,
     * which rebuilds checkedStates and clears every selection.
     */
    private void onDeleteConfirm(View v) {
        PbNewSelfDataManager.getInstance().removeContractInGroup(getSelectedContracts(), plateId);
        this.reloadContracts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            this.reloadContracts();
        }
    }

    /**
     * Static entry point that lets anonymous listeners reach the private reload on the given
     * activity.
     */
    public static void reloadContractsOf(PbSelfStockEditActivity owner) {
        owner.reloadContracts();
    }

    /**
     * loadContractsByPlate refills checkedStates with one false per contract before setList
     * redraws, so getView never reads a stale or short state list.
     */
    private void reloadContracts() {
        this.contractAdapter.setList(loadContractsByPlate(this.plateId));

        // setAllChecked resets checkedCount to 0 and the delete label, but it never touches the
        // select-all box, so that box is unchecked separately.
        setAllChecked(0, false);
        this.selectAllCheckBox.setChecked(false);
    }

    private void readIntentExtras() {
        // Sets the base-class page id and handler fields that the base activity works with.
        this.mPagerId = 803001;
        this.mBaseHandler = handler;

        Intent intent = getIntent();
        if (null != intent) {

            // The hasExtra checks keep the field defaults, PLATE_ID_DEFAULT_SELF and false, when
            // an extra is missing.
            if (intent.hasExtra(PLATEID)) {
                this.plateId = intent.getIntExtra(PLATEID, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
            }

            if (intent.hasExtra(GO_GROUP_CONTRACTS)) {
                this.openGroupContracts = intent.getBooleanExtra(GO_GROUP_CONTRACTS, false);
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    private void initViews() {
        switchGroup = (RadioGroup) findViewById(R.id.pb_self_mag_rb);
        currentGroupRadio = (RadioButton) findViewById(R.id.pb_self_mag_current_group);
        allGroupRadio = (RadioButton) findViewById(R.id.pb_self_mag_all_group);
        flipper = (FrameLayout) findViewById(R.id.pb_self_mag_flipper);

        switchGroup.setOnCheckedChangeListener(this);

        currentGroupLayout = (ViewGroup) findViewById(R.id.pb_self_current_group_rl);
        allGroupLayout = (ViewGroup) findViewById(R.id.pb_self_all_group_rl);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setOnClickListener(this);

        deleteButton = (TextView) findViewById(R.id.btn_pb_mystock_edit_delete);
        // The label is the delete string followed by the count in parentheses; checkedCount is
        // still 0 here.
        String deleteText = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
        deleteButton.setText(deleteText);
        deleteButton.setOnClickListener(this);

        addToGroupButton = (TextView) findViewById(R.id.btn_pb_mystock_edit_add_to_group);
        addToGroupButton.setOnClickListener(this);


        selectAllText = (TextView) findViewById(R.id.tv_pb_mystock_edit_checkbox_all);
        selectAllCheckBox = (CheckBox) findViewById(R.id.check_pb_mystock_edit_checkbox_all);

        contractListView = (PbDragSortListView) findViewById(R.id.pb_self_edit_dslvlist);
        // These listeners keep checkedStates aligned with the adapter whenever a row is dragged or
        // removed.
        contractListView.setDropListener(this.contractDropListener);
        contractListView.setRemoveListener(this.contractRemoveListener);

        // loadContractsByPlate also fills checkedStates, which getView reads, so it has to run
        // before the adapter is attached.
        this.contractAdapter = new DragAdapter(PbSelfStockEditActivity.this, loadContractsByPlate(this.plateId));
        contractListView.setAdapter(this.contractAdapter);

        contractListView.setDragEnabled(true);
        contractListView.setClickable(false);

        // Select-all uses a click listener, so it reacts only to user taps and not to programmatic
        // setChecked calls.
        selectAllCheckBox.setOnClickListener(v -> onSelectAllClick(v));

        groupListView = (PbDragSortListView) findViewById(R.id.pb_self_edit_groups_list);
        groupListView.setDropListener(this.groupDropListener);
        groupListView.setRemoveListener(this.groupRemoveListener);

        groupsAdapter = new GroupsAdapter(PbSelfStockEditActivity.this, getAllSelfGroups());
        groupListView.setAdapter(groupsAdapter);
        groupListView.setDragEnabled(true);
        groupListView.setClickable(true);

        createGroupButton = (TextView) findViewById(R.id.btn_pb_mystock_edit_create_group);
        createGroupButton.setOnClickListener(v -> onAddGroupClick(v));

        // Both the radio and the panel are set; onCheckedChanged shows the same panel whenever the
        // check actually changes.
        if (this.openGroupContracts) {
            this.currentGroupRadio.setChecked(true);
            showCurrentGroupPanel();
        } else {
            this.allGroupRadio.setChecked(true);
            showAllGroupsPanel();
        }

        // Tabs are built last because selecting the initial tab reloads the contract adapter
        // created above and may change plateId.
        initGroupTabs();
    }

    /**
     * Rebuilds the tab strip from all groups and makes plateId point to a real group. If plateId
     * is not found, pos stays 0 and plateId becomes the first group's id; for example, ids [A, B,
     * C] with plateId B give pos 1. At least one group is assumed, since groups.get(pos) is read
     * unconditionally.
     */
    private void initGroupTabs() {
        PbTabLayout tabs = (PbTabLayout) findViewById(R.id.pb_self_groups_tab_layout);
        tabs.removeAllTabs();


        // Selecting a tab switches plateId to the tab's group and reloads that group's contracts,
        // which clears all checks; procTabCustomViewChange restyles the tab views.
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabs.procTabCustomViewChange(tab.getCustomView(), true);

                PbSelfGroup group = (PbSelfGroup) tab.getTag();
                plateId = group.mPlateId;

                //获取该分组的合约列表，并更新列表
                PbSelfStockEditActivity.reloadContractsOf(PbSelfStockEditActivity.this);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabs.procTabCustomViewChange(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };

        // Clearing first stops repeated calls from refreshGroups from stacking listeners, each of
        // which would reload contracts again.
        tabs.clearOnTabSelectedListeners();
        tabs.addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) tabSelectedListener);

        ArrayList<PbSelfGroup> groups = this.getAllSelfGroups();
        int pos = 0;
        for (int index = 0; index < groups.size(); index++) {
            PbSelfGroup group = groups.get(index);
            if (this.plateId == group.mPlateId) {
                pos = index;
                break;
            }
        }
        this.plateId = groups.get(pos).mPlateId;

        for (int i = 0; i < groups.size(); i++) {
            TabLayout.Tab tab = tabs.newTab();
            tab.setTag(groups.get(i));
            tab.setCustomView(R.layout.pb_self_group_tab_item);

            View v = tab.getCustomView();
            // A tab whose custom view is null is never added to the strip.
            if (null != v) {
                TextView vt = (TextView) v.findViewById(R.id.tab_text);
                vt.setText(groups.get(i).mPlateName);
                if (i == pos) {
                    // Adding a tab as selected makes TabLayout dispatch onTabSelected to the
                    // listener above, which reloads contracts for that group; the text colours are
                    // then set explicitly.
                    tabs.addTab(tab, true);
                    vt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                } else {
                    tabs.addTab(tab, false);
                    vt.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                }
            }
        }
    }

    /**
     * Rebuilds both the group list and the tabs. If the current group was deleted, initGroupTabs
     * falls back to the first group and reloads its contracts.
     */
    private void refreshGroups() {
        this.groupsAdapter.setList(this.getAllSelfGroups());

        // 同步更新tabs
        this.initGroupTabs();
    }

    /**
     * Sets every state up to the adapter count to isCheck and stores check as checkedCount.
     * Callers pass a matching pair, getCount() with true or 0 with false, so the count and the
     * states agree.
     */
    private void setAllChecked(int check, boolean isCheck) {
        for (int i = 0; i < this.contractAdapter.getCount(); i++) {
            this.checkedStates.set(i, isCheck);
        }
        selectAllText.setText(R.string.IDS_QuanXuan);
        this.checkedCount = check;
        String deleteText = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
        deleteButton.setText(deleteText);
    }

    private ArrayList<PbSelfGroup> getAllSelfGroups() {
        return PbNewSelfDataManager.getInstance().getAllSelfGroupData();
    }

    private void onAddGroupClick(View v) {
        this.registerSelfChangeListener();
    }

    /**
     * Opens the add-group UI; only group changes matter here, and they refresh the group list and
     * tabs.
     */
    private void registerSelfChangeListener() {
        PbNewSelfUIManager.getInstance().addSelfGroup(this, new PbOnSelfChangeListener() {

            @Override
            public void onSelfGroupChange() {
                refreshGroupList(PbSelfStockEditActivity.this);
            }

            @Override
            public void onSelfContractChange() {

            }
        });
    }

    /**
     * Static entry point used by anonymous listeners to rebuild groups and tabs on the given
     * activity.
     */
    public static void refreshGroupList(PbSelfStockEditActivity onwer) {
        onwer.refreshGroups();
    }

    /**
     * At click time the box already holds its new state. Checked selects every row with a count of
     * getCount(), and unchecked resets to zero. notifyDataSetChanged redraws the row checkboxes
     * from checkedStates.
     */
    private void onSelectAllClick(View v) {
        CheckBox cb = (CheckBox) v;
        if (cb.isChecked()) {//全选
            setAllChecked(this.contractAdapter.getCount(), true);
        } else {//全不选 重置
            setAllChecked(0, false);
        }//刷新listview和TextView的显示
        this.contractAdapter.notifyDataSetChanged();
    }

    /**
     * Moves one contract from index from to index to. The states between the two indices shift one
     * step toward from, and the moved flag lands at to, mirroring the adapter's
     * remove-then-insert. For example, with from=3, to=1 and states [a, b, c, d], d is saved,
     * index 3 gets c, index 2 gets b and index 1 gets d, giving [a, d, b, c]. checkedCount does
     * not change, and the new order is saved for plateId.
     */
    private PbDragSortListView.DropListener contractDropListener =
            new PbDragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (from == to) return;
                    PbCodeInfo d = contractAdapter.getItem(from);
                    boolean isChecked = checkedStates.get(from);

                    if (from > to) {
                        for (int i = from; i > to; i--) {
                            checkedStates.set(i, checkedStates.get(i - 1));
                        }
                    } else if (from < to) {
                        for (int i = from; i < to; i++) {
                            checkedStates.set(i, checkedStates.get(i + 1));
                        }
                    }
                    checkedStates.set(to, isChecked);

                    // After removing from, inserting at to in the shorter list leaves the item
                    // exactly at index to; for example, size 4 with from=1 and to=3 ends with the
                    // item at 3.
                    contractAdapter.remove(from);
                    contractAdapter.insert(d, to);
                    PbNewSelfDataManager.getInstance().updateGroupContractList(plateId, contractAdapter.contracts);
                }
            };

    /**
     * Drops that land at index 0 are ignored, so the first group keeps its place; its drag handle
     * is also hidden in getView. The reorder goes through the data manager, and then the list and
     * tabs are rebuilt from it.
     */
    private PbDragSortListView.DropListener groupDropListener =
            new PbDragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (from == to) return;
                    if (to < 1) return;
                    PbSelfGroup g = groupsAdapter.getItem(from);
                    PbNewSelfDataManager.getInstance().reOrderGroup(g, from, to);
                    refreshGroupList(PbSelfStockEditActivity.this);
                }
            };

    private PbDragSortListView.RemoveListener contractRemoveListener =
            new PbDragSortListView.RemoveListener() {
                // Removes from the adapter list and checkedStates together, keeps checkedCount in
                // step, and stores the group's new contract list.
                @Override
                public void remove(int which) {
                    // ArrayList.remove(int) returns the removed Boolean, so the count drops only
                    // when the removed row was checked.
                    if (checkedStates.remove(which)) {
                        checkedCount--;
                    }
                    contractAdapter.remove(which);
                    PbNewSelfDataManager.getInstance().updateGroupContractList(plateId, contractAdapter.contracts);
                    // For example, with 3 rows and 2 checked, removing the unchecked row leaves 2
                    // of 2, so select-all becomes checked.
                    selectAllCheckBox.setChecked(checkedCount == contractAdapter.getCount());
                    String deleteText = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
                    deleteButton.setText(deleteText);
                }
            };

    /**
     * Changes only the adapter's list; nothing is written to the data manager in this listener.
     */
    private PbDragSortListView.RemoveListener groupRemoveListener =
            new PbDragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    groupsAdapter.remove(which);
                }
            };

    /**
     * Shows the group list and hides the contract panel, swapping the two radio text colours;
     * showCurrentGroupPanel does the reverse.
     */
    private void showAllGroupsPanel() {
        currentGroupLayout.setVisibility(View.GONE);
        allGroupLayout.setVisibility(View.VISIBLE);
        allGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        currentGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids other than the two radios are ignored.
        if (checkedId == R.id.pb_self_mag_current_group) {
            showCurrentGroupPanel();
        } else if (checkedId == R.id.pb_self_mag_all_group) {
            showAllGroupsPanel();
        }
    }

    private void showCurrentGroupPanel() {
        currentGroupLayout.setVisibility(View.VISIBLE);
        allGroupLayout.setVisibility(View.GONE);
        currentGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        allGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
    }

    //合约拖动的适配器
    public class DragAdapter extends BaseAdapter {
        /**
         * The list is replaced wholesale by setList and changed in place by insert and remove.
         * getView reads checkedStates at the same position, so both lists must change together.
         */
        private Context context;

        /**
         * Public so the activity can pass this list directly to updateGroupContractList after
         * reorders and removals.
         */
        public ArrayList<PbCodeInfo> contracts;

        public DragAdapter(Context context, ArrayList<PbCodeInfo> data) {
            this.context = context;
            this.contracts = data;

        }

        @Override
        public int getCount() {
            return this.contracts.size();
        }

        @Override
        public PbCodeInfo getItem(int position) {
            return this.contracts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's subviews in the view tag, so recycled rows skip findViewById.
         */
        public class ViewHolder {
            public CheckBox checkBox;
            public ImageView topIcon;
            public ImageView dragHandle;

            public PbAutoScaleTextView nameText;
            public PbAutoScaleTextView codeText;

            public View lineView;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.pb_mystock_edit_listview_item_drag, null);
                holder.checkBox = (CheckBox) view.findViewById(R.id.check_pb_mystock_edit_checkbox);

                holder.nameText = (PbAutoScaleTextView) view.findViewById(R.id.headEditActivity_text);
                holder.topIcon = (ImageView) view.findViewById(R.id.pb_mystock_edit_zhiding);
                holder.dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
                holder.codeText = (PbAutoScaleTextView) view.findViewById(R.id.pb_mystock_edit_code);
                holder.lineView = (View) view.findViewById(R.id.line_item);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            PbCodeInfo data = this.contracts.get(position);

            // Fills a fresh record with quote data for the contract. When the quote lacks an
            // exchange contract id, the code info's id fills it before the code text is read from
            // the record by field id.
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, data.MarketID, data.ContractID, data.GroupFlag);
            if (TextUtils.isEmpty(stockRecord.ExchContractID) && !TextUtils.isEmpty(data.ExchContractID)) {
                stockRecord.ExchContractID = data.ExchContractID;
            }

            String stockName = "";
            String stockCode = "";
            // For the three option checks, the name may be split by separateStringByGouGuorCP;
            // when it returns true, the two parts become the name and the code. Otherwise both
            // branches show ContractName and the record's field.
            if (PbDataTools.isStockGZQiQuan(data.MarketID, data.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(data.MarketID, data.GroupFlag)
                    || PbDataTools.isStockQiQuan(data.MarketID)) {
                stockName = data.ContractName;
                stockCode = PbViewTools.getStringByFieldID(stockRecord, 10);

                ArrayList<String> array = new ArrayList<>();
                if (PbDataTools.separateStringByGouGuorCP(stockName, array)) {
                    stockName = array.get(0);
                    stockCode = array.get(1);
                }
            } else {
                stockName = data.ContractName;
                stockCode = PbViewTools.getStringByFieldID(stockRecord, 10);
            }

            holder.nameText.setText(stockName);
            holder.codeText.setText(stockCode);

            // Recycled rows carry an old checkbox state, so it is reset from checkedStates on
            // every bind.
            boolean isChecked = checkedStates.get(position);
            holder.checkBox.setChecked(isChecked);
            // A new listener per bind captures the current position, so a recycled row's clicks
            // act on the row it now shows.
            ClickListener listener = new ClickListener(position, holder);
            holder.checkBox.setOnClickListener(listener);
            holder.topIcon.setOnClickListener(listener);

            return view;
        }

        //单选
        public class ClickListener implements View.OnClickListener {
            /**
             * Position captured at bind time; each handler checks it against the current size
             * before using it.
             */
            private int position;
            private ViewHolder holder;

            public ClickListener(int p, ViewHolder h) {
                this.position = p;
                this.holder = h;
            }

            @Override
            public void onClick(View view) {
                // Moves the row to index 0 with the same shift as a drop with to=0; for example,
                // position 2 with states [a, b, c] becomes [c, a, b]. It returns early when the
                // list is null, the position is out of range or the row is already first.
                if (view == this.holder.topIcon) {
                    if (null == DragAdapter.this.contracts) {
                        return;
                    }

                    int count = DragAdapter.this.getCount();
                    if (this.position >= count) {
                        return;
                    }

                    if (this.position == 0) {
                        return;
                    }

                    PbCodeInfo d = DragAdapter.this.getItem(this.position);
                    boolean isChecked = checkedStates.get(this.position);

                    for (int i = this.position; i > 0; i--) {
                        checkedStates.set(i, checkedStates.get(i - 1));
                    }
                    checkedStates.set(0, isChecked);

                    // The move goes through the activity's contractAdapter and is then saved for
                    // plateId.
                    contractAdapter.remove(this.position);
                    contractAdapter.insert(d, 0);
                    PbNewSelfDataManager.getInstance().updateGroupContractList(plateId, contractAdapter.contracts);
                } else if (view == this.holder.checkBox) {
                    if (null == DragAdapter.this.contracts) {
                        return;
                    }

                    int count = DragAdapter.this.contracts.size();
                    if (this.position < count) {
                        if (((CheckBox) view).isChecked()) {
                            checkedCount++;
                            checkedStates.set(this.position, true);
                        } else {
                            checkedCount--;
                            checkedStates.set(this.position, false);
                        }
                    }
                    if (checkedCount == DragAdapter.this.contracts.size()) {
                        selectAllCheckBox.setChecked(true);
                        selectAllText.setText(R.string.IDS_QuanXuan);
                    } else {
                        selectAllCheckBox.setChecked(false);
                        selectAllText.setText(R.string.IDS_QuanXuan);
                    }

                    String deleteText = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
                    deleteButton.setText(deleteText);
                }
            }
        }

        /**
         * Both insert and remove notify the list to redraw; callers keep checkedStates aligned
         * themselves.
         */
        public void insert(PbCodeInfo c, int to) {
            this.contracts.add(to, c);
            this.notifyDataSetChanged();
        }

        public void remove(int which) {
            this.contracts.remove(which);
            this.notifyDataSetChanged();
        }

        /**
         * Replaces the list reference; reloadContracts refills checkedStates through
         * loadContractsByPlate before calling this.
         */
        public void setList(ArrayList<PbCodeInfo> as) {
            this.contracts = as;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Builds the contract list for a plate and resets checkedStates to one false per kept
     * contract. Null entries are skipped in both lists, so the indexes stay aligned; for example,
     * [c1, null, c2] gives two contracts and [false, false]. Because checkedStates changes
     * immediately, the result must be installed in the adapter right away. The data manager must
     * return a group for the plate id.
     */
    private ArrayList<PbCodeInfo> loadContractsByPlate(int plateId) {
        if (null == checkedStates) {
            checkedStates = new ArrayList<>();
        }
        checkedStates.clear();

        ArrayList<PbCodeInfo> v = new ArrayList<>();
        PbSelfGroup g = PbNewSelfDataManager.getInstance().getSelfGroupByPlateId(plateId);

        for (PbCodeInfo o : g.mContractList) {
            if (null != o) {
                v.add(o);
                checkedStates.add(false);
            }
        }

        return v;
    }

    //分组列表的适配器
    public class GroupsAdapter extends BaseAdapter {
        /**
         * Row 0 is treated as fixed: its delete and rename icons are hidden and its drag handle is
         * gone, which matches groupDropListener ignoring drops at index 0.
         */
        private Context context;

        public ArrayList<PbSelfGroup> groups;

        public GroupsAdapter(Context context, ArrayList<PbSelfGroup> data) {
            this.context = context;
            this.groups = data;
        }

        @Override
        public int getCount() {
            return this.groups.size();
        }

        @Override
        public PbSelfGroup getItem(int position) {
            return this.groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public ImageView deleteIcon;
            public ImageView renameIcon;
            public ImageView dragHandle;
            public PbAutoScaleTextView nameText;
        }

        /**
         * Listeners are rebound with the current position on every bind, and visibility is set in
         * both branches because a recycled view may come from row 0.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.pb_mystock_edit_groups_item_drag, null);
                holder.deleteIcon = (ImageView) view.findViewById(R.id.pb_mystock_delete_group);
                holder.renameIcon = (ImageView) view.findViewById(R.id.pb_mystock_rename_group);
                holder.dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
                holder.nameText = (PbAutoScaleTextView) view.findViewById(R.id.pb_myself_group_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            PbSelfGroup data = this.groups.get(position);

            holder.nameText.setText(data.mPlateName);

            ClickListener listener = new ClickListener(position, holder);
            holder.deleteIcon.setOnClickListener(listener);
            holder.renameIcon.setOnClickListener(listener);
            holder.nameText.setOnClickListener(listener);

            if (position == 0) {
                holder.deleteIcon.setVisibility(View.INVISIBLE);
                holder.renameIcon.setVisibility(View.INVISIBLE);
                holder.dragHandle.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.renameIcon.setVisibility(View.VISIBLE);
                holder.dragHandle.setVisibility(View.VISIBLE);
            }

            return view;
        }

        public class ClickListener implements View.OnClickListener {
            private int position;
            private ViewHolder holder;

            public ClickListener(int p, ViewHolder h) {
                this.position = p;
                this.holder = h;
            }

            @Override
            public void onClick(View view) {
                // Delete asks for confirmation before removeGroupAt runs; rename goes through the
                // UI manager and refreshes groups and tabs on a group change.
                if (view == this.holder.deleteIcon) {
                    PbAlertDialog d = new PbAlertDialog(PbSelfStockEditActivity.this);
                    d.builder().setTitle("删除当前分组？")
                            .setMsg("删除之后不能恢复")
                            .setNegativeButton("", v -> onCancelDelete(v))
                            .setPositiveButton("", v -> removeGroupAt(v))
                            .show();
                } else if (view == this.holder.renameIcon) {
                    PbSelfGroup g = groups.get(this.position);
                    PbNewSelfUIManager.getInstance().renameSelfGroup(PbSelfStockEditActivity.this, g, new PbOnSelfChangeListener() {

                        @Override
                        public void onSelfGroupChange() {
                            refreshGroupList(PbSelfStockEditActivity.this);
                        }

                        @Override
                        public void onSelfContractChange() {

                        }
                    });
                }
            }

            /**
             * Reads the group at the captured position when confirmation is pressed, deletes it by
             * plate id and rebuilds the list and tabs. If it was the current plateId,
             * initGroupTabs falls back to the first group.
             */
            private void removeGroupAt(View v) {
                PbSelfGroup g = groups.get(this.position);
                PbNewSelfDataManager.getInstance().removeSelfGroup(g.mPlateId);
                refreshGroupList(PbSelfStockEditActivity.this);
            }

            private void onCancelDelete(View v) {
            }
        }

        /**
         * Inserts at an index and redraws; the overload below appends instead.
         */
        public void insert(PbSelfGroup c, int to) {
            this.groups.add(to, c);
            this.notifyDataSetChanged();
        }

        public void remove(int which) {
            this.groups.remove(which);
            this.notifyDataSetChanged();
        }

        public void insert(PbSelfGroup c) {
            this.groups.add(c);
            this.notifyDataSetChanged();
        }

        /**
         * Replaces the list reference with the one refreshGroups passes from the data manager,
         * then redraws.
         */
        public void setList(ArrayList<PbSelfGroup> as) {
            this.groups = as;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Shows a guide popup once per function number, and only while the context is valid. Only
     * funNo 16 builds a popup, anchored below the back button with offsets of 6 dp converted to
     * pixels. For other numbers pop stays null, and setShowed's result is returned either way.
     */
    public boolean showPopGuidePopByFunNo(int funNo, String image) {
        if (PbGuideConstants.isValidContext(this) && !PbGuideConstants.hasShowed(funNo)) {
            PbGuidePop pop = null;
            if (funNo == 16 && this.backButton != null) {
                pop = new PbGuidePop(PbSelfStockEditActivity.this, image);
                Rect r = new Rect();
                backButton.getGlobalVisibleRect(r);
                pop.showAtViewDownAlignLeft(backButton, r, PbViewTools.dip2px(this, 6f), -PbViewTools.dip2px(this, 6f));
            }
            return PbGuideConstants.setShowed(pop, funNo);
        }

        return false;
    }

    /**
     * Posts the guide through the handler after 300 ms; onDestroy removes it if it is still
     * pending.
     */
    private void showEditGuideDelayed() {
        if (null == this.handler) {
            return;
        }

        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPopGuidePopByFunNo(16, "pb_guide_self_stock_edit_img");
            }
        }, 300);
    }
}
