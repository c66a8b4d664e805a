/*
 * Hosts three pages (bank to trade, trade to bank, and the day's transfer records) in one frame
 * container. It switches pages by hiding and showing fragments, so each page keeps its state.
 * onPreCreated runs a fixed sequence: it loads the current user's login type, builds the header,
 * tab indicator and network tip, picks the first page from the intent's "type" extra, applies
 * theme colours and shows that page. Tab taps go through onTabChecked, selectPage and
 * switchFragment, which keep currentPage and currentFragment in step. When the trading connection
 * comes up, onJYConnected makes a transfer fragment request bank info and redraw.
 */
package com.galrero.pbmobile.trade.transfer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.hq.PbNetConnectTip;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Arrays;

public class PbTradeTransferActivity extends PbBaseActivity{
    /**
     * Fetched lazily by showFragment and switchFragment, whichever runs first.
     */
    private FragmentManager fragmentManager;
    /**
     * These values are the tab view types, the indicator's checked type and the accepted range of
     * the intent's "type" extra. initPageFromIntent checks that value against 0..2.
     */
    public static final int PAGER_BANK_TO_TRADE = 0;
    public static final int PAGER_TRADE_TO_BANK = 1;
    public static final int PAGER_QUERY = 2;
    private PbHqIndicatorLayout indicatorLayout;
    private View updateView;
    private TextView titleView;
    /**
     * The fragment last shown. switchFragment hides it before showing the next one, and it is set
     * before the transaction commits.
     */
    private Fragment currentFragment;
    private PbBankToTradeFragment bankToTradeFragment;
    private PbTradeToBankFragment tradeToBankFragment;
    private PbBankQueryFragment queryFragment;
    private int currentPage = PAGER_BANK_TO_TRADE;
    private PbUser currentUser;
    /**
     * Stays empty when there is no current user, and is still passed to the title and tab-name
     * helpers.
     */
    private String loginType = "";

