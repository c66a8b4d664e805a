package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;

/**
 * Order entry page. It wires the price and amount keyboards into the view holder and the trade
 * order manager, whose fields hold the price mode and order flags.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

    private Dialog mDialog;
    public UpdateDRWTRunnable mUpdateDRWTRunnable;
    private PbTradeOrderCountKeyBoard mCountKeyBoard;
    private ArrayList<String> mItemList;
    private boolean mIsPending = false;
    private boolean mIsRefreshing = false;
    public int mPriceModeIndex = 0;

    // Handles the keys of the price and amount keyboards of the order entry panel.
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PbNewTradeOrderFragment fragment = PbNewTradeOrderFragment.this;
            int id = v.getId();
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {

                String number = ((TextView) v).getText().toString();
                // Digits append only while a price exists, mSellWTPriceMode is -1 (hand-typed) and
                // mbIsChaoYiUse is off. In any other state the first digit replaces whatever a
                // price mode had put in the field.
                if(viewHolder.getTradePrice().getText().length() != 0 &&
                        getTradeOrderManager(fragment).mSellWTPriceMode == -1 &&
                        !getTradeOrderManager(fragment).mbIsChaoYiUse)
                {
                    if(number != null)
                    {
                        String szPrice = viewHolder.getTradePrice().getText().toString();
                        szPrice +=  number;
                        viewHolder.getTradePrice().setText(szPrice);
                    }
                }
                else
                {
                    viewHolder.getTradePrice().setText(number);
                }

                // Typing a digit leaves any price mode. The mode is reset to -1 so the next keys
                // append, FOK/FAK become usable, and the list selection on the price keyboard is
                // cleared.
                applySellPriceMode(fragment, -1);
                getTradeOrderManager(fragment).mSellWTPriceMode = -1;
                if (getCodePriceKeyBoard(fragment) != null) {
                    getCodePriceKeyBoard(fragment).setFOKFAKEnabled(true);
                    getCodePriceKeyBoard(fragment).setSJListAdapterSelectIndex(-1);
                }
                viewHolder.getAddPriceBtn().setEnabled(true);
                viewHolder.getReducePriceBtn().setEnabled(true);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                String number = ((TextView) v).getText().toString();
                String szAmount = viewHolder.getTradeAmount().getText().toString();
                // The typed digit replaces the amount when mbInitInputAmount is still set or the
                // current amount parses to 0. Otherwise it appends. For example, "0" then "5"
                // gives "5", not "05", while "12" then "3" gives "123".
                szAmount = !getTradeOrderManager(fragment).mbInitInputAmount && PbSTD.StringToInt(szAmount) != 0 ? szAmount : "";
                getTradeOrderManager(fragment).mbInitInputAmount = false;
                szAmount +=  number;
                viewHolder.getTradeAmount().setText(szAmount);
            } else if (id == R.id.btn_price_point) {
                String number = ((TextView) v).getText().toString();
                if(viewHolder.getTradePrice().getText().length() != 0 && getTradeOrderManager(fragment).mSellWTPriceMode == -1 &&
                        !getTradeOrderManager(fragment).mbIsChaoYiUse)
                {
                    if(number != null)
                    {
                        String szPrice = viewHolder.getTradePrice().getText().toString();
                        szPrice +=  number;
                        viewHolder.getTradePrice().setText(szPrice);
                    }
                }
                else
                {
                    viewHolder.getTradePrice().setText(number);
                }

                applySellPriceMode(fragment, -1);
                getTradeOrderManager(fragment).mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_del) {
                // A hand-typed price loses only its last character. Text that a price mode filled
                // in is cleared whole rather than trimmed.
                if(getTradeOrderManager(fragment).mSellWTPriceMode == -1 &&
                        !getTradeOrderManager(fragment).mbIsChaoYiUse)
                {
                    if (viewHolder.getTradePrice().getText().length() > 0) {
                        String szPrice = viewHolder.getTradePrice().getText().toString();
                        szPrice = szPrice.substring(0, szPrice.length() - 1);
                        viewHolder.getTradePrice().setText(szPrice);
                    }
                }
                else
                {
                    viewHolder.getTradePrice().setText("");
                }

                applySellPriceMode(fragment, -1);
                getTradeOrderManager(fragment).mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_del) {
                getTradeOrderManager(fragment).mbInitInputAmount = false;
                if (viewHolder.getTradeAmount().getText().length() > 0) {
                    String szAmount = viewHolder.getTradeAmount().getText().toString();
                    szAmount = szAmount.substring(0, szAmount.length() - 1);
                    viewHolder.getTradeAmount().setText(szAmount);
                }
            } else if (id == R.id.btn_price_wc) {
                // The done key only closes the price keyboard and leaves the price as typed.
                getCodePriceKeyBoard(fragment).dismiss();
            } else if (id == R.id.btn_count_wc) {
                getTradeOrderManager(fragment).mbInitInputAmount = false;
                // Closing the count keyboard also ends the initial-amount state, so later digits
                // append to the amount.
                getCountKeyBoard(fragment).dismiss();
            } else if (id == R.id.btn_count_first || id == R.id.btn_count_second
                    || id == R.id.btn_count_third || id == R.id.btn_count_fourth) {
                getTradeOrderManager(fragment).mbInitInputAmount = false;
                // Preset count keys replace the amount with a value the keyboard derives from the
                // key id and mKMSL.
                String number = String.valueOf(getCountKeyBoard(fragment).getKeyboardOrderCount(id, getTradeOrderManager(fragment).mKMSL));
                viewHolder.getTradeAmount().setText(number);
            } else if (id == R.id.btn_price_duishoujia) { //对手价
                // Modes 0, 1 and 2 match the same index in sKjbjTypesSH. The mode is applied
                // before the price text is filled from that entry.
                applySellPriceMode(fragment, 0);
                getTradeOrderManager(fragment).setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0],
                        viewHolder.getTradePrice(), getCodePriceKeyBoard(fragment), viewHolder);

                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_zuixinjia) { //最新价
                applySellPriceMode(fragment, 1);
                getTradeOrderManager(fragment).setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1],
                        viewHolder.getTradePrice(), getCodePriceKeyBoard(fragment), viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_guadanjia) { //挂单价
                applySellPriceMode(fragment, 2);
                getTradeOrderManager(fragment).setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2],
                        viewHolder.getTradePrice(), getCodePriceKeyBoard(fragment), viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_chaojia) { //超价
                // When the keyboard reports this key disabled, the press is ignored and no state
                // changes.
                if(getCodePriceKeyBoard(fragment).getChaoYiEnable() == false)
                {
                    return;
                }

                if(!getTradeOrderManager(fragment).mbIsChaoYiUse)
                {
                    getTradeOrderManager(fragment).mbIsChaoYiUse = true;
                }

                // The current mSellWTPriceMode picks the entry of sKjbjTypesSH, so the price is
                // rebuilt for the active mode with mbIsChaoYiUse now set.
                String kjbjtype = PbQqSJPopWindow.sKjbjTypesSH[getTradeOrderManager(fragment).mSellWTPriceMode];
                getTradeOrderManager(fragment).setPriceEditContent(kjbjtype, viewHolder.getTradePrice(),
                        getCodePriceKeyBoard(fragment), viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.pb_key_fok) {
                // FOK and FAK are mutually exclusive. Turning one on forces the other off and
                // redraws both, while turning one off leaves the other unchanged.
                if(getTradeOrderManager(fragment).mbFok)
                {
                    getTradeOrderManager(fragment).mbFok = false;
                }
                else
                {
                    getTradeOrderManager(fragment).mbFok = true;
                    getTradeOrderManager(fragment).mbFak = false;
                    viewHolder.showFAK(getTradeOrderManager(fragment).mbFak, getCodePriceKeyBoard(fragment));
                }
                viewHolder.showFOK(getTradeOrderManager(fragment).mbFok, getCodePriceKeyBoard(fragment));
            } else if (id == R.id.pb_key_fak) {
                if(getTradeOrderManager(fragment).mbFak)
                {
                    getTradeOrderManager(fragment).mbFak = false;
                }
                else
                {
                    getTradeOrderManager(fragment).mbFak = true;
                    getTradeOrderManager(fragment).mbFok = false;
                    viewHolder.showFOK(getTradeOrderManager(fragment).mbFok, getCodePriceKeyBoard(fragment));
                }
                viewHolder.showFAK(getTradeOrderManager(fragment).mbFak, getCodePriceKeyBoard(fragment));

            } else if (id == R.id.pb_price_next_setting) {
                getCodePriceKeyBoard(fragment).dismiss();
            } else if (id == R.id.pb_next_setting) {
                // This behaves the same as the count done key.
                getTradeOrderManager(fragment).mbInitInputAmount = false;
                getCountKeyBoard(fragment).dismiss();
            } else if (id == R.id.btn_count_jia) {
                getTradeOrderManager(fragment).mbInitInputAmount = false;
                // The init flag is cleared even when the press is then ignored for lack of
                // mOptionData.
                if (getTradeOrderManager(fragment).mOptionData == null) {
                    return;
                }
                String szTemp = viewHolder.getTradeAmount().getText().toString();
                if (szTemp != null && szTemp.length() > 0) {
                    double dTmp = 0;

                    // Integer text is parsed directly. Decimal text falls back to parseDouble and
                    // is truncated, so "12.7" with a step of 5 becomes 17.
                    try {
                        dTmp = Integer.parseInt(szTemp);
                    } catch (Exception e) {
                        dTmp = (int) Double.parseDouble(szTemp);
                    }
                    dTmp += getTradeOrderManager(fragment).mAmountChangeNum;
                    szTemp = String.valueOf((int)dTmp);
                    viewHolder.getTradeAmount().setText(szTemp);
                }
            } else if (id == R.id.btn_price_jia) {
                if (getTradeOrderManager(fragment).mOptionData == null) {
                    return;
                }

                String szTemp;
                if (getTradeOrderManager(fragment).mSellWTPriceMode != -1 ||
                        getTradeOrderManager(fragment).mbIsChaoYiUse)
                {
                    // While a price mode is active, the step starts from the price that mode
                    // yields rather than from the field text. If no such price is available, a
                    // toast is shown and the field is left as it is.
                    String mCurrentKJBJContent = viewHolder.getPriceEditContent('1', true);
                    if (mCurrentKJBJContent.isEmpty())
                    {
                        Toast.makeText(getHostActivity(fragment), "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    szTemp = mCurrentKJBJContent;
                }
                else
                {
                    szTemp = viewHolder.getTradePrice().getText().toString();
                }
                // The price moves up by one mMinPriceStep and is formatted to mPriceDotLen
                // decimals. The result is a hand-typed price, so the mode is reset to -1
                // afterwards.
                szTemp = PbViewTools.getPriceByStep(szTemp, getTradeOrderManager(fragment).mMinPriceStep, true, getTradeOrderManager(fragment).mPriceDotLen);
                viewHolder.getTradePrice().setText(szTemp);
                getTradeOrderManager(fragment).mSellWTPriceMode = -1;
                applySellPriceMode(fragment, -1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_jian) {
                if (getTradeOrderManager(fragment).mOptionData == null) {
                    return;
                }

                String szTemp;
                if (getTradeOrderManager(fragment).mSellWTPriceMode != -1 ||
                        getTradeOrderManager(fragment).mbIsChaoYiUse)
                {
                    String mCurrentKJBJContent = viewHolder.getPriceEditContent('0', false);
                    if (mCurrentKJBJContent.isEmpty())
                    {
                        Toast.makeText(getDetailActivity(fragment), "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    szTemp = mCurrentKJBJContent;
                }
                else
                {
                    szTemp = viewHolder.getTradePrice().getText().toString();
                }
                // This is the same as the up key but moves down one mMinPriceStep.
                szTemp = PbViewTools.getPriceByStep(szTemp, getTradeOrderManager(fragment).mMinPriceStep, false, getTradeOrderManager(fragment).mPriceDotLen);
                viewHolder.getTradePrice().setText(szTemp);
                getTradeOrderManager(fragment).mSellWTPriceMode = -1;
                applySellPriceMode(fragment, -1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_jian) {
                getTradeOrderManager(fragment).mbInitInputAmount = false;
                if (getTradeOrderManager(fragment).mOptionData == null) {
                    return;
                }
                String szTemp = viewHolder.getTradeAmount().getText().toString();
                if (szTemp != null && szTemp.length() > 0) {
                    double dTmp = 0;
                    try {
                        dTmp = Integer.parseInt(szTemp);
                    } catch (Exception e) {
                        dTmp = (int) Double.parseDouble(szTemp);
                    }
                    // The amount never goes below 0. A negative amount is reset to "0", and 3
                    // minus a step of 5 gives 0.
                    if (dTmp < 0) {
                        viewHolder.getTradeAmount().setText("0");
                        return;
                    }
                    dTmp -= getTradeOrderManager(fragment).mAmountChangeNum;
                    if (dTmp < 0)
                        dTmp = 0;
                    szTemp = String.valueOf((int)dTmp);
                    viewHolder.getTradeAmount().setText(szTemp);
                }
            } else if (id == R.id.pb_key_sj) {
                // The two price-type buttons are exclusive, so one is deselected before the other
                // is selected and the keyboard is redrawn.
                getCodePriceKeyBoard(fragment).setXianJiaSelected(getCodePriceKeyBoard(fragment).getXj(),false);
                getCodePriceKeyBoard(fragment).setXianJiaSelected(getCodePriceKeyBoard(fragment).getSj(),true);
                getCodePriceKeyBoard(fragment).setCurrentPriceType(111);
                getCodePriceKeyBoard(fragment).upateKeyboardView();

                ArrayList<String> sjDataList = getCodePriceKeyBoard(fragment).getSjDataList();
                // When the list has exactly one entry, it is applied at once and the keyboard
                // closes. With any other size, only the current mode is reapplied and the keyboard
                // stays open so a choice can be made.
                if(sjDataList != null && sjDataList.size() == 1)
                {
                    String kjbjtype = getTradeOrderManager(fragment).getMCurrentKJBJContent(0);
                    applySellPriceMode(fragment, getTradeOrderManager(fragment).mSellWTPriceMode);

                    // When no content comes back for that entry, the mode and mbIsChaoYiUse are
                    // read from the stored defaults "DefaultOrderMode_QH" and
                    // "DefaultOrderMode_CHAOYI_QH", which fall back to 0 and false.
                    if(kjbjtype.isEmpty())
                    {
                        getTradeOrderManager(fragment).mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                        getTradeOrderManager(fragment).mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        getTradeOrderManager(fragment).setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[getTradeOrderManager(fragment).mSellWTPriceMode],
                                viewHolder.getTradePrice(), getCodePriceKeyBoard(fragment), viewHolder);
                    } else {
                        getTradeOrderManager(fragment).setPriceEditContent(kjbjtype, viewHolder.getTradePrice(), getCodePriceKeyBoard(fragment), viewHolder);
                        // The applied content is kept in mSJPrice.
                        getTradeOrderManager(fragment).mSJPrice = kjbjtype;
                    }

                    viewHolder.updateOrderPriceBtn(false);
                    getCodePriceKeyBoard(fragment).dismiss();
                }
                else
                {
                    applySellPriceMode(fragment, getTradeOrderManager(fragment).mSellWTPriceMode);
                }
            } else if (id == R.id.pb_key_xj) {
                getCodePriceKeyBoard(fragment).setXianJiaSelected(getCodePriceKeyBoard(fragment).getXj(),true);
                getCodePriceKeyBoard(fragment).setXianJiaSelected(getCodePriceKeyBoard(fragment).getSj(),false);
                getCodePriceKeyBoard(fragment).setCurrentPriceType(110);
                getCodePriceKeyBoard(fragment).upateKeyboardView();

            } else if (id == R.id.btn_price_zhengfu) {
                if(getTradeOrderManager(fragment).mOptionData == null)
                {
                    return;
                }
                // The sign key only works on a hand-typed price. It is ignored while a price mode
                // fills the field.
                if(getTradeOrderManager(fragment).mSellWTPriceMode != -1)
                {
                    return;
                }
                String szTemp = viewHolder.getTradePrice().getText().toString();
                // The key toggles a leading minus. Empty text becomes "-", "-12.5" becomes "12.5",
                // a lone "-" becomes "" and "12" becomes "-12".
                if(TextUtils.isEmpty(szTemp))
                {
                    szTemp = "-";
                }
                else
                {
                    //只允许负号出现一次
                    int fuhao = szTemp.indexOf("-");
                    int srcLen = szTemp.length();
                    String proStr = szTemp;
                    if(proStr.startsWith("-"))
                    {
                        if(srcLen > 1)
                        {
                            // The text is cut after the first minus, so the sign is removed and
                            // the digits are kept.
                            if((fuhao >= 0) && (fuhao + 1 < srcLen))
                            {
                                szTemp = proStr.substring(fuhao+1);
                            }
                        }
                        else
                        {
                            szTemp = "";
                        }
                    }
                    else
                    {
                        szTemp = "-"+proStr;
                    }
                }

                viewHolder.getTradePrice().setText(szTemp);
                viewHolder.updateOrderPriceBtn(false);
            }
        }
    };
}
