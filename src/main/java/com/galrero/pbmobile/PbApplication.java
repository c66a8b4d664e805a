/*
 * On process start, creates a PbMobileApplication around this application and initializes it.
 */
package com.galrero.pbmobile;

import androidx.multidex.MultiDexApplication;

public class PbApplication extends MultiDexApplication {

  @Override
  public void onCreate() {
    super.onCreate();

    new PbMobileApplication(this).init();
  }
}
