/*
 * Holds an app's name, package, version name, version code and signature, filled in through
 * setters. It serialises itself through toJson under snake_case keys. Because it implements
 * JsonConvertible, BeanMapper.toJson hands off to that method instead of walking fields. toString
 * gives a separate readable form for logs.
 */
package com.pelrinor.alone.sdk.support;

import com.pelrinor.alone.sdk.json.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements JsonConvertible {

    private String appName;
    private String packageName;

    private String version;

    private int versionCode;

    private String signature;

    public AppInfo() {

    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * String fields are quoted and a null field prints as null, e.g. appName='null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppInfo{");
        sb.append("appName='").append(appName).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", version='").append(version).append('\'');
        sb.append(", versionCode=").append(versionCode);
        sb.append(", signature='").append(signature).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Writes app_name, package_name, version, version_code and signature. org.json drops keys
     * whose value is null, so unset strings are left out, while version_code always appears. For
     * example, with only versionCode 12 set, the output is {"version_code":12}. A JSONException is
     * ignored, and whatever was written so far is returned.
     */
    @Override
    public String toJson() {
        JSONObject jso = new JSONObject();
        try {
            jso.put("app_name", appName);
            jso.put("package_name", packageName);
            jso.put("version", version);
            jso.put("version_code", versionCode);
            jso.put("signature", signature);
        } catch (JSONException ex) {

        }
        return jso.toString();
    }

}
