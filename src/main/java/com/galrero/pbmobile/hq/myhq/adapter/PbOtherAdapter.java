/*
 * Backs an editable grid of channel items held in channelList. When the list is empty it holds a
 * placeholder model, so the grid shows an empty-state view instead of nothing. The placeholder is
 * added by managePlaceholder(false) and dropped by managePlaceholder(true) before a real item is
 * added. Removal takes two steps: setRemove marks a position that getView then shows blank, and
 * remove deletes it. Setting visible to false blanks the last cell.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbOtherAdapter extends BaseAdapter {

    private Context context;

    public ArrayList<PbMineHQModel> channelList;/* 用户栏目的List */

    public boolean visible = true;/* 栏目编辑状态 */

    private TextView textView;
    private TextView nullTextView;

    public int remove_position = -1;

    /**
     * When true, the cells at positions 0 and 1 are shown disabled.
     */
    private boolean fixedFirstTwo = false;

    private boolean hasPlaceholder = false;

    public PbOtherAdapter(Context context, ArrayList<PbMineHQModel> channelList,
            boolean fixed) {
        this.context = context;
        this.channelList = channelList;
        this.fixedFirstTwo = fixed;
        managePlaceholder(false);
    }

    /**
     * The placeholder is removed only if one was added and the first item's shortName is blank.
     * One is added only when the list is empty, and hasPlaceholder tracks which of the two states
     * applies.
     */
    private void managePlaceholder(boolean enabled){
        if(enabled){
            if(hasPlaceholder && !channelList.isEmpty()&& channelList.get(0).shortName.equalsIgnoreCase("")){
                channelList.remove(0);
                hasPlaceholder = false;
            }
        }else{
            if(channelList.isEmpty()){
                this.channelList.add(new PbMineHQModel());
                hasPlaceholder = true;
            }
        }
    }

    public void addItem(PbMineHQModel data) {
        managePlaceholder(true);
        // The placeholder is removed before the duplicate check. A duplicate, as judged by
        // contains, is then ignored without a redraw.
        if(channelList.contains(data))
            return;
        channelList.add(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (channelList == null) ? 0 : channelList.size();
    }

    @Override
    public PbMineHQModel getItem(int position) {
        if (channelList != null && channelList.size() != 0) {
            return channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call with no recycling. textView and nullTextView
        // always point at the most recently built cell.
        View v = LayoutInflater.from(context).inflate(R.layout.pb_adapter_other_item, null);
        View rlLayout = v.findViewById(R.id.rl_subscribe);
        textView = (TextView) v.findViewById(R.id.text_item);
        nullTextView = (TextView) v.findViewById(R.id.text_item_null);
        String showName = getItem(position).shortName;
        int hqType = getItem(position).hqType;
        if(hqType == 2 || hqType == 7
                || hqType == 12){
            showName = "期权";
        }
        textView.setText(showName);
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        if (fixedFirstTwo && (position == 0 || position == 1)) {
            textView.setEnabled(false);
        }
        // When not visible, the last cell is blanked but kept selected and enabled.
        if (!visible && (position == channelList.size() - 1)) {
            textView.setText("");
            textView.setSelected(true);
            textView.setEnabled(true);
        }
        if (remove_position == position) {
            textView.setText("");
        }
        // The placeholder shows the separate empty-state text view, and real items get the rounded
        // c_8_3 background.
        if(hasPlaceholder && showName.equalsIgnoreCase("")){
            textView.setVisibility(View.GONE);
            nullTextView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.VISIBLE);
            nullTextView.setVisibility(View.GONE);
            rlLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F, "c_8_3", "c_8_3"));
        }
        return v;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Positions that are negative or past the end are ignored. After a removal the mark is
     * cleared, and a placeholder is re-added if the list became empty.
     */
    public void remove() {
        if (remove_position < 0) {
            return;
        }
        if (channelList.size() == 0) {
            return;
        }
        if (remove_position >= channelList.size()) {
            return;
        }
        channelList.remove(remove_position);
        remove_position = -1;
        managePlaceholder(false);
        notifyDataSetChanged();
    }

    /**
     * This only marks the position so getView blanks it, and remove() performs the actual
     * deletion.
     */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
