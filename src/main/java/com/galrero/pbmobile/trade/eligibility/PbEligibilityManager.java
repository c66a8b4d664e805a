/*
 * Runs an eligibility check for one trading account after login. It works as a chain of trade
 * requests: each is sent through the trade module's WTRequest, and processMsg continues the chain
 * when the matching reply arrives. startProcessEligibility resets state and, after one second,
 * sends 20010 or 6406 depending on the configured riskSupport. Replies then lead through 20001,
 * 20004, 20007, 20008, 9134 and 9135 requests, with blocking dialogs choosing each next step,
 * until the 6406 reply ends the run. The eligibilityRunning flag gates processMsg, and a 15 second
 * timer armed by most requests clears it when no reply comes; risk test pages opened for a result
 * resume the chain through onActivityResult.
 */
package com.galrero.pbmobile.trade.eligibility;

import ui.trade.eligibility.EligibilityClickListener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.annotations.NonNull;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Single shared instance; the state below belongs to the run started by the latest
 * startProcessEligibility call.
 */
public class PbEligibilityManager {
    private static final String TAG = "PbEligibilityManager";
    private static PbEligibilityManager instance;

    /**
     * Seconds startTimeoutTimer waits for a reply; multiplied by 1000 for Timer, giving 15000 ms.
     */
    private static final int TIMEOUT_SECONDS = 15;

    /**
     * Filled from the kit's module registry in the constructor; every request of the chain goes
     * through its WTRequest.
     */
    private PbTradeRequestService tradeRequestService;

    private ExecutorService executor;

    /**
     * Checked first in processMsg; while false every incoming reply is dropped, which is how a
     * timeout or a finished run stops the chain.
     */
    private boolean eligibilityRunning;

    private boolean ready = true;

    /**
     * WTRequest return values per step: index 0 for 20001, 1 for 20004, 2 for 6406, 3 for 20007;
     * only index 3 is read, in continueEligibility.
     */
    private int[] requestResults;

    /**
     * Account under check; sent as the cid of every request and used by processMsg to find trade
     * data that must be logged in.
     */
    private int tradeCid;

    /**
     * Both are set from the top page id when the delayed start fires and are sent with every
     * request.
     */
    private int requestPageId;
    private int requestTopPageId;

    /**
     * Per-login-type thresholds from loadRiskConfig, default 2; checkRiskLevel treats a level at
     * or below the matching one as too low.
     */
    private int lowestStockLevel = 2;
    private int lowestRzrqLevel = 2;
    private int lowestOptionLevel = 2;
    /**
     * Taken from field 957 of the 20001 reply and passed to Utils.forceQuit whenever the user
     * backs out of a risk test, to choose between logout and continuing.
     */
    private String forceQuitCode;
    /**
     * Taken from field 976 of the 20001 reply; in continueEligibility it decides whether 20007 is
     * sent or the chain goes to 9134.
     */
    private String bypassAgreementCode;

    /**
     * Prompt texts from config; only riskNoLevelMsg has a built-in fallback, applied in
     * showRiskPrompt.
     */
    private String riskNoLevelMsg = "";
    private String riskLowLevelMsg = "";
    private String riskLevelWillPastMsg = "";
    private String riskNeedConfirmMsg = "";
    /**
     * 1 starts the run with 20010, 0 with 6406; read from config key riskSupport with default 1.
     */
    private int riskSupport = 1;

    /**
     * Timer for the outstanding request; null when none is armed.
     */
    private Timer timeoutTimer;
    /**
     * Result of getRiskTestUrl, kept after the first call even when it is the empty string.
     */
    private String riskTestUrlCache;
    private String riskLevelText;

