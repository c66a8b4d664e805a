/*
 * Holds one configuration-package record as plain fields with getters and setters, and turns it
 * into a JSONObject through toJSON, whose keys are the field names unchanged.
 */
package com.wellebex.servicegmu;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigPackBean {

    private String gmuConfVersion;
    private String url;
    private String network;
    /**
     * Kept as a raw int; nothing here checks or interprets its values, so any int a caller sets is
     * stored and serialized as is.
     */
    private int updateStrategy;
    private int confLifeTimeSwitch;
    private String startTime;
    private String endTime;

    public int getConfLifeTimeSwitch() {
        return confLifeTimeSwitch;
    }

    public void setConfLifeTimeSwitch(int confLifeTimeSwitch) {
        this.confLifeTimeSwitch = confLifeTimeSwitch;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGmuConfVersion() {
        return gmuConfVersion;
    }

    public void setGmuConfVersion(String gmuConfVersion) {
        this.gmuConfVersion = gmuConfVersion;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getUpdateStrategy() {
        return updateStrategy;
    }

    public void setUpdateStrategy(int updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * All seven fields are written under their own names. A String field left null is dropped from
     * the object, because org.json removes the key on a null put, while the two int fields default
     * to 0 and always appear. A JSONException is only printed, so the object built up to that
     * point is still returned.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("gmuConfVersion", gmuConfVersion);
            json.put("network", network);
            json.put("updateStrategy", updateStrategy);
            json.put("confLifeTimeSwitch", confLifeTimeSwitch);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
