/*
 * Runs the market-data (HQ) login screen. It takes the account from its text field and the
 * password through a shared security keyboard, then starts a login through PbRegisterManager.
 * Results come back as messages to the handler, which onResume registers with the page's
 * PbUIListener: status 20 means the server is ready, status 1 means failure, and what 1003 means a
 * timeout. A Timer started with each login posts a timeout every 15 seconds while no HQ login is
 * reported. On success the save and auto-login choices are persisted, startup queries begin, and
 * the activity finishes with RESULT_OK.
 */
package com.galrero.pbmobile.hq;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.systembartint.PbSystemBarTintManager;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

/**
 * 行情登录页面
 */
public class PbHQLoginFragment extends PbBaseFragment
        implements OnClickListener, CompoundButton.OnCheckedChangeListener, PbOnThemeChangedListener
{
    private static final String LOG_TAG2 = "PbHQLoginFragment";

    private TextView titleView;
    private View backButtonView;
    private RelativeLayout rootLayout;

    private ImageView accountClearIcon;
    private ImageView passwordClearIcon;
    private CheckBox showPasswordCheckBox;
    private CheckBox saveAccountCheckBox;
    private CheckBox autoLoginCheckBox;

    private Button loginButton;
    private TextView registerHqButton;
    private TextView payForHqButton;

    private EditText accountEdit;
    private EditText passwordEdit;

    /**
     * Account text read from accountEdit when login is tapped, or filled from saved data; emptied
     * by clearFields and by the message dialog's confirm button.
     */
    private String account;
    /**
     * Plaintext password kept apart from passwordEdit, because the field may show only ● dots; it
     * is set by the keyboard's key listener or by restoreSavedCredentials, and it is the value
     * startLogin stores.
     */
    private String password;

    // 登录超时时间15秒
    public final static int LOCAL_TIMEOUT_TIME = 15;

    /**
     * Set to true only by the password clear icon, so the next show-password toggle leaves the
     * emptied field alone; any later text change sets it back to false through the password
     * watcher.
     */
    private boolean ignorePasswordChange = false;

    /**
     * One popup, created on the first touch of either field and shared by both; each touch rebinds
     * its target field and state listener.
     */
    private PbSecurityKeyboard securityKeyboard;

    // 判断登录时是否被批准
    public final static int RESULT_OK = 10000;

    /**
     * Created lazily and reused by showMessageDialog, and recolored in onThemeChanged; the
     * empty-field dialogs in checkCredentials are separate instances.
     */
    private PbAlertDialog alertDialog;
    /**
     * Non-null while a progress dialog may be reused; closeProgress drops the reference only after
     * dismissing one that is showing.
     */
    private Dialog loadingDialog;
    private PbUIListener uiListener;
    private View rootView;
    // 登录超时处理
    private Timer loginTimer;
    /**
     * Snapshot of the show-password box, passed to the keyboard each time it opens for the
     * password field.
     */
    private boolean passwordVisible = false;

    /**
     * Built in initViews with mBaseHandler and used to open the buy and register URLs from the
     * config.
     */
    public PbWebViewTool webViewTool;

    /**
     * Receives login results once onResume registers it with the page's listener; it also runs the
     * scroll runnables and the timer's timeout post.
     */
    public PbHandler handler = new PbHandler()
    {
        public void handleMessage(Message msg)
        {

            Bundle bundle = msg.getData();
            // The message is dropped whenever the base fragment's preHandleMessage returns false.
            if (!preHandleMessage(msg))
            {
                return;
            }

            // jData can be null here; onLoginFailed shows a generic toast in that case.
            JSONObject jData = (JSONObject) bundle.get("jData");
            int moduleID = bundle.getInt("moduleId");
            int status = bundle.getInt("status");

            int responseType = msg.what;
            switch (responseType)
            {
                // A timeout reply for module 90000 or 90001 closes the progress dialog and stops
                // the login timer, the same as the local timer firing.
                case 1003:
                {
                    switch (moduleID)
                    {
                        case 90000:
                        case 90001:
                        {
                            onNetworkTimeout();
                        }
                        break;
                    }
                }
                break;
                case 1004:
                {
                    switch (moduleID)
                    {
                        case 90000:
                        {
                            // Only status 20 (server ready) and status 1 (disconnect) change
                            // state; the other statuses are only logged.
                            switch (status)
                            {
                                case 5:
                                    PbLog.d(LOG_TAG2, "HQS_COM_CODEREADY");

                                    break;
                                case 4:
                                    PbLog.d(LOG_TAG2, "HQS_COM_MKTREADY");

                                    break;
                                case 20:
                                    PbLog.d(LOG_TAG2, "HQS_COM_SRVREADY");
                                    onHQServerReady();
                                    break;
                                case 2:
                                    PbLog.d(LOG_TAG2, "HQS_COM_CONNECTING");

                                    break;
                                case 3:
                                    PbLog.d(LOG_TAG2, "HQS_COM_CONNECT");

                                    break;
                                case 1:
                                    PbLog.d(LOG_TAG2, "HQS_COM_DISCONNET");
                                    // A disconnect is treated as a failed login;
                                    // loginFailureHandled keeps repeated disconnects from toasting
                                    // more than once per attempt.
                                    onLoginFailed(jData);
                                    break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        };

        @Override
        public Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    };

    /**
     * Cleared by startLogin and set by onLoginFailed, so only the first failure report after each
     * login attempt is shown.
     */
    private boolean loginFailureHandled = false;
    /**
     * Distance in pixels rootLayout is scrolled up while the keyboard is open; calculateScrollDis
     * computes it and restoreScrollRunnable sets it back to 0.
     */
    private int scrollOffset;
    /**
     * Scroll position the root returns to when the keyboard hides; read once from
     * rootLayout.getTop() in initViews.
     */
    private int rootTop;
    /**
     * Field the current scrollOffset was computed for; when the same field opens the keyboard
     * again, the offset is reused instead of being measured again.
     */
    private EditText lastScrolledEditText;
    /**
     * Posted rather than run directly, so the scroll happens on the handler after the show event
     * returns.
     */
    private final Runnable scrollToTopRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            rootLayout.scrollTo(0, scrollOffset);
        }
    };
    /**
     * Clearing lastScrolledEditText forces calculateScrollDis to measure again the next time the
     * keyboard opens.
     */
    private final Runnable restoreScrollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            scrollOffset = 0;
            lastScrolledEditText = null;
            rootLayout.scrollTo(0, rootTop);
        }
    };
    private View.OnClickListener rootClickListener = v -> onRootClicked(v);

    /**
     * Installs the show/hide listener that drives the scroll logic; it does nothing when the
     * keyboard or handler is null, or when the popup is not a PbSecurityKeyboard.
     */
    private void bindKeyboardStateListener(PopupWindow keyboard)
    {
        if (keyboard == null || handler == null)
        {
            return;
        }

        if (keyboard instanceof PbSecurityKeyboard)
        {
            PbSecurityKeyboard stateKeyboard = (PbSecurityKeyboard) keyboard;
            stateKeyboard
                    .setOnStateChangedListener(new PbSecurityKeyboard.StateChangedListener()
                    {
                        @Override
                        public void onStateChanged(boolean show, EditText target )
                        {
                            onKeyboardStateChanged(
                                    show, target, stateKeyboard);
                        }
                    });
        }
    }

    /**
     * Fills only empty fields, so text the user has typed survives onResume; when saving is off
     * the fields are left alone and only the two boxes are synced from global data.
     */
    private void restoreSavedCredentials()
    {
        boolean isSaveHQInfo = PbGlobalData.getInstance().isSaveLoginHQInfo();
        if (isSaveHQInfo)
        {
            if (TextUtils.isEmpty(accountEdit.getText()
                    .toString()))
            {
                account = PbGlobalData.getInstance().getJGAccount();
                accountEdit.setText(account);
                accountEdit.setSelection(account.length());
            }
            if (TextUtils.isEmpty(passwordEdit.getText()
                    .toString()))
            {
                password = PbGlobalData.getInstance().getJGPwd();

                // The saved password is kept in the password field and shown as dots of the same
                // length, for example five dots for a five-character password; the real text goes
                // into the password field so login can send it.
                StringBuilder blackDots = new StringBuilder();
                for ( int index = 0; index < password.length(); index++ )
                {
                    blackDots.append("●");
                }
                passwordEdit.setText(blackDots.toString());
                passwordEdit.setSelection(blackDots.length());
            }
        }

        // Called after the fields are filled; it also syncs the two boxes, which can trigger
        // onCheckedChanged's save/auto-login coupling.
        this.saveAccountCheckBox.setChecked(isSaveHQInfo);
        this.autoLoginCheckBox
                .setChecked(PbGlobalData.getInstance().isAutoLoginHQ());
    }

    /**
     * Used before restoreSavedCredentials when the fragment becomes visible, so that saved values
     * replace whatever was left in the fields.
     */
    private void clearFields()
    {
        this.accountEdit.setText("");
        this.passwordEdit.setText("");
        this.account = "";
        this.password = "";
    }

    /**
     * When the shared dialog is already showing, only its text is replaced, so messages that
     * follow one another do not stack dialogs.
     */
    private void showMessageDialog( String message)
    {
        if (alertDialog == null)
        {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }

        if (alertDialog.isShowing())
        {
            alertDialog.setMsg(message);
        }else {
            alertDialog
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirming clears the cached credentials and the password field but
                            // not the account field, so the account stays visible while a new
                            // password must be entered.
                            account = "";
                            password = "";
                            passwordEdit.setText("");
                        }
                    }).show();
        }
    }

    /**
     * Checks the cached account and password, not the field text; password can be empty even when
     * the field shows dots only if the cache was cleared. Each failure shows its own blocking
     * dialog and returns false before any login starts.
     */
    private boolean checkCredentials()
    {
        if (account == null || account.length() == 0)
        {
            new PbAlertDialog(mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg("账号不能为空!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            accountEdit.setText("");
                        }
                    }).show();
            return false;
        }

        if (password == null || password.length() == 0)
        {
            new PbAlertDialog(mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg("密码不能为空!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            passwordEdit.setText("");
                        }
                    }).show();
            return false;
        }

        return true;
    }

    /**
     * Empty TextWatcher base, so the field watchers override only afterTextChanged.
     */
    public class MyTextWatcher implements TextWatcher {
        MyTextWatcher() {
            super();
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAccountField()
    {
        accountEdit = (EditText) rootView.findViewById(R.id.edit_zhanghu);
        accountEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // The clear icon is INVISIBLE rather than GONE when the field is empty, so the
                // layout keeps its space.
                if (editable.length() > 0) {
                    accountClearIcon.setVisibility(View.VISIBLE);

                } else {
                    accountClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The touch handler returns true for every event, so the EditText's own touch handling
        // never runs; focus and the custom keyboard are handled in onAccountTouch.
        accountEdit.setOnTouchListener((view,motionEvent) -> onAccountTouch(view, motionEvent));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPasswordField()
    {
        passwordEdit = (EditText) rootView.findViewById(R.id.edit_mima);
        passwordEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    passwordClearIcon.setVisibility(View.VISIBLE);
                    // Any change, including the setText calls in onCheckedChanged and
                    // restoreSavedCredentials, re-enables the show-password toggle.
                    ignorePasswordChange = false;

                } else {
                    passwordClearIcon.setVisibility(View.INVISIBLE);
                    ignorePasswordChange = false;
                }
            }
        });

        passwordEdit.setOnTouchListener((view,motionEvent) -> onPasswordTouch(view, motionEvent));
    }
    /**
     * Binds every view and listener; it must run after rootView is inflated and after mBaseHandler
     * is assigned, because PbWebViewTool takes that handler at the end.
     */
    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.IDS_hqdl);

        backButtonView = rootView.findViewById(R.id.img_public_head_left_back);
        backButtonView.setVisibility(View.VISIBLE);
        backButtonView.setOnClickListener(this);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_view);
        rootLayout.setOnClickListener(rootClickListener);
        // Read during initView, before this view is laid out; restoreScrollRunnable scrolls back
        // to this value.
        rootTop = rootLayout.getTop();

        initAccountField();

        accountClearIcon = (ImageView) rootView.findViewById(R.id.iv_zhanghu_clear);
        accountClearIcon.setOnClickListener(this);
        
        passwordClearIcon = (ImageView) rootView.findViewById(R.id.iv_mima_clear);
        passwordClearIcon.setOnClickListener(this);
        
        showPasswordCheckBox = (CheckBox) rootView.findViewById(R.id.cb_mima_display);
        // Taken before the listener is attached, so setting up the view does not trigger a redraw
        // of the password.
        passwordVisible = showPasswordCheckBox.isChecked();
        showPasswordCheckBox.setOnCheckedChangeListener(this);

        initPasswordField();

        loginButton = (Button) rootView.findViewById(R.id.btn_trade_login);
        loginButton.setOnClickListener(this);
        
        saveAccountCheckBox = (CheckBox) rootView.findViewById(R.id.cb_save_zhanghu);
        saveAccountCheckBox.setOnCheckedChangeListener(this);
        
        autoLoginCheckBox = (CheckBox) rootView.findViewById(R.id.cb_auto_login);
        autoLoginCheckBox.setOnCheckedChangeListener(this);
        
        payForHqButton = (TextView) rootView.findViewById(R.id.btn_pay_for_hq);
        String btnTitle = PbHQConfigJson.getInstance().getWaiPanBuyHQBtnTitle();

        // The buy button is shown only when both the URL and the title are configured; otherwise
        // it is GONE and has no click listener. The register button below follows the same rule.
        if (!TextUtils.isEmpty(PbHQConfigJson.getInstance().getWaiPanBuyHQUrl())
                && !TextUtils.isEmpty(btnTitle))
        {
            payForHqButton.setVisibility(View.VISIBLE);
            payForHqButton.setText(btnTitle);
            payForHqButton.setOnClickListener(this);
        } else
        {
            payForHqButton.setVisibility(View.GONE);
        }

        registerHqButton = (TextView) rootView.findViewById(R.id.btn_register_hq);
        btnTitle = PbHQConfigJson.getInstance().getWaiPanRegisterBtnTitle();
        String url = PbHQConfigJson.getInstance().getWaiPanRegisterHqUrl();
        if (!TextUtils.isEmpty(btnTitle) && !TextUtils.isEmpty(url)) {
            registerHqButton.setVisibility(View.VISIBLE);
            registerHqButton.setText(btnTitle);
            registerHqButton.setOnClickListener(this);
        } else {
            registerHqButton.setVisibility(View.GONE);
        }
        // Constructed last, with the handler initView has already stored in mBaseHandler.
        webViewTool = new PbWebViewTool(this.mBaseHandler);

    }

    /**
     * On ACTION_UP it focuses the field, suppresses the system keyboard, and opens the shared
     * security keyboard in password mode; it returns true for all events, so the EditText gets no
     * touch events of its own.
     */
    private boolean onPasswordTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            passwordEdit.requestFocus();
            hideSoftInputMethod(passwordEdit);

            passwordVisible = showPasswordCheckBox.isChecked();
            if (securityKeyboard == null) {
                securityKeyboard = new PbSecurityKeyboard(mActivity).build();
                PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
            }
            bindKeyboardStateListener(securityKeyboard);
            // Seeds the keyboard with the cached plaintext password and the current visibility, so
            // edits continue from the real value rather than from the dots in the field.
            securityKeyboard.setEditText(passwordEdit).setIsPasswordType(true).setPasswordVisibility(passwordVisible)
                    .setVariableInitValue(password)
                    .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                        @Override
                        public void onKeyDown(String keyName) {
                            // The string the keyboard passes becomes the cached password that
                            // login sends; the field text itself is never read back.
                            password = keyName;
                        }
                    });
            securityKeyboard.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return true;
    }
    /**
     * Same flow as onPasswordTouch, but the keyboard is only retargeted to accountEdit; the
     * account value is read from the field when login is tapped.
     */
    private boolean onAccountTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            accountEdit.requestFocus();
            hideSoftInputMethod(accountEdit);
            if (securityKeyboard == null) {
                securityKeyboard = new PbSecurityKeyboard(mActivity).build();
                PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
            }
            bindKeyboardStateListener(securityKeyboard);
            securityKeyboard.setEditText(accountEdit);
            securityKeyboard.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
        return true;
    }

    /**
     * When PbGlobalData already reports an HQ login, it only shows a message; otherwise it shows
     * progress and arms the timeout before sending the request, then clears the failure guard for
     * this attempt.
     */
    private void startLogin()
    {
        if (PbGlobalData.getInstance().isHQLogin())
        {
            showMessageDialog("行情已登录!");
            return;
        }

        showProgress();
        // The timer starts before doLogin, so a login request that never answers still ends in
        // onNetworkTimeout after 15 seconds.
        startLoginTimer();

        PbGlobalData.getInstance().setJGAccount(account);
        PbGlobalData.getInstance().setJGPwd(password);

        // 发送登录信息
        PbRegisterManager.getInstance().doLogin(false);

        loginFailureHandled = false;
    }

    /**
     * Handles status 20. It marks the HQ account as logged in, persists or clears the saved
     * credentials according to the save box, resets cached Hong Kong external trade lists, and
     * starts the startup data query for this page.
     */
    private void onHQServerReady()
    {
        Toast.makeText(mActivity, "行情服务准备就绪...", Toast.LENGTH_SHORT).show();
        PbGlobalData.getInstance().setHQAccLogin(true);

        // 根据用户设置的选项记录行情账号
        if (this.saveAccountCheckBox.isChecked())
        {
            // The plaintext password from the cache is saved, not the field text, which may be
            // dots.
            PbGlobalData.getInstance().saveJGAccInfoToFile(account, password);
        }
        else
        {
            PbGlobalData.getInstance().clearJGAccInfoInFile();
        }

        // Both preferences are stored on every successful login; restoreSavedCredentials reads
        // them back.
        PbGlobalData.getInstance().setIsSaveLoginHQInfo(this.saveAccountCheckBox.isChecked());
        PbGlobalData.getInstance().setIsAutoLoginHQ(this.autoLoginCheckBox.isChecked());

        // Must run after the login flag is set; it only acts when PbGlobalData reports the Hong
        // Kong external mode.
        clearHkTradeCache();

        PbNewSelfDataManager.getInstance().init();
        // 根据行情的登录结果解除登录对话框
        closeProgress();

        // The activity finishes only if the query starts; otherwise the user stays on the login
        // screen with a toast.
        boolean bResult = PbStartupDataQuery.getInstance().startDataQuery(mPagerId);
        if (bResult)
        {
            mActivity.setResult(RESULT_OK);
            mActivity.finish();
        }
        else
        {
            // 提示行情组件加载失败
            Toast.makeText(mActivity, "行情组件加载失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared end point for a server timeout reply and for the local timer; it also stops the
     * repeating timer, so each armed login yields one timeout dialog.
     */
    private void onNetworkTimeout()
    {
        closeProgress();
        stopLoginTimer();
        showMessageDialog("网络请求超时!");
    }

    private void onNetworkError()
    {
        closeProgress();
        stopLoginTimer();
        showMessageDialog("网络请求异常,请检测网络!");
    }

    /**
     * Shows the server's Error text with "!" appended when present and non-empty; shows nothing
     * when jData exists without that text; shows a generic toast when jData is null. Then it ends
     * the attempt.
     */
    private void onLoginFailed(JSONObject jData)
    {
        if (loginFailureHandled) {
            return;
        }

        if(jData != null)
        {
            String msg = jData.getAsString("Error");
            if(msg != null && !msg.isEmpty())
            {
                Toast.makeText(mActivity, msg + "!", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(mActivity, "登录失败!", Toast.LENGTH_SHORT).show();
        }

        resetLoginState();
        loginFailureHandled = true;
    }

    /**
     * The hide case uses a 100 ms delay, so when focus moves between fields a new show event can
     * cancel the pending restore and the layout does not jump back down.
     */
    private void onKeyboardStateChanged(boolean show, EditText target, PopupWindow keyboard)
    {
        if (show)
        {
            scrollOffset = calculateScrollDis(keyboard, target);
            handler.removeCallbacks(restoreScrollRunnable);
            handler.post(scrollToTopRunnable);
        }
        else
        {
            handler.postDelayed(restoreScrollRunnable, 100);
        }
    }

    /**
     * Returns how far to scroll the root up so that the target field sits above the keyboard. The
     * offset is kept for repeat shows of the same field, or when target is null.
     */
    public int calculateScrollDis( PopupWindow keyboard, EditText target)
    {
        int temp = scrollOffset;
        if (lastScrolledEditText == target || target == null)
        {
            return temp;
        }
        else if (target != lastScrolledEditText)
        {
            lastScrolledEditText = target;
        }

        int rootHeight = rootLayout.getHeight();
        View content = keyboard.getContentView();
        // measure(0, 0) asks for the content's unconstrained natural size, because the popup may
        // not be laid out yet.
        content.measure(0, 0);
        int keyboardHeight = content.getMeasuredHeight();
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        // Adds the current scroll back, because the field's screen position already reflects
        // rootLayout being scrolled up by temp pixels.
        int y = location[1] + temp;
        int height = target.getHeight();

        int headHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        PbSystemBarTintManager.SystemBarConfig config = new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false);
        int statusBarHeight = config.getStatusBarHeight();
        // Screen y of the keyboard top. Example: root 1500 plus head 120 plus status bar 60 minus
        // keyboard 600 gives 1080; with the field at y 900 and height 100, offset is 1080 minus
        // 1000, which is 80.
        int full = rootHeight + headHeight - keyboardHeight + statusBarHeight;
        int offset = full - (y + height);

        int extraSpace = getResources()
                .getDimensionPixelSize(R.dimen.pb_trade_login_item_height);

        // Example with extraSpace 120: offset 80 gives a scroll of 120; offset -120 (field 120 px
        // under the keyboard top) gives 240; offset 280 leaves enough room, so the scroll is 0.
        if (offset > 0 && offset <= extraSpace)
        {
            temp = extraSpace;
        }
        else if (offset <= 0)
        {
            temp = extraSpace - offset;
        }
        else
        {
            temp = 0;
        }

        return temp;
    }

    /**
     * Tapping the background scrolls the form back to rootTop and resets the cached offset,
     * without closing the keyboard.
     */
    private void onRootClicked(View v)
    {
        handler.post(restoreScrollRunnable);
    }

    /**
     * A dialog that exists but is not showing is reused; one that is showing is dismissed first
     * and rebuilt. The dialog cannot be cancelled, and Back exits the app.
     */
    public void showProgress()
    {
        closeProgress();
        if (loadingDialog == null)
        {
            loadingDialog = new Dialog(mActivity, R.style.AlertDialogStyle);

            loadingDialog.setContentView(R.layout.pb_list_loading);
            TextView text = (TextView) loadingDialog.findViewById(R.id.loading_text);
            text.setText("登录中，请稍候......");
            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener((dialog, keyCode, event) -> onBackKey(dialog, keyCode, event));

        }

        loadingDialog.show();
    }
    /**
     * Consumes only the Back key-down and exits the whole app through PbActivityStack; other keys
     * and the Back key-up fall through as unhandled.
     */
    private static boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                PbActivityStack.getInstance().AppExit(true);
                return true;
            }
        }

        return false;
    }
    /**
     * Only a showing dialog is cancelled, dismissed and released; a hidden one keeps its
     * reference.
     */
    public void closeProgress()
    {
        if (loadingDialog != null)
        {
            if (loadingDialog.isShowing())
            {
                loadingDialog.cancel();
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * First delay and repeat period are both 15 × 1000 = 15000 ms; any earlier timer is cancelled
     * first, so at most one runs.
     */
    public void startLoginTimer()
    {
        stopLoginTimer();

        loginTimer = new Timer();
        loginTimer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                // This runs on the Timer's background thread, so the timeout is posted to the
                // handler; nothing is posted once PbGlobalData reports an HQ login.
                if (!PbGlobalData.getInstance().isHQLogin())
                {
                    handler.post(new Runnable() {
                        public void run() {
                            onNetworkTimeout();
                        }
                    });
                }
            }
        }, LOCAL_TIMEOUT_TIME * 1000, LOCAL_TIMEOUT_TIME * 1000);
    }

    /**
     * Can be called with no timer running; the field is nulled in every case, so a later
     * startLoginTimer always creates a fresh Timer.
     */
    public void stopLoginTimer()
    {
        if (loginTimer != null)
        {
            loginTimer.cancel();
        }

        loginTimer = null;
    }

    /**
     * Ends a failed attempt without showing a dialog; the caller reports the failure.
     */
    private void resetLoginState()
    {
        closeProgress();
        stopLoginTimer();
    }

    /**
     * Suppresses the system keyboard so that only the security keyboard appears: it hides it now,
     * sets the window mode to always hidden, then disables showing it on focus.
     */
    public void hideSoftInputMethod(EditText ed)
    {
        hideSysSoftInputMethod(ed);
        // Covers later focus changes that the one-time hide above does not.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        // Chooses the reflective method by SDK level, for example setShowSoftInputOnFocus at 16 or
        // higher; below 14 no name is chosen.
        if (currentVersion >= 16)
        {
            methodName = "setShowSoftInputOnFocus";
        }
        else if (currentVersion >= 14)
        {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }
        // Without a method, TYPE_NULL stops the field from requesting a soft keyboard; a
        // NoSuchMethodException falls back the same way, while other reflection errors are only
        // printed.
        if (methodName == null)
        {
            ed.setInputType(InputType.TYPE_NULL);
        }
        else
        {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                ed.setInputType(InputType.TYPE_NULL);
                // 如果当出异常时，就使用其他的方式来隐藏。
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

    /**
     * Hides the IME only when InputMethodManager reports it active, using HIDE_NOT_ALWAYS.
     */
    public void hideSysSoftInputMethod(EditText ed)
    {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 是否处于激活状态
        boolean isOpen = imm.isActive();
        if (isOpen)
        {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Inflates the layout, sets the page id and base handler before initViews needs them, blocks
     * screen capture for the fragment, and applies theme colors.
     */
    @Override
    public View initView() {

        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_login_fragment, null);

        // This page id keys registration with PbUIManager in onResume and the startup data query
        // after login.
        mPagerId = 801704;
        mBaseHandler = handler;

        account = "";
        password = "";

        PbActivityUtils.screenSecureForFragment(this);

        initViews();
        applyThemeColors();

        return rootView;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Redraws the field from the cached plaintext password: the raw text when checked, or the
        // same number of ● when not. The display is skipped right after the clear icon is tapped.
        if (buttonView.getId() == showPasswordCheckBox.getId()) {
            // A null cache skips the redraw; after clearFields or the clear icon it is an empty
            // string, which redraws an empty field.
            if (password != null) {
                if (ignorePasswordChange)
                    return;

                StringBuilder sb = new StringBuilder();
                if (isChecked) {
                    // If checked, display password.
                    sb.append(password);
                } else {
                    for (int i = 0; i < password.length(); i++) {
                        sb.append("●");
                    }
                }
                // Writing the text fires the password watcher, which sets ignorePasswordChange
                // back to false.
                passwordEdit.setText(sb.toString());
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        } else if (buttonView.getId() == saveAccountCheckBox.getId())
        {
            // Unchecking save also unchecks auto-login, and checking auto-login also checks save;
            // each setChecked call re-enters this method but stops after one step, because each
            // branch acts on only one state.
            if (!isChecked)
            {
                autoLoginCheckBox.setChecked(false);
            }
        }
        else if (buttonView.getId() == autoLoginCheckBox.getId())
        {
            if (isChecked)
            {
                saveAccountCheckBox.setChecked(true);
            }
        }
    }

    /**
     * Login reads the account from the field but takes the password from the cache, because the
     * field may hold only dots.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_trade_login)
        {
            account = accountEdit.getText().toString();

            if (!checkCredentials())
            {
                return;
            }
            startLogin();
        }
        else if (id == R.id.iv_zhanghu_clear)
        {
            accountEdit.setText("");
            accountEdit.requestFocus();
        }
        else if (id == R.id.iv_mima_clear)
        {
            passwordEdit.setText("");
            password = "";
            passwordEdit.requestFocus();
            // Set after setText, because the watcher that setText fires would otherwise reset the
            // flag to false at once.
            ignorePasswordChange = true;
        }
        else if (id == R.id.btn_pay_for_hq)
        {
            // Opens the configured buy URL, which initViews confirmed was non-empty before it
            // attached this listener.
            webViewTool.jumpToNative(this.mActivity, PbHQConfigJson.getInstance().getWaiPanBuyHQUrl());
        }
        else if (id == R.id.btn_register_hq)
        {
            webViewTool.jumpToNative(this.mActivity, PbHQConfigJson.getInstance().getWaiPanRegisterHqUrl());
        }
        else if (id == R.id.img_public_head_left_back)
        {
            // Back closes the host activity without setting a result.
            if (mActivity != null)
            {
                mActivity.finish();
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (handler != null)
        {
            // Drops pending scroll runnables and queued timeout posts so that none run against the
            // destroyed view.
            handler.removeCallbacksAndMessages(null);
        }

        stopLoginTimer();
        closeProgress();
    }

    /**
     * Showing the fragment clears the fields and refills them from saved data; hiding it ends any
     * login in progress, both the progress dialog and the timer.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {

            clearFields();
            restoreSavedCredentials();
        } else {
            closeProgress();
            stopLoginTimer();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registers this page as top and hands the handler to its listener, which lets login
        // results reach handleMessage; it runs on every resume.
        PbUIManager.getInstance().registerTop(mPagerId);
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null)
        {
            uiListener.regHandler(handler);
        }

        if (!isHidden())
        {
            // Fills only empty fields, so the user's input survives a resume; then the system
            // keyboard is suppressed for the account field.
            restoreSavedCredentials();
            hideSoftInputMethod(accountEdit);
        }
    }

    /**
     * For each logged-in user of login type "9" with current trade data, clears the option list
     * and the search stock list; a null list, a null user or null data is skipped.
     */
    private void clearHkTradeCache()
    {
        if (PbGlobalData.getInstance().isHKWaiPan())
        {
            ArrayList<PbUser> waipanUsers = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType("9");
            int count = (waipanUsers == null) ? 0 : waipanUsers.size();;
            for(int i = 0; i < count; ++i)
            {
                PbUser user = waipanUsers.get(i);
                if(user == null)
                {
                    continue;
                }

                int accountId = user.getCid();

                PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData(accountId);
                if(data == null)
                {
                    continue;
                }

                data.SetOptionList4(null);
                data.resetSearchStockList();
            }
        }
    }

    /**
     * Reapplies the fixed colors, lets PbViewTools recolor the view tree, and refreshes the shared
     * alert dialog if it has been created.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();
        PbViewTools.traversalViewTheme(rootLayout);
        if (alertDialog != null) {
            alertDialog.initViewColors();
        }
    }

    /**
     * Colors the header background, the title, and the text of the save and auto-login boxes by
     * theme color id.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_hq_login_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.cb_save_zhanghu, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.cb_auto_login, "c_1_6");
    }
}
