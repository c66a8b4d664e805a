/*
 * Popup menu built from parallel arrays of labels and menu codes, one text row per label. A tap
 * reports that row's code to the callback and closes the window.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 快捷交易菜单：每项一行，点选时以该项的菜单码回调并关闭
 */
public class PbQuickTradeMenuWindow extends PopupWindow {

    public interface MenuClickCallback {
        void onMenuItemClick(int menuCode);
    }

    public PbQuickTradeMenuWindow(Context context, String[] names, final int[] menuCodes, final MenuClickCallback callback) {
        super(context);
        LinearLayout panel = PbDialogViews.panel(context);
        // names and menuCodes are paired by index. menuCodes must be at least as long as names, or
        // menuCodes[i] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            // The code is copied into a final local so each row's listener keeps its own value.
            final int menuCode = menuCodes[i];
            TextView item = PbDialogViews.text(context, panel);
            item.setText(names[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null callback still lets the tap close the menu.
                    if (callback != null) {
                        callback.onMenuItemClick(menuCode);
                    }
                    dismiss();
                }
            });
        }
        setContentView(panel);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent background drawable is set alongside outside-touch and focus.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
