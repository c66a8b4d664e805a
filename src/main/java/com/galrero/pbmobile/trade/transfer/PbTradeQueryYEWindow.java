/*
 * Shows a popup for a balance query on a bank account. The popup displays the bank name and a
 * shortened card number, shows the fund and/or bank password rows that the item's password flag
 * selects, and collects the passwords through a secure on-screen keyboard instead of the system
 * input method. setBankInfo and setConfirmListener must be called before showWindow, because
 * showWindow builds a new QueryYEView whose constructor reads bankItem at once. While the popup is
 * up the activity window is dimmed. Dismissal closes the keyboard, restores full opacity and
 * clears the popup and view, so the next showWindow starts fresh. Confirm only validates and calls
 * the listener; it does not close the popup.
 */
package com.galrero.pbmobile.trade.transfer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeBankItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbButton;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PbTradeQueryYEWindow implements PbOnThemeChangedListener
{
    /**
     * Callbacks for the popup's two buttons. onCancel runs after the popup has been dismissed.
     * onConfirm runs with the popup still open and may get null passwords for rows never typed
     * into.
     */
    public static interface QueryYEConfirmInterface {
        void onConfirm(String bankPassword, String fundPassword, PbTradeBankItem bankItem);
        void onCancel();
    }

    /**
     * Content view of the popup; as an inner class it reads the outer bankItem, activity,
     * anchorView and confirmListener directly.
     */
    public class QueryYEView extends FrameLayout implements PbOnThemeChangedListener
    {
        /**
         * Created on the first password-field tap and shared by both fields; onWindowDismissed
         * dismisses it.
         */
        private PbSecurityKeyboard keyboard;

        public View rootView;
        public PbRelativeLayout bankPasswordLayout;
        public PbRelativeLayout fundPasswordLayout;
        public PbEditText bankPasswordEdit;
        public PbEditText fundPasswordEdit;
        public PbTextView bankNameText;
        public PbTextView bankCardText;
        public PbButton confirmButton;
        public PbButton cancelButton;
        public PbThemeView bankLine;
        public PbThemeView fundLine;

        /**
         * Updated from the secure keyboard's key callbacks, not read from the edit texts, and null
         * until a key is pressed in that field.
         */
        public String bankPassword;
        public String fundPassword;

        public QueryYEView(Context context) {
            this(context, null);
        }

        public QueryYEView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        private void initViews(Context context)
        {
            // Inflated with this view as parent, so lookups work through rootView or through this
            // view alike.
            rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_trade_query_ye_view, this);

            //资金密码行
            fundPasswordLayout = (PbRelativeLayout) rootView.findViewById(R.id.rlayout_zijin_mima);
            //银行密码行
            bankPasswordLayout = (PbRelativeLayout) rootView.findViewById(R.id.rlayout_yinhang_mima);
            //分割线
            fundLine =  (PbThemeView)rootView.findViewById(R.id.line_zjmm);
            bankLine =  (PbThemeView)rootView.findViewById(R.id.line_yhmm);
            //查询银行名称
            bankNameText = (PbTextView) rootView.findViewById(R.id.tv_select_bank_value);
            //查询银行卡尾号
            bankCardText = (PbTextView) rootView.findViewById(R.id.tv_select_bank_value1);

            setupFundPasswordInput();
            setupBankPasswordInput();

            cancelButton = findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener((v) -> onCancelClick(v));

            confirmButton = findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(v -> onConfirmClick(v));

            // Runs last because it sets text and visibility on the views found above.
            updateBankInfo();
        }

        private void updateBankInfo() {
            // Without a bank item the views keep their inflated defaults.
            if (bankItem == null) {
                return;
            }

            //银行名称：mYHMC, 为空时显示“无”。
            if (TextUtils.isEmpty(bankItem.mYHMC)) {
                // An empty name shows the placeholder and clears the card text, but the card block
                // below sets that text again when an account number exists.
                bankNameText.setText("无");
                bankCardText.setText("");
            } else {
                bankNameText.setText(bankItem.mYHMC);
            }

            //银行卡号：mYHZH, 超过四位时只显示末四位，并加“（）”。
            if (TextUtils.isEmpty(bankItem.mYHZH)) {
                bankCardText.setText("");
            } else {
                int accountLength = bankItem.mYHZH.length();
                String accountText;
                // Example: "12345678" has length 8 > 4, so substring(4) gives "5678" and the text
                // is "(尾号5678)". "123" is shown whole as "(123)".
                if (accountLength > 4) {
                    accountText = "(尾号" + bankItem.mYHZH.substring(accountLength - 4) + ")";
                } else {
                    accountText = "(" + bankItem.mYHZH + ")";
                }

                bankCardText.setText(accountText);
            }

            //根据余额查询密码标志 mYECXMMBZ 显示对应的密码输入行
            switch (PbSTD.StringToInt(bankItem.mYECXMMBZ)) {
                case 1:
                case 6:
                    fundPasswordLayout.setVisibility(View.VISIBLE);
                    bankPasswordLayout.setVisibility(View.VISIBLE);
                    bankLine.setVisibility(View.VISIBLE);
                    fundLine.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    fundPasswordLayout.setVisibility(View.GONE);
                    bankPasswordLayout.setVisibility(View.VISIBLE);
                    bankLine.setVisibility(View.VISIBLE);
                    fundLine.setVisibility(View.GONE);
                    break;
                case 4:
                    fundPasswordLayout.setVisibility(View.VISIBLE);
                    bankPasswordLayout.setVisibility(View.GONE);
                    bankLine.setVisibility(View.GONE);
                    fundLine.setVisibility(View.VISIBLE);
                    break;
                case 0:
                case 7:
                    fundPasswordLayout.setVisibility(View.GONE);
                    bankPasswordLayout.setVisibility(View.GONE);
                    bankLine.setVisibility(View.GONE);
                    fundLine.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onThemeChanged() {

        }

        private void setupBankPasswordInput() {

            TextWatcher twx = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            bankPasswordEdit = (PbEditText) rootView.findViewById(R.id.pb_et_yhmm);
            bankPasswordEdit.addTextChangedListener(twx);

            // 点击时使用安全键盘输入
            bankPasswordEdit.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The keyboard opens only on ACTION_UP, after focus is taken and the system
                    // input method is turned off for this field.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        bankPasswordEdit.requestFocus();

                        // 屏蔽系统输入法  防止重复
                        disableSoftInput(bankPasswordEdit);
                        // 如果没有初始化过键盘 初始化键盘
                        if (keyboard == null) {
                            // Built once; the fund field's listener reuses this same instance.
                            keyboard = new PbSecurityKeyboard(activity).build();
                            PbPopNoRecordUtil.instance().noScreenRecord(keyboard);
                        }
                        // 设置edittext
                        keyboard.setEditText(bankPasswordEdit).setIsPasswordType(true).setPasswordVisibility(false).setVariableInitValue(bankPassword).setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                            @Override
                            public void onKeyDown(String value) {
                                // The keyboard's value replaces the stored bank password. The
                                // previous value was passed in through setVariableInitValue when
                                // the keyboard was bound to this field.
                                bankPassword = value;
                            }
                        });
                        // Placed at the bottom, centered horizontally, in the window of the anchor
                        // view stored by showWindow.
                        keyboard.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    // Consumes every touch, so the edit text never runs its own touch handling.
                    return true;
                }
            });
        }

        private void setupFundPasswordInput() {
            TextWatcher twx = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            fundPasswordEdit = (PbEditText) rootView.findViewById(R.id.pb_et_zjmm);
            fundPasswordEdit.addTextChangedListener(twx);

            // 点击时使用安全键盘输入
            fundPasswordEdit.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        fundPasswordEdit.requestFocus();

                        // 屏蔽系统输入法  防止重复
                        disableSoftInput(fundPasswordEdit);
                        // 如果没有初始化过键盘 初始化键盘
                        if (keyboard == null) {
                            keyboard = new PbSecurityKeyboard(activity).build();
                            PbPopNoRecordUtil.instance().noScreenRecord(keyboard);
                        }
                        // 设置edittext
                        keyboard.setEditText(fundPasswordEdit).setIsPasswordType(true).setPasswordVisibility(false).setVariableInitValue(fundPassword).setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                            @Override
                            public void onKeyDown(String value) {
                                // Same flow as the bank field, bound to fundPasswordEdit and
                                // fundPassword. Because the keyboard is shared, each tap rebinds
                                // it to the tapped field.
                                fundPassword = value;
                            }
                        });
                        keyboard.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    return true;
                }
            });
        }

        // 关闭系统输入法
        private void disableSoftInput(EditText editText) {

            // hide the soft input if necessary
            hideSoftInput(editText);

            // The activity's window, not the popup's; its soft-input mode is set so the system
            // keyboard stays hidden.
            Window window = activity.getWindow();
            int currentVersion = Build.VERSION.SDK_INT;

            String methodName = null;
            // Picks the EditText method that stops the input method from showing on focus:
            // setShowSoftInputOnFocus from API 16, setSoftInputShownOnFocus on API 14 and 15, and
            // none below 14.
            if (currentVersion >= 16) {
                // 4.1
                methodName = "setShowSoftInputOnFocus";
            } else if (currentVersion >= 14) {
                // 4.0
                methodName = "setSoftInputShownOnFocus";
            }

            // 屏蔽系统输入法 点击editText 系统输入法可能会被调出
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // set the showSoftInputOn/Off method
            if (methodName == null) {
                // With no method to call, the input type is set to TYPE_NULL instead.
                editText.setInputType(InputType.TYPE_NULL);
            } else {
                Class<EditText> cls = EditText.class;
                try {
                    Method setShowSoftInput;
                    // Looked up as a public method taking a boolean and invoked with false. If the
                    // method is missing the field falls back to TYPE_NULL; other reflection
                    // failures are only logged and leave the field unchanged.
                    setShowSoftInput = cls.getMethod(methodName, boolean.class);
                    setShowSoftInput.setAccessible(true);
                    setShowSoftInput.invoke(editText, false);
                    // 防止屏蔽输入法出现异常 加了一个try catch
                } catch (NoSuchMethodException e) {
                    editText.setInputType(InputType.TYPE_NULL);
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

        }

        // 隐藏已弹出的系统输入法
        private void hideSoftInput(EditText editText) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides only while the input method manager reports itself active, using the field's
            // window token.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        /**
         * Builds a new alert on each call; it appears over the popup and leaves the popup open.
         */
        private void showAlert(String message) {
            new PbAlertDialog(getContext()).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }

        private void onCancelClick(View view) {
            // Dismissing first runs onWindowDismissed, so the listener is notified after cleanup.
            dismissWindow();
            if (confirmListener != null) {
                confirmListener.onCancel();
            }
        }

        private void onConfirmClick(View view) {
            validateAndConfirm();
        }

        private void validateAndConfirm() {
            // An item without a bank code is rejected before any password check.
            if (bankItem == null || TextUtils.isEmpty(bankItem.mYHBM)) {
                showAlert("银行信息错误!");
                return;
            }

            //验证银行密码和资金密码
            switch (PbSTD.StringToInt(bankItem.mYECXMMBZ)) {
                // Flags 1 and 6 check the fund password, then fall through to the bank check; 5
                // checks only the bank password, and 4 only the fund password. A check fails only
                // when the value is null or empty and its row is visible. Flags 0, 7 and any other
                // value skip the checks and confirm directly.
                case 1:
                case 6:
                    if (TextUtils.isEmpty(fundPassword) && fundPasswordLayout.getVisibility() == View.VISIBLE) {
                        showAlert("资金密码不能为空，请重新输入！");
                        return;
                    }
                    // fall through
                case 5:
                    if (TextUtils.isEmpty(bankPassword) && bankPasswordLayout.getVisibility() == View.VISIBLE) {
                        showAlert("银行密码不能为空，请重新输入！");
                        return;
                    }
                    break;
                case 4:
                    if (TextUtils.isEmpty(fundPassword) && fundPasswordLayout.getVisibility() == View.VISIBLE) {
                        showAlert("资金密码不能为空，请重新输入！");
                        return;
                    }
                    break;
            }

            // The popup stays open here; closing it after a confirm is left to the listener, for
            // example through dismissWindow.
            if (confirmListener != null) {
                confirmListener.onConfirm(bankPassword, fundPassword, bankItem);
            }
        }
    }

    /**
     * Set by showWindow and cleared by onWindowDismissed; null means no popup exists.
     */
    public PopupWindow popupWindow;
    public Activity activity;
    /**
     * Root view passed to showWindow; it places both the popup and the keyboard.
     */
    public View anchorView;
    public QueryYEView queryYEView;
    public QueryYEConfirmInterface confirmListener;
    public PbTradeBankItem bankItem;

    private int getDefaultOffset() {
        return 0;
    }

    private int getDefaultGravity() {
        return 0;
    }

    public PbTradeQueryYEWindow(Activity activity) {
        this.activity = activity;
    }

    private boolean isQueryViewShown() {
        // True only while a view exists and is visible; after dismissal the cleared reference
        // makes it false.
        return queryYEView != null && queryYEView.getVisibility() == View.VISIBLE;
    }

    private void onWindowDismissed() {
        // Runs on every dismissal, whether by button, back key or outside touch.
        if (queryYEView != null && queryYEView.keyboard != null) {
            queryYEView.keyboard.dismiss();
        }
        queryYEView = null;
        popupWindow = null;
        // Undoes the dimming set by showWindow.
        setBackgroundAlpha(1f);
    }

    public void dismissWindow() {
        // Only a showing popup is dismissed; the dismiss listener does the cleanup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    @Override
    public void onThemeChanged() {
        if(queryYEView!=null){
            queryYEView.onThemeChanged();
        }
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.55 while the popup is up, 1 after it
        // closes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void setBankInfo(PbTradeBankItem item) {
        bankItem = item;
    }

    public void setConfirmListener(QueryYEConfirmInterface queryYEConfirmListener) {
        confirmListener = queryYEConfirmListener;
    }

    public void showWindow(Context context, View root) {
        // A new view on each call, so it reads the current bankItem and starts with empty
        // passwords.
        queryYEView = new QueryYEView(context);

        anchorView = root;
        popupWindow = new PopupWindow(queryYEView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup, not the activity, receives key events such as back.
        popupWindow.setFocusable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景（而且也会出现背景变暗）
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);

        // Dims the activity; onWindowDismissed, attached next, restores it.
        setBackgroundAlpha(0.55f);
        popupWindow.setOnDismissListener(() -> onWindowDismissed());

        popupWindow.setTouchable(true);

        // Centered in the root view's window with no offset.
        popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

}
