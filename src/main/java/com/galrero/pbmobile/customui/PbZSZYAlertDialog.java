/*
 * Bottom-sheet dialog built entirely in code: a titled panel over a plain text list backed by a
 * string list rebuilt from the rows array.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 持仓的止损止盈单列表：每行显示止损价、止盈价与数量，点选一行发 what=100007、arg1=行号给 handler。
 * 行数据就是调用方持有的数组，数组内容变了调用 NotifyDataChangedOfZSZYDialog 刷新。
 */
public class PbZSZYAlertDialog extends Dialog {
    private final JSONArray rows;
    /**
     * The adapter holds this same list, so refreshes clear and refill it in place.
     */
    private final ArrayList<String> lines = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;

    public PbZSZYAlertDialog(Context context, JSONArray rows, final Handler handler) {
        super(context, R.style.ActionSheetDialogStyle);
        this.rows = rows;
        LinearLayout panel = PbDialogViews.panel(context);
        PbDialogViews.title(context, panel).setText("止损止盈");
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (handler != null) {
                    Message msg = handler.obtainMessage(PbLocalHandleMsg.MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK);
                    // arg1 is the list position, which equals the index in rows because lines is
                    // built in rows order.
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            }
        });
        panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(panel);
        // Bottom gravity with full width and wrapped height puts the dialog along the bottom edge
        // of the screen.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Fills the list once up front; later changes to rows show only after another call.
        NotifyDataChangedOfZSZYDialog();
    }

    public void NotifyDataChangedOfZSZYDialog() {
        lines.clear();
        if (rows != null) {
            for (Object row : rows) {
                // rows must hold only JSON objects; any other element makes this cast throw.
                JSONObject item = (JSONObject) row;
                lines.add(String.format("止损 %s  止盈 %s  数量 %s", text(item, "StopLossPrice"),
                        text(item, "StopProfitPrice"), text(item, "Volume")));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static String text(JSONObject item, String key) {
        String value = item.getAsString(key);
        // Missing or empty fields show as "--"; e.g. a row without StopProfitPrice shows "止盈 --".
        return value == null || value.isEmpty() ? "--" : value;
    }
}
