/*
 * Backs a stock search result list in which each row shows an item's name with an optional
 * category suffix, its display code with an optional icon, and an add or remove toggle for the
 * self-selected list. When hasClearRow is set, the last position is drawn with a separate
 * clear-history layout, so getViewTypeCount, getItemViewType and getView must agree on which
 * position that is. getView reuses rows through two holder classes kept in each view's tag. Each
 * bind attaches an AddOrDeleteListener that calls the self-selected managers and flips the row's
 * two buttons when the call succeeds.
 */
package com.galrero.pbmobile.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.PbNewSelfUIManager;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbStockSearchAdapter extends BaseAdapter implements Filterable {
    // Items list
    private ArrayList<PbStockSearchDataItem> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Icons drawn inside the code text when getStockZhlyFlag returns 1 or 2 respectively.
     */
    private Drawable zhlyIcon;
    private Drawable zlhyCiIcon;
    /**
     * When true, the final entry of items is rendered as the clear-history row instead of a stock,
     * so the list must carry that extra trailing entry itself; getCount adds nothing for it.
     */
    private boolean hasClearRow = false;
    /**
     * Set only through the four-argument constructor; when true, getView shows the bare name with
     * no category suffix.
     */
    private boolean hideSuffix = false;

    private static final int VIEW_TYPE_ITEM = 0;

    private static final int VIEW_TYPE_CLEAR_HISTORY = 1;

    @Override
    public int getViewTypeCount() {
        // With a clear row there are two layouts; otherwise the base count applies, so a recycled
        // view is only ever offered to a row of the same type.
        if (hasClearRow) {
            return 2;
        }
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasClearRow) {
            // With 5 entries, position 4 (4 + 1 == 5) is the clear row and positions 0 to 3 are
            // stock rows.
            if (position + 1 == getCount()) {// 如果是最后一项那么就是一个Layout
                return VIEW_TYPE_CLEAR_HISTORY;
            } else {
                return VIEW_TYPE_ITEM;
            }
        } else {
            // The base adapter reports type 0, which equals VIEW_TYPE_ITEM, so without a clear row
            // every position takes the stock-row branch in getView.
            return super.getItemViewType(position);
        }
    }

    public PbStockSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> aItems,
                                boolean hasClearRow) {
        // Keeps the category suffix visible by passing hideSuffix as false.
        this(context, aItems, hasClearRow, false);
    }

    public PbStockSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> aItems,
                                boolean hasClearRow, boolean hideSuffix) {
        items = aItems;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.hasClearRow = hasClearRow;
        this.hideSuffix = hideSuffix;

        zhlyIcon = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        // Bounds are set once here because ImageSpan sizes and draws the drawable from its bounds;
        // without them the icon would take no space in the code text.
        zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(), zhlyIcon.getIntrinsicHeight());
        zlhyCiIcon = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zlhyCiIcon.setBounds(0, 0, zlhyCiIcon.getIntrinsicWidth(), zlhyCiIcon.getIntrinsicHeight());
    }

    @Override
    public int getCount() {
        // Includes the trailing clear-row entry when hasClearRow is set.
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The type decides which layout is inflated and which holder is expected from a recycled
        // view.
        int itemViewType = getItemViewType(position);
        ViewHolder holder = null;
        ViewHoler_QingKong viewHoler_qingKong = null;
        // A fresh view is inflated and its holder stored in the tag; a recycled view's tag is
        // matched by class, and the holder that does not fit stays null, which makes the matching
        // bind block below skip.
        if (convertView == null) {
            synchronized (this) {
                switch (itemViewType) {
                    case VIEW_TYPE_ITEM: {
                        holder = new ViewHolder();
                        convertView = inflater.inflate(R.layout.pb_stocksearch_listview_item, null);
                        holder.addButton = (ImageView)convertView.findViewById(R.id.img_btn_item_add_minus);
                        holder.deleteButton = (ImageView)convertView.findViewById(R.id.img_btn_item_add_minus_del);
                        holder.nameText = (TextView)convertView.findViewById(R.id.tv_fast_search_item_name);
                        holder.codeText = (TextView)convertView.findViewById(R.id.tv_fast_search_item_code);
                        holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                        convertView.setTag(holder);
                    }
                    break;
                    case VIEW_TYPE_CLEAR_HISTORY:
                        viewHoler_qingKong = new ViewHoler_QingKong();
                        convertView = inflater.inflate(R.layout.pb_stocksearch_item_qingkongjl, null);
                        viewHoler_qingKong.clearText = (TextView)convertView.findViewById(R.id.tv_clear_history);
                        convertView.setTag(viewHoler_qingKong);
                        break;
                }
            }

        } else {
            if (convertView.getTag() instanceof ViewHoler_QingKong) {
                viewHoler_qingKong = (ViewHoler_QingKong)convertView.getTag();
            } else if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder)convertView.getTag();
            }
        }
        if (itemViewType == VIEW_TYPE_ITEM) {
            if (holder != null) {
                PbStockSearchDataItem pbStockSearchDataItem = items.get(position);

                //名称
                StringBuilder name = new StringBuilder();
                name.append(pbStockSearchDataItem.name);

                // Checks run in the order of the priority comment above and the first match wins,
                // so an item that passes several checks gets only the earliest suffix; an item
                // passing none keeps the plain name.
                if (!hideSuffix) {
                    //标识优先级：股指期权>期货期权>期权>个股>板块>指数>期货>现货
                    if (PbDataTools.isStockGZQiQuan(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)) {
                        name.append("（股指期权）");
                    } else if (PbDataTools.isStockQHQiQuan(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)) {
                        name.append("（期货期权）");
                    } else if (PbDataTools.isStockQiQuan(pbStockSearchDataItem.market)) {
                        name.append("（期权）");
                    } else if (PbDataTools.isStockZQ(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)) {
                        name.append("（个股）");
                    } else if (PbDataTools.isStockBKIndex(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)) {
                        name.append("（板块）");
                    } else if (PbDataTools.isStockIndex(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)) {
                        name.append("（指数）");
                    } else if (PbDataTools.isStockQH(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)) {
                        name.append("（期货）");
                    } else if (PbDataTools.isStockXH(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)) {
                        name.append("（现货）");
                    }
                }

                holder.nameText.setText(name.toString());

                //代码
                String extcode = "";
                // Only items outside the three option kinds, individual stock, sector and index
                // may show extcode, and only when it is non-null and non-empty; every other case
                // falls back to code.
                if (!PbDataTools.isStockQiQuan(pbStockSearchDataItem.market) && !PbDataTools.isStockGZQiQuan(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)
                        && !PbDataTools.isStockQHQiQuan(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)
                        && !PbDataTools.isStockZQ(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)
                        && !PbDataTools.isStockBKIndex(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)
                        && !PbDataTools.isStockIndex(pbStockSearchDataItem.market, pbStockSearchDataItem.groupFlag)) {
                    if (pbStockSearchDataItem.extcode != null && !pbStockSearchDataItem.extcode.isEmpty()) {
                        extcode = pbStockSearchDataItem.extcode;
                    } else{
                        extcode = pbStockSearchDataItem.code;
                    }
                } else {
                    extcode = pbStockSearchDataItem.code;
                }

                // A flag of 1 or 2 picks which icon replaces the " [main]" text; any other value
                // shows the plain code.
                int zhlyType = PbDataTools.getStockZhlyFlag(pbStockSearchDataItem.market, pbStockSearchDataItem.code, pbStockSearchDataItem.groupFlag);
                if (zhlyType == 1) {
                    SpannableString spannable = new SpannableString(extcode + " [main]");
                    ImageSpan span = new ImageSpan(zhlyIcon, 1);
                    // The span covers the six characters of "[main]" after the space: for extcode
                    // "ab12" (length 4) the text is "ab12 [main]" and indices 5 to 11 are drawn as
                    // the icon; the alignment argument 1 is ALIGN_BASELINE.
                    spannable.setSpan(span, extcode.length() + 1, extcode.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.codeText.setText(spannable);
                } else if (zhlyType == 2) {
                    SpannableString spannable = new SpannableString(extcode + " [main]");
                    ImageSpan span = new ImageSpan(zlhyCiIcon, 1);
                    spannable.setSpan(span, extcode.length() + 1, extcode.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.codeText.setText(spannable);
                } else {
                    holder.codeText.setText(extcode);
                }

                // Button state is read from the self-selected store on every bind, since a reused
                // row may still show the previous item's state.
                if (!PbNewSelfDataManager.getInstance().isExistInSelf(pbStockSearchDataItem.code, pbStockSearchDataItem.market)) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
                // Fresh listeners capture the current position and holder, replacing those left
                // from the row's earlier use.
                holder.addButton.setOnClickListener(new AddOrDeleteListener(position,holder));
                holder.deleteButton.setOnClickListener(new AddOrDeleteListener(position,holder));
            }
        }
        // Colors are looked up from the theme manager on each bind, so new and reused rows both
        // take the current theme.
        if (itemViewType == VIEW_TYPE_CLEAR_HISTORY) {
            if (viewHoler_qingKong != null) {
                viewHoler_qingKong.clearText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            }
        } else if (itemViewType == VIEW_TYPE_ITEM) {
            if (holder != null) {
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
                holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
                convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            }
        }

        return convertView;
    }

    /**
     * Child views of a stock row, cached in the row's tag so reuse needs no further findViewById
     * calls.
     */
    public class ViewHolder {
        public TextView nameText;
        public TextView codeText;
        public ImageView addButton;
        public ImageView deleteButton;
        public View bottomLine;

    }

    /**
     * Holds the clear-history row's only text view, recolored on each bind.
     */
    public class ViewHoler_QingKong {
        public TextView clearText;
    }


    /**
     * Serves both buttons of one row and tells them apart by comparing the clicked view with the
     * holder's buttons; the item is read from items at click time using the stored position.
     */
    public class AddOrDeleteListener implements View.OnClickListener{

        private ViewHolder holder;
        private int position;

        public AddOrDeleteListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.addButton) {
                // 执行增加自选操作
                PbCodeInfo info = new PbCodeInfo(items.get(position).market,
                        items.get(position).code,
                        items.get(position).groupOffset,
                        items.get(position).name,
                        items.get(position).groupFlag);
                // The manager takes a list, so the single item is wrapped in a one-element list.
                ArrayList<PbCodeInfo> array = new ArrayList<PbCodeInfo>(1);
                array.add(info);
                // The callback re-checks that the item is now in the self-selected store before
                // flipping the buttons and showing the toast, so a change that did not add it
                // leaves the row unchanged.
                int code = PbNewSelfUIManager.getInstance().addToSelfWithGroupChoose((Activity) context, new PbOnSelfChangeListener() {
                    @Override
                    public void onSelfContractChange() {
                        if(PbNewSelfDataManager.getInstance().isExistInSelf(info)){
                            holder.addButton.setVisibility(View.INVISIBLE);
                            holder.deleteButton.setVisibility(View.VISIBLE);
                            PbSingleToast.makeText(context, "添加到自选", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSelfGroupChange() {

                    }
                }, "3", array);
                // A result of zero or more counts as added, -1 shows the already-present message
                // and -2 the limit message; any other negative value gives no feedback and leaves
                // the buttons as they were.
                if (code >= 0) {

                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    PbSingleToast.makeText(context, "添加到自选", Toast.LENGTH_SHORT).show();
                } else if (code == -1) {
                    PbSingleToast.makeText(context, "自选已存在", Toast.LENGTH_SHORT).show();
                } else if (code == -2) {
                    PbSingleToast.makeText(context, "自选超过最大限制", Toast.LENGTH_SHORT).show();
                }
            } else if (v == holder.deleteButton) {
                // 取消增加自选操作
                PbCodeInfo info = new PbCodeInfo(items.get(position).market,
                        items.get(position).code,
                        items.get(position).groupOffset,
                        items.get(position).name,
                        items.get(position).groupFlag);
                // Only a non-negative result switches back to the add button; a negative one
                // leaves the row unchanged and shows no message.
                int nResult = PbNewSelfDataManager.getInstance().removeFromSelf(-1, -1, "", info);
                if (nResult >= 0) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    PbSingleToast.makeText(context, "该自选已删除", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }
}
