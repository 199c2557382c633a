/*
 * Holds shared error codes and messages; codes beginning 4000 cover configuration and class state
 * and carry message strings, while the 5000x codes have none.
 */
package com.zallazo.liveroom.statistics;

/**
 * 错误码和错误提示语集合
 *
 */
public class ErrorHelper {

    /**
     * 参数错误
     */
    public static final int ERR_INVALID_PARAMS = 40001;
    public static final String ERR_MSG_INVALID_PARAMS = "invalid config params, pls check.";

    public static final int ERR_NOT_IN_CLASS = 40005;
    public static final String ERR_MSG_NOT_IN_CLASS = "please join class first.";

    /**
     * 50000 开头是代码相关错误
     */
    public static final int ERR_READER_UNKNOWN = 50000;
    public static final int ERR_MALFORMED_URL_EXCEPTION = 50001;
    public static final int ERR_IO_EXCEPTION = 50002;
    public static final int EXCEPTION_JSON_SYNTAX= 50003;
}
