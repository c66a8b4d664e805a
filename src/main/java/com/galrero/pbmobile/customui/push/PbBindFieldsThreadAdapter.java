/*
 * An adapter that moves quote field computation off the main thread. Binding a row reads
 * per-position results from positionCache, and any missing field posts a ComputerTask for that
 * position, throttled to one submission per 20 ms. On the executor, the task loads the row's quote
 * data and formats each field. It stores the results only when text or color changed, then sends
 * the position to mBaseHandler. The handler's notifyItemChanged triggers a new bind, which now
 * finds the cache filled. positionCache is written by worker threads and read on the thread that
 * owns mBaseHandler. setDatas and clearCache drop all cached results and pending work, and
 * stopExeService ends the executor.
 */
package com.galrero.pbmobile.customui.push;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbCodeInterface;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 内部通过独立线程处理holderview的bind逻辑
 * 可直接处理数据，bind进View
 */
public class PbBindFieldsThreadAdapter extends PbPushAdapter<PbCodeInterface> {
    //同一position的计算任务间隔20ms节流
    public final static int THROTTLE_INTERVAL_MS = 20;
    //holder执行线程
    public ScheduledThreadPoolExecutor workerThread;
    //缓存各个position计算完成的字段数据
    //线程间通信时用
    public SparseArray<ConcurrentHashMap<Integer,FAttrs>> positionCache;
    //缓存各个position的计算任务
    //线程间通信时用
    public SparseArray<ComputerTask> positionTasks;
    //Handler用来刷新Item
    public Handler mBaseHandler = new Handler() {
        // The Handler is created with no Looper argument, so it runs on the thread that constructs
        // the adapter. msg.what carries the row position.
        @Override
        public void handleMessage(Message msg) {
            notifyItemChanged(msg.what);
            PbLog.d("HQREFRESH", "notify item changed: " + msg.what);
        }
    };

    public PbBindFieldsThreadAdapter(int inflatedItemResId, ArrayList<PbFieldPair> bindAttrs, int threadNum) {
        super(inflatedItemResId, bindAttrs);
        // A thread count of 0 or less becomes 1, so the pool always has at least one thread.
        threadNum = Math.max(1, threadNum);
        workerThread = new ScheduledThreadPoolExecutor(threadNum);
        positionCache = new SparseArray<>();
        positionTasks = new SparseArray<>();
    }

    /**
     * 清除缓存，停止线程任务
     */
    public void clearCache() {
        positionCache.clear();
        positionTasks.clear();
        // Only queued tasks are dropped. A task that is already running can still finish and send
        // its position to the handler.
        workerThread.getQueue().clear();
        // Removes pending refresh messages so that positions from the old data are not notified.
        mBaseHandler.removeCallbacksAndMessages(null);
        PbLog.d("HQREFRESH", "clear cache");
    }

    /**
     * 节流策略，间隔 THROTTLE_INTERVAL_MS
     * @param task
     * @return
     */
    public boolean filterTask(ComputerTask task) {
        // A newly created task has lastRunTime 0 and is never throttled. After a submission at
        // time 1000, a request at 1015 is dropped (15 < 20) and one at 1020 is accepted.
        return task.isThrottled();
    }

    /**
     * 获取position对应的缓存，没有时返回新的空缓存
     * @param position
     * @return
     */
    public ConcurrentHashMap<Integer, FAttrs> getCacheInPosition (int position) {
        // The new map is not stored here. computerInPosition puts it into positionCache only once
        // some field has changed, so until then a position keeps getting fresh empty maps.
        ConcurrentHashMap<Integer, FAttrs> caches = positionCache.get(position);
        if (caches == null) {
            caches = new ConcurrentHashMap<>();
        }
        return caches;
    }

