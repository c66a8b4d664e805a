/*
 * Collects unread must-read messages at app start and shows them together in one dialog.
 * queryMsgOnAppStart loads the unread pop-up list, asks for the content of each accepted message,
 * and records the request numbers. onMsgContentQueryFinished gathers the parsed replies and shows
 * them once no request is left pending. The static helpers getService, loadUnReadPopMsgs,
 * parseResult and markRead are also used by PbYTZQueryMsgForceOnAppLaunchManager. acceptsType
 * keeps the two managers on disjoint message types.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbMustReadMsgDialog;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 启动时查询未读的必读消息：取未读弹出消息列表，逐条查询内容（回复为消息1000、功能号8），
 * 全部返回后用一个必读消息框列出
 */
public class PbYTZQueryMsgOnAppLaunchManager {
    private static final String TAG = "PbYTZQueryMsgOnAppLaunch";
    /**
     * 未读弹出消息列表的缓冲区大小与一次取的条数
     */
    static final int LIST_BUFFER_SIZE = 64 * 1024;
    static final int LIST_MAX_COUNT = 20;

    private static PbYTZQueryMsgOnAppLaunchManager instance;

    private final HashSet<Integer> pendingReqNos = new HashSet<>();
    /**
     * Parsed replies held until the last pending reply arrives. Like pendingReqNos, they are
     * guarded by this object's monitor.
     */
    private final ArrayList<PbNotificationBean> results = new ArrayList<>();
    private boolean queried = false;

    public static synchronized PbYTZQueryMsgOnAppLaunchManager getInstance() {
        if (instance == null) {
            instance = new PbYTZQueryMsgOnAppLaunchManager();
        }
        return instance;
    }

    /**
     * 每次进程只查询一次
     *
     * @param owner    回复消息的发送页面
     * @param receiver 回复消息的接收页面
     */
    public synchronized void queryMsgOnAppStart(Activity activity, int owner, int receiver) {
        if (queried) {
            return;
        }
        PbYunTZRequestService service = getService();
        if (service == null) {
            return;
        }
        queried = true;
        pendingReqNos.clear();
        results.clear();
        for (JSONObject msg : loadUnReadPopMsgs(service)) {
            int msgType = PbSTD.StringToInt(msg.getAsString("msg_type"));
            // This rejects exactly the types 11 and 12 that the forced manager accepts. Each
            // listed message is therefore requested by only one manager.
            if (!acceptsType(msgType)) {
                continue;
            }
            int reqNo = PbYTZUtils.ytzGetMsgInfo(owner, receiver, msg.getAsString("msg_id"), service);
            if (reqNo >= 0) {
                pendingReqNos.add(reqNo);
            }
        }
        PbLog.d(TAG, "queried must-read messages: " + pendingReqNos.size());
    }

    /**
     * 强制弹出的类型（11 文字、12 图片）由PbYTZQueryMsgForceOnAppLaunchManager处理
     */
    boolean acceptsType(int msgType) {
        return msgType != 11 && msgType != 12;
    }

    public synchronized boolean hasMsgInfoReqNo(int reqNo) {
        return pendingReqNos.contains(reqNo);
    }

    public void onMsgContentQueryFinished(Activity activity, JSONObject jData, int reqNo) {
        ArrayList<PbNotificationBean> toShow = null;
        // The bean is parsed inside the lock because results is shared between calls. For example,
        // with requests 5, 6 and 7 pending: reply 5 adds a bean, reply 6 has no result, and reply
        // 7 empties the pending set and hands over the single bean.
        synchronized (this) {
            if (!pendingReqNos.remove(reqNo)) {
                return;
            }
            PbNotificationBean bean = parseResult(jData);
            if (bean != null) {
                results.add(bean);
            }
            // If every reply failed to parse, nothing is shown.
            if (pendingReqNos.isEmpty() && !results.isEmpty()) {
                toShow = new ArrayList<>(results);
                results.clear();
            }
        }
        // results has already been cleared by this point. If the activity is finishing, these
        // beans are neither shown nor marked read.
        if (toShow != null && activity != null && !activity.isFinishing()) {
            markRead(activity, toShow);
            new PbMustReadMsgDialog(activity, toShow).show();
        }
    }

    static PbYunTZRequestService getService() {
        Object module = PbH5Utils.queryModule("PbModuleYunTZ");
        // Gives null when the module is missing or is not a PbYunTZRequestService, and callers
        // then skip their work.
        return module instanceof PbYunTZRequestService ? (PbYunTZRequestService) module : null;
    }

    /**
     * 未读弹出消息列表：服务把UTF-8编码的JSON数组写入缓冲区，返回写入的字节数
     */
    static ArrayList<JSONObject> loadUnReadPopMsgs(PbYunTZRequestService service) {
        ArrayList<JSONObject> list = new ArrayList<>();
        byte[] buffer = new byte[LIST_BUFFER_SIZE];
        int len = PbYTZUtils.ytzLoadUnReadPopMsgs(buffer, buffer.length, 0, LIST_MAX_COUNT, service);
        // A length of zero or less yields an empty list.
        if (len <= 0) {
            return list;
        }
        // Math.min keeps the decoded length within the buffer if the reported byte count exceeds
        // it.
        Object parsed = JSONValue.parse(new String(buffer, 0, Math.min(len, buffer.length), StandardCharsets.UTF_8));
        if (parsed instanceof JSONArray) {
            // Items that are not JSON objects are skipped. A result that is not an array yields an
            // empty list.
            for (Object item : (JSONArray) parsed) {
                if (item instanceof JSONObject) {
                    list.add((JSONObject) item);
                }
            }
        }
        return list;
    }

    /**
     * 消息内容回复：{"result":{"msg_id","msg_type","msg_title","content","par","par2","url"}}
     */
    static PbNotificationBean parseResult(JSONObject jData) {
        if (jData == null || !(jData.get("result") instanceof JSONObject)) {
            return null;
        }
        JSONObject result = (JSONObject) jData.get("result");
        int style = PbSTD.StringToInt(result.getAsString("par2"));
        // Platform is 0, the value documented for online messages.
        PbNotificationBean bean = new PbNotificationBean(result.getAsString("msg_id"), result.getAsString("par"),
                PbSTD.StringToInt(result.getAsString("msg_type")), result.getAsString("msg_title"),
                result.getAsString("content"), 0, result.getAsString("url"));
        // A missing or zero style falls back to 1, the single-text style.
        bean.style = style == 0 ? 1 : style;
        return bean;
    }

    static void markRead(Activity activity, ArrayList<PbNotificationBean> beans) {
        PbYunTZRequestService service = getService();
        if (service == null) {
            return;
        }
        for (PbNotificationBean bean : beans) {
            // The id goes back as text. A bean whose id could not be parsed sends "0".
            PbYTZUtils.setMsgRead(service, activity, String.valueOf(bean.msgId), false);
        }
    }
}
