/*
 * Shows a modal dialog in which the user types a name to create a new self-selected stock group or
 * rename an existing one, passing the name to PbNewSelfDataManager. The outer class owns the
 * Dialog and the mode fields, and its inner AddGroupView reads renameType and selfGroup while it
 * is being built, so setRenameType must be called before showWindow to take effect. Typing is
 * filtered live to letters, digits and CJK characters. Confirm checks the name, maps the manager's
 * result codes to hint text and tells the optional listener about success. Dismissing the dialog
 * clears both the dialog and view references.
 */
package com.galrero.pbmobile.selfstock.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbButton;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.regex.Pattern;

public class PbAddSelfGroupWindow implements PbOnThemeChangedListener
{
    public Activity activity;
    public View anchorView;
    public Dialog dialog;
    public AddGroupView groupView;
    /**
     * Chooses rename mode (true) or create mode; it is read only when showWindow builds the view.
     */
    public  boolean renameType = false;
    /**
     * Whenever this is non-null its name prefills the input, and rename mode needs it for
     * mPlateId.
     */
    public PbSelfGroup selfGroup;
    public AddSelfGroupConfirmInterface confirmListener;

    public PbAddSelfGroupWindow(Activity activity)
    {
        this.activity = activity;
    }

    public void setRenameType(boolean type, PbSelfGroup group)
    {
        this.renameType = type;
        this.selfGroup = group;
    }

