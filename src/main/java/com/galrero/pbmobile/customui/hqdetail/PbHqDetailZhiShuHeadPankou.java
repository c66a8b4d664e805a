/*
 * An index-quote variant of the head pankou that inflates two portrait sub-layouts into this view.
 * The middle block holds the price, the change and four labelled values, and the drop-down block
 * holds three counts. setData calls the parent first, then fills both blocks from the same stock
 * record through field-ID lookups in PbViewTools. The background of both blocks is colored from
 * field 5. The more icon flips the mShowMore flag it inherits and reports the result to
 * mMoreClickListener, and onThemeChanged reloads only that icon.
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
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailZhiShuHeadPankou extends PbHqDetailHeadPanKou implements PbOnThemeChangedListener {


    private View middleView;
    private PbAutoScaleTextView openText;
    private TextView openNameView;
    private PbAutoScaleTextView prevCloseText;
    private TextView prevCloseNameView;
    private PbAutoScaleTextView volumeText;
    private TextView volumeNameView;
    private PbAutoScaleTextView turnoverText;
    private TextView turnoverNameView;
    private TextView nowPriceView;
    private TextView changeView;

    private TextView riseNameView;
    private TextView flatNameView;
    private TextView fallNameView;
    private TextView riseValueView;
    private TextView flatValueView;
    private TextView fallValueView;
    private View xialaView;

    public PbHqDetailZhiShuHeadPankou(Context context) {
        this(context, null);
    }

    public PbHqDetailZhiShuHeadPankou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Both blocks are inflated with attachToRoot false and then added explicitly, so each gets
        // layout params from this view. The middle block is added first, which fixes the order of
        // the two children.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_zhishu_middle_tvs_portrait, this, false);
        xialaView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_zs_middle_tvs_xiala_portrait, this, false);
        this.addView(middleView);
        this.addView(xialaView);

        // The lookups need the inflated children, so they run after both addView calls.
        initMiddleViews();
        initXialaViews();
    }

    private void initMiddleViews() {
        if (middleView != null) {
            nowPriceView = middleView.findViewById(R.id.tv_detail_now_price);
            changeView = middleView.findViewById(R.id.tv_detail_zd);

            openNameView = middleView.findViewById(R.id.tv_detail_jinkai_name);
            prevCloseNameView = middleView.findViewById(R.id.tv_detail_zuoshou_name);
            volumeNameView = middleView.findViewById(R.id.tv_detail_chengjiaoliang_name);
            turnoverNameView = middleView.findViewById(R.id.tv_detail_huanshoulv_name);

            openText = middleView.findViewById(R.id.tv_detail_jinkai);
            prevCloseText = middleView.findViewById(R.id.tv_detail_zuoshou);
            volumeText = middleView.findViewById(R.id.tv_detail_chengjiaoliang);
            turnoverText = middleView.findViewById(R.id.tv_detail_huanshoulv);

            // The fourth label is replaced with the string IDS_ChengJiaoE, overriding whatever
            // text the layout gave it.
            turnoverNameView.setText(mContext.getResources().getString(R.string.IDS_ChengJiaoE));

            // ivMore, mShowMore and mMoreClickListener are not declared in this class; they come
            // from its superclass chain.
            ivMore = middleView.findViewById(R.id.iv_detail_more);
            PbThemeManager.getInstance().setImageResource(ivMore, "pb_detail_pankou_zhishu_more");
            ivMore.setOnClickListener(this::onMoreClick);
        }
    }

    private void initXialaViews() {
        if (xialaView != null) {
            xialaView.setVisibility(VISIBLE);

            riseNameView = xialaView.findViewById(R.id.tv_detail_xh_shangzhang_name);
            flatNameView = xialaView.findViewById(R.id.tv_detail_xh_pingpan_name);
            fallNameView = xialaView.findViewById(R.id.tv_detail_xh_xd_name);
            riseValueView = xialaView.findViewById(R.id.tv_detail_xh_shangzhang_zhi);
            flatValueView = xialaView.findViewById(R.id.tv_detail_xh_pingpan_zhi);
            fallValueView = xialaView.findViewById(R.id.tv_detail_xh_xd_zhi);
        }
    }


    private void onMoreClick(View view) {
        // XOR with true flips the flag, false to true and true to false, so each tap sends the
        // opposite value of the last one to the listener.
        mShowMore = mShowMore ^ true;
        if (mMoreClickListener != null) {
            mMoreClickListener.moreClick(mShowMore);
        }
    }

    @Override
    public void setData(PbStockRecord stockRecord, PbStockRecord stockRecordNow, PbStockBaseInfoRecord baseRecord) {
        super.setData(stockRecord, stockRecordNow, baseRecord);
        // Both blocks read only stockRecord; stockRecordNow and baseRecord are used only by the
        // parent's setData.
        setMiddleViewData(stockRecord);
        setXialaData(stockRecord);
    }

    public void setMiddleViewData(PbStockRecord stockRecord) {
        if (middleView == null || stockRecord == null) {
            return;
        }
        middleView.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));
        nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        // The change line joins the strings for fields 32 and 24 with the inherited space
        // separator, but its color below is taken from field 32 alone.
        changeView.setText(PbViewTools.getStringByFieldID(stockRecord, 32) + space + PbViewTools.getStringByFieldID(stockRecord, 24));
        openText.setText(PbViewTools.getStringByFieldID(stockRecord, 2));
        prevCloseText.setText(PbViewTools.getStringByFieldID(stockRecord, 1));
        // This is the only value that uses the four-argument getStringByFieldID overload, called
        // with null and true.
        volumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 6, null, true));
        turnoverText.setText(PbViewTools.getStringByFieldID(stockRecord, 7));

        nowPriceView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 5));


        changeView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 32));

        // All four labels share one theme color, looked up by key on every setData call, so a
        // theme switch reaches them on the next update.
        int textColor = PbThemeManager.getInstance().getColorById("c_23_5");
        openNameView.setTextColor(textColor);
        prevCloseNameView.setTextColor(textColor);
        volumeNameView.setTextColor(textColor);
        turnoverNameView.setTextColor(textColor);

        openText.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 2));
        prevCloseText.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 1));
        volumeText.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 6));
        // The turnover text is filled from field 7 but colored from field 15.
        turnoverText.setTextColor(PbViewTools.getHeadPankouColorByFieldID(stockRecord, 15));
    }

    private void setXialaData(PbStockRecord stockRecord) {
        // Skips the update when either the view or the record is null, leaving the last values on
        // screen.
        if (xialaView != null && stockRecord != null) {
            xialaView.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));
            // The rise, fall and flat values come from fields 42, 44 and 43, and all three share
            // the field-5 background of the middle block.
            riseValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 42));
            fallValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 44));
            flatValueView.setText(PbViewTools.getStringByFieldID(stockRecord, 43));
        }
    }


    @Override
    public void onThemeChanged() {
        // Only the more icon is reloaded here; text and background colors are refreshed on the
        // next setData call.
        PbThemeManager.getInstance().setImageResource(ivMore, "pb_detail_pankou_zhishu_more");
    }

}
