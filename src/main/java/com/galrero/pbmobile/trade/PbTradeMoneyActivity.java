/*
 * Shows the funds of the current trade user in a content fragment chosen by login type: "8" gives
 * PbTradeMoneyFragment, "9" gives PbWPTradeMoneyFragment, and any other type gives none. initData
 * must run before initViews, because choosing the fragment reads loginType and passes it this
 * page's id and handler. Funds are requested once after the views are built, and the fragment's
 * view is refreshed on each resume and when a matching reply or push for write id 90002 arrives.
 */
package com.galrero.pbmobile.trade;

import ui.handler.MessageDispatcher;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONObject;

public class PbTradeMoneyActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    /**
     * May be null when no user is current; loginType then stays null and no fragment is created.
     */
    private PbUser user;
    private String loginType;
    private PbTextView accountTitle;
    private FragmentManager fragmentManager = null;

    private void initData() {
        // The page id and handler are set here so that initContentFragment can copy them into the
        // fragment.
        mPagerId = 802010;
        mBaseHandler = new ReferencePbHandler(this);
        user = PbJYDataManager.getInstance().getCurrentUser();
        if (null != user) {
            loginType = user.getLoginType();
        }
    }

    private void initViews() {

        initTitleAndAccount();

        initContentFragment();

        initNetWorkStateLayout();
    }

    private void initTitleAndAccount() {
        findViewById(R.id.img_public_head_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The account line is filled in only when a user exists; the raw account goes through
        // PbTradeDetailUtils.secrityAccount before it is shown.
        accountTitle = findViewById(R.id.tv_title_account);
        if (null != user) {
            String account = PbTradeDetailUtils.secrityAccount(user.getAccount());
            accountTitle.setText("(资金账号：" + account + ")");
        }
    }

    private void initContentFragment() {
        // The constant is compared against loginType, so a null type matches neither branch
        // instead of throwing.
        if ("8".equalsIgnoreCase(loginType)) {
            mCurrentFragment = new PbTradeMoneyFragment();
        } else if ("9".equalsIgnoreCase(loginType)) {
            mCurrentFragment = new PbWPTradeMoneyFragment();
        }

        if (null != mCurrentFragment) {
            // The fragment registers itself as the top page when it resumes: it takes this page's id and handler,
            // so the funds replies still reach onDataAllReturn.
            ((PbBaseFragment) mCurrentFragment).mPagerId = mPagerId;
            ((PbBaseFragment) mCurrentFragment).mBaseHandler = mBaseHandler;
            showFragment(R.id.fl_money_content, mCurrentFragment);
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_money_activity);
        initData();
        initViews();

        // Called after initViews so the fragment has already been given this page's id and
        // handler.
        if (null != mCurrentFragment) {
            ((IPbTradeMoney) mCurrentFragment).requestMoney();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The trade connection state is read again on each resume, since it may have changed while
        // the page was in the background.
        if(netConnectTip!=null){
            netConnectTip.readJYConnectState();
        }

        if (null != mCurrentFragment) {
            ((IPbTradeMoney) mCurrentFragment).updateZJView();
        }
    }

    public void initNetWorkStateLayout() {
        initNetWorkState(this);
    }

    /**
     * Unlike the trade main fragment, this uses a plain commit; it runs during onPreCreated.
     */
    private void showFragment(int containId, Fragment fragmentTarget) {
        if (null == fragmentManager) {
            fragmentManager = getSupportFragmentManager();
        }
        String fragmentName = fragmentTarget.getClass().getName();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (fragmentTarget.isAdded()) {
            ft.show(fragmentTarget);
        } else {
            ft.add(containId, fragmentTarget, fragmentName);
        }
        ft.commit();
    }

    @Override
    public void onDataAllReturn(int writeId, int marketId, int requestId, long serial, int errId, JSONObject param) {
        // Replies with another write id are ignored; among this write id's replies, only request
        // 6012 refreshes the view.
        if (writeId != 90002) {
            return;
        }
        switch (requestId) {
            case 6012:
                if(null != mCurrentFragment) {
                    ((IPbTradeMoney)mCurrentFragment).updateZJView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataPush(int writeId, int marketId, int requestId, long serial, int errId, JSONObject param) {
        // Pushes for request 9701 or 6012 refresh the view; all other request ids are ignored.
        if (writeId != 90002) {
            return;
        }
        switch (requestId) {
            case 9701:
            case 6012:
                if(null != mCurrentFragment) {
                    ((IPbTradeMoney)mCurrentFragment).updateZJView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataCurStatus(int writeId, int marketId, int requestId, long serial, int errId, JSONObject param) {

    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Raw handler messages are passed to MessageDispatcher along with this activity.
        MessageDispatcher.dispatchMessage(this, msg);
    }

    @Override
    public void onOtherMessage(int id, Bundle args) {

    }
}
