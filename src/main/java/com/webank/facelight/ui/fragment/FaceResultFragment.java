/*
 * Shows the outcome page after a face verification attempt and reports the final result to the
 * SDK's result listener. onCreate reads the outcome from the fragment arguments and the shared
 * WbCloudFaceVerifySdk singleton. setupViews then builds the layout, and initViews picks one of
 * three displays: local error, success or server failure. The complete button, exit button and a
 * Back key release each mark the SDK finished, pass a WbFaceVerifyResult to the listener and close
 * the activity. Retry instead raises the SDK's retry count and switches back to the live fragment.
 * The resultHandled flag lets only the first of these actions take effect.
 */
package com.webank.facelight.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.facelight.R;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.net.model.result.RiskInfo;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.normal.tools.WLogger;
import com.webank.simple.wbanalytics.WBSimpleAnalyticsService;

public class FaceResultFragment extends BaseFaceFragment {
    /**
     * True when the failure came from on-device processing; initViews checks it before
     * uploadVerifySuccess, so it wins when both are set.
     */
    private boolean localError;
    private WbCloudFaceVerifySdk sdk;
    private boolean uploadVerifySuccess;
    private ImageView successImage;
    private ImageView failImage;
    private TextView tipText;
    private LinearLayout reasonLayout;
    private TextView reasonText, reasonText2, reasonText3;
    private TextView completeButton, retryButton, exitButton;
    /**
     * sdkImage is filled from the SDK's face image info and is put into the result only by the
     * complete button, not by the Back key path.
     */
    private String similarity, sdkImage, showMsg;
    private String liveRate;
    private RiskInfo riskInfo;
    private String sign;
    private int errorCode;
    private String faceCode;
    private String faceMsg;
    /**
     * Set by the first complete, retry, exit or Back action so that later taps and key presses do
     * nothing.
     */
    private boolean resultHandled;
    /**
     * Compared with "0" in both failure views; "0" hides retry and turns the exit button into the
     * main button.
     */
    private String isRetry;

