/*
 * Runs a two-leg quick order flow on one shared instance. setQBFS stores two local order records,
 * and processKJFS sends the primary record (split into several orders when a split size is set)
 * and registers for quote pushes. processMsg then handles order replies and order-list refreshes:
 * each accepted order number goes into entrustNos, the last accepted part starts an auto-cancel
 * timer, and once every tracked order shows a trade the secondary record is sent. Quote pushes for
 * either leg's contract can start a one-shot delay timer that asks for the day's orders again.
 * kjfsActive refuses a second run while one is in progress, and every submission shows a progress
 * dialog with its own timeout timer. setQBFS must be called before processKJFS, which reads
 * secondaryRecord without a check.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Quote listener shared by all callers; among the listener callbacks only onHQQuotationPushResult
 * has a body, and the listener is added only in processKJFS.
 */
public class PbGjsKJFSManager implements PbHQListener
{
    /*快捷反手请求所用的页面ID*/
    private int pageId;
    /**
     * Set from processKJFS's argument, but cancelEntrust, submitOrders and requestDrwt overwrite
     * it with the top page id, so it equals pageId after any of them.
     */
    private int subPageId;
    private static final String logTag = "PbGjsKJFSManager";
    /*快捷反手单例对象*/
    private static PbGjsKJFSManager instance = null;
    /*需要卖出的委托信息*/
    private PbTradeLocalRecord primaryRecord;
    /*需要买入的委托信息*/
    private PbTradeLocalRecord secondaryRecord;
    /*当前交易账号ID*/
    private int tradeId = -1;
    /*快捷反手自动撤单的委托编号*/
    private ArrayList <String> entrustNos;
    /*快捷反手自动撤单定时器*/
    private Timer zdcdTimer = null;
    /*快捷反手委托的请求号*/
    private ArrayList <Integer> requestIds;
    /*是否在快捷反手的过程中*/
    private boolean kjfsActive = false;
    /*快捷反手的进度条*/
    private Dialog progressDialog;
    /*进度条是否隐藏*/
    private boolean progressFinished = true;
    /*界面回调句柄*/
    private PbHandler callbackHandler;
    /*进度条计时定时器*/
    private Timer progressTimer = null;

    /**
     * Rebuilt on every showEntrustAlert call; the field keeps only the latest dialog.
     */
    private PbAlertDialog alertDialog;

    /*延迟毫秒数*/
    private long delayMillis = 0;

    /*延迟定时器*/
    private Timer delayTimer = null;

