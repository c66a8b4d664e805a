/*
 * Shows the user's self-selected contracts for one plate as a multi-column list in which every row
 * draws either a trend chart or a K-line chart for the cycle chosen in the bottom tab group. Quote
 * callbacks arrive through PbHQListener, are moved onto the UI thread and are matched to rows by
 * contract and market before the SelfStockDataManager updates that row. The viewType field drives
 * the flow: a tab change or a cycle-settings result sets it, reloads the list and resizes the data
 * buffers, and the adapter reads it back through getViewType. The quote listener is bound in
 * onResume and removed in onPause, and every resume reloads the list and requests quote push.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.funcationguide.PbGuideConstants;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnActivityViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.BaseActivity;
import com.galrero.pbmobile.settings.PbMultiCycleSettingActivity;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 多列自选股activity
 */
public class MultiColumnSelfStockActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener, PbHQListener, PbStartupDataQuery.AllHQQueryReturnInterface {
    /**
     * Static, so the sub-chart flag outlives this instance; setShowIndex writes it back to
     * preferences.
     */
    public static boolean isShowIndex = false;//是否显示指标
    private MultiColumnActivityViewHolder viewHolder;

    public static final String INTENT_SELF_LIST = "intent_self_list";
    /**
     * Request code for the cycle settings screen, matched in onActivityResult.
     */
    public static final int GO_CYCLE_SETTING = 1000 + 50;
    private SelfStockDataManager dataManager;
    private int viewType;
    private ArrayList<PbCycleBean> cycles;
    public RelativeLayout mConnectStateLayout;
    public TextView mConnectStateText;
    /**
     * Set only when openStockDetail succeeds and consumed in the next onResume to drop the
     * contract if it left the plate.
     */
    public BasicInfoBean lastOpenedBean = null;  //进入详情成功的自选
    private Handler handler;
    /**
     * Vertical offset for guide 18, computed in updateList from the row height before that guide
     * is posted.
     */
    private int popYOffset;

    /**
     * Candle widths in dp, one per zoom gear; the stored gear is an index into this array, so it
     * ranges 0 to 4.
     */
    public static int[] MULTI_KLINE_WIDTH_OF_STEP = {2, 4, 6, 8, 10};
    /**
     * Passed to every list load and removal so that only contracts of this plate are shown.
     */
    private int plateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF; //自选所属的板块id，默认为普通自选

    /**
     * 读取是否显示副图指标
     */
    private void loadShowIndexFlag() {
        isShowIndex = PbMultiColumnSettings.getShowIndexFlag();
    }

