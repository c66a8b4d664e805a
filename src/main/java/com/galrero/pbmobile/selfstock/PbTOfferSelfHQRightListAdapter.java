/*
 * Feeds a list view with one row per name-table item, building each row's name line, code line and
 * a strip of field columns from quote data fetched per item from the HQ data manager.
 * updateNewTitle fixes fieldIds and fieldCount, which getView then uses to match each column
 * TextView to a field id. findAlarm fills the alarmCodes key set that getView checks to put an
 * alarm icon after the name. Both row areas that get a click listener in getView copy the whole
 * item list into the global current stock array and send a UI command carrying market, code, group
 * flag and index. For tab types 803000 and 803002, each newly inflated row's horizontal scroll
 * view is also registered with the owning fragment.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.hq.adapter.PbBaseHQAdapter;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PbTOfferSelfHQRightListAdapter extends PbBaseHQAdapter {
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<PbNameTableItem> items;
    private ArrayList<Integer> fieldIds;
    /**
     * Keys are the market id cast to int followed by the contract id, so market 5 with contract
     * "ABC" gives "5ABC"; only the keys are read, by hasAlarm.
     */
    public HashMap<String, String> alarmCodes = new HashMap<String, String>();
    /**
     * Number of field columns; set only by updateNewTitle, and getView shows no name, code or
     * columns while it is zero or less.
     */
    private int fieldCount;
    private int columnMode = 5;
    private int titleCount;
    private ArrayList<PbMyTitleSetting> titleSettings;
    private PbSelfStockFragment fragment;
    private int tabType;
    private Drawable alarmIcon;
    private Drawable zhlyIcon;
    private Drawable zhlyCiIcon;

    private PbStockRecord stockRecord;

    /**
     * The list is stored by reference, not copied, so later changes to it show up here after the
     * next refresh.
     */
    public PbTOfferSelfHQRightListAdapter(Context context, PbSelfStockFragment fragment, ArrayList<PbNameTableItem> list, boolean isMyStockState, int columnMode, int tabType, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        items = list;
        this.tabType = tabType;
        this.columnMode = columnMode;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);

        // Runs after tabType is assigned, because isSpecialMarket reads tabType to choose where
        // the title settings come from.
        updateNewTitle();

        // Bounds are set to the intrinsic size because ImageSpan draws a drawable at its bounds,
        // and a drawable with no bounds set would have zero size.
        alarmIcon = this.context.getResources().getDrawable(R.drawable.alarm_iocn);
        alarmIcon.setBounds(0, 0, alarmIcon.getIntrinsicWidth(),
                alarmIcon.getIntrinsicHeight());

        zhlyIcon = this.context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(),
                zhlyIcon.getIntrinsicHeight());
        zhlyCiIcon = this.context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zhlyCiIcon.setBounds(0, 0, zhlyCiIcon.getIntrinsicWidth(),
                zhlyCiIcon.getIntrinsicHeight());

    }

    /**
     * True only for tab types 803000 and 803002; this decides both the title source and whether
     * row scroll views are registered with the fragment.
     */
    private boolean isSpecialMarket() {
        return (tabType == 803000
                || tabType == 803002);
    }

    private boolean hasAlarm(PbNameTableItem item) {
        // Builds the key the same way as findAlarm: the int market id is joined to the contract id
        // as a string.
        String key = (int) item.MarketID + item.ContractID;
        if (alarmCodes.containsKey(key)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the alarm set from scratch: an empty list clears every alarm, null entries and
     * entries that are not PbCodeInfo are skipped, and a null list throws on iterator().
     */
    public void findAlarm(List<Object> arrayList) {
        alarmCodes.clear();
        Iterator<Object> it = arrayList.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            if (object == null) {
                continue;
            }
            if (object instanceof PbCodeInfo) {
                PbCodeInfo record = (PbCodeInfo) object;
                String key = (int) record.MarketID + record.ContractID;
                alarmCodes.put(key, record.ContractID);
            }
        }
        // Makes visible rows rebind so alarm icons appear or vanish at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public ArrayList<PbNameTableItem> getDatas() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        // The position must lie inside the list, or ArrayList.get throws.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_hq_stock_right_listview_item, null);

                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.hv_item);

                holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.nameLayout);
                holder.llRight = (LinearLayout) convertView.findViewById(R.id.ll_right);

                holder.lineView = convertView.findViewById(R.id.line_item);
                PbObserverCHScrollView scrollView = (PbObserverCHScrollView) convertView.findViewById(R.id.item_scroll);
                // Registration happens only when a row is first inflated, so a recycled row is
                // never registered with the fragment a second time.
                if (this.fragment != null && isSpecialMarket()) {
                    this.fragment.addHViews(scrollView);
                    scrollView.setHScrollListener(this.fragment);
                }
                holder.scrollView = scrollView;
                int viewWidth = getHeadItemWidthPx();
                int columnWidth = getRightItemWidthPx();
                ViewGroup.LayoutParams lp = holder.nameLayout.getLayoutParams();
                lp.width = viewWidth;
                holder.nameLayout.setLayoutParams(lp);
                holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1);
                holder.codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1_code);

                setNameSize(holder.nameText);
                setCodeSize(holder.codeText);

                LinearLayout.LayoutParams box = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                box.gravity = Gravity.CENTER;
                // Column children are added from index 0; the binding loop below reads fieldIds at
                // the same child index, so child i must show field i.
                addTextViewToViewHolder(0, fieldCount, holder.itemLayout, box);

                // Records the font mode the row was built with, so a recycled row can be restyled
                // below when isBigFont has changed since.
                convertView.setTag(R.id.ll_right, isBigFont);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbNameTableItem tableItem = (PbNameTableItem) getItem(position);
        if (tableItem == null) {
            return null;
        }

        // New records are made on every bind. For the three option kinds the second record holds
        // the underlying from OptionRecord, fetched with group flag 0, and stays null when
        // OptionRecord is missing; for other items base info is fetched instead and the second
        // record is null.
        PbStockRecord stkRecord = new PbStockRecord();
        PbStockRecord ETFStockRecord = new PbStockRecord();
        PbStockBaseInfoRecord stockBaseInfo = new PbStockBaseInfoRecord();
        if (PbDataTools.isStockQiQuan(tableItem.MarketID)
                || PbDataTools.isStockQHQiQuan(tableItem.MarketID, tableItem.GroupFlag)
                || PbDataTools.isStockGZQiQuan(tableItem.MarketID, tableItem.GroupFlag)) {
            PbHQDataManager.getInstance().getHQData(stkRecord, tableItem.MarketID, tableItem.ContractID, tableItem.GroupFlag);
            if (stkRecord.OptionRecord != null) {
                PbHQDataManager.getInstance().getHQData(ETFStockRecord, stkRecord.OptionRecord.StockMarket, stkRecord.OptionRecord.StockCode, 0);
            } else {
                ETFStockRecord = null;
            }
        } else {
            PbHQDataManager.getInstance().getHQData(stkRecord, tableItem.MarketID, tableItem.ContractID, tableItem.GroupFlag);
            PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfo, tableItem.MarketID, tableItem.ContractID);
            ETFStockRecord = null;
        }

        String stockText = tableItem.ContractName;
        String codeStr = PbViewTools.getStringByFieldID(stkRecord, 10);
        String item2Str = "";

        // Fills the exchange contract id from the name table when the quote lacks it, before any
        // field value is formatted from the record.
        if (TextUtils.isEmpty(stkRecord.ExchContractID) && !TextUtils.isEmpty(tableItem.ExchContractID)) {
            stkRecord.ExchContractID = tableItem.ExchContractID;
        }

        boolean isDerivative = false;
        // The same three checks as the fetch branch above, kept as a flag for the text sizing and
        // coloring further down.
        if (PbDataTools.isStockGZQiQuan(tableItem.MarketID, tableItem.GroupFlag)
                || PbDataTools.isStockQHQiQuan(tableItem.MarketID, tableItem.GroupFlag)
                || PbDataTools.isStockQiQuan(tableItem.MarketID)) {

            isDerivative = true;
        }
        if (isDerivative) {

            ArrayList<String> stockTextArray = new ArrayList<String>();
            stockText = tableItem.ContractName;
            codeStr = PbViewTools.getStringByFieldID(stkRecord, 10);

            // When the name can be split, the first part becomes the name line and the second
            // replaces the code line.
            if (PbDataTools.separateStringByGouGuorCP(stockText, stockTextArray)) {
                stockText = stockTextArray.get(0);
                codeStr = stockTextArray.get(1);
            }

        } else {
            PbHQDefine.STOCK_ATTR stockAttr = PbDataTools.getStockAttr(
                    PbSTD.IntToString(tableItem.MarketID), tableItem.ContractID);
            // For STOCK_TL items only a split into exactly two parts is used; the second part goes
            // to item2Str and is shown on the code line in the name size.
            if (PbHQDefine.STOCK_ATTR.STOCK_TL == stockAttr) {
                ArrayList<String> stockTextArray = new ArrayList<String>();
                if (PbDataTools.tlStockSeparateString(tableItem.ContractName, stockTextArray)) {
                    if (stockTextArray != null && stockTextArray.size() == 2) {
                        stockText = stockTextArray.get(0);
                        item2Str = stockTextArray.get(1);
                    }
                }
            }
        }

        // A mismatch means the row was built under the other font mode, so sizes are reapplied and
        // the tag updated.
        boolean isTagBigFont = (Boolean) convertView.getTag(R.id.ll_right);
        if (isTagBigFont != isBigFont) {
            PbLog.d("listView getItem refresh isBigFont=" + isBigFont + ",isBigFontTag=" + isTagBigFont);
            setNameSize(holder.nameText);
            if (!TextUtils.isEmpty(item2Str)) {
                setNameSize(holder.codeText);
            } else {
                setCodeSize(holder.codeText);
            }

            refreshTextViewToViewHolder(holder.itemLayout);

            convertView.setTag(R.id.ll_right, isBigFont);
        }
        // New listeners are made on every bind so that a recycled row clicks through to its
        // current position.
        holder.nameLayout.setOnClickListener(new clickListener(position, holder));
        holder.itemLayout.setOnClickListener(new clickListener(position, holder));
        // Returns before the name, code and column texts are set.
        if (fieldCount <= 0) {
            return convertView;
        }

        // Example: for name "ABC" the text becomes "ABC [yj]" and the span from 4 to 8 covers
        // "[yj]", which the alarm icon then draws over.
        if (hasAlarm(tableItem)) {
            String fullText = stockText + " [yj]";
            SpannableString spanString = new SpannableString(fullText);
            ImageSpan image = new ImageSpan(alarmIcon, ImageSpan.ALIGN_BASELINE);
            spanString.setSpan(image, stockText.length() + 1, stockText.length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.nameText.setText(spanString);
        } else {
            holder.nameText.setText(stockText);
        }

        if (!TextUtils.isEmpty(item2Str)) {
            holder.codeText.setText(item2Str);
            setNameSize(holder.codeText);
        } else {
            if (isDerivative) {
                setNameSize(holder.codeText);
            } else {
                setCodeSize(holder.codeText);
            }
            // Flag 1 and flag 2 pick the two icons and any other value shows the plain code.
            // Example: for code "IF" the text is "IF [main]" and the span from 3 to 9 covers
            // "[main]".
            int zhly = PbDataTools.getStockZhlyFlag(tableItem.MarketID, tableItem.ContractID, tableItem.GroupFlag);
            if (1 == zhly) {
                String fullText = codeStr + " [main]";
                SpannableString spanString = new SpannableString(fullText);
                ImageSpan image = new ImageSpan(zhlyIcon, ImageSpan.ALIGN_BASELINE);
                spanString.setSpan(image, codeStr.length() + 1, codeStr.length() + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.codeText.setText(spanString);
            } else if (2 == zhly) {
                String fullText = codeStr + " [main]";
                SpannableString spanString = new SpannableString(fullText);
                ImageSpan image = new ImageSpan(zhlyCiIcon, ImageSpan.ALIGN_BASELINE);
                spanString.setSpan(image, codeStr.length() + 1, codeStr.length() + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.codeText.setText(spanString);
            } else {
                holder.codeText.setText(codeStr);
            }
        }

        // fieldIds must hold at least as many entries as itemLayout has children, or get throws.
        for (int i = 0; i < holder.itemLayout.getChildCount(); i++) {
            if (holder.itemLayout.getChildAt(i) instanceof TextView) {
                TextView textItem = (TextView) holder.itemLayout.getChildAt(i);
                int fieldId = fieldIds.get(i).intValue();
                setFieldValue(textItem, fieldId, stkRecord, ETFStockRecord, stockBaseInfo, convertView);
            }
        }

        // While the fragment's isZXUPDOWN is false, every row bind asks the fragment for optional
        // sorting.
        if (!fragment.isZXUPDOWN) {
            fragment.requestOptionalSorting();
        }

        // Background and colors are reapplied on every bind so recycled rows follow the current
        // theme.
        convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        // The code line uses the name color when it holds split name text, and c_1_19 only when it
        // shows a plain code.
        if (isDerivative) {
            holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        } else if (!TextUtils.isEmpty(item2Str)) {
            holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        } else {
            holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));

        }

        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        return convertView;
    }

    /**
     * Only swaps the reference; rows change only after notifyDataSetChanged is called.
     */
    public void setDatas(ArrayList<PbNameTableItem> items) {
        this.items = items;
    }

    /**
     * For tab types 803000 and 803002, the title settings come from the data manager. For other
     * tabs, titleSettings stays whatever it already was. Each setting id must parse as an integer,
     * or parseInt throws. When there are no settings, fieldIds becomes empty and fieldCount 0.
     */
    public void updateNewTitle() {
        if (isSpecialMarket()) {
            titleSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        }
        fieldIds = new ArrayList<>();
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting ts :
                    titleSettings) {
                fieldIds.add(Integer.valueOf(Integer.parseInt(ts.id)));
            }
        }
        fieldCount = fieldIds.size();

    }

    /**
     * Holds the row position and views captured at bind time; getView attaches it to the name area
     * and the column area.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {
        private ViewHolder holder;
        private int stockIndex;

        public clickListener(int index, ViewHolder holder) {
            this.stockIndex = index;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The click is dropped whenever isFastClick returns false.
            if (!PbBaseFragment.isFastClick()) {
                return;
            }
            if (v == holder.llRight || v == holder.itemLayout || v == holder.nameLayout) {
                holder.llRight.setPressed(true);
                holder.llRight.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

                // When a register page is needed, the pressed state is already shown but no
                // command is sent.
                if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                    return;
                }
                // Reads whatever list the adapter holds now, so after setDatas the index points
                // into the new list.
                PbNameTableItem record = items.get(stockIndex);
                // Option items are ignored while the config does not support them, and items with
                // market id 0 are always ignored.
                if (PbDataTools.isStockQiQuan(record.MarketID)
                        && !PbStockOptionConfigBean.getInstance().isHQSupportGPQQ()) {
                    return;
                }
                if (record.MarketID == 0) {
                    return;
                }

                // The global array gets the whole list so the stockindex extra below points into
                // it.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbGlobalData.getInstance().mCurrentStockArray.addAll(items);

                Intent id = new Intent();
                id.putExtra("market", record.MarketID);
                id.putExtra("code", record.ContractID);
                id.putExtra("groupflag", record.GroupFlag);
                id.putExtra("stockindex", stockIndex);
                PbUICommand uiCommand = new PbUICommand(
                        801001,
                        activity, id, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            }
            return false;
        }
    }


    /**
     * Caches the views found in a row; it is stored as the row's tag and fetched again when the
     * row is recycled.
     */
    public class ViewHolder {
        public LinearLayout nameLayout;
        public LinearLayout llRight;

        public View lineView;

        public PbAutoScaleTextView nameText;
        public PbAutoScaleTextView codeText;

        public PbObserverCHScrollView scrollView;
        public LinearLayout itemLayout;
    }

    /**
     * Returns the adapter's live list itself, not a copy.
     */
    public static ArrayList getItemList(PbTOfferSelfHQRightListAdapter adapter) {
        return adapter.items;
    }

    public static Activity getOwnerActivity(PbTOfferSelfHQRightListAdapter adapter) {
        return adapter.activity;
    }
}
