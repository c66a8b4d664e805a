/*
 * Builds a stock with two trading sessions and a morning of 121 minute records, and feeds them to
 * PbFFTrendFrame through an IPTrendData stub. The frame is laid out at 1080 x 900, its trend view
 * is updated, and the frame is drawn to a bitmap. The assertions then read the view's scale fields
 * and its price path to check the minute scale, the placement of prices about the previous close,
 * and the pixel under the curve.
 */
package com.galrero.pbmobile.customui.render.trendview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The detail page's minute chart: a morning of minute records drawn in the trend frame, one x step per minute of
 * the day's sessions, prices placed symmetrically about the previous close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbFFTrendFrameTest {

    @Test
    public void morningRecordsAreDrawnOnTheDaysMinuteScale() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbGlobalData.getInstance().setAppContext(activity.getApplication());

        final PbStockRecord stock = new PbStockRecord();
        stock.ContractID = "600000";
        stock.PriceDecimal = 2;
        stock.PriceRate = 100;
        stock.TradeFields = 2;
        stock.Start[0] = 930;
        stock.End[0] = 1130;
        stock.Start[1] = 1300;
        stock.End[1] = 1500;
        stock.HQRecord.nTradeDate = 20261211;   // today: the chart keeps the whole day's width
        stock.HQRecord.nLastClose = stock.HQRecord.nLastClear = 1000;
        final ArrayList<PbTrendRecord> minutes = new ArrayList<>();
        // The loop tracks the extremes of the generated now prices so that the stock's high and
        // low match the records.
        int high = 0, low = Integer.MAX_VALUE;
        for (int i = 0; i <= 120; i++) {       // 09:30 .. 11:30
            PbTrendRecord r = new PbTrendRecord();
            r.tradeDate = r.date = 20261211;
            r.time = (930 + i / 60 * 100 + i % 60);
            // now cycles through 990..1019 every 30 minutes, with a spike of 20 at minute 77: 77 %
            // 30 = 17, so 1007 + 20 = 1027. That spike is the high, and 990 is the low.
            r.now = 1000 + (i % 30) - 10 + (i == 77 ? 20 : 0);
            r.average = 1000 + i % 5;
            r.volume = 100 + i;
            high = Math.max(high, r.now);
            low = Math.min(low, r.now);
            minutes.add(r);
        }
        stock.HQRecord.nHighPrice = high;
        stock.HQRecord.nLowPrice = low;
        // The last price is taken from the final record of the morning.
        stock.HQRecord.nLastPrice = minutes.get(120).now;

        IPTrendData data = new IPTrendData() {
            public Activity getActivityContext() { return activity; }
            public ArrayList<PbTrendRecord> getTrendData() { return minutes; }
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() { return new ArrayList<>(); }
            public boolean isDrawDays() { return false; }
            public PbStockRecord getStockRecord() { return stock; }
            public String getDescription() { return ""; }
        };
        PbFFTrendFrame frame = new PbFFTrendFrame(activity, data);
        // Measure and layout come first so the frame has a size when the view's data is updated
        // and drawn.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1080, 900);
        PbFFTrendView view = frame.mTrendView;
        view.updateData();
        Bitmap bitmap = Bitmap.createBitmap(1080, 900, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));

        // 09:30-11:30 and 13:00-15:00: 240 minutes, 241 points over the chart's width
        assertEquals(241, view.mOneDayTrendNum);
        // 240 steps of mXScales span the line width minus one pixel.
        assertEquals((view.mLineRight - view.mLineLeft - 1) / 240.0, view.mXScales, 1e-9);

        // the previous close on the middle line; the farther of high and low reaches the chart's edge
        assertEquals(view.mLineMidY, view.getYFromPrice(1000), 0);
        // 1027 is 27 above the 1000 close, while 990 is only 10 below it, so the high sets the
        // scale and lands within 2 px of the top line.
        assertEquals(1027, high);
        assertEquals(990, low);
        assertTrue(Math.abs(view.getYFromPrice(high) - view.mLineTopY) <= 2);
        // Converting 1020 to y and back must come within 1 of 1020.
        assertEquals(1020, view.getPriceFromY(view.getYFromPrice(1020)), 1);

        // the price line: one point a minute from the left edge, spanning the morning's high and low
        RectF bounds = new RectF();
        view.pricePath.computeBounds(bounds, true);
        assertEquals(view.mLineLeft, bounds.left, 0.01);
        // The right edge of the path is 120 steps from the left edge, at the last record.
        assertEquals(view.mLineLeft + 120 * view.mXScales, bounds.right, 0.01);
        assertEquals(view.getYFromPrice(high), bounds.top, 0.01);
        assertEquals(view.getYFromPrice(low), bounds.bottom, 0.01);
        // x77 is the rounded x of the spike minute; a point 0.2 px further right must still map
        // back to index 77.
        int x77 = (int) Math.round(view.mLineLeft + 77 * view.mXScales);
        assertEquals(77, view.getIndexFromCordiX(x77 + 0.2f));
        // The pixel at the spike's high is compared with one halfway between the middle and bottom
        // lines. On this scale that point is near price 986.5, below the low of 990, so no price
        // point falls there, and a difference shows the curve was painted.
        int curve = bitmap.getPixel(x77, (int) view.getYFromPrice(high));
        assertTrue(curve != bitmap.getPixel(x77, (view.mLineMidY + view.mLineBottomY) / 2));
    }
}
