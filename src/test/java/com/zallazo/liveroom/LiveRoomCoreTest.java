/*
 * Robolectric tests of the live room core against the test server. One test checks IM login and
 * the signal-group join through LiveRoomManagerImpl. The other checks LiveRoomDataManager's lesson
 * detail, room init, room state, praise and behavior report requests, plus a request made with a
 * refused token. Each helper turns an asynchronous callback into a string result. It waits until
 * that result is set, then returns it for the test to compare.
 */
package com.zallazo.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.imsdk.v2.V2TIMManager;
import com.zallazo.liveroom.callback.LoginCallback;
import com.zallazo.liveroom.callback.TICCallback;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.databean.UserInfo;
import com.zallazo.liveroom.databean.webdata.WebBehaviorReportResultBean;
import com.zallazo.liveroom.databean.webdata.WebInitRoomBean;
import com.zallazo.liveroom.databean.webdata.WebLessonDetailBean;
import com.zallazo.liveroom.databean.webdata.WebPraiseTeacherBean;
import com.zallazo.liveroom.databean.webdata.WebRoomStateBean;
import com.zallazo.liveroom.web.LiveRoomDataManager;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.Idle;
import com.zallazo.onlyclass.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomCoreTest {

    /**
     * Returns "ok" on success or "module:code" on failure, for example "login:" plus the IM
     * invalid-signature code when the signature is empty.
     */
    private static String login(UserInfo user) {
        AtomicReference<String> result = new AtomicReference<>();
        LiveRoomManagerImpl.getInstance().loginLiveRoom(user, new LoginCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailure(String module, int code, String message) {
                result.set(module + ":" + code);
            }
        });
        Idle.until(() -> result.get() != null);
        return result.get();
    }

    /**
     * Returns the module name on success ("signal_room" in these tests) or "error " plus the error
     * code.
     */
    private static String joinSignalGroup(int classId) {
        AtomicReference<String> result = new AtomicReference<>();
        LiveRoomManagerImpl.getInstance().joinSignalGroup(classId, new TICCallback<String>() {
            @Override
            public void onSuccess(String module) {
                result.set(module);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                result.set("error " + errCode);
            }
        });
        Idle.until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void signsInAndJoinsTheSignalGroup() {
        LiveRoomManagerImpl.getInstance().init(RuntimeEnvironment.getApplication(), "prod");
        // An empty signature must fail in the login module with the IM invalid-signature error.
        // This is checked before the valid login is tried.
        assertEquals("login:" + V2TIMManager.ERR_INVALID_SIG, login(new UserInfo("1001", "李同学", "")));
        assertEquals("ok", login(new UserInfo("1001", "李同学", "1001.sig")));
        // A successful login stores the user id in LiveRoomConstants.
        assertEquals("1001", LiveRoomConstants.USER_ID);

        assertEquals("signal_room", joinSignalGroup(101));
        assertTrue(V2TIMManager.getInstance().isInGroup("101"));
        // Joining the same group a second time still succeeds with the same module name, so a
        // repeated join is not reported as an error.
        assertEquals("signal_room", joinSignalGroup(101));
    }

    /**
     * Runs one LiveRoomDataManager request. The lambda chooses the request and passes the callback
     * on. A successful response is stored in the given reference. The result is "ok", or "failure
     * " plus the code, as with "failure 50002" for the refused token below.
     */
    private static <T> String call(BiConsumer<LiveRoomDataManager, LiveRoomDataManager.IDataCallback<T>> request, AtomicReference<T> bean) {
        AtomicReference<String> result = new AtomicReference<>();
        request.accept(LiveRoomDataManager.getInstance(), new LiveRoomDataManager.IDataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                bean.set(data);
                result.set("ok");
            }

            @Override
            public void onFailure(int code, String message) {
                result.set("failure " + code);
            }
        });
        Idle.until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void roomDataComesFromTheSchoolServer() {
        TestServer.signIn("13800000001", "123456");
        LiveRoomConstants.initEnvironment("prod");
        // Sign-in supplies Constants.LIVE_TOKEN, which is copied into LiveRoomConstants.TOKEN. The
        // refused-token check below shows that the data requests depend on this field.
        LiveRoomConstants.TOKEN = Constants.LIVE_TOKEN;

        AtomicReference<WebLessonDetailBean> detail = new AtomicReference<>();
        assertEquals("ok", call((m, cb) -> m.getLessonDetail(101, cb), detail));
        assertEquals(0, detail.get().getCode());
        assertEquals(1, detail.get().getData().getType());
        assertEquals(3, detail.get().getData().getMembers().size());

        AtomicReference<WebInitRoomBean> init = new AtomicReference<>();
        assertEquals("ok", call((m, cb) -> m.roomInit(101, cb), init));
        // Room init reports its code as a string, while lesson detail's code is compared as an
        // int.
        assertEquals("0", init.get().getCode());

        AtomicReference<WebRoomStateBean> state = new AtomicReference<>();
        assertEquals("ok", call((m, cb) -> m.getRoomState(101, cb), state));
        assertEquals("欢迎来到课堂", state.get().getData().getRoomState().getAnnouncementContent());
        assertEquals("9001", state.get().getData().getMemberStates().get(0).getUserId());

        AtomicReference<WebPraiseTeacherBean> praise = new AtomicReference<>();
        // The first praise only sets a baseline. The second must raise the count by exactly one,
        // so a repeat praise of the same teacher still counts.
        call((m, cb) -> m.praiseTeacher(101, "9001", cb), praise);
        int first = praise.get().getData().getFavourCount();
        call((m, cb) -> m.praiseTeacher(101, "9001", cb), praise);
        assertEquals(first + 1, praise.get().getData().getFavourCount());

        String report = "{\"content\":\"hand\",\"lessonId\":101,\"type\":4}";
        assertEquals("ok", call((m, cb) -> m.reportBehavior(report, cb), new AtomicReference<WebBehaviorReportResultBean>()));
        // The test server keeps each upload body by path, so this checks that the report JSON
        // reached the behavior-create path unchanged.
        assertTrue(TestServer.server.uploads.get("/api/lesson/member_behavior_create").contains(report));

        // With this token the request fails with code 50002. The token is restored afterwards so
        // later requests use the valid one again.
        LiveRoomConstants.TOKEN = "refused";
        assertEquals("failure 50002", call((m, cb) -> m.getRoomState(101, cb), state));
        LiveRoomConstants.TOKEN = Constants.LIVE_TOKEN;
    }
}
