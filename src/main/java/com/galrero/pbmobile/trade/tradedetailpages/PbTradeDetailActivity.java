package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;

import java.util.ArrayList;

/**
 * Host of the order pages (page ids 802101 stock, 802201 option, 802301 futures, 802601 gold,
 * 802701 spot, 802801 foreign futures, shown on the futures order page). The page id comes from the intent's "pageId" extra; the
 * contract and the custom price from the quote pages are handed to the order page as its
 * arguments. Stock and option pages get a bottom tab per page (order, cancel, positions, deals);
 * the other order pages keep their own lists, and setOrderPageChecked selects their inner page.
 */
public class PbTradeDetailActivity extends PbBaseActivity {

    private static final String P = "com.galrero.pbmobile.trade.";
    private final ArrayList<Fragment> pages = new ArrayList<>();
    private RadioGroup tabGroup;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_detail_activity);
        Intent intent = getIntent();
        mPagerId = intent.getIntExtra("pageId", 802301);
        tabGroup = findViewById(R.id.rg_trade_detail_tabs);
        initPages(orderPageArguments(intent));
    }

    /**
     * The quote pages send "MarketID"/"ContractID"; the order pages read "STOCK_MARKET"/"STOCK_CODE".
     */
    private Bundle orderPageArguments(Intent intent) {
        Bundle args = new Bundle();
        args.putInt("PageId", mPagerId);
        args.putShort("STOCK_MARKET", intent.getShortExtra("MarketID", (short) 0));
        args.putString("STOCK_CODE", intent.getStringExtra("ContractID"));
        args.putBoolean("mmlb", intent.getBooleanExtra("mmlb", true));
        args.putString("customerPriceType", intent.getStringExtra("customerPriceType"));
        args.putString("customerPrice", intent.getStringExtra("customerPrice"));
        args.putString("customerOrderNum", intent.getStringExtra("customerOrderNum"));
        args.putBoolean("customerPriceTypeChaoYi", intent.getBooleanExtra("customerPriceTypeChaoYi", false));
        return args;
    }

    private void initPages(Bundle args) {
        ArrayList<Integer> names = new ArrayList<>();
        switch (mPagerId / 100) {
            case 8021:
                addPage(names, R.string.trade_detail_tab_buy, P + "PbZQTradeBuyFragment");
                addPage(names, R.string.trade_detail_tab_sell, P + "PbZQTradeSellFragment");
                addPage(names, R.string.trade_detail_tab_cancel, P + "optionandstockpages.stocks.PbZQTradeWTFragment");
                addPage(names, R.string.trade_detail_tab_position, P + "optionandstockpages.stocks.PbZQTradeChiCangFragment");
                addPage(names, R.string.trade_detail_tab_deal, P + "optionandstockpages.stocks.PbZQTradeChengJiaoFragment");
                break;
            case 8022:
                addPage(names, R.string.trade_detail_tab_order, P + "PbQQTradeOrderFragment");
                addPage(names, R.string.trade_detail_tab_cancel, P + "optionandstockpages.options.PbQQTradeWTFragment");
                addPage(names, R.string.trade_detail_tab_position, P + "optionandstockpages.options.PbQQTradeChiCangFragment");
                addPage(names, R.string.trade_detail_tab_deal, P + "optionandstockpages.options.PbQQTradeChengJiaoFragment");
                addPage(names, R.string.trade_detail_tab_exercise, P + "PbQQTradeXingQuanFragment");
                break;
            case 8026:
                addPage(names, R.string.trade_detail_tab_order, P + "PbGJSTradeOrderFragment");
                break;
            case 8027:
                addPage(names, R.string.trade_detail_tab_order, P + "PbXHTradeOrderFragment");
                break;
            default:
                addPage(names, R.string.trade_detail_tab_order, P + "tradedetailpages.PbNewTradeOrderFragment");
                break;
        }
        // The sell page opens first when a quote page asked for a sale of a stock.
        int first = pages.size() > 1 && mPagerId / 100 == 8021 && !args.getBoolean("mmlb", true) ? 1 : 0;
        pages.get(first).setArguments(args);
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getArguments() == null) {
                Bundle pageArgs = new Bundle();
                pageArgs.putInt("PageId", mPagerId);
                pages.get(i).setArguments(pageArgs);
            }
        }
        tabGroup.setVisibility(pages.size() > 1 ? RadioGroup.VISIBLE : RadioGroup.GONE);
        for (int i = 0; i < names.size(); i++) {
            RadioButton tab = new RadioButton(this);
            tab.setId(i + 1);
            tab.setText(names.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setButtonDrawable(null);
            tabGroup.addView(tab, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
        }
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> showPage(checkedId - 1));
        tabGroup.check(first + 1);
    }

    /** Pages are made by class name, as the page table of PbUIManager names its screens. */
    private void addPage(ArrayList<Integer> names, int name, String pageClass) {
        names.add(name);
        pages.add(getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pageClass));
    }

    private void showPage(int index) {
        if (index < 0 || index >= pages.size()) {
            return;
        }
        turnToFragment(mCurrentFragment, pages.get(index), R.id.fl_trade_detail_content, null);
    }

    /**
     * Selects a page of the order screen: the tab of that index where the screen has tabs (stock:
     * 0 buy, 1 sell; option: 0 order), otherwise the inner page of the futures order page.
     */
    public void setOrderPageChecked(int index) {
        if (pages.size() > 1) {
            tabGroup.check(index + 1);
            return;
        }
        // The futures order page keeps its lists in a pager of its own.
        View pager = mCurrentFragment != null && mCurrentFragment.getView() != null
                ? mCurrentFragment.getView().findViewById(R.id.pb_bottom_view_pager) : null;
        if (pager instanceof ViewPager) {
            ((ViewPager) pager).setCurrentItem(index);
        }
    }
}
