package com.zallazo.liveroom.databean.signaldata;

import java.util.List;

/**
 * Teacher's answer-sheet signal: state true opens question id with its options, false closes
 * it; answer holds the right options.
 */
public class QuestionMessage {
    private int id;
    private boolean state;
    private List<String> options;
    /**
     * The right options, kept apart from options, which lists every choice shown.
     */
    private List<String> answer;

    public int getId() {
        return id;
    }

    public boolean isState() {
        return state;
    }

    /**
     * The only setter, so a receiver can mark the question closed locally while the other fields
     * stay as received.
     */
    public void setState(boolean state) {
        this.state = state;
    }

    public List<String> getOptions() {
        return options;
    }

    public List<String> getAnswer() {
        return answer;
    }
}
