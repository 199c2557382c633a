package com.zallazo.liveroom;

/**
 * Settings and session values of the live room. The session values are set when a room is
 * entered (TICBasePresenter.init, LiveRoomExtManager) and read everywhere in the library.
 */
public class LiveRoomConstants {
    public static final String ENVIRONMENT_PROD = "prod";

    /** IM/TRTC/whiteboard application id; the project's own id is not part of the sources. */
    public static int SDK_APP_ID = 1400000000;
    /** The school server; must end with "/". The system property onlyclass.server.url overrides it. */
    public static String LIVE_BASE_URL = "https://live.school.example/";
    /**
     * Stays "prod" until initEnvironment replaces it.
     */
    public static String ENVIRONMENT = ENVIRONMENT_PROD;

    /**
     * These session values are 0 or null until a room is entered. They are static, so one room's
     * values stay until the next entry overwrites them.
     */
    public static int ROOM_ID;
    public static int PARENT_ROOM_ID;
    public static int LESSON_TYPE;
    public static String USER_ID;
    public static String USER_NAME;
    public static String USER_SIG;
    public static String TOKEN;
    public static String CHAT_ID;
    public static String CHAT_NAME;
    /**
     * The only session value with a preset; nothing in this class changes it.
     */
    public static String CHAT_GROUP_DSC = "joinClassroom";
    public static String ROOM_FEEDBACK_URL;
    /** "yyyy-MM-dd HH:mm:ss" */
    public static String actualBeginTime;

    /**
     * Rereads the server URL each time. Without the system property it falls back to the same
     * default as the field, which drops any earlier assignment.
     */
    public static void initEnvironment(String env) {
        ENVIRONMENT = env;
        LIVE_BASE_URL = System.getProperty("onlyclass.server.url", "https://live.school.example/");
    }

    public enum DrawType {PEN, TEXT, CHOOSE, ERASER, MOUSE}

    public enum PenSize {PEN_THIN, PEN_NORMAL, PEN_MID, PEN_THICK}

    public enum PenColor {PEN_WHITE, PEN_RED, PEN_GREEN, PEN_BLUE}

    public enum PenType {PEN_CURVE, PEN_LINE, PEN_ELLIPSE, PEN_RECT}

    public enum TextSize {TEXT_SMALL, TEXT_NORMAL, TEXT_MID, TEXT_BIG}

    public enum CommbineType {NULL, SETTING, CHAT, DRAWTYPE, DRAWPENSIZE, DRAWTEXTSIZE}
}
