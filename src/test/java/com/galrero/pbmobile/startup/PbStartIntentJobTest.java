package com.galrero.pbmobile.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.stockdetail.PbHQDetailComFragment;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.start.PbStart;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Job 9, starts from outside: a modular start (pbModular=true with a pageId) opens its page in the main frame after
 * the startup; a link of the app's scheme (pobo:pageId=...) resolves to the launcher activity and, the modular
 * loading done, opens its page (the search page) from the main frame; a contract link (pageId 801001, market and code)
 * opens the contract's detail with its quote and trend chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbStartIntentJobTest {

    /** Runs the main looper, launching what the app starts, until an activity of the given class shows. */
    private static Activity followTo(Activity top, Class<? extends Activity> target) {
        top = PbStart.follow(RuntimeEnvironment.getApplication(), top, 60, target);
        assertTrue(String.valueOf(top), target.isInstance(top));
        return top;
    }

    /** The activity the system would pick for the intent, as the app's manifest declares it. */
    private static Intent resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        return intent.setClassName(app, found.get(0).activityInfo.name);
    }

    @Test
    public void modularStartThenSchemeLink() throws Exception {
        PbHttpStubServer.start();
        Intent modular = resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
                .putExtra("pbModular", "true").putExtra("pageId", 801000);
        Activity startup = Robolectric.buildActivity(PbStartupActivity.class, modular).setup(new Bundle()).get();
        startup.findViewById(R.id.btn_agree).performClick();
        PbFirstMainActivity main = (PbFirstMainActivity) followTo(startup, PbFirstMainActivity.class);
        PbBottomMenuPanel panel = (PbBottomMenuPanel) ((ViewGroup) main.findViewById(R.id.llayout_bottom_panel)).getChildAt(0);
        assertEquals(801000, panel.getCheckedPageId());
        assertTrue(main.mCurrentFragment == main.mHQFragment && main.mHQFragment.isVisible());
        assertTrue(PbSDKModular.getInstance().isModularBoolean());

        // a link of the app's scheme, opened by another app
        Intent link = resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("pobo:pageId=801003&from=test"))
                .putExtra("pbModular", "true"));
        assertEquals(PbStartupActivity.class.getName(), link.getComponent().getClassName());
        startup = Robolectric.buildActivity(PbStartupActivity.class, link).setup(new Bundle()).get();
        Activity search = followTo(startup, PbStockSearchActivity.class);
        assertEquals("test", search.getIntent().getStringExtra("from"));

        // a contract link: the contract's detail with its quote and chart
        link = resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("pobo:pageId=801001&market=2100&code=m2409")));
        startup = Robolectric.buildActivity(PbStartupActivity.class, link).setup(new Bundle()).get();
        Activity detail = followTo(startup, PbMarketDetailActivity.class);
        PbStart.follow(RuntimeEnvironment.getApplication(), detail, 2);
        List<String> texts = PbStart.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("豆粕2409", "分时")) && !texts.contains("--"));
        // the detail's first-visit guide shows over it, its animation's frames drawn, and the user's tap on its "i see"
        // closes it before 分时 is tapped
        assertEquals(9, ((AnimationDrawable) PbStart.window(detail).findViewById(R.id.pb_hq_detail_anim).getBackground()).getNumberOfFrames());
        PbStart.window(detail).findViewById(R.id.pb_hq_detail_i_see).performClick();
        assertTrue(PbStart.tap(detail.getWindow().getDecorView(), "分时"));
        PbStart.follow(RuntimeEnvironment.getApplication(), detail, 2);
        for (Fragment page : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (page instanceof PbHQDetailComFragment && page.isVisible()) {
                assertTrue(((PbHQDetailComFragment) page).mDataManager.getTrendDataArray().size() > 0);
            }
        }
    }
}
