/*
 * Looks up the active network and works out the current Wi-Fi network name. getWifiSsid tries the
 * connection info first, then the active network's extra info, then getConfiguredSsid.
 * getConfiguredSsid matches the current network id against saved configurations, and
 * getActiveNetworkInfo supplies the second step.
 */
package com.elnodor.twelve.pfour.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.List;

public class NetworkUtils {
    /**
     * 可用网络的信息
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null when the connectivity service is unavailable or any exception is thrown;
        // getWifiSsid then skips the extra-info step.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                return connectivity.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getConfiguredSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // The id is read before the permission check; without ACCESS_FINE_LOCATION the saved
            // list is not consulted at all.
            int networkId = wifiManager.getConnectionInfo()
                    .getNetworkId();
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                return "<unknown ssid>";
            // The list is null while Wi-Fi is off.
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks != null) {
                for (final WifiConfiguration wifiConfiguration : configuredNetworks) {
                    // The configured SSID is returned as stored, without the quote stripping that
                    // getWifiSsid applies in its first step.
                    if (wifiConfiguration.networkId == networkId) {
                        return wifiConfiguration.SSID;
                    }
                }
            }
        }
        // Also returned when the Wi-Fi service is missing or no saved configuration has the
        // current id.
        return "<unknown ssid>";
    }

    /**
     * Tries three sources in turn. First WifiInfo, with one pair of surrounding quotes removed.
     * Next the active network's extra info while connected to Wi-Fi, with every quote removed.
     * Last the saved configurations. An empty value or "<unknown ssid>" (any case) counts as
     * missing at each step, and the result can still be "<unknown ssid>".
     */
    public static String getWifiSsid(Context c) {
        WifiManager wifiMan = (WifiManager) c.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String ssid = null;
        if (wifiInf != null) {
            ssid = wifiInf.getSSID();
        }
        if (ssid != null) {
            // Trimmed first so surrounding spaces do not hide the quotes.
            ssid = ssid.trim();
            if (!TextUtils.isEmpty(ssid) && ssid.charAt(0) == '"'
                && ssid.charAt(ssid.length() - 1) == '"') {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        }
        // Stripping can leave an empty string (a value of only two quotes), which also counts as
        // missing here.
        if (TextUtils.isEmpty(ssid)
                || "<unknown ssid>".equalsIgnoreCase(ssid.trim())) {
            NetworkInfo networkInfo = getActiveNetworkInfo(c);
            // Extra info is used only when the active network is connected and of Wi-Fi type.
            if (networkInfo != null && networkInfo.isConnected()
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (networkInfo.getExtraInfo() != null) {
                    ssid = networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        }
        // Checked again because the second step may have left ssid unchanged, or set it to an
        // empty or unknown value.
        if (TextUtils.isEmpty(ssid)
                || "<unknown ssid>".equalsIgnoreCase(ssid.trim())) {
            ssid = getConfiguredSsid(c);
        }
        return ssid;
    }

}
