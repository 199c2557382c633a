/*
 * Process-wide singleton that owns the SDK handles for a live classroom: init sets up the IM/chat
 * layer, the TRTC instance with a listener that feeds the shared event observable, and the
 * whiteboard controller. The current TICClassroomOption is shared state: joinSignalGroup replaces
 * it, getClassroomOption creates one for ROOM_ID when none exists, joinClassroom and initTEduBoard
 * read it without a null check, and quitClassroom clears it. Callers therefore need init first,
 * then an option, before joinClassroom or initTEduBoard, with quitClassroom last. Results go to
 * TICCallback instances tagged with one of three module names.
 */
package com.zallazo.liveroom.core.impl;

import android.content.Context;
import android.util.Log;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.callback.JoinGroupCallback;
import com.zallazo.liveroom.callback.LoginCallback;
import com.zallazo.liveroom.callback.TICCallback;
import com.zallazo.liveroom.core.LiveRoomManager;
import com.zallazo.liveroom.core.TICClassroomOption;
import com.zallazo.liveroom.core.listener.ITICEventListener;
import com.zallazo.liveroom.core.observer.TICEventObservable;
import com.zallazo.liveroom.databean.UserInfo;
import com.zallazo.liveroom.login.LoginModel;
import com.zallazo.liveroom.statistics.ErrorHelper;
import com.zallazo.liveroom.utils.CallbackUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.config.GeneralConfig;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * <p>
 * 功能描述 管理 LiveRoom
 * </p>
 */
public class LiveRoomManagerImpl extends LiveRoomManager {
    /**
     * Built eagerly at class load; with the private constructor this is the only instance.
     */
    private static LiveRoomManagerImpl INSTANCE = new LiveRoomManagerImpl();

    public static LiveRoomManagerImpl getInstance() {
        return INSTANCE;
    }

    private LiveRoomManagerImpl() {
    }

    private TRTCCloud mTrtcCloud;
    /**
     * Created with the instance and never replaced, so listeners added before init still receive
     * events once init attaches the TRTC listener to this same observable.
     */
    private TICEventObservable mEventListner = new TICEventObservable();
    private Context mAppContext;
    private TICClassroomOption mClassroomOption;
    private TEduBoardController mBoard;
    private TRTCCloudListenerImpl mTrtcListener;
    /**
     * These module names are what callbacks receive to tell which step reported: the signal group,
     * the chat group or the TRTC layer.
     */
    public static final String MODULE_IM_ROOM = "im_room";
    public static final String MODULE_SIGNAL_ROOM = "signal_room";
    public static final String MODULE_TRTC_SDK = "trtc_sdk";

    /**
     * 初始化互动课堂SDK
     * 初始化环境变量、即时通信、TRTC 及白板。
     *
     * @param context 应用 context
     * @param envConfig 环境配置
     */
    public void init(Context context, String envConfig) {
        Log.d("ONLYLIVEROOM--", "LiveRoomManagerImpl: init, context:" + context);
        // The application context is kept instead of the one passed in, so a passed Activity is
        // not retained by this singleton.
        mAppContext = context.getApplicationContext();
        //初始化环境变量
        LiveRoomConstants.initEnvironment(envConfig);
        //初始化即时通信server
        GeneralConfig baseConfig = new GeneralConfig();
        // The chat cache directory is placed under the app's private files directory.
        baseConfig.setAppCacheDir(mAppContext.getFilesDir().getPath());
        TUIChatConfigs.getConfigs().setGeneralConfig(baseConfig);

        V2TIMSDKConfig config = new V2TIMSDKConfig();
        // Reads SDK_APP_ID only after initEnvironment has run above, and passes no SDK listener.
        TUILogin.init(mAppContext, LiveRoomConstants.SDK_APP_ID, config, null);

        //创建TRTCcloud
        if (mTrtcCloud == null) {
            // Runs only on the first init, or after unInit has nulled mTrtcCloud. The listener
            // gets the shared observable before it is attached, so no event goes out without it.
            mTrtcListener = new TRTCCloudListenerImpl();
            mTrtcListener.setEventListner(mEventListner);
            mTrtcCloud = TRTCCloud.sharedInstance(mAppContext);
            mTrtcCloud.setListener(mTrtcListener);
        }
        if (mBoard == null) {
            // Created once; unInit calls uninit but keeps the reference, so a later init reuses
            // the same controller.
            mBoard = new TEduBoardController(mAppContext);
        }
    }

    /**
     * 释放互动课堂SDK
     * 释放 TRTC 实例并反初始化白板。
     */
    public void unInit() {
        Log.i("ONLYLIVEROOM--", "TICManager: unInit");

        //释放trtc
        if (mTrtcCloud != null) {
            // Releases TRTC's shared instance and clears the field, so the next init builds a
            // fresh instance and listener.
            TRTCCloud.destroySharedInstance();
            mTrtcCloud = null;
        }
        //白板
        if (mBoard != null) {
            mBoard.uninit();
        }
    }

