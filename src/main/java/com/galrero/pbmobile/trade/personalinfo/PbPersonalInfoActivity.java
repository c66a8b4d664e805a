/*
 * Shows the current trading account's personal details (customer id, mobile, landline, address,
 * email, post code) and switches the edit fields and the modify and save buttons between viewing
 * and editing. On create it builds a Presenter for button clicks and trade messages, then on the
 * executor sends query 6032 for the current cid and arms a 10-second timeout. A usable reply in
 * onDataAllReturn cancels the timeout and fills the fields through the data manager. An empty
 * reply or the timeout message -9887 instead shows a dialog whose button closes the page. Button
 * and field states are redrawn from the flags in dataManager.editeable, which the Presenter
 * changes before asking the view to refresh.
 */
package com.galrero.pbmobile.trade.personalinfo;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.eligibility.Utils;
import com.galrero.pbmobile.trade.personalinfo.bases.PbAsyncBaseActivity;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalDataManager;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 用户信息页面
 */
public class PbPersonalInfoActivity extends PbAsyncBaseActivity implements PbIPersonalInfoView {
    /**
     * 返回按钮
     */
    public ImageView backIcon;

    /**
     * 客户号输入框
     */
    public EditText customerIdEdit;

    /**
     * 手机号输入框
     */
    public EditText cellNumberEdit;

    /**
     * 固定电话输入框
     */
    public EditText telEdit;

    /**
     * 通信地址输入框
     */
    public EditText addressEdit;

    /**
     * 邮箱输入框
     */
    public EditText emailEdit;

    /**
     * 修改按钮
     */
    public Button modifyButton;

    /**
     * 保存按钮
     */
    public Button saveButton;

    /**
     * 邮编输入框
     */
    public EditText postCodeEdit;

    /**
     * 按钮外层布局
     */
    public RelativeLayout buttonLayout;

    /**
     * 逻辑层, 点击事件都去调用它
     */
    private Presenter presenter;

    /**
     * 数据存储管理类
     */
    private PersonalDataManager dataManager;

    /**
     * 当前的 cid
     */
    private int currentCid;

    /**
     * 交易模块提供的能力
     */
    private PbTradeRequestService tradeRequestService;

    /***********************定时器相关*********************************************/
    /**
     * 定时器, 查询超过十秒, 则认为查询用户信息失败了
     */
    private ScheduledThreadPoolExecutor scheduler;

    /**
     * 任务处理
     */
    private ScheduledFuture<?> timeoutTask;

    /**
     * 启动超时的定时器
     */
    private void startTimeout() {
        // Cancelling first keeps at most one timeout pending, so a second start restarts the
        // 10-second window instead of queueing a second failure dialog.
        cancelTimeout();
        // onTimeout runs on a scheduler thread, not the UI thread, which is why it only sends a
        // handler message instead of showing the dialog itself.
        timeoutTask = scheduler.schedule(this::onTimeout, 10, TimeUnit.SECONDS);
    }


    /**
     * 取消定时器上的任务
     */
    private void cancelTimeout() {
        if (timeoutTask != null && !timeoutTask.isCancelled()) {
            // Passing true also interrupts the task if it is already running; a task that has
            // already fired is not undone.
            timeoutTask.cancel(true);
        }
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // -1 means there is no current trade account, so no request is sent; startLoading still
        // starts the timeout afterwards, which then reports failure after 10 seconds.
        if (currentCid == -1) return;
        // Function 6032 is the user info query; its reply is matched in onDataAllReturn by eid
        // 6032.
        tradeRequestService.WTRequest(mOwner, mReceiver, currentCid, 6032, "");
    }

    /**
     * 超时, 发消息到主线程, 提示查询用户信息失败
     */
    private void onTimeout() {
        if (mBaseHandler == null) return;
        // sendMsgToMainHandler also checks the handler; the dialog itself is shown later by
        // onOtherMsgReceived when it sees -9887.
        sendMsgToMainHandler(-9887, null);
    }

    /******************定时器代码结束******************************************************/

    /**
     * 获取 presenter
     *
     * @param activity 当前的 activity
     * @return presenter
     */
    public static Presenter getPresenter(PbPersonalInfoActivity activity) {
        return activity.presenter;
    }

