package com.wellebex.frameworkgmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellebex.LightTestSupport;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.NavBarLayout;
import com.wellebex.gmubase.widget.TabBarButton;
import com.wellebex.webgmu.WebGmuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 1: the framework starts and opens the main GMU (tab bar, nav bar, slide menu) and a web GMU page from assets/gmu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GmuStartTest {

    @Test
    public void mainGmuWithTabsNavBarAndSlideMenuThenWebGmuPage() {
        LightTestSupport.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, GmuManager.getInstance().openGmu(host, "gmu://main", null, null));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GMUActivity.class.getName(), next.getComponent().getClassName());
        GMUActivity gmu = Robolectric.buildActivity(GMUActivity.class, next).setup().get();
        LightTestSupport.idle();

        List<TabBarButton> tabs = LightTestSupport.find(gmu.getWindow().getDecorView(), TabBarButton.class, new ArrayList<>());
        assertEquals(2, tabs.size());
        assertEquals("首页", tabs.get(0).getText().toString());
        assertEquals("资讯", tabs.get(1).getText().toString());
        assertEquals("首页", LightTestSupport.title(gmu));
        assertNotNull(gmu.mSlideLayout);
        WebView slide = LightTestSupport.find(gmu.mSlideLayout, WebView.class, new ArrayList<>()).get(0);
        assertTrue(shadowOf(slide).getLastLoadedUrl(), shadowOf(slide).getLastLoadedUrl().endsWith("www/la_slide.html"));

        tabs.get(1).performClick();
        LightTestSupport.idle();
        assertEquals("资讯", LightTestSupport.title(gmu));

        assertEquals(0, GmuManager.getInstance().openGmu(host, "gmu://hcdr?startPage=www%2Fla_news.html", null, null));
        next = shadowOf(host).getNextStartedActivity();
        ActivityController<WebGmuActivity> web = Robolectric.buildActivity(WebGmuActivity.class, next).create();
        LightTestSupport.idle();
        String url = shadowOf(web.get().getWebView()).getLastLoadedUrl();
        assertTrue(url, url.endsWith("www/la_news.html"));
        web.start().resume();
    }
}
