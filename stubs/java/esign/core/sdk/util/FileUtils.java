// Stand-in for the e-sign core SDK's FileUtils (not served): called members only.
package esign.core.sdk.util;

import java.io.File;
import java.nio.file.Files;

public class FileUtils {

    public static byte[] convertByteArray(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
