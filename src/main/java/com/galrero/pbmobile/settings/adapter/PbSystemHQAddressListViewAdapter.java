/*
 * ListView adapter over a list of quote server strings, one row each, with at most one row marked
 * as current. setCurrentIndex sets that row and the net-type text together and redraws. Only the
 * current row shows the net type in its name slot, and every other row gets an empty name. The
 * initial index of -1 marks no row.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * The quote servers of the connection info; the connected one is marked and shows its net type.
 */
public class PbSystemHQAddressListViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> servers;
    private int currentIndex = -1;
    /**
     * The net type stays empty until setCurrentIndex, which also turns null into empty.
     */
    private String netType = "";

    public PbSystemHQAddressListViewAdapter(Context context, ArrayList<String> servers) {
        this.context = context;
        this.servers = servers;
    }

    public void setCurrentIndex(int index, String netType) {
        currentIndex = index;
        this.netType = netType == null ? "" : netType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return servers == null ? 0 : servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_system_address_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_address_name);
        TextView addressView = (TextView) convertView.findViewById(R.id.tv_address_value);
        ImageView currentView = (ImageView) convertView.findViewById(R.id.iv_address_current);
        boolean current = position == currentIndex;
        // Non-current rows set the name to empty explicitly, since a recycled view may still hold
        // the net type from the row that was current.
        nameView.setText(current ? netType : "");
        addressView.setText(servers.get(position));
        // Colour and mark are both set on every bind so that a recycled row drops the current-row
        // look.
        addressView.setTextColor(PbThemeManager.getInstance().getColorById(current ? "c_1_5" : "c_1_6"));
        currentView.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
