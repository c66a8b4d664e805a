/*
 * Screen where the user agrees to the biometric login protocol and then starts fingerprint
 * authentication. The agree checkbox and both protocol links go through checkProtocol, which shows
 * the protocol as a web page or a dialog according to the configured type and then marks
 * agreement; setAgreed keeps the checkbox, the agreed flag and the button color in step. The open
 * button asks PbFingerPrintManager whether the device can authenticate and either starts
 * authentication or shows a tip for the failing reason. Auth replies reach this handler, and a
 * reply of 2 opens the fingerprint password verification screen and closes this one.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.fingerprint.PbFingerPrintManager;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbFingerPrintOpenupActivity extends PbBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    public View layoutRoot;
    public View headView;
    public TextView cancelText;
    public TextView titleText;
    public TextView middleText;
    public Button openupButton;
    public CheckBox agreeCheckBox;
    public TextView protocolLinkText;
    public TextView protocolLinkText2;

    private String protocolText;

    public PbHandler handler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            // When preHandleMessage returns false the message is dropped before any auth reply is
            // read.
            if (preHandleMessage(msg) == false)
            {
                return;
            }

            // A missing key reads as 0, which counts as no auth reply and is ignored.
            int iauthResultCode = bundle.getInt("authReply", 0);
            if (iauthResultCode != 0)
            {
                handleAuthResult(PbFingerPrintOpenupActivity.this, iauthResultCode);
            }
        }
    };

    private void initViews()
    {
        layoutRoot = findViewById(R.id.llayout_my_fingerprint_openup);
        headView = findViewById(R.id.ind_fingerprint_openup_head);

        cancelText = findViewById(R.id.tv_public_head_left);
        cancelText.setText(R.string.cacel);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(this);

        titleText = findViewById(R.id.tv_public_head_middle_name);
        titleText.setText("开通指纹识别");
        titleText.setVisibility(View.VISIBLE);

        middleText = findViewById(R.id.text_middle);

        openupButton = findViewById(R.id.btn_fingerprint_openup);
        openupButton.setOnClickListener(this);

        agreeCheckBox = findViewById(R.id.cb_fingerprint_login_confirm);
        agreeCheckBox.setOnCheckedChangeListener(this);

        protocolLinkText = findViewById(R.id.tv_read_file_word);
        protocolLinkText2 = findViewById(R.id.tv_read_file_word2);

        protocolLinkText.setOnClickListener(this);
        protocolLinkText2.setOnClickListener(this);
    }

    private void applyThemeColors()
    {
        PbThemeManager.getInstance().setBackgroundColor(layoutRoot, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColor(headView, "c_2_1");
        PbThemeManager.getInstance().setTextColor(cancelText, "c_1_4");
        PbThemeManager.getInstance().setTextColor(titleText, "c_1_4");
        PbThemeManager.getInstance().setTextColor(middleText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(openupButton, "c_1_5");
        PbThemeManager.getInstance().setTextColor(protocolLinkText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(protocolLinkText2, "c_1_1");
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();

        setContentView(R.layout.pb_fingerprint_openup_activity);

        mBaseHandler = handler;

        mPagerId = 802315;

        initViews();

        applyThemeColors();

        // Starts the button color in line with the checkbox's initial state; the agreed flag
        // itself starts false.
        setBtnColor(agreeCheckBox.isChecked());
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == cancelText.getId())
        {
            finish();
        }
        else if (id == openupButton.getId())
        {
            // With the box unchecked the button does nothing and shows no tip.
            if (agreeCheckBox.isChecked())
            {
                // Handled results are 1 (start auth), -2, -1 and -3 (each with its own tip); any
                // other value does nothing.
                int authResult = PbFingerPrintManager.getInstance().canFingerprintAuthentication();
                if (1 == authResult)
                {
                    PbFingerPrintManager.getInstance().startFingerprintAuthentication(String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME)), "输入当前手机已有指纹");
                }
                else if (-2 == authResult)
                {
                    showTip("您的手机不支持指纹识别");
                }
                else if (-1 == authResult)
                {
                    showTip("您的手机设备密码未开启");
                }
                else if (-3 == authResult)
                {
                    showTip("您的手机未录入指纹");
                }
            }
        }
        else if (id == protocolLinkText.getId()
                || id == protocolLinkText2.getId())
        {
            checkProtocol();
        }
    }

    public void setBtnColor(boolean bChecked)
    {
        if (bChecked)
        {
            // Only the background changes; the button stays clickable either way, and onClick
            // checks the checkbox itself.
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_fingerprint_openup, "c_6_3");
        }
        else
        {
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_fingerprint_openup, "c_4_18");
        }
    }

    public boolean agreed = false;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Skips changes not made by a touch, so the setChecked calls in setAgreed and
        // onProtocolConfirm do not run this again.
        if (!buttonView.isPressed())
        {
            return;
        }

        // By now the touch has already toggled the box. Example: agreed is false, the user taps,
        // the box turns checked, checkProtocol shows the protocol and setAgreed(true) confirms it;
        // a second tap takes the first branch and clears everything.
        if (agreed)
        {
            setAgreed(false);
        }
        else
        {
            checkProtocol();
        }
    }

    private PbRiskBookDialog riskBookDialog;

    private void checkProtocol()
    {
        // Type 0 opens the URL when one is configured, else the dialog; type 1 always uses the
        // dialog; any other type shows nothing.
        int type = PbTradeConfigJson.getInstance().getBiomAuthProtocolType();
        if (0 == type)
        {
            String url = PbTradeConfigJson.getInstance().getTouchIDProtocolUrl();
            if (!TextUtils.isEmpty(url))
            {
                startActivityWithUrl(this, url);
            }
            else
            {
                showProtocolDialog();
            }
        }
        else if (1 == type)
        {
            showProtocolDialog();
        }
        // Runs right after the protocol is shown, without waiting for the dialog's confirm button,
        // so agreement is set in every case.
        setAgreed(true);
    }

    private void showProtocolDialog()
    {
        // Stops a second dialog from stacking on one that is still open.
        if (riskBookDialog != null && riskBookDialog.isShowing())
        {
            return;
        }

        // The text is read from the config file on first use and then reused from protocolText.
        String s = TextUtils.isEmpty(protocolText) ? loadProtocolText() : protocolText;
        riskBookDialog = new PbRiskBookDialog(PbFingerPrintOpenupActivity.this).builder()
                .setTitle("指纹登录协议").setMsg(s)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", v -> {
                    onProtocolConfirm(v);
                });

        riskBookDialog.setPosBtnEnable(true);

        riskBookDialog.show();
    }

    // 确认
    private void onProtocolConfirm(View view)
    {
        // A change made in code, so onCheckedChanged ignores it; agreed was already set true by
        // checkProtocol.
        agreeCheckBox.setChecked(true);
    }

    private void setAgreed(boolean agreed)
    {
        this.agreeCheckBox.setChecked(agreed);
        this.agreed = agreed;
        setBtnColor(agreed);
    }

    /**
     * Static entry the handler uses to reach the private onAuthReply of the given activity.
     */
    public static void handleAuthResult(PbFingerPrintOpenupActivity activity, int authResultCode)
    {
        activity.onAuthReply(authResultCode);
    }

    // 回应认证结果
    private void onAuthReply(int authReply)
    {
        // 成功
        if (2 == authReply)
        {
            Intent intent = new Intent(this, PbFingerprintPasswordVerityActivity.class);
            startActivity(intent);
            finish();
        }
    }


    private String loadProtocolText() {

        PbFileService pbFileService = new PbFileService(this);
        protocolText = pbFileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeOpenBiomAuthProtocol.txt"));
        // replaceAll takes a regex, but the placeholder has no special characters, so each
        // occurrence is swapped literally.
        protocolText = protocolText.replaceAll("《@》", "《指纹》");

        return protocolText;
    }

    public void startActivityWithUrl(Context context, String url)
    {
        Intent intent = new Intent(context, PbWebViewWithNativeTitleActivity.class);
        // NEW_TASK allows starting from any Context, not only an activity; here it is always this
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private void showTip(String tip)
    {
        // The OK listener is empty, so the dialog only closes and nothing else changes.
        new PbAlertDialog(this).builder()
                .setTitle("提示")
                .setMsg(tip)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                }).show();
    }
}
