/*
 * Shows one drag-sortable list of chart settings: a K-line form section whose rows pick the chart
 * style, then the selected main indicators, then the selected sub indicators, each section led by
 * a title row. onResume rebuilds this flat list from PbIndexManager and builds a new adapter, so
 * changes made in the add or parameter screens show up on return. The adapter keeps the positions
 * of the main and sub title rows. Its removeItem and insertItem edit the flat list and the
 * matching mainIndicators or subIndicators list together, and each drag or delete then hands that
 * list to PbIndexManager. Both the header back button and the back key finish with a result flag.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbIndicatorSettingActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * Extra set to true in the result built by finishWithResult.
     */
    public static final String INTENT_KEY_INDICATOR = "indicator";
    private ImageView backImage;
    private TextView titleView;
    private View addView;
    /**
     * The adapter edits these two lists in step with allIndicators, which is the flat list it
     * displays, and they are the lists handed back to PbIndexManager after each change.
     */
    private ArrayList<PbIndexBean> mainIndicators;
    private ArrayList<PbIndexBean> subIndicators;
    private ArrayList<PbIndexBean> allIndicators;
    /**
     * Id of the chosen K-line form. It is compared with each type 2 row's index id to place the
     * check mark and holds CANDLE until loadKlineForm replaces it.
     */
    private String klineForm = "CANDLE";

    private IndicatorDragAdapter adapter;

    public static final int INDICATOR_REQUEST_CODE = 100;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // The layout must be set before initViews, which looks up views inside it.
        setContentView(R.layout.pb_indicator_setting_activity);

        initViews();

        applyThemeColors();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getText(R.string.IDS_Indicator_Setting));

        addView = findViewById(R.id.rlayout_indicator_add);
        addView.setOnClickListener(this);

        // The saved form is read once at creation; after that onKlineFormClicked keeps klineForm
        // current.
        loadKlineForm();
    }

    private void loadKlineForm() {
        klineForm = PbSettingDataManager.getKlineFormType();
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbIndicatorSettingActivity.this, R.id.rlayout_indicator_setting, "c_4_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbIndicatorSettingActivity.this, R.id.rlayout_indicator_add, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbIndicatorSettingActivity.this, R.id.line_add, "c_4_14");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbIndicatorSettingActivity.this, R.id.main_indicator_add, "c_1_1");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is rebuilt on every resume rather than once, so edits made in the add and
        // parameter screens appear when the user returns here.
        loadIndicatorList();
    }

    private void loadIndicatorList() {
        mainIndicators = PbIndexManager.getInstance().getSelectedMainIndex();
        subIndicators = PbIndexManager.getInstance().getSelectedSubIndex();

        allIndicators = new ArrayList<PbIndexBean>();

        // One title row plus four forms gives five rows, and that size is also the position of the
        // main title row.
        ArrayList<PbIndexBean> klineFormList = buildKlineFormList();
        allIndicators.addAll(klineFormList);

        // type -1 marks a section title row
        PbIndexBean mainTitle = new PbIndexBean();
        mainTitle.setType(-1);
        mainTitle.setIndexId(getResources().getString(R.string.IDS_Indicator_Main));
        allIndicators.add(mainTitle);
        allIndicators.addAll(mainIndicators);

        PbIndexBean subTitle = new PbIndexBean();
        subTitle.setType(-1);
        subTitle.setIndexId(getResources().getString(R.string.IDS_Indicator_Sub));
        allIndicators.add(subTitle);
        allIndicators.addAll(subIndicators);

        // Worked example: with 3 main indicators, mainSectionStart = 5 (main title) and
        // subSectionStart = 5 + 3 + 1 = 9 (sub title), so main rows are 6 to 8 and sub rows start
        // at 10.
        adapter = new IndicatorDragAdapter(this, allIndicators, klineFormList.size(),
                klineFormList.size() + mainIndicators.size() + 1);
        PbDragSortListView dslv = (PbDragSortListView) findViewById(R.id.dslv_indicator);
        dslv.setAdapter(adapter);
        // Any row can be dragged here; dropListener keeps each move inside its own section.
        dslv.setDragEnabled(true);
        dslv.setClickable(false);
        dslv.setDropListener(dropListener);
    }

    private ArrayList<PbIndexBean> buildKlineFormList() {
        ArrayList<PbIndexBean> klineFormList = new ArrayList<PbIndexBean>();

        PbIndexBean klineTitle = new PbIndexBean();
        klineTitle.setType(-1);
        klineTitle.setIndexId(getResources().getString(R.string.IDS_Indicator_KlineForm));
        klineFormList.add(klineTitle);

        // type 2 marks a K-line form row
        PbIndexBean candle = new PbIndexBean();
        candle.setType(2);
        candle.setIndexId("CANDLE");
        candle.IndexName = "K线 (CANDLE)";
        klineFormList.add(candle);

        PbIndexBean tower = new PbIndexBean();
        tower.setType(2);
        tower.setIndexId("TOWER");
        tower.IndexName = "宝塔线 (TOWER)";
        klineFormList.add(tower);

        PbIndexBean close = new PbIndexBean();
        close.setType(2);
        close.setIndexId("CLOSE");
        close.IndexName = "收盘价线 (CLOSE)";
        klineFormList.add(close);

        PbIndexBean bar = new PbIndexBean();
        bar.setType(2);
        bar.setIndexId("BAR");
        bar.IndexName = "美国线 (BAR)";
        klineFormList.add(bar);

        return klineFormList;
    }

    /**
     * Moves a row only within its own section, and a drop outside that section lands at the
     * section's nearest end. Rows whose section is -1 (titles and K-line forms) are never moved.
     */
    private PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (from == to) {
                return;
            }

            if (adapter != null) {
                // The bean is read before removeItem runs, because the removal shifts later
                // positions.
                PbIndexBean indexBean = (PbIndexBean) adapter.getItem(from);
                int type = adapter.getSection(from);

                if (0 == type) {
                    // A target strictly between the two title rows is used as is: remove first,
                    // then insert at the final position.
                    if (to > adapter.mainSectionStart && to < adapter.subSectionStart) {
                        adapter.removeItem(from);
                        adapter.insertItem(to, indexBean);
                        PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndicators);
                    } else if (to <= adapter.mainSectionStart) {
                        adapter.removeItem(from);
                        adapter.insertItem(adapter.mainSectionStart + 1, indexBean);
                        PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndicators);
                    } else {
                        adapter.removeItem(from);
                        adapter.insertItem(adapter.subSectionStart - 1, indexBean);
                        PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndicators);
                    }
                } else if (1 == type) {
                    // If the row was dropped at the very end, removing it makes the list shorter,
                    // so to equals the size and insertItem appends the bean.
                    if (to > adapter.subSectionStart) {
                        adapter.removeItem(from);
                        adapter.insertItem(to, indexBean);
                        PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), subIndicators);
                    } else {
                        // A drop on or above the sub title lands on the first sub row.
                        adapter.removeItem(from);
                        adapter.insertItem(adapter.subSectionStart + 1, indexBean);
                        PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), subIndicators);
                    }
                }
            }
        }
    };

    /**
     * items is the same list as allIndicators. mainSectionStart and subSectionStart are the
     * positions of the main and sub title rows, and position - start - 1 turns a flat position
     * into an index in mainIndicators or subIndicators.
     */
    public class IndicatorDragAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<PbIndexBean> items;
        private int mainSectionStart;
        private int subSectionStart;

        public IndicatorDragAdapter(Context context, ArrayList<PbIndexBean> items, int mainSectionStart, int subSectionStart) {
            super();
            this.context = context;
            this.items = items;
            this.mainSectionStart = mainSectionStart;
            this.subSectionStart = subSectionStart;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever rows move.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            PbIndexBean indicatorBean = (PbIndexBean) getItem(position);

            // Recycled rows reuse their ViewHolder; every view state below is set again on each
            // bind because a recycled row may have shown a different type.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_indicator_setting_item, null);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_indicator_delete);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_indicator_name);
                holder.settingButton = (ImageView) convertView.findViewById(R.id.btn_indicator_setting);
                holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
                holder.divider = (View) convertView.findViewById(R.id.line_zbsz);
                holder.checkButton = (ImageView) convertView.findViewById(R.id.btn_indicator_check);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(PbIndexBean.getIndexNameByIndexId(indicatorBean));

            if (-1 == indicatorBean.getType()) {
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            } else {
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            }

            // The listener is cleared for other rows so a recycled view does not keep a K-line
            // click handler.
            if (2 == indicatorBean.getType()) {
                holder.nameView.setOnClickListener(v -> onKlineFormClicked(indicatorBean, v));
            } else {
                holder.nameView.setOnClickListener(null);
            }

            // Config the item
            if (-1 == indicatorBean.getType()) {
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                holder.deleteButton.setVisibility(View.GONE);
                holder.settingButton.setVisibility(View.GONE);
                holder.dragHandle.setVisibility(View.GONE);
                holder.checkButton.setVisibility(View.GONE);
            } else if (2 == indicatorBean.getType()) {
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.deleteButton.setVisibility(View.GONE);
                holder.settingButton.setVisibility(View.GONE);
                holder.dragHandle.setVisibility(View.GONE);
                // The check mark shows only on the form whose id equals klineForm.
                if (indicatorBean.getIndexId().equals(klineForm)) {
                    holder.checkButton.setVisibility(View.VISIBLE);
                } else {
                    holder.checkButton.setVisibility(View.GONE);
                }
            } else {
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.checkButton.setVisibility(View.GONE);
                // The settings button appears only for indicators that PbIndexBean.isSetEnable
                // accepts.
                if (PbIndexBean.isSetEnable(indicatorBean.IndexId)) {
                    holder.settingButton.setVisibility(View.VISIBLE);
                } else {
                    holder.settingButton.setVisibility(View.GONE);
                }
                holder.dragHandle.setVisibility(View.VISIBLE);
            }

            // Config the interaction event
            holder.deleteButton.setOnClickListener(new IndicatorClickListener(position, holder));
            holder.settingButton.setOnClickListener(new IndicatorClickListener(position, holder));

            holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

            return convertView;
        }

        /**
         * Stores the choice in klineForm, saves it through PbSettingDataManager and redraws the
         * list so the check mark moves.
         */
        private void onKlineFormClicked(PbIndexBean item, View v) {
            klineForm = item.IndexId;
            PbSettingDataManager.saveKlineFormType(klineForm);

            notifyDataSetChanged();
        }

        /**
         * Handles the delete and settings buttons of one row. alertShown belongs to this listener
         * instance: it is set when the dialog opens and cleared by its OK button, so repeated taps
         * do not stack dialogs.
         */
        public class IndicatorClickListener implements View.OnClickListener {
            private int position;
            private ViewHolder holder;
            private boolean alertShown = false;

            public IndicatorClickListener(int position, ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            private void showConfirmDialog(String message) {
                new PbAlertDialog(PbIndicatorSettingActivity.this)
                        .builder()
                        .setTitle("提示")
                        .setMsg(message)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertShown = false;
                                    }
                                }).show();
            }

            @Override
            public void onClick(View v) {
                if (v == holder.deleteButton) {
                    if (items != null && items.size() > position) {
                        int type = adapter.getSection(position);

                        if (0 == type) {
                            // At least one main indicator must remain. While alertShown is true
                            // no second dialog is shown and the row is kept.
                            if (adapter.getMainCount() <= 1) {
                                if (!alertShown) {
                                    alertShown = true;
                                    showConfirmDialog("请至少保留1个主图常用指标!");
                                }
                            } else {
                                adapter.removeItem(position);
                                // Removing a main row moves the sub title up by one. Without this,
                                // getSection and the sub index math would be off by one.
                                subSectionStart--;
                                PbIndexManager.getInstance().updateMainIndicatorSelected(getApplicationContext(), mainIndicators);
                            }
                        } else if (1 == type) {
                            // Worked example: 3 sub views means at least 3 sub indicators must
                            // stay; 0 still means at least 1.
                            int minSubViewNum = calcMinSubViewNum();
                            if (adapter.getSubCount() <= minSubViewNum) {
                                if (!alertShown) {
                                    alertShown = true;
                                    showConfirmDialog(String.format("请至少保留%s个副图常用指标!", minSubViewNum));
                                }
                            } else {
                                adapter.removeItem(position);
                                PbIndexManager.getInstance().updateSubIndicatorSelected(getApplicationContext(), subIndicators);
                            }
                        }
                    }

                } else if (v == holder.settingButton) {
                    if (items != null && items.size() > position && context != null) {
                        PbIndexBean bean = items.get(position);
                        Intent intent = new Intent();
                        // The parameter screen receives the indicator's id under the key
                        // "IndicatorId".
                        intent.putExtra("IndicatorId", bean.IndexId);
                        intent.setClass(context, PbIndicatorParamSettingActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * The section at the flat position decides which backing list is also edited; for example,
         * with mainSectionStart 5, position 7 removes mainIndicators index 1. Callers adjust
         * subSectionStart themselves when needed.
         */
        public void removeItem(int position) {
            if (items != null && position < items.size()) {
                int type = adapter.getSection(position);

                if (0 == type) {
                    mainIndicators.remove(position - mainSectionStart - 1);
                } else if (1 == type) {
                    subIndicators.remove(position - subSectionStart - 1);
                }

                items.remove(position);
                notifyDataSetChanged();
            }
        }

        /**
         * The bean's own type, not the target position, picks the backing list. A target past the
         * end appends only type 1 beans, to both lists; any other bean is dropped in that case.
         */
        public void insertItem(int to, PbIndexBean indexBean) {
            int type = indexBean.getType();

            if (items != null && to < items.size()) {
                if (0 == type) {
                    mainIndicators.add(to - mainSectionStart - 1, indexBean);
                } else if (1 == type) {
                    subIndicators.add(to - subSectionStart - 1, indexBean);
                }

                items.add(to, indexBean);
                notifyDataSetChanged();
            } else if (items != null && to >= items.size()) {
                if (1 == type) {
                    subIndicators.add(indexBean);
                    items.add(indexBean);
                    notifyDataSetChanged();
                }
            }
        }

        // 0: main indicator row, 1: sub indicator row, -1: any other row
        public int getSection(int position) {
            // The strict bounds leave out both title rows, and the K-line rows before
            // mainSectionStart fall through to -1.
            if (position > adapter.mainSectionStart && position < adapter.subSectionStart) {
                return 0;
            } else if (position > adapter.subSectionStart && position < adapter.getCount()) {
                return 1;
            }

            return -1;
        }

        public int getMainCount() {
            return mainIndicators.size();
        }

        public int getSubCount() {
            return subIndicators.size();
        }

        public class ViewHolder {
            public View divider;
            public ImageView deleteButton;
            public TextView nameView;
            public ImageView settingButton;
            public ImageView dragHandle;
            public ImageView checkButton;
        }
    }

    /**
     * Returns result code 200 with the indicator flag set. The true return lets onKeyDown report
     * the back key as handled.
     */
    private boolean finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(INTENT_KEY_INDICATOR, true);
        setResult(200, returnIntent);
        finish();

        return true;
    }

    /**
     * The result is at least 1, or the configured sub view count if larger: 0 gives 1 and 3 gives
     * 3.
     */
    private int calcMinSubViewNum() {
        int minNum = 1;
        int viewNum = PbFFConstants.getSubViewNum();
        return Math.max(minNum, viewNum);
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();

        if (viewID == R.id.img_public_head_left_back) {
            finishWithResult();

        } else if (viewID == R.id.rlayout_indicator_add) {
            // The add screen is started without asking for a result; onResume rebuilds the list
            // when the user comes back.
            Intent intent = new Intent(PbIndicatorSettingActivity.this, PbIndicatorAddActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
