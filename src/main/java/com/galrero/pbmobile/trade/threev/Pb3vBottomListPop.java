/*
 * Shows a full-width, fixed-height list popup styled from theme colours, with an optional title
 * above the list. Callers supply the adapter and title through setContent and a
 * DialogcallbackTarget through setDialogCallback. Tapping a row passes its position to the
 * callback and then dismisses the popup.
 */
package com.galrero.pbmobile.trade.threev;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb3vBottomListPop extends PopupWindow {
    private final TextView titleView;
    private final ListView listView;
    private Context context;
    private Pb3vBottomListPop.DialogcallbackTarget dialogCallback;

    public Pb3vBottomListPop(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.pb_3v_bottom_dialog_view, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height comes from a dimension resource, not from the list's content, so long lists
        // scroll inside it.
        setHeight((int) this.context.getResources().getDimension(R.dimen.pb_hq_pixel764));
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);

        titleView = view.findViewById(R.id.pb_3v_bottom_list_title);
        listView = view.findViewById(R.id.lv_3v_dialog);

        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        titleView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));


        setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xff000000));
        listView.setOnItemClickListener((parent,v,position,id)->{ onItemClick(parent,v, position,id);});
    }

    /**
     * The callback is optional; dismiss runs whether or not one is set.
     */
    private void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (dialogCallback != null) {
            dialogCallback.dialogdo(position);
        }
        dismiss();
    }

    public void setContent(ListAdapter adapter, String titleStr) {
        listView.setAdapter(adapter);
        // A null or empty title hides the title view entirely instead of leaving a blank bar.
        if (TextUtils.isEmpty(titleStr)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleStr);
        }
    }

    public void setDialogCallback(Pb3vBottomListPop.DialogcallbackTarget callback) {
        this.dialogCallback = callback;
    }

   public interface DialogcallbackTarget {
        void dialogdo(int index);
    }

    /**
     * setContent must have been called first, since the count check reads the list's adapter; with
     * zero rows the popup is never shown.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (listView.getAdapter().getCount() == 0) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
