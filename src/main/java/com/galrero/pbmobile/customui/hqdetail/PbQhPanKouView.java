/*
 * Shows a futures quote panel: a layout of value fields is inflated once, and each updateData call
 * stores a current and a reference record and rewrites every value field from them. Each text
 * comes from PbViewTools.getStringByFieldID with a fixed numeric field ID, and many fields are
 * also colored through PbViewTools.getPankouColor. With no current record, every value field shows
 * "--". A theme change re-themes the background group and then repeats the same refresh, so the
 * colors are computed again.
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

//期货盘口
public class PbQhPanKouView extends LinearLayout implements PbOnThemeChangedListener {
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
    private PbAutoScaleTextView mTvChangeRatio;         // 涨跌 / 涨幅

    /**
     * May be null; refreshViews then writes placeholders instead of values.
     */
    private PbStockRecord mRecord;					   // 当前显示行情
    /**
     * Handed to every formatter call alongside mRecord; only PbViewTools decides how it is used.
     */
    private PbStockRecord mRefRecord;				   // 参考行情

    /**
     * The compact flag is only stored. Both the inflated content and the panel itself get
     * MATCH_PARENT layout params, so the panel fills its parent.
     */
    public PbQhPanKouView(Context context, boolean isCompact) {
        super(context);
        mContext = context;
        mIsCompact = isCompact;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        mScreenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so the XML root's own layout params are not
        // applied; they are set by hand below before addView.
        mRootView = inflater.inflate(R.layout.pb_jy_qh_pankou_view, null);
                // Must run after inflation, because every lookup searches inside mRootView.
                findViews();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);
        addView(mRootView);
        // Sets the panel's own params. A parent that adds this view with explicit params replaces
        // them.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void findViews(){
        mTvBuyPrice = (TextView)mRootView.findViewById(R.id.tv_buyjia_content);
        mTvBuyVolume = (TextView)mRootView.findViewById(R.id.tv_buyliang_content);
        mTvSellPrice = (TextView)mRootView.findViewById(R.id.tv_selljia_content);
        mTvSellVolume = (TextView)mRootView.findViewById(R.id.tv_sellliang_content);
        mTvOpenPrice = (TextView)mRootView.findViewById(R.id.tv_kaipan_content);
        mTvVolume = (TextView)mRootView.findViewById(R.id.tv_chengjiaoliang_content);
        mTvHighPrice = (TextView)mRootView.findViewById(R.id.tv_zuigao_content);
        mTvOpenInterest = (TextView)mRootView.findViewById(R.id.tv_chicangliang_content);
        mTvLowPrice = (TextView)mRootView.findViewById(R.id.tv_zuidi_content);
        mTvChange = (TextView)mRootView.findViewById(R.id.tv_rizeng_content);
        mTvAveragePrice = (TextView)mRootView.findViewById(R.id.tv_junjia_content);
        mTvSettlePrice = (TextView)mRootView.findViewById(R.id.tv_jiesuan_content);
        mTvPrevSettlePrice = (TextView)mRootView.findViewById(R.id.tv_zuojie_content);
        mTvPrevClosePrice = (TextView)mRootView.findViewById(R.id.tv_zuoshou_content);
        mTvUpperLimit = (TextView)mRootView.findViewById(R.id.tv_zhangting_content);
        mTvOuterVolume = (TextView)mRootView.findViewById(R.id.tv_waipan_content);
        mTvLowerLimit = (TextView)mRootView.findViewById(R.id.tv_dieting_content);
        mTvInnerVolume = (TextView)mRootView.findViewById(R.id.tv_neipan_content);
        mTvLatestPrice = (TextView)mRootView.findViewById(R.id.tv_zxjia_content);
        // The layout must declare this ID with PbAutoScaleTextView, or the cast fails while the
        // view is being built.
        mTvChangeRatio = (PbAutoScaleTextView)mRootView.findViewById(R.id.tv_zhandie_content);
    }

    /**
     * Reads only the two stored records, so it can run at any time after findViews to redraw the
     * panel.
     */
    private void refreshViews(){
        if (null != mRecord) {
            // Each line formats one fixed field ID against the reference record. Lines that set
            // only text, such as the field-60 line, keep whatever color the view already has.
            mTvBuyPrice.setText(PbViewTools.getStringByFieldID(mRecord, 72, mRefRecord));
            mTvBuyPrice.setTextColor(PbViewTools.getPankouColor(mRecord, 72));
            mTvBuyVolume.setText(PbViewTools.getStringByFieldID(mRecord, 60, mRefRecord));
            mTvSellPrice.setText(PbViewTools.getStringByFieldID(mRecord, 73, mRefRecord));
            mTvSellPrice.setTextColor(PbViewTools.getPankouColor(mRecord, 73));
            mTvSellVolume.setText(PbViewTools.getStringByFieldID(mRecord, 61, mRefRecord));
            mTvOpenPrice.setText(PbViewTools.getStringByFieldID(mRecord, 2, mRefRecord));
            mTvOpenPrice.setTextColor(PbViewTools.getPankouColor(mRecord, 2));
            mTvVolume.setText(PbViewTools.getStringByFieldID(mRecord, 6, mRefRecord));
            mTvHighPrice.setText(PbViewTools.getStringByFieldID(mRecord, 3, mRefRecord));
            mTvHighPrice.setTextColor(PbViewTools.getPankouColor(mRecord, 3));
            mTvOpenInterest.setText(PbViewTools.getStringByFieldID(mRecord, 305, mRefRecord));
            mTvLowPrice.setText(PbViewTools.getStringByFieldID(mRecord, 4, mRefRecord));
            mTvLowPrice.setTextColor(PbViewTools.getPankouColor(mRecord, 4));
            mTvChange.setText(PbViewTools.getStringByFieldID(mRecord, 306, mRefRecord));
            mTvChange.setTextColor(PbViewTools.getPankouColor(mRecord, 306));
            mTvAveragePrice.setText(PbViewTools.getStringByFieldID(mRecord, 18, mRefRecord));
            mTvAveragePrice.setTextColor(PbViewTools.getPankouColor(mRecord, 18));
            mTvSettlePrice.setText(PbViewTools.getStringByFieldID(mRecord, 31, mRefRecord));
            mTvSettlePrice.setTextColor(PbViewTools.getPankouColor(mRecord, 31));
            mTvPrevSettlePrice.setText(PbViewTools.getStringByFieldID(mRecord, 163, mRefRecord));
            mTvPrevSettlePrice.setTextColor(PbViewTools.getPankouColor(mRecord, 163));
            mTvPrevClosePrice.setText(PbViewTools.getStringByFieldID(mRecord, 1, mRefRecord));
            mTvPrevClosePrice.setTextColor(PbViewTools.getPankouColor(mRecord, 1));
            mTvUpperLimit.setText(PbViewTools.getStringByFieldID(mRecord, 70, mRefRecord));
            mTvUpperLimit.setTextColor(PbViewTools.getPankouColor(mRecord, 70));
            mTvOuterVolume.setText(PbViewTools.getStringByFieldID(mRecord, 75, mRefRecord));
            mTvOuterVolume.setTextColor(PbViewTools.getPankouColor(mRecord, 70));
            mTvLowerLimit.setText(PbViewTools.getStringByFieldID(mRecord, 71, mRefRecord));
            mTvLowerLimit.setTextColor(PbViewTools.getPankouColor(mRecord, 71));
            mTvInnerVolume.setText(PbViewTools.getStringByFieldID(mRecord, 62, mRefRecord));
            mTvInnerVolume.setTextColor(PbViewTools.getPankouColor(mRecord, 71));
            mTvLatestPrice.setText(PbViewTools.getStringByFieldID(mRecord, 5, mRefRecord));
            mTvLatestPrice.setTextColor(PbViewTools.getPankouColor(mRecord, 5));
            // Two formatted fields share one view as "A/B": the field-32 text, a slash, then the
            // field-24 text. The view is colored by field 5, the same as the latest price.
            mTvChangeRatio.setText(PbViewTools.getStringByFieldID(mRecord, 32, mRefRecord)
                    + "/" + PbViewTools.getStringByFieldID(mRecord, 24, mRefRecord));
            mTvChangeRatio.setTextColor(PbViewTools.getPankouColor(mRecord, 5));
        } else {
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
        }
    }

    @Override
    public void onThemeChanged() {
        ViewGroup buttonGroup = mRootView.findViewById(R.id.lLayout_bg);
        PbViewTools.traversalViewTheme(buttonGroup);

        refreshViews();
    }

    /**
     * A null record shows placeholders. A null refRecord is passed unchanged to each formatter
     * call.
     */
    public void updateData(PbStockRecord record, PbStockRecord refRecord) {
        mRecord = record;
        mRefRecord = refRecord;
        refreshViews();
    }
}
