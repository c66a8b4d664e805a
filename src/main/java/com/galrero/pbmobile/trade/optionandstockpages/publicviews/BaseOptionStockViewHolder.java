/*
 * Builds a page frame made of a content ListView and a header row. The header titles come from the
 * same kind of JSON config that the row holders use. onFinishInstantiate stores the subclass's
 * config and adds one weighted title per entry that is not flagged isExtra or isMoneyInfo. Row
 * holders skip the same flags, so the titles line up with the row cells when both get the same
 * widths. Content arrives later through setAdapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseOptionStockViewHolder<T extends Context> extends BaseViewHolder<T> {
    public ListView lvContent;
    private LinearLayout headerContainer;
    public JSONArray configArray;

    public BaseOptionStockViewHolder(T context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_pulic_layout;
    }

    @Override
    public void assignViews(View view) {
        lvContent = (ListView) findViewById(R.id.lv_content);
        headerContainer = (LinearLayout) findViewById(R.id.ll_header_container);
        // headerContainer is assigned on the line above, and the theme colors need it.
        applyThemeColors();
    }

    private void applyThemeColors() {
        findViewById(R.id.ll_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        headerContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    private void buildTitles() {
        // Titles follow config order. An entry whose isExtra or isMoneyInfo is "true" (case
        // ignored) gets no title.
        for (int i = 0; i < configArray.size(); i++) {
            JSONObject item = ((JSONObject) configArray.get(i));
            if ("true".equalsIgnoreCase(item.getAsString("isExtra"))) continue;
            if ("true".equalsIgnoreCase(item.getAsString("isMoneyInfo"))) continue;
            CharSequence cellName = filterCellName(item.getAsString("cellName"));
            String s = item.getAsString("cellWidth");
            // An entry without a width gets weight 1, an equal share with other weight-1 columns.
            if (TextUtils.isEmpty(s)) s = "1";
            addtoTitle(cellName, OptionStockUtils.getGravity(item.getAsString("pos")), PbSTD.StringToValue(s));
        }

    }

    public void addtoTitle(CharSequence content, int gravity, float weight) {
        TextView tvContent = new TextView(mActivity);
        // The title is added first so the LinearLayout gives it the layout params that are changed
        // below.
        headerContainer.addView(tvContent);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
        tvContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        // Zero width with a weight divides the header by weight, the same way as the row cells.
        layoutParams.width = 0;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.weight = weight;
        tvContent.setGravity(gravity);
        tvContent.setText(content);
        tvContent.setLayoutParams(layoutParams);
    }

    @Override
    public void onFinishInstantiate() {
        // configArray must be stored before buildTitles, which reads the field.
        configArray = getConfig();
        buildTitles();
    }

    public CharSequence filterCellName(String cellName) {
        // A missing or empty name becomes "", so that column's title is blank.
        return TextUtils.isEmpty(cellName) ? "" : cellName;
    }

    public abstract JSONArray getConfig();

    public ListView getContentList() {
        return lvContent;
    }

    public void setAdapter(BaseTradeAdapter adapter) {
        lvContent.setAdapter(adapter);
    }

}
