/*
 * Builds in code a dialog view for a single text notice, taken from the last entry of the list.
 * The view has a centered bold title, scrollable content, and a button row with a close button,
 * plus a detail button only when the notice has a URL. getTotalHeight measures the built view at
 * the dialog width so the window can be sized. measureHeight is the shared routine that the
 * list-style holder also uses.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 强制弹出的文字消息框：标题、正文，有链接时显示"查看详情"，可关闭
 */
public class PbMustReadMsgTextDialogViewHolder {

    public interface PbOnWindowChangeCallback {
        void adjustWindowHeight(int totalHeight);
    }

    public final View mRootView;
    private final Context context;

    public PbMustReadMsgTextDialogViewHolder(Context context, ArrayList<PbNotificationBean> notifications,
                                             View.OnClickListener dismissListener, View.OnClickListener detailListener,
                                             PbOnWindowChangeCallback callback) {
        this.context = context;
        PbThemeManager theme = PbThemeManager.getInstance();
        // Only the last notice is shown; a null or empty list gives an empty title and content
        // with just the close button.
        PbNotificationBean bean = notifications == null || notifications.isEmpty() ? null : notifications.get(notifications.size() - 1);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(theme.getColorById("c_4_1"));
        int padding = dp(16);

        TextView title = new TextView(context);
        title.setText(bean == null ? "" : bean.title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.getPaint().setFakeBoldText(true);
        title.setTextColor(theme.getColorById("c_1_6"));
        title.setPadding(padding, padding, padding, 0);
        root.addView(title);

        ScrollView scroll = new ScrollView(context);
        TextView content = new TextView(context);
        content.setText(bean == null ? "" : bean.content);
        content.setTextColor(theme.getColorById("c_1_7"));
        content.setPadding(padding, padding, padding, padding);
        scroll.addView(content);
        // Height 0 with weight 1 gives the content whatever height remains, so long text scrolls
        // while the title and buttons stay visible.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView close = createButton("关闭", theme.getColorById("c_1_6"));
        close.setOnClickListener(dismissListener);
        // With one button it fills the whole row; with two, each takes half.
        buttons.addView(close, new LinearLayout.LayoutParams(0, dp(48), 1));
        if (bean != null && !TextUtils.isEmpty(bean.url)) {
            TextView detail = createButton("查看详情", theme.getColorById("c_1_1"));
            detail.setOnClickListener(detailListener);
            buttons.addView(detail, new LinearLayout.LayoutParams(0, dp(48), 1));
        }
        root.addView(buttons);
        mRootView = root;
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * @param dp      对话框上下留白（dp）
     * @param widthDp 对话框左右留白（dp）
     */
    public int getTotalHeight(int dp, int widthDp) {
        // Width is the screen width minus widthDp on each side; for example, widthDp 28 at density
        // 3 gives 1080 - 2 * 84 = 912 pixels.
        int width = context.getResources().getDisplayMetrics().widthPixels - dp(widthDp) * 2;
        return measureHeight(mRootView, width);
    }

    static int measureHeight(View root, int width) {
        // Gives a root that has no layout params default match-parent width and wrap-content
        // height before measuring.
        if (root.getLayoutParams() == null) {
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // An exact width with an unspecified height lets the root report the height its content
        // needs at that width. A negative width is clamped to 0 first.
        root.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return root.getMeasuredHeight();
    }
}
