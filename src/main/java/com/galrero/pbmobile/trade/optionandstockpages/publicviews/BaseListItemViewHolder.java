/*
 * Builds one configurable row of a list. onFinishInstantiate asks the subclass for a JSON config
 * array and adds one text cell per regular entry to the horizontal container. Entries flagged
 * isMoneyInfo or isExtra get no cell, and the extraInfo list of the isExtra entry sets the column
 * count of the extras grid. The cells are stored in a map under their name with spaces removed, so
 * callers can later find a cell with getTextCell and write into it. It relies on the views that
 * assignViews looks up, so assignViews has to run first.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseListItemViewHolder<T extends Context> extends BaseViewHolder<T> {
    public LinearLayout llPublicContainer;
    private View cancelBtn;
    private ViewGroup extraInfoContainer;
    private GridView gvExtras;
    /**
     * Filled in onFinishInstantiate and null until then, so getTextCell must not be called
     * earlier. Keys have all spaces removed: "Buy Price" is stored as "BuyPrice", and getTextCell
     * strips its argument the same way.
     */
    public Map<String, TextView> textViews;
    public JSONArray configMgr;
    /**
     * Taken from the config entry whose isExtra is "true" (case ignored); it stays null when no
     * entry has that flag.
     */
    private JSONArray extraInfoArray;

    public BaseListItemViewHolder(T context) {
        super(context);
    }

    /*****************界面配置相关****/
    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_listitem_layout;
    }

    @Override
    public void assignViews(View view) {
        llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        gvExtras = (GridView) findViewById(R.id.gv_extrainfos);
        cancelBtn = findViewById(R.id.tv_public_cancel_trans);
        extraInfoContainer = (ViewGroup) findViewById(R.id.rl_extrainfo_container);
        // Runs last because it paints the views assigned just above, including gvExtras.
        initViewColors();
    }

    public void initViewColors() {
        findViewById(R.id.ll_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_extrainfo_container).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        gvExtras.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
    }

    /**
     * Makes one cell from a config entry: a placeholder text view sized by "cellWidth" and aligned
     * by "pos" and "position", registered in textViews and appended to the container.
     */
    public void addCells(LinearLayout container, JSONObject itemMgr) {
        float itemWidth = PbSTD.StringToValue(itemMgr.getAsString("cellWidth"));
        String cellName = itemMgr.getAsString("subscriptionInfo");
        TextView newItem = filterTextViewCell(mActivity, cellName);
        textViews.put(cellName.replace(" ", ""), newItem);
        int newItemGravity = OptionStockUtils.getGravity(itemMgr.getAsString("pos"));
        newItem.setGravity(newItemGravity | Gravity.CENTER_VERTICAL);
        // The cell is added before its layout params are read, because a new TextView has none
        // until the LinearLayout supplies them in addView, and the cast below would get null.
        container.addView(newItem);
        newItem.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        newItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_xxh_font11));
        LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) newItem.getLayoutParams();
        lineLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        // With width 0, each cell takes a share of the row set by its weight: cellWidth values 1,
        // 1 and 2 give a quarter, a quarter and a half.
        lineLayoutParams.width = 0;
        lineLayoutParams.weight = itemWidth;
        // "pos" sets where the text sits inside the cell; "position" sets where the cell sits in
        // the container.
        lineLayoutParams.gravity = OptionStockUtils.getGravity(itemMgr.getAsString("position"));
        newItem.setLayoutParams(lineLayoutParams);
    }

    public abstract JSONArray getConfigArray();

    @Override
    public void onFinishInstantiate() {
        configMgr = getConfigArray();
        // The config must not be empty, since its last entry is read directly. When that last
        // entry has the flag, the scan below is skipped.
        JSONObject last = (JSONObject) configMgr.get(configMgr.size() - 1);
        if ("true".equalsIgnoreCase(last.getAsString("isExtra"))) {
            extraInfoArray = (JSONArray) last.get("extraInfo");
        } else {
            // Later flagged entries overwrite earlier ones, so the last entry with isExtra "true"
            // provides the list.
            for (Object o : configMgr) {
                JSONObject mgr = (JSONObject) o;
                if (!"true".equalsIgnoreCase(mgr.getAsString("isExtra"))) {
                    continue;
                }
                extraInfoArray = (JSONArray) mgr.get("extraInfo");
            }

        }

        textViews = new HashMap<String, TextView>();
        for (Object o : getConfigArray()) {
            JSONObject itemMgr = (JSONObject) o;
            if ("true".equalsIgnoreCase(itemMgr.getAsString("isMoneyInfo"))) continue;
            // Both flagged kinds are left out, so the row has one cell for each remaining entry,
            // in config order.
            if ("true".equalsIgnoreCase(itemMgr.getAsString("isExtra"))) continue;
            addCells(llPublicContainer, itemMgr);
        }
        llPublicContainer.requestLayout();
        if (getGvExtras() != null) {
            // A transparent selector means a tap on the extras grid shows no highlight.
            getGvExtras().setSelector(new ColorDrawable(Color.TRANSPARENT));
            // Column count is based on the extra list found above: fewer than three extra items
            // gives one column, otherwise two.
            if (OptionStockUtils.isEmpty(extraInfoArray) || extraInfoArray.size() < 3) {
                getGvExtras().setNumColumns(1);
            } else {
                getGvExtras().setNumColumns(2);
            }
        }
    }

    public TextView filterTextViewCell(T context, String name) {
        TextView newTextView;
        // Only the name "64" gets a plain TextView; every other name gets a PbAutoScaleTextView.
        // Either kind shows "----" until a value is set.
        if ("64".equalsIgnoreCase(name)) {
            newTextView = new TextView(context);
        } else {
            newTextView = new PbAutoScaleTextView(context);
        }
        newTextView.setText("----");
        return newTextView;
    }

    public void setCancelTransListener(View.OnClickListener listener) {
        setViewOnClickListener(cancelBtn, listener);
    }

    public void changeDropMenuState(int index, int targetIndex) {
        // The panel shows only when the two indexes match. If a caller passes the same target to
        // every row, only that row's panel opens: index 3 with target 3 shows it, index 2 with
        // target 3 hides it.
        if (index == targetIndex) {
            setExtraInfoShown(true);
        } else {
            setExtraInfoShown(false);
        }
    }

    public void setExtraInfoShown(boolean isShown) {
        // The call does nothing when the layout has no extra-info container.
        if (extraInfoContainer == null) {
            return;
        }
        extraInfoContainer.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public TextView getTextCell(String name) {
        // Returns null for an empty map or an empty name instead of looking up.
        if (textViews.size() < 1) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return textViews.get(name.replace(" ", ""));
    }

    @Nullable
    public PbAutoScaleTextView getTextCell(int num) {
        // Indexes count cells in the order they were added, after the skipped entries were left
        // out. getChildAt gives null for an index outside the row.
        return (PbAutoScaleTextView) llPublicContainer.getChildAt(num);
    }

    public LinearLayout getPublicContainer() {
        return llPublicContainer;
    }

    public GridView getGvExtras() {
        return gvExtras;
    }

    public View getCancelBtn() {
        return cancelBtn;
    }

    public Map<String, TextView> getTextCells() {

        return textViews;
    }

    public void setCancelBtnShown(boolean isShow) {
        // Like setExtraInfoShown, this does nothing when the button is absent, and GONE frees its
        // space in the layout.
        if (cancelBtn == null) {
            return;
        }
        cancelBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

}
