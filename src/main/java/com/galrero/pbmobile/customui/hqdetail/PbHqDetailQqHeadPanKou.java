/*
 * Shows a portrait quote header for one contract and a reference record, shown in the target
 * views. It inflates its own view group; setData runs the superclass setData, then updateData
 * writes texts and colors. updateData guards each part apart: fields of stockRecord, and all the
 * colors, are written only when that record is non-null, and the target texts only when
 * inRefStockRecord is non-null. So a null record leaves the views it would have filled as they
 * were. The more button flips the inherited mShowMore and reports the new value to
 * mMoreClickListener.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailQqHeadPanKou extends PbHqDetailHeadPanKou {


    private View middleView;

    private PbAutoScaleTextView nowPriceText;
    private PbAutoScaleTextView changeText;
    private TextView positionLabel;
    private TextView lowestLabel;
    private TextView totalSellLabel;
    private TextView currentSellLabel;
    private TextView targetLabel;
    private PbAutoScaleTextView positionValue;
    private PbAutoScaleTextView lowestValue;
    private PbAutoScaleTextView totalSellValue;
    private PbAutoScaleTextView currentSellValue;
    private PbAutoScaleTextView targetValue;
    private PbAutoScaleTextView targetChange;
    private PbAutoScaleTextView targetChangePercent;

    private View dividerView;

    public PbHqDetailQqHeadPanKou(Context context) {
        this(context, null);
    }


    /**
     * Inflating here means the view fields are bound before any setData call.
     */
    public PbHqDetailQqHeadPanKou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateMiddleView();
    }

    private void inflateMiddleView() {
        // Inflated without attaching and then added, so the layout root becomes a direct child of
        // this panel.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_qq_middle_tvs_portait, this, false);
        addView(middleView);
        bindViews();
    }

    /**
     * Flips the flag before calling back; from false, one tap stores true and passes true. The
     * flag still flips when no listener is set.
     */
    private void onMoreClick(View view){
        mShowMore = !mShowMore;
        if (mMoreClickListener != null){
            mMoreClickListener.moreClick(mShowMore);
        }
    }

    private void updateData(PbStockRecord stockRecord, PbStockRecord inRefStockRecord){


        if(stockRecord != null){
            if (middleView != null) {
                // The middle view's background comes from field 5 through
                // getColorByFieldBcgMiddle, so it changes with the record on each update.
                int bcgColor = PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5);
                middleView.setBackgroundColor(bcgColor);
                // Passing inRefStockRecord lets PbViewTools use the reference record when it
                // formats these fields.
                nowPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5,inRefStockRecord));
                // Fields 32 and 24 share one view, joined by the inherited space string.
                String change = PbViewTools.getStringByFieldID(stockRecord, 32,inRefStockRecord)+space+
                        PbViewTools.getStringByFieldID(stockRecord, 24,inRefStockRecord);
                changeText.setText(change);

                lowestValue.setText(PbViewTools.getStringByFieldID(stockRecord, 311,inRefStockRecord));
                totalSellValue.setText(PbViewTools.getStringByFieldID(stockRecord, 6,inRefStockRecord));
                currentSellValue.setText(PbViewTools.getStringByFieldID(stockRecord, 8,inRefStockRecord));
                positionValue.setText(PbViewTools.getStringByFieldID(stockRecord, 305,inRefStockRecord));
            }
        }


        // Target texts come only from the reference record: field 22 in targetValue, field 5 in
        // targetChange, and fields 32 and 24 in targetChangePercent.
        if(inRefStockRecord != null){

            //标的不仅要显示名称还要显示价格和涨跌幅
            targetValue.setText(PbViewTools.getStringByFieldID(inRefStockRecord, 22));
            targetChange.setText(PbViewTools.getStringByFieldID(inRefStockRecord, 5));

            // The format puts two spaces between the two field strings.
            targetChangePercent.setText(String.format("%s  %s",PbViewTools.getStringByFieldID(inRefStockRecord,32),PbViewTools.getStringByFieldID(inRefStockRecord, 24)));

        }

        // Label and divider colors come from the theme color c_23_5 and are set only when a main
        // record exists.
        if (stockRecord != null) {
            int themeColor = PbThemeManager.getInstance().getColorById("c_23_5");
            positionLabel.setTextColor(themeColor);
            totalSellLabel.setTextColor(themeColor);
            currentSellLabel.setTextColor(themeColor);
            targetLabel.setTextColor(themeColor);
            lowestLabel.setTextColor(themeColor);
            dividerView.setBackgroundColor(themeColor);
            // Value colors come from getHeadPankouColorByFieldID, a different helper from the one
            // behind the background color.
            nowPriceText.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 5));
            changeText.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 32));
            lowestValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 311));
            totalSellValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 6));
            currentSellValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 8));
            positionValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 305));
            targetValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 22));
            // The two target colors need the reference record, so they are skipped when it is
            // null, even with a main record present.
            if (inRefStockRecord != null){
                targetChange.setTextColor(PbViewTools.getHeadPankouColorByFieldID(inRefStockRecord, 5));
                targetChangePercent.setTextColor(PbViewTools.getHeadPankouColorByFieldID(inRefStockRecord,24));
            }
        }

    }



    /**
     * Every field used by updateData is bound here; if middleView were null they would stay null.
     */
    private void bindViews() {
        if (middleView != null) {
            nowPriceText = middleView.findViewById(R.id.tv_detail_now_price);
            changeText = middleView.findViewById(R.id.tv_detail_zd);

            positionLabel = middleView.findViewById(R.id.tv_detail_qq_ccl_name);
            lowestLabel = middleView.findViewById(R.id.tv_detail_qq_zuidi_name);
            totalSellLabel = middleView.findViewById(R.id.tv_detail_qq_zongshou_name);
            currentSellLabel = middleView.findViewById(R.id.tv_detail_qq_xianshou_name);
            targetLabel = middleView.findViewById(R.id.tv_detail_qq_biaodi_name);

            positionValue = middleView.findViewById(R.id.tv_detail_qq_ccl);
            lowestValue = middleView.findViewById(R.id.tv_detail_qq_zuidi_zhi);
            totalSellValue = middleView.findViewById(R.id.tv_detail_qq_zongshou_zhi);
            currentSellValue = middleView.findViewById(R.id.tv_detail_qq_xianshou_zhi);
            targetValue = middleView.findViewById(R.id.tv_detail_qq_biaodi_name_zhi);
            targetChange = middleView.findViewById(R.id.tv_detail_qq_biaodi_zd);
            targetChangePercent = middleView.findViewById(R.id.tv_detail_qq_biaodi_zdf);

            dividerView = middleView.findViewById(R.id.line_divider_target);
            // ivMore is an inherited field; its click drives onMoreClick.
            ivMore = middleView.findViewById(R.id.iv_detail_more);
            ivMore.setOnClickListener(view -> PbHqDetailQqHeadPanKou.this.onMoreClick(view));
        }
    }



    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord inRefStockRecord, PbStockBaseInfoRecord baseInfoRecord) {
        super.setData(stockRecord, inRefStockRecord, baseInfoRecord);
        //根据行情记录数据修正
        updateData(stockRecord, inRefStockRecord);
    }
}
