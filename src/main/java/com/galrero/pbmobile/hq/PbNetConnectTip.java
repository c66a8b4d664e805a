/*
 * Drives a connection-status banner from quote (HQ) and trade (JY) connection broadcasts for a
 * host that implements PbNetAttach. registerAll attaches three receivers: a system connectivity
 * receiver on the host context, and two local-broadcast receivers that call back into this object.
 * Each callback changes the banner's visibility, its text, or both, and touches the views only
 * while the host reports isPrepared. The banner views are either found in the host's layout,
 * inflated into a FrameLayout, or borrowed from the host's own PbNetConnectTip. Call unRegisterAll
 * when done so every receiver registered here is removed.
 */
package com.galrero.pbmobile.hq;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBroadCastReceiver;
import com.galrero.pbmobile.PbJYConnectStateReceiver;
import com.galrero.pbmobile.PbNetworkChangeReceiver;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;

public class PbNetConnectTip implements PbBroadCastReceiver.NetworkConnectListener, PbJYConnectStateReceiver.JYConnectListener {
    private final static String TAG = "HQCONNECT";
    /**
     * Host that supplies the context, the readiness gate, the connected callbacks and a fallback
     * tip object; set once in the constructor.
     */
    public PbNetAttach attach;

    public PbBroadCastReceiver hqBroadcastReceiver = null;
    public PbNetworkChangeReceiver networkChangeReceiver = null;
    public PbJYConnectStateReceiver jyConnectStateReceiver = null;
    /**
     * Both view fields stay null until findNetLayoutView or addToFrameView fills them; until then
     * the getters fall back to the host's tip.
     */
    private TextView stateTextView;     //断网断开提示界面
    private ViewGroup stateLayoutView;  //断网断开提示View
    /**
     * Shared by the HQ and JY receivers; created on first registration from the global context and
     * cleared in unRegisterAll.
     */
    public LocalBroadcastManager mLocalBroadcastManager;

    public interface PbNetAttach {
        /**
         * 行情已连接的回调
         */
        void onHQNetConnected();

        /**
         * 交易已连接的回调
         */
        void onJYNetConnected();

        Context getAttachContext();

        /**
         * 获取状态提示view
         */
        PbNetConnectTip getStateLayout();

        /**
         * Gate checked before every banner update in the callbacks, so events that arrive while it
         * is false change nothing on screen.
         */
        boolean isPrepared();

    }

    public class StateLayout {
        public ViewGroup stateLayout;  //断网断开提示View
        public TextView stateText;     //断网断开提示界面

        public void findNetLayoutView(Activity activity) {
        }

        public void findNetLayoutView(View view) {
        }
    }

    public PbNetConnectTip(@NonNull PbNetAttach attach) {
        this.attach = attach;
    }

