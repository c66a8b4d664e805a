/*
 * Shows a landscape quote header for one contract: it inflates its own row of views, sends the
 * open-list toggle and the switch-portrait tap to the inherited mOnCallBackListener, and writes
 * fields of a PbStockRecord into text views. setData runs the superclass setData first, then
 * setMiddleViewData rewrites the texts and colors from the same record. setStockMode only stores a
 * flag that setMiddleViewData reads, so a mode change shows on the next setData, not at once.
 * setDefaultCode can fill the code view before any record arrives.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 单个行情信息表的头部盘口显示
 */

public class PbHqDetailQhxhLanHeadPanKou extends PbHqDetailHeadPanKou {

    private View middleView;

    private TextView nameText;
    private TextView codeText;
    private TextView priceText;
    private TextView changeText;
    private TextView changePercentText;

    private TextView sellPriceLabel;
    private TextView buyPriceLabel;
    private TextView positionLabel;
    private TextView positionTotalLabel;

    private PbAutoScaleTextView sellPriceValue;
    private PbAutoScaleTextView buyPriceValue;
    private PbAutoScaleTextView sellVolume;
    private PbAutoScaleTextView buyVolume;
    private PbAutoScaleTextView positionValue;
    private PbAutoScaleTextView positionTotalValue;

    private ImageView switchPortraitView;
    /**
     * Read by setMiddleViewData to pick which position label, field and extra pair of views to
     * show; false until setStockMode changes it.
     */
    private boolean stockMode = false;
    private Context context;

    public PbHqDetailQhxhLanHeadPanKou(Context context) {
        this(context, null);
    }

