package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Job 7, the native side of the password change (the form, its checks and the server call are the H5 page
 * web1/modules/mine/index.html#/modifyPwd, which the sources do not hold): after a cloud login the "mine" tab's
 * 修改密码 opens page 905010 on that page; the page's report of success over the JS bridge keeps the new cloud
 * token and the page closes on 确定.
 */
@RunWith(RobolectricTestRunner.class)
public class PbMimaModifyJobTest {

    /** The cloud certify server's token for an account, as its login answers it (the stand-in on this machine). */
    private static JSONObject token(String phone, String password) throws Exception {
        PbHttpStubServer.start();
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + PbHttpStubServer.PORT + "/reg/login").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("loginName=" + phone + "&pwd=" + password).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject data = (JSONObject) ((JSONObject) JSONValue.parse(http.getInputStream())).get("data");
        JSONObject token = new JSONObject();
        token.put("token", data.getAsString("token"));
        token.put("userId", data.getAsString("uid"));
        token.put("tokenBeginTime", System.currentTimeMillis());
        token.put("tokenActiveTime", 3600000L);
        token.put("loginName", phone);
        return token;
    }

    @Test
    public void passwordPageKeepsTheTokenItReportsAndCloses() throws Exception {
        Activity main = PbFirstChoiceNavJobTest.mainFrame();
        PbGlobalData.getInstance().setCloudCertifyTokenInfo(token("13800000001", "pb123456"), false); // the register page's login
        PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "我的").performClick();
        PbTradeLoginJobTest.idle();
        PbSettingsJobsTest.clickable(main.getWindow().getDecorView(), "修改密码").performClick();
        Activity opened = PbSettingsJobsTest.next(main);
        assertTrue(opened instanceof PbMimaModifyActivity);
        PbMimaModifyActivity page = (PbMimaModifyActivity) opened;
        String url = shadowOf(page.mPbWebView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("web1/modules/mine/index.html#/modifyPwd"));

        // the page, once the password is changed, hands over the new token as it calls the bridge: SYS.sendMessageToNative
        JSONObject renewed = token("13800000001", "pb123456");
        page.mPbEngine.SYS().sendMessageToNative("PbKey_H5_Home_Auth_Data", renewed.toJSONString());
        PbTradeLoginJobTest.idle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(PbStart.texts(done.getWindow().getDecorView()).contains("修改密码成功"));
        assertEquals(renewed.getAsString("token"), PbGlobalData.getInstance().getCloudCertifyToken());
        done.findViewById(R.id.btn_pos).performClick();
        assertTrue(page.isFinishing());
    }
}
