package org.syvarel.deepsupervise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 6: the terminal information the device monitor asks for is collected and handed over as one text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserApiTest {

    @Test
    public void collectsTheTerminalInformationInItsFixedOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "35:64:61:03");
        CountDownLatch done = new CountDownLatch(1);
        final int[] prepared = {-1};
        final Object[] result = new Object[2];
        UserApi.getInstance(app).cffexit_staticGetSystemInfo(new UserApi.Listener() {
            @Override
            public void onPrepared(int status, String certificate) {
                prepared[0] = status;
            }

            @Override
            public void onCompleted(int status, String systemInfo) {
                result[0] = status;
                result[1] = systemInfo;
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(0, prepared[0]);
        String[] fields = ((String) result[1]).split("\\|", -1);
        assertEquals(16, fields.length);
        assertEquals("production key version", "P", fields[0]);
        assertEquals("35:64:61:03", fields[6]);
        assertTrue(fields[15].startsWith("Android "));
    }

    @Test
    public void refusedPhoneStateMarksTheDataFlag() {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        LocalSysInfo info = UserApi.getInstance(app).collect();
        assertEquals("without READ_PHONE_STATE the SIM fields can't be read",
                LocalSysInfo.EXCEPTION_FLAG_TERMINAL_DATA, info.getExceptionFlag());
        assertEquals("AA-12-06-E1-14-21", UserApi.formatMac("aa1206e11421"));
        assertEquals(null, UserApi.formatMac(""));
    }
}
