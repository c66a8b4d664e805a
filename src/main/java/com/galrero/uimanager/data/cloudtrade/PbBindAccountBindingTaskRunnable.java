/*
 * Carries the request built by PbBindAccountBindingTask. When run on the manager's handler, it
 * submits the request through submitSocketRequest with a new callback, which reaches back through
 * this object to the task's manager, info and progress.
 */
package com.galrero.uimanager.data.cloudtrade;

public class PbBindAccountBindingTaskRunnable implements Runnable
{
  public final PbBindAccountBindingTask task;
  public final String bindingUrl;
  public final String postMethod;
  public final String params;

  public PbBindAccountBindingTaskRunnable(PbBindAccountBindingTask task, String bindingUrl, String postMethod, String params){
    this.task = task;
    this.bindingUrl = bindingUrl;
    this.postMethod = postMethod;
    this.params = params;
  }

  @Override
  public void run() {
    PbBindAccountBindingTaskCallback callback = new PbBindAccountBindingTaskCallback(this);
    this.task.manager.submitSocketRequest(this.bindingUrl, this.postMethod, this.params, callback);
  }
}