    /**
     * Inflates and binds in the constructor so every view field is set before setData or
     * setDefaultCode can be called.
     */
    public PbHqDetailQhxhLanHeadPanKou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateMiddleView();
    }

    private void inflateMiddleView() {
        // Inflated with attachToRoot false and then added by hand, so the root of the layout
        // becomes a direct child of this panel.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_qh_middle_tvs_landscape, this, false);
        addView(middleView);
        bindViews();
    }

    /**
     * Forwards only the checked state; the changedByUser flag is dropped. Nothing happens while no
     * listener is set.
     */
    private void onOpenListChanged(boolean checked, boolean changedByUser){
        if (mOnCallBackListener != null) {
            mOnCallBackListener.openListCallBack(checked);
        }
    }

    private void onSwitchPortraitClick(View view){
        if (mOnCallBackListener != null) {
            mOnCallBackListener.switchPortraitCallBack();
        }
    }

    /**
     * The other methods use these fields with no null checks, so they rely on this binding having
     * run with a non-null middleView.
     */
    private void bindViews() {
        if (middleView != null) {
            mIvOpenList = middleView.findViewById(R.id.iv_open_list);
            mIvOpenList.setOnCheckedChangeListener((checked, changedByUser) -> PbHqDetailQhxhLanHeadPanKou.this.onOpenListChanged(checked, changedByUser));

            mAddself = middleView.findViewById(R.id.tv_btn_add_self);
            mAddself.setPortrait(false);
            switchPortraitView = middleView.findViewById(R.id.iv_switch_portrait);
            switchPortraitView.setOnClickListener(v->PbHqDetailQhxhLanHeadPanKou.this.onSwitchPortraitClick(v));

            nameText = middleView.findViewById(R.id.tv_detail_qhxh_name);
            codeText = middleView.findViewById(R.id.tv_detail_qhxh_code);

            priceText = middleView.findViewById(R.id.tv_detail_qhxh_now_price);
            changeText = middleView.findViewById(R.id.tv_detail_qhxh_zd);
            changePercentText = middleView.findViewById(R.id.tv_detail_qhxh_zdf);

            sellPriceLabel = middleView.findViewById(R.id.tv_detail_qhxh_selljia_name);
            buyPriceLabel = middleView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
            positionLabel = middleView.findViewById(R.id.tv_detail_qhxh_ccl_name);
            positionTotalLabel = middleView.findViewById(R.id.tv_detail_qhxh_cc_name);

            sellPriceValue = middleView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
            sellVolume = middleView.findViewById(R.id.tv_detail_qhxh_sell_liang);
            buyPriceValue = middleView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
            buyVolume = middleView.findViewById(R.id.tv_detail_qhxh_buy_liang);
            positionValue = middleView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
            positionTotalValue = middleView.findViewById(R.id.tv_detail_qhxh_cangcha);
        }
    }

    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord inRefStockRecord, PbStockBaseInfoRecord baseInfoRecord) {
        super.setData(stockRecord, inRefStockRecord, baseInfoRecord);
        //根据行情记录数据修正
        setMiddleViewData(stockRecord);
    }

    /**
     * Does nothing for a null code or an empty ContractName; otherwise shows the name in
     * parentheses until a non-null record replaces the code text.
     */
    public void setDefaultCode(PbCodeInfo codeInfo) {
        if (codeInfo == null || TextUtils.isEmpty(codeInfo.ContractName)) {
            return ;
        }
        codeText.setText("(".concat(codeInfo.ContractName).concat(")"));
    }

    public void setMiddleViewData(PbStockRecord stockRecord) {
        // With no record, only the price, change and bid/ask views get the IDS_Null text and the
        // gray color; name, code and position views keep what they showed before.
        if (stockRecord == null) {
            int grayColor = PbThemeManager.getInstance().getColorById("c_21_2");
            String nullString = getContext().getString(R.string.IDS_Null);
            priceText.setText(nullString);
            changeText.setText(nullString);
            changePercentText.setText(nullString);

            sellPriceValue.setText(nullString);
            sellVolume.setText(nullString);
            buyPriceValue.setText(nullString);
            buyVolume.setText(nullString);

            priceText.setTextColor(grayColor);
            changeText.setTextColor(grayColor);
            changePercentText.setTextColor(grayColor);

            sellPriceValue.setTextColor(grayColor);
            sellVolume.setTextColor(grayColor);
            buyPriceValue.setTextColor(grayColor);
            buyVolume.setTextColor(grayColor);
            return;
        }
        // Each text comes from PbViewTools.getStringByFieldID with a numeric field id; the
        // matching color later uses the same id, so a text and its color must change together.
        nameText.setText(PbViewTools.getStringByFieldID(stockRecord, 22));
        String codeStr = PbViewTools.getStringByFieldID(stockRecord, 10);
        // The flag from PbDataTools, looked up by market, contract and group, picks the icon: 1
        // and 2 each pick a different drawable, and any other value shows the plain code.
        int status = PbDataTools.getStockZhlyFlag(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupFlag);
        if (status == 1) {
            Drawable icon = getContext().getResources().getDrawable(R.drawable.pb_icon_zhly);
            // An ImageSpan needs bounds on its drawable, so they are set to the icon's own size.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            // The text " [m]" holds the space for the icon. For a code of length 4, the string has
            // length 8 and the span covers 5 to 8, so "[m]" is drawn as the icon and the space at
            // 4 stays as a gap.
            SpannableString codeSpan = new SpannableString(codeStr+" [m]");
            codeSpan.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE),
                    codeStr.length()+1, codeSpan.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            codeText.setText(codeSpan);
        }else if(status == 2){
            Drawable icon = getContext().getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            SpannableString codeSpan = new SpannableString(codeStr+" [m]");
            codeSpan.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE),
                    codeStr.length()+1, codeSpan.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            codeText.setText(codeSpan);
        }else{
            codeText.setText(codeStr);
        }
        priceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        changeText.setText(PbViewTools.getStringByFieldID(stockRecord, 32));
        changePercentText.setText(PbViewTools.getStringByFieldID(stockRecord, 24));

        sellPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
        sellVolume.setText(PbViewTools.getStringByFieldID(stockRecord, 61));
        buyPriceValue.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
        buyVolume.setText(PbViewTools.getStringByFieldID(stockRecord, 60));
        // In stock mode the position row shows field 163 under the IDS_zuojie label and hides the
        // second pair; otherwise it shows fields 305 and 306. INVISIBLE keeps the pair's space in
        // the layout.
        if (stockMode) {
            positionLabel.setText(context.getResources().getString(R.string.IDS_zuojie));
            positionValue.setText(PbViewTools.getStringByFieldID(stockRecord, 163));
            positionTotalLabel.setVisibility(INVISIBLE);
            positionTotalValue.setVisibility(INVISIBLE);
        }else {
            positionLabel.setText(context.getResources().getString(R.string.IDS_ChiCangLiang));
            positionValue.setText(PbViewTools.getStringByFieldID(stockRecord, 305));
            positionTotalLabel.setText(context.getResources().getString(R.string.IDS_CangCha));
            positionTotalValue.setText(PbViewTools.getStringByFieldID(stockRecord, 306));
            positionTotalLabel.setVisibility(VISIBLE);
            positionTotalValue.setVisibility(VISIBLE);
        }

        // Quote colors come from the inherited getTextColorByField for the same field ids as the
        // texts above.
        priceText.setTextColor(getTextColorByField(stockRecord, 5));
        changeText.setTextColor(getTextColorByField(stockRecord, 32));
        changePercentText.setTextColor(getTextColorByField(stockRecord, 24));

        sellPriceValue.setTextColor(getTextColorByField(stockRecord, 73));
        sellVolume.setTextColor(getTextColorByField(stockRecord, 61));
        buyPriceValue.setTextColor(getTextColorByField(stockRecord, 72));
        buyVolume.setTextColor(getTextColorByField(stockRecord, 60));

        // Labels, name, code and position values use fixed theme colors that don't depend on the
        // record.
        int darkColor = PbThemeManager.getInstance().getColorById("c_21_1");
        int lightColor = PbThemeManager.getInstance().getColorById("c_21_2");
        nameText.setTextColor(darkColor);
        codeText.setTextColor(lightColor);
        sellPriceLabel.setTextColor(lightColor);
        buyPriceLabel.setTextColor(lightColor);
        positionLabel.setTextColor(lightColor);
        positionTotalLabel.setTextColor(lightColor);
        positionValue.setTextColor(darkColor);
        positionTotalValue.setTextColor(darkColor);
    }

    @Override
    public void setStockMode(boolean stockMode) {
        this.stockMode = stockMode;
    }
}
