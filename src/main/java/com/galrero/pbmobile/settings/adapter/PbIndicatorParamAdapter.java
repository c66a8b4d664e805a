/*
 * Binds each PbIndicatorParam to an editable row and writes keystrokes straight into that param's
 * userParam, so the list itself holds the pending edits. updateIndicatorParam then checks every
 * param with checkUserParamValid. Only if all pass does it copy the values, in list order, onto
 * the indicator found by indexId in PbIndexManager and write the user indicators to local storage.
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
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.settings.PbIndicatorParam;

import java.util.ArrayList;

/**
 * One row per parameter of an indicator: the hint before, the value being edited, the hint after
 * (with its range). updateIndicatorParam keeps the values only when every one is in its range.
 */
public class PbIndicatorParamAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PbIndicatorParam> params;
    private String indexId;

    public PbIndicatorParamAdapter(Context context, ArrayList<PbIndicatorParam> params, String indexId) {
        this.context = context;
        this.params = params;
        this.indexId = indexId;
    }

    /**
     * 检查并保存用户参数
     *
     * @return 全部参数在范围内并已保存返回true
     */
    public boolean updateIndicatorParam() {
        // Values are gathered first and applied only after the loop. The first invalid param
        // returns false before anything is set, so the indicator's stored params stay unchanged.
        ArrayList<String> userParams = new ArrayList<>();
        for (PbIndicatorParam param : params) {
            if (!param.checkUserParamValid()) {
                return false;
            }
            userParams.add(param.userParam);
        }
        PbIndexBean indexBean = PbIndexManager.getInstance().getIndexByID(indexId);
        // An indexId that PbIndexManager does not know skips the save but still returns true,
        // since every value passed its check.
        if (indexBean != null) {
            indexBean.setUserParams(userParams);
            PbIndexManager.getInstance().writeUserIndicatorsToLocal(context);
        }
        return true;
    }

    @Override
    public int getCount() {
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
        final PbIndicatorParam param = params.get(position);
        TextView prevView = (TextView) convertView.findViewById(R.id.tv_param_prev_hint);
        TextView nextView = (TextView) convertView.findViewById(R.id.tv_param_next_hint);
        EditText valueEdit = (EditText) convertView.findViewById(R.id.et_param_value);
        prevView.setText(param.prevHint);
        nextView.setText(param.nextHint);
        // A recycled row carries its previous watcher in the tag. The watcher is removed before
        // setText, otherwise loading this row's text would write into the old row's param, and
        // each bind would stack another watcher.
        Object oldWatcher = valueEdit.getTag();
        if (oldWatcher instanceof TextWatcher) {
            valueEdit.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        valueEdit.setText(param.userParam);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before storing, so surrounding spaces never reach
                // checkUserParamValid. An emptied box stores an empty string.
                param.userParam = s.toString().trim();
            }
        };
        valueEdit.addTextChangedListener(watcher);
        // The tag keeps this watcher so that the next bind of this view can detach it.
        valueEdit.setTag(watcher);
        return convertView;
    }
}
