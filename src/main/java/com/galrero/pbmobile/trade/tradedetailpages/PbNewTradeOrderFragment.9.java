package com.galrero.pbmobile.trade.tradedetailpages;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.LinkedList;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements
        View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

    private TradeOrderManager tradeOrderManager;
    private LinkedList<Object> pendingObjects;
    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    private PbTradeOrderPagerAdapter pagerAdapter;
    private PbViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    public UpdateDRWTRunnable updateDRWTRunnable;
    private PbZSZYAlertDialog zszyAlertDialog;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    private PbQhMxView mxView;
    private PbQhTrendLineView trendLineView;
    private int currentSwitcherIndex = -1;
    private boolean isHqUpdated = false;
    private boolean isTradeUpdated = false;
    public boolean refreshFlag = false;
    public boolean reloadFlag = false;
    public int scrollStateValue = 0;
    public int pageIndexValue = 0;
    private PbAlertDialog confirmDialog = null;

    private void selectTagPage(int tag) {
        if (viewHolder == null) {
            return;
        }
        // The pager and tag list are built lazily on first use, so bottomTags and viewPager are
        // set before they are read below.
        if (pagerAdapter == null) {
            initViewPager();
        }
        if (bottomTags != null) {
            // A tag not found among bottomTags falls back to page 0 rather than leaving the pager
            // where it was.
            int tempIndex = 0;
            for (int i=0; i<bottomTags.size(); i++) {
                if (bottomTags.get(i).tag == tag) {
                    tempIndex = i;
                    break;
                }
            }
            // Setting the current item to the page already shown fires no onPageSelected, so the
            // page change is applied directly here; otherwise re-picking the visible tag would
            // leave its content stale.
            if (viewPager.getCurrentItem() == tempIndex) {
                onPagerChange(tempIndex, tag);
            } else {
                viewPager.setCurrentItem(tempIndex);
            }
        }
    }

    private void loadSelfStockAt(int index) {
        tradeOrderManager.mSelfSearch = true;
        clearDealData();
        clearTrendData();
        ArrayList<PbCodeInfo> selfFutureList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        ArrayList<PbCodeInfo> filterSelfList = new ArrayList<>();
        filterSelfList.addAll(selfFutureList);
        // keep only futures, futures options and treasury options
        for (int i=filterSelfList.size()-1; i>=0; i--) {
            PbCodeInfo itemInfo = filterSelfList.get(i);
            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(itemInfo.MarketID, itemInfo.ContractID);
            if (nameItem != null) {
                if (!PbDataTools.isStockQH(nameItem.MarketID, nameItem.GroupFlag) &&
                        !PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag) &&
                        !PbDataTools.isStockGZQiQuan(nameItem.MarketID, nameItem.GroupFlag)) {
                    filterSelfList.remove(i);
                }
            } else {
                filterSelfList.remove(i);
            }
        }
        // An index beyond the filtered list does nothing, so the caller's index refers to the
        // filtered list, not the full self-stock list.
        if (index < filterSelfList.size()) {
            PbCodeInfo codeInfo = filterSelfList.get(index);
            // Direct-transfer status is read from the contract as picked, before it may be
            // replaced by the linked contract below.
            boolean secDirectTrans =  checkDirectTrans(codeInfo);
            PbCodeInfo optionCodeInfo = codeInfo;
            int ruleType = PbFuturesConfigBean.getInstance().getRuleType(optionCodeInfo.MarketID,
                    optionCodeInfo.ContractID);
            PbFutureBaseInfoRecord futureBaseInfoRecord = new PbFutureBaseInfoRecord();
            // Base info is fetched only for rule type 1; for other types the record stays empty
            // and the StockCode check below finds no linked contract.
            if (ruleType == 1) {
                PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseInfoRecord,
                        optionCodeInfo.MarketID,  optionCodeInfo.ContractID);
            }
            PbCodeInfo fundCodeInfo = null;
            if (!TextUtils.isEmpty(futureBaseInfoRecord.StockCode)
                    && futureBaseInfoRecord.StockMarket > 0) {
                PbNameTableItem hqInfo = PbHQDataManager.getInstance()
                        .getNameTableItem(futureBaseInfoRecord.StockMarket, futureBaseInfoRecord.StockCode);
                if (hqInfo != null) {
                    fundCodeInfo = new PbCodeInfo();
                    fundCodeInfo.MarketID = hqInfo.MarketID;
                    fundCodeInfo.ContractID = hqInfo.ContractID;
                    fundCodeInfo.GroupOffset = hqInfo.GroupOffset;
                    fundCodeInfo.GroupFlag = hqInfo.GroupFlag;
                    fundCodeInfo.ContractName = hqInfo.ContractName;
                }
            }

            // trade the linked contract when the base info names one
            if (fundCodeInfo != null) {
                optionCodeInfo = fundCodeInfo;
            }
            PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);

            tradeOrderManager.mCCSelectedIndex = -1;

            resetFokFakStatus();

            String availableCount = tradeOrderManager.getKeYong(optionCodeInfo);
            // A zero available quantity is shown as an empty field rather than "0".
            if (availableCount.equalsIgnoreCase("0")) {
                availableCount = "";
            }
            if (secDirectTrans) {
                viewHolder.setTransTypeChecked(201);
            }

            refreshOptionView(availableCount);
            tradeOrderManager.requestHQPushData(optionCodeInfo, null, currentSwitcherIndex);
        }
    }

    private void onSearchItemClicked(AdapterView<?> parent, View view, int position, long id) {

        selectSearchResult(position);
    }

    private void initViewPager() {
        PbLog.d("BottomView", "initViewPager init");
        viewPager = viewHolder.getViewPager();
        viewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        pagerAdapter = new PbTradeOrderPagerAdapter(this);
        bottomTags = new ArrayList<>();
        bottomTags.addAll(viewHolder.getBottomTextList());
        pendingObjects = new LinkedList<>();
        // One placeholder object per bottom tag keeps the adapter's view list the same length as
        // its tag list; page content is supplied by the adapter, not by these objects.
        for (int i = 0; i < bottomTags.size(); i++) {
            pendingObjects.add(new Object());
        }
        pagerAdapter.setViewList(pendingObjects);
        pagerAdapter.setTagList(bottomTags);
        viewPager.setAdapter(pagerAdapter);
        // With no tags the pager is left unpositioned, since setCurrentItem(0) and a limit of -1
        // have no meaning for an empty adapter.
        if (pendingObjects.size() > 0) {
            viewPager.setCurrentItem(0);
            // Keeping every other page off screen but alive means switching tabs never destroys a
            // page; with three tags the limit is 2.
            viewPager.setOffscreenPageLimit(pendingObjects.size() - 1);
        }
        final PbTabLayout tabLayout = viewHolder.getTabLayout();
        tabLayout.removeAllTabs();
        for (int i = 0; i < bottomTags.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.pb_trade_bottom_tag_tab_item);
            View view = tab.getCustomView();
            if (view != null) {
                ((TextView) view.findViewById(R.id.tab_text)).setText(bottomTags.get(i).name);
                tabLayout.procTabCustomViewChange(view, i == 0);
                tabLayout.addTab(tab);
            }
        }
        tabLayout.setOnScrollChangedListener(new PbTabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollToLeftEdge() {
                PbNewTradeOrderFragment.this.viewHolder.showArrow(false, true);
            }

            @Override
            public void onScrollToMiddle() {
                PbNewTradeOrderFragment.this.viewHolder.showArrow(true, true);
            }

            @Override
            public void onScrollToRightEdge() {
                PbNewTradeOrderFragment.this.viewHolder.showArrow(true, false);
            }
        });
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
                PbNewTradeOrderFragment.getViewPager(PbNewTradeOrderFragment.this).setCurrentItem(selectedTab.getPosition());
                tabLayout.procTabCustomViewChange(selectedTab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab unselectedTab) {
                tabLayout.procTabCustomViewChange(unselectedTab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        // Listeners are cleared before adding new ones so that calling initViewPager again does
        // not stack duplicate handlers on the same tab layout and pager.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        viewPager.clearOnPageChangeListeners();
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                PbLog.d("BottomView", "onPageScrollStateChanged=" + state);
                PbNewTradeOrderFragment.setSwitchIndex(PbNewTradeOrderFragment.this, state);
                // apply the page picked while scrolling once the pager is idle
                if (state == 0 && PbNewTradeOrderFragment.getSecondIndex(PbNewTradeOrderFragment.this) >= 0
                        && PbNewTradeOrderFragment.getSecondIndex(PbNewTradeOrderFragment.this)
                        < PbNewTradeOrderFragment.getBottomTagList(PbNewTradeOrderFragment.this).size()) {
                    PbTradeBottomTagUtils.BottomTag bottomTag = (PbTradeBottomTagUtils.BottomTag) PbNewTradeOrderFragment
                            .getBottomTagList(PbNewTradeOrderFragment.this)
                            .get(PbNewTradeOrderFragment.getSecondIndex(PbNewTradeOrderFragment.this));
                    PbNewTradeOrderFragment fragment = PbNewTradeOrderFragment.this;
                    PbNewTradeOrderFragment.setTabState(fragment, PbNewTradeOrderFragment.getSecondIndex(fragment), bottomTag.tag);
                    PbNewTradeOrderFragment.setSecondIndex(PbNewTradeOrderFragment.this, -1);
                    PbNewTradeOrderFragment.setSwitchIndex(PbNewTradeOrderFragment.this, -1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                PbLog.d("BottomView", "联动：onPageSelected：position=" + position);
                PbNewTradeOrderFragment.setSecondIndex(PbNewTradeOrderFragment.this, position);
                // A selection made while idle or with no scroll state recorded (-1), such as a tab
                // click, is applied at once; one made mid-scroll waits for the idle state handled
                // above.
                if (PbNewTradeOrderFragment.getSwitchIndex(PbNewTradeOrderFragment.this) == -1
                        || PbNewTradeOrderFragment.getSwitchIndex(PbNewTradeOrderFragment.this) == 0) {
                    PbTradeBottomTagUtils.BottomTag bottomTag = (PbTradeBottomTagUtils.BottomTag) PbNewTradeOrderFragment
                            .getBottomTagList(PbNewTradeOrderFragment.this)
                            .get(position);
                    PbNewTradeOrderFragment.setTabState(PbNewTradeOrderFragment.this, position, bottomTag.tag);
                    PbNewTradeOrderFragment.setSecondIndex(PbNewTradeOrderFragment.this, -1);
                    PbNewTradeOrderFragment.setSwitchIndex(PbNewTradeOrderFragment.this, -1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The tab layout's own page listener keeps the tab indicator in step with swipes,
        // alongside the handler above that loads page content.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private void setSellWTPriceMode(int mSellWTPriceMode) {

        tradeOrderManager.mSellWTPriceMode = mSellWTPriceMode;

        // Price modes 0 to 2 allow the over-price option on the keyboard; -1 and every other mode
        // turn it off. The flag for its use is always cleared here.
        if (mSellWTPriceMode > -1 && mSellWTPriceMode < 3) {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(false);
            }
        }

        tradeOrderManager.mbIsChaoYiUse = false;

    }

    private void refreshOptionView(String availableCount) {
        tradeOrderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "self data change  set contract tbbz:" + tradeOrderManager.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(isHqUpdated, availableCount, false, codePriceKeyBoard);
        if (PbSettingDataManager.isQhTradeTabAuto()) {
            selectTagPage(6);
        }
    }

    private void showEntrustMessage(String message) {
        if (confirmDialog == null) {
            confirmDialog = new PbAlertDialog(mActivity).builder();
        }

        // When the dialog is already visible only its text is replaced, so repeated messages reuse
        // one dialog instead of stacking new ones.
        if (confirmDialog.isShowing()) {
            confirmDialog.setMsg(message);
            return;
        }
        confirmDialog.setTitle("委托")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    private boolean onPriceEditTouch(EditText priceText, View view, MotionEvent event) {
        TradeOrderManager manager = tradeOrderManager;
        // Returning true consumes the touch so the price field ignores it when there is no option
        // data or the state is 2; otherwise false lets the field handle it normally.
        if (manager.mOptionData != null && manager.mTASState != 2) {
            // Action 1 is ACTION_UP, so the keyboard opens once per tap rather than on each move.
            if (event.getAction() == 1) {
                // replace the soft keyboard with the price keyboard
                priceText.setInputType(0);
                priceText.setHorizontallyScrolling(false);
                priceText.setMaxLines(5);
                PbTradeDetailUtils.hideSoftInputMethod(priceText, mActivity);
                codePriceKeyBoard.ResetKeyboard(priceText);
                setKeyboardStockData(tradeOrderManager.mOptionData);
                codePriceKeyBoard.upateKeyboardView();
                int mSellWTPriceMode = tradeOrderManager.mSellWTPriceMode;
                // FOK/FAK stays enabled only for price modes -1 through 4.
                if (mSellWTPriceMode != -1 && mSellWTPriceMode != 0 && mSellWTPriceMode != 1 && mSellWTPriceMode != 2
                        && mSellWTPriceMode != 3 && mSellWTPriceMode != 4) {
                    codePriceKeyBoard.setFOKFAKEnabled(false);
                } else {
                    codePriceKeyBoard.setFOKFAKEnabled(true);
                }
                TradeOrderManager currentManager = tradeOrderManager;
                int currentPriceMode = currentManager.mSellWTPriceMode;
                if (currentPriceMode >= 0 && currentPriceMode <= 2) {
                    // setSellWTPriceMode always clears the over-price flag, so its value is saved
                    // first and restored after the call; the button is then turned off if the
                    // option is already in use.
                    boolean mbIsChaoYiUse = currentManager.mbIsChaoYiUse;
                    setSellWTPriceMode(currentPriceMode);
                    tradeOrderManager.mbIsChaoYiUse = mbIsChaoYiUse;
                    if (mbIsChaoYiUse) {
                        if (codePriceKeyBoard != null) {
                            codePriceKeyBoard.setChaoYiEnable(false);
                        }
                    } else {
                        if (codePriceKeyBoard != null) {
                            codePriceKeyBoard.setChaoYiEnable(true);
                        }
                    }
                }
                codePriceKeyBoard.setOutsideTouchable(true);
                codePriceKeyBoard.setFocusable(false);
                // Gravity 81 is bottom with horizontal centring, placing the keyboard along the
                // bottom of the parent layout.
                codePriceKeyBoard.showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), 81,
                        0, 0);
            }
            return false;
        }
        return true;
    }

    private void selectSearchResult(int position) {
        // An empty result list ignores the click; a position with no matching result still goes on
        // with a null contract.
        if (tradeOrderManager.mSearchResultList.size() <= 0) {
            return;
        }
        // A high threshold stops the name field's dropdown from reopening after a result is
        // chosen.
        getViewHolder().getContractName().setThreshold(100);
        PbStockSearchDataItem searchResult = tradeOrderManager.getSearchResult(position);
        PbCodeInfo codeInfo;
        if (searchResult != null) {
            codeInfo = new PbCodeInfo();
            codeInfo.ContractID = searchResult.code;
            codeInfo.MarketID = searchResult.market;
            codeInfo.GroupOffset = searchResult.groupOffset;
            codeInfo.ContractName = searchResult.name;
        } else {
            codeInfo = null;
        }
        tradeOrderManager.mCCSelectedIndex = -1;
        if (checkDirectTrans(codeInfo)) {
            viewHolder.setTransTypeChecked(201);
        }
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        resetFokFakStatus();
        resetOrderViews();
        tradeOrderManager.loadEntrustPriceMode();
        tradeOrderManager.loadSurplusMode();
        TradeOrderManager manager = tradeOrderManager;
        // The price mode indexes the price-type array, so it must be within that array's bounds
        // after loadEntrustPriceMode.
        manager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[manager.mSellWTPriceMode], viewHolder.getTradePrice(),
                codePriceKeyBoard, viewHolder);
        viewHolder.updateHQView(isHqUpdated, "", false, codePriceKeyBoard);
        TradeOrderManager currentManager = tradeOrderManager;
        // The push request reads the manager's option code info, which is expected to follow the
        // setCurrentOption call above.
        currentManager.requestHQPushData(currentManager.mOptionCodeInfo, null, currentSwitcherIndex);
        tradeOrderManager.requestDetail();
        tradeOrderManager.requestTrendLine();
        refreshCurrentPage();
        if (PbSettingDataManager.isQhTradeTabAuto()) {
            selectTagPage(6);
        }
    }

    private void updateDealData(ArrayList list) {
        if (tradeOrderManager.isCurrentContract(list) && tradeOrderManager.onDealDataReturn()) {
            tradeOrderManager.updateCJList();
            // The detail view is refreshed only while switcher index 5 is shown; the list is still
            // updated for any other page.
            if (mxView != null && currentSwitcherIndex == 5) {
                mxView.updateData(tradeOrderManager.mCJDataArray);
            }
        }
    }
}
