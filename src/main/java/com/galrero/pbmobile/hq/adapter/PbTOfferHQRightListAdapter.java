/*
 * Adapter for a quote list. Each row shows a contract's name and code on the left and a
 * horizontally scrolling strip of quote cells on the right. The page type given to the constructor
 * picks which config bean supplies the column titles. Each title's id is parsed into fieldIds,
 * which decides the value written into each cell. getView builds or reuses a row, reads quote data
 * and, for most pages, base info from PbHQDataManager, then fills and colors the name, code and
 * cells. Row taps go through clickListener, which copies the current list into global data and
 * issues UI command 801001 for the tapped contract.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.config.system.PbStockIndexConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Iterator;

public class PbTOfferHQRightListAdapter extends PbBaseHQAdapter
{
    private LayoutInflater inflater;
    private Activity activity;
    private Context context;
    /**
     * Each inflated row's scroll view is passed to this listener's addHViews, and the listener is
     * set as that view's scroll listener. onTouch also casts it to PbHQBaseFragment when it is
     * one.
     */
    private PbOnHScrollListener hScrollListener;
    private ArrayList<PbNameTableItem> items;
    private int pageType;
    /**
     * The constructor sets this to true and clears it only for pages 801107 and 10. When it is
     * true, setFieldValue passes each cell to getHQDownUpPrice.
     */
    private boolean showUpDownColor;
    private ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * Holds the parsed id of each title setting, in title order; index i is the field shown in the
     * i-th cell of a row. Integer.parseInt throws on a non-numeric id.
     */
    private ArrayList<Integer> fieldIds;
    /**
     * Set only when the title list is non-empty, so an empty list keeps the earlier count. Zero
     * makes getView skip the cells and the colors after them.
     */
    private int fieldCount;

    /**
     * Icons drawn over the " [main]" suffix of the code for main flags 1 and 2. Their bounds are
     * set in the constructor because ImageSpan draws a drawable at its bounds.
     */
    private Drawable zhlyIcon;
    private Drawable zhlyCiIcon;

    /**
     * Handles taps on a row and pauses the host fragment's handler between touch down and touch
     * up. getView creates one instance per listener it sets, holding the row's position at bind
     * time.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener
    {

        private ViewHolder holder;
        private int position;

        public clickListener(int index, ViewHolder viewHolder)
        {
            position = index;
            holder = viewHolder;
        }

        @Override
        public void onClick(final View v)
        {

            // Continues only when isFastClick() returns true.
            if (!PbBaseFragment.isFastClick()) {
                return;
            }

            // The pressed state and selector are applied before the register check, so the row
            // shows feedback even when the tap goes no further.
            if (v == holder.rightLayout || v == holder.itemLayout || v == holder.nameLayout) {
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
                // If the register page must be shown for command 801001, the tap ends here without
                // navigating.
                if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                    return;
                }
                PbNameTableItem bean = (PbNameTableItem)getItemList(PbTOfferHQRightListAdapter.this).get(position);
                // The whole list is copied into the global array in the same order, so the
                // stockindex extra points to the same contract there as position does here.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbGlobalData.getInstance().mCurrentStockArray.addAll(getItemList(PbTOfferHQRightListAdapter.this));

                Intent intent = new Intent();
                intent.putExtra("market", bean.MarketID);
                intent.putExtra("code", bean.ContractID);
                intent.putExtra("groupflag", bean.GroupFlag);
                intent.putExtra("stockindex", position);

                // Command 801001 carries the market, code, group flag and index extras and runs
                // with the adapter's activity as host.
                PbUICommand uiCommand = new PbUICommand(801001, getHostActivity(PbTOfferHQRightListAdapter.this), intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Down pauses the fragment's handler and up registers it again; other actions leave it
            // as it is. Returning false lets the view go on to its normal touch and click
            // handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getHScrollListener(PbTOfferHQRightListAdapter.this) != null && getHScrollListener(PbTOfferHQRightListAdapter.this) instanceof PbHQBaseFragment) {
                    ((PbHQBaseFragment) getHScrollListener(PbTOfferHQRightListAdapter.this)).unRegHandler();
                }
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (getHScrollListener(PbTOfferHQRightListAdapter.this) != null && getHScrollListener(PbTOfferHQRightListAdapter.this) instanceof PbHQBaseFragment) {
                    ((PbHQBaseFragment) getHScrollListener(PbTOfferHQRightListAdapter.this)).regHandler();
                }
            }
            return false;
        }
    }

    /**
     * Caches a row's views. It is stored as the row view's tag, so reused rows skip findViewById.
     */
    public class ViewHolder
    {
        public PbAutoScaleTextView nameText;
        public PbAutoScaleTextView codeText;
        public PbObserverCHScrollView scrollView;
        public View lineView;
        public LinearLayout rightLayout;
        public LinearLayout itemLayout;
        public LinearLayout nameLayout;
    }

    /**
     * Column count from the caller, overwritten by the constructor. It is read only for page
     * 801107, where it decides between stock and index titles by comparing counts.
     */
    private int dataCount = 5;
    public PbTOfferHQRightListAdapter(Context context, PbOnHScrollListener listener, ArrayList<PbNameTableItem> items, boolean showUpDownColor, int Count, int pageType, Activity activity)
    {
        super(context);
        this.showUpDownColor = true;
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.pageType = pageType;
        this.dataCount = Count;
        this.hScrollListener = listener;
        inflater = LayoutInflater.from(activity);
        // The page type picks the title source. An unlisted type leaves titleSettings null, so
        // fieldIds stays empty and fieldCount stays 0.
        switch (this.pageType) {
            case 11: {
                titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case 801107: {
                this.showUpDownColor = false;
                // Example: with 8 columns and 8 stock titles, the stock titles are used; with 6
                // columns, the index titles are used.
                if (dataCount == PbStockConfigBean.getInstance().getTitleSettingArray_DZ().size()) {
                    titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                } else {
                    titleSettings = PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ();
                }
                break;
            }
            case 10: {
                this.showUpDownColor = false;
                titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case 13: {
                titleSettings = PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case 18: {
                titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case 23: {
                titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case 14: {
                titleSettings = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case 21: {
                titleSettings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }

            default:
                break;
        }

        fieldIds = new ArrayList<Integer>();
        if (titleSettings != null && titleSettings.size() > 0) {
            Iterator iter = titleSettings.iterator();
            while (iter.hasNext()) {
                PbMyTitleSetting setting = (PbMyTitleSetting) iter.next();
                fieldIds.add(Integer.parseInt(setting.id));
            }
            fieldCount = fieldIds.size();
        }

        // mScreenSize is inherited from the base class and is filled here, before any row is
        // built.
        mScreenSize = PbViewTools.getScreenSize(this.context);

        zhlyIcon = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        // The bounds equal the icon's intrinsic size, so the span reserves exactly that width and
        // height in the code line.
        zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(), zhlyIcon.getIntrinsicHeight());
        zhlyCiIcon = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zhlyCiIcon.setBounds(0, 0, zhlyCiIcon.getIntrinsicWidth(), zhlyCiIcon.getIntrinsicHeight());
    }

    // Inserts a line break whenever the accumulated width reaches nWidth; characters above 0xFF count as two.
    private String wrapTextByWidth(String text, final int nWidth) {
        // Example with nWidth 4: "ABCDEF" gives "ABCD\nEF". When the count lands exactly on nWidth
        // at the last character, a trailing break is added too, so "ABCD" becomes "ABCD\n".
        char[] chArrCount = text.toCharArray();
        StringBuffer sbBuffer = new StringBuffer();
        int nWidthTemp = 0;
        for (int i = 0; i < chArrCount.length; i++) {
            char chTemp = chArrCount[i];
            // The test is < 255, so character 255 itself counts as two.
            if (chTemp < 255) {
                nWidthTemp += 1;
            } else {
                nWidthTemp += 2;
            }

            sbBuffer.append(chTemp);

            // Uses >= so a wide character that overshoots still breaks after itself. Example: with
            // nWidth 12, a width of 11 plus 2 gives a line of width 13.
            if (nWidthTemp >= nWidth) {
                sbBuffer.append("\n");
                nWidthTemp = 0;
            }
        }

        return sbBuffer.toString();
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list view asks for no rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public ArrayList<PbNameTableItem> getDatas()
    {
        return items;
    }

    @Override
    public Object getItem(int index)
    {
        if (items == null) {
            return null;
        }
        // index must lie between 0 and size-1, or get throws.
        return items.get(index);
    }

    @Override
    public long getItemId(int index)
    {

        // The position doubles as the id, so ids follow positions rather than contracts when the
        // list changes.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        View view = null;
        // For a new row, this inflates the layout, wires the scroll view, sizes the name column
        // and adds the field cells. A reused row takes its holder from the tag.
        if (convertView == null) {
            synchronized(this) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_hq_qq_right_listview_item, null);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.hv_item);
                holder.nameLayout = (LinearLayout)view.findViewById(R.id.nameLayout);
                holder.rightLayout = (LinearLayout)view.findViewById(R.id.ll_right);
                holder.lineView = view.findViewById(R.id.line_item);
                PbObserverCHScrollView scrollView1 = (PbObserverCHScrollView) view.findViewById(R.id.item_scroll);
                // Without a listener, the row's scroll view is neither registered nor given a
                // scroll listener.
                if (hScrollListener != null) {
                    hScrollListener.addHViews(scrollView1);
                    scrollView1.setHScrollListener(hScrollListener);
                }
                holder.scrollView = scrollView1;

                int itemWidth = getHeadItemWidthPx();
                int rightItemWidth = getRightItemWidthPx();

                ViewGroup.LayoutParams layoutParams = holder.nameLayout.getLayoutParams();
                layoutParams.width = itemWidth;
                holder.nameLayout.setLayoutParams(layoutParams);

                holder.nameText = (PbAutoScaleTextView) view.findViewById(R.id.item1);
                holder.codeText = (PbAutoScaleTextView) view.findViewById(R.id.item1_code);

                setNameSize(holder.nameText);
                setCodeSize(holder.codeText);

                LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(rightItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsTitle.gravity = Gravity.CENTER;
                // Cells are created once per row, using the fieldCount in force now. A later
                // change in fieldCount does not add or remove cells on rows already built.
                addTextViewToViewHolder(0, fieldCount, holder.itemLayout, paramsTitle);

                view.setTag(holder);
                // The second tag records the font mode this row was sized for. The check further
                // down compares it with the current isBigFont.
                view.setTag(R.id.ll_right, isBigFont);
                PbLog.d("listView getItem onCreate isBigFont=" + isBigFont);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        PbNameTableItem item = (PbNameTableItem)getItem(position);
        if (item == null) {
            // This returns null only when the list is null or holds a null entry at this position.
            return null;
        }

        // Records are new on each bind. For pages 11, 18, 14 and 13 base info is not requested, so
        // stockBaseInfoRecord stays as constructed.
        PbStockRecord stockRecord = new PbStockRecord();
        PbStockBaseInfoRecord stockBaseInfoRecord = new PbStockBaseInfoRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, item.MarketID, item.ContractID, item.GroupFlag);
        if (pageType != 11 && pageType != 18 && pageType != 14 && pageType != 13) {
            PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfoRecord, item.MarketID, item.ContractID);
        }

        String strname = item.ContractName;
        String strcode = item.ContractID;
        String contractNo = item.ExchContractID;
        // When an exchange contract id is present, it is shown instead of ContractID.
        if (!TextUtils.isEmpty(contractNo)) {
            strcode = contractNo;
        }
        String strextra = "";

        // For STOCK_TL contracts the name is split only when the split succeeds with exactly two
        // parts. The first part stays as the name; the second replaces the code line and is styled
        // like a name.
        if (PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(item.MarketID), item.ContractID)) {
            ArrayList<String> arrayList = new ArrayList<String>();
            if (PbDataTools.tlStockSeparateString(item.ContractName, arrayList) && arrayList.size() == 2) {
                strname = arrayList.get(0);
                strextra = arrayList.get(1);
            }
        }

        boolean isBigFontTag = (boolean) view.getTag(R.id.ll_right);
        // If the font mode changed since this row was sized, this resizes the name, the code and
        // every cell, then records the new mode.
        if (isBigFontTag != isBigFont) {
            PbLog.d("listView getItem refresh isBigFont=" + isBigFont + ",isBigFontTag=" + isBigFontTag);
            setNameSize(holder.nameText);
            if (!TextUtils.isEmpty(strextra)) {
                setNameSize(holder.codeText);
            } else {
                setCodeSize(holder.codeText);
            }
            refreshTextViewToViewHolder(holder.itemLayout);
            view.setTag(R.id.ll_right, isBigFont);
        }

        // Listeners are recreated on each bind so their position matches the row now shown.
        holder.nameLayout.setOnClickListener(new clickListener(position, holder));
        holder.itemLayout.setOnClickListener(new clickListener(position, holder));

        // Page 13 hides the code line and shows only the name. Wrapping uses the full
        // ContractName, not the split name. Names of 7 to 11 characters wrap at width 12, and
        // names over 12 also shrink to text size 12. Example: 8 wide characters have a width of
        // 16, so six go on the first line and two on the second.
        if (pageType == 13) {
            holder.codeText.setVisibility(View.GONE);
            holder.nameText.setSingleLine(true);
            setNameSize(holder.nameText);
            holder.nameText.setText(strname);
            if (item.ContractName.length() > 6 && item.ContractName.length() < 12) {
                holder.nameText.setSingleLine(false);
                holder.nameText.setText(wrapTextByWidth(item.ContractName,12));
            }
            if (item.ContractName.length() > 12) {
                holder.nameText.setSingleLine(false);
                holder.nameText.setText(wrapTextByWidth(item.ContractName,12));
                holder.nameText.setTextSize(12);
            }
        } else {
            holder.nameText.setText(strname);
            if (!TextUtils.isEmpty(strextra)) {
                holder.codeText.setText(strextra);
                setNameSize(holder.codeText);
            } else {
                setCodeSize(holder.codeText);

                int zhlyFlag = PbDataTools.getStockZhlyFlag(item.MarketID, item.ContractID, item.GroupFlag);
                // Flags 1 and 2 pick one of the two icons. Example: code "ab12" gives "ab12
                // [main]" (length 11), and the span covers 5 to 11, so the icon replaces "[main]"
                // and the space stays.
                if (zhlyFlag == 1) {
                    String strLy = " [main]";
                    SpannableString spanString = new SpannableString(strcode + strLy);
                    ImageSpan span = new ImageSpan(zhlyIcon, DynamicDrawableSpan.ALIGN_BASELINE);
                    spanString.setSpan(span, strcode.length() + 1, strcode.length() + strLy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.codeText.setText(spanString);
                } else if (zhlyFlag == 2) {
                    String strLy = " [main]";
                    SpannableString spanString = new SpannableString(strcode + strLy);
                    ImageSpan span = new ImageSpan(zhlyCiIcon, DynamicDrawableSpan.ALIGN_BASELINE);
                    spanString.setSpan(span, strcode.length() + 1, strcode.length() + strLy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.codeText.setText(spanString);
                } else {
                    holder.codeText.setText(strcode);
                }
            }
        }

        // With no configured fields, the cells and the name and code colors below are left as they
        // were.
        if (fieldCount <= 0) {
            return view;
        }

        // The loop is bounded by both the cell count and fieldIds, so a row built for a different
        // column count fills only the overlap. Children that are not TextViews are skipped.
        for (int i = 0; i < holder.itemLayout.getChildCount() && i < fieldIds.size(); i++) {
            if (holder.itemLayout.getChildAt(i) instanceof TextView) {
                setFieldValue((TextView) holder.itemLayout.getChildAt(i), fieldIds.get(i), stockRecord, null, stockBaseInfoRecord, view);
            }
        }

        // Contracts in the self list get a different name color. The extra line from a split name
        // follows the name color, while a plain code always uses c_1_19.
        boolean isSelf = PbNewSelfDataManager.getInstance().isExistInSelf(item.ContractID, item.MarketID);
        if (isSelf) {
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
        } else {
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        }

        if (!TextUtils.isEmpty(strextra)) {
            if (isSelf) {
                holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
            } else {
                holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
            }
        } else {
            holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
        }

        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        return view;
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }

    /**
     * Only swaps the reference, and the list is shared with the caller rather than copied. Rows
     * change only after notifyDataSetChanged.
     */
    public void setDatas(ArrayList<PbNameTableItem> datas){
        items = datas;
    }

    @Override
    public void setFieldValue(TextView textView, int id, PbStockRecord stockRecord, PbStockRecord unuse, PbStockBaseInfoRecord pbStockBaseInfoRecord, View group) {
        // The value and the default color come from PbViewTools, per field id. unuse is passed
        // through as given; getView passes null.
        String value = PbViewTools.getStringByFieldIDAllMarket(stockRecord, id, unuse, pbStockBaseInfoRecord);
        int color = PbViewTools.getColorByFieldID(stockRecord, id);

        textView.setText(value);
        textView.setTextColor(color);
        // The up/down coloring runs after the default color is set, so it can replace that color.
        if (showUpDownColor) {
            getHQDownUpPrice(id, (TextView) textView, pbStockBaseInfoRecord, stockRecord);
        }
    }

    /**
     * Reloads the titles and fieldIds for the current page type. Unlike the constructor, it leaves
     * showUpDownColor unchanged, and rows already built keep their cell count.
     */
    public void updateNewTitle()
    {
        switch (pageType) {
            case 11: {
                titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            // As in the constructor, page 801107 takes the stock title set only when the column
            // count equals the stock title count; otherwise the index titles are kept.
            case 801107: {
                if (dataCount == PbStockConfigBean.getInstance().getTitleSettingArray_DZ().size()) {
                    titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                } else {
                    titleSettings = PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ();
                }
                break;
            }
            case 10: {
                titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case 13: {
                titleSettings = PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case 18: {
                titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case 23: {
                titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case 14: {
                titleSettings = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }
            case 21: {
                titleSettings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            }

            default:
                break;
        }

        fieldIds = new ArrayList<Integer>();
        if (titleSettings != null && titleSettings.size() > 0) {
            Iterator iter = titleSettings.iterator();
            while (iter.hasNext()) {
                PbMyTitleSetting setting = (PbMyTitleSetting) iter.next();
                fieldIds.add(Integer.parseInt(setting.id));
            }
            fieldCount = fieldIds.size();
        }
    }

    /**
     * These static accessors let clickListener read the adapter's fields. getItemList returns the
     * live list, not a copy.
     */
    public static ArrayList getItemList(PbTOfferHQRightListAdapter adapter){
        return adapter.items;
    }

    public static Activity getHostActivity(PbTOfferHQRightListAdapter adapter) {
        return adapter.activity;
    }

    public static PbOnHScrollListener getHScrollListener(PbTOfferHQRightListAdapter adapter) {
        return adapter.hScrollListener;
    }
}
