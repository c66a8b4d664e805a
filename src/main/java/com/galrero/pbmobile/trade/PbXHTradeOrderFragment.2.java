package com.galrero.pbmobile.trade;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbXhFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private static final float zeroFloat = 0.0F;
    private static final String chaoYiLabel = "超一";
    private int accountId;
    private EditText priceEdit;
    private int priceStep;
    private EditText amountEdit;
    private int[] counters;
    private JSONObject holdDataJson;
    private PbFFTrendFrameForTrade trendFrame;
    private PbXhFiveView fiveView;
    private PbAutoScaleTextView buyPriceText;
    private View buyOpenView;
    private View layoutOne;
    private View addAmountBtn;
    private RadioGroup kjfsGroup;
    private RadioButton defaultRadio;
    private View bottomLayout;
    private RadioGroup directionGroup;
    private char closeFlag;
    private char directionFlag;
    public ArrayList<PbStockSearchDataItem> searchResults;
    public ArrayList<PbStockSearchDataItem> recentSearchResults;
    private ArrayList<PbTrendRecord> trendRecords;
    public View mView;
    public ArrayList<Integer> mWTRequestCodeArray;//存放委托的requestCode列表
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> cjListData;
    private PbQQCodePriceKeyBoard codePriceKeyBoard;
    private ArrayList<RadioButton> radioButtons;
    private PbStockDigitKeyBoard digitKeyBoard;
    private ArrayList<Integer> requestCodes;
    private PbStockZMKeyBoard zmKeyBoard;
    public ViewFlipper viewFlipper;
    private int firstModeId;
    private int[] displayIndices;
    private PbAlertDialog alertDialog;
    private int defaultMode = 2;
    private int defaultRequestCode = 200;
    private final int TAB_HOLD_INDEX = 0; //持仓
    private final int TAB_REVOCABLE_INDEX = 1;//可撤
    private final int TAB_DETAIL_INDEX = 2;// 明细
    private final int TAB_TREND_INDEX = 3; //走势
    private final int TAB_WATCHLIST_INDEX = 4;//自选
    private final int TAB_FIVE_LEVEL_INDEX = 5;//五档
    private String[] menuTitles = new String[]{"持仓", "可撤", "明细", "走势 ", "自选  ", "五档"};
    private PbCodeInfo codeInfo = null;
    private PbStockRecord stockRecord = null;
    private float lastPrice = 0.0F;
    private int selectedIndex = -1;
    private boolean flag = false;
    public int maxDisplayRows = 25;
    /**
     * Derived from maxDisplayRows minus 5, so 20 with the defaults. It does not follow later
     * changes to maxDisplayRows.
     */
    public int dealFilterThreshold = 25 - 5;
    private Timer refreshTimer = null;
    private boolean autoRefresh = true;
    private Timer pollingTimer = null;
    private long lastClickTime = 0L;
    private Timer countTimer = null;
    public boolean dialogSuppressed = false;

    public PbXHTradeOrderFragment() {

    }

    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) return;
            // The base class filters the message before anything is read from it; when it
            // declines, nothing here runs.
            if (!preHandleMessage(msg)) return;

            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int requestNo = bundle.getInt("requestNO");
            int functionNo = bundle.getInt("functionNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            // Replies from module 90002 that belong to another trade account are dropped, so a
            // reply to a session that is no longer current never changes this screen.
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case 1000: {
                    if (jData == null) return;
                    String cidStr = bundle.getString("reservId");
                    int cid = PbSTD.StringToInt(cidStr);
                    String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
                    // For a login of type "10", an errorCode of -7 only sets dialogSuppressed and
                    // hides progress, then falls through, so jData is still processed below.
                    if (!TextUtils.isEmpty(loginType) && loginType.equalsIgnoreCase("10")
                            && PbSTD.StringToInt(bundle.getString("errorCode")) == -7) {
                        dialogSuppressed = true;
                        dissmissProgress();
                    }
                    // Field "1" is the reply's status. Any negative value ends handling here after
                    // the entrust error is shown, so the later errorCode < 0 checks in the 6021
                    // and 6022 branches never see a negative value.
                    int errorCode = PbSTD.StringToInt(jData.getAsString("1"));
                    if (errorCode < 0) {
                        String errorStr = getEntrustStatusOf(PbXHTradeOrderFragment.this, jData);
                        applyPair(PbXHTradeOrderFragment.this, "委托", errorStr);
                        dissmissProgress();
                        // On failure of a place order (6021), query (6019) or cancel (6022), the
                        // timer flag is set again so polling resumes even though no success path
                        // ran.
                        if (functionNo == 6021 || functionNo == 6019 || functionNo == 6022) {
                            setTimerFlag(PbXHTradeOrderFragment.this, true);
                        }
                        return;
                    }
                    // Slots 5 and 10 of the entrust request codes mark a single-order submit. Its
                    // reply re-enables the timer, refreshes the day's entrusts and holdings, and
                    // shows the entrust number from field "65" of the first data row. The number
                    // is empty when there are no rows.
                    if (functionNo == 6021 && (requestNo == getWtRequestCodes(PbXHTradeOrderFragment.this)[5]
                            || requestNo == getWtRequestCodes(PbXHTradeOrderFragment.this)[10])) {
                        setTimerFlag(PbXHTradeOrderFragment.this, true);
                        dissmissProgress();
                        requestDRWT();
                        String jStr = "";
                        JSONArray array = ((JSONArray) jData.get("data"));
                        if (array != null && array.size() > 0) {
                            JSONObject obj = (JSONObject) array.get(0);
                            if (obj != null) {
                                jStr = obj.getAsString("65");
                            }
                        }
                        String content = String.format("委托已发送,委托编号：%s", jStr);
                        Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), content, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        requestHoldStock();
                    } else if (functionNo == 6021) {
                        if (mWTRequestCodeArray == null) {
                            return;
                        }
                        if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(requestNo)) {
                            // Integer.valueOf makes this remove the element by value; remove(int)
                            // would treat requestNo as an index.
                            mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                            if (mWTRequestCodeArray.size() == 0) {
                                setTimerFlag(PbXHTradeOrderFragment.this, true);
                            }
                        } else return;
                        dissmissProgress();
                        if (errorCode < 0) {
                            String errorStr = getEntrustStatusOf(PbXHTradeOrderFragment.this, jData);
                            applyPair(PbXHTradeOrderFragment.this, "委托", errorStr);
                        } else {
                            requestDRWT();
                            JSONArray array = ((JSONArray) jData.get("data"));
                            if (array != null && array.size() > 0) {
                                JSONObject obj = (JSONObject) array.get(0);
                                // Unlike the single-order path, this reads field "65" without a
                                // null check on the row.
                                String content = String.format("委托已发送,委托编号：%s", obj.getAsString("65"));
                                Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), content, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    } else if (functionNo == 6019) {
                        setTimerFlag(PbXHTradeOrderFragment.this, true);
                        dissmissProgress();
                        // A query reply (6019) swaps in the cancelable-entrust data and requests
                        // holdings. The cancelable list is redrawn only when tab 1 (可撤) is
                        // showing.
                        setDRWTData(PbXHTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                        requestHoldStock();
                        if (getCurrentTabIndex(PbXHTradeOrderFragment.this) == 1
                                && getCancelableView(PbXHTradeOrderFragment.this) != null) {
                            getCancelableView(PbXHTradeOrderFragment.this).updateData();
                        }
                    } else if (functionNo == 6022) {
                        setTimerFlag(PbXHTradeOrderFragment.this, true);
                        dissmissProgress();
                        String errorStr = jData.getAsString("2");
                        if (errorCode < 0) {
                            Toast.makeText(getBoundActivity(PbXHTradeOrderFragment.this), errorStr, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContextActivity(PbXHTradeOrderFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                        }
                        // This sleep blocks the handler's thread for 1.5 s after a cancel reply,
                        // and only then requests the day's entrusts.
                        try {
                            Thread.sleep(1500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        PbXHTradeOrderFragment.this.requestDRWT();
                    } else if (functionNo == 6013) {
                        PbXHTradeOrderFragment.this.requestHoldStock();
                    } else if (functionNo == 6012) {
                        procQueryReply(PbXHTradeOrderFragment.this);
                    } else if (getWtRequestCodes(PbXHTradeOrderFragment.this)[3] == requestNo && functionNo == 12) {
                        if (getCurrentStock(PbXHTradeOrderFragment.this) == null) return;
                        applyPanelAt(PbXHTradeOrderFragment.this, getCurrentStock(PbXHTradeOrderFragment.this).MarketID,
                                getCurrentStock(PbXHTradeOrderFragment.this).GroupFlag);
                        ArrayList<PbDealRecord> brokerRecords = PbHQDataManager.getInstance().parseHQDetailData(jData);
                        if (brokerRecords != null) {
                            getDealRecords(PbXHTradeOrderFragment.this).clear();
                            getDealRecords(PbXHTradeOrderFragment.this).addAll(brokerRecords);
                        }
                        // The transaction list is rebuilt only while tab 2 (明细) is visible. The
                        // step value picks the filtered list when it equals the request-code base
                        // and the per-stock list when it equals the alternate code. Both are
                        // capped by dealFilterThreshold.
                        if (getCurrentTabIndex(PbXHTradeOrderFragment.this) == 2) {
                            //明细
                            if (getStepValue(PbXHTradeOrderFragment.this) == getRequestCodeBase(PbXHTradeOrderFragment.this)) {
                                ArrayList<PbCJListData> dList = PbHQDataManager.getInstance().getFilterDealList(
                                        getCurrentStock(PbXHTradeOrderFragment.this), getDealRecords(PbXHTradeOrderFragment.this), dealFilterThreshold);
                                if (dList != null) {
                                    getTransactionItems(PbXHTradeOrderFragment.this).clear();
                                    getTransactionItems(PbXHTradeOrderFragment.this).addAll(dList);
                                }
                            } else if (getStepValue(PbXHTradeOrderFragment.this) == getAlternateRequestCode(PbXHTradeOrderFragment.this)) { //个股明细
                                ArrayList<PbCJListData> dList = PbHQDataManager.getInstance().getGeguDealList(
                                        getCurrentStock(PbXHTradeOrderFragment.this), getDealRecords(PbXHTradeOrderFragment.this), dealFilterThreshold);
                                if (dList != null) {
                                    getTransactionItems(PbXHTradeOrderFragment.this).clear();
                                    getTransactionItems(PbXHTradeOrderFragment.this).addAll(dList);
                                }
                            }
                            if (getGoldMxView(PbXHTradeOrderFragment.this) != null) {
                                getGoldMxView(PbXHTradeOrderFragment.this).updateData(getTransactionItems(PbXHTradeOrderFragment.this));
                            }
                        }
                    } else if (functionNo == 11) {//走势数据返回
                        ArrayList<PbTrendRecord> tRecords = PbHQDataManager.getInstance().parseHQTrendData(jData,
                                getCurrentStock(PbXHTradeOrderFragment.this));
                        if (tRecords != null) {
                            getFragmentTrendData(PbXHTradeOrderFragment.this).clear();
                            getFragmentTrendData(PbXHTradeOrderFragment.this).addAll(tRecords);
                        }
                        // Trend data is stored on every reply but drawn only on tab 3 (走势).
                        // updateAllView runs even when the null check above fails.
                        if (getCurrentTabIndex(PbXHTradeOrderFragment.this) == 3) {
                            if (getTrendFrame(PbXHTradeOrderFragment.this) != null) {
                                getTrendFrame(PbXHTradeOrderFragment.this).updateData(getCurrentStock(PbXHTradeOrderFragment.this), null);
                            }
                            getTrendFrame(PbXHTradeOrderFragment.this).updateAllView();
                        }
                    } else if (functionNo == 6014) {//持仓查询
                        updateChiCang(true);
                    } else if (functionNo == 6044) {
                        // The first row of a 6044 reply is read but not used. Its only effect is
                        // to refresh the counters view and the options when data is present.
                        JSONArray array = ((JSONArray) jData.get("data"));
                        if (array != null && array.size() > 0) {
                            JSONObject obj = (JSONObject) array.get(0);
                            updateKMSLView(getCounters(PbXHTradeOrderFragment.this));
                            refreshOptions(PbXHTradeOrderFragment.this);
                        }
                    }
                }
                break;
                case 1002:
                    // Push messages (1002) are ignored until trade data exists. From module 90002
                    // push 56004, field "223" decides the refresh: 1 reloads cancelable entrusts,
                    // and 5 reloads holdings.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (moduleId == 90002 && functionNo == 56004) {
                        int errorCode = PbSTD.StringToInt(jData.getAsString("223"));
                        if (errorCode == 1) {
                            setDRWTData(PbXHTradeOrderFragment.this, PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            if (getCurrentTabIndex(PbXHTradeOrderFragment.this) == 1
                                    && getCancelableView(PbXHTradeOrderFragment.this) != null) {
                                getCancelableView(PbXHTradeOrderFragment.this).updateData();
                            }
                        } else if (errorCode == 5) {
                            updateChiCang(true);
                        }
                    }
                    break;
                // Internal commands 100000 to 100011 carry their argument in arg1, either a tab
                // index or a command code.
                case 100000: {
                    int tagIndex = msg.arg1;
                    applyPanel(PbXHTradeOrderFragment.this, tagIndex);
                }
                break;
                case 100001: {
                    int tagIndex = msg.arg1;
                    selectTab(PbXHTradeOrderFragment.this, tagIndex);
                }
                break;
                case 100002: {
                    int tagIndex = msg.arg1;
                    showTab(PbXHTradeOrderFragment.this, tagIndex);
                }
                break;
                case 100005: {
                    int cmd = msg.arg1;
                    procTimerCommand(PbXHTradeOrderFragment.this, cmd);
                }
                break;
                case 100011: {
                    int cmd = msg.arg1;
                    procStockCommand(PbXHTradeOrderFragment.this, cmd);
                }
                break;
                // Search auto-completes only when there is exactly one result and the typed text
                // matches its name, extcode, code or jianpin, ignoring case.
                case 100003: {
                    if (searchResults.size() == 1) {
                        PbStockSearchDataItem item = searchResults.get(0);
                        String inputContent = getCodeInput(PbXHTradeOrderFragment.this).getText().toString();
                        if (inputContent.equalsIgnoreCase(item.name) || inputContent.equalsIgnoreCase(item.extcode) || inputContent.equalsIgnoreCase(item.code) || inputContent.equalsIgnoreCase(item.jianpin)) {
                            procAutoSetSearchResult(item);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Click handler for the code-entry keyboards. Digit, prefix, letter and space keys all append
     * their label to the code input. The ABC and 123 keys swap between the letter and digit
     * keyboards, creating each one on first use and resetting it after that.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2 || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5 ||
                    id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8 || id == R.id.btn_digit_9) {
                String content = ((TextView) v).getText().toString();
                if (getCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                    getCodeInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getCodeInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getCodeInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000 || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                String content = ((Button) v).getText().toString();
                if (getCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                    getCodeInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getCodeInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getCodeInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
            } else if (id == R.id.btn_digit_confirm) {
                getDigitKeyBoard(PbXHTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_digit_ABC) {
                getDigitKeyBoard(PbXHTradeOrderFragment.this).dismiss();
                if (getZMKeyBoard(PbXHTradeOrderFragment.this) == null) {
                    setZMKeyBoard(PbXHTradeOrderFragment.this, new PbStockZMKeyBoard(getAttachedActivity(PbXHTradeOrderFragment.this), getRowClickListener(PbXHTradeOrderFragment.this), getCodeInput(PbXHTradeOrderFragment.this), false));
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    // Both keyboards are anchored to the bottom of R.id.qq_jy_up. They are
                    // non-focusable, so the EditText keeps focus, and they close on an outside
                    // touch.
                    getZMKeyBoard(PbXHTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    getZMKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getCodeInput(PbXHTradeOrderFragment.this));
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getZMKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    getZMKeyBoard(PbXHTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_digit_clear) {
                if (getCodeInput(PbXHTradeOrderFragment.this).getText().length() > 0) {
                    getCodeInput(PbXHTradeOrderFragment.this).setText("");
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b
                    || id == R.id.btn_zm_c || id == R.id.btn_zm_d
                    || id == R.id.btn_zm_e || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g || id == R.id.btn_zm_h
                    || id == R.id.btn_zm_i || id == R.id.btn_zm_j
                    || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n
                    || id == R.id.btn_zm_o || id == R.id.btn_zm_p
                    || id == R.id.btn_zm_q || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s || id == R.id.btn_zm_t
                    || id == R.id.btn_zm_u || id == R.id.btn_zm_v
                    || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {
                String content = ((Button) v).getText().toString();
                if (getCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                    getCodeInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getCodeInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getCodeInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
            } else if (id == R.id.btn_zm_space) {
                String content = ((Button) v).getText().toString();
                if (getCodeInput(PbXHTradeOrderFragment.this).getText().length() == 0) {
                    getCodeInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getCodeInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getCodeInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
            } else if (id == R.id.btn_zm_123) {
                getZMKeyBoard(PbXHTradeOrderFragment.this).dismiss();
                if (getDigitKeyBoard(PbXHTradeOrderFragment.this) == null) {
                    setDigitKeyBoard(PbXHTradeOrderFragment.this, new PbStockDigitKeyBoard(getHostActivity2(PbXHTradeOrderFragment.this), getRowClickListener(PbXHTradeOrderFragment.this), getCodeInput(PbXHTradeOrderFragment.this)));
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getCodeInput(PbXHTradeOrderFragment.this));
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    getDigitKeyBoard(PbXHTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_zm_confirm) {
                getZMKeyBoard(PbXHTradeOrderFragment.this).dismiss();
            }
        }
    };

    /**
     * Click handler for the price and quantity keyboards. A price key replaces the field rather
     * than appending when the field is empty, when a quote-type mode is active (mode != -1), or
     * when the flag is set. This makes typed digits overwrite a quote-type label.
     */
    private View.OnClickListener priceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                String content = ((Button) view).getText().toString();
                if (getPriceInput(PbXHTradeOrderFragment.this).getText().length() == 0 || getMode(PbXHTradeOrderFragment.this) != -1 || getFlag(PbXHTradeOrderFragment.this)) {
                    getPriceInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getPriceInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getPriceInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
                // Any manual price edit drops back to free-entry mode -1 on both the keyboard and
                // the fragment. It then refreshes the order button and price state and schedules
                // an update after 100 ms.
                callSetKeyboardMode(PbXHTradeOrderFragment.this, -1);
                assignMode(PbXHTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                updateTime(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                // Quantity keys always append, so "00" after "5" gives "500".
                String content = ((Button) view).getText().toString();
                if (content != null) {
                    String contentBuffer = getInputEditText(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getInputEditText(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
                updateOrderPriceBtn();
            } else if (id == R.id.btn_price_point) {
                String content = ((Button) view).getText().toString();
                if (getPriceInput(PbXHTradeOrderFragment.this).getText().length() == 0 || getMode(PbXHTradeOrderFragment.this) != -1 || getFlag(PbXHTradeOrderFragment.this)) {
                    getPriceInput(PbXHTradeOrderFragment.this).setText(content);
                } else if (content != null) {
                    String contentBuffer = getPriceInput(PbXHTradeOrderFragment.this).getText().toString() + content;
                    getPriceInput(PbXHTradeOrderFragment.this).setText(contentBuffer);
                }
                callSetKeyboardMode(PbXHTradeOrderFragment.this, -1);
                assignMode(PbXHTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                updateTime(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_clear) {
                getPriceInput(PbXHTradeOrderFragment.this).setText("");
                assignMode(PbXHTradeOrderFragment.this, -1);
                callSetKeyboardMode(PbXHTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                updateTime(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_clear) {
                getInputEditText(PbXHTradeOrderFragment.this).setText("");
            } else if (id == R.id.btn_price_del) {
                // Backspace trims one character only in free-entry mode. When a quote-type label
                // is shown, it clears the whole field instead.
                if (getMode(PbXHTradeOrderFragment.this) == -1 && !getFlag(PbXHTradeOrderFragment.this)) {
                    if (getPriceInput(PbXHTradeOrderFragment.this).getText().length() > 0) {
                        String content = getPriceInput(PbXHTradeOrderFragment.this).getText().toString();
                        content = content.substring(0, content.length() - 1);
                        getPriceInput(PbXHTradeOrderFragment.this).setText(content);
                    }
                } else {
                    getPriceInput(PbXHTradeOrderFragment.this).setText("");
                }
                callSetKeyboardMode(PbXHTradeOrderFragment.this, -1);
                assignMode(PbXHTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                updateTime(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_count_del) {
                if (getInputEditText(PbXHTradeOrderFragment.this).getText().length() > 0) {
                    String content = getInputEditText(PbXHTradeOrderFragment.this).getText().toString();
                    content = content.substring(0, content.length() - 1);
                    getInputEditText(PbXHTradeOrderFragment.this).setText(content);
                }
                updateOrderPriceBtn();
            } else if (id == R.id.btn_price_wc) {
                getCodePriceKeyBoard(PbXHTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_wc) {
                getCountKeyBoard(PbXHTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_first) {
                // The preset quantity buttons read user settings, defaulting to 5, 10, 15 and 20.
                String content = String.valueOf(PbPreferenceEngine.getInstance()
                        .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5));
                if (content != null) {
                    getInputEditText(PbXHTradeOrderFragment.this).setText(content);
                }
            } else if (id == R.id.btn_count_second) {
                String content = String.valueOf(PbPreferenceEngine.getInstance()
                        .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10));
                if (content != null) {
                    getInputEditText(PbXHTradeOrderFragment.this).setText(content);
                }
            } else if (id == R.id.btn_count_third) {
                String content = String.valueOf(PbPreferenceEngine.getInstance()
                        .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15));
                if (content != null) {
                    getInputEditText(PbXHTradeOrderFragment.this).setText(content);
                }
            } else if (id == R.id.btn_count_fourth) {
                String content = String.valueOf(PbPreferenceEngine.getInstance()
                        .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20));
                if (content != null) {
                    getInputEditText(PbXHTradeOrderFragment.this).setText(content);
                }
            } else if (id == R.id.btn_price_duishoujia) {//对手价
                callSetKeyboardMode(PbXHTradeOrderFragment.this, 0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                updateTime(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_zuixinjia) {//最新价
                callSetKeyboardMode(PbXHTradeOrderFragment.this, 1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                updateTime(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_guadanjia) {//挂单价
                callSetKeyboardMode(PbXHTradeOrderFragment.this, 2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                updateTime(PbXHTradeOrderFragment.this, 100L);
            } else if (id == R.id.btn_price_chaojia
                    && getCodePriceKeyBoard(PbXHTradeOrderFragment.this).getChaoYiEnable()) {//超价
                if (!getFlag(PbXHTradeOrderFragment.this)) {
                    setFlag(PbXHTradeOrderFragment.this, true);
                }
                String content = PbQqSJPopWindow.sKjbjTypesSH[getMode(PbXHTradeOrderFragment.this)];
                setPriceEditContent(content);
                updateOrderPriceBtn();
                refreshPriceState(PbXHTradeOrderFragment.this);
                updateTime(PbXHTradeOrderFragment.this, 100L);
            }
        }
    };
}
