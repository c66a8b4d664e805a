/*
 * Shows a portrait header panel for one instrument. The constructor inflates a centre layout into
 * this LinearLayout and binds its eight text views and the inherited ivMore image. Each setData
 * call first lets the base class refresh the add-self button, then setMiddleViewData writes text
 * and colours for record fields through PbViewTools. Tapping ivMore flips the inherited mShowMore
 * flag and reports the new value to mMoreClickListener. onThemeChanged reloads the ivMore image
 * from the current theme.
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
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 个股竖屏头部盘口
 */
public class PbHqDetailGeGuHeadPankou extends PbHqDetailHeadPanKou implements PbOnThemeChangedListener{

    private View middleView;//中心布局

    private PbAutoScaleTextView zuoShouView, jinKaiView, huanShouLvView, zuiGaoView, zuiDiView, chengJiaoLiangView;

    private TextView zdView;

    private TextView nowPriceView;

    public PbHqDetailGeGuHeadPankou(Context context) {
        this(context, null);
    }

    public PbHqDetailGeGuHeadPankou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Runs after super, so mContext and the other base fields are set before any view is
        // bound.
        inflateMiddleView();
    }

    /**
     * 初始化头部
     */
    private void inflateMiddleView() {
        // attachToRoot is false, so the layout root's params are resolved against this parent and
        // addView attaches it once; bindViews must follow because every lookup searches
        // middleView.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_gegu_middle_tvs_portrait, this, false);
        addView(middleView);

        bindViews();
    }

    /**
     * 更多展开事件点击
     */
    private void onMoreClick(View view) {
        // Flips the shared flag that notifyShowMore can also set, so the value sent is the state
        // after this tap: false becomes true on the first tap.
        mShowMore = !mShowMore;
        if (this.mMoreClickListener !=null){
            this.mMoreClickListener.moreClick(mShowMore);
        }
    }

    private void bindViews() {
        if (middleView != null) {
            nowPriceView = middleView.findViewById(R.id.tv_detail_now_price);
            zdView = middleView.findViewById(R.id.tv_detail_zd);
            zuiGaoView = middleView.findViewById(R.id.tv_detail_zuigao);
            zuiDiView = middleView.findViewById(R.id.tv_detail_zuidi);
            chengJiaoLiangView = middleView.findViewById(R.id.tv_detail_chengjiaoliang);
            jinKaiView = middleView.findViewById(R.id.tv_detail_jinkai);
            zuoShouView = middleView.findViewById(R.id.tv_detail_zuoshou);
            huanShouLvView = middleView.findViewById(R.id.tv_detail_huanshoulv);
            ivMore = middleView.findViewById(R.id.iv_detail_more);

            // ivMore is a base-class field, and assigning it here is what lets getMoreView and
            // getMoreViewMeasureWidth return this image instead of null or 0.
            PbThemeManager.getInstance().setImageResource(ivMore,"pb_detail_pankou_more");
            ivMore.setOnClickListener(view -> { onMoreClick(view); });

        }
    }

    @Override
    public void onThemeChanged() {
        PbThemeManager.getInstance().setImageResource(ivMore,"pb_detail_pankou_more");
    }

    /**
     * 设置股票盘口数据
     */
    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord stockCompareRecord, PbStockBaseInfoRecord stockBaseinfoRecord) {
        super.setData(stockRecord, stockCompareRecord, stockBaseinfoRecord);
        // The compare record goes only to the base call; the middle view never reads it.
        setMiddleViewData(stockRecord, stockBaseinfoRecord);
    }

    /**
     * 设置股票盘口其他数据
     */
    public void setMiddleViewData(PbStockRecord stockRecord, PbStockBaseInfoRecord stockBaseinfoRecord) {
        // A null layout or a null record leaves the previous text and colours in place rather than
        // clearing them.
        if (middleView == null) return;

        if (stockRecord == null) return;

        //背景设置
        middleView.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));

        nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        // Two fields are joined by the base class's four-space separator, so texts A and B become
        // "A    B".
        zdView.setText(PbViewTools.getStringByFieldID(stockRecord, 32) + space + PbViewTools.getStringByFieldID(stockRecord, 24));
        jinKaiView.setText(PbViewTools.getStringByFieldID(stockRecord, 2));
        zuoShouView.setText(PbViewTools.getStringByFieldID(stockRecord, 1));

        // When the caller passes no base info it is fetched by market and contract ID; a failed
        // fetch resets it to null, so field 15 is formatted without base info instead of from an
        // empty record.
        if (stockBaseinfoRecord == null) {
            stockBaseinfoRecord = new PbStockBaseInfoRecord();
            if (!PbHQDataManager.getInstance().getStockBaseInfo(stockBaseinfoRecord, stockRecord.MarketID, stockRecord.ContractID)) {
                stockBaseinfoRecord = null;
            }
        }
        String huanShouLv = PbViewTools.getStringByFieldID(stockRecord, stockBaseinfoRecord, 15);
        huanShouLvView.setText(huanShouLv);

        nowPriceView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 5));
        zdView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 32));
        jinKaiView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 2));
        zuoShouView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 1));
        huanShouLvView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 15));
        // The high and low take their colour from their own fields 3 and 4.
        zuiGaoView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 3));
        zuiDiView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 4));
        chengJiaoLiangView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 6));

        zuiGaoView.setText(PbViewTools.getStringByFieldID(stockRecord, 3));
        zuiDiView.setText(PbViewTools.getStringByFieldID(stockRecord, 4));
        // Volume uses the four-argument overload with null and true, unlike every other value in
        // this panel.
        chengJiaoLiangView.setText(PbViewTools.getStringByFieldID(stockRecord, 6, null, true));
    }
}
