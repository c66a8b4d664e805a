/*
 * Lets the user set a default order count for each variety in a two-pane screen. The left list
 * shows markets from PbFuturesConfigBean, kept only if their id is one of five supported ids. The
 * right list shows the selected market's getNoneTASMenuList entries, each with an input box.
 * onPreCreated inflates the layout and wires the header and lists, then builds the market list,
 * which fills the variety list for the first market. Each edit is parsed and saved through
 * applyTradeCount under the row's breed code in MyTradeAccountSettingConfig, and getTradeCount
 * reads it back. The header's right button asks for confirmation and then clears that whole store.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQHDefaultTradeCountActivity extends PbBaseActivity {

    private final static String TAG = "PbQHDefaultTradeCountActivity";
    public ListView varietyListView;
    public ListView marketListView;
    public PbVarietyAdapter mVarietyAdapter;
    public PbMarketAdapter mMarketAdapter;
    /**
     * Row of marketListView that is highlighted; PbMarketAdapter.getView compares each position
     * against it, and initMarket resets it to 0.
     */
    public int selectedMarketIndex;
    private TextView titleView;
    private ImageView backButton;
    public TextView resetButton;
    /**
     * Markets kept after filtering; PbMarketAdapter holds this same list object, so initMarket
     * clears and refills it in place rather than replacing it.
     */
    private ArrayList<PbCUserMarket> marketList;

    private void onConfirmReset(View v) {
        resetTradeCounts();
    }

    /**
     * Stores the count under the breed code and, when the code joins several codes with '|', also
     * under each part. For example "A|B" with 3 writes A=3, B=3 and "A|B"=3, so a lookup by any
     * single code finds it too.
     */
    private void saveTradeCount(String breedCode, int value) {
        if (breedCode.contains("|")) {
            String[] codes = breedCode.split("\\|");
            for (String code : codes) {
                saveCountPref(code, value);
            }
        }
        saveCountPref(breedCode, value);
    }

    private void onResetClick(View v) {
        showResetDialog();
    }

    /**
     * Shows the menus of the market at position in the variety list; a null market list, an
     * out-of-range position or a null market leaves the list as it was.
     */
    private void updateVarietyList(int position) {
        if (marketList == null || position >= marketList.size()) {
            return;
        }
        PbCUserMarket market = marketList.get(position);
        if (market == null) {
            return;
        }
        // The first call creates and attaches the adapter; later calls swap its contents and
        // refresh, so the list keeps one adapter instance.
        if (mVarietyAdapter == null) {
            mVarietyAdapter = new PbVarietyAdapter(this, market.getNoneTASMenuList());
            varietyListView.setAdapter(mVarietyAdapter);
        } else {
            mVarietyAdapter.updateMenus(mVarietyAdapter, market.getNoneTASMenuList());
            mVarietyAdapter.notifyDataSetChanged();
        }
    }

    private void setupMarkets() {
        initMarket();
    }

    private void initViews() {
        // 顶部标题栏
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getString(R.string.hqmenu_trade_account_setting));
        titleView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 清除
        resetButton = findViewByIdAutoCast(R.id.tv_public_head_right_name);
        resetButton.setText(getString(R.string.hqmenu_trade_account_setting_reset));
        resetButton.setOnClickListener(v -> {
            onResetClick(v);
        });

        // 市场列表、品种列表
        marketListView = (ListView) findViewById(R.id.lv_jy_qh_market);
        varietyListView = (ListView) findViewById(R.id.lv_jy_qh_variety);
        // Hides the soft keyboard as soon as the user starts dragging the variety list, so an
        // input box that had focus does not keep the keyboard open while rows scroll.
        varietyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (PbQHDefaultTradeCountActivity.this != null) {
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        View focusedView = getCurrentFocus();
                        if (focusedView != null) {
                            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Modal confirmation: back and outside taps are disabled, so only OK (which clears the counts)
     * or Cancel (which does nothing) closes it.
     */
    private void showResetDialog() {
        PbAlertDialog alertDialog = new PbAlertDialog(this).builder();
        alertDialog.setTitle("提示");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMsg("是否重置已设置的默认下单手数？");
        alertDialog.setPositiveButton(getResources().getString(R.string.IDS_QueDing), v -> {
            onConfirmReset(v);
        }).setNegativeButton(getResources().getString(R.string.IDS_QuXiao), v -> {
            onCancelReset(v);
        }).show();
    }

    private static void onCancelReset(View v) {
    }

    /**
     * Clears every key in the SharedPreferences file named MyTradeAccountSettingConfig, the same
     * name the count helpers pass to PbPreferenceEngine, then refreshes the variety rows so they
     * reload their values through getTradeCount.
     */
    private void resetTradeCounts() {
        SharedPreferences settingConfig = getSharedPreferences("MyTradeAccountSettingConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingConfig.edit();
        editor.clear();
        // commit writes synchronously, so the store is already empty when the rows re-read it.
        editor.commit();
        if (mVarietyAdapter != null) {
            mVarietyAdapter.notifyDataSetChanged();
        }
    }

    public static int getTradeCount(String breedCode) {
        return loadCountPref(breedCode);
    }

    /**
     * Market ids kept in the left list, held as strings because initMarket tests
     * PbCUserMarket.mIds against them with contains, which uses equals.
     */
    private ArrayList<String> getSupportedMarketIds() {
        ArrayList<String> marketIds = new ArrayList<>();
        marketIds.add(String.valueOf(805));
        marketIds.add(String.valueOf(806));
        marketIds.add(String.valueOf(807));
        marketIds.add(String.valueOf(808));
        marketIds.add(String.valueOf(820));
        return marketIds;
    }

    /**
     * The index is stored before the market adapter is notified, so its getView recolours the
     * newly chosen row.
     */
    private void onMarketSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedMarketIndex = position;
        updateVarietyList(position);
        mMarketAdapter.notifyDataSetChanged();
    }

    /**
     * Static bridge that the variety adapter's text watcher uses to save through an activity
     * instance.
     */
    public static void applyTradeCount(PbQHDefaultTradeCountActivity parent, String breedCode, int value) {
        parent.saveTradeCount(breedCode, value);
    }

    /**
     * Negative values are dropped, so an existing count stays as it was instead of being
     * overwritten.
     */
    private static void saveCountPref(String breedCode, int value) {
        if (value >= 0) {
            PbPreferenceEngine.getInstance().saveInt("MyTradeAccountSettingConfig", breedCode, value);
        }
    }

    /**
     * Breed codes that were never saved read as 0.
     */
    private static int loadCountPref(String breedCode) {
        return PbPreferenceEngine.getInstance().getInt("MyTradeAccountSettingConfig", breedCode, 0);
    }

    /**
     * Rebuilds marketList in place from the configured setting list, keeping the config's order
     * and only the entries whose mIds is a supported id. It then attaches a new market adapter,
     * selects the first row and fills the variety list for it. With no matching market,
     * updateVarietyList returns early and the variety list gets no adapter.
     */
    public void initMarket() {
        if (marketList == null) {
            marketList = new ArrayList<>();
        }
        marketList.clear();

        ArrayList<PbCUserMarket> list = PbFuturesConfigBean.getInstance().getSettingList();
        ArrayList<String> marketIds = getSupportedMarketIds();

        if (list != null) {
            // 只保留指定的市场
            for (PbCUserMarket market : list) {
                if (marketIds.contains(market.mIds)) {
                    marketList.add(market);
                }
            }
        }

        mMarketAdapter = new PbMarketAdapter(this, marketList);
        selectedMarketIndex = 0;
        marketListView.setAdapter(mMarketAdapter);
        marketListView.setOnItemClickListener((parent, view, position, id) -> {
            onMarketSelected(parent, view, position, id);
        });

        updateVarietyList(selectedMarketIndex);
    }


    @Override
    public void onDestroy() {
        // Removes the scroll listener, an anonymous class holding this activity, from the list
        // view before teardown.
        if (varietyListView != null) {
            varietyListView.setOnScrollListener(null);
        }
        super.onDestroy();
    }

    /**
     * Binds variety menus to rows, each with a name and an input box for the default count.
     */
    public class PbVarietyAdapter extends BaseAdapter {

        public int itemHeight;
        private Activity context;
        private ArrayList<PbCUserMarketMenu> menuList;

        public PbVarietyAdapter(Activity context, ArrayList<PbCUserMarketMenu> list) {
            this.context = context;
            // Row height is 50dp converted to pixels for this device.
            itemHeight = PbViewTools.dip2px(context, 50);
            setMenus(list);
        }

        /**
         * Copies the given menus into the adapter's own list, so adding to or removing from the
         * caller's list later does not change the rows; null leaves the adapter empty.
         */
        private void setMenus(ArrayList<PbCUserMarketMenu> menus) {
            if (menuList == null) {
                menuList = new ArrayList<>();
            }
            if (menus == null) {
                menuList.clear();
            } else {
                menuList.clear();
                menuList.addAll(menus);
            }
        }

        /**
         * Replaces the contents of the adapter passed in, not necessarily this one; the caller
         * refreshes it with notifyDataSetChanged afterwards.
         */
        public void updateMenus(PbVarietyAdapter adapter, ArrayList menus) {
            adapter.setMenus(menus);
        }

        @Override
        public int getCount() {
            if (menuList != null)
                return menuList.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            if (menuList != null)
                return menuList.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its views cached in a ViewHolder tag only when no recycled
            // view is supplied; recycled rows reuse the cached views.
            if (convertView == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.pb_hq_variety_item_theme, null);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.countInput = (EditText) convertView.findViewById(R.id.pb_qh_trade_account_edit);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

                    holder.countInput.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                            PbViewTools.dip2px(context, 1), "c_22_2", "c_22_15"));
                    holder.countInput.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PbCUserMarketMenu menuItem = menuList.get(position);

            holder.nameView.setText(menuItem.mTitle);
            String breedCode = menuItem.mBreedCode;
            // The breed code is kept on the input itself, so the watcher reads the code of
            // whichever variety the recycled input is currently bound to.
            holder.countInput.setTag(breedCode);
            holder.countInput.clearFocus();
            final ViewHolder viewHolder = holder;
            holder.countInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every text change is parsed and saved at once; there is no separate save
                    // step.
                    int newCount = PbSTD.StringToInt(s.toString());
                    String breedCode = (String) viewHolder.countInput.getTag();
                    applyTradeCount(PbQHDefaultTradeCountActivity.this, breedCode, newCount);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The input is filled from the stored count, which is 0 when nothing was saved.
            String countFromPref = String.valueOf(getTradeCount(breedCode));

            PbLog.d(TAG, " variety:" + menuItem.mTitle + "  breedCode:" + menuItem.mBreedCode
                    + "\n  value from pref:" + countFromPref);

            holder.countInput.setText(countFromPref);

            return convertView;
        }

        public class ViewHolder {
            public TextView nameView;
            public EditText countInput;
        }

    }

    /**
     * Lists the filtered markets and gives the row at selectedMarketIndex a different colour from
     * the rest.
     */
    public class PbMarketAdapter extends BaseAdapter {

        public int itemHeight;
        private Activity context;
        private ArrayList<PbCUserMarket> markets;
        private PbCUserMarket currentMarket;

        /**
         * 市场选择之适配器
         *
         * @param context
         * @param markets PbCUserMarket集合
         */
        public PbMarketAdapter(Activity context, ArrayList<PbCUserMarket> markets) {
            this.context = context;
            // Keeps a reference to the activity's marketList rather than a copy.
            this.markets = markets;
            // Rows are 60dp tall, converted to pixels.
            itemHeight = PbViewTools.dip2px(context, 60);
        }

        @Override
        public int getCount() {
            return markets == null ? 0 : markets.size();
        }

        @Override
        public Object getItem(int position) {
            return markets == null ? null : markets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.pb_hq_trade_account_market_item, null);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    convertView.setTag(holder);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            this.currentMarket = markets.get(position);

            holder.nameView.setText(this.currentMarket.mName);

            // The selected row uses theme colour c_1_1 and the others use c_1_6; onMarketSelected
            // refreshes the list after the index changes.
            if (position == selectedMarketIndex) {
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView nameView;
        }
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, and initViews must
     * assign marketListView and varietyListView before setupMarkets attaches adapters to them.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_qh_trade_acount_setting);
        initViews();
        setupMarkets();
    }

}
