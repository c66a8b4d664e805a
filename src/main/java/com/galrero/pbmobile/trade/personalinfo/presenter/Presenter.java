/*
 * Drives the personal-info modify flow. The modify button opens a dialog for an ID name and
 * number; a background task compares them with the stored record and, on a match, puts the view
 * into editing mode. Saving hides the keyboard, calls the save listener, then submits the edited
 * fields as a JSON request on a shared executor. The reply to request 20009 for owner 90002
 * arrives in onDataAllReturn, which shows the outcome, asks for a refresh and restores the
 * non-editing flags. Each step changes the flags in dataManager.editeable and then posts view
 * update calls to the UI thread.
 */
package com.galrero.pbmobile.trade.personalinfo.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.personalinfo.PbIPersonalInfoView;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalDataManager;
import com.galrero.pbmobile.trade.personalinfo.data.VerifyBean;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONObject;

public class Presenter implements OnHandlerMsgListener {

    private PbIPersonalInfoView view;
    private final Activity activity;
    /**
     * Built once in the constructor and reused; each modify click replaces its content view.
     */
    private final Dialog dialog;
    private final PersonalDataManager dataManager;
    /**
     * Recreated each time the dialog opens, so text from an earlier dialog is not carried over;
     * the two TextWatchers fill it.
     */
    private VerifyBean verifyBean;
    private final PbTradeRequestService requestService;
    private final int ownerId;
    private final int receiverId;
    /**
     * A value of -1 makes requestOrderRefresh send nothing.
     */
    private final int cid;

    /**
     * onSaveClicked calls this listener without a null check, so it must be set before save can be
     * clicked.
     */
    private OnSaveClicked saveClickedListener;

    public interface OnSaveClicked {
        void onSaveClicked();
    }

    public void setOnSaveClickedListener(OnSaveClicked listener) {
        this.saveClickedListener = listener;
    }

    /**
     * Verification and submission run here, so their one-second sleeps and the request call stay
     * off the UI thread.
     */
    private final static ExecutorService executor = PbPublicExecutorServices.getPubService();


