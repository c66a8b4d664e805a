/*
 * Shows the indicators not yet chosen in one list: a main-section header row, the unselected main
 * indicators, a sub-section header row, then the unselected sub indicators. Header rows are
 * PbIndexBean objects with type -1 whose index id holds the section label. Tapping a row's add
 * button moves that indicator from its unselected list into the matching selected list from
 * PbIndexManager, removes the row, and saves the selected list at once. The adapter and its
 * listener share the activity's four lists and the mainCount boundary, which must stay in step
 * after each move.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbIndicatorAddActivity extends PbBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;

    /**
     * Lists obtained from PbIndexManager; moveItem mutates them directly, and the selected ones
     * are what gets saved.
     */
    private ArrayList<PbIndexBean> selectedMainIndexs;
    private ArrayList<PbIndexBean> selectedSubIndexs;
    private ArrayList<PbIndexBean> unselectedMainIndexs;
    private ArrayList<PbIndexBean> unselectedSubIndexs;

    private ArrayList<PbIndexBean> allIndexItems;
    private IndicatorAddAdapter indicatorAdapter;
    private ListView indicatorListView;

    private void initHeader() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getText( R.string.IDS_Indicator_Add));
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_indicator_add, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_indicator_add_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    private void loadIndexData() {
        selectedMainIndexs = PbIndexManager.getInstance().getSelectedMainIndex();
        selectedSubIndexs = PbIndexManager.getInstance().getSelectedSubIndex();
        unselectedMainIndexs = PbIndexManager.getInstance().getUnSelectedMainIndexs();
        unselectedSubIndexs = PbIndexManager.getInstance().getUnSelectedSubIndexs();
        // The flattened list is a new list, but its rows are the beans from the unselected lists.
        allIndexItems = new ArrayList<PbIndexBean>();
        PbIndexBean header1 = new PbIndexBean();
        header1.setType(-1);
        header1.setIndexId(getResources().getString( R.string.IDS_Indicator_Main));
        allIndexItems.add(header1);
        allIndexItems.addAll(unselectedMainIndexs);
        PbIndexBean header2 = new PbIndexBean();
        header2.setType(-1);
        header2.setIndexId(getResources().getString(R.string.IDS_Indicator_Sub));
        allIndexItems.add(header2);
        allIndexItems.addAll(unselectedSubIndexs);
        // mainCount starts as the sub header's position: with 3 unselected main indicators the
        // rows are header 0, mains 1 to 3, sub header 4.
        indicatorAdapter = new IndicatorAddAdapter(this, allIndexItems, unselectedMainIndexs.size() + 1);
        indicatorListView = (ListView) findViewById(R.id.lv_indicator_add);
        indicatorListView.setAdapter(indicatorAdapter);
    }

    public class IndicatorAddAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<PbIndexBean> indexItems;
        /**
         * Position of the sub-section header row; lowered by the click listener after each main
         * move.
         */
        private int mainCount = 0;

        /**
         * Position of the main-section header row.
         */
        private final int firstIndex = 0;

        public IndicatorAddAdapter(Context context, ArrayList<PbIndexBean> indexArray, int mainIndexNum) {
            this.context = context;
            this.indexItems = indexArray;
            this.mainCount = mainIndexNum;
        }

        public PbIndexBean getBeanAt(int index) {
            // Returns null only when there is no list; an out-of-range index throws from
            // ArrayList.get.
            if (indexItems == null)
                return null;
            return indexItems.get(index);
        }

        /**
         * 加入指标
         *
         * @param position
         */
        public void moveItem(int position) {
            // Runs before mainCount is adjusted, because the offsets below use its current value;
            // the bean is read before its row is removed. Sub example: mainCount 4, position 6
            // removes unselectedSubIndexs[1].
            if (indexItems == null)
                return;
            if (position < indexItems.size()) {
                int type = indicatorAdapter.getSectionType(position);
                if (0 == type) {
                    // Position 1 is the first main row, so position - 1 is its index in
                    // unselectedMainIndexs.
                    unselectedMainIndexs.remove(position - 1);
                    selectedMainIndexs.add(indicatorAdapter.getBeanAt(position));
                } else if (1 == type) {
                    unselectedSubIndexs.remove(position - mainCount - 1);
                    selectedSubIndexs.add(indicatorAdapter.getBeanAt(position));
                }
                indexItems.remove(position);
                notifyDataSetChanged();
            }
        }

        /**
         * @return int  -1 head, 0 main, 1 sub
         */
        public int getSectionType(int position) {
            // Positions 0 and mainCount are headers and fall through to -1, as does any position
            // at or past the end.
            if (position > firstIndex && position < indicatorAdapter.mainCount)
                return 0;
            if (position > indicatorAdapter.mainCount && position < indicatorAdapter.getCount())
                return 1;
            return -1;
        }

        @Override
        public int getCount() {
            if (indexItems == null)
                return 0;
            return indexItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getBeanAt(position);
        }

        public class ViewHolder {
            public TextView nameView;
            public ImageView addButton;
            public View divider;
        }

        public class OnIndicatorAddListener implements View.OnClickListener {
            private ViewHolder holder;
            private int position = 0;

            public OnIndicatorAddListener(int position, ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                // position is captured when the row was bound; rows are rebound after each
                // removal, so later taps get fresh positions.
                if (v == holder.addButton) {
                    if (indexItems == null)
                        return;
                    int length = indexItems.size();
                    if (position < length) {
                        int type = indicatorAdapter.getSectionType(position);
                        // 主指标(Main Indicators)
                        if (0 == type) {
                            indicatorAdapter.moveItem(position);
                            // moveItem leaves mainCount alone, so it is lowered here to follow the
                            // sub header up one row: mainCount 4 and a tap at 2 leave the header
                            // at 3. Sub moves do not shift the header.
                            mainCount--;
                            // Saving happens on every add, not when the screen closes.
                            PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(),selectedMainIndexs);
                        }// 副指标(Sub Indicators)
                        else if (1 == type) {
                            indicatorAdapter.moveItem(position);
                            PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(),selectedSubIndexs);
                        }
                    }
                }
            }
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change as rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbIndexBean bean = getBeanAt(position);
            ViewHolder holder;
            View view;
            // Inflates a row only when none is recycled and caches its views in a ViewHolder kept
            // as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.pb_indicator_add_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.tv_indicator_name);
                holder.addButton = (ImageView) view.findViewById(R.id.btn_indicator_add);
                holder.divider = view.findViewById(R.id.line);
                view.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(PbIndexBean.getIndexNameByIndexId(bean));
            // Header rows get their own colors and hide the add button; the listener below is
            // still set, but getSectionType returns -1 for them, so a tap does nothing.
            if (-1 == bean.getType()) {
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                holder.addButton.setVisibility(View.GONE);

            } else {
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.addButton.setVisibility(View.VISIBLE);
            }
            holder.addButton.setOnClickListener(new OnIndicatorAddListener(position, holder));

            holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

            return view;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_indicator_add_activity);

        initHeader();
        loadIndexData();
        applyThemeColors();
    }
}
