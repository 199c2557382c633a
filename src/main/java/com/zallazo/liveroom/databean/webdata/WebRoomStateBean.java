package com.zallazo.liveroom.databean.webdata;

import java.util.ArrayList;

/**
 * Reply of the room state request: the shared room state and each member's state (on stage,
 * voice off).
 */
public class WebRoomStateBean {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Reuses the room state type nested in WebGetChildRoomDetailBean, so both replies parse
         * room state into one class.
         */
        private WebGetChildRoomDetailBean.DataBean.ChildRoomsBean.RoomStateBean roomState;
        /**
         * One entry per member, in the same type as the lesson detail's members.
         */
        private ArrayList<WebRoomMember> memberStates;

        public WebGetChildRoomDetailBean.DataBean.ChildRoomsBean.RoomStateBean getRoomState() {
            return roomState;
        }

        public ArrayList<WebRoomMember> getMemberStates() {
            return memberStates;
        }
    }
}
