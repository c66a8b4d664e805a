/*
 * Holds the views of one cell in the multi-column watch list. The constructor inflates the item
 * layout and caches its child views. setBasicInfo fills the name, price, change and high/low texts
 * from a BasicInfoBean using theme colors. resetInitStatus paints dash placeholders instead, and
 * setBasicInfo calls it when the bean is null. Both paths set the bordered background of the left
 * price container. The fields are public so the adapter and the trend and K-line subclasses can
 * reach them.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 多列自选列表的条目
 */
public class MultiColumnItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Border width in dp; dip2pxF converts it to pixels before it is used as the stroke of the
     * price container background.
     */
    public final static float Border_Width = 0.7f;

    public View ll_background_self_multi_item;

    public TextView contractNameLine01;

    public TextView currentPrice;

    public TextView incrementAbs;

    public TextView incrementPercentage;

    public FrameLayout trendChartContainer;


    public TextView highPrice;

    public TextView lowPrice;

    public View high_low_price_ll_item;

    public MultiColumnItemViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false lets the layout params of the XML root be
        // resolved against the list, while RecyclerView attaches the item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_selfstock_multicolumn_rv_item_new, parent, false));
        ll_background_self_multi_item = findItemView(R.id.ll_background_self_multi_item);
        contractNameLine01 = findItemView(R.id.tv_contract_name_line1);
        currentPrice = findItemView(R.id.tv_current_price);
        incrementAbs = findItemView(R.id.tv_increase_abs);
        incrementPercentage = findItemView(R.id.tv_increase_percentage);
        trendChartContainer = findItemView(R.id.time_trend_chart);

        highPrice = findItemView(R.id.tv_price_high);
        lowPrice = findItemView(R.id.tv_price_low);

        high_low_price_ll_item = findItemView(R.id.high_low_price_ll_item);

    }

    /**
     * 查找条目内的视图
     *
     */
    @SuppressWarnings("unchecked")
    private <T> T findItemView(@IdRes int id) {
        // Unchecked cast to whatever type the caller assigns to, so a mismatch between the id and
        // the field type fails at the assignment with a ClassCastException; an id missing from the
        // layout yields null.
        return (T)itemView.findViewById(id);
    }
    /**
     * 设置文本&字体颜色
     * @param theme_RGB_id 字体颜色
     */
    private void setTextAndColor(TextView textView, String text, int theme_RGB_id){
        itemView.getContext();
        // Guards against a view that was not found in the layout, so a reset never throws on a
        // missing field.
        if(null == textView){
            return;
        }
        textView.setText(text);
        // theme_RGB_id is applied directly as a color int, which is what getColorById returns in
        // the callers.
        textView.setTextColor(theme_RGB_id);
    }

    /**
     * 重置状态，数据异常时重置此状态
     */
    public void resetInitStatus(){
        setTextAndColor(contractNameLine01,"----",PbThemeManager.getInstance().getColorById("c_1_6"));
        // Placeholders mimic the shape of real content, with "----.--" standing in for a price
        // that has decimals.
        setTextAndColor(currentPrice,"----.--",PbThemeManager.getInstance().getColorById("c_1_8"));
        setTextAndColor(incrementAbs,"----",PbThemeManager.getInstance().getColorById("c_1_8"));
        setTextAndColor(incrementPercentage,"----",PbThemeManager.getInstance().getColorById("c_1_8"));

        setTextAndColor(highPrice,"----", PbThemeManager.getInstance().getColorById("c_21_2"));
        setTextAndColor(lowPrice,"----", PbThemeManager.getInstance().getColorById("c_21_2"));

        // The container is looked up again on each call rather than cached; the cast is needed
        // because findItemView is generic.
        View ll_parent = (View)findItemView(R.id.pb_multi_left_price_container);
        ll_parent.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2pxF(Border_Width),"c_4_1","c_24_9"));
    }

    public void setBasicInfo(BasicInfoBean bean) {
        if(bean == null) {
            //数据不存在，重置内部的视图
            resetInitStatus();
            return;
        }
        // Unlike setTextAndColor, the steps below do not check the cached views for null.
        View ll_parent = (View)findItemView(R.id.pb_multi_left_price_container);
        ll_parent.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2pxF(Border_Width),"c_4_1","c_24_9"));
        //背景色
        ll_background_self_multi_item.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));

        contractNameLine01.setText(bean.contractNameLine01);
        contractNameLine01.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        incrementPercentage.setText(bean.incrementPercentage);
        // Percentage change, absolute change and current price all take currentPriceColor, so the
        // three values always share one color.
        incrementPercentage.setTextColor(bean.currentPriceColor);

        incrementAbs.setText(bean.incrementNum);
        incrementAbs.setTextColor(bean.currentPriceColor);

        currentPrice.setText(bean.currentPrice);
        currentPrice.setTextColor(bean.currentPriceColor);


        high_low_price_ll_item.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_7"));

        //高低价格设置
        lowPrice.setText(PbViewTools.getStringByFieldID(bean.contractInfo, 4,bean.biaodiInfo));
        // Low and high values come from PbViewTools lookups on bean.contractInfo; bean.biaodiInfo
        // goes only to the text lookup, not to the color lookup.
        lowPrice.setTextColor(PbViewTools.getPankouColor(bean.contractInfo, 4));
        highPrice.setText(PbViewTools.getStringByFieldID(bean.contractInfo, 3,bean.biaodiInfo));
        highPrice.setTextColor(PbViewTools.getPankouColor(bean.contractInfo, 3));


    }

}
