package com.zallazo.onlyclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zallazo.onlyclass.databean.ScheduleBean;
import com.zallazo.onlyclass.databean.webdata.WebLessonListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The rules of the stand-in school server that the app's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolServerRulesTest {

    private static <T> T await(java.util.function.Consumer<DataManager.IDataCallback<T>> call) {
        AtomicReference<T> reply = new AtomicReference<>();
        call.accept(new DataManager.IDataCallback<T>() {
            @Override
            public void onSuccess(T bean) {
                reply.set(bean);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                throw new AssertionError(msg);
            }
        });
        Idle.until(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void passwordTokenAndScheduleRules() {
        assertEquals("账号或密码错误", TestServer.signIn("13800000001", "654321").getMessage());
        TestServer.signIn("13800000001", "123456");

        WebLessonListBean refused = await(cb -> DataManager.getInstance().getCourseDetail("2026-12-14", "not-a-token", cb));
        assertNotEquals(0, refused.getCode());

        ScheduleBean schedule = await(cb -> DataManager.getInstance().getSchedule("2026-12-01", "2026-12-14", Constants.LIVE_TOKEN, cb));
        assertEquals(Arrays.asList("2026-12-10", "2026-12-14"), schedule.getData().getClassDates());

        WebLessonListBean day = await(cb -> DataManager.getInstance().getCourseDetail("2026-12-15", Constants.LIVE_TOKEN, cb));
        assertEquals(3, day.getData().size());
    }
}
