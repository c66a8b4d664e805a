/*
 * Hosts the trade settings screen: a title bar with a back button, a horizontal tab bar with one
 * tab per supported trade category, and a content area that shows one settings fragment at a time.
 * On creation it asks PbGlobalData which of six category codes are supported, builds the tab
 * labels in a fixed order, and shows the fragment for the tab at mCurrentPosition. A tab click
 * goes through selectTab, which checks the position against the label count. It then goes to
 * resolveTabType, which maps the label text to a category type, and then to showFragmentForType,
 * which creates that category's fragment if needed and switches to it. Leaving by the back button
 * or the back key calls initZDCDTimeConfig on PbAutoCancelTransactionManager and finishes the
 * activity.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.hq.adapter.PbHLVAdapter;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 我的 交易设置
 */
public class PbMyTradeSettingActivity extends PbBaseActivity implements View.OnClickListener {

    //返回按钮
    private ImageView backButton;
    //标题文字
    private TextView titleView;

    private PbHorizontalListView tabListView;
    private PbHLVAdapter tabAdapter;

    /**
     * Labels for the six categories in display order. Entries 0 and 5 are fetched from
     * PbGlobalData when the activity object is built. resolveTabType fetches them again, so a tab
     * only matches if getHQTitle returns the same text both times.
     */
    private String tabNames[] = {
            PbGlobalData.getInstance().getHQTitle("8", false),
            "股票",
            "股票期权",
            "贵金属",
            "现货",
            PbGlobalData.getInstance().getHQTitle("9", false)
    };

    /**
     * Labels of the supported categories in the order shown. A position in this list is the same
     * position the adapter passes to onItemClick and that selectTab receives.
     */
    private ArrayList<String> tabTitles;
    /**
     * These are tab positions, not category types. Position 2 can hold any category, depending on
     * which earlier categories are supported.
     */
    private static final int TAB_INDEX_0 = 0;
    private static final int TAB_INDEX_1 = 1;
    private static final int TAB_INDEX_2 = 2;
    private static final int TAB_INDEX_3 = 3;
    private static final int TAB_INDEX_4 = 4;
    private static final int TAB_INDEX_5 = 5;

    /**
     * Only its size is read, to decide whether the tab bar is shown. With zero or one supported
     * category the bar is hidden.
     */
    private List<Integer> supportedTabs;

    /**
     * Each category fragment is created the first time its type is shown and then kept, so
     * switching back to a tab reuses the same instance.
     */
    public PbQHTradeSettingFragment mPbQHTradeSettingFragment;
    public PbXHTradeSettingFragment mPbXHTradeSettingFragment;
    public PbGJSTradeSettingFragment mPbGJSTradeSettingFragment;
    public PbQQTradeSettingFragment mPbQQTradeSettingFragment;
    public PbZQTradeSettingFragment mPbZQTradeSettingFragment;
    public PbWPTradeSettingFragment mPbWPTradeSettingFragment;

