/*
 * Runs an order screen that opens a futures position and, once the order is accepted, places
 * stop-loss and stop-gain orders for it. Contract search, price entry and quantity entry all use
 * custom popup keyboards that write into the view holder's fields. The shared TradeZSOrderManager
 * holds the selected contract, its quote record, price mode, FOK/FAK flags and request codes, and
 * is read by every click handler and network callback. When an order is submitted, replies of
 * message type 6021 collect order numbers (field "65") with their quantities. When the last
 * expected reply arrives, requestYunZSKC sends one stop request per collected order. Two timers
 * run beside this: one asks for the maximum openable quantity, and one times out the wait for
 * order replies.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeZSOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeZSOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Fragment whose viewHolder is a PbTradeZSOrderViewHolder; it is also the click listener for the
 * holder's price and amount step buttons and for the buy/sell button.
 */
public class PbTradeZSOrderFragment extends PbTradeBaseFragment<PbTradeZSOrderViewHolder> implements View.OnClickListener {

    public static final String TAG = "PbTradeZSOrderFragment";

    /**
     * Set to true at the end of initView and passed as the first argument to every updateHQView
     * call.
     */
    private boolean hqDataReady = false;
    /**
     * True once onResume has finished; updateAllView uses it to choose the last-but-one flag for
     * updateHQView. It is cleared in initView, and in onStop only while the app is still in the
     * foreground.
     */
    private boolean resumed = false;
    /**
     * One-shot timer for the openable-quantity request; startRequestKMSLTimer cancels any earlier
     * one before it schedules a new one, so at most one is pending.
     */
    private Timer kmslTimer = null;
    /**
     * Timeout timer for order replies; resetWTTimer replaces it on every showProgress call and on
     * every tracked 6021 reply, and onDestroy cancels it.
     */
    public Timer mWTtimer = null;
    /**
     * Built in onCreate and shared with the view holder through getViewHolder; every handler in
     * this class reads and writes its public fields.
     */
    private TradeZSOrderManager orderManager;
    /**
     * Price keyboard, built once in initKeyboards; its dismiss listener schedules a new
     * openable-quantity request.
     */
    private PbTradeOrderCodePriceKeyBoard priceKeyBoard;
    /**
     * Count keyboard, built lazily on the first touch of the amount field in onCountInputTouch.
     */
    private PbTradeOrderCountKeyBoard countKeyBoard;

    /**
     * Market price type labels for the price keyboard; replaced from orderManager.getMarket on
     * every touch of the price field.
     */
    private ArrayList<String> marketList;

    /**
     * Sending-progress dialog; dissmissProgress nulls it so that showProgress always builds a
     * fresh one on the current activity.
     */
    private Dialog progressDialog;

    /**
     * Filters the search result list as the contract name changes; built in initView over the
     * manager's search lists.
     */
    private PbQhContactNameSearchAdapter searchAdapter;

    /**
     * Order confirmation dialog, reused across submissions; updateAllView also checks whether it
     * is showing.
     */
    private PbAlertDialog alertDialog;
    /**
     * Reused dialog for order failure texts; if a second failure arrives while it is showing, only
     * its message is replaced.
     */
    private PbAlertDialog entrustAlertDialog = null;
    /**
     * Number of stop-request callbacks received in the current requestYunZSKC round; reset to zero
     * at the start of each round.
     */
    public int callbackCount = 0;

    /**
     * Letter keyboard for contract search; created in initView or on the first press of the ABC
     * key.
     */
    private PbNewQHStockZMKeyBoard zmKeyBoard;
    /**
     * Digit keyboard for contract search; created on the first press of the 123 key on the letter
     * keyboard.
     */
    private PbNewStockDigitKeyBoard digitKeyBoard;

    private WeakReference<Context> activityRef;


    private int lastPriceIndex = 0;//字母键盘弹出时测量的高度

    /**
     * Throttle flag for scheduleKmslRequest. While it is true, further calls do nothing, until
     * clearRequestPending runs or the 5-second reset fires.
     */
    private boolean requestPending = false;

    /**
     * Set when the fast-search page is launched from the letter keyboard; refreshOptionForResume
     * clears it.
     */
    public boolean fastSearchPending = false;

    /**
     * Read from preferences on each resume, defaulting to true.
     */
    public boolean fdtsEnabled = true;

    /**
     * Debounced refresh for order-report pushes. scheduleDrwtUpdate reuses one instance, and run
     * ignores the pending object and index it stores.
     */
    public class UpdateDRWTRunnable implements Runnable {
        public JSONObject pendingObject;
        public int pendingIndex;

        public UpdateDRWTRunnable() {
        }

        public UpdateDRWTRunnable(JSONObject pendingObject, int pendingIndex) {
            setPending(pendingObject, pendingIndex);
        }

        /**
         * Overwrites the stored push; only the latest one survives a burst.
         */
        public void setPending(JSONObject pendingObject, int pendingIndex) {
            this.pendingObject = pendingObject;
            this.pendingIndex = pendingIndex;
        }

        /**
         * Restarts the openable-quantity request 100 ms out, then reloads and redraws the fund
         * data.
         */
        @Override
        public void run() {
            startRequestKMSLTimer(100);
            orderManager.updateZJData();
            viewHolder.updateZJView();
        }
    }

    /**
     * Created on the first order-report push; kept so removeCallbacks can cancel a run that is
     * still queued.
     */
    public UpdateDRWTRunnable drwtUpdateRunnable;

