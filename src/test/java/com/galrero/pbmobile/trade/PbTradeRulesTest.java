package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rules of the futures order page after the futures login: an order without a valid quantity is
 * refused before anything is sent; with a long and a short of the contract held, the close button
 * asks for one position to be picked and sends nothing. The auto order's open/close choice closes
 * today's and older positions of the other side first and opens the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeRulesTest {

    private static final int[] PRICE_KEYS = {R.id.btn_price_0, R.id.btn_price_1, R.id.btn_price_2,
            R.id.btn_price_3, R.id.btn_price_4, R.id.btn_price_5, R.id.btn_price_6, R.id.btn_price_7,
            R.id.btn_price_8, R.id.btn_price_9};

    /** The price keyboard, once shown (the page shows it again without making another). */
    private static View keys;

    private static int orders() {
        JSONArray rows = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data");
        return rows == null ? 0 : rows.size();
    }

    /** Types the price on the price keyboard and the quantity, taps the side button; answers the dialog's texts. */
    private static String order(View root, String price, String quantity, int button) throws InterruptedException {
        EditText priceEdit = root.findViewById(R.id.edit_price);
        long t = SystemClock.uptimeMillis();
        priceEdit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        priceEdit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        View shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (shown.findViewById(R.id.btn_price_0) != null) {
            keys = shown;
        }
        while (priceEdit.length() > 0) {
            keys.findViewById(R.id.btn_price_del).performClick();
        }
        for (char c : price.toCharArray()) {
            keys.findViewById(PRICE_KEYS[c - '0']).performClick();
        }
        ((EditText) root.findViewById(R.id.edit_quantity)).setText(quantity);
        ShadowDialog.reset();
        root.findViewById(button).performClick();
        PbTradeLoginJobTest.idle();
        String asked = dialogTexts().toString();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        return asked;
    }

    @Test
    public void futuresOrderChecks() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", 802301);
        intent.putExtra("MarketID", (short) 2000);
        intent.putExtra("ContractID", "cu2409");
        View root = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        PbTradeLoginJobTest.idle();

        int sent = orders();
        String refused = order(root, "79000", "", R.id.rl_btn_buy);
        assertTrue(refused, refused.contains("请输入有效委托数量"));
        assertEquals(sent, orders());

        // a long and a short of the contract: the close button asks to pick one and sends nothing
        assertTrue(order(root, "79000", "1", R.id.rl_btn_buy).contains("买入开仓"));
        assertTrue(order(root, "78000", "1", R.id.rl_btn_sell).contains("卖出开仓"));
        sent = orders();
        ShadowDialog.reset();
        root.findViewById(R.id.rl_btn_close).performClick();
        PbTradeLoginJobTest.idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("该合约锁仓状态 请选择一条持仓"));
        assertEquals(sent, orders());
    }

    @Test
    public void expandButtonShowsItsState() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", 802301);
        View root = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        PbTradeLoginJobTest.idle();
        View expand = root.findViewById(R.id.iv_qh_trade_expand);
        // expanded, the button offers to fold the lists back down; folded, to expand them again
        expand.performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(R.drawable.pb_qh_trade_expand_down, Shadows.shadowOf(expand.getBackground()).getCreatedFromResId());
        expand.performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(R.drawable.pb_qh_trade_expand_up, Shadows.shadowOf(expand.getBackground()).getCreatedFromResId());
    }

    private static JSONObject held(String today, String closable) {
        JSONObject row = new JSONObject();
        row.put("63", "cu2409");
        row.put("54", "SHFE");
        row.put("112", "0");
        row.put("742", today);
        row.put("137", closable);
        return row;
    }

    @Test
    public void autoOrderClosesBeforeOpening() {
        TradeOrderManager manager = new TradeOrderManager(802301, 802301, null);
        JSONArray rows = new JSONArray();
        rows.add(held("2", "3"));
        rows.add(held("1", "4"));
        manager.mListData_CC.put("data", rows);
        PbTradeLocalRecord sell = new PbTradeLocalRecord();
        sell.mStockCode = "cu2409";
        sell.mMarketCode = "SHFE";
        sell.mMMLB = '1';
        sell.mKPBZ = '0';
        sell.mWTSL = "10";
        // older positions first: 4 closed, 3 closed today, the other 3 opened
        manager.processZdWT(sell, false);
        assertEquals("4 1 3 2 3 0", split(manager));
        // today's first, only what is asked
        sell.mWTSL = "5";
        manager.processZdWT(sell, true);
        assertEquals("2 1 3 2 0 0", split(manager));
    }

    @Test
    public void heldRowsWithoutHedgeFlagCountAsDefault() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");
        TradeOrderManager manager = new TradeOrderManager(802301, 802301, null);
        PbStockRecord copper = new PbStockRecord();
        copper.MarketID = 2000;
        copper.ContractID = "cu2409";
        manager.mOptionData = copper;
        manager.convertToTradeItem(copper);
        JSONArray rows = new JSONArray();
        rows.add(held("2", "3"));
        rows.add(held("1", "4"));
        manager.mListData_CC.put("data", rows);
        // rows without field 119 are speculation: 4 closable and 3 of today's on the zero side
        int[] ping = manager.getPingArray();
        assertEquals("0 4 0 3", ping[0] + " " + ping[1] + " " + ping[2] + " " + ping[3]);
    }

    private static String split(TradeOrderManager m) {
        return m.mTradeRecordZDWTPC.mWTSL + " " + m.mTradeRecordZDWTPC.mKPBZ + " " + m.mTradeRecordZDWTPJ.mWTSL + " "
                + m.mTradeRecordZDWTPJ.mKPBZ + " " + m.mTradeRecordZDWT.mWTSL + " " + m.mTradeRecordZDWT.mKPBZ;
    }

    @Test
    public void positionOfAnotherContractIsNotTheShownOne() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");
        PbStockRecord copper = new PbStockRecord();
        copper.MarketID = 2000;
        copper.ContractID = "cu2409";
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        assertTrue(com.galrero.pbmobile.stockdetail.util.PbTradeUtils.isSameContract(cid, position("SHFE", "cu2409"), copper));
        // a position row of another contract whose code is only the start of copper's
        assertFalse("a position of cu is not one of cu2409", com.galrero.pbmobile.stockdetail.util.PbTradeUtils.isSameContract(cid, position("SHFE", "cu"), copper));
    }

    private static JSONObject position(String market, String code) {
        JSONObject row = new JSONObject();
        row.put("54", market);
        row.put("63", code);
        JSONArray rows = new JSONArray();
        rows.add(row);
        JSONObject reply = new JSONObject();
        reply.put("data", rows);
        return reply;
    }

    /** Without a current trade session an order is refused by the connection check; nothing is sent. */
    @Test
    public void orderWithoutTradeSessionIsRefused() {
        PbJYDataManager.getInstance().clearCurrentCid();
        TradeOrderManager manager = new TradeOrderManager(802301, 802301, null);
        PbStockRecord copper = new PbStockRecord();
        copper.MarketID = 2000;
        copper.ContractID = "cu2409";
        manager.mOptionData = copper;
        manager.requestWT(false, "1", null);
        assertEquals(0, manager.mRequestCode[5]);
    }

    /** A cancel of an order that today's orders no longer list keeps the close-all record's contract. */
    @Test
    public void cancelOfAbsentOrderKeepsContract() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");
        JSONObject orders = position("SHFE", "ag2412");
        ((JSONObject) ((JSONArray) orders.get("data")).get(0)).put("65", "7");
        PbJYDataManager.getInstance().getCurrentTradeData().SetDRWT(orders);
        TradeOrderManager manager = new TradeOrderManager(802301, 802301, null);
        manager.mTradeRecordQBPC.mStockCode = "cu2409";
        assertEquals(-1, manager.requestWTCD(manager.mTradeRecordQBPC, "8"));
        assertEquals("cu2409", manager.mTradeRecordQBPC.mStockCode);
    }
}
