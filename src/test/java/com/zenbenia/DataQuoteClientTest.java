/*
 * Starts the data and quote client against in-process servers and walks it through init, startup,
 * error-text lookup, a refused and then an accepted quote login, contract lookup, subscription, a
 * pushed trade, and history and detail queries. Each step relies on state left by the one before
 * it. Events collects QuoteEvents posted on the default EventBus. await polls a condition while
 * draining the main looper, because the client's answers arrive asynchronously and are only
 * visible through events or its cache. A second test checks that a quote error code resolves to
 * its string resource.
 */
package com.zenbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zenbenia.data.api.EsDataApi;
import com.zenbenia.data.api.event.QuoteEvent;
import com.zenbenia.data.bean.quote.Contract;
import com.zenbenia.data.bean.quote.HisQuoteData;
import com.zenbenia.data.bean.quote.QuoteBetData;
import com.zenbenia.data.bean.quote.QuoteField;
import com.zenbenia.data.util.error.QuoteErrorMessages;
import com.zenbenia.manage.EsBaseApi;
import com.zenbenia.stubs.DataServiceStandIn;
import com.zenbenia.stubs.QuoteServerStandIn;
import com.zenbenia.stubs.ShadowUnixJNI;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 3: the data and quote client starts from the package data of the data service, connects to
 * the quote server, logs in, subscribes, and keeps pushed quotes and history in its cache; the
 * server's error codes map to their texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataQuoteClientTest {

    /**
     * Registered on the default EventBus for the first test only. The list is copy-on-write
     * because events may be added from a poster's thread while the test streams over it.
     */
    public static class Events {
        public final List<QuoteEvent> quoteEvents = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onQuote(QuoteEvent event) {
            quoteEvents.add(event);
        }
    }

    /**
     * Checks the condition before each wait, so a condition that is already true returns at once.
     * Otherwise it makes up to 500 rounds of main-looper idle plus a 10 ms sleep, about 5 s, and
     * then throws.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in 5 s");
    }

    @Test
    public void startsLogsInSubscribesAndCachesQuotesAndHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the manifest names no version yet; the router needs one
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ShadowUnixJNI.reset();
        QuoteServerStandIn quoteServer = new QuoteServerStandIn();
        DataServiceStandIn dataService = new DataServiceStandIn();
        // The package file is served under pkg9001, the package number that init is then expected
        // to report.
        dataService.put("access/pkg9001.json", quoteServer.packageJson());
        // Both language files are published; the device language decides which one the client
        // fetches.
        dataService.put("errorCode/errorCodeChs.json", "{\"quote\":{\"990101\":\"行情登录信息有误\"}}");
        dataService.put("errorCode/errorCodeEnu.json", "{\"quote\":{\"990101\":\"Wrong quote login\"}}");
        Events events = new Events();
        EventBus.getDefault().register(events);

        // An unknown key returns -200; a key accepted by the native layer returns 0.
        assertEquals("an SDK key the native layer never issued is refused", -200, EsDataApi.init(app, "NOT-A-KEY"));
        assertEquals(0, EsDataApi.init(app, "TEST-SDK-KEY-0001"));
        assertEquals("pkg9001", EsBaseApi.getInstance().getPackageNo());
        EsDataApi.startUp();
        // startUp works asynchronously; nothing below runs until the system reports it is
        // initialised.
        await(EsDataApi::isInitSystem);
        // the device speaks English, so the English texts are the ones fetched
        await(() -> "Wrong quote login".equals(EsBaseApi.getInstance().getErrorCodeMap("990101")));
        // An unknown error code yields an empty string, not null.
        assertEquals("", EsBaseApi.getInstance().getErrorCodeMap("12345"));

        // The wrong password produces an event with action 122 carrying server error code 10001,
        // and the login state stays false.
        EsDataApi.quoteLogin("Q1001", "wrong");
        await(() -> events.quoteEvents.stream().anyMatch(e -> e.getAction() == 122));
        QuoteEvent refused = events.quoteEvents.stream().filter(e -> e.getAction() == 122).findFirst().get();
        assertEquals(10001, refused.getSrvErrorCode());
        assertFalse(EsDataApi.isQuoteLogin());
        EsDataApi.quoteLogin("Q1001", "quote-pw-1");
        await(EsDataApi::isQuoteLogin);
        assertEquals("Q1001", EsDataApi.quoteLoginInfo().getLoginNo());

        Contract contract = EsDataApi.getQuoteContract("ZCE|F|SR|2409");
        assertEquals("白糖2409", contract.getContractName());
        // The first subscription returns 0; a repeat for a contract already cached returns 1, as
        // checked further down.
        assertEquals(0, EsDataApi.subQuote("ZCE|F|SR|2409"));
        await(() -> new QuoteBetData(contract).getLastPrice() == 6321);
        QuoteBetData quote = new QuoteBetData(contract);
        // The pushed last price is 6321 with a change of 21, so the base is 6300; 21 / 6300 is
        // 0.333%, shown as "0.33%".
        assertEquals("21", quote.getPriceChangeString((short) 0));
        assertEquals("0.33%", quote.getPriceChangePercentageString((short) 0));
        // Depth is indexed [row][level]: the first level of row 0 has price 6320, and the first
        // level of row 1 has quantity 12.
        QuoteField[][] depth = EsDataApi.getQuoteField(contract);
        assertEquals(6320, depth[0][0].getPrice(), 0);
        assertEquals(12, depth[1][0].getQty().intValue());
        assertEquals("already cached", 1, EsDataApi.subQuote("ZCE|F|SR|2409"));

        // A trade of 3 at 6340 lifts the total to 185233, so the total before the trade was
        // 185230.
        quoteServer.trade("ZCE|F|SR|2409", 6340, 3);
        await(() -> new QuoteBetData(contract).getLastPrice() == 6340);
        assertEquals(185233, new QuoteBetData(contract).getTotalQty().intValue());

        // Retried until it returns 0, since the history subscription may not succeed on the first
        // try.
        await(() -> EsDataApi.subHisQuote("ZCE|F|SR|2409") == 0);
        // History arrives asynchronously: the first query is empty, and later the same query
        // returns 3 daily bars; asking for 2 returns only 2.
        assertTrue(EsDataApi.getKLineData(contract, 1, 'D', 10, 0).isEmpty());
        await(() -> EsDataApi.getKLineData(contract, 1, 'D', 10, 0).size() == 3);
        List<HisQuoteData> days = EsDataApi.getKLineData(contract, 1, 'D', 2, 0);
        assertEquals(20240612, days.get(1).getTradeDate());
        // Time buckets are looked up by the commodity key without the month part.
        assertEquals(3, EsDataApi.getCalTimeBucketData("ZCE|F|SR", 0).size());
        // Detail data is non-null even before it arrives. Its first entry carries 6321, the price
        // seen before the 6340 trade.
        assertNotNull(EsDataApi.getDetailData(contract, 2));
        await(() -> EsDataApi.getDetailData(contract, 2).size() == 2);
        assertEquals(6321, EsDataApi.getDetailData(contract, 2).get(0).getLastPrice(), 0);

        // Unregistering and closing keep later tests from receiving these events or hitting these
        // servers.
        EventBus.getDefault().unregister(events);
        quoteServer.close();
        dataService.close();
    }

    @Test
    public void quoteErrorCodeReadsItsText() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(app.getString(com.zenbenia.data.R.string.quote_1001).isEmpty());
        // An unknown code such as 12345 gives an empty string, matching the client-side error map
        // above.
        assertEquals(app.getString(com.zenbenia.data.R.string.quote_1001), QuoteErrorMessages.getQuoteString(app, 1001));
        assertEquals("", QuoteErrorMessages.getQuoteString(app, 12345));
    }
}
