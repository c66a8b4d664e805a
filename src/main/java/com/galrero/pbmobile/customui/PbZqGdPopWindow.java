/*
 * Builds a dropdown popup that lists account records in a ListView sized to the anchor's width,
 * and passes row taps straight to the caller's listener. The popup takes focus and closes when the
 * user touches outside it.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbZqGdzhAdapter;
import com.galrero.uimanager.data.PbGdzhData;

import java.util.ArrayList;

/**
 * 股东账号选择下拉框，宽度同锚点控件，点选交给调用方的监听
 */
public class PbZqGdPopWindow extends PopupWindow {

    public PbZqGdPopWindow(Context context, ArrayList<PbGdzhData> accounts, View anchor, AdapterView.OnItemClickListener listener) {
        super(context);
        ListView listView = new ListView(context);
        // A null list is replaced by an empty one, so the adapter always gets a list and the popup
        // just shows no rows.
        listView.setAdapter(new PbZqGdzhAdapter(context, accounts == null ? new ArrayList<PbGdzhData>() : accounts));
        listView.setOnItemClickListener(listener);
        listView.setBackgroundColor(context.getResources().getColor(R.color.pb_dialog_bg));
        setContentView(listView);
        // An anchor's width is known only after layout. A null anchor, or one not yet measured
        // (width 0), falls back to wrap-content.
        setWidth(anchor != null && anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The fully transparent background (color 0) goes with outside-touchable, because
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android releases.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
