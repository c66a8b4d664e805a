/*
 * Checks FemasDeepApi's permission gate and its result for terminal type "111" through one
 * IFmDeepListener, recording each callback as a success, message, data triple. The first call,
 * without permissions, must answer at once with false, "noPermissions" and null and ask the host
 * for five permissions in a fixed order. After they are granted, a second call must deliver a
 * DeepSupervise, which the test waits up to 10 s for because it may come from another thread.
 */
package com.talsaza.femas.deep.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.talsaza.femas.deep.bean.DeepSupervise;
import com.talsaza.femas.deep.util.IPUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Job 6 as femas hands it to its host: the host (an AppCompat page) asks FemasDeepApi for the Femas ("111") terminal information; without
 * the phone and location permissions it hears "noPermissions" and they are asked for, once granted it gets the
 * deepsupervise collection with the device's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FemasDeepApiTest {

    @Test
    public void theHostGetsTheFemasTerminalInformationOnceThePermissionsAreGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fixes ANDROID_ID so that field 6 of the collected string can be compared with a known
        // value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "35:64:61:03");
        ActivityController<AppCompatActivity> page = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because an AppCompatActivity cannot be created without an
        // AppCompat theme.
        page.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity host = page.setup().get();
        FemasDeepApi api = FemasDeepApi.getInstance(host);
        // Copy-on-write because the second answer may be added from another thread while the loop
        // below reads the size.
        List<Object[]> heard = new CopyOnWriteArrayList<>();
        IFmDeepListener listener = (success, message, data) -> heard.add(new Object[] {success, message, data});
        String[] permissions = {Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        api.getDeepInfo(host, "111", listener);
        // The first answer is read straight after the call, so the denial must be reported
        // synchronously.
        assertEquals(false, heard.get(0)[0]);
        assertEquals("noPermissions", heard.get(0)[1]);
        assertNull(heard.get(0)[2]);
        assertArrayEquals(permissions, shadowOf(host).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(permissions);
        api.getDeepInfo(host, "111", listener);
        // Waits in 10 ms steps for at most 10 s; if the second callback never comes, the size
        // assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (heard.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(2, heard.size());
        assertEquals(true, heard.get(1)[0]);
        DeepSupervise deep = (DeepSupervise) heard.get(1)[2];
        assertEquals("femas", deep.getType());
        assertEquals(0, deep.getCode());
        assertNull(deep.getKeyVersion());
        assertEquals(IPUtil.getIPAddress(app), deep.getIp());
        assertTrue(!deep.getMac().isEmpty());
        // The limit -1 keeps trailing empty fields, so "a|b|" gives 3 fields, not 2, and a record
        // ending in empty values still counts 16.
        String[] fields = deep.getCollectInfo().split("\\|", -1);
        assertEquals(16, fields.length);
        assertEquals("production key version", "P", fields[0]);
        assertEquals(Build.DEVICE, fields[3]);
        assertEquals("35:64:61:03", fields[6]);
        assertEquals(deep.getIp(), fields[14]);
    }
}
