/*
 * Its one dispatch method has an empty body, so messages go nowhere.
 */
package ui.handler;

import android.os.Message;

import com.galrero.pbmobile.hq.ReferenceHandlerInterface;

public final class MessageDispatcher {
    public static void dispatchMessage(ReferenceHandlerInterface handler, Message message) {
    }
}
