/*
 * Wraps the AndroidX fingerprint API in a process-wide singleton that checks whether fingerprint
 * login can be used, shows a non-cancelable prompt dialog and reports the outcome to a caller's
 * Handler. A caller first registers a Handler and an Activity with setUIHandler, then calls
 * startFingerprintAuthentication. That method runs canFingerprintAuthentication, which also
 * creates the FingerprintManagerCompat that authenticate needs, and then posts dialog creation and
 * the scan to the UI thread. The scan callbacks and the dialog's cancel button update the toast
 * and dialog text, cancel the shared CancellationSignal, close the dialog and send a reply code
 * through sendAuthReply. The static call* methods forward to the private instance methods.
 */
package com.galrero.pbmobile.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

public class PbFingerPrintManager
{
    //调用方（应用提供）定下来的消息分类号
    public static final int FINGERPRINT_FUNCTION_NO = 104001;

    //调用方（应用提供）定下来的消息回执。
    public final static int AUTH_ERROR_CANCLE = 5;
    public final static int AUTH_ERROR_FIVE_TIMES = 7;
    public final static int FINGERPRINT_AUTH_SUCCESS = 2;

    /**
     * Status codes returned by canFingerprintAuthentication and startFingerprintAuthentication,
     * and reply codes put under "authReply"; success values are positive and failures negative.
     */
    public final static int FINGERPRINT_SUPPORT = 1;
    public final static int FINGERPRINT_MSG_NONE = 0;
    public final static int FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE = -1;
    public final static int FINGERPRINT_NO_SUPPORT = -2;
    public final static int FINGERPRINT_ERROR_NO_ENROLL = -3;
    public final static int FINGERPRINT_ERROR_LOCKED = -4;
    public final static int FINGERPRINT_AUTH_FAIL = -5;
    public final static int FINGERPRINT_AUTH_MANUAL_INPUT = -6; //指纹认证手动输入
    public final static int FINGERPRINT_AUTH_USER_CANCLE = -7; //指纹认证用户取消 ，指的是用户主动取消指纹认证对话框
    public final static int FINGERPRINT_AUTH_SYSTEM_CANCLE = -8;    //指纹认证系统取消
    public final static int FINGERPRINT_ERROR_OTHER = -999; //其他错误

    private static final String TAG = PbFingerPrintManager.class.getSimpleName();

    private FingerprintManagerCompat fingerprintManager;
    /**
     * Read once when the singleton is constructed, so it holds whatever context PbGlobalData has
     * at the first getInstance call; it backs the fingerprint manager and the keyguard lookup.
     */
    public Context appContext= PbGlobalData.getInstance().getContext();

    /**
     * Set by setUIHandler; while it is null, sendAuthReply drops every reply.
     */
    public Handler mUIHandler;
    //指纹识别专用
    public CancellationSignal cancellationSignal;
    /**
     * Hosts the toast and dialog and supplies the UI thread; startFingerprintAuthentication
     * returns FINGERPRINT_ERROR_OTHER while it is null.
     */
    public Activity mActivity;
    private View dialogView;
    private TextView tx_finger_content;
    private AlertDialog dialog;

    private static PbFingerPrintManager instance;

    private PbFingerPrintManager() {
    }

    /**
     * Synchronized so concurrent first calls create one instance; handler, activity and dialog
     * state are shared by all callers.
     */
    public static synchronized PbFingerPrintManager getInstance() {
        if (instance == null) {
            instance = new PbFingerPrintManager();
        }
        return instance;
    }




    /**
     *
     * @return 状态码
     */
    public int canFingerprintAuthentication()
    {
        // Created lazily here; authenticate silently does nothing until this method has run once.
        if (fingerprintManager == null) {
            fingerprintManager = FingerprintManagerCompat.from(appContext);
        }

        //判断硬件是否支持指纹识别
        if (!fingerprintManager.isHardwareDetected()) {
            return FINGERPRINT_NO_SUPPORT;
        }
        // Checks run in the order hardware, secure lock screen, enrolled fingers, and the first
        // failure is returned: a device with a sensor but no secure lock screen gets -1 before
        // enrollment is looked at.
        KeyguardManager mKeyManager;
        mKeyManager = (KeyguardManager)appContext.getSystemService(Context.KEYGUARD_SERVICE);
        //判断是否开启锁屏密码
        if (!mKeyManager.isDeviceSecure()){
            return FINGERPRINT_ERROR_DEVICE_PASSWORD_CLOSE;
        }
        //判断是否有指纹录入
        if (!fingerprintManager.hasEnrolledFingerprints()){
            return FINGERPRINT_ERROR_NO_ENROLL;
        }
        return FINGERPRINT_SUPPORT;
    }


