/*
 * Native plugin that uploads files described by a JSON request to a given URL and reports progress
 * and the server response back to the page. The request is checked first: an unparsable body, an
 * empty upload URL or an empty file list returns one error message without uploading. During the
 * upload every progress step and the final response arrive as successful callbacks, so the page
 * tells them apart by their content.
 */
package com.talsaza.femas.common.plugin;

import com.talsaza.femas.common.api.FmFundRequest;
import com.talsaza.femas.common.bean.UploadBean;
import com.talsaza.femas.common.interfaces.FmFundCallBack;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * 上传插件
 */
public class UploadPlugin implements INativePlugin {
    private static final String TAG = UploadPlugin.class.getSimpleName();

    @Override
    public void execute(PluginContext context, String actionId, String action) {
        String log = "execute: " + action;
        UploadBean uploadBean = FmGsonUtil.fromJson(action, UploadBean.class);
        if (null == uploadBean) {
            context.callback(false, "参数错误或不完整");
            return;
        }
        String uploadUrl = uploadBean.getUploadUrl();
        List<UploadBean.FileItem> fileList = uploadBean.getFileList();
        if (FmStringUtil.isNullOrEmpty(uploadUrl)
                || null == fileList || fileList.size() == 0) {
            context.callback(false, "参数错误或不完整");
            return;
        }
        // One map is reused across progress callbacks and each call overwrites the sizes; e.g. 512
        // of 2048 bytes is sent as {"curSize":512,"totalSize":2048}, without the percentage.
        Map<String, Object> curMap = new HashMap<>();
        FmFundRequest.uploadFiles(context.getActivity(), uploadUrl, fileList,
                new FmFundCallBack.FmUploadFilesListener() {
                    @Override
                    public void onProgress(int uploadPercent, long curSize, long totalSize) {
                        curMap.put("curSize", curSize);
                        curMap.put("totalSize", totalSize);
                        context.callback(true, FmGsonUtil.toJson(curMap));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The failure reason is not passed on; the page always gets the same
                        // message.
                        context.callback(false, "上传失败，请稍后再试");
                    }

                    @Override
                    public void onFinished(UploadBean.Response message) {
                        // The response object is sent back serialized as JSON.
                        String msg = FmGsonUtil.toJson(message);
                        context.callback(true, msg);
                        String finishedLog = "onFinished: " + msg;
                    }
                });
    }

    @Override
    public void destroy() {
    }
}
