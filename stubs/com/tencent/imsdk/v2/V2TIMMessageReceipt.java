/*
 * Stand-in for the Tencent IM SDK (V2TIMMessageReceipt), which can't be had here: part of an in-process message
 * bus (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
}
