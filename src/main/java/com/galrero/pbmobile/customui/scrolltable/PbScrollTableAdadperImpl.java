/*
 * Holds the rows, title settings and at-the-money row index shared by two RecyclerView adapters.
 * This keeps the fixed left list and the scrolling right list on the same data and row count. Set
 * it up in order: build this object, build each adapter around it, register them with
 * setAdapterImpl, then call setData, which refreshes both. The adapters keep no data of their own
 * and forward every lookup here.
 */
package com.galrero.pbmobile.customui.scrolltable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.hq.qiquan.PbCommonViewHolder;

import java.util.ArrayList;

/**
 * 单列固定报价表的数据：一组行与标题设置，左侧固定列与右侧滚动区各用一个 PbBaseScrollTableAdater。
 *
 * @param <T> 行
 * @param <S> 标题设置
 */
public class PbScrollTableAdadperImpl<T, S> {

    protected Context mContext;
    /**
     * Owned copies: setData copies the caller's rows in, so later edits to the caller's list do
     * not show until setData runs again.
     */
    protected final ArrayList<T> data = new ArrayList<T>();
    protected final ArrayList<S> titleSettings = new ArrayList<S>();
    /**
     * Stays -1 until setData supplies a row.
     */
    protected int pzPosition = -1;
    private PbBaseScrollTableAdater leftAdapter;
    private PbBaseScrollTableAdater rightAdapter;

    public PbScrollTableAdadperImpl(Context context) {
        mContext = context;
    }

    public void setAdapterImpl(PbBaseScrollTableAdater left, PbBaseScrollTableAdater right) {
        leftAdapter = left;
        rightAdapter = right;
    }

    public void setData(ArrayList<T> rows, ArrayList<S> titles, int pzPosition) {
        data.clear();
        // A null argument leaves the matching list empty rather than failing.
        if (rows != null) {
            data.addAll(rows);
        }
        titleSettings.clear();
        if (titles != null) {
            titleSettings.addAll(titles);
        }
        this.pzPosition = pzPosition;
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list. Changes made through it need notifyDataSetChanged to reach
     * the views.
     */
    public ArrayList<T> getData() {
        return data;
    }

    /**
     * Out-of-range positions, including -1, give null instead of throwing.
     */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public int getItemCount() {
        return data.size();
    }

    public ArrayList<S> getTitleSettings() {
        return titleSettings;
    }

    public int getPZPosition() {
        return pzPosition;
    }

    public RecyclerView.Adapter getLeftAdapter() {
        return leftAdapter;
    }

    public RecyclerView.Adapter getRigthAdaptr() {
        return rightAdapter;
    }

    public void notifyDataSetChanged() {
        // Adapters not yet registered are skipped, so setData may run before setAdapterImpl
        // without failing.
        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
        }
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Base for both adapters. Count, items and titles come from the shared impl, while subclasses
     * supply view creation and binding through the two abstract methods.
     */
    public abstract static class PbBaseScrollTableAdater extends RecyclerView.Adapter<PbCommonViewHolder> {
        protected final PbScrollTableAdadperImpl adapterImpl;
        protected final Context mContext;
        protected final LayoutInflater mInflate;
        protected final RecyclerView recyclerView;

        public PbBaseScrollTableAdater(PbScrollTableAdadperImpl adapterImpl, Context context, RecyclerView recyclerView) {
            this.adapterImpl = adapterImpl;
            this.mContext = context;
            this.mInflate = LayoutInflater.from(context);
            this.recyclerView = recyclerView;
        }

        public Object getItem(int position) {
            return adapterImpl.getItem(position);
        }

        public int getPZPosition() {
            return adapterImpl.getPZPosition();
        }

        public ArrayList getTitleSettings() {
            return adapterImpl.getTitleSettings();
        }

        @Override
        public int getItemCount() {
            // Both adapters report this same count, which keeps the left and right lists
            // row-aligned.
            return adapterImpl.getItemCount();
        }

        @NonNull
        @Override
        public PbCommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateViewHolderImpl(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull PbCommonViewHolder holder, int position) {
            onBindViewHolderImpl(holder, position);
        }

        public abstract PbCommonViewHolder onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType);

        public abstract void onBindViewHolderImpl(@NonNull PbCommonViewHolder holder, int position);
    }
}
