/*
 * Builds in code the view for a dialog that lists several notices. The view has a scrollable
 * column with each notice's bold title followed by its content, and a fixed 48dp confirm row whose
 * click runs the given dismiss listener. getTotalHeight measures this view at the screen width
 * minus the side margins, so the window can be sized to its content.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 必读消息列表框的内容：每条消息的标题与正文，底部"我知道了"
 */
public class PbMustReadMsgDialogViewHolder {

    public interface PbOnWindowChangeCallback {
        void adjustWindowHeight(int totalHeight);
    }

    public final View mRootView;
    private final Context context;
    /**
     * Side margin in dp on each side of the dialog; it is subtracted twice from the screen width
     * when measuring.
     */
    private final int sideMarginDp = 28;

    public PbMustReadMsgDialogViewHolder(Context context, ArrayList<PbNotificationBean> notifications,
                                         View.OnClickListener dismissListener, PbOnWindowChangeCallback callback) {
        this.context = context;
        PbThemeManager theme = PbThemeManager.getInstance();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(theme.getColorById("c_4_1"));

        ScrollView scroll = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        // The list has no bottom padding because each content view already pads 16dp below itself.
        list.setPadding(padding, padding, padding, 0);
        // A null list leaves the scroll area empty, so only the confirm row shows.
        if (notifications != null) {
            for (PbNotificationBean bean : notifications) {
                TextView title = new TextView(context);
                title.setText(bean.title);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                title.getPaint().setFakeBoldText(true);
                title.setTextColor(theme.getColorById("c_1_6"));
                list.addView(title);
                TextView content = new TextView(context);
                content.setText(bean.content);
                content.setTextColor(theme.getColorById("c_1_7"));
                content.setPadding(0, dp(4), 0, padding);
                list.addView(content);
            }
        }
        scroll.addView(list);
        // Height 0 with weight 1 gives the scroll area whatever height remains after the confirm
        // row, so long notices scroll instead of pushing the button out of view.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        TextView ok = new TextView(context);
        ok.setText("我知道了");
        ok.setGravity(Gravity.CENTER);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setTextColor(theme.getColorById("c_1_1"));
        ok.setOnClickListener(dismissListener);
        root.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        mRootView = root;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * 按对话框宽度量出内容的总高度
     */
    public int getTotalHeight() {
        // Example: a 1080-pixel-wide screen at density 3 gives 1080 - 84 * 2 = 912 pixels, and the
        // root is measured at exactly that width with unbounded height.
        int width = context.getResources().getDisplayMetrics().widthPixels - dp(sideMarginDp) * 2;
        return PbMustReadMsgTextDialogViewHolder.measureHeight(mRootView, width);
    }
}
