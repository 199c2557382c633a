package com.zallazo.liveroom.databean.signaldata;

/**
 * Teacher's dice signal: state true rolls the dice to number, false hides it.
 */
public class DiceMessage {
    private boolean state;
    /**
     * Read for a roll (state true); a hide needs no number.
     */
    private int number;

    public boolean isState() {
        return state;
    }

    public int getNumber() {
        return number;
    }
}
