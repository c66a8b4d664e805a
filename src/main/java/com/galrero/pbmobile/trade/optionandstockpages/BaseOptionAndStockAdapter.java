/*
 * Binds list rows from a JSON config array. Each entry either describes one text cell, through a
 * comma-separated list of field ids in "subscriptionInfo" and an optional "divider", or marks the
 * extra-info grid with "isExtra". Subclasses supply the config, can take over any entry through
 * onConfigTraversed, and decide which rows can expand. At most one row is expanded at a time:
 * expandedPos holds its position, the click listener toggles it and redraws the list, and each
 * holder compares it with its own position. A few field ids get fixed text mappings and theme
 * colours.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 按配置json绑定列表条目的适配器
 *
 * @param <DATA> 列表中的数据条目类型
 * @param <V>    显示条目的view的holder的类型
 * @param <C>    view的holder构造需要的Context参数类型
 */
public abstract class BaseOptionAndStockAdapter<DATA, V extends BaseListItemViewHolder<C>, C extends Context> extends BaseTradeAdapter<DATA, V, C> {
    /**
     * -1 means no row is expanded.
     */
    private int expandedPos = -1;
    private boolean selectionEnabled = false;
    /**
     * Position of the row bound most recently, overwritten on every bind.
     */
    public int currentPos = -1;
    public final JSONArray configArray;

    public BaseOptionAndStockAdapter(C ctx) {
        super(ctx);
        // getConfigJson runs here during the superclass constructor; the bind loop calls it again
        // each time instead of reading this field.
        configArray = getConfigJson();
    }

    public abstract JSONArray getConfigJson();

    public abstract boolean isListItemExpandable(int pos);

    /**
     * 重写此函数可以自定义行情的显示细节<br\\>
     *
     * @param item   单个条目view的holder对象
     * @param subJson 条目中的信息，字段
     * @param aItem  列表中的条目的实际数据
     * @param pos    列表中被加载的条目的位置
     * @return 如果返回true，则交给改写的子类类进行处理，不交给基类的内容填入或者子栏目点击事件监听类处理
     */
    public abstract boolean onConfigTraversed(V item, JSONObject subJson, DATA aItem, int pos);

    /**
     * 获取没有数据时候的默认数据显示，默认为显示----，可以重写此函数改变默认的显示
     *
     * @return 需要替换上的字符串
     */
    @NonNull
    public String getDefaultUnrenderedText() {
        // Two "----" lines joined by CRLF, plus a trailing space.
        return "----\r\n---- ";
    }

    /**
     * 改变文本栏目的颜色
     *
     * @param tv   要改变颜色的文本
     * @param item 正在绑定的条目
     * @param cfg  要改变颜色的字段
     */
    public void changeTextCellColor(TextView tv, JSONObject item, String cfg) {
        String[] fields;
        // Only the first field of a comma-separated list decides the colour. For "112", a value of
        // "0" gives the up colour and anything else, including a missing value, gives the down
        // colour, so "112,117" with 112 = "0" is drawn in the up colour; any other first field
        // keeps the general text colour.
        if (cfg.indexOf(",") != -1) {
            fields = cfg.split(",");
        } else {
            fields = new String[1];
            fields[0] = cfg;
        }
        int color = PbThemeManager.getInstance().getGeneralTextColor();
        if ("112".equalsIgnoreCase(fields[0])) {
            boolean isBuy = "0".equalsIgnoreCase(item.getAsString(fields[0]));
            if (isBuy) {
                color = PbThemeManager.getInstance().getUpColor();
            } else {
                color = PbThemeManager.getInstance().getDownColor();
            }
        }
        tv.setTextColor(color);
    }

    public void onListStopScrolling(V holder, @NonNull JSONObject jsonItem, List<String> text, List<String> dividers) {

    }

