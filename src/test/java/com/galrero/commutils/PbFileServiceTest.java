/*
 * Checks PbFileService round trips through the app's private storage. Byte files are saved with an
 * explicit length, and text files are addressed by a path relative to the files directory. For
 * files that do not exist, the service gives -1 or an empty string.
 */
package com.galrero.commutils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galrero.commutils.fileutils.PbFileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbFileServiceTest {

    @Test
    public void privateFilesRoundTripAndMissingOnes() throws Exception {
        PbFileService files = new PbFileService(RuntimeEnvironment.getApplication());

        // Callers size a buffer one byte past the file and read it back, as the self-stock file.
        byte[] data = "[{\"2\":\"1000\"}]".getBytes(StandardCharsets.UTF_8);
        // The third argument is the count written, so only the first data.length - 1 bytes land in
        // the file, as the size check confirms.
        files.saveToFile("newselfstock.dat", data, data.length - 1);
        assertEquals(data.length - 1, files.getFileSize("newselfstock.dat"));
        byte[] buffer = new byte[files.getFileSize("newselfstock.dat") + 1];
        // readFile returns the number of bytes read. That number stays at the file size even
        // though the buffer has a byte to spare.
        assertEquals(data.length - 1, files.readFile("newselfstock.dat", buffer));

        // Config texts live under the files directory, with or without a leading '/'.
        files.saveFileWithPath("pbres/native/VersionConfig.cfg", "{\"AppVersion\":\"1\"}");
        assertEquals("{\"AppVersion\":\"1\"}", files.readFileWithPath("/pbres/native/VersionConfig.cfg"));

        // After deletion, both the size and the read report -1, the read even with an empty
        // buffer. Missing texts from readFileWithPath and getFromAssets come back as an empty
        // string.
        files.deleteFile("newselfstock.dat");
        assertEquals(-1, files.getFileSize("newselfstock.dat"));
        assertEquals(-1, files.readFile("newselfstock.dat", new byte[0]));
        assertEquals("", files.readFileWithPath("pbres/native/absent.json"));
        assertEquals("", PbFileService.getFromAssets(RuntimeEnvironment.getApplication(), "absent.json"));
    }
}
