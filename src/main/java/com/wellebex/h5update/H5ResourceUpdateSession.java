/*
 * Keeps one widget's H5 resource directory in line with a server manifest that lists relative
 * paths and MD5 codes. startH5ResourceUpdateTask clears the temp folder, indexes local paths and
 * fetches the manifest on a new thread. The reply goes as a message to the manifest Handler, which
 * parses it, compares it with local files and, if anything must be added, requests a zip of those
 * paths on another thread. The zip Handler then extracts it, refreshes the path index and quits
 * the looper. All steps share the manifest map, the tags and the add and delete lists, so analysis
 * must precede the zip request.
 */
package com.wellebex.h5update;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.webresourcespace.WebResourceSpaceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5资源更新的会话过程类
 * 
 * 1、根据widgetID访问后台API，获取最新H5资源的清单文件
 * 2、根据清单文件，比对本地H5资源文件的存在情况和MD5码
 * 3、如果有需要新增或替换的文件，就向服务器申请下载对应的zip包，下载结束后解压到临时文件夹中
 */
public class H5ResourceUpdateSession {

	// 调试Tag
	private String TAG = "H5ResourceUpdateSession";

	/**
	 * Field initializers run before the constructor body, so the two directory paths below are
	 * built once with this initial value and then rebuilt in the constructor.
	 */
	private String widgetID = "";
	
	// 从服务器端获取H5资源清单URL
	private String H5ManifestURL = null;
	/**
	 * The three manifest tags keep the value of the last manifest that carried them and are echoed
	 * back in the zip request body.
	 */
	private String h5ManifestTagVersion = "";
	private String h5ManifestTagInstId = "";
	private String h5ManifestTagTimestamp = "";
	/**
	 * Created only when the manifest has a "url" key; the zip download passes it as the request
	 * target, so it stays null if no URL was ever parsed.
	 */
	private H5DownLoadBean h5DownLoadBean;
	// 从清单文件中解析出来的服务器端H5资源更新URL
	private String H5ResourceURL;
	// 从服务端下载的压缩包文件名
	private String H5ResourceZipFileName = "h5res.zip";
	
	/**
	 * Both Handlers compare msg.what with this value, and both network callbacks set it when they
	 * post, so the value 0 marks success for the manifest and for the zip.
	 */
	private int fileDownloadFinished = 0;
	
	// 临时文件夹，用于存放下载好的压缩包以及解压出来的文件
	private String H5ResourceTempDirectory = GmuUtils.getSandBoxPathNoSlash() + "/webTemp/" + widgetID;
	// H5资源正式目录
	private String H5ResourceDirectory = GmuUtils.getSandBoxPathNoSlash() + "/data/" + widgetID;
	
	// key是服务器下发的文件名称，value是服务器下发的该文件对应MD5码
	private HashMap<String,String> SrcAndMD5FromServerHashMap = new HashMap<String,String>();
	
	// 缓存本地H5资源文件相对于正式目录的路径
	private ArrayList<String> localH5FilesPathArrayList = new ArrayList<String>();
	// 缓存本地H5资源文件File引用的地方，方便解析本地文件与服务器差异
	private ArrayList<File> localH5FilesArrayList = new ArrayList<File>();
	
	// 需要新增的H5资源文件：1、服务端下发的本地不存在的文件，2、服务端下发的本地MD5与服务器不同的文件
	private ArrayList<String> needAddFilesArrayList = new ArrayList<String>();
	// 需要删除的H5资源文件：1、服务端没有下发，而本地又存在的文件，2、服务端下发的本地MD5与服务器不同的文件
	private ArrayList<File> needDeleteFilesArrayList = new ArrayList<File>();
	
