package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest;
import com.galrero.pbmobile.startup.PbStartupTest;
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
 * 我的行情's 上期所 and 个股, 期货's 主力合约 (the title's menu) and 自选 with the contract that the detail's button
 * added; each head cell stands over its column and reads whole (PNGs target/heads_*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbListHeadsJobTest {

    /** Draws the frame into target/heads_NAME_THEME.png and checks the head that shows. */
    private static void heads(PbFirstMainActivity main, String name, String theme) throws Exception {
        PbQuotesTestStart.settle();
        PbStart.png(main, new File("target/heads_" + name + "_" + theme + ".png"));
        PbQuotesTabJobTest.headsOverColumns(main.getWindow().getDecorView());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void headsStandOverTheirColumns() throws Exception {
        Activity startup = PbStart.start(1);
        PbStart.tap(startup.getWindow().getDecorView(), "同意");
        PbFirstMainActivity main = (PbFirstMainActivity) PbStartupTest.followToMainFrame(startup);
        PbStart.tap(PbStart.window(main), "拒绝"); // the battery prompt
        View decor = main.getWindow().getDecorView();
        for (String theme : List.of("white", "black")) {
            PbStart.tap(decor, "行情");
            pick(main, "我的行情");
            PbStart.tap(decor, "上期所");
            heads(main, "myhq", theme);
            PbStart.tap(decor, "个股");
            heads(main, "gegu", theme);
            assertEquals(PbThemeManager.getInstance().getColorById("c_1_7"), ((TextView) PbQuotesTabJobTest.shown(decor, R.id.item1)).getCurrentTextColor());
            pick(main, "期货");
            heads(main, "zhuli", theme);
            if (theme.equals("white")) { // the detail's add-to-watch button
                PbStart.tap(decor, "沪铜2409");
                Activity detail = PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
                detail.findViewById(R.id.img_public_head_add_self).performClick();
                detail.finish();
                PbStart.follow(RuntimeEnvironment.getApplication(), detail, 1);
            }
            PbStart.tap(decor, "自选");
            heads(main, "zixuan", theme);
            if (theme.equals("white")) { // the quotes page's drawer
                PbStart.tap(decor, "行情");
                PbQuotesTestStart.settle();
                PbMyHqHeadSettingJobTest.theme(main.mHQFragment.getView(), "黑色");
            }
        }
    }

    /** The quotes title opens its menu, whose row of that name is tapped. */
    private static void pick(PbFirstMainActivity main, String name) throws Exception {
        PbQuotesTestStart.settle();
        main.mHQFragment.getView().findViewById(R.id.tv_public_head_middle_name_withimg).performClick();
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        assertTrue(name, PbStart.tap(menu, name));
        PbQuotesTestStart.settle();
    }
}
