package com.zallazo.onlyclass.utils;

/**
 * 版本号比较工具类
 */
public class VersionUtils {

    /**
     * Compares dotted versions part by part as numbers, so "0.4.100" is newer than "0.4.33" and
     * "0.4.9" is older; a missing part counts as lower.
     */
    public static boolean isNewer(String current, String version) {
        String[] currentParts = current.split("\\.");
        String[] versionParts = version.split("\\.");
        for (int i = 0; i < Math.min(currentParts.length, versionParts.length); i++) {
            // Digit strings of different lengths compare by length, equal lengths by their digits.
            int diff = versionParts[i].length() != currentParts[i].length()
                    ? versionParts[i].length() - currentParts[i].length()
                    : versionParts[i].compareTo(currentParts[i]);
            if (diff != 0) {
                return diff > 0;
            }
        }
        // If the versions match as far as the shorter one goes, the one with more parts is newer.
        // So "1.2.0" is newer than "1.2", and equal strings give false.
        return versionParts.length > currentParts.length;
    }
}
