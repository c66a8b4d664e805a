/*
 * Writes a download response to targetPath. A 206 partial response that continues exactly where
 * the local file ends is appended to it; any other 200 or 206 body overwrites the file. Any other
 * status code returns at once with err_no -1 and the code in err_info. Results also carry an info
 * object holding the Content-CRC32 and Content-FileId response headers. err_no is 0 only when
 * reading, writing and closing all succeed.
 */
package com.wellebex.servicegmu.rpc.callback;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.h5update.H5ResourceMD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于HTTP断点下载文件回调
 */
public abstract class HttpDownLoadCallback extends Callback<JSONObject>
{
    private String targetPath;

    public String getFilePath()
    {
        return targetPath;
    }

    public HttpDownLoadCallback(String targetPath)
    {
        this.targetPath = targetPath;
    }

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws IOException
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject info = new JSONObject();
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        // The parent directory is everything before the last '/'. A path with no '/' makes
        // substring(0, -1) throw.
        File folder = new File(targetPath.substring(0, targetPath.lastIndexOf("/")));

        if (!folder.exists())
        {
            folder.mkdirs();
        }
        boolean isRange = false;
        File file = new File(targetPath);
        String oldMD5 = "";
        if (file != null)
        {
            oldMD5 = H5ResourceMD5Utils.getInstance().getStringMD5(targetPath);
        }
        if (response.code() == 200)
        {//未使用断点
            String length = response.header("Content-Length");
            // total is only logged, and a 200 response always overwrites the file.
            long total = length != null ? Long.parseLong(length) : -1L;
            LogUtils.d("HSLight", "response code 200 total = " + total);

        } else if (response.code() == 206)
        {//正常的断点下载
            long total = -1L;
            long rangeStart = -1L;
            try
            {
                String range = response.header("Content-Range");
                if (range != null && range.contains("bytes") && range.contains("/") && range.contains("-"))
                {
                    // For a header such as "bytes 1000-4999/5000", stripping "bytes " and
                    // splitting on '-' gives rangeStart 1000, and the text after '/' gives total
                    // 5000. A number that fails to parse is caught, and values not yet parsed stay
                    // -1.
                    rangeStart = Long.parseLong(range.replace("bytes ", "").split("-")[0]);
                    total = Long.parseLong(range.substring(range.indexOf("/") + 1, range.length()));
                }
                LogUtils.d("HSLight", "range = " + range);
                LogUtils.d("HSLight", "rangeStart = " + rangeStart);
                LogUtils.d("HSLight", "response code 206 total = " + total);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            // This open is outside any catch, so a missing local file throws FileNotFoundException
            // out of the method.
            FileInputStream fi = new FileInputStream(targetPath);
            long localRead;
            try
            {
                // The channel size is the number of bytes already on disk.
                localRead = fi.getChannel().size();
            } finally
            {
                fi.close();
            }
            // With 1000 bytes on disk and the header above, 5000 > 1000 and 1000 == 1000, so the
            // body is appended. Any mismatch, or an unparsed header, sends a 206 body to overwrite
            // the file.
            if (total > localRead && localRead == rangeStart)
            {//本地文件没有全部下载完
                isRange = true;
            }
        } else
        {
            try
            {
                jsonObject.put("err_no", -1);
                jsonObject.put("err_info", "网络请求错误,code =" + response.code());
                info.put("contentCRC32", response.header("Content-CRC32"));
                info.put("fileId", response.header("Content-FileId"));
                jsonObject.put("info", info);

            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            return jsonObject;
        }
        try
        {
            try
            {
                is = response.body().byteStream();
                if (isRange)
                {
                    // Append mode places the partial body after the existing bytes.
                    fos = new FileOutputStream(targetPath, true);
                } else
                {
                    fos = new FileOutputStream(targetPath);
                }
                while ((len = is.read(buf)) != -1)
                {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                jsonObject.put("err_no", 0);
                jsonObject.put("err_info", response.message());
                info.put("contentCRC32", response.header("Content-CRC32"));
                info.put("fileId", response.header("Content-FileId"));
                jsonObject.put("info", info);

            } catch (Exception e)
            {
                e.printStackTrace();
                jsonObject.put("err_no", -1);
                // On failure, err_info holds the exception message instead of the HTTP status
                // message.
                jsonObject.put("err_info", e.getMessage());
                info.put("contentCRC32", response.header("Content-CRC32"));
                info.put("fileId", response.header("Content-FileId"));
                jsonObject.put("info", info);
            } finally
            {
                try
                {
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                } catch (IOException e)
                {
                    // A close failure overrides an earlier success with -1 and the close
                    // exception's message.
                    jsonObject.put("err_no", -1);
                    jsonObject.put("err_info", e.getMessage());
                    info.put("contentCRC32", response.header("Content-CRC32"));
                    info.put("fileId", response.header("Content-FileId"));
                    jsonObject.put("info", info);
                    e.printStackTrace();
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
