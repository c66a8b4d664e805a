/*
 * Drives the quote controller end to end against the market engine that setUp resets. Each test
 * connects to markets, then sends subscription, ranking, top-list or option-screen requests and
 * checks what comes back. One listener, added in setUp, records answers by request id and pushed
 * codes as market:contract strings. The await helper pumps the main looper until a recorded value
 * shows up, because answers reach the listener only once that loop runs. tearDown removes the
 * listener and stops the quote module and the UI loop.
 */
package com.galrero.pbkit.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.stubs.engine.StubMarket;
import com.galrero.uimanager.data.PbOptionFilterCondition;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
    /**
     * The listener fills these and await reads them on the test thread, so they are concurrent
     * collections. answered keeps request ids in arrival order, and answers keeps the last body
     * for each id.
     */
    private final List<Integer> answered = new CopyOnWriteArrayList<>();
    private final Map<Integer, JSONObject> answers = new ConcurrentHashMap<>();
    private final List<String> pushed = new CopyOnWriteArrayList<>();

    /**
     * Only the all-return and quotation-push callbacks record anything; no test here asserts on
     * the others.
     */
    private final PbHQListener listener = new PbHQListener() {
        @Override
        public void onHQDataAllReturn(int moduleId, int reserveId, int serviceId, int requestNo, int reqId, int functionNo,
                                      long errorCode, int isLastPack, int size, JSONObject jData) {
            answers.put(reqId, jData);
            answered.add(reqId);
        }

        @Override
        public void onHQDataPush(int moduleId, int reserveId, int functionNo, int size, JSONObject jData) {
        }

        @Override
        public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int errorNo, int functionNo, int serviceType,
                                            JSONObject jData) {
            for (PbCodeInfo c : codeList) {
                // Stored as market:contract, e.g. 2000:cu2409, which is the form the subscription
                // test waits for.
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
        // Resets the market engine so prices start from their seeded values; the push test depends
        // on copper starting at 785000000.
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
        // Stops module 90000 and the UI loop so neither outlives the test.
        PbHQController.getInstance().stopModule(90000);
        PbUIManager.getInstance().stopLoop();
    }

    /**
     * Polls up to 200 times, each time running what is queued on the main looper and then sleeping
     * 10 ms. It gives up after about two seconds of sleeping and fails on the final check.
     */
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
        // The connect must return 0. Idling the looper once lets the connect be handled before the
        // first request.
        assertEquals(0, hq.HQConnect(0, "{\"info\":{},\"market\":[\"2000\",\"1000\"]}"));
        ShadowLooper.idleMainLooper();

        // Subscribes both contracts in one request. The returned id is the reqId the listener
        // later sees, so await waits for this answer and not for any answer.
        int req = hq.HQSubscribe(801300, 801300, 0,
                "{\"1\":[{\"2\":\"2000\",\"3\":\"cu2409\"},{\"2\":\"1000\",\"3\":\"600000\"}]}");
        assertTrue(req > 0);
        await(() -> answered.contains(req));

        PbStockRecord copper = new PbStockRecord();
        // The answer fills the data manager's cache, which is read here by market and code.
        assertTrue(PbHQDataManager.getInstance().getHQData(copper, (short) 2000, "cu2409", -1));
        assertEquals("沪铜2409", copper.ContractName);
        assertEquals(785000000, copper.HQRecord.nLastPrice);
        assertEquals(783000000, copper.HQRecord.nLastClear);
        PbStockRecord bank = new PbStockRecord();
        assertTrue(PbHQDataManager.getInstance().getHQData(bank, (short) 1000, "600000", -1));
        assertEquals(85000, bank.HQRecord.nLastPrice);
        assertEquals(2, bank.PriceDecimal);

        // Advances the main looper's clock by three seconds so the engine's timed price change
        // comes due; await then runs the push through to the listener.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> pushed.contains("2000:cu2409"));
        assertTrue(PbHQDataManager.getInstance().getHQData(copper, (short) 2000, "cu2409", -1));
        // The same record, read again after the push, shows the last price raised from 785000000
        // to 785200000.
        assertEquals(785200000, copper.HQRecord.nLastPrice);
    }

    /** The codes of an answer's first ranking ("Rank" of a sorted list, "RankSize" of a top list). */
    private List<String> ranked(int req, String key) throws InterruptedException {
        // Sending and waiting are combined here: the request id must be positive, and the body is
        // taken from answers once it arrives.
        assertTrue(req > 0);
        await(() -> answers.containsKey(req));
        List<String> codes = new ArrayList<>();
        // Only the first block of "Data" is read. Each entry's "10" is its code, so the list keeps
        // the order the answer gives.
        JSONObject block = (JSONObject) ((JSONArray) answers.get(req).get("Data")).get(0);
        for (Object o : (JSONArray) block.get(key)) {
            codes.add(((JSONObject) o).getAsString("10"));
        }
        return codes;
    }

    @Test
    public void sortedListsRankBothWaysAndTopListsTakeTheirCount() throws Exception {
        PbHQController hq = PbHQController.getInstance();
        assertEquals(0, hq.HQConnect(0, "{\"info\":{},\"market\":[\"2000\",\"1000\"]}"));
        ShadowLooper.idleMainLooper();
        // Three futures contracts over two markets, reused by the four sorted-list requests below.
        String futures = "\"4\":[{\"5\":\"2000\",\"6\":\"cu2409\"},{\"5\":\"2000\",\"6\":\"au2412\"},"
                + "{\"5\":\"2100\",\"6\":\"m2409\"}]";
        // "2": 0 ascending, 1 descending; "3" the field (5 last price, 62 change percent).
        assertEquals(List.of("au2412", "m2409", "cu2409"),
                ranked(hq.HQQueryGeneralData(801300, 801300, 30, "{\"2\":\"0\",\"3\":\"5\"," + futures + "}"), "Rank"));
        // Descending on the same field gives exactly the reverse of the ascending order above.
        assertEquals(List.of("cu2409", "m2409", "au2412"),
                ranked(hq.HQQueryGeneralData(801300, 801300, 30, "{\"2\":\"1\",\"3\":\"5\"," + futures + "}"), "Rank"));
        // The change is measured from the last close unless "20" names the last settlement (1).
        assertEquals(List.of("au2412", "cu2409", "m2409"),
                ranked(hq.HQQueryGeneralData(801300, 801300, 30, "{\"2\":\"1\",\"3\":\"62\"," + futures + "}"), "Rank"));
        // Measured against the last settlement, the order differs from the line before, which
        // shows that "20" is honoured.
        assertEquals(List.of("m2409", "au2412", "cu2409"),
                ranked(hq.HQQueryGeneralData(801300, 801300, 30, "{\"2\":\"1\",\"3\":\"62\",\"20\":\"1\"," + futures + "}"), "Rank"));
        // A group offset takes that group of the market: 1000's first group is its A shares.
        assertEquals(List.of("600000"),
                ranked(hq.HQQueryGeneralData(801300, 801300, 30, "{\"2\":\"1\",\"3\":\"62\",\"4\":[{\"5\":\"1000\",\"7\":\"0\"}]}"), "Rank"));
        // Top lists of market 1000 by change percent: 0 the largest first, 101 the smallest, "5" of them.
        assertEquals(List.of("600000", "510050"), ranked(hq.HQQueryContractRank(801107, 801107, 1000, 0, "{\"5\":\"2\"}"), "RankSize"));
        // Asking for 101 with a count of one yields a single code, so the count caps the list.
        assertEquals(List.of("000016"), ranked(hq.HQQueryContractRank(801107, 801107, 1000, 101, "{\"5\":\"1\"}"), "RankSize"));
    }

    @Test
    public void optionScreenerHonoursEveryCondition() throws Exception {
        PbHQController hq = PbHQController.getInstance();
        // Connects 1020, where the options 10007001 and 10007002 are looked up, and 1000, which
        // lists their underlying 510050.
        assertEquals(0, hq.HQConnect(0, "{\"info\":{},\"market\":[\"1020\",\"1000\"]}"));
        ShadowLooper.idleMainLooper();
        PbOptionFilterCondition c = new PbOptionFilterCondition();
        c.MarketID = 1000;
        c.ContractID = "510050";
        c.ZDF = 5;
        // A 5% rise of 2.650 pays 0.1825 over the strike 2.600, more than the call's 0.0850.
        assertEquals(1, PbHQDataManager.getInstance().getOptionList(c).size());
        // At 1% the underlying reaches 2.6765 and pays only 0.0765 over the strike, less than the
        // 0.0850 price, so no option qualifies.
        c.ZDF = 1;
        assertTrue(PbHQDataManager.getInstance().getOptionList(c).isEmpty());
        // Its lever 2.650 / 0.0850 is above 20; given a September expiry, it ends before a long term's end (six
        // months after the market's trade date, 20240612).
        StubMarket.get().contract(1020, "10007001").option.put("expiry", 20240927);
        c.ZDF = 5;
        // The lever is 2.650 / 0.0850 ≈ 31.2: lever filter 2 drops the call and filter 3 keeps it.
        c.LeverId = 2;
        assertTrue(PbHQDataManager.getInstance().getOptionList(c).isEmpty());
        c.LeverId = 3;
        assertEquals(1, PbHQDataManager.getInstance().getOptionList(c).size());
        // Period filter 2 drops the call once its expiry is the one set above.
        c.FilterPeriod = 2;
        assertTrue(PbHQDataManager.getInstance().getOptionList(c).isEmpty());
        // Expecting a fall asks for puts: a 5% fall of 2.650 pays 0.0825 under the strike 2.600, more than the put's 0.0335.
        c.FilterPeriod = 3;
        // The trace is 2.650 × 0.95 = 2.5175, which is 0.0825 under the strike; with period filter
        // 3 the put 10007002 comes first.
        assertEquals("10007002", PbHQDataManager.getInstance().getOptionList(c).get(0).ContractID);
    }
}
