/*
 * Search adapter over futures companies. getFilter's Filter runs matches over allEntities off the
 * UI thread. publishResults then swaps in the found list and refreshes the view. getCount, getItem
 * and getView read only resultList, which starts empty, so nothing is listed until a non-blank key
 * is filtered.
 */
package com.galrero.pbmobile.jgchoose;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 期货公司名称搜索：按名称中的文字或拼音（全拼、各种多音写法）包含输入内容过滤
 */
public class PbJgNameSearchAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final ArrayList<PbJgChooseEntity> allEntities;
    private ArrayList<PbJgChooseEntity> resultList = new ArrayList<>();
    private Filter filter;

    public PbJgNameSearchAdapter(Context context, ArrayList<PbJgChooseEntity> entities) {
        this.context = context;
        // The caller's list is kept, not copied, and is read on the filter's worker thread.
        this.allEntities = entities == null ? new ArrayList<>() : entities;
    }

    public ArrayList<PbJgChooseEntity> getResultList() {
        return resultList;
    }

    /**
     * 名称、拼音或多音拼音中任一包含关键字（不分大小写）即匹配
     */
    static boolean matches(PbJgChooseEntity entity, String key) {
        // Upper-casing with Locale.ROOT keeps the comparison the same on every device locale. For
        // example, the key "ab" matches a pinyin of "XABY".
        String upperKey = key.toUpperCase(Locale.ROOT);
        if (entity.getName() != null && entity.getName().toUpperCase(Locale.ROOT).contains(upperKey)) {
            return true;
        }
        if (entity.getPinyin() != null && entity.getPinyin().toUpperCase(Locale.ROOT).contains(upperKey)) {
            return true;
        }
        if (entity.getPingyinList() != null) {
            for (String pinyin : entity.getPingyinList()) {
                if (pinyin != null && pinyin.toUpperCase(Locale.ROOT).contains(upperKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Filter getFilter() {
        // The Filter is made once and reused, so repeated calls go through the same instance.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<PbJgChooseEntity> found = new ArrayList<>();
                    // A null or blank key (after trimming) yields zero results, not the whole
                    // list.
                    String key = constraint == null ? "" : constraint.toString().trim();
                    if (!key.isEmpty()) {
                        for (PbJgChooseEntity entity : allEntities) {
                            if (matches(entity, key)) {
                                found.add(entity);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // resultList is replaced, not changed in place, so a list returned earlier by
                    // getResultList keeps the old results.
                    resultList = results.values == null ? new ArrayList<>() : (ArrayList<PbJgChooseEntity>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        // Only a TextView is reused; otherwise a new one is built with 12dp padding, 16sp text and
        // the theme color c_1_6.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            view = new TextView(context);
            view.setPadding(padding, padding, padding, padding);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        view.setText(resultList.get(position).getName());
        return view;
    }
}
