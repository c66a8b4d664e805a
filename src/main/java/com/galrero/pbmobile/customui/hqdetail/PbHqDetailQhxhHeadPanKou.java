/*
 * Shows a portrait header panel with price, change, sell and buy price and quantity views, a third
 * label/value row and the ivMore image, all bound from a centre layout inflated by the
 * constructor. setData lets the base refresh mAddself, then setMiddleViewData fills texts and
 * colours. The inherited isbWaiPan and bStockMode flags, set through setIsWaiPan and setStockMode
 * before setData, decide whether the third row is hidden or which field it shows. Tapping ivMore
 * flips mShowMore and reports it to mMoreClickListener.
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

/**
 * 期货详情头部盘口控件
 */
public class PbHqDetailQhxhHeadPanKou extends PbHqDetailHeadPanKou{

    private TextView nowPriceView, zdView, cclLabel, sellJiaLabel, buyJiaLabel;

    private PbAutoScaleTextView cclValue, sellJiaValue, sellLiangValue, buyJiaValue, buyLiangValue, cangChaValue;

    private View middleView;

    /**
     * Same context as the inherited mContext; used for the label strings.
     */
    private Context context;

    private View ccLayout;

    public PbHqDetailQhxhHeadPanKou(Context context) {
        this(context, null);
    }

    public PbHqDetailQhxhHeadPanKou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context =  context;
        // Runs after the base constructors, so mContext and bStockMode are already set before
        // binding.
        inflateMiddleView();
    }

    /**
     * 初始化头部
     */
    private void inflateMiddleView() {
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_qh_middle_tvs_portrait, this, false);
        addView(middleView);

        bindViews();
    }

    /**
     * 更多展开事件点击
     */
    private void onMoreClick(View view) {
        // The state after the tap is what gets sent: false becomes true on the first tap.
        mShowMore = !mShowMore;
        if (this.mMoreClickListener !=null){
            this.mMoreClickListener.moreClick(mShowMore);
        }
    }

    private void bindViews() {
        if (middleView != null) {
            nowPriceView = middleView.findViewById(R.id.tv_detail_now_price);
            zdView = middleView.findViewById(R.id.tv_detail_zd);
            sellJiaLabel = middleView.findViewById(R.id.tv_detail_qhxh_selljia_name);
            buyJiaLabel = middleView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
            cclLabel = middleView.findViewById(R.id.tv_detail_qhxh_ccl_name);
            sellJiaValue = middleView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
            sellLiangValue = middleView.findViewById(R.id.tv_detail_qhxh_sell_liang);
            buyJiaValue = middleView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
            buyLiangValue = middleView.findViewById(R.id.tv_detail_qhxh_buy_liang);
            cclValue = middleView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
            cangChaValue = middleView.findViewById(R.id.tv_detail_qhxh_cangcha);
            // Searched from this panel rather than middleView; it still finds the row because
            // addView has already put middleView in this view's tree.
            ccLayout = findViewById(R.id.ll_detail_qhxh_cc);

            ivMore = middleView.findViewById(R.id.iv_detail_more);
            // Only the listener is set here; unlike the portrait stock panel, no themed image is
            // loaded.
            ivMore.setOnClickListener(view -> { onMoreClick(view); });
        }
    }

    /**
     * 设置股票盘口数据
     */
    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord compareStock, PbStockBaseInfoRecord stockBaseinfoRecord) {
        super.setData(stockRecord, compareStock, stockBaseinfoRecord);
        setMiddleViewData(stockRecord);
    }

    public void setMiddleViewData(PbStockRecord stockRecord) {

        // A null layout or a null record leaves the previous content unchanged.
        if (middleView == null) return;

        if (stockRecord == null) return;

        //背景设置
        middleView.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));

        nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        // Two fields are joined by the four-space base separator.
        zdView.setText(PbViewTools.getStringByFieldID(stockRecord, 32)
                + space + PbViewTools.getStringByFieldID(stockRecord, 24));

        sellJiaValue.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
        sellLiangValue.setText(PbViewTools.getStringByFieldID(stockRecord, 61));

        buyJiaValue.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
        buyLiangValue.setText(PbViewTools.getStringByFieldID(stockRecord, 60));

        // Provisional values: the branches below rewrite cclValue and cangChaValue, or hide the
        // whole row when isbWaiPan is true.
        cclValue.setText(PbViewTools.getStringByFieldID(stockRecord, 305));
        cangChaValue.setText(PbViewTools.getStringByFieldID(stockRecord, 306));

        // Only the three labels take the fixed c_23_5 colour; the values are coloured per field.
        int colorId1 = PbThemeManager.getInstance().getColorById("c_23_5");
        sellJiaLabel.setTextColor(colorId1);
        buyJiaLabel.setTextColor(colorId1);
        cclLabel.setTextColor(colorId1);

        nowPriceView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 5));
        zdView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 32));
        sellJiaValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 73));
        sellLiangValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 61));
        buyJiaValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 72));
        buyLiangValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 60));

        // isbWaiPan wins over bStockMode: with it set, the row is GONE and bStockMode is never
        // read.
        if (isbWaiPan){
            ccLayout.setVisibility(GONE);
        } else {
            ccLayout.setVisibility(VISIBLE);
            if (bStockMode) {
                cclLabel.setText(context.getResources().getString(R.string.IDS_zuojie));
                cclValue.setText(PbViewTools.getStringByFieldID(stockRecord,163));
                cclValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 163));
                // INVISIBLE rather than GONE keeps cangChaValue's space in the row.
                cangChaValue.setVisibility(INVISIBLE);
            } else {
                cclLabel.setText(context.getResources().getString(R.string.IDS_ChiCangLiang));
                cclValue.setText(PbViewTools.getStringByFieldID(stockRecord,305));
                cclValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 305));
                cangChaValue.setText(PbViewTools.getStringByFieldID(stockRecord,306));
                cangChaValue.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 306));
                // Must be reset to VISIBLE because a previous stock-mode call may have hidden it.
                cangChaValue.setVisibility(VISIBLE);
            }
        }
    }
}
