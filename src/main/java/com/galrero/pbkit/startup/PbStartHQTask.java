/*
 * Startup task that only passes its name to PbTask; both run and runAsynchronous are empty, so
 * running it does nothing.
 */
package com.galrero.pbkit.startup;

import com.galrero.pbkit.startup.task.PbTask;

public class PbStartHQTask extends PbTask {

    public PbStartHQTask(String name ) {
        super(name);
    }

    @Override
    public void runAsynchronous(OnTaskAnsyListener listener) {

    }

    @Override
    public void run() {

    }
}
