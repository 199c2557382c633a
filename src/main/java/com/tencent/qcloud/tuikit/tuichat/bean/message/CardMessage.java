package com.tencent.qcloud.tuikit.tuichat.bean.message;

/**
 * A lesson card that the teacher sends to the chat: cover image, title, the tip shown as its
 * button text, and the page it opens. id and type identify the card in the card log.
 */
public class CardMessage {
    /**
     * There are no setters, so the fields are filled only from outside the Java API. Until then
     * the String getters return null and getId returns 0.
     */
    private int id;
    private String type;
    private String coverImage;
    private String title;
    private String btnText;
    private String jumpUrl;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getTitle() {
        return title;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
