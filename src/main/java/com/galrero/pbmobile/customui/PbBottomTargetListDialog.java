/*
 * Builds a dialog pinned to the bottom of the screen at full width, holding an optional title
 * above a ListView filled by the caller's adapter. Tapping a row passes its position to the
 * callback and then closes the dialog. The views and the dialog are created in the constructor, so
 * setTitle, setContent and setDialogCallback can be called in any order before show.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * 底部弹出的选择列表：标题加一个列表，点选一行回调 dialogdo(行号) 并关闭
 */
public class PbBottomTargetListDialog {

    public interface DialogcallbackTarget {
        void dialogdo(int index);
    }

    private final Dialog dialog;
    private final TextView titleText;
    private final ListView listView;
    private DialogcallbackTarget callback;

    public PbBottomTargetListDialog(Context context) {
        LinearLayout panel = PbDialogViews.panel(context);
        titleText = PbDialogViews.title(context, panel);
        // Hidden until setTitle is called, so a dialog without a title shows only the list.
        titleText.setVisibility(View.GONE);
        listView = new ListView(context);
        panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener reads the dialog field, which is assigned further down; a tap can only
        // happen once the dialog is shown, by which time it is set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the adapter position of the tapped row, counted from 0.
                if (callback != null) {
                    callback.dialogdo(position);
                }
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        // When the window is null the dialog keeps its default placement and size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Supplies the rows; positions passed to the callback refer to this adapter.
     */
    public void setContent(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setDialogCallback(DialogcallbackTarget callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }
}
