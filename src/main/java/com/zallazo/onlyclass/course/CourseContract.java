package com.zallazo.onlyclass.course;

import com.zallazo.liveroom.databean.webdata.WebGetChildRoomDetailBean;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.databean.webdata.WebRoomStateBean;
import com.zallazo.onlyclass.databean.LessonInfo;
import com.zallazo.onlyclass.databean.ScheduleBean;
import com.zallazo.onlyclass.databean.webdata.WebInitRoomBean;
import com.zallazo.onlyclass.databean.webdata.WebLessonDetailBean;
import com.zallazo.onlyclass.databean.webdata.WebLessonListBean;

/**
 * Contract tying the course screen's view, model and presenter together. The presenter receives
 * model results and forwards them to the view.
 */
public interface CourseContract {

    /**
     * Callbacks the presenter makes on the course screen. Failure methods carry the server code so
     * the view can branch on it, for example 1010 for a busy system.
     */
    interface ICourseView {
        // 获取排期成功
        void onScheduleSuccess(ScheduleBean scheduleBean);
        // 获取排期失败
        void onScheduleFailure(int code, String msg);

        // 获取某天课表成功
        void getLessonListSuccess(WebLessonListBean webLessonListBean);
        // 获取课表失败
        void getLessonListFailure(int code, String msg);

        // 进入直播间成功
        void enterRoomSuccess(LessonInfo lessonInfo, WebIntentData webIntentData);
        // 进入直播间失败
        void enterRoomFailure(int roomId, int errorCode, String msg);
        // 是否正在加入直播间
        void isEnteringRoom(boolean isJoinSignalGroup);
    }

    /**
     * Network requests for the course screen. Results come back through ICoursePresenter
     * callbacks, not return values. The tag argument is passed through to those callbacks.
     */
    interface ICourseModel {
        // 获取排期
        void getSchedule();
        // 获取某天课表
        void getLessonList(String date);
        // 获取房间信息
        void roomInit(int webLessonId, int tag);
        // 获取直播间状态
        void getRoomState(int webChildLessonId, int tag);
        // 获取小课程的大课程id
        void getChildRoomDetail(int webChildLessonId, int tag);
        // 获取lesson详情
        void getLessonDetail(int webLessonId, int tag);
        // 加入信令群
        void joinSignalGroup(int webLessonId, int tag);
        // 离开信令群
        void exitSignalGroup(int webLessonId, int tag);
    }

    /**
     * Sits between the model and the view. Each request has a Success and a Failure callback that
     * echo the lesson id and the tag, so a reply can be matched to its request.
     */
    interface ICoursePresenter {
        // 获取排期成功
        void onScheduleSuccess(ScheduleBean scheduleBean);
        // 获取排期失败
        void onScheduleFailure(int code, String msg);

        // 获取某天课表成功
        void getLessonListSuccess(WebLessonListBean webLessonListBean);
        // 获取课表失败
        void getLessonListFailure(int code, String msg);

        // 进入直播间
        void enterRoom(LessonInfo lesson);

        // 获取排期
        void getSchedule();
        // 获取某天课表
        void getLessonList(String date);

        // 获取房间信息成功
        void initRoomSuccess(int webLessonId, int tag, WebInitRoomBean webInitRoomBean);
        // 获取房间信息失败
        void initRoomFailure(int webLessonId, int tag, int code, String msg);

        // 获取直播间状态成功
        void getRoomStateSuccess(int webChildLessonId, int tag, WebRoomStateBean webRoomStateBean);
        // 获取直播间状态失败
        void getRoomStateFailure(int webChildLessonId, int tag, int code, String msg);

        // 加入信令群成功
        void joinSignalGroupSuccess(int webLessonId, int tag, String msg);
        // 加入信令群失败
        void joinSignalGroupFailure(int webLessonId, int tag, int code, String msg);

        // 退出信令群成功
        void exitSignalGroupSuccess(int webLessonId, int tag, String msg);
        // 退出信令群失败
        void exitSignalGroupFaulure(int webLessonId, int tag, int code, String msg);

        // 获取小课程的大课程id成功
        void getChildRoomSuccess(int webChildLessonId, int tag, WebGetChildRoomDetailBean webGetChildRoomDetailBean);
        // 获取小课程的大课程id失败
        void getChildRoomDetailFailure(int webChildLessonId, int tag, int code, String msg);

        // 获取lesson详情成功
        void getLessonDetailSuccess(int webLessonId, int tag, WebLessonDetailBean lessonDetailBean);
        // 获取lesson详情失败
        void getLessonDetailFailure(int webLessonId, int tag, int code, String msg);

        // 获取小课程的大课程id
        void getChildRoomDetail(int webChildLessonId);
        // 获取房间信息
        void initRoom(int webLessonId);
        // 获取直播间状态
        void getRoomState(int webChildLessonId, int tag);
        // 加入信令群
        void joinSignalGroup(int webLessonId, int tag);
        // 离开信令群
        void exitSignalGroup(int webLessonId, int tag);
        // 获取lesson详情
        void getLessonDetail(int webLessonId, int tag);
    }
}
