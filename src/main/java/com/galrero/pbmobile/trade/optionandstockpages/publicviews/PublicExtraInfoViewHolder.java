/*
 * Holds a single themed memo TextView from its own layout. setText writes to it, and works only
 * after assignViews has set memoView.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PublicExtraInfoViewHolder extends BaseViewHolder<Context> {
    private TextView memoView;

    public PublicExtraInfoViewHolder(Context context) {
        super(context);
    }

    @Override
    public void assignViews(View view) {
        // The memo text and the container background both take their colors from the theme manager
        // when the views are assigned.
        memoView = (TextView) findViewById(R.id.tv_public_memo);
        memoView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        findViewById(R.id.ll_option_stock_extra_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_extra_textview;
    }

    public void setText(String text) {
        memoView.setText(text);
    }
}
