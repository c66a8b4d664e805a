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

/**
 * Trading order page. It hosts the order pager and the contract name keyboards, and it listens for
 * clicks, list expansion and theme changes.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements
        View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {
    public boolean isFastSearchStarted = false;
    public boolean stateFlag = false;
    public boolean isPriceLocked = false;

    public static final String TAG = "PbNewTradeOrderFragment";
    private PbNewQHStockZMKeyBoard zmKeyBoard;
    private Timer refreshTimer;
    private PbNewStockDigitKeyBoard digitKeyBoard;
    private ArrayList<String> stringList;

    private TradeOrderManager tradeOrderManager;
    private PbQhContactNameSearchAdapter contactNameSearchAdapter;
    private PbGaidanWindow gaidanWindow;

    private PbAlertDialog alertDialog;
    private Dialog progressDialog;
    private Dialog circleProgressDialog;
    private PbZSZYAlertDialog zszyAlertDialog;
    private RotateAnimation rotateAnimation;
    private LinkedList<Object> pendingObjects;

    private FutureExpandingLayoutManager expandingLayoutManager;

    private PbQHTradeEntrustFragment entrustFragment;
    private PbQHTradeDealingsFragment dealingsFragment;

    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    private PbTradeOrderPagerAdapter pagerAdapter;
    private PbViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private boolean directBack;
    private boolean pendingRefresh;

    private int currentPage;

    private WeakReference<Context> contextRef;
    public BroadcastReceiver dragActionReceiver;
    private BroadcastReceiver broadcastReceiver;
    private PbThemeChangeReceiver themeChangeReceiver;
    private PbGaijiaRequestUtils gaijiaRequestUtils;
    public UpdateDRWTRunnable updateDRWTRunnable;


    private PbQhMxView mxView;
    private PbQhTrendLineView trendLineView;
    private PbQhSelfView selfView;
    private PbQhNewCCView ccView;
    private PbQhKCView kcView;

    /**
     * Starts at -1, the value it holds before any switcher index is set.
     */
    private int currentSwitcherIndex = -1;

    /**
     * Starts at -1, the same starting value as the current switcher index.
     */
    public int mViewDefaultSwitcherIndex = -1;
    private boolean hqEnabled = false;
    private boolean hasLoaded = false;


    private Timer kmslTimer = null;
    public Timer mWTtimer = null;

    /**
     * Both price mode indices start at -1, the value they hold before a mode is set.
     */
    private int sellPriceModeIndex = -1;
    private int buyPriceModeIndex = -1;

    private PbTradeOrderCountKeyBoard countKeyBoard;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    public PbOnHScrollListener mListener;

    // Handles key presses of the digit and letter keyboards used to type the contract name
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        // Applies one key press to the given edit text. The key is identified by view id. Ids not
        // listed in the switch fall through with no effect apart from the reset at the top.
        private void handleKeyClick(View view, EditText edittext) {
            int id = view.getId();
            String character = null;

            // Every key except fast search and confirm clears the letter keyboard's reset state
            // first, so only those two keys act on what was there before the press.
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

                    character = ((TextView) view).getText().toString();
                    // Empty and non-empty fields get the same result, the key's label appended to
                    // the end. Typing "6" then "01" gives "601".
                    if (edittext.getText().length() == 0) {
                        edittext.setText(character);
                    } else {
                        edittext.setText(edittext.getText().toString() + character);
                    }
                    break;

                // Multi-digit keys append their whole label in one step, just like single digits.
                case R.id.btn_digit_000:
                case R.id.btn_digit_002:
                case R.id.btn_digit_300:
                case R.id.btn_digit_600:
                case R.id.btn_digit_601:

                    // The label is read from the pressed view itself, so these keys depend on
                    // their displayed text and not on their ids.
                    character = ((TextView) view).getText().toString();
                    if (edittext.getText().length() == 0) {
                        edittext.setText(character);
                    } else {
                        edittext.setText(edittext.getText().toString() + character);
                    }
                    break;
                // Confirm and the next-setting key only close the digit keyboard and leave the
                // text unchanged.
                case R.id.btn_digit_confirm:
                    accessDigitKeyBoard(PbNewTradeOrderFragment.this).dismiss();
                    break;
                case R.id.pb_next_setting:
                    accessDigitKeyBoard(PbNewTradeOrderFragment.this).dismiss();
                    break;
                case R.id.btn_digit_del:
                    // The length check keeps substring from getting an end index of -1 when the
                    // field is already empty.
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
                // Back is handled as a no-op, so it neither edits the text nor closes the
                // keyboard.
                case R.id.btn_digit_back:
                    break;
                // Switching to letters dismisses the digit keyboard first, so only one keyboard
                // popup is on screen at a time.
                case R.id.btn_digit_ABC:
                    accessDigitKeyBoard(PbNewTradeOrderFragment.this).dismiss();

                    // The letter keyboard is built once and then reused. Later switches only
                    // rebind it to the current field with ResetKeyboard, so the keyboard height is
                    // measured only on the first build.
                    if (accessZmKeyBoard(PbNewTradeOrderFragment.this) == null) {
                        setZmKeyBoard(PbNewTradeOrderFragment.this,
                                new PbNewQHStockZMKeyBoard(accessZmKeyBoardActivity(PbNewTradeOrderFragment.this),
                                accessKeyboardClickListener(PbNewTradeOrderFragment.this), edittext, false,
                                R.layout.pb_qh_contract_name_search_zm_keyboard));
                        PbNewTradeOrderFragment fragment = PbNewTradeOrderFragment.this;
                        updateKeyboardHeight(fragment,
                                getPopupHeight(fragment, (PopupWindow) accessZmKeyBoard(fragment)));
                        // Outside touches are allowed and the popup is kept unfocusable, so the
                        // edit text keeps input focus while keys are tapped.
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(
                                viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM
                                | Gravity.CENTER, 0, 0);
                    } else {
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).ResetKeyboard(edittext);
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                        accessZmKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(
                                viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM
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
                    // Keys on the letter layout are cast to Button, while digit-keyboard keys
                    // above are read as TextView.
                    character = ((Button) view).getText().toString();
                    if (edittext.getText().length() == 0) {
                        edittext.setText(character);
                    } else {
                        edittext.setText(edittext.getText().toString() + character);
                    }

                    break;
                // The dash key appends a literal "-". Space below appends " ". Both are added to
                // the end, never inserted at the cursor.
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
                case R.id.btn_zm_space:
                    if (edittext.getText().length() == 0) {
                        edittext.setText(" ");
                    } else {
                        edittext.setText(edittext.getText().toString() + " ");
                    }
                    break;
                case R.id.btn_zm_fastsearch:
                    Intent msgIntent = new Intent();
                    // The search screen is opened through the UI manager with an empty intent, so
                    // no typed text is passed along here.
                    PbUICommand command = new PbUICommand(802313,
                            accessSearchActivity(PbNewTradeOrderFragment.this), msgIntent, false);
                    PbUIManager.getInstance().execUICommand(command);

                    // The flag is set before afterFastSearch runs, so that code already sees the
                    // search as started.
                    isFastSearchStarted = true;

                    afterFastSearch(PbNewTradeOrderFragment.this);
                    break;
                case R.id.btn_zm_123:
                    // This mirrors the switch to letters: the letter keyboard is dismissed, and
                    // the digit keyboard is created on first use and rebound with ResetKeyboard
                    // afterwards.
                    accessZmKeyBoard(PbNewTradeOrderFragment.this).dismiss();
                    if (accessDigitKeyBoard(PbNewTradeOrderFragment.this) == null) {
                        setDigitKeyBoard(PbNewTradeOrderFragment.this,
                                new PbNewStockDigitKeyBoard(accessDigitKeyBoardActivity(PbNewTradeOrderFragment.this),
                                accessKeyboardClickListener(PbNewTradeOrderFragment.this), edittext));
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(
                                viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM
                                | Gravity.CENTER, 0, 0);
                    } else {
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).ResetKeyboard(edittext);
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).setOutsideTouchable(true);
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).setFocusable(false);
                        accessDigitKeyBoard(PbNewTradeOrderFragment.this).showAtLocation(
                                viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM
                                | Gravity.CENTER, 0, 0);
                    }
                    break;
                case R.id.btn_zm_confirm:
                    // Confirm has two meanings. While the search list is showing, it picks the
                    // entry at index 0. Otherwise it commits the contract name typed so far.
                    if (PbNewTradeOrderFragment.this.isSearchLayoutShowing()) {
                        confirmSearchResult(PbNewTradeOrderFragment.this, 0);
                    } else {
                        confirmContractInput(PbNewTradeOrderFragment.this);
                    }
                    break;
            }
        }

        // Every key edits the contract name field of the view holder. No other field is driven by
        // these keyboards.
        @Override
        public void onClick(View view) {
            handleKeyClick(view, PbNewTradeOrderFragment.this.viewHolder.getContractName());
        }


    };

}