    public Presenter(Activity activity, PbIPersonalInfoView view, PersonalDataManager dataManager
            , PbTradeRequestService requestService, int ownerId, int receiverId, int cid) {
        this.activity = activity;
        this.view = view;
        this.dialog = new Dialog(activity, R.style.ConfirmDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dataManager = dataManager;
        this.requestService = requestService;
        this.ownerId = ownerId;
        this.receiverId = receiverId;
        this.cid = cid;
    }

    /**
     * Inflates a fresh verify layout on every click, binds the confirm button and both text
     * fields, and shows the dialog. Back can cancel it, but a touch outside cannot.
     */
    public void onModifyBtnClicked() {
        //弹出输入通知（验证用户身份证）
        //检查身份证信息正确性
        //修改信息
        //刷新控件状态
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.pb_personal_info_verify_name_id, null);
        // Its fields stay null until the user types; the confirm check treats null the same as
        // empty.
        verifyBean = new VerifyBean();

        //初始化控件
        Button confirmBtn = dialogView.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPersonalInfoConfirmedClicked();
            }
        });
        EditText idCardNameET = dialogView.findViewById(R.id.et_idcard_name);
        idCardNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies the field on every edit, so confirm reads the latest text without
                // querying the views.
                verifyBean.idCardName = editable.toString();
            }
        });

        EditText idCardNumET = dialogView.findViewById(R.id.et_idcard_num);
        idCardNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                verifyBean.idCardNum = editable.toString();
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Dismisses a showing dialog so it does not outlive the paused activity.
     */
    public void onPause() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Checks both fields are non-empty, then checks the number length; either failure shows a
     * toast and leaves the dialog open. Example: a 17-character number gives the "请输入正确的身份证" toast
     * and returns.
     */
    public void onPersonalInfoConfirmedClicked() {
        String idCardNum = verifyBean.idCardNum;
        if(TextUtils.isEmpty(verifyBean.idCardName) || TextUtils.isEmpty(idCardNum)) {
            Toast.makeText(activity,"请输入姓名和身份证", Toast.LENGTH_SHORT).show();
            return;
        }
        // This is only a lower bound; longer input passes here and is left to the exact
        // comparison.
        if(idCardNum.length() < 18) {
            Toast.makeText(activity, "请输入正确的身份证", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        //开始验证输入的身份信息
        Toast.makeText(activity, "正在验证", Toast.LENGTH_SHORT).show();
        // All three flags are cleared and the view refreshed before the background check starts,
        // so modify cannot be pressed again while it runs.
        dataManager.editeable.isInEditingMode = false;
        dataManager.editeable.isModifyBtnClickable = false;
        dataManager.editeable.isEditable = false;
        view.updateEditable();
        view.updateEditMode();
        view.updateModifyBtn();
        view.updateSaveBtn();

        // The worker receives the number already checked above as a captured local.
        executor.execute(() -> verifyIdentity(idCardNum));
    }

    /**
     * 将输入的身份信息与已有的个人信息比对
     */
    private void verifyIdentity(String idCardNum) {
        // Runs on the executor. After a one-second pause it needs an exact, case-sensitive match
        // of both name and number with the stored record; a null stored value never matches.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //简单判断一下
        if(verifyBean.idCardName.equals(dataManager.personalData.idCardName) &&
                (idCardNum.equals(dataManager.personalData.idCardNumber))) {
            dataManager.editeable.isEditable = true;
            dataManager.editeable.isInEditingMode = true;
            dataManager.editeable.isModifyBtnClickable = false;
            // The update methods touch widgets, so the refresh is posted to the UI thread while
            // the flags are set on this worker.
            activity.runOnUiThread(()->refreshForEditing());
        } else {
            dataManager.editeable.isEditable = false;
            dataManager.editeable.isInEditingMode = false;
            // On a mismatch only the modify button is re-enabled, so the user can try again.
            dataManager.editeable.isModifyBtnClickable = true;
            activity.runOnUiThread(()->showVerifyFailed());
        }
    }

    private void showVerifyFailed() {
        Toast.makeText(activity, "身份信息验证失败", Toast.LENGTH_SHORT).show();
        view.updateEditable();
        view.updateEditMode();
        view.updateModifyBtn();
        view.updateSaveBtn();
    }

    private void refreshForEditing() {
        view.updateEditable();
        view.updateEditMode();
        view.updateModifyBtn();
        view.updateSaveBtn();
    }

    /**
     * cid有效时重新请求刷新数据
     */
    private void requestOrderRefresh() {
        if(cid == -1) {
            return;
        }
        // Sends request 6032 with empty input; onDataAllReturn handles only 20009, so this reply
        // is not acted on here.
        requestService.WTRequest(ownerId, receiverId, cid, 6032, "");
    }

    private void refreshAfterSubmit() {
        view.updateModifyBtn();
        view.updateEditMode();
        view.updateEditable();
        view.updateSaveBtn();
    }

    /**
     * 提交修改后的用户信息
     */
    private void submitPersonalInfo() {
        // Runs on the executor after a one-second pause, building the request from whatever
        // personalData holds at that moment.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Uses the same keys that setPersonalData reads; customerId and idCardName are not sent.
        JSONObject params = new JSONObject();
        params.put("929", dataManager.personalData.address);
        params.put("930", dataManager.personalData.postCode);
        params.put("414", dataManager.personalData.tel);
        params.put("281", dataManager.personalData.cellNumber);
        params.put("920", dataManager.personalData.email);
        params.put("407", dataManager.personalData.idCardType);
        params.put("310", dataManager.personalData.idCardNumber);
        String inputStr = params.toJSONString();
        // WTRequest returns a request id; -1 is treated as a failure to send.
        int nRequestID = requestService.WTRequest(ownerId, receiverId, cid, 20009, inputStr);
        // The flags are reset right after sending, without waiting for the reply; onDataAllReturn
        // resets them again when 20009 returns.
        dataManager.editeable.isEditable = false;
        dataManager.editeable.isInEditingMode = false;
        dataManager.editeable.isModifyBtnClickable = true;
        activity.runOnUiThread(()->refreshAfterSubmit());
        if(nRequestID == -1) {
            // On -1 the UI thread shows a failure toast and sends 6032 directly; unlike
            // requestOrderRefresh, this path does not check cid.
            activity.runOnUiThread(()->showModifyFailed());
        }

    }

    private void showModifyFailed() {
        Toast.makeText(activity, "修改用户信息失败", Toast.LENGTH_SHORT).show();
        requestService.WTRequest(ownerId, receiverId, cid, 6032, "");
    }

    public void onSaveClicked() {

        // Editing mode stays on while editable is off, so the fields lock while the submit is
        // pending.
        dataManager.editeable.isInEditingMode = true;
        dataManager.editeable.isEditable = false;
        // The listener runs synchronously before the submit is queued, so anything it writes into
        // personalData is in place when the worker reads it.
        this.saveClickedListener.onSaveClicked();

        // When called on the UI thread, runOnUiThread runs the refresh at once.
        activity.runOnUiThread(()->refreshEditState());

        //软键盘隐藏
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            // Uses the decor view's window token, so the keyboard closes whichever field had
            // focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
        //修改信息
        executor.execute(()->submitPersonalInfo());

    }

    private void refreshEditState() {
        view.updateEditable();
        view.updateEditMode();
    }

    @Override
    public void onDataAllReturn(JSONObject recvJson, int nOwnerId, int nReceiverId, int nRequestID, int nErrID, int nIndex, int nValue) {
        // Replies for any owner other than 90002 are ignored.
        if(nOwnerId != 90002) {
            return;
        }

        switch (nRequestID) {
            case 20009 :
                // A negative nValue is reported as a failure; zero or above is reported as
                // success.
                if(nValue<0) {
                    Toast.makeText(activity,"修改信息失败",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity,"修改完成",Toast.LENGTH_SHORT).show();
                }

                //请求刷新，并刷新界面控件状态
                requestOrderRefresh();
                // These are the same flag values submitPersonalInfo set; they are written again
                // once the reply arrives.
                dataManager.editeable.isEditable = false;
                dataManager.editeable.isInEditingMode = false;
                dataManager.editeable.isModifyBtnClickable = true;
                activity.runOnUiThread(()->refreshAllViews());
                break;
        }
    }

    private void refreshAllViews() {
        view.updateModifyBtn();
        view.updateEditMode();
        view.updateEditable();
        view.updateSaveBtn();
    }


    @Override
    public void onDataPush(JSONObject recvJson, int nOwnerId, int nReceiverId, int nType, int nRequestID, int nErrID, int nIndex) {

    }

    /**
     * Returns true for every message without looking at it.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject recvJson, int nOwnerId, int nReceiverId, int nType, int nRequestID, int nErrID, int nIndex) {
        return true;
    }

    @Override
    public void onDataRepReturn(JSONObject recvJson, int nOwnerId, int nReceiverId, int nRequestID, int nErrID, int nIndex, int nValue) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject recvJson, int nOwnerId, int nReceiverId, int nCurModule, int nCurKind, int nCurSubKind, int nRequestID) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject recvJson, int nOwnerId, int nReceiverId, int nRequestID, int nErrID, int nIndex, int nValue) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject recvJson, int nOwnerId, int nReceiverId, int nRequestID, int nErrID, int nIndex, int nValue) {

    }
}
