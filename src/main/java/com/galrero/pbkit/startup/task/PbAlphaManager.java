package com.galrero.pbkit.startup.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the startup projects of this process and starts them. A project is added for a process mode
 * (1 main process, 2 other processes, 3 all, see PbAlphaUtils.isMatchMode); start runs those that match
 * and forgets them.
 */
public class PbAlphaManager {
    public static final int MAIN_PROCESS_MODE = 1;
    public static final int SECONDARY_PROCESS_MODE = 2;
    public static final int ALL_PROCESS_MODE = 3;

    private static PbAlphaManager instance;
    private final Context mContext;
    private final List<PbProject> mProjects = new ArrayList<>();

    private PbAlphaManager(Context context) {
        mContext = context;
    }

    public static synchronized PbAlphaManager getInstance(Context context) {
        if (instance == null) {
            instance = new PbAlphaManager(context);
        }
        return instance;
    }

    public void addProject(PbProject project) {
        addProject(project, ALL_PROCESS_MODE);
    }

    public synchronized void addProject(PbProject project, int mode) {
        if (project != null && PbAlphaUtils.isMatchMode(mContext, mode)) {
            mProjects.add(project);
        }
    }

    public void start() {
        List<PbProject> projects;
        synchronized (this) {
            projects = new ArrayList<>(mProjects);
            mProjects.clear();
        }
        for (PbProject project : projects) {
            project.start();
        }
    }
}
