/*
 * Runs three worker threads, one per PbDataLoopQueue. Each thread repeatedly takes a command and
 * hands it to dispatchCommand, which picks a handler by command type. Market modules 90000 and
 * 90009 are routed to PbHQController, and module 90002 to PbJYDataManager. Most events are also
 * posted to the Android Handler with what codes 1000 to 1004 and a Bundle of fields. Because all
 * three threads call the same handlers, those handlers and the singletons they touch can run
 * concurrently.
 */
package com.galrero.uimanager.uicontroll;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.network.PbNetworkManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;

public class PbDataLoopThread {
    /**
     * Each queue is drained by the thread that start() creates for it.
     */
    private PbDataLoopQueue queueFirst;
    private PbDataLoopQueue queueSecond;
    private PbDataLoopQueue queueThird;
    /**
     * Volatile so the worker threads see the change made by stop(); the loops only notice it
     * after getCommand returns.
     */
    private volatile boolean running = false;
    /**
     * When this is null, the handle* methods skip posting to the UI.
     */
    private Handler handler;
    private Thread queueFirstThread;
    private Thread queueSecondThread;
    private Thread queueThirdThread;

    public PbDataLoopThread(PbDataLoopQueue firstQueue, PbDataLoopQueue secondQueue, PbDataLoopQueue thirdQueue,
                            Handler handler_) {
        queueFirst = firstQueue;
        queueSecond = secondQueue;
        queueThird = thirdQueue;

        handler = handler_;
    }

    /**
     * Posts what 2000 with moduleId 90000 and a JSON body whose data field holds the
     * certification-expired text and whose err is 0.
     */
    private void sendCertifyExpired() {
        Message uiMessage = handler.obtainMessage();
        uiMessage.what = 2000;

        Bundle bundle = new Bundle();
        JSONObject jData = new JSONObject();
        jData.put("data", "认证过期");
        jData.put("err", 0);
        bundle.putSerializable("moduleId", 90000);
        bundle.putSerializable("jData", jData);
        uiMessage.setData(bundle);
        handler.sendMessage(uiMessage);
    }

