/*
 * Stand-in for the Tencent IM SDK (V2TIMTextElem), which can't be had here: part of an in-process message
 * bus (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    private final String text;

    V2TIMTextElem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
