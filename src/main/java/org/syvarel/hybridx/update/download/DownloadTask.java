/*
 * Downloads one package on an AsyncTask worker, buffering the whole body in memory while computing
 * its MD5. It then checks the hex digest against the response's Signature header with
 * SignatureUtil.verifySignature. The file is written only when that check passes and the target
 * path stays inside saveDir. doInBackground returns 1 on success or null otherwise, and
 * onPostExecute turns that into onSuccess or onFailure on the main thread, while progress
 * percentages flow through publishProgress to the listener.
 */
package org.syvarel.hybridx.update.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.syvarel.hybridx.utils.RandomUtil;
import org.syvarel.hybridx.utils.SignatureUtil;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Used only as the key for verifySignature.
     */
    private final String appKey;
    /**
     * Also reported back as downType in onSuccess, and it chooses the fallback file name.
     */
    private int fileType = 0; //0:APK 1:ZIP
    /**
     * Set from Content-Disposition or a fallback during doInBackground, and read later in
     * onPostExecute.
     */
    private String fileName;
    private final String saveDir;
    private final DownloadListener2 listener;

    public DownloadTask(String appKey, int fileType, String saveDir, DownloadListener2 listener) {
        this.appKey = appKey;
        this.fileType = fileType;
        this.saveDir = saveDir;
        this.listener = listener;
    }

    @Override
    public Integer doInBackground(String... params) {
        // An empty URL or save directory returns null, which onPostExecute reports as failure.
        if (TextUtils.isEmpty(params[0])) {
            return null;
        }

        if (TextUtils.isEmpty(saveDir)) {
            return null;
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        boolean isSuccess = false;
        try {
            URL url = new URL(params[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(3000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            // Is -1 when the server sends no length, which keeps progress at 0.
            long fileLength = urlConnection.getContentLength();
            String signature = urlConnection.getHeaderField("Signature");
            String headerField = urlConnection.getHeaderField("Content-Disposition");
            if (!TextUtils.isEmpty(headerField)) {
                // Reinterprets the header's raw bytes as GBK so non-Latin names survive, then
                // takes the text between the first and last double quote; e.g. attachment;
                // filename="h5.zip" gives h5.zip.
                String tempStr = new String(headerField.getBytes(StandardCharsets.ISO_8859_1), "GBK");
                if (!TextUtils.isEmpty(tempStr)) {
                    int start = tempStr.indexOf((int) '"');
                    int end = tempStr.lastIndexOf("\"");
                    if (start >= 0 && end > start) {
                        fileName = tempStr.substring(start + 1, end);
                    }
                }
            }
            if (TextUtils.isEmpty(fileName)) {
                // fileType 0 falls back to hybridx.apk, and any other value to h5.zip.
                fileName = (fileType == 0) ? "hybridx.apk" : "h5.zip";
            }
            String log = "total  = " + fileLength + "，fileName=" + fileName;

            inputStream = urlConnection.getInputStream();

            long total = 0;
            int len;
            byte[] buf = new byte[1024];

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            BufferedInputStream is = new BufferedInputStream(inputStream);

            MessageDigest md = MessageDigest.getInstance("MD5");

            int progress;
            while ((len = is.read(buf)) != -1) {
                // On cancel returns null; AsyncTask then calls onCancelled instead of
                // onPostExecute, so the listener gets neither callback.
                if (isCancelled()) {
                    return null;
                }

                md.update(buf, 0, len);
                stream.write(buf, 0, len);

                total += len;
                // E.g. 512 of 2048 bytes gives 25.
                progress = fileLength > 0 ? (int) ((total * 1.0f / fileLength) * 100) : 0;
                publishProgress(progress);
            }

            stream.close();
            byte[] md5sig = md.digest();
            String msg = RandomUtil.toHexString(md5sig);

            // No file is written unless the digest verifies, and a missing header passes a null
            // signature to the check.
            boolean result = SignatureUtil.verifySignature(msg, signature, appKey);
            String logVerify = "\nmd5sig  = " + msg + ",\nsignature  = " + signature + "\n,appkey=" + appKey;

            if (result) {
                byte[] bytes = stream.toByteArray();

                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File fileDownloaded = new File(saveDir + File.separator + fileName);
                // Canonical paths keep a name containing .. from landing outside saveDir; such a
                // file is skipped and the task fails.
                if (isInsideDir(dir, fileDownloaded)) {
                    if (fileDownloaded.exists()) {
                        fileDownloaded.delete();
                    }
                    fileOutputStream = new FileOutputStream(fileDownloaded);
                    fileOutputStream.write(bytes);
                    // Success means the file exists after writing.
                    isSuccess = fileDownloaded.exists();
                }
            }

        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        if (isSuccess) {
            return 1;
        } else {
            return null;
        }
    }

    /**
     * The trailing separator keeps a sibling such as hybridx2 from matching hybridx.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath + File.separator);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int progress = values[0];
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result != null && result == 1) {
            if (listener != null) {
                listener.onSuccess(fileType, saveDir, fileName);
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

}
