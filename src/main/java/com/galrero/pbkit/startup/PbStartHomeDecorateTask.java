/*
 * Startup task whose synchronous run asks PbHomePageConfigUtils, bound to the global app context,
 * to request the H5 home page configuration; runAsynchronous is empty.
 */
package com.galrero.pbkit.startup;

import com.galrero.pbkit.startup.task.PbTask;
import com.galrero.pbkit.upgrade.PbHomePageConfigUtils;
import com.galrero.uimanager.data.PbGlobalData;

public class PbStartHomeDecorateTask extends PbTask {

    public PbStartHomeDecorateTask(String name) {
        super(name, true, false, 0);
    }

    @Override
    public void runAsynchronous(OnTaskAnsyListener listener) {

    }

    @Override
    public void run() {
        PbHomePageConfigUtils.getInstance(PbGlobalData.getInstance().getContext()).requestH5HomepageConfig();
    }
}
