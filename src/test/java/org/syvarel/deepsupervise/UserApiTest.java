/*
 * Checks the terminal information that infocollect gathers. The first test asks PbDeviceMonitor
 * for login type 206 and receives, through a callback, a map whose systemInfo is Base64 text of 16
 * fields separated by '|'. The second test calls UserApi.collect directly with phone-state
 * permission refused, checks the exception flag, and checks how formatMac groups and handles an
 * empty string.
 */
package org.syvarel.deepsupervise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.galrero.infocollect.PbDeviceMonitor;
import com.galrero.uimanager.data.PbGlobalData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 6: the terminal information infocollect's device monitor asks for is collected and handed over as one text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserApiTest {

    @Test
    public void theDeviceMonitorCollectsTheTerminalInformationInItsFixedOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PbGlobalData receives the application context before any request is made.
        PbGlobalData.getInstance().setAppContext(app);
        // A fixed ANDROID_ID lets field 6 of the collected text be compared exactly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "35:64:61:03");
        // The latch bridges the callback, which may run on another thread. The map is added before
        // countDown, so after await the list holds it and is safe to read.
        CountDownLatch done = new CountDownLatch(1);
        List<HashMap<String, String>> result = new ArrayList<>();
        // login type 206 is the FM counter, whose terminal information this package collects
        PbDeviceMonitor.getInstance().requestInfo(null, info -> {
            result.add(info);
            done.countDown();
        }, "206");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("0", result.get(0).get("status"));
        assertEquals("206", result.get(0).get("type"));
        // The MIME decoder accepts Base64 split over several lines, which the basic decoder
        // rejects.
        String systemInfo = new String(Base64.getMimeDecoder().decode(result.get(0).get("systemInfo")), StandardCharsets.UTF_8);
        // A limit of -1 keeps trailing empty fields, so the count of 16 holds even if the last
        // fields are blank.
        String[] fields = systemInfo.split("\\|", -1);
        assertEquals(16, fields.length);
        assertEquals("production key version", "P", fields[0]);
        assertEquals("35:64:61:03", fields[6]);
        // The last field holds the OS name followed by its version.
        assertTrue(fields[15].startsWith("Android "));
    }

    @Test
    public void refusedPhoneStateMarksTheDataFlag() {
        Application app = RuntimeEnvironment.getApplication();
        // Refusing READ_PHONE_STATE makes the SIM fields unreadable during collect.
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        // the device has its ID, so the flag does not hang on whether the host's network card reports a MAC
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "35:64:61:03");
        LocalSysInfo info = UserApi.getInstance(app).collect();
        assertEquals("without READ_PHONE_STATE the SIM fields can't be read",
                LocalSysInfo.EXCEPTION_FLAG_TERMINAL_DATA, info.getExceptionFlag());
        // Twelve hex digits become upper-case pairs joined by '-': "aa1206e11421" becomes
        // "AA-12-06-E1-14-21"; an empty string returns null.
        assertEquals("AA-12-06-E1-14-21", UserApi.formatMac("aa1206e11421"));
        assertEquals(null, UserApi.formatMac(""));
    }
}
