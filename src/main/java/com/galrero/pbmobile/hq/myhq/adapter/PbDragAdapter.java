package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.draggridview.adapter.PbDragBaseAdapter;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Grid of the chosen "my quotes" categories, in the order they show; the user drags them into a
 * new order. With fixedFirstTwo the first two categories can be neither moved out nor removed.
 */
public class PbDragAdapter extends PbDragBaseAdapter<PbMineHQModel> {

    private boolean fixedFirstTwo = false;

    public PbDragAdapter(Context context, ArrayList<PbMineHQModel> channelList, boolean fixed) {
        super(context, channelList);
        this.fixedFirstTwo = fixed;
    }

    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.pb_adapter_other_item, null);
        View rlLayout = v.findViewById(R.id.rl_subscribe);
        TextView textView = (TextView) v.findViewById(R.id.text_item);
        v.findViewById(R.id.text_item_null).setVisibility(View.GONE);
        PbMineHQModel model = getItem(position);
        String showName = model.shortName;
        if (model.hqType == 2 || model.hqType == 7 || model.hqType == 12) {
            showName = "期权";
        }
        textView.setText(showName);
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        rlLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0F, "c_8_3", "c_8_3"));
        if (fixedFirstTwo && (position == 0 || position == 1)) {
            textView.setEnabled(false);
        }
        // The dragged item and the one moving out show as empty slots, and while a category is
        // moving in, the last slot is empty until it lands.
        if ((isChanged && position == holdPosition && !isItemShow)
                || (!isVisible && position == channelList.size() - 1)
                || remove_position == position) {
            textView.setText("");
        }
        return v;
    }
}
