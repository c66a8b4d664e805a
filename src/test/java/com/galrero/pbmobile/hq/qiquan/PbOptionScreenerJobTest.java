package com.galrero.pbmobile.hq.qiquan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.start.PbStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 3: the option screener lists the options of the underlying that fit its condition (by default a
 * short-term rise of 5%: the market's call), with their quotes and computed figures; with a fall expected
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

    @Test
    public void defaultConditionListsTheCallAFallListsNothing() throws Exception {
        List<String> texts = open();
        assertTrue(texts.containsAll(List.of("50ETF购", "9月2600", "0.0850")));

        // the condition screen: a 5% fall is expected, which no call fits
        ActivityController<PbNewQQSaiXuanSettingActivity> setting = Robolectric.buildActivity(PbNewQQSaiXuanSettingActivity.class).setup(new Bundle());
        ((EditText) setting.get().findViewById(R.id.et_saixuan_zdf)).setText("-5");
        setting.get().findViewById(R.id.btn_saixuan_confirm).performClick();
        assertTrue(setting.get().isFinishing());
        setting.pause().stop().destroy();

        texts = open();
        assertFalse(texts.contains("50ETF购"));
        assertFalse(texts.contains("0.0850"));
    }
}
