/*
 * Drives a multi-step app and resource upgrade through an update-service module, turning each
 * outcome into a state code for one listener. startUpgrade reads the saved upgrade info
 * synchronously and then calls beginUpdate. That either starts fresh at a version check or resumes
 * a saved step. Later steps are asynchronous: each request stores its request number in a slot,
 * and processModuleData matches the returned number to move on to download, resource update and
 * feedback. lastResult, updateStep, resumePending, currentUpdate and the resource list are shared
 * across these calls, and a single restartable timer reports a stall as result -9.
 */
package com.galrero.pbkit.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.updatemodule.PbUpdateService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbUpgradeManager {
    private static final String TAG = "PbUpgradeManager";
    /**
     * Lazily created by the synchronized getInstance, so all callers share one upgrade state.
     */
    private static PbUpgradeManager instance = null;

    public static final int STATE_NONE = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_FORCE = 2;

    /**
     * Ten seconds. Every outgoing request and every module reply restarts this window, so it only
     * fires after ten seconds with no activity.
     */
    private static final int TIMEOUT_MS = 10 * 1000;
    /**
     * Info for the list entry of type 0, the app package itself. It decides whether updateAppByURL
     * is offered before the resources.
     */
    private PbUpdateInfo appUpdateInfo;
    /**
     * Resource entries of types 1 to 3. bNeedUpdate is cleared on each entry as it is taken, so
     * the flag marks which ones are still pending.
     */
    private ArrayList<PbUpdateInfo> updateInfoList;
    private PbIUpgradeStateListener stateListener;
    private Context context;
    private String resOwner;
    private String rootPath;
    private String currentVersion;
    private String beforeVersion;
    private String userName;
    private String companyId;
    /**
     * Internal result code, passed to handleResult. Negative values are failures (-1 to -9), 0 is
     * a finished update, and 1 to 8 are progress steps mapped to listener states 1002 to 1009.
     */
    private int lastResult;
    /**
     * Saved step number reported by the service. 0 or 6 means start at a version check, 1-2
     * download, 3-4 update resource, and 5 feedback, as handled by handleStepResult.
     */
    private int updateStep;

    private String resVersion;
    private String versionDate;
    private String currentResVer;

    private PbUpdateService updateService = null;
    private static final String APP_ID = "10001";
    private static final String PLAT_ID = "2";

    private String priCompanyId;
    /**
     * Resource entry being processed now; its Method decides what follows a download.
     */
    private PbUpdateInfo currentUpdate;
    /**
     * Set while an interrupted update is being resumed. Once that finishes, beginUpdate runs again
     * from step 0 to do a full check.
     */
    private boolean resumePending;
    /**
     * One pending request number per asynchronous call: 0 version check, 1 download, 2 update
     * resource, 3 feedback. A slot is set to -1 once its reply has been handled.
     */
    private int[] requestCodes;
    private Timer timeoutTimer;
    /**
     * Set by the unforce-confirm action and read by checkWhetherClickUpdate. startUpgrade clears
     * it.
     */
    private boolean unforceConfirmed;
    /**
     * Resource type of the interrupted update, read from the saved info and used to pick the entry
     * to resume.
     */
    private String resType;

    /**
     * Sticky user choice for Method "0" resources: 0 asks the user, 1 ignores, 2 downloads.
     * Nothing in this class sets it back to 0 after the constructor, so one answer applies to
     * every later prompt-type resource.
     */
    public int userSelection;

    private PbUpgradeManager() {
        appUpdateInfo = new PbUpdateInfo();
        updateInfoList = new ArrayList<>();
        updateService = null;
        currentVersion = "";
        beforeVersion = "";
        resVersion = "";
        versionDate = "";
        currentResVer = "";
        resumePending = false;
        requestCodes = new int[4];
        timeoutTimer = null;
        unforceConfirmed = false;
        userSelection = 0;
    }

    /**
     * Queries the kit for the upgrade module once and caches it. Only requestAppUpdateInfo calls
     * this; every other step reads the field directly, so they see null until startUpgrade has
     * run.
     */
    private PbUpdateService getUpdateService() {
        if (updateService != null) {
            return updateService;
        }
        PbModuleObject moduleObj = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleUpgrade", 0, moduleObj);
        updateService = (PbUpdateService) moduleObj.mModuleObj;
        return updateService;
    }

    public static synchronized PbUpgradeManager getInstance() {
        if (instance == null) {
            instance = new PbUpgradeManager();
        }
        return instance;
    }

    /**
     * Must run before startUpgrade, because rootPath, companyId, userName and currentVersion all
     * go into the service request headers. With a login name of "abc" and a company id of "88",
     * the user is "abc88"; with no login name, the public account is used.
     */
    public void initialize(Context context) {
        this.context = context;
        resOwner = "0";
        priCompanyId = "";
        rootPath = context.getFilesDir().getAbsolutePath();
        companyId = PbGlobalData.getInstance().getJGID_Pub();
        // -1 means no result yet. updateStep 0 means fresh start until the saved info says
        // otherwise.
        lastResult = -1;
        updateStep = 0;
        String loginName = PbGlobalData.getInstance().getLoginName();
        if (loginName == null || loginName.isEmpty()) {
            userName = PbGlobalData.getInstance().getJGAccount_Pub();
        } else {
            userName = loginName + companyId;
        }
        currentVersion = PbGlobalData.getInstance().getAppVersionName();
    }

    /**
     * A negative return from the synchronous info read maps to -1, which the listener gets as
     * state 1001, and the flow stops there. Otherwise the listener gets 1002, the timer starts and
     * beginUpdate takes over. parseAppVersionInfo may have loaded a saved updateStep that
     * beginUpdate resumes from.
     */
    public void startUpgrade(PbIUpgradeStateListener stateListener) {
        PbLog.d(TAG, "startUpgrade");
        this.unforceConfirmed = false;
        this.stateListener = stateListener;
        if (requestAppUpdateInfo() < 0) {
            lastResult = -1;
        } else {
            lastResult = 1;
        }
        handleResult(lastResult);
        if (lastResult >= 0) {
            startTimeout();
            beginUpdate();
        }
    }

    /**
     * Entry point for the user's answers to the prompts raised through the listener. requestCode
     * is passed on as the resource type for the confirm case.
     */
    public void handleAction(PbStartupController.STARTUP_ACTION nextAction, int requestCode, boolean isResUpgrade) {
        switch (nextAction) {
            case PB_APK_UPGRADE_UNFORCE_CANCEL:
                // Cancelling an optional app upgrade either moves on to the resources, or, when
                // the prompt came from a resumed step, continues that step.
                if (isResUpgrade) {
                    startResourceUpgrade();
                } else {
                    handleStepResult(updateStep);
                }
                break;
            case PB_APK_UPGRADE_UNFORCE_CONFIRM:
                // Only records the choice. checkWhetherClickUpdate acts on it later.
                unforceConfirmed = true;
                break;
            case PB_UPGRADE_RES_IGNORE:
                // Each answer restarts the timer, because handleResource cancelled it while
                // waiting for the user. The choice is stored in userSelection and reused for later
                // Method "0" resources.
                startTimeout();
                userSelection = 1;
                PbLog.d(TAG, " user click /ignore/ button **************");
                continueOrFinish();
                break;
            case PB_UPGRADE_RES_CONFIRM:
                startTimeout();
                userSelection = 2;
                PbLog.d(TAG, " user click /upgrade/ button **************");
                requestResourceDownload(requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Handles a reply from the module. Failures are mapped by function number. Successes are
     * dispatched by matching requestNO against the four slots, and each branch starts the next
     * request of the chain.
     */
    public void processModuleData(Bundle bundle, Activity activity) {
        startTimeout();
        int requestNO = bundle.getInt("requestNO");
        int functionNO = bundle.getInt("functionNO");
        long errorCode = bundle.getLong("errorCode");
        JSONObject jsonData = (JSONObject) bundle.getSerializable("jData");
        PbLog.e("upgrade", " on data return reqNO:" + requestNO + " FunctionNO:" + functionNO + " \n  errorcode:" + errorCode + " jdata:" + (jsonData == null ? "null" : jsonData.toJSONString()));
        if (errorCode < 0) {
            // Function 1 to 4 map to -4 to -7 (version check, download, update resource,
            // feedback). Any other number counts as a version-check failure.
            switch (functionNO) {
                case 1:
                    lastResult = -4;
                    break;
                case 2:
                    lastResult = -5;
                    break;
                case 3:
                    lastResult = -6;
                    break;
                case 4:
                    lastResult = -7;
                    break;
                default:
                    lastResult = -4;
                    break;
            }
            handleResult(lastResult);
            return;
        }
        // The listener hears state 1005 before the parsed list starts the app or resource step.
        // The slot is cleared only afterwards; the next request goes into a different slot, so
        // clearing does not overwrite it.
        if (requestNO == requestCodes[0]) {
            lastResult = 4;
            handleResult(lastResult);
            handleVersionCheckResult(jsonData, activity);
            requestCodes[0] = -1;
            return;
        }
        if (requestNO == requestCodes[1]) {
            lastResult = 5;
            onResourceDownloaded(jsonData);
            handleResult(lastResult);
            // A Method "2" resource ends the update right after download. Any other method goes on
            // to the update-resource request in slot 2.
            if (currentUpdate.Method.equals(String.valueOf(2))) {
                endUpdate(true);
            } else {
                requestUpdateResource();
            }
            requestCodes[1] = -1;
            return;
        }
        if (requestNO == requestCodes[2]) {
            lastResult = 6;
            onResourceUpdated(jsonData);
            handleResult(lastResult);
            // After one resource is applied, the next pending one is taken, or the feedback
            // request is sent once none is left.
            continueResourceUpgrade();
            requestCodes[2] = -1;
            return;
        }
        if (requestNO == requestCodes[3]) {
            lastResult = 7;
            updateLocalResVer(jsonData);
            handleResult(lastResult);
            // When a resumed update finishes, the session is closed without notifying and
            // beginUpdate restarts. beginUpdate clears resumePending and sets updateStep to 0, so
            // the restart is a full version check.
            if (resumePending) {
                endUpdate(false);
                beginUpdate();
            } else {
                endUpdate(true);
            }
            requestCodes[3] = -1;
        }
    }

    /**
     * Only keeps the timeout window open; the reply's contents are not used.
     */
    public void processModuleRepData(Bundle bundle) {
        startTimeout();
    }

    public void onDestroy() {
    }

    private void onResourceDownloaded(JSONObject jData) {
    }

    private void onResourceUpdated(JSONObject jData) {
    }

    /**
     * Replaces any running timer with a new one. Scheduled with a period, but the task cancels its
     * own timer on the first run, so it fires once. The timer itself is sent as msg.obj so that
     * mHandler can ignore a timeout from a timer that has since been replaced.
     */
    private void startTimeout() {
        cancelTimeout();
        final Timer timer = new Timer();
        timeoutTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Message msg = new Message();
                msg.what = 104;
                msg.arg1 = -9;
                msg.obj = timer;
                mHandler.sendMessage(msg);
                PbLog.e("upgrade", " TIME_OUT");
            }
        };
        timeoutTimer.schedule(task, TIMEOUT_MS, TIMEOUT_MS);
    }

    /**
     * Nulling the field after cancelling makes any timeout message still queued from the old timer
     * fail the identity check in mHandler.
     */
    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    /**
     * Synchronously fetches the saved upgrade state into a 10 KB buffer and parses it. This sets
     * updateStep, resType and the version list. Returns 0 only when the service and the parse both
     * succeed, -1 otherwise.
     */
    private int requestAppUpdateInfo() {
        PbUpdateService updateService = getUpdateService();
        int ret = -1;
        if (updateService == null) {
            return ret;
        }
        JSONObject paramHeader = new JSONObject();
        // Null fields are replaced by empty strings so the header always carries both keys.
        if (resOwner == null) {
            resOwner = "";
        }
        paramHeader.put("ResOwner", resOwner);
        if (priCompanyId == null) {
            priCompanyId = "";
        }
        paramHeader.put("PriCompanyID", priCompanyId);
        String strParamHeader = paramHeader.toJSONString();
        byte[] strBody = new byte[1024 * 10];
        if (updateService.GetUpdateAppInfo(strBody, 1024 * 10, strParamHeader) >= 0) {
            try {
                JSONObject jData = (JSONObject) JSONValue.parse(strBody);
                if (parseAppVersionInfo(jData)) {
                    ret = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // If the service cannot return the saved info, the saved step is reset without
            // notifying the listener.
            resetUpdateStep(false);
        }
        // The version file is rewritten only when the running version differs, ignoring case, from
        // the one last recorded. With "2.1" recorded and "2.2" running it is written; "2.1"
        // against "2.1" skips the write.
        if (currentVersion.compareToIgnoreCase(beforeVersion) != 0) {
            writeVersionConfig();
        }
        return ret;
    }

    private void readVersionConfig() {
        String configPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("VersionConfig.cfg");
        PbFileService fileService = new PbFileService(context);
        String jStr = fileService.readFileWithPath(configPath);
        if (jStr == null || jStr.isEmpty()) {
            return;
        }
        try {
            JSONObject jobj = (JSONObject) JSONValue.parse(jStr);
            if (jobj != null) {
                beforeVersion = jobj.getAsString("AppVersion");
                resVersion = jobj.getAsString("ResVersion");
                versionDate = jobj.getAsString("VersionDate");
                PbLog.e("upgrade", "read version fig:" + jobj.toJSONString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the running app version with the resource owner and private company id. Only these
     * three keys are written.
     */
    private void writeVersionConfig() {
        String strPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("VersionConfig.cfg");
        JSONObject jsonObject = new JSONObject();
        if (currentVersion == null) {
            currentVersion = "";
        }
        jsonObject.put("AppVersion", currentVersion);
        jsonObject.put("ResOwner", resOwner);
        jsonObject.put("PriCompanyID", priCompanyId);
        String jstr = jsonObject.toJSONString();
        if (jstr == null || jstr.isEmpty()) {
            return;
        }
        PbFileService fileService = new PbFileService(context);
        fileService.saveFileWithPath(strPath, jstr);
        PbLog.e("upgrade", "write version fig:" + jsonObject.toJSONString());
    }

    /**
     * Closes the service session and stops the timer. With bNotify, a return of 0 goes through
     * handleResult(0), which either restarts a pending resume or reports 1001; any other return is
     * reported as -8. Without bNotify, the caller decides what follows.
     */
    private int endUpdate(boolean bNotify) {
        cancelTimeout();
        PbUpdateService updateService = this.updateService;
        if (updateService == null) {
            lastResult = -8;
            handleResult(lastResult);
            return -1;
        }
        String jsonString = "";
        int ret = updateService.EndUpdate(jsonString);
        PbLog.d(TAG, "end update. ret:" + ret);
        if (!bNotify) {
            return ret;
        }
        if (ret == 0) {
            handleResult(0);
        } else {
            handleResult(-8);
        }
        return ret;
    }

    /**
     * Runs after a resource has been applied. It either takes the next pending resource or, when
     * none is left, sends the feedback request.
     */
    private void continueResourceUpgrade() {
        if (hasPendingResource()) {
            PbLog.d(TAG, " continue to next");
            currentUpdate = pollNextResource();
            handleResource(currentUpdate.Type);
        } else {
            PbLog.d(TAG, " no resource to upgrade");
            requestUpdateFeedback();
        }
    }

    /**
     * Records the local resource version from the feedback reply, both in memory and under the
     * "appresver" preference.
     */
    private void updateLocalResVer(JSONObject jData) {
        if (jData != null) {
            currentResVer = jData.getAsString("LocalVer");
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", currentResVer);
        }
    }

    /**
     * Runs after the user ignores a resource. Unlike continueResourceUpgrade, an empty list resets
     * the saved step and ends the update here, with no feedback request.
     */
    private void continueOrFinish() {
        if (hasPendingResource()) {
            PbLog.d(TAG, "continue to next");
            currentUpdate = pollNextResource();
            handleResource(currentUpdate.Type);
        } else {
            PbLog.d(TAG, " no resource to upgrade");
            resetUpdateStep(true);
            endUpdate(true);
        }
    }

    /**
     * Rebuilds both lists from the version-check reply and stores LocalVer first, so that every
     * parsed entry takes that value as its LocalVer. A type 0 entry replaces appUpdateInfo; types
     * 1 to 3 are queued; other types are dropped.
     */
    private void handleVersionCheckResult(JSONObject jData, Activity activity) {
        appUpdateInfo.clear();
        updateInfoList.clear();
        if (jData != null) {
            resOwner = jData.getAsString("ResOwner");
            priCompanyId = jData.getAsString("PriCompanyID");
            currentResVer = jData.getAsString("LocalVer");
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", currentResVer);
            JSONArray jVerList = (JSONArray) jData.get("VerList");
            if (jVerList != null) {
                PbLog.d(TAG, "version check:" + jVerList.toJSONString());
                for (int i = 0; i < jVerList.size(); i++) {
                    JSONObject jUpdate = (JSONObject) jVerList.get(i);
                    if (jUpdate != null) {
                        int updateType = PbSTD.StringToInt(jUpdate.getAsString("Type"));
                        if (updateType == 0) {
                            appUpdateInfo = parseVerInfo(jUpdate);
                        } else if (updateType == 1 || updateType == 2 || updateType == 3) {
                            updateInfoList.add(parseVerInfo(jUpdate));
                        }
                    }
                }
            }
        }
        // An app package upgrade takes precedence. Resources are handled only when no package
        // update is needed, or after the app prompt is declined or skipped.
        if (appUpdateInfo.bNeedUpdate) {
            updateAppByURL(true, activity);
        } else {
            startResourceUpgrade();
        }
    }

    /**
     * Cancels the timer because the next move waits on the user. bCheckVirsionResult tells whether
     * the call follows a fresh version check (go on to resources) or a resumed step (continue that
     * step).
     */
    public void updateAppByURL(boolean bCheckVirsionResult, Activity activity) {
        cancelTimeout();
        boolean bAvoidThisVersion = false;
        int nUpdateType = 0;
        String AvoidVersion = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "UpdateAvoidVersion", "");
        if (appUpdateInfo != null) {
            if (null != AvoidVersion && !AvoidVersion.isEmpty() && null != appUpdateInfo.RemoteAppVer && (AvoidVersion.compareToIgnoreCase(appUpdateInfo.RemoteAppVer) == 0)) {
                bAvoidThisVersion = true;
            }
            nUpdateType = PbSTD.StringToInt(appUpdateInfo.Method);
        }
        if (bAvoidThisVersion && nUpdateType != 1) {
            if (bCheckVirsionResult) {
                startResourceUpgrade();
            } else {
                handleStepResult(updateStep);
            }
            return;
        }
        // Method 1 raises state 1012 and clears the saved step. Any other method raises 1011 and
        // leaves the step in place.
        if (nUpdateType == 1) {
            stateListener.onUpgradeStateChanged(1012, "", appUpdateInfo, bCheckVirsionResult, -1);
            resetUpdateStep(false);
        } else {
            stateListener.onUpgradeStateChanged(1011, "", appUpdateInfo, bCheckVirsionResult, -1);
        }
    }

    /**
     * Maps internal results to listener states. Failures -1 and -4 to -7 report 1001. -8 also
     * drops a pending resume. -9 (timeout) closes the session and restarts if a resume is pending.
     * -3, -2 and 0 restart if a resume is pending, and report 1001 otherwise. 1 to 8 report 1002
     * to 1009.
     */
    private void handleResult(int result) {
        switch (result) {
            case -9:
                // The session is closed quietly so that a resume can restart. If the close fails,
                // or nothing is pending, 1001 is reported.
                int ret = endUpdate(false);
                if (ret == 0 && resumePending) {
                    beginUpdate();
                } else {
                    stateListener.onUpgradeStateChanged(1001, "", null, false, -1);
                }
                break;
            case -8:
                resumePending = false;
                stateListener.onUpgradeStateChanged(1001, "", null, false, -1);
                break;
            case -7:
            case -6:
            case -5:
            case -4:
            case -1:
                stateListener.onUpgradeStateChanged(1001, "", null, false, -1);
                break;
            case -3:
            case -2:
            case 0:
                // No loop can occur: beginUpdate clears resumePending before any path that can
                // come back here.
                if (resumePending) {
                    beginUpdate();
                } else {
                    stateListener.onUpgradeStateChanged(1001, "", null, false, -1);
                }
                break;
            case 1:
                stateListener.onUpgradeStateChanged(1002, "", null, false, -1);
                break;
            case 2:
                stateListener.onUpgradeStateChanged(1003, "", null, false, -1);
                break;
            case 3:
                stateListener.onUpgradeStateChanged(1004, "", null, false, -1);
                break;
            case 4:
                stateListener.onUpgradeStateChanged(1005, "", null, false, -1);
                break;
            case 5:
                stateListener.onUpgradeStateChanged(1006, "", null, false, -1);
                break;
            case 6:
                stateListener.onUpgradeStateChanged(1007, "", null, false, -1);
                break;
            case 7:
                stateListener.onUpgradeStateChanged(1008, "", null, false, -1);
                break;
            case 8:
                stateListener.onUpgradeStateChanged(1009, "", null, false, -1);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a service session with a header describing the app, channel, company, user and device.
     * Step 0 starts fresh and goes to the version check. Any other step asks the service for its
     * saved step and resumes from there.
     */
    private void beginUpdate() {
        // Clearing the flag first forces a fresh start and prevents handleResult from calling back
        // into beginUpdate again.
        if (resumePending) {
            updateStep = 0;
            resumePending = false;
        }
        PbUpdateService updateService = this.updateService;
        if (updateService == null) {
            lastResult = -3;
            handleResult(lastResult);
            return;
        }
        JSONObject paramHeader = new JSONObject();
        paramHeader.put("AppVersion", currentVersion);
        paramHeader.put("AppID", APP_ID);
        paramHeader.put("PlatID", PLAT_ID);
        String UPgradeChannel = PbGlobalData.getInstance().getUpgradeChannel();
        if (UPgradeChannel == null) {
            UPgradeChannel = "";
        }
        paramHeader.put("ChannelID", UPgradeChannel);
        paramHeader.put("CompanyID", companyId);
        paramHeader.put("RootPath", rootPath);
        paramHeader.put("User", userName);
        String macAddress = PbGlobalData.getInstance().getLocalMacAddress();
        paramHeader.put("MacAddress", macAddress);
        paramHeader.put("ResOwner", resOwner);
        paramHeader.put("PriCompanyID", priCompanyId);
        String pathFilter = buildPathFilter();
        paramHeader.put("PathFilter", pathFilter);
        String uuid = PbGlobalData.getInstance().getIMEI(true);
        paramHeader.put("UUID", uuid);
        String strParamHeader = paramHeader.toJSONString();
        if (updateStep == 0) {
            int ret = updateService.BeginUpdate(0, strParamHeader);
            PbLog.d(TAG, "begin update 0 .strParams:" + strParamHeader);
            updateStep = 0;
            PbLog.d(TAG, "current update step:" + updateStep);
            if (ret < 0) {
                lastResult = -3;
                handleResult(lastResult);
            } else {
                lastResult = 3;
                handleResult(lastResult);
                handleStepResult(updateStep);
            }
            return;
        }
        // BeginUpdate(1) returns the saved step, and a negative value counts as failure. A return
        // of 0 or 6 falls through to a fresh version check.
        updateStep = updateService.BeginUpdate(1, strParamHeader);
        PbLog.d(TAG, "begin update 1. strParams:" + strParamHeader);
        PbLog.d(TAG, "current update step:" + updateStep);
        if (updateStep < 0) {
            updateStep = 0;
            lastResult = -3;
            handleResult(lastResult);
        } else {
            lastResult = 3;
            handleResult(lastResult);
            // an interrupted update is resumed from the step it stopped at
            if (updateStep > 0 && updateStep < 6) {
                resumePending = true;
                // Re-reading the saved info also overwrites updateStep and resType.
                // handleStepResult then uses the step just read, not the one BeginUpdate returned.
                if (requestAppUpdateInfo() < 0) {
                    handleStepResult(updateStep);
                    return;
                }
                PbUpdateInfo pbUpdateInfo = findUpdateInfoByType(PbSTD.StringToInt(resType));
                if (pbUpdateInfo != null) {
                    PbLog.d(TAG, "proceed to upgrade last  update. info:" + pbUpdateInfo.toString());
                }
                // If the interrupted resource is not listed or no longer needs an update, the
                // saved step is cleared and the update ends.
                if (pbUpdateInfo == null || !pbUpdateInfo.bNeedUpdate) {
                    resetUpdateStep(true);
                    endUpdate(true);
                    return;
                } else {
                    currentUpdate = pbUpdateInfo;
                    // The resumed entry is marked as taken and the list is emptied. Only this one
                    // resource continues, and the full check comes afterwards through
                    // resumePending.
                    pbUpdateInfo.bNeedUpdate = false;
                    updateInfoList.clear();
                    handleStepResult(updateStep);
                    return;
                }
            }
            handleStepResult(updateStep);
        }
    }

    /**
     * Step 0 or 6 sends a version check; 1-2 redo currentUpdate; 3-4 update resource; 5 feedback.
     * Steps 1-2 do nothing when no current resource is set. Any other step value does nothing.
     */
    private void handleStepResult(int step) {
        switch (step) {
            case 0:
            case 6:
                requestVersionCheck();
                break;
            case 1:
            case 2:
                if (currentUpdate != null) {
                    handleResource(currentUpdate.Type);
                    break;
                }
                break;
            case 3:
            case 4:
                requestUpdateResource();
                break;
            case 5:
                requestUpdateFeedback();
                break;
        }
    }

    /**
     * Starts the timer before sending. A negative request number is treated as an immediate
     * version-check failure (-4).
     */
    private void requestVersionCheck() {
        startTimeout();
        PbUpdateService updateService = this.updateService;
        if (updateService == null) {
            lastResult = -4;
            handleResult(lastResult);
            return;
        }
        String jsonString = "";
        requestCodes[0] = updateService.RequestVersionCheck(0, 0, jsonString);
        PbLog.d(TAG, "request version check. requestcode:" + requestCodes[0]);
        if (requestCodes[0] < 0) {
            lastResult = -4;
            handleResult(lastResult);
        }
    }

    /**
     * Method 0 resources ask the user unless an earlier answer is stored in userSelection. Every
     * other method downloads straight away.
     */
    private void handleResource(int resType) {
        int method = PbSTD.StringToInt(currentUpdate.Method);
        PbLog.e(TAG, " ready to handle resource: type:" + resType + " method:" + method);
        if (method == 0) {
            String info;
            if (userSelection == 0) {
                // The timer is stopped while the prompt is open. The state 1010 text holds the
                // notes of all Method "0" entries, not only this one.
                cancelTimeout();
                info = getAllNormalInfo();
                stateListener.onUpgradeStateChanged(1010, info, null, false, resType);
            } else if (userSelection == 1) {
                PbLog.d(TAG, "********** user default selection --/ignore/ --");
                continueOrFinish();
            } else if (userSelection == 2) {
                PbLog.d(TAG, "********** user default selection --/confirm/ --");
                requestResourceDownload(resType);
            }
        } else {
            requestResourceDownload(resType);
        }
    }

    /**
     * The resource type goes into the request header as a string, for example 2 becomes
     * "ResType":"2". The reply is matched through slot 1.
     */
    private void requestResourceDownload(int restype) {
        startTimeout();
        if (updateService == null) {
            lastResult = -5;
            handleResult(lastResult);
            return;
        }
        JSONObject paramHeader = new JSONObject();
        paramHeader.put("ResType", String.valueOf(restype));
        String strParamHeader = paramHeader.toJSONString();
        requestCodes[1] = updateService.RequestDownloadResource(0, 0, strParamHeader);
        PbLog.d(TAG, "request download resource. strParams:" + strParamHeader + " requestcode:" + requestCodes[1]);
        if (requestCodes[1] < 0) {
            lastResult = -5;
            handleResult(lastResult);
        }
    }

    /**
     * Slot 3 holds the service's return value. If the user ignored a resource and that value is 1
     * or 2, the saved step is reset and the update ends without waiting. A negative value reports
     * -7 and then ends the update with notification. Otherwise the flow waits for the slot 3
     * reply.
     */
    private void requestUpdateFeedback() {
        startTimeout();
        PbUpdateService updateService = this.updateService;
        if (updateService == null) {
            lastResult = -7;
            handleResult(lastResult);
            return;
        }
        String jsonString = "";
        requestCodes[3] = updateService.RequestUpdateFeedback(0, 0, jsonString);
        PbLog.d(TAG, "request update feedback." + requestCodes[3]);
        if (userSelection == 1 && (requestCodes[3] == 1 || requestCodes[3] == 2)) {
            resetUpdateStep(true);
            endUpdate(true);
        } else if (requestCodes[3] < 0) {
            lastResult = -7;
            handleResult(lastResult);
            endUpdate(true);
        }
    }

    /**
     * Clears the step saved in the service. Success sets 2 and failure -2. The listener hears of
     * it only when bNotify is set, but lastResult changes either way.
     */
    private void resetUpdateStep(boolean bNotify) {
        PbUpdateService updateService = this.updateService;
        if (updateService == null) {
            lastResult = -2;
            handleResult(lastResult);
            return;
        }
        String jsonString = "";
        int ret = updateService.ResetUpdateStep(jsonString);
        PbLog.d(TAG, "ResetUpdateStep. ret:" + ret);
        if (ret == 0) {
            lastResult = 2;
        } else {
            lastResult = -2;
        }
        if (bNotify) {
            handleResult(lastResult);
        }
    }

    /**
     * Asks the service to apply the downloaded resource. The reply, matched through slot 2, leads
     * to continueResourceUpgrade.
     */
    private void requestUpdateResource() {
        startTimeout();
        PbUpdateService updateService = this.updateService;
        if (updateService == null) {
            lastResult = -6;
            handleResult(lastResult);
            return;
        }
        String jsonString = "";
        requestCodes[2] = updateService.RequestUpdateResource(0, 0, jsonString);
        PbLog.d(TAG, "request update resource. requestcode:" + requestCodes[2]);
        if (requestCodes[2] < 0) {
            lastResult = -6;
            handleResult(lastResult);
        }
    }

    /**
     * First resource step after the version check or after the app prompt. With nothing pending,
     * it goes straight to endUpdate, with no feedback request.
     */
    private void startResourceUpgrade() {
        if (hasPendingResource()) {
            PbLog.d(TAG, " start upgrade resource.");
            currentUpdate = pollNextResource();
            handleResource(currentUpdate.Type);
        } else {
            PbLog.d(TAG, " find no resource to update");
            endUpdate(true);
        }
    }

    /**
     * Null list entries are skipped. This is true while any entry still has bNeedUpdate set.
     */
    private boolean hasPendingResource() {
        if (updateInfoList == null || updateInfoList.isEmpty()) {
            return false;
        }
        for (PbUpdateInfo updateInfo : updateInfoList) {
            if (updateInfo != null && updateInfo.bNeedUpdate)
                return true;
        }
        return false;
    }

    /**
     * Takes pending entries by Method order "1", then "0", then "2", and marks the chosen one as
     * taken. For a list of type 1 with Method "0" and type 2 with Method "1", type 2 comes first.
     * Returns null if none match, for example when only other Method values are pending.
     */
    private PbUpdateInfo pollNextResource() {
        if (updateInfoList == null || updateInfoList.isEmpty()) {
            return null;
        }
        for (PbUpdateInfo updateInfo : updateInfoList) {
            if (updateInfo != null && updateInfo.bNeedUpdate && updateInfo.Method.equals(String.valueOf(1))) {
                updateInfo.bNeedUpdate = false;
                return updateInfo;
            }
        }
        for (PbUpdateInfo updateInfo : updateInfoList) {
            if (updateInfo != null && updateInfo.bNeedUpdate && updateInfo.Method.equals(String.valueOf(0))) {
                updateInfo.bNeedUpdate = false;
                return updateInfo;
            }
        }
        for (PbUpdateInfo updateInfo : updateInfoList) {
            if (updateInfo != null && updateInfo.bNeedUpdate && updateInfo.Method.equals(String.valueOf(2))) {
                updateInfo.bNeedUpdate = false;
                return updateInfo;
            }
        }
        return null;
    }

    /**
     * Returns the first entry with a matching Type, whether or not it is still pending.
     */
    private PbUpdateInfo findUpdateInfoByType(int updateType) {
        if (updateInfoList == null || updateInfoList.isEmpty()) {
            return null;
        }
        for (PbUpdateInfo updateInfo : updateInfoList) {
            if (updateInfo.Type == updateType) {
                return updateInfo;
            }
        }
        return null;
    }

    /**
     * Fills the saved-state fields, turning missing strings into empty ones. updateStep and
     * resType come from the same reply. With no VerList, the lists are left as they were, and it
     * still returns true.
     */
    private boolean parseAppVersionInfo(JSONObject jobj) {
        if (jobj == null) {
            return false;
        }
        beforeVersion = jobj.getAsString("AppVersion");
        if (beforeVersion == null) {
            beforeVersion = "";
        }
        resOwner = jobj.getAsString("ResOwner");
        if (resOwner == null) {
            resOwner = "";
        }
        priCompanyId = jobj.getAsString("PriCompanyID");
        if (priCompanyId == null) {
            priCompanyId = "";
        }
        resVersion = jobj.getAsString("ResVersion");
        if (resVersion == null) {
            resVersion = "";
        }
        versionDate = jobj.getAsString("VersionDate");
        if (versionDate == null) {
            versionDate = "";
        }
        updateStep = PbSTD.StringToInt(jobj.getAsString("UpdateStep"));
        resType = jobj.getAsString("ResType");
        JSONArray jVerList = (JSONArray) jobj.get("VerList");
        if (jVerList == null) {
            return true;
        }
        appUpdateInfo.clear();
        updateInfoList.clear();
        for (int i = 0; i < jVerList.size(); i++) {
            JSONObject jUpdate = (JSONObject) jVerList.get(i);
            if (jUpdate != null) {
                int updateType = PbSTD.StringToInt(jUpdate.getAsString("Type"));
                if (updateType == 0) {
                    appUpdateInfo = parseVerInfo(jUpdate);
                } else if (updateType == 1 || updateType == 2 || updateType == 3) {
                    updateInfoList.add(parseVerInfo(jUpdate));
                }
            }
        }
        return true;
    }

    /**
     * An unknown type gives a blank entry with bNeedUpdate false, so it never counts as pending.
     */
    private PbUpdateInfo parseVerInfo(JSONObject jUpdate) {
        PbUpdateInfo update = new PbUpdateInfo();
        int type = PbSTD.StringToInt(jUpdate.getAsString("Type"));
        if (type != 0 && type != 1 && type != 2 && type != 3) {
            return update;
        }
        update.bNeedUpdate = true;
        update.Type = type;
        update.LocalVer = currentResVer;
        update.Method = jUpdate.getAsString("Method");
        update.RemoteVer = jUpdate.getAsString("RemoteVer");
        String RemoteAppVer = "";
        if (update.RemoteVer != null && !update.RemoteVer.isEmpty()) {
            String[] subVersion = update.RemoteVer.split("\\.");
            if (subVersion != null && subVersion.length > 4) {
                RemoteAppVer = subVersion[0] + "." + subVersion[1] + "." + subVersion[2] + "." + subVersion[3];
            }
        }
        if (!TextUtils.isEmpty(RemoteAppVer)) {
            update.RemoteAppVer = RemoteAppVer;
        }
        update.VerDate = jUpdate.getAsString("VerDate");
        update.VersionNote = jUpdate.getAsString("VersionNote");
        update.Info = jUpdate.getAsString("Info");
        if (jUpdate.getAsString("OldVer") != null) {
            update.OldVer = jUpdate.getAsString("OldVer");
        }
        if (jUpdate.getAsString("NewVer") != null) {
            update.NewVer = jUpdate.getAsString("NewVer");
        }
        return update;
    }

    /**
     * Gives the service the resource folder groups as nested JSON arrays:
     * [["pbres/native/","pbres/web0/"],["pbres/web1/"],["customWeb/"]].
     */
    private String buildPathFilter() {
        JSONArray pathFilter = new JSONArray();
        JSONArray a1 = new JSONArray();
        a1.add("pbres/native/");
        a1.add("pbres/web0/");
        pathFilter.add(a1);
        JSONArray a2 = new JSONArray();
        a2.add("pbres/web1/");
        pathFilter.add(a2);
        JSONArray a3 = new JSONArray();
        a3.add("customWeb/");
        pathFilter.add(a3);
        return pathFilter.toJSONString();
    }

    /**
     * Called after an unforced app upgrade was confirmed: it clears the saved step and ends the
     * update, with notification.
     */
    public void checkWhetherClickUpdate() {
        if (this.unforceConfirmed) {
            resetUpdateStep(true);
            endUpdate(true);
        }
    }

    /**
     * Joins the non-empty VersionNote of every Method "0" entry, each followed by a newline,
     * whether or not the entry is still pending. Notes "A" and "B" give "A\nB\n", and no notes
     * give "".
     */
    public String getAllNormalInfo() {
        if (updateInfoList == null || updateInfoList.isEmpty()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (PbUpdateInfo updateInfo : updateInfoList) {
            if (updateInfo != null && updateInfo.Method.equals(String.valueOf(0)) && !TextUtils.isEmpty(updateInfo.VersionNote)) {
                sb.append(updateInfo.VersionNote);
                sb.append("\n");
            }
        }
        if (sb.length() > 0) {
            PbLog.d(TAG, " get all resource normal upgrades info:" + sb.toString());
            return sb.toString();
        }
        return "";
    }

    /**
     * Holds one entry of the version list. The private constructor means only the manager creates
     * instances; clear returns every field to its empty default.
     */
    public class PbUpdateInfo {
        public int Type;
        public String Method;
        public String Info;
        public String RemoteAppVer;
        public String RemoteVer;
        public String LocalVer;
        public String VerDate;
        public String VersionNote;
        public boolean bNeedUpdate;
        public String OldVer;
        public String NewVer;

        private PbUpdateInfo() {
            reset();
        }

        private void reset() {
            LocalVer = "";
            RemoteVer = "";
            RemoteAppVer = "";
            VerDate = "";
            Type = 0;
            Method = "";
            Info = "";
            VersionNote = "";
            bNeedUpdate = false;
            OldVer = "";
            NewVer = "";
        }

        public void clear() {
            reset();
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" localVer:").append(LocalVer);
            buffer.append(" remoteVer:").append(RemoteVer);
            buffer.append(" RemoteAppVer:").append(RemoteAppVer);
            buffer.append(" Verdate:").append(VerDate);
            buffer.append("type:").append(String.valueOf(Type));
            buffer.append(" method:").append(Method);
            buffer.append(" info:").append(Info);
            buffer.append(" versionNote:").append(VersionNote);
            return buffer.toString();
        }

    }

    public PbUpdateInfo getAppUpdateInfo() {
        return appUpdateInfo;
    }

    public String getBeforeVersion() {
        return beforeVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getCurrentResVer() {
        return currentResVer;
    }

    /**
     * Runs on the main looper, so the timer's timeout, which is posted from the timer thread, is
     * handled on the main thread. What 100 maps to a result, 101 to a step and 104 to a timeout.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int nResponseNo = msg.arg1;
            switch (msg.what) {
                case 100:
                    handleResult(nResponseNo);
                    break;
                case 101:
                    handleStepResult(nResponseNo);
                    break;
                case 104:
                    // A timeout is acted on only when it comes from the timer that is still
                    // current. One whose timer was cancelled or replaced after posting is dropped.
                    if (msg.obj == timeoutTimer) {
                        handleResult(nResponseNo);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };



}
