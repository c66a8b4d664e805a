package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;
import com.galrero.start.PbStart;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * From the start: the "mine" page (page 805013) opens its entries, and a system setting changed there is
 * kept across a restart of the screen and read by the K-line view it governs.
 */
@RunWith(RobolectricTestRunner.class)
public class PbSettingsJobsTest {

    private static View clickable(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (v != null && !v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = clickable(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the looper and opens the activity that the app started from the given one. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing started from " + from, intent);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup(new Bundle()).get();
    }

    private static Activity minePage() throws Exception {
        Activity start = PbStart.start(3);
        PbUIManager.getInstance().execUICommand(new PbUICommand(805013, start, null, false));
        Activity mine = next(start);
        assertTrue(mine instanceof PbNewUserActivity);
        return mine;
    }

    @Test
    public void minePageEntriesOpenTheirPages() throws Exception {
        Activity mine = minePage();
        View root = mine.getWindow().getDecorView();
        clickable(root, "系统设置").performClick();
        assertTrue(next(mine) instanceof PbSystemSettingActivity);
        clickable(root, "账户管理").performClick();
        assertTrue(next(mine) instanceof PbAccountManagementActivity);
    }

    @Test
    public void crosslineSettingIsKeptAndReadByTheKLineView() throws Exception {
        Activity mine = minePage();
        clickable(mine.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = next(mine);
        ToggleButton follow = settings.findViewById(R.id.tb_crossline_follow_setting);
        assertFalse(follow.isChecked());
        follow.performClick();
        settings.finish();

        Activity again = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_crossline_follow_setting)).isChecked());

        Method read = PbFFKLineView.class.getDeclaredMethod("isCrossLineFollowKline");
        read.setAccessible(true);
        assertEquals(true, read.invoke(new PbFFKLineView(again, null, null)));
    }
}