    /**
     * Position of the selected tab. Starting at 0 makes the first supported category appear when
     * the screen opens, and resolveTabType leaves this value equal to the tab position.
     */
    public int mCurrentPosition = 0;
    /**
     * The fragment now in the content area, passed as the first argument of turnToFragment on the
     * next switch. It stays null until the first tab is shown.
     */
    private Fragment currentFragment = null;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews and applyThemeColors look up views by id.
        // initSupportedTabs must run before initViews because setupTabList reads the size of
        // supportedTabs.
        setContentView(R.layout.pb_my_trade_setting_activity);
        initSupportedTabs();
        initViews();
        applyThemeColors();
    }

    /**
     * Each supported code adds exactly one entry, so the size equals the number of supported
     * categories. The same six codes are checked again in setupTabList to build the titles.
     */
    private void initSupportedTabs() {
        supportedTabs = new ArrayList<>();
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            supportedTabs.add(TAB_INDEX_0);
        }
        if (PbGlobalData.getInstance().isTradeSupport("0")) {
            supportedTabs.add(TAB_INDEX_2);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            supportedTabs.add(TAB_INDEX_1);
        }
        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            supportedTabs.add(TAB_INDEX_3);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            supportedTabs.add(TAB_INDEX_4);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            supportedTabs.add(TAB_INDEX_5);
        }
    }

    /**
     * 初始化标题栏和标签列表
     */
    private void initViews(){
        backButton=findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView=findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiSheZhi);
        titleView.setVisibility(View.VISIBLE);

        tabListView=findViewById(R.id.hlv_listview);
        setupTabList();
    }

    private void setupTabList(){
        // With zero or one supported category the tab bar is hidden. A single category's fragment
        // is still shown through selectTab below.
        if (supportedTabs.size() > 1) {
            tabListView.setVisibility(View.VISIBLE);
        } else {
            tabListView.setVisibility(View.GONE);
        }
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        }
        // Titles are appended in tabNames order, skipping unsupported categories. For example,
        // with only codes "0" and "7" supported the list becomes ["股票", "贵金属"].
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            tabTitles.add(tabNames[0]);
        }
        if (PbGlobalData.getInstance().isTradeSupport("0")) {
            tabTitles.add(tabNames[1]);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            tabTitles.add(tabNames[2]);
        }
        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            tabTitles.add(tabNames[3]);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            tabTitles.add(tabNames[4]);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9")) {
            tabTitles.add(tabNames[5]);
        }
        // The adapter is created once and given the title count at construction.
        if (tabAdapter == null) {
            tabAdapter = new PbHLVAdapter(this, tabTitles, tabListView, tabTitles.size());
        }
        tabListView.setAdapter(tabAdapter);
        // Shows the fragment for the starting position before any click. With no supported
        // categories selectTab returns without showing anything.
        selectTab(mCurrentPosition);
        tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter highlight is moved before the fragment switch. mCurrentPosition set
                // here is overwritten inside showFragmentForType and then restored to the same
                // position by resolveTabType.
                tabAdapter.setSeclection(position);
                tabAdapter.notifyDataSetChanged();
                mCurrentPosition = position;
                selectTab(position);
            }
        });
    }

    /**
     * Positions outside 0..5, or at or past the number of titles, do nothing. This keeps
     * tabTitles.get from being called with an index the list does not have.
     */
    private void selectTab(int index) {
        if (index == TAB_INDEX_0) {
            if (tabTitles.size() <= 0) return;
            resolveTabType(0);
        } else if (index == TAB_INDEX_1) {
            if (tabTitles.size() <= 1) return;
            resolveTabType(1);
        } else if (index == TAB_INDEX_2) {
            if (tabTitles.size() <= 2) return;
            resolveTabType(2);
        } else if (index == TAB_INDEX_3) {
            if (tabTitles.size() <= 3) return;
            resolveTabType(3);
        } else if (index == TAB_INDEX_4) {
            if (tabTitles.size() <= 4) return;
            resolveTabType(4);
        } else if (index == TAB_INDEX_5) {
            if (tabTitles.size() <= 5) return;
            resolveTabType(5);
        }
    }

    /**
     * Type codes: 0 is the category titled by getHQTitle("8"), 1 is 股票, 2 is 股票期权, 3 is 贵金属, 4 is
     * 现货, and 5 is the category titled by getHQTitle("9").
     */
    private void showFragmentForType(int type) {
        if (type == 0) {
            // mCurrentPosition is set to a fixed value for each type here; resolveTabType then
            // replaces it with the tab position that led to the call.
            mCurrentPosition = 0;
            if (mPbQHTradeSettingFragment == null) {
                mPbQHTradeSettingFragment = new PbQHTradeSettingFragment();
            }
            // currentFragment is updated only after turnToFragment, so the call receives the
            // fragment being left. When the shown tab is clicked again, the same fragment is
            // passed as both arguments.
            turnToFragment(currentFragment, mPbQHTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbQHTradeSettingFragment;
        } else if (type == 1) {
            mCurrentPosition = 2;
            if (mPbZQTradeSettingFragment == null) {
                mPbZQTradeSettingFragment = new PbZQTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbZQTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbZQTradeSettingFragment;
        } else if (type == 2) {
            mCurrentPosition = 1;
            if (mPbQQTradeSettingFragment == null) {
                mPbQQTradeSettingFragment = new PbQQTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbQQTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbQQTradeSettingFragment;
        } else if (type == 3) {
            mCurrentPosition = 3;
            if (mPbGJSTradeSettingFragment == null) {
                mPbGJSTradeSettingFragment = new PbGJSTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbGJSTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbGJSTradeSettingFragment;
        } else if (type == 4) {
            mCurrentPosition = 4;
            if (mPbXHTradeSettingFragment == null) {
                mPbXHTradeSettingFragment = new PbXHTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbXHTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbXHTradeSettingFragment;
        } else if (type == 5) {
            mCurrentPosition = 5;
            if (mPbWPTradeSettingFragment == null) {
                mPbWPTradeSettingFragment = new PbWPTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbWPTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbWPTradeSettingFragment;
        }
    }

    /**
     * Maps a tab position to a category by comparing that tab's label with each known label in
     * turn. The first match wins, and a label matching none shows nothing. Example: with titles
     * ["股票", "贵金属"] and index 1, the label is "贵金属", which gives type 3 and
     * PbGJSTradeSettingFragment.
     */
    private void resolveTabType(int index) {
        String QHTpyeString = PbGlobalData.getInstance().getHQTitle("8", false);
        String WPTypeString = PbGlobalData.getInstance().getHQTitle("9", false);
        if (index == 0) {
            if (tabTitles.get(0).toString().equals(QHTpyeString)) {
                showFragmentForType(0);
            } else if (tabTitles.get(0).toString().equals("股票")) {
                showFragmentForType(1);
            } else if (tabTitles.get(0).toString().equals("股票期权")) {
                showFragmentForType(2);
            } else if (tabTitles.get(0).toString().equals("贵金属")) {
                showFragmentForType(3);
            } else if (tabTitles.get(0).toString().equals("现货")) {
                showFragmentForType(4);
            } else if (tabTitles.get(0).toString().equals(WPTypeString)) {
                showFragmentForType(5);
            }
        } else if (index == 1) {
            if (tabTitles.get(1).toString().equals(QHTpyeString)) {
                showFragmentForType(0);
            } else if (tabTitles.get(1).toString().equals("股票")) {
                showFragmentForType(1);
            } else if (tabTitles.get(1).toString().equals("股票期权")) {
                showFragmentForType(2);
            } else if (tabTitles.get(1).toString().equals("贵金属")) {
                showFragmentForType(3);
            } else if (tabTitles.get(1).toString().equals("现货")) {
                showFragmentForType(4);
            } else if (tabTitles.get(1).toString().equals(WPTypeString)) {
                showFragmentForType(5);
            }
        } else if (index == 2) {
            if (tabTitles.get(2).toString().equals(QHTpyeString)) {
                showFragmentForType(0);
            } else if (tabTitles.get(2).toString().equals("股票")) {
                showFragmentForType(1);
            } else if (tabTitles.get(2).toString().equals("股票期权")) {
                showFragmentForType(2);
            } else if (tabTitles.get(2).toString().equals("贵金属")) {
                showFragmentForType(3);
            } else if (tabTitles.get(2).toString().equals("现货")) {
                showFragmentForType(4);
            } else if (tabTitles.get(2).toString().equals(WPTypeString)) {
                showFragmentForType(5);
            }
        } else if (index == 3) {
            if (tabTitles.get(3).toString().equals(QHTpyeString)) {
                showFragmentForType(0);
            } else if (tabTitles.get(3).toString().equals("股票")) {
                showFragmentForType(1);
            } else if (tabTitles.get(3).toString().equals("股票期权")) {
                showFragmentForType(2);
            } else if (tabTitles.get(3).toString().equals("贵金属")) {
                showFragmentForType(3);
            } else if (tabTitles.get(3).toString().equals("现货")) {
                showFragmentForType(4);
            } else if (tabTitles.get(3).toString().equals(WPTypeString)) {
                showFragmentForType(5);
            }
        } else if (index == 4) {
            if (tabTitles.get(4).toString().equals(QHTpyeString)) {
                showFragmentForType(0);
            } else if (tabTitles.get(4).toString().equals("股票")) {
                showFragmentForType(1);
            } else if (tabTitles.get(4).toString().equals("股票期权")) {
                showFragmentForType(2);
            } else if (tabTitles.get(4).toString().equals("贵金属")) {
                showFragmentForType(3);
            } else if (tabTitles.get(4).toString().equals("现货")) {
                showFragmentForType(4);
            } else if (tabTitles.get(4).toString().equals(WPTypeString)) {
                showFragmentForType(5);
            }
        } else if (index == 5) {
            if (tabTitles.get(5).toString().equals(QHTpyeString)) {
                showFragmentForType(0);
            } else if (tabTitles.get(5).toString().equals("股票")) {
                showFragmentForType(1);
            } else if (tabTitles.get(5).toString().equals("股票期权")) {
                showFragmentForType(2);
            } else if (tabTitles.get(5).toString().equals("贵金属")) {
                showFragmentForType(3);
            } else if (tabTitles.get(5).toString().equals("现货")) {
                showFragmentForType(4);
            } else if (tabTitles.get(5).toString().equals(WPTypeString)) {
                showFragmentForType(5);
            }
        }
        // This runs after showFragmentForType, so the stored position is the tab position and not
        // the fixed value set for the type.
        mCurrentPosition = index;
    }

    /**
     * 应用主题色
     */
    private void applyThemeColors() {
        // Each call colors one view, found by resource id, with a named theme color. The content
        // view must therefore already be set.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_trade_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_my_trade_set_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_trade_setting_down, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.hlv_listview, "c_3_1");
    }

    @Override
    public void onClick(View v) {
        // initZDCDTimeConfig runs before the activity finishes. The back key path in onKeyDown
        // repeats the same two steps.
        if(v.getId()==R.id.img_public_head_left_back) {
            //返回
            PbAutoCancelTransactionManager.getInstance().initZDCDTimeConfig();
            goBackAndFinish();
        }
    }

    @Override
    public String getStatisticsTitle() {

        return getString(R.string.IDS_STATISTICS_TRAD_SETTING);
    }

    /**
     * These static accessors let code holding the activity reach the private adapter and tab
     * switching. selectTabAt switches the fragment but does not move the adapter highlight.
     */
    public static PbHLVAdapter getTabAdapter(PbMyTradeSettingActivity activity) {
        return activity.tabAdapter;
    }

    public static void selectTabAt(PbMyTradeSettingActivity activity, int index) {
        activity.selectTab(index);
    }

    /**
     * 返回前页Fragment并关闭页面
     */
    private boolean goBackAndFinish() {
        // Only the fragments for type 0 and type 5 receive a goBack call. For any other category,
        // or when nothing is shown, the activity just finishes.
        if (currentFragment != null && currentFragment == mPbQHTradeSettingFragment) {
            mPbQHTradeSettingFragment.goBack();
        } else if (currentFragment != null && currentFragment == mPbWPTradeSettingFragment) {
            mPbWPTradeSettingFragment.goBack();
        }
        finish();
        return true;
    }

    /**
     * 点击返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the activity is finished here. The event is still passed to
        // super.onKeyDown for every key code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PbAutoCancelTransactionManager.getInstance().initZDCDTimeConfig();
            goBackAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns early when the message carries no data bundle or when preHandleMessage returns
     * false.
     */
    public PbHandler messageHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msgReceived) {
            Bundle hBundle = msgReceived.getData();
            if (hBundle == null) {
                return;
            }

            if (preHandleMessage(msgReceived) == false) {
                return;
            }

            int reservId = hBundle.getInt("reservId");
            int functionNO = hBundle.getInt("functionNO");
            JSONObject jsonData = (JSONObject) hBundle.getSerializable("jData");
        }
    };
}
