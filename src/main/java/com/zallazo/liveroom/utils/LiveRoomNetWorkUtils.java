/*
 * Finds a local IPv4 address by walking the device's network interfaces.
 */
package com.zallazo.liveroom.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class LiveRoomNetWorkUtils {

    /**
     * The device's first IPv4 address that is not a loopback one, or "" when it has none.
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are taken in the order the system lists them, so with
            // several networks the first non-loopback IPv4 address wins and IPv6 ones are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list interfaces is only logged, and the method falls through to the
            // empty result.
            e.printStackTrace();
        }
        return "";
    }
}
