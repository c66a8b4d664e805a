/*
 * Shows a quote panel of 16 values for one contract, choosing one of two layouts at construction
 * from the isXinhang flag. The panel binds its text views once, and updateData stores a primary
 * and a second record and then calls refreshViews. refreshViews formats each value through
 * PbViewTools, or writes "--" when the primary record is null. With the second layout it also
 * shows the linear_gold section when PbDataTools.isStockSHGoldTD accepts the record's market and
 * group. As a PbOnThemeChangedListener, it re-themes its background container and then refreshes.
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
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbGoldPanKouView extends LinearLayout implements PbOnThemeChangedListener
{
    /**
     * Kept so initScreenSize can look up the screen size; it is assigned before that call.
     */
    public Context mContext;
    private View rootView;

    private TextView lastPriceText;
    private TextView openText;
    private TextView changeText;
    private TextView highText;
    private TextView changePctText;
    private TextView lowText;
    private TextView totalVolumeText;
    private TextView avgPriceText;
    private TextView currentVolumeText;
    private TextView prevSettleText;
    private TextView openInterestText;
    private TextView interestDiffText;
    private TextView limitUpText;
    private TextView limitDownText;
    private TextView outsideText;
    private TextView insideText;

    private DisplayMetrics screenMetrics;
    /**
     * Replaced in the constructor before initView reads it, so the default of true only matters
     * before construction finishes.
     */
    private boolean isXhMode = true;
    /**
     * A null value makes refreshViews write dashes and skip the linear_gold check entirely.
     */
    private PbStockRecord stockRecord;
    /**
     * Passed through as the third argument of each field lookup and never checked here.
     */
    private PbStockRecord stockRecord1;
    public PbGoldPanKouView(Context context, boolean isXinhang)
    {
        super(context);
        mContext = context;
        // This must be set before initView, because initView uses it to pick which layout to
        // inflate.
        isXhMode = isXinhang;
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
        // Both layouts must contain every id bound in bindViews and lLayout_bg; only the second
        // layout has to supply linear_gold, because only that mode ever shows it.
        if(isXhMode)
        {
            // A null parent drops the root's declared layout parameters, which is why explicit
            // MATCH_PARENT parameters are applied after binding.
            rootView = inflater.inflate(R.layout.pb_jy_gis_xh_pankou_view, null);
        }
        else
        {
            rootView = inflater.inflate(R.layout.pb_jy_gjs_yq_pankou_view, null);
        }

        bindViews();
        LayoutParams inone = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(inone);
        setFocusable(true);
        setFocusableInTouchMode(true);
        addView(rootView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A missing id leaves its field null, and the next refresh would fail on it, so both layouts
     * need all 16 ids.
     */
    private void bindViews()
    {
        lastPriceText = rootView.findViewById(R.id.tv_zxjia_content);
        openText = rootView.findViewById(R.id.tv_kaipan_content);
        changeText = rootView.findViewById(R.id.tv_zhangdie_content);
        highText = rootView.findViewById(R.id.tv_zuigao_content);
        changePctText = rootView.findViewById(R.id.tv_fudu_content);
        lowText = rootView.findViewById(R.id.tv_zuidi_content);
        totalVolumeText = rootView.findViewById(R.id.tv_zongshou_content);
        avgPriceText = rootView.findViewById(R.id.tv_junjia_content);
        currentVolumeText = rootView.findViewById(R.id.tv_xianshou_content);
        prevSettleText = rootView.findViewById(R.id.tv_zuojie_content);
        openInterestText = rootView.findViewById(R.id.tv_chicang_content);
        interestDiffText = rootView.findViewById(R.id.tv_cangcha_content);
        limitUpText = rootView.findViewById(R.id.tv_zhangti_content);
        limitDownText = rootView.findViewById(R.id.tv_dieting_content);
        outsideText = rootView.findViewById(R.id.tv_waipan_content);
        insideText = rootView.findViewById(R.id.tv_neipan_content);
    }

    private void refreshViews()
    {
        if (null != stockRecord)
        {
            // The text for each value comes from the field ID with the second record as context;
            // the color comes from the primary record alone.
            lastPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5, stockRecord1));
            lastPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            openText.setText(PbViewTools.getStringByFieldID(stockRecord, 2, stockRecord1));
            openText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 2));
            // Both the change and the change-percent values take field 5's color rule, so they
            // match the last price instead of having their own rule.
            changeText.setText(PbViewTools.getStringByFieldID(stockRecord, 32, stockRecord1));
            changeText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            highText.setText(PbViewTools.getStringByFieldID(stockRecord, 3, stockRecord1));
            highText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 3));
            changePctText.setText(PbViewTools.getStringByFieldID(stockRecord, 23, stockRecord1));
            changePctText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
            lowText.setText(PbViewTools.getStringByFieldID(stockRecord, 4, stockRecord1));
            lowText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 4));
            avgPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 18, stockRecord1));
            avgPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 18));
            // The total and current volume and the open-interest texts are never recolored here.
            totalVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 6, stockRecord1));
            currentVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 8, stockRecord1));
            prevSettleText.setText(PbViewTools.getStringByFieldID(stockRecord, 163, stockRecord1));
            prevSettleText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 163));
            openInterestText.setText(PbViewTools.getStringByFieldID(stockRecord, 305, stockRecord1));
            interestDiffText.setText(PbViewTools.getStringByFieldID(stockRecord, 306, stockRecord1));
            interestDiffText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 306));
            limitUpText.setText(PbViewTools.getStringByFieldID(stockRecord, 70, stockRecord1));
            limitUpText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            limitDownText.setText(PbViewTools.getStringByFieldID(stockRecord, 71, stockRecord1));
            limitDownText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
            // The outside and inside values reuse the color rules of fields 70 and 71, the same
            // ones used by the limit-up and limit-down views.
            outsideText.setText(PbViewTools.getStringByFieldID(stockRecord, 75, stockRecord1));
            outsideText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));
            insideText.setText(PbViewTools.getStringByFieldID(stockRecord, 62, stockRecord1));
            insideText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));

            // This check runs only with the second layout and only with a non-null record. A
            // record that fails it does not hide the section, so once shown it stays visible until
            // linearPankou(false) is called.
            if(!isXhMode)
            {
                if(PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag) )
                {
                    linearPankou(true);
                }
            }
        }
        else
        {
            // Only the text is cleared; earlier colors and the visibility of linear_gold are left
            // as they were.
            lastPriceText.setText("--");
            openText.setText("--");
            changeText.setText("--");
            highText.setText("--");
            changePctText.setText("--");
            lowText.setText("--");
            avgPriceText.setText("--");
            totalVolumeText.setText("--");
            currentVolumeText.setText("--");
            prevSettleText.setText("--");
            openInterestText.setText("--");
            interestDiffText.setText("--");
            limitUpText.setText("--");
            limitDownText.setText("--");
            outsideText.setText("--");
            insideText.setText("--");
        }
    }

    /**
     * Looks up linear_gold on every call; the current layout must contain it, or the cast result
     * is null and setVisibility fails.
     */
    public void linearPankou(boolean visible)
    {
        LinearLayout linearGold = (LinearLayout) rootView.findViewById(R.id.linear_gold);
        if(visible)
        {
            linearGold.setVisibility(VISIBLE);
        }
        else
        {
            linearGold.setVisibility(GONE);
        }
    }

    @Override
    public void onThemeChanged()
    {
        PbViewTools.traversalViewTheme((ViewGroup) rootView.findViewById(R.id.lLayout_bg));
        this.refreshViews();
    }

    /**
     * Replaces both records and redraws right away; passing a null record1 resets the panel to
     * dashes.
     */
    public void updateData(PbStockRecord record1, PbStockRecord record2)
    {
        this.stockRecord = record1;
        this.stockRecord1 = record2;
        this.refreshViews();
    }
}
