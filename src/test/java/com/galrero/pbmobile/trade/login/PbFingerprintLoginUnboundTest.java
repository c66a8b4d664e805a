/*
 * Sets up a phone with a lock screen and one enrolled finger, boots the app to the futures login
 * page (type "8"), enters an account, taps the fingerprint icon and reads the refusal from the
 * latest dialog.
 */
package com.galrero.pbmobile.trade.login;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galrero.pbmobile.R;
import com.galrero.start.PbStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The login page's fingerprint button refuses an account that never opened fingerprint login. */
@RunWith(RobolectricTestRunner.class)
public class PbFingerprintLoginUnboundTest {

    @Test
    public void fingerprintRefusedForUnboundAccount() throws Exception {
        // The device setup comes before the login page is built.
        PbFingerprintOpenupJobTest.finger();
        View root = PbTradeLoginJobTest.openLoginPage("8");
        ((EditText) root.findViewById(R.id.edit_zhanghu)).setText("80010002");
        assertTrue(root.findViewById(R.id.iv_finger_print).isShown());
        root.findViewById(R.id.iv_finger_print).performClick();
        // Runs the main looper a hundred times so the click's posted work, including the dialog,
        // completes.
        PbTradeLoginJobTest.idle();
        List<String> texts = PbStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("该账号还未开启指纹登录!"));
    }
}
