/*
 * Drives entry into a live classroom: enterRoom stores the caller's lesson, token and user in the
 * shared LiveRoomConstants, and a chain of server and messaging calls then ends by opening a
 * lesson page for result. A child-room lookup runs first and may swap the lesson id for the id of
 * a discussion group that holds the user. After that, lesson detail, room state and room init run
 * in parallel, and room init continues into user signature, login and joining the main group. A
 * step counter and the joinGroup flag let whichever branch finishes last build the intent and
 * launch the page. Every reply carries the attempt tag it was sent under and is dropped once a
 * newer attempt has begun.
 */
package com.zallazo.liveroom.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.callback.LoginCallback;
import com.zallazo.liveroom.callback.TICCallback;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.databean.UserInfo;
import com.zallazo.liveroom.databean.webdata.WebGetChildRoomDetailBean;
import com.zallazo.liveroom.databean.webdata.WebInitRoomBean;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.databean.webdata.WebLessonDetailBean;
import com.zallazo.liveroom.databean.webdata.WebRoomMember;
import com.zallazo.liveroom.databean.webdata.WebRoomStateBean;
import com.zallazo.liveroom.databean.webdata.WebUserSigBean;
import com.zallazo.liveroom.interactlesson.InteractActivity;
import com.zallazo.liveroom.livelesson.PhoneLiveActivity;
import com.zallazo.liveroom.superlivelesson.SuperLiveActivity;
import com.zallazo.liveroom.superlivelesson.trtc.SuperLiveTrtcActivity;
import com.zallazo.liveroom.web.LiveRoomDataManager;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 直播间外部入口
 */
public class LiveRoomExtManager {
    /**
     * Held weakly so this shared singleton does not keep the caller's activity alive;
     * startEnterRoom launches from it only if it has not been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Lesson detail stored by getLessonDetail for the id in currentId; startEnterRoom reads name,
     * type, members, begin time, stream spec and server time from it.
     */
    private WebLessonDetailBean lessonDetailBean;
    /**
     * Room state reply, stored as received; it may be null or carry null data, and startEnterRoom
     * then skips board, mute, announcement and member merging.
     */
    private WebRoomStateBean roomStateBean;
    /**
     * Set while an entry attempt runs so repeated enterRoom calls return at once; cleared on each
     * failure and just before the page type is chosen.
     */
    private boolean isEntering;
    private boolean isFailure;
    /**
     * Set only when joining the main group succeeds; a zero step count alone is not enough to
     * launch.
     */
    private boolean joinGroup;
    /**
     * Lesson detail, room state, room init and group join each take one off on success. Join
     * always follows room init in a chain, so the launch fires from whichever of detail, state or
     * join ends last, e.g. state 4→3, init 3→2, detail 2→1, join 1→0 launches from join.
     */
    private int mEnterRoomLeftStep = 4; //4步：1,讲座详情请求，2,房间状态请求，3,房间初始化请求，4,加入主群
    /**
     * Starts as the lesson id and is replaced by a child room id when the user belongs to a
     * discussion group; replies for any other id are ignored and count no step.
     */
    private int currentId;      //用于标记id，在多次请求时判断当前点击是否为最后一次
    /**
     * Counts entry attempts. Each request keeps the attempt it was made in, and a reply from an
     * earlier attempt (a retry of the same lesson has the same id) is dropped.
     */
    private int mEnterTag;
    /**
     * Parses the server time string of the lesson detail to work out the device clock offset.
     */
    private static SimpleDateFormat STANDARD_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * True when the user was found among a child room's members, so the page opens for that
     * discussion group.
     */
    private boolean isFenzuRoom;
    /**
     * Eagerly built shared instance returned by getInstance; all the attempt state above lives on
     * it.
     */
    private static final LiveRoomExtManager INSTANCE = new LiveRoomExtManager();

    public LiveRoomExtManager() {
    }

    public static LiveRoomExtManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化,需要在进入房间之前调用
     *
     * @param context                上下文
     * @param envConfig              环境配置
     */
    public static void init(Context context, String envConfig) {
        // Delegates to the core manager; login and joinSignalGroup later go through this same
        // instance.
        LiveRoomManagerImpl.getInstance().init(context, envConfig);
    }

    /**
     * 解除初始化
     */
    public void unInit() {
        // Delegates teardown to the same core manager that init set up.
        LiveRoomManagerImpl.getInstance().unInit();
    }

