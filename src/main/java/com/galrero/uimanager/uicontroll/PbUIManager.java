/*
 * Maps page ids to screens and forwards module data to pages. execUICommand resolves a page id
 * first through classes registered at run time, then through the static table, and otherwise opens
 * the main navigator's activity with the id in the intent. Module callbacks become PbDataCommand
 * objects that queue() sorts by module id onto one of three PbDataLoopQueue instances, which
 * PbDataLoopThread is given along with uiHandler. dispatchToPages sends a copy of each message to
 * the top page's handler and to the startup handler. startLoop must run before data arrives, or
 * every command is dropped; the page maps, the top page and the loop fields share the instance
 * lock.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;

import java.util.HashMap;

/**
 * Page id to screen, and the UI loop.
 * execUICommand opens the screen a page id names (PbUIPageDef): a page registered with regUIListener opens
 * its own class, a page of the table below its activity, and every other page is a page of the main
 * navigator (the screen of page 600001), which shows it from the intent's "pageId" (-1 goes back).
 * Each page id has one PbUIListener; the page on top (registerTop) receives the data loop's messages
 * through the handler it registered there, and so does the startup listener while the startup runs.
 * The data of the modules comes in through PbMsgController, is queued as PbDataCommand (quotes, trade and
 * the rest on three queues) and dispatched by PbDataLoopThread.
 */
public class PbUIManager {
    private static final String TAG = "PbUIManager";
    /** The main navigator's page: the screen that shows the pages of the bottom bar. */
    public static final int PAGE_MAIN_NAVIGATOR = 600001;

    /**
     * Created lazily under the class lock by getInstance; every caller shares this one manager.
     */
    private static PbUIManager instance;

    /** Page id to the activity that shows it. */
    private static final HashMap<Integer, String> PAGE_ACTIVITIES = new HashMap<>();

    static {
        // Activities are kept as class names and resolved with Class.forName only when a page
        // opens, so building this table loads none of them.
        String p = "com.galrero.pbmobile.";
        // execUICommand looks up 600001 as the target for any id missing from both maps, so this
        // entry also serves every page of the main navigator.
        page(p + "home.PbFirstMainActivity", 600001, 600002);
        page(p + "home.PbWebViewWithNativeTitleActivity", 900004);
        page(p + "home.PbWebViewNoNativeTitleActivity", 900005);
        page(p + "trade.tradedetailpages.PbTradeDetailActivity", 802101, 802201, 802301, 802601, 802701, 802801);
        page(p + "stockdetail.PbMarketDetailActivity", 801001, 801002, 801109, 801110, 801203, 801204, 801306,
                801307, 801313, 801314, 801323, 801324, 801402, 801403, 801502, 801503, 801702, 801703, 300001);
        page(p + "search.PbStockSearchActivity", 801003, 800013);
        page(p + "search.PbQuickSearchActivity", 802313);
        page(p + "search.PbZdcQuickSearchActivity", 800017, 800019);
        page(p + "hq.PbHQPaiXuActivity", 801107, 801108);
        page(p + "hq.PbHQBanKuaiActivity", 801103);
        page(p + "hq.PbHQLoginActivity", 801704);
        page(p + "hq.PbBondsReverseRepoActivity", 802152);
        page(p + "hq.qiquan.PbNewQQSaiXuanActivity", 801201, 801311, 801321);
        page(p + "selfstock.PbSelfStockEditActivity", 803001);
        page(p + "selfstock.multicolumn.MultiColumnSelfStockActivity", 803003);
        page(p + "register.PbXingyeLoginActivity", 800020);
        page(p + "gesturelock.PbLockActivity", 800008, 800009);
        page(p + "stockdetail.PbDrawLineManagerActivity", 806001);
        page(p + "settings.PbAlertRingSelectionActivity", 804001);
        page(p + "settings.PbLogUploadActivity", 905012);
        page(p + "settings.PbMimaModifyActivity", 905010);
        page(p + "settings.PbMsgCenterActivity", 905003);
        page(p + "settings.PbUserCenterActivity", 905002);
        page(p + "settings.PbSystemSettingActivity", 805007);
        page(p + "settings.PbSystemAddressActivity", 805008);
        page(p + "settings.PbAccountManagementActivity", 805011);
        page(p + "settings.PbMyTradeSettingActivity", 805006, 802001);
        page(p + "settings.PbNewUserActivity", 805013);
        page(p + "trade.login.PbTradeLoginActivity", 802401);
        page(p + "trade.PbTradePwdChangeActivity", 802004);
        page(p + "trade.PbTradeSmsVerificationActivity", 802006);
        page(p + "trade.PbTradeMoneyActivity", 802010);
        page(p + "trade.transfer.PbTradeTransferActivity", 802020, 902107, 902308, 902611, 902612, 902707);
        page(p + "trade.PbTradeSgsgActivity", 802151);
        page(p + "trade.PbTradeXgsgActivity", 802150);
        page(p + "trade.PbTradeMoreActivity", 902105, 902205, 902306, 902511, 902605, 902705, 902805);
        page(p + "trade.PbTradeJSDWebActivity", 802309);
        page(p + "trade.PbTradeJSDActivity", 802312);
        page(p + "trade.PbFingerPrintOpenupActivity", 802315);
        page(p + "trade.PbQqBdsdActivity", 802208);
        page(p + "trade.PbQQTradeOptionSelectActivity", 802207);
        page(p + "trade.PbTradeOtherActivity", 802204, 802209, 802310, 802311, 802320);
        page(p + "trade.optionandstockpages.hebingxingquan.PbOptionHBXQActivity", 802214);
        page(p + "trade.eligibility.PbMyEligibilityActivity", 820010);
        page(p + "trade.eligibility.PbEligibilityNotifyActivity", 820020);
        page(p + "trade.personalinfo.PbPersonalInfoActivity", 820000);
        page(p + "trade.yun.PbCloudBindDialogActivity", 802340);
        page(p + "ytz.pbytzui.PbCloudBindProgressActivity", 802341);
    }

