/*
 * Reuses the pb_indicator_param_item layout for PbJXParam rows. The line's name goes in the
 * leading hint, its unit text in the trailing hint, and its period in the edit box. Each change in
 * a box is trimmed and written back through setJXEditDay. The caller therefore reads the edited
 * periods from the same list afterwards, and this adapter does no checking or saving.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbJXParam;

import java.util.ArrayList;

/**
 * One row per moving-average line: its name, the editable period and the unit after it.
 */
public class PbJXParamAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PbJXParam> params;

    public PbJXParamAdapter(Context context, ArrayList<PbJXParam> params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return params.size();
    }

    @Override
    public Object getItem(int position) {
        return params.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_indicator_param_item, parent, false);
        }
        final PbJXParam param = params.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_param_prev_hint);
        TextView unitView = (TextView) convertView.findViewById(R.id.tv_param_next_hint);
        EditText dayEdit = (EditText) convertView.findViewById(R.id.et_param_value);
        nameView.setText(param.getJXName());
        unitView.setText(param.getJXR());
        // The previous row's watcher, kept in the tag, is detached first so that reusing this view
        // cannot write into another param or stack watchers.
        Object oldWatcher = dayEdit.getTag();
        if (oldWatcher instanceof TextWatcher) {
            dayEdit.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // This runs after the old watcher is gone and before the new one is added, so loading the
        // stored period triggers no write-back.
        dayEdit.setText(param.getJXEditDay());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The period is stored trimmed, and an emptied box stores an empty string.
                param.setJXEditDay(s.toString().trim());
            }
        };
        dayEdit.addTextChangedListener(watcher);
        // The tag lets the next bind of this view find and detach this watcher.
        dayEdit.setTag(watcher);
        return convertView;
    }
}
