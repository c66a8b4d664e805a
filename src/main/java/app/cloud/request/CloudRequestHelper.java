/*
 * Static helpers for cloud requests: cancelling and stopping both call onStop() on the request,
 * while shouldSkipCloud always answers false and shouldUseCloud always answers true.
 */
package app.cloud.request;

import com.galrero.uimanager.data.cloudtrade.interfaces.PbCloudRequestInterface;

public final class CloudRequestHelper {
    public static void cancelRequest(PbCloudRequestInterface request) {
        request.onStop();
    }

    public static void stopRequest(PbCloudRequestInterface request) {
        request.onStop();
    }

    public static boolean shouldSkipCloud(PbCloudRequestInterface request) {
        return false;
    }

    public static boolean shouldUseCloud(PbCloudRequestInterface request) {
        return true;
    }
}
