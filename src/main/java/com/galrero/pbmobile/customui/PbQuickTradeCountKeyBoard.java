/*
 * An on-screen keypad that edits an order quantity held in an EditText, which the caller supplies
 * through IPCountKeyData. The constructor reads the orientation attribute and inflates the
 * portrait or landscape layout into itself. It then wires every key to one listener, labels the
 * four preset-quantity keys from preferences, and applies the theme colors. Every tap goes through
 * handleKeyClick, which reads and rewrites the edit box text. Digits append, delete trims, presets
 * replace, plus and minus step by amountChange, and done hides the keypad. The initInput flag, set
 * by the caller, makes the next digit replace the current text instead of appending to it.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQuickTradeCountKeyBoard extends FrameLayout implements PbOnThemeChangedListener {
    /**
     * The caller's supplier of the quantity field. handleKeyClick ignores every tap while no
     * supplier is set.
     */
    public interface IPCountKeyData {
        public EditText getCountEdit();//数量编辑输入框
    }
    /**
     * Comes from the pbPortrait attribute and defaults to true. It picks the layout and the
     * pressed colors. The layout is inflated once, so changing this later does not change the
     * layout.
     */
    public boolean portrait = true;
    /**
     * When true, the next digit key clears the field before appending. Every key that
     * handleKeyClick handles, except a digit on a nonzero field, sets it back to false.
     */
    public boolean initInput;
    /**
     * Starts at 1 until setDefaultAmountChange loads the saved step.
     */
    public int amountChange = 1; //点击加减修改的变化量
    public IPCountKeyData keyData;
    public View keyboardView;
    /**
     * The ten digit keys followed by the 00 key. It is used only to recolor them.
     */
    public ArrayList<TextView> numberButtons;

    public PbQuickTradeCountKeyBoard(@NonNull Context context) {
        this(context, null);
    }

    /**
     * With a null attrs, as from the one-argument constructor, portrait stays true. The attribute
     * must be read before inflateKeyboard, because the layout choice depends on it.
     */
    public PbQuickTradeCountKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (typedArray != null) {
                portrait = typedArray.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            typedArray.recycle();
        }
        inflateKeyboard(context);
    }

    /**
     * Digit keys and the delete, plus and minus keys get c_26_9 with c_26_7. The preset keys, and
     * then delete, plus and minus again, get c_26_9 with c_26_10 in portrait or with c_26_7 in
     * landscape. Because that later loop runs last, its colors are what those three keys keep.
     */
    private void refreshKeyColors() {
        for (TextView tv : numberButtons) {
            if (tv != null) {
                tv.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
            }
        }
        View[] views = new View[]{findViewById(R.id.btn_count_del), findViewById(R.id.btn_count_jia), findViewById(R.id.btn_count_jian)};
        for (View view : views) {
            if (view != null) {
                view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
            }
        }
        TextView[] tvs = new TextView[]{findViewById(R.id.btn_count_first), findViewById(R.id.btn_count_second), findViewById(R.id.btn_count_third), findViewById(R.id.btn_count_fourth)};
        for (View view : tvs) {
            if (view != null) {
                if (portrait) {
                    view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_10")));
                } else {
                    view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
                }
            }
        }
        for (View view : views) {
            if (view != null) {
                if (portrait) {
                    view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_10")));
                } else {
                    view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
                }
            }
        }
    }

    /**
     * Loads DefaultOrderCount_AddNum_QH from MySettingConfig, using 1 if it is not stored.
     */
    public void setDefaultAmountChange() {
        this.amountChange = getPrefAmountChange();
    }

    public void setInput(IPCountKeyData keyData) {
        this.keyData = keyData;
    }

    private EditText getCountEditText() {
        return getTradeCount();
    }

    private int getPrefAmountChange() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
    }

    //整手数修改
    public void setCountOrder() {
        // Reads set_count1..set_count4 with defaults 5, 10, 15 and 20 and labels the preset keys
        // as, for example, "10手". Keys absent from the current layout are skipped. Calling it
        // again refreshes the labels after the preferences change.
        int set_count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);
        int set_count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);
        int set_count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);
        int set_count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);
        if (findViewById(R.id.btn_count_first) != null ) {
            ((TextView)findViewById(R.id.btn_count_first)).setText(String.format("%d手", set_count1));
        }

        if (findViewById(R.id.btn_count_second) != null ) {
            ((TextView)findViewById(R.id.btn_count_second)).setText(String.format("%d手", set_count2));
        }

        if (findViewById(R.id.btn_count_third) != null ) {
            ((TextView)findViewById(R.id.btn_count_third)).setText(String.format("%d手", set_count3));
        }

        if (findViewById(R.id.btn_count_fourth) != null ) {
            ((TextView)findViewById(R.id.btn_count_fourth)).setText(String.format("%d手", set_count4));
        }

    }

    private void setCountKeyboardClickListener(int id) {
        if (findViewById(id) != null) {
            findViewById(id).setOnClickListener(itemsOnClick);
        }
    }

    // 整手数
    public int getKeyboardOrderCount(int id) {
        // Uses the same keys and defaults as setCountOrder, so the inserted value matches the
        // key's label. Any other id returns 0.
        int addCount = 0;
        if (id == R.id.btn_count_first) {
            addCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);
        } else if (id == R.id.btn_count_second) {
            addCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);
        } else if (id == R.id.btn_count_third) {
            addCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);
        } else if (id == R.id.btn_count_fourth) {
            addCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);
        }
        return addCount;
    }

    /**
     * Inflating with this as the root attaches the keys directly to this FrameLayout, so
     * keyboardView is this view itself. initKeys must run before onThemeChanged, because the
     * recoloring walks numberButtons.
     */
    private void inflateKeyboard(Context context) {
        if (portrait) {
            keyboardView = LayoutInflater.from(getContext()).inflate(R.layout.pb_sl_count_keyboard_theme, this);
        } else {
            keyboardView = LayoutInflater.from(getContext()).inflate(R.layout.pb_sl_count_keyboard_land, this);
        }
        initKeys();
        onThemeChanged();
    }

    /**
     * Returns null while no IPCountKeyData is set.
     */
    private EditText getTradeCount() {
        if (keyData != null) {
            return keyData.getCountEdit();
        }
        return null;
    }

    //键盘事件
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleKeyClick(v);
        }
    };

    private void handleKeyClick(View v) {
        if (keyData == null) {
            return;
        }
        int idx = v.getId();
        if (idx == R.id.btn_count_1
                || idx == R.id.btn_count_2
                || idx == R.id.btn_count_3
                || idx == R.id.btn_count_4
                || idx == R.id.btn_count_5
                || idx == R.id.btn_count_6
                || idx == R.id.btn_count_7
                || idx == R.id.btn_count_8
                || idx == R.id.btn_count_9
                || idx == R.id.btn_count_0
                || idx == R.id.btn_count_00) {
            // 手数
            String numStr = ((TextView)v).getText().toString();
            String countStr = getCountEditText().getText().toString();
            // A field that parses to 0, or a set initInput flag, is cleared before the digit is
            // appended. Examples: "0" then 5 gives "5"; "12" then 00 gives "1200"; "12" with
            // initInput true then 3 gives "3".
            if(initInput || PbSTD.StringToInt(countStr) == 0){
                countStr = "";
                initInput = false;
            }
            String temp = countStr + numStr;
            getCountEditText().setText(temp);
        } else if (idx == R.id.btn_count_wc)// 完成
        {
            // Done clears the replace flag and hides the keypad.
            initInput = false;
            hideKeyboard();
        } else if (idx == R.id.btn_count_del)// 删除
        {
            initInput = false;
            // Removes the last character; an empty field is left unchanged.
            String countStr = getCountEditText().getText().toString();
            if (countStr.length() > 0) {
                getCountEditText().setText(countStr.substring(0, countStr.length() - 1));
            }
        } else if (idx == R.id.btn_count_first
                || idx == R.id.btn_count_second
                || idx == R.id.btn_count_third
                || idx == R.id.btn_count_fourth) //配置手数
        {
            // Replaces the whole field with the preset. For example, the second preset key at its
            // default writes "10".
            initInput = false;
            String numStr = String.valueOf(getKeyboardOrderCount(idx));
            getCountEditText().setText(numStr);
        }
        else if (idx == R.id.pb_next_setting) {
            // The next-setting key acts like done.
            initInput = false;
            hideKeyboard();
        }
        else if (idx == R.id.btn_count_jia) {//+
            initInput = false;
            // An empty field is left unchanged. Text is parsed as an int first, and if that fails
            // it is parsed as a double and truncated. Example: "2.7" gives 2, and with
            // amountChange 1 the field becomes "3".
            String countStr = getTradeCount().getText().toString();
            if (0 < countStr.length()) {
                int quantity = 0;
                try {
                    quantity = Integer.parseInt(countStr);
                } catch (Exception e) {
                    quantity = (int)Double.parseDouble(countStr);
                }
                quantity = quantity + amountChange;

                String countString = String.valueOf(quantity);
                getTradeCount().setText(countString);
            }
        } else if (idx == R.id.btn_count_jian) {//-
            initInput = false;
            String countStr = getTradeCount().getText().toString();
            if (0 < countStr.length()) {
                int quantity = 0;
                try {
                    quantity = Integer.parseInt(countStr);
                } catch (Exception e) {
                    quantity = (int)Double.parseDouble(countStr);
                }

                // A negative value is reset straight to "0". Otherwise the result is clamped at 0:
                // "10" minus 5 gives "5", and "3" minus 5 gives -2, which shows as "0".
                if (quantity < 0)
                {
                    getTradeCount().setText("0");
                    return;
                }
                quantity = quantity - amountChange;

                String countString;
                if (quantity >= 0)
                    countString = String.valueOf(quantity);
                else
                    countString = String.valueOf(0);
                getTradeCount().setText(countString);
            }
        }
    }

    /**
     * Digit ids are looked up by name, btn_count_0 to btn_count_9, so both layouts must define all
     * ten. The setting key is made INVISIBLE rather than GONE, so it still takes up its space. The
     * preset labels are filled last, once their keys are found.
     */
    private void initKeys() {
        numberButtons = new ArrayList<TextView>();
        for (int i = 0; i < 10; i++) {
            String name = String.format("btn_count_%d", i);
            TextView button = (TextView)findViewById(getContext().getResources().getIdentifier(name, "id", getContext().getPackageName()));
            button.setOnClickListener(itemsOnClick);
            numberButtons.add(button);
        }
        // 00 joins numberButtons so that the recoloring covers it; its click listener is set on
        // the next line.
        numberButtons.add((TextView) findViewById(R.id.btn_count_00));

        setCountKeyboardClickListener(R.id.btn_count_00);
        setCountKeyboardClickListener(R.id.btn_count_first);
        setCountKeyboardClickListener(R.id.btn_count_second);
        setCountKeyboardClickListener(R.id.btn_count_third);
        setCountKeyboardClickListener(R.id.btn_count_fourth);
        setCountKeyboardClickListener(R.id.btn_count_del);
        setCountKeyboardClickListener(R.id.btn_count_wc);
        setCountKeyboardClickListener(R.id.btn_count_jia);
        setCountKeyboardClickListener(R.id.btn_count_jian);
        setCountKeyboardClickListener(R.id.pb_next_setting);
        if(findViewById(R.id.pb_key_setting) != null){
            findViewById(R.id.pb_key_setting).setVisibility(View.INVISIBLE);
        }
        setCountOrder();
    }

    @Override
    public void onThemeChanged() {
        refreshKeyColors();

    }

    public void showKeyboard() {
        setVisibility(VISIBLE);
    }

    public void hideKeyboard() {
        // GONE also removes the keypad from layout, so the views around it can take its space.
        setVisibility(View.GONE);
    }

    public void setInitInputFlag(boolean initInput) {
        // Set to true to make the next digit key replace the field's text rather than append to
        // it.
        this.initInput = initInput;
    }
}
