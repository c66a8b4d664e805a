/*
 * Runs one multipart/form-data file upload over HttpURLConnection as a Callable whose Integer
 * result is one of the status codes declared here. The URL, file path, boundary key and form-data
 * name are set on public fields, and headers, form fields, timeout and callback through setters,
 * before the task is submitted. call() checks the network, URL, boundary and file, writes the form
 * fields and the file part header, streams the file with throttled progress callbacks, then reads
 * the response headers and body. cancel() can run on another thread: it sets an abort flag, closes
 * the shared streams and connection, and reports CANCEL itself, so call() checks the flag between
 * steps and returns CANCEL without a second onFinish.
 */
package com.wellebex.gmubase.network;

import android.text.TextUtils;

import com.wellebex.gmubase.Interface.IUploadCallback;
import com.wellebex.gmubase.utils.GmuUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class UploadAsyncTask implements Callable<Integer>{

    private IUploadCallback callback = null;

    /**
     * Shared with cancel(), which closes them from another thread so that a blocked read or write
     * in call() fails and the run can end.
     */
    private HttpURLConnection connection = null;
    private DataOutputStream out = null;
    private FileInputStream source = null;

    //请求头Map
    private JSONObject mHeader = null;
    //表单数据Map
    private JSONObject mFormData = null;
    //连接超时时间，单位毫秒
    public Integer mTimeout = null;

    //URL
    public String mUrl = null;
    //上传文件路径
    public String mFilePath = null;
    //分割边界
    public String mBoundaryKey = null;
    //formdata参数名
    public String mFormdataName = null;

    /**
     * Set by UploadManager.upload after submission; cancel, isCanceled and isDone go through it,
     * and until it is set they report false or skip the future.
     */
    public Future future = null;

    /**
     * Result codes returned by call() and passed to onFinish.
     */
    public static final int DONE = 0;
    public static final int CANCEL = 1;
    public static final int ERROR_NETWORK_DISCONNECT = 2;
    public static final int ERROR_TIMEOUT = 3;
    public static final int ERROR_FAILED = 4;
    public static final int ERROR_FILE_NOT_FOUND = 5;
    public static final int ERROR_FILE_BAD_TYPE = 6;
    public static final int ERROR_BAD_URL = 7;
    public static final int ERROR_BAD_BOUNDARY = 8;
    public static final int ERROR_TASK_SIZE_LIMIT = 9;

    /**
     * Set to true only by cancel(); call() reads it between steps and clears it whenever it
     * returns CANCEL.
     */
    private boolean mAbortTask = false;
    /**
     * Starting at -1 makes currentTime minus this exceed 100 on the first chunk, so the first
     * chunk always reports progress.
     */
    private long mLastProgressUpdateTime = -1;
    private long mUpSize = 0;
    private long mTotalSize= 0;

    public UploadAsyncTask() {

    }

    public UploadAsyncTask(IUploadCallback callback) {
        setCallback(callback);
    }

    /**
     * May run while call() is blocked on a pool thread: closing source and out makes the pending
     * read or write throw, call() catches it, sees mAbortTask and returns CANCEL without calling
     * onFinish, leaving this method's report as the only one.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        mAbortTask = true;
        try {
            if(source != null) {
                source.close();
            }
            if(out != null) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(connection != null) {
            connection.disconnect();
        }
        if(future != null) {
            future.cancel(mayInterruptIfRunning);
        }
        if(callback != null) {
            callback.onFinish(mBoundaryKey, CANCEL, getErrMsg(CANCEL));
        }
    }

    public String getKey() {
        return mBoundaryKey;
    }

    public boolean isCanceled() {
        if(future != null) {
            return future.isCancelled();
        }

        return false;
    }

    public boolean isDone() {
        if(future != null) {
            return future.isDone();
        }

        return false;
    }

    public void setCallback(IUploadCallback c) {
        callback = c;
    }

    public void setFormData(JSONObject formData) {
        mFormData = formData;
    }

    public void setHeader(JSONObject header) {
        mHeader = header;
    }

    /**
     * Values of zero or less are ignored, leaving the earlier value, or null so that no connect
     * timeout is set on the connection.
     */
    public void setTimout(int t) {
        if(t > 0) {
            mTimeout = t;
        }
    }

    /**
     * Gives the message passed to onFinish; ERROR_BAD_URL, ERROR_FAILED and ERROR_TASK_SIZE_LIMIT
     * have no case of their own and get the default text.
     */
    private String getErrMsg(int errorCode) {
        switch(errorCode) {
            case DONE:
                return "success";

            case CANCEL:
                return "cancel by user";

            case ERROR_TIMEOUT:
                return "timeout";

            case ERROR_NETWORK_DISCONNECT:
                return "network disconnect";

            case ERROR_FILE_NOT_FOUND:
                return "upload file not found";

            case ERROR_FILE_BAD_TYPE:
                return "don't support upload directory";

            case ERROR_BAD_BOUNDARY:
                return "bad boundary";

            default:
                return "unknow error";
        }
    }


    /**
     * Returns a status code; every path except the CANCEL returns also reports that code through
     * onFinish when a callback is set.
     */
    @Override
    public Integer call() throws Exception {
        // Cancelled before a pool thread started the task; cancel() has already sent onFinish.
        if(mAbortTask) {
            mAbortTask = false;
            return CANCEL;
        }

        if(!NetworkManager.getInstance().isNetworkConnected()) {
            if(callback != null) {
                callback.onFinish(mBoundaryKey, ERROR_NETWORK_DISCONNECT, getErrMsg(ERROR_NETWORK_DISCONNECT));
            }
            return ERROR_NETWORK_DISCONNECT;
        }

        URL httpUrl = null;
        //create a new url
        try{
            httpUrl = new URL(mUrl);
        }catch(MalformedURLException e){
            e.printStackTrace();
            if(callback != null) {
                callback.onFinish(mBoundaryKey, ERROR_BAD_URL, getErrMsg(ERROR_BAD_URL));
            }
            return ERROR_BAD_URL;
        }

        // The boundary key is both the task id in every callback and the multipart separator, so
        // an empty one is rejected before any connection is opened.
        if(TextUtils.isEmpty(mBoundaryKey)) {
            if(callback != null) {
                callback.onFinish(mBoundaryKey, ERROR_BAD_BOUNDARY, getErrMsg(ERROR_BAD_BOUNDARY));
            }
            return ERROR_BAD_BOUNDARY;
        }

        if(TextUtils.isEmpty(mFilePath)) {
            if(callback != null) {
                callback.onFinish(mBoundaryKey, ERROR_FILE_NOT_FOUND, getErrMsg(ERROR_FILE_NOT_FOUND));
            }
            return ERROR_FILE_NOT_FOUND;
        }

        //相对路径转换成绝对路径
        String filePath = mFilePath;
        // Paths with this prefix are resolved by GmuUtils; any other path is used as given.
        if(filePath.startsWith("LightResource://")) {
            filePath = GmuUtils.getCommonFilePath(mFilePath);
        }
        File resourceFile = new File(filePath);
        if(!resourceFile.exists()){
            if(callback != null) {
                callback.onFinish(mBoundaryKey, ERROR_FILE_NOT_FOUND, getErrMsg(ERROR_FILE_NOT_FOUND));
            }
            return ERROR_FILE_NOT_FOUND;
        }

        if(resourceFile.isDirectory()){
            if(callback != null) {
                callback.onFinish(mBoundaryKey, ERROR_FILE_BAD_TYPE, getErrMsg(ERROR_FILE_BAD_TYPE));
            }
            return ERROR_FILE_BAD_TYPE;
        }

        String errMsg = "";
        int errorCode = DONE;
        try {
            connection = (HttpURLConnection) httpUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            // Only the connect timeout is configured; no read timeout is set here.
            if(mTimeout != null) {
                connection.setConnectTimeout(mTimeout);
            }

            //Header配置
            if(null != mHeader) {
                // Each value is read as a string with optString, and setRequestProperty replaces
                // an earlier value set for the same key.
                Iterator<?> it = mHeader.keys();
                while(it.hasNext()){
                    String key = it.next().toString();
                    String header = mHeader.optString(key);
                    connection.setRequestProperty(key, header);
                }
            }

            if(mAbortTask) {
                mAbortTask = false;
                return CANCEL;
            }

            // Set after the custom headers, so these two replace same-named entries taken from
            // mHeader.
            connection.setRequestProperty("connection", "keep-alive");
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + mBoundaryKey);

            // Collects everything written before the file bytes: one part per form field, each
            // value URL-encoded with the platform default charset, then the file part's header
            // lines.
            StringBuffer dataStream = new StringBuffer();
            //拼装formData
            if(null != mFormData) {
                Iterator<?> it = mFormData.keys();
                while(it.hasNext()){
                    String key = it.next().toString();
                    String val = mFormData.optString(key);
                    dataStream.append("--");
                    dataStream.append(mBoundaryKey + "\r\n");
                    dataStream.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n\r\n");
                    dataStream.append(URLEncoder.encode(val));
                    dataStream.append("\r\n");
                }
            }

            dataStream.append("--").append(mBoundaryKey + "\r\n");
            //获取文件名称
            String fileName = resourceFile.getName();
            //从尾部提取扩展名
            int index = fileName.lastIndexOf(".");
            // For "photo.tar.gz" the last dot splits it into name "photo.tar" and extension ".gz";
            // with no dot the name is kept whole and the extension stays empty.
            String extension = "";
            if(index != -1){
                extension = fileName.substring(index);
                fileName = fileName.substring(0,index);
            }
            //特殊情况\未知类型则自动填入extension
            if(extension.equals("") || extension.equals(".image") || extension.equals(".file")
                    || extension.equals(".video") || extension.equals(".audio")){
                // An empty or placeholder extension is replaced by what GmuUtils derives from the
                // file, so the filename sent still has a real extension.
                extension = GmuUtils.getFileExtension(resourceFile);
            } else {
                // Drops the leading dot, so ".gz" becomes "gz" and is rejoined below as
                // "photo.tar.gz".
                extension = extension.substring(1);
            }
            //filename 后缀可根据业务需求添加
            dataStream.append("Content-Disposition: form-data; name=\"" + mFormdataName +"\"; filename=\"" + fileName + "." + extension + "\"" + "\r\n");
            dataStream.append("Content-Type: application/octet-stream\r\n\r\n");
            // The body is written as head, raw file bytes, foot; foot ends the file part with CRLF
            // and closes the multipart body with the boundary followed by two dashes.
            byte[] head = dataStream.toString().getBytes("utf-8");
            byte[] foot = ("\r\n--" + mBoundaryKey + "--\r\n").getBytes("utf-8");

            if(mAbortTask) {
                mAbortTask = false;
                return CANCEL;
            }

            // Both values feed onProgressUpdate; the equality test in the loop forces a report for
            // the chunk that completes the file.
            mTotalSize = resourceFile.length();
            mUpSize = 0;

            connection.connect();
            out = new DataOutputStream(connection.getOutputStream());
            out.write(head);

            source = new FileInputStream(resourceFile);
            // 读取文件内容
            byte[] buffer = new byte[1024];
            int len = 0;
            // On abort the loop stops early, and the mAbortTask check after the finally block
            // turns the outcome into CANCEL, whatever the remaining writes do.
            while((len = source.read(buffer)) != -1){
                if(mAbortTask) {
                    break;
                }

                out.write(buffer, 0, len);

                mUpSize += len;
                // Throttles progress: after a report at 0 ms, a chunk at 50 ms sends nothing, one
                // at 101 ms is reported, and the final chunk is reported whenever mUpSize reaches
                // mTotalSize.
                long currentTime = System.currentTimeMillis();
                //每100毫秒回调一次
                if(currentTime - mLastProgressUpdateTime > 100 || mUpSize == mTotalSize)
                {
                    if (callback != null) {
                        callback.onProgressUpdate(mBoundaryKey, mUpSize, mTotalSize);
                    }
                    mLastProgressUpdateTime = currentTime;
                }
            }

            out.write(foot);
            out.flush();

            if(!mAbortTask) {
                // Reading the header fields waits for the server's response; values of a
                // multi-valued header are joined with no separator, so "a" and "b" become "ab".
                Map<String, List<String>> headersMap = connection.getHeaderFields();
                JSONObject headers = new JSONObject();

                for (Map.Entry<String, List<String>> entry : headersMap.entrySet()) {
                    List<String> valueList = entry.getValue();
                    int count = valueList.size();
                    String value = "";
                    for (int i = 0; i < count; i++) {
                        value = value + valueList.get(i);
                    }

                    String key = entry.getKey();
                    // HttpURLConnection lists the status line under a null key, which is skipped
                    // so it does not enter the headers JSON.
                    if (TextUtils.isEmpty(key) || "null".equalsIgnoreCase(key)) {
                        continue;
                    }
                    headers.put(key, value);
                }

                if (callback != null) {
                    callback.onHeaderReceived(mBoundaryKey, headers);
                }


                // getInputStream throws for HTTP error statuses, which ends in the IOException
                // branch as ERROR_FAILED; on success the body, joined with line breaks dropped,
                // becomes the message passed to onFinish.
                InputStream in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer responseData = new StringBuffer();
                String line;
                while((line = reader.readLine()) != null) {
                    responseData.append(line);
                }
                errMsg = responseData.toString();
                in.close();
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // This catch comes before IOException, its superclass, so timeouts get their own code.
            errorCode = ERROR_TIMEOUT;
            errMsg = getErrMsg(errorCode);
        } catch (IOException e) {
            e.printStackTrace();
            errorCode = ERROR_FAILED;
            errMsg = getErrMsg(errorCode);
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = ERROR_FAILED;
            errMsg = getErrMsg(errorCode);
        } finally {
            // Runs on every exit from the try, including the CANCEL return, so the file, stream
            // and connection are released even when cancel() has already closed some of them.
            try {
                if(source != null) {
                    source.close();
                }
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(connection != null) {
                connection.disconnect();
            }
        }

        // An abort during the upload overrides any result, including success or an error it
        // caused. cancel() has already sent onFinish for it.
        if(mAbortTask) {
            mAbortTask = false;
            return CANCEL;
        }

        if(callback != null) {
            callback.onFinish(mBoundaryKey, errorCode, errMsg);
        }

        mAbortTask = false;

        return errorCode;
    }
}