    /**
     * Each call builds a fresh view and Dialog, so the current renameType and selfGroup decide the
     * title and the prefilled text.
     */
    public void showWindow(Context context, View anchorView)
    {
        groupView = new AddGroupView(context);
        this.anchorView = anchorView;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // Clearing these flags lets the dialog window take focus and bring up the soft keyboard
        // for the input field.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(groupView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // The listener parameter hides the field, hence the qualified name below; once
                // these are null, isShowing returns false and onThemeChanged skips the view.
                groupView = null;
                PbAddSelfGroupWindow.this.dialog = null;
            }
        });
        dialog.show();
    }

    public void dismissWindow()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    public boolean isShowing()
    {
    	if(dialog!=null)
    	{
    		return dialog.isShowing();
    	}
    	return false;
    }

    /**
     * Dims or restores the host activity's window: 0.5 makes it half transparent and 1.0 fully
     * opaque.
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    public void setConfirmListener(AddSelfGroupConfirmInterface confirmListener)
    {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onThemeChanged()
    {
        if(groupView!=null)
        {
            groupView.onThemeChanged();
        }

    }

    /**
     * It is a non-static inner class so that it can read the outer mode fields and call
     * dismissWindow.
     */
    public class AddGroupView extends FrameLayout implements PbOnThemeChangedListener
    {
        public PbEditText groupEditText;
        public View rootView;
        public PbButton cancelButton;
        public PbButton confirmButton;
        public String groupName;
        public PbTextView titleView;
        public PbTextView hintView;
        public AddGroupView(Context context)
        {
            this(context, null);
        }

        public AddGroupView(Context context, @Nullable AttributeSet attrs)
        {
            super(context, attrs);
            initViews(context);
        }

        private void initViews(Context context)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as the root attaches the layout to the FrameLayout, so lookups
            // on either view find the children.
            rootView = inflater.inflate(R.layout.pb_add_self_group_view, this);

            titleView = rootView.findViewById(R.id.tv_title);
            hintView = rootView.findViewById(R.id.tv_hint);

            if(renameType)
            {
                titleView.setText(R.string.IDS_RENAME);
            }
            else
            {
                titleView.setText(R.string.IDS_XINJIAN_FENZU);
            }

            setupEditText();
            setupButtons();
        }

        private void setupButtons()
        {
            cancelButton = findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(v -> onCancelClick(v));

            confirmButton = findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(v -> onConfirmClick(v));
        }

        private void setupEditText()
        {
            groupEditText = rootView.findViewById(R.id.pb_et_group);
            // Themed rectangle background whose border width of 0.5 dp is converted to pixels for
            // this device.
            Drawable bgDrawable = PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(getContext(), 0.5f),"c_24_6", "c_21_2");
            groupEditText.setBackground(bgDrawable);

            groupEditText.setFocusableInTouchMode(true);
            // Focus goes straight to the input so typing can start as soon as the dialog opens.
            groupEditText.requestFocus();

            if(selfGroup!=null)
            {
                groupEditText.setText(selfGroup.mPlateName);
                // Puts the cursor after the prefilled name; a 4-character name gives selection 4.
                groupEditText.setSelection(selfGroup.mPlateName.length());
            }

            groupEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // keep only letters, digits and CJK characters
                    String regEx = "[^a-zA-Z0-9\\u4E00-\\u9FA5]";
                    Pattern p;
                    if(groupEditText.getText() != null)
                    {
                        try {
                            p = Pattern.compile(regEx);
                            String oldStr = groupEditText.getText().toString();
                            // Removes each disallowed character and then trims, so "ab c!" becomes
                            // "abc". Writing the cleaned text back fires this callback again, but
                            // that pass finds nothing to remove, so the recursion stops after one
                            // round.
                            String newStr = p.matcher(oldStr).replaceAll("").trim();
                            if(!oldStr.equals(newStr))
                            {

                                groupEditText.setText(newStr);
                                groupEditText.setSelection(newStr.length());
                                // The toast appears only when something was actually removed.
                                PbToastUtils.showToast("\u5206\u7ec4\u540d\u79f0\u53ea\u652f\u6301\u6c49\u5b57\u3001\u5b57\u6bcd\u548c\u6570\u5b57");
                            }
                        }
                        catch(Exception e)
                        {

                        }
                    }
                    // Any edit clears the hint left by the last confirm attempt.
                    showHint("");
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        private void onConfirmClick(View v)
        {
            confirm();
        }

        /**
         * The length check comes first, so a name of 13 or more characters never reaches the
         * manager. A successful result calls onConfirm but leaves the dialog open; only the cancel
         * path dismisses it here.
         */
        private void confirm()
        {
            if (groupEditText != null && groupEditText.getText() != null)
            {
                groupName = groupEditText.getText().toString();
            }
            else
            {
                groupName = "";
            }

            if (groupName.length() > 12)
            {
                String format = "\u5206\u7ec4\u540d\u79f0\u8fc7\u957f";
                showHint(format);
            }
            else
            {
                if(renameType)
                {
                    // Only rename mode checks for an empty name before calling the manager.
                    if (TextUtils.isEmpty(groupName))
                    {
                        String format = "\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a";
                        showHint(format);
                        return;
                    }
                    // Needs selfGroup to be non-null, because its mPlateId identifies the group to
                    // rename.
                    int result = PbNewSelfDataManager.getInstance().renameSelfGroup(selfGroup.mPlateId, groupName);
                    if(result == 0)
                    {
                        if(confirmListener!=null)
                        {
                            confirmListener.onConfirm(groupName);
                        }
                    }
                    else if(result == -1)
                    {
                        showHint("\u4fee\u6539\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u91cd\u65b0\u4fee\u6539");
                    }
                    else if(result == -2)
                    {
                        showHint("\u5206\u7ec4\u540d\u79f0\u91cd\u590d");
                    }
                    else
                    {
                        // Any code other than 0, -1 and -2 is handled the same way as success.
                        if(confirmListener!=null)
                        {
                            confirmListener.onConfirm(groupName);
                        }
                    }
                }
                else
                {
                    int result = PbNewSelfDataManager.getInstance().addSelfGroup(groupName);
                    // Any positive result counts as success. A result of 0 or below -3 shows no
                    // hint and calls no listener.
                    if (result > 0)
                    {
                        if(confirmListener!=null)
                        {
                            confirmListener.onConfirm(groupName);
                        }
                    }
                    else if(result == -1)
                    {
                        String format = "\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a";
                        showHint(format);
                    }
                    else if(result == -2)
                    {
                        String format = "\u5206\u7ec4\u540d\u79f0\u91cd\u590d";
                        showHint(format);
                    }
                    else if(result == -3)
                    {
                        String format = "\u81ea\u9009\u5206\u7ec4\u8fbe\u5230\u4e0a\u9650";
                        showHint(format);
                    }
                }
            }
        }

        /**
         * Closes the dialog first and then notifies the listener; the notice goes out even when
         * the dialog was already closed.
         */
        private void onCancelClick(View v)
        {
            dismissWindow();
            if(confirmListener!=null)
            {
                confirmListener.onCancel();
            }
        }

        private void showHint(String hint)
        {
            setHint(hint);
        }

        private void setHint(String hint)
        {
            if(hintView != null)
            {
                hintView.setText(hint);
            }
        }

        @Override
        public void onThemeChanged()
        {

        }
    }

    /**
     * True only while a view exists, that is, between showWindow and dismissal, and that view is
     * visible.
     */
    private boolean isViewVisible()
    {
        return groupView != null && groupView.getVisibility() == View.VISIBLE;
    }

    /**
     * The caller gets the accepted name on success, or a cancel notice.
     */
    public interface AddSelfGroupConfirmInterface
    {
         void onConfirm(String name);
         void onCancel();
    }
}
