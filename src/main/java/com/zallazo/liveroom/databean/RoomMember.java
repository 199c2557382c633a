/*
 * Mutable state of one room member: nickname, id, stage, mic, camera, earpiece and whiteboard
 * flags, role, like count and raised hand. toString formats every field through one fixed template
 * into a JSON-shaped string.
 */
package com.zallazo.liveroom.databean;

import com.zallazo.liveroom.roomstate.MemberRole;

import java.util.Locale;

public class RoomMember{

    /**
     * name and role are quoted but userId is inserted raw; e.g. name Ann, userId 42, role null
     * gives {"name":"Ann", "userId":42, ..., "role":"null", ...}.
     */
    private static final String MATCH_TOSTRING = "{\"name\":\"%s\", \"userId\":%s, \"onStage\":%b, \"mic\":%b, " + "\"camera\":%b, \"voiceOff\":%b, \"board\":%b, \"role\":\"%s\", \"favourCount\":%d, \"isHand\":%b}";

    private String name;// 用户昵称
    private String userId;// 用户ID
    private boolean onStage;// 是否上麦
    private boolean mic;// 麦克风是否打开
    private boolean camera;// 摄像头是否打开
    private boolean voiceOff;// 听筒状态
    private boolean board;// 白板状态
    private MemberRole role;// 角色
    /**
     * Printed with %d in the template, which accepts this long.
     */
    private long favourCount;//点赞数目
    private boolean isHand;//是否举手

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

    public MemberRole getRole() {
        return role;
    }

    public void setRole(MemberRole role) {
        this.role = role;
    }


    public long getFavourCount() {
        return favourCount;
    }

    public void setFavourCount(long favourCount) {
        this.favourCount = favourCount;
    }

    public boolean isHand() {
        return isHand;
    }

    /**
     * The setter is named setHand but writes isHand, pairing with the isHand() getter.
     */
    public void setHand(boolean hand) {
        isHand = hand;
    }

    @Override
    public String toString() {
        // Locale.CHINA fixes the locale used by %d and %b instead of the device default; %b prints
        // true or false for each flag, and role appears through its toString.
        return String.format(Locale.CHINA, MATCH_TOSTRING, name, userId, onStage, mic, camera, voiceOff, board, role, favourCount, isHand);
    }
}
