/*
 * Builds a DeviceInfo from Android system services, Build constants and /proc files. collect reads
 * the Wi-Fi MAC, then the telephony IDs and network class, then overrides the network type when
 * the active connection is Wi-Fi, then the screen size. Each step sits in its own try, so a
 * failure only leaves that part unset and logs it. The MAC, IMEI and IMSI gathered along the way
 * are hashed into the device id, and a hash of CPU and device listings becomes the fingerprint.
 */
package com.pelrinor.alone.sdk.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceInfoCollector {

    public static DeviceInfo collect(Context context) {
        if (context == null) return null;
        DeviceInfo info = new DeviceInfo();
        // These start as "" so a step that fails adds nothing to the device id hash. If an API
        // returns null, the local becomes null and joins the string as the text "null".
        String mac = "";
        String imei = "";
        String imsi = "";
        info.setPlatform(1);
        try {
            WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            // The user's Wi-Fi setting is left as it is, on or off, when the connection info is read.
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
                info.setMac(mac);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
                info.setImei(imei);
                imsi = telephonyManager.getSubscriberId();
                info.setImsi(imsi);
                // Order matters: the switch sets 2, 3 or 5, a default proxy host then overrides to
                // 4, and an active Wi-Fi connection later overrides to 1. For example, HSPA behind
                // a proxy while on Wi-Fi goes 3, then 4, then 1.
                switch (telephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        info.setNetworkType(2);
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        info.setNetworkType(3);
                        break;
                    // Every telephony type not listed above, such as LTE, lands here.
                    default:
                        info.setNetworkType(5);
                }
                String proxyHost = Proxy.getDefaultHost();
                if (proxyHost != null) {
                    info.setNetworkType(4);
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.SDK_INT);
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    info.setNetworkType(1);
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        try {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                info.setScreenWidth(display.getWidth());
                info.setScreenHeight(display.getHeight());
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        // The three values are joined with no separator, e.g. mac "aa", imei "" and imsi "b" hash
        // the text "aab". The device id is "" only when the hash itself returns null.
        String md5 = Md5Util.md5(mac + imei + imsi);
        info.setDeviceId(md5 != null ? md5.toLowerCase() : "");
        info.setFingerPrint(readCpuFingerprint());
        return info;
    }

    /**
     * Runs cat twice as child processes and appends every line of both outputs with the line
     * breaks dropped, then hashes the whole text. Only IOException is caught, which gives "".
     * Other runtime exceptions pass on to collect's caller.
     */
    private static String readCpuFingerprint() {
        String fingerPrint = "";
        try {
            StringBuilder builder = new StringBuilder(1024);
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            BufferedReader br = new BufferedReader(new InputStreamReader(pp.getInputStream()));
            String content = br.readLine();
            while (content != null) {
                builder.append(content);
                content = br.readLine();
            }
            br.close();
            pp.destroy();
            pp = Runtime.getRuntime().exec("cat /proc/devices");
            br = new BufferedReader(new InputStreamReader(pp.getInputStream()));
            content = br.readLine();
            while (content != null) {
                builder.append(content);
                content = br.readLine();
            }
            br.close();
            pp.destroy();
            // Md5Util returns null on failure, so the result stays null in that case rather than
            // "".
            fingerPrint = Md5Util.md5(builder.toString());
            if (fingerPrint != null) {
                fingerPrint = fingerPrint.toLowerCase();
            }
        } catch (IOException ex) {
            Logger.error(ex);
        }
        return fingerPrint;
    }

}
