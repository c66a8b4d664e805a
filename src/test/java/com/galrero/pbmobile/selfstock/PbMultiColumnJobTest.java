/*
 * Checks the multi-column watch list under native graphics. The test empties the default group,
 * adds a copper future and a stock, and builds the activity through a controller. It forces layout
 * at 1080x1920 before and after settling, then checks each row's view holder type and data. It
 * checks trend rows on a white background first, then, after the daily K-line radio is clicked,
 * K-line rows whose charts hold 121 daily records. setUp starts the quotes environment, and
 * tearDown pauses, stops and destroys the activity before stopping it.
 */
package com.galrero.pbmobile.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.klineview.IPKlineData;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemKLineViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemTrendViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemViewHolder;
import com.galrero.start.PbStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 6, the multi-column watch list: it opens on 分时, each contract of the list with its trend chart on a plain
 * row, then 日K gives its daily K-line, drawn with real bitmaps (native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PbMultiColumnJobTest {
    /**
     * Held as a field so tearDown can take the activity through pause, stop and destroy after the
     * test body has finished.
     */
    private ActivityController<MultiColumnSelfStockActivity> controller;

    @Before
    public void setUp() {
        PbQuotesTestStart.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        PbQuotesTestStart.stop();
    }

    /**
     * Measures the decor exactly at 1080x1920, lays it out and draws it into a throwaway ARGB
     * bitmap. This way the RecyclerView creates and binds its rows as on a shown screen.
     */
    private static void layOut(MultiColumnSelfStockActivity a) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        decor.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void watchListInColumnsWithTrendThenDailyKLine() throws Exception {
        PbNewSelfDataManager self = PbNewSelfDataManager.getInstance();
        int def = PbSelfGroup.PLATE_ID_DEFAULT_SELF;
        // The group's list is copied into a new ArrayList before it is handed to the removal, so
        // the removal works from a snapshot rather than the list it empties.
        self.removeContractInGroup(new ArrayList<>(self.getSelfGroupContractList(def)), def);
        self.addContractToGroup(new PbCodeInfo((short) 2000, "cu2409", (short) 0, "沪铜2409", (short) 100), def);
        self.addContractToGroup(new PbCodeInfo((short) 1000, "600000", (short) 0, "浦发银行", (short) 20), def);

        controller = Robolectric.buildActivity(MultiColumnSelfStockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiColumnSelfStockActivity.class)).setup(new Bundle());
        MultiColumnSelfStockActivity a = controller.get();
        PbQuotesTestStart.settle();
        List<String> texts = PbStart.texts(a.getWindow().getDecorView());
                // Both names must be among the page's texts before any layout is forced, so the
                // activity has read both added contracts.
                assertTrue(texts.containsAll(List.of("沪铜2409", "浦发银行")));

        // it opens on 分时: each row draws its contract's trend, on the page's plain background
        layOut(a);
        // Settling between two layouts lets the data requested by the first bind arrive before the
        // rows are drawn again.
        PbQuotesTestStart.settle();
        layOut(a);
        RecyclerView rows = a.findViewById(R.id.rv_multicolumn);
        // Exactly one row per added contract, so no leftover contract from an earlier case may
        // remain in the default group.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            MultiColumnItemViewHolder h = (MultiColumnItemViewHolder) rows.getChildViewHolder(rows.getChildAt(i));
            assertTrue(h instanceof MultiColumnItemTrendViewHolder);
            assertEquals(Color.WHITE, ((ColorDrawable) h.ll_background_self_multi_item.getBackground()).getColor());
        }

        // the daily K-line tab: each row's chart gets the contract's daily bars, today's closing at its last price
        a.findViewById(R.id.mul_rb_ri_kline).performClick();
        // Switching tabs rebinds the rows with the K-line holder, and that bind is what requests
        // the daily bars; the settle and second layout then pick them up.
        layOut(a); // the rows bind and ask for their bars
        PbQuotesTestStart.settle();
        layOut(a);
        List<Integer> closes = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView.ViewHolder h = rows.getChildViewHolder(rows.getChildAt(i));
            assertTrue(h instanceof MultiColumnItemKLineViewHolder);
            IPKlineData chart = ((MultiColumnItemKLineViewHolder) h).getKLineData();
            assertEquals(0, chart.getCycle());
            // 121 records means index 120 is the newest bar, the one whose close is collected
            // below.
            assertEquals(121, chart.getKLineRecords().size());
            closes.add(chart.getKLineRecords().get(120).close);
        }
        // The closes are in row order, copper first and the stock second, the order in which the
        // contracts were added.
        assertEquals(List.of(785000000, 85000), closes);
    }
}
