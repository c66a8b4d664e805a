/*
 * Callback reporting a successful trade login, with the activity and request code.
 */
package com.galrero.pbmobile.trade.login;

import android.app.Activity;

public interface PbOnTradeFragmentListener {

    void onLoginSuccess(String loginType, Activity activity, int requestCode);

}
