package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.settings.adapter.PbIndicatorParamAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Indicator parameters: the range read from a hint, the bounds check, and the adapter that keeps a
 * set of values only when every one is in range, in the user file that a restart reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbIndicatorParamRulesTest {
    private Context context;

    @Before
    public void loadCatalogue() throws Exception {
        context = RuntimeEnvironment.getApplication();
        try (FileInputStream in = new FileInputStream("src/main/pbres/pbres/native/PbIndexConfig.json")) {
            new PbFileService(context).copyFile(in, "pbres/native/PbIndexConfig.json");
        }
        restartIndexManager();
        // the default user file is written on a thread of its own: a change comes after it, as a user's does
        for (int i = 0; i < 500 && TextUtils.isEmpty(new PbFileService(context).readFileWithPath("PbIndexUserConfig.json")); i++) {
            Thread.sleep(20);
        }
    }

    private void restartIndexManager() {
        PbIndexManager.instance = null;
        PbIndexManager.getInstance().initIndexFromFile(context);
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(context);
    }

    @Test
    public void rangeComesFromTheHintsAndBothEndsPass() {
        PbIndicatorParam param = new PbIndicatorParam("RSI", "周期1", "(2 -- 120)", "6", "2");
        assertEquals(2.0, param.paramMinValue, 0);
        assertEquals(120.0, param.paramMaxValue, 0);
        assertTrue(param.checkUserParamValid());
        param.userParam = "120";
        assertTrue(param.checkUserParamValid());
        param.userParam = "1";
        assertFalse(param.checkUserParamValid());
        param.userParam = "121";
        assertFalse(param.checkUserParamValid());
        param.userParam = "";
        assertFalse(param.checkUserParamValid());

        // The hint before the value wins over the one after it.
        PbIndicatorParam both = new PbIndicatorParam("X", "(1 -- 5)", "(10 -- 20)", "3", "3");
        assertEquals(5.0, both.paramMaxValue, 0);
        // A hint with no range leaves 0 -- 0.
        PbIndicatorParam none = new PbIndicatorParam("X", "周期", "天", "0", "1");
        assertFalse(none.checkUserParamValid());
    }

    @Test
    public void outOfRangeValuesAreRefusedAndKeptOnesSurviveARestart() throws Exception {
        PbIndexBean rsi = PbIndexManager.getInstance().getIndexByID("RSI");
        ArrayList<PbIndicatorParam> params = new ArrayList<>();
        for (int i = 0; i < rsi.getDefaultParams().size(); i++) {
            params.add(new PbIndicatorParam("RSI", rsi.getPrevHint().get(i), rsi.getNextHint().get(i),
                    rsi.getDefaultParams().get(i), rsi.getUserParams().get(i)));
        }
        PbIndicatorParamAdapter adapter = new PbIndicatorParamAdapter(context, params, "RSI");

        params.get(0).userParam = "200";
        assertFalse(adapter.updateIndicatorParam());
        assertEquals(Arrays.asList("6", "12", "24"), rsi.getUserParams());

        params.get(0).userParam = "9";
        assertTrue(adapter.updateIndicatorParam());
        assertEquals(Arrays.asList("9", "12", "24"), rsi.getUserParams());

        // The user file is written on a thread of its own.
        PbFileService files = new PbFileService(context);
        for (int i = 0; i < 500 && !files.readFileWithPath("PbIndexUserConfig.json").contains("\"9\""); i++) {
            Thread.sleep(20);
        }
        restartIndexManager();
        List<String> kept = PbIndexManager.getInstance().getIndexByID("RSI").getUserParams();
        assertEquals(Arrays.asList("9", "12", "24"), kept);
    }
}
