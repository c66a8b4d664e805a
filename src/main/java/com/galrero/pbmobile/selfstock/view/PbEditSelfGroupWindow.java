/*
 * Shows a full-width popup sheet in which the user picks the watchlist groups that one or more
 * instruments should belong to, and writes the picks to PbNewSelfDataManager. The call order is
 * fixed: construct it, call build() to inflate and size the view and create the adapter, then call
 * setSelfDataAndParam to pass in the contracts and mode, which sets the title and fills the list
 * through refreshGroupList. The confirm button runs applyGroupSelection against the adapter's
 * checked map, then notifies IOnConfirmListener and dismisses. showAtLocation dims the host
 * activity to half opacity and onDismiss restores it, so the Context must be an Activity.
 */
package com.galrero.pbmobile.selfstock.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

public class PbEditSelfGroupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Mode 0 lists only the groups other than plateId and adds every passed contract to each
     * checked group. Mode 1 lists all groups and, for the first contract only, adds it to checked
     * groups and removes it from unchecked ones.
     */
    public final static int EDIT_SELF_GROUP_TYPE_ONLY_ADD = 0;
    public final static int EDIT_SELF_GROUP_TYPE_ONLY_ADD_REMOVE = 1;
    //分组选择确定回调
    public interface IOnConfirmListener {
        void onConfirmed();
        //添加分组
        void onAddGroup(String groupName);
    }
    private Context context;
    private PbEditSelfGroupWindow.IOnConfirmListener confirmListener;
    private View contentView;
    public View anchorView;
    public PbTextView titleView;
    public PbTextView titleHintView;
    public PbImageView closeButton;
    public PbTextView confirmButton;
    public PbTextView addGroupButton;
    public PbEditSelfGroupListAdapter adapter;
    public ListView groupListView;
    public DisplayMetrics screenMetrics;
    /**
     * A value of 0 or less lets build() choose the height from the screen size and the group
     * count.
     */
    private int popupHeight;
    //传入windown的编辑类型
    public int type = EDIT_SELF_GROUP_TYPE_ONLY_ADD;
    /**
     * In mode 0 the group with this id is hidden from the list; a negative id hides none.
     */
    public int plateId;//修改的plateId

    /**
     * This list belongs to the popup and is refilled by setSelfDataAndParam, not shared with the
     * caller. Mode 1 reads only element 0.
     */
    private ArrayList<PbCodeInfo> selfGroupData;//传入窗口要编辑的自选股
    
    //创建
    public PbEditSelfGroupWindow(Context context, int height, int type, int plateId) {
        super(context);
        this.context = context;
        this.popupHeight = height;
        this.type = type;
        this.screenMetrics = PbViewTools.getScreenSize(context);
        this.plateId = plateId;
    }

    /**
     * Does nothing until build() has created the adapter. Example for mode 0: groups with ids 1, 2
     * and 3 and plateId 2 leave rows 1 and 3, passed with no contract. Mode 1 passes every group
     * together with the first contract, or null when the list is empty.
     */
    private void refreshGroupList() {
        if (this.adapter != null) {
            if (this.type == EDIT_SELF_GROUP_TYPE_ONLY_ADD) {
                //只添加到其他分组，不在当前分组显示
                ArrayList<PbSelfGroup> groupData = new ArrayList<PbSelfGroup>();
                //筛选其中不为当前选中的plateId的其他分组
                if (plateId >= 0) {
                    ArrayList<PbSelfGroup> dataList = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
                    if (dataList != null) {
                        for (int i = 0; i < dataList.size(); i++) {
                            PbSelfGroup item = dataList.get(i);
                            if (item.mPlateId != plateId) {
                                groupData.add(item);
                            }
                        }
                    }
                } else {
                    groupData = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
                }
                //展示其他分组
                adapter.setData(groupData, null);
            }
            else if (this.type == EDIT_SELF_GROUP_TYPE_ONLY_ADD_REMOVE) {
                //可以从某个当前分组添加或移除
                if (selfGroupData.size() > 0) {
                    adapter.setData(PbNewSelfDataManager.getInstance().getAllSelfGroupData(), selfGroupData.get(0));
                }
                else {
                    adapter.setData(PbNewSelfDataManager.getInstance().getAllSelfGroupData(), null);
                }     
            }
        }
    }

    /**
     * Runs from build() after contentView is inflated, because every lookup reads from it. The
     * adapter starts with all groups and no contract until setSelfDataAndParam calls
     * refreshGroupList.
     */
    private void initViews() {
        closeButton = (PbImageView) contentView.findViewById(R.id.img_close_btn);
        closeButton.setOnClickListener(this);
        titleView = (PbTextView) contentView.findViewById(R.id.tv_title);
        titleHintView = (PbTextView) contentView.findViewById(R.id.tv_title_hint);
        if (type == EDIT_SELF_GROUP_TYPE_ONLY_ADD)
        {
            titleView.setText(R.string.IDS_ADD_FENZU);
            titleHintView.setText(R.string.IDS_ADD_FENZU_Hint);
        }
        else if (type == EDIT_SELF_GROUP_TYPE_ONLY_ADD_REMOVE) {
            titleView.setText(R.string.IDS_BIANJI_FENZU);
            titleHintView.setText(R.string.IDS_BIANJI_FENZU_Hint);
        }
        confirmButton = (PbTextView) contentView.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        addGroupButton = (PbTextView) contentView.findViewById(R.id.tv_add_group);
        addGroupButton.setOnClickListener(this);
        groupListView = (ListView) contentView.findViewById(R.id.lv_self_group);
        adapter = new PbEditSelfGroupListAdapter(context, PbNewSelfDataManager.getInstance().getAllSelfGroupData(), null);
        groupListView.setAdapter(adapter);

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the row's own checkbox through its ViewHolder tag, then stores the new
                // state by position in the adapter's map, which applyGroupSelection reads on
                // confirm.
                PbEditSelfGroupListAdapter.ViewHolder viewHolder = (PbEditSelfGroupListAdapter.ViewHolder) view.getTag();

                viewHolder.checkBox.toggle();
                //完成选中项的保存
                adapter.getIsChecked().put(position, viewHolder.checkBox.isChecked());
            }
        });
    }

    //按当前选择的勾选结果，修改每一个自选基金的分组信息
    private void applyGroupSelection()
    {
        // Mode 0 only adds: each checked row gets the whole contract list and unchecked rows are
        // left alone. Mode 1 writes every row, so if row A is checked and row B is not, the
        // contract is added to A and removed from B.
        if (type == EDIT_SELF_GROUP_TYPE_ONLY_ADD) {
            if (selfGroupData == null || selfGroupData.size() <= 0) {
                return;
            }
            if (adapter == null) {
                return;
            }
            HashMap<Integer, Boolean> isChecked = adapter.getIsChecked();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (isChecked.get(i)) {
                    //选中，添加到此分组
                    PbSelfGroup thisGroup = adapter.getItem(i);
                    PbNewSelfDataManager.getInstance().addContractListToGroup(selfGroupData, thisGroup.mPlateId);
                }
            }
        }
        else if (type == EDIT_SELF_GROUP_TYPE_ONLY_ADD_REMOVE) {
            if (selfGroupData == null || selfGroupData.size() <= 0) {
                return;
            }
            if (adapter == null) {
                return;
            }

            // Only this first contract is edited, even if more were passed in.
            PbCodeInfo contractInfo = selfGroupData.get(0);
            HashMap<Integer, Boolean> isChecked = adapter.getIsChecked();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (isChecked.get(i)) {
                    //选中，添加到此分组
                    PbSelfGroup thisGroup = adapter.getItem(i);
                    PbNewSelfDataManager.getInstance().addContractToGroup(contractInfo, thisGroup.mPlateId);
                }
                else {
                    //从此分组移除
                    PbSelfGroup thisGroup = adapter.getItem(i);
                    PbNewSelfDataManager.getInstance().removeContractInGroup(contractInfo, thisGroup.mPlateId);
                }
            }
        }
    }

    public PbAddSelfGroupWindow addGroupWindow;
    /**
     * Creates one add-group window the first time and reuses it after that; the cast needs an
     * Activity context. It is shown over anchorView, which showAtLocation records.
     */
    private void showAddGroupWindow() {
        if(addGroupWindow == null) {
            addGroupWindow = new PbAddSelfGroupWindow((Activity) context);
        }
        addGroupWindow.setConfirmListener(addGroupConfirmCallback);
        addGroupWindow.showWindow(context, anchorView);
    }

    /**
     * Closes the add window first, then rebuilds the list so the new group appears, and only then
     * passes the name to the outer listener.
     */
    public PbAddSelfGroupWindow.AddSelfGroupConfirmInterface addGroupConfirmCallback = new PbAddSelfGroupWindow.AddSelfGroupConfirmInterface() {
        @Override
        public void onConfirm(String groupName) {
            if (addGroupWindow != null) {
                addGroupWindow.dismissWindow();
            }
            refreshGroupList();
            if (confirmListener != null) {
                confirmListener.onAddGroup(groupName);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Must run before setSelfDataAndParam and before the popup is shown. A positive height is used
     * as given. Otherwise the height wraps its content, but with more than 4 groups it is capped
     * at 3/4 of the screen height in landscape or 1/2 in portrait. For example, a portrait screen
     * 1920 px tall with 6 groups gives 960 px. If reading the configuration throws, the portrait
     * rule is used.
     */
    public PbEditSelfGroupWindow build() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pb_hq_edit_self_group, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (popupHeight > 0) {
        	setHeight(popupHeight); 
        } else  {
            int windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            
            try{
                final Configuration actConfig;
                actConfig = context.getResources().getConfiguration();
                if( actConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ){
                    if (PbNewSelfDataManager.getInstance().getSelfGroupCount() > 4){
                        windowHeight = screenMetrics.heightPixels*3/4;
                    }
                }else{
                    if(PbNewSelfDataManager.getInstance().getSelfGroupCount() > 4){
                        windowHeight = screenMetrics.heightPixels / 2;
                    }
                }
                
            }catch (Exception e){
                if(PbNewSelfDataManager.getInstance().getSelfGroupCount() > 4){
                    windowHeight = screenMetrics.heightPixels / 2;
                }
            }
            setHeight(windowHeight);
        }
        // Focus, outside touch and a background drawable together let the popup take input and
        // close when the user taps outside it.
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        
        initViews();
        applyTheme();

        //监听窗口的消失事件。当PopupWindow的消失时间发生时，将窗体背景设置为不透明
        setOnDismissListener(this);
        return this;
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by id against the three buttons wired in initViews.
        if (view.getId() == closeButton.getId()) {
            dismiss();
        }
        else if (view.getId() == confirmButton.getId()) {
            // The selection is saved before the listener runs, so the listener sees the updated
            // groups.
            applyGroupSelection();

            if (confirmListener != null) {
                confirmListener.onConfirmed();
            }
            dismiss();
        }
        else if (view.getId() == addGroupButton.getId()) {
            showAddGroupWindow();
        }
    }

    /**
     * 当PopupWindow消失时，恢复其为原来的颜色
     */
    @Override
    public void onDismiss() {
        // Undoes the 0.5 alpha set in showAtLocation, whether the popup was closed by a button or
        // by a tap outside.
        setBackgroundAlpha(1f);
    }

    public void onThemeChanged() {

        // Reapplies the theme to every child of the content view, so it needs build() to have run.
        PbViewTools.traversalViewTheme((ViewGroup)contentView);

        applyTheme();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        if (context == null) {
            return;
        }
        // Changes the host activity's whole window rather than the popup: it sets the window alpha
        // and adds the dim-behind flag.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    private void applyTheme() {
    }

    public PbEditSelfGroupWindow setOnConfirmListener(IOnConfirmListener callback) {
        confirmListener = callback;
        return this;
    }

    /**
     * A negative mode keeps the current type, while plateId is always replaced. The contracts are
     * copied into the popup's own list, and null or empty input leaves that list empty. The title
     * views are written here, so build() must have run first.
     */
    public void setSelfDataAndParam(ArrayList<PbCodeInfo> infos, int mode, int plateId) {
        if(mode >= 0) {
            type = mode;
        }
        this.plateId = plateId;
        if (selfGroupData == null) {
            selfGroupData = new ArrayList<PbCodeInfo>();
        }
        selfGroupData.clear();
        if(infos != null && infos.size() > 0) {
            selfGroupData.addAll(infos);
        }
        if (type == EDIT_SELF_GROUP_TYPE_ONLY_ADD) {
            titleView.setText(R.string.IDS_ADD_FENZU);
            titleHintView.setText(R.string.IDS_ADD_FENZU_Hint);
        } else if (type == EDIT_SELF_GROUP_TYPE_ONLY_ADD_REMOVE) {
            titleView.setText(R.string.IDS_BIANJI_FENZU);
            titleHintView.setText(R.string.IDS_BIANJI_FENZU_Hint);
        }
        refreshGroupList();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The anchor is updated even while the popup is showing, so the add-group window opens
        // over the newest parent. A repeat call while the popup is showing skips both the show and
        // the dimming.
        this.anchorView = parent;

        if(isShowing()){
            return;
        }

        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.5f);

    }
}
