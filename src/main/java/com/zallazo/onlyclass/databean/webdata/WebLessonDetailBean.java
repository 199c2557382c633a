/*
 * Holds the lesson detail reply as nested, read-only objects. The outer bean carries the status
 * code, message and the server clock. DataBean carries the lesson's name, parent id, actual start,
 * roster, feedback link, stream spec, download setting and files.
 */
package com.zallazo.onlyclass.databean.webdata;

import com.zallazo.liveroom.databean.RoomStatusBean;
import com.zallazo.liveroom.databean.webdata.WebRoomMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the lesson detail request; serviceTime is the server's clock ("yyyy-MM-dd HH:mm:ss").
 */
public class WebLessonDetailBean {
    /**
     * code is a String here while WebLessonListBean's is an int, so comparisons must use the
     * matching type.
     */
    private String code;
    private String message;
    private String serviceTime;
    private DataBean data;

    public String getCode() {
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
        private int parentId;
        /**
         * In the same format as serviceTime, so parsing both with TimeUtils.parseTime and
         * subtracting gives the time since the lesson began on the server's clock, not the
         * device's.
         */
        private String actualBeginTime;
        /**
         * The same WebRoomMember list type that the room model's initAllMembers takes.
         */
        private ArrayList<WebRoomMember> members;
        private int feedbackFlag;
        private String feedbackUrl;
        private int cloudStreamSpec;
        private int downloadFile;
        /**
         * Files reuse RoomStatusBean.Ware, the type the live room uses for its wares.
         */
        private List<RoomStatusBean.Ware> files;

        public String getName() {
            return name;
        }

        public int getParentId() {
            return parentId;
        }

        public String getActualBeginTime() {
            return actualBeginTime;
        }

        public ArrayList<WebRoomMember> getMembers() {
            return members;
        }

        public int getFeedbackFlag() {
            return feedbackFlag;
        }

        public String getFeedbackUrl() {
            return feedbackUrl;
        }

        public int getCloudStreamSpec() {
            return cloudStreamSpec;
        }

        public int getDownloadFile() {
            return downloadFile;
        }

        public List<RoomStatusBean.Ware> getFiles() {
            return files;
        }
    }
}
