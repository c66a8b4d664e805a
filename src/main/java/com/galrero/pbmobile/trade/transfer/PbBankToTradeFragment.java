/*
 * Fragment that drives a transfer form: it loads the current account's bank items from
 * PbJYDataManager, lets the user pick a bank and a currency, collects an amount and passwords
 * through one shared PbSecurityKeyboard, and sends transfer, balance, flow and fund requests. Each
 * request saves its request number in requestNumbers, shows a progress dialog and arms a 20-second
 * timer; the handler matches replies by function number and request number, closes the progress,
 * cancels the timer and reports through one reused alert dialog. Picking a bank or currency
 * re-derives mCurrentBankItem and three flag fields, which decide the visible password rows and
 * the passwords each request requires. initData must run before the handler or any request method,
 * because they index requestNumbers and fill the lists it creates.
 */
package com.galrero.pbmobile.trade.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeBankInfo;
import com.galrero.pbkit.trade.PbTradeBankItem;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbButton;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbBankToTradeFragment extends PbBaseThemeFragment implements View.OnClickListener {

    /**
     * Divider lines shown and hidden together with the mPbRl_yhmm and mPbRl_zjmm rows by
     * updateBankView.
     */
    public PbThemeView mLine_YHMM;
    public PbThemeView mLine_ZJMM;
    public PbTextView mPbTv_BankName;
    public PbTextView mPbTv_BankAccount;
    public PbTextView mPbTv_BiZhong;
    public PbTextView mPbTv_KZZJTitle;
    public PbTextView mPbTv_KZZJ;
    public PbTextView mPbTv_ChaXunYE;
    public PbTextView mPbTv_ZZTitle;
    public PbButton mPbBtn_Confirm;
    public PbEditText mPbEdit_ZhuanRuJinE;
    public PbEditText mPbEdit_YHMM;
    public PbEditText mPbEdit_ZJMM;

    public PbLinearlayout mPbLL_transfer;
    public PbRelativeLayout mPbRl_select_bank;
    public PbRelativeLayout mPbRl_select_money;
    public PbRelativeLayout mPbRl_zjmm;
    public PbRelativeLayout mPbRl_yhmm;

    public View mView;

    /**
     * Password text typed on the security keyboard; the keyboard's key-down callbacks write these,
     * and clearInputs resets them together with their fields.
     */
    public String mPasswordYH = "";
    public String mPasswordZJ = "";
    /**
     * Amount text, read from mPbEdit_ZhuanRuJinE at submit time and passed as-is to the transfer
     * request.
     */
    public String mAccountZZ = "";

    /**
     * Bank items grouped by mYHBM by loadBankList; selectedBankIndex indexes this list, and
     * bankNames holds one display name per entry in the same order.
     */
    public  ArrayList<PbTradeBankInfo> mBankArray;
    /**
     * Items of the selected bank group; selectedCurrencyIndex indexes this list, and currencyNames
     * is rebuilt in the same order.
     */
    public ArrayList<PbTradeBankItem> mCurrentSelectBankList;
    /**
     * Item whose fields are sent with every transfer and balance request; a blank item from
     * initData until loadBankList or a selection replaces it.
     */
    public PbTradeBankItem mCurrentBankItem;

    private PbBottomTargetListDialog bottomListDialog;
    private PbSheetDialogSelectAdapter sheetAdapter;
    private ArrayList<String> bankNames;
    private ArrayList<String> currencyNames;
    /**
     * Both indices survive a reload of the bank list, so loadBankList picks the same positions
     * again when they are still in range.
     */
    private int selectedBankIndex = 0;
    private int selectedCurrencyIndex = 0;
    /**
     * Parsed from mCurrentBankItem.mYHMMBZ and mZJMMBZ; processTransfer picks one by direction,
     * and updateBankView uses the first to choose which password rows appear.
     */
    public int mPwdFlagTransferYZQ = 0;
    public int mPwdFlagTransferQZY = 0;
    /**
     * Parsed from mCurrentBankItem.mYECXMMBZ; decides whether queryBankBalanceFlow can send with
     * the stored passwords or must open the password window first.
     */
    private int queryYEFlag = 0;
    /**
     * Time of the last bank-list request, 0 when none is pending; the 6200 reply resets it to 0 so
     * the next requestBankInfo is not throttled.
     */
    public long lastBankRequestTime = 0;

    /**
     * Slots for the request numbers of the six request kinds: 0 bank list, 1 and 4 the two
     * transfer directions, 2 balance, 3 transfer flow, 5 fund query. Replies whose request number
     * does not match the saved slot are ignored.
     */
    private int[] requestNumbers;

    private Dialog progressDialog;
    /**
     * Negative so it cannot collide with the reply codes 1000, 1002 and 1003 handled in the same
     * switch.
     */
    private static final int TIMEOUT_WHAT = -1;
    private Timer timeoutTimer;
    private PbTradeQueryYEWindow queryYEWindow;
    private PbAlertDialog alertDialog;
    /**
     * Captured in `initViews` from `getTop()` on a freshly inflated view that has had
     * no layout pass yet. `resetKeyboardRunnable` scrolls back to this value.
     */
    private int transferLayoutTop;
    /**
     * Current vertical scroll of mPbLL_transfer while the security keyboard is shown; 0 after
     * resetKeyboardRunnable runs.
     */
    private int keyboardOffset;
    private PbSecurityKeyboard securityKeyboard;
    /**
     * Field the current keyboardOffset was computed for; a repeat show for the same field reuses
     * the offset instead of measuring again.
     */
    private EditText focusedEditText;

    /**
     * Assigned to mPagerId in initView.
     */
    public int getPageId()
    {
        return 802020;
    }

    @Override
    public void onThemeChanged() {
        // Walks the whole inflated tree so every themed child picks up the new theme.
        PbViewTools.traversalViewTheme((ViewGroup) mView);

    }

    /**
     * Reply and timeout dispatcher; initView installs it as mBaseHandler, and onResume and
     * onHiddenChanged hand that to PbJYDataManager so replies arrive here.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // For the timeout message no data was attached, so getData returns an empty Bundle:
            // jData is null and the ints read as 0, which is harmless because that case uses none
            // of them.
            Bundle bundle = msg.getData();
            if (!preHandleMessage(msg)) {
                return;
            }
            JSONObject jData = (JSONObject) bundle.get("jData");
            int moduleId = bundle.getInt("moduleId");
            int functionNo = bundle.getInt("functionNO");
            int requestNo = bundle.getInt("requestNO");

            // The 1000 branch sorts replies by function number; apart from 6200, each reply is
            // matched against the request number saved when that request was sent, so a late reply
            // to an older request is dropped.
            switch (msg.what) {
                case TIMEOUT_WHAT:
                    closeProgress();
                    showAlertMessage("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                    break;
                case 1000: {
                    if (moduleId == 90002) {
                        // Bank-list reply: clearing lastBankRequestTime first lets requestBankInfo
                        // ask again at once even if this reply carries an error.
                        if (6200 == functionNo) {
                            lastBankRequestTime = 0;
                            if (jData == null) {
                                showAlertMessage("\u8bf7\u6c42\u8fd4\u56de\u6570\u636e\u5931\u8d25\uff01");
                                return;
                            } else {
                                // Field "1" holds the return code and "2" the error text
                                // throughout this handler; a negative code means failure, and a
                                // default message fills in when "2" is empty.
                                int ret = PbSTD.StringToInt(jData.getAsString("1"));
                                if (ret < 0) {
                                    String errMsg = (String) jData.get("2");
                                    if (TextUtils.isEmpty(errMsg)) {
                                        errMsg = "\u67e5\u8be2\u94f6\u884c\u4fe1\u606f\u5931\u8d25\uff01";
                                    }
                                    showAlertMessage(errMsg);
                                    return;
                                }

                                // Regroup the cached items before refreshing the view, since
                                // updateBankView reads mCurrentBankItem, which loadBankList
                                // replaces.
                                loadBankList();
                                //获取银行数据
                                updateBankView();
                            }
                        } else if (6203 == functionNo && requestNumbers[2] == requestNo) {
                            //功能号6203为查询余额
                            closeProgress();
                            // Cancelling the timer here keeps the 20-second timeout from raising a
                            // second alert after the reply has been handled.
                            cancelTimeout();
                            if (jData == null) {
                                showAlertMessage("\u8bf7\u6c42\u8fd4\u56de\u6570\u636e\u5931\u8d25\uff01");
                                return;
                            } else {
                                int ret = PbSTD.StringToInt(jData.getAsString("1"));
                                if (ret < 0) {
                                    String errMsg = (String) jData.get("2");
                                    if (TextUtils.isEmpty(errMsg)) {
                                        errMsg = "\u67e5\u8be2\u4f59\u989d\u5931\u8d25\uff01";
                                    }
                                    showAlertMessage(errMsg);
                                    return;
                                }

                                JSONArray result = (JSONArray) jData.get("data");
                                if (null != result && result.size() > 0) {
                                    // Only the first row is used; an empty or missing data array
                                    // leaves the shown amount unchanged with no alert.
                                    handleBalanceResponse((JSONObject) result.get(0));
                                }
                            }
                        } else if (6205 == functionNo && requestNumbers[3] == requestNo) {
                            //功能号6205为查询转账流水
                            closeProgress();
                            cancelTimeout();
                            if (jData == null) {
                                showAlertMessage("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b");
                                return;
                            } else {
                                int ret = PbSTD.StringToInt(jData.getAsString("1"));
                                if (ret < 0) {
                                    String errMsg = (String) jData.get("2");
                                    // The server's text, when present, is kept ahead of the fixed
                                    // message with a single space between them.
                                    errMsg = (TextUtils.isEmpty(errMsg) ? "" : errMsg + " ") + "\u67e5\u8be2\u6d41\u6c34\u5931\u8d25\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b";
                                    showAlertMessage(errMsg);
                                    return;
                                }

                                JSONArray result = (JSONArray) jData.get("data");
                                if (null != result && result.size() > 0) {
                                    JSONObject item = (JSONObject) result.get(0);
                                    // The first row decides what is shown; an empty data array
                                    // falls through to the alert in the else branch.
                                    updateWithdrawableAmount(item);
                                } else {
                                    showAlertMessage("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b");
                                }
                            }
                        } else if (6012 == functionNo && requestNumbers[5] == requestNo) {
                            // Fund reply: a null jData returns silently, and on failure field "2"
                            // is shown even when empty, with no default text.
                            closeProgress();
                            cancelTimeout();
                            if (jData == null) {
                                return;
                            } else {
                                int ret = PbSTD.StringToInt(jData.getAsString("1"));
                                if (ret < 0) {
                                    String errMsg = (String) jData.get("2");
                                    showAlertMessage(errMsg);
                                    return;
                                }

                                JSONArray result = (JSONArray) jData.get("data");
                                if (null != result && result.size() > 0) {
                                    JSONObject item = (JSONObject) result.get(0);
                                    updateTransferAmount(item);
                                }
                            }
                        } else if (6202 == functionNo && requestNumbers[1] == requestNo) {
                            //功能号6202为银行转证券
                            closeProgress();
                            cancelTimeout();
                            if (jData == null) {
                                showAlertMessage("\u8bf7\u6c42\u8fd4\u56de\u6570\u636e\u5931\u8d25\uff01");
                                return;
                            } else {
                                int ret = PbSTD.StringToInt(jData.getAsString("1"));
                                if (ret < 0) {
                                    String errMsg = (String) jData.get("2");
                                    if (TextUtils.isEmpty(errMsg)) {
                                        errMsg = "\u8f6c\u8d26\u5931\u8d25\uff01";
                                    }
                                    showAlertMessage(errMsg);
                                    return;
                                }

                                // Clearing the amount and passwords only on success lets the user
                                // correct and resubmit after a failure without retyping.
                                clearInputs();
                                String liuShuiHao = "";
                                JSONArray result = (JSONArray) jData.get("data");
                                if (null != result && result.size() > 0) {
                                    JSONObject item = (JSONObject) result.get(0);
                                    if (null != item) {
                                        // Field "200" of the first row, when present, is put into
                                        // the alert through the %s below.
                                        liuShuiHao = item.getAsString("200");
                                    }
                                }

                                if (!TextUtils.isEmpty(liuShuiHao)) {
                                    String message = String.format("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b[\u6d41\u6c34\u53f7\uff1a%s]", liuShuiHao);
                                    showAlertMessage(message);
                                } else {
                                    showAlertMessage("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u67e5\u770b");
                                }
                            }
                        } else if (6201 == functionNo && requestNumbers[4] == requestNo) {
                            //功能号6201为证券转银行
                            closeProgress();
                            cancelTimeout();
                            if (jData == null) {
                                showAlertMessage("\u8bf7\u6c42\u8fd4\u56de\u6570\u636e\u5931\u8d25\uff01");
                                return;
                            } else {
                                int ret = PbSTD.StringToInt(jData.getAsString("1"));
                                if (ret < 0) {
                                    String errMsg = (String) jData.get("2");
                                    if (TextUtils.isEmpty(errMsg)) {
                                        errMsg = "\u8f6c\u8d26\u5931\u8d25\uff01";
                                    }
                                    showAlertMessage(errMsg);
                                    return;
                                }

                                clearInputs();
                                // Refresh the fund figure, since this direction changes it;
                                // requestZJ overwrites requestNumbers[5], so its reply is the one
                                // the 6012 branch accepts.
                                requestZJ();
                                String liuShuiHao = "";
                                JSONArray result = (JSONArray) jData.get("data");
                                if (null != result && result.size() > 0) {
                                    JSONObject item = (JSONObject) result.get(0);
                                    if (null != item) {
                                        liuShuiHao = item.getAsString("200");
                                    }
                                }

                                if (!TextUtils.isEmpty(liuShuiHao)) {
                                    String message = String.format("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b[\u6d41\u6c34\u53f7\uff1a%s]", liuShuiHao);
                                    showAlertMessage(message);
                                } else {
                                    showAlertMessage("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u67e5\u770b");
                                }
                            }
                        }
                    }
                }
                break;
                case 1002: {
                    // Unsolicited fund updates are applied only when this instance is a
                    // PbTradeToBankFragment; other instances ignore them, and failures are dropped
                    // without an alert.
                    if (moduleId == 90002 && 6012 == functionNo && PbBankToTradeFragment.this instanceof PbTradeToBankFragment) {
                        if (jData == null) {
                            return;
                        }
                        int ret = PbSTD.StringToInt(jData.getAsString("1"));
                        if (ret >= 0) {
                            JSONArray result = (JSONArray) jData.get("data");
                            if (null != result && result.size() > 0) {
                                updateTransferAmount((JSONObject) result.get(0));
                            }
                        }
                    }
                }
                break;
                case 1003: {
                    // Only the 6202 and 6203 requests react here; other function numbers under
                    // 1003 leave the progress dialog and timer running.
                    if (moduleId == 90002 && (6202 == functionNo || 6203 == functionNo)) {
                        //功能号6202为银行转证券，6203为查询余额
                        closeProgress();
                        cancelTimeout();
                        showAlertMessage("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Pushes mCurrentBankItem into the bank, account and currency views and sets password-row
     * visibility from mPwdFlagTransferYZQ.
     */
    public void updateBankView()
    {
        if (TextUtils.isEmpty(mCurrentBankItem.mYHMC)) {
            String noBankName = "\u65e0";
            mPbTv_BankName.setText(noBankName);
            mPbTv_BankAccount.setText("");
        } else {
            mPbTv_BankName.setText(mCurrentBankItem.mYHMC);
        }

        if (TextUtils.isEmpty(mCurrentBankItem.mYHZH)) {
            mPbTv_BankAccount.setText("");
        } else {
            // Long account values show only the last four characters after a fixed label:
            // "12345678" becomes "(" + label + "5678)", while "123" becomes "(123)".
            int len = mCurrentBankItem.mYHZH.length();
            String remain = "\u5c3e\u53f7";
            if (len > 4) {
                String temp = "(" + remain + mCurrentBankItem.mYHZH.substring(len - 4) + ")";
                mPbTv_BankAccount.setText(temp);
            } else {
                String temp = "(" + mCurrentBankItem.mYHZH + ")";
                mPbTv_BankAccount.setText(temp);
            }
        }

        if (TextUtils.isEmpty(mCurrentBankItem.mHBDM)) {
            String noCurrencyName = "\u65e0";
            mPbTv_BiZhong.setText(noCurrencyName);
        } else {
            mPbTv_BiZhong.setText(PbDataTools.getHBNameFromHBDM(mCurrentBankItem.mHBDM, ""));
        }

        // Flags 0 and 7 hide both rows, 1 and 6 show both, 4 shows only mPbRl_zjmm and 5 only
        // mPbRl_yhmm; any other value leaves visibility as it was.
        switch (mPwdFlagTransferYZQ) {
            case 0:
            case 7: {
                mPbRl_zjmm.setVisibility(View.GONE);
                mPbRl_yhmm.setVisibility(View.GONE);
                mLine_YHMM.setVisibility(View.GONE);
                mLine_ZJMM.setVisibility(View.GONE);
                break;
            }
            case 1:
            case 6: {
                mPbRl_zjmm.setVisibility(View.VISIBLE);
                mPbRl_yhmm.setVisibility(View.VISIBLE);
                mLine_YHMM.setVisibility(View.VISIBLE);
                mLine_ZJMM.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                mPbRl_zjmm.setVisibility(View.VISIBLE);
                mPbRl_yhmm.setVisibility(View.GONE);
                mLine_YHMM.setVisibility(View.GONE);
                mLine_ZJMM.setVisibility(View.VISIBLE);
                break;
            }
            case 5: {
                mPbRl_zjmm.setVisibility(View.GONE);
                mPbRl_yhmm.setVisibility(View.VISIBLE);
                mLine_YHMM.setVisibility(View.VISIBLE);
                mLine_ZJMM.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Uses the cached list when the trade data already has bank items; otherwise asks the server,
     * throttled to one request per second.
     */
    public void requestBankInfo() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        List<PbTradeBankItem> bankList = tradeData.GetYHZH();
        if (bankList == null || bankList.isEmpty()) {
            long nowTime = System.currentTimeMillis();
            // Example: a request sent at t=5000 ms blocks another at t=5600 but allows one at
            // t=6100; a 0 timestamp always allows sending.
            if (lastBankRequestTime == 0 || (nowTime - lastBankRequestTime > 1000)) {
                requestNumbers[0] = PbJYDataManager.getInstance().Request_YHZH(mOwner, mReceiver, tradeData.cid);
                lastBankRequestTime = System.currentTimeMillis();
            }
        } else {
            loadBankList();
        }
    }

    /**
     * Any open dialog is closed first, so each call builds a fresh dialog and the loading text
     * matches msg.
     */
    public void showProgress(String msg) {
        if(null == mActivity){
            return;
        }
        closeProgress();
        if (progressDialog == null) {
            // The dialog cannot be cancelled by the user, so it stays until a reply, the timer or
            // a failure path calls closeProgress.
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (!TextUtils.isEmpty(msg)) {
                TextView loadingText = (TextView) progressDialog.findViewById(R.id.loading_text);
                loadingText.setText(msg);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Nulling the reference after dismissal forces showProgress to build a new dialog next time.
     */
    public void closeProgress() {
        if(null == mActivity){
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Sets the labels and submit action for this screen; processTransfer(true) sends in the
     * Request_YZZZ_YZQ direction.
     */
    public void initBankView() {
        mPbTv_ZZTitle.setText(R.string.IDS_ZhuanRuJinE);
        mPbEdit_ZhuanRuJinE.setHint(R.string.IDS_ZhuanRuJinE_Hint);

        mPbTv_KZZJTitle.setText(R.string.IDS_YinHangKeZhuanZiJin);
        mPbTv_ChaXunYE.setVisibility(View.VISIBLE);
        mPbBtn_Confirm.setText(R.string.IDS_QueRenZhuanRu);
        mPbBtn_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processTransfer(true);
            }
        });
    }

    /**
     * Each tap on a selector builds a new bottom dialog whose adapter marks the entry matching the
     * text shown now.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlayout_select_bank) {
            bottomListDialog = new PbBottomTargetListDialog(mActivity);
            sheetAdapter = new PbSheetDialogSelectAdapter(mActivity, bankNames, mPbTv_BankName.getText());
            bottomListDialog.setContent(sheetAdapter);
            bottomListDialog.setTitle("\u94f6\u884c:");
            bottomListDialog.setDialogCallback(bankSelectCallback);
            bottomListDialog.show();
        } else if (id == R.id.rlayout_select_bizhong) {
            bottomListDialog = new PbBottomTargetListDialog(mActivity);
            sheetAdapter = new PbSheetDialogSelectAdapter(mActivity, currencyNames, mPbTv_BiZhong.getText());
            bottomListDialog.setContent(sheetAdapter);
            bottomListDialog.setDialogCallback(currencySelectCallback);
            bottomListDialog.setTitle("\u5e01\u79cd:");
            bottomListDialog.show();
        } else if (id == R.id.tv_chaxun_yu_e) {
            queryBankBalanceFlow();
        }
    }

    /**
     * The dialog reports the tapped row index as type, which is a position in bankNames and
     * therefore in mBankArray.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget bankSelectCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int type) {
            selectBank(type);
        }
    };
    /**
     * Here type is a position in currencyNames and so in mCurrentSelectBankList.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget currencySelectCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int type) {
            selectCurrency(type);
        }
    };

    /**
     * Checks run in order: valid bank index, non-empty amount, the passwords the direction's flag
     * requires, then the trade connection; only after all pass is the request sent, the progress
     * shown and the timer armed.
     */
    public void processTransfer(boolean isYhToZq) {
        if (selectedBankIndex < 0 || selectedBankIndex >= mBankArray.size()) {
            showAlertMessage("\u94f6\u884c\u4fe1\u606f\u9519\u8bef!");
            return;
        }

        mAccountZZ = mPbEdit_ZhuanRuJinE.getText().toString();
        if (TextUtils.isEmpty(mAccountZZ)) {
            showAlertMessage("\u8f6c\u8d26\u91d1\u989d\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
            return;
        }

        // Flags 0, 2, 3 and 7 need no password, and values outside the listed cases skip the
        // checks too; a password counts as missing only while its row is visible.
        int pwdflag = isYhToZq ? mPwdFlagTransferYZQ : mPwdFlagTransferQZY;
        switch (pwdflag) {
            case 0:
            case 2:
            case 3:
            case 7:
                break;
            case 1:
            case 6:
                if (TextUtils.isEmpty(mPasswordZJ) && mPbRl_zjmm.getVisibility() == View.VISIBLE)
                {
                    showAlertMessage("\u8d44\u91d1\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
                    return;
                }
                if (TextUtils.isEmpty(mPasswordYH)&& mPbRl_yhmm.getVisibility() == View.VISIBLE) {
                    showAlertMessage("\u94f6\u884c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
                    return;
                }
                break;
            case 4:
                if (TextUtils.isEmpty(mPasswordZJ)&& mPbRl_zjmm.getVisibility() == View.VISIBLE) {
                    showAlertMessage("\u8d44\u91d1\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
                    return;
                }
                break;
            case 5:
                if (TextUtils.isEmpty(mPasswordYH)&& mPbRl_yhmm.getVisibility() == View.VISIBLE) {
                    showAlertMessage("\u94f6\u884c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
                    return;
                }
                break;
        }

        if (!wtPrehandleTradeConnected()) {
            return;
        }

        if (isYhToZq) {
            // The request number goes into a direction-specific slot (1 here, 4 for the other
            // direction) so the handler can tell the two replies apart.
            requestNumbers[1] = PbJYDataManager.getInstance().Request_YZZZ_YZQ(mOwner, mReceiver, -1, mCurrentBankItem.mZJZH, mCurrentBankItem.mYHBM, mCurrentBankItem.mYHZH, mPasswordYH, mPasswordZJ, mCurrentBankItem.mHBDM, mAccountZZ, mCurrentBankItem.mYHFZXDM);
        } else {
            requestNumbers[4] = PbJYDataManager.getInstance().Request_YZZZ_QZY(mOwner, mReceiver, -1, mCurrentBankItem.mZJZH, mCurrentBankItem.mYHBM, mCurrentBankItem.mYHZH, mPasswordYH, mPasswordZJ, mCurrentBankItem.mHBDM, mAccountZZ, mCurrentBankItem.mYHFZXDM);
        }
        showProgress("\u6b63\u5728\u8bf7\u6c42\uff0c\u8bf7\u7b49\u5f85...");
        startTimeout();
    }

    /**
     * Returns false when PbTradeReconnectManager reports the current account's connection as not
     * ready, and every request path stops there.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * Only one timer exists at a time: any earlier one is cancelled first. The task runs on the
     * Timer's own thread, so it only posts TIMEOUT_WHAT to the handler, and the UI work happens in
     * handleMessage.
     */
    private void startTimeout() {
        cancelTimeout();
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancel the one-shot timer from inside its task so its thread ends after firing.
                timer.cancel();
                Message msg = new Message();
                msg.what = TIMEOUT_WHAT;
                handler.sendMessage(msg);
            }
        }, 20000);
    }

    /**
     * purge drops the cancelled task from the queue; the field is cleared even when no timer
     * existed.
     */
    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        timeoutTimer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment must not take the data manager's handler, or replies meant for the
        // visible page would be routed here.
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestBankInfo();
            // Shows whatever mCurrentBankItem holds now; when the list has to be fetched, the 6200
            // reply refreshes the view again.
            updateBankView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestBankInfo();
            updateBankView();
        }
    }

    @Override
    public void initData() {
        super.initData();
        requestNumbers = new int[6];
        mBankArray = new ArrayList<PbTradeBankInfo>();
        bankNames = new ArrayList<>();
        currencyNames = new ArrayList<>();
        mCurrentBankItem = new PbTradeBankItem();
        mPasswordYH = "";
        mPasswordZJ = "";
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_transfer_bank_fragment, null);
        mPagerId = getPageId();
        mBaseHandler = handler;
        initViews();
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Binds the form views and their listeners; the field initialisers run before initBankView,
     * which only sets labels and the submit action.
     */
    private void initViews() {
        mPbRl_select_bank = (PbRelativeLayout) mView.findViewById(R.id.rlayout_select_bank);
        mPbRl_select_bank.setOnClickListener(this);
        mPbRl_select_money = (PbRelativeLayout) mView.findViewById(R.id.rlayout_select_bizhong);
        mPbRl_select_money.setOnClickListener(this);
        mPbRl_zjmm = (PbRelativeLayout) mView.findViewById(R.id.rlayout_zijin_mima);
        mPbRl_yhmm = (PbRelativeLayout) mView.findViewById(R.id.rlayout_yinhang_mima);
        mLine_ZJMM = (PbThemeView) mView.findViewById(R.id.line_zjmm);
        mLine_YHMM = (PbThemeView) mView.findViewById(R.id.line_yhmm);
        mPbBtn_Confirm = (PbButton) mView.findViewById(R.id.btn_confirm_transfer);
        mPbTv_BankName = (PbTextView) mView.findViewById(R.id.tv_select_bank_value);
        mPbTv_BankAccount = (PbTextView) mView.findViewById(R.id.tv_select_bank_value1);
        mPbTv_BiZhong = (PbTextView) mView.findViewById(R.id.tv_select_money_value);
        mPbTv_KZZJTitle = (PbTextView) mView.findViewById(R.id.tv_kzzj_title);
        mPbTv_ZZTitle = (PbTextView) mView.findViewById(R.id.tv_transfer_money_title);
        mPbTv_KZZJ = (PbTextView) mView.findViewById(R.id.tv_kzzj_value);
        mPbTv_KZZJ.setText("----");
        mPbTv_ChaXunYE = (PbTextView) mView.findViewById(R.id.tv_chaxun_yu_e);
        mPbTv_ChaXunYE.setOnClickListener(this);

        mPbLL_transfer = (PbLinearlayout) mView.findViewById(R.id.llayout_transfer);
        // Tapping empty form space scrolls the form back through resetKeyboardRunnable.
        mPbLL_transfer.setOnClickListener(layoutClickListener);
        transferLayoutTop = mPbLL_transfer.getTop();

        initTransferAmountField();
        initFundPasswordField();
        initBankPasswordField();
        initBankView();
    }

    /**
     * Each field is null-checked, and a password field's stored text is cleared only together with
     * the field.
     */
    private void clearInputs() {
        if (null != mPbEdit_ZhuanRuJinE) {
            mPbEdit_ZhuanRuJinE.setText("");
        }
        if (null != mPbEdit_ZJMM) {
            mPbEdit_ZJMM.setText("");
            mPasswordZJ = "";
        }
        if (null != mPbEdit_YHMM) {
            mPbEdit_YHMM.setText("");
            mPasswordYH = "";
        }
    }

    /**
     * Returns the scroll needed to keep sourceEdit above the keyboard popup; the same or a null
     * field keeps the current offset.
     */
    private int computeKeyboardScrollOffset(PopupWindow popupWindow, EditText sourceEdit) {
        if (focusedEditText == sourceEdit || sourceEdit == null) {
            return keyboardOffset;
        }
        if (sourceEdit != focusedEditText) {
            focusedEditText = sourceEdit;
        }
        int layoutHeight = mPbLL_transfer.getHeight();
        View popupContent = popupWindow.getContentView();
        // The popup may not be laid out yet, so its content is measured unconstrained to get a
        // height.
        popupContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupContent.getMeasuredHeight();
        int[] location = new int[2];
        sourceEdit.getLocationOnScreen(location);
        // Adding the current scroll turns the on-screen position back into the position the field
        // would have unscrolled, so repeated shows do not add up.
        int currentY = location[1] + keyboardOffset;
        int editHeight = sourceEdit.getHeight();
        int headHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        PbSystemBarTintManager.SystemBarConfig sysBars = new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false);
        int statusHeight = sysBars.getStatusBarHeight();
        // Free space below the field: layout height plus header and status bar, minus the popup
        // and the field's bottom edge.
        int offset = layoutHeight + headHeight - popupHeight + statusHeight - (currentY + editHeight);
        int baseHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
        // Example with baseHeight 100: offset 80 returns 100, offset -50 returns 150 (the overlap
        // plus one item height), and offset 300 needs no scroll and returns 0.
        if (offset > 0 && offset <= baseHeight) {
            return baseHeight;
        }
        if (offset <= 0) {
            return baseHeight - offset;
        }
        return 0;
    }

    /**
     * Balance reply: a value in "200" is shown in an alert; otherwise "224", when present, is
     * formatted with PbSTD.subZeroAndDot into mPbTv_KZZJ.
     */
    private void handleBalanceResponse(JSONObject item) {
        if (null == item) {
            showAlertMessage("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b");
            return;
        }

        String liuShuiHao = item.getAsString("200");
        item.getAsString("222");
        String bizhong = item.getAsString("224");
        if (TextUtils.isEmpty(liuShuiHao)) {
            if (!TextUtils.isEmpty(bizhong)) {
                String temp = PbSTD.subZeroAndDot(bizhong);
                mPbTv_KZZJ.setText(temp);
            } else {
                showAlertMessage("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b");
            }
        } else {
            String message = String.format("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b[\u6d41\u6c34\u53f7\uff1a%s]", liuShuiHao);
            showAlertMessage(message);
        }
    }

    /**
     * Transfer-flow reply: the amount in "224" is shown only when field "206" equals "4"; any
     * other value or a missing field raises the alert instead.
     */
    private void updateWithdrawableAmount(JSONObject item) {
        if (null == item) {
            showAlertMessage("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b");
            return;
        }

        String zhuangHuanFangXiang = item.getAsString("206");
        if (TextUtils.isEmpty(zhuangHuanFangXiang) || !String.valueOf('4').equals(zhuangHuanFangXiang)) {
            showAlertMessage("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b");
            return;
        }

        String bizhong = item.getAsString("224");
        if (TextUtils.isEmpty(bizhong)) {
            showAlertMessage("\u8bf7\u6c42\u5df2\u63d0\u4ea4\uff0c\u8bf7\u5230\u5f53\u65e5\u6d41\u6c34\u4e2d\u67e5\u770b");
            return;
        }

        String temp = PbSTD.subZeroAndDot(bizhong);
        mPbTv_KZZJ.setText(temp);
    }

    /**
     * Fund reply: field "95" goes into mPbTv_KZZJ, passed through PbSTD.subZeroAndDot only when
     * non-empty, so an empty value blanks the view.
     */
    private void updateTransferAmount(JSONObject item) {
        if (null != item) {
            String kezhuanzijin = item.getAsString("95");//可转资金
            if (!TextUtils.isEmpty(kezhuanzijin)) {
                kezhuanzijin = PbSTD.subZeroAndDot(kezhuanzijin);
            }
            mPbTv_KZZJ.setText(kezhuanzijin);
        }
    }

    private void initTransferAmountField() {
        mPbEdit_ZhuanRuJinE = mView.findViewById(R.id.pb_et_zhuan_ru_jin_e);
        mPbEdit_ZhuanRuJinE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Returning true consumes every touch, so the EditText's own handling, including the
        // system keyboard, never runs; ACTION_UP opens the security keyboard instead.
        mPbEdit_ZhuanRuJinE.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPbEdit_ZhuanRuJinE.requestFocus();

                    prepareEditTextForKeyboard(mPbEdit_ZhuanRuJinE);

                    // One keyboard popup is built lazily and shared by all three fields; the later
                    // setEditText call rebinds it to the tapped field.
                    if (securityKeyboard == null) {
                        PbSecurityKeyboard keyboard = new PbSecurityKeyboard(mActivity);
                        securityKeyboard = keyboard.build();
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
                    }
                    attachKeyboardListener(securityKeyboard);

                    securityKeyboard.setEditText(mPbEdit_ZhuanRuJinE);

                    securityKeyboard.showAtLocation((View) mView.findViewById(R.id.llayout_transfer), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });

    }

    private void initFundPasswordField() {
        mPbEdit_ZJMM = mView.findViewById(R.id.pb_et_zjmm);
        mPbEdit_ZJMM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same flow as the amount field, plus password mode with the text hidden, seeded from
        // mPasswordZJ so earlier input is kept when the keyboard reopens.
        mPbEdit_ZJMM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPbEdit_ZJMM.requestFocus();

                    prepareEditTextForKeyboard(mPbEdit_ZJMM);

                    if (securityKeyboard == null) {
                        PbSecurityKeyboard keyboard = new PbSecurityKeyboard(mActivity);
                        securityKeyboard = keyboard.build();
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
                    }
                    attachKeyboardListener(securityKeyboard);

                    securityKeyboard.setEditText(mPbEdit_ZJMM)
                            .setIsPasswordType(true)
                            .setPasswordVisibility(false)
                            .setVariableInitValue(mPasswordZJ)
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                @Override
                                public void onKeyDown(String text) {
                                    // Each key press overwrites mPasswordZJ with the keyboard's
                                    // full current text, which processTransfer and
                                    // queryBankBalanceFlow later read.
                                    mPasswordZJ = text;
                                }
                            });

                    securityKeyboard.showAtLocation((View) mView.findViewById(R.id.llayout_transfer), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    private void initBankPasswordField() {
        mPbEdit_YHMM = mView.findViewById(R.id.pb_et_yhmm);
        mPbEdit_YHMM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same flow for the bank password: the keyboard is seeded from mPasswordYH and writes back
        // into it on every key press.
        mPbEdit_YHMM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    mPbEdit_YHMM.requestFocus();
                    prepareEditTextForKeyboard(mPbEdit_YHMM);

                    if (securityKeyboard == null) {
                        PbSecurityKeyboard keyboard = new PbSecurityKeyboard(mActivity);
                        securityKeyboard = keyboard.build();
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
                    }
                    attachKeyboardListener(securityKeyboard);

                    securityKeyboard.setEditText(mPbEdit_YHMM)
                            .setIsPasswordType(true)
                            .setPasswordVisibility(false)
                            .setVariableInitValue(mPasswordYH)
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                @Override
                                public void onKeyDown(String text) {
                                    mPasswordYH = text;
                                }
                            });

                    securityKeyboard.showAtLocation((View) mView.findViewById(R.id.llayout_transfer), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Installed again on each tap so the state listener always wraps the shared keyboard.
     */
    private void attachKeyboardListener(PopupWindow keyboard) {
        if (keyboard != null && handler != null && keyboard instanceof PbSecurityKeyboard) {
            ((PbSecurityKeyboard) keyboard).setOnStateChangedListener(new PbSecurityKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean visible, EditText sourceView) {
                    onKeyboardStateChanged(visible, sourceView, keyboard);
                }
            });
        }
    }

    /**
     * Show computes the offset and cancels any pending reset before scrolling; hide delays the
     * reset by 100 ms so moving straight to another field cancels it and the form does not jump
     * back and forth.
     */
    private void onKeyboardStateChanged(boolean visible, EditText source, PopupWindow popupWindow) {
        if (visible) {
            keyboardOffset = computeKeyboardScrollOffset(popupWindow, source);
            handler.removeCallbacks(resetKeyboardRunnable);
            handler.post(scrollRunnable);
        } else {
            handler.postDelayed(resetKeyboardRunnable, 100);
        }
    }

    /**
     * Sends the balance request at once when the stored passwords cover what queryYEFlag requires;
     * otherwise opens PbTradeQueryYEWindow to collect them.
     */
    private void queryBankBalanceFlow() {
        if (selectedBankIndex < 0 || selectedBankIndex >= mBankArray.size()) {
            showAlertMessage("\u94f6\u884c\u4fe1\u606f\u9519\u8bef!");
            return;
        }

        boolean showDialog = false;
        // Flags 0 and 2 and unlisted values need nothing; 1 and 6 need both passwords, 4 only
        // mPasswordZJ, 5 only mPasswordYH, and a needed password also counts as missing when its
        // row is hidden.
        switch (queryYEFlag) {
            case 0:
            case 2:
                break;
            case 1:
            case 6:
                if (TextUtils.isEmpty(mPasswordYH) || mPbRl_yhmm.getVisibility() != View.VISIBLE ||
                        TextUtils.isEmpty(mPasswordZJ) || mPbRl_zjmm.getVisibility() != View.VISIBLE) {
                    showDialog = true;
                }
                break;
            case 4:
                if (TextUtils.isEmpty(mPasswordZJ) || mPbRl_zjmm.getVisibility() != View.VISIBLE) {
                    showDialog = true;
                }
                break;
            case 5:
                if (TextUtils.isEmpty(mPasswordYH) || mPbRl_yhmm.getVisibility() != View.VISIBLE) {
                    showDialog = true;
                }
                break;
        }

        if (showDialog) {
            queryBankBalance();
        } else {
            if (!wtPrehandleTradeConnected()) {
                return;
            }
            // The reply is accepted by the 6203 branch only while requestNumbers[2] still holds
            // this number.
            requestNumbers[2] = PbJYDataManager.getInstance().Request_YHYE(mOwner, mReceiver, -1, mCurrentBankItem.mZJZH, mCurrentBankItem.mYHBM, mCurrentBankItem.mYHZH, mPasswordYH, mPasswordZJ, mCurrentBankItem.mHBDM, mCurrentBankItem.mYHFZXDM);
            showProgress("\u6b63\u5728\u8bf7\u6c42\uff0c\u8bf7\u7b49\u5f85...");
            startTimeout();
        }
    }

    /**
     * The window is built once and reused; it is pointed at the current bank item and listener
     * before each show.
     */
    private void queryBankBalance() {
        if (queryYEWindow == null) {
            queryYEWindow = new PbTradeQueryYEWindow(mActivity);
        }
        queryYEWindow.setBankInfo(mCurrentBankItem);
        queryYEWindow.setConfirmListener(queryYEConfirmListener);
        queryYEWindow.showWindow(getContext(), mView);
    }

    /**
     * Rebuilds mBankArray, bankNames and currencyNames from the trade data's bank items, then
     * reselects the saved bank and currency indices and re-derives the three flags.
     */
    private void loadBankList() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        List<PbTradeBankItem> bankList = tradeData.GetYHZH();
        if (bankList == null) {
            return;
        }

        int bankListSize = bankList.size();
        mBankArray.clear();
        bankNames.clear();
        currencyNames.clear();

        // Items are grouped by mYHBM, case-insensitively, keeping list order. Example: items with
        // codes "01", "01", "02" give two groups, the first holding two copies; an item with an
        // empty code never matches, so it always starts its own group.
        for (int i = 0; i < bankListSize; i++) {
            PbTradeBankItem bankItem = bankList.get(i);

            int arraySize = mBankArray.size();
            int index = 0;
            for (index = 0; index < arraySize; index++) {
                PbTradeBankInfo info = mBankArray.get(index);
                if (!TextUtils.isEmpty(bankItem.mYHBM) && bankItem.mYHBM.equalsIgnoreCase(info.mYHBM)) {
                    PbTradeBankItem item = new PbTradeBankItem();
                    item.copy(bankItem);
                    info.mBankList.add(item);
                    break;
                }
            }

            // index equals the size only when the inner loop ran without a break, meaning no group
            // matched.
            if (index == mBankArray.size()) {
                PbTradeBankInfo info = new PbTradeBankInfo();
                info.mYHBM = bankItem.mYHBM;
                info.mYHMC = bankItem.mYHMC;
                PbTradeBankItem item = new PbTradeBankItem();
                item.copy(bankItem);
                info.mBankList.add(item);
                bankNames.add(info.mYHMC);
                mBankArray.add(info);
            }
        }

        // If selectedBankIndex is past the new list's end, mCurrentSelectBankList keeps its
        // earlier value.
        if (null != mBankArray && selectedBankIndex < mBankArray.size()) {
            mCurrentSelectBankList = mBankArray.get(selectedBankIndex).mBankList;
        }

        if (null != mCurrentSelectBankList && selectedCurrencyIndex < mCurrentSelectBankList.size()) {
            mCurrentBankItem = mCurrentSelectBankList.get(selectedCurrencyIndex);
            for (int j = 0; j < mCurrentSelectBankList.size(); j++) {
                String currencyCode = mCurrentSelectBankList.get(j).mHBDM;
                // Items without a currency code get a placeholder name, so indices in
                // `currencyNames` match the list.
                if (!TextUtils.isEmpty(currencyCode)) {
                    String moneyStr = PbDataTools.getHBNameFromHBDM(currencyCode, "");
                    currencyNames.add(moneyStr);
                } else {
                    currencyNames.add("\u65e0");
                }
            }
        }
        // The flags are taken from mCurrentBankItem even when the selection block above did not
        // change it.
        mPwdFlagTransferYZQ = PbSTD.StringToInt(mCurrentBankItem.mYHMMBZ); // 标记转账验证方式
        mPwdFlagTransferQZY = PbSTD.StringToInt(mCurrentBankItem.mZJMMBZ);

        queryYEFlag = PbSTD.StringToInt(mCurrentBankItem.mYECXMMBZ);
    }

    /**
     * Switching bank always resets the currency to the group's first item and rebuilds
     * currencyNames for the new group.
     */
    private void selectBank(int type) {
        if (mBankArray == null) {
            return;
        }
        if (type < 0 || type >= mBankArray.size()) {
            return;
        }

        selectedBankIndex = type;
        mCurrentSelectBankList = mBankArray.get(type).mBankList;
        selectedCurrencyIndex = 0;
        currencyNames.clear();
        if (null != mCurrentSelectBankList && selectedCurrencyIndex < mCurrentSelectBankList.size()) {
            mCurrentBankItem = mCurrentSelectBankList.get(selectedCurrencyIndex);
            for (int j = 0; j < mCurrentSelectBankList.size(); j++) {
                String currencyCode = mCurrentSelectBankList.get(j).mHBDM;
                if (!TextUtils.isEmpty(currencyCode)) {
                    String moneyStr = PbDataTools.getHBNameFromHBDM(currencyCode, "");
                    currencyNames.add(moneyStr);
                } else {
                    currencyNames.add("\u65e0");
                }
            }
        }
        mPwdFlagTransferYZQ = PbSTD.StringToInt(mCurrentBankItem.mYHMMBZ); // 标记转账验证方式
        mPwdFlagTransferQZY = PbSTD.StringToInt(mCurrentBankItem.mZJMMBZ);
        queryYEFlag = PbSTD.StringToInt(mCurrentBankItem.mYECXMMBZ);
        updateBankView();
    }

    /**
     * Out-of-range indices are ignored; a valid one replaces mCurrentBankItem, re-derives the
     * flags and refreshes the view.
     */
    private void selectCurrency(int type) {
        if (mCurrentSelectBankList == null) {
            return;
        }
        if (type < 0 || type >= mCurrentSelectBankList.size()) {
            return;
        }

        selectedCurrencyIndex = type;
        mCurrentBankItem = mCurrentSelectBankList.get(type);
        mPwdFlagTransferYZQ = PbSTD.StringToInt(mCurrentBankItem.mYHMMBZ); // 标记转账验证方式
        mPwdFlagTransferQZY = PbSTD.StringToInt(mCurrentBankItem.mZJMMBZ);
        queryYEFlag = PbSTD.StringToInt(mCurrentBankItem.mYECXMMBZ);
        updateBankView();

        // Only a PbTradeToBankFragment asks for the fund figure again, because it depends on the
        // selected currency there.
        if (this instanceof PbTradeToBankFragment) {
            requestZJ();
        }
    }

    /**
     * Saves the request number in slot 3 so only this request's reply reaches the 6205 branch.
     */
    private void requestTransferFlow(String zhuangHuanFangXiang) {
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        requestNumbers[3] = PbJYDataManager.getInstance().Request_ZZLS(mOwner, mReceiver, -1, zhuangHuanFangXiang);
        showProgress("\u6b63\u5728\u8bf7\u6c42\uff0c\u8bf7\u7b49\u5f85...");
        startTimeout();
    }

    /**
     * Does nothing without current trade data; the currency of mCurrentBankItem is sent and the
     * number is saved in slot 5 for the 6012 branch.
     */
    public void requestZJ() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (mCurrentBankItem != null) {
            requestNumbers[5] = PbJYDataManager.getInstance().Request_Money(tradeData.cid, mOwner, mReceiver, mCurrentBankItem.mHBDM, "2");
        }
    }

    /**
     * One dialog is kept: while it is showing, a new message replaces the text instead of opening
     * a second dialog. Nothing is shown once the activity is finishing or destroyed.
     */
    private void showAlertMessage(String msg) {
        if(mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()){
            return;
        }
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }

        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("\u63d0\u793a")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * Stops the system keyboard for this field so only the security keyboard appears: hide any
     * open input, set the window to keep it hidden, then turn off show-on-focus.
     */
    private void prepareEditTextForKeyboard(EditText editText) {
        hideSoftInput(editText);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;
        // The show-on-focus setter is looked up by name through reflection, with the name chosen
        // by SDK level; below both levels, or when the lookup fails, TYPE_NULL input type is used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setter = EditText.class.getMethod(methodName, boolean.class);
                setter.setAccessible(true);
                setter.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the input method only when it is active, using the field's window token.
     */
    private void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            mPbLL_transfer.scrollTo(0, keyboardOffset);
        }
    };

    /**
     * Clearing focusedEditText makes the next keyboard show measure again instead of reusing a
     * stale offset.
     */
    private final Runnable resetKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            keyboardOffset = 0;
            focusedEditText = null;
            mPbLL_transfer.scrollTo(0, transferLayoutTop);
        }
    };

    private View.OnClickListener layoutClickListener = v -> onLayoutClicked(v);

    private void onLayoutClicked(View view) {
        handler.post(resetKeyboardRunnable);
    }

    /**
     * The window passes back the passwords it collected and the bank item it was shown with;
     * these, not the stored fields, go into the balance request.
     */
    public PbTradeQueryYEWindow.QueryYEConfirmInterface queryYEConfirmListener = new PbTradeQueryYEWindow.QueryYEConfirmInterface() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm(String yhmm, String zjmm, PbTradeBankItem bank) {
            if (queryYEWindow != null) {
                queryYEWindow.dismissWindow();
            }

            // Without a bank item nothing is sent, and since no progress or timer was started
            // nothing needs undoing.
            if (bank == null) {
                return;
            }

            if (!wtPrehandleTradeConnected()) {
                return;
            }
            requestNumbers[2] = PbJYDataManager.getInstance().Request_YHYE(mOwner, mReceiver, -1, bank.mZJZH, bank.mYHBM, bank.mYHZH, yhmm, zjmm, bank.mHBDM, bank.mYHFZXDM);
            showProgress("\u6b63\u5728\u8bf7\u6c42\uff0c\u8bf7\u7b49\u5f85...");
            startTimeout();
        }
    };
}
