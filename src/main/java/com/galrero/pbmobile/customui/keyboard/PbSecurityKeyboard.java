/*
 * Popup keyboard that builds its buttons in code and keeps the typed text in its own buffer rather
 * than reading it back from the field. build attaches the content view, wires the dismiss callback
 * and lays out the digit page, and the digits are reshuffled on each layout. setEditText binds a
 * field and loads its text; password mode, visibility and the key listener are set after it,
 * because it resets them. Each edit key changes the buffer, rewrites the field through showValue,
 * masked for a hidden password, and passes the whole value to the listener. Showing with
 * showAtLocation and dismissing both notify the state listener.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 安全键盘：数字键每次打开时随机排列，另有字母页。输入的值保存在键盘里，
 * 通过 IOnKeyDownListener 交给调用方；密码类型且不可见时输入框只显示掩码。
 */
public class PbSecurityKeyboard extends PopupWindow {

    /**
     * Receives the whole current value after each edit, not the single key pressed.
     */
    public interface IOnKeyDownListener {
        void onKeyDown(String value);
    }

    /**
     * Called with true from showAtLocation and false on dismiss, together with the field bound at
     * that moment.
     */
    public interface StateChangedListener {
        void onStateChanged(boolean visible, EditText editText);
    }

    /**
     * These labels double as the command identifiers checked in onKey, so changing a label changes
     * which button acts as that command.
     */
    private static final String KEY_DEL = "删除";
    private static final String KEY_DONE = "完成";
    private static final String KEY_ABC = "ABC";
    private static final String KEY_123 = "123";
    private static final String KEY_SHIFT = "大小写";
    /**
     * Letter page rows; shift upper-cases them when the page is laid out.
     */
    private static final String[] LETTER_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};

    private final Context context;
    private final LinearLayout keyboardView;
    private EditText editText;
    /**
     * The real input value; the field may show only a mask of it.
     */
    private final StringBuilder value = new StringBuilder();
    private boolean isPasswordType;
    /**
     * Starts visible, so text shows plainly until a caller hides it.
     */
    private boolean passwordVisible = true;
    private boolean letterMode;
    private boolean upperCase;
    private IOnKeyDownListener onKeyDownListener;
    private StateChangedListener stateChangedListener;

    public PbSecurityKeyboard(Context context) {
        super(context);
        this.context = context;
        keyboardView = new LinearLayout(context);
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        // No keys exist yet; they are created by build or resetKeyboard.
        keyboardView.setBackgroundColor(context.getResources().getColor(R.color.pb_key_bg));
    }

    public PbSecurityKeyboard build() {
        setContentView(keyboardView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Not focusable, so the popup does not take input focus.
        setFocusable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (stateChangedListener != null) {
                    stateChangedListener.onStateChanged(false, editText);
                }
            }
        });
        // Lays out the first digit page; before this the popup has no keys.
        resetKeyboard();
        return this;
    }

    /**
     * 回到数字页并重新打乱数字键
     */
    public void resetKeyboard() {
        // Returns to the lower-case digit page, and the relayout reshuffles the digits.
        letterMode = false;
        upperCase = false;
        layoutKeys();
    }

    /**
     * 换到新的输入框：输入值取输入框现有内容，密码属性与监听清空，由调用方重新设置
     */
    public PbSecurityKeyboard setEditText(EditText editText) {
        this.editText = editText;
        // The buffer is replaced, not appended to, so text from the previous field is dropped.
        value.setLength(0);
        if (editText != null && editText.getText() != null) {
            value.append(editText.getText().toString());
        }
        // Password mode, visibility and the key listener reset for each field, so callers set them
        // after this call.
        isPasswordType = false;
        passwordVisible = true;
        onKeyDownListener = null;
        return this;
    }

    public PbSecurityKeyboard setVariableInitValue(String initValue) {
        // Replaces the buffer without notifying the key listener; showValue refreshes the field if
        // one is bound.
        value.setLength(0);
        if (initValue != null) {
            value.append(initValue);
        }
        showValue();
        return this;
    }

    public PbSecurityKeyboard setIsPasswordType(boolean passwordType) {
        this.isPasswordType = passwordType;
        showValue();
        return this;
    }

    public PbSecurityKeyboard setPasswordVisibility(boolean visible) {
        this.passwordVisible = visible;
        showValue();
        return this;
    }

    public PbSecurityKeyboard setOnKeyDownListener(IOnKeyDownListener listener) {
        this.onKeyDownListener = listener;
        return this;
    }

    public void setOnStateChangedListener(StateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The visible notification comes only after the popup is shown.
        super.showAtLocation(parent, gravity, x, y);
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(true, editText);
        }
    }

    private void layoutKeys() {
        // The page is rebuilt from scratch on every page or case change.
        keyboardView.removeAllViews();
        if (letterMode) {
            for (String row : LETTER_ROWS) {
                List<String> keys = new ArrayList<String>();
                for (char c : row.toCharArray()) {
                    keys.add(String.valueOf(upperCase ? Character.toUpperCase(c) : c));
                }
                addRow(keys);
            }
            List<String> last = new ArrayList<String>();
            Collections.addAll(last, KEY_SHIFT, KEY_123, KEY_DEL, KEY_DONE);
            addRow(last);
        } else {
            List<String> digits = new ArrayList<String>();
            for (int i = 0; i < 10; i++) {
                digits.add(String.valueOf(i));
            }
            // New digit order each time the digit page is built, including when switching back
            // from letters.
            Collections.shuffle(digits);
            for (int row = 0; row < 3; row++) {
                // The first nine shuffled digits fill three rows of three; row 2 takes indices 6
                // to 8.
                addRow(digits.subList(row * 3, row * 3 + 3));
            }
            List<String> last = new ArrayList<String>();
            // The tenth digit sits in the bottom row between the page switch and delete keys.
            Collections.addAll(last, KEY_ABC, digits.get(9), KEY_DEL, KEY_DONE);
            addRow(last);
        }
    }

    private void addRow(List<String> keys) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Row height is 46dp converted to pixels for the screen density.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources().getDisplayMetrics());
        keyboardView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        for (final String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            // Turns off the caps transformation so lower-case letters appear as typed.
            button.setAllCaps(false);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(context.getResources().getColor(R.color.pb_key_text));
            button.setBackgroundColor(Color.WHITE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
            // Zero width with weight 1 splits each row evenly; the four bottom keys each get a
            // quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(2, 2, 2, 2);
            row.addView(button, params);
        }
    }

    private void onKey(String key) {
        // Done, page switch and shift return early, so they neither change the value nor notify
        // the listener.
        if (KEY_DONE.equals(key)) {
            dismiss();
            return;
        } else if (KEY_ABC.equals(key) || KEY_123.equals(key)) {
            // ABC selects the letter page and 123 the digit page; the case setting is kept across
            // switches.
            letterMode = KEY_ABC.equals(key);
            layoutKeys();
            return;
        } else if (KEY_SHIFT.equals(key)) {
            upperCase = !upperCase;
            layoutKeys();
            return;
        } else if (KEY_DEL.equals(key)) {
            // Delete on an empty value changes nothing but still refreshes the field and notifies
            // the listener.
            if (value.length() > 0) {
                value.deleteCharAt(value.length() - 1);
            }
        } else {
            value.append(key);
        }
        showValue();
        if (onKeyDownListener != null) {
            onKeyDownListener.onKeyDown(value.toString());
        }
    }

    private void showValue() {
        // Without a bound field only the buffer changes.
        if (editText == null) {
            return;
        }
        String text = value.toString();
        // One asterisk per character, so "12ab" shows as "****".
        if (isPasswordType && !passwordVisible) {
            StringBuilder mask = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                mask.append('*');
            }
            text = mask.toString();
        }
        editText.setText(text);
        // Keeps the cursor at the end after each rewrite.
        editText.setSelection(text.length());
    }
}
