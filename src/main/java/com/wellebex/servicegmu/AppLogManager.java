/*
 * Fetches log-upload tasks from the "loggw" service and answers each one with this device's hourly
 * .log files. getLogTaskId requests the tasks and pareResultJson turns the reply into LogTaskBean
 * objects. getUploadFileList maps each task's start and end times to date folders and hour bounds,
 * zips the matching files and builds a JSON file list per task; upLoadFileWithTaskId then posts
 * each list. When the server accepts a list, uploadFile2Server sends each zip by the id recorded
 * in filemap and deletes the zip once a result comes back.
 */
package com.wellebex.servicegmu;

import android.text.TextUtils;

import com.wellebex.gmubase.Interface.IAppLogManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects hour-based log files for server-issued tasks, zips each one beside its source, and
 * uploads the zips. The file lists are shared instance fields, so one task's run overwrites the
 * previous task's; the id-to-path map is cleared once per batch of tasks.
 */
public class AppLogManager implements IAppLogManager {

    /**
     * Maps each generated file id to its zip's absolute path; filled in getUploadFileList and read
     * later inside the upload callbacks to find the file to send and then delete.
     */
    private HashMap<Long, String> filemap = new HashMap<>();
    /**
     * Absolute paths of the .log files matched for the task being processed; the scan methods only
     * append, so getUploadFileList clears it before each task.
     */
    private ArrayList<String> fileList = new ArrayList<>();
    /**
     * Absolute paths of the current task's zips, including zips that already existed before
     * fileToZip ran.
     */
    private ArrayList<String> fileZipList = new ArrayList<>();

    private static AppLogManager mInstance;

