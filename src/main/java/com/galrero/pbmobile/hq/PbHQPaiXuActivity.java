/*
 * Shows a list of contracts with quote columns, chosen by the intent's KEY, under a header of
 * column titles that scrolls sideways and can be sorted by tapping. onPreCreated builds the views
 * and fills items from the local name tables according to functionType. onResume rebuilds the
 * titles from the config beans, subscribes to pushes and queries base data for the window of
 * visible rows. A title tap cycles that column's sort state and sends a sort query;
 * onHQDataAllReturn swaps in the ranked list, and onHQQuotationPushResult redraws just the rows
 * whose codes were pushed. The items list, the visible-index window, settingArray and mRequestCode
 * tie these steps together.
 */
package com.galrero.pbmobile.hq;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.config.system.PbStockIndexConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.pbmobile.selfstock.view.PbContractMenuWindow;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Every listener role lands on this one instance: list scroll and long press, header scroll edges,
 * button clicks and quote callbacks. The quote callbacks come only between onResume and onPause,
 * because the instance adds itself to PbHQController in the first and removes itself in the
 * second.
 */
public class PbHQPaiXuActivity extends PbBaseActivity
        implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, PbHQListener, View.OnClickListener,
        PbObserverCHScrollView.ScrollViewListener, PbAutoRefreshHqWithNetworkInter
{
    public static final String TAG="PbHQPaiXuActivity";
    /**
     * Gives each sortable title a click handler. It finds the tapped view by scanning title ids,
     * so the same listener class can be used on every header.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener
    {
        /**
         * Filled on every click with item2 through item23, at indices 0 to 21. Index 22 stays
         * null.
         */
        public TextView[] headerViews=new TextView[23];
        @Override
        public void onClick(View v)
        {
            // For i from 1 to 22 it looks up item(i+1). A tap on item5, for example, matches at i
            // = 4 and sorts column 3, the same index rebuildTitleViews used for that title.
            for (int i = 1; i < 23; i++)
            {
                String itemname = String.format("item%d", (i + 1));
                headerViews[i - 1] = (TextView) headView.findViewById(getResources().getIdentifier(
                        itemname, "id", getPackageName()));
                if (v.getId() == headerViews[i - 1].getId())
                {
                    sortFieldById(i - 1, headerViews[i - 1]);
                    // Only functionType 8 replaces the title text after a sort tap. The other
                    // types keep the title that loadDataByFunction set.
                    if (getFunctionType(PbHQPaiXuActivity.this) == 8)
                    {
                        getTitleView(PbHQPaiXuActivity.this).setText("个股排序");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sort-mode values sent as the sortMode argument of the sort requests. The name SORT_MODE_NONE
     * is used for the ascending branch of sortFieldById.
     */
    private static final int SORT_MODE_NONE=0;
    private static final int SORT_MODE_DESC =1;
    /**
     * Rows shown by the adapter. The same list object is given to the adapter, so it is only ever
     * cleared and refilled, never replaced; each refill must be followed by notifyDataSetChanged.
     */
    private ArrayList<PbNameTableItem> items;
    private PbTListView listView;
    private PbTOfferHQRightListAdapter adapter;
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * These three arrays run in parallel, one slot per configured title. rebuildTitleViews
     * allocates them, and it fills them only for functionType 5 and 8.
     */
    private int[] sortStates;
    private int[] sortFieldIds;
    private TextView[] sortHeaderViews;
    public View headView;
    /**
     * Assigned to mBaseHandler in initData. Its main use here is that the quote callbacks post
     * their work onto it, so the UI changes run on the thread that owns the handler.
     */
    public PbHandler mHandler =new PbHandler(){
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            int functionNo = bundle.getInt("functionNO");
            int requestNo = bundle.getInt("requestNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        }
    };

    /**
     * Number of configured title columns, given to the adapter when it is built. It is read once
     * in initData and is not updated when rebuildTitleViews picks up a new setting list.
     */
    private int columnCount;
    private PbCodeInfo longPressedCode;
    private PbContractMenuWindow contractMenu;
    private ArrayList<PbCUserMarket> userMarkets;
    private ArrayList<PbCUserMarketMenu> marketMenus;
    /**
     * Null until the first rebuildTitleViews call. buildSubscribeFieldNos and sortByOuter loop
     * over it, so they need the titles built first.
     */
    private ArrayList<PbMyTitleSetting> settingArray = null;
    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();
    private PbCHScrollView headerScrollView;
    /**
     * The cycle in sortFieldById rests on these values. NONE goes up to DEFAULT (4) and then
     * halves to ASC (2); ASC halves to DESC (1), and DESC halves back to NONE (0).
     */
    private int SORT_STATE_NONE = 0;
    private int SORT_STATE_ASC = 2;
    private int SORT_STATE_DESC = 1;
    private int SORT_STATE_DEFAULT = 4;
    /**
     * Window of list positions whose quotes are requested. onScroll updates it, and the request
     * builders stretch it to at least PAGE_SIZE rows.
     */
    private int firstVisibleIndex = 0;
    private int lastVisibleIndex = 20;
    private int totalCount = 0;
    private static final int  PAGE_SIZE=15;
    /**
     * Taken from the intent's KEY. Types 5 and 8 use the stock title config and can be sorted; the
     * other types use the index title config.
     */
    private int functionType = 1;
    public  String mChosedGroup;
    private boolean isFirstLoad=false;

    private int hqPagerNo;
    private int hqFunctionNo;
    private ImageView searchButton,backButton;
    private TextView titleView;
    private ImageView fontSwitchButton;
    /**
     * Three slots for request ids. Slot 0 is written by both the subscribe call and the base-data
     * query. Slot 1 holds the id from requestGeneralData and slot 2 the id from
     * requestGeneralDataByGroup; onHQDataAllReturn checks only slots 1 and 2.
     */
    public int[] mRequestCode;
    public static final String ALLINDEX ="全部";
    /**
     * Sets the icon of the font button from the global big-font flag and gives the button the
     * width passed in. Each tap flips the global flag and applies the new mode to this list right
     * away.
     */
    private void setupFontSwitch(int width) {
        fontSwitchButton=(ImageView) findViewById(R.id.font_switch);
        boolean isInitialBigFont = PbGlobalData.getInstance().isHQListBigFont();
        fontSwitchButton.setImageResource(isInitialBigFont ? R.drawable.pb_hq_list_big_font :
                R.drawable.pb_hq_list_normal_font);
        fontSwitchButton.getLayoutParams().width=width;
        fontSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bigFont = !PbGlobalData.getInstance().isHQListBigFont();
                PbGlobalData.getInstance().setHQListBigFont(bigFont);
                setBigFontMode(bigFont);

            }
        });

    }
    /**
     * A right-hand title is one third of the screen in big-font mode and two ninths otherwise. On
     * a 1080 px wide screen that is 360 px or 240 px.
     */
    public  int getRightHeadItemsWidth(int screenWidth)
    {
        int w;
        if(PbGlobalData.getInstance().isHQListBigFont())
            w = screenWidth *3/9;
        else
            w = screenWidth *2/9;
        return w;
    }
    /**
     * Resizes all 22 right-hand title views, item2 to item23, whether they are shown or not.
     * Hidden titles therefore already have the right width when they appear.
     */
    private void adjustRightHeadWidths() {
        int w = getRightHeadItemsWidth(PbViewTools.getScreenSize(this).widthPixels);
        int virtualColumns =23;

        for (int i = 1; i<virtualColumns; i++)
        {
            String itemName=String.format("item%d",i+1);
            int id = getResources().getIdentifier(itemName, "id", getPackageName());
            View item = headView.findViewById(id);
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            lp.width = w;
            item.setLayoutParams(lp);
        }
    }
    /**
     * The fixed title item1 and the 22 right-hand titles all get the same text colour id.
     * findViewById here searches the whole layout, not just headView.
     */
    private void applyThemeColors() {
        PbThemeManager themeManager = PbThemeManager.getInstance();

        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.ll_hq_list, "c_4_1");
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        themeManager.setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.head_rightlist, "c_4_4");

        themeManager.setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
        int columns = 23;
        for (int i = 1; i <columns; i++) {
            String resName = String.format("item%d", i + 1);
            int id = getResources().getIdentifier(resName, "id", getPackageName());
            TextView tv = (TextView) findViewById(id);
            tv.setTextColor(themeManager.getColorById("c_1_7"));
        }
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.listView1, "c_4_1");
    }

    /**
     * Needs initView to have run first, because it uses listView and titleView. It reads the
     * STOCKBUNDLE parcelable from the intent and expects it to hold an int under "KEY".
     */
    public void initData(){
        mPagerId =801107;
        // The base class handler is pointed at mHandler here. onScrollStateChanged later clears it
        // and restores it.
        mBaseHandler =mHandler;


        hqPagerNo =801107;
        hqFunctionNo =801107;


        items = new ArrayList<PbNameTableItem>();
        mRequestCode=new int[3];
        Intent intent = getIntent();
        Bundle bundle =intent.getParcelableExtra("STOCKBUNDLE");
        functionType = bundle.getInt("KEY");

        // The column count comes from the same config bean that rebuildTitleViews will use for
        // this functionType. The adapter and the titles therefore start from the same setting
        // list.
        if(functionType== 5||functionType==8)
            columnCount = PbStockConfigBean.getInstance().getTitleSettingArray_DZ().size();
        else
            columnCount = PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ().size();

        // The adapter gets the live items list. It is set on listView before loadDataByFunction,
        // so the notifyDataSetChanged calls made while loading reach a list that is already
        // attached.
        adapter = new PbTOfferHQRightListAdapter(getApplicationContext(), this, items, false, columnCount,hqFunctionNo,this);
        listView.setAdapter(adapter);

        loadDataByFunction();

        longPressedCode = new PbCodeInfo();
        placeholderSetup();
        listView.setOnItemLongClickListener(this);

    }

    /**
     * The ids are set again here, before initData sets them, so that anything built during
     * initView can already use them.
     */
    public void initView(){
        hqPagerNo = 801107;
        hqFunctionNo = 801107;

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        searchButton = (ImageView) findViewById(R.id.img_public_head_right_search);
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);

        titleView.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.VISIBLE);



        listView = (PbTListView) findViewById(R.id.listView1);
        listView.setOnScrollListener(this);
        listView.setonRefreshListener(refreshListener);

        leftArrow = (ImageView) this.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) this.findViewById(R.id.pb_market_right_arrow);
        // The left arrow starts hidden because the header starts scrolled to its left edge. The
        // scroll-edge callbacks show and hide both arrows after that.
        leftArrow.setVisibility(View.INVISIBLE);


        headView = findViewById(R.id.hv_head);
        // The screen is split into ninths: two for the fixed left title, one for the font button,
        // and two or three for each right-hand title, depending on the font mode.
        int screenW = PbViewTools.getScreenSize(this).widthPixels;
        View leftHead = findViewById(R.id.item1);
        ViewGroup.LayoutParams lp = leftHead.getLayoutParams();
        lp.width = screenW *(2)/9;
        leftHead.setLayoutParams(lp);

        setupFontSwitch(screenW*1/9);
        adjustRightHeadWidths();
        headerScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView_qh);
        // Registers the header's horizontal scroller, presumably so the rows can scroll in step
        // with it.
        addHViews(headerScrollView);
    }
    /**
     * The first call always rebuilds, because settingArray starts as null. Later calls, from
     * onResume for example, rebuild only when the config list differs in length or in any
     * element's isEQuqla check.
     */
    private void refreshTitleIfChanged(){
        headView = (LinearLayout) findViewById(R.id.hv_head);
        ArrayList<PbMyTitleSetting> newSettingArray;
        if(functionType==5||functionType==8)
            newSettingArray = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
        else
            newSettingArray = PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ();
        // rebuild unless the current titles are the same as the configured ones
        boolean isEnqual = false;
        if ((settingArray != null) && (settingArray.size() == newSettingArray.size()))
        {
            isEnqual = true;
            for (int i = 0; i < newSettingArray.size(); i++)
            {
                if (!newSettingArray.get(i).isEQuqla(settingArray.get(i)))
                {
                    isEnqual = false;
                    break;
                }
            }
        }
        if (!isEnqual)
        {
            rebuildTitleViews();
        }
    }

    /**
     * Loads the current title settings and lays them out on item2, item3 and so on, in setting
     * order. For types 5 and 8 it also makes each title sortable, with a dropdown icon and a reset
     * sort state.
     */
    private void rebuildTitleViews(){
        if(functionType==5||functionType==8)
            settingArray =PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
        else
            settingArray = PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ();

        sortHeaderViews = new TextView[settingArray.size()];
        sortFieldIds = new int[settingArray.size()];
        sortStates = new int[settingArray.size()];
        // With exactly three titles both side arrows are hidden.
        if (settingArray.size()==3)
        {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }

        int position = 1;
        // First hides the n title views that the settings will use, item2 to item(n+1). Any
        // setting with an empty or null name keeps its view hidden in the next loop.
        for (int i = 1 ;i<=settingArray.size() ; i++){

            String itemName = String.format("item%d",i+1);
            int id = getResources().getIdentifier(itemName,"id",getPackageName());
            TextView item = (TextView)headView.findViewById(id);
            item.setVisibility(View.GONE);
        }

        for (PbMyTitleSetting setting:settingArray)
        {


            String itemName = String.format("item%d",position+1);
            int id = getResources().getIdentifier(itemName,"id",getPackageName());

            TextView item = (TextView)headView.findViewById(id);
            String name =setting.name;
            if (name != null && !name.isEmpty())
            {
                item.setText(name);
                item.setVisibility(View.VISIBLE);
            }
            // The width follows the current font mode, the same as in adjustRightHeadWidths.
            item.getLayoutParams().width = getRightHeadItemsWidth(PbViewTools.getScreenSize(this).widthPixels);

            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setPadding(0, 0, 20, 0);
            if(functionType==5||functionType==8)
            {
                Drawable drawable = getResources().getDrawable(R.drawable.pb_self_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                item.setCompoundDrawables(null, null, drawable, null);

                // sortType is parsed as an integer and stored as the field id for sort requests. A
                // value that is not numeric throws NumberFormatException here.
                sortFieldIds[position -1] = Integer.valueOf(setting.sortType);
                sortStates[position -1] = SORT_STATE_NONE;
                sortHeaderViews[position -1] = item;

            }
            position++;
        }
        // Click handlers go only on sortable titles. For the other types sortHeaderViews stays
        // full of nulls and is never looped over.
        if(functionType==5||functionType==8){

            for (TextView v : sortHeaderViews) {
                v.setOnClickListener(new OnNeedSortFieldClickListener());
            }
        }


    }

    private void placeholderSetup(){
    }

    /**
     * The order matters. initView finds the views, initData reads the intent and fills the list
     * using those views, and applyThemeColors then colours the views that already exist.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_listview_activity);

        initView();
        initData();
        applyThemeColors();

    }

    /**
     * Static accessors let anonymous classes and other code reach private state through the
     * activity instance.
     */
    public static PbTListView getListView(PbHQPaiXuActivity activity) {
        return activity.listView;
    }

    public static void doHqSubscribe(PbHQPaiXuActivity activity, String json) {
        activity.startHqSubscribe(json);
    }

    public static void applyBigFontMode(PbHQPaiXuActivity activity, boolean bigFont) {
        activity.setBigFontMode(bigFont);
    }

    public static int getFirstVisibleIndex(PbHQPaiXuActivity activity) {
        return activity.firstVisibleIndex;
    }

    public static int getLastVisibleIndex(PbHQPaiXuActivity activity) {
        return activity.lastVisibleIndex;
    }

    /**
     * Returns the live list as a raw ArrayList, so callers that change it change what the adapter
     * shows.
     */
    public static ArrayList getItems(PbHQPaiXuActivity activity) {
        return activity.items;
    }


    /**
     * Fills items (and the title) according to functionType. Types 1, 2 and the default read one
     * market's name table and keep only index or index-future rows. Types 3 and 4 do the same over
     * several markets taken from config. Type 5 lists the stocks of one block, and type 8 gathers
     * codes from the user market rules and then applies the requested initial sort.
     */
    private void loadDataByFunction(){
        switch (functionType){
            // 上证 指标
            case 1:
                titleView.setText(getString(R.string.IDS_shangzzhizhu));

                loadNameTableById(functionType,1000);
                break;
            case 2:
                titleView.setText(getString(R.string.IDS_szzhishu));

                loadNameTableById(functionType,1001);
                break;

            case 3:
                titleView.setText(getString(R.string.IDS_gzqh));
                // Collects the distinct market ids of the configured codes as strings. Three codes
                // spread over two markets give two entries, so each market's name table is read
                // once.
                ArrayList<PbCodeInfo> gzqArray =PbStockConfigBean.getInstance().getGNZhiGZQHArray();
                ArrayList<String> markets = new ArrayList<>();
                for (int i=0;gzqArray != null && i<gzqArray.size();i++){
                    PbCodeInfo codeInfo =gzqArray.get(i);
                    if (!markets.contains(PbSTD.IntToString(codeInfo.MarketID) )){
                        markets.add(PbSTD.IntToString(codeInfo.MarketID));
                    }

                }
                loadNameTableByMarkets(functionType,markets);
                break;

            case 4:
                titleView.setText(getString(R.string.IDS_quanqiu));
                ArrayList<PbCodeInfo> guZhiQQArray = PbStockConfigBean.getInstance().getGuZhiQQArray();
                ArrayList<String> list = new ArrayList<String>();
                for (int i=0;guZhiQQArray != null && i<guZhiQQArray.size();i++){
                    PbCodeInfo codeInfo =guZhiQQArray.get(i);
                    if (!list.contains(PbSTD.IntToString(codeInfo.MarketID) )){
                        list.add(PbSTD.IntToString(codeInfo.MarketID));
                    }

                }
                loadNameTableByMarkets(functionType,list);
                break;
            case 5:

                Bundle bundle1 = getIntent().getParcelableExtra("STOCKBUNDLE");
                String code = bundle1.getString("BKCODE");
                String  bkName= bundle1.getString("BKNAME");
                // Each code in the block is looked up in the name table. Codes the table does not
                // know are skipped.
                ArrayList<PbCodeInfo> zqbkArray = PbGlobalData.getInstance().getZQBKStocks(code);
                //取股票池名
                titleView.setText(bkName);
                items.clear();
                for (int i = 0; zqbkArray != null && i < zqbkArray.size(); i++)
                {
                    PbCodeInfo codeinfo = zqbkArray.get(i);

                    ArrayList<PbNameTableItem> nameTableItems = PbHQDataManager.getInstance().getNameTableArrayByCode(codeinfo.MarketID, codeinfo.ContractID);
                    if (nameTableItems != null)
                    {
                        items.addAll(nameTableItems);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 8:

                Bundle bundle = getIntent().getParcelableExtra("STOCKBUNDLE");
                String name =bundle.getString("TOP_FIELD_NAME");
                short  nSortFlag= bundle.getShort("TOP_FIELD_SORTFIELED");
                short  nFieldId= bundle.getShort("TOP_FIELD_ID");

                titleView.setText(name);
                items.clear();

                // loadGeGuData also sets userMarkets. sortByTopField needs it for the group
                // request it may send.
                ArrayList<PbNameTableItem>  itemsGuGu= loadGeGuData();
                if (itemsGuGu!=null)
                {
                    items.addAll(itemsGuGu);
                }

                // Has to run before sortByTopField, because sortByOuter loops over settingArray
                // and uses headView titles and sortStates. These are built here on the first pass.
                refreshTitleIfChanged();

                sortByTopField(nFieldId);

                break;
                default:
                    titleView.setText(getString(R.string.IDS_shangzzhizhu));
                    ArrayList<PbCodeInfo> guZhiQQ = PbStockConfigBean.getInstance().getGuZhiQQArray();
                    loadNameTableById(functionType,1001);
                    break;


        }



    }

    /**
     * Applies the initial sort requested through the intent's top field id.
     */
    private void sortByTopField(int fieldId) {
        // Maps the intent's field id to a title id and direction. Any other field id leaves the
        // list in load order.
        switch (fieldId) {
            case 0:
                sortByOuter("23", true, 0);
                break;
            case 3:
                sortByOuter("25", true, 3);
                break;
            case 6:
                sortByOuter("15", true, 6);
                break;
            case 101:
                sortByOuter("23", false, 101);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces items with the rows of one market that pass the index / index-future check. A
     * market id of zero or less returns at once and leaves items as they were.
     */
    private void loadNameTableById(int type, int marketId) {
        if (marketId <= 0) {
            return;
        }
        items.clear();

        ArrayList<PbNameTableItem> nameTableItems = PbHQDataManager.getInstance().getNameTableArray((short)marketId);
        for (int i = 0; nameTableItems != null && i < nameTableItems.size(); i++)
        {
                // A temporary record carries just the market, contract and group flag, because the
                // check in PbDataTools only takes a PbStockRecord.
                PbStockRecord stk =new PbStockRecord();
                PbNameTableItem pb  = nameTableItems.get(i);
                stk.MarketID=pb.MarketID;
                stk.ContractID =pb.ContractID;
                stk.GroupFlag=pb.GroupFlag;
                if(PbDataTools.isStockIndexOrIndexFuture(stk))
                    items.add(nameTableItems.get(i));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Same filtering as loadNameTableById, but over several markets in list order. Empty market
     * strings are skipped, and a null list leaves items unchanged.
     */
    private void loadNameTableByMarkets(int type,ArrayList<String> markets) {
        if (markets==null) {
            return;
        }
        items.clear();
        for (String s:markets
             ) {
            if (TextUtils.isEmpty(s))
            {
                continue;
            }

            ArrayList<PbNameTableItem> nameTableItems = PbHQDataManager.getInstance().getNameTableArray((short)PbSTD.StringToInt(s));

            for (int i = 0; nameTableItems != null && i < nameTableItems.size(); i++)
            {
                PbStockRecord stk =new PbStockRecord();
                PbNameTableItem pb  = nameTableItems.get(i);
                stk.MarketID=pb.MarketID;
                stk.ContractID =pb.ContractID;
                stk.GroupFlag=pb.GroupFlag;
                if(PbDataTools.isStockIndexOrIndexFuture(stk))
                    items.add(nameTableItems.get(i));

            }

        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestHqPush() {
                // Passing null makes startHqSubscribe build its request from the visible rows.
                startHqSubscribe(null);
    }

    /**
     * Construct dataset, and request for quotations
     *
     * @param itemArray List of codes to refresh
     */
    public void requestZQStockInfo(ArrayList<PbNameTableItem> itemArray, String json) {
        // The result is not returned but kept in mRequestCode[0]. If json is given, it is sent as
        // is and the request built here is dropped.
        if (null == itemArray || itemArray.size() <= 0) {
            return;
        }

        ArrayList<PbNameTableItem> itemList = new ArrayList<>();

        // Stretches the window to at least PAGE_SIZE rows. With firstVisibleIndex 10 and
        // lastVisibleIndex 18, the end becomes 25, and rows 10 to 24 are requested if that many
        // exist.
        if (lastVisibleIndex < firstVisibleIndex + PAGE_SIZE) {
            lastVisibleIndex = firstVisibleIndex + PAGE_SIZE;
        }
        totalCount = itemArray.size();

        for (int i = firstVisibleIndex; i < totalCount && i < lastVisibleIndex; ++i) {
            itemList.add(itemArray.get(i));
        }

        PbJSONArray jArray = new PbJSONArray();
        for (int i = 0, count = itemList.size(); i < count; ++i) {
            PbNameTableItem item = itemList.get(i);

            PbJSONObject jItem = new PbJSONObject();

            jItem.put("3", PbSTD.IntToString(item.MarketID), false);
            jItem.put("4", item.ContractID, false);

            jArray.add(jItem.getString());
        }

        PbJSONObject jParam = new PbJSONObject();
        jParam.put("2", jArray.getString(), true);

        if (json == null) {
            json = jParam.toJSONString();
        }

        PbLog.d("HQPush request");

        mRequestCode[0]= PbHQController.getInstance().HQQueryBaseData(hqFunctionNo, hqPagerNo, 2, json);
        PbLog.i(TAG, json);
    }

    /**
     * Subscribes to quotation pushes for the visible rows.
     *
     * @param json request to send, or null to build it from the visible items
     */
    private void startHqSubscribe(String json) {
        // Needs settingArray to be non-null, because buildSubscribeFieldNos loops over it. Callers
        // run after refreshTitleIfChanged has built it: onResume for most types, and
        // loadDataByFunction for type 8.
        if (items == null || items.size() <= 0) {
            return;
        }

        ArrayList<PbNameTableItem> subItems = new ArrayList<>();

        if (lastVisibleIndex < firstVisibleIndex + PAGE_SIZE) {
            lastVisibleIndex = firstVisibleIndex + PAGE_SIZE;
        }
        totalCount = items.size();

        for (int i = firstVisibleIndex; i < totalCount && i < lastVisibleIndex; ++i) {
            subItems.add(items.get(i));
        }

        PbJSONArray jArray = new PbJSONArray();
        for (int i = 0, count = subItems.size(); i < count; ++i) {
            PbNameTableItem item = subItems.get(i);
            PbJSONObject jItem = new PbJSONObject();

            // The subscribe request uses different JSON keys from the base-data query in
            // requestZQStockInfo, and it also adds the field list under "5".
            jItem.put("2", PbSTD.IntToString(item.MarketID), false);
            jItem.put("3", item.ContractID, false);

            jArray.add(jItem.getString());
        }

        PbJSONObject jParam = new PbJSONObject();
        jParam.put("1", jArray.getString(), true);

        String shenSuan = buildSubscribeFieldNos();

        jParam.put("5", shenSuan, true);

        if (json == null) {
            json = jParam.toJSONString();
        }

        PbLog.d("HQPush request");

        mRequestCode[0]= PbHQController.getInstance().HQSubscribe(hqFunctionNo, hqPagerNo, 0, json);
        PbLog.i(TAG, json);
    }

    /**
     * Gathers the id of each configured title in display order. PbViewTools turns them into the
     * field list to subscribe to, so pushes carry the columns on screen.
     */
    private String buildSubscribeFieldNos() {
        ArrayList<String> fieldIds = new ArrayList<>();

        for (PbMyTitleSetting setting : settingArray) {
            fieldIds.add(setting.id);
        }

        return PbViewTools.getHQSubscribeFieldNoArray(fieldIds);
    }

    /**
     * Sorts by the title column with the given field id; a group sort request
     * is sent for every column passed before it.
     */
    public void sortByOuter(String fieldId, boolean isAsc, int nSortFlag) {
        // position counts settings and lines up with sortStates and with header item(position+2).
        // A match sets the starting state and hands off to sortFieldById. With isAsc true the
        // state 2 halves to 1, so the DESC branch runs; with isAsc false the state 0 goes to 4 and
        // halves to 2, so the ASC branch runs.
        int position = 0;
        for (PbMyTitleSetting setting : settingArray) {
            // When no setting matches the id, one group sort request is sent at the last setting.
            if (!setting.id.equalsIgnoreCase(fieldId)) {
                if (position < settingArray.size() - 1) {
                    position++;
                    continue;
                }
                switch (nSortFlag) {
                    case 0:
                        requestSortByGroup(1, 62);
                        break;
                    case 3:
                        requestSortByGroup(1, 65);
                        break;
                    case 6:
                        requestSortByGroup(1, 1021);
                        break;
                    case 101:
                        requestSortByGroup(0, 62);
                        break;
                    default:
                        break;
                }
                position++;
                continue;
            }

            String textViewName = String.format("item%d", position + 2);
            int item = getResources().getIdentifier(textViewName, "id", getPackageName());
            TextView textView = (TextView) headView.findViewById(item);
            if (isAsc) {
                sortStates[position] = SORT_STATE_ASC;
            } else {
                sortStates[position] = SORT_STATE_NONE;
            }

            sortFieldById(position, textView);
            break;
        }
    }

    /**
     * Requests a sort over all rules of the configured user markets.
     */
    public void requestSortByGroup(int sortMode, int sortFlag) {
        ArrayList<PbCUserMarketMenuRule> menuRulesArray = new ArrayList<>();

        if (userMarkets == null) {
            return;
        }

        for (int m = 0, markets = userMarkets.size(); m < markets; ++m) {
            marketMenus = userMarkets.get(m).getMarketMenuList();

            for (int n = 0, groups = marketMenus.size(); n < groups; ++n) {
                PbCUserMarketMenu menu = marketMenus.get(n);
                menuRulesArray.addAll(menu.mRules);
            }
        }

        // The rules of every menu in every market are put into one request, so the server ranks
        // all configured codes together.
        requestGeneralDataByGroup(menuRulesArray, sortMode, sortFlag);
    }

    /**
     * Callback from PbHQController with the result of a sort request.
     */
    @Override
    public void onHQDataAllReturn(final int hqType, final int hqSubType, final int responeType, final int startPosition,
            final int requestNo, final int resultNo, final long nSequence, final int errorNo,
            final int nDataVersion, final JSONObject data) {

        // The work is posted to mHandler so the list is changed on the handler's thread and not on
        // the callback's thread.
        if(mHandler !=null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Only answers to the two sort requests, with resultNo 30, are used. If
                    // parsing gives null, the old rows are kept but the view is still refreshed
                    // and quotes are requested again for the current window.
                    if ((requestNo == mRequestCode[1] || requestNo == mRequestCode[2]) && resultNo == 30) {
                        ArrayList<PbNameTableItem> sortedArray = parseSortStockData(data);
                        if (sortedArray != null) {

                            getItems(PbHQPaiXuActivity.this).clear();
                            getItems(PbHQPaiXuActivity.this).addAll(sortedArray);
                        }
                        getAdapter(PbHQPaiXuActivity.this).notifyDataSetChanged();
                        startHqSubscribe(null);
                        requestZQStockInfo(getItems(PbHQPaiXuActivity.this), null);
                    }

                }

            });

        }



    }

    @Override
    public void onHQDataPush(int hqType, int hqSubType, int startPosition, int dataVersion, JSONObject data) {
    }



    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfoArray,final int commType, final int startPosition,final int reqCount, final JSONObject data) {
        // The redraw covers the wider of two ranges: the rows the ListView reports as visible and
        // the stored request window. Pushes for rows outside both are ignored.
        if (codeInfoArray == null) {
            return;
        }
        if(mHandler !=null){

            mHandler.post(new Runnable() {
                @Override
                public void run() {


                    int start = Math.min(listView.getFirstVisiblePosition(), firstVisibleIndex);
                    int end = Math.max(listView.getLastVisiblePosition(), lastVisibleIndex);

                    for (int i = start; getItems(PbHQPaiXuActivity.this) != null && i < getItems(PbHQPaiXuActivity.this).size() &&i<end; i++) {
                        PbNameTableItem item =(PbNameTableItem) getItems(PbHQPaiXuActivity.this).get(i);

                        if (item==null)
                        {
                            continue;
                        }

                        // iterate backwards so matched entries can be removed
                        for (int j = codeInfoArray.size() - 1; j >= 0; j--) {
                            PbCodeInfo codeInfo = codeInfoArray.get(j);

                            if (codeInfo == null) {
                                continue;
                            }

                            if (codeInfo.MarketID == item.MarketID && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                                // The child index is offset by one from the first visible
                                // position. For row 12 with first visible position 10, child 3 is
                                // handed to getView, which binds the new quote into that existing
                                // view.
                                int index = i +1- getListView(PbHQPaiXuActivity.this).getFirstVisiblePosition();
                                View view = getListView(PbHQPaiXuActivity.this).getChildAt(index);
                                getAdapter(PbHQPaiXuActivity.this).getView(i, view, getListView(PbHQPaiXuActivity.this));
                                // Each matched code is removed from codeInfoArray, so a code
                                // redraws at most one row and later rows search a shorter list.
                                codeInfoArray.remove(j);
                                break;
                            }
                        }
                    }

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.img_public_head_right_search) {
            Intent intent = new Intent();
            intent.setClass(this, PbStockSearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The long press copies the row into the one shared longPressedCode object, which
     * refreshVisibleRow uses later to find the row again.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (items == null) {
            return false;
        }
        if (items.isEmpty()) {
            return false;
        }

        int index = position;

        // The list position is shifted down by one whenever items is non-empty, so position 1 maps
        // to items[0].
        if (items.size() >= 1) {
            index -= 1;
        }

        PbNameTableItem item = items.get(index);
        if (item == null) {
            return false;
        }

        longPressedCode.ContractID = item.ContractID;
        longPressedCode.ContractName = item.ContractName;
        longPressedCode.MarketID = item.MarketID;
        longPressedCode.GroupFlag = item.GroupFlag;
        longPressedCode.GroupOffset = item.GroupOffset;

        processItemLongClickMenu(longPressedCode, null);

        return true;
    }

    /**
     * The menu window is created on first use and reused after that. The dismiss listener is set
     * only at creation; later calls just swap the contract.
     */
    public void processItemLongClickMenu(PbCodeInfo selectedCode, DialogInterface.OnDismissListener onDismissListener) {
        if (contractMenu == null) {
            contractMenu = new PbContractMenuWindow(this, mPagerId,selectedCode);


            contractMenu.setOutsideTouchable(true);
            contractMenu.setOnSelfChangeListener(new PbOnSelfChangeListener() {
                @Override
                public void onSelfContractChange() {
                    // When the self-selected contracts change through the menu, only the rows
                    // showing the long-pressed contract are redrawn.
                    refreshOnSelfChange(PbHQPaiXuActivity.this);
                }

                @Override
                public void onSelfGroupChange() {

                }
            });

            contractMenu.setOnQuickTradeDismissListener(onDismissListener);
        } else {
            contractMenu.updateContract(selectedCode);
        }

        View rootview = getWindow().getDecorView().findViewById(android.R.id.content);
        contractMenu.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    public static void refreshOnSelfChange(PbHQPaiXuActivity activity) {
        activity.refreshVisibleRow();

    }

    /**
     * Redraws every row in the window that shows longPressedCode. The child offset depends on the
     * list's header views: with headers it is their count while the list is at the top and 1 once
     * it has scrolled. Without headers it is 0 and the range widens to include the visible rows.
     */
    private void refreshVisibleRow() {
        PbCodeInfo selectedCode = longPressedCode;

        if (selectedCode == null) {
            return;
        }

        int start = firstVisibleIndex;
        int end = lastVisibleIndex;

        int firstVisibleItem = listView.getFirstVisiblePosition();
        int lastVisibleItem = listView.getLastVisiblePosition();

        int deltaIndex = listView.getHeaderViewsCount();
        if (deltaIndex > 0) {
            if (firstVisibleItem != 0) {
                deltaIndex = 1;
            }
        } else {
            start = Math.min(firstVisibleItem, start);
            end = Math.max(lastVisibleItem, end);
            deltaIndex = 0;
        }

        for (int i = start; i < items.size() && i < end; i++) {
            PbNameTableItem item = items.get(i);

            if (item == null) {
                continue;
            }

            if (selectedCode.ContractID.equalsIgnoreCase(item.ContractID) && selectedCode.MarketID == item.MarketID) {
                // With one header, first visible position 5 and a match at i = 7, the offset is 1
                // and the child index is 7 + 1 - 5 = 3.
                int index = i + deltaIndex - firstVisibleItem;
                // A negative child index gets no child (getChildAt returns null), so no visible
                // row is redrawn with this item.
                View view = listView.getChildAt(index);
                adapter.getView(i, view, listView);
            }
        }
    }

    /**
     * The arrows show which way more columns can be scrolled into view: only right at the left
     * edge, both in the middle, only left at the right edge.
     */
    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

    @Override
    public void onScrollStoped() {
    }

    /**
     * Builds the type-8 code list from every rule of every configured user market and stores
     * userMarkets and marketMenus as fields on the way. Rules whose market id parses to zero or
     * less are skipped. A rule adds one code, one group or a whole market, according to its
     * category; other categories add nothing. Returns null only when there is no settings list.
     */
    public ArrayList<PbNameTableItem> loadGeGuData() {
        ArrayList<PbNameTableItem> codeArray = new ArrayList<>();

        userMarkets = PbStockConfigBean.getInstance().getSettingList();
        if (userMarkets == null) {
            return null;
        }

        int length = userMarkets.size();

        for (int i = 0; i < length; i++) {
            PbCUserMarket market = userMarkets.get(i);
            String marketName = market.mName;
            marketMenus = market.getMarketMenuList();
            int rowsize = marketMenus.size();

            for (int j = 0; j < rowsize; j++) {
                PbCUserMarketMenu menu = marketMenus.get(j);
                ArrayList<PbCUserMarketMenuRule> rules = menu.mRules;

                int rulesize = rules.size();
                for (int k = 0; k < rulesize; k++) {
                    PbCUserMarketMenuRule rule = rules.get(k);

                    short marketID = (short) PbSTD.StringToInt(rule.mMarketID);

                    if (marketID <= 0) {
                        continue;
                    }

                    String category = rule.mCategory;

                    if (category.equalsIgnoreCase("MarketAndCode")) {
                        ArrayList<PbNameTableItem> itemArray = PbHQDataManager.getInstance().getNameTableArrayByCode(marketID, rule.mCode);
                        if (itemArray != null) {
                            codeArray.addAll(itemArray);
                        }
                    } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                        ArrayList<PbNameTableItem> itemArray = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketID, rule.mGroupCode);
                        if (itemArray != null) {
                            codeArray.addAll(itemArray);
                        }
                    } else if (category.equalsIgnoreCase("Market")) {
                        ArrayList<PbNameTableItem> itemArray = PbHQDataManager.getInstance().getNameTableArray(marketID);
                        if (itemArray != null) {
                            codeArray.addAll(itemArray);
                        }
                    }
                }
            }
        }

        return codeArray;
    }
    /**
     * The sort request covers groups rather than single codes. Each rule gives its market id and
     * the offset of its group in that market. The id goes to mRequestCode[2] so the reply can be
     * matched.
     */
    public void requestGeneralDataByGroup(ArrayList<PbCUserMarketMenuRule> menuRulesArray, int sortMode, int sortFlag) {
        PbJSONArray jArray = new PbJSONArray();

        PbJSONObject jParam = new PbJSONObject();

        jParam.put("2", PbSTD.IntToString(sortMode), false);
        jParam.put("3", PbSTD.IntToString(sortFlag), false);

        for (int i = 0, length = menuRulesArray.size(); i < length; ++i) {
            PbCUserMarketMenuRule rule = menuRulesArray.get(i);

            PbJSONObject jItem = new PbJSONObject();
            jItem.put("5", rule.mMarketID, false);
            jItem.put("7",
                      PbHQDataManager.getInstance().getMarketGroupOffset((short) PbSTD.StringToInt(rule.mMarketID), rule.mGroupCode) + "",
                      false);

            jArray.add(jItem.getString());
        }

        jParam.put("4", jArray.getString(), true);

        String json = jParam.toJSONString();

        mRequestCode[2]= PbHQController.getInstance().HQQueryGeneralData(hqFunctionNo, hqPagerNo, 30, json);
    }

    /**
     * Asks for a ranking of exactly the rows now in items, sent as market and contract pairs. The
     * id goes to mRequestCode[1].
     */
    public void requestGeneralData(int sortMode, int sortFlag) {
        PbJSONArray jArray = new PbJSONArray();

        PbJSONObject jParam = new PbJSONObject();

        jParam.put("2", PbSTD.IntToString(sortMode), false);
        jParam.put("3", PbSTD.IntToString(sortFlag), false);
        for (int i = 0, length = items.size(); i < length; ++i) {
            PbNameTableItem item = items.get(i);

            PbJSONObject jItem = new PbJSONObject();
            jItem.put("5", PbSTD.IntToString(item.MarketID), false);
            jItem.put("6", item.ContractID, false);

            jArray.add(jItem.getString());
        }

        jParam.put("4", jArray.getString(), true);

        String json = jParam.toJSONString();

        mRequestCode[1] =PbHQController.getInstance().HQQueryGeneralData(hqFunctionNo, hqPagerNo, 30, json);
    }

    @Override
    public void onHQKLineDataResult(final ArrayList<PbCodeInfo> codeInfoArray,
            final int dataType) {

    }

    @Override
    public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeInfoArray,
            final int nDataType) {
    }
    @Override
    public void onHQDetailDataResult(final ArrayList<PbCodeInfo> codeInfoArray,
                                     final int nDataType)
    {
    }
    @Override
    public void onHQReChaoDataResult(final ArrayList<PbCodeInfo> codeInfoArray,
                                     final int nDataType) {

    }

    /**
     * The pull-to-refresh waits one second on a background thread. Then, back on the UI thread, it
     * subscribes again, redraws the rows and closes the refresh header.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    startHqSubscribe(null);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    /**
     * Handles a tap on title i. All other titles go back to NONE with the dropdown icon, and title
     * i moves one step through NONE, ASC, DESC and back to NONE. ASC and DESC send a sort request:
     * for type 8 over all rule groups, otherwise over the current rows. NONE reloads the unsorted
     * list.
     */
    public void sortFieldById(int i, TextView view) {
        for (int j = 0, length = sortHeaderViews.length; j < length; j++) {
            if (i != j) {
                sortStates[j] = SORT_STATE_NONE;
                Drawable drawable = getResources().getDrawable(R.drawable.pb_self_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sortHeaderViews[j].setCompoundDrawables(null, null, drawable, null);
            }
        }
        if (sortStates[i] == SORT_STATE_NONE) {
            sortStates[i] = SORT_STATE_DEFAULT;
            setDrawable(R.drawable.pb_self_xiala, view);
        }
        // halving cycles the state: default -> asc -> desc -> none
        sortStates[i] = sortStates[i]>>1;

        if (sortStates[i]== SORT_STATE_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf, view);

            // For type 8 the request goes through the group rules, so it needs userMarkets from
            // loadGeGuData. The notify only redraws the old order; the ranked rows arrive later in
            // onHQDataAllReturn.
            if (functionType == 8) {
                requestSortByGroup(SORT_MODE_NONE, sortFieldIds[i]);
                adapter.notifyDataSetChanged();
            } else {
                requestGeneralData(SORT_MODE_NONE, sortFieldIds[i]);
            }

        } else if (sortStates[i] == SORT_STATE_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, view);

            if (functionType == 8) {
                requestSortByGroup(SORT_MODE_DESC, sortFieldIds[i]);
                adapter.notifyDataSetChanged();
            } else {
                requestGeneralData(SORT_MODE_DESC, sortFieldIds[i]);
            }

        } else if (sortStates[i] == SORT_STATE_NONE) {
            setDrawable(R.drawable.pb_self_xiala, view);
            // Type 8 is reloaded here instead of through loadDataByFunction, because that would
            // run sortByTopField again and reapply the initial sort. The reload then requests
            // quotes for the new rows itself.
            if (functionType != 8) {
                loadDataByFunction();
            } else {

                items.clear();
                ArrayList<PbNameTableItem> itemArray = loadGeGuData();
                if (itemArray != null) {
                    items.addAll(itemArray);
                }

                startHqSubscribe(null);
                requestZQStockInfo(items, null);

                adapter.notifyDataSetChanged();
            }
        }
    }

    public static int getFunctionType(PbHQPaiXuActivity activity) {
        return activity.functionType;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type 8 skips the title check and the quote requests here. Its titles were built during
        // loading, and its rows are requested once the initial sort answer arrives.
        if (functionType!=8) {

            refreshTitleIfChanged();

            startHqSubscribe(null);
            requestZQStockInfo(items, null);
        }
        PbHQController.getInstance().addHQListener(this);

        // Picks up any change to the global font flag made while this screen was not in front.
        updateBigFontMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops quote callbacks while the screen is paused. onResume registers it again.
        PbHQController.getInstance().removeHQListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // When scrolling stops, quotes are requested for the new window. While the list is
            // dragged, mBaseHandler is cleared; other scroll states leave it as it is.
            case SCROLL_STATE_IDLE:
                mBaseHandler = mHandler;
                startHqSubscribe(null);
                requestZQStockInfo(items, null);
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                mBaseHandler = null;
                break;

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleIndex = firstVisibleItem;
        this.lastVisibleIndex = firstVisibleItem + visibleItemCount;
        // Clamps the end to the last index. With 8 rows visible from index 95 out of 100 this
        // gives 99 and not 103. The request builders later stretch it back to PAGE_SIZE rows, and
        // their loops stop at the list size.
        if (lastVisibleIndex >= totalCount) {
            lastVisibleIndex = totalCount - 1;
        }
    }

    public static PbTOfferHQRightListAdapter getAdapter(PbHQPaiXuActivity activity) {
        return activity.adapter;
    }

    public static TextView getTitleView(PbHQPaiXuActivity activity) {
        return activity.titleView;
    }




    /**
     * Uses the first row of "Data" that has a "Rank" array and ignores the rest. Each ranked entry
     * gives a market and contract; the matching name-table item is reused, or a bare item holding
     * just those two values is created. Returns null when there is no data, no "Data" array or no
     * ranked row; an empty ranking gives an empty list.
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject data) {
        PbLog.i(TAG, "Start parseSortStockData");
        ArrayList<PbNameTableItem> itemArray = null;

        if (data == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return itemArray;
        }

        JSONArray rows = (JSONArray) data.get("Data");

        if (rows != null) {
            for (int i = 0, count1 = rows.size(); i < count1; ++i) {
                JSONObject row = (JSONObject) rows.get(i);
                JSONArray rankArray = (JSONArray) row.get("Rank");

                if (rankArray == null) {
                    continue;
                }

                int count2 = rankArray.size();
                itemArray = new ArrayList<>(count2);

                for (int j = 0; j < count2; ++j) {
                    JSONObject item = (JSONObject) rankArray.get(j);
                    short marketId = (short) PbSTD.StringToInt(item.getAsString("11"));
                    String contracID = item.getAsString("10");
                    PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(marketId, contracID);
                    if (null == nameItem) {
                        nameItem = new PbNameTableItem();
                        nameItem.MarketID = marketId;
                        nameItem.ContractID = contracID;
                    }
                    itemArray.add(nameItem);
                }

                break;
            }
        } else {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return itemArray;
        }

        PbLog.i(TAG, "end parseSortStockData");
        return itemArray;
    }

    /**
     * setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to the
     * drawable's own minimum size first.
     */
    public void setDrawable(int res, TextView view) {
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Brings the list's font mode in line with the global big-font setting.
     */
    private void updateBigFontMode() {
        // Does nothing until the adapter exists, and nothing if the adapter already uses the
        // global mode. This avoids a full redraw on every resume.
        if (adapter == null) {
            return;
        }
        boolean bigFont = PbGlobalData.getInstance().isHQListBigFont();
        if((adapter.isBigFont())==bigFont) return;
        setBigFontMode(bigFont);
    }

    /**
     * Applies a font mode to the button icon, the header widths and the adapter, then redraws the
     * rows so the cells follow the new widths.
     */
    private void setBigFontMode(boolean bigFont) {
        fontSwitchButton.setImageResource(bigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        adjustRightHeadWidths();
        adapter.setBigFont(bigFont);
        adapter.notifyDataSetChanged();
    }

}
