/*
 * Pairs a room identifier string with a list of member strings, both null until set. The setter
 * keeps the caller's list reference, so later edits to that list show through the getter.
 */
package com.zallazo.liveroom.databean.signaldata;

import java.util.ArrayList;

public class FenzuMessage {
    private String toRoomId;
    private ArrayList<String> toRoomMembers;

    public String getToRoomId() {
        return toRoomId;
    }

    public void setToRoomId(String toRoomId) {
        this.toRoomId = toRoomId;
    }

    public ArrayList<String> getToRoomMembers() {
        return toRoomMembers;
    }

    public void setToRoomMembers(ArrayList<String> toRoomMembers) {
        this.toRoomMembers = toRoomMembers;
    }
}
