/*
 * Shows a grid of 27 quote values for one stock, built from a fixed layout and filled from the
 * records passed to updateData. The constructor inflates the layout and binds every text view
 * once, so later refreshes only set text and colors. updateData stores a primary record, a second
 * record and a base-info record, then calls refreshViews. refreshViews formats each field through
 * PbViewTools, or writes "--" everywhere when the primary record is null. onThemeChanged re-themes
 * the layout's background container and then refreshes, so the record-based colors are set last.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbGgPanKouView extends LinearLayout
{
    /**
     * Kept so initScreenSize can read it; it must be assigned before initScreenSize runs in the
     * constructor.
     */
    public Context mContext;
    private View rootView;

    private TextView buyPriceText;
    private TextView buyVolumeText;
    private TextView sellPriceText;
    private TextView sellVolumeText;
    private TextView lastPriceText;
    private PbAutoScaleTextView changeText;
    private TextView openText;
    private TextView prevCloseText;
    private TextView limitUpText;
    private TextView limitDownText;
    private TextView avgPriceText;
    private TextView turnoverText;
    private TextView outsideText;
    private TextView insideText;
    private TextView commitRatioText;
    private TextView commitDiffText;
    private TextView turnoverRateText;
    private TextView volumeRatioText;
    private TextView pbRatioText;
    private TextView peRatioText;
    private TextView netAssetText;
    private TextView totalSharesText;
    private TextView totalMarketValueText;
    private TextView floatSharesText;
    private TextView ltMarketValueText;

    /**
     * Filled once in the constructor from PbViewTools.getScreenSize.
     */
    private DisplayMetrics screenMetrics;

    private TextView highText;
    private TextView lowText;

    private boolean simpleMode = false;
    /**
     * Decides the whole refresh: when it is null every field shows "--"; otherwise it is the
     * record that every value and every color is read from.
     */
    private PbStockRecord stockRecord;
    /**
     * Passed unchanged as the third argument to each record-based field lookup; refreshViews never
     * reads it directly or checks it for null.
     */
    private PbStockRecord stockRecord1;
    /**
     * Used only by the base-info lookups for fields 15, 26, 16, 87, 83, 85, 80 and 84; it is not
     * checked for null here.
     */
    private PbStockBaseInfoRecord baseInfo;

    /**
     * The order matters: mContext is set before initScreenSize reads it, and the flag is stored
     * before the layout is built.
     */
    public PbGgPanKouView(Context context, boolean simpleMode)
    {
        super(context);
        mContext = context;
        this.simpleMode = simpleMode;
        initScreenSize();
        initView(context);
    }

    private void initScreenSize()
    {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_jy_gg_pankou_view, null);

        // Binding happens right after inflation and before any refresh, so refreshViews can rely
        // on every field being set.
        bindViews();
        LayoutParams inone = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(inone);
        setFocusable(true);
        setFocusableInTouchMode(true);
        addView(rootView);
        // Gives this container MATCH_PARENT width and height, so the panel fills whatever parent
        // it is added to.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    /**
     * Each id must exist in the inflated layout; a missing one leaves its field null, and the next
     * refreshViews would fail on it.
     */
    private void bindViews()
    {
        buyPriceText = rootView.findViewById(R.id.tv_buyjia_content);
        buyVolumeText = rootView.findViewById(R.id.tv_buyliang_content);
        sellPriceText = rootView.findViewById(R.id.tv_selljia_content);
        sellVolumeText = rootView.findViewById(R.id.tv_sellliang_content);
        lastPriceText = rootView.findViewById(R.id.tv_zxjia_content);
        changeText = rootView.findViewById(R.id.tv_zhandie_content);
        openText = rootView.findViewById(R.id.tv_jinkai_content);
        prevCloseText = rootView.findViewById(R.id.tv_zuoshou_content);
        limitUpText = rootView.findViewById(R.id.tv_zhangtin_content);
        limitDownText = rootView.findViewById(R.id.tv_dietin_content);
        highText = rootView.findViewById(R.id.tv_zuigao_content);
        lowText = rootView.findViewById(R.id.tv_zuidi_content);
        avgPriceText = rootView.findViewById(R.id.tv_chengjiaojunjia_content);
        turnoverText = rootView.findViewById(R.id.tv_chengjiaoe_content);
        outsideText = rootView.findViewById(R.id.tv_waipan_content);
        insideText = rootView.findViewById(R.id.tv_neipan_content);
        commitRatioText = rootView.findViewById(R.id.tv_weibi_content);
        commitDiffText = rootView.findViewById(R.id.tv_weicha_content);
        turnoverRateText = rootView.findViewById(R.id.tv_hsl_content);
        volumeRatioText = rootView.findViewById(R.id.tv_liangbi_content);
        pbRatioText = rootView.findViewById(R.id.tv_sjl_content);
        peRatioText = rootView.findViewById(R.id.tv_syl_content);
        netAssetText = rootView.findViewById(R.id.tv_jzc_content);
        totalSharesText = rootView.findViewById(R.id.tv_zgb_content);
        totalMarketValueText = rootView.findViewById(R.id.tv_zsz_content);
        floatSharesText = rootView.findViewById(R.id.tv_ltgb_content);
        ltMarketValueText = rootView.findViewById(R.id.tv_ltsz_content);
    }

    /**
     * Each value and its color are set independently, so a field can take its color from a
     * different field ID than the one its text comes from.
     */
    private void refreshViews()
    {
        if (null != stockRecord)
        {
            // Text comes from getStringByFieldID(record, fieldId, secondRecord), while color comes
            // from getColorByFieldID on the primary record alone.
            buyPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 72, stockRecord1));
            buyPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
            // The volume texts get no color call, so they keep whatever color the layout or theme
            // gave them.
            buyVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 60, stockRecord1));
            sellPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 73, stockRecord1));
            sellPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
            sellVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 61, stockRecord1));

            lastPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5, stockRecord1));
            lastPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            // Joins two separately formatted fields with a slash, so values "a" and "b" show as
            // "a/b". The color uses field 5's rule, the same one applied to the last price.
            changeText.setText(PbViewTools.getStringByFieldID(stockRecord, 32, stockRecord1) + "/" + PbViewTools.getStringByFieldID(stockRecord, 24, stockRecord1));
            changeText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            openText.setText(PbViewTools.getStringByFieldID(stockRecord, 2, stockRecord1));
            // The open price is colored with field 5's rule, not field 2's, so it takes the same
            // color as the last price.
            openText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            prevCloseText.setText(PbViewTools.getStringByFieldID(stockRecord, 1, stockRecord1));
            prevCloseText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));
            limitUpText.setText(PbViewTools.getStringByFieldID(stockRecord, 70, stockRecord1));
            limitUpText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            limitDownText.setText(PbViewTools.getStringByFieldID(stockRecord, 71, stockRecord1));
            limitDownText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
            highText.setText(PbViewTools.getStringByFieldID(stockRecord, 3, stockRecord1));
            highText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 3));
            lowText.setText(PbViewTools.getStringByFieldID(stockRecord, 4, stockRecord1));
            lowText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 4));
            avgPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 18, stockRecord1));
            avgPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 18));
            // The turnover text is not recolored and keeps its layout or theme color.
            turnoverText.setText(PbViewTools.getStringByFieldID(stockRecord, 7, stockRecord1));
            outsideText.setText(PbViewTools.getStringByFieldID(stockRecord, 75, stockRecord1));
            // The outside and inside values reuse the color rules of fields 70 and 71, the same
            // ones used by the limit-up and limit-down views.
            outsideText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            insideText.setText(PbViewTools.getStringByFieldID(stockRecord, 62, stockRecord1));
            insideText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
            commitRatioText.setText(PbViewTools.getStringByFieldID(stockRecord, 40, stockRecord1));
            commitRatioText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 40));
            commitDiffText.setText(PbViewTools.getStringByFieldID(stockRecord, 41, stockRecord1));
            commitDiffText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 41));
            turnoverRateText.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 15));
            volumeRatioText.setText(PbViewTools.getStringByFieldID(stockRecord, 14, stockRecord1));
            pbRatioText.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 26));
            peRatioText.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 16));
            netAssetText.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 87));
            // The four share-count and market-value fields pass an extra true argument to the
            // base-info overload.
            totalSharesText.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 83, true));
            totalMarketValueText.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 85, true));
            floatSharesText.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 80, true));
            ltMarketValueText.setText(PbViewTools.getStringByFieldID(stockRecord, baseInfo, 84, true));
        }
        else
        {
            // Only text is reset. Colors set while an earlier record was present stay on the views
            // until a non-null record arrives.
            buyPriceText.setText("--");
            buyVolumeText.setText("--");
            sellPriceText.setText("--");
            sellVolumeText.setText("--");

            lastPriceText.setText("--");
            changeText.setText("--");
            openText.setText("--");
            prevCloseText.setText("--");
            limitUpText.setText("--");
            limitDownText.setText("--");
            avgPriceText.setText("--");
            turnoverText.setText("--");
            openText.setText("--");
            openText.setText("--");
            openText.setText("--");
            outsideText.setText("--");
            insideText.setText("--");
            commitRatioText.setText("--");
            commitDiffText.setText("--");
            turnoverRateText.setText("--");
            volumeRatioText.setText("--");
            pbRatioText.setText("--");
            peRatioText.setText("--");
            netAssetText.setText("--");
            totalSharesText.setText("--");
            totalMarketValueText.setText("--");
            floatSharesText.setText("--");
            ltMarketValueText.setText("--");

            highText.setText("--");
            lowText.setText("--");

        }
    }

    /**
     * The lLayout_bg view must be a ViewGroup, or the cast fails. refreshViews runs after the
     * traversal, so the colors computed from the record are applied after the theme pass.
     */
    public void onThemeChanged()
    {
        PbViewTools.traversalViewTheme((ViewGroup) rootView.findViewById(R.id.lLayout_bg));
        this.refreshViews();
    }

    /**
     * record1 decides between real values and dashes. record2 and baseInfoRec are stored as given,
     * and every call redraws all fields immediately.
     */
    public void updateData(PbStockRecord record1, PbStockRecord record2, PbStockBaseInfoRecord baseInfoRec)
    {
        this.stockRecord = record1;
        this.stockRecord1 = record2;
        this.baseInfo = baseInfoRec;
        this.refreshViews();
    }
}
