/*
 * Passes each course request from the presenter to a singleton service and routes the outcome back
 * to the presenter through one success or one failure call per reply. Network calls go through
 * DataManager with the stored live token, and joining the signal group goes through
 * LiveRoomManagerImpl. For the room, lesson-detail and room-state requests, a reply counts as
 * success when its code is "0" or its message is "成功". Any other reply becomes a failure whose
 * code falls back to -1 when it is not numeric. Those failures are also sent to Sentry with the
 * user id and lesson id.
 */
package com.zallazo.onlyclass.course;

import android.util.Log;

import com.zallazo.liveroom.callback.TICCallback;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.databean.webdata.WebGetChildRoomDetailBean;
import com.zallazo.liveroom.databean.webdata.WebRoomStateBean;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.DataManager;
import com.zallazo.onlyclass.databean.ScheduleBean;
import com.zallazo.onlyclass.databean.webdata.WebInitRoomBean;
import com.zallazo.onlyclass.databean.webdata.WebLessonDetailBean;
import com.zallazo.onlyclass.databean.webdata.WebLessonListBean;
import com.zallazo.onlyclass.statistics.SentryUtils;

import java.util.Calendar;

//注：CourseModel是CoursePresenter和DataManager之间通信的桥梁,另外SentryUtils统计也由CourseModel处理
public class CourseModel implements CourseContract.ICourseModel {

    /**
     * Set once in the constructor and called from every callback, so a null presenter makes the
     * first reply throw a NullPointerException inside the callback.
     */
    private CourseContract.ICoursePresenter mCoursePresenter;

    public CourseModel(CourseContract.ICoursePresenter coursePresenter) {
        mCoursePresenter = coursePresenter;
    }

    /**
     * The end year comes from Calendar.getInstance(), so it follows the device clock and default
     * time zone, and the year is joined to "-12-31" by string concatenation.
     */
    @Override
    public void getSchedule() {
        // The schedule is requested from 2020-01-01 to the last day of the year after the current one.
        DataManager.getInstance().getSchedule("2020-01-01",(Calendar.getInstance().get(Calendar.YEAR) + 1) + "-12-31",
                Constants.LIVE_TOKEN, new DataManager.IDataCallback<ScheduleBean>() {
            @Override
            public void onSuccess(ScheduleBean response) {
                // The schedule bean gets no null or code check here, so the presenter receives
                // whatever the data layer delivers, and logging happens only after the presenter
                // returns.
                mCoursePresenter.onScheduleSuccess(response);
                Log.d("ONLYCLASS--", "CourseModel getSchedule success:" + response);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mCoursePresenter.onScheduleFailure(errCode, errMsg);
                Log.d("ONLYCLASS--", "CourseModel getSchedule onFailure.");
            }
        });
    }

    /**
     * The date string goes to DataManager.getCourseDetail unchanged, so its format is whatever the
     * caller supplies.
     */
    @Override
    public void getLessonList(String lessonDate) {
        Log.d("ONLYCLASS--", "CourseModel getCourseDetail with date:" + lessonDate);
        DataManager.getInstance().getCourseDetail(lessonDate, Constants.LIVE_TOKEN, new DataManager.IDataCallback<WebLessonListBean>() {
            @Override
            public void onSuccess(WebLessonListBean response) {
                // Like the schedule reply, the lesson list is forwarded without a null or code
                // check, and only failures are logged.
                mCoursePresenter.getLessonListSuccess(response);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mCoursePresenter.getLessonListFailure(errCode, errMsg);
                Log.d("ONLYCLASS--", "CourseModel getCourseDetail onFailure.");
            }
        });
    }

