/*
 * Backs a list view of server names in the shared name-with-check layout, showing the check on the
 * row at currentSelection and hiding it elsewhere with its space kept, because INVISIBLE keeps the
 * image's room.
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
 * The trade servers (nodes) to log in through, with a mark on the chosen one; -1 marks none.
 */
public class PbTradeServerAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> serverNames;
    /**
     * Matched by exact position: with 3 servers, a value of 3 or more checks no row.
     */
    private int currentSelection = -1;

    public PbTradeServerAdapter(Context context, List<String> serverNames) {
        this.mContext = context;
        this.serverNames = serverNames;
    }

    /**
     * Stores the mark without redrawing; the caller refreshes the list to show it.
     */
    public void setCurrentSelection(int position) {
        currentSelection = position;
    }

    @Override
    public int getCount() {
        // A null server list counts as zero rows.
        return serverNames == null ? 0 : serverNames.size();
    }

    @Override
    public Object getItem(int position) {
        return serverNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_trade_name_check_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name_check_item)).setText(serverNames.get(position));
        ((ImageView) convertView.findViewById(R.id.img_name_check_item))
                .setVisibility(position == currentSelection ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
