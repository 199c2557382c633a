package com.zallazo.liveroom.databean;

/**
 * The user that signs in to the live room: id, name and the sig that IM and TRTC check.
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String userSig;

    /**
     * Stored as given, with no null or empty checks. There are no setters, so the values are fixed
     * after construction.
     */
    public UserInfo(String userId, String userName, String userSig) {
        this.userId = userId;
        this.userName = userName;
        this.userSig = userSig;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSig() {
        return userSig;
    }
}
