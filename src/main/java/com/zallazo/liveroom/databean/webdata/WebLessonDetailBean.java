/*
 * Holds the lesson detail reply as the live room parses it: an envelope with an int code, a
 * message and the server time, wrapping a DataBean with the lesson's name, type, state, parent
 * room id, cloud stream spec, actual begin time and members. Neither class has setters, so every
 * field keeps whatever the parser put there. Here code is an int, while the WebResultBean envelope
 * carries a String code.
 */
package com.zallazo.liveroom.databean.webdata;

import java.util.ArrayList;

/**
 * Reply of the lesson detail request as the live room reads it (code 0 on success); serviceTime
 * is the server's clock ("yyyy-MM-dd HH:mm:ss").
 */
public class WebLessonDetailBean {
    /**
     * An int, so success is compared with 0 and not with the string "0".
     */
    private int code;
    private String message;
    private String serviceTime;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private int type;
        private int state;
        private int parentId;
        private int cloudStreamSpec;
        private String actualBeginTime;
        /**
         * Uses the same WebRoomMember type that WebRoomStateBean uses for memberStates.
         */
        private ArrayList<WebRoomMember> members;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getState() {
            return state;
        }

        public int getParentId() {
            return parentId;
        }

        public int getCloudStreamSpec() {
            return cloudStreamSpec;
        }

        public String getActualBeginTime() {
            return actualBeginTime;
        }

        public ArrayList<WebRoomMember> getMembers() {
            return members;
        }
    }
}
