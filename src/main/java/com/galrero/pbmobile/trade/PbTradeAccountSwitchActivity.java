/*
 * Lists the trade accounts that are already logged in, marks the current one, and lets the user
 * switch to another account, log one out, or open the login screen for a different account. Row
 * taps switch the account and close the screen. Rows post message 100030 or 100031 to the handler,
 * with the row position in arg1, for logout and switch. Logging out reloads the list and then
 * either reselects the current account or runs the full logout. accountList and accountAdapter are
 * shared across these paths, and the adapter exists only when accounts were found at creation.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;

public class PbTradeAccountSwitchActivity extends PbBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ListView accountListView;
    private Button otherAccountButton;

    private PbAlreadyLoginAccountAdapter accountAdapter;
    private List<PbUser> accountList;
    /**
     * Read from the "IsFromHQDetail" extra, which defaults to false; when true it is passed on to
     * the adapter.
     */
    private boolean isFromHQDetail = false;

    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {

                case 100030: // 处理注销
                    // 账号消息
                {
                    // The position is kept final so the confirm button's listener can pass it to
                    // logoutAccount; cancelling does nothing.
                    final int position = msg.arg1;
                    PbAlertDialog dialog = new PbAlertDialog(PbTradeAccountSwitchActivity.this).builder();
                    dialog.setTitle("提示").setMsg("确认退出该账号吗？").setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logoutAccount(position);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    break;
                }

                case 100031: // 处理切换账号消息
                {
                    int position = msg.arg1;
                    // Switching resets the current account by account, type and login type, tells
                    // the reconnect manager the new cid, moves the main activity to its trade
                    // guide fragment, then runs UI command 902000 from this activity.
                    PbUser account = accountAdapter.getItem(position);
                    PbJYDataManager.getInstance().resetCurrentCid(account.getAccount(),account.getAccountType(), account.getLoginType());

                    PbTradeReconnectManager.getInstance().jyChangeAccount(account.getCid());
                    ((PbFirstMainActivity) PbActivityStack.getInstance().getMainActivity()).gotoTradeGuideFragment("");
                    Intent intent = new Intent();
                    PbUICommand findPassCmd = new PbUICommand(902000, PbTradeAccountSwitchActivity.this,
                            intent, true);
                    PbUIManager.getInstance().execUICommand(findPassCmd);
                    break;
                }
            }
        }
    };

    private void applyThemeColors() {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_trade_account_switch, "c_4_1");
        /*标题栏*/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_trade_acc_switch_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        /*底部按钮*/
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_trade_login_other_account, "c_6_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_trade_login_other_account, "c_1_5");
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiZhanghao);
        titleView.setVisibility(View.VISIBLE);

        otherAccountButton = (Button) findViewById(R.id.btn_trade_login_other_account);
        otherAccountButton.setOnClickListener(this);

        if (PbGlobalData.getInstance().isHKWaiPan()){//港股外盘,隐藏'其他账号登录'按钮
        	otherAccountButton.setVisibility(View.GONE);
        }

    }

    /**
     * 获取输入的条件
     */
    private void readIntentExtras() {
        //是否是行情界面点击进入的
        isFromHQDetail = getIntent().getBooleanExtra("IsFromHQDetail",false);
        // The account list is set up here rather than in onPreCreated so that isFromHQDetail is
        // already read when the adapter is chosen.
        setupAccountList();
    }

    /**
     * 初始化账户列表数据
     */
    private void setupAccountList() {
        accountListView = (ListView) findViewById(R.id.lv_trade_account_switch);

        loadAccounts();

        // With no logged-in accounts the list gets no adapter and no click listener, and
        // accountAdapter stays null.
        if (accountList == null || accountList.isEmpty()) {
            return;
        }

        //是否是行情界面点击进入的
        if (isFromHQDetail){
            accountAdapter = new PbAlreadyLoginAccountAdapter(accountList, this, handler,isFromHQDetail);
        }else{
            accountAdapter = new PbAlreadyLoginAccountAdapter(accountList, this, handler);
        }

        // The current account's row is marked selected; an index of -1 means none is marked.
        int currentIndex = getCurrentAccountIndex();
        accountAdapter.setSelection(currentIndex);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Tapping the already selected row only closes the screen; another row first moves
                // the selection, resets the current account and notifies the reconnect manager.
                if (accountAdapter.getSelectionPosition() != position) {
                    accountAdapter.setSelection(position);
                    accountAdapter.notifyDataSetChanged();

                    // 切换账号
                    PbUser account = accountAdapter.getItem(position);
                    PbJYDataManager.getInstance().resetCurrentCid(account.getAccount(),account.getAccountType(), account.getLoginType());
                    PbTradeReconnectManager.getInstance().jyChangeAccount(account.getCid());
                }

                finish();

            }
        });

    }

    /**
     * 加载已登录用户
     */
    private void loadAccounts() {
        if (this.accountList == null) {
            this.accountList = new ArrayList<PbUser>();
        }
        this.accountList.clear();
        // The list is reused and refilled in place, so the adapter built on it sees the reload
        // after notifyDataSetChanged.
        this.accountList.addAll(PbJYDataManager.getInstance().getAlreadyLoginUserArray());
    }

    /**
     * 获取当前账户列的位置
     */
    private int getCurrentAccountIndex() {
        // Accounts are matched by cid using Integer.equals: with cids [5, 7] and current cid 7 the
        // result is 1. No current user or no match gives -1.
        PbUser userData = PbJYDataManager.getInstance().getCurrentUser();
        if (userData == null) {
            return -1;
        }

        Integer cid = userData.getCid();
        for (int i = 0; i < accountList.size(); i++) {
            if (cid.equals(accountList.get(i).getCid())) {
                return i;
            }
        }

        return -1;
    }

    public void logoutAccount(int position){
        // Positions at or past the end of the list are ignored, as is a missing list.
        if (accountList == null || position >= accountList.size()) {
            return;
        }

        PbUser account = accountList.get(position);
        // A null entry is treated as a remote logout, which goes straight to the full logout path.
        if (account == null) {
            refreshAfterLogout(true);
            return;
        }

        Integer cid = account.getCid();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid.intValue());
        // A logout counts as local only when the account is not the current one and its trade data
        // is still marked logged in. With current cid 5, logging out cid 7 whose flag is set
        // reloads the list and keeps 5 selected; logging out cid 5 always takes the full logout
        // path.
        boolean isLocalLogout = cid.intValue() != PbJYDataManager.getInstance().getCurrentCid()
                && tradeData != null && tradeData.mTradeLoginFlag;
        PbJYDataManager.getInstance().logoutAccount(cid);
        refreshAfterLogout(!isLocalLogout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == backButton.getId()) {
            finish();
        } else if (id == otherAccountButton.getId()) {
            // The refresh flag is cleared before opening login with these extras; this screen
            // closes itself afterwards.
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            Intent loginIntent = new Intent();
            loginIntent.putExtra("LOGINTYPE", "-3");
            loginIntent.putExtra("JUMPTYPE", 1003);
            loginIntent.putExtra("QUICKTRADE", false);
            loginIntent.putExtra("WITHBACK", true);
            loginIntent.setClass(PbTradeAccountSwitchActivity.this, PbTradeLoginActivity.class);
            startActivity(loginIntent);
            finish();
        }
    }

    @Override
    public void onPreCreated() {

        super.onPreCreated();
        // Order matters: the views must exist before the list is set up and before theme colors
        // are applied to them.
        setContentView(R.layout.pb_trade_account_switch_activity);
        initViews();

        readIntentExtras();
        applyThemeColors();
    }

    private void refreshAfterLogout(boolean isRemoteLogout) {
        loadAccounts();

        // The full logout also runs when the list became empty or no current user is left, even if
        // the logout itself was local. It clears the current cid and the contract map before
        // calling procLogout.
        if (accountList.isEmpty() || PbJYDataManager.getInstance().getCurrentUser() == null || isRemoteLogout) {
        	PbJYDataManager.getInstance().clearCurrentCid();
    		ProfitCheckManager.getInstance().clearContractMap();
    		PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    		PbTradeLogoutUtils.procLogout(true, true);
        } else {
            // Otherwise the current account may now sit at another index, so the selection is
            // recomputed and the list redrawn.
            int currentIndex = getCurrentAccountIndex();
            accountAdapter.setSelection(currentIndex);
            accountAdapter.notifyDataSetChanged();
        }
    }
}
