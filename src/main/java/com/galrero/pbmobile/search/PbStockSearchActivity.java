/*
 * Stock code search page: the user types into the search box through custom pop-up letter and
 * digit keyboards, and every text change sends the query to the shared PbSearchManager, whose
 * result listener copies the matches into the result list on the UI thread. While the box is
 * empty, a tab strip shows instead: a history tab backed by a small binary file, plus up to three
 * quick-select fragment tabs, each added only when its support check passes. Choosing a result
 * records it in history, saves the file and runs a UI command to open it. Setup must run as
 * initData, then initViews (which builds the tabs), then initListViews, and a local theme
 * broadcast recolours the views.
 */
package com.galrero.pbmobile.search;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockZMKeyBoard;
import com.galrero.pbmobile.hq.PbGZQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHSelectAllFragment;
import com.galrero.pbmobile.hq.PbQQSelectAllFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Collections;

import net.minidev.json.JSONObject;

import org.apache.http.util.EncodingUtils;

/**
 * 代码检索页面
 */
public class PbStockSearchActivity extends PbBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener
{

    /**显示输入软键盘**/
    private static final int MSG_SHOW_SOFT_INPUT = 10001;

    /**
     * Posted by scheduleKeyboardRefresh; the handler reacts by showing the letter keyboard again.
     */
    private static final int MSG_REFRESH_KEYBOARD = 54321;

    /**
     * One file name shared by saveHistory, loadHistory and deleteHistoryFile, so all three always
     * touch the same record.
     */
    public static final String FILENAME_SEARCH_HISTORY = "pb_searchhistory.dat";

    public static final int MAX_COUNT_SEARCH_RESULT = 100;

    /**
     * Module ids, tried in moduleTypes order by buildTabs; tabTypes later maps each tab index back
     * to one of these, and the history module is the only one added without a check.
     */
    private static final int MODULE_SEARCH_HISTORY = 0;

    private static final int MODULE_QH_SELECT_ALL = 1;

    private static final int MODULE_GZ_SELECT_ALL = 2;

    private static final int MODULE_QH_QQ_SELECT_ALL = 3;

    private static final int MODULE_QQ_SELECT_ALL = 4;

    // 模块
    private int[] moduleTypes = { MODULE_SEARCH_HISTORY, MODULE_QH_SELECT_ALL,
            MODULE_GZ_SELECT_ALL, MODULE_QH_QQ_SELECT_ALL, MODULE_QQ_SELECT_ALL };

    private Context context;

    // 所有主题views
    private View fastSearchLayout;// 所有控件的布局

    private View cancelView;// 取消控件

    /**
     * Touching this box suppresses the system keyboard and opens the custom letter keyboard, so
     * text normally arrives through keyboardListener's setText calls, each of which fires the
     * TextWatcher and starts a search.
     */
    private EditText searchEdit;// 搜索框

    private ImageView deleteButton;

    private TextView historyTitle;

    private ListView searchListView;

    /**
     * Bound to historyItems, whose last element is a row holder rather than a stock; clicking that
     * last row opens the clear-history dialog.
     */
    private ListView historyListView;

    /**
     * 股指期权全不,股指期权,期权,快速查找tab页面 ,期权全部,全部期权
     */
    private RadioGroup tabGroup;

    private ArrayList<String> tabTitles;

    /**
     * Runs parallel to tabTitles: entry n is the module of the RadioButton whose id is n, which is
     * the checkedId that onCheckedChanged receives.
     */
    private ArrayList<Integer> tabTypes;// 模块类型

    /**
     * Set by showFragment and cleared by resetSearchState; updateViewVisibility uses it to choose
     * between the history list and the fragment container while the box is empty.
     */
    private boolean fragmentShown = false;

    // MyFragments
    private FragmentManager fragmentManager;

    // 搜索结果数据列表
    private ArrayList<PbStockSearchDataItem> searchResults;

    // 历史记录列表
    private ArrayList<PbStockSearchDataItem> historyItems;

    // 数字键盘
    private PbNewStockDigitKeyBoard digitKeyBoard;

    // 字母键盘
    private PbNewStockZMKeyBoard letterKeyBoard;

    // 搜索列表的adapter
    private PbStockSearchAdapter searchAdapter;

    // 历史记录列表的adapter
    private PbStockSearchAdapter historyAdapter;

    // 搜索manager类
    private PbSearchManager searchManager;

    // 快速检索fragment
    private PbQHSelectAllFragment qhFragment;// 期货fragment

    /**
     * Each quick-select fragment is created only when buildTabs adds its tab, so it stays null
     * otherwise; showFragment returns early on null.
     */
    private PbGZQQSelectAllFragment gzQqFragment;// 股指期权全部

    private PbQHQQSelectAllFragment qhQqFragment;// 期权全部

    private PbQQSelectAllFragment qqFragment;// 全部期权

