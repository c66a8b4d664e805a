/*
 * RecyclerView adapter over PackagePbSound.Arr entries that tracks one selection by its
 * getIphoneFileName text, along with a listSelectable switch. While the list is not selectable,
 * rows are drawn in c_1_9 and taps do nothing. Once it is selectable, a tap makes that row the
 * selection, redraws every row, and then reports the entry and position to the listener.
 * getSelectedENFileName maps the selected shown name back to that entry's getIphoneFileEName.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PackagePbSound;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * The sounds shipped in the app's assets, by their shown name; the selected one is marked, and
 * rows answer taps only while the list is selectable.
 */
public class PbLocalRingAdapter extends RecyclerView.Adapter<PbLocalRingAdapter.RingHolder> {
    public interface OnItemClickListener {
        void onItemClick(PackagePbSound.Arr arr, int position);
    }

    private Context context;
    private List<PackagePbSound.Arr> rings;
    private OnItemClickListener itemClickListener;
    /**
     * An empty string means nothing is selected. The field is kept non-null so that the equals
     * calls below need no check.
     */
    private String selectionRingName = "";
    private boolean listSelectable = false;

    public PbLocalRingAdapter(Context context, List<PackagePbSound.Arr> rings) {
        this.context = context;
        this.rings = rings;
    }

    public void setItemClickListern(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectionRingName(String name) {
        // Null becomes empty, so no row matches and all marks clear. Every change redraws the
        // whole list.
        selectionRingName = name == null ? "" : name;
        notifyDataSetChanged();
    }

    public void setListSelectable(boolean selectable) {
        listSelectable = selectable;
        notifyDataSetChanged();
    }

    /** 选中的提示音的英文文件名 */
    public String getSelectedENFileName() {
        // This is a linear search by shown name, and the first match wins if names repeat. A null
        // list, an empty selection or no match gives an empty string.
        if (rings != null) {
            for (PackagePbSound.Arr arr : rings) {
                if (selectionRingName.equals(arr.getIphoneFileName())) {
                    return arr.getIphoneFileEName();
                }
            }
        }
        return "";
    }

    @Override
    public RingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RingHolder(LayoutInflater.from(context).inflate(R.layout.pb_ring_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RingHolder holder, int position) {
        final PackagePbSound.Arr arr = rings.get(position);
        final int index = position;
        holder.nameView.setText(arr.getIphoneFileName());
        // The colour signals whether the list accepts taps: c_1_6 when selectable, c_1_9 when not.
        holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById(listSelectable ? "c_1_6" : "c_1_9"));
        holder.selectedView.setVisibility(selectionRingName.equals(arr.getIphoneFileName()) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (!listSelectable) {
                return;
            }
            // The selection is stored and redrawn before the listener runs, so the listener sees
            // the new mark already in place.
            setSelectionRingName(arr.getIphoneFileName());
            if (itemClickListener != null) {
                itemClickListener.onItemClick(arr, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return rings == null ? 0 : rings.size();
    }

    /**
     * The holder keeps the two looked-up views, so binding does not search the row again.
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
