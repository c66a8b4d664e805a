package com.galrero.pbmobile.selfstock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 6: a contract is added to the watch list from its detail page and removed again. */
@RunWith(RobolectricTestRunner.class)
public class PbWatchListJobTest {
    private ActivityController<PbMarketDetailActivity> detail;

    @Before
    public void setUp() {
        PbQuotesTestStart.start();
    }

    @After
    public void tearDown() {
        if (detail != null) {
            detail.pause().stop().destroy();
        }
        PbQuotesTestStart.stop();
    }

    @Test
    public void addFromDetailPageThenRemove() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, "m2409");
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) 2100);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, (short) 100);
        detail = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup(new Bundle());
        PbQuotesTestStart.settle();
        PbNewSelfDataManager self = PbNewSelfDataManager.getInstance();
        assertFalse(self.isExistInSelf("m2409", 2100));

        detail.get().findViewById(R.id.img_public_head_add_self).performClick();
        PbQuotesTestStart.settle();
        assertTrue(self.isExistInSelf("m2409", 2100));

        detail.get().findViewById(R.id.img_public_head_add_self).performClick();
        PbQuotesTestStart.settle();
        assertFalse(self.isExistInSelf("m2409", 2100));
    }
}
