/*
 * A base RecyclerView adapter for push-refreshed lists. It holds the data list, the field-to-view
 * bindings and the row layout id, where -1 means no layout. Its bind method does nothing and its
 * create method returns null, so subclasses supply the holders. setDatas swaps the list and
 * refreshes every row, and updateItemView is the hook that push updates call for a single row.
 */
package com.galrero.pbmobile.customui.push;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PbPushAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T> datas;  //数据集
    public ArrayList<PbFieldPair> bindAttrs;
    public int inflatedItemResId;
    public PbPushAdapter() {
        this(-1, null);
    }

    public PbPushAdapter(int inflatedItemResId, ArrayList<PbFieldPair> bindAttrs) {
        this.inflatedItemResId = inflatedItemResId;
        this.bindAttrs = bindAttrs;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id, so ids change whenever items move.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(null != datas){
            return datas.size();
        }
        return 0;
    }

    /**
     * 由于具体ViewHolder bind data时的不确定性，直接重载bindData
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       return null;
    }

    public void setDatas(List<T> tdatas){
        datas = tdatas;
        notifyDataSetChanged();
    }

    public void updateItemView(RecyclerView.ViewHolder holder, int position) {
        // The default refresh goes through the adapter's change notification; subclasses replace
        // this to rebind or recompute the holder themselves.
        notifyItemChanged(position);
    }
}
