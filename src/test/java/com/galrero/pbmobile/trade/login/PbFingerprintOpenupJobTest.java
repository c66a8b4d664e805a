package com.galrero.pbmobile.trade.login;

import static org.junit.Assert.assertEquals;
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

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbFingerPrintOpenupActivity;
import com.galrero.pbmobile.trade.PbFingerprintPasswordVerityActivity;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.PbJYDataManager;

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
 * Job 1: after the futures login, the fingerprint open-up page (802315) shows its protocol, asks for
 * the enrolled finger through Android's fingerprint service, then for the trade password, which the
 * broker stand-in checks; the account is then bound for fingerprint login.
 */
@RunWith(RobolectricTestRunner.class)
public class PbFingerprintOpenupJobTest {

    @Test
    public void openFingerprintLogin() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");
        // a phone with a lock screen and one enrolled finger
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);

        PbTradeLoginJobTest.loginPage.pause();
        Activity openup = Robolectric.buildActivity(PbFingerPrintOpenupActivity.class).setup().get();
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
}
