package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbFuturesOrderJobTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The quote lists' heads from the start (同意, 拒绝, 行情) on 1080x1920, in 白色 and in the 黑色 of the page's drawer:
 * 我的行情's 上期所 and 个股, 期货's 主力合约 (the title's menu), 股票's 行业 sector 银行 on the sort page and 自选 with the
 * contract that the detail's button added; each head cell stands over its column and reads whole, and on 上期所,
 * 主力合约 and the sector a sideways drag scrolls head and rows together; the rows of 期货, 外盘[延时] and 自选 (with
 * COMEX黄金2412, added from its detail) show each contract's code under its name (PNGs target/heads_*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbListHeadsJobTest {

    /** Draws the frame into target/heads_NAME_THEME.png and checks the head that shows. */
    private static void heads(Activity page, String name, String theme) throws Exception {
        PbQuotesTestStart.settle();
        PbStart.png(page, new File("target/heads_" + name + "_" + theme + ".png"));
        PbQuotesTabJobTest.headsOverColumns(page.getWindow().getDecorView());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void headsStandOverTheirColumns() throws Exception {
        PbFirstMainActivity main = PbStartupTest.startToFrame();
        View decor = main.getWindow().getDecorView();
        for (String theme : List.of("white", "black")) {
            PbStart.tap(decor, "行情");
            pick(main, "我的行情");
            PbStart.tap(decor, "上期所");
            heads(main, "myhq", theme);
            drag(main, "myhq", theme);
            PbStart.tap(decor, "个股");
            heads(main, "gegu", theme);
            assertEquals(PbThemeManager.getInstance().getColorById("c_1_7"), ((TextView) PbQuotesTabJobTest.shown(decor, R.id.item1)).getCurrentTextColor());
            pick(main, "期货");
            heads(main, "zhuli", theme);
            codeUnder(decor, "沪铜2409", "cu2409");
            drag(main, "zhuli", theme);
            pick(main, "股票"); // a sector of 行业 opens the sort page
            PbStart.tap(decor, "行业");
            PbQuotesTestStart.settle();
            assertTrue(PbStart.tap(decor, "银行"));
            Activity sector = PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
            heads(sector, "sector", theme);
            drag(sector, "sector", theme);
            sector.finish();
            PbStart.follow(RuntimeEnvironment.getApplication(), sector, 1);
            pick(main, "期货");
            if (theme.equals("white")) { // the detail's add-to-watch button
                PbStart.tap(decor, "沪铜2409");
                Activity detail = PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
                detail.findViewById(R.id.img_public_head_add_self).performClick();
                detail.finish();
                PbStart.follow(RuntimeEnvironment.getApplication(), detail, 1);
                // 外盘[延时]'s COMEX黄金2412, a foreign future, opens the foreign detail, whose drawer (its title's menu button) has no 去交易
                pick(main, "外盘[延时]");
                PbStart.png(main, new File("target/heads_waipan_white.png"));
                codeUnder(decor, "COMEX黄金2412", "GC2412");
                PbStart.tap(decor, "COMEX黄金2412");
                detail = PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
                PbTradeLoginJobTest.tapAt(detail.findViewById(R.id.img_public_head_right_menu));
                PbFuturesOrderJobTest.settle(detail.findViewById(R.id.drawerlayout_hq_detail));
                List<String> drawer = PbStart.texts(detail.findViewById(R.id.fl_drawer_end));
                assertTrue(drawer.toString(), drawer.contains("指标设置") && !drawer.contains("去交易"));
                detail.findViewById(R.id.img_public_head_add_self).performClick();
                detail.finish();
                PbStart.follow(RuntimeEnvironment.getApplication(), detail, 1);
            }
            PbStart.tap(decor, "自选");
            heads(main, "zixuan", theme);
            codeUnder(decor, "沪铜2409", "cu2409");
            codeUnder(decor, "COMEX黄金2412", "GC2412");
            if (theme.equals("white")) { // the quotes page's drawer
                PbStart.tap(decor, "行情");
                PbQuotesTestStart.settle();
                PbMyHqHeadSettingJobTest.theme(main.mHQFragment.getView(), "黑色");
            }
        }
    }

    /**
     * A finger drags the shown head sideways, right to left across the screen; the head and the rows scroll as far as
     * each other (the same width past the screen), and after the drag each head cell stands over its column in every
     * row (PNG target/heads_NAME_drag_THEME.png).
     */
    private static void drag(Activity page, String name, String theme) throws Exception {
        View root = page.getWindow().getDecorView(); // laid out at 1080x1920 by heads()
        ViewGroup head = (ViewGroup) PbQuotesTabJobTest.shown(root, R.id.hv_head);
        HorizontalScrollView scroll = (HorizontalScrollView) head.getParent();
        int[] at = new int[2];
        scroll.getLocationInWindow(at);
        float x = at[0] + scroll.getWidth() - 120, y = at[1] + scroll.getHeight() / 2f; // clear of the drawers' edges
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 60 * i, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x - 600, y, 0)); // the finger rests: no fling
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1020, MotionEvent.ACTION_UP, x - 600, y, 0));
        PbQuotesTestStart.settle();
        PbStart.png(page, new File("target/heads_" + name + "_drag_" + theme + ".png"));
        assertTrue(name, scroll.getScrollX() > 0);
        View rows = PbQuotesTabJobTest.shown(root, R.id.hv_item);
        while (!(rows instanceof AbsListView)) {
            rows = (View) rows.getParent();
        }
        int[] h = new int[2], r = new int[2];
        for (int n = 0; n < ((ViewGroup) rows).getChildCount(); n++) {
            ViewGroup row = ((ViewGroup) rows).getChildAt(n).findViewById(R.id.hv_item);
            if (row == null) { // the list's footer
                continue;
            }
            HorizontalScrollView rowScroll = (HorizontalScrollView) row.getParent();
            assertEquals(name, row.getWidth() - rowScroll.getWidth(), head.getWidth() - scroll.getWidth());
            for (int i = 0, c = 0; i < head.getChildCount(); i++) {
                TextView cell = (TextView) head.getChildAt(i);
                if (cell.getVisibility() == View.GONE) {
                    continue;
                }
                cell.getLocationInWindow(h);
                row.getChildAt(c).getLocationInWindow(r);
                assertEquals(cell.getText().toString(), r[0], h[0]);
                assertEquals(cell.getText().toString(), row.getChildAt(c++).getWidth(), cell.getWidth());
            }
        }
    }

    /** The row of that name shows its code on the line under it, a line high with room for its text (laid out at 1080x1920). */
    private static void codeUnder(View root, String name, String code) {
        TextView line = ((View) named(root, name).getParent()).findViewById(R.id.item1_code);
        String text = line.getText().toString();
        assertTrue(name + ": " + text, text.startsWith(code));
        assertTrue(name + ": " + line.getHeight(), line.isShown() && line.getLineCount() == 1 && line.getHeight() >= line.getLayout().getHeight() + line.getTotalPaddingTop() + line.getTotalPaddingBottom()
                && line.getPaint().measureText(text) <= line.getWidth() - line.getTotalPaddingLeft() - line.getTotalPaddingRight());
    }

    /** The shown name line (item1) of that name. */
    private static View named(View view, String name) {
        if (view.getId() == R.id.item1 && view.isShown() && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = named(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The quotes title opens its menu, whose row of that name is tapped. */
    public static void pick(PbFirstMainActivity main, String name) throws Exception {
        PbQuotesTestStart.settle();
        main.mHQFragment.getView().findViewById(R.id.tv_public_head_middle_name_withimg).performClick();
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        assertTrue(name, PbStart.tap(menu, name));
        PbQuotesTestStart.settle();
    }
}
