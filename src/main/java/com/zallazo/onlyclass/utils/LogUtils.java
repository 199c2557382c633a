/*
 * Holds the tag that CourseWareActivity passes to Log.d.
 */
package com.zallazo.onlyclass.utils;

/**
 * 日志输出工具类
 */
public class LogUtils {
    public static final String LOG_TAG = "ONLYCLASS--";
}
