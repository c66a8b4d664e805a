/*
 * Fills one row of a holdings list, showing the name, quantities, prices, floating gain or loss, a
 * colored gain/loss bar and a long/short or rights/obligations icon. For futures rows it also
 * shows a due date, a deposit and the days left. Call assignViews first; unlike the other rows
 * here it applies no theme colors there. isItemFuture, set by setItemFuture, must be set before
 * setFutureDepositAvailable, which reads it to decide whether the due-and-deposit block shows and
 * how tall the bar becomes.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StockListItem extends BaseViewHolder<FragmentActivity> {
    /**
     * Starts false, so setFutureDepositAvailable hides the due-and-deposit block until
     * setItemFuture(true) has run.
     */
    public boolean isItemFuture = false;
    private ImageView ivLongShortIndicator, ivGainLossIndicator;
    private RelativeLayout rlDueAndDepositContainer;
    private PbAutoScaleTextView tvStockName;
    private TextView
        tvAvailableAmount,
        tvCurrentPrice,
        tvStockQuantity,
        tvOpenAveragePrice,
        tvFloating,
        tvDueDate,
        tvDeposit,
        tvDueDaysLeft;

    public StockListItem(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void assignViews(View rootView) {
        ivGainLossIndicator = (ImageView) findViewById(R.id.iv_gain_loss_indicator);
        // view gain loss indicator
        ivLongShortIndicator = (ImageView) findViewById(R.id.iv_long_short_indicator_drawable);
        tvStockName = (PbAutoScaleTextView) findViewById(R.id.tv_stock_name);
        tvFloating = (TextView) findViewById(R.id.tv_floating);
        tvOpenAveragePrice = (TextView) findViewById(R.id.tv_open_average_price);
        tvStockQuantity = (TextView) findViewById(R.id.tv_stock_quantity);
        tvCurrentPrice = (TextView) findViewById(R.id.tv_current_price);
        tvAvailableAmount = (TextView) findViewById(R.id.tv_avaliable_amount);
        rlDueAndDepositContainer = (RelativeLayout) findViewById(R.id.rl_due_and_deposit_container);
        tvDueDate = (TextView) findViewById(R.id.tv_due_date);
        tvDeposit = (TextView) findViewById(R.id.tv_deposit);
        tvDueDaysLeft = (TextView) findViewById(R.id.tv_due_days_left);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_cc_listview_item;
    }

    public void setAvailableAmount(String strAmount) {
        tvAvailableAmount.setText(strAmount);
    }

    public void setCurrentPrice(String currentPriceStr) {
        // A null or empty price shows "--"; anything else is formatted to two digits by the
        // utility.
        String actualStr = "--";
        if (!TextUtils.isEmpty(currentPriceStr)) {
            actualStr = PbTradeDetailUtils.formatWithDigits(currentPriceStr, 2);
        }
        tvCurrentPrice.setText(actualStr);
    }

    public void setDueDate(String strDueDate) {
        tvDueDate.setText(strDueDate);
    }

    /**
     * "-12.5" is shown unchanged in the down color with the loss bar. "8" becomes "+8" in the up
     * color with the gain bar. "0" gets the up color and the gain bar but no plus sign. If parsing
     * throws, the raw text is shown and the color and bar are left as they were.
     */
    public void setFloating(String floating) {
        double floatValue = 0;
        try {
            floatValue = PbSTD.StringToDouble(floating);
            tvFloating.setTextColor(floatValue < 0 ? PbThemeManager.getInstance().getDownColor() :
                    PbThemeManager.getInstance().getUpColor());
            String tempFloating = floatValue > 0 ? "+" + floating : floating;
            tvFloating.setText(tempFloating);
            setGainLossColorBar(floatValue < 0);
        } catch (Exception e) {
            e.printStackTrace();
            tvFloating.setText(floating);
        }
    }

    /**
     * The block is shown only when the row is a future and the deposit is available; the bar is
     * then 110dp tall so it spans the extra block. In every other case the block is hidden and the
     * bar is 80dp tall.
     */
    public void setFutureDepositAvailable(boolean isAvailable) {
        ViewGroup.LayoutParams layoutParams = ivGainLossIndicator.getLayoutParams();
        if (isItemFuture && isAvailable) {
            rlDueAndDepositContainer.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
            layoutParams.height = PbViewTools.dip2px(mActivity, 110);
            ivGainLossIndicator.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = PbViewTools.dip2px(mActivity, 80);
            ivGainLossIndicator.setLayoutParams(layoutParams);
            rlDueAndDepositContainer.setVisibility(View.GONE);
        }
        ivGainLossIndicator.setLayoutParams(layoutParams);
    }

    /**
     * true paints the bar in the down color and false in the up color; the bar is made visible
     * first if it was hidden.
     */
    public void setGainLossColorBar(boolean isLossVisible) {
        if (ivGainLossIndicator.getVisibility() != View.VISIBLE) {
            ivGainLossIndicator.setVisibility(View.VISIBLE);
        }
        int barColorResId = isLossVisible ? PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getUpColor();
        ivGainLossIndicator.setBackgroundColor(barColorResId);
    }

    /**
     * Only the due date and days-left views are toggled here; the container holding them is
     * handled by setFutureDepositAvailable.
     */
    public void setItemFuture(boolean isItemFuture) {
        this.isItemFuture = isItemFuture;
        if (!isItemFuture) {
            tvDueDate.setVisibility(View.GONE);
            tvDueDaysLeft.setVisibility(View.GONE);
        } else {
            tvDueDate.setVisibility(View.VISIBLE);
            tvDueDaysLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parsed double is formatted with at most three fraction digits, e.g. "12.5000" shows as
     * "12.5".
     */
    public void setOpenAveragePrice(String strPrice) {
        double strVal = PbSTD.StringToDouble(strPrice);
        // NumberFormat.getInstance() follows the device's default locale, so grouping and decimal
        // separators vary. In an English locale 12345.6789 shows as "12,345.679", with the last
        // digit rounded half-even.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(3);
        tvOpenAveragePrice.setText(formatter.format(strVal));
    }

    public void setOptionDeposit(String strDeposit) {
        tvDeposit.setText(PbTradeDetailUtils.formatWithDigits(strDeposit, 2));
    }

    /**
     * Fewer than 7 days uses the up color as a warning. For example, 5 shows "剩余5天" in the up
     * color and 10 shows "剩余10天" in the general text color. Zero or less keeps the up color but
     * replaces the text with a two-line waiting message.
     */
    public void setOptionRemainDays(int iRemainDays) {
        String strRemainDays;
        if (iRemainDays < 7) {
            tvDueDaysLeft.setTextColor(PbThemeManager.getInstance().getUpColor());
        } else {
            tvDueDaysLeft.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        }
        strRemainDays = "剩余" + iRemainDays + "天";
        if (iRemainDays <= 0) {
            strRemainDays = "等待权利方\r\n行权";
        }
        tvDueDaysLeft.setText(strRemainDays);
    }

    public void setRightsOrObligations(boolean type) {
        if (ivLongShortIndicator.getVisibility() != View.VISIBLE) {
            ivLongShortIndicator.setVisibility(View.VISIBLE);
        }
        // 1:权利  0义务
        int resId = type ? R.drawable.pb_position_quanli : R.drawable.pb_position_yiwu;
        ivLongShortIndicator.setImageResource(resId);
    }

    /**
     * For isQuanQuan rows the two flags choose one of four icons: both set gives pb_kongjin_qh,
     * only isBuy gives pb_kongzuo_qh, only isSell gives pb_duojin_qh, and neither gives
     * pb_duozuo_qh. Other rows ignore isSell and choose between the kongcang and duocang icons by
     * isBuy.
     */
    public void setShortLongDrawableType(boolean isQuanQuan, boolean isBuy, boolean isSell) {
        if (ivLongShortIndicator.getVisibility() != View.VISIBLE) {
            ivLongShortIndicator.setVisibility(View.VISIBLE);
        }
        if (isQuanQuan) {
            int resId;
            if (isBuy && isSell) {
                resId = R.drawable.pb_kongjin_qh;
            } else if (isBuy) {
                resId = R.drawable.pb_kongzuo_qh;
            } else if (isSell) {
                resId = R.drawable.pb_duojin_qh;
            } else {
                resId = R.drawable.pb_duozuo_qh;
            }
            ivLongShortIndicator.setImageResource(resId);
        } else {
            int resId = isBuy ? R.drawable.pb_kongcang_qh : R.drawable.pb_duocang_qh;
            ivLongShortIndicator.setImageResource(resId);
        }
    }

    public void setStockName(String strStockName) {
        tvStockName.setText(strStockName);
    }

    public void setStockQuantity(String quantity) {
        tvStockQuantity.setText(quantity);
    }
}
