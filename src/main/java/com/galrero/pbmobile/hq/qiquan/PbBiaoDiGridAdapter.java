/*
 * Feeds a grid with the PbBiaoDiCodeInfo items of one group picked from a list of PbBiaoDiData.
 * setData chooses the group and refreshes, and getView builds each cell's label from the item's
 * option market id. Futures-option items may get an icon drawn in place of a text marker, based on
 * a flag read from the quote name table. The two icons are loaded and sized once in the
 * constructor and shared by all cells.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbBiaoDiGridAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Index into mOriginDatas of the group shown; it stays 0 until setData is called.
     */
    private int groupIndex = 0;
    public ArrayList<PbBiaoDiData> mOriginDatas;
    /**
     * Starts empty so getCount is 0 before setData; afterwards it is the group's own
     * mBiaoDiCodeInfoList object, not a copy.
     */
    private ArrayList<PbBiaoDiCodeInfo> codeInfoList;
    private Drawable zhlyIcon;
    private Drawable zlhyIcon;
    private TextView textView;

    public PbBiaoDiGridAdapter(Context context,ArrayList<PbBiaoDiData> OriginDatas ) {
        this.context = context;
        this.mOriginDatas = OriginDatas;
        codeInfoList = new ArrayList<PbBiaoDiCodeInfo>();

        zhlyIcon = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        // ImageSpan draws a drawable only within its bounds, so each icon is sized here to its
        // intrinsic width and height.
        zhlyIcon.setBounds(0, 0,
                zhlyIcon.getIntrinsicWidth(),
                zhlyIcon.getIntrinsicHeight());

        zlhyIcon = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zlhyIcon.setBounds(0, 0,
                zlhyIcon.getIntrinsicWidth(),
                zlhyIcon.getIntrinsicHeight());

    }

    public int getCount()
    {
        if (codeInfoList == null)
        {
            return 0;
        }
        return codeInfoList.size();
    }

    public int getCurrentGroupIndex()
    {
        return groupIndex;
    }

    public PbBiaoDiCodeInfo getItem(int position)
    {
        // Only emptiness is checked; a position past the end still throws from get.
        if (codeInfoList != null && codeInfoList.size() > 0)
        {
            return codeInfoList.get(position);
        }
        return null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder = null;

        // The cell at position 0 is always inflated fresh, even when a recycled convertView is
        // offered.
        if (convertView == null || position == 0)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.pb_biaodi_select_grid_item,null);
            holder.text = (PbTextView) convertView.findViewById(R.id.text_item);

            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Assumes position < codeInfoList.size(), as BaseAdapter ensures through getCount.
        PbBiaoDiCodeInfo pbBiaoDiCodeInfo = codeInfoList.get(position);

        // Stock and GZ options show only the date, futures options show name plus date, and any
        // other market shows empty text.
        if (PbDataTools.isStockQiQuan(pbBiaoDiCodeInfo.optionmarketId) || PbDataTools.isStockGZQiQuan(pbBiaoDiCodeInfo.optionmarketId,0)) {
            String name = PbSTD.IntToString(pbBiaoDiCodeInfo.date);
            holder.text.setText(name);

        } else if (PbDataTools.isStockQHQiQuan(pbBiaoDiCodeInfo.optionmarketId,0)) {
            // String concatenation appends the date's decimal digits, e.g. name "AB" with date
            // 2406 gives "AB2406".
            String name = pbBiaoDiCodeInfo.name + pbBiaoDiCodeInfo.date;

            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(pbBiaoDiCodeInfo.marketId, pbBiaoDiCodeInfo.pbCode);

            if (nameTableItem != null) {
                int stockZhlyFlag = PbDataTools.getStockZhlyFlag(nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag);

                if (stockZhlyFlag == 1){
                    SpannableString spanName = new SpannableString(name +" [main]");
                    // The span runs from name.length()+1 to name.length()+7, covering exactly the
                    // six characters of "[main]" after the space; for "AB2406" that is 7..13 of a
                    // 13-character string, so the icon replaces the marker text.
                    spanName.setSpan(new ImageSpan(zhlyIcon, ImageSpan.ALIGN_BASELINE), name.length()+1, name.length()+7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.text.setText(spanName);
                }else if (stockZhlyFlag == 2) {
                    SpannableString spanName = new SpannableString(name +" [main]");
                    spanName.setSpan(new ImageSpan(zlhyIcon, ImageSpan.ALIGN_BASELINE), name.length() + 1, name.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.text.setText(spanName);
                }else {
                    holder.text.setText(name);

                }
            }else {
                holder.text.setText(name);

            }

        } else {
            holder.text.setText("");
        }

        return convertView;
    }

    /**
     * Selects which group's items the grid shows; groupIndex and mOriginDatas are updated even
     * when the index is rejected.
     */
    public void setData(int groupIndex, ArrayList<PbBiaoDiData> data)
    {
        this.groupIndex = groupIndex;

        this.mOriginDatas = data;

        if (data == null) {
            // Null data resets to an empty list, so the grid shows no cells.
            codeInfoList = new ArrayList<PbBiaoDiCodeInfo>();
        } else {
            // An out-of-range index leaves codeInfoList holding the previous group's items.
            if (groupIndex >= 0 && groupIndex < data.size()) {
                codeInfoList = mOriginDatas.get(this.groupIndex).mBiaoDiCodeInfoList;
			}
        }
        notifyDataSetChanged();
    }

    public class ViewHolder
    {
        public PbTextView text;
    }
}
