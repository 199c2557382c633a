/*
 * Stand-in for the Tencent IM SDK (V2TIMManager), which can't be had here: part of an in-process message
 * bus (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One IM client. getInstance() is the app's own client; another client (another member, such as
 * the teacher) is made with the public constructor. The "server" is the static group table: a
 * message sent to a group is delivered to the message listeners of every other member, and a
 * user who signs in on a second client kicks the first one off. Callbacks come on the main
 * thread, as the real SDK's do.
 */
public class V2TIMManager {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_SIG = 70001;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;
    public static final int ERR_ALREADY_GROUP_MEMBER = 10013;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final Map<String, Set<V2TIMManager>> GROUPS = new ConcurrentHashMap<>();
    private static final Map<String, V2TIMManager> SIGNED_IN = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final V2TIMMessageManager messageManager = new V2TIMMessageManager(this);
    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return INSTANCE.messageManager;
    }

    /** This client's message manager (getMessageManager() is the app client's). */
    public V2TIMMessageManager getClientMessageManager() {
        return messageManager;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            error(callback, ERR_INVALID_SIG, "userSig is empty");
            return;
        }
        V2TIMManager other = SIGNED_IN.put(userID, this);
        if (other != null && other != this) {
            other.leaveAll();
            for (V2TIMSDKListener listener : other.sdkListeners) {
                MAIN.post(listener::onKickedOffline);
            }
        }
        loginUser = userID;
        success(callback);
    }

    /**
     * Here the first join creates the group; in the real SDK a group must already exist, or
     * joining it fails.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (loginUser == null) {
            error(callback, ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!GROUPS.computeIfAbsent(groupID, id -> ConcurrentHashMap.newKeySet()).add(this)) {
            error(callback, ERR_ALREADY_GROUP_MEMBER, "already group member");
        } else {
            success(callback);
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        Set<V2TIMManager> members = GROUPS.get(groupID);
        if (members == null || !members.remove(this)) {
            error(callback, ERR_NOT_GROUP_MEMBER, "not group member");
        } else {
            success(callback);
        }
    }

    /** Whether this client is a member of the group. */
    public boolean isInGroup(String groupID) {
        Set<V2TIMManager> members = GROUPS.get(groupID);
        return members != null && members.contains(this);
    }

    void send(V2TIMMessage message, String groupID, V2TIMSendCallback<V2TIMMessage> callback) {
        if (loginUser == null || !isInGroup(groupID)) {
            if (callback != null) {
                MAIN.post(() -> callback.onError(ERR_NOT_GROUP_MEMBER, "not group member"));
            }
            return;
        }
        message.sender = loginUser;
        message.groupID = groupID;
        for (V2TIMManager member : GROUPS.get(groupID)) {
            if (member != this) {
                for (V2TIMAdvancedMsgListener listener : member.messageManager.listeners) {
                    MAIN.post(() -> listener.onRecvNewMessage(received(message)));
                }
            }
        }
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(message));
        }
    }

    private static V2TIMMessage received(V2TIMMessage sent) {
        V2TIMMessage copy = new V2TIMMessage(sent.getTextElem(), sent.getCustomElem());
        copy.sender = sent.sender;
        copy.groupID = sent.groupID;
        return copy;
    }

    private void leaveAll() {
        for (Set<V2TIMManager> members : GROUPS.values()) {
            members.remove(this);
        }
        loginUser = null;
    }

    private static void success(V2TIMCallback callback) {
        if (callback != null) {
            MAIN.post(callback::onSuccess);
        }
    }

    private static void error(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            MAIN.post(() -> callback.onError(code, desc));
        }
    }
}