    /**
     * Lazily creates the single shared instance; synchronized, so concurrent first calls build
     * only one.
     */
    public static synchronized AppLogManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppLogManager();
        }
        return mInstance;
    }

    public String diskPath = GmuUtils.getSandBoxPathNoSlash();
    /**
     * Root of the log tree: logs are looked up in folder/<year-month-day>/ and named by a leading
     * hour before the first dot, such as 09.log.
     */
    public String folder = diskPath + File.separatorChar + "logs" + File.separator + "file";


    /**
     * upload log files method
     */
    private void uploadFile2Server(HashMap<Long, JSONObject> map, Long taskId) {
        // taskDetail is the JSON built in getUploadFileList, so its appLogFiles ids are the keys
        // placed in filemap.
        JSONObject taskDetail = map.get(taskId);
        try {
            JSONArray legFilesArray = taskDetail.getJSONArray("appLogFiles");
            int logFilesLength = legFilesArray.length();
            for (int i = 0; i < logFilesLength; i++) {
                JSONObject jsonObject = legFilesArray.getJSONObject(i);
                final long fileId = jsonObject.optLong("id");
                JSONObject params = new JSONObject();
                params.put("id", fileId);
                //开始上传文件
                LightRequestHelper.getInstance().upload("loggw", LightRequestHelper.getFunctionUploadLog(), filemap.get(fileId), params, new LightRequestCallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        // The zip is deleted whenever a result arrives, whatever the result holds;
                        // the source .log file stays.
                        String filePathName = filemap.get(fileId);
                        File file = new File(filePathName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * zip压缩
     */
    public boolean fileToZip(String sourceFilePath, String zipFilePath, String fileName) {
        // Returns true only when a new zip was written; it returns false for a missing source or
        // an already existing zip, though an existing zip is still queued in fileZipList.
        boolean flag = false;
        File sourceFile = new File(sourceFilePath);
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        ZipOutputStream zos = null;

        if (!sourceFile.exists()) {
            return false;
        } else {
            try {
                // The zip lands next to its source, named after it plus .zip: source /d/09.log
                // with zipFilePath /d gives /d/09.log.zip.
                File zipFile = new File(zipFilePath + "/" + fileName + ".zip");
                if (zipFile.exists()) {
                    fileZipList.add(zipFile.getAbsolutePath());
                } else { //zip文件不存在，就执行压缩
                    fos = new FileOutputStream(zipFile);
                    zos = new ZipOutputStream(new BufferedOutputStream(fos));
                    byte[] bufs = new byte[1024 * 10];
                    // One entry per archive, named after the source file alone, so the zip holds
                    // no directory path.
                    ZipEntry ze = new ZipEntry(sourceFile.getName());
                    zos.putNextEntry(ze);
                    //读取待压缩的文件并写入压缩包里
                    fis = new FileInputStream(sourceFile);
                    bis = new BufferedInputStream(fis, 1024 * 10);
                    int read = 0;
                    // Copies in 10 KB chunks until read returns -1 at end of file.
                    while ((read = bis.read(bufs, 0, 1024 * 10)) != -1) {
                        zos.write(bufs, 0, read);
                    }
                    fileZipList.add(zipFile.getAbsolutePath());
                    flag = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // I/O failures are rethrown unchecked, so they escape getUploadFileList, whose
                // catch handles only JSONException, and stop the whole batch.
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                //关闭流
                try {
                    // Closing bis also closes fis; closing zos finishes the archive and closes the
                    // buffered stream and fos beneath it.
                    if (null != bis) bis.close();
                    if (null != zos) zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        }
        return flag;
    }

    /**
     * 非同一天任务要上传的文件列表
     */
    public void getDiffFileList(String path, String time, boolean isEnd) {
        // Scans one edge day of a multi-day task. With isEnd false it keeps hours at or after time
        // (the start day); with isEnd true it keeps hours at or before it (the end day).
        // Subfolders are searched with the same bound.
        File file = new File(path);
        // 如果路径不存在
        if (!file.exists()) {
            return;
        } else {
            // 获取路径下所有的子文件
            File[] files = file.listFiles();
            // 如果目录为空，直接退出
            if (files == null || files.length == 0) return;
            for (File f : files) {
                // 如果还是文件夹 进行递归
                if (f.isDirectory()) {
                    getDiffFileList(f.getAbsolutePath(), time, isEnd);
                } else {
                    String fileName = f.getAbsolutePath();
                    if (fileName.endsWith(".log")) {
                        int startIndex = fileName.lastIndexOf("/");
                        String fileNameTo = fileName.substring(startIndex + 1);
                        // The hour is the name up to its first dot, so 09.log gives 9; a name
                        // whose prefix is not a number makes Integer.parseInt throw
                        // NumberFormatException.
                        int hourLog = fileNameTo.indexOf(".");
                        String hour = fileNameTo.substring(0, hourLog);
                        if (isEnd) {
                            if (Integer.parseInt(hour) <= Integer.parseInt(time)) {
                                fileList.add(f.getAbsolutePath());
                            }
                        } else {
                            if (Integer.parseInt(hour) >= Integer.parseInt(time)) {
                                fileList.add(f.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 需要的文件列表
     */
    public void getFileList(String path, String startTime, String endTime) {


        // Same walk as getDiffFileList, but it keeps hours within an inclusive range: start "09"
        // and end "13" keep 09.log through 13.log.
        File file = new File(path);
        // 如果路径不存在
        if (!file.exists()) {
            return;
        } else {
            // 获取路径下所有的子文件
            File[] files = file.listFiles();
            // 如果目录为空，直接退出
            if (files == null || files.length == 0) return;
            for (File f : files) {
                // 如果还是文件夹 进行递归
                if (f.isDirectory()) {
                    getFileList(f.getAbsolutePath(), startTime, endTime);
                } else {
                    String fileName = f.getAbsolutePath();
                    if (fileName.endsWith(".log")) {
                        int startIndex = fileName.lastIndexOf("/");
                        String fileNameTo = fileName.substring(startIndex + 1);
                        int hourLog = fileNameTo.indexOf(".");
                        String hour = fileNameTo.substring(0, hourLog);
                        if (Integer.parseInt(hour) >= Integer.parseInt(startTime) && Integer.parseInt(hour) <= Integer.parseInt(endTime)) {
                            fileList.add(f.getAbsolutePath());
                        }
                    }

                }
            }
        }

    }

    @Override
    public void getLogTaskId() {
        try {
            JSONObject params = new JSONObject();
            String uid = UserManager.getUid();
            // A missing or empty uid is sent as an empty string rather than left out.
            params.put("userId", TextUtils.isEmpty(uid)
                    ? ""
                    : uid);
            params.put("appId", AppConfig.getAppId());
            params.put("udid", AppConfig.getDeviceUUID());
            LightRequestHelper.getInstance().requestGet("loggw", LightRequestHelper.getFunctionGetLogTask(), params, new LightRequestCallback() {
                @Override
                public void onResult(JSONObject result) {
                    // The reply drives parsing, zipping and the list uploads, all from inside this
                    // callback.
                    pareResultJson(result);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public HashMap<Long, JSONObject> getUploadFileList(ArrayList<LogTaskBean> taskIds) {
        // Null or empty input returns null; otherwise the result maps each taskId to its JSON
        // body, and the map may be partial if a JSONException stops the loop.
        if (taskIds == null || taskIds.size() <= 0) return null;
        HashMap<Long, JSONObject> taskMaps = null;
        try {
            taskMaps = new HashMap<>();
            filemap.clear();
            Calendar ca = Calendar.getInstance();
            for (LogTaskBean beTa : taskIds) {
                ca.setTimeInMillis(beTa.getStarTime());
                int startYear = ca.get(Calendar.YEAR);
                int startMonth = ca.get(Calendar.MONTH) + 1;
                int startDay = ca.get(Calendar.DAY_OF_MONTH);
                int startHour = ca.get(Calendar.HOUR_OF_DAY);
                // The start hour is zero-padded to match file names, so 9 becomes "09".
                String startYearStr = String.format("%02d", startHour);
                beTa.setStartHour(startYearStr);
                beTa.setStartYMD(startYear + "-" + String.format("%02d", startMonth) + "-" + String.format("%02d", startDay));

                ca.setTimeInMillis(beTa.getEndTime());
                int endYear = ca.get(Calendar.YEAR);
                int endMonth = ca.get(Calendar.MONTH) + 1;
                int endDay = ca.get(Calendar.DAY_OF_MONTH);
                int endHour = ca.get(Calendar.HOUR_OF_DAY);
                int min = ca.get(Calendar.MINUTE);
                // An end exactly on the hour leaves that hour out: 14:00 gives end hour 13, while
                // 14:30 keeps 14. At 00:00 the end hour becomes -1, formatted as "-1", so no file
                // on the end day qualifies.
                if (min == 0) {
                    endHour = endHour - 1;
                }
                String endYearStr = String.format("%02d", endHour);
                beTa.setEndHour(endYearStr);
                beTa.setEndYMD(endYear + "-" + String.format("%02d", endMonth) + "-" + String.format("%02d", endDay));

                long taskId = beTa.getTaskId();

                JSONObject eachTaskDetail = new JSONObject();

                JSONObject appInfo = new JSONObject();
                appInfo.put("platform", "android");
                appInfo.put("udid", LightRequestHelper.getInstance().getDeviceUUID());
                appInfo.put("userName", UserManager.getNickname());
                eachTaskDetail.put("appInfo", appInfo);

                JSONArray logListArray = new JSONArray();
                String dateFolder = null;
                //同一天的任务
                if (beTa.getStartYMD().equals(beTa.getEndYMD())) {
                    fileList.clear();
                    dateFolder = folder + File.separator + beTa.getStartYMD();
                    getFileList(dateFolder, beTa.getStartHour(), beTa.getEndHour());
                } else {
                    fileList.clear();
                    dateFolder = folder + File.separator + beTa.getStartYMD();
                    // Multi-day tasks scan the start day and the end day by hour bounds, and every
                    // day in between in full.
                    getDiffFileList(dateFolder, beTa.getStartHour(), false);
                    Calendar mid = Calendar.getInstance();
                    mid.setTimeInMillis(beTa.getStarTime());
                    mid.add(Calendar.DAY_OF_MONTH, 1);
                    // Starting one day after the start time, whole days are scanned until the end
                    // date or end time is reached. A task from 22:00 on day D to 03:30 on day D+2
                    // scans D from hour 22, all of D+1, then D+2 up to hour 03.
                    while (mid.getTimeInMillis() < beTa.getEndTime()) {
                        String midYMD = mid.get(Calendar.YEAR) + "-" + String.format("%02d", mid.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", mid.get(Calendar.DAY_OF_MONTH));
                        if (midYMD.equals(beTa.getEndYMD())) break;
                        getFileList(folder + File.separator + midYMD, "00", "23");
                        mid.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    dateFolder = folder + File.separator + beTa.getEndYMD();
                    getDiffFileList(dateFolder, beTa.getEndHour(), true);
                }
                // Reset per task, so each task reports only its own zips; each log path is split
                // at its last slash into folder and file name for fileToZip.
                fileZipList.clear();
                for (String filePath : fileList) {
                    int ls = filePath.lastIndexOf("/");
                    String fileName = filePath.substring(ls + 1);
                    String fileNameTo = filePath.substring(0, ls);
                    fileToZip(filePath, fileNameTo, fileName);
                }

                for (String filePathZip : fileZipList) {
                    int ls = filePathZip.lastIndexOf("/");
                    String fileName = filePathZip.substring(ls + 1);
                    int logStart = filePathZip.lastIndexOf("-");
                    // hourFile is the text between the last hyphen and the last slash, which is
                    // the day part of the date folder for a file sitting directly in it. fileDate
                    // is the zip name up to its first dot, which is the hour.
                    String hourFile = filePathZip.substring(logStart + 1, ls);
                    int hourLog = fileName.indexOf(".");
                    String fileDate = fileName.substring(0, hourLog);
                    // The id is "4", then the taskId padded to 11 digits, then those two pieces:
                    // taskId 123 with .../x-05/09.log.zip gives 4000000001230509.
                    String fileId = String.format("4%011d%s%s", taskId, hourFile, fileDate);
                    long fileIdLong = Long.valueOf(fileId);
                    // The same id keys the zip path here and goes into the JSON entry sent to the
                    // server, which is how uploadFile2Server links them.
                    filemap.put(fileIdLong, filePathZip);
                    JSONObject fileDictionary = new JSONObject();
                    fileDictionary.put("id", fileIdLong);
                    fileDictionary.put("name", fileName);
                    logListArray.put(fileDictionary);
                }
                eachTaskDetail.put("appLogFiles", logListArray);
                taskMaps.put(taskId, eachTaskDetail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taskMaps;
    }

    public void pareResultJson(JSONObject result) {
        try {
            // Only err_no 0 with a non-empty data array starts any work; a missing field throws
            // JSONException, which is logged and ends parsing.
            if (result != null && result.getInt("err_no") == 0) {
                JSONArray nativeDataList = result.getJSONArray("data");
                if (nativeDataList.length() > 0) {
                    int dataCount = nativeDataList.length();
                    ArrayList<LogTaskBean> listTaskBean = new ArrayList<>();
                    for (int i = 0; i < dataCount; i++) {
                        JSONObject objBean = (JSONObject) nativeDataList.get(i);
                        LogTaskBean beTa = new LogTaskBean();
                        beTa.setAppId(objBean.getString("appId"));
                        beTa.setUserId(objBean.getString("userId"));
                        beTa.setTaskId(objBean.getLong("taskId"));
                        beTa.setStarTime(objBean.getLong("startTime"));
                        beTa.setEndTime(objBean.getLong("endTime"));
                        listTaskBean.add(beTa);
                    }
                    // The task list is non-empty here, so the returned map is non-null.
                    HashMap<Long, JSONObject> upLoadList = getUploadFileList(listTaskBean);
                    upLoadFileWithTaskId(upLoadList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void upLoadFileWithTaskId(final HashMap<Long, JSONObject> map) {
        //处理不同taskId的文件列表
        for (Map.Entry<Long, JSONObject> entry : map.entrySet()) {
            final Long key = entry.getKey();
            JSONObject value = entry.getValue();
            // One save request per task, with the taskId in the query string and that task's
            // appInfo and appLogFiles as the body.
            String logListUrl = LightRequestHelper.getFunctionSaveLogList() + "?taskId=" + key;
            LightRequestHelper.getInstance().request("loggw", logListUrl, value, new LightRequestCallback() {
                @Override
                public void onResult(JSONObject result) {
                    try {
                        // A result without err_no throws JSONException and is only logged; only 0
                        // goes on to send the files.
                        int errorType = result.getInt("err_no");
                        if (errorType == 0) {
                            uploadFile2Server(map, key);
                        } else {
                            LogUtils.d("dfy", "上传文件列表失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
