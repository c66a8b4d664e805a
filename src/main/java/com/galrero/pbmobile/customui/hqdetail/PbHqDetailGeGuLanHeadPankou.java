/*
 * Shows a landscape header panel for one instrument. The constructor inflates a centre layout
 * holding name, code, price, change and four label/value pairs, and binds the base class's list
 * toggle and add-self button. Toggling the list and tapping the portrait switch are forwarded to
 * mOnCallBackListener. setData lets the base class refresh the add-self button, then
 * setMiddleViewData fills the views. setIsZhiShu must be called before setData, since its flag
 * picks what the fourth label/value pair shows.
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
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 个股横屏头部盘口
 */
public class PbHqDetailGeGuLanHeadPankou extends PbHqDetailHeadPanKou {

    private View middleView;

    private TextView nameView,codeView,nowPriceView,zdView,zdfView,jinKaiLabel,zuoShouLabel,chengJiaoLiangLabel,huanShouLvLabel;

    private PbAutoScaleTextView jinKaiValue, zuoShouValue, chengJiaoLiangValue, huanShouLvValue;

    private ImageView switchPortraitView;

    /**
     * Read only in setMiddleViewData: true shows field 7 under the IDS_ChengJiaoE label, false
     * shows field 15 with base info under IDS_HuanShouLv.
     */
    private boolean isZhiShu;//是否指数

    public PbHqDetailGeGuLanHeadPankou(Context context) {
        this(context, null);
    }

