/*
 * Scrolling list of trades, each row showing time, price and current volume, with optional
 * zengcang and kaiping columns. updateData replaces the view's own copy of the records, and the
 * inner adapter binds rows from that copy. The two column flags are read during binding, so
 * linearMx and linearXhzc only need to change a flag and notify the adapter. onThemeChanged picks
 * the background colour from inDetailPage.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 成交明细：时间、价格、现手，可选的增仓列与开平列。
 */
public class PbGoldMxView extends LinearLayout {
    /**
     * The view owns this list. updateData copies into it instead of keeping the caller's list.
     */
    private final ArrayList<PbCJListData> records = new ArrayList<PbCJListData>();
    private final ListView listView;
    private final MxAdapter adapter = new MxAdapter();
    /**
     * Read on every row bind, so changing it and notifying the adapter is enough to show or hide
     * the column.
     */
    private boolean showKaiping;
    private boolean showZengcang;
    private final boolean inDetailPage;

    /**
     * @param showKaiping  是否显示开平列
     * @param showZengcang 是否显示增仓列
     * @param inDetailPage 在行情详情页（用详情页的底色）还是下单页
     */
    public PbGoldMxView(Context context, boolean showKaiping, boolean showZengcang, boolean inDetailPage) {
        super(context);
        this.showKaiping = showKaiping;
        this.showZengcang = showZengcang;
        this.inDetailPage = inDetailPage;
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sets the first background colour, which would otherwise stay unset until a theme change.
        onThemeChanged();
    }

    /**
     * 开平列（延期合约有开平）
     */
    public void linearMx(boolean show) {
        // Deferred contracts have kaiping, per the doc above. The column changes on the next
        // rebind triggered here.
        showKaiping = show;
        adapter.notifyDataSetChanged();
    }

    /**
     * 增仓列
     */
    public void linearXhzc(boolean show) {
        showZengcang = show;
        adapter.notifyDataSetChanged();
    }

    public void updateData(ArrayList<PbCJListData> data) {
        // The old rows are cleared first, so a null argument empties the list. For example, three
        // rows followed by updateData(null) gives zero rows.
        records.clear();
        if (data != null) {
            records.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    public void onThemeChanged() {
        // The detail page uses c_4_1 and the order page c_4_2. A theme change also rebinds rows so
        // their text colours refresh.
        setBackgroundColor(PbThemeManager.getInstance().getColorById(inDetailPage ? "c_4_1" : "c_4_2"));
        adapter.notifyDataSetChanged();
    }

    private class MxAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as it is, so every field below must be set on each
                // bind, not only on inflate.
                convertView = View.inflate(getContext(), R.layout.pb_gold_mx_item, null);
            }
            PbCJListData record = records.get(position);
            // c_1_6 is the fallback colour for text that has no colour of its own.
            int textColor = PbThemeManager.getInstance().getColorById("c_1_6");
            TextView timeText = convertView.findViewById(R.id.tv_gold_mx_time);
            TextView priceText = convertView.findViewById(R.id.tv_gold_mx_price);
            TextView xianshouText = convertView.findViewById(R.id.tv_gold_mx_xianshou);
            TextView zengcangText = convertView.findViewById(R.id.tv_gold_mx_zengcang);
            TextView kaipingText = convertView.findViewById(R.id.tv_gold_mx_kaiping);
            // time is divided by 100 before it goes to the hh:mm formatter.
            timeText.setText(PbSTD.getTimeSringhhmm(record.time / 100));
            timeText.setTextColor(textColor);
            priceText.setText(record.now);
            // A color of 0 means none was set, so the price falls back to the default text colour.
            priceText.setTextColor(record.color != 0 ? record.color : textColor);
            // A current volume of -1 shows as "-" instead of a number.
            xianshouText.setText(record.xianshou == -1 ? "-" : String.valueOf(record.xianshou));
            xianshouText.setTextColor(record.tradeDirectColor != 0 ? record.tradeDirectColor : textColor);
            zengcangText.setText(String.valueOf(record.zengcang));
            zengcangText.setTextColor(textColor);
            // Visibility is set on every bind so that a recycled row follows the current flag, not
            // the one in force when it was first shown.
            zengcangText.setVisibility(showZengcang ? View.VISIBLE : View.GONE);
            kaipingText.setText(record.kaiping);
            kaipingText.setTextColor(textColor);
            kaipingText.setVisibility(showKaiping ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
