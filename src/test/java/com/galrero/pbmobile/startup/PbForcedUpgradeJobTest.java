package com.galrero.pbmobile.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.start.PbStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A forced upgrade (Method 1 on the upgrade server's list): the start's upgrade dialog offers no 取消, only 立即更新,
 * which opens the download link and keeps the dialog, so the start does not go on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbForcedUpgradeJobTest {

    @Test
    public void forcedUpgradeOnlyLeadsToTheDownload() throws Exception {
        PbUpgradeJobTest.publish("1");
        Activity startup = PbStart.start(1);
        startup.findViewById(R.id.btn_agree).performClick();
        startup = PbUpgradeJobTest.untilDialog(startup);
        List<String> texts = new ArrayList<>();
        View dialog = PbUpgradeJobTest.upgradeDialog(texts);
        assertFalse(texts.contains("取消"));
        assertTrue(PbStart.tap(dialog, "立即更新"));
        Intent download = shadowOf(startup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18080/download/pbmobile.apk", download.getDataString());
        assertTrue(dialog.isShown());
        assertTrue(PbStart.follow(RuntimeEnvironment.getApplication(), startup, 3) instanceof PbStartupActivity);
    }
}
