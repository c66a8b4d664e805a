/*
 * Feeds a ListView from a list of saved scan entries. Each row shows one entry, and its trash
 * control passes the entry's numeric id to a delete handler that the owner sets. Both the
 * constructor and setAdapters replace a null list with an empty one, so getCount never meets null.
 */
package com.wellebex.scanninggmu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.scanninggmu.QRCodeResultActivity.ScanCodeCollect;

import java.util.ArrayList;

/**
 * 扫描历史列表：每行显示收藏的标签(无标签时显示内容)，行尾的删除按钮删除该条记录
 */
public class OtherOrCodeListAdapter extends BaseAdapter {

    public interface ICanDeleteItem {
        void deleteItemDo(int id);
    }

    private final Context mContext;
    private ArrayList<ScanCodeCollect> mItems;
    private ICanDeleteItem mCanDeleteItem;

    public OtherOrCodeListAdapter(Context context, Activity activity, ArrayList<ScanCodeCollect> items) {
        mContext = context;
        mItems = items == null ? new ArrayList<ScanCodeCollect>() : items;
    }

    public void setAdapters(ArrayList<ScanCodeCollect> items) {
        mItems = items == null ? new ArrayList<ScanCodeCollect>() : items;
        notifyDataSetChanged();
    }

    public void setCanDeleteItem(ICanDeleteItem canDeleteItem) {
        mCanDeleteItem = canDeleteItem;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // A position out of range returns null instead of throwing.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids shift when entries are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so the text and click listener below must be set again on
        // every call.
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.scanninggum_qrcode_lv_item, null);
        final ScanCodeCollect item = mItems.get(position);
        TextView text = view.findViewById(R.id.OrCodeTv);
        text.setText(TextUtils.isEmpty(item.lable) ? item.value : item.lable);
        // The listener captures this row's item, and a new listener on each bind keeps a recycled
        // row from deleting its previous entry.
        view.findViewById(R.id.CanDeleteRefreshLvSwipeItemTrashLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no handler or a null id the click does nothing; an id that is not numeric
                // makes parseInt throw NumberFormatException.
                if (mCanDeleteItem != null && item.id != null) {
                    mCanDeleteItem.deleteItemDo(Integer.parseInt(item.id));
                }
            }
        });
        return view;
    }
}
