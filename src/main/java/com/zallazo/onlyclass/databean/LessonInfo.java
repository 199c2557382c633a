/*
 * Holds one lesson of a day's list as plain fields read through getters. cdnStreamType alone has a
 * setter, so it is the only value code changes after the object is built.
 */
package com.zallazo.onlyclass.databean;

import com.zallazo.liveroom.databean.webdata.WebRoomMember;

import java.util.ArrayList;
import java.util.List;

/**
 * One lesson of a day's list. Times are "yyyy-MM-dd HH:mm:ss"; cdnStreamType is not sent by the
 * server but set from the lesson detail before the room is entered.
 */
public class LessonInfo {
    private int id;
    private String name;
    private int type;
    private int state;
    private int roomState;
    /**
     * beginTime and endTime can be turned into milliseconds with TimeUtils.parseTime, which throws
     * on any other format.
     */
    private String beginTime;
    private String endTime;
    private int hasFile;
    private int studyReportFlag;
    private int reported;
    private int cdnStreamType;
    /**
     * members uses the WebRoomMember type that ITICBaseModel.initAllMembers takes, so a lesson's
     * roster can seed the room model.
     */
    private ArrayList<WebRoomMember> members;
    private List<PlaybacksBean> playbacks;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getRoomState() {
        return roomState;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getHasFile() {
        return hasFile;
    }

    public int getStudyReportFlag() {
        return studyReportFlag;
    }

    public int getReported() {
        return reported;
    }

    public int getCdnStreamType() {
        return cdnStreamType;
    }

    /**
     * Must be called with the detail's value before the room is entered; until then the field
     * holds Java's default of 0.
     */
    public void setCdnStreamType(int cdnStreamType) {
        this.cdnStreamType = cdnStreamType;
    }

    public ArrayList<WebRoomMember> getMembers() {
        return members;
    }

    public List<PlaybacksBean> getPlaybacks() {
        return playbacks;
    }

    /**
     * One recorded video of the lesson; recordStartTime is where its playback starts.
     */
    public static class PlaybacksBean {
        /**
         * Each entry describes one recorded video with its own urls and role.
         */
        private int videoType;
        private String videoUrl;
        private String videoUrlCustom;
        /**
         * recordStartTime is a number, not a time string like the lesson's beginTime, so it needs
         * no parsing.
         */
        private long recordStartTime;
        private String role;

        public int getVideoType() {
            return videoType;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getVideoUrlCustom() {
            return videoUrlCustom;
        }

        public long getRecordStartTime() {
            return recordStartTime;
        }

        public String getRole() {
            return role;
        }
    }
}
