package com.zallazo.liveroom.databean.webdata;

/**
 * Reply of the praise request: the teacher's praise count after this praise.
 */
public class WebPraiseTeacherBean {
    /**
     * code and message have no getters; only data is read from this reply.
     */
    private String code;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int favourCount;

        public int getFavourCount() {
            return favourCount;
        }
    }
}
