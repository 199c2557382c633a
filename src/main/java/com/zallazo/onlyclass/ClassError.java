/*
 * Integer error codes handed to DataManager.IDataCallback.onFailure; the 2000x codes show where a
 * remote request failed, from enqueue through HTTP status, body, I/O and JSON parsing.
 */
package com.zallazo.onlyclass;

public class ClassError {
    public static final int UNKNOWN_ERROR_CODE = -100;
    public static final int REMOTE_ERROR_CODE_UNKNOWN = 20000;
    public static final int REMOTE_ERROR_CODE_ENQUEUE = 20001;
    public static final int REMOTE_ERROR_CODE_RESPONSE = 20002;
    public static final int REMOTE_ERROR_CODE_HTTP = 20003;
    public static final int REMOTE_ERROR_CODE_BODY = 20004;
    public static final int REMOTE_ERROR_CODE_IO = 20005;
    public static final int REMOTE_ERROR_CODE_JSON = 20006;
}