    /**
     * 显示连接状态文字
     *
     * @see View#GONE
     * @see View#VISIBLE
     */
    public void showConnectionStateTip(boolean isConnect) {
        // A missing layout or an unprepared host makes this a no-op, so no banner is shown or
        // hidden.
        if (getStateLayout() != null && attach.isPrepared()) {
            if (isConnect) {
                getStateLayout().setVisibility(View.GONE);
            } else {
                getStateLayout().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 查找断网断开View
     */
    public void findNetLayoutView(View attachView) {
        if (attachView == null) {
            return;
        }
        // Only fills fields that are still empty, so views found earlier are kept; if the ids are
        // absent the field stays null and a later call can try again.
        if (stateLayoutView == null) {
            stateLayoutView = attachView.findViewById(R.id.rl_hq_connect_state);
        }
        if (stateTextView == null) {
            stateTextView = attachView.findViewById(R.id.tv_hq_connect_state);
        }
    }

    public void findNetLayoutView(Activity act) {
        if (act == null) {
            return;
        }
        if (stateLayoutView == null) {
            stateLayoutView = act.findViewById(R.id.rl_hq_connect_state);
        }
        if (stateTextView == null) {
            stateTextView = act.findViewById(R.id.tv_hq_connect_state);
        }
    }

    /**
     * Prefers the banner owned here, otherwise the host tip's banner; null means no banner is
     * available anywhere.
     */
    public ViewGroup getStateLayout() {
        if (stateLayoutView != null) {
            return stateLayoutView;
        }
        if (attach.getStateLayout() != null) {
            return attach.getStateLayout().getStateLayout();
        }
        return null;
    }

    public TextView getStateText() {
        if (stateTextView != null) {
            return stateTextView;
        }
        if (attach.getStateLayout() != null) {
            return attach.getStateLayout().getStateText();
        }
        return null;
    }

    @Override
    public void onConnected() {
        // Only notifies the host; hiding the banner is left to getNewConnectState.
        attach.onHQNetConnected();
    }

    @Override
    public void onDisConnected() {
        // Changes the text only; the banner keeps its current visibility.
        if (getStateText() != null && attach.isPrepared()) {
            getStateText().setText(R.string.IDS_CONNECT_STATE_DISCONNECTED);
        }
    }

    @Override
    public void onConnecting() {
        if (getStateText() != null && attach.isPrepared()) {
            getStateText().setText(R.string.IDS_CONNECT_STATE_CONNECTING);
        }
    }

    @Override
    public void onJYConnecting() {
        PbLog.d(TAG, "onJYConnecting");
        // The banner is shown before the text is set, so it becomes visible even if no text view
        // can be found.
        showConnectionStateTip(false);
        if (getStateText() != null && attach.isPrepared()) {
            getStateText().setText(R.string.IDS_JY_CONNECT_STATE_CONNECTING);
        }
    }

    @Override
    public void onJYDisConnected(boolean isNetOff) {
        PbLog.d(TAG, "onJYDisConnected");
        showConnectionStateTip(false);
        if (getStateText() != null && attach.isPrepared()) {
            if (isNetOff) {
                getStateText().setText(R.string.IDS_JY_CONNECT_OFF_NETWORK);
            } else {
                getStateText().setText(R.string.IDS_JY_CONNECT_OFF_TRADE);
            }

        }
    }

    @Override
    public void onJYConnected() {
        PbLog.d(TAG, "onJYConnected");
        // Hides the banner first, then lets the host react to the restored trade connection.
        showConnectionStateTip(true);
        attach.onJYNetConnected();
    }

    @Override
    public void onJyReconnectWait() {
        if (getStateText() != null && attach.isPrepared()) {
            getStateText().setText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT);
        }
    }

    @Override
    public void getNewConnectState(boolean newState) {
        PbLog.d(TAG, "getNewConnectState. isConnected:" + newState);
        // true hides the banner and false shows it, with whatever text the other callbacks set
        // last.
        showConnectionStateTip(newState);
    }

    // Maps the current trade reconnect status to its tip text; empty when no tip is needed
    private String getJYConnectStateText() {
        String text = "";
        // Status is read for the trade account currently selected in PbJYDataManager.
        switch (PbTradeReconnectManager.getInstance().getCurrentStatus(PbJYDataManager.getInstance().getCurrentCid())) {
            case 1706:
                text = attach.getAttachContext().getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString();
                break;
            case 1707:
                text = attach.getAttachContext().getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE).toString();
                break;
            case 1708:
                text = attach.getAttachContext().getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString();
                break;
            case 1710:
                text = attach.getAttachContext().getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT).toString();
                break;
            // Any other status leaves the text empty, which readJYConnectState treats as no
            // problem and hides the banner.
            default:break;
        }
        return text;
    }

    /**
     * Pulls the current trade status on demand instead of waiting for a broadcast. For example,
     * status 1707 sets the off-trade text and shows the banner, while an unlisted status hides it.
     * The text is set without the isPrepared check, but the visibility change still needs it.
     */
    public void readJYConnectState() {
        String status = getJYConnectStateText();
        PbLog.d(TAG, "readJYConnectState status" + status);
        if (TextUtils.isEmpty(status)) {
            showConnectionStateTip(true);
        } else {
            if (getStateText() != null) {
                getStateText().setText(status);
            }
            showConnectionStateTip(false);
        }
    }

