/*
 * Header cell for the holdings page: a themed layout with a title text and a value text. Callers
 * fill it through setTag and setContent once assignViews has bound the views.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 持仓界面Header item
 */
public class OptionPositionHeaderItem extends BaseViewHolder<Context> {
	private TextView titleView;
	private TextView numbersView;

	public OptionPositionHeaderItem(Context context) {
		super(context);
	}

	/**
	 * The three theme keys give the background, title and value colours, read afresh from the
	 * theme manager each time views are bound.
	 */
	private void applyThemeColors() {
		findViewById(R.id.ll_option_stock_position_header_item_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		numbersView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
	}

	@Override
	public void assignViews(View rootView) {
		titleView = findViewById(R.id.tv_pos_title);
		numbersView = findViewById(R.id.tv_pos_numbers);
		applyThemeColors();
	}

	@Override
	public int getViewResId() {
		return R.layout.pb_option_stock_position_header_item;
	}

	/**
	 * Valid only after assignViews; before that, numbersView is null.
	 */
	public void setContent(CharSequence content) {
		numbersView.setText(content);
	}

	public void setTag(String tag) {
		titleView.setText(tag);
	}
}
