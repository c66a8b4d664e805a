/*
 * Checks that futures columns chosen on the title settings page change the futures quote list's
 * head. The list first shows four default columns; the futures tab of the title page then shows
 * 持仓量, moves 涨跌 up and hides 成交量. The kept settings are then checked three ways: reloaded from the
 * config bean, on a newly built title page, and on the same quote fragment after leaving the 行情
 * tab and coming back. futuresColumns, rows and head turn each screen into a list of strings, so
 * every check is one list comparison.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.pbmobile.hq.PbWoDeHangQingFragment;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 5 from the system settings page: the futures columns chosen and ordered on the title settings page are
 * kept across a restart and head the futures quote list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTitleSettingJobTest {

    /**
     * Picks the futures tab by the label that getHQTitle gives for "8". Idling the main looper
     * lets the fragment switch finish before the tagged fragment is looked up. The explicit
     * measure and layout at 1080 wide make the ListView create its child rows; without them
     * getChildCount is 0 and rows() returns nothing.
     */
    private static ListView futuresColumns(Activity titles) {
        String futures = PbGlobalData.getInstance().getHQTitle("8", false);
        PbSettingsJobsTest.clickable(titles.findViewById(R.id.hlv_listview), futures).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = ((FragmentActivity) titles).getSupportFragmentManager()
                .findFragmentByTag(PbQHTitleSettingFragment.class.getName());
        assertTrue(shown.isVisible());
        ListView list = shown.getView().findViewById(R.id.lv_title_setting);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Lists each laid-out row as a sign plus the checkbox text, so a shown 最新 reads "+最新" and a
     * hidden 持仓量 reads "-持仓量".
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.cb_title_shown);
            names.add((box.isChecked() ? "+" : "-") + box.getText());
        }
        return names;
    }

    /**
     * Looks up the views named item2 to item18 by resource name and keeps the text of those that
     * exist and are VISIBLE, in that id order.
     */
    private static List<String> head(PbQiHuoFragment list) {
        List<String> names = new ArrayList<>();
        for (int i = 2; i < 19; i++) {
            TextView item = list.getView().findViewById(list.getResources().getIdentifier("item" + i, "id", list.getActivity().getPackageName()));
            if (item != null && item.getVisibility() == View.VISIBLE) {
                names.add(item.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void chosenAndOrderedColumnsHeadTheFuturesList() throws Exception {
        PbFirstMainActivity main = PbFirstChoiceNavJobTest.mainFrame();
        PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "行情").performClick();
        // A second of looper time lets the 行情 tab's delayed work set its current child fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment quotes = ((PbWoDeHangQingFragment) main.mHQFragment).mCurrentChildFragment;
        assertTrue(String.valueOf(quotes), quotes instanceof PbQiHuoFragment);
        assertEquals(Arrays.asList("最新", "涨跌幅", "涨跌", "成交量"), head((PbQiHuoFragment) quotes));

        Activity settings = PbFirstChoiceNavJobTest.systemSettings(main);
        settings.findViewById(R.id.rlayout_title_setting).performClick();
        Activity titles = PbSettingsJobsTest.next(settings);
        assertTrue(titles instanceof PbTitleSettingActivity);
        ListView list = futuresColumns(titles);
        assertEquals(Arrays.asList("+最新", "+涨跌幅", "+涨跌", "+成交量", "-持仓量"), rows(list));
        // Order matters: showing 持仓量 moves no row, and moving 涨跌 up swaps rows 1 and 2 only, so
        // row 3 still holds 成交量 when it is hidden.
        list.getChildAt(4).findViewById(R.id.cb_title_shown).performClick();  // show 持仓量
        list.getChildAt(2).findViewById(R.id.tv_title_up).performClick();     // 涨跌 before 涨跌幅
        list.getChildAt(3).findViewById(R.id.cb_title_shown).performClick();  // hide 成交量
        titles.findViewById(R.id.img_public_head_left_back).performClick();   // leaving keeps them
        assertTrue(titles.isFinishing());

        // a restart reads the kept columns: the settings page lists them in their order, the list shows them
        PbFuturesConfigBean.getInstance().initTitleSetting();
        // After initTitleSetting the _DZ array holds only the shown columns, in their kept order,
        // so 成交量 is absent.
        List<String> kept = new ArrayList<>();
        for (PbMyTitleSetting title : PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ()) {
            kept.add(title.name);
        }
        assertEquals(Arrays.asList("最新", "涨跌", "涨跌幅", "持仓量"), kept);
        Activity again = Robolectric.buildActivity(PbTitleSettingActivity.class).setup().get();
        // Hidden columns come after the shown ones, so 成交量 moves from row 3 to the end.
        assertEquals(Arrays.asList("+最新", "+涨跌", "+涨跌幅", "+持仓量", "-成交量"), rows(futuresColumns(again)));

        // Leaving 行情 and coming back makes the quote fragment read the kept columns again.
        PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "我的").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "行情").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // quotes is still the fragment captured before the settings changed, so this checks that
        // the existing fragment rebuilt its head.
        assertEquals(Arrays.asList("最新", "涨跌", "涨跌幅", "持仓量"), head((PbQiHuoFragment) quotes));
    }
}
