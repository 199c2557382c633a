/*
 * Bundles user, room, lesson, member and credential fields into one Parcelable object. The public
 * no-arg constructor and setters fill it on the sending side, and writeToParcel flattens every
 * field. CREATOR rebuilds an instance through the protected Parcel constructor, which must read
 * the fields back in exactly the written order. The members list is flattened by delegating to
 * WebRoomMember's own Parcelable code.
 */
package com.zallazo.liveroom.databean.webdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WebIntentData implements Parcelable {
    private String userId;
    /**
     * parentId is declared here but is written and read last in the parcel, so the field
     * declaration order is not the parcel order.
     */
    private int roomId;
    private int parentId;
    private String roomName;
    private int lessonType;
    private String boardField;
    private ArrayList<WebRoomMember> members;
    private boolean muteChat;
    private String actualBeginTime;
    /**
     * checkLocalTime is the only long and goes through writeLong/readLong. Writing it with
     * writeInt instead would shift every later field on read.
     */
    private long checkLocalTime;
    private String token;
    private String userSig;

    private String roomFeedbackUrl;
    private String announcementContent;
    private int needFeedback;

    /**
     * The field is named isFenzuRoom, but its accessors are isFenzuRoom() and setFenzuRoom(), so
     * the bean property name differs from the field name.
     */
    private boolean isFenzuRoom;

    public WebIntentData() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public String getBoardField() {
        return boardField;
    }

    public void setBoardField(String boardField) {
        this.boardField = boardField;
    }

    public ArrayList<WebRoomMember> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<WebRoomMember> members) {
        this.members = members;
    }

    public boolean isMuteChat() {
        return muteChat;
    }

    public void setMuteChat(boolean muteChat) {
        this.muteChat = muteChat;
    }

    public String getActualBeginTime() {
        return actualBeginTime;
    }

    public void setActualBeginTime(String actualBeginTime) {
        this.actualBeginTime = actualBeginTime;
    }

    public long getCheckLocalTime() {
        return checkLocalTime;
    }

    public void setCheckLocalTime(long checkLocalTime) {
        this.checkLocalTime = checkLocalTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public int getNeedFeedback() {
        return needFeedback;
    }

    public void setNeedFeedback(int needFeedback) {
        this.needFeedback = needFeedback;
    }

    public String getRoomFeedbackUrl() {
        return roomFeedbackUrl;
    }

    public void setRoomFeedbackUrl(String roomFeedbackUrl) {
        this.roomFeedbackUrl = roomFeedbackUrl;
    }

    public String getAnnouncementContent() {
        return announcementContent;
    }

    public void setAnnouncementContent(String announcementContent) {
        this.announcementContent = announcementContent;
    }

    public boolean isFenzuRoom() {
        return isFenzuRoom;
    }

    public void setFenzuRoom(boolean fenzuRoom) {
        isFenzuRoom = fenzuRoom;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances. newArray only
     * allocates an array of nulls.
     */
    public static final Creator<WebIntentData> CREATOR = new Creator<WebIntentData>() {
        @Override
        public WebIntentData createFromParcel(Parcel source) {
            return new WebIntentData(source);
        }

        @Override
        public WebIntentData[] newArray(int size) {
            return new WebIntentData[size];
        }
    };

    /**
     * Reads fields in the same sequence writeToParcel writes them. Parcel data carries no field
     * tags, so a mismatch in order or type silently misassigns values instead of failing. Each
     * boolean comes back from one byte, where any non-zero value means true.
     */
    protected WebIntentData(Parcel in) {
        this.userId = in.readString();
        this.roomId = in.readInt();
        this.roomName = in.readString();
        this.lessonType = in.readInt();
        this.boardField = in.readString();
        // Rebuilds each element with WebRoomMember.CREATOR. If the list was written as null, this
        // returns null rather than an empty list.
        this.members = in.createTypedArrayList(WebRoomMember.CREATOR);
        this.muteChat = in.readByte() != 0;
        this.actualBeginTime = in.readString();
        this.checkLocalTime = in.readLong();
        this.token = in.readString();
        this.userSig = in.readString();
        this.needFeedback = in.readInt();
        this.roomFeedbackUrl = in.readString();
        this.announcementContent = in.readString();
        this.isFenzuRoom = in.readByte() != 0;
        this.parentId = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeInt(this.roomId);
        dest.writeString(this.roomName);
        dest.writeInt(this.lessonType);
        dest.writeString(this.boardField);
        // A null list is written as a -1 length marker, which the reader turns back into null.
        dest.writeTypedList(this.members);
        dest.writeByte(this.muteChat ? (byte) 1 : (byte) 0);
        dest.writeString(this.actualBeginTime);
        dest.writeLong(this.checkLocalTime);
        dest.writeString(this.token);
        dest.writeString(this.userSig);
        dest.writeInt(this.needFeedback);
        dest.writeString(this.roomFeedbackUrl);
        dest.writeString(this.announcementContent);
        dest.writeByte(this.isFenzuRoom ? (byte) 1 : (byte) 0);
        // Written last to match the final readInt in the Parcel constructor. A new field has to go
        // at the same position in both methods.
        dest.writeInt(this.parentId);
    }
}
