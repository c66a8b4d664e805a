/*
 * Supplies a list of PbIndexBean entries to a list widget as fixed-height text rows and highlights
 * the row at selectedPosition. getView reuses rows through a ViewHolder kept in the view tag. It
 * sets each row to full width and 40dp height and fills the label with the bean's index name.
 * setIndexList and setSelectedPosition only store values. Callers must call notifyDataSetChanged
 * afterwards for the list to redraw.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class SubIndexSelectionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    public List<PbIndexBean> indexList;
    public Context context;
    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    public int subIndexType;

    public SubIndexSelectionAdapter(Context context, List<PbIndexBean> indexList) {
        this.indexList = indexList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getItemHeight() {
        // Converts 40dp to pixels on each call, for example 120 px at a density of 3.
        return PbDisplayUtils.dp2px(context, 40);
    }

    public PbIndexBean getIndexBean(int pos) {
        // A null list gives null; a position outside the list is not checked here.
        if (null == indexList) {
            return null;
        }
        return indexList.get(pos);
    }

    public void setIndexList(List<PbIndexBean> indexList) {
        this.indexList = indexList;
    }

    public void setSubIndexType(int subIndexType) {
        this.subIndexType = subIndexType;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return null == indexList ? 0 : indexList.size();
    }

    @Override
    public Object getItem(int position) {
        return getIndexBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                // Inflated with a null parent, which drops the layout parameters of the XML root.
                // That is why explicit LayoutParams are set below.
                convertView = inflater.inflate(R.layout.pb_hq_detail_landscape_subindex_list_item, null);
                holder.label = (TextView) convertView.findViewById(R.id.item_subindex_id);
                convertView.setTag(holder);
            }
        } else {
            // A reused row carries the holder set when it was first inflated, so no lookup is
            // needed.
            holder = (ViewHolder) convertView.getTag();
        }
        if (getItemHeight() > 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getItemHeight()));
        }
        PbIndexBean indexBean = getIndexBean(position);
        if (indexBean != null) {
            holder.label.setText(PbIndexBean.getIndexNameByIndexId(indexBean));
        }
        // Both branches set colour, bold and size. A reused row may still carry the other state.
        // The selected row uses c_21_6, fake bold and 14sp; the others use c_21_1, normal weight
        // and 13sp.
        if (position == selectedPosition) {
            holder.label.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
            holder.label.getPaint().setFakeBoldText(true);
            holder.label.setTextSize(14);
        } else {
            holder.label.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            holder.label.getPaint().setFakeBoldText(false);
            holder.label.setTextSize(13);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView label;
    }

}
