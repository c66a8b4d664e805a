/*
 * Fills the grid of shapes the user has not yet chosen, showing each PbLineShapeEntity's name, a
 * tinted icon and an add marker. Cells are blanked according to state from PbOtherBaseAdapter: the
 * last cell while isVisible is false, and the cell at remove_position. A fresh view is inflated on
 * every call, so convertView is not reused.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.draggridview.adapter.PbOtherBaseAdapter;
import com.galrero.pbmobile.customui.render.line.view.PbLineShapeEntity;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbDrawLineShapeOtherAdapter extends PbOtherBaseAdapter<PbLineShapeEntity> {
    /**
     * A single rounded-rectangle background, created once and shared by every cell this adapter
     * returns.
     */
    private Drawable backgroundDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0, PbViewTools.dip2px(1), "c_22_4", "c_22_15");
    public PbDrawLineShapeOtherAdapter(Context context, ArrayList<PbLineShapeEntity> otherChannelList) {
        super(context, otherChannelList);
    }

    @Override
    public View getView2(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.pb_adapter_shape_other_item, null);
        TextView textView = (TextView) view.findViewById(R.id.text_item);
        ImageView mImage = (ImageView) view.findViewById(R.id.img_item);
        ImageView ivAdd = (ImageView) view.findViewById(R.id.add_icon);
        final PbLineShapeEntity channelItem = getItem(position);
        textView.setText(channelItem.name);
        mImage.setImageDrawable(loadShapeIcon(channelItem.resName));
        ivAdd.setImageResource(R.drawable.pb_draw_line_setting_add);
        view.setBackground(backgroundDrawable);

        // The last cell is blanked while isVisible is false, and the cell at remove_position is
        // blanked as well.
        if (!isVisible && (position == -1 + channelList.size())) {
            textView.setText("");
            mImage.setImageDrawable(null);
            ivAdd.setImageDrawable(null);
        }
        if (remove_position == position) {
            mImage.setImageDrawable(null);
            textView.setText("");
            ivAdd.setImageDrawable(null);
        }

        // When the list is flagged empty, entries with type 0 hide all three child views,
        // including the add icon.
        if (mListEmpty && (channelItem.type == 0)) {
            mImage.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Returns null when the name is empty or the drawable is not found, which leaves the image
     * blank. Otherwise the drawable is mutated before the colour filter is applied, so the tint
     * does not reach other users of the same resource.
     */
    private Drawable loadShapeIcon(String shapeIconName) {
        if(TextUtils.isEmpty(shapeIconName)){
            return null;
        }
        Drawable shapeResDrawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(shapeIconName);
        if(shapeResDrawable == null){
            return null;
        }
        shapeResDrawable = shapeResDrawable.mutate();
        int tint = PbThemeManager.getInstance().getColorById("c_21_1");
        shapeResDrawable.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
        return shapeResDrawable;
    }
}