    /**
     * The content layout is set before the view lookups so that initViews can find its views in
     * it.
     */
    @Override
    public void setupViews() {
        setContentLayout(R.layout.wbcf_verify_result_layout);
        initBaseViews();
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every flag stays false and every string null, so initViews falls
        // through to the failure view.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            uploadVerifySuccess = bundle.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS");
            localError = bundle.getBoolean("faceLocalError");
            showMsg = bundle.getString("faceShowMsg");
            errorCode = bundle.getInt("errorCode");
            faceCode = bundle.getString("faceCode");
            faceMsg = bundle.getString("faceMsg");
            sign = bundle.getString("sign");
            riskInfo = (RiskInfo) bundle.getSerializable("riskInfo");
            liveRate = bundle.getString("liveRate");
            // The similarity is read under the key "similiraty", so the sender must use that exact
            // key.
            similarity = bundle.getString("similiraty");
            isRetry = bundle.getString("isRetry");
        }
        sdk = WbCloudFaceVerifySdk.getInstance();
        // sdkImage stays null when the SDK holds no face image info.
        if (sdk != null && sdk.getFaceImageInfo() != null) {
            sdkImage = sdk.getFaceImageInfo().image;
        }
    }

    private void initViews() {
        successImage = (ImageView) findView(R.id.verify_result_sucess);
        failImage = (ImageView) findView(R.id.verify_result_fail);
        tipText = (TextView) findView(R.id.tip_type);
        reasonLayout = (LinearLayout) findView(R.id.reasonLl);
        reasonText = (TextView) findView(R.id.reason);
        reasonText2 = (TextView) findView(R.id.reason2);
        reasonText3= (TextView) findView(R.id.reason3);

        completeButton = (TextView) findClickView(R.id.complete_button);
        retryButton = (TextView) findClickView(R.id.retry_button);
        exitButton = (TextView) findClickView(R.id.exit_button);
        // Order matters: a local error is shown even if the upload flag is also true.
        if (localError) {
            showLocalErrorView();
        } else if (uploadVerifySuccess) {
            showSuccessView();
        } else {
            showFailView();
        }
    }

    /**
     * setOnKeyListener replaces any earlier listener, so registering again on every resume does
     * not stack handlers.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerBackKeyListener();
    }


    /**
     * Fills the failure page from the server's faceCode and faceMsg, with up to three reason
     * lines.
     */
    private void showFailView() {
        tipText.setText(R.string.wbcf_verify_failed);
        failImage.setVisibility(View.VISIBLE);
        if (isRetry.equals("0")) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getColorValue(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else if (sdk.getRetryCount() < 3) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        exitButton.setVisibility(View.VISIBLE);
        if (faceCode != null) {
            // 51100 and 51200 get a generic request-failure text instead of the server message;
            // the exit and Back paths put the same two codes in the network error domain.
            if (faceCode.equals("51100") || faceCode.equals("51200")) {
                WLogger.d("FaceResultFragment", "faceCode=" + faceCode + ";faceMsg=" + faceMsg);
                reasonText.setText(getStringValue(R.string.wbcf_request_fail));
                reasonText2.setVisibility(View.GONE);
            } else if (faceMsg != null) {
                WLogger.d("FaceResultFragment", "faceMsg=" + faceMsg);
                // faceMsg is split at its first two semicolons: "A;B;C;D" gives reason "A", temp
                // "B;C;D", reason2 "B", temp2 "C;D", and reason3 "CD", because replaceAll drops
                // the remaining semicolons.
                if (faceMsg.contains(";")) {
                    int i = faceMsg.indexOf(";");
                    String reason = faceMsg.substring(0, i);
                    String temp = faceMsg.substring(i + 1);
                    WLogger.d("FaceResultFragment", "i=" + i + " ;reason1=" + reason + " ;temp=" + temp);
                    if (temp.contains(";")) {
                        int i2 = temp.indexOf(";");
                        String reason2 = temp.substring(0, i2);
                        String temp2 = temp.substring(i2 + 1);
                        WLogger.d("FaceResultFragment", "i=" + i2 + " ;reason2=" + reason2 + " ;temp=" + temp2);
                        String reason3 = temp2.replaceAll(";", "");
                        WLogger.d("FaceResultFragment", "i=" + i2 + " ;reason3=" + reason3);

                        reasonText.setText(reason);
                        reasonText2.setText(reason2);
                        reasonText3.setText(reason3);
                        // Returning here skips the line at the end of the method that hides
                        // reasonText3, so the third line stays visible only in the three-part
                        // case.
                        return;
                    } else {
                        // A message with one semicolon, such as "A;B", shows "A" and "B", and
                        // reasonText3 is hidden below.
                        WLogger.d("FaceResultFragment", "no more msg! reason2=" + temp);
                        reasonText.setText(reason);
                        reasonText2.setText(temp);
                    }
                } else {
                    reasonText.setText(faceMsg);
                    reasonText2.setVisibility(View.GONE);
                }
            } else {
                //表明出错了,但errorMsg为空 异常
                WLogger.e("FaceResultFragment", "faseMsg is null！");
                reasonText.setText(getStringValue(R.string.wbcf_error_msg));
                reasonText2.setVisibility(View.GONE);
            }
        } else {
            WLogger.e("FaceResultFragment", "FaceResultView showFailView,faceCode is null！");
            reasonText.setText(getStringValue(R.string.wbcf_error_msg));
            reasonText2.setVisibility(View.GONE);
        }
        reasonText3.setVisibility(View.GONE);
    }

    /**
     * Uses the same retry and exit button rules as showFailView, but shows only the locally built
     * showMsg as the single reason.
     */
    private void showLocalErrorView() {
        tipText.setText(R.string.wbcf_verify_failed);
        failImage.setVisibility(View.VISIBLE);
        if (isRetry.equals("0")) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getColorValue(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else if (sdk.getRetryCount() < 3) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        exitButton.setVisibility(View.VISIBLE);
        WLogger.d("FaceResultFragment", "本地错误！errorCode=" + faceCode + "; errorMsg=" + faceMsg + "; showMsg=" + showMsg);
        reasonText.setText(showMsg);
        reasonText2.setVisibility(View.GONE);
        reasonText3.setVisibility(View.GONE);
    }


    /**
     * The reason area is hidden as a whole, and only the complete button is shown.
     */
    private void showSuccessView() {
        tipText.setText(R.string.wbcf_verify_success);
        successImage.setVisibility(View.VISIBLE);
        reasonLayout.setVisibility(View.GONE);
        completeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The bundle is filled only on the retry path, where it is passed to the next fragment.
        Bundle bundle = new Bundle();
        int id = view.getId();
        // Success result; it is the only result that carries the user image string.
        if (id == R.id.complete_button) {
            if (resultHandled) {
                return;
            }
            resultHandled = true;
            sdk.setFinished(true);
            if (sdk.getResultListener() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setSuccess(true);
                result.setOrderNo(sdk.getOrderNo());
                result.setSign(sign);
                result.setRiskInfo(riskInfo);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);
                result.setUserImageString(sdkImage);
                result.setError(null);
                sdk.getResultListener().onFinish(result);
            }
            // With no activity attached, the method returns before the finish call at its end;
            // otherwise it falls through to it.
            if (getActivity() == null) {
                return;
            }
        } else if (id == R.id.retry_button) {
            if (!resultHandled) {
                resultHandled = true;
                int retryCount = sdk.getRetryCount();
                WLogger.d("FaceResultFragment", "origin retryCount=" + retryCount);
                int afterClickRetryCount = retryCount + 1;
                WLogger.d("FaceResultFragment", "after click retryCount=" + afterClickRetryCount);
                sdk.setRetryCount(afterClickRetryCount);
                //重试时埋点 actiontype "resultpage_retry_clicked",remark="retryCount="
                WBSimpleAnalyticsService.trackCustomKVEvent(getActivity(), "resultpage_retry_clicked",
                        "retryCount=" + afterClickRetryCount, null);
                // Tells the live fragment that this run is a retry.
                bundle.putBoolean("isTryAgain", true);
                ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.PageType.FaceLiveFragment, bundle);
            }
            return;
        } else if (id == R.id.exit_button && !resultHandled) {
            resultHandled = true;
            // A detached fragment marks the result handled but neither finishes the SDK nor
            // notifies the listener.
            if (getActivity() == null) {
                return;
            }
            sdk.setFinished(true);
            // Local errors use the native-process domain, with showMsg as the description and
            // faceMsg as the reason.
            if (localError) {
                if (sdk.getResultListener() == null) {
                    getActivity().finish();
                    return;
                }
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setSuccess(false);
                result.setOrderNo(sdk.getOrderNo());
                result.setSign(sign);
                result.setRiskInfo(riskInfo);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);
                WbFaceError error = new WbFaceError();
                error.setDomain("WBFaceErrorDomainNativeProcess");
                error.setCode(faceCode);
                error.setDesc(showMsg);
                error.setReason(faceMsg);
                result.setError(error);
                sdk.getResultListener().onFinish(result);
            } else if (sdk.getResultListener() == null) {
                getActivity().finish();
                return;
            } else {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setSuccess(false);
                result.setOrderNo(sdk.getOrderNo());
                result.setSign(sign);
                result.setRiskInfo(riskInfo);
                result.setLiveRate(liveRate);
                result.setSimilarity(similarity);
                WbFaceError error = new WbFaceError();
                // The network codes get the localized request-failure text as their description;
                // any other code gets the server's faceMsg. faceMsg is the reason in both cases.
                if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                    error.setDomain("WBFaceErrorDomainCompareNetwork");
                    error.setCode(faceCode);
                    error.setDesc(getStringValue(R.string.wbcf_request_fail));
                } else {
                    error.setDomain("WBFaceErrorDomainCompareServer");
                    error.setCode(faceCode);
                    error.setDesc(faceMsg);
                }
                error.setReason(faceMsg);
                result.setError(error);
                sdk.getResultListener().onFinish(result);
            }
        } else {
            return;
        }
        // Reached by the complete button and by an exit with a listener; both close the hosting
        // activity.
        getActivity().finish();
    }

    /**
     * The root view must be focusable in touch mode and hold focus to receive key events, so both
     * are set before the listener.
     */
    private void registerBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Back acts, and only once; returning false leaves other
                // events to normal handling.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK || resultHandled) {
                    return false;
                }
                resultHandled = true;
                // The success result mirrors the complete button but leaves out the user image
                // string.
                if (uploadVerifySuccess) {
                    sdk.setFinished(true);
                    if (sdk.getResultListener() != null) {
                        WbFaceVerifyResult result = new WbFaceVerifyResult();
                        result.setSuccess(true);
                        result.setOrderNo(sdk.getOrderNo());
                        result.setSign(sign);
                        result.setRiskInfo(riskInfo);
                        result.setLiveRate(liveRate);
                        result.setSimilarity(similarity);
                        result.setError(null);
                        sdk.getResultListener().onFinish(result);
                    }
                    if (getActivity() == null) {
                        return true;
                    }
                } else if (getActivity() == null) {
                    return true;
                } else {
                    sdk.setFinished(true);
                    if (sdk.getResultListener() != null) {
                        WbFaceVerifyResult result = new WbFaceVerifyResult();
                        result.setSuccess(false);
                        result.setOrderNo(sdk.getOrderNo());
                        result.setSign(sign);
                        result.setRiskInfo(riskInfo);
                        result.setLiveRate(liveRate);
                        result.setSimilarity(similarity);
                        WbFaceError error = new WbFaceError();
                        // The error domain is chosen as on the exit button: native process for
                        // local errors, network for 51100 or 51200, server otherwise.
                        if (localError) {
                            error.setDomain("WBFaceErrorDomainNativeProcess");
                            error.setCode(faceCode);
                            error.setDesc(showMsg);
                        } else if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                            error.setDomain("WBFaceErrorDomainCompareNetwork");
                            error.setCode(faceCode);
                            error.setDesc(getStringValue(R.string.wbcf_request_fail));
                        } else {
                            error.setDomain("WBFaceErrorDomainCompareServer");
                            error.setCode(faceCode);
                            error.setDesc(faceMsg);
                        }
                        error.setReason(faceMsg);
                        result.setError(error);
                        sdk.getResultListener().onFinish(result);
                    }
                }
                getActivity().finish();
                // Returning true consumes the Back event, so the default back handling does not
                // also run.
                return true;
            }
        });
    }
}
