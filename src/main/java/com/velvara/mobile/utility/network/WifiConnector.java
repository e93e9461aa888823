/*
 * Wraps WifiManager to turn Wi-Fi on, scan, build and join network configurations, and read the
 * gateway address. connectToNetwork is the main path: on API 23 and later it enables an already
 * saved configuration for the SSID. Otherwise it infers the security type from the password and
 * scan results and builds a fresh configuration with createConfiguration, which first removes any
 * saved one with the same SSID. connectConfiguration then adds and enables that configuration.
 * scan caches scan results and saved networks in fields that getCurrentScanResult reads, and
 * getConnectionInfo refreshes the cached connection info.
 */
package com.velvara.mobile.utility.network;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.Iterator;
import java.util.List;

public class WifiConnector {
    /**
     * Security types passed to createConfiguration; getSecurityType returns one of these three.
     */
    private static int TYPE_OPEN = 1;
    private static int TYPE_WEP = 2;
    private static int TYPE_WPA = 3;
    private WifiInfo connectionInfo;
    private List<WifiConfiguration> configuredNetworks;
    private List<ScanResult> scanResults;
    private WifiManager wifiManager;

    public WifiConnector(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectionInfo = this.wifiManager.getConnectionInfo();
    }

    public void enableWifi() {
        if (!this.wifiManager.isWifiEnabled()) {
            this.wifiManager.setWifiEnabled(true);
        }
    }

    public void scan() {
        // startScan only begins a scan, and getScanResults returns whatever results the system
        // already holds, so the cached list can predate this call.
        this.wifiManager.startScan();
        this.scanResults = this.wifiManager.getScanResults();
        this.configuredNetworks = this.wifiManager.getConfiguredNetworks();
    }

    public boolean connectConfiguration(WifiConfiguration config) {
        // The id from addNetwork goes to enableNetwork with disableOthers set to true, asking the
        // system to use this network rather than other saved ones.
        int netId = this.wifiManager.addNetwork(config);
        boolean bret = this.wifiManager.enableNetwork(netId, true);
        return bret;
    }

    public WifiConfiguration createConfiguration(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // WifiConfiguration expects a plain SSID wrapped in double quotes, so MyNet is stored as
        // "MyNet" including the quotes; findConfiguration compares in the same quoted form.
        config.SSID = "\"" + ssid + "\"";
        WifiConfiguration tempConfig = findConfiguration(ssid);
        if (tempConfig != null) {
            // Removing the saved entry first leaves a single configuration per SSID once the new
            // one is added.
            this.wifiManager.removeNetwork(tempConfig.networkId);
        }
        if (type == TYPE_OPEN) {
            config.wepKeys[0] = "\"\"";
            // Index 0 of allowedKeyManagement is KeyMgmt.NONE, used for open networks together
            // with an empty quoted WEP key.
            config.allowedKeyManagement.set(0);
            config.wepTxKeyIndex = 0;
        }
        if (type == TYPE_WEP) {
            config.hiddenSSID = true;
            config.wepKeys[0] = "\"" + password + "\"";
            // WEP uses shared-key authentication, allows group cipher indices 0 to 3 and key
            // management NONE; the password is quoted as an ASCII key.
            config.allowedAuthAlgorithms.set(1);
            config.allowedGroupCiphers.set(3);
            config.allowedGroupCiphers.set(2);
            config.allowedGroupCiphers.set(0);
            config.allowedGroupCiphers.set(1);
            config.allowedKeyManagement.set(0);
            config.wepTxKeyIndex = 0;
        }
        if (type == TYPE_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(0);
            config.allowedGroupCiphers.set(2);
            // Index 1 of allowedKeyManagement is KeyMgmt.WPA_PSK; the quoted password becomes the
            // pre-shared passphrase.
            config.allowedKeyManagement.set(1);
            config.allowedPairwiseCiphers.set(1);
            config.allowedGroupCiphers.set(3);
            config.allowedPairwiseCiphers.set(2);
            config.status = 2;
        }
        return config;
    }

    private WifiConfiguration findConfiguration(String ssid) {
        // Returns the first saved configuration whose quoted SSID matches, or null when none
        // matches or the system returns no list.
        List<WifiConfiguration> existingConfigs = this.wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                    return existingConfig;
                }
            }
            return null;
        }
        return null;
    }

    public boolean connectToNetwork(String ssid, String password) {
        // On API 23 and later an existing saved configuration is enabled as is and the password
        // argument is not used; when none exists, or on older versions, a new configuration is
        // built and added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WifiConfiguration configuration = findConfiguration(ssid);
            if (configuration != null) {
                return this.wifiManager.enableNetwork(configuration.networkId, true);
            }
        }
        WifiConfiguration config = createConfiguration(ssid, password, getSecurityType(ssid, password));
        return connectConfiguration(config);
    }

    private int getSecurityType(String ssid, String password) {
        // A null or empty password means open. Otherwise a scan result with this SSID whose
        // capabilities contain WEP selects WEP, and every other case, including no scan results at
        // all, is treated as WPA.
        if (password == null || password.isEmpty()) {
            return TYPE_OPEN;
        }
        List<ScanResult> results = this.wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (ssid.equals(result.SSID) && result.capabilities != null && result.capabilities.contains("WEP")) {
                    return TYPE_WEP;
                }
            }
        }
        return TYPE_WPA;
    }

    public String getGatewayAddress() {
        DhcpInfo dhcpInfo = this.wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            return formatIp(dhcpInfo.gateway);
        }
        // Empty string when the system has no DHCP info.
        return "";
    }

    public String formatIp(long ip) {
        // The lowest byte is printed first, so 0x0101A8C0 gives 192.168.1.1. Masking each shifted
        // value with 255 keeps the output right when a negative int was sign-extended into the
        // long.
        return new StringBuffer().append(String.valueOf((int) (255 & ip))).append('.').append(String.valueOf((int) ((ip >> 8) & 255))).append('.').append(String.valueOf((int) ((ip >> 16) & 255))).append('.').append(String.valueOf((int) ((ip >> 24) & 255))).toString();
    }

    public WifiInfo getConnectionInfo() {
        this.connectionInfo = this.wifiManager.getConnectionInfo();
        return this.connectionInfo;
    }

    public ScanResult getCurrentScanResult() {
        ScanResult tempResult = null;
        if (this.wifiManager != null) {
            getConnectionInfo();
            if (this.connectionInfo.getSSID() != null) {
                try {
                    // Scans only when nothing is cached, so later calls reuse the first cached
                    // list until scan is called again.
                    if (this.scanResults == null) {
                        scan();
                    }
                    if (this.scanResults == null) {
                        return null;
                    }
                    Iterator<ScanResult> it = this.scanResults.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ScanResult scanResult = it.next();
                        // Quotes are stripped from both sides because WifiInfo.getSSID returns the
                        // SSID wrapped in quotes when it decodes as UTF-8.
                        if (scanResult.SSID.replaceAll("\"", "").equals(this.connectionInfo.getSSID().replaceAll("\"", ""))) {
                            tempResult = scanResult;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the search and returns null unless a match was already
                    // found.
                    return tempResult;
                }
            }
        }
        return tempResult;
    }
}
