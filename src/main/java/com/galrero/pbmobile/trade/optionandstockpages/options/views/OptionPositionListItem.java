/*
 * Row view for one option holding. It binds extra views for due date, remaining days, guarantee
 * text and a cover icon, and reads its column cells from the position config. The outside caller
 * passes in the values that OptionDataManager prepared. The row colours its remaining-days text by
 * urgency and shows the guarantee part only for holdings that carry margin.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

/**
 * 持仓 list item
 */
public class OptionPositionListItem extends BaseListItemViewHolder<Context> {

	private TextView dueDateView;
	private TextView guaranteeView;
	private TextView daysLeftView;
	private ImageView bdbzIconView;

	public OptionPositionListItem(Context activity) {
		super(activity);
	}

	@Override
	public void assignViews(View rootView) {
		// Assigns the inherited public container here, because this row uses its own layout
		// instead of the base one.
		llPublicContainer = findViewById(R.id.ll_public_container);
		dueDateView = findViewById(R.id.tv_due_date);
		daysLeftView = findViewById(R.id.tv_due_days_left);
		guaranteeView = findViewById(R.id.tv_guarantee);
		bdbzIconView = findViewById(R.id.iv_bdbz);
		// Must run after the lookups above, because it colours the views they just bound.
		initViewColors();
	}

	@Override
	public JSONArray getConfigArray() {
		return OptionListConfigs.getInstance().getPositionJson();
	}

	@Override
	public int getViewResId() {
		return R.layout.pb_option_stock_position_list_item;
	}

	@Override
	public void initViewColors() {
		findViewById(R.id.ll_bg_pos_item).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		dueDateView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		guaranteeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		ImageView imageView = findViewById(R.id.iv_qi_icon);
		// The option-type icon comes from the same source that OptionDataManager stores under
		// "optionType".
		imageView.setImageResource(PbContractDetailUtil.getQiIconResId());
	}

	@Override
	public void onFinishInstantiate() {
		super.onFinishInstantiate();
	}

	public void setBDBZ(int iconResId) {
		bdbzIconView.setImageResource(iconResId);
	}

	public void setDaysLeft(int daysLeft, CharSequence content) {
		int color;
		// Example: 7 days keeps the c_1_1 colour, while 6 or fewer, including 0 and negative
		// counts, switch to the theme's up colour.
		if (daysLeft > 6) {
			color = PbThemeManager.getInstance().getColorById("c_1_1");
		} else {
			//不足7天使用上涨色
			color = PbThemeManager.getInstance().getUpColor();
		}

		daysLeftView.setTextColor(color);
		daysLeftView.setText(content);
	}

	public void setDueDate(String content) {
		dueDateView.setText(content);
	}

	public void setGuarantee(String content, String posDirection, String guarantee, @DrawableRes int iconResId) {
		//备兑和权利仓 无保证金
		if("0".equals(posDirection) || "1".equals(guarantee)) {
			bdbzIconView.setVisibility(View.GONE);
			guaranteeView.setVisibility(View.GONE);
		} else {
			bdbzIconView.setVisibility(View.VISIBLE);
			guaranteeView.setVisibility(View.VISIBLE);
			// This sets the icon's background, whereas setBDBZ sets the image source of the same
			// view, so a row can show both.
			bdbzIconView.setBackgroundResource(iconResId);
			guaranteeView.setText(content);
		}
	}

	public void setOptionType(int iconResId) {
		// The cell bound to field "64", which holds the contract name; the icon is drawn to the
		// left of that text.
		TextView tvLeft = textViews.get("64");
		Drawable topSeatDrawable = mActivity.getResources().getDrawable(iconResId);
		int px = PbViewTools.dip2px(mActivity, 5);
		// 这一步必须要做,否则不会显示.
		topSeatDrawable.setBounds(0, 0, topSeatDrawable.getIntrinsicWidth(), topSeatDrawable.getIntrinsicHeight());
		tvLeft.setCompoundDrawables(topSeatDrawable, null, null, null);
		tvLeft.setCompoundDrawablePadding(px);
	}
}