    /**
     * 进入房间,最终结果回调在调用方activity的onActivityResult
     *
     * @param activity                        调用方的activity
     * @param roomParams                      进入房间的参数,lesson_id,token,user_id,user_name
     * @param enterRoomCallback               回调
     */
    public void enterRoom(Activity activity, HashMap<String, String> roomParams, EnterRoomCallback enterRoomCallback) {
        // A call made while an attempt is in flight is ignored and its callback never fires.
        if (isEntering) {
            return;
        }
        isEntering = true;
        // lesson_id must be present and parse as a decimal int, else parseInt throws.
        currentId = Integer.parseInt(roomParams.get("lesson_id"));
        // These go into static fields shared with the rest of the room code; later steps read them
        // from there instead of taking them as arguments.
        LiveRoomConstants.ROOM_ID = currentId;
        LiveRoomConstants.TOKEN = roomParams.get("token");
        LiveRoomConstants.USER_ID = roomParams.get("user_id");
        LiveRoomConstants.USER_NAME = roomParams.get("user_name");
        activityRef = new WeakReference<>(activity);
        joinGroup = false;
        isFailure = false;
        // Fresh counter and flags for this attempt.
        mEnterRoomLeftStep = 4;
        isFenzuRoom = false;
        // Bumping the tag makes every reply still pending from an earlier attempt fail its tag
        // check and be dropped.
        mEnterTag++;
        getChildRoomDetail(LiveRoomConstants.ROOM_ID, enterRoomCallback);
    }

