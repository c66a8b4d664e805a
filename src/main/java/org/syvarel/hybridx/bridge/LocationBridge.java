/*
 * Serves location requests from page scripts: execute takes locate for a single fix, startLocate
 * for continuous updates and stopLocate, and each one is posted to the WebView's queue before it
 * touches the LocationManager. A request uses the first enabled provider among GPS, network and
 * passive. When GPS is chosen, a GNSS status callback counts usable satellites once and falls back
 * to network or passive if there are fewer than four. Each fix goes from onLocationChanged through
 * the WebView to handleLocation, which calls the page function named in callbackName with (true,
 * lat, lng). The fields are shared state that every start or locate call overwrites, so only the
 * latest callback and mode apply.
 */
package org.syvarel.hybridx.bridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;
import org.syvarel.hybridx.R;
import org.syvarel.hybridx.PageBridge.PageListener;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 地理位置桥
 */
public class LocationBridge extends BaseHandler implements GpsStatus.Listener, LocationListener {

    /**
     * Global JS function name that results go to; when it is null or empty, fixes are taken but
     * not reported.
     */
    private String callbackName;
    /**
     * True for startLocate and false for locate; when false, the first fix delivered stops all
     * updates and the page function is cleared after it is called.
     */
    private boolean keepUpdates;
    /**
     * Minimum distance in metres between updates; it is passed to requestLocationUpdates and
     * reused when falling back from GPS.
     */
    private float minDistance;
    /**
     * Set once the first satellite status has been judged so that later status events are ignored;
     * reset to false on each GPS request.
     */
    private boolean gpsSearching;
    /**
     * Latest GNSS snapshot; when it is non-null, satellites are counted from it instead of through
     * the older GpsStatus API.
     */
    private GnssStatus lastGnssStatus;

