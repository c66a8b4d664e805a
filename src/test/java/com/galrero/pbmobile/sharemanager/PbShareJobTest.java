/*
 * Drives the share job end to end under Robolectric: the startup is run to the main frame, an H5
 * page is opened through a UI command, and its "SYS" JavaScript bridge is taken from the web view.
 * Three share payloads, a link, a text and an image, are then passed to the bridge as JSON. For
 * each one, showSheet returns the grid of the popup sheet that appears and tap touches one of its
 * targets. The test then checks the toast or the bundle that Tencent.lastShare reports. showSheet
 * and tap each idle the main looper for a second so posted work has run before any assertion.
 */
package com.galrero.pbmobile.sharemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewBaseActivity;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.tencent.tauth.Tencent;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

/**
 * Job 7, share: an H5 page asks for a share; the sheet shows the chat-app targets the config centre's ids allow and,
 * tapped where they show, hands a link, a text and an image to the QQ SDK; WeChat, not on the device, is answered as absent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbShareJobTest {

    @Test
    public void sheetSendsLinkTextAndImage() throws Exception {
        // The stub server is started before any activity is built, so it is already up when the
        // startup runs.
        PbHttpStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PbStartupActivity> startup = Robolectric.buildActivity(PbStartupActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, PbStartupActivity.class)).setup(new Bundle());
        startup.get().findViewById(R.id.btn_agree).performClick();
        Activity main = PbStartupTest.followToMainFrame(startup.get());
        // Once the main frame is shown, the startup controller is taken down in lifecycle order:
        // pause, stop, destroy.
        startup.pause().stop().destroy();

        Intent open = new Intent().putExtra("url", "web1/modules/info/index.html");
        // Robolectric records started activities but does not launch them, so the page is built
        // from the shadow's next started intent.
        PbUIManager.getInstance().execUICommand(new PbUICommand(900004, main, open, false));
        PbWebViewWithNativeTitleActivity web = Robolectric.buildActivity(PbWebViewWithNativeTitleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup(new Bundle()).get();
        // A second of looper time lets the page finish setting up before its "SYS" interface is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The page's script calls this bridge object, so the test plays the page's part by calling
        // its methods directly.
        PbSYSImpl sys = (PbSYSImpl) shadowOf(PbWebViewBaseActivity.webViewDownload(web)).getJavascriptInterface("SYS");

        // the device has QQ; storage is granted
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // WeChat gets no package record, which is why tapping it below ends in a toast rather than
        // a share.
        shadowOf(app.getPackageManager()).installPackage(qq);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        // a link: the sheet lists WeChat, Moments and QQ
        JSONObject link = new JSONObject();
        link.put("shareWay", "0");
        // The URL is given percent-encoded, and the targetUrl check below expects it to reach the
        // SDK decoded.
        link.put("shareUrl", "http%3A%2F%2F127.0.0.1%3A18080%2Fnews%2F1.html");
        link.put("shareTitle", "早盘快讯");
        link.put("description", "沪铜走强");
        GridView grid = showSheet(sys, link);
        // The order checked here is the order of the positions that tap is given later: 0 is
        // WeChat and 2 is QQ.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("微信", targetName(grid, 0));
        assertEquals("朋友圈", targetName(grid, 1));
        assertEquals("QQ", targetName(grid, 2));

        // WeChat is not installed: the WeChat SDK answers so and nothing is sent
        tap(grid, 0);
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());

        // A fresh sheet is requested before each tap, so every tap lands on a sheet that showSheet
        // has just checked is showing.
        grid = showSheet(sys, link);
        tap(grid, 2);
        Bundle sent = Tencent.lastShare();
        assertEquals(1, sent.getInt("req_type"));
        assertEquals("http://127.0.0.1:18080/news/1.html", sent.getString("targetUrl"));
        assertEquals("早盘快讯", sent.getString("title"));
        assertEquals("沪铜走强", sent.getString("summary"));

        // a text goes to QQ with the page's picture
        JSONObject text = new JSONObject();
        text.put("shareWay", "3");
        text.put("description", "今日持仓盈亏 +1200");
        tap(showSheet(sys, text), 2);
        sent = Tencent.lastShare();
        assertEquals(5, sent.getInt("req_type"));
        assertEquals("今日持仓盈亏 +1200", sent.getString("summary"));
        // The test checks that the path names a file that exists, not only that a path is present.
        assertTrue(new File(sent.getString("imageLocalUrl")).isFile());

        // an image the page hands over as base64 is saved and its file sent
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject image = new JSONObject();
        image.put("shareWay", "2");
        image.put("shareTitle", "收益海报");
        // NO_WRAP keeps the base64 on one line behind the data-URL prefix.
        image.put("bigImageString", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        tap(showSheet(sys, image), 2);
        sent = Tencent.lastShare();
        assertEquals(5, sent.getInt("req_type"));
        assertEquals("收益海报", sent.getString("title"));
        // The path is passed as the failure message, so a wrong file name shows up in the report.
        assertTrue(sent.getString("imageLocalUrl"), sent.getString("imageLocalUrl").endsWith("_share.png"));
        assertTrue(new File(sent.getString("imageLocalUrl")).isFile());
    }

    private static GridView showSheet(PbSYSImpl sys, JSONObject share) {
        sys.callShareFunction(share.toJSONString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Taking the latest popup and asserting it is showing makes a sheet that failed to open
        // fail the test here, rather than later in tap.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        return sheet.getContentView().findViewById(R.id.gridview);
    }

    private static String targetName(GridView grid, int position) {
        // The item view is built from the adapter with no view to reuse, so the name is read from
        // the adapter's data whether or not the item is laid out.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_text)).getText().toString();
    }

    /** Touches the target where the sheet shows it, as a user's finger would. */
    private static void tap(GridView grid, int position) {
        // getChildAt counts laid-out children, so a child index matches an adapter position only
        // while the grid shows from its first item.
        View target = grid.getChildAt(position);
        // getLeft and getTop are relative to the grid, and so are the events sent to it. For
        // example, a child at left 0 with width 200 is tapped at x = 100.
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        // The tap is refused if its target is not visible on screen.
        assertTrue(target.getGlobalVisibleRect(new Rect()));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, make a short press that the grid reads
        // as a click on the item under that point.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
