/*
 * Runs the stock quote screen. It shows a tab bar of menus (overview, single stocks, index, and
 * industry, region and theme boards) whose pagers are created lazily and swapped into one content
 * frame by showCurrentPager. The tab set comes from the stock config or, when that is empty, from
 * the built-in title and page-id tables. Tab clicks, host title clicks, resume and an intent page
 * id all end in showCurrentPager, which subscribes or queries what that pager needs. Each
 * request's id goes into a slot of mRequestIds, and onHQDataAllReturn matches replies by slot
 * before filling the shared lists that the pagers display.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.pbmobile.hq.pager.PbBangKuaiPager;
import com.galrero.pbmobile.hq.pager.PbGaiLanPager;
import com.galrero.pbmobile.hq.pager.PbGeGuPager;
import com.galrero.pbmobile.hq.pager.PbZhiShuPager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockMenuPlateData;
import com.galrero.uimanager.data.PbStockMenuSettingData;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Works both as a standalone tab screen and, after setFromMyHQ, as a page hosted by
 * PbWoDeHangQingFragment. In hosted mode its own title bar and tabs are hidden and the current
 * menu name is reported back to the host.
 */
public class PbGuPiaoFragment extends PbHQBaseFragment implements OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter {
    /**
     * 日志TAG
     */
    public static final String TAG = "PbGuPiaoFragment";
    /** 板块分组类型：0 地域 1 行业 2 主题 */
    private static final String GROUP_TYPE_DIYU = "0";
    /**
     * Group codes passed to loadBanKuaiListByGroup; showCurrentPager maps page 801111 to "1",
     * 801112 to "0" and 801113 to "2".
     */
    private static final String GROUP_TYPE_HANGYE = "1";
    private static final String GROUP_TYPE_ZHUTI = "2";
    public static final String EXPANDABLEKEY="PBKEY_NATIVE_JUMPTOPAGE";
    public static final String EXPANDABLESONKEY="TOP_FIELD_ID";
    /**
     * Minimum width of the visible window used by the push and base-data requests; mEndIndex is
     * raised to mStartIndex + PAGE_SIZE whenever it is smaller.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Default tab names, parallel to TAB_PAGE_IDS index by index; loadMenuSettings uses both only
     * when the config returns no stock menus.
     */
    private static String[] TAB_TITLES = new String[]{
            "概览",
            "个股",
            "指数",
            "行业",
            "地区",
            "主题"
    };
    /**
     * Page ids matched against in showCurrentPager's switch and changePageByPageId; entry i
     * belongs to TAB_TITLES[i].
     */
    private static int[] TAB_PAGE_IDS = new int[]{
            801100,
            801101,
            801102,
            801111,
            801112,
            801113
    };
    private View mRootView;
    private PbTabLayout mTabLayout;
    private ArrayList<String> mTabNames;
    private ArrayList<PbStockMenuSettingData> mMenuSettings;
    private FrameLayout mContentLayout;
    // 概览界面
    private PbBasePager mGaiLanPager;
    // 指数界面
    private PbBasePager mZhiShuPager;
    // 板块界面
    private PbBasePager mBangKuaiPager;
    // 个股
    private PbBasePager mGeGuPager;
    /**
     * Pull-to-refresh list handed in by a pager through rightList; it is kept only so
     * onThemeChanged can recolour it.
     */
    private PbTListView mRightList;
    // 是否显示两载榜块
    private boolean mShowLZBK;
    /** 行情回调ID，当前界面 */
    private int mHQPagerId;
    /** 推送数据回调Id */
    private int mHQScreenId;
    /** 本地HQRequestID数组 */
    private int[] mRequestIds;
    /** 沪深指数列表 */
    private ArrayList<PbCodeInfo> mHSZhiShuList;
    /**
     * Concatenation of the four index lists below, in the order GZ, GN, GN futures, then other; it
     * stays null unless all four were loaded.
     */
    private ArrayList<PbCodeInfo> mZhiShuCombinedList;
    // 国债指数
    private ArrayList<PbCodeInfo> mGZZhiShuList;
    // 国内指数
    private ArrayList<PbCodeInfo> mGNZhiShuList;
    // 国内指数(国债期货)
    private ArrayList<PbCodeInfo> mGNZhiGZQHList;
    // 股指期权 其他指数
    private ArrayList<PbCodeInfo> mGuZhiQQList;
    /** 排名数据 概览页currentRankList */
    private ArrayList<PbTopRankData> mTopRankList;
    /**
     * Per sort-field buckets of rank rows, keyed by the field id read from each rank reply;
     * parseTopRankResponse creates missing buckets and empties a bucket before refilling it.
     */
    private HashMap<Short, ArrayList<PbTopRankData>> mTopRankMap;
    /** 用户市场分组设置 */
    private ArrayList<PbCUserMarket> mUserMarketList;
    /**
     * Scratch reference reassigned to each market's menu list while loadELVData and
     * requestSortByGroup iterate; it holds no state between calls.
     */
    private ArrayList<PbCUserMarketMenu> mMarketMenuList;
    /** 板块列表 */
    public ArrayList<PbNameTableItem> mBKLArray;
    /** 个股分组名称对应的合约列表 */
    public LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    /** 当前个股数据源 */
    public ArrayList<PbNameTableItem> mDatas;
    /** 排名数据*/
    public ArrayList<PbNameTableItem> mExpand;
    // 两载榜块
    public ArrayList<PbNameTableItem> mLZBKArray;
    // 两载个股
    public ArrayList<PbNameTableItem> mLZGLArray;
    /**当前滑动位置起始索引*/
    public int mStartIndex = 0;
    /**当前滑动位置结束索引*/
    public int mEndIndex = 20;
    /**
     * Menu index of the last page jump handled by changePageByPageId; a repeat jump to the same
     * index is ignored until this is reset to -1.
     */
    private int mLastPageIndex = -1;
    // 当前显示的页面类型
    public int mCurrentPager = 615;
    /** 当前滑动listview总共的item个数 */
    public int mTotalListItemNum = 0;
    /**
     * Index into mMenuSettings of the tab to show; every path into showCurrentPager sets it first,
     * so it must stay below mMenuSettings.size().
     */
    private int mCurrentMenuIndex = 0;

