/*
 * Fills the drag grid of shapes the user has chosen, one cell per PbLineShapeEntity, showing the
 * shape's name, a tinted icon and a remove marker. Cell content is blanked according to state
 * inherited from PbDragBaseAdapter: holdPosition with isChanged and isItemShow, the last cell when
 * isVisible is false, and remove_position. A fresh view is inflated on every call, so no state
 * carries over between cells.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.draggridview.adapter.PbDragBaseAdapter;
import com.galrero.pbmobile.customui.render.line.view.PbLineShapeEntity;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbDrawLineShapeDragAdapter extends PbDragBaseAdapter<PbLineShapeEntity> {
    private final static String TAG = "PbDrawLineShapeDragAdap";
    /**
     * One rounded-rectangle drawable is created per adapter and set as the background of every
     * cell.
     */
    private ShapeDrawable backgroundDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(0, PbViewTools.dip2px(1), "c_22_3", "c_22_15");
    public PbDrawLineShapeDragAdapter(Context context, ArrayList<PbLineShapeEntity> dataSourceList) {
        super(context, dataSourceList);
    }

    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.pb_adapter_shape_user_item, null);
        TextView textView = (TextView) view.findViewById(R.id.text_item);
        ImageView choice = (ImageView) view.findViewById(R.id.remove_icon);
        ImageView mImage = view.findViewById(R.id.img_item);
        PbLineShapeEntity lineDrawEntity = (PbLineShapeEntity) getItem(position);
        textView.setText(lineDrawEntity.name);
        mImage.setImageDrawable(loadShapeIcon(lineDrawEntity.resName));
        view.setBackground(backgroundDrawable);
        choice.setImageResource(R.drawable.pb_draw_line_setting_remove);
        // The held position is blanked for one bind only, because isChanged is cleared here and
        // the next bind shows the content again.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            String message = "getView: isChanged=" + isChanged + ",position" + position;
            textView.setText("");
            mImage.setImageDrawable(null);
            choice.setImageDrawable(null);
            isChanged = false;
        }
        if (!isVisible && (position == -1 + channelList.size())) {
            textView.setText("");
            mImage.setImageDrawable(null);
            choice.setImageDrawable(null);
        }

        if (remove_position == position) {
            textView.setText("");
            mImage.setImageDrawable(null);
            choice.setImageDrawable(null);
        }

        // When the list is flagged empty, a nameless placeholder entry hides its text and icon but
        // keeps the remove icon visible.
        if (mListEmpty && TextUtils.isEmpty(lineDrawEntity.name)) {
            textView.setVisibility(View.GONE);
            mImage.setVisibility(View.GONE);
            choice.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.VISIBLE);
            choice.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * An empty name or a drawable that cannot be found gives null, which leaves the image blank.
     * mutate() stops the tint from spreading to other users of the same resource.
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
