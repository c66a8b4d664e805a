package com.galrero.pbmobile.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbFingerPrintOpenupActivity;
import com.galrero.pbmobile.trade.PbFingerprintPasswordVerityActivity;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Job 1: after the futures login on the node that offers it, the order page asks to
 * open the fingerprint login; the fingerprint open-up page (802315) shows its protocol, asks for
 * the enrolled finger through Android's fingerprint service, then for the trade password, which the
 * broker stand-in checks; the account is then bound for fingerprint login, and its next login on
 * the login page takes the finger in place of the password.
 */
@RunWith(RobolectricTestRunner.class)
public class PbFingerprintOpenupJobTest {

    /** The open-up after the login, as the order page offers it. */
    private static void openFingerprintLogin() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("期货交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "80010001", "111111");
        ShadowFingerprintManager fingerprints = finger();

        // the order page that the login opens offers the fingerprint login of its node (BiomAuthLogin 1)
        PbTradeLoginJobTest.afterLogin();
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PbStart.texts(tip).toString(), PbStart.texts(tip).contains("本机支持指纹识别，是否开启指纹登录？"));
        assertTrue(PbStart.tap(tip, "去开启"));
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity openup = Robolectric.buildActivity(PbFingerPrintOpenupActivity.class, asked).setup().get();
        PbTradeLoginJobTest.idle();
        openup.findViewById(R.id.tv_read_file_word).performClick();
        PbTradeLoginJobTest.idle();
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(PbStart.texts(protocol.getWindow().getDecorView()).toString(),
                PbStart.texts(protocol.getWindow().getDecorView()).contains("指纹登录协议"));
        assertTrue(((CheckBox) openup.findViewById(R.id.cb_fingerprint_login_confirm)).isChecked());

        openup.findViewById(R.id.btn_fingerprint_openup).performClick();
        PbTradeLoginJobTest.idle();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        fingerprints.authenticationSucceeds();
        PbTradeLoginJobTest.idle();
        Intent next = shadowOf(openup).getNextStartedActivity();
        assertEquals(PbFingerprintPasswordVerityActivity.class.getName(), next.getComponent().getClassName());

        Activity verify = Robolectric.buildActivity(PbFingerprintPasswordVerityActivity.class, next).setup().get();
        PbTradeLoginJobTest.idle();
        ((EditText) verify.findViewById(R.id.edit_fingerprint_verify_password)).setText("111111");
        verify.findViewById(R.id.btn_fingerprint_verify_confirm).performClick();
        PbTradeLoginJobTest.idle();
        assertEquals("指纹登录已开通", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
        assertTrue(PbUiFingerPrintController.getInstance().hasBind(PbJYDataManager.getInstance().getCurrentUser().getAccountKey()));
    }

    /**
     * Job 1, the next login: the account logs out on the trade-account page; the login page offers
     * the fingerprint for the bound account, the enrolled finger logs it in with the stored
     * password (the broker stand-in checks it), and the binding stays for the next time.
     */
    @Test
    public void loginWithFingerprint() throws Exception {
        openFingerprintLogin();
        Activity accounts = Robolectric.buildActivity(PbTradeAccountSwitchActivity.class).setup().get();
        PbTradeLoginJobTest.idle();
        ListView list = accounts.findViewById(R.id.lv_trade_account_switch);
        list.getChildAt(0).findViewById(R.id.btn_already_login_logout).performClick();
        PbTradeLoginJobTest.idle();
        assertTrue(PbStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        PbTradeLoginJobTest.idle();
        assertNull(PbJYDataManager.getInstance().getCurrentUser());

        View root = nextLoginPage();
        ((EditText) root.findViewById(R.id.edit_zhanghu)).setText("80010001");
        assertEquals("", ((EditText) root.findViewById(R.id.edit_mima)).getText().toString());
        assertTrue(root.findViewById(R.id.iv_finger_print).isShown());
        root.findViewById(R.id.iv_finger_print).performClick();
        PbTradeLoginJobTest.idle();
        assertTrue(PbStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("输入当前手机已有指纹"));
        finger().authenticationSucceeds();
        PbTradeLoginJobTest.idle();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        assertTrue(tradeData.mTradeLoginFlag);
        assertEquals("80010001", tradeData.zjzh);
        assertTrue(PbUiFingerPrintController.getInstance().hasBind(PbJYDataManager.getInstance().getCurrentUser().getAccountKey()));
    }

    /** A phone with a lock screen and one enrolled finger. */
    static ShadowFingerprintManager finger() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        return fingerprints;
    }

    private static View nextLoginPage() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeLoginActivity.class);
        intent.putExtra(PbTradeLoginActivity.KEY_LOGINTYPE, "8");
        View root = Robolectric.buildActivity(PbTradeLoginActivity.class, intent).setup().get().getWindow().getDecorView();
        PbTradeLoginJobTest.idle();
        return root;
    }
}
