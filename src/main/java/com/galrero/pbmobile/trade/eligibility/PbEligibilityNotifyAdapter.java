/*
 * Binds a JSON array of notice objects to list rows. Each row inflates a notice item layout, shows
 * the item's title and content strings, and takes its text and background colours from the current
 * theme. The array is held by reference, so getCount and getItem read whatever it holds at the
 * time of the call.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbEligibilityNotifyAdapter extends BaseAdapter {

    /**
     * Public and reassignable; after replacing or changing it, call notifyDataSetChanged so the
     * list reads the count again.
     */
    public JSONArray notifyItems;

    public PbEligibilityNotifyAdapter(@NonNull JSONArray notifyItems){
        this.notifyItems = notifyItems;
    }

    @Override
    public int getCount() {
        return notifyItems.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // Every element must be a JSONObject, because any other element type makes this cast
        // throw.
        return (JSONObject) notifyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Rows are recycled: a non-null convertView is reused, so every text and colour below
            // is set again on each call.
            view = View.inflate(parent.getContext(), R.layout.pb_eligibility__activity_notify_item, null);
        }

        TextView mTvTitle = view.findViewById(R.id.pb_tv_notify_title);
        TextView mTvContent = view.findViewById(R.id.pb_tv_notify_content);

        // Title and content come from keys "234" and "243" of the item; an absent key or a null
        // value ends up as empty text.
        String title = getItem(position).getAsString("234");
        if (TextUtils.isEmpty(title)){
            title = "";
        }
        mTvTitle.setText(title);

        String content = getItem(position).getAsString("243");
        if (TextUtils.isEmpty(content)){
            content = "";
        }
        mTvContent.setText(content);

        // Colours are applied again on every bind, so a theme change shows on rows as they are
        // next drawn.
        mTvTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return view;
    }
}
