/*
 * Fills one list row for a completed deal, showing its name, direction, price, quantity and time.
 * Call assignViews first: it resolves the views by id and then applies the theme colors. The
 * setters below then write the deal's values into those views. The direction view and the
 * container views are public so that other code can change them directly.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class DealingsListItem extends BaseViewHolder<Activity> {
    private TextView tvDealName, tvPrice, tvQuantity, tvTime;
    public TextView tvDirection;
    public View container, rl_qh_cj_tab, line_bottom;

    public DealingsListItem(Activity activity) {
        super(activity);
    }


    @Override
    public void assignViews(View rootView) {
        rl_qh_cj_tab = findViewById(R.id.rl_qh_cj_tab);
        tvDealName = (TextView) findViewById(R.id.pb_tv_qh_cjname);
        tvDirection = (TextView) findViewById(R.id.pb_tv_qh_cj_fx);
        tvPrice = (TextView) findViewById(R.id.tv_qh_cj_price);
        tvQuantity = (TextView) findViewById(R.id.pb_tv_qh_cj_shuliang);
        tvTime = (TextView) findViewById(R.id.tv_qh_cj_time);
        container = findViewById(R.id.qh_trade_wt_layout);
        line_bottom = findViewById(R.id.line_bottom);
        // Must follow the lookups above, since it colors the tab, the bottom line and four of the
        // text views.
        initViewColors();
    }


    @Override
    public int getViewResId() {
        return R.layout.pb_jy_cj_listview_item;
    }

    public void initViewColors() {
        rl_qh_cj_tab.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        tvDealName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvQuantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvTime.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        line_bottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    public void setContainerLayoutParam(ViewGroup.LayoutParams layoutParams) {
        // Replaces the container's layout parameters outright; callers supply the full set they
        // want.
        container.setLayoutParams(layoutParams);
    }

    public void setDealName(String cjname) {
        tvDealName.setText(cjname);
    }

    public void setDealQuantity(String cjsl) {
        // The quantity is parsed as a double and then cast to int, which truncates toward zero.
        // For example, "12.0" shows as "12" and "3.7" shows as "3".
        int tmpQuantity = (int) PbSTD.StringToDouble(cjsl);
        tvQuantity.setText(String.valueOf(tmpQuantity));
    }

    public void setDealTime(String cjTime) {
        tvTime.setText(cjTime);
    }

    public void setPrice(String cjjg) {
        tvPrice.setText(cjjg);
    }

    public void setTradeDirection(CharSequence direction) {
        tvDirection.setText(direction);
    }

    /**
     * The value goes straight to setTextColor as a color value and is not resolved as a resource,
     * despite the parameter name.
     */
    public void setTradeDirectionColor(int resId) {
        tvDirection.setTextColor(resId);
    }

}