	/**
	 * 构造函数，需要提供当前组件的ID
	 * @param widgetID：当前组件的ID
	 */
	public H5ResourceUpdateSession(String widgetID){
		this.widgetID = widgetID;
		// 目录依赖组件ID，需要在拿到ID后重新生成
		H5ResourceTempDirectory = GmuUtils.getSandBoxPathNoSlash() + "/webTemp/" + this.widgetID;
		// The zip download writes into the temp path and extraction reads from it; local indexing
		// and manifest comparison both scan the data path.
		H5ResourceDirectory = GmuUtils.getSandBoxPathNoSlash() + "/data/" + this.widgetID;
	}
	
	/**
	 * 根据从服务器返回的清单文件内容，按照要求的接口文档，进行组合，准备发送给服务器
	 * 
	 * @return 需要下载的文件列表请求参数
	 */
	private JSONObject buildH5ResourcesUpdateFiles(){
		// Example: with needAddFilesArrayList = ["js/a.js"], the result is {"id":...,
		// "timestamp":..., "instId":..., "version":..., "files":[{"src":"js/a.js"}]}.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", widgetID);
			jsonObject.put("timestamp", h5ManifestTagTimestamp);
			jsonObject.put("instId", h5ManifestTagInstId);
			jsonObject.put("version", h5ManifestTagVersion);
			JSONArray jsonArray = new JSONArray();
			// The array is attached before it is filled; entries added to it later still appear in
			// the output.
			jsonObject.put("files", jsonArray);
			
			if(needAddFilesArrayList.size() > 0){
				for(int i = 0 ; i < needAddFilesArrayList.size() ; i++){
					String srcFile = needAddFilesArrayList.get(i);
					JSONObject srcFileJsonObject = new JSONObject();
					srcFileJsonObject.put("src", srcFile);
					jsonArray.put(srcFileJsonObject);
				}
			}
			
			LogUtils.d(TAG, "向服务器下载H5资源压缩包时的文件列表:" + jsonObject.toString());
		} catch (JSONException e) {
			// A JSONException only logs here, and whatever was filled so far is still returned and
			// sent.
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * 递归方式删除一个目录下的子文件以及子文件夹
	 * 
	 * @param file 要被清空的目录File引用
	 */
	private void deleteAllFiles(File file) {
		// listFiles returns null for a plain file or on an I/O error, which ends the recursion.
		File files[] = file.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				deleteAllFiles(f);
				try {
					// The directory's contents were removed just above; File.delete removes a
					// directory only when it is empty.
					f.delete();
				} catch (Exception e) {
				}
			} else {
				if (f.exists()) {
					// For a regular file this call returns at once because listFiles yields null.
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * 删除需要删除的文件
	 */
	private void deleteNeedDeletedFiles(){
		// After removals the URL match index is rebuilt, so matches cannot point at deleted files.
		if(needDeleteFilesArrayList.size() > 0){
			for(int i = 0; i< needDeleteFilesArrayList.size() ; i++){
				File needDeleteFile = needDeleteFilesArrayList.get(i);
				if(needDeleteFile.exists()){
					needDeleteFile.delete();
					LogUtils.d(TAG,needDeleteFile.getName()+ "本地H5资源文件删除成功!");
				}
			}
			// 重新更新本地文件列表
			startUpdateLocalH5FilesPathTask();
		}
	}
	
	/**
	 * 启动更新本地文件列表刷新任务
	 */
	private void startUpdateLocalH5FilesPathTask(){
		// updateLocalH5FilesPathArrayList only appends, so clearing first keeps repeated refreshes
		// from doubling entries.
		localH5FilesPathArrayList.clear();
		updateLocalH5FilesPathArrayList(H5ResourceDirectory);
	}
	
	/**
	 * 已经获取到服务器上的清单文件内容，将清单中的文件与本地对应文件对比，
	 * 如果本地不存在或者MD5码不能对上，那么就存入需要新增的列表当中，本地多出来的文件存入需要删除的列表当中
	 * 
	 */
	public void analysizeFileBetweenServerAndLocal(){
		// Any exception stops the comparison early; entries added to the lists before it stay
		// there.
		try {
			File h5ResourceFiolder = new File(H5ResourceDirectory);
			if(!h5ResourceFiolder.exists())
				// 正式目录不存在时，服务器下发的文件全部需要新增
				for (Map.Entry<String, String> entry : SrcAndMD5FromServerHashMap.entrySet()) {
					String fileKeySrc = entry.getKey();
					if(!needAddFilesArrayList.contains(fileKeySrc)){
						needAddFilesArrayList.add(fileKeySrc);
						LogUtils.d(TAG, "H5资源整体目录正式文件第一次被创建   " + fileKeySrc + "这个文件是需要新加的");
					}
				}
			else{
				// 递归得到正式目录下的所有文件
				getLocalH5FilesArrayList(H5ResourceDirectory);
				// 读取清单文件得到的服务器提供的各个文件路径以及对应的MD5码
				for (Map.Entry<String, String> entry : SrcAndMD5FromServerHashMap.entrySet()) {
					String fileReletiveSrcFromServer = entry.getKey();
					String fileMD5FromServer = entry.getValue();
					// 本地该相对路径对应的文件
					File fileLocalDisk = new File(H5ResourceDirectory+"/"+fileReletiveSrcFromServer);
					// 如果该文件在本地不存在 
					if(!fileLocalDisk.exists()){
						// 只添加一次，不要重复添加
						if(!needAddFilesArrayList.contains(fileReletiveSrcFromServer)){
							needAddFilesArrayList.add(fileReletiveSrcFromServer);
							LogUtils.d(TAG,fileLocalDisk.getName() + "这个文件是需要新加的");
						}
						continue;
					}
					// The comparison is exact string equality, so the MD5 format the server sends
					// must match the one getFileMD5String produces, including letter case.
					String fileLocalMD5String = H5ResourceMD5Utils.getInstance().getFileMD5String(fileLocalDisk);
				
					// A changed file goes into both lists: its path is requested again, and the
					// old local copy is marked for deletion.
					if(!fileLocalMD5String.equals(fileMD5FromServer)){
						LogUtils.d(TAG,fileLocalDisk.getName()+"这个文件是需要被替换的，因为md5不同" + "  " + "原md5=" + fileMD5FromServer + "   服务器给的md5=" + fileLocalMD5String);
						// 先添加文件路径
						if(!needAddFilesArrayList.contains(fileReletiveSrcFromServer))
							needAddFilesArrayList.add(fileReletiveSrcFromServer);
						
						// 再添加文件对象
						if(!needDeleteFilesArrayList.contains(fileLocalDisk))
							needDeleteFilesArrayList.add(fileLocalDisk);
					}else{
						LogUtils.d(TAG,fileLocalDisk.getName() + "这个文件的本地MD5码和服务器给的MD5码是一致的"+ "  " + "md5=" + fileLocalMD5String);
					}
				}
				// 然后看本地存在的文件在服务器端是否存在对应的，不存在就是本地多出来的，需要从本地删除
				if(localH5FilesArrayList.size() > 0){
					// A local file is kept when its absolute path ends with any manifest key; e.g.
					// /…/data/w1/css/a.css is kept under key "css/a.css". With an empty manifest
					// the inner loop never runs and nothing is marked.
					for(int i = 0;i < localH5FilesArrayList.size() ; i++){
						File needJudgeLocalFile = localH5FilesArrayList.get(i);
						String localJudgeAbsoluPath = needJudgeLocalFile.getAbsolutePath();
						boolean needDelLocalH5File = false;
						for (Map.Entry<String, String> entry : SrcAndMD5FromServerHashMap.entrySet()) {
							String fileReletiveSrcFromServer = entry.getKey();
							if(localJudgeAbsoluPath.endsWith(fileReletiveSrcFromServer)){
								needDelLocalH5File = false;
								break;
							}else{
								needDelLocalH5File = true;
							}
						}
						
						if(needDelLocalH5File){
							if(!needDeleteFilesArrayList.contains(needJudgeLocalFile)){
								needDeleteFilesArrayList.add(needJudgeLocalFile);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 到服务器上获取H5资源清单文件
	 * 
	 * @param manifestURL 清单接口地址
	 * @param widgetID 组件ID
	 * @param h5ManifestFileDownloadHandler 获取成功后接收清单数据的Handler
	 */
	public void downLoadFileFromServer(final String manifestURL , final String widgetID, final Handler h5ManifestFileDownloadHandler){
		try {
			JSONObject requestParams = new JSONObject();
			requestParams.put("id", widgetID);
			// Sends a GET on the "flowgw" channel with body {"id": widgetID}; the result arrives
			// in the callback.
			LightRequestHelper.getInstance().requestGet("flowgw", manifestURL, requestParams, new LightRequestCallback() {
				
				@Override
				public void onResult(JSONObject resultJson) {
					
					// optInt returns 0 for a missing key, so a reply without "error_no" but with
					// "data" counts as success.
					if(h5ManifestFileDownloadHandler != null && resultJson != null && resultJson.optInt("error_no") == 0 && resultJson.has("data")){
						Message msg = h5ManifestFileDownloadHandler.obtainMessage();
						msg.obj = resultJson.optJSONObject("data");
						// Only the "data" object travels in the message; the manifest Handler
						// expects a JSONObject in msg.obj.
						msg.what = fileDownloadFinished;
						h5ManifestFileDownloadHandler.sendMessage(msg);
					}else{
						// 请求失败，将该组件从正在处理的列表中移除
						H5ResourceUpdateSessionManager.getInstance().deleteProcessedH5ResourceUpdateWidgetID(widgetID);
						quitLooper();
					}
				}
			});
		} catch (JSONException e) {
			// A failure while building the parameters means no request is sent.
			e.printStackTrace();
		}
	}
	
	/**
	 * 将需要新增的文件列表发送给服务器，下载服务器打包好的zip文件到临时目录
	 * 
	 * @param h5ResourcesZipFileDownloadHandler 下载成功后接收通知的Handler
	 */
	public void getH5ResourcesZipFileFromServer(final Handler h5ResourcesZipFileDownloadHandler){
		// The body is built from needAddFilesArrayList, so analysysizeFileBetweenServerAndLocal
		// must have run first.
		final JSONObject uploadJSONObject = buildH5ResourcesUpdateFiles();
		
		// The zip lands at webTemp/<widgetID>/h5res.zip, the same path unZipH5ResourcesZipFile
		// reads.
		LightRequestHelper.getInstance().download("flowgw", h5DownLoadBean, H5ResourceTempDirectory + "/" + H5ResourceZipFileName, uploadJSONObject, new LightRequestCallback() {
			
			@Override
			public void onResult(JSONObject resultJson) {
				// Here the key is "err_no" with a default of -1, so a missing key counts as
				// failure. On failure the widget is released and the looper is quit.
				if(resultJson != null && resultJson.optInt("err_no" , -1) == 0){
					if(null != h5ResourcesZipFileDownloadHandler){
						Message msg = h5ResourcesZipFileDownloadHandler.obtainMessage();
						msg.what = fileDownloadFinished;
						h5ResourcesZipFileDownloadHandler.sendMessage(msg);
					}
				}else{
					H5ResourceUpdateSessionManager.getInstance().deleteProcessedH5ResourceUpdateWidgetID(widgetID);
					quitLooper();
				}
			}
		});
	}
	
	/**
	 * 根据给定的指定路径，递归解析该文件夹下的所有文件以及子文件夹，
	 * 将其中的文件对象统一存入到集合
	 * 
	 * @param fileAbsolutePath 指定文件路径
	 */
	public void getLocalH5FilesArrayList(String fileAbsolutePath){
		// Results are appended to localH5FilesArrayList; only regular files are stored and
		// directories are only recursed into.
		File file = new File(fileAbsolutePath);
		
		if(file.exists()){
			// 先得到目录内的文件列表，其中可能是文件也可能是文件夹
			File[] files = file.listFiles();
			if(files.length == 0){
				LogUtils.d(TAG,"H5资源整体目录正式文件是空的!");
				return;
			}else
				for(File needJudgeFile : files){
					// 如果得到是文件夹，就递归调用
					if(needJudgeFile.isDirectory()){
						LogUtils.d(TAG, "当前本地文件夹:" + needJudgeFile.getAbsolutePath());
						getLocalH5FilesArrayList(needJudgeFile.getAbsolutePath());
					}
					else{
						LogUtils.d(TAG, "当前本地文件:" + needJudgeFile.getAbsolutePath());
						localH5FilesArrayList.add(needJudgeFile);
					}
				}
		}else{
			LogUtils.d(TAG,"H5资源整体目录正式文件不存在!");
		}		
	}
	
	/**
	 * 根据给定的URL，匹配对应的本地文件路径
	 * @param url url，可以是单纯页面路径，也可以是某个js或者css路径
	 * @return 匹配到的本地文件全路径，未匹配到返回空字符串
	 */
	public String matchURLResouceWithLocalH5Resources(String url){
		LogUtils.d(TAG, "本地H5资源文件路径集合：" + localH5FilesPathArrayList.toString());
		String matchedFilePath = "";
		// The first entry in list order wins; that order follows listFiles, which guarantees no
		// order.
		for(int i = 0;i < localH5FilesPathArrayList.size();i++){
			if(url.endsWith(localH5FilesPathArrayList.get(i))){
				LogUtils.d(TAG, "匹配到与url相同的文件地址： url:" + url + "  被匹配到的地址:" + localH5FilesPathArrayList.get(i));
				LogUtils.d(TAG, "返回的匹配地址全路径：" + H5ResourceDirectory + localH5FilesPathArrayList.get(i));
				matchedFilePath = H5ResourceDirectory + localH5FilesPathArrayList.get(i);
				break;
			}
		}
		
		if(TextUtils.isEmpty(matchedFilePath)){
			LogUtils.d(TAG, "未找到任何与" + url + "匹配的本地文件地址");
		}
		
		return matchedFilePath;
	}
	
	/**
	 * 当H5管理器得到服务器端的JSON清单文件内容后，交由H5会话对象进行解析，拿到H5资源更新的
	 * URL，以及各个H5资源所在位置路径
	 * 
	 * @param fileJSONObject 从服务器获取到JSON字符串
	 * @return 是否需要更新
	 */
	public boolean parseH5ManifestJSONFile(JSONObject fileJSONObject){
		// A null input returns false, which the manifest Handler treats as a widget without stream
		// update.
		if(fileJSONObject != null){
			JSONArray fileJSONArray;
			try {
				// 首先根据标签得到版本号等一系列数据
				if(fileJSONObject.has("timestamp"))
					h5ManifestTagTimestamp = fileJSONObject.optString("timestamp");
				if(fileJSONObject.has("instId"))
					h5ManifestTagInstId = fileJSONObject.optString("instId");
				if(fileJSONObject.has("version"))
					h5ManifestTagVersion = fileJSONObject.optString("version");
				// 然后就是H5资源更新的URL
				if(fileJSONObject.has("url")){
					// The URL feeds the download bean; the host is then passed to DNS preloading
					// when an RPC manager exists.
					H5ResourceURL = fileJSONObject.optString("url");
					h5DownLoadBean = new H5DownLoadBean();
					h5DownLoadBean.setRealUrl(H5ResourceURL);
					try{
						URL u = new URL(H5ResourceURL);
						if(null != GmuManager.getInstance().getRpcManager()){
							GmuManager.getInstance().getRpcManager().preLoadDns(u.getHost());
						}
					}catch(Exception e){
						// A malformed URL or preload error is only logged, and parsing goes on.
						e.printStackTrace();
					}
				}
				
				LogUtils.d(TAG, "H5ResourceUpdateURL==" + H5ResourceURL);
				// 没有文件列表说明该组件不支持流式更新
				if(!fileJSONObject.has("files"))
					return false;
				// optJSONArray gives null when "files" is not an array; the length call then
				// throws, and the catch returns false.
				fileJSONArray = fileJSONObject.optJSONArray("files");
				if(fileJSONArray.length() == 0)
					return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			try {
				for(int i = 0;i < fileJSONArray.length();i++){
					JSONObject srcAndMD5JSONObject = fileJSONArray.getJSONObject(i);
					LogUtils.d(TAG,"src=" + srcAndMD5JSONObject.optString("src") + "     " + "md5=" + srcAndMD5JSONObject.optString("md5"));
					// Entries are keyed by "src", so a duplicate path keeps the last MD5 listed.
					SrcAndMD5FromServerHashMap.put(srcAndMD5JSONObject.optString("src"), srcAndMD5JSONObject.optString("md5"));
				}
				// The session is registered with the manager only after every entry has been
				// stored.
				H5ResourceUpdateSessionManager.getInstance().addH5ResourceUpdateSession(widgetID,this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 启动流程，被H5ResourceUpdateSessionManager起用
	 */
	public void startH5ResourceUpdateTask(){
		
		// 每次开始更新进行资源清单列表查询的时候都要将临时目录删除掉
		File h5ResourceTempDirectoryFolder = new File(H5ResourceTempDirectory);
		// File.delete only removes an empty directory, so the folder's contents are removed
		// first.
		if(h5ResourceTempDirectoryFolder.exists()){
			// Clearing the folder removes any zip or extracted files left by an earlier run.
			deleteAllFiles(h5ResourceTempDirectoryFolder);
			h5ResourceTempDirectoryFolder.delete();
		}
		
		// The path index is rebuilt from the data directory before any network traffic, so URL
		// matching works during the update.
		startUpdateLocalH5FilesPathTask();
		
		// The request runs off the calling thread; its result comes back through the Handler, on
		// that Handler's looper.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 先从服务器得到H5资源清单
				downLoadFileFromServer(LightRequestHelper.getApiFlowManifest(), widgetID, H5ManifestFileDownloadHandler);
			}
		}).start();
		
	}
	
	/**
	 * 解压缩下载好的H5资源压缩包到指定位置
	 * 
	 * @param destDirStr 目标解压缩文件夹
	 * @return 解压出的文件个数
	 */
	public int unZipH5ResourcesZipFile(String destDirStr){
		
		// Counts regular files written; directory entries and skipped entries are not counted, and
		// a missing zip or any error yields 0.
		int unZipFileSum = 0;
		
		try {
			File zipFile = new File(H5ResourceTempDirectory + "/" + H5ResourceZipFileName);
			
			if(zipFile.exists()){
				File destDir = new File(destDirStr);
				if(!destDir.exists()){
					destDir.mkdirs();
				}
				
				FileInputStream fileInputStream = new FileInputStream(zipFile);
				ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
				try {
				
				ZipEntry zipEntry;
				String zipEntryName = "";
				byte[] buffer = new byte[1024];
				int length = 0;
				// Computed once and reused for every entry's containment check.
				String destDirCanonicalPath = destDir.getCanonicalPath();
				
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					zipEntryName = zipEntry.getName();   
					
					// Entry names are joined to the destination as given; names with "../" may
					// resolve outside it and are caught just below.
					File needDecompressionFile = new File(destDirStr + "/" + zipEntryName);
					// 跳过可能写到目标目录之外的条目
					if(!isInsideDirectory(destDirCanonicalPath, needDecompressionFile)){
						LogUtils.e(TAG, "unsecurity zipfile!");
						zipInputStream.closeEntry();
						continue;
					}
					// Entries may arrive before their folder entry, so parents are created on
					// demand for files.
					File parentFile = new File(needDecompressionFile.getParentFile().getPath());
					if (zipEntry.isDirectory()) {
						if (!needDecompressionFile.exists()) {
							needDecompressionFile.mkdirs();
						}
						zipInputStream.closeEntry(); 
					} else {
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						FileOutputStream fileOutputStream = new FileOutputStream(
								needDecompressionFile);
						try {
							// Copies in 1024-byte chunks until read returns -1 at the end of the
							// current entry.
							while ((length = zipInputStream.read(buffer)) != -1) {
								fileOutputStream.write(buffer, 0, length);
							}
						} finally {
							fileOutputStream.close();
						}
						zipInputStream.closeEntry(); 
						fileOutputStream.close(); 
						unZipFileSum +=1;
					}
				}
				
				} finally {
					// Both streams close even when reading throws; the exception then skips the
					// zip deletion, so the zip stays on disk.
					zipInputStream.close();
					fileInputStream.close();
				}
				
				// 释放资源后，将该文件删除
				zipFile.delete();
				
				LogUtils.d(TAG, "H5资源压缩文件解压缩成功!------共解压出" + unZipFileSum  + "个文件");
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unZipFileSum;
	}
	
	/**
	 * 判断文件的规范路径是否位于给定目录之内
	 * 
	 * @param dirCanonicalPath 目录的规范路径
	 * @param file 需要判断的文件
	 * @return 位于目录之内返回true
	 */
	private boolean isInsideDirectory(String dirCanonicalPath, File file) throws IOException {
		String fileCanonicalPath = file.getCanonicalPath();
		// Appending the separator stops /a/b from accepting /a/bc/file as inside /a/b.
		String prefix = dirCanonicalPath.endsWith(File.separator) ? dirCanonicalPath : dirCanonicalPath + File.separator;
		// The directory's own path also counts as inside.
		return fileCanonicalPath.equals(dirCanonicalPath) || fileCanonicalPath.startsWith(prefix);
	}
	
	/**
	 * 递归读取给定目录下的所有文件，将其相对于H5资源正式目录的路径存入集合，供url匹配使用
	 * 
	 * @param fileAbsolutePath 文件路径
	 */
	public void updateLocalH5FilesPathArrayList(String fileAbsolutePath){
		File file = new File(fileAbsolutePath);
		
		if(file.exists()){
			// 先得到目录内的文件列表，其中可能是文件也可能是文件夹
			File[] files = file.listFiles();
			if(files.length == 0){
				LogUtils.d(TAG,"进入url匹配检查准备程序-----H5资源整体目录正式文件是空的!");
				return;
			}else
				for(File needJudgeFile : files){
					// 如果得到是文件夹，就递归调用
					if(needJudgeFile.isDirectory()){
						LogUtils.d(TAG, "进入url匹配检查准备程序-----当前本地文件夹路径:" + needJudgeFile.getAbsolutePath());
						updateLocalH5FilesPathArrayList(needJudgeFile.getAbsolutePath());
					}
					else{
						LogUtils.d(TAG, "进入url匹配检查准备程序-----当前本地文件路径:" + needJudgeFile.getAbsolutePath());
						// Removing the directory prefix leaves a path with a leading slash, e.g.
						// /sandbox/data/w1/js/app.js becomes /js/app.js, the form
						// matchURLResouceWithLocalH5Resources appends to the directory.
						localH5FilesPathArrayList.add(needJudgeFile.getAbsolutePath().replace(H5ResourceDirectory, ""));
					}
				}
		}else{
			LogUtils.d(TAG,"H5资源整体目录正式文件不存在!");
		}		
	}
	
	/**
	 * 退出清单Handler所在线程的Looper
	 */
	public void quitLooper(){
		if(H5ManifestFileDownloadHandler != null){
			LogUtils.d(TAG, "结束处理H5资源更新工作，关闭widgetID=" + widgetID +"线程的Looper");
			// Both Handlers are created by the same field initializers, so they share one Looper;
			// quitting it stops that thread's message loop and drops pending messages.
			H5ManifestFileDownloadHandler.getLooper().quit();
		}
	}
	
	/**
	 * 远程下载H5资源压缩文件的Handler
	 */
	private Handler H5ResourcesZipFileDownloadHandler = new Handler(){
		// The no-argument Handler constructor binds to the Looper of the thread running the field
		// initializers, so the session must be built on a thread that has one.
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == fileDownloadFinished){
                LogUtils.d(TAG, "H5资源压缩文件下载成功");
                LogUtils.d(TAG, "开始解压缩H5资源压缩文件到H5资源整体目录临时文件");
                // 解压缩
    			unZipH5ResourcesZipFile(H5ResourceTempDirectory);
    			// 解压缩完毕后，刷新本地H5文件路径集合
    			startUpdateLocalH5FilesPathTask();
    			// Records the widget's access time before the cache space check runs.
    			WebResourceSpaceManager.getInstance().updateWidgeIDAccessTime(widgetID);
    			LogUtils.d("WebResourceSpaceManager","widgetID=" + widgetID + "的压缩包下载解压完成，判断缓存空间大小");
    			WebResourceSpaceManager.getInstance().widgetMaxCacheSpaceJudge(true);
    			// 任务完成后终结looper线程
    			quitLooper();
            }
        }
     };
     
     /**
      * 接收服务器下发的H5资源清单文件的Handler，清单包含需要更新的所有资源文件的路径和MD5码
      */
     private Handler H5ManifestFileDownloadHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == fileDownloadFinished){
            	LogUtils.d(TAG, " H5ManifestFile下载完成");
             	// Messages without a JSONObject payload are ignored, and the looper keeps running.
             	if(msg.obj != null && (msg.obj instanceof JSONObject)){
            		// 解析JSON文件，得到获取更新压缩文件的URL，以及各个路径
        			if(parseH5ManifestJSONFile((JSONObject) msg.obj)){
        				// 过滤出需要服务端打包到zip包里的文件
            			analysizeFileBetweenServerAndLocal();

    					// 如果真的需要下载更新，就开线程进行下载更新
    					if(needAddFilesArrayList != null && needAddFilesArrayList.size() > 0){
    						// The zip request runs on its own thread; its callback posts to the
    						// zip Handler.
    						new Thread(new Runnable() {
								
								@Override
								public void run() {
    	    					getH5ResourcesZipFileFromServer(H5ResourcesZipFileDownloadHandler);
								}
							}).start();
    					}else{
    						// With nothing to add, no download is made and the session ends here,
    						// even if files were marked for deletion.
    						quitLooper();
    					}
    					
    				}else{
    					// 不支持流式更新：删除其正式资源目录，并将其加入黑名单
    					LogUtils.d(TAG," 组件ID " + widgetID + " 不支持流式更新，其对应的H5ResourceUpdateSession没有被加入到H5ResourceUpdateSessionManager中");
    					LogUtils.d(TAG," 组件ID " + widgetID + " 不支持流式更新，如果存在其正式资源目录，将被删除");
    					
    					// This branch runs when parsing returns false: no manifest object, no
    					// files, or a parse error.
    					File localH5ResourcesDirectory = new File(H5ResourceDirectory);
    					if(localH5ResourcesDirectory.exists()){
    						LogUtils.d(TAG," 组件ID " + widgetID + " 不支持流式更新,删除其整体目录正式文件");
    						deleteAllFiles(localH5ResourcesDirectory);
    						localH5ResourcesDirectory.delete();
    					}
    					
    					// The manager is told to blacklist the widget before the looper is quit.
    					H5ResourceUpdateSessionManager.getInstance().addInvalidateWidgetIDtoBlackName(widgetID);
    					// 之后把自己退出
    					quitLooper();
        			}
            	}
            }
        }
     };
}
