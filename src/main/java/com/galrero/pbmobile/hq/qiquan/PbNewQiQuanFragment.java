/*
 * Shows the option contracts for one selected underlying in four switchable views: call list, put
 * list, T-shaped quote and a hot-contract list. It also keeps a header with the underlying's quote
 * and days to expiry, and reacts to order and enquiry replies. Nearly all data lives in one
 * PbHqQiQuanDataManager created in addChildView, so the other methods depend on it. mViewType is
 * the shared switch. Push results, scroll callbacks and refreshes read it to decide which lazily
 * built child view gets updated. Becoming visible (onResume, onHiddenChanged) runs refreshOnShow,
 * which renews the push subscription and redraws the header.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Arrays;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

// 视图类型: 0 认购期权, 1 认沽期权, 2 T型报价, 3 热炒合约
public class PbNewQiQuanFragment extends PbHQBaseFragment implements View.OnClickListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, PbObserverCHScrollView.ScrollViewListener, IPQiQuanData, PbAutoRefreshHqWithNetworkInter {
    /**
     * Tab strip built in initIndicator; a checked change is passed to changeViewType with the
     * selected type code.
     */
    public PbHqIndicatorLayout mRGLayout;
    /**
     * Holds at most one child view at a time, because showInFlipper clears it before adding the
     * next view.
     */
    public ViewFlipper mFlipper;
    public FrameLayout mDrawFrameLayout;
    /**
     * Created in addChildView and dereferenced without a null check by most interface methods, so
     * those calls rely on addChildView having run first.
     */
    private PbHqQiQuanDataManager dataManager;
    private View rootView;
    private RelativeLayout trendLayout;
    private RelativeLayout biaodiLayout;
    //标的信息
    private TextView biaodiText;
    private TextView daysToExpiryText;
    /**
     * Arrow drawn after the underlying name in the title; bounds are set on load because an
     * ImageSpan draws within the drawable's bounds, which are empty by default.
     */
    private Drawable biaodiArrowDrawable;
    //标的行情信息
    private TextView nowPriceText;
    private TextView changeText;
    private TextView upperText;
    private TextView lowerText;
    private TextView volumeText;
    private TextView openInterestText;
    /**
     * The four child views are built only when their tab is first shown in onChangeView, so each
     * stays null until then; this is why every use below checks for null.
     */
    public PbNewQiQuanSingleView mQiQuanSingleTUpView;//认购的view
    public PbNewQiQuanSingleView mQiQuanSingleTDownView;//认沽的view
    public PbNewQiQuanNewTView mQiQuanTView;// T型报价
    public PbNewQiQuanReChaoView mQiQuanReChaoView;
    /**
     * Set only in changeViewContent, after the matching view is in the flipper; push, scroll and
     * refresh handlers read it to route updates to the view on screen.
     */
    public int mViewType = 0;
    private DisplayMetrics screenMetrics; // 全局量，屏幕属性
    /**
     * Half of this height is used as the height of the underlying picker popup.
     */
    private int screenHeight; // 全局量，屏幕高度
    /**
     * Built on the first showPopWindow call; the back-key listener in onResume dismisses it while
     * it is showing.
     */
    public PbQiQuanBiaoDiSelectWindow biaoDiSelectWindow;
    private static final String LOG_TAG = "PbNewQiQuanFragment";
    /**
     * Receives trade replies; addChildView also assigns it to mBaseHandler, and the call, put and
     * T views get it in their constructors.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that the base pre-handling rejects are dropped before the bundle is read.
            if (!preHandleMessage(msg))
                return;
            Bundle data = msg.getData();
            if (data == null)
                return;

            // A negative errorCode marks a failed request in both reply branches below.
            Long errorCode = data
                    .getLong("errorCode");
            int functionNO = data.getInt("functionNO");
            int requestNO = data.getInt("requestNO");
            data.getInt("reservId");
            // Only what == 1000 is handled; any other message is ignored.
            switch (msg.what) {
                case 1000:
                {
                    JSONObject jData = (JSONObject) data
                            .getSerializable("jData");
                    // For a 6075 reply, failure shows a non-cancelable dialog titled 询价 with the
                    // text stored under key "2", and success shows a short toast.
                    if (functionNO == 6075) {
                        if (errorCode < 0l) {
                            String errorMsg = jData.getAsString("2");
                            PbAlertDialog builder = new PbAlertDialog(PbNewQiQuanFragment.getAlertActivity(PbNewQiQuanFragment.this)).builder();
                            builder.setTitle("询价").setMsg(errorMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", view -> onQueryAlertConfirm(view))
                                    .show();
                        }
                        else{
                            Toast.makeText(PbNewQiQuanFragment.getToastActivity(PbNewQiQuanFragment.this), "询价请求已发送", Toast.LENGTH_SHORT).show();
                        }

                    } else if (functionNO == 6021) {
                        // Only replies whose requestNO was registered with PbQuickTradeManager are
                        // handled; removeReq takes the item out and returns it, and a null result
                        // stops here.
                        if (PbQuickTradeManager.getInstance().containsReq(requestNO)) {
                            PbRequestItem reqObj = PbQuickTradeManager.getInstance().removeReq(requestNO);
                            if (reqObj == null) {
                                return;
                            }
                            // The login type and isKJFS flag of the original request are copied
                            // into the auto-cancel entry below.
                            String userLoginType = reqObj.mLoginType;
                            if (errorCode < 0l) {
                                String errorMsg = jData.getAsString("2");
                                PbAlertDialog builder = new PbAlertDialog(PbNewQiQuanFragment.getOrderAlertActivity(PbNewQiQuanFragment.this)).builder();
                                builder.setTitle("委托").setMsg(errorMsg)
                                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", view -> onOrderAlertConfirm(view))
                                        .show();
                            } else {

                                JSONArray msgList = (JSONArray) jData.get("data");
                                // Stays empty when the reply has no data rows; e.g. a first row
                                // whose key "65" holds 12345 gives the toast text "委托编号：12345".
                                String wtbh = "";
                                if (msgList != null && msgList.size() > 0) {
                                    JSONObject obj = (JSONObject) msgList.get(0);
                                    if (obj != null) {
                                        wtbh = obj.getAsString("65");
                                    }
                                }
                                String infoStr = String.format("委托编号：%s", wtbh);

                                Toast.makeText(PbNewQiQuanFragment.getOrderToastActivity(PbNewQiQuanFragment.this), infoStr,
                                        Toast.LENGTH_SHORT).show();
                                //发送委托编号到自动撤单界面
                                PbEntrustNum ed = new PbEntrustNum();
                                ed.wtbh = wtbh;
                                ed.time = 0;
                                ed.loginType = userLoginType;
                                ed.isKJFS = reqObj.isKJFS;
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(PbNewQiQuanFragment.getPagerId(PbNewQiQuanFragment.this), PbNewQiQuanFragment.getCancelPagerId(PbNewQiQuanFragment.this));
                                PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(ed);
                            }

                        }
                    }
                }
            }
        }

        private void onOrderAlertConfirm(View view) {
        }

        private void onQueryAlertConfirm(View view) {
        }
    };
    private long lastThrottleTime = 0;
    private boolean fromMyHQ = false;

    /**
     * These static accessors let the anonymous handler and listeners reach the enclosing
     * fragment's activity and pager id.
     */
    public static Activity getAlertActivity(PbNewQiQuanFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Entry point for the picker popup's selection listener; it forwards to applySelectedBiaoDi.
     */
    public static void selectBiaoDi(PbNewQiQuanFragment fragment, PbBiaoDiCodeInfo itemInfo, int groupIndex, int infoIndex) {
        fragment.applySelectedBiaoDi(itemInfo, groupIndex, infoIndex);
    }

    public static Activity getToastActivity(PbNewQiQuanFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getOrderAlertActivity(PbNewQiQuanFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getOrderToastActivity(PbNewQiQuanFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Both this and getCancelPagerId return mPagerId, which addChildView sets.
     */
    public static int getPagerId(PbNewQiQuanFragment fragment) {
        return fragment.mPagerId;
    }

    public static int getCancelPagerId(PbNewQiQuanFragment fragment) {
        return fragment.mPagerId;
    }

    private boolean isRecentlyRefreshed(long timeGap) {
        if (System.currentTimeMillis() - lastThrottleTime < timeGap) {
            return true;
        } else {
            lastThrottleTime = System.currentTimeMillis();
            return false;
        }
    }

    /**
     * Stores the chosen item together with its group and item index in the data manager, so
     * showPopWindow can reopen the picker on the same group. Then it reads the underlying's quote
     * from the local quote cache. A null item or a missing data manager does nothing.
     */
    private void applySelectedBiaoDi(PbBiaoDiCodeInfo itemInfo, int groupIndex, int infoIndex) {
        if (itemInfo == null) {
            return;
        }
        if (dataManager != null) {
            dataManager.setCurrentBiaodiInfo(itemInfo);
            dataManager.setCurrentBiaoDiGroupIndex(groupIndex);
            dataManager.setCurrentBiaoDiCodeInfoIndex(infoIndex);

            //更新标的行情信息
            PbStockRecord stock = new PbStockRecord();
            // The fourth argument is a group flag, passed as 0 here, while onHQReChaoDataResult
            // passes each code's own GroupFlag.
            boolean ret = PbHQDataManager.getInstance().getHQData(stock, itemInfo.marketId, itemInfo.pbCode, 0);
            // Title and quote header change only when the cache lookup succeeds; otherwise the
            // previous underlying's header stays on screen.
            if (ret) {
                dataManager.setBiaoDiStockRecord(stock);
                updateBiaoDiTitle();
                updateQuoteDisplay(dataManager.getCurrentBiaodiData());
            }

            //更新列表数据
            loadCurrentListData();
            updateDaysToExpiry();
            refreshCurrentView();
        }
    }

    @Override
    public void onAllDataReturned() {
        // Called when the startup quote query completes; rebuilds the list for the current view
        // type.
        loadCurrentListData();
    }

    @Override
    public ArrayList<String> getXQJDataList() {
        return dataManager.getXQJDataList();
    }

    @Override
    public void onHQDataAllReturn(int category, int subType, int days,
                                  int market, int period, int isBond, long optionMarket, int exercisePriceFlag , int markNum, JSONObject content) {
        // All parameters are ignored; the fragment only hands itself, as an
        // AllHQQueryReturnInterface, to checkHQDataReturn.
        PbStartupDataQuery.getInstance().checkHQDataReturn(this);
    }

    //更新监控界面
    private void refreshCurrentView() {
        // Views 0 to 2 reload their data and then redraw. View 3 reloads and then renews the push
        // subscription for type 3. A view not yet built is skipped.
        switch (mViewType) {
            case 0: {
                if (mQiQuanSingleTUpView != null) {
                    mQiQuanSingleTUpView.updateData();
                    mQiQuanSingleTUpView.changeView();
                }
            }
            break;
            case 1: {
                if (mQiQuanSingleTDownView != null) {
                    mQiQuanSingleTDownView.updateData();
                    mQiQuanSingleTDownView.changeView();
                }
            }
            break;
            case 2: {
                if (mQiQuanTView != null) {
                    mQiQuanTView.updateData();
                    mQiQuanTView.changeView();
                }
            }
            break;
            case 3: {
                if (mQiQuanReChaoView != null)
                    mQiQuanReChaoView.updateData();

                dataManager.requestHQPushData(mViewType);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Keeps the sort direction the user chose on the visible view: the left title column for call
     * and put, the middle column for the T view. It defaults to ascending when that view does not
     * exist yet. The hot view rebuilds its list instead of sorting.
     */
    private void loadCurrentListData() {

        boolean ascendOrder = true;
        if (mViewType == 0) {
            if (mQiQuanSingleTUpView != null) {
                ascendOrder = mQiQuanSingleTUpView.getCurrentLeftTitleAscendOrder();
            }
            dataManager.loadListData(ascendOrder);
        } else if (mViewType == 1) {
            if (mQiQuanSingleTDownView != null) {
                ascendOrder = mQiQuanSingleTDownView.getCurrentLeftTitleAscendOrder();
            }
            dataManager.loadListData(ascendOrder);
        } else if (mViewType == 2) {
            if (mQiQuanTView != null) {
                ascendOrder = mQiQuanTView.getCurrentMiddleTitleAscendOrder();
            }
            dataManager.loadListData(ascendOrder);
        } else if (mViewType == 3) {
            dataManager.initHotOptionList();
        }
    }

    @Override
    public void addChildView() {
        // The order matters: rootView must exist before findViews, and the data manager must be
        // created and loaded before onChangeView, whose list load and refresh both use it.
        rootView = View.inflate(mActivity, R.layout.pb_hq_new_qiquan_frag, null);
        screenMetrics = PbViewTools.getScreenSize(mActivity);
        screenHeight = screenMetrics.heightPixels;
        mPagerId = 801310;
        // Lets the base class use this fragment's trade-reply handler.
        mBaseHandler = mHandler;

        findViews();

        dataManager = new PbHqQiQuanDataManager();
        dataManager.loadListData(true);

        // fromMyHQ is read only here, so setFromMyHQ has to be called before addChildView for the
        // title bar to be hidden.
        if (fromMyHQ) {
            incl_head_titlebar.setVisibility(View.GONE);
        }

        mflContent.addView(rootView);

        // isForce is true because mViewType already equals the requested type at start-up (0 by
        // default); a non-forced call would return early and leave the flipper empty.
        PbNewQiQuanFragment.this.onChangeView(mViewType, true);

        //根据当前标的的期权市场设置交易登录类型
        if (dataManager.getCurrentBiaodiInfo() != null) {
            if (PbDataTools.isStockQiQuan(dataManager.getCurrentBiaodiInfo().optionmarketId)) {
                PbJYDataManager.getInstance().setGotoLoginType("6");
            } else if (PbDataTools.isStockQHQiQuan(dataManager.getCurrentBiaodiInfo().optionmarketId, 0)) {
                PbJYDataManager.getInstance().setGotoLoginType("8");
            } else if (PbDataTools.isStockGZQiQuan(dataManager.getCurrentBiaodiInfo().optionmarketId, 0)) {
                PbJYDataManager.getInstance().setGotoLoginType("8");
            }
        }
    }

    private void findViews() {
        //标的
        biaodiLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_biaodi);
        // Both header rows share this fragment as click listener; onClick tells them apart by view
        // id.
        biaodiLayout.setOnClickListener(this);
        biaodiText = (TextView) rootView.findViewById(R.id.tv_biaodi);
        daysToExpiryText = (TextView) rootView.findViewById(R.id.tv_daiqiri);
        //走势数据
        trendLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_kanzoushi);
        trendLayout.setOnClickListener(this);
        nowPriceText = (TextView) rootView.findViewById(R.id.tv_now_price);
        changeText = (TextView) rootView.findViewById(R.id.tv_detail_zd);
        upperText = (TextView) rootView.findViewById(R.id.tv_upper);
        lowerText = (TextView) rootView.findViewById(R.id.tv_lower);
        volumeText = (TextView) rootView.findViewById(R.id.tv_cjl);
        openInterestText = (TextView) rootView.findViewById(R.id.tv_ccl);

        mDrawFrameLayout = (FrameLayout) rootView.findViewById(R.id.pb_framelayout_qiquan);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qiquan_flipper);
        //标的下拉箭头
        biaodiArrowDrawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_qiquan_select_biaodi");
        // Same drawable setup as onThemeChanged; without bounds the span would draw nothing.
        biaodiArrowDrawable.setBounds(0, 0, biaodiArrowDrawable.getIntrinsicWidth(), biaodiArrowDrawable.getIntrinsicHeight());
        initIndicator();
        updatePublicHeaderLeftTV("筛选", false);
    }

    /**
     * Sets up the view-type tab strip. Tab labels and type codes are
     * parallel lists and must stay in the same order.
     */
    private void initIndicator() {
        mRGLayout = (PbHqIndicatorLayout) rootView.findViewById(R.id.pb_qiquan_indicator);
        mRGLayout.setBackGroudColorID("c_22_4");

        mRGLayout.setData(mActivity, new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                // Index i of this list pairs with index i of initCommonTypes, e.g. the third tab
                // "T型报价" maps to type 2, which onChangeView builds as the T view.
                String[] qiquanTypeName = {"认购期权", "认沽期权", "T型报价", "热炒合约"};
                return new ArrayList<>(Arrays.asList(qiquanTypeName));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] qiquanType = {0, 1, 2, 3};
                return new ArrayList<>(Arrays.asList(qiquanType));
            }
        });
        // Selecting the tab that is already current does nothing, since changeViewType calls
        // onChangeView without forcing.
        mRGLayout.setOnCheckedChangeListener(viewType -> PbNewQiQuanFragment.this.changeViewType(viewType));
        // Both default and checked state use mViewType so the strip matches the view that
        // addChildView shows next.
        mRGLayout.setDefaultViewType(mViewType);
        mRGLayout.setCheckedByViewType(mViewType);
    }

    /**
     * These IPQiQuanData getters hand the child views the data manager's current underlying,
     * lists, title settings and position; each child was given this fragment as its data source.
     */
    @Override
    public PbStockRecord getCurrentBiaoDiData() {
        return dataManager.getCurrentBiaodiData();
    }

    @Override
    public Activity getActivityContext() {
        return mActivity;
    }

    @Override
    public ArrayList<PbStockRecord> getQiQuanUpData() {
        return dataManager.getQiQuanUpData();
    }

    @Override
    public ArrayList<PbStockRecord> getQiQuanDownData() {
        return dataManager.getQiQuanDownData();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSetting() {
        return dataManager.getTitleSetting();
    }

    @Override
    public int getPZPosition() {
        return dataManager.getPZPosition();
    }

    /**
     * The viewType argument, not mViewType, chooses what is re-sorted. Types 0, 1 and 2 are
     * re-sorted and re-subscribed for push. Type 3, any other value, or a missing data manager is
     * ignored.
     */
    @Override
    public void changeDataViaAscendOrder(boolean isAscendOrder, int viewType) {
        if (viewType == 1) {
            if (dataManager != null) {
                dataManager.changeDataViaAscendOrder(isAscendOrder, 1);
                dataManager.requestHQPushData(viewType);
                return;
            }
        }
        else if (viewType == 0) {
            if (dataManager != null) {
                dataManager.changeDataViaAscendOrder(isAscendOrder, 0);
                dataManager.requestHQPushData(viewType);
                return;
            }
        }
        else if (viewType == 2) {
            if (dataManager != null) {
                dataManager.changeDataViaAscendOrder(isAscendOrder, 2);
                dataManager.requestHQPushData(viewType);
            }
        }
    }

    @Override
    public ArrayList<PbStockRecord> getCurrentHotOptionList() {
        return dataManager.getCurrentHotOptionList();
    }

    @Override
    public void initHotOptionList() {
        dataManager.initHotOptionList();
    }

    /**
     * Tab changes are not forced, so re-selecting the current tab does not rebuild the view.
     */
    private void changeViewType(int newViewType) {
        onChangeView(newViewType, false);

    }

    /**
     * Builds the requested view on first use: the boolean passed to PbNewQiQuanSingleView is true
     * for the call view and false for the put view. Only the T view reloads its data before it is
     * shown. An unknown type changes nothing, mViewType included.
     */
    public void onChangeView(int newViewType, boolean isForce) {
        if (!isForce) {
            if (mViewType == newViewType) return;
        }
        switch (newViewType) {
            case 1:
                if (mQiQuanSingleTDownView == null) {
                    mQiQuanSingleTDownView = new PbNewQiQuanSingleView(mActivity, mHandler, false, this, this);
                }
                changeViewContent(newViewType, mQiQuanSingleTDownView);
                break;
            case 2:
                if (mQiQuanTView == null) {
                    mQiQuanTView = new PbNewQiQuanNewTView(mActivity, mHandler, this, this);
                }
                mQiQuanTView.updateData();
                changeViewContent(newViewType, mQiQuanTView);
                break;
            case 0:
                if (mQiQuanSingleTUpView == null) {
                    mQiQuanSingleTUpView = new PbNewQiQuanSingleView(mActivity, mHandler, true, this, this);
                }
                changeViewContent(newViewType, mQiQuanSingleTUpView);
                break;
            case 3:
                if (mQiQuanReChaoView == null) {
                    mQiQuanReChaoView = new PbNewQiQuanReChaoView(mActivity, this);
                }
                changeViewContent(newViewType, mQiQuanReChaoView);
                break;
            default:
                break;
        }

    }

    //展示内容界面
    private void changeViewContent(int viewType, View subview) {
        PbLog.d(LOG_TAG, "changeView to targetViewType=" + viewType);
        showInFlipper(subview);
        mViewType = viewType;
        loadCurrentListData();
        refreshCurrentView();
    }

    //设置各个page
    private void showInFlipper(View view) {
        if (view != null && mFlipper != null) {
            mFlipper.removeAllViews();
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mFlipper.addView(view);
        }
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> hqData, int haveNext, int category, int marketId, JSONObject content) {
        if (null == hqData) {
            return;
        }
        if (dataManager == null || mHandler == null) return;
        //如果推送数据中包含当前标的，则更新标的行情显示
        if (dataManager.isCurrentBiaodiContract(hqData)) {
            PbStockRecord stock = new PbStockRecord();
            if (dataManager.getCurrentBiaodiData() != null
                    && PbHQDataManager.getInstance().getHQData(stock, dataManager.getCurrentBiaodiData().MarketID, dataManager.getCurrentBiaodiData().ContractID, 0)) {
                dataManager.setBiaoDiStockRecord(stock);
                updateQuoteDisplay(dataManager.getCurrentBiaodiData());
            }
        }

        if (mViewType == 3) {
            if (mQiQuanReChaoView != null)
                mQiQuanReChaoView.updateHotStockList(hqData, false);

        } else {
            boolean refreshList = dataManager.refreshListData(mViewType);
            switch (mViewType) {
                case 0:
                    if (refreshList) {
                        if (mQiQuanSingleTUpView != null)
                            mQiQuanSingleTUpView.updateData();
                    } else {
                        if (mQiQuanSingleTUpView != null)
                            mQiQuanSingleTUpView.updateHQPushData(hqData, false);
                    }
                    break;
                case 1:
                    if (refreshList) {
                        if (mQiQuanSingleTDownView != null)
                            mQiQuanSingleTDownView.updateData();
                    } else {
                        if (mQiQuanSingleTDownView != null)
                            mQiQuanSingleTDownView.updateHQPushData(hqData, false);
                    }
                    break;
                case 2:
                    if (refreshList) {
                        if (mQiQuanTView != null)
                            mQiQuanTView.updateData();
                    } else {
                        if (mQiQuanTView != null)
                            mQiQuanTView.updateHQPushData(hqData, false);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    //更新当前标的行情信息
    private void updateQuoteDisplay(PbStockRecord mStock) {
        if (mStock != null && mStock.HQRecord != null) {
            String fieldData = PbViewTools.getStringByFieldID(mStock, 5);
            String stockChange = PbViewTools.getStringByFieldID(mStock, 32);
            String stockChangePercent = PbViewTools.getStringByFieldID(mStock, 24);
            nowPriceText.setText(fieldData);
            fieldData = stockChange + "  " + stockChangePercent;
            changeText.setText(fieldData);
            int fieldColor = PbViewTools.getColorByFieldID(mStock, 5);
            nowPriceText.setTextColor(fieldColor);
            changeText.setTextColor(fieldColor);

            upperText.setText(PbViewTools.getStringByFieldID(mStock, 3, null));
            fieldColor=PbViewTools.getPankouColor(mStock,3);
            upperText.setTextColor(fieldColor);
            lowerText.setText(PbViewTools.getStringByFieldID(mStock, 4, null));
            fieldColor=PbViewTools.getPankouColor(mStock,4);
            lowerText.setTextColor(fieldColor);
            volumeText.setText(PbViewTools.getStringByFieldID(mStock, 6, null));
            openInterestText.setText(PbViewTools.getStringByFieldID(mStock, 305, null));
        }
    }

    //更新标的表格
    private void updateBiaoDiTitle() {
        PbBiaoDiCodeInfo tempBiaodiInfo = dataManager.getCurrentBiaodiInfo();
        String title = "标的-";
        if (tempBiaodiInfo != null) {
            title = title + tempBiaodiInfo.showName;
        } else {
            title = title + "--";
        }
        if (biaodiArrowDrawable != null) {
            SpannableString spannableString = new SpannableString(title + " ");
            ImageSpan span = new ImageSpan(biaodiArrowDrawable, ImageSpan.ALIGN_BASELINE);//基线对齐
            spannableString.setSpan(span, title.length(), title.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            biaodiText.setText(spannableString);
        } else {
            biaodiText.setText(title);
        }
    }

    /**
     * Days come from the market's trade date and the contract's StrikeDate, so a result of 12
     * shows "12天到期". No data manager, record or option record shows "--天到期".
     */
    private void updateDaysToExpiry() {
        String days = "--天到期";
        if (dataManager != null) {
            PbStockRecord stock = dataManager.getQiQuanDaoQRData();
            if (stock != null && stock.OptionRecord != null) {
                //计算到期天数
                int tempval = PbHQDataManager.getInstance().getMarketTradeDate(stock.MarketID);
                int qrr = PbViewTools.getDaysDruationFromToday(tempval, stock.OptionRecord.StrikeDate);
                days = String.format("%d天到期", qrr);
            } else {
                days = "--天到期";
            }
        }
        daysToExpiryText.setText(days);
    }

    @Override
    public void qiquanViewItemLongClickMenu(PbCodeInfo code, DialogInterface.OnDismissListener listener) {
        processItemLongClickMenu(code, listener);
    }

    /**
     * The underlying row opens the picker. The trend row opens UI command 801001 with the
     * underlying's market, code and group flag, but only when the activity exists and the
     * underlying has a positive MarketID and a non-empty ContractID.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rlayout_biaodi) {
            showPopWindow();
        } else if (id == R.id.rlayout_kanzoushi) {
            if (null == mActivity) {
                return;
            }
            if (null == dataManager || dataManager.getCurrentBiaodiData() == null
                    || dataManager.getCurrentBiaodiData().MarketID <= 0
                    || TextUtils.isEmpty(dataManager.getCurrentBiaodiData().ContractID)) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("market",
                    dataManager.getCurrentBiaodiData().MarketID);
            intent.putExtra("code", dataManager.getCurrentBiaodiData().ContractID);
            intent.putExtra("groupflag", dataManager.getCurrentBiaodiData().GroupFlag);
            PbUICommand uiCmd = new PbUICommand(801001,
                    mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(uiCmd);
        }
    }

    /**
     * The arrow is reloaded because the theme supplies a new drawable, and the title is rebuilt
     * because the old span still holds the previous drawable. The popup and every child view
     * already built are then re-themed.
     */
    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        initBaseViewColors();
        biaodiArrowDrawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_qiquan_select_biaodi");
        biaodiArrowDrawable.setBounds(0, 0, biaodiArrowDrawable.getIntrinsicWidth(), biaodiArrowDrawable.getIntrinsicHeight());
        updateBiaoDiTitle();
        updateQuoteDisplay(dataManager.getCurrentBiaodiData());
        if (biaoDiSelectWindow != null) {
            biaoDiSelectWindow.onThemeChanged();
        }
        if (mQiQuanSingleTUpView != null) {
            mQiQuanSingleTUpView.onThemeChanged();
        }
        if (mQiQuanSingleTDownView != null) {
            mQiQuanSingleTDownView.onThemeChanged();
        }
        if (mQiQuanTView != null) {
            mQiQuanTView.onThemeChanged();
        }
        if (mQiQuanReChaoView != null) {
            mQiQuanReChaoView.onThemeChanged();
        }
    }

    /**
     * Changed title settings are reloaded before the hidden check, so they are reloaded even when
     * this runs on hiding. The views' title rows are redrawn only when the fragment is visible.
     */
    private void refreshOnShow() {
        boolean titleSettingChange = false;
        if (dataManager.isTitleSettingChanged()) {
            dataManager.reloadTitleSettings();
            titleSettingChange = true;
        }
        if (isHidden()) {
            return;
        }
        //标题行,一些字段的内容和颜色要变化,需要重新绘制
        if (titleSettingChange) {
            if (mQiQuanSingleTDownView != null) {
                mQiQuanSingleTDownView.refreshTitleSetting();
            }
            if (mQiQuanSingleTUpView != null) {
                mQiQuanSingleTUpView.refreshTitleSetting();
            }
            if (mQiQuanTView != null) {
                mQiQuanTView.refreshTitleSetting();
            }
        }

        //添加监听列表
        dataManager.requestHQPushData(mViewType);
        if (mQiQuanSingleTDownView != null) {
            mQiQuanSingleTDownView.updateHQPushData(null, true);
        }
        if (mQiQuanSingleTUpView != null) {
            mQiQuanSingleTUpView.updateHQPushData(null, true);
        }
        if (mQiQuanTView != null) {
            mQiQuanTView.updateData();
        }
        updateBiaoDiTitle();
        updateDaysToExpiry();
        //设置标的的行情数据
        updateQuoteDisplay(dataManager.getCurrentBiaodiData());
        dataManager.setGotoLoginType();
        PbStartupDataQuery.getInstance().checkHQQuerying(false);
    }

    /**
     * Runs on both hide and show; when hiding, refreshOnShow stops after the title-setting reload.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshOnShow();
    }

    public void setFromMyHQ(boolean isMyHQ) {
        fromMyHQ = isMyHQ;
    }

    //显示弹框
    public void showPopWindow() {
        if (biaoDiSelectWindow == null) {
            biaoDiSelectWindow = new PbQiQuanBiaoDiSelectWindow(mActivity, screenHeight / 2).build();
            biaoDiSelectWindow.setOnSelectedListener(new PbQiQuanBiaoDiSelectWindow.IOnSelectedListener() {
                @Override
                public void onSelected(PbBiaoDiCodeInfo itemInfo, int groupIndex, int infoIndex) {
                    PbNewQiQuanFragment.selectBiaoDi(PbNewQiQuanFragment.this, itemInfo, groupIndex, infoIndex);
                }
            });
        }
        //如果已经刷新数据，就不用再刷新了
        if (dataManager.getBiaoDiDataList() == null || dataManager.getBiaoDiDataList().size() <= 0) {
            dataManager.initBiaoDiList();
        }
        biaoDiSelectWindow.setBiaoDiData(dataManager.getCurrentBiaoDiGroupIndex(), dataManager.getBiaoDiDataList());
        biaoDiSelectWindow.showAtLocation((View) rootView.findViewById(R.id.llayout_qiquan), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The scroll callbacks below are forwarded only while the hot view is shown and built.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null)
                mQiQuanReChaoView.onScrollChanged(scrollType);

        }
    }

    @Override
    public void onScrollToLeftEdge() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null)
                mQiQuanReChaoView.onScrollToLeftEdge();

        }
    }

    @Override
    public void onScrollToRightEdge() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null)
                mQiQuanReChaoView.onScrollToRightEdge();

        }
    }

    @Override
    public void onScrollToMiddle() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null)
                mQiQuanReChaoView.onScrollToMiddle();

        }
    }

    @Override
    public void onScrollStoped() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null)
                mQiQuanReChaoView.onScrollStoped();

        }
    }

    /**
     * Only the hot view repaints on contract changes; group changes, resetToPos and the detail,
     * trend and K-line results are ignored.
     */
    @Override
    public void refreshSelfContractChange() {
        if (mQiQuanReChaoView != null && mViewType == 3) {
            mQiQuanReChaoView.selfColorSingleLineRefresh();
        }
    }

    @Override
    public void refreshSelfGroupChange() {

    }

    @Override
    public void resetToPos() {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> hqArray,int resultnum) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> hqArray,int resultnum) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> hqArray, int resultnum) {

    }

    /**
     * Only period 17 pushes are handled. The underlying header is re-read from the cache, then the
     * visible view gets a full redraw, signalled by passing null data with true.
     */
    @Override
    public void onHQDataPush(int category, int subType, int period, int market,
                             JSONObject content) {
        if (period == 17) {
            PbStockRecord stock = new PbStockRecord();
            if (dataManager.getCurrentBiaodiData() != null
                    && PbHQDataManager.getInstance().getHQData(stock, dataManager.getCurrentBiaodiData().MarketID, dataManager.getCurrentBiaodiData().ContractID, 0)) {
                dataManager.setBiaoDiStockRecord(stock);
                updateQuoteDisplay(dataManager.getCurrentBiaodiData());
            }
            switch (mViewType) {
                case 0:
                    if (mQiQuanSingleTUpView != null)
                        mQiQuanSingleTUpView.updateHQPushData(null, true);
                    break;
                case 1:
                    if (mQiQuanSingleTDownView != null)
                        mQiQuanSingleTDownView.updateHQPushData(null, true);
                    break;
                case 2:
                    if (mQiQuanTView != null)
                        mQiQuanTView.updateHQPushData(null, true);
                    break;
                case 3:
                    if (mQiQuanReChaoView != null)
                        mQiQuanReChaoView.updateHotStockList(null, true);
                    break;
            }

        }

    }

    /**
     * Records the visible row range, then renews the push request for the current type.
     */
    @Override
    public void onListScrollChanged(int firstIndex, int lastIndex) {
        if (dataManager != null) {
            dataManager.setListStartAndEndIndex(firstIndex, lastIndex);
            dataManager.requestHQPushData(mViewType);
        }
    }

    /**
     * Used by child views to renew the push subscription for the current type; it assumes the data
     * manager exists.
     */
    @Override
    public void requestHqPush() {
        dataManager.requestHQPushData(mViewType);
    }

    /**
     * The hot list is cleared first, so a null result leaves it empty. Each returned code is read
     * from the quote cache with its own GroupFlag. Sorting and a type 3 subscription follow only
     * if the hot view is visible.
     */
    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> hqData, int haveNext) {
        dataManager.mHotHeYueList.clear();
        if (hqData != null)
            for (int i = 0; i < hqData.size(); i++) {
                PbStockRecord temp_stockrecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(temp_stockrecord, hqData.get(i).MarketID, hqData.get(i).ContractID, hqData.get(i).GroupFlag);
                dataManager.mHotHeYueList.add(temp_stockrecord);
            }
        if (mViewType == 3) {
            if (this.mQiQuanReChaoView != null)
                this.mQiQuanReChaoView.refreshHotSortList();

            dataManager.requestHQPushData(3);
        }
    }

    /**
     * The root view must be focusable in touch mode and focused, because a View.OnKeyListener only
     * receives keys for a focused view.
     */
    @Override
    public void onResume() {
        super.onResume();
        //点击返回键关闭弹框
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key-up closes an open picker and consumes the key; otherwise false lets
                // normal back handling run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (biaoDiSelectWindow != null && biaoDiSelectWindow.isShowing()) {
                        biaoDiSelectWindow.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        // Each resume also renews push data and redraws the header through refreshOnShow.
        refreshOnShow();
    }
}