    public void addToFrameView(Context context, FrameLayout frameLayout) {
        if (frameLayout == null) {
            return;
        }
        // An existing banner, whether found or inflated earlier, prevents a second copy from being
        // added.
        if (stateLayoutView != null) {
            return;
        }
        View view = View.inflate(context, R.layout.pb_hq_connection_state_tip, null);
        stateLayoutView = view.findViewById(R.id.rl_hq_connect_state);
        stateTextView = view.findViewById(R.id.tv_hq_connect_state);

        // The banner spans the full width, takes its height from a dimension resource and sits at
        // the bottom end of the frame.
        int height = context.getResources()
                .getDimensionPixelSize(R.dimen.pb_connection_state_message_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = GravityCompat.END | Gravity.BOTTOM;
        view.setLayoutParams(params);

        frameLayout.addView(view);
    }

    /**
     * Each register call returns early when its receiver already exists, so calling this more than
     * once does not register anything twice.
     */
    public void registerAll() {
        registerNetworkBroadCast();
        registerHqBroadCast();
        registerJYBroadCast();
    }

    public void registerNetworkBroadCast() {
        PbLog.d(TAG, "registerNetworkBroadCast: ");
        if (networkChangeReceiver != null) {
            return;
        }
        final String NETWORK_ACTION = ConnectivityManager.CONNECTIVITY_ACTION;
        networkChangeReceiver = new PbNetworkChangeReceiver();
        IntentFilter networkFilter = new IntentFilter(NETWORK_ACTION);
        // Registered on the host context, so unregisterNetworkBroadcast must run while that same
        // context is still reachable through attach.
        attach.getAttachContext().registerReceiver(networkChangeReceiver, networkFilter);
    }

    public void registerHqBroadCast() {
        PbLog.d(TAG, "registerHqBroadCast: ");
        if (hqBroadcastReceiver != null) {
            return;
        }
        hqBroadcastReceiver = new PbBroadCastReceiver();
        hqBroadcastReceiver.setNetworkConnectListener(this);
        IntentFilter hqFilter = new IntentFilter("hqConnectStatusChange");

        if (mLocalBroadcastManager == null) {
            // Taken from the global application context, so HQ and JY registrations share one
            // manager instance.
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        }
        mLocalBroadcastManager.registerReceiver(hqBroadcastReceiver, hqFilter);
    }

    public void registerJYBroadCast() {
        PbLog.d(TAG, "registerJYBroadCast: ");
        if (jyConnectStateReceiver != null) {
            return;
        }
        jyConnectStateReceiver = new PbJYConnectStateReceiver();
        jyConnectStateReceiver.setJYConnectListener(this);
        IntentFilter jyFilter = new IntentFilter("jyConnectStatusChange");
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        }
        mLocalBroadcastManager.registerReceiver(jyConnectStateReceiver, jyFilter);
    }

    /**
     * The manager reference is dropped only after both local receivers are removed; clearing it
     * first would make unregisterHqBroadcast and unregisterJyBroadcast skip their work.
     */
    public void unRegisterAll() {
        unregisterHqBroadcast();
        unregisterNetworkBroadcast();
        unregisterJyBroadcast();
        mLocalBroadcastManager = null;
    }

    public void unregisterNetworkBroadcast() {
        if (networkChangeReceiver != null) {
            PbLog.d(TAG, "unregisterNetworkBroadcast: ");
            attach.getAttachContext().unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
    }

    public void unregisterHqBroadcast() {
        // Needs both the receiver and the manager; resetting the field lets a later
        // registerHqBroadCast create and register a fresh receiver.
        if (hqBroadcastReceiver != null && mLocalBroadcastManager != null) {
            PbLog.d(TAG, "unregisterHqBroadcast: ");
            mLocalBroadcastManager.unregisterReceiver(hqBroadcastReceiver);
            hqBroadcastReceiver = null;
        }
    }

    public void unregisterJyBroadcast() {
        // Same rule as the HQ receiver: nothing is removed once the manager has been cleared.
        if (jyConnectStateReceiver != null && mLocalBroadcastManager != null) {
            PbLog.d(TAG, "unregisterJyBroadcast: ");
            mLocalBroadcastManager.unregisterReceiver(jyConnectStateReceiver);
            jyConnectStateReceiver = null;
        }
    }
}
