/*
 * Collects device, network and app facts into an ordered list of key/value DeviceInfoEntry
 * objects. getDeviceInfos drives everything. It reads android.os.Build and BuildConfig fields
 * directly and calls the helpers below for form factor, memory, IP and MAC. The IP path picks
 * mobile or Wi-Fi by which connection is up. The MAC path picks one of three readers by SDK level.
 * Nothing is kept between calls, so each call queries the system services afresh.
 */
package com.zallazo.onlyclass.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.zallazo.onlyclass.BuildConfig;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.databean.DeviceInfoEntry;
import com.zallazo.onlyclass.statistics.SentryUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceInfoUtils {

    /**
     * Builds twelve entries in a fixed order (arch, brand, clientType, clientVersion, cpu,
     * freeMem, ip, mac, model, systemType, systemVersion, totalMem). A thirteenth entry, token, is
     * added only when Constants.TENCENT_PUSH_TOKEN is non-empty. Helper results are stored
     * unchanged, so ip and mac can be null or empty. The context must be non-null because isTablet
     * and the memory helpers dereference it.
     */
    public static ArrayList<DeviceInfoEntry> getDeviceInfos(Context context) {
        ArrayList<DeviceInfoEntry> deviceInfoEntries = new ArrayList<>();
        // One reference is reused, but a new object is created before each key, so every list slot
        // holds a distinct entry.
        DeviceInfoEntry deviceInfo;

        deviceInfo = new DeviceInfoEntry();
        deviceInfo.setKey("arch");// CPU指令集类型
        deviceInfo.setValue(android.os.Build.CPU_ABI);
        deviceInfoEntries.add(deviceInfo);

        deviceInfo = new DeviceInfoEntry();
        deviceInfo.setKey("brand");// 品牌
        deviceInfo.setValue(android.os.Build.BRAND);
        deviceInfoEntries.add(deviceInfo);

        deviceInfo = new DeviceInfoEntry();
        deviceInfo.setKey("clientType"); // 客户端类型phone/pad
        deviceInfo.setValue(isTablet(context) ? "pad" : "phone");
        deviceInfoEntries.add(deviceInfo);

        deviceInfo = new DeviceInfoEntry();
        deviceInfo.setKey("clientVersion"); // 客户端版本号
        deviceInfo.setValue(BuildConfig.VERSION_NAME);
        deviceInfoEntries.add(deviceInfo);

        deviceInfo = new DeviceInfoEntry();
        deviceInfo.setKey("cpu");// cpu信息
        deviceInfo.setValue(android.os.Build.HARDWARE);
        deviceInfoEntries.add(deviceInfo);

        deviceInfo = new DeviceInfoEntry();
        deviceInfo.setKey("freeMem");// 剩余内存容量
        deviceInfo.setValue(getRAMAvaialbeMemorySize(context));
        deviceInfoEntries.add(deviceInfo);

        deviceInfo = new DeviceInfoEntry();// ip
        deviceInfo.setKey("ip");
        deviceInfo.setValue(getIpAddress(context));
        deviceInfoEntries.add(deviceInfo);

        deviceInfo = new DeviceInfoEntry();
        deviceInfo.setKey("mac"); // mac地址
        deviceInfo.setValue(getMac(context));
        deviceInfoEntries.add(deviceInfo);

        deviceInfo = new DeviceInfoEntry();
        deviceInfo.setKey("model"); // 手机型号
        deviceInfo.setValue(android.os.Build.MODEL);
        deviceInfoEntries.add(deviceInfo);

        deviceInfo = new DeviceInfoEntry();
        deviceInfo.setKey("systemType"); // 操作系统的类型 android/iOS/iPadOS/wins
        deviceInfo.setValue("android");
        deviceInfoEntries.add(deviceInfo);

        deviceInfo = new DeviceInfoEntry();
        deviceInfo.setKey("systemVersion"); // 操作系统的版本
        // No space follows the prefix. For example, release 10 and display X1 give Android10,X1.
        deviceInfo.setValue("Android" + android.os.Build.VERSION.RELEASE + ","
                + android.os.Build.DISPLAY);
        deviceInfoEntries.add(deviceInfo);

        deviceInfo = new DeviceInfoEntry();
        deviceInfo.setKey("totalMem");// 设备总内存容量大小
        deviceInfo.setValue(getRAMTotalMemorySize(context));
        deviceInfoEntries.add(deviceInfo);

        // A null or empty token leaves the entry out rather than sending an empty value. Instead,
        // the gap is reported through SentryUtils together with Constants.LIVE_USER_ID.
        if(!TextUtils.isEmpty(Constants.TENCENT_PUSH_TOKEN)) {
            deviceInfo = new DeviceInfoEntry();
            deviceInfo.setKey("token");
            deviceInfo.setValue(Constants.TENCENT_PUSH_TOKEN);
            deviceInfoEntries.add(deviceInfo);
        } else {
            SentryUtils.sendCaptureMessage("上报设备信息，腾讯推送token为空, userId:" + Constants.LIVE_USER_ID);
        }

        return deviceInfoEntries;
    }

    /**
     * Mobile is checked first, so when both networks report connected, the address comes from the
     * interface scan, not from Wi-Fi. With neither connected the result stays empty. The mobile
     * branch can give null when no IPv4 address is found.
     */
    public static String getIpAddress(Context context) {
        String ip = "";
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobile != null && mobile.isConnected()) {
            ip = getLocalIpAddress();
        } else if (wifi != null && wifi.isConnected()) {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The Wi-Fi address arrives packed into an int, with the lowest byte holding the first
            // octet, which intToIp unpacks.
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
        }
        return ip;
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order and skips
            // IPv6. Returns null when nothing matches or the listing throws.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses()))
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        if (isIPv4Address(ip))
                            return ip;
                    }
        } catch (SocketException e) {
           e.printStackTrace();
        }
        return null;
    }

    public static boolean isIPv4Address(String input) {
        return !input.contains(":") && input.contains(".") && input.split("\\.").length == 4;
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * 判断是否是平板
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // The size bits are masked out; LARGE and anything above it count as pad, while SMALL and
        // NORMAL count as phone.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取Mac 地址
     *
     * @param context
     * @return
     */
    public static String getMacDefault(Context context) {
        // A null context gives an empty string, but missing connection info gives null, so callers
        // can see two different empty results.
        if (context == null) {
            return "";
        }
        String mac = "";

        WifiManager wifi = (WifiManager) context
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        // Any exception here leaves info null and leads to the null return below.
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info == null) {
            return null;
        }

        mac = info.getMacAddress();
        // Upper-cased with an English locale so the hex letters do not depend on the device
        // locale; null or empty values pass through unchanged.
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     *  Android 6.0（包括） - Android 7.0（不包括）获取mac地址
     */
    public static String getMacAddress() {
        String macSerial = null;
        String str = "";
        try {
            // Used only for SDK 23. It reads the wlan0 address from sysfs through a shell cat
            // process and keeps the first line, trimmed. Returns null when the output has no line
            // or an IOException occurs.
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // str starts as an empty string only so that the loop is entered. The loop ends on the
            // first non-null line or at end of output.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException ex) {
           ex.printStackTrace();
        }
        return macSerial;
    }

    /** * Android 7.0（包括）及以上获取mac地址 * * @return  */
    public static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().toLowerCase().equals("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                // A missing hardware address, no wlan0 interface, or any exception all end in an
                // empty string.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a byte as its unsigned value in two upper-case hex digits, so
                    // (byte) 0xAB gives AB: and 0x02 gives 02:.
                    macBuilder.append(String.format("%02X:", b));
                }
                // Drops the trailing colon. The emptiness check keeps deleteCharAt from throwing
                // when the address has zero bytes.
                if (!TextUtils.isEmpty(macBuilder)) {
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                return macBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Picks the reader by SDK level: below 23 uses WifiInfo, exactly 23 reads sysfs, and 24 or
     * above walks NetworkInterface.
     */
    public static String getMac(Context context){

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return getMacDefault(context);
        }else  if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
            return getMacAddress();
        }else  if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            return getMacFromHardware();
        }

        return "";
    }

    /**
     * 获取设备总内存容量
     * @param context
     */
    public static String getRAMTotalMemorySize(Context context) {
        // Each memory helper fills its own MemoryInfo, so freeMem and totalMem come from two
        // separate snapshots.
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);

        return formateFileSize(context, memoryInfo.totalMem);
    }

    /**
     * 获取设备可用剩余内存容量
     * @param context
     */
    public static String getRAMAvaialbeMemorySize(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);

        return formateFileSize(context, memoryInfo.availMem);
    }
    /**
     * 转换文件大小
     * @param context
     * @param fileSize
     * @return
     */
    public static String formateFileSize(Context context, long fileSize) {
        // android.text.format.Formatter turns the byte count into a short size string, using the
        // context for locale and unit text.
        return android.text.format.Formatter.formatFileSize(context, fileSize);
    }
}
