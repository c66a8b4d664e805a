/*
 * builder creates the panel views through PbDialogViews: a title, an option line, three trade
 * lines, a time line and a button row. It then hides them all and applies theme colors. builder
 * must run before any other call, since every setter uses the views it makes. Each setter fills
 * one piece and shows it, and each button runs its listener and then closes the dialog.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 横屏闪电下单的委托确认框：合约、代码、价格，以及至多三笔委托（交易类型与数量），
 * 可附自动撤单时间提示。用法同 PbAlertDialog：builder() 后设置内容再 show()。
 */
public class PbAlertDialogLand implements PbOnThemeChangedListener {
    /**
     * Used both for every view and for the Dialog itself.
     */
    private final Context context;
    private Dialog dialog;
    private LinearLayout panel;
    private TextView titleText;
    private TextView optionText;
    /**
     * Index 0 is filled by setOptionInfo, and indexes 1 and 2 by setOptionJYLX1 and
     * setOptionJYLX2.
     */
    private TextView[] typeTexts;
    private TextView timeReminderText;
    private Button posButton;
    private Button negButton;

    public PbAlertDialogLand(Context context) {
        this.context = context;
    }

    /**
     * Calling it again builds new views and a new Dialog, replacing the earlier ones.
     */
    public PbAlertDialogLand builder() {
        panel = PbDialogViews.panel(context);
        titleText = PbDialogViews.title(context, panel);
        optionText = PbDialogViews.text(context, panel);
        typeTexts = new TextView[]{PbDialogViews.text(context, panel), PbDialogViews.text(context, panel), PbDialogViews.text(context, panel)};
        timeReminderText = PbDialogViews.text(context, panel);
        LinearLayout row = PbDialogViews.buttonRow(context, panel);
        // Cancel is added to the row before confirm; both start with these labels, which setButton
        // keeps when given no text.
        negButton = PbDialogViews.button(context, row, "取消");
        posButton = PbDialogViews.button(context, row, "确认");
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(panel);
        // Everything stays hidden until a setter shows it, and colors are applied once at build
        // time.
        clear();
        onThemeChanged();
        return this;
    }

    /**
     * 隐藏所有可选内容，便于同一个对话框再次使用
     */
    public void clear() {
        // Only visibility is reset; texts, button listeners and the cancel flags stay as they
        // were.
        titleText.setVisibility(View.GONE);
        optionText.setVisibility(View.GONE);
        for (TextView text : typeTexts) {
            text.setVisibility(View.GONE);
        }
        timeReminderText.setVisibility(View.GONE);
        posButton.setVisibility(View.GONE);
        negButton.setVisibility(View.GONE);
    }

    public PbAlertDialogLand setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        return this;
    }

    public PbAlertDialogLand setTimeReminder(String time) {
        // Example: "10" shows "10秒后未成交将自动撤单".
        timeReminderText.setText(String.format("%s秒后未成交将自动撤单", time));
        timeReminderText.setVisibility(View.VISIBLE);
        return this;
    }

    public PbAlertDialogLand setOptionInfo(String name, String code, String price, String count, String tradeType) {
        optionText.setText(String.format("%s  %s  价格：%s", name, code, price));
        optionText.setVisibility(View.VISIBLE);
        setTradeLine(0, tradeType, count);
        return this;
    }

    public PbAlertDialogLand setOptionJYLX1(String tradeType, String count) {
        setTradeLine(1, tradeType, count);
        return this;
    }

    public PbAlertDialogLand setOptionJYLX2(String tradeType, String count) {
        setTradeLine(2, tradeType, count);
        return this;
    }

    /**
     * index must be 0 to 2, the length of typeTexts.
     */
    private void setTradeLine(int index, String tradeType, String count) {
        typeTexts[index].setText(String.format("%s  数量：%s", tradeType, count));
        typeTexts[index].setVisibility(View.VISIBLE);
    }

    public PbAlertDialogLand setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PbAlertDialogLand setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PbAlertDialogLand setPositiveButton(String text, final View.OnClickListener listener) {
        return setButton(posButton, text, listener);
    }

    public PbAlertDialogLand setNegativeButton(String text, final View.OnClickListener listener) {
        return setButton(negButton, text, listener);
    }

    private PbAlertDialogLand setButton(Button button, String text, final View.OnClickListener listener) {
        // Null or empty text keeps the current label.
        if (text != null && !text.isEmpty()) {
            button.setText(text);
        }
        // The button is shown even with a null listener; a click then only closes the dialog.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener, so the listener sees the dialog still open, and any
                // click closes it.
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Needs builder to have run, as dialog is created there.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Can be called before builder or after the dialog has already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onThemeChanged() {
        // Does nothing before builder has made the panel.
        if (panel == null) {
            return;
        }
        // Only the panel background and the text lines are recolored; the buttons keep their
        // style.
        panel.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        int textColor = PbThemeManager.getInstance().getColorById("c_1_6");
        titleText.setTextColor(textColor);
        optionText.setTextColor(textColor);
        for (TextView text : typeTexts) {
            text.setTextColor(textColor);
        }
        timeReminderText.setTextColor(textColor);
    }
}
