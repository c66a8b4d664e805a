package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

/**
 * 证券买卖界面
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter {
    private TextView priceTextView;
    private View contentSearchView;                                                //搜索数据
    private View contentView;                                                    //搜索历史数据
    private ArrayList<PbGdzhData> gdzhList;
    private View llPriceRow;
    private ArrayList<PbCodeInfo> codeInfoList;        //code信息array
    private TextView codeNameText;
    public boolean isGzwtOrder;
    private EditText codeEdit;                                                    //合约
    private EditText amountEdit;                                                    //委托数量
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;
    private PopupWindow keyboardPopup;
    private ListView fastSearchList;
    private TextView availableText;
    private TextView[] priceTexts;
    private TextView[] volumeTexts;
    private Button btnConfirm;
    private ListView historyList;
    private Button btnCancel;
    private TextView tvHistory;
    private GestureDetector gestureDetector;
    private PbZQTradeSearchAdapter fastSearchAdapter;    //搜索行情code
    private PbZQTradeSearchAdapter digitSearchAdapter;        //搜索历史
    private RadioButton rbFirst;
    private ArrayList<PbStockSearchDataItem> historyItems;            //搜索历史
    private RelativeLayout searchLayout;
    private RadioButton rbSecond;
    private ArrayList<PbStockSearchDataItem> fastSearchItems;    //搜索行情code
    private TextView gdzhText;
    private RadioButton rbThird;
    private ArrayList<PbStockSearchDataItem> searchItemsC;    //搜索code信息
    private PbZqGdPopWindow gdPopWindow;
    private RadioButton rbFourth;
    private PbAlertDialog alertDialog;
    private int gdzhIndex;
    private RadioButton rbFifth;
    private char priceTypeChar;
    private RadioButton rbSixth;
    private LinearLayout countLayout;
    private RadioButton rbSeventh;
    private String orderPrice;
    private RelativeLayout orderLayout;
    private RadioButton rbEighth;
    private float touchDownX;
    public char mMMLB;
    public int mOwner;
    public int mReceiver;
    public View mView;
    private RadioButton rbNinth;
    private RadioButton rbTenth;
    private RadioButton rbEleventh;
    public PbViewFlipper viewFlipper;
    private PbQqSJPopWindow sjPopWindow;
    private PbFFTrendFrameForTrade trendFrame;                //买卖界面走势图
    private int[] requestIds;                    // 0.Trend; 5.Order
    private TextView upLimitText;
    private PbZqTrendFiveView trendFiveView;
    private TextView downLimitText;
    private PbZqFZView fzView;
    private PbZqSelfView selfView;
    private int[] queryIds;
    private PbZqKYView kyView;
    public boolean mIsBuyOrSellView = true;            //是买入界面 还是卖出界面
    private PbCodeInfo currentCode = null;        //选中的Code信息
    private PbStockRecord currentRecord = null;
    private boolean orderFlag = false;
    private int optionFocusIndex = -1;
    public int mViewSwitcherIndex = 0;
    private Timer mHoldRefreshTimer = null;
    private long lastRefreshTime = 0L;                 // 定时刷新的间隔，<=0 时不刷新
    private int defaultOrderMode = -1;
    private boolean chaoYiPending = false;
    private boolean isFirstLoad = true;

    public class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView resultView;

        public TradeTextWatcher(EditText editText, TextView count) {
            this.editText = editText;
            resultView = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int index = editText.getText().length();
            // The cursor is moved to the end after each change, so custom-keyboard input always
            // appends.
            editText.setSelection(index);

            // When the text becomes empty, the linked result view is cleared too.
            if (index == 0 && resultView != null) {
                resultView.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    public static Activity getHostActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getOwnerActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 初始化搜索结果列表和搜索历史列表
     */
    private void initSearchViews() {
        if (fastSearchList == null) {
            fastSearchList = (ListView) mView.findViewById(R.id.fast_search_lv);            //ListView 搜索到的行情数据
            fastSearchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), fastSearchItems, false);
            fastSearchList.setAdapter(fastSearchAdapter);
            fastSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 获取点击的合约数据，并进行界面显示的刷新
                    PbStockSearchDataItem item = (PbStockSearchDataItem) getFastSearchItems(PbZQTradeBuyFragment.this).get(position);
                    addToHistory(item);    //将该查询成功的code添加到历史中去
                    setTradeEnabled(PbZQTradeBuyFragment.this, false);

                    PbCodeInfo selectCode = new PbCodeInfo(item.market, item.code);
                    applyCodeInfo(PbZQTradeBuyFragment.this, selectCode);

                    hideKeyboardsStatic(PbZQTradeBuyFragment.this);
                    // The trend is refreshed only while view 3 of the switcher is showing.
                    if (3 == mViewSwitcherIndex) {
                        refreshTrendStatic(PbZQTradeBuyFragment.this);
                    }
                }
            });
            fastSearchList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboardsStatic(PbZQTradeBuyFragment.this);
                    // Returning false hides the keyboards without consuming the touch, so list
                    // scrolling and clicks still work.
                    return false;
                }
            });
        }
        if (historyList == null) {
            historyList = (ListView) mView.findViewById(R.id.lv_fast_search_history);
            digitSearchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), historyItems, true);
            historyList.setAdapter(digitSearchAdapter);
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 最后一项为清空搜索历史
                    if (position == historyItems.size() - 1) {
                        clearHistoryStatic(PbZQTradeBuyFragment.this);
                    } else {
                        PbStockSearchDataItem item = historyItems.get(position);
                        if (item != null) {
                            setTradeEnabled(PbZQTradeBuyFragment.this, false);
                            PbCodeInfo selectCode = new PbCodeInfo(item.market, item.code);
                            applyCodeInfo(PbZQTradeBuyFragment.this, selectCode);
                        }
                    }
                    hideKeyboardsStatic(PbZQTradeBuyFragment.this);
                    if (3 == mViewSwitcherIndex) {
                        refreshTrendStatic(PbZQTradeBuyFragment.this);
                    }
                }
            });
            historyList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboardsStatic(PbZQTradeBuyFragment.this);
                    return false;
                }
            });
        }
        tvHistory = (TextView) mView.findViewById(R.id.tv_history);
        tvHistory.setVisibility(View.VISIBLE);
    }

    public static void hideKeyboardsStatic(PbZQTradeBuyFragment fragment) {
        fragment.hideKeyboards();
    }

    public static Activity getAttachedActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static void refreshViewsStatic(PbZQTradeBuyFragment fragment) {
        fragment.refreshViews();
    }

    private void hideKeyboards() {
        // Each keyboard is checked for null because it is created only the first time it is used.
        PopupWindow window = digitKeyBoard;
        if (window != null) {
            window.dismiss();
        }
        PopupWindow zmWindow = zmKeyBoard;
        if (zmWindow != null) {
            zmWindow.dismiss();
        }
    }

    /**
     * 发送委托请求
     */
    private void requestOrder() {
        // currentRecord is used without a null check, so a code must already be selected when this
        // is called.
        PbStockRecord record = currentRecord;
        String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupFlag);
        ArrayList<PbGdzhData> list = gdzhList;
        // If no shareholder account list is loaded, or gdzhIndex is past its end, an empty account
        // string is sent.
        String gdzh = list != null && gdzhIndex < list.size() ? gdzhList.get(gdzhIndex).mGdzh : "";
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
        int flag = this.orderFlag ? 1 : 0;
        if (isGzwtOrder) {
            // Page 802101 sends order type 67 and every other page sends 68.
            int gzwtType = mPagerId == 802101 ? 67 : 68;
            // requestIds[5] holds the order request id, and requestIds[0] holds the trend request
            // id.
            requestIds[5] = PbJYDataManager.getInstance()
                    .Request_GZWT(-1, mOwner, mReceiver, market, currentRecord.ContractID, (char) gzwtType, getOrderCountString(), orderPrice, gdzh, xwh, '0');
        } else {
            requestIds[5] = PbJYDataManager.getInstance()
                    .Request_WT(-1, mOwner, mReceiver, market, currentRecord.ContractID, mMMLB, priceTypeChar, amountEdit.getText().toString(), orderPrice, gdzh, xwh,
                            flag, getKeyChar(), "1");
        }
        // The progress indicator is shown after the request has been sent on either path.
        showProgress();
    }

    public static Activity getParentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getContextActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 按序号选中code信息列表中的合约
     */
    private void selectOptionByIndex(int index) {
        // The previous selection and every view are reset first, so an out-of-range index leaves
        // the screen showing no contract at all rather than the old one.
        currentCode = null;
        currentRecord = null;
        resetCodeViews();
        optionFocusIndex = -1;
        resetPriceViews();
        resetInputViews();
        ArrayList<PbCodeInfo> list = codeInfoList;
        if (list != null && list.size() > 0) {
            // An index past the end returns after the reset, leaving currentCode null.
            if (index > codeInfoList.size() - 1) {
                return;
            }
            PbCodeInfo info = codeInfoList.get(index);
            PbGlobalData.getInstance().setCurrentOption(info);
            // currentCode is read back from the global data after it is set, so this screen and
            // the global current option refer to the same value.
            currentCode = PbGlobalData.getInstance().getCurrentOption();
            int buyCount = getDefaultBuyCount();
            // The default quantity depends on the side of the order: the sell count on the sell
            // view, the buy count otherwise.
            updateTradeOrderOptionData(PbSTD.IntToString(!mIsBuyOrSellView ? getDefaultSellCount() : buyCount));
            setOptionCodeList(info, null);
        }
    }

    public static void refreshTrendStatic(PbZQTradeBuyFragment fragment) {
        fragment.queryTrendData();
    }

    public static TextView getOptionNameView(PbZQTradeBuyFragment fragment) {
        return fragment.priceTextView;
    }

    public static void refreshHqViewsStatic(PbZQTradeBuyFragment fragment) {
        fragment.refreshHqViews();
    }

    private void deleteSearchHistory() {
        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        // A negative size is taken to mean the file does not exist, so there is nothing to delete.
        if (fileService.getFileSize("pb_zq_searchhistory.dat") < 0) {
            return;
        }
        fileService.deleteFile("pb_zq_searchhistory.dat");
    }

    @NonNull
    private String getOrderCountString() {
        // Parsing the text to an int and back normalises the count text, for example by dropping
        // leading zeros.
        return String.valueOf(PbSTD.StringToInt(amountEdit.getText().toString()));
    }

    public static PbQqSJPopWindow getSJPopWindow(PbZQTradeBuyFragment fragment) {
        return fragment.sjPopWindow;
    }

    public static void refreshTradeViewsStatic(PbZQTradeBuyFragment fragment) {
        fragment.refreshTradeViews();
    }

    /**
     * 将搜索历史写入文件，最后一项（清空历史）不保存
     */
    private void saveSearchHistory() {
        // The last list entry is the "clear history" row, so the count written to the file is size
        // - 1. When the list holds only that row the count is 0 and only the 2-byte header is
        // written.
        short counnt = (short) (historyItems.size() - 1);
        // Each history record is written into a fixed budget of 100 bytes: 2 for market, 2 for
        // groupFlag and three 2-byte length prefixes, which leaves 90 bytes for the code, extcode
        // and name bytes together. For example, 5 saved items give 2 + 5*100 = 502 bytes.
        byte[] pData = new byte[2 + counnt * 100];

        int pos = 0;
        PbByteBuffer.putShort(pData, pos, counnt);
        pos += 2;
        // A null item is skipped without writing anything, but it was still counted in the header.
        // A reader that expects counnt records will then find fewer.
        for (int i = 0; i < counnt; i++) {
            PbStockSearchDataItem data = historyItems.get(i);
            if (data == null) {
                continue;
            }

            PbByteBuffer.putShort(pData, pos, data.market);
            pos += 2;
            // The layout of each record is: market short, code length plus bytes, extcode length
            // plus bytes, name length plus bytes, then groupFlag short. A reader has to use this
            // same order.
            byte[] tempByte = data.code.getBytes();
            PbByteBuffer.putShort(pData, pos, (short) tempByte.length);
            pos += 2;
            PbByteBuffer.putBytes(pData, pos, tempByte, 0, tempByte.length);
            pos += tempByte.length;
            tempByte = data.extcode.getBytes();
            PbByteBuffer.putShort(pData, pos, (short) tempByte.length);
            pos += 2;
            PbByteBuffer.putBytes(pData, pos, tempByte, 0, tempByte.length);
            pos += tempByte.length;
            tempByte = data.name.getBytes();
            PbByteBuffer.putShort(pData, pos, (short) tempByte.length);
            pos += 2;
            PbByteBuffer.putBytes(pData, pos, tempByte, 0, tempByte.length);
            pos += tempByte.length;
            PbByteBuffer.putShort(pData, pos, data.groupFlag);
            pos += 2;
        }

        PbFileService fileService = new PbFileService(mActivity.getApplicationContext());
        try {
            // Only the first pos bytes are saved, so the unused tail of the fixed-size buffer is
            // not written to the file.
            fileService.saveToFile("pb_zq_searchhistory.dat", pData, pos);
            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    public static ArrayList getHistoryItems(PbZQTradeBuyFragment fragment) {
        return fragment.historyItems;
    }

    public static View getHistoryView(PbZQTradeBuyFragment fragment) {
        return fragment.contentView;
    }

    public static Activity getCurrentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 确认后清空搜索历史，只保留末尾的空白项
     */
    private void showClearHistoryDialog() {
        new PbAlertDialog(mActivity).builder()
                .setMsg(mActivity.getResources().getString(R.string.IDS_QingChuSouSuoJiLu)).setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(mActivity.getResources().getString(R.string.IDS_QueRenQingChu),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (getHistoryItems(PbZQTradeBuyFragment.this) == null) {
                                    return;
                                }
                                // After the list is cleared, one blank item is added back so that
                                // the list still ends with the "clear history" row that the click
                                // handler and saveSearchHistory expect.
                                getHistoryItems(PbZQTradeBuyFragment.this).clear();
                                PbStockSearchDataItem item = new PbStockSearchDataItem();
                                item.market = 0;
                                item.code = "";
                                item.name = "";
                                getHistoryItems(PbZQTradeBuyFragment.this).add(item);
                                getHistoryAdapter(PbZQTradeBuyFragment.this).notifyDataSetChanged();
                                // The file is deleted only after the in-memory list and the
                                // adapter have been reset.
                                deleteSearchHistoryStatic(PbZQTradeBuyFragment.this);
                            }
                        }).setNegativeButton(mActivity.getResources().getString(R.string.IDS_QuXiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    /**
     * 查询当前合约的走势数据
     */
    private void queryTrendData() {
        JSONObject object = new JSONObject();
        Integer zero = 0;
        // Every trend query parameter is sent as 0.
        object.put("4", zero);
        object.put("5", zero);
        object.put("6", zero);
        object.put("7", zero);
        String param = object.toJSONString();
        // When no code is selected, the query is skipped and requestIds[0] keeps its previous
        // value.
        if (currentCode != null) {
            requestIds[0] = PbHQController.getInstance().HQQueryTrend(mOwner, mReceiver, currentCode.MarketID, currentCode.ContractID, param);
        }
    }

    public static View getSearchView(PbZQTradeBuyFragment fragment) {
        return fragment.contentSearchView;
    }

    public static Activity getBaseActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 设置代码/价格和数量输入框的监听，点击时弹出自定义键盘
     */
    private void setupInputListeners() {
        TradeTextWatcher textWatcher = new TradeTextWatcher(codeEdit, null);
        codeEdit.addTextChangedListener(textWatcher);
        codeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The keyboard opens only on ACTION_UP, so it appears once per tap and not for
                // every move event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Setting the input type to TYPE_NULL stops the system keyboard from opening,
                    // so only the custom popup keyboard is used.
                    getPriceInput(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                    prepareInputView(PbZQTradeBuyFragment.this, getPriceInput(PbZQTradeBuyFragment.this));
                    // The keyboard popup is created once and then reused. Later taps only point it
                    // at the input again.
                    if (getPriceKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        setPriceKeyBoard(PbZQTradeBuyFragment.this, new PbQQCodePriceKeyBoard(getActivityRef(PbZQTradeBuyFragment.this), false, itemsOnClick, getPriceInput(PbZQTradeBuyFragment.this)));
                        getPriceKeyBoard(PbZQTradeBuyFragment.this).hideToolBar();
                    } else {
                        getPriceKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getPriceInput(PbZQTradeBuyFragment.this));
                    }
                    // The price is auto-filled only for key types 0 to 2.
                    if (getKeyType(PbZQTradeBuyFragment.this) >= 0 && getKeyType(PbZQTradeBuyFragment.this) <= 2) {
                        boolean bFocusChange = isRequestInProgress(PbZQTradeBuyFragment.this);
                        dispatchKeyType(PbZQTradeBuyFragment.this, getKeyType(PbZQTradeBuyFragment.this));
                        setPriceAuto(PbZQTradeBuyFragment.this, bFocusChange);
                    }
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                    // The popup is not focusable, so the edit text keeps its focus and its cursor
                    // while the keyboard is showing.
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.zq_jy_frame), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }
                // Returning false lets the EditText handle the touch as usual as well.
                return false;
            }
        });


        TradeTextWatcher countTextWatcher = new TradeTextWatcher(amountEdit, null);
        amountEdit.addTextChangedListener(countTextWatcher);
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getOrderCountInput(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);

                    prepareInputView(PbZQTradeBuyFragment.this, getOrderCountInput(PbZQTradeBuyFragment.this));

                    if (getOrderCountKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        setOrderCountKeyBoard(PbZQTradeBuyFragment.this, new PbZqOrderCountKeyBoard(getActivityHolder(PbZQTradeBuyFragment.this), itemsOnClick, getOrderCountInput(PbZQTradeBuyFragment.this)));
                    } else {
                        getOrderCountKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getOrderCountInput(PbZQTradeBuyFragment.this));
                    }
                    getOrderCountKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                    getOrderCountKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getOrderCountKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.zq_jy_frame), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }
                return false;
            }
        });
    }

    public static void clearHistoryStatic(PbZQTradeBuyFragment fragment) {
        fragment.showClearHistoryDialog();
    }

    public static PopupWindow getKeyboardPopup(PbZQTradeBuyFragment fragment) {
        return fragment.keyboardPopup;
    }

    public static Activity getActivityOf(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * 读取默认的委托方式设置
     */
    private void loadSettings() {
        // Both settings default to false and 0 when they have never been saved.
        chaoYiPending = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        int mode = defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        // The saved mode is used directly as an index into sKjbjTypesSH, so a stored value outside
        // its range would throw here.
        applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[mode]);
        updatePriceTypeView();
        updateOrderModeView();
    }

    /**
     * 按刷新间隔启动定时器，定时请求当日委托
     */
    private void startRefreshTimer() {
        // A refresh interval of zero or less turns automatic refresh off.
        if (lastRefreshTime <= 0L) {
            return;
        }
        // Any running timer is stopped first, so repeated calls never leave two timers running.
        stopRefreshTimer();
        Timer timer = mHoldRefreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread, not the UI thread.
                onTimerRefreshStatic(PbZQTradeBuyFragment.this);
                PbZQTradeBuyFragment.this.requestDRWT();
            }
        };
        long interval = lastRefreshTime;
        // The first run waits one full interval, and later runs repeat at that same interval.
        timer.schedule(task, interval, interval);
    }

    public static boolean isFirstLoadStatic(PbZQTradeBuyFragment fragment) {
        return fragment.isFirstLoad;
    }

    public static PbZqFZView getFzView(PbZQTradeBuyFragment fragment) {
        return fragment.fzView;
    }
}