    /**
     * 合约搜索键盘按钮处理
     */
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        // Handles both search keyboards. Character keys append their label to the contract name
        // field; the change is then picked up by OptionTextWatcher, which filters the search list.
        @Override
        public void onClick(View v) {
            int buttonId = v.getId();

            // Every key except fast search and confirm resets the letter keyboard's own state
            // first.
            if (zmKeyBoard != null) {
                if (buttonId != R.id.btn_zm_fastsearch
                        && buttonId != R.id.btn_zm_confirm) {
                    zmKeyBoard.clearWhenReset();
                }
            }


            // Digit keys append their label; the empty and non-empty branches give the same text,
            // for example "" then "5" gives "5", and "rb" then "5" gives "rb5".
            if (buttonId == R.id.btn_digit_0
                    || buttonId == R.id.btn_digit_1
                    || buttonId == R.id.btn_digit_2
                    || buttonId == R.id.btn_digit_3
                    || buttonId == R.id.btn_digit_4
                    || buttonId == R.id.btn_digit_5
                    || buttonId == R.id.btn_digit_6
                    || buttonId == R.id.btn_digit_7
                    || buttonId == R.id.btn_digit_8
                    || buttonId == R.id.btn_digit_9) {
                String btnText = ((TextView) v).getText().toString();
                if (viewHolder.getContractName().getText().length() == 0) {
                    viewHolder.getContractName().setText(btnText);
                } else {
                    viewHolder.getContractName().setText(viewHolder.getContractName().getText().toString() + btnText);
                }
            } else if (buttonId == R.id.btn_digit_600
                    || buttonId == R.id.btn_digit_601
                    || buttonId == R.id.btn_digit_000
                    || buttonId == R.id.btn_digit_002
                    || buttonId == R.id.btn_digit_300) {
                // Prefix keys append their whole multi-character label at once, for example "600".
                String btnText = ((TextView) v).getText().toString();
                if (viewHolder.getContractName().getText().length() == 0) {
                    viewHolder.getContractName().setText(btnText);
                } else {
                    viewHolder.getContractName().setText(viewHolder.getContractName().getText().toString() + btnText);
                }
            } else if (buttonId == R.id.btn_digit_confirm) {
                // Confirm only closes the digit keyboard; unlike the letter keyboard's confirm, it
                // selects no result.
                digitKeyBoard.dismiss();
            } else if (buttonId == R.id.pb_next_setting) {
                digitKeyBoard.dismiss();
            } else if (buttonId == R.id.btn_digit_del) {
                // Removes the last character, for example "rb241" becomes "rb24"; an empty field
                // is left alone.
                if (viewHolder.getContractName().getText().length() > 0) {
                    String btnText = viewHolder.getContractName().getText().toString();
                    String txt = btnText.substring(0, btnText.length() - 1);
                    viewHolder.getContractName().setText(txt);
                }


            } else if (buttonId == R.id.btn_digit_back) {
            } else if (buttonId == R.id.btn_digit_ABC) {
                // Switches from digits to letters. The first switch builds the letter keyboard and
                // measures it before showing; later switches rebind the existing one to the name
                // field.
                digitKeyBoard.dismiss();
                if (zmKeyBoard == null) {
                    zmKeyBoard = new PbNewQHStockZMKeyBoard(mActivity, keyboardClickListener, viewHolder.getContractName(), false, R.layout.pb_qh_contract_name_search_zm_keyboard);

                    // The measure uses UNSPECIFIED, so the height is known before the popup is
                    // shown.
                    lastPriceIndex = getPopupHeightFor(zmKeyBoard);
                    zmKeyBoard.setOutsideTouchable(true);
                    zmKeyBoard.setFocusable(false);
                    zmKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_zskc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    zmKeyBoard.ResetKeyboard(viewHolder.getContractName());
                    zmKeyBoard.setOutsideTouchable(true);
                    zmKeyBoard.setFocusable(false);
                    zmKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_zskc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (buttonId == R.id.btn_digit_clear) {
                // Empties the field only when it has text, so an empty field gets no redundant
                // text change.
                if (viewHolder.getContractName().getText().length() > 0) {
                    viewHolder.getContractName().setText("");
                }

            } else if (buttonId == R.id.btn_sz_0
                    || buttonId == R.id.btn_sz_1
                    || buttonId == R.id.btn_sz_2
                    || buttonId == R.id.btn_sz_3
                    || buttonId == R.id.btn_sz_4
                    || buttonId == R.id.btn_sz_5
                    || buttonId == R.id.btn_sz_6
                    || buttonId == R.id.btn_sz_7
                    || buttonId == R.id.btn_sz_8
                    || buttonId == R.id.btn_sz_9) {
                // Digit keys on the letter keyboard append their Button label, the same way as the
                // digit keyboard.
                String btnText = ((Button) v).getText().toString();
                if (viewHolder.getContractName().getText().length() == 0) {
                    viewHolder.getContractName().setText(btnText);
                } else {
                    viewHolder.getContractName().setText(viewHolder.getContractName().getText().toString() + btnText);
                }
            } else if (buttonId == R.id.btn_sz_gan) {
                // Appends a hyphen.
                if (viewHolder.getContractName().getText().length() == 0) {
                    viewHolder.getContractName().setText("-");
                } else {
                    viewHolder.getContractName().setText(viewHolder.getContractName().getText().toString() + "-");
                }
            } else if (buttonId == R.id.btn_zm_a
                    || buttonId == R.id.btn_zm_b
                    || buttonId == R.id.btn_zm_c
                    || buttonId == R.id.btn_zm_d
                    || buttonId == R.id.btn_zm_e
                    || buttonId == R.id.btn_zm_f
                    || buttonId == R.id.btn_zm_g
                    || buttonId == R.id.btn_zm_h
                    || buttonId == R.id.btn_zm_i
                    || buttonId == R.id.btn_zm_j
                    || buttonId == R.id.btn_zm_k
                    || buttonId == R.id.btn_zm_l
                    || buttonId == R.id.btn_zm_m
                    || buttonId == R.id.btn_zm_n
                    || buttonId == R.id.btn_zm_o
                    || buttonId == R.id.btn_zm_p
                    || buttonId == R.id.btn_zm_q
                    || buttonId == R.id.btn_zm_r
                    || buttonId == R.id.btn_zm_s
                    || buttonId == R.id.btn_zm_t
                    || buttonId == R.id.btn_zm_u
                    || buttonId == R.id.btn_zm_v
                    || buttonId == R.id.btn_zm_w
                    || buttonId == R.id.btn_zm_x
                    || buttonId == R.id.btn_zm_y
                    || buttonId == R.id.btn_zm_z
                    ) {
                // Letter keys append their button label as shown, with case unchanged.
                String btnText = ((Button) v).getText().toString();
                if (viewHolder.getContractName().getText().length() == 0) {
                    viewHolder.getContractName().setText(btnText);
                } else {
                    viewHolder.getContractName().setText(viewHolder.getContractName().getText().toString() + btnText);
                }

            } else if (buttonId == R.id.btn_zm_space) {
                // Appends a space, which then takes part in the search filter text.
                if (viewHolder.getContractName().getText().length() == 0) {
                    viewHolder.getContractName().setText(" ");
                } else {
                    viewHolder.getContractName().setText(viewHolder.getContractName().getText().toString() + " ");
                }

            } else if (buttonId == R.id.btn_zm_fastsearch) {
                // Runs UI command 802313 through PbUIManager, records that a fast search is
                // pending, and closes the search layout and keyboards.
                Intent intent = new Intent();
                PbUICommand command = new PbUICommand(802313, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
                fastSearchPending = true;
                hideSearchLayout();
            } else if (buttonId == R.id.btn_zm_123) {
                // Switches from letters to digits, building the digit keyboard on first use and
                // rebinding it afterwards.
                zmKeyBoard.dismiss();
                if (digitKeyBoard == null) {
                    digitKeyBoard = new PbNewStockDigitKeyBoard(mActivity, keyboardClickListener, viewHolder.getContractName());
                    digitKeyBoard.setOutsideTouchable(true);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_zskc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    digitKeyBoard.ResetKeyboard(viewHolder.getContractName());
                    digitKeyBoard.setOutsideTouchable(true);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_zskc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (buttonId == R.id.btn_zm_confirm) {
                // Confirm applies the first search result; applySearchResult returns early when
                // the result list is empty.
                applySearchResult(0);
            }
        }
    };

    /**
     * 获取键盘popupWindow高度
     */
    private int getPopupHeightFor(PopupWindow popupWindow) {
        // An UNSPECIFIED measure gives the content's natural height even if the popup has never
        // been laid out.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return popupWindow.getContentView().getMeasuredHeight();
    }

    @Override
    public PbTradeZSOrderViewHolder getViewHolder() {
        // Builds a new holder around the current activity and orderManager on each call.
        return new PbTradeZSOrderViewHolder((PbBaseActivity)getActivity(), orderManager);
    }

    /**
     * Cancels and dismisses, then drops the reference so the next showProgress builds a new
     * dialog.
     */
    public void dissmissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void initNetWorkStateLayout() {
        initNetWorkState(viewHolder.rootView);

    }

    @Override
    public View initView() {
        View rootView = super.initView();
        PbLog.d("PbQuickTrade", " init view in " + TAG);

        // Gives the contract name field focus so search input starts there.
        viewHolder.getContractName().setFocusable(true);
        viewHolder.getContractName().setFocusableInTouchMode(true);
        viewHolder.getContractName().requestFocus();
        // The watcher filters the search list and clears the loaded contract when its name is
        // edited.
        viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));
        viewHolder.getSearchResultList().setOnItemClickListener((parent, view, position, id) -> onSearchItemClick(parent, view, position, id));

        //初始化价格和数量输入键盘
        initKeyboards();

        viewHolder.delayedInit();

        viewHolder.getAddAmountBtn().setOnClickListener(this);
        viewHolder.getReduceAmountBtn().setOnClickListener(this);
        viewHolder.getAddPriceBtn().setOnClickListener(this);
        viewHolder.getReducePriceBtn().setOnClickListener(this);
        // The step buttons start disabled; typing a digit on the price or count keyboard enables
        // them again.
        viewHolder.setPriceAddAndMinusBtnEnable(false);
        viewHolder.setAmountAddAndMinusBtnEnable(false);
        viewHolder.initKMSLAmount();
        viewHolder.updateKMSLView(orderManager.mKMSL);

        viewHolder.setInitPriceAndVolume(priceKeyBoard);
        viewHolder.setBuySellOpenBtn();
        viewHolder.getBuySellBtn().setOnClickListener(this);

        // Builds the letter keyboard ahead of time so that the touch listener below has one to
        // show.
        if (zmKeyBoard == null) {
            zmKeyBoard = new PbNewQHStockZMKeyBoard(activityRef.get(), keyboardClickListener, viewHolder.getContractName(), false, R.layout.pb_qh_contract_name_search_zm_keyboard);
        }
        viewHolder.setContractNameOnTouchListener(zmKeyBoard, mActivity);

        // Loads the stock list before the adapter is built, because the adapter receives the
        // manager's lists.
        orderManager.initSearchStockList();
        viewHolder.initZJConfigData();
        searchAdapter = new PbQhContactNameSearchAdapter(mActivity, orderManager.mSearchResultList, orderManager.mSearchStockList, mBaseHandler);
        viewHolder.getSearchResultList().setAdapter(searchAdapter);

        viewHolder.setupContractNameHeight();
        //输入变化时刷新止损止盈提示
        addTipTextWatchers();
        // Set after all wiring, so quote updates from this point are drawn as ready.
        hqDataReady = true;
        initNetWorkStateLayout();
        resumed = false;
        return rootView;
    }

    /**
     * Redraws the FOK and FAK indicators from the manager's flags.
     */
    public void invalidateFAKFOK() {
        viewHolder.showFAK(orderManager.mbFak, priceKeyBoard);
        viewHolder.showFOK(orderManager.mbFok, priceKeyBoard);
    }

    /**
     * True only when the search container exists and is VISIBLE; GONE and INVISIBLE both count as
     * hidden.
     */
    public boolean isSearchLayoutShowing() {
        return viewHolder.getContractNameContainerActual() != null && viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE;
    }

    /**
     * Only closes the search layout; when it is not showing, nothing happens here.
     */
    public void onBackPressed() {
        if (isSearchLayoutShowing()) {
            hideSearchLayout();
        }
    }

    /**
     * 界面按钮处理
     */
    @Override
    public void onClick(View v) {

        // In manual mode (mode -1 and no chao-yi) the typed price is stepped. Otherwise the base
        // price comes from getPriceEditContent('0', false), and an empty result shows a toast and
        // stops.
        if (v == viewHolder.getReducePriceBtn()) {
            if (orderManager.mOptionData == null) {
                return;
            }

            String price;
            if (orderManager.mSellWTPriceMode == -1 && !orderManager.mbIsChaoYiUse) {
                price = viewHolder.getTradePrice().getText().toString();
            } else {
                price = viewHolder.getPriceEditContent('0', false);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // getPriceByStep is given false here and true in the add branch, with the minimum step
            // and decimal count; the field then leaves quote mode.
            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(price, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen));
            orderManager.mSellWTPriceMode = -1;
            // setSellWTPriceMode also clears chao-yi use and disables its key, so a stepped price
            // is always a plain manual price.
            setSellWTPriceMode(-1);
            // A changed price changes the openable quantity, so a throttled refresh is requested.
            scheduleKmslRequest();
        } else if (v == viewHolder.getAddPriceBtn()) {
            if (orderManager.mOptionData == null) {
                return;
            }
            String price;
            if (orderManager.mSellWTPriceMode == -1 && !orderManager.mbIsChaoYiUse) {
                price = viewHolder.getTradePrice().getText().toString();
            } else {
                price = viewHolder.getPriceEditContent('1', true);
                if (price.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(price, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen));
            orderManager.mSellWTPriceMode = -1;
            setSellWTPriceMode(-1);
            scheduleKmslRequest();
        } else if (v == viewHolder.getReduceAmountBtn()) { //减数量
            if (orderManager.mOptionData == null) {
                return;
            }

            // An empty field counts as "0". A decimal text falls back to a truncating double
            // parse, for example "2.7" becomes 2. The result is then reduced by mAmountChangeNum
            // and clamped at zero, for example 3 minus 5 gives 0.
            int amount = 0;
            String countString = viewHolder.getTradeAmount().getText().toString();
            if (countString == null || countString.isEmpty()) {
                countString = "0";
            }

            if (countString.length() > 0) {
                try {
                    amount = Integer.parseInt(countString);
                } catch (Exception e) {
                    amount = (int) Double.parseDouble(countString);
                }

                // A value that is already negative is reset to "0" without stepping.
                if (amount < 0) {
                    viewHolder.getTradeAmount().setText("0");
                    return;
                }

                amount -= orderManager.mAmountChangeNum;

                if (amount < 0) {
                    amount = 0;
                }

                viewHolder.getTradeAmount().setText(String.valueOf(amount));
            }
        } else if (v == viewHolder.getAddAmountBtn()) { //加数量
            if (orderManager.mOptionData == null) {
                return;
            }

            // Same parsing as the reduce branch; adding has no upper bound.
            int amount = 0;
            String countString = viewHolder.getTradeAmount().getText().toString();
            if (countString == null || countString.isEmpty()) {
                countString = "0";
            }

            if (countString.length() > 0) {
                try {
                    amount = Integer.parseInt(countString);
                } catch (Exception e) {
                    amount = (int) Double.parseDouble(countString);
                }

                amount += orderManager.mAmountChangeNum;
                viewHolder.getTradeAmount().setText(String.valueOf(amount));

            }
        } else if (v == viewHolder.getBuySellBtn()) {
            if (orderManager.mOptionData == null) {
                return;
            }

            // m2Key3CheckModule 0 submits as buy open (100); any other value submits as sell open
            // (101).
            if (orderManager.m2Key3CheckModule == 0) {
                submitOrder(100);
            } else {
                submitOrder(101);
            }


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(mActivity);
        try {
            // An interruption is only printed; onCreate still builds the manager.
            PbSearchManager.getInstance().initSearchListAsync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        orderManager = new TradeZSOrderManager(getOwner(), getReceiver(), getWorkerThread());
        orderManager.setHandler((TradeDetailHandler)(mBaseHandler));
    }

    @Override
    public void onDataAllReturn(JSONObject entity, int owner, int errorNo, int messageType, int functionId, int requestID, int taskId) {
        if (entity == null) {
            return;
        }
        int statusCode = PbSTD.StringToInt(entity.getAsString("1"));

        switch (messageType) {
            // The first data row's field "250" goes into mKMSL slot 0 to 3, depending on which of
            // mRequestCode[6] to mRequestCode[9] matches requestID. A reply that matches none
            // leaves the array unchanged, but the view is still redrawn.
            case 6044:
                JSONArray dataArray = (JSONArray) entity.get("data");
                if (dataArray != null && dataArray.size() > 0) {
                    JSONObject message = (JSONObject) dataArray.get(0);
                    if (orderManager.mRequestCode[6] == requestID) {
                        orderManager.mKMSL[0] = (int) PbSTD.StringToValue(message.getAsString("250"));
                    } else if (orderManager.mRequestCode[7] == requestID) {
                        orderManager.mKMSL[1] = (int) PbSTD.StringToValue(message.getAsString("250"));
                    } else if (orderManager.mRequestCode[8] == requestID) {
                        orderManager.mKMSL[2] = (int) PbSTD.StringToValue(message.getAsString("250"));
                    } else if (orderManager.mRequestCode[9] == requestID) {
                        orderManager.mKMSL[3] = (int) PbSTD.StringToValue(message.getAsString("250"));
                    }
                    viewHolder.updateKMSLView(orderManager.mKMSL);

                }
                break;
            case 6021:
                JSONArray array = null;
                // Reply to a single order sent under mRequestCode[5]: the wait ends at once, and
                // on success the order number is queued with mCurrentWTSL as its quantity.
                if (requestID == orderManager.mRequestCode[5]) {
                    orderManager.mIsWTBack = true;

                    if (statusCode < 0) { //委托失败
                        dissmissProgress();
                        String error = entity.getAsString("2");
                        // On failure the progress dialog is closed and the server text from field
                        // "2" is shown; no order number is queued.
                        showOrderAlert(error);
                    } else {
                        array = (JSONArray) entity.get("data");
                        if (array != null && array.size() > 0) {
                            JSONObject value = (JSONObject) array.get(0);
                            if (value != null) {
                                String wtbh = value.getAsString("65");
                                orderManager.mTradeWTBHArray.add(wtbh);
                                orderManager.mTradeWTSLArray.add(orderManager.mCurrentWTSL);
                            }
                        }
                    }

                    // Sends stop requests for everything queued, including numbers left from
                    // earlier replies.
                    if (orderManager.mIsWTBack && orderManager.mTradeWTBHArray.size() > 0) {
                        requestYunZSKC();
                    }

                    // Returns so that the split-order handling below never runs for this reply.
                    return;
                }

                String count;
                // Each reply for a tracked request restarts the timeout and is removed from the
                // map. mIsWTBack becomes true only when the last tracked reply arrives, so stop
                // orders are sent once, for all orders together. While pieces are still to be sent
                // the map holds a null key as well, and it is shared with the worker thread that
                // sends the pieces.
                synchronized (orderManager.mWTRequestCodeArray) {
                    if (orderManager.mWTRequestCodeArray.size() > 0 && orderManager.mWTRequestCodeArray.containsKey(requestID)) {
                        resetWTTimer();
                        count = orderManager.mWTRequestCodeArray.get(requestID);
                        orderManager.mWTRequestCodeArray.remove(requestID);
                        if (orderManager.mWTRequestCodeArray.size() == 0) {
                            orderManager.mIsWTBack = true;
                            PbToastUtils.showToast("委托已发送");
                        }
                        PbLog.d("CDLOG", " all close wt code array size:" + orderManager.mWTRequestCodeArray.size());
                    } else {
                        // A reply that is not tracked gets an empty quantity but still goes
                        // through the status and order-number handling below.
                        count = "";
                    }
                }

                // Any failed piece ends the wait and shows the error, defaulting to a generic text
                // when field "2" is empty. Because mIsWTBack is now true, a later successful reply
                // sends stops for the numbers queued so far.
                if (statusCode < 0) {
                    orderManager.mIsWTBack = true;
                    dissmissProgress();
                    String error = entity.getAsString("2");
                    if (error == null || error.isEmpty()) {
                        error = "委托失败";
                    }
                    String errorText = " wt error:" + error;
                    showOrderAlert(error);
                    return;
                }

                // Queues this piece's order number with the quantity that was recorded for its
                // request code, keeping the two lists the same length.
                array = (JSONArray) entity.get("data");
                if (array != null && array.size() > 0) {
                    String wtbh = ((JSONObject) array.get(0)).getAsString("65");
                    orderManager.mTradeWTBHArray.add(wtbh);
                    orderManager.mTradeWTSLArray.add(count);
                }

                // Stops are sent only once the wait is over, so pieces that arrive earlier just
                // accumulate.
                if (orderManager.mIsWTBack && orderManager.mTradeWTBHArray.size() > 0) {
                    requestYunZSKC();
                }
                break;
        }
    }

    @Override
    public void onDataTimeOut(JSONObject jsonObject, int owner, int errorNo, int messageType, int functionId, int requestID, int taskId) {
        String error;
        if (jsonObject != null) {
            error = jsonObject.getAsString("2");
        } else {
            error = null;
        }

        if (error == null) {
            error = "发送数据超时";
        }

        PbAlertDialog builder = new PbAlertDialog(mActivity).builder();
        builder.setTitle("提示").setMsg(error)
                .setCancelable(false) .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 处理推送数据
     */

    @Override
    public void onDataPush(JSONObject jsonObject, int owner, int errorNo, int messageType, int functionId, int requestID, int taskId) {
        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
        if (jyDataManager.getCurrentTradeData() == null) { //若当前交易账户为空则不处理推送消息
            return;
        }

        if (owner == 90002) {
            switch (messageType) {
                case 6012:
                case 56019:
                    orderManager.updateZJData();
                    viewHolder.updateZJView();
                    break;
                case 56004:
                    // Only status values 1, 3 and 5 from field "223" refresh the fund view; any
                    // other status is ignored.
                    int status = PbSTD.StringToInt(jsonObject.getAsString("223"));
                    if (status == 1) {
                        orderManager.updateZJData();
                        viewHolder.updateZJView();
                    } else if (status == 3) {
                        PbLog.d(TAG, "Func_Push_WTHB:" + jsonObject.toString());
                        orderManager.updateZJData();
                        viewHolder.updateZJView();
                    } else if (status == 5) {
                        orderManager.updateZJData();
                        viewHolder.updateZJView();
                    }
                    break;
                case 56005:
                    PbLog.d(TAG, "Func_Push_WTHB:" + jsonObject.toString());
                    // errorNo is stored as the runnable's pending index, and the 500 ms debounce
                    // collapses a burst of reports into one refresh.
                    scheduleDrwtUpdate(jsonObject, errorNo);
                    break;
                case 56006:
                    PbLog.d(TAG, "Func_Push_CJHB:" + jsonObject.toString());
                    PbBaseActivity activity = (PbBaseActivity)mActivity;
                    // Trade and position pushes also restart the openable-quantity request,
                    // because holdings change what can be opened.
                    startRequestKMSLTimer(100);
                    orderManager.updateZJData();
                    viewHolder.updateZJView();
                    break;
                case 56014:
                    PbLog.d(TAG, "Func_Push_CCGX:" + jsonObject.toString());
                    // 持仓更新
                    startRequestKMSLTimer(100);
                    orderManager.updateZJData();
                    viewHolder.updateZJView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDataRepReturn(JSONObject jsonObject, int owner, int errorNo, int messageType, int functionId, int requestID, int taskId) {

    }

    @Override
    public void onDestroy() {
        dissmissProgress();
        cancelWTTimer();
        stopRequestKMSLTimer();
        super.onDestroy();
    }

    @Override
    public void onHQDataAllReturn(int mchContractID, int errorNo, int messageType, int functionId, int requestID, int taskId, long datetime, int itemCount, int lUpdateFlag, JSONObject jsonObject) {
        runOnUiThread(() -> {
        });

    }

    @Override
    public void onHQDataPush(int mchContractID, int errorNo, int messageType, int functionId, JSONObject jsonObject) {
        runOnUiThread(() -> {
            boolean isKeyInfo = messageType == 17;
            if (isKeyInfo) {
                viewHolder.clearPrices();
            }
        });

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfoArray, int messageType) {
        runOnUiThread(() -> {
        });
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfoArray, int messageType) {
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfoArray, int coreMID, int errorNo, int messageType, JSONObject jsonObject) {
        if (null == codeInfoArray) {
            return;
        }

        runOnUiThread(() -> {
            //行情推送
            PbStockRecord optionData = new PbStockRecord();
            if (orderManager.mOptionCodeInfo != null
                    && orderManager.getQHStockHQData(optionData, orderManager.mOptionCodeInfo, false)) {
                // 更新hq数据后刷新界面
                orderManager.mOptionData = optionData;
                viewHolder.updateHQView(hqDataReady, "", true, priceKeyBoard);
            }
        });
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfoArray, int messageType) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfoArray, int messageType) {
        runOnUiThread(() -> {
            //分时
        });

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject jsonObject, int owner, int errorNo, int messageType, int functionId, int requestID, int taskId) {
        if (bundle == null) {
            return;
        }
        int status = bundle.getInt("status", 0);

        if (owner == 90000) {
            if (status == 20) {
                orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
            }
        } else {
            if (jsonObject == null) {
                return;
            }
            String text = jsonObject.getAsString("2");
            PbAlertDialog builder = new PbAlertDialog(mActivity).builder();
            builder.setTitle("提示").setMsg(text)
                    .setCancelable(false) .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    @Override
    public void onOtherMsgReceived(Message message, JSONObject jsonObject, int owner, int errorNo, int messageType, int functionId, int requestID, int taskId) {
        switch (message.what) {
            case 100003:
                if (orderManager.mSearchResultList.size() == 1) {
                    PbStockSearchDataItem data = orderManager.mSearchResultList.get(0);
                    String text = viewHolder.getContractName().getText().toString();
                    if (data != null
                            && (text.equalsIgnoreCase(data.name) || text.equalsIgnoreCase(data.extcode) || text.equalsIgnoreCase(data.code)
                            || text.equalsIgnoreCase(data.quanPin) || text.equalsIgnoreCase(data.jianpin))) {
                        procAutoSetSearchResult(data);
                    }
                }
                break;
            // Message 100010 carries a market price type in "sjlx". An empty one restores the
            // default price mode and chao-yi flag from preferences; otherwise it is shown and kept
            // in mSJPrice for submitOrder.
            case 100010:
                setSellWTPriceMode(-1);
                String sjlx = message.getData().getString("sjlx");
                if (sjlx.isEmpty()) {
                    orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                    orderManager.mbIsChaoYiUse =  PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                    orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
                } else {
                    orderManager.setPriceEditContent(sjlx, viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
                    orderManager.mSJPrice = sjlx;
                }
                scheduleKmslRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPreProcessMsg(JSONObject jsonObject, int owner, int errorNo, int messageType, int functionId, int requestID, int taskId) {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        PbHQController controller = PbHQController.getInstance();
        controller.setCalcFlag(0, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        }
        // The next count key press starts a new number only after the amount field is touched
        // again.
        orderManager.mbInitInputAmount = false;
        refreshCountKeyboard();
        resetFokFakState();
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
        orderManager.getTradeSettings();
        viewHolder.invalidateByCurrentKeysMode();
        loadFdtsSetting();
        refreshOptionForResume();
        updateAllView();
        //请求可开数量
        startRequestKMSLTimer(100);
        resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (netConnectTip != null) {
            netConnectTip.registerJYBroadCast();
            netConnectTip.registerNetworkBroadCast();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //判断当前应用是在前台，还是后台
        Context context = mActivity.getApplicationContext();
        if (PbActivityUtils.isForeground(context)) {
            resumed = false;
        }
        if (netConnectTip != null) {
            netConnectTip.unregisterJyBroadcast();
            netConnectTip.unregisterNetworkBroadcast();
        }
    }

    /**
     * Selects a search item without a list click: it builds the code info and makes it the global
     * current option. It then reloads the contract, restores the default price mode, registers
     * quotes and closes the search layout.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem data) {
        if (data == null) {
            return;
        }

        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = data.code;
        codeInfo.MarketID = data.market;
        codeInfo.GroupOffset = data.groupOffset;
        codeInfo.ContractName = data.name;

        // 切换合约
        if (isContractChanged(codeInfo)) {
            // Transaction type 201 is selected again only when the contract or market differs from
            // the current one; this check must run before setCurrentOption replaces it.
            viewHolder.setTransTypeChecked(201);
        }
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        resetFokFakState();
        onQuickSearchDataChanged();
        // OptionTextWatcher filters only while the threshold is below 100, so this stops further
        // search filtering after a selection.
        viewHolder.getContractName().setThreshold(100);
        // 设置交易价格模式
        orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        orderManager.mbIsChaoYiUse =  PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
        // 刷新HQ
        viewHolder.updateHQView(hqDataReady, "", false, priceKeyBoard);
        orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
        hideSearchLayout();
    }

    /**
     * Drains the order-number and quantity lists from the front, sending one stop request per
     * order. The total is fixed before the loop. When the callback count reaches it, the progress
     * dialog closes 100 ms later and the last callback's result is shown. For example, with 3
     * orders the dialog appears after the third callback.
     */
    public void requestYunZSKC() {
        callbackCount = 0;
        final int total = orderManager.mTradeWTBHArray.size();
        while (orderManager.mTradeWTBHArray.size() > 0) {
            String wtbh = orderManager.mTradeWTBHArray.get(0);
            orderManager.mTradeWTBHArray.remove(0);
            // The quantity list must hold at least as many entries as the number list;
            // onDataAllReturn always appends to both together.
            String sl = orderManager.mTradeWTSLArray.get(0);
            orderManager.mTradeWTSLArray.remove(0);

            orderManager.requestYunZSKC(wtbh, sl, viewHolder, (success, fail) -> {
                callbackCount++;
                if (callbackCount == total) {
                    mBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dissmissProgress();
                            if (success) {
                                showEntrustMessageDialog("止损单发送成功");
                            } else {
                                showEntrustMessageDialog(fail);
                            }
                        }
                    }, 100);
                }
            });
        }
    }

    //重置
    public void resetWTTimer() {
        if (mWTtimer != null) {
            mWTtimer.cancel();
        }

        mWTtimer = null;
        PbLog.d(TAG, "reset wt timer");

        mWTtimer = new Timer();
        mWTtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mBaseHandler != null) {
                    mBaseHandler.postDelayed(() -> {
                        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                            dissmissProgress();
                            if (!orderManager.mIsWTBack) {
                                ((PbHandler)mBaseHandler).dispatchNetMsg(-1, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Closes any old dialog, marks replies as outstanding and shows a non-cancelable dialog on the
     * activity at the top of PbActivityStack. The reply timeout then starts.
     */
    public void showProgress() {
        dissmissProgress();
        orderManager.mIsWTBack = false;

        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        resetWTTimer();
    }


    /**
     * 开启最大可开数量自动计算定时器
     */
    public void startRequestKMSLTimer(long delayTime) {
        stopRequestKMSLTimer();
        if (PbJYDataManager.getInstance().getCurrentTradeData().mCurrentConnectState != 1709) {
            return;
        }

        if (!viewHolder.hasTradePrice()) {
            return;
        }

        if (orderManager.mOptionData == null || !orderManager.hasContractId()) {
            return;
        }

        kmslTimer = new Timer();
        kmslTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. Unless the price type is '1', it waits up to 10 × 500
                // ms, that is about 5 s, for a real buy or sell price to replace "0" or "----".
                char sjType = orderManager.getSJType();
                String buyPrice = viewHolder.getPriceEditContent('0');
                String sellPrice = viewHolder.getPriceEditContent('1');

                int retryCount = 0;
                while (sjType != '1' && (buyPrice.equalsIgnoreCase("0") || buyPrice.equalsIgnoreCase("----"))
                        && (sellPrice.equalsIgnoreCase("0") || sellPrice.equalsIgnoreCase("----")) && retryCount < 10) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    buyPrice = viewHolder.getPriceEditContent('0');
                    sellPrice = viewHolder.getPriceEditContent('1');
                    retryCount++;
                }
                // If both prices are still placeholders after the retries, no request is sent.
                if (sjType != '1' && (buyPrice.equalsIgnoreCase("0") || buyPrice.equalsIgnoreCase("----"))
                        && (sellPrice.equalsIgnoreCase("0") || sellPrice.equalsIgnoreCase("----"))) {
                    return;
                }

                // Checked again because OptionTextWatcher can clear the contract while this task
                // is waiting.
                if (orderManager.mOptionData == null) {
                    return;
                }

                orderManager.requestKMSL(buyPrice, sellPrice, orderManager.mOptionData, sjType);
            }
        }, delayTime);
    }

    /**
     * Safe to call when no timer exists; the field is always left null.
     */
    public void stopRequestKMSLTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
        }
        kmslTimer = null;
    }

    /**
     * Redraws fund, quote and openable-quantity views from the manager's current data.
     */
    public void updateAllView() {
        orderManager.updateZJData();
        viewHolder.updateZJView();

        // && binds tighter than ||, so the true flag is used when the confirmation dialog is
        // showing or the fragment has resumed.
        if (alertDialog != null && alertDialog.isShowing() || resumed) {
            viewHolder.updateHQView(hqDataReady, "", true, priceKeyBoard);
        } else {
            viewHolder.updateHQView(hqDataReady, "", false, priceKeyBoard);
        }

        viewHolder.updateKMSLView(orderManager.mKMSL);
    }

    /**
     * Loads the current global option into the manager. A code whose attribute is not STOCK_NORMAL
     * is dropped and nothing else happens. With mode false it also restores the price mode, loads
     * the quote record, refreshes margin data, requests the openable quantity and records the
     * contract as recently browsed.
     */
    public void updateOptionData(boolean mode) {
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            orderManager.mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if (orderManager.mOptionCodeInfo != null) {
            PbHQDefine.STOCK_ATTR attr = PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
            attr = PbDataTools.getStockAttr("", orderManager.mOptionCodeInfo.ContractID);
            if (PbHQDefine.STOCK_ATTR.STOCK_NORMAL != attr) {   //是否合约
                orderManager.mOptionCodeInfo = null;
                return;
            }
        }

        if (mode == false) {
            orderManager.getSellEntrustPriceMode();
            orderManager.getIsSurplus();
            orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
        }

        if (orderManager.mOptionCodeInfo != null && mode == false) {
            PbStockRecord optionData = new PbStockRecord();
            // With a quote record, push registration follows; without one, setStockData fills the
            // record from the code info instead.
            if (orderManager.getQHStockHQData(optionData, orderManager.mOptionCodeInfo, false)) {
                orderManager.mOptionData = optionData;
                //行情注册
                orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
            } else {
                orderManager.setStockData(orderManager.mOptionCodeInfo);
            }
            orderManager.refreshDWBZJ();
            //请求可开数量
            clearRequestPending();
            scheduleKmslRequest();

            //保存当前浏览合约到最近使用列表中
            PbGlobalData.getInstance().saveRecentBrowerContract(orderManager.mOptionData);
        }
    }

    /**
     * 重置FOK/FAK状态
     */
    private void resetFokFakState() {
        orderManager.resetFOKFAKStatus();
        invalidateFAKFOK();
    }

    /**
     * 关闭键盘
     */
    private void dismissKeyboardPopups() {
        // Only the two search keyboards are closed here; the price and count keyboards are left as
        // they are.
        if (zmKeyBoard != null && zmKeyBoard.isShowing()) {
            zmKeyBoard.dismiss();
        }
        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    /**
     * 隐藏搜索界面
     */
    private void hideSearchLayout() {
        // Hides the result container and closes both search keyboards.
        viewHolder.getContractNameContainerActual().setVisibility(View.GONE);

        dismissKeyboardPopups();
    }

    private void onContractSearchDataChanged() {
        // A contract chosen from the list sets the flag to "1", for which getTbbzSuffix adds no
        // label, and then reloads in full mode.
        orderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "contract search data change  set contract tbbz:" + orderManager.mTbbz);

        updateOptionData(false);
    }

    private void onQuickSearchDataChanged() {
        // Same flag and reload as a list selection, used for single-match auto-selection.
        orderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + orderManager.mTbbz);

        updateOptionData(false);
    }

    /**
     * 淘宝模式从首选项获取
     */
    private boolean isTaoBaoConfirmEnabled() {
        // Defaults to false when the preference is unset.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }

    /**
     * The price keyboard is built once with the current market list; each dismissal clears the
     * throttle and asks for the openable quantity again. Both inputs get cursor-to-end watchers
     * and touch handlers that open the custom keyboards.
     */
    private void initKeyboards() {
        EditText priceEdit = viewHolder.getTradePrice();
        priceEdit.addTextChangedListener(new TradeTextWatcher(viewHolder.getTradePrice(), null));
        if (priceKeyBoard == null) {
            priceKeyBoard = new PbTradeOrderCodePriceKeyBoard(mActivity, true, itemsOnClick, viewHolder.getTradePrice(),
                    true, marketList);
        }
        priceKeyBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearRequestPending();
                scheduleKmslRequest();
            }
        });
        priceKeyBoard.setSJListViewItemClick(marketItemClickListener);

        priceEdit.setOnTouchListener((v, event) -> onPriceInputTouch(priceEdit, v, event));

        EditText countEdit = viewHolder.getTradeAmount();
        countEdit.addTextChangedListener(new TradeTextWatcher(countEdit, null));
        countEdit.setOnTouchListener((v, event) -> onCountInputTouch(countEdit, v, event));
    }

    /**
     * Rebinds the count keyboard on resume only if it has already been built.
     */
    private void refreshCountKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.ResetKeyboard(viewHolder.getTradeAmount(), viewHolder.getCountKeyboardAssetsModeEnable());
        }
    }

    /**
     * Throttles quantity requests: the first call resets the shown amounts and requests in 100 ms.
     * Calls during the next 5 s are ignored unless clearRequestPending runs; for example, two
     * price steps 1 s apart give one request.
     */
    private void scheduleKmslRequest() {
        if (requestPending) {
            return;
        }

        requestPending = true;
        viewHolder.initKMSLAmount();
        startRequestKMSLTimer(100);
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearRequestPending();
            }
        }, 5000);
    }

    private void clearRequestPending() {
        requestPending = false;
    }

    /**
     * Reloads the contract for the view and ends any pending fast search.
     */
    private void refreshOptionForResume() {
        orderManager.updateOptionDataForResume(viewHolder);
        fastSearchPending = false;
    }

    private void loadFdtsSetting() {
        // Defaults to true when the preference is unset.
        fdtsEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
    }

    private String getTbbzLabel() {
        return getTbbzSuffix(orderManager.mTbbz);
    }

    /**
     * Modes 0 to 2 enable the chao-yi key; -1 and every other mode disable it. Chao-yi use is
     * always cleared, for example mode 1 gives the key enabled but unused.
     */
    private void setSellWTPriceMode(int mode) {
        orderManager.mSellWTPriceMode = mode;
        if (mode > -1 && mode < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }

        orderManager.mbIsChaoYiUse = false;
    }

    /**
     * Clears the limit-price choice, then fills the market price list for the given market ID.
     */
    private void updateMarketList(int market) {
        priceKeyBoard.resetXianJia();
        marketList = orderManager.getMarket(market);
        priceKeyBoard.updateSJListView(marketList);
    }

    /**
     * Builds the failure dialog once; if it is already open, only the text changes, so repeated
     * failures never stack dialogs.
     */
    private void showOrderAlert(String message) {
        if (entrustAlertDialog == null) {
            entrustAlertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (entrustAlertDialog.isShowing()) {
            entrustAlertDialog.setMsg(message);
        } else {
            entrustAlertDialog.setTitle("委托").setMsg(message)
                    .setCancelable(false) .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * 校验止损止盈价差、价格和数量后下单
     */
    private void submitOrder(int orderType) {
        if (orderManager.mOptionData == null) {
            return;
        }

        String stopLossDiff = viewHolder.getEtStopLossPriceDiff().getText().toString();
        String stopGainDiff = viewHolder.getEtStopGainPriceDiff().getText().toString();
        // A difference counts only when its value is above zero, for example "" or "0" counts as
        // none.
        boolean hasStopLoss = !TextUtils.isEmpty(stopLossDiff) && PbSTD.StringToValue(stopLossDiff) > 0.0F;
        boolean hasStopGain = !TextUtils.isEmpty(stopGainDiff) && PbSTD.StringToValue(stopGainDiff) > 0.0F;
        if (!hasStopLoss && !hasStopGain) {
            PbAlertDialog builder = new PbAlertDialog(mActivity).builder();
            builder.setTitle("提示").setMsg("请输入有效的止损或止盈价差")
                    .setCancelable(false) .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        // An empty difference passes the step check; a non-empty one, even "0", must match
        // mStrMinStep.
        boolean lossStepMatch = !TextUtils.isEmpty(stopLossDiff) ? PbTradeDetailUtils.isPriceMatchMinPriceStep(stopLossDiff, orderManager.mStrMinStep) : true;
        boolean gainStepMatch = !TextUtils.isEmpty(stopGainDiff) ? PbTradeDetailUtils.isPriceMatchMinPriceStep(stopGainDiff, orderManager.mStrMinStep) : true;
        if (!lossStepMatch || !gainStepMatch) {
            PbAlertDialog builder = new PbAlertDialog(mActivity).builder();
            builder.setTitle("提示").setMsg("输入的止损或止盈价差不符合最小变动价位，请重新输入。")
                    .setCancelable(false) .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        // The online timer is reset only after the stop differences pass.
        PbJYDataManager.getInstance().resetOnlineTime();
        if (viewHolder.getTradePrice().getText().toString().isEmpty()) {
            PbAlertDialog builder = new PbAlertDialog(mActivity).builder();
            builder.setTitle("提示").setMsg("请输入委托价格")
                    .setCancelable(false) .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        String amount = viewHolder.getTradeAmount().getText().toString();
        // An amount of "0" or less is rejected.
        if (TextUtils.isEmpty(amount) || PbSTD.StringToInt(amount) <= 0) {
            PbAlertDialog builder = new PbAlertDialog(mActivity).builder();
            builder.setTitle("提示").setMsg("请输入有效委托数量")
                    .setCancelable(false) .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        String confirmText;
        String tradeTypeText;
        // 100 sets buy and open flags, 101 sets sell and open. Any other type leaves mMMLB as it
        // was and uses empty labels.
        if (orderType == 100) {
            orderManager.mMMLB = '0';
            orderManager.mKPBZ = '0';
            confirmText = "确认买入开仓";
            tradeTypeText = "买入开仓";
        } else if (orderType == 101) {
            orderManager.mMMLB = '1';
            orderManager.mKPBZ = '0';
            confirmText = "确认卖出开仓";
            tradeTypeText = "卖出开仓";
        } else {
            confirmText = "";
            tradeTypeText = "";
        }

        // The price is read for the side just chosen, so quote modes pick the buy or the sell
        // quote.
        String priceEditContent = viewHolder.getPriceEditContent(orderManager.mMMLB);
        int priceMode = orderManager.mSellWTPriceMode;
        // In quote modes 0 to 2 a missing quote is rejected: empty text, any "--", or the string
        // form of -999999999. getTradePriceErrorMsg picks the message from mode and side.
        if ((priceMode == 0 || priceMode == 2 || priceMode == 1)
                && (TextUtils.isEmpty(priceEditContent) || priceEditContent.contains("--")
                || priceEditContent.equalsIgnoreCase(PbSTD.IntToString(-999999999)))) {
            String tradePriceErrorMsg = PbTradeDetailUtils.getTradePriceErrorMsg(orderManager.mSellWTPriceMode, orderManager.mMMLB);
            PbAlertDialog builder = new PbAlertDialog(mActivity).builder();
            builder.setTitle("提示").setMsg(tradePriceErrorMsg)
                    .setCancelable(false) .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        orderManager.mWTPrice = priceEditContent;
        String sjPrice = orderManager.mSJPrice;
        // When the content reads 市价 and a market price type was chosen earlier, that type is sent
        // in its place.
        if (sjPrice != null && !sjPrice.isEmpty() && orderManager.mWTPrice.equalsIgnoreCase("市价")) {
            priceEditContent = orderManager.mSJPrice;
            orderManager.mWTPrice = priceEditContent;
        }

        // FOK takes precedence over FAK in the label, for example "3500" with FOK shows "限价3500
        // FOK"; without either the bare price is shown.
        String priceText = orderManager.mbFok ? String.format("限价%s FOK", priceEditContent)
                : orderManager.mbFak ? String.format("限价%s FAK", priceEditContent) : priceEditContent;

        // When the confirmation preference is off (default on), the order goes out with no dialog.
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)) {
            orderManager.requestWT(true, amount, this);
            return;
        }

        // Reuses one dialog; clear empties the previous order's stop fields before they are filled
        // again.
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        if (!TextUtils.isEmpty(stopLossDiff) && PbSTD.StringToValue(stopLossDiff) > 0.0F) {
            // A relative stop-loss gets the (浮动) suffix; an absolute one is shown as typed.
            String stopLossText = !viewHolder.isAbsoluteStopLoss() ? stopLossDiff + "(浮动)" : stopLossDiff;
            alertDialog.setZSJC(stopLossText);
        } else {
            alertDialog.setZSJC(null);
        }
        if (!TextUtils.isEmpty(stopGainDiff) && PbSTD.StringToValue(stopGainDiff) > 0.0F) {
            alertDialog.setZYJC(stopGainDiff);
        } else {
            alertDialog.setZYJC(null);
        }

        PbAlertDialog dialog = alertDialog.setTitle("委托确认");
        PbStockRecord optionData = orderManager.mOptionData;
        // The type label adds the tbbz suffix, for example " [套利]" when tbbz is "2".
        dialog.setOptionInfo(optionData.ContractName, optionData.ExchContractID, priceText, amount, null)
                .setOptionJYLX(tradeTypeText + getTbbzLabel())
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton(confirmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // amount is captured when the dialog is built, so later edits to the field
                        // do not change this order.
                        orderManager.requestWT(true, amount, PbTradeZSOrderFragment.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Drives contract search from the name field and drops the loaded contract as soon as its name
     * is edited.
     */
    public class OptionTextWatcher implements TextWatcher {
        private PbAutoCompleteTextView contractNameView;
        private String previousText;

        public OptionTextWatcher(PbAutoCompleteTextView textView) {
            contractNameView = textView;
            PbLog.d("OptionTextWatcher:init");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Kept so afterTextChanged can tell a real edit from a set with the same text.
            previousText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button shows only while the field has text.
            if (s.length() > 0) {
                viewHolder.getClearTextBtn().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getClearTextBtn().setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Filtering runs only when the text really changed and the threshold is below 100;
            // applySearchResult and procAutoSetSearchResult raise it to 100 to stop it.
            boolean search = false;
            if (previousText != null && contractNameView.getText() != null) {
                search = previousText.equals(contractNameView.getText().toString());
            }
            if (contractNameView.getThreshold() < 100 && !search) {
                if (searchAdapter != null) {
                    searchAdapter.getFilter().filter(viewHolder.getContractName().getText(), count -> {
                        PbLog.d(TAG, "onFilterComplete=" + count);
                        if (count > 0) {
                            // The search layout's top margin is measured lazily the first time
                            // results appear.
                            if (viewHolder.searchLayoutTopMargin == 0) {
                                viewHolder.refreshSearchLayoutMarginTop();
                            }
                            viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
                        }
                    });
                    searchAdapter.notifyDataSetChanged();
                }
            }
            // 搜索框的光标跟着文字移动
            if (contractNameView.getText() != null) {
                // Keeps the cursor at the end after every change.
                int index = contractNameView.getText().length();
                contractNameView.setSelection(index);
            }

            // If the length changed and the old text was the loaded contract's name, the contract,
            // global option, FOK/FAK, quantity timer and option views are all cleared. Editing
            // "rb2410" to "rb241" unloads it.
            if (previousText != null && !previousText.isEmpty()) {
                if (previousText.length() != contractNameView.length()) {
                    if (orderManager.mOptionCodeInfo != null && orderManager.mOptionData != null) {
                        if (orderManager.mOptionData.ContractName.equals(previousText)) {
                            orderManager.mOptionCodeInfo = null;
                            orderManager.mOptionData = null;
                            PbGlobalData.getInstance().setCurrentOption(orderManager.mOptionCodeInfo);
                            resetFokFakState();
                            stopRequestKMSLTimer();
                            viewHolder.clearOptionViews(null, priceKeyBoard, null, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the caret at the end of a price or amount field; only the EditText is stored.
     */
    public static class TradeTextWatcher implements TextWatcher {
        private EditText editText;

        public TradeTextWatcher(EditText editView, TextView textView) {
            editText = editView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // setSelection does not change the text, so it does not call this watcher again.
            int index = editText.getText().length();
            editText.setSelection(index);
        }
    }

    /**
     * Shared by the price and count keyboards; each key is matched by id.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            String kjType = null;

            int id = v.getId();
            // Price digits append in manual mode. When the field is empty or a quote mode or
            // chao-yi is active, they replace it, for example a quote text plus "5" gives "5". The
            // field then becomes a manual price.
            if (id == R.id.btn_price_1
                    || id == R.id.btn_price_2
                    || id == R.id.btn_price_3
                    || id == R.id.btn_price_4
                    || id == R.id.btn_price_5
                    || id == R.id.btn_price_6
                    || id == R.id.btn_price_7
                    || id == R.id.btn_price_8
                    || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                String btnText = ((TextView) v).getText().toString();

                if (viewHolder.getTradePrice().getText().length() == 0 || orderManager.mSellWTPriceMode != -1 || orderManager.mbIsChaoYiUse) {
                    viewHolder.getTradePrice().setText(btnText);
                } else {
                    if (btnText != null) {
                        btnText = viewHolder.getTradePrice().getText().toString() + btnText;
                        viewHolder.getTradePrice().setText(btnText);
                    }
                }
                setSellWTPriceMode(-1);
                orderManager.mSellWTPriceMode = -1;

                if (priceKeyBoard != null) {
                    priceKeyBoard.setFOKFAKEnabled(true);
                    // Manual prices allow FOK/FAK and clear the market list selection.
                    priceKeyBoard.setSJListAdapterSelectIndex(-1);
                }

                viewHolder.setPriceAddAndMinusBtnEnable(true);
            } else if (id == R.id.btn_count_1
                    || id == R.id.btn_count_2
                    || id == R.id.btn_count_3
                    || id == R.id.btn_count_4
                    || id == R.id.btn_count_5
                    || id == R.id.btn_count_6
                    || id == R.id.btn_count_7
                    || id == R.id.btn_count_8
                    || id == R.id.btn_count_9
                    || id == R.id.btn_count_0
                    || id == R.id.btn_count_00) {
                // After a touch on the field or when its value is 0, the first key replaces the
                // text. For example "5", then touch, then "3" gives "3"; a further "2" gives "32".
                String btnText = ((TextView) v).getText().toString();
                String strCount = viewHolder.getTradeAmount().getText().toString();
                if (orderManager.mbInitInputAmount || PbSTD.StringToInt(strCount) == 0) {
                    strCount = "";
                    orderManager.mbInitInputAmount = false;
                }

                strCount += btnText;
                viewHolder.getTradeAmount().setText(strCount);
                viewHolder.setAmountAddAndMinusBtnEnable(true);
            } else if (id == R.id.btn_count_jia) {
                // Unlike the on-screen add button, an empty field is left unchanged here.
                orderManager.mbInitInputAmount = false;
                if (orderManager.mOptionData == null) {
                    return;
                }

                int amount;
                String countString = viewHolder.getTradeAmount().getText().toString();
                if (countString.length() > 0) {
                    try {
                        amount = Integer.parseInt(countString);
                    } catch (Exception e) {
                        amount = (int) Double.parseDouble(countString);
                    }

                    amount += orderManager.mAmountChangeNum;
                    viewHolder.getTradeAmount().setText(String.valueOf(amount));

                }
            } else if (id == R.id.btn_count_jian) {
                // Same parsing and zero clamp as the screen's reduce button; an empty field is
                // left unchanged.
                orderManager.mbInitInputAmount = false;
                if (orderManager.mOptionData == null) {
                    return;
                }

                int amount;
                String countString = viewHolder.getTradeAmount().getText().toString();
                if (countString.length() > 0) {
                    try {
                        amount = Integer.parseInt(countString);
                    } catch (Exception e) {
                        amount = (int) Double.parseDouble(countString);
                    }

                    if (amount < 0) {
                        viewHolder.getTradeAmount().setText("0");
                        return;
                    }

                    amount -= orderManager.mAmountChangeNum;

                    if (amount < 0) {
                        amount = 0;
                    }

                    viewHolder.getTradeAmount().setText(String.valueOf(amount));
                }
            } else if (id == R.id.btn_price_del) {
                // In a quote or chao-yi mode, delete clears the whole quote text instead of one
                // character.
                if (orderManager.mSellWTPriceMode != -1 || orderManager.mbIsChaoYiUse) {
                    viewHolder.getTradePrice().setText("");
                } else {
                    if (viewHolder.getTradePrice().getText().length() > 0) {
                        String txt = viewHolder.getTradePrice().getText().toString();
                        txt = txt.substring(0, txt.length() - 1);
                        viewHolder.getTradePrice().setText(txt);
                    }
                }
                setSellWTPriceMode(-1);
                orderManager.mSellWTPriceMode = -1;
            } else if (id == R.id.btn_count_del) {
                orderManager.mbInitInputAmount = false;
                if (viewHolder.getTradeAmount().getText().length() > 0) {
                    String txt = viewHolder.getTradeAmount().getText().toString();
                    txt = txt.substring(0, txt.length() - 1);
                    viewHolder.getTradeAmount().setText(txt);
                }
            } else if (id == R.id.btn_price_point) {
                // The decimal point follows the same replace-or-append rule as the digit keys.
                String btnText = ((TextView) v).getText().toString();

                if (viewHolder.getTradePrice().getText().length() == 0 || orderManager.mSellWTPriceMode != -1 || orderManager.mbIsChaoYiUse) {
                    viewHolder.getTradePrice().setText(btnText);
                } else {
                    if (btnText != null) {
                        btnText = viewHolder.getTradePrice().getText().toString() + btnText;
                        viewHolder.getTradePrice().setText(btnText);
                    }
                }

                setSellWTPriceMode(-1);
                orderManager.mSellWTPriceMode = -1;
            } else if (id == R.id.btn_price_wc) {
                priceKeyBoard.dismiss();
            } else if (id == R.id.btn_count_wc) {
                orderManager.mbInitInputAmount = false;
                countKeyBoard.dismiss();
            } else if (id == R.id.btn_count_first
                    || id == R.id.btn_count_second
                    || id == R.id.btn_count_third
                    || id == R.id.btn_count_fourth) {
                // Quick amount keys get their value from the keyboard, based on the key and the
                // openable quantities in mKMSL.
                orderManager.mbInitInputAmount = false;
                String inputtext = String.valueOf(countKeyBoard.getKeyboardOrderCount(id, orderManager.mKMSL));
                viewHolder.getTradeAmount().setText(inputtext);
            } else if (id == R.id.btn_price_duishoujia) {
                // The three quote keys select modes 0, 1 and 2 and show the matching type from
                // sKjbjTypesSH.
                setSellWTPriceMode(0);
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0], viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
            } else if (id == R.id.btn_price_zuixinjia) {
                setSellWTPriceMode(1);
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1], viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
            } else if (id == R.id.btn_price_guadanjia) {
                setSellWTPriceMode(2);
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2], viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
            } else if (id == R.id.btn_price_chaojia) {
                // Works only while the key is enabled, that is in modes 0 to 2. It marks chao-yi
                // in use and reapplies the current mode's price type.
                if (!priceKeyBoard.getChaoYiEnable()) {
                    return;
                }

                if (!orderManager.mbIsChaoYiUse) {
                    orderManager.mbIsChaoYiUse = true;
                }

                kjType = PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode];
                orderManager.setPriceEditContent(kjType, viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
            } else if (id == R.id.pb_key_fok) {
                // FOK and FAK exclude each other: turning one on turns the other off, and pressing
                // an active one turns it off.
                if (orderManager.mbFok) {
                    orderManager.mbFok = false;
                } else {
                    orderManager.mbFok = true;
                    orderManager.mbFak = false;
                    viewHolder.showFAK(orderManager.mbFak, priceKeyBoard);
                }
                viewHolder.showFOK(orderManager.mbFok, priceKeyBoard);
            } else if (id == R.id.pb_key_fak) {
                if (orderManager.mbFak) {
                    orderManager.mbFak = false;
                } else {
                    orderManager.mbFak = true;
                    orderManager.mbFok = false;
                    viewHolder.showFOK(orderManager.mbFok, priceKeyBoard);
                }
                viewHolder.showFAK(orderManager.mbFak, priceKeyBoard);
            } else if (id == R.id.pb_price_next_setting) {
                priceKeyBoard.dismiss();
            } else if (id == R.id.pb_next_setting) {
                orderManager.mbInitInputAmount = false;
                countKeyBoard.dismiss();
            } else if (id == R.id.btn_price_jia) { //价格加按钮
                // Unlike the screen's price buttons, these keyboard steps request no new openable
                // quantity; that happens when the keyboard closes.
                if (orderManager.mOptionData == null) {
                    return;
                }

                String price = viewHolder.getTradePrice().getText().toString();
                if (orderManager.mSellWTPriceMode != -1 || orderManager.mbIsChaoYiUse) {
                    price = viewHolder.getPriceEditContent('1', true);
                    if (price.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(price, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen));
                orderManager.mSellWTPriceMode = -1;
                setSellWTPriceMode(-1);
            } else if (id == R.id.btn_price_jian) { //价格减按钮
                if (orderManager.mOptionData == null) {
                    return;
                }

                String price = viewHolder.getTradePrice().getText().toString();
                if (orderManager.mSellWTPriceMode != -1 || orderManager.mbIsChaoYiUse) {
                    price = viewHolder.getPriceEditContent('0', false);
                    if (price.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(price, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen));
                orderManager.mSellWTPriceMode = -1;
                setSellWTPriceMode(-1);
            } else if (id == R.id.pb_key_sj) { //市价按钮
                // Selects market price (type 111). Only with exactly one market entry is the price
                // filled and the keyboard closed. Otherwise the mode is kept, chao-yi is cleared
                // and the keyboard stays open for a choice from the list.
                priceKeyBoard.setXianJiaSelected(priceKeyBoard.getXj(), false);
                priceKeyBoard.setXianJiaSelected(priceKeyBoard.getSj(), true);
                priceKeyBoard.setCurrentPriceType(111);
                priceKeyBoard.upateKeyboardView();
                ArrayList<String> market = priceKeyBoard.getSjDataList();
                if (market == null || market.size() != 1) {
                    setSellWTPriceMode(orderManager.mSellWTPriceMode);
                    return;
                }

                kjType = orderManager.getMCurrentKJBJContent(0);
                setSellWTPriceMode(orderManager.mSellWTPriceMode);
                // An empty market price type falls back to the saved default mode; otherwise it is
                // kept in mSJPrice for submitOrder.
                if (kjType.isEmpty()) {
                    orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                    orderManager.mbIsChaoYiUse =  PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                    orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
                } else {
                    orderManager.setPriceEditContent(kjType, viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
                    orderManager.mSJPrice = kjType;
                }
                priceKeyBoard.dismiss();
            } else if (id == R.id.pb_key_xj) { //限价按钮
                // Selects limit price (type 110) and redraws, leaving the keyboard open and the
                // price unchanged.
                priceKeyBoard.setXianJiaSelected(priceKeyBoard.getXj(), true);
                priceKeyBoard.setXianJiaSelected(priceKeyBoard.getSj(), false);
                priceKeyBoard.setCurrentPriceType(110);
                priceKeyBoard.upateKeyboardView();
            } else if (id == R.id.btn_price_zhengfu) {
                // Works only in manual mode and toggles a leading minus: "" gives "-", "-" gives
                // "", "-12" gives "12", and "12" gives "-12".
                if (orderManager.mOptionData == null) {
                    return;
                }

                if (orderManager.mSellWTPriceMode != -1) {
                    return;
                }

                String priceString = viewHolder.getTradePrice().getText().toString();
                if (TextUtils.isEmpty(priceString)) {
                    priceString = "-";
                } else {
                    int index = priceString.indexOf("-");
                    int length = priceString.length();
                    if (priceString.startsWith("-")) {
                        if (length > 1) {
                            if (index >=  0) {
                                index++;
                                if (index < length) {
                                    priceString = priceString.substring(index);
                                }
                            }
                        } else {
                            priceString = "";
                        }
                    } else {
                        priceString = "-" + priceString;
                    }
                }

                viewHolder.getTradePrice().setText(priceString);
            }
        }
    };


    /**
     * Picking a market price type shows it and keeps it in mSJPrice, or falls back to the default
     * mode when the type is empty. Closing the keyboard then fires its dismiss listener, which
     * requests a new quantity.
     */
    private AdapterView.OnItemClickListener marketItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int clickPosition, long arg3) {
            String price = orderManager.getMCurrentKJBJContent(clickPosition);
            setSellWTPriceMode(-1);
            if (price.isEmpty()) {
                orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                orderManager.mbIsChaoYiUse =  PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
            } else {
                orderManager.setPriceEditContent(price, viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
                orderManager.mSJPrice = price;
            }

            priceKeyBoard.setSJListAdapterSelectIndex(clickPosition);
            priceKeyBoard.dismiss();
        }
    };

    /**
     * 搜索列表点击
     */
    private void onSearchItemClick(AdapterView adapterView, View view, int i, long l) {
        // The clicked position indexes the manager's filtered result list.
        applySearchResult(i);
    }

    /**
     * 价格、数量及止损止盈价差变化时刷新提示文字
     */
    private void addTipTextWatchers() {
        viewHolder.getTradePrice().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                viewHolder.updateStopLossGainTipText();
            }
        });

        viewHolder.getTradeAmount().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                viewHolder.updateStopLossGainTipText();
            }
        });

        viewHolder.getEtStopLossPriceDiff().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                viewHolder.updateStopLossTipText();
            }
        });

        viewHolder.getEtStopGainPriceDiff().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                viewHolder.updateStopGainTipText();
            }
        });
    }

    /**
     * 选择后合约的相关应用
     */
    private void applySearchResult(int index) {
        if (orderManager.mSearchResultList.size() <= 0) {
            return;
        }

        viewHolder.getContractName().setThreshold(100);
        PbCodeInfo codeInfo = orderManager.getSearchResult(index);
        // The comparison reads the global option, so it must come before setCurrentOption.
        if (isContractChanged(codeInfo)) {
            viewHolder.setTransTypeChecked(201);
        }

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        resetFokFakState();

        onContractSearchDataChanged();
        orderManager.loadEntrustPriceMode();
        orderManager.loadSurplusMode();
        orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), priceKeyBoard, viewHolder);
        viewHolder.updateHQView(hqDataReady, "", false, priceKeyBoard);
        //行情注册
        orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
        hideSearchLayout();
    }

    private void showEntrustMessageDialog(String message) {
        // A new dialog per message, used for the outcome of stop requests.
        PbAlertDialog builder = new PbAlertDialog(mActivity).builder();
        builder.setTitle("委托").setMsg(message)
                .setCancelable(false) .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 判断合约是否改变
     */
    private boolean isContractChanged(PbCodeInfo pbCodeInfo) {
        // A missing code or ContractID counts as changed. Otherwise it is unchanged only when both
        // the ContractID and the MarketID equal the current global option's; the same code on
        // another market counts as changed.
        if (pbCodeInfo == null || pbCodeInfo.ContractID == null) {
            return true;
        }
        PbCodeInfo prevCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        if (prevCodeInfo != null && prevCodeInfo.ContractID != null && prevCodeInfo.ContractID.equals(pbCodeInfo.ContractID)
                && prevCodeInfo.MarketID == pbCodeInfo.MarketID) {
            return false;
        }
        return true;
    }

    /**
     * Debounces order-report pushes: each one cancels the queued run and requeues it 500 ms out,
     * so a burst gives one refresh 500 ms after the last push.
     */
    private void scheduleDrwtUpdate(JSONObject jsonObject, int taskId) {
        if (mBaseHandler == null) {
            return;
        }
        if (drwtUpdateRunnable == null) {
            drwtUpdateRunnable = new UpdateDRWTRunnable();
        }
        mBaseHandler.removeCallbacks(drwtUpdateRunnable);
        drwtUpdateRunnable.setPending(jsonObject, taskId);
        mBaseHandler.postDelayed(drwtUpdateRunnable, 500);
    }

    /**
     * Safe to call when no timer exists.
     */
    private void cancelWTTimer() {
        if (mWTtimer != null) {
            mWTtimer.cancel();
            mWTtimer = null;
        }
    }

    /**
     * 判断后缀
     */
    private String getTbbzSuffix(String tbbz) {
        // "2" gives " [套利]", "3" gives " [保值]", and any other value, including "1", gives "".
        if (TextUtils.isEmpty(tbbz)) {
            return "";
        }

        if (tbbz.equals(String.valueOf('2'))) {
            return " [套利]";
        } else if (tbbz.equals(String.valueOf('3'))) {
            return " [保值]";
        }

        return "";
    }

    /**
     * 数量输入框touch事件的相关处理
     */
    private boolean onCountInputTouch(EditText countEdit, View view, MotionEvent event) {
        // With no contract loaded the touch is consumed, so the field cannot be edited. On
        // release, the system keyboard is blocked and the custom count keyboard shown; the next
        // digit will then replace the amount. Other events return false so the EditText still
        // handles them.
        if (orderManager.mOptionData == null) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            countEdit.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(countEdit, mActivity);
            if (countKeyBoard == null) {
                // The first touch builds the count keyboard; later touches rebind it with the
                // current assets-mode setting.
                countKeyBoard = new PbTradeOrderCountKeyBoard("8", mActivity, itemsOnClick, countEdit);
            } else {
                countKeyBoard.ResetKeyboard(countEdit, viewHolder.getCountKeyboardAssetsModeEnable());
            }
            countKeyBoard.setOutsideTouchable(true);
            countKeyBoard.setFocusable(false);
            countKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_zskc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            orderManager.mbInitInputAmount = true;
        }
        return false;
    }

    /**
     * 对价格touch事件的监听、处理
     */
    private boolean onPriceInputTouch(EditText priceEdit, View v, MotionEvent event) {
        // Consumes touches until a contract is loaded. On release it blocks the system keyboard,
        // lets the price wrap over up to five lines, loads the contract's market list and shows
        // the price keyboard.
        if (orderManager.mOptionData == null) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            priceEdit.setInputType(InputType.TYPE_NULL);
            priceEdit.setHorizontallyScrolling(false);
            priceEdit.setMaxLines(5);
            PbTradeDetailUtils.hideSoftInputMethod(priceEdit, mActivity);
            priceKeyBoard.ResetKeyboard(priceEdit);
            updateMarketList(orderManager.mOptionData.MarketID);
            priceKeyBoard.upateKeyboardView();
            // 根据选择的控制状态
            if (orderManager.mSellWTPriceMode == -1
                    || orderManager.mSellWTPriceMode == 0
                    || orderManager.mSellWTPriceMode == 1
                    || orderManager.mSellWTPriceMode == 2
                    || orderManager.mSellWTPriceMode == 3
                    || orderManager.mSellWTPriceMode == 4) {
                priceKeyBoard.setFOKFAKEnabled(true);
            } else {
                priceKeyBoard.setFOKFAKEnabled(false);
            }

            // setSellWTPriceMode clears chao-yi use, so the flag is saved and restored. The
            // chao-yi key is then disabled if it is already in use and enabled otherwise.
            if (orderManager.mSellWTPriceMode >= 0 && orderManager.mSellWTPriceMode <= 2) {
                boolean save = orderManager.mbIsChaoYiUse;
                setSellWTPriceMode(orderManager.mSellWTPriceMode);
                orderManager.mbIsChaoYiUse = save;
                if (save) {
                    priceKeyBoard.setChaoYiEnable(false);
                } else {
                    priceKeyBoard.setChaoYiEnable(true);
                }
            }

            priceKeyBoard.setOutsideTouchable(true);
            priceKeyBoard.setFocusable(false);
            priceKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_zskc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return false;
    }

    @Override
    public int getOwner() {
        return 802320;
    }

    @Override
    public int getReceiver() {
        return 802320;
    }

    @Override
    public int getPagerId() {
        return 802320;
    }
}