    // GpsStatus listeners are refused from API 31 on; satellite updates come through GnssStatus.
    private final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            // Stored before delegating so that onGpsStatusChanged counts satellites from this
            // snapshot.
            lastGnssStatus = status;
            onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    };

    public LocationBridge(Activity activity, WebView webView, PageListener listener) {
        super(activity, webView, listener);
    }

    /**
     * Runs on the WebView's queue for every fix; unregistering comes before the callback check, so
     * a one-shot request still stops when no page function is set.
     */
    private void handleLocation(Location loc) {
        LocationManager locationMngr = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationMngr == null) {
            return;
        }

        if (!keepUpdates) {
            locationMngr.unregisterGnssStatusCallback(gnssCallback);
            locationMngr.removeUpdates(this);
        }

        if (callbackName == null || callbackName.isEmpty()) {
            return;
        }

        final double lat = loc.getLatitude();
        final double lng = loc.getLongitude();

        // Both templates receive the name three times from String.format; the continuous one has
        // only two %s, so the extra argument is ignored. The one-shot template also sets the
        // function to undefined so it fires once. lat and lng are concatenated as doubles, e.g.
        // f(true,31.2,121.5).
        final String js = keepUpdates ? "javascript:(function(){"
                + "if(typeof %s ==='function'){%s(true," + lat + "," + lng + ");}"
                + "})();" : "javascript:(function(){"
                + "if(typeof %s ==='function'){%s(true," + lat + "," + lng + ");%s=undefined;}"
                + "})();";

        webView.evaluateJavascript(String.format(Locale.US, js, callbackName, callbackName, callbackName), null);
    }

    /**
     * Tells the page the request failed with f(false) and removes the function; used when GPS is
     * rejected and no other provider is enabled.
     */
    private void clearCallback() {
        final String js = "javascript:(function(){"
                + "if(typeof %s ==='function'){%s(false);%s=undefined;}"
                + "})();";
        webView.evaluateJavascript(String.format(Locale.US, js, callbackName, callbackName, callbackName), null);
    }

    private void startUpdates(float accuracy, String callback) {
        if (activity == null) {
            return;
        }

        String[] perms;
        // On Android 10 only, background location is added to the set that must be granted.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            perms = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        } else {
            perms = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
        // Without every permission, a request dialog is shown with request code 1 and this call
        // ends without registering anything.
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.perm_location_needed),
                    1, perms);
            return;
        }

        final LocationManager locationMngr = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationMngr == null) {
            return;
        }

        // Removes any earlier registration so that a new start replaces a running request rather
        // than adding to it.
        locationMngr.unregisterGnssStatusCallback(gnssCallback);
        locationMngr.removeUpdates(this);

        keepUpdates = true;
        minDistance = accuracy;
        // optDouble yields NaN when accuracy is missing, and NaN is also replaced by the 1 m
        // floor, as is 0.5.
        if (Float.isNaN(minDistance) || minDistance < 1) {
            // 精度最小为1m
            minDistance = 1f;
        }
        callbackName = callback;

        // Providers are tried in the order GPS, network, passive; only GPS gets the satellite
        // check, and each uses a 1000 ms minimum interval.
        if (locationMngr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsSearching = false;
            locationMngr.registerGnssStatusCallback(gnssCallback);
            locationMngr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, minDistance, this);
        } else if (locationMngr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationMngr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, minDistance, this);
        } else if (locationMngr.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            locationMngr.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, minDistance, this);
        } else {
            // No provider is enabled, so f(false) is reported at once and the function is cleared.
            if (callbackName != null && !callbackName.isEmpty()) {
                final String js = "javascript:(function(){"
                        + "if(typeof %s ==='function'){%s(false);%s=undefined;}"
                        + "})();";
                webView.evaluateJavascript(String.format(Locale.US, js, callbackName, callbackName, callbackName), null);
            }
        }
    }

    private void postStart(final float accuracy, final String callback) {
        if (webView == null) {
            return;
        }

        // Deferred to the WebView's queue; the request runs there later, not in execute's caller.
        webView.post(() -> startUpdates(accuracy, callback));
    }

    /**
     * Same flow as startUpdates but for a single fix: background permission is never requested, a
     * 1000 m distance is used, and handleLocation ends updates on the first fix.
     */
    private void locateOnce(String callback) {
        if (activity == null) {
            return;
        }

        String[] perms = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.perm_location_needed),
                    1, perms);
            return;
        }

        final LocationManager locationMngr = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationMngr == null) {
            return;
        }

        locationMngr.unregisterGnssStatusCallback(gnssCallback);
        locationMngr.removeUpdates(this);

        keepUpdates = false;
        minDistance = 1000f;
        callbackName = callback;

        if (locationMngr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsSearching = false;
            locationMngr.registerGnssStatusCallback(gnssCallback);
            locationMngr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, minDistance, this);
        } else if (locationMngr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationMngr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, minDistance, this);
        } else if (locationMngr.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            locationMngr.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, minDistance, this);
        } else {
            if (callbackName != null && !callbackName.isEmpty()) {
                final String js = "javascript:(function(){"
                        + "if(typeof %s ==='function'){%s(false);%s=undefined;}"
                        + "})();";
                webView.evaluateJavascript(String.format(Locale.US, js, callbackName, callbackName, callbackName), null);
            }
        }
    }

    private void postLocate(final String callback) {
        if (webView == null) {
            return;
        }

        webView.post(() -> locateOnce(callback));
    }

    /**
     * Removes the listener and the GNSS callback but leaves callbackName and the page function in
     * place, so no f(false) is sent.
     */
    private void stopUpdates() {
        if (activity == null) {
            return;
        }

        LocationManager locationMngr = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationMngr == null) {
            return;
        }

        locationMngr.unregisterGnssStatusCallback(gnssCallback);
        locationMngr.removeUpdates(this);
    }

    private void postStop() {
        if (webView == null) {
            return;
        }

        webView.post(this::stopUpdates);
    }

    @Override
    public void execute(String method, @Nullable JSONObject param) {
        // locate and startLocate need a param object and are ignored without one; stopLocate takes
        // none, and unknown methods do nothing.
        if ("locate".equals(method)) {
            if (param == null) {
                return;
            }

            postLocate(param.optString("callback"));
        } else if ("startLocate".equals(method)) {
            if (param == null) {
                return;
            }

            // When accuracy is absent the value is NaN, which startUpdates raises to 1.
            postStart((float) param.optDouble("accuracy"), param.optString("callback"));
        } else if ("stopLocate".equals(method)) {
            postStop();
        }
    }

    @Override
    public String query(String method, @Nullable JSONObject param) {
        // No synchronous queries are supported; every method returns null.
        return null;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Only the first satellite status after a GPS request is judged; the GNSS callback is then
        // removed so later events don't run the check again.
        if (GpsStatus.GPS_EVENT_SATELLITE_STATUS == event) {
            if (gpsSearching) {
                return;
            }
            gpsSearching = true;

            if (activity == null) {
                return;
            }

            final LocationManager locationMngr = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (locationMngr == null) {
                return;
            }

            locationMngr.unregisterGnssStatusCallback(gnssCallback);

            int count = 0;
            if (lastGnssStatus != null) {
                for (int i = 0; i < lastGnssStatus.getSatelliteCount(); i++) {
                    // A satellite counts as usable when its carrier-to-noise density is non-zero.
                    if (lastGnssStatus.getCn0DbHz(i) != 0) {
                        ++count;
                    }
                }
            } else {
                // Legacy path, used when no GNSS snapshot exists: it counts satellites with
                // non-zero SNR and stops once the count passes getMaxSatellites.
                @SuppressLint("MissingPermission")
                GpsStatus gpsStatus = locationMngr.getGpsStatus(null);
                int maxSatellites = gpsStatus.getMaxSatellites();
                Iterator<GpsSatellite> satellites = gpsStatus.getSatellites().iterator();

                while (satellites.hasNext() && count <= maxSatellites) {
                    GpsSatellite satellite = satellites.next();
                    if (satellite.getSnr() != 0) {
                        ++count;
                    }
                }
            }

            // When GPS is dropped, network and then passive are tried with the same distance, e.g.
            // with three usable satellites.
            if (count < 4) {
                // 有效卫星数小于4，不采纳GPS定位结果
                locationMngr.removeUpdates(this);

                if (locationMngr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationMngr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, minDistance, this);
                } else if (locationMngr.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    locationMngr.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, minDistance, this);
                } else {
                    if (callbackName != null && !callbackName.isEmpty()) {
                        // Sent through the WebView's queue like the other page calls.
                        webView.post(this::clearCallback);
                    }
                }
            }
        }
    }

    @Override
    public void onLocationChanged(final Location loc) {
        // Every fix is posted so that handleLocation and evaluateJavascript run on the WebView's
        // queue.
        webView.post(() -> handleLocation(loc));
    }

    /**
     * Provider status, enable and disable events are not acted on.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
