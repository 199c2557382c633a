/*
 * Wraps a single announcement text string, null until set, behind a plain getter and setter.
 */
package com.zallazo.liveroom.databean.signaldata;

public class NoticeMessage {
    private String announcementContent;

    public String getAnnouncementContent() {
        return announcementContent;
    }

    public void setAnnouncementContent(String announcementContent) {
        this.announcementContent = announcementContent;
    }
}