    /**
     * Looks up the module named PbModuleTrade and casts the object it fills in to the request
     * service. Config thresholds and texts are read only here.
     */
    private PbEligibilityManager() {
        this.executor = PbPublicExecutorServices.getPubService();
        String name = "PbModuleTrade";
        PbModuleObject moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule(name, 0, moduleObject);
        this.tradeRequestService = (PbTradeRequestService) moduleObject.mModuleObj;

        this.requestResults = new int[4];

        loadRiskConfig();

    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static PbEligibilityManager getInstance() {
        if (instance == null) {
            instance = new PbEligibilityManager();
        }
        return instance;
    }


    /**
     * Starts a new run for cid. The reset comes first, so timers and results from an earlier run
     * cannot affect this one. A cid of 0 or less stops right after the reset, with the run not
     * marked as processing. The first request goes out after one second on a Timer thread.
     */
    public void startProcessEligibility(int cid) {
        resetState();
        tradeCid = cid;
        if (tradeCid <= 0) {
            return;
        }

        setProcessing(true);

        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // refreshPageIds only acts while the run is marked as processing, which
                // setProcessing(true) above guarantees unless the run was reset meanwhile.
                refreshPageIds();
                // riskSupport 1 begins with 20010, 0 skips straight to 6406; any other value sends
                // nothing.
                if (getSupportLevel(PbEligibilityManager.this) == 1) {
                    callRequestEligibilityStatus(PbEligibilityManager.this);
                } else if (getSupportLevel(PbEligibilityManager.this) == 0) {
                    callRequestRiskQuery(PbEligibilityManager.this);
                }
            }
        };
        timer.schedule(task, 1000);
    }


    /**
     * Handles results from risk test pages started by startRiskTestPage: 1001 from the initial
     * prompt and 1002 from the expiry prompt. RESULT_OK continues with 6406. Otherwise
     * Utils.forceQuit on forceQuitCode chooses between logging out the current account and
     * continuing with 6406.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    requestRiskQuery();
                } else {
                    if (Utils.forceQuit(forceQuitCode)) {
                        logoutIfCurrentAccount(PbJYDataManager.getInstance().getCurrentCid());
                    } else {
                        requestRiskQuery();
                    }
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    requestRiskQuery();
                } else {
                    if (Utils.forceQuit(forceQuitCode)) {
                        logoutIfCurrentAccount(PbJYDataManager.getInstance().getCurrentCid());
                    } else {
                        requestRiskQuery();
                    }
                }
                break;
            // 12345 ignores the result code and applies only the forceQuit choice.
            case 12345:
                if (Utils.forceQuit(forceQuitCode)) {
                    logoutIfCurrentAccount(PbJYDataManager.getInstance().getCurrentCid());
                } else {
                    requestRiskQuery();
                }
                break;

            default:

                break;
        }
    }

    /**
     * Entry point for trade replies. A reply is acted on only when all of these hold: a run is
     * processing, the tracked account's trade data is logged in, msg.what is 1000, moduleId is
     * 90002, and the replying user's login type is 0, 5 or 6. Any other reply is dropped silently.
     */
    public void processMsg(Message msg) {
        if (!this.eligibilityRunning) {
            return;
        }
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        int moduleId = bundle.getInt("moduleId");
        int functionNo = bundle.getInt("functionNO");
        bundle.getInt("requestNO");
        // The replying account comes from reservId and is handed to the handlers, while the login
        // check above uses tradeCid.
        int cid = bundle.getInt("reservId");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(this.tradeCid);
        if (tradeData == null) return;
        if (tradeData.mTradeLoginFlag == false) return;


        PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
        switch (msg.what) {
            case 1000:
                switch (moduleId) {
                    case 90002:
                        if (user == null) return;
                        String loginType = user.getLoginType();
                        if (!("0".equalsIgnoreCase(loginType) || "5".equalsIgnoreCase(loginType) || "6".equalsIgnoreCase(loginType))) {
                            return;
                        }
                        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                        if (jData == null) return;
                        // Field 1 is parsed as the error code; every branch except 20008 treats a
                        // negative value as failure.
                        int error = PbSTD.StringToInt(jData.getAsString("1"));
                        // 20010 reply: failure or no rows still moves on to 20001, so this step
                        // never ends the run; otherwise the first row feeds the inadequacy dialog.
                        if (functionNo == 20010) {
                            // Each handled reply cancels the pending timeout before choosing the
                            // next step, which may arm a new one.
                            cancelTimeoutTimer();
                            JSONArray array = (JSONArray) jData.get("data");
                            if (array == null || array.isEmpty()) {
                                requestAccountInfo();
                            } else {
                                if (error < 0) {
                                    requestAccountInfo();
                                    return;
                                }
                                handleInadequacyCheck((JSONObject) array.get(0), cid);
                            }
                        } else if (functionNo == 20001) {
                            cancelTimeoutTimer();
                            if (error < 0) {
                                setProcessing(false);
                                return;
                            }
                            JSONArray array = (JSONArray) jData.get("data");
                            if (array == null || array.isEmpty()) {
                                setProcessing(false);
                            } else {
                                handleLoginCheckResult((JSONObject) array.get(0), cid);
                            }

                        } else if (functionNo == 6406) {
                            cancelTimeoutTimer();
                            if (error < 0) {
                                setProcessing(false);
                                return;
                            }

                            JSONArray array = (JSONArray) jData.get("data");
                            if (array == null || array.isEmpty()) {
                                setProcessing(false);
                            } else {
                               handleIdCardExpiry((JSONObject) array.get(0), cid);
                            }
                        } else if (functionNo == 20007) {
                            cancelTimeoutTimer();
                            JSONArray array = (JSONArray) jData.get("data");
                            if (Utils.isEmpty(array) || error < 0) {
                                requestRiskNotice();
                            } else {
                                handleRiskLevelResult(array, cid);
                            }
                        } else if (functionNo == 20008) {
                            cancelTimeoutTimer();
                            requestRiskNotice();
                        } else if (functionNo == 9134) {
                            cancelTimeoutTimer();
                            JSONArray array = (JSONArray) jData.get("data");
                            if (Utils.isEmpty(array) || error < 0) {
                                requestRiskQuery();
                            } else {
                                handleRiskNotice(array, cid);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:

                break;

        }
    }

    /**
     * Cancelling the timer here keeps a timeout from an earlier run from clearing the processing
     * flag of the next one.
     */
    private void resetState() {
        this.tradeCid = 0;
        this.requestResults[0] = 0;
        this.requestResults[1] = 0;
        this.requestResults[2] = 0;
        this.requestResults[3] = 0;
        this.eligibilityRunning = false;
        cancelTimeoutTimer();
    }

    private void setProcessing(boolean isProcessing) {
        this.eligibilityRunning = isProcessing;
    }

    /**
     * Both ids get the same current top page id.
     */
    private void refreshPageIds() {
        if (this.eligibilityRunning) {
            requestPageId = PbUIManager.getInstance().getTopPageId();
            requestTopPageId = PbUIManager.getInstance().getTopPageId();
        }
    }

    /**
     * Static accessor so the anonymous TimerTask in startProcessEligibility reads riskSupport
     * through the instance.
     */
    public static int getSupportLevel(PbEligibilityManager pbEligibilityManager) {
        return pbEligibilityManager.riskSupport;
    }

    /**
     * Sends 20010 without arming the timeout, so only the later steps are guarded by it.
     */
    private void requestEligibilityStatus() {
        this.tradeRequestService.WTRequest(this.requestPageId, this.requestTopPageId, this.tradeCid, 20010, "");
    }

    /**
     * 20001 request; the return value goes to requestResults[0] and the 15 second timeout is
     * armed.
     */
    private void requestAccountInfo() {
        this.requestResults[0] = this.tradeRequestService.WTRequest(this.requestPageId, this.requestTopPageId, this.tradeCid, 20001, "");
        startTimeoutTimer();
    }

    /**
     * 6406 request; the return value goes to requestResults[2] and the timeout is armed.
     */
    private void requestRiskQuery() {
        this.requestResults[2] = this.tradeRequestService.WTRequest(this.requestPageId, this.requestTopPageId, this.tradeCid, 6406, "");
        startTimeoutTimer();
    }

    /**
     * 9134 request; the return value is not kept, but the timeout is armed.
     */
    private void requestRiskNotice() {
        this.tradeRequestService.WTRequest(this.requestPageId, this.requestTopPageId, this.tradeCid, 9134, "");
        startTimeoutTimer();
    }
    /**
     * Sends 9135 with field 362 set to 1 for accept or 0 for decline. No timeout is armed, and
     * processMsg has no 9135 branch; the callers move on to 6406 at once.
     */
    private void sendAgreementChoice(boolean accepted) {
        JSONObject request = new JSONObject();
        request.put("362", accepted ? "1" : "0");
        String body = request.toJSONString();
        tradeRequestService.WTRequest(this.requestPageId, this.requestTopPageId, this.tradeCid, 9135, body);
    }

    /**
     * Any earlier timer is cancelled first, so at most one timeout is pending. When it fires after
     * 15 seconds, it clears the timer and marks the run as not processing, so a late reply is then
     * dropped by processMsg.
     */
    private void startTimeoutTimer() {
        cancelTimeoutTimer();
        this.ready = false;
        this.timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PbEligibilityManager.callCancelTimeoutTimer(PbEligibilityManager.this);
                PbEligibilityManager.callSetProcessing(PbEligibilityManager.this, false);

            }
        }, TIMEOUT_SECONDS * 1000);
    }

    /**
     * Works whether or not a timer is armed; the field is nulled in both cases.
     */
    private void cancelTimeoutTimer() {
        this.ready = true;
        if (this.timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        this.timeoutTimer = null;
    }

    /**
     * Static bridges to private methods, used by the anonymous timer tasks and available to code
     * outside this class.
     */
    public static void callSetProcessing(PbEligibilityManager pbEligibilityManager, boolean isProcessing) {
        pbEligibilityManager.setProcessing(isProcessing);

    }

    public static void callCancelTimeoutTimer(PbEligibilityManager pbEligibilityManager) {

        pbEligibilityManager.cancelTimeoutTimer();
    }

    public static void callRequestRiskQuery(PbEligibilityManager pbEligibilityManager) {

        pbEligibilityManager.requestRiskQuery();
    }

    public static void callRequestEligibilityStatus(PbEligibilityManager pbEligibilityManager) {

        pbEligibilityManager.requestEligibilityStatus();
    }

    public static void callRefreshPageIds(PbEligibilityManager pbEligibilityManager) {

        pbEligibilityManager.refreshPageIds();
    }

    /**
     * Public bridge to recordRiskAckAndContinue, which sends a 20004 record with the accepted flag
     * set and then continues the chain.
     */
    public static void callRecordRiskAck(PbEligibilityManager manager, String operatorCode, String operatorName, String recordType, JSONObject context, int reservOfCid, View anchor) {
        manager.recordRiskAckAndContinue(operatorCode, operatorName, recordType, context, reservOfCid, anchor);

    }

    /**
     * Blocking prompt shown when field 672 of the 20001 reply is 1 or 3. The negative button
     * either logs out or continues with 6406. The positive button opens the risk test with
     * requestCode, so onActivityResult resumes the chain.
     */
    private void showRiskPrompt(
            final int reservOfCid,
            final String forceQuitCode,
            String riskLevel,
            final int requestCode) {


        // A configured text wins over the built-in one, and only a configured text containing %s
        // is formatted. For example, a text with one %s and a 574 value of 3 shows 3 in place of
        // the %s.
        String tip = TextUtils.isEmpty(riskNoLevelMsg) ? "您需要进行最新的\r\n适当性风险等级测评" : riskNoLevelMsg;
        if (tip.contains("%s")) {
            tip = String.format(riskNoLevelMsg, riskLevel);
        }
        Activity current = PbActivityStack.getInstance().currentActivity();
        new NormalPromptDialog(current)
                .setContent(tip)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnNegativeBtnClicked(view -> PbEligibilityManager.this.handleQuitOrContinue(forceQuitCode, reservOfCid, view))
                .setOnPositiveBtnClicked(view -> PbEligibilityManager.this.onStartRiskTestPositive(requestCode, view)).show();
    }

    /**
     * Negative-button path: a forced quit ends the run and logs out reservOfCid; otherwise the
     * chain moves on to 6406.
     */
    private void handleQuitOrContinue(String forceQuitCode, int reservOfCid, View view) {
        if (Utils.forceQuit(forceQuitCode)) {
            PbEligibilityManager.this.setProcessing(false);
            logoutIfCurrentAccount(reservOfCid);
        } else {
            PbEligibilityManager.this.requestRiskQuery();
        }
    }

    private void onStartRiskTestPositive(int requestCode, View view) {
        startRiskTestPage(requestCode);
    }

    /**
     * Stores forceQuitCode, bypassAgreementCode and riskLevelText from the row for later dialogs,
     * then takes the first matching case. Field 935 equal to 1 skips the risk checks and goes to
     * 6406. Field 672 equal to 1 or 3 asks for a new risk test. Any other row, whatever field 572
     * holds, goes through checkRiskLevel.
     */
    private void handleLoginCheckResult(JSONObject object, int reservOfCid) {

        String fbfs = object.getAsString("572");
        String txfz = object.getAsString("672");

        forceQuitCode = object.getAsString("957");

        String idcardexpired = object.getAsString("935");

        bypassAgreementCode = object.getAsString("976");
        riskLevelText = object.getAsString("574");

        if (!TextUtils.isEmpty(idcardexpired) && idcardexpired.equals("1")) {
            requestRiskQuery();
        } else if (!TextUtils.isEmpty(txfz) && (txfz.equals("1") || txfz.equals("3"))) {
            showRiskPrompt(reservOfCid, forceQuitCode, riskLevelText, 1001);
            return;
        } else if ("3".equals(fbfs) || "4".equals(fbfs) || "5".equals(fbfs)) {
            checkRiskLevel(object, reservOfCid);
            return;
        } else {
            checkRiskLevel(object, reservOfCid);
        }
    }

    /**
     * Compares the level in field 572 with the configured lowest level for the user's login type:
     * 0 uses lowestStockLevel, 5 lowestRzrqLevel, 6 lowestOptionLevel, and any other type or a
     * missing user uses 2. Field 937 reading as 1 asks for confirmation and takes priority over
     * the low-level prompt. Both dialogs send a 20004 record before continuing.
     */
    private void checkRiskLevel(JSONObject object, int reservOfCid) {
        int lowestDjLevel = 2;
        PbUser user = PbJYDataManager.getInstance().getUserByCid(reservOfCid);
        if (user != null) {
            String loginType = user.getLoginType();
            if ("0".equalsIgnoreCase(loginType)) {
                lowestDjLevel = lowestStockLevel;
            } else if ("5".equalsIgnoreCase(loginType)) {
                lowestDjLevel = lowestRzrqLevel;
            } else if ("6".equalsIgnoreCase(loginType)) {
                lowestDjLevel = lowestOptionLevel;
            }
        }
        String textDj = object.getAsString("572");
        // An empty field 572 counts as level 2.
        int currentDjValue = !TextUtils.isEmpty(textDj) ? PbSTD.StringToInt(textDj) : 2;

        object.getAsString("672");
        String operatorCode = object.getAsString("937");
        String operatorName = object.getAsString("938");
        object.getAsString("957");
        String riskLevel = object.getAsString("574");


        // At or below counts as too low: with the threshold at 2, level 2 prompts and level 3
        // passes.
        boolean belowLowestRisk = currentDjValue <= lowestDjLevel;

        // The StringToValue result is cast to int, so field 937 must read as 1 to require
        // confirmation.
        boolean needToConfirm = !TextUtils.isEmpty(operatorCode) && 1 == (int) PbSTD.StringToValue(operatorCode);

        Activity current = PbActivityStack.getInstance().currentActivity();

        if (needToConfirm) {
            String confirmTip = riskNeedConfirmMsg.contains("%s") ? String.format(riskNeedConfirmMsg, riskLevel) : riskNeedConfirmMsg;
            //确认对应标识
            new PbAlertDialog(current)
                    .builder()
                    .setMsg(confirmTip)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new EligibilityClickListener(this, operatorCode, operatorName, confirmTip, object, reservOfCid))
                    .setNegativeButton("拒绝", view -> recordNoRiskAndContinue(operatorCode, operatorName, confirmTip, object, reservOfCid, view)).show();
        } else if (belowLowestRisk) {
            // The configured low-level text is shown as is; no %s formatting happens here.
            String prompt = riskLowLevelMsg;
            //确认对应的操作
            new PbAlertDialog(current)
                    .builder()
                    .setMsg(prompt)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> recordRiskAcceptWithRecord(operatorCode, operatorName, prompt, object, reservOfCid, view))
                    .setNegativeButton("拒绝", view -> recordRiskDeclineAndContinue(operatorCode, operatorName, prompt, object, reservOfCid, view)).show();
        } else {
            continueEligibility(object, reservOfCid);
        }
    }

    /**
     * These four handlers differ only in the accepted flag sent: decline and refuse send 0,
     * acknowledge and accept send 1. Each then continues with continueEligibility.
     */
    private void recordRiskDeclineAndContinue(String operatorCode, String operatorName, String rationale, JSONObject object, int reservOfCid, View view) {
        sendRiskRecord(operatorCode, operatorName, false , rationale);
        continueEligibility(object, reservOfCid);
    }

    private void recordRiskAckAndContinue(String operatorCode, String operatorName, String recordType, JSONObject object, int reservOfCid, View view) {
        sendRiskRecord(operatorCode, operatorName, true, recordType);
        continueEligibility(object, reservOfCid);
    }

    private void recordNoRiskAndContinue(String operatorCode, String operatorName, String recordType, JSONObject object, int reservOfCid, View view) {
        sendRiskRecord(operatorCode, operatorName, false, recordType);
        continueEligibility(object, reservOfCid);
    }

    private void recordRiskAcceptWithRecord(String operatorCode, String operatorName, String rationale, JSONObject object, int reservOfCid, View view) {
        sendRiskRecord(operatorCode, operatorName, true, rationale);
        continueEligibility(object, reservOfCid);
    }

    /**
     * Sends 20004 with operator code in 937, name in 938, choice in 362 and the shown text in 190.
     * No timeout is armed and processMsg has no 20004 branch, so the chain goes on without
     * waiting.
     */
    private void sendRiskRecord(String operatorCode, String operatorName, boolean accepted, String rationale) {
        JSONObject request = new JSONObject();
        request.put("937", operatorCode);
        request.put("938", operatorName);
        request.put("362", accepted ? "1" : "0");
        request.put("190", rationale);
        String body = request.toJSONString();
        this.requestResults[1] = this.tradeRequestService.WTRequest(this.requestPageId, this.requestTopPageId, this.tradeCid, 20004, body);
    }

    /**
     * Runs after any risk record. Field 672 equal to 2 shows the expiry prompt, which leads either
     * to a risk test (request 1002) or to the quit/continue choice. Otherwise, when
     * Utils.requireBypassInvestAgreement accepts bypassAgreementCode, 20007 is sent with field
     * 973; if it does not, the chain goes to 9134.
     */
    private void continueEligibility(JSONObject object, int reservOfCid) {
        String pjdjCredit = object.getAsString("973");
        String yxzt = object.getAsString("672");
        boolean invalid = !TextUtils.isEmpty(yxzt) && yxzt.equals("2");
        if (invalid) {
            String tip = riskLevelWillPastMsg;
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg(tip)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("前往", view -> onStartRiskTestClicked(view))
                    .setNegativeButton("取消", view -> handleRiskCancel(reservOfCid, view)).show();
        } else if (!Utils.requireBypassInvestAgreement(bypassAgreementCode)) {
            requestRiskNotice();
        } else {
            JSONObject request = new JSONObject();
            request.put("973", pjdjCredit);
            String body = request.toJSONString();
            this.requestResults[3] = this.tradeRequestService.WTRequest(this.requestPageId, this.requestTopPageId, this.tradeCid, 20007, body);
            // A negative WTRequest return skips waiting for a 20007 reply and goes straight on to
            // 9134.
            if (this.requestResults[3] < 0) {
                requestRiskNotice();

            }

        }
    }

    /**
     * Logs out cid in every case. The trade UI is torn down as well only when cid is the current
     * account and the top page passes PbHandler.isJYPage. In that case the current cid and
     * contract map are cleared, and then either the trade detail activity is finished or
     * PbTradeLogoutUtils.procLogout runs.
     */
    private void logoutIfCurrentAccount(int cid) {
        if (PbJYDataManager.getInstance().getCurrentCid() == cid) {
            int top = PbUIManager.getInstance().getTopPageId();
            if (PbHandler.isJYPage(top)) {
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                cid = PbJYDataManager.getInstance().getCurrentCid();
                PbJYDataManager.getInstance().logoutAccount(cid);
                PbJYDataManager.getInstance().clearCurrentCid();
                ProfitCheckManager.getInstance().clearContractMap();
                if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                    PbActivityStack.getInstance().currentActivity().finish();
                    return;
                }
                PbTradeLogoutUtils.procLogout(true, false);
                return;
            }
            PbJYDataManager.getInstance().logoutAccount(cid);
            return;
        }
        PbJYDataManager.getInstance().logoutAccount(cid);
    }

    /**
     * End of the chain. Field 814 equal to 1 shows field 481, or a built-in text, in a dialog
     * whose only button ends the run; any other value ends it at once.
     */
    private void handleIdCardExpiry(JSONObject object, int reservOfCid) {
        String expired = object.getAsString("814");
        String content = object.getAsString("481");
        if (TextUtils.isEmpty(content)) {
            content = "身份证快到期";
        }
        if (!TextUtils.isEmpty(expired) && ("1".equals(expired))) {

            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg(content)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", view -> clearProcessingFlag(view)).show();
        } else {
            setProcessing(false);
        }
    }

    private void clearProcessingFlag(View view) {
        setProcessing(false);
    }


    /**
     * The timeout is cancelled because the user may stay on the test page longer than 15 seconds.
     * With no configured URL, the built-in web page opens for a result and onActivityResult
     * resumes the chain. With an external URL, startActivity returns no result, so 6406 is sent
     * right away.
     */
    private void startRiskTestPage(int requestCode) {
        cancelTimeoutTimer();
        Activity current = PbActivityStack.getInstance().currentActivity();
        String riskTestUrl;

        riskTestUrl = getRiskTestUrl();
        if ("".equals(riskTestUrl)) {
            Intent intent = new Intent(current, PbWebViewNoNativeTitleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "web0/modules/PbRiskEvaluatingPage/page.html");
            intent.putExtras(bundle);
            intent.putExtra("goback", "goback=0");
            current.startActivityForResult(intent, requestCode);
        } else {
            current.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(riskTestUrl)));
            requestRiskQuery();
        }
    }

    private void onStartRiskTestClicked(View view) {

        startRiskTestPage(1002);
    }

    /**
     * Same choice as handleQuitOrContinue, used by the cancel button of the expiry prompt.
     */
    private void handleRiskCancel(int reservOfCid, View view) {
        if (Utils.forceQuit(forceQuitCode)) {
            setProcessing(false);
            logoutIfCurrentAccount(reservOfCid);
        } else {
            requestRiskQuery();
        }
    }

    /**
     * A 919 value that is neither empty nor 0 shows the 190 texts of all rows joined without
     * separators. Both buttons send 9135 and then continue with 6406. An empty or 0 flag goes
     * straight to 6406.
     */
    private void handleRiskNotice(@NonNull JSONArray dataSet, int reservOfCid) {
        JSONObject first = (JSONObject) dataSet.get(0);
        String noticeFlag = first.getAsString("919");
        if (!TextUtils.isEmpty(noticeFlag) && !"0".equals(noticeFlag)) {
            StringBuilder content = new StringBuilder();
            for (Object raw : dataSet) {
                if (raw == null) {
                    continue;
                }
                String text = ((JSONObject) raw).getAsString("190");
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                content.append(text);
            }
            Activity current = PbActivityStack.getInstance().currentActivity();
            // With no current activity, neither a dialog nor a further request follows.
            if (current == null) {
                return;
            }
            new PbAlertDialog(current).builder().setCanceledOnTouchOutside(false).setCancelable(false)
                    .setTzxxMsg(content.toString())
                    .setPositiveButton("确认", view -> confirmAgreement(view))
                    .setNegativeButton("拒绝", view -> declineAgreement(view)).show();
            return;
        }
        requestRiskQuery();
    }

    /**
     * Field 974 of the first row being empty, 1 or 0 skips the confirmation and goes to 9134; any
     * other value shows the level-up dialog.
     */
    private void handleRiskLevelResult(@NonNull JSONArray dataSet, int reservOfCid) {
        JSONObject obj = (JSONObject) dataSet.get(0);
        String code = obj.getAsString("974");
        if (TextUtils.isEmpty(code) || ("1".equals(code)) || ("0".equals(code))) {
            requestRiskNotice();
        } else {
            showLevelUpRiskDialog(dataSet);
        }
    }

    /**
     * Joins the 972 texts of all rows, and echoes the 973 value of the first row back with the
     * confirmation. Refusing goes to 9134; confirming sends 20008, whose reply then leads to 9134.
     */
    private void showLevelUpRiskDialog(@NonNull JSONArray dataSet) {
        StringBuilder content = new StringBuilder();
        for (Object raw : dataSet) {
            if (raw == null) {
                continue;
            }
            JSONObject row = (JSONObject) raw;
            String text = row.getAsString("972");
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            content.append(text);
        }
        JSONObject first = (JSONObject) dataSet.get(0);
        String operateAck = first.getAsString("973");

        Activity current = PbActivityStack.getInstance().currentActivity();
        if (current == null) {
            return;
        }

        RiskPromptDialog dialog = new RiskPromptDialog(current);
        CharSequence contentText = buildHtmlContent(content);
        dialog.setContent(contentText.toString());
        dialog.setTitle("越级交易风险确认书");
        dialog.setOnNegativeBtnClicked(view -> onCancelRiskPrompt(view))
                .setOnPositiveBtnClicked(view -> sendRiskConfirmation(operateAck, content, view)).show();


    }

    /**
     * Pattern.matches requires the whole trimmed text to look like one tag pair, and the dot does
     * not cross line breaks, so multi-line text stays raw. Matching text is converted, and after
     * toString at the caller it loses its markup: <b>Risk</b> becomes Risk.
     */
    private CharSequence buildHtmlContent(StringBuilder content) {
        String text = content.toString().trim();
        if (Pattern.matches("<.*>.*</.*>", text)) {
            return Html.fromHtml(text);
        }
        return text;
    }

    /**
     * Config texts may hold a literal backslash followed by n; each such pair becomes a real line
     * break, so the text displays on separate lines.
     */
    private String unescapeNewlines(String raw) {
        if (raw.contains("\\n")) {
            return raw.replace("\\n", "\n");
        }
        return raw;
    }

    private void onCancelRiskPrompt(View view) {
        requestRiskNotice();
    }

    private void sendRiskConfirmation(String operateAck, StringBuilder content, View view) {
        sendRiskAckRequest(operateAck, content.toString());
    }

    /**
     * 20008 carries the shown text in 972 and the echoed 973 value; its reply continues the chain
     * with 9134.
     */
    private void sendRiskAckRequest(String operateAck, String riskRemark) {
        JSONObject request = new JSONObject();
        request.put("972", riskRemark);
        request.put("973", operateAck);
        this.tradeRequestService.WTRequest(this.requestPageId, this.requestTopPageId, this.tradeCid, 20008, request.toJSONString());
    }

    /**
     * Fields 233, 234 and 243 must all be present for the dialog. If any is missing, or there is
     * no current activity, the chain moves on to 20001. The dialog has only a confirm button, so
     * the chain continues only after confirmation.
     */
    private void handleInadequacyCheck(JSONObject object, int reservOfCid) {
        String openCheckFlag = object.getAsString("233");
        String checkFlag = object.getAsString("234");
        String inadequacyDesc = object.getAsString("243");

        if (TextUtils.isEmpty(openCheckFlag) || TextUtils.isEmpty(checkFlag) || TextUtils.isEmpty(inadequacyDesc)) {
            requestAccountInfo();
            return;
        }

        Activity current = PbActivityStack.getInstance().currentActivity();
        if (current == null) {
            requestAccountInfo();
            return;
        }

        // Field 243 is parsed as HTML, and toString drops its markup before display.
        PbInadequecyDialog dialog = new PbInadequecyDialog(current);
        CharSequence msgText = Html.fromHtml(inadequacyDesc);
        dialog.setContent(msgText.toString());
        dialog.setTitle("温馨提示");
        dialog.setOnPositiveBtnClicked(view -> submitInadequacyAsync(openCheckFlag, inadequacyDesc, view))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * Runs on the shared executor rather than the thread handling the click; 20011 is sent first
     * and only then does 20001 resume the chain.
     */
    private void submitInadequacyAsync(String openCheckFlag, String inadequacyDesc, View view) {
        executor.execute(() -> sendInadequacyAck(openCheckFlag, inadequacyDesc));
    }

    private void sendInadequacyAck(String openCheckFlag, String inadequacyDesc) {
        JSONObject request = new JSONObject();
        request.put("233", openCheckFlag);
        request.put("243", inadequacyDesc);
        request.put("362", "1");
        this.tradeRequestService.WTRequest(this.requestPageId, this.requestTopPageId, this.tradeCid, 20011, request.toJSONString());
        requestAccountInfo();
    }

    /**
     * Missing keys give levels of 2, riskSupport 1 and empty texts; texts pass through
     * unescapeNewlines.
     */
    private void loadRiskConfig() {
        lowestStockLevel = PbTradeConfigJson.getInstance().readAppropriateFieldInt("lowestPJDJStock", 2);
        lowestRzrqLevel = PbTradeConfigJson.getInstance().readAppropriateFieldInt("lowestPJDJRZRQ", 2);
        lowestOptionLevel = PbTradeConfigJson.getInstance().readAppropriateFieldInt("lowestPJDJOption", 2);
        riskNoLevelMsg = unescapeNewlines(PbTradeConfigJson.getInstance().readAppropriateFieldString("riskNoLevelOrPast", ""));
        riskLowLevelMsg = unescapeNewlines(PbTradeConfigJson.getInstance().readAppropriateFieldString("riskLowLevel", ""));
        riskLevelWillPastMsg = unescapeNewlines(PbTradeConfigJson.getInstance().readAppropriateFieldString("riskLevelWillPast", ""));
        riskNeedConfirmMsg = unescapeNewlines(PbTradeConfigJson.getInstance().readAppropriateFieldString("riskNeedConfirm", ""));
        riskSupport = PbTradeConfigJson.getInstance().readAppropriateFieldInt("riskSupport", 1);
    }

    /**
     * Only source 1 uses the configured riskQuestionUrl, and only when it contains http; anything
     * before the first http is dropped. Every other case yields the empty string, which
     * startRiskTestPage takes to mean the built-in page.
     */
    public String getRiskTestUrl() {

        if (null != riskTestUrlCache) {
            return riskTestUrlCache;
        }
        int source = PbTradeConfigJson.getInstance().readAppropriateFieldInt("riskQuestionSource", 0);
        String url = "";

        if (1 == source) {
            String configuredUrl = PbTradeConfigJson.getInstance().readAppropriateFieldString("riskQuestionUrl", "");
            if (!TextUtils.isEmpty(configuredUrl) && configuredUrl.contains("http")) {
                url = configuredUrl.substring(configuredUrl.indexOf("http"), configuredUrl.length());
            }
        }

        this.riskTestUrlCache = url;
        return url;
    }

    /**
     * Both agreement buttons send their choice and continue with 6406 without waiting for the 9135
     * reply.
     */
    private void confirmAgreement(View view) {
        sendAgreementChoice(true);
        requestRiskQuery();
    }

    private void declineAgreement(View view) {
        sendAgreementChoice(false);
        requestRiskQuery();
    }


}
