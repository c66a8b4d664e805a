/*
 * A popup action menu for one contract, shown from the watch-list or news pages, that lets the
 * user manage the contract's self-selected groups or start trading, alerts and conditional orders.
 * The constructor inflates the layout and calls initMenus, which looks the contract up in the name
 * table, chooses the entries and builds one text row plus one divider for each entry. menuItems
 * and menuTextViews are parallel lists: onClick finds the tapped view's index and reads the menu
 * id at that same index, then runs the matching action against contractInfo and groupId.
 * showAtLocation dims the host Activity window and dismiss restores it.
 */
package com.galrero.pbmobile.selfstock.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.selfstock.PbNewSelfUIManager;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 自选/资讯页面弹出式菜单
 */

public class PbContractMenuWindow extends PopupWindow implements View.OnClickListener,
        PbOnThemeChangedListener {
    //界面控件
    public PbTextView contractNameView;                   //合约名称文字
    /**
     * Public so callers can reach it, but its clicks are handled here: onClick matches it by the
     * view id btn_close, not by position.
     */
    public PbRelativeLayout closeButton;         //关闭按钮
    /**
     * Cleared at the start of each initMenus call, so rebuilding the menu for another contract
     * replaces the old rows instead of adding to them.
     */
    private PbLinearlayout menuItemContainer;   //菜单项父容器，主要用于动态添加菜单项

    private Context context;
    /**
     * Rebuilt from the name table on each successful initMenus call; when initMenus returns early,
     * the previous value, or null on first use, is kept.
     */
    private PbCodeInfo contractInfo;            //当前菜单显示的合约的信息
    private View contentView;                            //显示内容的View
    /**
     * Index i here matches index i in menuTextViews, because both lists are filled in the same
     * loop; onClick depends on that pairing.
     */
    private ArrayList<PbContractMenuItem> menuItems;    //可显示的菜单项列表
    private ArrayList<PbTextView> menuTextViews;        //实际显示的菜单的主文本(文字)View
    private PbOnSelfChangeListener selfChangeListener = null; //自选变化监听器
    /**
     * Passed on to the quick trade and quick inquiry calls.
     */
    private int tradeSource;                //交易来源
    private PbLinearlayout rootLayout;
    /**
     * Fixed at construction and read on every initMenus call to choose the group-management
     * entries instead of the add/delete-self entries.
     */
    private boolean isSelfList = false;        //是否在分组管理中显示
    /**
     * Target group for pin, add, remove-from-this-group and switch-to-main actions; updateContract
     * resets it.
     */
    private int groupId;                            //分组编号
    /**
     * Handed to PbQuickTradeManager only before quickTrade and quickXunJia; the jump-to-trade
     * paths do not set it.
     */
    private DialogInterface.OnDismissListener quickTradeDismissListener = null;


    // 菜单项子项定义
    public static final int BTN_MENU_TOP_SELF = 100;               //置顶自选
    public static final int BTN_MENU_ADD_SELF = 101;            //加自选
    public static final int BTN_MENU_DELETE_SELF = 102;            //删自选(当前分组)
    public static final int BTN_MENU_DELETE_ALL_GROUP_SELF = 103;   //删自选(全部分组)
    //显示分组，修改自选分组
    public static final int BTN_MENU_ADD_SELF_GROUP = 104; //添加自选分组
    public static final int BTN_MENU_EDIT_SELF_GROUP = 105; // 编辑自选分组
    //交易
    public static final int BTN_MENU_QUICK_BUY = 106;                 //快买
    public static final int BTN_MENU_QUICK_SELL = 107;                //快卖
    public static final int BTN_MENU_TRADE = 108;                     //交易
    public static final int BTN_MENU_QUERY_PRICE = 109;               //询价
    public static final int BTN_MENU_ALERT = 110;                           //预警
    public static final int BTN_MENU_CONDITION_TRADE = 111;            //条件单
    public static final int BTN_MENU_CHANGE_TO_ZL = 112;        //切换成主力合约

    /**
     * @param context     context
     * @param tradeSource 交易来源
     * @param conInfo     合约信息
     */
    public PbContractMenuWindow(Context context, int tradeSource, PbCodeInfo conInfo) {
        // Shorthand for the non-group-management menu, targeting the default self group.
        this(context, tradeSource, conInfo, false, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
    }

    public PbContractMenuWindow(Context context, int tradeSource, PbCodeInfo conInfo,
        boolean isSelfList, int groupId) {
        super(context);
        this.context = context;
        this.tradeSource = tradeSource;
        this.isSelfList = isSelfList;
        this.groupId = groupId;
        // Because the layout is inflated with a null root, its top-level layout_ attributes are
        // not applied; the popup's size comes from setWidth and setHeight below.
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pb_contract_quick_menu, null);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events such as Back, so it can be closed without the
        // close button.
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        //设置popupwindow的背景为透明色，使其效果能适用于全部主题皮肤
        ColorDrawable cd = new ColorDrawable(0x000000);
        // The int 0x000000 has a zero alpha byte, so this drawable paints nothing; the visible
        // rounded background comes from rootLayout.
        setBackgroundDrawable(cd);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //控件初始化
        rootLayout = (PbLinearlayout) contentView.findViewById(R.id.pll_contract_quick_menu);
        // The rounded background is built from theme colour keys, so it has to be built again when
        // the theme changes; onThemeChanged does that.
        Drawable RootShapeDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(
                20.0f, 0, "c_22_4", "c_22_4");
        rootLayout.setBackground(RootShapeDrawable);
        closeButton = (PbRelativeLayout) contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        contractNameView = (PbTextView) contentView.findViewById(R.id.ptv_contract_name);
        menuItemContainer = (PbLinearlayout) rootLayout.findViewById(R.id.pll_menu_item_container);
        // If conInfo is null or not in the name table, initMenus returns before building anything,
        // contractInfo stays null and no menu rows exist.
        initMenus(conInfo);
    }

    /**
     * 初始化菜单信息，一般需要在显示之前调用(设置合约信息)
     *
     * @param conInfo 合约信息
     */
    public void initMenus(PbCodeInfo conInfo) {
        // Returning here keeps the previous menu and contract, so updateContract(null) leaves the
        // popup as it was.
        if (conInfo == null) {
            return;
        }
        // 会传过来默认自选的分组，转换为新的ContractInfo的分组
        PbNameTableItem nameTableItem =
                PbHQDataManager.getInstance().getNameTableItem(conInfo.MarketID, conInfo.ContractID);
        if (nameTableItem == null) {
            return;
        }
        // The copy takes its fields from the name-table item, not from the caller's object, so the
        // group offset, name and group flag match the quote tables.
        contractInfo = new PbCodeInfo(nameTableItem.MarketID, nameTableItem.ContractID,
                nameTableItem.ExchContractID, nameTableItem.GroupOffset, nameTableItem.ContractName,
                nameTableItem.GroupFlag);
        // Fresh lists each call; together with removeAllViews below, they keep the lists and the
        // container's rows in step.
        menuItems = new ArrayList<PbContractMenuItem>();
        menuTextViews = new ArrayList<PbTextView>();
        menuItemContainer.removeAllViews();
        // 更新合约名称
        contractNameView.setText(contractInfo.ContractName);
        // The Paint belongs to the TextView, so fake bold stays on for every later draw of the
        // name.
        Paint paint = contractNameView.getPaint();
        //设置字体加粗
        paint.setFakeBoldText(true);
        // Group-management mode offers pin, delete from the current group and edit groups, plus
        // switch-to-main for futures that are not virtual contracts.
        if (isSelfList) {
            menuItems.add(new PbContractMenuItem(BTN_MENU_TOP_SELF, "置顶"));
            menuItems.add(new PbContractMenuItem(BTN_MENU_DELETE_SELF, "删除"));
            menuItems.add(new PbContractMenuItem(BTN_MENU_EDIT_SELF_GROUP, "修改分组"));
            //动态判断是否添加切换成主力菜单项
            if (PbDataTools.isStockQH(contractInfo.MarketID, contractInfo.GroupFlag)
                && !PbDataTools.isFutureVirtualContract(contractInfo.MarketID)) {
                //判断是否为主力标识
                int ZhlyFlag = PbDataTools.getStockZhlyFlag(contractInfo.MarketID, contractInfo.ContractID
                    , contractInfo.GroupFlag);
                // Per the comment above, this value is the main-contract flag; the switch entry is
                // offered for any value other than 1, e.g. 0.
                if (ZhlyFlag != 1) {
                    menuItems.add(new PbContractMenuItem(BTN_MENU_CHANGE_TO_ZL, "切换成主力"));
                }
            }
        } else {
            // Outside group management, a contract already held in any group gets
            // delete-from-all-groups and edit-groups; otherwise it gets a single add entry.
            if (PbNewSelfDataManager.getInstance().isExistInSelf(contractInfo)) {
                // 有自选字样：从自选中删除 和 添加到自选分组...
                menuItems.add(new PbContractMenuItem(BTN_MENU_DELETE_ALL_GROUP_SELF, "删自选"));
                menuItems.add(new PbContractMenuItem(BTN_MENU_EDIT_SELF_GROUP, "编辑自选分组"));
            } else {
                // With more than one group, the add entry opens the group chooser
                // (editSelfGroup2(0)); with one group or none, it adds straight to groupId.
                if (PbNewSelfDataManager.getInstance().getSelfGroupCount() > 1) {
                    menuItems.add(new PbContractMenuItem(BTN_MENU_ADD_SELF_GROUP, "加自选"));
                } else {
                    // 直接添加到自选中
                    menuItems.add(new PbContractMenuItem(BTN_MENU_ADD_SELF, "加自选"));
                }
            }
        }
        //添加交易项菜单
        // 需要隐藏交易菜单时不添加交易、预警及条件单菜单
        if (!PbGlobalData.getInstance().isNeedHideTrade()){
            // All trade entries depend on market-level trade support; the alert and condition
            // entries below are checked on their own.
            if (PbGlobalData.getInstance().getSupportTrade(contractInfo.MarketID, contractInfo.GroupFlag)) {
                // Futures get one generic trade entry, skipped for virtual contracts.
                if (PbDataTools.isStockQH(contractInfo.MarketID, contractInfo.GroupFlag)) {
                    //虚拟合约不添加交易菜单项
                    if (!PbDataTools.isFutureVirtualContract(contractInfo.MarketID)) {
                        menuItems.add(new PbContractMenuItem(BTN_MENU_TRADE, "交易"));
                    }
                } else {
                    //是否为期权合约判断
                    if (PbDataTools.isStockGZQiQuan(contractInfo.MarketID, contractInfo.GroupFlag)
                            || PbDataTools.isStockQHQiQuan(contractInfo.MarketID, contractInfo.GroupFlag)) {
                        // For options, the current quote is read so that field 5 can be parsed;
                        // when it parses to 0, the inquiry entry is placed before the trade entry.
                        PbStockRecord stockRecord = new PbStockRecord();
                        PbHQDataManager.getInstance().getHQData(stockRecord, contractInfo.MarketID, contractInfo.ContractID,
                                contractInfo.GroupFlag);
                        float XQJG = PbSTD.StringToValue(PbViewTools.getStringByFieldID(stockRecord, 5));
                        //字段值为0时添加询价菜单
                        if (XQJG == 0.0f) {
                            menuItems.add(new PbContractMenuItem(BTN_MENU_QUERY_PRICE, "询价"));
                        }
                        menuItems.add(new PbContractMenuItem(BTN_MENU_TRADE, "交易"));
                    } else if (PbDataTools.isStockSHGoldXH(contractInfo.MarketID, contractInfo.GroupFlag)
                            || PbDataTools.isStockZQ(contractInfo.MarketID, contractInfo.GroupFlag)) {
                        // These reuse the quick buy/sell ids with different labels; quickTrade2
                        // later sends securities and gold spot to the full trade screen instead of
                        // the quick dialog.
                        menuItems.add(new PbContractMenuItem(BTN_MENU_QUICK_BUY, "买入"));
                        menuItems.add(new PbContractMenuItem(BTN_MENU_QUICK_SELL, "卖出"));
                    } else {
                        //其他合约
                        menuItems.add(new PbContractMenuItem(BTN_MENU_QUICK_BUY, "快买"));
                        menuItems.add(new PbContractMenuItem(BTN_MENU_QUICK_SELL, "快卖"));
                    }
                }
            }
            //添加预警交易支持分级
            if (PbGlobalData.getInstance().checkAlertTradeSupport(contractInfo.MarketID, contractInfo.GroupFlag) && isNormalStock(contractInfo)) {
                //添加预警菜单
                menuItems.add(new PbContractMenuItem(BTN_MENU_ALERT, "预警"));
            }
            //判断支持条件单的分级
            if (PbGlobalData.getInstance().checkCloudTradeSupport(contractInfo.MarketID, contractInfo.GroupFlag) && !PbDataTools.isFutureVirtualContract(contractInfo.MarketID)
                    && isNormalStock(contractInfo)) {
                // Condition orders need cloud-trade support, a contract that is not a virtual
                // future, and a normal stock attribute.
                menuItems.add(new PbContractMenuItem(BTN_MENU_CONDITION_TRADE, "条件单"));
            }
        }
        //动态创建分割线以及菜单项(加分隔线)
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The divider is 0.5dp high, converted to pixels.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(0.5f));
        // Each entry adds a text row and then a divider, so a divider also follows the last row;
        // the container ends up with 2 × size children, e.g. 6 for 3 entries.
        for (int i = 0, size = menuItems.size(); i < size; i++) {
            // 先添加菜单项，再加分割线
            PbContractMenuItem item = menuItems.get(i);
            PbTextView textView = new PbTextView(context);
            // Every row is 50dp high and stretches to the container's width.
            itemParams.height = PbViewTools.dip2px(context, 50);
            itemParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);
            // A null item would still get a blank row, so the row indices stay aligned with
            // menuItems.
            if (item != null) {
                textView.setText(item.menuText);  // 菜单文本
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                textView.setPbTextColor("c_21_1");

            }
            //保存创建的TextView
            menuTextViews.add(textView);
            //添加TextView到容器中
            menuItemContainer.addView(textView, itemParams);
            //添加分割线
            PbThemeView lineView = new PbThemeView(context);
            lineParams.leftMargin = PbViewTools.dip2px(context,
                    context.getResources().getDimension(R.dimen.pb_contract_menu_divider_margin_left_right));
            lineParams.rightMargin = PbViewTools.dip2px(context,
                    context.getResources().getDimension(R.dimen.pb_contract_menu_divider_margin_left_right));
            lineView.setLayoutParams(lineParams);
            lineView.setBgColor("c_22_5");
            // The same params object is applied to every divider.
            menuItemContainer.addView(lineView, lineParams);
        }
        //添加监听器
        setItemClickListeners();
    }

    /**
     * Gates the alert and condition entries. A null contract counts as normal; otherwise the
     * result is true only when the attribute is STOCK_NORMAL.
     */
    private boolean isNormalStock(PbCodeInfo contractInfo) {
        if (contractInfo == null){
            return true;
        }
        // getStockAttr takes the market id as a String, so it is converted here.
        PbHQDefine.STOCK_ATTR attr = PbDataTools.getStockAttr(String.valueOf(contractInfo.MarketID), contractInfo.ContractID);
        if (attr != PbHQDefine.STOCK_ATTR.STOCK_NORMAL){
            return false;
        }
        return true;
    }

    /**
     * 设置菜单项点击事件监听器
     */
    private void setItemClickListeners() {
        // Guards against calls made before initMenus has built the lists.
        if (menuTextViews == null) {
            return;
        }
        for (int i = 0, size = menuTextViews.size(); i < size; i++) {
            View itemView = menuTextViews.get(i);
            if (itemView != null) {
                itemView.setOnClickListener(this);
            }
        }
    }

    /**
     * Rows are matched by identity with a linear search through menuTextViews; the index is
     * checked against menuItems before reading the id. Most actions run first and then dismiss.
     * Group editing and switch-to-main dismiss first, so the window alpha is back to 1.0 before
     * the next screen opens.
     */
    @Override
    public void onClick(View v) {
        //菜单项点击事件监听
        if (v.getId() == R.id.btn_close) {
            dismiss();
        } else {
            //自定义菜单项的事件响应
            for (int i = 0; i < menuTextViews.size(); i++) {
                if (v == menuTextViews.get(i)){
                    if (i < menuItems.size()) {
                        //根据菜单项编号匹配
                        int menuId = menuItems.get(i).menuId;
                        if (menuId == BTN_MENU_TOP_SELF) {
                            topContract();
                            dismiss();
                        } else if (menuId == BTN_MENU_ADD_SELF) {
                            addToSelf();
                            dismiss();
                        } else if (menuId == BTN_MENU_DELETE_SELF) {
                            removeContract(false);
                            dismiss();
                        } else if (menuId == BTN_MENU_DELETE_ALL_GROUP_SELF) {
                            removeContract(true);
                            dismiss();
                        } else if (menuId == BTN_MENU_ADD_SELF_GROUP) {
                            dismiss();
                            // Type 0 asks the group editor to add the contract to groups.
                            editSelfGroup2(0);
                        } else if (menuId == BTN_MENU_EDIT_SELF_GROUP) {
                            dismiss();
                            // Type 1 asks the group editor to edit the contract's existing groups.
                            editSelfGroup2(1);
                        } else if (menuId == BTN_MENU_QUICK_BUY) { //快买
                            quickBuy();
                            dismiss();
                        } else if (menuId == BTN_MENU_QUICK_SELL) { //快卖
                            quickSell();
                            dismiss();
                        } else if (menuId == BTN_MENU_TRADE) { //跳转交易
                            jumpToTrade();
                            dismiss();
                        } else if (menuId == BTN_MENU_QUERY_PRICE) { //询价
                            quickInquiry();
                            dismiss();
                        } else if (menuId == BTN_MENU_ALERT) { //预警
                            openAlert();
                            dismiss();
                        } else if (menuId == BTN_MENU_CONDITION_TRADE) { //条件单
                            openConditionOrder();
                            dismiss();
                        } else if (menuId == BTN_MENU_CHANGE_TO_ZL) {//切换成主力
                            dismiss();
                            changeToZhuLi();
                        }

                    }
                }
            }
        }
    }

    /**
     * Besides replacing the background, this walks the view tree so the child views pick up the
     * new theme colours.
     */
    @Override
    public void onThemeChanged() {
        Drawable RootShapeDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(
                20.0f, 0, "c_22_4", "c_22_4");
        rootLayout.setBackground(RootShapeDrawable);
        PbViewTools.traversalViewTheme(rootLayout);
    }

    /**
     * All closes go through here, from the close button, the menu actions and Back, so the host
     * window's alpha is always restored.
     */
    @Override
    public void dismiss() {
        //隐藏菜单窗口方法，自定义模式下所有的窗口隐藏退出都使用该方法
        setBackgroundAlpha(1.0f);   //背景区域恢复原样
        super.dismiss();
    }

    /**
     * The check stops a second call from showing the popup again and from applying the dim twice.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        //判断当前窗口是否已显示，避免重复显示
        if (!isShowing()) {
            super.showAtLocation(parent, gravity, x, y);
            setBackgroundAlpha(0.5f);   //默认存在遮盖效果
        }
    }

    /**
     * 设置窗口整体亮度，同{android:backgroundDimAmount说明}
     *
     * @param bgAlpha 0.0f 为全透明~1.0f 为全不透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The context must be an Activity, because it is cast here. This sets the alpha of the
        // whole host window: 0.5 makes the page behind the popup half transparent, and 1.0
        // restores it.
        if (context == null) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 用代码更新菜单项的文本
     *
     * @param index 菜单项对应的序号[0,...]
     * @param item  更新的文本
     */
    public void setMenuItemText(int index, String item) {
        // The index counts menu rows only, not dividers; an index outside [0, size) is ignored.
        if (menuTextViews == null || (index < 0 || index >= menuTextViews.size())) {
            return;
        }
        menuTextViews.get(index).setText(item);
    }

    //快速更新合约
    public void updateContract(PbCodeInfo conInfo) {
        // Rebuilds the menu and then resets the target group to the default self group; isSelfList
        // stays as it was set at construction.
        initMenus(conInfo);
        groupId = PbSelfGroup.PLATE_ID_DEFAULT_SELF;
    }

    public void updateContract(PbCodeInfo conInfo, int groupId) {
        // initMenus does not read groupId, so setting the group after rebuilding gives the same
        // result.
        initMenus(conInfo);
        this.groupId = groupId;
    }

    public void setOnSelfChangeListener(PbOnSelfChangeListener listener) {
        selfChangeListener = listener;
    }


    // 置顶合约
    private void topContract() {
        // Moves the contract to the top of groupId and then notifies the listener so the list can
        // refresh.
        if (contractInfo == null) {
            return;
        }
        //置顶合约
        PbNewSelfDataManager.getInstance()
            .topContractInGroup(contractInfo, groupId);
        if (selfChangeListener != null) {
            selfChangeListener.onSelfContractChange();
        }
    }

    // 添加合约
    private void addToSelf() {
        if (contractInfo == null) {
            return;
        }
        // 添加合约到当前分组
        PbNewSelfDataManager.getInstance().addContractToGroup(contractInfo, groupId);
        Toast.makeText(PbActivityStack.getInstance().currentActivity(), "已添加到自选", Toast.LENGTH_SHORT).show();
        if (selfChangeListener != null) {
            selfChangeListener.onSelfContractChange();
        }
    }

    //所选合约切换成主力合约
    private void changeToZhuLi() {
        if (contractInfo == null) {
            return;
        }
        // The listener is passed on to changeToZL instead of being called here.
        PbNewSelfUIManager.getInstance().changeToZL(contractInfo, groupId, selfChangeListener);
    }

    // 移除合约 isAll:false-当前分组 true-全部分组
    private void removeContract(boolean isAll) {
        if (contractInfo == null) {
            return;
        }
        if (isAll) {
            // isAll removes the contract through removeFromSelf with these fixed arguments and no
            // group id; otherwise only the copy in groupId is removed. Both cases show the toast
            // and notify the listener.
            PbNewSelfDataManager.getInstance().removeFromSelf(-1, -1, "", contractInfo);
        } else {
            PbNewSelfDataManager.getInstance().removeContractInGroup(contractInfo, groupId);
        }
        Toast.makeText(PbActivityStack.getInstance().currentActivity(), "该自选已删除", Toast.LENGTH_SHORT).show();
        if (selfChangeListener != null) {
            selfChangeListener.onSelfContractChange();
        }
    }

    // type值 0：添加分组 1：编辑分组
    private void editSelfGroup2(int type) {
        // Does nothing when no contract has been resolved; the listener is passed on to the group
        // editor.
        if (contractInfo != null) {
            PbNewSelfUIManager.getInstance().editSelfGroup(PbActivityStack.getInstance().currentActivity(),
                    selfChangeListener, contractInfo, type);
        }
    }

    /**
     * 黄金合约是否允许交易
     * @param contractInfo  合约信息
     * @return  true:允许交易  false:非法合约
     */
    private boolean isGoldTradable(PbCodeInfo contractInfo) {
        // Searches the configured gold whitelist for an entry with the same market id and a
        // case-insensitive match on the contract id. On a miss it shows a notice dialog, whose OK
        // handler has an empty body, and returns false.
        ArrayList<PbCodeInfo> goldCanTradeList = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        boolean isLegal = false;
        for (int i = 0 ; i < goldCanTradeList.size(); i++) {
            PbCodeInfo pbCodeInfo = goldCanTradeList.get(i);
            if (pbCodeInfo.MarketID == contractInfo.MarketID && pbCodeInfo.ContractID.equalsIgnoreCase(contractInfo.ContractID)) {
                isLegal = true;
                break;
            }
        }

        //不允许
        if (!isLegal) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setTitle("提示").setMsg("该合约暂时不支持交易!")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
        return isLegal;
    }


    /**
     * Applies only to the quick-trade dialog branch of quickTrade2 and to quickInquiry.
     */
    public void setOnQuickTradeDismissListener(DialogInterface.OnDismissListener listener) {
        quickTradeDismissListener = listener;
    }
    //快买
    private void quickBuy() {
        quickTrade2(true);
    }
    //快卖
    private void quickSell() {
        quickTrade2(false);
    }
    //快速询价
    private void quickInquiry() {
        // The quote is read at tap time, so the inquiry uses current data.
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, contractInfo.MarketID, contractInfo.ContractID, contractInfo.GroupFlag);
        PbQuickTradeManager.getInstance().setDialogOnDismissListener(quickTradeDismissListener);
        PbQuickTradeManager.getInstance().quickXunJia(stockRecord,tradeSource);
    }

    //快速跳转到下单交易界面
    private void jumpToTrade() {
        // When the registration check returns true, trading is skipped entirely.
        if(PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
            return;
        }
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, contractInfo.MarketID, contractInfo.ContractID, contractInfo.GroupFlag);
        // Always passes true as the direction flag.
        PbQuickTradeManager.getInstance().quickJumpTrade( true, stockRecord,802301);
    }

    private void openAlert() {
        // Only the market and contract ids are passed, not the quote.
        PbYTZUtils.onAlertClick(context, contractInfo.MarketID, contractInfo.ContractID);
    }

    private void openConditionOrder() {
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, contractInfo.MarketID, contractInfo.ContractID, contractInfo.GroupFlag);
        // The context is cast to Activity here as well.
        PbYTZUtils.onLoginConditionDetail((Activity) context, stockRecord, -1);

    }

    /**
     * 快速交易
     *
     * @param buyable true 买入 false 卖出
     */
    private void quickTrade2(boolean buyable) {
        //先判断是否需要显示注册页
        if(PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
            // Order matters: registration check, then quote load, then the gold whitelist check,
            // and only then routing. Securities and gold spot open the trade screen with their own
            // codes; any other market opens the quick-trade dialog with the dismiss listener and
            // trade source.
            return;
        }
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, contractInfo.MarketID, contractInfo.ContractID, contractInfo.GroupFlag);
        if (PbDataTools.isStockSHGoldTD(contractInfo.MarketID, contractInfo.GroupFlag)
                || PbDataTools.isStockSHGoldXH(contractInfo.MarketID, contractInfo.GroupFlag)) {
            // Covers both gold TD and gold spot; a contract missing from the whitelist stops here
            // after the notice dialog.
            boolean isLegal = isGoldTradable(contractInfo);
            if (!isLegal) {
                return;
            }
        }
        //证券类型合约
        if (PbDataTools.isStockZQ(contractInfo.MarketID, contractInfo.GroupFlag)) {
            PbQuickTradeManager.getInstance().quickJumpTrade(buyable, stockRecord, 802101);
        } else if (PbDataTools.isStockSHGoldXH(contractInfo.MarketID, contractInfo.GroupFlag)) {
            PbQuickTradeManager.getInstance().quickJumpTrade(buyable, stockRecord, 802601);
        } else {
            PbQuickTradeManager.getInstance().setDialogOnDismissListener(quickTradeDismissListener);
            PbQuickTradeManager.getInstance().quickTrade(buyable, stockRecord, tradeSource);
        }
    }
}
