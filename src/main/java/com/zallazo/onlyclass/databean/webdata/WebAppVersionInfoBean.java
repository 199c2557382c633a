package com.zallazo.onlyclass.databean.webdata;

/**
 * Reply of the app version request: the newest version, its notes and whether the update is
 * forced (forceUpdate 1).
 */
public class WebAppVersionInfoBean {
    /**
     * code is a string here, unlike WebLessonListBean's int code, so compare it as text.
     */
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private String content;
        /**
         * 1 means forced; any other value leaves the update optional.
         */
        private int forceUpdate;

        public String getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }
    }
}
