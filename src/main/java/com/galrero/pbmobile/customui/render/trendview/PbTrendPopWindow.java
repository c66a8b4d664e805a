/*
 * Shows a floating detail box at a touched point over a trend chart. popWindow unpacks three extra
 * arguments and forwards them to popupInfo. popupInfo inflates the box into the container frame at
 * a fixed width, reapplies the themed background, fills the fields from the touched record, the
 * previous record and the stock record, then moves the box to the point and sets the popped flag.
 * dismissInfo detaches the view and clears both popView and the flag. updatePopBackground and
 * fillPopData depend on popView being non-null, so they only run inside popupInfo after it has
 * created the view.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.IPPopWindow;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbTrendPopWindow implements IPPopWindow {

	public ViewGroup container;

	public View popView;

	/**
	 * Read once from a dimension resource and used as the inflated box's layout width.
	 * getPopInfoWidth reports the same value, so callers can know the width before the box exists.
	 */
	public int mPopInfoView_width;

	/**
	 * Recomputed on every fill from the stock record; it decides whether the turnover row or the
	 * open-interest rows are shown.
	 */
	public boolean isZQStock;

	/**
	 * True from popupInfo until dismissInfo; isPopped reports it.
	 */
	public boolean mPopinfoFlag;

	public boolean klineMode;

	public PbTrendPopWindow(FrameLayout parent) {
		container = parent;
		mPopInfoView_width = parent.getResources().getDimensionPixelSize(R.dimen.pb_pop_window_width_kline);
		klineMode = true;
	}

	/**
	 * Runs on every popup rather than only at inflate, so the colors looked up from the theme
	 * manager by id follow the current theme.
	 */
	private void updatePopBackground() {
		View llPopInfo = popView.findViewById(R.id.ll_pop_trendline_info);
		llPopInfo.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
				PbViewTools.dip2px(container.getContext(), 1), "c_24_6", "c_24_9"));
	}

	private void fillPopData(PbTrendRecord kLineRecord, PbTrendRecord preRecord, PbStockRecord record,
			String nowPrice) {
		// With no touched record the fields keep their previous text, but popupInfo still moves
		// the box and marks it popped.
		if (kLineRecord == null) {
			return;
		}

		TextView textView = (TextView) (popView.findViewById(R.id.pop_touchValue));
		textView.setText(nowPrice);

		String date = PbFFView.formatYYYYMMDD(kLineRecord.date);
		String time = PbFFView.formatMMSS(kLineRecord.time);

		TextView tvDate = (TextView) popView.findViewById(R.id.pop_kline_date);
		TextView tvTime = (TextView) popView.findViewById(R.id.pop_kline_time);

		tvDate.setText(date);
		tvTime.setText(time);

		tvDate.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
		tvTime.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));

		// 分时线价格
		int customZDComparePriceForTrend = PbViewTools.getCustomZDComparePriceForTrend(record, kLineRecord);
		// Price, average, change and percent are all colored against the same comparison price.
		String strHQNow = PbViewTools.getStringByPrice(kLineRecord.now, record.HQRecord.nLastPrice, record.PriceDecimal,
				record.PriceRate);

		tvTime = (TextView) popView.findViewById(R.id.pop_trendLine_price);
		tvTime.setTextColor(PbViewTools.getPopColor(kLineRecord.now, customZDComparePriceForTrend));
		tvTime.setText(strHQNow);

		// 均线价格
		String strHQAverage = PbViewTools.getStringByPrice(kLineRecord.average, record.HQRecord.nLastPrice,
				record.PriceDecimal, record.PriceRate);
		tvTime = (TextView) popView.findViewById(R.id.pop_trendLine_average);
		tvTime.setTextColor(PbViewTools.getPopColor(kLineRecord.average, customZDComparePriceForTrend));
		tvTime.setText(strHQAverage);

		// 涨跌
		String strZD;
		strZD = PbViewTools.getStringByInt(kLineRecord.now - customZDComparePriceForTrend, record.PriceDecimal,
				record.PriceRate, true);
		// A plus sign is added only for a positive change against a non-zero comparison price.
		// With now 1050 and comparison 1000, the formatted 50 gets a leading plus; with comparison
		// 0, no sign is added whatever the difference.
		if ((kLineRecord.now - customZDComparePriceForTrend > 0) && (customZDComparePriceForTrend != 0)) {
			strZD = "+" + strZD;
		}
		tvTime = (TextView) popView.findViewById(R.id.pop_trendLine_zd);
		tvTime.setTextColor(PbViewTools.getPopColor(kLineRecord.now, customZDComparePriceForTrend));
		tvTime.setText(strZD);

		// 涨幅
        String strPercent;
        // The percent uses the same difference and comparison price, and the same sign rule, as
        // the change above.
        strPercent = PbViewTools.getZDF(kLineRecord.now - customZDComparePriceForTrend, customZDComparePriceForTrend, 1, true,true);
        if ((kLineRecord.now - customZDComparePriceForTrend > 0) && (customZDComparePriceForTrend != 0)) {
            strPercent = "+" + strPercent;
        }
		tvTime = (TextView) popView.findViewById(R.id.pop_trendLine_down);
        tvTime.setTextColor(PbViewTools.getPopColor(kLineRecord.now, customZDComparePriceForTrend));
		tvTime.setText(strPercent);

		// 分时量
		String strTurnOver = PbViewTools.getStringByVolume((long) kLineRecord.volume, record.MarketID, record.VolUnit,6, false,false);
		tvTime = (TextView) popView.findViewById(R.id.pop_trendLine_turnover);
		tvTime.setText(strTurnOver);

        View llPopinofCC = popView.findViewById(R.id.ll_popinof_cc);
        View llPopinofCJE = popView.findViewById(R.id.ll_popinof_cje);
		// 持仓
        String strHoldText;
		strHoldText = PbViewTools.getStringByAmount((long) kLineRecord.ccl, record.MarketID, 1,6, false, false);

		tvTime = (TextView) popView.findViewById(R.id.pop_trendLine_hold);
		tvTime.setText(strHoldText);

		// 增仓
        String strZCText = "--";
		// The open-interest change is current minus previous holding, e.g. 1200 - 1150 = 50.
		// Without a previous record the text stays "--" and zeng stays 0 for the color call.
		double zeng = 0;
		if (preRecord != null) {
			zeng = kLineRecord.ccl - preRecord.ccl;
            strZCText = PbViewTools.getStringByAmount((long) zeng, record.MarketID, 1, 6, false, false);
		}
        TextView tvZC = (TextView) popView.findViewById(R.id.pop_zc_content);
		// zeng is truncated to int and passed with 0 as the comparison value.
		tvZC.setTextColor(PbViewTools.getPopColor((int) zeng,0));
		tvZC.setText(strZCText);

		String strCJT = PbViewTools.getStringByAmount((long) kLineRecord.amount, record.MarketID, 1, 6, false,true);// 成交额
		tvTime = (TextView) popView.findViewById(R.id.pop_trendLine_cje);
		tvTime.setText(strCJT);

        isZQStock = PbDataTools.isStockZQ(record);
        // When isStockZQ is true, the turnover-amount row shows and the open-interest row and its
        // change text are hidden; otherwise the reverse.
        if(isZQStock) {
            llPopinofCJE.setVisibility(View.VISIBLE);
            llPopinofCC.setVisibility(View.GONE);
            tvZC.setVisibility(View.GONE);
        } else {
            tvZC.setVisibility(View.VISIBLE);
            llPopinofCC.setVisibility(View.VISIBLE);
            llPopinofCJE.setVisibility(View.GONE);
        }
	}

	@Override
	public void dismiss() {
		dismissInfo();
	}

	/**
	 * The view is removed only if it is still attached. Clearing popView means the next popupInfo
	 * inflates and adds a fresh view.
	 */
	public void dismissInfo() {
		if (popView == null) {
			return;
		}
		if (popView.getParent() != null) {
			container.removeView(popView);
		}
		popView = null;
		mPopinfoFlag = false;
	}

	@Override
	public int getPopInfoWidth() {
		return mPopInfoView_width;
	}

	@Override
	public int getX() {
		// Returns 0 while nothing is shown.
		if (popView != null) {
			return (int) popView.getX();
		} else {
			return 0;
		}
	}

	@Override
	public boolean isPopped() {
		return mPopinfoFlag;
	}

	@Override
	public void popWindow(Point point, PbStockRecord record, Object... objects) {
		// The extras must be exactly three, in this order: touched trend record, previous record
		// (may be null), price text. Any other count is ignored silently, and wrong element types
		// throw ClassCastException.
		if (objects == null || objects.length != 3) {
			return;
		}
		popupInfo(point, record,(PbTrendRecord) objects[0], (PbTrendRecord) objects[1], (String) objects[2]);
	}

	public void popupInfo(Point point, PbStockRecord record, PbTrendRecord kLineRecord, PbTrendRecord preRecord,
			String nowPrice) {

		// The box is inflated and added once, then reused across touches until dismissInfo.
		if (popView == null) {
			popView = View.inflate(container.getContext(), R.layout.pb_hq_detail_pop_trendline_info, null);
			container.addView(popView, new FrameLayout.LayoutParams(mPopInfoView_width,FrameLayout.LayoutParams.WRAP_CONTENT));
		}

		updatePopBackground();

		fillPopData(kLineRecord, preRecord, record, nowPrice);

		// The point becomes the box's top-left corner with no clamping, so callers must keep it
		// inside the container.
		popView.setX(point.x);
		popView.setY(point.y);

		mPopinfoFlag = true;
	}

}
