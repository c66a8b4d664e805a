/*
 * Lets the user move PbMineHQModel entries between a selected list, shown in a drag grid, and one
 * grid per category that holds the unselected entries. initGridViews copies the lists from the
 * PbMineHQDataManager singleton into lists owned by this activity and binds them to adapters.
 * applyHqSupport hides category sections by support flags. A tap takes a snapshot of the cell,
 * adds the model to the target adapter while that adapter is hidden, waits 50 ms, reads the target
 * cell's position and slides the snapshot there over 300 ms on a temporary overlay; when the slide
 * ends, the source adapter drops the item and the target adapter is shown and refreshed. Only the
 * "完成" header button passes the selected list to saveMyHqSettingData.
 */
package com.galrero.pbmobile.hq.myhq;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.draggridview.view.PbDragGridView;
import com.galrero.pbmobile.customui.draggridview.view.PbMyGridView;
import com.galrero.pbmobile.hq.myhq.adapter.PbDragAdapter;
import com.galrero.pbmobile.hq.myhq.adapter.PbOtherAdapter;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Acts as click listener for the two header texts and as item click listener for all nine grids;
 * onClick and onItemClick tell the sources apart by view id.
 */
public class PbMyHqHeadSettingActivity extends PbBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * 长按拖拽网格view
     */
    private PbDragGridView userGridView;
    /**
     * Grids of unselected entries, one per category. The gzqq grid also receives entries that
     * findMarketType files under code 7, meaning entries found in the GPQQ, QHQQ or GZQQ default
     * lists.
     */
    private PbMyGridView qhGridView;
    private PbMyGridView wpGridView;
    private PbMyGridView wpDelayGridView;
    private PbMyGridView xhGridView;
    private PbMyGridView gjsGridView;
    private PbMyGridView gpGridView;
    private PbMyGridView gzqqGridView;
    private PbMyGridView bankGridView;

    /**
     * 适配器
     */
    private PbDragAdapter userAdapter;
    /**
     * Each adapter wraps the model list with the same prefix below. A category adapter gets
     * setVisible(false) when an item is added to it, and setVisible(true) plus
     * notifyDataSetChanged when the move animation ends.
     */
    private PbOtherAdapter qhAdapter;
    private PbOtherAdapter wpAdapter;
    private PbOtherAdapter wpDelayAdapter;
    private PbOtherAdapter xhAdapter;
    private PbOtherAdapter gjsAdapter;
    private PbOtherAdapter gpAdapter;
    private PbOtherAdapter gzqqAdapter;
    private PbOtherAdapter bankAdapter;

    /**
     * 数据
     */
    private ArrayList<PbMineHQModel> selectedModels = new ArrayList<>();
    /**
     * These lists belong to the activity and are filled once in initGridViews. selectedModels is
     * the list given to userAdapter and later passed to saveMyHqSettingData.
     */
    private ArrayList<PbMineHQModel> qhModels = new ArrayList<>();
    private ArrayList<PbMineHQModel> wpModels = new ArrayList<>();
    private ArrayList<PbMineHQModel> wpDelayModels = new ArrayList<>();
    private ArrayList<PbMineHQModel> xhModels = new ArrayList<>();
    private ArrayList<PbMineHQModel> gjsModels = new ArrayList<>();
    private ArrayList<PbMineHQModel> gpModels = new ArrayList<>();
    private ArrayList<PbMineHQModel> gzqqModels = new ArrayList<>();
    private ArrayList<PbMineHQModel> bankModels = new ArrayList<>();

    /**
     * 头部组件
     */
    private TextView headLeftText;
    private TextView headTitleText;
    private TextView headRightText;

    /**
     * Category code of the model last passed to findMarketType, or -1 when no default list holds
     * its id. findMarketType writes it and addToMarket branches on it. One field serves every
     * click, so the delayed runnable in onItemClick saves its value when the click happens and
     * writes it back before calling addToMarket again.
     */
    private int marketType = -1;

    /**
     * setContentView has to come first, because every later step looks views up by id in this
     * layout.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_wdhq_setting);
        initGridViews();
        initHeader(); // 初始化头部组件
        applyHqSupport(); //根据支持的行情类型显示或隐藏分类
        applyThemeColors();
    }

    /**
     * initMyHqSettingData is called before any getter reads the selected and unselected lists.
     * addAll appends, so each list starts empty and is filled once for this activity.
     */
    private void initGridViews() {
        userGridView = (PbDragGridView) findViewById(R.id.userGridView);

        //添加其他分类的行情
        qhGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewQH);
        wpGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewWP);
        wpDelayGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewWPDelay);
        xhGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewXH);
        gjsGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGJS);
        gpGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGP);
        gzqqGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGZQQ);
        bankGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewBank);

       //初始化我的行情配置数据
        PbMineHQDataManager.getInstance().initMyHqSettingData();
        //已选择的分类的行情
        selectedModels.addAll(PbMineHQDataManager.getInstance().getUserSelectedMarket());
        //未选择的各分类行情
        qhModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketQH());
        wpModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketWP());
        wpDelayModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketWPDelay());
        xhModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketXH());
        gjsModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGJS());
        gpModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGP());
        // The options grid takes only the first non-null list, checked in the order QHQQ, GPQQ,
        // GZQQ. For example, if QHQQ returns a list, no GPQQ or GZQQ entries are added here; if
        // all three are null, the grid stays empty.
        if (PbMineHQDataManager.getInstance().getUnSelectedMarketQHQQ() != null) {
            gzqqModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketQHQQ());
        } else if (PbMineHQDataManager.getInstance().getUnSelectedMarketGPQQ() != null) {
            gzqqModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGPQQ());
        } else if (PbMineHQDataManager.getInstance().getUnSelectedMarketGZQQ() != null) {
            gzqqModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGZQQ());
        }
        bankModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketBank());

        // 初始化适配器
        userAdapter = new PbDragAdapter(this, selectedModels,true);
        qhAdapter = new PbOtherAdapter(this, qhModels,false);
        wpAdapter = new PbOtherAdapter(this, wpModels,false);
        wpDelayAdapter = new PbOtherAdapter(this, wpDelayModels,false);
        xhAdapter = new PbOtherAdapter(this, xhModels,false);
        gjsAdapter = new PbOtherAdapter(this, gjsModels,false);
        gpAdapter = new PbOtherAdapter(this, gpModels,false);
        gzqqAdapter = new PbOtherAdapter(this, gzqqModels,false);
        bankAdapter = new PbOtherAdapter(this, bankModels,false);


        // 加载适配器
        userGridView.setAdapter(userAdapter);
        qhGridView.setAdapter(qhAdapter);
        wpGridView.setAdapter(wpAdapter);
        wpDelayGridView.setAdapter(wpDelayAdapter);
        xhGridView.setAdapter(xhAdapter);
        gjsGridView.setAdapter(gjsAdapter);
        gpGridView.setAdapter(gpAdapter);
        gzqqGridView.setAdapter(gzqqAdapter);
        bankGridView.setAdapter(bankAdapter);

        // All nine grids share one listener. onItemClick routes by the grid's view id, so each
        // grid needs its own id in the layout.
        userGridView.setOnItemClickListener(this);
        qhGridView.setOnItemClickListener(this);
        wpGridView.setOnItemClickListener(this);
        wpDelayGridView.setOnItemClickListener(this);
        xhGridView.setOnItemClickListener(this);
        gjsGridView.setOnItemClickListener(this);
        gpGridView.setOnItemClickListener(this);
        gzqqGridView.setOnItemClickListener(this);
        bankGridView.setOnItemClickListener(this);
    }

    /**
     * 初始化头部组件
     */
    private void initHeader() {
        headLeftText = (TextView) findViewById(R.id.tv_public_head_left);
        headTitleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headRightText = (TextView) findViewById(R.id.tv_public_head_right_wdhq);

        headTitleText.setVisibility(View.VISIBLE);
        headLeftText.setVisibility(View.VISIBLE);
        headRightText.setVisibility(View.VISIBLE);
        headTitleText.setText("我的行情设置");
        headLeftText.setText("取消");
        headRightText.setText("完成");

        // Only the left ("取消") and right ("完成") texts get a listener; the title text is display
        // only.
        headLeftText.setOnClickListener(this);
        headRightText.setOnClickListener(this);
    }

    /**
     * 根据支持的行情类型显示或隐藏各分类
     */
    private void applyHqSupport() {
        // A section is set to GONE only when its flags are missing; otherwise it keeps the
        // visibility from the layout. The two foreign-market sections are the exception, with
        // visibility set both ways below.
        View llQh = findViewById(R.id.ll_wdhq_set_qh);
        View llWp = findViewById(R.id.ll_wdhq_set_wp);
        View llWpDelay = findViewById(R.id.ll_wdhq_set_wp_delay);
        View llXh = findViewById(R.id.ll_wdhq_set_xh);
        View llGjs = findViewById(R.id.ll_wdhq_set_gjs);
        View llGp = findViewById(R.id.ll_wdhq_set_gp);
        View llQq = findViewById(R.id.ll_wdhq_set_qq);
        View llBank = findViewById(R.id.ll_wdhq_set_bank);


        if (!PbGlobalData.getInstance().isHQSupport("8")) {
            llQh.setVisibility(View.GONE);
        }
        // Without flag "9", both foreign-market sections are hidden whatever gethqWaiPanSupport
        // returns.
        if (!PbGlobalData.getInstance().isHQSupport("9")) {
            llWp.setVisibility(View.GONE);
            llWpDelay.setVisibility(View.GONE);
        } else {
            // With flag "9", this value picks which sections show: "2" shows only llWp, "3" shows
            // both, and an empty or any other value shows only llWpDelay. Comparisons ignore case.
            final String supportType = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
            if (!TextUtils.isEmpty(supportType) && supportType.equalsIgnoreCase("2")) {
                llWpDelay.setVisibility(View.GONE);
            } else {
                llWpDelay.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(supportType) && (supportType.equalsIgnoreCase("2")
                    || supportType.equalsIgnoreCase("3"))) {
                llWp.setVisibility(View.VISIBLE);
            } else {
                llWp.setVisibility(View.GONE);
            }

        }
        if (!PbGlobalData.getInstance().isHQSupport("10")) {
            llXh.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("7")) {
            llGjs.setVisibility(View.GONE);
        }
        // The stock section shows if either "0" or "5" is supported; it is hidden only when both
        // are missing.
        if (!PbGlobalData.getInstance().isHQSupport("0") && !PbGlobalData.getInstance().isHQSupport("5")) {
            llGp.setVisibility(View.GONE);
        }
        // The options section works the same way with "6" or "8". Flag "8" also controls the QH
        // section above, so support for "8" alone shows both sections.
        if (!PbGlobalData.getInstance().isHQSupport("6") && !PbGlobalData.getInstance().isHQSupport("8")) {
            llQq.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("X")) {
            llBank.setVisibility(View.GONE);
        }
    }

    /**
     * 应用主题颜色
     */
    private void applyThemeColors(){
        // Each call pairs a view id in this layout with a theme colour key. Every category title
        // uses "c_1_6" and every category divider uses "c_4_12", so a new category section should
        // follow the same pair.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_wdhq_setting, "c_8_4");//页面颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_pb_mystock_head, "c_2_1");//顶部栏背景色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_left, "c_1_4");//取消按钮
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");//标题
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right_wdhq, "c_1_4");//完成按钮
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_wdhq_yixuan, "c_8_3");//提示栏背景色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_yixuan, "c_1_6");//已选提示文字
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_tuodong, "c_1_7");//拖动提示文字
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_kexuan, "c_1_6");//可选提示文字
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_djtj, "c_1_7");//点击提示文字
        //期货
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_qh, "c_1_6");//分类文字
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_qh, "c_4_12");//分割线
        //股指期权
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gzqq, "c_1_6");//分类文字
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gzqq, "c_4_12");//分割线
        //股票
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gp, "c_1_6");//分类文字
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gp, "c_4_12");//分割线
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gjs, "c_1_6");//分类文字
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gjs, "c_4_12");//分割线
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_xh, "c_1_6");//分类文字
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_xh, "c_4_12");//分割线
        //外盘
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_wp, "c_1_6");//外盘文字
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_wp, "c_4_12");//外盘行情分割线
        //外盘延时
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_wp_delay, "c_1_6");//外盘延时文字
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_wp_delay, "c_4_12");//外盘延时行情分割线
        //银行间
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_bank, "c_1_6");//银行间文字
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_bank, "c_4_12");//银行间行情分割线
    }

    /**
     * 保存设置
     */
    private void saveSettings() {
        // The click handlers never move entries with an empty shortName. When such an entry is the
        // only one left, the list is cleared so an empty selection is saved. For example, one
        // model with shortName "" gives size 0, while two models where one is empty are saved as
        // they are.
        if (selectedModels.size() == 1 && selectedModels.get(0).shortName.isEmpty()) {
            selectedModels.clear();
        }
        // Called only from the "完成" button, just before finish().
        PbMineHQDataManager.getInstance().saveMyHqSettingData(selectedModels);
    }

    /**
     * 根据默认行情分类查找该行情所属的分类，结果保存在marketType中
     */
    private void findMarketType(PbMineHQModel model) {
        // Resetting to -1 first means a model found in no list gets -1 and not the previous
        // click's code. Lists are searched in a fixed order: QH (1), XH (4), WP (3), WPDelay (14),
        // GJS (5), GP (0), then GPQQ, QHQQ and GZQQ (all 7), then Bank (11). The first matching id
        // wins, so an id present in two lists gets the earlier code. Ids are compared with ==.
        marketType = -1;
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketQH().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketQH().get(i).id == model.id) {
                marketType = 1;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketXH().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketXH().get(i).id == model.id) {
                marketType = 4;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketWP().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketWP().get(i).id == model.id) {
                marketType = 3;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketWPDelay().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketWPDelay().get(i).id == model.id) {
                marketType = 14;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGJS().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGJS().get(i).id == model.id) {
                marketType = 5;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGP().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGP().get(i).id == model.id) {
                marketType = 0;
                return;
            }
        }
        // The three options lists share code 7, which addToMarket and animateItemMove route to
        // gzqqGridView and gzqqAdapter.
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGPQQ().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGPQQ().get(i).id == model.id) {
                marketType = 7;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketQHQQ().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketQHQQ().get(i).id == model.id) {
                marketType = 7;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGZQQ().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGZQQ().get(i).id == model.id) {
                marketType = 7;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketBank().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketBank().get(i).id == model.id) {
                marketType = 11;
                return;
            }
        }
    }

    /**
     * isFromUser为true时把行情加入对应分类的适配器，否则把对应分类末尾可见项的坐标写入fromAnim
     */
    private int addToMarket(PbMineHQModel selectedModel, boolean isFromUser, int[] fromAnim) {
        // With isFromUser true, the model is appended to the adapter chosen by marketType, after
        // hiding it. With isFromUser false, nothing is added; the window coordinates of that
        // grid's last visible child are written into fromAnim, which must then be a two-element
        // array. Codes 2, 7 and 12 all use the gzqq grid. For -1 or any other code nothing happens
        // and fromAnim is left as it was. Returns marketType unchanged.
        if (marketType == 1) {
            if (isFromUser) {
                qhAdapter.setVisible(false);
                // 添加到数据集合
                qhAdapter.addItem(selectedModel);
            } else {
                // -- 获取目标位置 --
                int lastVisiblePosition = qhGridView.getLastVisiblePosition();
                // If getChildAt returns null, the next line throws; callers run this branch inside
                // try and fall back to animating in place.
                View targetView = qhGridView.getChildAt(lastVisiblePosition);// 获取末尾可见视图
                targetView.getLocationInWindow(fromAnim);
            }
        } else if (marketType == 3) {
            if (isFromUser) {
                wpAdapter.setVisible(false);
                // 添加到数据集合
                wpAdapter.addItem(selectedModel);
            } else {
                // -- 获取目标位置 --
                int lastVisiblePosition = wpGridView.getLastVisiblePosition();
                View targetView = wpGridView.getChildAt(lastVisiblePosition);// 获取末尾可见视图
                targetView.getLocationInWindow(fromAnim);
            }
        } else if (marketType == 14) {
            if (isFromUser) {
                wpDelayAdapter.setVisible(false);
                // 添加到数据集合
                wpDelayAdapter.addItem(selectedModel);
            } else {
                // -- 获取目标位置 --
                int lastVisiblePosition = wpDelayGridView.getLastVisiblePosition();
                View targetView = wpDelayGridView.getChildAt(lastVisiblePosition);// 获取末尾可见视图
                targetView.getLocationInWindow(fromAnim);
            }
        } else if (marketType == 4) {
            if (isFromUser) {
                xhAdapter.setVisible(false);
                // 添加到数据集合
                xhAdapter.addItem(selectedModel);
            } else {
                // -- 获取目标位置 --
                int lastVisiblePosition = xhGridView.getLastVisiblePosition();
                View targetView = xhGridView.getChildAt(lastVisiblePosition);// 获取末尾可见视图
                targetView.getLocationInWindow(fromAnim);
            }
        } else if (marketType == 5) {
            if (isFromUser) {
                gjsAdapter.setVisible(false);
                // 添加到数据集合
                gjsAdapter.addItem(selectedModel);
            } else {
                // -- 获取目标位置 --
                int lastVisiblePosition = gjsGridView.getLastVisiblePosition();
                View targetView = gjsGridView.getChildAt(lastVisiblePosition);// 获取末尾可见视图
                targetView.getLocationInWindow(fromAnim);
            }
        } else if (marketType == 0) {
            if (isFromUser) {
                gpAdapter.setVisible(false);
                // 添加到数据集合
                gpAdapter.addItem(selectedModel);
            } else {
                // -- 获取目标位置 --
                int lastVisiblePosition = gpGridView.getLastVisiblePosition();
                View targetView = gpGridView.getChildAt(lastVisiblePosition);// 获取末尾可见视图
                targetView.getLocationInWindow(fromAnim);
            }
        } else if (marketType == 2) {
            if (isFromUser) {
                gzqqAdapter.setVisible(false);
                // 添加到数据集合
                gzqqAdapter.addItem(selectedModel);
            } else {
                // -- 获取目标位置 --
                int lastVisiblePosition = gzqqGridView.getLastVisiblePosition();
                View targetView = gzqqGridView.getChildAt(lastVisiblePosition);// 获取末尾可见视图
                targetView.getLocationInWindow(fromAnim);
            }
        } else if (marketType == 7) {
            if (isFromUser) {
                gzqqAdapter.setVisible(false);
                // 添加到数据集合
                gzqqAdapter.addItem(selectedModel);
            } else {
                // The options codes read their target position from gzqqGridView as well.
                GridView otherGridView = gzqqGridView;
                int lastVisiblePosition = otherGridView.getLastVisiblePosition();
                View targetView = otherGridView.getChildAt(lastVisiblePosition);// 获取末尾可见视图
                targetView.getLocationInWindow(fromAnim);
            }
        } else if (marketType == 12) {
            if (isFromUser) {
                gzqqAdapter.setVisible(false);
                // 添加到数据集合
                gzqqAdapter.addItem(selectedModel);
            } else {
                GridView otherGridView = gzqqGridView;
                int lastVisiblePosition = otherGridView.getLastVisiblePosition();
                View targetView = otherGridView.getChildAt(lastVisiblePosition);// 获取末尾可见视图
                targetView.getLocationInWindow(fromAnim);
            }
        } else if (marketType == 11) {
            if (isFromUser) {
                bankAdapter.setVisible(false);
                // 添加到数据集合
                bankAdapter.addItem(selectedModel);
            } else {
                // -- 获取目标位置 --
                int lastVisiblePosition = bankGridView.getLastVisiblePosition();
                View targetView = bankGridView.getChildAt(lastVisiblePosition);// 获取末尾可见视图
                targetView.getLocationInWindow(fromAnim);
            }
        }
        return marketType;

    }

    /**
     * 将parentView按itemLoc的坐标添加到rootLayout中
     */
    private View attachViewAt(ViewGroup rootLayout, View parentView, int[] itemLoc) {
        // itemLoc holds window x and y. They become the left and top margins of parentView inside
        // rootLayout, which places the view at that offset from the overlay's top-left corner.
        int x = itemLoc[0];
        int y = itemLoc[1];

        // The view is added first and its params set afterwards. rootLayout is the LinearLayout
        // from addOverlayLayout, so LinearLayout.LayoutParams fits it.
        rootLayout.addView(parentView);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) x;
        lp.topMargin = (int) y;
        parentView.setLayoutParams(lp);
        return parentView;
    }


    /**
     * 将viewAdd转换为Image载入屏幕，方便动画
     * @param viewAdd 要截取的视图
     */
    private ImageView snapshotView(View viewAdd) {
        // Destroying the old cache and re-enabling it makes getDrawingCache render the view as it
        // looks now. The bitmap is created while the cache is still enabled, before it is turned
        // off again.
        viewAdd.destroyDrawingCache();
        viewAdd.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(viewAdd.getDrawingCache());  //最新的bitmap
        viewAdd.setDrawingCacheEnabled(false);
        // The returned ImageView has no parent; animateItemMove adds it to an overlay.
        ImageView iView = new ImageView(this);
        iView.setImageBitmap(cache);
        return iView;

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // "完成" saves and then closes.
        if (viewId == R.id.tv_public_head_right_wdhq) {
            saveSettings();
            finish();
        } else if (viewId == R.id.tv_public_head_left) {
            // "取消" closes without calling saveSettings, so saveMyHqSettingData receives no list.
            finish();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int postion, final long id) {
        // Category code for the tapped category grid, matching the codes from findMarketType,
        // except that the gzqq grid uses 12 where findMarketType gives 7. Both codes select
        // gzqqAdapter in animateItemMove.
        int moveType;
        int gridId = adapterView.getId();
        // A tap in the selected grid sends the entry back to its category. The model is read from
        // PbDragAdapter by position and its category is found; it is appended to that category's
        // hidden adapter at once, while the animation and the removal from the selected grid wait
        // for the delayed runnable.
        if (gridId == R.id.userGridView) {
            //选中移出
            // 截取点击项的视图
            final ImageView imageView = snapshotView(view);

            if (imageView != null) {
                //查看string坐标
                TextView textView = (TextView) view.findViewById(R.id.text_item);
                final int[] location = new int[2];
                textView.getLocationInWindow(location);

                final PbMineHQModel selectedModel = ((PbDragAdapter) (adapterView).getAdapter()).getItem(postion);  //获取对应的selectedModel

                // findMarketType must run before addToMarket, which reads marketType instead of
                // taking the category as a parameter. If no default list holds the id, marketType
                // is -1 and nothing is added anywhere, but the later animation still removes the
                // entry from userAdapter.
                findMarketType(selectedModel);
                addToMarket(selectedModel, true, null);

                // Entries with an empty shortName get no animation and no setRemove, so they stay
                // in the selected grid.
                if (selectedModel != null) {
                    if (!selectedModel.shortName.isEmpty()) {
                        final int[] finalLocation = location;
                        final int finalMarketType = marketType;
                        // The 50 ms delay lets the target grid lay out the item just added, so its
                        // last visible cell can be measured. The category code is captured in
                        // finalMarketType now, because another click may change the field before
                        // the runnable runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 获取终点的坐标
                                try {
                                    int[] animationLocation = new int[2];
                                    // Only the target cell's window coordinates are wanted here.
                                    // With isFromUser false nothing is added; the last visible
                                    // cell of the category chosen by marketType is read into
                                    // animationLocation. marketType is set back to the value
                                    // findMarketType gave for this click.
                                    marketType = finalMarketType;
                                    addToMarket(null, false, animationLocation);
                                    // 运行动画
                                    startItemMove(PbMyHqHeadSettingActivity.this, imageView, finalLocation, animationLocation, selectedModel, userGridView, true, finalMarketType);

                                    // 隐藏Item
                                    userAdapter.setRemove(postion);
                                } catch (Exception ex) {
                                    // 终点不可用时在原位置完成移动
                                    startItemMove(PbMyHqHeadSettingActivity.this, imageView, finalLocation, finalLocation, selectedModel, userGridView, true, finalMarketType);
                                    // Fallback if reading the target cell throws: the snapshot is
                                    // animated from and to the tapped cell's own coordinates, so
                                    // the entry is still moved in the data, only without visible
                                    // travel.
                                    userAdapter.setRemove(postion);
                                }
                            }
                        }, 50L);
                    }
                }
            }
        } else if (gridId == R.id.myHqSettingGridViewQH) {
            moveType = 1;
            handleOtherGridClick(adapterView,view, postion,moveType, qhGridView, qhAdapter,false);
        } else if (gridId == R.id.myHqSettingGridViewWP) {
            moveType = 3;
            handleOtherGridClick(adapterView,view, postion,moveType, wpGridView, wpAdapter,false);
        } else if (gridId == R.id.myHqSettingGridViewWPDelay) {
            moveType = 14;
            handleOtherGridClick(adapterView,view, postion,moveType, wpDelayGridView, wpDelayAdapter,false);
        } else if (gridId == R.id.myHqSettingGridViewXH) {
            moveType = 4;
            handleOtherGridClick(adapterView,view, postion,moveType, xhGridView, xhAdapter,false);
        } else if (gridId == R.id.myHqSettingGridViewGJS) {
            moveType = 5;
            handleOtherGridClick(adapterView,view, postion,moveType, gjsGridView, gjsAdapter,false);
        } else if (gridId == R.id.myHqSettingGridViewGP) {
            moveType = 0;
            handleOtherGridClick(adapterView,view, postion,moveType, gpGridView, gpAdapter,false);
        } else if (gridId == R.id.myHqSettingGridViewGZQQ) {
            moveType = 12;
            handleOtherGridClick(adapterView,view, postion,moveType, gzqqGridView, gzqqAdapter,false);
        } else if (gridId == R.id.myHqSettingGridViewBank) {
            moveType = 11;
            handleOtherGridClick(adapterView,view, postion,moveType, bankGridView, bankAdapter,false);
        }
    }

    /**
     * Shows the snapshot in a fresh overlay and slides it from fromLoc to toLoc over 300 ms; every
     * data change for the move happens in onAnimationEnd. fromMy picks the direction: true
     * finishes a move out of the selected grid, false a move into it. type picks the category
     * adapter.
     */
    private void animateItemMove(View startView, int[] fromLoc, int[] toLoc, PbMineHQModel selectedModel, GridView gridView, boolean fromMy, int type) {

        // startView is the snapshot, which has no parent yet when this location is read; the
        // location only sets the margins it gets in the overlay.
        int[] location = new int[2];
        startView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        // 在窗口最上层添加容器，并把要移动的视图放入其中
        final ViewGroup viewGroup = addOverlayLayout();
        final View roundViewChild = attachViewAt(viewGroup, startView, location);

        //平移动画
        TranslateAnimation a = new TranslateAnimation(fromLoc[0], toLoc[0], fromLoc[1], toLoc[1]);
        //设置补间动画的持续时间。
        a.setDuration(300);
        // TranslateAnimation takes pixel deltas in the order fromX, toX, fromY, toY, here the
        // window coordinates of the start and target cells. The set holds this one animation; with
        // fillAfter false the end position is not kept, and the view is removed at the end anyway.
        AnimationSet set = new AnimationSet(true);
        //动画结束后不保持终点状态
        set.setFillAfter(false);
        set.addAnimation(a);
        //全部设置完成后，调用startAnimation()方法。
        roundViewChild.startAnimation(set);
        //设置动画监听
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The moving view is removed, then the overlay LinearLayout added to the decor
                // view is removed as well.
                viewGroup.removeView(roundViewChild);
                ((ViewGroup) getWindow().getDecorView()).removeView(viewGroup);
                // Move out of the selected grid: the entry marked by setRemove leaves userAdapter.
                // The category adapter hidden in addToMarket is then shown and refreshed, so its
                // new cell appears as the snapshot lands.
                if (fromMy) {
                    userAdapter.remove();
                    // Codes 2, 7 and 12 all refresh gzqqAdapter. A code with no branch, such as
                    // -1, only removes the entry from userAdapter.
                    if (type == 1) {
                        qhAdapter.setVisible(true);
                        qhAdapter.notifyDataSetChanged();
                    } else if (type == 3) {
                        wpAdapter.setVisible(true);
                        wpAdapter.notifyDataSetChanged();
                    } else if (type == 14) {
                        wpDelayAdapter.setVisible(true);
                        wpDelayAdapter.notifyDataSetChanged();
                    } else if (type == 4) {
                        xhAdapter.setVisible(true);
                        xhAdapter.notifyDataSetChanged();
                    } else if (type == 5) {
                        gjsAdapter.setVisible(true);
                        gjsAdapter.notifyDataSetChanged();
                    } else if (type == 0) {
                        gpAdapter.setVisible(true);
                        gpAdapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        gzqqAdapter.setVisible(true);
                        gzqqAdapter.notifyDataSetChanged();
                    } else if (type == 7) {
                        gzqqAdapter.setVisible(true);
                        gzqqAdapter.notifyDataSetChanged();
                    } else if (type == 12) {
                        gzqqAdapter.setVisible(true);
                        gzqqAdapter.notifyDataSetChanged();
                    } else if (type == 11) {
                        bankAdapter.setVisible(true);
                        bankAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Move into the selected grid: the category adapter drops the entry marked by
                    // setRemove in handleOtherGridClick. Then userAdapter, hidden while the item
                    // was added, is shown and refreshed.
                    if (type == 1){
                        qhAdapter.remove();
                    } else if (type == 3) {
                        wpAdapter.remove();
                    } else if (type == 14) {
                        wpDelayAdapter.remove();
                    } else if (type == 4) {
                        xhAdapter.remove();
                    } else if (type == 5) {
                        gjsAdapter.remove();
                    } else if (type == 0) {
                        gpAdapter.remove();
                    } else if (type == 2) {
                        gzqqAdapter.remove();
                    } else if (type == 7) {
                        gzqqAdapter.remove();
                    } else if (type == 12) {
                        gzqqAdapter.remove();
                    } else if (type == 11) {
                        bankAdapter.remove();
                    }
                    userAdapter.setVisible(true);
                    // 刷新数据列表
                    userAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    /**
     * Moves a tapped category entry into the selected grid. Every call in onItemClick passes
     * fromUser false: the model is appended to userAdapter, and after 50 ms the snapshot slides to
     * the last visible cell of userGridView and the tapped position is marked for removal. With
     * fromUser true the method would instead file the model under its own category through
     * findMarketType and addToMarket, with no animation.
     */
    private void handleOtherGridClick(final AdapterView<?> adapterView, final View view, final int postion,final int moveType, final GridView otherGridView, PbOtherAdapter otherAdapter, boolean fromUser) {
        final ImageView imageView = snapshotView(view);
        if (imageView != null) {
            // 需要获取数据
            TextView textView = (TextView)view.findViewById(R.id.text_item);
            TextView textChangeView = (TextView)view.findViewById(R.id.text_item_null);
            //查看string坐标
            final int[] location = new int[2];
            // location holds the text view's window coordinates. It is the animation's start point
            // and also its end point in the fallback.
            textView.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
            PbMineHQModel selectedModel = ((PbOtherAdapter) (adapterView).getAdapter()).getItem(postion);  //获取对应的selectedModel
            if (fromUser){
                findMarketType(selectedModel);
                addToMarket(selectedModel,true,null);
            }
            else{
                if (selectedModel != null) {
                    if (!selectedModel.shortName.isEmpty()) {
                        // Entries with an empty shortName are not moved. This setVisible(false)
                        // pairs with the setVisible(true) and notifyDataSetChanged on userAdapter
                        // in onAnimationEnd.
                        userAdapter.setVisible(false);
                        userAdapter.addItem(selectedModel);
                        final PbMineHQModel finalSelectedModel = selectedModel;
                        final PbOtherAdapter finalOtherAdapter = otherAdapter;
                        final int finalType = moveType;
                        // Runs after 50 ms so userGridView has laid out the added item. The catch
                        // covers a null last child by animating in place. otherAdapter and
                        // moveType are copied into finals so the runnable can use them.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 获取终点的坐标
                                try {
                                    int[] animationLocation = new int[2];
                                    // 已选行情末尾可见项的坐标
                                    userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(animationLocation);
                                    // 运行动画
                                    startItemMove(PbMyHqHeadSettingActivity.this, imageView, location, animationLocation, finalSelectedModel, otherGridView, false, finalType);
                                    // 隐藏Item
                                    finalOtherAdapter.setRemove(postion);
                                } catch (Exception ex) {
                                    // 终点不可用时在原位置完成移动
                                    startItemMove(PbMyHqHeadSettingActivity.this, imageView, location, location, finalSelectedModel, otherGridView, false, finalType);
                                    finalOtherAdapter.setRemove(postion);
                                }

                            }
                        }, 50L);

                    }
                }

            }

        }
    }

    /**
     * Static bridge called from the runnables. The boolean becomes animateItemMove's fromMy: true
     * for moves out of the selected grid and false for moves into it. modelType picks the category
     * adapter.
     */
    private static void startItemMove(PbMyHqHeadSettingActivity pbMyHqHeadSettingActivity, View imageView, int[] location, int[] animationLocation, PbMineHQModel finalSelectedModel, GridView otherGridView, boolean isFromOther,int modelType) {
        pbMyHqHeadSettingActivity.animateItemMove(imageView, location, animationLocation, finalSelectedModel,otherGridView, isFromOther, modelType);
    }


    //创建覆盖在窗口最上层、用于承载移动视图的容器
    private ViewGroup addOverlayLayout() {
        // Each call adds a new full-size LinearLayout to the decor view, drawn over the window
        // content. animateItemMove removes it in onAnimationEnd, so overlapping moves each get
        // their own layer.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        LinearLayout overlayLayout = new LinearLayout(this);
        overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        decorView.addView(overlayLayout);
        return overlayLayout;
    }

}
