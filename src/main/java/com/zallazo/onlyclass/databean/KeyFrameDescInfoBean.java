/*
 * Holds an int second, an imageUrl string and a title.
 */
package com.zallazo.onlyclass.databean;

public class KeyFrameDescInfoBean {
    private int second;
    private String imageUrl;
    private String title;
}
