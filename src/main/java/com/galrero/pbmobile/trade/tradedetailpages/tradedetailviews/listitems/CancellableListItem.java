/*
 * Fills one list row for an order that can still be cancelled, showing its name, buy or sell type,
 * entrust price and quantity, plus a drop menu. Call assignViews first: it resolves every child
 * view by id and then applies the theme colors, and until it runs all view fields are null. After
 * that the setters write the order's values into those views. changeDropMenuState shows the drop
 * menu only on the row whose position matches the caller's cursor.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class CancellableListItem extends BaseViewHolder<Context> {
    /**
     * These views are public, unlike the private ones below, so code outside the class can reach
     * them directly; the setters here do not touch the drop menu or the two buttons.
     */
    public LinearLayout llKcLayout;
    public TextView tvCancelableType, tvGaiJia, tvCancelTransaction;
    public RelativeLayout rlDropMenu;
    private TextView tvKcName, tvName, tvEntrustPrice, tvQuantity;
    private ImageView ivZszy;

    public CancellableListItem(Context activity) {
        super(activity);
    }

    /**
     * A buy order takes the theme's up color and a sell order its down color; the value is handed
     * straight to setTextColor as a color.
     */
    private void setCancelableTypeColor(boolean isBuyDirection) {
        int resId = isBuyDirection ? PbThemeManager.getInstance().getUpColor() : PbThemeManager.getInstance().getDownColor();
        tvCancelableType.setTextColor(resId);
    }

    @Override
    public void assignViews(View rootView) {
        llKcLayout = (LinearLayout) findViewById(R.id.qq_trade_kc_layout);
        tvKcName = (TextView) findViewById(R.id.pb_tv_qq_kcname);
        tvName = (TextView) findViewById(R.id.tv_qhqq_name);
        tvCancelableType = (TextView) findViewById(R.id.pb_tv_qq_kclx);
        tvEntrustPrice = (TextView) findViewById(R.id.pb_tv_qq_kcwtjg);
        tvQuantity = (TextView) findViewById(R.id.pb_tv_qq_kcsl);
        tvCancelTransaction = (TextView) findViewById(R.id.pb_tv_qh_cedan);
        tvGaiJia = (TextView) findViewById(R.id.pb_tv_qh_gaijia);

        rlDropMenu = (RelativeLayout) findViewById(R.id.pb_rl_info_xiala);
        ivZszy = (ImageView) findViewById(R.id.pb_img_zszy);
        // Runs last because it reads every field assigned above, including the line_bottom view it
        // looks up itself.
        initViewColors();
    }

    /**
     * Shows the menu only when the cursor matches this row. With cursor 3 and position 3 the menu
     * becomes visible and 3 is returned; with position 4 it is hidden and -1 is returned, so -1
     * means the menu is closed on this row.
     */
    public int changeDropMenuState(int cursor, int currentPosition) {
        int result;
        if (cursor == currentPosition) {
            rlDropMenu.setVisibility(View.VISIBLE);
            result = currentPosition;
        } else {
            rlDropMenu.setVisibility(View.GONE);
            result = -1;
        }
        return result;
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_kc_listview_item;
    }

    public void initViewColors() {
        // Each color is read from the theme manager by key every time this runs, so calling it
        // again after a theme change recolors the row.
        llKcLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        tvKcName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvEntrustPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvQuantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        rlDropMenu.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

        // Both buttons get the same rectangle background built with the same stroke width and the
        // same two color keys.
        tvCancelTransaction.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1.0f,
            "c_6_3", "c_6_3"));
        tvGaiJia.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1.0f,
            "c_6_3", "c_6_3"));
    }

    /**
     * strDirection must be non-null. Only the text "0" counts as buy, compared case-insensitively;
     * any other value, including an empty string, is treated as sell.
     */
    public void setCancelableType(String strWTLX, String strDirection) {
        String strWTLXDetail = PbTradeDetailUtils.getTransactionType(strWTLX);
        String strTrueType;
        boolean isBuy;
        if (strDirection.equalsIgnoreCase(String.valueOf('0'))) {
            isBuy = true;
            strTrueType = "买";
        } else {
            isBuy = false;
            strTrueType = "卖";
        }
        setCancelableTypeColor(isBuy);
        // The buy or sell character comes first and the type text from getTransactionType follows.
        // For example, direction "0" gives the buy character followed by that text.
        strTrueType += strWTLXDetail;
        tvCancelableType.setText(strTrueType);
    }

    public void setCancellaleAmount(int shuliang) {
        tvQuantity.setText(String.valueOf(shuliang));
    }

    public void setEntrustPrice(String strWTJG) {
        tvEntrustPrice.setText(strWTJG);
    }

    /**
     * Only one of the two name views is visible after this call. The plain name view is used when
     * gupiaoOrQuanQuan is false or product info is missing; otherwise tvKcName shows the name
     * unchanged.
     */
    public void setItemName(String strName, boolean gupiaoOrQuanQuan, boolean myProductInfoIsNull) {
        StringBuilder htmlBuilder;
        if (!gupiaoOrQuanQuan || myProductInfoIsNull) {
            tvKcName.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            htmlBuilder = new StringBuilder();
            ArrayList<String> strArray = new ArrayList<>();
            if (myProductInfoIsNull) {
                // The name is split onto two lines only when the split succeeds and gives exactly
                // two parts; otherwise the raw name is shown.
                if (PbDataTools.tlStockSeparateString(strName, strArray)) {
                    if (strArray.size() == 2) {
                        htmlBuilder.append(strArray.get(0)).append("\n").append(strArray.get(1));
                        strName = htmlBuilder.toString();
                    }
                }
            } else if (PbDataTools.separateStringByGouGuorCP(strName, strArray)) {
                htmlBuilder.append(strArray.get(0)).append("\n").append(strArray.get(1));
                strName = htmlBuilder.toString();
            }
            tvName.setText(strName);
        } else {
            tvName.setVisibility(View.GONE);
            tvKcName.setVisibility(View.VISIBLE);
            tvKcName.setText(strName);
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the icon keeps its space and the row layout does
     * not shift. Both branches do nothing when the layout has no such image view.
     */
    public void setItemZSZY(boolean isZSZY) {
        if (isZSZY) {
            if (ivZszy != null) {
                ivZszy.setVisibility(View.VISIBLE);
                Drawable pbZSZYIcon = PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon");
                ivZszy.setImageDrawable(pbZSZYIcon);
            }
        } else {
            if (ivZszy != null) {
                ivZszy.setVisibility(View.INVISIBLE);
            }
        }
    }
}
