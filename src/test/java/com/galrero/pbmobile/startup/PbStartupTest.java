package com.galrero.pbmobile.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.start.PbStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/**
 * Job 1, the start: the manifest's application and launcher activity; a first run shows the privacy consent,
 * disagreeing ends the app, agreeing runs the startup tasks to the main frame (page 600001); a second start
 * skips the consent.
 * The disagreeing comes last: the app's exit closes its quote connection, which a start in the same process
 * does not open again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's own sandbox: the app's singletons stay apart from other tests'
public class PbStartupTest {

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup(new Bundle()).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, following the activities the app starts, until the main frame shows. */
    public static Activity followToMainFrame(Activity top) {
        Application app = RuntimeEnvironment.getApplication();
        for (int s = 0; s < 60 && !(top instanceof PbFirstMainActivity); s++) {
            try {
                Thread.sleep(100); // the stand-in servers answer on their own threads
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null
                    || (next = shadowOf(top).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    top = launch(next);
                }
            }
        }
        return top;
    }

    /** The start as a first run leaves it once the consent is agreed to: the main frame. */
    public static PbFirstMainActivity startToMainFrame() {
        Activity startup = PbStart.start(1);
        startup.findViewById(R.id.btn_agree).performClick();
        return (PbFirstMainActivity) followToMainFrame(startup);
    }

    @Test
    public void consentThenStartupToMainFrame() {
        Activity startup = PbStart.start(1);
        assertTrue(startup instanceof PbStartupActivity);
        View privacy = startup.findViewById(R.id.rlayout_privacy);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        String texts = PbStart.texts(privacy).toString();
        assertTrue(texts.contains("隐私政策与用户协议"));
        assertTrue(texts.contains("《隐私政策》") && texts.contains("《用户协议》"));

        // agreeing runs the startup to the main frame
        startup.findViewById(R.id.btn_agree).performClick();
        assertEquals(View.GONE, startup.findViewById(R.id.rlayout_privacy).getVisibility());
        Activity main = followToMainFrame(startup);
        assertTrue(main instanceof PbFirstMainActivity);
        assertEquals(95, ((ProgressBar) startup.findViewById(R.id.pbprogressbar)).getProgress());
        assertTrue(PbStart.texts(main.getWindow().getDecorView()).contains("首页"));
        main.finish();

        // a second start skips the consent and goes straight on with the startup tasks (in this process they
        // have run already: a new process would take them to the main frame as above)
        startup = PbStart.start(3);
        assertFalse(startup.findViewById(R.id.rlayout_privacy).getVisibility() == View.VISIBLE);
        assertTrue(((ProgressBar) startup.findViewById(R.id.pbprogressbar)).getProgress() > 0);

        // a fresh install (no consent stored) shows it again; disagreeing ends the app
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", "0");
        startup = PbStart.start(1);
        assertEquals(View.VISIBLE, startup.findViewById(R.id.rlayout_privacy).getVisibility());
        startup.findViewById(R.id.btn_refuse).performClick();
        assertTrue(startup.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
    }
}
