/*
 * Copies a daylight.ini resource into private storage with PbFileService.copyFile and points
 * PbIniFile at it. It then checks PbTimeZone.getDstBias, which reduces a section to a bias of 1 or
 * 0. It also checks the plain ReadString and ReadInt lookups and the defaults they fall back to.
 */
package com.galrero.commutils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.uimanager.data.tools.PbTimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

// A plain Application: these are rules of the store and converters, not of the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbIniFileTest {

    @Test
    public void daylightSectionsGiveTheBias() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The resources unpack to files/pbres/native, where the app opens daylight.ini.
        try (InputStream in = getClass().getResourceAsStream("/commutils/daylight.ini")) {
            new PbFileService(context).copyFile(in, "pbres/native/daylight.ini");
        }
        PbIniFile ini = new PbIniFile();
        // The path keeps its leading '/' and resolves to the same file that copyFile wrote under
        // pbres/native.
        ini.setFilePathAndName(context, "/pbres/native/daylight.ini");

        // ALWAYS gives 1, while PAST and a section the file lacks both give 0, so a missing
        // section is not an error.
        assertEquals(1, PbTimeZone.getDstBias("ALWAYS", ini));
        assertEquals(0, PbTimeZone.getDstBias("PAST", ini));
        assertEquals(0, PbTimeZone.getDstBias("MISSING", ini));

        assertEquals("20000101", ini.ReadString("ALWAYS", "begin", ""));
        // A key that appears only after a ';' is not read, so the default comes back.
        assertEquals("dflt", ini.ReadString("ALWAYS", "; commented", "dflt"));
        // The two-argument form takes just a key and a default, with no section named.
        assertEquals("2", ini.ReadString("version", ""));
        assertEquals(-60, ini.ReadInt("ALWAYS", "bias", 0));
        // ReadInt hands back the caller's default when PAST yields no bias value.
        assertEquals(-1, ini.ReadInt("PAST", "bias", -1));

        PbIniFile missing = new PbIniFile();
        missing.setFilePath(context, "absent.ini");
        // The file behind this second reader does not exist, yet the lookup returns its default
        // instead of failing.
        assertEquals(-1, missing.ReadInt("SettingForH5", "isSupportUpdate", -1));
    }
}
