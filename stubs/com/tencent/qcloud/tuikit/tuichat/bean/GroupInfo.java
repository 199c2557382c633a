/*
 * Stand-in for the chat UI kit's GroupInfo: a group conversation.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class GroupInfo extends ChatInfo {
}
