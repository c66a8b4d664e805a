package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbListHeadsJobTest;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest;
import com.galrero.pbmobile.selfstock.PbWatchListJobTest;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.start.PbStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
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

    /** The first-choice page opened from the system settings; its rows full height and the picked one marked. */
    private static ListView choices(Activity settings, String marked) throws Exception {
        assertTrue(PbStart.tap(settings.getWindow().getDecorView(), "首选导航"));
        Activity choice = PbSettingsJobsTest.next(settings);
        assertTrue(choice instanceof PbFirstChoiceNavSettingActivity);
        PbStart.png(choice, new File("target/first_choice_nav_black.png"));
        assertNotNull(((ImageView) choice.findViewById(R.id.img_public_head_left_back)).getDrawable());
        PbTradeLoginJobTest.drawn(choice.getWindow().getDecorView());
        PbWatchListJobTest.readable(choice.getWindow().getDecorView());
        ListView list = choice.findViewById(R.id.lv_jy_type);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name_check_item);
            assertTrue(name.getText() + " " + name.getHeight(), name.getHeight() >= name.getLineHeight());
            assertEquals(name.getText().toString(), marked.contentEquals(name.getText()),
                    list.getChildAt(i).findViewById(R.id.img_name_check_item).isShown());
        }
        return list;
    }

    /**
     * From the start in 黑色: 系统设置's 首选导航 lists the frame's pages on the dark page, each row full height and the
     * chosen one marked (target/first_choice_nav_black.png); 行情 tapped is kept and opens the next frame.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void firstChoiceNavigationOpensTheNextFrameOnThatPage() throws Exception {
        PbFirstMainActivity start = PbStartupTest.startToFrame();
        PbStart.tap(start.getWindow().getDecorView(), "行情");
        PbListHeadsJobTest.pick(start, "我的行情");
        PbMyHqHeadSettingJobTest.theme(start.mHQFragment.getView(), "黑色");
        Activity settings = systemSettings(start);
        TextView shown = settings.findViewById(R.id.tv_firstchoice_nav_title_field);
        assertEquals("首页", shown.getText().toString());
        ListView list = choices(settings, "首页");
        PbTradeLoginJobTest.tapAt(list.getChildAt(PbStart.texts(list).indexOf("行情")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list takes the tap once the row has shown pressed
        assertTrue(((Activity) list.getContext()).isFinishing());
        ((PbSystemSettingActivity) settings).onResume(); // back on the settings page
        assertEquals("行情", shown.getText().toString());
        choices(settings, "行情");

        // the next start of the frame opens on the quotes page
        Activity main = Robolectric.buildActivity(PbFirstMainActivity.class).setup(new Bundle()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(801000, checkedPage(main));
        PbFirstMainActivity frame = (PbFirstMainActivity) main;
        assertTrue(frame.mCurrentFragment == frame.mHQFragment && frame.mHQFragment.isVisible());
    }
}
