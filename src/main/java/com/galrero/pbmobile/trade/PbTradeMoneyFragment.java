/*
 * Shows the current trading user's fund figures as titled rows grouped under thin separator lines.
 * initView inflates the layout and wires the transfer button. It then reads PbTradeMoneyList.json,
 * takes the group list stored under the user's login type and builds a FieldGroup of FieldItem
 * rows for each group, and finally requests the money data. updateZJView later fills every row by
 * its field number. For login type "9" the values come from the current trade data; otherwise they
 * come from the first record of the money JSON's "data" array. Numbers are formatted to two
 * decimals and fields 101 to 104 are colored by sign. buildFieldGroups can set requestFlag, so the
 * config must be built before requestMoney runs.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.menu.PbMenuItemText;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeMoneyFragment extends PbBaseFragment implements IPbTradeMoney
{
    private View rootView;
    private PbLinearlayout contentLayout;
    private PbRoundTextView transferButton;
    /**
     * Stays null until buildFieldGroups finds a non-empty group list; updateZJView returns early
     * while it is null, so no rows are ever filled.
     */
    private ArrayList<FieldGroup> fieldGroups;
    private PbUser currentUser;
    /**
     * Replaced on every update by the trade data's money object whenever trade data exists; it
     * keeps its earlier value only when there is no trade data.
     */
    private JSONObject moneyData;
    /**
     * Null unless a shown row has field number "95", which sets it to "2"; it is passed unchanged
     * to Request_Money.
     */
    private String requestFlag;
    /**
     * Read once in the constructor; it selects both the config key in loadConfig and the branch
     * taken in updateZJView.
     */
    private String loginType;

    private JSONObject configJson;

    /**
     * The array stored under loginType in the config; it is null when the file is empty,
     * unparsable or lacks that key, or when loginType is empty.
     */
    private JSONArray groupConfigs;

    public PbTradeMoneyFragment()
    {
        // The user is read only here, so this instance does not pick up a later change of the
        // current user.
        currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(currentUser!=null)
            loginType = currentUser.getLoginType();
    }

    private void initContentViews()
    {
        contentLayout = (PbLinearlayout) rootView.findViewById(R.id.pb_ll_trade_money_content);

        transferButton = (PbRoundTextView)rootView.findViewById(R.id.btn_transfer_money);
        if(currentUser != null)
        {
            transferButton.setText(PbDataTools.getMoneyTransferTitleByTradeLoginType(currentUser.getLoginType()));
        }
        // A click sends UI command 802020 with an empty intent and the fragment's activity, with
        // no extras from this screen.
        transferButton.setOnClickListener(new OneTimeClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                PbUIManager.getInstance().execUICommand(new PbUICommand(802020, getFragmentActivity(PbTradeMoneyFragment.this), intent, false));
            }
        }));
    }


    //加载资金模块配置文件
    private void loadConfig()
    {
        PbFileService fileService = new PbFileService(mActivity);
        String strFileName = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeMoneyList.json");
        // An empty or missing file leaves configJson and groupConfigs null, so buildFieldGroups
        // adds no rows.
        String strJson = fileService.readFileWithPath(strFileName);
        if(TextUtils.isEmpty(strJson))
        {
            return;
        }
        // The file's top level must be a JSON object, because the result is cast to JSONObject.
        configJson = (JSONObject) JSONValue.parse(strJson);
        if(configJson==null || TextUtils.isEmpty(loginType))
        {
            return;
        }

        // Each entry of this array is a group object with a "type" string and a "list" of row
        // objects that carry "name", "fieldNo" and an optional "PPFType".
        groupConfigs = (JSONArray)configJson.get(loginType);
    }

    //根据配置信息创建显示组件
    private void buildFieldGroups()
    {

        if(groupConfigs==null || groupConfigs.size()<=0)
        {
            return;
        }

        fieldGroups = new ArrayList<>();
        int size = groupConfigs.size();
        for(int i=0; i<size; i++)
        {
            FieldGroup fieldGroup;
            // Only the first group gets a zero top margin; every later group's line gets a 10dp
            // gap above it.
            if(i==0)
            {
                fieldGroup = new FieldGroup(true);
            }
            else
            {
                fieldGroup = new FieldGroup();
            }

            JSONObject groupItem = (JSONObject) groupConfigs.get(i);
            // Null groups and groups with an empty list are skipped before their line view is
            // added, so they appear neither on screen nor in fieldGroups.
            if(groupItem==null)
                continue;
            fieldGroup.groupType = groupItem.getAsString("type");
            JSONArray ittemList = (JSONArray)groupItem.get("list");
            if(ittemList==null || ittemList.size()<=0)
            {
                continue;
            }
            // The group's line view is added before its rows, so it sits above them as the
            // separator.
            contentLayout.addView(fieldGroup.groupView);
            for(int j=0; j<ittemList.size(); j++)
            {
                JSONObject listItem = (JSONObject) ittemList.get(j);
                if(listItem==null)
                {
                    continue;
                }

                String title = listItem.getAsString("name");
                String fieldNo = listItem.getAsString("fieldNo");
                //加个PPFType判断
                String listItemPPFType = listItem.getAsString("PPFType");

                // Rows that are filtered out here still advance j, so the last-row test below
                // compares against the full list length.
                if(!matchesPpfType(listItemPPFType))
                {
                    continue;
                }

                if("95".equalsIgnoreCase(fieldNo))
                {
                    requestFlag = "2";
                }

                FieldItem fieldItem;
                // Only the configured last row gets the outer divider. For a list of 3, j == 2
                // gets it. If that last row was filtered out by PPFType, no row in the group gets
                // one.
                if(j==ittemList.size()-1)
                {
                    fieldItem = new FieldItem(title, fieldNo, 1, true);
                }
                else
                {
                    fieldItem = new FieldItem(title, fieldNo, 1);
                }
                // The row goes into the group for later value updates and into the layout for
                // display, keeping config order.
                fieldGroup.addItem(fieldItem);

                contentLayout.addView(fieldItem.itemView);
            }

            // A group is kept even when all of its rows were filtered out, so it then shows only
            // its line.
            fieldGroups.add(fieldGroup);
        }
    }

    /**
     * Returns true when there is no user, or when either type string is empty. Otherwise it does a
     * substring test: with item "1,2" and user "2" the row is shown, and item "12" with user "2"
     * also matches.
     */
    private boolean matchesPpfType(String listItemPPFType) {

        boolean result=true;

        if(currentUser!=null)
        {
            String currentPPFType = currentUser.getPPFType();

            if(!TextUtils.isEmpty(listItemPPFType) && !TextUtils.isEmpty(currentPPFType))
            {
                if(listItemPPFType.contains(currentPPFType))
                {
                    result=true;
                }
                else
                {
                    result=false;
                }
            }
        }

        return result;
    }

    /**
     * Groups the rows of one config group so theme changes reach them, and owns the 0.5dp colored
     * line drawn above them.
     */
    public class FieldGroup implements PbOnThemeChangedListener
    {
        public ArrayList<FieldItem> items;
        public PbThemeView groupView;
        public String groupType;
        private boolean first;

        public FieldGroup()
        {
            this(false);
        }

        public FieldGroup(boolean first)
        {
            items = new ArrayList<>();
            // This needs the fragment's mActivity, so groups can only be built once the fragment
            // has its activity, as in initView.
            groupView = new PbThemeView(getGroupActivity(PbTradeMoneyFragment.this));

            LinearLayout.LayoutParams splitLineLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    PbViewTools.dip2px(getGroupLayoutActivity(PbTradeMoneyFragment.this), 0.5f)
            );
            if(first)
            {
                splitLineLayoutParams.setMargins(0, 0, 0, 0);
            }
            else
            {
                splitLineLayoutParams.setMargins(0, PbViewTools.dip2px(getMarginActivity(PbTradeMoneyFragment.this), 10.0f), 0, 0);
            }

            groupView.setLayoutParams(splitLineLayoutParams);
            groupView.setBgColor("c_22_5");

            // The default "0" is overwritten in buildFieldGroups by the config's "type" value.
            this.groupType = "0";
        }

        public ArrayList<FieldItem> getItems()
        {
            return items;
        }

        public void addItem(FieldItem item)
        {
            items.add(item);
        }

        @Override
        public void onThemeChanged()
        {
            if(items!=null)
            {
                for(FieldItem item: items)
                {
                    item.onThemeChanged();
                }
            }
            if(groupView!=null)
            {
                groupView.onThemeChanged();
            }
        }
    }

    public class FieldItem implements PbOnThemeChangedListener
    {
        public String title;
        /**
         * Parsed from the config string; updateZJView compares it as an int, and as an absolute
         * value for 345 and 1107.
         */
        public int fieldNo;
        public PbMenuItemText itemView;

        /**
         * The row starts with the "--" placeholder in color c_21_1 until updateZJView fills it.
         * hasSplitLine selects the outer divider; otherwise the inner divider of dividerType is
         * used.
         */
        public FieldItem(String title, String fieldNo, int dividerType, boolean hasSplitLine)
        {
            this.title = title;
            this.fieldNo = PbSTD.StringToInt(fieldNo);

            itemView = new PbMenuItemText(getItemActivity(PbTradeMoneyFragment.this));
            itemView.setIconVisible(false);
            itemView.setTitleText(title);
            this.setValue("--");
            this.setValueColor("c_21_1");
            itemView.setArrowVisible(false);

            if(hasSplitLine)
            {
                itemView.setDividerOuter(true);
            }
            else
            {
                itemView.setInnerDividerType(dividerType);
                itemView.setDividerOuter(false);
            }
        }

        public FieldItem(String title, String fieldNo, int dividerType)
        {
            this(title, fieldNo, dividerType, false);
        }

        public void boldContent()
        {
            itemView.setContentBold();
        }

        /**
         * Null or empty values show the "--" placeholder, so the row never appears blank.
         */
        public void setValue(String value)
        {
            if(TextUtils.isEmpty(value))
            {
                itemView.setContentText("--");
            }
            else
            {
                itemView.setContentText(value);
            }
        }

        /**
         * An empty color is ignored and the previous color stays.
         */
        public void setValueColor(String color)
        {
            if(!TextUtils.isEmpty(color))
            {
                itemView.setContentTextColor(color);
            }
        }

        @Override
        public void onThemeChanged()
        {
            if(itemView!=null)
            {
                itemView.onThemeChanged();
            }
        }
    }

    /**
     * The order matters: views must exist before rows are added to contentLayout, and the rows
     * must be built before requestMoney reads requestFlag.
     */
    @Override
    public View initView() {

        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_money_fragment, null);

        initContentViews();
        initData3();
        requestMoney();

        return rootView;
    }

    /**
     * Nothing is requested when there is no current user.
     */
    @Override
    public void requestMoney() {

        if(currentUser!=null)
        {
            PbJYDataManager.getInstance().Request_Money(currentUser.getCid(), 802010, 802010, null, requestFlag);
        }
    }

    /**
     * Walks every row of every group, looks up its value by field number and formats it. Empty
     * lookups show "--", but the row keeps whatever color an earlier update gave it.
     */
    @Override
    public void updateZJView() {

        int fieldNo;

        // If there is no trade data, a new empty object has no "data" array, so the non-"9" branch
        // returns without changes.
        if(moneyData == null)
            moneyData = new JSONObject();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData != null)
        {
            moneyData = tradeData.GetMoney();
        }

        // A trade data object whose GetMoney returns null also ends the update here.
        if(moneyData == null) return;



        // Login type "9" reads each field through tradeData.getZJWithFieldNo; every other type
        // reads the first record of the "data" array.
        if("9".equalsIgnoreCase(loginType))
        {
            // The values are read from the trade data, so without it the rows stay as they were.
            if (fieldGroups==null || tradeData == null)
                return;

            for(FieldGroup fieldGroup: fieldGroups)
            {

                if(fieldGroup==null)
                {
                    continue;
                }

                ArrayList<FieldItem> items = fieldGroup.getItems();
                for(int i=0; i<items.size(); i++)
                {
                    FieldItem item = items.get(i);
                    String value;

                    fieldNo = item.fieldNo;

                    value = tradeData.getZJWithFieldNo(fieldNo, 0);
                    if(!TextUtils.isEmpty(value))
                    {
                        // Field 56 holds a currency code that is shown as its name.
                        if(fieldNo == 56)
                        {
                            value = PbDataTools.getHBNameFromHBDM(value, "");
                            item.setValue(value);
                        }
                        else
                        {
                            // Fields 345 and 1107, compared by absolute value, and any value
                            // containing "%" are shown as received, without number formatting.
                            if (Math.abs(fieldNo) == PbSTD.StringToInt("345"))
                            {
                                item.setValue(value);
                            }
                            else if (Math.abs(fieldNo) == PbSTD.StringToInt("1107"))
                            {
                                item.setValue(value);
                            }
                            else if(value.contains("%"))
                            {
                                 item.setValue(value);
                            }
                            else
                            {
                                // Other values are parsed to a double, rounded to two places with
                                // HALF_DOWN and printed with %.2f; for example "1234.5" becomes
                                // "1234.50".
                                double temValue = PbSTD.StringToDouble(value);
                                BigDecimal tempDecimal = new BigDecimal(temValue).setScale(2, RoundingMode.HALF_DOWN);
                                temValue = tempDecimal.doubleValue();
                                value = String.format("%.2f", temValue);

                                item.setValue(value);
                            }


                            // Fields 101 to 104 are colored by the sign of the shown value:
                            // positive uses c_21_4, negative c_21_5 and zero c_21_1, and the text
                            // is made bold. Negative field numbers do not match this string test.
                            String fieldNoStr = String.valueOf(fieldNo);

                            if ("101".equals(fieldNoStr) || "102".equals(fieldNoStr) || "103".equals(fieldNoStr) || "104".equals(fieldNoStr)) {
                                float tempValue = PbSTD.StringToValue(value);

                                if (tempValue > 0) {
                                    item.setValueColor("c_21_4");
                                } else if (tempValue < 0) {
                                    item.setValueColor("c_21_5");
                                } else {
                                    item.setValueColor("c_21_1");
                                }
                                item.boldContent();
                            }
                        }
                    }
                    else
                    {
                        item.setValue("--");
                    }

                }
            }
        }
        else
        {
            // Without a "data" array, or with an empty one, the rows keep their previous values.
            JSONArray dataArray = (JSONArray)moneyData.get("data");
            if(dataArray==null)
            {
                return;
            }



            JSONObject dataElement = null;
            if (dataArray.size() > 0) {
                dataElement = (JSONObject) dataArray.get(0);
            }

            if (dataElement == null)
                return;

            if (fieldGroups==null)
                return;

            for(FieldGroup fieldGroup: fieldGroups)
            {

                if(fieldGroup==null)
                {
                    continue;
                }

                ArrayList<FieldItem> items = fieldGroup.getItems();
                for(int i=0; i<items.size(); i++)
                {
                    FieldItem item = items.get(i);
                    String value;

                    fieldNo = item.fieldNo;

                    // Only the first record is used, so every row is read from the same record.
                    value = PbTradeData.GetFieldValueStringWithBackup(fieldNo, 0, dataElement);
                    if(!TextUtils.isEmpty(value))
                    {
                        if(fieldNo == 56)
                        {
                            value = PbDataTools.getHBNameFromHBDM(value, "");
                            item.setValue(value);
                        }
                        else
                        {
                            if (Math.abs(fieldNo) == PbSTD.StringToInt("345"))
                            {
                                item.setValue(value);
                            }
                            else if (Math.abs(fieldNo) == PbSTD.StringToInt("1107"))
                            {
                                item.setValue(value);
                            }
                            else if(value.contains("%"))
                            {
                                item.setValue(value);
                            }
                            else
                            {
                                double temValue = PbSTD.StringToDouble(value);
                                BigDecimal tempDecimal = new BigDecimal(temValue).setScale(2, RoundingMode.HALF_DOWN);
                                temValue = tempDecimal.doubleValue();
                                value = String.format("%.2f", temValue);

                                item.setValue(value);
                            }


                            String fieldNoStr = String.valueOf(fieldNo);

                            if ("101".equals(fieldNoStr) || "102".equals(fieldNoStr) || "103".equals(fieldNoStr) || "104".equals(fieldNoStr)) {
                                float tempValue = PbSTD.StringToValue(value);

                                if (tempValue > 0) {
                                    item.setValueColor("c_21_4");
                                } else if (tempValue < 0) {
                                    item.setValueColor("c_21_5");
                                } else {
                                    item.setValueColor("c_21_1");
                                }
                                item.boldContent();
                            }
                        }
                    }
                    else
                    {
                        item.setValue("--");
                    }

                }
            }
        }
    }

    /**
     * Each of these static accessors returns the fragment's mActivity; the click listener and the
     * inner row and group classes use them for context.
     */
    public static Activity getFragmentActivity(PbTradeMoneyFragment tradeMoneyFragment)
    {
        return tradeMoneyFragment.mActivity;
    }

    public static Activity getGroupActivity(PbTradeMoneyFragment tradeMoneyFragment)
    {
        return tradeMoneyFragment.mActivity;
    }

    public static Activity getGroupLayoutActivity(PbTradeMoneyFragment tradeMoneyFragment)
    {
        return tradeMoneyFragment.mActivity;
    }

    public static Activity getMarginActivity(PbTradeMoneyFragment tradeMoneyFragment)
    {
        return tradeMoneyFragment.mActivity;
    }

    public static Activity getItemActivity(PbTradeMoneyFragment tradeMoneyFragment)
    {
        return tradeMoneyFragment.mActivity;
    }

    /**
     * The config must be loaded before the groups can be built from groupConfigs.
     */
    private void initData3() {
        loadConfig();
        buildFieldGroups();
    }

}
