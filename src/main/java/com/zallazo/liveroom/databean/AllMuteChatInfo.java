/*
 * Holds a single whole-room mute flag, false until set, that toString renders as
 * AllMuteChatInfo{muteAllMembers=...}.
 */
package com.zallazo.liveroom.databean;

public class AllMuteChatInfo {
    private boolean muteAllMembers;

    public boolean isMuteAllMembers() {
        return muteAllMembers;
    }

    public void setMuteAllMembers(boolean muteAllMembers) {
        this.muteAllMembers = muteAllMembers;
    }

    @Override
    public String toString() {
        return "AllMuteChatInfo{" +
                "muteAllMembers=" + muteAllMembers +
                '}';
    }
}
