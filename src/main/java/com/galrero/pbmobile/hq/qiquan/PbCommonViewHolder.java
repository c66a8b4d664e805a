/*
 * A RecyclerView holder that caches child views by id in a SparseArray, so findViewById runs once
 * per found id. It registers itself for click and long-click on the item view. On a click it first
 * gives the optional id_name and id_move_layout children a pressed state with themed selector
 * backgrounds, then reports the adapter position to the listener. The setters return this, so
 * calls can be chained.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 通用的ViewHolder，缓存View将布局中的View的操作打包提供API，比如设置文字、图片等
 */
public class PbCommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    //采用稀疏数组缓存View
    private SparseArray<View> viewCache;

    //点击事件接口
    private onItemCommonClickListener clickListener;

    public PbCommonViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        viewCache = new SparseArray<>();
    }

    /**
     * 获取布局通过id
     */
    public <T extends View> T getView (int viewId) {
        // A cached null reads as absent, so an id missing from the layout is searched again on
        // every call.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // result is used.
        return (T) view;
    }

    @Override
    public void onClick(View v) {

        // Each child is optional; when it exists, it is marked pressed and given a theme selector
        // built from the named colors.
        if (getView(R.id.id_name) != null) {
            getView(R.id.id_name).setPressed(true);
            getView(R.id.id_name).setBackground(PbThemeManager.getInstance().getTSingleListItemPressBackgroundSelector("c_4_4", "c_22_23"));
        }

        if (getView(R.id.id_move_layout) != null) {
            getView(R.id.id_move_layout).setPressed(true);
            getView(R.id.id_move_layout).setBackground(PbThemeManager.getInstance().getTSingleListItemPressBackgroundSelector("c_4_4", "c_22_4"));
        }

        if (clickListener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item has been
            // removed or has no adapter, so listeners must handle -1.
            clickListener.onItemClickListener(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (clickListener != null) {
            //getAdapterPosition()获取索引位置   getLayoutPosition()获取布局位置   有数据添减后，两者会不一样   建议使用getAdapterPosition()
            clickListener.onItemLongClickListener(getAdapterPosition());
        }
        //如果返回false  松手后会响应短按事件       true：松手后不在响应短按事件
        return true;
    }

    /**
     * Optional; with no listener set, clicks only restyle the children and long clicks are still
     * consumed.
     */
    public void setCommonClickListener(onItemCommonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置图片资源
     */
    public PbCommonViewHolder setImageResource (int viewId, int resId) {
        // The id must exist in the item layout and be an ImageView, or this throws.
        ImageView view = (ImageView) getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * 设置文本内容
     */
    public PbCommonViewHolder setText (int viewId, CharSequence c) {
        // The id must exist in the item layout and be a TextView, or this throws.
        TextView view = (TextView) getView(viewId);
        view.setText(c);
        return this;
    }

    /**
     * 设置布局、控件是否显示
     */
    public PbCommonViewHolder setViewVisibility (int viewId, int visibility) {
        // The id must exist in the item layout, or setVisibility is called on null.
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    //条目点击接口
    public interface onItemCommonClickListener {
        void onItemClickListener(int position);
        void onItemLongClickListener(int position);
    }

}
