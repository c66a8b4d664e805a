package com.galrero.pbmobile.hq.qiquan;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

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
 * short-term rise of 5%: the market's call), with their quotes and computed figures.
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
    public void defaultConditionListsTheCall() throws Exception {
        List<String> texts = open();
        assertTrue(texts.containsAll(List.of("50ETF购", "9月2600", "0.0850")));
    }
}
