/*
 * Runs the course screen. Schedule and lesson-list requests go straight to CourseModel, and their
 * results go straight back to the view. Entering a lesson runs a chain of asynchronous model
 * calls: child-room lookup, room init, signal-group join, lesson detail, then room state. Each
 * success callback starts the next step, and the last step builds a WebIntentData for the view.
 * Every callback carries the tag that was current when its chain started, and it is dropped once
 * enterRoom has moved mTag on. Any failure goes to enterRoomFailure, which reports it and leaves
 * the signal group if the chain had joined one.
 */
package com.zallazo.onlyclass.course;

import android.os.Handler;
import android.os.Message;

import com.zallazo.liveroom.databean.webdata.WebGetChildRoomDetailBean;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.databean.webdata.WebRoomMember;
import com.zallazo.liveroom.databean.webdata.WebRoomStateBean;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.databean.LessonInfo;
import com.zallazo.onlyclass.databean.ScheduleBean;
import com.zallazo.onlyclass.databean.webdata.WebInitRoomBean;
import com.zallazo.onlyclass.databean.webdata.WebLessonDetailBean;
import com.zallazo.onlyclass.databean.webdata.WebLessonListBean;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CoursePresenter implements CourseContract.ICoursePresenter {

    private final CourseContract.ICourseModel mCourseModel;

    private final CourseContract.ICourseView mCourseView;

    /**
     * Holds the presenter only weakly, so a delayed message cannot keep it alive.
     */
    private CourseHandler mHandler;

    /**
     * True only after joinSignalGroupSuccess for the current tag, and cleared by enterRoom, so
     * enterRoomFailure knows whether an exitSignalGroup call is needed.
     */
    private boolean joinGroup;

    // 请求标签，用于丢弃过期的回调，超过1000归零
    private static int mTag;

    /**
     * Starts as the lesson id and is switched to a child room's id in getChildRoomSuccess when the
     * user is listed in that child room.
     */
    private int currentId;
    private LessonInfo currentLessonInfo;
    /**
     * Not cleared by enterRoom; getLessonDetailSuccess overwrites it for the running tag before
     * startEnterRoom can run.
     */
    private WebLessonDetailBean lessonDetailBean;
    /**
     * Overwritten by getRoomStateSuccess just before startEnterRoom reads it.
     */
    private WebRoomStateBean roomStateBean;
    /**
     * Static, so one instance parses the server time for all presenters.
     */
    private static final SimpleDateFormat STANDARD_TIME_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    /**
     * Set true only when getChildRoomSuccess finds the user inside a child room; it is passed on
     * as the intent's fenzu flag.
     */
    private boolean isFenzuRoom = false;

    public CoursePresenter(CourseContract.ICourseView courseView) {
        this.mCourseView = courseView;
        // The model gets this presenter and reports every result through the callback methods
        // below, always passing back the tag it was given.
        this.mCourseModel = new CourseModel(this);
        this.mHandler = new CourseHandler(this);
    }

    @Override
    public void getSchedule() {
        mCourseModel.getSchedule();
    }

    @Override
    public void getLessonList(String date) {
        mCourseModel.getLessonList(date);
    }

    @Override
    public void onScheduleSuccess(ScheduleBean bean) {
        mCourseView.onScheduleSuccess(bean);
    }

    @Override
    public void onScheduleFailure(int errCode, String msg) {
        mCourseView.onScheduleFailure(errCode, msg);
    }

    @Override
    public void getLessonListSuccess(WebLessonListBean bean) {
        mCourseView.getLessonListSuccess(bean);
    }

    @Override
    public void getLessonListFailure(int errCode, String msg) {
        mCourseView.getLessonListFailure(errCode, msg);
    }
    //==================================进入课堂==============================================

    @Override
    public void enterRoom(LessonInfo lessonInfo) {
        if (null == lessonInfo) return;
        // The tag wraps so it stays small, for example a value of 1000 becomes 1001 and is then
        // reset to 0. Callbacks from the previous attempt keep their old tag and fail every tag ==
        // mTag check.
        mTag++;
        if (mTag > 1000) mTag = 0;
        joinGroup = false;

        int roomId = lessonInfo.getId();
        currentId = roomId;
        currentLessonInfo = lessonInfo;
        isFenzuRoom = false;

        // Starts the chain. If no callback arrives, nothing further happens.
        getChildRoomDetail(roomId);
    }

    //验证成功,开始进入
    private void startEnterRoom() {
        // Only reached from getRoomStateSuccess, after enterRoom has set currentLessonInfo, so it
        // is non-null here.
        WebIntentData intentData = new WebIntentData();
        intentData.setUserId(Constants.LIVE_USER_ID);
        intentData.setRoomId(currentId);
        intentData.setRoomName(currentLessonInfo.getName());
        intentData.setLessonType(currentLessonInfo.getType());
        intentData.setFenzuRoom(isFenzuRoom);

        if (null != lessonDetailBean && null != lessonDetailBean.getData()) {
            intentData.setActualBeginTime(lessonDetailBean.getData().getActualBeginTime());
            intentData.setMembers(lessonDetailBean.getData().getMembers());
            intentData.setNeedFeedback(lessonDetailBean.getData().getFeedbackFlag());
            intentData.setRoomFeedbackUrl(lessonDetailBean.getData().getFeedbackUrl());
            // The lesson-detail name replaces the name taken from the list entry a few lines
            // above.
            intentData.setRoomName(lessonDetailBean.getData().getName());
            intentData.setParentId(lessonDetailBean.getData().getParentId());
            //服务器时间和本机时间的差值
            try {
                // The offset is server minus device time. For example, if the parsed server time
                // is 5000 ms ahead of System.currentTimeMillis(), the offset stored is 5000.
                Date date = STANDARD_TIME_FORMAT.parse(lessonDetailBean.getServiceTime());
                long standardTime = date.getTime();
                long localTime = System.currentTimeMillis();
                intentData.setCheckLocalTime(standardTime - localTime);
            } catch (ParseException e) {
                // If parsing fails, the offset is simply left unset and entering continues.
                e.printStackTrace();
            }
        } else {
            // Without detail data, the members come from the lesson-list entry instead.
            intentData.setMembers(currentLessonInfo.getMembers());
        }
        if (null != roomStateBean && null != roomStateBean.getData()) {
            if (null != roomStateBean.getData().getRoomState()) {
                intentData.setBoardField(roomStateBean.getData().getRoomState().getBoardFileId());
                intentData.setMuteChat(roomStateBean.getData().getRoomState().isMuteAllMembers());
                intentData.setAnnouncementContent(roomStateBean.getData().getRoomState().getAnnouncementContent());
            }
            if (intentData.getMembers() == null) {
                // With no member list yet, the room-state list is used as it is.
                intentData.setMembers(roomStateBean.getData().getMemberStates());
            } else {
                if (null != roomStateBean.getData().getMemberStates()) {
                    //遍历两个List，如果两个集合的用户id相等，重置音频状态和上下麦权限
                    for (WebRoomMember member : intentData.getMembers()) {
                        for (WebRoomMember targetMember : roomStateBean.getData().getMemberStates()) {
                            if (member.getUserId().equals(targetMember.getUserId())) {
                                member.setOnStage(targetMember.isOnStage());
                                member.setVoiceOff(targetMember.isVoiceOff());
                            }
                        }
                    }
                }
            }
        }
        intentData.setToken(Constants.LIVE_TOKEN);
        intentData.setUserSig(Constants.LIVE_USER_SIG);
        if (null != lessonDetailBean && null != lessonDetailBean.getData()) {
            // Writes the stream spec into the same LessonInfo passed to enterRoom, which is then
            // handed to the view.
            currentLessonInfo.setCdnStreamType(lessonDetailBean.getData().getCloudStreamSpec());
        }
        mCourseView.enterRoomSuccess(currentLessonInfo, intentData);
    }

    private void enterRoomFailure(int roomId, int tag, int code, String msg) {
        // Failures from an older tag are ignored, so an earlier attempt cannot report over the
        // current one.
        if (tag == mTag) {
            mCourseView.enterRoomFailure(roomId, code, msg);
            if (code == 1010) {
                // Only code 1010 schedules message 10001 one second later; CourseHandler then
                // calls isEnteringRoom(false) on the view.
                mHandler.sendEmptyMessageDelayed(10001, 1000);
            }
            //上个节点已经加入消息组，重置
            if (joinGroup)
                exitSignalGroup(roomId, tag);
        }
    }

    @Override
    public void getChildRoomDetail(int roomId) {
        // Passes the current mTag, which the model returns with the result.
        mCourseModel.getChildRoomDetail(roomId, mTag);
    }

    @Override
    public void getChildRoomSuccess(int roomId, int tag, WebGetChildRoomDetailBean webGetChildRoomDetailBean) {
        if (tag == mTag) {
            WebGetChildRoomDetailBean.DataBean data = webGetChildRoomDetailBean.getData();
            // With no data, a child-room status of 0 or no child-room list, the lesson's own room
            // is initialised directly.
            if (null == data || data.getChildRoomStatus() == 0
                    || null == data.getChildRooms()) {
                initRoom(roomId);
                return;
            }
            for (WebGetChildRoomDetailBean.DataBean.ChildRoomsBean bean : data.getChildRooms()) {
                List<WebGetChildRoomDetailBean.DataBean.ChildRoomsBean.MemberStatesBean> memberStates =
                        bean.getMemberStates();
                if (null == memberStates)
                    continue;
                for (WebGetChildRoomDetailBean.DataBean.ChildRoomsBean.MemberStatesBean memberStatesBean :
                        memberStates) {
                    // The first child room listing LIVE_USER_ID wins. currentId is switched to it,
                    // so the intent data and every later step target that child room.
                    if (Constants.LIVE_USER_ID.equals(memberStatesBean.getUserId())) {
                        currentId = bean.getRoomId();
                        isFenzuRoom = true;
                        initRoom(bean.getRoomId());
                        return;
                    }
                }
            }
            //不是任何子room，则进入主room
            initRoom(roomId);
        }
    }

    @Override
    public void getChildRoomDetailFailure(int roomId, int tag, int code, String msg) {
        if (tag == mTag) {
            enterRoomFailure(roomId, tag, code, msg);
        }
    }

    @Override
    public void initRoom(int roomId) {
        mCourseModel.roomInit(roomId, mTag);
    }

    @Override
    public void initRoomSuccess(int roomId, int tag, WebInitRoomBean webInitRoomBean) {
        if (tag == mTag) {
            joinSignalGroup(roomId, tag);
        }
    }

    @Override
    public void initRoomFailure(int roomId, int tag, int code, String msg) {
        if (tag == mTag) {
            enterRoomFailure(roomId, tag, code, msg);
        }
    }

    @Override
    public void joinSignalGroup(int roomId, int tag) {
        mCourseModel.joinSignalGroup(roomId, tag);
    }

    @Override
    public void joinSignalGroupSuccess(int roomId, int tag, String msg) {
        if (tag == mTag) {
            joinGroup = true;
            // The next step is only requested after the group join, so lessonDetailBean is filled
            // for a joined room.
            getLessonDetail(roomId, tag);
        }
    }

    @Override
    public void joinSignalGroupFailure(int roomId, int tag, int code, String msg) {
        if (tag == mTag) {
            enterRoomFailure(roomId, tag, code, msg);
        }
    }

    @Override
    public void exitSignalGroup(int roomId, int tag) {
        mCourseModel.exitSignalGroup(roomId, tag);
    }

    @Override
    public void exitSignalGroupFaulure(int roomId, int tag, int code, String msg) {

    }

    @Override
    public void exitSignalGroupSuccess(int roomId, int tag, String msg) {

    }

    @Override
    public void getLessonDetail(int roomId, int tag) {
        mCourseModel.getLessonDetail(roomId, tag);
    }

    @Override
    public void getLessonDetailSuccess(int roomId, int tag, WebLessonDetailBean webLessonDetailBean) {
        if (tag == mTag) {
            lessonDetailBean = webLessonDetailBean;
            getRoomState(roomId, tag);
        }
    }

    @Override
    public void getLessonDetailFailure(int roomId, int tag, int code, String msg) {
        if (tag == mTag) {
            enterRoomFailure(roomId, tag, code, msg);
        }
    }

    @Override
    public void getRoomState(int roomId, int tag) {
        mCourseModel.getRoomState(roomId, tag);
    }

    @Override
    public void getRoomStateSuccess(int roomId, int tag, WebRoomStateBean webRoomStateBean) {
        if (tag == mTag) {
            roomStateBean = webRoomStateBean;
            startEnterRoom();
        }
    }

    @Override
    public void getRoomStateFailure(int roomId, int tag, int code, String msg) {
        if (tag == mTag) {
            enterRoomFailure(roomId, tag, code, msg);
        }
    }

    /**
     * Any message it receives just tells the view it is no longer entering a room, and it does
     * nothing once the presenter has been collected.
     */
    public static class CourseHandler extends Handler {

        private WeakReference<CoursePresenter> mRef;


        private CourseHandler(CoursePresenter presenter) {
            mRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the weak reference twice. If the presenter is collected between the two reads,
            // the second read returns null.
            if (null != mRef.get())
                mRef.get().mCourseView.isEnteringRoom(false);
        }

    }
}
