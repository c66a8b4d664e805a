/*
 * Handles the response to the binding POST sent by PbBindAccountBindingTaskRunnable. A reply with
 * a bindID marks the info as bound and copies the bind and agreement fields into the manager's
 * stored BindUserInfo. It then reports to the cloud, notifies and clears the binding listener, and
 * broadcasts completion. A null reply or onStop sets status -99, and a missing bindID sets -15.
 * The server-error and connection hooks delegate to CloudRequestHelper.
 */
package com.galrero.uimanager.data.cloudtrade;

import app.cloud.request.CloudRequestHelper;

import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.interfaces.PbCloudRequestInterface;

import net.minidev.json.JSONObject;

public class PbBindAccountBindingTaskCallback implements PbCloudRequestInterface
{
  public final PbBindAccountBindingTaskRunnable request;

  public PbBindAccountBindingTaskCallback(PbBindAccountBindingTaskRunnable request) {
    this.request = request;
  }

  @Override
  public void onReturn(JSONObject result) {
    // Dismissed first, so the progress closes on every onReturn path, including the early returns.
    PbBindAccountManager.dismissProgressFromCallback(this.request.task.manager, this.request.task.progress);
    if (result == null) {
      PbBindAccountManager.updateBindStatusAsync(this.request.task.manager, this.request.task.info, -99);
      return;
    }
    String bindId = result.getAsString("bindID");
    String agreementId = result.getAsString("agreementId");
    String agreementTplId = result.getAsString("agreementTplId");
    int unDoneCnt = PbSTD.StringToInt(result.getAsString("unDoneCnt"));
    if (TextUtils.isEmpty(bindId)) {
      PbBindAccountManager.updateBindStatusAsync(this.request.task.manager, this.request.task.info, -15);
      return;
    }
    PbBindAccountManager.updateBindStatusAsync(this.request.task.manager, this.request.task.info, 0);
    // If the manager has no stored entry for this info, the bind fields are not saved, but the
    // flow still continues.
    BindUserInfo bindUserInfo = this.request.task.manager.getBindUser(this.request.task.info);
    if (bindUserInfo != null) {
      bindUserInfo.bindId = bindId;
      bindUserInfo.agreementId = agreementId;
      bindUserInfo.agreementTplId = agreementTplId;
      bindUserInfo.unDoneCnt = unDoneCnt;
    }
    Toast.makeText(PbGlobalData.getInstance().getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
    PbBindAccountManager.dismissProgressFromCallback(this.request.task.manager, this.request.task.progress);
    PbBindAccountManager manager = this.request.task.manager;
    BindUserInfo info = this.request.task.info;
    // Sends the account to the cloud with "1" and a null last argument.
    manager.bindTradeAccountToCloud(info.id, info.token, info.tradeAccount, info.type, "1", null);
    if (PbBindAccountManager.getBindingListener(this.request.task.manager) != null) {
      PbBindAccountManager.getBindingListener(this.request.task.manager).onBindingComplete();
      // Cleared after one call so a later binding does not notify a stale listener.
      PbBindAccountManager.setBindingAccountListener(this.request.task.manager, null);
    }
    PbBindAccountManager.broadcastBindComplete(this.request.task.manager);
  }

  @Override
  public void onStop() {
    PbBindAccountManager.updateBindStatusAsync(this.request.task.manager, this.request.task.info, -99);
    PbBindAccountManager.dismissProgressFromCallback(this.request.task.manager, this.request.task.progress);
  }

  @Override
  public boolean isProcessServerError() {
    return CloudRequestHelper.shouldUseCloud(this);
  }

  @Override
  public boolean isServerErrorKeepSilent() {
    return CloudRequestHelper.shouldSkipCloud(this);
  }

  @Override
  public void onDisconnect() {
    CloudRequestHelper.stopRequest(this);
  }

  @Override
  public void onTimeOut() {
    CloudRequestHelper.cancelRequest(this);
  }
}
