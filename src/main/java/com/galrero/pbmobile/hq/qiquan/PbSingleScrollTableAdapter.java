/*
 * Drives a two-part option quote table: a fixed left column shows each contract's label, and a
 * horizontally scrolling right area shows one cell per configured title column. The outer adapter
 * builds a left and a right page adapter, each given the same call/put flag and click listener,
 * and binds each to one of the table view's two lists. Each view holder reads the static column
 * widths when it is built, so setItemParam must run before holders are created. When a row is
 * bound, quote data is pulled into the row record and into a separate record for the option's
 * underlying.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.scrolltable.PbScrollTableAdadperImpl;
import com.galrero.pbmobile.customui.scrolltable.PbSingleColScrollTableView;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbSingleScrollTableAdapter extends PbScrollTableAdadperImpl<PbStockRecord, PbMyTitleSetting> {

    /**
     * Static, so every adapter instance and every holder shares these widths; changing them later
     * does not resize cells that already exist.
     */
    public static int nameColumnWidth = 80;
    public static int columnWidth = 60;
    private PbSingleColScrollTableView scrollTableView;

    public PbSingleScrollTableAdapter(Context context, boolean isCall, PbSingleColScrollTableView scrollTableView, PbCommonViewHolder.onItemCommonClickListener onItemCommonClickListener) {
        super(context);
        this.scrollTableView = scrollTableView;
        // Both page adapters take the same isCall and listener, so the left label and the right
        // cells of a row use the same call/put orientation.
        setAdapterImpl(new PbLeftPageAdapter(this,isCall, mContext, scrollTableView.getLeftListView(), onItemCommonClickListener), new PbRightPageadapter(this,isCall, mContext, scrollTableView.getRightListView(), onItemCommonClickListener));
    }

    /**
     * Width left after the name column is split evenly and the remainder is dropped: widthPixels
     * 1080, nameCloWidth 250 and columnNum 4 give (1080 - 250) / 4 = 207. A columnNum of 0 throws
     * ArithmeticException.
     */
    public void setItemParam(DisplayMetrics dm, int nameCloWidth, int columnNum, int padding) {
        nameColumnWidth = nameCloWidth;
        columnWidth = (dm.widthPixels - nameColumnWidth) / columnNum;
    }

    public static class PbRightPageadapter extends PbScrollTableAdadperImpl.PbBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener clickListener;
        private boolean isReverse;

        public PbRightPageadapter(PbScrollTableAdadperImpl adapter, boolean isCall, Context context, RecyclerView recyclerView, PbCommonViewHolder.onItemCommonClickListener onItemCommonClickListener) {
            super(adapter, context, recyclerView);
            isReverse = isCall;
            clickListener = onItemCommonClickListener;
        }

        @Override
        public PbCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PbCommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder holder, int position) {
            // Only PbRightViewHold instances are bound; any other holder type is left untouched.
            if (holder instanceof PbRightViewHold) {
                holder.setCommonClickListener(clickListener);
                ((PbRightViewHold) holder).setPosition(getPZPosition());
                ((PbRightViewHold) holder).bindRecord((PbStockRecord) getItem(position), position);
            }
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            View layout = mInflate.inflate(R.layout.pb_scroll_table_item_right_layout, parent, false);
            // Each right holder gets the title settings at creation and builds one cell per
            // setting, so rows created before a change in the settings keep their old cell count.
            return new PbRightViewHold(layout, (ArrayList<PbMyTitleSetting>) this.getTitleSettings(), isReverse);
        }
    }

    public static class PbLeftPageAdapter extends PbScrollTableAdadperImpl.PbBaseScrollTableAdater {
        public PbCommonViewHolder.onItemCommonClickListener clickListener;
        private boolean isReverse;


        public PbLeftPageAdapter(PbScrollTableAdadperImpl adapter, boolean isCall, Context context, RecyclerView recyclerView, PbCommonViewHolder.onItemCommonClickListener onItemCommonClickListener) {
            super(adapter, context, recyclerView);
            isReverse = isCall;
            clickListener = onItemCommonClickListener;
        }

        @Override
        public void onBindViewHolderImpl(PbCommonViewHolder holder, int position) {
            // Mirrors the right adapter: sets the listener and selection index before bindRecord,
            // so the label background matches the current selection.
            if (holder instanceof PbLeftViewHolder) {
                holder.setCommonClickListener(clickListener);
                ((PbLeftViewHolder) holder).setPosition(getPZPosition());
                ((PbLeftViewHolder) holder).bindRecord((PbStockRecord) getItem(position), position);
            }
        }

        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            View layout = mInflate.inflate(R.layout.pb_scroll_table_item_left_layout, parent, false);
            // isReverse is passed as the holder's isCall flag, which chooses between the "C "
            // prefix and the " P" suffix.
            return new PbLeftViewHolder(layout, isReverse);
        }
    }

    public static class PbRightViewHold extends PbCommonViewHolder {

        public ArrayList<PbMyTitleSetting> titleSettings;
        public PbLinearlayout moveLayout;
        public PbThemeView lineView;
        public int position = 0;
        public boolean reverseOrder = false;

        /**
         * Builds one auto-scaling, single-line, centred cell of the given width, filling the row
         * height; an empty textColor falls back to "c_21_1".
         */
        private TextView addTextCell(View rootView, String value, int width, String textColor, LinearLayout layout) {
            PbAutoScaleTextView textView = new PbAutoScaleTextView(rootView.getContext());
            if (TextUtils.isEmpty(textColor))
                textView.setPbTextColor("c_21_1");
            else
                textView.setPbTextColor(textColor);
            // The dimension is cast to int before being stored as a float, so any fractional pixel
            // size is truncated.
            float textSize = (int) rootView.getContext().getResources().getDimension(R.dimen.pb_xxh_font33);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The same size is also recorded as the initial size on the auto-scaling view.
            textView.setInitTextSize(textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setText(value);
            textView.setLines(1);
            layout.addView(textView, width, ViewGroup.LayoutParams.MATCH_PARENT);
            return textView;
        }

        public PbRightViewHold(View itemView, ArrayList<PbMyTitleSetting> right, boolean isCall) {
            super(itemView);
            titleSettings = right;
            reverseOrder = isCall;

            moveLayout = (PbLinearlayout) getView(R.id.id_move_layout);
            moveLayout.setPbBgColor("c_22_4");

            //设置列内容
            String strDefaultValue = "----";
            {
                // One placeholder cell is added per title setting; with null settings the row has
                // no cells and bindRecord later only clears.
                if (titleSettings != null)
                    for (int index = 0; index < titleSettings.size(); index++) {
                        addTextCell(itemView, strDefaultValue, columnWidth, "c_21_1", moveLayout);
                    }
            }

            lineView = (PbThemeView) itemView.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_5");
        }

        /**
         * Writes "--" into every TextView child; isEmptyValue treats this and the "----"
         * placeholder alike, so cleared cells get the equal-colour styling if recoloured.
         */
        private void clearValues() {
            LinearLayout layout = (LinearLayout) getView(R.id.id_move_layout);
            int childCount = layout.getChildCount();
            for (int index = 0; index < childCount; index++) {
                if (layout.getChildAt(index) instanceof TextView) {
                    TextView textView = (TextView) layout.getChildAt(index);
                    textView.setText("--");
                }
            }
        }

        private void bindCellValue(TextView cell, int fieldID, PbStockRecord stockRecord, PbStockRecord ubStockRecord) {
            // The underlying record is passed along so the value can be formatted with it for the
            // given field.
            String strDefaultValue = PbViewTools.getStringByFieldID(stockRecord, fieldID, ubStockRecord);
            // setText is skipped when the text already matches, so an unchanged value does not
            // re-set the cell's text.
            if (!cell.getText().toString().equals(strDefaultValue))
                cell.setText(strDefaultValue);
            int nColor = PbViewTools.getColorByFieldID(stockRecord, fieldID);
            cell.setTextColor(nColor);

            // The arguments arrive swapped against applyChangeColor's parameter names: its
            // hqNewRecord receives the underlying record and its hqOldRecord receives the row's
            // own record.
            applyChangeColor(fieldID, cell, ubStockRecord, stockRecord);
        }

        /**
         * Checks run in order: empty placeholder, then the up-stop value, then the down-stop
         * value, then a price-based default. An empty value is tested first, so a "--" that also
         * equals a stop value still gets the equal colour.
         */
        private void applyCellColor(TextView cell, PbStockRecord stockRecord, int defaultColor, String value, String upStopValue, String downStopValue, int equalBackgroundRes, int defaultBackgroorundRes) {
            if (isEmptyValue(value)) {
                int nColor = PbThemeManager.getInstance().getEqualColor();
                cell.setTextColor(nColor);
                cell.setBackgroundResource(equalBackgroundRes);
            } else if (value.equals(upStopValue)) {
                int nColor = PbThemeManager.getInstance().getUpDownStopTextColor();
                cell.setTextColor(nColor);
                cell.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            } else if (value.equals(downStopValue)) {
                int nColor = PbThemeManager.getInstance().getUpDownStopTextColor();
                cell.setTextColor(nColor);
                cell.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            } else {
                int nColor;
                if (stockRecord != null) {
                    PbHQRecord newHQRecord = stockRecord.HQRecord;
                    if (newHQRecord != null) {
                        // The passed default is replaced by the record's last price whenever quote
                        // data is present; the caller passes 0, so with no HQRecord the colour is
                        // taken from 0 minus the custom price.
                        defaultColor = newHQRecord.nLastPrice;
                    }
                }
                // Example: a last price of 1250 and a custom price of 1200 pass 50 to getColor;
                // 1150 would pass -50.
                nColor = PbViewTools.getColor(defaultColor - PbViewTools.getCustomZDPrice(stockRecord));
                cell.setTextColor(nColor);
                cell.setBackgroundResource(defaultBackgroorundRes);
            }
        }

        private boolean isEmptyValue(String value) {
            return "----".equals(value) || "--".equals(value);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void applyChangeColor(int fieldID, TextView cell, PbStockRecord hqNewRecord, PbStockRecord hqOldRecord) {
            // Only field 5 is recoloured; every other field keeps the colour set in bindCellValue.
            // The value is compared with strings read from fields 70 and 71 of the same row
            // record, and a match gives a solid up or down background.
            if (fieldID == 5) {
                String strOldData = PbViewTools.getStringByFieldID(hqOldRecord, fieldID, hqNewRecord);
                String strUpData = PbViewTools.getStringByFieldID(hqOldRecord, 70, null);
                String strDownData = PbViewTools.getStringByFieldID(hqOldRecord, 71, null);
                applyCellColor(cell, hqOldRecord, 0, strOldData, strUpData, strDownData, R.color.pb_transparent, R.color.pb_transparent);
            }
        }

        public void bindRecord(PbStockRecord record, int rowIndex) {

            // A null record leaves the holder showing whatever it last displayed.
            if (record == null)
                return;
            if (record.ContractID.isEmpty()) {
                clearValues();
            } else {
                if (titleSettings != null && titleSettings.size() > 0) {
                    // Fills the row record in place with current quote data before any cell reads
                    // it.
                    PbHQDataManager.getInstance().getHQData(record, record.MarketID, record.ContractID, record.GroupFlag);
                    PbStockRecord ubStockRecord = new PbStockRecord();
                    // A fresh record is filled for the option's underlying contract, with group
                    // flag 0, and is used when formatting and colouring the cells.
                    PbHQDataManager.getInstance().getHQData(ubStockRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);

                    PbLinearlayout moveLayout = (PbLinearlayout) getView(R.id.id_move_layout);
                    int childCount = moveLayout.getChildCount();
                    // In this branch the cells are mapped to settings from the end: with 3 cells,
                    // index 0 reads setting 2 and index 2 reads setting 0. Both branches index
                    // titleSettings by child position, so they rely on the row holding one
                    // TextView per setting, as the constructor builds it.
                    if (reverseOrder == true) {//看涨
                        for (int index = 0; index < childCount; index++) {
                            if (moveLayout.getChildAt(index) instanceof TextView) {
                                TextView cell = (TextView) moveLayout.getChildAt(index);
                                int fieldId = PbSTD.StringToInt(titleSettings.get(childCount - 1 - index).id);
                                bindCellValue(cell, fieldId, record, ubStockRecord);
                            }
                        }
                        // The selected row gets "c_22_4"; rows above and below get "c_25_19" and
                        // "c_25_20", and the non-reversed branch below swaps those two.
                        if (position == rowIndex) {
                            moveLayout.setPbBgColor("c_22_4");
                        } else if (rowIndex < position) {
                            moveLayout.setPbBgColor("c_25_19");
                        } else {
                            moveLayout.setPbBgColor("c_25_20");
                        }
                    } else {
                        for (int index = 0; index < childCount; index++) {
                            if (moveLayout.getChildAt(index) instanceof TextView) {
                                TextView cell = (TextView) moveLayout.getChildAt(index);
                                int fieldId = PbSTD.StringToInt(titleSettings.get(index).id);
                                bindCellValue(cell, fieldId, record, ubStockRecord);
                            }
                        }
                        if (position == rowIndex) {
                            moveLayout.setPbBgColor("c_22_4");
                        } else if (rowIndex < position) {
                            moveLayout.setPbBgColor("c_25_20");
                        } else {
                            moveLayout.setPbBgColor("c_25_19");
                        }
                    }
                    // The item container may be absent from the layout, hence the null check.
                    PbRelativeLayout ll_item = (PbRelativeLayout) getView(R.id.ll_item_right);
                    if (ll_item != null) {
                        ll_item.setPbBgColor("c_22_5");
                    }
                    if (lineView != null) {
                        lineView.setBgColor("c_22_5");
                    }
                } else {
                    clearValues();
                }
            }
        }
    }

    public static class PbLeftViewHolder extends PbCommonViewHolder {

        public PbAutoScaleTextView nameView;
        public PbThemeView lineView;
        public int position = 0;
        public boolean isCall = false;

        public PbLeftViewHolder(View itemView, boolean isReverse) {
            super(itemView);
            isCall = isReverse;
            nameView = (PbAutoScaleTextView) itemView.findViewById(R.id.id_name);
            // The name width is fixed from the static value when the holder is built, so
            // setItemParam must run before holders are created.
            nameView.setLayoutParams(new LinearLayout.LayoutParams(nameColumnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            nameView.setPbTextColor("c_21_1");
            int textSize = (int) itemView.getContext().getResources().getDimension(R.dimen.pb_xxh_font33);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            nameView.setGravity(Gravity.CENTER);
            nameView.setBgColor("c_22_23");
            nameView.setLines(1);
            lineView = (PbThemeView) itemView.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_24");
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void bindRecord(PbStockRecord record, int rawPosition) {
            if (record == null)
                return;
            // An empty contract ID shows the placeholder and returns early, skipping the
            // background update below, so a reused holder keeps its previous background.
            if (record.ContractID.isEmpty()) {
                if (nameView != null)
                    nameView.setText("----");
                return;
            }
            PbStockRecord subRecord = new PbStockRecord();
            // The underlying's quote is fetched so the label text for field 307 can be formatted
            // with it.
            PbHQDataManager.getInstance().getHQData(subRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);
            String item = PbViewTools.getStringByFieldID(record, 307, subRecord);
            String strDefaultValue = "----";
            // If field 307 yields nothing, the label stays "----" even when a name exists.
            if (!TextUtils.isEmpty(item)) {
                // For markets that PbDataTools.isStockGZQiQuan accepts, the item text is passed
                // through PbSTD.subZeroAndDot before it is joined to the name.
                if (PbDataTools.isStockGZQiQuan(record.MarketID, record.GroupFlag))
                    item = PbSTD.subZeroAndDot(item);
                String itemName = PbViewTools.getStringByFieldID(record, 22);
                itemName = PbDataTools.distinguishStockName(itemName);
                // Calls put the marker in front and puts put it at the end: item "3000" with name
                // "X" gives "C 3000X" for a call and "3000X P" for a put.
                if (isCall) {
                    strDefaultValue = "C " + item + itemName;
                } else {
                    strDefaultValue = item + itemName + " P";
                }
            }
            if (nameView != null) {
                nameView.setText(strDefaultValue);
                nameView.setPbTextColor("c_21_1");
            }
            // Only the selected row differs; rows above and below both get "c_22_23". Unlike
            // nameView above, this call has no null check.
            if (position == rawPosition) {
                nameView.setBgColor("c_25_21");
            } else if (rawPosition < position) {
                nameView.setBgColor("c_22_23");
            } else {
                nameView.setBgColor("c_22_23");
            }
            lineView.setBgColor("c_22_24");
        }
    }
}
