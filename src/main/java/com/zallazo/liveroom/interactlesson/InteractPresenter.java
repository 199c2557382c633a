/*
 * Drives the student side of an interactive live lesson. It reacts to stage, praise, quiz, dice,
 * timer and grouping signals, and switches the media devices, whiteboard and views to match. Stage
 * changes flow from onStage, allStepDown and memberJoin into InteractOnStageController, while the
 * model's current member record holds the stage, mic, camera and board flags that later permission
 * and board callbacks read. Moving into or out of a group room runs quitCurrentRoom, rewrites the
 * static room and chat ids, then walks a chain of lesson detail, room init, room state and signal
 * group join, each step starting the next on success. The steps share one retry counter and drop
 * replies for a room id that is no longer current.
 */
package com.zallazo.liveroom.interactlesson;

import android.text.TextUtils;
import android.util.Log;

import com.zallazo.liveroom.callback.OnlyBoardCallback;
import com.zallazo.liveroom.callback.TICCallback;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.databean.signaldata.DiceMessage;
import com.zallazo.liveroom.databean.signaldata.ExitFenzuMessage;
import com.zallazo.liveroom.databean.signaldata.FenzuMessage;
import com.zallazo.liveroom.databean.signaldata.QuestionMessage;
import com.zallazo.liveroom.databean.signaldata.RushQuestionMessage;
import com.zallazo.liveroom.databean.signaldata.TimerMessage;
import com.zallazo.liveroom.databean.webdata.WebInitRoomBean;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.databean.webdata.WebLessonDetailBean;
import com.zallazo.liveroom.databean.webdata.WebRoomMember;
import com.zallazo.liveroom.databean.webdata.WebRoomStateBean;
import com.zallazo.liveroom.interactaction.InteractBasePresenter;
import com.zallazo.liveroom.interactaction.InteractOnStageController;
import com.zallazo.liveroom.roomstate.MemberRole;
import com.zallazo.liveroom.statistics.BehaviorReportHelper;
import com.zallazo.liveroom.web.LiveRoomDataManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;

import static com.zallazo.liveroom.LiveRoomConstants.CHAT_ID;
import static com.zallazo.liveroom.LiveRoomConstants.CHAT_NAME;
import static com.zallazo.liveroom.LiveRoomConstants.PARENT_ROOM_ID;
import static com.zallazo.liveroom.LiveRoomConstants.ROOM_ID;
import static com.zallazo.liveroom.LiveRoomConstants.SDK_APP_ID;
import static com.zallazo.liveroom.LiveRoomConstants.USER_ID;
import static com.zallazo.liveroom.LiveRoomConstants.USER_NAME;
import static com.zallazo.liveroom.LiveRoomConstants.USER_SIG;

/**
 * 互动直播 Presenter
 */
