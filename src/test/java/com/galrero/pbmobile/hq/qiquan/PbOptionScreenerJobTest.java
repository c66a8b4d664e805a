package com.galrero.pbmobile.hq.qiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbHQFragmentLoader;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.start.PbStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 3: the T-table of the options market's underlying 50ETF; the option screener lists the options of the underlying that fit its condition (by default
 * the first underlying, 沪金2412, and a short-term rise of 5%: its call), with their quotes and computed figures; with a fall expected
 * (set on the condition screen) nothing is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class PbOptionScreenerJobTest {
    private final List<ActivityController<PbNewQQSaiXuanActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        PbQuotesTestStart.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<PbNewQQSaiXuanActivity> c : opened) {
            c.pause().stop().destroy();
        }
        PbQuotesTestStart.stop();
    }

    private List<String> open() throws Exception {
        ActivityController<PbNewQQSaiXuanActivity> c = Robolectric.buildActivity(PbNewQQSaiXuanActivity.class).setup(new Bundle());
        opened.add(c);
        for (int i = 0; i < 5; i++) {
            PbQuotesTestStart.settle();
        }
        return PbStart.texts(c.get().getWindow().getDecorView());
    }

    /**
     * On the options page, the underlying's title opens its chooser, where 50ETF and its first month are picked (the
     * futures and index options' underlyings are listed before the stock options').
     */
    public static void pick50ETF(View page) throws InterruptedException {
        page.findViewById(R.id.rlayout_biaodi).performClick();
        View chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView underlyings = chooser.findViewById(R.id.lv_biaodi_pz);
        for (int i = 0; i < underlyings.getAdapter().getCount(); i++) {
            if ("50ETF".equals(((PbBiaoDiData) underlyings.getAdapter().getItem(i)).optionBDName)) {
                underlyings.performItemClick(null, i, i);
            }
        }
        ((GridView) chooser.findViewById(R.id.gv_biaodi)).performItemClick(null, 0, 0);
        PbQuotesTestStart.settle();
    }

    /** The options market's T-table: the underlying's quote, each strike with its call on one side. */
    @Test
    public void tTableOfTheUnderlying() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        box.setId(0x7f0fff01);
        activity.setContentView(box);
        PbHQFragmentLoader loader = new PbHQFragmentLoader(box.getId(), f -> { }, false);
        loader.setHQPage(801310);
        Fragment options = loader.getHQFragment();
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), options).commitNow();
        PbQuotesTestStart.settle();
        pick50ETF(activity.getWindow().getDecorView());
        ArrayList<View> tab = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(tab, "T型报价", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        PbQuotesTestStart.settle();
        assertEquals(2, ((PbNewQiQuanFragment) options).mViewType);
        assertTrue(PbStart.texts(activity.getWindow().getDecorView()).containsAll(List.of("标的-50ETF|" + new java.text.SimpleDateFormat("yyMM").format(new java.util.Date()) + " ", "2.650")));
        // the strike in the middle, the call's price and volume on its side (the market has no put)
        assertTrue(PbStart.texts(((PbNewQiQuanFragment) options).mQiQuanTView).containsAll(List.of("2.6000", "0.0850", "2800")));
    }

    @Test
    public void defaultConditionListsTheCallAFallListsNothing() throws Exception {
        List<String> texts = open();
        assertTrue(texts.containsAll(List.of("沪金2412购", "556", "8.40"))); // the first underlying's: the futures option's

        // the condition screen: a 5% fall is expected, which no call fits
        ActivityController<PbNewQQSaiXuanSettingActivity> setting = Robolectric.buildActivity(PbNewQQSaiXuanSettingActivity.class).setup(new Bundle());
        ((EditText) setting.get().findViewById(R.id.et_saixuan_zdf)).setText("-5");
        setting.get().findViewById(R.id.btn_saixuan_confirm).performClick();
        assertTrue(setting.get().isFinishing());
        setting.pause().stop().destroy();

        texts = open();
        assertFalse(texts.contains("沪金2412购"));
        assertFalse(texts.contains("8.40"));
    }
}
