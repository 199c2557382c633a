/*
 * Holds, as constants, the server base URL for each of four environments (dev, sit, uat, prod)
 * plus a file download URL.
 */
package com.zallazo.onlyclass.utils;

public class UrlConfig {
    public static final String CLASS_BASE_URL_DEV = "http://203.0.113.10/";
    public static final String CLASS_BASE_URL_SIT = "http://203.0.113.11/";
    public static final String CLASS_BASE_URL_UAT = "http://203.0.113.12/";
    public static final String CLASS_BASE_URL_PROD = "https://live.host.example/";

    public static final String OC_DOWNLOAD_URL = "https://files.host.example/mobile";

}