    public PbHqDetailGeGuLanHeadPankou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflateMiddleView();
    }

    /**
     * 初始化头部
     */
    private void inflateMiddleView() {
        // Attached through addView with attachToRoot false; bindViews must come after because it
        // looks up every view inside middleView.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_gegu_middle_tvs_landscape, this, false);
        addView(middleView);

        bindViews();
    }

    /**
     * 切换竖屏事件点击
     */
    private void onSwitchPortraitClick(View view) {
        // Does nothing until setOnCallBackListener has been called.
        if (this.mOnCallBackListener !=null){
            this.mOnCallBackListener.switchPortraitCallBack();
        }
    }

    /**
     * 列表切换事件
     */
    private void onOpenListChanged(boolean isChecked, boolean fromUser) {
        // Only isChecked is forwarded; fromUser is not consulted here.
        if (this.mOnCallBackListener !=null){
            this.mOnCallBackListener.openListCallBack(isChecked);
        }
    }

    private void bindViews() {

        if (middleView != null) {
            // Assigning the inherited mIvOpenList and mAddself here enables the base class's list
            // switcher methods and the add-self refresh in setData for this panel.
            mIvOpenList = middleView.findViewById(R.id.iv_open_list);
            mIvOpenList.setOnCheckedChangeListener((isChecked, fromUser) -> { onOpenListChanged(isChecked,fromUser);});
            mAddself = middleView.findViewById(R.id.tv_btn_add_self);
            // Tells the add-self button it is not in portrait.
            mAddself.setPortrait(false);
            switchPortraitView = middleView.findViewById(R.id.iv_switch_portrait);
            switchPortraitView.setOnClickListener(view -> { onSwitchPortraitClick(view); });
            nameView = middleView.findViewById(R.id.tv_detail_qhxh_name);
            codeView = middleView.findViewById(R.id.tv_detail_qhxh_code);
            nowPriceView = middleView.findViewById(R.id.tv_detail_qhxh_now_price);
            zdView = middleView.findViewById(R.id.tv_detail_qhxh_zd);
            zdfView = middleView.findViewById(R.id.tv_detail_qhxh_zdf);
            jinKaiLabel = middleView.findViewById(R.id.tv_detail_jinkai_name);
            zuoShouLabel = middleView.findViewById(R.id.tv_detail_zuoshou_name);
            chengJiaoLiangLabel = middleView.findViewById(R.id.tv_detail_chengjiaoliang_name);
            huanShouLvLabel = middleView.findViewById(R.id.tv_detail_huanshoulv_name);
            jinKaiValue = middleView.findViewById(R.id.tv_detail_jinkai);
            zuoShouValue = middleView.findViewById(R.id.tv_detail_zuoshou);
            chengJiaoLiangValue = middleView.findViewById(R.id.tv_detail_chengjiaoliang);
            huanShouLvValue = middleView.findViewById(R.id.tv_detail_huanshoulv);
        }
    }

    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord stockCompareRecord, PbStockBaseInfoRecord stockBaseinfoRecord) {
        super.setData(stockRecord, stockCompareRecord, stockBaseinfoRecord);
        setMiddleViewData(stockRecord, stockBaseinfoRecord);
    }

    public void setIsZhiShu (boolean isZhiShu){
       this.isZhiShu = isZhiShu;
    }

    /**
     * 设置股票盘口数据
     * @param stockRecord 股票行情数据实体类
     */
    public void setMiddleViewData(PbStockRecord stockRecord, PbStockBaseInfoRecord stockBaseinfoRecord) {
        // With no record, the seven value views show IDS_Null in colour c_21_2, while name, code
        // and labels keep what they had; the base setData has already returned early for the same
        // null.
        if (stockRecord == null) {
            int colorId = PbThemeManager.getInstance().getColorById("c_21_2");
            String textNull = getContext().getString(R.string.IDS_Null);

            nowPriceView.setText(textNull);
            zdView.setText(textNull);
            zdfView.setText(textNull);
            jinKaiValue.setText(textNull);
            zuoShouValue.setText(textNull);
            chengJiaoLiangValue.setText(textNull);
            huanShouLvValue.setText(textNull);

            nowPriceView.setTextColor(colorId);
            zdView.setTextColor(colorId);
            zdfView.setTextColor(colorId);
            jinKaiValue.setTextColor(colorId);
            zuoShouValue.setTextColor(colorId);
            chengJiaoLiangValue.setTextColor(colorId);
            huanShouLvValue.setTextColor(colorId);

            return;
        }

        // Name and code are written only here, so they change only when a record is present.
        nameView.setText(PbViewTools.getStringByFieldID(stockRecord, 22));
        codeView.setText(PbViewTools.getStringByFieldID(stockRecord, 10));
        nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        zdView.setText(PbViewTools.getStringByFieldID(stockRecord, 32));
        zdfView.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
        jinKaiValue.setText(PbViewTools.getStringByFieldID(stockRecord, 2));
        zuoShouValue.setText(PbViewTools.getStringByFieldID(stockRecord, 1));
        chengJiaoLiangValue.setText(PbViewTools.getStringByFieldID(stockRecord, 6));


        //指数详情
        if (isZhiShu){
            huanShouLvLabel.setText(mContext.getString(R.string.IDS_ChengJiaoE));
            huanShouLvValue.setText(PbViewTools.getStringByFieldID(stockRecord,7));
        } else {
            // Missing base info is fetched by market and contract ID; a failed fetch resets it to
            // null, so field 15 is formatted without it rather than from an empty record.
            if (stockBaseinfoRecord == null) {
                stockBaseinfoRecord = new PbStockBaseInfoRecord();
                if (!PbHQDataManager.getInstance().getStockBaseInfo(stockBaseinfoRecord, stockRecord.MarketID, stockRecord.ContractID)) {
                    stockBaseinfoRecord = null;
                }
            }
            String huanShouLv = PbViewTools.getStringByFieldID(stockRecord, stockBaseinfoRecord, 15);
            huanShouLvLabel.setText(mContext.getString(R.string.IDS_HuanShouLv));
            huanShouLvValue.setText(huanShouLv);
        }


        // Colour roles: c_21_1 for the name and the values, c_21_2 for the code and the labels.
        int colorId1 = PbThemeManager.getInstance().getColorById("c_21_1");//设置字体颜色
        int colorId2 = PbThemeManager.getInstance().getColorById("c_21_2");

        nameView.setTextColor(colorId1);
        codeView.setTextColor(colorId2);
        // Price and change colours go through the base getHeadPankouColor, which uses
        // getHeadPankouColorByFiledId2 rather than the getHeadPankouColorByFieldID helper the
        // portrait panels call.
        nowPriceView.setTextColor(getHeadPankouColor(stockRecord,5));
        zdView.setTextColor(getHeadPankouColor(stockRecord,32));
        zdfView.setTextColor(getHeadPankouColor(stockRecord,24));

        jinKaiLabel.setTextColor(colorId2);
        zuoShouLabel.setTextColor(colorId2);
        chengJiaoLiangLabel.setTextColor(colorId2);
        huanShouLvLabel.setTextColor(colorId2);

        jinKaiValue.setTextColor(colorId1);
        zuoShouValue.setTextColor(colorId1);
        chengJiaoLiangValue.setTextColor(colorId1);
        huanShouLvValue.setTextColor(colorId1);

    }

}
