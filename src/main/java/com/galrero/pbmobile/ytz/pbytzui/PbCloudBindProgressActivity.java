/*
 * Shows a progress screen that closes when an intent arrives with the "dismissProgress" extra set
 * to true, either at creation or later through onNewIntent. onPreCreated sets the page id and the
 * handler. onResume marks that page as top in PbUIManager and registers the handler with the
 * page's UI listener, and onPause unregisters it. As a result, listener messages reach the handler
 * only between resume and pause.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbCloudBindProgressActivity extends PbBaseActivity {

    private PbUIListener uiListener;

    public int mPagerId;
    public Handler mBaseHandler = null;
    /**
     * This handler is given to the UI listener. A message with no data Bundle is dropped before
     * preHandleMessage sees it.
     */
    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (!preHandleMessage(msg)) {

            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent reads the new extras; without this, the flag
        // would be checked on the original intent.
        setIntent(intent);
        if (getIntent().getBooleanExtra("dismissProgress", false)) {
            this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is looked up again rather than cached, so the one currently held under
        // mPagerId is the one released.
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.unRegHandler();
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Finishing here returns before the layout, page id and handler are set.
        if (getIntent().getBooleanExtra("dismissProgress", false)) {
            this.finish();
            return;
        }
        setContentView(R.layout.pb_cloud_trade_binding_progress);
        // The page id must be set here, before onResume, because it is the key for registerTop and
        // getUIListener.
        mPagerId = 802341;
        mBaseHandler = handler;
    }

    @Override
    public void onResume() {
        super.onResume();
        PbUIManager.getInstance().registerTop(mPagerId);
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.regHandler(mBaseHandler);
        }
    }
}
