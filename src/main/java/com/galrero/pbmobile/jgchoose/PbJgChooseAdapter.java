/*
 * List adapter for futures companies grouped by first letter. The entity list is used in the
 * caller's order, so groups only show correctly when that list is already sorted by letter.
 * getSectionForPosition gives a row's letter as a char value, and getPositionForSection finds the
 * first row with that letter. getView combines the two to show the letter header only on the first
 * row of each group. A tap on a name reports the position and the entity to the listener set with
 * setOnItemClickListener.
 */
package com.galrero.pbmobile.jgchoose;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 按首字母分组的期货公司列表；每组第一项上方显示字母
 */
public class PbJgChooseAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, PbJgChooseEntity entity);
    }

    private final Context context;
    private final ArrayList<PbJgChooseEntity> entities;
    private OnItemClickListener onItemClickListener;

    public PbJgChooseAdapter(Context context, ArrayList<PbJgChooseEntity> entities) {
        this.context = context;
        // A null list becomes an empty one; otherwise the caller's list itself is kept, so later
        // changes to it show after notifyDataSetChanged.
        this.entities = entities == null ? new ArrayList<>() : entities;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 某位置所在分组的字母（字符值）
     */
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= entities.size()) {
            return -1;
        }
        // Returns the char code of the first letter, for example 65 for "A", which
        // getPositionForSection compares against.
        return entities.get(position).getFirstLetter().charAt(0);
    }

    /**
     * 分组字母第一次出现的位置，没有该分组时为-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < entities.size(); i++) {
            String letter = entities.get(i).getFirstLetter();
            // Entries with a null or empty letter never match, so they can never be the start of a
            // group.
            if (letter != null && !letter.isEmpty() && letter.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PbJgChooseEntity entity = entities.get(position);
        // With letters A, A, B: row 1 has section 65, which first occurs at row 0, so its header
        // is hidden; row 2 is the first B, so its header shows. Each call scans from the top of
        // the list.
        boolean firstOfSection = position == getPositionForSection(getSectionForPosition(position));
        // Visibility is set both ways because recycled rows may still carry the state of another
        // position.
        holder.letter.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
        holder.letter.setText(entity.getFirstLetter());
        holder.name.setText(entity.getName());
        // The listener is looked up at click time, so one set after the rows were bound still
        // receives clicks; only the name text reacts, not the letter header.
        holder.name.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, entity);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        final LinearLayout root;
        final TextView letter;
        final TextView name;

        ViewHolder(Context context) {
            // 12dp in pixels; the letter header uses a third of it vertically so it is thinner
            // than a name row.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            letter = new TextView(context);
            letter.setPadding(padding, padding / 3, padding, padding / 3);
            letter.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
            letter.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            name = new TextView(context);
            name.setPadding(padding, padding, padding, padding);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            root.addView(letter);
            root.addView(name);
        }
    }
}
