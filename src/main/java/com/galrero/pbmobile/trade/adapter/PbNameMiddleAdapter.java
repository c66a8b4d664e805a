/*
 * Backs a single-choice list of setting names. getView reads two values on every draw: selection,
 * which puts the mark on one row, and bZeroNewFunRemind, which shows the flag on row 0. A caller
 * that changes either through a setter must call notifyDataSetChanged before the rows show the
 * change.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.List;

/**
 * Setting choices shown with the name centred (or at the left when asked), a mark on the selected
 * one, and a "new" flag on the first row while bZeroNewFunRemind is set.
 */
public class PbNameMiddleAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> names;
    private final boolean alignLeft;
    /**
     * -1 matches no position, so no row shows the mark until setSelection is called; setSelection
     * takes any int, and a value past the last row marks nothing.
     */
    private int selection = -1;
    private boolean bZeroNewFunRemind;

    public PbNameMiddleAdapter(Context context, List<String> names) {
        this(context, names, false);
    }

    public PbNameMiddleAdapter(Context context, List<String> names, boolean alignLeft) {
        this.mContext = context;
        this.names = names;
        this.alignLeft = alignLeft;
    }

    public void setSelection(int position) {
        selection = position;
    }

    public int getSelection() {
        return selection;
    }

    public void setbZeroNewFunRemind(boolean remind) {
        bZeroNewFunRemind = remind;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list instead of an error; getItem has no such guard and
        // expects a list.
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever its earlier position set, so the text, gravity and both
        // marks below are set again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_trade_name_check_item, parent, false);
        }
        TextView nameText = convertView.findViewById(R.id.tv_name_check_item);
        nameText.setText(names.get(position));
        // With alignLeft true the name sits at the start edge and stays centred vertically.
        nameText.setGravity(alignLeft ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        ((ImageView) convertView.findViewById(R.id.img_name_check_item))
                .setVisibility(position == selection ? View.VISIBLE : View.INVISIBLE);
        // GONE rather than INVISIBLE, so the flag takes no room on rows other than the first.
        convertView.findViewById(R.id.tv_name_check_new)
                .setVisibility(bZeroNewFunRemind && position == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
