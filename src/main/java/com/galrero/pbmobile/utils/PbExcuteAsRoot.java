/*
 * Reports whether an executable file named su exists, either in a fixed list of system binary
 * directories or in any directory on PATH. isRootSystem returns true if either search finds one,
 * and false otherwise or on any exception.
 */
package com.galrero.pbmobile.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PbExcuteAsRoot {

    private static boolean hasSuInSystemBinDirs() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i] + "su");
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private static boolean hasSuInPathDirs() {
        List<String> paths = getPathDirs();
        try {
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i), "su");
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * System.getenv returns null when PATH is unset; the split then throws outside the caller's
     * try, and that exception reaches isRootSystem's catch, which leaves the result false.
     */
    private static List<String> getPathDirs() {
        String pathEnv = System.getenv("PATH");
        return Arrays.asList(pathEnv.split(":"));
    }

    public static boolean isRootSystem() {
        boolean ret = false;
        try {
            // Because && short-circuits, the PATH search runs only when the fixed directories have
            // no su.
            if ((!hasSuInSystemBinDirs()) && (!hasSuInPathDirs())) {
                ret = false;
            } else {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }
}
