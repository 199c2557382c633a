/*
 * Holds one room member's name, id, role, favour count and on-stage, mic, camera, voice, board and
 * hand flags. It is Parcelable so that WebIntentData can carry a list of these members.
 * writeToParcel and the protected Parcel constructor walk the fields in the same order, storing
 * each boolean as one byte. There is no public constructor, so outside subclasses, instances come
 * only from CREATOR.
 */
package com.zallazo.liveroom.databean.webdata;

import android.os.Parcel;
import android.os.Parcelable;

public class WebRoomMember implements Parcelable {
    private String name;
    private String userId;
    private boolean onStage;
    private boolean mic;
    private boolean camera;
    private boolean voiceOff;
    private boolean board;//是否是白板学生
    private String role;
    private int favourCount;
    /**
     * With accessors isHand() and setHand(), this field yields a bean property named hand, unlike
     * MemberStatesBean's isIsHand()/setIsHand().
     */
    private boolean isHand;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isOnStage() {
        return onStage;
    }

    public void setOnStage(boolean onStage) {
        this.onStage = onStage;
    }

    public boolean isMic() {
        return mic;
    }

    public void setMic(boolean mic) {
        this.mic = mic;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public boolean isVoiceOff() {
        return voiceOff;
    }

    public void setVoiceOff(boolean voiceOff) {
        this.voiceOff = voiceOff;
    }

    public boolean isBoard() {
        return board;
    }

    public void setBoard(boolean board) {
        this.board = board;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getFavourCount() {
        return favourCount;
    }

    public void setFavourCount(int favourCount) {
        this.favourCount = favourCount;
    }

    public boolean isHand() {
        return isHand;
    }

    public void setHand(boolean hand) {
        isHand = hand;
    }

    /**
     * Rebuilds a member by calling the protected Parcel constructor. WebIntentData passes this to
     * createTypedArrayList to restore its members list.
     */
    public static final Creator<WebRoomMember> CREATOR = new Creator<WebRoomMember>() {
        @Override
        public WebRoomMember createFromParcel(Parcel source) {
            return new WebRoomMember(source);
        }

        @Override
        public WebRoomMember[] newArray(int size) {
            return new WebRoomMember[size];
        }
    };

    /**
     * Must mirror writeToParcel field for field. The byte read for each boolean becomes true for
     * any non-zero value.
     */
    protected WebRoomMember(Parcel in) {
        this.name = in.readString();
        this.userId = in.readString();
        this.onStage = in.readByte() != 0;
        this.mic = in.readByte() != 0;
        this.camera = in.readByte() != 0;
        this.voiceOff = in.readByte() != 0;
        this.board = in.readByte() != 0;
        this.role = in.readString();
        this.favourCount = in.readInt();
        this.isHand = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 since no file descriptors are included.
        return 0;
    }

    /**
     * Writes 1 or 0 for each boolean and favourCount as an int. Changing a type or the order here
     * without the same change in the constructor corrupts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.userId);
        dest.writeByte(this.onStage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.camera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.voiceOff ? (byte) 1 : (byte) 0);
        dest.writeByte(this.board ? (byte) 1 : (byte) 0);
        dest.writeString(this.role);
        dest.writeInt(this.favourCount);
        dest.writeByte(this.isHand ? (byte) 1 : (byte) 0);
    }
}
