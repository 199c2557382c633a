/*
 * Checks, through DataManager, the server rules the app relies on. A wrong password gets the login
 * error message, and an unknown token is refused with the HTTP error code. A schedule over a date
 * range lists only the dates that have classes, and one day's course detail holds that day's
 * lessons. await turns a callback call into a returned value by waiting on the main looper.
 */
package com.zallazo.onlyclass;

import static org.junit.Assert.assertEquals;

import com.zallazo.onlyclass.databean.ScheduleBean;
import com.zallazo.onlyclass.databean.webdata.WebLessonListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The rules of the stand-in school server that the app's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolServerRulesTest {

    /**
     * Returns the first non-null bean passed to onSuccess; a success with a null bean would wait
     * until Idle.until times out.
     */
    private static <T> T await(java.util.function.Consumer<DataManager.IDataCallback<T>> call) {
        AtomicReference<T> reply = new AtomicReference<>();
        call.accept(new DataManager.IDataCallback<T>() {
            @Override
            public void onSuccess(T bean) {
                reply.set(bean);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failure reply raises an AssertionError carrying the server's message.
                throw new AssertionError(msg);
            }
        });
        Idle.until(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void passwordTokenAndScheduleRules() {
        assertEquals("账号或密码错误", TestServer.signIn("13800000001", "654321").getMessage());
        // A correct sign-in stores the issued token in Constants.LIVE_TOKEN, which the schedule
        // and course detail calls below send.
        TestServer.signIn("13800000001", "123456");

        AtomicInteger refused = new AtomicInteger();
        DataManager.getInstance().getCourseDetail("2026-12-14", "not-a-token", new DataManager.IDataCallback<WebLessonListBean>() {
            @Override
            public void onSuccess(WebLessonListBean bean) {
                refused.set(-1);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                refused.set(errorCode);
            }
        });
        Idle.until(() -> refused.get() != 0);
        assertEquals(ClassError.REMOTE_ERROR_CODE_HTTP, refused.get());

        ScheduleBean schedule = await(cb -> DataManager.getInstance().getSchedule("2026-12-01", "2026-12-14", Constants.LIVE_TOKEN, cb));
        // The range 2026-12-01 to 2026-12-14 yields only the two dates that have lessons, in
        // ascending order.
        assertEquals(Arrays.asList("2026-12-10", "2026-12-14"), schedule.getData().getClassDates());

        WebLessonListBean day = await(cb -> DataManager.getInstance().getCourseDetail("2026-12-15", Constants.LIVE_TOKEN, cb));
        // The 15th lies outside the schedule range above; course detail is asked per day, and that
        // day holds three lessons.
        assertEquals(3, day.getData().size());
    }
}
