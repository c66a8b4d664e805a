/*
 * Inflates the option T table layout on a 360dp xxhdpi screen and checks how PbTScrollTableView
 * splits the width between the strike column and the quote columns. It then binds the three list
 * adapters of a PbTScrollTableAdapter with 40 calls and 40 puts. After the main looper runs, it
 * drags the strike list and then the puts list, and checks that each drag leaves all three
 * RecyclerViews at one scroll offset.
 */
package com.galrero.pbmobile.customui.scrolltable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.qiquan.PbTScrollTableAdapter;
import com.galrero.uimanager.data.PbMyTitleSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The option T quote table as the option page fills it: calls on the left, puts on the right, strikes in the fixed
 * middle column; column widths split from the screen, and a drag on one list moves the other two with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class PbTScrollTableViewTest {

    /**
     * Makes n records on market 9000 whose contract ids are the prefix plus 10000..10000+n-1, each
     * with an option record on the same market and code 510050.
     */
    private static ArrayList<PbStockRecord> options(String prefix, int n) {
        ArrayList<PbStockRecord> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            PbStockRecord r = new PbStockRecord();
            r.MarketID = 9000;
            r.ContractID = prefix + (10000 + i);
            r.OptionRecord = new PbOptionRecord();
            r.OptionRecord.StockMarket = 9000;
            r.OptionRecord.StockCode = "510050";
            list.add(r);
        }
        return list;
    }

    /**
     * Sends a down event, ten moves 10 ms apart along a straight line, and an up event at 120 ms,
     * all at the view's horizontal centre, so the list sees a single vertical drag.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void columnsSplitTheScreenAndTheThreeListsScrollTogether() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbGlobalData.getInstance().setAppContext(activity.getApplication());
        activity.setContentView(R.layout.pb_new_qiquan_single_view_tview);
        PbTScrollTableView table = activity.findViewById(R.id.scrolltable);

        // At w360dp and xxhdpi the screen is 1080 px wide, so the middle column is 1080/5 = 216
        // and each of the four quote columns is (1080-216)/4 = 216.
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen / 5, table.getMiddleWidth());
        assertEquals((screen - screen / 5) / 4, table.getListItemWidth());
        assertEquals(table.getMiddleWidth(), table.findViewById(R.id.tv_fixed_title).getLayoutParams().width);

        ArrayList<PbMyTitleSetting> titles = new ArrayList<>();
        // Three title settings give three cells per row; only their ids are set.
        for (String id : new String[]{"5", "70", "71"}) {
            PbMyTitleSetting t = new PbMyTitleSetting();
            t.id = id;
            titles.add(t);
        }
        PbTScrollTableAdapter adapter = new PbTScrollTableAdapter(activity, table, null, null, null);
        // The cell width check below divides the width beside the middle column by this same 4.
        adapter.setItemParam(activity.getResources().getDisplayMetrics(), table.getMiddleWidth(), 4, 0);
        table.setAdapter(adapter.getLeftAdapter(), adapter.getRigthAdaptr(), adapter.getMiddleAdaptr());
        adapter.setData(options("C", 40), options("P", 40), titles, 20);
        // Idling the main looper lets the RecyclerViews lay out their rows before their children
        // are read.
        ShadowLooper.idleMainLooper();

        RecyclerView left = table.getLeftListView(), right = table.getRightListView(), middle = table.getMiddleListView();
        assertEquals(40, left.getAdapter().getItemCount());
        assertEquals(40, right.getAdapter().getItemCount());
        assertEquals(40, middle.getAdapter().getItemCount());
        assertEquals(table.getMiddleWidth(), middle.getLayoutParams().width);
        // The first call row must hold one cell per title.
        ViewGroup cells = left.getChildAt(0).findViewById(R.id.id_move_layout);
        assertEquals(titles.size(), cells.getChildCount());
        assertEquals((screen - table.getMiddleWidth()) / 4, cells.getChildAt(0).getLayoutParams().width);

        // a drag on the strike column moves both quote lists by the same rows
        drag(middle, middle.getHeight() * 0.8f, middle.getHeight() * 0.2f);
        ShadowLooper.idleMainLooper();
        int moved = middle.computeVerticalScrollOffset();
        assertTrue(moved > 0);
        assertEquals(moved, left.computeVerticalScrollOffset());
        assertEquals(moved, right.computeVerticalScrollOffset());

        // a drag on the puts list moves the strikes and the calls back
        drag(right, right.getHeight() * 0.3f, right.getHeight() * 0.5f);
        ShadowLooper.idleMainLooper();
        int back = right.computeVerticalScrollOffset();
        assertTrue(back < moved);
        assertEquals(back, middle.computeVerticalScrollOffset());
        assertEquals(back, left.computeVerticalScrollOffset());
    }
}
