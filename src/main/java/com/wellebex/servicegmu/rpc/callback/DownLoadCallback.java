/*
 * Handles a download response by writing its body to the file at targetPath and returning a
 * JSONObject status instead of the body. err_no is 0 after a full write and flush, and -1 if
 * reading, writing or closing throws; err_info carries the HTTP status message either way.
 * Subclasses supply the remaining Callback methods and can read the path back through getFilePath.
 */
package com.wellebex.servicegmu.rpc.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DownLoadCallback extends Callback<JSONObject>
{
    private String targetPath;

    public String getFilePath()
    {
        return targetPath;
    }

    public DownLoadCallback(String targetPath)
    {
        this.targetPath = targetPath;
    }

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws IOException
    {
        JSONObject jsonObject = new JSONObject();
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        // The parent directory is everything before the last '/': "/sdcard/a/b.zip" gives
        // "/sdcard/a". A path with no '/' makes substring(0, -1) throw.
        File floder = new File(targetPath.substring(0,targetPath.lastIndexOf("/")));

        if(!floder.exists()){
            floder.mkdirs();
        }
        try
        {
            try
            {
                is = response.body().byteStream();
                final long total = response.body().contentLength();

                    // The file is opened without append, so any existing file is truncated and
                    // fully rewritten.
                    fos = new FileOutputStream(targetPath);
                    while ((len = is.read(buf)) != -1)
                    {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    jsonObject.put("err_no", 0);

            } catch (Exception e)
            {
                e.printStackTrace();
                jsonObject.put("err_no", -1);
            } finally
            {
                try
                {
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                } catch (IOException e)
                {
                    // A close failure turns an earlier success into -1.
                    jsonObject.put("err_no",-1);
                    e.printStackTrace();
                }
            }

            // This runs after the streams are closed, on both success and failure.
            jsonObject.put("err_info", response.message());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
