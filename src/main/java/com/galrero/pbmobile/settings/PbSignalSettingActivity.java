/*
 * Builds a settings screen for technical-signal display. Each choice is stored as a boolean in the
 * "QHTechSignalSettingConfig" preference file, and every key reads as true when it is absent. A
 * master tech-signal switch enables or greys out two tabs. One tab lists breed menus from the
 * user's market settings whose ids are in a fixed list; the other lists the cycles from
 * PbCycleManager. Each row's toggle carries its breed code or cycle as a tag, and its change
 * listener writes one per-item key through the static save methods. The "all" switches push a
 * checked state to every row on a later message-loop turn, and the static getters let other
 * screens read the same keys.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.hqmenu.PbHqDrawerMenuItemToggle;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * The static getters and savers work without an instance; the instance part wires them to views
 * from onPreCreated.
 */
public class PbSignalSettingActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
    /**
     * Request code exposed for callers that start this screen for a result; the screen itself
     * returns result code 200 from finishWithSignalResult.
     */
    public static final int SIGNAL_REQUEST_CODE = 113;

    /**
     * Extra name under which finishWithSignalResult puts true.
     */
    public static final String INTENT_KEY_SIGNAL = "signal";

    public static final String SIGNAL_SHOW_KEY = "signal_show";                 // 是否显示技术信号, 默认显示
    public static final String SIGNAL_SHOW_ALL_BREED_KEY = "signal_show_all_breed";      // 是否显示全部品种, 默认显示
    public static final String SIGNAL_SHOW_ALL_CYCLE_KEY = "signal_show_all_cycle";      // 是否显示所有周期, 默认显示

    /**
     * Keeps the user's market settings whose mIds appear in getSignalMarketIds, in their original
     * order, then concatenates each kept market's non-TAS menus. A null settings list yields an
     * empty result.
     */
    public ArrayList<PbCUserMarketMenu> getBreedMenuList()
    {
        ArrayList<PbCUserMarketMenu> menuList = new ArrayList<>();

        ArrayList<PbCUserMarket> systemSettingList = new ArrayList<>();
        ArrayList<PbCUserMarket> userSettingList = PbFuturesConfigBean.getInstance().getSettingList();     // 用户设置中的市场列表
        ArrayList<String> marketIds = getSignalMarketIds();

        if( userSettingList != null ) {
            for(PbCUserMarket market : userSettingList) {
                // contains compares with equals, so mIds must match one of the listed decimal
                // strings exactly.
                if( marketIds.contains(market.mIds) ) {
                    systemSettingList.add(market);
                }
            }
        }

        for(PbCUserMarket market : systemSettingList) {
            menuList.addAll(market.getNoneTASMenuList());       // 非TAS的品种菜单
        }

        return menuList;
    }

    /**
     * Returns the list from PbCycleManager.getTechSignalCycles unchanged; addCycleItems iterates
     * it, so it must not be null.
     */
    public ArrayList<PbCycleBean> getCycleList()
    {
        ArrayList<PbCycleBean> cycleList = PbCycleManager.getTechSignalCycles();

        return cycleList;
    }

    private ImageView backButton;
    private TextView titleText;

    public TextView titleName;
    public RadioGroup breedCycleGroup;//品种、周期切换单选组

    public RadioButton breedRadio;//品种
    public RadioButton cycleRadio;//周期

    public LinearLayout breedLayout;//品种
    public LinearLayout cycleLayout;//周期

    public PbHqDrawerMenuItemToggle techSignalSwitch;       // 是否显示技术信号，默认显示
    public PbHqDrawerMenuItemToggle allBreedSwitch;         // 是否显示全部品种， 默认显示
    public PbHqDrawerMenuItemToggle allCycleSwitch;         // 是否显示所有周期，默认显示

    public BreedAdapter breedAdapter;
    public CycleAdapter cycleAdapter;

    // 获取是否显示技术信号
    public static boolean getShowTechSignalSetting()
    {
        // An absent key reads as true, so signals show until the user turns them off;
        // techSignalSwitch is bound to the same file and key.
        boolean showTechSignal = PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig",
                SIGNAL_SHOW_KEY, true);

        return showTechSignal;
    }

    // 保存是否显示技术信号
    public static void saveShowTechSignalSetting(boolean bShow)
    {
        // Writes the same key getShowTechSignalSetting reads, so the next read anywhere sees this
        // value.
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig",
                SIGNAL_SHOW_KEY, bShow);
    }

    /**
     * Only flips the row toggles. Each flip fires that row's listener, and that listener is what
     * writes the per-breed keys, for rows whose state actually changes.
     */
    private void onAllBreedsSwitchChanged(boolean checked) {
        postBreedTogglesChecked(checked);
    }

    /**
     * Row listener for breed toggles. The tag set in addBreedItems supplies the breed code, so the
     * key written matches the key read for that row.
     */
    private static void onBreedToggleChanged(CompoundButton buttonView, boolean isChecked) {
        String breedCode = (String) buttonView.getTag();
        saveSingleBreedSetting(breedCode, isChecked);
    }

    /**
     * Reads the all-breeds flag, true when absent. allBreedSwitch is bound to the same key, and
     * addBreedItems shows every row unchecked when the flag is false.
     */
    public static boolean getShowAllBreedsSetting()
    {
        boolean showAllBreed = PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig",
                SIGNAL_SHOW_ALL_BREED_KEY, true);
        return showAllBreed;
    }

    public static void saveAllBreedsSetting(boolean bShow)
    {
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig",
                SIGNAL_SHOW_ALL_BREED_KEY, bShow);
    }

    /**
     * The key is "signal_breed_" plus the lower-cased code, so "CU" and "cu" both map to
     * "signal_breed_cu" and reads agree with writes regardless of case. breedCode must be
     * non-null, and an absent key means shown.
     */
    public static boolean getSingleBreedSetting(String breedCode)
    {
        breedCode = breedCode.toLowerCase();
        String breedCodeString = "signal_breed_" + breedCode;
        boolean showBreed = PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig",
                breedCodeString, true);
        return showBreed;
    }

    /**
     * Uses the same lower-cased key scheme as getSingleBreedSetting.
     */
    public static void saveSingleBreedSetting(String breedCode, boolean showBreed)
    {
        breedCode = breedCode.toLowerCase();
        String breedCodeString = "signal_breed_" + breedCode;
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig",
                breedCodeString, showBreed);
    }

    /**
     * Reads the all-cycles flag, true when absent. It is bound to allCycleSwitch and consulted by
     * addCycleItems.
     */
    public static boolean getShowAllCyclesSetting()
    {
        boolean showAllCycle = PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig",
                SIGNAL_SHOW_ALL_CYCLE_KEY, true);
        return showAllCycle;
    }

    /**
     * Writes the key getShowAllCyclesSetting reads.
     */
    private static void saveAllCyclesSetting(boolean bShow)
    {
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig",
                SIGNAL_SHOW_ALL_CYCLE_KEY, bShow);
    }

    /**
     * The key is "signal_cycle_" plus the lower-cased cycle text. Callers here pass
     * String.valueOf(viewType), so viewType 5 gives "signal_cycle_5"; lower-casing leaves numeric
     * text unchanged. An absent key means shown.
     */
    public static boolean getSingleCycleSetting(String sCycle)
    {
        sCycle = sCycle.toLowerCase();
        String sCycleString = "signal_cycle_" + sCycle;
        boolean showCycle = PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig",
                sCycleString, true);
        return showCycle;
    }

    /**
     * Same key scheme as getSingleCycleSetting.
     */
    public static void saveSingleCycleSetting(String sCycle, boolean showCycle)
    {
        sCycle = sCycle.toLowerCase();
        String sCycleString = "signal_cycle_" + sCycle;
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig",
                sCycleString, showCycle);
    }

    /**
     * Row listener for cycle toggles; it reads the cycle text from the tag set in addCycleItems.
     */
    private static void onCycleToggleChanged(CompoundButton buttonView, boolean isChecked) {
        String sCycle = (String) buttonView.getTag();
        saveSingleCycleSetting(sCycle, isChecked);
    }

    /**
     * Must run after setContentView, because every lookup here depends on the inflated layout. The
     * switches are configured before rows are added, and rows are added before the tab is shown.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getText(R.string.IDS_Signal_Setting));

        titleName = (TextView) findViewById(R.id.pb_signal_title_name);

        allBreedSwitch = (PbHqDrawerMenuItemToggle) findViewById(R.id.pb_signal_all_breed_switch);
        // Binds the switch to the same file, key and default that getShowAllBreedsSetting uses.
        // Its enabled state follows the stored master tech-signal value.
        allBreedSwitch.setPrefAttrs("QHTechSignalSettingConfig", SIGNAL_SHOW_ALL_BREED_KEY, true);
        allBreedSwitch.setCheckEnable(PbSignalSettingActivity.getShowTechSignalSetting());
        allBreedSwitch.setOnCheckedListener((checked) -> {
            onAllBreedsSwitchChanged(checked);
        });

        allCycleSwitch = (PbHqDrawerMenuItemToggle) findViewById(R.id.pb_signal_all_cycle_switch);
        allCycleSwitch.setPrefAttrs("QHTechSignalSettingConfig", SIGNAL_SHOW_ALL_CYCLE_KEY, true);
        allCycleSwitch.setCheckEnable(PbSignalSettingActivity.getShowTechSignalSetting());
        allCycleSwitch.setOnCheckedListener((checked)->{
            onAllCyclesSwitchChanged(checked);
        });

        techSignalSwitch = (PbHqDrawerMenuItemToggle) findViewById(R.id.tech_signal_setting_switch);
        techSignalSwitch.setPrefAttrs("QHTechSignalSettingConfig", SIGNAL_SHOW_KEY, true);
        // Turning the master switch off greys out both "all" switches and every row in both tabs
        // without changing any stored per-item value. Turning it on re-enables them.
        techSignalSwitch.setOnCheckedListener((checked) -> {
            allBreedSwitch.setCheckEnable(checked);
            allCycleSwitch.setCheckEnable(checked);
            postBreedItemsEnabled(checked);
            postCycleItemsEnabled(checked);
        });

        breedCycleGroup = (RadioGroup) findViewById(R.id.signal_breed_cycle_rb);
        breedRadio = (RadioButton) findViewById(R.id.pb_signal_breed_rb);
        cycleRadio = (RadioButton) findViewById(R.id.pb_signal_cycle_rb);
        breedLayout = (LinearLayout)findViewById(R.id.signal_breed_llayout);
        cycleLayout = (LinearLayout)findViewById(R.id.signal_cycle_llayout);

        // Rows are built once, here, from the current settings and lists, so later changes to
        // markets or cycles show only when the screen is recreated.
        addBreedItems(getBreedMenuList());
        addCycleItems(getCycleList());

        breedCycleGroup.setOnCheckedChangeListener(this);
        // Checking the radio fires onCheckedChanged only if the state actually changes. The
        // explicit showBreedTab below makes the breed tab visible even when the layout already has
        // that radio checked.
        breedRadio.setChecked(true);
        showBreedTab();
    }

    private void onAllCyclesSwitchChanged(boolean bShow) {
        postCycleTogglesChecked(bShow);
    }

    /**
     * View.post queues the work on the main thread's message queue, so the row updates run after
     * the current switch callback has returned rather than inside it.
     */
    private void postCycleTogglesChecked(boolean bChecked) {
        cycleLayout.post(() -> {
            setCycleTogglesChecked(bChecked);
        });
    }

    private void postBreedTogglesChecked(boolean bChecked) {
        breedLayout.post(() -> {
            setBreedTogglesChecked(bChecked);
        });
    }

    private void postBreedItemsEnabled(boolean bEnable) {
        breedLayout.post(() -> {
            updateBreedItemsEnabled(bEnable);
        });
    }

    private void postCycleItemsEnabled(boolean bEnable) {
        cycleLayout.post(() -> {
            updateCycleItemsEnabled(bEnable);
        });
    }

    /**
     * Setting a row's checked state fires its listener when the state changes, so this loop also
     * saves every cycle key that flips. For example, turning all-cycles off with three rows
     * checked writes false to those three keys.
     */
    private void setCycleTogglesChecked(boolean bChecked) {
        for(int i = 0; i < cycleLayout.getChildCount(); ++i) {
            View view = cycleLayout.getChildAt(i);
            ToggleButton toggleButton = view.findViewById(R.id.tb_show_signal);
            toggleButton.setChecked(bChecked);
        }
    }

    /**
     * Same pattern as setCycleTogglesChecked: each changed row writes its own signal_breed_ key
     * through onBreedToggleChanged.
     */
    private void setBreedTogglesChecked(boolean bChecked) {
        for(int i = 0; i < breedLayout.getChildCount(); ++i) {
            View view = breedLayout.getChildAt(i);
            ToggleButton toggle = view.findViewById(R.id.tb_show_signal);
            toggle.setChecked(bChecked);
        }
    }

    /**
     * Switches each title between colour c_21_1 (enabled) and c_21_2 (disabled) and sets each
     * toggle's enabled state. Checked states and stored values are left as they are.
     */
    private void updateCycleItemsEnabled(boolean bEnable) {
        for(int i = 0; i < cycleLayout.getChildCount(); ++i) {
            View view = cycleLayout.getChildAt(i);
            ToggleButton toggle = view.findViewById(R.id.tb_show_signal);
            TextView titleView = view.findViewById(R.id.tv_name);
            titleView.setTextColor(PbThemeManager.getInstance().getColorById(bEnable ? "c_21_1" : "c_21_2"));
            toggle.setEnabled(bEnable);
        }
    }

    /**
     * Breed-tab counterpart of updateCycleItemsEnabled, using the same colours.
     */
    private void updateBreedItemsEnabled(boolean bEnable) {
        for(int i = 0; i < breedLayout.getChildCount(); ++i) {
            View view = breedLayout.getChildAt(i);
            TextView titleView = view.findViewById(R.id.tv_name);
            titleView.setTextColor(PbThemeManager.getInstance().getColorById(bEnable ? "c_21_1" : "c_21_2"));
            ToggleButton toggleButton = view.findViewById(R.id.tb_show_signal);
            toggleButton.setEnabled(bEnable);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, including -1 when the group is cleared, leaves the tabs as they
        // are.
        if (checkedId == R.id.pb_signal_breed_rb) {         // 品种
            showBreedTab();
        } else if (checkedId == R.id.pb_signal_cycle_rb) {  // 周期
            showCycleTab();
        }
    }

    private void showCycleTab() {
        // Hides the breed list and its switch, shows the cycle ones, and moves the highlight
        // colour c_21_6 onto the cycle radio.
        allBreedSwitch.setVisibility(View.GONE);
        breedLayout.setVisibility(View.GONE);
        cycleLayout.setVisibility(View.VISIBLE);
        allCycleSwitch.setVisibility(View.VISIBLE);

        // findViewById returns null when the layout has no such view, and this check keeps tab
        // switching working in that case.
        if (titleName != null) {
            titleName.setText("周期");
        }
        cycleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        breedRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
    }

    private void showBreedTab() {
        allBreedSwitch.setVisibility(View.VISIBLE);
        breedLayout.setVisibility(View.VISIBLE);
        cycleLayout.setVisibility(View.GONE);
        allCycleSwitch.setVisibility(View.GONE);
        if (titleName != null) {
            titleName.setText("品种");
        }
        breedRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        cycleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
    }

    // 支持技术信号的市场id
    private ArrayList<String> getSignalMarketIds()
    {
        // Ids are kept as decimal text because getBreedMenuList compares them with market.mIds via
        // contains. A fresh list is built on each call.
        ArrayList<String> signalMarketList = new ArrayList<>();

        signalMarketList.add(String.valueOf(805));
        signalMarketList.add(String.valueOf(806));
        signalMarketList.add(String.valueOf(807));
        signalMarketList.add(String.valueOf(808));
        signalMarketList.add(String.valueOf(820));

        return signalMarketList;
    }

    /**
     * Inflates one row per menu into breedLayout, reading both settings once before the loop. The
     * master switch decides colour and enabled state, and the all-breeds flag decides whether a
     * row shows its stored value or is forced unchecked.
     */
    private void addBreedItems(ArrayList<PbCUserMarketMenu> breedList) {
        boolean bTechSignalSwitchOn = getShowTechSignalSetting();
        boolean bAllBreedSwitchOn = getShowAllBreedsSetting();
        for(PbCUserMarketMenu menu : breedList)
        {

            // Passing breedLayout with attachToRoot false gives the row the parent's layout
            // parameters; the row is attached by addView at the end of the loop.
            View view = LayoutInflater.from(this).inflate(R.layout.pb_signal_breed_item, breedLayout, false);
            TextView titleView = view.findViewById(R.id.tv_name);
            ToggleButton toggleButton = view.findViewById(R.id.tb_show_signal);
            // The tag is how the shared listener learns which breed key to write.
            toggleButton.setTag(menu.mBreedCode);
            titleView.setText(menu.mTitle);

            if( bTechSignalSwitchOn ) {
                titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                toggleButton.setEnabled(true);
            } else {
                titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
                toggleButton.setEnabled(false);
            }

            if( bAllBreedSwitchOn ) {
                boolean checked = getSingleBreedSetting(menu.mBreedCode);
                toggleButton.setChecked(checked);
            } else {
                // Forced unchecked for display only; the stored per-breed value is not touched
                // here.
                toggleButton.setChecked(false);
            }

            // Attached after setChecked, so setting the initial state above does not trigger a
            // write.
            toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onBreedToggleChanged(buttonView, isChecked);
            });
            breedLayout.addView(view);
        }
    }

    /**
     * Same construction as addBreedItems. The breed row layout is reused for cycles, and the
     * cycle's viewType text serves as the key.
     */
    private void addCycleItems(ArrayList<PbCycleBean> cycleList) {
        boolean bTechSignalSwitchOn = getShowTechSignalSetting();
        boolean bAllCycleSwitchOn = getShowAllCyclesSetting();
        for(PbCycleBean cycle : cycleList)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.pb_signal_breed_item, cycleLayout, false);
            TextView titleView = view.findViewById(R.id.tv_name);
            ToggleButton toggleButton = view.findViewById(R.id.tb_show_signal);
            // String.valueOf(viewType) is the one form used for both tag and key, so reads and
            // writes stay in step.
            String sCycle = String.valueOf(cycle.viewType);
            toggleButton.setTag(sCycle);
            titleView.setText(cycle.viewTypeString);

            if( bTechSignalSwitchOn ) {
                titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                toggleButton.setEnabled(true);
            } else {
                titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
                toggleButton.setEnabled(false);
            }

            if( bAllCycleSwitchOn ) {
                boolean isChecked = getSingleCycleSetting(sCycle);
                toggleButton.setChecked(isChecked);
            } else {
                toggleButton.setChecked(false);
            }

            toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onCycleToggleChanged(buttonView, isChecked);
            });
            cycleLayout.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow returns a result to the caller instead of only finishing.
        if (view.getId() == R.id.img_public_head_left_back) {
            finishWithSignalResult();
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.pb_signal_setting_activity);

        initViews();
    }

    /**
     * Returns result code 200 with INTENT_KEY_SIGNAL set to true, whether or not anything changed,
     * then finishes; the method itself always returns true.
     */
    private boolean finishWithSignalResult()
    {
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_SIGNAL, true);
        setResult(200, intent);
        finish();

        return true;
    }

    /**
     * List adapter over breed menus that binds each row from the same preferences as
     * addBreedItems. Here a row is disabled as well as unchecked when either the master flag or
     * the all-breeds flag is off. menus is created in the constructor and only refilled by
     * setMenus, so it is never null.
     */
    public class BreedAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<PbCUserMarketMenu> menus;

        public BreedAdapter(Context context){
            this.context = context;
            menus = new ArrayList<>();
        }

        /**
         * Linear search using exact, case-sensitive equals; returns -1 for a null code or no
         * match.
         */
        private int indexOfBreed(String breedCode) {
            if( breedCode == null || menus == null ) {
                return -1;
            }

            int index = 0;
            for(; index < menus.size(); ++index) {
                PbCUserMarketMenu menu = menus.get(index);
                if( menu.mBreedCode.equals(breedCode) ) {
                    return index;
                }
            }
            return -1;
        }

        /**
         * Writes only when breedCode is one of the adapter's menus. The key comes from the
         * button's tag, which getView sets to that same code.
         */
        private void onBreedToggle(String breedCode, CompoundButton button, boolean isChecked) {
            String tag = (String) button.getTag();

            int index = indexOfBreed(breedCode);
            if( index == -1 ) {
                return;
            }

            saveSingleBreedSetting(tag, isChecked);
        }

        /**
         * Copies into the existing list, so a null argument just empties it; this method does not
         * notify the list of the change.
         */
        private void setMenus(ArrayList<PbCUserMarketMenu> menus){
            this.menus.clear();
            if (menus != null) {
                this.menus.addAll(menus);
            }
        }

        /**
         * position must be within 0 to getCount()-1, or ArrayList.get throws.
         */
        public PbCUserMarketMenu getBreedMenu(int position) {
            if (menus == null) {
                return null;
            }
            PbCUserMarketMenu menu = menus.get(position);
            return menu;
        }

        @Override
        public int getCount() {
            if (menus == null) {
                return 0;
            }
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return getBreedMenu(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row through the ViewHolder stored in its tag, then rebinds the
            // title, tag, state and listener for the current position.
            ViewHolder viewHolder;

            if(convertView == null){
                synchronized (this) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.pb_signal_breed_item, null);
                    viewHolder.titleView = convertView.findViewById(R.id.tv_name);
                    viewHolder.toggle = convertView.findViewById(R.id.tb_show_signal);
                    convertView.setTag(viewHolder);
                }
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PbCUserMarketMenu userMarketMenu = menus.get(position);
            viewHolder.titleView.setText(userMarketMenu.mTitle);
            String breedCode = userMarketMenu.mBreedCode;
            viewHolder.toggle.setTag(breedCode);
            // A row is enabled only when both the master and all-breeds flags are on; otherwise it
            // is disabled and shown unchecked.
            if (getShowTechSignalSetting() && getShowAllBreedsSetting()) {
                viewHolder.toggle.setEnabled(true);
                boolean checked = getSingleBreedSetting(breedCode);
                viewHolder.toggle.setChecked(checked);
            } else {
                viewHolder.toggle.setEnabled(false);
                viewHolder.toggle.setChecked(false);
            }
            // The listener is replaced on every bind so that a recycled row acts for its current
            // breed.
            viewHolder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onBreedToggle(breedCode, buttonView, isChecked);
            });
            return convertView;
        }

        public class ViewHolder{
            public TextView titleView;
            public ToggleButton toggle;
        }
    }

    /**
     * Cycle-list counterpart of BreedAdapter, keyed by viewType text. cycles is created in the
     * constructor and is never null.
     */
    public class CycleAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PbCycleBean> cycles;

        public CycleAdapter(Context context) {
            this.context = context;
            cycles = new ArrayList<>();
        }

        /**
         * Matches by String.valueOf(viewType), the same form getView puts in the tag.
         */
        private int indexOfCycle(String cycle) {
            if( cycle == null || cycles == null ) {
                return -1;
            }

            int index = 0;
            for(; index < cycles.size(); ++index) {
                PbCycleBean cycleBean = cycles.get(index);
                if( String.valueOf(cycleBean.viewType).equals(cycle) ) {
                    return index;
                }
            }
            return -1;
        }

        /**
         * Unlike onBreedToggle, this looks up the tag itself; a tag that is not among the cycles
         * writes nothing.
         */
        private void onCycleToggle(CompoundButton button, boolean isChecked) {
            String tag = (String) button.getTag();

            int index = indexOfCycle(tag);
            if( index == -1 ) {
                return;
            }

            saveSingleCycleSetting(tag, isChecked);
        }

        /**
         * Copies into the existing list, so a null argument just empties it.
         */
        private void setCycles(ArrayList<PbCycleBean> cycles) {
            this.cycles.clear();
            if( cycles != null ) {
                this.cycles.addAll(cycles);
            }
        }

        public PbCycleBean getCycleBean(int position) {
            if( cycles == null ) {
                return null;
            }

            PbCycleBean cycle = cycles.get(position);
            return cycle;
        }

        @Override
        public int getCount() {
            if( cycles == null ) {
                return 0;
            }

            return cycles.size();
        }

        @Override
        public Object getItem(int position) {
            return getCycleBean(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if(convertView == null){
                synchronized (this) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.pb_signal_breed_item, null);
                    viewHolder.titleView = convertView.findViewById(R.id.tv_name);
                    viewHolder.toggle = convertView.findViewById(R.id.tb_show_signal);
                    convertView.setTag(viewHolder);
                }
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PbCycleBean cycle = cycles.get(position);
            viewHolder.titleView.setText(cycle.viewTypeString);
            String sCycle = String.valueOf(cycle.viewType);
            viewHolder.toggle.setTag(sCycle);
            // Same enable and check rule as BreedAdapter, but using the all-cycles flag.
            if (getShowTechSignalSetting() && getShowAllCyclesSetting()) {
                viewHolder.toggle.setEnabled(true);
                boolean isChecked = getSingleCycleSetting(sCycle);
                viewHolder.toggle.setChecked(isChecked);
            } else {
                viewHolder.toggle.setEnabled(false);
                viewHolder.toggle.setChecked(false);
            }

            viewHolder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onCycleToggle(buttonView, isChecked);
            });
            return convertView;
        }

        public class ViewHolder{
            public TextView titleView;
            public ToggleButton toggle;
        }
    }
}
