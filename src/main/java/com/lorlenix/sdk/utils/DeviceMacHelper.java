/*
 * Walks the device's network interfaces for the one named wlan0 and formats its hardware address
 * as colon-separated lower-case hex. getInstance hands out a single shared instance.
 */
package com.lorlenix.sdk.utils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The Wi-Fi interface's MAC address.
 */
public class DeviceMacHelper {
    private static final DeviceMacHelper INSTANCE = new DeviceMacHelper();

    public static DeviceMacHelper getInstance() {
        return INSTANCE;
    }

    /**
     * "aa:bb:cc:dd:ee:ff" of wlan0, "" when it has none or may not be read.
     */
    public String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // An interface that reports no hardware address is passed over. Any exception,
                // such as a refused read, ends the whole search with "".
                if ("wlan0".equals(nif.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // The separator goes before every byte except the first, so six bytes give
                        // 17 characters. %02x keeps leading zeros and formats a negative byte
                        // unsigned, so 0x0a gives "0a" and -1 gives "ff".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
