/*
 * Builds the rows of a three-pane scrolling quote table: a middle column shows each record's name,
 * and a left and a right pane each show one cell per title setting. The left pane lists the title
 * fields in reverse order, so the two side panes mirror each other around the middle. setItemParam
 * stores the column widths in static fields that each view holder reads when it is constructed.
 * Each pane adapter binds a row by first passing the base adapter's getPZPosition() to the holder
 * and then calling bindRecord. bindRecord refreshes quotes through PbHQDataManager, fetches the
 * underlying stock record and colours the row by comparing its index with that position.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.scrolltable.PbTScrollTableAdadperImpl;
import com.galrero.pbmobile.customui.scrolltable.PbTScrollTableView;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Builds the three pane adapters, one for each RecyclerView of the given table view, and hands
 * them to the base class through setAdapterImpl.
 */
public class PbTScrollTableAdapter extends PbTScrollTableAdadperImpl<PbStockRecord,PbMyTitleSetting>{

    private PbTScrollTableView tableView;
    /**
     * The three widths are static, so every adapter instance shares them. Holders copy them only
     * when they are constructed, so a later setItemParam call does not resize rows that already
     * exist.
     */
    public static int rightItemWidth = 60;
    public static int leftItemWidth = 60;
    public static int middleItemWidth = 60;

    public PbTScrollTableAdapter(Context context, PbTScrollTableView tableView, PbCommonViewHolder.onItemCommonClickListener commonClickListener,
                                 PbCommonViewHolder.onItemCommonClickListener leftClickListener,
                                 PbCommonViewHolder.onItemCommonClickListener rightClickListener) {
        super(context);
        this.tableView = tableView;

        // Listener routing: the middle adapter gets leftClickListener, the left adapter gets
        // commonClickListener and the right adapter gets rightClickListener.
        PbMiddlePageAdapter middlePageAdapter = new PbMiddlePageAdapter(this,mContext, tableView.getMiddleListView(),leftClickListener);
        PbLeftPageAdapter leftPageAdapter = new PbLeftPageAdapter(this,mContext, tableView.getLeftListView(),commonClickListener);

        PbRightPageadapter rightPageadapter = new PbRightPageadapter(this,mContext, tableView.getRightListView(),rightClickListener);
        // Arguments go in left, right, middle order, which differs from the order in which the
        // adapters are constructed above.
        setAdapterImpl(leftPageAdapter,rightPageadapter,middlePageAdapter);
    }


    /**
     * Example: widthPixels 1080, symbolWidth 240 and middlePageTitleCount 4 give a middle width of
     * 240 and side widths of (1080 - 240) / 4 = 210 px. Call it before any view holders are
     * created.
     */
    public void setItemParam(DisplayMetrics displayMetrics, int symbolWidth, int middlePageTitleCount, int paddingSize) {
        this.middleItemWidth = symbolWidth;
        int totalSubSymbolWidth = displayMetrics.widthPixels - symbolWidth ;
        // Integer division drops the remainder, so 842 / 4 gives 210 and leaves 2 px unused. A
        // middlePageTitleCount of 0 throws ArithmeticException.
        this.rightItemWidth = this.leftItemWidth = totalSubSymbolWidth/middlePageTitleCount;
    }

    /**
     * Adapter for the left pane. Its rows are PbLeftViewHold instances that show the title fields
     * in reverse order.
     */
    public static class PbLeftPageAdapter extends PbTBaseScrollTableAdater {
        public PbLeftPageAdapter(PbTScrollTableAdadperImpl adapterImpl, Context context, RecyclerView recyclerView,    PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(adapterImpl,context, recyclerView);
            this.mAdapterType = "left";
            this.clickListener = clickListener;
        }
        public PbCommonViewHolder.onItemCommonClickListener clickListener;

