/*
 * Drives a GridView header of account money figures. The config entry flagged "isMoneyInfo"
 * supplies a "moneyInfo" list of name and field pairs, and moneyInfo holds the current values
 * keyed by field id. Each bind computes a cell's text on an io thread through getContentFromField
 * and sets it on the main thread, disposing any earlier computation for the same holder so a
 * recycled cell never shows a stale result. Setting money info, floating gain or total market
 * value rebinds every cell, and the grid is hidden when the header config is empty.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionHeaderItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Map;
import java.util.WeakHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * <p>
 * 持仓头部资金信息的适配器，字段内容在后台线程计算后再填入
 *
 * @param <VIEWHOLDER> 头部条目的view类型
 */
public abstract class BasePositionHeaderAdapter<VIEWHOLDER extends OptionPositionHeaderItem> extends BaseTradeAdapter<Object, VIEWHOLDER, Context> {
    public JSONObject moneyInfo;
    public final GridView parent;
    public JSONArray headerConfig;
    public String floatingGain;
    public String totalShizhi;
    /**
     * Weak keys let entries for discarded holders disappear without cleanup.
     */
    private final Map<OptionPositionHeaderItem, Disposable> pendingContent = new WeakHashMap<>();

    public abstract JSONArray getJSONConfig();

