/*
 * Lets the user reorder chart cycles by drag and drop and split them into a shown group and a
 * hidden group, keeping the shown group at a fixed size. Each time the screen resumes, loadCycles
 * builds one list: the shown cycles, then a marker bean with viewType -1 drawn as the "更多显示" row,
 * then the hidden cycles. It hands that list to CycleDragAdapter, whose morePosition tracks the
 * marker's index. A drop goes from dropListener to onItemDrop, which moves the item, rebalances
 * the two groups around the marker, redraws and calls saveCycles. saveCycles writes each group as
 * a comma-separated viewType list through cycleManager, but only after a move has set the changed
 * flag.
 */
package com.galrero.pbmobile.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbMultiCycleSettingActivity extends PbBaseActivity implements View.OnClickListener {
    private static final String TAG = "PbMultiCycleSettingActivity";

    /**
     * Target size of the shown group; adjustAfterMove moves one item across the marker to restore
     * it, and the group title shows this count.
     */
    private static final int DEFAULT_SHOWN_COUNT = 5;

    private CycleDragAdapter cycleAdapter;
    private PbDragSortListView cycleListView;
    private ArrayList<PbCycleBean> cycles;

    /**
     * 更改标记
     */
    private boolean changed;
    /**
     * Built in onPreCreated with the "multi" key; both loadCycles and saveCycles read from it, so
     * it must exist before the list is loaded.
     */
    public PbCycleManager cycleManager;
    private TextView commonTitle;

    // titlebar
    private ImageView headLeftBack;
    private TextView headTitle;


    private void initView() {

        //标题栏;
        headLeftBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        headLeftBack.setVisibility(View.VISIBLE);
        headLeftBack.setOnClickListener(this);

        headTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headTitle.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder(getResources().getText(R.string.hqmenu_figure_tab_setting));
        headTitle.setText(builder.toString());

        commonTitle = (TextView) findViewById(R.id.tv_cycle_common_title);
        // Shows the target count in the title, e.g. "默认显示（显示5个）" for a count of 5.
        commonTitle.setText(String.format("默认显示（显示%d个）", DEFAULT_SHOWN_COUNT));

    }

    /**
     * Colors the page background, title bar, title text, group title and its divider line by theme
     * color id; list rows get their colors separately in getView.
     */
    private void applyThemeColors() {

        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_qh_cycle_setting,
                        "c_4_2");

        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_cycle_setting_head,
                        "c_2_1");

        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name,
                        "c_1_4");

        PbThemeManager
                .getInstance()
                .setTextColorByResIdWithPbColorId(this, R.id.tv_cycle_common_title,
                        "c_1_7");
        PbThemeManager
                .getInstance()
                .setBackgroundColorByResIdWithPbColorId(this, R.id.line_commcon_title,
                        "c_4_14");
    }

    /**
     * Runs on every resume, so the list and its adapter are rebuilt from cycleManager each time
     * the screen comes back.
     */
    private void loadCycles() {

        ArrayList<PbCycleBean> shownCycles = cycleManager.getCommonCycles();

        ArrayList<PbCycleBean> hiddenCycles = cycleManager.getMoreCycles();

        cycles = new ArrayList<>();
        cycles.addAll(shownCycles);
        // The -1 marker separates the groups and its index equals the shown count; e.g. 5 shown
        // cycles put it at index 5 and the first hidden cycle at index 6.
        PbCycleBean more = new PbCycleBean(-1);
        cycles.add(more);
        cycles.addAll(hiddenCycles);

        cycleAdapter = new CycleDragAdapter(this, cycles, shownCycles.size());

        // getView draws the guide image only while this flag is false; finishWithResult stores
        // true, so the guide appears until the screen is left once.
        boolean isShowCycleNew = PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", "pb_detail_drawer_multi_setting_show_cycle_new", false);
        cycleAdapter.setShowNewGuide(isShowCycleNew);

        cycleListView = (PbDragSortListView) findViewById(R.id.dslv_cycle);
        cycleListView.setAdapter(cycleAdapter);
        cycleListView.setDragEnabled(true);
        cycleListView.setDropListener(dropListener);
        cycleListView.setClickable(false);
    }

    /**
     * Serializes the two groups around the marker: indices below morePosition become the common
     * setting and indices after it the more setting, e.g. types 1,2,3, then the marker, then 4
     * give "1,2,3" and "4". The trailing comma is trimmed only when something was appended, so an
     * empty group is saved as an empty string.
     */
    private void saveCycles() {

        // 更改标记
        if(cycleAdapter == null || !changed)return;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cycleAdapter.morePosition; i++) {
            PbCycleBean cycle = cycleAdapter.getCycleAt(i);
            builder.append(cycle.viewType);
            builder.append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        StringBuilder builder1 = new StringBuilder();
        // Starts one past the marker so the marker's own -1 type is never written.
        for (int i = cycleAdapter.morePosition + 1; i < cycleAdapter.getCount(); i++) {
            PbCycleBean cycle = cycleAdapter.getCycleAt(i);
            builder1.append(cycle.viewType);
            builder1.append(",");
        }
        if (builder1.length() > 0) {
            builder1.deleteCharAt(builder1.length() - 1);
        }

        cycleManager.saveMultiCommonCycleSetting(builder.toString());
        cycleManager.saveMultiMoreCycleSetting(builder1.toString());
    }

    public static void startActForResult(Activity act, String type, int requestCode) {
        Intent intent = new Intent(act, PbMultiCycleSettingActivity.class);
        intent.putExtra("type", type);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Always returns true; the result intent carries no extras, so the caller learns only
     * RESULT_OK.
     */
    private boolean finishWithResult() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", "pb_detail_drawer_multi_setting_show_cycle_new", true);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the same path as the title bar arrow, so the guide flag is
        // stored either way.
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_head_left_back:
                finishWithResult();
                break;

            default:
                break;

        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_qh_cycle_setting_activity);

        initView();
        applyThemeColors();
        cycleManager = new PbCycleManager("multi");
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCycles();
    }

    private PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Ignores drops that change nothing, drops before the adapter exists, and drags that
            // start on the marker row. Dropping another item onto the marker's slot is still
            // allowed and only shifts the marker.
            if (from == to) return;
            if (cycleAdapter == null) return;
            if (from == cycleAdapter.morePosition) {
                //不能拖动“更多显示”本身
                return;
            }

            cycleAdapter.onItemDrop(from, to);
        }
    };

    /**
     * These static helpers let the inner adapter reach the activity's private saveCycles method,
     * its changed flag and its adapter.
     */
    public static void saveCyclesFromAdapter(PbMultiCycleSettingActivity act) {
        act.saveCycles();
    }

    /**
     * Returns the value it has just stored.
     */
    public static boolean setChanged(PbMultiCycleSettingActivity act, boolean changed) {
        act.changed = changed;
        return act.changed;
    }

    public static CycleDragAdapter getCycleAdapter(PbMultiCycleSettingActivity act) {
        return act.cycleAdapter;
    }

    /**
     * Holds the combined list and morePosition, the marker's index. Every move rescans the list
     * for the marker, and getView also sets morePosition whenever it draws the marker row.
     */
    public class CycleDragAdapter extends BaseAdapter {
        private static final String TAG = "CycleDragAdapter";
        public ArrayList<PbCycleBean> cycles;
        public int morePosition;
        private Context context;
        private boolean showNewGuide;

        public CycleDragAdapter(Context context, ArrayList<PbCycleBean> cycles, int morePosition) {
            this.context = context;
            this.cycles = cycles;
            this.morePosition = morePosition;
        }

        /**
         * Removes the item and then reinserts it, so the index to refers to the list after
         * removal; e.g. moving index 2 to 5 in a six-item list puts the item last and shifts the
         * items at 3 to 5 down by one. It then rescans for the marker and sets the changed flag so
         * saveCycles will write.
         */
        private void moveCycle(int from, int to) {
            PbLog.d(TAG, "moveTo [" + from + "," + to + "] start---->\n");

            logCycles();

            PbCycleBean cycle = cycles.get(from);
            cycles.remove(from);
            cycles.add(to, cycle);

            logCycles();

            PbLog.d(TAG, "end---->\n\n");

            updateMorePosition();

            //标记更改
            PbMultiCycleSettingActivity.setChanged(PbMultiCycleSettingActivity.this,true);
        }

        /**
         * Scans the whole list without stopping, so if several -1 beans existed the last one's
         * index would win; null entries are skipped.
         */
        private void updateMorePosition() {
            if (cycles == null) return;

            for (int i = 0; i < cycles.size(); i++) {
                PbCycleBean cycle = cycles.get(i);
                if (cycle == null) continue;
                if (cycle.viewType == -1) {
                    morePosition = i;
                }
            }
        }

        private void logCycles() {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < cycles.size(); i++) {
                builder.append(cycles.get(i).viewTypeString + ",");
            }
            PbLog.d(TAG, builder.toString());
        }

        /**
         * Makes at most one corrective move per drop. If the shown group fell below
         * DEFAULT_SHOWN_COUNT, the first hidden item moves up to the marker's slot; e.g. with the
         * marker at 4, the item at 5 moves to 4 and the marker moves to 5. If the group grew above
         * the count, fixMorePosition pushes one shown item down. At exactly the count nothing
         * moves.
         */
        private void adjustAfterMove() {
            if (morePosition < DEFAULT_SHOWN_COUNT) {
                moveCycle(morePosition + 1, morePosition);
            } else if (morePosition > DEFAULT_SHOWN_COUNT) {

                fixMorePosition();
            }
        }

        /**
         * Pushes one shown item to just past the marker while keeping the first QH trend cycle in
         * the shown group. If that cycle is the last shown item, the item before it moves instead;
         * e.g. with the marker at 6 and the trend cycle at 5, index 4 goes to just after the
         * marker, which ends at 5. If the trend cycle sits earlier, or none exists and 0 comes
         * back, the last shown item moves. If the trend cycle is already hidden, nothing moves.
         */
        private void fixMorePosition() {
            int qhIndex = findQhTrendIndex();
            if (qhIndex == morePosition - 1) {
                moveCycle(qhIndex - 1, morePosition);
            } else if (qhIndex < morePosition - 1) {
                moveCycle(morePosition - 1, morePosition);
            }

        }


        /**
         * Returns the index of the first cycle that isQHTrendView accepts, or 0 when there is none
         * or the list is null. Callers cannot tell that 0 apart from a real match at index 0.
         */
        public int findQhTrendIndex() {
            int qhTrendIndex = 0;
            if (cycles == null) return qhTrendIndex;
            for (int i = 0; i < cycles.size(); i++) {
                PbCycleBean cycle = cycles.get(i);
                if (cycle == null) continue;
                if (PbCycleBean.isQHTrendView(cycle.viewType)) {
                    qhTrendIndex = i;
                    break;
                }
            }

            return qhTrendIndex;

        }

        public PbCycleBean getCycleAt(int position) {
            return cycles.get(position);
        }

        /**
         * Order matters here: the move and the corrective move must finish before the list is
         * redrawn and before saveCycles reads morePosition. Saving happens after every drop, not
         * only when the screen closes.
         */
        public void onItemDrop(int from, int to) {
            moveCycle(from, to);

            adjustAfterMove();

            notifyDataSetChanged();

            saveCyclesFromAdapter(PbMultiCycleSettingActivity.this);
        }

        public void setShowNewGuide(boolean showNewGuide) {
            this.showNewGuide = showNewGuide;
        }

        public boolean isShowNewGuide() {
            return showNewGuide;
        }

        @Override
        public int getCount() {
            return cycles.size();
        }

        @Override
        public Object getItem(int i) {
            return getCycleAt(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as the id, so ids change whenever items move.
            return i;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            PbCycleBean cycle = getCycleAt(position);
            ViewHolder holder = null;
            // Rows are inflated once and then reused through the tagged holder, so each branch
            // below must reset every visibility and color it sets.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_qh_multi_cycle_setting_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_cycle_name);
                holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
                holder.divider = convertView.findViewById(R.id.line_down);
                holder.guideImage = (ImageView) convertView.findViewById(R.id.iv_guide_img);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The marker row gets no drag handle and uses the group-title colors; recording its
            // position here keeps morePosition in step with what is on screen.
            if (cycle.viewType == -1) {
                holder.dragHandle.setVisibility(View.GONE);
                holder.nameView.setText("更多显示");
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                int bgColor = PbThemeManager.getInstance().getColorById("c_4_2");
                convertView.setBackgroundColor(bgColor);
                morePosition = position;
            }else {
                holder.dragHandle.setVisibility(View.VISIBLE);
                holder.nameView.setText(cycle.viewTypeString);
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                int bgColor = PbThemeManager.getInstance().getColorById("c_4_15");
                convertView.setBackgroundColor(bgColor);
            }

            int lineColor = PbThemeManager.getInstance().getColorById("c_4_14");
            holder.divider.setBackgroundColor(lineColor);

            // Marks the first hidden row with the hide-cycle guide image while the stored flag is
            // false.
            if (!showNewGuide && position == morePosition + 1) {
                holder.guideImage.setVisibility(View.VISIBLE);
                holder.guideImage.setImageResource(R.drawable.pb_guide_hide_cycle);
            } else {
                holder.guideImage.setVisibility(View.GONE);
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView nameView;
            public ImageView dragHandle;
            public ImageView guideImage;
            public View divider;
        }
    }
}
