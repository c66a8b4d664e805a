/*
 * Shows an options quote panel with the same price and volume fields as the futures panel. It adds
 * a block of option fields such as volatility, leverage, premium, value and the Greeks. updateData
 * stores a current and a reference record and calls updateOptionView, which rewrites every value
 * field through PbViewTools.getStringByFieldID and colors the price-type fields through
 * getColorByFieldID. With no current record, every value field shows "--". A theme change
 * re-themes the background group and then runs updateOptionView again.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQqPanKouView extends LinearLayout implements PbOnThemeChangedListener {
    public Context mContext;
    private View mRootView;
    private boolean mIsCompact = false;
    private DisplayMetrics mScreenMetrics;
    private TextView mTvBuyPrice;                      // 委买价
    private TextView mTvBuyVolume;                     // 委买量
    private TextView mTvSellPrice;                     // 委卖价
    private TextView mTvSellVolume;                    // 委卖量
    private TextView mTvOpenPrice;                     // 开盘价
    private TextView mTvVolume;                        // 成交量
    private TextView mTvHighPrice;                     // 最高价
    private TextView mTvOpenInterest;                  // 持仓量
    private TextView mTvLowPrice;                      // 最低价
    private TextView mTvChange;                        // 日增量
    private TextView mTvAveragePrice;                  // 均价
    private TextView mTvSettlePrice;                   // 结算价
    private TextView mTvPrevSettlePrice;               // 昨结
    private TextView mTvPrevClosePrice;                // 昨收
    private TextView mTvUpperLimit;                    // 涨停价
    private TextView mTvOuterVolume;                   // 外盘
    private TextView mTvLowerLimit;                    // 跌停
    private TextView mTvInnerVolume;                   // 内盘
    private TextView mTvLatestPrice;                   // 最新
    private TextView mTvZuixing;								// 最新
    private TextView mTvZandie;								// 涨跌
    private PbAutoScaleTextView mTvChangeRatio;         // 涨跌 / 涨幅
    private TextView mTvYhbdl;					// 引伸波动率
    /**
     * Filled from field 319. Like the rest of the option block it only gets text, never a color.
     */
    private TextView mTvLlj;
    private TextView mTvHqGgl;					// 杠杆率
    private TextView mTvHqZsggl;					// 正股杠杆率
    private TextView mTvHqYjl;					// 溢价率
    private TextView mTvHqSjjz;					// 实际价值
    private TextView mTvNzjj;						// 内在价值
    private TextView mTvHqDelta;					// DELTA
    private TextView mTvHqGamma;					// GAMMA
    private TextView mTvHqTheta;					// THETA
    private TextView mTvHqRho;						// RHO
    private TextView mTvHqVega;					// VEGA
    /**
     * May be null; updateOptionView then falls back to "--" for every value field.
     */
    private PbStockRecord mRecord;					                  // 当前显示行情
    /**
     * Passed to every formatter call; only PbViewTools decides how it is used.
     */
    private PbStockRecord mRefRecord;				                        // 参考行情
    /**
     * The compact flag and screen metrics are only stored. The panel and its content both get
     * MATCH_PARENT params, so it fills its parent.
     */
    public PbQqPanKouView(Context context, boolean isCompact) {
        super(context);
        this.mContext = context;
        this.mIsCompact = isCompact;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        mScreenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so the XML root's layout params are ignored;
        // they are set by hand before addView.
        mRootView = inflater.inflate(R.layout.pb_jy_qq_pankou_view, null);
        // Must run after inflation, because each lookup searches inside mRootView.
        findViews();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);
        addView(mRootView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    //查找View
    private void findViews() {
        // Each ID must exist in pb_jy_qq_pankou_view. A missing one leaves its field null, and the
        // first update then throws on setText.
        mTvBuyPrice = (TextView) mRootView.findViewById(R.id.tv_buyjia_content);
        mTvBuyVolume = (TextView) mRootView.findViewById(R.id.tv_buyliang_content);
        mTvSellPrice = (TextView) mRootView.findViewById(R.id.tv_selljia_content);
        mTvSellVolume = (TextView) mRootView.findViewById(R.id.tv_sellliang_content);
        mTvOpenPrice = (TextView) mRootView.findViewById(R.id.tv_kaipan_content);
        mTvVolume = (TextView) mRootView.findViewById(R.id.tv_chengjiaoliang_content);
        mTvHighPrice = (TextView) mRootView.findViewById(R.id.tv_zuigao_content);
        mTvOpenInterest = (TextView) mRootView.findViewById(R.id.tv_chicangliang_content);
        mTvLowPrice = (TextView) mRootView.findViewById(R.id.tv_zuidi_content);
        mTvChange = (TextView) mRootView.findViewById(R.id.tv_rizeng_content);
        mTvAveragePrice = (TextView) mRootView.findViewById(R.id.tv_junjia_content);
        mTvSettlePrice = (TextView) mRootView.findViewById(R.id.tv_jiesuan_content);
        mTvPrevSettlePrice = (TextView) mRootView.findViewById(R.id.tv_zuojie_content);
        mTvPrevClosePrice = (TextView) mRootView.findViewById(R.id.tv_zuoshou_content);
        mTvUpperLimit = (TextView) mRootView.findViewById(R.id.tv_zhangting_content);
        mTvOuterVolume = (TextView) mRootView.findViewById(R.id.tv_waipan_content);
        mTvLowerLimit = (TextView) mRootView.findViewById(R.id.tv_dieting_content);
        mTvInnerVolume = (TextView) mRootView.findViewById(R.id.tv_neipan_content);
        mTvZuixing = (TextView) mRootView.findViewById(R.id.tv_zuixing);
        mTvLatestPrice = (TextView) mRootView.findViewById(R.id.tv_zxjia_content);
        mTvZandie = (TextView) mRootView.findViewById(R.id.tv_zandie);
        // The only cast to PbAutoScaleTextView; a layout declaring this ID as a plain TextView
        // fails here at construction.
        mTvChangeRatio = (PbAutoScaleTextView) mRootView.findViewById(R.id.tv_zhandie_content);
        mTvYhbdl = (TextView) mRootView.findViewById(R.id.tv_pk_yhbdl_content);
        mTvLlj = (TextView) mRootView.findViewById(R.id.tv_pk_llj_content);
        mTvHqGgl = (TextView) mRootView.findViewById(R.id.tv_pk_hq_ggl_content);
        mTvHqZsggl = (TextView) mRootView.findViewById(R.id.tv_pk_hq_zsggl_content);
        mTvHqYjl = (TextView) mRootView.findViewById(R.id.tv_pk_hq_yjl_content);
        mTvHqSjjz = (TextView) mRootView.findViewById(R.id.tv_pk_hq_sjjz_content);
        mTvNzjj = (TextView) mRootView.findViewById(R.id.tv_pk_nzjj_content);
        mTvHqDelta = (TextView) mRootView.findViewById(R.id.tv_pk_hq_delta_content);
        mTvHqGamma = (TextView) mRootView.findViewById(R.id.tv_pk_hq_gamma_content);
        mTvHqTheta = (TextView) mRootView.findViewById(R.id.tv_pk_hq_theta_content);
        mTvHqRho = (TextView) mRootView.findViewById(R.id.tv_pk_hq_rho_content);
        mTvHqVega = (TextView) mRootView.findViewById(R.id.tv_pk_hq_vega_content);
    }


    @Override
    public void onThemeChanged() {
        ViewGroup buttonGroup = mRootView.findViewById(R.id.lLayout_bg);
        PbViewTools.traversalViewTheme(buttonGroup);

        updateOptionView();
    }

    /**
     * Either record may be null. A null record gives placeholders, and a null refRecord is simply
     * handed on to the formatter.
     */
    public void updateData(PbStockRecord record, PbStockRecord refRecord) {
        mRecord = record;
        mRefRecord = refRecord;
        updateOptionView();
    }

    //与行情同步更新行
    public void updateOptionView() {
        if (null != mRecord) {
            // Each line formats one fixed field ID against the reference record. Lines with no
            // setTextColor call, such as the field-60 line, keep the color the view already has.
            mTvBuyPrice.setText(PbViewTools.getStringByFieldID(mRecord, 72, mRefRecord));
            mTvBuyPrice.setTextColor(PbViewTools.getColorByFieldID(mRecord, 72));
            mTvBuyVolume.setText(PbViewTools.getStringByFieldID(mRecord, 60, mRefRecord));
            mTvSellPrice.setText(PbViewTools.getStringByFieldID(mRecord, 73, mRefRecord));
            mTvSellPrice.setTextColor(PbViewTools.getColorByFieldID(mRecord, 73));
            mTvSellVolume.setText(PbViewTools.getStringByFieldID(mRecord, 61, mRefRecord));
            mTvOpenPrice.setText(PbViewTools.getStringByFieldID(mRecord, 2, mRefRecord));
            mTvOpenPrice.setTextColor(PbViewTools.getColorByFieldID(mRecord, 2));
            mTvVolume.setText(PbViewTools.getStringByFieldID(mRecord, 6, mRefRecord));
            mTvHighPrice.setText(PbViewTools.getStringByFieldID(mRecord, 3, mRefRecord));
            mTvHighPrice.setTextColor(PbViewTools.getColorByFieldID(mRecord, 3));
            mTvOpenInterest.setText(PbViewTools.getStringByFieldID(mRecord, 305, mRefRecord));
            mTvLowPrice.setText(PbViewTools.getStringByFieldID(mRecord, 4, mRefRecord));
            mTvLowPrice.setTextColor(PbViewTools.getColorByFieldID(mRecord, 4));
            mTvChange.setText(PbViewTools.getStringByFieldID(mRecord, 306, mRefRecord));
            mTvChange.setTextColor(PbViewTools.getColorByFieldID(mRecord, 306));
            mTvAveragePrice.setText(PbViewTools.getStringByFieldID(mRecord, 18, mRefRecord));
            mTvAveragePrice.setTextColor(PbViewTools.getColorByFieldID(mRecord, 18));
            mTvSettlePrice.setText(PbViewTools.getStringByFieldID(mRecord, 31, mRefRecord));
            mTvSettlePrice.setTextColor(PbViewTools.getColorByFieldID(mRecord, 31));
            mTvPrevSettlePrice.setText(PbViewTools.getStringByFieldID(mRecord, 163, mRefRecord));
            mTvPrevSettlePrice.setTextColor(PbViewTools.getColorByFieldID(mRecord, 163));
            mTvPrevClosePrice.setText(PbViewTools.getStringByFieldID(mRecord, 1, mRefRecord));
            mTvPrevClosePrice.setTextColor(PbViewTools.getColorByFieldID(mRecord, 1));
            mTvUpperLimit.setText(PbViewTools.getStringByFieldID(mRecord, 70, mRefRecord));
            mTvUpperLimit.setTextColor(PbViewTools.getColorByFieldID(mRecord, 70));
            mTvOuterVolume.setText(PbViewTools.getStringByFieldID(mRecord, 75, mRefRecord));
            mTvOuterVolume.setTextColor(PbViewTools.getColorByFieldID(mRecord, 70));
            mTvLowerLimit.setText(PbViewTools.getStringByFieldID(mRecord, 71, mRefRecord));
            mTvLowerLimit.setTextColor(PbViewTools.getColorByFieldID(mRecord, 71));
            mTvInnerVolume.setText(PbViewTools.getStringByFieldID(mRecord, 62, mRefRecord));
            mTvInnerVolume.setTextColor(PbViewTools.getColorByFieldID(mRecord, 71));
            mTvLatestPrice.setText(PbViewTools.getStringByFieldID(mRecord, 5, mRefRecord));
            mTvLatestPrice.setTextColor(PbViewTools.getColorByFieldID(mRecord, 5));
            // Two formatted fields share one view as "A/B": the field-32 text, a slash, then the
            // field-24 text. The view takes the field-5 color.
            mTvChangeRatio.setText(PbViewTools.getStringByFieldID(mRecord, 32, mRefRecord)
                    + "/" + PbViewTools.getStringByFieldID(mRecord, 24, mRefRecord));
            mTvChangeRatio.setTextColor(PbViewTools.getColorByFieldID(mRecord, 5));
            // The option block from here sets only text, so these fields keep their layout color
            // whatever the record holds.
            mTvYhbdl.setText(PbViewTools.getStringByFieldID(mRecord, 320, mRefRecord));
            mTvLlj.setText(PbViewTools.getStringByFieldID(mRecord, 319, mRefRecord));
            mTvHqGgl.setText(PbViewTools.getStringByFieldID(mRecord, 300, mRefRecord));
            mTvHqZsggl.setText(PbViewTools.getStringByFieldID(mRecord, 301, mRefRecord));
            mTvHqYjl.setText(PbViewTools.getStringByFieldID(mRecord, 304, mRefRecord));
            mTvHqSjjz.setText(PbViewTools.getStringByFieldID(mRecord, 303, mRefRecord));
            mTvNzjj.setText(PbViewTools.getStringByFieldID(mRecord, 302, mRefRecord));
            mTvHqDelta.setText(PbViewTools.getStringByFieldID(mRecord, 314, mRefRecord));
            mTvHqGamma.setText(PbViewTools.getStringByFieldID(mRecord, 315, mRefRecord));
            mTvHqTheta.setText(PbViewTools.getStringByFieldID(mRecord, 316, mRefRecord));
            mTvHqRho.setText(PbViewTools.getStringByFieldID(mRecord, 317, mRefRecord));
            mTvHqVega.setText(PbViewTools.getStringByFieldID(mRecord, 318, mRefRecord));
        }else{
            mTvBuyPrice.setText("--");
            mTvBuyVolume.setText("--");

            mTvSellPrice.setText("--");
            mTvSellVolume.setText("--");

            mTvOpenPrice.setText("--");
            mTvVolume.setText("--");

            mTvHighPrice.setText("--");
            mTvOpenInterest.setText("--");

            mTvLowPrice.setText("--");
            mTvChange.setText("--");

            mTvAveragePrice.setText("--");
            mTvSettlePrice.setText("--");

            mTvPrevSettlePrice.setText("--");
            mTvPrevClosePrice.setText("--");

            mTvUpperLimit.setText("--");
            mTvOuterVolume.setText("--");

            mTvLowerLimit.setText("--");
            mTvInnerVolume.setText("--");

            mTvLatestPrice.setText("--");
            mTvChangeRatio.setText("--");

            mTvYhbdl.setText("--");
            mTvLlj.setText("--");

            mTvHqGgl.setText("--");
            mTvHqZsggl.setText("--");

            mTvHqYjl.setText("--");
            mTvHqSjjz.setText("--");

            mTvNzjj.setText("--");
            mTvHqDelta.setText("--");

            mTvHqGamma.setText("--");
            mTvHqTheta.setText("--");

            mTvHqRho.setText("--");
            mTvHqVega.setText("--");
        }
    }

}