    /**
     * Only a null response is caught before the code check, so a non-null bean with an empty
     * payload still reaches the success path when its code is "0".
     */
    @Override
    public void getChildRoomDetail(final int lessonId, final int tag) {
        // tag is not sent with the request. It is only echoed back to the presenter so it can
        // match the reply to its call.
        DataManager.getInstance().getChildRoomDetail(lessonId, Constants.LIVE_TOKEN,
                new DataManager.IDataCallback<WebGetChildRoomDetailBean>() {
                    @Override
                    public void onSuccess(WebGetChildRoomDetailBean response) {
                        // The transport reported success but delivered no body. The presenter
                        // receives -1 with a local message, and Sentry gets the user and the
                        // lesson id.
                        if (response == null) {
                            mCoursePresenter.getChildRoomDetailFailure(lessonId, tag, -1,
                                    "获取讨论组详情成功，但返回数据为空");
                            SentryUtils.sendCaptureMessage("调用获取讨论组详情接口成功，但返回数据为空, "
                                    + "userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
                            return;
                        }
                        // 接口以 code 为 "0" 或 message 为 "成功" 表示请求成功
                        if ("0".equals(response.getCode()) ||
                                "成功".equals(response.getMessage()) ) {
                            mCoursePresenter.getChildRoomSuccess(lessonId, tag, response);
                        } else {
                            // The value stays -1 when the code is not a number, and
                            // Integer.parseInt also throws NumberFormatException on a null code.
                            // For example, code "abc" gives the presenter -1 with the server
                            // message.
                            int errCode = -1;
                            try {
                                errCode = Integer.parseInt(response.getCode());
                            } catch (NumberFormatException e) {
                                SentryUtils.sendCaptureMessage("解析获取讨论组详情接口code异常，code值："
                                        + response.getCode() + ", userId:" + Constants.LIVE_USER_ID +
                                        ", lessonId:" + lessonId);
                            }
                            mCoursePresenter.getChildRoomDetailFailure(lessonId, tag,
                                    errCode, response.getMessage());
                            // This message is sent on every non-success reply, so an unparsable
                            // code yields two Sentry messages but still only one presenter
                            // failure.
                            SentryUtils.sendCaptureMessage("获取讨论组详情异常，code:"
                                    + response.getCode() + ", message:" + response.getMessage() +
                                    ", userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Transport errors keep their own code and message, so -1 here does not
                        // mean the same as the -1 used for an empty body or an unparsable code.
                        mCoursePresenter.getChildRoomDetailFailure(lessonId, tag,
                                errCode, errMsg);
                        SentryUtils.sendCaptureMessage("获取讨论组详情异常，errCode:"
                                + errCode + ", errMsg:" + errMsg + ", userId:" + Constants.LIVE_USER_ID
                                + ", lessonId:" + lessonId);
                    }
                });
    }

    /**
     * This follows the same steps as getChildRoomDetail: a null check on the bean only, the "0" or
     * "成功" test, then a parsed code with a -1 fallback.
     */
    @Override
    public void roomInit(final int lessonId, final int tag) {
        // tag is not sent either. Only lessonId goes to the server, and tag is returned in every
        // callback.
        DataManager.getInstance().roomInit(lessonId, Constants.LIVE_TOKEN, new DataManager.IDataCallback<WebInitRoomBean>() {
            @Override
            public void onSuccess(WebInitRoomBean response) {
                if (response == null) {
                    mCoursePresenter.initRoomFailure(lessonId, tag, -1,
                            "调用房间初始化接口成功，但返回数据为空");
                    SentryUtils.sendCaptureMessage("调用房间初始化接口成功，但返回数据为空, "
                            + "userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
                    return;
                }
                if ("0".equals(response.getCode()) ||
                        "成功".equals(response.getMessage()) ) {
                    mCoursePresenter.initRoomSuccess(lessonId, tag, response);
                } else {
                    int errCode = -1;
                    try {
                        errCode = Integer.parseInt(response.getCode());
                    } catch (NumberFormatException e) {
                        SentryUtils.sendCaptureMessage("解析房间初始化接口code异常，code值："
                                + response.getCode() + ", userId:" + Constants.LIVE_USER_ID +
                                ", lessonId:" + lessonId);
                    }
                    mCoursePresenter.initRoomFailure(lessonId, tag, errCode, response.getMessage());
                    // As in getChildRoomDetail, this runs after the parse attempt whether or not
                    // it failed, so a non-numeric code is reported to Sentry twice.
                    SentryUtils.sendCaptureMessage("房间初始化接口异常，code:"
                            + response.getCode() + ", message:" + response.getMessage() +
                            ", userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
                }

            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mCoursePresenter.initRoomFailure(lessonId, tag, errCode, errMsg);
                SentryUtils.sendCaptureMessage("房间初始化接口异常，errCode:"
                        + errCode + ", errMsg:" + errMsg + ", userId:" + Constants.LIVE_USER_ID
                        + ", lessonId:" + lessonId);
            }
        });
    }

    @Override
    public void joinSignalGroup(final int lessonId, final int tag) {
        // The signal group call takes only the lesson id, with no live token, and its reply is a
        // plain string that is passed to the presenter as is.
        LiveRoomManagerImpl.getInstance().joinSignalGroup(lessonId, new TICCallback<String>() {
            @Override
            public void onSuccess(String callbackData) {
                mCoursePresenter.joinSignalGroupSuccess(lessonId, tag, callbackData);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // The module name from the error callback is dropped, so only the code and message
                // reach the presenter and Sentry.
                mCoursePresenter.joinSignalGroupFailure(lessonId, tag, errCode, errMsg);
                SentryUtils.sendCaptureMessage("加入信令群异常，errCode:"
                        + errCode + ", errMsg:" + errMsg + ", userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
            }
        });
    }

    @Override
    public void getLessonDetail(final int lessonId, final int tag) {
        DataManager.getInstance().getLessonDetail(lessonId, Constants.LIVE_TOKEN, new DataManager.IDataCallback<WebLessonDetailBean>() {
            @Override
            public void onSuccess(WebLessonDetailBean response) {
                // Unlike the room calls, a reply whose data payload is null is rejected here
                // before the code is examined, even when that code is "0".
                if (response == null || response.getData() == null) {
                    mCoursePresenter.getLessonDetailFailure(lessonId, tag, -1, "调用详情接口成功，但返回数据为空");
                    SentryUtils.sendCaptureMessage("调用详情接口成功，但返回数据为空, userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
                    return;
                }
                if ("0".equals(response.getCode()) ||
                    "成功".equals(response.getMessage())) {
                    mCoursePresenter.getLessonDetailSuccess(lessonId, tag, response);
                } else {
                    int errCode = -1;
                    try {
                        errCode = Integer.parseInt(response.getCode());
                    } catch (NumberFormatException e) {
                        // Here a non-numeric code ends the method after one failure call and one
                        // Sentry message, so the generic error message below is only sent when the
                        // code parses.
                        mCoursePresenter.getLessonDetailFailure(lessonId, tag, errCode, response.getMessage());
                        SentryUtils.sendCaptureMessage("解析详情接口code异常，code值："
                                + response.getCode() + ", message:" + response.getMessage() + ", userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
                        return;
                    }
                    mCoursePresenter.getLessonDetailFailure(lessonId, tag, errCode, response.getMessage());
                    SentryUtils.sendCaptureMessage("调用详情接口异常，code:"
                            + response.getCode() + ", message:" + response.getMessage() + ", userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Transport failures reach the presenter with the data layer's own code and
                // message, and Sentry gets the same pair.
                mCoursePresenter.getLessonDetailFailure(lessonId, tag, errCode, errMsg);
                SentryUtils.sendCaptureMessage("调用详情接口异常，errCode:"
                        + errCode + ", errMsg:" + errMsg + ", userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
            }
        });
    }

    @Override
    public void exitSignalGroup(int lessonId, int tag) {
    }

    @Override
    public void getRoomState(final int lessonId, final int tag) {
        Log.d("ONLYCLASS--", "CourseModel getRoomState with lessonId:" + lessonId);
        // The request sends the lesson id and live token, while tag, as in the other lesson calls,
        // only travels back to the presenter.
        DataManager.getInstance().getRoomState(lessonId, Constants.LIVE_TOKEN, new DataManager.IDataCallback<WebRoomStateBean>() {
            @Override
            public void onSuccess(WebRoomStateBean response) {
                // The checks run left to right and stop at the first null, so getMemberStates() is
                // only called once the bean and its data are known to be non-null. A reply with
                // data but no member states counts as empty.
                if (response == null || response.getData() == null || response.getData().getMemberStates() == null) {
                    mCoursePresenter.getRoomStateFailure(lessonId, tag, -1, "调用房间状态接口成功，但返回数据为空");
                    SentryUtils.sendCaptureMessage("调用房间状态接口成功，但返回数据为空, userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
                    return;
                }
                if ("0".equals(response.getCode()) ||
                    "成功".equals(response.getMessage())) {
                    mCoursePresenter.getRoomStateSuccess(lessonId, tag, response);
                } else {
                    int errCode = -1;
                    try {
                        errCode = Integer.parseInt(response.getCode());
                    } catch (NumberFormatException e) {
                        // As in getLessonDetail, a parse failure returns early, so the presenter
                        // gets -1 and Sentry gets only the parse message.
                        mCoursePresenter.getRoomStateFailure(lessonId, tag, errCode, response.getMessage());
                        SentryUtils.sendCaptureMessage("解析房间状态接口code异常，code值："
                                + response.getCode() + ", message:" + response.getMessage() + ", userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
                        return;
                    }
                    mCoursePresenter.getRoomStateFailure(lessonId, tag, errCode, response.getMessage());
                    SentryUtils.sendCaptureMessage("调用房间状态接口异常，code:"
                            + response.getCode() + ", message:" + response.getMessage() + ", userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // The error code and message from the data layer pass through unchanged, and no -1
                // substitution happens on this path.
                mCoursePresenter.getRoomStateFailure(lessonId, tag, errCode, errMsg);
                SentryUtils.sendCaptureMessage("调用房间状态接口异常，errCode:"
                        + errCode + ", errMsg:" + errMsg + ", userId:" + Constants.LIVE_USER_ID + ", lessonId:" + lessonId);
            }
        });
    }
}
