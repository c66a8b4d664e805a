/*
 * Shows a trading account's money data as a swipeable grid of summary records above a horizontally
 * scrollable table of detail rows. At construction the fragment reads a JSON field configuration
 * keyed by the user's login type into two FieldGroup objects: the first sets the grid cells and
 * the second sets the table columns. When updateZJView runs, refreshMoneyData sorts the current
 * response rows into summary records (pageItems) and row lists (pageGroups), and setupPager then
 * rebuilds the pager, the page dots and the table. Selecting a page copies the matching pageGroups
 * entry into gridRows, the list the table adapter reads. initView must run before updateZJView,
 * because both rootView and moneyPager are used there.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Most of the state here is shared between the fragment and its inner adapters and listener
 * through the same list objects, so the lists are refilled in place rather than replaced.
 */
public class PbWPTradeMoneyFragment extends PbBaseFragment implements IPbTradeMoney
{
    /**
     * The first configured group; BaseMoneyPagerAdapter builds one grid cell for each of its field
     * numbers, in configured order.
     */
    public  FieldGroup           primaryFieldGroup;
    /**
     * The second configured group; its field numbers become the table's header labels, the cells
     * of each row, and the fields tested when rows that are all zero are dropped.
     */
    public  FieldGroup           secondaryFieldGroup;
    public  View                 rootView;
    public  JSONObject           moneyData;
    /**
     * True when either group lists field "95"; in that case loadFieldConfig sets requestType to
     * "2".
     */
    public  boolean              hasField95;
    /**
     * The response row whose field 7106 is "2" and whose field 56 is "B"; shown as the first pager
     * page when present.
     */
    public  JSONObject           accountSummary;
    /**
     * The response row with 7106 "1" and 56 "B"; rows with 7106 "1" and any other 56 value go to
     * positionRows instead.
     */
    public  JSONObject           positionSummary;
    /**
     * The response row with 7106 "0" and 56 "B"; rows with 7106 "0" and any other 56 value go to
     * cashRows instead.
     */
    public  JSONObject           cashSummary;
    /**
     * Null unless the configuration contains field "95"; passed unchanged to Request_Money.
     */
    private String               requestType;
    /**
     * Resolved by the field initializer, which runs before the constructor body, so loginType can
     * be read from it there.
     */
    private PbUser               currentUser = PbJYDataManager.getInstance().getCurrentUser();
    private PbLinearlayout       titleContainer;
    private String               loginType;
    /**
     * One summary record per pager page, always in the order account, position, cash, with absent
     * ones skipped.
     */
    private ArrayList<JSONObject>              pageItems;
    private ViewPager moneyPager;
    private HorizontalScrollView    titleScrollView;
    /**
     * positionRows followed by cashRows after the all-zero filter; becomes pageGroups entry 0 when
     * not empty.
     */
    private ArrayList<JSONObject>      combinedRows;
    private ArrayList<JSONObject>      positionRows;
    private ArrayList<JSONObject>      cashRows;
    /**
     * Row lists indexed by pager page; onPageSelected shows pageGroups[index] in the table.
     */
    private ArrayList<ArrayList<JSONObject>> pageGroups;
    /**
     * The single list instance passed to MoneyListAdapter; only its contents are swapped, so
     * notifyDataSetChanged is enough to show another page's rows.
     */
    private ArrayList<JSONObject>      gridRows;
    private ListView moneyList;
    private MoneyListAdapter  moneyListAdapter;
    /**
     * Kept so the previous listener can be detached before a new one is attached on each refresh.
     */
    private PbOnPageChangeListener pageChangeListener;

    /**
     * loginType has to be set before loadFieldConfig runs, because the configuration is looked up
     * by login type.
     */
    public PbWPTradeMoneyFragment()
    {
        if (currentUser != null)
        {
            loginType = currentUser.getLoginType();
        }

        loadFieldConfig();
    }

