/*
 * Shows a bottom popup that lets the user re-price an existing order and reports the chosen price
 * through a confirm listener. setWTInfo must run before showWindow, because the GaiDanView built
 * by showWindow copies the outer fields into its widgets while it is being constructed; those
 * fields hold the name, direction, remaining lots, original price, price step and quote. Quote
 * pushes arrive through onHQPush, which swaps in a new record and forwards it to the mini depth
 * view while the popup is visible. Confirming checks the keyboard's price, asks again in a dialog,
 * then calls onConfirm with the original order JSON, the price text and the price mode.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.quick.PbQuickTradeMiniPankou;
import com.galrero.pbmobile.customui.quick.PbQuickTradePriceKeyBoard;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;

/**
 * Holds the order state shared by the popup view. The inner GaiDanView and its keyboard provider
 * read these fields directly, not copies, so a field changed later is seen at the next read.
 */
public class PbGaidanWindow implements PbOnThemeChangedListener {

    public Activity activity;

    /**
     * Replaced wholesale by setWTInfo and by each successful onHQPush; the price keyboard's
     * provider returns whatever record is current at the moment it is asked.
     */
    public PbStockRecord stockRecord;//行情data

    public String contractNameText;//合约名
    public String marketCode;//市场代码
    public String contractCode;//合约代码
    public String directionText;//买卖方向
    public boolean isBuy;//是否为买单
    /**
     * Remaining lots: field "130" minus field "113", truncated to int, so 5.0 and 2.0 give 3.
     */
    public int entrustQty;//委托手数
    public String entrustPrice;//委托价
    public PbCodeInfo codeInfo;//合约码表信息
    /**
     * Set as a side effect inside the getPrice call in setWTInfo, from the market and instrument.
     */
    public int priceDecimals;//委托价小数位
    /**
     * Defaults to 0.01 and is overwritten only when current trade data exists.
     */
    public float priceStep;//最小变动价位
    public GaidunConfirmInterface confirmInterface;//改单确认回调

    /**
     * The order JSON passed unchanged to onConfirm, so the listener can identify which order to
     * change.
     */
    public JSONObject entrustInfo;

    public GaiDanView gaiDanView;
    public PopupWindow popupWindow;

    public PbGaidanWindow(Activity holder) {
        activity = holder;
    }

    private int defaultValueFirst() {
        return 0;
    }


    private int defaultValueSecond() {
        return 0;
    }


    /**
     * Safe to call repeatedly; once dismissed, the dismiss listener nulls popupWindow, so later
     * calls do nothing.
     */
    public void dismissWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private boolean isGaiDanVisible() {
        return gaiDanView != null && gaiDanView.getVisibility() == View.VISIBLE;
    }

    /**
     * After setWTInfo this may be the code info taken from the fetched quote rather than the one
     * built from the market number, so subscribers should use this value.
     */
    public PbCodeInfo getHqSubsribeContract() {
        return codeInfo;
    }

    /**
     * Returns false both before the first showWindow and after any dismissal, since
     * resetWindowState clears the popup reference.
     */
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    //推送过来的最新行情数据
    public void onHQPush() {
        // Fetches into a fresh record and assigns it only when the lookup succeeds, so a failed
        // lookup keeps the previous quote.
        PbStockRecord stockRecord = new PbStockRecord();//当前合约的行情
        if (codeInfo != null && PbTradeUtils.getQHStockHQData(stockRecord, codeInfo)) {
            this.stockRecord = stockRecord;
            // The view is null after dismissal, so updates only reach a live, visible popup.
            if (isGaiDanVisible()) {
                gaiDanView.updateHQData(this.stockRecord);
            }
            PbLog.d("PbQuickTrade", " new coming hq push");
        }
    }

    @Override
    public void onThemeChanged() {
        if (gaiDanView != null) {
            gaiDanView.onThemeChanged();
        }
    }

    /**
     * Callback for the outcome; onConfirm gets the original order JSON, the new price text and the
     * keyboard's price mode captured when the dialog opened.
     */
    public interface GaidunConfirmInterface {
        /**
         * 确认改单
         */
        void onConfirm(JSONObject entrustInfo, String price, int priceMode);

        /**
         * 取消改单
         */
        void onCancel();
    }