    private void initViews() {
        viewHolder.mRgTrendKline.setOnCheckedChangeListener(this);//设置底部滑动tab切换监听
        cycles = PbMultiColumnSettings.getCycles();//动态修改周期
        viewHolder.resetCycleButtonName(cycles);//设置周期及副图滑动tab值
        // Only one of the two toggles is visible at a time: showIndex offers to turn the sub-chart
        // on, closeIndex to turn it off.
        viewHolder.showIndex.setVisibility(isShowIndex ? View.GONE : View.VISIBLE);//切换显示副图指标按钮
        viewHolder.closeIndex.setVisibility(isShowIndex ? View.VISIBLE : View.GONE);//切换隐藏副图指标按钮

        if (handler == null){
            handler = new Handler();
        }

        // Delayed so the toggle buttons are laid out before guide 17 anchors to one of them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //修改副图
                showPopGuidePopByFunNo(17,
                        "pb_guide_self_stock_sub_switch_img");
            }
        }, 300);

        viewHolder.showIndex.setOnClickListener(this::onShowIndexClick);
        viewHolder.closeIndex.setOnClickListener(this::onHideIndexClick);
        viewHolder.iv_multi_kline_scale.setOnClickListener(this::onScaleClick);
        viewHolder.iv_multi_kline_shrink.setOnClickListener(this::onShrinkClick);

        mConnectStateLayout = (RelativeLayout) viewHolder.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) viewHolder.findViewById(R.id.tv_hq_connect_state);
        viewHolder.multi_cycle_setting.setOnClickListener(this::openCycleSetting);
    }

    private void openCycleSetting(View view) {
        PbMultiCycleSettingActivity.startActForResult(this, "QH", GO_CYCLE_SETTING);
    }

    private void clearAndRefresh() {
        if (dataManager != null) {
            dataManager.clearTrendKLineData();
        }
        onRefresh();
    }

    private void handleRefreshEvent(int event, int requestID) {
        // Event 17 reloads the list and re-requests push; 90000 asks the startup query to check
        // whether all quote data has come back, which ends in onAllDataReturned.
        if (event == 17) {
            onRefresh();
        }
        if (requestID == 90000) {
            PbStartupDataQuery.getInstance().checkHQDataReturn(this);
        }
    }

    private void setViewType(int type, boolean needLoad) {
        viewType = type;
        if (needLoad) {
            loadSelfStockList();
        }
    }

    /**
     * 分发行情返回的数据
     */
    private void dispatchHQData(ArrayList<PbCodeInfo> codeList, int typeFlag) {
        if (dataManager == null) {
            return;
        }
        // Quote callbacks can arrive off the UI thread, while row updates touch the adapter, so
        // the work is posted to the UI thread.
        runOnUiThread(() -> applyHQUpdates(codeList, typeFlag));
    }

    /**
     * Tags telling applyHQUpdates which data manager update a callback's code list belongs to.
     */
    public interface HQ_Type {
        int TYPE_FIRST = 1;//分时
        int TYPE_SECOND = 2;//K线
        int TYPE_THIRD = 3; //行情推送
    }

    private void updateList(List list) {
        viewHolder.setRefreshing(false);
        viewHolder.multiColumnAdapter.setBasicData(list);
        viewHolder.hasSelfStock(list == null || list.size() < 1); //有无自选股
        viewHolder.multiColumnAdapter.notifyDataSetChanged();

        // viewType 1000 is the trend mode in this class, so guide 18 is posted only for a
        // non-empty list in a K-line cycle.
        if (list.size() > 0 && viewType != 1000) {
            // The guide sits halfway down three rows, or one when the list has a single row,
            // raised by a quarter row: with a 100 px row, 3 rows give 300 / 2 - 25 = 125, and 1
            // row gives 100 / 2 - 25 = 25.
            popYOffset = list.size() > 1 ? 3 * viewHolder.getDefaultItemHeight() : viewHolder.getDefaultItemHeight();
            popYOffset = popYOffset / 2 - viewHolder.getDefaultItemHeight() / 4;

            if (handler == null){
                handler = new Handler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //修改副图
                    showPopGuidePopByFunNo(18,
                            "pb_guide_self_stock_indict_change_img");
                }
            }, 300);
        }
    }

    private void onShrinkClick(View view) {
        adjustKLineWidth(false);
    }

    private void applyHQUpdates(ArrayList<PbCodeInfo> codeList, int typeFlag) {
        // Each code is looked up by contract and market id; codes not in the current list return
        // -1 and are skipped.
        final Iterator<PbCodeInfo> iterator = codeList.iterator();
        while (iterator.hasNext()) {
            PbCodeInfo item = iterator.next();

            int position = viewHolder.multiColumnAdapter.getPositionInList(item.ContractID, item.MarketID);
            if (position != -1) {
                // Trend data is applied only in trend mode and K-line data only in a K-line view
                // type, so late replies for an earlier mode leave the buffers alone; the row is
                // redrawn in either case.
                if (typeFlag == HQ_Type.TYPE_FIRST) {
                    if (1000 == viewType) {
                        dataManager.onTrendReturn(position);
                    }
                } else if (typeFlag == HQ_Type.TYPE_SECOND) {
                    if (PbViewTools.isKLineViewType(viewType)) {
                        dataManager.onKLineReturn(viewType, position);
                    }
                } else if (typeFlag == HQ_Type.TYPE_THIRD) {
                    dataManager.updateItemPush(position);
                }
                viewHolder.multiColumnAdapter.notifyItemChanged(position);
            }
        }
    }

    private void adjustKLineWidth(boolean scale) {
        // Steps the stored gear by one and saves both the gear and its width in px. For example,
        // gear 2 zoomed in becomes 3, so 8 dp is saved; at gear 4 zooming in, or gear 0 zooming
        // out, only a toast is shown and nothing is saved.
        int wid = PbContractDetailUtil.getMultiKLineWidthGear();
        if (wid == MULTI_KLINE_WIDTH_OF_STEP.length - 1 && scale) {
            PbToastUtils.showToast("不能再放大了!");
            return;
        }
        if (wid == 0 && !scale) {
            PbToastUtils.showToast("不能再缩小了!");
            return;
        }
        if (scale) {
            wid += 1;
        } else {
            wid -= 1;
        }
        if (wid > MULTI_KLINE_WIDTH_OF_STEP.length - 1) {
            wid = MULTI_KLINE_WIDTH_OF_STEP.length - 1;
        }
        if (wid < 0) {
            wid = 0;
        }
        PbContractDetailUtil.saveMultiKLineWidthGear(wid);
        PbContractDetailUtil.saveMultiKLineWidthAfterAdjust((int) PbViewTools.dip2pxF(MULTI_KLINE_WIDTH_OF_STEP[wid]));

        // Reloads so the rows redraw with the new candle width.
        onRefresh();
    }

    private void onScaleClick(View view) {
        adjustKLineWidth(true);
    }

    /**
     * Returns false, opening nothing, when the list is empty, the row is null, the market is 0, or
     * the market is a stock option while the option quote feed is off.
     */
    private boolean openStockDetail(int position) {
        if (dataManager.selfList == null || dataManager.selfList.size() < 1) {
            return false;
        }
        BasicInfoBean bean = dataManager.selfList.get(position);
        if (null == bean) {
            return false;
        }
        if (PbDataTools.isStockQiQuan(bean.marketId)) {
            if (!PbStockOptionConfigBean.getInstance().isHQSupportGPQQ()) {
                //股票期权不对接行情
                return false;
            }
        }
        if (bean.marketId == 0) {
            return false;
        }
        // The detail screen receives the whole list's name table and the tapped index, so it
        // starts at this row.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbGlobalData.getInstance().mCurrentStockArray.addAll(dataManager.selfStockNameTable);
        Intent intent = new Intent();
        intent.putExtra("market", bean.marketId);
        intent.putExtra("code", bean.contractId);
        intent.putExtra("groupflag", bean.GroupFlag);
        intent.putExtra("stockindex", position);//跳转到详情的index为所点击的index
        intent.putExtra("def_view_type", viewType);

        PbUICommand command = new PbUICommand(801001, this, intent, false);
        PbUIManager.getInstance().execUICommand(command);
        // Remembered so onResume can remove it if it was taken out of the plate on the detail
        // screen.
        lastOpenedBean = bean;

        return true;
    }

    /**
     * 隐藏指标图行情
     */
    private void onHideIndexClick(View v) {
        viewHolder.showIndex.setVisibility(View.VISIBLE);
        viewHolder.closeIndex.setVisibility(View.GONE);
        setShowIndex(false);
    }

    private int getViewType() {
        return viewType;
    }

    /**
     * 展示指标
     */
    private void onShowIndexClick(View v) {
        viewHolder.showIndex.setVisibility(View.GONE);
        viewHolder.closeIndex.setVisibility(View.VISIBLE);
        setShowIndex(true);
    }

    /**
     * 注册行情监听器
     */
    public void bindHQListener() {
        PbHQController.getInstance().addHQListener(this);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_MULTI_COLUMN);
    }

    /**
     * 监听周期变化
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored, so the cycles stay as they were.
        if (requestCode == GO_CYCLE_SETTING
                && resultCode == RESULT_OK) {
            onCycleSetting();
        }
    }

    /**
     * 行情数据在行情下载完成后更新
     */
    @Override
    public void onAllDataReturned() {
        //确保行情下载完成后再进行更新行情的数据
        onRefresh();
    }

    /**
     * 底部tab切换监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        onTabChecked(checkedId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadShowIndexFlag();
        // The view holder must exist before initViews, and the adapter is wired to the data
        // manager and view type before setCheckIndex, because checking a tab triggers a list load.
        viewHolder = new MultiColumnActivityViewHolder(this);
        //设置数据管理器
        dataManager = new SelfStockDataManager(this);
        //获取是否展示副图
        isShowIndex = PbMultiColumnSettings.getShowIndexFlag();
        //设置头部title的基础样式
        viewHolder.init(this, 1);
        setContentView(viewHolder.rootView);
        initViews(); //设置基础部件，周期按钮等
        // The plate id may come from the intent; an empty plate name falls back to the generic
        // multi-column title.
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra(INTENT_SELF_LIST) != null) {
                dataManager.setSelfListFromIntent(getIntent().getSerializableExtra(INTENT_SELF_LIST));
            }
            if (getIntent().hasExtra("plateId")){ //板块id
                plateId = getIntent().getIntExtra("plateId", PbSelfGroup.PLATE_ID_DEFAULT_SELF);
            }
            String planeName = PbNewSelfDataManager.getInstance().getSelfGroupPlateNameByPlateId(plateId);
            planeName = TextUtils.isEmpty(planeName) ? getString(R.string.IDS_MULTI_COLUMN) : planeName;
            viewHolder.tvMiddleName.setText(planeName);
        }
        viewHolder.swipeRefreshLayout.setOnRefreshListener(this);
        viewHolder.setonTapClickListener(this, this::openStockDetail);//设置列表点击监听
        //内存的行情数据管理器
        viewHolder.multiColumnAdapter.setSelfStockDataManager(dataManager);
        //当前的周期类型
        viewHolder.multiColumnAdapter.setIPViewType(this::getViewType);
        // Restores the saved tab; through the group listener from initViews this sets viewType and
        // loads the list.
        setCheckIndex(PbMultiColumnSettings.getRadioCheckIndex());
        initNetWorkState(this);
    }

    /**
     * 周期变化时刷新
     */
    public void onCycleSetting() {
        // Rebuilds the tab labels from the new cycles, then re-applies the saved tab index to take
        // its new view type.
        cycles = PbMultiColumnSettings.getCycles();
        viewHolder.resetCycleButtonName(cycles);
        int index = PbMultiColumnSettings.getRadioCheckIndex();
        int type = cycles.get(index).viewType;
        setViewType(type, true);
        updateScaleIconVisibility(type);
    }

    /**
     * 监听推送
     */
    @Override
    public void onDataPush(JSONObject data, int errorId, int chainId, int atype, int ctype, int taskid, int rid) {
        super.onDataPush(data, errorId, chainId, atype, ctype, taskid, rid);
        //检查委托，仓位，资金推送
        if (atype == 56005) { //委托报单回报推送
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();//委托回报时清空登录仓位和交易仓位
        }
        if (atype == 56006) { //用户持仓推送
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();//持仓回报时清空登录仓位和交易仓位
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the trend and K-line buffers, and removeCallbacksAndMessages(null) cancels any
        // guide popup still pending on the handler.
        if (dataManager != null) {
            dataManager.clearTrendKLineData();
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /***********************************行情监听实现-start******************************************/

    /**
     * 行情请求错误信息
     */
    @Override
    public void onHQDataAllReturn(int errorid, int callid, int sorttype, int sortkey, int reqID, int type, long reqTime, int reqDataCount, int totalCount, JSONObject obj) {
        // type and errorid become the event and request id that handleRefreshEvent checks, run on
        // the UI thread.
        runOnUiThread(() -> handleRefreshEvent(type, errorid));
    }

    /**
     * 行情推送
     */
    @Override
    public void onHQDataPush(int type, int errorid, int reqID, int reqDataCount, JSONObject obj) {
        // Request 17 clears the chart buffers before reloading, so old trend and K-line data is
        // not drawn against the refreshed list.
        if (reqID == 17) {
            clearAndRefresh();
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int reqID) {
        dispatchHQData(codeList, HQ_Type.TYPE_FIRST);
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int reqID) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int reqID) {
        dispatchHQData(codeList, HQ_Type.TYPE_SECOND);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int reqID, int heartFlag, int errorID, JSONObject jsonData) {
        dispatchHQData(codeList, HQ_Type.TYPE_THIRD);
    }

    /***********************************行情监听实现-end******************************************/

    /**
     * 离开界面时停止计算并解绑行情监听
     */
    @Override
    public void onPause() {
        // Clears the controller's calc flag and stops quote callbacks while the screen is hidden;
        // onResume binds the listener again.
        PbHQController.getInstance().setCalcFlag(0, null);
        unbindHQListener();
        super.onPause();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Reloads the plate's list and resizes buffers, then re-requests quote push for the new
        // rows.
        loadSelfStockList();
        if (dataManager != null) {
            dataManager.requestHQPush(); //刷新行情数据
        }
    }

    /**
     * 返回当前界面时需要进行数据的初始化
     */
    @Override
    public void onResume() {
        super.onResume();
        bindHQListener();//绑定行情监听
        // Must run before onRefresh so a contract removed on the detail screen is gone before the
        // list reloads.
        if (lastOpenedBean != null) {
            dataManager.removeContractIfNotInSelf(lastOpenedBean, plateId); //从详情到多列自选，移除无效的合约
            lastOpenedBean = null;
        }
        onRefresh();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        viewHolder.onThemeChanged();
    }

    /**
     * 底部RadioButton切换
     */
    public void setCheckIndex(int index) {
        // Index 0 and any value outside 0 to 4 check the first tab; changing the checked button
        // fires onCheckedChanged.
        if (index == 0) {
            viewHolder.mul_rb_zero_rb.setChecked(true);
        } else if (index == 1) {
            viewHolder.mul_rb_first_rb.setChecked(true);
        } else if (index == 2) {
            viewHolder.mul_rb_second_rb.setChecked(true);
        } else if (index == 3) {
            viewHolder.mul_rb_third_rb.setChecked(true);
        } else if (index == 4) {
            viewHolder.mul_rb_fourth_rb.setChecked(true);
        } else {
            viewHolder.mul_rb_zero_rb.setChecked(true);
        }
    }

    /**
     * 获取弹出的提示框
     *
     * @param functionNum 功能号
     * @param key         配置文件中的key
     */
    public boolean showPopGuidePopByFunNo(int functionNum, String key) {
        // Returns false when the context is not valid for a popup or the guide was already shown,
        // so each guide appears at most once.
        if (!PbGuideConstants.isValidContext(this)){
            return false;
        }

        if (PbGuideConstants.hasShowed(functionNum)) {
            return false;
        }
        PbGuidePop guidePop = null;
        // Guide 17 anchors to whichever index toggle is visible, 3 dp below it; guide 18 anchors
        // to the tab group, 15 dp to the left and popYOffset down. Any other number leaves
        // guidePop null when it is passed to setShowed.
        if (17 == functionNum) {
            if (viewHolder.closeIndex != null || viewHolder.showIndex != null) {
                //对应关闭指标
                ImageView imgV = viewHolder.showIndex.getVisibility() == View.VISIBLE ? viewHolder.showIndex : viewHolder.closeIndex;
                guidePop = new PbGuidePop(this, key);
                guidePop.showAtViewDownAlineRight(imgV, 0, PbViewTools.dip2px(this, 3.0F));
            }
        } else if (18 == functionNum) {
            //指标切换
            guidePop = new PbGuidePop(this, key);
            guidePop.showAtViewDownAlineRight(viewHolder.mRgTrendKline, -PbViewTools.dip2px(15.0F), popYOffset);
        }
        return PbGuideConstants.setShowed(guidePop, functionNum);
    }

    /**
     * 解绑定行情的监听信息
     */
    public void unbindHQListener() {
        PbHQController.getInstance().removeHQListener(this);
    }

    /**
     * 设置是否显示副图
     *
     * @param isShow 是否显示副图
     */
    private void setShowIndex(boolean isShow) {
        // Saved at once so the choice survives a restart; notifyDataSetChanged redraws every row
        // with or without the sub-chart.
        isShowIndex = isShow;
        PbMultiColumnSettings.saveShowIndexFlag(isShowIndex);
        viewHolder.multiColumnAdapter.notifyDataSetChanged();
    }

    /**
     * 加载自选股列表数据
     */
    private void loadSelfStockList() {
        List selfList = dataManager.getSelfStock(plateId);
        // Trend buffers are sized for trend mode and K-line buffers for the others, both to the
        // row count, before the adapter gets the list.
        if (viewType == 1000) {
            dataManager.initTrendList(selfList.size());
        } else {
            dataManager.initKLineList(selfList.size(), viewType);
        }
        runOnUiThread(() -> updateList(selfList));
    }

    /**
     * 底部Tab切换
     *
     * @param checkId 按钮的id
     */
    private void onTabChecked(int checkId) {
        // An id that matches no tab leaves cycleIndex at 0, so tab 0 is saved and its view type
        // sets the scale icons, but viewType is not changed.
        int cycleIndex = 0;
        if (checkId == R.id.mul_rb_fenshi) {
            cycleIndex = 0;
            setViewType(cycles.get(cycleIndex).viewType, true);
        } else if (checkId == R.id.mul_rb_ri_kline) {
            cycleIndex = 1;
            setViewType(cycles.get(cycleIndex).viewType, true);
        } else if (checkId == R.id.mul_rb_minute_kline) {
            cycleIndex = 2;
            setViewType(cycles.get(cycleIndex).viewType, true);
        } else if (checkId == R.id.mul_rb_five_minute_kline) {
            cycleIndex = 3;
            setViewType(cycles.get(cycleIndex).viewType, true);
        } else if (checkId == R.id.mul_rb_fifteen_minute_kline) {
            cycleIndex = 4;
            setViewType(cycles.get(cycleIndex).viewType, true);
        }

        PbMultiColumnSettings.saveRadioCheckIndex(cycleIndex);
        updateScaleIconVisibility(cycles.get(cycleIndex).viewType);
    }

    /**
     * 分时状态，按钮显示缩放按钮
     */
    private void updateScaleIconVisibility(int viewType) {
        // The scale icons are shown only for view type 1000.
        if (viewType == 1000) {
            viewHolder.setScaleIconVisibility(true);
        } else {
            viewHolder.setScaleIconVisibility(false);
        }
    }
}
