/*
 * Lets the user reorder the trade bottom tags by dragging rows of a PbDragSortListView. The list
 * starts from PbTradeBottomTagUtils.getBottomStrings and is held by DragAdapter. A drop moves one
 * item and marks the order as changed through isSaved. Any later call to finish, including the one
 * from the back button, saves the adapter's current order with PbTradeBottomTagUtils.saveRelocated
 * and sends the "pb_setting_qh_trade_bottom_drag_action" broadcast, but only if something moved.
 */
package com.galrero.pbmobile.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: PbQHBottomTagSettingActivity
 * <br> <br>
 */
public class PbQHBottomTagSettingActivity extends PbBaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    /**
     * Set true only by a drop that changes position; finish reads it to decide whether to save and
     * broadcast.
     */
    public boolean isSaved = false;
    private DragAdapter dragAdapter;
    private PbDragSortListView dragListView;

    public PbQHBottomTagSettingActivity() {
        super();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_qh_bottom_tag_activity);
        initHeader();
        initState();
        initViewColors();
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_qh_trade_bottom_tag_choose, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_bottom_tag_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    private void initHeader() {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_trade_bottom_line);
        titleView.setVisibility(View.VISIBLE);
    }

    private void initState() {
        isSaved = false;
        initDragList();
    }

    private void initDragList() {
        dragListView = (PbDragSortListView) findViewById(R.id.dslvList);

        // Only the drop listener is registered on the list here.
        dragListView.setDropListener(dropListener);

        dragAdapter = new DragAdapter(PbQHBottomTagSettingActivity.this, PbTradeBottomTagUtils.getBottomStrings());
        dragListView.setAdapter(dragAdapter);
        /** 开启拖拽，true开启 */
        dragListView.setDragEnabled(true);
        dragListView.setClickable(false);
    }

    private PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop onto the same position changes nothing and leaves isSaved as it was. For
            // example, with [A, B, C] a drop from 0 to 2 removes A to get [B, C], then inserts it
            // at 2 to get [B, C, A].
            if (from != to) {
                String item = (String) getDragAdapter(PbQHBottomTagSettingActivity.this).getItem(from);
                getDragAdapter(PbQHBottomTagSettingActivity.this).remove(from);
                getDragAdapter(PbQHBottomTagSettingActivity.this).insert(item, to);
                PbQHBottomTagSettingActivity.this.isSaved = true;
            }
        }
    };

    public static DragAdapter getDragAdapter(PbQHBottomTagSettingActivity activity) {
        return activity.dragAdapter;
    }

    private PbDragSortListView.RemoveListener removeListener = new PbDragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            getDragAdapter(PbQHBottomTagSettingActivity.this).remove(which);
        }
    };

    public class DragAdapter extends BaseAdapter {

        public ArrayList<String> items;
        private Context context;

        /**
         * The adapter keeps the caller's list itself rather than a copy, so moves change that list
         * and getAllItems returns it in its new order.
         */
        public DragAdapter(Context activity, ArrayList<String> list) {
            this.context = activity;
            this.items = list;
        }
        public List<String> getAllItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            String title = (String) getItem(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_qh_trade_bottom_tag_drag, null);
                holder.nameText = convertView.findViewById(R.id.headEditActivity_text);
                holder.handleView = convertView.findViewById(R.id.drag_handle);
                holder.lineView = convertView.findViewById(R.id.line_down);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(title);
            return convertView;
        }

        public class ViewHolder {
            public TextView nameText;
            public ImageView handleView;
            public View lineView;
        }

        public void insert(String item, int to) {
            try {
                // An exception from add, such as an index past the end, is caught and the call
                // returns without notifying the list.
                items.add(to, item);
                notifyDataSetChanged();
            } catch (Exception err) {
                // 插入失败时忽略
            }
        }

        public void remove(int which) {
            items.remove(which);
            notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }

    private void saveAndBroadcast() {
        DragAdapter adapter = dragAdapter;
        if (adapter != null) {
            PbTradeBottomTagUtils.saveRelocated(adapter.getAllItems());
            PbBroadcast.getInstance().send(PbQHBottomTagSettingActivity.this,
                    "pb_setting_qh_trade_bottom_drag_action");
        }
    }

    /**
     * Every exit through finish saves first when the order changed, so the back button needs no
     * separate save step.
     */
    @Override
    public void finish() {
        if (isSaved) {
            saveAndBroadcast();
        }
        super.finish();

    }
}
