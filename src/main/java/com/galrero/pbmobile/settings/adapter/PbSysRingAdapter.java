/*
 * RecyclerView adapter over system Ringtone objects that matches the selection by each ringtone's
 * getTitle text rather than by position. Taps are ignored until setListSelectable(true). After
 * that, a tap selects the row's title, redraws every row, and passes the Ringtone and its position
 * to the listener. getItem gives callers the Ringtone at a given position.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.media.Ringtone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * The system's notification sounds, by title; the selected one is marked, and rows answer taps
 * only while the list is selectable.
 */
public class PbSysRingAdapter extends RecyclerView.Adapter<PbSysRingAdapter.RingHolder> {
    public interface OnItemClickListener {
        void onItemClick(Ringtone ringtone, int position);
    }

    private Context context;
    private List<Ringtone> rings;
    private OnItemClickListener itemClickListener;
    /**
     * An empty string means no selection, and the field is never null, so the equals call in
     * onBindViewHolder needs no check.
     */
    private String selectionRingName = "";
    private boolean listSelectable = false;

    public PbSysRingAdapter(Context context, List<Ringtone> rings) {
        this.context = context;
        this.rings = rings;
    }

    public void setItemClickListern(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectionRingName(String name) {
        selectionRingName = name == null ? "" : name;
        notifyDataSetChanged();
    }

    public void setListSelectable(boolean selectable) {
        listSelectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * There is no bounds or null check, so the position must be below getItemCount.
     */
    public Ringtone getItem(int position) {
        return rings.get(position);
    }

    @Override
    public RingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RingHolder(LayoutInflater.from(context).inflate(R.layout.pb_ring_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RingHolder holder, int position) {
        final Ringtone ringtone = rings.get(position);
        final int index = position;
        // The title is read once per bind and used for the label, the match and the tap, so all
        // three agree. Two ringtones with the same title are both marked.
        final String title = ringtone.getTitle(context);
        holder.nameView.setText(title);
        holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById(listSelectable ? "c_1_6" : "c_1_9"));
        holder.selectedView.setVisibility(selectionRingName.equals(title) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Taps do nothing until setListSelectable(true), which matches the dimmed c_1_9
            // colour.
            if (!listSelectable) {
                return;
            }
            // The selection is updated and the list redrawn before the listener is called.
            setSelectionRingName(title);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(ringtone, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rings == null ? 0 : rings.size();
    }

    /**
     * The holder keeps the name and mark views so that each bind avoids findViewById.
     */
    static class RingHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView selectedView;

        RingHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_ring_name);
            selectedView = (ImageView) itemView.findViewById(R.id.iv_ring_selected);
        }
    }
}
