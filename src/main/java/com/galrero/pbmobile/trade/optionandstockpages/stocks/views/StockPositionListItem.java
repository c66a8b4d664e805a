/*
 * Builds one row of the stock holdings list. It inflates the pb_stock_position_listitem layout,
 * paints its containers with theme colours, and adds a strip of buy, sell and market action
 * buttons to btnContainer. The strip is laid out from the same StockConfig position config array
 * the row reports through getConfigArray, so each button's width follows the weight of the config
 * entry at its index. The buttons exist only after onFinishInstantiate has run initButtons, so the
 * listener setters must be called after instantiation.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * @Code comment: 股票持仓页面
 */

public class StockPositionListItem extends BaseListItemViewHolder<Activity> {

    public TextView tvBuy;
    public TextView tvSell;
    public TextView tvMarketInfo;

    private LinearLayout btnContainer;

    public StockPositionListItem(Activity view) {
        super(view);
    }

    @Override
    public void assignViews(View view) {
        // btnContainer is looked up here because initViewColors and onFinishInstantiate both use
        // it, and either would throw NullPointerException if it were still null.
        btnContainer = (LinearLayout) findViewById(R.id.ll_position_btn_container);
        super.assignViews(view);
    }

    @Override
    public JSONArray getConfigArray() {
        // onFinishInstantiate walks this array to size the button strip, so reordering its entries
        // changes which entry's width each button takes.
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_stock_position_listitem;
    }

    @Override
    public void initViewColors() {
        // The containers share one theme colour key, so the button strip and extra-info area match
        // the row background; the cancel text and the bottom line get their own keys.
        llPublicContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.ll_stock_pos_item_bg).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        btnContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_extrainfo_container).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        TextView textView = (TextView) findViewById(R.id.tv_public_cancel_trans);
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        // The cancel button and the extras grid are hidden; getGvExtras is checked for null before
        // use.
        setCancelBtnShown(false);
        if (getGvExtras() != null)
            getGvExtras().setVisibility(View.GONE);

        // initButtons must run before the loop below, which places tvBuy, tvSell and tvMarketInfo
        // into the strip.
        initButtons();

        // The index counts every config entry, skipped ones included: entry 0 becomes an empty
        // spacer aligned by its pos, entries 1 to 3 become the centred buy, sell and market
        // buttons, and entries from 4 on add nothing. If entry 1 were marked isExtra, the buy
        // button would never be added. Example: cellWidth weights 2, 1, 1, 1 give the spacer 2/5
        // of the strip width.
        for (int i = 0; i < getConfigArray().size(); i++) {
            JSONObject object = (JSONObject) getConfigArray().get(i);
            boolean isExtra = "true".equalsIgnoreCase(object.getAsString("isExtra"));
            boolean isMoneyInfo = "true".equalsIgnoreCase(object.getAsString("isMoneyInfo"));
            if (isExtra || isMoneyInfo) continue;

            float weight = PbSTD.StringToValue(object.getAsString("cellWidth"));
            String pos = object.getAsString("pos");
            if (i == 0) {
                View view = new View(mActivity);
                addWeightedCell(view, btnContainer, weight, pos);
            } else if (i == 1) {
                addWeightedCell(tvBuy, btnContainer, weight, "middle");
            } else if (i == 2) {
                addWeightedCell(tvSell, btnContainer, weight, "middle");
            } else if (i == 3) {
                addWeightedCell(tvMarketInfo, btnContainer, weight, "middle");
            }
        }
    }

    /**
     * tvBuy is only assigned in initButtons, so this throws NullPointerException if called before
     * onFinishInstantiate; the sell and market setters below have the same precondition.
     */
    public void setOnBuyClickeListener(View.OnClickListener listener) {
        tvBuy.setOnClickListener(listener);
    }

    public void setOnSellClickeListener(View.OnClickListener listener) {
        tvSell.setOnClickListener(listener);
    }

    public void setOnMarketClickeListener(View.OnClickListener listener) {
        tvMarketInfo.setOnClickListener(listener);
    }

    @Override
    public TextView filterTextViewCell(final Activity activity, String colId) {
        // Column "64" gets an auto-scaling text view preset to a two-line dash placeholder; every
        // other column uses the superclass cell.
        if ("64".equalsIgnoreCase(colId)) {
            PbAutoScaleTextView textView = new PbAutoScaleTextView(activity);
            textView.setText("----\r\n----");
            return textView;
        } else {
            return super.filterTextViewCell(activity, colId);
        }
    }

    private void initButtons() {
        // Each button carries a fixed tag string so it can be told apart by tag.
        tvBuy = createActionButton(R.color.pb_color2, R.drawable.pb_trade_small_buyru);
        tvBuy.setTag("buyBtn");
        tvBuy.setText("买入");

        tvSell = createActionButton(R.color.pb_color3, R.drawable.pb_trade_small_maichu);
        tvSell.setTag("sellBtn");
        tvSell.setText("卖出");

        tvMarketInfo = createActionButton(R.color.pb_color1, R.drawable.pb_trade_small_hangqing);
        tvMarketInfo.setTag("marketBtn");
        tvMarketInfo.setText("行情");
    }

    private TextView createActionButton(@ColorRes int colorId, @DrawableRes int drawableId) {
        TextView view = new TextView(mActivity);
        view.setTextColor(mActivity.getResources().getColor(colorId));
        Drawable drawable = getScaledIcon(drawableId);
        view.setCompoundDrawables(drawable, null, null, null);
        // Compound drawable padding is in pixels, so this gap does not scale with screen density.
        view.setCompoundDrawablePadding(10);
        return view;
    }

    private Drawable getScaledIcon(@DrawableRes int drawableId) {
        Drawable buyDrawable = mActivity.getResources().getDrawable(drawableId);
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
        // its intrinsic size first.
        buyDrawable.setBounds(0, 0, buyDrawable.getIntrinsicWidth(), buyDrawable.getIntrinsicHeight());
        return buyDrawable;
    }

    private void addWeightedCell(View view, LinearLayout container, float weight, String pos) {
        LinearLayout wrapLayout = new LinearLayout(mActivity);
        wrapLayout.setGravity(OptionStockUtils.getGravity(pos));
        // The wrapper is added before its layout params are read, because addView is what gives it
        // LinearLayout.LayoutParams; read earlier, getLayoutParams would return null and the cast
        // and assignments would fail.
        container.addView(wrapLayout);
        wrapLayout.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wrapLayout.getLayoutParams();
        // Width 0 with a weight makes the container split its width among all cells in proportion
        // to their weights.
        params.weight = weight;
        params.width = 0;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        wrapLayout.setLayoutParams(params);

        // These params were created by wrapLayout when the view was added, and wrapLayout is a
        // LinearLayout, so the cast holds.
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
    }
}
