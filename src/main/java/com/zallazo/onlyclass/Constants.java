/*
 * Holds process-wide values: keys for stored login data, server environment names, course type and
 * status codes, and mutable static fields for push and live-room credentials.
 */
package com.zallazo.onlyclass;

public class Constants {

    /**
     * Starts from the build's ONLY_APP_DEBUG flag but is not final, so code can switch debug mode
     * at run time.
     */
    public static boolean mAppDebugMode = BuildConfig.ONLY_APP_DEBUG;

    /**
     * These static fields start as null and are shared by the whole process until some code
     * assigns them.
     */
    public static String TENCENT_PUSH_TOKEN ;
    public static String LIVE_USER_ID;
    public static String LIVE_TOKEN;
    public static String LIVE_USER_NAME;
    public static String LIVE_USER_SIG;
    //公共/登录页面
    public static final String KEY_LOGIN_TOKEN = "token";
    public static final String KEY_LOGIN_IDENTIFIER = "identifier";
    public static final String KEY_LOGIN_NAME = "name";
    public static final String KEY_FIRST_LOGIN = "first";
    public static final String PREFERENCES_LOGIN = "login";
    //OnlyClass 环境参数
    public static final String ENVIRONMENT_PROD = "prod";
    public static final String ENVIRONMENT_UAT = "uat";
    public static final String ENVIRONMENT_SIT = "sit";
    public static final String ENVIRONMENT_DEV = "dev";


    //OnlyClass 课程类型参数 /课程状态参数
    public static final int COURSE_TYPE_INTER = 1;//旧直播间
    public static final int COURSE_TYPE_LIVE = 2;//新直播间
    public static final int COURSE_TYPE_SUPER_LIVE = 3;//超级直播
    public static final int COURSE_TYPE_SUPER_LIVE_FAKE = 4;//假超级直播(没有升级完毕)

    public static final int COURSE_STATUS_NONSTART = 0;//课程状态-未开始
    public static final int COURSE_STATUS_UNDERWAY = 1;//课程状态-进行中
    public static final int COURSE_STATUS_FINISHED = 2;//课程状态-已结束
}
