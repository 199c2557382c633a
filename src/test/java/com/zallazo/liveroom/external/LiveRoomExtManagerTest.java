/*
 * Drives LiveRoomExtManager's public entry point against a signed-in test server and checks which
 * activity it starts, if any. The helper enter builds the request parameters and passes a callback
 * that records "ok" or "failure <code>" in an AtomicReference. It hands Idle.until the condition
 * that the reference is set, then returns the value. The single test signs in and calls init
 * before any enterRoom, then enters lesson 101, lesson 106, and 101 again after two separate
 * detail and state calls. The singleton and the caller activity carry state across these steps, so
 * their order matters.
 */
package com.zallazo.liveroom.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.interactlesson.InteractActivity;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.Idle;
import com.zallazo.onlyclass.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomExtManagerTest {

    /**
     * Returns "ok" on success or "failure " followed by the error code, so a caller can check
     * startsWith("failure") without knowing the code. The lesson id is sent as a string built by
     * concatenation.
     */
    private static String enter(AppCompatActivity caller, int lessonId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lesson_id", "" + lessonId);
        params.put("token", Constants.LIVE_TOKEN);
        params.put("user_id", "1001");
        params.put("user_name", "李同学");
        // The anonymous callback can't assign a local variable, so it writes the outcome into this
        // reference; null means no reply has come yet.
        AtomicReference<String> result = new AtomicReference<>();
        LiveRoomExtManager.getInstance().enterRoom(caller, params, new LiveRoomExtManager.EnterRoomCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                result.set("failure " + errCode);
            }
        });
        Idle.until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void entersTheLessonOfItsTypeAndRefusesAnEndedOne() {
        TestServer.signIn("13800000001", "123456");
        LiveRoomExtManager.init(RuntimeEnvironment.getApplication(), "prod");
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        assertEquals("ok", enter(caller, 101));
        // getNextStartedActivity takes the next recorded start off the queue, so the later check
        // after the refused entry sees only starts made since this one.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(InteractActivity.class.getName(), started.getComponent().getClassName());
        WebIntentData data = started.getParcelableExtra("intent_data");
        assertEquals(101, data.getRoomId());
        assertEquals("1001", data.getUserId());
        assertEquals(3, data.getMembers().size());

        // Lesson 106 must fail, and no activity may be started for it.
        assertEquals(true, enter(caller, 106).startsWith("failure"));
        assertNull(shadowOf(caller).getNextStartedActivity());

        // Replies to requests of an earlier attempt at the same lesson, arriving during a new one,
        // leave the new one's count of steps alone.
        LiveRoomExtManager.EnterRoomCallback earlier = new LiveRoomExtManager.EnterRoomCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        };
        // These callbacks do nothing, so only their effect on the next enter matters: it must
        // still report success and start InteractActivity.
        LiveRoomExtManager.getInstance().getLessonDetail(101, earlier);
        LiveRoomExtManager.getInstance().getRoomState(101, earlier);
        assertEquals("ok", enter(caller, 101));
        assertEquals(InteractActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
    }
}
