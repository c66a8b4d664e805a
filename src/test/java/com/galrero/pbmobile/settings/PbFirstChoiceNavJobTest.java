package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.start.PbStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Job 2 from the main frame's "mine" tab: the first-choice navigation decides the page a new frame opens on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbFirstChoiceNavJobTest {

    /** The main frame as a start reaches it: the privacy consent agreed to, unless an earlier start in the class did. */
    static PbFirstMainActivity mainFrame() {
        Activity startup = PbStart.start(1);
        PbStart.tap(startup.getWindow().getDecorView(), "同意");
        Activity main = PbStartupTest.followToMainFrame(startup);
        assertTrue(main instanceof PbFirstMainActivity);
        return (PbFirstMainActivity) main;
    }

    /** The system settings page as the user reaches it from the frame: the 我的 tab, 系统设置. */
    static Activity systemSettings(Activity main) throws Exception {
        PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "我的").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PbSettingsJobsTest.clickable(main.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = PbSettingsJobsTest.next(main);
        assertTrue(settings instanceof PbSystemSettingActivity);
        return settings;
    }

    private static int checkedPage(Activity main) {
        return ((PbBottomMenuPanel) ((ViewGroup) main.findViewById(R.id.llayout_bottom_panel)).getChildAt(0)).getCheckedPageId();
    }

    @Test
    public void firstChoiceNavigationOpensTheNextFrameOnThatPage() throws Exception {
        Activity settings = systemSettings(mainFrame());
        TextView shown = settings.findViewById(R.id.tv_firstchoice_nav_title_field);
        assertEquals("首页", shown.getText().toString());
        settings.findViewById(R.id.rlayout_firstchoice_nav_setting).performClick();
        Activity choice = PbSettingsJobsTest.next(settings);
        assertTrue(choice instanceof PbFirstChoiceNavSettingActivity);
        ListView list = choice.findViewById(R.id.lv_jy_type);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("行情".equals(list.getAdapter().getItem(i))) {
                row = i;
            }
        }
        assertTrue(list.performItemClick(list.getAdapter().getView(row, null, list), row, row));
        assertTrue(choice.isFinishing());
        ((PbSystemSettingActivity) settings).onResume(); // back on the settings page
        assertEquals("行情", shown.getText().toString());

        // the next start of the frame opens on the quotes page
        Activity main = Robolectric.buildActivity(PbFirstMainActivity.class).setup(new Bundle()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(801000, checkedPage(main));
        PbFirstMainActivity frame = (PbFirstMainActivity) main;
        assertTrue(frame.mCurrentFragment == frame.mHQFragment && frame.mHQFragment.isVisible());
    }
}
