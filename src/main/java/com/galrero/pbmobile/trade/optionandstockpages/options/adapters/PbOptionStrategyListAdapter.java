/*
 * Lists the automatic-exercise strategies in the shared four-column row layout and reports taps to
 * the page's Handler. selectedIndex is the only state: a row tap stores it, redraws the list and
 * only then sends 100101, so the highlight is in place before the page reacts. After setDatas
 * swaps in a new list, resetIndex clears the highlight; otherwise the stored index would mark
 * whatever row now sits at that position.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoStrategy;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * Automatic-exercise strategies set for the account: a row tap (100101) selects the strategy, its
 * cancel button (100102) asks the page to remove it; both carry the row in arg1.
 */
public class PbOptionStrategyListAdapter extends BaseAdapter {
    private final Context context;
    private List<PbOptionAutoStrategy> datas;
    private final Handler handler;
    /**
     * -1 means no row is highlighted; it is a position, not a strategy, so it goes stale when the
     * list changes.
     */
    private int selectedIndex = -1;

    public PbOptionStrategyListAdapter(Context context, List<PbOptionAutoStrategy> datas, Handler handler) {
        this.context = context;
        this.datas = datas;
        this.handler = handler;
    }

    public void setDatas(List<PbOptionAutoStrategy> datas) {
        this.datas = datas;
    }

    public void resetIndex() {
        selectedIndex = -1;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_xq_list_item, null);
        }
        PbOptionAutoStrategy strategy = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_xq_col1)).setText(strategy.optionName);
        ((TextView) convertView.findViewById(R.id.tv_xq_col2)).setText(strategy.strategyName);
        ((TextView) convertView.findViewById(R.id.tv_xq_col3)).setText(strategy.strategyValue);
        ((TextView) convertView.findViewById(R.id.tv_xq_col4)).setText(strategy.optionExerciseAmount);
        TextView cancel = convertView.findViewById(R.id.tv_xq_action);
        // Unlike the holdings list, each strategy row shows a cancel label in the action column.
        cancel.setText(R.string.trade_xq_action_cancel);
        // A cancel tap only sends 100102 with the row; nothing is removed here and the highlight
        // stays as it is.
        cancel.setOnClickListener(v -> send(100102, position));
        // Order matters: the index is stored and the list redrawn before the message goes out.
        convertView.setOnClickListener(v -> {
            selectedIndex = position;
            notifyDataSetChanged();
            send(100101, position);
        });
        // Example: after a tap on row 2, selectedIndex is 2, so row 2 binds with c_4_3 and every
        // other row with c_4_1.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById(selectedIndex == position ? "c_4_3" : "c_4_1"));
        return convertView;
    }

    /**
     * Shared sender for both messages; with no handler, taps are dropped.
     */
    private void send(int what, int row) {
        if (handler != null) {
            Message message = handler.obtainMessage(what);
            message.arg1 = row;
            handler.sendMessage(message);
        }
    }
}
