/*
 * Adapter for a list of PbOption rows, where each row shows only the getMname() text of its option
 * in a themed TextView. Row views are recycled through a ViewHolder kept in the view tag. The list
 * is held by reference and can be replaced with setDatas.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbHBXQSimpleAdapter extends BaseAdapter {
    private Context context;
    private List<PbOption> datas;

    public PbHBXQSimpleAdapter(Context context, List<PbOption> datas) {
        this.context = context;
        this.datas = datas;
    }

    public List<PbOption> getDatas() {
        return datas;
    }

    /**
     * This only swaps the reference. Callers need notifyDataSetChanged afterwards for the list to
     * redraw.
     */
    public void setDatas(List<PbOption> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // datas must be non-null here, since every count and lookup reads it directly.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated and themed only when none is recycled. A reused view keeps the
        // background and text colour it was given when it was created.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.pb_3v_dialog_list_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
            holder.textView.setBackground(PbThemeManager.getInstance().createStateListDrawable());
            holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
            convertView.setTag(holder);
        }

        PbOption bean = datas.get(position);
        // The holder is read from the tag on both paths, so a recycled view only needs its text
        // replaced.
        holder = (ViewHolder) convertView.getTag();
        holder.textView.setText(bean.getMname());

        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
    }

}
