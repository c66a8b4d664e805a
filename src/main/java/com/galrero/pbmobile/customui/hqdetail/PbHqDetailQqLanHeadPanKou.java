/*
 * Shows a landscape quote header for one contract and its reference record. It inflates its own
 * row of views, sends the open-list toggle and the switch-portrait tap to the inherited
 * mOnCallBackListener, and refreshes from setData after the superclass setData runs. updateData
 * needs both records: if either is null it fills the seven value views with the IDS_Null text in
 * gray and refreshes mAddself; otherwise it writes name, expiry line and values. Only the price
 * and the two change views get colors computed from the record.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 单个行情信息表的头部盘口显示
 */

public class PbHqDetailQqLanHeadPanKou extends PbHqDetailHeadPanKou {
    private View middleView;

    private TextView nameText;
    private TextView expiryText;
    private TextView priceText;
    private TextView changeText;
    private TextView changePercentText;
    private TextView positionText;
    private TextView lowestValue;
    private TextView totalSellValue;
    private TextView currentSellValue;

    private ImageView switchPortraitView;

    public PbHqDetailQqLanHeadPanKou(Context context) {
        this(context, null);
    }


    /**
     * Binding happens here, so the view fields exist before the first setData.
     */
    public PbHqDetailQqLanHeadPanKou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateMiddleView();
    }

    private void inflateMiddleView() {
        // Inflated without attaching and then added as a child of this panel.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_qq_middle_tvs_landscape, this, false);
        addView(middleView);
        bindViews();
    }

    private void onSwitchPortraitClick(View view) {
        if (mOnCallBackListener != null) {
            mOnCallBackListener.switchPortraitCallBack();
        }
    }


    private void updateData(PbStockRecord stockRecord, PbStockRecord inRefStockRecord) {
        // A missing reference record counts as missing data too, so placeholders show even when
        // stockRecord is present. Name and expiry views keep their old text.
        if (stockRecord == null || inRefStockRecord == null) {
            int grayColor = PbThemeManager.getInstance().getColorById("c_21_2");
            String nullString = getContext().getString(R.string.IDS_Null);
            priceText.setText(nullString);
            changeText.setText(nullString);
            changePercentText.setText(nullString);

            currentSellValue.setText(nullString);
            lowestValue.setText(nullString);
            positionText.setText(nullString);
            totalSellValue.setText(nullString);

            priceText.setTextColor(grayColor);
            changeText.setTextColor(grayColor);
            changePercentText.setTextColor(grayColor);
            currentSellValue.setTextColor(grayColor);
            lowestValue.setTextColor(grayColor);
            positionText.setTextColor(grayColor);
            totalSellValue.setTextColor(grayColor);
            // mAddself is refreshed in this branch as well, with stockRecord, which may be null
            // here.
            mAddself.refreshData(stockRecord);
            return;
        }
        nameText.setText(PbViewTools.getStringByFieldID(stockRecord, 22));
        // The expiry line is written only for records with an OptionRecord; otherwise expiryText
        // keeps its earlier text.
        if (stockRecord.OptionRecord != null) {
            // Days left are counted from the market's trade date to StrikeDate, both taken from
            // data on the record.
            int daysDuration = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance().getMarketTradeDate(stockRecord.MarketID), stockRecord.OptionRecord.StrikeDate);
            // With field 308 formatted as D and 12 days left, the line reads "D到期(剩余12天)".
            String expire = String.format("%s到期(剩余%d天)", PbViewTools.getStringByFieldID(stockRecord, 308, inRefStockRecord), daysDuration);
            expiryText.setText(expire);

        }
        // Passing inRefStockRecord lets PbViewTools use the reference record when it formats each
        // field.
        priceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5, inRefStockRecord));
        changeText.setText(PbViewTools.getStringByFieldID(stockRecord, 32, inRefStockRecord));
        changePercentText.setText(PbViewTools.getStringByFieldID(stockRecord, 24, inRefStockRecord));
        totalSellValue.setText(PbViewTools.getStringByFieldID(stockRecord, 6, inRefStockRecord));
        currentSellValue.setText(PbViewTools.getStringByFieldID(stockRecord, 8, inRefStockRecord));
        lowestValue.setText(PbViewTools.getStringByFieldID(stockRecord, 311, inRefStockRecord));
        positionText.setText(PbViewTools.getStringByFieldID(stockRecord, 305, inRefStockRecord));


        // Only these three views get record-based colors; the other values keep the color they
        // already had, which is the gray from the placeholder branch if that ran before.
        priceText.setTextColor(getTextColorByField(stockRecord, 5));
        changeText.setTextColor(getTextColorByField(stockRecord, 32));
        changePercentText.setTextColor(getTextColorByField(stockRecord, 24));

    }

    /**
     * Forwards only the checked state to the listener, and does nothing when none is set.
     */
    private void onOpenListChanged(boolean checked, boolean changedByUser) {
        if (mOnCallBackListener != null) {
            mOnCallBackListener.openListCallBack(checked);
        }
    }

    /**
     * updateData uses these fields without null checks, so it relies on this binding.
     */
    private void bindViews() {
        if (middleView != null) {
            mIvOpenList = middleView.findViewById(R.id.iv_open_list);
            mIvOpenList.setOnCheckedChangeListener((checked, changedByUser) -> PbHqDetailQqLanHeadPanKou.this.onOpenListChanged(checked, changedByUser));

            mAddself = middleView.findViewById(R.id.tv_btn_add_self);
            // Marks the add button as not portrait to match this landscape layout.
            mAddself.setPortrait(false);
            switchPortraitView = middleView.findViewById(R.id.iv_switch_portrait);
            switchPortraitView.setOnClickListener(v -> PbHqDetailQqLanHeadPanKou.this.onSwitchPortraitClick(v));

            nameText = middleView.findViewById(R.id.tv_detail_qq_name);
            expiryText = middleView.findViewById(R.id.tv_detail_qq_daoqiri);

            priceText = middleView.findViewById(R.id.tv_detail_qq_now_price);
            changeText = middleView.findViewById(R.id.tv_detail_qq_zd);
            changePercentText = middleView.findViewById(R.id.tv_detail_qq_zdf);

            positionText = middleView.findViewById(R.id.tv_detail_qq_ccl);
            lowestValue = middleView.findViewById(R.id.tv_detail_qq_zuidi_zhi);
            totalSellValue = middleView.findViewById(R.id.tv_detail_qq_zongshou_zhi);
            currentSellValue = middleView.findViewById(R.id.tv_detail_qq_xianshou_zhi);
        }
    }


    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord inRefStockRecord, PbStockBaseInfoRecord baseInfoRecord) {
        super.setData(stockRecord, inRefStockRecord, baseInfoRecord);
        //根据行情记录数据修正
        updateData(stockRecord, inRefStockRecord);
    }


}
