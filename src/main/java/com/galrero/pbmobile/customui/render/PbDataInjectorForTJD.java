/*
 * Loads, for the contract that stockDetail currently shows, three kinds of untriggered
 * conditional-order data through PbLineTradeUtil: a line model, a TJD list and a ZSZY list, and
 * hands them out through the getters. Each query builds a new PbCodeInfo from the current market
 * and contract id. Its callback keeps the result only when the request succeeded and that code
 * still matches the detail's contract, and then notifies the listener. When a ZSZY list is
 * accepted, the ids of its absolute stop-loss-flow entries feed a repeating task that re-queries
 * their current stop-loss price and writes it into the matching models. A stock change or
 * onDestroyView cancels that task, and onDestroyView also drops the listener and keeps later
 * replies from restarting polling until queryUnTriggerZSZY runs again.
 */
package com.galrero.pbmobile.customui.render;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.pbmobile.stockdetail.util.PbStockDetailInterface;
import com.galrero.pbmobile.stockdetail.util.PbTJDDataInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;
import com.galrero.uimanager.data.cloudtrade.PbSimpleTempInfo;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class PbDataInjectorForTJD implements PbStockDetailInterface, PbTJDDataInterface {
    /**
     * Delay in milliseconds before the first poll after scheduleQueryTask starts a task.
     */
    public final int initialDelayMs = 1 * 1000;
    /**
     * Handle of the running poll task, or null when none runs; scheduleQueryTask replaces it and
     * stopCurrentStockTask cancels it and sets it back to null.
     */
    public ScheduledFuture scheduledTask;
    public IPDetail stockDetail;
    public List<Object> untriggerTJDList;//条件单画线tjd
    public List<Object> untriggerZSZYList;//条件单画线止损止盈
    public PbLineTradeModel untriggerLineModel;//条件单画线line
    /**
     * Notified after every accepted reply and every stop-loss price update; onDestroyView sets it
     * to null, and every call site checks for null first.
     */
    public TJDDataUpdate dataUpdateListener;
    /**
     * The constructor overwrites this with getScheduleInterval, so the 5000 default lasts only
     * until construction ends.
     */
    public int scheduleIntervalMs = 5 * 1000;
    /**
     * Set by onDestroyView and cleared by queryUnTriggerZSZY; while it is true, an accepted ZSZY
     * reply still stores its list but starts no polling.
     */
    private boolean viewDestroyed;

    public PbDataInjectorForTJD(IPDetail stockDetail, TJDDataUpdate listener) {
        this.stockDetail = stockDetail;
        this.dataUpdateListener = listener;
        // Reads the config once here, so a later change to the configured interval has no effect
        // on this instance.
        this.scheduleIntervalMs = getScheduleInterval();
    }

    /**
     * Empties the list in place instead of setting the field to null, so a caller that kept the
     * reference from getUntriggerZSZY sees it empty too.
     */
    private void clearUntriggerZSZY() {
        if (untriggerZSZYList != null) {
            untriggerZSZYList.clear();
        }
    }

    private void onUntriggerLineGet(PbCodeInfo codeInfo, boolean success, PbLineTradeModel model) {
        // Logs the model held before this reply, not the one just received.
        PbLog.e("PbLineTrade", " get untriggered line return. success:" + success
                + " mode:" + (untriggerLineModel == null ? "null" : untriggerLineModel.toString()));
        // The code checked is the one captured when the request was sent, so a reply that arrives
        // after the user switched contracts is dropped.
        if (success && isSameContract(codeInfo)) {
            untriggerLineModel = model;
            PbLog.e("PbLineTrade", "get untriggered line success. set new line model.");
            if (dataUpdateListener != null) {
                dataUpdateListener.onTJDDataGet();
            }
        }
    }

    /**
     * Same acceptance rule as the line reply; unlike the ZSZY reply, it starts no polling.
     */
    private void onUntriggerTJDGet(PbCodeInfo codeInfo, boolean success, List list) {
        PbLog.e("PbLineTrade", " get untriggered tjd return. success:" + success);
        if (success && isSameContract(codeInfo)) {
            untriggerTJDList = list;
            if (dataUpdateListener != null) {
                dataUpdateListener.onTJDDataGet();
            }
        }
    }

    /**
     * Run by the scheduled task on every tick, with the id list captured when the task was
     * created.
     */
    private void runSimpleZSZYQuery(ArrayList<String> conditionIds) {
        querySimpleZSZY(conditionIds);
    }

    /**
     * conditionId is used only for logging; the prices in list are matched to models by their own
     * ids in updateFlowPrice.
     */
    private void onSimpleZSZYGet(ArrayList<String> conditionId, PbCodeInfo queriedCode, boolean success, List list) {
        PbLog.e("PbLineTrade", " get simple zszy id:" + conditionId + "  return. success:" + success);
        if (success && isSameContract(queriedCode)) {
            updateFlowPrice(list);
        }
    }

    /**
     * Only this reply drives polling: it stores the list, restarts polling from it, and then
     * notifies.
     */
    private void onUntriggerZSZYGet(PbCodeInfo queriedCode, boolean success, List list) {
        PbLog.e("PbLineTrade", " get untrigger zszy return. success:" + success);
        if (success && isSameContract(queriedCode)) {
            untriggerZSZYList = list;
            // Must run after the list is stored, because it restarts polling based on the new
            // list; an empty list just stops any running task. No polling starts once the view is gone.
            if (!viewDestroyed) {
                findZSZYFlowStopLoss(untriggerZSZYList);
            }
            if (dataUpdateListener != null) {
                dataUpdateListener.onTJDDataGet();
            }
        }
    }

    /**
     * Keeps only PbLineTradeModel entries whose isAbsoluteStopLossFlow is true; for example,
     * models A (flow) and B (not flow) give ["A"] and start polling for A.
     */
    public void findZSZYFlowStopLoss(List<Object> list) {
        ArrayList<String> conditionId = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (Object item : list) {
                if (item instanceof PbLineTradeModel) {
                    PbLineTradeModel model = (PbLineTradeModel) item;
                    if (model.isAbsoluteStopLossFlow()) {
                        PbLog.e("PbLineTrade", " zszy " + model.id + " is absolute stop loss flow.");
                        conditionId.add(model.id);
                    }
                }
            }
        }
        PbLog.e("PbLineTrade", " find flow stop loss size:" + conditionId.size());
        // Called even when no id was found, because scheduleQueryTask then just cancels the old
        // task, so a null or empty list stops polling.
        scheduleQueryTask(conditionId);
    }

    /**
     * The config value is in seconds and is converted to milliseconds; values below 1 fall back to
     * 5, so 3 gives 3000 and 0 or -2 give 5000.
     */
    public int getScheduleInterval() {
        int interval = PbHQConfigJson.getInstance().getFlowPriceRequestIntervals();
        if (interval < 1) {
            interval = 5;
        }
        return interval * 1000;
    }

    /**
     * The lambda captures this list, so each tick queries the same ids until the task is replaced.
     */
    public Runnable getScheduleTask(final ArrayList<String> conditionId) {
        return () -> runSimpleZSZYQuery(conditionId);
    }

    @Override
    public PbLineTradeModel getUntriggerLine() {
        return untriggerLineModel;
    }

    @Override
    public List<Object> getUntriggerTJD() {
        return untriggerTJDList;
    }

    @Override
    public List<Object> getUntriggerZSZY() {
        return untriggerZSZYList;
    }

    /**
     * Applies the same flow test as findZSZYFlowStopLoss, but only reports whether any entry
     * passes; it returns true at the first match and false for a null or empty list.
     */
    public boolean isNeedScheduleQuery() {
        if (untriggerZSZYList != null && untriggerZSZYList.size() > 0) {
            for (Object subModel : untriggerZSZYList) {
                if (subModel instanceof PbLineTradeModel) {
                    PbLineTradeModel line = (PbLineTradeModel) subModel;
                    if (line.isAbsoluteStopLossFlow()) {
                        PbLog.e("PbLineTrade", " is absolute stop loss flow");
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Both codes must be non-null with non-null contract ids, the same market and contract ids
     * equal ignoring case; for example, "ab2405" and "AB2405" in one market match.
     */
    public boolean isSameContract(PbCodeInfo codeInfo) {
        PbCodeInfo current = stockDetail.getCodeInfo();
        return current != null && codeInfo != null
                && current.ContractID != null
                && codeInfo.ContractID != null
                && current.MarketID == codeInfo.MarketID
                && current.ContractID.equalsIgnoreCase(codeInfo.ContractID);
    }

    @Override
    public void onChiCangUpdate(PbStockRecord record) {

    }

    /**
     * The flag is set before cancelling, so a ZSZY reply already in flight cannot start a new
     * task; clearing the listener stops all later notifications.
     */
    public void onDestroyView() {
        viewDestroyed = true;
        stopCurrentStockTask();
        dataUpdateListener = null;
    }

    @Override
    public void onHQPush(PbStockRecord item) {
    }

    /**
     * Cancels polling for the old contract's ids and clears its list before requesting the new
     * one; only ZSZY is requested again here, not the line or the TJD data.
     */
    @Override
    public void onStockChange() {
        PbLog.e("PbLineTrade", " on stock change");
        stopCurrentStockTask();
        clearUntriggerZSZY();
        queryUnTriggerZSZY();
    }

    /**
     * Returns without a request when the id list is empty, when there is no current code or when
     * the user is not logged in for that code.
     */
    public void querySimpleZSZY(ArrayList<String> conditionId) {
        if (conditionId.size() == 0) {
            return;
        }
        PbCodeInfo codeInfo = stockDetail.getCodeInfo();
        if (codeInfo == null) {
            return;
        }
        if (!PbTradeUtils.isInLoginState(codeInfo)) {
            return;
        }
        PbCodeInfo queryCode = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
        StringBuilder requestStr = new StringBuilder();
        // Joins the ids with commas and skips empty ones; for example, ["A","","C"] gives "A," at
        // index 0, skips index 1 and appends "C" at the last index, so the result is "A,C".
        for (int i = 0; i < conditionId.size(); i++) {
            String id = conditionId.get(i);
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            requestStr.append(id);
            if (i != conditionId.size() - 1) {
                requestStr.append(",");
            }
        }
        // When every id was empty, the string is empty and no request is sent.
        if (TextUtils.isEmpty(requestStr.toString())) {
            return;
        }
        // The reply is checked against queryCode, the code at send time, so a poll reply that
        // arrives after a stock change changes nothing.
        PbLineTradeUtil.getSimpleZSZY(queryCode, requestStr.toString(), (success, list) -> onSimpleZSZYGet(conditionId, queryCode, success, list));
    }

    public void queryUnTriggerLine() {
        PbCodeInfo codeInfo = stockDetail.getCodeInfo();
        if (codeInfo == null) {
            return;
        }
        PbLog.e("PbLineTrade", " request untriggered line trade");
        if (!PbTradeUtils.isInLoginState(codeInfo)) {
            return;
        }
        PbCodeInfo queryCode = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);

        // Without a current code or a login there is no request, and the previous line model is
        // kept.
        PbLineTradeUtil.getUntriggerLineTrades(queryCode, (success, model) -> PbDataInjectorForTJD.this.onUntriggerLineGet(queryCode, success, model));
    }

    public void queryUnTriggerTJD() {
        PbCodeInfo codeInfo = stockDetail.getCodeInfo();
        if (codeInfo == null) {
            return;
        }
        PbLog.e("PbLineTrade", " request untrigger tjd");

        if (!PbTradeUtils.isInLoginState(codeInfo)) {
            return;
        }

        PbCodeInfo queryCode = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
        // The new list replaces the old one only when the reply is accepted; a failed reply leaves
        // the previous list in place.
        PbLineTradeUtil.getUntriggerTJD(queryCode, (success, list) -> onUntriggerTJDGet(queryCode, success, list));
    }

    public void queryUnTriggerZSZY() {
        PbCodeInfo codeInfo = stockDetail.getCodeInfo();
        if (codeInfo == null) {
            return;
        }
        PbLog.e("PbLineTrade", " request untrigger ZSZY." + codeInfo.ContractID);

        if (!PbTradeUtils.isInLoginState(codeInfo)) {
            return;
        }
        PbCodeInfo queryCode = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
        // A query from a view shown again lets its reply start polling again.
        viewDestroyed = false;
        PbLineTradeUtil.getUntriggerZSZY(queryCode, (success, list) -> onUntriggerZSZYGet(queryCode, success, list));
    }

    /**
     * Cancels first so this instance tracks at most one task; with an empty id list it only
     * cancels. The delay and interval are passed to the shared executor helper.
     */
    public void scheduleQueryTask(ArrayList<String> conditionId) {
        stopCurrentStockTask();
        if (conditionId.size() == 0) {
            return;
        }
        scheduledTask = PbPublicExecutorServices.scheduleTimerTask(getScheduleTask(conditionId), initialDelayMs, scheduleIntervalMs);
        PbLog.e("PbLineTrade", " start schedule task. interval: " + scheduleIntervalMs + " conditionId:" + conditionId);
    }

    /**
     * Does nothing when no task is held; setting the field to null afterwards makes repeated calls
     * harmless.
     */
    public void stopCurrentStockTask() {
        if (scheduledTask != null) {
            PbPublicExecutorServices.cancelFutureTask(scheduledTask);
            PbLog.e("PbLineTrade", " cancel stock future task");
            scheduledTask = null;
        }
    }

    /**
     * For each PbSimpleTempInfo in the reply, finds models in the ZSZY list with the same id and
     * the flow flag, and copies CurrStopLossPrice into StopLossPrice. For example, info A at 12.5
     * sets model A from 12.0 to 12.5. The listener is called once for each matched model, even
     * when the price did not change.
     */
    public void updateFlowPrice(List<Object> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (Object item : list) {
            // Nulls and entries of other types in the reply are skipped.
            if (item == null || !(item instanceof PbSimpleTempInfo)) {
                continue;
            }
            PbSimpleTempInfo info = (PbSimpleTempInfo) item;
            if (untriggerZSZYList != null && untriggerZSZYList.size() > 0) {
                for (Object subModel : untriggerZSZYList) {
                    if (subModel instanceof PbLineTradeModel) {
                        PbLineTradeModel line = (PbLineTradeModel) subModel;
                        if (line.id.equals(info.id)) {
                            if (line.isAbsoluteStopLossFlow()) {
                                float previous = line.StopLossPrice;
                                line.StopLossPrice = info.CurrStopLossPrice;
                                PbLog.e("PbLineTrade", " update stop loss " + line.id + "  price from:" + previous + " to: " + line.StopLossPrice);
                                if (dataUpdateListener != null) {
                                    dataUpdateListener.onTJDDataGet();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback through which the injector reports that the data returned by the getters has
     * changed.
     */
    public interface TJDDataUpdate {
        void onTJDDataGet();
    }
}