    /**
     * 请求用户信息, 并且开始超时倒计时
     */
    private void startLoading() {
        // Reached through post, so both the request and the scheduling run on an executor thread
        // rather than the UI thread; the request goes out before the countdown starts.
        requestUserInfo();
        startTimeout();
    }

    /**
     * @param msg   弹框的文案
     * @param okStr 确认按钮上面的文案
     * @param ok    点击确认按钮要做的操作
     */
    private void showErrorDialog(String msg, String okStr, View.OnClickListener ok) {
        // Back key and outside touches cannot dismiss the dialog, so the positive button, which
        // closes the page at both call sites, is the only way out.
        PbAlertDialog dialog = new PbAlertDialog(this);
        dialog.builder().setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMsg(msg)
                .setPositiveButton(okStr, ok);
        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else because startLoading, posted at the end of onCreate,
        // schedules on it; onDestroy shuts it down.
        scheduler = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(3);
        // 首次进入的时候不让软键盘弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // 初始化数据管理类
        dataManager = new PersonalDataManager();

        // 当前的 cid
        currentCid = PbJYDataManager.getInstance().getCurrentCid();

        // The layout must be set before the findViewById calls below, otherwise they return null.
        setContentView(R.layout.pb_personal_info);

        // 返回, 和点击返回效果一致, 直接退出
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 绑定 view 对象
        customerIdEdit = findViewById(R.id.et_customer_id);
        cellNumberEdit = findViewById(R.id.et_cellphone_number);
        telEdit = findViewById(R.id.et_tel);
        addressEdit = findViewById(R.id.et_address);
        emailEdit = findViewById(R.id.et_email);
        postCodeEdit = findViewById(R.id.et_post_code);

        // 修改按钮
        modifyButton = findViewById(R.id.btn_modify);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onModifyBtnClicked();
            }
        });

        // 保存按钮
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onSaveClicked();
            }
        });

        // 按钮布局
        buttonLayout = findViewById(R.id.rl_btn);

        // 初始的时候编辑框只可以看不可以修改, 修改按钮不可点击, 不在编辑状态, 保存按钮不可编辑
        dataManager.editeable.isEditable = false;
        dataManager.editeable.isModifyBtnClickable = false;
        dataManager.editeable.isInEditingMode = false;


        // 交易模块接口, 查询用户信息需要使用它注册的方法
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");

        // 逻辑层对象
        presenter = new Presenter(this, this, dataManager, tradeRequestService, mOwner, mReceiver, currentCid);

        // 更新界面
        updateEditableState();
        // With the initial flags the modify button is visible but disabled, the save button is
        // hidden and the fields are greyed and read-only; the button row follows canModified,
        // which this class never sets.
        updateModifyButton();
        updateSaveButton();
        updateButtonLayout();

        // 绑定保存按钮的点击事件, 将所有的 focus 清除掉
        bindSaveListener(presenter);

        // 把 presenter 添加为消息回调, 并提示正在查询
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(presenter);
        Toast.makeText(this, "正在查询用户信息...", Toast.LENGTH_SHORT).show();

        // 尝试启动 loading
        post(this::startLoading);
    }

    @Override
    public void onDataAllReturn(JSONObject result, int errCode, int cid, int eid, int errCode2, int cid2, int eid2) {
        // Replies that arrive before the trade login flag for currentCid is set are dropped, and
        // the pending timeout then decides the outcome.
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(currentCid);
        if (null == pbTradeData || !pbTradeData.mTradeLoginFlag) {
            //未登录交易或重连成功前不处理后续报文
            return;
        }

        // The user is looked up by the reply's cid, not currentCid, so a reply for a cid with no
        // user is ignored.
        PbUser pbUser = PbJYDataManager.getInstance().getUserByCid(cid);
        if (null == pbUser) {
            return;
        }

        // 只处理用户信息
        if (errCode != 90002) {
            return;
        }

        // 只处理查询用户信息
        if (eid != 6032) {
            return;
        }

        // 回报数据
        String loginType = pbUser.getLoginType();
        // Only login types "0" and "6" are parsed; for any other type the reply is ignored and the
        // timeout is what ends the wait.
        if ("0".equalsIgnoreCase(loginType) || "6".equalsIgnoreCase(loginType)) {
            // Field "1" holds the return code; zero or positive is treated as success and reads
            // the data, a negative value goes to handleErrorCode.
            int error = PbSTD.StringToInt(result.getAsString("1"));
            if (error >= 0) {
                // The records are under "data"; only the first element is used.
                final JSONArray array = (JSONArray) result.get("data");
                if (Utils.isEmpty(array)) {
                    // 返回结果为空, 取消等待, 提示查询失败. 并且退出页面
                    cancelTimeout();
                    showErrorDialog("用户信息为空", "退出", this::exitOnEmpty);
                    return;
                }

                final JSONObject personalData = (JSONObject) array.get(0);
                if (personalData != null) {
                    // Cancelled before posting so a late timeout cannot show the failure dialog
                    // after the data has arrived.
                    cancelTimeout();
                    // 更新 UI 需要在主线程
                    post(() -> applyPersonalData(personalData));
                    return;
                }

                // 查询出错, 执行失败逻辑
                handleErrorCode(error);
            } else {
                // 返回了错误码, 取消等待
                cancelTimeout();
                // 查询出错, 执行失败逻辑
                handleErrorCode(error);
            }
        }
    }

    /**
     * 查询用户信息返回为空的情况, 退出
     *
     * @param view 点击的 view
     */
    private void exitOnEmpty(View view) {
        finish();
    }

    /**
     * 设置查询到用户信息, 设置到 ui 上面
     *
     * @param result 用户信息
     */
    private void applyPersonalData(JSONObject result) {
        // Runs on the executor via post: the data and the clickable flag are stored here, but
        // views may only be touched on the UI thread, hence runOnUiThread.
        dataManager.setPersonalData(result);
        dataManager.editeable.isModifyBtnClickable = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPersonalInfo();
                updateModifyButton();
            }
        });
    }

    /**
     * 显示用户个人信息
     */
    public void showPersonalInfo() {
        // Fills every field from dataManager.personalData; each setter below writes one EditText.
        setCustomerIdText(dataManager.personalData.customerId);
        setCellNumberText(dataManager.personalData.cellNumber);
        setTelText(dataManager.personalData.tel);
        setPostCodeText(dataManager.personalData.postCode);
        setAddressText(dataManager.personalData.address);
        setEmailText(dataManager.personalData.email);
    }

    /**
     * @param postCode 设置邮编
     */
    public void setPostCodeText(String postCode) {
        postCodeEdit.setText(postCode);
    }

    /**
     * @param address 设置通信地址
     */
    public void setAddressText(String address) {
        addressEdit.setText(address);
    }

    /**
     * @param email 设置邮箱
     */
    public void setEmailText(String email) {
        emailEdit.setText(email);
    }

    /**
     * @param customerId 设置用户id
     */
    public void setCustomerIdText(String customerId) {
        customerIdEdit.setText(customerId);
    }

    /**
     * @param cellNumber 设置手机号
     */
    public void setCellNumberText(String cellNumber) {
        cellNumberEdit.setText(cellNumber);
    }

    /**
     * @param tel 设置固定电话
     */
    public void setTelText(String tel) {
        telEdit.setText(tel);
    }

    /**
     * error code 处理
     *
     * @param error error code
     */
    private void handleErrorCode(int error) {

    }

    /**
     * 查询用户信息失败, 退出页面
     *
     * @param v 点击的 view
     */
    private void exitOnQueryFailed(View v) {
        finish();
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject result, int requestTag, int cid, int eid, int dataTag, int errCode2, int cid2) {
        // 查询用户信息超时
        if (msg.what == -9887) {
            // -9887 is sent by onTimeout after 10 seconds without a usable reply; other message
            // types are ignored here.
            showErrorDialog("查询用户信息失败", "退出", this::exitOnQueryFailed);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((TradeDetailHandler) mBaseHandler).removeMsgListeners(new OnHandlerMsgListener[]{this});

        // Only this activity is removed as a listener while paused and re-added in onResume; the
        // presenter registered in onCreate stays registered.
        if(presenter == null){
            return;
        }

        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy clears the handler's listeners and queued messages; shutdownNow then
        // drops a pending timeout so it never runs after the page is gone.
        super.onDestroy();
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }

    @Override
    public int getOwner() {
        // The same 820000 is used for owner, receiver and pager id; the base onCreate copies them
        // into mOwner, mReceiver and mPagerId, which the 6032 request and the Presenter use.
        return 820000;
    }

    @Override
    public int getReceiver() {
        return 820000;
    }

    @Override
    public int getPagerId() {
        return 820000;
    }

    @Override
    public void updateEditMode() {
        // Editing mode sets the visibility of both buttons, so both are redrawn.
        updateModifyButton();
        updateSaveButton();
    }

    @Override
    public void updateEditable() {
        updateEditableState();
    }

    @Override
    public void updateModifyBtn() {
        updateModifyButton();
    }

    @Override
    public void updateSaveBtn() {
        updateSaveButton();
    }

    /**
     * 清除所有 focus
     */
    private void clearAllFocus() {
        // customerIdEdit is left out here and in updateEditableState, so this class never enables
        // it for editing.
        addressEdit.clearFocus();
        cellNumberEdit.clearFocus();
        postCodeEdit.clearFocus();
        emailEdit.clearFocus();
        telEdit.clearFocus();
    }


    /**
     * 绑定保存按钮的事件, 在 View 层清除 focus
     *
     * @param presenter presenter
     */
    private void bindSaveListener(Presenter presenter) {
        // The presenter calls this back on save, so no field keeps focus while saving.
        presenter.setOnSaveClickedListener(() -> clearAllFocus());
    }


    /**
     * 更新修改按钮
     */
    public void updateModifyButton() {
        if (dataManager != null && dataManager.editeable != null) {
            // Enabled with pb_color1 when clickable, otherwise disabled with pb_color47; the flag
            // becomes true in applyPersonalData once data arrives.
            if (dataManager.editeable.isModifyBtnClickable) {
                modifyButton.setEnabled(true);
                modifyButton.setBackgroundResource(R.color.pb_color1);
            } else {
                modifyButton.setEnabled(false);
                modifyButton.setBackgroundResource(R.color.pb_color47);
            }

            // Modify shows only outside editing mode and save only inside it, so once both are
            // refreshed exactly one of them is visible.
            if (dataManager.editeable.isInEditingMode) {
                modifyButton.setVisibility(View.GONE);
            } else {
                modifyButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新保存按钮
     */
    public void updateSaveButton() {
        if (dataManager != null && dataManager.editeable != null) {
            // Save is enabled by isEditable, the same flag that unlocks the fields in
            // updateEditableState.
            if (dataManager.editeable.isEditable) {
                saveButton.setEnabled(true);
                saveButton.setBackgroundResource(R.color.pb_color1);
            } else {
                saveButton.setEnabled(false);
                saveButton.setBackgroundResource(R.color.pb_color47);
            }

            if (dataManager.editeable.isInEditingMode) {
                saveButton.setVisibility(View.VISIBLE);
            } else {
                saveButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 是否可修改用户信息, 控制按钮布局的显示
     */
    public void updateButtonLayout() {
        if (dataManager != null && dataManager.editeable != null) {
            // canModified shows or hides the whole button row regardless of the visibility set on
            // each button.
            if (dataManager.editeable.canModified) {
                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                buttonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否可以编辑
     */
    public void updateEditableState() {
        if (dataManager != null && dataManager.editeable != null) {
            // Enabled fields get black text and disabled ones pb_color47, the same colour resource
            // used for disabled buttons.
            if (dataManager.editeable.isEditable) {
                cellNumberEdit.setEnabled(true);
                cellNumberEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
                telEdit.setEnabled(true);
                telEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
                postCodeEdit.setEnabled(true);
                postCodeEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
                addressEdit.setEnabled(true);
                addressEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
                emailEdit.setEnabled(true);
                emailEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
            } else {
                cellNumberEdit.setEnabled(false);
                cellNumberEdit.setTextColor(getResources().getColor(R.color.pb_color47));
                telEdit.setEnabled(false);
                telEdit.setTextColor(getResources().getColor(R.color.pb_color47));
                postCodeEdit.setEnabled(false);
                postCodeEdit.setTextColor(getResources().getColor(R.color.pb_color47));
                addressEdit.setEnabled(false);
                addressEdit.setTextColor(getResources().getColor(R.color.pb_color47));
                emailEdit.setEnabled(false);
                emailEdit.setTextColor(getResources().getColor(R.color.pb_color47));
            }
        }
    }
}
