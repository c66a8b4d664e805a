package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener
{
    private Dialog progressDialog;
    private TradeOrderManager tradeOrderManager;
    private PbQhNewCCView ccView;
    private PbQhKCView kcView;
    private PbQhSelfView selfView;
    private PbQhTrendLineView trendLineView;
    private FutureExpandingLayoutManager expandingLayoutManager;
    private PbTradeOrderCountKeyBoard countKeyBoard;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    private PbThemeChangeReceiver themeChangeReceiver;
    /**
     * -1 means no tab is selected yet. Tab 0 shows positions, 1 the kc view and 4 the self view,
     * and updates skip views that are not showing.
     */
    private int currentSwitcherIndex = -1;
    private Timer refreshTimer;
    private BroadcastReceiver broadcastReceiver;
    private Timer kmslTimer = null;

    public UpdateDRWTRunnable updateDRWTRunnable;

    public boolean flagB = false;
    /**
     * These two flags stay false until each count arrives. Together they make sure the condition
     * alarm shows only once both counts are known.
     */
    public boolean flagC = false; //条件单数量已获取
    private ArrayList<String> stringList;
    public int conditionAlertX = 0;
    public int conditionAlertY = 0;
    public boolean isPriceLocked = false; //止盈止损数量已获取
    private PbZSZYAlertDialog zszyAlertDialog;
    private int stateValue;

    private PbGaijiaRequestUtils gaijiaRequestUtils;


    @Override
    public void onDataAllReturn(JSONObject extraObject, int funcNo, int serviceType, int requestID, int errorNo, int reqID, int index) {
        // This function number is handled before the null check on extraObject, so it refreshes
        // the self view even with no payload. The refresh happens only while tab 4 is shown.
        if (funcNo == 90005) {
            if (currentSwitcherIndex == 4) {
                if (selfView != null) {
                    selfView.updateData(null, false);
                }
            }
            return;
        }
        if (extraObject == null) {
            return;
        }
        int nErrorNo = PbSTD.StringToInt(extraObject.getAsString("1"));
        // mRequestCode[2] is compared as well, so a 6014 reply for any other request is ignored
        // here.
        if (tradeOrderManager.mRequestCode[2] == reqID && requestID == 6014) {
            updatePositionList();
        } else if (requestID == 6012) {
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
            if (ccView != null && currentSwitcherIndex == 0) {
                ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
            }
        } else if (requestID == 6044) {
            JSONArray array = (JSONArray) extraObject.get("data");
            if (array != null && array.size() > 0) {
                JSONObject jsonObj = (JSONObject) array.get(0);
                // The available quantity at key "250" goes into the slot of mKMSL whose request
                // code matches. A reply matching none of codes 6 to 9 changes no slot, but the
                // view is still refreshed with the current array.
                if (tradeOrderManager.mRequestCode[6] == reqID) {
                    tradeOrderManager.mKMSL[0] = (int) PbSTD.StringToValue(jsonObj.getAsString("250"));
                } else if (tradeOrderManager.mRequestCode[7] == reqID) {
                    tradeOrderManager.mKMSL[1] = (int) PbSTD.StringToValue(jsonObj.getAsString("250"));
                } else if (tradeOrderManager.mRequestCode[8] == reqID) {
                    tradeOrderManager.mKMSL[2] = (int) PbSTD.StringToValue(jsonObj.getAsString("250"));
                } else if (tradeOrderManager.mRequestCode[9] == reqID) {
                    tradeOrderManager.mKMSL[3] = (int) PbSTD.StringToValue(jsonObj.getAsString("250"));
                }
                viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
            }
        } else if (requestID == 6021 && (tradeOrderManager.mRequestCode[5] == reqID || tradeOrderManager.mRequestCode[10] == reqID || tradeOrderManager.mRequestCode[11] == reqID)) {
            tradeOrderManager.mIsWTBack = true;
            dissmissProgress();
            if (nErrorNo < 0) {
                // Only the request stored in mRequestCode[11] drives the mbKJFSRuning flag. The
                // other two codes share the error path without touching it.
                if (reqID == tradeOrderManager.mRequestCode[11]) {
                    tradeOrderManager.mbKJFSRuning = false;
                }
                String strText = null;
                strText = extraObject.getAsString("2");
                showEntrustMessage(strText);
            } else {
                tradeOrderManager.requestHoldStock(null, null);
                tradeOrderManager.requestDRCJ();
                tradeOrderManager.requestDRWT();

                JSONArray array = (JSONArray) extraObject.get("data");
                String tradeWTBH = "";
                if (array != null && array.size() > 0) {
                    JSONObject jsonObj = (JSONObject) array.get(0);
                    if (jsonObj != null) {
                        tradeWTBH = jsonObj.getAsString("65");
                    }
                }

                // On success the number at key "65" is stored, defaulting to "" when data is
                // missing, and startKJFS follows. An empty number is still added in that case.
                if (reqID == tradeOrderManager.mRequestCode[11]) {
                    tradeOrderManager.mbKJFSRuning = true;
                    tradeOrderManager.mTradeWTBHArray.add(tradeWTBH);
                    tradeOrderManager.startKJFS();
                }
            }
        } else if (requestID == 6021) {
            boolean isKJFS = false;
            // Batch replies are matched by membership in mWTRequestCodeArray, and each matched
            // code is removed. Only the reply that empties the list hides the progress dialog and
            // shows the sent toast, so a batch of three reports once, after the third reply.
            if (tradeOrderManager.mWTRequestCodeArray.size() > 0 && tradeOrderManager.mWTRequestCodeArray.contains(reqID)) {
                resetWTTimer();
                tradeOrderManager.mWTRequestCodeArray.remove(Integer.valueOf(reqID));
                if (tradeOrderManager.mWTRequestCodeArray.size() == 0) {
                    tradeOrderManager.mIsWTBack = true;
                    dissmissProgress();
                    PbToastUtils.showToast("委托已发送");
                }
                String message = " all close wt code array size:" + tradeOrderManager.mWTRequestCodeArray.size();
            } else if (tradeOrderManager.mKJFSRequestCodeArray.size() > 0 && tradeOrderManager.mKJFSRequestCodeArray.contains(reqID)) {
                isKJFS = true;
                tradeOrderManager.mKJFSRequestCodeArray.remove(Integer.valueOf(reqID));
                resetWTTimer();
                if (tradeOrderManager.mKJFSRequestCodeArray.size() == 0) {
                    tradeOrderManager.mIsWTBack = true;
                    dissmissProgress();
                    PbToastUtils.showToast("委托已发送");
                }
                String message = " kjfs wt code array size:" + tradeOrderManager.mKJFSRequestCodeArray.size();
            } else {
                if (gaijiaRequestUtils != null) {
                    // The code is removed first, and the edit's response hook runs only if that
                    // removal succeeded and the list is then empty. Because of the short-circuit,
                    // a reply that does not belong to the edit never reaches onWtResponse.
                    if (gaijiaRequestUtils.getGaiJiaWtRequestcodeArr().remove(Integer.valueOf(reqID)) && gaijiaRequestUtils.getGaiJiaWtRequestcodeArr().size() <= 0) {
                        gaijiaRequestUtils.onWtResponse();
                    }
                }
            }

            // Any failed 6021 reply ends waiting: mIsWTBack is set and the dialog closes, even
            // while other codes of the same batch are still outstanding. The method returns here,
            // so no success handling follows.
            if (nErrorNo < 0) {
                tradeOrderManager.mIsWTBack = true;
                dissmissProgress();
                if (isKJFS) {
                    tradeOrderManager.mbKJFSRuning = false;
                }
                String strText = null;
                strText = extraObject.getAsString("2");
                // A null or empty message from the reply falls back to the generic failure text,
                // so the dialog never shows blank.
                if (strText == null || strText.isEmpty()) {
                    strText = "委托失败";
                }
                String message = " wt error:" + strText;
                showEntrustMessage(strText);
                return;
            } else {
                if (isKJFS) {
                    JSONArray array = (JSONArray) extraObject.get("data");
                    if (array != null && array.size() > 0) {
                        JSONObject jsonObj = (JSONObject) array.get(0);
                        String tradeWTBH = jsonObj.getAsString("65");
                        tradeOrderManager.mbKJFSRuning = true;
                        tradeOrderManager.mTradeWTBHArray.add(tradeWTBH);
                        // startKJFS runs once per batch, after the last outstanding code is
                        // removed. The number from every reply is still added to mTradeWTBHArray
                        // before that.
                        if (tradeOrderManager.mKJFSRequestCodeArray.size() == 0) {
                            tradeOrderManager.startKJFS();
                        }
                    }
                }
            }
        } else if (requestID == 6019) {
            tradeOrderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            sendRedSpotMessage("funcNO:" + requestID);
            tradeOrderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            tradeOrderManager.requestHoldStock(null, null);
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();

            requestBackhandOpenIfNeeded();

            if (currentSwitcherIndex == 1) {
                updateKcView();
            }
        } else if (requestID == 56006) {
            // This casts the "data" entry without a null check. A missing entry throws instead of
            // skipping the refresh. Refreshes run only when at least one row is present.
            if (((JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB().get("data")).size() > 0) {
                tradeOrderManager.requestHoldStock(null, null);
                tradeOrderManager.requestDRWT();
                tradeOrderManager.requestDRCJ();
            }
        } else if (requestID == 6022) {
            String strText = extraObject.getAsString("2");
            // Both outcomes refresh the order list. Only a failure reports a cancel result to the
            // edit helper at once. A success sets the helper to wait for a push that confirms the
            // cancel.
            if (nErrorNo < 0) {
                tradeOrderManager.mIsWTCDSucess = false;
                closeCircleProgress();
                Toast.makeText(mActivity, strText, Toast.LENGTH_LONG).show();
                if (gaijiaRequestUtils != null) {
                    if (reqID == gaijiaRequestUtils.getChedanRequestCode()) {
                        gaijiaRequestUtils.onCheDanResponse(true);
                    }
                }
            } else {
                tradeOrderManager.mIsWTCDSucess = true;
                closeCircleProgress();
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                if (gaijiaRequestUtils != null) {
                    if (reqID == gaijiaRequestUtils.getChedanRequestCode()) {
                        gaijiaRequestUtils.setWaitForCDState(true);
                    }
                }
            }
            tradeOrderManager.requestDRWT();
        } else if (requestID == 6079) {
            // Negative error numbers are dropped silently. Only the first data row updates the
            // margin view.
            if (nErrorNo < 0) {
                return;
            }
            JSONArray array = (JSONArray) extraObject.get("data");
            if (array != null && array.size() > 0) {
                JSONObject jsonObj = (JSONObject) array.get(0);
                if (tradeOrderManager != null) {
                    //保证金查询
                    tradeOrderManager.updateBZJData(jsonObj, reqID);
                    if (viewHolder != null) {
                        viewHolder.showBaozhengJinView(tradeOrderManager.mOptionData);
                    }
                }
            }
        }
    }

    @Override
    public void onDataPush(JSONObject jsonObject, int pushFuncNo, int requestNo, int realFuncNo, int requestId, int reqId, int index) {
        // 确保JYDataManager不为空
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        if (pushFuncNo == 90007) {
            if (isTradeDataPush(jsonObject)) {
                queryYunConditionsForTrade();
            }
        } else if (realFuncNo == 6012) {
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
            if (ccView != null && currentSwitcherIndex == 0) {
                ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
            }
        } else if (realFuncNo == 56014) {
            String message = "Func_Push_CCGX:" + jsonObject.toString();
            PbLog.d("PbNewTradeOrderFragment", message);
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            // The available quantity is fetched again through a timer with 100 as the argument,
            // not inline. This gives position changes from the push time to apply first.
            startRequestKMSLTimer(100);
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
        } else if (realFuncNo == 56019) {
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
        } else if (realFuncNo == 56005) { //委托回报
            String message = "Func_Push_WTHB:" + jsonObject.toString();
            PbLog.d("PbNewTradeOrderFragment", message);
            handleWtPush(jsonObject, requestNo);
            if (gaijiaRequestUtils != null) {
                // This only runs while the edit helper waits for a cancel. It checks the first
                // pushed row's number ("65") and status ("156") against the pending cancel. A
                // missing data array or row returns early, after handleWtPush has already run.
                if (gaijiaRequestUtils.getWaitForCDState()) {
                    JSONArray array = (JSONArray) jsonObject.get("data");
                    if (array == null) {
                        return;
                    }
                    if (array.size() > 0) {
                        JSONObject jsonObj = (JSONObject) array.get(0);
                        if (jsonObj == null) {
                            return;
                        }
                        String tradeWTBH = jsonObj.getAsString("65");
                        String wtStatus = jsonObj.getAsString("156");
                        if (gaijiaRequestUtils != null) {
                            if (gaijiaRequestUtils.isCDSuccess(tradeWTBH, wtStatus)) {
                                gaijiaRequestUtils.onCheDanResponse(false);
                            }
                        }
                    }
                }
            }
        } else if (realFuncNo == 56006) {
            String message = "Func_Push_CJHB:" + jsonObject.toString();
            PbLog.d("PbNewTradeOrderFragment", message);
            PbBaseActivity activity = (PbBaseActivity) mActivity;
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100);
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
        } else if (realFuncNo == 6040) {
            initKmslAmount();
        } else if (realFuncNo == 56004) {
            // Only types 1, 3 and 5 refresh anything, but every type reaches the red spot message.
            int notifyType = PbSTD.StringToInt(jsonObject.getAsString("223"));
            String mes = "funcNO:" + realFuncNo + " type:" + notifyType;
            if (notifyType == 1) {
                tradeOrderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                tradeOrderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

                requestBackhandOpenIfNeeded();

                if (currentSwitcherIndex == 1) {
                    updateKcView();
                }

                tradeOrderManager.updateZJData();
                viewHolder.updateZJView();
            } else if (notifyType == 3) {
                PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jsonObject.toString());
                updatePositionList();
                tradeOrderManager.updateZJData();
                viewHolder.updateZJView();
            } else if (notifyType == 5) {
                updatePositionList();
                viewHolder.updateOrderPriceBtn(false);
                tradeOrderManager.updateZJData();
                viewHolder.updateZJView();
            }
            sendRedSpotMessage(mes);
        }
    }

    @Override
    public void onDataTimeOut(JSONObject jsonObject, int pushFuncNo, int realFuncNo, int serviceType, int requestId, int index, int reqId) {
        String strText = null;
        // A null payload or a missing "2" entry falls back to the timeout text. The dialog cannot
        // be cancelled and closes only through its empty-action button.
        JSONObject object = jsonObject;
        if (object != null) {
            strText = object.getAsString("2");
        }
        if (strText == null) {
            strText = "发送数据超时";
        }
        PbAlertDialog msgDialog = new PbAlertDialog(mActivity)
                .builder()
                .setTitle("提示")
                .setMsg(strText)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        msgDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        msgDialog.show();
    }

    @Override
    public void onDestroy() {
        // The dialog is closed and the timers cancelled before the super call, so no timer
        // callback runs against a destroyed fragment.
        dissmissProgress();
        cancelTimers();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unregisterDragReceiver();
        // Removing the pending runnable stops the order list refresh from running after the view
        // is gone.
        if (mBaseHandler != null) {
            if (updateDRWTRunnable != null) {
                mBaseHandler.removeCallbacks(updateDRWTRunnable);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Receivers are unregistered with getActivity(), which is still attached during onDetach.
        // Clearing themeChangeReceiver afterwards drops the reference to the unregistered
        // receiver.
        PbBroadcast.getInstance().unRegisterBroadcast(getActivity(), broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    @Override
    public void onHQDataAllReturn(int requestID, final int reqID, final int count, int errorNo, int instanceID, final int quotationType, long detailRequestId, int extraData1, int extraData2, JSONObject object) {
        runOnUiThread(() -> {
            refreshNewCCView();
        });
    }

    @Override
    public void onHQDataPush(int requestID, int count, int instanceID, int extraData, JSONObject object) {
        runOnUiThread(() -> onHqPushEvent(instanceID));
    }

    @Override
    public void onHQDetailDataResult(final ArrayList<PbCodeInfo> codeInfoList, int requestID) {
        runOnUiThread(() -> {
            updateCJData(codeInfoList);
        });
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfoList, int reqID, int errorNo, int instanceID, JSONObject obj) {
        // A null list is dropped before posting, so updateQuotation never gets null from this
        // path.
        if (codeInfoList == null) {
            return;
        }
        runOnUiThread(() -> {
            updateQuotation(codeInfoList);
        });
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfoList, int requestID) {
        runOnUiThread(() -> onCodeInfosUpdated(codeInfoList));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the order matters. Settings are reloaded before the
        // key mode and views are redrawn, and this handler is set again as the trade data handler
        // so callbacks return to this fragment.
        if (!hidden) {
            tradeOrderManager.getTradeSettings();
            viewHolder.invalidateByCurrentKeysMode();
            resetFokFakStatus();
            refreshOnResume();
            updateAllView();

            //切回来一段时间后刷新可卖数量
            startRequestKMSLTimer(100);

            requestBackhandOpenIfNeeded();

            if (currentSwitcherIndex == 1) {
                updateKcView();
            }
            PbJYDataManager.getInstance().setHandler(mBaseHandler);

            // The fixed count keys are rebuilt after settings reload, so changed defaults show.
            if (countKeyBoard != null) {
                countKeyBoard.initFixCountKeys();
            }
        }
    }

    @Override
    public void onModuleCurrentStatus(Bundle theStatus, JSONObject errorObjs, int status, int type, int result, int errorID, int index, int reqID) {
        if (theStatus == null) {
            return;
        }
        int theType = theStatus.getInt("status", 0);
        // Status 90000 with state 20 re-subscribes pushes and detail and trend data for the
        // current contract. Any other status shows "2" from errorObjs, so a null errorObjs shows
        // nothing.
        if (status == 90000) {
            if (theType == 20) {
                tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);
                tradeOrderManager.requestDetail();
                tradeOrderManager.requestTrendLine();
            }
        } else {
            if (errorObjs == null) {
                return;
            }
            String strText = null;
            strText = errorObjs.getAsString("2");
            PbAlertDialog msgDialog = new PbAlertDialog(mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg(strText)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false);
            msgDialog.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            msgDialog.show();
        }
    }

    @Override
    public void onOtherMsgReceived(Message message, JSONObject errorObjs, int status, int type, int result, int errorID, int index, int reqID) {
        switch (message.what) {
            case 100008:
                int row = message.arg1;
                collapseContent();
                loadSelfStockAt(row);
                break;
            case 5001:
                // The result is compared with the integer parsed from "1005". Type 2 stores the
                // stop count and type 1 the condition count. The alarm shows only when the second
                // of the two arrives: one flag is already set and the other is not.
                if (result == PbSTD.StringToInt("1005")) {
                    int cde = message.arg1;
                    if (cde == 2) {
                        conditionAlertY = tradeOrderManager.getYunTradeZszyNum();
                        if ((!isPriceLocked) && flagC) {
                            showConditionAlarm();//弹出触发提示
                        }
                        // isPriceLocked is set even when the alarm was not shown. This keeps a
                        // later type 1 message from raising a second alarm.
                        isPriceLocked = true;
                        if (currentSwitcherIndex == 0) {
                            updatePositionZSZY();
                        } else if (currentSwitcherIndex == 1) {
                            refreshKcView();
                        }

                    } else if (cde == 1) {
                        conditionAlertX = tradeOrderManager.getYunTradeTjdNum();
                        if (isPriceLocked && (!flagC)) {
                            showConditionAlarm();//弹出触发提示
                        }
                        flagC = true;
                    }
                }
                break;
            case 100001:
                handleSearchMessage(message);
                break;
            case 100003:
                // The search result is applied automatically only when there is exactly one result
                // and it equals the edit box text by name, ext code, code or either pinyin form,
                // ignoring case.
                if (tradeOrderManager.mSearchResultList.size() == 1) {
                    PbStockSearchDataItem searchDataItem = tradeOrderManager.mSearchResultList.get(0);
                    String editBoxText = viewHolder.getContractName().getText().toString();
                    if (searchDataItem != null
                            && (editBoxText.equalsIgnoreCase(searchDataItem.name)
                            || editBoxText.equalsIgnoreCase(searchDataItem.extcode)
                            || editBoxText.equalsIgnoreCase(searchDataItem.code)
                            || editBoxText.equalsIgnoreCase(searchDataItem.quanPin)
                            || editBoxText.equalsIgnoreCase(searchDataItem.jianpin))) {
                        procAutoSetSearchResult(searchDataItem);
                    }
                }
                break;
            case 100000:
                loadSelfStockAt(message.arg1);
                break;
            case 100002:
                handleQuickReverseClick(message);
                break;
            case 100006:
                handlePositionMessage(message);
                break;
            case 100020:
                int ccIndex = message.arg1;
                collapseContent();
                onCcItemClick(ccIndex);
                break;
            case 100010:
                //报价方式修改
                setSellWTPriceMode(-1);
                Bundle changeBundle = message.getData();
                String sjlx = changeBundle.getString("sjlx");
                // getString is used without a null check, so a bundle with no "sjlx" throws here.
                // An empty value restores the saved default mode and uses it as an index into
                // sKjbjTypesSH, so the saved int must stay inside that array's bounds.
                if (sjlx.isEmpty()) {
                    tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                    tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                    tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                } else {
                    tradeOrderManager.setPriceEditContent(sjlx, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                    tradeOrderManager.mSJPrice = sjlx;
                }
                viewHolder.updateOrderPriceBtn(false);
                initKmslAmount();
                break;
            case 100011:
                int changedType = message.arg1;
                applyEntrustMode(changedType, true);
                break;
            case 100012:
                int changedOrderType = message.arg1;
                applyEntrustMode(changedOrderType, false);
                break;
            case 100013:
                JSONObject cdObj = (JSONObject) message.obj;
                showGaidanWindow(cdObj);
                break;
            case 1000040:
                showRedSpot(message.arg1);
                break;
            case 100007:
                int pos = message.arg1;
                // The row at the message position is read from mJZSZYArray with no range check.
                // The dialog is dismissed only after the edit page starts, and only when a
                // condition ID exists.
                JSONObject item = (JSONObject) tradeOrderManager.mJZSZYArray.get(pos);
                if (item != null) {
                    String conditionID = item.getAsString("conditionID");
                    if (conditionID != null) {
                        PbYTZUtils.startEditZSZYPage(mActivity, conditionID);
                        if (zszyAlertDialog != null) {
                            zszyAlertDialog.dismiss();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Quote calculation is turned off while the fragment is paused.
        PbHQController.getInstance().setCalcFlag(0, null);
    }
}
