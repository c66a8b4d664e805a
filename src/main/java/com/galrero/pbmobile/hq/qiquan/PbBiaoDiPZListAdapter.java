/*
 * Lists PbBiaoDiData entries by optionBDName and highlights at most one row, whose index is kept
 * in selectedPosition. setData replaces both the list and the selection, while setSelectPosition
 * moves only the highlight. Every call that changes what is shown triggers notifyDataSetChanged so
 * the list redraws.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbBiaoDiPZListAdapter extends BaseAdapter
{
    private Context context;
    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectedPosition = -1;
    public ArrayList<PbBiaoDiData> mDatas;

    public PbBiaoDiPZListAdapter(Context context, ArrayList<PbBiaoDiData> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    public int getCount()
    {
        if (mDatas == null)
        {
            return 0;
        }
        return mDatas.size();
    }

    public PbBiaoDiData getItem(int position)
    {
        // Only emptiness is checked; a position past the end still throws.
        if (mDatas != null && mDatas.size() > 0)
        {
            return mDatas.get(position);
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

        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.pb_biaodi_select_pz_item,null);

            holder.nameText = (PbTextView) convertView.findViewById(R.id.text_item);
            holder.selectView = (PbThemeView) convertView.findViewById(R.id.view_select);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(mDatas.get(position).optionBDName);

        // Both branches set text color, background and marker visibility, because a recycled row
        // may still carry the previous row's highlight.
        if (position == selectedPosition) {
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
            holder.selectView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The selection is stored unchecked here; an out-of-range value just leaves every row
     * unhighlighted.
     */
    public void setData(int selectedPosition, ArrayList<PbBiaoDiData> datas)
    {
        this.mDatas = datas;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position){
        // Out-of-range positions are ignored without a refresh; mDatas must be non-null at this
        // point.
        if(position >= 0 && position < mDatas.size() ){
            this.selectedPosition = position;
            notifyDataSetChanged();
        }

    }

    public class ViewHolder
    {
        public PbTextView nameText;
        public PbThemeView selectView;
    }
}
