/*
 * ListView adapter over three parallel lists indexed by row: node names, IPv4 addresses and IPv6
 * addresses. The row count comes from the IPv4 list alone, so nodeNames must be at least as long.
 * The IPv6 list may be shorter, and its missing entries read as empty. setCurrentIndex marks one
 * row and redraws, while the initial -1 marks none.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * The trade nodes' addresses: node name and "addr:port" (IPv4, else IPv6) per row, the user's
 * current one marked. In test mode a row shows both its IPv4 and IPv6 address.
 */
public class PbSystemAddressListViewAdapter extends BaseAdapter {
    /**
     * The owner sets this public flag directly. It is read at each bind, so a change shows only
     * after the list is redrawn.
     */
    public boolean isForTest = false;
    private Context context;
    private ArrayList<String> nodeNames;
    private ArrayList<String> servers;
    private ArrayList<String> ipv6Servers;
    private int currentIndex = -1;

    public PbSystemAddressListViewAdapter(Context context, ArrayList<String> nodeNames, ArrayList<String> servers,
                                          ArrayList<String> ipv6Servers) {
        this.context = context;
        this.nodeNames = nodeNames;
        this.servers = servers;
        this.ipv6Servers = ipv6Servers;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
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
        String address = servers.get(position);
        // The size check lets a shorter IPv6 list give an empty string instead of an exception.
        String ipv6Address = position < ipv6Servers.size() ? ipv6Servers.get(position) : "";
        // In test mode, with IPv4 "A" and IPv6 "B", the row shows "A" and "B" on two lines, or
        // just "B" if A is empty. Outside test mode, "B" is shown only when "A" is empty.
        if (isForTest && !TextUtils.isEmpty(ipv6Address)) {
            address = TextUtils.isEmpty(address) ? ipv6Address : address + "\n" + ipv6Address;
        } else if (TextUtils.isEmpty(address)) {
            address = ipv6Address;
        }
        // The current row is shown with colour c_1_5 and the mark. Other rows use c_1_6 and hide
        // the mark.
        boolean current = position == currentIndex;
        nameView.setText(nodeNames.get(position));
        addressView.setText(address);
        addressView.setTextColor(PbThemeManager.getInstance().getColorById(current ? "c_1_5" : "c_1_6"));
        currentView.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
