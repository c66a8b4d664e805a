package com.galrero.pbmobile.trade;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter
{
    private static final int MARKET_TYPE_SZ = 3;

    //--------控件定义---------
    public View fokView;
    public View chaoJiaView;
    private View leftBackLayout;
    private View buyPanelView;
    private View cancelPanelView;
    private View addAmountView;
    private View bdOptionViewA;
    private View bdOptionViewB;
    private View bdOptionViewC;
    private View bdOptionViewD;
    private View bdOptionViewE;
    private View bdOptionViewF;

    private RelativeLayout countLayout;
    private RelativeLayout leftOptionLayout;
    private CheckBox autoCheckBox;
    private CheckBox chaoJiaCheckBox;
    private TextView buyPriceText;
    private EditText countEdit;
    private EditText secondPriceEdit;
    private TextView countView;
    private TextView leftAddNumView;
    private TextView maxPriceView;
    private TextView countLabel;
    private TextView countTypeText;
    private TextView dealPriceText;
    private TextView lastDealText;
    private TextView dtAmountText;

    private ImageView arrowImage;

    private PbQqSelfView selfView;
    private PbAlertDialog confirmDialog;
    private PbAlertDialog messageDialog;

    private ArrayList<PbCodeInfo> codeInfoList;
    private JSONObject cdJson;
    private JSONObject holdStockJson;

    public boolean mbFok = false;

    private int currentTabIndex = -1;
    private int optionIndex = 0;
    private int defaultBtnWtType = 106;
    private boolean isKeyboardShowing = false;
    private boolean cancelPending = false;
    private boolean chaoYiMode = false;
    private boolean bdSelected = false;
    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentStockRecord = null;

	private char buySellFlag;
	private char currentSideChar;
	
	private float priceStep;
    private float minPriceStep = 0.0001f;

    private int accountBranch;
    private int accountSeat;

    private int[] cdRequestNoArray;

    private int decimalDigits = 4;
    private int mVolumeStep = 1;

    public ArrayList<Integer> mWTRequestCodeArray;

    private TextView[] priceTextViews;
    public ArrayList<Integer> pendingCodes = new ArrayList<>();
    private int countPrecision = 2;

    public int mViewSwitcherIndex = 0;
    private Timer refreshTimer = null;

    private String entrustPrice;

    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbTrendRecord> biaodiTrendList;

    private void loadOptionPriceStep() 
    {
        // Both steps are reset before the lookup so a contract without a matching row never keeps
        // the previous contract's values.
        priceStep = 0;
        minPriceStep = 0.0001f;

        // Without a stock record there is no market or contract to match, so the reset defaults
        // stay.
        if (currentStockRecord == null)
        {
        	return;
        }

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
        JSONArray datalist = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if (datalist != null)
        {
            // The list comes from the current trade data's step-option table; a missing "data"
            // array leaves priceStep at 0 and minPriceStep at 0.0001.
            int size = datalist.size();
            for(int i=0; i<size; i++)
            {
                JSONObject json = (JSONObject)datalist.get(i);
                String market = json.getAsString("54");
                String code = json.getAsString("63");
                // A row matches only when both the contract code and the trade market agree,
                // ignoring case; the first match wins and the loop stops.
                if (code.equalsIgnoreCase(currentStockRecord.ContractID) && market.equalsIgnoreCase(tradeMarket))
                {
                    priceStep = PbSTD.StringToValue(json.getAsString("280"));
                    minPriceStep = PbSTD.StringToValue(json.getAsString("245"));
                    // Builds a format pattern from decimalDigits, so with decimalDigits 4 the
                    // pattern is "%.4f" and a step of 0.0005 shows as "0.0005".
                    String temp = String.format("%%.%df",decimalDigits);
                    dealPriceText.setText(String.format(temp, minPriceStep));
                    maxPriceView.setText(String.format(temp, minPriceStep));
                    break;
                }
            }
        }
    }

    /**
     * Sends the order either as one request or split into several, depending on the configured
     * split count.
     */
    private void submitOrder()
    {
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
        String zhdm = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeMarket, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeMarket);
        int nBDFlag = this.bdSelected ? 1 : 0;

        // A split count of 0, the default, turns splitting off.
        int DefaultSplitCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
        int nWTAmount = PbSTD.StringToInt(countEdit.getText().toString());
        // Splitting happens only when the split count is positive and smaller than the amount; for
        // example a count of 10 with an amount of 35 splits, while an amount of 10 goes as a
        // single order.
        if ((DefaultSplitCount > 0) && (DefaultSplitCount < nWTAmount))
        {
            //拆单
            if (mWTRequestCodeArray == null)
            {
                mWTRequestCodeArray = new ArrayList<>();
            }
            // The request code list is reused across orders, so it is cleared to hold only the
            // codes of this split batch.
            mWTRequestCodeArray.clear();
            // The record carries every order field except the amount, which submitSplitRequests
            // divides among the pieces.
            PbTradeLocalRecord record = new PbTradeLocalRecord();
            record.mMarketCode = tradeMarket;
            record.mStockCode = currentStockRecord.ContractID;
            record.mMMLB = buySellFlag;
            record.mKPBZ = currentSideChar;
            record.mWTPrice = entrustPrice;
            record.mGDZH = zhdm;
            record.mXWH = xwh;
            record.mBDFlag = nBDFlag;
            record.mSJType = getFokStatusChar();
            submitSplitRequests(mWTRequestCodeArray, nWTAmount, DefaultSplitCount, record, "1");
            showProgress();
        }
        else {
            // The single-order request number is kept in slot 5 of cdRequestNoArray so the reply
            // can be matched to this order.
            cdRequestNoArray[5] = PbJYDataManager.getInstance().Request_WT(
                    -1,
                    accountBranch,
                    accountSeat,
                    tradeMarket,
                    currentStockRecord.ContractID,
                    buySellFlag,
                    currentSideChar,
                    countEdit.getText().toString(),
                    entrustPrice,
                    zhdm,
                    xwh,
                    nBDFlag,
                    getFokStatusChar(),
                    "1"
            );
            showProgress();
        }
    }

    /**
     * Reacts to the check box that sets bdSelected; when it is checked, tab 102 is forced and the
     * chaojia, auto and option A controls are disabled.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (isChecked)
            {
                setBdSelected(PbQQTradeOrderFragment.this, true);
                setBdTab(PbQQTradeOrderFragment.this, 102);
                // With FOK enabled both the cancel panel and FOK view stay usable; otherwise only
                // the FOK view does.
                if (isFokEnabled(PbQQTradeOrderFragment.this))
                {
                    getCancelPanelView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getFokView(PbQQTradeOrderFragment.this).setEnabled(true);
                }
                else
                {
                    getCancelPanelView(PbQQTradeOrderFragment.this).setEnabled(false);
                    getFokView(PbQQTradeOrderFragment.this).setEnabled(true);
                }
                getChaoJiaView(PbQQTradeOrderFragment.this).setEnabled(false);
                getAutoCheckView(PbQQTradeOrderFragment.this).setEnabled(false);
                getChaoJiaCheckView(PbQQTradeOrderFragment.this).setEnabled(false);
                getBdOptionAView(PbQQTradeOrderFragment.this).setEnabled(false);
            }
            else
            {
            	setBdSelected(PbQQTradeOrderFragment.this, false);
                // Unchecking restores tab 106 and re-enables the controls only when the tab is 106
                // or 102; any other tab is left as it is.
                if (getBdTab(PbQQTradeOrderFragment.this) == 106 || getBdTab(PbQQTradeOrderFragment.this) == 102)
                {
                    setBdTab(PbQQTradeOrderFragment.this, 106);
                    getChaoJiaView(PbQQTradeOrderFragment.this).setEnabled(true);

                    getCancelPanelView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getFokView(PbQQTradeOrderFragment.this).setEnabled(true);

                    getAutoCheckView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getChaoJiaCheckView(PbQQTradeOrderFragment.this).setEnabled(true);
                    getBdOptionAView(PbQQTradeOrderFragment.this).setEnabled(true);
                }
            }

            // Reload, the 100 ms scheduled task and the refresh run after either branch, so the
            // view always reflects the new state.
            reloadAll(PbQQTradeOrderFragment.this);
            scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            refreshFragment(PbQQTradeOrderFragment.this);
        }
    };

	/**
	 * Handles the custom price and count keypads; every price key resets the price and count
	 * indexes to -1 so typed input replaces any quick-price selection.
	 */
	private View.OnClickListener keyClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2
                    || id == R.id.btn_price_3 || id == R.id.btn_price_4 || id == R.id.btn_price_5
                    || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
                    || id == R.id.btn_price_9)
            {

                String temp = ((Button) v).getText().toString();
                // Typing starts a new price when the field is empty or a quick-price tab is active
                // (index not -1); otherwise the digit is appended.
                if (getPriceInput(PbQQTradeOrderFragment.this).getText().length() == 0
                        || getCurrentTabIndex(PbQQTradeOrderFragment.this) != -1)
                {
                    getPriceInput(PbQQTradeOrderFragment.this).setText(temp);
                }
                else
                {
                    if (temp != null)
                    {
                        temp = getPriceInput(PbQQTradeOrderFragment.this).getText().toString() + temp;
                        getPriceInput(PbQQTradeOrderFragment.this).setText(temp);
                    }
                }

                setPriceIndex(PbQQTradeOrderFragment.this, -1);
                setCountIndex(PbQQTradeOrderFragment.this, -1);

                getBuyPriceText(PbQQTradeOrderFragment.this).setText(getOwnerActivity(PbQQTradeOrderFragment.this)
                        .getResources().getString(R.string.IDS_QQ_XianzJia));
                // A typed digit means a plain limit price, so the popup selection goes back to
                // item 0 and the popup closes if open.
                if (getSjPopWindow(PbQQTradeOrderFragment.this) != null)
                {
                    getSjPopWindow(PbQQTradeOrderFragment.this).setCurrentSelected(0);
                    if (getSjPopWindow(PbQQTradeOrderFragment.this).isShowing())
                    {
                        getSjPopWindow(PbQQTradeOrderFragment.this).dismiss();
                    }
                }
                getCountPanelView(PbQQTradeOrderFragment.this).setEnabled(true);
                getMaxPriceLayoutView(PbQQTradeOrderFragment.this).setEnabled(true);

                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00)
            {
                String countValue = ((Button) v).getText().toString();
                if (countValue != null)
                {
                    // Count keys always append; for example "1" then "00" gives "100".
                    countValue = getInputEditText(PbQQTradeOrderFragment.this).getText().toString() + countValue;
                    getInputEditText(PbQQTradeOrderFragment.this).setText(countValue);
                }
            }
            else if (id == R.id.btn_price_point)
            {
                String temp = ((Button) v).getText().toString();
                if (getPriceInput(PbQQTradeOrderFragment.this).getText().length() == 0
                        || getCurrentTabIndex(PbQQTradeOrderFragment.this) != -1)
                {
                    getPriceInput(PbQQTradeOrderFragment.this).setText(temp);
                }
                else
                {
                    if (temp != null)
                    {
                        temp = getPriceInput(PbQQTradeOrderFragment.this).getText().toString() + temp;
                        getPriceInput(PbQQTradeOrderFragment.this).setText(temp);
                    }
                }

                setPriceIndex(PbQQTradeOrderFragment.this, -1);
                setCountIndex(PbQQTradeOrderFragment.this, -1);

                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_price_clear)
            {
                getPriceInput(PbQQTradeOrderFragment.this).setText("");

                setPriceIndex(PbQQTradeOrderFragment.this, -1);
                setCountIndex(PbQQTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_count_clear)
            {
                getInputEditText(PbQQTradeOrderFragment.this).setText("");
            }
            else if (id == R.id.btn_price_del)
            {
                // While a quick-price tab is active, delete clears the whole field instead of
                // removing one character.
                if (getCurrentTabIndex(PbQQTradeOrderFragment.this) != -1)
                {
                    getPriceInput(PbQQTradeOrderFragment.this).setText("");
                }
                else
                {
                    // Removing the last character is only done on non-empty text, since substring
                    // on an empty string would throw.
                    if (getPriceInput(PbQQTradeOrderFragment.this).getText().length() > 0)
                    {
                        String tempv = getPriceInput(PbQQTradeOrderFragment.this).getText().toString();
                        tempv = tempv.substring(0, tempv.length() - 1);
                        getPriceInput(PbQQTradeOrderFragment.this).setText(tempv);
                    }
                }

                setPriceIndex(PbQQTradeOrderFragment.this, -1);
                setCountIndex(PbQQTradeOrderFragment.this, -1);

                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_count_del)
            {
                if (getInputEditText(PbQQTradeOrderFragment.this).getText().length() > 0)
                {
                    String countV = getInputEditText(PbQQTradeOrderFragment.this).getText().toString();
                    countV = countV.substring(0, countV.length() - 1);
                    getInputEditText(PbQQTradeOrderFragment.this).setText(countV);
                }
            }
            else if (id == R.id.btn_price_wc)
            {
                getPriceKeyBoard(PbQQTradeOrderFragment.this).dismiss();

            }
            else if (id == R.id.btn_count_wc)
            {
                getCountKeyBoard(PbQQTradeOrderFragment.this).dismiss();
            }
            else if (id == R.id.btn_count_first)
            {
                // The four preset count keys read their values from app preferences, falling back
                // to 5, 10, 15 and 20.
                int count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5);
                String temp1 = String.valueOf(count1);
                if (temp1 != null)
                {
                    getInputEditText(PbQQTradeOrderFragment.this).setText(temp1);
                }
            }
            else if (id == R.id.btn_count_second)
            {
                int count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10);
                String temp2 = String.valueOf(count2);
                if (temp2 != null)
                {
                    getInputEditText(PbQQTradeOrderFragment.this).setText(temp2);
                }
            }
            else if (id == R.id.btn_count_third)
            {
                int count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15);
                String temp3 = String.valueOf(count3);
                if (temp3 != null)
                {
                    getInputEditText(PbQQTradeOrderFragment.this).setText(temp3);
                }
            }
            else if (id == R.id.btn_count_fourth)
            {
                int count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20);
                String temp4 = String.valueOf(count4);
                if (temp4 != null)
                {
                    getInputEditText(PbQQTradeOrderFragment.this).setText(temp4);
                }
            }
            else if (id == R.id.btn_price_duishoujia)
            {
                // The three quick-price keys use indexes 0, 1 and 2 and the matching entries of
                // sKjbjTypesSH.
                setPriceIndex(PbQQTradeOrderFragment.this, 0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_price_zuixinjia)
            {
                setPriceIndex(PbQQTradeOrderFragment.this, 1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_price_guadanjia)
            {
                setPriceIndex(PbQQTradeOrderFragment.this, 2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
            }
            else if (id == R.id.btn_price_chaojia)
            {
                // The chaojia key does nothing unless the price keyboard allows it.
                if (getPriceKeyBoard(PbQQTradeOrderFragment.this).getChaoYiEnable())
                {
                	// When the price is locked, chaoYiMode is left unchanged but the price text is
                	// still set.
                	if (!isPriceLocked(PbQQTradeOrderFragment.this))
                	{
                		setChaoJiaFlag(PbQQTradeOrderFragment.this, true);
                	}
                	// This indexes sKjbjTypesSH with the current tab index, which must be a valid
                	// index at this point.
                	String temp = PbQqSJPopWindow.sKjbjTypesSH[getCurrentTabIndex(PbQQTradeOrderFragment.this)];
                    setPriceEditContent(temp);
                    updateOrderPriceBtn();
                    scheduleKmslFor(PbQQTradeOrderFragment.this, 100L);
                }
            }
            else if (id == R.id.pb_key_fok)
            {
                // Toggles the FOK flag and pushes the new state to the view.
                if (mbFok)
                {
                    mbFok = false;
                }
                else
                {
                    mbFok = true;
                }
                updateFokState(PbQQTradeOrderFragment.this, PbQQTradeOrderFragment.this.mbFok);
            }
        }
    };

	public static void setPriceIndex(PbQQTradeOrderFragment fragment, int index) {
		fragment.setCurrentTab(index);
	}

	public static void dispatchMessage(PbQQTradeOrderFragment fragment, Message msg) {
		fragment.handleOrderMessage(msg);
	}

    private void queryTrendMain()
    {
        // Both trend queries send the same parameter object with fields "4" to "7" set to 0.
        JSONObject object = new JSONObject();
        Integer zero = 0;
        object.put("4", zero);
        object.put("5", zero);
        object.put("6", zero);
        object.put("7", zero);
        String param = object.toJSONString();
        // No request is sent without current code info, so the slot keeps its earlier request
        // number.
        if (currentCodeInfo != null)
        {
            // The main trend request number goes to slot 0, the extra one in queryTrendExtra to
            // slot 4, so replies can be told apart.
            cdRequestNoArray[0] = PbHQController.getInstance().HQQueryTrend(accountBranch, accountSeat,
                    currentCodeInfo.MarketID, currentCodeInfo.ContractID, param);
        }
    }

    // previous: move to the previous option in codeInfoList, otherwise to the next one
    private void switchOption(boolean previous)
    {
        boolean changed;
        if (previous)
        {
            // Stays put at the first item; an index below 0 also counts as no move.
            if (optionIndex <= 0)
            {
                changed = false;
            }
            else
            {
                optionIndex--;
                changed = true;
            }
        }
        else
        {
            // Stays put at the last item or on a negative index, so optionIndex always stays
            // within codeInfoList.
            if (optionIndex < 0 || optionIndex >= codeInfoList.size() - 1)
            {
                changed = false;
            }
            else
            {
                optionIndex++;
                changed = true;
            }
        }

        if (changed)
        {
            // A new option resets the default order type to 106 and re-enables all six option
            // views before quotes are subscribed and the view is redrawn.
            PbGlobalData.getInstance().setCurrentOption(codeInfoList.get(optionIndex));
            defaultBtnWtType = 106;
            bdOptionViewA.setEnabled(true);
            bdOptionViewD.setEnabled(true);
            bdOptionViewC.setEnabled(true);
            bdOptionViewB.setEnabled(true);
            bdOptionViewE.setEnabled(true);
            bdOptionViewF.setEnabled(true);
            subscribeQuoteCodes();
            updateOptionData(false);
            updateHQView("", true);
            // The trend is re-queried only while view switcher page 3 is shown.
            if (3 == mViewSwitcherIndex)
            {
                queryTrendMain();
            }
        }
    }

    private void queryTrendExtra()
    {
        JSONObject object = new JSONObject();
        Integer zero = 0;
        object.put("4", zero);
        object.put("5", zero);
        object.put("6", zero);
        object.put("7", zero);
        String param = object.toJSONString();
        if (currentCodeInfo != null)
        {
            cdRequestNoArray[4] = PbHQController.getInstance().HQQueryTrend(accountBranch, accountSeat,
                    currentCodeInfo.MarketID, currentCodeInfo.ContractID, param);
        }
    }

    /**
     * Returns the flag it was given so callers can use the call in an expression.
     */
    public static boolean setChaoJiaFlag(PbQQTradeOrderFragment fragment, boolean flag) {
		fragment.chaoYiMode = flag;
		return flag;
	}

	private void requestOrderList()
    {
		// Queries list type 6103 for the current branch and seat.
		PbJYDataManager.getInstance().Request_ListQuery(6103, accountBranch, accountSeat, -1, null);
    }

	public static void requestRefreshOrderView(PbQQTradeOrderFragment fragment)
	{
		fragment.refreshOrderView();
	}
}
