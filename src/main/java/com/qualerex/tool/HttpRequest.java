/*
 * Runs one HTTP request per instance for a native object identified by mNativeObjPtr. Blocking
 * network calls run on a per-request HandlerThread, and each outcome is reported through a native
 * callback posted to mMainHandler. The expected order is createHttpRequest, StartReq, any
 * sendContent calls, SendContentFinished, then readData until a read reports zero or less, and
 * finally close. Proxy and timeout settings are static and are read only when a connection is
 * created.
 */
package com.qualerex.tool;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpRequest {
	private static final String TAG = "HttpRequest";
	
	/**
	 * Cap for both timeouts, in milliseconds: two hours.
	 */
	private static final int MAX_TIMEOUT = 7200000;
	
	private static Proxy mHttpProxy = Proxy.NO_PROXY;
	private static String mHttpProxyUser = null;
	private static String mHttpProxyPswd = null;
	private static int mConnectTimeout = 30000;
	private static int	mReadTimeout = 30000;

	private HttpURLConnection	mUrlConnection = null;//连接
	private OutputStream 		mOutputStream = null;//发送请求流
	private InputStream			mInputStream = null;//收回应流
	private int					mRspCode = Integer.MAX_VALUE;
	private String				mRequestUrl = "";//请求url
	private long				mNativeObjPtr = 0;
	private boolean 			mClosed = false;//是否关闭
	private int 				mRspContentLength = 0;//回应数据长度
	private Map<String, List<String>> mHeaderFields = null;//回应头字段列表
	private HandlerThread		mRequestThread = null;
	private Handler				mRequestHandler = null;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so native callbacks
	 * run there.
	 */
	private Handler				mMainHandler = new Handler();

	/**
	 * An empty ip turns the proxy off. The mask maps the signed short to 0..65535, e.g. (short)
	 * -15536 becomes port 50000. An exception returns false and leaves the earlier proxy in place.
	 */
	public static boolean SetProxy(String ip, short port, String user, String pswd)
	{
		try {
			if(TextUtils.isEmpty(ip))
			{
				mHttpProxy = Proxy.NO_PROXY;
				mHttpProxyUser = "";
				mHttpProxyPswd = "";
			}
			else
			{
				mHttpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port & 0xFFFF));
				mHttpProxyUser = user;
				mHttpProxyPswd = pswd;
			}

		} catch (Exception e) {//捕获异常
			return false;
		}
		return true;
	}
	
	/**
	 * Only values above MAX_TIMEOUT are clamped; a negative one makes setConnectTimeout or
	 * setReadTimeout throw later, so createHttpRequest returns null.
	 */
	public static boolean SetTimeouts(int readTimeout, int connectTimeout, int sendTimeout, int threadPoolSize)
	{
		mConnectTimeout = connectTimeout > MAX_TIMEOUT ? MAX_TIMEOUT : connectTimeout;
		mReadTimeout = readTimeout > MAX_TIMEOUT ? MAX_TIMEOUT : readTimeout;
		String msg = "SetTimeouts mConnectTimeout:"+mConnectTimeout+" mReadTimeout:"+mReadTimeout;
		return true;
	}
    
	/**
	 * openConnection does not connect yet; a bad URL or a failed setup returns null.
	 */
	public static HttpRequest createHttpRequest(final String url, long nativeObjPtr) 
	{
		try {
			URL httpUrl = new URL(url);
			// The identity test against NO_PROXY picks a direct connection unless SetProxy
			// installed a proxy.
			HttpURLConnection connection = (HttpURLConnection)(mHttpProxy == Proxy.NO_PROXY ? httpUrl.openConnection() : httpUrl.openConnection(mHttpProxy));
			connection.setConnectTimeout(mConnectTimeout);
			connection.setReadTimeout(mReadTimeout);
			connection.setUseCaches(false);//不进行内存缓存

			return new HttpRequest(connection, nativeObjPtr);
		} catch(Exception e) {//捕获异常
			e.printStackTrace();
			return null;
		}
	}
	
	private HttpRequest(HttpURLConnection connection, long nativeObjPtr) {
		mUrlConnection = connection;//连接
		mRequestUrl = connection.getURL().toString();//请求url
		mNativeObjPtr = nativeObjPtr;
	}
	
	/**
	 * Maps an exception to the code for httpRequestFailed: 3 for an unknown host or service or a
	 * malformed URL, 4 for a socket timeout, 99 otherwise. The warning is logged only while the
	 * request is open.
	 */
	private int getErrCode(Exception ex) {
		ex.printStackTrace();
		
		if(!mClosed) {
			MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.WARN, "HttpRequest url:"+mRequestUrl+" ex:"+ex.toString());
		}

		int errCode = 99;

		if(ex instanceof UnknownHostException || ex instanceof UnknownServiceException || ex instanceof MalformedURLException) {
			errCode = 3;
		}
		else if(ex instanceof SocketTimeoutException) {
			errCode = 4;
		}

		return errCode;
	}

	private void httpHeaderAvaliable(final int contentLength) {
		// The static TAG string is the lock that every instance shares for mClosed; after close no
		// header callback is posted.
		synchronized(TAG) {
			if(mClosed) {
				return;
			}
		}

		// Zero and a missing length (-1) both become -1 for getContentLength, while the native
		// side receives the raw value.
		if(contentLength <= 0) {
			mRspContentLength = -1;
		}
		else {
			mRspContentLength = contentLength;
		}

		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					httpHeaderAvaliable(mNativeObjPtr, contentLength);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private native void httpHeaderAvaliable(long nativeObjPtr, int contentLength);

	/**
	 * Allocates a new buffer and reads once, so fewer than maxToRead bytes may come back. A read
	 * of -1 at end of stream, or 0, closes the stream and disconnects. The native side gets that
	 * length and the whole array, of which only datLen bytes are valid; with no stream open it
	 * gets 0.
	 */
	private boolean readDataSync(final int maxToRead) {
		try {
            final byte readDat[] = new byte[maxToRead];
            int readLen = 0;
            if(mInputStream != null) {
                readLen = mInputStream.read(readDat);
                if(readLen <= 0) {
                    mInputStream.close();
                    mInputStream = null;
                    mUrlConnection.disconnect();
                }
            }

            final int datLen = readLen;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    readDataComplete(mNativeObjPtr, readDat, datLen);
                }
            });
		} catch (Exception ex) {
			requestFailed(getErrCode(ex));
			return false;
		}

		return true;
	}

	private native void readDataComplete(long nativeObjPtr, byte[] dat, int datLen);
	
	private void requestFailed(final int err) {
		synchronized(TAG) {
			if(mClosed) {
				return;
			}
		}
		
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					httpRequestFailed(mNativeObjPtr, err);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private native void httpRequestFailed(long nativeObjPtr, int err);
	
	private boolean sendHttpRequestSync(HttpURLConnection connection, String method, int contentLenght,
										ArrayList<String> exHttpHeaders)
	{
		try {
			connection.setRequestMethod(method);//set request method
			// Asking for identity encoding keeps HttpURLConnection from requesting gzip, so the
			// body bytes match the Content-Length the server sends.
			connection.setRequestProperty("Accept-Encoding", "identity");

            if(exHttpHeaders != null) {
                // Each entry is split at its first colon: "X-A: b:c" sets X-A to " b:c", keeping
                // the leading space. Entries without a colon are skipped.
                for(String header : exHttpHeaders) {
                    String[] headers = header.split(":", 2);
                    if(headers.length >= 2) {
                        connection.setRequestProperty(headers[0], headers[1]);
                    }
                }
            }

			if(contentLenght > 0) {
				connection.setDoOutput(true);
				connection.setDoInput(true);
			}

			connection.connect();//connect method
			// Reported once the connection opens, before any body is written.
			sendRequestComplete();

			// The output stream exists only for a positive declared length; otherwise
			// sendContentSync writes nothing.
			if(contentLenght > 0) {
				mOutputStream = connection.getOutputStream();//get OutputStream
			}
		} catch (Exception e) {
			requestFailed(getErrCode(e));
			return false;
		}

		return true;
	}

	private void sendRequestComplete() {
		synchronized(TAG) {
			if(mClosed) {
				return;
			}
		}

		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				sendRequestComplete(mNativeObjPtr);
			}
		});
	}

	private native void sendRequestComplete(long nativeObjPtr);

	/**
	 * Ends the body and reads the status. A 200 keeps the body stream and headers and reports the
	 * headers. Every other status, 2xx and 3xx included, ends in requestFailed with the status as
	 * the code. If getResponseCode throws, mRspCode stays Integer.MAX_VALUE and that value is
	 * reported.
	 */
	public void SendContentFinished() {
		mRequestHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if(mOutputStream != null) {
						mOutputStream.close();//close
						mOutputStream = null;
					}

					mRspCode = mUrlConnection.getResponseCode();//http status

					if(mRspCode == 200) {//exect succ
						int  contentLength = mUrlConnection.getContentLength();

						mInputStream = mUrlConnection.getInputStream();
						mHeaderFields = mUrlConnection.getHeaderFields();

						httpHeaderAvaliable(contentLength);
						return;
					}
					else if(mRspCode >= 400) {
						// The error body is read to the end and closed, but its text only reaches
						// a local string.
						InputStream errStream = mUrlConnection.getErrorStream();

						BufferedReader reader = new BufferedReader(new InputStreamReader(errStream, "UTF-8"));

						StringBuffer sb = new StringBuffer();
						String line;
						while ((line = reader.readLine()) != null) {
							sb.append(line);
							sb.append("\r\n");
						}
						reader.close();

						String msg = "requestFailed:" + sb.toString();
					}
				} catch(Exception ex) {
					ex.printStackTrace();
					getErrCode(ex);
				}

				requestFailed(mRspCode);
			}
		});
	}

	/**
	 * Must run before sendContent, readData or SendContentFinished, because they post to
	 * mRequestHandler.
	 */
	public void StartReq(final String method, final int contentLenght, final ArrayList<String> exHttpHeaders) {
	    try {
            mRequestThread = new HandlerThread(TAG);
            mRequestThread.start();
            
            mRequestHandler = new Handler(mRequestThread.getLooper());
            mRequestHandler.post(new Runnable() {
				public void run() {
					sendHttpRequestSync(mUrlConnection, method, contentLenght, exHttpHeaders);
				}
			});
        } catch (Exception ex) {
		    requestFailed(getErrCode(ex));
        }
	}
	
	/**
	 * Zeroing mNativeObjPtr makes runnables already posted to the main handler pass 0, since they
	 * read the field when they run. quit drops tasks still queued on the request thread.
	 * Exceptions, such as those from closing before StartReq, are swallowed.
	 */
	public void close() {
		try {
			
			synchronized(TAG) {
				mClosed = true;
			}

			mNativeObjPtr = 0;
			mRequestThread.quit();
			mRequestThread = null;
			mRequestHandler = null;
			mUrlConnection.disconnect();
		} catch (Exception e) {//捕获异常
			
		}
	}
	
	public int getContentLength() {
		return mRspContentLength;
	}
	
	/**
	 * Each value becomes a "Key: value\r\n" line, repeated for multi-valued headers. The status
	 * line, kept by HttpURLConnection under a null key, is written without a prefix. Quotes are
	 * removed from ETag values, so "\"abc\"" becomes abc. Returns "" until a 200 response has been
	 * read.
	 */
	public String getHttpHeaders() {
		if(mHeaderFields == null) {
			return "";
		}
		
		StringBuffer sb = new StringBuffer();
		Set<String> headerFieldSet = mHeaderFields.keySet();

		for(String key : headerFieldSet) {
			List<String> values = mHeaderFields.get(key);

			boolean addLine = !TextUtils.isEmpty(key);

			for(String val : values) {
				if("ETag".equals(key)) {
					val = val.replace("\"", "");
				}

				if(addLine) {
					sb.append(key);
					sb.append(": ");
				}

				sb.append(val);
				sb.append("\r\n");
			}
		}

		return sb.toString();
	}

	public void readData(final int maxToRead) {
		mRequestHandler.post(new Runnable() {
			@Override
			public void run() {
				readDataSync(maxToRead);
			}
		});
	}

	public void sendContent(final byte[] dat) {
		mRequestHandler.post(new Runnable() {
			@Override
			public void run() {
				sendContentSync(dat);
			}
		});
	}

	/**
	 * Integer.MAX_VALUE in mRspCode means the response is not read yet; after that, writes are
	 * refused with false. A null array or a missing output stream returns true without a callback,
	 * and a write failure goes through requestFailed.
	 */
	public boolean sendContentSync(final byte[] dat) {
	    try {
	    	if(mRspCode != Integer.MAX_VALUE) {
	    	    return false;
            }

            if(mOutputStream != null && dat != null) {
                mOutputStream.write(dat);
                mOutputStream.flush();

                final int datLen = dat.length;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendContentComplete(mNativeObjPtr, datLen);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestFailed(getErrCode(e));

            return false;
        }

	    return true;
	}

	private native void sendContentComplete(long nativeObjPtr, int dataLen);
	private native void writeDataComplete(long nativeObjPtr, int maxSize);
}
