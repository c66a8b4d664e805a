/*
 * Calls the quote controller's callback entry points directly, as the quote module would, and
 * records what reaches two listeners. One listener is added as the app listener and one as the H5
 * listener, and each record is tagged with the listener's name and the callback. The shared calls
 * list, in arrival order, shows which functions go to both listeners, which go to the app alone,
 * and which are consumed. Two more tests feed hand-built deal and trend records to the data
 * manager's conversion methods with no module running.
 */
package com.galrero.pbkit.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the quote jobs rest on: how PbHQController parses the quote module's pushes and
 * special answers, and how PbHQDataManager turns ticks and trend minutes into display rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbHQParsingRulesTest {
    /**
     * Both listeners share one list, so the assertions also check the order in which app and h5
     * are told.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each callback adds one line: the name, the callback kind, then the function number or the
     * codes, e.g. "h5 push 17".
     */
    private PbHQListener recorder(String name) {
        return new PbHQListener() {
            @Override
            public void onHQDataAllReturn(int moduleId, int reserveId, int serviceId, int requestNo, int reqId, int functionNo,
                                          long errorCode, int isLastPack, int size, JSONObject jData) {
                calls.add(name + " all " + functionNo);
            }

            @Override
            public void onHQDataPush(int moduleId, int reserveId, int functionNo, int size, JSONObject jData) {
                calls.add(name + " push " + functionNo);
            }

            @Override
            public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int errorNo, int functionNo, int serviceType,
                                                JSONObject jData) {
                calls.add(name + " quote " + codes(codeList));
            }

            @Override
            public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int errorNo) {
                calls.add(name + " trend " + codes(codeList));
            }

            @Override
            public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int errorNo) {
                calls.add(name + " kline " + codes(codeList));
            }

            @Override
            public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int errorNo) {
                calls.add(name + " detail " + codes(codeList));
            }

            @Override
            public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int reqId) {
                calls.add(name + " rechao " + codes(codeList) + " " + reqId);
            }
        };
    }

    /**
     * Joins codes as market:contract separated by spaces, e.g. "2000:cu2409 1000:600000"; trim
     * drops the trailing space.
     */
    private static String codes(List<PbCodeInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (PbCodeInfo c : list) {
            sb.append(c.MarketID).append(':').append(c.ContractID).append(' ');
        }
        return sb.toString().trim();
    }

    private final PbHQListener app = recorder("app");
    private final PbHQListener h5 = recorder("h5");

    @Before
    public void setUp() {
        PbHQController.getInstance().addHQListener(app);
        // The H5 listener is added through its own method, and the expected lists show it is told
        // of fewer functions than the app listener.
        PbHQController.getInstance().addHQListener_H5(h5);
    }

    @After
    public void tearDown() {
        PbHQController.getInstance().removeHQListener(app);
        PbHQController.getInstance().removeHQListener_H5(h5);
    }

    private static JSONObject json(String s) {
        return (JSONObject) JSONValue.parse(s);
    }

    @Test
    public void pushesBecomeCodeListsByFunction() {
        JSONObject data = json("{\"Data\":[{\"code\":\"cu2409\",\"market\":\"2000\"},{\"code\":\"600000\",\"market\":\"1000\"}]}");
        PbHQController hq = PbHQController.getInstance();
        // Module 90000 with function numbers 10 to 13 and 17, all sent the same body; its "market"
        // and "code" fields become each PbCodeInfo.
        hq.onDataPush(90000, 0, 10, 0, data);
        hq.onDataPush(90000, 0, 11, 0, data);
        hq.onDataPush(90000, 0, 12, 0, data);
        hq.onDataPush(90000, 0, 13, 0, data);
        hq.onDataPush(90000, 0, 17, 0, data);
        // Without a "Data" array a quotation push reaches nobody.
        hq.onDataPush(90000, 0, 10, 0, json("{}"));
        // Function 10 reaches both listeners as a quotation push. Functions 11, 12 and 13 reach
        // only the app listener, as trend, detail and kline results. Function 17 has no special
        // handling and reaches both as a raw push.
        assertEquals(List.of(
                "app quote 2000:cu2409 1000:600000", "h5 quote 2000:cu2409 1000:600000",
                "app trend 2000:cu2409 1000:600000",
                "app detail 2000:cu2409 1000:600000",
                "app kline 2000:cu2409 1000:600000",
                "app push 17", "h5 push 17"), calls);
    }

    @Test
    public void specialAnswers() {
        PbHQController hq = PbHQController.getInstance();
        // 26: the ranking block "26" gives the code list, and nothing else is told.
        hq.onDataAllReturn(90000, 0, 0, 0, 7, 26, 0, 1, 0,
                json("{\"Data\":[{\"TID\":\"25\",\"Rank\":[{\"10\":\"x\",\"11\":\"1\"}]},"
                        + "{\"TID\":\"26\",\"Rank\":[{\"10\":\"m2409\",\"11\":\"2100\"},{\"10\":\"cu2409\",\"11\":\"2000\"}]}]}"));
        // 999: the risk-free rate is read in percent, then the answer goes on as usual.
        hq.onDataAllReturn(90000, 0, 0, 0, 8, 999, 0, 1, 0, json("{\"Data\":[{\"1\":\"2.5\"}]}"));
        assertEquals(List.of("app rechao 2100:m2409 2000:cu2409 7", "app all 999", "h5 all 999"), calls);
        // 2.5 percent is stored as 0.025. m_dRateWithoutRisk is a static field, so it stays set
        // for later tests in the same run.
        assertEquals(0.025, PbViewTools.m_dRateWithoutRisk, 1e-9);
        // A TID 26 block without a "Rank" array parses to null, not to an empty list.
        assertNull(PbHQDataManager.getInstance().parseRechaoData(json("{\"Data\":[{\"TID\":\"26\"}]}")));
    }

    /**
     * Builds one tick; now is its price, and volume, zc and inoutflag are the values the expected
     * labels differ by.
     */
    private static PbDealRecord deal(int now, double volume, double zc, int inout) {
        PbDealRecord d = new PbDealRecord();
        d.now = now;
        d.volume = volume;
        d.zc = zc;
        d.inoutflag = inout;
        return d;
    }

    @Test
    public void dealRowsNameOpeningAndClosingNewestFirst() {
        PbStockRecord copper = new PbStockRecord();
        copper.MarketID = 2000;
        copper.ContractID = "cu2409";
        copper.PriceDecimal = 0;
        // With rate 10000 and no decimals, a price of 784700000 shows as "78470", as the first row
        // asserts.
        copper.PriceRate = 10000;
        copper.VolUnit = 1;
        copper.GroupFlag = 100;
        copper.HQRecord.nLastClose = 782500000;
        copper.HQRecord.nLastClear = 783000000;
        ArrayList<PbDealRecord> deals = new ArrayList<>();
        deals.add(deal(784000000, 9, 9, 1));
        deals.add(deal(785000000, 6, 6, 1));
        deals.add(deal(784500000, 4, -4, 2));
        deals.add(deal(784600000, 5, 2, 1));
        deals.add(deal(784600000, 5, -2, 2));
        deals.add(deal(784700000, 3, 0, 2));
        // Six deals with a limit of 5. Rows come newest first, so row 0 is the last deal added
        // (784700000, volume 3) and the first deal, 784000000, is left out.
        ArrayList<PbCJListData> rows = PbHQDataManager.getInstance().getFilterDealList(copper, deals, 5);
        assertEquals(5, rows.size());
        String[] labels = {"空换", "多平", "多开", "双平", "双开"};
        // Each expected direction compares a row's price with the next row's, the older deal.
        // 784700000 over 784600000 gives 1, equal prices give 0, and 784500000 under 785000000
        // gives -1. The oldest kept row expects 0.
        int[] directions = {1, 0, 1, -1, 0};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], rows.get(i).kaiping);
            assertEquals(directions[i], rows.get(i).priceDirection);
        }
        assertEquals("78470", rows.get(0).now);
        // The first row's xianshou equals that deal's volume, 3.
        assertEquals(3, rows.get(0).xianshou);
    }

    @Test
    public void trendMinutesBecomeBars() {
        PbTrendRecord minute = new PbTrendRecord();
        minute.date = 20240612;
        minute.time = 931;
        minute.open = 10;
        minute.high = 14;
        minute.low = 9;
        minute.now = 12;
        minute.volume = 30;
        // The minute's time 931 becomes 93100, so bars carry seconds. The minute's now becomes the
        // bar's close, and its high is kept.
        PbKLineRecord bar = PbHQDataManager.transferTrendLine(minute);
        assertEquals(93100, bar.time);
        assertEquals(12, bar.close);
        assertEquals(14, bar.high);
        // The list overload returns an empty list, not null, for empty input.
        assertTrue(PbHQDataManager.transferTrendLine(new ArrayList<>()).isEmpty());
    }
}
