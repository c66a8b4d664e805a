/*
 * Keeps two lists: stockList, the searchable contracts the page supplies, and resultList, the
 * page's list that this adapter shows. The Filter's performFiltering runs search on a worker
 * thread. publishResults then runs on the UI thread: it refills resultList in place, notifies the
 * list and posts MSG_SEARCH_DONE. Because the page holds the same resultList object, it can read
 * the results once that message arrives. A search is started with getFilter().filter(text).
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Contract search of the futures order pages: filters the searchable contracts by code, name or
 * pinyin into the result list that the page reads and tells the page (message 100003) when a filter
 * run ends; a tapped result reaches the list's item click.
 */
public class PbQhContactNameSearchAdapter extends BaseAdapter implements Filterable {
    /**
     * This message is sent after every publishResults, including a run that found nothing.
     */
    public static final int MSG_SEARCH_DONE = 100003;

    private final Context mContext;
    /**
     * This is the page's own list object; it is cleared and refilled in place and never
     * reassigned, so the page and the adapter always see the same contents.
     */
    private final ArrayList<PbStockSearchDataItem> resultList;
    private final ArrayList<PbStockSearchDataItem> stockList;
    private final Handler mHandler;
    /**
     * Created on the first getFilter call and reused afterwards, so every search goes through one
     * Filter.
     */
    private Filter filter;

    public PbQhContactNameSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> resultList,
                                        ArrayList<PbStockSearchDataItem> stockList, Handler handler) {
        this.mContext = context;
        this.resultList = resultList;
        this.stockList = stockList;
        this.mHandler = handler;
    }

    /**
     * This is a prefix match on any of five fields; key must already be lower case, as search
     * makes it. For example, a code of "AB12" matches the key "ab".
     */
    static boolean matches(PbStockSearchDataItem item, String key) {
        return startsWith(item.code, key) || startsWith(item.extcode, key) || startsWith(item.name, key)
                || startsWith(item.jianpin, key) || startsWith(item.quanPin, key);
    }

    private static boolean startsWith(String value, String key) {
        // Locale.ROOT keeps the lowercasing the same whatever the device language is; a null field
        // never matches.
        return value != null && value.toLowerCase(Locale.ROOT).startsWith(key);
    }

    static List<PbStockSearchDataItem> search(List<PbStockSearchDataItem> stocks, CharSequence constraint) {
        List<PbStockSearchDataItem> found = new ArrayList<>();
        // A null or empty constraint gives no results, so clearing the search box empties the list
        // instead of showing every contract.
        if (constraint == null || constraint.length() == 0 || stocks == null) {
            return found;
        }
        // The trim comes after the length check, so a constraint made only of spaces becomes "".
        // Every non-null field starts with "", so every item with at least one non-null field
        // matches.
        String key = constraint.toString().trim().toLowerCase(Locale.ROOT);
        // The loop runs over a copy, so changes to stockList during a background search do not
        // disturb this iteration.
        for (PbStockSearchDataItem item : new ArrayList<>(stocks)) {
            if (matches(item, key)) {
                found.add(item);
            }
        }
        return found;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on the Filter's worker thread; it does not touch resultList.
                    List<PbStockSearchDataItem> found = search(stockList, constraint);
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread; resultList is cleared and refilled in place because
                    // it is final and shared with the page.
                    resultList.clear();
                    if (results.values != null) {
                        resultList.addAll((List<PbStockSearchDataItem>) results.values);
                    }
                    // The list is notified before the message is sent, so the page's handler runs
                    // after the adapter already reflects the new results.
                    notifyDataSetChanged();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_SEARCH_DONE);
                    }
                }
            };
        }
        return filter;
    }

    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_trade_search_result_item, null);
        }
        PbStockSearchDataItem item = resultList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_search_result_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.tv_search_result_code)).setText(item.code);
        return convertView;
    }
}
