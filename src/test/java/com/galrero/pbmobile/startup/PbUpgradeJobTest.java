package com.galrero.pbmobile.startup;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.start.PbStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The upgrade: with a newer version on the upgrade server's list, the start shows the upgrade dialog with its version
 * and note; an optional one (Method 0) is left with 取消 and the start goes on to the main frame (the forced one:
 * PbForcedUpgradeJobTest, in a process of its own).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbUpgradeJobTest {

    /** Puts a newer version of the app on the upgrade server's list (the update engine stand-in's version list). */
    static void publish(String method) throws Exception {
        File list = File.createTempFile("versions", ".json");
        list.deleteOnExit();
        Files.writeString(list.toPath(), "{\"VerList\":[{\"Type\":\"0\",\"Method\":\"" + method + "\",\"RemoteVer\":\"1.1.0.0.1\","
                + "\"VersionNote\":\"新增画线下单\",\"Info\":\"http://127.0.0.1:18080/download/pbmobile.apk\"}]}");
        System.setProperty("stub.upgrade.versions", list.getPath());
    }

    /** Follows the start until a dialog shows: the version check waits for the start's requests to the stand-in servers. */
    static Activity untilDialog(Activity startup) {
        for (int s = 0; s < 30 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); s++) {
            startup = PbStart.follow(RuntimeEnvironment.getApplication(), startup, 0);
        }
        return startup;
    }

    /** The upgrade dialog that shows over the startup page; its texts are added to the given list. */
    static View upgradeDialog(List<String> texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        texts.addAll(PbStart.texts(dialog.getWindow().getDecorView()));
        assertTrue(texts.toString(), texts.containsAll(List.of("发现新版本", "V1.1.0.0", "新增画线下单", "立即更新")));
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void optionalUpgradeIsOfferedAndCanBeLeft() throws Exception {
        publish("0");
        Activity startup = PbStart.start(1);
        startup.findViewById(R.id.btn_agree).performClick();
        startup = untilDialog(startup);
        List<String> texts = new ArrayList<>();
        assertTrue(PbStart.tap(upgradeDialog(texts), "取消"));
        assertTrue(PbStartupTest.followToMainFrame(startup) instanceof PbFirstMainActivity);
    }
}
