/*
 * Settings screen for the market-data account. onPreCreated sets the layout, binds the views and
 * applies theme colours. When the user is logged in, the title shows the account, and the
 * save-account and auto-login toggles are shown and kept consistent, with each change written to
 * PbGlobalData. A buy row appears only when config supplies both a URL and a button title.
 * Switching account asks for confirmation, then clears the stored login settings, sets a restart
 * alarm and exits the app.
 */
package com.galrero.pbmobile.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbAppTools;

public class PbWaiPanHQSettingActivity extends PbBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    //切换账户布局
    private View switchAccountLayout;
    //购买行情账户布局
    private View buyAccountLayout;
    private ToggleButton saveAccountToggle, autoLoginToggle;
    private View saveAccountLayout;
    private View autoLoginLayout;
    //布局分割线
    private View saveAccountSeparator;
    private View autoLoginSeparator;
    private View buyAccountSeparator;
    private TextView buyAccountText;

    /**
     * Read once in initViewComponents; the confirm handler in onClick uses it to decide whether
     * stored login data is cleared.
     */
    private boolean isHqAccountLogin = false;

    private void initViewComponents()
    {
        switchAccountLayout = findViewById(R.id.rlayout_switch_hq_account);
        switchAccountLayout.setOnClickListener(this);
        autoLoginToggle = (ToggleButton) findViewById(R.id.tb_auto_login);
        saveAccountToggle = (ToggleButton) findViewById(R.id.tb_save_account);
        saveAccountLayout = findViewById(R.id.rlayout_save_account);
        saveAccountSeparator = findViewById(R.id.sep_line_save_account);
        autoLoginLayout = findViewById(R.id.rlayout_auto_login);
        autoLoginSeparator = findViewById(R.id.sep_line_auto_login);
        buyAccountLayout = findViewById(R.id.rlayout_buy_hq_account);
        buyAccountText = (TextView) findViewById(R.id.tv_buy_hq_account);
        buyAccountSeparator = findViewById(R.id.sep_line_buy_hq_account);

        //标题
        TextView title = (TextView) findViewById(R.id.tv_public_head_middle_name);
        title.setVisibility(View.VISIBLE);
        View btnBack = findViewById(R.id.img_public_head_left_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        isHqAccountLogin = PbGlobalData.getInstance().isHQAccLogin();// 己登录为true 未登录false
        // When the user is not logged in, this code leaves the title text, the toggles and their
        // rows untouched.
        if(isHqAccountLogin==true){
            String hqAccount= PbGlobalData.getInstance().getJGAccount();
            title.setText("行情账户（" + hqAccount + "）");

            // Listeners are attached before setChecked runs. Restoring a saved state that differs
            // from a toggle's current state therefore runs onCheckedChanged and its side effects.
            autoLoginToggle.setOnCheckedChangeListener(this);
            saveAccountToggle.setOnCheckedChangeListener(this);

            saveAccountLayout.setVisibility(View.VISIBLE);
            saveAccountSeparator.setVisibility(View.VISIBLE);
            autoLoginLayout.setVisibility(View.VISIBLE);
            autoLoginSeparator.setVisibility(View.VISIBLE);
            // Hiding the buy row here is provisional; the config check below decides its final
            // visibility in both branches.
            buyAccountLayout.setVisibility(View.GONE);
            buyAccountSeparator.setVisibility(View.GONE);
            saveAccountToggle.setChecked(PbGlobalData.getInstance().isSaveLoginHQInfo());
            autoLoginToggle.setChecked(PbGlobalData.getInstance().isAutoLoginHQ());
        }

        //是否显示购买行情
        String buyBtnText=PbHQConfigJson.getInstance().getWaiPanBuyHQBtnTitle();
        // The row appears only if both the buy URL and the button title are non-empty; otherwise
        // the row and its separator are hidden. Each click reads the URL again and opens it
        // through a new PbWebViewTool on mBaseHandler.
        if(!TextUtils.isEmpty(PbHQConfigJson.getInstance().getWaiPanBuyHQUrl()) && !TextUtils.isEmpty(buyBtnText)) {
            buyAccountLayout.setVisibility(View.VISIBLE);
            buyAccountSeparator.setVisibility(View.VISIBLE);
            buyAccountText.setText(buyBtnText);
            //设置点击监听
            buyAccountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbWebViewTool webViewTool = new PbWebViewTool(mBaseHandler);
                    webViewTool.jumpToNative(PbWaiPanHQSettingActivity.this, PbHQConfigJson.getInstance().getWaiPanBuyHQUrl());
                }
            });
        }else{
            buyAccountLayout.setVisibility(View.GONE);
            buyAccountSeparator.setVisibility(View.GONE);
        }
    }

    private void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_my_hq_account_setting, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        // setContentView must come before initViewComponents, whose findViewById calls depend on
        // the inflated layout.
        setContentView(R.layout.pb_wp_hq_account_setting_activity);

        //初始化组件
        initViewComponents();
        //设置主题色
        initViewColors();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back)
        {
            finish();
        } else if (id == R.id.rlayout_switch_hq_account)
        {
            String sTitle = "提示";
            String message = "选择切换账户后需要重启应用，是否确定切换？";
            new PbAlertDialog(this).builder().setCancelable(false)
            .setMsg(message)
            .setTitle(sTitle)
            .setNegativeButton("取消", new View.OnClickListener() {
                // The cancel button runs no action of its own.
                @Override
                public void onClick(View v) {
                }
            })
            .setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored login settings are cleared only if the user is logged in; the restart
                    // alarm is set and the app exits in either case.
                    if (isHqAccountLogin) {
                        PbGlobalData.getInstance().setIsAutoLoginHQ(false);
                        PbGlobalData.getInstance().setIsSaveLoginHQInfo(false);
                        PbGlobalData.getInstance().clearJGAccInfoInFile();
                    }
                    PbAppTools.setRestartAppAlarm(PbWaiPanHQSettingActivity.this, 500);
                    PbActivityStack.getInstance().AppExit(false);
                }
            })
            .show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId()) {
            case R.id.tb_save_account:
                // Turning save off first turns auto-login off. That setChecked call re-enters this
                // method for tb_auto_login, which stores auto-login as false before the saved
                // account is cleared.
                if (!isChecked) {
                    autoLoginToggle.setChecked(isChecked);
                }
                if (isChecked) {
                    // Checking stores the current account and password to file; unchecking clears
                    // that file.
                    PbGlobalData.getInstance().saveJGAccInfoToFile(PbGlobalData.getInstance().getJGAccount(), PbGlobalData.getInstance().getJGPwd());
                } else {
                    PbGlobalData.getInstance().clearJGAccInfoInFile();
                }
                PbGlobalData.getInstance().setIsSaveLoginHQInfo(isChecked);
                break;
            case R.id.tb_auto_login:
                // If save is off, turning auto-login on switches save on. That re-enters this
                // method for tb_save_account and writes the account to file. Turning auto-login
                // off leaves save unchanged.
                if (isChecked) {
                    saveAccountToggle.setChecked(isChecked);
                }
                PbGlobalData.getInstance().setIsAutoLoginHQ(isChecked);
                break;
        }
    }
}
