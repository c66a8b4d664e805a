/*
 * Static helpers that build the plain views used by dialogs assembled in code: a vertical panel
 * with background and padding, text lines, a title, a button row and buttons. Each helper other
 * than dp and panel adds what it creates to the given parent, so views appear in the order of the
 * calls. Colors come from fixed app color resources, not from the theme.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * 几个代码里搭建的对话框共用的控件创建：标题、正文行、按钮行
 */
final class PbDialogViews {

    /**
     * Private constructor; only the static helpers are used.
     */
    private PbDialogViews() {
    }

    /**
     * Example: 12 dp on a screen of density 3.0 gives 36 px; fractions are dropped by the int
     * cast.
     */
    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static LinearLayout panel(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(context.getResources().getColor(R.color.pb_dialog_bg));
        int padding = dp(context, 12);
        layout.setPadding(padding, padding, padding, padding);
        return layout;
    }

    static TextView title(Context context, LinearLayout parent) {
        // A title is a text line already added to the parent, then given centered gravity and
        // larger text.
        TextView title = text(context, parent);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return title;
    }

    static TextView text(Context context, LinearLayout parent) {
        TextView text = new TextView(context);
        text.setTextColor(context.getResources().getColor(R.color.pb_dialog_text));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 4 dp of padding above and below each text line.
        text.setPadding(0, dp(context, 4), 0, dp(context, 4));
        parent.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return text;
    }

    static LinearLayout buttonRow(Context context, LinearLayout parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row is 44 dp tall; the buttons added to it share its width.
        parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 44)));
        return row;
    }

    static Button button(Context context, LinearLayout row, String text) {
        Button button = new Button(context);
        button.setText(text);
        // Keeps button labels as given instead of upper-casing them.
        button.setAllCaps(false);
        button.setTextColor(context.getResources().getColor(R.color.pb_dialog_link));
        button.setBackgroundColor(context.getResources().getColor(R.color.pb_dialog_bg));
        // Width 0 with weight 1, so every button added takes an equal share of the row.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return button;
    }
}
