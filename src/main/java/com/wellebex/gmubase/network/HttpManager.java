/*
 * Static HTTP helpers built on URLWrapper connections: a JSON GET, a JSON POST that reports its
 * outcome to an optional Handler, a bitmap download, and small utilities for URL checking and
 * pseudo-random boundary strings. Each request method opens its own connection, reads the whole
 * body only on status 200, and disconnects in a finally block, so calls share no connection state.
 * Failures are caught and turned into a null or empty result instead of being thrown, except
 * errors raised while the bitmap connection is being opened.
 */
package com.wellebex.gmubase.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.gmubase.utils.URLWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
    public static final String KEY_RETCODE = "retcode";
    public static final String RET_ERROR = "10000";
    public static final String RET_SUCCESS = "20000";
    private static final String HTTP_HTTPS_REGEX = "(http|https)://.*?(?=(&nbsp;|\\s|　|<br />|$|[<>]))";
    private static final String LOG_TAG = "QIIHttpManager";

    /**
     * Builds 11 characters (t = 1..11), re-reading the clock on each pass and adding t, so
     * consecutive values usually cycle through the three branches. Example: 1000 % 3 == 1 gives
     * 'A' + 12 = 'M'; 1001 % 3 == 2 gives 'a' + 13 = 'n'; 1002 % 3 == 0 gives "3".
     */
    public static String getBoundry() {
        StringBuffer _sb = new StringBuffer();
        for (int t = 1; t < 12; t++) {

            long time = System.currentTimeMillis() + t;
            if (time % 3 == 0) {
                // The cast binds to time alone, so the % 9 result is an int and append(int) adds
                // its decimal digit, 0 to 8, rather than a control character.
                _sb.append((char) time % 9);
            } else if (time % 3 == 1) {
                _sb.append((char) (65 + time % 26));
            } else {
                _sb.append((char) (97 + time % 26));
            }
        }
        return _sb.toString();
    }

    /**
     * Returns false for null, and for any string with a line break because '.' does not match line
     * terminators.
     */
    public static boolean isUrl(String url) {
        boolean retValue = false;
        if (null == url) {
            return retValue;
        }
        retValue = url.matches(HTTP_HTTPS_REGEX);
        return retValue;
    }


    /**
     * 同步get服务.
     */
    public static Object syncGet(String url) {

        // Stays null unless the status is 200 and the body parses as a JSON object, so callers get
        // null for HTTP errors, I/O failures and bad JSON alike.
        JSONObject jsonObject = null;
        HttpURLConnection urlConn = null;
        try {
            URLWrapper ul = new URLWrapper(url);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Charset", "UTF-8");
            // Only a UTF-8 Charset header is set here; 5000 and the remaining arguments are passed
            // to URLWrapper unchanged.
            urlConn = ul.openConnection("GET", 5000, null, headers, null, true, null, null, null);
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedInputStream bis = new BufferedInputStream(urlConn.getInputStream());
                int len = -1;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                while ((len = bis.read(data)) != -1) {
                    baos.write(data, 0, len);
                    baos.flush();
                }
                baos.close();
                String result = baos.toString("utf-8");
                jsonObject = new JSONObject(result);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }


    public static String sendJsonRequestToService(String url, String reqCode, String userInfo, JSONObject jsonBody, Handler mMsgHandler) {
        // Stays empty on a non-200 status or any exception, so an empty string cannot tell failure
        // apart from an empty success body.
        String returnStr = "";
        HttpURLConnection httpConn = null;
        try{
            URLWrapper ul = new URLWrapper(url);
            httpConn = ul.openConnection("POST", null, null, null, null, true, null, true, true);
            httpConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpConn.connect();
            // Writes into the caller's jsonBody, so the reqcode and userinfo keys remain on that
            // object after the call. A null jsonBody throws here and is reported through the 2308
            // message.
            if (!TextUtils.isEmpty(reqCode)) {
                jsonBody.put("reqcode", URLEncoder.encode(reqCode, "UTF-8"));
            }
            if (!TextUtils.isEmpty(userInfo)) {
                jsonBody.put("userinfo", URLEncoder.encode(userInfo, "UTF-8"));
            }
            PrintWriter out = new PrintWriter(httpConn.getOutputStream());
            out.write(new String(jsonBody.toString().getBytes(), "UTF-8"));
            out.flush();
            out.close();
            if (httpConn.getResponseCode() == 200) {
                InputStream is = httpConn.getInputStream();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer bs = new StringBuffer();
                String str = null;
                // readLine drops line breaks, so a multi-line response comes back joined on a
                // single line.
                while ((str = buffer.readLine()) != null) {
                    bs.append(str);
                }
                buffer.close();
                returnStr = bs.toString();
                // what 1024 is sent only after a 200 response has been read in full. Any exception
                // instead sends what 2308 with the exception message, which may be null.
                if (mMsgHandler != null) {
                    Message msg = new Message();
                    msg.what = 1024;
                    msg.obj = "HttpPost Sucess!";
                    mMsgHandler.sendMessage(msg);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            if(mMsgHandler!=null){
                Message msg = new Message();
                msg.what = 2308;
                msg.obj = e.getMessage();
                mMsgHandler.sendMessage(msg);
            }
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return returnStr;
    }

    /**
     * 网络类型
     */
    public enum RequestType {
        Common, Trade, FundFlow
    }


    /**
     * 消息类型
     *
     */
    public static class MessageObj {
        private String mFuncID;
        private String mUserInfo;
        private Object mData;


        public void setMessageData(Object data) {
            mData = data;
        }

        /**
         * The argument is never read and serves only to fix T, so a mismatched type fails with
         * ClassCastException at the caller's assignment, not here.
         */
        @SuppressWarnings("unchecked")
        public <T> T getMessageData(T t) {

            return (T) mData;

        }

        public String getUserInfo() {
            return mUserInfo;
        }

        public String getmFuncID() {
            return mFuncID;
        }

        public void setUserInfo(String mUserInfo) {
            this.mUserInfo = mUserInfo;
        }

        public void setmFuncID(String mFuncID) {
            this.mFuncID = mFuncID;
        }
    }


    /**
     * http图片获取类
     *
     */
    static public class ImageGetFromHttp {
        /*
         * Gets an image from the given URL.
         *
         * @param url The location of the image.
         *
         * @return The downloaded and decoded bitmap or null in case of error.
         */
        static public Bitmap downloadBitmap(String url) {
            // Opened outside the try, so an exception from URLWrapper here propagates to the
            // caller, and the finally block below only runs once a connection exists.
            HttpURLConnection urlc = new URLWrapper(url).openConnection(null, null, null, null, null, true, null, null, null);

            try {
                final int statusCode = urlc.getResponseCode();

                if (statusCode != HttpURLConnection.HTTP_OK) {
                    final String errorMessage =
                            "Error " + statusCode + " while retrieving bitmap from " + url;

                    return null;
                }

                final InputStream inputstream = urlc.getInputStream();

                // A null stream returns null without decoding.
                if (inputstream != null) {
                    try {
                        final FlushedInputStream fis = new FlushedInputStream(inputstream);

                        // Decodes through FlushedInputStream so that skip calls made during
                        // decoding go past the full requested count.
                        return BitmapFactory.decodeStream(fis);
                    } finally {
                        // Closes the stream even if decoding throws; the connection itself is
                        // disconnected by the outer finally.
                        inputstream.close();
                    }

                }
            } catch (IOException e) {
                final String errorMessage =
                        "I/O error while retrieving bitmap from " + url;

                return null;
            } catch (IllegalStateException e) {
                final String errorMessage = "Incorrect URL: " + url;
                return null;
            } catch (Exception e) {
                final String errorMessage =
                        "Error while retrieving bitmap from " + url;

                return null;
            } finally {
                urlc.disconnect();
            }

            return null;
        }


        /*
         * An InputStream that skips the exact number of bytes provided, unless it
         * reaches EOF.
         */
        public static class FlushedInputStream extends FilterInputStream {
            public FlushedInputStream(InputStream inputStream) {
                super(inputStream);
            }

            @Override
            // 跳过毫无用处的bitmap字流:
            public long skip(long n) throws IOException {
                long totalBytesSkipped = 0L;
                while (totalBytesSkipped < n) {
                    long bytesSkipped = in.skip(n - totalBytesSkipped);
                    if (bytesSkipped == 0L) {
                        int b = read();
                        if (b < 0) {
                            break;
                        } else {
                            bytesSkipped = 1; // we read one byte
                        }
                    }
                    totalBytesSkipped += bytesSkipped;
                }
                return totalBytesSkipped;
            }
        }
    }


}
