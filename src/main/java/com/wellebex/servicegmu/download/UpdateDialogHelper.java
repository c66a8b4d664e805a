/*
 * Holds, in one process-wide instance, the positive and negative click listeners that
 * UpdateDialogActivity reads when it sets up its buttons. Each registListener call replaces both
 * listeners.
 */
package com.wellebex.servicegmu.download;

import android.content.Context;
import android.content.DialogInterface;

public class UpdateDialogHelper {
    private static UpdateDialogHelper sInstance;
    private Context mContext;
    private DialogInterface.OnClickListener mClickListenerPos;
    private DialogInterface.OnClickListener mClickListenerNeg;

    private UpdateDialogHelper(Context context) {
        mContext = context;
    }

    public static UpdateDialogHelper getInstance(Context context) {
        if (sInstance == null) {
            // Keeps only the application context. Later calls ignore their context argument.
            sInstance = new UpdateDialogHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public DialogInterface.OnClickListener getmClickListenerNeg() {
        return mClickListenerNeg;
    }

    public DialogInterface.OnClickListener getmClickListenerPos() {
        return mClickListenerPos;
    }

    public void registListener(DialogInterface.OnClickListener mClickListenerPos, DialogInterface.OnClickListener mClickListenerNeg) {
        this.mClickListenerPos = mClickListenerPos;
        this.mClickListenerNeg = mClickListenerNeg;
    }


}
