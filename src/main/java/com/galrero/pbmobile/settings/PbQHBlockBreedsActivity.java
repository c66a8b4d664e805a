/*
 * Lets the user block futures varieties market by market, saving each variety's on/off state as an
 * int in the "BlockBreedShowConfig" preference group under "block_breed_" plus the lowercased
 * breed code. Setup runs onPreCreated, then initView, then initMarket, which filters the futures
 * config list down to five fixed market ids, selects the first one and fills the variety list.
 * Flipping a variety toggle saves every code in its "|"-separated list and then recomputes the
 * "all" toggle. Flipping the "all" toggle saves every variety of the selected market. The static
 * helpers let other screens query the stored state.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Map;

/**
 * Description: 期货品种屏蔽
 * <br> <br>
 */
public class PbQHBlockBreedsActivity extends PbBaseActivity {

    public static final String BLOCK_COMPLETE_ACTION = "block_breeds_complete";
    public static final int BLOCK_REQUEST_CODE = 326;
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    //品种屏蔽设置的key前缀
    public static final String BLOCK_BREED_KEY_PREFIX = "block_breed_";
    //日志tag
    public static final String BLOCK_SETTING_TAG = "BLOCK_SETTING";
    /**
     * Holds only the supported markets, in config order; selectedMarketIndex indexes into this
     * list.
     */
    private ArrayList<PbCUserMarket> marketList;
    private TextView titleView;
    public ListView marketListView;
    public ListView varietyListView;

    private ImageView backButton;

    public ToggleButton allBreedToggle;
    public Handler handler;
    public LinearLayout allBreedLayout;
    public AllBreedOnCheckedChangeListener allBreedListener;

    public PbMarketAdapter mMarketAdapter;
    public PbVarietyAdapter mVarietyAdapter;

    /**
     * Shared by both adapters and the listeners: the market adapter uses it to highlight a row,
     * and the variety and "all" listeners use it through getSelectedMarket.
     */
    public int selectedMarketIndex;

