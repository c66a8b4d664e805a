/*
 * Lets the user choose which line-drawing shapes are shown and in what order, using two grids: a
 * draggable "selected" grid fed from showLineShapes and an "optional" grid fed from
 * hideLineShapes. onPreCreated sets the layout, then runs initViews, applyThemeColors and initData
 * in that order. Item taps are debounced and handed to the tapped grid's adapter via
 * processClickItem, with the other grid passed along. The right header button saves both lists
 * through the line shape manager, sends the "pb_draw_line_shape_setting_action" broadcast and
 * closes; the left button only closes.
 */
package com.galrero.pbmobile.stockdetail;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.draggridview.adapter.PbOtherBaseAdapter;
import com.galrero.pbmobile.customui.draggridview.view.PbDragGridView;
import com.galrero.pbmobile.customui.draggridview.view.PbMyGridView;
import com.galrero.pbmobile.customui.render.line.PbLineShapeManger;
import com.galrero.pbmobile.customui.render.line.view.PbLineShapeEntity;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbDrawLineShapeSettingActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Minimum gap in milliseconds between accepted grid taps; a tap sooner than this after the
     * last accepted one is ignored.
     */
    public static final long clickInterval = 400;
    /**
     * Time of the last accepted grid tap from System.currentTimeMillis; it starts at 0, so the
     * first tap always passes the check.
     */
    public long lastClickTime;

    /**
     * 头部视图
     */
    private TextView headLeftText, headMiddleText, headRightText;
    /**
     * 已选、可选提示
     */
    private TextView selectedLabel, optionalLabel;
    /**
     * 已选（可拖拽）,可选
     */
    private PbDragGridView selectedGridView;
    private PbMyGridView optionalGridView;

    private PbDrawLineShapeDragAdapter selectedAdapter;
    private PbDrawLineShapeOtherAdapter optionalAdapter;

    /**
     * Created in initData, so it is null until onPreCreated has run; onClick depends on that.
     */
    private PbLineShapeManger lineShapeManager;
    /**
     * 已选
     */
    private ArrayList<PbLineShapeEntity> showLineShapes = new ArrayList<>();
    /**
     * 备选
     */
    private ArrayList<PbLineShapeEntity> hideLineShapes = new ArrayList<>();

    /**
     * Must run after initViews, because it calls setAdapter on grids that initViews looks up. Both
     * lists are filled with addAll from the manager's stored show and hide lists, so they start in
     * the saved order.
     */
    private void initData() {
        PbMineHQDataManager.getInstance().initMyHqSettingData();
        lineShapeManager = new PbLineShapeManger();
        showLineShapes.addAll(lineShapeManager.getShowLineShapeList());
        hideLineShapes.addAll(lineShapeManager.getHideLineShapeList());

        selectedAdapter = new PbDrawLineShapeDragAdapter(this,
                showLineShapes);
        optionalAdapter = new PbDrawLineShapeOtherAdapter(this,
                hideLineShapes);
        selectedGridView.setAdapter(selectedAdapter);
        optionalGridView.setAdapter(optionalAdapter);
    }

    /**
     * Both header buttons use this activity as listener and are told apart by view id in onClick.
     * Each label gets colour c_21_2, with its first two characters overridden to c_21_1 by the
     * span.
     */
    private void initViews() {
        headLeftText = (TextView) findViewById(R.id.tv_public_head_left);
        headMiddleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headRightText = (TextView) findViewById(R.id.tv_public_head_right_wdhq);
        headMiddleText.setVisibility(View.VISIBLE);
        headLeftText.setVisibility(View.VISIBLE);
        headRightText.setVisibility(View.VISIBLE);
        headMiddleText.setText("自定义");
        headLeftText.setText("取消");
        headRightText.setText("完成");
        headLeftText.setOnClickListener(this);
        headRightText.setOnClickListener(this);

        selectedGridView = (PbDragGridView) findViewById(R.id.pb_selected_grid_view);
        optionalGridView = (PbMyGridView) findViewById(R.id.pb_optional_grid_view);
        selectedGridView.setOnItemClickListener(this);
        optionalGridView.setOnItemClickListener(this);

        selectedLabel = (TextView) findViewById(R.id.pb_tv_selected);
        optionalLabel = (TextView) findViewById(R.id.pb_tv_optional);
        SpannableString spannableString = new SpannableString("已选（按住拖动排序，最少可选5个）");
        // The span runs from index 0 to 2 exclusive, so only the first two characters take c_21_1;
        // the setTextColor call below colours the rest.
        spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_1")), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        selectedLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        selectedLabel.setText(spannableString);
        spannableString = new SpannableString("可选（点击添加）");
        spannableString.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_1")), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        optionalLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        optionalLabel.setText(spannableString);
        selectedGridView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
    }


    /**
     * Looks views up by resource id, so it only works after setContentView.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_pb_mystock_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_left, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right_wdhq, "c_1_4");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both lists are saved before the broadcast, so modules that reload on the broadcast read
        // the new order.
        if (id == R.id.tv_public_head_right_wdhq) {
            lineShapeManager.saveShowLineShape(showLineShapes);
            lineShapeManager.saveHideLineShape(hideLineShapes);
            PbBroadcast.getInstance().send(this, "pb_draw_line_shape_setting_action");//发送广播通知引用到的模块更新数据
            finish();
        } else if (id == R.id.tv_public_head_left) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Debounce example: a tap at 1000 ms is accepted; a tap at 1300 ms gives 300 < 400 and is
        // dropped; a tap at 1450 ms gives 450 and is accepted.
        if (System.currentTimeMillis() - lastClickTime < clickInterval) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int parentId = parent.getId();
        if (parentId == R.id.pb_selected_grid_view) {
            // The selected grid must keep more than five entries: with a count of 5 the tap only
            // shows a toast, and with 6 it goes to the adapter. The cast requires the selected
            // grid's adapter to be a PbOtherBaseAdapter.
            if (((PbOtherBaseAdapter) parent.getAdapter()).getCount() <= 5) {
                PbToastUtils.showToast("至少保留5个");
                return;
            }
            // The optional grid is passed as the other grid for processClickItem.
            selectedAdapter.processClickItem(this, parent, view, position, optionalGridView);
        } else if (parentId == R.id.pb_optional_grid_view) {
            // The optional side has no count limit; the selected grid is passed as the other grid.
            optionalAdapter.processClickItem(this, parent, view, position, selectedGridView);
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews, which runs findViewById.
        setContentView(R.layout.activity_pb_draw_line_shape_setting);
        initViews();
        applyThemeColors();
        initData();
    }

}