public class InteractPresenter extends InteractBasePresenter<InteractContract.IInteractView, InteractContract.IInteractModel>
        implements InteractContract.IInteractPresenter {

    private static final String TAG = "ONLYLIVEROOM--";

    /**
     * Tracks which camera is active, starting at the front one; only switchCamera flips it, and
     * only when the TRTC cloud exists, so it stays in step with the real switch calls.
     */
    public boolean mEnableFrontCamera = true;

    /**
     * Lesson detail kept from the first chain step; getRoomState reads its member list, name and
     * parent id from here.
     */
    private WebLessonDetailBean lessonDetailBean;
    /**
     * Last room state reply accepted by getRoomState; its member states fill in or update the
     * lesson detail members.
     */
    private WebRoomStateBean roomStateBean;

    /**
     * 重试
     */
    private int mRetryCount;
    /**
     * These flags tell which chain step is retrying, so that step's success resets the shared
     * mRetryCount. The count is shared by the four chain steps: a failure is retried while it is
     * at most 5, so from 0 a step gets 6 retries one second apart, and the seventh failure (count
     * 6) stops the chain.
     */
    private boolean isRetryLessonDetail;
    private boolean isRetryRoomInit;
    private boolean isRetryRoomState;
    /**
     * Holds the latest retry posted with a 1000 ms delay on the main content layout; each new
     * retry replaces it and a success of a retrying step clears it.
     */
    private Runnable mRetryRunnable;
    //最近一次退出分组的时间，此后5秒内忽略退出教室
    private long mLatestExitFenzuTime = 0;
    /**
     * Set from the intent data or by a grouping message, and cleared by an exit message or when
     * getRoomState finds the room is the parent or has no parent; when true, joining TRTC puts
     * this user on stage and onTEBInit opens the board.
     */
    private boolean isFenzuRoom = false;//当前是否在分组听课

    /**
     * 构造方法
     */
    public InteractPresenter(InteractContract.IInteractView view) {
        // The view is stored and the model is built around this presenter before init, so init can
        // ask the view for its video view.
        super();
        this.mTICView = view;
        this.mTICModel = new InteractModel(this);
    }


    @Override
    protected void init(WebIntentData data) {
        super.init(data);
        if (data != null) {
            // A null intent keeps the current grouping flag instead of clearing it.
            isFenzuRoom = data.isFenzuRoom();
        }
        signalMessageHandler = new InteractSignalMessageHandler(this);
        interactOnStageController = new InteractOnStageController(this, mTICView.getVideoView());
        // Speed test results come back through onSpeedTest, which hands them to the view.
        mTrtcCloud.startSpeedTest(SDK_APP_ID, USER_ID, USER_SIG);
        mTrtcCloud.muteAllRemoteAudio(false);
    }


    @Override
    public void onTICUserVideoAvailable(String userId, boolean available) {
        Log.i(TAG, "onTICUserVideoAvailable:" + userId + "|" + available);
        // The board push user derived from the room id and users missing from the model both get
        // their audio muted and view stopped, so only known members reach the stage controller.
        if (userId.equals(mTICModel.generateBoardPushUserId(ROOM_ID))) {
            //屏录用户
            mTrtcCloud.muteRemoteAudio(userId, true);
            mTrtcCloud.stopRemoteView(userId);
            return;
        }
        if (mTICModel.getMemberByUserId(userId) == null) {
            //没在线
            mTrtcCloud.muteRemoteAudio(userId, true);
            mTrtcCloud.stopRemoteView(userId);
            return;
        }

        interactOnStageController.onTICUserVideoAvailable(userId, available);
    }

    /**
     * 开启或关闭本地视频
     */
    @Override
    public void startLocalVideo(boolean isOpen) {
        Log.d(TAG, "InteractPresenter startLocalVideo with " + isOpen);
        interactOnStageController.startLocalVideo(isOpen);
    }

    /**
     * 开启音频捕获
     */
    @Override
    public void enableAudioCapture(boolean isOpen) {
        if (mTrtcCloud != null) {
            if (isOpen) {
                mTrtcCloud.startLocalAudio();
            } else {
                mTrtcCloud.stopLocalAudio();
            }
        }
    }


    /**
     * 设置 SDK 输出音频通道 扬声器或听筒
     *
     * @param route 输出声音位置
     */
    @Override
    public void setAudioRoute(int route) {
        if (mTrtcCloud != null) {
            mTrtcCloud.setAudioRoute(route);
        }
    }

    /**
     * 开启或关闭白板
     */
    @Override
    public void enableBoard(boolean enable) {
        if (mBoardController != null) {
            mBoardController.setDrawEnable(enable);
        }
        // The board flag is stored on the current member even when no board controller exists yet,
        // so the stored state can be read later by onTEBInit.
        getCurrentMemeber().setBoard(enable);
        mTICView.enableBoard(enable);
    }

    /**
     * 处理成员上下台消息。
     * 若是自己，同步状态并根据上台状态开启或关闭摄像头与麦克风；否则更新该成员的上台视图。
     */
    @Override
    public void onStage(RoomMember roomMember) {
        // Messages with no user id are dropped before the model is touched.
        if (roomMember == null || TextUtils.isEmpty(roomMember.getUserId())) {
            return;
        }
        // Runs for every valid message, whether it is about this user or another member.
        mTICModel.checkMidWayMember(roomMember);
        if (USER_ID.equals(roomMember.getUserId())) {
            // The three flags are copied before any device call, because cameraPermissionResult
            // and micPermissionResult decide from these stored flags, not from the message.
            getCurrentMemeber().setOnStage(roomMember.isOnStage());
            getCurrentMemeber().setMic(roomMember.isMic());
            getCurrentMemeber().setCamera(roomMember.isCamera());
            /**同步当前用户状态*/
            mTICView.updateHandleView();
            // Devices are enabled only if permission is already granted;
            // checkCameraAndMicPermission then asks again, and its result comes back through the
            // permission callbacks. A device turned off while on stage is stopped.
            if (roomMember.isOnStage()) {
                if (!roomMember.isCamera()) {
                    startLocalVideo(false);
                }
                if (!roomMember.isMic()) {
                    enableAudioCapture(false);
                }
                if (mTICView.checkPermissionCamera()) {
                    cameraPermissionResult(true);
                }
                if (mTICView.checkPermissionAudioRecorder()) {
                    micPermissionResult(true);
                }
                //权限检测
                mTICView.checkCameraAndMicPermission();
            } else {
                // The member was just marked off stage, so enableCameraAndMic stops both camera
                // and mic whatever the message flags say.
                enableCameraAndMic(roomMember.isCamera(), roomMember.isMic());
            }
        } else {
            /**不是自己的上下麦消息*/
            interactOnStageController.memberOnStage(roomMember);
        }
    }

    /**
     * Starts the camera and reports a stage behavior only when permission is granted and the
     * current member is on stage with the camera flag set; for example on stage with camera false,
     * a grant leaves the camera off, and a denial changes nothing.
     */
    public void cameraPermissionResult(boolean granted) {
        if (granted) {
            if (getCurrentMemeber().isOnStage() && getCurrentMemeber().isCamera()) {
                //本地视频
                startLocalVideo(true);
                BehaviorReportHelper.getInstance().reportBehavior(BehaviorReportHelper.TYPE_BEHAVIOR_STAGE, "{}");
            }
        }
    }

    /**
     * Starts audio capture only when granted and the current member is on stage with the mic flag
     * set; unlike the camera, no behavior report is sent.
     */
    public void micPermissionResult(boolean granted) {
        if (granted) {
            if (getCurrentMemeber().isOnStage() && getCurrentMemeber().isMic()) {
                //音频
                enableAudioCapture(true);
            }
        }
    }

    /**
     * 上下台时，打开或关闭摄像头/麦克风。
     * 该方法只打开当前应该打开的 isOpen。其他关闭
     */
    private void enableCameraAndMic(boolean isCameraOpen, boolean isMicOpen) {

        // On stage each device follows its own flag; off stage both are stopped, so true, true for
        // a member not on stage still turns both off.
        if (getCurrentMemeber().isOnStage()) {
            startLocalVideo(isCameraOpen);
            enableAudioCapture(isMicOpen);
        } else {
            startLocalVideo(false);
            enableAudioCapture(false);
        }
    }

    @Override
    public void allStepDown() {
        // This user's stage, mic and camera flags are cleared and both devices stopped before the
        // view refresh, so updateHandleView shows the stepped-down state.
        getCurrentMemeber().setOnStage(false);
        /**下麦*/
        getCurrentMemeber().setMic(false);
        getCurrentMemeber().setCamera(false);
        startLocalVideo(false);
        enableAudioCapture(false);
        mTICView.updateHandleView();
        // Only the teacher and this user keep their stage slots; every other member has its remote
        // view stopped and is removed from the stage controller.
        for (RoomMember roomMember : getRoomMembers()) {
            if (MemberRole.TEACHER != roomMember.getRole() //不是老师
                    && !roomMember.getUserId().equals(getCurrentMemeber().getUserId()) //不是自己
            ) {
                mTrtcCloud.stopRemoteView(roomMember.getUserId());
                //用户下台
                interactOnStageController.memberLeave(roomMember.getUserId());
            }
        }
    }

    @Override
    public void muteMic(boolean disableMute) {
        // A true argument enables capture. Off stage the mic is always stopped, so a true has no
        // effect until the user is on stage.
        if (getCurrentMemeber().isOnStage()) {
            /**自己上台才麦克风受控*/
            enableAudioCapture(disableMute);
        } else {
            enableAudioCapture(false);
        }
    }

    @Override
    public void muteChat(boolean disableChat) {
        super.muteChat(disableChat);
        // Besides the base handling, the mute state is kept as the current member's voiceOff flag.
        getCurrentMemeber().setVoiceOff(disableChat);
    }

    /**
     * 更新老师的点赞数
     */
    public void praiseTeacher(int startCount) {
        // The given count replaces the teacher's stored favour count rather than adding to it, and
        // the stage controller then redraws the teacher.
        mTICModel.getTeacherMember().setFavourCount(startCount);
        interactOnStageController.praiseMessage(mTICModel.getTeacherMember());
    }

    @Override
    public void receivePraiseMessage(RoomMember praiseMember) {
        //更新上下台成员数据
        interactOnStageController.praiseMessage(praiseMember);
        //显示动画
        if (praiseMember.getUserId().equals(getCurrentMemeber().getUserId())) {
            // Only praise aimed at this user updates the local favour count and plays the
            // animation; praise for others only updates the stage controller.
            getCurrentMemeber().setFavourCount(praiseMember.getFavourCount());
            mInterActionController.showPraiseAnimate();
        }
    }

    @Override
    public void receiveQuestionMessage(QuestionMessage questionMessage) {
        // Quiz, rush question, dice and timer signals are all passed straight to the interaction
        // controller, which keeps their state.
        mInterActionController.receiveQuestionMessage(questionMessage);
    }

    @Override
    public void receiveRushQuestionMessage(RushQuestionMessage message) {
        mInterActionController.receiveRushQuestionMessage(message);
    }

    @Override
    public void receiveDiceMessage(DiceMessage diceMessage) {
        mInterActionController.receiveDiceMessage(diceMessage);
    }

    @Override
    public void receiveTimerMessage(TimerMessage timerMessage) {
        mInterActionController.receiveTimerMessage(timerMessage);
    }

    @Override
    public void exitRoom(int exitFrom) {
        // Exit requests are ignored for 5000 ms after an exit-grouping message. For example, an
        // exit at 13000 ms after a group exit at 10000 ms gives 3000 and is dropped, while one at
        // 15001 ms gives 5001 and quits. With the initial 0, exits go through before any group
        // exit.
        if (System.currentTimeMillis() - mLatestExitFenzuTime > 5000) {
            quitClassRoom(exitFrom);
        }
    }

    @Override
    public void receiveFenzuMessage(ArrayList<FenzuMessage> fenzuMessageList) {
        // The grouping flag is set before the target is checked, so it stays true even when no
        // message names this user or the target is the current room.
        isFenzuRoom = true;
        // Only the first message whose member list contains this user is acted on; the loop ends
        // after one switch.
        for (FenzuMessage fenzuMessage : fenzuMessageList) {
            boolean isForMe = false;
            for (String userId : fenzuMessage.getToRoomMembers()) {
                if (USER_ID.equals(userId)) {
                    isForMe = true;
                    break;
                }
            }
            if (!isForMe) {
                continue;
            }
            // The target id is parsed as an int; a non-numeric value throws NumberFormatException
            // out of this handler before any room is left.
            int fenzuRoomId = Integer.parseInt(fenzuMessage.getToRoomId());
            if (fenzuRoomId == ROOM_ID) {
                //分组之前所在的教室就是分组后的教室
                return;
            }
            // The current room must be left before enterNewRoom, because quitCurrentRoom reads
            // ROOM_ID and CHAT_ID to leave the old groups and enterNewRoom overwrites both.
            quitCurrentRoom();
            enterNewRoom(fenzuMessage.getToRoomId());
            break;
        }
    }

    @Override
    public void receiveExitFenzuMessage(ExitFenzuMessage exitFenzuMessage) {
        isFenzuRoom = false;
        // Records the time exitRoom compares against, so a room exit arriving within 5000 ms of
        // the switch back is ignored.
        mLatestExitFenzuTime = System.currentTimeMillis();
        quitCurrentRoom();
        enterNewRoom(exitFenzuMessage.getToRoomId());
    }

    private void quitCurrentRoom() {
        //退出当前教室 -------------------------------------------------------------------------------
        //1、自己下台 关闭摄像头麦克风
        //2、重置视图，所有成员下台
        //3、停止问答器，答题计时
        //4、退出实时音视频房间
        //5、IMSDK 退出群组
        //6、释放白板

        if (getCurrentMemeber().isOnStage()) {
            // Devices are stopped only if this user was on stage; the view refresh and reset below
            // run either way.
            getCurrentMemeber().setOnStage(false);
            /**下麦*/
            getCurrentMemeber().setMic(false);
            getCurrentMemeber().setCamera(false);
            startLocalVideo(false);
            enableAudioCapture(false);
        }

        //更新互动按钮的视图
        mTICView.updateHandleView();
        //重新显示头像并重置view
        mTICView.resetFenzuView();

        //所有成员下台
        for (RoomMember roomMember : getRoomMembers()) {
            // Every member, including the teacher and this user, is removed from the stage
            // controller, unlike allStepDown.
            interactOnStageController.memberLeave(roomMember.getUserId());
        }
        mInterActionController.quitClassRoom();
        mInterActionController.cancelAnswerTimer();
        if (mTrtcCloud != null) {
            // exitRoom is skipped when the TRTC cloud is null; the group quits and board release
            // below still run.
            mTrtcCloud.exitRoom();
        }

        //离开IM群组
        String groupId = String.valueOf(ROOM_ID);
        // Both group quits are asynchronous and their results are only logged, so enterNewRoom
        // starts the next room without waiting. The signal group id is the room id as text, e.g.
        // room 1234 gives group "1234".
        V2TIMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "TICManager: quitClassroom onSuccess");
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "TICManager: quit Signal Classroom onError, err:" + code + " msg:" + msg);
            }
        });
        V2TIMManager.getInstance().quitGroup(CHAT_ID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "TICManager: quit Im Classroom onSuccess");
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "TICManager: quit Im Classroom onError, err:" + code + " msg:" + msg);
            }
        });
        // The board is released last, after leaving TRTC and both groups.
        LiveRoomManagerImpl.getInstance().unitTEduBoard();
    }

    private void enterNewRoom(String fenzuId) {
        // Rewrites the shared static ids: "1234" gives ROOM_ID 1234 and CHAT_ID and CHAT_NAME
        // "chat1234". Replies to earlier requests compare their room id with this new ROOM_ID and
        // stop.
        ROOM_ID = Integer.parseInt(fenzuId);
        CHAT_ID = CHAT_NAME = "chat" + ROOM_ID;
        // Starts the join chain: lesson detail, then room init, room state and the signal group.
        getLessonDetail(ROOM_ID);
    }

    private void getLessonDetail(final int roomId) {
        //回调时若已切换到其他教室则忽略
        LiveRoomDataManager.getInstance().getLessonDetail(roomId, new LiveRoomDataManager.IDataCallback<WebLessonDetailBean>() {
            @Override
            public void onSuccess(WebLessonDetailBean bean) {
                // A reply for a room that is no longer current is dropped, and a null bean ends
                // the chain for this attempt.
                if (bean == null || roomId != ROOM_ID) {
                    return;
                }
                // A non-zero code counts as a failure: with mRetryCount at 5 it becomes 6 and one
                // more try is posted, and at 6 the chain stops.
                if (bean.getCode() != 0) {
                    //重试拉取公用信息
                    if (mRetryCount > 5) {
                        return;
                    }
                    mRetryCount++;
                    isRetryLessonDetail = true;
                    mRetryRunnable = () -> getLessonDetail(roomId);
                    mTICView.getMainContentLayout().postDelayed(mRetryRunnable, 1000);
                    return;
                }
                // Only a step that had been retrying resets the shared count; otherwise a count
                // left by an earlier step carries on.
                if (isRetryLessonDetail) {
                    isRetryLessonDetail = false;
                    mRetryCount = 0;
                    mRetryRunnable = null;
                }

                if (bean.getData() == null) {
                    return;
                }
                if (bean.getData().getState() == 2) {
                    //课程已经结束
                    return;
                }
                // Stored before roomInit so the later getRoomState step can read members, name and
                // parent id.
                lessonDetailBean = bean;
                // The user name is filled from the lesson members only when it is empty, taking
                // the first member whose id matches USER_ID.
                if (TextUtils.isEmpty(USER_NAME) && bean.getData().getMembers() != null) {
                    for (WebRoomMember member : bean.getData().getMembers()) {
                        if (USER_ID.equals(member.getUserId())) {
                            USER_NAME = member.getName();
                            break;
                        }
                    }
                }
                //拉取课程信息成功后继续拉取教室初始化信息
                roomInit(roomId);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Log.d(TAG, "getLessonDetail onFailure, errCode " + errCode + ",\terrMsg " + errMsg);
                //网络失败同样重试拉取公用信息
                if (roomId != ROOM_ID || mRetryCount > 5) {
                    return;
                }
                mRetryCount++;
                isRetryLessonDetail = true;
                mRetryRunnable = () -> getLessonDetail(roomId);
                mTICView.getMainContentLayout().postDelayed(mRetryRunnable, 1000);
            }
        });
    }

    private void roomInit(final int roomId) {
        //回调时若已切换到其他教室则忽略
        LiveRoomDataManager.getInstance().roomInit(roomId, new LiveRoomDataManager.IDataCallback<WebInitRoomBean>() {
            @Override
            public void onSuccess(WebInitRoomBean bean) {
                if (bean == null || roomId != ROOM_ID) {
                    return;
                }
                // This step compares the code with the string "0", unlike the int code of the
                // lesson detail.
                if (!"0".equals(bean.getCode())) {
                    //重试拉取公用信息
                    if (mRetryCount > 5) {
                        return;
                    }
                    mRetryCount++;
                    isRetryRoomInit = true;
                    mRetryRunnable = () -> roomInit(roomId);
                    mTICView.getMainContentLayout().postDelayed(mRetryRunnable, 1000);
                    return;
                }
                if (isRetryRoomInit) {
                    isRetryRoomInit = false;
                    mRetryCount = 0;
                    mRetryRunnable = null;
                }
                //拉取教室信息成功后开始拉取房间状态等信息
                getRoomState(roomId);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failed request resets this step's retry state and posts nothing, so the chain
                // for this room stops here.
                if (isRetryRoomInit) {
                    isRetryRoomInit = false;
                    mRetryCount = 0;
                    mRetryRunnable = null;
                }
            }
        });
    }

    private void getRoomState(final int roomId) {
        LiveRoomDataManager.getInstance().getRoomState(roomId, new LiveRoomDataManager.IDataCallback<WebRoomStateBean>() {
            @Override
            public void onSuccess(WebRoomStateBean bean) {
                if (bean == null || roomId != ROOM_ID) {
                    return;
                }
                if (!"0".equals(bean.getCode())) {
                    //重试拉取公用信息
                    if (mRetryCount > 5) {
                        return;
                    }
                    mRetryCount++;
                    isRetryRoomState = true;
                    mRetryRunnable = () -> getRoomState(roomId);
                    mTICView.getMainContentLayout().postDelayed(mRetryRunnable, 1000);
                    return;
                }
                if (isRetryRoomState) {
                    isRetryRoomState = false;
                    mRetryCount = 0;
                    mRetryRunnable = null;
                }
                // The accepted state is stored before the member merge below reads it.
                roomStateBean = bean;
                ArrayList<WebRoomMember> members = null;
                if (lessonDetailBean != null && lessonDetailBean.getData() != null) {
                    members = lessonDetailBean.getData().getMembers();
                    roomName = lessonDetailBean.getData().getName();
                    // The old PARENT_ROOM_ID is compared before being overwritten: entering the
                    // room that was the parent, or any room with parent id 0, means the user has
                    // left grouping. The new room's parent id is then kept for the next switch.
                    if (isFenzuRoom) {
                        if (roomId == PARENT_ROOM_ID
                                || lessonDetailBean.getData().getParentId() == 0) {
                            isFenzuRoom = false;
                        }
                    }
                    PARENT_ROOM_ID = lessonDetailBean.getData().getParentId();
                }
                if (roomStateBean != null && roomStateBean.getData() != null) {
                    // Lesson detail members are preferred; room state members are used only when
                    // lesson detail gave none. When both exist, each lesson member takes onStage
                    // and voiceOff from any state entry with the same user id, while camera is
                    // only logged.
                    if (members == null) {
                        members = roomStateBean.getData().getMemberStates();
                    } else if (roomStateBean.getData().getMemberStates() != null) {
                        //只更新成员的上台和禁言状态
                        for (WebRoomMember member : members) {
                            for (WebRoomMember stateMember : roomStateBean.getData().getMemberStates()) {
                                if (member.getUserId().equals(stateMember.getUserId())) {
                                    member.setOnStage(stateMember.isOnStage());
                                    member.setVoiceOff(stateMember.isVoiceOff());
                                    Log.d("AHELLO", "lesson detail and roo state user id : " + member.getUserId() + ", stage : " + stateMember.isOnStage() + ", camera : " + stateMember.isCamera());
                                }
                            }
                        }
                    }
                }
                // Members are installed and this user joined in the model before the signal group
                // join, so later stage and join callbacks can find them.
                mTICModel.initAllMembers(members);
                mTICModel.currentMemberJoin(USER_ID, false);
                joinSignalClassRoom();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (isRetryRoomState) {
                    isRetryRoomState = false;
                    mRetryCount = 0;
                    mRetryRunnable = null;
                }
                Log.d(TAG, "getRoomState onFailure, errCode " + errCode + ",\terrMsg " + errMsg);
            }
        });
    }

    private void joinSignalClassRoom() {
        LiveRoomManagerImpl.getInstance().joinSignalGroup(ROOM_ID, new TICCallback() {
            @Override
            public void onSuccess(Object data) {
                // The last step of the chain, so no other step is still counting retries.
                mRetryCount = 0;
                // The board callback and init parameters are placed on the shared classroom option
                // before joinClassRoom is called, and the interaction controller gets the room id
                // after it.
                LiveRoomManagerImpl.getInstance().getClassroomOption().boardCallback = new OnlyBoardCallback(InteractPresenter.this);
                TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
                initParam.brushColor = new TEduBoardController.TEduBoardColor(255, 0, 0, 255);
                initParam.smoothLevel = 0;
                initParam.timSync = false;
                LiveRoomManagerImpl.getInstance().getClassroomOption().boardInitPara = initParam;
                joinClassRoom();
                mInterActionController.setRoomId(ROOM_ID);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                //加入信令群失败，稍后重试
                Log.d(TAG, "joinSignalClassRoom onError, errCode " + errCode + ",\terrMsg " + errMsg);
                // Signal join failures retry every second under the same shared limit; no isRetry
                // flag is set here, and only a later success resets the count.
                if (mRetryCount > 5) {
                    return;
                }
                mRetryCount++;
                mRetryRunnable = () -> joinSignalClassRoom();
                mTICView.getMainContentLayout().postDelayed(mRetryRunnable, 1000);
            }
        });
    }

    /**
     * 加群成功
     */
    @Override
    public void joinClassSuccess(String module) {
        // One callback reports three joins by module name: the signal group only logs, the IM
        // group adds the chat view, and TRTC sets the title and, in a group room, puts this user
        // on stage.
        if (LiveRoomManagerImpl.MODULE_SIGNAL_ROOM.equals(module)) { //加入信令群组成功
            Log.d(TAG, "join signal room sucess:" + ROOM_ID);
        } else if (LiveRoomManagerImpl.MODULE_IM_ROOM.equals(module)) { //加入IM群组成功
            //添加聊天布局
            addIMView();
            Log.d(TAG, "join im room sucess:" + CHAT_ID + ", thread name : " + Thread.currentThread().getName());
        } else if (LiveRoomManagerImpl.MODULE_TRTC_SDK.equals(module)) { //加入音视频群组成功
            mTICView.setRoomTitle(roomName);
            if (isFenzuRoom) {//是分组听课跳转过来的，需要上台
                // Devices are started and all stage flags set locally, then this member's text
                // form is sent as a custom message to the group named by ROOM_ID so others see the
                // user on stage; send results are only logged.
                startLocalVideo(true);
                enableAudioCapture(true);
                getCurrentMemeber().setBoard(true);
                getCurrentMemeber().setCamera(true);
                getCurrentMemeber().setMic(true);
                getCurrentMemeber().setOnStage(true);
                getCurrentMemeber().setHand(true);
                Log.d("AHELLO", "isFenzuRoom createCustomMessage text : " + getCurrentMemeber().toString());
                V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(getCurrentMemeber().toString().getBytes(), "上下台消息", "stageMessage".getBytes());
                //发送
                V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, "" + ROOM_ID, 100, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        Log.d("AHELLO", "send onstage success.");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.d("AHELLO", "send onstage failure. code : " + code + ", msg : " + desc);
                    }
                });
            }
            //更新互动按钮的视图
            mTICView.updateHandleView();
            Log.d(TAG, "join trtc room sucess:" + ROOM_ID);
        }
    }

    /**
     * 初始化完成
     */
    @Override
    public void onTEBInit() {
        // The board view is added first; in a group room the board is enabled unconditionally,
        // otherwise it follows the member's stored board flag.
        mTICView.addBoardView();
        if (isFenzuRoom) {
            enableBoard(true);
        } else {
            /**根据当前成员的白板状态决定是否开启白板*/
            enableBoard(getCurrentMemeber().isBoard());
        }
        Log.d("AHELLO", "onTEBInit, isFenzuRoom : " + isFenzuRoom + ", isBoard : " + getCurrentMemeber().isBoard());
    }

    @Override
    public void switchCamera() {
        if (mTrtcCloud != null) { /** 切换摄像头 */
            mTrtcCloud.switchCamera();
            mEnableFrontCamera = !mEnableFrontCamera;
        }
    }

    /**
     * 有成员加入房间
     */
    @Override
    public void memberJoin(String identifier) {
        // When the model returns null for this identifier nothing else happens.
        RoomMember roomMember = mTICModel.memberJoin(identifier);
        if (roomMember != null) {
            // A teacher is forced on stage and marked online; other members reach the stage only
            // if already flagged on stage.
            if (MemberRole.TEACHER == roomMember.getRole()) {
                /**老师*/
                roomMember.setOnStage(true);
                //老师默认上台
                interactOnStageController.memberOnStage(roomMember);
                /**更新老师在线状态*/
                mTICView.teacherJoin(true);
            } else if (roomMember.isOnStage()) {
                /**如果是上台用户*/
                interactOnStageController.memberOnStage(roomMember);
            }
        }
    }

    /**
     * 有成员退出房间
     */
    @Override
    public void memberLeave(String identifier) {
        // The model drops the member first; the remote view is then stopped and the stage slot
        // cleared for the identifier, teacher or not.
        mTICModel.memberLeave(identifier);
        /**老师退出则更新老师在线状态*/
        if (identifier.equals(getTeacherId())) {
            mTICView.teacherJoin(false);
        }
        mTrtcCloud.stopRemoteView(identifier);
        interactOnStageController.memberLeave(identifier);
    }

    /**
     * 获取用户列表
     */
    @Override
    public List<RoomMember> getRoomMembers() {
        // These getters only delegate to the model.
        return mTICModel.getRoomMembers();
    }

    /**
     * 获取当前用户
     */
    @Override
    public RoomMember getCurrentMemeber() {
        return mTICModel.getCurrentMember();
    }

    /**
     * ID搜索用户
     */
    @Override
    public RoomMember getRoomMemberByUserId(String userId) {
        return mTICModel.getMemberByUserId(userId);
    }

    /**
     * 获取老师名字
     */
    @Override
    public String getTeacherName() {
        return mTICModel.getTeacherName();
    }

    /**
     * 获取教师ID
     */
    @Override
    public String getTeacherId() {
        return mTICModel.getTeacherId();
    }


    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int finishedCount, int totalCount) {
        // Speed test progress started in init is passed to the view unchanged.
        mTICView.onSpeedTest(result, finishedCount, totalCount);
    }

    @Override
    public void quitClassRoom(int exitFrom) {
        // The null check guards the member lookup; devices are stopped only when on stage, then
        // the stage controller and base class finish the exit.
        if (getCurrentMemeber() != null && getCurrentMemeber().isOnStage()) {
            /**根据上台状态判断是否关闭自己的麦克风和摄像头*/
            startLocalVideo(false);
            enableAudioCapture(false);
        }
        interactOnStageController.quitClassRoom();
        super.quitClassRoom(exitFrom);
    }
}
