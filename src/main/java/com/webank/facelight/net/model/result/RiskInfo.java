package com.webank.facelight.net.model.result;

import java.io.Serializable;

/**
 * The service's assessment of the device and the attempt.
 */
public class RiskInfo implements Serializable {
    public String deviceInfoLevel;
    public String riskInfoLevel;
}
