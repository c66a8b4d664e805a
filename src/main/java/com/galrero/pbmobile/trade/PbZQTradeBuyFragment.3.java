package com.galrero.pbmobile.trade;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
        PbAutoRefreshHqWithNetworkInter
{
    private View buySellView;
    private JSONObject holdStockJson;
    private TextView labelTextView;
    private JSONObject holdStockCache;
    private JSONObject cacheJson;
    private ArrayList<PbCodeInfo> codeInfoList;
    private TextView priceTextView;
    private EditText codeEdit;
    private TextView countTextView;
    private TextView totalMarketView;
    private TextView accountView;
    private PbZQTradeSearchAdapter digitSearchAdapter;
    private PbZQTradeSearchAdapter fastSearchAdapter;
    private ArrayList<PbStockSearchDataItem> historyItems;
    private ArrayList<PbStockSearchDataItem> fastSearchItems;
    private ArrayList<PbStockSearchDataItem> searchItemsC;
    private PbZqGdPopWindow gdPopWindow;
    private PbAlertDialog alertDialog;
    private char orderMMLBChar;
    private String gdzhAccount;
    public View mView;
    private RadioButton radioButton;
    private TextView hintTextView;
    private PbFFTrendFrameForTrade trendFrame;
    private int[] requestIds;
    private TextView stockTypeText;
    private PbZqTrendFiveView trendFiveView;
    private TextView bottomTextView;
    private PbZqFZView fzView;
    private boolean priceEnabled = false;
    PbCodeInfo currentCode = null;
    private boolean dataReady = false;
    private int selectedIndex = -1;
    private Timer kmslTimer = null;
    private long lastRefreshTime = 0L;
    private boolean chaoYiPending = false;
    private boolean isFirstLoad = true;
    private Timer dismissTimer = null;

    // 代码输入用的数字键盘和字母键盘的按键处理
    private View.OnClickListener codeKeyboardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Digit keys 0-9 are handled in the final else branch; every other key falls through
            // this chain of negative checks.
            if (id != R.id.btn_digit_0 && id != R.id.btn_digit_1 && id != R.id.btn_digit_2 && id != R.id.btn_digit_3
                    && id != R.id.btn_digit_4 && id != R.id.btn_digit_5 && id != R.id.btn_digit_6
                    && id != R.id.btn_digit_7 && id != R.id.btn_digit_8 && id != R.id.btn_digit_9) {
                // Preset prefix keys (600, 601, 000, 002, 300) append their button label as a
                // whole, so one press adds three characters.
                if (id != R.id.btn_digit_600 && id != R.id.btn_digit_601 && id != R.id.btn_digit_000
                        && id != R.id.btn_digit_002 && id != R.id.btn_digit_300) {
                    // Confirm closes the digit keyboard and clears the search-keyboard flag, so
                    // later taps outside are not treated as keyboard input.
                    if (id == R.id.btn_digit_confirm) {
                        PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                        PbZQTradeBuyFragment.setSearchKeyboardShown(PbZQTradeBuyFragment.this, false);
                    } else if (id != R.id.btn_digit_back) {
                        // Switching to letters closes the digit keyboard first, so only one
                        // keyboard popup is ever on screen.
                        if (id == R.id.btn_digit_ABC) {
                            PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                            // The letter keyboard is built lazily on the first switch. After that
                            // the same instance is reset to the current code input and reused.
                            if (PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this) == null) {
                                PbZQTradeBuyFragment.setZmKeyBoard(PbZQTradeBuyFragment.this,
                                        new PbStockZMKeyBoard(PbZQTradeBuyFragment.getHostActivity(PbZQTradeBuyFragment.this),
                                        PbZQTradeBuyFragment.getCodeKeyboardListener(PbZQTradeBuyFragment.this),
                                        PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this), false));
                                // It is not outside-touchable and not focusable, so the popup
                                // neither closes on outside taps nor takes focus from the code
                                // EditText.
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                                // Gravity 81 is Gravity.BOTTOM | CENTER_HORIZONTAL (80 + 1), which
                                // pins the keyboard to the bottom centre of the search area.
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this)
                                        .showAtLocation(PbZQTradeBuyFragment.this.mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                                        81, 0, 0);
                            } else {
                                // ResetKeyboard re-binds the reused keyboard to the code input
                                // before it is shown again.
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this)
                                        .ResetKeyboard(PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this));
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this)
                                        .showAtLocation(PbZQTradeBuyFragment.this.mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                                        81, 0, 0);
                            }
                        } else if (id == R.id.btn_digit_clear) {
                            // The input is cleared only when it holds text, so an empty field is
                            // not rewritten.
                            if (PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                                PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText("");
                            }
                        } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                                && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                                && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                                && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                                && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                                && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                                && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                                && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                                && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                            // The space key appends its own label the same way as a letter key.
                            if (id == R.id.btn_zm_space) {
                                String text = ((Button) view).getText().toString();
                                // An empty field takes the key text as is. Otherwise the text is
                                // appended to what is already there.
                                if (PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                                    PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(text);
                                } else if (text != null) {
                                    String newText = PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().toString()
                                            + text;
                                    PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(newText);
                                }
                            } else if (id == R.id.btn_zm_123) {
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                                if (PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this) == null) {
                                    PbZQTradeBuyFragment.setDigitKeyBoard(PbZQTradeBuyFragment.this,
                                            new PbStockDigitKeyBoard(PbZQTradeBuyFragment.getHostContext(PbZQTradeBuyFragment.this),
                                            PbZQTradeBuyFragment.getCodeKeyboardListener(PbZQTradeBuyFragment.this),
                                            PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this)));
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this)
                                            .showAtLocation(PbZQTradeBuyFragment.this.mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                                            81, 0, 0);
                                } else {
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this)
                                            .ResetKeyboard(PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this));
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                                    PbZQTradeBuyFragment.getDigitKeyBoard(PbZQTradeBuyFragment.this)
                                            .showAtLocation(PbZQTradeBuyFragment.this.mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                                            81, 0, 0);
                                }
                            } else if (id == R.id.btn_zm_confirm) {
                                PbZQTradeBuyFragment.getZmKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                                PbZQTradeBuyFragment.setSearchKeyboardShown(PbZQTradeBuyFragment.this, false);
                            }
                        } else {
                            // Letter keys a-z append their label to the code input.
                            String text = ((Button) view).getText().toString();
                            if (PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                                PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(text);
                            } else if (text != null) {
                                String newText = PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                                PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(newText);
                            }
                        }
                    }
                } else {
                    // Prefix keys use the same append rule as single keys: set when empty, append
                    // otherwise.
                    String text = ((Button) view).getText().toString();
                    if (PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                        PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(text);
                    } else if (text != null) {
                        String newText = PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                        PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(newText);
                    }
                }
            } else {
                // Digit keys read their label through TextView. Button is a subclass, so either
                // view type works here.
                String text = ((TextView) view).getText().toString();
                if (PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                    PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(text);
                } else if (text != null) {
                    String newText = PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                    PbZQTradeBuyFragment.getCodeInput(PbZQTradeBuyFragment.this).setText(newText);
                }
            }
        }
    };

    // 价格键盘和数量键盘的按键处理
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Price digits come first, then count digits. All other price and count keyboard
            // actions fall through to the chain of checks below.
            if (id != R.id.btn_price_0 && id != R.id.btn_price_1 && id != R.id.btn_price_2 && id != R.id.btn_price_3
                    && id != R.id.btn_price_4 && id != R.id.btn_price_5 && id != R.id.btn_price_6
                    && id != R.id.btn_price_7 && id != R.id.btn_price_8 && id != R.id.btn_price_9) {
                if (id != R.id.btn_count_1 && id != R.id.btn_count_2 && id != R.id.btn_count_3
                        && id != R.id.btn_count_4 && id != R.id.btn_count_5 && id != R.id.btn_count_6
                        && id != R.id.btn_count_7 && id != R.id.btn_count_8 && id != R.id.btn_count_9
                        && id != R.id.btn_count_0 && id != R.id.btn_count_00) {
                    // The decimal point is appended only when a typed price is already present
                    // (price type index -1). If the field is empty or shows a price-type label,
                    // the point replaces the whole field.
                    if (id == R.id.btn_price_point) {
                        String text = ((Button) view).getText().toString();
                        if (PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().length() != 0
                                && PbZQTradeBuyFragment.getPriceTypeIndex(PbZQTradeBuyFragment.this) == -1) {
                            if (text != null) {
                                String newText = PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                                PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(newText);
                            }
                        } else {
                            PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(text);
                        }
                        // Any manual price edit drops the quick price type and the selected index,
                        // then schedules a refresh after 100 ms.
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.setSelectedIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_price_clear) {
                        // Clearing the price also returns the price type to manual (-1), so the
                        // refresh does not bring back a quick price.
                        PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText("");
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.setSelectedIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_count_clear) {
                        // Clearing the count touches only the count field; price state is left as
                        // it is.
                        PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).setText("");
                    } else if (id == R.id.btn_price_del) {
                        // If a quick price type is active, the field holds a label rather than
                        // digits, so delete clears it entirely instead of trimming one character.
                        if (PbZQTradeBuyFragment.getPriceTypeIndex(PbZQTradeBuyFragment.this) != -1) {
                            PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText("");
                        } else if (PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                            String text = PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().toString();
                            String newText = text.substring(0, text.length() - 1);
                            PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(newText);
                        }
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.setSelectedIndex(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_count_del) {
                        // Count delete trims one character and is skipped on an empty field, for
                        // example "1200" becomes "120".
                        if (PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                            String text = PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).getText().toString();
                            String newText = text.substring(0, text.length() - 1);
                            PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).setText(newText);
                        }
                    } else if (id == R.id.btn_price_wc) {
                        // Both done keys parse the current count and pass it to updateCount, so
                        // closing either keyboard applies the typed amount.
                        PbZQTradeBuyFragment.getPriceKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                        // PbSTD.StringToInt parses the count text. The result goes straight to
                        // updateCount.
                        int count = PbSTD.StringToInt(PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).getText()
                                .toString());
                        PbZQTradeBuyFragment.updateCount(PbZQTradeBuyFragment.this, count);
                    } else if (id == R.id.btn_count_wc) {
                        PbZQTradeBuyFragment.getCountKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                        int count = PbSTD.StringToInt(PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).getText()
                                .toString());
                        PbZQTradeBuyFragment.updateCount(PbZQTradeBuyFragment.this, count);
                    } else if (id == R.id.btn_count_first) {
                        PbZQTradeBuyFragment.this.setFixAmountContent(0);
                    } else if (id == R.id.btn_count_second) {
                        PbZQTradeBuyFragment.this.setFixAmountContent(1);
                    } else if (id == R.id.btn_count_third) {
                        PbZQTradeBuyFragment.this.setFixAmountContent(2);
                    } else if (id == R.id.btn_count_fourth) {
                        PbZQTradeBuyFragment.this.setFixAmountContent(3);
                    } else if (id == R.id.btn_price_duishoujia) {
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, 0);
                        PbZQTradeBuyFragment.setPriceTypeText(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[0]);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_price_zuixinjia) {
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, 1);
                        PbZQTradeBuyFragment.setPriceTypeText(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[1]);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_price_guadanjia) {
                        PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, 2);
                        PbZQTradeBuyFragment.setPriceTypeText(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[2]);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    } else if (id == R.id.btn_price_chaojia
                            && PbZQTradeBuyFragment.getPriceKeyBoard(PbZQTradeBuyFragment.this).getChaoYiEnable()) {
                        // The flag is only ever set here, never cleared, so repeated taps leave it
                        // true.
                        if (!PbZQTradeBuyFragment.isChaoYiFlag(PbZQTradeBuyFragment.this)) {
                            PbZQTradeBuyFragment.setChaoYiFlag(PbZQTradeBuyFragment.this, true);
                        }
                        // The label is looked up by the current price type index, so it reflects
                        // whichever quick price was chosen before.
                        String text = PbQqSJPopWindow.sKjbjTypesSH[PbZQTradeBuyFragment.getPriceTypeIndex(PbZQTradeBuyFragment.this)];
                        PbZQTradeBuyFragment.setPriceTypeText(PbZQTradeBuyFragment.this, text);
                        PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
                    }
                } else {
                    // Count digits always append; unlike price digits, nothing is replaced.
                    String text = ((Button) view).getText().toString();
                    if (text != null) {
                        String newText = PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                        PbZQTradeBuyFragment.getCountInput(PbZQTradeBuyFragment.this).setText(newText);
                    }
                }
            } else {
                // A typed price digit follows the same replace-or-append rule as the decimal
                // point.
                String text = ((Button) view).getText().toString();
                if (PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().length() != 0
                        && PbZQTradeBuyFragment.getPriceTypeIndex(PbZQTradeBuyFragment.this) == -1) {
                    if (text != null) {
                        String newText = PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).getText().toString() + text;
                        PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(newText);
                    }
                } else {
                    PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(text);
                }
                // Typing a digit switches the order to a limit price: the type index is reset, the
                // limit-price label is shown and the market-price popup selection goes back to 0.
                PbZQTradeBuyFragment.setPriceTypeIndex(PbZQTradeBuyFragment.this, -1);
                PbZQTradeBuyFragment.setSelectedIndex(PbZQTradeBuyFragment.this, -1);
                PbZQTradeBuyFragment.getPriceTypeView(PbZQTradeBuyFragment.this)
                        .setText(PbZQTradeBuyFragment.getResourceContext(PbZQTradeBuyFragment.this).getResources()
                        .getString(R.string.IDS_QQ_XianzJia));
                if (PbZQTradeBuyFragment.getSjPopWindow(PbZQTradeBuyFragment.this) != null) {
                    PbZQTradeBuyFragment.getSjPopWindow(PbZQTradeBuyFragment.this).setCurrentSelected(0);
                    // The market-price popup is dismissed only if it is showing, so a hidden popup
                    // is not dismissed twice.
                    if (PbZQTradeBuyFragment.getSjPopWindow(PbZQTradeBuyFragment.this).isShowing()) {
                        PbZQTradeBuyFragment.getSjPopWindow(PbZQTradeBuyFragment.this).dismiss();
                    }
                }
                // The price step buttons are re-enabled because a manual price can be stepped up
                // or down.
                PbZQTradeBuyFragment.getPriceAddView(PbZQTradeBuyFragment.this).setEnabled(true);
                PbZQTradeBuyFragment.getPriceMinusView(PbZQTradeBuyFragment.this).setEnabled(true);
                PbZQTradeBuyFragment.scheduleRefresh(PbZQTradeBuyFragment.this, 100L);
            }
        }
    };

    // 界面仍在时关闭提示弹窗
    private Runnable dismissPopupRunnable = new Runnable() {
        @Override
        public void run() {
            if (PbZQTradeBuyFragment.this.getActivity() != null
                    && !PbZQTradeBuyFragment.this.getActivity().isFinishing()
                    && !PbZQTradeBuyFragment.this.getActivity().isDestroyed()
                    && PbZQTradeBuyFragment.getTipPopupWindow(PbZQTradeBuyFragment.this) != null
                    && PbZQTradeBuyFragment.getTipPopupWindow(PbZQTradeBuyFragment.this).isShowing()) {
                PbZQTradeBuyFragment.getTipPopupWindow(PbZQTradeBuyFragment.this).dismiss();
            }
        }
    };

    /**
     * Static accessor so the anonymous listeners and other classes can read the key char through
     * the fragment.
     */
    public static char getPriceType(PbZQTradeBuyFragment fragment) {
        return fragment.getKeyChar();
    }

    /**
     * Order: the bonds reverse repo view is updated first, then the count display, then the order
     * count is reset.
     */
    private void refreshTradeViews(boolean flag) {
        updateBondsReverseRepoView();
        refreshCountDisplay();
        resetOrderCount();
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so the field is set to null and a new
     * timer must be created next time. Calling this twice is harmless.
     */
    private void cancelKmslTimer() {
        Timer timer = this.kmslTimer;
        if (timer != null) {
            timer.cancel();
        }
        this.kmslTimer = null;
    }

    /**
     * Static accessor for calculateAmount on the given holding JSON and quote record.
     */
    public static long getCalculatedAmount(PbZQTradeBuyFragment fragment, JSONObject object, PbStockRecord record) {
        return fragment.calculateAmount(object, record);
    }

    /**
     * 获取现货资金
     */
    private void loadMoneyData() {
        if (cacheJson == null) {
            cacheJson = new JSONObject();
        }
        // Each call replaces the cache with the money data of the current trade account, so the
        // cache always reflects the latest query.
        cacheJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

}
