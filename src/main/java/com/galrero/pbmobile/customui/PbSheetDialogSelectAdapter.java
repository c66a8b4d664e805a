/*
 * Backs a sheet dialog's list: each string becomes one row whose text colour and check marker show
 * whether it equals the selected text given at construction. getCount, getItem and getView all
 * read the same list, and setDatas swaps that list by reference.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSheetDialogSelectAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<String> datas;
    private CharSequence selectedText;

    public PbSheetDialogSelectAdapter(Context context, ArrayList<String> datas, CharSequence selectedText) {
        this.context = context;
        this.datas = datas;
        this.selectedText = selectedText;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public ArrayList<String> getDatas() {
        return datas;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes if the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so the recycled convertView passed in is never
        // reused.
        convertView = layoutInflater.inflate(R.layout.pb_view_sheet_dialog_item, null);
        TextView tv_sheetdialog = convertView.findViewById(R.id.tv_sheetdialog);
        View iv_checked = convertView.findViewById(R.id.pb_hq_search_is_check);
        String text = datas.get(position);
        // A row is selected only when the selection is non-empty and equals the row's string
        // exactly; a null or empty selection leaves every row unselected, with a hidden check
        // view.
        if (TextUtils.isEmpty(selectedText) || !selectedText.equals(text)) {
            tv_sheetdialog.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            iv_checked.setVisibility(View.GONE);
        }else {
            tv_sheetdialog.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            iv_checked.setVisibility(View.VISIBLE);
        }
        tv_sheetdialog.setText(text);
        // Every row gets the same background colour whether or not it is selected.
        tv_sheetdialog.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        return convertView;
    }

    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
    }
}
