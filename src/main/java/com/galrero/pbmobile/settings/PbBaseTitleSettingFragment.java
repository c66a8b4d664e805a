/*
 * Subclasses supply the data: loadTitleData fills the two public arrays and saveTitleSetting
 * stores the result. initView calls loadTitles, which copies every available column into titles
 * with a parallel shownFlags. Edits change only those two lists and clear isSaved. saveEdit hands
 * the checked columns, in list order, to the subclass and replaces mMyTitleSettingArray.
 * mMyTitleSettingArray_DZ_ALL is not reordered, so a moved order lives only in titles until it is
 * saved.
 */
package com.galrero.pbmobile.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * One market's list columns: every column the market offers, the shown ones first in their order.
 * A row's box shows or hides its column and its up button moves it one place up; saveEdit keeps
 * the shown columns in the listed order.
 */
public abstract class PbBaseTitleSettingFragment extends PbBaseFragment {
    /** 当前显示的标题栏 */
    public ArrayList<PbMyTitleSetting> mMyTitleSettingArray;
    /** 全部可选的标题栏，显示的在前 */
    public ArrayList<PbMyTitleSetting> mMyTitleSettingArray_DZ_ALL;
    /** 没有未保存的修改 */
    public boolean isSaved = true;

    /**
     * titles and shownFlags are parallel: the same length, with the flag at index i belonging to
     * the title at i, so every edit must change both the same way.
     */
    private ArrayList<PbMyTitleSetting> titles = new ArrayList<>();
    private ArrayList<Boolean> shownFlags = new ArrayList<>();
    private TitleAdapter titleAdapter;

    public abstract void loadTitleData();

    public abstract void saveTitleSetting(ArrayList<PbMyTitleSetting> titleSettings);

    @Override
    public View initView() {
        // loadTitles must run before the adapter is created and bound, because the adapter reads
        // titles.
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_title_setting_fragment, null);
        loadTitles();
        titleAdapter = new TitleAdapter();
        ListView listView = (ListView) rootView.findViewById(R.id.lv_title_setting);
        listView.setAdapter(titleAdapter);
        PbThemeManager.getInstance().setBackgroundColor(rootView, "c_4_2");
        return rootView;
    }

    private void loadTitles() {
        // The subclass must fill the arrays inside loadTitleData; when mMyTitleSettingArray_DZ_ALL
        // is null the list is empty.
        loadTitleData();
        titles.clear();
        shownFlags.clear();
        if (mMyTitleSettingArray_DZ_ALL != null) {
            for (PbMyTitleSetting title : mMyTitleSettingArray_DZ_ALL) {
                titles.add(title);
                // A column counts as shown when any shown entry has the same id, even if it is a
                // different object.
                shownFlags.add(isShown(title));
            }
        }
        // A fresh load replaces any unsaved edits, so it counts as saved.
        isSaved = true;
    }

    private boolean isShown(PbMyTitleSetting title) {
        if (mMyTitleSettingArray != null) {
            for (PbMyTitleSetting shown : mMyTitleSettingArray) {
                if (shown.id.equals(title.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 显示或隐藏第position项 */
    public void setTitleShown(int position, boolean shown) {
        // position must be within 0..titles.size()-1; there is no range check here.
        shownFlags.set(position, shown);
        isSaved = false;
        titleAdapter.notifyDataSetChanged();
    }

    /** 第position项上移一位 */
    public void moveTitleUp(int position) {
        if (position <= 0 || position >= titles.size()) {
            return;
        }
        // With [A, B, C], moveTitleUp(2) removes C, giving [A, B], and inserts it at 1, giving [A,
        // C, B]. Position 0 and out-of-range positions are ignored.
        titles.add(position - 1, titles.remove(position));
        // The flag moves with its title, so C keeps its checked state.
        shownFlags.add(position - 1, shownFlags.remove(position));
        isSaved = false;
        titleAdapter.notifyDataSetChanged();
    }

    /** 按列表顺序保存显示的标题栏 */
    public void saveEdit() {
        ArrayList<PbMyTitleSetting> shownTitles = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            // Unchecked columns are dropped and order follows the list: [A, C, B] with B unchecked
            // saves [A, C].
            if (shownFlags.get(i)) {
                shownTitles.add(titles.get(i));
            }
        }
        saveTitleSetting(shownTitles);
        // Replaced only after the subclass has stored the list, so the in-memory array matches
        // what was saved.
        mMyTitleSettingArray = shownTitles;
        isSaved = true;
    }

    private class TitleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.pb_title_setting_item, parent, false);
            }
            CheckBox shownBox = (CheckBox) convertView.findViewById(R.id.cb_title_shown);
            TextView upButton = (TextView) convertView.findViewById(R.id.tv_title_up);
            // The old listener is removed before setChecked. Otherwise rebinding a recycled row
            // would call setTitleShown for the position that row showed before.
            shownBox.setOnCheckedChangeListener(null);
            shownBox.setText(titles.get(position).name);
            shownBox.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            shownBox.setChecked(shownFlags.get(position));
            shownBox.setOnCheckedChangeListener((button, checked) -> setTitleShown(position, checked));
            // The first row cannot move up. INVISIBLE rather than GONE keeps its space, so rows
            // stay aligned.
            upButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
            // The lambdas capture the position of this bind. Each move calls notifyDataSetChanged,
            // so rows are rebound with their new positions.
            upButton.setOnClickListener(v -> moveTitleUp(position));
            return convertView;
        }
    }
}
