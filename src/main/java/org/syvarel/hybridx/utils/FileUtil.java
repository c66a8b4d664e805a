/*
 * Reads, writes, appends and deletes text files in the app's private internal storage, addressing
 * each file by name through the Context file APIs. saveFile and appendFile check their arguments
 * and share one writer that opens the file in replace or append mode and encodes UTF-8. readFile
 * decodes UTF-8 the same way. Failures come back as false or as an empty or partial string rather
 * than as exceptions.
 */
package org.syvarel.hybridx.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 *  文件工具类
 */
public class FileUtil {
    private static final String FILE_UTIL_TAG = "FileUtil";

    /**
     * mode decides whether existing content is replaced or extended. isSuccess becomes true only
     * after both write and flush complete. The writer is closed before the underlying stream so
     * its encoder is flushed first.
     */
    private static boolean writeFile(Context ctx, String filePath, String content, int mode) {
        if (ctx == null) {
            return false;
        }

        boolean isSuccess = false;
        OutputStreamWriter outStream = null;
        FileOutputStream fos = null;
        try {
            // openFileOutput takes a bare name inside the app's files directory. A name containing
            // a path separator throws, lands in the catch and yields false.
            fos = ctx.openFileOutput(filePath, mode);
            outStream = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            outStream.write(content);
            outStream.flush();
            isSuccess = true;
        } catch (Exception e) {
            Log.getStackTraceString(e);
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }

        return isSuccess;
    }


    /**
     * Text is appended with no separator, so callers must add their own newlines if they need
     * them.
     */
    public static boolean appendFile(Context ctx, String filePath, String content) {
        if (ctx == null || filePath == null || filePath.trim().isEmpty() || content == null) {
            return false;
        }

        return writeFile(ctx, filePath, content, Context.MODE_APPEND);
    }

    public static String readFile(Context ctx, String filePath) {
        if (ctx == null || filePath == null || filePath.trim().isEmpty()) {
            return "";
        }

        FileInputStream fis = null;
        InputStreamReader inputStream = null;
        BufferedReader bufferedReader = null;
        StringBuilder builder = new StringBuilder();
        try {
            fis = ctx.openFileInput(filePath);
            inputStream = new InputStreamReader(fis, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStream);

            String content    = "";
            // readLine strips line terminators and the lines are joined with nothing between them,
            // so "a\nb" comes back as "ab". A missing file returns "".
            while ((content = bufferedReader.readLine()) != null) {
                builder.append(content);
            }

        } catch (Exception e) {
            Log.getStackTraceString(e);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }

        return builder.toString();
    }

    public static boolean removeFile(Context ctx, String filePath) {
        if (ctx == null || filePath == null || filePath.trim().isEmpty()) {
            return false;
        }

        // Context.deleteFile returns false when no such file exists.
        return ctx.deleteFile(filePath);
    }

    public static boolean saveFile(Context ctx, String filePath, String content) {
        if (ctx == null || filePath == null || filePath.trim().isEmpty() || content == null) {
            return false;
        }

        // MODE_PRIVATE replaces any existing content of the file.
        return writeFile(ctx, filePath, content, Context.MODE_PRIVATE);
    }

}
