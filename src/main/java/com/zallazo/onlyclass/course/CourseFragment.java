/*
 * Shows the lessons of one chosen day under a calendar that switches between a week strip and a
 * month grid, and sends lesson taps to a live room, playback, courseware or report screen. The
 * fragment is the view side of CoursePresenter. It asks for the schedule on creation and after a
 * busy-page retry, and uses it to mark class days. It asks for a day's lessons on resume, on
 * pull-to-refresh, on a date tap and on a mode switch, always for mCurrentDate. Replies arrive
 * through the ICourseView callbacks. isEnteringRoom makes taps to enter a room be ignored while an
 * earlier enter request is still pending.
 */
package com.zallazo.onlyclass.course;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.interactlesson.InteractActivity;
import com.zallazo.liveroom.livelesson.PhoneLiveActivity;
import com.zallazo.liveroom.superlivelesson.SuperLiveActivity;
import com.zallazo.liveroom.superlivelesson.trtc.SuperLiveTrtcActivity;
import com.zallazo.liveroom.utils.SizeUtils;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.calendar.CalendarDayView;
import com.zallazo.onlyclass.course.adapter.CourseAdapter;
import com.zallazo.onlyclass.databean.LessonInfo;
import com.zallazo.onlyclass.databean.ScheduleBean;
import com.zallazo.onlyclass.databean.webdata.WebLessonListBean;
import com.zallazo.onlyclass.network.SystemBusyActivity;
import com.zallazo.onlyclass.playback.PlaybackActivity;
import com.zallazo.onlyclass.report.LessonReportActivity;
import com.zallazo.onlyclass.ware.CourseWareActivity;
import com.zallazo.onlyclass.ware.CourseWareUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课表
 *
 */

