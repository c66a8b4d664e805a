/*
 * Lets the user pick one of several category tabs and edit that tab's title settings in a
 * fragment. onPreCreated first builds the visible tab list from paired title and type arrays,
 * keeping only types that PbGlobalData and the option config beans report as available. It then
 * binds views, which creates the horizontal tab bar and opens the tab at mCurrentPosition. Tab
 * clicks and the back button both go through saveEditedFragments, so unsaved edits in the fragment
 * being left are saved before switching or closing. Fragments are created lazily, one per type,
 * and reused on later visits.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.hq.adapter.PbHQHLVAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * @Description: 选项卡切换
 */

public class PbTitleSettingActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * Tab type codes stored in tabTypes and matched in initTabData and switchTab; they are ids,
     * not tab positions.
     */
    final static private int TYPE_SELF = 0;

    final static private int TYPE_QH = 1;//期货

    final static private int TYPE_GZQQ = 2;//股指期权

    final static private int TYPE_QHQQ = 3;//商品期权

    final static private int TYPE_GP = 4;//股票

    final static private int TYPE_QQ = 5;//期权

    final static private int TYPE_GOLD = 6;//贵金属

    final static private int TYPE_XH = 7;//现货

    final static private int TYPE_WP = 8;//外盘

    private ImageView backButton;
    private TextView titleText;
    private PbHorizontalListView tabListView;

    // tab title
    private ArrayList<String> tabTitles;
    /**
     * Parallel to tabTitles: entry i is the type of the tab shown at position i, so a clicked
     * position maps to a type through this list.
     */
    private ArrayList<Integer> tabTypes;
    // tab adapter
    private PbHQHLVAdapter tabAdapter;

    /**
     * Titles pair by index with tabOrder, so both arrays must keep the same length and order. Two
     * of the titles come from PbGlobalData.getHQTitle for codes 8 and 9.
     */
    private String[] defaultTabTitles = {"\u81ea\u9009", PbGlobalData.getInstance().getHQTitle(
            "8", false), "\u671f\u6743", //期权
            "\u80a1\u7968", //股票
            "\u8d35\u91d1\u5c5e",  //贵金属
            "\u73b0\u8d27", PbGlobalData.getInstance().getHQTitle(
            "9", false)
    };
    /**
     * Display order of the candidate tabs; initTabData walks it and drops types whose check fails.
     */
    private int[] tabOrder = {TYPE_SELF, TYPE_QH, TYPE_QQ, TYPE_GP, TYPE_GOLD, TYPE_XH,
            TYPE_WP};

    /**
     * A position in the visible tab list, not a type code; it starts on the first visible tab.
     */
    public int mCurrentPosition = 0;

    /**
     * The fragment now shown. It is passed to turnToFragment as the one being left and compared in
     * saveEditedFragments.
     */
    private Fragment currentFragment = null;

    private PbQHTitleSettingFragment qhFragment = null;

    private PbQQTitleSettingFragment qqFragment = null;

    private PbWPTitleSettingFragment wpFragment = null;

    private PbXHTitleSettingFragment xhFragment = null;

    private PbGPTitleSettingFragment gpFragment = null;

    private PbGoldTitleSettingFragment goldFragment = null;

    private PbQHQQTitleSettingFragment qhqqFragment = null;

    private PbGZQQTitleSettingFragment gzqqFragment = null;

    private PbSELFTitleSettingFragment selfFragment = null;

    /**
     * Messages with no data bundle, or rejected by preHandleMessage, are dropped before the bundle
     * values are read.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

            if (bundle == null) {
                return;
            }

            if (!preHandleMessage(msg)) {
                return;
            }
            int serviceId = bundle.getInt("reservId");
            int reqType = bundle.getInt("functionNO");
            JSONObject jsonObject = (JSONObject) bundle
                    .getSerializable("jData");

        }
    };

    /**
     * initTabData must run before initViews because setupTabList reads tabTitles and tabTypes and
     * opens a tab straight away.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_title_setting_activity);
        initTabData();
        initViews();
        applyTheme();
    }

    /**
     * The lists are created only if null and are then appended to.
     */
    private void initTabData() {
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        }
        if (tabTypes == null) {
            tabTypes = new ArrayList<>();
        }
        for (int k = 0; k < tabOrder.length; k++) {
            String title = defaultTabTitles[k];
            int type = tabOrder[k];
            boolean shouldShow = true;
            switch (type) {
                case TYPE_SELF:

                    break;
                // Each simple case hides its tab when isHQSupport fails for that tab's code.
                case TYPE_QH:
                    if (!PbGlobalData.getInstance().isHQSupport("8")
                            ) {
                        shouldShow = false;
                    }
                    break;
                // The two option types each need code 8 support plus at least one market: the
                // index option config for one, the futures config for the other.
                case TYPE_GZQQ:
                    if (PbGlobalData.getInstance().isHQSupport("8")) {
                        if (PbIndexOptionConfigBean.getInstance().getMarketList().size() <= 0) {
                            shouldShow = false;
                        }
                    } else {
                        shouldShow = false;
                    }
                    break;
                case TYPE_QHQQ:
                    if (PbGlobalData.getInstance().isHQSupport("8")) {
                        if (PbFuturesConfigBean.getInstance().getMarketList().size() <= 0) {
                            shouldShow = false;
                        }
                    }else {
                        shouldShow = false;
                    }
                    break;
                case TYPE_GP:
                    if (!PbGlobalData.getInstance().isHQSupport("0")
                            ) {
                        shouldShow = false;
                    }
                    break;
                case TYPE_QQ:
                    /**
                     * 无6类行情时，有商品期权或股指期权市场也显示
                     */
                    if (!PbGlobalData.getInstance().isHQSupport("6")
                            ) {
                        if (PbGlobalData.getInstance().isHQSupport("8")
                                ) {
                            if (PbFuturesConfigBean.getInstance().getMarketList().size() <= 0
                                    && PbIndexOptionConfigBean.getInstance().getMarketList().size() <= 0) {
                                shouldShow = false;
                            }
                        } else {
                            shouldShow = false;
                        }
                    }
                    break;
                case TYPE_XH:
                    if (!PbGlobalData.getInstance().isHQSupport("10")
                            ) {
                        shouldShow = false;
                    }
                    break;
                case TYPE_WP:
                    if (!PbGlobalData.getInstance().isHQSupport("9")
                            ) {
                        shouldShow = false;
                    }
                    break;
                case TYPE_GOLD:

                    if (!PbGlobalData.getInstance().isHQSupport("7")
                            ) {
                        shouldShow = false;
                    }
                    break;
                // Any type not listed above is never shown.
                default:
                    shouldShow = false;
                    break;
            }
            // Title and type are added together so the two lists stay aligned by position.
            if (shouldShow) {
                tabTitles.add(title);
                tabTypes.add(type);
            }
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Title_Setting);
        titleText.setVisibility(View.VISIBLE);
        tabListView = (PbHorizontalListView) findViewById(R.id.hlv_listview);
        setupTabList();
    }

    private void applyTheme() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_title_set, "c_4_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_my_title_set_head, "c_2_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_title_down, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.hlv_listview, "c_3_1");
    }

    private void setupTabList() {
        if (tabTitles.size() > 1) {
            tabListView.setVisibility(View.VISIBLE);
        } else {
            // 如果只有一个显示类型则不显示标签
            tabListView.setVisibility(View.GONE);
        }
        // Created once and reused. It receives tabTitles and its size, so the bar reflects the
        // list that initTabData built.
        if (tabAdapter == null) {
            tabAdapter = new PbHQHLVAdapter(this, tabTitles,
                    tabListView, tabTitles.size());// 设置adapter
        }
        tabListView.setAdapter(tabAdapter);
        // Opens the fragment for mCurrentPosition even when the bar is hidden; with no visible
        // tabs, switchTab does nothing.
        switchTab(mCurrentPosition);
        // 选项卡
        tabListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Marks the clicked tab, redraws the bar, then switches the content. It
                        // goes through the static helpers to reach the activity's private members.
                        PbTitleSettingActivity.getTabAdapter(PbTitleSettingActivity.this)
                                .setSeclection(position);
                        PbTitleSettingActivity.getTabAdapter(PbTitleSettingActivity.this)
                                .notifyDataSetChanged();
                        PbTitleSettingActivity.selectTab(PbTitleSettingActivity.this, position);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Saves pending edits in the shown fragment before the screen closes.
        if (v.getId() == R.id.img_public_head_left_back) {
            saveEditedFragments();
            finish();
        }
    }

    /**
     * Only the shown fragment can match, because currentFragment is a single object. It is saved
     * only while its isSaved flag is false, so an already saved fragment is not saved again.
     */
    private void saveEditedFragments() {
        if (qhFragment != null && currentFragment == qhFragment && qhFragment.isSaved == false) {
            qhFragment.saveEdit();
        }
        if (selfFragment != null && currentFragment == selfFragment && selfFragment.isSaved == false) {
            selfFragment.saveEdit();
        }
        if (wpFragment != null && currentFragment == wpFragment && wpFragment.isSaved == false) {
            wpFragment.saveEdit();
        }
        if (qqFragment != null && currentFragment == qqFragment && qqFragment.isSaved == false) {
            qqFragment.saveEdit();
        }
        if (xhFragment != null && currentFragment == xhFragment && xhFragment.isSaved == false) {
            xhFragment.saveEdit();
        }
        if (gpFragment != null && currentFragment == gpFragment && gpFragment.isSaved == false) {
            gpFragment.saveEdit();
        }
        if (goldFragment != null && currentFragment == goldFragment && goldFragment.isSaved == false) {
            goldFragment.saveEdit();
        }
        if (qhqqFragment != null && currentFragment == qhqqFragment && qhqqFragment.isSaved == false) {
            qhqqFragment.saveEdit();
        }
        if (gzqqFragment != null && currentFragment == gzqqFragment && gzqqFragment.isSaved == false) {
            gzqqFragment.saveEdit();
        }
    }

    private void switchTab(int position) {
        // Positions at or beyond the number of visible tabs are ignored, and the current fragment
        // stays in place.
        if (tabTypes != null) {
            if (tabTypes.size() > position) {
                // Saves the outgoing fragment before mCurrentPosition and currentFragment change,
                // so that saveEditedFragments still sees the fragment being left.
                saveEditedFragments();
                mCurrentPosition = position;
                int type = tabTypes.get(mCurrentPosition);
                // Each branch creates its fragment on first use and reuses it afterwards.
                // turnToFragment receives the outgoing fragment (null on the first switch) and the
                // incoming one for flayout_content_main. currentFragment is updated only after
                // that call.
                if (type == TYPE_QH) {
                    if (qhFragment == null) {
                        qhFragment = new PbQHTitleSettingFragment();
                    }
                    turnToFragment(currentFragment, qhFragment,
                            R.id.flayout_content_main, null);
                    currentFragment = qhFragment;

                } else if (type == TYPE_GZQQ) {
                    if (gzqqFragment == null) {
                        gzqqFragment = new PbGZQQTitleSettingFragment();
                    }
                    turnToFragment(currentFragment, gzqqFragment,
                            R.id.flayout_content_main, null);
                    currentFragment = gzqqFragment;

                } else if (type == TYPE_QHQQ) {
                    if (qhqqFragment == null) {
                        qhqqFragment = new PbQHQQTitleSettingFragment();
                    }
                    turnToFragment(currentFragment, qhqqFragment,
                            R.id.flayout_content_main, null);
                    currentFragment = qhqqFragment;

                } else if (type == TYPE_GP) {
                    if (gpFragment == null) {
                        gpFragment = new PbGPTitleSettingFragment();
                    }
                    turnToFragment(currentFragment, gpFragment,
                            R.id.flayout_content_main, null);
                    currentFragment = gpFragment;

                } else if (type == TYPE_QQ) {
                    if (qqFragment == null) {
                        qqFragment = new PbQQTitleSettingFragment();
                    }
                    turnToFragment(currentFragment, qqFragment,
                            R.id.flayout_content_main, null);
                    currentFragment = qqFragment;

                } else if (type == TYPE_GOLD) {
                    if (goldFragment == null) {
                        goldFragment = new PbGoldTitleSettingFragment();
                    }
                    turnToFragment(currentFragment, goldFragment,
                            R.id.flayout_content_main, null);
                    currentFragment = goldFragment;

                } else if (type == TYPE_XH) {
                    if (xhFragment == null) {
                        xhFragment = new PbXHTitleSettingFragment();
                    }
                    turnToFragment(currentFragment, xhFragment,
                            R.id.flayout_content_main, null);
                    currentFragment = xhFragment;

                } else if (type == TYPE_WP) {
                    if (wpFragment == null) {
                        wpFragment = new PbWPTitleSettingFragment();
                    }
                    turnToFragment(currentFragment, wpFragment,
                            R.id.flayout_content_main, null);
                    currentFragment = wpFragment;

                } else if (type == TYPE_SELF) {
                    if (selfFragment == null) {
                        selfFragment = new PbSELFTitleSettingFragment();
                    }
                    turnToFragment(currentFragment, selfFragment,
                            R.id.flayout_content_main, null);
                    currentFragment = selfFragment;
                }
            }
        }
    }

    /**
     * Gives the anonymous click listener access to the private tab adapter.
     */
    public static PbHQHLVAdapter getTabAdapter(PbTitleSettingActivity activity) {
        return activity.tabAdapter;
    }

    /**
     * Used by the click listener to run switchTab on the given activity.
     */
    public static void selectTab(PbTitleSettingActivity activity, int position) {
        activity.switchTab(position);
    }
}
