/*
 * Opens the home screen on its course tab, signed in and logged into the live room, and exercises
 * that tab. It covers calendar marking and week/month switching, the day list and its
 * pull-to-refresh, entering each lesson type, and an entry that is superseded. It also covers
 * playback, courseware and the lesson report. Setup waits until the fragment sits in content_pager
 * and the calendar's mark data has loaded. chooseDay steers the MonthPager to a month by page
 * offset and taps the day. list lays the RecyclerView out at a fixed size so rows exist, and
 * tapEnter finds a row by lesson name. closeHome destroys the activity after each test.
 */
package com.zallazo.onlyclass.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.interactlesson.InteractActivity;
import com.zallazo.liveroom.livelesson.PhoneLiveActivity;
import com.zallazo.liveroom.superlivelesson.SuperLiveActivity;
import com.zallazo.liveroom.superlivelesson.trtc.SuperLiveTrtcActivity;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.Idle;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.TestServer;
import com.zallazo.onlyclass.classhome.HomeActivity;
import com.zallazo.onlyclass.course.adapter.PlaybackAdapter;
import com.zallazo.onlyclass.databean.LessonInfo;
import com.zallazo.onlyclass.databean.webdata.WebUserLoginInfoBean.DataBean.SchoolBean;
import com.zallazo.onlyclass.network.SystemBusyActivity;
import com.zallazo.onlyclass.playback.PlaybackActivity;
import com.zallazo.onlyclass.report.LessonReportActivity;
import com.zallazo.onlyclass.ware.CourseWareActivity;
import com.zallazo.onlyclass.ware.WarePreViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CourseTabTest {
    /**
     * Kept so closeHome can drive the activity through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<HomeActivity> controller;
    private HomeActivity host;
    private CourseFragment fragment;
    private View root;

    @Before
    public void openCourseTab() {
        TestServer.signIn("13800000001", "123456");
        // TestServer.signIn sets only the token, user id and name, so the signature the live room
        // needs is set here.
        Constants.LIVE_USER_SIG = "1001.sig";
        LiveRoomManagerImpl.getInstance().init(RuntimeEnvironment.getApplication(), "prod");
        LiveRoomManagerImpl.getInstance().loginLiveRoom(new com.zallazo.liveroom.databean.UserInfo("1001", "李同学", "1001.sig"), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.util.ArrayList<SchoolBean> schools = new java.util.ArrayList<>();
        schools.add(new SchoolBean(1, "第一实验学校"));
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("current_school", schools.get(0)).putParcelableArrayListExtra("school_list", schools)).setup();
        host = controller.get();
        // The fragment is attached after setup returns, so the test waits for it before reading
        // its view.
        Idle.until(() -> host.getSupportFragmentManager().findFragmentById(R.id.content_pager) != null);
        fragment = (CourseFragment) host.getSupportFragmentManager().findFragmentById(R.id.content_pager);
        root = fragment.getView();
        // Non-empty mark data shows the schedule reply has arrived and the calendar has its class
        // days.
        Idle.until(() -> !Utils.loadMarkData().isEmpty());
    }

    /** The home screen stops listening to IM, so no later test reaches it. */
    @org.junit.After
    public void closeHome() {
        controller.pause().stop().destroy();
    }

    private RecyclerView list() {
        // Each call measures and lays the list out at exactly 1000 by 3000 pixels, so the rows are
        // bound and findViewHolderForAdapterPosition can return them.
        RecyclerView list = root.findViewById(R.id.home_course_day_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /** Opens the month of the day and taps the day, as a user does. */
    private void chooseDay(int year, int month, int day) {
        // In week view a page holds only one week, so the calendar is first switched to month
        // view.
        if (((CalendarViewAdapter) ((MonthPager) root.findViewById(R.id.home_class_calendar_view)).getAdapter()).getCalendarType()
                == CalendarAttr.CalendarType.WEEK) {
            root.findViewById(R.id.home_switch_course_modle_layout).performClick();
        }
        MonthPager pager = root.findViewById(R.id.home_class_calendar_view);
        // The adapter reuses three pages, so the current one is currentItem % 3; its seed date
        // gives the month shown.
        CalendarDate shown = ((CalendarViewAdapter) pager.getAdapter()).getPagers().get(pager.getCurrentItem() % 3)
                .getSeedDate(CalendarAttr.CalendarType.MONTH);
        // Moves by the difference in months: showing 2026-12 and asking for 2025-6 gives
        // (2025*12+6) - (2026*12+12) = 24306 - 24324 = -18 pages.
        pager.setCurrentItem(pager.getCurrentItem() + (year * 12 + month) - (shown.year * 12 + shown.month), false);
        CalendarDate target = new CalendarDate(year, month, day);
        // Only the page whose seed month matches the target holds the day to tap; the other two
        // hold neighbouring months.
        for (Calendar page : ((CalendarViewAdapter) pager.getAdapter()).getPagers()) {
            CalendarDate seed = page.getSeedDate(CalendarAttr.CalendarType.MONTH);
            if (seed.year == year && seed.month == month) {
                page.getDayView(target).performClick();
            }
        }
        // Waits until the day's list has rows and row 0 is bound; the second call runs one more
        // idle pass for work posted after that.
        Idle.until(() -> list().getAdapter().getItemCount() > 0 && list().findViewHolderForAdapterPosition(0) != null);
        Idle.until(() -> true);
    }

    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent, so each call sees the next start only once.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    @Test
    public void calendarMarksClassDaysAndListsTheChosenDay() throws Exception {
        // Mark keys are year-month-day strings without zero padding, as "2025-6-2" shows.
        assertTrue(Utils.loadMarkData().containsKey("2025-6-2"));
        assertTrue(Utils.loadMarkData().containsKey("2026-12-14"));

        MonthPager pager = root.findViewById(R.id.home_class_calendar_view);
        CalendarViewAdapter adapter = (CalendarViewAdapter) pager.getAdapter();
        // The calendar opens in week view; the switch goes to month view and shows the
        // back-to-week button, which returns to week view.
        assertEquals(CalendarAttr.CalendarType.WEEK, adapter.getCalendarType());
        root.findViewById(R.id.home_switch_course_modle_layout).performClick();
        assertEquals(CalendarAttr.CalendarType.MONTH, adapter.getCalendarType());
        assertEquals(View.VISIBLE, root.findViewById(R.id.home_backto_week_course).getVisibility());
        root.findViewById(R.id.home_backto_week_course).performClick();
        assertEquals(CalendarAttr.CalendarType.WEEK, adapter.getCalendarType());

        chooseDay(2026, 12, 10);
        // 2026-12-10 has two lessons, and the day-count label matches the list.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("2", ((TextView) root.findViewById(R.id.home_course_size_day)).getText().toString());
        View first = row(0);
        assertEquals("互动课：几何初步", text(first, R.id.home_course_name_view));
        assertEquals("王老师", text(first, R.id.home_course_teacher_name_view));
        assertEquals("09:00~10:00", text(first, R.id.home_course_time_view));
        assertEquals("已结束", text(first, R.id.home_course_status));

        // Renaming lesson 106 on the server, then calling the refresh listener read from
        // SwipeRefreshLayout's private mListener field as a pull would, checks that a refresh
        // reloads the day; the name is put back for other tests.
        TestServer.server.lesson(106).addProperty("name", "互动课：几何初步（重排）");
        SwipeRefreshLayout swipe = root.findViewById(R.id.home_course_day_list_swipe);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Idle.until(() -> "互动课：几何初步（重排）".equals(text(row(0), R.id.home_course_name_view)));
        TestServer.server.lesson(106).addProperty("name", "互动课：几何初步");
        // The spinner is off once the successful refresh has been shown.
        assertFalse(swipe.isRefreshing());

        // A refresh whose request fails stops spinning too.
        String token = Constants.LIVE_TOKEN;
        // A refused token makes the refresh request fail; the spinner is set on by hand so the
        // wait proves the failure path turns it off.
        Constants.LIVE_TOKEN = "refused";
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Idle.until(() -> !swipe.isRefreshing());
        Constants.LIVE_TOKEN = token;
    }

    /**
     * Returns the WebIntentData passed as "intent_data" to the room activity that the row's enter
     * button started.
     */
    private WebIntentData enterFromRow(int year, int month, int day, String name, Class<? extends Activity> expected) {
        chooseDay(year, month, day);
        tapEnter(name);
        Idle.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = started();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("intent_data");
    }

    @Test
    public void entersEachTypeOfLessonFromItsRow() {
        WebIntentData interact = enterFromRow(2026, 12, 14, "互动课：分数的认识", InteractActivity.class);
        // The room id, feedback settings, three members and announcement all come from the
        // server's data for lesson 101, together with the signed-in user and token.
        assertEquals(101, interact.getRoomId());
        assertEquals("1001", interact.getUserId());
        assertEquals(Constants.LIVE_TOKEN, interact.getToken());
        assertEquals(1, interact.getNeedFeedback());
        assertEquals("https://feedback.school.example/form", interact.getRoomFeedbackUrl());
        assertEquals(3, interact.getMembers().size());
        assertEquals("欢迎来到课堂", interact.getAnnouncementContent());
        // Entering the interactive lesson also joins the IM group named by its room id.
        assertTrue(com.tencent.imsdk.v2.V2TIMManager.getInstance().isInGroup("101"));

        enterFromRow(2026, 12, 14, "直播课：古诗鉴赏", PhoneLiveActivity.class);
        enterFromRow(2026, 12, 15, "超级直播课：英语听说", SuperLiveActivity.class);
        // Two super live lessons on the same day open different activities, which shows the target
        // depends on each lesson's own data.
        enterFromRow(2026, 12, 15, "超级直播课：科学实验", SuperLiveTrtcActivity.class);
        assertEquals(4, enterFromRow(2026, 12, 16, "超级直播课：历史故事", SuperLiveActivity.class).getLessonType());

        WebIntentData breakout = enterFromRow(2026, 12, 16, "互动课：小组讨论", InteractActivity.class);
        assertEquals(208, breakout.getRoomId());
        // The breakout room 208 is marked as a group room with parent 108; the parcel round trip
        // checks that parentId is written and read back.
        assertTrue(breakout.isFenzuRoom());
        assertEquals(108, breakout.getParentId());
        android.os.Parcel parcel = android.os.Parcel.obtain();
        breakout.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(108, WebIntentData.CREATOR.createFromParcel(parcel).getParentId());
        parcel.recycle();

        chooseDay(2026, 12, 14);
        // A refused token makes entering show a toast containing the 401 status; @Before signs in
        // again for the next test, which resets LIVE_TOKEN.
        Constants.LIVE_TOKEN = "refused";
        row(0).findViewById(R.id.home_course_enter_room).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("401"));
    }

    @Test
    public void aSupersededEntryStartsNoRoom() {
        chooseDay(2026, 12, 14);
        tapEnter("互动课：分数的认识");
        // The entering flag is cleared (as the handler does after a busy reply) and another lesson
        // is entered before the first one's replies arrive.
        fragment.isEnteringRoom(false);
        tapEnter("直播课：古诗鉴赏");
        Idle.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        // Keeps the looper running for another 1.5 s so that any late reply to the first entry
        // would have started its room before the final check.
        long end = System.currentTimeMillis() + 1500;
        Idle.until(() -> System.currentTimeMillis() > end);
        assertEquals(PhoneLiveActivity.class.getName(), started().getComponent().getClassName());
        assertNull("the first lesson's replies entered a room too", shadowOf(host).getNextStartedActivity());
    }

    private void tapEnter(String name) {
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            if (name.equals(text(row(i), R.id.home_course_name_view))) {
                row(i).findViewById(R.id.home_course_enter_room).performClick();
            }
        }
    }

    @Test
    public void playbackListKeepsOneAngleARowAndIgnoresAClickWithoutARow() {
        // A lesson with two playbacks, a mixed video and a teacher video, built straight from JSON
        // without the server.
        LessonInfo lesson = new com.google.gson.Gson().fromJson("{\"id\":102,\"name\":\"直播课\",\"type\":2,\"playbacks\":["
                + "{\"videoType\":3,\"videoUrl\":\"mix.mp4\"},{\"videoType\":0,\"role\":\"TEACHER\",\"videoUrl\":\"teacher.mp4\"}]}", LessonInfo.class);
        PlaybackAdapter adapter = new PlaybackAdapter();
        java.util.List<java.util.ArrayList<String>> clicked = new java.util.ArrayList<>();
        // The listener records only the list of angle labels that each click passes.
        adapter.setOnPlaybackItemClickListener((url, name, id, angles, videos, start) -> clicked.add(angles));
        adapter.setData(lesson);
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        rows.setAdapter(adapter);
        // Binding twice checks that a rebind does not add the angle labels again: the clicked row
        // still passes exactly two, in order.
        for (int bind = 0; bind < 2; bind++) {
            adapter.notifyDataSetChanged();
            rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1000, 1000);
        }
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(java.util.Arrays.asList("视频片段", "教师视觉"), clicked.get(0));

        ((RecyclerView.Adapter<?>) adapter).createViewHolder(rows, 0).itemView.performClick();
        assertEquals(1, clicked.size());
    }

    @Test
    public void playbackOpensTheMatchedVideoFromItsOwnStart() {
        chooseDay(2026, 12, 10);
        row(0).findViewById(R.id.home_course_enter_room).performClick();
        Intent playback = started();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("https://vod.school.example/106/mix.mp4", playback.getStringExtra("play_back_urls"));
        // The start extra of 4000 shows up as position 4 in the player, so the two are kept in
        // different units.
        assertEquals(4000, playback.getLongExtra("play_back_start_time", 0));
        assertEquals("106", playback.getStringExtra("play_back_lesson_id"));

        PlaybackActivity player = Robolectric.buildActivity(PlaybackActivity.class, playback).setup().get();
        SuperPlayerView view = player.findViewById(R.id.playback_player_view);
        assertEquals("https://vod.school.example/106/mix.mp4", view.getModel().url);
        assertEquals(4, view.getCurrentPosition());

        // Row 1 has no matching playback resource, so tapping it shows the choose-another toast
        // instead of starting the player.
        row(1).findViewById(R.id.home_course_enter_room).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.courseFragment_no_resource_choose_other),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coursewareListsPreviewsAndCopies() {
        chooseDay(2026, 12, 10);
        row(0).findViewById(R.id.home_course_ware_view).performClick();
        Intent wares = started();
        assertEquals(106, wares.getIntExtra("lesson_id", 0));
        CourseWareActivity activity = Robolectric.buildActivity(CourseWareActivity.class, wares).setup().get();
        RecyclerView files = activity.findViewById(R.id.course_ware_list_view);
        Idle.until(() -> files.getAdapter().getItemCount() == 3);
        // measure(0, 0) measures with UNSPECIFIED specs; the fixed layout then gives the list room
        // to bind its three rows.
        files.measure(0, 0);
        files.layout(0, 0, 1000, 1000);

        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a file opens a popup window whose options preview the file or copy its address.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.ware_option_preview).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WarePreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("课堂讲义", preview.getStringExtra("ware_title"));

        files.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ware_option_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the file's address exactly as the server data holds it.
        assertEquals("files.school.example/ware/homework.zip", clipboard.getText().toString());
    }

    @Test
    public void reportOpensItsPageAndBusyScreenAnswersRetry() {
        chooseDay(2026, 12, 10);
        row(0).findViewById(R.id.home_course_lesson_report_view).performClick();
        LessonReportActivity report = Robolectric.buildActivity(LessonReportActivity.class, started()).setup().get();
        android.webkit.WebView web = report.findViewById(R.id.lesson_report_web);
        // The report page's WebView loads its URL after the screen is built, so the test waits for
        // it.
        Idle.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://report.school.example/lesson/106", shadowOf(web).getLastLoadedUrl());

        SystemBusyActivity busy = Robolectric.buildActivity(SystemBusyActivity.class,
                new Intent(host, SystemBusyActivity.class).putExtra("type", SystemBusyActivity.TYPE_SYSTEM_BUSY_SCHEDULE)).setup().get();
        busy.onRetryClick(null);
        assertTrue(busy.isFinishing());
        // Retry finishes the busy screen with RESULT_CODE_RETRY; passing that code to the fragment
        // reloads the schedule, which shows when the mark data cleared just before holds
        // "2025-6-2" again.
        assertEquals(SystemBusyActivity.RESULT_CODE_RETRY, shadowOf(busy).getResultCode());
        Utils.saveMarkData(new java.util.HashMap<>());
        fragment.onActivityResult(0, SystemBusyActivity.RESULT_CODE_RETRY, null);
        Idle.until(() -> Utils.loadMarkData().containsKey("2025-6-2"));
    }
}
