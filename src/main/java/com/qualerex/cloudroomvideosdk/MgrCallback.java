/*
 * Relays each video-manager callback, which may come from any thread, onto the Android main thread
 * and hands it to every listener in one shared list. The single instance owns one Handler on the
 * main looper. Registration, removal and every event dispatch either run directly on the main
 * thread or are posted to that handler, so the list is only read or changed on that thread and has
 * no lock. Because everything goes through one queue, a registration posted from a worker thread
 * takes effect before any event posted after it, but not for events already queued. Each dispatch
 * reads the list when it runs, not when the event was raised.
 */
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;
import android.os.Looper;

import com.qualerex.cloudroomvideosdk.QualerexVideoMgr.QualerexVideoMgrCallback;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.INVITE_STATUS;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.UserStatus;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Fans every video-manager event out to the registered listeners, like QueueCallback: each event
 * is reposted to the main looper, so listeners run there in arrival order, and one listener's
 * exception does not keep the event from the others.
 */
public final class MgrCallback implements QualerexVideoMgrCallback {
    /**
     * Also serves as the lock in getInstance; being a string literal constant, it is the same
     * object on every call.
     */
    private static final String TAG = "MgrCallback";

    /**
     * Created lazily by getInstance and kept for the life of the process; nothing here clears it.
     */
    private static MgrCallback mInstance;