    public PbQHBlockBreedsActivity() {
        super();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_qh_block_breeds_setting);
        initView();
        initData();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(this.getString(R.string.IDS_PingBiBuGuanZhu));
        titleView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> onBackClick(view));
        marketListView = findViewById(R.id.lv_breeds_market);
        varietyListView = findViewById(R.id.lv_breeds_variety);

        allBreedToggle = findViewById(R.id.all_breed_toggle);
        // Starts unchecked; selectMarket sets the real value through updateAllToggle before the
        // user can interact.
        allBreedToggle.setChecked(false);
        allBreedLayout = findViewById(R.id.all_breed_layout);
        // Gives the "all" row the same 48dp height that PbVarietyAdapter uses for its rows.
        allBreedLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, allBreedHeight()));
        allBreedListener = new AllBreedOnCheckedChangeListener();
        // The listener is kept in a field so updateAllToggle can detach it and reattach it later.
        allBreedToggle.setOnCheckedChangeListener(allBreedListener);
    }

    private void onBackClick(View view) {
        finish();
    }


    private void initData() {
        initMarket();
    }


    private void enableVarietyCheckListener() {
        mVarietyAdapter.checkListenerEnabled = true;
    }

    /**
     * Returns null when no market list exists or the index is past its end, for example index 0 on
     * an empty list; callers skip their work on null.
     */
    private PbCUserMarket getSelectedMarket() {
        if (marketList == null || selectedMarketIndex >= marketList.size()) {
            return null;
        }
        return marketList.get(selectedMarketIndex);
    }

    /**
     * Turns the "all" toggle on only if the market has at least one variety and every variety's
     * code list is fully blocked. A null or empty market leaves it off.
     */
    private void updateAllToggle(PbCUserMarket selectedMarket) {
        boolean isAll = false;
        if (selectedMarket != null) {
            ArrayList<PbCUserMarketMenu> selectMenus = new ArrayList<>();
            selectMenus.addAll(selectedMarket.getSplitMenuList());
            int itemSize = selectMenus.size();
            if (itemSize > 0) {
                isAll = true;
                for (PbCUserMarketMenu menu : selectMenus) {
                    boolean blockBreed = isBreedCodeListBlocked(menu.mBreedCode);
                    isAll &= blockBreed;
                }
            }
        }
        // The listener is detached while the toggle is set from code. Otherwise
        // AllBreedOnCheckedChangeListener would run and write the new value to every variety of
        // the market.
        allBreedToggle.setOnCheckedChangeListener(null);
        allBreedToggle.setChecked(isAll);
        allBreedToggle.setOnCheckedChangeListener(allBreedListener);
    }

    /**
     * Can be called again; it clears and refills the same list, builds a new market adapter and
     * resets the selection to the first market.
     */
    public void initMarket() {
        if (marketList == null) {
            marketList = new ArrayList<>();
        }
        marketList.clear();
        final ArrayList<PbCUserMarket> supportedList = PbFuturesConfigBean.getInstance().getSettingList();
        ArrayList<String> marketIds = getSupportedMarketIds();
        if (supportedList != null) {
            for (PbCUserMarket market : supportedList) {
                // mIds is compared as a string against the fixed ids, so a market is kept only on
                // an exact text match.
                if (marketIds.contains(market.mIds)) {
                    marketList.add(market);
                }
            }
        }
        mMarketAdapter = new PbMarketAdapter(this, marketList);
        selectedMarketIndex = 0;
        marketListView.setAdapter(mMarketAdapter);
        marketListView.setOnItemClickListener((parent, view, position, id) -> onMarketItemClick(parent, view, position, id));
        // With an empty list this selects nothing and leaves the "all" toggle untouched.
        selectMarket(selectedMarketIndex);
    }

    /**
     * notifyDataSetChanged is needed because the highlight colour in PbMarketAdapter.getView
     * depends on selectedMarketIndex.
     */
    private void onMarketItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedMarketIndex = position;
        selectMarket(selectedMarketIndex);
        mMarketAdapter.notifyDataSetChanged();
    }

    private ArrayList<String> getSupportedMarketIds() {
        ArrayList<String> marketList = new ArrayList<>();
        marketList.add(String.valueOf(805));
        marketList.add(String.valueOf(806));
        marketList.add(String.valueOf(807));
        marketList.add(String.valueOf(808));
        marketList.add(String.valueOf(820));
        return marketList;
    }

    /**
     * The first call creates the variety adapter. Later calls reuse it and swap in the new
     * market's menus, refreshing with the check listener suspended.
     */
    private void selectMarket(int position) {
        // Guards against an empty market list, as getSelectedMarket also does.
        if (marketList != null && position < marketList.size()) {
            PbCUserMarket market = marketList.get(position);
            if (market != null) {
                if (mVarietyAdapter == null) {
                    mVarietyAdapter = new PbVarietyAdapter(this, market.getSplitMenuList());
                    varietyListView.setAdapter(mVarietyAdapter);
                } else {
                    //需要先关闭listener
                    mVarietyAdapter.updateMenuList(mVarietyAdapter, market.getSplitMenuList());
                    refreshVarietyAdapter();
                }
            }
            // Runs even when the stored market is null, in which case the "all" toggle is set off.
            updateAllToggle(market);
        }
    }

    /**
     * getView calls setChecked on toggles that may still carry their earlier listener, so saving
     * is switched off while the rows rebind. It is switched back on 100 ms later on a lazily
     * created Handler bound to the calling thread's looper.
     */
    private void refreshVarietyAdapter() {
        if (mVarietyAdapter != null) {
            mVarietyAdapter.checkListenerEnabled = false;
            mVarietyAdapter.notifyDataSetChanged();
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(() -> enableVarietyCheckListener(), 100);
        }
    }


    /**
     * Empty or null codes count as not blocked. Otherwise the code is reduced by
     * PbDataTools.getStrWithNoSpecial and looked up as a breed code.
     */
    public static boolean isContractBlocked(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        String breedCode = PbDataTools.getStrWithNoSpecial(code);
        PbLog.d(BLOCK_SETTING_TAG, "isContractBlocked:" + breedCode);
        return isBreedBlocked(breedCode);
    }

    /**
     * 保存品种屏蔽状态
     *
     * @param breedCode 品种代码
     * @param state     屏蔽状态
     */
    private static void saveBreedSetting(String breedCode, int state) {
        // Keys are case-insensitive to callers, for example "AG" and "ag" both map to
        // "block_breed_ag".
        String key = BLOCK_BREED_KEY_PREFIX + breedCode.toLowerCase();
        // Any state other than STATE_ON or STATE_OFF is silently ignored, so nothing is written
        // for it.
        if (state == STATE_ON || state == STATE_OFF) {
            PbPreferenceEngine.getInstance().saveInt(
                    "BlockBreedShowConfig",
                    key, state);
            PbLog.d(BLOCK_SETTING_TAG, " save block setting key:"
                    + key + " value:" + state);
        }
    }

    private static int readBreedSetting(String breedCode) {
        String itemKey = BLOCK_BREED_KEY_PREFIX + breedCode.toLowerCase();
        // A breed with no stored entry reads as STATE_OFF, meaning not blocked.
        return PbPreferenceEngine.getInstance().getInt("BlockBreedShowConfig", itemKey,
                STATE_OFF);
    }

    public static boolean isBreedBlocked(String breedCode) {
        if (TextUtils.isEmpty(breedCode)) {
            return false;
        }
        int state = readBreedSetting(breedCode);
        // Any stored value other than STATE_OFF counts as blocked, not only STATE_ON.
        return state != STATE_OFF;
    }

    /**
     * Returns true only if the list has at least one non-empty code and every non-empty code is
     * blocked. For example, "ag|au" with only ag blocked returns false, and null, "" or "|" return
     * false.
     */
    public static boolean isBreedCodeListBlocked(String codeList) {
        boolean blocked = false;
        if (codeList != null) {
            for (String code : codeList.split("\\|")) {
                if (TextUtils.isEmpty(code)) {
                    continue;
                }
                if (!isBreedBlocked(code)) {
                    return false;
                }
                blocked = true;
            }
        }
        return blocked;
    }

    /**
     * Counts the Integer entries equal to STATE_ON in the SharedPreferences file
     * "BlockBreedShowConfig" of the global context. Entries of other types or values are ignored.
     */
    public static int getBlockBreedNum() {
        int value = 0;
        Context context = PbGlobalData.getInstance().getContext();
        Map map = context.getSharedPreferences("BlockBreedShowConfig",
                Context.MODE_PRIVATE).getAll();
        if (map != null && map.size() > 0) {
            for (Object keyObj : map.keySet()) {
                String key = (String) keyObj;
                Object valueObj = map.get(keyObj);
                if (valueObj instanceof Integer) {
                    int status = (Integer) valueObj;
                    if (status == STATE_ON) {
                        PbLog.d(BLOCK_SETTING_TAG + "_num",
                                "get block breed: " + "Key = " + key
                                        + ", Value = " + valueObj);
                        value++;
                    }
                }
            }
        }
        return value;
    }

    public class PbMarketAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<PbCUserMarket> markets;
        private PbCUserMarket currentMarket;
        /**
         * 60dp in pixels, taken from varietyItemHeight and applied to every inflated row.
         */
        public int itemHeight;

        public PbMarketAdapter(Activity activity, ArrayList<PbCUserMarket> list) {
            this.activity = activity;
            this.markets = list;
            itemHeight = getVarietyItemHeightOf(PbQHBlockBreedsActivity.this);
        }

        public class ViewHolder {
            public TextView nameText;
        }

        @Override
        public int getCount() {
            if (markets == null) {
                return 0;
            }
            return markets.size();
        }

        @Override
        public Object getItem(int position) {
            if (markets == null) {
                return null;
            }
            return markets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh = null;
            if (view == null) {
                // Builds the row once and caches its TextView in the tag, so recycled rows skip
                // inflation and lookup.
                synchronized (this) {
                    vh = new ViewHolder();
                    view = View.inflate(activity, R.layout.pb_hq_trade_account_market_item, null);
                    vh.nameText = (TextView) view.findViewById(R.id.tv_name);
                    view.setTag(vh);
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                }
            } else {
                vh = (ViewHolder) view.getTag();
            }
            PbCUserMarket market = markets.get(position);
            currentMarket = market;
            vh.nameText.setText(market.mName);
            // The selected market is drawn with theme colour "c_1_1" and all others with "c_1_6".
            if (position == selectedMarketIndex) {
                vh.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                vh.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            return view;
        }
    }

    /**
     * marketAdapter getView使用
     */
    public static int getVarietyItemHeightOf(PbQHBlockBreedsActivity settings) {
        return settings.varietyItemHeight();
    }

    private int varietyItemHeight() {
        return PbViewTools.dip2px(this, 60.0f);
    }

    public class PbVarietyAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<PbCUserMarketMenu> menuList;
        public int itemHeight;
        /**
         * Read by onBreedCheckChanged. refreshVarietyAdapter clears it during a rebind, and
         * enableVarietyCheckListener sets it again.
         */
        public boolean checkListenerEnabled = true;

        public PbVarietyAdapter(Activity activity, ArrayList<PbCUserMarketMenu> menuList) {
            this.activity = activity;
            itemHeight = getAllBreedHeight(PbQHBlockBreedsActivity.this);
            setMenuList(menuList);
        }

        public void updateMenuList(PbVarietyAdapter adapter, ArrayList<PbCUserMarketMenu> menuList) {
            adapter.setMenuList(menuList);
        }

        /**
         * The adapter keeps its own list and copies the given entries into it. A null argument
         * just empties the list.
         */
        private void setMenuList(ArrayList<PbCUserMarketMenu> menuList) {
            if (this.menuList == null) {
                this.menuList = new ArrayList<>();
            }
            if (menuList == null) {
                this.menuList.clear();
            } else {
                this.menuList.clear();
                this.menuList.addAll(menuList);
            }
        }

        public class ViewHolder {
            public TextView nameText;
            public ToggleButton toggleButton;
        }

        @Override
        public int getCount() {
            if (menuList == null) {
                return 0;
            }
            return menuList.size();
        }

        @Override
        public Object getItem(int position) {
            if (menuList == null) {
                return null;
            }
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            View view = convertView;
            if (convertView == null) {
                synchronized (this) {
                    vh = new ViewHolder();
                    view = View.inflate(activity, R.layout.pb_block_breed_item, null);
                    vh.nameText = view.findViewById(R.id.tv_name);
                    vh.toggleButton = view.findViewById(R.id.tb_show_block);
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                    view.setTag(vh);
                }
            } else {
                vh = (ViewHolder) view.getTag();
            }
            PbCUserMarketMenu menu = menuList.get(position);
            vh.nameText.setText(menu.mTitle);

            // The tag carries the row's breed code list, which onBreedCheckChanged reads back when
            // the toggle changes.
            vh.toggleButton.setTag(menu.mBreedCode);
            // setChecked runs before the new listener is attached, so on a recycled view the
            // previous lambda is still in place. That is the reason checkListenerEnabled exists.
            vh.toggleButton.setChecked(isBreedCodeListBlocked(menu.mBreedCode));
            vh.toggleButton.setOnCheckedChangeListener((button, checked) -> onBreedCheckChanged(button, checked));
            return view;
        }

        /**
         * Saves the new state for every code in the row's list, then recomputes the "all" toggle
         * for the selected market. For example, turning on the last unblocked variety turns "all"
         * on without triggering its listener.
         */
        private void onBreedCheckChanged(CompoundButton button, boolean check) {
            if (!checkListenerEnabled) {
                return;
            }
            String breedCode = (String) button.getTag();
            saveBreedSettings(breedCode, check ? STATE_ON : STATE_OFF);
            updateAllToggle(getSelectedMarket());
            PbLog.d(BLOCK_SETTING_TAG, " variety adapter: check all check button status "
                    + breedCode + " isChecked:" + check);
        }
    }

    private int allBreedHeight() {
        return PbViewTools.dip2px(this, 48.0f);
    }

    public static int getAllBreedHeight(PbQHBlockBreedsActivity settings) {
        return settings.allBreedHeight();
    }

    public class AllBreedOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        public AllBreedOnCheckedChangeListener() {
            super();
        }

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            // With no selected market nothing is saved and the list is not refreshed.
            PbCUserMarket market = getSelectedMarketOf(PbQHBlockBreedsActivity.this);
            if (market != null) {
                ArrayList<PbCUserMarketMenu> selectMenus = new ArrayList<>();
                // Works on a copy of the market's split menu list.
                selectMenus.addAll(market.getSplitMenuList());
                int itemSize = selectMenus.size();
                if (itemSize > 0) {
                    for (PbCUserMarketMenu menu : selectMenus) {
                        saveBreedSettingOf(PbQHBlockBreedsActivity.this, menu.mBreedCode, isChecked ? STATE_ON : STATE_OFF);
                    }
                }
                // Rows are redrawn with saving suspended, so their toggles pick up the new states
                // without writing anything back.
                refreshVarietyAdapterOf(PbQHBlockBreedsActivity.this);
            }
        }
    }

    /**
     * 使能menu的listener
     */
    public static void refreshVarietyAdapterOf(PbQHBlockBreedsActivity settings) {
        settings.refreshVarietyAdapter();
    }

    public static PbCUserMarket getSelectedMarketOf(PbQHBlockBreedsActivity settings) {
        return settings.getSelectedMarket();
    }

    /**
     * 保存品种屏蔽状态
     * @param codeList 品种代码，多个用|隔开
     * @param state    屏蔽状态
     */
    public static void saveBreedSettingOf(PbQHBlockBreedsActivity settings, String codeList, int state) {
        settings.saveBreedSettings(codeList, state);
    }

    /**
     * 品种多个用|隔开
     * @param codeList 品种代码
     * @param state    屏蔽状态
     */
    private void saveBreedSettings(String codeList, int state) {
        // Expects a non-null list. For example, "ag|au" saves "block_breed_ag" and
        // "block_breed_au" with the same state, and a single code is saved as is.
        if (codeList.contains("|")) {
            String[] codes = codeList.split("\\|");
            for(String code : codes){
                saveBreedSetting(code, state);
            }
        } else {
            saveBreedSetting(codeList, state);
        }
    }

    public static void updateAllToggleOf(PbQHBlockBreedsActivity settings, PbCUserMarket selectedMarket) {
        settings.updateAllToggle(selectedMarket);
    }


}
