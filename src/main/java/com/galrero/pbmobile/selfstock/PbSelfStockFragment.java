/*
 * Displays the user's self-selected contract groups as a quote list. It has a tab per group, a
 * header of configurable columns that scrolls sideways, sorting by a clicked column on the client,
 * and a contract menu on long press. Group contents come from PbNewSelfDataManager and are
 * filtered into displayList, which the adapter renders. Scrolling records a window of visible
 * indexes, and subscribeHq asks PbHQController for quotes on that window. Quote callbacks are
 * posted onto messageHandler, and refreshVisibleRows then redraws the on-screen rows they match.
 * Header and row scroll views are kept together in mHScrollViews and mirrored. Part of the sort
 * state is static, so all instances share it.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.selfstock.PbCloudSelfListener;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbMarqueeView;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.funcationguide.PbGuideConstants;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.customui.hqmenu.PbSelfSelectSettingMenuDrawer;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.hq.slidingmenu.IPHQID;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.selfstock.view.PbContractMenuWindow;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements the quote, cloud-sync, scroll and theme callbacks itself. The quote listener is added
 * in onResume and when the fragment is shown again, and removed when it is hidden and in
 * onDestroy, so pushes reach it only while it is visible or not yet destroyed.
 */
public class PbSelfStockFragment extends PbBaseFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, PbHQListener, PbCloudSelfListener, PbStartupDataQuery.AllHQQueryReturnInterface, PbObserverCHScrollView.ScrollViewListener, PbQuickTradeMenuWindow.MenuClickCallback, PbOnHScrollListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener
{
    /**
     * Tag used when logging the header widths that resetRightHeadLayout computes.
     */
    private static final String logTag = "PbSelfStockFragment";
    /**
     * Minimum number of rows that subscribeHq requests from firstIndex. A shorter window is
     * stretched: firstIndex 4 with lastIndex 10 becomes rows 4 to 18, because the window is
     * widened to 4 + 15 = 19 and the end is exclusive.
     */
    private static final int pageStep = 15; //页面请求行情的步长
    /**
     * sortType takes sortAscKey, sortDescKey or sortDefaultCode; sortProperty takes sortRiseCode,
     * sortFallCode or sortDefaultCode. The sorting code here reads sortType, while sortProperty is
     * only written.
     */
    private static final int sortRiseCode = 10;
    private static final int sortFallCode = 11;
    private static final int sortDefaultCode = 12;
    private static final int sortAscKey = 13;
    private static final int sortDescKey = 14;
    /**
     * Static, so the chosen sort outlives a recreated fragment and every instance shares it.
     * loadGroupContracts sorts the list again whenever this is not sortDefaultCode.
     */
    private static int sortType = sortDefaultCode;
    private static int sortProperty = sortDefaultCode;
    /**
     * Set to TRUE before opening search or the edit page, where the group may change. The next
     * requestOptionalSorting then takes a fresh unsorted backup, even if the backup's size still
     * equals displayList's.
     */
    private static Boolean needBackupRefresh = Boolean.FALSE;
    public View contentView;
    public View addSelfButton;
    public View downloadSelfButton;
    public ImageView fontSwitch;
    public ImageView mHeadRightSetting;
    public View addDownloadLayout;
    /**
     * True while a column sort is active; it is cleared by resetSortToDefault and by
     * initHeadColumns.
     */
    public boolean isZXUPDOWN = false;
    public ImageView mHeadRightSearch;
    public TextView mHeadTvEdit;
    /**
     * Set through setSelfStockIntoHQ. updateTitleForMode reads it to choose between the two-title
     * layout and the plain title.
     */
    public boolean isJumpToHQ = false;
    public String hqJumpTitle = "";
    public LinearLayout headLayout;
    /**
     * Guard for queryAlerts. It is false while an alert query is in flight and is set back to true
     * in both the error and the completion callback, so queries never overlap.
     */
    public boolean isAlertIdle = true;
    /**
     * Receives trade replies addressed to this page, because initView sets mBaseHandler to it. A
     * message with no bundle, or one the base class's preHandleMessage rejects, is dropped before
     * any field is read.
     */
    public PbHandler messageHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            if (bundle == null)
            {
                return;
            }
            boolean shouldHandle = preHandleMessage(msg);
            if (!shouldHandle)
            {
                return;
            }
            int moduleID = bundle.getInt("moduleId");
            bundle.getInt("reservId");
            int requestNO = bundle.getInt("requestNO");
            int functionNO = bundle.getInt("functionNO");
            // Autoboxed to Long. The comparisons with 0 below unbox it, and getLong returns 0 when
            // the key is absent, which counts as success.
            Long errorCode = bundle.getLong("errorCode");
            switch (msg.what)
            {
                // what 1000 carries a reply in jData. It is acted on only when it comes from
                // module 90002 and jData is present and not empty.
                case 1000:
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (moduleID == 90002 && jData != null && !jData.isEmpty())
                    {
                        // Function 6021 replies are handled only when PbQuickTradeManager knows
                        // the request number. removeReq hands back the stored request, and a null
                        // item ends handling without any message to the user.
                        if (functionNO == 6021 && PbQuickTradeManager.getInstance().containsReq(requestNO))
                        {
                            PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(requestNO);
                            if (item == null)
                            {
                                return;
                            }
                            String loginType = item.mLoginType;
                            // A negative errorCode means failure. The text under key "2" is shown
                            // in a dialog that cannot be cancelled, and its button listener is
                            // empty.
                            if (errorCode < 0) //错误时
                            {
                                String result = jData.getAsString("2");
                                new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(result).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {

                                    }
                                }).show();
                            } else
                            {
                                String wtbh = "";
                                // The entrust number is the "65" value of the first element of the
                                // "data" array. If the array is missing or empty, or its first
                                // element is null, the toast shows an empty number.
                                JSONArray data = (JSONArray) jData.get("data");

                                if (data != null && data.size() > 0)
                                {
                                    JSONObject order = (JSONObject) data.get(0);
                                    if (order != null)
                                    {
                                        wtbh = order.getAsString("65");
                                    }
                                }
                                String content = String.format("委托编号：%s", wtbh);

                                Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
                                // The order is queued with PbAutoCancelTransactionManager, with
                                // this page as both owner and receiver. It carries the login type
                                // and isKJFS flag of the stored request, and its time is 0.
                                PbEntrustNum entrustNum = new PbEntrustNum();
                                entrustNum.wtbh = wtbh;
                                entrustNum.time = 0;
                                entrustNum.loginType = loginType;
                                entrustNum.isKJFS = item.isKJFS;
                                PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId)
                                        .emmitToCancelQueue(entrustNum);
                            }

                        } else if (functionNO == 6075) //询价
                        {
                            if (errorCode < 0) //错误时
                            {
                                String result = jData.getAsString("2");
                                new PbAlertDialog(mActivity).builder().setTitle("询价").setMsg(result).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {

                                    }
                                }).show();
                            } else
                            {
                                //提示询价请求已发送
                                Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                // With what 1002, functions 56005 and 56006 both make PbQuickTradeManager refresh
                // its record status. Any other function number is ignored.
                case 1002:
                    if (functionNO == 56005)
                    {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    } else if (functionNO == 56006)
                    {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Pull-to-refresh. The background step only sleeps for one second. onPostExecute then runs on
     * the UI thread, subscribes the visible window again, redraws the rows and ends the pull
     * animation.
     */
    private PbTListView.OnRefreshListener pullRefreshListener = new PbTListView.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    try
                    {
                        Thread.sleep(1000);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    subscribeHq(false);
                    rightListAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };
    /**
     * Set through setFragmentLoader. onClick calls it without a null check when the my-HQ title is
     * tapped, so it must be set before that title can be clicked.
     */
    private IPHQID hqFragmentLoader;
    /**
     * The scroll view the user is dragging, reported through setTouchedView. onHScrollChanged
     * skips it so that it does not echo its own movement.
     */
    public PbCHScrollView mTouchView;
    /**
     * Header and row scroll views that move together. After initHeadScroll the header is the first
     * entry, and addHViews aligns new rows to it.
     */
    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();
    /******************弹出框菜单------详细菜单*************************/
    public PbContractMenuWindow contractMenuWindow;
    private int[] headFieldIds;
    private PbTListView listView;
    /**
     * Rows currently shown, in display order. It is also the list handed to the adapter in
     * initListView, so it is changed in place and never replaced.
     */
    private ArrayList<PbNameTableItem> displayList;
    /**
     * Unsorted copy of displayList, taken in requestOptionalSorting. resetSortToDefault and
     * initHeadColumns use it to restore the original order.
     */
    private ArrayList<PbNameTableItem> optionalBackupList;
    private TextView myHQTitleText;
    /**
     * headFieldIdArray[i] is the numeric field id of column i, which lives in header view
     * item(i+2). headSortStates[i] holds that column's sort state.
     */
    private int[] headFieldIdArray;
    private int[] headSortStates;
    /**
     * Set when the edit button cancels a sort. The next header click then starts at ascending,
     * whatever state headSortStates still holds for that column.
     */
    private boolean needSortAfterClick = false;
    /**
     * Labels and ids of the category filter. loadGroupContracts filters on currentTabId, and
     * refreshOnResume resets it to 100, which falls into the default branch and keeps every item.
     */
    private String[] tabLabels = {"全部", "股票", "期货", "期权", "现货", "贵金属", "外汇"};
    private int[] tabIds = {100, 101, 102, 103, 104, 105, 106};
    private int currentTabId = tabIds[0];
    //当前页面显示的总数
    private int totalCount = 0;
    /**
     * Visible window as displayList indexes, with lastIndex exclusive in subscribeHq. onScroll
     * updates it; it starts as 0 to 20.
     */
    private int firstIndex = 0;
    private int lastIndex = 20;
    private ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * Index of the selected group tab. refreshTabs checks it against the plate list, and together
     * with currentPlateId it picks the shown group.
     */
    private int selectedGroupIndex = 0; //当前的tab索引
    private int currentPlateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF; //当前的分组ID
    private DisplayMetrics screenMetrics; //屏幕尺寸
    private View headView;
    private TextView[] rightHeadItems;
    private PbCHScrollView headScrollView;
    private LinearLayout zixuanTitleLayout;
    private int longClickPosition = -1;
    //排序使用
    private int sortNone = 0;
    /**
     * headSortStates values. A click on an unsorted column stores 4 and then shifts right once,
     * giving 2 (descending). Later clicks shift again: 2 becomes 1 (ascending), and 1 becomes 0
     * (unsorted).
     */
    private int sortAsc = 1;
    private int sortDesc = 2;
    private int sortNoneFlag = 4;
    /*当前正在排序的条目文本*/
    private TextView sortedTextView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Field id of the sorted column, which selects the comparison branch in compareItems.
     */
    private int sortField5Value = 5;
    private PbSelfSelectSettingMenuDrawer settingMenuDrawer;
    private DrawerLayout drawerLayout;
    private PbThemeChangeReceiver themeReceiver;
    //请求的合约列表
    private ArrayList<PbCodeInfo> groupContracts;
    private View groupSettingButton;
    //指数数据
    private ArrayList<PbCodeInfo> indexCodes;
    private PbMarqueeView marqueeView;
    private TextView titleTextView;
    private TextView zixuanTitleText;
    private PbTOfferSelfHQRightListAdapter rightListAdapter;
    private boolean isNormalMode;
    private int savedPageId;
    private int tempPageId;
    private ImageView multiColumnSwitch;
    private PbMoreKLinePopWindow moreKLinePopWindow;
    private PbKLinePopWindowAdapter kLinePopWindowAdapter;

    /**
     * Runs when the drawer's hide-title option changes. It only re-checks whether the group tab
     * strip is visible.
     */
    private void refreshGroupTab()
    {
        updateGroupTabVisibility();
    }

    //判断titlesetting是否发生了变化
    private boolean isTitleSettingsChanged()
    {
        // Compares the cached titleSettings with the manager's current list, first by size and
        // then item by item with isEQuqla. A null cache counts as a change. A true result makes
        // refreshOnResume rebuild the header columns and the adapter.
        ArrayList<PbMyTitleSetting> currentSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        if (titleSettings == null || titleSettings.size() != currentSettings.size())
        {
            return true;
        }
        for (int i = 0; i < currentSettings.size(); i++)
        {
            PbMyTitleSetting item = currentSettings.get(i);
            PbMyTitleSetting origin = titleSettings.get(i);
            if (!item.isEQuqla(origin))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Each data column takes 3/9 of the screen width with the big list font, otherwise 2/9. On a
     * 1080-pixel screen that is 360 or 240 pixels; the multiplication comes first, so the integer
     * division truncates once.
     */
    private int getHeadItemWidth()
    {
        int width;
        if (PbGlobalData.getInstance().isHQListBigFont())
        {
            width = PbViewTools.getScreenSize(mActivity).widthPixels * 3 / 9;
        } else
        {
            width = PbViewTools.getScreenSize(mActivity).widthPixels * 2 / 9;
        }
        return width;
    }

    private void initDrawer()
    {
        // The drawer's edit callback cancels any active column sort. Its hide-title callback
        // re-checks tab strip visibility.
        drawerLayout = contentView.findViewById(R.id.pb_mystock_drawer_layout);
        settingMenuDrawer = contentView.findViewById(R.id.pb_self_setting_menu);
        if (settingMenuDrawer != null)
        {
            settingMenuDrawer.setOnSelfEditListener(new PbSelfSelectSettingMenuDrawer.OnSelfEditListener()
            {
                @Override
                public void onMenuClick()
                {
                    resetSortToDefault();
                }
            });
            settingMenuDrawer.setOnHideTitleListener(() -> PbSelfStockFragment.this.refreshGroupTab());
        }
    }

    private void resetScrollAndHideArrow()
    {
        // Smooth-scrolls every registered scroll view back to x = 0. The left arrow is hidden at
        // once instead of waiting for onScrollToLeftEdge.
        resetToPos();
        leftArrow.setVisibility(View.INVISIBLE);
    }

    private String getHQSubscribeFields()
    {
        String fields;
        // Loads titleSettings on first use. It then turns the column ids, in column order, into
        // the field string with getHQSubscribeFieldNoArray; subscribeHq sends that string under
        // key "5".
        if (titleSettings == null)
        {
            titleSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        }
        ArrayList<String> fieldIdArray = new ArrayList<>();
        for (PbMyTitleSetting setting : titleSettings)
        {
            fieldIdArray.add(setting.id);
        }
        fields = PbViewTools.getHQSubscribeFieldNoArray(fieldIdArray);
        return fields;
    }

    private void reloadAllData()
    {
        // The order matters. refreshTabs settles currentPlateId, refreshContent rebuilds
        // displayList for that plate, and subscribeHq then requests quotes for the new rows.
        refreshTabs();
        refreshContent();
        subscribeHq(false);
    }

    private void initFields()
    {
        if (displayList == null)
        {
            displayList = new ArrayList<>();
        }
        // Screen size is read once here, when the view is built.
        screenMetrics = PbViewTools.getScreenSize(mActivity);
    }

    private void initTitleViews()
    {
        titleTextView = contentView.findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setText(R.string.IDS_ZiXuan);
        zixuanTitleLayout = contentView.findViewById(R.id.llayout_public_head_zixuan_hangqing);
        zixuanTitleText = contentView.findViewById(R.id.tv_public_head_middle_name_zixuan);
        myHQTitleText = contentView.findViewById(R.id.tv_public_head_middle_name_wodehangqing);
        myHQTitleText.setOnClickListener(this);
        // Uses a fixed title while the view is built. refreshOnResume later passes hqJumpTitle
        // instead.
        updateTitleForMode("我的行情");
        multiColumnSwitch = contentView.findViewById(R.id.iv_switch_multi_column);
        multiColumnSwitch.setVisibility(View.VISIBLE);
        multiColumnSwitch.setOnClickListener(this);
        leftArrow = contentView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = contentView.findViewById(R.id.pb_market_right_arrow);
        addDownloadLayout = contentView.findViewById(R.id.ll_add_download_self);
        addSelfButton = contentView.findViewById(R.id.tv_btn_add_self);
        downloadSelfButton = contentView.findViewById(R.id.tv_btn_download_self);
        addSelfButton.setOnClickListener(this);
        downloadSelfButton.setOnClickListener(this);
        // The download button appears only when the manager reports cloud self-select support. The
        // add button is always shown.
        if (PbNewSelfDataManager.getInstance().isSupportCloudSelf())
        {
            downloadSelfButton.setVisibility(View.VISIBLE);
        } else
        {
            downloadSelfButton.setVisibility(View.GONE);
        }
        optionalInitView();
    }

    private void updateTitleForMode(String title)
    {
        // With isJumpToHQ, both titles are shown: the self-select title at 20dp and the my-HQ
        // title at 15dp with its drawables removed. Otherwise the plain title view is shown and
        // the title argument is not used.
        if (isJumpToHQ)
        {
            myHQTitleText.setText(title);
            myHQTitleText.setCompoundDrawables(null, null, null, null);
            zixuanTitleLayout.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.GONE);
            zixuanTitleText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
            zixuanTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            myHQTitleText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_11"));
            myHQTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        } else
        {
            zixuanTitleLayout.setVisibility(View.GONE);
            titleTextView.setVisibility(View.VISIBLE);
        }
    }

    private void initHeadColumns()
    {
        headLayout = contentView.findViewById(R.id.hv_head);
        int fieldNum;
        int index;
        // Rebuilds the header from the manager's title settings. The arrays are sized to the
        // number of settings, and setting i goes into the view named item(i+2), because item1
        // holds the contract name.
        titleSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        fieldNum = titleSettings.size();
        rightHeadItems = new TextView[fieldNum];
        headFieldIdArray = new int[fieldNum];
        headSortStates = new int[fieldNum];
        leftArrow.setVisibility(View.INVISIBLE);
        // Three columns at 2/9 each, plus the 2/9 name column and the 1/9 font switch, fill
        // exactly 9/9 of the width. A fourth column overflows, so the right arrow appears.
        if (fieldNum > 3)
        {
            rightArrow.setVisibility(View.VISIBLE);
        } else
        {
            rightArrow.setVisibility(View.INVISIBLE);
        }
        // Hides item2 through item52 first, so columns dropped from the settings do not stay
        // visible.
        for (index = 1; index < 52; index++)
        {
            String itemId = String.format("item%d", index + 1);
            TextView itemView = headLayout.findViewById(getResources().getIdentifier(itemId, "id", mActivity.getPackageName()));
            itemView.setVisibility(View.GONE);
        }
        index = 1;
        int headItemWidth = getHeadItemWidth();
        for (PbMyTitleSetting setting : titleSettings)
        {
            String headItemId = String.format("item%d", index + 1);
            TextView rightHeadItem = headLayout.findViewById(getResources().getIdentifier(headItemId, "id", mActivity.getPackageName()));
            String title = setting.name;
            // A setting with an empty name leaves its view hidden. Its width, arrow icon, field id
            // and click listener are still set.
            if (title != null && !title.isEmpty())
            {
                if (rightHeadItem == null)
                {
                    return;
                }
                rightHeadItem.setText(title);
                rightHeadItem.setVisibility(View.VISIBLE);
            }
            rightHeadItem.getLayoutParams();
            ViewGroup.LayoutParams layoutParams = rightHeadItem.getLayoutParams();
            layoutParams.width = headItemWidth;
            rightHeadItem.setLayoutParams(layoutParams);
            rightHeadItem.setGravity(Gravity.RIGHT | Gravity.CENTER);
            rightHeadItem.setPadding(0, 0, 20, 0);
            setDownClickDrawable(rightHeadItem);
            // setting.id must be decimal text, or Integer.valueOf throws NumberFormatException.
            headFieldIdArray[index - 1] = Integer.valueOf(setting.id);
            headSortStates[index - 1] = sortNone;
            rightHeadItems[index - 1] = rightHeadItem;
            index++;
        }
        for (TextView rightHeadItem : rightHeadItems)
        {
            // Each header gets its own listener instance. The listener finds the clicked column by
            // comparing view ids.
            rightHeadItem.setOnClickListener(new OnNeedSortFieldClickListener());
        }
        // Rebuilding the header drops any active sort. The static sort state returns to its
        // defaults, and the unsorted backup, if one exists, replaces displayList.
        isZXUPDOWN = false;
        mHeadTvEdit.setText("编辑");
        isNormalMode = true;
        sortType = sortDefaultCode;
        sortProperty = sortDefaultCode;
        if (optionalBackupList != null)
        {
            displayList.clear();
            displayList.addAll(optionalBackupList);
        }
        if (rightListAdapter != null)
        {
            rightListAdapter.notifyDataSetChanged();
        }
    }

    private void applyFontSize(boolean isBigFont)
    {
        // Updates the switch icon, recomputes the header widths, then tells the adapter so that
        // its rows match the new width.
        fontSwitch.setImageResource(isBigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        resetRightHeadLayout();
        rightListAdapter.setBigFont(isBigFont);
        rightListAdapter.notifyDataSetChanged();
    }

    private void initHeadScroll()
    {
        // Splits the screen width into 2/9 for the name column, 1/9 for the font switch and
        // getHeadItemWidth for each data column. On a 1080-pixel screen that is 240, 120 and 240
        // pixels, or 360 for data columns with the big font.
        headScrollView = contentView.findViewById(R.id.horizontalScrollView_qh);
        headView = contentView.findViewById(R.id.hv_head);
        int totalWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        View stockNameView = contentView.findViewById(R.id.item1);
        ViewGroup.LayoutParams params = stockNameView.getLayoutParams();
        params.width = totalWidth * 2 / 9; //商品名称占列表宽度的2/9
        stockNameView.setLayoutParams(params);
        //字体大小按钮占1/9
        initFontSwitch(totalWidth * 1 / 9);
        int midHeadItemWidth = getHeadItemWidth();
        //headscrollview中的item2-item52
        for (int i = 1; i < 52; i++)
        {
            String id = String.format("item%d", i + 1);
            View childView = headView.findViewById(getResources().getIdentifier(id, "id", mActivity.getPackageName()));
            // Header ids that do not resolve to a view are skipped.
            if (childView != null)
            {
                ViewGroup.LayoutParams itemLayoutParams = childView.getLayoutParams();
                itemLayoutParams.width = midHeadItemWidth;
                childView.setLayoutParams(itemLayoutParams);
            }
        }
        //这句代码是关键，是将所有需要同步的View添加到列表里面，方便后续同步滑动
        clearHScrollView();
        addHScrollView(headScrollView);
    }

    private void initListeners()
    {
        // Creates the list and its adapter before the listeners are attached to it.
        initListView();
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (displayList == null || displayList.isEmpty())
                {
                    return;
                }
                // When the list holds an extra header or footer row, totalItemCount is larger than
                // displayList and positions shift by one. For example, firstVisibleItem 5 with 10
                // rows visible gives firstIndex 4 and lastIndex 14. At the top the header itself
                // is visible, so position 0 gives 0 to visibleItemCount - 1.
                if (totalItemCount > displayList.size()) //listview中添加了headerview或者footerview
                {
                    if (firstVisibleItem <= 0)
                    {
                        firstIndex = 0;
                        lastIndex = firstIndex + visibleItemCount - 1;
                    } else
                    {
                        firstIndex = firstVisibleItem - 1;
                        lastIndex = firstIndex + visibleItemCount;
                    }
                } else
                {
                    firstIndex = firstVisibleItem;
                    lastIndex = firstIndex + visibleItemCount;
                }
                // Keeps the window inside the rows counted in totalCount.
                if (lastIndex > totalCount)
                {
                    lastIndex = totalCount;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Quotes are requested only when scrolling stops, not on every scroll step.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    //滑动停止的时候需要请求行情数据
                    subscribeHq(false);
                }
            }
        });
        listView.setOnItemLongClickListener(this);
        listView.setonRefreshListener(pullRefreshListener);
        // Clears the views linked to the list, then resets scroll positions before initHeadScroll
        // registers the header again.
        listView.removeAllRelatedListView();
        resetToPos();
        initHeadScroll();
    }


    //自选合约下载和添加界面的展示
    private void updateEmptyView()
    {
        // Counts the contracts of the whole plate, not the filtered displayList. A plate whose
        // contracts all fail the category filter therefore shows an empty list, not the
        // add/download prompt.
        int selfGroupContractCount = PbNewSelfDataManager.getInstance().getSelfGroupContractCount(currentPlateId);
        if (selfGroupContractCount == 0)
        {
            listView.setVisibility(View.GONE);
            addDownloadLayout.setVisibility(View.VISIBLE);
        } else
        {
            listView.setVisibility(View.VISIBLE);
            addDownloadLayout.setVisibility(View.GONE);
        }
    }

    private void refreshAfterData()
    {
        // Runs when all startup quote data has returned, and on resume. It syncs totalCount with
        // displayList and jumps the list to the top.
        totalCount = displayList.size();
        listView.setSelection(0);
        rightListAdapter.notifyDataSetChanged();
    }

    private void refreshTabs()
    {
        // Keeps selectedGroupIndex only if it is in range, the current plate still exists, and the
        // plate at that index is still currentPlateId. If a plate before the selected one was
        // deleted, the index now points at another plate, so selection falls back to tab 0.
        ArrayList<Integer> allPlates = PbNewSelfDataManager.getInstance().getSelfGroupPlateIdList();
        if (allPlates != null)
        {
            if (selectedGroupIndex >= allPlates.size())
            {
                selectedGroupIndex = 0;
            } else
            {
                if (!PbNewSelfDataManager.getInstance().isSelfGroupExistByPlateId(currentPlateId))
                {
                    selectedGroupIndex = 0;
                } else
                {
                    // This local shadows the field; the comparison below uses this.currentPlateId.
                    int currentPlateId = allPlates.get(selectedGroupIndex);
                    if (currentPlateId != this.currentPlateId)
                    {
                        selectedGroupIndex = 0;
                    }
                }
            }
            currentPlateId = allPlates.get(selectedGroupIndex);
        }
        if (groupSettingButton == null)
        {
            // The group-setting button is looked up and wired only once. It opens the edit page
            // with func 1 for the current plate.
            groupSettingButton = contentView.findViewById(R.id.btn_self_group_setting);
            groupSettingButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    jumpToSelfEditPage(1);
                }
            });
        }
        ArrayList<String> tabTitles = new ArrayList<>();
        if (allPlates != null)
        {
            for (int i = 0; i < allPlates.size(); i++)
            {
                int plateId = allPlates.get(i);
                String plateName = PbNewSelfDataManager.getInstance().getSelfGroupPlateNameByPlateId(plateId);
                tabTitles.add(plateName);
            }
            // The "+" tab comes after the group names, so its position equals allPlates.size().
            // onGroupTabSelected treats that position as a request to add a group.
            tabTitles.add("+");
            PbTabLayout tabLayout = contentView.findViewById(R.id.pb_self_groups_tab_layout);
            tabLayout.addTabLayout(tabTitles, R.layout.pb_self_fragment_group_tab_item, (tab, position) -> onGroupTabSelected(allPlates, tab, position), selectedGroupIndex, true);
        }
        updateGroupTabVisibility();
    }

    private void loadGroupContracts()
    {
        // Copies the plate's contract list, looks up a name-table item for each contract and
        // filters those items by currentTabId into displayList.
        if (groupContracts == null)
        {
            groupContracts = new ArrayList<>();
        }
        groupContracts.clear();
        ArrayList<PbCodeInfo> contracts = PbNewSelfDataManager.getInstance().getSelfGroupContractList(currentPlateId);
        if (contracts != null && contracts.size() > 0)
        {
            groupContracts.addAll(contracts);
        }
        totalCount = groupContracts.size();
        displayList.clear();
        boolean refreshed = false;
        for (int i = 0; i < totalCount; i++)
        {
            PbCodeInfo codeInfo = groupContracts.get(i);
            if (codeInfo != null)
            {
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                if (nameTableItem != null)
                {
                    // Tab 101 keeps items accepted by isStockZQ. Tab 102 keeps those accepted by
                    // isStockQH, isStockGZQiQuan or isStockQHQiQuan; 103 uses isStockQiQuan, 104
                    // isStockXH, 105 isStockGJSXH and 106 isStockWH. Any other id, including 100,
                    // keeps every item.
                    switch (currentTabId)
                    {
                        case 101:
                            if (PbDataTools.isStockZQ(nameTableItem.MarketID, nameTableItem.GroupFlag))
                            {
                                displayList.add(nameTableItem);
                            }
                            break;
                        case 102:
                            if (PbDataTools.isStockQH(nameTableItem.MarketID, nameTableItem.GroupFlag)
                                    || PbDataTools.isStockGZQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag)
                                    || PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag))
                            {
                                displayList.add(nameTableItem);
                            }
                            break;
                        case 103:
                            if (PbDataTools.isStockQiQuan(nameTableItem.MarketID))
                            {
                                displayList.add(nameTableItem);
                            }
                            break;
                        case 104:
                            if (PbDataTools.isStockXH(nameTableItem.MarketID, nameTableItem.GroupFlag))
                            {
                                displayList.add(nameTableItem);
                            }
                            break;
                        case 105:
                            if (PbDataTools.isStockGJSXH(nameTableItem.MarketID, nameTableItem.GroupFlag))
                            {
                                displayList.add(nameTableItem);
                            }
                            break;
                        case 106:
                            if (PbDataTools.isStockWH(nameTableItem.MarketID, nameTableItem.GroupFlag))
                            {
                                displayList.add(nameTableItem);
                            }
                            break;
                        default:
                            displayList.add(nameTableItem);
                            break;
                    }
                } else
                {
                    // Contracts with no name-table item are removed from the stored group. The
                    // loop walks the local groupContracts copy, so the removal does not disturb
                    // it; the list is re-read below so that totalCount matches the group.
                    PbNewSelfDataManager.getInstance().removeContractInGroup(codeInfo, currentPlateId);
                    refreshed = true;
                }
            }
        }
        // Keeps an active column sort after a reload. requestOptionalSorting also replaces the
        // backup when the row count has changed.
        if (sortType != sortDefaultCode)
        {
            requestOptionalSorting();
        }
        if (refreshed)
        {
            if (groupContracts == null)
            {
                groupContracts = new ArrayList<>();
            }
            groupContracts.clear();
            ArrayList<PbCodeInfo> newContracts = PbNewSelfDataManager.getInstance().getSelfGroupContractList(currentPlateId);
            if (newContracts != null && newContracts.size() > 0)
            {
                groupContracts.addAll(newContracts);
            }
            totalCount = groupContracts.size();
        }
        // 刷新list
        rightListAdapter.notifyDataSetChanged();
    }

    private void updateGroupTabVisibility()
    {
        // Hides the tab strip when the hide-title preference is on and there is one plate or no
        // plate list. With two or more plates the strip is shown whatever the preference says.
        boolean hideTitle = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE", false);
        ViewGroup prlTabLayout = contentView.findViewById(R.id.prl_self_group_tab);
        ArrayList<Integer> plateList = PbNewSelfDataManager.getInstance().getSelfGroupPlateIdList();
        if (prlTabLayout != null)
        {
            if (hideTitle && (plateList == null || plateList.size() == 1))
            {
                prlTabLayout.setVisibility(View.GONE);
            } else
            {
                prlTabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetSortToDefault()
    {
        // Cancels column sorting. It restores the plain arrow on the last sorted header and resets
        // the static sort state. It then copies the unsorted backup into displayList and
        // subscribes again, because the visible window now holds different rows.
        isNormalMode = true;
        mHeadTvEdit.setText("编辑");
        if (sortedTextView != null)
        {
            setDrawable(R.drawable.pb_list_down_clickable_icon, sortedTextView);
        }
        isZXUPDOWN = false;
        sortType = sortDefaultCode;
        sortProperty = sortDefaultCode;
        if (optionalBackupList != null)
        {
            displayList.clear();
            displayList.addAll(optionalBackupList);
            rightListAdapter.notifyDataSetChanged();
        }
        requestHqPush();
    }

    @Override
    public void addHScrollView(PbCHScrollView hScrollView)
    {
        // Also makes this fragment the view's scroll listener, so onHScrollChanged receives its
        // moves and passes them to the others.
        if (mHScrollViews == null)
        {
            mHScrollViews = new ArrayList<>();
        }
        mHScrollViews.add(hScrollView);
        hScrollView.setHScrollListener(this);
    }

    @Override
    public void addHViews(PbCHScrollView hScrollView)
    {
        // Observer scroll views also report scroll start and stop to onScrollChanged, which pauses
        // or resumes message handling.
        addHViews(hScrollView, listView);
        if (hScrollView instanceof PbObserverCHScrollView)
        {
            ((PbObserverCHScrollView) hScrollView).setOnScrollStopListner(this);
        }
    }

    public void addHViews(final PbCHScrollView hScrollView, ListView relatedListView)
    {
        // The first registered view, the header, is the reference. If it is scrolled, the new row
        // is moved to the same x through a task posted to the list's queue, not immediately.
        if (!mHScrollViews.isEmpty())
        {
            final int scrollX = mHScrollViews.get(0).getScrollX();
            if (scrollX != 0)
            {
                if (relatedListView == null)
                {
                    return;
                }
                //新加入的行同步到表头当前的滚动位置
                relatedListView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        mHScrollViews.add(hScrollView);
    }

    @Override
    public void clearHScrollView()
    {
        // Creates the list if needed, so later adds never meet a null list.
        if (mHScrollViews == null)
        {
            mHScrollViews = new ArrayList<>();
        }
        mHScrollViews.clear();
    }

    @Override
    public String getStatisticsTitle()
    {
        return getString(R.string.IDS_STATISTICS_SELF);
    }

    public int getPageId()
    {
        // 803000 serves as the pager id, as the subscription ids in subscribeHq, and as the value
        // refreshContent compares with the main activity's current page.
        return 803000;
    }

    @Override
    public PbCHScrollView getTouchView()
    {
        return mTouchView;
    }

    public void inflateContentView()
    {
        // Inflated without a parent; the base fragment places the returned view.
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_mystock_fragment, null);
    }

    @Override
    public void initData()
    {
        super.initData();
        // Both stored page ids start as this fragment's page id. groupContracts is created before
        // any view exists.
        isNormalMode = true;
        savedPageId = getPageId();
        tempPageId = getPageId();
        groupContracts = new ArrayList<>();
    }

    @Override
    public View initView()
    {
        // The order matters. initHeadColumns uses the arrows and edit button created by
        // initTitleViews. applyThemeColors reads headView, which initHeadScroll sets from inside
        // initListeners.
        inflateContentView();
        mPagerId = getPageId();
        mBaseHandler = messageHandler;
        initFields();
        initTitleViews();
        initHeadColumns();
        initListeners();
        initDrawer();
        applyThemeColors();
        initNetWorkState(contentView);
        return contentView;
    }

    public void jumpToSelfEditPage(int func)
    {
        Intent intent = new Intent(mActivity, PbSelfStockEditActivity.class);
        // The edit page receives the current plate and a function code, which is 1 from the
        // group-setting button.
        intent.putExtra("plateId", currentPlateId);
        intent.putExtra("func", func);
        mActivity.startActivity(intent);
    }

    @Override
    public void onAllDataReturned()
    {
        refreshAfterData();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Registered on the local broadcast manager for the theme-change action. onDetach
        // unregisters it and clears the field.
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, intentFilter);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        /**
         * 点击我的行情的按钮
         */
        if (viewId == R.id.tv_public_head_middle_name_wodehangqing)
        {//跳转到行情fragment
            // Hands the current HQ id to the loader, which switches to the market quote fragment.
            if (getActivity() != null)
            {
                hqFragmentLoader.switchHQFragment(getActivity().getSupportFragmentManager(), hqFragmentLoader.getCurrentHQID(), true);
            }
        } else if (viewId == R.id.img_public_head_right_search || viewId == R.id.tv_btn_add_self)
        { //点击搜索
            PbBaiduMonitor.onEvent(mActivity, R.string.statis_id_self, R.string.statis_label_search_add_self);

            Intent intent = new Intent();
            intent.setClass(mActivity, PbStockSearchActivity.class);
            startActivity(intent);
            // The user may add contracts in search, so the next sort takes a fresh backup.
            needBackupRefresh = Boolean.TRUE;
        } else if (viewId == R.id.img_public_head_right_myhq_setting)
        { //打开自选设置菜单
            drawerLayout.openDrawer(GravityCompat.END);
        } else if (viewId == R.id.iv_switch_multi_column)
        {
            Intent intent = new Intent(getActivity(), MultiColumnSelfStockActivity.class);
            intent.putExtra("plateId", currentPlateId);
            startActivity(intent);
        } else if (viewId == R.id.img_public_head_right_update)
        {
            subscribeHq(false);
        } else if (viewId == mHeadTvEdit.getId())
        { //点击编辑按钮
            // In normal mode the edit button runs UI command 803001. While a sort is active it
            // reads as "cancel sort" and restores the unsorted order.
            if (isNormalMode)
            {
                Intent intent = new Intent();
                PbUICommand cmd = new PbUICommand(803001, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
                needBackupRefresh = Boolean.TRUE;
            } else if (!isNormalMode)
            {
                resetSortToDefault();
                // Makes the next header click start at ascending, because the column's
                // headSortStates entry is not reset here.
                needSortAfterClick = true;
            }
        } else if (viewId == R.id.tv_btn_download_self)
        {
            PbBaiduMonitor.onEvent(mActivity, R.string.statis_id_self, R.string.statis_label_cloud_download);
            Intent intent = new Intent(mActivity, PbSelfSyncActivity.class);
            // Opens cloud sync with the flag that leads it to group contracts.
            intent.putExtra("go_group_contracts", true);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops quote callbacks and drops the scroll views and the menu window, which refers to
        // this page.
        PbHQController.getInstance().removeHQListener(this);
        clearHScrollView();
        contractMenuWindow = null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Pairs with the registration in onAttach.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    @Override
    public void onHQDataAllReturn(int moduleID, int reservId, int requestNO, int functionNO, int firstMarketID, int lastMarketID, long errorCode, int errorNo, int size, JSONObject jData)
    {
        // Posts to the handler so the work runs on the UI thread, then passes this fragment, as
        // the AllHQQueryReturnInterface, to checkHQDataReturn.
        if (messageHandler != null)
        {
            messageHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    PbStartupDataQuery.getInstance().checkHQDataReturn(PbSelfStockFragment.this);
                }
            });
        }
    }

    @Override
    public void onHQDataPush(int moduleID, int reservId, int functionNO, int requestNO, JSONObject jData)
    {
        if (messageHandler != null)
        {
            messageHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A push with function 17 subscribes the visible window again and redraws
                    // every visible row, not just matched codes.
                    if (functionNO == 17)
                    {
                        subscribeHq(false);
                        refreshVisibleRows(null, true);
                    }
                }
            });
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int errorNo)
    {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int errorNo)
    {

    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int errorNo, int updateCount, int requestNO, JSONObject jData)
    {
        if (messageHandler != null)
        {
            // Redraws the rows whose codes appear in the pushed list. The work is posted, so the
            // views are touched on the UI thread.
            messageHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshVisibleRows(codeList, false);
                }
            });
        }
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int errorNo)
    {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int errorNo)
    {

    }

    @Override
    public void onHScrollChanged(int l, int t, int oldl, int oldt)
    {
        // Mirrors a horizontal scroll to every registered view except the one being touched, so
        // header and rows stay aligned without feeding back into the source.
        for (PbCHScrollView hScrollView : mHScrollViews)
        {
            if (mTouchView != hScrollView)
            {
                hScrollView.smoothScrollTo(l, t);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // When shown again, the fragment reloads its data, scrolls back to the left and adds the
        // quote listener. When hidden, it closes the settings drawer without animation and removes
        // the listener.
        if (!hidden)
        {
            refreshOnResume();
            resetScrollAndHideArrow();
            PbHQController.getInstance().addHQListener(this);
        } else
        {
            if (drawerLayout != null && settingMenuDrawer != null && drawerLayout.isDrawerOpen(settingMenuDrawer))
            {
                drawerLayout.closeDrawer(settingMenuDrawer, false);
            }
            PbHQController.getInstance().removeHQListener(this);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Moves the adapter position down by one whenever the list is non-empty, so position 1
        // maps to displayList index 0. Position 0 becomes -1 and is ignored by the range check.
        if (displayList.size() >= 1)
        {
            position--;
        }
        longClickPosition = position;
        if (position >= 0 && position < displayList.size())
        {
            PbNameTableItem item = displayList.get(position);
            PbCodeInfo info = new PbCodeInfo(item.MarketID, item.ContractID, item.ExchContractID, item.GroupOffset, item.ContractName, item.GroupFlag);
            processItemLongClickMenu(info);
        }
        return true;
    }

    @Override
    public void onLastUploadTimeGet(String lastTime, String lastDate)
    {

    }

    @Override
    public void onMenuItemClick(int menuCode)
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A fragment that is resumed while hidden neither listens nor reloads; onHiddenChanged
        // does both when it is shown.
        if (!isHidden())
        {
            PbHQController.getInstance().addHQListener(this);
            refreshOnResume();
        }
    }

    @Override
    public void onScrollChanged(final PbObserverCHScrollView.ScrollType ms)
    {
        // While the rows scroll, the base handler is unregistered, and it is registered again when
        // scrolling goes idle.
        if (ms == PbObserverCHScrollView.ScrollType.IDLE)
        {
            super.regHandler();
        } else
        {
            super.unRegHandler();
        }
    }

    @Override
    public void onScrollStoped()
    {

    }

    @Override
    public void onScrollToLeftEdge()
    {
        // The right arrow returns only when there are more than three columns, matching
        // initHeadColumns.
        leftArrow.setVisibility(View.INVISIBLE);
        if (titleSettings != null && titleSettings.size() > 3)
        {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollToMiddle()
    {
        leftArrow.setVisibility(View.VISIBLE);
        if (titleSettings != null && titleSettings.size() > 3)
        {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollToRightEdge()
    {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSelfAuthExpire()
    {
        // Assumes the host is a PbBaseActivity; any other host makes this cast throw.
        PbBaseActivity activity = (PbBaseActivity) mActivity;
        activity.showAuthExpireDialog();
    }

    @Override
    public void onSelfDownloadFail()
    {
        PbSingleToast.makeText(mActivity, "下载自选合约失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfDownloadSuccess()
    {
        // Reloads in the same order as reloadAllData: tabs, then content, then quotes.
        PbSingleToast.makeText(mActivity, "成功从云端同步自选合约", Toast.LENGTH_LONG).show();
        refreshTabs();
        refreshContent();
        subscribeHq(false);
    }

    @Override
    public void onSelfDownloadSuccessNoData()
    {
        PbSingleToast.makeText(mActivity, "云端为空", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfUploadFail()
    {

    }

    @Override
    public void onSelfUploadSuccess()
    {

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Network and quote broadcasts follow start and stop, and onStop unregisters what onStart
        // registered.
        if (netConnectTip != null)
        {
            netConnectTip.registerNetworkBroadCast();
            netConnectTip.registerHqBroadCast();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (netConnectTip != null)
        {
            netConnectTip.unregisterNetworkBroadcast();
            netConnectTip.unregisterHqBroadcast();
        }
    }

    @Override
    public void onThemeChanged()
    {
        //视图重新主体化
        PbViewTools.traversalViewTheme((ViewGroup) contentView);
        applyThemeColors();
        // Keeps the first visible position across the adapter rebuild in initListView. queryAlerts
        // marks alerts again on the new adapter.
        int oldSelection = 0;
        if (listView != null)
        {
            oldSelection = listView.getFirstVisiblePosition();
        }
        PbLog.d("PBTHEMECHAGE", "old selection:" + oldSelection);
        initListView();
        queryAlerts();
        if (listView != null)
        {
            listView.initPullViewColors();
            listView.setSelection(oldSelection);
        }
        settingMenuDrawer.onThemeChanged();
        if (contractMenuWindow != null)
        {
            contractMenuWindow.onThemeChanged();
        }
    }

    public void optionalInitView()
    {
        // The edit button starts hidden. Search and settings open the search page and the drawer.
        mHeadTvEdit = contentView.findViewById(R.id.tv_public_head_left);
        mHeadTvEdit.setVisibility(View.GONE);
        mHeadTvEdit.setText(R.string.IDS_BianJi);
        mHeadTvEdit.setOnClickListener(this);
        //右键搜索
        mHeadRightSearch = contentView.findViewById(R.id.img_public_head_right_search);
        mHeadRightSearch.setVisibility(View.VISIBLE);
        mHeadRightSearch.setOnClickListener(this);
        //右键设置
        mHeadRightSetting = contentView.findViewById(R.id.img_public_head_right_myhq_setting);
        mHeadRightSetting.setVisibility(View.VISIBLE);
        mHeadRightSetting.setOnClickListener(this);
    }

    public void processItemLongClickMenu(PbCodeInfo info)
    {
        // The menu window is created once and reused; later long presses only swap in the contract
        // and plate. A contract change reloads this plate; a group change reloads tabs and
        // content.
        if (contractMenuWindow == null)
        {
            contractMenuWindow = new PbContractMenuWindow(mActivity, mPagerId, info, true, currentPlateId);
            contractMenuWindow.setOutsideTouchable(true);
            contractMenuWindow.setOnSelfChangeListener(new PbOnSelfChangeListener()
            {
                @Override
                public void onSelfContractChange()
                {
                    refreshContent();
                    subscribeHq(false);
                }

                @Override
                public void onSelfGroupChange()
                {
                    reloadAllData();
                }
            });
            // When quick trade closes, this page must register its handler again; see
            // reOnDismissListener.
            contractMenuWindow.setOnQuickTradeDismissListener(new reOnDismissListener());
        } else
        {
            contractMenuWindow.updateContract(info, currentPlateId);
        }
        contractMenuWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void requestHqPush()
    {
        subscribeHq(false);
    }

    public void requestOptionalSorting()
    {

        // Takes the backup before sorting, so it holds the unsorted order. A size change, or
        // needBackupRefresh, makes it copy again; otherwise an older backup is kept.
        if (optionalBackupList == null)
        {
            optionalBackupList = new ArrayList<PbNameTableItem>();
        }
        if (optionalBackupList.size() != displayList.size() || needBackupRefresh)
        {
            optionalBackupList.clear();
            optionalBackupList.addAll(displayList);
            needBackupRefresh = Boolean.FALSE;
        }
        if (sortType == sortDefaultCode)
        {
            return;
        }

        // Sorts displayList in place with compareItems, using the quotes cached at this moment.
        Collections.sort(displayList, (lhs, rhs) -> compareItems(lhs, rhs));
    }

    @Override
    public void resetToPos()
    {
        // Each registered view is smooth-scrolled to x = 0.
        if (mHScrollViews == null)
        {
            return;
        }
        for (PbCHScrollView hScrollView : mHScrollViews)
        {
            hScrollView.smoothScrollTo(0, 0);
        }
    }

    public void setCurrentPropertyUsed(int p)
    {
        sortProperty = p;
    }

    public void setDrawable(int drawableID, TextView textView)
    {
        // Bounds are set by hand because setCompoundDrawables draws with the drawable's existing
        // bounds. The arrow is placed on the right side.
        Drawable drawable = getActivity().getResources().getDrawable(drawableID);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public void setFragmentLoader(IPHQID loader)
    {
        hqFragmentLoader = loader;
    }

    public void setSelfStockIntoHQ(boolean into, String title)
    {
        // Stored only; updateTitleForMode applies it on the next refreshOnResume.
        isJumpToHQ = into;
        hqJumpTitle = title;
    }

    @Override
    public void setTouchedView(PbCHScrollView scrollView)
    {
        this.mTouchView = scrollView;
    }

    public boolean showPopGuidePopByFunNo(int funcNo, String guideKey)
    {
        // Acts only if the guide context is valid and this guide has not been shown. Function 12
        // anchors a pop below the multi-column switch, shifted by 6dp. Other numbers pass null to
        // setShowed, whose result is returned.
        boolean hasShown = false;
        if (PbGuideConstants.isValidContext(this) && !PbGuideConstants.hasShowed(funcNo))
        {
            PbGuidePop pbGuidePop = null;
            if (12 == funcNo && multiColumnSwitch != null)
            {
                PbGuidePop multiColumnSwitchPop = new PbGuidePop(getActivity(), guideKey);
                pbGuidePop = multiColumnSwitchPop;
                Rect rect = new Rect();
                multiColumnSwitch.getGlobalVisibleRect(rect);
                multiColumnSwitchPop.showAtViewDownAlignLeft(multiColumnSwitch, rect, PbViewTools.dip2px(mActivity, 6.0f), -PbViewTools.dip2px(mActivity, 6.0f));
            }

            hasShown = PbGuideConstants.setShowed(pbGuidePop, funcNo);
        }
        return hasShown;
    }

    public void sortFieldById(int position, TextView rightHeadItem)
    {
        // Resets every other column to unsorted with the plain arrow. For this column, unsorted
        // gives 4 >> 1 = 2 (descending) on the first click; the next click gives 1 (ascending) and
        // the third 0, which cancels the sort.
        for (int i = 0; i < rightHeadItems.length; i++)
        {
            if (position != i)
            {
                headSortStates[i] = sortNone;
                setDownClickDrawable(rightHeadItems[i]);
            }
        }
        if (headSortStates[position] == sortNone)
        {
            headSortStates[position] = sortNoneFlag;
            setDrawable(R.drawable.pb_list_down_clickable_icon, rightHeadItem);
        }
        headSortStates[position] = headSortStates[position] >> 1;
        if (needSortAfterClick)
        {
            headSortStates[position] = sortAsc;
            needSortAfterClick = false;
        }
        if (headSortStates[position] == sortAsc)
        {
            //显示正序图标
            setDrawable(R.drawable.pb_zx_img_zdf, rightHeadItem);
            sortedTextView = rightHeadItem;
            isNormalMode = false;
            mHeadTvEdit.setText("取消排序");
            sortType = sortAscKey;
            sortProperty = sortRiseCode;
            // compareItems branches on this field id.
            sortField5Value = headFieldIdArray[position];
            isZXUPDOWN = true;
            // Sorts, redraws, and subscribes again, because the visible window now holds other
            // rows.
            requestOptionalSorting();
            rightListAdapter.notifyDataSetChanged();
            requestHqPush();
        } else if (headSortStates[position] == sortDesc)
        {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, rightHeadItem);
            sortedTextView = rightHeadItem;
            isNormalMode = false;
            mHeadTvEdit.setText("取消排序");
            sortType = sortDescKey;
            sortProperty = sortFallCode;
            isZXUPDOWN = true;
            sortField5Value = headFieldIdArray[position];
            requestOptionalSorting();
            rightListAdapter.notifyDataSetChanged();
            requestHqPush();
        } else if (headSortStates[position] == sortNone)
        {
            resetSortToDefault();
        }
    }

    private void refreshOnResume()
    {
        // Reattaches the page's UI listener. The header and adapter are rebuilt only if the column
        // settings changed.
        PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
        listView.setPbUIListener(listener);
        updateTitleForMode(hqJumpTitle);

        // 判断标题列数是否变化
        if (isTitleSettingsChanged())
        {
            initHeadColumns();
            initListView();
            headScrollView.scrollTo(0, 0);
        }

        refreshTabs();
        refreshAfterData();
        // Resets the category filter to "全部" before refreshContent rebuilds displayList.
        currentTabId = tabIds[0];
        refreshContent();
        subscribeHq(false);
        queryAlerts();
        refreshFontSizeIfChanged();
    }

    private void refreshFontSizeIfChanged()
    {
        // Compares the adapter's font with the global preference, which another screen may have
        // changed, and applies it if they differ.
        if (rightListAdapter == null)
        { //adapter可能为空
            return;
        }
        final boolean isPrefBigFont = PbGlobalData.getInstance().isHQListBigFont();
        if (rightListAdapter.isBigFont() == isPrefBigFont)
        {
            return;
        }
        applyFontSize(isPrefBigFont);
    }

    private void resetRightHeadLayout()
    {
        int index;
        int gravity;
        // Re-applies width, alignment and padding to the configured header items after a font
        // change. The existing compound drawables are set again unchanged.
        gravity = Gravity.RIGHT | Gravity.CENTER;
        index = 1;
        int headItemWidth = getHeadItemWidth();
        PbLog.d(logTag, "resetRightHeadItemsLayout headItemWidth=" + headItemWidth);
        for (PbMyTitleSetting setting : titleSettings)
        {
            String headItemId = String.format("item%d", index + 1);
            //取得内容View的引用
            TextView rightHeadItem = headLayout.findViewById(getResources().getIdentifier(headItemId, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams viewParams = rightHeadItem.getLayoutParams();
            viewParams.width = headItemWidth;
            rightHeadItem.setLayoutParams(viewParams);
            rightHeadItem.setGravity(gravity);
            rightHeadItem.setPadding(0, 0, 20, 0);
            Drawable[] drawables = rightHeadItem.getCompoundDrawables();
            rightHeadItem.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            index++;
        }
    }

    //创建listview并创建适配器初始化数据
    private void initListView()
    {
        // Builds a new adapter on each call, over the same displayList, and binds it to the list;
        // theme changes and column changes call it again.
        if (listView == null)
        {
            listView = contentView.findViewById(R.id.lv_pb_mystock_listview);
        }
        rightListAdapter = new PbTOfferSelfHQRightListAdapter(PbMobileApplication.getInstance(), this, displayList, false, 50, getPageId(), mActivity);
        //把数据源和listview进行绑定
        listView.setAdapter(rightListAdapter);
    }

    private void initMarquee()
    {
        marqueeView = contentView.findViewById(R.id.ind_pb_mystock_marquee);
        if (indexCodes == null)
        {
            indexCodes = PbStockConfigBean.getInstance().getHSZhiShuArray();
        }
        marqueeView.initData(indexCodes);
        marqueeView.updateData();
    }

    private void updateMarquee()
    {
        if (marqueeView != null)
        {
            marqueeView.updateData();
        }
    }

    private void applyThemeColors()
    {
        // Colors the fixed areas by theme color id, then gives header items 2 to 52 the header
        // text color. headView must be set before this runs.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_self_list, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.ind_pb_mystock_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_public_head_left, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.llayout_mystock_lv_head, "c_22_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.item1, "c_1_7");
        // 右屏标题文字颜色
        for (int i = 1; i < 52; i++)
        {
            String headItemId = String.format("item%d", i + 1);
            TextView headItemView = headView.findViewById(getResources().getIdentifier(headItemId, "id", mActivity.getPackageName()));
            headItemView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    private void queryAlerts()
    {
        // Skips the query for visitors without a token, when no cloud trade address is set, when
        // the list is empty, or while a query is already running.
        if (PbRegisterManager.getInstance().isVisitorWithoutToken())
        {
            return;
        }
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl()))
        {
            return;
        }
        if (displayList == null || displayList.size() == 0)
        {
            return;
        }
        if (!isAlertIdle)
        {
            return;
        }
        isAlertIdle = false;
        PbBindAccountManager.getInstance().queryUnTriggerAlert(new OnQueryInterface()
        {
            @Override
            public void onQueryError(Throwable ex)
            {
                if (ex.getMessage() != null)
                {
                    PbLog.e(ex.getMessage());
                }
                PbLog.d("QUERY_UNTRIGGER_ALERTS", " on alert query error");
                isAlertIdle = true;
            }

            @Override
            public void onQueryOver(List<Object> objectList)
            {
                if (objectList != null && rightListAdapter != null)
                {
                    // Gives the untriggered alerts to the current adapter to mark rows; a null
                    // result leaves the marks as they were.
                    rightListAdapter.findAlarm(objectList);
                }
                PbLog.d("QUERY_UNTRIGGER_ALERTS", " on alert query over");
                isAlertIdle = true;
            }
        });
    }

    private void refreshContent()
    {
        loadGroupContracts();
        updateEmptyView();
        // The multi-column guide is shown only on the main activity, only when its current page is
        // this one, and after a 300 ms delay, and then only if the plate has contracts.
        if (mActivity != null && mActivity instanceof PbBaseMainActivity && ((PbBaseMainActivity) mActivity).mCurrentPageID == 803000 && messageHandler != null)
        {
            messageHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (totalCount > 0)
                    {
                        showPopGuidePopByFunNo(12, "pb_self_guide_multi_column");
                    }
                }
            }, 300);
        }
    }

    private int compareItems(PbNameTableItem lhs, PbNameTableItem rhs)
    {
        // Fetches a record for each side. Option contracts also fill a second record with group
        // flag 0, which goes to getStringByFieldID for fields that need it; other contracts leave
        // that second record empty.
        PbStockRecord leftStockRecord = new PbStockRecord();
        PbStockRecord leftNowStockRecord = new PbStockRecord();
        int rightSortValue = 0;
        if (PbDataTools.isStockQiQuan(lhs.MarketID) || PbDataTools.isStockGZQiQuan(lhs.MarketID, lhs.GroupFlag) || PbDataTools.isStockQHQiQuan(lhs.MarketID, lhs.GroupFlag))
        {
            PbHQDataManager.getInstance().getHQData(leftStockRecord, lhs.MarketID, lhs.ContractID, lhs.GroupFlag);
            PbHQDataManager.getInstance().getHQData(leftNowStockRecord, lhs.MarketID, lhs.ContractID, 0);
        } else
        {
            PbHQDataManager.getInstance().getHQData(leftStockRecord, lhs.MarketID, lhs.ContractID, lhs.GroupFlag);
        }
        PbStockRecord rightStockRecord = new PbStockRecord();
        PbStockRecord rightNowStockRecord = new PbStockRecord();
        if (PbDataTools.isStockQiQuan(rhs.MarketID) || PbDataTools.isStockGZQiQuan(rhs.MarketID, rhs.GroupFlag) || PbDataTools.isStockQHQiQuan(rhs.MarketID, rhs.GroupFlag))
        {
            PbHQDataManager.getInstance().getHQData(rightStockRecord, rhs.MarketID, rhs.ContractID, rhs.GroupFlag);
            PbHQDataManager.getInstance().getHQData(rightNowStockRecord, rhs.MarketID, rhs.ContractID, 0);
        } else
        {
            PbHQDataManager.getInstance().getHQData(rightStockRecord, rhs.MarketID, rhs.ContractID, rhs.GroupFlag);
        }
        //先判断属性

        switch (sortField5Value)
        {
            //按字段取值，期权需要标的行情
            case 1:
            case 2:
            case 3:
            case 4:
            case 14:
            case 15:
            case 16:
            case 18:
            case 27:
            case 62:
            case 75:
            case 80:
            case 83:
            case 163:
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
            case 307:
            case 308:
            case 314:
            case 315:
            case 316:
            case 317:
            case 318:
            case 319:
            case 320:
            case 400:
            {
                // These fields are compared as parsed text that may use the second record.
                // Ascending returns 1 when the left is larger; descending inverts this; equal
                // values give 0.
                float numLeft = PbSTD.StringToValue(PbViewTools.getStringByFieldID(leftStockRecord, sortField5Value, leftNowStockRecord));
                float numRight = PbSTD.StringToValue(PbViewTools.getStringByFieldID(rightStockRecord, sortField5Value, rightNowStockRecord));
                if (sortType == sortAscKey)
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = 1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = -1;
                    }
                } else
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = -1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = 1;
                    }
                }
            }
            break;
            //按字段取值，不需要标的行情
            case 5:
            case 8:
            case 17:
            case 31:
            case 60:
            case 61:
            case 72:
            case 73:
            case 305:
            case 306:
            {
                // These fields are parsed from the main record alone, with the same comparison
                // rule.
                float numLeft = PbSTD.StringToValue(PbViewTools.getStringByFieldID(leftStockRecord, sortField5Value));
                float numRight = PbSTD.StringToValue(PbViewTools.getStringByFieldID(rightStockRecord, sortField5Value));
                if (sortType == sortAscKey)
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = 1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = -1;
                    }
                } else
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = -1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = 1;
                    }
                }
            }
            break;
            case 6:
            {
                // Field 6 is compared as a long, so large counts keep full precision.
                long numLeft = PbSTD.StringToLong(PbViewTools.getStringByFieldID(leftStockRecord, 6));
                long numRight = PbSTD.StringToLong(PbViewTools.getStringByFieldID(rightStockRecord, 6));
                if (sortType == sortAscKey)
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = 1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = -1;
                    }
                } else
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = -1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = 1;
                    }
                }
            }
            break;
            case 7: //成交额
            {
                // Compares the amount straight from the HQ record. A missing record counts as 0.
                PbHQRecord leftHQRecord = leftStockRecord.HQRecord;
                double numLeft = leftHQRecord != null ? leftHQRecord.amount : 0.0;
                PbHQRecord rightHQRecord = rightStockRecord.HQRecord;
                double numRight = rightHQRecord != null ? rightHQRecord.amount : 0.0;
                if (sortType == sortAscKey)
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = 1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = -1;
                    }
                } else
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = -1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = 1;
                    }
                }
            }
            break;
            case 23:
            {
                float numLeft = PbSTD.StringToValue(PbViewTools.getStringByFieldID(leftStockRecord, 24).replaceAll("%", ""));
                float numRight = PbSTD.StringToValue(PbViewTools.getStringByFieldID(rightStockRecord, 24).replaceAll("%", ""));
                if (sortType == sortAscKey)
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = 1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = -1;
                    }
                } else
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = -1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = 1;
                    }
                }
            }
            break;
            case 25:
            {
                float numLeft = PbSTD.StringToValue(PbViewTools.getStringByFieldID(leftStockRecord, 25, leftNowStockRecord).replace("%", ""));
                float numRight = PbSTD.StringToValue(PbViewTools.getStringByFieldID(rightStockRecord, 25, rightNowStockRecord).replace("%", ""));
                if (sortType == sortAscKey)
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = 1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = -1;
                    }
                } else
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = -1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = 1;
                    }
                }
            }
            break;
            default: {
                // Any other field goes through parseUnitValue, so scaled text such as "1.5万"
                // compares as 15000.
                float numLeft = parseUnitValue(PbViewTools.getStringByFieldID(leftStockRecord, sortField5Value, leftNowStockRecord));
                float numRight = parseUnitValue(PbViewTools.getStringByFieldID(rightStockRecord, sortField5Value, rightNowStockRecord));
                if (sortType == sortAscKey)
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = 1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = -1;
                    }
                } else
                {
                    if (numLeft > numRight)
                    {
                        rightSortValue = -1;
                    } else if (numLeft == numRight)
                    {
                        rightSortValue = 0;
                    } else
                    {
                        rightSortValue = 1;

                    }
                }
            }
            break;
        }
        return rightSortValue;
    }

    private void onGroupTabSelected(ArrayList<Integer> allPlates, TabLayout.Tab tab, int position)
    {
        // The position after the last plate is the "+" tab, which opens the add-group flow. A real
        // tab records its index and plate and reloads that plate's rows.
        if (position == allPlates.size())
        {
            PbNewSelfUIManager.getInstance().addSelfGroup(mActivity, new PbOnSelfChangeListener()
            {
                @Override
                public void onSelfContractChange()
                {
                    refreshContent();
                    subscribeHq(false);
                }

                @Override
                public void onSelfGroupChange()
                {
                    reloadAllData();
                }
            });
        } else if (position < allPlates.size())
        {
            selectedGroupIndex = position;
            currentPlateId = allPlates.get(position);
            refreshContent();
            subscribeHq(false);
        }
    }

    //订阅当前可视范围内合约的行情，期权同时订阅其标的
    private void subscribeHq(boolean withoutContracts)
    {
        // With withoutContracts set, the request holds an empty contract list and only the field
        // list.
        PbJSONArray contractArray = new PbJSONArray();
        if (!withoutContracts)
        {
            // Widens the window to at least pageStep rows. Rows past displayList's end are not
            // sent.
            if (lastIndex < firstIndex + pageStep)
            {
                lastIndex = firstIndex + pageStep;
            }
            if (displayList == null)
            {
                displayList = new ArrayList<>();
            }
            for (int i = firstIndex; i < displayList.size() && i < lastIndex; i++)
            {
                PbNameTableItem item = displayList.get(i);
                if (item != null)
                {
                    // For an option whose cached record has option data, the underlying contract
                    // is added before the option itself, so its quote is available for fields that
                    // need it.
                    if (PbDataTools.isStockQiQuan(item.MarketID)
                            || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag)
                            || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag))
                    {
                        PbStockRecord optionStockRecord = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(optionStockRecord, item.MarketID, item.ContractID, item.GroupFlag)
                                && optionStockRecord.OptionRecord != null)
                        {
                            PbStockRecord underlyingRecord = new PbStockRecord();
                            PbOptionRecord optionRecord = optionStockRecord.OptionRecord;
                            if (PbHQDataManager.getInstance().getHQData(underlyingRecord, optionRecord.StockMarket, optionRecord.StockCode, 0))
                            {
                                PbJSONObject underlyingObject = new PbJSONObject();
                                underlyingObject.put("2", PbSTD.IntToString(underlyingRecord.MarketID), false);
                                underlyingObject.put("3", underlyingRecord.ContractID, false);
                                contractArray.add(underlyingObject.getString());
                            }
                        }
                    }
                    PbJSONObject contractObject = new PbJSONObject();
                    contractObject.put("2", PbSTD.IntToString(item.MarketID), false);
                    contractObject.put("3", item.ContractID, false);
                    contractArray.add(contractObject.getString());
                }
            }
        }
        PbJSONObject requestObject = new PbJSONObject();
        // The contract list goes under "1" and the field list from getHQSubscribeFields under "5".
        // The page id is passed as both ids.
        requestObject.put("1", contractArray.getString(), true);
        requestObject.put("5", getHQSubscribeFields(), true);
        String request = requestObject.toJSONString();
        PbHQController.getInstance().HQSubscribe(getPageId(), getPageId(), 0, request);
    }

    private void initFontSwitch(int width)
    {
        // Each column of the 1/9 width goes to this switch. A click flips the global preference
        // and applies the new size at once.
        fontSwitch = contentView.findViewById(R.id.font_switch);
        fontSwitch.setImageResource(PbGlobalData.getInstance().isHQListBigFont() ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        fontSwitch.getLayoutParams().width = width;
        fontSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean isBigFont = !PbGlobalData.getInstance().isHQListBigFont();
                PbGlobalData.getInstance().setHQListBigFont(isBigFont);
                applyFontSize(isBigFont);
            }
        });
    }

    //解析带单位（万、亿）的数值文本
    private float parseUnitValue(String value)
    {
        // Strips one marker before parsing. "万" multiplies by 10000 and "亿" by 100000000, so "3亿"
        // becomes 3 × 1E8. "%" is only removed; if none of those is present, "-" is removed.
        float unit = 1.0f;
        if (value.contains("万"))
        {
            unit = 10000.0f;
            value = value.replace("万", "");
        } else if (value.contains("亿"))
        {
            unit = 1E8f;
            value = value.replace("亿", "");
        } else if (value.contains("%"))
        {
            value = value.replace("%", "");
        } else if (value.contains("-"))
        {
            value = value.replace("-", "");
        }
        return PbSTD.StringToValue(value) * unit;
    }

    /***刷新可视区域数据或者推送过来的详细报价数据**/
    private void refreshVisibleRows(ArrayList<PbCodeInfo> codeList, boolean refreshAll)
    {
        // Without a code list this runs only for a full refresh. Row views are drawn again through
        // the adapter's getView, in place.
        if (codeList == null && !refreshAll)
        {
            return;
        }
        //更新总行数
        totalCount = displayList.size();
        int start = firstIndex;
        int end = lastIndex;
        int startVisible = listView.getFirstVisiblePosition();
        int endVisible = listView.getLastVisiblePosition();
        int hearderCount = listView.getHeaderViewsCount();
        //不等于0表示有header
        if (hearderCount > 0)
        {
            // With a header, rows come from the stored window and the offset becomes 1 once the
            // list has scrolled past its top.
            if (startVisible != 0)
            {
                hearderCount = 1;
            }
        } else
        {
            // Without a header, the window is widened to cover what the list reports as visible,
            // so rows shown after a fast scroll are included.
            start = Math.min(startVisible, firstIndex);
            end = Math.max(endVisible, lastIndex);
            hearderCount = 0;
        }
        // 刷新行
        for (int i = start; i < displayList.size() && i < end; i++)
        {
            PbNameTableItem hqItem = displayList.get(i);
            if (hqItem != null)
            {
                if (!refreshAll)
                {
                    //判断需要刷新的
                    for (int j = codeList.size() - 1; j >= 0; j--)
                    {
                        PbCodeInfo code = codeList.get(j);
                        if (code != null && code.MarketID == hqItem.MarketID && code.ContractID.equalsIgnoreCase(hqItem.ContractID))
                        {
                            // Turns a displayList index into a child of the list view. With no
                            // header and startVisible 3, index 5 is child 2. Negative results are
                            // clamped to the first child.
                            int childIndex = i + hearderCount - startVisible;
                            if (childIndex < 0)
                            {
                                childIndex = 0;
                            }
                            View view = listView.getChildAt(childIndex);
                            //更新单行数据
                            rightListAdapter.getView(i, view, listView);
                            // Removes the matched code from the caller's list, so each pushed code
                            // updates at most one row.
                            codeList.remove(j);
                            break;
                        }
                    }
                } else
                {
                    int childIndex = i + hearderCount - startVisible;
                    if (childIndex < 0)
                    {
                        childIndex = 0;
                    }
                    View view = listView.getChildAt(childIndex);
                    rightListAdapter.getView(i, view, listView);
                }
            }
        }
    }

    public class reOnDismissListener implements DialogInterface.OnDismissListener
    {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            // Once the quick trade window closes, this page registers itself again as the top page
            // and attaches messageHandler to its UI listener, so trade replies reach it again.
            mPagerId = getPageId();
            mBaseHandler = messageHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener listener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (listener != null)
            {
                listener.regHandler(mBaseHandler);
            }
        }
    }

    public class OnNeedSortFieldClickListener implements View.OnClickListener
    {
        /**
         * Holds header views item2 to item51. Slot i refers to item(i+2), which shows column i, so
         * i is also the column's index in headSortStates.
         */
        public TextView[] itemTextViews = new TextView[50];

        @Override
        public void onClick(View v)
        {
            for (int i = 0; i < itemTextViews.length; i++)
            {
                String headItemId = String.format("item%d", i + 2);
                itemTextViews[i] = contentView.findViewById(mActivity.getResources().getIdentifier(headItemId, "id", mActivity.getPackageName()));
                // Stops at the first view whose id matches the clicked one.
                if (v.getId() == itemTextViews[i].getId())
                {
                    sortFieldById(i, itemTextViews[i]);
                    break;
                }
            }
        }
    }
}
