/*
 * Builds the side drawer menu of a market detail screen: a subclass creates the menu view in
 * initView, and the constructor then fills the title view with a market-type label taken from the
 * stock record. The click handlers forward to the hosting activity only when the context is a
 * PbMarketDetailActivity, and otherwise do nothing. onThemeChanged repaints the root view and
 * every child under it. updateMenuData and updateNewFunRemind are empty hooks for subclasses to
 * override.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 行情详情侧滑菜单基类
 */

public abstract class PbBaseMenuViewHolder implements PbOnThemeChangedListener {

    /**
     * The derived request codes work out to 101 for the sub-view count and 113 for signals.
     */
    public static int REQUEST_CODE_INDICATOR = 100;
    public static int REQUEST_CODE_SUBVIEW_NUM = REQUEST_CODE_INDICATOR + 1;
    public static int REQUEST_CODE_SIGNAL = REQUEST_CODE_INDICATOR + 13;

    public View mRootView;
    public PbStockRecord mStockRecord;
    public PbTextView mMenuTitle;
    public Context mContext;

    /**
     * initView runs from this constructor, before any subclass constructor body or field
     * initializer, so a subclass must not rely on its own fields inside initView; initMenuTitle
     * then needs mRootView to be set by that time.
     */
    public PbBaseMenuViewHolder(Context context, PbStockRecord stockRecord) {
        mContext = context;
        mStockRecord = stockRecord;
        initView();
        initMenuTitle();
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Only the field changes; call initMenuTitle again to rebuild the title for the new record.
     */
    public void setStockRecord(PbStockRecord stockRecord) {
        mStockRecord = stockRecord;
    }

    public abstract void initView();

    /**
     * The title view is looked up once and cached, but its text is rebuilt on every call. With
     * mRootView still null the title stays unset.
     */
    public void initMenuTitle() {
        if (mMenuTitle == null && mRootView != null) {
            mMenuTitle = mRootView.findViewById(R.id.tv_menu_title);
        }
        if (mMenuTitle != null) {
            mMenuTitle.setText(buildMenuTitle());
        }
    }

    /**
     * Does nothing unless the context is a PbMarketDetailActivity.
     */
    public void closeDrawer() {
        if (mContext != null && mContext instanceof PbMarketDetailActivity) {
            ((PbMarketDetailActivity) mContext).closeSettingMenu();
        }
    }

    /**
     * The first matching test wins, so order matters: option markets are tested before stock,
     * index and spot. For example, a record for which isStockWH is true yields "菜单（外汇贵金属）", and a
     * record that matches no test, or a null record, yields plain "菜单".
     */
    private String buildMenuTitle() {
        StringBuilder stringBuilder = new StringBuilder("菜单");
        PbStockRecord record = mStockRecord;
        if (record != null) {// 修改菜单标题
            if (PbDataTools.isStockWH(record.MarketID, record.GroupFlag)) {
                stringBuilder.append("（外汇贵金属）");
            } else if (PbDataTools.isStockSHGoldTD(record.MarketID, record.GroupFlag)) {
                stringBuilder.append("（外汇贵金属）");
            } else if (PbDataTools.isStockSHGoldXH(record.MarketID, record.GroupFlag)) {
                stringBuilder.append("（外汇贵金属）");
            } else if (PbDataTools.isStockQH(record.MarketID, record.GroupFlag)) {
                stringBuilder.append("（期货）");
            } else if (PbDataTools.isStockGZQiQuan(record.MarketID, record.GroupFlag)) {
                stringBuilder.append("（股指期权）");
            } else if (PbDataTools.isStockQHQiQuan(record.MarketID, record.GroupFlag)) {
                stringBuilder.append("（期货期权）");
            } else if (PbDataTools.isStockQiQuan(mStockRecord.MarketID)) {
                stringBuilder.append("（股票期权）");
            } else if (PbDataTools.isWPMarket(mStockRecord.MarketID)) {
                stringBuilder.append("（外盘）");
            } else if (PbDataTools.isStockZQ(record.MarketID, record.GroupFlag)) {
                stringBuilder.append("（股票）");
            } else if (PbDataTools.isStockIndex(record.MarketID, record.GroupFlag)) {
                stringBuilder.append("（股票）");
            } else if (PbDataTools.isStockXH(record.MarketID, record.GroupFlag)) {
                stringBuilder.append("（现货）");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 更新动态菜单数据
     */
    public void updateMenuData() {
    }

    /**
     * 更新新功能提示
     */
    public void updateNewFunRemind() {
    }

    /**
     * 点击了预警
     */
    public void onAlertClick() {
        // When alerts are not enabled, the register page opens even if no stock record is set; the
        // alert list opens only when alerts are enabled and a record exists.
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();

        } else if (null != mStockRecord) {
            PbYTZUtils.startAlertListActivity(mContext);
        }
    }

    /**
     * 点击了条件列表
     */
    public void onConditionListClick() {
        if (mContext != null && mContext instanceof PbMarketDetailActivity) {
            ((PbMarketDetailActivity) mContext).onClickConditionList();
        }
    }

    /**
     * 点击了ZSZY列表
     */
    public void onZSZYListClick() {
        if (mContext != null && mContext instanceof PbMarketDetailActivity) {
            ((PbMarketDetailActivity) mContext).onClickZSZYList();
        }
    }

    @Override
    public void onThemeChanged() {
        // Requires mRootView to be non-null and a ViewGroup, because of the cast on the next line.
        mRootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
        PbViewTools.traversalViewTheme((ViewGroup) mRootView);
    }


}
