package com.galrero.uimanager.data.cloudtrade;

/**
 * Runs on the manager handler's thread. It sends the prepared url, method and params with a new
 * callback.
 */
public class PbBindAccountBindingTaskRunnable implements Runnable
{
  public final PbBindAccountBindingTask task;
  public final String val$bindingUrl;
  public final String val$postMethod;
  public final String val$params;

  public PbBindAccountBindingTaskRunnable(PbBindAccountBindingTask task, String bindingUrl, String postMethod, String params){
    this.task = task;
    this.val$bindingUrl = bindingUrl;
    this.val$postMethod = postMethod;
    this.val$params = params;
  }

  @Override
  public void run() {
    PbBindAccountBindingTaskCallback callback = new PbBindAccountBindingTaskCallback(this);
    this.task.manager.submitSocketRequest(this.val$bindingUrl, this.val$postMethod, this.val$params, callback);
  }
}
