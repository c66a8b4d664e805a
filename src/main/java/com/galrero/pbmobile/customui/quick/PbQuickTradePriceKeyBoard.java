/*
 * A price keypad for quick trading, built on FrameLayout, that edits the EditText supplied by an
 * IPPriceData host. It inflates a portrait or landscape layout and sends each bound key's click
 * through one shared listener to onKeyClick. Two fields drive its behaviour: priceMode, where -1
 * means a typed numeric price and other values select a price-type label, and chaoYiUsed, a flag
 * that appends "超一" to the label and offsets price lookups by one minimum step. Digit, point and
 * delete keys append to a typed price or replace a label, and jia/jian step the price. Most
 * changes are reported through OPPriceUpdate, and setInput must be called before any click has an
 * effect.
 */
package com.galrero.pbmobile.customui.quick;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQuickTradePriceKeyBoard extends FrameLayout implements PbOnThemeChangedListener {

    /**
     * Read from the PbOrientation styled attribute before inflation, because it picks the layout
     * and the function-key colours; in landscape it also lets pb_next_setting hide the keypad.
     */
    public boolean portrait = true;

    /**
     * Index i holds the view with id btn_price_i; the array is filled by initPriceKeyDigits and
     * coloured by applyTheme.
     */
    public TextView digitButtons[];
    public PbQuickTradePriceKeyBoard.OPPriceUpdate priceUpdateListener;
    /**
     * -1 means the edit box holds a typed number; values 0 to 2 come from the three mode keys, and
     * other values can arrive through initPriceMode or setPriceMode. Every non-negative value
     * except 33 is used as an index into PbQqSJPopWindow.sKjbjTypesSH.
     */
    public int priceMode = -1;
    public IPPriceData priceData;
    public View keyBoardView;
    /**
     * Set only by the chaojia key or restoreChaoYIState and cleared by every setChaoYiBtn call;
     * while it is set, the digit, point and delete keys replace the edit content instead of
     * editing it.
     */
    public boolean chaoYiUsed = false;

    /**
     * Host callbacks: updatePrice follows content changes, and refreshKMSL is called in addition
     * after the jia, jian and zhengfu keys.
     */
    public interface OPPriceUpdate {
        void updatePrice();
        void refreshKMSL();
    }

    /**
     * Queried on every click, so the host may swap the record, edit box or step between presses.
     */
    public interface IPPriceData {
        PbStockRecord getStockRecord();
        EditText getPriceEdit();
        float getMiniPriceStep();
    }

    public PbQuickTradePriceKeyBoard(Context context) {
        this(context, null);
    }

    /**
     * The attribute is read before inflateLayout runs, because inflateLayout branches on portrait.
     */
    public PbQuickTradePriceKeyBoard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (arr != null) {
                portrait = arr.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            arr.recycle();
        }
        inflateLayout(context);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * inflateLayout calls initPriceKeyDigits.
     */
    public View.OnClickListener itemsOnClick = view -> onKeyClick(view);

    /**
     * The layout is inflated with this view as root and attached to it, so keyBoardView is this
     * keypad, and findViewById on either finds the same keys.
     */
    private void inflateLayout(Context context) {
        if (portrait) {
            keyBoardView = LayoutInflater.from(getContext()).inflate(R.layout.pb_jg_quicktrade_price_keyboard_theme, this);
        } else {
            keyBoardView = LayoutInflater.from(getContext()).inflate(R.layout.pb_jg_quicktrade_price_keyboard_land, this);
        }
        initPriceKeyDigits();
        onThemeChanged();
    }

    /**
     * Stock record, step and decimals are read before dispatch, even though only jia and jian use
     * them.
     */
    private void onKeyClick(View view) {
        if (priceData == null) {
            return;
        }

        PbStockRecord stockRecord = priceData.getStockRecord();
        float miniPriceStep = priceData.getMiniPriceStep();
        short priceDecimal = stockRecord.PriceDecimal;
        int id = view.getId();

        if (id == R.id.btn_price_0
                || id == R.id.btn_price_1
                || id == R.id.btn_price_2
                || id == R.id.btn_price_3
                || id == R.id.btn_price_4
                || id == R.id.btn_price_5
                || id == R.id.btn_price_6
                || id == R.id.btn_price_7
                || id == R.id.btn_price_8
                || id == R.id.btn_price_9) {
            CharSequence text = ((TextView) view).getText();
            String szText = text.toString();
            // A digit replaces the content when it shows a label (priceMode not -1, or chaoYiUsed)
            // and is appended otherwise: "12" plus 3 gives "123", while a label plus 5 gives "5".
            if (getPriceEditText().getText().length() != 0)
            {
                if (priceMode != -1 || chaoYiUsed) {
                    getPriceEditText().setText(szText);
                } else {
                    if (szText != null) {
                        String szOrigin = getPriceEditText().getText().toString();
                        szOrigin += szText;
                        getPriceEditText().setText(szOrigin);
                    }
                }
            } else {
                getPriceEditText().setText(szText);
            }
            // setChaoYiBtn(-1) switches to typed mode, disables chaojia and clears chaoYiUsed, so
            // the next key edits the typed number.
            setChaoYiBtn(-1);
            priceMode = -1;
            notifyPriceUpdate();
        } else if (id == R.id.btn_price_point) {
            CharSequence text = ((TextView) view).getText();
            String szText = text.toString();
            if (getPriceEditText().getText().length() != 0) {
                if (priceMode != -1 || chaoYiUsed) {
                    getPriceEditText().setText(szText);
                } else {
                    if (szText != null) {
                        String szOrigin = getPriceEditText().getText().toString();
                        // Only one point is kept: "12" plus the point gives "12.", and pressing it
                        // again leaves "12.".
                        if (!szOrigin.contains(".")) {
                            szOrigin += szText;
                        }
                        getPriceEditText().setText(szOrigin);
                    }
                }
            } else {

                getPriceEditText().setText(szText);
            }
            setChaoYiBtn(-1);
            priceMode = -1;
            notifyPriceUpdate();
        } else if (id == R.id.btn_price_del) {
            // A label is cleared in one press; a typed number loses its last character, so "12.5"
            // becomes "12.", and empty text stays empty.
            if (priceMode != -1 || chaoYiUsed) {
                getPriceEditText().setText("");
            } else {
                if (getPriceEditText().getText().length() > 0) {
                    String szOrigin = getPriceEditText().getText().toString();
                    String szNow = szOrigin.substring(0, szOrigin.length() - 1);
                    getPriceEditText().setText(szNow);
                }
            }
            setChaoYiBtn(-1);
            priceMode = -1;
            notifyPriceUpdate();
        } else if (id == R.id.btn_price_wc) {
            hideKeyBoard();
        } else if (id == R.id.btn_price_duishoujia) {
            // Each mode key stores its mode through setChaoYiBtn, which enables chaojia for modes
            // 0 to 2, and then writes the matching label.
            setChaoYiBtn(0);
            setPriceText(PbQqSJPopWindow.sKjbjTypesSH[0], getPriceEditText());
            notifyPriceUpdate();
        } else if (id == R.id.btn_price_zuixinjia) {
            setChaoYiBtn(1);
            setPriceText(PbQqSJPopWindow.sKjbjTypesSH[1], getPriceEditText());
            notifyPriceUpdate();
        } else if (id == R.id.btn_price_guadanjia) {
            setChaoYiBtn(2);
            setPriceText(PbQqSJPopWindow.sKjbjTypesSH[2], getPriceEditText());
            notifyPriceUpdate();
        } else if (id == R.id.btn_price_chaojia) {
            // The button's enabled state acts as the permission flag: setPriceText disables it
            // once chaoYiUsed is set, so a second press returns here without any change.
            if (getChaoYiEnable() == false) {
                return;
            }
            if (!chaoYiUsed) {
                chaoYiUsed = true;
            }
            setPriceText(PbQqSJPopWindow.sKjbjTypesSH[priceMode], getPriceEditText());
            notifyPriceUpdate();
        } else if (id == R.id.pb_price_next_setting) {
            hideKeyBoard();
        } else if ( id == R.id.pb_next_setting) {
            // Only the landscape layout hides the keypad for this id.
            if (!portrait) {
                hideKeyBoard();
            }
        } else if (id == R.id.btn_price_jia) {
            String szPriceCurContent;
            // A typed price is stepped as it stands; with a label shown, a numeric base is first
            // taken from the stock record, and if none is found a toast is shown and nothing
            // changes.
            if (priceMode == -1 && !chaoYiUsed) {
                szPriceCurContent = getPriceEditText().getText().toString();
            } else {
                szPriceCurContent = getPriceEditContent(true);
                if (szPriceCurContent.isEmpty()) {
                    Toast.makeText(getContext(), "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The result is always a typed number, so the mode is reset afterwards.
            getPriceEditText().setText(PbViewTools.getPriceByStep(szPriceCurContent, miniPriceStep, true, priceDecimal));
            priceMode = -1;
            setChaoYiBtn(-1);
            notifyPriceUpdate();
            if (priceUpdateListener != null) {
                priceUpdateListener.refreshKMSL();
            }
        } else if (id == R.id.btn_price_jian) {
            String szPriceCurContent;
            // Mirrors the jia branch, resolving the base and stepping downward.
            if (priceMode == -1 && !chaoYiUsed) {
                szPriceCurContent = getPriceEditText().getText().toString();
            } else {
                szPriceCurContent = getPriceEditContent(false);
                if (szPriceCurContent.isEmpty()) {
                    Toast.makeText(getContext(), "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            getPriceEditText().setText(PbViewTools.getPriceByStep(szPriceCurContent, miniPriceStep, false, priceDecimal));
            priceMode = -1;
            setChaoYiBtn(-1);
            notifyPriceUpdate();
            if (priceUpdateListener != null) {
                priceUpdateListener.refreshKMSL();
            }
        } else if (id == R.id.btn_price_zhengfu) {
            // The sign key is ignored whenever priceMode is not -1, so it never alters a label.
            if (priceMode != -1) {
                return;
            }
            String szContent = getPriceEditText().getText().toString();
            String szNow = "";
            if (TextUtils.isEmpty(szContent)) {
                szNow = "-";
            } else {
                // Toggles a leading minus: empty becomes "-", "5" becomes "-5", "-5" becomes "5",
                // and a lone "-" leaves szNow empty.
                int firstIndex = szContent.indexOf("-");
                int currentTotalLen = szContent.length();
                if (szContent.startsWith("-")) {
                    // a lone "-" is cleared, otherwise the sign is removed
                    if (currentTotalLen > 1) {
                        if (firstIndex >= 0 && firstIndex + 1 < currentTotalLen) {
                            szNow = szContent.substring(firstIndex + 1);
                        } else {
                            szNow = szContent;
                        }
                    }
                } else {
                    szNow = "-" + szContent;
                }
            }
            getPriceEditText().setText(szNow);
            notifyPriceUpdate();
            if (priceUpdateListener != null) {
                priceUpdateListener.refreshKMSL();
            }
        }
    }

    /**
     * Digit keys are found by resource name, "btn_price_0" to "btn_price_9", and used directly, so
     * both layouts must define all ten; the other keys go through bindClickListener, which skips
     * ids a layout lacks.
     */
    public void initPriceKeyDigits() {
        View.OnClickListener onClickListener = itemsOnClick;
        //代码来设置
        digitButtons = new TextView[10];
        for (int i = 0; i < 10; i++) {
            String szBtnName = String.format("btn_price_%d", i);
            int btnResID = getContext().getResources().getIdentifier(szBtnName, "id", getContext().getPackageName());
            digitButtons[i] = findViewById(btnResID);
            digitButtons[i].setOnClickListener(onClickListener);
        }

        bindClickListener(keyBoardView, R.id.btn_price_point, onClickListener );
        bindClickListener(keyBoardView, R.id.btn_price_wc, onClickListener);
        bindClickListener(keyBoardView, R.id.btn_price_duishoujia, onClickListener);
        bindClickListener(keyBoardView, R.id.btn_price_zuixinjia, onClickListener);
        bindClickListener(keyBoardView, R.id.btn_price_guadanjia, onClickListener);
        bindClickListener(keyBoardView, R.id.btn_price_chaojia, onClickListener);
        bindClickListener(keyBoardView, R.id.btn_price_del, onClickListener);
        bindClickListener(keyBoardView, R.id.btn_price_jia, onClickListener);
        bindClickListener(keyBoardView, R.id.btn_price_jian, onClickListener);
        bindClickListener(keyBoardView, R.id.btn_price_zhengfu, onClickListener);
        bindClickListener(keyBoardView, R.id.pb_price_next_setting, onClickListener);
    }

    /**
     * The assignment inside the call sets priceMode to the stored default (key DefaultKMKMMode_QH,
     * 0 when absent) before setChaoYiBtn and the label lookup use it.
     */
    public void initPriceMode() {
        setChaoYiBtn(priceMode = getPrefPriceMode());
        setPriceText(PbQqSJPopWindow.sKjbjTypesSH[priceMode], getPriceEditText());
    }

    /**
     * Ids absent from the inflated layout are skipped, so one method serves both layouts.
     */
    private void bindClickListener(View rootView, int id, View.OnClickListener onClickListener) {
        if(rootView.findViewById(id) != null) {
            rootView.findViewById(id).setOnClickListener(onClickListener);
        }
    }

    private void notifyPriceUpdate() {
        if (priceUpdateListener != null) {
            priceUpdateListener.updatePrice();
        }
    }

    //超一状态下，以“超一”替换价格类型文字的最后一个字
    private void setPriceText(String szContentIn, EditText editText) {
        // In the chaoYi state szContentIn is ignored and the label is rebuilt from
        // sKjbjTypesSH[priceMode].
        String firstString = szContentIn;
        if (chaoYiUsed) {
            String szNew = PbQqSJPopWindow.sKjbjTypesSH[priceMode];
            firstString = szNew.substring(0, szNew.length() - 1);
            firstString += "超一";
        }
        editText.setText(firstString);
        // Once chaoYiUsed is set, chaojia is disabled for modes 0 to 4, blocking a second
        // application.
        if (priceMode == 0 || priceMode == 1 || priceMode == 2 || priceMode == 3 || priceMode == 4) {
            if (chaoYiUsed) {
                setChaoYiEnable(false);
            }
        }

        if (priceMode == -1 || priceMode == 0 || priceMode == 1 || priceMode == 2 || priceMode == 3|| priceMode == 4 || chaoYiUsed) {
            setAddPriceEnable(true);
            setReducePriceEnable(true);
        }
    }

    public void setAddPriceEnable(boolean bEnable) {

    }

    public void setReducePriceEnable(boolean bEnable) {

    }

    /**
     * Returns null until setInput has supplied a host.
     */
    private EditText getPriceEditText() {
        if (priceData == null) {
            return null;
        }
        return priceData.getPriceEdit();
    }


    /**
     * Central reset: it stores the mode, enables chaojia only for modes 0, 1 and 2, and always
     * clears chaoYiUsed, so callers that must keep the flag save and restore it, as setChaoYI
     * does.
     */
    private void setChaoYiBtn(int modeIn) {
        priceMode = modeIn;
        setChaoYiEnable(modeIn > -1 && modeIn < 3);
        chaoYiUsed = false;
    }

    /**
     * Reads the boolean DefaultKMKMMode_CHAOYI_QH from the MySettingConfig preferences, false when
     * absent.
     */
    public boolean getChaoYIFromPref() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);
    }

    /**
     * The chaojia button's enabled state is the only record of whether chaoYi may still be
     * applied; the button must exist in the layout.
     */
    public boolean getChaoYiEnable() {
        View priceKeyBoardChaoyi = findViewById(R.id.btn_price_chaojia);
        boolean isEnabled = priceKeyBoardChaoyi.isEnabled();
        return isEnabled;
    }

    public int getPrefPriceMode() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
    }


    /**
     * The parameters shadow the fields of the same name. Mode 33 and mode -1 return the raw edit
     * text. Modes 0 to 4 and 30 read a stock-record field, where chDir '1' picks one of two fields
     * and modes 0 and 2 pick opposite ones; any other mode returns a string resource. With
     * chaoYiUsed, an empty or "----" price returns "----", and any other price is stepped once,
     * upward when chDir is '0'.
     */
    public String getPriceEditContent(int priceMode, boolean chaoYiUsed, char chDir) {
        String szPrice = "";
        if (priceData == null) {
            return szPrice;
        }
        PbStockRecord stockRecord = priceData.getStockRecord();
        if (stockRecord == null) {
            return szPrice;
        }
        if (priceMode == 33) {
            return getPriceEditText().getText().toString();
        }
        short nPriceDecimal = stockRecord.PriceDecimal;
        if (priceMode == -1) {
            szPrice = getPriceEditText().getText().toString();
        } else {
            switch (priceMode) {
                case 0:
                    if (chDir == '1') {
                        szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                    } else {
                        szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    break;
                case 1:
                    szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                    break;
                case 2:
                    if (chDir == '1') {
                        szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    } else {
                        szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                    }
                    break;
                case 3:
                    szPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                case 4:
                    szPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                case 30:
                    if (chDir == '1') {
                        szPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
                    } else {
                        szPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
                    }
                    break;
                default:
                    szPrice = getContext().getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
            if (chaoYiUsed) {
                if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
                    return "----";
                }
                szPrice = PbViewTools.getPriceByStep(szPrice, priceData.getMiniPriceStep(), chDir == '0', nPriceDecimal);
            }
        }
        return szPrice;
    }

    /**
     * Uses the current priceMode and chaoYiUsed fields.
     */
    public String getPriceEditContent(char chDir) {
        return getPriceEditContent(priceMode, chaoYiUsed, chDir);
    }


    /**
     * Replaces both the data source and the callback; the one-argument form keeps any callback
     * already set.
     */
    public void setInput(IPPriceData data, PbQuickTradePriceKeyBoard.OPPriceUpdate priceUpdate) {
        this.priceData = data;
        this.priceUpdateListener = priceUpdate;
    }

    public void setInput(IPPriceData data) {
        this.priceData = data;
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * Digit and point keys use c_26_9 with c_26_7; function and change keys use c_26_10 in
     * portrait and c_26_7 in landscape. Null views are skipped, except the point key, which must
     * exist.
     */
    private void applyTheme() {
        for (TextView textView : digitButtons) {
            if (textView != null) {
                textView.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
            }
        }

        View[] funcViews = new View[4];
        funcViews[0] = findViewById(R.id.btn_price_duishoujia);
        funcViews[1] = findViewById(R.id.btn_price_zuixinjia);
        funcViews[2] = findViewById(R.id.btn_price_guadanjia);
        funcViews[3] = findViewById(R.id.btn_price_chaojia);

        for (View funcView : funcViews) {
            if (funcView != null) {
                if (portrait) {
                    funcView.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_10")));
                } else {
                    funcView.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
                }
            }
        }

        //小数点
        findViewById(R.id.btn_price_point).setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));

        View[] changeViews = new View[4];
        changeViews[0] = findViewById(R.id.btn_price_del);
        changeViews[1] = findViewById(R.id.btn_price_jia);
        changeViews[2] = findViewById(R.id.btn_price_jian);
        changeViews[3] = findViewById(R.id.btn_price_zhengfu);


        for (View changeView : changeViews) {
            if (changeView != null) {
                if (portrait) {
                    changeView.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_10")));
                } else {
                    changeView.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
                }
            }
        }
    }

    /**
     * Finds the base that jia or jian steps from. A typed price returns the raw text. Each field
     * lookup falls back to a second field when the first is empty, equals VIEW_DEFAULT_EMPTY_PRICE
     * or contains "--". Modes 0 and 2 share the same lookup here, with up choosing which field is
     * tried first.
     */
    public String getPriceEditContent(boolean up) {
        String szPrice = "";
        if (priceData == null) {
            return szPrice;
        }
        PbStockRecord stockRecord = priceData.getStockRecord();
        if (stockRecord == null) {
            return szPrice;
        }
        float priceStep = priceData.getMiniPriceStep();
        short nPriceDecimal = stockRecord.PriceDecimal;
        if (priceMode == -1 && !chaoYiUsed) {
            szPrice = getPriceEditText().getText().toString();
            return szPrice;
        }
        // In the chaoYi state the base is already stepped once in the direction of up, and the
        // caller then calls getPriceByStep again, so the result is two steps from the field value;
        // modes other than 0 to 2 return empty, which makes the caller show the toast.
        if (chaoYiUsed) {
            // 超一：在参考价基础上再加/减一个最小变动价位
            switch (priceMode) {
                case 0:
                case 2: {
                    String szBase;
                    if (up) {
                        szBase = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (szBase.isEmpty() || szBase.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || szBase.contains("--")) {
                            szBase = PbViewTools.getStringByFieldID(stockRecord, 72);
                        }
                    } else {
                        szBase = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (szBase.isEmpty() || szBase.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || szBase.contains("--")) {
                            szBase = PbViewTools.getStringByFieldID(stockRecord, 73);
                        }
                    }
                    szPrice = PbViewTools.getPriceByStep(szBase, priceStep, up, nPriceDecimal);
                    break;
                }
                case 1: {
                    String szBase = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (szBase.isEmpty() || szBase.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || szBase.contains("--")) {
                        szBase = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    szPrice = PbViewTools.getPriceByStep(szBase, priceStep, up, nPriceDecimal);
                    break;
                }
                default:
                    break;
            }
            return szPrice;
        }
        // Modes 3 and 4 read a single field with no fallback, and any other mode returns empty.
        switch (priceMode) {
            case 0:
            case 2:
                if (up) {
                    szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (szPrice.isEmpty() || szPrice.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || szPrice.contains("--")) {
                        szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                    }
                } else {
                    szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (szPrice.isEmpty() || szPrice.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || szPrice.contains("--")) {
                        szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                }
                break;
            case 1:
                szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
                if (szPrice.isEmpty() || szPrice.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || szPrice.contains("--")) {
                    szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
                break;
            case 3:
                szPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
                break;
            case 4:
                szPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
                break;
            default:
                break;
        }
        return szPrice;
    }


    /**
     * The chaojia view must exist in the inflated layout.
     */
    public void setChaoYiEnable(boolean bEnable) {
        View viewChaoYi = findViewById(R.id.btn_price_chaojia);
        viewChaoYi.setEnabled(bEnable);
    }

    public void showKeyBoard() {
        setVisibility(VISIBLE);
    }

    /**
     * GONE also removes the keypad from layout measurement, not only from view.
     */
    public void hideKeyBoard() {
        setVisibility(View.GONE);
    }

    public int getPriceMode() {
        return priceMode;
    }
    /**
     * setChaoYiBtn stores the same mode again and clears chaoYiUsed. Mode 33 shows the fixed "TAS"
     * label, and every other value indexes sKjbjTypesSH, so it must lie within that array; the
     * host is not notified.
     */
    public void setPriceMode(int mode) {
        priceMode = mode;
        setChaoYiBtn(priceMode);
        if (priceMode == 33) {
            setPriceText("TAS", getPriceEditText());
        } else {
            setPriceText(PbQqSJPopWindow.sKjbjTypesSH[priceMode], getPriceEditText());
        }
    }

    /**
     * 恢复当前价格类型的超一状态
     */
    public void restoreChaoYIState(boolean bChaoyi) {
        // Only modes 0 to 2 accept the flag: restoring true disables chaojia, and the label is
        // rewritten and reported either way. Any other mode clears the flag and disables the
        // button without touching the label.
        if (priceMode >= 0 && priceMode <= 2) {
            chaoYiUsed = bChaoyi;
            if (bChaoyi) {
                setChaoYiEnable(false);
            }
            setPriceText(PbQqSJPopWindow.sKjbjTypesSH[priceMode], getPriceEditText());
            notifyPriceUpdate();
        } else {
            chaoYiUsed = false;
            setChaoYiEnable(false);
        }
    }

    /**
     * Reapplies the current mode while keeping chaoYiUsed, then enables chaojia only if chaoYi has
     * not yet been used; the label is left unchanged.
     */
    public void setChaoYI() {
        if (priceMode >= 0 && priceMode <= 2) {
            boolean bKeepUsed = chaoYiUsed;
            setChaoYiBtn(priceMode);
            chaoYiUsed = bKeepUsed;
            setChaoYiEnable(!chaoYiUsed);
        }
    }

    public boolean isChaoYiUsed() {
        return chaoYiUsed;
    }

    /**
     * Switches to typed mode, which also disables chaojia; the host is not notified.
     */
    public void setInputPrice(String priceInput) {
        getPriceEditText().setText(priceInput);
        priceMode = -1;
        setChaoYiBtn(priceMode);
    }
}