    /**
     * Private, so the only instance comes from getInstance; both tracking lists are made once here
     * and cleared and reused for each run.
     */
    private PbGjsKJFSManager ()
    {
        entrustNos = new ArrayList <String>();
        requestIds = new ArrayList <Integer>();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * records, lists, timers and flags below are shared by every caller.
     */
    public static PbGjsKJFSManager getInstance ()
    {
        if (instance == null)
        {
            instance = new PbGjsKJFSManager();
        }
        return instance;
    }

    /*根据行情判断需要延迟多少毫秒*/
    private long evaluateDelay (JSONObject entrust, PbStockRecord stockRecord)
    {
        // Returns how many milliseconds to wait before re-querying orders after a quote push: 2000
        // when conditionStr starts with anything but '0' or NUL, 1000 when the latest or average
        // price has met or crossed the order price by the rules below, else 0. A missing or empty
        // conditionStr leaves conditionFlag at '0', so that order goes on to the price checks.
        String conditionStr = entrust.getAsString("127");
        char conditionFlag = '0';
        if (conditionStr != null && conditionStr.length() > 0)
        {
            conditionFlag = conditionStr.charAt(0);
        }
        if ('0' != conditionFlag && conditionFlag != '\0')
        {
            //条件单不进行套利计算
            return 2000;
        }
        boolean equ1N = false;
        boolean equ2 = false;
        // isSale is true only when the value under key 117 parses to 0; every other value takes
        // the buy branch.
        boolean isSale = PbSTD.StringToValue(entrust.getAsString("117")) == 0 ? true
                : false;
        float entrustPrice = PbSTD.StringToValue(entrust.getAsString("129"));
        float zxjgPrice = PbViewTools.getPriceByFieldNo(5, stockRecord) ;
        // An average price of 0 switches off both average-price tests below, so only the latest
        // price decides.
        float currentCJAveragePrice = (float)stockRecord.HQRecord.currentCJAveragePrice ;
        if (isSale)
        {// 如果是卖出委托,
         // zxjg-weituo>0
         // -weituo+npjsj[1]>0
            float sjj = (float)stockRecord.HQRecord.sellPrice[0];
            if (sjj < 1)// 卖一价不存在或为0
            {
                return 0;
            }
            float diff1 = entrustPrice - zxjgPrice;
            float diff2 = entrustPrice - currentCJAveragePrice;
            // 9e-05 acts as a tolerance band around zero. Example: selling at 350.0 with latest
            // 349.5 gives diff1 = 0.5, above the band, so 1000 is returned; with latest 350.0
            // diff1 is 0 and the check falls through to the equality test.
            if (diff1 > 9e-05F
                    || (diff2 > 9e-05F && currentCJAveragePrice != 0))// npjsj[1]!=0
            // 表示 -weituo+npjsj[1]>0 成立
            {
                return 1000;
            }
            // -weituo+npjsj[1]=0
            equ1N = diff1 <= 9e-05F && diff1 > -9e-05F;
            equ2 = currentCJAveragePrice != 0
                    && diff2 <= 9e-05F && diff2 > -9e-05F;
            if (equ1N || (equ2))
            {
                // 判断 pnncj>0
                if (stockRecord.HQRecord.currentCJ > 0)
                {
                    return 1000;
                }
            }
        }
        else
        {// 如果是买入委托,
            float bjj = (float)stockRecord.HQRecord.buyPrice[0];
            if (bjj < 1)// 买一价不存在或为0
            {
                return 0;
            }
            // 买入情况下的公式list
            float diff1 = zxjgPrice - entrustPrice;
            float diff2 = currentCJAveragePrice - entrustPrice;
            if (diff1 > 9e-05F
                    || (diff2 > 9e-05F && currentCJAveragePrice != 0))// npjsj[1]
            // !=0
            {
                return 1000;
            }
            // -weituo+npjsj[1]=0
            equ1N = diff1 <= 9e-05F && diff1 > -9e-05F;
            equ2 = currentCJAveragePrice != 0
                    && diff2 <= 9e-05F && diff2 > -9e-05F;
            if (equ1N || (equ2))
            {
                // 判断 pnncj>0
                if (stockRecord.HQRecord.currentCJ > 0)
                {
                    return 1000;
                }
            }
        }
        return 0;
    }
    
    /* 标记卖出委托，如果卖出成交，则开始买入 */
    private void markPrimaryPending(PbTradeLocalRecord record, PbTradeLocalRecord guidanceRecord)
    {
        // Does nothing unless both records are set; otherwise it marks the primary record pending
        // with status "1", which refreshEntrustStatus and the auto-cancel timer read, then
        // restarts the auto-cancel timer.
        if (primaryRecord == null || secondaryRecord == null)
        {
            return;
        }
        primaryRecord.mWTZT = "1";
        /*启动自动撤单定时器*/
        startZdcdTimer();
    }

    /**
     * 撤销某笔委托
     *
     * @param pbLocalRecord
     * @param weiTuoBH
     *            委托编号
     */
    private void cancelEntrust(PbTradeLocalRecord pbLocalRecord,
                               String weiTuoBH)
    {
        // Looks up the order number in the day's order list, case-insensitively, copies that row's
        // fields into the passed record and sends one cancel request built from them. Because the
        // fields are written into the record, a call from the auto-cancel timer rewrites fields of
        // the shared primaryRecord.
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData(
                tradeId);
        HashMap map = data.GetDRWT();
        JSONArray array = (JSONArray) map.get("data");
        pageId = PbUIManager.getInstance().getTopPageId();
        subPageId = PbUIManager.getInstance().getTopPageId();
        for (int i = 0; i < array.size(); ++i)
        {
            JSONObject jsonObject = (JSONObject) array.get(i);
            String wtbh = jsonObject.getAsString("65");
            // The stock code is taken only from the matching row that can still be cancelled.
            if (wtbh.equalsIgnoreCase(weiTuoBH))
            {
                String sztz = jsonObject.getAsString("156");

                if (!PbDataTools.isCDStatusEnabled(sztz))
                {
                    // A row that can no longer be cancelled ends the method here, which also skips
                    // the kjfsActive update below.
                    return;
                }
                pbLocalRecord.mStockCode = jsonObject.getAsString("63");
                pbLocalRecord.mWTBH = jsonObject.getAsString("65");
                pbLocalRecord.mWTSHJ = jsonObject.getAsString("160");
                pbLocalRecord.mGDZH = pbLocalRecord.mGDZH;
                pbLocalRecord.mMarketCode = jsonObject.getAsString("54");
                pbLocalRecord.mXWH = pbLocalRecord.mXWH;
                pbLocalRecord.mXDXW = jsonObject.getAsString("162");
                pbLocalRecord.mWTZTMC = jsonObject.getAsString("157");
                pbLocalRecord.mBiaodiCode = jsonObject.getAsString("121");
                pbLocalRecord.mBiaodiMC = jsonObject.getAsString("122");
                pbLocalRecord.mWTPrice = jsonObject.getAsString("129");
                pbLocalRecord.mWTSL = jsonObject.getAsString("130");
                PbJYDataManager.getInstance().Request_WTCD(-1, pageId, subPageId,
                                                           pbLocalRecord.mWTBH,
                                                           pbLocalRecord.mWTSHJ,
                                                           pbLocalRecord.mGDZH,
                                                           pbLocalRecord.mMarketCode,
                                                           pbLocalRecord.mStockCode,
                                                           pbLocalRecord.mXWH,
                                                           pbLocalRecord.mXDXW, null);
                // Stops at the first matching row, so each call sends at most one cancel request.
                break;
            }
        }

        // Clears the flag directly rather than through setKjfsActive, so the quote listener stays
        // registered after a cancel.
        if (entrustNos.contains(pbLocalRecord.mWTBH))
        {
            kjfsActive = false;
        }
    }

    /**
     * 根据拆单设置按指定笔数分开申报
     * @param pbLocalRecord
     * @param isBuy
     */
    private void submitOrders(PbTradeLocalRecord pbLocalRecord, boolean isBuy)
    {
        // Split size comes from the MySettingConfig preference DEFAULT_CHAIDAN_NUM_GJS, default 0,
        // and the total comes from mWTSL. A split of 0 or less, or one at or above the total,
        // sends a single order for the whole quantity; otherwise parts of at most the split size
        // are sent. Example: quantity 25 with split 10 sends 10, 10 and 5.
        int chaiDanFlag = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
        // The total is read from the record being submitted, so each leg is split by its own quantity.
        int totalAmount = (int)PbSTD.StringToValue(pbLocalRecord.mWTSL);
        pageId = PbUIManager.getInstance().getTopPageId();
        subPageId = PbUIManager.getInstance().getTopPageId();
        if (chaiDanFlag <= 0 || chaiDanFlag >= totalAmount)
        {
            if (requestIds == null)
            {
                requestIds = new ArrayList <Integer>();
            }
            // Cleared before each submission, so only the request ids of the latest submission are
            // tracked.
            requestIds.clear();
            int requestId = PbJYDataManager.getInstance().Request_WT(-1, pageId, subPageId,
                                                                     pbLocalRecord.mMarketCode,
                                                                     pbLocalRecord.mStockCode,
                                                                     pbLocalRecord.mMMLB,
                                                                     pbLocalRecord.mKPBZ,
                                                                     pbLocalRecord.mWTSL,
                                                                     pbLocalRecord.mWTPrice,
                                                                     pbLocalRecord.mGDZH,
                                                                     pbLocalRecord.mXWH,
                                                                     pbLocalRecord.mBDFlag,
                                                                     pbLocalRecord.mSJType,
                                                                     "3");
            // Only a leg sent with isBuy true records its request id; processMsg acts on an order
            // reply only when its request number is in this list.
            if (isBuy)
            {
                requestIds.add(Integer.valueOf(requestId));
            }
            showKJFSProgress();
        }
        else
        {
            //用requestIds缓存拆单委托的请求号
            if (requestIds == null)
            {
                requestIds = new ArrayList <Integer>();
            }
            requestIds.clear();

            // Each pass sends the smaller of the split size and what remains, then subtracts it,
            // so the parts always add up to the total and the loop ends at 0.
            while (totalAmount > 0)
            {
                int turnTimes = 0;
                if (totalAmount > chaiDanFlag)
                {
                    turnTimes = chaiDanFlag;
                }
                else
                {
                    turnTimes = totalAmount;
                }
                totalAmount -= turnTimes;
                String turnTimesStr = PbSTD.IntToString(turnTimes);
                int requestId = PbJYDataManager.getInstance().Request_WT(-1, pageId, subPageId,
                                                                         pbLocalRecord.mMarketCode,
                                                                         pbLocalRecord.mStockCode,
                                                                         pbLocalRecord.mMMLB,
                                                                         pbLocalRecord.mKPBZ,
                                                                         turnTimesStr,
                                                                         pbLocalRecord.mWTPrice,
                                                                         pbLocalRecord.mGDZH,
                                                                         pbLocalRecord.mXWH,
                                                                         pbLocalRecord.mBDFlag,
                                                                         pbLocalRecord.mSJType,
                                                                         "3");
                if (isBuy)
                {
                    requestIds.add(Integer.valueOf(requestId));
                }
                // Sleeps the account's order interval after every part, the last one included, on
                // the calling thread. Example: 3 parts with a 200 ms interval block that thread
                // for 600 ms.
                try
                {
                    long intervalTime = (long)(PbJYDataManager.getInstance().getCurrentTradeData(tradeId).m_wtIntervalTime);
                    Thread.sleep(intervalTime);
                }
                catch (InterruptedException e)
                {
                    // An interrupt is only printed; the loop goes on and sends the remaining
                    // parts.
                    e.printStackTrace();
                }
            }
            
            // One progress dialog and one timeout cover all parts of the split submission.
            showKJFSProgress();
        }
    }

    private void showEntrustAlert(String message)
    {
        // Builds a new non-cancellable alert on each call. Its confirm button closes the progress
        // dialog and cancels the progress timer, so a timeout that has not yet fired never
        // dispatches its message.
        this.alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("委托").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dissmissKJFSProgress();
                if (progressTimer != null)
                {
                    progressTimer.cancel();
                }
            }
        });

        if (alertDialog.isShowing())
        {
            alertDialog.setMsg(message);
        }
        else
        {
            alertDialog.setMsg(message).show();
        }
    }

    /*设置快捷反手是否启动*/
    private void setKjfsActive(boolean kjfsActive)
    {
        // Deactivating also unregisters the quote listener, so no more pushes arrive until
        // processKJFS adds it again; activating does not register it.
        this.kjfsActive = kjfsActive;
        if (!kjfsActive)
        {
            PbHQController.getInstance().removeHQListener(this);
        }
    }

    /*刷新快捷反手委托状态*/
    private boolean refreshEntrustStatus()
    {
        // Returns true only when the primary leg has fully traded. With no tracked numbers it
        // returns false at once, and a primary status already "2" or "3" returns true or false
        // without reading the order list.
        if (entrustNos.size() == 0)
        {
            return false;
        }
        if (primaryRecord.mWTZT.equals("2"))
        {
            //委托成功
            return true;
        }
        else if (primaryRecord.mWTZT.equals("3"))
        {
            //委托失败
            return false;
        }
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData(tradeId);
        if (data == null)
        {
            return false;
        }
        HashMap map = data.GetDRWT();
        if (map == null)
        {
            return false;
        }
        JSONArray array = (JSONArray) map.get("data");
        if (array == null)
        {
            return false;
        }
        // Each row is checked against every tracked number and the primary stock code. A traded
        // row removes its number, and the last removal marks the primary "2", stops the
        // auto-cancel timer and returns true. Example: with A and B tracked, A traded leaves B and
        // the pass ends false; true comes only once B's row also shows traded.
        for (int i = 0; i < array.size(); ++i)
        {
            JSONObject jsonObject = (JSONObject) array.get(i);
            String wtbh = jsonObject.getAsString("65");
            String stockCode = jsonObject.getAsString("63");

            for (int j = 0; j < entrustNos.size(); ++j)
            {
                if (wtbh.equals(entrustNos.get(j)) && stockCode.equalsIgnoreCase(primaryRecord.mStockCode))
                {
                    String sztz = jsonObject.getAsString("156");
                    if (PbDataTools.isTradeSucceed(sztz))
                    {
                        entrustNos.remove(j);
                        if (entrustNos.size() == 0)
                        {
                            primaryRecord.mWTZT = "2";
                            //清除自动撤单定时器
                            stopZdcdTimer();
                            //委托成功
                            return true;
                        }
                    }
                    else if (!PbDataTools.isCDStatusEnabled(sztz))
                    {
                        // A row that is neither traded nor cancellable marks the primary failed
                        // with "3", stops auto-cancel and ends the run; a still-cancellable row
                        // keeps it pending with "1".
                        primaryRecord.mWTZT = "3";
                        //清除自动撤单定时器
                        stopZdcdTimer();
                        setKjfsActive(false);
                    }
                    else
                    {
                        primaryRecord.mWTZT = "1";
                    }
                    // Leaves the inner loop once a row has matched, which also keeps the index
                    // valid after the removal above.
                    break;
                }
            }
        }
        return false;
    }

    /*启动延迟计时器*/
    private void startDelayTimer ()
    {
        // Does nothing for a delay of 0 or less. Any earlier delay timer is replaced. The timer is
        // scheduled to repeat every delayMillis, but resetDelayQuery stops it on its first run, so
        // it fires once. Example: 1000 asks for the day's orders about one second after the push.
        if (this.delayMillis <= 0)
        {
            return;
        }
        stopDelayTimer();
        delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread, not through callbackHandler.
                resetDelayQuery();
            }
        }, delayMillis, delayMillis);
    }

    /*停止延迟计时器*/
    private void stopDelayTimer ()
    {
        // A missing timer is skipped; the field is cleared either way, so startDelayTimer always
        // begins from no timer.
        if (this.delayTimer != null)
        {
            this.delayTimer.cancel();
        }
        this.delayTimer = null;
    }

    /*停止延迟计时器，并重新查询当日委托*/
    private void resetDelayQuery ()
    {
        // Stopping first is what turns the repeating schedule into a single run; the new order
        // query lets the tracked statuses be read again.
        stopDelayTimer();

        requestDrwt();
    }

    /*启动自动撤单定时器*/
    private void startZdcdTimer()
    {
        // Replaces any running auto-cancel timer. The wait is the MySettingConfig preference
        // KJFS_ZDCD_TIME_GJS in seconds, default 10, and 0 or less turns auto-cancel off. Example:
        // the default fires after 10 × 1000 = 10000 ms.
        stopZdcdTimer();
        long secondsGap = PbPreferenceEngine.getInstance().getInt("MySettingConfig","KJFS_ZDCD_TIME_GJS", 10);
        if (secondsGap <= 0)
        {
            return;
        }
        final Timer timer = new Timer();
        // The final local reference lets the posted task check whether this timer is still the
        // current one.
        zdcdTimer = timer;
        zdcdTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
            	// The timer cancels itself first, so it acts only once even though it was
            	// scheduled to repeat. The work then runs on the handler's thread.
            	timer.cancel();
            	Runnable task = new Runnable()
            	{
            	    @Override
            	    public void run()
            	    {
            	// If stopZdcdTimer ran or a newer timer replaced this one before the task reached
            	// the handler, zdcdTimer no longer equals timer and the task does nothing.
            	if (zdcdTimer != timer)
            	{
            	    return;
            	}
            	zdcdTimer = null;
            	//设置快捷反手不可用
            	setKjfsActive(false);
            	// With no tracked order numbers there is nothing to cancel, though the run has
            	// already been deactivated above.
            	if (entrustNos.size() <= 0 ) {
                    return;
                }
                // Cancels go out only while the account is logged in and the primary is still
                // pending with "1"; a traded "2" or failed "3" primary is left alone.
                if (PbJYDataManager.getInstance().getCurrentTradeData(tradeId).mTradeLoginFlag)
                {
                	if(primaryRecord.mWTZT.equals("1"))
                	{
	                    PbLog.d(logTag, "WTBHSIZE:" + entrustNos.size());
	                    // Example: three tracked numbers with a 200 ms interval are cancelled at
	                    // 0, 200 and 400 ms.
	                    long intervalTime = (long)(PbJYDataManager.getInstance().getCurrentTradeData(tradeId).m_wtIntervalTime);
	                    for (int i = 0; i < entrustNos.size(); ++i)
	                    {
	                        final String weituoBh = entrustNos.get(i);
	                        PbLog.d(logTag, "WTBH:" + weituoBh);
	                        // Cancels go out one per tracked order number, posted at the
	                        // account's order interval, so the handler's thread is not blocked.
	                        callbackHandler.postDelayed(new Runnable()
	                        {
	                            @Override
	                            public void run()
	                            {
	                                cancelEntrust(primaryRecord, weituoBh);
	                            }
	                        }, i * intervalTime);
	                    }
                        setKjfsActive(false);
                	}
                }
            	    }
            	};
            	// Without a handler the task is never posted, so this timer cancels nothing.
            	if (callbackHandler != null)
            	{
            	    callbackHandler.post(task);
            	}
            }
        }, secondsGap*1000, secondsGap*1000);
    }

    /**
     * Asks for the day's orders on the current top page; it runs after each accepted order and
     * when the delay timer fires.
     */
    private void requestDrwt ()
    {
        pageId = PbUIManager.getInstance().getTopPageId();
        subPageId = PbUIManager.getInstance().getTopPageId();
        PbJYDataManager.getInstance().Request_DRWT(-1, pageId, subPageId);
    }

    /*停止自动撤单定时器*/
    private void stopZdcdTimer()
    {
    	// Clearing the field also makes an auto-cancel task already posted see a different timer
    	// and skip its work.
    	if(null!=zdcdTimer)
    	{
    		zdcdTimer.cancel();
    	}
    	zdcdTimer=null;
    }

    private void subscribeQuote ()
    {
        // Subscribes only while a run is active and both records are set, and only to the
        // secondary record's contract. The trade market and code are converted to the quote
        // market, and the quote contract code is written into hqContractCode.
        if (!kjfsActive)
        {
            return;
        }
        if (primaryRecord == null)
        {
            return;
        }
        if (secondaryRecord == null)
        {
            return;
        }
        ArrayList<PbCodeInfo> arrayList = new ArrayList<PbCodeInfo>();
        String tradeMarketCode = secondaryRecord.mMarketCode;
        String tradeContractCode = secondaryRecord.mStockCode;
        StringBuffer hqContractCode = new StringBuffer();
        short hqMarketCode = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                tradeMarketCode,
                tradeContractCode,
                hqContractCode,
                null);
        PbCodeInfo codeInfo = new PbCodeInfo(hqMarketCode, hqContractCode.toString());
        arrayList.add(codeInfo);
        // The body holds an array under key 1 with one object per contract, its market under key 2
        // and its contract under key 3.
        PbJSONArray array = new PbJSONArray();
        for (int i = 0; i < arrayList.size(); i++)
        {
            PbCodeInfo code = arrayList.get(i);
            PbJSONObject obj = new PbJSONObject();
            obj.put("2",
                    PbSTD.IntToString((int)code.MarketID), false);
            obj.put("3",
                    code.ContractID, false);
            array.add(obj.getString());
        }
        PbJSONObject pbBody = new PbJSONObject();
        pbBody.put("1", array.getString(), true);
        String bs = pbBody.toJSONString();
        // processMsg calls this before filtering each message, so the subscription is sent again
        // on every message while the run is active.
        PbHQController.getInstance().HQSubscribe(-1, -1, 1, bs);
    }

    /*
     * 取消快捷反手进度条
     */
    public void dissmissKJFSProgress ()
    {
        // Only a showing dialog is closed and released, and the null makes showKJFSProgress build
        // a fresh one; a dialog that exists but is hidden is kept.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * No-op: only quote pushes are used.
     */
    @Override
    public void onHQDataAllReturn(int marketId, int contractId, int dataType, int errorCode, int requestNo, int reservId, long updngTime, int updngSec, int fieldGroup, JSONObject body)
    {

    }

    @Override
    public void onHQDataPush(int marketId, int dataCount, int fieldGroup, int updngTime, JSONObject body)
    {

    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codesList, int updngTime, int updngSec, int fieldGroup, JSONObject body)
    {
        if (codesList == null)
        {
            return;
        }

        // The work is posted to callbackHandler and skipped entirely when no handler has been set.
        if (callbackHandler != null)
        {
            callbackHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeId);
                    if (tradeData == null)
                    {
                        return;
                    }
                    if (secondaryRecord == null)
                    {
                        return;
                    }
                    if (primaryRecord == null)
                    {
                        return;
                    }
                    // Only orders in the GetDRWT_CD list whose market and contract match either
                    // leg go on to be compared with the pushed codes.
                    ArrayList items = tradeData.GetDRWT_CD();
                    if (items == null)
                    {
                        return;
                    }
                    JSONObject someEntrust = null;
                    PbStockRecord stockRecord = new PbStockRecord();
                    for (int i = 0; i < items.size(); i++)
                    {
                        someEntrust = (JSONObject) items.get(i);
                        String marketCode = someEntrust.getAsString("54");
                        String contractCode = someEntrust.getAsString("63");
                        int hqMarketCode = PbTradeData.GetHQMarketFromTradeMarket(marketCode, contractCode);
                        if ((!marketCode.equalsIgnoreCase(primaryRecord.mMarketCode) || !contractCode.equalsIgnoreCase(primaryRecord.mStockCode))
                                && (!marketCode.equalsIgnoreCase(secondaryRecord.mMarketCode) || !contractCode.equalsIgnoreCase(secondaryRecord.mStockCode)))
                        {
                            continue;
                        }
                        // Pushed codes are scanned from the end, so removing one does not shift
                        // those still to be checked. The first positive delay stores delayMillis,
                        // starts the delay timer and ends the task, leaving that code in the list.
                        for (int j = codesList.size() - 1; j >= 0; --j)
                        {
                            PbCodeInfo pushedCodeInfo = codesList.get(j);
                            if (pushedCodeInfo == null)
                            {
                                continue;
                            }
                            if (pushedCodeInfo.MarketID == hqMarketCode && pushedCodeInfo.ContractID.equalsIgnoreCase(contractCode))
                            {
                                // The same stockRecord is refilled for each match; when no quote
                                // is found the code is removed without a delay check.
                                if (PbHQDataManager.getInstance().getHQData(stockRecord, (short)hqMarketCode, contractCode, 0))
                                {
                                    long delayMillis = evaluateDelay(someEntrust, stockRecord);
                                    if (delayMillis > 0)
                                    {
                                        //进入延迟阶段
                                        PbGjsKJFSManager.this.delayMillis = delayMillis;
                                        startDelayTimer();
                                        return;
                                    }
                                }
                                //该合约推送已处理，从推送列表中移除
                                codesList.remove(j);
                                break;
                            }
                            else
                            {
                                continue;
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> arrayList, int dataCount)
    {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> arrayList, int dataCount)
    {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> arrayList, int dataCount)
    {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> arrayList, int dataCount)
    {

    }

    /**
     * 启动快捷反手委托
     *
     * @param pageId
     * @param subPageId
     * @param tradeId
     * @param callbackHandler
     *
     */
    public void processKJFS(int pageId, int subPageId, int tradeId, PbHandler callbackHandler)
    {
        // The handler is stored before the busy check, so even a refused call replaces it and
        // later posts go to the newest handler.
        this.callbackHandler = callbackHandler;
        if (kjfsActive)
        {
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener is removed after the busy check, so the add below never registers it twice
        // and a refused call leaves the running operation's quote pushes in place.
        PbHQController.getInstance().removeHQListener(this);
        entrustNos.clear();
        // The secondary must still be unsent (status empty or "0") and have a stock code;
        // otherwise nothing is sent and the listener stays removed.
        boolean flag = secondaryRecord.mWTZT.isEmpty() || secondaryRecord.mWTZT.equals("0");
        if (flag && !secondaryRecord.mStockCode.isEmpty())
        {
            PbHQController.getInstance().addHQListener(this);
            this.pageId = pageId;
            this.subPageId = subPageId;
            this.tradeId = tradeId;
            // kjfsActive stays false until an order reply accepts a part. The primary is sent with
            // isBuy true, so its request ids are tracked.
            kjfsActive = false;
            submitOrders(primaryRecord, true);
        }
    }

    public void processMsg(Message msg)
    {
        // Handles only messages with what 1000, moduleId 90002, a user found by reservId whose
        // login type is "7", and a jData object; functionNO then picks the order-reply or
        // order-list branch.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(tradeId);
        if (tradeData == null)
        {
            return;
        }
        subscribeQuote();
        if (msg.what == 1000 && secondaryRecord != null && primaryRecord != null)
        {
            Bundle bundle = msg.getData();
            if(null == bundle)
            {
                return;
            }
            int moduleId = bundle.getInt("moduleId");
            if (moduleId == 90002)
            {
                int reservId = bundle.getInt("reservId");
                PbUser user = PbJYDataManager.getInstance().getUserByCid(reservId);
                if (user == null || !user.getLoginType().equals("7"))
                {
                    return;
                }
                int requestNO = bundle.getInt("requestNO");
                int functionNO = bundle.getInt("functionNO");
                JSONObject jsonObject = (JSONObject)bundle.getSerializable("jData");
                if (null == jsonObject)
                {
                    return;
                }
                if (functionNO == 6021)
                {//委托返回
                    int result = PbSTD.StringToInt(jsonObject.getAsString("1"));
                    boolean dealed = false;
                    // A reply counts only if its request number is tracked, and removing it counts
                    // each part once. Once none remain, progressFinished is set, so the timeout
                    // check in showKJFSProgress sends nothing. After the secondary leg no ids are
                    // tracked, so the first reply only sets this flag.
                    if (requestIds.size() > 0)
                    {
                        if (requestIds.contains(requestNO))
                        {
                            dealed = true;
                            requestIds.remove(Integer.valueOf(requestNO));
                        }
                    }
                    if (requestIds.size() == 0)
                    {
                        progressFinished = true;
                    }
                    // The progress dialog closes on every order reply, whether tracked or not.
                    dissmissKJFSProgress();
                    if (dealed)
                    {
                        // One failed part ends the whole run: the flag is cleared, quotes stop and
                        // the text under key 2 of the reply is shown.
                        if (result < 0)
                        {
                            //申报失败
                            kjfsActive = false;
                            PbHQController.getInstance().removeHQListener(this);
                            String errorMsg = jsonObject.getAsString("2");
                            showEntrustAlert(errorMsg);
                        }
                        else
                        {
                            //申报成功
                            requestDrwt();
                            // The order number comes from the first data row; with no rows an
                            // empty string is tracked.
                            String wtBH = "";
                            JSONArray array = (JSONArray) jsonObject.get("data");
                            if (array != null && array.size() > 0)
                            {
                                JSONObject dataObj = (JSONObject)(array.get(0));
                                if (dataObj != null)
                                {
                                    wtBH = dataObj.getAsString("65");
                                }
                            }
                            String toastMsg = String.format("委托编号：%s", wtBH);
                            Toast.makeText(PbActivityStack.getInstance().currentActivity(), toastMsg, Toast.LENGTH_SHORT).show();
                            kjfsActive = true;
                            entrustNos.add(wtBH);
                            // markPrimaryPending runs only after the last tracked part is
                            // accepted. Example: three parts give three replies, and only the
                            // third, with the list empty, starts the auto-cancel timer.
                            if (requestIds.size() == 0)
                            {
                                //所有拆单均委托成功
                                markPrimaryPending(secondaryRecord, primaryRecord);
                            }
                        }
                    }
                }
                else if (functionNO == 6019)
                {//刷新委托队列
                    // When the primary has fully traded and the secondary is still unsent, the
                    // secondary is sent with isBuy false and marked "1", so later refreshes do not
                    // send it again. kjfsActive is cleared directly, so subscribeQuote stops
                    // subscribing while the listener stays registered.
                    boolean isSuccss = refreshEntrustStatus();
                    if (
                            isSuccss
                                    && (secondaryRecord.mWTZT.isEmpty() || secondaryRecord.mWTZT.equals("0"))
                                    && !secondaryRecord.mStockCode.isEmpty()
                            )
                    {
                        submitOrders(secondaryRecord, false);
                        secondaryRecord.mWTZT = "1";
                        kjfsActive = false;
                    }
                }
            }
        }
    }

    public void setQBFS(PbTradeLocalRecord primaryRecord, PbTradeLocalRecord secondaryRecord)
    {
        // Stores the caller's objects themselves, so later status and field writes here change
        // those same records.
        this.primaryRecord = primaryRecord;
        this.secondaryRecord = secondaryRecord;
    }

    public void showKJFSProgress()
    {
        // Any showing dialog is closed first, so a fresh dialog is built each time;
        // progressFinished false marks this submission as waiting for replies.
        dissmissKJFSProgress();
        progressFinished = false;
        if (progressDialog == null)
        {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        // Cancelling the previous timeout timer leaves only the latest submission's timeout able
        // to fire.
        if (progressTimer != null)
        {
            progressTimer.cancel();
        }
        progressTimer = null;
        progressTimer = new Timer();
        // Fires once after getWtTimeout() seconds, then waits another 500 ms on the handler before
        // closing the dialog and, if replies are still missing, dispatching -2000 with the stored
        // page ids. Example: a timeout of 30 acts about 30500 ms after the submission.
        progressTimer.schedule(new TimerTask()
        {// 超时后通过界面回调句柄切回界面线程处理

            public void run()
            {
                if (callbackHandler != null)
                {
                    callbackHandler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            dissmissKJFSProgress();
                            if (!progressFinished)
                            {
                                callbackHandler.dispatchNetMsg(
                                        -2000,
                                        pageId,
                                        subPageId, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);

                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }
}
