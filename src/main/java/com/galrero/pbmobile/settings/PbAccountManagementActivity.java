/*
 * Manages the cloud-trade accounts bound for login type "8": it lists them, binds the trade
 * account that is logged in now or starts a login for another account, and unbinds an account on
 * request. Each reload goes through loadAccountsDelayed, which posts queryBindAccounts on a shared
 * Handler 300 ms later; every successful query replaces the list's AccountAdapter with a new one.
 * Reloads are triggered by the first load, the bind_complete broadcast, the binding listener
 * callbacks and a successful unbind. onDestroy unregisters the receiver and clears the handler,
 * and queryBindAccounts checks that handler so no queued query runs after the activity is
 * destroyed.
 */
package com.galrero.pbmobile.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;
import com.galrero.uimanager.data.cloudtrade.BindingProgress;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class PbAccountManagementActivity extends PbBaseActivity {

    /**
     * Request codes for startTradeLogin; onActivityResult does nothing with them.
     */
    private static final int REQUEST_CODE_TRADE_LOGIN = 2028;//交易登录
    private static final int REQUEST_CODE_OTHER_LOGIN = 2030;//手动(其他)登录

    /**
     * Kept so onDestroy can unregister the same receiver.
     */
    public BroadcastReceiver bindReceiver;//绑定broadcast receiver
    /**
     * True while an unbind request is in flight; showUnbindDialog ignores taps until either
     * callback clears it.
     */
    public boolean unbinding = false;//正在请求解绑

    /**
     * Created lazily on first use and set to null in onDestroy, which marks the screen as gone for
     * queued queries.
     */
    public Handler handler;
    public TextView bindAccountView;
    public ListView accountListView;

    @Override
    public void onPreCreated() {
        // The views are set up before the first query is scheduled, so accountListView exists when
        // the query callbacks run. A bind_complete broadcast then reloads the list without a
        // progress dialog.
        super.onPreCreated();
        setContentView(R.layout.pb_my_account_setting_activity);
        initViews();

        //更新数据
        loadAccounts();

        //绑定成功刷新列表
        bindReceiver = PbBroadcast.getInstance().register(this, "bind_complete", (context, intent) -> {
            onBindComplete(context, intent);
        });
    }

    /**
     * 点击绑定帐号
     * @param view
     */
    private void onBindAccountClick(View view) {
        startBindAccount();
    }

    /**
     * 绑定完成
     * @param context
     * @param intent
     */
    private void onBindComplete(Context context, Intent intent) {
        loadAccountsDelayed(false);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_ACCOUNT_MANAGER);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The title bar's back action only finishes this activity.
        processTitle(view -> { onBackClick(view); }, getString(R.string.IDS_Account_management));
        accountListView = findViewByIdAutoCast(R.id.account_list);

        bindAccountView = findViewByIdAutoCast(R.id.account_bind_account);
        //点击绑定
        bindAccountView.setOnClickListener(view -> { onBindAccountClick(view); });
        PbThemeManager.getInstance().setBackgroundResource(bindAccountView, "pb_layout_corner_3dp_bg");
    }

    /**
     * 点击返回
     * @param view
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 首次加载账户列表，显示查询进度
     */
    private void loadAccounts() {
        loadAccountsDelayed(true);
    }

    /**
     * 延迟300ms查询账户列表
     */
    private void loadAccountsDelayed(boolean shouldShowProgress) {
        // Calls are not merged: each call posts its own query, so two quick calls run two queries.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> {
            queryBindAccounts(shouldShowProgress);
        }, 300);
    }

    /**
     * 查询账户列表
     */
    private void queryBindAccounts(boolean shouldShowProgress) {
        // Drops a delayed query if the activity is finishing or has already passed onDestroy.
        if (isFinishing() || handler == null) {
            return;
        }

        // Fixed arguments for the query; "8" is the same login type used by startBindAccount,
        // refreshAccountList and startTradeLogin.
        String mainCloudBrokerId = "0";
        String loginType = "8";

        BindingProgress progress = null;
        // Only the first load shows a progress dialog; reloads triggered by events run quietly.
        if (shouldShowProgress) {
            progress = getBindingProgress("云服务查询中...");
        }

        PbBindAccountManager.getInstance().getBindAccounts(mainCloudBrokerId, loginType, new OnQueryInterface() {
            @Override
            public void onQueryError(Throwable error) {
                // On failure the list is replaced with an empty adapter, so any stale rows
                // disappear and the empty-state layout is shown.
                Toast.makeText(PbAccountManagementActivity.this, "查询绑定失败", Toast.LENGTH_SHORT).show();
                accountListView.setAdapter(new AccountAdapter(PbAccountManagementActivity.this, new ArrayList<>()));
                updateNoAccountView(true);
            }

            @Override
            public void onQueryOver(List<Object> list) {
                accountListView.setAdapter(new AccountAdapter(PbAccountManagementActivity.this, list));
                // A null or empty result shows the no-account layout; any other result hides it.
                updateNoAccountView(list == null || list.size() == 0);
            }
        }, progress);
    }

    /**
     * 更新无账号数据
     * @param show
     */
    private void updateNoAccountView(boolean show) {
        View noAccountLayout = findViewById(R.id.no_account_layout);
        noAccountLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 当前账号是否已绑定
     */
    private boolean isAccountBound() {
        // Status 0 means bound; AccountAdapter uses the same value to show the unbind label.
        return PbBindAccountManager.getInstance().getBindStatus() == 0;
    }

    /**
     * 点击交易登录绑定帐号
     */
    private void startBindAccount() {
        // Without a cloud trade URL the user only gets an information dialog and nothing else
        // runs.
        String cloudUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        if (TextUtils.isEmpty(cloudUrl)) {

            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg("当前不支持云交易").setCancelable(true)
                    .setCanceledOnTouchOutside(false).setNegativeButton("确定",
                    view -> {

                    }).show();

            return;
        }

        // Uses the first online connection for login type "8". If there is none, or it is not
        // logged in, the trade login screen opens instead.
        ArrayList<Integer> tradeCids = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType("8");
        int tradeCid = 0;

        PbTradeData currentTrade = null;
        if (tradeCids != null && tradeCids.size() > 0) {
            tradeCid = tradeCids.get(0);
            currentTrade = PbJYDataManager.getInstance().getCurrentTradeData(tradeCid);
        }

        if (currentTrade != null && currentTrade.mTradeLoginFlag) {

            // When the connection reports a login but there is no current user, the click does
            // nothing.
            if(PbJYDataManager.getInstance().getCurrentUser() == null) {
                return;
            }
            String currentAccount = PbJYDataManager.getInstance().getCurrentUser().getAccount();

            // If the account is already bound, the user can only cancel or bind another account.
            // Otherwise the dialog offers to bind the current account, bind another account or
            // cancel.
            if (isAccountBound()) {

                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg("当前交易账号已绑定").setCancelable(true)
                        .setCanceledOnTouchOutside(false).setNegativeButton("取消",
                                view -> {
                                    onBindCancel(view);
                                }).setPositiveButton("绑定其他账号", view -> {
                            confirmLoginOtherAccount(view);
                        }).show();

            }
            else {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg("绑定当前登录的交易账号吗？").setCancelable(true)
                        .setCanceledOnTouchOutside(false).setButton1("绑定",
                                view -> {
                                    bindAccount(currentAccount, view);
                                }).setButton2("绑定其他账号", view -> {
                                    loginOtherAccount(view);
                                }).setButton3("取消", view -> {
                                    onNotBindCancel(view);
                                }
                        ).show();
            }
        }
        else {
            startTradeLogin(REQUEST_CODE_TRADE_LOGIN);
        }
    }

    /**
     * 手动绑定帐号
     * @param view
     */
    private void loginOtherAccount(View view) {
        startTradeLogin(REQUEST_CODE_OTHER_LOGIN);
    }

    /**
     * 绑定当前交易登录帐号
     */
    private void bindAccount(String currentAccount, View view) {
        // The listener reloads the list quietly on cancel, completion and error alike, so the list
        // is refreshed whatever the binding outcome.
        PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
            @Override
            public void onBindingCancel() {
                loadAccountsDelayed(false);
            }

            @Override
            public void onBindingComplete() {
                loadAccountsDelayed(false);
            }

            @Override
            public void onBindingError(String message, boolean refresh) {
                PbLog.d("bind error" + message);
                loadAccountsDelayed(false);
            }
        });

        BindingProgress progress = getBindingProgress("交易账号绑定中...");
        // Binding is started before the list is patched, so refreshAccountList right after shows
        // the current account's entries before any query returns.
        PbBindAccountManager.getInstance().startBindingAccount(progress);

        //查询列表
        refreshAccountList(currentAccount);
    }

    /**
     * 更新账户列表
     * @param currentAccount
     */
    private void refreshAccountList(String currentAccount) {
        // Collects the bound users of type "8" whose trade account equals currentAccount and puts
        // them ahead of the rows already shown. For example, rows [B, C] plus one matching entry A
        // give [A, B, C]. A row that is already listed is not removed, so it can appear twice
        // until the next query replaces the list.
        LinkedHashSet<BindUserInfo> bindUsers = PbBindAccountManager.getInstance().getUsersOfLoginType("8");
        List<Object> newUserList = new ArrayList<>();
        if (bindUsers != null) {
            Iterator<BindUserInfo> iterator = bindUsers.iterator();
            for (; iterator.hasNext(); ) {
                BindUserInfo userInfo = iterator.next();
                if (userInfo.tradeAccount.equals(currentAccount)) {
                    newUserList.add(userInfo);
                }
            }
        }
        // Until a query has finished no AccountAdapter is set, and only the current account's
        // entries are shown.
        AccountAdapter accountAdapter = (AccountAdapter) accountListView.getAdapter();
        List<Object> currentList = accountAdapter == null ? null : accountAdapter.getAccounts();
        if (currentList != null && !currentList.isEmpty()) {
            newUserList.addAll(currentList);
        }
        accountListView.setAdapter(new AccountAdapter(this, newUserList));
        updateNoAccountView(newUserList.size() == 0);
    }

    /**
     * 确定为其他账号绑定
     * @param view
     */
    private void confirmLoginOtherAccount(View view) {
        startTradeLogin(REQUEST_CODE_OTHER_LOGIN);
    }

    /**
     * Results from the trade login screen are ignored here; the list reloads through the broadcast
     * and the binding callbacks instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    /**
     * 跳转交易登录
     * @param requestCode
     */
    private void startTradeLogin(int requestCode) {
        // The login screen is opened for login type "8" with the given request code.
        Intent intent = new Intent();
        intent.putExtra("LOGINTYPE", "8");
        intent.putExtra("JUMPTYPE", 1001);
        intent.putExtra("QUICKTRADE", true);
        intent.putExtra("WITHBACK", true);
        intent.setClass(this, PbTradeLoginActivity.class);

        startActivityForResult(intent, requestCode);
    }

    /**
     * 弹出提示对话框
     * @param message 提示内容
     */
    private void showTipDialog(String message) {
        new PbAlertDialog(this).builder().setTitle("提示").setMsg(message).setCancelable(false)
                .setCanceledOnTouchOutside(false).setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

    private static void onUnbindCancel(View view) {
    }

    /**
     * 弹出解绑对话框
     * @param userInfo
     */
    private void showUnbindDialog(BindUserInfo userInfo) {
        // Taps during an unbind request are ignored, so only one request can be in flight at a
        // time.
        if (unbinding) {
            return;
        }

        new PbAlertDialog(this).builder().setMsg("解绑后无法使用条件单/止损止盈，是否继续？").setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("继续", view -> {
                    onUnbindConfirm(userInfo, view);
                }).setNegativeButton("取消", view -> {
                    onUnbindCancel(view);
                }).show();
    }

    /**
     * 取消绑定
     * @param view
     */
    private static void onBindCancel(View view) {

    }

    /**
     * 取消对话框
     * @param view
     */
    private static void onNotBindCancel(View view) {

    }

    /**
     * 解绑帐号
     * @param userInfo 用户信息
     * @param view 点击view
     */
    private void onUnbindConfirm(BindUserInfo userInfo, View view) {
        // The flag is set before the request and cleared on both error and success. Only success
        // updates the manager's bind state and reloads the list; an error leaves the list as it
        // is.
        unbinding = true;

        String message = "解绑中...";
        PbBindAccountManager.getInstance().unbindAccount(userInfo, new OnQueryInterface() {
            @Override
            public void onQueryError(Throwable error) {
                unbinding = false;
            }

            @Override
            public void onQueryOver(List<Object> list) {
                unbinding = false;

                //更新绑定信息
                PbBindAccountManager.getInstance().onSuccessfulUnbound(userInfo.loginType, userInfo.type, userInfo.tradeAccount);
                loadAccountsDelayed(false);
            }
        }, getBindingProgress(message));
    }

    /**
     * 填充帐号列表
     */
    public class AccountAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        public List<Object> accounts;

        public AccountAdapter(Context context, List<Object> accounts) {
            // Keeps a reference to the caller's list rather than a copy; refreshAccountList reads
            // it back through getAccounts.
            this.accounts = accounts;
            inflater = LayoutInflater.from(context);
        }

        public List<Object> getAccounts() {
            return accounts;
        }

        public void setAccounts(List<Object> accounts) {
            this.accounts = accounts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (accounts == null) {
                return 0;
            }
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from accounts directly in getView, so getItem and getItemId are not
            // used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountAdapter.ViewHolder holder;
            // A recycled row keeps its ViewHolder tag, and only a new row is inflated.
            if (convertView == null) {
                holder = new AccountAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.pb_account_list_item, null);
                convertView.setTag(holder);
            }

            holder = (AccountAdapter.ViewHolder) convertView.getTag();
            // Every element must be a BindUserInfo. A null element returns the recycled row
            // unchanged, still showing whatever it held before.
            BindUserInfo userInfo = (BindUserInfo)accounts.get(position);
            if (userInfo != null) {
                if(TextUtils.isEmpty(userInfo.tradeAccount)){
                    // A reused view is cleared here, so it keeps no text or click listener from
                    // the account it showed before.
                    ((TextView) convertView.findViewById(R.id.account_name)).setText("");
                    ((TextView) convertView.findViewById(R.id.account_bind_state)).setText("");
                    convertView.findViewById(R.id.account_clik_area).setOnClickListener(null);
                    return convertView;
                }
                // The holder's views are looked up again on every bind rather than cached once.
                holder.nameView = (TextView) convertView.findViewById(R.id.account_name);
                holder.stateView = (TextView) convertView.findViewById(R.id.account_bind_state);
                holder.clickArea = (RelativeLayout) convertView.findViewById(R.id.account_clik_area);

                //初始化数据
                setAccountNameText(userInfo, holder.nameView);
                setBindStateText(userInfo.getBindStatus(), holder.stateView);

                // Each bind attaches a new listener that captures this row's userInfo, replacing
                // any listener left from a previous account.
                holder.clickArea.setOnClickListener(view -> {
                    onAccountItemClick(userInfo, view);
                });
            }

            return convertView;
        }

        private void onAccountItemClick(BindUserInfo userInfo, View view) {
            // Status -3 (binding in progress) is ignored, and status 0 (bound) opens the unbind
            // dialog. Every other status does nothing on click.
            if(userInfo.getBindStatus() == -3){
                return;
            }
            if (userInfo.getBindStatus() == 0) {
                showUnbindDialog(userInfo);
            }
        }

        private void setAccountNameText(BindUserInfo userInfo, TextView nameView) {
            nameView.setText("");
            if (userInfo == null) {
                return;
            }

            if (userInfo.tradeAccount != null) {
                // The account is formatted by secrityAccount; a non-empty seat group name is added
                // in parentheses, so account X in group G shows as "X(G)".
                String accountName = PbTradeDetailUtils.secrityAccount(userInfo.tradeAccount);
                if(!TextUtils.isEmpty(userInfo.seatGroupName)) {
                    nameView.setText(accountName + "(" + userInfo.seatGroupName +")");
                }
                else {
                    nameView.setText(accountName);
                }
            }
        }

        private void setBindStateText(int bindStatus, TextView stateView) {
            // The label is cleared first so a recycled row shows no stale text. Status 0 shows the
            // unbind label, -3 the binding label and any other status stays blank.
            stateView.setText("");
            if (bindStatus == 0) {
                stateView.setText("解绑");
            } else if (bindStatus == -3) {
                stateView.setText("绑定中");
            }
        }

        public class ViewHolder {
            public TextView nameView;
            public TextView stateView;
            public RelativeLayout clickArea;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver, removes all queued queries and sets the handler to null, so a
        // query that still runs returns early.
        PbBroadcast.getInstance().unRegisterBroadcast(this, bindReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
