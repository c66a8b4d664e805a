/*
 * Feeds a list view with one row per name, built from a text and a check image, and shows the
 * image only on the row whose position equals the stored selection.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.List;

/**
 * A list of names (login types, price modes ...) with a mark on the selected one; -1 marks none.
 */
public class PbTradeLeiXingAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> names;
    /**
     * Compared with each row position in getView, so a value outside 0..count-1 marks no row.
     */
    private int selection = -1;

    public PbTradeLeiXingAdapter(Context context, List<String> names) {
        this.mContext = context;
        this.names = names;
    }

    /**
     * Only stores the position; the mark moves when the list next redraws, for example after
     * notifyDataSetChanged.
     */
    public void setSelection(int position) {
        selection = position;
    }

    @Override
    public int getCount() {
        // A null list yields an empty view.
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row has its text and mark reset below, so it never keeps another name's
        // check.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_trade_name_check_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name_check_item)).setText(names.get(position));
        ((ImageView) convertView.findViewById(R.id.img_name_check_item))
                .setVisibility(position == selection ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
