/*
 * Callbacks for prompts during account binding; onBindDialog receives the BindUserInfo and an
 * optional ok label.
 */
package com.galrero.uimanager.data.cloudtrade;

import androidx.annotation.Nullable;

public interface BindingPropDialog {
 void onAuthRegisterProp(String msg);

 void onAuthErrorProp(String cancel);

 void onBindDialog(
   boolean isBind, String msg, String cancel,@Nullable String ok, final BindUserInfo bInfo);


 void onErrorProp(String ok);
}
