package com.galrero.pbmobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.galrero.h5browser.engine.impl.PbHQImpl;
import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.start.PbStart;
import com.webank.FaceCheckTest;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.stubs.FaceServerStandIn;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Job 3, the home page: the startup's home-decorate task keeps the config server's modules where the H5 home page
 * reads them (SYS.readConfig); the page's quotes module subscribes the config's contracts through the HQ engine and
 * reads the quote stand-in's prices; its entries (pobo: links) open a native page (detail, 801001) and an H5 page
 * (900004); its face check (SYS WBOCR) logs the order in at the face service and opens the face page, fresh, with its
 * tip and 开始验证.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbHomePageJobTest {

    private static Intent started(Activity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void modulesPricesAndEntries() throws Exception {
        Activity startup = PbStart.start(1);
        startup.findViewById(R.id.btn_agree).performClick();
        PbFirstMainActivity main = (PbFirstMainActivity) PbStartupTest.followToMainFrame(startup);
        WebView web = main.mCurrentFragment.getView().findViewById(R.id.pbwv_home_fragment);
        PbSYSImpl sys = (PbSYSImpl) shadowOf(web).getJavascriptInterface("SYS");
        PbHQImpl hq = (PbHQImpl) shadowOf(web).getJavascriptInterface("HQ");

        // the modules of stubs/resources/httpstub/homepage.json
        String modules = sys.readConfig("web1/modules/conf/h5/main_new.json");
        assertTrue(modules, modules.contains("\"banner\"") && modules.contains("2000,cu2409") && modules.contains("1000,600000") && modules.contains("2100,m2409"));

        // its quotes module: the contracts' prices from the quote stand-in (stubs/resources/market.json)
        hq.hqSubscribe(0, "{\"1\":[{\"2\":\"2000\",\"3\":\"cu2409\"},{\"2\":\"1000\",\"3\":\"600000\"}]}");
        for (int i = 0; i < 100 && hq.hqGetNowPrice("600000", "1000").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // the last deal's price, or one the stand-in has moved it to since
        assertTrue(Arrays.asList("78500", "78520", "78550", "78490", "78510").contains(hq.hqGetNowPrice("cu2409", "2000")));
        assertTrue(Arrays.asList("8.50", "8.51", "8.53", "8.49").contains(hq.hqGetNowPrice("600000", "1000")));

        // its entries: a contract's detail page and an H5 page
        web.getWebViewClient().shouldOverrideUrlLoading(web, "pobo:pageId=801001&market=2000&code=cu2409");
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = started(main);
        assertEquals(PbMarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cu2409", detail.getStringExtra("code"));
        web.getWebViewClient().shouldOverrideUrlLoading(web, "pobo:pageId=900004&url=web1/modules/info/index.html");
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = started(main);
        assertEquals(PbWebViewWithNativeTitleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("web1/modules/info/index.html", page.getStringExtra("url"));
        // that page's native title bar draws its words and pictures, its close picture apart from the bar
        web.getWebViewClient().shouldOverrideUrlLoading(web, "pobo:pageId=900004&url=web1/modules/info/index.html");
        Activity h5 = PbStart.follow(RuntimeEnvironment.getApplication(), main, 1, PbWebViewWithNativeTitleActivity.class);
        File png = new File("target/h5_title.png");
        PbStart.png(h5, png);
        PbTradeLoginJobTest.drawn(h5.getWindow().getDecorView());
        View close = h5.findViewById(R.id.img_public_head_left_close);
        int[] at = new int[2];
        close.getLocationInWindow(at);
        Bitmap drawn = BitmapFactory.decodeFile(png.getPath());
        assertNotEquals(drawn.getPixel(at[0] + 2, at[1] + 2), drawn.getPixel(at[0] + close.getWidth() / 2, at[1] + close.getHeight() / 2));
        h5.finish();
        PbStart.follow(RuntimeEnvironment.getApplication(), h5, 1);

        // its face check, as the page hands it to the app (SYS, type WBOCR)
        FaceServerStandIn service = new FaceServerStandIn();
        try {
            service.issueLicence("LIC-1", "IDA001");
            JSONObject check = FaceCheckTest.request(service);
            check.put("type", "WBOCR");
            sys.startInvocationNativeFunction(check.toJSONString());
            Activity face = PbStart.follow(RuntimeEnvironment.getApplication(), main, 10, FaceVerifyActivity.class);
            assertTrue(face instanceof FaceVerifyActivity);
            assertTrue(PbStart.texts(face.getWindow().getDecorView()).containsAll(List.of(face.getString(R.string.wbcf_live_tip), "开始验证")));
        } finally {
            service.close();
        }
    }
}
