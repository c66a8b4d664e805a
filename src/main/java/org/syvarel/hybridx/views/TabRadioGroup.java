/*
 * Builds a horizontal row of tab buttons on top of RadioGroup, which keeps at most one button
 * checked. Checking a button, by touch or through selectTab, triggers onCheckedChanged, which
 * turns the checked view id back into a child index for the TabSelectedListener.
 */
package org.syvarel.hybridx.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import org.syvarel.hybridx.R;

/**
 * 切换栏  RadioGroup
 */
public class TabRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    private TabSelectedListener listener=null;
    public TabRadioGroup(Context context) {
        super(context);
        setPadding(10,0,10,0);
        setOrientation(HORIZONTAL);
        setOnCheckedChangeListener(this);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 选择指定 Tab
     */
    public void selectTab(int index){
        // Children are assumed to be TabRadioButtons added through addTab; an index outside the
        // children gives null and is ignored.
        TabRadioButton tab = (TabRadioButton) this.getChildAt(index);
        if(tab!=null)
            tab.setChecked(true);
    }

    public void addTab(TabRadioButton tabItem){
        super.addView(tabItem, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String msg="onCheckedChanged id="+checkedId;
        if(listener!=null){
            // RadioGroup reports the checked button by id, so the id is mapped back to its
            // position; when the check is cleared the id is -1, no view is found and the reported
            // position is -1.
            int position = group.indexOfChild((TabRadioButton) group.findViewById(checkedId));
            listener.onTabSelected(position);
        }
    }

    public void setListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Tab 按钮
     */
    public static class TabRadioButton extends AppCompatRadioButton {

        public TabRadioButton(Context context) {
            super(context);
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // A transparent button drawable hides the radio circle, leaving only the themed text
            // and background.
            this.setButtonDrawable(android.R.color.transparent);
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.ActionBarCustomViewForegroundColor, tv, true);
            this.setTextColor(context.getResources().getColor(tv.resourceId));
            // The same TypedValue is reused, so this second resolve replaces the color's resource
            // id with the background drawable's.
            context.getTheme().resolveAttribute(R.attr.ActionBarTabItemBackgroundDrawable, tv, true);
            this.setBackgroundResource(tv.resourceId);
            this.setGravity(Gravity.CENTER);
            this.setPadding(15,0,15,0);
        }
    }

    /**
     * Tab 选中监听器
     */
    public interface TabSelectedListener{
        /**
         * Tab 选中事件
         */
        void onTabSelected(int position);
    }
}
