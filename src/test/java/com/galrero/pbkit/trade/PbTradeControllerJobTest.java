/*
 * Exercises the trade controller and the trade data manager against the trade engine, which setUp
 * resets together with the market. Answers arrive through the UI loop as messages with what 1000,
 * sent to a handler registered for page 802002. setUp stores each bundle in answers, and answer()
 * takes the one with the wanted function number and login id. The test logs in with a wrong and
 * then a right password, records the good login as the login page would, places two orders, and
 * reads positions and funds back from the PbTradeData the queries fill.
 */
package com.galrero.pbkit.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galrero.pbkit.PbKitMain;
import com.galrero.stubs.engine.StubMarket;
import com.galrero.stubs.engine.TradeEngine;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job: a trade login through PbTradeController with a right and a wrong password, an order that
 * fills and one that is refused, and the positions and funds queries that show the fill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbTradeControllerJobTest {
    /**
     * Used as the top page and as both page-id arguments of every request, so all answers come
     * back to the one handler.
     */
    private static final int PAGE = 802002;
    private final List<Bundle> answers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StubMarket.reset();
        TradeEngine.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The installed package's version, which the start compares with the unpacked resources'.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.5.60";
        PbKitMain.getInstance().launchAppCommon(app, false, false);
        // The trade pages make the trade data manager on the main thread.
        PbJYDataManager.getInstance();
        // registerTop makes PAGE the current page before its listener is fetched and given the
        // handler.
        PbUIManager.getInstance().registerTop(PAGE);
        PbUIManager.getInstance().getUIListener(PAGE).regHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1000) {
                    answers.add(msg.getData());
                }
            }
        });
    }

    @After
    public void tearDown() {
        PbUIManager.getInstance().getUIListener(PAGE).unRegHandler();
        PbUIManager.getInstance().stopLoop();
    }

    /** The answer of the given function for the given login, once the data loop has handed it on. */
    private JSONObject answer(int function, int cid) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Bundle b : answers) {
                if (b.getInt("functionNO") == function && b.getInt("reservId") == cid) {
                    answers.remove(b);
                    return (JSONObject) b.getSerializable("jData");
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        throw new AssertionError("no answer " + function);
    }

    private static int login(String account, String password) {
        // One 4096-byte buffer is passed for the error text, together with its length.
        byte[] err = new byte[4096];
        // The returned value is the login id, which the answers carry as reservId.
        return PbTradeController.getInstance().WTUserLogin(PAGE, PAGE, account.getBytes(), "0".getBytes(),
                password.getBytes(), "8".getBytes(), 0, "", err, err.length);
    }

    @Test
    public void loginOrdersPositionsAndFunds() throws Exception {
        int wrong = login("80010001", "123123");
        JSONObject refused = answer(6011, wrong);
        // A refused login answers with a negative "1" and gives its reason in "2".
        assertTrue(Integer.parseInt(refused.getAsString("1")) < 0);
        assertEquals("交易密码错误", refused.getAsString("2"));

        int cid = login("80010001", "111111");
        JSONObject login = answer(6011, cid);
        assertEquals("期货客户甲", ((JSONObject) ((JSONArray) login.get("data")).get(0)).getAsString("74"));
        // What the login page keeps for a successful login.
        PbTradeData tradeData = new PbTradeData();
        tradeData.cid = cid;
        // The queries below store their results in this tradeData, so GetHoldStock and GetMoney
        // can be read after their answers arrive.
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("8", "0", "80010001", "", "127.0.0.1", "", "", cid), tradeData, cid);
        PbJYDataManager.getInstance().startTradeOnlineTimer(PAGE, PAGE, 480);

        PbJYDataManager jy = PbJYDataManager.getInstance();
        // Orders 2 lots of cu2409 at 79000; "1" in the answer marks the fill.
        jy.Request_WT(cid, PAGE, PAGE, "SHFE", "cu2409", '0', '0', "2", "79000", "80010001", "", 0, '0', null);
        JSONObject filled = answer(6021, cid);
        assertEquals("1", filled.getAsString("1"));
        // The same order at 90000 is refused by the engine with -34.
        jy.Request_WT(cid, PAGE, PAGE, "SHFE", "cu2409", '0', '0', "2", "90000", "80010001", "", 0, '0', null);
        JSONObject outOfLimits = answer(6021, cid);
        assertEquals("-34", outOfLimits.getAsString("1"));

        jy.Request_HoldStock(cid, PAGE, PAGE, null, null);
        answer(6014, cid);
        JSONObject copper = null;
        // Scans every row and keeps the last one whose "63" is cu2409, because the positions also
        // hold the gold lots.
        for (Object row : (JSONArray) tradeData.GetHoldStock().get("data")) {
            if ("cu2409".equals(((JSONObject) row).getAsString("63"))) {
                copper = (JSONObject) row;
            }
        }
        assertNotNull(copper);
        assertEquals("2", copper.getAsString("135"));
        assertEquals("78500", copper.getAsString("136"));

        jy.Request_Money(cid, PAGE, PAGE, "0", "1");
        answer(6012, cid);
        JSONObject money = (JSONObject) ((JSONArray) tradeData.GetMoney().get("data")).get(0);
        // 1,000,000 less the margins of the 2 lots of gold held and of the 2 lots of copper bought.
        assertEquals("810500.00", money.getAsString("93"));
        assertEquals("189500.00", money.getAsString("94"));
    }
}
