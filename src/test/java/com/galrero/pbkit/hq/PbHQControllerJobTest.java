package com.galrero.pbkit.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.stubs.engine.StubMarket;
import com.galrero.uimanager.uicontroll.PbUIManager;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Job: a quote request through PbHQController for two contracts returns records with the quote
 * engine's prices, and a subscription delivers a price change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbHQControllerJobTest {
    private final List<Integer> answered = new CopyOnWriteArrayList<>();
    private final List<String> pushed = new CopyOnWriteArrayList<>();

    private final PbHQListener listener = new PbHQListener() {
        @Override
        public void onHQDataAllReturn(int moduleId, int reserveId, int serviceId, int requestNo, int reqId, int functionNo,
                                      long errorCode, int isLastPack, int size, JSONObject jData) {
            answered.add(reqId);
        }

        @Override
        public void onHQDataPush(int moduleId, int reserveId, int functionNo, int size, JSONObject jData) {
        }

        @Override
        public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int errorNo, int functionNo, int serviceType,
                                            JSONObject jData) {
            for (PbCodeInfo c : codeList) {
                pushed.add(c.MarketID + ":" + c.ContractID);
            }
        }

        @Override
        public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int errorNo) {
        }

        @Override
        public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int errorNo) {
        }

        @Override
        public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int errorNo) {
        }

        @Override
        public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int reqId) {
        }
    };

    @Before
    public void setUp() {
        StubMarket.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The installed package's version, which the start compares with the unpacked resources'.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.5.60";
        PbKitMain.getInstance().launchAppCommon(app, false, false);
        PbHQController.getInstance().addHQListener(listener);
    }

    @After
    public void tearDown() {
        PbHQController.getInstance().removeHQListener(listener);
        PbHQController.getInstance().stopModule(90000);
        PbUIManager.getInstance().stopLoop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void quotesOfTwoContractsAndAPushedPriceChange() throws Exception {
        PbHQController hq = PbHQController.getInstance();
        assertEquals(0, hq.HQConnect(0, "{\"info\":{},\"market\":[\"2000\",\"1000\"]}"));
        ShadowLooper.idleMainLooper();

        int req = hq.HQSubscribe(801300, 801300, 0,
                "{\"1\":[{\"2\":\"2000\",\"3\":\"cu2409\"},{\"2\":\"1000\",\"3\":\"600000\"}]}");
        assertTrue(req > 0);
        await(() -> answered.contains(req));

        PbStockRecord copper = new PbStockRecord();
        assertTrue(PbHQDataManager.getInstance().getHQData(copper, (short) 2000, "cu2409", -1));
        assertEquals("沪铜2409", copper.ContractName);
        assertEquals(785000000, copper.HQRecord.nLastPrice);
        assertEquals(783000000, copper.HQRecord.nLastClear);
        PbStockRecord bank = new PbStockRecord();
        assertTrue(PbHQDataManager.getInstance().getHQData(bank, (short) 1000, "600000", -1));
        assertEquals(85000, bank.HQRecord.nLastPrice);
        assertEquals(2, bank.PriceDecimal);

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> pushed.contains("2000:cu2409"));
        assertTrue(PbHQDataManager.getInstance().getHQData(copper, (short) 2000, "cu2409", -1));
        assertEquals(785200000, copper.HQRecord.nLastPrice);
    }
}
