package com.zallazo.liveroom.databean.signaldata;

/**
 * Teacher's countdown signal: state true starts a countdown of time seconds, false stops it.
 */
public class TimerMessage {
    private boolean state;
    /**
     * Seconds, read only when state is true.
     */
    private int time;

    public boolean isState() {
        return state;
    }

    public int getTime() {
        return time;
    }
}
