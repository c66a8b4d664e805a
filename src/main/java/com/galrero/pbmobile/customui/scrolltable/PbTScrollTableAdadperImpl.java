/*
 * Holds the data of a three-list table: left rows, right rows, shared title settings and the
 * at-the-money row. A middle list reads the left rows. Each adapter is built around this object
 * and registered through setAdapterImpl. setData copies new rows in and refreshes all three lists,
 * while later refreshes can target the two side lists and the middle list separately.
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
 * T 型报价表的数据：左侧（看涨）、右侧（看跌）两组行与标题设置，中间列与左侧同行。
 * 三个列表各用一个 PbTBaseScrollTableAdater，按 mAdapterType 取自己那一侧的行。
 *
 * @param <T> 行
 * @param <S> 标题设置
 */
public class PbTScrollTableAdadperImpl<T, S> {

    protected Context mContext;
    /**
     * Owned copies. setData replaces them, and a null argument leaves that side empty.
     */
    protected final ArrayList<T> leftData = new ArrayList<T>();
    protected final ArrayList<T> rightData = new ArrayList<T>();
    protected final ArrayList<S> titleSettings = new ArrayList<S>();
    /**
     * Stays -1 until setData supplies the at-the-money row.
     */
    protected int pzPosition = -1;
    private PbTBaseScrollTableAdater leftAdapter;
    private PbTBaseScrollTableAdater rightAdapter;
    private PbTBaseScrollTableAdater middleAdapter;

    public PbTScrollTableAdadperImpl(Context context) {
        mContext = context;
    }

    public void setAdapterImpl(PbTBaseScrollTableAdater left, PbTBaseScrollTableAdater right, PbTBaseScrollTableAdater middle) {
        leftAdapter = left;
        rightAdapter = right;
        middleAdapter = middle;
    }

    /**
     * @param pzPosition 平值（最接近标的现价）的行号
     */
    public void setData(ArrayList<T> upData, ArrayList<T> downData, ArrayList<S> titles, int pzPosition) {
        leftData.clear();
        if (upData != null) {
            leftData.addAll(upData);
        }
        rightData.clear();
        if (downData != null) {
            rightData.addAll(downData);
        }
        titleSettings.clear();
        if (titles != null) {
            titleSettings.addAll(titles);
        }
        // Set before the refreshes so rows bound by them read the new value.
        this.pzPosition = pzPosition;
        notifyDataSetChanged();
        // Needed because notifyDataSetChanged alone skips the middle list.
        notifyMiddleDataSetChanged();
    }

    public ArrayList<T> getLeftData() {
        return leftData;
    }

    public ArrayList<T> getRightData() {
        return rightData;
    }

    /**
     * left picks the side, and out-of-range positions give null.
     */
    public T getItem(int position, boolean left) {
        ArrayList<T> data = left ? leftData : rightData;
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public int getItemCount() {
        // Example: 10 left rows and 8 right rows give 10. Each adapter's own getItemCount still
        // reports only its side, 10 or 8.
        return Math.max(leftData.size(), rightData.size());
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

    public RecyclerView.Adapter getMiddleAdaptr() {
        return middleAdapter;
    }

    /**
     * 刷新左右两侧
     */
    public void notifyDataSetChanged() {
        // Leaves the middle list alone, so a change to the middle column also needs
        // notifyMiddleDataSetChanged. Adapters not registered are skipped.
        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
        }
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }
    }

    public void notifyMiddleDataSetChanged() {
        if (middleAdapter != null) {
            middleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 三个列表之一的适配器；"right" 取右侧行，其他（"left"、"middle"）取左侧行
     */
    public abstract static class PbTBaseScrollTableAdater extends RecyclerView.Adapter<PbCommonViewHolder> {
        protected final PbTScrollTableAdadperImpl adapterImpl;
        protected final Context mContext;
        protected final LayoutInflater mInflate;
        protected final RecyclerView recyclerView;
        protected String mAdapterType = "left";

        /**
         * Keeps a reference to the impl, which in turn holds this adapter once setAdapterImpl
         * runs.
         */
        public PbTBaseScrollTableAdater(PbTScrollTableAdadperImpl adapterImpl, Context context, RecyclerView recyclerView) {
            this.adapterImpl = adapterImpl;
            this.mContext = context;
            this.mInflate = LayoutInflater.from(context);
            this.recyclerView = recyclerView;
        }

        protected ArrayList getData() {
            // Calling equals on the constant tolerates a null mAdapterType, which falls back to
            // the left rows.
            return "right".equals(mAdapterType) ? adapterImpl.getRightData() : adapterImpl.getLeftData();
        }

        public Object getItem(int position) {
            ArrayList data = getData();
            return position >= 0 && position < data.size() ? data.get(position) : null;
        }

        public int getPZPosition() {
            return adapterImpl.getPZPosition();
        }

        public ArrayList getTitleSettings() {
            return adapterImpl.getTitleSettings();
        }

        @Override
        public int getItemCount() {
            // Counts only this adapter's side, not the larger of the two sides.
            return getData().size();
        }

        @NonNull
        @Override
        public PbCommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View creation and binding are forwarded to the abstract methods that subclasses
            // implement.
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