    /**
     * Expects PbTradeMoneyList.json to map each login type to an array of at least two objects,
     * each with "type" and a "list" of {name, fieldNo}. For example a "list" of
     * [{"name":"A","fieldNo":"95"}] in the first object gives primaryFieldGroup fieldNos ["95"]
     * and makes hasField95 true.
     */
    private void loadFieldConfig()
    {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String jsonStr = fileService.readFileWithPath(PbGlobalData.getInstance()
                .getPbresConfPathWithFileName("PbTradeMoneyList.json"));
        if (TextUtils.isEmpty(jsonStr))
        {
            // This return also skips creating the lists at the end; refreshMoneyData later creates
            // all of them except gridRows, so in that case setupMoneyList never attaches a table
            // adapter.
            return;
        }

        JSONObject moneyFieldJson = (JSONObject) JSONValue.parse(jsonStr);
        if (moneyFieldJson != null && !TextUtils.isEmpty(loginType))
        {
            JSONArray primaryFieldArray = (JSONArray) moneyFieldJson.get(loginType);
            ArrayList<FieldGroup> result = new ArrayList<>();
            // With a missing login type or fewer than two entries, both groups stay null and
            // hasField95 stays false.
            if (primaryFieldArray != null && primaryFieldArray.size() >= 2)
            {
                boolean isField95 = false;
                for (int i = 0; i < primaryFieldArray.size(); i++)
                {
                    JSONObject object = (JSONObject) primaryFieldArray.get(i);
                    // Null entries are skipped, so the groups come from the first two non-null
                    // objects.
                    if (object != null)
                    {
                        FieldGroup group = new FieldGroup();
                        group.fieldType = PbSTD.StringToInt(object.getAsString("type"));

                        // 遍历字段列表（list）
                        JSONArray fieldList = (JSONArray) object.get("list");
                        if (fieldList != null && fieldList.size() > 0)
                        {
                            for (int j = 0; j < fieldList.size(); j++)
                            {
                                JSONObject fieldObj = (JSONObject) fieldList.get(j);
                                String fieldName = fieldObj.getAsString("name");
                                String fieldNo = fieldObj.getAsString("fieldNo");
                                // fieldNos keeps configured order and any duplicates, while
                                // fieldNames keeps only the last name given for a repeated number.
                                group.fieldNos.add(fieldNo);
                                group.fieldNames.put(fieldNo, fieldName);
                                //是否包含95字段
                                group.containsField95 = group.containsField95
                                        |("95".equalsIgnoreCase(fieldNo));
                            }
                        }

                        result.add(group);
                    }
                }

                primaryFieldGroup = result.get(0);
                secondaryFieldGroup = result.get(1);
                if (primaryFieldGroup.containsField95 || secondaryFieldGroup.containsField95)
                {
                    isField95 = true;
                }

                hasField95 = isField95;
                if (hasField95)
                {
                    requestType = "2";
                }
            }
        }
        // Reached whenever the file text is non-empty, so the lists exist even when no group was
        // built.
        pageItems = new ArrayList<>();
        combinedRows = new ArrayList<>();
        positionRows = new ArrayList<>();
        cashRows = new ArrayList<>();
        pageGroups = new ArrayList<>();
        gridRows = new ArrayList<>();
    }

