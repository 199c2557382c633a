package com.zallazo.liveroom.databean.webdata;

/**
 * Body of the praise request: the lesson id and the praised teacher's user id.
 */
public class TeacherPraiseBean {
    /**
     * Write-only: setters and no getters, so it is only ever sent.
     */
    private int id;
    private int userId;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
