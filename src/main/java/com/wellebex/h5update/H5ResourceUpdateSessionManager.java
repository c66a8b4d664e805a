/*
 * Tracks per-widget H5 resource-update sessions and resolves remote resource URLs to files in the
 * sandbox "/data" folder. A singleton holds a static session map, a static blacklist and a set of
 * widget IDs that already got a session, all guarded by one monitor, the instance itself.
 * startH5ResourceUpdateTask starts a looper thread that creates at most one session per widget,
 * and verifyURLMatch asks a registered session first, falling back to scanning the widget's local
 * folder when offline. Static helpers move content from "webTemp" into "data". getInstance sets
 * the host suffix used by every URL check.
 */
package com.wellebex.h5update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class H5ResourceUpdateSessionManager {

    private String TAG = "H5ResourceUpdateSessionManager";

    /**
     * Aliases the instance, so synchronized (lock) blocks and synchronized instance methods share
     * one monitor and exclude each other.
     */
    private Object lock = this;

    private static H5ResourceUpdateSessionManager instance;
    /**
     * This map is static and is guarded by the instance's monitor.
     */
    private static HashMap<String,H5ResourceUpdateSession> H5ResourceUpdateSessionHashMap = new HashMap<>();

    /**
     * Static blacklist of widget IDs. It is a list, so the same ID can be added more than once.
     */
    private static ArrayList<String> inValidateWidgetsArrayList = new ArrayList<>(1);
    /**
     * Widget IDs already given a session by getNewH5ResourceUpdateSession. It stops a second
     * thread from creating another session for the same widget until the ID is removed.
     */
    private Set<String> processedH5ResourceUpdateWidgetID = new HashSet<>();
    /**
     * Computed once when the singleton is built. deleteAllInfobyWidgetID deletes widget folders
     * under it.
     */
    private String ResourceDirectory = GmuUtils.getSandBoxPathNoSlash() + "/data";



    private H5ResourceUpdateSessionManager(){

    }


    /**
     * The static synchronized method locks the class, not the instance lock. The suffix is set
     * only on first creation: ".example.com" becomes "example.com", and an empty suffix keeps the
     * default.
     */
    public synchronized static H5ResourceUpdateSessionManager getInstance(){

        if(instance == null){
            instance = new H5ResourceUpdateSessionManager();
            String h5HostSuffix = LightRequestHelper.getInstance().getH5HostSuffix();
            if(TextUtils.isEmpty(h5HostSuffix)){
                urlMatchedHostString = "lightyy.com";
            }else {
                if(h5HostSuffix.startsWith(".")){
                    urlMatchedHostString = h5HostSuffix.substring(1);
                }else {
                    urlMatchedHostString = h5HostSuffix;
                }

            }
        }
        return instance;
    }


    /**
     * Only hosts ending with the suffix and not starting with "app." yield an ID, obtained by
     * removing "." plus the suffix. For example, with suffix "lightyy.com" the host
     * "abc.lightyy.com" gives "abc", and "app.lightyy.com" gives null. A malformed or null string
     * is caught and also gives null.
     */
    public String getWidgetIDFromMatchedURI(String URIString){

        URI uri = null;
        try {
            uri = URI.create(URIString);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG,"uri地址非法，无法解析!");
            return null;
        }

        if(null == uri) {
            return null;
        }

        String strProtocol = uri.getHost();

        if(!TextUtils.isEmpty(strProtocol)
                && strProtocol.endsWith(urlMatchedHostString)
                && !strProtocol.startsWith("app.")){

            String widgetID = strProtocol.replace("." + urlMatchedHostString, "");
            LogUtils.d(TAG, "uri的host字段匹配目标字符串，提取到的widgetID=" + widgetID);

            return widgetID;



        }else {
            LogUtils.d(TAG, "uri的host字段不匹配目标字符串");
            return null;
        }
    }


    /**
     * Blacklisted widgets count as having a session, so startH5ResourceUpdateTask skips them.
     */
    public synchronized boolean isCorrespondingSessionInSessionManager(String widgetID){

        return H5ResourceUpdateSessionHashMap.containsKey(widgetID) || isInBlackNames(widgetID);
    }


    public boolean isProcessedH5ResourceUpdateWidgetID(String widgetID){
        synchronized (lock){
            if(processedH5ResourceUpdateWidgetID.contains(widgetID)){
                return true;
            }else {
                return false;
            }
        }

    }

    public void deleteProcessedH5ResourceUpdateWidgetID(String widgetID){
        synchronized (lock){
            if(processedH5ResourceUpdateWidgetID.contains(widgetID)){
                processedH5ResourceUpdateWidgetID.remove(widgetID);
            }
        }

    }

    /**
     * Marks the widget processed under the lock but does not put the new session into the session
     * map.
     */
    public H5ResourceUpdateSession getNewH5ResourceUpdateSession(String widgetID){
        synchronized (lock){
            H5ResourceUpdateSession h5ResourceUpdateSession = new H5ResourceUpdateSession(widgetID);
            processedH5ResourceUpdateWidgetID.add(widgetID);
            return h5ResourceUpdateSession;
        }

    }

    public synchronized void removeH5ResourceUpdateSessionByWidgetID(String widgetID){

        if(H5ResourceUpdateSessionHashMap.containsKey(widgetID)){

            LogUtils.d(TAG, "H5ResourceUpdateSessionManager 移除了组件ID " + widgetID + "对应的H5ResourceUpdateSession");

            H5ResourceUpdateSessionHashMap.remove(widgetID);

        }else {
            LogUtils.d(TAG, "H5ResourceUpdateSessionManager 没有组件ID " + widgetID + "对应的H5ResourceUpdateSession，无需移除");
        }

    }

    /**
     * The first session registered for an ID wins. Later ones for the same ID are only logged and
     * dropped.
     */
    public synchronized void addH5ResourceUpdateSession(String widgetID,H5ResourceUpdateSession h5ResourceUpdateSession){

        if(!H5ResourceUpdateSessionHashMap.containsKey(widgetID)){

            LogUtils.d(TAG, "组件ID " + widgetID + " 所对应的H5ResourceUpdateSession被加入管理");

            H5ResourceUpdateSessionHashMap.put(widgetID,h5ResourceUpdateSession);

        }else {
            LogUtils.d(TAG, "组件ID " + widgetID + " 所对应的H5ResourceUpdateSession已经被加入了管理，无需重新加入");
        }

    }

    public synchronized void addInvalidateWidgetIDtoBlackName(String widgetID){
        inValidateWidgetsArrayList.add(widgetID);
    }

    public synchronized boolean isInBlackNames(String widgetID){
        if(inValidateWidgetsArrayList.contains(widgetID)){
            return true;
        }else {
            return false;
        }
    }

    //无对应session且网络可用时，在新线程中为该组件启动资源更新任务
    public void startH5ResourceUpdateTask(final String widgetID){

        // This check runs without the lock, so two callers can both pass. The processed-set
        // re-check under the lock inside the thread makes only one of them create a session.
        if(!getInstance().isCorrespondingSessionInSessionManager(widgetID) && isNetWorkConntected()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    H5ResourceUpdateSession h5ResourceUpdateSession = null;
                    // Gives the new thread its own message queue. Looper.loop runs only when a
                    // session was created and blocks this thread until the looper quits. Otherwise
                    // the thread ends at once.
                    Looper.prepare();
                    synchronized (lock){
                        if(!H5ResourceUpdateSessionManager.getInstance().isProcessedH5ResourceUpdateWidgetID(widgetID)){
                            h5ResourceUpdateSession = H5ResourceUpdateSessionManager.getInstance().getNewH5ResourceUpdateSession(widgetID);
                        }
                    }
                    if(null != h5ResourceUpdateSession){
                        h5ResourceUpdateSession.startH5ResourceUpdateTask();
                        Looper.loop();
                    }
                }
            }).start();
        }
    }

    public String verifyURLMatch(String widgetID,String HTTPResourceURL){

        LogUtils.d(TAG, "程序阶段：通过H5ResourceUpdateSessionManager 验证url匹配性");

        H5ResourceUpdateSession tmpH5ResourceUpdateSession;
        synchronized (lock){
            // The lookup is locked, but the session is used outside the lock, so it may be removed
            // from the map meanwhile.
            tmpH5ResourceUpdateSession = H5ResourceUpdateSessionHashMap.get(widgetID);
        }
        if(null != tmpH5ResourceUpdateSession){

            LogUtils.d(TAG, "H5ResourceUpdateSessionManager中存在widget=" + widgetID + "对应的session");

            return tmpH5ResourceUpdateSession.matchURLResouceWithLocalH5Resources(HTTPResourceURL);
        }

        // Order is registered session first, then local files only when offline. When online
        // without a session the result is "", and a null from the local scan is also turned into
        // "".
        if(!isNetWorkConntected()){
            String HTTPResourcePath = getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork(widgetID,HTTPResourceURL);
            if(!TextUtils.isEmpty(HTTPResourcePath)){
                return HTTPResourcePath;
            }else{
                return "";
            }
        }

        LogUtils.d(TAG, "组件ID " + widgetID  +  "  没有对应的H5ResourceUpdateSession存在");

        return "";
    }

    public String getMatchedUrlFromLoaclFiles(String widgetID,String HTTPResourceURL){


        // Same local lookup as the offline branch above, but it runs whatever the network state.
        String HTTPResourcePath = getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork(widgetID,HTTPResourceURL);
        if(!TextUtils.isEmpty(HTTPResourcePath)){
            return HTTPResourcePath;
        }else{
            return "";
        }
    }


    //用于"断开网络"情况下匹配对应目录的url地址
    public String getMatchedUrlFromLoaclFilesWhenDisconnectionNetWork(String fileName,String HTTPResourceURL){

        String sandBoxPath = GmuUtils.getSandBoxPathNoSlash();
        // fileName is the widget ID, used as a folder under "/data".
        String appNewDirectory = sandBoxPath + "/data/" + fileName;
        File URLTestFile = new File(appNewDirectory);

        //正式资源文件夹下不存在
        if(!URLTestFile.exists() || !isInsideDirectory(sandBoxPath + "/data", URLTestFile)){
            return null;
        }else {
            ArrayList<String> localH5FilesPathArrayList = new ArrayList<>();
            //文件夹存在的情况下，递归获取其下所有文件的相对路径
            getLocalH5FilesPathArrayListWhenDisconnectionNetWork(appNewDirectory,localH5FilesPathArrayList);
            return matchURLResouceWithLocalH5ResourcesWhenDisconnectionNetWork(HTTPResourceURL,localH5FilesPathArrayList,appNewDirectory);

        }


    }


    //递归收集目录下所有文件相对于根目录的路径
    public void getLocalH5FilesPathArrayListWhenDisconnectionNetWork(String localH5ResourcesRootPath, ArrayList<String> localH5FilesPathArrayList){

        // Paths are made relative by cutting the root prefix from each absolute path: root
        // "/s/data/w" and file "/s/data/w/index.html" give "/index.html". The recursion passes
        // each subfolder as the new root, so a nested file is cut relative to its own folder.
        File file = new File(localH5ResourcesRootPath);
        if(file.exists()){
            File[] files = file.listFiles();
            if(files.length == 0){
                LogUtils.d(TAG,"进入url匹配检查准备程序-----H5资源整体目录正式文件是空的!");
            }else {
                for(File tmpFile:files){
                    if (tmpFile.isDirectory()) {
                        LogUtils.d(TAG,"进入url匹配检查准备程序-----当前本地文件夹路径:" + tmpFile.getAbsolutePath());
                        getLocalH5FilesPathArrayListWhenDisconnectionNetWork(tmpFile.getAbsolutePath(),localH5FilesPathArrayList);
                    } else {
                        LogUtils.d(TAG,"进入url匹配检查准备程序-----当前本地文件路径:" + tmpFile.getAbsolutePath());
                        localH5FilesPathArrayList.add(tmpFile.getAbsolutePath().replace(localH5ResourcesRootPath,""));
                    }
                }
            }
        }else {
            LogUtils.d(TAG,"H5资源整体目录正式文件不存在!");
        }
    }

    public String matchURLResouceWithLocalH5ResourcesWhenDisconnectionNetWork(String HTTPResourceURL,ArrayList<String> localH5FilesPathArrayList,String realH5ResourcesParentPath){

        // The collected list is only logged here. Matching below checks the file system directly.
        LogUtils.d(TAG,"本地H5资源文件路径集合：" + localH5FilesPathArrayList.toString());

        String matchPathPart2 = "";
        // Only when a query or fragment is present is the tail from the first "?" or "#" split
        // off and appended back onto the local path. For example, "a.html?x=1" checks that
        // "a.html" exists and returns ".../a.html?x=1".
        if(HTTPResourceURL.contains("?")||HTTPResourceURL.contains("#")){
            int queryIndex = HTTPResourceURL.indexOf("?");
            int hashIndex = HTTPResourceURL.indexOf("#");
            // Takes whichever of "?" and "#" comes first: in "a.html#t?x", "#" at 6 wins over "?"
            // at 8.
            int startIndex = queryIndex == -1 ? hashIndex : (hashIndex == -1 ? queryIndex : Math.min(queryIndex, hashIndex));
            matchPathPart2 = HTTPResourceURL.substring(startIndex);
            HTTPResourceURL = HTTPResourceURL.substring(0, startIndex);
        }


        String matchPathPart = HTTPResourceURL.split(urlMatchedHostString, -1)[1];
        File matchedFile = new File(realH5ResourcesParentPath + matchPathPart);
        // The matched file must be a file and stay inside the widget folder after canonicalising.
        // Otherwise "" is returned, not null, unlike the caller above.
        if(matchedFile.isFile() && isInsideDirectory(realH5ResourcesParentPath, matchedFile)){
            if(TextUtils.isEmpty(matchPathPart2)){
                return realH5ResourcesParentPath + matchPathPart;
            }else {
                return realH5ResourcesParentPath + matchPathPart + matchPathPart2;
            }
        }

        LogUtils.d(TAG,"未找到任何与" + matchPathPart + "匹配的本地文件地址");
        return "";
    }

    //判断目标文件是否位于指定目录之内
    private static boolean isInsideDirectory(String basePath, File target) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //删除指定目录文件夹下所有文件
    private static void deleteAllFiles(File root) {

        File files[] = root.listFiles();

        if (files != null) {

            for (File f : files) {

                if (f.isDirectory()) {

                    deleteAllFiles(f);

                    try {

                        f.delete();

                    } catch (Exception e) {

                    }

                } else {

                    if (f.exists()) {

                        deleteAllFiles(f);

                        try {

                            f.delete();

                        } catch (Exception e) {

                        }

                    }

                }

            }

        }

    }

    // 删除指定目录下文件及目录
    private static void deleteFile(String sPath) {

        // The root itself is deleted last, after deleteAllFiles has emptied it. A missing path is
        // a no-op.
        File file = new File(sPath);

        // 判断目录或文件是否存在

        if (file.exists()) {

            deleteAllFiles(file);

            // 目录此时为空，可以删除
            file.delete();

        }

    }

    private void deleteSameDir(){

    }

    //将webTemp中的内容覆盖到data：先删除data中同名项，再复制webTemp到data，最后删除webTemp
    public static void copyTo3w(){

        // Only top-level names found in webTemp are removed from data. Other entries in data are
        // kept.
        String webTempPath = GmuUtils.getSandBoxPathNoSlash() + "/webTemp";
        String dataPath = GmuUtils.getSandBoxPathNoSlash() + "/data";
        try {

            File webTemp = new File(webTempPath);
            File data = new File(dataPath);

            if(webTemp.exists()){

                String[] WTFileArr = webTemp.list();

                // An empty webTemp is left in place, and data is untouched.
                if(WTFileArr.length>0){

                    if(data.exists()){
                        // 目录存在

                        for (int i = 0; i < WTFileArr.length; i++) {
                            String sub_Filename = WTFileArr[i];
                            deleteFile(dataPath + File.separator + sub_Filename);
                        }
                    }

                    // If copying throws, the catch skips the deleteFile below, so webTemp
                    // survives. Data may then already have lost the entries removed above.
                    copyDir(webTempPath,dataPath);

                    deleteFile(webTempPath);

                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Files are moved by rename and subfolders recursively. The result is only whether the source
     * root could be deleted, which fails unless every child moved, and results from subfolders are
     * ignored.
     */
    public boolean moveDirectory(String sourcePath, String destPath)
    {
        File sourceFile = new File(sourcePath);
        if (sourceFile.exists() && sourceFile.isDirectory())
        {
            File destFile = new File(destPath);
            if (!destFile.exists())
            {
                destFile.mkdirs();
            }
            File[] files = sourceFile.listFiles();
            for (File file : files)
            {
                if (file.isFile())
                {
                    moveFile(file.getAbsolutePath(), destFile.getAbsolutePath());
                }
                else if (file.isDirectory())
                {
                    moveDirectory(file.getAbsolutePath(), destFile.getAbsolutePath() + File.separator + file.getName());
                }
            }
            return sourceFile.delete();
        }
        else
        {
            return false;
        }
    }

        /**
         * destPath is a target folder, created if absent. The file keeps its name inside it.
         * renameTo returns false on failure, for example across file systems.
         */
        public boolean moveFile(String sourcePath, String destPath)
    {
        File sourceFile = new File(sourcePath);
        if (sourceFile.exists() && sourceFile.isFile())
        {
            File destFile = new File(destPath);
            if (!destFile.exists())
            {
                destFile.mkdirs();
            }
            return sourceFile.renameTo(new File(destPath + File.separator + sourceFile.getName()));
        }
        else
        {
            return false;
        }
    }


    public static boolean isNetWorkConntected() {

        // Uses the context held by HybridCore. With no active network the result is false.
        ConnectivityManager cm = (ConnectivityManager) HybridCore.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isAvailable();
        } else {
            return false;
        }
    }

    public synchronized int getH5ResourceUpdateSessionCount(){
        return H5ResourceUpdateSessionHashMap.size();
    }

    /**
     * Clears only the session map. The processed set and blacklist keep their entries.
     */
    public synchronized void removeAllH5ResourceUpdateSessions(){
        H5ResourceUpdateSessionHashMap.clear();
    }

    public void deleteAllInfobyWidgetID(String widgetID){
        // The early return matters: an empty ID would make the folder path below resolve to the
        // "/data" folder itself and delete it.
        if(TextUtils.isEmpty(widgetID)){
            return;
        }

        synchronized (lock){
            if(H5ResourceUpdateSessionHashMap.containsKey(widgetID)){
                H5ResourceUpdateSessionHashMap.remove(widgetID);
            }

            if(processedH5ResourceUpdateWidgetID.contains(widgetID)){
                processedH5ResourceUpdateWidgetID.remove(widgetID);
            }

            // ArrayList.remove(Object) drops only the first occurrence, so an ID blacklisted twice
            // stays blacklisted.
            if(inValidateWidgetsArrayList.contains(widgetID)){
                inValidateWidgetsArrayList.remove(widgetID);
            }

            try {
                deleteFile(ResourceDirectory + File.separator + widgetID);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }




    //url匹配目标字符串
    public static String urlMatchedHostString = "lightyy.com";

    /**
     * The target file is created or truncated. Its parent folder must already exist or
     * FileOutputStream throws, which copyDir ensures by creating folders first.
     */
    public static void copyFile(String fromFile, String toFile)throws
            IOException {
        File f1 = new File(fromFile);
        File f2 = new File(toFile);
        FileInputStream is = new FileInputStream(f1);
        try {
            FileOutputStream out = new FileOutputStream(f2);
            try {
                // The 2 MB buffer is allocated anew for every copied file. The streams are closed
                // whether or not the copy succeeds.
                byte[] numArray = new byte[1024*2048];
                int n;
                while ((n = is.read(numArray)) != -1) {
                    out.write(numArray, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            is.close();
        }
    }
    //递归复制整个目录
    public static void copyDir(String sourcePath, String newPath)
            throws IOException {
        // mkdir creates only the last folder, so the parent of newPath must exist. Entries that
        // are neither files nor folders are skipped.
        String[] strArr = new File(sourcePath).list();
        if (!new File(newPath).exists())
            new File(newPath).mkdir();
        for (int i = 0; i < strArr.length; i++) {
            if (new File(sourcePath + File.separator + strArr[i])
                    .isDirectory())
                copyDir(sourcePath + File.separator + strArr[i], newPath + File.separator + strArr[i]);
            else if (new File(sourcePath + File.separator + strArr[i])
                    .isFile()) {
                copyFile(sourcePath + File.separator + strArr[i],
                        newPath + File.separator + strArr[i]);
            }
        }
    }

}