    public ComputerTask getTask(int position) {
        // One task per position is reused, so its lastRunTime carries the throttle across
        // requests.
        ComputerTask task = positionTasks.get(position);
        if (task == null) {
            task = new ComputerTask(position);
            positionTasks.put(position, task);
        }
        return task;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FieldsBindViewHolder) {
            ((FieldsBindViewHolder) holder).bindData(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // As in the base class, -1 means no layout, and null is returned.
        if (inflatedItemResId != -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(inflatedItemResId, parent, false);
            return new FieldsBindViewHolder(view, bindAttrs);
        }
        return null;
    }

    /**
     * 立即提交task
     * @param task
     * @param <T>
     * @return
     */
    public <T> Future<T> post(Callable<T> task) {
        return workerThread.submit(task);
    }

    /**
     * 根据position提交执行的task
     * @param position
     */
    public void postInPosition(int position) {
        ComputerTask task = getTask(position);
        // Dropped requests are not rescheduled; the row is recomputed on its next bind or push
        // after the interval.
        if (filterTask(task)) {
            return;
        }
        // The time is stamped at submission, not when the task runs, so the interval limits how
        // often work is queued.
        task.updateLastRunTime();
        submitTask(task);
    }

    /**
     * 删除执行中的任务
     * @param task
     */
    public void removeTask(ComputerTask task) {
        PbLog.d("HQREFRESH", "remove task in position: " + task.position);
        workerThread.remove(task);
    }

    @Override
    public void setDatas(List<PbCodeInterface> tdatas) {
        // Cached results are keyed by position, so they are cleared before the new list takes over
        // those positions.
        clearCache();
        super.setDatas(tdatas);
    }

    /**
     * 停止执行线程
     */
    public void stopExeService() {
        clearCache();
        // After shutdown the executor rejects new submissions, so this belongs at the end of the
        // adapter's life.
        workerThread.shutdown();
    }

    /**
     * 立即提交task
     * @param task
     */
    public void submitTask(ComputerTask task) {
        PbLog.d("HQREFRESH", "submit task in position: " + task.position);
        workerThread.submit(task);
    }

    /**
     * 数据绑定具体执行类，子类如果有百分百确定的数据逻辑，可
     * 以直接重载此ViewHolder的bindData
     */
    public class FieldsBindViewHolder extends RecyclerView.ViewHolder {
        //fieldId, textview缓存
        public HashMap<Integer, TextView> fieldViews = new HashMap<>();

        public FieldsBindViewHolder(@NonNull View itemView, ArrayList<PbFieldPair> attrs) {
            super(itemView);
            for (PbFieldPair pf : attrs) {
                if (itemView.findViewById(pf.resId) instanceof TextView) {
                    fieldViews.put(pf.fieldId, (TextView) itemView.findViewById(pf.resId));
                }
            }
        }

        /**
         * Fields already computed are shown at once, and postInPosition is called for each missing
         * one. Within the same 20 ms the throttle drops every call after the first, so a single
         * task covers the whole row.
         */
        public void bindData(int position) {
            if (datas == null) {
                return;
            }

            PbCodeInterface codeInterface = datas.get(position);
            if (codeInterface != null) {
                //数据分别绑定view
                if (null != bindAttrs && bindAttrs.size() > 0) {
                    // This may be a fresh empty map when the position has no results yet; in that
                    // case every field takes the postInPosition branch.
                    ConcurrentHashMap<Integer, FAttrs> caches = getCacheInPosition(position);
                    for (PbFieldPair pf : bindAttrs) {
                        TextView cache = fieldViews.get(pf.fieldId);
                        if (cache == null) {
                            continue;
                        }
                        FAttrs attrs = caches.get(pf.fieldId);
                        if (null != attrs) {
                            cache.setText(attrs.text);
                            if (pf.defaultColor) {
                                cache.setTextColor(attrs.color);
                            }
                        } else {
                            //放弃数据绑定，线程计算后自动更新
                            postInPosition(position);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateItemView(RecyclerView.ViewHolder holder, int position) {
        if (null == holder) {
            return;
        }

        // Push updates only schedule a recomputation. The view changes later through the handler,
        // and only if some field's text or color differs.
        if (holder instanceof FieldsBindViewHolder) {
            postInPosition(position);
        }
    }

    public class ComputerTask implements Runnable {
        public long lastRunTime;
        public int position;

        public ComputerTask(int pos) {
            position = pos;
        }

        public boolean isThrottled() {
            return System.currentTimeMillis() - lastRunTime < THROTTLE_INTERVAL_MS;
        }

        public void updateLastRunTime() {
            lastRunTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            computerInPosition(position);
        }
    }

    /**
     * 主要在线程中处理holder中的刷新逻辑，将处理完的数据存入缓存
     * @param position
     */
    public void computerInPosition(int position) {
        // Runs on a worker thread and reads the same datas list that the main thread binds from.
        PbCodeInterface cur = datas.get(position);
        if (cur == null) {
            return;
        }

        ConcurrentHashMap<Integer, FAttrs> caches = getCacheInPosition(position);
        short marketId = cur.getMarket();
        String contractId = cur.getCode();
        PbNameTableItem customItem = PbHQDataManager.getInstance()
                .getNameTableItem(marketId, contractId);
        if (customItem == null) {
            return;
        }
        PbStockRecord stock = new PbStockRecord();
        PbStockBaseInfoRecord baseInfo = new PbStockBaseInfoRecord();
        PbHQDataManager.getInstance().getHQData(
                stock, customItem.MarketID, customItem.ContractID, customItem.GroupFlag);
        PbHQDataManager.getInstance().getStockBaseInfo(
                baseInfo, customItem.MarketID, customItem.ContractID);
        //数据有变化触发刷新
        boolean changed = false;
        if (null != bindAttrs && bindAttrs.size() > 0) {
            for (PbFieldPair pf : bindAttrs) {
                String content = PbViewTools.getStringByFieldIDAllMarket(stock, pf.fieldId, null, baseInfo);
                // Fields without defaultColor always record color 0, so only their text decides
                // whether they changed.
                int color = 0;
                if (pf.defaultColor) {
                    color = PbViewTools.getColorByFieldID(stock, pf.fieldId);
                }
                FAttrs cache = caches.get(pf.fieldId);
                // Each changed field gets a new FAttrs object rather than an edited one. A single
                // changed field is enough to mark the whole position for refresh.
                if (cache == null || cache.isChanged(content, color)) {
                    caches.put(pf.fieldId, new FAttrs(content, color));
                    changed = true;
                }
            }
        }
        //cache置前
        if (changed) {
            // Storing the map here publishes results for a position seen for the first time. The
            // message then makes the handler's thread rebind that row.
            positionCache.put(position, caches);
            mBaseHandler.sendEmptyMessage(position);
        }
    }

    /**
     * Holds one computed field: its display text and its color, where color is 0 when the field
     * pair does not use default coloring.
     */
    public class FAttrs {
        public String text;
        public int color;

        public FAttrs(String text, int color) {
            this.text = text;
            this.color = color;
        }

        public boolean isChanged(String txt, int c) {
            // Returns true when either the text or the color differs from the stored values.
            return !txt.equals(text) || c != color;
        }
    }
}
