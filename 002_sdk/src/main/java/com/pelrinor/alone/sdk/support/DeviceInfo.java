/*
 * Holds identifiers and hardware and network attributes gathered by DeviceInfoCollector, and
 * serialises them to a JSON object with snake_case keys. It implements JsonConvertible, so
 * BeanMapper.toJson hands off to its own toJson. toString returns that same JSON text.
 */
package com.pelrinor.alone.sdk.support;

import com.pelrinor.alone.sdk.json.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements JsonConvertible {

    /**
     * Set by DeviceInfoCollector to the lowercase MD5 hex of mac, imei and imsi joined together.
     */
    private String deviceId;

    /**
     * DeviceInfoCollector always sets this to 1.
     */
    private int platform;

    private String mac;

    private String imei;

    private String imsi;

    private String model;

    /**
     * The Build.VERSION.SDK_INT API level.
     */
    private int osVersion;

    /**
     * Codes set by DeviceInfoCollector: 1 when the active network is Wi-Fi; 2 for GPRS, EDGE,
     * CDMA, 1xRTT, iDEN or unknown; 3 for the listed UMTS, EVDO and HSPA types; 4 when a default
     * proxy host exists; 5 for any other type; 0 if never set.
     */
    private int networkType;

    /**
     * Width and height come from Display.getWidth and getHeight, in pixels.
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * Lowercase MD5 hex of /proc/cpuinfo followed by /proc/devices, or "" when reading fails.
     */
    private String fingerPrint;

    public DeviceInfo() {

    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    /**
     * Null string fields are left out because org.json removes keys put with null. The int fields
     * are always present and default to 0. A JSONException is ignored, and the partial object is
     * returned.
     */
    @Override
    public String toJson() {
        JSONObject jso = new JSONObject();
        try {
            jso.put("device_id", deviceId);
            jso.put("platform", platform);
            jso.put("mac", mac);
            jso.put("imei", imei);
            jso.put("imsi", imsi);
            jso.put("model", model);
            jso.put("os_version", osVersion);
            jso.put("network_type", networkType);
            jso.put("screen_width", screenWidth);
            jso.put("screen_height", screenHeight);
            jso.put("finger_print", fingerPrint);
        } catch (JSONException ex) {

        }
        return jso.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }

}
