/*
 * Stand-in for the Tencent live SDK's V2TXLiveDef (live player types and codes).
 */
package com.tencent.live2;

public class V2TXLiveDef {
    public static final int V2TXLIVE_OK = 0;
    public static final int V2TXLIVE_ERROR_INVALID_PARAMETER = -2;

    public static class V2TXLiveVideoFrame {
    }
}
