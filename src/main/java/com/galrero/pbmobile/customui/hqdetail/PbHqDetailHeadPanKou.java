/*
 * Base LinearLayout for the quote header panels, holding the state and wiring the portrait,
 * landscape and other subclasses share. Subclasses inflate their own layout and may assign
 * mIvOpenList, mAddself and ivMore; the methods here act on those views only once they are bound.
 * Flags such as isbWaiPan, bStockMode and mShowMore are set by callers and read by subclasses when
 * they redraw. Clicks reach outside code through the OnCallBackListener and OnMoreClickListener
 * interfaces.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 详情头盘口布局
 */
public class PbHqDetailHeadPanKou extends LinearLayout {
    /**
     * Separator placed between two field strings in a single text view, four spaces wide.
     */
    public String space = "    ";

    public PbThemeImageView mIvOpenList;
    public PbHqDetailSelfButton mAddself;
    public OnCallBackListener mOnCallBackListener;//按钮事件回调
    public OnMoreClickListener mMoreClickListener;//更多展开事件
    public boolean isbWaiPan;
    public boolean bStockMode;
    public Context mContext;
    public ImageView ivMore;
    public boolean mShowMore = false;//更多展开

    public PbHqDetailHeadPanKou(Context context) {
        this(context, null);
    }

    public PbHqDetailHeadPanKou(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        bStockMode = false;
    }

    public PbHqDetailHeadPanKou(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 获取头部盘口的颜色
     */
    public int getHeadPankouColor(PbStockRecord stockRecord, int field_id) {
        return PbViewTools.getHeadPankouColorByFiledId2(stockRecord, field_id);
    }

    // the landscape pankou subclasses ask for the same colour under this name
    public int getTextColorByField(PbStockRecord stockRecord, int field_id) {
        // Gives the same result as getHeadPankouColor for any record and field.
        return getHeadPankouColor(stockRecord, field_id);
    }


    /**
     * 设置股票头参数
     * @param nowstock 股票行情
     * @param compareStock 股票对比行情
     */
    public void setData(PbStockRecord nowstock, PbStockRecord compareStock, PbStockBaseInfoRecord stockBaseinfo) {
        // A null record stops here, so subclasses that call super still run their own null
        // handling afterwards.
        if (nowstock == null) {
            return;
        }
        // mAddself is only set by subclasses that bind one; the others skip the refresh.
        if (mAddself != null) {
            mAddself.refreshData(nowstock);
        }
    }

    /**
     * 设置是否是外盘
     */
    public void setIsWaiPan(boolean isbWaiPan) {
        this.isbWaiPan = isbWaiPan;
    }

    /**
     * 设置头部列表打开状态
     * @param isChecked true：打开 false：关闭
     */
    public void setListSwitcherOpen(boolean isChecked) {
        if (null != mIvOpenList) {
            mIvOpenList.setChecked(isChecked);
        }
    }

    /**
     * 设置列表切换按钮的可见性
     */
    public void setListSwitcherVisible(boolean visible) {
        // Hiding the toggle gives its parent a left padding of the
        // pb_detail_landscape_trend_kline_padding dimension, and showing it sets 0; the other
        // three paddings are copied from this panel, not from the parent.
        if (null != mIvOpenList) {
            ((ViewGroup) mIvOpenList.getParent()).setPadding(visible ? 0 : (int)this.getResources().getDimension(R.dimen.pb_detail_landscape_trend_kline_padding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            mIvOpenList.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 获取列表切换按钮可见性
     */
    public boolean getListSwitcherVisible() {
        return  mIvOpenList != null && mIvOpenList .getVisibility() == VISIBLE;
    }

    public void setMoreClickListener(OnMoreClickListener listener){
        mMoreClickListener = listener;
    }

    public void setOnCallBackListener(OnCallBackListener listener){
        mOnCallBackListener = listener;
    }

    public View getMoreView(){
        return ivMore;
    }

    public int getMoreViewMeasureWidth(){
        if (ivMore != null){
            // measure(0,0) passes UNSPECIFIED specs, so the width is the image's wanted size
            // regardless of the current layout; the result is 0 when no subclass bound ivMore.
            ivMore.measure(0,0);
            return ivMore.getMeasuredWidth();
        } else {
            return 0;
        }
    }

    /**
     * Needs mIvOpenList bound, which in these files only the landscape subclass does.
     */
    public boolean isOpenList() {
        return mIvOpenList.isChecked();
    }

    public void closeList() {
        mIvOpenList.setChecked(false);
    }

    public int getAllMeasureHeight(){
        // Measures the whole panel with UNSPECIFIED specs, so it reports the full wanted height
        // even before layout.
        measure(0,0);
        return getMeasuredHeight();
    }

    public boolean isShowMore(){
        return mShowMore;
    }

    /**
     * Sets the flag without notifying mMoreClickListener, so the next ivMore tap toggles from this
     * value.
     */
    public void notifyShowMore(boolean showMore){
        mShowMore = showMore;
    }

    public void setStockMode(boolean mode){
        bStockMode = mode;
    }

    //按钮事件回调
    public interface OnCallBackListener {
        void openListCallBack (boolean isOpenList); //控制列表显示状态

        void switchPortraitCallBack(); //切换竖屏回调
    }
    //设置更多事件展开回调
    public interface OnMoreClickListener {
        void moreClick (boolean showMore);
    }

}
