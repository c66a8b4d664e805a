/*
 * Lists PbGdzhData entries as single text rows, each labeled by its trade market. Row views are
 * reused through a tagged holder, and theme colors are reapplied on every bind.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbZqGdzhAdapter extends BaseAdapter {
    /**
     * Kept in the row's tag so a recycled row is rebound without looking its views up again.
     */
    public class ViewHolder
    {
        public TextView gdzhText;
        public View bottomLine;

    }
    private Context context;
    private ArrayList<PbGdzhData> items;
    public PbZqGdzhAdapter(Context context,ArrayList<PbGdzhData> items)
    {
        this.context = context;
        this.items = items;
    }
    public int getCount()
    {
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
        ViewHolder holder = null;
        if(convertView == null)
        {
            synchronized(this)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_zq_gdzh_list_item, null);
                holder.gdzhText = (TextView) convertView.findViewById(R.id.zq_gdzh);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        } else
        {
            //取出ViewHolder对象
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the "SHSE-A" and "SZSE-A" markets produce text, as the label plus mGdzh; for
        // example, market "SZSE-A" with mGdzh "X" yields "深A-X". Any other market leaves the
        // builder empty, so the row shows blank text instead of text left over from a recycled
        // view.
        PbGdzhData gdzhData = items.get(i);
        StringBuilder gdzh = new StringBuilder();
        if ("SHSE-A".equals(gdzhData.mTradeMarket)) {
            //沪A
            gdzh.append("沪A-");
            gdzh.append(gdzhData.mGdzh);
        } else if ("SZSE-A".equals(gdzhData.mTradeMarket)) {
            //深A
            gdzh.append("深A-");
            gdzh.append(gdzhData.mGdzh);
        }
        holder.gdzhText.setText(gdzh.toString());
        // Colors are applied on each bind so that recycled rows follow the theme.
        holder.gdzhText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        return convertView;
    }
}
