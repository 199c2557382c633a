/*
 * Stand-in for the chat UI kit's ChatInfo: the conversation a chat view shows.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class ChatInfo {
    private int type;
    private String id;
    private String chatName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
