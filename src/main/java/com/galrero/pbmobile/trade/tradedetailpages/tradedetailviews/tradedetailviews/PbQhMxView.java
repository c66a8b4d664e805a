/*
 * Shows a list of trade records, one row per PbCJListData, with time, price, volume and, when
 * asked, the kaiping column. The view keeps its own list in records, which updateData replaces and
 * MxAdapter reads on every redraw; notifyDataChanged, onThemeChanged and the one-shot layout
 * listener only make the adapter redraw from that list. Colors are read from PbThemeManager each
 * time a row is bound, so a theme change shows on the next redraw.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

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
 * The deals-by-tick tab of the order pages: time, price, volume and (for futures) the open/close
 * kind of each tick, newest first as the quote data gives them.
 */
public class PbQhMxView extends LinearLayout {
    /**
     * A shallow copy of the caller's list: updateData copies the element references, so later
     * changes to those PbCJListData objects show after notifyDataChanged, but items added to the
     * caller's own list do not show until updateData runs again.
     */
    private final ArrayList<PbCJListData> records = new ArrayList<>();
    private final boolean showKaiping;
    private final ListView listView;
    private final MxAdapter adapter = new MxAdapter();

    /**
     * showKaiping is fixed here and every row reads it to show or hide its kaiping column, so
     * changing it needs a new view.
     */
    public PbQhMxView(Context context, boolean showKaiping) {
        super(context);
        this.showKaiping = showKaiping;
        View rootView = View.inflate(context, R.layout.pb_jy_qh_mx_view, null);
        listView = rootView.findViewById(R.id.lv_jy_qh_mx);
        listView.setAdapter(adapter);
        addView(rootView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initJyMxViewColors();
    }

    public void updateData(ArrayList<PbCJListData> data) {
        // Clearing first means a null argument leaves the list empty instead of keeping the old
        // rows.
        records.clear();
        if (data != null) {
            records.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void initJyMxViewColors() {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
    }

    public void onThemeChanged() {
        initJyMxViewColors();
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the rows once the view has its size, so a tab shown before its first layout fills.
     */
    public void setupLayoutListener() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener before redrawing makes it fire only on the first layout
                // change; later resizes cause no extra redraws.
                removeOnLayoutChangeListener(this);
                adapter.notifyDataSetChanged();
            }
        });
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
            // Recycled rows keep their old texts and colors, so every field below is set again on
            // each call.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.pb_jy_qh_mx_item, null);
            }
            PbCJListData record = records.get(position);
            // Read for each row rather than cached, so rows drawn after a theme change take the
            // new color.
            int textColor = PbThemeManager.getInstance().getColorById("c_1_6");
            TextView timeText = convertView.findViewById(R.id.tv_mx_time);
            TextView priceText = convertView.findViewById(R.id.tv_mx_price);
            TextView volumeText = convertView.findViewById(R.id.tv_mx_volume);
            TextView kaipingText = convertView.findViewById(R.id.tv_mx_kaiping);
            // Integer division drops the last two digits of time before formatting; for example
            // 1430256 becomes 14302.
            timeText.setText(PbSTD.getTimeSringhhmm(record.time / 100));
            priceText.setText(record.now);
            // A xianshou of -1 is shown as a dash; any other value, 0 included, is printed as the
            // number.
            volumeText.setText(record.xianshou == -1 ? "-" : String.valueOf(record.xianshou));
            kaipingText.setText(record.kaiping);
            kaipingText.setVisibility(showKaiping ? View.VISIBLE : View.GONE);
            timeText.setTextColor(textColor);
            priceText.setTextColor(textColor);
            volumeText.setTextColor(textColor);
            kaipingText.setTextColor(textColor);
            return convertView;
        }
    }
}
