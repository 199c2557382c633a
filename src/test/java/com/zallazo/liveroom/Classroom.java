/*
 * A test fixture for entering a lesson room. The constructor signs the student in to the test
 * server and the live room, joins the lesson's signal group, and brings in a teacher IM client. It
 * blocks until the login has succeeded and the teacher is in the group. intentData fetches the
 * lesson detail to fill the extras a room activity reads. enter starts such an activity and waits
 * for its chat group. signal lets the teacher push signal messages. close destroys every room that
 * enter opened and that is still alive.
 */
package com.zallazo.liveroom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.zallazo.liveroom.callback.LoginCallback;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.databean.UserInfo;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.databean.webdata.WebLessonDetailBean;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.Idle;
import com.zallazo.onlyclass.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A classroom as the app enters it: the student signed in to the school server and IM, the
 * intent data the app builds from the lesson detail, and the teacher as a second IM member.
 */
public final class Classroom {
    public final V2TIMManager teacher = new V2TIMManager();
    public final int roomId;
    /**
     * Holds the activity from the latest enter call. Earlier ones remain only in opened.
     */
    public ActivityController<? extends Activity> controller;
    private final java.util.List<ActivityController<? extends Activity>> opened = new java.util.ArrayList<>();

    public Classroom(int roomId) {
        this.roomId = roomId;
        TestServer.signIn("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveRoomManagerImpl.getInstance().init(RuntimeEnvironment.getApplication(), "prod");
        // The live room library uses the same token as the app's data requests.
        LiveRoomConstants.TOKEN = Constants.LIVE_TOKEN;
        AtomicReference<String> login = new AtomicReference<>();
        LiveRoomManagerImpl.getInstance().loginLiveRoom(new UserInfo("1001", "李同学", "1001.sig"), new LoginCallback() {
            @Override
            public void onSuccess() {
                login.set("ok");
            }

            @Override
            public void onFailure(String module, int code, String message) {
                login.set(message);
            }
        });
        // The app joins the lesson's signal group before it opens the room (CourseModel).
        LiveRoomManagerImpl.getInstance().joinSignalGroup(roomId, null);
        teacher.login("9001", "9001.sig", null);
        teacher.joinGroup("" + roomId, "", null);
        // The wait needs both the login and the teacher's join. A failed login stores its message
        // instead of "ok", so the wait never ends on that path.
        Idle.until(() -> "ok".equals(login.get()) && teacher.isInGroup("" + roomId));
    }

    public WebIntentData intentData(int lessonType) {
        AtomicReference<WebLessonDetailBean> detail = new AtomicReference<>();
        com.zallazo.liveroom.web.LiveRoomDataManager.getInstance().getLessonDetail(roomId,
                new com.zallazo.liveroom.web.LiveRoomDataManager.IDataCallback<WebLessonDetailBean>() {
                    @Override
                    public void onSuccess(WebLessonDetailBean data) {
                        detail.set(data);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // A failed request throws an AssertionError from the callback instead of
                        // setting the detail.
                        throw new AssertionError(message);
                    }
                });
        Idle.until(() -> detail.get() != null);
        // Room name, members and actual begin time come from the server's lesson detail. The user
        // id, signature and token are the fixed student values used at sign-in. lessonType is the
        // caller's choice.
        WebIntentData data = new WebIntentData();
        data.setUserId("1001");
        data.setRoomId(roomId);
        data.setRoomName(detail.get().getData().getName());
        data.setLessonType(lessonType);
        data.setMembers(detail.get().getData().getMembers());
        data.setToken(Constants.LIVE_TOKEN);
        data.setUserSig("1001.sig");
        data.setActualBeginTime(detail.get().getData().getActualBeginTime());
        return data;
    }

    public <A extends Activity> A enter(Class<A> activity, WebIntentData data) {
        // The data is passed under the "intent_data" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("intent_data", data);
        ActivityController<A> started = Robolectric.buildActivity(activity, intent).setup();
        controller = started;
        opened.add(started);
        // Entering counts as done once the student's IM client is in LiveRoomConstants.CHAT_ID.
        Idle.until(() -> V2TIMManager.getInstance().isInGroup(LiveRoomConstants.CHAT_ID));
        return started.get();
    }

    /** Closes the rooms a test left open, so that their listeners hear no later test. */
    public void close() {
        for (ActivityController<? extends Activity> open : opened) {
            // Only activities that are not yet destroyed are driven through pause, stop and
            // destroy.
            if (!open.get().isDestroyed()) {
                open.pause().stop().destroy();
            }
        }
        Idle.until(() -> true);
    }

    /** The teacher sends a signal message (its IM extension) to the room. */
    public void signal(String extension, String json) {
        V2TIMMessageManager messages = teacher.getClientMessageManager();
        // The JSON goes in the data bytes and the signal name in the extension bytes. The message
        // is sent to the group whose id is the room id as a string.
        messages.sendMessage(messages.createCustomMessage(json.getBytes(StandardCharsets.UTF_8), "",
                extension.getBytes(StandardCharsets.UTF_8)), null, "" + roomId, 0, false, null, null);
        Idle.until(() -> true);
        Idle.until(() -> true);
    }
}