    @Override
    public View initView()
    {
        // moneyPager is looked up here because updateZJView reads it through setupPager.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_wp_trade_money_fragment, null);
        moneyPager = rootView.findViewById(R.id.pb_vp_money);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestMoney()
    {
        // Without a current user no request is sent and nothing is refreshed.
        if (currentUser != null)
        {
            int cid = currentUser.getCid();
            PbJYDataManager.getInstance().Request_Money(cid,
                    802010, 802010,
                    null, requestType);
        }
    }

    /**
     * 收到资金返回后, 更新数据
     */
    @Override
    public void updateZJView()
    {
        // Must come first: the pager adapter wraps pageItems, and the table reads
        // pageGroups.get(0), which are both filled by this call.
        refreshMoneyData();
        ViewPager viewPager = moneyPager;
        Context context = mActivity;
        setupPager(viewPager, context);
    }

    /**
     * Builds a new pager adapter on each refresh, then the dots and then the table; the dot
     * listener reads the page count from the adapter set here.
     */
    private void setupPager(ViewPager viewPager, Context context)
    {
        // 1. 创建 PagerAdapter
        BaseMoneyPagerAdapter adapter = new BaseMoneyPagerAdapter(mActivity, primaryFieldGroup, pageItems);
        // Has to run before setupPageDots, because PbOnPageChangeListener calls
        // getAdapter().getCount() in its constructor.
        viewPager.setAdapter(adapter);

        // 2. 初始化小圆点
        setupPageDots(viewPager);

        // 3. 初始化列表
        setupMoneyList();
    }

    /**
     * Each column is the screen width divided by 3.5, so about three and a half columns are
     * visible and the rest scroll horizontally. Example: a 1080 px wide display gives (int) 308.57
     * = 308 px per column, and with 5 columns the header container is 1540 px wide.
     */
    private void setupMoneyList()
    {
        titleScrollView = rootView.findViewById(R.id.scroll_money_content);
        titleContainer = rootView.findViewById(R.id.money_title_container);
        moneyList = rootView.findViewById(R.id.pb_trade_money_list);
        moneyList.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        int columnCount = secondaryFieldGroup == null ? 0 : secondaryFieldGroup.getFieldCount();
        if (secondaryFieldGroup != null && columnCount > 0)
        {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int windownWidth = size.x;
            int titleWidth = (int) (windownWidth / (3.5));
            titleContainer.getLayoutParams().width = titleWidth * columnCount;

            // 设置表头文案
            ArrayList<String> fieldNos = secondaryFieldGroup.getFieldNos();
            // Clearing the headers first keeps repeated refreshes from stacking duplicate header
            // rows.
            titleContainer.removeAllViews();
            for (int j = 0; j < columnCount; j++)
            {
                String fieldNo = fieldNos.get(j);
                String headerText = secondaryFieldGroup.getFieldName(fieldNo);
                TextView headerView = createTitleView(headerText, titleWidth);
                titleContainer.addView(headerView);
            }

            //设置列表
            if (gridRows != null && pageGroups != null && pageGroups.size() > 0)
            {
                // The table starts with pageGroups[0], which matches the first page and the first
                // selected dot.
                gridRows.clear();
                gridRows.addAll(pageGroups.get(0));
                // MoneyListAdapter gets fieldNos and titleWidth, which are also used for the
                // headers, so cell widths line up with the header columns.
                moneyListAdapter = new MoneyListAdapter(mActivity, fieldNos, gridRows, titleWidth);
                moneyList.setAdapter(moneyListAdapter);
            }
        }
    }

    /**
     * The old listener is removed first so that repeated refreshes don't leave several listeners
     * updating the same dots and table.
     */
    private void setupPageDots(final ViewPager viewPager)
    {
        LinearLayout dotContainer = rootView.findViewById(R.id.pb_ll_money_page_dot_container);
        if (pageChangeListener != null)
        {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        // With zero or one page the dots are hidden and no listener is attached, so the table
        // keeps the rows set by setupMoneyList.
        if (pageItems != null && pageItems.size() <= 1)
        {
            dotContainer.setVisibility(View.GONE);
        }
        else
        {
            dotContainer.setVisibility(View.VISIBLE);
            pageChangeListener = new PbOnPageChangeListener(viewPager, dotContainer);
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Rebuilds every derived list from the current trade data. If no trade data is available, the
     * moneyData from the previous response is used again; if there is none at all, the lists keep
     * their old contents.
     */
    private void refreshMoneyData()
    {
        // 更新数据源
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null)
        {
            moneyData = tradeData.GetMoney();
        }

        if (moneyData == null)
        {
            return;
        }

        if (pageItems != null)
        {
            // Lists are cleared in place because the adapters and the listener hold references to
            // these same objects.
            pageItems.clear();
        }
        else
        {
            pageItems = new ArrayList<>();
        }

        if (pageGroups != null)
        {
            pageGroups.clear();
        }
        else
        {
            pageGroups = new ArrayList<>();
        }

        if (combinedRows != null)
        {
            combinedRows.clear();
        }
        else
        {
            combinedRows = new ArrayList<>();
        }

        if (positionRows != null)
        {
            positionRows.clear();
        }
        else
        {
            positionRows = new ArrayList<>();
        }

        if (cashRows != null)
        {
            cashRows.clear();
        }
        else
        {
            cashRows = new ArrayList<>();
        }

        // Cleared so that a summary missing from a new response doesn't remain from the previous
        // one.
        accountSummary = null;
        positionSummary = null;
        cashSummary = null;
        JSONArray dataList = (JSONArray) moneyData.get("data");
        if (dataList != null)
        {
            int size = dataList.size();
            for (int i = 0; i < size; i++)
            {
                JSONObject json = (JSONObject) dataList.get(i);
                String hbdm = json.getAsString("56");
                String zczlx = json.getAsString("7106");
                // Rows are sorted by 7106 and 56: with 7106 "2" only the "B" row is kept, and rows
                // with other 7106 values are ignored. If several rows fall into the same summary
                // slot, the last one wins.
                if ("2".equals(zczlx) && "B".equals(hbdm))
                {
                    accountSummary = json;
                }
                else if ("1".equals(zczlx))
                {
                    if ("B".equals(hbdm))
                    {
                        positionSummary = json;
                    }
                    else
                    {
                        positionRows.add(json);
                    }
                }
                else if ("0".equals(zczlx))
                {
                    if ("B".equals(hbdm))
                    {
                        cashSummary = json;
                    }
                    else
                    {
                        cashRows.add(json);
                    }
                }
            }

            // Page order is fixed; for example, with no account summary the position summary
            // becomes page 0.
            if (accountSummary != null)
            {
                pageItems.add(accountSummary);
            }

            if (positionSummary != null)
            {
                pageItems.add(positionSummary);
            }

            if (cashSummary != null)
            {
                pageItems.add(cashSummary);
            }

            //剔除每列都是0的数据
            if (secondaryFieldGroup != null)
            {
                ArrayList<String> fieldNos = secondaryFieldGroup.getFieldNos();
                if (positionRows != null)
                {
                    // Walking from the end keeps remove(i) from shifting rows that have not been
                    // checked yet.
                    for (int i = positionRows.size() - 1; i >= 0; i--)
                    {
                        JSONObject json = positionRows.get(i);
                        boolean allZero = true;
                        for (int j = 0; j < fieldNos.size(); j++)
                        {
                            String fieldNo = fieldNos.get(j);
                            String fieldValue = json.getAsString(fieldNo);
                            if (!TextUtils.isEmpty(fieldValue) && PbSTD.StringToDouble(fieldValue) != 0)
                            {
                                allZero = false;
                                break;
                            }
                        }
                        if (allZero)
                        {
                            positionRows.remove(i);
                        }
                    }
                }

                if (cashRows != null)
                {
                    for (int i = cashRows.size() - 1; i >= 0; i--)
                    {
                        JSONObject json = cashRows.get(i);
                        boolean allZero = true;
                        for (int j = 0; j < fieldNos.size(); j++)
                        {
                            String fieldNo = fieldNos.get(j);
                            String fieldValue = json.getAsString(fieldNo);
                            if (!TextUtils.isEmpty(fieldValue) && PbSTD.StringToDouble(fieldValue) != 0)
                            {
                                allZero = false;
                                break;
                            }
                        }
                        if (allZero)
                        {
                            cashRows.remove(i);
                        }
                    }
                }
            }

            if (positionRows != null && positionRows.size() > 0)
            {
                combinedRows.addAll(positionRows);
            }

            if (cashRows != null && cashRows.size() > 0)
            {
                combinedRows.addAll(cashRows);
            }

            // pageGroups becomes [combined, position, cash], each entry only when it is not empty.
            // For example, with only cash rows it is [combined, cash], both holding the same rows.
            if (combinedRows != null && combinedRows.size() > 0)
            {
                pageGroups.add(combinedRows);
            }

            if (positionRows != null && positionRows.size() > 0)
            {
                pageGroups.add(positionRows);
            }

            if (cashRows != null && cashRows.size() > 0)
            {
                pageGroups.add(cashRows);
            }
        }
    }

    /**
     * Header cells use the same width and sp size as MoneyListAdapter.createCell, so the columns
     * match; only the theme color differs.
     */
    private TextView createTitleView(String text, int width)
    {
        TextView tv = new TextView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return tv;
    }

    public class FieldGroup
    {
        /**
         * Sets the order of grid cells and table columns; fieldNames maps each number to its
         * display label.
         */
        public ArrayList<String> fieldNos = new ArrayList<>();
        public HashMap<String, String> fieldNames = new HashMap<>();
        public int fieldType;
        public boolean containsField95;

        public String getFieldName(String fieldNo)
        {
            return fieldNames.get(fieldNo);
        }

        public ArrayList<String> getFieldNos()
        {
            return fieldNos;
        }

        /**
         * Returns 0 for a null list, which lets callers treat a missing configuration like an
         * empty one.
         */
        public int getFieldCount()
        {
            if (fieldNos == null)
            {
                return 0;
            }

            return fieldNos.size();
        }
    }

    // 基础款格子文案加载
    public class BaseMoneyPagerAdapter extends PagerAdapter
    {
        private Context        context;
        private FieldGroup     fieldGroup;
        private ArrayList<JSONObject> pageItems;

        /**
         * Holds the fragment's pageItems list by reference, so the clear-and-refill in
         * refreshMoneyData changes what this adapter reports as its page count.
         */
        public BaseMoneyPagerAdapter(Context context, FieldGroup group, ArrayList<JSONObject> rows)
        {
            this.context = context;
            fieldGroup = group;
            pageItems = rows;
        }

        public void setPageItems(ArrayList<JSONObject> items)
        {
            this.pageItems = items;
        }

        /**
         * Builds one SimpleZJ per primary field for the summary at this page. Field 56 is mapped
         * through getHBNameFromHBDM, 7115 is read raw from the JSON, 345 and 1107 (including their
         * negatives, via abs) and values containing "%" stay as returned, and the rest become two
         * decimals. Example: "2.125" is exact in binary, HALF_DOWN rounds it to 2.12, and it is
         * shown as "2.12".
         */
        private ArrayList<SimpleZJ> buildFieldItems(int position)
        {
            ArrayList<SimpleZJ> result = new ArrayList<>();
            if (fieldGroup == null || fieldGroup.getFieldCount() <= 0)
            {
                return result;
            }

            // A position past the end gives an empty list and therefore an empty grid.
            if (pageItems == null || position >= pageItems.size())
            {
                return result;
            }

            JSONObject zjJson = pageItems.get(position);
            if (zjJson == null)
            {
                return result;
            }

            ArrayList<String> fieldNameList = fieldGroup.getFieldNos();
            if (fieldNameList != null)
            {
                for (int j = 0; j < fieldNameList.size(); j++)
                {
                    String name = fieldNameList.get(j);
                    int key = PbSTD.StringToInt(name);

                    String titleName = fieldGroup.getFieldName(name);
                    String value = PbTradeData.GetFieldValueStringWithBackup(key, 0, zjJson);
                    if (!TextUtils.isEmpty(value))
                    {
                        if (key == 56)
                        {
                            value = PbDataTools.getHBNameFromHBDM(value, "");
                        }
                        else if (key == 7115)
                        {
                            value = zjJson.getAsString("7115");
                        }
                        else if (Math.abs(key) != PbSTD.StringToInt("345")
                                && Math.abs(key) != PbSTD.StringToInt("1107"))
                        {
                            if (!value.contains("%"))
                            {
                                double valueDoubleOrg = PbSTD.StringToDouble(value);
                                // new BigDecimal(double) takes the exact binary value, so an input
                                // such as 12.345 (stored just below .345) rounds to 12.34.
                                BigDecimal bgorg =
                                        new BigDecimal(valueDoubleOrg).setScale(2,
                                                RoundingMode.HALF_DOWN);
                                // String.format uses the default locale, so the decimal separator
                                // follows the device settings.
                                value = String.format("%.2f", bgorg.doubleValue());
                            }
                        }
                    }
                    else
                    {
                        // An empty or missing value is shown as "--".
                        value = "--";
                    }

                    result.add(new SimpleZJ(titleName, key, value));
                }
            }

            return result;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            if (object instanceof View)
            {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount()
        {
            return pageItems.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            // With no summaries or no primary fields, no page view is created.
            if(pageItems == null || pageItems.isEmpty() || fieldGroup == null || fieldGroup.getFieldCount() <= 0)
            {
                return null;
            }

            LayoutInflater inflater = LayoutInflater.from(context);

            LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.pb_trade_money_base_gongge, null, false);
            GridView gridView = itemView.findViewById(R.id.money_field_gridview);

            // Each page gets its own cell list and grid adapter, built from the summary at this
            // position.
            ArrayList<SimpleZJ> dataList = buildFieldItems(position);
            ZJFieldAdapter adapter = new ZJFieldAdapter(context, dataList);
            gridView.setAdapter(adapter);

            // The view added here is also the key object, which makes the identity test in
            // isViewFromObject and the removal in destroyItem work.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
        {
            return view == object;
        }
    }

    // 格子款资金字段适配器
    public class ZJFieldAdapter extends BaseAdapter
    {
        private Context           context;
        private ArrayList<SimpleZJ> items;

        public ZJFieldAdapter(Context contextIn, ArrayList<SimpleZJ> itemsIn)
        {
            context = contextIn;
            items = itemsIn;
        }

        public SimpleZJ getItemAt(int index)
        {
            return items.get(index);
        }

        public ArrayList<SimpleZJ> getItems()
        {
            return items;
        }

        public void setItems(ArrayList<SimpleZJ> zjList)
        {
            this.items = zjList;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Uses the usual holder pattern: the view is inflated once, its text views are stored in
         * the tag, and they are reused when the view is recycled.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                holder = new ViewHolder();
                // 加载格子布局
                convertView = View.inflate(context, R.layout.pb_trade_money_base_gongge_item, null);
                holder.nameView = (PbTextView) convertView.findViewById(R.id.tv_name);
                holder.valueView = (PbTextView) convertView.findViewById(R.id.tv_value);

                //将holder保存到view的tag中
                convertView.setTag(holder);
            }
            else
            {
                //从tag中取出holder
                holder = (ViewHolder) convertView.getTag();
            }

            // (n + 1) / 2 is n halved and rounded up; for 5 items that gives 3 rows, each a third
            // of the pager's measured height. getView only runs when the count is positive, so the
            // divisor is at least 1.
            int rowSize = (items.size() + 1) / 2;
            ViewGroup.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    moneyPager.getMeasuredHeight() / rowSize);
            convertView.setLayoutParams(params);

            String zjFieldName = items.get(i).name;
            String zjValueName = items.get(i).value;
            holder.nameView.setText(zjFieldName);
            holder.valueView.setText(zjValueName);
            return convertView;
        }

        public class ViewHolder
        {
            public PbTextView nameView;
            public PbTextView valueView;
        }
    }

    // 最简单的重新包装类
    public class SimpleZJ
    {
        public String name;   // 显示名称
        public int    key;   // 资金字段号
        public String value; // 转换对应的value, 用于显示

        /**
         * Without a value the cell shows "--", the same placeholder used for empty fields.
         */
        public SimpleZJ(String nameIn, int key)
        {
            this(nameIn, key, "--");
        }

        public void setValue(String valueStr)
        {
            value = valueStr;
        }

        public SimpleZJ(String nameIn, int key, String value)
        {
            name = nameIn;
            this.key = key;
            this.value = value;
        }
    }

    //圆点切换
    public class PbOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        private final LinearLayout       dotContainer;
        private final int    pageCount;

        /**
         * Creates one dot per adapter page at construction, so a later change in page count needs
         * a new listener, which setupPageDots provides on each refresh. The pager must already
         * have its adapter.
         */
        public PbOnPageChangeListener(ViewPager pager, LinearLayout ll)
        {
            this.pageCount = pager.getAdapter().getCount();
            this.dotContainer = ll;
            ll.removeAllViews();
            Context context = pager.getContext();
            for (int i = 0; i < pageCount; i++)
            {
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = PbViewTools.dip2px(context, 5);
                lp.rightMargin = PbViewTools.dip2px(context, 5);
                lp.topMargin = PbViewTools.dip2px(context, 6);
                dot.setLayoutParams(lp);
                dot.setImageResource(R.drawable.pb_viewpager_indicator_unselected);
                ll.addView(dot);
            }

            // 默认选中第一个圆点
            View childView = ll.getChildAt(0);
            if (childView instanceof ImageView)
            {
                ((ImageView) childView).setImageResource(R.drawable.pb_viewpager_indicator_selected);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int index)
        {
            // Every child is an ImageView added by the constructor, which makes the cast safe to
            // rely on.
            int childCount = dotContainer.getChildCount();
            for (int j = 0; j < childCount; j++)
            {
                ImageView childView = (ImageView) dotContainer.getChildAt(j);
                if (j == index)
                {
                    childView.setImageResource(R.drawable.pb_viewpager_indicator_selected);
                }
                else
                {
                    childView.setImageResource(R.drawable.pb_viewpager_indicator_unselected);
                }
            }

            // The x argument of 0 scrolls the table's columns back to the first column whenever
            // the page changes.
            if (titleScrollView != null)
            {
                titleScrollView.scrollTo(0, (int) titleScrollView.getY());
            }

            if (pageGroups != null)
            {
                // If a page has no matching pageGroups entry, the table keeps the rows it showed
                // before. Example: pages [account, position] with groups [combined] leave page 1
                // showing the combined rows.
                if (index < pageGroups.size() && gridRows != null && moneyListAdapter != null)
                {
                    ArrayList<JSONObject> rows = pageGroups.get(index);
                    gridRows.clear();
                    gridRows.addAll(rows);
                    moneyListAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    }

    public class MoneyListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> fieldNos;
        private ArrayList<JSONObject> rows;
        private int titleWidth;

        /**
         * fieldNos is the secondary group's own list, passed by reference; rowsIn is the
         * fragment's gridRows, refilled on each page change.
         */
        public MoneyListAdapter(Context contextIn, ArrayList<String> fieldNos, ArrayList<JSONObject> rowsIn, int width) {
            context = contextIn;
            this.fieldNos = fieldNos;
            rows = rowsIn;
            titleWidth = width;
        }

        private TextView createCell(String text, int width)
        {
            TextView tv = new TextView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setText(text);
            tv.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            return tv;
        }

        /**
         * Formats a cell the same way as buildFieldItems: "--" for a null row or empty value, name
         * lookup for 56, raw JSON for 7115, no change for 345, 1107 and percentages, and two
         * decimals with HALF_DOWN otherwise.
         */
        private String getStringWithTag(JSONObject json, String tag)
        {
            String result = "--";
            if(json == null)
            {
                return result;
            }

            int key = PbSTD.StringToInt(tag);

            result = PbTradeData.GetFieldValueStringWithBackup(key, 0, json);
            if (!TextUtils.isEmpty(result))
            {
                //56字段转换成名称
                if (key == 56)
                {
                    result = PbDataTools.getHBNameFromHBDM(result, "");
                }
                else if (key == 7115)
                {
                    result = json.getAsString("7115");
                } else
                { //345、1107字段及百分比数值原样显示
                    if (Math.abs(key) == PbSTD.StringToInt("345") || Math.abs(key) == PbSTD.StringToInt("1107"))
                    {
                        return result;
                    }

                    if (result.contains("%"))
                    {
                        return result;
                    }
                    double valueDoubleOrg = PbSTD.StringToDouble(result);
                    BigDecimal bgorg =
                            new BigDecimal(valueDoubleOrg).setScale(2, RoundingMode.HALF_DOWN);
                    result = String.format("%.2f", bgorg.doubleValue());
                }
            }
            else
            {
                result = "--";
            }
            return result;
        }

        public JSONObject getRow(int i)
        {
            return rows.get(i);
        }

        public void setRows(ArrayList<JSONObject> rowsIn)
        {
            this.rows = rowsIn;
        }

        @Override
        public int getCount()
        {
            return rows.size();
        }

        @Override
        public Object getItem(int position)
        {
            return getRow(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Each new row view is a horizontal LinearLayout exactly titleWidth times the column count
         * wide, which matches the header container, and 48 dp high. Its cells are created once and
         * kept in the holder for reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        titleWidth * fieldNos.size(), PbViewTools.dip2px(48)));
                rowLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));

                holder.rowLayout = rowLayout;
                holder.cellViews = new ArrayList<>();

                if (fieldNos != null) {
                    for (int j = 0; j < fieldNos.size(); j++) {
                        TextView cell = createCell("", titleWidth);
                        holder.cellViews.add(cell);
                        holder.rowLayout.addView(cell);
                    }
                }

                // The holder is stored on the row layout, which is also returned as convertView,
                // so the recycled view's tag holds it.
                holder.rowLayout.setTag(holder);
                convertView = rowLayout;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JSONObject rowJson = getRow(position);
            // Each row's full JSON and each cell's formatted text are logged through PbLog.e on
            // every bind.
            PbLog.e("wpmoney", "position=" + position + ", json:"
                     + rowJson.toJSONString());

            if (fieldNos != null) {
                for (int j = 0; j < fieldNos.size(); j++) {
                    String fieldNoStr = fieldNos.get(j);
                    // Cell j matches fieldNos[j], because both loops walk the same list in the
                    // same order.
                    TextView cell = holder.cellViews.get(j);

                    String value = getStringWithTag(rowJson, fieldNoStr);
                    cell.setText(value);
                    PbLog.e("wpmoney", "field=" + fieldNoStr + ", textview:" + value);
                }
            }
            return convertView;
        }

        public class ViewHolder
        {
            public LinearLayout rowLayout;
            public ArrayList<TextView> cellViews;
        }
    }
}
