/*
 * Fans queue events out to any number of registered listeners by re-posting every callback through
 * one Handler, so each listener runs on that Handler's thread. Each event method wraps its
 * arguments in a Runnable that walks mCallbacks and calls the same method on every listener.
 * Register and unregister are posted the same way, so the list is only read or changed on that one
 * thread and needs no lock. Because posted Runnables run in order, an event posted before a
 * registration is queued will not reach the new listener.
 */
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;

import com.qualerex.cloudroomvideosdk.QualerexQueue.QualerexQueueCallback;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.QueueStatus;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.UserInfo;

import java.util.LinkedList;

public final class QueueCallback implements QualerexQueueCallback {
	private static final String TAG = "QueueCallback";
	
	private static QueueCallback mInstance;
	
	/**
	 * The null check sits inside the lock on the TAG string, so two threads cannot both see null
	 * and build two instances.
	 */
	public static QueueCallback getInstance(){
		synchronized (TAG) {
			if(mInstance == null){
				mInstance = new QueueCallback();
			}
		}
		return mInstance;
	}
	
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that constructs
	 * it, which is the first thread to call getInstance; that thread must have a Looper or
	 * construction throws.
	 */
	private Handler mMainHandler = new Handler();
	/**
	 * Listeners in registration order; only touched from Runnables posted to mMainHandler, which
	 * is what keeps iteration and modification from overlapping.
	 */
	private LinkedList<QualerexQueueCallback> mCallbacks = new LinkedList<QualerexQueueCallback>();
	
	private QueueCallback(){
		
	}
	
	@Override
	public void autoAssignUser(final UserInfo usr) {
		// Parameters are final so the posted Runnable can capture them; this method returns before
		// any listener has run.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
                // An exception from one listener is swallowed so the remaining listeners still get
                // the event; with no listeners registered the event is simply dropped.
                for (QualerexQueueCallback callback : mCallbacks) {
                    try {
                        callback.autoAssignUser(usr);
                    } catch (Exception e) {
                    }
                }
			}
		});
	}
	
	@Override
	public void cancelAssignUser(final int queID,final String usrID) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
                for (QualerexQueueCallback callback : mCallbacks) {
                    try {
                        callback.cancelAssignUser(queID, usrID);
                    } catch (Exception e) {
                    }
                }
			}
		});
	}
	
	@Override
	public void initQueueDatRslt(final CRVIDEOSDK_ERR_DEF sdkErr,final String cookie) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
                for (QualerexQueueCallback callback : mCallbacks) {
                    try {
                        callback.initQueueDatRslt(sdkErr, cookie);
                    } catch (Exception e) {
                    }
                }
				}
		});
		
		
	}
	
	@Override
	public void queueStatusChanged(final QueueStatus queStatus) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
                for (QualerexQueueCallback callback : mCallbacks) {
                    try {
                        callback.queueStatusChanged(queStatus);
                    } catch (Exception e) {
                    }
                }
			}
		});
	}
	
	@Override
	public void queuingInfoChanged(final QueuingInfo queuingInfo) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
                for (QualerexQueueCallback callback : mCallbacks) {
                    try {
                        callback.queuingInfoChanged(queuingInfo);
                    } catch (Exception e) {
                    }
                }
			}
		});
	}
	
	public void registerCallback(final QualerexQueueCallback callback){
		// Registration is deferred like the events, so a listener added here sees only events
		// posted after this Runnable.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Duplicate registrations are ignored, so a listener receives each event at most
				// once.
				if (mCallbacks.contains(callback)) {
					return;
				}
				try {
					mCallbacks.add(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void reqAssignUserRslt(final CRVIDEOSDK_ERR_DEF sdkErr,final UserInfo usr,final String cookie) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
                for (QualerexQueueCallback callback : mCallbacks) {
                    try {
                        callback.reqAssignUserRslt(sdkErr, usr, cookie);
                    } catch (Exception e) {
                    }
                }
			}
		});
	}
	
	@Override
	public void responseAssignUserRslt(final CRVIDEOSDK_ERR_DEF sdkErr,final String cookie) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
                for (QualerexQueueCallback callback : mCallbacks) {
                    try {
                        callback.responseAssignUserRslt(sdkErr, cookie);
                    } catch (Exception e) {
                    }
                }
			}
		});
	}
	
	@Override
	public void startQueuingRslt(final CRVIDEOSDK_ERR_DEF sdkErr,final String cookie) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
                for (QualerexQueueCallback callback : mCallbacks) {
                    try {
                        callback.startQueuingRslt(sdkErr, cookie);
                    } catch (Exception e) {
                    }
                }
			}
		});
	}
	
	@Override
	public void startServiceRslt(final int queID,final CRVIDEOSDK_ERR_DEF sdkErr,final String cookie) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
                for (QualerexQueueCallback callback : mCallbacks) {
                    try {
                        callback.startServiceRslt(queID, sdkErr, cookie);
                    } catch (Exception e) {
                    }
                }
			}
		});
	}
	
	@Override
	public void stopQueuingRslt(final CRVIDEOSDK_ERR_DEF sdkErr,final String cookie) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
                for (QualerexQueueCallback callback : mCallbacks) {
                    try {
                        callback.stopQueuingRslt(sdkErr, cookie);
                    } catch (Exception e) {
                    }
                }
			}
		});
	}
	
	@Override
	public void stopServiceRslt(final int queID,final CRVIDEOSDK_ERR_DEF sdkErr,final String cookie) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
                for (QualerexQueueCallback callback : mCallbacks) {
                    try {
                        callback.stopServiceRslt(queID, sdkErr, cookie);
                    } catch (Exception e) {
                    }
                }
			}
		});
	}
	
	/**
	 * Removal is also posted, so events already queued ahead of it are still delivered to this
	 * listener.
	 */
	public void unregisterCallback(final QualerexQueueCallback callback){
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Removing a listener that is not in the list leaves the list unchanged.
					mCallbacks.remove(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
