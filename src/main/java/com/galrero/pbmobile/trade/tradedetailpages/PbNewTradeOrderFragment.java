/*
 * Runs a futures order-entry screen. A contract comes from typed search, the search page,
 * self-stocks or position rows, and custom pop-up keyboards fill in price and quantity. Orders,
 * cancels, modifications and quick reversals go out through TradeOrderManager, which holds the
 * contract, quotes, lists, price mode and request codes. Trade replies and pushes, the onHQ quote
 * callbacks and handler messages update that manager, then redraw the view holder and the bottom
 * tab views. Tabs are built lazily in a ViewPager keyed by tags 0 to 6, and currentSwitcherIndex
 * names the tag in view.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.PbGaidanWindow;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import android.text.TextUtils;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.AdapterView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import java.lang.reflect.Method;
import net.minidev.json.JSONObject;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbSearchManager;
import android.os.Message;
import android.view.ViewGroup;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import net.minidev.json.JSONArray;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.TimerTask;
import android.animation.ObjectAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.HashMap;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import android.view.MotionEvent;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.customui.PbTabLayout;
import android.os.Handler;
import android.text.InputType;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import android.widget.Filter;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements
        View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {
    /**
     * Set once the fast-search key on the letter keyboard has passed contract input to the search
     * page; afterFastSearch closes the keyboard and the result list at the same moment.
     */
    public boolean isFastSearchStarted = false;
    public boolean stateFlag = false;
    /**
     * Works with flagC for message 5001 so the condition alert appears once, when the second of
     * two condition-count replies arrives, whichever comes first; this flag records that the arg1
     * == 2 reply has come in.
     */
    public boolean isPriceLocked = false;

    public static final String TAG = "PbNewTradeOrderFragment";
    private PbNewQHStockZMKeyBoard zmKeyBoard;
    private PbNewStockDigitKeyBoard digitKeyBoard;
    /**
     * Market price-type entries for the price keyboard's list. refreshMarketList rebuilds it for
     * each contract, empty for no contract or an SP contract, and its value at creation time is
     * also handed to the keyboard constructor.
     */
    private ArrayList<String> stringList;

    /**
     * Holds the selected contract, its quotes, position and order lists, price mode, FOK/FAK flags
     * and request codes. onCreate creates it and stores it in mTradeOrderManager as well, so both
     * fields refer to the same object.
     */
    private TradeOrderManager tradeOrderManager;
    private PbQhContactNameSearchAdapter contactNameSearchAdapter;
    /**
     * Modify-order window, created on first use by showGaidanWindow and reused afterwards; its
     * confirm button reports to gaidanConfirmListener.
     */
    private PbGaidanWindow gaidanWindow;

    /**
     * Dialog shared by order confirm, position choice, quick reversal and cancel confirm. Each
     * user dismisses it if present or builds it once, then calls clear() before filling it again,
     * so no earlier content leaks into the next dialog.
     */
    private PbAlertDialog alertDialog;
    /**
     * Wait dialog shown while an order awaits its reply. It is set to null when dismissed, so the
     * next showProgress builds it again on the activity that is on top at that time.
     */
    private Dialog progressDialog;
    /**
     * Wait dialog for a cancel. The 6022 reply closes it, or refreshTimer does after 10 seconds.
     */
    private Dialog circleProgressDialog;
    private PbZSZYAlertDialog zszyAlertDialog;
    private RotateAnimation rotateAnimation;
    /**
     * One slot per bottom tab, in tab order, handed to the pager adapter. It starts with plain
     * placeholder Objects, and onPagerChange swaps in the real view or fragment the first time its
     * tab is shown.
     */
    private LinkedList<Object> pendingObjects;

    private FutureExpandingLayoutManager expandingLayoutManager;

    private PbQHTradeEntrustFragment entrustFragment;
    private PbQHTradeDealingsFragment dealingsFragment;

    /**
     * Copy of the view holder's bottom tag list. Pager position i shows bottomTags.get(i), whose
     * tag (0 to 6) picks the content in onPagerChange.
     */
    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    private PbTradeOrderPagerAdapter pagerAdapter;
    private PbViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    /**
     * Set true by the back arrow through setNeedRefresh and read back by isDirectBack.
     */
    private boolean directBack;
    /**
     * True when onCreate got page 802301 with a market and a code. It is passed to the trend view
     * and reported to the account-switch page as IsFromHQDetail.
     */
    private boolean pendingRefresh;

    /**
     * Pager position that refreshCurrentPage redraws after a contract change; written only through
     * setCurrentPage.
     */
    private int currentPage;

    /**
     * Weak reference to the host activity taken in onCreate; initView builds the letter keyboard
     * with it.
     */
    private WeakReference<Context> contextRef;
    /**
     * Receiver for the bottom-tab reorder broadcast. It is non-null exactly while registered,
     * because registerDragReceiver skips when it is set and unregisterDragReceiver clears it.
     */
    public BroadcastReceiver dragActionReceiver;
    private BroadcastReceiver broadcastReceiver;
    private PbThemeChangeReceiver themeChangeReceiver;
    /**
     * Created fresh each time the modify-order window opens, so it is null before the first
     * modification; the reply and push handlers check for null before using it.
     */
    private PbGaijiaRequestUtils gaijiaRequestUtils;
    public UpdateDRWTRunnable updateDRWTRunnable;


    private PbQhMxView mxView;
    private PbQhTrendLineView trendLineView;
    private PbQhSelfView selfView;
    private PbQhNewCCView ccView;
    private PbQhKCView kcView;

    /**
     * Tag, not position, of the bottom tab in view, set by onPagerChange and -1 until a tab has
     * been shown. Handlers compare it with tags, e.g. 0 for ccView, 1 for kcView, 4 for selfView,
     * 5 for mxView and 6 for trendLineView.
     */
    private int currentSwitcherIndex = -1;

    /**
     * Tag to open on the next onResume. onCreate derives it from the PageId argument, and onResume
     * clears it to -1 once it has been used.
     */
    public int mViewDefaultSwitcherIndex = -1;
    /**
     * Passed to every updateHQView call; set true at the end of initView.
     */
    private boolean hqEnabled = false;
    /**
     * False until onResume finishes. From then on updateAllView passes true as the third
     * updateHQView argument. onStop sets it false again when the app is still in the foreground.
     */
    private boolean hasLoaded = false;


    /**
     * Timer for one delayed sellable-amount query. startRequestKMSLTimer cancels the old one
     * first, so a query that has not started yet is dropped when a new one is asked for.
     */
    private Timer kmslTimer = null;
    /**
     * Order-reply watchdog restarted by resetWTTimer. If it fires before mIsWTBack turns true, the
     * wait dialog closes and a net message is dispatched on the base handler.
     */
    public Timer mWTtimer = null;

    /**
     * Holds the last ViewPager scroll state from onPageScrollStateChanged (0 idle, 1 dragging, 2
     * settling), or -1 after a selected page has been applied.
     */
    private int sellPriceModeIndex = -1;
    /**
     * Holds the position reported by onPageSelected while a scroll is still running, or -1 when
     * nothing waits to be applied.
     */
    private int buyPriceModeIndex = -1;

    /**
     * Amount keyboard, created on the first touch of the amount field and rebound to that field on
     * later touches.
     */
    private PbTradeOrderCountKeyBoard countKeyBoard;
    /**
     * Price keyboard, created in setupTradeInputListeners, which initView runs before any other
     * code here uses it.
     */
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    /**
     * Host activity, cast in onAttach. Horizontal scroll views of the tab pages are registered
     * with it through addHViews and addHScrollView.
     */
    public PbOnHScrollListener mListener;

    // Handles key presses of the digit and letter keyboards used to type the contract name
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        // Edits the contract-name field for both the digit and the letter keyboard. Most keys
        // append their label, del trims one character and clear empties the field. The ABC and 123
        // keys swap one keyboard for the other at the screen bottom. Each setText fires
        // OptionTextWatcher, which may run the search filter again.
        private void handleKeyClick(View view, EditText edittext) {
            int id = view.getId();
            String character = null;

            // Any key other than fast search and confirm first makes the letter keyboard drop its
            // reset state through clearWhenReset.
            if (accessZmKeyBoard(PbNewTradeOrderFragment.this) != null && id != R.id.btn_zm_fastsearch
                    && id != R.id.btn_zm_confirm) {
                accessZmKeyBoard(PbNewTradeOrderFragment.this).clearWhenReset();
            }

            switch (id) {

                case R.id.btn_digit_0:
                case R.id.btn_digit_1:
                case R.id.btn_digit_2:
                case R.id.btn_digit_3:
                case R.id.btn_digit_4:
                case R.id.btn_digit_5:
                case R.id.btn_digit_6:
                case R.id.btn_digit_7:
                case R.id.btn_digit_8:
                case R.id.btn_digit_9:

                    // The digit label is appended, so "rb" followed by 2 gives "rb2"; an empty
                    // field simply takes the label.
                    character = ((TextView) view).getText().toString();
                    if (edittext.getText().length() == 0) {
                        edittext.setText(character);
                    } else {
                        edittext.setText(edittext.getText().toString() + character);
                    }
                    break;

                // These keys carry several digits, and the whole label is appended, e.g. "1" then
                // "600" gives "1600".
                case R.id.btn_digit_000:
                case R.id.btn_digit_002:
                case R.id.btn_digit_300:
                case R.id.btn_digit_600:
                case R.id.btn_digit_601:

                    character = ((TextView) view).getText().toString();
                    if (edittext.getText().length() == 0) {
                        edittext.setText(character);
                    } else {
                        edittext.setText(edittext.getText().toString() + character);
                    }
                    break;
                // Confirm and the next-setting key only close the digit keyboard; the typed text
                // stays.
                case R.id.btn_digit_confirm:
                    accessDigitKeyBoard(PbNewTradeOrderFragment.this).dismiss();
                    break;
                case R.id.pb_next_setting:
                    accessDigitKeyBoard(PbNewTradeOrderFragment.this).dismiss();
                    break;
                // Removes the last character, e.g. "rb25" becomes "rb2"; an empty field is left
                // alone.
                case R.id.btn_digit_del:
                    if (edittext.getText().length() > 0) {
                        String value = edittext.getText().toString();
                        edittext.setText(value.substring(0, value.length() - 1));
                    }
                    break;
                case R.id.btn_digit_clear:
                    //清除
                    if (edittext.getText().length() > 0) {
                        edittext.setText("");
                    }
                    break;
                case R.id.btn_digit_back:
                    break;
                // Closes the digit keyboard and shows the letter keyboard. On first creation the
                // pop-up is measured, and its height becomes the bottom margin of the
                // contract-name list so the list ends above it. Later presses only rebind the
                // existing keyboard to the field with ResetKeyboard.
                case R.id.btn_digit_ABC:
                    accessDigitKeyBoard(PbNewTradeOrderFragment.this).dismiss();

                    if (accessZmKeyBoard(PbNewTradeOrderFragment.this) == null) {
                        setZmKeyBoard(PbNewTradeOrderFragment.this,
                                new PbNewQHStockZMKeyBoard(accessZmKeyBoardActivity(PbNewTradeOrderFragment.this),
                                accessKeyboardClickListener(PbNewTradeOrderFragment.this), edittext, false,
                                R.layout.pb_qh_contract_name_search_zm_keyboard));
                        PbNewTradeOrderFragment fragment = PbNewTradeOrderFragment.this;
                        updateKeyboardHeight(fragment,
                                getPopupHeight(fragment, (PopupWindow) accessZmKeyBoard(fragment)));
                        // Outside touches close the keyboard. Because the keyboard does not take
                        // focus, focus and cursor stay in the contract-name field.
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(
                                (View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM
                                | Gravity.CENTER, 0, 0);
                    } else {
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).ResetKeyboard(edittext);
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(
                                (View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM
                                | Gravity.CENTER, 0, 0);
                    }

                    break;

                case R.id.btn_sz_0:
                case R.id.btn_sz_1:
                case R.id.btn_sz_2:
                case R.id.btn_sz_3:
                case R.id.btn_sz_4:
                case R.id.btn_sz_5:
                case R.id.btn_sz_6:
                case R.id.btn_sz_7:
                case R.id.btn_sz_8:
                case R.id.btn_sz_9:
                    character = ((Button) view).getText().toString();
                    if (edittext.getText().length() == 0) {
                        edittext.setText(character);
                    } else {
                        edittext.setText(edittext.getText().toString() + character);
                    }

                    break;
                // Adds a "-" to the name, e.g. "ab" becomes "ab-".
                case R.id.btn_sz_gan:
                    if (edittext.getText().length() == 0) {
                        edittext.setText("-");
                    } else {
                        edittext.setText(edittext.getText().toString() + "-");
                    }
                    break;

                case R.id.btn_zm_a:
                case R.id.btn_zm_b:
                case R.id.btn_zm_c:
                case R.id.btn_zm_d:
                case R.id.btn_zm_e:
                case R.id.btn_zm_f:
                case R.id.btn_zm_g:
                case R.id.btn_zm_h:
                case R.id.btn_zm_i:
                case R.id.btn_zm_j:
                case R.id.btn_zm_k:
                case R.id.btn_zm_l:
                case R.id.btn_zm_m:
                case R.id.btn_zm_n:
                case R.id.btn_zm_o:
                case R.id.btn_zm_p:
                case R.id.btn_zm_q:
                case R.id.btn_zm_r:
                case R.id.btn_zm_s:
                case R.id.btn_zm_t:
                case R.id.btn_zm_u:
                case R.id.btn_zm_v:
                case R.id.btn_zm_w:
                case R.id.btn_zm_x:
                case R.id.btn_zm_y:
                case R.id.btn_zm_z:
                    character = ((Button) view).getText().toString();
                    if (edittext.getText().length() == 0) {
                        edittext.setText(character);
                    } else {
                        edittext.setText(edittext.getText().toString() + character);
                    }
                    break;
                // Adds a space after the current text, or gives " " on an empty field.
                case R.id.btn_zm_space:
                    if (edittext.getText().length() == 0) {
                        edittext.setText(" ");
                    } else {
                        edittext.setText(edittext.getText().toString() + " ");
                    }
                    break;
                // Runs UI command 802313 through PbUIManager with an empty Intent. It then closes
                // the letter keyboard and the result list, because the opened page takes over the
                // choice of contract.
                case R.id.btn_zm_fastsearch:
                    Intent msgIntent = new Intent();
                    PbUICommand command = new PbUICommand(802313,
                            accessSearchActivity(PbNewTradeOrderFragment.this), msgIntent, false);
                    PbUIManager.getInstance().execUICommand(command);

                    isFastSearchStarted = true;

                    afterFastSearch(PbNewTradeOrderFragment.this);
                    break;
                // Mirror of the ABC key: closes the letter keyboard and shows the digit keyboard,
                // creating it on first use and otherwise rebinding it to the field.
                case R.id.btn_zm_123:
                    accessZmKeyBoard(PbNewTradeOrderFragment.this).dismiss();
                    if (accessDigitKeyBoard(PbNewTradeOrderFragment.this) == null) {
                        setDigitKeyBoard(PbNewTradeOrderFragment.this,
                                new PbNewStockDigitKeyBoard(accessDigitKeyBoardActivity(PbNewTradeOrderFragment.this),
                                accessKeyboardClickListener(PbNewTradeOrderFragment.this), edittext));
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(
                                (View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM
                                | Gravity.CENTER, 0, 0);
                    } else {
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).ResetKeyboard(edittext);
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(
                                (View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM
                                | Gravity.CENTER, 0, 0);
                    }
                    break;
                // With the result list showing, confirm takes its first row (position 0) as the
                // contract; without the list the typed text stays and only the keyboard and list
                // close.
                case R.id.btn_zm_confirm:
                    if (PbNewTradeOrderFragment.this.isSearchLayoutShowing()) {
                        confirmSearchResult(PbNewTradeOrderFragment.this, 0);
                    } else {
                        confirmContractInput(PbNewTradeOrderFragment.this);
                    }
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Every key edits the contract-name field held by the view holder, whichever of the
            // two keyboards sent it.
            handleKeyClick(view, PbNewTradeOrderFragment.this.viewHolder.getContractName());
        }


    };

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
            // Shared by the price keyboard, built with this listener in setupTradeInputListeners,
            // and by the amount keyboard built in onInputTouch; the view id picks the action. Most
            // price edits end with the quick price mode at -1 and updateOrderPriceBtn(false).
            PbNewTradeOrderFragment fragment = PbNewTradeOrderFragment.this;
            int id = v.getId();
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {

                String number = ((TextView) v).getText().toString();
                // A digit is appended only to a plain typed price (mode -1, over-price off) that
                // already has text; otherwise it replaces the field. E.g. "35" then 6 gives "356",
                // but in mode 0 the same key leaves just "6".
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

                // After a typed digit the price is a plain limit price: mode -1, over-price off
                // (setSellWTPriceMode clears it), FOK and FAK allowed again, no market entry
                // marked, and both step buttons enabled.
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
                // The amount starts over when mbInitInputAmount is set (first key after the
                // keyboard opened) or when the current text parses to 0. So "0" then 5 gives "5"
                // and "12" then 3 gives "123", but right after opening "12" then 3 gives "3".
                szAmount = !getTradeOrderManager(fragment).mbInitInputAmount && PbSTD.StringToInt(szAmount) != 0 ? szAmount : "";
                getTradeOrderManager(fragment).mbInitInputAmount = false;
                szAmount +=  number;
                viewHolder.getTradeAmount().setText(szAmount);
            } else if (id == R.id.btn_price_point) {
                // Same append-or-replace rule as the digits, e.g. "35" then "." gives "35.";
                // unlike the digit keys it leaves the FOK/FAK state and the step buttons as they
                // are.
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
                // For a plain price one character is trimmed ("356" becomes "35"). In a
                // quick-price or over-price mode the whole field is cleared instead, and the mode
                // then drops to -1.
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
                getCodePriceKeyBoard(fragment).dismiss();
            } else if (id == R.id.btn_count_wc) {
                getTradeOrderManager(fragment).mbInitInputAmount = false;
                getCountKeyBoard(fragment).dismiss();
            } else if (id == R.id.btn_count_first || id == R.id.btn_count_second
                    || id == R.id.btn_count_third || id == R.id.btn_count_fourth) {
                getTradeOrderManager(fragment).mbInitInputAmount = false;
                String number = String.valueOf(getCountKeyBoard(fragment).getKeyboardOrderCount(id, getTradeOrderManager(fragment).mKMSL));
                viewHolder.getTradeAmount().setText(number);
            } else if (id == R.id.btn_price_duishoujia) { //对手价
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
                // Ignored while the keyboard reports over-price disabled. Otherwise over-price is
                // turned on and the field is refilled with the type for the current mode, so
                // mSellWTPriceMode must be a valid index into sKjbjTypesSH here.
                if(getCodePriceKeyBoard(fragment).getChaoYiEnable() == false)
                {
                    return;
                }

                if(!getTradeOrderManager(fragment).mbIsChaoYiUse)
                {
                    getTradeOrderManager(fragment).mbIsChaoYiUse = true;
                }

                String kjbjtype = PbQqSJPopWindow.sKjbjTypesSH[getTradeOrderManager(fragment).mSellWTPriceMode];
                getTradeOrderManager(fragment).setPriceEditContent(kjbjtype, viewHolder.getTradePrice(),
                        getCodePriceKeyBoard(fragment), viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.pb_key_fok) {
                // FOK and FAK exclude each other: switching one on switches the other off, and
                // switching it off leaves the other unchanged. E.g. with FAK on, pressing FOK
                // gives FOK on and FAK off.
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
                getTradeOrderManager(fragment).mbInitInputAmount = false;
                getCountKeyBoard(fragment).dismiss();
            } else if (id == R.id.btn_count_jia) {
                // Needs a contract. The amount is parsed as an int, falling back to a truncated
                // double ("2.7" counts as 2), and mAmountChangeNum is added. An empty field stays
                // empty here, unlike the plus button in onClick, which treats it as 0.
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
                    dTmp += getTradeOrderManager(fragment).mAmountChangeNum;
                    szTemp = String.valueOf((int)dTmp);
                    viewHolder.getTradeAmount().setText(szTemp);
                }
            } else if (id == R.id.btn_price_jia) {
                // The base price is the quick-price content for side '1' in a quick or over-price
                // mode, where an empty result stops with a toast, or the typed text otherwise.
                // getPriceByStep then moves it one mMinPriceStep up with mPriceDotLen decimals,
                // and the mode becomes -1.
                if (getTradeOrderManager(fragment).mOptionData == null) {
                    return;
                }

                String szTemp;
                if (getTradeOrderManager(fragment).mSellWTPriceMode != -1 ||
                        getTradeOrderManager(fragment).mbIsChaoYiUse)
                {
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
                szTemp = PbViewTools.getPriceByStep(szTemp, getTradeOrderManager(fragment).mMinPriceStep, true, getTradeOrderManager(fragment).mPriceDotLen);
                viewHolder.getTradePrice().setText(szTemp);
                getTradeOrderManager(fragment).mSellWTPriceMode = -1;
                applySellPriceMode(fragment, -1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_jian) {
                // Mirror of the price plus key: it uses side '0' for the quick-price content and
                // steps down.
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
                szTemp = PbViewTools.getPriceByStep(szTemp, getTradeOrderManager(fragment).mMinPriceStep, false, getTradeOrderManager(fragment).mPriceDotLen);
                viewHolder.getTradePrice().setText(szTemp);
                getTradeOrderManager(fragment).mSellWTPriceMode = -1;
                applySellPriceMode(fragment, -1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_jian) {
                // A negative amount is reset to "0". Otherwise the step is subtracted and the
                // result clamped at 0, e.g. with a step of 5, "3" gives "0" and "8" gives "3".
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
                // Marks the market key selected (price type 111) and redraws the keyboard. With
                // exactly one market entry, that entry is applied at once as in
                // priceTypeItemClickListener and the keyboard closes; otherwise the list stays
                // open for a choice.
                getCodePriceKeyBoard(fragment).setXianJiaSelected(getCodePriceKeyBoard(fragment).getXj(),false);
                getCodePriceKeyBoard(fragment).setXianJiaSelected(getCodePriceKeyBoard(fragment).getSj(),true);
                getCodePriceKeyBoard(fragment).setCurrentPriceType(111);
                getCodePriceKeyBoard(fragment).upateKeyboardView();

                ArrayList<String> sjDataList = getCodePriceKeyBoard(fragment).getSjDataList();
                if(sjDataList != null && sjDataList.size() == 1)
                {
                    String kjbjtype = getTradeOrderManager(fragment).getMCurrentKJBJContent(0);
                    applySellPriceMode(fragment, getTradeOrderManager(fragment).mSellWTPriceMode);

                    // An empty entry falls back to the default order mode and over-price flag
                    // stored under MySettingConfig. A filled one is shown and kept in mSJPrice,
                    // which submitOrder puts in place of a "市价" price text.
                    if(kjbjtype.isEmpty())
                    {
                        getTradeOrderManager(fragment).mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                        getTradeOrderManager(fragment).mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        getTradeOrderManager(fragment).setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[getTradeOrderManager(fragment).mSellWTPriceMode],
                                viewHolder.getTradePrice(), getCodePriceKeyBoard(fragment), viewHolder);
                    } else {
                        getTradeOrderManager(fragment).setPriceEditContent(kjbjtype, viewHolder.getTradePrice(), getCodePriceKeyBoard(fragment), viewHolder);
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
                // Marks the limit key selected (price type 110) and only redraws; the price text
                // is left as it is.
                getCodePriceKeyBoard(fragment).setXianJiaSelected(getCodePriceKeyBoard(fragment).getXj(),true);
                getCodePriceKeyBoard(fragment).setXianJiaSelected(getCodePriceKeyBoard(fragment).getSj(),false);
                getCodePriceKeyBoard(fragment).setCurrentPriceType(110);
                getCodePriceKeyBoard(fragment).upateKeyboardView();

            } else if (id == R.id.btn_price_zhengfu) {
                // Toggles a leading minus sign on a plain price only; with no contract or in a
                // quick mode nothing happens. "12" gives "-12", "-12" gives "12", "-" gives "",
                // and an empty field gives "-".
                if(getTradeOrderManager(fragment).mOptionData == null)
                {
                    return;
                }
                if(getTradeOrderManager(fragment).mSellWTPriceMode != -1)
                {
                    return;
                }
                String szTemp = viewHolder.getTradePrice().getText().toString();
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
    public boolean needUpdateOrder = false;
    public boolean needUpdateHold = false;
    public boolean needUpdateDetail = false;
    private Timer quoteTimer;
    private boolean dataInitialized = false;
    private boolean viewsCreated = false;
    private Timer refreshTimer = null;
    private boolean keyboardVisible = false;
    public int selectedTabIndex = 0;
    public int selectedSubIndex = 0;
    public boolean firstEnter = true;
    private PbAlertDialog confirmDialog = null;

    /**
     * Modify-order confirm. It stops when the manager reports no trade connection. Otherwise it
     * asks gaijiaRequestUtils to cancel the original order, hands over the order JSON, new price
     * and mode, and closes the window. The 6021, 6022 and 56005 handlers report later replies back
     * to gaijiaRequestUtils.
     */
    public PbGaidanWindow.GaidunConfirmInterface gaidanConfirmListener = new PbGaidanWindow.GaidunConfirmInterface() {
        @Override
        public void onConfirm(JSONObject object, String price, int priceMode) {
            if (tradeOrderManager != null && !tradeOrderManager.wtPrehandleTradeConnected()) {
                return;
            }
            gaijiaRequestUtils.requestWTCD(object);
            gaijiaRequestUtils.setJsonObject(object);
            gaijiaRequestUtils.setWTPriceAndMode(price, priceMode);
            if (gaidanWindow != null) {
                gaidanWindow.dismissWindow();
            }
        }

        @Override
        public void onCancel() {
        }
    };

    // Applies the quick price type picked in the price keyboard list; an empty entry falls back
    // to the default order mode from the settings.
    private AdapterView.OnItemClickListener priceTypeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String mCurrentKJBJContent = tradeOrderManager.getMCurrentKJBJContent(position);
            // Resetting the mode first also clears over-price. An empty entry then falls back to
            // the stored defaults, and a filled one becomes mSJPrice.
            applySellPriceMode(PbNewTradeOrderFragment.this, -1);
            if (mCurrentKJBJContent.isEmpty()) {
                tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                        .getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                        .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode],
                        viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
            } else {
                tradeOrderManager.setPriceEditContent(mCurrentKJBJContent,
                        viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                tradeOrderManager.mSJPrice = mCurrentKJBJContent;
            }
            // Marks the chosen row in the keyboard's list; a typed price digit resets the mark to
            // -1.
            codePriceKeyBoard.setSJListAdapterSelectIndex(position);
            viewHolder.updateOrderPriceBtn(false);
            codePriceKeyBoard.dismiss();
        }
    };

    /**
     * Registers a page's horizontal scroll view with the host listener. Observer scroll views also
     * report scroll stops to ccView and send their scrolling to the host listener.
     */
    @Override
    public void addHViews(PbCHScrollView pbCHScrollView) {
        mListener.addHViews(pbCHScrollView);

        if (pbCHScrollView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) pbCHScrollView).setOnScrollStopListner(ccView);
            pbCHScrollView.setHScrollListener(mListener);
        }
    }

    public void addHScrollView(PbCHScrollView pbCHScrollView) {
        mListener.addHScrollView(pbCHScrollView);
    }

    public void clearHScrollView() {
        mListener.clearHScrollView();
    }

    /**
     * Closes the cancel wait dialog and stops both timers. quoteTimer is cancelled but kept;
     * refreshTimer is cancelled and dropped.
     */
    public void closeCircleProgress() {
        if (this.circleProgressDialog != null && this.circleProgressDialog.isShowing()) {
            this.circleProgressDialog.cancel();
            this.circleProgressDialog.dismiss();
            this.circleProgressDialog = null;
        }
        if (this.quoteTimer != null) {
            this.quoteTimer.cancel();
        }
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    @Override
    public void collapseContent() {
        this.expandingLayoutManager.collapseContent();
    }

    /**
     * Closes the order wait dialog and drops it, so showProgress builds it again on whatever
     * activity is on top then.
     */
    public void dissmissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    public void expandContent() {
        this.expandingLayoutManager.expandContent();
    }

    /**
     * Returns a live adapter over the manager: each getter reads mStockData and
     * mTrendStockDataArray at call time, so later data is seen without building a new object.
     */
    public IPTrendData getBiaodiIPTrendData() {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return tradeOrderManager.mStockData;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return tradeOrderManager.mTrendStockDataArray;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    /**
     * Same live adapter for the selected contract itself, reading mOptionCodeInfo, mOptionData and
     * mTrendDataArray when called.
     */
    public IPTrendData getIPTrendData() {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return tradeOrderManager.mOptionCodeInfo;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return tradeOrderManager.mOptionData;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return tradeOrderManager.mTrendDataArray;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    /**
     * Real display height from getRealMetrics, called by reflection, minus the usable height
     * reported by the display. E.g. 2340 and 2200 give 140. Any failure is printed and yields 0.
     */
    public int getVirtualBarHeight() {
        int virtualBarHeigh = 0;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            virtualBarHeigh = metrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return virtualBarHeigh;
    }

    public void initNetWorkStateLayout() {
        initNetWorkState(viewHolder.rootView);
    }

    /**
     * The static accessors from here to getHostActivity let the anonymous listeners and inner
     * classes of this file reach private fields and methods of the fragment passed in. Several
     * differently named ones return the same mActivity, mOwner or mReceiver.
     */
    public static Activity getDetailActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int getOwnerId(PbNewTradeOrderFragment fragment) {
        return fragment.mOwner;
    }

    public static int getReceiverId(PbNewTradeOrderFragment fragment) {
        return fragment.mReceiver;
    }

    public static Timer getQuoteTimer(PbNewTradeOrderFragment fragment) {
        return fragment.quoteTimer;
    }

    public static Activity getContextActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getWindowActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int getCurrentSwitcherIndex(PbNewTradeOrderFragment fragment) {
        return fragment.currentSwitcherIndex;
    }

    public static void refreshHoldList(PbNewTradeOrderFragment fragment) {
        fragment.refreshHoldList();
    }

    public static void updateKcView(PbNewTradeOrderFragment fragment) {
        fragment.updateKcView();
    }

    /**
     * Requests the backhand open when needed.
     */
    public static void requestBackhandOpenIfNeeded(PbNewTradeOrderFragment fragment) {
        fragment.requestBackhandOpenIfNeeded();
    }

    public static Activity getSearchActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getPendingActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbAlertDialog getAlertDialog(PbNewTradeOrderFragment fragment) {
        return fragment.alertDialog;
    }

    public static int getOwnerNumber(PbNewTradeOrderFragment fragment) {
        return fragment.mOwner;
    }

    public static int getReceiverNumber(PbNewTradeOrderFragment fragment) {
        return fragment.mReceiver;
    }

    public static int getOwnerCode(PbNewTradeOrderFragment fragment) {
        return fragment.mOwner;
    }

    public static int getReceiverCode(PbNewTradeOrderFragment fragment) {
        return fragment.mReceiver;
    }

    public static PbGaijiaRequestUtils getGaijiaRequestUtils(PbNewTradeOrderFragment fragment) {
        return fragment.gaijiaRequestUtils;
    }

    public static PbGaidanWindow getGaidanWindow(PbNewTradeOrderFragment fragment) {
        return fragment.gaidanWindow;
    }

    /**
     * Writes the pager scroll-state slot and returns the value written.
     */
    public static int setSwitchIndex(PbNewTradeOrderFragment fragment, int value) {
        fragment.sellPriceModeIndex = value;
        return fragment.sellPriceModeIndex;
    }

    /**
     * Writes the pending page-position slot and returns the value written.
     */
    public static int setSecondIndex(PbNewTradeOrderFragment fragment, int value) {
        fragment.buyPriceModeIndex = value;
        return fragment.buyPriceModeIndex;
    }

    public static int setCurrentPage(PbNewTradeOrderFragment fragment, int value) {
        fragment.currentPage = value;
        return fragment.currentPage;
    }

    public static PbViewPager getViewPager(PbNewTradeOrderFragment fragment) {
        return fragment.viewPager;
    }

    public static int getSecondIndex(PbNewTradeOrderFragment fragment) {
        return fragment.buyPriceModeIndex;
    }

    public static ArrayList getBottomTags(PbNewTradeOrderFragment fragment) {
        return fragment.bottomTags;
    }

    public static int getSwitchIndex(PbNewTradeOrderFragment fragment) {
        return fragment.sellPriceModeIndex;
    }

    public static TradeOrderManager getTradeOrderManager(PbNewTradeOrderFragment fragment) {
        return fragment.tradeOrderManager;
    }

    public static void resetFokFakStatus(PbNewTradeOrderFragment fragment) {
        fragment.resetFokFakStatus();
    }

    public static PbQhContactNameSearchAdapter getContactSearchAdapter(PbNewTradeOrderFragment fragment) {
        return fragment.contactNameSearchAdapter;
    }

    public static PbQhNewCCView getNewCCView(PbNewTradeOrderFragment fragment) {
        return fragment.ccView;
    }

    public static PbTradeOrderCodePriceKeyBoard getCodePriceKeyBoard(PbNewTradeOrderFragment fragment) {
        return fragment.codePriceKeyBoard;
    }

    public static PbQhMxView getMxView(PbNewTradeOrderFragment fragment) {
        return fragment.mxView;
    }

    public static PbQhTrendLineView getTrendLineView(PbNewTradeOrderFragment fragment) {
        return fragment.trendLineView;
    }

    public static PbNewQHStockZMKeyBoard getZmKeyBoard(PbNewTradeOrderFragment fragment) {
        return fragment.zmKeyBoard;
    }

    public static PbNewStockDigitKeyBoard getDigitKeyBoard(PbNewTradeOrderFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static Activity getKeyboardActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static View.OnClickListener getOnClickListener(PbNewTradeOrderFragment fragment) {
        return fragment.keyboardClickListener;
    }

    public static Activity getPopupActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * This hides the contract name container.
     */
    public static void hideContractNameContainer(PbNewTradeOrderFragment fragment) {
        fragment.hideContractNameContainer();
    }

    public static Activity getDialogActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void dismissPopups(PbNewTradeOrderFragment fragment) {
        fragment.dismissPopups();
    }

    public static void resetKmslInit(PbNewTradeOrderFragment fragment) {
        fragment.resetKmslInit();
    }

    public static void initKmslAmount(PbNewTradeOrderFragment fragment) {
        fragment.initKmslAmount();
    }

    public static PbTradeOrderCountKeyBoard getCountKeyBoard(PbNewTradeOrderFragment fragment) {
        return fragment.countKeyBoard;
    }

    public static Activity getHostActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }
    public boolean modeFlag = false;

    public int conditionAlertX = 0;

    /**
     * Wires the order panel after the base class has built the view holder: listeners, keyboards,
     * search list, header buttons, refresh throttle and expanding layout. Order and step buttons
     * start disabled, and hasLoaded is left false for onResume to set.
     */
    @Override
    public View initView() {
        View rootView = super.initView();
        PbLog.d("PbQuickTrade", " init view in PbNewTradeOrderFragment");

        // The contract-name field gets focus first, so the letter keyboard, which does not take
        // focus, types into it.
        viewHolder.getContractName().setFocusable(true);
        viewHolder.getContractName().setFocusableInTouchMode(true);
        viewHolder.getContractName().requestFocus();

        // 初始化期权选择的监听
        viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));

        viewHolder.getSearchResultList().setOnItemClickListener((parent, view, position, id) -> onSearchItemClicked(parent, view, position, id));

        // Must come before setInitPriceAndVolume below, because this is where codePriceKeyBoard is
        // created.
        setupTradeInputListeners();

        viewHolder.delayedInit();

        // The four step buttons and the buy, sell, close and TAS buttons all go to onClick, which
        // tells them apart by view identity.
        viewHolder.getAddAmountBtn().setOnClickListener(this);
        viewHolder.getReduceAmountBtn().setOnClickListener(this);
        viewHolder.getAddPriceBtn().setOnClickListener(this);
        viewHolder.getReducePriceBtn().setOnClickListener(this);

        viewHolder.getBuyBtn().setOnClickListener(this);
        viewHolder.getSellBtn().setOnClickListener(this);
        viewHolder.getCloseBtn().setOnClickListener(this);
        viewHolder.getCloseBtnExt().setOnClickListener(this);
        // Order, price-step and amount-step buttons stay disabled until a contract is loaded.
        viewHolder.setOrderBtnEnable(false);
        viewHolder.setPriceAddAndMinusBtnEnable(false);
        viewHolder.setAmountAddAndMinusBtnEnable(false);

        viewHolder.getTASTextBtn().setOnClickListener(this);
        viewHolder.initKMSLAmount();
        viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
        viewHolder.setInitPriceAndVolume(codePriceKeyBoard);

        // 初始化自定义键盘
        if (zmKeyBoard == null)
            zmKeyBoard = new PbNewQHStockZMKeyBoard(contextRef.get(), keyboardClickListener, viewHolder.getContractName(), false, R.layout.pb_qh_contract_name_search_zm_keyboard);
        // The letter keyboard is built once per fragment and handed to
        // setContractNameOnTouchListener, so touching the contract name can show it.
        viewHolder.setContractNameOnTouchListener(zmKeyBoard, mActivity);

        // 初始化搜索自选合约名称列表
        tradeOrderManager.initSearchStockList(true);

        viewHolder.initZJConfigData();

        // 设置搜索列表
        contactNameSearchAdapter = new PbQhContactNameSearchAdapter(mActivity, tradeOrderManager.mSearchResultList, tradeOrderManager.mSearchStockList, mBaseHandler);

        // The adapter was built with the manager's mSearchResultList and mSearchStockList, which
        // initSearchStockList(true) filled just before.
        viewHolder.getSearchResultList().setAdapter(contactNameSearchAdapter);

        viewHolder.setupContractNameHeight();

        viewHolder.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow records directBack before handing the press to the activity.
                setNeedRefresh(PbNewTradeOrderFragment.this, true);
                getActivity().onBackPressed();
            }
        });
        viewHolder.getAccountNameContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PbTradeAccountSwitchActivity.class);
                // Tells the account-switch page whether this screen was opened for a given
                // contract, through pendingRefresh.
                intent.putExtra("IsFromHQDetail", isDataReady(PbNewTradeOrderFragment.this));
                startActivity(intent);
            }
        });

        // The menu icon opens the end drawer only when it is present and closed.
        viewHolder.getIvMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = viewHolder.getDrawer();
                if (drawer != null && !drawer.isDrawerOpen(Gravity.END)) {
                    drawer.openDrawer(Gravity.END);
                }
            }
        });

        // A 320 ms full turn around the icon's centre, kept at its end state; it plays on every
        // refresh tap.
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(320);//设置动画持续时间
        rotateAnimation.setFillAfter(true);
        viewHolder.getIvRefresh().setOnClickListener(new View.OnClickListener() {
            public long lastClickTime = 0L;

            @Override
            public void onClick(View v) {
                viewHolder.getIvRefresh().startAnimation(rotateAnimation);

                // Refresh is limited to one per 5 seconds: taps at 0 s and 3 s give a request and
                // then the warning, and a tap at 6 s is accepted. A refused tap leaves
                // lastClickTime unchanged, so the wait counts from the last accepted tap. The icon
                // spins in both cases.
                if (lastClickTime == 0) {
                    lastClickTime = SystemClock.uptimeMillis();
                } else {
                    if (SystemClock.uptimeMillis() - lastClickTime < 5 * 1000) {
                        new PbAlertDialog(getActivity()).builder()
                                .setTitle("提示")
                                .setMsg("刷新过于频繁，两次查询需间隔5秒")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                        return;
                    } else {
                        lastClickTime = SystemClock.uptimeMillis();
                    }
                }
                selfUpdate();

                PbSingleToast.makeText(getHostActivity(PbNewTradeOrderFragment.this), "刷新请求已发送", 1).show();
            }
        });
        viewHolder.getIvRefresh().setVisibility(View.VISIBLE);


        // The expanding layout is built over the root view here, so collapseContent and the other
        // IExpandingListLayout methods need initView to have run.
        expandingLayoutManager = new FutureExpandingLayoutManager();

        expandingLayoutManager.init(rootView);

        hqEnabled = true;

        initNetWorkStateLayout();

        // Registration is skipped when already registered; startStatisticsMonitor reports this
        // page as shown.
        registerDragReceiver();
        startStatisticsMonitor();

        hasLoaded = false;

        return rootView;

    }

    public void invalidateFAKFOK() {
        viewHolder.showFAK(tradeOrderManager.mbFak, codePriceKeyBoard);
        viewHolder.showFOK(tradeOrderManager.mbFok, codePriceKeyBoard);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PbOnHScrollListener, otherwise this cast throws
        // ClassCastException.
        mListener = (PbOnHScrollListener) activity;

        // Theme changes arrive as a local broadcast that calls onThemeChanged; this receiver and
        // the bind_complete one are removed again in onDetach.
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);

        // A bind_complete broadcast runs both condition queries again through onBindComplete.
        broadcastReceiver = PbBroadcast.getInstance().register(getActivity(), "bind_complete", (context, intent) -> onBindComplete(context, intent));
    }

    @Override
    public boolean isContentExpanding() {
        return expandingLayoutManager.isContentExpanding();
    }

    @Override
    public boolean isContentExpanded() {
        return expandingLayoutManager.isContentExpanded();
    }

    /**
     * True only when the result list view exists and is visible.
     */
    public boolean isSearchLayoutShowing() {
        return viewHolder.getContractNameContainerActual() != null && viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE;
    }

    public boolean isDirectBack() {
        return directBack;
    }

    /**
     * Only closes the contract result list when it is showing; nothing else happens here.
     */
    public void onBackPressed() {
        if (isSearchLayoutShowing()) {
            hideContractNameContainer();
        }
    }

    @Override
    public void onClick(View v) {
        // Price minus button. Without a contract or in TAS state 2 it does nothing. The base is
        // the typed text for a plain price or the quick-price content for side '0'; it moves one
        // step down, the mode becomes -1, and the sellable amount is asked for again.
        if (v == viewHolder.getReducePriceBtn()) {

            if (tradeOrderManager.mOptionData == null) {
                return;
            }

            if (tradeOrderManager.mTASState == 2) {
                return;
            }

            String defaultPrice;

            if (tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse) {
                defaultPrice = viewHolder.getTradePrice().getText().toString();
            } else {
                defaultPrice = viewHolder.getPriceEditContent('0', false);
                if (defaultPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", 0).show();
                    return;
                }
            }
            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(
                    defaultPrice, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen));
            tradeOrderManager.mSellWTPriceMode = -1;
            setSellWTPriceMode(-1);
            viewHolder.updateOrderPriceBtn(false);
            initKmslAmount();
        } else if (v == viewHolder.getAddPriceBtn()) {
            if (tradeOrderManager.mOptionData == null) {
                return;
            }

            if (tradeOrderManager.mTASState == 2) {
                return;
            }

            String defaultPrice;

            if (tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse) {
                defaultPrice = viewHolder.getTradePrice().getText().toString();
            } else {
                defaultPrice = viewHolder.getPriceEditContent('1', true);
                if (defaultPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", 0).show();
                    return;
                }
            }
            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(
                    defaultPrice, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen));
            tradeOrderManager.mSellWTPriceMode = -1;
            setSellWTPriceMode(-1);
            viewHolder.updateOrderPriceBtn(false);
            initKmslAmount();
        } else if (v == viewHolder.getReduceAmountBtn()) {

            if (tradeOrderManager.mOptionData == null) {
                return;
            }

            // An empty amount counts as 0. A negative value becomes 0, otherwise the step is
            // subtracted and the result clamped, e.g. with a step of 5, "7" gives "2" and "3"
            // gives "0".
            String defaultAmount = viewHolder.getTradeAmount().getText().toString();
            if (defaultAmount == null || defaultAmount.isEmpty()) {
                defaultAmount = "0";
            }

            if (defaultAmount.length() > 0) {
                int number = 0;

                try{
                    number = Integer.parseInt(defaultAmount);
                } catch (Exception e) {
                    number = (int) Double.parseDouble(defaultAmount);
                }
                if (number < 0)
                    number = 0;
                else
                    number -= tradeOrderManager.mAmountChangeNum;
                if (number < 0) {
                    number = 0;
                }

                viewHolder.getTradeAmount().setText(String.valueOf(number));
            }
        } else if (v == viewHolder.getAddAmountBtn()) {
            // Same parsing as the minus button, then the step is added, e.g. "" with a step of 1
            // gives "1".
            if (tradeOrderManager.mOptionData == null) {
                return;
            }
            String defaultAmount = viewHolder.getTradeAmount().getText().toString();
            if (defaultAmount == null || defaultAmount.isEmpty()) {
                defaultAmount = "0";
            }

            if (defaultAmount.length() > 0) {
                int number = 0;
                try{
                    number = Integer.parseInt(defaultAmount);
                } catch (Exception e) {
                    number = (int) Double.parseDouble(defaultAmount);
                }
                number += tradeOrderManager.mAmountChangeNum;

                viewHolder.getTradeAmount().setText(String.valueOf(number));
            }
        } else if (v == viewHolder.getBuyBtn()) {
            // Key mode 0 sends directions 100 and 101, which submitOrder resolves through auto
            // mode or the open/close selector; any other key mode sends 102 and 103, plain opens.
            if (tradeOrderManager.getKeyMode() == 0) {
                submitOrder(100);
            } else {
                submitOrder(102);
            }
        } else if (v == viewHolder.getSellBtn()) {
            if (tradeOrderManager.getKeyMode() == 0) {
                submitOrder(101);
            } else {
                submitOrder(103);
            }
        } else if (v == viewHolder.getCloseBtn()) {
            // mStatusPC 4 sends direction 105, any other status 104, which submitOrder resolves
            // again from mStatusPC.
            if (tradeOrderManager.mStatusPC == 4) {
                submitOrder(105);
            } else {
                submitOrder(104);
            }

        } else if (v == viewHolder.getCloseBtnExt()) {
            // The extra close button always sends direction 106.
            submitOrder(106);
        } else if (v == viewHolder.getTASTextBtn()) {
            procTASClick();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contextRef = new WeakReference<Context>(mActivity);

        short optionMarketId = 0;
        String optionCode = "";

        String customerPriceType = "";
        String customerPrice = "";
        String customerOrderNum = "";
        boolean mbChaoyi = false;

        // The arguments carry the contract (market and code), the customer price type, price,
        // amount and over-price flag, and a PageId that picks the first bottom tab.
        Bundle bundle = getArguments();
        if (bundle != null) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            optionMarketId = bundle.getShort("STOCK_MARKET");
            optionCode = bundle.getString("STOCK_CODE");
            customerPriceType = bundle.getString("customerPriceType");
            customerOrderNum = bundle.getString("customerOrderNum");
            customerPrice = bundle.getString("customerPrice");
            mbChaoyi = bundle.getBoolean("customerPriceTypeChaoYi");
            codeInfo.MarketID = optionMarketId;
            codeInfo.ContractID = optionCode;
            // The contract becomes the global current option at once, so updateOptionData and the
            // quote requests later read it from PbGlobalData.
            PbGlobalData.getInstance().setCurrentOption(codeInfo);

            // Page 802301 opens on the first configured bottom tag; with a contract given and the
            // auto-tab setting on, it opens tag 6 instead, and a missing or negative tag becomes
            // 0. The other listed pages fix the tag, and unknown pages leave -1, which onResume
            // turns into tag 0.
            switch (bundle.getInt("PageId")) {
                case 802301:
                    ArrayList<PbTradeBottomTagUtils.BottomTag> tags = PbTradeBottomTagUtils.getTradeBottoms();
                    if (tags != null && tags.size() > 0) {
                        mViewDefaultSwitcherIndex = tags.get(0).tag;
                    }
                    if (optionMarketId != 0 && !TextUtils.isEmpty(optionCode)) {
                        if (PbSettingDataManager.isQhTradeTabAuto()) {
                            mViewDefaultSwitcherIndex = 6;
                        }
                        pendingRefresh = true;
                    }
                    if (mViewDefaultSwitcherIndex < 0) {
                        mViewDefaultSwitcherIndex = 0;
                    }
                    break;
                case 902302:
                    mViewDefaultSwitcherIndex = 2;
                    break;
                case 902303:
                    mViewDefaultSwitcherIndex = 3;
                    break;
                case 902305:
                    mViewDefaultSwitcherIndex = 0;
                    break;
                default:
                    break;
            }
        }

        // The search index is loaded asynchronously; an interrupt is only printed.
        try {
            PbSearchManager.getInstance().initSearchListAsync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The manager is built with this page's owner and receiver ids (both 802301) and the base
        // class worker thread; the base handler must be a TradeDetailHandler or the cast throws.
        tradeOrderManager = mTradeOrderManager = new TradeOrderManager(getOwner(), getReceiver(), getWorkerThread());
        tradeOrderManager.setHandler((TradeDetailHandler) mBaseHandler);
        // The customer price type, price, amount and over-price flag from the arguments are stored
        // on the manager before any view exists.
        tradeOrderManager.setCustomerOrderParam(customerPriceType, customerPrice, customerOrderNum, mbChaoyi);
    }

    public boolean flagB = false;
    public boolean flagC = false;
    public int conditionAlertY = 0;
    private int stateValue;


    /**
     * Handles trade replies by requestID, often also matching reqID against slots of the manager's
     * mRequestCode, so only this page's own requests act. Branch order matters: the 6021 branch
     * for slots 5, 10 and 11 is tried before the general 6021 batch branch.
     */
    @Override
    public void onDataAllReturn(JSONObject extraObject, int funcNo, int serviceType, int requestID, int errorNo, int reqID, int index) {
        // funcNo 90005 is handled before the null check because it needs no payload; it only
        // redraws the self-stock view when tag 4 is in view.
        if (funcNo == 90005) {
            if (currentSwitcherIndex == 4) {
                if (selfView != null) {
                    selfView.updateData(null, false);
                }
            }
            return;
        }
        if (extraObject == null) {
            return;
        }
        // Key "1" of the reply holds the error number; the branches below treat a negative value
        // as failure.
        int nErrorNo = PbSTD.StringToInt(extraObject.getAsString("1"));
        if (tradeOrderManager.mRequestCode[2] == reqID && requestID == 6014) {
            updatePositionList();
        } else if (requestID == 6012) {
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
            if (ccView != null && currentSwitcherIndex == 0) {
                ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
            }
        } else if (requestID == 6044) {
            // 6044 replies fill one of four sellable amounts: the reqID matches slot 6, 7, 8 or 9
            // of mRequestCode, and key "250" of the first row goes into mKMSL[0] to mKMSL[3]
            // respectively.
            JSONArray array = (JSONArray) extraObject.get("data");
            if (array != null && array.size() > 0) {
                JSONObject jsonObj = (JSONObject) array.get(0);
                if (tradeOrderManager.mRequestCode[6] == reqID) {
                    tradeOrderManager.mKMSL[0] = (int) PbSTD.StringToValue(jsonObj.getAsString("250"));
                } else if (tradeOrderManager.mRequestCode[7] == reqID) {
                    tradeOrderManager.mKMSL[1] = (int) PbSTD.StringToValue(jsonObj.getAsString("250"));
                } else if (tradeOrderManager.mRequestCode[8] == reqID) {
                    tradeOrderManager.mKMSL[2] = (int) PbSTD.StringToValue(jsonObj.getAsString("250"));
                } else if (tradeOrderManager.mRequestCode[9] == reqID) {
                    tradeOrderManager.mKMSL[3] = (int) PbSTD.StringToValue(jsonObj.getAsString("250"));
                }
                viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
            }
        } else if (requestID == 6021 && (tradeOrderManager.mRequestCode[5] == reqID || tradeOrderManager.mRequestCode[10] == reqID || tradeOrderManager.mRequestCode[11] == reqID)) {
            // Replies to a single order from slots 5, 10 or 11 end the wait. A failure shows the
            // text from key "2", and a slot 11 failure also ends the running reversal.
            tradeOrderManager.mIsWTBack = true;
            dissmissProgress();
            if (nErrorNo < 0) {
                if (reqID == tradeOrderManager.mRequestCode[11]) {
                    tradeOrderManager.mbKJFSRuning = false;
                }
                String strText = null;
                strText = extraObject.getAsString("2");
                showEntrustMessage(strText);
            } else {
                // On success holdings, trades and orders are asked for again. For slot 11 the
                // order number from key "65" is kept and startKJFS runs the next step of the
                // reversal.
                tradeOrderManager.requestHoldStock(null, null);
                tradeOrderManager.requestDRCJ();
                tradeOrderManager.requestDRWT();

                JSONArray array = (JSONArray) extraObject.get("data");
                String tradeWTBH = "";
                if (array != null && array.size() > 0) {
                    JSONObject jsonObj = (JSONObject) array.get(0);
                    if (jsonObj != null) {
                        tradeWTBH = jsonObj.getAsString("65");
                    }
                }

                if (reqID == tradeOrderManager.mRequestCode[11]) {
                    tradeOrderManager.mbKJFSRuning = true;
                    tradeOrderManager.mTradeWTBHArray.add(tradeWTBH);
                    tradeOrderManager.startKJFS();
                }
            }
        } else if (requestID == 6021) {
            boolean isKJFS = false;
            // Batch replies are matched by membership in mWTRequestCodeArray, and each matched
            // code is removed. Only the reply that empties the list hides the progress dialog and
            // shows the sent toast, so a batch of three reports once, after the third reply. While
            // pieces are still to be sent the list holds a null entry as well, and both lists are
            // shared with the worker thread that sends the pieces.
            synchronized (tradeOrderManager.mWTRequestCodeArray) {
                synchronized (tradeOrderManager.mKJFSRequestCodeArray) {
                    if (tradeOrderManager.mWTRequestCodeArray.size() > 0 && tradeOrderManager.mWTRequestCodeArray.contains(reqID)) {
                        resetWTTimer();
                        tradeOrderManager.mWTRequestCodeArray.remove(Integer.valueOf(reqID));
                        if (tradeOrderManager.mWTRequestCodeArray.size() == 0) {
                            tradeOrderManager.mIsWTBack = true;
                            dissmissProgress();
                            PbToastUtils.showToast("委托已发送");
                        }
                        String message = " all close wt code array size:" + tradeOrderManager.mWTRequestCodeArray.size();
                    } else if (tradeOrderManager.mKJFSRequestCodeArray.size() > 0 && tradeOrderManager.mKJFSRequestCodeArray.contains(reqID)) {
                        isKJFS = true;
                        tradeOrderManager.mKJFSRequestCodeArray.remove(Integer.valueOf(reqID));
                        resetWTTimer();
                        if (tradeOrderManager.mKJFSRequestCodeArray.size() == 0) {
                            tradeOrderManager.mIsWTBack = true;
                            dissmissProgress();
                            PbToastUtils.showToast("委托已发送");
                        }
                        String message = " kjfs wt code array size:" + tradeOrderManager.mKJFSRequestCodeArray.size();
                    } else {
                        if (gaijiaRequestUtils != null) {
                            if (gaijiaRequestUtils.getGaiJiaWtRequestcodeArr().remove(Integer.valueOf(reqID)) && gaijiaRequestUtils.getGaiJiaWtRequestcodeArr().size() <= 0) {
                                gaijiaRequestUtils.onWtResponse();
                            }
                        }
                    }
                }
            }

            // Runs for every general 6021 reply after the code lists are updated. An error ends
            // the wait, ends a running reversal, and shows key "2", or 委托失败 when that is empty.
            if (nErrorNo < 0) {
                tradeOrderManager.mIsWTBack = true;
                dissmissProgress();
                if (isKJFS) {
                    tradeOrderManager.mbKJFSRuning = false;
                }
                String strText = null;
                strText = extraObject.getAsString("2");
                if (strText == null || strText.isEmpty()) {
                    strText = "委托失败";
                }
                String message = " wt error:" + strText;
                showEntrustMessage(strText);
                return;
            } else {
                if (isKJFS) {
                    // A successful reversal piece records its order number; startKJFS runs only
                    // once the last expected reply has emptied mKJFSRequestCodeArray.
                    JSONArray array = (JSONArray) extraObject.get("data");
                    if (array != null && array.size() > 0) {
                        JSONObject jsonObj = (JSONObject) array.get(0);
                        String tradeWTBH = jsonObj.getAsString("65");
                        tradeOrderManager.mbKJFSRuning = true;
                        tradeOrderManager.mTradeWTBHArray.add(tradeWTBH);
                        if (tradeOrderManager.mKJFSRequestCodeArray.size() == 0) {
                            tradeOrderManager.startKJFS();
                        }
                    }
                }
            }
        } else if (requestID == 6019) {
            // 6019 replies reload both order lists, update the red-spot count, ask for holdings,
            // refresh money, check whether a reversal waits to open, and redraw kcView on tag 1.
            tradeOrderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            sendRedSpotMessage("funcNO:" + requestID);
            tradeOrderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            tradeOrderManager.requestHoldStock(null, null);
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();

            requestBackhandOpenIfNeeded();

            if (currentSwitcherIndex == 1) {
                updateKcView();
            }
        } else if (requestID == 56006) {
            // 56006 replies ask for holdings, orders and trades again only when the trade list has
            // rows.
            if (((JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB().get("data")).size() > 0) {
                tradeOrderManager.requestHoldStock(null, null);
                tradeOrderManager.requestDRWT();
                tradeOrderManager.requestDRCJ();
            }
        } else if (requestID == 6022) {
            // 6022 cancel replies. A failure shows key "2" and, for a modification's cancel, calls
            // onCheDanResponse(true); success calls setWaitForCDState(true) on it. Both close the
            // cancel wait and ask for orders again.
            String strText = extraObject.getAsString("2");
            if (nErrorNo < 0) {
                tradeOrderManager.mIsWTCDSucess = false;
                closeCircleProgress();
                Toast.makeText(mActivity, strText, Toast.LENGTH_LONG).show();
                if (gaijiaRequestUtils != null) {
                    if (reqID == gaijiaRequestUtils.getChedanRequestCode()) {
                        gaijiaRequestUtils.onCheDanResponse(true);
                    }
                }
            } else {
                tradeOrderManager.mIsWTCDSucess = true;
                closeCircleProgress();
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                if (gaijiaRequestUtils != null) {
                    if (reqID == gaijiaRequestUtils.getChedanRequestCode()) {
                        gaijiaRequestUtils.setWaitForCDState(true);
                    }
                }
            }
            tradeOrderManager.requestDRWT();
        } else if (requestID == 6079) {
            // 6079 replies update margin data from the first row and show it; error replies are
            // ignored.
            if (nErrorNo < 0) {
                return;
            }
            JSONArray array = (JSONArray) extraObject.get("data");
            if (array != null && array.size() > 0) {
                JSONObject jsonObj = (JSONObject) array.get(0);
                if (tradeOrderManager != null) {
                    //保证金查询
                    tradeOrderManager.updateBZJData(jsonObj, reqID);
                    if (viewHolder != null) {
                        viewHolder.showBaozhengJinView(tradeOrderManager.mOptionData);
                    }
                }
            }
        }
    }

    /**
     * Handles trade pushes by realFuncNo; nothing happens while there is no current trade data.
     */
    @Override
    public void onDataPush(JSONObject jsonObject, int pushFuncNo, int requestNo, int realFuncNo, int requestId, int reqId, int index) {
        // 确保JYDataManager不为空
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        if (pushFuncNo == 90007) {
            // Only online-confirm pushes, type 6 with status "24", start the condition query.
            if (isTradeDataPush(jsonObject)) {
                queryYunConditionsForTrade();
            }
        } else if (realFuncNo == 6012) {
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
            if (ccView != null && currentSwitcherIndex == 0) {
                ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
            }
        } else if (realFuncNo == 56014) {
            // 56014 and 56006 pushes redraw positions and money and ask for the sellable amount
            // after 100 ms; 56019 pushes do the same without the amount query.
            String message = "Func_Push_CCGX:" + jsonObject.toString();
            PbLog.d("PbNewTradeOrderFragment", message);
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100);
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
        } else if (realFuncNo == 56019) {
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
        } else if (realFuncNo == 56005) { //委托回报
            String message = "Func_Push_WTHB:" + jsonObject.toString();
            PbLog.d("PbNewTradeOrderFragment", message);
            // 56005 pushes reload the order lists in one debounced update. While a modification
            // waits for its cancel, the order number (key "65") and status (key "156") of the
            // first row are checked, and a matched cancel is reported with
            // onCheDanResponse(false).
            handleWtPush(jsonObject, requestNo);
            if (gaijiaRequestUtils != null) {
                if (gaijiaRequestUtils.getWaitForCDState()) {
                    JSONArray array = (JSONArray) jsonObject.get("data");
                    if (array == null) {
                        return;
                    }
                    if (array.size() > 0) {
                        JSONObject jsonObj = (JSONObject) array.get(0);
                        if (jsonObj == null) {
                            return;
                        }
                        String tradeWTBH = jsonObj.getAsString("65");
                        String wtStatus = jsonObj.getAsString("156");
                        if (gaijiaRequestUtils != null) {
                            if (gaijiaRequestUtils.isCDSuccess(tradeWTBH, wtStatus)) {
                                gaijiaRequestUtils.onCheDanResponse(false);
                            }
                        }
                    }
                }
            }
        } else if (realFuncNo == 56006) {
            String message = "Func_Push_CJHB:" + jsonObject.toString();
            PbLog.d("PbNewTradeOrderFragment", message);
            PbBaseActivity activity = (PbBaseActivity) mActivity;
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100);
            tradeOrderManager.updateZJData();
            viewHolder.updateZJView();
        } else if (realFuncNo == 6040) {
            // 6040 pushes start a sellable-amount query unless one started within the last 5
            // seconds.
            initKmslAmount();
        } else if (realFuncNo == 56004) {
            // 56004 notifications switch on key "223": type 1 reloads the order lists and checks a
            // waiting reversal, types 3 and 5 redraw positions and money. The red-spot count is
            // refreshed for every type.
            int notifyType = PbSTD.StringToInt(jsonObject.getAsString("223"));
            String mes = "funcNO:" + realFuncNo + " type:" + notifyType;
            if (notifyType == 1) {
                tradeOrderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                tradeOrderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

                requestBackhandOpenIfNeeded();

                if (currentSwitcherIndex == 1) {
                    updateKcView();
                }

                tradeOrderManager.updateZJData();
                viewHolder.updateZJView();
            } else if (notifyType == 3) {
                PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jsonObject.toString());
                updatePositionList();
                tradeOrderManager.updateZJData();
                viewHolder.updateZJView();
            } else if (notifyType == 5) {
                updatePositionList();
                viewHolder.updateOrderPriceBtn(false);
                tradeOrderManager.updateZJData();
                viewHolder.updateZJView();
            }
            sendRedSpotMessage(mes);
        }
    }

    /**
     * Shows the timeout text from key "2" of the payload, or 发送数据超时 when there is none, in a modal
     * dialog.
     */
    @Override
    public void onDataTimeOut(JSONObject jsonObject, int pushFuncNo, int realFuncNo, int serviceType, int requestId, int index, int reqId) {
        String strText = null;
        JSONObject object = jsonObject;
        if (object != null) {
            strText = object.getAsString("2");
        }
        if (strText == null) {
            strText = "发送数据超时";
        }
        PbAlertDialog msgDialog = new PbAlertDialog(mActivity)
                .builder()
                .setTitle("提示")
                .setMsg(strText)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        msgDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        msgDialog.show();
    }

    @Override
    public void onDestroy() {
        // The order wait dialog is closed and every timer stopped before the base class tears
        // down.
        dissmissProgress();
        cancelTimers();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unregisterDragReceiver();
        // A pending debounced order update is removed so it cannot run against a destroyed view.
        if (mBaseHandler != null) {
            if (updateDRWTRunnable != null) {
                mBaseHandler.removeCallbacks(updateDRWTRunnable);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the two receivers registered in onAttach; the theme receiver field is then
        // cleared.
        PbBroadcast.getInstance().unRegisterBroadcast(getActivity(), broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * Each quote callback posts its work with runOnUiThread, so the view updates run on the UI
     * thread.
     */
    @Override
    public void onHQDataAllReturn(int requestID, final int reqID, final int count, int errorNo, int instanceID, final int quotationType, long detailRequestId, int extraData1, int extraData2, JSONObject object) {
        runOnUiThread(() -> {
            refreshNewCCView();
        });
    }

    @Override
    public void onHQDataPush(int requestID, int count, int instanceID, int extraData, JSONObject object) {
        runOnUiThread(() -> onHqPushEvent(instanceID));
    }

    @Override
    public void onHQDetailDataResult(final ArrayList<PbCodeInfo> codeInfoList, int requestID) {
        runOnUiThread(() -> {
            updateCJData(codeInfoList);
        });
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfoList, int reqID, int errorNo, int instanceID, JSONObject obj) {
        // A null code list is dropped before anything is posted.
        if (codeInfoList == null) {
            return;
        }
        runOnUiThread(() -> {
            updateQuotation(codeInfoList);
        });
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfoList, int requestID) {
        runOnUiThread(() -> onCodeInfosUpdated(codeInfoList));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view re-reads settings, resets FOK/FAK, refreshes data and views, asks
        // for the sellable amount after 100 ms, and makes this page's handler the trade data
        // handler again.
        if (!hidden) {
            tradeOrderManager.getTradeSettings();
            viewHolder.invalidateByCurrentKeysMode();
            resetFokFakStatus();
            refreshOnResume();
            updateAllView();

            //切回来一段时间后刷新可卖数量
            startRequestKMSLTimer(100);

            requestBackhandOpenIfNeeded();

            if (currentSwitcherIndex == 1) {
                updateKcView();
            }
            PbJYDataManager.getInstance().setHandler(mBaseHandler);

            if (countKeyBoard != null) {
                countKeyBoard.initFixCountKeys();
            }
        }
    }

    /**
     * Status 90000 with status value 20 in theStatus asks again for quote pushes, deals and the
     * trend line of the current contract; any other status shows key "2" of errorObjs when
     * present.
     */
    @Override
    public void onModuleCurrentStatus(Bundle theStatus, JSONObject errorObjs, int status, int type, int result, int errorID, int index, int reqID) {
        if (theStatus == null) {
            return;
        }
        int theType = theStatus.getInt("status", 0);
        if (status == 90000) {
            if (theType == 20) {
                tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);
                tradeOrderManager.requestDetail();
                tradeOrderManager.requestTrendLine();
            }
        } else {
            if (errorObjs == null) {
                return;
            }
            String strText = null;
            strText = errorObjs.getAsString("2");
            PbAlertDialog msgDialog = new PbAlertDialog(mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg(strText)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false);
            msgDialog.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            msgDialog.show();
        }
    }

    /**
     * Dispatches handler messages by message.what; arg1 usually carries a row index.
     */
    @Override
    public void onOtherMsgReceived(Message message, JSONObject errorObjs, int status, int type, int result, int errorID, int index, int reqID) {
        switch (message.what) {
            // Self-stock row tapped: the expanded layout collapses and that row is loaded as the
            // contract.
            case 100008:
                int row = message.arg1;
                collapseContent();
                loadSelfStockAt(row);
                break;
            case 5001:
                // Both condition counts must arrive before the alert. arg1 == 1 stores
                // getYunTradeTjdNum in conditionAlertX and sets flagC; arg1 == 2 stores
                // getYunTradeZszyNum in conditionAlertY and sets isPriceLocked. Whichever arrives
                // second shows the alert, e.g. 1 then 2 shows it on the 2.
                if (result == PbSTD.StringToInt("1005")) {
                    int cde = message.arg1;
                    if (cde == 2) {
                        conditionAlertY = tradeOrderManager.getYunTradeZszyNum();
                        if ((!isPriceLocked) && flagC) {
                            showConditionAlarm();//弹出触发提示
                        }
                        isPriceLocked = true;
                        // The arg1 == 2 reply also redraws the tab in view: positions with their
                        // stop orders for tag 0, kcView for tag 1.
                        if (currentSwitcherIndex == 0) {
                            updatePositionZSZY();
                        } else if (currentSwitcherIndex == 1) {
                            refreshKcView();
                        }

                    } else if (cde == 1) {
                        conditionAlertX = tradeOrderManager.getYunTradeTjdNum();
                        if (isPriceLocked && (!flagC)) {
                            showConditionAlarm();//弹出触发提示
                        }
                        flagC = true;
                    }
                }
                break;
            case 100001:
                handleSearchMessage(message);
                break;
            case 100003:
                // When the filter left one result and the typed text equals its name, extcode,
                // code, quanPin or jianpin ignoring case, it is taken as the contract without a
                // tap.
                if (tradeOrderManager.mSearchResultList.size() == 1) {
                    PbStockSearchDataItem searchDataItem = tradeOrderManager.mSearchResultList.get(0);
                    String editBoxText = viewHolder.getContractName().getText().toString();
                    if (searchDataItem != null
                            && (editBoxText.equalsIgnoreCase(searchDataItem.name)
                            || editBoxText.equalsIgnoreCase(searchDataItem.extcode)
                            || editBoxText.equalsIgnoreCase(searchDataItem.code)
                            || editBoxText.equalsIgnoreCase(searchDataItem.quanPin)
                            || editBoxText.equalsIgnoreCase(searchDataItem.jianpin))) {
                        procAutoSetSearchResult(searchDataItem);
                    }
                }
                break;
            case 100020:
                loadSelfStockAt(message.arg1);
                break;
            case 100002:
                handleQuickReverseClick(message);
                break;
            case 100006:
                handlePositionMessage(message);
                break;
            // Position row tapped: the layout collapses and that row's contract becomes current.
            case 100000:
                int ccIndex = message.arg1;
                collapseContent();
                onCcItemClick(ccIndex);
                break;
            case 100010:
                //报价方式修改
                setSellWTPriceMode(-1);
                // A price type chosen elsewhere arrives in the "sjlx" bundle string; empty means
                // the stored default mode. The sellable amount is then asked for again.
                Bundle changeBundle = message.getData();
                String sjlx = changeBundle.getString("sjlx");
                if (sjlx.isEmpty()) {
                    tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                    tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                    tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                } else {
                    tradeOrderManager.setPriceEditContent(sjlx, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                    tradeOrderManager.mSJPrice = sjlx;
                }
                viewHolder.updateOrderPriceBtn(false);
                initKmslAmount();
                break;
            case 100011:
                // Cancel requests: 100011 cancels from the cancellable list and 100012 from the
                // full order list, both at row arg1.
                int changedType = message.arg1;
                applyEntrustMode(changedType, true);
                break;
            case 100012:
                int changedOrderType = message.arg1;
                applyEntrustMode(changedOrderType, false);
                break;
            case 100013:
                // Opens the modification window for the order JSON carried in obj.
                JSONObject cdObj = (JSONObject) message.obj;
                showGaidanWindow(cdObj);
                break;
            case 1000040:
                showRedSpot(message.arg1);
                break;
            case 100007:
                // Opens the edit page for the stop order at row arg1 of mJZSZYArray, which
                // showStopProfitDialog filled, and closes the stop-order dialog.
                int pos = message.arg1;
                JSONObject item = (JSONObject) tradeOrderManager.mJZSZYArray.get(pos);
                if (item != null) {
                    String conditionID = item.getAsString("conditionID");
                    if (conditionID != null) {
                        PbYTZUtils.startEditZSZYPage(mActivity, conditionID);
                        if (zszyAlertDialog != null) {
                            zszyAlertDialog.dismiss();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // On pause the quote controller's calc flag is turned off.
        PbHQController.getInstance().setCalcFlag(0, null);
    }
    public boolean actionFlag = false;
    public int stateCount = 0;

    /**
     * Does nothing while hidden, where onHiddenChanged takes over. Otherwise it re-reads settings,
     * picks the starting tab, shows the account, refreshes every view and asks for the sellable
     * amount.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        }
        PbJYDataManager.getInstance().setHandler(mBaseHandler);

        // Amount typing appends again until the amount keyboard is next opened.
        tradeOrderManager.mbInitInputAmount = false;
        resetCountKeyboard();

        resetFokFakStatus();

        tradeOrderManager.getTradeSettings();

        viewHolder.invalidateByCurrentKeysMode();

        loadFdtsSetting();

        int defaultPage = mViewDefaultSwitcherIndex;

        // Only tags 0, 1, 2, 3 and 6 are taken from mViewDefaultSwitcherIndex, and only once. Any
        // other value, including 4 or 5, falls back to tag 0 on first show and otherwise keeps the
        // current tab.
        if (defaultPage == 0 || defaultPage == 1 || defaultPage == 2 || defaultPage == 3 || defaultPage == 6) {
            selectTagPage(defaultPage);
            mViewDefaultSwitcherIndex = -1;

        } else if (currentSwitcherIndex == -1)
            selectTagPage(0);


        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            // The header shows the masked account from secrityAccount followed by the quote title
            // in brackets.
            String savedName = PbTradeDetailUtils.secrityAccount(currentUser.getAccount()) + "(" + PbGlobalData.getInstance().getHQTitle("8", false) + ")";
            viewHolder.setCurrentUser(savedName);
        }

        refreshOnResume();

        updateAllView();
        viewHolder.setCustomerPriceAndVolume(codePriceKeyBoard);
        startRequestKMSLTimer(100);

        PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // The condition queries run only until the alert has been shown once for this trade data.
        if (tradeData != null && !tradeData.hasShownConditionAlarm) {
            queryYunConditionsForTrade();
            queryYunConditionsForPosition();
        }

        sendRedSpotMessage("on resume");


        PbTradeJSDManager.getInstance().checkMissingJSD(null);

        hasLoaded = true;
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
        // hasLoaded is cleared only while the app is still in the foreground.
        if (PbActivityUtils.isForeground(mActivity.getApplicationContext())) {
            hasLoaded = false;
        }
        if (netConnectTip != null) {
            netConnectTip.unregisterJyBroadcast();
            netConnectTip.unregisterNetworkBroadcast();
        }
    }

    /**
     * Fades the page in and recolours the status bar, every created tab view, open dialogs,
     * keyboards and the tab texts (c_1_1 for the selected tab, c_1_6 for the others). The host
     * must be a PbTradeDetailActivity.
     */
    @Override
    public void onThemeChanged() {
        startFadeInAnimation();
        ((PbTradeDetailActivity) getActivity()).setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());

        viewHolder.onThemeChanged();
        if (ccView != null) {
            ccView.initViewColors();
            if (currentSwitcherIndex == 0) {
                ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
            } else {
                ccView.notifyDataSet();
            }
        }
        if (kcView != null) {
            kcView.initViewColors();
            kcView.notifyDataSet();
        }

        if (entrustFragment != null) {
            EntrustViewHolder holder = entrustFragment.getCurrentHolder();
            if (holder != null) {
                if (entrustFragment.getActivity() != null) {
                    holder.initViewColors();
                    holder.notifyDataSetChanged();
                }
            }
        }
        if (dealingsFragment != null) {
            DealingsViewHolder holder = dealingsFragment.getCurrentHolder();
            if (holder != null) {
                if (dealingsFragment.getActivity() != null) {
                    holder.initViewColors();
                    holder.notifyDataSetChanged();
                }
            }
        }
        if (selfView != null) {
            selfView.initViewColors();
            selfView.updateData(null, false);
        }
        if (mxView != null) {
            mxView.initJyMxViewColors();
            mxView.notifyDataChanged();
        }

        if (trendLineView != null) {
            trendLineView.updateAllView();
        }

        if (alertDialog != null){
            alertDialog.initViewColors();
        }

        if (viewHolder.getConditionAlertView().getVisibility() == View.VISIBLE) {
            viewHolder.setConditionAlertTheme();
        }

        viewHolder.getViewPager().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        for (int i = 0; i < viewHolder.getTabLayout().getTabCount(); i++) {
            TabLayout.Tab tab = viewHolder.getTabLayout().getTabAt(i);
            TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
            if (tab.isSelected()) {
                textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }

        if (countKeyBoard != null) {
            countKeyBoard.onThemeChanged();
        }
        if (codePriceKeyBoard != null) {
            codePriceKeyBoard.onThemeChanged();
        }
    }


    /**
     * Takes a search item as the contract: sets the global option, resets FOK/FAK, loads its data,
     * applies the stored default price mode, asks for quotes, deals and trend, closes the list,
     * and opens tag 6 when auto switch is on.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem item) {
        if (item == null) return;
        PbCodeInfo optionCodeInfo = new PbCodeInfo();
        optionCodeInfo.ContractID = item.code;
        optionCodeInfo.MarketID = item.market;
        optionCodeInfo.GroupOffset = item.groupOffset;
        optionCodeInfo.ContractName = item.name;

        tradeOrderManager.mCCSelectedIndex = -1;
        // The open/close selector returns to 201 only when the market or code actually changed.
        if (isContractChanged(optionCodeInfo))
            viewHolder.setTransTypeChecked(201);

        PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);
        resetFokFakStatus();

        onQuickSearchChanged();
        // A threshold of 100 tells OptionTextWatcher not to run the filter, so writing the chosen
        // name into the field does not reopen the list.
        viewHolder.getContractName().setThreshold(100);
        tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);

        tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);

        viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);

        tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);

        tradeOrderManager.requestDetail();
        tradeOrderManager.requestTrendLine();

        hideContractNameContainer();
        if (PbSettingDataManager.isQhTradeTabAuto()) {
            selectTagPage(6);
        }
    }

    /**
     * Switches between a contract and its TAS form: state 2 goes back to the normal trade code and
     * state 1, any other state moves to the TAS code and state 2. Both reload the contract like a
     * new selection. Nothing happens without a contract, trade data, a trade item or a quote code.
     */
    public void procTASClick() {
        if (tradeOrderManager == null)
            return;
        if (tradeOrderManager.mOptionData == null)
            return;


        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;
        if (tradeOrderManager.mTradeOptionData == null) {
            tradeOrderManager.convertToTradeItem(tradeOrderManager.mOptionData);
        }

        if (tradeOrderManager.mTradeOptionData == null)
            return;

        PbCodeInfo optionCodeInfo = null;
        String code = "";
        if (tradeOrderManager.mTASState == 2) {
            code = PbTradeData.getTradeCodeFromTAS(tradeOrderManager.mTradeOptionData.tradeCode);
            optionCodeInfo = tradeData.getHQCodeInfoFromTrade(tradeOrderManager.mTradeOptionData.tradeMarket, code);
            if (optionCodeInfo == null)
                return;

            tradeOrderManager.mTASState = 1;

            viewHolder.setTransTypeChecked(201);

            PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);
            resetFokFakStatus();

            updateOptionData(false);
            viewHolder.getContractName().setThreshold(100);
            tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
            tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);

            tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);

            viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);

            tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);

            tradeOrderManager.requestDetail();
            tradeOrderManager.requestTrendLine();

        } else {
            code = tradeData.getTASTradeCode(tradeOrderManager.mTradeOptionData.tradeMarket, tradeOrderManager.mTradeOptionData.tradeCode);
            optionCodeInfo = tradeData.getHQCodeInfoFromTrade(tradeOrderManager.mTradeOptionData.tradeMarket, code);
            if (optionCodeInfo == null)
                return;

            tradeOrderManager.mTASState = 2;
            viewHolder.setTransTypeChecked(201);

            PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);
            resetFokFakStatus();

            updateOptionData(false);
            viewHolder.getContractName().setThreshold(100);
            tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
            tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);

            tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);

            viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);

            tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);

            tradeOrderManager.requestDetail();
            tradeOrderManager.requestTrendLine();
        }
    }

    /**
     * Restarts the order watchdog for getWtTimeout() seconds. Each matched batch reply calls it
     * again, so the time counts from the latest reply. On expiry the check is posted to the
     * handler 500 ms later, so a timeout of 10 fires after 10.5 s.
     */
    public void resetWTTimer() {
        if (mWTtimer != null) {
            mWTtimer.cancel();
        }
        mWTtimer = null;

        PbLog.d("PbNewTradeOrderFragment", "reset wt timer");
        mWTtimer = new Timer();
        mWTtimer.schedule(new TimerTask() {

            // Skipped once the activity is gone or finishing. Otherwise the wait dialog closes,
            // and when no reply came a net message with -1 is dispatched on the base handler.
            private void dispatchWtTimeout() {
                if ((getActivity() == null) || getActivity().isFinishing()
                        || getActivity().isDestroyed())
                    return;

                dissmissProgress();

                if (!tradeOrderManager.mIsWTBack) {
                    ((PbHandler) mBaseHandler).dispatchNetMsg(-1, getOwnerId(PbNewTradeOrderFragment.this),
                            getReceiverId(PbNewTradeOrderFragment.this), PbJYDataManager.getInstance().getCurrentTradeData().cid);
                }
            }

            @Override
            public void run() {
                if (mBaseHandler != null) {
                    mBaseHandler.postDelayed(this::dispatchWtTimeout, 500);
                }
            }
        }, ((long) (PbTradeConfigJson.getInstance().getWtTimeout() * 1000)));
    }

    public void selfUpdate() {
        tradeOrderManager.requestWTSynFlash();
    }

    @Override
    public void setOnExpandingFinishedListener(OnExpandingListener onExpandingFinishedListener) {
        expandingLayoutManager.setOnExpandingFinishedListener(onExpandingFinishedListener);
    }

    /**
     * Starts a fresh cancel wait: the old dialog and timers are closed, the dialog is shown on the
     * top activity, and it closes by itself after 10 seconds.
     */
    public void showCircleProgress(final int funcId, final int maxTime, int textId) {
        closeCircleProgress();
        if (circleProgressDialog == null) {
            circleProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            circleProgressDialog.setContentView(R.layout.pb_send_loading);
            circleProgressDialog.setCancelable(false);
        }
        circleProgressDialog.show();

        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // No reply within the waiting time: close the loading dialog on the handler thread
                if (mBaseHandler == null)
                    return;
                mBaseHandler.post(() -> closeCircleProgress());
            }
        }, 10000L);
    }

    /**
     * Marks the order reply as outstanding, shows the wait dialog on the top activity and starts
     * the watchdog; the reply handlers set mIsWTBack back to true.
     */
    public void showProgress() {
        dissmissProgress();

        tradeOrderManager.mIsWTBack = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        resetWTTimer();
    }

    /**
     * Schedules one sellable-amount query after delayMS, replacing any pending one. It is skipped
     * unless the connect state is 1709 (or there is no trade data), a price is shown, and a
     * contract with a code is loaded.
     */
    public void startRequestKMSLTimer(long delayMS) {
        stopRequestKMSLTimer();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if ((tradeData != null)
                && (tradeData.mCurrentConnectState != 1709)) {
            return;
        }

        if (!viewHolder.hasTradePrice())
            return;
        if (tradeOrderManager.mOptionData == null)
            return;
        if (!tradeOrderManager.hasContractId())
            return;

        kmslTimer = new Timer();
        kmslTimer.schedule(new TimerTask() {
            public void run() {
                // Runs on the Timer thread. Unless the price type is '1', it waits in 500 ms steps
                // while both side prices read "0" or "----", at most ten times. E.g. prices that
                // appear after 1.2 s give three waits and a query; prices still missing after 5 s
                // give no query.
                char jylb = tradeOrderManager.getSJType();

                String price = viewHolder.getPriceEditContent('0');
                String price2 = viewHolder.getPriceEditContent('1');

                // Wait up to ten times for a usable price before querying the available amount
                int waitCount = 0;
                while (jylb != '1'
                        && (price.equalsIgnoreCase("0") || price.equalsIgnoreCase("----"))
                        && (price2.equalsIgnoreCase("0") || price2.equalsIgnoreCase("----"))
                        && waitCount < 10) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    price = viewHolder.getPriceEditContent('0');
                    price2 = viewHolder.getPriceEditContent('1');
                    waitCount++;
                }
                if (waitCount < 10) {
                    if (tradeOrderManager.mOptionData != null)
                        tradeOrderManager.requestKMSL(price, price2, tradeOrderManager.mOptionData, tradeOrderManager.mTradeOptionData, jylb);
                }
            }
        }, delayMS);
    }

    /**
     * Cancels and drops the pending query; a query already running keeps going.
     */
    public void stopRequestKMSLTimer() {
        if (kmslTimer != null) {
            kmslTimer.cancel();
            kmslTimer.purge();
            kmslTimer = null;
        }
    }


    @Override
    public void switchExpanding() {
        expandingLayoutManager.switchExpanding();
    }

    /**
     * Redraws money, positions (tag 0), quotes and sellable amounts; the third updateHQView
     * argument is true once loaded or while the shared dialog shows.
     */
    public void updateAllView() {
        tradeOrderManager.updateZJData();
        viewHolder.updateZJView();

        if (ccView != null) {
            if (currentSwitcherIndex == 0) {
                ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
            }
        }

        if (alertDialog != null && alertDialog.isShowing() || hasLoaded) {
            viewHolder.updateHQView(hqEnabled, "", true, codePriceKeyBoard);
        } else {
            viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);
        }
        viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
    }

    /**
     * Loads the global current option into the manager. Unless clearKeywords is set, it also
     * re-reads the price mode, calls getIsSurplus, refills the price, loads quotes, finds the
     * linked stock record, refreshes margin, restarts the sellable-amount query and saves the
     * contract as recently browsed.
     */
    public void updateOptionData(boolean clearKeywords) {
        if (PbGlobalData.getInstance().getCurrentOption() != null)
            tradeOrderManager.mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();

        if (!clearKeywords) {
            tradeOrderManager.getSellEntrustPriceMode();

            tradeOrderManager.getIsSurplus();

            tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
        }

        if (tradeOrderManager.mOptionCodeInfo != null) {
            if (!clearKeywords) {
                PbStockRecord record = new PbStockRecord();
                // With cached quotes the record becomes mOptionData and quote pushes are asked
                // for; otherwise setStockData works from the code alone.
                if (tradeOrderManager.getQHStockHQData(record, tradeOrderManager.mOptionCodeInfo, false)) {
                    tradeOrderManager.mOptionData = record;
                    tradeOrderManager.convertToTradeItem(tradeOrderManager.mOptionData);

                    tradeOrderManager.requestHQPushData(tradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);
                } else {
                    tradeOrderManager.setStockData(tradeOrderManager.mOptionCodeInfo);
                }

                PbStockRecord stockData = new PbStockRecord();
                if (tradeOrderManager.mOptionData != null && tradeOrderManager.mOptionData.OptionRecord != null) {
                    if (PbHQDataManager.getInstance().getHQData(stockData, tradeOrderManager.mOptionData.OptionRecord.StockMarket,
                            tradeOrderManager.mOptionData.OptionRecord.StockCode, -1)) {
                        tradeOrderManager.mStockData = stockData;
                    } else {
                        tradeOrderManager.mStockData = null;
                    }
                } else {
                    tradeOrderManager.mStockData = null;
                }
                tradeOrderManager.refreshDWBZJ();

                // resetKmslInit clears the running guard, so initKmslAmount right after starts a
                // new query for the new contract.
                resetKmslInit();
                initKmslAmount();

                PbGlobalData.getInstance().saveRecentBrowerContract(tradeOrderManager.mOptionData);
            }

        }
    }
    private Dialog dialog;
    private boolean isRunning = false;
    // 恢复时是否自动切换到底部第6页
    public boolean autoSwitchTabOnResume = false;
    public boolean showPending = false;
    public boolean updatePending = false;
    public boolean isConfirmEnabled = true;

    /**
     * Keeps the cursor at the end of the field after every change, so keyboard edits that rewrite
     * the text with setText continue at the end.
     */
    public static class TradeTextWatcher implements TextWatcher {
        private EditText et;

        public TradeTextWatcher(EditText editText, TextView view) {
            et = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int index = et.getText().length();
            et.setSelection(index);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }

    /**
     * Redraws everything built on positions: drawer menu, hold list, ccView on tag 0, quote
     * pushes, condition query, an open stop-order dialog, and the trend view's untriggered list on
     * tag 6.
     */
    public void updatePositionList() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        updateDrawerMenu();
        refreshHoldList();
        if (null != ccView) {
            if (currentSwitcherIndex == 0) {
                ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
            }
        }
        tradeOrderManager.requestHQPushData(null, null, currentSwitcherIndex);
        queryYunConditionsForTrade();
        // 实时更新止损止盈列表
        if (null != zszyAlertDialog) {
            if (zszyAlertDialog.isShowing()) {
                zszyAlertDialog.NotifyDataChangedOfZSZYDialog();
            }
        }
        if (null != trendLineView && currentSwitcherIndex == 6) {
            trendLineView.getUntriggered();
        }
    }

    /**
     * Light redraw for quote pushes: only the ccView rows are updated from the pushed codes, and
     * only while a ccView and trade data exist.
     */
    public void updatePositionPush(ArrayList<PbCodeInfo> listArray) {
        if (ccView == null) {
            return;
        }
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        updateDrawerMenu();
        ccView.updateListView(listArray);
    }

    /**
     * Merges stop orders into the hold data first, then reloads ccView with it when it exists.
     */
    public void updatePositionZSZY() {
        tradeOrderManager.detailZSZYWithHoldData();
        if (ccView == null) {
            return;
        }
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        updateDrawerMenu();
        ccView.reloadData(tradeOrderManager.mListData_CC, tradeOrderManager.mMoney);
    }

    /**
     * Brings the contract back after a pause through the manager, opens tag 6 once if asked,
     * redraws positions, and reloads the data of tag 5 or tag 6 when one of them is in view.
     */
    private void refreshOnResume() {
        tradeOrderManager.updateOptionDataForResume(viewHolder, currentSwitcherIndex);

        if (autoSwitchTabOnResume && PbSettingDataManager.isQhTradeTabAuto()) {
            selectTagPage(6);
        }
        autoSwitchTabOnResume = false;
        updatePositionList();

        if (currentSwitcherIndex == 5) {

            // Tag 5 gets the deal list filtered for the contract, at most mDealShowMax rows,
            // copied into mCJDataArray, which is then passed to the deal view.
            ArrayList<PbCJListData> cjArray = PbHQDataManager.getInstance().getFilterDealList(tradeOrderManager.mOptionData, tradeOrderManager.mDealDataArray, tradeOrderManager.mDealShowMax);
            if (cjArray != null) {
                //先把当前filterCjList的元素给清除掉
                tradeOrderManager.mCJDataArray.clear();
                //然后再把过滤后的成交列表全部添加进来
                tradeOrderManager.mCJDataArray.addAll(cjArray);
            }
            mxView.updateData(tradeOrderManager.mCJDataArray);
            tradeOrderManager.requestDetail();
        }
        if (currentSwitcherIndex == 6) {
            if (trendLineView != null) {
                trendLineView.updateAllView();
                tradeOrderManager.requestTrendLine();
                tradeOrderManager.requestBiaodiTrendLine();
            }
        }
    }

    /**
     * Shows the condition alert with both counts at most once per trade data, through its
     * hasShownConditionAlarm flag.
     */
    private void showConditionAlarm() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData == null) {
            return;
        }
        if (!currentTradeData.hasShownConditionAlarm) {
            viewHolder.setConditionAlertViewParVisible(View.VISIBLE, conditionAlertX, conditionAlertY);
            currentTradeData.hasShownConditionAlarm = true;
        }
    }

    private void updateBiaodiTrend() {
        if (trendLineView != null)
            trendLineView.setBiaoDi(getBiaodiIPTrendData());
    }

    /**
     * Reads the Is_JYHB_FDTS_Set_QH setting into isConfirmEnabled, defaulting to true.
     */
    private void loadFdtsSetting() {
        isConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
    }

    /**
     * Sends the opening order of a quick reversal once refreshPCRecordStatus returns true. It
     * needs a code in the reversal record and a status that is empty or "0"; the status is then
     * set to "1", so the order is not sent twice.
     */
    private void requestBackhandOpenIfNeeded() {
        if (tradeOrderManager.refreshPCRecordStatus()) {
            if (((tradeOrderManager.mTradeRecordKJFS.mWTZT.isEmpty()) || (tradeOrderManager.mTradeRecordKJFS.mWTZT.equals("0")))
                    && !tradeOrderManager.mTradeRecordKJFS.mStockCode.isEmpty()) {
                tradeOrderManager.requestBackhandOpen(tradeOrderManager.mTradeRecordKJFS, this);
                tradeOrderManager.mTradeRecordKJFS.mWTZT = "1";
                tradeOrderManager.mbKJFSRuning = false;
            }
        }
    }

    /**
     * 选中持仓的止损止盈：没有止损止盈时直接新增，已有时弹框选择新增或修改
     */
    private void showStopProfitDialog() {
        HashMap holdData = tradeOrderManager.mListData_CC;
        if (holdData == null) {
            return;
        }
        JSONArray holdArray = (JSONArray) holdData.get("data");
        if (holdArray == null) {
            return;
        }
        int pos = tradeOrderManager.mPos;
        // The selected row index mPos must lie inside the hold list.
        if (pos < 0 || pos > holdArray.size() - 1) {
            return;
        }
        JSONObject item = (JSONObject) holdArray.get(tradeOrderManager.mPos);
        if (tradeOrderManager.mPos >= holdArray.size()) {
            return;
        }
        // Key "1008" holds the row's stop orders, kept in mJZSZYArray for message 100007. The
        // row's trade market and code are turned into quote market and code for the pages opened
        // below.
        Object zszyData = item.get("1008");
        int zszyCount = 0;
        if (zszyData != null) {
            tradeOrderManager.mJZSZYArray = (JSONArray) zszyData;
            zszyCount = tradeOrderManager.mJZSZYArray.size();
        }
        String code = item.getAsString("63");
        String marketId = item.getAsString("54");
        StringBuffer hqCode = new StringBuffer();
        String hqMarket = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId,
                code, hqCode, new StringBuffer()));
        String holdValue = item.getAsString("112");
        String defaultPjcc = String.valueOf('0');
        String pjccValue = item.getAsString("742");
        String pjcc = pjccValue != null ? pjccValue : defaultPjcc;
        if (zszyCount <= 0) {
            PbYTZUtils.startZXZYTransactionActivity(mActivity, true, hqMarket, hqCode.toString(),
                    "web0/modules/stopProfit/index.html#/slAdd?", holdValue, pjcc, null);
        } else {
            new PbAlertDialog(getContext()).builder()
                    .setMsg("\u8be5\u5408\u7ea6\u5df2\u5b58\u5728\u6b62\u635f\u6b62\u76c8")
                    .setCancelable(true).setCanceledOnTouchOutside(false)
                    .setButton1("\u65b0\u589e", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbYTZUtils.startZXZYTransactionActivity(PbNewTradeOrderFragment.getActivityForZszyAdd(PbNewTradeOrderFragment.this),
                                    true, hqMarket, hqCode.toString(), "web0/modules/stopProfit/index.html#/slAdd?", holdValue, pjcc,
                                    null);
                        }
                    }).setButton2("\u4fee\u6539", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbYTZUtils.startZSZYListPage(PbNewTradeOrderFragment.getActivityForZszyList(PbNewTradeOrderFragment.this),
                                    "web0/modules/stopProfit/index.html#/mobileList/1");
                        }
                    }).setButton3("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
        }
    }

    /**
     * A half-to-full alpha fade over 500 ms; any exception is ignored.
     */
    private void startFadeInAnimation() {
        try {
            ObjectAnimator anim = ObjectAnimator.ofFloat(getView(), "alpha", 0.5f, 1f);
            anim.setDuration(500);
            anim.start();
        } catch (Exception e) {

        }
    }

    private void refreshStopProfit() {
        showStopProfitDialog();
    }

    public static int getPopupOffset(PbNewTradeOrderFragment fragment, PopupWindow popupWindow) {
        return fragment.getPopupHeight(popupWindow);
    }

    public static RotateAnimation getRotateAnimation(PbNewTradeOrderFragment fragment) {
        return fragment.rotateAnimation;
    }

    public static void selectSearchResult(PbNewTradeOrderFragment fragment, int tabId) {
        fragment.selectSearchResult(tabId);
    }

    public static void applySellPriceMode(PbNewTradeOrderFragment fragment, int sellWtPriceMode) {
        fragment.setSellWTPriceMode(sellWtPriceMode);
    }

    /**
     * Cancels and drops the timers so they can be created again; safe to call when any of them is
     * null.
     */
    private void cancelTimers() {
        stopRequestKMSLTimer();
        if (mWTtimer != null) {
            mWTtimer.cancel();
            mWTtimer = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private String getTbbzValue() {
        return convertTbbz(tradeOrderManager.mTbbz);
    }

    /**
     * Clears both flags in the manager and redraws the two keys on the price keyboard.
     */
    private void resetFokFakStatus() {
        tradeOrderManager.resetFOKFAKStatus();
        invalidateFAKFOK();
    }

    private void dismissPopups() {
        if (zmKeyBoard != null && zmKeyBoard.isShowing()) {
            zmKeyBoard.dismiss();
        }

        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    /**
     * Hides the result list and closes both contract keyboards.
     */
    private void hideContractNameContainer() {
        viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
        dismissPopups();
    }

    /**
     * 合约名称模糊搜索数据变更
     */
    private void onContractSearchChanged() {
        TradeOrderManager manager2 = this.tradeOrderManager;
        // A contract from the search list starts with mTbbz '1' before its data loads.
        manager2.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "contract search data change  set contract tbbz:"  + this.tradeOrderManager.mTbbz);
        updateOptionData(false);
    }

    /**
     * 快速搜索数据变更
     */
    private void onQuickSearchChanged() {
        TradeOrderManager manager2 = this.tradeOrderManager;
        manager2.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + this.tradeOrderManager.mTbbz);
        updateOptionData(false);
    }

    /**
     * Whether a position row's own flag goes into mTbbz (see updateContractTbbz); default false.
     */
    private boolean isQhTaoBaoConfirm() {
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        return preferenceEngine.getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }

    /**
     * Both fields replace the soft keyboard by the custom keyboards on touch and keep the cursor
     * at the end.
     */
    private void setupTradeInputListeners() {
        EditText priceEdit = viewHolder.getTradePrice();
        viewHolder.getTradePrice().addTextChangedListener(new TradeTextWatcher(viewHolder.getTradePrice(), null));
        if (codePriceKeyBoard == null) {
            codePriceKeyBoard = new PbTradeOrderCodePriceKeyBoard(mActivity, true, itemsOnClick,
                    viewHolder.getTradePrice(), true, stringList);
        }
        // Each close of the price keyboard clears the running guard and starts a new
        // sellable-amount query for the price left in the field.
        codePriceKeyBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PbNewTradeOrderFragment.refreshPrice(PbNewTradeOrderFragment.this);
                PbNewTradeOrderFragment.refreshQuote(PbNewTradeOrderFragment.this);
            }
        });
        codePriceKeyBoard.setSJListViewItemClick(priceTypeItemClickListener);
        viewHolder.getTradePrice().setOnTouchListener((v, event) -> onPriceEditTouch(priceEdit, v, event));

        EditText amountEdit = viewHolder.getTradeAmount();
        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));
        amountEdit.setOnTouchListener((v, event) -> onInputTouch(amountEdit, v, event));
    }

    /**
     * Rebinds the amount keyboard to the field with the view holder's assets mode.
     */
    private void resetCountKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.ResetKeyboard(viewHolder.getTradeAmount(), viewHolder.getCountKeyboardAssetsModeEnable());
        }
    }

    /**
     * Starts a sellable-amount query unless one started less than 5 seconds ago. The guard is set
     * here and cleared by refreshPrice after 5 s, or at once by resetKmslInit.
     */
    private void initKmslAmount() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        viewHolder.initKMSLAmount();
        startRequestKMSLTimer(100L);
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PbNewTradeOrderFragment.refreshPrice(PbNewTradeOrderFragment.this);
            }
        }, 5000L);
    }

    private void resetKmslInit() {
        isRunning = false;
    }

    /**
     * Refreshes the drawer's condition and stop entries only while the drawer is open.
     */
    private void updateDrawerMenu() {
        DrawerLayout drawer = viewHolder.getDrawer();
        if (drawer == null) {
            return;
        }
        boolean isOpen = drawer.isDrawerOpen(Gravity.END);
        if (isOpen) {
            viewHolder.getDrawerMenu().setConditionAndZSZYEnable();
        }
    }

    private void refreshHoldList() {
        tradeOrderManager.detailHoldListJustMSSL();
    }

    /**
     * The yun manager is queried with type 2 here and with type 1 in
     * queryYunConditionsForPosition.
     */
    private void queryYunConditionsForTrade() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(2);
    }

    private void queryYunConditionsForPosition() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(1);
    }

    /**
     * Redraws kcView and also queries conditions; refreshKcView only redraws.
     */
    private void updateKcView() {
        if (kcView != null) {
            kcView.updateData();
            queryYunConditionsForTrade();
        }
    }

    private void refreshKcView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    /**
     * Empties both trend lists and tells the trend view the contract changed, so no old line stays
     * drawn.
     */
    private void clearTrendData() {
        tradeOrderManager.mTrendDataArray.clear();
        tradeOrderManager.mTrendStockDataArray.clear();
        if (trendLineView != null) {
            trendLineView.onStockChange();
            trendLineView.updateAllView();
        }
    }

    /**
     * Empties the raw and the shown deals, then redraws the deal view.
     */
    private void clearDealData() {
        tradeOrderManager.mDealDataArray.clear();
        tradeOrderManager.mCJDataArray.clear();
        if (mxView != null) {
            mxView.updateData(tradeOrderManager.mCJDataArray);
        }
    }

    /**
     * Builds a new view holder on each call, bound to the manager.
     */
    @Override
    public PbTradeOrderViewHolder getViewHolder() {
        return new PbTradeOrderViewHolder((PbBaseActivity) getActivity(), tradeOrderManager);
    }

    public static PbNewQHStockZMKeyBoard setQhStockZMKeyBoard(PbNewTradeOrderFragment fragment, PbNewQHStockZMKeyBoard keyBoard) {
        fragment.zmKeyBoard = keyBoard;
        return keyBoard;
    }

    /**
     * The field is cleared even when nothing was registered, so registerDragReceiver can register
     * again.
     */
    private void unregisterDragReceiver() {
        if (dragActionReceiver != null) {
            PbBroadcast.getInstance().unRegisterBroadcast(mActivity, dragActionReceiver);
        }
        dragActionReceiver = null;
    }

    private void registerDragReceiver() {
        if (dragActionReceiver != null) {
            return;
        }
        dragActionReceiver = PbBroadcast.getInstance()
                .register(mActivity, "pb_setting_qh_trade_bottom_drag_action", (context, intent) -> onReceiveBroadcast(context, intent));
    }

    /**
     * Drops every tab view and page reference and empties the page lists, so the pager and its
     * adapter are rebuilt on the next selection.
     */
    private void resetViews() {
        mxView = null;
        trendLineView = null;
        selfView = null;
        ccView = null;
        kcView = null;
        entrustFragment = null;
        dealingsFragment = null;
        pendingObjects.clear();
        bottomTags.clear();
        // The adapter is told about the emptied lists before it is dropped. selectTagPage then
        // rebuilds pager and tabs through initViewPager. This needs initViewPager to have run
        // before.
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter = null;
    }

    /**
     * Rebuilds the tabs in their new order after the reorder broadcast and reopens the tag that
     * was in view.
     */
    private void reloadTabs() {
        resetViews();
        startStatisticsMonitor();
        selectTagPage(currentSwitcherIndex);
    }

    /**
     * 持仓列表点击，切换当前合约
     * @param selectedPositionIndex 持仓列表中的位置
     */
    private void onCcItemClick(int selectedPositionIndex) {
        clearDealData();
        clearTrendData();
        PbStockRecord stockRecord = new PbStockRecord();
        JSONArray gpArray = (JSONArray) tradeOrderManager.mListData_CC.get("data");
        if (gpArray == null) {
            return;
        }
        // A row past the end of the list does nothing.
        if (selectedPositionIndex > gpArray.size() - 1)
            return;
        TradeOrderManager manager = tradeOrderManager;
        // A second tap on the selected row clears the selection, e.g. two taps on row 2 give 2 and
        // then -1.
        if (manager.mCCSelectedIndex == selectedPositionIndex) {
            manager.mCCSelectedIndex = -1;
        } else {
            manager.mCCSelectedIndex = selectedPositionIndex;
        }
        JSONObject item = (JSONObject) gpArray.get(selectedPositionIndex);
        String code = item.getAsString("63");
        String marketId = item.getAsString("54");
        String contractTbbz = item.getAsString("137");
        String strMSSLValue = item.getAsString("112");
        float fMsslValue = PbSTD.StringToValue(strMSSLValue);
        short nMsslType = 0;

        if (fMsslValue > 0) {
            nMsslType = 1;
        } else if (fMsslValue == 0) {
            nMsslType = 0;
        } else {
            nMsslType = (short) (-1);
        }
        if (PbTradeData.IsTradeMarketSupportPingJin(marketId)) {
            String pjcc = item.getAsString("742");
            if (!TextUtils.isEmpty(pjcc)) {
                pjcc.charAt(0);
            }
        }
        StringBuffer hqCode = new StringBuffer();
        int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, code, hqCode, null);
        PbCodeInfo currentOption = new PbCodeInfo();
        short nMarketID = (short) marketID;
        boolean hasChanged;
        // With cached quotes the contract takes the record's code, market and group flag; without
        // them it takes the converted quote code and market. Either way it becomes the global
        // current option with FOK/FAK reset.
        if (tradeOrderManager.getQHStockHQData(stockRecord, nMarketID, hqCode.toString(), false)) {
            currentOption.ContractID = stockRecord.ContractID;
            currentOption.MarketID = stockRecord.MarketID;
            currentOption.GroupFlag = stockRecord.GroupFlag;
            hasChanged = changeCurrentOption(currentOption);
            // 切换全局报价合约
            PbGlobalData.getInstance().setCurrentOption(currentOption);
            // 重置FOK/FAK状态
            resetFokFakStatus();
        } else {
            currentOption.ContractID = hqCode.toString();
            currentOption.MarketID = nMarketID;
            //当前不存在行情
            hasChanged = changeCurrentOption(currentOption);
            // 切换全局报价合约
            PbGlobalData.getInstance().setCurrentOption(currentOption);
            // 重置FOK/FAK状态
            resetFokFakStatus();
        }
        // The open/close selector returns to 201 only when the contract changed.
        if (hasChanged) {
            viewHolder.setTransTypeChecked(201);
        }

        // With a name table entry, the quantity text from getContractTbbz and key "119" go to
        // updateContractTbbz; without one the order fields are cleared.
        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(currentOption.MarketID, currentOption.ContractID);
        if (nameItem != null) {
            String tbbz = getContractTbbz(code, !PbDataTools.isStockQH(nameItem.MarketID, nameItem.GroupFlag), contractTbbz);
            String price = item.getAsString("119");
            updateContractTbbz(tbbz, price);
        } else {
            viewHolder.clearTradeOption();
        }
    }

    public static PbNewStockDigitKeyBoard setStockDigitKeyBoard(PbNewTradeOrderFragment fragment, PbNewStockDigitKeyBoard keyBoard) {
        fragment.digitKeyBoard = keyBoard;
        return keyBoard;
    }

    /**
     * Only pushes with instance id 17 are handled. They clear the shown prices, deals and trend,
     * redraw the self-stock view on tag 4 or the positions on tag 0 while the connect state is
     * 1709, and refresh an open modification window.
     */
    private void onHqPushEvent(int pushType) {
        boolean isPush = pushType == 17;
        if (!isPush) {
            return;
        }

        viewHolder.clearPrices();
        clearDealData();
        clearTrendData();

        if (currentSwitcherIndex == 4) {
            if (selfView != null) {
                selfView.updateData(null, false);
            }
        } else if (currentSwitcherIndex == 0) {
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (currentTradeData != null && currentTradeData.mCurrentConnectState == 1709) {
                updatePositionPush(null);
            }
        }

        if (gaidanWindow != null && gaidanWindow.isShowing()) {
            gaidanWindow.onHQPush();
        }
    }

    public static void applyTabState(PbNewTradeOrderFragment fragment, int pageId, int state) {
        fragment.updateTabState(pageId, state);
    }

    /**
     * The red spot is shown only on the tab whose tag is 1, and only for a positive count; tabs
     * beyond the bottom text list are skipped.
     */
    private void showRedSpot(int redSpotSize) {
        int redSpotCout = redSpotSize;
        PbLog.d("RED SPOT", " receive message. show red spot. size" + redSpotCout);
        for (int index = 0; index < viewHolder.getTabLayout().getTabCount(); index++) {
            View viewGroup =  viewHolder.getTabLayout().getTabAt(index).getCustomView();
            //第index个TAB
            if(index >= viewHolder.getBottomTextList().size()){
                continue;
            }
            PbTradeBottomTagUtils.BottomTag bottomTag = (PbTradeBottomTagUtils.BottomTag) viewHolder.getBottomTextList().get(index);
            if (viewGroup == null || 1 != bottomTag.tag || redSpotSize <= 0) {
                viewGroup.findViewById(R.id.tab_red_spot).setVisibility(View.GONE);
            } else {
                viewGroup.findViewById(R.id.tab_red_spot).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tab reorder broadcast; ignored before the view holder exists.
     */
    private void onReceiveBroadcast(Context context, Intent intent){
        if(viewHolder != null){
            reloadTabs();
        }
    }

    /**
     * After a bind completes, both condition queries run again.
     */
    private void onBindComplete(Context context, Intent intent) {
        queryYunConditionsForTrade();
        queryYunConditionsForPosition();
    }

    /**
     * Reports the pendingRefresh value set in onCreate.
     */
    public static boolean isDataReady(PbNewTradeOrderFragment tradeOrderFragment){
        return tradeOrderFragment.pendingRefresh;
    }

    public static boolean setNeedRefresh(PbNewTradeOrderFragment newTradeOrderFragment,boolean directBack){
        newTradeOrderFragment.directBack = directBack;
        return  directBack;
    }

    /**
     * Only sends a red-spot update; the text is logged as its source.
     */
    public static void applyInput(PbNewTradeOrderFragment tradeOrderFragment,String stockInput){

        tradeOrderFragment.sendRedSpotMessage(stockInput);
    }

    /**
     * Sends one order from the panel. 100/101 are buy/sell, resolved by auto mode or the
     * open/close selector (201, 202, 203); 102/103 are plain opens; 104 closes according to
     * mStatusPC; 105 and 106 close. It checks price and amount, sets mMMLB and mKPBZ, then sends
     * directly or after a confirm dialog, depending on Is_XDCDFS_Set_QH.
     */
    private void submitOrder(int direction) {
        if (tradeOrderManager.mOptionData == null) {
            return;
        }

        String tradePrice;

        //委托前重置在线时间
        PbJYDataManager.getInstance().resetOnlineTime();

        tradePrice = viewHolder.getTradePrice().getText().toString();

        if (tradePrice.isEmpty()) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        // 判断委托数量是否大于0
        final String tradeAmount = viewHolder.getTradeAmount().getText().toString();
        // The amount must parse to a positive int; "", "0" or "-2" stop with a dialog.
        if (TextUtils.isEmpty(tradeAmount) || PbSTD.StringToInt(tradeAmount) <= 0) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("请输入有效委托数量")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        // alert becomes 1 only for direction 104 with mStatusPC 3, which asks the user to pick a
        // position instead. autoOrder marks the auto-mode branches, whose order processZdWT
        // splits.
        int alert = 0;
        // 是否走自动开仓下单
        boolean autoOrder = false;
        String jyPrefix = "买入平仓";
        String title = "确认买入平仓";
        if (direction == 100 && tradeOrderManager.mbTradeModeAuto) {// 自动买入开仓
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "买入开仓";
            title = "确认自动买入开仓";
            autoOrder = true;
        } else if (direction == 101 && tradeOrderManager.mbTradeModeAuto) {// 自动卖出开仓
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "卖出开仓";
            title = "确认自动卖出开仓";
            autoOrder = true;
        } else if (direction == 100 && tradeOrderManager.m2Key3CheckModule == 201) {// 买入开仓键
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "买入开仓";
            title = "确认买入开仓";
        } else if (direction == 101 && tradeOrderManager.m2Key3CheckModule == 201) {// 卖出开仓键
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "卖出开仓";
            title = "确认卖出开仓";
        } else if (direction == 100 && tradeOrderManager.m2Key3CheckModule == 202) {// 买入平仓键
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
        } else if (direction == 101 && tradeOrderManager.m2Key3CheckModule == 202) {// 卖出平仓键
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "卖出平仓";
            title = "确认卖出平仓";
        } else if (direction == 100 && tradeOrderManager.m2Key3CheckModule == 203) {// 买入平今键
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
            jyPrefix = "买入平今";
            title = "确认买入平今";
        } else if (direction == 101 && tradeOrderManager.m2Key3CheckModule == 203) {// 卖出平今键
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
            jyPrefix = "卖出平今";
            title = "确认卖出平今";
        } else if (direction == 102) {// 买入开仓
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "买入开仓";
            title = "确认买入开仓";
        } else if (direction == 103) {// 卖出开仓
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
            tradeOrderManager.mKPBZ = '0';//开平方向：'0'表示开仓，'1'表示平仓
            jyPrefix = "卖出开仓";
            title = "确认卖出开仓";
        } else if (direction == 104) {
            // Direction 104 takes the side from mStatusPC (1 buy, 2 sell) and close-today from
            // mIsJC. Status 3 asks for a position, and other statuses leave empty texts.
            if (tradeOrderManager.mStatusPC == 1) {// 买入平仓
                tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入
                if (!tradeOrderManager.mIsJC) {
                    tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
                } else {
                    tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
                    jyPrefix = "买入平今";
                    title = "确认买入平今";
                }
            } else if (tradeOrderManager.mStatusPC == 2) {// 卖出平仓
                tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入
                if (!tradeOrderManager.mIsJC) {
                    tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
                    jyPrefix = "卖出平仓";
                    title = "确认卖出平仓";
                } else {
                    tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
                    jyPrefix = "卖出平今";
                    title = "确认卖出平今";
                }
            } else if (tradeOrderManager.mStatusPC == 3) {
                alert = 1;
                jyPrefix = "";
                title = "";
            } else {
                jyPrefix = "";
                title = "";
            }
        }
        else if (direction == 106) {// 买入平仓
            tradeOrderManager.mMMLB = '0';//委托方向：'1'表示卖出，'0'表示买入

            if (!tradeOrderManager.mIsJC) {
                tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
            } else {
                tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
                jyPrefix = "买入平今";
                title = "确认买入平今";
            }
        }else if (direction == 105) {// 卖出平仓
            tradeOrderManager.mMMLB = '1';//委托方向：'1'表示卖出，'0'表示买入

            if (!tradeOrderManager.mIsJC) {
                tradeOrderManager.mKPBZ = '1';//开平方向：'0'表示开仓，'1'表示平仓
                jyPrefix = "卖出平仓";
                title = "确认卖出平仓";
            } else {
                tradeOrderManager.mKPBZ = '2';//开平方向：'2'表示平今
                jyPrefix = "卖出平今";
                title = "确认卖出平今";
            }
        } else {
            title = "";
            jyPrefix = "";
        }


        if (alert == 1 && !autoOrder) {// 需先选择一条持仓
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(getActivity()).builder();
            }
            // Only mStatusInCC 3, 13 or 14 show a notice asking for a row; other statuses show
            // nothing.
            if (tradeOrderManager.mStatusInCC == 3) {
                alertDialog.clear();
                alertDialog.setTitle("锁仓状态")
                        .setMsg("该合约锁仓状态 请选择一条持仓")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
            if (tradeOrderManager.mStatusInCC == 13 || tradeOrderManager.mStatusInCC == 14) {
                alertDialog.clear();
                alertDialog.setTitle("提示")
                        .setMsg("该合约有昨仓和今仓 请选择一条持仓")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        } else {
            if (!autoOrder) {

                // The price sent comes from the quick-price content for the order side, not from
                // the field text read above.
                tradePrice = viewHolder.getPriceEditContent(tradeOrderManager.mMMLB);

                // Outside TAS, quick modes 0 to 2 need a usable price. Empty text, text containing
                // "--", or the text of -999999999 stops with the message for that mode and side.
                if (tradeOrderManager.mTASState != 2 && (tradeOrderManager.mSellWTPriceMode == 0 || tradeOrderManager.mSellWTPriceMode == 2 || tradeOrderManager.mSellWTPriceMode == 1)) {
                    if ((TextUtils.isEmpty(tradePrice)) || (tradePrice.contains("--")) || (tradePrice.equalsIgnoreCase(PbSTD.IntToString(-999999999)))) {
                        String msg = PbTradeDetailUtils.getTradePriceErrorMsg(tradeOrderManager.mSellWTPriceMode, tradeOrderManager.mMMLB);
                        new PbAlertDialog(mActivity).builder()
                                .setTitle("提示")
                                .setMsg(msg)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    }
                }

                tradeOrderManager.mWTPrice = tradePrice;
                if (tradeOrderManager.mSJPrice != null) {
                    if (!tradeOrderManager.mSJPrice.isEmpty()) {
                        if (tradeOrderManager.mWTPrice.equalsIgnoreCase("市价")) {//当委托价格文本为"市价"且取到盘口的手价的时候，把手价填下去
                            tradePrice = tradeOrderManager.mWTPrice = tradeOrderManager.mSJPrice;
                        }
                    }
                }

                // FOK/FAK only changes the shown text, e.g. "3500" becomes "限价3500 FOK"; mWTPrice,
                // set above, keeps the plain price.
                if (tradeOrderManager.mbFok) {
                    tradePrice = String.format("限价%s FOK", tradePrice);
                }else if (tradeOrderManager.mbFak){
                    tradePrice = String.format("限价%s FAK", tradePrice);
                }

                // For the two trade markets compared by name here, with the close selector and key
                // mode 0, processZdWT checks the close, and a positive count left in
                // mTradeRecordZDWTPJ stops the order with 持仓不足.
                String marketGDZH2Ty = PbTradeData.GetTradeMarketFromHQMarket(tradeOrderManager.mOptionData.MarketID, tradeOrderManager.mOptionData.GroupOffset);
                if (marketGDZH2Ty != null && (marketGDZH2Ty.equalsIgnoreCase("SHFE") || marketGDZH2Ty.equalsIgnoreCase("INE"))) {
                    if (tradeOrderManager.m2Key3CheckModule == 202 && tradeOrderManager.mKeysMode == 0) {
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        String code2Jy = tradeData.GetTradeCodeFromHQCode(tradeOrderManager.mOptionData.ContractID,tradeOrderManager.mOptionData.ExchContractID, tradeOrderManager.mOptionData.MarketID);
                        PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
                        tradeRecord.mMarketCode = marketGDZH2Ty;
                        tradeRecord.mStockCode = code2Jy;
                        tradeRecord.mMMLB = tradeOrderManager.mMMLB;
                        tradeRecord.mKPBZ = tradeOrderManager.mKPBZ;
                        tradeRecord.mWTSL = viewHolder.getTradeAmount().getText().toString();
                        tradeRecord.mWTPrice = tradeOrderManager.mWTPrice;
                        tradeRecord.mTBBZ = tradeOrderManager.mTbbz;
                        tradeOrderManager.processZdWT(tradeRecord, false);

                        int nkc = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL);
                        if (nkc > 0) {
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示")
                                    .setMsg("持仓不足")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                            return;
                        }
                    }
                }

                // With the confirm setting off (default on) the order goes out at once. Otherwise
                // the shared dialog shows contract, price (or "TAS"), amount, and the side text
                // with the label from getTbbzValue.
                boolean isXdcdfs_Set_AllWT = PbPreferenceEngine.getInstance().getBoolean( "MySettingConfig", "Is_XDCDFS_Set_QH", true);

                if (!isXdcdfs_Set_AllWT)
                {
                    tradeOrderManager.requestWT(true, tradeAmount, this);
                }
                else {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    } else {
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();
                    String priceValue = tradePrice;
                    if (tradeOrderManager.mTASState == 2) {
                        priceValue = "TAS";
                    }
                    alertDialog.setTitle("委托确认")
                            .setOptionInfo(tradeOrderManager.mOptionData.ContractName, tradeOrderManager.mOptionData.ExchContractID, priceValue, tradeAmount, null)
                            .setOptionJYLX(jyPrefix + getTbbzValue())
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(title, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbNewTradeOrderFragment.getTradeOrderManager(PbNewTradeOrderFragment.this)
                                            .requestWT(true, tradeAmount, PbNewTradeOrderFragment.this);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            }
            else {
                // Auto mode: the same price checks, then a full trade record is built from the
                // panel and the manager, and processZdWT fills the close-today, close and open
                // records from it.
                tradePrice = viewHolder.getPriceEditContent(tradeOrderManager.mMMLB);

                if (tradeOrderManager.mTASState != 2 && (tradeOrderManager.mSellWTPriceMode == 0 || tradeOrderManager.mSellWTPriceMode == 2 || tradeOrderManager.mSellWTPriceMode == 1)) {
                    if ((TextUtils.isEmpty(tradePrice)) || (tradePrice.contains("--")) || (tradePrice.equalsIgnoreCase(PbSTD.IntToString(-999999999)))) {
                        String msg = PbTradeDetailUtils.getTradePriceErrorMsg(tradeOrderManager.mSellWTPriceMode, tradeOrderManager.mMMLB);
                        new PbAlertDialog(mActivity).builder()
                                .setTitle("提示")
                                .setMsg(msg)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    }
                }

                tradeOrderManager.mWTPrice = tradePrice;
                if (tradeOrderManager.mSJPrice != null) {
                    if (!tradeOrderManager.mSJPrice.isEmpty()) {
                        if (tradeOrderManager.mWTPrice.equalsIgnoreCase("市价")) {//当委托价格文本为"市价"且取到盘口的手价的时候，把手价填下去
                            tradeOrderManager.mWTPrice = tradeOrderManager.mSJPrice;
                        }
                    }
                }

                PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
                String marketCode = PbTradeData.GetTradeMarketFromHQMarket(tradeOrderManager.mOptionData.MarketID, tradeOrderManager.mOptionData.GroupOffset);
                String accountId = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode,tradeOrderManager.mTbbz); //添加套保标志
                String gdzhText = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
                PbTradeData tradeData1 = PbJYDataManager.getInstance().getCurrentTradeData();
                String code2Jy = tradeData1.GetTradeCodeFromHQCode(tradeOrderManager.mOptionData.ContractID,tradeOrderManager.mOptionData.ExchContractID, tradeOrderManager.mOptionData.MarketID);
                tradeRecord.mMarketCode = marketCode;
                tradeRecord.mStockCode = code2Jy;
                tradeRecord.mMMLB = tradeOrderManager.mMMLB;
                tradeRecord.mKPBZ = tradeOrderManager.mKPBZ;
                tradeRecord.mWTSL = viewHolder.getTradeAmount().getText().toString();
                tradeRecord.mWTPrice = tradeOrderManager.mWTPrice;
                tradeRecord.mGDZH = accountId;
                tradeRecord.mXWH = gdzhText;
                tradeRecord.mSJType = tradeOrderManager.getSJType();
                tradeRecord.mTBBZ = tradeOrderManager.mTbbz;

                tradeOrderManager.processZdWT(tradeRecord, true);

                // Without confirmation each split record with a positive count is sent, in the
                // order close-today, close, open. When all three counts are 0 the unsplit record
                // is sent.
                boolean isXdcdfs_Set_AllWT = PbPreferenceEngine.getInstance().getBoolean( "MySettingConfig", "Is_XDCDFS_Set_QH", true);
                if (!isXdcdfs_Set_AllWT)
                {
                    int nSLPJ =  (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL);
                    if (nSLPJ > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWTPJ, false, this);
                    }

                    int nSLPC = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPC.mWTSL);
                    if ( nSLPC > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWTPC, false, this);
                    }

                    int nSL = (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWT.mWTSL);
                    if ( nSL > 0) {
                        tradeOrderManager.requestWT(tradeOrderManager.mTradeRecordZDWT, false, this);
                    }

                    if ((int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPJ.mWTSL) <= 0
                            && (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWTPC.mWTSL) <= 0
                            && (int) PbSTD.StringToValue(tradeOrderManager.mTradeRecordZDWT.mWTSL) <= 0)
                    {
                        tradeOrderManager.requestWT(tradeRecord, false, this);
                    }

                    resetFokFakStatus();
                }
                else {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    } else {
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();
                    showEntrustConfirm(tradeRecord);
                }
            }
        }
    }
    private boolean isHqUpdated = false;
    private boolean isTradeUpdated = false;
    public boolean refreshFlag = false;
    public boolean reloadFlag = false;
    public int scrollStateValue = 0;
    public int pageIndexValue = 0;

    /**
     * Shows the page for a tag, building the pager first if needed. An unknown tag falls back to
     * position 0. When the pager is already on that position, setCurrentItem would not fire
     * onPageSelected, so onPagerChange is called directly.
     */
    private void selectTagPage(int tag) {
        if (viewHolder == null) {
            return;
        }
        if (pagerAdapter == null) {
            initViewPager();
        }
        if (bottomTags != null) {
            int tempIndex = 0;
            for (int i=0; i<bottomTags.size(); i++) {
                if (bottomTags.get(i).tag == tag) {
                    tempIndex = i;
                    break;
                }
            }
            if (viewPager.getCurrentItem() == tempIndex) {
                onPagerChange(tempIndex, tag);
            } else {
                viewPager.setCurrentItem(tempIndex);
            }
        }
    }

    /**
     * Loads row index of the filtered self-stock list as the current contract. mSelfSearch makes
     * OptionTextWatcher skip its clearing once when the name field changes.
     */
    private void loadSelfStockAt(int index) {
        tradeOrderManager.mSelfSearch = true;
        clearDealData();
        clearTrendData();
        ArrayList<PbCodeInfo> selfFutureList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        ArrayList<PbCodeInfo> filterSelfList = new ArrayList<>();
        filterSelfList.addAll(selfFutureList);
        // keep only futures, futures options and treasury options
        for (int i=filterSelfList.size()-1; i>=0; i--) {
            PbCodeInfo itemInfo = filterSelfList.get(i);
            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(itemInfo.MarketID, itemInfo.ContractID);
            if (nameItem != null) {
                if (!PbDataTools.isStockQH(nameItem.MarketID, nameItem.GroupFlag) &&
                        !PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag) &&
                        !PbDataTools.isStockGZQiQuan(nameItem.MarketID, nameItem.GroupFlag)) {
                    filterSelfList.remove(i);
                }
            } else {
                filterSelfList.remove(i);
            }
        }
        if (index < filterSelfList.size()) {
            PbCodeInfo codeInfo = filterSelfList.get(index);
            boolean secDirectTrans =  checkDirectTrans(codeInfo);
            PbCodeInfo optionCodeInfo = codeInfo;
            int ruleType = PbFuturesConfigBean.getInstance().getRuleType(optionCodeInfo.MarketID,
                    optionCodeInfo.ContractID);
            PbFutureBaseInfoRecord futureBaseInfoRecord = new PbFutureBaseInfoRecord();
            // For rule type 1 the base info may name a linked contract by market and code. When
            // that contract has a name table entry, it is traded in place of the self-stock.
            if (ruleType == 1) {
                PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseInfoRecord,
                        optionCodeInfo.MarketID,  optionCodeInfo.ContractID);
            }
            PbCodeInfo fundCodeInfo = null;
            if (!TextUtils.isEmpty(futureBaseInfoRecord.StockCode)
                    && futureBaseInfoRecord.StockMarket > 0) {
                PbNameTableItem hqInfo = PbHQDataManager.getInstance()
                        .getNameTableItem(futureBaseInfoRecord.StockMarket, futureBaseInfoRecord.StockCode);
                if (hqInfo != null) {
                    fundCodeInfo = new PbCodeInfo();
                    fundCodeInfo.MarketID = hqInfo.MarketID;
                    fundCodeInfo.ContractID = hqInfo.ContractID;
                    fundCodeInfo.GroupOffset = hqInfo.GroupOffset;
                    fundCodeInfo.GroupFlag = hqInfo.GroupFlag;
                    fundCodeInfo.ContractName = hqInfo.ContractName;
                }
            }

            // trade the linked contract when the base info names one
            if (fundCodeInfo != null) {
                optionCodeInfo = fundCodeInfo;
            }
            PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);

            tradeOrderManager.mCCSelectedIndex = -1;

            resetFokFakStatus();

            // An available amount of "0" is shown as empty.
            String availableCount = tradeOrderManager.getKeYong(optionCodeInfo);
            if (availableCount.equalsIgnoreCase("0")) {
                availableCount = "";
            }
            if (secDirectTrans) {
                viewHolder.setTransTypeChecked(201);
            }

            refreshOptionView(availableCount);
            tradeOrderManager.requestHQPushData(optionCodeInfo, null, currentSwitcherIndex);
        }
    }

    private void onSearchItemClicked(AdapterView<?> parent, View view, int position, long id) {

        selectSearchResult(position);
    }

    /**
     * Builds the pager with one placeholder and one custom tab per bottom tag. The offscreen limit
     * of size - 1 keeps every page alive once built.
     */
    private void initViewPager() {
        PbLog.d("BottomView", "initViewPager init");
        viewPager = viewHolder.getViewPager();
        viewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        pagerAdapter = new PbTradeOrderPagerAdapter(this);
        bottomTags = new ArrayList<>();
        bottomTags.addAll(viewHolder.getBottomTextList());
        pendingObjects = new LinkedList<>();
        for (int i = 0; i < bottomTags.size(); i++) {
            pendingObjects.add(new Object());
        }
        pagerAdapter.setViewList(pendingObjects);
        pagerAdapter.setTagList(bottomTags);
        viewPager.setAdapter(pagerAdapter);
        if (pendingObjects.size() > 0) {
            viewPager.setCurrentItem(0);
            viewPager.setOffscreenPageLimit(pendingObjects.size() - 1);
        }
        final PbTabLayout tabLayout = viewHolder.getTabLayout();
        tabLayout.removeAllTabs();
        for (int i = 0; i < bottomTags.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.pb_trade_bottom_tag_tab_item);
            View view = tab.getCustomView();
            if (view != null) {
                ((TextView) view.findViewById(R.id.tab_text)).setText(bottomTags.get(i).name);
                tabLayout.procTabCustomViewChange(view, i == 0);
                tabLayout.addTab(tab);
            }
        }
        // The edge arrows follow the tab strip's scroll position, each edge passing which arrows
        // to show to showArrow.
        tabLayout.setOnScrollChangedListener(new PbTabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollToLeftEdge() {
                PbNewTradeOrderFragment.this.viewHolder.showArrow(false, true);
            }

            @Override
            public void onScrollToMiddle() {
                PbNewTradeOrderFragment.this.viewHolder.showArrow(true, true);
            }

            @Override
            public void onScrollToRightEdge() {
                PbNewTradeOrderFragment.this.viewHolder.showArrow(true, false);
            }
        });
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
                PbNewTradeOrderFragment.getViewPager(PbNewTradeOrderFragment.this).setCurrentItem(selectedTab.getPosition());
                tabLayout.procTabCustomViewChange(selectedTab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab unselectedTab) {
                tabLayout.procTabCustomViewChange(unselectedTab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        viewPager.clearOnPageChangeListeners();
        // A page is applied through onPagerChange only while the pager is idle. Selections at
        // state -1 or 0 apply at once; during a swipe the position is stored and applied when the
        // state returns to 0. E.g. drag (1), settle (2), select 3, idle (0) applies page 3.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                PbLog.d("BottomView", "onPageScrollStateChanged=" + state);
                PbNewTradeOrderFragment.setSwitchIndex(PbNewTradeOrderFragment.this, state);
                // apply the page picked while scrolling once the pager is idle
                if (state == 0 && PbNewTradeOrderFragment.getSecondIndex(PbNewTradeOrderFragment.this) >= 0
                        && PbNewTradeOrderFragment.getSecondIndex(PbNewTradeOrderFragment.this)
                        < PbNewTradeOrderFragment.getBottomTagList(PbNewTradeOrderFragment.this).size()) {
                    PbTradeBottomTagUtils.BottomTag bottomTag = (PbTradeBottomTagUtils.BottomTag) PbNewTradeOrderFragment
                            .getBottomTagList(PbNewTradeOrderFragment.this)
                            .get(PbNewTradeOrderFragment.getSecondIndex(PbNewTradeOrderFragment.this));
                    PbNewTradeOrderFragment fragment = PbNewTradeOrderFragment.this;
                    PbNewTradeOrderFragment.setTabState(fragment, PbNewTradeOrderFragment.getSecondIndex(fragment), bottomTag.tag);
                    PbNewTradeOrderFragment.setSecondIndex(PbNewTradeOrderFragment.this, -1);
                    PbNewTradeOrderFragment.setSwitchIndex(PbNewTradeOrderFragment.this, -1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                PbLog.d("BottomView", "联动：onPageSelected：position=" + position);
                PbNewTradeOrderFragment.setSecondIndex(PbNewTradeOrderFragment.this, position);
                if (PbNewTradeOrderFragment.getSwitchIndex(PbNewTradeOrderFragment.this) == -1
                        || PbNewTradeOrderFragment.getSwitchIndex(PbNewTradeOrderFragment.this) == 0) {
                    PbTradeBottomTagUtils.BottomTag bottomTag = (PbTradeBottomTagUtils.BottomTag) PbNewTradeOrderFragment
                            .getBottomTagList(PbNewTradeOrderFragment.this)
                            .get(position);
                    PbNewTradeOrderFragment.setTabState(PbNewTradeOrderFragment.this, position, bottomTag.tag);
                    PbNewTradeOrderFragment.setSecondIndex(PbNewTradeOrderFragment.this, -1);
                    PbNewTradeOrderFragment.setSwitchIndex(PbNewTradeOrderFragment.this, -1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The tab strip also follows pager swipes through the standard TabLayout listener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * Sets the quick price mode and turns over-price off on every call. When the keyboard exists,
     * its over-price key is enabled only for modes 0 to 2 and disabled for -1 and any other value.
     */
    private void setSellWTPriceMode(int mSellWTPriceMode) {

        tradeOrderManager.mSellWTPriceMode = mSellWTPriceMode;

        if (mSellWTPriceMode > -1 && mSellWTPriceMode < 3) {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(false);
            }
        }

        tradeOrderManager.mbIsChaoYiUse = false;

    }

    /**
     * Self-stock path: mTbbz '1', reload the contract, show the quotes with the available amount,
     * then tag 6 when auto switch is on.
     */
    private void refreshOptionView(String availableCount) {
        tradeOrderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "self data change  set contract tbbz:" + tradeOrderManager.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(hqEnabled, availableCount, false, codePriceKeyBoard);
        if (PbSettingDataManager.isQhTradeTabAuto()) {
            selectTagPage(6);
        }
    }

    /**
     * One reused order-message dialog. When it is already shown only its text is replaced, so
     * several failures leave the last message in one dialog.
     */
    private void showEntrustMessage(String message) {
        if (confirmDialog == null) {
            confirmDialog = new PbAlertDialog(mActivity).builder();
        }

        if (confirmDialog.isShowing()) {
            confirmDialog.setMsg(message);
            return;
        }
        confirmDialog.setTitle("委托")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * On finger up, swaps the soft keyboard for the price keyboard. Input type 0 blocks the system
     * keyboard, the market list is reloaded for the contract, FOK/FAK are allowed only for modes
     * -1 to 4, and the keyboard opens at gravity 81 (bottom, centre). Returns true, swallowing the
     * touch, without a contract or in TAS state 2.
     */
    private boolean onPriceEditTouch(EditText priceText, View view, MotionEvent event) {
        TradeOrderManager manager = tradeOrderManager;
        if (manager.mOptionData != null && manager.mTASState != 2) {
            if (event.getAction() == 1) {
                // replace the soft keyboard with the price keyboard
                priceText.setInputType(0);
                priceText.setHorizontallyScrolling(false);
                priceText.setMaxLines(5);
                PbTradeDetailUtils.hideSoftInputMethod(priceText, mActivity);
                codePriceKeyBoard.ResetKeyboard(priceText);
                setKeyboardStockData(tradeOrderManager.mOptionData);
                codePriceKeyBoard.upateKeyboardView();
                int mSellWTPriceMode = tradeOrderManager.mSellWTPriceMode;
                if (mSellWTPriceMode != -1 && mSellWTPriceMode != 0 && mSellWTPriceMode != 1 && mSellWTPriceMode != 2
                        && mSellWTPriceMode != 3 && mSellWTPriceMode != 4) {
                    codePriceKeyBoard.setFOKFAKEnabled(false);
                } else {
                    codePriceKeyBoard.setFOKFAKEnabled(true);
                }
                TradeOrderManager currentManager = tradeOrderManager;
                int currentPriceMode = currentManager.mSellWTPriceMode;
                // setSellWTPriceMode clears over-price, so the flag is saved and put back; while
                // over-price is in use its key is disabled.
                if (currentPriceMode >= 0 && currentPriceMode <= 2) {
                    boolean mbIsChaoYiUse = currentManager.mbIsChaoYiUse;
                    setSellWTPriceMode(currentPriceMode);
                    tradeOrderManager.mbIsChaoYiUse = mbIsChaoYiUse;
                    if (mbIsChaoYiUse) {
                        if (codePriceKeyBoard != null) {
                            codePriceKeyBoard.setChaoYiEnable(false);
                        }
                    } else {
                        if (codePriceKeyBoard != null) {
                            codePriceKeyBoard.setChaoYiEnable(true);
                        }
                    }
                }
                codePriceKeyBoard.setOutsideTouchable(true);
                codePriceKeyBoard.setFocusable(false);
                codePriceKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), 81,
                        0, 0);
            }
            return false;
        }
        return true;
    }

    /**
     * Takes result row position as the contract. It then closes the list and pop-ups, reloads the
     * price mode and surplus setting, refills the price, asks for quotes, deals and trend, and
     * redraws the current page.
     */
    private void selectSearchResult(int position) {
        if (tradeOrderManager.mSearchResultList.size() <= 0) {
            return;
        }
        viewHolder.getContractName().setThreshold(100);
        PbStockSearchDataItem searchResult = tradeOrderManager.getSearchResult(position);
        PbCodeInfo codeInfo;
        if (searchResult != null) {
            codeInfo = new PbCodeInfo();
            codeInfo.ContractID = searchResult.code;
            codeInfo.MarketID = searchResult.market;
            codeInfo.GroupOffset = searchResult.groupOffset;
            codeInfo.ContractName = searchResult.name;
        } else {
            codeInfo = null;
        }
        tradeOrderManager.mCCSelectedIndex = -1;
        if (checkDirectTrans(codeInfo)) {
            viewHolder.setTransTypeChecked(201);
        }
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        resetFokFakStatus();
        resetOrderViews();
        tradeOrderManager.loadEntrustPriceMode();
        tradeOrderManager.loadSurplusMode();
        TradeOrderManager manager = tradeOrderManager;
        manager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[manager.mSellWTPriceMode], viewHolder.getTradePrice(),
                codePriceKeyBoard, viewHolder);
        viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);
        TradeOrderManager currentManager = tradeOrderManager;
        currentManager.requestHQPushData(currentManager.mOptionCodeInfo, null, currentSwitcherIndex);
        tradeOrderManager.requestDetail();
        tradeOrderManager.requestTrendLine();
        refreshCurrentPage();
        if (PbSettingDataManager.isQhTradeTabAuto()) {
            selectTagPage(6);
        }
    }

    /**
     * Deals are redrawn only when the reply is for the current contract and the manager accepts
     * it, and the view updates only on tag 5.
     */
    private void updateDealData(ArrayList list) {
        if (tradeOrderManager.isCurrentContract(list) && tradeOrderManager.onDealDataReturn()) {
            tradeOrderManager.updateCJList();
            if (mxView != null && currentSwitcherIndex == 5) {
                mxView.updateData(tradeOrderManager.mCJDataArray);
            }
        }
    }

    /**
     * Measures the pop-up's content with no size limits and returns its natural height.
     */
    private int getPopupHeight(PopupWindow popupWindow) {
        View v = popupWindow.getContentView();
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return v.getMeasuredHeight();
    }

    //快捷反手
    private void handleQuickReverseClick(Message msg) {
        // Quick reversal on position row arg1: closes the whole usable quantity, and once that
        // close is answered (see onDataAllReturn and startKJFS), opens the same quantity on the
        // same side as the close. It is refused while another reversal runs, or when the row has
        // no usable quantity or price.
        if (tradeOrderManager.mbKJFSRuning){
            Toast.makeText(mActivity, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        //重置在线时间
        PbJYDataManager.getInstance().resetOnlineTime();

        String bundleCode = "";
        String buy_sell = "买入";
        String buy_sellTitle = "";
        // The row title is the bundle name, else key "64", else key "63".
        if (msg.getData() != null) {
            bundleCode = msg.getData().getString("cc_click_bundle_name", "");
        }
        int offset = msg.arg1;
        HashMap mListData = tradeOrderManager.mListData_CC;
        if (mListData != null) {
            JSONArray usercc = (JSONArray) mListData.get("data");
            if (usercc != null && offset <= usercc.size() - 1) {
                JSONObject userccOjt = (JSONObject) usercc.get(offset);

                if (offset < usercc.size()) {
                    float floatSign = PbSTD.StringToValue(userccOjt.getAsString("112"));
                    int sign = 0;
                    if (floatSign > 0) {
                        sign = 1;
                    } else if (floatSign < 0) {
                        sign = -1;
                    }
                    String strTitleName = "";
                    strTitleName = bundleCode;
                    if (TextUtils.isEmpty(strTitleName)) //如果其他则是证券名称
                        strTitleName = userccOjt.getAsString("64");
                    if (TextUtils.isEmpty(strTitleName)) //如果其他则是证券代码
                        strTitleName = userccOjt.getAsString("63");

                    String stockPrice = userccOjt.getAsString("136");
                    String stockCode = userccOjt.getAsString("63");
                    //获取证券所在市场
                    String marketCode = userccOjt.getAsString("54");

                    //开平标志
                    char KPBZ = '1';
                    //如果市场支持平今
                    if (PbTradeData.IsTradeMarketSupportPingJin(userccOjt.getAsString("54"))) {
                        String strKPBZ = userccOjt.getAsString("742");
                        if(strKPBZ != null){
                            KPBZ = strKPBZ.charAt(0);
                        }
                    }

                    // Close-today applies only on markets that support it and when key "742"
                    // starts with '2'; otherwise a normal close is sent.
                    boolean bPingJin = KPBZ == '2' ? true: false;

                    String canSellCount = userccOjt.getAsString("137");
                    int iCanSellCount = PbSTD.StringToInt(canSellCount);
                    // A usable quantity (key "137") of 0 stops with a notice.
                    if (iCanSellCount == 0) {
                        //一个合约可用数量为0的时候提示框
                        PbAlertDialog alert = new PbAlertDialog(PbActivityStack.getInstance().currentActivity());
                        alert.builder().setCancelable(false).setCanceledOnTouchOutside(false).
                                setMsg("可用数量为零").setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        return;
                    }

                    String keyValue = String.format("%s        均价：%s    %s张", strTitleName, stockPrice, canSellCount);

                    tradeOrderManager.mTradeRecordQBPC.clear();
                    tradeOrderManager.mTradeRecordKJFS.clear();

                    JSONObject jsonRecord = (JSONObject) ((JSONArray) tradeOrderManager.mListData_CC.
                            get("data")).get(offset);
                    String strStockCode = jsonRecord.getAsString("63");
                    String strMarketCode = jsonRecord.getAsString("54");
                    String strTBBZ = jsonRecord.getAsString("119");//投保标志

                    PbTradeLocalRecord qbpcRecord = tradeOrderManager.mTradeRecordQBPC;
                    PbTradeLocalRecord kjfsRecord = tradeOrderManager.mTradeRecordKJFS;

                    kjfsRecord.mMarketCode = marketCode;
                    qbpcRecord.mMarketCode = marketCode;
                    kjfsRecord.mStockCode = stockCode;
                    qbpcRecord.mStockCode = stockCode;
                    qbpcRecord.mTBBZ = strTBBZ;//投保标志

                    // The first character of key "112" picks the close side: '0' closes by
                    // selling, anything else by buying. The reopen record takes the same side.
                    char cBSFlag = jsonRecord.getAsString("112").charAt(0);
                    if (cBSFlag == '0') {
                        tradeOrderManager.mTradeRecordQBPC.mMMLB = '1';
                        buy_sell = "卖出";
                    } else {
                        tradeOrderManager.mTradeRecordQBPC.mMMLB = '0';
                        buy_sell = "买入";
                    }

                    char qbAction = tradeOrderManager.mTradeRecordQBPC.mMMLB;
                    if (qbAction == '0') {
                        tradeOrderManager.mTradeRecordKJFS.mMMLB = '0';
                        buy_sellTitle = "买入开仓";
                    } else if (qbAction == '1') {
                        tradeOrderManager.mTradeRecordKJFS.mMMLB = '1';
                        buy_sellTitle = "卖出开仓";
                    }

                    StringBuffer StringBuffer = new StringBuffer();
                    int iShowMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketCode, strStockCode, StringBuffer, null);

                    PbStockRecord hqRecord = new PbStockRecord();
                    tradeOrderManager.getQHStockHQData(hqRecord, (short) iShowMarketId, StringBuffer.toString(), false);

                    //获取委托价格字段
                    int defaultKJFSMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
                    // Both prices come from the DefaultKJFSMode_QH setting. For modes 0, 1, 2 and
                    // 30, a missing price ("", "--" or the text of -999999999) on either record
                    // stops the reversal.
                    String strQBPriceTemp = "";
                    String strKJPriceTemp = "";
                    strQBPriceTemp = tradeOrderManager.getPriceBySettings(defaultKJFSMode, hqRecord, tradeOrderManager.mTradeRecordQBPC.mMMLB, false);
                    strKJPriceTemp = tradeOrderManager.getPriceBySettings(defaultKJFSMode, hqRecord, tradeOrderManager.mTradeRecordKJFS.mMMLB, false);

                    if((defaultKJFSMode == 0 || defaultKJFSMode == 2 || defaultKJFSMode == 1 || defaultKJFSMode == 30) && (TextUtils.isEmpty(strQBPriceTemp) || strQBPriceTemp.contains("--") || strQBPriceTemp.equalsIgnoreCase(PbSTD.IntToString(-999999999))
                            || TextUtils.isEmpty(strKJPriceTemp) || strKJPriceTemp.contains("--") || strKJPriceTemp.equalsIgnoreCase(PbSTD.IntToString(-999999999)))){
                        PbAlertDialog alert = new PbAlertDialog(mActivity);
                        alert.builder().setTitle("提示").
                                setMsg("无法获取正确的价格").
                                setCancelable(false).
                                setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        return;
                    }

                    PbTradeData tradeData = PbJYDataManager.getInstance().
                            getCurrentTradeData();
                    if (tradeData == null) {
                        return;
                    }
                    //委托价格
                    tradeOrderManager.mTradeRecordQBPC.mWTPrice = strQBPriceTemp;
                    tradeOrderManager.mTradeRecordKJFS.mWTPrice = strKJPriceTemp;
                    //委托数量
                    tradeOrderManager.mTradeRecordQBPC.mWTSL = canSellCount;
                    tradeOrderManager.mTradeRecordKJFS.mWTSL = canSellCount;
                    //委托方向
                    // 平仓标志
                    String strBSFlag = buy_sellTitle;
                    if(bPingJin){
                        tradeOrderManager.mTradeRecordQBPC.mKPBZ = '2';
                        strBSFlag = buy_sell + "平今";
                    }
                    else{
                        tradeOrderManager.mTradeRecordQBPC.mKPBZ = '1';
                        strBSFlag = buy_sell + "平仓";
                    }
                    tradeOrderManager.mTradeRecordKJFS.mKPBZ = '0';

                    String strGDZH = tradeData.GetGDZHFromMarket(strMarketCode, tradeOrderManager.mTradeRecordQBPC.mTBBZ);
                    String strXWH = tradeData.GetXWHFromMarket(strMarketCode);
                    tradeOrderManager.mTradeRecordQBPC.mGDZH = strGDZH;
                    tradeOrderManager.mTradeRecordQBPC.mXWH = strXWH;
                    tradeOrderManager.mTradeRecordQBPC.mSJType = '0';
                    tradeOrderManager.mTradeRecordKJFS.mGDZH = strGDZH;
                    tradeOrderManager.mTradeRecordKJFS.mXWH = strXWH;
                    tradeOrderManager.mTradeRecordKJFS.mSJType = '0';

                    tradeOrderManager.mTradeRecordKJFS.mTBBZ = strTBBZ;
                    // KJFS_ZDCD_TIME_QH, default 10, is shown as the time reminder in the dialog.
                    int FSreverseRecordTimeLimit = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }else{
                        alertDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    alertDialog.clear();

                    // With confirmation off the close goes out at once. Otherwise the dialog shows
                    // both legs and marks mode 30 prices with 跌停价 for sells and 涨停价 for buys. The
                    // collected order numbers are cleared before either send.
                    boolean custom_Is_KJFS_Set = PbPreferenceEngine.getInstance().getBoolean(
                            "MySettingConfig", "Is_XDCDFS_Set_QH", true);
                    if (!custom_Is_KJFS_Set){//如果不需要快捷反手确认提示框，则直接下委托
                        tradeOrderManager.mTradeWTBHArray.clear();
                        tradeOrderManager.requestWTWithFlag(tradeOrderManager.mTradeRecordQBPC, false, true, this);
                    }else{//否则，弹出确认提示框
                        String kjfsPrice = tradeOrderManager.mTradeRecordQBPC.mWTPrice;
                        if (defaultKJFSMode == 30) {
                            if (tradeOrderManager.mTradeRecordQBPC.mMMLB == '1') {
                                kjfsPrice += "(跌停价)";
                            } else {
                                kjfsPrice += "(涨停价)";
                            }
                        }

                        String fsPrice = tradeOrderManager.mTradeRecordKJFS.mWTPrice;
                        if (defaultKJFSMode == 30) {
                            if (tradeOrderManager.mTradeRecordKJFS.mMMLB == '1') {
                                fsPrice += "(跌停价)";
                            } else {
                                fsPrice += "(涨停价)";
                            }
                        }

                        alertDialog.setTitle("委托确认").
                                setOptionInfo(strTitleName, tradeOrderManager.mTradeRecordQBPC.mStockCode, kjfsPrice, tradeOrderManager.mTradeRecordQBPC.mWTSL, null).
                                setOptionJYLX(strBSFlag).
                                setKJFS().
                                setOptionInfo_fs(strTitleName, tradeOrderManager.mTradeRecordKJFS.mStockCode, fsPrice, tradeOrderManager.mTradeRecordKJFS.mWTSL).
                                setOptionJYLX_fs(buy_sellTitle).
                                setCancelable(false).
                                setCanceledOnTouchOutside(false).
                                setTimeReminder(PbSTD.IntToString(FSreverseRecordTimeLimit)).
                                setPositiveButton("确认快捷反手", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //清空请求到的委托编号
                                        tradeOrderManager.mTradeWTBHArray.clear();
                                        tradeOrderManager.requestWTWithFlag(tradeOrderManager.mTradeRecordQBPC, false, true, PbNewTradeOrderFragment.this);
                                    }
                                }).
                                setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).
                                show();
                    }
                }
            }
        }
    }

    //判断委托策略标志，是套利还是套保，如果是套利套保则在证券名称后面加上标志
    private String getStrategyTag(String StrageyType)
    {
        // Label for a flag: '2' gives " [套利]", '3' gives " [保值]", anything else or empty gives "".
        String strategyFalg = "";//  [套利]  [保值]
        if (TextUtils.isEmpty(StrageyType)){
            return strategyFalg;
        }
        if (StrageyType.equals(String.valueOf('2')))
        {
            strategyFalg = " [套利]";
        }
        else if (StrageyType.equals(String.valueOf('3')))
        {
            strategyFalg = " [保值]";
        }

        return strategyFalg;
    }
    private TradeOrderManager mTradeOrderManager;
    public UpdateDRWTRunnable updateDrwtRunnable;


    /**
     * Builds the auto-mode confirm from the three split records. Each record with a positive count
     * adds its bit and one to the total, e.g. close-today 2 and open 3 give bOrder 5 and two rows.
     * Every row shares the open record's price text with the FOK/FAK label, or "TAS"; a total of 0
     * shows nothing.
     */
    private void showEntrustConfirm(PbTradeLocalRecord pendingRecord) {
        // 位标记：4 平今，2 平仓，1 开仓
        byte bOrder = 0;
        int bTotalOrder = 0;

        if ((int) PbSTD.StringToValue(mTradeOrderManager.mTradeRecordZDWTPJ.mWTSL) > 0) {
            bOrder |= 4;
            bTotalOrder++;
        }


        if ((int) PbSTD.StringToValue(mTradeOrderManager.mTradeRecordZDWTPC.mWTSL) > 0) {
            bOrder |= 2;
            bTotalOrder++;
        }

        if ((int) PbSTD.StringToValue(mTradeOrderManager.mTradeRecordZDWT.mWTSL) > 0) {
            bOrder |= 1;
            bTotalOrder++;
        }


        String dealMode = mTradeOrderManager.mTradeRecordZDWT.mWTPrice;
        if (mTradeOrderManager.mbFok) {
            dealMode = String.format("限价%s FOK", dealMode);
        } else if (mTradeOrderManager.mbFak) {
            dealMode = String.format("限价%s FAK", dealMode);
        }

        if (mTradeOrderManager.mTASState == 2) {
            dealMode = "TAS";
        }

        // Three rows fill the three dialog sections; confirm sends all three in order and resets
        // FOK/FAK.
        if (bTotalOrder == 3) {
            String ordPJInfo;
            if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                ordPJInfo = "买入平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
            } else if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                ordPJInfo = "卖出平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
            } else {
                ordPJInfo = "";
            }
            String ordPCInfo;
            if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                ordPCInfo = "买入平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
            } else if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                ordPCInfo = "卖出平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
            } else {
                ordPCInfo = "";
            }
            String ordKCInfo;
            if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '0') {
                ordKCInfo = "买入开仓"+ getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
            } else if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '1') {
                ordKCInfo = "卖出开仓"+ getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
            } else {
                ordKCInfo = "";
            }
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, mTradeOrderManager.mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(ordPJInfo).setKJFS()
                    .setOptionInfo_fs(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, mTradeOrderManager.mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(ordPCInfo).setKJZD()
                    .setOptionInfo_zd(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, mTradeOrderManager.mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(ordKCInfo).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTradeOrderManager.requestWT(mTradeOrderManager.mTradeRecordZDWTPJ, false, PbNewTradeOrderFragment.this);
                            mTradeOrderManager.requestWT(mTradeOrderManager.mTradeRecordZDWTPC, false, PbNewTradeOrderFragment.this);
                            mTradeOrderManager.requestWT(mTradeOrderManager.mTradeRecordZDWT, false, PbNewTradeOrderFragment.this);
                            resetFokFakStatus(PbNewTradeOrderFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }

        // Two rows are copied into fresh records in the fixed order close-today, close, open,
        // whichever two are present; bOrder 6, 5 and 3 cover the three pairs.
        if (bTotalOrder == 2) {
            PbTradeLocalRecord firstWT = new PbTradeLocalRecord();
            PbTradeLocalRecord secondWT = new PbTradeLocalRecord();

            firstWT.clear();
            secondWT.clear();

            String ordPJInfo = "";
            String ordPCInfo = "";

            if (bOrder == 6)
            {
                firstWT.copy(mTradeOrderManager.mTradeRecordZDWTPJ);
                secondWT.copy(mTradeOrderManager.mTradeRecordZDWTPC);
                if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    ordPJInfo = "买入平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    ordPJInfo = "卖出平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }

                if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    ordPCInfo = "买入平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    ordPCInfo = "卖出平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }
            } else if (bOrder == 5) {
                firstWT.copy(mTradeOrderManager.mTradeRecordZDWTPJ);
                secondWT.copy(mTradeOrderManager.mTradeRecordZDWT);
                if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    ordPJInfo = "买入平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    ordPJInfo = "卖出平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
                if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '0') {
                    ordPCInfo = "买入开仓"+ getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '1') {
                    ordPCInfo = "卖出开仓"+ getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }
            } else if (bOrder == 3) {
                firstWT.copy(mTradeOrderManager.mTradeRecordZDWTPC);
                secondWT.copy(mTradeOrderManager.mTradeRecordZDWT);
                if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    ordPJInfo = "买入平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    ordPJInfo ="卖出平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }
                if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '0') {
                    ordPCInfo = "买入开仓"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '1') {
                    ordPCInfo = "卖出开仓"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }
            }
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, firstWT.mWTSL, null)
                    .setOptionJYLX(ordPJInfo).setKJFS()
                    .setOptionInfo_fs(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, secondWT.mWTSL)
                    .setOptionJYLX_fs(ordPCInfo)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTradeOrderManager.requestWT(firstWT, false, PbNewTradeOrderFragment.this);
                            mTradeOrderManager.requestWT(secondWT, false, PbNewTradeOrderFragment.this);
                            resetFokFakStatus(PbNewTradeOrderFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }

        // One row: a copy of the present record is sent with the second requestWT argument true,
        // where the multi-row paths pass false.
        if (bTotalOrder == 1)
        {
            PbTradeLocalRecord wt = new PbTradeLocalRecord();
            wt.clear();

            String ordPJInfo = "";
            if (bOrder == 4) {
                wt.copy(mTradeOrderManager.mTradeRecordZDWTPJ);
                if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    ordPJInfo = "买入平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    ordPJInfo = "卖出平今(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
            } else if (bOrder == 2) {
                wt.copy(mTradeOrderManager.mTradeRecordZDWTPC);
                if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    ordPJInfo = "买入平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    ordPJInfo = "卖出平仓(自动)"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWTPC.mTBBZ);
                }
            } else if (bOrder == 1) {
                wt.copy(mTradeOrderManager.mTradeRecordZDWT);
                if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '0') {
                    ordPJInfo ="买入开仓"+ getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                } else if (mTradeOrderManager.mTradeRecordZDWT.mMMLB == '1') {
                    ordPJInfo = "卖出开仓"+getStrategyTag(mTradeOrderManager.mTradeRecordZDWT.mTBBZ);
                }
            }
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(mTradeOrderManager.mOptionData.ContractName, mTradeOrderManager.mOptionData.ExchContractID, dealMode, wt.mWTSL, null)
                    .setOptionJYLX(ordPJInfo)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTradeOrderManager.requestWT(wt, true, PbNewTradeOrderFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * mTbbz becomes the second argument when ISQHTaoBaoConfirm is on, otherwise '1'. The first
     * argument goes to updateHQView in the slot where loadSelfStockAt passes the available amount.
     */
    private void updateContractTbbz(String code, String tbbz) {
        if (isQhTaoBaoConfirm()) {
            mTradeOrderManager.mTbbz = tbbz;
        } else {
            mTradeOrderManager.mTbbz = String.valueOf('1');
        }
        PbLog.d("TaoBao", "position data change  set contract tbbz:" + mTradeOrderManager.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(hqEnabled,code,false, codePriceKeyBoard);
    }

    /**
     * A new gaijiaRequestUtils is made for every opening of the window. The window's quote
     * contract is subscribed, so later pushes reach onHQPush while it shows.
     */
    private void showGaidanWindow(JSONObject wtInfo) {

        if (null == gaidanWindow) {
            gaidanWindow = new PbGaidanWindow(mActivity);
        }

        gaijiaRequestUtils = new PbGaijiaRequestUtils();
        gaidanWindow.setWTInfo(wtInfo);
        gaidanWindow.setConfirmListener(gaidanConfirmListener);
        gaidanWindow.showWindow(getContext(), viewHolder.rootView);
        PbCodeInfo codeInfo = gaidanWindow.getHqSubsribeContract();
        if (codeInfo != null) {
            ArrayList<PbCodeInfo> otherCodeArray = new ArrayList<>();
            otherCodeArray.add(codeInfo);
            mTradeOrderManager.requestHQPushData(null, otherCodeArray, currentSwitcherIndex);
        }
    }

    // 点击单子数量的处理
    private boolean onInputTouch(EditText editText, View v, MotionEvent event) {
        // Without a contract it returns true and swallows the touch. On finger up it hides the
        // soft keyboard, shows the amount keyboard at the bottom, and sets mbInitInputAmount so
        // the first digit replaces the amount.
        if (mTradeOrderManager.mOptionData == null)
            return true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            editText.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(editText, mActivity);

            if (null == countKeyBoard) {
                countKeyBoard = new PbTradeOrderCountKeyBoard("8", mActivity, itemsOnClick, editText);
            } else {
                countKeyBoard.ResetKeyboard(editText, viewHolder.getCountKeyboardAssetsModeEnable());
            }

            countKeyBoard.setOutsideTouchable(true);
            countKeyBoard.setFocusable(false);
            countKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mTradeOrderManager.mbInitInputAmount = true;
        }
        return false;
    }

    /**
     * Makes the tag current and builds its view on first show, putting it into its pendingObjects
     * slot; remove then add at the same index keeps the size. Each tag then loads its own data,
     * and the adapter is told to refresh.
     */
    private void onPagerChange(int position, int index) {
        PbLog.d("BottomView", "onPagerChange：pageIndex=" + position);
        currentSwitcherIndex = index;
        switch (index) {
            case 0: {
                if (ccView == null) {
                    ccView = new PbQhNewCCView(mActivity, mBaseHandler, this);
                    pendingObjects.remove(position);//移除缓存数据
                    pendingObjects.add(position, ccView);//添加最新数据
                }
                updatePositionList();
                break;
            }
            case 1: {
                if (kcView == null) {
                    kcView = new PbQhKCView(mActivity, ((PbHandler) mBaseHandler));
                    pendingObjects.remove(position);
                    pendingObjects.add(position, kcView);
                }
                kcView.setupExpansionLayoutListener();
                updateKcView();

                break;
            }
            case 2: {
                if (entrustFragment == null) {
                    entrustFragment = new PbQHTradeEntrustFragment();
                    pendingObjects.remove(position);
                    pendingObjects.add(position, entrustFragment);
                }
                break;
            }
            case 3: {
                if (dealingsFragment == null) {
                    dealingsFragment = new PbQHTradeDealingsFragment();
                    pendingObjects.remove(position);
                    pendingObjects.add(position, dealingsFragment);
                }
                break;
            }
            case 4: {
                if (selfView == null) {
                    selfView = new PbQhSelfView(mActivity, mBaseHandler);
                    pendingObjects.remove(position);
                    pendingObjects.add(position, selfView);
                }
                selfView.setupLayoutListener();
                selfView.updateData(null, false);
                mTradeOrderManager.requestHQPushData(mTradeOrderManager.mOptionCodeInfo, null, currentSwitcherIndex);
                break;
            }
            case 5: {
                if (mxView == null) {
                    mxView = new PbQhMxView(mActivity, false);
                    pendingObjects.remove(position);
                    pendingObjects.add(position, mxView);
                }
                mxView.setupLayoutListener();
                mTradeOrderManager.requestTrendLine();
                mTradeOrderManager.requestDetail();
                break;
            }
            case 6: {
                if (trendLineView == null) {
                    trendLineView = new PbQhTrendLineView(mActivity, getIPTrendData(), pendingRefresh);
                    pendingObjects.remove(position);
                    pendingObjects.add(position, trendLineView);
                    updateBiaodiTrend();
                }
                trendLineView.setupLayoutListener();
                trendLineView.updateWhenViewTabbed();
                trendLineView.getUntriggered();
                mTradeOrderManager.requestTrendLine();
                mTradeOrderManager.requestBiaodiTrendLine();
                break;
            }
        }

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Trend results: the first code matching the contract or its linked stock record refreshes the
     * trend view on tag 6 when the manager accepts the data; later codes are not examined.
     */
    private void onCodeInfosUpdated(ArrayList codeInfoList) {

        int size = codeInfoList.size();
        for (int i = 0; i < size; i++) {
            PbCodeInfo codeInfo = (PbCodeInfo) codeInfoList.get(i);
            if(mTradeOrderManager.mOptionCodeInfo != null
                    && (codeInfo.MarketID == mTradeOrderManager.mOptionCodeInfo.MarketID)
                    && (codeInfo.ContractID.equals(mTradeOrderManager.mOptionCodeInfo.ContractID)))
            {
                if(currentSwitcherIndex == 6){
                    if(mTradeOrderManager.onTrendReturn() && trendLineView != null){
                        trendLineView.updateData();
                    }
                }
                break;
            }
            if(mTradeOrderManager.mStockData!= null
                    && (codeInfo.MarketID == mTradeOrderManager.mStockData.MarketID)
                    && (codeInfo.ContractID.equals(mTradeOrderManager.mStockData.ContractID))) {

                if(currentSwitcherIndex == 6){

                    if(mTradeOrderManager.onBiaodiTrendReturn() && trendLineView != null){
                        trendLineView.updateData();
                    }

                }
                break;
            }
        }
    }

    /**
     * Posts message 1000040 with the cancellable-order count in arg1 to the base handler, which
     * calls showRedSpot; nothing is sent without a handler or trade data.
     */
    private void sendRedSpotMessage(String from) {
        Handler handler = mBaseHandler;
        if (handler == null) {
            return;
        }
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 1000040;
        ArrayList data = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (data != null) {
            message.arg1 = data.size();
        } else {
            message.arg1 = 0;
        }
        handler.sendMessage(message);
        PbLog.d("RED SPOT", " send message. info:"+from + "  cd list size:"+message.arg1);
    }

    /**
     * Keeps row arg1 in mPos and passes refreshStopProfit to PbYTZUtils.checkCondition with the
     * user's login type.
     */
    private void handlePositionMessage(Message data) {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            String loginType = user.getLoginType();
            mTradeOrderManager.mPos = data.arg1;
            PbYTZUtils.checkCondition(loginType, PbNewTradeOrderFragment.this::refreshStopProfit);
        }
    }

    /**
     * Owner, pager and receiver ids are all 802301, the same value onCreate matches as a PageId.
     */
    @Override
    public int getOwner() {
        return 802301;
    }

    @Override
    public int getPagerId() {
        return 802301;
    }

    @Override
    public int getReceiver() {
        return 802301;
    }

    /**
     * Quote pushes update the self-stocks on tag 4 or the positions on tag 0 (connect state 1709),
     * the modification window, and then the current contract's record and quote panel when cached
     * quotes exist.
     */
    private void onHqPushUpdate(ArrayList codes) {
        if (currentSwitcherIndex == 4) {
            if (selfView != null) {
                selfView.updateData(codes, true);
            }
        } else if (currentSwitcherIndex == 0) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null && tradeData.mCurrentConnectState == 1709) {
                updatePositionPush(codes);
            }
        }

        if (gaidanWindow != null && gaidanWindow.isShowing()) {
            gaidanWindow.onHQPush();
        }
        PbStockRecord optionData = new PbStockRecord();
        if (tradeOrderManager.mOptionCodeInfo != null && tradeOrderManager.getQHStockHQData(optionData, tradeOrderManager.mOptionCodeInfo, false)) {
            tradeOrderManager.mOptionData = optionData;
            viewHolder.updateHQView(hqEnabled, "", true, codePriceKeyBoard);
        }
    }

    /**
     * Debounces order updates: each push removes the pending run and reposts it 500 ms later with
     * the newest data. Pushes 100 ms apart thus give one update 500 ms after the last.
     */
    private void scheduleDrwtUpdate(JSONObject msg, int type) {
        if (mBaseHandler != null) {
            if (updateDRWTRunnable == null) {
                updateDRWTRunnable = new UpdateDRWTRunnable();
            }
            mBaseHandler.removeCallbacks(updateDRWTRunnable);
            updateDRWTRunnable.setData(msg, type);
            mBaseHandler.postDelayed(updateDRWTRunnable, 500);
        }
    }

    /**
     * True only for a parsed notification of type 6 with status "24".
     */
    private boolean isOnlineConfirmPush(JSONObject msg) {
        PbNotificationBean bean = PbYTZUtils.pareseOnlinePush(msg);
        if (bean == null) {
            return false;
        }
        return bean.msgTypeInt == 6 && "24".equals(bean.msgStatus);
    }

    /**
     * The stored default quantity for the contract and side; in key mode 1 a non-empty current
     * text is kept instead.
     */
    private String resolveDefaultCount(String contractID, boolean buy, String currentText) {
        String defaultCount = String.valueOf(PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(contractID, buy));
        if (tradeOrderManager.getKeyMode() == 1) {
            return TextUtils.isEmpty(currentText) ? defaultCount : currentText;
        }
        return defaultCount;
    }

    /**
     * A missing code counts as changed, as does a missing current option; otherwise the code or
     * the market must differ.
     */
    private boolean isOptionChanged(PbCodeInfo codeInfo) {
        if (codeInfo == null || codeInfo.ContractID == null) {
            return true;
        }
        PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
        return currentOption == null
                || currentOption.ContractID == null
                || !currentOption.ContractID.equals(codeInfo.ContractID)
                || currentOption.MarketID != codeInfo.MarketID;
    }

    /**
     * Cancels the order at row position of the cancellable or the full list. The cancel amount is
     * the order amount (key "130") minus the cancelled amount (key "113"), empty meaning 0, e.g.
     * "5" and "2" give "3". With confirmation off the cancel goes out at once, otherwise after the
     * dialog.
     */
    private void cancelOrderAt(int position, boolean isChaodi) {
        PbJYDataManager.getInstance().resetOnlineTime();
        PbTradeLocalRecord recordCD = new PbTradeLocalRecord();

        ArrayList arrayList;
        if (isChaodi) {
            arrayList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        } else {
            HashMap<String, Object> hash = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (hash == null) {
                return;
            }
            arrayList = (JSONArray) hash.get("data");
        }

        if (arrayList == null)
            return;
        if (position > arrayList.size() - 1) {
            return;
        }
        JSONObject jsonObject = (JSONObject) arrayList.get(position);
        if (jsonObject == null) {
            return;
        }
        recordCD.mStockCode = jsonObject.getAsString("63"); //合约代码
        recordCD.mStockMC = jsonObject.getAsString("64");
        recordCD.mWTBH = jsonObject.getAsString("65");
        recordCD.mWTSHJ = jsonObject.getAsString("160");

        recordCD.mMarketCode = jsonObject.getAsString("54");
        recordCD.mXWH = PbTradeData.getXWH(recordCD.mMarketCode, jsonObject.getAsString("161"));
        recordCD.mXDXW = jsonObject.getAsString("162");
        recordCD.mWTZT = jsonObject.getAsString("156");
        recordCD.mWTZTMC = jsonObject.getAsString("157");

        StringBuffer szCode = new StringBuffer();
        StringBuffer szMarket = new StringBuffer();
        int HQMarketNo = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(recordCD.mMarketCode, recordCD.mStockCode, szCode, szMarket);

        short marketNo = (short) HQMarketNo;
        String stockCode = szCode.toString();
        PbNameTableItem contractItem = PbHQDataManager.getInstance().getNameTableItem(marketNo, stockCode);
        boolean isQiQuan = false;
        boolean isGZQiQuan = false;
        // For option contracts the dialog shows the name only; other contracts add the code in
        // brackets.
        if (contractItem != null) {
            isQiQuan = PbDataTools.isStockQHQiQuan(contractItem.MarketID, contractItem.GroupFlag);
            isGZQiQuan = PbDataTools.isStockGZQiQuan(contractItem.MarketID, contractItem.GroupFlag);
            recordCD.mStockMC = contractItem.ContractName;
        }

        recordCD.mWTPrice = jsonObject.getAsString("129");
        if (!TextUtils.isEmpty(recordCD.mWTPrice)) {
            recordCD.mWTPrice = PbSTD.subZeroAndDot(recordCD.mWTPrice);
        }
        recordCD.mWTSL = jsonObject.getAsString("130");
        String recentCancelCount = jsonObject.getAsString("113");

        int wtsl;
        if (recordCD.mWTSL != null) {
            if (recordCD.mWTSL.length() == 0) {
                recordCD.mWTSL = "0";
            }
            wtsl = (int) PbSTD.StringToValue(recordCD.mWTSL);
        } else
            wtsl = 0;

        int succeedCancel;
        if (recentCancelCount != null) {
            if (recentCancelCount.length() == 0) {
                recentCancelCount = "0";
            }
            succeedCancel = (int) PbSTD.StringToValue(recentCancelCount);
        } else
            succeedCancel = 0;

        String validWT = PbSTD.IntToString(wtsl - succeedCancel);
        String Input = jsonObject.getAsString("44");
        if (TextUtils.isEmpty(recordCD.mGDZH)) {
            recordCD.mGDZH = PbTradeData.getGDZH(recordCD.mMarketCode, recordCD.mTBBZ, jsonObject.getAsString("52"));
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();
        boolean XDCDQRFS = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        if (!XDCDQRFS) {
            if (tradeOrderManager != null && !tradeOrderManager.wtPrehandleTradeConnected()) {
                return;
            }
            // The cancel's request code goes into slot 12 of mRequestCode.
            tradeOrderManager.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, recordCD.mWTBH, recordCD.mWTSHJ, recordCD.mGDZH, recordCD.mMarketCode,
                    recordCD.mStockCode, recordCD.mXWH, recordCD.mXDXW, Input);
        } else {
            final ArrayList<String> selfDefinedTenTxt = new ArrayList<>();
            selfDefinedTenTxt.add("委托编号:");
            selfDefinedTenTxt.add(recordCD.mWTBH);
            selfDefinedTenTxt.add("委托日期:");
            selfDefinedTenTxt.add(recordCD.mWTSHJ);
            selfDefinedTenTxt.add("委托状态:");
            selfDefinedTenTxt.add(recordCD.mWTZTMC);
            selfDefinedTenTxt.add("合约名称:");
            if (isQiQuan || isGZQiQuan) {
                selfDefinedTenTxt.add(recordCD.mStockMC);
            } else {
                selfDefinedTenTxt.add(recordCD.mStockMC + " (" + recordCD.mStockCode + ")");
            }
            selfDefinedTenTxt.add("委托价格:");
            selfDefinedTenTxt.add(recordCD.mWTPrice);
            selfDefinedTenTxt.add("撤单数量:");
            selfDefinedTenTxt.add(validWT);
            alertDialog.setTitle("撤单确认").setSelfDefinedTenTxt(selfDefinedTenTxt)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (getTradeOrderManager(PbNewTradeOrderFragment.this) != null
                                    && !getTradeOrderManager(PbNewTradeOrderFragment.this).wtPrehandleTradeConnected()) {
                                return;
                            }
                            getTradeOrderManager(PbNewTradeOrderFragment.this).mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                                    getOwnerNumber(PbNewTradeOrderFragment.this), getReceiverNumber(PbNewTradeOrderFragment.this),
                                    recordCD.mWTBH, recordCD.mWTSHJ, recordCD.mGDZH, recordCD.mMarketCode,
                                    recordCD.mStockCode, recordCD.mXWH,
                                    recordCD.mXDXW, Input);
                            getAlertDialog(PbNewTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                            getTradeOrderManager(PbNewTradeOrderFragment.this).mIsWTCDSucess = false;
                            // After sending, the cancel wait dialog opens; the 6022 reply or 10
                            // seconds close it.
                            showCircleProgress(getOwnerCode(PbNewTradeOrderFragment.this), getReceiverCode(PbNewTradeOrderFragment.this),
                                    PbJYDataManager.getInstance().getCurrentCid());
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getAlertDialog(PbNewTradeOrderFragment.this).reSetSelfDefinedTenTxt();
                }
            }).show();
        }
    }

    /**
     * Clears the limit selection and reloads the market price list: empty for no contract or an SP
     * contract, otherwise the market's list.
     */
    private void refreshMarketList(PbStockRecord optionData) {
        codePriceKeyBoard.resetXianJia();
        if (optionData == null || PbDataTools.isSPContract(optionData.ContractID)) {
            stringList = new ArrayList<>();
        } else {
            stringList = tradeOrderManager.getMarket(optionData.MarketID);
        }
        codePriceKeyBoard.updateSJListView(stringList);
    }

    private void releaseResources() {
    }

    /**
     * Returns true for every message; no preprocessing happens here.
     */
    @Override
    public boolean onPreProcessMsg(JSONObject aMessage, int aOwner, int aReceiver,
                                   int aAction, int aMessageID, int aErrorNo, int IRequestID) {
        return true;
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codes, int requestID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codes, int requestID) {

    }

    @Override
    public void onDataRepReturn(JSONObject aData, int aOwner, int aReceiver, int aAction, int aMessageID, int KeyID,
                                int aInnerID) {

    }

    private static void clearPendingState() {
    }
    public boolean refreshCountInput = false;


    /**
     * Debounced order-list update posted by scheduleDrwtUpdate. It reloads both order lists and
     * the red spot, redraws tags 0 to 2, checks a waiting reversal, asks for the sellable amount,
     * and refreshes money.
     */
    public class UpdateDRWTRunnable implements Runnable
    {
        public JSONObject data;
        public int dataType;

        public UpdateDRWTRunnable()
        {
        }

        public UpdateDRWTRunnable(JSONObject data, int dataType)
        {
            setData(data, dataType);
        }

        public void setData(JSONObject data, int dataType)
        {
            this.data = data;
            this.dataType = dataType;
        }

        @Override
        public void run()
        {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if(tradeData == null)
            {
                return;
            }
            getTradeOrderManager(PbNewTradeOrderFragment.this).mDRWTCDList = tradeData.GetDRWT_CD();
            getTradeOrderManager(PbNewTradeOrderFragment.this).mDRWTList = tradeData.GetDRWT();
            applyInput(PbNewTradeOrderFragment.this, " update DRWT runnable");
            // Tags 1 and 2 refresh holdings and kcView; tag 0 redraws the whole position set.
            if(getCurrentSwitcherIndex(PbNewTradeOrderFragment.this) == 1 || getCurrentSwitcherIndex(PbNewTradeOrderFragment.this) == 2)
            {
                refreshHoldList(PbNewTradeOrderFragment.this);
                updateKcView(PbNewTradeOrderFragment.this);
            }
            if(getCurrentSwitcherIndex(PbNewTradeOrderFragment.this) == 0)
            {
                updatePositionList();
            }
            requestBackhandOpenIfNeeded(PbNewTradeOrderFragment.this);
            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100);
            getTradeOrderManager(PbNewTradeOrderFragment.this).updateZJData();
            viewHolder.updateZJView();
        }
    }

    /**
     * Watches the contract-name field: toggles the clear button, runs the search filter for
     * typing, keeps the cursor at the end, and drops the loaded contract when its name is edited.
     */
    public class OptionTextWatcher implements TextWatcher
    {
        private PbAutoCompleteTextView autoCompleteView;
        private String previousText;

        public OptionTextWatcher(PbAutoCompleteTextView view)
        {
            autoCompleteView = view;
            PbLog.d("OptionTextWatcher:init");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            previousText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if(s.length() > 0)
                viewHolder.getClearTextBtn().setVisibility(View.VISIBLE);
            else
                viewHolder.getClearTextBtn().setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            boolean isSameText = false;
            if(previousText != null && autoCompleteView.getText() != null)
            {
                isSameText = previousText.equals(autoCompleteView.getText().toString());
            }
            // Filtering runs only while the threshold is below 100 and the text really changed;
            // the selection paths set 100 to write a name without reopening the list. A non-empty
            // result shows the list, first fixing its top margin if not set yet.
            if(autoCompleteView.getThreshold() < 100 && !isSameText
                    && getContactSearchAdapter(PbNewTradeOrderFragment.this) != null)
            {
                getContactSearchAdapter(PbNewTradeOrderFragment.this).getFilter().filter(viewHolder.getContractName().getText(), new Filter.FilterListener()
                {
                    @Override
                    public void onFilterComplete(int count)
                    {
                        PbLog.d("PbNewTradeOrderFragment", "onFilterComplete=" + count);
                        if (count > 0)
                        {
                            if(viewHolder.searchLayoutTopMargin == 0)
                            {
                                viewHolder.refreshSearchLayoutMarginTop();
                            }
                            viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
                        }
                    }
                });
                getContactSearchAdapter(PbNewTradeOrderFragment.this).notifyDataSetChanged();
            }
            if(autoCompleteView.getText() != null)
            {
                int index = autoCompleteView.getText().length();
                autoCompleteView.setSelection(index);
            }
            // 如果已经选择合约, 清空已选择的合约数据
            if(!getTradeOrderManager(PbNewTradeOrderFragment.this).mSelfSearch){
                // When the text changes length from the exact name of the loaded contract, e.g.
                // one letter deleted, the contract, quotes, TAS and hedge views are cleared. After
                // a self-stock load the flag makes this check skip once and is then reset.
                if (previousText != null && !previousText.isEmpty() && previousText.length() != autoCompleteView.length()
                        && getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionCodeInfo != null
                        && getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionData != null
                        && getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionData.ContractName.equals(previousText))
                {
                    getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionCodeInfo = null;
                    getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionData = null;
                    getTradeOrderManager(PbNewTradeOrderFragment.this).mStockData = null;
                    getTradeOrderManager(PbNewTradeOrderFragment.this).convertToTradeItem(null);
                    PbGlobalData.getInstance().setCurrentOption(getTradeOrderManager(PbNewTradeOrderFragment.this).mOptionCodeInfo);
                    resetFokFakStatus(PbNewTradeOrderFragment.this);
                    stopRequestKMSLTimer();
                    //重置部分元素
                    PbNewTradeOrderFragment fragment = PbNewTradeOrderFragment.this;
                    fragment.viewHolder.clearOptionViews(getNewCCView(fragment), getCodePriceKeyBoard(PbNewTradeOrderFragment.this),
                            getMxView(PbNewTradeOrderFragment.this), getTrendLineView(PbNewTradeOrderFragment.this));
                    viewHolder.setTASView(null);
                    viewHolder.hideTaobaoView();
                }
            }
            else {
                getTradeOrderManager(PbNewTradeOrderFragment.this).mSelfSearch = false;
            }
        }
    }


    // ---- keyboards of the contract name ----
    public static PbNewQHStockZMKeyBoard accessZmKeyBoard(PbNewTradeOrderFragment fragment) {
        return fragment.zmKeyBoard;
    }

    public static PbNewStockDigitKeyBoard accessDigitKeyBoard(PbNewTradeOrderFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static PbNewQHStockZMKeyBoard setZmKeyBoard(PbNewTradeOrderFragment fragment, PbNewQHStockZMKeyBoard keyBoard) {
        return setQhStockZMKeyBoard(fragment, keyBoard);
    }

    public static PbNewStockDigitKeyBoard setDigitKeyBoard(PbNewTradeOrderFragment fragment, PbNewStockDigitKeyBoard keyBoard) {
        return setStockDigitKeyBoard(fragment, keyBoard);
    }

    public static Activity accessZmKeyBoardActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity accessDigitKeyBoardActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity accessSearchActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getActivityForZszyAdd(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getActivityForZszyList(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static View.OnClickListener accessKeyboardClickListener(PbNewTradeOrderFragment fragment) {
        return fragment.keyboardClickListener;
    }

    public static int getPopupHeight(PbNewTradeOrderFragment fragment, PopupWindow popupWindow) {
        return fragment.getPopupHeight(popupWindow);
    }

    /** The search list of the contract name ends above the letter keyboard. */
    public static void updateKeyboardHeight(PbNewTradeOrderFragment fragment, int keyboardHeight) {
        View container = fragment.viewHolder.getContractNameContainerActual();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        params.bottomMargin = keyboardHeight;
        container.setLayoutParams(params);
    }

    /** The search page took over the contract input: the keyboard and the list close here. */
    public static void afterFastSearch(PbNewTradeOrderFragment fragment) {
        if (fragment.zmKeyBoard != null) {
            fragment.zmKeyBoard.dismiss();
        }
        fragment.hideContractNameContainer();
    }

    public static void confirmSearchResult(PbNewTradeOrderFragment fragment, int position) {
        fragment.selectSearchResult(position);
    }

    /** Confirm without a result list: the typed name stays and the keyboard closes. */
    public static void confirmContractInput(PbNewTradeOrderFragment fragment) {
        if (fragment.zmKeyBoard != null) {
            fragment.zmKeyBoard.dismiss();
        }
        fragment.hideContractNameContainer();
    }

    /** Closing the price keyboard: the sellable quantity is asked again for the new price. */
    public static void refreshPrice(PbNewTradeOrderFragment fragment) {
        // Only clears the guard; initKmslAmount, reached through refreshQuote, starts the query.
        fragment.resetKmslInit();
    }

    public static void refreshQuote(PbNewTradeOrderFragment fragment) {
        fragment.initKmslAmount();
    }

    public static ArrayList<PbTradeBottomTagUtils.BottomTag> getBottomTagList(PbNewTradeOrderFragment fragment) {
        return fragment.bottomTags;
    }

    /**
     * Used by the pager listener to apply a selected page.
     */
    public static void setTabState(PbNewTradeOrderFragment fragment, int position, int tag) {
        fragment.onPagerChange(position, tag);
    }

    private void updateTabState(int position, int tag) {
        onPagerChange(position, tag);
    }

    /**
     * Reports this page's statistics title as shown.
     */
    private void startStatisticsMonitor() {
        PbBaiduMonitor.switchMonitorPage(true, getContext(), getStatisticsTitle());
    }

    // ---- data ----
    private boolean isTradeDataPush(JSONObject message) {
        return isOnlineConfirmPush(message);
    }

    /** An order report: the order lists are read again (one update for a burst of reports). */
    private void handleWtPush(JSONObject message, int type) {
        scheduleDrwtUpdate(message, type);
    }

    /**
     * All quotes answered: the position rows (floating profit) are drawn again, without asking
     * for the quotes again, whose answer would come back here.
     */
    private void refreshNewCCView() {
        if (currentSwitcherIndex == 0) {
            updatePositionPush(null);
        }
    }

    private void updateCJData(ArrayList<PbCodeInfo> codeInfoList) {
        updateDealData(codeInfoList);
    }

    private void updateQuotation(ArrayList<PbCodeInfo> codeInfoList) {
        onHqPushUpdate(codeInfoList);
    }

    /** Contract or market differs from the current one: the order side starts over at open. */
    private boolean isContractChanged(PbCodeInfo codeInfo) {
        return isOptionChanged(codeInfo);
    }

    private boolean checkDirectTrans(PbCodeInfo codeInfo) {
        return isOptionChanged(codeInfo);
    }

    private boolean changeCurrentOption(PbCodeInfo codeInfo) {
        return isOptionChanged(codeInfo);
    }

    /** The quantity a position row fills in: its sellable count, or the default count. */
    private String getContractTbbz(String contractID, boolean buy, String currentText) {
        return resolveDefaultCount(contractID, buy, currentText);
    }

    /**
     * Label without brackets: '2' gives 套利, '3' gives 保值, anything else 投机.
     */
    private String convertTbbz(String tbbz) {
        if (String.valueOf('2').equals(tbbz)) {
            return "套利";
        }
        if (String.valueOf('3').equals(tbbz)) {
            return "保值";
        }
        return "投机";
    }

    /** Cancel of the order row in arg1: 100011 from the cancellable list, 100012 from the order list. */
    private void applyEntrustMode(int position, boolean isChaodi) {
        cancelOrderAt(position, isChaodi);
    }

    /**
     * "Close" on a position row: the row's contract is taken into the order panel, the side is set
     * to close (close-today for today's position on markets that close it apart) and the
     * sellable quantity is filled in.
     */
    private void handleSearchMessage(Message message) {
        int row = message.arg1;
        collapseContent();
        if (tradeOrderManager.mListData_CC == null) {
            return;
        }
        JSONArray positions = (JSONArray) tradeOrderManager.mListData_CC.get("data");
        if (positions == null || row < 0 || row >= positions.size()) {
            return;
        }
        JSONObject item = (JSONObject) positions.get(row);
        // onCcItemClick toggles the selection, so it runs only when the row is not already
        // selected, which keeps it selected.
        if (tradeOrderManager.mCCSelectedIndex != row) {
            onCcItemClick(row);
        }
        // Selector 202, or 203 when the market supports close-today and key "742" starts with "2";
        // the usable quantity from key "137" fills the amount when present.
        int closeType = 202;
        if (PbTradeData.IsTradeMarketSupportPingJin(item.getAsString("54"))) {
            String kpbz = item.getAsString("742");
            if (kpbz != null && kpbz.startsWith("2")) {
                closeType = 203;
            }
        }
        viewHolder.setTransTypeChecked(closeType);
        String count = item.getAsString("137");
        if (!TextUtils.isEmpty(count)) {
            viewHolder.getTradeAmount().setText(count);
        }
    }

    private void setKeyboardStockData(PbStockRecord optionData) {
        refreshMarketList(optionData);
    }

    /** A new contract: the name list and the open pop-ups close, and the page loads its data. */
    private void resetOrderViews() {
        // Also sets mTbbz to '1' and reloads the contract through onContractSearchChanged.
        hideContractNameContainer();
        dismissPopups();
        onContractSearchChanged();
    }

    /** The page in view shows the new contract. */
    private void refreshCurrentPage() {
        // Ignored when there are no tabs or the position is out of range.
        if (bottomTags != null && currentPage >= 0 && currentPage < bottomTags.size()) {
            onPagerChange(currentPage, bottomTags.get(currentPage).tag);
        }
    }

}
