package com.zallazo.onlyclass.databean.webdata;

import com.zallazo.onlyclass.databean.LessonInfo;

import java.util.ArrayList;

/**
 * Reply of the lesson query: the lessons of one day. Unlike the other replies its code is a
 * number (1010: system busy).
 */
public class WebLessonListBean {
    /**
     * An int field, so a non-numeric code makes Gson fail on the whole reply.
     */
    private int code;
    private String message;
    /**
     * Null when the reply carries no lessons.
     */
    private ArrayList<LessonInfo> data;

    public int getCode() {
        return code;
    }

    public ArrayList<LessonInfo> getData() {
        return data;
    }
}