    /**
     * Sends a local broadcast with action "hqConnectStatusChange" and the status as an extra. It
     * reaches only receivers registered in this app's process.
     */
    private void broadcastConnectStatus(int status) {
        // broadcast
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(PbGlobalData.getInstance().getContext());
        Intent intent = new Intent();
        intent.setAction("hqConnectStatusChange");
        intent.putExtra("hqConnectStatus", status);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * A null command, or an unknown type, is dropped without effect.
     */
    private void dispatchCommand(PbDataCommand cmd) {
        if (cmd == null)
            return;

        switch (cmd.mCommandType) {
            case PbDataCommand.COMMAND_DATA_ALL_RETURN: {
                handleAllReturn(cmd);
            }
            break;
            case PbDataCommand.COMMAND_DATA_REP_RETURN: {
                handleRepReturn(cmd);
            }
            break;
            case PbDataCommand.COMMAND_DATA_PUSH: {
                handlePush(cmd);
            }
            break;
            case PbDataCommand.COMMAND_DATA_TIME_OUT: {
                handleTimeOut(cmd);
            }
            break;
            case PbDataCommand.COMMAND_STATUS_CHANGE: {
                handleStatusChange(cmd);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Commands for module 90000 or 90009 go only to PbHQController and post nothing. A 90002
     * command with a non-zero function number is parsed by PbJYDataManager first and is then
     * posted like any other module.
     */
    private void handleAllReturn(PbDataCommand cmd) {
        int module = cmd.mModuleID;
        int nFunNo = cmd.mFunctionNo;
        JSONObject jData = cmd.mJsonData;

        if (module == 90000 || module == 90009) {
            // 90009 is rewritten to 90000 so the controller receives a single module id for both.
            cmd.mModuleID = 90000;
            PbHQController.getInstance().onDataAllReturn(cmd.mModuleID, cmd.mReservid, cmd.mhOwner, cmd.mhRecv,
                    cmd.mReqNo, cmd.mFunctionNo, cmd.mErrorcode, cmd.mIsLastPack, cmd.mJsonDataSize, cmd.mJsonData);
            return;
        } else if (module == 90002) {
            if (nFunNo != 0) {
                PbJYDataManager.getInstance().parseJYData(jData, nFunNo, cmd.mErrorcode, cmd.mhOwner, cmd.mhRecv,
                        cmd.mReservid);
            }
        }

        // Receivers read the what 1000 payload by these exact key names.
        if (handler != null) {
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = 1000;

            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", module);
            bundle.putInt("reservId", cmd.mReservid);
            bundle.putInt("owner", cmd.mhOwner);
            bundle.putInt("recver", cmd.mhRecv);
            bundle.putInt("requestNO", cmd.mReqNo);
            bundle.putInt("functionNO", nFunNo);
            bundle.putLong("errorCode", cmd.mErrorcode);
            bundle.putInt("isLastPack", cmd.mIsLastPack);
            bundle.putInt("size", cmd.mJsonDataSize);
            bundle.putSerializable("jData", cmd.mJsonData);
            bundle.putSerializable("jData", cmd.mJsonData);

            uiMessage.setData(bundle);
            handler.sendMessage(uiMessage);
        }
    }

    /**
     * No routing happens here. Whenever a handler exists, what 1001 is posted with the frame
     * counters allFrame and currentFrame.
     */
    private void handleRepReturn(PbDataCommand cmd) {
        if (handler != null) {
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = 1001;

            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", cmd.mModuleID);
            bundle.putInt("reservId", cmd.mReservid);
            bundle.putInt("owner", cmd.mhOwner);
            bundle.putInt("recver", cmd.mhRecv);
            bundle.putInt("requestNO", cmd.mReqNo);
            bundle.putInt("functionNO", cmd.mFunctionNo);
            bundle.putInt("allFrame", cmd.mAllFrame);
            bundle.putInt("currentFrame", cmd.mCurFrame);
            bundle.putInt("size", cmd.mJsonDataSize);
            bundle.putSerializable("jData", cmd.mJsonData);

            uiMessage.setData(bundle);
            handler.sendMessage(uiMessage);
        }
    }

    /**
     * Uses the same routing as handleAllReturn, except that 90002 push data is parsed whatever its
     * function number. What 1002 carries no owner, receiver or request number.
     */
    private void handlePush(PbDataCommand cmd) {
        int module = cmd.mModuleID;
        int nFunNo = cmd.mFunctionNo;
        JSONObject jData = cmd.mJsonData;

        if (module == 90000 || module == 90009) {
            cmd.mModuleID = 90000;
            PbHQController.getInstance().onDataPush(cmd.mModuleID, cmd.mReservid, cmd.mFunctionNo, cmd.mJsonDataSize,
                    cmd.mJsonData);
            return;
        } else if (module == 90002) {
            PbJYDataManager.getInstance().parseJYPushData(jData, nFunNo, cmd.mErrorcode, cmd.mReservid);
        }

        if (handler != null) {
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = 1002;

            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", cmd.mModuleID);
            bundle.putInt("reservId", cmd.mReservid);
            bundle.putInt("functionNO", cmd.mFunctionNo);
            bundle.putInt("size", cmd.mJsonDataSize);
            bundle.putSerializable("jData", cmd.mJsonData);

            uiMessage.setData(bundle);
            handler.sendMessage(uiMessage);
        }
    }

    /**
     * Lets the startup query manager react to the timeout before the UI hears of it through what
     * 1003.
     */
    private void handleTimeOut(PbDataCommand cmd) {
        PbHQStartQueryManager.getInstance().processHQStartupQueryTimeout(cmd);
        if (handler != null) {
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = 1003;

            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", cmd.mModuleID);
            bundle.putInt("reservId", cmd.mReservid);
            bundle.putInt("owner", cmd.mhOwner);
            bundle.putInt("recver", cmd.mhRecv);
            bundle.putInt("requestNO", cmd.mReqNo);
            bundle.putInt("functionNO", cmd.mFunctionNo);

            uiMessage.setData(bundle);
            handler.sendMessage(uiMessage);
        }
    }

    /**
     * Records the new market connection status, then decides whether to reconnect, broadcast or
     * notify PbHQController. Finally it posts what 1004, which carries jData only when the
     * controller was notified.
     */
    private void handleStatusChange(PbDataCommand cmd) {
        PbLog.e("SKYTEST", "processStatusChange start");

        int module = cmd.mModuleID;
        int status = cmd.mStatus;
        JSONObject jData = cmd.mJsonData;
        boolean bNotifyToUI = false;

        if (90000 == module) {
            // The status is stored before the switch, so it is recorded even when case 1 returns
            // early.
            PbHQConnectManager.getInstance().hqStatus = status;
            switch (status) {
                case 1: {
                    PbLog.d("processStatusChange HQS_COM_DISCONNET");
                    if (!PbGlobalData.mIsCalledHQConnect) // 登录时断开连接不需要通知状态
                    {
                        // This return also skips the what 1004 message.
                        return;
                    }
                    broadcastConnectStatus(status);
                    boolean bReconnect = true;
                    if (jData != null) {
                        String errorId = jData.getAsString("ErrID");
                        if (errorId != null && !errorId.isEmpty()) {
                            int nError = PbSTD.StringToInt(errorId);
                            // An ErrID at or below -1000 before any market login blocks
                            // reconnecting. For example, "-1001" stops it, but "-999" does not.
                            if ((nError <= -1000) && !PbHQConnectManager.getInstance().isHqAlreadyLogin()) {
                                bReconnect = false;
                                jData.getAsString("Error");
                                PbLog.d("bReconnect = false, jData:" + jData.toString());
                            }
                        }
                    }

                    // The first matching branch wins. Guest login with network reconnects without
                    // checking token expiry. A valid token with network also reconnects. Anything
                    // else, such as no network or an expired token, notifies the controller, and
                    // an expired token also sends what 2000.
                    if (!bReconnect || (PbGlobalData.getInstance().isHKWaiPan() && !PbGlobalData.getInstance().isHQLogin())) {
                        bNotifyToUI = true;
                    } else if (PbGlobalData.getInstance().isGuestLogin()
                            && PbNetworkManager.getInstance().getNetWorkStatus()) {
                        PbLog.d("HQReconnect guestlogin");
                        PbHQController.getInstance().HQReConnect(-1);
                    } else if (!PbGlobalData.getInstance().isCloudCertifyTokenExpired()
                            && PbNetworkManager.getInstance().getNetWorkStatus()) {
                        PbHQController.getInstance().HQReConnect(-1);
                        PbLog.d("HQReconnect");
                    } else {
                        if (PbGlobalData.getInstance().isCloudCertifyTokenExpired()) {
                            sendCertifyExpired();
                            PbLog.d("CloudCertifyTokenExpired");
                        }
                        bNotifyToUI = true;
                    }
                }
                break;
                // Status 2 only broadcasts; the controller is not notified.
                case 2: {
                    broadcastConnectStatus(status);
                    PbLog.d("HQREconnect connecting");
                }
                break;
                // Statuses 3 to 5 do nothing, so what 1004 goes out without jData.
                case 3:
                case 4:
                case 5: {

                }
                break;
                // Status 20 both broadcasts and notifies the controller.
                case 20: {
                    broadcastConnectStatus(status);
                    bNotifyToUI = true;
                }
                break;
                // Any other status notifies the controller but does not broadcast.
                default:
                    bNotifyToUI = true;
                    break;
            }

            if (bNotifyToUI) {
                PbHQController.getInstance().onModuleCurStatus(cmd.mModuleID, cmd.mReservid, cmd.mStatus,
                        cmd.mJsonDataSize, cmd.mJsonData);
            }
        } else if (90009 == module) {
            PbHQConnectManager.getInstance().hqStatus = status;
            switch (status) {
                case 1: {
                    PbLog.d("processStatusChange HQS_COM_DISCONNET");
                    bNotifyToUI = true;
                }
                break;
                case 2: {
                    PbLog.d("HQREconnect connecting");
                }
                break;
                case 3:
                case 4:
                case 5: {

                }
                break;
                default:
                    bNotifyToUI = true;
                    break;
            }
            if (bNotifyToUI) {
                PbHQController.getInstance().onModuleCurStatus(cmd.mModuleID, cmd.mReservid, cmd.mStatus,
                        cmd.mJsonDataSize, cmd.mJsonData);
            }
        }

        PbLog.e("SKYTEST", "processStatusChange before send: ModuleId:" + module + ";State:" + status);

        // This is posted for every module. For modules other than 90000 and 90009, bNotifyToUI
        // stays false, so jData is never attached.
        if (handler != null) {
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = 1004;

            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", cmd.mModuleID);
            bundle.putInt("reservId", cmd.mReservid);
            bundle.putInt("status", cmd.mStatus);
            bundle.putInt("size", cmd.mJsonDataSize);
            if (bNotifyToUI) {
                bundle.putSerializable("jData", cmd.mJsonData);
            }

            uiMessage.setData(bundle);
            handler.sendMessage(uiMessage);
            PbLog.e("SKYTEST", "processStatusChange end send");
        }
    }

    /**
     * running is set before any thread starts so the loops do not exit at once. Calling start
     * again creates three more threads that read the same queues.
     */
    public void start() {
        running = true;
        queueFirstThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    PbDataCommand cmd = queueFirst.getCommand();
                    dispatchCommand(cmd);
                }
            }
        });
        queueFirstThread.start();

        queueSecondThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    PbDataCommand cmd = queueSecond.getCommand();
                    dispatchCommand(cmd);
                }
            }
        });
        queueSecondThread.start();

        queueThirdThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    PbDataCommand cmd = queueThird.getCommand();
                    dispatchCommand(cmd);
                }
            }
        });
        queueThirdThread.start();
    }

    /**
     * Only clears the flag; the threads are neither interrupted nor joined.
     */
    public void stop() {
        running = false;
    }

}
