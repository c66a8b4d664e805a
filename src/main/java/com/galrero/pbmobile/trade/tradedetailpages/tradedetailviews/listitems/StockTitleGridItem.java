/*
 * Fills one name/value cell of a grid, used for title figures. Call assignViews before either
 * setter, since it resolves the two text views. The value's color always comes from a color
 * resource, either a fixed default or one passed in by the caller.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

public class StockTitleGridItem extends BaseViewHolder<FragmentActivity> {
    private TextView tvValue, tvName;

    public StockTitleGridItem(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void assignViews(View rootView) {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvValue = (TextView) findViewById(R.id.tv_value);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_jy_gridview_item;
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setValue(String value) {
        tvValue.setText(value);
        // Each plain call resets the color to pb_color18, so a color set by the other overload
        // does not carry over.
        tvValue.setTextColor(mActivity.getResources().getColor(R.color.pb_color18));
    }

    /**
     * resId must be a color resource id; it is resolved through the activity's resources before
     * use.
     */
    public void setValue(String value, int resId) {
        tvValue.setTextColor(mActivity.getResources().getColor(resId));
        tvValue.setText(value);
    }
}
