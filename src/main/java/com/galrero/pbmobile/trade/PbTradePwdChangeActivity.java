/*
 * Runs a screen that changes a trade account's password. The account id and login flag come from
 * the launching intent, and the password types come from the trade config and are shown as tabs
 * that relabel three input fields. A shared security keyboard writes what the user types into the
 * oldPwd, newPwd and confirmPwd fields, and submitChange validates and encrypts those values,
 * sends function 6023 and starts a 20-second progress timeout. tradeHandler closes the progress
 * dialog when the reply arrives and shows either the error or a success prompt. In low-password
 * mode every exit goes through processLowPwd instead of finish.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.customui.keyboard.PbSecurityKeyboard;
import com.galrero.pbmobile.hq.adapter.PbHLVAdapter;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbPopNoRecordUtil;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbTradePwdChangeActivity extends PbBaseActivity implements View.OnClickListener {
    /**
     * The type flag used when no type config is available. In low-password mode it is the only
     * type kept, and only for this flag does a successful change trigger the extra bind-account
     * step in tradeHandler.
     */
    private static final String DEFAULT_FLAG = "0";
    private static final String ENABLED_FLAG = "1";
    private static final String MAX_TYPE_COUNT_FLAG = "10";
    private PbTradeRequestService tradeService;
    /**
     * Both request ids are set to 802004 in initState, the same value as mPagerId, and are passed
     * with the 6023 request.
     */
    private int requestModuleId;
    private int requestReservId;
    /**
     * Account id used for the request and for encryption: the intent extra if present, otherwise
     * the data manager's current cid.
     */
    private int cid;
    /**
     * Plain-text values fed by the security keyboard callbacks. These, not the EditText contents,
     * are what submitChange validates and encrypts. clearPwdValues resets them to empty strings
     * rather than null.
     */
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;
    private ImageView backImage;
    private TextView titleView;
    private TextView oldPwdLabel;
    private TextView newPwdLabel;
    private TextView confirmPwdLabel;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button changeButton;
    /**
     * Created in showCircleProgress for each submit; closeCircleProgress dismisses the dialog and
     * cancels the timer.
     */
    private Dialog progressDialog8;
    private Timer timeoutTimer;
    private RelativeLayout layout;
    private PbHorizontalListView typeListView;
    private PbHLVAdapter typeAdapter;
    private PbSecurityKeyboard securityKeyboard;
    private ArrayList<PbPasswordTypeConfig> typeConfigs;
    /**
     * Index into typeConfigs for the selected tab, starting at 0. When typeConfigs is empty,
     * getCurrentTypeConfig returns null and callers fall back to DEFAULT_FLAG.
     */
    private int currentTypeIndex = 0;
    private int loginFlag;
    private boolean pendingFlag;
    /**
     * Set by readIntentExtras before loadTypeConfigs runs, because loadTypeConfigs filters on it.
     */
    private boolean lowPwdMode = false;
    /**
     * Fixed size of the encryption output buffer and the length passed to both WTEncrypt and the
     * byte-to-string conversion.
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * Replaces every character with a bullet while keeping length and subSequence tied to the real
     * text, so the cursor and selection positions match the underlying value.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
            private CharSequence source;
            public PasswordCharSequence(CharSequence source) {
                this.source = source;
            }
            @Override
            public int length() {
                return source.length();
            }
            @Override
            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                // The index is ignored: every position reads as the same bullet character.
                return '●';
            }
        }
    }
    /**
     * One password type parsed by loadTypeConfigs. The defaults are flag "0" and empty strings,
     * but loadTypeConfigs only adds entries whose name, flag and all three label/hint pairs are
     * non-empty.
     */
    public class PbPasswordTypeConfig {
        public String typeFlag = DEFAULT_FLAG;
        public String typeName = "";
        public String oldPwdLabel = "";
        public String oldPwdHint = "";
        public String newPwdLabel = "";
        public String newPwdHint = "";
        public String confirmPwdLabel = "";
        public String confirmPwdHint = "";
    }
    /**
     * Handles trade replies for this screen. It drops messages with no bundle or ones the base
     * class's preHandleMessage rejects, and within what 1000 it acts only on moduleId 90002 with
     * functionNO 6023.
     */
    public PbHandler tradeHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) return;
            if (!preHandleMessage(msg)) return;

            int moduleId = bundle.getInt("moduleId");
            int requestNO = 0;
            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            int dataSize = bundle.getInt("size");
            JSONObject msgObj = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what) {
                case 1000:
                    requestNO = bundle.getInt("requestNO");

                    if (null == msgObj)
                        return;

                    // The result code is read from key "1"; a negative value means failure, with
                    // the message text under key "2". The progress dialog is closed before either
                    // branch, so a failure without "2" just ends silently.
                    int error = PbSTD.StringToInt(msgObj.getAsString("1"));
                    if (moduleId == 90002 && functionNO ==  6023) {
                        closeCircleProgress();
                        if (error < 0){
                            String errorinfo = (String) msgObj.get("2");
                            if (errorinfo != null) {
                                showMessageDialog(errorinfo);
                            }
                        }else{
                            PbPasswordTypeConfig typeConfig = getCurrentTypeConfig();
                            // When no type is loaded the flag defaults to "0", so the bind-account
                            // update and the follow-up 6408 request (with -1 ids and an empty
                            // body) also run in that case.
                            if (DEFAULT_FLAG.equals(typeConfig != null ? typeConfig.typeFlag : DEFAULT_FLAG)) {
                                PbBindAccountManager.getInstance().changeTJDPwd();
                                PbTradeController.getInstance().WTRequest(-1, -1, cid, 6408, "");
                            }

                            // The dialog cannot be dismissed except by its button, which calls
                            // goBack: in low-password mode that logs out, otherwise it finishes
                            // the screen.
                            PbAlertDialog alertDialog = new PbAlertDialog(PbTradePwdChangeActivity.this).builder()
                                    .setTitle("提示")
                                    .setMsg("密码修改成功")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goBack();
                                        }
                                    });
                            alertDialog.show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示转圈界面
     *
     */
    public void showCircleProgress(int moduleId, int reservId, int functionId) {
        // Closing first cancels any earlier timer and dismisses a showing dialog, so repeated
        // submits do not stack dialogs or leave an older timeout running.
        closeCircleProgress();

        if (progressDialog8 == null) {
            // The dialog is built on the activity at the top of the activity stack. A dialog kept
            // from an earlier call that is not showing is reused as is.
            progressDialog8 = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog8.setContentView(R.layout.pb_list_loading);
            TextView tips_loading_msg = (TextView) progressDialog8.findViewById(R.id.loading_text);
            tips_loading_msg.setText("密码修改中，请稍后......");
            progressDialog8.setCancelable(false);
        }
        progressDialog8.show();
        // Timer tasks run on a background thread, so the timeout work is posted back through
        // tradeHandler. If closeCircleProgress has not run within 20000 ms (20 s), the dialog
        // closes and a timeout message appears.
        timeoutTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                tradeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        timeoutTimer.cancel();
                        closeCircleProgress();
                        showMessageDialog("修改密码超时");
                    }
                });
            }
        };
        timeoutTimer.schedule(timerTask, 20000);
    }

    /**
     * 初始化
     */
    private void initState() {
        // Order matters: the base handler and the trade service are set up before use,
        // readIntentExtras sets lowPwdMode before loadTypeConfigs filters on it, and
        // clearPwdValues leaves the three values as "" so the keyboard starts from empty text.
        mPagerId = 802004;
        requestModuleId = 802004;
        requestReservId = 802004;
        mBaseHandler = tradeHandler;
        initTradeService();
        readIntentExtras();
        loadTypeConfigs();
        clearPwdValues();
    }

    /**
     * 获取意图中的公共的值
     */
    private void readIntentExtras() {
        Intent ret = getIntent();
        // Integer.MAX_VALUE marks a missing extra; only then does the current cid from the data
        // manager apply.
        int intentCid = ret.getIntExtra("com.boyitest.pbmobile.TRADE_LOGIN_CID", Integer.MAX_VALUE);
        if (intentCid == Integer.MAX_VALUE) {
            cid = PbJYDataManager.getInstance().getCurrentCid();
        } else {
            cid = intentCid;
        }

        loginFlag = ret.getIntExtra("com.boyitest.pbmobile.TRADE_LOGIN_FLAG", 0);
        // For example, a flag of 1 or 2 turns low-password mode on, while 0 (also the value when
        // the extra is absent) leaves it off.
        lowPwdMode = (loginFlag == 1 || loginFlag == 2);
    }

    /**
     * 初始化交易 Service
     */
    private void initTradeService() {
        PbModuleObject pbModuleObject = new PbModuleObject();
        // Looks up the module registered as "PbModuleTrade" and casts its object. A different type
        // there would throw ClassCastException at this cast.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, pbModuleObject);
        tradeService = (PbTradeRequestService) pbModuleObject.mModuleObj;
    }

    /**
     * 界面创建时触发该方法，主要进初始化界面的布局，初始化界面的上下文和初步初始化界面要使用的参数
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_mima_change_activity);

        // Must run before bindViews and initTypeList, since the title, tabs and hints all read
        // typeConfigs.
        initState();

        bindViews();
        initTypeList();
        // Runs after bindViews because it writes into the label and edit views found there.
        refreshHints();
        PbActivityUtils.screenSecureForActivity(PbTradePwdChangeActivity.this,true);
        applyThemeColors();
    }

    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setImageResource(R.drawable.pb_my_setting_back_selector);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        // The title depends on typeConfigs, which initState has already loaded.
        titleView.setText(buildTitle());
        titleView.setVisibility(View.VISIBLE);

        oldPwdLabel = (TextView) findViewById(R.id.tv_mima_old);
        newPwdLabel = (TextView) findViewById(R.id.tv_mima);
        confirmPwdLabel = (TextView) findViewById(R.id.tv_mima2);

        oldPwdEdit = (EditText) findViewById(R.id.edit_mima_old);
        newPwdEdit = (EditText) findViewById(R.id.edit_mima);
        confirmPwdEdit = (EditText) findViewById(R.id.edit_mima2);

        // Each field gets its own masking instance, so every typed character shows as a bullet at
        // once.
        oldPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        newPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        confirmPwdEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // Touch, not focus, drives input: each listener opens the security keyboard for its field
        // instead of the system keyboard.
        oldPwdEdit.setOnTouchListener(oldPwdTouchListener);
        newPwdEdit.setOnTouchListener(newPwdTouchListener);
        confirmPwdEdit.setOnTouchListener(confirmPwdTouchListener);

        changeButton = (Button) findViewById(R.id.btn_trade_mima_change);
        changeButton.setOnClickListener(this);
    }

    private void initTypeList() {
        typeListView = (PbHorizontalListView) findViewById(R.id.hlv_listview);
        
        // Zero or one type hides the tabs. With exactly one type, buildTitle puts that type's name
        // in the title instead.
        if(typeConfigs.size() <= 1){
            typeListView.setVisibility(View.GONE);
        }else{
            typeListView.setVisibility(View.VISIBLE);
        }

        ArrayList<String> titles = new ArrayList<String>();
        for (PbPasswordTypeConfig typeConfig : typeConfigs) {
            titles.add(typeConfig.typeName);
        }

        typeAdapter = new PbHLVAdapter(this, titles, typeListView, titles.size());
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tab is highlighted before selectTypeIndex runs, and selectTypeIndex does
                // nothing when the same tab is tapped again.
                typeAdapter.setSeclection(i);
                typeAdapter.notifyDataSetChanged();
                selectTypeIndex(i);
            }
        });
    }

    private void refreshHints() {
        PbPasswordTypeConfig typeConfig = getCurrentTypeConfig();
        // With no types loaded, the labels and hints keep whatever the layout defines.
        if (typeConfig == null) {
            return;
        }

        oldPwdLabel.setText(typeConfig.oldPwdLabel);
        newPwdLabel.setText(typeConfig.newPwdLabel);
        confirmPwdLabel.setText(typeConfig.confirmPwdLabel);

        oldPwdEdit.setHint(typeConfig.oldPwdHint);
        newPwdEdit.setHint(typeConfig.newPwdHint);
        confirmPwdEdit.setHint(typeConfig.confirmPwdHint);
    }

    /**
     * Every touch event, whether down, move or up, rebinds the one shared keyboard to this field,
     * seeds it with the stored oldPwd and replaces the key listener so keystrokes update oldPwd.
     * Returning true consumes the event so the EditText does not handle the touch itself.
     */
    private View.OnTouchListener oldPwdTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            oldPwdEdit.requestFocus();
            hideSoftInputMethod(oldPwdEdit);
            if (securityKeyboard == null) {
                // The keyboard is built lazily by whichever field is touched first, and the
                // no-record utility is applied only at that moment.
                securityKeyboard = new PbSecurityKeyboard(PbTradePwdChangeActivity.this).build();
                PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
            }
            securityKeyboard.setEditText(oldPwdEdit)
                    .setVariableInitValue(oldPwd)
                    .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                        @Override
                        public void onKeyDown(String pwd) {
                            oldPwd = pwd;
                        }
                    });
            // Anchored to the bottom centre of the root update_layout view.
            securityKeyboard.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return true;
        }
    };

    /**
     * Same pattern as the old-password field, but seeds from and writes to newPwd.
     */
    private View.OnTouchListener newPwdTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            newPwdEdit.requestFocus();
            hideSoftInputMethod(newPwdEdit);
            if (securityKeyboard == null) {
                securityKeyboard = new PbSecurityKeyboard(PbTradePwdChangeActivity.this).build();
                PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
            }
            securityKeyboard.setEditText(newPwdEdit)
                    .setVariableInitValue(newPwd)
                    .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                        @Override
                        public void onKeyDown(String pwd) {
                            newPwd = pwd;
                        }
                    });
            securityKeyboard.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return true;
        }
    };

    /**
     * Same pattern again, bound to confirmPwd.
     */
    private View.OnTouchListener confirmPwdTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            confirmPwdEdit.requestFocus();
            hideSoftInputMethod(confirmPwdEdit);
            if (securityKeyboard == null) {
                securityKeyboard = new PbSecurityKeyboard(PbTradePwdChangeActivity.this).build();
                PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
            }
            securityKeyboard.setEditText(confirmPwdEdit)
                    .setVariableInitValue(confirmPwd)
                    .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                        @Override
                        public void onKeyDown(String pwd) {
                            confirmPwd = pwd;
                        }
                    });
            securityKeyboard.showAtLocation((View) findViewById(R.id.update_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return true;
        }
    };

    /**
     * 界面获得焦点时触发该方法
     */
    @Override
    public void onResume() {
        super.onResume();
        // The data manager holds this handler only between onResume and onPause, when onPause sets
        // it back to null.
        PbJYDataManager.getInstance().setHandler(tradeHandler);
        hideSoftInputMethod(newPwdEdit);
    }

    /**
     * 隐藏系统键盘
     */
    public void hideSoftInputMethod(EditText ed) {
        // Hides the system keyboard in three layers: it hides any showing keyboard, sets the
        // window mode to always hidden, then turns off show-on-focus for this field by reflection.
        // For example, SDK 21 uses setShowSoftInputOnFocus, SDK 14 or 15 uses
        // setSoftInputShownOnFocus, and anything lower falls back to TYPE_NULL.
        hideSysSoftInputMethod(ed);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                // When the method does not exist on the device, the field gets the same TYPE_NULL
                // fallback used on old API levels. The other reflection errors are only logged and
                // leave the field unchanged.
                ed.setInputType(InputType.TYPE_NULL);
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
     * 隐藏系统键盘
     */
    public void hideSysSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide call is made only while the input method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 界面失去焦点时触发该方法
     */
    @Override
    public void onPause() {
        super.onPause();
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending timeout before the screen goes away, so the timer does not post the
        // dialog afterwards.
        closeCircleProgress();
        super.onDestroy();
    }

    /**
     * 点击界面上的控件时触发该方法，根据不同控件的ID进行分别处理
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            goBack();
        } else if (id == R.id.btn_trade_mima_change) {
            submitChange();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack, so low-password mode logs out instead of simply
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        if (lowPwdMode) {
            processLowPwd();
        } else {
            finish();
        }
    }

    private void submitChange() {
        // These are the keyboard-fed values, not the text in the masked EditTexts.
        String oldValue = oldPwd;
        String newValue = newPwd;
        String confirmValue = confirmPwd;

        // Each check shows its own non-cancelable dialog and returns false, so validation stops at
        // the first failure without sending anything.
        if (!checkPwdNotEmpty(oldValue, newValue, confirmValue)) {
            return;
        }

        if (!checkPwdSame(newValue, confirmValue)) {
            return;
        }

        // Old and new values are each encrypted against the account id. The confirm value is not
        // sent, since at this point it equals the new value.
        String oldEnc = encryptPwd(oldValue, cid);
        String newEnc = encryptPwd(newValue, cid);
        PbPasswordTypeConfig typeConfig = getCurrentTypeConfig();
        String typeFlag = typeConfig != null ? typeConfig.typeFlag : DEFAULT_FLAG;

        // The request body holds the encrypted old password under "253", the encrypted new one
        // under "166" and the type flag under "167". It goes out as function 6023, the same number
        // tradeHandler matches in the reply.
        JSONObject requestJSONObject = new JSONObject();
        requestJSONObject.put("253", oldEnc);
        requestJSONObject.put("166", newEnc);
        requestJSONObject.put("167", typeFlag);
        String jsonMsg = requestJSONObject.toJSONString();
        tradeService.WTRequest(requestModuleId, requestReservId,
                cid, 6023, jsonMsg);
        // The dialog appears after the request is sent; either the reply or the 20-second timeout
        // closes it.
        showCircleProgress(requestModuleId,
                requestReservId, cid);
    }

    private boolean checkPwdNotEmpty(String oldValue, String newValue, String confirmValue) {
        // Fails when any of the three values is null or empty. The dialog's button clears both the
        // shown text and the stored values, so the user must re-enter all three.
        if (TextUtils.isEmpty(oldValue)
                || TextUtils.isEmpty(newValue)
                || TextUtils.isEmpty(confirmValue)) {
            PbAlertDialog alertDialog = new PbAlertDialog(PbTradePwdChangeActivity.this).builder()
                    .setTitle("提示")
                    .setMsg("密码不能为空,请重新输入!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearInputs();
                            clearPwdValues();
                        }
                    });
            alertDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Called only after checkPwdNotEmpty passes, so newValue is not null here.
     */
    private boolean checkPwdSame(String newValue, String confirmValue) {
        // The comparison is case-sensitive, so "Abc1" and "abc1" do not count as matching.
        if (!newValue.equals(confirmValue)) {
            PbAlertDialog alertDialog = new PbAlertDialog(PbTradePwdChangeActivity.this).builder()
                    .setTitle("提示")
                    .setMsg("两次输入密码不一致,请重新输入!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearInputs();
                            clearPwdValues();
                        }
                    });
            alertDialog.show();
            return false;
        }
        return true;
    }

    private void clearInputs() {
        // Clears only what is shown. The stored values are cleared by clearPwdValues, which is why
        // the two are always called together.
        oldPwdEdit.setText("");
        newPwdEdit.setText("");
        confirmPwdEdit.setText("");
    }

    private void clearPwdValues() {
        oldPwd = "";
        newPwd = "";
        confirmPwd = "";
    }

    private void selectTypeIndex(int index) {
        // Tapping the current tab, or an index past the list, does nothing. A real switch wipes
        // all input, because the labels and the type flag sent with the request change.
        if (index == currentTypeIndex || index >= typeConfigs.size()) {
            return;
        }
        currentTypeIndex = index;
        clearInputs();
        clearPwdValues();
        refreshHints();
    }

    private PbPasswordTypeConfig getCurrentTypeConfig() {
        ArrayList<PbPasswordTypeConfig> configs = this.typeConfigs;
        // Guards the empty list: with zero configs, index 0 is not less than size 0, so this
        // returns null.
        if (configs != null && currentTypeIndex < configs.size()) {
            return this.typeConfigs.get(currentTypeIndex);
        }
        return null;
    }

    public void closeCircleProgress() {
        // The dialog reference is nulled only when it was showing. Cancelling the timer again
        // after it has fired or been cancelled has no effect.
        if (progressDialog8 != null && progressDialog8.isShowing()) {
            progressDialog8.cancel();
            progressDialog8.dismiss();
            progressDialog8 = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * Used for server errors and timeouts. Its button leaves the screen only in low-password mode;
     * otherwise the user stays and can retry.
     */
    private void showMessageDialog(String message) {
        PbAlertDialog alertDialog = new PbAlertDialog(PbTradePwdChangeActivity.this).builder()
                .setTitle("提示")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lowPwdMode){
                            goBack();
                        }
                    }
                });
        alertDialog.show();
    }

    @NotNull
    private String encryptPwd(String oldValue, int cid) {
        // WTEncrypt writes into a 2048-byte buffer, and the whole buffer is then turned into a
        // string by PbSTD.getStringFromBytes. getBytes uses the platform default charset, and both
        // of its calls encode the same value.
        byte[] encryptedBuffer = new byte[BUFFER_SIZE];
        tradeService.WTEncrypt(cid, oldValue.getBytes(),
                oldValue.getBytes().length, encryptedBuffer, BUFFER_SIZE);
        return PbSTD.getStringFromBytes(encryptedBuffer, 0, BUFFER_SIZE);
    }

    public void processLowPwd() {
        // Logs out this account. If it is also the current one, the current cid, the login refresh
        // flag and the contract map are cleared too, before the shared logout routine runs.
        PbJYDataManager.getInstance().logoutAccount(cid);
        if (PbJYDataManager.getInstance().getCurrentCid() == cid) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();
        }
        boolean confirmRequired = true;
        boolean shouldLock = true;
        PbTradeLogoutUtils.procLogout(confirmRequired, shouldLock);
    }

    @Override
    public String getStatisticsTitle() {
        return buildTitle();
    }

    private String buildTitle() {
        // The title defaults to the string resource. With exactly one type that has a non-empty
        // name, such as "X", it becomes "X修改".
        String title = getString(R.string.IDS_MiMaXiuGai);
        if (typeConfigs != null && typeConfigs.size() == 1) {
            PbPasswordTypeConfig typeConfig = getCurrentTypeConfig();
            if (typeConfig != null && !TextUtils.isEmpty(typeConfig.typeName)) {
                title = typeConfig.typeName + "修改";
            }
        }
        return title;
    }

    private void loadTypeConfigs() {
        // A fresh list is always created, so later code sees an empty list rather than null even
        // when the config has no array.
        typeConfigs = new ArrayList<PbPasswordTypeConfig>();
        ArrayList typeArray =  PbTradeConfigJson.getInstance().getModifyPwdArray();
        if (typeArray == null || typeArray.size() == 0) {
            return;
        }

        for (int i = 0; i < typeArray.size(); i++) {
            JSONObject obj = (JSONObject) typeArray.get(i);
            if (obj == null) {
                continue;
            }
            PbPasswordTypeConfig config = new PbPasswordTypeConfig();

            String type = obj.getAsString("type");
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            // The "type" value is split on commas, with GetValue index 1 used as the tab name and
            // index 2 as the flag sent under "167". If either is empty, the entry is skipped.
            String typeName = PbSTD.GetValue(type, 1, ',');
            String typeValue = PbSTD.GetValue(type, 2, ',');
            if (typeName.isEmpty() || typeValue.isEmpty()) {
                continue;
            }
            config.typeName = typeName;
            config.typeFlag = typeValue;

            // input1, input2 and input3 supply the label and hint for the old, new and confirm
            // fields, split the same way. An entry missing any part is skipped whole, never
            // half-filled.
            String input1 = obj.getAsString("input1");
            String input1Name = PbSTD.GetValue(input1, 1, ',');
            String input1Hint = PbSTD.GetValue(input1, 2, ',');
            if (input1Name.isEmpty() || input1Hint.isEmpty()) {
                continue;
            }
            config.oldPwdLabel = input1Name;
            config.oldPwdHint = input1Hint;

            String input2 = obj.getAsString("input2");
            String input2Name = PbSTD.GetValue(input2, 1, ',');
            String input2Hint = PbSTD.GetValue(input2, 2, ',');
            if (input2Name.isEmpty() || input2Hint.isEmpty()) {
                continue;
            }
            config.newPwdLabel = input2Name;
            config.newPwdHint = input2Hint;

            String input3 = obj.getAsString("input3");
            String input3Name = PbSTD.GetValue(input3, 1, ',');
            String input3Hint = PbSTD.GetValue(input3, 2, ',');
            if (input3Name.isEmpty() || input3Hint.isEmpty()) {
                continue;
            }
            config.confirmPwdLabel = input3Name;
            config.confirmPwdHint = input3Hint;
            //低密码登录时只保留默认类型的密码修改
            if (lowPwdMode && !DEFAULT_FLAG.equals(config.typeFlag)){
                continue;
            }
            typeConfigs.add(config);
        }
    }

    /**
     * 按主题设置界面颜色
     */
    private void applyThemeColors() {
        // Colors each view looked up by id from the theme keys given, so it must run after
        // setContentView.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.update_layout, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.ind_change_pwd_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.line_title_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.line_pwd_top, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.rlayout_mima_old, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.tv_mima_old, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima_old, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima_old, "c_1_27");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.line_old_pwd, "c_4_14");


        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.rlayout_mima, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.tv_mima, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima, "c_1_27");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.line_new_pwd, "c_4_14");


        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.rlayout_mima2, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.tv_mima2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima2, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.edit_mima2, "c_1_27");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.line_new_pwd2, "c_4_14");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.btn_trade_mima_change, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTradePwdChangeActivity.this, R.id.btn_trade_mima_change, "c_6_3");
    }
}