    /**
     * The popup content. Being an inner class, it reads and writes the outer window's fields, so
     * it must be created after setWTInfo has filled them.
     */
    public class GaiDanView extends FrameLayout implements PbOnThemeChangedListener {
        public View rootView;
        public TextView contractNameView;//合约代码 or 合约名称
        public TextView directionView;//交易方向
        public TextView entrustQtyView;//委托数量
        public PbQuickTradeMiniPankou miniPankou;//mini盘口
        public EditText priceEdit;//改价编辑控件
        public TextView cancelButton;//取消按钮
        public TextView confirmButton;//确认按钮
        public TextView priceTipView;//原填单委托价
        public PbQuickTradePriceKeyBoard priceKeyBoard;//改单价格键盘

        public GaiDanView(Context context) {
            this(context, null);
        }

        public GaiDanView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        private void showPriceKeyBoard() {
            if (priceKeyBoard == null) {
                return;
            }
            priceKeyBoard.showKeyBoard();
        }

        private void initViews(Context context) {
            // Inflates into this FrameLayout itself, then binds each child; the texts set below
            // come from the outer fields at construction time and are not refreshed afterwards.
            rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_gaidan_view, this);
            contractNameView = findViewById(R.id.pb_gaidan_contract_name);
            contractNameView.setText(contractNameText);
            directionView = findViewById(R.id.pb_gaidan_direction);
            directionView.setText(directionText);
            if (isBuy) {
                PbThemeManager.getInstance().setTextColor(directionView, "c_21_4");
            } else {
                PbThemeManager.getInstance().setTextColor(directionView, "c_21_5");
            }
            entrustQtyView = findViewById(R.id.pb_gaidan_wtsl);
            // Shows the remaining lots computed in setWTInfo, e.g. 3 gives "3 手".
            entrustQtyView.setText(entrustQty + " 手");
            miniPankou = findViewById(R.id.pb_gaidan_mini_pankou);
            miniPankou.initWindow(getContext());
            miniPankou.hideGrayTopBG();
            miniPankou.hideKCView();
            miniPankou.hideKMSLView();
            miniPankou.setHQData(stockRecord);
            priceEdit = findViewById(R.id.pb_gaidan_price);
            cancelButton = findViewById(R.id.pb_gaidan_cancel_bt);
            cancelButton.setOnClickListener((View v) -> onCancelButtonClick(v));
            confirmButton = findViewById(R.id.pb_gaidan_confirm_bt);
            confirmButton.setOnClickListener((View v) -> onConfirmButtonClick(v));
            priceKeyBoard = findViewById(R.id.pb_gaidan_price_keyboard);
            // The provider methods return the outer fields live, so a quote replaced by onHQPush
            // is what the keyboard sees on its next call.
            priceKeyBoard.setInput(new PbQuickTradePriceKeyBoard.IPPriceData() {
                @Override
                public float getMiniPriceStep() {
                    return priceStep;
                }

                @Override
                public EditText getPriceEdit() {
                    return priceEdit;
                }

                @Override
                public PbStockRecord getStockRecord() {
                    return stockRecord;
                }
            });
            // Runs after setInput so the keyboard already has its price step, edit field and quote
            // before its mode is set up.
            priceKeyBoard.initPriceMode();
            View priceRoot = findViewById(R.id.pb_gaidan_price_rl);
            priceRoot.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(getContext(), 0.5f), "c_24_6", "c_21_2"));
            // The watcher is attached before setInputPrice fills the edit, so the cursor lands
            // after the original price.
            bindPriceEdit(priceEdit);
            priceKeyBoard.setInputPrice(entrustPrice);
            priceTipView = findViewById(R.id.pb_gaidan_price_tip);
            priceTipView.setText("原委托价格: " + entrustPrice);
        }

        private void bindPriceEdit(EditText editText) {
            editText.addTextChangedListener(new TradeTextWatcher(editText, null));
            editText.setOnTouchListener((View v, MotionEvent event) -> onPriceEditTouch(editText, v, event));
        }

        /**
         * Touch handler that swaps the system keyboard for the custom price keyboard.
         */
        private boolean onPriceEditTouch(EditText editText, View v, MotionEvent event) {
            if (stockRecord == null) {
                // With no quote loaded, returning true consumes the touch so the field neither
                // focuses nor opens any keyboard.
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // TYPE_NULL stops the system soft keyboard from opening on this field, and the
                // explicit hide closes one that is already up.
                editText.setInputType(InputType.TYPE_NULL);
                editText.setHorizontallyScrolling(false);
                editText.setMaxLines(1);
                PbTradeDetailUtils.hideSoftInputMethod(editText, (Activity) getContext());
                priceKeyBoard.setChaoYI();
                showPriceKeyBoard();
            }
            // Returning false lets the EditText still handle the touch itself, such as taking
            // focus.
            return false;
        }

        //输入变化后把光标移到末尾
        public class TradeTextWatcher implements TextWatcher {
            private EditText editText;

            public TradeTextWatcher(EditText editText, TextView tvMoney) {
                this.editText = editText;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moving the selection does not change the text, so this does not re-trigger the
                // watcher.
                int selectionEnd = editText.getText().length();
                editText.setSelection(selectionEnd);
            }
        }

        /**
         * 取消按钮处理事件
         */
        private void onCancelButtonClick(View v) {
            // Dismissing first runs resetWindowState, restoring the background before the listener
            // is told of the cancel.
            dismissWindow();
            if (confirmInterface != null) {
                confirmInterface.onCancel();
            }
        }

        /**
         * 出现弹框
         */
        private void showChangePriceDialog() {
            // '0' marks a buy and '1' a sell, the same convention setWTInfo reads from field "112"
            // to set isBuy.
            char direction = '0';
            if (!isBuy) {
                direction = '1';
            }
            String priceText = priceKeyBoard.getPriceEditContent(direction);
            int priceMode = priceKeyBoard.getPriceMode();
            // validatePrice has already shown its own alert when it returns true, so this only
            // aborts.
            if (validatePrice(priceText)) {
                return;
            }
            // priceText and priceMode are captured here, so a later edit to the field does not
            // change what the dialog's confirm reports.
            SpannableStringBuilder builder = buildChangeMessage(priceText);
            new PbAlertDialog(getContext()).builder().setTitle("改价提示").setMsg(builder)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", (View v) -> onDialogConfirm(priceText, priceMode, v))
                    .setNegativeButton("取消", (View v) -> onDialogCancel(v)).show();

        }

        private SpannableStringBuilder buildChangeMessage(String priceText) {
            String changeText;
            // Picks the wording for an unchanged price versus a new one; the check is an exact
            // string match against the original price.
            if (priceText.equals(entrustPrice)) {
                changeText = "新挂单价与原委托价同为";
            } else {
                changeText = "将委托单的挂单价改为";
            }
            String message = changeText + priceText + ", 请确认?\n\n" + "将撤销原委托重新挂单!\n";
            SpannableStringBuilder priceBuilder = new SpannableStringBuilder(message);
            // Colours only the price, which starts right after changeText and spans
            // priceText.length() characters.
            priceBuilder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_6")), changeText.length(), changeText.length() + priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Offset 7 past the price skips ", 请确认?" and the first newline, so the second colour
            // covers the withdrawal warning through the end.
            priceBuilder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_4")), changeText.length() + priceText.length() + 7, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return priceBuilder;
        }

        /**
         * 验证价格，价格无效时弹框提示并返回true
         */
        private boolean validatePrice(String productPrice) {
            // Modes 0, 1 and 2 get the stricter check below; any other mode only rejects an empty
            // price.
            int priceMode = priceKeyBoard.getPriceMode();
            if (priceMode == 0 || priceMode == 2 || priceMode == 1) {
                // A usable price must be non-empty, contain no "--", and differ from the text of
                // -999999999.
                if (!TextUtils.isEmpty(productPrice) && !productPrice.contains("--") && !productPrice.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {

                } else {
                    new PbAlertDialog(getContext()).builder().setTitle("提示")
                            .setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                    return true;
                }
            } else {
                // Other modes accept any non-empty text here.
                if (TextUtils.isEmpty(productPrice)) {
                    new PbAlertDialog(getContext()).builder().setTitle("提示")
                            .setMsg("价格不能为空").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                }
                            }).show();
                    return true;
                }
            }
            return false;
        }


        /**
         * 确定改价
         */
        private void onDialogConfirm(String priceText, int priceMode, View v) {
            if (confirmInterface != null) {
                // The popup is not dismissed here; the caller can use dismissWindow once it has
                // handled the change.
                confirmInterface.onConfirm(entrustInfo, priceText, priceMode);
            }
        }

        /**
         * 取消改价
         */
        private void onDialogCancel(View v) {
            // Only the confirmation dialog closes; the popup stays open and the listener is still
            // told of the cancel.
            if (confirmInterface != null) {
                confirmInterface.onCancel();
            }
        }

        /**
         * 确认改单按钮
         */
        private void onConfirmButtonClick(View v) {
            //弹出提示
            showChangePriceDialog();
        }

        /**
         * 获取用户输入的改单价格
         */
        private String getPriceText() {
            return priceEdit.getText().toString();
        }

        /**
         * Refreshes only the mini depth view; the title, lots and price texts stay as set at
         * construction.
         */
        public void updateHQData(PbStockRecord stockRecord) {
            if (miniPankou != null) {
                miniPankou.setHQData(stockRecord);
            }
        }

        @Override
        public void onThemeChanged() {
            // Forwards the theme change to the price keyboard alone.
            priceKeyBoard.onThemeChanged();
        }
    }

    /**
     * Without a listener, confirm and cancel still close their dialogs but report nothing.
     */
    public void setConfirmListener(GaidunConfirmInterface confirmListener) {
        this.confirmInterface = confirmListener;
    }


    /**
     * Must be called before showWindow; it fills every field that GaiDanView reads while it is
     * built.
     */
    public void setWTInfo(JSONObject itemData) {
        entrustInfo = itemData;

        // A fresh record is created on each call, so no quote from an earlier order carries over.
        stockRecord = new PbStockRecord();
        StringBuffer instrumentID = new StringBuffer();
        StringBuffer customID = new StringBuffer();
        // Fills instrumentID and customID as out-parameters and returns the market number used for
        // decimals and code info below.
        int nMarket = PbTradeDetailUtils.getMarketInfoFromTradeInfo(itemData, instrumentID, customID);
        marketCode = itemData.getAsString("54");
        contractCode = itemData.getAsString("63");

        // Reset first so a name left from a previous order cannot survive; falls back from
        // customID to field "64", then field "63".
        contractNameText = "";
        if (!TextUtils.isEmpty(customID)) {
            contractNameText = customID.toString();
        }
        if (TextUtils.isEmpty(contractNameText)) {
            contractNameText = itemData.getAsString("64");//合约名称为空时用合约名
        }
        if (TextUtils.isEmpty(contractNameText)) {
            contractNameText = itemData.getAsString("63");//仍为空时用合约代码
        }
        directionText = PbTradeDetailUtils.getTradeDirection(itemData);
        // Field "112" equal to "0", in any case, marks a buy; any other value, including a missing
        // one, is treated as a sell.
        if (String.valueOf('0').equalsIgnoreCase(itemData.getAsString("112"))) {
            isBuy = true;
        } else {
            isBuy = false;
        }
        // The assignment inside the argument stores the market's price decimals in priceDecimals
        // before getPrice formats the original price with them.
        entrustPrice = PbTradeDetailUtils.getPrice(itemData, priceDecimals = PbTradeDetailUtils.getMarketReservedDecimal(nMarket, instrumentID.toString()));
        float entrustQtyValue = PbSTD.StringToValue(itemData.getAsString("130")) - PbSTD.StringToValue(itemData.getAsString("113"));
        entrustQty = (int) entrustQtyValue;
        codeInfo = new PbCodeInfo((short) nMarket, instrumentID.toString());
        // This fills stockRecord for the contract, and when that succeeds codeInfo is replaced by
        // the record's own code info. Pushes subscribe to that code info, not the one built from
        // nMarket.
        if (PbTradeUtils.getQHStockHQData(stockRecord, codeInfo)) {
            codeInfo = stockRecord.getCodeInfo();
        }
        // Kept as 0.01 when there is no current trade data, because of the early return below.
        priceStep = 0.01f;//默认值
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        priceStep = PbSTD.StringToValue(tradeData.getMiniPrice(marketCode, contractCode));
    }


    /**
     * Builds a new view and popup on every call, so the view always reflects the current outer
     * fields.
     */
    public void showWindow(Context context, View parent) {
        gaiDanView = new GaiDanView(context);
        popupWindow = new PopupWindow(gaiDanView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives touch and key input for its price field.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置PopupWindow的背景，
        // 这样才能在点击外围时，让PopupWindow消失
        popupWindow.setOutsideTouchable(true);// 设置PopupWindow之外的地方可以点击
        // Dims the activity to 70% while the popup shows; the dismiss listener restores it.
        setBackgroundAlpha(0.7f);
        // Runs on every dismissal, whether from the cancel button, dismissWindow or an outside
        // touch.
        popupWindow.setOnDismissListener(() -> resetWindowState());
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Clearing both references is what makes isShowing return false and onHQPush skip view updates
     * after dismissal.
     */
    private void resetWindowState() {
        gaiDanView = null;
        popupWindow = null;
        setBackgroundAlpha(1f);
    }

    /**
     * 设置背景透明度
     */
    public void setBackgroundAlpha(float alpha) {
        // Changes the alpha of the whole activity window: 0.7 dims it and 1 restores full opacity.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);

    }
}
