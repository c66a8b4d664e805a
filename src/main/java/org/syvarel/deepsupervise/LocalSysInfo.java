/*
 * Holds one snapshot of phone terminal details as plain strings, plus a one-byte status flag that
 * says whether collection succeeded or which kind of failure occurred. Callers fill the object
 * through the setters and read it back through the getters. No setter checks or reformats its
 * input, so the formats noted beside each field hold only if whoever supplies the values follows
 * them. Every string field starts as null and stays null until it is set.
 */
package org.syvarel.deepsupervise;

public class LocalSysInfo {
    //默认异常标识为0x30
    //    			-- 若终端信息采集成功，异常标识为0x30
    public static final byte EXCEPTION_FLAG_NORMAL = 0x30;

    //    			-- 若手机信息采集返回值为空，异常标识为0x31
    public static final byte EXCEPTION_FLAG_TERMINAL_INFO_NULL = 0x31;

    //    			-- 若加密密钥版本有问题，异常标识为0x32
    public static final byte EXCEPTION_FLAG_ENCRYPT_KEY_VERSION = 0x32;

    //    			-- 若手机信息采集出现异常，异常标识为0x33
    public static final byte EXCEPTION_FLAG_TERMINAL_DATA = 0x33;

    /**
     * Starts at the same value as EXCEPTION_FLAG_NORMAL, so an object whose flag is never set
     * reports a successful collection.
     */
    private byte exceptionFlag = 0x30;
    private String acquireTime;//采集时间(YYYY-MM-DD HH:mm:ss.xxx)
    private String deviceName;//设备名称
    private String deviceType;//手机型号，如：VIG-AL00 HUAWEI
    private String deviceMacAddress;//设备的mac地址，用英文"-"隔开，如：AA-12-06-E1-14-21
    private String deviceSerialNumber;//设备的出厂序列号，用英文":"隔开，如：35:64:61:03:74:81:93:ad
    private String gpsInfo;//获取gps值,经度/纬度/楼层
    private String ICCID;//手机SIM卡卡号
    private String IMEI1;//手机唯一识别码
    private String IMEI2;//手机唯一识别码
    private String IMSI;//手机唯一识别码
    private String MEID;//手机唯一识别码
    private String mobilePhoneNumber;//手机号码
    private String mobileTerminalIP;//手机终端ip地址,如：203.0.113.25
    private String osVersion;//手机操作系统版本

    /**
     * Getters return the stored reference as is, so any field that was never set comes back as
     * null.
     */
    public String getAcquireTime() {
        return acquireTime;
    }

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public byte getExceptionFlag() {
        return exceptionFlag;
    }

    public String getGpsInfo() {
        return gpsInfo;
    }

    public String getICCID() {
        return ICCID;
    }

    public String getIMEI1() {
        return IMEI1;
    }

    public String getIMEI2() {
        return IMEI2;
    }

    public String getIMSI() {
        return IMSI;
    }

    public String getMEID() {
        return MEID;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getMobileTerminalIP() {
        return mobileTerminalIP;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Stored verbatim; nothing checks that the text follows the YYYY-MM-DD HH:mm:ss.xxx layout
     * noted on the field.
     */
    public void setAcquireTime(String acquireTime) {
        this.acquireTime = acquireTime;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Accepts any byte, not only the four EXCEPTION_FLAG constants, and nothing here ties the flag
     * to whether the other fields are filled.
     */
    public void setExceptionFlag(byte exceptionFlag) {
        this.exceptionFlag = exceptionFlag;
    }

    public void setGpsInfo(String gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public void setICCID(String ICCID) {
        this.ICCID = ICCID;
    }

    public void setIMEI1(String IMEI1) {
        this.IMEI1 = IMEI1;
    }

    public void setIMEI2(String IMEI2) {
        this.IMEI2 = IMEI2;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public void setMEID(String MEID) {
        this.MEID = MEID;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobileTerminalIP(String mobileTerminalIP) {
        this.mobileTerminalIP = mobileTerminalIP;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Renders every field for logs or debugging. The flag is a byte, so string concatenation
     * prints it in decimal: 0x30 appears as exceptionFlag=48. A field left unset appears as 'null'
     * inside its quotes.
     */
    @Override
    public String toString() {
        return "LocalSysInfo{" +
                "exceptionFlag=" + exceptionFlag +
                ", acquireTime='" + acquireTime + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceMacAddress='" + deviceMacAddress + '\'' +
                ", deviceSerialNumber='" + deviceSerialNumber + '\'' +
                ", gpsInfo='" + gpsInfo + '\'' +
                ", ICCID='" + ICCID + '\'' +
                ", IMEI1='" + IMEI1 + '\'' +
                ", IMEI2='" + IMEI2 + '\'' +
                ", IMSI='" + IMSI + '\'' +
                ", MEID='" + MEID + '\'' +
                ", mobilePhoneNumber='" + mobilePhoneNumber + '\'' +
                ", mobileTerminalIP='" + mobileTerminalIP + '\'' +
                ", osVersion='" + osVersion + '\'' +
                '}';
    }
}
