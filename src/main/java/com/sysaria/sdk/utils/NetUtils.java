/*
 * Reports network facts for device info: the first non-loopback IPv4 address across all
 * interfaces, the active connection type as WIFI, MOBILE or NONE, and the wlan0 hardware address
 * as colon-separated hex. The IP and MAC lookups catch any exception and fall back to "" and
 * DEFAULT_MAC.
 */
package com.sysaria.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtils {
    /**
     * Returned when wlan0 is missing, has no hardware address, or the lookup throws.
     */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    public static String getIPAddress(Context context) {
        try {
            // Interface order comes from NetworkInterface, so with several active networks the
            // answer is whichever IPv4 address is listed first.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped even when no IPv4 address exists, in which case
                    // the method returns "".
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getNetWorkTypeStr(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Other connected types, such as Ethernet, also report NONE.
        return "NONE";
    }

    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // getHardwareAddress can return null, for example for an interface with no hardware
            // address.
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null || address.length == 0) {
                return DEFAULT_MAC;
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                if (mac.length() > 0) {
                    mac.append(':');
                }
                // %02X keeps leading zeros and uses upper case, and a negative byte still prints
                // as two digits, so bytes 0x0a and 0xff join as "0A:FF".
                mac.append(String.format("%02X", b));
            }
            return mac.toString();
        } catch (Exception e) {
            return DEFAULT_MAC;
        }
    }
}
