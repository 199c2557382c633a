/*
 * Lists one day's lessons in a RecyclerView. onBindViewHolder fills one row per LessonInfo with
 * the name, teacher, HH:mm time range, status badge, enter button and optional courseware and
 * report links. The holder's click listeners pass the row's lesson and a type to
 * OnCourseItemClickListener. When there is no data, getItemCount and getItemViewType report a
 * single empty-layout row instead. Colors are resolved once in the constructor, and every bind
 * reads from mData, which setData replaces.
 */
package com.zallazo.onlyclass.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ldf.calendar.component.CalendarViewAdapter;
import com.zallazo.liveroom.databean.webdata.WebRoomMember;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.course.CourseFragment;
import com.zallazo.onlyclass.databean.LessonInfo;

import java.util.ArrayList;

/**
 * Shows a single empty-layout row when there is no data; otherwise one row per lesson. Clicks
 * report the lesson together with a type: CourseFragment.TYPE_ENTER_ROOM, TYPE_WARE or
 * TYPE_REPORT.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseHolder> implements View.OnClickListener {

    /**
     * Only used by onClick, which sends it a null.
     */
    private CalendarViewAdapter.OnCalendarTypeChanged mCalendarTypeChangedListener;
    // item点击监听器
    private OnCourseItemClickListener mOnCourseItemClickListener;
    private static final int ITEM_TYPE_EMPTY = 0;
    private static final int ITEM_TYPE_COURSE = 1;

    /**
     * Resolved once in the constructor from the Context's resources, so bind only applies stored
     * ints.
     */
    private int mCourseStatusTextColor, mCourseStatusTextColorGoing;
    private int mIntoRoomTextColorNonStart, mIntoRoomTextColorGoing, mIntoRoomTextColorPlayback;

    // 数据
    private ArrayList<LessonInfo> mData = new ArrayList<>();

    public CourseAdapter(Context context) {
        mCourseStatusTextColor = context.getResources()
                .getColor(R.color.course_item_course_status_text_color);
        mCourseStatusTextColorGoing = context.getResources()
                .getColor(R.color.course_item_course_status_text_color_going);

        mIntoRoomTextColorNonStart = context.getResources()
                .getColor(R.color.course_item_into_text_color_nonstart);
        mIntoRoomTextColorGoing = context.getResources()
                .getColor(R.color.course_item_into_text_color_going);
        mIntoRoomTextColorPlayback = context.getResources()
                .getColor(R.color.course_item_into_text_color_playback);
    }

    public void setData(ArrayList<LessonInfo> lessonInfos) {
        // Keeps the caller's list itself and does not notify the RecyclerView; the caller must
        // trigger the refresh.
        mData = lessonInfos;
    }

    public void setOnCalendarTypeChangeListener(CalendarViewAdapter.OnCalendarTypeChanged listener) {
        this.mCalendarTypeChangedListener = listener;
    }

    public void setOnCourseItemClickListener(OnCourseItemClickListener listener) {
        this.mOnCourseItemClickListener = listener;
    }

    @NonNull
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (getItemViewType(viewType) == ITEM_TYPE_EMPTY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_empty_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_item_view, parent, false);
        }
        return new CourseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseHolder holder, int position) {
        if (ITEM_TYPE_COURSE == getItemViewType(position)) {
            //设置课程名
            holder.mCourseName.setText(mData.get(position).getName());
            ArrayList<WebRoomMember> members = mData.get(position).getMembers();
            // Cleared first so a recycled row does not keep the previous lesson's teacher. If
            // several members have the TEACHER role, the last one's name is shown.
            holder.mCourseTeacher.setText("");
            if (members != null) {
                for (WebRoomMember member : members) {
                    if ("TEACHER".equals(member.getRole())) {
                        holder.mCourseTeacher.setText(member.getName());
                    }
                }
            }

            // Case 1 and unknown values leave the button as it was, so a recycled holder keeps the
            // previous row's text and colors. The same applies to the status switch below.
            switch (mData.get(position).getRoomState()) {
                case 0:
                    holder.mEnterButton.setText("未开始");
                    holder.mEnterButton.setBackgroundResource(R.drawable.course_item_into_bg_nonstart);
                    holder.mEnterButton.setTextColor(mIntoRoomTextColorNonStart);
                    break;
                case 1:
                    break;
                case 2:
                    holder.mEnterButton.setText("进入课堂");
                    holder.mEnterButton.setBackgroundResource(R.drawable.course_item_into_bg_going);
                    holder.mEnterButton.setTextColor(mIntoRoomTextColorGoing);
                    break;
                case 3:
                    holder.mEnterButton.setText("观看回放");
                    holder.mEnterButton.setBackgroundResource(R.drawable.course_item_into_bg_playback);
                    holder.mEnterButton.setTextColor(mIntoRoomTextColorPlayback);
                    break;
                default:
                    break;
            }

            // Compares against Constants course states. Any other value leaves the badge as the
            // recycled row had it.
            switch (mData.get(position).getState()) {
                case Constants.COURSE_STATUS_NONSTART:
                    holder.mCourseStatus.setText("未开始");
                    holder.mCourseStatus.setBackgroundResource(R.drawable.course_item_course_status_bg);
                    holder.mCourseStatus.setTextColor(mCourseStatusTextColor);
                    break;
                case Constants.COURSE_STATUS_UNDERWAY:
                    holder.mCourseStatus.setText("进行中");
                    holder.mCourseStatus.setBackgroundResource(R.drawable.course_item_course_status_bg_going);
                    holder.mCourseStatus.setTextColor(mCourseStatusTextColorGoing);
                    break;
                case Constants.COURSE_STATUS_FINISHED:
                    holder.mCourseStatus.setText("已结束");
                    holder.mCourseStatus.setBackgroundResource(R.drawable.course_item_course_status_bg);
                    holder.mCourseStatus.setTextColor(mCourseStatusTextColor);
                    break;
                default:
                    break;
            }
            //设置课程时间
            holder.mCourseTime.setText(mData.get(position).getBeginTime());
            // Keeps characters 11 to 15 of each time string. For a value shaped like yyyy-MM-dd
            // HH:mm:ss this is HH:mm, giving "HH:mm~HH:mm".
            holder.mCourseTime.setText(mData.get(position).getBeginTime().substring(11, 16) +
                    "~" +
                    mData.get(position).getEndTime().substring(11, 16));

            // Courseware counts as present for any non-zero flag, while a report needs both its
            // study-report flag and its reported flag to equal 1.
            hasFile = mData.get(position).getHasFile() != 0;
            hasReport = mData.get(position).getStudyReportFlag() == 1 && mData.get(position).getReported() == 1;
            // Four cases. With both, all four views show, including the divider. With courseware
            // only, the report and divider are hidden. With a report only, the courseware and
            // divider are hidden. With neither, the whole container is hidden.
            if (hasFile && hasReport) {
                holder.mWareReportView.setVisibility(View.VISIBLE);
                holder.mWareView.setVisibility(View.VISIBLE);
                holder.mDivisionView.setVisibility(View.VISIBLE);
                holder.mReportView.setVisibility(View.VISIBLE);
            } else if (hasFile) {
                holder.mWareReportView.setVisibility(View.VISIBLE);
                holder.mWareView.setVisibility(View.VISIBLE);
                holder.mDivisionView.setVisibility(View.GONE);
                holder.mReportView.setVisibility(View.GONE);
            } else if (hasReport) {
                holder.mWareView.setVisibility(View.GONE);
                holder.mWareReportView.setVisibility(View.VISIBLE);
                holder.mDivisionView.setVisibility(View.GONE);
                holder.mReportView.setVisibility(View.VISIBLE);
            } else {
                holder.mWareReportView.setVisibility(View.GONE);
                holder.mWareView.setVisibility(View.GONE);
                holder.mDivisionView.setVisibility(View.GONE);
                holder.mReportView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scratch values overwritten on every bind; they are only meaningful inside onBindViewHolder.
     */
    private boolean hasFile;
    private boolean hasReport;

    @Override
    public int getItemViewType(int position) {
        // All positions share one type, chosen by whether the list is empty.
        if (mData.size() == 0) {
            return ITEM_TYPE_EMPTY;
        } else {
            return ITEM_TYPE_COURSE;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, so the empty layout can show. For example, 0 lessons
        // give a count of 1, and 3 lessons give 3.
        if (mData.size() == 0) {
            return 1;
        } else {
            return mData.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Forwards a null to the listener set by setOnCalendarTypeChangeListener.
        mCalendarTypeChangedListener.onCalendarTypeChanged(null);
    }

    class CourseHolder extends RecyclerView.ViewHolder {

        //课程名称
        private TextView mCourseName;
        //老师
        private TextView mCourseTeacher;
        //上课时间
        private TextView mCourseTime;
        //课程状态
        private TextView mCourseStatus;
        //进入课堂
        private TextView mEnterButton;
        //课件与报告
        private View mWareReportView;
        //课件view
        private View mWareView;
        //分割线
        private View mDivisionView;
        //课后报告
        private View mReportView;


        public CourseHolder(@NonNull View itemView) {
            super(itemView);
            // findViewById
            mCourseName = itemView.findViewById(R.id.home_course_name_view);
            mCourseTeacher = itemView.findViewById(R.id.home_course_teacher_name_view);
            mCourseTime = itemView.findViewById(R.id.home_course_time_view);
            mCourseStatus = itemView.findViewById(R.id.home_course_status);
            mEnterButton = itemView.findViewById(R.id.home_course_enter_room);
            mWareReportView = itemView.findViewById(R.id.home_course_ware_report_layout);
            mWareView = itemView.findViewById(R.id.home_course_ware_view);
            mDivisionView = itemView.findViewById(R.id.home_course_ware_division);
            mReportView = itemView.findViewById(R.id.home_course_lesson_report_view);
            // Listeners are attached only when the inflated layout has the enter button, so the
            // empty row gets none.
            if (null != mEnterButton) {
                // 设置点击监听
                mEnterButton.setOnClickListener(view ->
                        mOnCourseItemClickListener.onCourseItemClick(mData.get(getAdapterPosition()), CourseFragment.TYPE_ENTER_ROOM));
                mWareView.setOnClickListener(view ->
                        mOnCourseItemClickListener.onCourseItemClick(mData.get(getAdapterPosition()), CourseFragment.TYPE_WARE));
                mReportView.setOnClickListener(view ->
                        mOnCourseItemClickListener.onCourseItemClick(mData.get(getAdapterPosition()), CourseFragment.TYPE_REPORT));
            }
        }
    }

    /**
     * The type argument is CourseFragment.TYPE_ENTER_ROOM, TYPE_WARE or TYPE_REPORT, depending on
     * which view in the row was tapped.
     */
    public interface OnCourseItemClickListener {
        void onCourseItemClick(LessonInfo lessonInfo, int type);
    }
}