    private void removeFragment(Fragment fragment) {
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_trade_transfer_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    private void initUserData() {
        mPagerId = 802020;
        mOwner = 802020;
        mReceiver = 802020;

        // With no logged-in user, loginType keeps its empty default.
        currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(currentUser != null)
        {
            loginType = currentUser.getLoginType();
        }
    }

    private void initHeadView() {
        View leftBack = this.findViewById(R.id.img_public_head_left_back);
        leftBack.setVisibility(View.VISIBLE);
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateView = this.findViewById(R.id.img_public_head_right_update);
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage == PAGER_QUERY || queryFragment != null) {
                    queryFragment.refresh();
                }
            }
        });

        titleView = (TextView) this.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        String title = PbDataTools.getMoneyTransferTitleByTradeLoginType(loginType);
        titleView.setText(title);

        // The indicator and the network tip are created here because initPageFromIntent uses
        // indicatorLayout and onResume uses netConnectTip.
        initTransferRGLayout();
        initNetWorkStateLayout();
    }

    private void initPageFromIntent() {
        int surveyType = PAGER_BANK_TO_TRADE;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when "type" is absent, which selects the bank-to-trade page.
            surveyType = bundle.getInt("type");
        }
        // Values outside 0..2, for example 5 or -1, fall back to the bank-to-trade page.
        if (surveyType < PAGER_BANK_TO_TRADE || surveyType > PAGER_QUERY) {
            currentPage = PAGER_BANK_TO_TRADE;
        } else {
            currentPage = surveyType;
        }
        indicatorLayout.setDefaultViewType(currentPage);
        indicatorLayout.setCheckedByViewType(currentPage);
        // The refresh button in the header is shown only for the records page; selectPage applies
        // the same rule on later switches.
        if (currentPage == PAGER_QUERY) {
            updateView.setVisibility(View.VISIBLE);
        } else {
            updateView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据当前 currentPage 来显示界面
     */
    private void showPageFragment() {
        // Creates the fragment for currentPage on first use. If a fragment is already current it
        // switches from that one; if not, it adds the new one directly.
        switch (currentPage) {
            case PAGER_BANK_TO_TRADE:
                if (bankToTradeFragment == null) {
                    bankToTradeFragment = new PbBankToTradeFragment();
                }
                removeFragment(bankToTradeFragment);
                if (currentFragment != null) {
                    switchFragment(currentFragment, bankToTradeFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_transfer, bankToTradeFragment);
                }
                break;
            case PAGER_TRADE_TO_BANK:
                if (tradeToBankFragment == null) {
                    tradeToBankFragment = new PbTradeToBankFragment();
                }
                removeFragment(tradeToBankFragment);
                if (currentFragment != null) {
                    switchFragment(currentFragment, tradeToBankFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_transfer, tradeToBankFragment);
                }
                break;
            case PAGER_QUERY:
                if (queryFragment == null) {
                    queryFragment = new PbBankQueryFragment();
                }
                removeFragment(queryFragment);
                if (currentFragment != null) {
                    switchFragment(currentFragment, queryFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_transfer, queryFragment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换fragment
     */
    private void switchFragment(Fragment from, Fragment to, Bundle extras) {
        // With nothing to hide, this becomes a plain add through showFragment.
        if (from == null) {
            showFragment(R.id.pb_framelayout_trade_transfer, to);
            currentFragment = to;
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        // Tags are class names. PbTradeToBankFragment subclasses PbBankToTradeFragment but has its
        // own name, so the two transfer pages get different tags. Equal names mean the target is
        // already on screen, so nothing is done.
        String currentFragmentTag = from.getClass().getName();
        String targetFragmentTag = to.getClass().getName();
        if (currentFragmentTag.equalsIgnoreCase(targetFragmentTag)) {
            return;
        }

        // Extras are merged into any existing arguments. Every call in this class passes null, so
        // this block is skipped.
        if (extras != null && !extras.isEmpty()) {
            Bundle args = to.getArguments();
            if (args == null) {
                to.setArguments(new Bundle(extras));
            } else {
                args.putAll(extras);
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Earlier commits run asynchronously, so pending transactions are flushed first to make
        // isAdded and findFragmentByTag reflect them.
        fragmentManager.executePendingTransactions();
        if (!to.isAdded()) {
            // A different instance already registered under the same tag is removed first, so the
            // container never holds two fragments for one page.
            Fragment findfrag = fragmentManager.findFragmentByTag(targetFragmentTag);
            if (findfrag != null) {
                transaction.remove(findfrag);
            }
            // from is hidden, not removed, so it keeps its views and state and can later be shown
            // again through the show branch.
            transaction.hide(from).add(R.id.pb_framelayout_trade_transfer, to, targetFragmentTag);
        } else {
            transaction.hide(from).show(to);
        }
        currentFragment = to;
        transaction.commit();
    }

    @Override
    public String getStatisticsTitle() {
        // Returns null when no trading user is logged in.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if(user!=null){
            return PbDataTools.getMoneyTransferTitleByTradeLoginType(user.getLoginType());
        }else{
            return null;
        }
    }

    public void initNetWorkStateLayout() {
        // Only two callbacks act: isPrepared turns false once the activity is destroyed, and a
        // trading-connection event is forwarded to onJYConnected. The other two callbacks return
        // null or do nothing.
        netConnectTip = new PbNetConnectTip(new PbNetConnectTip.PbNetAttach() {
            @Override
            public boolean isPrepared() {
                return ! isDestroyed();
            }

            @Override
            public Context getAttachContext() {
                return PbTradeTransferActivity.this;
            }

            @Override
            public PbNetConnectTip getStateLayout() {
                return null;
            }

            @Override
            public void onHQNetConnected() {

            }

            @Override
            public void onJYNetConnected() {
                onJYConnected();
            }


        });
        netConnectTip.findNetLayoutView(this);
    }

    public void initTransferRGLayout() {
        indicatorLayout = findViewById(R.id.pb_trade_transfer_indicator);
        indicatorLayout.setData(new PbHqIndicatorData() {

            @Override
            public ArrayList<String> initCommonTypeNames() {
                // Names are built in the same order as the list from initCommonTypes, so name i
                // labels type i; the two lists must be changed together.
                String nameFromLoginType = PbDataTools.getMoneyTransferThreePartNameByTradeLoginType(loginType);
                String[] names = {"银行转" + nameFromLoginType,
                        nameFromLoginType + "转银行",
                        "当日流水"};
                return  new ArrayList<>(Arrays.asList(names));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] typeValues = {
                        PAGER_BANK_TO_TRADE,
                        PAGER_TRADE_TO_BANK,
                        PAGER_QUERY};
                return new ArrayList<>(Arrays.asList(typeValues));
            }
        });
        // The listener receives one of the three page constants and hands it to selectPage.
        indicatorLayout.setOnCheckedChangeListener((type)->{
            onTabChecked(type);
        });
    }

    /**
     * The records page has no bank view of its own, so it refreshes whichever transfer fragment
     * exists, preferring bank-to-trade. A fragment not yet created is skipped.
     */
    public void onJYConnected() {
        switch (currentPage) {
            case PAGER_BANK_TO_TRADE:
                if (bankToTradeFragment != null) {
                    bankToTradeFragment.requestBankInfo();
                    bankToTradeFragment.updateBankView();
                }
                break;
            case PAGER_TRADE_TO_BANK:
                if (tradeToBankFragment != null) {
                    tradeToBankFragment.requestBankInfo();
                    tradeToBankFragment.updateBankView();
                }
                break;
            case PAGER_QUERY:
            default:
                if (bankToTradeFragment != null) {
                    bankToTradeFragment.requestBankInfo();
                    bankToTradeFragment.updateBankView();
                } else if (tradeToBankFragment != null) {
                    tradeToBankFragment.requestBankInfo();
                    tradeToBankFragment.updateBankView();
                }
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The order matters. The layout must exist before any findViewById. initUserData must run
        // before initHeadView because the title uses loginType. initHeadView must run before
        // initPageFromIntent, which uses indicatorLayout and updateView. The fragment is shown
        // last.
        setContentView(R.layout.pb_trade_transfer_activity);
        initUserData();
        initHeadView();
        initPageFromIntent();
        applyThemeColors();
        showPageFragment();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(netConnectTip != null){
            netConnectTip.readJYConnectState();
        }
    }

    private void selectPage(int page) {
        // Selecting the page already shown does nothing, so tapping the active tab starts no
        // transaction.
        if (currentPage == page) {
            return;
        }
        switch (page) {
            case PAGER_BANK_TO_TRADE: {
                if (bankToTradeFragment == null) {
                    bankToTradeFragment = new PbBankToTradeFragment();
                }
                // currentPage changes only after the switch; an unknown type reaches default and
                // leaves both page and fragment unchanged.
                switchFragment(currentFragment, bankToTradeFragment, null);
                currentPage = PAGER_BANK_TO_TRADE;
                break;
            }
            case PAGER_TRADE_TO_BANK: {
                if (tradeToBankFragment == null) {
                    tradeToBankFragment = new PbTradeToBankFragment();
                }
                switchFragment(currentFragment, tradeToBankFragment, null);
                currentPage = PAGER_TRADE_TO_BANK;
                break;
            }
            case PAGER_QUERY:{
                if (queryFragment == null) {
                    queryFragment = new PbBankQueryFragment();
                }
                switchFragment(currentFragment, queryFragment, null);
                currentPage = PAGER_QUERY;
                break;
            }
            default: {
                break;
            }
        }
        //只用查询页面才显示刷新按钮
        if (currentPage == PAGER_QUERY) {
            updateView.setVisibility(View.VISIBLE);
        } else {
            updateView.setVisibility(View.GONE);
        }
    }

    private void onTabChecked(int type){
        selectPage(type);
    }

    /**
     * Shows the fragment if it is already added; otherwise it drops any same-tag instance and adds
     * it. It hides nothing, and it is called only when no fragment is current.
     */
    private void showFragment(int layoutId, Fragment nextFragment) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String targetFragmentTag = nextFragment.getClass().getName();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (nextFragment.isAdded()) {
            transaction.show(nextFragment);
        } else {
            Fragment findfrag = fragmentManager.findFragmentByTag(targetFragmentTag);
            if (findfrag != null) {
                transaction.remove(findfrag);
            }
            transaction.add(layoutId, nextFragment, targetFragmentTag);
        }
        currentFragment = nextFragment;
        transaction.commit();
    }

}