    /**
     * 获取变换样式过的字段文本
     *
     * @param item   条目数据
     * @param config 字段
     * @return 变换样式后的文本
     */
    @CallSuper
    public CharSequence getStringFromField(JSONObject item, String config) {
        // "113" shows the raw value (never null) spanned in the up colour. "156" shows the name
        // from PbViewTools.getWtztName, spanned in the up colour for "3", the down colour for "4"
        // or "5" and the general colour otherwise.
        if ("113".equalsIgnoreCase(config)) {
            String value113 = item.getAsString(config);
            CharSequence ret = value113 == null ? "" : value113;
            SpannableString cs = new SpannableString(ret);
            int color = PbThemeManager.getInstance().getUpColor();
            cs.setSpan(new ForegroundColorSpan(color), 0, cs.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return cs;
        } else if ("156".equalsIgnoreCase(config)) {
            int color = PbThemeManager.getInstance().getGeneralTextColor();
            String wtzt = item.getAsString(config);
            CharSequence ret = PbViewTools.getWtztName(wtzt);
            SpannableString cs = new SpannableString(ret);
            if (String.valueOf('3').equalsIgnoreCase(wtzt)) {
                color = PbThemeManager.getInstance().getUpColor();
            } else if (String.valueOf('5').equalsIgnoreCase(wtzt) ||
                    String.valueOf('4').equalsIgnoreCase(wtzt)) {
                color = PbThemeManager.getInstance().getDownColor();
            }
            cs.setSpan(new ForegroundColorSpan(color), 0, cs.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return cs;
        }
        // Other fields fall through to plain text; "112" and "117" are only translated, without
        // colour.
        CharSequence ret = item.getAsString(config);
        if ("112".equalsIgnoreCase(config)) {
            // 买卖方向上的处理,需要判断是买还是卖
            String value = (String) ret;
            if ("0".equalsIgnoreCase(value)) {//买入为0
                ret = "买";
            } else {
                // Any value other than "0", including null, shows as sell.
                ret = "卖";
            }
        } else if ("117".equalsIgnoreCase(config)) {
            // 开平仓字段，需要进行开平仓的语言转换
            String value = (String) ret;
            if ("0".equalsIgnoreCase(value)) {
                ret = "开";
            } else if ("1".equalsIgnoreCase(value)) {
                ret = "平";
            } else if ("2".equalsIgnoreCase(value)) {
                ret = "平今";
            }
        }
        // A "117" value outside 0 to 2 is shown unchanged, and a null value becomes an empty
        // string.
        return new SpannableString(TextUtils.isEmpty(ret) ? "" : ret);
    }

    public CharSequence getStringsFromFields(JSONObject item, String configString,String divider) {
        if (TextUtils.isEmpty(configString)) {
            return "----";
        }
        String[] fields;
        if (configString.indexOf(",") != -1) {
            // String.split drops trailing empty strings, so "112," yields just one field.
            fields = configString.split(",");
        } else {
            fields = new String[1];
            fields[0] = configString;
        }
        return getStringsFromFields(item, fields, divider);
    }

    @Nullable
    public abstract BaseExtraInfosAdapter getExtraInfosAdapter(V dest, @NonNull JSONObject item);

    public void setupExtraInfoAdapter(V dest, @NonNull JSONObject item) {
        BaseExtraInfosAdapter infosAdapter = getExtraInfosAdapter(dest, item);
        // When no adapter is returned the grid keeps none, so the next bind of this holder tries
        // again.
        if (infosAdapter == null) {
            return;
        }
        dest.getGvExtras().setAdapter(infosAdapter);
    }

    @Override
    public void onGetViewFinishedConvertingView(V dest, @NonNull DATA item, int position, View previous, ViewGroup parent) {
        LinkedList<String> subCfgs = new LinkedList<>();
        LinkedList<String> dividers = new LinkedList<>();
        currentPos = position;
        // The listener and drop-menu state are reset on every bind because a holder can be bound
        // to a different position.
        setupClickListener(dest, isListItemExpandable(position), position);
        dest.changeDropMenuState(expandedPos, position);

        // Entries are processed in config order, and the casts below require DATA to be a
        // JSONObject for any entry not handled by onConfigTraversed.
        for (Object iter : getConfigJson()) {
            JSONObject subItem = (JSONObject) iter;

            // 函数为真说明已经在函数中完成了对subItem的绑定和填入
            // 需要跳过下面的处理，这样子栏目之间的分割线、监听器、和文本等一些
            // 公共的操作就不需要在子控件中处理了
            if (onConfigTraversed(dest, subItem, item, position)) {
                continue;
            }

            // 额外信息数据的绑定
            if ("true".equalsIgnoreCase(subItem.getAsString("isExtra")) && dest.getGvExtras() != null) {
                // 没有绑对应的adapter
                if (dest.getGvExtras().getAdapter() == null) {
                    setupExtraInfoAdapter(dest, (JSONObject) item);
                } else {
                    // 已经绑定，只进行填入
                    ((BaseExtraInfosAdapter) (dest.getGvExtras().getAdapter())).setResultData((JSONObject) item);
                }
                continue;
            }
            String divider = subItem.getAsString("divider");
            String infoCfg = subItem.getAsString("subscriptionInfo");

            dividers.add(TextUtils.isEmpty(divider) ? "" : divider);
            // The lists are filled before the text-cell check, so an entry with no matching cell
            // still reaches onListStopScrolling.
            subCfgs.add(infoCfg);

            TextView tv = dest.getTextCell(infoCfg);
            // A missing text cell skips only this entry; the remaining entries are still processed.
            if (null == tv) continue;
            changeTextCellColor(tv, (JSONObject) item, infoCfg);
            CharSequence sb = getStringsFromFields((JSONObject) item, infoCfg, divider);
            tv.setText(sb);
            dest.getPublicContainer().requestLayout();
        }
        // onListStopScrolling only runs for binds done while the list is idle, and it receives the
        // collected fields and dividers in config order.
        if (!isListViewIdle) return;
        onListStopScrolling(dest, (JSONObject) item, subCfgs, dividers);
    }

    private void setupClickListener(V dest, boolean isItemDropable, int position) {
        // 设置下拉监听器
        if (isItemDropable) {
            dest.getPublicContainer().setOnClickListener(new onItemClickedListener(position));
        } else {
            // setOnClickListener makes the view clickable even when passed null, so clickable has
            // to be turned off afterwards for rows that cannot expand.
            dest.getPublicContainer().setOnClickListener(null);
            dest.getPublicContainer().setClickable(false);
        }
    }

    /**
     * 通过字段数组生成板块的文字，此处可以修改板块显示细节
     *
     * @param item         条目填入的数据
     * @param configFields 配置中的字段
     * @param divider      字段之间的分隔符
     * @return 填入 item数据后的文字版块内容
     */
    public CharSequence getStringsFromFields(JSONObject item, String[] configFields, String divider) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean needDelete = false;
        for (String field : configFields) {
            // Each piece keeps the colour spans from getStringFromField when appended.
            SpannableString value = new SpannableString(getStringFromField(item, field));
            builder.append(value);
            if (!TextUtils.isEmpty(divider)) {
                builder.append(divider);
                needDelete = true;
            }
        }
        if (needDelete) {
            // The trailing divider is cut off and a space appended: fields "112","117" with values
            // "0","1" and divider "/" give "买/平 ", while an empty divider runs the texts together
            // as "买平 ".
            builder.delete(builder.length() - divider.length(), builder.length());
        }
        builder.append(" ");
        return builder;
    }


    public static int getExpandedPos(BaseOptionAndStockAdapter a) {
        return a.expandedPos;
    }

    public static int setExpandedPos(BaseOptionAndStockAdapter a, int newPos) {
        return a.expandedPos = newPos;
    }

    public class onItemClickedListener implements View.OnClickListener {
        /**
         * Position captured at bind time; the listener is replaced when the holder is rebound.
         */
        private int position;

        public onItemClickedListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicking the expanded row collapses it; clicking any other row expands that row and
            // collapses the previous one, then the whole list rebinds.
            if (getExpandedPos(BaseOptionAndStockAdapter.this) != -1 && getExpandedPos(BaseOptionAndStockAdapter.this) == this.position) {
                setExpandedPos(BaseOptionAndStockAdapter.this, -1);
            } else {
                setExpandedPos(BaseOptionAndStockAdapter.this, this.position);
            }
            BaseOptionAndStockAdapter.this.notifyDataSetChanged();
        }
    }

}
