/*
 * Builds the POST body from the BindUserInfo and gets the socket binding URL, then posts a
 * PbBindAccountBindingTaskRunnable to the manager's handler. The request is therefore submitted on
 * that handler's thread, not on the thread running this task.
 */
package com.galrero.uimanager.data.cloudtrade;

import com.galrero.uimanager.data.cloudtrade.httputils.CloudTradeInterface;

public class PbBindAccountBindingTask implements Runnable
{
  public final PbBindAccountManager manager;

  public final BindingProgress progress;

  public final BindUserInfo info;

  public PbBindAccountBindingTask(PbBindAccountManager manager, BindUserInfo info, BindingProgress progress) {
    this.manager = manager;
    this.info = info;
    this.progress = progress;
  }

  @Override
  public void run() {
    String bindingParam = CloudTradeInterface.getBindingParam(this.info);
    String method = "POST";
    String url = CloudTradeInterface.postSocketBindingUrl();
    this.manager.handler.post(new PbBindAccountBindingTaskRunnable(this, url, method, bindingParam));
  }
}
