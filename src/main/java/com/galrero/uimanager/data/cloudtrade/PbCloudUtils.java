/*
 * Static helpers for network code: a guard that throws on the Android main thread, a null-tolerant
 * bulk close, and an emptiness test for arrays and common collections.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PbCloudUtils {
  private PbCloudUtils() {}

  /**
   * Compares the current thread with the main Looper's thread and throws a RuntimeException
   * carrying message there.
   */
  public static void checkThread(String message) throws Exception {
    if (Thread.currentThread() == Looper.getMainLooper().getThread())
      throw new RuntimeException(message);
  }

  /**
   * Skips null entries. An IOException is printed and the loop continues; an object that is both
   * Closeable and an HttpURLConnection is closed and then disconnected.
   */
  public static void close(Object... objects) {
    if (isEmpty(objects))
      return;
    for (Object object : objects) {
      if (object != null) {
        if (object instanceof Closeable)
          try {
            ((Closeable)object).close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        if (object instanceof HttpURLConnection)
          ((HttpURLConnection)object).disconnect();
      }
    }
  }

  /**
   * Only Object[], Set, List and Map are tested. Any other non-null value, such as an empty String
   * or an int[], counts as not empty.
   */
  public static boolean isEmpty(Object object) {
    if (object == null)
      return true;
    if (object instanceof Object[])
      return (((Object[])object).length <= 0);
    if (object instanceof Set)
      return (((Set)object).size() == 0);
    if (object instanceof List)
      return (((List)object).size() == 0);
    if (object instanceof Map)
      return (((Map)object).size() == 0);
    return false;
  }

  public static void checkThread() throws Exception {
    checkThread("");
  }
}
