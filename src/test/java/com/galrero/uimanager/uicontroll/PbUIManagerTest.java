/*
 * Exercises PbUIManager, which maps page ids to activity class names and opens them from a
 * PbUICommand. When the command's last flag is true, it also closes the source activity. The tests
 * cover the page table and how the main navigator's pages are sent into one main screen, with the
 * page id as an extra. They also check that page id -1 closes the source, and that the UI loop
 * delivers pushed data only to the handler of the page registered on top.
 */
package com.galrero.uimanager.uicontroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4: execUICommand opens the screen a page id names; then the page table and the UI loop's
 * hand-over to the page on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbUIManagerTest {

    /** A screen in the build for pages whose own screens are not yet. */
    public static class CertifyScreen extends Activity {
    }

    /**
     * A fully set-up activity, so that its shadow records the intents it starts and whether it is
     * finishing.
     */
    private static Activity source() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void execUICommandOpensTheScreenOfThePageId() {
        // the app's own way of giving a page a screen: the custom certify page (999001)
        PbGlobalData.getInstance().registerCustomCertifyPage(CertifyScreen.class);
        Activity from = source();
        Intent intent = new Intent().putExtra("url", "web1/modules/reg/index.html");

        // The last argument true asks for the source to close after the start; the intent's extras
        // are carried over to the new screen.
        PbUIManager.getInstance().execUICommand(new PbUICommand(999001, from, intent, true));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CertifyScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("web1/modules/reg/index.html", started.getStringExtra("url"));
        assertTrue("the source closes when asked", from.isFinishing());
    }

    @Test
    public void pageTableNamesTheScreens() {
        PbUIManager ui = PbUIManager.getInstance();
        // Page ids resolve to fully qualified class names, which the test build need not contain.
        assertEquals("com.galrero.pbmobile.stockdetail.PbMarketDetailActivity", ui.getPageActivityName(801001));
        assertEquals("com.galrero.pbmobile.search.PbStockSearchActivity", ui.getPageActivityName(801003));
        assertEquals("com.galrero.pbmobile.selfstock.PbSelfStockEditActivity", ui.getPageActivityName(803001));
        assertEquals("com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity", ui.getPageActivityName(802301));
        assertEquals("com.galrero.pbmobile.home.PbFirstMainActivity", ui.getPageActivityName(600002));
        // tabs of the main navigator have no screen of their own
        assertNull(ui.getPageActivityName(801000));
        assertNull(ui.getPageActivityName(902000));
    }

    @Test
    public void navigatorPagesOpenTheMainScreenWithThePageAndBackCloses() {
        PbUIManager ui = PbUIManager.getInstance();
        // Registers CertifyScreen as the main navigator's screen, so the navigator pages below
        // open it.
        ui.regUIListener(PbUIManager.PAGE_MAIN_NAVIGATOR, CertifyScreen.class, null);
        Activity from = source();

        // A navigator page starts the main screen with pageId as an extra and with CLEAR_TOP, so
        // an existing instance is reused instead of stacked; the flag false keeps the source open.
        ui.execUICommand(new PbUICommand(801300, from, new Intent(), false));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CertifyScreen.class.getName(), started.getComponent().getClassName());
        assertEquals(801300, started.getIntExtra("pageId", 0));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(!from.isFinishing());

        // Page id -1 starts nothing and finishes the source, as a back step does.
        ui.execUICommand(new PbUICommand(-1, from, null, false));
        assertTrue(from.isFinishing());
    }

    @Test
    public void uiLoopHandsMessagesToThePageOnTop() {
        PbUIManager ui = PbUIManager.getInstance();
        ui.startUILoop();
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        // Handlers go on the listeners of two pages; only the page on top may receive the push.
        ui.getUIListener(801001).regHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                first.add(msg.what);
            }
        });
        ui.getUIListener(803001).regHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                second.add(msg.what);
            }
        });
        // Marks 803001 as the top page, so the handler of 801001 has to stay silent.
        ui.registerTop(803001);
        assertEquals(803001, ui.getTopPageId());

        PbMsgController msgs = new PbMsgController(ui);
        ui.startLoop();
        // Delivery can come from another thread, so the loop below idles the main looper and
        // sleeps, up to about a second, until the top page's handler has a message.
        msgs.DataPush(90007, 0, 1, 2, "{\"1\":\"0\"}");
        for (int i = 0; i < 100 && second.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, second.size());
        // The pushed data arrives as a single message whose what is 1002.
        assertEquals(1002, (int) second.get(0));
        assertTrue(first.isEmpty());
    }
}