    // 主题改变接收器
    private PbThemeChangeReceiver themeReceiver;

    /** Group主题变化用到的几个View */
    private HorizontalScrollView tabScrollView;

    private View searchContainer;

    private RadioGroup headerTabGroup;

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_search_activity);
        // Keeps the system keyboard closed when the page opens, since input is meant to come from
        // the custom pop-up keyboards.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = this;
        // Order matters: initViews registers the result listener on the searchManager that
        // initData obtains, and initListViews calls updateViewVisibility, which needs
        // tabScrollView and searchContainer from initViews.
        initData();
        initViews();
        initListViews();

        initViewColors();
        // Registered last, so onThemeChanged can only arrive once every view it recolours exists.
        registerThemeReceiver();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (null != searchEdit)
        {
            // Closes any system keyboard opened through showSoftInputMethod so it does not stay
            // over the next screen.
            hideSoftInputMethod(searchEdit);
        }

        // The search session is ended only when the page is leaving for good; a plain pause, for
        // example while a result page is on top, keeps it alive.
        if (isFinishing())
        {
            PbSearchManager.getInstance().exitSearching();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Only the list that is visible for the current text is refreshed: results while there is
        // text, history while the box is empty.
        if (searchEdit.getText().length() > 0)
        {
            searchAdapter.notifyDataSetChanged();
        }
        else
        {
            historyAdapter.notifyDataSetChanged();
        }
        // The letter keyboard reappears about half a second after every resume, through the
        // handler.
        scheduleKeyboardRefresh();
    }

    @Override
    public void onDestroy()
    {
        // Both pop-up keyboards are dismissed before the activity is torn down so neither is left
        // showing over a destroyed window; either may be null if it was never opened.
        if (letterKeyBoard != null)
        {
            letterKeyBoard.dismiss();
        }
        if (digitKeyBoard != null)
        {
            digitKeyBoard.dismiss();
        }
        unregisterThemeReceiver();
        super.onDestroy();
    }

    private void initViewColors()
    {
        // Also called from onThemeChanged, so it must only set colours and never create views; the
        // string arguments are colour ids looked up by PbThemeManager.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_fastsearch, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.include_search_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_2_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_1_11");

        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_1_11");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_hq_search_tv_cancel, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_search_headscroll, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider, "c_3_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_history, "c_1_7");
    }

    /**
     * 数据初始化
     */
    private void initData()
    {
        // Set again in initViews; both set the same value.
        mPagerId = 801003;

        try {
            searchManager = PbSearchManager.getInstance();
            // An InterruptedException from the async init is only printed, and setup goes on with
            // the manager already obtained.
            searchManager.initSearchListAsync();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        searchResults = new ArrayList<PbStockSearchDataItem>();
        // Must run before initListViews, because historyAdapter is built on this same historyItems
        // list object.
        loadHistory();
    }

    private void buildTabs()
    {
        tabScrollView = (HorizontalScrollView) findViewById(R.id.pb_search_headscroll);
        tabGroup = new RadioGroup(this);
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);

        tabGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.pb_hq_pixel101)));
        tabTitles = new ArrayList<String>();
        tabTypes = new ArrayList<Integer>();

        // Sum of tab width weights, 1.0 for ordinary tabs and 1.4 for the two option tabs; the
        // history tab always adds 1.0, so it is never zero when used as a divisor.
        double ratioCount = 0;
        for (int i = 0; i < moduleTypes.length; i++)
        {
            int moduleType = moduleTypes[i];
            boolean isFind = false;
            switch (moduleType) {
                case MODULE_SEARCH_HISTORY:
                    isFind = true;
                    tabTitles.add(getResources().getString(R.string.IDS_SouSuoJiLu));
                    ratioCount += 1.0;
                    break;
                case MODULE_QH_SELECT_ALL:
                    // Each quick-select tab, with its fragment, is added only when the
                    // PbGlobalData support check passes; the two option tabs also need a non-empty
                    // market list from their config bean.
                    if (PbGlobalData.getInstance().isHQSupport("8"))
                    {
                        isFind = true;
                        qhFragment = new PbQHSelectAllFragment();
                        tabTitles.add(getResources().getString(R.string.IDS_Qhquicksearch));
                        ratioCount += 1.0;
                    }
                    break;
                case MODULE_GZ_SELECT_ALL:
                    if (PbGlobalData.getInstance().isHQSupport("8")
                            && PbIndexOptionConfigBean.getInstance().getMarketList().size() > 0)
                    {
                        isFind = true;
                        gzQqFragment = new PbGZQQSelectAllFragment();
                        tabTitles.add(getResources().getString(R.string.IDS_GzQqquicksearch));
                        ratioCount += 1.4;
                    }
                    break;
                case MODULE_QH_QQ_SELECT_ALL:
                    if (PbGlobalData.getInstance().isHQSupport("8")
                            && PbFuturesOptionConfigBean.getInstance().getMarketList().size() > 0)
                    {
                        isFind = true;
                        qhQqFragment = new PbQHQQSelectAllFragment();
                        tabTitles.add(getResources().getString(R.string.IDS_QhQqquicksearch));
                        ratioCount += 1.4;
                    }
                    break;
                case MODULE_QQ_SELECT_ALL:
                    if (PbGlobalData.getInstance().isHQSupport("6"))
                    {
                        isFind = true;
                        qqFragment = new PbQQSelectAllFragment();
                        tabTitles.add(getResources().getString(R.string.IDS_Qqquicksearch));
                        ratioCount += 1.0;
                    }
                    break;
                default:
                    break;
            }

            if (isFind)
            {
                tabTypes.add(moduleType);
            }

            // 只显示4个模块
            if (tabTypes.size() >= 4)
            {
                // At most four tabs are kept: when every check passes, history, QH, GZ and QHQQ
                // fill the strip and the QQ tab is never built or given a fragment.
                break;
            }
        }

        /** 按总权重分下宽度 */
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: on a 1080 px wide screen with weights 1 + 1 + 1.4 + 1.4 = 4.8, everyWidth is
        // 225, so the plain tabs are 225 px and the option tabs 315 px, which fills 1080 px before
        // the 1 px dividers.
        int everyWidth = (int) (displayMetrics.widthPixels / ratioCount);
        for (int n = 0; n < tabTitles.size(); n++)
        {
            RadioButton rb = new RadioButton(this);
            String title = tabTitles.get(n);
            rb.setText(title);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pb_xxh_font33));
            rb.setGravity(Gravity.CENTER);
            // The id equals the tab's index in tabTitles and tabTypes, which is what lets
            // onCheckedChanged use checkedId directly as an index.
            rb.setId(n);
            int height = (int) getResources().getDimension(R.dimen.pb_hq_pixel101);
            RadioGroup.LayoutParams params = null;
            // The option tabs are recognised by their title text and widened by the same 1.4
            // factor used in their weight above.
            if (getResources().getString(R.string.IDS_QhQqquicksearch).equals(title)
                    || getResources().getString(R.string.IDS_GzQqquicksearch).equals(title))
            {
                params = new RadioGroup.LayoutParams((int) (everyWidth * 1.4), height);
            }
            else
            {
                params = new RadioGroup.LayoutParams(everyWidth, height);
            }
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rb.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            tabGroup.addView(rb, params);

            // The click listener only performs the quote-query check for some tabs; switching
            // pages is done by onCheckedChanged.
            bindTabClickListener(rb);

            // A 1 px divider follows every button, so buttons sit at even child indices and
            // dividers at odd ones; onCheckedChanged and onThemeChanged rely on this layout.
            View view = new View(this);
            RadioGroup.LayoutParams paramsLine = new RadioGroup.LayoutParams(1, RadioGroup.LayoutParams.MATCH_PARENT);
            paramsLine.gravity = Gravity.CENTER_VERTICAL;
            paramsLine.topMargin = 5;
            paramsLine.bottomMargin = 5;
            view.setLayoutParams(paramsLine);
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
            tabGroup.addView(view);
        }

        tabGroup.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels,
                (int) getResources().getDimension(R.dimen.pb_hq_pixel101)));
        tabGroup.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
        ((RadioButton) tabGroup.getChildAt(0)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        // Set after the first tab has been checked, so that initial check does not call
        // onCheckedChanged, whose resetSearchState would reach historyAdapter before initListViews
        // creates it.
        tabGroup.setOnCheckedChangeListener(this);
        tabScrollView.addView(tabGroup);
    }

    /**
     * 视图的初始化
     */
    private void initViews()
    {
        mBaseHandler = handler;
        mPagerId = 801003;

        fastSearchLayout = findViewById(R.id.llayout_fastsearch);
        cancelView = findViewById(R.id.pb_hq_search_tv_cancel);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.img_public_search_edittext_delete);
        deleteButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.edit_public_head_middle);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // On finger lift the box switches to TYPE_NULL so the system keyboard will not
                // take input, hides any open one, and shows the custom letter keyboard instead.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    searchEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(searchEdit);
                    showLetterKeyboard();
                }

                // Returning false lets the EditText still handle the touch itself, for example to
                // take focus.
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Uses the whole current text rather than the changed range, so each edit searches
                // for the full query; an empty query switches the view back to tabs and history.
                String key = searchEdit.getText().toString();

                boolean showSearchResults = !key.isEmpty();
                updateViewVisibility(showSearchResults);
                runSearch(key);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(final Editable s)
            {
                // setText from the custom keyboards resets the caret, so it is moved back to the
                // end after every change to keep appends visible.
                searchEdit.setSelection(s.length());
            }
        });
        // 接收搜索结果
        searchManager.setOnResultListener((items) -> {onSearchResultsReceived(items);});
        fragmentManager = getSupportFragmentManager();
        searchContainer = findViewById(R.id.search_framelayout);
        // Builds the tab strip last; it sets tabScrollView, which updateViewVisibility later
        // reads.
        buildTabs();
    }

    /**
     * 显示字母键盘
     */
    private void showLetterKeyboard()
    {
        // The handler can post a keyboard refresh after the activity starts finishing, so a pop-up
        // is never shown on a closing window.
        if (isFinishing())
        {
            return;
        }
        // The pop-up is built once and reused; later calls rebind it to searchEdit through
        // ResetKeyboard and show it again at the bottom of the layout.
        if (letterKeyBoard == null)
        {
            letterKeyBoard = new PbNewStockZMKeyBoard(context, keyboardListener, searchEdit, false);
            letterKeyBoard.setOutsideTouchable(true);
            // Not focusable, so the pop-up does not take focus away from searchEdit while keys are
            // pressed.
            letterKeyBoard.setFocusable(false);
            letterKeyBoard.showAtLocation(fastSearchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        else
        {
            letterKeyBoard.ResetKeyboard(searchEdit);
            letterKeyBoard.setOutsideTouchable(true);
            letterKeyBoard.setFocusable(false);
            letterKeyBoard.showAtLocation(fastSearchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 显示数字键盘
     */
    private void showDigitKeyboard()
    {
        if (isFinishing())
        {
            return;
        }
        if (digitKeyBoard == null)
        {
            digitKeyBoard = new PbNewStockDigitKeyBoard(context, keyboardListener, searchEdit);
            digitKeyBoard.setOutsideTouchable(true);
            digitKeyBoard.setFocusable(false);
            digitKeyBoard.showAtLocation(fastSearchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        else
        {
            digitKeyBoard.ResetKeyboard(searchEdit);
            digitKeyBoard.setOutsideTouchable(true);
            digitKeyBoard.setFocusable(false);
            digitKeyBoard.showAtLocation(fastSearchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void initListViews()
    {
        if (searchListView == null)
        {
            searchListView = (ListView) findViewById(R.id.fast_search_lv);
            searchAdapter = new PbStockSearchAdapter(this, searchResults, false);
            searchListView.setAdapter(searchAdapter);
            searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // When the register check returns true the click is dropped and nothing is
                    // recorded or opened.
                    if (PbRegisterManager.getInstance().needShowRegisterPage(801001))
                    {
                        return;
                    }
                    // The position indexes searchResults directly, so the adapter must show that
                    // list in its own order.
                    PbStockSearchDataItem item = searchResults.get(position);
                    // The chosen item is added to history and saved before navigating away.
                    addToHistory(item);
                    PbGlobalData.getInstance().mCurrentStockArray.clear();
                    Intent intent = new Intent();
                    intent.putExtra("market", item.market);
                    intent.putExtra("code", item.code);
                    intent.putExtra("groupflag", item.groupFlag);
                    PbUICommand uiCommand = new PbUICommand(801001, PbStockSearchActivity.this, intent, false);
                    PbUIManager.getInstance().execUICommand(uiCommand);
                }
            });
        }
        if (historyListView == null)
        {
            historyListView = (ListView) findViewById(R.id.lv_fast_search_history);
            historyAdapter = new PbStockSearchAdapter(this, historyItems, true);
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The last row of the history list is the clear-history row, not a stock, so
                    // it opens the confirm dialog instead of a quote.
                    if (position == historyItems.size() - 1)
                    {
                        showClearHistoryDialog();
                    }
                    else
                    {
                        PbStockSearchDataItem item = historyItems.get(position);
                        // Guards against the null holder at the end of historyItems; a history
                        // click opens the item without re-ordering the history.
                        if (item != null)
                        {
                            if (PbRegisterManager.getInstance().needShowRegisterPage(801001))
                            {
                                return;
                            }
                            PbGlobalData.getInstance().mCurrentStockArray.clear();
                            Intent intent = new Intent();
                            intent.putExtra("market", item.market);
                            intent.putExtra("code", item.code);
                            intent.putExtra("groupflag", item.groupFlag);
                            PbUICommand uiCommand = new PbUICommand(801001, PbStockSearchActivity.this, intent, false);
                            PbUIManager.getInstance().execUICommand(uiCommand);
                        }
                    }
                }
            });
        }
        historyTitle = (TextView) findViewById(R.id.tv_history);
        updateViewVisibility(false);
    }

    private void bindTabClickListener(final RadioButton button)
    {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Tabs are told apart by their displayed title: the QQ tab calls
                // checkHQQuerying(true) and the two option tabs call checkHQQuerying(false).
                if (button.getText().equals(getResources().getString(R.string.IDS_Qqquicksearch)))
                {
                    if (PbStartupDataQuery.getInstance().checkHQQuerying(true))
                    {
                        return;
                    }
                }
                else if (button.getText().equals(getResources().getString(R.string.IDS_QhQqquicksearch))
                        || button.getText().equals(getResources().getString(R.string.IDS_GzQqquicksearch)))
                {
                    if (PbStartupDataQuery.getInstance().checkHQQuerying(false))
                    {
                        return;
                    }
                }
            }
        });
    }

    private View.OnClickListener keyboardListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            // Shared by both pop-up keyboards; every key that changes the text does so through
            // setText, so each press fires the TextWatcher and runs a new search.
            switch (v.getId()) {
                case R.id.btn_digit_0:
                case R.id.btn_digit_1:
                case R.id.btn_digit_2:
                case R.id.btn_digit_3:
                case R.id.btn_digit_4:
                case R.id.btn_digit_5:
                case R.id.btn_digit_6:
                case R.id.btn_digit_7:
                case R.id.btn_digit_8:
                case R.id.btn_digit_9:
                    // Digit keys append their own label; the empty and non-empty branches give the
                    // same result, for example "60" plus key "0" gives "600".
                    String str = ((TextView) v).getText().toString();
                    if (searchEdit.getText().length() == 0)
                    {
                        searchEdit.setText(str);
                    }
                    else
                    {
                        if (str != null)
                        {
                            String s = searchEdit.getText().toString();
                            s = s + str;
                            searchEdit.setText(s);
                        }
                    }
                    break;

                // Prefix keys append their whole label at once, in the same way as single digits.
                case R.id.btn_digit_000:
                case R.id.btn_digit_002:
                case R.id.btn_digit_300:
                case R.id.btn_digit_600:
                case R.id.btn_digit_601:
                    String strNumber = ((TextView) v).getText().toString();

                    if (searchEdit.getText().length() == 0)
                    {
                        searchEdit.setText(strNumber);
                    }
                    else
                    {
                        if (strNumber != null)
                        {
                            String s = searchEdit.getText().toString();
                            s = s + strNumber;
                            searchEdit.setText(s);
                        }
                    }
                    break;

                // Both of these keys only close the digit keyboard and leave the text as it is.
                case R.id.pb_next_setting:
                    digitKeyBoard.dismiss();

                    break;
                case R.id.btn_digit_confirm:
                    digitKeyBoard.dismiss();

                    break;

                // Removes the last character; on an empty box it does nothing, so the substring
                // call never sees length 0.
                case R.id.btn_digit_del:
                    if (searchEdit.getText().length() > 0)
                    {
                        String text = searchEdit.getText().toString();
                        text = text.substring(0, text.length() - 1);
                        searchEdit.setText(text);
                    }
                    break;

                // Switches keyboards by closing the digit pop-up and opening the letter pop-up;
                // btn_zm_123 does the reverse.
                case R.id.btn_digit_ABC:
                    digitKeyBoard.dismiss();
                    showLetterKeyboard();
                    break;

                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:
                    String zmeng = ((Button) v).getText().toString();
                    if (searchEdit.getText().length() == 0)
                    {
                        searchEdit.setText(zmeng);
                    }
                    else
                    {
                        if (zmeng != null)
                        {
                            String s2 = searchEdit.getText().toString();
                            s2 = s2 + zmeng;
                            searchEdit.setText(s2);
                        }

                    }
                    break;

                case R.id.btn_sz_0:
                case R.id.btn_sz_1:
                case R.id.btn_sz_2:
                case R.id.btn_sz_3:
                case R.id.btn_sz_4:
                case R.id.btn_sz_5:
                case R.id.btn_sz_6:
                case R.id.btn_sz_7:
                case R.id.btn_sz_8:
                case R.id.btn_sz_9:
                    String digit = ((Button) v).getText().toString();
                    if (searchEdit.getText().length() == 0)
                    {
                        searchEdit.setText(digit);
                    }
                    else
                    {
                        if (digit != null)
                        {
                            String s = searchEdit.getText().toString();
                            s = s + digit;
                            searchEdit.setText(s);
                        }

                    }
                    break;

                // Hyphen and space are appended the same way as letters.
                case R.id.btn_sz_gan:
                    if (searchEdit.getText().length() == 0)
                    {
                        searchEdit.setText("-");
                    }
                    else
                    {
                        String sign = searchEdit.getText().toString();
                        sign += "-";
                        searchEdit.setText(sign);
                    }

                    break;

                case R.id.btn_zm_space:
                    if (searchEdit.getText().length() == 0)
                    {
                        searchEdit.setText(" ");
                    }
                    else
                    {
                        String space = searchEdit.getText().toString();
                        space += " ";
                        searchEdit.setText(space);
                    }

                    break;
                case R.id.btn_zm_123:
                    letterKeyBoard.dismiss();
                    showDigitKeyboard();

                    break;

                case R.id.btn_zm_confirm:
                    letterKeyBoard.dismiss();

                    break;

                default:
                    break;
            }
        }
    };

    public void addToHistory(PbStockSearchDataItem item)
    {
        // Created here only when absent; the existing list is otherwise mutated in place so
        // historyAdapter keeps working on the same object.
        if (historyItems == null)
        {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        boolean bNeedAdd = true;
        // Stops one short of the end to skip the trailing holder row; a match needs the same
        // market and a case-insensitive code match, for example "ab1" matches "AB1".
        for (int i = 0; i < historyItems.size() - 1; i++)
        {
            if (item.code.equalsIgnoreCase(historyItems.get(i).code) && item.market == historyItems.get(i).market)
            {
                bNeedAdd = false;
                break;
            }
        }

        // A duplicate is not moved to the top; the list stays as it is but is still saved below.
        if (bNeedAdd)
        {
            // Newest items go to index 0; a list that was empty also gets a null holder appended,
            // so the last element is always the holder row.
            if (historyItems.size() > 0)
            {
                historyItems.add(0, item);
            }
            else
            {
                historyItems.add(item);
                historyItems.add(null);
            }
            if (historyAdapter != null)
            {
                historyAdapter.notifyDataSetChanged();
            }
        }

        // 有一个null
        saveHistory();
    }

    private void saveHistory()
    {
        // The trailing holder row is not stored, so a list of three stocks plus the holder writes
        // a count of 3.
        short counts = (short) (historyItems.size() - 1);
        // Reserves 100 bytes per entry after the 2-byte count; an entry takes 10 bytes of shorts
        // plus the byte lengths of code, extcode and name, so those three together must fit in 90
        // bytes.
        byte[] results = new byte[counts * 100 + 2];
        int index = 0;

        // 历史条数
        PbByteBuffer.putShort(results, index, (short) counts);
        index += 2;

        // Add to buf
        for (int i = counts - 1; i >= 0; i--)
        {
            // Walks from oldest to newest, so the file stores the newest entry last; loadHistory
            // reverses it back.
            PbStockSearchDataItem item = historyItems.get(i);
            if (item != null)
            {
                // 市场
                PbByteBuffer.putShort(results, index, (short) item.market);
                index += 2;

                // 代码
                String code = item.code;
                byte[] bytes = code.getBytes();
                short len = (short) bytes.length;
                PbByteBuffer.putShort(results, index, (short) len);
                index += 2;
                PbByteBuffer.putBytes(results, index, bytes, 0, len);
                index += len;

                // 拓展代码
                String extcode = item.extcode;
                bytes = extcode.getBytes();
                len = (short) bytes.length;
                PbByteBuffer.putShort(results, index, (short) len);
                index += 2;
                PbByteBuffer.putBytes(results, index, bytes, 0, len);
                index += len;

                // 名称
                String name = item.name;
                bytes = name.getBytes();
                len = (short) bytes.length;
                PbByteBuffer.putShort(results, index, (short) len);
                index += 2;
                PbByteBuffer.putBytes(results, index, bytes, 0, len);
                index += len;

                // 新单标记
                PbByteBuffer.putShort(results, index, (short) item.groupFlag);
                index += 2;
            }
        }

        PbFileService fileService = new PbFileService(getApplicationContext());
        try {
            // Only the first index bytes are written, so the unused part of the reserve never
            // reaches the file.
            fileService.saveToFile(FILENAME_SEARCH_HISTORY, results, index);
            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        }
        catch (Exception e)
        {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    private int loadHistory()
    {
        if (historyItems == null)
        {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        else
        {
            historyItems.clear();
        }

        PbFileService fileService = new PbFileService(getApplicationContext());

        int filesize = fileService.getFileSize(FILENAME_SEARCH_HISTORY);
        int index = 0;
        // One byte larger than the reported size; all parsing below reads by offsets from the
        // stored lengths, not by the array length.
        byte[] results = new byte[filesize + 1];
        int ret = fileService.readFile(FILENAME_SEARCH_HISTORY, results);
        // A read failure leaves only the holder row, which the history list shows alone.
        if (ret == -1)
        {
            historyItems.add(null);
            return -1;
        }

        // The first short is the entry count; each entry is then read in the exact field order
        // saveHistory writes, advancing index by 2 for each short and by len for each string.
        short counts = PbByteBuffer.getShort(results, index);
        index += 2;

        for (int i = 0; i < counts; i++)
        {
            // 市场
            short market = PbByteBuffer.getShort(results, index);
            index += 2;

            // 代码
            short len = PbByteBuffer.getShort(results, index);
            index += 2;
            byte[] bytes = new byte[len];
            PbByteBuffer.getBytes(results, index, bytes, 0, len);
            String code = "";
            code = EncodingUtils.getString(bytes, "UTF-8");
            index += len;

            // 拓展代码
            len = PbByteBuffer.getShort(results, index);
            index += 2;
            bytes = new byte[len];
            PbByteBuffer.getBytes(results, index, bytes, 0, len);
            String extcode = "";
            extcode = EncodingUtils.getString(bytes, "UTF-8");
            index += len;

            // 名称
            len = PbByteBuffer.getShort(results, index);
            index += 2;
            bytes = new byte[len];
            PbByteBuffer.getBytes(results, index, bytes, 0, len);
            String name = "";
            name = EncodingUtils.getString(bytes, "UTF-8");
            index += len;

            // 新单标记
            short groupflag = PbByteBuffer.getShort(results, index);
            index += 2;

            PbStockSearchDataItem item = new PbStockSearchDataItem();
            item.market = market;
            item.code = code;
            item.extcode = extcode;
            item.name = name;
            item.groupFlag = groupflag;
            historyItems.add(item);
        }
        // The file holds oldest first, so reversing puts the newest at index 0, matching
        // addToHistory's insert position.
        Collections.reverse(historyItems);
        // The holder row is appended last so the clear-history row stays at the end.
        historyItems.add(null);
        return 0;
    }

    /**
     * 显示软件盘
     * 
     * @param et
     * EditText控件
     */
    public void showSoftInputMethod(EditText et)
    {
        // Puts the caret at the end before the system keyboard opens.
        et.setSelection(et.getText().length());// 光标放到最后

        // Undoes the TYPE_NULL set by the touch listener so the system keyboard can type into the
        // box again.
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        et.requestFocus();
        // 强制显示键盘
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED, new ResultReceiver(handler));
    }

    public void hideSoftInputMethod(EditText et)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only asks to hide when the input method manager reports it is active.
        if (imm.isActive())
        {
            // 强制隐藏键盘
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Every tab text is reset to the unselected colour first; tab i is at child i * 2 because
        // a divider follows each button.
        for (int i = 0; tabTitles != null && i < tabTitles.size(); i++)
        {
            ((RadioButton) tabGroup.getChildAt(i * 2)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        ((RadioButton) tabGroup.getChildAt(checkedId * 2)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        if (tabTypes == null)
        {
            return;
        }
        // checkedId is the button id set in buildTabs, so it indexes tabTypes directly.
        int moduleType = tabTypes.get(checkedId);
        switch (moduleType) {
            case MODULE_SEARCH_HISTORY:
                resetSearchState();
                break;
            case MODULE_QH_SELECT_ALL:
                showFragment(qhFragment);
                break;
            case MODULE_GZ_SELECT_ALL:
                showFragment(gzQqFragment);
                break;
            case MODULE_QH_QQ_SELECT_ALL:
                showFragment(qhQqFragment);
                break;
            case MODULE_QQ_SELECT_ALL:
                showFragment(qqFragment);
                break;
            default:
                break;
        }
        // Called with false because a tab switch always shows the non-search layout, and
        // fragmentShown decides whether the history list or the fragment container appears.
        updateViewVisibility(false);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.pb_hq_search_tv_cancel:
                finish();
                break;
            case R.id.tv_clear_history:
                showClearHistoryDialog();
                break;
            case R.id.img_public_search_edittext_delete:
                // Clearing fires the TextWatcher, which switches back to the tab layout and runs a
                // search for the empty text.
                if (searchEdit.getText().length() > 0)
                {
                    searchEdit.setText("");
                }
                break;
            default:
                break;
        }
    }

    private void showClearHistoryDialog()
    {
        new PbAlertDialog(context).builder().setMsg(context.getResources().getString(R.string.IDS_QingChuSouSuoJiLu)).setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(context.getResources().getString(R.string.IDS_QueRenQingChu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // After clearing, the list holds one empty item instead of the null
                        // holder; it stays last, so the last-row click still opens this dialog and
                        // saveHistory still leaves it out of the count.
                        if (historyItems == null)
                        {
                            return;
                        }
                        historyItems.clear();
                        PbStockSearchDataItem item = new PbStockSearchDataItem();
                        item.market = 0;
                        item.code = "";
                        item.name = "";
                        historyItems.add(item);
                        historyAdapter.notifyDataSetChanged();

                        deleteHistoryFile();
                    }
                }).setNegativeButton(context.getResources().getString(R.string.IDS_QuXiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                    }
                }).show();
    }

    private void deleteHistoryFile()
    {
        PbFileService fileService = new PbFileService(getApplicationContext());
        int filesize = fileService.getFileSize(FILENAME_SEARCH_HISTORY);
        // A negative size is taken to mean there is no file, so deleting is skipped.
        if (filesize < 0)
        {
            return;
        }
        fileService.deleteFile(FILENAME_SEARCH_HISTORY);
    }

    public PbHandler handler = new PbHandler()// 此处自定义一个Handler类并重写它的handleMessage方法以处理消息
    {
        @Override
        public void handleMessage(Message msg)// 重写消息处理函数
        {
            Bundle data = msg.getData();
            if (data == null)
            {
                return;
            }
            // preHandleMessage from the base activity decides whether the message is handled here
            // at all.
            if (!preHandleMessage(msg))
            {
                return;
            }
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int functionNO = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");

            // Message 1000 goes on to checkHQDataReturn; the two local ids show the system
            // keyboard or re-show the letter keyboard.
            switch (msg.what)
            {
                case 1000:
                    PbStartupDataQuery.getInstance().checkHQDataReturn(null);
                    break;
                case MSG_SHOW_SOFT_INPUT:
                    showSoftInputMethod(searchEdit);// 显示键盘
                    break;
                case MSG_REFRESH_KEYBOARD:
                    showLetterKeyboard();
                    break;
            }
        }
    };

    @Override
    public void onThemeChanged()
    {
        initViewColors();

        if (tabGroup != null)
        {
            tabGroup.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
            // Even children are tab buttons, recoloured by checked state; odd children are the
            // dividers added in buildTabs.
            int count = tabGroup.getChildCount();
            for (int i = 0; i < count; i++)
            {
                // RadioButton
                if (i % 2 == 0)
                {
                    RadioButton tabChild = (RadioButton) tabGroup.getChildAt(i);
                    if (tabChild.isChecked())
                    {
                        tabChild.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                    }
                    else
                    {
                        tabChild.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                    }
                }
                else
                {
                    tabGroup.getChildAt(i).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
                }
            }
        }
        // Adapters are refreshed so their rows pick up the new theme colours.
        if (searchAdapter != null)
        {
            searchAdapter.notifyDataSetChanged();
        }
        if (historyAdapter != null)
        {
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void scheduleKeyboardRefresh()
    {
        // Sent through this page's handler, which shows the letter keyboard after the delay unless
        // the page is finishing.
        handler.sendEmptyMessageDelayed(MSG_REFRESH_KEYBOARD, 500);
    }

    private void resetSearchState()
    {
        // Choosing the history tab drops the fragment state, refreshes history and searches again
        // with the current text.
        fragmentShown = false;
        notifyHistoryChanged();
        runSearch(searchEdit.getText().toString());
    }

    private void notifyHistoryChanged()
    {
        // historyItems always ends with a holder row, so it is normally non-empty and the adapter
        // is refreshed.
        if (historyItems.size() > 0)
        {
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void unregisterThemeReceiver()
    {
        // Balances registerThemeReceiver; the field is cleared so no theme callback refers to this
        // page after onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    private void registerThemeReceiver()
    {
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilterSkin = new IntentFilter();
        // Only this local broadcast action reaches the receiver, which calls onThemeChanged.
        intentFilterSkin.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(themeReceiver, intentFilterSkin);
    }

    private void updateViewVisibility(boolean isSearching)
    {
        // With text, the result list and delete button show and the tabs, history and fragment
        // container hide; with no text, the tabs show along with either the fragment container
        // (fragmentShown) or the history list.
        historyTitle.setVisibility(fragmentShown || isSearching ? View.GONE : View.VISIBLE);
        historyListView.setVisibility(historyTitle.getVisibility());

        searchListView.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        tabScrollView.setVisibility(isSearching ? View.GONE : View.VISIBLE);
        searchContainer.setVisibility(isSearching || !fragmentShown ? View.GONE : View.VISIBLE);

        deleteButton.setVisibility(isSearching ? View.VISIBLE : View.GONE);
    }

    private void runSearch(String snippet)
    {
        try {
            // The query is handed to the search manager; results come back through the listener
            // set in initViews, which calls onSearchResultsReceived.
            searchManager.getSearchResultWithCallBack(snippet);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void showFragment(PbBaseFragment fragment)
    {
        if (null == fragment)
        {
            return;
        }
        fragmentShown = true;
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // An already-added fragment is shown and the current one hidden; a new one is added to
        // search_framelayout under its class name, hiding the current one when there is one.
        if (fragment.isAdded())
        {
            ft.hide(mCurrentFragment).show(fragment);
        }
        else
        {
            if (mCurrentFragment != null)
            {
                ft.add(R.id.search_framelayout, fragment, tag).hide(mCurrentFragment);
            }
            else
            {
                ft.add(R.id.search_framelayout, fragment, tag);
            }
        }

        ft.commit();
        // Remembered so the next switch knows which fragment to hide.
        mCurrentFragment = fragment;
    }

    private void onSearchResultsReceived(ArrayList items)
    {
        // Results can be delivered from any thread, so they are applied on the UI thread, where
        // the list and adapter are touched.
        runOnUiThread(() -> { applySearchResults(items);});
    }

    private void applySearchResults(ArrayList items)
    {
        // Cleared and refilled in place because searchAdapter holds this same list object; each
        // callback replaces the earlier results completely.
        searchResults.clear();
        searchResults.addAll(items);
        searchAdapter.notifyDataSetChanged();
    }
}
