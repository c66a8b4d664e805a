/*
 * Shows the price-type labels of the market-order drop-down and keeps the child views of each row
 * in a ViewHolder tag. The highlighted row is chosen by the public selectIndex field, which the
 * popup sets directly; the popup must call notifyDataSetChanged afterwards for the highlight to
 * move.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Lists the price types of the market-order drop-down (PbQqSJPopWindow); row selectIndex is highlighted.
 */
public class PbQqShijiaAdapter extends BaseAdapter {
    public class ViewHolder
    {
        public TextView label;
        public View bottomLine;
    }
    private Context context;
    private ArrayList<String> items;
    /**
     * 0 highlights the first row by default; a value that matches no row highlights nothing.
     */
    public int selectIndex = 0;

    public PbQqShijiaAdapter(Context context, ArrayList<String> items)
    {
        this.context = context;
        this.items = items;
    }
    public int getCount()
    {
        // items must not be null; this adapter has no null guard.
        return items.size();
    }
    public Object getItem(int i)
    {
        return items.get(i);
    }
    public long getItemId(int i)
    {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup viewgroup)
    {
        ViewHolder holder;
        // The holder is created together with a new row and stored as its tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_qq_shijia_list_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv_qq_shijia);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(items.get(i));
        // The colour is chosen on every bind, so a recycled row loses the highlight of its earlier
        // position; for example, with selectIndex 2, row 2 gets c_21_6 and every other row gets
        // c_21_1.
        holder.label.setTextColor(PbThemeManager.getInstance().getColorById(i == selectIndex ? "c_21_6" : "c_21_1"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        return convertView;
    }
}
