/*
 * Static hooks that take an OnDataRespond along with realtime, history, list, rank or summary
 * data. Every method body is empty, so no call changes the respond object or the data.
 */
package app.data.callback;

import com.galrero.pbmobile.sdk.minihq.OnDataRespond;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public final class RespondCallbacks {
    public static void onRealtimeData(OnDataRespond respond, int hqType, int requestId, int ownSelf, int reserved, JSONObject data) {
    }

    /**
     * Takes the full set of history fields, such as period, count and encryption type, yet acts on
     * none of them.
     */
    public static void onHistoryData(OnDataRespond respond, int chController, int requestId, int hqType, int period, int count, int isAppend, long totalShowCount, int barScale, int encryptType, JSONObject data) {
    }

    public static void onListData(OnDataRespond respond, ArrayList data, int errorCode) {
    }

    public static void onRankData(OnDataRespond respond, ArrayList data, int errorCode) {
    }

    public static void onSummaryData(OnDataRespond respond, ArrayList data, int errorCode) {
    }
}
