/*
 * Holds one room identifier string, package-private, exposed through a plain getter and setter.
 */
package com.zallazo.liveroom.databean.signaldata;

public class ExitFenzuMessage {
    String toRoomId;



    public String getToRoomId() {
        return toRoomId;
    }

    public void setToRoomId(String toRoomId) {
        this.toRoomId = toRoomId;
    }
}
