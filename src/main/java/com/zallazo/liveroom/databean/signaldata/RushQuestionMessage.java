package com.zallazo.liveroom.databean.signaldata;

/**
 * Teacher's rush-question signal: state 0 starts a rush of second seconds, 1 names the student
 * (userName) who won it, 2 finishes it.
 */
public class RushQuestionMessage {
    /**
     * 0, 1 or 2. second applies to state 0 and userName to state 1.
     */
    private int state;
    private int second;
    private String userName;

    public int getState() {
        return state;
    }

    public int getSecond() {
        return second;
    }

    public String getUserName() {
        return userName;
    }
}
