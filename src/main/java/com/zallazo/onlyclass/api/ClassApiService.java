/*
 * Retrofit interface for the HTTP calls the class client makes to its backend: lessons and their
 * rooms, the schedule, user login and account, device info, key frames and the latest Android
 * client version. Each method returns an unexecuted Call of the raw ResponseBody, so callers pick
 * sync or async execution and parse the body themselves. All methods except classLogin and
 * getAppVersionInfo send the session token in a "token" header. Paths are relative to the base URL
 * that the Retrofit instance is built with.
 */
package com.zallazo.onlyclass.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ClassApiService {

    /**
     * encoded = true makes Retrofit put lessonId into the query string as given, without
     * percent-encoding, so the caller must pass a URL-safe value.
     */
    @GET("/api/key_frame/flow_list")
    Call<ResponseBody> getKeyFrameFlowList(@Query(value = "lessonId", encoded = true) String lessonId,
                                           @Header("token") String tk);

    @POST("/api/lesson/video_view_log_create")
    Call<ResponseBody> uploadPlaybackBehavior(@Body RequestBody body, @Header("token") String tk);

    @GET("/api/lesson/child_room/detail")
    Call<ResponseBody> getChildRoomDetail(@Query(value = "id", encoded = true) int id,
                                          @Header("token") String tk);

    @GET("/api/lesson/study_report_url_get/{id}")
    Call<ResponseBody> getStudyReportUrl(@Path(value = "id", encoded = true) int lessonId,
                                          @Header("token") String tk);

    /**
     * This POST has no body, and the user id goes into the path unencoded, so it must not contain
     * slashes or other reserved characters.
     */
    @POST("/api/tx/auth/user_sig_get/{identifier}")
    Call<ResponseBody> getUserSig(@Path(value = "identifier", encoded = true) String userId,
                                  @Header("token") String tk);

    @GET("/api/lesson/room_state_get/{id}")
    Call<ResponseBody> getRoomState(@Path(value = "id", encoded = true) int id,
                                    @Header("token") String tk);

    @GET("/api/lesson/get/{id}")
    Call<ResponseBody> getLessonDetail(@Path(value = "id", encoded = true) int id,
                                       @Header("token") String tk);

    @POST("/api/user/device_update")
    Call<ResponseBody> uploadDeviceInfo(@Body RequestBody body, @Header("token") String tk);

    @POST("/api/lesson/room_init")
    Call<ResponseBody> roomInit(@Body RequestBody body, @Header("token") String tk);

    @POST("/api/student/switch_school/{sid}")
    Call<ResponseBody> switchSchool(@Path(value = "sid", encoded = true) int sid,
                                    @Header("token") String tk);

    @POST("/api/student/login")
    Call<ResponseBody> classLogin(@Body RequestBody body);

    /**
     * Both dates are inserted verbatim, in whatever format the caller gives them.
     */
    @GET("/api/lesson/schedule")
    Call<ResponseBody> getSchedule(@Query(value = "startDate", encoded = true) String startDate,
                                   @Query(value = "endDate", encoded = true) String endDate,
                                   @Header("token") String tk);

    @GET("/api/lesson/query")
    Call<ResponseBody> getCourseDetail(@Query(value = "endDateStr", encoded = true) String endDateStr,
                                       @Header("token") String tk);

    @GET("/api/user/login_info")
    Call<ResponseBody> getUserLoginInfo(@Header("token") String tk);

    @POST("/api/user/modify_password")
    Call<ResponseBody> modifyPassword(@Body RequestBody modifyPasswordBody,
                                      @Header("token") String tk);

    @GET("/api/client_version/last_get/android")
    Call<ResponseBody> getAppVersionInfo();
}