    public CharSequence getContentFromField(String field) {
        if (TextUtils.isEmpty(field)) {
            return new SpannableString("----");
        }
        // A "345" value is shown as stored, or as "--.--%" when empty.
        if ("345".equalsIgnoreCase(field)) {
            String temp = moneyInfo.getAsString(field);
            if (TextUtils.isEmpty(temp)) {
                return new SpannableString("--.--%");
            } else {
                return new SpannableString(temp);
            }
        } else if (("-" + "345").equalsIgnoreCase(field)) {
            // The "-345" cell shows the reciprocal of field 345. With a percent sign, "25%" gives
            // 0.25 and then 100 / 0.25 = "400.00%"; without one, "4" gives 1 / 4 = "0.25".
            String tempData = moneyInfo.getAsString(field.substring(1, field.length()));
            if (tempData == null) {
                tempData = "";
            }
            int index = tempData.indexOf("%");
            double tempNum;
            if (-1 != index) {
                tempNum = PbSTD.StringToDouble(tempData.substring(0, index)) / 100;
            } else {
                tempNum = PbSTD.StringToDouble(tempData);
            }
            if (0.0 != tempNum) {
                if (-1 != index) {// %特殊处理
                    return new BigDecimal(100.0 / tempNum).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString().concat("%");
                } else {
                    return new BigDecimal(1.0 / tempNum).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                }
            } else {
                // A zero value has no reciprocal, so the placeholder is shown.
                return new SpannableString("--.--%");
            }
        } else if ("1106".equalsIgnoreCase(field) && !TextUtils.isEmpty(totalShizhi)) {
            // 总资产由总市值加上字段98的值计算得出
            if (null == moneyInfo || moneyInfo.size() <= 0) {
                return "----";
            }
            String temp = moneyInfo.getAsString("98");
            // Total assets are totalShizhi plus field 98, rounded to two places, with "----"
            // counted as zero: "1000.50" plus "200.257" gives "1200.76". An empty field 98 falls
            // through to the stored "1106" value, and a non-numeric value makes BigDecimal throw,
            // which the bind's error handler shows as "----".
            if (!TextUtils.isEmpty(temp)) {
                String shizhi = totalShizhi;
                if ("----".equals(shizhi)) {
                    shizhi = "0";
                }
                BigDecimal bdNext = new BigDecimal(shizhi);
                BigDecimal btz = new BigDecimal(temp);
                String toPlainString = bdNext.add(btz).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                PbLog.d("计算总资产为:" + toPlainString);
                PbLog.d("直接获取的总资产为:" + moneyInfo.getAsString(field));
                return toPlainString;
            }
        } else if ("101".equalsIgnoreCase(field)) {
            // 持仓盈亏需要专门处理，需要填自己计算的数据
            if (TextUtils.isEmpty(floatingGain)) {return new SpannableString("----.--");}
            SpannableString fyk;
            int nColor;
            // Positive gains get a "+" prefix and the up colour, zero shows "0.00" in the no-data
            // colour, and losses keep their sign in the down colour.
            if (PbSTD.StringToValue(floatingGain) > 0){
                fyk = new SpannableString("+" + floatingGain);
                nColor = PbThemeManager.getInstance().getUpColor();
            }
            else if (PbSTD.StringToValue(floatingGain) == 0){
                fyk = new SpannableString("0.00");
                nColor = PbThemeManager.getInstance().getNoDataColor();
            }
            else{
                fyk = new SpannableString(floatingGain);
                nColor = PbThemeManager.getInstance().getDownColor();
            }
            fyk.setSpan(new ForegroundColorSpan(nColor), 0, fyk.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return fyk;
        }

        // Every other field is shown as stored, or as "----" when empty.
        String value = moneyInfo.getAsString(field);
        return new SpannableString((TextUtils.isEmpty(value)) ? "----" : value);
    }

    public void setFloatingGain(String floatingGain) {
        this.floatingGain = PbTradeDetailUtils.formatWithDigits(floatingGain, 2);
        notifyDataSetChanged();
    }

    public void setFloatingGainAndTotalMoney(String floatingGain, String totalshizhi) {
        this.floatingGain = PbTradeDetailUtils.formatWithDigits(floatingGain, 2);
        // totalShizhi is kept as given; getContentFromField parses it only for field 1106.
        this.totalShizhi = totalshizhi;
        notifyDataSetChanged();
    }

    public void setMoneyInfo(JSONObject moneyInfo) {
        this.moneyInfo = moneyInfo;
        notifyDataSetChanged();
    }

    public BasePositionHeaderAdapter(Context ctx, GridView parent) {
        super(ctx);
        this.parent = parent;

        // getJSONConfig runs here during the superclass constructor; if no entry is flagged,
        // headerConfig stays null.
        JSONArray arr = getJSONConfig();
        // As with the extra-info config, the last element is checked first, and an empty array
        // throws. A match found by the loop also sets dataSets from it.
        JSONObject settings = (JSONObject) arr.get(arr.size() - 1);
        if ("true".equalsIgnoreCase(settings.getAsString("isMoneyInfo"))) {
            this.headerConfig = (JSONArray) settings.get("moneyInfo");
            this.dataSets = this.headerConfig;
        } else {
            for (Object item : arr) {
                JSONObject itemJson = (JSONObject) item;
                if ("true".equalsIgnoreCase(itemJson.getAsString("isMoneyInfo"))) {
                    this.headerConfig = (JSONArray) itemJson.get("moneyInfo");
                    this.dataSets = this.headerConfig;
                    break;
                }
            }
        }
    }

    @Override
    public void onGetViewFinishedConvertingView(OptionPositionHeaderItem dest, @NonNull Object item, int position, View previous, ViewGroup parent) {
        JSONObject subItem = (JSONObject) item;

        // The tag carries the cell's configured name.
        dest.setTag(subItem.getAsString("name"));

        final String field = subItem.getAsString("field");
        // The old task is cancelled before the null check, so a bind without money info stops any
        // pending result but leaves the holder's current content as it is.
        Disposable previousTask = pendingContent.remove(dest);
        if (previousTask != null) {
            previousTask.dispose();
        }
        if (moneyInfo == null) return;
        // The task is only scheduled when moneyInfo is set, since most branches of
        // getContentFromField read it without a null check.
        pendingContent.put(dest, Observable.just(field)
                .map(this::getContentFromField)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(result -> dest.setContent(result), throwable -> {
                    PbLog.d("字段内容计算失败:" + throwable);
                    dest.setContent(new SpannableString("----"));
                }));
    }

    @Override
    public void otherInitOptionForView(@NonNull OptionPositionHeaderItem zhangdan) {
        // Visibility is recomputed for each view, so an empty header config hides the whole grid.
        if (OptionStockUtils.isEmpty(headerConfig)) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
        }
    }
}
