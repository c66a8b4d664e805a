package com.galrero.pbmobile.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewBaseActivity;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * Job 6, gesture lock, from an H5 page's links: the setting page (800008) keeps a pattern drawn twice alike (two that
 * differ are refused); the lock page (800009) checks a drawn pattern against it: the kept pattern unlocks
 * (RESULT_LOCK_RIGHT), another is refused with the page's message and keeps the page open; with no pattern kept the
 * lock page closes at once; its 忘记手势密码 and 其他方式登录, under the grid, end it with their results.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbLockActivityJobTest {

    /** Taps a link of the H5 page that the web activity shows, which opens a gesture page; returns what shows then. */
    private static Activity tapLink(PbWebViewWithNativeTitleActivity web, String link) {
        WebView view = PbWebViewBaseActivity.webViewDownload(web);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PbLockActivity.class.getName(), shadowOf(web).peekNextStartedActivity().getComponent().getClassName());
        return PbStart.follow(RuntimeEnvironment.getApplication(), web, 1);
    }

    /** Draws cells (index row * 3 + column) on the pattern view with one finger, as a user would. */
    private static void draw(PbLockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (cells[i] % 3 + 0.5f) * w;
            float y = (cells[i] / 3 + 0.5f) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Where a view stands in its window. */
    public static Rect at(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void patternSetOnItsPageUnlocksAnotherIsRefused() throws Exception {
        Activity startup = PbStart.start(1);
        startup.findViewById(R.id.btn_agree).performClick();
        Activity main = PbStartupTest.followToMainFrame(startup);
        PbUIManager.getInstance().execUICommand(new PbUICommand(900004, main, new Intent().putExtra("url", "web1/modules/mine/index.html"), false));
        PbWebViewWithNativeTitleActivity web = (PbWebViewWithNativeTitleActivity) PbStart.follow(RuntimeEnvironment.getApplication(), main, 1);

        // no pattern kept: nothing to check, the lock page closes and the H5 page shows again
        assertSame(web, tapLink(web, "pobo:pageId=800009"));

        // the setting page: two drawings that differ are refused, then a Z-shaped pattern drawn twice is kept
        PbLockActivity lock = (PbLockActivity) tapLink(web, "pobo:pageId=800008");
        assertEquals(lock.getString(R.string.IDS_Lock_Setup), ((TextView) lock.findViewById(R.id.tv_public_head_middle_name)).getText().toString());
        PbLockPatternView pattern = lock.findViewById(R.id.lock_pattern);
        assertTrue(pattern.getWidth() > 0);
        draw(pattern, 0, 1, 2, 4, 6, 7, 8);
        assertEquals(lock.getString(R.string.IDS_Lock_Setup_Again), ShadowToast.getTextOfLatestToast());
        draw(pattern, 0, 1, 2, 5, 8);
        assertEquals(lock.getString(R.string.IDS_Lock_Setup_Mismatch), ShadowToast.getTextOfLatestToast());
        draw(pattern, 0, 1, 2, 4, 6, 7, 8);
        draw(pattern, 0, 2, 6, 8); // across 1, 4 and 7: the cells passed over are taken too
        assertTrue(lock.isFinishing());

        // the lock page checks against it
        lock = (PbLockActivity) tapLink(web, "pobo:pageId=800009");
        assertFalse(lock.isFinishing());
        pattern = lock.findViewById(R.id.lock_pattern);
        draw(pattern, 0, 1, 2, 5, 8);
        assertFalse(lock.isFinishing());
        assertEquals(PbLockPatternView.DisplayMode.Wrong, pattern.getDisplayMode());
        assertEquals(lock.getString(R.string.IDS_Lock_Error), ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the wrong pattern clears itself
        assertEquals(PbLockPatternView.DisplayMode.Correct, pattern.getDisplayMode());
        draw(pattern, 0, 1, 2, 4, 6, 7, 8);
        assertTrue(lock.isFinishing());
        assertEquals(PbLockActivity.RESULT_LOCK_RIGHT, shadowOf(lock).getResultCode());

        // a user who forgot the pattern has two ways out, shown under the grid, the title above it
        lock = (PbLockActivity) tapLink(web, "pobo:pageId=800009");
        PbStart.png(lock, new File("target/gesture_lock.png"));
        assertTrue(PbStart.texts(lock.getWindow().getDecorView()).containsAll(List.of("手势登录", "忘记手势密码", "其他方式登录")));
        Rect title = at(lock.findViewById(R.id.tv_public_head_middle_name));
        Rect grid = at(lock.findViewById(R.id.lock_pattern));
        Rect forget = at(lock.findViewById(R.id.tv_forget));
        Rect other = at(lock.findViewById(R.id.tv_other));
        assertTrue(title.bottom <= grid.top && grid.bottom <= forget.top && forget.right <= other.left && other.bottom <= 1920);
        assertTrue(PbStart.tap(lock.getWindow().getDecorView(), "忘记手势密码"));
        assertTrue(lock.isFinishing());
        assertEquals(PbLockActivity.RESULT_LOCK_FORGET, shadowOf(lock).getResultCode());
        lock = (PbLockActivity) tapLink(web, "pobo:pageId=800009");
        assertTrue(PbStart.tap(lock.getWindow().getDecorView(), "其他方式登录"));
        assertTrue(lock.isFinishing());
        assertEquals(PbLockActivity.RESULT_LOCK_OTHER, shadowOf(lock).getResultCode());
    }
}
