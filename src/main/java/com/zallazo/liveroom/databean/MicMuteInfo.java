/*
 * Pairs an all-mute flag, false by default, with its message text, null by default. The accessors
 * for the flag are isIsAllMute and setIsAllMute, and a null message prints as allMuteMsg='null' in
 * toString.
 */
package com.zallazo.liveroom.databean;

public class MicMuteInfo {

    private boolean isAllMute;
    private String allMuteMsg;

    public boolean isIsAllMute() {
        return isAllMute;
    }

    public void setIsAllMute(boolean isAllMute) {
        this.isAllMute = isAllMute;
    }

    public String getAllMuteMsg() {
        return allMuteMsg;
    }

    public void setAllMuteMsg(String allMuteMsg) {
        this.allMuteMsg = allMuteMsg;
    }

    @Override
    public String toString() {
        return "MicMuteInfo{" +
                "isAllMute=" + isAllMute +
                ", allMuteMsg='" + allMuteMsg + '\'' +
                '}';
    }
}