    /**
     * HashMap.put replaces an earlier value, so an id listed in two calls keeps the activity of
     * the last one.
     */
    private static void page(String activity, int... pageIds) {
        for (int pageId : pageIds) {
            PAGE_ACTIVITIES.put(pageId, activity);
        }
    }

    /** Pages that regUIListener gave a class of their own. */
    private final HashMap<Integer, Class<?>> registeredPages = new HashMap<>();
    /**
     * Filled on demand by getUIListener; regUIListener may replace an entry with the page's own
     * listener.
     */
    private final HashMap<Integer, PbUIListener> listeners = new HashMap<>();
    /**
     * Stays 0 until registerTop is first called.
     */
    private int topPageId;
    /**
     * Non-null only between getStartUpListner and removeStartUpListner; while set, its handler
     * receives a copy of every dispatched message.
     */
    private PbUIListener startUpListener;

    /**
     * Made by startUILoop and given to the data loop thread; stopLoop keeps it, so a restart
     * reuses the same handler.
     */
    private Handler uiHandler;
    /**
     * Made once and kept across stopLoop.
     */
    private PbMsgController msgController;
    /**
     * Created by startLoop and nulled by stopLoop; queue() reads these under the lock and drops
     * commands while they are null.
     */
    private PbDataLoopQueue hqQueue;
    private PbDataLoopQueue tradeQueue;
    private PbDataLoopQueue otherQueue;
    /**
     * Set by startLoop and nulled by stopLoop; startLoop checks it so that a second call starts no
     * second thread.
     */
    private PbDataLoopThread dataLoopThread;

    private PbUIManager() {
    }

    public static synchronized PbUIManager getInstance() {
        if (instance == null) {
            instance = new PbUIManager();
        }
        return instance;
    }

    /**
     * The activity that opens the page, by class name; null for a page of the main navigator.
     */
    public String getPageActivityName(int pageId) {
        Class<?> cls;
        // Only the run-time map needs the lock, because PAGE_ACTIVITIES is filled once by the
        // static block and only read afterwards.
        synchronized (this) {
            cls = registeredPages.get(pageId);
        }
        // A class from regUIListener wins over the static table: registering a class for 805007
        // replaces the settings activity for that page.
        if (cls != null) {
            return cls.getName();
        }
        return PAGE_ACTIVITIES.get(pageId);
    }

