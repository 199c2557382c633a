/*
 * Gives the live room one shared entry point for school-server requests. Each public method hands
 * a job to the ThreadPoolUtils pool and wraps the caller's callback with onMainThread. The
 * blocking I/O therefore stays off the UI thread, while onSuccess and onFailure are posted to the
 * main looper. Most requests delegate to DataReader; the child room detail is fetched inline with
 * a URLConnection, the token header and Gson. The callback always runs after the method has
 * returned, never inside it.
 */
package com.zallazo.liveroom.web;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.databean.webdata.WebBehaviorReportResultBean;
import com.zallazo.liveroom.databean.webdata.WebGetChildRoomDetailBean;
import com.zallazo.liveroom.databean.webdata.WebInitRoomBean;
import com.zallazo.liveroom.databean.webdata.WebLessonDetailBean;
import com.zallazo.liveroom.databean.webdata.WebPraiseTeacherBean;
import com.zallazo.liveroom.databean.webdata.WebRoomStateBean;
import com.zallazo.liveroom.databean.webdata.WebUploadLessonCardLogResultBean;
import com.zallazo.liveroom.databean.webdata.WebUserSigBean;
import com.zallazo.liveroom.statistics.ErrorHelper;
import com.zallazo.liveroom.utils.ThreadPoolUtils;
import com.zallazo.liveroom.web.callback.IDataReaderCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The live room's school-server calls. Each runs DataReader's blocking request on a background
 * thread and answers on the main thread.
 */
public class LiveRoomDataManager {
    /**
     * The eager singleton means every caller shares one DataReader and one main-thread Handler.
     */
    private static final LiveRoomDataManager INSTANCE = new LiveRoomDataManager();

    private final DataReader mDataReader = new DataReader();
    /**
     * The Handler is bound to the main looper, not to the creating thread, so posted callbacks run
     * on the UI thread wherever the manager was first touched.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Adds no methods; callers use this name for the callback that the public methods accept.
     */
    public interface IDataCallback<T> extends IDataReaderCallback<T> {
    }

    public static LiveRoomDataManager getInstance() {
        return INSTANCE;
    }

    public void getChildRoomDetail(int lessonId, IDataCallback<WebGetChildRoomDetailBean> callback) {
        ThreadPoolUtils.getInstance().execute(() -> {
            // The wrap happens on the worker thread, and every answer it gives becomes a post to
            // the main thread.
            IDataReaderCallback<WebGetChildRoomDetailBean> answer = onMainThread(callback);
            try {
                // The path is appended to LIVE_BASE_URL directly, so that base must end in a
                // slash; lesson 42 gives "api/lesson/child_room/detail?id=42" after it.
                URLConnection con = new URL(LiveRoomConstants.LIVE_BASE_URL + "api/lesson/child_room/detail?id=" + lessonId).openConnection();
                con.setRequestProperty("token", LiveRoomConstants.TOKEN);
                // try-with-resources closes the stream both after parsing and when reading or
                // parsing throws.
                try (InputStream is = con.getInputStream()) {
                    WebGetChildRoomDetailBean bean = new Gson().fromJson(new String(is.readAllBytes(), StandardCharsets.UTF_8), WebGetChildRoomDetailBean.class);
                    // Gson yields null for an empty body, so that case is reported as an unknown
                    // reader error rather than passed on as data.
                    if (bean != null) {
                        answer.onSuccess(bean);
                    } else {
                        answer.onFailure(ErrorHelper.ERR_READER_UNKNOWN, "child room detail unknown exception. bean is null.");
                    }
                }
            } catch (IOException e) {
                // This covers connection and read failures, including an HTTP error status, which
                // makes getInputStream throw.
                answer.onFailure(ErrorHelper.ERR_IO_EXCEPTION, e.getMessage());
            } catch (JsonSyntaxException e) {
                // Malformed JSON gets its own error code, separate from I/O failures.
                answer.onFailure(ErrorHelper.EXCEPTION_JSON_SYNTAX, e.getMessage());
            }
        });
    }

    public void getLessonDetail(int lessonId, IDataCallback<WebLessonDetailBean> callback) {
        ThreadPoolUtils.getInstance().execute(() -> mDataReader.getLessonDetail(lessonId, onMainThread(callback)));
    }

    public void getRoomState(int roomId, IDataCallback<WebRoomStateBean> callback) {
        ThreadPoolUtils.getInstance().execute(() -> mDataReader.getRoomState(roomId, onMainThread(callback)));
    }

    public void roomInit(int roomId, IDataCallback<WebInitRoomBean> callback) {
        ThreadPoolUtils.getInstance().execute(() -> mDataReader.roomInit(roomId, onMainThread(callback)));
    }

    public void getUserSig(String userId, IDataCallback<WebUserSigBean> callback) {
        ThreadPoolUtils.getInstance().execute(() -> mDataReader.getUserSig(userId, onMainThread(callback)));
    }

    public void praiseTeacher(int id, String userId, IDataCallback<WebPraiseTeacherBean> callback) {
        ThreadPoolUtils.getInstance().execute(() -> mDataReader.praiseTeacher(id, userId, onMainThread(callback)));
    }

    public void reportBehavior(String content, IDataCallback<WebBehaviorReportResultBean> callback) {
        ThreadPoolUtils.getInstance().execute(() -> mDataReader.reportBehavior(content, onMainThread(callback)));
    }

    public void uploadLessonCardLog(String content, IDataCallback<WebUploadLessonCardLogResultBean> callback) {
        ThreadPoolUtils.getInstance().execute(() -> mDataReader.uploadLessonCardLog(content, onMainThread(callback)));
    }

    /**
     * Each result is re-posted rather than called directly, so the caller's callback runs on the
     * main thread even when the worker answers at once. The callback must not be null, because the
     * posted lambdas call it unchecked.
     */
    private <T> IDataReaderCallback<T> onMainThread(IDataReaderCallback<T> callback) {
        return new IDataReaderCallback<T>() {
            @Override
            public void onSuccess(T data) {
                mMainHandler.post(() -> callback.onSuccess(data));
            }

            @Override
            public void onFailure(int code, String message) {
                mMainHandler.post(() -> callback.onFailure(code, message));
            }
        };
    }
}