    /**
     * 获取 trtc 实例
     *
     * @return TRTCCloud 实例
     */
    public TRTCCloud getTRTCClound() {
        // Returns null, with only an error log, when init has not created TRTC yet or unInit has
        // released it.
        if (mTrtcCloud == null) {
            Log.e("ONLYLIVEROOM--", "TICManager: getTRTCClound null, Do you call init?");
        }
        return mTrtcCloud;
    }

    /**
     * 获取 白板实例
     *
     * @return TEduBoardController 白板实例
     */
    public TEduBoardController getBoardController() {
        if (mBoard == null) {
            Log.e("ONLYLIVEROOM--", "TICManager: getBoardController null, Do you call init?");
        }
        return mBoard;
    }

    /**
     * 获取完成进入课堂的参数
     *
     * @return TICClassroomOption 实例
     */
    public TICClassroomOption getClassroomOption() {
        // With no option set, a fresh one is created for ROOM_ID. A later joinSignalGroup replaces
        // it, and quitClassroom clears it.
        if (mClassroomOption == null) {
            mClassroomOption = new TICClassroomOption();
            mClassroomOption.classId = LiveRoomConstants.ROOM_ID;
        }
        return mClassroomOption;
    }

    /**
     * 只加入信令群
     * 以 classId 新建课堂选项，并加入对应的信令群。
     *
     * @param classId 课堂 id，小于 0 时直接返回
     * @param callback 回调，模块名称为 “signal_room”。
     */
    public void joinSignalGroup(int classId, TICCallback callback) {

        // A negative id logs and returns without ever invoking the callback.
        if (classId < 0) {
            Log.d("ONLYLIVEROOM--", "LiveRoomManagerImpl: joinSignalGroup Error");
            return;
        }
        // Always a new option: any scene, role or board settings held by the previous option are
        // discarded.
        mClassroomOption = new TICClassroomOption();
        // 设置房间选项：classId
        Log.d("ONLYLIVEROOM--", "join Sinal Group set class room option.");
        mClassroomOption.classId = classId;
        //加入信令群
        V2TIMManager.getInstance().joinGroup(classId + "", "joinSignalGroup", new JoinGroupCallback(MODULE_SIGNAL_ROOM, callback));
    }

    /**
     * 进入课堂
     * 进入 TRTC 房间，并加入即时通讯群。
     * 场景为 TIC_CLASS_SCENE_LIVE 时使用课堂选项中的角色。
     *
     * @param callback 回调，TRTC 进房结果及模块名称为 “im_room” 的入群结果。
     */
    public void joinClassroom(TICCallback callback) {
        //进入trtc房间
        if (mTrtcCloud != null) {
            // Reached only when init has created TRTC; otherwise only the chat-group join below
            // runs. The enter-room callback is stored before enterRoom so the listener has it when
            // the result arrives. The same callback later also gets the im_room result.
            mTrtcListener.setEnterRoomCallback(callback);
            // Relies on mClassroomOption being set, because getClassId is called without a check.
            TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(LiveRoomConstants.SDK_APP_ID,
                    LiveRoomConstants.USER_ID, LiveRoomConstants.USER_SIG, mClassroomOption.getClassId(), "", "");
            // The role is only set for the live scene; for a video call the TRTC default role is
            // left as is.
            if (mClassroomOption.classScene == TICClassScene.TIC_CLASS_SCENE_LIVE) {
                trtcParams.role = mClassroomOption.roleType;
            }
            //支持多路画面
            trtcParams.streamId = LiveRoomConstants.ROOM_ID + "_" + LiveRoomConstants.USER_ID;
            Log.d("ONLYLIVEROOM--", "onJoinClassroomSuccessfully enterRoom...");
            // classScene is passed directly as TRTC's scene argument.
            mTrtcCloud.enterRoom(trtcParams, mClassroomOption.classScene);
        }
        //加入即时通讯群
        V2TIMManager.getInstance().joinGroup(LiveRoomConstants.CHAT_ID + "", LiveRoomConstants.CHAT_GROUP_DSC, new JoinGroupCallback(MODULE_IM_ROOM, callback));
    }