    /**
     * Example: 805007 resolves to the settings activity and starts it; 123456, absent from both
     * maps, starts the main activity with extra pageId 123456.
     */
    public void execUICommand(PbUICommand command) {
        if (command == null) {
            return;
        }
        int pageId = command.getDesActivityKey();
        Activity src = command.getSrcActivity();
        // With no source activity, a back command does nothing.
        if (pageId == -1) {
            if (src != null) {
                src.finish();
            }
            return;
        }
        // Without a source activity, the context from PbGlobalData starts the screen.
        Context context = src != null ? src : PbGlobalData.getInstance().getContext();
        if (context == null) {
            PbLog.e(TAG, "execUICommand " + pageId + ": no context");
            return;
        }
        // The caller's intent is copied, so the extras and flags added below leave it unchanged.
        Intent intent = command.getIntent() != null ? new Intent(command.getIntent()) : new Intent();
        String activityName = getPageActivityName(pageId);
        if (activityName == null) {
            // A page of the main navigator: the main activity comes back to the front and shows it.
            activityName = getPageActivityName(PAGE_MAIN_NAVIGATOR);
            // A pageId extra already set by the caller is kept; only a missing one is filled with
            // the requested id.
            if (!intent.hasExtra("pageId")) {
                intent.putExtra("pageId", pageId);
            }
            // CLEAR_TOP with SINGLE_TOP closes the screens above a running main activity and
            // delivers the intent to that same instance instead of creating another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        try {
            // A name whose class can't be loaded is logged, and nothing opens.
            intent.setClass(context, Class.forName(activityName));
        } catch (ClassNotFoundException e) {
            PbLog.e(TAG, "execUICommand " + pageId + ": " + activityName + " is missing");
            return;
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, and the fallback context is not the caller's activity.
        if (src == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The source finishes only after startActivity has been called, so the new screen is
        // already requested when it closes.
        if (src != null && command.mIsNeedFinishSrcActivity) {
            src.finish();
        }
    }

    /**
     * The next dispatched message goes to this page's listener.
     */
    public synchronized void registerTop(int pageId) {
        topPageId = pageId;
    }

    public synchronized int getTopPageId() {
        return topPageId;
    }

    /**
     * The page's listener, made on first use.
     */
    public synchronized PbUIListener getUIListener(int pageId) {
        // Creating on lookup lets a page and the dispatcher reach the same listener object,
        // whichever of them asks first.
        PbUIListener listener = listeners.get(pageId);
        if (listener == null) {
            listener = new PbUIListener();
            listeners.put(pageId, listener);
        }
        return listener;
    }

    /**
     * Gives a page its own screen class and listener; execUICommand then opens that class.
     */
    public synchronized void regUIListener(int pageId, Class<?> cls, PbUIListener listener) {
        // A null argument leaves that entry alone, so a page can set only its class or only its
        // listener.
        if (cls != null) {
            registeredPages.put(pageId, cls);
        }
        if (listener != null) {
            listeners.put(pageId, listener);
        }
    }

    public synchronized PbUIListener getStartUpListner() {
        // The same listener is returned until removeStartUpListner; after that, the next call
        // makes a fresh one with no handler.
        if (startUpListener == null) {
            startUpListener = new PbUIListener();
        }
        return startUpListener;
    }

    public synchronized void removeStartUpListner() {
        startUpListener = null;
    }

    /**
     * The UI loop alone: messages for the pages are handed on from the main thread.
     */
    public synchronized void startUILoop() {
        // Made once; later calls, including each startLoop, keep the first handler, and
        // handleMessage always runs on the main thread.
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    dispatchToPages(msg);
                }
            };
        }
    }

    /**
     * The UI loop and the data loop: the modules' data reaches the pages from here on.
     */
    public synchronized void startLoop() {
        // The UI handler must exist first, because the data loop thread is constructed with it.
        startUILoop();
        if (dataLoopThread != null) {
            return;
        }
        hqQueue = new PbDataLoopQueue();
        tradeQueue = new PbDataLoopQueue();
        otherQueue = new PbDataLoopQueue();
        dataLoopThread = new PbDataLoopThread(hqQueue, tradeQueue, otherQueue, uiHandler);
        dataLoopThread.start();
        // The controller is made once but registered with the module controller on every start.
        if (msgController == null) {
            msgController = new PbMsgController(this);
        }
        // Registered last, after the queues and thread exist, so the first callback finds queues
        // to fill.
        PbModuleController.getInstance().registerDataCallBack(msgController);
    }

    public synchronized void stopLoop() {
        if (dataLoopThread != null) {
            // With the queues nulled, later notify calls log and drop their commands instead of
            // filling queues that no thread reads.
            dataLoopThread.stop();
            dataLoopThread = null;
            hqQueue = null;
            tradeQueue = null;
            otherQueue = null;
        }
    }

    private void dispatchToPages(Message msg) {
        Handler top;
        Handler startup = null;
        // Only the handler lookups hold the lock; the sends run after it is released.
        synchronized (this) {
            // getUIListener creates a listener when none exists; before registerTop this is page
            // 0's listener, which has no handler, so the top copy is skipped.
            top = getUIListener(topPageId).getHandler();
            if (startUpListener != null) {
                startup = startUpListener.getHandler();
            }
        }
        sendCopy(top, msg);
        // A startup listener that shares the top page's handler gets one copy, not two.
        if (startup != null && startup != top) {
            sendCopy(startup, msg);
        }
    }

    /**
     * Each target gets its own Message from its obtainMessage, because a Message already queued or
     * being handled cannot be queued again; obj and the data Bundle are passed by reference, not
     * copied.
     */
    private static void sendCopy(Handler target, Message msg) {
        if (target == null) {
            return;
        }
        Message copy = target.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
        copy.setData(msg.getData());
        target.sendMessage(copy);
    }

    private void queue(PbDataCommand cmd) {
        PbDataLoopQueue target;
        synchronized (this) {
            // Module 90002 goes to tradeQueue, 90009 to hqQueue, and 90006 or any other id to
            // otherQueue.
            if (cmd.mModuleID == 90000 || cmd.mModuleID == 90009) {
                target = hqQueue;
            } else if (cmd.mModuleID == 90002 || cmd.mModuleID == 90003) {
                target = tradeQueue;
            } else {
                target = otherQueue;
            }
        }
        // Before startLoop or after stopLoop the command is logged and dropped.
        if (target == null) {
            PbLog.d(TAG, "data loop not started, dropped: " + cmd);
            return;
        }
        target.addCommand(cmd);
    }

    public void notifyDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo,
                                    long errorCode, int isLastPack, int size, JSONObject jData) {
        // Only this kind of command carries errorCode and isLastPack.
        PbDataCommand cmd = new PbDataCommand(PbDataCommand.COMMAND_DATA_ALL_RETURN);
        fill(cmd, moduleId, reservId, owner, recver, requestNo, functionNo, size, jData);
        cmd.mErrorcode = errorCode;
        cmd.mIsLastPack = isLastPack;
        queue(cmd);
    }

    public void notifyDataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo,
                                    int allFrame, int curFrame, int size, JSONObject jData) {
        // allFrame and curFrame are passed through unchecked.
        PbDataCommand cmd = new PbDataCommand(PbDataCommand.COMMAND_DATA_REP_RETURN);
        fill(cmd, moduleId, reservId, owner, recver, requestNo, functionNo, size, jData);
        cmd.mAllFrame = allFrame;
        cmd.mCurFrame = curFrame;
        queue(cmd);
    }

    public void notifyDataPush(int moduleId, int reservId, int functionNo, int size, JSONObject jData) {
        PbDataCommand cmd = new PbDataCommand(PbDataCommand.COMMAND_DATA_PUSH);
        // Pushes answer no request, so owner, receiver and request number are 0.
        fill(cmd, moduleId, reservId, 0, 0, 0, functionNo, size, jData);
        queue(cmd);
    }

    public void notifyDataTimeOut(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo) {
        PbDataCommand cmd = new PbDataCommand(PbDataCommand.COMMAND_DATA_TIME_OUT);
        // A timeout carries no payload: size 0 and null JSON.
        fill(cmd, moduleId, reservId, owner, recver, requestNo, functionNo, 0, null);
        queue(cmd);
    }

    public void notifyModulCurStatus(int moduleId, int reservId, int status, int size, JSONObject jData) {
        PbDataCommand cmd = new PbDataCommand(PbDataCommand.COMMAND_STATUS_CHANGE);
        // Function number is 0 here as well; the status itself goes into mStatus.
        fill(cmd, moduleId, reservId, 0, 0, 0, 0, size, jData);
        cmd.mStatus = status;
        queue(cmd);
    }

    /**
     * Sets the fields that every command kind shares; each caller then sets the ones specific to
     * its kind.
     */
    private static void fill(PbDataCommand cmd, int moduleId, int reservId, int owner, int recver, int requestNo,
                             int functionNo, int size, JSONObject jData) {
        cmd.mModuleID = moduleId;
        cmd.mReservid = reservId;
        cmd.mhOwner = owner;
        cmd.mhRecv = recver;
        cmd.mReqNo = requestNo;
        cmd.mFunctionNo = functionNo;
        cmd.mJsonDataSize = size;
        cmd.mJsonData = jData;
    }
}
