/*
 * Sizes and colors quote-list cells for the adapters that extend it. The Context constructor reads
 * the screen metrics and the global big-font flag once, and caches the left name and code font
 * sizes. Every sizing and width method then branches on isBigFont, so a call to setBigFont changes
 * all later results. setFieldValue writes a field's text and color into a cell, then hands off to
 * getHQDownUpPrice. For field 5 only, that method recolors the cell through applyPriceColor,
 * checking in turn for a placeholder value, a match with either compared limit string, and
 * otherwise the last price minus the getCustomZDPrice value.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public abstract class PbBaseHQAdapter extends BaseAdapter {
	/**
	 * Set from PbGlobalData in the Context constructor. It chooses between the big and normal
	 * dimension for every font size and for the right column width.
	 */
	public boolean isBigFont; // 行情字体

	public Context context;

	/**
	 * Captured once at construction, so getRightItemWidthPx and getHeadItemWidthPx use this
	 * snapshot, not the current screen.
	 */
	public DisplayMetrics mScreenSize;

	// 左边名字字体大小
	public float mNameBigFont;
	public float mNameNormalFont;

	// 左边股票代码字体大小
	public float mCodeBigFont;
	public float mCodeNormalFont;

	/**
	 * Leaves context, mScreenSize and the cached font sizes unset. The sizing and width methods
	 * read them, so they need an adapter built through the Context constructor.
	 */
	public PbBaseHQAdapter() {

	}

	public PbBaseHQAdapter(Context context) {
		this.context = context;

		mScreenSize = PbViewTools.getScreenSize(this.context);
		isBigFont = PbGlobalData.getInstance().isHQListBigFont();
		// Must run after context is assigned, because it reads the dimensions through it.
		loadFontSizes();
	}

	/**
	 * 缓存左边名字和代码的字号
	 */
	private void loadFontSizes() {
		// Cached as raw pixel floats. setNameSize and setCodeSize use them without the int
		// truncation that the other setters apply.
		mNameBigFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_name_big_font);
		mNameNormalFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_name_normal_font);
		mCodeBigFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_code_big_font);
		mCodeNormalFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_code_normal_font);
	}

	/**
	 * Builds one right-aligned, single-line data cell, sized by setDataItemSize, with the
	 * layoutParams passed in. The 20 px right padding keeps its text off the next cell.
	 */
	private TextView createTextView(ViewGroup.LayoutParams layoutParams) {
		PbAutoScaleTextView textView = new PbAutoScaleTextView(context);
		textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		textView.setSingleLine(true);
		textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		setDataItemSize(textView);
		textView.setText("");
		textView.setPadding(0, 0, 20, 0);

		textView.setLayoutParams(layoutParams);

		return textView;
	}

	/**
	 * Adds count minus start cells, because count is used as an exclusive end index and not as a
	 * number of cells to add. For example, start 2 and count 5 add three views, and a count at or
	 * below start adds none. All the added cells share the one layoutParams instance.
	 */
	public void addTextViewToViewHolder(int start, int count, LinearLayout parentLayout, LinearLayout.LayoutParams layoutParams) {
		if (count < start) {
			return;
		}

		for (int index = start; index < count; index++) {
			TextView textView = createTextView(layoutParams);
			parentLayout.addView(textView);
		}
	}

	public void setCodeSize(PbAutoScaleTextView textView) {
		textView.setInitTextSize(isBigFont ? mCodeBigFont : mCodeNormalFont);
	}

	/**
	 * 设置所有右边数据的大小：价格 涨跌 ，涨幅 一样大
	 * 
	 * @param tv
	 */
	public void setRightFontSize(PbAutoScaleTextView tv) {
		// The dimension is truncated to whole pixels before it becomes the auto-scaling view's
		// starting size, so 15.75 becomes 15.
		int textSize = (int) (isBigFont ? context.getResources().getDimension(R.dimen.pb_hq_list_right_big_font) : context.getResources().getDimension(R.dimen.pb_hq_list_right_normal_font));
		tv.setInitTextSize(textSize);
	}

	/**
	 * Unlike setRightFontSize, this also applies the truncated size at once in pixel units, so the
	 * view shows it before any rescaling.
	 */
	public void setDataItemSize(PbAutoScaleTextView tv) {
		float textSize = (int) (isBigFont ? context.getResources().getDimension(R.dimen.pb_hq_list_right_big_font) : context.getResources().getDimension(R.dimen.pb_hq_list_right_normal_font));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setInitTextSize(textSize);
	}

	/**
	 * 设置左边股票名字大小
	 * 
	 * @param tv
	 */
	public void setNameSize(PbAutoScaleTextView tv) {
		tv.setInitTextSize(isBigFont ? mNameBigFont : mNameNormalFont);
	}

	/**
	 * 设置量比字体大小
	 * 
	 * @param tv
	 */
	public void setLzFontSize(PbAutoScaleTextView tv) {
		int textSize = (int) (isBigFont ? context.getResources().getDimension(R.dimen.pb_hq_list_lz_big_font) : context.getResources().getDimension(R.dimen.pb_hq_list_lz_normal_font));
		tv.setInitTextSize(textSize);
	}

	/**
	 * 设置左边股票代码大小
	 * 
	 * @param tv
	 */
	public void setLeftCodeFontSize(PbAutoScaleTextView tv) {
		// Reads the same dimension as mCodeBigFont or mCodeNormalFont but truncates it to int, so
		// the result can be a fraction of a pixel smaller than what setCodeSize sets.
		int textSize = (int) (isBigFont ? context.getResources().getDimension(R.dimen.pb_hq_list_left_code_big_font) : context.getResources().getDimension(R.dimen.pb_hq_list_left_code_normal_font));
		tv.setInitTextSize(textSize);
	}

	/**
	 * Re-applies the data-cell font size and column width to every child, so it belongs after a
	 * setBigFont change. Each child must be a PbAutoScaleTextView with LinearLayout params, as
	 * addTextViewToViewHolder creates them, or the casts throw.
	 */
	public void refreshTextViewToViewHolder(LinearLayout parentLayout) {
		if (parentLayout == null) {
			return;
		}
		int count = parentLayout.getChildCount();

		int dataItemWidth = getRightItemWidthPx();

		for (int index = 0; index < count; index++) {
			PbAutoScaleTextView textView = (PbAutoScaleTextView) parentLayout.getChildAt(index);
			setDataItemSize(textView); // 大小

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
			layoutParams.width = dataItemWidth;
			textView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 得到头部分割线的长度 当前为屏幕除以3
	 * 
	 * @return
	 */
	public int getHeadItemWidthPx() {
		// Uses integer division, so a 1080 px wide screen gives 360.
		return mScreenSize.widthPixels / 3;
	}

	/**
	 * 得到dataItemWidth 的长度
	 * 
	 * @return
	 */
	public int getRightItemWidthPx() {
		int rightItemWidthPx = 0;

		if (isBigFont) { // 大字时为屏幕的三分之一
			rightItemWidthPx = mScreenSize.widthPixels / 3;
		} else {
			// Multiplying before dividing keeps precision: 1080 * 2 / 9 gives 240, while big font
			// gives 1080 / 3 = 360.
			rightItemWidthPx = mScreenSize.widthPixels * 2 / 9;
		}

		return rightItemWidthPx;
	}

	/**
	 * 设置字段的值和字体颜色
	 * 
	 * @param tv
	 * @param FieldID
	 * @param record
	 */
	public void setFieldValue(TextView tv, int FieldID, PbStockRecord record, PbStockRecord curStock, PbStockBaseInfoRecord baseInfoRecord, View view) {
		String value = PbViewTools.getStringByFieldIDAllMarket(record, FieldID, curStock, baseInfoRecord);

		// Text and color are rewritten only when the shown text differs, which avoids needless
		// redraws on unchanged values. For field 5 the color is replaced below in any case.
		if (!tv.getText().toString().equals(value)) {
			tv.setText(value);
			tv.setTextColor(PbViewTools.getColorByFieldID(record, FieldID));
		}

		// Runs on every call, even when the text was unchanged, so the highlight and price color
		// follow the latest record.
		getHQDownUpPrice(FieldID, tv, baseInfoRecord, record);
	}

	public boolean isBigFont() {
		return isBigFont;
	}

	public void setBigFont(boolean isBigFont) {
		this.isBigFont = isBigFont;
	}

	/**
	 * Acts only for field 5; any other field leaves the view's color and background untouched. The
	 * strings for fields 70 and 71 are read from hqRecord without a base-info record, and zero is
	 * the fallback last price when hqRecord has no HQRecord.
	 */
	public void getHQDownUpPrice(int FieldID, TextView tv, PbStockBaseInfoRecord record, PbStockRecord hqRecord) {
		int backgroundID = R.color.pb_transparent;
		if (FieldID == 5) {
			String lastPrice = PbViewTools.getStringByFieldID(hqRecord, record, FieldID);
			String upLimitPrice = PbViewTools.getStringByFieldID(hqRecord, 70, null);
			String downLimitPrice = PbViewTools.getStringByFieldID(hqRecord, 71, null);

			int nLastPrice = 0;

			applyPriceColor(tv, hqRecord, nLastPrice, lastPrice, upLimitPrice, downLimitPrice, backgroundID,
					backgroundID);
		}
	}

	/**
	 * Works like the overload above, but reads all three strings from curStock and passes record
	 * only when formatting field 5.
	 */
	public void getHQDownUpPrice(int FieldID, TextView tv, PbStockRecord record, PbStockRecord curStock) {
		int backgroundID = R.color.pb_transparent;
		if (FieldID == 5) {
			String lastPrice = PbViewTools.getStringByFieldID(curStock, FieldID, record);
			String upLimitPrice = PbViewTools.getStringByFieldID(curStock, 70, null);
			String downLimitPrice = PbViewTools.getStringByFieldID(curStock, 71, null);

			int nLastPrice = 0;

			applyPriceColor(tv, curStock, nLastPrice, lastPrice, upLimitPrice, downLimitPrice, backgroundID,
					backgroundID);
		}
	}

	/**
	 * Variant for MySimpleTextView, which is recolored through updateTextColorAndInvalidateNow
	 * instead of setTextColor.
	 */
	public void getHQDownUpPrice(int fieldId, MySimpleTextView textView, PbStockRecord record, PbStockRecord curStock) {
		if (fieldId != 5) {
			return;
		}

		String lastPrice = PbViewTools.getStringByFieldID(curStock, fieldId, record);
		String upLimitPrice = PbViewTools.getStringByFieldID(curStock, 70, null);
		String downLimitPrice = PbViewTools.getStringByFieldID(curStock, 71, null);
		applySimplePriceColor(textView, curStock, 0, lastPrice, upLimitPrice, downLimitPrice);
	}

	private void applyPriceColor(TextView textView, PbStockRecord stockRecord, int lastPriceValue,
								 String lastPrice, String upLimitPrice, String downLimitPrice, int valueBackgroundId, int fallbackBackgroundId) {
		// Each check returns, so the order matters: a placeholder value wins over both limit
		// comparisons, and the upLimitPrice match wins if both strings equal the last price. Every
		// branch sets a background because list cells are recycled; without that, a reused cell
		// would keep an earlier row's highlight.
		if (isEmptyValue(lastPrice)) {
			textView.setTextColor(PbThemeManager.getInstance().getEqualColor());
			textView.setBackgroundResource(valueBackgroundId);
			return;
		}

		// Compares formatted strings, so a match needs both values formatted the same way.
		if (lastPrice.equals(upLimitPrice)) {
			textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
			textView.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
			return;
		}

		if (lastPrice.equals(downLimitPrice)) {
			textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
			textView.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
			return;
		}

		// The color is chosen from a difference. For example, a last price of 1050 and a
		// getCustomZDPrice value of 1000 pass 50 to getColor, and equal values pass zero.
		int currentValue = lastPriceValue;
		if (stockRecord != null && stockRecord.HQRecord != null) {
			currentValue = stockRecord.HQRecord.nLastPrice;
		}
		textView.setTextColor(PbViewTools.getColor(currentValue - PbViewTools.getCustomZDPrice(stockRecord)));
		textView.setBackgroundResource(fallbackBackgroundId);
	}

	/**
	 * Mirrors applyPriceColor, but with the transparent background fixed for both non-highlight
	 * cases.
	 */
	private void applySimplePriceColor(MySimpleTextView textView, PbStockRecord stockRecord,
									   int lastPriceValue, String lastPrice, String upLimitPrice, String downLimitPrice) {
		if (isEmptyValue(lastPrice)) {
			textView.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getEqualColor());
			textView.setBackgroundResource(R.color.pb_transparent);
			return;
		}

		if (lastPrice.equals(upLimitPrice)) {
			textView.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
			textView.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
			return;
		}

		if (lastPrice.equals(downLimitPrice)) {
			textView.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
			textView.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
			return;
		}

		int currentValue = lastPriceValue;
		if (stockRecord != null && stockRecord.HQRecord != null) {
			currentValue = stockRecord.HQRecord.nLastPrice;
		}
		textView.updateTextColorAndInvalidateNow(PbViewTools.getColor(currentValue - PbViewTools.getCustomZDPrice(stockRecord)));
		textView.setBackgroundResource(R.color.pb_transparent);
	}

	/**
	 * Only these two placeholder strings count as empty; any other text goes on to the limit
	 * comparisons.
	 */
	private boolean isEmptyValue(String value) {
		return "----".equals(value) || "--".equals(value);
	}

}