    /**
     * 退出课堂
     * 退出 TRTC 房间、信令群与即时通讯群，并释放课堂选项。
     *
     * @param callback 回调，模块名称为 “signal_room” 或 “im_room”；未进入课堂时为 “trtc_sdk” 错误。
     */
    public void quitClassroom(TICCallback<String> callback) {
        Log.i("ONLYLIVEROOM--", "TICManager: quitClassroom " + callback);
        if (mClassroomOption == null) {
            Log.e("ONLYLIVEROOM--", "TICManager: quitClassroom para Error.");
            // Reported as a trtc_sdk error, not in class, when no class option exists.
            CallbackUtil.notifyError(callback, MODULE_TRTC_SDK, ErrorHelper.ERR_NOT_IN_CLASS, ErrorHelper.ERR_MSG_NOT_IN_CLASS);
            return;
        }
        if (mTrtcCloud != null) {
            // Leaves the TRTC room before the groups are quit; this is skipped when TRTC was never
            // created.
            mTrtcCloud.exitRoom();
        }

        // Read now, because releaseClass at the end of this method clears the option without
        // waiting for either quit to report. The callback can hear up to twice, once per module.
        String classId = String.valueOf(mClassroomOption.getClassId());
        //退出信令群
        V2TIMManager.getInstance().quitGroup(classId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.e("ONLYLIVEROOM--", "TICManager: quit Signal Classroom onError, err:" + code + " msg:" + desc);
                // A null callback is tolerated here; the error is still logged.
                if (callback != null) {
                    // 10009: not a group member, treated as success
                    if (code == 10009) {
                        callback.onSuccess(MODULE_SIGNAL_ROOM);
                    } else {
                        callback.onError(MODULE_SIGNAL_ROOM, code, desc);
                    }
                }
            }

            @Override
            public void onSuccess() {
                Log.e("ONLYLIVEROOM--", "TICManager: quitClassroom onSuccess");
                CallbackUtil.notifySuccess(callback, MODULE_SIGNAL_ROOM);
            }
        });
        //退出即时通讯群
        V2TIMManager.getInstance().quitGroup(LiveRoomConstants.CHAT_ID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.e("ONLYLIVEROOM--", "TICManager: quit Im Classroom onError, err:" + code + " msg:" + desc);
                if (callback != null) {
                    // Uses the same 10009 rule as the signal-group quit, applied to the chat
                    // group.
                    if (code == 10009) {
                        callback.onSuccess(MODULE_IM_ROOM);
                    } else {
                        callback.onError(MODULE_IM_ROOM, code, desc);
                    }
                }
            }

            @Override
            public void onSuccess() {
                Log.e("ONLYLIVEROOM--", "TICManager: quit Im Classroom onSuccess");
                if (callback != null) {
                    callback.onSuccess(MODULE_IM_ROOM);
                }
            }
        });
        //释放 class
        releaseClass();
    }

    /**
     * 设置进房回调（只在进房前设置才会有效）
     *
     * @param callback 回调
     */
    public void setTrtcCallback(final TICCallback callback) {
        // Requires a prior init, which creates mTrtcListener; unInit does not clear it. The stored
        // callback is the one enterRoom's result is reported to.
        mTrtcListener.setEnterRoomCallback(callback);
    }

    /**
     * 注册 TRTC 事件回调
     *
     * @param callback 回调
     */
    public void addEventListener(ITICEventListener callback) {
        Log.i("ONLYLIVEROOM--", "TICManager: addEventListener:" + callback);
        // Observers registered here receive the TRTC events that the listener created in init
        // pushes through the shared observable.
        mEventListner.addObserver(callback);
    }

    /**
     * 取消注册 TRTC 事件回调
     *
     * @param callback 回调
     */
    public void removeEventListener(ITICEventListener callback) {
        Log.i("ONLYLIVEROOM--", "TICManager: removeEventListener:" + callback);
        mEventListner.removeObserver(callback);
    }

    //初始化
    public void initTEduBoard() {
        // The board callback is added before init below, so events raised during init reach it.
        // The option must already be set, since init reads it without a check.
        if (mClassroomOption != null && mClassroomOption.boardCallback != null) {
            mBoard.addCallback(mClassroomOption.boardCallback);
        }
        TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(
                LiveRoomConstants.SDK_APP_ID, LiveRoomConstants.USER_ID, LiveRoomConstants.USER_SIG);
        // Authenticates with the SDK app id, user id and signature, and opens the board for the
        // option's class id with its init parameters.
        mBoard.init(authParam, mClassroomOption.getClassId(), mClassroomOption.boardInitPara);
    }

    //反初始化
    public void unitTEduBoard() {
        if (mBoard != null) {
            if (mClassroomOption != null && mClassroomOption.boardCallback != null) {
                // Removes the callback found on the current option, so this must run before
                // quitClassroom clears that option.
                mBoard.removeCallback(mClassroomOption.boardCallback);
            }
            mBoard.uninit();
        }
    }

    private void releaseClass() {
        // After this, quitClassroom reports not-in-class, and getClassroomOption builds a new
        // option for ROOM_ID.
        mClassroomOption = null;
        Log.d("ONLYLIVEROOM--", "releaseClass set class room option null.");
    }

    /*
    * 登录及业务信息*/
    public void loginLiveRoom(UserInfo userInfo, LoginCallback callback){
        // Stores the user id globally before login; joinClassroom and initTEduBoard read it later
        // from LiveRoomConstants.
        LiveRoomConstants.USER_ID = userInfo.getUserId();
        LoginModel loginModel = new LoginModel();
        loginModel.login(userInfo, callback);
    }
}
