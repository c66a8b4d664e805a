/*
 * Fills one list row for an entrust order, showing its name, direction, price, filled over total
 * quantity, state, time and remark, with cancel and modify buttons in a drop menu. assignViews
 * must run first, because it resolves the views and applies the theme colors. setEntrustStateName
 * decides from the order's state which buttons appear. It attaches listeners that are given the
 * handler passed to the constructor, so everything those buttons trigger goes through that shared
 * handler. changeDropMenuState opens the drop menu only on the row whose position matches the
 * caller's cursor.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners.CancelTransactionListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listeners.PbGaiJiaListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;

public class EntrustListItem extends BaseViewHolder<FragmentActivity> {
    public LinearLayout llEntrustItemContainer, llDropMenu, qh_trade_wt_layout;
    private TextView tvDirection, tvPrice, tvQuantity, tvStateName, tvModify, tvCancel,
        tvExtraInfo, tvTime;
    private PbAutoScaleTextView tvEntrustName;
    private View lineTop, lineBottom;
    /**
     * Handed on to the cancel and modify listeners built in setEntrustStateName; this class never
     * uses it otherwise.
     */
    private Handler handler;

    public EntrustListItem(FragmentActivity activity, Handler handler) {
        super(activity);
        this.handler = handler;
    }

    @Override
    public void assignViews(View rootView) {
        qh_trade_wt_layout = (LinearLayout) findViewById(R.id.qh_trade_wt_layout);
        tvEntrustName = (PbAutoScaleTextView) findViewById(R.id.pb_tv_qh_wtname);
        tvDirection = (TextView) findViewById(R.id.pb_tv_qh_fx);
        tvPrice = (TextView) findViewById(R.id.pb_tv_qh_jiage);
        tvQuantity = (TextView) findViewById(R.id.pb_tv_qh_shuliang);
        tvStateName = (TextView) findViewById(R.id.pb_tv_qh_zt);
        tvCancel = (TextView) findViewById(R.id.pb_tv_qh_cedan);
        tvModify = (TextView) findViewById(R.id.pb_tv_qh_gaijia);
        llDropMenu = (LinearLayout) findViewById(R.id.pb_rl_info_xiala);
        tvTime = (TextView) findViewById(R.id.tv_qh_wt_time);
        tvExtraInfo = (PbAutoScaleTextView) findViewById(R.id.tv_qh_wt_info);
        // This resolves the same layout id as qh_trade_wt_layout above, so both fields hold the
        // same view.
        llEntrustItemContainer = (LinearLayout) findViewById(R.id.qh_trade_wt_layout);
        lineTop = findViewById(R.id.line_top);
        lineBottom = findViewById(R.id.line_bottom);
        initViewColors();
    }

    /**
     * Returns currentPosition when the cursor points at this row and the menu is shown, and -1
     * when it is hidden. For example, cursor 2 with position 2 returns 2, and cursor 2 with
     * position 5 returns -1.
     */
    public int changeDropMenuState(int cursor, int currentPosition) {
        if (cursor == currentPosition) {
            llDropMenu.setVisibility(View.VISIBLE);
            return currentPosition;
        } else {
            llDropMenu.setVisibility(View.GONE);
            return -1;
        }
    }

    public TextView getDirection() {
        return tvDirection;
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_wt_listview_item;
    }

    public void initViewColors() {
        qh_trade_wt_layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        tvEntrustName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvQuantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        llDropMenu.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        tvTime.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tvExtraInfo.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        lineTop.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        tvCancel.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1.0f, "c_6_3", "c_6_3"));
        tvModify.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1.0f, "c_6_3", "c_6_3"));
    }

    public void setContainerLayoutParam(ViewGroup.LayoutParams layoutParams) {
        llEntrustItemContainer.setLayoutParams(layoutParams);
    }

    public void setDirection(CharSequence direction) {
        tvDirection.setText(direction);
    }

    public void setEntrustName(String entrustName) {
        tvEntrustName.setText(entrustName);
    }

    /**
     * Every branch sets the visibility of both buttons, so no button state is left over from an
     * earlier call. A finished order shows the state in the up color with no buttons. A
     * cancellable order shows it in the general text color with a cancel button. Any other order
     * shows it in the down color with no buttons.
     */
    public void setEntrustStateName(String entrustStateCode, int itemPosition, boolean isFinishedState, boolean isCancellable, JSONObject entrustInfo, Context context, boolean entrustModifiable) {
        String entrustStateName = PbViewTools.getWtztName(entrustStateCode);
        tvStateName.setText(entrustStateName);
        if (isFinishedState) {
            tvCancel.setVisibility(View.GONE);
            tvStateName.setTextColor(PbThemeManager.getInstance().getUpColor());

            tvModify.setVisibility(View.GONE);

        } else {
            if (isCancellable) {
                tvStateName.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());

                tvCancel.setVisibility(View.VISIBLE);
                // A new listener is built on each call and receives this row's position, this
                // holder and the shared handler.
                tvCancel.setOnClickListener(new CancelTransactionListener(itemPosition, this, handler));

                if (entrustModifiable) {
                    // entrustInfo is read only on this path, so it must be non-null only when the
                    // order is cancellable and modifiable. An isTAS value of 2 hides the modify
                    // button; any other parsed value shows it.
                    int isTas = PbSTD.StringToInt(entrustInfo.getAsString("isTAS"));
                    if (isTas == 2) {
                        tvModify.setVisibility(View.GONE);
                    } else {
                        tvModify.setVisibility(View.VISIBLE);
                        tvModify.setOnClickListener(new PbGaiJiaListener(handler, entrustInfo, context));
                    }
                } else {
                    tvModify.setVisibility(View.GONE);
                }
            } else {
                tvStateName.setTextColor(PbThemeManager.getInstance().getDownColor());
                tvCancel.setVisibility(View.GONE);
                tvModify.setVisibility(View.GONE);
            }
        }
    }

    public void setEntrustTime(String entrustTime) {
        // The fixed label is placed before the time text as given, without any formatting.
        tvTime.setText("委托时间：" + entrustTime);
    }

    public void setExtraInfo(String extraInfo) {
        String tmpInfo;
        // A null or empty remark clears the view instead of showing the bare label.
        if (TextUtils.isEmpty(extraInfo)) {
            tmpInfo = "";
            tvExtraInfo.setText(tmpInfo);
        } else {
            tmpInfo = "备注：" + extraInfo;
            tvExtraInfo.setText(tmpInfo);
        }
    }

    public void setPrice(String price) {
        tvPrice.setText(price);
    }

    public void setQuantity(String strCount, String strTotalCount) {
        try {
            // Both values are floored and then cast to int, so "2.9" becomes "2". If parsing
            // throws NumberFormatException, whichever strings are not yet converted stay as they
            // came in.
            strCount = String.valueOf((int) Math.floor(PbSTD.StringToDouble(strCount)));
            strTotalCount = String.valueOf((int) Math.floor(PbSTD.StringToDouble(strTotalCount)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        StringBuilder bufferCount = new StringBuilder();
        //SpannableStringBuilder 可改变部分字体颜色
        bufferCount.append(strCount).append("/").append(strTotalCount);

        String tempCount = bufferCount.toString();
        // A partly filled order such as "3/10" colors the "3" in the up color and "/10" in the
        // general text color. When the two values match, as in "10/10", the plain text is shown.
        if (!strCount.equalsIgnoreCase(strTotalCount)) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(tempCount);
            ForegroundColorSpan secondSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getUpColor());
            ForegroundColorSpan thirdSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getGeneralTextColor());

            spannableString.setSpan(secondSpan, 0, strCount.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(thirdSpan, strCount.length(),
                    tempCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvQuantity.setText(spannableString);
        } else {
            tvQuantity.setText(tempCount);
        }
    }

    /**
     * Sets the color before the text, and takes a color value directly rather than a resource id.
     */
    public void setDirection(CharSequence direction, int color) {
        tvDirection.setTextColor(color);
        tvDirection.setText(direction);
    }
}
