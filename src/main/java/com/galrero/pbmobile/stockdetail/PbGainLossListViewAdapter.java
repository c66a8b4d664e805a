/*
 * Turns a list of PbProfitRecord into gain/loss analysis rows of four text columns: price, syl as
 * a percentage, sy, and rate as a percentage. Each row takes its text and background colours from
 * the theme.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbProfitRecord;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * 盈亏分析列表适配器
 */
public class PbGainLossListViewAdapter extends BaseAdapter {
    /**
     * Kept by reference; setLists swaps it without notifying the list view, so getCount and
     * getView use the new list from the next layout pass. It must not be null, because getCount
     * calls size on it.
     */
    private List<PbProfitRecord> records;
    private Context context;
    public PbGainLossListViewAdapter(Context context,List<PbProfitRecord> records) {
        this.records = records;
        this.context = context;
    }
    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    /**
     * @return 返回集合数据
     */
    public List<PbProfitRecord> getLists() {
        return records;
    }
    public void setLists(List<PbProfitRecord> lists){
        records = lists;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pb_hq_detail_gain_loss_listview_item,
                null);
        TextView  textView1 = (TextView) view.findViewById(R.id.tv_gain_loss_analysis_tv1);
        TextView textView2 = (TextView) view.findViewById(R.id.tv_gain_loss_analysis_tv2);
        TextView textView3 = (TextView) view.findViewById(R.id.tv_gain_loss_analysis_tv3);
        TextView textView4 = (TextView) view.findViewById(R.id.tv_gain_loss_analysis_tv4);
        PbProfitRecord record = records.get(position);
        // Example: price 12.3456 shows "12.346", syl 0.0525 shows "5.25%", sy 3 shows "3.00", and
        // rate 0.1 shows "10.00%". String.format uses the default locale, so the decimal separator
        // can vary.
        textView1.setText(String.format("%.3f",record.price));
        textView2.setText(String.format("%.2f%s",record.syl * 100,"%"));
        textView3.setText(String.format("%.2f",record.sy));
        textView4.setText(String.format( "%.2f%s",record.rate * 100,"%"));
        //设置主题颜色

        textView1.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        // All four columns share c_21_1, and the colours are read from the theme on each bind.
        textView2.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        textView3.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        textView4.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));
        return view;
    }
}
