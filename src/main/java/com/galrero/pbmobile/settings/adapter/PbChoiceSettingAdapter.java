/*
 * ListView adapter over a caller-owned list of PbChoiceItem. Each bind reads the item's itemName,
 * isSelected and getGuideShowed afresh, so the caller changes an item and calls
 * notifyDataSetChanged to redraw it. Rows are recycled through convertView, and every view a row
 * uses is set on each bind, so a reused row keeps nothing from its previous item.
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
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Single-choice rows: each item's name, a mark on the selected one, and a "new" hint while the
 * item's guide has not been shown.
 */
public class PbChoiceSettingAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PbChoiceItem> items;

    public PbChoiceSettingAdapter(Context context, ArrayList<PbChoiceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public PbChoiceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_choice_setting_item, parent, false);
        }
        PbChoiceItem item = getItem(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_choice_name);
        ImageView selectedView = (ImageView) convertView.findViewById(R.id.iv_choice_selected);
        TextView guideView = (TextView) convertView.findViewById(R.id.tv_choice_guide);
        nameView.setText(item.itemName);
        // Selected rows are coloured c_1_5 and the rest c_1_6. The colour is set on every bind
        // because a recycled row may come from a selected item.
        nameView.setTextColor(PbThemeManager.getInstance().getColorById(item.isSelected ? "c_1_5" : "c_1_6"));
        // INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a row
        // is selected.
        selectedView.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
        // The hint shows until the item reports that its guide was shown, and is then removed with
        // GONE.
        guideView.setVisibility(item.getGuideShowed() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