    /**
     * Starts one scan with a fresh CancellationSignal and no crypto object; every terminal
     * callback cancels the signal, dismisses the dialog and, except for a user cancel, sends a
     * reply.
     */
    private void authenticate() {
        if(fingerprintManager == null){
            return;
        }
        cancellationSignal = new CancellationSignal();
        // Kept in a local so the error callback can later see whether the field still holds this
        // signal.
        final CancellationSignal signal = cancellationSignal;
        fingerprintManager.authenticate(null, 0, cancellationSignal,
                 new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        if (!TextUtils.isEmpty(errString)){
                            callShowToast(PbFingerPrintManager.this, errString.toString());
                        }
                        // cancelSignal nulls the field, so after the dialog's cancel button the
                        // field no longer equals signal; a later authenticate replacing the field
                        // has the same effect.
                        boolean cancelledByUser = cancellationSignal != signal;
                        // An error ends the scan, so the signal and dialog are cleaned up before
                        // the code is mapped to a reply.
                        callCancelSignal(PbFingerPrintManager.this);
                        callDismissDialog(PbFingerPrintManager.this);
                        // Error code 7 is reported as FINGERPRINT_ERROR_LOCKED, code 5 becomes
                        // FINGERPRINT_AUTH_SYSTEM_CANCLE unless the user already cancelled, and any
                        // other code becomes FINGERPRINT_ERROR_OTHER.
                        if (AUTH_ERROR_FIVE_TIMES == errMsgId){
                            // 指纹5次不匹配，只判断7
                            callSendAuthReply(PbFingerPrintManager.this,FINGERPRINT_ERROR_LOCKED);
                        }else if (AUTH_ERROR_CANCLE == errMsgId) {
                            // The cancel button has already sent FINGERPRINT_AUTH_USER_CANCLE, so
                            // this avoids a second reply for the same cancel.
                            if (!cancelledByUser) {
                                callSendAuthReply(PbFingerPrintManager.this, FINGERPRINT_AUTH_SYSTEM_CANCLE);
                            }
                        }else {
                            //AUTH_ERROR_CANCLE 为用户取消
                                callSendAuthReply(PbFingerPrintManager.this, FINGERPRINT_ERROR_OTHER);
                        }

                    }

                    @Override
                    public void onAuthenticationFailed() {
                        //认证失败  指纹不匹配
                        callShowToast(PbFingerPrintManager.this, "指纹不匹配");
                        // A mismatch does not end the scan: no reply is sent, the dialog stays
                        // open and its text shakes while the user tries again.
                        callUpdateContent(PbFingerPrintManager.this,"指纹不匹配",true);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        // Help messages only raise a toast; the dialog text and the scan are left
                        // unchanged.
                        if (!TextUtils.isEmpty(helpString)){
                            //提示用户
                            callShowToast(PbFingerPrintManager.this, helpString.toString());
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            FingerprintManagerCompat.AuthenticationResult result) {
                        //成功
                        callShowToast(PbFingerPrintManager.this, "指纹识别成功");
                        // Cleanup comes before the reply, so the dialog is already dismissed when
                        // FINGERPRINT_AUTH_SUCCESS is queued.
                        callCancelSignal(PbFingerPrintManager.this);
                        callDismissDialog(PbFingerPrintManager.this);
                        callSendAuthReply(PbFingerPrintManager.this, FINGERPRINT_AUTH_SUCCESS);
                    }
                },null);
    }

    /**
     * Posts what=1000 to mUIHandler with a bundle of functionNO 104001, errorCode 0 and authReply
     * set to the given code, for example -7 after the user presses cancel.
     */
    private void sendAuthReply(int fingerprintAuthReply)
    {
        if (mUIHandler != null)
        {
            Message msg = mUIHandler.obtainMessage();
            msg.what = 1000;
            Bundle data = new Bundle();
            data.putInt("functionNO",FINGERPRINT_FUNCTION_NO);
            data.putLong("errorCode",0);
            data.putInt("authReply",fingerprintAuthReply);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    /**
     * Must be called before startFingerprintAuthentication; the singleton holds the Activity until
     * another call replaces it.
     */
    public void setUIHandler(Handler handler,Activity mActivity)
    {
        this.mUIHandler = handler;
        this.mActivity = mActivity;
    }
    /**
     * Returns the check status at once; on FINGERPRINT_SUPPORT the dialog and scan start only when
     * the posted runnable runs, so 1 here means started, not succeeded, and the outcome comes
     * later through the Handler.
     */
    public int startFingerprintAuthentication(final String title,final String content) {
        if (mActivity == null){
            return FINGERPRINT_ERROR_OTHER;
        }
        int status = canFingerprintAuthentication();
        if (FINGERPRINT_SUPPORT != status) {
            return  status;
        }
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                //UI 状态
                callShowDialog(PbFingerPrintManager.this, title, content);

                // The dialog comes first so that the callbacks find dialog and tx_finger_content
                // set when they update or dismiss them.
                callAuthenticate(PbFingerPrintManager.this);
            }
        });
        return FINGERPRINT_SUPPORT;
    }

    /**
     * Nulling the field after cancel makes repeated calls from the callbacks and the cancel button
     * do nothing, and marks the cancel for onAuthenticationError.
     */
    private void cancelSignal() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void showToast(String message) {
        if (mActivity != null)
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every call inflates a new layout and clears dialog, so the null check below always builds a
     * new AlertDialog; the title view is shown only for a non-empty title.
     */
    private void showDialog(String title,String content) {
        //每次都重新创建对话框
        dialogView = null;
        tx_finger_content = null;
        dialog = null;
        dialogView = LayoutInflater.from(mActivity).inflate(R.layout.pb_fingerprint_dialog,null);
        tx_finger_content =  dialogView.findViewById(R.id.tx_finger_content);

        if (!TextUtils.isEmpty(title)) {
            dialogView.findViewById(R.id.tx_finger_title).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.tx_finger_title)).setText(title);
        }

        if (null == dialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setView(dialogView);
            // Not closable by back or an outside touch, so the negative button is the user's only
            // way out.
            builder.setCancelable(false);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //取消操作
                    callShowToast(PbFingerPrintManager.this, "用户取消");
                    // If the scan then reports code 5, onAuthenticationError sends nothing more,
                    // because this cancel has already nulled the field.
                    callCancelSignal(PbFingerPrintManager.this);
                    callSendAuthReply(PbFingerPrintManager.this,FINGERPRINT_AUTH_USER_CANCLE);
                }
            });
            dialog = builder.create();
        }

        updateContent(content,false);

        dialog.show();
    }

    /**
     * Empty or null content shows the default in-progress text; with error set and the dialog
     * showing, the text shakes horizontally from -80 to 80 px for 150 ms, repeated twice, about
     * 450 ms in all.
     */
    private void updateContent(String content,boolean error) {
        if (tx_finger_content != null) {
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(content)){
                sb.append("指纹识别进行中");
            }else {
                sb.append(content);
            }

            tx_finger_content.setText(sb.toString());
        }
        if (error){
            if (dialog != null && dialog.isShowing() && tx_finger_content != null){
                TranslateAnimation animation = new TranslateAnimation(-80, 80, 0, 0);
                animation.setDuration(150);
                animation.setRepeatCount(2);
                tx_finger_content.setAnimation(animation);
                animation.start();
            }
        }
    }

    /**
     * 关闭指纹解锁框
     */
    private void dismissDialog() {
        // Once the dialog is dismissed the field is null, so repeated calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    //region Java静态化
    public static void callAuthenticate(PbFingerPrintManager o){o.authenticate();}
    /**
     * Each wrapper calls the private method of the same name on o; the anonymous callbacks and the
     * runnable above go through these.
     */
    public static void callSendAuthReply(PbFingerPrintManager o,int v){o.sendAuthReply(v);}
    public static void callShowToast(PbFingerPrintManager o,String v){o.showToast(v);}
    public static void callShowDialog(PbFingerPrintManager o,String t,String c){o.showDialog(t,c);}
    public static void callUpdateContent(PbFingerPrintManager o,String c,boolean e){o.updateContent(c,e);}
    public static void callCancelSignal(PbFingerPrintManager o){o.cancelSignal();}
    public static void callDismissDialog(PbFingerPrintManager o){o.dismissDialog();}
    //endregion
}