    /**
     * The null check and the creation both happen under the lock, so threads racing on the first
     * call still get one instance; later calls find it set and just return it.
     */
    public static MgrCallback getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new MgrCallback();
            }
        }
        return mInstance;
    }

    /**
     * Bound to the main looper at construction. The looper runs posted messages one at a time in
     * post order, which is what gives listeners a single thread and the order in which events
     * arrived.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and replaced only on the main thread; it is not final because unregisterCallback swaps
     * in a copy there.
     */
    private LinkedList<QualerexVideoMgrCallback> mCallbacks = new LinkedList<QualerexVideoMgrCallback>();

    /**
     * Private, so getInstance is the only way to obtain the relay.
     */
    private MgrCallback() {
    }

    /**
     * Adds a listener on the main looper (at once when called there); a listener already present
     * is not added twice.
     */
    public void registerCallback(final QualerexVideoMgrCallback callback) {
        // On the main thread the change is made at once, so an event queued earlier but not yet
        // run already reaches the new listener.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // A null listener is ignored; duplicates are found by contains, which compares with
            // equals, so two equal listeners count as one.
            if (callback != null && !mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
            return;
        }
        // From another thread the add waits in the handler queue. Example: a worker thread
        // registers, then loginSuccess fires; the add was posted first, so it runs first and the
        // listener hears the login, while events posted before the registration skip it.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !mCallbacks.contains(callback)) {
                    mCallbacks.add(callback);
                }
            }
        });
    }

    /**
     * Removes by equals; a listener that is not present, or null, leaves the list as it was.
     */
    public void unregisterCallback(final QualerexVideoMgrCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Swaps in a copy before removing: if a listener unregisters from inside a dispatch,
            // that loop keeps iterating the old list, so it avoids a
            // ConcurrentModificationException and the listeners after it still get the current
            // event.
            mCallbacks = new LinkedList<QualerexVideoMgrCallback>(mCallbacks);
            mCallbacks.remove(callback);
            return;
        }
        // Off the main thread the removal is queued and runs as its own message, never inside a
        // dispatch loop, so it removes in place; events queued before it still reach the listener.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallbacks.remove(callback);
            }
        });
    }

    /**
     * Returns as soon as the runnable is queued, so the calling thread never waits on listener
     * code. Every event override has this same form: capture the final arguments, post once, then
     * walk the list as it stands when the runnable runs.
     */
    @Override
    public void loginSuccess(final String userID, final String extraData) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no listeners the loop does nothing and the event is lost; it is not
                // replayed to listeners that register afterward.
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    // Catches Exception but not Error; a throwing listener's exception is
                    // discarded and the loop goes on, so later listeners still get the event.
                    try {
                        callback.loginSuccess(userID, extraData);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Queued behind any event already pending, so listeners see events in the order the manager
     * raised them.
     */
    @Override
    public void loginFail(final CRVIDEOSDK_ERR_DEF err, final String extraData) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.loginFail(err, extraData);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Shares the one main-looper queue, so it reaches listeners only after every event posted
     * ahead of it has been dispatched.
     */
    @Override
    public void lineOff(final CRVIDEOSDK_ERR_DEF err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.lineOff(err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Takes no arguments, so nothing is captured; the runnable only repeats the call to each
     * listener.
     */
    @Override
    public void notifyTokenWillExpire() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyTokenWillExpire();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The MeetInfo reference is handed unchanged to each listener in turn, and nothing here copies
     * it, so a change one listener makes is seen by the listeners after it.
     */
    @Override
    public void notifyCallIn(final String callID, final MeetInfo meetInfo, final String callerID, final String callData) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyCallIn(callID, meetInfo, callerID, callData);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * No argument is checked here; a null err or reasonDes reaches listeners as null.
     */
    @Override
    public void notifyCallRejected(final String callID, final CRVIDEOSDK_ERR_DEF reason, final String reasonDes) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyCallRejected(callID, reason, reasonDes);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Every listener gets every call ID; tying the callback to a particular call is left to the
     * listener.
     */
    @Override
    public void notifyCallAccepted(final String callID, final MeetInfo meetInfo, final String acceptUserID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyCallAccepted(callID, meetInfo, acceptUserID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread even when raised from a worker thread, so listeners run on the
     * same thread as UI code.
     */
    @Override
    public void notifyCallHungup(final String callID, final String hungupUserID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyCallHungup(callID, hungupUserID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * A listener added on the main thread after this is posted but before it runs still receives
     * it, because the list is read only when the runnable executes.
     */
    @Override
    public void hangupCallSuccess(final String callID, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.hangupCallSuccess(callID, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * A listener removed on the main thread before this runnable runs does not receive it, even
     * though it was registered when the event was raised.
     */
    @Override
    public void hangupCallFail(final String callID, final CRVIDEOSDK_ERR_DEF err, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.hangupCallFail(callID, err, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Strings are immutable, so capturing callID and userID by reference gives every listener
     * exactly the values the manager passed.
     */
    @Override
    public void callSuccess(final String callID, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.callSuccess(callID, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * If the manager raises a success and then a failure, listeners receive them in that order,
     * since both travel through the same queue.
     */
    @Override
    public void callFail(final String callID, final CRVIDEOSDK_ERR_DEF err, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.callFail(callID, err, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Listeners are called in registration order, as the list keeps insertion order and is walked
     * from its head.
     */
    @Override
    public void acceptCallSuccess(final String callID, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.acceptCallSuccess(callID, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * A listener registered twice is held once, so it is called once here, not twice.
     */
    @Override
    public void acceptCallFail(final String callID, final CRVIDEOSDK_ERR_DEF err, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.acceptCallFail(callID, err, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Work done in a listener delays every later message on the main looper, including the
     * remaining listeners of this same event.
     */
    @Override
    public void rejectCallSuccess(final String callID, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.rejectCallSuccess(callID, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * A listener that throws here stays registered and still receives later events; failures are
     * not tracked.
     */
    @Override
    public void rejectCallFail(final String callID, final CRVIDEOSDK_ERR_DEF err, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.rejectCallFail(callID, err, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Invite events carry an invite ID rather than a call ID but use the same queue, so call and
     * invite events keep one relative order.
     */
    @Override
    public void inviteSuccess(final String inviteID, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.inviteSuccess(inviteID, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * err is an enum constant, so handing the same reference to each listener needs no copy.
     */
    @Override
    public void inviteFail(final String inviteID, final CRVIDEOSDK_ERR_DEF err, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.inviteFail(inviteID, err, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * inviteData is forwarded as the single string the manager supplied; nothing parses or checks
     * it here.
     */
    @Override
    public void notifyInviteIn(final String inviteID, final String inviterID, final String inviteData) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyInviteIn(inviteID, inviterID, inviteData);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The runnable is posted even when no listener is registered; the cost is one empty message on
     * the main looper.
     */
    @Override
    public void notifyInviteRejected(final String inviteID, final CRVIDEOSDK_ERR_DEF err, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyInviteRejected(inviteID, err, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Listeners are called one after another inside one main-looper message, so no two of them run
     * at the same time.
     */
    @Override
    public void notifyInviteCanceled(final String inviteID, final CRVIDEOSDK_ERR_DEF err, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyInviteCanceled(inviteID, err, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Delivered to every listener whatever invite it concerns; filtering by inviteID is up to each
     * listener.
     */
    @Override
    public void notifyInviteAccepted(final String inviteID, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyInviteAccepted(inviteID, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The for-each takes its iterator from the list current when the runnable starts; a swap made
     * by unregisterCallback during this loop does not change which listeners this pass reaches.
     */
    @Override
    public void acceptInviteSuccess(final String inviteID, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.acceptInviteSuccess(inviteID, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Nothing flows back to the manager: listeners return void and their exceptions are dropped
     * here.
     */
    @Override
    public void acceptInviteFail(final String inviteID, final CRVIDEOSDK_ERR_DEF err, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.acceptInviteFail(inviteID, err, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * No record of invites is kept in this class; each event is forwarded and then forgotten.
     */
    @Override
    public void rejectInviteSuccess(final String inviteID, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.rejectInviteSuccess(inviteID, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Queued even when raised on the main thread itself, so listeners never run inside the
     * manager's own call stack.
     */
    @Override
    public void rejectInviteFail(final String inviteID, final CRVIDEOSDK_ERR_DEF err, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.rejectInviteFail(inviteID, err, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * As with every event, a listener that blocks here stalls all later events for all listeners.
     */
    @Override
    public void cancelInviteSuccess(final String inviteID, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.cancelInviteSuccess(inviteID, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Listeners get err and userID exactly as passed; no mapping to messages is done here.
     */
    @Override
    public void cancelInviteFail(final String inviteID, final CRVIDEOSDK_ERR_DEF err, final String userID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.cancelInviteFail(inviteID, err, userID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The meets list is the same ArrayList object for every listener and is not copied, so a
     * listener that sorts or removes entries changes what later listeners see; a null list is
     * passed on as null.
     */
    @Override
    public void getMeetingSuccess(final ArrayList<MeetInfo> meets, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.getMeetingSuccess(meets, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * One listener cannot stop the error reaching the others; each call is in its own try.
     */
    @Override
    public void getMeetingFailed(final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.getMeetingFailed(err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Listeners get the manager's MeetInfo object itself, so its ID and password fields are shared
     * among them, not copied.
     */
    @Override
    public void createMeetingSuccess(final MeetInfo meetInfo, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.createMeetingSuccess(meetInfo, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Posted rather than run in place, so a failure raised on a worker thread never calls listener
     * code on that worker thread.
     */
    @Override
    public void createMeetingFail(final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.createMeetingFail(err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The userStatusList object is shared by all listeners without a copy, like the meets list in
     * getMeetingSuccess.
     */
    @Override
    public void getUserStatusRslt(final CRVIDEOSDK_ERR_DEF err, final ArrayList<UserStatus> userStatusList, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.getUserStatusRslt(err, userStatusList, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * err and extra are captured when the result arrives and reach each listener unchanged.
     */
    @Override
    public void startStatusPushRslt(final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.startStatusPushRslt(err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void stopStatusPushRslt(final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.stopStatusPushRslt(err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Only the reference is captured; if the manager reuses and edits this UserStatus after the
     * call, listeners, which run later, see the edited fields.
     */
    @Override
    public void notifyUserStatus(final UserStatus newUserStatus) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyUserStatus(newUserStatus);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Fanned out after any meeting events queued before it, in the order raised.
     */
    @Override
    public void destroyMeetingRslt(final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.destroyMeetingRslt(err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * callID, err and extra are forwarded in the same order they arrived.
     */
    @Override
    public void callMorePartyRslt(final String callID, final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.callMorePartyRslt(callID, err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The status value is forwarded as given; no last status is stored here, so listeners cannot
     * query it from this class.
     */
    @Override
    public void notifyCallMorePartyStatus(final String callID, final INVITE_STATUS status) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyCallMorePartyStatus(callID, status);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Like the other result callbacks, it is dropped if no listener is registered when it runs.
     */
    @Override
    public void cancelCallMorePartyRslt(final String callID, final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.cancelCallMorePartyRslt(callID, err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Only extra is captured; listeners receive no status value with this event.
     */
    @Override
    public void setDNDStatusSuccess(final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.setDNDStatusSuccess(extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * err and extra go to each listener; a null extra stays null.
     */
    @Override
    public void setDNDStatusFail(final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.setDNDStatusFail(err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Four values are captured and forwarded in the same order to each listener.
     */
    @Override
    public void sendFileRlst(final String sendID, final String fileID, final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.sendFileRlst(sendID, fileID, err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * sendID is passed as received; nothing links it to an earlier send call here.
     */
    @Override
    public void sendCmdRlst(final String sendID, final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.sendCmdRlst(sendID, err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * No buffer contents are involved here; only the ID, error and extra string are forwarded.
     */
    @Override
    public void sendBufferRlst(final String sendID, final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.sendBufferRlst(sendID, err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Delivered in queue order, so progress messages for the same sendID posted before it reach
     * listeners first.
     */
    @Override
    public void cancelSendRlst(final String sendID, final CRVIDEOSDK_ERR_DEF err, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.cancelSendRlst(sendID, err, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * sentSize and totalSize are ints copied when the runnable is built, so each queued progress
     * event keeps its own numbers. Example: calls with 10, 20 and 30 of 100 become three messages
     * delivered in that order, each with its own values.
     */
    @Override
    public void sendProgress(final String sendID, final int sentSize, final int totalSize, final String extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.sendProgress(sendID, sentSize, totalSize, extra);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * fileName is forwarded as given; no file is opened or checked here.
     */
    @Override
    public void notifyFileData(final String sessionID, final String tag, final String fileName) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyFileData(sessionID, tag, fileName);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * cmdStr is forwarded as one string with no decoding.
     */
    @Override
    public void notifyCmdData(final String sessionID, final String cmdStr) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyCmdData(sessionID, cmdStr);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * dat arrives as a String and is passed on as-is; no conversion is done.
     */
    @Override
    public void notifyBufferData(final String sessionID, final String dat) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyBufferData(sessionID, dat);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Like every other event handler it only forwards; no session state is kept here.
     */
    @Override
    public void notifyCancelSend(final String sessionID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexVideoMgrCallback callback : mCallbacks) {
                    try {
                        callback.notifyCancelSend(sessionID);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