    // 行情回调处理handler
    public PbHandler mHandler = new PbHandler() {
        // Messages are only passed through preHandleMessage; no further handling follows.
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // A message without a data bundle is dropped before reaching the base handling.
            if (bundle == null || preHandleMessage(msg)) {
                return;
            }
        }
    };
    /**
     * Set only by setFromMyHQ; when true, the title bar and tab layout are hidden and menu names
     * are forwarded to mMyHQFragment.
     */
    private boolean mIsFromMyHQ = false;
    private PbWoDeHangQingFragment mMyHQFragment = null;
    /**
     * Set by showMineHQPageByIndex so the next un-hide calls showCurrentPager(false), which
     * reloads the stock list and resets the header instead of only re-showing the pager.
     */
    private boolean mNeedRefresh = false;

    /**
     * Builds the lists and request state before any view exists. initTopRankData must run before
     * the group selection below, because it fills mChildDataMap through loadELVData, and that map
     * is read right after.
     */
    @Override
    public void initData() {
        super.initData();
        mBKLArray = new ArrayList<PbNameTableItem>();
        // 排名数据适配器相关
        mExpand = new ArrayList<PbNameTableItem>();
        // Config lists are loaded only when null, so a re-run of initData keeps lists that are
        // already set.
        if (mUserMarketList == null) {
            mUserMarketList = PbStockConfigBean.getInstance().getSettingList();
        }

        mDatas = new ArrayList<PbNameTableItem>();

        // The base page id, quote page id and screen id all use 801100, and every
        // HQPagerId/ScreenId pair passed to PbHQController below comes from these fields.
        mPagerId = 801100;
        mBaseHandler = mHandler;

        mHQPagerId = 801100;
        mHQScreenId = 801100;

        // Ten slots, though only 0, 2, 3, 4, 6 and 7 are written: 0 for subscriptions and base
        // data, 2 for rank queries, 3 and 4 for the two overview board queries, 6 for sorted stock
        // data and 7 for board sort data.
        mRequestIds = new int[10];

        if (mHSZhiShuList == null) {
            mHSZhiShuList = PbStockConfigBean.getInstance().getHSZhiShuArray();
        }
        if (mGZZhiShuList == null) {
            mGZZhiShuList = PbStockConfigBean.getInstance().getGZZhiSZArray();
        }
        if (mGNZhiShuList == null) {
            mGNZhiShuList = PbStockConfigBean.getInstance().getGNZhiShengZArray();
        }
        if (mGNZhiGZQHList == null) {
            mGNZhiGZQHList = PbStockConfigBean.getInstance().getGNZhiGZQHArray();
        }
        if (mGuZhiQQList == null) {
            mGuZhiQQList = PbStockConfigBean.getInstance().getGuZhiQQArray();
        }
        // Built once; if any of the four sources is null the combined list stays null and
        // subscribeCodeInfoList returns without subscribing on the index page.
        if (mZhiShuCombinedList == null) {
            if (mGZZhiShuList != null && mGNZhiShuList != null
            && mGNZhiGZQHList != null && mGuZhiQQList != null) {
                mZhiShuCombinedList = new ArrayList<>();
                mZhiShuCombinedList.addAll(mGZZhiShuList);
                mZhiShuCombinedList.addAll(mGNZhiShuList);
                mZhiShuCombinedList.addAll(mGNZhiGZQHList);
                mZhiShuCombinedList.addAll(mGuZhiQQList);
            }
        }
        // 两载榜块
        mLZBKArray = new ArrayList<PbNameTableItem>();
        // 两载个股
        mLZGLArray = new ArrayList<PbNameTableItem>();
        initTopRankData();
        if (mUserMarketList == null) {
            return;
        }
        // The first market group is the initial selection. For example, with groups A (empty list)
        // and B, mChosedGroup becomes A, then falls back to 全部. mDatas is filled only if that key
        // exists with items, and stays empty otherwise.
        if (mUserMarketList.size() >= 1) {
            mChosedGroup = mUserMarketList.get(0).mName;
            ArrayList<PbNameTableItem> array = mChildDataMap.get(mChosedGroup);
            // A group that has no map entry at all (array null) keeps its name as the selection
            // and leaves mDatas empty; only an existing empty list triggers the fallback.
            if (array != null && array.size() <= 0) { // 第一个菜单没有数据,改为默认全部
                mChosedGroup = "全部";
                array = mChildDataMap.get(mChosedGroup);
            }
            if (array != null && array.size() > 0) {
                mDatas.clear();
                mDatas.addAll(array);
            }
        }
        // 锁定侧滑菜单
        mDrawerLayout.setDrawerLockMode(1);
    }

    /**
     * Inflates the fragment layout into the base content frame and then builds the tab bar, which
     * also loads mMenuSettings, so showCurrentPager has nothing to show before this runs.
     */
    @Override
    public void addChildView() {
        mRootView = View.inflate(mActivity, R.layout.pb_hq_gupiao_fragment, null);
        mTabLayout = mRootView.findViewById(R.id.pb_tabs_layout);
        mContentLayout = mRootView.findViewById(R.id.fl_content);
        // In hosted mode the views are hidden before being attached, so the own tab bar never
        // flashes on screen.
        if (mIsFromMyHQ) {
            hideViews();
        }
        mflContent.addView(mRootView);
        initGroupTabs();
        initViewColors();
    }

    private void initViewColors() {
    }

    /**
     * Only observer scroll views are wired to the single-stock pager, so that pager hears when
     * horizontal scrolling stops; the cast accepts a null pager.
     */
    @Override
    public void addHViews(PbCHScrollView view) {
        super.addHViews(view);
        if (view instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) view).setOnScrollStopListner((PbGeGuPager) mGeGuPager);
        }
    }

    /**
     * Title scroll views are registered with the base class only, without the scroll-stop listener
     * added in addHViews.
     */
    public void addTitleHViews(PbCHScrollView view) {
        addHScrollView(view);
    }

    /**
     * Re-themes the whole view tree first and then lets each pager that has been created recolour
     * its own parts; pagers never created are skipped.
     */
    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme(((ViewGroup) mRootView));//全部换肤默认背景色
        //默认背景色
        initBaseViewColors();
        initViewColors();
        if (mGaiLanPager != null) {
            mGaiLanPager.onThemeChanged();
        }
        if (mZhiShuPager != null) {
            mZhiShuPager.onThemeChanged();
        }
        if (mBangKuaiPager != null) {
            mBangKuaiPager.onThemeChanged();
        }
        if (mGeGuPager != null) {
            mGeGuPager.onThemeChanged();
        }
        if (mRightList != null) {
            mRightList.initPullViewColors();
        }
    }

    /**
     * Finds the menu whose pageId matches and shows it. An unknown id (index -1) or the same index
     * as the last jump does nothing. mLastPageIndex is updated before the current-menu check, so a
     * jump to the tab already showing still counts as handled.
     */
    public void changePageByPageId(int pageId) {
        int index = -1;
        if (mMenuSettings != null) {
            for (int i = 0; i < mMenuSettings.size(); i++) {
                if (pageId == mMenuSettings.get(i).pageId) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0 || mLastPageIndex == index) {
            return;
        }
        // Recorded before the current-index check, so a jump to the tab that is already visible is
        // remembered and not retried on the next resume.
        mLastPageIndex = index;
        if (mCurrentMenuIndex == index) {
            return;
        }
        mCurrentMenuIndex = index;
        showCurrentPager(true);
    }

    /**
     * On becoming visible the current pager is rebuilt; force is false only after a deferred host
     * request, which also reloads the stock group data.
     */
    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        if (!hide) {
            if (mNeedRefresh) {
                mNeedRefresh = false;
                showCurrentPager(false);
            } else {
                showCurrentPager(true);
            }
            // Hosted mode re-hides the own bars, reports the current group name to the host and
            // resets the list position on every un-hide.
            if (mIsFromMyHQ) {
                hideViews();
                setMineHQMenuName(mCurrentItem);
                resetToPos();
            }
        }
    }

    /**
     * Re-shows the current pager only when visible, then applies any page id passed in the
     * activity intent: hosted mode reads it without clearing, standalone mode clears it after use.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            showCurrentPager(true);
            if (mIsFromMyHQ) {
                getWhGotoPageInfo();
                hideViews();
                setMineHQMenuName(mCurrentItem);
            } else {
                getGotoPageInfo();
            }
        }
    }

    /**
     * Returns the live group map, so callers see it emptied whenever showCurrentPager runs and
     * refilled only when the single-stock page loads.
     */
    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    /**
     * Resets the rank list and map, then rebuilds the group map. Because the list is cleared just
     * before, the loop adds no buckets; buckets appear later in parseTopRankResponse.
     */
    private void initTopRankData() {
        if (mTopRankList == null) {
            mTopRankList = new ArrayList<PbTopRankData>();
        }
        mTopRankList.clear();

        if (mTopRankMap == null) {
            mTopRankMap = new HashMap<Short, ArrayList<PbTopRankData>>();
        }
        for (int i = 0; i < mTopRankList.size(); i++) {
            ArrayList<PbTopRankData> list = new ArrayList<>();
            mTopRankMap.put(mTopRankList.get(i).id, list);
        }
        loadELVData();
    }

    /**
     * Returns {width, height} of the default display in pixels. API 13 and up uses
     * Display.getSize; older versions use the deprecated getWidth and getHeight.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        int screenWidth = 0, screenHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            Display d = wm.getDefaultDisplay();
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }
        size[0] = screenWidth;
        size[1] = screenHeight;
        return size;
    }

    /**
     * 根据用户市场分组设置生成各分组的合约列表
     */
    public void loadELVData() {
        // The map is reused and cleared rather than replaced, so pagers or callers holding it
        // through getmChildDataMap see the new contents.
        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<>();
        } else {
            mChildDataMap.clear();
        }
        if (mUserMarketList == null) {
            return;
        }
        // Builds one list per market group in config order. Each rule's items are appended, so a
        // contract named by two rules appears twice in that group's list.
        int size = mUserMarketList.size();
        for (int i = 0; i < size; i++) {
            PbCUserMarket market = mUserMarketList.get(i);
            String groupName = market.mName;
            // The group's list is created once per market, so items from all of that market's
            // menus gather in the same list object.
            mMarketMenuList = market.getMarketMenuList();
            ArrayList<PbNameTableItem> groupList = new ArrayList<>();
            for (int j = 0; j < mMarketMenuList.size(); j++) {
                for (PbCUserMarketMenuRule rule : mMarketMenuList.get(j).mRules) {
                    // A market id that converts to zero or less is skipped, so its rule adds
                    // nothing.
                    short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
                    if (marketId > 0) {
                        String category = rule.mCategory;
                        // Category names are compared case-insensitively: MarketAndCode looks up
                        // one code, MarketAndGroup one group within the market, and Market the
                        // whole market; any other category adds nothing.
                        if (category.equalsIgnoreCase("MarketAndCode")) {
                            ArrayList<PbNameTableItem> codeList = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, rule.mCode);
                            if (codeList != null) {
                                groupList.addAll(codeList);
                            }
                            continue;
                        }
                        if (category.equalsIgnoreCase("MarketAndGroup")) {
                            ArrayList<PbNameTableItem> groupItems = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketId, rule.mGroupCode);
                            if (groupItems != null) {
                                groupList.addAll(groupItems);
                            }
                            continue;
                        }
                        if (category.equalsIgnoreCase("Market")) {
                            ArrayList<PbNameTableItem> marketItems = PbHQDataManager.getInstance().getNameTableArray(marketId);
                            if (marketItems != null) {
                                groupList.addAll(marketItems);
                            }
                        }
                    }
                }
                // The list is put in the map on the first menu pass and then keeps growing through
                // the same reference. A market with no menus gets no entry, and a later market
                // with the same name never replaces the first.
                if (!mChildDataMap.containsKey(groupName)) {
                    mChildDataMap.put(groupName, groupList);
                }
            }
        }
    }

    /**
     * 改变个股分组后，重新查询
     */
    @Override
    public void slidingMenuItemChange(String item) {
        // Switching the group on the single-stock page resets its header before the data changes.
        // The new group is then loaded, subscribed for pushes and queried for base data over the
        // current window.
        super.slidingMenuItemChange(item);
        if (mCurrentPager == 610 && mGeGuPager != null) {
            ((PbGeGuPager) mGeGuPager).resetHead();
        }
        mChosedGroup = item;
        mCurrentItem = item;
        updateStockListData();
        queryPushData(mDatas,null,true);
        requestZQStockInfo(mDatas,null);
        updatePublicHeaderLeftTV(item);
    }

    // 点击概览 跳到相应页面后 获得的option
    public void getGotoPageInfo() {
        // A positive pageId clears the intent and resets mLastPageIndex, so the jump runs once and
        // a later identical jump from a new intent is still accepted. A missing key reads as 0 and
        // changes nothing.
        Bundle extras = mActivity.getIntent().getExtras();
        if (extras != null) {
            int pageId = extras.getInt("pageId");
            changePageByPageId(pageId);
            if (pageId > 0) {
                mActivity.setIntent(new Intent());
                mLastPageIndex = -1;
            }
        }
    }

    /**
     * Hosted variant: it leaves the intent in place, so only mLastPageIndex stops the same page id
     * from being applied again on each resume.
     */
    public void getWhGotoPageInfo() {
        Bundle extras = mActivity.getIntent().getExtras();
        if (extras != null) {
            changePageByPageId(extras.getInt("pageId"));
        }
    }

    /**
     * Renews the push subscription for the visible window of the single-stock list.
     */
    @Override
    public void requestHqPush() {
        queryPushData(mDatas, null,true);
    }

    /**
     * Routes a general-data reply by the request id stored when it was sent. Slot 2 fills the
     * overview rank list and subscribes to it. Slots 3 and 4 fill the overview board lists, but
     * only while the overview is shown. Slots 6 and 7 fill the stock and board lists, but only for
     * replies with index id 30. Empty replies are ignored.
     */
    @Override
    public void onHQDataAllReturn(int error, int gid, int hqType, int hqSubType, int requestID, int indexID, long hqTimeStamp, int count, int type, JSONObject shortData) {
        if (shortData == null || shortData.isEmpty()) {
            return;
        }
        // Checked before the other slots, so a reply whose id matches slot 2 is never treated as
        // any other request. The overview pager is refreshed even when parsing returned null,
        // using the previous mExpand contents.
        if (mRequestIds[2] == requestID) {
            ArrayList<PbNameTableItem> list = parseTopRankResponse(shortData);
            if (list != null) {
                mExpand.clear();
                mExpand.addAll(list);
            }
            ((PbGaiLanPager) mGaiLanPager).setList(mExpand);
            ((PbGaiLanPager) mGaiLanPager).updateExpandableLV();
            queryPushData(mExpand, null, false);
            requestZQStockInfo(mExpand,null);
        } else if (requestID == mRequestIds[3] && mCurrentPager == 615) {
            // 概览界面加载两载榜块
            parseRankListResponse(shortData, mLZBKArray, 3);
        } else if (requestID == mRequestIds[4] && mCurrentPager == 615) {
            // 概览界面加载两载个股
            parseRankListResponse(shortData, mLZGLArray, 3);
        } else if (requestID == mRequestIds[6] && indexID == 30) {
            // A null parse result keeps the old stock list, yet the subscription and base-data
            // query are still renewed for it.
            ArrayList<PbNameTableItem> list = parseSortStockData(shortData);
            if (list != null) {
                mDatas.clear();
                mDatas.addAll(list);
            }
            queryPushData(mDatas, null,true);
            requestZQStockInfo(mDatas,null);
        } else if (requestID == mRequestIds[7] && indexID == 30) {
            // Board sort results replace mBKLArray in place; the board pager keeps the same list,
            // so it sees the new order on its next redraw.
            ArrayList<PbNameTableItem> list = parseSortStockData(shortData);
            if (list != null) {
                mBKLArray.clear();
                mBKLArray.addAll(list);
            }
            queryBkPushData();
        }
    }

    /**
     * Only push type 17 is handled here. The overview also re-issues both board queries into slots
     * 3 and 4, so their replies route in onHQDataAllReturn, and the visible pager then refreshes
     * in full.
     */
    @Override
    public void onHQDataPush(int error, int gid, int hqType, int hqSubType, JSONObject shortData) {
        if (hqType == 17) {
            if (mCurrentPager == 615) {// 概览界面
                mRequestIds[3] = queryGeneralDataByType("1");
                mRequestIds[4] = queryGeneralDataByType("2");
                mGaiLanPager.updateView(null, true);
            } else if (mCurrentPager == 611) {// 指数界面
                mZhiShuPager.updateView(null, true);
            } else if (mCurrentPager == 612 || mCurrentPager == 613 || mCurrentPager == 614) {// 板块界面
                mBangKuaiPager.updateView(null, true);
            } else if (mCurrentPager == 610) {// 个股
                mGeGuPager.updateView(null, true);
            }
        }
    }

    /**
     * Stores the pager's list so theme changes reach it, and returns that same list.
     */
    public ListView rightList(PbTListView pullableListView) {
        mRightList = pullableListView;
        return mRightList;
    }

    /**
     * Exposes the live group map, which showCurrentPager empties and loadELVData refills.
     */
    public LinkedHashMap<String, ArrayList<PbNameTableItem>> getmChildDataMap() {
        return mChildDataMap;
    }

    /** 跟新个股页面数据 */
    public void updateStockListData() {
        // 全部 joins every group's list in map order. For example, groups A with 3 items and B with
        // 2 give 5 rows, and a contract in both shows twice. An unknown group name returns early,
        // leaving mDatas and the pager unchanged.
        if (mChosedGroup.equals("全部")) {
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        } else {
            ArrayList<PbNameTableItem> list = mChildDataMap.get(mChosedGroup);
            if (list == null) {
                return;
            }
            mDatas.clear();
            mDatas.addAll(list);
        }
        ((PbGeGuPager) mGeGuPager).updateView(null, true);
    }

    /** 根据个股分组生成 个股页头列表 */
    private void initGroupTabs() {
        // Tabs always start on the 全部 group. The tab callback only fires on user selection, while
        // the first pager is shown by onResume or onHiddenChanged.
        mChosedGroup = "全部";
        mCurrentItem = "全部";
        loadMenuSettings();
        mTabLayout.addTabLayout(mTabNames, R.layout.pb_normal_fragment_group_tab_item, ((tab, position) -> {
            onGroupTabSelected(tab, position);
        }));
    }

    /**
     * Resets the list position before switching, so the window sent by showCurrentPager starts
     * from the reset position rather than the previous tab's scroll offset.
     */
    private void onGroupTabSelected(TabLayout.Tab tab, int position) {
        resetToPos();
        mCurrentMenuIndex = position;
        showCurrentPager(false);
    }

    /** 板块页 通过组别改变 数据显示页 */
    public void LoadBanKuaiData() {
        // Maps the current board page to its group code: 612 to "1", 613 to "0", 614 to "2"; any
        // other page loads nothing.
        if (mCurrentPager == 612) {
            loadBanKuaiListByGroup("1");
        } else if (mCurrentPager == 613) {
            loadBanKuaiListByGroup("0");
        } else if (mCurrentPager == 614) {
            loadBanKuaiListByGroup("2");
        }
    }

    /**
     * 按板块分类查询数据
     * @param type 0 地域 1 行业 2主题
     */
    private int queryGeneralDataByType(String type) {
        // Builds a general-data query for board market 20000 filtered by board group type. The
        // returned request id is stored by the caller, and the reply arrives through
        // onHQDataAllReturn.
        PbJSONObject requestJson = new PbJSONObject();
        requestJson.put("2", "1", false);
        requestJson.put("3", "62", false);

        PbJSONArray jsonArray = new PbJSONArray();
        PbJSONObject item = new PbJSONObject();
        item.put("5", PbSTD.IntToString(20000), false);
        item.put("7", type, false);
        jsonArray.add(item.getString());
        requestJson.put("4", jsonArray.getString(), true);
        String jsonStr = requestJson.toJSONString();
        return PbHQController.getInstance().HQQueryGeneralData(mHQPagerId, mHQScreenId, 30, jsonStr);
    }

    /**
     * 根据板块所在的组别 加载板块列表
     * @param group 0 地域 1 行业 2 主题
     */
    private void loadBanKuaiListByGroup(String group) {
        // An unrecognised group leaves typeName empty. The list is cleared first, so the board
        // pager then shows whatever the empty-name lookup returns, or nothing if it returns null.
        String typeName = "";
        if (group.equals(GROUP_TYPE_DIYU)) {
            typeName = "DIYU";
        } else if (group.equals(GROUP_TYPE_HANGYE)) {
            typeName = "HANGYE";
        } else if (group.equalsIgnoreCase(GROUP_TYPE_ZHUTI)) {
            typeName = "ZHUTI";
        }
        mBKLArray.clear();
        ArrayList<PbNameTableItem> list = PbHQDataManager.getInstance().getNameTableArrayByGroup(20000, typeName);
        if (list != null) {
            mBKLArray.addAll(list);
        }
        ((PbBangKuaiPager) mBangKuaiPager).updateView(null, true);
    }

    /**
     * Rebuilds the tab names and menus. With no config menus, all six defaults are used and the
     * overview plus mShowLZBK are on. Otherwise only checked menus are kept, in config order, and
     * mShowLZBK turns on only if the overview menu has plate 1 checked.
     */
    private void loadMenuSettings() {
        mTabNames = new ArrayList<>();
        mMenuSettings = new ArrayList<>();
        ArrayList<PbStockMenuSettingData> menus = PbStockConfigBean.getInstance().getStockMenus();
        if (menus == null || menus.isEmpty()) {
            int size = TAB_TITLES.length;
            for (int i = 0; i < size; i++) {
                PbStockMenuSettingData data = new PbStockMenuSettingData();
                data.checked = true;
                data.name = TAB_TITLES[i];
                data.hqType = 0;
                data.pageId = TAB_PAGE_IDS[i];
                mMenuSettings.add(data);
                mTabNames.add(data.name);
            }
            mCurrentPager = 615;
            mShowLZBK = true;
        } else {
            int size = menus.size();
            for (int i = 0; i < size; i++) {
                PbStockMenuSettingData data = menus.get(i);
                if (data.checked) {
                    mMenuSettings.add(data);
                    mTabNames.add(data.name);
                    // mShowLZBK is only ever set to true here and in the default branch; an
                    // existing pager keeps the value it had when it was created.
                    if (data.pageId == 801100) {
                        for (PbStockMenuPlateData plateData : data.list) {
                            if (plateData.plateChecked && plateData.plateId == 1) {
                                mShowLZBK = true;
                                break;
                            }
                        }
                    }
                }
            }
            // With no checked menus, mCurrentPager keeps its previous value and mMenuSettings
            // stays empty.
            if (mMenuSettings.size() > 0) {
                mCurrentPager = mMenuSettings.get(0).id;
            }
        }
    }

    /** 生成行情订阅字段列表 */
    private String getSubscribeFieldString() {
        // Collects the field ids of the configured title columns and turns them into the field
        // list used in the push subscription.
        ArrayList<String> fieldIds = new ArrayList<>();
        for (PbMyTitleSetting setting : PbStockConfigBean.getInstance().getTitleSettingArray_DZ()) {
            fieldIds.add(setting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fieldIds);
    }

    /** 订阅指数合约行情 */
    private void subscribeCodeInfoList(ArrayList<PbCodeInfo> codeInfoList) {
        // Subscribes to quotes for a fixed list of index contracts, with flag 0 and no field list.
        // The request id overwrites slot 0, and a null list sends nothing.
        PbJSONArray dataList = new PbJSONArray();
        if (codeInfoList == null) {
            return;
        }
        for (PbCodeInfo info : codeInfoList) {
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(info.MarketID), false);// 合约市场ID
            jsonObject.put("3", info.ContractID, false);// 合约代码
            dataList.add(jsonObject.getString());
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", dataList.getString(), true);
        String jsonBuffer = jsonObject.toJSONString();
        mRequestIds[0] = PbHQController.getInstance().HQSubscribe(mHQPagerId, mHQScreenId, 0, jsonBuffer);
    }

    /** 订阅列表中全部合约的行情 */
    private void subscribeNameTableList(ArrayList<PbNameTableItem> itemList) {
        // Subscribes every item in the list, with no windowing, using flag 1. The request id is
        // not stored.
        PbJSONArray dataList = new PbJSONArray();
        for (int i = 0; i < itemList.size(); i++) {
            PbNameTableItem item = itemList.get(i);
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(item.MarketID), false);// 合约市场ID
            jsonObject.put("3", item.ContractID, false);// 合约代码
            dataList.add(jsonObject.getString());
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", dataList.getString(), true);
        String jsonBuffer = jsonObject.toJSONString();
        PbHQController.getInstance().HQSubscribe(mHQPagerId, mHQScreenId, 1, jsonBuffer);
    }

    /**
     * 关联行情 请求主推数据
     * @param contractList codeInfoList ContractList
     * @param pushParam 为空时根据列表生成请求参数
     * @param isContinue   为 true 时推送标志取 0，否则取 1
     */
    public void queryPushData( ArrayList<PbNameTableItem> contractList, String pushParam, boolean isContinue) {
        // Sends a push subscription only for the visible window of the list. For example, start 0
        // and end 10 raise end to 15, so items 0 to 14 are sent, or fewer if the list is shorter.
        // An empty or null list sends nothing.
        if (contractList == null || contractList.size() <= 0) {
            return;
        }

        ArrayList<PbNameTableItem> pushList = new ArrayList<PbNameTableItem>();
        if (mEndIndex < mStartIndex + PAGE_SIZE) {
            mEndIndex = mStartIndex + PAGE_SIZE;
        }
        // mTotalListItemNum records the size of the last list sent, which the pagers can read; the
        // base-data request and board push overwrite it too.
        mTotalListItemNum = contractList.size();
        for (int i = mStartIndex; i < mTotalListItemNum && i < mEndIndex; i++) {
            PbNameTableItem stock = contractList.get(i);
            pushList.add(stock);
        }

        PbJSONArray dataList = new PbJSONArray();
        int count = pushList.size();

        for (int i = 0; i < count; i++) {
            PbNameTableItem item = pushList.get(i);
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(item.MarketID), false);// 合约市场ID
            jsonObject.put("3", item.ContractID, false);// 合约代码
            dataList.add(jsonObject.getString());
        }

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", dataList.getString(), true);
        // The subscription also names the quote fields to push, taken from the title settings.
        jsonObject.put("5", getSubscribeFieldString(), true);
        // A caller-supplied parameter string is sent as-is, but the window and total count above
        // are still computed from contractList.
        if (pushParam == null) {
            pushParam = jsonObject.toJSONString();
        }
        // isContinue true sends flag 0, false sends flag 1; the rank list in onHQDataAllReturn
        // uses false.
        int nPushFlag =  (isContinue ? 0 : 1);
        PbLog.d("HQPush request");
        mRequestIds[0] = PbHQController.getInstance().HQSubscribe(mHQPagerId, mHQScreenId, nPushFlag, pushParam);
        PbLog.i(TAG, pushParam);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> pushQuotationList, int indexId, int gid, int hqType, JSONObject shortData) {
        // Forwards pushed quotes only to the pager that mCurrentPager marks as visible; hidden
        // pagers receive nothing until shown again.
        if (pushQuotationList == null) {
            return;
        }
        if (mCurrentPager == 615) {// 概览界面
            mGaiLanPager.updateView(pushQuotationList, false);
        } else if (mCurrentPager == 611) {// 指数界面
            mZhiShuPager.updateView(pushQuotationList, false);

        } else if (mCurrentPager == 612  || mCurrentPager == 613 || mCurrentPager == 614) {// 板块界面
            mBangKuaiPager.updateView(pushQuotationList, false);
        } else if (mCurrentPager == 610) {// 个股
            mGeGuPager.updateView(pushQuotationList, false);
        }
    }

    /**
     * Converts the first Data entry that has a Rank array into name-table items. Contracts missing
     * from the local name table become bare items holding only market and code. Returns null when
     * Data is absent, and also when no entry has a Rank array.
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject shortData) {
        PbLog.i(TAG, "Start parseSortStockData");
        ArrayList<PbNameTableItem> temp = null;
        if (shortData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }
        JSONArray list = (JSONArray) shortData.get("Data");

        if (list != null) {
            int size = list.size();
            for (int m = 0; m < size; m++) {
                JSONObject item = (JSONObject) list.get(m);

                JSONArray rankList = (JSONArray) item.get("Rank");

                if (rankList == null) {
                    continue;
                }

                int rankCount = rankList.size();
                temp = new ArrayList<PbNameTableItem>(rankCount);

                for (int n = 0; n < rankCount; n++) {
                    JSONObject itemn = (JSONObject) rankList.get(n);
                    short marketId = (short) PbSTD.StringToInt(itemn.getAsString("11"));
                    String contractId = itemn.getAsString("10");
                    // Market id comes from key 11 and contract code from key 10 of each rank row,
                    // the same keys the other rank parsers use.
                    PbNameTableItem stockItem = PbHQDataManager.getInstance().getNameTableItem(marketId, contractId);

                    if (stockItem == null) {
                        stockItem = new PbNameTableItem();
                        stockItem.MarketID = marketId;
                        stockItem.ContractID = contractId;
                    }
                    temp.add(stockItem);
                }
                // Only one rank list is taken; later Data entries are ignored.
                break;
            }
        } else {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }

        PbLog.i(TAG, "end parseSortStockData");

        return temp;
    }

    /**
     * 解析排名列表，最多取 maxCount 条（为 0 时不限），并订阅其行情
     */
    private void parseRankListResponse(JSONObject shortData, ArrayList<PbNameTableItem> result, int maxCount) {
        // The result list is emptied first, so a reply without Data or Rank leaves it empty.
        // maxCount 0 means no limit, for example 5 rows with maxCount 3 give 3 items, and rows not
        // found in the name table are dropped.
        result.clear();
        if (shortData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return;
        }
        JSONArray list = (JSONArray) shortData.get("Data");
        if (list == null) {
            return;
        }
        for (int m = 0; m < list.size(); m++) {
            JSONArray rankList = (JSONArray) ((JSONObject) list.get(m)).get("Rank");
            // A Data entry without Rank returns at once, skipping the subscription at the end.
            if (rankList == null) {
                return;
            }
            if (maxCount == 0) {
                maxCount = rankList.size();
            }
            int rankCount = rankList.size();
            for (int n = 0; n < rankCount && n < maxCount; n++) {
                JSONObject itemn = (JSONObject) rankList.get(n);
                // Short.valueOf throws on a missing or non-numeric market field, unlike the
                // StringToInt conversion used elsewhere.
                short marketId = Short.valueOf(itemn.getAsString("11"));
                String contractId = itemn.getAsString("10");
                PbNameTableItem stockItem = PbHQDataManager.getInstance().getNameTableItem(marketId, contractId);
                if (stockItem != null) {
                    result.add(stockItem);
                }
            }
        }
        // After parsing, every kept item is subscribed with flag 1, so the overview board rows
        // receive pushes.
        subscribeNameTableList(result);
    }

    /**
     * Parses the rank menu string into mTopRankList. The i-th '|' entry, starting at 1, splits
     * into name, range, field id and row count by commas. For example, "X,1,2,10" gives range 1,
     * id 2 and count 10. At most 20 entries are read, stopping at the first empty one.
     */
    public void readTopRankFieldFromConfig() {
        mTopRankList.clear();
        String strTopRank = PbStockConfigBean.getInstance().getStockSortMenu();
        if (strTopRank.isEmpty()) {
            return;
        }

        int i = 0;
        while (i < 20) {
            i++;
            String strField = PbSTD.GetValue(strTopRank, i, '|');
            if (strField.isEmpty()) {
                break;
            }
            String strName = PbSTD.GetValue(strField, 1, ',');
            String strRange = PbSTD.GetValue(strField, 2, ',');
            String strTopField = PbSTD.GetValue(strField, 3, ',');
            String strRankSize = PbSTD.GetValue(strField, 4, ',');

            PbTopRankData data = new PbTopRankData();
            data.name = strName;
            data.range = (short) PbSTD.StringToInt(strRange);
            data.id = (short) PbSTD.StringToInt(strTopField);
            data.count = PbSTD.StringToInt(strRankSize);
            mTopRankList.add(data);
        }
    }

    /**
     * Sends a rank query only for the entry at index, and only if it is expanded. Out-of-range
     * indexes, an empty list or a collapsed entry send nothing. The reply id goes to slot 2.
     */
    public void requestPaiMing(int index) {
        int count = mTopRankList.size();

        if (count <= 0 || index >= count) {
            return;
        }

        for (int i = 0; i < count; i++) {
            if (i != index) {
                continue;
            }
            if (!mTopRankList.get(i).isExpand) {
                continue;
            }

            short topField = mTopRankList.get(i).id;
            int rankSize = mTopRankList.get(i).count;
            short range = mTopRankList.get(i).range;

            PbJSONObject info = new PbJSONObject();
            info.put("5", String.valueOf(rankSize), false);
            String requestData = info.toJSONString();
            mRequestIds[2] = PbHQController.getInstance().HQQueryContractRank(mHQPagerId, mHQScreenId, range, topField, requestData);
            return;
        }
    }

    /**
     * Builds a sorted general-data query with one filter per rule: the market id and that rule's
     * group offset in the market. The sort type for the stock list is set on the params before
     * sending, and the id goes to slot 6.
     */
    public void requestGeneralDataByGroup(ArrayList<PbCUserMarketMenuRule> rules, int sortField, int order) {
        PbJSONArray jsonArray = new PbJSONArray();
        PbJSONObject params = new PbJSONObject();
        params.put("2", PbSTD.IntToString(sortField), false);
        params.put("3", PbSTD.IntToString(order), false);

        for (int i = 0; i < rules.size(); i++) {
            PbCUserMarketMenuRule rule = rules.get(i);

            PbJSONObject object = new PbJSONObject();
            object.put("5", rule.mMarketID, false);
            // Rules without a group code still add a filter, using whatever offset the data
            // manager returns for them.
            object.put("7", "" + PbHQDataManager.getInstance().getMarketGroupOffset((short) PbSTD.StringToInt(rule.mMarketID), rule.mGroupCode), false);
            jsonArray.add(object.getString());
        }
        params.put("4", jsonArray.getString(), true);
        PbViewTools.setZDSortBaseType(params, order, "ZQ");
        String jsonBuffer = params.toJSONString();

        mRequestIds[6] = PbHQController.getInstance().HQQueryGeneralData(mHQPagerId, mHQScreenId, 30, jsonBuffer);
    }

    /** 按当前选中的个股分组请求排序数据 */
    public void requestSortByGroup(int sortField, int order) {
        // Gathers the rules of the selected group, or of every group under 全部, and sends one
        // sorted query for all of them. Names match case-insensitively, so two groups differing
        // only in case both contribute.
        ArrayList<PbCUserMarketMenuRule> rules = new ArrayList<>();
        int size = mUserMarketList.size();
        for (int i = 0; i < size; i++) {
            PbCUserMarket market = mUserMarketList.get(i);
            if (market.mName.equalsIgnoreCase(mChosedGroup) || mChosedGroup.equals("全部")) {
                mMarketMenuList = market.getMarketMenuList();
                int menuCount = mMarketMenuList.size();
                for (int j = 0; j < menuCount; j++) {
                    rules.addAll(mMarketMenuList.get(j).mRules);
                }
            }
        }
        requestGeneralDataByGroup(rules, sortField, order);
    }

    /**
     * Sorts the board list of the current board page. Pages other than 612 to 614 send the market
     * filter without a group type. The reply id goes to slot 7 and is handled in
     * onHQDataAllReturn.
     */
    public void requestBKGeneralData(int sortField, int order) {
        PbJSONArray jsonArray = new PbJSONArray();
        PbJSONObject params = new PbJSONObject();
        params.put("2", PbSTD.IntToString(sortField), false);
        params.put("3", PbSTD.IntToString(order), false);

        PbJSONObject filter = new PbJSONObject();
        filter.put("5", PbSTD.IntToString(20000), false);

        if (mCurrentPager == 612) {
            filter.put("7", "1", false);
        } else if (mCurrentPager == 613) {
            filter.put("7", "0", false);
        } else if (mCurrentPager == 614) {
            filter.put("7", "2", false);
        }
        jsonArray.add(filter.getString());
        params.put("4", jsonArray.getString(), true);
        String jsonBuffer = params.toJSONString();
        mRequestIds[7] = PbHQController.getInstance().HQQueryGeneralData(mHQPagerId, mHQScreenId, 30, jsonBuffer);
    }

    /**
     * Turns quote callbacks on or off by registering or unregistering the base handler.
     */
    public void pushHq(boolean isEnable) {
        if (isEnable) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }

    /**
     * Must be called before addChildView for the bars to be hidden at inflate time; the fragment
     * reference is used only to forward menu names.
     */
    public void setFromMyHQ(boolean isFromMyHQ, PbWoDeHangQingFragment fragment) {
        mIsFromMyHQ = isFromMyHQ;
        mMyHQFragment = fragment;
    }
    /**
     * Either view may still be null before addChildView, so each is checked.
     */
    public void hideViews() {
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (mTabLayout != null) {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMineHQMenuName(String pageName) {
        if (mMyHQFragment != null && mIsFromMyHQ) {
            mMyHQFragment.setMineHQMenuName(pageName);
        }
    }

    /**
     * Handles a host title click only while visible and hosted; it switches the tab, then reports
     * the group name back to the host.
     */
    @Override
    public void onMineHQTitleItemClick(int index) {
        if(isHidden()) {
            return;
        }
        if(!mIsFromMyHQ) {
            return;
        }
        mCurrentMenuIndex = index;
        showCurrentPager(false);
        setMineHQMenuName(mCurrentItem);
    }

    /**
     * Clears the group map and content frame, then shows the pager for the current menu, creating
     * it on first use. The overview, index and stock pages always re-send their subscriptions. A
     * board page reloads only when switching from another page, so re-showing the same board tab
     * keeps its list. force false also resets stock and board headers.
     */
    private void showCurrentPager(boolean force) {
        // The group map is emptied for every page; only the single-stock branch rebuilds it, so
        // other pages run with an empty map.
        if (mChildDataMap != null) {
            mChildDataMap.clear();
        }
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
        }
        // mMenuSettings is null until addChildView, so early calls do nothing; once set,
        // mCurrentMenuIndex must be a valid index in it.
        if (mMenuSettings == null) {
            return;
        }
        int menuId = mMenuSettings.get(mCurrentMenuIndex).pageId;
        // 侧滑菜单锁定模式：1 锁定关闭，0 解锁
        switch (menuId) {
            case 801100:
                // Pagers are created once and reused, so lists passed at construction
                // (mTopRankList, mExpand, mDatas, mBKLArray) must be updated in place, never
                // replaced.
                if (mGaiLanPager == null) {
                    mGaiLanPager = new PbGaiLanPager(mActivity, mTopRankList,
                            mTopRankMap, mHandler, this, mExpand);
                    ((PbGaiLanPager) mGaiLanPager).mIsLZBKShow = mShowLZBK;
                    mGaiLanPager.initData();
                }
                mContentLayout.addView(mGaiLanPager.getView());
                mDrawerLayout.setDrawerLockMode(1);
                showOrHidePublicHeaderLeftTV(View.INVISIBLE);
                mCurrentPager = 615;
                // The overview subscribes the index list into slot 0 and then re-queries both
                // board lists into slots 3 and 4, whose replies fill mLZBKArray and mLZGLArray.
                subscribeCodeInfoList(mHSZhiShuList);
                mRequestIds[3] = queryGeneralDataByType("1");
                mRequestIds[4] = queryGeneralDataByType("2");
                requestZQStockInfo(mExpand,null);
                break;
            case 801102:
                if (mZhiShuPager == null) {
                    mZhiShuPager = new PbZhiShuPager(mActivity, this);
                    mZhiShuPager.initData();
                }
                mDrawerLayout.setDrawerLockMode(1);
                mContentLayout.addView(mZhiShuPager.getView());
                showOrHidePublicHeaderLeftTV(View.INVISIBLE);
                mCurrentPager = 611;
                // mZhiShuCombinedList may be null, in which case no subscription is sent.
                subscribeCodeInfoList(mZhiShuCombinedList);
                break;
            case 801101:
                if (mGeGuPager == null) {
                    mGeGuPager = new PbGeGuPager(mActivity, this, mDatas);
                    mGeGuPager.initData();
                }
                // Rebuilds the group map that the frame switch just cleared, before the header and
                // data are refreshed.
                loadELVData();
                ((PbGeGuPager) mGeGuPager).setHeadView();
                mContentLayout.addView(mGeGuPager.getView());
                mDrawerLayout.setDrawerLockMode(0);
                showOrHidePublicHeaderLeftTV(View.VISIBLE);
                mCurrentPager = 610;
                // With force true, mDatas keeps its previous contents, while the subscription and
                // base query below still cover the current window.
                if (!force) {
                    updateStockListData();
                    ((PbGeGuPager) mGeGuPager).resetHead();
                }
                queryPushData(mDatas, null,true);
                requestZQStockInfo(mDatas,null);
                break;
            case 801111:
            case 801112:
            case 801113:
                // The three board pages share one pager and one mBKLArray; the inner switch
                // decides which group to load.
                if (mBangKuaiPager == null) {
                    mBangKuaiPager = new PbBangKuaiPager(mActivity, this, mBKLArray);
                    mBangKuaiPager.initData();
                }
                mDrawerLayout.setDrawerLockMode(1);
                if (menuId == 801111) {
                    ((PbBangKuaiPager) mBangKuaiPager).checkIfRefreshForFontSwitch();
                }
                mContentLayout.addView(mBangKuaiPager.getView());
                // Each board case clears the list, resets the header, records its page code and
                // loads that group. Because of the mCurrentPager guard, showing the same board
                // again adds the view without reloading.
                switch (menuId) {
                    case 801112:
                        if (mCurrentPager != 613) {
                            mBKLArray.clear();
                            ((PbBangKuaiPager) mBangKuaiPager).updateHeadView();
                            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
                            mCurrentPager = 613;
                            if (!force) {
                                ((PbBangKuaiPager) mBangKuaiPager).resetHead();
                            }
                            LoadBanKuaiData();
                            queryBkPushData();
                        }
                        break;
                    case 801111:
                        if (mCurrentPager != 612) {
                            mBKLArray.clear();
                            ((PbBangKuaiPager) mBangKuaiPager).updateHeadView();
                            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
                            mCurrentPager = 612;
                            if (!force) {
                                ((PbBangKuaiPager) mBangKuaiPager).resetHead();
                            }
                            LoadBanKuaiData();
                            queryBkPushData();
                        }
                        break;
                    case 801113:
                        if (mCurrentPager != 614) {
                            mBKLArray.clear();
                            ((PbBangKuaiPager) mBangKuaiPager).updateHeadView();
                            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
                            mCurrentPager = 614;
                            if (!force) {
                                ((PbBangKuaiPager) mBangKuaiPager).resetHead();
                            }
                            LoadBanKuaiData();
                            queryBkPushData();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Parses a top-rank reply. For each Data entry with a RankSize array it refills the map bucket
     * for that sort field and builds name items, using bare items when a contract is unknown. temp
     * is replaced per entry, so the returned list holds only the last entry's items.
     */
    private ArrayList<PbNameTableItem> parseTopRankResponse(JSONObject shortData) {
        ArrayList<PbNameTableItem> temp = null;
        int rankCount = -1;
        if (shortData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }
        JSONArray list = (JSONArray) shortData.get("Data");
        if (list == null) {
            return null;
        }
        int size = list.size();
        for (int m = 0; m < size; m++) {
            JSONObject item = (JSONObject) list.get(m);
            // The loop stops at the first entry without RankSize, keeping the items of entries
            // already parsed in the map.
            JSONArray rankList = (JSONArray) item.get("RankSize");
            if (rankList == null) {
                break;
            }
            rankCount = rankList.size();
            temp = new ArrayList<PbNameTableItem>(rankCount);
            short topFieldId = (short) PbSTD.StringToInt(item.getAsString("801"));
            short range = (short) PbSTD.StringToInt(item.getAsString("800"));
            // Missing buckets are created here, so a rank field not seen by initTopRankData still
            // gets a bucket.
            if (mTopRankMap.get(topFieldId) == null) {
                ArrayList<PbTopRankData> tempList = new ArrayList<>();
                mTopRankMap.put(topFieldId, tempList);
            }
            mTopRankMap.get(topFieldId).clear();
            // 拿到每组的条目数
            for (int n = 0; n < rankCount; n++) {
                PbTopRankData topRankData = new PbTopRankData();
                JSONObject itemn = (JSONObject) rankList.get(n);
                topRankData.sortField = topFieldId;
                topRankData.range = range;
                topRankData.code = itemn.getAsString("10");
                topRankData.market = (short) PbSTD.StringToInt(itemn.getAsString("11"));
                topRankData.fSortValue = PbSTD.StringToValue(itemn.getAsString("802"));
                topRankData.nLastClear = PbSTD.StringToInt(itemn.getAsString("24"));
                topRankData.nLastClose = PbSTD.StringToInt(itemn.getAsString("23"));
                topRankData.nLastPrice = PbSTD.StringToInt(itemn.getAsString("29"));
                mTopRankMap.get(topRankData.sortField).add(topRankData);
                PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(topRankData.market, topRankData.code);
                if (nameItem == null) {
                    nameItem = new PbNameTableItem();
                    nameItem.MarketID = topRankData.market;
                    nameItem.ContractID = topRankData.code;
                }
                temp.add(nameItem);
            }
        }

        return temp;
    }

    /**
     * Subscribes the visible window of mBKLArray with flag 0 and no field list, overwriting slot
     * 0. For example, start 5 and end 10 widen the window to 5 through 19.
     */
    public void queryBkPushData() {
        PbJSONArray dataList = new PbJSONArray();
        if (mEndIndex < mStartIndex + PAGE_SIZE) {
            mEndIndex = mStartIndex + PAGE_SIZE;
        }

        ArrayList<PbNameTableItem> list = new ArrayList<PbNameTableItem>();
        mTotalListItemNum = mBKLArray.size();
        for (int i = mStartIndex; i < mTotalListItemNum && i < mEndIndex; i++) {
            PbNameTableItem stock = mBKLArray.get(i);

            list.add(stock);
        }

        for (PbNameTableItem bk : list) {
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(bk.MarketID), false);// 合约市场ID
            jsonObject.put("3", bk.ContractID, false);// 合约代码
            dataList.add(jsonObject.getString());
        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", dataList.getString(), true);
        String jsonBuffer = jsonObject.toJSONString();
        mRequestIds[0] = PbHQController.getInstance().HQSubscribe(mHQPagerId, mHQScreenId, 0, jsonBuffer);
    }

    /**
     * Hot-data results are not used by this screen.
     */
    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> bidFlag, int contractCount) {
    }

    /**
     * Requests base data (type 2) for the visible window, the same window queryPushData uses. This
     * body wraps the items under key 2 with keys 3 and 4 per item. It writes mTotalListItemNum and
     * slot 0 like the push request.
     */
    public void requestZQStockInfo(ArrayList<PbNameTableItem> contractList, String pushParam) {
        if (contractList == null || contractList.size() <= 0) {
            return;
        }
        ArrayList<PbNameTableItem> temp = new ArrayList<PbNameTableItem>();
        if (mEndIndex < mStartIndex + PAGE_SIZE) {
            mEndIndex = mStartIndex + PAGE_SIZE;
        }

        mTotalListItemNum = contractList.size();
        for (int i = mStartIndex; i < mTotalListItemNum && i < mEndIndex; i++) {
            PbNameTableItem stock = contractList.get(i);

            temp.add(stock);
        }
        PbJSONArray jsonArray = new PbJSONArray();
        int m = temp.size();

        for (int i = 0; i < m; i++) {
            PbNameTableItem item = temp.get(i);
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("3", PbSTD.IntToString(item.MarketID), false);// 合约市场ID
            jsonObject.put("4", item.ContractID, false);// 合约代码
            jsonArray.add(jsonObject.getString());
        }

        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("2", jsonArray.getString(), true);
        // A supplied pushParam is sent unchanged; the body built above is then discarded.
        if (pushParam == null) {
            pushParam = jsonObject.toJSONString();
        }
        PbLog.d(TAG, "requestZQStockInfo request");
        mRequestIds[0] = PbHQController.getInstance().HQQueryBaseData(mHQPagerId, mHQScreenId, 2, pushParam);
        PbLog.i(TAG, pushParam);
    }

    @Override
    public void refreshSelfGroupChange() {

    }

    /**
     * A change to the self-selected contracts only recolours single-stock rows, and only once that
     * pager exists.
     */
    @Override
    public void refreshSelfContractChange() {
        if (mGeGuPager != null) {
            ((PbGeGuPager)mGeGuPager).selfColorSingleLineRefresh();
        }
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfoArrayList, int nCursor) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfoArrayList, int nCursor) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfoArrayList, int nCursor) {

    }

    /**
     * Records the host's chosen tab without showing it; the pager switch runs on the next un-hide
     * through mNeedRefresh.
     */
    @Override
    public void showMineHQPageByIndex(int index) {
        mCurrentMenuIndex = index;
        mNeedRefresh = true;
    }

    /**
     * Sets the tab index only, with no redraw, so the next showCurrentPager call uses it.
     */
    @Override
    public void setMineHQCurrentIndex(int index) {
        mCurrentMenuIndex = index;
    }


}
