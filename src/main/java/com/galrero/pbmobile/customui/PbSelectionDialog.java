package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 底部弹出的单选框：每项一行，当前选中项用主色显示，点选后回调并关闭
 */
public class PbSelectionDialog {

    public static class SelectionItem {
        public String name;
        public String id;

        public SelectionItem(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SelectionItem item, int index);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout panel;
    private final ArrayList<SelectionItem> items = new ArrayList<SelectionItem>();
    private SelectionItem selection;
    private OnItemClickListener listener;

    public PbSelectionDialog(Context context) {
        this.context = context;
    }

    public PbSelectionDialog builder() {
        panel = PbDialogViews.panel(context);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public PbSelectionDialog setListData(ArrayList<SelectionItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        return this;
    }

    /**
     * 按 id 比较选中项
     */
    public PbSelectionDialog setSelection(SelectionItem item) {
        this.selection = item;
        return this;
    }

    public PbSelectionDialog setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        panel.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final SelectionItem item = items.get(i);
            final int index = i;
            TextView row = PbDialogViews.text(context, panel);
            row.setGravity(Gravity.CENTER);
            row.setMinHeight(PbDialogViews.dp(context, 44));
            row.setText(item.name);
            boolean selected = selection != null && selection.id != null && selection.id.equals(item.id);
            row.setTextColor(PbThemeManager.getInstance().getColorById(selected ? "c_1_1" : "c_1_6"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selection = item;
                    if (listener != null) {
                        listener.onItemClick(item, index);
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