        @Override
        public void onBindViewHolder(@NonNull PbCommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolderImpl(@NonNull PbCommonViewHolder holder, int position) {
            // Holders of any other type are left untouched. The listener is set on every bind, so
            // a recycled holder always carries this adapter's listener.
            if(holder instanceof PbLeftViewHold){
                holder.setCommonClickListener(clickListener);
                PbLeftViewHold viewHold = (PbLeftViewHold) holder;
                // The position must be set before bindRecord, because bindRecord compares it with
                // the row index to choose the row background.
                viewHold.setPosition(getPZPosition());
                viewHold.bindRecord((PbStockRecord)getItem(position),position);
            }
        }

        @NonNull
        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType) {
            // Inflates the same row layout as the right pane. The holder then adds its own cells
            // to id_move_layout.
            View itemView = mInflate.inflate(R.layout.pb_scroll_table_item_right_layout, parent, false);
            // The title list is passed as a raw ArrayList. Its size at this moment fixes how many
            // cells the holder gets.
            return new PbLeftViewHold(itemView, (ArrayList)getTitleSettings());
        }

        @NonNull
        @Override
        public PbCommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }
    }
    /**
     * Adapter for the right pane. It matches the left adapter but creates PbRightViewHold rows,
     * which show the titles in their given order.
     */
    public static class PbRightPageadapter extends PbTBaseScrollTableAdater {
        public PbRightPageadapter(PbTScrollTableAdadperImpl adapterImpl, Context context, RecyclerView recyclerView,    PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(adapterImpl,context, recyclerView);
            this.mAdapterType = "right";
            this.clickListener = clickListener;
        }
        public PbCommonViewHolder.onItemCommonClickListener clickListener;

        @Override
        public void onBindViewHolder(@NonNull PbCommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolderImpl(@NonNull PbCommonViewHolder holder, int position) {
            if(holder instanceof PbRightViewHold){
                holder.setCommonClickListener(clickListener);
                PbRightViewHold viewHold = (PbRightViewHold) holder;
                viewHold.setPosition(getPZPosition());
                viewHold.bindRecord((PbStockRecord)getItem(position),position);
            }
        }

        @NonNull
        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType) {
            View itemView = mInflate.inflate(R.layout.pb_scroll_table_item_right_layout, parent, false);
            return new PbRightViewHold(itemView, (ArrayList)getTitleSettings());
        }

        @NonNull
        @Override
        public PbCommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Adapter for the middle name column. Its rows use the left item layout and hold only a name
     * view.
     */
    public static class PbMiddlePageAdapter extends PbTBaseScrollTableAdater {
        public PbMiddlePageAdapter(PbTScrollTableAdadperImpl adapterImpl, Context context, RecyclerView recyclerView,    PbCommonViewHolder.onItemCommonClickListener clickListener) {
            super(adapterImpl,context, recyclerView);
            this.mAdapterType = "middle";
            this.clickListener = clickListener;
        }
        public PbCommonViewHolder.onItemCommonClickListener clickListener;

        @Override
        public void onBindViewHolderImpl(@NonNull PbCommonViewHolder holder, int position) {
            // Binding here only sets the position and the record. Unlike the side panes, no click
            // listener is set on the holder.
            if(holder instanceof PbMiddleViewHolder){
                PbMiddleViewHolder viewHold = (PbMiddleViewHolder) holder;
                viewHold.setPosition(getPZPosition());
                viewHold.bindRecord((PbStockRecord)getItem(position),position);
            }
        }

        @NonNull
        @Override
        public PbCommonViewHolder onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType) {
            View itemView = mInflate.inflate(R.layout.pb_scroll_table_item_left_layout, parent, false);
            // The holder takes its width from the static middleItemWidth as it stands when the
            // holder is created.
            return new PbMiddleViewHolder(itemView);
        }
    }
    /**
     * Row holder for the right pane. Cell i of id_move_layout always shows the field of title
     * setting i.
     */
    public static class PbRightViewHold extends PbCommonViewHolder {
        public PbLinearlayout moveLayout;
        public PbThemeView lineView;
        public ArrayList<PbMyTitleSetting> titleSettings;
        public int position = 0;
        public PbRightViewHold(@NonNull View itemView, ArrayList<PbMyTitleSetting> titleSettings) {
            super(itemView);
            this.titleSettings = titleSettings;
            moveLayout = (PbLinearlayout)getView(R.id.id_move_layout);
            // Gives the row its default background before any record is bound.
            moveLayout.setPbBgColor("c_22_4");

            // Creates one fixed-width cell per title, each showing "----". bindRecord relies on
            // the child count equalling the title count taken here.
            if(titleSettings!=null){
                for (int i = 0; i < titleSettings.size(); i++) {
                    addTextView(itemView,"----",rightItemWidth,"c_21_1",moveLayout);
                }
            }

            lineView = (PbThemeView)itemView.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_5");
        }

        /**
         * Creates a single-line, centred, auto-scaling cell. An empty or null colour key falls
         * back to "c_21_1". The text size comes from the pb_xxh_font33 dimension in pixels and is
         * also passed to setInitTextSize.
         */
        private TextView addTextView(View baseView,String text,int itemWidth,String txtColor,LinearLayout parentLayout) {
            PbAutoScaleTextView textView = new PbAutoScaleTextView(baseView.getContext());
            if(TextUtils.isEmpty(txtColor)){
                textView.setPbTextColor("c_21_1");
            }else {
                textView.setPbTextColor(txtColor);
            }
            int textSize = (int) baseView.getContext().getResources().getDimension(R.dimen.pb_xxh_font33);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setInitTextSize(textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setText(text);
            textView.setLines(1);
            parentLayout.addView(textView,itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            return textView;
        }

        /**
         * Sets every cell to "--". isPlaceholder recognises this value, so the cells are treated
         * as placeholders.
         */
        private void resetValues(){
            LinearLayout layout = (LinearLayout)getView(R.id.id_move_layout);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if(layout.getChildAt(i) instanceof  TextView){
                    TextView view = (TextView)layout.getChildAt(i);
                    view.setText("--");
                }
            }
        }
        /**
         * The text comes from the row record, with selRecord as the extra source. The colour for
         * that field is applied first, and applyFieldColor may then override it.
         */
        private void setFieldValue(TextView textView,int fieldId,PbStockRecord mainRecord,PbStockRecord selRecord){
            String text = PbViewTools.getStringByFieldID(mainRecord, fieldId, selRecord);
            // setText is called only when the text actually differs, which avoids a needless text
            // change on every quote refresh.
            if (!textView.getText().toString().equals(text)) {
                textView.setText(text);
            }
            textView.setTextColor(PbViewTools.getColorByFieldID(mainRecord, fieldId));
            applyFieldColor(fieldId,textView,selRecord,mainRecord);
        }

        // 封装颜色逻辑
        private void applyColorStyle(TextView textView, PbStockRecord selRecord, int buyPrice, String mainCode, String limitUpCode, String limitDownCode, int defaultBackgroundColor, int backgroundRes) {
            // The checks run in order: a placeholder takes the neutral colour and never matches
            // the limit strings, then a match with limitUpCode or limitDownCode gives the stop
            // text colour on the up or down background, and any other value falls to the price
            // comparison.
            if (isPlaceholder(mainCode)) {
                textView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                textView.setBackgroundResource(defaultBackgroundColor);
            } else if (mainCode.equals(limitUpCode)) {
                textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                textView.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            } else if (mainCode.equals(limitDownCode)) {
                textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                textView.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            } else {
                // buyPrice stays at its passed value unless the record has an HQRecord. Example:
                // an nLastPrice of 1050 against a getCustomZDPrice of 1000 passes +50 to
                // PbViewTools.getColor.
                if (selRecord != null && selRecord.HQRecord != null) {
                    buyPrice = selRecord.HQRecord.nLastPrice;
                }
                textView.setTextColor(PbViewTools.getColor(buyPrice - PbViewTools.getCustomZDPrice(selRecord)));
                textView.setBackgroundResource(backgroundRes);
            }
        }

        // 判断是否是占位符
        private boolean isPlaceholder(String mainCode) {
            // Covers both placeholders used here: "----" from construction and "--" from
            // resetValues.
            return "----".equals(mainCode) || "--".equals(mainCode);
        }
        public void setPosition(int position){
            this.position = position;
        }

        /**
         * Only field id 5 gets extra styling. Its display string is compared with the strings of
         * fields 70 and 71 of rootRecord. Callers pass the underlying record as rightRecord and
         * the row's own record as rootRecord.
         */
        public void applyFieldColor(int fieldId,TextView textView,PbStockRecord rightRecord,PbStockRecord rootRecord){
            if (fieldId == 5) {
                String mainCode = PbViewTools.getStringByFieldID(rootRecord,fieldId,rightRecord);
                String limitUpCode = PbViewTools.getStringByFieldID(rootRecord,70,null);
                String limitDownCode = PbViewTools.getStringByFieldID(rootRecord,71,null);
                int defaultBackgroundColor = R.color.pb_transparent;
                // rootRecord is passed in the selRecord slot, so the price comparison uses the
                // row's own quote, starting from a buyPrice of 0. Both background choices are
                // transparent.
                applyColorStyle(textView, rootRecord, 0, mainCode, limitUpCode, limitDownCode, defaultBackgroundColor, defaultBackgroundColor);

            }
        }
        /**
         * Fills the cells for one quote record and colours the row by comparing curPosition with
         * the position stored through setPosition.
         */
        public void bindRecord(PbStockRecord record,int curPosition){
            // A null record returns at once and leaves whatever a recycled holder showed before.
            if(record==null){
                return;
            }
            // An empty contract id, or a missing or empty title list, resets all cells to "--" and
            // skips the quote lookups.
            if(record.ContractID.isEmpty()){
                resetValues();
                return;
            }
            if(titleSettings ==null || titleSettings.size()<=0){
                resetValues();
                return;
            }
            //更新主页面数据
            PbHQDataManager.getInstance().getHQData(record,record.MarketID, record.ContractID, record.GroupFlag);
            // 期权时，需要查询获取标的信息
            PbStockRecord selRecord = new PbStockRecord();
            // Looks up a fresh record for the underlying stock named by the option record, always
            // with group flag 0. Field strings such as the name column draw on it.
            PbHQDataManager.getInstance().getHQData(selRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);

            PbLinearlayout layout = (PbLinearlayout)getView(R.id.id_move_layout);
            int childCount = layout.getChildCount();
            // Right pane order: cell i shows the title at index i.
            for (int i = 0; i < childCount; i++) {
                if(layout.getChildAt(i) instanceof  TextView){
                    TextView view = (TextView)layout.getChildAt(i);
                    int fieldId = PbSTD.StringToInt(titleSettings.get(i).id);
                    setFieldValue(view,fieldId,record,selRecord);
                }
            }

            // The row at the stored position gets "c_22_4". Rows above it get "c_25_20" and rows
            // below it get "c_25_19", the reverse of the left pane.
            if(position ==curPosition){
                layout.setPbBgColor("c_22_4");
            }else {
                if(curPosition < position){
                    layout.setPbBgColor("c_25_20");
                }else {
                    layout.setPbBgColor("c_25_19");
                }
            }
            // Not every layout contains ll_item_right, so the background is set only when the view
            // is found.
            PbRelativeLayout itemLayout = (PbRelativeLayout)getView(R.id.ll_item_right);
            if(itemLayout!=null){
                itemLayout.setPbBgColor("c_22_5");
            }
            if(lineView!=null){
                lineView.setBgColor("c_22_5");
            }
        }

    }

    /**
     * Row holder for the left pane. It matches PbRightViewHold except for three things: it uses
     * leftItemWidth, it shows the titles in reverse order, and its above and below background
     * colours are swapped.
     */
    public static class PbLeftViewHold extends PbCommonViewHolder {
        public PbLinearlayout moveLayout;
        public PbThemeView lineView;
        public ArrayList<PbMyTitleSetting> titleSettings;
        public int position = 0;
        public PbLeftViewHold(@NonNull View itemView, ArrayList<PbMyTitleSetting> titleSettings) {
            super(itemView);
            this.titleSettings = titleSettings;
            moveLayout = (PbLinearlayout)getView(R.id.id_move_layout);
            moveLayout.setPbBgColor("c_22_4");
            if(titleSettings!=null){
                for (int i = 0; i < titleSettings.size(); i++) {
                    // Cells use leftItemWidth, which setItemParam makes equal to rightItemWidth.
                    addTextView(itemView,"----",leftItemWidth,"c_21_1",moveLayout);
                }
            }
            lineView = (PbThemeView)itemView.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_5");
        }

        private TextView addTextView(View baseView,String text,int itemWidth,String txtColor,LinearLayout parentLayout) {
            PbAutoScaleTextView textView = new PbAutoScaleTextView(baseView.getContext());
            if(TextUtils.isEmpty(txtColor)){
                textView.setPbTextColor("c_21_1");
            }else {
                textView.setPbTextColor(txtColor);
            }
            int textSize = (int) baseView.getContext().getResources().getDimension(R.dimen.pb_xxh_font33);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setInitTextSize(textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setText(text);
            textView.setLines(1);
            parentLayout.addView(textView,itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            return textView;
        }

        private void resetValues(){
            LinearLayout layout = (LinearLayout)getView(R.id.id_move_layout);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if(layout.getChildAt(i) instanceof  TextView){
                    TextView view = (TextView)layout.getChildAt(i);
                    view.setText("--");
                }
            }
        }
        private void setFieldValue(TextView textView,int fieldId,PbStockRecord mainRecord,PbStockRecord selRecord){
            String text = PbViewTools.getStringByFieldID(mainRecord, fieldId, selRecord);
            if (!textView.getText().toString().equals(text)) {
                textView.setText(text);
            }
            textView.setTextColor(PbViewTools.getColorByFieldID(mainRecord, fieldId));
            applyFieldColor(fieldId,textView,selRecord,mainRecord);
        }

        // 封装颜色逻辑
        private void applyColorStyle(TextView textView, PbStockRecord selRecord, int buyPrice, String mainCode, String limitUpCode, String limitDownCode, int defaultBackgroundColor, int backgroundRes) {
            if (isPlaceholder(mainCode)) {
                textView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                textView.setBackgroundResource(defaultBackgroundColor);
            } else if (mainCode.equals(limitUpCode)) {
                textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                textView.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            } else if (mainCode.equals(limitDownCode)) {
                textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
                textView.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            } else {
                if (selRecord != null && selRecord.HQRecord != null) {
                    buyPrice = selRecord.HQRecord.nLastPrice;
                }
                textView.setTextColor(PbViewTools.getColor(buyPrice - PbViewTools.getCustomZDPrice(selRecord)));
                textView.setBackgroundResource(backgroundRes);
            }
        }

        // 判断是否是占位符
        private boolean isPlaceholder(String mainCode) {
            return "----".equals(mainCode) || "--".equals(mainCode);
        }


        public void setPosition(int position){
            this.position = position;
        }

        /**
         * Same rule as the right holder: only field 5 is styled further, using the strings of
         * fields 70 and 71 of the row record.
         */
        public void applyFieldColor(int fieldId,TextView textView,PbStockRecord rightRecord,PbStockRecord rootRecord){
            if (fieldId == 5) {
                String mainCode = PbViewTools.getStringByFieldID(rootRecord,fieldId,rightRecord);
                String limitUpCode = PbViewTools.getStringByFieldID(rootRecord,70,null);
                String limitDownCode = PbViewTools.getStringByFieldID(rootRecord,71,null);
                int defaultBackgroundColor = R.color.pb_transparent;
                applyColorStyle(textView, rootRecord, 0, mainCode, limitUpCode, limitDownCode, defaultBackgroundColor, defaultBackgroundColor);

            }
        }
        /**
         * Same flow as the right holder's bindRecord: guard checks, a quote refresh, the
         * underlying lookup, then the cell values and the row colours.
         */
        public void bindRecord(PbStockRecord record,int curPosition){
            if(record==null){
                return;
            }
            if(record.ContractID.isEmpty()){
                resetValues();
                return;
            }
            if(titleSettings ==null || titleSettings.size()<=0){
                resetValues();
                return;
            }

            //更新主页面数据
            PbHQDataManager.getInstance().getHQData(record,record.MarketID, record.ContractID, record.GroupFlag);
            // 期权时，需要查询获取标的信息
            PbStockRecord selRecord = new PbStockRecord();
            // The underlying lookup depends on record.OptionRecord, which every record that passes
            // the guards above must have.
            PbHQDataManager.getInstance().getHQData(selRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);
            PbLinearlayout layout = (PbLinearlayout)getView(R.id.id_move_layout);
            int childCount = layout.getChildCount();
            // 左侧列按标题的倒序显示
            for (int i = 0; i < childCount; i++) {
                if(layout.getChildAt(i) instanceof  TextView){
                    TextView view = (TextView)layout.getChildAt(i);
                    // Mirrored mapping: with titles A, B, C, the cells show C, B, A. The index
                    // uses childCount, which must not exceed the title list size.
                    int fieldId = PbSTD.StringToInt(titleSettings.get(childCount-1-i).id);
                    setFieldValue(view,fieldId,record,selRecord);
                }
            }
            // The selected row gets "c_22_4". Rows above it get "c_25_19" and rows below it get
            // "c_25_20", the mirror of the right pane.
            if(position ==curPosition){
                layout.setPbBgColor("c_22_4");
            }else {
                if(curPosition < position){
                    layout.setPbBgColor("c_25_19");
                }else {
                    layout.setPbBgColor("c_25_20");
                }
            }
            PbRelativeLayout itemLayout = (PbRelativeLayout)getView(R.id.ll_item_right);
            if(itemLayout!=null){
                itemLayout.setPbBgColor("c_22_5");
            }
            if(lineView!=null){
                lineView.setBgColor("c_22_5");
            }
        }

    }

    /**
     * Holder for the middle column. It shows one name per row in a fixed-width, single-line view.
     */
    public static class PbMiddleViewHolder extends PbCommonViewHolder {
        public PbAutoScaleTextView nameView;
        public PbThemeView lineView;

        public PbMiddleViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (PbAutoScaleTextView)itemView.findViewById(R.id.id_name);
            // Overrides the layout width with the static middleItemWidth and fills the parent's
            // height.
            LinearLayout.LayoutParams eaLp= new LinearLayout.LayoutParams(middleItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            nameView.setLayoutParams(eaLp);
            nameView.setPbTextColor("c_21_1");
            int textSize = (int) itemView.getContext().getResources().getDimension(R.dimen.pb_xxh_font33);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            nameView.setGravity(Gravity.CENTER);
            nameView.setBgColor("c_22_23");
            nameView.setLines(1);
            lineView = (PbThemeView)itemView.findViewById(R.id.id_line);
            lineView.setBgColor("c_22_24");
        }
        public int position = 0;
        public void setPosition(int position){
            this.position = position;
        }

        /**
         * Builds the row's name text and colours the name cell by comparing curPosition with the
         * stored position.
         */
        public void bindRecord(PbStockRecord record,int curPosition){
            if(record==null){
                return;
            }
            // An empty contract id shows "----" and skips the lookup. A null record returns and
            // leaves the previous text in place.
            if(record.ContractID.isEmpty()){
                if(nameView!=null){
                    nameView.setText("----");
                }
                return;
            }

            // 期权时，需要查询获取标的信息
            PbStockRecord selRecord = new PbStockRecord();
            // Looks up the underlying stock of the option, because the field 307 string is built
            // with it as the extra source.
            PbHQDataManager.getInstance().getHQData(selRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);

            String content = "----";
            // Field 307 supplies the main name text. If it is empty, the cell keeps the "----"
            // default.
            String strName = PbViewTools.getStringByFieldID(record, 307, selRecord);
            if (!TextUtils.isEmpty(strName))
            {
                // For markets and groups that PbDataTools.isStockGZQiQuan accepts, trailing zeros
                // and a dangling dot are stripped from the name string.
                if (PbDataTools.isStockGZQiQuan(record.MarketID, record.GroupFlag))
                {
                    strName = PbSTD.subZeroAndDot(strName);
                }
                // Appends the suffix that PbDataTools.distinguishStockName derives from field 22
                // of the record.
                content = strName + PbDataTools.distinguishStockName(PbViewTools.getStringByFieldID(record, 22));
            }

            if(nameView!=null){
                nameView.setText(content);
                nameView.setPbTextColor("c_21_1");
            }
            // Only the selected row differs ("c_25_21"). Both of the other branches use "c_22_23".
            if(position ==curPosition){
                nameView.setBgColor("c_25_21");
            }else {
                if(curPosition < position){
                    nameView.setBgColor("c_22_23");
                }else {
                    nameView.setBgColor("c_22_23");
                }
            }
            // The divider colour is reset on every bind, so a recycled holder never keeps a stale
            // colour.
            lineView.setBgColor("c_22_24");
        }
    }
}