    /**
     * Looks up the lesson's child rooms to decide which room id the rest of the chain uses, then
     * starts the three parallel requests.
     */
    private void getChildRoomDetail(int lessonId, EnterRoomCallback enterRoomCallback) {
        // Captures the attempt this request belongs to; both callbacks compare it with mEnterTag
        // before doing anything.
        final int tag = mEnterTag;
        LiveRoomDataManager.getInstance().getChildRoomDetail(lessonId, new LiveRoomDataManager.IDataCallback<WebGetChildRoomDetailBean>() {
            @Override
            public void onSuccess(WebGetChildRoomDetailBean webGetChildRoomDetailBean) {
                if (tag != mEnterTag) return;
                if (webGetChildRoomDetailBean == null || webGetChildRoomDetailBean.getData() == null) {
                    enterRoomCallback.onFailure(-1, "获取讨论组详情失败");
                    isEntering = false;
                } else {
                    // Either a code of "0" or a message of "成功" is taken as success.
                    if ("0".equals(webGetChildRoomDetailBean.getCode()) || "成功".equals(webGetChildRoomDetailBean.getMessage())) {
                        List<WebGetChildRoomDetailBean.DataBean.ChildRoomsBean> childRooms = webGetChildRoomDetailBean.getData().getChildRooms();
                        // Stops at the first child room listing the user; if none does, ROOM_ID
                        // and currentId keep the lesson id and isFenzuRoom stays false.
                        outerLoop:
                        for (WebGetChildRoomDetailBean.DataBean.ChildRoomsBean childRoomsBean : childRooms) {
                            List<WebGetChildRoomDetailBean.DataBean.ChildRoomsBean.MemberStatesBean> memberStates = childRoomsBean.getMemberStates();
                            if (memberStates == null) {
                                continue;
                            }
                            for (WebGetChildRoomDetailBean.DataBean.ChildRoomsBean.MemberStatesBean memberStatesBean : memberStates) {
                                if (LiveRoomConstants.USER_ID.equals(memberStatesBean.getUserId())) {
                                    currentId = childRoomsBean.getRoomId();
                                    isFenzuRoom = true;
                                    LiveRoomConstants.ROOM_ID = childRoomsBean.getRoomId();
                                    break outerLoop;
                                }
                            }
                        }
                        // The three requests run concurrently and each counts down
                        // mEnterRoomLeftStep; all use ROOM_ID, which here equals currentId, so
                        // their id checks pass.
                        getLessonDetail(LiveRoomConstants.ROOM_ID, enterRoomCallback);
                        getRoomState(LiveRoomConstants.ROOM_ID, enterRoomCallback);
                        roomInit(LiveRoomConstants.ROOM_ID, enterRoomCallback);
                    } else {
                        int errCode;
                        try {
                            // A non-numeric server code is reported as -1, e.g. code "abc" gives
                            // errCode -1 together with the server message.
                            errCode = Integer.parseInt(webGetChildRoomDetailBean.getCode());
                        } catch (NumberFormatException e) {
                            errCode = -1;
                        }
                        enterRoomCallback.onFailure(errCode, webGetChildRoomDetailBean.getMessage());
                        isEntering = false;
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (tag != mEnterTag) return;
                enterRoomCallback.onFailure(errCode, errMsg);
                isEntering = false;
            }
        });
    }

    //讲座详情
    public void getLessonDetail(final int lessonId, final EnterRoomCallback enterRoomCallback) {
        final int tag = mEnterTag;
        LiveRoomDataManager.getInstance().getLessonDetail(lessonId, new LiveRoomDataManager.IDataCallback<WebLessonDetailBean>() {
            @Override
            public void onSuccess(WebLessonDetailBean webLessonDetailBean) {
                if (tag != mEnterTag) return;
                Log.d("ONLYLIVEROOM--", "getRoomState onsuccess.");
                if (webLessonDetailBean == null) {
                    enterRoomCallback.onFailure(-1, "详情接口返回bean数据为空");
                    isEntering = false;
                    return;
                }
                // Checks run in order: null bean, non-zero code, null data, ended lesson; each
                // reports failure and clears isEntering so a new attempt can start.
                if (webLessonDetailBean.getCode() != 0) {
                    enterRoomCallback.onFailure(webLessonDetailBean.getCode(), webLessonDetailBean.getMessage());
                    isEntering = false;
                    return;
                }
                if (webLessonDetailBean.getData() == null) {
                    enterRoomCallback.onFailure(-1, "详情接口返回data数据为空");
                    isEntering = false;
                    return;
                }
                // State 2 means the lesson has ended, and entry is refused.
                if (webLessonDetailBean.getData().getState() == 2) {
                    enterRoomCallback.onFailure(-1, "课程已结束");
                    isEntering = false;
                    return;
                }
                // A reply for another id neither stores the bean nor counts a step.
                if (lessonId == currentId) {
                    lessonDetailBean = webLessonDetailBean;
                    // A caller without user_name gets the name from the lesson's member list,
                    // matched by user id; the first match wins.
                    if (TextUtils.isEmpty(LiveRoomConstants.USER_NAME) && webLessonDetailBean.getData().getMembers() != null) {
                        for (WebRoomMember member : webLessonDetailBean.getData().getMembers()) {
                            if (LiveRoomConstants.USER_ID.equals(member.getUserId())) {
                                LiveRoomConstants.USER_NAME = member.getName();
                                break;
                            }
                        }
                    }
                    // Counts this step and lets startEnterRoom check whether the other steps are
                    // done.
                    mEnterRoomLeftStep--;
                    startEnterRoom(enterRoomCallback);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (tag != mEnterTag) return;
                enterRoomCallback.onFailure(errCode, errMsg);
                isEntering = false;
                Log.d("ONLYLIVEROOM--", "getLessonDetail onFailure, errCode " + errCode + ",\terrMsg " + errMsg);
            }
        });
    }

    //房间状态
    public void getRoomState(final int lessonId, final EnterRoomCallback enterRoomCallback) {
        final int tag = mEnterTag;
        LiveRoomDataManager.getInstance().getRoomState(lessonId, new LiveRoomDataManager.IDataCallback<WebRoomStateBean>() {
            @Override
            public void onSuccess(WebRoomStateBean webRoomStateBean) {
                if (tag != mEnterTag) return;
                Log.d("ONLYLIVEROOM--", "getRoomState onsuccess.");
                // Stored without checking code or data; startEnterRoom null-checks roomStateBean
                // and its data before use.
                if (lessonId == currentId) {
                    mEnterRoomLeftStep--;
                    roomStateBean = webRoomStateBean;
                    startEnterRoom(enterRoomCallback);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (tag != mEnterTag) return;
                enterRoomCallback.onFailure(errCode, errMsg);
                // Clearing isEntering allows a retry; the retry's new tag silences the rest of
                // this attempt.
                isEntering = false;
                Log.d("ONLYLIVEROOM--", "getRoomState onFailure, errCode " + errCode + ",\terrMsg " + errMsg);
            }
        });
    }

    //房间初始化
    public void roomInit(final int lessonId, final EnterRoomCallback enterRoomCallback) {
        final int tag = mEnterTag;
        LiveRoomDataManager.getInstance().roomInit(lessonId, new LiveRoomDataManager.IDataCallback<WebInitRoomBean>() {
            @Override
            public void onSuccess(WebInitRoomBean webInitRoomBean) {
                if (tag != mEnterTag) return;
                Log.d("ONLYLIVEROOM--", "roomInit onsuccess.");
                if (lessonId == currentId) {
                    // Room init leads into the signature, login and join chain; its step is
                    // counted here but startEnterRoom is not called, since the join that follows
                    // must still succeed.
                    getUserSig(lessonId, enterRoomCallback);
                    mEnterRoomLeftStep--;
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (tag != mEnterTag) return;
                enterRoomCallback.onFailure(errCode, errMsg);
                isEntering = false;
                Log.d("ONLYLIVEROOM--", "roomInit onFailure, errCode " + errCode + ",\terrMsg " + errMsg);
            }
        });
    }

    //获取sig
    private void getUserSig(final int lessonId, final EnterRoomCallback enterRoomCallback) {
        final int tag = mEnterTag;
        // The signature is fetched per user, not per room; lessonId is only carried on to the
        // group join.
        LiveRoomDataManager.getInstance().getUserSig(LiveRoomConstants.USER_ID, new LiveRoomDataManager.IDataCallback<WebUserSigBean>() {
            @Override
            public void onSuccess(WebUserSigBean webUserSigBean) {
                if (tag != mEnterTag) return;
                // Stored globally so startEnterRoom can put it into the intent.
                LiveRoomConstants.USER_SIG = webUserSigBean.getData();
                login(lessonId, LiveRoomConstants.USER_SIG, enterRoomCallback);
                Log.d("ONLYLIVEROOM--", "getUserSig onSuccess, msg " + webUserSigBean.getMessage());
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (tag != mEnterTag) return;
                enterRoomCallback.onFailure(errCode, errMsg);
                isEntering = false;
                Log.d("ONLYLIVEROOM--", "getUserSig onFailure, errCode " + errCode + ",\terrMsg " + errMsg);
            }
        });
    }

    //云通讯登陆
    private void login(final int lessonId, String userSig, final EnterRoomCallback enterRoomCallback) {
        final int tag = mEnterTag;
        // Logs into the messaging service with the user id, the name currently in USER_NAME and
        // the new signature.
        LiveRoomManagerImpl.getInstance().loginLiveRoom(new UserInfo(LiveRoomConstants.USER_ID, LiveRoomConstants.USER_NAME, userSig), new LoginCallback() {
            @Override
            public void onSuccess() {
                if (tag != mEnterTag) return;
                Log.d("ONLYLIVEROOM--", "login onsuccess.");
                joinSignalGroup(lessonId, enterRoomCallback);
            }

            @Override
            public void onFailure(String module, int errCode, String errMsg) {
                if (tag != mEnterTag) return;
                enterRoomCallback.onFailure(errCode, errMsg);
                isEntering = false;
                Log.d("ONLYLIVEROOM--", "login onFailure, errCode " + errCode + ",\terrMsg " + errMsg);
            }
        });
    }

    //加入主群
    private void joinSignalGroup(final int lessonId, final EnterRoomCallback enterRoomCallback) {
        final int tag = mEnterTag;
        // Joins the main group of the room in use, which is the child room when isFenzuRoom is
        // true.
        LiveRoomManagerImpl.getInstance().joinSignalGroup(lessonId, new TICCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (tag != mEnterTag) return;
                Log.d("ONLYLIVEROOM--", "joinSignalGroup onsuccess.");
                if (lessonId == currentId) {
                    mEnterRoomLeftStep--;
                    // The join ends the chain, so it can finish before or after the parallel
                    // detail and state replies; this flag with a zero count is the launch
                    // condition.
                    joinGroup = true;
                    startEnterRoom(enterRoomCallback);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (tag != mEnterTag) return;
                enterRoomCallback.onFailure(errCode, errMsg);
                isEntering = false;
                Log.d("ONLYLIVEROOM--", "joinSignalGroup onFailure, errCode " + errCode + ",\terrMsg " + errMsg);
            }
        });
    }

    /**
     * Runs after each counted step but acts only when all four steps are done and the group join
     * succeeded; it then builds the page data and opens the page for the lesson type.
     */
    private void startEnterRoom(EnterRoomCallback enterRoomCallback) {
        Log.d("ONLYLIVEROOM--", "startEnterRoom..." + mEnterRoomLeftStep);
        if (mEnterRoomLeftStep == 0 && joinGroup) {
            // Cleared before the type check, so an unsupported type still lets a new attempt
            // start.
            isEntering = false;
            WebIntentData intentData = new WebIntentData();
            intentData.setUserId(LiveRoomConstants.USER_ID);
            intentData.setToken(LiveRoomConstants.TOKEN);
            intentData.setUserSig(LiveRoomConstants.USER_SIG);
            intentData.setRoomId(currentId);
            // lessonDetailBean is stored before its step is counted, so at zero steps it holds the
            // detail for currentId.
            intentData.setRoomName(lessonDetailBean.getData().getName());
            intentData.setLessonType(lessonDetailBean.getData().getType());
            intentData.setFenzuRoom(isFenzuRoom);
            if (lessonDetailBean != null && lessonDetailBean.getData() != null) {
                intentData.setActualBeginTime(lessonDetailBean.getData().getActualBeginTime());
                intentData.setMembers(lessonDetailBean.getData().getMembers());
                try {
                    // Offset in ms between server and device clocks: a server time that parses
                    // 1500 ms ahead of the device clock gives +1500. On a parse error the offset
                    // is left unset.
                    intentData.setCheckLocalTime(STANDARD_TIME_FORMAT.parse(lessonDetailBean.getServiceTime()).getTime() -
                            System.currentTimeMillis());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (roomStateBean != null && roomStateBean.getData() != null) {
                if (roomStateBean.getData().getRoomState() != null) {
                    intentData.setBoardField(roomStateBean.getData().getRoomState().getBoardFileId());
                    intentData.setMuteChat(roomStateBean.getData().getRoomState().isMuteAllMembers());
                    intentData.setAnnouncementContent(roomStateBean.getData().getRoomState().getAnnouncementContent());
                }
                // Members from lesson detail take priority; room state members are used only when
                // the detail had none.
                if (intentData.getMembers() == null) {
                    intentData.setMembers(roomStateBean.getData().getMemberStates());
                } else {
                    if (roomStateBean.getData().getMemberStates() != null) {
                        // For each detail member, stage and voice flags are copied from every room
                        // state entry with the same user id; members with no entry keep their own
                        // flags.
                        for (WebRoomMember member : intentData.getMembers()) {
                            for (WebRoomMember memberState : roomStateBean.getData().getMemberStates()) {
                                if (member.getUserId().equals(memberState.getUserId())) {
                                    member.setOnStage(memberState.isOnStage());
                                    member.setVoiceOff(memberState.isVoiceOff());
                                }
                            }
                        }
                    }
                }
            }

            // 按课程类型选择要打开的页面，未知类型不进入
            Class<?> targetClass;
            // Types 3 and 4 pick the page by cloud stream spec: 1 opens SuperLiveActivity, 2 opens
            // SuperLiveTrtcActivity, anything else fails, e.g. type 4 with spec 2 opens
            // SuperLiveTrtcActivity.
            switch (lessonDetailBean.getData().getType()) {
                case 1:
                    targetClass = InteractActivity.class;
                    break;
                case 2:
                    targetClass = PhoneLiveActivity.class;
                    break;
                case 3:
                    if (lessonDetailBean.getData().getCloudStreamSpec() == 1) {
                        targetClass = SuperLiveActivity.class;
                    } else if (lessonDetailBean.getData().getCloudStreamSpec() == 2) {
                        targetClass = SuperLiveTrtcActivity.class;
                    } else {
                        enterRoomCallback.onFailure(-1, "不支持的课程类型");
                        return;
                    }
                    break;
                case 4:
                    if (lessonDetailBean.getData().getCloudStreamSpec() == 1) {
                        targetClass = SuperLiveActivity.class;
                    } else if (lessonDetailBean.getData().getCloudStreamSpec() == 2) {
                        targetClass = SuperLiveTrtcActivity.class;
                    } else {
                        enterRoomCallback.onFailure(-1, "不支持的课程类型");
                        return;
                    }
                    break;
                default:
                    enterRoomCallback.onFailure(-1, "不支持的课程类型");
                    return;
            }
            // The page is opened from the caller's activity with request code 10001, so the result
            // reaches that activity's onActivityResult; if the activity is gone no page opens.
            if (activityRef != null && activityRef.get() != null) {
                Intent intent = new Intent(activityRef.get(), targetClass);
                intent.putExtra("intent_data", intentData);
                activityRef.get().startActivityForResult(intent, 10001);
            }

            // Success is reported once a page class was chosen, whether or not the activity was
            // still there to open it.
            enterRoomCallback.onSuccess();
        }
    }

    /**
     * Results of enterRoom: onFailure carries a server or messaging code, or -1 for checks made
     * here; onSuccess follows the page launch.
     */
    public interface EnterRoomCallback {
        void onSuccess();

        void onFailure(int errCode, String errMsg);
    }
}