public class CourseFragment extends Fragment implements CourseContract.ICourseView
        , CourseAdapter.OnCourseItemClickListener, View.OnClickListener {

    /**
     * Replaced by the adapter's pager list on each page selection and indexed by position modulo
     * its size.
     */
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    private CalendarViewAdapter mCalendarAdapter;
    /**
     * Built in initListener and handed to the calendar adapter's constructor, so it must exist
     * before that adapter is created.
     */
    private OnSelectDateListener onSelectDateListener;
    private MonthPager monthPager;

    private CourseAdapter mCourseAdapter;
    /**
     * The day whose lessons are requested; its toString() is the date string passed to
     * getLessonList. It is set on creation, on a date tap, on a mode switch and on a page swipe.
     */
    private CalendarDate mCurrentDate;

    /**
     * Created in onActivityCreated, after onCreateView, so listeners built in onCreateView may
     * only reach it when they fire, not while they are being set up.
     */
    private CourseContract.ICoursePresenter mCoursePresenter;

    private RecyclerView mCourseDayList;
    private TextView mCourseTabCalendarTitle;
    private TextView mCourseSizeDay;
    private TextView mHomeAllCourseTitle;
    private View mSwitchCourseModleLayout;
    private View mBackToWeekCourseBtn;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set true when an enter-room tap is accepted; cleared by each exit path of enterRoomSuccess,
     * by isEnteringRoom, and by enterRoomFailure unless the code is 1010.
     */
    private boolean isEnteringRoom = false;

    private View mCourseTitleLayout;


    /**
     * The busy types are compared only in systemBusy and the click types only in
     * onCourseItemClick, so the shared values 10001 and 10002 do not meet in one comparison.
     */
    public static final int TYPE_SYSTEM_BUSY_SCHEDULE = 10001;  // 获取排期非常忙
    public static final int TYPE_SYSTEM_BUSY_LESSON = 10002;    // 获取某天课程非常忙
    /**
     * Matched against LessonInfo.getCdnStreamType() to pick the super-live activity in
     * enterRoomSuccess.
     */
    public static final int TYPE_STREAM_MODE_CDN = 1;   // cdn
    public static final int TYPE_STREAM_MODE_TRTC = 2;   // trtc
    /**
     * Also used as the request code when a live room is started, but onActivityResult does not
     * look at the request code.
     */
    public static final int TYPE_ENTER_ROOM = 10001;    // 进入直播间
    public static final int TYPE_WARE = 10002;  // 课件
    public static final int TYPE_REPORT = 10003;  // 课堂报告

    /**
     * The lesson of the last accepted enter-room tap, assigned only in onCourseItemClick;
     * enterRoomSuccess returns early while it is still null.
     */
    private LessonInfo mEnterRoomInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.course_main_layout,
                container, false);
        mBackToWeekCourseBtn = root.findViewById(R.id.home_backto_week_course);
        mBackToWeekCourseBtn.setOnClickListener(this);
        mHomeAllCourseTitle = root.findViewById(R.id.home_all_course_title);
        mCourseTabCalendarTitle = root.findViewById(R.id.home_tab_course_calendar_title);
        monthPager = root.findViewById(R.id.home_class_calendar_view);
        // Gives each calendar row a fixed height of 43dp.
        monthPager.setViewHeight(Utils.dpi2px(getContext(), 43));
        mCourseTitleLayout = root.findViewById(R.id.home_course_title_layout);
        mSwitchCourseModleLayout =
                root.findViewById(R.id.home_switch_course_modle_layout);
        mSwitchCourseModleLayout.setOnClickListener(this);

        mCourseSizeDay = root.findViewById(R.id.home_course_size_day);
        mSwipeRefreshLayout = root.findViewById(R.id.home_course_day_list_swipe);
        mCourseDayList = root.findViewById(R.id.home_course_day_list);

        // Runs here, while the views are being found, so the month pager has its adapter before
        // the fragment is shown.
        initCalendarView();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCoursePresenter = new CoursePresenter(this);

        // Must run before onResume, which reads mCurrentDate.toString() straight away.
        initCurrentDate();

        mCourseAdapter = new CourseAdapter(getContext());
        mCourseAdapter.setOnCourseItemClickListener(this);
        mCourseDayList.setLayoutManager(new LinearLayoutManager(getContext()));
        mCourseDayList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only the last row gets a 30dp bottom gap. For example, with 3 items the view at
                // position 2 gives 2 + 1 == 3, while positions 0 and 1 get a bottom gap of 0.
                // Every row gets 8dp at each side and 12dp on top.
                if (parent.getAdapter().getItemCount() == parent.getChildAdapterPosition(view) + 1) {
                    outRect.set(SizeUtils.dip2px(getContext(), 8), SizeUtils.dip2px(getContext(), 12)
                            , SizeUtils.dip2px(getContext(), 8), SizeUtils.dip2px(getContext(), 30));
                } else {
                    outRect.set(SizeUtils.dip2px(getContext(), 8), SizeUtils.dip2px(getContext(), 12)
                            , SizeUtils.dip2px(getContext(), 8), 0);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshes the day already shown; the spinner is stopped by either lesson-list
                // callback.
                mCoursePresenter.getLessonList(mCurrentDate.toString());
            }
        });
        mSwipeRefreshLayout.setRefreshing(false);
        mCourseDayList.setAdapter(mCourseAdapter);

        // Asks for the schedule once here, not in onResume, so class-day marks are not fetched
        // again when the screen comes back into view.
        mCoursePresenter.getSchedule();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the shown day each time the fragment resumes, including after returning from a
        // live room, playback or report screen.
        mCoursePresenter.getLessonList(mCurrentDate.toString());
    }

    private void initCurrentDate() {
        mCurrentDate = new CalendarDate();
    }

    private void initCalendarView() {
        // Must come first, because the adapter built below takes onSelectDateListener in its
        // constructor and would get null otherwise.
        initListener();
        CalendarAttr.WeekArrayType weekArrayType = CalendarAttr.WeekArrayType.Monday;
        CalendarDayView calendarDayView = new CalendarDayView(getContext(),
                R.layout.calendar_day_layout);
        mCalendarAdapter = new CalendarViewAdapter(
                getContext(),
                onSelectDateListener,
                weekArrayType, calendarDayView);
        // Called last, because it sets mCalendarAdapter on the pager.
        initMonthPager();
    }

    /**
     * 日期点击回调
     */
    private void initListener() {
        this.onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                refreshClickDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                // offset<0, 点击了上一月 ; offset>0, 点击了下一月
                monthPager.selectOtherMonth(offset);
            }
        };
    }

    /**
     * Stores the date first so that later refreshes and resumes ask for the same day.
     */
    private void refreshClickDate(CalendarDate date) {
        mCurrentDate = date;
        mCoursePresenter.getLessonList(mCurrentDate.toString());
    }

    private void refreshCourse(ArrayList<LessonInfo> lessons) {
        // Replaces the whole list and redraws every row.
        mCourseAdapter.setData(lessons);
        mCourseAdapter.notifyDataSetChanged();
    }

    private void initMonthPager() {
        monthPager.setAdapter(mCalendarAdapter);
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Pages fade with distance from the centre. Position 0 gives alpha 1, position
                // 0.75 gives sqrt(0.25) = 0.5, and position ±1 gives 0.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentCalendars = mCalendarAdapter.getPagers();
                // The modulo keeps the index inside the pager list. Only mCurrentDate changes
                // here; no lesson list is requested.
                if (currentCalendars.get(position % currentCalendars.size()) != null) {
                    // The seed date is read for the calendar type currently shown.
                    mCurrentDate = currentCalendars.get(position
                            % currentCalendars.size()).getSeedDate(isCourseMonthModle() ?
                            CalendarAttr.CalendarType.MONTH : CalendarAttr.CalendarType.WEEK);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 切换到月课表模式
     */
    public void switchToMonthModle() {

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCourseTitleLayout.getLayoutParams();
        // Pushes the title and list down 270dp to make room for the month grid; week mode uses
        // 49dp.
        layoutParams.topMargin = SizeUtils.dip2px(getContext(), 270);
        mCalendarAdapter.switchToMonth();
        mCourseTitleLayout.setLayoutParams(layoutParams);

        mCourseTabCalendarTitle.setVisibility(View.GONE);
        mHomeAllCourseTitle.setVisibility(View.VISIBLE);
        mBackToWeekCourseBtn.setVisibility(View.VISIBLE);
        mSwitchCourseModleLayout.setVisibility(View.GONE);

        // Loads the date selected in month mode and fetches its lessons, so the list matches the
        // new mode.
        refreshClickDate(CalendarViewAdapter.loadSelectedDate(CalendarAttr.CalendarType.MONTH));
    }

    /**
     * 切换到周课表模式
     */
    public void switchToWeekModle() {

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCourseTitleLayout.getLayoutParams();
        layoutParams.topMargin = SizeUtils.dip2px(getContext(), 49);
        mCourseTitleLayout.setLayoutParams(layoutParams);
        // Switches the adapter back to week view; the argument passed is 0.
        mCalendarAdapter.switchToWeek(0);

        mCourseTabCalendarTitle.setVisibility(View.VISIBLE);
        mHomeAllCourseTitle.setVisibility(View.GONE);
        mBackToWeekCourseBtn.setVisibility(View.GONE);
        mSwitchCourseModleLayout.setVisibility(View.VISIBLE);

        // Loads the date selected in week mode and fetches its lessons.
        refreshClickDate(CalendarViewAdapter.loadSelectedDate(CalendarAttr.CalendarType.WEEK));
    }

    /**
     * 是否是月显示模式
     */
    public boolean isCourseMonthModle() {
        // The mode is read from the calendar adapter, so the fragment keeps no separate flag for
        // it.
        return mCalendarAdapter.getCalendarType() == CalendarAttr.CalendarType.MONTH;
    }

    @Override
    public void onScheduleSuccess(ScheduleBean scheduleBean) {
        if (scheduleBean == null || scheduleBean.getData() == null) {
            return;
        }
        // Each class date becomes a key with the value "1", so a date listed twice still gives one
        // mark.
        HashMap<String, String> hashMap = new HashMap<>();
        for (String date : scheduleBean.getData().getClassDates()) {
            hashMap.put(date, "1");
        }
        mCalendarAdapter.setMarkData(hashMap);
    }

    /**
     * A failed schedule request leaves the calendar with no class-day marks.
     */
    @Override
    public void onScheduleFailure(int code, String msg) {
    }

    @Override
    public void getLessonListSuccess(WebLessonListBean webLessonListBean) {
        // Stops the spinner before any early return, so it stops even on an empty or busy reply.
        mSwipeRefreshLayout.setRefreshing(false);
        if (webLessonListBean == null || webLessonListBean.getData() == null) {
            return;
        }

        // A reply with code 1010 opens the busy page instead of showing lessons, and the old list
        // stays.
        if (webLessonListBean.getCode() == 1010) {
            systemBusy(TYPE_SYSTEM_BUSY_LESSON);
            return;
        }

        refreshCourse(webLessonListBean.getData());
        // The count shown is the size of the list just set on the adapter.
        mCourseSizeDay.setText("" + webLessonListBean.getData().size());
    }

    @Override
    public void getLessonListFailure(int code, String msg) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Code 1010 opens the lesson busy page; any other failure only stops the spinner.
        if (code == 1010) {
            systemBusy(TYPE_SYSTEM_BUSY_LESSON);
            return;
        }
    }

    @Override
    public void enterRoomSuccess(LessonInfo lessonInfo, WebIntentData webIntentData) {
        if (lessonInfo == null) {
            isEnteringRoom = false;
            return;
        }

        if (mEnterRoomInfo == null) {
            isEnteringRoom = false;
            return;
        }

        Class activity;
        // The activity is chosen from the lessonInfo passed in, not from mEnterRoomInfo.
        // Interactive and live types map to one activity each; both super-live types choose by
        // stream mode; any other type clears the flag and opens nothing.
        if (lessonInfo.getType() == Constants.COURSE_TYPE_INTER) {
            activity = InteractActivity.class;
        } else if (lessonInfo.getType() == Constants.COURSE_TYPE_LIVE) {
            activity = PhoneLiveActivity.class;
        } else if (lessonInfo.getType() == Constants.COURSE_TYPE_SUPER_LIVE
                || lessonInfo.getType() == Constants.COURSE_TYPE_SUPER_LIVE_FAKE) {

            // Stream type 1 opens the CDN activity and 2 opens the TRTC one; any other value
            // clears the flag and returns.
            if (lessonInfo.getCdnStreamType() == TYPE_STREAM_MODE_CDN) {
                activity = SuperLiveActivity.class;
            } else if (lessonInfo.getCdnStreamType() == TYPE_STREAM_MODE_TRTC) {
                activity = SuperLiveTrtcActivity.class;
            } else {
                isEnteringRoom = false;
                return;
            }
        } else {
            isEnteringRoom = false;
            return;
        }

        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra("intent_data", webIntentData);
        startActivityForResult(intent, TYPE_ENTER_ROOM);
        // Cleared once the start request is issued, so a further tap is accepted as soon as this
        // method returns.
        isEnteringRoom = false;
    }

    @Override
    public void enterRoomFailure(int roomId, int errorCode, String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

        // With code 1010 the flag stays set, so taps to enter a room are ignored until
        // isEnteringRoom or enterRoomSuccess clears it.
        if (errorCode != 1010) {
            isEnteringRoom = false;
        }
    }

    @Override
    public void isEnteringRoom(boolean isJoinSignalGroup) {
        // Clears the flag whatever value is passed in.
        isEnteringRoom = false;
    }

    private void systemBusy(int type) {
        Intent intent = new Intent(getActivity(), SystemBusyActivity.class);
        // Only the schedule busy page is started for a result. When it returns with
        // RESULT_CODE_RETRY, the schedule is requested again.
        if (type == TYPE_SYSTEM_BUSY_SCHEDULE) {
            intent.putExtra("type", TYPE_SYSTEM_BUSY_SCHEDULE);
            startActivityForResult(intent, 0);
            return;
        }

        // The lesson busy page gets no "type" extra and is not started for a result, so its retry
        // does not reach onActivityResult.
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 系统繁忙页返回重试
        if (resultCode == SystemBusyActivity.RESULT_CODE_RETRY) {
            // Any returning activity with this result code, whatever its request code, triggers a
            // new schedule request.
            mCoursePresenter.getSchedule();
        }
    }

    /**
     * 显示课件
     */
    private void showWareList(LessonInfo lessonInfo) {
        // The width is computed only while it is still 0, on the first courseware tap. For
        // example, a 1080px-wide screen at density 3 gives 1080 - 180 = 900.
        if (CourseWareUtils.WARE_TITLE_MAX_WIDTH == 0) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            CourseWareUtils.WARE_TITLE_MAX_WIDTH = outSize.x - SizeUtils.dip2px(getContext(), 60);
        }

        Intent intent = new Intent(getContext(), CourseWareActivity.class);
        intent.putExtra("lesson_id", lessonInfo.getId());
        startActivity(intent);
    }

    /**
     * 显示课堂报告
     */
    private void showLessonReport(LessonInfo lessonInfo) {
        Intent intent = new Intent(getContext(), LessonReportActivity.class);
        intent.putExtra("lesson_id", lessonInfo.getId());
        startActivity(intent);
    }

    @Override
    public void onCourseItemClick(LessonInfo lessonInfo, int type) {
        // Only room entry is guarded by isEnteringRoom; courseware and report taps always open
        // their screens.
        if (type == TYPE_ENTER_ROOM) {   // 进入直播间
            if (isEnteringRoom) {
                return;
            }

            isEnteringRoom = true;

            // A finished lesson opens playback instead of a live room. The flag is cleared right
            // away because playback starts synchronously.
            if (Constants.COURSE_STATUS_FINISHED == lessonInfo.getState()) {    // 查看回放
                watchPlayBack(lessonInfo);
                isEnteringRoom = false;
            } else {    // 没有结束的都可以进直播间
                // Stored so that enterRoomSuccess can check that a tap started the request.
                mEnterRoomInfo = lessonInfo;
                mCoursePresenter.enterRoom(lessonInfo);
            }
        } else if (type == TYPE_WARE) { // 课件
            showWareList(lessonInfo);
        } else if (type == TYPE_REPORT) {   // 课堂报告
            showLessonReport(lessonInfo);
        }
    }

    private void watchPlayBack(LessonInfo lessonInfo) {
        // With no playback list, or no entry of the required video type, a long toast asks the
        // user to choose another lesson. Only the first matching entry is played.
        if (lessonInfo.getPlaybacks() != null) {
            // Type 4 lessons play the video of type 2, and all others play type 3. The custom URL
            // is used when it is not empty, and the start time is the matched entry's own.
            if (lessonInfo.getType() == Constants.COURSE_TYPE_SUPER_LIVE_FAKE) {
                for (LessonInfo.PlaybacksBean bean : lessonInfo.getPlaybacks()) {
                    if (bean.getVideoType() == 2) {
                        startPlayBack(TextUtils.isEmpty(bean.getVideoUrlCustom()) ?
                                        bean.getVideoUrl() : bean.getVideoUrlCustom()
                                , lessonInfo.getName()
                                , "" + lessonInfo.getId()
                                , bean.getRecordStartTime());
                        return;
                    }
                }
            } else {
                for (LessonInfo.PlaybacksBean bean : lessonInfo.getPlaybacks()) {
                    if (bean.getVideoType() == 3) {
                        startPlayBack(TextUtils.isEmpty(bean.getVideoUrlCustom()) ?
                                        bean.getVideoUrl() : bean.getVideoUrlCustom()
                                , lessonInfo.getName()
                                , "" + lessonInfo.getId()
                                , bean.getRecordStartTime());
                        return;
                    }
                }
            }
        }

        Toast.makeText(getContext(), R.string.courseFragment_no_resource_choose_other
                , Toast.LENGTH_LONG).show();
    }

    /**
     * Passes the URL, the title, the lesson id as a string and the start time as extras.
     */
    private void startPlayBack(String playBackUrl, String title, String playBackLessonId, long startTime) {
        Intent intent = new Intent(getActivity(), PlaybackActivity.class);
        intent.putExtra("play_back_urls", playBackUrl);
        intent.putExtra("play_back_title", title);
        intent.putExtra("play_back_lesson_id", playBackLessonId);
        intent.putExtra("play_back_start_time", startTime);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The mode toggle switches to whichever mode is not shown; the back button always returns
        // to week mode.
        int id = v.getId();
        if (id == R.id.home_switch_course_modle_layout) {
            if (isCourseMonthModle()) {
                switchToWeekModle();
            } else {
                switchToMonthModle();
            }
        } else if (id == R.id.home_backto_week_course) {
            switchToWeekModle();
        }
    }
}
